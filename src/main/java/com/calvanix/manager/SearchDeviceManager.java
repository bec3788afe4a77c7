/*
 * Hands each received byte array to the single ByteDataListener registered through setCallback,
 * via one shared instance built on first use. If no listener is set, the data is discarded and
 * nothing is logged.
 */
package com.calvanix.manager;

import com.calvanix.callback.ByteDataListener;
import com.sylato.calvanix.util.LogHelper;

/**
 * @className: SearchDeviceManager
 *
 * @packageName: com.calvanix.manager
 *
 * @description:局域网搜索结果分发
 */
public class SearchDeviceManager implements ByteDataListener {

    public static boolean logEnabled = true;
    private static SearchDeviceManager instance = null;

    private ByteDataListener callback = null;

    public ByteDataListener getCallback() {
        return callback;
    }

    public void setCallback(ByteDataListener callback) {
        this.callback = callback;
    }

    public static synchronized SearchDeviceManager getInstance() {
        if (instance == null) {
            instance = new SearchDeviceManager();
        }
        return instance;
    }

    @Override
    public void onBytes(byte[] data) {
        ByteDataListener listener = getCallback();
        if (listener != null) {
            if (logEnabled) {
                LogHelper.d(getClass().getSimpleName(), "回调 onBytes");
            }
            // The same array reference is passed on with no copy, so the producer and the listener
            // share its contents.
            listener.onBytes(data);
        }
    }
}
