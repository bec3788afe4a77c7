/*
 * Callback that receives one int value.
 */
package com.calvanix.callback;

public interface ValueListener {
    void onValue(int value);
}
