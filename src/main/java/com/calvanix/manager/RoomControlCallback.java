/*
 * Relays room events from one producer to a single RoomListener, through one shared instance
 * created on first use. Each of the four methods follows the same path. It reads the current
 * callback, writes a debug line when logEnabled is set, and passes the arguments through
 * unchanged. When no listener is registered the event is discarded and nothing is logged.
 */
package com.calvanix.manager;

import com.calvanix.callback.RoomListener;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.LogHelper;

/**
 * @className: RoomControlCallback
 *
 * @packageName: com.calvanix.manager
 *
 * @description:房间控制回调分发
 */
public class RoomControlCallback implements RoomListener {

    public static boolean logEnabled = true;
    private static RoomControlCallback instance = null;

    /**
     * This is a single slot, so a second setCallback replaces the first listener rather than
     * adding to it.
     */
    private RoomListener callback = null;

    public RoomListener getCallback() {
        return callback;
    }

    public void setCallback(RoomListener callback) {
        this.callback = callback;
    }

    /**
     * Synchronized, so two threads calling this for the first time still share one instance.
     */
    public static synchronized RoomControlCallback getInstance() {
        if (instance == null) {
            instance = new RoomControlCallback();
        }
        return instance;
    }

    @Override
    public void onOnlineChanged(boolean success) {
        // The listener is copied into a local so the check and the call cannot see different
        // values if setCallback runs concurrently.
        RoomListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onOnlineChanged");
            }
            listener.onOnlineChanged(success);
        }
    }

    @Override
    public void onEnabledChanged(boolean success) {
        RoomListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onEnabledChanged");
            }
            listener.onEnabledChanged(success);
        }
    }

    @Override
    public void onAlertChanged(boolean success) {
        RoomListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onAlertChanged");
            }
            listener.onAlertChanged(success);
        }
    }

    @Override
    public void onRoomInfo(RoomInfo room, boolean isLast) {
        RoomListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onRoomInfo");
            }
            // Room and isLast are forwarded exactly as received, without null checks or copying.
            listener.onRoomInfo(room, isLast);
        }
    }
}
