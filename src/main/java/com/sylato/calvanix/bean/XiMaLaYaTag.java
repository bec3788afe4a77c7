/*
 * Pairs a tag name with an optional category id; both constructors set kind to "tag".
 */
package com.sylato.calvanix.bean;

public class XiMaLaYaTag {
	public String kind ;
	private String tag_name = "";
	private int catID;
	/**
	 * catID stays 0 with this constructor.
	 */
	public XiMaLaYaTag(String tag_name)
	{
		this.kind = "tag";
		this.tag_name = tag_name;
	}
	public XiMaLaYaTag(String tag_name,int catID)
	{
		this.kind = "tag";
		this.tag_name = tag_name;
		this.catID = catID;
	}
	public int getCatID() {
		return catID;
	}

	public void setCatID(int catID) {
		this.catID = catID;
	}

	public String getTag_name() {
		return tag_name;
	}

	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}
}
