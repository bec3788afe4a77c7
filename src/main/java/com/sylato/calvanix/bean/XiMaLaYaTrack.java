/*
 * Holds a track's album id, album title and category id, plus two separate identifiers, trakId and
 * trackID.
 */
package com.sylato.calvanix.bean;

public class XiMaLaYaTrack {
	private int trakId;
	private int album_id;
	private int category_id;
	private int trackID;
	private String album_title;
	
	public int getTrakId() {
		return trakId;
	}
	public void setTrakId(int trakId) {
		this.trakId = trakId;
	}
	/**
	 * Sets only trakId. trackID is a separate field and stays 0 until setTrackID is called.
	 */
	public XiMaLaYaTrack(int trakId)
	{
		this.trakId = trakId;
	}
	public String getAlbum_title() {
		return album_title;
	}
	public void setAlbum_title(String album_title) {
		this.album_title = album_title;
	}
	
	public int getAlbum_id() {
		return album_id;
	}
	public void setAlbum_id(int album_id) {
		this.album_id = album_id;
	}
	public int getCategory_id() {
		return category_id;
	}
	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}
	public int getTrackID() {
		return trackID;
	}
	public void setTrackID(int trackID) {
		this.trackID = trackID;
	}
	
}
