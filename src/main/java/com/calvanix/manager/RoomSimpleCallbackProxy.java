/*
 * Forwards a single boolean flag to the FlagListener held in callback, through one shared instance
 * created on first use. The flag is logged while logEnabled is true and passed on only when the
 * listener is non-null.
 */
package com.calvanix.manager;

import com.calvanix.callback.FlagListener;
import com.sylato.calvanix.util.LogHelper;

/**
 * 房间操作结果回调转发
 */
public class RoomSimpleCallbackProxy implements FlagListener {
    public static boolean logEnabled = true;
    private static RoomSimpleCallbackProxy instance = null;
    private FlagListener callback = null;


    public FlagListener getCallback() {
        return (callback != null) ? callback : null;

    }


    /**
     * Synchronized, so concurrent first calls still create one instance.
     */
    public static synchronized RoomSimpleCallbackProxy getInstance() {
        if (instance == null) {
            synchronized (RoomSimpleCallbackProxy.class) {
                instance = new RoomSimpleCallbackProxy();
            }
        }

        return instance;
    }

    @Override
    public void onFlag(boolean flag) {
        // Returns without logging when the listener is null.
        FlagListener cb = getCallback();
        if (cb != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 addRoomCallBack result = " + flag);
            }
            cb.onFlag(flag);
        }
    }
}
