/*
 * Decodes a 44-byte sensor record of little-endian fields: packet type at 0, id at 4, type at 8,
 * index at 12, value at 14, and a packed int at 16 split into flag, sub-index and group.
 */
package com.calvanix.bean;

import com.CalvaNixApplication;
import com.sylato.calvanix.R;
import com.tutk.IOTC.Packet;

public class SensorInfo {
    public static int LENGTH = 44;

    byte status;							///< 状态
    int sensorId;						///< 传感器ID
    int sensorType;						///< 传感器类型
    short sensorIndex;						///< 传感器索引
    int sensorValue;	///< 传感器数值
    String typeName;
    int count;
    int packetType;

    public int group;
    int subIndex;
    int flag;


    public SensorInfo(int count, byte[] data, boolean isTrigger){
        this.count = count;
        sensorId = Packet.byteArrayToInt_Little(data, 4);
        sensorType = Packet.byteArrayToInt_Little(data, 8);
        // The final cast keeps a signed 16-bit value, so bytes FF FF give -1.
        sensorIndex = (short)(Packet.byteArrayToShort_Little(data, 12) & 0xffff);
        sensorValue = Packet.byteArrayToShort_Little(data, 14);



        packetType = Packet.byteArrayToInt_Little(data, 0);
        // int at offset 16: bit 0 flag, bits 1-17 sub index, bits 18-20 group
        subIndex = (Packet.byteArrayToInt_Little(data, 16) & 0x3fffe)>>1;
        flag= Packet.byteArrayToInt_Little(data, 16) & 1;
        group = (Packet.byteArrayToInt_Little(data, 16) & 0x1c0000)>>18;
    }

    public String getTypeName(){
        // A null or empty typeName yields the application's localized generic sensor-type string,
        // which needs the application instance to exist.
        if(typeName == null || typeName.equals(""))
            return CalvaNixApplication.getInstance().getString(R.string.SENSOR_TYPE_OTHER);
        else
            return typeName;
    }

    public int getSensorType(){
        return sensorType;
    }

    public short getSensorIndex(){
        return sensorIndex;
    }

    public int getSensorValue(int device){

        return sensorValue;
    }

    public int getCount(){
        return count;
    }

    public int getPacketType() {
        return packetType;
    }

    public byte getStatus() {
        return status;
    }

    public int getSubIndex() {
        return subIndex;
    }

    public int getFlag() {
        return flag;
    }
}
