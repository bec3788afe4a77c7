package com.sylato.calvanix.bean;

import java.io.Serializable;

/**
 * @ClassName: FingerprintLockPushEvent
 */
public class FingerprintLockPushEvent implements Serializable,Comparable<FingerprintLockPushEvent>{
	
	/**
	 * Field order follows the event's fields: sensor index, sensor type, main event, sub event,
	 * user type, user id, then cbak.
	 */
	String uid = "";
	byte csensorIndex;
	byte csensorType;
	byte cmainEvent;
	byte csubEvent;
	byte cuserType;
	short wuserID;
	byte cbak;
	long eventTime;
	String cLockUserName = "";
	String lockPassword = "";
	
	/**
	 * @return the lockPassword
	 */
	public String getLockPassword() {
		return lockPassword;
	}
	/**
	 * @param lockPassword the lockPassword to set
	 */
	public void setLockPassword(String lockPassword) {
		this.lockPassword = lockPassword;
	}
	/**
	 * @return the eventTime
	 */
	public long getEventTime() {
		return eventTime;
	}
	/**
	 * @param eventTime the eventTime to set
	 */
	public void setEventTime(long eventTime) {
		this.eventTime = eventTime;
	}
	/**
	 * @return the cLockUserName
	 */
	public String getcLockUserName() {
		return cLockUserName;
	}
	/**
	 * @param cLockUserName the cLockUserName to set
	 */
	public void setcLockUserName(String cLockUserName) {
		this.cLockUserName = cLockUserName;
	}
	/**
	 * Returns the stored array itself, not a copy.
	 */
	public byte[] getReceiveData() {
		return receiveData;
	}
	/**
	 * Replaces the array reference. The new array does not have to be 8 bytes long.
	 */
	public void setReceiveData(byte[] receiveData) {
		this.receiveData = receiveData;
	}
	/**
	 * Default buffer of 8 bytes.
	 */
	byte[] receiveData = new byte[8];
	/**
	 * @return the uid
	 */
	public String getUid() {
		return uid;
	}
	/**
	 * @param uid the uid to set
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}
	/**
	 * @return the csensorIndex
	 */
	public byte getCsensorIndex() {
		return csensorIndex;
	}
	/**
	 * @param csensorIndex the csensorIndex to set
	 */
	public void setCsensorIndex(byte csensorIndex) {
		this.csensorIndex = csensorIndex;
	}
	/**
	 * @return the csensorType
	 */
	public byte getCsensorType() {
		return csensorType;
	}
	/**
	 * @param csensorType the csensorType to set
	 */
	public void setCsensorType(byte csensorType) {
		this.csensorType = csensorType;
	}
	/**
	 * @return the cmainEvent
	 */
	public byte getCmainEvent() {
		return cmainEvent;
	}
	/**
	 * @param cmainEvent the cmainEvent to set
	 */
	public void setCmainEvent(byte cmainEvent) {
		this.cmainEvent = cmainEvent;
	}
	/**
	 * @return the csubEvent
	 */
	public byte getCsubEvent() {
		return csubEvent;
	}
	/**
	 * @param csubEvent the csubEvent to set
	 */
	public void setCsubEvent(byte csubEvent) {
		this.csubEvent = csubEvent;
	}
	/**
	 * @return the cuserType
	 */
	public byte getCuserType() {
		return cuserType;
	}
	/**
	 * @param cuserType the cuserType to set
	 */
	public void setCuserType(byte cuserType) {
		this.cuserType = cuserType;
	}
	/**
	 * @return the wuserID
	 */
	public short getWuserID() {
		return wuserID;
	}
	/**
	 * @param wuserID the wuserID to set
	 */
	public void setWuserID(short wuserID) {
		this.wuserID = wuserID;
	}
	/**
	 * @return the cbak
	 */
	public byte getCbak() {
		return cbak;
	}
	/**
	 * @param cbak the cbak to set
	 */
	public void setCbak(byte cbak) {
		this.cbak = cbak;
	}
	
	/**
	 * Builds a one-line summary for logging. lockPassword, uid and receiveData are not included.
	 */
	public String getLogString(){
		String logString = "";
		logString  = "csensorIndex:"+csensorIndex+";csensorType:"+csensorType+";cmainEvent:"+cmainEvent+";csubEvent:"+csubEvent+";"+"wuserID"+wuserID+";cuserType:"+cuserType+";"+"eventTime:"
				+eventTime+";"+"cLockUserName:"+cLockUserName;
		return logString;
	}
	// newest events first
	@Override
	public int compareTo(FingerprintLockPushEvent another) {
		// A later eventTime gives a positive distance and returns -1, which puts it first.
		long distance = this.eventTime - another.eventTime; 
		if(distance > 0){
			return -1;
		}else if(distance < 0){
			return 1;
		}
		return 0;
	}
	
}
