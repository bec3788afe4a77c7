package com.calvanix.callback;

/**
 * Reports enabled and disabled callbacks.
 */
public interface EnableListener {
    void onEnabled(boolean unable);
    void onDisabled(boolean disable);
}
