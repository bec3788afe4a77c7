package com.calvanix.callback;

import com.calvanix.bean.DeviceNameInfo;

/**
 * Carries a record flag, or name info with an int.
 */
public interface DeviceRecordListener {
    void onRecordFlag(boolean flag);
    void onRecordInfo(boolean flag,DeviceNameInfo obj, int info);
}
