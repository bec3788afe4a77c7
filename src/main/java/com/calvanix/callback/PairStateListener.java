package com.calvanix.callback;

/**
 * Each call carries a paired flag followed by int details.
 */
public interface PairStateListener {
    void onStateChanged(boolean paired,int value2);
    void onErrorChanged(boolean paired,int value2);
    void onStateDetail(boolean paired,int value2, int value3, int value4);
}
