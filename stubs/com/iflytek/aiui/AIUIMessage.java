// Stand-in for com.iflytek.aiui.AIUIMessage of the iFlytek AIUI SDK (not served by any registry): a command
// to the AIUI agent (msgType 7 wakes it up, 2 writes data).
package com.iflytek.aiui;

public class AIUIMessage {
    public int msgType;
    public int arg1;
    public int arg2;
    public String params;
    public byte[] data;

    public AIUIMessage(int msgType, int arg1, int arg2, String params, byte[] data) {
        this.msgType = msgType;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.params = params;
        this.data = data;
    }
}
