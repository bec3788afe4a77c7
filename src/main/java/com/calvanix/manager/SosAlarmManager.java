/*
 * Delivers each AlarmMessage to the single AlarmListener held by one shared instance, which is
 * created on first use. When no listener has been registered, the alarm is dropped without any log
 * line.
 */
package com.calvanix.manager;

import com.calvanix.bean.AlarmMessage;
import com.calvanix.callback.AlarmListener;
import com.sylato.calvanix.util.LogHelper;

/**
 * @className: SosAlarmManager
 *
 * @packageName: com.calvanix.manager
 *
 * @description:SOS报警推送分发
 */
public class SosAlarmManager implements AlarmListener {

    public static boolean logEnabled = true;
    private static SosAlarmManager instance = null;

    private AlarmListener callback = null;

    public AlarmListener getCallback() {
        return callback;
    }

    public void setCallback(AlarmListener callback) {
        this.callback = callback;
    }

    public static synchronized SosAlarmManager getInstance() {
        if (instance == null) {
            instance = new SosAlarmManager();
        }
        return instance;
    }

    @Override
    public void onAlarm(AlarmMessage message) {
        // The listener is read once so that a concurrent setCallback(null) cannot cause a null
        // dereference below.
        AlarmListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onAlarm");
            }
            listener.onAlarm(message);
        }
    }
}
