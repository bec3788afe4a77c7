/*
 * Single shared relay for device events. getInstance is synchronized, so concurrent first calls
 * still create only one instance. setListener stores or replaces the one EventListener, and
 * onEvent forwards all eight arguments unchanged.
 */
package com.calvanix.callback;

public class EventHub implements EventListener {
    private static EventHub instance = null;
    private EventListener listener = null;

    private EventHub() {

    }

    public void setListener( EventListener l) {
        this.listener = l;
    }

    public static synchronized EventHub getInstance() {
        if(instance == null) {
            synchronized(EventHub.class) {
                instance = new EventHub();
            }
        }
        return instance;
    }
    @Override
    public void onEvent(String did ,int type, int sensortype, int iota, int preset, int sourceid, int res1, int res2) {
        // With no listener set, the event is dropped.
        if (listener != null) {
            this.listener.onEvent(did, type, sensortype, iota, preset, sourceid, res1, res2);;
        }
    }

}
