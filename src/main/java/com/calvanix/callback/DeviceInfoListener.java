/*
 * Callback for device info with an isLast flag, and for boolean enable and disable results.
 */
package com.calvanix.callback;

import com.sylato.calvanix.bean.DeviceInfo;

public interface DeviceInfoListener {
    void onDeviceInfo(DeviceInfo info,boolean isLast);
    void onEnabled(boolean result);
    void onDisabled(boolean result);
}
