/*
 * Holds one news entry as public, mutable fields; each constructor fills only the fields it takes,
 * leaving the others null, hasPicture false and mStringList empty.
 */
package com.sylato.calvanix.p2phd.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表ITEM数据
 */
public class NewsItem {
	
	public String ctime;
	public String title;
	public String discription;
	public String picUrl;
	public String url;
	
	public boolean hasPicture;
	public List<String> mStringList = new ArrayList<String>();
	
	public String content;
	
	//构造方法
    public NewsItem(String ctime, String title, String url) {
		this.ctime = ctime;
		this.title = title;
		this.url = url;
	}
    public NewsItem(String ctime, String title, String discription, String picUrl, String url) {
		this.ctime = ctime;
		this.title = title;
		this.discription = discription;
		this.picUrl = picUrl;
		this.url = url;
	}
	
}
