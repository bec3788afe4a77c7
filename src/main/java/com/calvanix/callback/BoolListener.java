/*
 * Callback with one method that reports a boolean success result.
 */
package com.calvanix.callback;

public interface BoolListener {
    void onChanged(boolean success);
}
