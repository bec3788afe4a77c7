/*
 * An infrared key entry with a code, name, owning device index, tab index, learning phase,
 * selection flags and an optional sIrKeyMultiParaSTRU. Instances sort in ascending order of
 * keyCode. Attaching an sIrKeyMultiParaSTRU overwrites this key's code, name and tab index with
 * the values it carries.
 */
package com.sylato.calvanix.bean;

import java.io.Serializable;

/**
 * @ClassName: IRKey
 */
public class IRKey implements Serializable,Comparable<IRKey>{

	private static final long serialVersionUID = 3222841038054415870L;
	public int keyCode;
	public String keyName;
	public int deviceIndex;//所属的设备
	public int tabIndex;
	public int learningPhase;
	public boolean isSelect;
	/**
	 * Public counter starting at 0; no method here changes it.
	 */
	public int rspSelectSum = 0;
	
	private sIrKeyMultiParaSTRU sIrKeyMultiInfo;
	
	public IRKey() {
		
	}
	
	public IRKey(int keyCode, String keyName) {
		this.keyCode = keyCode;
		this.keyName = keyName;
	}
	public IRKey(int keyCode, String keyName, int learningPhase) {
		this.keyCode = keyCode;
		this.keyName = keyName;
		this.learningPhase = learningPhase;
	}
	
	public IRKey(int keyCode, String keyName, int tabIndex, int deviceIndex) {
		this.keyCode = keyCode;
		this.keyName = keyName;
		this.tabIndex = tabIndex;
		this.deviceIndex = deviceIndex;
	}


	/**
	 * Sets the same three fields as the three-argument constructor, so an existing instance can be
	 * reused.
	 */
	public void setIRKey(int keyCode, String keyName, int learningPhase) {
		this.keyCode = keyCode;
		this.keyName = keyName;
		this.learningPhase = learningPhase;
	}

	// ascending by key code
	@Override
	public int compareTo(IRKey another) {
		// The sign of the difference is mapped to -1, 0 or 1. For example, keyCode 5 against 9
		// gives -4, which returns -1, so 5 sorts first.
		int distance = this.keyCode - another.keyCode;
		if(distance <=0){
			if (distance < 0) {
				return -1;
			}
			return 0;
		}else {
			return 1;
		}
		
		
	}

	/**
	 * @return the sIrKeyMultiInfo
	 */
	public sIrKeyMultiParaSTRU getsIrKeyMultiInfo() {
		return sIrKeyMultiInfo;
	}

	/**
	 * @param sIrKeyMultiInfo the sIrKeyMultiInfo to set
	 */
	public void setsIrKeyMultiInfo(sIrKeyMultiParaSTRU sIrKeyMultiInfo) {
		// A null argument throws NullPointerException on the next line. deviceIndex and
		// learningPhase are not taken from the struct and keep their old values.
		this.sIrKeyMultiInfo = sIrKeyMultiInfo;
		this.keyCode = sIrKeyMultiInfo.keyCode;
		this.keyName = sIrKeyMultiInfo.keyName;
		this.tabIndex = sIrKeyMultiInfo.tabIndex;
	}
	
}
