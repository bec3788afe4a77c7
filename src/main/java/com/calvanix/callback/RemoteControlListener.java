package com.calvanix.callback;

import com.calvanix.bean.RemoteControlerKeyInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.sIrKeyMultiParaSTRU;

/**
 * Most methods report a single boolean state change. onKeyInfo and onIrKeyChanged also carry a
 * data object, and onKeyCode carries a raw int key code.
 */
public interface RemoteControlListener {
    void onKeyInfo(RemoteControlerKeyInfo obj,boolean start);
    void onDeviceChanged(RoomDeviceInfo info, boolean add);
    void onPowerChanged(boolean powerOn);
    void onModeChanged(boolean modeSet);
    void onSwitchChanged(boolean switchSet);
    void onLearnChanged(boolean learn);
    void onMuteChanged(boolean mute);
    void onTimerChanged(boolean timer);
    void onLockChanged(boolean lock);
    void onIrKeyChanged(sIrKeyMultiParaSTRU obj, boolean match);
    void onKeyCode(int code);
}
