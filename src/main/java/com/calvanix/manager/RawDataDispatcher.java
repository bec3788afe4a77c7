/*
 * Passes raw byte arrays to one RawDataListener without logging or inspecting them. The
 * constructor is private, so getInstance is the only source of the instance, and every caller
 * shares its receiver.
 */
package com.calvanix.manager;

import com.calvanix.callback.RawDataListener;

/**
 * @className: RawDataDispatcher
 *
 * @packageName: com.calvanix.manager
 *
 * @description:原始数据分发
 */
public class RawDataDispatcher implements RawDataListener {
    private static RawDataDispatcher instance = null;

    private RawDataDispatcher(){

    }
    private RawDataListener callback = null;

    public RawDataListener getCallback() {
        return callback !=null?callback:null;
    }
    public void setCallback(RawDataListener callback) {

        this.callback = callback;
    }

    public static synchronized RawDataDispatcher getInstance(){
        if (instance ==null){
            synchronized (RawDataDispatcher.class){
                instance = new RawDataDispatcher();
            }
        }
        return instance;
    }

    @Override
    public void onBytes(byte[] bytes) {
        RawDataListener listener = getCallback();
        if (listener != null){
            // The same array reference is forwarded, not a copy.
            listener.onBytes(bytes);
        }

    }
}
