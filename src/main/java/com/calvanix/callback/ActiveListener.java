package com.calvanix.callback;

/**
 * Delivers the active state.
 */
public interface ActiveListener {
    void onActive(boolean active);
}
