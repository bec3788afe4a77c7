/*
 * Shows one row per date key of a sorted map: the first item's thumbnail, the group size, a
 * day-and-month label, and a label of today, yesterday or the weekday name. Today's date is
 * captured once in the constructor, so the relative labels are measured against the moment the
 * adapter was built. addAllImg replaces the rows with a copy of the caller's map, and each bind
 * cancels the row's previous thumbnail task before it starts a new one.
 */
package com.sylato.calvanix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylato.calvanix.PhotoGridActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.ImageInfo;
import com.sylato.calvanix.util.TimeLineUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;

public class DataImageListYilianAdapter extends BaseAdapter {

	private TreeMap<String, ArrayList<ImageInfo>> mGroupImageMap = new TreeMap<String, ArrayList<ImageInfo>>(); // 列表数据源
	private Context mContext;
	/**
	 * The weekday arrays start at Monday, so a weekDay of 1 picks Monday and 7 picks Sunday. week
	 * and Month are used for a Chinese locale, and week2 and Month2 otherwise.
	 */
	private String[] week = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };
	private String [] week2 = {"Monday","Tuesday","Wednesday","Thursday"
			,"Friday","Saturday","Sunday"};
	private String [] Month = {"1月","2月","3月","4月","5月","6月","7月","8月","9月"
			,"10月","11月","12月"};
	private String [] Month2 = {"Jan. ","Feb.","Mar.","Apr.","May.","Jun.","Jul.","Aug.","Sep.",
			"Oct.","Nov.","Dec."};
	protected ImageLoader imageLoader = ImageLoader
			.getInstance();
	/**
	 * -2 means no colour was set, so the layout's own weekday colour is kept. setWeekDayTextColor
	 * replaces it and redraws all rows.
	 */
	private int weekDayTextColor = -2;
	private String dateNowStr;
	private int today_day;
	private int today_year;
	private int today_month;
	public void setWeekDayTextColor(int color) {
		weekDayTextColor = color;
		this.notifyDataSetChanged();
	}
	private DisplayImageOptions options;

	@SuppressLint("SimpleDateFormat")
	public DataImageListYilianAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		Date date = new Date();
		Calendar.getInstance();
		// A key must use this yyyy-MM-dd form to match dateNowStr and get the today label, and
		// every key's year is read from its first four characters.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		dateNowStr = df.format(date);
		today_month = TimeLineUtil.getMonth(dateNowStr);
		today_day = TimeLineUtil.getDay(dateNowStr);
		today_year = Integer.parseInt(dateNowStr.substring(0, 4));
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.home_pics_defualt) // resource or drawable
				.showImageForEmptyUri(R.drawable.home_pics_defualt) // resource or drawable
				.showImageOnFail(R.drawable.home_pics_defualt) // resource or drawable
				.cacheInMemory().build();
	}

	/**
	 * 添加列表数据源
	 */
	public void addAllImg(TreeMap<String, ArrayList<ImageInfo>> groupImageMap) {
		if (groupImageMap != null) {
			// The old internal map is emptied and replaced by a shallow copy, so later changes to
			// the caller's map leave the rows unchanged, though the image lists inside are still
			// shared.
			mGroupImageMap.clear();
			mGroupImageMap = new TreeMap<String, ArrayList<ImageInfo>>(groupImageMap);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mGroupImageMap == null ? 0 : mGroupImageMap.size();
	}

	@Override
	public Object getItem(int position) {
		return mGroupImageMap == null ? null : mGroupImageMap.get(new ArrayList<String>(mGroupImageMap.keySet()).get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		YilianViewHolder holder = null;
		if (convertView == null) {
			holder = new YilianViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_dataimg_live, null, false);
			holder.thumbnailView = (ImageView) convertView.findViewById(R.id.image_live_iv);
			holder.yearText = (TextView) convertView
					.findViewById(R.id.tv_img_year);
			holder.weekdayText = (TextView) convertView
					.findViewById(R.id.tv_img_weekday);
			holder.photoNumText = (TextView)convertView.findViewById(R.id.photo_num_tv);
			convertView.setTag(holder);
		} else {
			holder = (YilianViewHolder) convertView.getTag();
		}
		if(weekDayTextColor != -2){
			holder.weekdayText.setTextColor(weekDayTextColor);
		}
		if (mGroupImageMap != null) {
			ArrayList<String> keyList = new ArrayList<String>();
			keyList.addAll(mGroupImageMap.keySet());
			String dateStr = keyList.get(position);
			int year = Integer.parseInt(dateStr.substring(0, 4));
			int month = TimeLineUtil.getMonth(dateStr);
			int day = TimeLineUtil.getDay(dateStr);
			if (dateStr.equals(dateNowStr)) {
				holder.weekdayText.setText(mContext.getString(R.string.today));
			} else if (year == today_year && month == today_month && 
					today_day - day == 1) {
				holder.weekdayText.setText(mContext.getString(R.string.yesterday));
			} else {
				// 判断dateStr是星期几并赋予对象
				int weekDay = TimeLineUtil.getWeek(dateStr);
				if(CalvaNixApplication.isChineseLocale()){
					holder.weekdayText.setText(week[weekDay - 1]);
				}else{
					holder.weekdayText.setText(week2[weekDay - 1]);
				}
				
			}
			if(CalvaNixApplication.isChineseLocale()){
				// The month value is used directly as an index into the 12-entry arrays, so it
				// must fall between 0 and 11.
				holder.yearText.setText(Month[month] + day + mContext.getString(R.string.day_day));
			}else {
				holder.yearText.setText(Month2[month]+ day);
			}
			ArrayList<ImageInfo> imgList = mGroupImageMap.get(keyList.get(position));
			// A cancelled AsyncTask does not run onPostExecute, so a thumbnail for the date this
			// row showed before cannot land after the row is rebound.
			if (holder.thumbnailTask != null) {
				holder.thumbnailTask.cancel(false);
				holder.thumbnailTask = null;
			}
			if (imgList.size()>0) {
				ImageInfo info = imgList.get(0);
				if(info.isRecodeImage){
					LoadImageAsyncTask loadImageAsyncTask = new LoadImageAsyncTask();
					loadImageAsyncTask.setImageView(holder.thumbnailView);
					holder.thumbnailTask = loadImageAsyncTask;
					loadImageAsyncTask.execute(info.path);
					holder.photoNumText.setText(""+imgList.size());
				}else {
					imageLoader.displayImage(info.uri, holder.thumbnailView, options);
					holder.photoNumText.setText(""+imgList.size());
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Builds a 320 by 180 video thumbnail from a file path off the main thread and sets it on the
	 * view it was given.
	 */
	public class LoadImageAsyncTask extends AsyncTask<String, Integer, Bitmap>{

		private ImageView imageView = null;
		@Override
		protected void onPostExecute(Bitmap result) {
			if (imageView != null) {
				System.out.println("设置图片");
				imageView.setImageBitmap(result);
			}
		}

		public void setImageView(ImageView img) {
			this.imageView = img;
		}
		
		@Override
		protected Bitmap doInBackground(String... path) {
			return PhotoGridActivity.getVideoThumbnail(
					path[0],320,180,1);
		}
		
	}

	/**
	 * Keeps the thumbnail task last started for the row so that the next bind can cancel it.
	 */
	private class YilianViewHolder {
		ImageView thumbnailView;
		TextView yearText;
		TextView weekdayText;
		TextView photoNumText;
		LoadImageAsyncTask thumbnailTask;
	}
}
