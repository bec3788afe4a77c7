package com.calvanix.callback;

import com.sylato.calvanix.bean.AdjCustomControlInfo;

/**
 * The lifecycle methods each take one result flag. onControlChanged passes the light state: a
 * type, a control-enable flag, the colour, brightness and white values, and isLast.
 */
public interface CustomControlListener {
    void onStart(boolean result);
    void onStop(boolean result);
    void onPause(boolean result);
    void onResume(boolean result);
    void onReady(boolean result);
    void onControlChanged(boolean result,int type, boolean isControlEnable, int Red, int Green, int Blue, int iBrightness, int icoldW, int iwarmW, boolean isLast);
    void onCustomControl(boolean result,boolean isLast, AdjCustomControlInfo info);
}
