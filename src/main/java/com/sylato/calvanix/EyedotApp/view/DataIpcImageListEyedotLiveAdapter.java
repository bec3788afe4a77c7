/*
 * Shows images grouped by day, one list row per map key, with a nested grid of that day's images
 * in each row. The map's keys are compared with today's date in "yyyy-MM-dd" form, so rows follow
 * the TreeMap's ascending string order. Each row gets a day label, which is today, yesterday or a
 * weekday name in Chinese or English, plus a month-and-day label. It also gets a fresh
 * DataIpcImageGridAdapter that receives the Handler and DeviceInfo given to the constructor.
 * Today's date is captured once at construction, so the labels are not updated while the adapter
 * lives.
 */
package com.sylato.calvanix.EyedotApp.view;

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
import com.sylato.calvanix.view.DataIpcImageGridAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;

public class DataIpcImageListEyedotLiveAdapter extends BaseAdapter {
	private Context mContext;
	private Handler mHandler;
	/**
	 * Sorted by key, so list position i always maps to the i-th key in ascending order.
	 */
	private TreeMap<String, ArrayList<ImageInfo>> mGroupImageMap = new TreeMap<String, ArrayList<ImageInfo>>();

	private DeviceInfo mDeviceInfo;

	/**
	 * week and week2 are read at getWeek's value minus one, so 1 shows Monday and 7 shows Sunday.
	 */
	private String[] week = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
	private String[] week2 = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
	/**
	 * Month and Month2 are read at the index returned by TimeLineUtil.getMonth, with no offset
	 * applied.
	 */
	private String[] Month = {"1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月"};
	private String[] Month2 = {"Jan. ", "Feb.", "Mar.", "Apr.", "May.", "Jun.", "Jul.", "Aug.", "Sep.", "Oct.", "Nov.", "Dec."};
/**
 * Today's date string and its parts, set once in the constructor and compared with each row's key.
 */
private String dateNowStr;
    private int today_month,today_day,today_year;
	@SuppressLint("SimpleDateFormat")
	public DataIpcImageListEyedotLiveAdapter(Context context, Handler xHadler, DeviceInfo mDeviceInfo) {
		mContext = context;
		this.mHandler = xHadler;
		this.mDeviceInfo = mDeviceInfo;
		Date d = new Date();
		Calendar gc = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		dateNowStr = formatter.format(d);
		today_month = TimeLineUtil.getMonth(dateNowStr);
		today_day = TimeLineUtil.getDay(dateNowStr);
		// The year is taken from the first four characters of the formatted string.
		today_year = Integer.parseInt(dateNowStr.substring(0, 4));
	}

	/**
	 * A null map is ignored and the old data stays. Otherwise the passed map itself is kept, not a
	 * copy. The old map, unless it is the passed one, is cleared before it is replaced.
	 */
	public void addAllImg(TreeMap<String, ArrayList<ImageInfo>> groupMap) {
		if (groupMap != null) {
			if (mGroupImageMap != groupMap) {
				mGroupImageMap.clear();
			}
			mGroupImageMap = groupMap;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mGroupImageMap == null ? 0 : mGroupImageMap.size();
	}

	@Override
	public Object getItem(int position) {
		// A new key list is built on every call to turn the position into a key; a position at or
		// past the map size throws IndexOutOfBoundsException.
		return mGroupImageMap == null ? null : mGroupImageMap.get(new ArrayList<String>(mGroupImageMap.keySet()).get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		DayGroupHolder dayGroupHolder;
		if (convertView == null) {
			dayGroupHolder = new DayGroupHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_eyedot_live_dataimg_list, null, false);
			dayGroupHolder.dataLayout = convertView.findViewById(R.id.ll_imgdata_layout);
			dayGroupHolder.yearText = convertView.findViewById(R.id.tv_img_year);
			dayGroupHolder.weekdayText = convertView.findViewById(R.id.tv_img_weekday);
			dayGroupHolder.imageGrid = convertView.findViewById(R.id.grid_deviceimg_list);
			convertView.setTag(dayGroupHolder);
		} else {
			dayGroupHolder = (DayGroupHolder) convertView.getTag();
		}

		if(mGroupImageMap == null)
			return convertView;

		// The keys are copied in the same ascending order that getItem uses, so arg0 selects the
		// same day in both methods.
		ArrayList<String> datakey = new ArrayList<String>();
		datakey.addAll(mGroupImageMap.keySet());
		if (dayGroupHolder.imageGrid != null) {
			int video_year = Integer.parseInt(datakey.get(arg0).substring(0, 4));
			int video_month = TimeLineUtil.getMonth(datakey.get(arg0));
			int video_day = TimeLineUtil.getDay(datakey.get(arg0));
			int videoweek = 0;

			// An exact string match gives "today". Same year and month with the day one less gives
			// "yesterday", for example a key day of 14 when today is 15. Any other key, including
			// the last day of the previous month, gets a weekday name.
			if(datakey.get(arg0).equals(dateNowStr)){
				dayGroupHolder.weekdayText.setText(mContext.getString(R.string.today));
			}else if ((video_year == today_year) && (video_month == today_month) && (today_day - video_day == 1)) {
				dayGroupHolder.weekdayText.setText(mContext.getString(R.string.yesterday));
			} else {

				videoweek = TimeLineUtil.getWeek(datakey.get(arg0));
				if(CalvaNixApplication.isChineseLocale()){
					dayGroupHolder.weekdayText.setText(week[videoweek - 1]);
				}else {
					dayGroupHolder.weekdayText.setText(week2[videoweek - 1]);
				}
			}

			// Despite the field's name, yearText shows the month label followed by the day number.
			if(CalvaNixApplication.isChineseLocale()){
				dayGroupHolder.yearText.setText(Month[video_month] + video_day + mContext.getString(R.string.day_day));
			}else {
				dayGroupHolder.yearText.setText(Month2[video_month] + video_day);
			}

			ArrayList<ImageInfo> tmpImageArray = mGroupImageMap.get(datakey.get(arg0));

			// A day with an empty list still takes a row, but its layout and grid are hidden.
			if (tmpImageArray.size() > 0) {
				dayGroupHolder.dataLayout.setVisibility(View.VISIBLE);
				dayGroupHolder.imageGrid.setVisibility(View.VISIBLE);
			} else {
				dayGroupHolder.dataLayout.setVisibility(View.GONE);
				dayGroupHolder.imageGrid.setVisibility(View.GONE);
			}
			// A new grid adapter is built on every bind and wraps the map's own list for that day.
			DataIpcImageGridAdapter tmpDataIpcImageGridAdapter = new DataIpcImageGridAdapter(mContext, tmpImageArray, mHandler, mDeviceInfo);
			dayGroupHolder.imageGrid.setAdapter(tmpDataIpcImageGridAdapter);
		}
		return convertView;

	}

	private class DayGroupHolder {
		LinearLayout dataLayout;
		TextView yearText;
		TextView weekdayText;
		GridView imageGrid;
	}

}
