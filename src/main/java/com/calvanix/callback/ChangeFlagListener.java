package com.calvanix.callback;

/**
 * Delivers a single change flag.
 */
public interface ChangeFlagListener {
    void onChanged(boolean change);
}
