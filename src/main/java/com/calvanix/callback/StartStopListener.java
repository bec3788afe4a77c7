/*
 * Callback with separate start and stop signals, neither taking arguments.
 */
package com.calvanix.callback;

public interface StartStopListener {
    void onStart();
    void onStop();
}
