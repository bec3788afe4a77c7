package com.calvanix.callback;

import com.sylato.calvanix.bean.FingerprintLockPushEvent;

/**
 * Covers raw events, results with two ints and a flag, and enabling.
 */
public interface FingerprintListener {
    void onFingerprintEvent(FingerprintLockPushEvent obj);
    void onFingerprintResult(FingerprintLockPushEvent event,int result1, int result2,boolean result3);
    void onFingerprintEnabled(boolean success);
}
