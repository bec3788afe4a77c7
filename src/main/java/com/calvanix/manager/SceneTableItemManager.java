/*
 * Forwards three item-level events to one PairStateListener set through setCallback, using a
 * single lazily created shared instance. Each method takes the current listener, logs its own name
 * when logEnabled is set, and forwards the arguments unchanged. With no listener registered, the
 * events are dropped.
 */
package com.calvanix.manager;

import com.calvanix.callback.PairStateListener;
import com.sylato.calvanix.util.LogHelper;

/**
 * @className: SceneTableItemManager
 *
 * @packageName: com.calvanix.manager
 *
 * @description:场景表条目回调分发
 */
public class SceneTableItemManager implements PairStateListener {

    public static boolean logEnabled = true;
    private static SceneTableItemManager instance = null;

    private PairStateListener callback = null;

    public PairStateListener getCallback() {
        return callback;
    }

    public void setCallback(PairStateListener callback) {
        this.callback = callback;
    }

    public static synchronized SceneTableItemManager getInstance() {
        if (instance == null) {
            instance = new SceneTableItemManager();
        }
        return instance;
    }

    @Override
    public void onStateChanged(boolean success, int index) {
        // Taking a local copy keeps the check and the call consistent if the callback is replaced
        // meanwhile.
        PairStateListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onStateChanged");
            }
            listener.onStateChanged(success, index);
        }
    }

    @Override
    public void onErrorChanged(boolean success, int index) {
        PairStateListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onErrorChanged");
            }
            listener.onErrorChanged(success, index);
        }
    }

    @Override
    public void onStateDetail(boolean done, int index, int randnum, int targetIntabIndex) {
        PairStateListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onStateDetail");
            }
            // All four values are passed on in their original order, and none of them is
            // range-checked here.
            listener.onStateDetail(done, index, randnum, targetIntabIndex);
        }
    }
}
