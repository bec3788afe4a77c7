/*
 * Relays monitoring-device readings, one Env_Info per call with isLast marking the last, to the
 * single EnvStateListener set on the shared instance. When logging is on, each call writes a debug
 * line first; the reading itself is not inspected.
 */
package com.calvanix.manager;

import com.calvanix.bean.Env_Info;
import com.calvanix.callback.EnvStateListener;
import com.sylato.calvanix.util.LogHelper;

/**
 * @className: EnvDispatcher
 *
 * @packageName: com.calvanix.manager
 */
public class EnvDispatcher implements EnvStateListener {

    public static boolean logEnabled = true;
    private static EnvDispatcher instance = null;

   /**
    * null until setCallback is called; readings arriving before then are dropped.
    */
   private EnvStateListener callback = null;

    public EnvStateListener getCallback() {

        return callback !=null?callback:null;
    }
    public void setCallback(EnvStateListener callback) {

        this.callback = callback;
    }

    public static synchronized EnvDispatcher getInstance(){
        if (instance ==null){
            synchronized (EnvDispatcher.class){
                instance = new EnvDispatcher();
            }
        }
        return instance;
    }

    /**
     * 监测设备回调
     * @param info 监测设备实体
     * @param isLast  是否结束
     */
    @Override
    public void onEnvState(Env_Info info, boolean isLast) {
        // Read once, so the null check and the forward agree on one receiver.
        EnvStateListener listener = getCallback();
        if (listener !=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 getEnvDeviceiStateback  " );
            }
            listener.onEnvState(info,isLast);
        }

    }
}
