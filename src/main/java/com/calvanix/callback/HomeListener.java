package com.calvanix.callback;

import com.calvanix.bean.SceneTabInfo;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.bean.sIrKeyMultiParaSTRU;

/**
 * A combined listener for scene tabs, IR keys, sensors, devices and rooms. Each callback pairs the
 * object with an isLast flag that marks the final call, and removals have their own methods.
 * onSceneTab adds the scene table index.
 */
public interface HomeListener {
    void onSceneTab(SceneTabInfo info,boolean isLast,int index);
    void onIrKey(sIrKeyMultiParaSTRU keys,boolean isLast);
    void onSensorInfo(AVIOCTRLDEFs.sSensorInfoType info, boolean isLast);
    void onSensorRemoved(AVIOCTRLDEFs.sSensorInfoType sensorInfo, boolean isLast);
    void onDeviceInfo(DeviceInfo info,boolean isLast);
    void onRoomDevice(RoomDeviceInfo info, boolean isLast);
    void onRoomInfo(RoomInfo room, boolean isLast);
    void onRoomDeviceRemoved(RoomDeviceInfo info, boolean isLast);
}
