/*
 * Lazily created single instance that stores one HubListener. getInstance builds it on the first
 * call without locking, and setListener replaces the stored listener.
 */
package com.calvanix.callback;

public class CallbackHub implements HubListener {
    private static CallbackHub instance = null;
    private HubListener listener = null;

    private CallbackHub() {

    }

    public static CallbackHub getInstance() {
        if (instance == null) {
            instance = new CallbackHub();
        }
        return instance;
    }

    public void setListener(HubListener l) {
        this.listener = l;
    }

}
