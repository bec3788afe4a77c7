/*
 * Parses a device status record: a 32-byte name at 0, the index and type bytes at 32 and 33, a
 * little-endian int state at 34 to 37, and the room index at 38. A buffer shorter than 40 bytes
 * leaves every field at its default.
 */
package com.calvanix.bean;

import com.tutk.IOTC.Packet;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;

/**
 *	返回设备状态信息
 */
public class DeviceStateInfo {
    /**
     * The constructor checks the literal 40 rather than this field, so changing only this value
     * does not change parsing.
     */
    public static int MIN_LENGTH = 40;
    public static boolean logEnabled = true;

    private byte deviceIndex;									///< 设备索引
    private byte roomIndex;										///< 房间索引
    private String deviceName;									///< 设备名称
    private byte deviceType;									///< 设备类型
    private int deviceState;									///< 设备状态
    private byte[] nameBytes = new byte[32];



    public DeviceStateInfo(byte[] data){				//返回设备信息
        if(data.length >= 40){
            System.arraycopy(data, 0, nameBytes, 0, 32);
            deviceName = StringUtils.getStringFromByte(nameBytes);
            deviceIndex = data[32];
            deviceType = data[33];
            // Least significant byte first: bytes 01 00 00 00 at offsets 34 to 37 give state 1.
            deviceState = Packet.byteArrayToInt_Little(data, 34);
            roomIndex = data[38];
            if(logEnabled)
                LogHelper.d(getClass().getSimpleName()
                        , "返回设备状态信息:  cDeviceName="+deviceName
                                +"  DeviceIndex:"+deviceIndex
                                +"  RoomIndex:"+roomIndex
                                +"  DeviceState:"+deviceState
                                +"   DeviceType="+deviceType);
        }
    }
}
