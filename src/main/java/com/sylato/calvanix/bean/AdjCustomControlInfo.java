/*
 * Holds one custom lighting preset: a save index, a name, a control mode, an RGB triple, cold and
 * warm white levels, a delay-off value, on and switch flags, and a device name. getHSV keeps an
 * HSV array derived from bRGBVal. The array is recomputed only when the caller passes true, so
 * setbRGBVal alone leaves the cached HSV stale until the next refreshing call.
 */
package com.sylato.calvanix.bean;

import android.graphics.Color;

/**
 * @ClassName: AdjCustomControlInfo
 */
public class AdjCustomControlInfo {
	
	/**
	 * Starts at -1, and only setbSaveIndex or the copy constructor change it.
	 */
	private int bSaveIndex = -1;
	private String customName = "";
	private int mBACKGROUP_CONTROL_MODE;
	private int[] bRGBVal = new int[]{0,0,0};
	private int bColdWhilte;
	private int bWarmWhite ;
	private int bDelayOffSec ;
	private boolean isSwitch = false;
	private boolean isOpen = false;
	/**
	 * Cache owned by getHSV; none of the setters touch it.
	 */
	private float[] hsv = new float[]{0,0,0};
	private String deviceName = "";
	
	public AdjCustomControlInfo() {

	}
	/**
	 * Copies only the seven lighting fields. isSwitch, isOpen, hsv and deviceName keep their
	 * defaults. bRGBVal is assigned by reference, so both objects share one array and a change to
	 * an element shows in both.
	 */
	public AdjCustomControlInfo(AdjCustomControlInfo adjCustomControlInfo) {
		this.bSaveIndex = adjCustomControlInfo.bSaveIndex;
		this.customName = adjCustomControlInfo.customName;
		this.mBACKGROUP_CONTROL_MODE = adjCustomControlInfo.mBACKGROUP_CONTROL_MODE;
		this.bRGBVal = adjCustomControlInfo.bRGBVal;
		this.bColdWhilte = adjCustomControlInfo.bColdWhilte;
		this.bWarmWhite = adjCustomControlInfo.bWarmWhite;
		this.bDelayOffSec = adjCustomControlInfo.bDelayOffSec;
	}
	
	public AdjCustomControlInfo(String customName,boolean isOpen,boolean isSwitch){
		this.customName = customName;
		this.isOpen = isOpen;
		this.isSwitch = isSwitch;
	}
	
	public int getbSaveIndex() {
		return bSaveIndex;
	}

	public void setbSaveIndex(int bSaveIndex) {
		this.bSaveIndex = bSaveIndex;
	}

	public int getmBACKGROUP_CONTROL_MODE() {
		return mBACKGROUP_CONTROL_MODE;
	}

	public void setmBACKGROUP_CONTROL_MODE(int mBACKGROUP_CONTROL_MODE) {
		this.mBACKGROUP_CONTROL_MODE = mBACKGROUP_CONTROL_MODE;
	}

	public int[] getbRGBVal() {
		return bRGBVal;
	}

	public void setbRGBVal(int[] bRGBVal) {
		this.bRGBVal = bRGBVal;
	}

	public int getbColdWhilte() {
		return bColdWhilte;
	}

	public void setbColdWhilte(int bColdWhilte) {
		this.bColdWhilte = bColdWhilte;
	}

	public int getbWarmWhite() {
		return bWarmWhite;
	}

	public void setbWarmWhite(int bWarmWhite) {
		this.bWarmWhite = bWarmWhite;
	}

	public int getbDelayOffSec() {
		return bDelayOffSec;
	}

	public void setbDelayOffSec(int bDelayOffSec) {
		this.bDelayOffSec = bDelayOffSec;
	}

	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String customName) {
		this.customName = customName;
	}
	public boolean isSwitch() {
		return isSwitch;
	}
	public void setSwitch(boolean isSwitch) {
		this.isSwitch = isSwitch;
	}
	public boolean isOpen() {
		return isOpen;
	}
	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	/**
	 * With true, Color.RGBToHSV rewrites the cached array from bRGBVal[0..2] (0–255 each), giving
	 * hue 0–360 and saturation and value 0–1; for example {255,0,0} gives {0,1,1}. With false, the
	 * last cached values are returned as they stand. The returned array is the internal one, not a
	 * copy.
	 */
	public float[] getHSV(boolean onlyRefresh) {
		if(hsv == null){
			hsv = new float[]{0,0,0};
		}
		if(onlyRefresh){
			Color.RGBToHSV(bRGBVal[0], bRGBVal[1], bRGBVal[2], hsv);
		}
		return hsv;
	}
}
