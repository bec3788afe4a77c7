/*
 * Callback that pairs a success flag with the affected RoomInfo.
 */
package com.calvanix.callback;

import com.sylato.calvanix.bean.RoomInfo;

public interface RoomStateListener {
    void onRoomChanged(boolean success, RoomInfo obj);
}
