/*
 * Relays four progress events to a single MultiStateListener held in one shared instance, which
 * getInstance creates on first use. Every method reads the registered callback, optionally logs
 * its own name, and forwards its arguments in the order received. Calls made while no listener is
 * set do nothing at all, so registration has to happen before the events start.
 */
package com.calvanix.manager;

import com.calvanix.callback.MultiStateListener;
import com.sylato.calvanix.util.LogHelper;

/**
 * @className: SceneTableCallbackManager
 *
 * @packageName: com.calvanix.manager
 *
 * @description:场景表回调分发
 */
public class SceneTableCallbackManager implements MultiStateListener {

    /**
     * This flag is public and static, so any code can switch it. Turning it off only removes the
     * debug lines, and forwarding still happens.
     */
    public static boolean logEnabled = true;
    private static SceneTableCallbackManager instance = null;

    private MultiStateListener callback = null;

    public MultiStateListener getCallback() {
        return callback;
    }

    public void setCallback(MultiStateListener callback) {
        this.callback = callback;
    }

    /**
     * The method is synchronized so that concurrent first calls cannot build two instances with
     * separate callback slots.
     */
    public static synchronized SceneTableCallbackManager getInstance() {
        if (instance == null) {
            instance = new SceneTableCallbackManager();
        }
        return instance;
    }

    @Override
    public void onModeChanged(int index, boolean success) {
        // The callback is read into a local so the null check and the call act on the same object.
        MultiStateListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onModeChanged");
            }
            listener.onModeChanged(index, success);
        }
    }

    @Override
    public void onReady(boolean success) {
        MultiStateListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onReady");
            }
            listener.onReady(success);
        }
    }

    @Override
    public void onProgress(boolean success, int index) {
        MultiStateListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onProgress");
            }
            // The arguments here are ordered (success, index), unlike onModeChanged, which takes
            // (index, success). They are forwarded in the same positions they arrived.
            listener.onProgress(success, index);
        }
    }

    @Override
    public void onFailed(boolean success, int index) {
        MultiStateListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onFailed");
            }
            listener.onFailed(success, index);
        }
    }
}
