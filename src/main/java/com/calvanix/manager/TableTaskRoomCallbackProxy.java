/*
 * Relays table-task results to the DevicePlayerListener set by setCallback, through one shared
 * instance. It matches the numeric table-task relay except that each frame carries a
 * RoomDeviceInfo instead of an entry index. Every handler reads the listener once, logs while
 * logEnabled is true, and forwards its arguments in order; with no listener set nothing is logged
 * or forwarded.
 */
package com.calvanix.manager;

import com.calvanix.callback.DevicePlayerListener;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.util.LogHelper;

/**
 * 表任务（设备信息）回调转发
 */
public class TableTaskRoomCallbackProxy implements DevicePlayerListener {
    public static boolean logEnabled = true;
    private static TableTaskRoomCallbackProxy instance = null;
    private DevicePlayerListener callback = null;


    public DevicePlayerListener getCallback() {
        return (callback != null) ? callback : null;

    }

    public void setCallback(DevicePlayerListener callback) {
        this.callback = callback;
    }

    /**
     * First call creates the instance under the class lock; later calls return the same one.
     */
    public static synchronized TableTaskRoomCallbackProxy getInstance() {
        if (instance == null) {
            synchronized (TableTaskRoomCallbackProxy.class) {
                instance = new TableTaskRoomCallbackProxy();
            }
        }

        return instance;
    }

    /**
     * Logs and forwards success and index in the same order as received.
     */
    @Override
    public void onProgress(boolean success, int index) {
        DevicePlayerListener cb = getCallback();
        if (cb != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 delTableTaskcallback issucceed=" + success + "    CurIndex" + index);
            }
            cb.onProgress(success, index);
        }

    }

    /**
     * Only the success flag passes through.
     */
    @Override
    public void onStatus(boolean success) {
        DevicePlayerListener cb = getCallback();
        if (cb != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 setTableTaskcallback issucceed=" + success);
            }
            cb.onStatus(success);
        }
    }

    /**
     * The log line reads source.deviceIndex, so it is written only when source is non-null; a null
     * source is still forwarded to the listener, just without a log line.
     */
    @Override
    public void onFrame(int tableIndex, RoomDeviceInfo source, boolean isend, int TableType) {
        DevicePlayerListener cb = getCallback();
        if (cb != null) {
            if (logEnabled&&source!=null) {
                LogHelper.d(getClass().getSimpleName(), "回调 getTableTaskcallback 主表 mainTableIndex =" + tableIndex + " 目标场景TaskSceneIndex =" + source.deviceIndex + " 目标表类型TableType=" + TableType + "   isend=" + isend);
            }
            cb.onFrame(tableIndex, source, isend, TableType);
        }
    }

    @Override
    public void onPlayState(boolean success, boolean valid, int TableType, int taskIndex, int tableIndex, int SenceId) {
        // Only success and TableType are logged, but all six values are forwarded in the same order.
        DevicePlayerListener cb = getCallback();
        if (cb != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 addTableTaskcallback issucceed=" + success + "    TableType =" + TableType);
            }
            cb.onPlayState(success, valid, TableType, taskIndex, tableIndex, SenceId);
        }
    }
}
