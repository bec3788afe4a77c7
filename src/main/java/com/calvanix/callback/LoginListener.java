/*
 * Callback with a LoginBean and whether the login succeeded.
 */
package com.calvanix.callback;

import com.sylato.calvanix.bean.LoginBean;

public interface LoginListener {
    void onLogin(LoginBean bean,boolean success);
}
