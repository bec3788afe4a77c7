/*
 * Holds a device list and a scene list together with an md5 string. Both lists start empty, so the
 * add methods work before any setter runs.
 */
package com.garrafen.jdsmart.common.entity;

import java.util.ArrayList;
import java.util.List;

public class JdSmartScenesAndDevices {
	private List<JdSmartDevices> devicesList = new ArrayList<>();
	private List<JdSmartScenes> scenesList = new ArrayList<>();
	private String md5;

	public List<JdSmartDevices> getDevicesList() {
		return devicesList;
	}

	/**
	 * Replaces the list. If null is passed here, later addDevices calls throw
	 * NullPointerException.
	 */
	public void setDevicesList(List<JdSmartDevices> devicesList) {
		this.devicesList = devicesList;
	}

	public List<JdSmartScenes> getScenesList() {
		return scenesList;
	}

	public void setScenesList(List<JdSmartScenes> scenesList) {
		this.scenesList = scenesList;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void addDevices(JdSmartDevices devices) {
		this.devicesList.add(devices);
	}

	public void addScenes(JdSmartScenes scenes) {
		this.scenesList.add(scenes);
	}

}
