/*
 * Reads a device name from the 32 bytes at offset 8 of a reply; a buffer shorter than 40 bytes
 * makes arraycopy throw.
 */
package com.calvanix.bean;

import com.sylato.calvanix.util.StringUtils;

/**
 *	返回设备名称
 */
public class DeviceNameInfo {
    public String deviceName;

    public DeviceNameInfo(byte[] data){
        byte[] temp = new byte[32];
        System.arraycopy(data, 8, temp, 0, 32);
        deviceName = StringUtils.getStringFromByte(temp);
    }
}
