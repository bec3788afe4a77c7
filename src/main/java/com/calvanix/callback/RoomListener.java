package com.calvanix.callback;

import com.sylato.calvanix.bean.RoomInfo;

/**
 * Reports online, enabled and alert changes, plus room info.
 */
public interface RoomListener {
    void onOnlineChanged(boolean online);
    void onEnabledChanged(boolean enabled);
    void onAlertChanged(boolean block);
    void onRoomInfo(RoomInfo obj, boolean online);
}
