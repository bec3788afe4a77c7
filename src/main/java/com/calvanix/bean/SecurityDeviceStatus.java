/*
 * Parses a security-device status record of at least 36 bytes: a name in bytes 0 to 31, the index
 * at 32, the room at 33 and the state as one byte at 34. setDeviceState can replace the state
 * later, and isActive treats any positive state as active. Shorter buffers leave all parsed fields
 * at their defaults.
 */
package com.calvanix.bean;

import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;

/**
 *	安防类设备状态信息
 */
public class SecurityDeviceStatus {
    public static int MIN_LENGTH = 36;
    public static boolean logEnabled = true;

    private byte deviceIndex;									///< 设备索引
    private byte roomIndex;										///< 房间索引
    private String deviceName;									///< 设备名称
    private int deviceState;									///< 设备状态
    private byte[] nameBytes = new byte[32];
    /**
     * Public and starting at -1; nothing in this class reads or changes it.
     */
    public int pendingIndex = -1;

    public SecurityDeviceStatus(byte[] data){				//返回设备信息
        if(data.length >= MIN_LENGTH){
            System.arraycopy(data, 0, nameBytes, 0, 32);
            deviceName = StringUtils.getStringFromByte(nameBytes);
            deviceIndex = data[32];
            // A single signed byte, so raw values 0x80 to 0xFF give negative states and isActive
            // returns false for them.
            deviceState = data[34];
            roomIndex = data[33];
            if(logEnabled)
                LogHelper.d(getClass().getSimpleName()
                        , "返回安防类设备状态信息:  cDeviceName="+deviceName
                                +"  DeviceIndex:"+deviceIndex
                                +"  RoomIndex:"+roomIndex
                                +"  DeviceState:"+deviceState);

            // This second log ignores logEnabled and runs for every record long enough to parse.
            LogHelper.i("vv"
                    , "返回安防类设备状态信息:  cDeviceName="+deviceName
                            +"  DeviceIndex:"+deviceIndex
                            +"  RoomIndex:"+roomIndex+"=="+(int)roomIndex
                            +"  DeviceState:"+deviceState);
        }
    }

    public boolean isActive(){
        return deviceState > 0;
    }

    /**
     * Unboxing a null Short throws NullPointerException.
     */
    public void setDeviceState(Short state){
        deviceState = state.shortValue();
    }

    public int getDeviceState(){
        return deviceState;
    }

    public byte getDeviceIndex() {
        return deviceIndex;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public byte getRoomIndex() {
        return roomIndex;
    }
}
