/*
 * Callback that pairs a RoomDeviceInfo with a boolean state.
 */
package com.calvanix.callback;

import com.sylato.calvanix.bean.RoomDeviceInfo;

public interface DeviceStatusListener {
    void onDeviceStatus(RoomDeviceInfo obj,boolean state);
}
