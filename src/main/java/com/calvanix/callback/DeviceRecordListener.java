/*
 * Callback for a record flag result, and for a name record with its serial.
 */
package com.calvanix.callback;

import com.calvanix.bean.DeviceNameInfo;

public interface DeviceRecordListener {
    void onRecordFlag(boolean isSucceed);
    void onRecordInfo(boolean isSucceed,DeviceNameInfo nameInfo, int iSerial);
}
