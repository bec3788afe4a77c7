/*
 * Callback for data and status reports, each keyed by a channel id.
 */
package com.calvanix.callback;

public interface DataListener {

    void onData(int channelId,int cmd, byte[] data,int size);

    void onStatus(int channelId,int status);
}
