package com.calvanix.callback;

import com.calvanix.bean.SecurityDeviceStatus;

/**
 * Reports a scene toggle, or a status change with an enabled flag.
 */
public interface SceneListener {
    void onSceneToggled(boolean set);
    void onSceneChanged(SecurityDeviceStatus obj, boolean enabled);
}
