package com.calvanix.callback;

/**
 * Delivers a single success flag.
 */
public interface ChangeFlagListener {
    void onChanged(boolean success);
}
