/*
 * Passes arming-state query results (device id, mode, push flag) to one registered
 * PresetListListener held by the lazily created instance from getInstance. With no receiver set
 * the result is dropped; otherwise it is optionally logged and forwarded unchanged.
 */
package com.calvanix.manager;

import com.calvanix.callback.PresetListListener;
import com.sylato.calvanix.util.LogHelper;

/**
 * @className: AlarmProtectDispatcher
 *
 * @packageName: com.calvanix.manager
 */
public class AlarmProtectDispatcher implements PresetListListener {

    public static boolean logEnabled = true;
    private static AlarmProtectDispatcher instance = null;

    /**
     * Holds a single receiver; calling setCallback with null disconnects it, and later results are
     * then discarded.
     */
    private PresetListListener callback = null;

    public PresetListListener getCallback() {

        return callback !=null?callback:null;
    }

    public void setCallback(PresetListListener callback) {

        this.callback = callback;
    }

    public static synchronized AlarmProtectDispatcher getInstance(){
        if (instance ==null){
            synchronized (AlarmProtectDispatcher.class){
                instance = new AlarmProtectDispatcher();
            }
        }
        return instance;
    }

    /**
     * 布防状态查询结果回调
     * @param did
     * @param mode
     * @param isPush
     */
    @Override
    public void onPresetList(String did, int mode, boolean isPush) {
        // Read once, so the check and the forward use the same receiver.
        PresetListListener listener = getCallback();
        if (listener!=null){
            if (logEnabled){
                // The log text says bState but prints mode.
                LogHelper.d(getClass().getSimpleName(),did + "回调 getAlarmProtectcallback bState=" +mode);
            }
            listener.onPresetList(did,mode,isPush);
        }

    }
}
