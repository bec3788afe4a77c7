/*
 * Plain data holder for one news entry. Both constructors set the time, title and link, and only
 * the five-argument one also sets the description and picture URL, so with the other one those two
 * stay null.
 */
package com.sylato.calvanix.UDPhd.adapter;

import java.util.ArrayList;
import java.util.List;

public class NewsItem {

	public boolean hasPicture;
	public String title;
	public String ctime;
	public String content;
	public String url;// 新闻连接

	public String discription;// 新闻描述
	public String picUrl;// 新闻图片

	public List<String> mStringList = new ArrayList<String>();

	public NewsItem(String ctime, String title, String url) {
		super();
		this.ctime = ctime;
		this.title = title;
		this.url = url;
	}

	public NewsItem(String ctime, String title, String discription, String picUrl, String url) {
		super();
		this.ctime = ctime;
		this.title = title;
		this.discription = discription;
		this.picUrl = picUrl;
		this.url = url;
	}

}
