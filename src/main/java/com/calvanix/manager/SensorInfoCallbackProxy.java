/*
 * Relays sensor and room-device information to the SensorListener set by setCallback, through one
 * shared instance. Device and sensor records arrive one per call with an isLast flag, and the
 * enable and disable results each carry a single boolean. Every handler reads the listener once
 * and forwards its arguments unchanged, without writing any log line.
 */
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


    public SensorListener getCallback() {
        return (callback != null) ? callback : null;

    }

    /**
     * Replaces the previous listener; null stops forwarding.
     */
    public void setCallback(SensorListener callback) {
        this.callback = callback;
    }

    public static synchronized SensorInfoCallbackProxy getInstance() {
        if (instance == null) {
            synchronized (SensorInfoCallbackProxy.class) {
                instance = new SensorInfoCallbackProxy();
            }
        }

        return instance;
    }


    /**
     * One RoomDeviceInfo per call, forwarded with its isLast flag and no null check.
     */
    @Override
    public void onDeviceInfo(RoomDeviceInfo roomDeviceInfo, boolean isLast) {
        SensorListener cb = getCallback();
        if (cb != null) {
            cb.onDeviceInfo(roomDeviceInfo, isLast);
        }
    }

    /**
     * sensor上的资源信息通知
     *
     * @param sensorInfo
     */
    @Override
    public void onSensorInfo(AVIOCTRLDEFs.sSensorInfoType sensorInfo, boolean isLast) {
        // The sensor info object and isLast are forwarded as received, with no null check on the
        // info.
        SensorListener cb = getCallback();
        if (cb != null) {
            cb.onSensorInfo(sensorInfo, isLast);
        }

    }

    /**
     * Enable and disable results are forwarded as separate calls carrying only the flag.
     */
    @Override
    public void onEnabled(boolean result) {
        SensorListener cb = getCallback();
        if (cb != null) {
            cb.onEnabled(result);
        }

    }

    @Override
    public void onDisabled(boolean result) {
        SensorListener cb = getCallback();
        if (cb != null) {
            cb.onDisabled(result);
        }


    }
}
