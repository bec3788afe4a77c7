/*
 * Callback that pairs a RoomDeviceInfo with an update flag.
 */
package com.calvanix.callback;

import com.sylato.calvanix.bean.RoomDeviceInfo;

public interface DeviceUpdateListener {
    void onDeviceUpdated(RoomDeviceInfo info, boolean update);
}
