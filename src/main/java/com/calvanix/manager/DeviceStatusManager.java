/*
 * Hands each onEvent report of five ints from the shared instance to one registered
 * IntEventListener, logging the call first when logEnabled is true. Reports that arrive with no
 * listener set are lost, not queued.
 */
package com.calvanix.manager;

import com.calvanix.callback.IntEventListener;
import com.sylato.calvanix.util.LogHelper;

/**
 * @className: DeviceStatusManager
 *
 * @packageName: com.calvanix.manager
 *
 * @description:设备状态上报分发
 */
public class DeviceStatusManager implements IntEventListener {

    /**
     * A per-class switch: turning it off affects only this relay's log lines.
     */
    public static boolean logEnabled = true;
    private static DeviceStatusManager instance = null;

    private IntEventListener callback = null;

    public IntEventListener getCallback() {
        return callback;
    }

    public void setCallback(IntEventListener callback) {
        this.callback = callback;
    }

    public static synchronized DeviceStatusManager getInstance() {
        if (instance == null) {
            instance = new DeviceStatusManager();
        }
        return instance;
    }

    @Override
    public void onEvent(int deviceIndex, int deviceType, int status, int channelValue0, int channelValue1) {
        // The local copy keeps the check and the call on the same listener if setCallback runs
        // meanwhile.
        IntEventListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onEvent");
            }
            listener.onEvent(deviceIndex, deviceType, status, channelValue0, channelValue1);
        }
    }
}
