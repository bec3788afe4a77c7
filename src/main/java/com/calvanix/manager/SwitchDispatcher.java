/*
 * Forwards enable and disable results, each a single flag, to the one EnableListener set on the
 * shared instance from getInstance. Neither method logs, whatever logEnabled holds. With no
 * receiver, the result is dropped.
 */
package com.calvanix.manager;

import com.calvanix.callback.EnableListener;

/**
 * @className: SwitchDispatcher
 *
 * @packageName: com.calvanix.manager
 */
public class SwitchDispatcher implements EnableListener {

    public static boolean logEnabled = true;
    private static SwitchDispatcher instance = null;

     /**
      * Replaced by each setCallback; null disconnects it.
      */
     private EnableListener callback = null;

    public EnableListener getCallback() {

        return callback !=null?callback:null;
    }
    public void setCallback(EnableListener callback) {

        this.callback = callback;
    }

    public static synchronized SwitchDispatcher getInstance(){
        if (instance ==null){
            synchronized (SwitchDispatcher.class){
                instance = new SwitchDispatcher();
            }
        }
        return instance;
    }

    /**
     * 使能结果返回
     * @param result    返回结果
     */
    @Override
    public void onEnabled(boolean result) {
        // The local copy makes the null check and the call use the same receiver.
        EnableListener listener = getCallback();
        if (listener !=null){
            listener.onEnabled(result);
        }
    }

    /**
     * 失能结果返回
     * @param result 返回结果
     */
    @Override
    public void onDisabled(boolean result) {
        EnableListener listener = getCallback();
        if (listener !=null){
            listener.onDisabled(result);
        }
    }




}
