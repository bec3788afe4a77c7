/*
 * Forwards alarm-log records and a completion flag from one shared instance to the
 * ItemStateListener set by setCallback. Records arrive one per onItemChanged call with an isLast
 * flag, while onStateChanged carries a single boolean. Nothing is stored here, and events are
 * dropped when no listener is set.
 */
package com.calvanix.manager;

import com.calvanix.bean.AlarmLogInfo;
import com.calvanix.callback.ItemStateListener;
import com.sylato.calvanix.util.LogHelper;

/**
 * 报警日志回调转发
 */
public class AlarmLogCallbackProxy implements ItemStateListener {
    public static boolean logEnabled = true;
    private static AlarmLogCallbackProxy instance = null;
    private ItemStateListener callback = null;


    public ItemStateListener getCallback() {
        return (callback != null) ? callback : null;

    }

    public void setCallback(ItemStateListener callback) {
        this.callback = callback;
    }

    public static synchronized AlarmLogCallbackProxy getInstance() {
        if (instance == null) {
            synchronized (AlarmLogCallbackProxy.class) {
                instance = new AlarmLogCallbackProxy();
            }
        }

        return instance;
    }

    /**
     * Only a fixed tag is logged, never the info object; info and isLast are forwarded untouched.
     */
    @Override
    public void onItemChanged(AlarmLogInfo info, boolean isLast) {
        ItemStateListener cb = getCallback();
        if (cb != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 getAlarmLogInfocallback ");
            }
            cb.onItemChanged(info, isLast);

        }
    }


    /**
     * Writes the same log text as onItemChanged, so the debug log alone cannot tell the two events
     * apart.
     */
    @Override
    public void onStateChanged(boolean result) {
        ItemStateListener cb = getCallback();
        if (cb != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 getAlarmLogInfocallback ");
            }
            cb.onStateChanged(result);


        }
    }
}
