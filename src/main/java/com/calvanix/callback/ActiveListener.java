package com.calvanix.callback;

/**
 * Delivers a single result flag.
 */
public interface ActiveListener {
    void onActive(boolean result);
}
