/*
 * Private holder for a track's id, title and duration, with kind fixed to "track".
 */
package com.sylato.calvanix.bean;

public class XiMaLaYaSong {
	private String kind = "track";
	private long id;
	private String track_title;
	private int duration;
}
