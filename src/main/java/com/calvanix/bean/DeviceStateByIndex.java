/*
 * Parses one sensor status record from a byte array into a sensor index, three status bytes and
 * two signal-strength bytes, and logs the decoded values as unsigned numbers. The getters return
 * the same arrays the public fields hold, so getbSensorStatusInt reflects whatever array
 * bSensorStatus currently points to.
 */
package com.calvanix.bean;

import com.sylato.calvanix.util.LogHelper;
import com.tutk.IOTC.Packet;

import java.io.Serializable;

/**
 * 类描述:返回Index设备状态结构体
 */
public class DeviceStateByIndex implements Serializable{
	public static final int Size = 8;
	private static final long serialVersionUID = 1L;
	public  byte bSensorIndex ;
	public   byte []bSensorStatus = new byte[3];
	public   byte[]bZibeeSignalStrength = new byte[2];
	byte[] bBak = new byte[2];
	public int getstate_sec;
	public int backid = -1;
	/**
	 * Reads only bytes 0-5, so data needs at least six bytes, and bBak stays all zeros. The &0xff
	 * in the log turns each signed byte into 0-255; for example, byte -1 prints as 255.
	 */
	public DeviceStateByIndex(byte[] data) {
		bSensorIndex=data[0];
		System.arraycopy(data, 1, bSensorStatus, 0, 3);
		System.arraycopy(data, 4, bZibeeSignalStrength, 0, 2);
		LogHelper.d(getClass().getSimpleName(), "返回设备状态信息:  bSensorIndex=" + (bSensorIndex&0xff) + "      bSensorStatus1: " +
				(bSensorStatus[0]&0xff) + "       bSensorStatus2:" + (bSensorStatus[1]&0xff) + "        bSensorStatus3:" + (bSensorStatus[2]&0xff) + "        DeviceState:" +
				(bZibeeSignalStrength[0]&0xff) + "        DeviceState:" +(bZibeeSignalStrength[1]&0xff));
	}
	public byte getbSensorIndex() {
		return bSensorIndex;
	}
	public void setbSensorIndex(byte bSensorIndex) {
		this.bSensorIndex = bSensorIndex;
	}
	/**
	 * @return the bSensorStatus
	 */
	public  byte[] getbSensorStatus() {
		return bSensorStatus;
	}
	/**
	 * Copies the three status bytes into indexes 0-2 of a fresh four-byte buffer, so index 3 is
	 * always 0. It throws if bSensorStatus has been replaced by an array shorter than three.
	 */
	public  int getbSensorStatusInt() {
		byte [] b = new byte[4];
		System.arraycopy(bSensorStatus, 0, b,0 ,3);
		return Packet.byteArrayToInt_Little(b);
	} 
	/**
	 * @param bSensorStatus the bSensorStatus to set
	 */
	public  void setbSensorStatus(byte[] bSensorStatus) {
		this.bSensorStatus = bSensorStatus;
	}
	/**
	 * @return the bZibeeSignalStrength
	 */
	public  byte[] getbZibeeSignalStrength() {
		return bZibeeSignalStrength;
	}
	/**
	 * @param bZibeeSignalStrength the bZibeeSignalStrength to set
	 */
	public  void setbZibeeSignalStrength(byte[] bZibeeSignalStrength) {
		this.bZibeeSignalStrength = bZibeeSignalStrength;
	}
	
	
}
