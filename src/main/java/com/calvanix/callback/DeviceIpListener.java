/*
 * Callback for an ip change with its validity flag, an enable result, and DevIpInfo.
 */
package com.calvanix.callback;

import com.sylato.calvanix.bean.DevIpInfo;

public interface DeviceIpListener {
    void onIpChanged(boolean valid,String ip);
    void onIpEnabled(boolean result);
    void onDevIp(DevIpInfo info);
}
