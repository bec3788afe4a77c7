package com.calvanix.callback;

/**
 * Pairs a device uid with the boolean result.
 */
public interface NamedToggleListener {
    void onNamedToggle(String uid,boolean result);
}
