/*
 * Passes fingerprint-lock events, the enable state and asynchronous fingerprint query results to
 * one FingerprintListener held by the shared instance. Each method drops its data when no receiver
 * is set and otherwise forwards it unchanged. The first two methods write a debug line first when
 * logEnabled is set; onFingerprintResult never logs.
 */
package com.calvanix.manager;

import com.calvanix.callback.FingerprintListener;
import com.sylato.calvanix.bean.FingerprintLockPushEvent;
import com.sylato.calvanix.util.LogHelper;

/**
 * @className: FingerprintDispatcher
 *
 * @packageName: com.calvanix.manager
 *
 * @description:指纹分发器
 */
public class FingerprintDispatcher implements FingerprintListener {

    public static boolean logEnabled = true;
    private static FingerprintDispatcher instance = null;

    /**
     * Single receiver; setCallback overwrites it, and null disconnects it.
     */
    private FingerprintListener callback =null;

    public FingerprintListener getCallback() {

        return callback !=null?callback:null;
    }
    public void setCallback(FingerprintListener callback) {

        this.callback = callback;
    }

    public static synchronized FingerprintDispatcher getInstance(){
        if (instance ==null){
            synchronized (FingerprintDispatcher.class){
                instance = new FingerprintDispatcher();
            }
        }
        return instance;
    }
    /**
     * 指纹其他事件回调
     * @param event
     */
    @Override
    public void onFingerprintEvent(FingerprintLockPushEvent event) {
        // The local copy makes the check and the forward agree.
        FingerprintListener listener = getCallback();
        if (listener !=null){
            if (logEnabled){
                // The sensor index and main event are cast to int for the log text. event is read
                // here only when logging is on, so a null event throws a NullPointerException only
                // in that case.
                LogHelper.d(getClass().getSimpleName() , "回调 playStartError  "+"csensorIndex = "+(int) event.getCsensorIndex()+ "cmainEvent = " +(int) event.getCmainEvent());
            }
            listener.onFingerprintEvent(event);
        }

    }

    /**
     * 指纹锁使能回调
     * @param isEnable
     */
    @Override
    public void onFingerprintEnabled(boolean isEnable) {
        FingerprintListener listener = getCallback();
        if (listener != null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName() , "回调 playStartError  "+"csensorIndex = "+isEnable+ "cmainEvent = " +isEnable);
            }
            listener.onFingerprintEnabled(isEnable);

        }
    }

    /**
     * 指纹获取异步结果反馈
     * @param event
     * @param userNameLength
     * @param index
     * @param isLast
     */
    @Override
    public void onFingerprintResult(FingerprintLockPushEvent event, int userNameLength, int index, boolean isLast) {
        // Results arrive one per call with index and isLast; the receiver must track them itself,
        // since nothing is kept here.
        FingerprintListener listener = getCallback();
        if (listener !=null){
            listener.onFingerprintResult(event,userNameLength,index,isLast);
        }
    }
}
