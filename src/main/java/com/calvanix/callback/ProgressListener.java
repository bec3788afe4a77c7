/*
 * Callback for a start signal without arguments, and for int progress updates.
 */
package com.calvanix.callback;

public interface ProgressListener {
    void onStart();
    void onProgress(int progress);
}
