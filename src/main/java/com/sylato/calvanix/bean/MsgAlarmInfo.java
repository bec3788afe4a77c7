/*
 * Describes one alarm message: a display date and text, the raw alarm time used for ordering, a
 * sensor index, a read-state color and an event type code. alarmEventText turns an event code into
 * localized text and records that code in eventType. isEventType then tests eventType against a
 * filter category, so the text should be built (or setEventType called) before filtering. Lists of
 * these objects sort with the largest dwAlarmTime first through compareTo. Strings come from the
 * application instance, which must exist when text is built.
 */
package com.sylato.calvanix.bean;

import com.CalvaNixApplication;
import com.sylato.calvanix.R;

import java.io.Serializable;

public class MsgAlarmInfo implements Serializable,Comparable<MsgAlarmInfo>{
	private static final long serialVersionUID = 1L;

	private String date;

	private String message;

	/**
	 * Raw alarm time, read only by compareTo; no getter exposes it.
	 */
	private int dwAlarmTime;
	
	private int sensorIndex;
	
	/**
	 * Color value for read or unread display; this class only stores it.
	 */
	public int textColorRead;
	
	public int eventType;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setDwAlarmTime(int time){
		this.dwAlarmTime = time;
	}
	
	/**
	 * Builds the text by range. Codes 0–15 add the temperature label, 16–26 the humidity label and
	 * 27–37 the light-intensity label, each followed by entry [type] of the Env_name array, which
	 * therefore needs at least 38 entries. Codes 38 and 39 both give the call text, and 40, 41,
	 * 42, 44 and 45 each give one status string. Any other code, 43 included, returns an empty
	 * string but still sets eventType. Example: type 17 yields the humidity label followed by
	 * Env_name[17].
	 */
	public String alarmEventText(int type){
		String message1 ="";
		eventType = type;		
		String battery[] = CalvaNixApplication.getInstance().getResources().getStringArray(R.array.Env_name);
		switch (type) {
		case 0:
			message1 += getString(R.string.env_temperature)+battery[0];
			break;
		case 1:
			message1 += getString(R.string.env_temperature)+battery[1];
			break;
		case 2:
			message1 += getString(R.string.env_temperature)+battery[2];
			break;
		case 3:
			message1 += getString(R.string.env_temperature)+battery[3];
			break;
		case 4:
			message1 += getString(R.string.env_temperature)+battery[4];
			break;
		case 5:
			message1 += getString(R.string.env_temperature)+battery[5];
			break;
		case 6:
			message1 += getString(R.string.env_temperature)+battery[6];
			break;
		case 7:
			message1 += getString(R.string.env_temperature)+battery[7];
			break;
		case 8:
			message1 += getString(R.string.env_temperature)+battery[8];
			break;
		case 9:
			message1 += getString(R.string.env_temperature)+battery[9];
			break;
		case 10:
			message1 += getString(R.string.env_temperature)+battery[10];
			break;
		case 11:
			message1 += getString(R.string.env_temperature)+battery[11];
			break;
		case 12:
			message1 += getString(R.string.env_temperature)+battery[12];
			break;
		case 13:
			message1 += getString(R.string.env_temperature)+battery[13];
			break;
		case 14:
			message1 += getString(R.string.env_temperature)+battery[14];
			break;
		case 15:
			message1 += getString(R.string.env_temperature)+battery[15];
			break;
		case 16:
			message1 += getString(R.string.env_humidity)+battery[16];
			break;
		case 17:
			message1 += getString(R.string.env_humidity)+battery[17];
			break;
		case 18:
			message1 += getString(R.string.env_humidity)+battery[18];
			break;
		case 19:
			message1 += getString(R.string.env_humidity)+battery[19];
			break;
		case 20:
			message1 += getString(R.string.env_humidity)+battery[20];
			break;
		case 21:
			message1 += getString(R.string.env_humidity)+battery[21];
			break;
		case 22:
			message1 += getString(R.string.env_humidity)+battery[22];
			break;
		case 23:
			message1 += getString(R.string.env_humidity)+battery[23];
			break;
		case 24:
			message1 += getString(R.string.env_humidity)+battery[24];
			break;
		case 25:
			message1 += getString(R.string.env_humidity)+battery[25];
			break;
		case 26:
			message1 += getString(R.string.env_humidity)+battery[26];
			break;
		case 27:
			message1 += getString(R.string.env_light_intensity)+battery[27];
			break;
		case 28:
			message1 += getString(R.string.env_light_intensity)+battery[28];
			break;
		case 29:
			message1 += getString(R.string.env_light_intensity)+battery[29];
			break;
		case 30:
			message1 += getString(R.string.env_light_intensity)+battery[30];
			break;
		case 31:
			message1 += getString(R.string.env_light_intensity)+battery[31];
			break;
		case 32:
			message1 += getString(R.string.env_light_intensity)+battery[32];
			break;
		case 33:
			message1 += getString(R.string.env_light_intensity)+battery[33];
			break;
		case 34:
			message1 += getString(R.string.env_light_intensity)+battery[34];
			break;
		case 35:
			message1 += getString(R.string.env_light_intensity)+battery[35];
			break;
		case 36:
			message1 += getString(R.string.env_light_intensity)+battery[36];
			break;
		case 37:
			message1 += getString(R.string.env_light_intensity)+battery[37];
			break;	
		//门磁门铃
		case 38://门铃
			message1 += getString(R.string.alarm_be_call);
			break;	
		case 39:
			message1 += getString(R.string.alarm_be_call);
			break;	
		case 40:
			message1 += getString(R.string.alarm_be_cancel);
			break;
		case 41://门磁已开 
			message1 += getString(R.string.alarm_be_open);
			break;	
		case 42://门磁已关
			message1 += getString(R.string.alarm_be_close);
			break;
		case 44://篡改
			message1 += getString(R.string.alarm_be_touch);
			break;
		case 45://电量低
			message1 += getString(R.string.alarm_be_lowbattery);
			break;
		}
		return message1;
	}
	
	/**
	 * Filter 1 accepts any event code up to 45, negatives included. Filters 2 and 3 each accept
	 * exactly one fixed code, and any other filter value rejects everything.
	 */
	public boolean isEventType(int type){
		boolean isType = true;		
		if(type == 1){//推送设备级别报警
			if(this.eventType > 45){
				isType = false;
			}
		}else if(type == 2){//分控级别报警
			if(this.eventType != 1193046){
				isType = false;
			}
		}else if(type == 3){
			if(this.eventType != 1193061){
				isType = false;
			}
			
		}else{
			isType = false;
		}
		return isType;
	}
	
	public int getEventType(){
		return eventType;
	}
	
	public void setEventType(int eventType){
		this.eventType = eventType;
	}
	
	/**
	 * Resolves a resource id through the application singleton.
	 */
	private String getString(int resId){
		return CalvaNixApplication.getInstance().getString(resId);
	}
	
	public void getTrigerMessage(int type){
	}

	@Override
	public int compareTo(MsgAlarmInfo another) {
		// A larger dwAlarmTime returns -1 and so sorts first: times 200 and 100 give dx 100 and
		// the result -1, which puts 200 ahead of 100.
		int dx = dwAlarmTime - another.dwAlarmTime;
		if(dx>0){
			return -1;
		}
		
		if((dx<0)){
			return 1;
		}
		return 0;
		
	}
	
	public int getSensorIndex() {
		return sensorIndex;
	}

	public void setSensorIndex(int sensorIndex) {
		this.sensorIndex = sensorIndex;
	}

}
