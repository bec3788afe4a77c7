/*
 * Forwards the delete-all-data result, a single success flag, to one ActiveListener registered on
 * the shared instance from getInstance, logging first when logEnabled is set. With no receiver the
 * result is lost.
 */
package com.calvanix.manager;

import com.calvanix.callback.ActiveListener;
import com.sylato.calvanix.util.LogHelper;

/**
 * @className: DelAllDataDispatcher
 *
 * @packageName: com.calvanix.manager
 */
public class DelAllDataDispatcher implements ActiveListener {

    public static boolean logEnabled = true;
    private static DelAllDataDispatcher instance = null;

    /**
     * Replaced wholesale by setCallback; passing null disconnects the receiver.
     */
    private ActiveListener callback = null;

    public ActiveListener getCallback() {

        return callback !=null?callback:null;
    }
    public void setCallback(ActiveListener callback) {

        this.callback = callback;
    }

    public static synchronized DelAllDataDispatcher getInstance(){
        if (instance ==null){
            synchronized (DelAllDataDispatcher.class){
                instance = new DelAllDataDispatcher();
            }
        }
        return instance;
    }
    /**
     *  delallData  删除所有数据返回
     * @param result     返回结果  成功/失败
     */
    @Override
    public void onActive(boolean result) {
        // The local copy keeps the null check and the forward on the same receiver.
        ActiveListener listener = getCallback();
        if (listener !=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 delallDataCallBack");
            }
            listener.onActive(result);
        }
    }
}
