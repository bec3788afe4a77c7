/*
 * Keeps one ListenerMarker receiver on a lazily created shared instance. setCallback stores it and
 * replaces any earlier one; this class has no method that reads it back or forwards to it.
 */
package com.calvanix.manager;

import com.calvanix.callback.ListenerMarker;

/**
 * @className: StateDispatcher
 *
 * @packageName: com.calvanix.manager
 */
public class StateDispatcher implements ListenerMarker {

    public static boolean logEnabled = true;
    private static StateDispatcher instance = null;

    /**
     * null until setCallback is called.
     */
    private ListenerMarker callback =null;


    public void setCallback(ListenerMarker callback) {

        this.callback = callback;
    }

    public static synchronized StateDispatcher getInstance(){
        if (instance ==null){
            synchronized (StateDispatcher.class){
                instance = new StateDispatcher();
            }
        }
        return instance;
    }
}
