/*
 * Relays sensor change data to the SensorChangeListener set by setCallback, through one shared
 * instance. Both handlers take two SensorChangeData objects, forward them in the same order, and
 * log only a fixed tag while logEnabled is true. Neither object is inspected or null-checked here.
 */
package com.calvanix.manager;

import com.calvanix.callback.SensorChangeListener;
import com.sylato.calvanix.bean.SensorChangeData;
import com.sylato.calvanix.util.LogHelper;

/**
 * 传感器变更数据回调转发
 */
public class SensorChangeCallbackProxy implements SensorChangeListener {
    public static boolean logEnabled = true;
    private static SensorChangeCallbackProxy instance = null;
    private SensorChangeListener callback = null;


    public SensorChangeListener getCallback() {
        return (callback != null) ? callback : null;

    }

    public void setCallback(SensorChangeListener callback) {
        this.callback = callback;
    }

    /**
     * First call builds the instance under the class lock; later calls reuse it.
     */
    public static synchronized SensorChangeCallbackProxy getInstance() {
        if (instance == null) {
            synchronized (SensorChangeCallbackProxy.class) {
                instance = new SensorChangeCallbackProxy();
            }
        }

        return instance;
    }

    /**
     * Logs a different fixed tag from onSensorChanged, which keeps the two events apart in the
     * debug output.
     */
    @Override
    public void onSensorRemoved(SensorChangeData data, SensorChangeData changed) {
        SensorChangeListener cb = getCallback();
        if (cb != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 getChangeData");
            }
            cb.onSensorRemoved(data, changed);
        }

    }

    /**
     * Both objects pass through in their original order, data then changed.
     */
    @Override
    public void onSensorChanged(SensorChangeData data, SensorChangeData changed) {
        SensorChangeListener cb = getCallback();
        if (cb != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 pushChangeData");
            }
            cb.onSensorChanged(data, changed);
        }
    }

}
