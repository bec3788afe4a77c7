/*
 * Feeds a list view with news entries, showing each entry's title in an inflated item_news row.
 * setData replaces the adapter's own copy of the list and redraws; getView then reuses recycled
 * rows through a holder kept in the row's tag.
 */
package com.sylato.calvanix.UDPhd.adapter;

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
	Context mContext;
	/**
	 * The adapter owns this copy and setData refills it, so later edits to the caller's list do
	 * not show until setData is called again.
	 */
	List<NewsItem> allNewsDataList = new ArrayList<NewsItem>();

	public NewsAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public void setData(List<NewsItem> mNewsDataList) {
		this.allNewsDataList.clear();
		this.allNewsDataList.addAll(mNewsDataList);
		notifyDataSetChanged();
	}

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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This holder is only filled and stored when a new row is inflated; for a recycled row the
		// holder comes from the tag instead.
		NewsViewHolder holder = new NewsViewHolder();
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_news, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.news_title_tv);

			convertView.setTag(holder);
		}
		NewsViewHolder mNewsdata = (NewsViewHolder) convertView.getTag();

		NewsItem mNewsItem = allNewsDataList.get(position);

		mNewsdata.titleView.setText(mNewsItem.title);
		return convertView;
	}

	class NewsViewHolder {
		TextView titleView;
	}

}
