package com.calvanix.callback;

/**
 * Pairs a scene name with the boolean result.
 */
public interface NamedToggleListener {
    void onNamedToggle(String sceneName,boolean result);
}
