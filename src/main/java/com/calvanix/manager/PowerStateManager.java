/*
 * Relays int values from the shared instance to one registered ValueListener, and drops them while
 * none is registered.
 */
package com.calvanix.manager;

import com.calvanix.callback.ValueListener;
import com.sylato.calvanix.util.LogHelper;

/**
 * @className: PowerStateManager
 *
 * @packageName: com.calvanix.manager
 *
 * @description:充电状态上报分发
 */
public class PowerStateManager implements ValueListener {

    public static boolean logEnabled = true;
    private static PowerStateManager instance = null;

    /**
     * A single slot: each setCallback overwrites it, so only the latest listener hears values.
     */
    private ValueListener callback = null;

    public ValueListener getCallback() {
        return callback;
    }

    public void setCallback(ValueListener callback) {
        this.callback = callback;
    }

    public static synchronized PowerStateManager getInstance() {
        if (instance == null) {
            instance = new PowerStateManager();
        }
        return instance;
    }

    @Override
    public void onValue(int value) {
        // Read once, so a concurrent setCallback(null) cannot null the listener between the check
        // and the call.
        ValueListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onValue");
            }
            listener.onValue(value);
        }
    }
}
