// Stand-in for com.iflytek.aiui.AIUIListener of the iFlytek AIUI SDK (not served by any registry).
package com.iflytek.aiui;

public interface AIUIListener {
    void onEvent(AIUIEvent event);
}
