/*
 * Supplies news headlines to an Android list: setData replaces the backing list and triggers a
 * redraw, and getView fills each row's title from the NewsItem at that position, using a view
 * holder kept in the row's tag.
 */
package com.sylato.calvanix.p2phd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylato.calvanix.R;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter {
	/**
	 * Owned by the adapter and filled only through setData, so the list the caller passes in is
	 * never kept.
	 */
	List<NewsItem> allNewsDataList = new ArrayList<NewsItem>();
	public NewsAdapter(Context context) {
		this.mContext = context;
	}
	
	/**
	 * Clears before copying, so each call replaces the rows instead of appending to them.
	 */
	public void setData(List<NewsItem> data) {
		allNewsDataList.clear();
		allNewsDataList.addAll(data);
		this.notifyDataSetChanged();
	}
	Context mContext;
	@Override
	public int getCount() {
		return allNewsDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return allNewsDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id follows the position and not the NewsItem.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsViewHolder holder = new NewsViewHolder();
		// The holder is stored as the tag only when a row is first inflated; a recycled row brings
		// back the holder it was given then.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news, null);
			holder.titleView = (TextView)convertView.findViewById(R.id.news_title_tv);
			convertView.setTag(holder);
		}
		holder = (NewsViewHolder)convertView.getTag();
		NewsItem newsItem = allNewsDataList.get(position);
		holder.titleView.setText(newsItem.title);
		return convertView;
	}
	
	
	class NewsViewHolder {
		TextView titleView;
	}

}
