/*
 * Callback that reports enable and disable results, each as a boolean.
 */
package com.calvanix.callback;

public interface EnableListener {
    void onEnabled(boolean result);
    void onDisabled(boolean result);
}
