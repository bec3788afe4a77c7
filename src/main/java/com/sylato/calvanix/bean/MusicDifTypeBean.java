/*
 * Immutable pairing of a music track id with its play mode code, set only through the constructor.
 */
package com.sylato.calvanix.bean;

public class MusicDifTypeBean {

	private int track_id;
	// 0 停止 1单曲循环  2顺序模式 3随机模式 4列表循环
	private int type;

	public int getTrack_id() {
		return track_id;
	}

	public int getType() {
		return type;
	}
	
	public MusicDifTypeBean(int track_id,int type) {
		this.track_id = track_id;
		this.type = type;
	}
	
	
	
}
