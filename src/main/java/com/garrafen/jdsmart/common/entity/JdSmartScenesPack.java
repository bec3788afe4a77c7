/*
 * Collects scenes in a list that starts empty and extends BaseMd5Entity. addScenes appends to
 * whichever list setScenesList last installed.
 */
package com.garrafen.jdsmart.common.entity;

import com.garrafen.jdsmart.common.entity.base.BaseMd5Entity;

import java.util.ArrayList;
import java.util.List;

public class JdSmartScenesPack extends BaseMd5Entity {
	private List<JdSmartScenes> scenesList = new ArrayList<>();

	public List<JdSmartScenes> getScenesList() {
		return scenesList;
	}

	public void setScenesList(List<JdSmartScenes> scenesList) {
		this.scenesList = scenesList;
	}

	public void addScenes(JdSmartScenes scenes) {
		this.scenesList.add(scenes);
	}
}
