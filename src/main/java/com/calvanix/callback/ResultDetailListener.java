package com.calvanix.callback;

import com.calvanix.bean.SubDeviceStatus;

/**
 * Results come with an index, as a per-item sub-device status, or as a defence attribute with the
 * sub-device total.
 */
public interface ResultDetailListener {
    void onResult(boolean success,int index);
    void onItemResult(boolean isLast,SubDeviceStatus subDeviceStatus,int subDevIndex);
    void onResultRange(boolean success,int eDefenceAttr,int totalSubDevice);
}
