/*
 * Relays camera status results to the ResultDetailListener set by setCallback, through one shared
 * instance. Three kinds of event arrive: per-item results with a SubDeviceStatus and its index, a
 * success flag with an index, and a range result with eDefenceAttr and a sub-device total. Each
 * handler reads the listener once, logs a single number while logEnabled is true, and forwards
 * every argument in its original order.
 */
package com.calvanix.manager;

import com.calvanix.bean.SubDeviceStatus;
import com.calvanix.callback.ResultDetailListener;
import com.sylato.calvanix.util.LogHelper;

/**
 * 全部摄像头布防状态回调转发
 */
public class AllCameraDefenceCallbackProxy implements ResultDetailListener {
    /**
     * Public static, so any caller can turn off the debug lines of all three handlers together.
     */
    public static boolean logEnabled = true;
    private static AllCameraDefenceCallbackProxy instance = null;
    private ResultDetailListener callback = null;


    public ResultDetailListener getCallback() {
        return (callback != null) ? callback : null;

    }

    public void setCallback(ResultDetailListener callback) {
        this.callback = callback;
    }

    public static synchronized AllCameraDefenceCallbackProxy getInstance() {
        if (instance == null) {
            synchronized (AllCameraDefenceCallbackProxy.class) {
                instance = new AllCameraDefenceCallbackProxy();
            }
        }

        return instance;
    }

    /**
     * Only subDevIndex reaches the log; isLast and the status object are forwarded but not
     * written, and the log text matches onResult.
     */
    @Override
    public void onItemResult(boolean isLast, SubDeviceStatus subDeviceStatus, int subDevIndex) {
        ResultDetailListener cb = getCallback();
        if (cb != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 AllCameraStateDefenceCallback result = " + subDevIndex);
            }
            cb.onItemResult(isLast, subDeviceStatus, subDevIndex);
        }
    }

    @Override
    public void onResult(boolean success, int index) {
        // Reads the listener once, logs the index if enabled, and forwards both values.
        ResultDetailListener cb = getCallback();
        if (cb != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 AllCameraStateDefenceCallback result = " + index);
            }
            cb.onResult(success, index);
        }
    }

    /**
     * Logs eDefenceAttr but not success or totalSubDevice; all three are still forwarded.
     */
    @Override
    public void onResultRange(boolean success, int eDefenceAttr, int totalSubDevice) {
        ResultDetailListener cb = getCallback();
        if (cb != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 AllCameraStateDefenceCallback eDefenceAttr = " + eDefenceAttr);
            }
            cb.onResultRange(success, eDefenceAttr, totalSubDevice);
        }
    }
}
