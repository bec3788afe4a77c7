package com.calvanix.callback;

import com.calvanix.bean.SceneTabInfo;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.bean.sIrKeyMultiParaSTRU;

/**
 * A combined listener for scene tabs, IR keys, sensors, devices and rooms. Each callback pairs the
 * object with a success or change flag, and removals have their own methods. onSceneTab adds an
 * extra int value.
 */
public interface HomeListener {
    void onSceneTab(SceneTabInfo info,boolean success,int value2);
    void onIrKey(sIrKeyMultiParaSTRU keys,boolean isSuccess);
    void onSensorInfo(AVIOCTRLDEFs.sSensorInfoType info, boolean success);
    void onSensorRemoved(AVIOCTRLDEFs.sSensorInfoType sensorInfo, boolean success);
    void onDeviceInfo(DeviceInfo obj,boolean result);
    void onRoomDevice(RoomDeviceInfo info, boolean change);
    void onRoomInfo(RoomInfo obj, boolean success);
    void onRoomDeviceRemoved(RoomDeviceInfo info, boolean result);
}
