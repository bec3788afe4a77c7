/*
 * Decodes a 40-byte remote-controller record: a five-byte bitmask saying which of 40 keys are
 * learned, then two 16-byte names at offsets 8 and 24, turned into strings once in the
 * constructor. Bytes 5–7 are not read.
 */
package com.calvanix.bean;

import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;

import java.io.Serializable;

public class RemoteControlerKeyInfo implements Serializable{	
	private static final long serialVersionUID = 1L;
	public static int Size = 40;
	
	boolean[] islearn;
	private byte[] cDeviceNamebyteA;
	private byte[] cDeviceNamebyteB;

	String Customname1;
	String Customname2;
	

	public RemoteControlerKeyInfo(byte[] msg)
	{
		islearn = new boolean[Size];
		cDeviceNamebyteA = new byte[16];
		cDeviceNamebyteB = new byte[16];
		LogHelper.d("", "  data0="+(msg[0]&0xff)+"  data1="+(msg[1]&0xff)+"  data2="+msg[2]+"  data3="+msg[3]);
		/*前5个字节按位表示40个键是否已学习*/
		for(int i =0 ;i<5;i++)
		{
			for (int j =0;j<8;j++)
			{
				// Bit j of byte i, lowest bit first, maps to key i*8+j; msg[0] = 0x05 marks keys 0
				// and 2 as learned.
				if (((msg[i]>>>j)&0x1) == 1)
				{
					islearn[i*8+j] = true;
				}
				else
				{
					islearn[i*8+j] = false;
				}
			}
		}
		System.arraycopy(msg, 8, cDeviceNamebyteA, 0, 16);
		System.arraycopy(msg, 8+16, cDeviceNamebyteB, 0, 16);
		
		Customname1 = StringUtils.getStringFromByte(cDeviceNamebyteA);
		Customname2 = StringUtils.getStringFromByte(cDeviceNamebyteB);
	}
	
	public boolean[] getIslearn() {
		return islearn;
	}
	public boolean getIslearnByIndex(int index) {
		// Indices at or past Size give false instead of throwing; callers must pass a non-negative
		// index.
		if(index>=Size)
		{
			return false;
		}
		return islearn[index];
	}
	public void setIslearn(boolean[] islearn) {
		this.islearn = islearn;
	}
	public String getCustomname1() {
		return Customname1;
	}
	public void setCustomname1(String customname1) {
		Customname1 = customname1;
	}
	public String getCustomname2() {
		return Customname2;
	}
	public void setCustomname2(String customname2) {
		Customname2 = customname2;
	}
	
}
