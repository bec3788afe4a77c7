/*
 * Serializable preset entry holding a name, index, on/off flag, delay in seconds and a guard
 * marker, all set through setters.
 */
package com.sylato.calvanix.bean;

import java.io.Serializable;

public class PresetInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String presetName;	
	private int presetIndex;
	private int fgSwitch;
	private int wDelaySec;
	private boolean isGurads=false;//防护标记
	/**
	 * Trims leading and trailing whitespace on each read, so presetName must be set before this is
	 * called.
	 */
	public String getPresetName() {
		return presetName.trim();
	}
	public void setPresetName(String presetName) {
		this.presetName = presetName;
	}
	public int getPresetIndex() {
		return presetIndex;
	}
	public void setPresetIndex(int presetIndex) {
		this.presetIndex = presetIndex;
	}
	public int getFgSwitch() {
		return fgSwitch;
	}
	public void setFgSwitch(int fgSwitch) {
		this.fgSwitch = fgSwitch;
	}
	public int getwDelaySec() {
		return wDelaySec;
	}
	public void setwDelaySec(int wDelaySec) {
		this.wDelaySec = wDelaySec;
	}
	public boolean isGurads() {
		return isGurads;
	}
	public void setGurads(boolean isGurads) {
		this.isGurads = isGurads;
	}

}
