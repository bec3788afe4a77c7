/*
 * Plain mutable holder for one schedule row's label and on/off flag; they start as null and false
 * until set.
 */
package com.tutk.IOTC;

/**
 * One row of the recording schedule: its label and whether recording is on for it.
 */
public class RecordTimeSettingItem {
	private String name;
	private boolean is_enable;

	public RecordTimeSettingItem() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isIs_enable() {
		return is_enable;
	}

	public void setIs_enable(boolean is_enable) {
		this.is_enable = is_enable;
	}
}
