package com.calvanix.bean;

import java.io.Serializable;

/**
 * 类描述: 设备蓝牙的系统信息
 */
public class DeviceBlueToothSystemInfo implements Serializable {
	
	private int mode;
	private int fgPlayState;	//播放状态 
	private int fgBtConn;	//蓝牙连接状态
	private int fgPlayOrder;  //循环播放状态
	private int fgBtPower;//电池状态
	private int bVol;//音量
	/**
	 * @return the mode
	 */
	public int getMode() {
		return mode;
	}
	/**
	 * @param mode the mode to set
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}
	/**
	 * @return the fgPlayState
	 */
	public int getFgPlayState() {
		return fgPlayState;
	}
	/**
	 * @param fgPlayState the fgPlayState to set
	 */
	public void setFgPlayState(int fgPlayState) {
		this.fgPlayState = fgPlayState;
	}
	/**
	 * @return the fgBtConn
	 */
	public int getFgBtConn() {
		return fgBtConn;
	}
	/**
	 * @param fgBtConn the fgBtConn to set
	 */
	public void setFgBtConn(int fgBtConn) {
		this.fgBtConn = fgBtConn;
	}
	/**
	 * @return the fgPlayOrder
	 */
	public int getFgPlayOrder() {
		return fgPlayOrder;
	}
	/**
	 * @param fgPlayOrder the fgPlayOrder to set
	 */
	public void setFgPlayOrder(int fgPlayOrder) {
		this.fgPlayOrder = fgPlayOrder;
	}
	/**
	 * @return the fgBtPower
	 */
	public int getFgBtPower() {
		return fgBtPower;
	}
	/**
	 * @param fgBtPower the fgBtPower to set
	 */
	public void setFgBtPower(int fgBtPower) {
		this.fgBtPower = fgBtPower;
	}
	/**
	 * @return the bVol
	 */
	public int getbVol() {
		return bVol;
	}
	/**
	 * @param bVol the bVol to set
	 */
	public void setbVol(int bVol) {
		this.bVol = bVol;
	}
	/**
	 * data must hold at least 6 bytes. Values are signed, so a byte of 0x80 reads as -128.
	 */
	public DeviceBlueToothSystemInfo(byte[] data) {
		this.mode = data[0];
		this.fgPlayState = data[1];
		this.fgBtConn = data[2];
		this.fgPlayOrder = data[3];
		this.fgBtPower = data[4];
		this.bVol = data[5];
	}

}
