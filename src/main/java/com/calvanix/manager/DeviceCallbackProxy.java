/*
 * Relays a device-setting result to the ChangeFlagListener set by setCallback, through one shared
 * instance. onChanged reads the listener once, logs the success flag while logEnabled is true, and
 * forwards it; with no listener the result is dropped.
 */
package com.calvanix.manager;

import com.calvanix.callback.ChangeFlagListener;
import com.sylato.calvanix.util.LogHelper;

/**
 * 设备设置结果回调转发
 */
public class DeviceCallbackProxy implements ChangeFlagListener {
    public static boolean logEnabled = true;
    private static DeviceCallbackProxy instance = null;
    private ChangeFlagListener callback = null;


    public ChangeFlagListener getCallback() {
        return (callback != null) ? callback : null;

    }

    public void setCallback(ChangeFlagListener callback) {
        this.callback = callback;
    }

    /**
     * First call creates the instance under the class lock; later calls return the same one.
     */
    public static synchronized DeviceCallbackProxy getInstance() {
        if (instance == null) {
            synchronized (DeviceCallbackProxy.class) {
                instance = new DeviceCallbackProxy();
            }
        }

        return instance;
    }

    @Override
    public void onChanged(boolean success) {
        // Held in a local so the check and the call see the same listener.
        ChangeFlagListener cb = getCallback();
        if (cb != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 setDevicecallback  issucceed=" + success);
            }
            cb.onChanged(success);

        }
    }
}
