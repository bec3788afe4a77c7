/*
 * Plain data for one media file, with no logic. Only path has a getter; the other fields are read
 * directly.
 */
package com.sylato.calvanix.bean;

/**
 * A photo or recording file in a device's folder.
 */
public class ImageInfo {
	public String name;
	public String path;
	/** "file://" + path, for the image loader and the photo viewer. */
	public String uri;
	public long lastModifed;
	public DeviceInfo device;
	/** True for an MP4 recording, false for a JPG snapshot. */
	public boolean isRecodeImage;

	public String getPath() {
		return path;
	}
}
