/*
 * Pairs a group name with a list of sensor records. The list is exposed through two getter and
 * setter pairs, and both pairs read and write the same field.
 */
package com.garrafen.jdsmart.common.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class JdSmartSensorRecordGroup {
	private String groupName;
	private List<JdSmartSensorRecord> mJdSmartSensorRecords;
	
	

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * Both getters carry the fastjson name mJdSmartSensorRecords, so either getter maps the list
	 * to that key. Without the annotation, this getter would map to jdSmartSensorRecords.
	 */
	@JSONField(name = "mJdSmartSensorRecords")
	public List<JdSmartSensorRecord> getJdSmartSensorRecords() {
		return mJdSmartSensorRecords;
	}
	
	@JSONField(name = "mJdSmartSensorRecords")
	public List<JdSmartSensorRecord> getmJdSmartSensorRecords() {
		return mJdSmartSensorRecords;
	}

	public void setJdSmartSensorRecords(List<JdSmartSensorRecord> mJdSmartSensorRecords) {
		this.mJdSmartSensorRecords = mJdSmartSensorRecords;
	}
	
	public void setmJdSmartSensorRecords(List<JdSmartSensorRecord> mJdSmartSensorRecords) {
		this.mJdSmartSensorRecords = mJdSmartSensorRecords;
	}
}
