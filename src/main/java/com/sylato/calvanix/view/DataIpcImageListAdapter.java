/*
 * Shows images grouped by date, one row per key of a TreeMap in ascending key order. Each row gets
 * a weekday or today/yesterday label, a month and day label, and a nested GridView backed by a new
 * DataIpcImageGridAdapter for that key's list. The handler and DeviceInfo are handed to every grid
 * adapter. Today's date is captured once in the constructor, and every row label is compared
 * against it.
 */
package com.sylato.calvanix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.ImageInfo;
import com.sylato.calvanix.util.TimeLineUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;

public class DataIpcImageListAdapter extends BaseAdapter {

	private Context mContext;
	private Handler mHandler;
	/**
	 * A TreeMap sorts its String keys lexically, and both row order and getItem's position lookup
	 * follow that order.
	 */
	private TreeMap<String, ArrayList<ImageInfo>> mGroupImageMap = new TreeMap<String, ArrayList<ImageInfo>>();
	private DeviceInfo mDeviceInfo;
	/**
	 * The week tables are indexed by TimeLineUtil.getWeek minus one, with Monday first. The month
	 * tables are indexed by TimeLineUtil.getMonth as returned. Each pair holds the Chinese and
	 * English forms, picked by isChineseLocale.
	 */
	private String[] week = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日", };
	private String[] week2 = { "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday", };
	private String[] Month = { "1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月" };
	private String[] Month2 = { "Jan. ", "Feb.", "Mar.", "Apr.", "May.", "Jun.", "Jul.", "Aug.", "Sep.", "Oct.", "Nov.", "Dec." };
	/**
	 * Fixed when the adapter is built, so an adapter kept past midnight still treats the
	 * construction day as today.
	 */
	private String dateNowStr;
	private int today_month, today_day, today_year;

	@SuppressLint("SimpleDateFormat")
	public DataIpcImageListAdapter(Context context, Handler handler, DeviceInfo deviceInfo) {
		mContext = context;
		mHandler = handler;
		mDeviceInfo = deviceInfo;
		Date curdate = new Date();
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// Keys must use this same format, because the today check is plain string equality with
		// dateNowStr.
		dateNowStr = df.format(curdate);
		today_month = TimeLineUtil.getMonth(dateNowStr);
		today_day = TimeLineUtil.getDay(dateNowStr);
		// As with the keys, the year is read from the first four characters.
		today_year = Integer.parseInt(dateNowStr.substring(0, 4));
	}
	

	/**
	 * A null map is ignored. Otherwise the current map, unless it is the caller's own, is cleared
	 * and then replaced by the caller's map instance, not a copy of it.
	 */
	public void addAllImg(TreeMap<String, ArrayList<ImageInfo>> mGroupImageMap) 
	{
		if (mGroupImageMap != null) {
			if (this.mGroupImageMap != mGroupImageMap) {
				this.mGroupImageMap.clear();
			}
			this.mGroupImageMap = mGroupImageMap;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mGroupImageMap == null ? 0 : mGroupImageMap.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the images under the date key at this position, in sorted key order.
		return mGroupImageMap == null ? null
				: new ArrayList<ArrayList<ImageInfo>>(mGroupImageMap.values()).get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View contentView, ViewGroup parent) {
		ListItemHolder holder;
		if (contentView == null) {
			holder = new ListItemHolder();
			contentView = LayoutInflater.from(mContext).inflate(
					R.layout.item_dataimg_list, null, false);
			holder.layout = (LinearLayout) contentView.findViewById(R.id.ll_imgdata_layout);
			holder.yearText = (TextView) contentView.findViewById(R.id.tv_img_year);
			holder.weekdayText = (TextView) contentView.findViewById(R.id.tv_img_weekday);
			holder.gridView = (GridView) contentView.findViewById(R.id.grid_deviceimg_list);
			contentView.setTag(holder);
		} else {
			holder = (ListItemHolder) contentView.getTag();
		}
		
		if (mGroupImageMap != null) {
			// Keys are copied into a list on each bind so that the row position can index them.
			ArrayList mapKeyList = new ArrayList();
			mapKeyList.addAll(mGroupImageMap.keySet()); 
			if (holder.gridView != null) {
				String dateStr = (String) mapKeyList.get(arg0);
				int year = Integer.parseInt(dateStr.substring(0, 4));
				int month = TimeLineUtil.getMonth(dateStr);
				int day = TimeLineUtil.getDay(dateStr);
				
				if(dateStr.equals(dateNowStr)){
					holder.weekdayText.setText(mContext.getString(R.string.today));						
				}else if((year == today_year) && (month == today_month) && (today_day-day == 1)) {
					holder.weekdayText.setText(mContext.getString(R.string.yesterday));
				}else{
					int index = TimeLineUtil.getWeek(dateStr);
					if(CalvaNixApplication.isChineseLocale()){
					holder.weekdayText.setText(week[index - 1]);
					}else
					{
						holder.weekdayText.setText(week2[index - 1]);
					}
				}
				if(CalvaNixApplication.isChineseLocale()){
					// The Chinese form is month text, day number and a day suffix string; the
					// English form is the abbreviated month followed by the day.
					holder.yearText.setText(Month[month] + day + mContext.getString(R.string.day_day));
				}else
				{
					holder.yearText.setText(Month2[month] + day);
				}
				 final ArrayList<ImageInfo> imgList = mGroupImageMap
				 .get(mapKeyList.get(arg0));
				// An empty list hides the row's header layout and grid, but the row still counts
				// in getCount.
				if(imgList.size() > 0){
					holder.layout.setVisibility(View.VISIBLE);
					holder.gridView.setVisibility(View.VISIBLE);
				}else{
					holder.layout.setVisibility(View.GONE);
					holder.gridView.setVisibility(View.GONE);
				}
				// A new grid adapter is built on each bind. Selection state survives because the
				// grid keeps it in the activities' static lists, not in the adapter.
				final DataIpcImageGridAdapter gridAdapter = new DataIpcImageGridAdapter(
						mContext, imgList,mHandler,mDeviceInfo);
				holder.gridView.setAdapter(gridAdapter);

			}

		}
		return contentView;
	}

	private class ListItemHolder {
		TextView weekdayText;
		TextView yearText;
		LinearLayout layout;
		GridView gridView;
	}

}
