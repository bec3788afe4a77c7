/*
 * Shows the time zones from the TimeZoneList string array for the device whose uid arrives in the
 * launching intent. It highlights the entry at the passed TimezoneIndex, and a tap on a row sends
 * the chosen zone to ChannelManagement and closes the screen. onCreate reads the extras and calls
 * initView. On large screens the build waits until the activity is in landscape, and in that case
 * onConfigurationChanged builds it once. initView loads timeZoneList and attaches the inner
 * adapter, which reads that array and the current index to draw each row and to work out the hour
 * and minute values sent on a tap.
 */
package com.sylato.calvanix;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.UpdateType;

public class Select_Timezone_Activity extends BaseActivity implements View.OnClickListener {

	/**
	 * Loaded in initView; until then it is null and the adapter reports zero rows.
	 */
	private String[] timeZoneList;
	private ListView timezonelistview;
	String dev_uid;
	/**
	 * Index of the device's current zone within timeZoneList, from the TimezoneIndex extra. The
	 * adapter compares each row position with it, both to colour the row and to skip sending when
	 * the same row is tapped again.
	 */
	int mTimezoneIndex;
	/**
	 * Created with the activity but holds no rows until initView assigns timeZoneList and calls
	 * notifyDataSetChanged.
	 */
	TimezoneListAdapter mListAdapter = new TimezoneListAdapter();

	/**
	 * Set once the view has been built on a large screen, so a later configuration change does not
	 * run setContentView and initView a second time.
	 */
	private boolean hasSetUpAllView;

	private TextView title;
	private ImageView left_iv;
	UpdateType mUpdateType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int themeId = CalvaNixApplication.getInstance().getSwitchTheme();
		setTheme(themeId);
		setContentView(R.layout.activity_select_timezone_list);
		Bundle extras = getIntent().getExtras();
		dev_uid = extras.getString("dev_uid");
		mTimezoneIndex = extras.getInt("TimezoneIndex");
		Log.v("test", "mTimezoneIndex =" + mTimezoneIndex);

