package com.calvanix.callback;

/**
 * Frame events identify the camera by an int cameraType.
 */
public interface PlayerListener {
    void onFrame(int frameType,int cameraType,boolean result,int pcmDataType);
    void onStatus(boolean value);
    void onProgress(boolean value,int progress);
    void onPlayState(boolean change,boolean open,int streamQuality,int recordSize,int recordStart,int recordStop);
}
