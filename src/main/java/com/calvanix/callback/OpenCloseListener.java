/*
 * Callback that reports open and close outcomes, each as a boolean.
 */
package com.calvanix.callback;

public interface OpenCloseListener {

    void onOpened(boolean opened);
    void onClosed(boolean closed);
}
