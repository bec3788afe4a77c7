/*
 * Callback with one method that takes no arguments.
 */
package com.calvanix.callback;

public interface DoneListener {
    void onDone();
}
