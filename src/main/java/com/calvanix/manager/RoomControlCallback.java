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

    private RoomListener callback = null;

    public RoomListener getCallback() {
        return callback;
    }

    public void setCallback(RoomListener callback) {
        this.callback = callback;
    }

    public static synchronized RoomControlCallback getInstance() {
        if (instance == null) {
            instance = new RoomControlCallback();
        }
        return instance;
    }

    @Override
    public void onOnlineChanged(boolean online) {
        RoomListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onOnlineChanged");
            }
            listener.onOnlineChanged(online);
        }
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        RoomListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onEnabledChanged");
            }
            listener.onEnabledChanged(enabled);
        }
    }

    @Override
    public void onAlertChanged(boolean block) {
        RoomListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onAlertChanged");
            }
            listener.onAlertChanged(block);
        }
    }

    @Override
    public void onRoomInfo(RoomInfo obj, boolean online) {
        RoomListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onRoomInfo");
            }
            listener.onRoomInfo(obj, online);
        }
    }
}
