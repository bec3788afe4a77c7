/*
 * Callback that receives the RoomDeviceInfo whose state changed.
 */
package com.calvanix.callback;

import com.sylato.calvanix.bean.RoomDeviceInfo;

public interface ChangeStateCallback {
    public void StateChanged(RoomDeviceInfo info);
}
