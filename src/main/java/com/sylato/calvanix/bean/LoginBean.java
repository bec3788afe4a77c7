/*
 * Holds one login-log entry parsed from a split text record, together with its formatted local
 * time string; the setters let callers fill or adjust entries built with the empty constructor.
 */
package com.sylato.calvanix.bean;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.sylato.calvanix.util.LogHelper;

public class LoginBean {

	/**登陆日志用户名**/
	String logName = "";
	/**登陆时间**/
	long logTime =0;
	/**索引**/
	int keyIndex =0;
	/**使能**/
	int bEnable = 0;
	/** 登录类型**/
	int loginType = 0;
	/**登陆设备MAC**/
	String logMac = "";
	/**登陆设备名称**/
	String logDeviceName = "";
	/**登陆时间String**/	
	String logTimeString = "";
	
	
	
	public LoginBean() {
		super();
	}

	/**
	 * Accepts 5 fields (hex time in seconds, decimal login type, user name, MAC, device name) or 4
	 * fields without the device name; any other length keeps the defaults, so logTime stays 0. A
	 * malformed time or type throws NumberFormatException; for example "3C" reads as 60 seconds.
	 */
	public LoginBean(String[] strs) {
		if(strs.length == 5){
			logTime = Long.parseLong(strs[0],16);
			loginType = Integer.parseInt(strs[1]);
			logName  = strs[2];
			logMac = strs[3];
			logDeviceName = strs[4];
		}else if(strs.length == 4){
			logTime = Long.parseLong(strs[0],16);
			loginType = Integer.parseInt(strs[1]);
			logName  = strs[2];
			logMac = strs[3];
		}
		// Seconds are scaled to milliseconds before formatting, so 60 becomes 60000.
		logTimeString =AVIOCTRLDEFs.STimeDay.getLocalTime(logTime*1000);
		
		LogHelper.d(getClass().getSimpleName(),"   logTime ="+logTime 
				+"  Time "+AVIOCTRLDEFs.STimeDay.getLocalTime(logTime*1000) +"   logName ="+logName+"   logMac ="+logMac
				+"  loginType ="+loginType+"   logDeviceName ="+logDeviceName);
		
	}

	/**
	 * Neither bEnable nor keyIndex is filled by the array constructor; they stay 0 unless their
	 * setters are called.
	 */
	public int getbEnable() {
		return bEnable;
	}

	public void setbEnable(int bEnable) {
		this.bEnable = bEnable;
	}

	public String getLogTimeString() {
		return logTimeString;
	}

	public void setLogTimeString(String logTimeString) {
		this.logTimeString = logTimeString;
	}

	public String getLogName() {
		return logName;
	}

	public void setLogName(String logName) {
		this.logName = logName;
	}

	public long getLogTime() {
		return logTime;
	}

	public void setLogTime(long logTime) {
		this.logTime = logTime;
	}
	
	
	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public String getLogMac() {
		return logMac;
	}

	public void setLogMac(String logMac) {
		this.logMac = logMac;
	}

	public String getLogDeviceName() {
		return logDeviceName;
	}

	public void setLogDeviceName(String logDeviceName) {
		this.logDeviceName = logDeviceName;
	}

	public int getKeyIndex() {
		return keyIndex;
	}

	public void setKeyIndex(int keyIndex) {
		this.keyIndex = keyIndex;
	}

	
	
}
