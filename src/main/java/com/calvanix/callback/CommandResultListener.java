/*
 * Callback that reports an int command for the device with the given uid.
 */
package com.calvanix.callback;

public interface CommandResultListener {
    void onCommandResult(String uid,int command);
}
