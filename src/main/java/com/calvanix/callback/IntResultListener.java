/*
 * Callback that receives one int result.
 */
package com.calvanix.callback;

public interface IntResultListener {
    void onIntResult(int value);
}
