/*
 * Callback for user changes: additions, updates with an isLast flag, deletions by user id and
 * temporary users. It also takes boolean results for save, auth, login and bind, plus refresh and
 * logout signals without arguments.
 */
package com.calvanix.callback;

import com.calvanix.bean.SmartHomeUserInfo;
import com.calvanix.bean.tempUser;

public interface UserListener {
    void onUserAdded(SmartHomeUserInfo info);
    void onUserUpdated(SmartHomeUserInfo info,boolean isLast);
    void onSaveResult(boolean success);
    void onRefresh();
    void onUserDeleted(String userId);
    void onAuthResult(boolean success);
    void onTempUserAdded(tempUser info);
    void onLogout();
    void onLoginResult(boolean success);
    void onBindResult(boolean success);
}
