/*
 * Forwards onNamedToggle results, a uid and a boolean, from the shared instance to one registered
 * NamedToggleListener. Results are dropped while none is set.
 */
package com.calvanix.manager;

import com.calvanix.callback.NamedToggleListener;
import com.sylato.calvanix.util.LogHelper;

/**
 * @className: DeviceReplaceManager
 *
 * @packageName: com.calvanix.manager
 *
 * @description:设备替换结果分发
 */
public class DeviceReplaceManager implements NamedToggleListener {

    public static boolean logEnabled = true;
    /**
     * Created lazily in getInstance, which is synchronized so only one instance exists.
     */
    private static DeviceReplaceManager instance = null;

    private NamedToggleListener callback = null;

    public NamedToggleListener getCallback() {
        return callback;
    }

    public void setCallback(NamedToggleListener callback) {
        this.callback = callback;
    }

    public static synchronized DeviceReplaceManager getInstance() {
        if (instance == null) {
            instance = new DeviceReplaceManager();
        }
        return instance;
    }

    @Override
    public void onNamedToggle(String uid, boolean result) {
        NamedToggleListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onNamedToggle");
            }
            // The arguments are passed through unchanged; this class keeps no record of them.
            listener.onNamedToggle(uid, result);
        }
    }
}
