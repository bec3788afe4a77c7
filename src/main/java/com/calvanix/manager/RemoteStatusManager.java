/*
 * Forwards a single onDone event to whichever DoneListener was last given to setCallback, through
 * one shared instance that is created on first use. A producer calls getInstance().onDone() and
 * the consumer registers once. Events that arrive before registration, or after setCallback(null),
 * are dropped without logging.
 */
package com.calvanix.manager;

import com.calvanix.callback.DoneListener;
import com.sylato.calvanix.util.LogHelper;

/**
 * @className: RemoteStatusManager
 *
 * @packageName: com.calvanix.manager
 *
 * @description:遥控器状态上报分发
 */
public class RemoteStatusManager implements DoneListener {

    public static boolean logEnabled = true;
    private static RemoteStatusManager instance = null;

    private DoneListener callback = null;

    public DoneListener getCallback() {
        return callback;
    }

    public void setCallback(DoneListener callback) {
        this.callback = callback;
    }

    public static synchronized RemoteStatusManager getInstance() {
        if (instance == null) {
            instance = new RemoteStatusManager();
        }
        return instance;
    }

    @Override
    public void onDone() {
        // The callback is read once into a local, so the null check and the call use the same
        // listener even if setCallback runs in between.
        DoneListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onDone");
            }
            listener.onDone();
        }
    }
}
