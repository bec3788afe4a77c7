/*
 * A data holder whose constructor sets all three public fields, which stay writable afterwards.
 */
package com.sylato.calvanix.bean;

/**
 * One song of the online music list: title, song id and play address.
 */
public class MusicBean {
	public String musicName;
	public String song_id;
	public String music_url;

	public MusicBean(String musicName, String song_id, String music_url) {
		this.musicName = musicName;
		this.song_id = song_id;
		this.music_url = music_url;
	}
}
