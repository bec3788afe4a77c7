/*
 * Callback for a boolean result, either alone or paired with an int status.
 */
package com.calvanix.callback;

public interface ResultListener {
    void onResult(boolean success);
    void onResultCode(boolean success, int status);
}
