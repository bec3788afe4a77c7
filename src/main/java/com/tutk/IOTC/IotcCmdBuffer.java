/*
 * Pairs an int command with its own copy of the payload bytes, made in the constructor; a null
 * payload throws NullPointerException.
 */
package com.tutk.IOTC;

public class IotcCmdBuffer {
    public int cmd;
    public byte[] data;

    public IotcCmdBuffer(int cmd, byte[] data)
    {
        byte[] tempData = new byte[data.length];
        System.arraycopy(data, 0, tempData, 0, tempData.length);

        this.data = tempData;
        this.cmd = cmd;
    }
}
