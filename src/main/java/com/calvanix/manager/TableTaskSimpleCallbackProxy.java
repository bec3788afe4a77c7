/*
 * Relays table-task data and ready or closed flags to the DataFlagListener set by setCallback,
 * through one shared instance. onData carries a success flag, an index and a byte array, and the
 * other two handlers carry one boolean each. Each handler reads the listener once, logs while
 * logEnabled is true, and forwards arguments unchanged.
 */
package com.calvanix.manager;

import com.calvanix.callback.DataFlagListener;
import com.sylato.calvanix.util.LogHelper;

/**
 * 表任务结果与数据回调转发
 */
public class TableTaskSimpleCallbackProxy implements DataFlagListener {
    public static boolean logEnabled = true;
    private static TableTaskSimpleCallbackProxy instance = null;
    private DataFlagListener callback = null;

    /**
     * Private, so objects come only from getInstance.
     */
    private TableTaskSimpleCallbackProxy() {
    }

    public DataFlagListener getCallback() {
        return (callback != null) ? callback : null;

    }

    public void setCallback(DataFlagListener callback) {
        this.callback = callback;
    }

    public static synchronized TableTaskSimpleCallbackProxy getInstance() {
        if (instance == null) {
            synchronized (TableTaskSimpleCallbackProxy.class) {
                instance = new TableTaskSimpleCallbackProxy();
            }
        }

        return instance;
    }

    /**
     * The log line here holds no values; the byte array is forwarded as the same reference,
     * uncopied.
     */
    @Override
    public void onData(boolean success, int index, byte[] data) {
        DataFlagListener cb = getCallback();
        if (cb != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 delTableTaskcallback issucceed=");
            }
            cb.onData(success, index, data);
        }

    }

    /**
     * onReady and onClosed write identical log text, so the log alone cannot show which one fired.
     */
    @Override
    public void onReady(boolean flag) {
        DataFlagListener cb = getCallback();
        if (cb != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 delTableTaskcallback issucceed=" + flag);
            }
            cb.onReady(flag);
        }
    }

    @Override
    public void onClosed(boolean flag) {
        DataFlagListener cb = getCallback();
        if (cb != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 delTableTaskcallback issucceed=" + flag);
            }
            cb.onClosed(flag);
        }
    }
}
