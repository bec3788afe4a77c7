/*
 * Callback for match start and stop without arguments, and for a sSensorMatchCodeInfoType that was
 * received or saved.
 */
package com.calvanix.callback;

import com.calvanix.bean.sSensorMatchCodeInfoType;

public interface SensorMatchListener {
    void onMatchStart();
    void onMatchStop();
    void onMatchCodeReceived(sSensorMatchCodeInfoType info);
    void onMatchCodeSaved(sSensorMatchCodeInfoType info);
}
