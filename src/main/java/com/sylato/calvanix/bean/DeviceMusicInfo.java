/*
 * A serializable record of one track as seen on a device. It holds the device UID, album and cover
 * URLs, stream URLs and sizes for two variants (32 and 64), download data, play position and total
 * time, a collection flag, play status and mode, a sub-device flag, and room and display fields.
 * Every member is a plain getter, setter or public field, and nothing keeps the fields consistent
 * with one another.
 */
package com.sylato.calvanix.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * @ClassName: DeviceMusicInfo
 */
public class DeviceMusicInfo implements Serializable{
	
	private int musicType;
	private String mDevUID;
	/**
	 * 封面专辑名称
	 */
	private String albumName;
	/**
	 * Has a setter but no getter in this class.
	 */
	private String coverUrlSmall;
	private String cover_url_large;
	private int play_count;
	private String play_url_32;
	private int play_size_32;
	private String play_url_64;
	private int play_size_64;
	private boolean can_download;
	private String download_url;
	private int download_size;
	private int track_id;
	/**
	 * Nothing checks this against total_time_sec, so any int pair is accepted.
	 */
	private int cur_play_sec;
	private int total_time_sec;
	private boolean isCollection = false;
	/**
	 * songName and singerName start as empty strings, so their getters return non-null until they
	 * are set to null.
	 */
	private String songName = "";
	private String singerName = "";
	private int downloadedState;
	/**
	 * Starts at -1 rather than the int default 0, so a record whose status was never set can be
	 * told apart from one set to 0.
	 */
	private int playStatus = -1;
	private int playMode = 0;
	private boolean isSubDev;
	/**
	 * isCurPlaying, mRoomIndex, mRoomName and nickName are public and have no accessors; callers
	 * read and write them directly.
	 */
	public boolean isCurPlaying;
	public int mRoomIndex;
	public String mRoomName = "";
	/**
	 * Because it is transient, Java serialization skips it, so after deserialization it is null
	 * and must be assigned again before use.
	 */
	public transient Drawable mDrawable;
	public String nickName = "";
	
	public String getmDevUID() {
		return mDevUID;
	}
	public void setmDevUID(String mDevUID) {
		this.mDevUID = mDevUID;
	}
	public int getMusicType() {
		return musicType;
	}
	public void setMusicType(int musicType) {
		this.musicType = musicType;
	}
	public String getAlbumName() {
		return albumName;
	}
	
	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}
	
	public int getPlayStatus() {
		return playStatus;
	}
	public void setPlayStatus(int playStatus) {
		this.playStatus = playStatus;
	}
	
	public String getCover_url_large() {
		return cover_url_large;
	}
	public void setCover_url_large(String cover_url_large) {
		this.cover_url_large = cover_url_large;
	}
	public int getPlay_count() {
		return play_count;
	}
	public void setCoverUrlSmall(String coverUrlSmall) {
		this.coverUrlSmall = coverUrlSmall;
	}
	public void setPlay_count(int play_count) {
		this.play_count = play_count;
	}
	public String getPlay_url_32() {
		return play_url_32;
	}
	public void setPlay_url_32(String play_url_32) {
		this.play_url_32 = play_url_32;
	}
	public int getPlay_size_32() {
		return play_size_32;
	}
	public void setPlay_size_32(int play_size_32) {
		this.play_size_32 = play_size_32;
	}
	public String getPlay_url_64() {
		return play_url_64;
	}
	public void setPlay_url_64(String play_url_64) {
		this.play_url_64 = play_url_64;
	}
	public int getPlay_size_64() {
		return play_size_64;
	}
	public void setPlay_size_64(int play_size_64) {
		this.play_size_64 = play_size_64;
	}
	public boolean isCan_download() {
		return can_download;
	}
	public void setCan_download(boolean can_download) {
		this.can_download = can_download;
	}
	public String getDownload_url() {
		return download_url;
	}
	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}
	public int getDownload_size() {
		return download_size;
	}
	public void setDownload_size(int download_size) {
		this.download_size = download_size;
	}
	public int getTrack_id() {
		return track_id;
	}
	public void setTrack_id(int track_id) {
		this.track_id = track_id;
	}
	public int getCur_play_sec() {
		return cur_play_sec;
	}
	public void setCur_play_sec(int cur_play_sec) {
		this.cur_play_sec = cur_play_sec;
	}
	public int getTotal_time_sec() {
		return total_time_sec;
	}
	public void setTotal_time_sec(int total_time_sec) {
		this.total_time_sec = total_time_sec;
	}
	public boolean isCollection() {
		return isCollection;
	}
	public void setCollection(boolean isCollection) {
		this.isCollection = isCollection;
	}
	public String getSongName() {
		return songName;
	}
	public void setSongName(String songName) {
		this.songName = songName;
	}
	public String getSingerName() {
		return singerName;
	}
	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}
	public int getDownloadedState() {
		return this.downloadedState;
	}
	public void setDownloadedState(int downloadedState) {
		this.downloadedState = downloadedState;
	}
	public int getPlayMode() {
		return playMode;
	}
	public void setPlayMode(int playMode) {
		this.playMode = playMode;
	}
	public boolean isSubDev() {
		return isSubDev;
	}
	public void setSubDev(boolean isSubDev) {
		this.isSubDev = isSubDev;
	}
}
