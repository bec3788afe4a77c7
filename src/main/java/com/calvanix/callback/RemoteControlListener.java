package com.calvanix.callback;

import com.calvanix.bean.RemoteControlerKeyInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.sIrKeyMultiParaSTRU;

/**
 * Most methods report a single success flag. onKeyInfo and onIrKeyChanged also carry a data
 * object, and onKeyCode carries the key index, or -1 on failure.
 */
public interface RemoteControlListener {
    void onKeyInfo(RemoteControlerKeyInfo info,boolean isLast);
    void onDeviceChanged(RoomDeviceInfo info, boolean isLast);
    void onPowerChanged(boolean success);
    void onModeChanged(boolean success);
    void onSwitchChanged(boolean success);
    void onLearnChanged(boolean success);
    void onMuteChanged(boolean success);
    void onTimerChanged(boolean success);
    void onLockChanged(boolean success);
    void onIrKeyChanged(sIrKeyMultiParaSTRU obj, boolean isLast);
    void onKeyCode(int index);
}
