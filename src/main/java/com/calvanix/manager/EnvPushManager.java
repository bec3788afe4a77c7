/*
 * Relays environment readings from the shared instance to the single registered EnvInfoListener.
 * With none registered, the reading is dropped.
 */
package com.calvanix.manager;

import com.calvanix.bean.Env_Info;
import com.calvanix.callback.EnvInfoListener;
import com.sylato.calvanix.util.LogHelper;

/**
 * @className: EnvPushManager
 *
 * @packageName: com.calvanix.manager
 *
 * @description:环境信息推送分发
 */
public class EnvPushManager implements EnvInfoListener {

    public static boolean logEnabled = true;
    private static EnvPushManager instance = null;

    /**
     * Holds one listener: a new setCallback replaces it, and null disables delivery.
     */
    private EnvInfoListener callback = null;

    public EnvInfoListener getCallback() {
        return callback;
    }

    public void setCallback(EnvInfoListener callback) {
        this.callback = callback;
    }

    public static synchronized EnvPushManager getInstance() {
        if (instance == null) {
            instance = new EnvPushManager();
        }
        return instance;
    }

    @Override
    public void onEnvInfo(Env_Info obj) {
        EnvInfoListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onEnvInfo");
            }
            // The Env_Info object is handed on as received.
            listener.onEnvInfo(obj);
        }
    }
}
