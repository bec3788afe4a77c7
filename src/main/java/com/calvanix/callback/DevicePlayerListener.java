package com.calvanix.callback;

import com.sylato.calvanix.bean.RoomDeviceInfo;

/**
 * Matches PlayerListener, except that frames identify the device by a RoomDeviceInfo object
 * instead of an int.
 */
public interface DevicePlayerListener {
    void onFrame(int frameType, RoomDeviceInfo info,boolean result, int pcmDataType);
    void onStatus(boolean value);
    void onProgress(boolean value,int progress);
    void onPlayState(boolean change,boolean open,int streamQuality,int recordSize,int recordStart,int recordStop);
}
