package com.calvanix.callback;

/**
 * Each call carries a success flag, and all but onReady a scene table index.
 */
public interface MultiStateListener {
    void onModeChanged(int index,boolean success);
    void onReady(boolean success);
    void onProgress(boolean success,int index);
    void onFailed(boolean success,int index);
}
