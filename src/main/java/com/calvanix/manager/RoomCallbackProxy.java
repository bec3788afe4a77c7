/*
 * Relays open and close results from one shared instance to the OpenCloseListener set through
 * setCallback. Each handler reads the listener once, logs its boolean while logEnabled is true,
 * and forwards it unchanged; without a listener nothing is logged or forwarded.
 */
package com.calvanix.manager;

import com.calvanix.callback.OpenCloseListener;
import com.sylato.calvanix.util.LogHelper;

/**
 * 房间回调转发
 */
public class RoomCallbackProxy implements OpenCloseListener {
    public static boolean logEnabled = true;
    private static RoomCallbackProxy instance = null;
    private OpenCloseListener callback = null;


    public OpenCloseListener getCallback() {
        return (callback != null) ? callback : null;

    }

    /**
     * Replaces the previous listener; null turns forwarding off.
     */
    public void setCallback(OpenCloseListener callback) {
        this.callback = callback;
    }

    public static synchronized RoomCallbackProxy getInstance() {
        if (instance == null) {
            synchronized (RoomCallbackProxy.class) {
                instance = new RoomCallbackProxy();
            }
        }

        return instance;
    }
    /**
     * Uses the same log text as onOpened, so the log line alone does not show whether a close or
     * an open fired.
     */
    @Override
    public void onClosed(boolean result) {
        OpenCloseListener cb = getCallback();
        if (cb != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 addRoomCallBack result = " + result);
            }
            cb.onClosed(result);
        }
    }

    @Override
    public void onOpened(boolean result) {

        OpenCloseListener cb = getCallback();
        if (cb != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 addRoomCallBack result = " + result);
            }
            cb.onOpened(result);
        }
    }

}
