/*
 * Keeps one shared BoolHub that passes boolean change results on to a single listener. getInstance
 * is synchronized, so only one instance is created. setListener stores or replaces the target, and
 * onChanged forwards to it.
 */
package com.calvanix.callback;

public class BoolHub implements BoolListener {
    private static BoolHub instance = null;
    private BoolListener listener = null;

    private BoolHub() {

    }

    public void setListener(BoolListener l) {
        this.listener = l;
    }

    public static synchronized BoolHub getInstance() {
        if(instance == null) {
            synchronized(EventHub.class) {
                instance = new BoolHub();
            }
        }
        return instance;
    }

    @Override
    public void onChanged(boolean success) {
        // If no listener is set, or it was set to null, the result is dropped.
        if (listener != null) {
            this.listener.onChanged(success);
        }
    }
}
