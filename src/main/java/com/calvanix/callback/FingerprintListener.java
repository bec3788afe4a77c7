package com.calvanix.callback;

import com.sylato.calvanix.bean.FingerprintLockPushEvent;

/**
 * Covers raw events, results with the user name length, an index and an isLast flag, and
 * enabling.
 */
public interface FingerprintListener {
    void onFingerprintEvent(FingerprintLockPushEvent obj);
    void onFingerprintResult(FingerprintLockPushEvent event,int userNameLength, int index,boolean isLast);
    void onFingerprintEnabled(boolean success);
}
