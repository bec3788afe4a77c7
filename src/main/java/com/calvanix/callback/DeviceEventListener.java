/*
 * Callback for added, modified and removed room devices, each with a visible flag.
 */
package com.calvanix.callback;

import com.sylato.calvanix.bean.RoomDeviceInfo;

public interface DeviceEventListener {
    void onDeviceAdded(RoomDeviceInfo obj, boolean visible);
    void onDeviceModified(RoomDeviceInfo obj, boolean visible);
    void onDeviceRemoved(RoomDeviceInfo obj, boolean visible);
}
