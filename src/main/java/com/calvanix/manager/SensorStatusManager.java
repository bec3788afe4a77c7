/*
 * Forwards onCommandResult, carrying a uid string and an int command, to the one
 * CommandResultListener registered through setCallback, on a lazily created shared instance. Calls
 * made while no listener is set are ignored and not logged.
 */
package com.calvanix.manager;

import com.calvanix.callback.CommandResultListener;
import com.sylato.calvanix.util.LogHelper;

/**
 * @className: SensorStatusManager
 *
 * @packageName: com.calvanix.manager
 *
 * @description:系统状态上报分发
 */
public class SensorStatusManager implements CommandResultListener {

    public static boolean logEnabled = true;
    private static SensorStatusManager instance = null;

    private CommandResultListener callback = null;

    public CommandResultListener getCallback() {
        return callback;
    }

    public void setCallback(CommandResultListener callback) {
        this.callback = callback;
    }

    public static synchronized SensorStatusManager getInstance() {
        if (instance == null) {
            instance = new SensorStatusManager();
        }
        return instance;
    }

    @Override
    public void onCommandResult(String uid, int command) {
        CommandResultListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onCommandResult");
            }
            // The uid and command are forwarded unchanged, and a null uid is passed through
            // without being checked.
            listener.onCommandResult(uid, command);
        }
    }
}
