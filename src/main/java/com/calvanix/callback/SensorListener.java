package com.calvanix.callback;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.sylato.calvanix.bean.RoomDeviceInfo;

/**
 * Reports enable and disable changes, plus sensor and device info each with an isLast flag.
 */
public interface SensorListener {
    void onEnabled(boolean result);
    void onDisabled(boolean result);
    void onSensorInfo(AVIOCTRLDEFs.sSensorInfoType sensorInfo, boolean isLast);
    void onDeviceInfo(RoomDeviceInfo roomDeviceInfo, boolean isLast);
}
