package com.calvanix.callback;

import com.calvanix.bean.DeviceStateByIndex;

/**
 * Carries the state for an index with an isLast flag.
 */
public interface DeviceStateIndexListener {
    void onDeviceState(DeviceStateByIndex deviceStateByIndex, boolean isLast);
}
