package com.calvanix.callback;

import com.calvanix.bean.DeviceStateInfo;
import com.tutk.IOTC.AVIOCTRLDEFs;

/**
 * Sensor add, update and remove share one signature and are told apart only by the method called.
 * Device events carry a DeviceStateInfo with an isLast flag, and status codes pair a result flag
 * with an index.
 */
public interface DeviceEventDetailListener {
    void onReady(boolean result);
    void onSensorAdded(AVIOCTRLDEFs.sSensorInfoType sensor, boolean isLast);
    void onSensorUpdated(AVIOCTRLDEFs.sSensorInfoType sensor, boolean isLast);
    void onSensorRemoved(AVIOCTRLDEFs.sSensorInfoType sensor, boolean isLast);
    void onDeviceEvent(DeviceStateInfo deviceStateInfo, boolean isLast);
    void onStatusCode(boolean result,int index);
    void onOptionChanged(boolean getResult,boolean updateResult);
    void onClosed(boolean result);
}
