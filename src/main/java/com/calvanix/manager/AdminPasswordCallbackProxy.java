/*
 * Relays name-enable and name-disable results to whichever NamedFlagListener was last passed to
 * setCallback, through one shared instance created on first use. Each handler reads the listener
 * once, writes a debug line only while logEnabled is true, then forwards both arguments unchanged.
 * With no listener set, the event is dropped without logging.
 */
package com.calvanix.manager;

import com.calvanix.callback.NamedFlagListener;
import com.sylato.calvanix.util.LogHelper;

/**
 * 管理员密码/安全密码修改回调转发
 */
public class AdminPasswordCallbackProxy implements NamedFlagListener {
    /**
     * Public and static, so one assignment silences the debug lines of this class for every
     * caller.
     */
    public static boolean logEnabled = true;
    private static AdminPasswordCallbackProxy instance = null;
    private NamedFlagListener callback = null;


    public NamedFlagListener getCallback() {
        return (callback != null) ? callback : null;

    }

    public void setCallback(NamedFlagListener callback) {
        this.callback = callback;
    }

    /**
     * The method already holds the class lock, so the inner block only re-enters it; the first
     * call builds the instance and later calls return that same object.
     */
    public static synchronized AdminPasswordCallbackProxy getInstance() {
        if (instance == null) {
            synchronized (AdminPasswordCallbackProxy.class) {
                instance = new AdminPasswordCallbackProxy();
            }
        }

        return instance;
    }

    @Override
    public void onNameEnabled(String uid, boolean success) {
        // The uid is forwarded as given. Only success is written to the log, never the uid.
        NamedFlagListener cb = getCallback();
        if (cb != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 changeAdministartorPassWord result = " + success);
            }
            cb.onNameEnabled(uid,success);
        }
    }

    @Override
    public void onNameDisabled(String uid, boolean success) {
        NamedFlagListener cb = getCallback();
        if (cb != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 changeSecurityPassWord result = " + success);
            }
            cb.onNameDisabled(uid,success);

        }
    }
}
