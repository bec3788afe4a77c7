/*
 * Forwards each int code from the shared instance to one registered IntResultListener, logging it
 * when logEnabled is set. Codes that arrive while no listener is set are discarded.
 */
package com.calvanix.manager;

import com.calvanix.callback.IntResultListener;
import com.sylato.calvanix.util.LogHelper;

/**
 * @className: ErrorMessageManager
 *
 * @packageName: com.calvanix.manager
 *
 * @description:网关错误码分发
 */
public class ErrorMessageManager implements IntResultListener {

    public static boolean logEnabled = true;
    private static ErrorMessageManager instance = null;

    private IntResultListener callback = null;

    public IntResultListener getCallback() {
        return callback;
    }

    public void setCallback(IntResultListener callback) {
        this.callback = callback;
    }

    /**
     * Lazy and synchronized, so the first call from any thread creates the single instance.
     */
    public static synchronized ErrorMessageManager getInstance() {
        if (instance == null) {
            instance = new ErrorMessageManager();
        }
        return instance;
    }

    @Override
    public void onIntResult(int value) {
        IntResultListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onIntResult");
            }
            // The value is passed on unchanged; the relay does not interpret codes.
            listener.onIntResult(value);
        }
    }
}
