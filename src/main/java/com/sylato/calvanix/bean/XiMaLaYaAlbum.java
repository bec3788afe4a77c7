/*
 * Serializable holder for one audio album's catalogue fields: id, category id, name, intro, play
 * count, time, large cover URL and a type code. The cover image lives in transient Drawable and
 * Bitmap fields, which serialization skips, so they come back null after deserializing.
 */
package com.sylato.calvanix.bean;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class XiMaLaYaAlbum implements Serializable{
	/**
	 * Fixed at "album" and has no accessor.
	 */
	private String kind = "album";
	private int albumID;
	private int catagory_id;
	private String album_intro;//专辑简介
	private int play_count;
	private long time;
	private String cover_url_large;//大图
	private String albumName;
	/**
	 * Stays 0 unless setBaiduType is called.
	 */
	private int baiduType = 0;
	 public transient Drawable mDrawable;
	 public transient Bitmap mBitmap;
	 
	 public XiMaLaYaAlbum()
	 {
		 
	 }
	 
	public int getBaiduType() {
		return baiduType;
	}

	public void setBaiduType(int baiduType) {
		this.baiduType = baiduType;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getPlay_count() {
		return play_count;
	}

	public void setPlay_count(int play_count) {
		this.play_count = play_count;
	}

	public String getAlbum_intro() {
		return album_intro;
	}

	public void setAlbum_intro(String album_intro) {
		this.album_intro = album_intro;
	}

	public String getCover_url_large() {
		return cover_url_large;
	}

	public void setCover_url_large(String cover_url_large) {
		this.cover_url_large = cover_url_large;
	}
	public int getAlbumID() {
		return albumID;
	}

	public void setAlbumID(int albumID) {
		this.albumID = albumID;
	}

	public int getCatagory_id() {
		return catagory_id;
	}

	public void setCatagory_id(int catagory_id) {
		this.catagory_id = catagory_id;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	/**
	 * Fixed serialization version; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Sets only the id, category and name; every other field keeps its default of null or 0.
	 */
	public XiMaLaYaAlbum(int albumID,int catagory_id,String albumName)
	{
		this.albumID = albumID;
		this.catagory_id = catagory_id;
		this.albumName = albumName;
	}
}
