/*
 * Shows one row per key of a sorted map, and each row holds the key as a label and a nested
 * GridView of that key's images. Rows follow the TreeMap's ascending key order. Each bind gives
 * the row's grid a new DataImageGridAdapter over that group's list and passes the handler along.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.ImageInfo;

import java.util.ArrayList;
import java.util.TreeMap;

public class DataImageListAdapter extends BaseAdapter {

	private TreeMap<String, ArrayList<ImageInfo>> mGroupImageMap = new TreeMap<String, ArrayList<ImageInfo>>(); // 列表数据源
	private Context mContext;
	private Handler mHandler;

	public DataImageListAdapter(Context mContext, Handler mHandler) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
	}

	/**
	 * 添加列表数据源
	 */
	public void addAllImg(TreeMap<String, ArrayList<ImageInfo>> groupImageMap) {
		// A null map is ignored. Otherwise the given map is adopted by reference. When it is a
		// different object, the map held before is emptied first, and because that map is the one
		// a caller passed in earlier, the caller sees it cleared.
		if (groupImageMap != null) {
			if (mGroupImageMap != groupImageMap) {
				mGroupImageMap.clear();
			}
			mGroupImageMap = groupImageMap;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mGroupImageMap == null ? 0 : mGroupImageMap.size();
	}

	@Override
	public Object getItem(int position) {
		// The key set is copied into a list on every call so that a position maps to the key at
		// that index in ascending order.
		return mGroupImageMap == null ? null : mGroupImageMap.get(new ArrayList<String>(mGroupImageMap.keySet()).get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_dataimg_list, null, false);
			holder.groupLayout=(LinearLayout)convertView.findViewById(R.id.ll_imgdata_layout);
			holder.yearText = (TextView) convertView
					.findViewById(R.id.tv_img_year);
			holder.weekdayText = (TextView) convertView
					.findViewById(R.id.tv_img_weekday);
			holder.gridView = (GridView) convertView
					.findViewById(R.id.grid_deviceimg_list);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		if (mGroupImageMap != null) {
			ArrayList<String> keyList = new ArrayList<String>();
			keyList.addAll(mGroupImageMap.keySet());
			if (holder.gridView != null) {
				holder.yearText.setText(keyList.get(position));
				ArrayList<ImageInfo> imgList = mGroupImageMap.get(keyList
						.get(position));
				// Rows for an empty group hide both the header layout and the grid, so they take
				// no visible space.
				if (imgList.size()>0) {
					holder.groupLayout.setVisibility(View.VISIBLE);
					holder.gridView.setVisibility(View.VISIBLE);
				}else{
					holder.groupLayout.setVisibility(View.GONE); 
					holder.gridView.setVisibility(View.GONE); 
				}
				// A fresh grid adapter is built on every bind, so even a recycled row shows the
				// current list and selection markers.
				DataImageGridAdapter mAdapter = new DataImageGridAdapter(
						mContext, imgList, mHandler);
				holder.gridView.setAdapter(mAdapter);
			}
		}
		return convertView;
	}

	private class GroupViewHolder {
		LinearLayout groupLayout;
		TextView yearText;
		TextView weekdayText;
		GridView gridView;
	}

}
