package com.calvanix.callback;

/**
 * Each call carries a flag followed by a scene table index. In onStateDetail the flag is done:
 * true once a listing has ended or a target was added, false for each listed entry with its
 * randnum and target index.
 */
public interface PairStateListener {
    void onStateChanged(boolean success,int index);
    void onErrorChanged(boolean success,int index);
    void onStateDetail(boolean done,int index, int randnum, int targetIntabIndex);
}
