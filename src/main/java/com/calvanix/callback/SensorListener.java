package com.calvanix.callback;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.sylato.calvanix.bean.RoomDeviceInfo;

/**
 * Reports enable and disable changes, plus sensor and device info each with a change flag.
 */
public interface SensorListener {
    void onEnabled(boolean enable);
    void onDisabled(boolean disable);
    void onSensorInfo(AVIOCTRLDEFs.sSensorInfoType obj, boolean change);
    void onDeviceInfo(RoomDeviceInfo obj, boolean change);
}
