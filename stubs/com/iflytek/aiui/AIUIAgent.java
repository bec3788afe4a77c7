// Stand-in for com.iflytek.aiui.AIUIAgent of the iFlytek AIUI SDK (not served by any registry). The app
// never creates an agent (it has no createAgent call), so only the two calls it makes on one exist:
// a wake-up message puts the agent in the working state and reports that state to its listener; a
// destroyed agent answers nothing.
package com.iflytek.aiui;

import android.os.Bundle;

public class AIUIAgent {
    private final AIUIListener listener;
    private int state = 1;
    private boolean destroyed;

    AIUIAgent(AIUIListener listener) {
        this.listener = listener;
    }

    public void sendMessage(AIUIMessage message) {
        if (destroyed) {
            return;
        }
        if (message.msgType == 7 && state != 3) {
            state = 3;
            listener.onEvent(new AIUIEvent(3, state, 0, "", new Bundle()));
        }
    }

    public void destroy() {
        destroyed = true;
        state = 1;
    }
}
