package com.calvanix.manager;

import com.calvanix.callback.SensorListener;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.sylato.calvanix.bean.RoomDeviceInfo;

/**
 * 传感器信息回调转发
 */
public class SensorInfoCallbackProxy implements SensorListener {
    public static boolean logEnabled = true;
    private static SensorInfoCallbackProxy instance = null;
    private SensorListener callback = null;


    /**
     * Returns the registered listener, or null when none is set.
     */
    public SensorListener getCallback() {
        return (callback != null) ? callback : null;

    }

    public void setCallback(SensorListener callback) {
        this.callback = callback;
    }

    /**
     * Lazily creates the single shared proxy. The method lock makes the null check and creation
     * atomic.
     */
    public static synchronized SensorInfoCallbackProxy getInstance() {
        if (instance == null) {
            synchronized (SensorInfoCallbackProxy.class) {
                instance = new SensorInfoCallbackProxy();
            }
        }

        return instance;
    }


    @Override
    public void onDeviceInfo(RoomDeviceInfo roomDeviceInfo, boolean result) {
        // Events are dropped without logging when no listener is registered.
        SensorListener cb = getCallback();
        if (cb != null) {
            cb.onDeviceInfo(roomDeviceInfo, result);
        }
    }

    /**
     * sensor上的资源信息通知
     *
     * @param sSensorInfoType
     */
    @Override
    public void onSensorInfo(AVIOCTRLDEFs.sSensorInfoType sSensorInfoType, boolean flag) {
        // The sensor info object and flag are forwarded as received, with no null check on the
        // info.
        SensorListener cb = getCallback();
        if (cb != null) {
            cb.onSensorInfo(sSensorInfoType, flag);
        }

    }

    @Override
    public void onEnabled(boolean flag) {
        SensorListener cb = getCallback();
        if (cb != null) {
            cb.onEnabled(flag);
        }

    }

    @Override
    public void onDisabled(boolean flag) {
        SensorListener cb = getCallback();
        if (cb != null) {
            cb.onDisabled(flag);
        }


    }
}
