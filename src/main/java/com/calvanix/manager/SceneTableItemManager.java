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
    public void onStateChanged(boolean paired, int value2) {
        PairStateListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onStateChanged");
            }
            listener.onStateChanged(paired, value2);
        }
    }

    @Override
    public void onErrorChanged(boolean paired, int value2) {
        PairStateListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onErrorChanged");
            }
            listener.onErrorChanged(paired, value2);
        }
    }

    @Override
    public void onStateDetail(boolean paired, int value2, int value3, int value4) {
        PairStateListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onStateDetail");
            }
            listener.onStateDetail(paired, value2, value3, value4);
        }
    }
}
