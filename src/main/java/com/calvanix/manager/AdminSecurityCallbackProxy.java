/*
 * Relays a security-setting result to the ToggleListener given to setCallback, through one shared
 * instance. onToggle logs the boolean while logEnabled is true and forwards it; with no listener
 * the result is dropped.
 */
package com.calvanix.manager;

import com.calvanix.callback.ToggleListener;
import com.sylato.calvanix.util.LogHelper;

/**
 * 管理员安全设置回调转发
 */
public class AdminSecurityCallbackProxy implements ToggleListener {
    public static boolean logEnabled = true;
    private static AdminSecurityCallbackProxy instance = null;
    private ToggleListener callback = null;


    public ToggleListener getCallback() {
        return (callback != null) ? callback : null;

    }

    public void setCallback(ToggleListener callback) {
        this.callback = callback;
    }

    /**
     * First call creates the instance under the class lock; every later call returns it.
     */
    public static synchronized AdminSecurityCallbackProxy getInstance() {
        if (instance == null) {
            synchronized (AdminSecurityCallbackProxy.class) {
                instance = new AdminSecurityCallbackProxy();
            }
        }

        return instance;
    }

    @Override
    public void onToggle(boolean result) {
        // Read once into a local so the null check and the forward use the same listener.
        ToggleListener cb = getCallback();
        if (cb != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 push_admin_setSecurity = " + result);
            }
            cb.onToggle(result);
        }
    }
}
