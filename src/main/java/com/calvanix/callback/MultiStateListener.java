package com.calvanix.callback;

/**
 * Each call pairs a flag with a mode, a progress value or a status.
 */
public interface MultiStateListener {
    void onModeChanged(int i,boolean set);
    void onReady(boolean ready);
    void onProgress(boolean flag,int progress);
    void onFailed(boolean error,int status);
}
