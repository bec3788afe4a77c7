// Stand-in for com.iflytek.aiui.AIUIEvent of the iFlytek AIUI SDK (not served by any registry): an event
// from the AIUI agent (eventType 1 result, 2 error, 3 state with arg1 1 idle / 2 ready / 3 working ...).
package com.iflytek.aiui;

import android.os.Bundle;

public class AIUIEvent {
    public int eventType;
    public int arg1;
    public int arg2;
    public String info;
    public Bundle data;

    public AIUIEvent(int eventType, int arg1, int arg2, String info, Bundle data) {
        this.eventType = eventType;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.info = info;
        this.data = data;
    }
}
