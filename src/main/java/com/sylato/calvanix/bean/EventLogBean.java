package com.sylato.calvanix.bean;

import java.io.Serializable;

/**
 * @ClassName: EventLog
 */
public class EventLogBean implements Serializable{
	
	
	/**
	 * Index of the sensor data stored in the device.
	 */
	private int infosaveindex; //传感数据保存在设备中的索引
	
	/**
	 * Name of the sensor.
	 */
	private String jname; //传感的名字
	private int sensorid1;
	private int sensorid2;
	private int sensorid3;
	/**
	 * sensortype, sensoeroption and the three ids are plain values. This class does not check or
	 * interpret them.
	 */
	private int sensortype;
	private int sensoeroption;
	/**
	 * @return the jname
	 */
	public String getJname() {
		return jname;
	}
	/**
	 * @param jname the jname to set
	 */
	public void setJname(String jname) {
		this.jname = jname;
	}
	/**
	 * @return the sensorid1
	 */
	public int getSensorid1() {
		return sensorid1;
	}
	/**
	 * @param sensorid1 the sensorid1 to set
	 */
	public void setSensorid1(int sensorid1) {
		this.sensorid1 = sensorid1;
	}
	/**
	 * @return the sensorid2
	 */
	public int getSensorid2() {
		return sensorid2;
	}
	/**
	 * @param sensorid2 the sensorid2 to set
	 */
	public void setSensorid2(int sensorid2) {
		this.sensorid2 = sensorid2;
	}
	/**
	 * @return the sensorid3
	 */
	public int getSensorid3() {
		return sensorid3;
	}
	/**
	 * @param sensorid3 the sensorid3 to set
	 */
	public void setSensorid3(int sensorid3) {
		this.sensorid3 = sensorid3;
	}
	/**
	 * @return the sensortype
	 */
	public int getSensortype() {
		return sensortype;
	}
	/**
	 * @param sensortype the sensortype to set
	 */
	public void setSensortype(int sensortype) {
		this.sensortype = sensortype;
	}
	/**
	 * @return the sensoeroption
	 */
	public int getSensoeroption() {
		return sensoeroption;
	}
	/**
	 * @param sensoeroption the sensoeroption to set
	 */
	public void setSensoeroption(int sensoeroption) {
		this.sensoeroption = sensoeroption;
	}
	/**
	 * @return the infosaveindex
	 */
	public int getInfosaveindex() {
		return infosaveindex;
	}
	/**
	 * @param infosaveindex the infosaveindex to set
	 */
	public void setInfosaveindex(int infosaveindex) {
		this.infosaveindex = infosaveindex;
	}

}
