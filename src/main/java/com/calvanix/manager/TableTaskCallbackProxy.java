/*
 * Relays table-task results to the PlayerListener set by setCallback, through one shared instance.
 * Four events pass through: a progress flag with an index, a plain status flag, a frame with table
 * index, entry index, end flag and table type, and a play-state report of six values. Each handler
 * reads the listener once, logs selected values while logEnabled is true, and forwards every
 * argument in the listener's order.
 */
package com.calvanix.manager;

import com.calvanix.callback.PlayerListener;
import com.sylato.calvanix.util.LogHelper;

/**
 * 表任务回调转发
 */
public class TableTaskCallbackProxy implements PlayerListener {
    public static boolean logEnabled = true;
    private static TableTaskCallbackProxy instance = null;
    private PlayerListener callback = null;


    public PlayerListener getCallback() {
        return (callback != null) ? callback : null;

    }

    public void setCallback(PlayerListener callback) {
        this.callback = callback;
    }

    /**
     * Synchronized on the class; the first call creates the instance and later calls return it.
     */
    public static synchronized TableTaskCallbackProxy getInstance() {
        if (instance == null) {
            synchronized (TableTaskCallbackProxy.class) {
                instance = new TableTaskCallbackProxy();
            }
        }

        return instance;
    }

    /**
     * Logs success and index with no separator before the number: true and 3 give "issucceed=true
     * CurIndex3".
     */
    @Override
    public void onProgress(boolean success, int index) {
        PlayerListener cb = getCallback();
        if (cb != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 delTableTaskcallback issucceed=" + success + "    CurIndex" + index);
            }
            cb.onProgress( success,index);
        }

    }

    /**
     * Only the success flag is logged and forwarded.
     */
    @Override
    public void onStatus(boolean success) {
        PlayerListener cb = getCallback();
        if (cb != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 setTableTaskcallback issucceed=" + success);
            }
            cb.onStatus(success);
        }
    }

    /**
     * All four values are written to the log with labels; the end flag and table type are
     * forwarded unchanged alongside the two indices.
     */
    @Override
    public void onFrame(int tableIndex
            , int curIndex, boolean isend, int TableType) {
        PlayerListener cb = getCallback();
        if (cb != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 getTableTaskcallback 主表 mainTableIndex =" + tableIndex + " 目标场景TaskSceneIndex =" + curIndex + " 目标表类型TableType=" + TableType + "   isend=" + isend);
            }
            cb.onFrame(tableIndex, curIndex, isend, TableType);
        }
    }

    @Override
    public void onPlayState(boolean success, boolean valid, int TableType, int taskIndex, int tableIndex, int SenceId) {
        // Only success and TableType are logged, but all six values are forwarded in the same order.
        PlayerListener cb = getCallback();
        if (cb != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 addTableTaskcallback issucceed=" + success + "    TableType =" + TableType);
            }
            cb.onPlayState(success, valid, TableType, taskIndex, tableIndex, SenceId);
        }
    }
}
