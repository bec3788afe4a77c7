package com.calvanix.callback;

import com.sylato.calvanix.bean.AdjCustomControlInfo;

/**
 * The lifecycle methods each take one flag. onControlChanged passes positional values, with
 * canSwitch given as an int.
 */
public interface CustomControlListener {
    void onStart(boolean set);
    void onStop(boolean set);
    void onPause(boolean set);
    void onResume(boolean set);
    void onReady(boolean set);
    void onControlChanged(boolean pairSuccess,int pos, boolean lock, int value, int value3, int value4, int value5, int value6, int canSwitch, boolean result);
    void onCustomControl(boolean id,boolean pairSuccess, AdjCustomControlInfo obj);
}
