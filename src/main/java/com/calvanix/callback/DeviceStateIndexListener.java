package com.calvanix.callback;

import com.calvanix.bean.DeviceStateByIndex;

/**
 * Carries the state for an index with an update flag.
 */
public interface DeviceStateIndexListener {
    void onDeviceState(DeviceStateByIndex obj, boolean update);
}
