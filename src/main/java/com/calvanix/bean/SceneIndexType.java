/*
 * Pairs a scene index with its version number.
 */
package com.calvanix.bean;

import java.io.Serializable;

public class SceneIndexType implements Serializable{
	int dwSceneIndex;
	int dwSceneIndexVersion;
	/**
	 * Wire size in bytes: two 4-byte ints, 2*4 = 8.
	 */
	public static final int size = 2*4;
	
	public SceneIndexType(int Index, int Version)
	{
		this.dwSceneIndex = Index;
		this.dwSceneIndexVersion = Version;
	}
	
	
	public int getDwSceneIndex() {
		return dwSceneIndex;
	}
	public void setDwSceneIndex(int dwSceneIndex) {
		this.dwSceneIndex = dwSceneIndex;
	}
	public int getDwSceneIndexVersion() {
		return dwSceneIndexVersion;
	}
	public void setDwSceneIndexVersion(int dwSceneIndexVersion) {
		this.dwSceneIndexVersion = dwSceneIndexVersion;
	}
	
}
