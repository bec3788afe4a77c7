/*
 * Decodes a sub-device index from byte 0 and four values from byte 1: single-bit flags in bits 0,
 * 1 and 2, and a 2-bit defence attribute in bits 3 and 4.
 */
package com.calvanix.bean;

import com.sylato.calvanix.util.LogHelper;

/**
 *	子设备状态
 */
public class SubDeviceStatus {
    public byte subDevIndex;						///< 预设子设备值
    public byte lanNetwork;						///< 是否是局域网设备
    public byte supportsXmly;					///< 是否支持喜马拉雅
    public byte noDefence;
    public byte defenceAttr;					///< 定义设备的防区属性

    public SubDeviceStatus(byte[] data){
        subDevIndex = data[0];
        lanNetwork = (byte)((data[1]>>>0) & 0x01);
        supportsXmly = (byte)((data[1]>>>1) & 0x01);
        noDefence = (byte)((data[1]>>>2) & 0x01);
        // Example: data[1] = 0x1D sets the flags to 1, 0 and 1, and (0x1D >>> 3) & 0x03 = 3; the
        // masks make sign extension irrelevant.
        defenceAttr = (byte)((data[1]>>>3) & 0x03);
        LogHelper.d("子设备状态：   bSubDevIndex："+subDevIndex
                +"   fgLanNetwork："+lanNetwork
                +"   fgSupportXMLY："+supportsXmly
                +"   fgNoSupportDefence："+noDefence
                +"   eDefenceAttr："+defenceAttr
                +"  mData[1]："+data[1]);
    }
}
