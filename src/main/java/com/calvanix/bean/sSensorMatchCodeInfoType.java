/*
 * Sensor pairing record: event, index, type and count in bytes 0 to 3, a 32-byte name in 4 to 35,
 * and two signal-strength bytes in 36 and 37. The byte-array constructor parses a received buffer,
 * and the other builds a record from given values and a fixed sample name. The name getter returns
 * the internal array, so changes made through it alter this object.
 */
package com.calvanix.bean;

import com.sylato.calvanix.util.LogHelper;

import java.io.Serializable;

public class sSensorMatchCodeInfoType  implements Serializable{
    /**
     * 40 = 4 single bytes + 32 name bytes + 2 signal bytes + 2 trailing bytes.
     */
    public static final int Size = 40;
    private static final long serialVersionUID = 1L;

    public byte event;
    public byte sensorindex;
    public byte sensortype;
    public byte existcount;
    byte[] AlreadyStudySensorName = new byte[32];
    public byte[] bZibeeSignalStrength = new byte[2];
    byte[] bBak = new byte[2];

    public sSensorMatchCodeInfoType(byte sensorindex, byte sensortype, byte existcount){
        this.sensorindex = sensorindex;
        this.sensortype = sensortype;
        this.existcount = existcount;
        byte[] s = "test".getBytes();
        // Copies only the literal's bytes, so the rest of the name stays zero; the event and
        // signal bytes also stay 0, and that is what this constructor logs.
        System.arraycopy(s, 0, AlreadyStudySensorName, 0, s.length);

        LogHelper.d("对码：信号：1:"+bZibeeSignalStrength[0]+"   --  2:"+bZibeeSignalStrength[1]+"   event="+event+"   sensorindex="+this.sensorindex+"  sensortype="+this.sensortype);
    }

    public sSensorMatchCodeInfoType(byte[] data){
        // data must hold at least 38 bytes; bytes 38 and 39 are not copied.
        event = data[0];
        sensorindex = data[1];
        sensortype = data[2];
        existcount = data[3];
        System.arraycopy(data, 4, AlreadyStudySensorName, 0, 32);
        System.arraycopy(data, 36, bZibeeSignalStrength, 0, 2);
        LogHelper.d("对码：信号：1:"+bZibeeSignalStrength[0]+"   --  2:"+bZibeeSignalStrength[1]+"   event="+event+"   sensorindex="+sensorindex+"  sensortype="+sensortype);
    }

    public byte getEvent() {
        return event;
    }

    public void setEvent(byte event) {
        this.event = event;
    }

    public byte getSensorindex() {
        return sensorindex;
    }

    public void setSensorindex(byte sensorindex) {
        this.sensorindex = sensorindex;
    }

    public byte getSensortype() {
        return sensortype;
    }

    public void setSensortype(byte sensortype) {
        this.sensortype = sensortype;
    }

    public byte getExistcount() {
        return existcount;
    }

    public void setExistcount(byte existcount) {
        this.existcount = existcount;
    }

    public byte[] getAlreadyStudySensorName() {
        return AlreadyStudySensorName;
    }

    /**
     * Stores the given array itself, and a later getter call returns that same array.
     */
    public void setAlreadyStudySensorName(byte[] alreadyStudySensorName) {
        this.AlreadyStudySensorName = alreadyStudySensorName;
    }
}
