package com.calvanix.callback;

import com.calvanix.bean.SecurityDeviceStatus;

/**
 * Reports a scene toggle, or a device status with an isLast flag.
 */
public interface SceneListener {
    void onSceneToggled(boolean result);
    void onSceneChanged(SecurityDeviceStatus deviceStatus, boolean isLast);
}
