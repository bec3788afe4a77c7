package com.calvanix.callback;

/**
 * Carries a uid and one int result.
 */
public interface StringIntListener {
    void onEvent(String uid,int result);
}
