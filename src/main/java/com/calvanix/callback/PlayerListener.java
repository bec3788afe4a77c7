package com.calvanix.callback;

/**
 * Carries scene table task replies. onFrame lists the target scenes of a table by scene type and
 * index, and end marks the final call. In onPlayState valid is false only for an error reply.
 */
public interface PlayerListener {
    void onFrame(int tableIndex,int sceneType,boolean end,int sceneIndex);
    void onStatus(boolean success);
    void onProgress(boolean success,int index);
    void onPlayState(boolean success,boolean valid,int index,int taskIndex,int tableIndex,int sceneId);
}
