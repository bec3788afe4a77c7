/*
 * Represents one IR key record: table index, key code, air-conditioner mode, temperature, wind
 * speed, timer and name. It is built either from a received 44-byte record or from explicit
 * values. parseContent writes it back out behind a 4-byte little-endian count, and compareTo
 * orders records by keyCode. Each constructor, and parseContent, logs the fields.
 */
package com.sylato.calvanix.bean;

import com.tutk.IOTC.Packet;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;

import java.io.Serializable;

public class sIrKeyMultiParaSTRU implements Serializable,Comparable<sIrKeyMultiParaSTRU> {
	
	/**
	 * Set only by the byte-array constructor; compareTo does not use it.
	 */
	public int sortid;
	/**
	 * Reads record offsets 0, 1 and 4..7, and the name from bytes 12..43, so data needs at least
	 * 44 bytes (mDataSize). Java bytes are signed, so any byte above 127 becomes a negative int
	 * here.
	 */
	public sIrKeyMultiParaSTRU(byte[]data , int sortid) {
		super();
		this.sortid = sortid;
		this.tabIndex 		= 	data[0];
		this.keyCode 		=	data[1];
		this.bAirMode 		= 	data[4];
		this.bAirTemperature= 	data[5];
		this.bAirWindSpeed 	=	data[6];
		this.bAirTimer 		=	data[7];
		// The name is always taken as a full 32-byte slice and converted by StringUtils.
		byte[] bykeyName = new byte[32];
		System.arraycopy(data, 12, bykeyName, 0, 32);
		this.keyName = StringUtils.getStringFromByte(bykeyName);
		
		LogHelper.d(" 红外按键附属表： keyName："+keyName
		+"    tabIndex："+tabIndex
		+"    keyCode："+keyCode
		+"    bAirMode："+bAirMode
		+"    bAirTemperature："+bAirTemperature
		+"    bAirWindSpeed："+bAirWindSpeed
		+"    bAirTimer："+bAirTimer);
	}
	public int tabIndex; //红外按键对照表的索引号
	public int keyCode;//红外按键编码
	public int bAirMode;//空调模式
	public int bAirTemperature;
	public int bAirWindSpeed;
	public int bAirTimer;//空调定时时间
	public String keyName;//按键名称
	/**
	 * Size of one record as read by the byte-array constructor; parseContent adds 4 bytes for the
	 * count prefix.
	 */
	public final static int mDataSize = 44;
	
	public sIrKeyMultiParaSTRU(int tabIndex, int keyCode, int bAirMode,
			int bAirTemperature, int bAirWindSpeed, int bAirTimer,
			String keyName) {
		super();
		this.sortid = sortid;
		this.tabIndex = tabIndex;
		this.keyCode = keyCode;
		this.bAirMode = bAirMode;
		this.bAirTemperature = bAirTemperature;
		this.bAirWindSpeed = bAirWindSpeed;
		this.bAirTimer = bAirTimer;
		this.keyName = keyName;
		
		LogHelper.d(" 红外按键附属表： keyName："+keyName
				+"    tabIndex："+tabIndex
				+"    keyCode："+keyCode
				+"    bAirMode："+bAirMode
				+"    bAirTemperature："+bAirTemperature
				+"    bAirWindSpeed："+bAirWindSpeed
				+"    bAirTimer："+bAirTimer);
	}

	/*
	 * Layout: 4-byte count, tabIndex and keyCode at 4..5,
	 * air mode/temperature/wind speed/timer at 8..11, 32-byte key name at 16.
	 */
	public byte[] parseContent(int count) {
		// 48 bytes long. Every byte not written below stays 0, including offsets 6..7, 12..15 and
		// any unused tail of the name.
		byte[]content = new byte[mDataSize+4];
		System.arraycopy(Packet.intToByteArray_Little(count), 0, content, 0, 4);
		
		// Masking keeps only the low 8 bits, so a value of 300 is sent as 44.
		content[4] = (byte)(tabIndex & 0xFF);
		content[5] = (byte)(keyCode & 0xFF);
		content[8] = (byte)(bAirMode & 0xFF);
		content[9] = (byte)(bAirTemperature & 0xFF);
		content[10] = (byte)(bAirWindSpeed & 0xFF);
		content[11] = (byte)(bAirTimer & 0xFF);
		
		// Names shorter than 32 encoded bytes are copied as they are and the rest is zero-padded;
		// longer names are cut at 32 bytes. getBytes uses the platform default charset.
		if(keyName.getBytes().length <32)
			System.arraycopy(keyName.getBytes(), 0, content, 16,keyName.getBytes().length);
		else
			System.arraycopy(keyName.getBytes(), 0, content, 16,32);
		
		LogHelper.d("构造发送数据 红外按键附属表： keyName："+keyName
		+"    tabIndex："+tabIndex
		+"    keyCode："+keyCode
		+"    bAirMode："+bAirMode
		+"    bAirTemperature："+bAirTemperature
		+"    bAirWindSpeed："+bAirWindSpeed
		+"    bAirTimer："+bAirTimer);
		
		return content;
	}
	
	/*
	 * Override the compareTo method
	 */
	@Override
	public int compareTo(sIrKeyMultiParaSTRU info) {
		// Orders by keyCode in ascending order; equal codes return 0.
		if(this.keyCode <= info.keyCode)
		{
			// Example: keyCode 5 against 9 returns -1, 9 against 5 falls through to the final
			// return of 1, and 7 against 7 returns 0. tabIndex, keyName and sortid play no part in
			// the order.
			if(this.keyCode < info.keyCode)
				return -1;
			else
				return 0;
		}
		return 1; 
	}
}
