/*
 * Relays sensor status reports and set-results to the SceneListener given to setCallback, through
 * one shared instance. onSceneChanged delivers one SecurityDeviceStatus per call with an isLast
 * flag, while onSceneToggled carries a single boolean. Both read the listener once into a local,
 * log only while logEnabled is true, and forward arguments unchanged.
 */
package com.calvanix.manager;

import com.calvanix.bean.SecurityDeviceStatus;
import com.calvanix.callback.SceneListener;
import com.sylato.calvanix.util.LogHelper;

/**
 * 报警传感器布防状态回调转发
 */
public class AlarmSensorDefenceCallbackProxy implements SceneListener {
    /**
     * Checked before each log call, so the log string is only built while this is true.
     */
    public static boolean logEnabled = true;
    private static AlarmSensorDefenceCallbackProxy instance = null;
    private SceneListener callback = null;

    public SceneListener getCallback() {
        return (callback != null) ? callback : null;

    }

    public void setCallback(SceneListener callback) {
        this.callback = callback;
    }

    /**
     * Synchronized on the class, so concurrent first calls still produce one instance.
     */
    public static synchronized AlarmSensorDefenceCallbackProxy getInstance() {
        if (instance == null) {
            synchronized (AlarmSensorDefenceCallbackProxy.class) {
                instance = new AlarmSensorDefenceCallbackProxy();
            }
        }

        return instance;
    }

    @Override
    public void onSceneChanged(SecurityDeviceStatus deviceStatus, boolean isLast) {

        // The device status is forwarded as received. Only isLast is written to the log.
        SceneListener cb = getCallback();
        if (cb != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 getsAlarmSensorDefenceStatuscallback = " + isLast);
            }
            cb.onSceneChanged(deviceStatus, isLast);
        }
    }


    /**
     * Logs under a set-status tag, distinct from the get-status tag in onSceneChanged, so the two
     * show apart in the debug output.
     */
    @Override
    public void onSceneToggled(boolean result) {
        SceneListener cb = getCallback();
        if (cb != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 setsAlarmSensorDefenceStatuscallback = " + result);
            }
            cb.onSceneToggled(result);
        }
    }
}
