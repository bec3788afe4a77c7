/*
 * Single shared relay for a uid and an int result. getInstance is synchronized, so only one
 * instance is made. setListener replaces the one StringIntListener, and onEvent forwards both
 * arguments, or drops them when no listener is set.
 */
package com.calvanix.callback;

public class StringIntHub implements StringIntListener {
    private static StringIntHub instance = null;
    private StringIntListener listener = null;

    private StringIntHub() {

    }

    public void setListener( StringIntListener l) {
        this.listener = l;
    }

    public static synchronized StringIntHub getInstance() {
        if(instance == null) {
            synchronized(EventHub.class) {
                instance = new StringIntHub();
            }
        }
        return instance;
    }
    @Override
    public void onEvent(String uid,int result) {
        if (listener != null) {
            this.listener.onEvent(uid, result);
        }
    }

}
