/*
 * Callback for online, enabled and alert changes as booleans, and for RoomInfo entries with an
 * isLast flag.
 */
package com.calvanix.callback;

import com.sylato.calvanix.bean.RoomInfo;

public interface RoomListener {
    void onOnlineChanged(boolean success);
    void onEnabledChanged(boolean success);
    void onAlertChanged(boolean success);
    void onRoomInfo(RoomInfo room, boolean isLast);
}
