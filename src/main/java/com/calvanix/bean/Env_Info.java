/*
 * Decodes one fixed-layout sensor record into names, indices, a type byte and a type-dependent
 * reading, then renders that reading as localized text. The constructor fills the fields from the
 * byte array, and each text or array method branches on bSensorType over the same three cases
 * (0x09 gas state, 0x07 temperature/humidity/illumination, 0x08 gas ppm). A new sensor type must
 * therefore be added to every branch. Other types leave the readings at zero.
 */
package com.calvanix.bean;

import android.content.Context;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.sylato.calvanix.R;
import com.sylato.calvanix.util.LogHelper;
import com.tutk.IOTC.Packet;
import com.sylato.calvanix.util.StringUtils;

import java.io.Serializable;

public class Env_Info implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final boolean isLog = false;


    /**
     * Raw 32-byte name from record bytes 0–31, turned into text only when a message is built.
     */
    byte[] cSensorName;
	byte bSensorIndex;
	byte bDefenceAreaIndex;
	byte[] cDefeneAreaName;
	byte bSensorType;
	byte bSensorState;


	/*燃气传感器*/
	public byte bGasState;
	/**
	 * Raw little-endian value from bytes 68–69 for type 0x08, printed as ppm without scaling.
	 */
	public short wGasPpmVal;

	/*环境传感器*/
	public short fTemperature;//摄氏度
	/**
	 * Temperature and humidity arrive in hundredths: a raw humidity of 4520 is shown as 45.2%.
	 */
	public short fHumidity;
	public short fIllumination;
	/**
	 * Record length in bytes: two 32-byte names, index, area index and type at 64–66, byte 67
	 * skipped, then payload from 68.
	 */
	public static final int Size = 76;

	/**
	 * msg must hold at least 67 bytes, plus the payload bytes its type reads, or the copies and
	 * reads throw ArrayIndexOutOfBoundsException.
	 */
	public Env_Info(byte[] msg){

		cSensorName = new byte[32];
		cDefeneAreaName = new byte[32];
		System.arraycopy(msg, 0, cSensorName, 0, 32);
		System.arraycopy(msg, 32, cDefeneAreaName, 0, 32);
		bSensorIndex = msg[64];
		bSensorType = msg[64+2];
		bDefenceAreaIndex = msg[64+1];
	    if(bSensorType == 0x09)// 燃气监测
	    {
	    	bGasState = msg[64+4];
	    }
		else if(bSensorType == 0x07)// 环境监测
	    {
			// Three consecutive little-endian shorts at 68, 70 and 72; bytes 0x2E 0x09 at 68 give
			// 0x092E = 2350.
			fTemperature = Packet.byteArrayToShort_Little(msg, 64+4);
			fHumidity = Packet.byteArrayToShort_Little(msg, 64+6);
			fIllumination = Packet.byteArrayToShort_Little(msg, 64+8);
	    }
		else if(bSensorType == 0x08)// 可燃气体
	    {
	    	wGasPpmVal = Packet.byteArrayToShort_Little(msg, 64+4);
	    }

		LogHelper.d(this.getClass().getSimpleName(),"字节构造环境信息：AlarmLogInfo name:   bSensorIndex ="+bSensorIndex+"  cSensorName1 = "+StringUtils.getStringFromByte(cSensorName)+"  cDefeneAreaName = "+StringUtils.getStringFromByte(cDefeneAreaName)+"  bSensorType = "+bSensorType+"  wGasPpmVal = "+wGasPpmVal+"  bGasState = "+bGasState +"  fTemperature = "+fTemperature+"  fHumidity = "+fHumidity+"  fIllumination = "+fIllumination);

	}

	public byte getbSensorIndex() {
		return bSensorIndex;
	}

	public void setbSensorIndex(byte bSensorIndex) {
		this.bSensorIndex = bSensorIndex;
	}

	public byte getbSensorType() {
		return bSensorType;
	}

	public void setbSensorType(byte bSensorType) {
		this.bSensorType = bSensorType;
	}

	public byte getbSensorState() {
		return bSensorState;
	}

	public void setbSensorState(byte bSensorState) {
		this.bSensorState = bSensorState;
	}

	public byte getbDefenceAreaIndex() {
		return bDefenceAreaIndex;
	}

	public void setbDefenceAreaIndex(byte bDefenceAreaIndex) {
		this.bDefenceAreaIndex = bDefenceAreaIndex;
	}


	public byte[] getcSensorName() {
		return cSensorName;
	}
	public void setcSensorName(byte[] cSensorName) {
		this.cSensorName = cSensorName;
	}	

	public byte[] getcDefeneAreaName() {
		return cDefeneAreaName;
	}

	public void setcDefeneAreaName(byte[] cDefeneAreaName) {
		this.cDefeneAreaName = cDefeneAreaName;
	}


	public static int getSize() {
		return Size;
	}


	public static boolean isIslog() {
		return isLog;
	}


	/**
	 * Returns the area name, the sensor name and then the reading text; a null context gives an
	 * empty string, names included.
	 */
	public String getMessage(Context context) {
		String rest = "";
		if(context == null)
			return "";
	    if(bSensorType == 0x09)// 燃气监测
	    {
	    	rest = context.getString(R.string.SENSOR_TYPE_HARMFUL_GAS_STATE)+":"+AVIOCTRLDEFs.DeviceType.getDeviceGasState((byte)(bGasState&0xff));
	    }
		else if(bSensorType == 0x07)// 环境监测
	    {
	    	// Dividing by 100d yields a double, so a raw 2350 prints as 23.5℃; illumination
	    	// divided by 1 stays the raw integer.
	    	rest = "   "+context.getString(R.string.tx_message_tempture)+":"+(fTemperature/100d)+"℃   "+context.getString(R.string.tx_message_hum)+":" +fHumidity/100d+
                     "%   "+context.getString(R.string.tx_message_light)+":"+ fIllumination/1 +"LX";
	    }
		else if(bSensorType == 0x08)// 可燃气体
	    {
	    	rest = context.getString(R.string.SENSOR_TYPE_COMBUSRIBLE_GAS)+":"+wGasPpmVal+"ppm ";
	    }
		
		
		return StringUtils.getStringFromByte(cDefeneAreaName)+"  "+StringUtils.getStringFromByte(cSensorName)+"   "+rest;
	}

	public String getMessageNoRoom(Context context) {
		String rest = "";
		if(context == null)
			return "";
	    if(bSensorType == 0x09)// 燃气监测
	    {
	    	rest = context.getString(R.string.SENSOR_TYPE_HARMFUL_GAS_STATE)+":"+AVIOCTRLDEFs.DeviceType.getDeviceGasState((byte)(bGasState&0xff));
	    }
		else if(bSensorType == 0x07)// 环境监测
	    {
	    	rest = context.getString(R.string.tx_message_tempture)+":"+(fTemperature/100d)+"℃   "+context.getString(R.string.tx_message_hum)+":" +fHumidity/100d+
                     "%   "+context.getString(R.string.tx_message_light)+":"+ fIllumination/1 +"LX";
	    }
		else if(bSensorType == 0x08)// 可燃气体
	    {
	    	rest = context.getString(R.string.SENSOR_TYPE_COMBUSRIBLE_GAS)+":"+wGasPpmVal+"ppm ";
	    }
		
		
		return rest;
	}
	
	
	/**
	 * Unknown types and a null context both give an empty string.
	 */
	public String getTypeName(Context context) {
		String typename = "";
		if(context == null)
			return "";
	    if(bSensorType == 0x09)// 燃气监测
	    {
	    	typename = context.getString(R.string.SENSOR_TYPE_HARMFUL_GAS);
	    }
		else if(bSensorType == 0x07)// 环境监测
	    {
	    	typename = context.getString(R.string.SENSOR_TYPE_ENV_QUALITY);
	    }
		else if(bSensorType == 0x08)// 可燃气体
	    {
	    	typename = context.getString(R.string.SENSOR_TYPE_COMBUSRIBLE_GAS);
	    }
		
		return typename;
	}

	/**
	 * Returns raw, unscaled readings (one element for gas types, three for environment) or null
	 * for any other type, so callers must check for null.
	 */
	public short[] getEnvState() {
		
		short[] msg = null;
		if(bSensorType == 0x09) {
			msg = new short[1];
			// Widening the signed byte sign-extends, so a state byte of 0x80 or above becomes a
			// negative short.
			msg[0] = (short)bGasState;
		}else if(bSensorType == 0x07) {
			msg = new short[3];
			msg[0] = fTemperature;
			msg[1] = fHumidity;
			msg[2] = fIllumination;
		}else if(bSensorType == 0x08) {
			msg = new short[1];
			msg[0] = wGasPpmVal;
		}
		
		return msg;
	}

	
	/**
	 * Gas types only: type 0x07 and unknown types yield an empty string.
	 */
	public String getMessageSignl(Context context) {
		String rest = "";
		if(context == null)
			return "";
	    if(bSensorType == 0x09)// 燃气监测
	    {
	    	rest = context.getString(R.string.SENSOR_TYPE_HARMFUL_GAS_STATE)+":"+AVIOCTRLDEFs.DeviceType.getDeviceGasState((byte)(bGasState&0xff));
	    }
		else if(bSensorType == 0x08)// 可燃气体
	    {
	    	rest = context.getString(R.string.SENSOR_TYPE_COMBUSRIBLE_GAS)+":"+wGasPpmVal+"ppm   ";
	    }
		
		
		return rest;
	}
	
	
	
}
