/*
 * Forwards login outcomes, a LoginBean with a success flag, to the one LoginListener set on the
 * shared instance from getInstance. onLogin writes no log line, whatever logEnabled holds.
 */
package com.calvanix.manager;

import com.calvanix.callback.LoginListener;
import com.sylato.calvanix.bean.LoginBean;

/**
 * @className: LoginDispatcher
 *
 * @packageName: com.calvanix.manager
 *
 * @description:登录分发工具类
 */
public class LoginDispatcher implements LoginListener {

    public static boolean logEnabled = true;
    private static LoginDispatcher instance = null;

   private LoginListener callback =null;

    public LoginListener getCallback() {

        return callback !=null?callback:null;
    }
    public void setCallback(LoginListener callback) {

        this.callback = callback;
    }

    public static synchronized LoginDispatcher getInstance(){
        if (instance ==null){
            synchronized (LoginDispatcher.class){
                instance = new LoginDispatcher();
            }
        }
        return instance;
    }

    @Override
    public void onLogin(LoginBean bean, boolean success) {

        // With no receiver set, the login result is dropped silently.
        LoginListener listener = getCallback();
        if (listener != null){
            listener.onLogin(bean,success);
        }

    }
}
