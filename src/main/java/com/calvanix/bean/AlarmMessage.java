/*
 * Holds one alarm record (source uid, time, area, sensor, event and device codes, free text) as a
 * Serializable value and turns it into a single display line. alarmEventText builds that line from
 * the record's fields and from string resources looked up through the CalvaNixApplication
 * instance, so that application object must exist when it is called. The event code that picks the
 * wording is senaroEventType, which the constructors that take an event type copy from eventtype.
 * After construction, each setter changes only its own field.
 */
package com.calvanix.bean;

import android.content.Context;

import com.CalvaNixApplication;
import com.sylato.calvanix.R;

import java.io.Serializable;

/**
 * 类描述:报警信息
 */
public class AlarmMessage implements Serializable {
	public String  uid;
	public int eventtype;					//  报警类型
	public int eventNotification;
	public String alarmTime;				//  报警时间
	public String alarmarea = null;				//  报警地址
	public String alarmsensor = null;				//  报警器具
	/**
	 * Selects the wording in alarmEventText. The constructors set it equal to eventtype, but
	 * setEventtype does not touch it, so after a setEventtype call the text still follows the old
	 * code unless setSenaroEventType is also called.
	 */
	public int senaroEventType;
	public int alarmdevicetype;
  /**
   * Fallback text that alarmEventText returns as-is for any event code outside 0-45. Only the
   * constructors taking an alarminfo argument fill it; the first constructor leaves it null.
   */
  public String alarminfo;
  public  AlarmMessage(String uid, String alarmTime, int eventNotification,
	String alarmarea, String alarmsensor, int eventtype, int alarmdevicetype) {
    this.uid = uid;
    this.alarmTime = alarmTime;
    this.eventNotification = eventNotification;
    this.alarmarea = alarmarea;
    this.eventtype = eventtype;
    this.senaroEventType = eventtype;
    this.alarmsensor = alarmsensor;
    this.alarmdevicetype = alarmdevicetype;
   }


	/**
	 * Leaves eventtype and senaroEventType at 0, so alarmEventText for such a record takes case 0
	 * (temperature wording with the first Env_name entry) rather than returning alarminfo.
	 */
	public AlarmMessage(String alarminfo, String uid, String alarmTime) {
		super();
		this.alarminfo = alarminfo;
		this.uid = uid;
		this.alarmTime = alarmTime;
	}

	public AlarmMessage(String alarminfo, String uid, String alarmTime, int eventNotification) {
		super();
		this.alarminfo = alarminfo;
		this.uid = uid;
		this.alarmTime = alarmTime;
		this.eventNotification = eventNotification;
	}

	public AlarmMessage(String alarminfo, String uid, String alarmTime, int eventNotification,String alarmarea, String alarmsensor, int eventtype, int alarmdevicetype) {
		super();
		this.alarminfo = alarminfo;
		this.uid = uid;
		this.alarmTime = alarmTime;
		this.eventNotification = eventNotification;
		this.alarmarea = alarmarea;
		this.eventtype = eventtype;
		this.senaroEventType = eventtype;
		this.alarmsensor = alarmsensor;
		this.alarmdevicetype = alarmdevicetype;
	}

	public String getAlarminfo() {
		return alarminfo;
	}

	public void setAlarminfo(String alarminfo) {
		this.alarminfo = alarminfo;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}

	public int getEventNotification() {
		return eventNotification;
	}

	public void setEventNotification(int eventNotification) {
		this.eventNotification = eventNotification;
	}

	public String getAlarmarea() {
		return alarmarea;
	}

	public void setAlarmarea(String alarmarea) {
		this.alarmarea = alarmarea;
	}

	public int getEventtype() {
		return eventtype;
	}

	public void setEventtype(int eventtype) {
		this.eventtype = eventtype;
	}

	public String getAlarmsensor() {
		return alarmsensor;
	}

	public void setAlarmsensor(String alarmsensor) {
		this.alarmsensor = alarmsensor;
	}

	public int getSenaroEventType() {
		return senaroEventType;
	}

	public void setSenaroEventType(int senaroEventType) {
		this.senaroEventType = senaroEventType;
	}

