/*
 * Callback that carries one boolean toggle result.
 */
package com.calvanix.callback;

public interface ToggleListener {
    void onToggle(boolean result);
}
