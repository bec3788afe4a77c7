package com.calvanix.callback;

import com.calvanix.bean.DeviceStateInfo;
import com.tutk.IOTC.AVIOCTRLDEFs;

/**
 * Sensor add, update and remove share one signature and are told apart only by the method called.
 * Device events carry a DeviceStateInfo with an update flag, and status codes are paired with a
 * flag.
 */
public interface DeviceEventDetailListener {
    void onReady(boolean lockSuccess);
    void onSensorAdded(AVIOCTRLDEFs.sSensorInfoType sensor, boolean add);
    void onSensorUpdated(AVIOCTRLDEFs.sSensorInfoType sensor, boolean add);
    void onSensorRemoved(AVIOCTRLDEFs.sSensorInfoType sensor, boolean add);
    void onDeviceEvent(DeviceStateInfo obj, boolean update);
    void onStatusCode(boolean lockSuccess,int status);
    void onOptionChanged(boolean add,boolean result);
    void onClosed(boolean lockSuccess);
}
