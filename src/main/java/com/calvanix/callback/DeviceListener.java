/*
 * Callback that receives one DeviceInfo per call.
 */
package com.calvanix.callback;

import com.sylato.calvanix.bean.DeviceInfo;

public interface DeviceListener {
    void onDevice(DeviceInfo info);
}
