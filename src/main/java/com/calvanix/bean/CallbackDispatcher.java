/*
 * Forwards each UserListener event to the one listener registered through setCallback, so code
 * that raises events can call the shared instance from getInstance while the receiving listener is
 * swapped or cleared at run time. Each override reads the current listener once into a local. When
 * no listener is set, it does nothing except, in one case, log. Otherwise it passes its arguments
 * through unchanged. The static logEnabled flag gates most debug logging, but onUserUpdated logs
 * the missing-listener case whatever the flag says.
 */
package com.calvanix.bean;

import com.calvanix.callback.UserListener;
import com.sylato.calvanix.util.LogHelper;

public class CallbackDispatcher implements UserListener {

    /**
     * Static, so changing it switches this logging for every caller at once.
     */
    public static boolean logEnabled = true;
    /**
     * Null until setCallback runs; setting it back to null makes every forwarding method a no-op
     * again.
     */
    private UserListener callback = null;
    private static CallbackDispatcher instance = null;

    /**
     * Returns the field as is, so callers get null both when nothing was set and when the listener
     * was cleared.
     */
    public UserListener getCallback() {
        if (callback != null)
            return this.callback;
        return null;
    }

    /**
     * Replaces any earlier listener; only one receives events at a time.
     */
    public void setCallback(UserListener userCallbackInfo) {
        callback = userCallbackInfo;
    }

    /**
     * Return the singleton
     *
     * @return the shared dispatcher
     */
    public synchronized static CallbackDispatcher getInstance() {
        // The whole method holds the class lock, so the null check and the construction cannot
        // interleave between threads and only one instance is ever created.
        if (instance == null)
            synchronized (CallbackDispatcher.class) {
                instance = new CallbackDispatcher();
            }
        return instance;
    }


    @Override
    public void onUserUpdated(SmartHomeUserInfo userInfo, boolean result) {
        // Reading the field once means a setCallback(null) from another thread after the check
        // cannot turn the following call into a null dereference.
        UserListener userCallbackInfo = getCallback();
        if (userCallbackInfo != null) {
            if (logEnabled)
                LogHelper.d(getClass().getSimpleName(), "回调 getUserListback");
            userCallbackInfo.onUserUpdated(userInfo, result);
        } else
            LogHelper.d(getClass().getSimpleName(), "回调 getUserListback is null");
    }

    @Override
    public void onSaveResult(boolean result) {
        UserListener userCallbackInfo = getCallback();
        if (userCallbackInfo != null) {
            if (logEnabled)
                LogHelper.d(getClass().getSimpleName(), "回调 delUserback");
            userCallbackInfo.onSaveResult(result);
        }
    }

    @Override
    public void onLoginResult(boolean result) {
        UserListener userCallbackInfo = getCallback();
        if (userCallbackInfo != null) {
            if (logEnabled)
                LogHelper.d(getClass().getSimpleName(), "回调 editUserback");
            userCallbackInfo.onLoginResult(result);
        }
    }

    @Override
    public void onUserAdded(SmartHomeUserInfo user) {
        UserListener userCallbackInfo = getCallback();
        if (userCallbackInfo != null) {
            if (logEnabled)
                LogHelper.d(getClass().getSimpleName(), "回调 applyforLoginbackSHUI");
            userCallbackInfo.onUserAdded(user);
        }
    }

    @Override
    public void onUserDeleted(String userName) {
        UserListener userCallbackInfo = getCallback();
        if (userCallbackInfo != null) {
            // Delegates first and logs afterwards, so the log line appears only if the listener
            // returned without throwing.
            userCallbackInfo.onUserDeleted(userName);
            if (logEnabled)
                LogHelper.tipOutPut(getClass().getSimpleName(), "临时Code = " + "***");
        }
    }

    @Override
    public void onTempUserAdded(tempUser tempUser) {
        UserListener userCallbackInfo = getCallback();
        if (userCallbackInfo != null) {
            userCallbackInfo.onTempUserAdded(tempUser);
            // The logged name comes from the record's getter and prints null when the record was
            // built without enough data.
            if (logEnabled)
                LogHelper.tipOutPut(getClass().getSimpleName(), "临时登录帐号 = " + tempUser.getcTempUserName());
        }
    }

    @Override
    public void onAuthResult(boolean result) {
        UserListener userCallbackInfo = getCallback();
        if (userCallbackInfo != null) {
            if (logEnabled)
                LogHelper.d(getClass().getSimpleName(), "回调 exitUser = " + result);
            userCallbackInfo.onAuthResult(result);
        }
    }

    @Override
    public void onBindResult(boolean result) {
        UserListener userCallbackInfo = getCallback();
        if (userCallbackInfo != null) {
            if (logEnabled)
                LogHelper.d(getClass().getSimpleName(), "回调 qrCodeTimeOut = " + result);
            userCallbackInfo.onBindResult(result);
        }
    }

    @Override
    public void onLogout() {
        UserListener userCallbackInfo = getCallback();
        if (userCallbackInfo != null) {
            if (logEnabled)
                LogHelper.d(getClass().getSimpleName(), "回调 newUserLoginSuccess");
            userCallbackInfo.onLogout();
        }
    }

    @Override
    public void onRefresh() {
        UserListener userCallbackInfo = getCallback();
        if (userCallbackInfo != null) {
            if (logEnabled)
                LogHelper.d(getClass().getSimpleName(), "回调 applicationCovered");
            userCallbackInfo.onRefresh();
        }
    }
}