	public String alarmEventText()
	{
		Context context = CalvaNixApplication.getInstance();
		// Keeps alarmTime from index 11 to the end, so a value shorter than 11 characters throws
		// StringIndexOutOfBoundsException and a null value throws NullPointerException. A null
		// alarmarea or alarmsensor is concatenated as the text "null".
		String alarmEventText_start = "\t\t" + alarmTime.substring(11, alarmTime.length()) + "\t\t" + alarmarea + " : "+  alarmsensor + "\t";
		// Loaded on every call, even when the default case ignores it. Cases 0-37 index it by the
		// event code itself, so Env_name must hold at least 38 entries or those cases throw
		// ArrayIndexOutOfBoundsException.
		String ENV_tpye[] = context.getResources().getStringArray(R.array.Env_name);

		// Codes 0-15 append the temperature label, 16-26 the humidity label and 27-37 the
		// light-intensity label, each followed by Env_name[code]; for example, code 17 gives the
		// prefix plus the humidity label plus Env_name[17]. Codes 38-45 append one fixed message
		// with no array entry, and 38 and 39 share the same message.
		switch (senaroEventType) {
			//温度传感器
			case 0: return alarmEventText_start += getString(R.string.env_temperature)+ ENV_tpye[0];
			case 1: return alarmEventText_start += getString(R.string.env_temperature)+ ENV_tpye[1];
			case 2: return alarmEventText_start += getString(R.string.env_temperature)+ ENV_tpye[2];
			case 3: return alarmEventText_start += getString(R.string.env_temperature)+ ENV_tpye[3];
			case 4: return alarmEventText_start += getString(R.string.env_temperature)+ ENV_tpye[4];
			case 5: return alarmEventText_start += getString(R.string.env_temperature)+ ENV_tpye[5];
			case 6: return alarmEventText_start += getString(R.string.env_temperature)+ ENV_tpye[6];
			case 7: return alarmEventText_start += getString(R.string.env_temperature)+ ENV_tpye[7];
			case 8: return alarmEventText_start += getString(R.string.env_temperature)+ ENV_tpye[8];
			case 9: return alarmEventText_start += getString(R.string.env_temperature)+ ENV_tpye[9];
			case 10: return alarmEventText_start += getString(R.string.env_temperature)+ ENV_tpye[10];
			case 11: return alarmEventText_start += getString(R.string.env_temperature)+ ENV_tpye[11];
			case 12: return alarmEventText_start += getString(R.string.env_temperature)+ ENV_tpye[12];
			case 13: return alarmEventText_start += getString(R.string.env_temperature)+ ENV_tpye[13];
			case 14: return alarmEventText_start += getString(R.string.env_temperature)+ ENV_tpye[14];
			case 15: return alarmEventText_start += getString(R.string.env_temperature)+ ENV_tpye[15];
			//湿度
			case 16: return alarmEventText_start += getString(R.string.env_humidity)+ ENV_tpye[16];
			case 17: return alarmEventText_start += getString(R.string.env_humidity) + ENV_tpye[17];
			case 18: return alarmEventText_start += getString(R.string.env_humidity)+ ENV_tpye[18];
			case 19: return alarmEventText_start += getString(R.string.env_humidity)+ ENV_tpye[19];
			case 20: return alarmEventText_start += getString(R.string.env_humidity)+ ENV_tpye[20];
			case 21: return alarmEventText_start += getString(R.string.env_humidity)+ ENV_tpye[21];
			case 22: return alarmEventText_start += getString(R.string.env_humidity)+ ENV_tpye[22];
			case 23: return alarmEventText_start += getString(R.string.env_humidity)+ ENV_tpye[23];
			case 24: return alarmEventText_start += getString(R.string.env_humidity)+ ENV_tpye[24];
			case 25: return alarmEventText_start += getString(R.string.env_humidity)+ ENV_tpye[25];
			case 26: return alarmEventText_start += getString(R.string.env_humidity)+ ENV_tpye[26];
			//光照
			case 27: return alarmEventText_start += getString(R.string.env_light_intensity) + ENV_tpye[27];
			case 28: return alarmEventText_start += getString(R.string.env_light_intensity)+ ENV_tpye[28];
			case 29: return alarmEventText_start += getString(R.string.env_light_intensity)+ ENV_tpye[29];
			case 30: return alarmEventText_start += getString(R.string.env_light_intensity)+ ENV_tpye[30];
			case 31: return alarmEventText_start += getString(R.string.env_light_intensity)+ ENV_tpye[31];
			case 32: return alarmEventText_start += getString(R.string.env_light_intensity)+ ENV_tpye[32];
			case 33: return alarmEventText_start += getString(R.string.env_light_intensity)+ ENV_tpye[33];
			case 34: return alarmEventText_start += getString(R.string.env_light_intensity)+ ENV_tpye[34];
			case 35: return alarmEventText_start += getString(R.string.env_light_intensity)+ ENV_tpye[35];
			case 36: return alarmEventText_start += getString(R.string.env_light_intensity)+ ENV_tpye[36];
			case 37: return alarmEventText_start += getString(R.string.env_light_intensity)+ ENV_tpye[37];

			case 38:
			case 39: return alarmEventText_start += getString(R.string.alarm_be_call);
			case 40: return alarmEventText_start += getString(R.string.alarm_be_cancel);
			case 41:  return alarmEventText_start += getString(R.string.alarm_be_open);
			case 42:  return alarmEventText_start += getString(R.string.alarm_be_close);
			case 43: return alarmEventText_start += getString(R.string.motion_detection);
			case 44: return alarmEventText_start += getString(R.string.alarm_be_touch);
			case 45:return alarmEventText_start += getString(R.string.alarm_be_lowbattery);
			// Any other code drops the time/area/sensor prefix entirely and returns alarminfo
			// alone, which may be null.
			default: return alarmEventText_start=alarminfo;
		}
	}
	/**
	 * Resolves a string resource through the application singleton rather than through a Context
	 * passed in by the caller.
	 */
	private String getString(int string) {
		return CalvaNixApplication.getInstance().getString(string);
	}
}
