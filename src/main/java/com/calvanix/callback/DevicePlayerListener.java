package com.calvanix.callback;

import com.sylato.calvanix.bean.RoomDeviceInfo;

/**
 * Matches PlayerListener for trigger tables, except that onFrame carries the trigger source as a
 * RoomDeviceInfo object, followed by the table type.
 */
public interface DevicePlayerListener {
    void onFrame(int tableIndex, RoomDeviceInfo source,boolean end, int tableType);
    void onStatus(boolean success);
    void onProgress(boolean success,int index);
    void onPlayState(boolean success,boolean valid,int tableType,int taskIndex,int tableIndex,int sceneId);
}
