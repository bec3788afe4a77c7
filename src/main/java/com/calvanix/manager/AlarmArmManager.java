/*
 * Relays onStart and onStop calls from the shared instance to the single registered
 * StartStopListener. Calls that arrive while no listener is set are dropped.
 */
package com.calvanix.manager;

import com.calvanix.callback.StartStopListener;
import com.sylato.calvanix.util.LogHelper;

/**
 * @className: AlarmArmManager
 *
 * @packageName: com.calvanix.manager
 *
 * @description:布撤防状态上报分发
 */
public class AlarmArmManager implements StartStopListener {

    public static boolean logEnabled = true;
    private static AlarmArmManager instance = null;

    /**
     * Holds one listener at a time: setCallback replaces the previous one, and null stops
     * delivery.
     */
    private StartStopListener callback = null;

    public StartStopListener getCallback() {
        return callback;
    }

    public void setCallback(StartStopListener callback) {
        this.callback = callback;
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized AlarmArmManager getInstance() {
        if (instance == null) {
            instance = new AlarmArmManager();
        }
        return instance;
    }

    @Override
    public void onStart() {
        // The callback is read once into a local, so a setCallback(null) between the check and the
        // call cannot cause a null dereference.
        StartStopListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onStart");
            }
            listener.onStart();
        }
    }

    @Override
    public void onStop() {
        StartStopListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onStop");
            }
            listener.onStop();
        }
    }
}
