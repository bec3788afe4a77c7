package com.calvanix.callback;

import com.calvanix.bean.SubDeviceStatus;

/**
 * Results come as a status code, as a per-item sub-device status, or as two result values.
 */
public interface ResultDetailListener {
    void onResult(boolean success,int status);
    void onItemResult(boolean success,SubDeviceStatus info,int status);
    void onResultRange(boolean success,int result,int result2);
}
