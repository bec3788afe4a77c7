package com.calvanix.callback;

/**
 * Carries a uid and one int value.
 */
public interface StringIntListener {
    void onEvent(String uid,int value2);
}
