/*
 * Passes onRoomChanged events to the one RoomStateListener set through setCallback, on a lazily
 * created shared instance. The event is logged only when logEnabled is true and a listener exists.
 * If no listener is set, the call returns silently and the event is lost.
 */
package com.calvanix.manager;

import com.calvanix.callback.RoomStateListener;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.LogHelper;

/**
 * @className: RoomManager
 *
 * @packageName: com.calvanix.manager
 *
 * @description:房间信息回调分发
 */
public class RoomManager implements RoomStateListener {

    public static boolean logEnabled = true;
    private static RoomManager instance = null;

    private RoomStateListener callback = null;

    public RoomStateListener getCallback() {
        return callback;
    }

    public void setCallback(RoomStateListener callback) {
        this.callback = callback;
    }

    public static synchronized RoomManager getInstance() {
        if (instance == null) {
            instance = new RoomManager();
        }
        return instance;
    }

    @Override
    public void onRoomChanged(boolean success, RoomInfo obj) {
        // Reading the listener once means a concurrent setCallback(null) cannot turn the call
        // below into a null dereference.
        RoomStateListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onRoomChanged");
            }
            listener.onRoomChanged(success, obj);
        }
    }
}