		// On a large screen the view is built here only when already in landscape; otherwise it is
		// built in onConfigurationChanged once the landscape switch lands.
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				hasSetUpAllView = true;
				initView();
			}
		} else {
			initView();
		}

	}

	private void initView() {
		left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);

		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.this_time_zone_select));
		findViewById(R.id.left_ll).setOnClickListener(this);

		timezonelistview = (ListView) findViewById(R.id.timezonelistview);

		// A plain item click only closes the screen; the time-zone change is sent solely from the
		// row listener set up in the adapter's getView.
		timezonelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {

				finish();
			}

		});

		timeZoneList = getResources().getStringArray(R.array.TimeZoneList);
		timezonelistview.setAdapter(mListAdapter);
		mListAdapter.notifyDataSetChanged();
		// Away from the end of the list, the selection is placed five rows above the current zone
		// so that the zone shows below the top. For example, with 40 entries and index 20, 20 <
		// 33, so row 15 is selected, while index 35 is selected directly.
		if (mTimezoneIndex < (timeZoneList.length - 7)) {
			timezonelistview.setSelection((mTimezoneIndex -5 ));
		} else {
			timezonelistview.setSelection(mTimezoneIndex);
		}

		// With the "25" version suffix, the header shows the gateway name plus settings, message
		// and home shortcuts, each reopening MainEyedotAppActivity with a START_ACTIVITY code of
		// 1, 2 or 4. Any other suffix keeps the white layout with the ordinary title bar.
		RelativeLayout root_rl = (RelativeLayout) findViewById(R.id.root_rl);

		// 判断版本号
		if (CalvaNixApplication.getInstance().getVersionSuffix()
				.equals("25")) {

			root_rl.setBackgroundResource(R.drawable.bg);
			// 隐藏标题栏
			findViewById(R.id.head_ll).setVisibility(View.GONE);
			findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);
			// 设置网关名称
			TextView eyedothead_gateway_name_tv = (TextView) findViewById(R.id.eyedothead_gateway_name_tv);
			eyedothead_gateway_name_tv.setText(DataCenterManager.getInstance()
					.getGatewayName());
			setViewState(eyedothead_gateway_name_tv,
					(ImageView) findViewById(R.id.message_noread_reddot_img));

			// 隐藏添加网关引导按钮
			findViewById(R.id.newer_next_step_tv).setVisibility(View.GONE);
			// 跳转到设置页面
			findViewById(R.id.eyedothead_setting_img).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									Select_Timezone_Activity.this,
									MainEyedotAppActivity.class);
							// The no-animation flag together with overridePendingTransition(0, 0)
							// makes the jump to the main screen happen without a transition.
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							intent.putExtra("START_ACTIVITY", 1);
							startActivity(intent);
							overridePendingTransition(0, 0);

						}
					});
			// 跳转到消息页面
			findViewById(R.id.eyedothead_info_img).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									Select_Timezone_Activity.this,
									MainEyedotAppActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							intent.putExtra("START_ACTIVITY", 2);
							startActivity(intent);
							overridePendingTransition(0, 0);

						}
					});
			// 跳转到首页
			findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									Select_Timezone_Activity.this,
									MainEyedotAppActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							intent.putExtra("START_ACTIVITY", 4);
							startActivity(intent);
							overridePendingTransition(0, 0);

						}
					});
			// 返回按钮事件
			findViewById(R.id.newer_back_tv).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();

						}
					});
			//显示底部标题栏
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.VISIBLE);
			//设置背景
			findViewById(R.id.contentview_ll).setBackgroundColor(getResources().getColor(R.color.newer_bg_forty_percent_black));
		} else {
			root_rl.setBackgroundColor(getResources().getColor(R.color.white));
			// 隐藏TAB栏和添加按钮
			findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
			findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
			// 隐藏底部标题栏
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Only left_ll registers this activity as its click listener, so any other id falls
		// through doing nothing.
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Builds the view on the first configuration change when onCreate found the screen not yet
		// in landscape. The hasSetUpAllView check makes later changes, and the case where onCreate
		// already built the view, return early. Other screens ignore the change here.
		if (CalvaNixApplication.isLargeScreen) {
			if(hasSetUpAllView) return;
			hasSetUpAllView = true;
			setContentView(R.layout.activity_select_timezone_list);
			Bundle extras = getIntent().getExtras();
			dev_uid = extras.getString("dev_uid");
			mTimezoneIndex = extras.getInt("TimezoneIndex");
			Log.v("test", "mTimezoneIndex =" + mTimezoneIndex);
			initView();
		}
	}

	class TimezoneListAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// Returns zero before initView has loaded the array, which lets the adapter exist from
			// construction.
			return timeZoneList == null ? 0 : timeZoneList.length;
		}

		@Override
		public Object getItem(int position) {

			return timeZoneList[position];
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder viewHolder;
			// Recycled row views carry their ViewHolder as a tag, so the three child views are
			// looked up only when a row is first inflated.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(Select_Timezone_Activity.this,
						R.layout.item_time_zone, null);

				viewHolder.nameView = (TextView) convertView
						.findViewById(R.id.timezoneName);
				viewHolder.timeView = (TextView) convertView
						.findViewById(R.id.timezoneTime);
				viewHolder.changeLayout = (RelativeLayout) convertView
						.findViewById(R.id.time_zone_change_rl);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();

			}

			// Each entry is split at character 13: the first 13 characters go to the time view and
			// the rest to the name view, so every string in TimeZoneList needs at least 13
			// characters.
			String textString = timeZoneList[position];
			viewHolder.timeView.setText(textString
					.subSequence(0, 13) + "");
			viewHolder.nameView.setText(textString.subSequence(13,
					textString.length()) + "");
			viewHolder.changeLayout.setTag(Integer.valueOf(position));

			// A new listener replaces any earlier one on each bind, so a recycled row always acts
			// for its current position.
			viewHolder.changeLayout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Tapping the zone already in use only closes the screen. Any other
							// row parses its hour from characters 6 to 8 and its minutes from
							// characters 9 to 11 of the entry before sending.
							if (position != mTimezoneIndex) {
								Log.v("test", "mTimezoneIndex =" + mTimezoneIndex
										+ "   position =" + position);
								int time1 = Integer
										.parseInt(timeZoneList[position]
												.subSequence(6, 8)
												+ "");
								int time2 = Integer
										.parseInt(timeZoneList[position]
												.subSequence(9, 11)
												+ "");
								int pos = 0;
								// Rows before index 34 send the distance of the hour from 12, and
								// later rows send the absolute value of hour plus 12. For example,
								// an hour field of 3 gives 9 at position 10 and 15 at position 40.
								if (position < 34) {
									pos = Math.abs(time1 - 12);
								} else {
									pos = Math.abs(time1 + 12);
								}
								// Minutes become hundredths of an hour, truncated by the int cast:
								// 30 gives 50, 45 gives 75 and 20 gives 33.
								int min = (int) ((100.0f * time2) / 60.0f);
								// The device uid, the list position and the two derived values go
								// to ChannelManagement in one call.
								ChannelManagement.getInstance()
										.SetTimeZoneParam(dev_uid,
												position, pos, min);
								Log.i("deviceinfo",
										"Hour =" + pos + "   min =" + min
												+ "    this.mPostition = "
												+ position + "   "
												+ timeZoneList[position]
												+ "  time = "
												+ timeZoneList[position]
														.subSequence(6, 8)
												+ "  time = "
												+ timeZoneList[position]
														.subSequence(9, 11));
							}

							// The screen closes whether or not a change was sent.
							finish();
						}
					});

			// Both colours are set on every bind, because a recycled row would otherwise keep the
			// highlight of an earlier position.
			if (mTimezoneIndex == position) {
				viewHolder.nameView
						.setTextColor(getResources().getColor(
								R.color.blue_light));
				viewHolder.timeView
						.setTextColor(getResources().getColor(
								R.color.blue_light));
			} else {
				viewHolder.nameView.setTextColor(getResources().getColor(
						R.color.grgray));
				viewHolder.timeView.setTextColor(getResources().getColor(
						R.color.grgray));
			}

			return convertView;
		}

		class ViewHolder {
			TextView nameView;
			TextView timeView;
			RelativeLayout changeLayout;
		}
	}

}
