/*
 * Decodes one alarm log entry from a device byte record and turns it into display strings. The
 * byte constructor reads fixed offsets: sensor index, type, state and picture index in bytes 0 to
 * 3, the alarm time from offset 4, a 32-byte sensor name at 8, and at offset 40 either one byte
 * for the triggering sensor type (types 30 and 31) or a 32-byte area name. The three description
 * methods share one branch on sensor type and differ in the time format and in whether the area
 * name appears. getDescription formats through formatDateTime and the other two through
 * formatTime, which show alarmTime (in seconds) in the default time zone.
 */
package com.calvanix.bean;

import com.CalvaNixApplication;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.sylato.calvanix.R;
import com.sylato.calvanix.util.LogHelper;
import com.tutk.IOTC.Packet;
import com.sylato.calvanix.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class AlarmLogInfo {
	int logIndex = -1;
	byte sensorIndex;// 传感器序号
	byte sensorType; // 传感器类型
	byte pictureIndex;
	byte sensorState; // 传感器状态
	
	int alarmTime;
	byte[] sensorName = new byte[32]; // 传感器名称
	byte[] areaName = new byte[32];   // 安防区名称
	
	byte actSensorType; // 触发联动报警的传感器类型
	int listIndex   ;

	
	public AlarmLogInfo(int listIndex) {

		this.listIndex = listIndex;

	}



	/**
	 * The record must hold at least 72 bytes for ordinary sensor types and 41 for types 30 and 31,
	 * or the index reads and System.arraycopy throw. For types 30 and 31 areaName stays all zero
	 * bytes and actSensorType is filled; for the rest actSensorType stays 0.
	 */
	public AlarmLogInfo(byte[] data) {
		sensorIndex = data[0];// 传感器序号
		sensorType = data[1]; // 传感器类型
		sensorState = data[2]; // 传感器状态
		pictureIndex = data[3];
		alarmTime = Packet.byteArrayToInt_Little(data, 4);
		System.arraycopy(data, 8, sensorName, 0, 32);
		if(sensorType == 30 || sensorType == 31) {
			actSensorType = data[40];
		} else {
			System.arraycopy(data, 40, areaName, 0, 32); // 安防区名称
		}
		LogHelper.d(this.getClass().getSimpleName(), "字节构造报警日志：AlarmLogInfo name:" + "   bSensorIndex ="+(data[0] & 0xff) 
				+ "  cSensorName1 = " 	+ StringUtils.getStringFromByte(sensorName) 
				+ "  cDefeneAreaName = " + StringUtils.getStringFromByte(areaName)
				+ "  bSensorType = " 	+ sensorType 
				+ "   dwAlarmTime = " 	+ alarmTime 
				+ "   bSensorState = " 	+ sensorState 
				+ "  bActSensorType = " 	+ actSensorType);
	}



	public byte getSensorIndex() {
		return sensorIndex;
	}

	public byte getSensorType() {
		return sensorType;
	}

	public byte getSensorState() {
		return sensorState;
	}

	public int getAlarmTime() {
		return alarmTime;
	}

	public String getDateTime(){
		// The cast to long comes before the multiply so large second counts do not overflow int;
		// 2,000,000,000 seconds times 1000 would not fit in an int.
		return formatDateTime((long)alarmTime * 1000);
	}
	public String getTime(){
		return formatTime((long)alarmTime * 1000);
	}

	/**
	 * The calendar's GMT zone does not change the instant; only the formatter's default zone
	 * decides the shown clock time. For example, 3,600,000 ms formats as "01-01 09:00 " under a
	 * Chinese locale with a default zone of UTC+8, and the other pattern adds an AM/PM marker.
	 */
	public String formatDateTime(long time) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		calendar.setTimeInMillis(time);
		SimpleDateFormat df;
		if (!CalvaNixApplication.isChineseLocale())
			df = new SimpleDateFormat("MM-dd HH:mm  a");// 英文短时间显示格式
		else// 中文短时间显示格式
			df = new SimpleDateFormat("MM-dd HH:mm ");
		df.setTimeZone(TimeZone.getDefault());
		return df.format(calendar.getTime());
	}
	
	public String formatTime(long time) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		calendar.setTimeInMillis(time);
		SimpleDateFormat df;
		if (!CalvaNixApplication.isChineseLocale())
			df = new SimpleDateFormat("HH:mm  a");// 英文短时间显示格式
		else// 中文短时间显示格式
			df = new SimpleDateFormat("HH:mm ");
		df.setTimeZone(TimeZone.getDefault());
		return df.format(calendar.getTime());
	}

	/**
	 * The array is stored as given, not copied, so later changes by the caller show up in the
	 * descriptions.
	 */
	public void setAreaName(byte[] areaName) {
		this.areaName = areaName;
	}



	/**
	 * Types 21 and 23 show the device-type name in place of the sensor name. Types 31 and 30 show
	 * the tx_chain_scenes or tx_time_scenes string, a hyphen, the sensor name and then the
	 * alarm_be_touch string. Any other type shows the area name and then the sensor name.
	 */
	public String getDescription() {
		if(sensorType == 23 ||
				sensorType == 21){
			return getDateTime() + "  " + 
					StringUtils.getStringFromByte(areaName) + "  " +
					AVIOCTRLDEFs.DeviceType.getDeviceName(sensorType);
		}else if(sensorType == 31){
			return getDateTime() + "  " + getLocalizedString(R.string.tx_chain_scenes) + 
					"-" + StringUtils.getStringFromByte(sensorName) + "  " + getLocalizedString(R.string.alarm_be_touch);
		}else if(sensorType == 30){
			return getDateTime() + "  " + getLocalizedString(R.string.tx_time_scenes) + 
					"-" + StringUtils.getStringFromByte(sensorName) + "  " + getLocalizedString(R.string.alarm_be_touch);
		}else{
			return getDateTime() + "  " + 
					StringUtils.getStringFromByte(areaName) + "  " +
					StringUtils.getStringFromByte(sensorName);
		}
	}
	
	/**
	 * Same cases as getDescription, but with only hour and minute from getTime.
	 */
	public String getTimeDescription() {
		if(sensorType == 23 ||
				sensorType == 21){
			return getTime() + "  " + 
					StringUtils.getStringFromByte(areaName) + "  " +
					AVIOCTRLDEFs.DeviceType.getDeviceName(sensorType);
		}else if(sensorType == 31){
			return getTime() + "  " + getLocalizedString(R.string.tx_chain_scenes) + 
					"-" + StringUtils.getStringFromByte(sensorName) + "  " + getLocalizedString(R.string.alarm_be_touch);
		}else if(sensorType == 30){
			return getTime() + "  " + getLocalizedString(R.string.tx_time_scenes) + 
					"-" + StringUtils.getStringFromByte(sensorName) + "  " + getLocalizedString(R.string.alarm_be_touch);
		}else{
			return getTime() + "  " + 
					StringUtils.getStringFromByte(areaName) + "  " +
					StringUtils.getStringFromByte(sensorName);
		}
	}
	
	/**
	 * Like getTimeDescription without the area name, so types 21 and 23 show only the time and
	 * device-type name.
	 */
	public String getBriefDescription() {
		if(sensorType == 23 ||
				sensorType == 21){
			return getTime() + "  " + 
					AVIOCTRLDEFs.DeviceType.getDeviceName(sensorType);
		}else if(sensorType == 31){
			return getTime() + "  " + getLocalizedString(R.string.tx_chain_scenes) + 
					"-" + StringUtils.getStringFromByte(sensorName) + "  " + getLocalizedString(R.string.alarm_be_touch);
		}else if(sensorType == 30){
			return getTime() + "  " + getLocalizedString(R.string.tx_time_scenes) + 
					"-" + StringUtils.getStringFromByte(sensorName) + "  " + getLocalizedString(R.string.alarm_be_touch);
		}else{
			return getTime() + "  " + 
					StringUtils.getStringFromByte(sensorName);
		}
	}
	

	/**
	 * Reads the string through the application singleton, so that instance must exist whenever a
	 * description is built.
	 */
	private String getLocalizedString(int resId){
		return CalvaNixApplication.getInstance().getString(resId);
	}

	public int getListIndex() {
		return listIndex;
	}

	public void setListIndex(int listIndex) {
		this.listIndex = listIndex;
	}
	
	
	

}
