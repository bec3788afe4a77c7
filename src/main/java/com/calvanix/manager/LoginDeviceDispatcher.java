/*
 * Hands device-login results and the password-check result to one StatusListener kept by the
 * shared instance from getInstance. Both methods log only when logEnabled is set and forward their
 * arguments unchanged. Without a receiver the results are discarded.
 */
package com.calvanix.manager;

import com.calvanix.callback.StatusListener;
import com.sylato.calvanix.util.LogHelper;

/**
 * @className: LoginDeviceDispatcher
 *
 * @packageName: com.calvanix.manager
 */
public class LoginDeviceDispatcher implements StatusListener {

    public static boolean logEnabled = true;
    private static LoginDeviceDispatcher instance = null;

    /**
     * Single slot; setCallback overwrites it, and null disconnects it.
     */
    private StatusListener callback =null;

    public StatusListener getCallback() {

        return callback !=null?callback:null;
    }

    public void setCallback(StatusListener callback) {

        this.callback = callback;
    }

    public static synchronized LoginDeviceDispatcher getInstance(){
        if (instance ==null){
            synchronized (LoginDeviceDispatcher.class){
                instance = new LoginDeviceDispatcher();
            }
        }
        return instance;
    }

    /**
     * 设备登录结果回调
     * @param code
     * @param uid
     * @param isAdmin
     * @param result
     */
    @Override
    public void onStatusDetail(int code, String uid, boolean isAdmin, int result) {
        // Taken once, so the check and the forward use the same receiver.
        StatusListener listener = getCallback();
        if (listener !=null){
            if (logEnabled){
                // Only code and uid reach the log; isAdmin is not written either.
                LogHelper.d(getClass().getSimpleName() , "回调 loginDevicecallback "+ " message=" + code +"  uid："+uid);
            }
            // result is passed on but not logged.
            listener.onStatusDetail(code,uid,isAdmin,result);
        }

    }

    /**
     * charmPassword 结果回调
     * @param isSucceed
     */
    @Override
    public void onStatus(boolean isSucceed) {
        // Same pattern: with no receiver, the password-check result is discarded.
        StatusListener listener = getCallback();
        if (listener !=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName() , "回调 charmPassword "+ " result = " + isSucceed );
            }
        listener.onStatus(isSucceed);
        }
    }
}
