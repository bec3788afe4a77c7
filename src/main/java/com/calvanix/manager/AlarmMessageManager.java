/*
 * Passes each alarm message from the shared instance to the single registered AlarmListener,
 * logging first when logEnabled is set. With no listener the message is discarded.
 */
package com.calvanix.manager;

import com.calvanix.bean.AlarmMessage;
import com.calvanix.callback.AlarmListener;
import com.sylato.calvanix.util.LogHelper;

/**
 * @className: AlarmMessageManager
 *
 * @packageName: com.calvanix.manager
 *
 * @description:报警消息推送分发
 */
public class AlarmMessageManager implements AlarmListener {

    public static boolean logEnabled = true;
    private static AlarmMessageManager instance = null;

    /**
     * Replaced by each setCallback, so the last screen to register receives all messages.
     */
    private AlarmListener callback = null;

    public AlarmListener getCallback() {
        return callback;
    }

    public void setCallback(AlarmListener callback) {
        this.callback = callback;
    }

    public static synchronized AlarmMessageManager getInstance() {
        if (instance == null) {
            instance = new AlarmMessageManager();
        }
        return instance;
    }

    @Override
    public void onAlarm(AlarmMessage message) {
        // Read once into a local, so the null check and the call see the same listener.
        AlarmListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onAlarm");
            }
            listener.onAlarm(message);
        }
    }
}
