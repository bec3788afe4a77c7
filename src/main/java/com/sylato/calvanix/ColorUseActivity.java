/*
 * Lets the user apply one colour to the current gateway's targets: either all at once, or to
 * chosen rooms, or to chosen sensor devices. The colour comes in through the intent as an on/off
 * value plus red, green and blue. onCreate picks one of two layouts and view binders by
 * ChannelManagement.isNewerApp, then initData loads rooms and type-filtered devices from
 * DataCenterManager into two adapters. onResume registers roomhandler, which re-reads rooms and
 * devices (messages 100 and 101) and shows command results (1 and 2) as toasts. The confirm button
 * sends one ChannelManagement command, while resetView and setScrollViewContent keep two
 * collapsible sections and their pinned header copies in step with scrolling.
 */
package com.sylato.calvanix;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.callback.CustomControlListener;
import com.calvanix.manager.BackgroundLightDispatcher;
import com.tutk.IOTC.AVIOCTRLDEFs.sSensorInfoType;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.EyedotApp.EyedotMessageCenterActivity;
import com.sylato.calvanix.EyedotApp.Settings.EyedotSettingsActivity;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.ColorUseDeviceAdapter;
import com.sylato.calvanix.view.ColorUseDeviceAdapter.ColorUseDeviceInterface;
import com.sylato.calvanix.view.ColorUseRoomAdapter;
import com.sylato.calvanix.view.ColorUseRoomAdapter.ColorUseRoomInterface;
import com.sylato.calvanix.view.MenuScrollView;
import com.sylato.calvanix.view.SlidingMenuListView;

import java.util.ArrayList;
import java.util.List;
import android.widget.Toast;

/**
 * 颜色使用：将所选颜色应用到全部、指定房间或指定设备
 */
public class ColorUseActivity extends BaseActivity implements
		OnClickListener, MenuScrollView.ScrollChangListener {

	/**
	 * Expansion state of the room section and the device section. resetView reads both flags,
	 * header clicks toggle them, and onResume resets them to room open, device closed.
	 */
	private boolean isOpenRoomList;
	private boolean isOpenDeviceList;
	private int screenWidth;
	private int screenHeight;

	/**
	 * Both init methods give area_scenario_lv the device adapter and global_scenario_lv the room
	 * adapter, so the "area" section lists devices and the "global" section lists rooms.
	 */
	private SlidingMenuListView area_scenario_lv;
	private SlidingMenuListView global_scenario_lv;
	private MenuScrollView scrollView;

	/**
	 * Rooms shown in the room section; isColorSelected is cleared on each entry as it is loaded,
	 * and this same list object is passed to the room adapter every time.
	 */
	private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();

	/**
	 * Holds only sensors accepted by addDevice. allMultiChannelSensorList supplies the channel
	 * names that setAllSensorChannelNames copies onto them. Either list is replaced by a new empty
	 * one when DataCenterManager returns null.
	 */
	private List<sSensorInfoType> allNoStateDevices = new ArrayList<sSensorInfoType>();
	private List<sSensorInfoType> allMultiChannelSensorList = new ArrayList<sSensorInfoType>();

	private ColorUseRoomAdapter mColorUseRoomAdapter;
	private ColorUseDeviceAdapter mColorUseDeviceAdapter;

	
	// //////////////////老版本相关/////////////////
	private TextView right2_tv;

	/**
	 * The plain headers sit inside the scrolling content, while the _top_ and _bottom_ copies are
	 * siblings of the scroll view. setScrollViewContent shows those copies and re-anchors the
	 * scroll view between them when the plain area header leaves the visible range.
	 */
	private RelativeLayout newer_global_scenario_rel, newer_area_scenario_rel;
	private ImageView newer_global_scenario_img, newer_area_scenario_img;
	private ImageView newer_global_scenario_top_img, newer_area_scenario_bottom_img, newer_area_scenario_top_img;
	private ImageView eyedothead_setting_img, eyedothead_info_img;

	private RelativeLayout newer_global_scenario_top_rel,
			newer_area_scenario_top_rel, newer_area_scenario_bottom_rel;
	private LinearLayout eyedothead_gateway_ll;
	private TextView newer_next_step_tv;

	/**
	 * Filled from the intent extras isOpen, r, g and b, and passed unchanged to every colour
	 * command sent from onClick.
	 */
	int open;
	int redValue;
	int greenValue;
	int blueValue;
	/**
	 * Toggled by all_use_rel; while true, confirm ignores the room and device selections entirely.
	 * ll2_rel is bound only by initView, so it stays null under the older layout.
	 */
	private boolean isAllUse;
	private RelativeLayout all_use_rel, ll_rel, ll2_rel;
	private ImageView all_use_img;
	/**
	 * Set true only at the very end of onCreate. On large screens onResume does nothing while it
	 * is false, which covers the early return in onCreate where no views were bound.
	 */
	private boolean hasSetUpAllView;
	
	/**
	 * Shared ChannelManagement instance through which every colour command in onClick is sent.
	 */
	private ChannelManagement mChannelManagement=ChannelManagement.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ChannelManagement.isNewerApp) {
			setContentView(R.layout.color_use2_ativity);
		} else{
			setContentView(R.layout.color_use3_ativity);
		}
			

		if (CalvaNixApplication.isLargeScreen) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// On a large screen with a gravity sensor that is not yet landscape, setup stops here:
			// no views are bound and no data is loaded, and onResume also returns early. The
			// rotation then creates the screen again in landscape, where setup runs.
			if(MainActivity.IS_HAVE_GRAVITY_SENSOR && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
				return;
			}
		}
		// getIntExtra falls back to -1 for any extra the caller omits, and such -1 values reach
		// the commands as they are.
		open = getIntent().getIntExtra("isOpen", -1);
		redValue = getIntent().getIntExtra("r", -1);
		greenValue = getIntent().getIntExtra("g", -1);
		blueValue = getIntent().getIntExtra("b", -1);
		// Views and adapters must exist before initData runs, because initData and fillData hand
		// data straight to mColorUseRoomAdapter and mColorUseDeviceAdapter.
		if (ChannelManagement.isNewerApp) {
			initView();
		} else
			initView2();

		initData();
		// Marks setup complete so that onResume's large-screen guard lets the rest of onResume
		// run.
		hasSetUpAllView = true;
	}

	/**
	 * Binds the older layout: a title bar with right2_tv as the OK button and left_iv as back. It
	 * binds the same section views as initView, but not ll2_rel, newer_next_step_tv or the gateway
	 * header views, so those fields stay null in this mode.
	 */
	public void initView2() {

		TextView title_tv = (TextView) findViewById(R.id.title);
		title_tv.setText(R.string.all_use);
		right2_tv = (TextView) findViewById(R.id.right2_tv);

		right2_tv.setText(R.string.ok);
		right2_tv.setTextColor(getResources().getColor(R.color.blue_light));
		right2_tv.setOnClickListener(this);

		ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setVisibility(View.VISIBLE);
		right2_tv.setVisibility(View.VISIBLE);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setOnClickListener(this);
		
		newer_global_scenario_rel = (RelativeLayout) findViewById(R.id.newer_global_scenario_rel);
		newer_area_scenario_rel = (RelativeLayout) findViewById(R.id.newer_area_scenario_rel);
		newer_global_scenario_img = (ImageView) findViewById(R.id.newer_global_scenario_img);
		newer_area_scenario_img = (ImageView)findViewById(R.id.newer_area_scenario_img);
		newer_global_scenario_top_img = (ImageView) findViewById(R.id.newer_global_scenario_top_img);
		newer_area_scenario_bottom_img = (ImageView) findViewById(R.id.newer_area_scenario_bottom_img);
		newer_area_scenario_top_img = (ImageView) findViewById(R.id.newer_area_scenario_top_img);
		global_scenario_lv = (SlidingMenuListView) findViewById(R.id.global_scenario_lv);
		area_scenario_lv = (SlidingMenuListView) findViewById(R.id.area_scenario_lv);
		global_scenario_lv.setCanScroll(true);
		area_scenario_lv.setCanScroll(true);
		newer_global_scenario_rel.setOnClickListener(this);
		// The in-content room header starts hidden, so the room section is toggled through
		// newer_global_scenario_top_rel.
		newer_global_scenario_rel.setVisibility(View.GONE);
		newer_area_scenario_rel.setOnClickListener(this);
		
		scrollView = (MenuScrollView) findViewById(R.id.scrollView);
		scrollView.setScrollChangListener(this);
		mColorUseRoomAdapter = new ColorUseRoomAdapter(this);
		mColorUseDeviceAdapter = new ColorUseDeviceAdapter(this);
		// The interfaces are cross-wired: the room adapter's resetData callback clears the device
		// selections, and the device adapter's callback clears the room selections.
		mColorUseRoomAdapter.setColorUseRoom(mColorUseRoomInterface);
		mColorUseDeviceAdapter.setColorUseDevice(mColorUseDeviceInterface);
		area_scenario_lv.setAdapter(mColorUseDeviceAdapter);
		global_scenario_lv.setAdapter(mColorUseRoomAdapter);
		newer_area_scenario_bottom_rel = (RelativeLayout) findViewById(R.id.newer_area_scenario_bottom_rel);
		// The bottom copy of the device header starts hidden; setScrollViewContent shows it once
		// the plain device header lies below screenHeight.
		newer_area_scenario_bottom_rel.setVisibility(View.GONE);

		newer_area_scenario_bottom_rel.setOnClickListener(this);
		newer_global_scenario_top_rel = (RelativeLayout) findViewById(R.id.newer_global_scenario_top_rel);
		newer_global_scenario_top_rel.setOnClickListener(this);
		newer_area_scenario_top_rel = (RelativeLayout) findViewById(R.id.newer_area_scenario_top_rel);
		newer_area_scenario_top_rel.setOnClickListener(this);

		all_use_rel = (RelativeLayout) findViewById(R.id.all_use_rel);
		all_use_rel.setOnClickListener(this);

		all_use_img = (ImageView) findViewById(R.id.all_use_img);

		ll_rel = (RelativeLayout) findViewById(R.id.ll_rel);
	}

	/**
	 * Binds the newer layout. The gateway name row finishes the screen, two icons open settings
	 * and messages, newer_next_step_tv acts as OK, and newer_back_tv finishes through its own
	 * listener rather than onClick.
	 */
	public void initView() {

		TextView eyedothead_gateway_name = (TextView) findViewById(R.id.eyedothead_gateway_name_tv);
		eyedothead_gateway_name.setText(DataCenterManager.getInstance().getGatewayName());
		eyedothead_gateway_ll = (LinearLayout) findViewById(R.id.eyedothead_gateway_ll);
		eyedothead_gateway_ll.setOnClickListener(this);
		eyedothead_setting_img = (ImageView) findViewById(R.id.eyedothead_setting_img);
		eyedothead_setting_img.setOnClickListener(this);
		eyedothead_info_img = (ImageView) findViewById(R.id.eyedothead_info_img);
		eyedothead_info_img.setOnClickListener(this);
		ImageView messageDot = (ImageView) findViewById(R.id.message_noread_reddot_img);
		setViewState(eyedothead_gateway_name, messageDot);
		
		newer_global_scenario_rel = (RelativeLayout) findViewById(R.id.newer_global_scenario_rel);
		newer_area_scenario_rel = (RelativeLayout) findViewById(R.id.newer_area_scenario_rel);
		newer_global_scenario_img = (ImageView) findViewById(R.id.newer_global_scenario_img);
		newer_area_scenario_img = (ImageView)findViewById(R.id.newer_area_scenario_img);
		newer_global_scenario_top_img = (ImageView) findViewById(R.id.newer_global_scenario_top_img);
		newer_area_scenario_bottom_img = (ImageView) findViewById(R.id.newer_area_scenario_bottom_img);
		newer_area_scenario_top_img = (ImageView) findViewById(R.id.newer_area_scenario_top_img);
		ll_rel = (RelativeLayout) findViewById(R.id.ll_rel);
		global_scenario_lv = (SlidingMenuListView) findViewById(R.id.global_scenario_lv);
		area_scenario_lv = (SlidingMenuListView) findViewById(R.id.area_scenario_lv);
		global_scenario_lv.setCanScroll(true);
		area_scenario_lv.setCanScroll(true);
		newer_global_scenario_rel.setOnClickListener(this);
		newer_global_scenario_rel.setVisibility(View.GONE);
		newer_area_scenario_rel.setOnClickListener(this);
		
		scrollView = (MenuScrollView) findViewById(R.id.scrollView);
		scrollView.setScrollChangListener(this);
		mColorUseRoomAdapter = new ColorUseRoomAdapter(this);
		mColorUseDeviceAdapter = new ColorUseDeviceAdapter(this);
		mColorUseRoomAdapter.setColorUseRoom(mColorUseRoomInterface);
		mColorUseDeviceAdapter.setColorUseDevice(mColorUseDeviceInterface);
		area_scenario_lv.setAdapter(mColorUseDeviceAdapter);
		global_scenario_lv.setAdapter(mColorUseRoomAdapter);
		newer_area_scenario_bottom_rel = (RelativeLayout) findViewById(R.id.newer_area_scenario_bottom_rel);
		newer_area_scenario_bottom_rel.setVisibility(View.GONE);

		newer_area_scenario_bottom_rel.setOnClickListener(this);
		newer_global_scenario_top_rel = (RelativeLayout) findViewById(R.id.newer_global_scenario_top_rel);
		newer_global_scenario_top_rel.setOnClickListener(this);
		newer_area_scenario_top_rel = (RelativeLayout) findViewById(R.id.newer_area_scenario_top_rel);
		newer_area_scenario_top_rel.setOnClickListener(this);

		all_use_rel = (RelativeLayout) findViewById(R.id.all_use_rel);
		all_use_rel.setOnClickListener(this);

		ll2_rel = (RelativeLayout) findViewById(R.id.ll2_rel);
		all_use_img = (ImageView) findViewById(R.id.all_use_img);

		newer_next_step_tv = (TextView) findViewById(R.id.newer_next_step_tv);
		newer_next_step_tv.setText(R.string.ok);
		newer_next_step_tv.setOnClickListener(this);

		findViewById(R.id.newer_back_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	/**
	 * For each multi-channel sensor, copies name1 to name5 onto every device in allNoStateDevices
	 * with the same sensor index. Every pair is compared, so the cost is the product of the two
	 * sizes. If two multi-channel entries share an index, the later one's names win. Example: a
	 * multi-channel entry with index 4 gives all five names to a device with index 4, while a
	 * device with index 5 and no match keeps its own names.
	 */
	public void setAllSensorChannelNames(List<sSensorInfoType> allMultiChannelSensorList,
			List<sSensorInfoType> allNoStateDevices) {
		for (sSensorInfoType sensorInfoType1 : allMultiChannelSensorList) {
			for (sSensorInfoType sensorInfoType : allNoStateDevices) {
				if (sensorInfoType.getbSensorIndex() == sensorInfoType1
						.getbSensorIndex()) {
					sensorInfoType.name1 = sensorInfoType1.name1;
					sensorInfoType.name2 = sensorInfoType1.name2;
					sensorInfoType.name3 = sensorInfoType1.name3;
					sensorInfoType.name4 = sensorInfoType1.name4;
					sensorInfoType.name5 = sensorInfoType1.name5;
				}
			}
		}
	}

	/**
	 * Null input is ignored. Only sensors whose getbSensorType() is one of the listed codes are
	 * kept, with their selection flag cleared. Nothing checks for duplicates, so callers clear
	 * allNoStateDevices before a full reload.
	 */
	public void addDevice(sSensorInfoType sensorInfoType) {
		if (sensorInfoType != null) {
			if (sensorInfoType.getbSensorType() == 11
					|| sensorInfoType.getbSensorType() == 11
					|| sensorInfoType.getbSensorType() == 12
					|| sensorInfoType.getbSensorType() == 13
					|| sensorInfoType.getbSensorType() == 14
					|| sensorInfoType.getbSensorType() == 15
					|| sensorInfoType.getbSensorType() == 36
					|| sensorInfoType.getbSensorType() == 16
					|| sensorInfoType.getbSensorType() == 17
					|| sensorInfoType.getbSensorType() == 19
					|| sensorInfoType.getbSensorType() == 18
					|| sensorInfoType.getbSensorType() == 27
			) {
				sensorInfoType.isColorSelected = false;
				allNoStateDevices.add(sensorInfoType);
			}
		}
	}

	public void initData() {
		// screenHeight is the threshold setScrollViewContent uses to decide that the device header
		// has scrolled below the screen.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		List<RoomInfo> allRoombySDK = DataCenterManager.getInstance()
				.getAllRoom();
		// A null room list leaves allRoom and the room adapter as they were.
		if (allRoombySDK != null) {
			allRoom.clear();
			for (int i = 0; i < allRoombySDK.size(); i++) {
				RoomInfo roomInfo = allRoombySDK.get(i);
				roomInfo.isColorSelected = false;
				allRoom.add(roomInfo);
			}
			mColorUseRoomAdapter.setData(allRoom);
		}
		List<sSensorInfoType> devicesSDK = DataCenterManager.getInstance()
				.getAllSensorDevices();
		if (devicesSDK != null) {
			allNoStateDevices.clear();
			for (int i = 0; i < devicesSDK.size(); i++) {
				sSensorInfoType sensorInfoType = devicesSDK.get(i);
				addDevice(sensorInfoType);
			}

		} else {
			// A null result swaps in a new empty list rather than clearing the old one; fillData
			// then gives this new list to the device adapter.
			allNoStateDevices = new ArrayList<sSensorInfoType>();
		}
		List<sSensorInfoType> multiDeviceSDK = DataCenterManager.getInstance()
				.getAllMultiChannelSensorDevices();
		// The multi-channel list must be loaded before fillData, which reads it to name the
		// channels of the filtered devices.
		if (multiDeviceSDK != null) {
			allMultiChannelSensorList.clear();
			for (int i = 0; i < multiDeviceSDK.size(); i++) {
				sSensorInfoType sensorInfoType = multiDeviceSDK.get(i);
				allMultiChannelSensorList.add(sensorInfoType);
			}

		} else {
			allMultiChannelSensorList = new ArrayList<sSensorInfoType>();
		}
		fillData();
	}


	@Override
	protected void onResume() {
		// On large screens this returns early until onCreate has completed, because the views and
		// adapters used below may not exist yet.
		super.onResume();

		if (CalvaNixApplication.isLargeScreen) {
			if (!hasSetUpAllView) {
				return;
			}
		}
		// Requests changed data for the current gateway and registers roomhandler on
		// DataCenterManager; the handler's 100 and 101 cases re-read rooms and devices through the
		// byHander getters.
		ChannelManagement.getInstance().getGateWayDataChangeInfo(
				DataCenterManager.currentGatewayInfo.UID);
		DataCenterManager.getInstance().roomhandler = roomhandler;
		setCallback();
		// Every resume reopens the room section, collapses the device section and scrolls to the
		// top. Earlier expansion state is dropped, but the index lists are left untouched.
		isOpenRoomList = true;
		isOpenDeviceList = false;
		resetView();
		scrollView.scrollTo(0, 0);
	}

	/**
	 * Shows or hides each list from its flag and sets the matching up or down arrow on all copies
	 * of its header. The older and newer layouts use different icon sets.
	 */
	private void resetView() {
		if (isOpenDeviceList) {
			area_scenario_lv.setVisibility(View.VISIBLE);
			if (ChannelManagement.isNewerApp) {
				newer_area_scenario_img.setImageResource(R.drawable.eyedot_home_nav_up);
				newer_area_scenario_bottom_img.setImageResource(R.drawable.eyedot_home_nav_up);
				newer_area_scenario_top_img.setImageResource(R.drawable.eyedot_home_nav_up);
			} else {
				newer_area_scenario_img.setImageResource(R.drawable.control_icon_edit_upward_down);
				newer_area_scenario_bottom_img.setImageResource(R.drawable.control_icon_edit_upward_down);
				newer_area_scenario_top_img.setImageResource(R.drawable.control_icon_edit_upward_down);
			}
		} else {
			area_scenario_lv.setVisibility(View.GONE);
			if (ChannelManagement.isNewerApp){
				newer_area_scenario_img.setImageResource(R.drawable.eyedot_control_icon_edit_arrow_down);
				newer_area_scenario_top_img.setImageResource(R.drawable.eyedot_control_icon_edit_arrow_down);
				newer_area_scenario_bottom_img.setImageResource(R.drawable.eyedot_control_icon_edit_arrow_down);
			}
			else {
				newer_area_scenario_img.setImageResource(R.drawable.control_icon_edit_arrow_down);
				newer_area_scenario_top_img.setImageResource(R.drawable.control_icon_edit_arrow_down);
				newer_area_scenario_bottom_img.setImageResource(R.drawable.control_icon_edit_arrow_down);
			}
		}

		if (isOpenRoomList) {

			global_scenario_lv.setVisibility(View.VISIBLE);
			if (ChannelManagement.isNewerApp) {
				newer_global_scenario_img.setImageResource(R.drawable.eyedot_home_nav_up);
				newer_global_scenario_top_img.setImageResource(R.drawable.eyedot_home_nav_up);
			} else {
				newer_global_scenario_img.setImageResource(R.drawable.control_icon_edit_upward_down);
				newer_global_scenario_top_img.setImageResource(R.drawable.control_icon_edit_upward_down);
			}
		} else {
			global_scenario_lv.setVisibility(View.GONE);
			if (ChannelManagement.isNewerApp){
				newer_global_scenario_img.setImageResource(R.drawable.eyedot_control_icon_edit_arrow_down);
				newer_global_scenario_top_img.setImageResource(R.drawable.eyedot_control_icon_edit_arrow_down);
			}
			else {
				newer_global_scenario_img.setImageResource(R.drawable.control_icon_edit_arrow_down);
				newer_global_scenario_top_img.setImageResource(R.drawable.control_icon_edit_arrow_down);
			}
		}

		// Delayed 500 ms so the visibility changes above have been laid out before
		// setScrollViewContent reads on-screen positions. Each call queues one more run.
		roomhandler.postDelayed(new Runnable() {
			public void run() {
				setScrollViewContent();
			}
		}, 500);
	}

	/**
	 * Merges channel names and then rebinds the device adapter; both lists must already be loaded.
	 */
	public void fillData() {
		setAllSensorChannelNames(allMultiChannelSensorList, allNoStateDevices);
		mColorUseDeviceAdapter.setData(allNoStateDevices);
	}

	/**
	 * Of the callbacks, only onResume does anything: a true result sends message 1 (update_success
	 * toast) and false sends 2 (update_error). The callback is registered again on every onResume.
	 */
	public void setCallback() {
		BackgroundLightDispatcher.getInstance().setCallback(new CustomControlListener() {
			
			@Override
			public void onStop(boolean result) {
				
			}
			
			@Override
			public void onStart(boolean result) {
				
			}
			
			@Override
			public void onResume(boolean result) {
				if (result) {
					roomhandler.sendEmptyMessage(1);
				} else {
					roomhandler.sendEmptyMessage(2);
				}
			}
			
			@Override
			public void onReady(boolean isReady) {
				
			}
			
			@Override
			public void onPause(boolean result) {
				
			}
			
			@Override
			public void onControlChanged(boolean result, int type, boolean isControlEnable,
					int redValue, int greenValue, int blueValue, int iBrightness,
					int icoldW, int iwarmW, boolean isLast) {
				
			}
			
			@Override
			public void onCustomControl(boolean result, boolean isLast,AdjCustomControlInfo info) {
				
			}
		});
	}

	/**
	 * Created on the UI thread as a field, so messages from DataCenterManager or the dispatcher
	 * callback are handled there.
	 */
	Handler roomhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// Same reload as in initData: the selection flag is cleared on each room, and
				// nothing changes on null.
				List<RoomInfo> roomDatas=DataCenterManager.getInstance().getAllRoombyHander();
				if(roomDatas != null){
					allRoom.clear();
					for (int i = 0; i < roomDatas.size(); i++) {
						RoomInfo roomInfo = roomDatas.get(i);
						roomInfo.isColorSelected = false;
						allRoom.add(roomInfo);
					}
					mColorUseRoomAdapter.setData(allRoom);
				}
				
				break;
			case 101:
				List<sSensorInfoType> devicesSDK = DataCenterManager
						.getInstance().getAllSensorDevicesbyHander();
				List<sSensorInfoType> multiDeviceSDK = DataCenterManager
						.getInstance().getAllMultiChannelSensorDevicesbyHander();
				// The multi-channel list is refreshed before the device list so that fillData
				// merges the current names. Null results are handled as in initData.
				if (multiDeviceSDK != null) {
					allMultiChannelSensorList.clear();
					for (int i = 0; i < multiDeviceSDK.size(); i++) {
						sSensorInfoType sensorInfoType = multiDeviceSDK.get(i);
						allMultiChannelSensorList.add(sensorInfoType);
					}

				} else {
					allMultiChannelSensorList = new ArrayList<sSensorInfoType>();
				}
				if (devicesSDK != null) {
					allNoStateDevices.clear();
					for (int i = 0; i < devicesSDK.size(); i++) {
						sSensorInfoType sensorInfoType = devicesSDK.get(i);
						addDevice(sensorInfoType);
					}
					LogHelper.tipOutPut(getClass().getSimpleName(), "fill allNoStateDevicesList  size =" + allNoStateDevices.size());
				} else {
					allNoStateDevices = new ArrayList<sSensorInfoType>();
				}
				fillData();
				break;
			case 1:
				ToastUtils.show(ColorUseActivity.this,
						getString(R.string.update_success), Toast.LENGTH_SHORT);
				break;
			case 2:
				ToastUtils.show(ColorUseActivity.this,
						getString(R.string.update_error), Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	/**
	 * Opens settings with the transition animation turned off, both through the intent flag and
	 * through overridePendingTransition(0, 0).
	 */
	public void showSettingDialog() {
		Intent intent = new Intent(this, EyedotSettingsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		overridePendingTransition(0,0);
	}

	public void showMessageDialog() {
		Intent intent = new Intent(this, EyedotMessageCenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		overridePendingTransition(0,0);
	}

	/**
	 * When the room adapter calls resetData, mDeviceIndexList is emptied, every device's
	 * isColorSelected is cleared, and the device adapter is rebound.
	 */
	ColorUseRoomAdapter.ColorUseRoomInterface mColorUseRoomInterface = new ColorUseRoomInterface() {

		@Override
		public void resetData() {
			mDeviceIndexList.clear();
			for (int i = 0; i < allNoStateDevices.size(); i++) {
				sSensorInfoType sensorTypeInfo = allNoStateDevices.get(i);
				sensorTypeInfo.isColorSelected = false;
			}
			mColorUseDeviceAdapter.setData(allNoStateDevices);
		}
	};
	/**
	 * The mirror of the room callback: it empties mRoomIndexList, clears every room's selection
	 * flag and rebinds the room adapter.
	 */
	ColorUseDeviceInterface mColorUseDeviceInterface = new ColorUseDeviceInterface() {

		@Override
		public void resetData() {
			mRoomIndexList.clear();
			for (int i = 0; i < allRoom.size(); i++) {
				RoomInfo roomInfo = allRoom.get(i);
				roomInfo.isColorSelected = false;
			}
			mColorUseRoomAdapter.setData(allRoom);
		}
	};

	/**
	 * Read only by the confirm branch of onClick and emptied by the two resetData callbacks;
	 * device indexes take precedence when both lists are non-empty.
	 */
	public List<Integer> mRoomIndexList = new ArrayList<Integer>();
	public List<Integer> mDeviceIndexList = new ArrayList<Integer>();

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// BaseActivity sees the click first; then ids from both layouts are dispatched, with the
		// two layouts' equivalent controls sharing branches.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.newer_global_scenario_rel:
		case R.id.newer_global_scenario_top_rel:
			// Both room header views toggle the same flag, so tapping either one opens or closes
			// the room section.
			isOpenRoomList = !isOpenRoomList;
			resetView();
			break;
		case R.id.newer_area_scenario_rel:
		case R.id.newer_area_scenario_top_rel:
		case R.id.newer_area_scenario_bottom_rel:
			isOpenDeviceList = !isOpenDeviceList;
			resetView();
			break;
		case R.id.right2_tv:
		case R.id.newer_next_step_tv:
			// With isAllUse on, a single setControlerSwitchColor call with a final argument of 1
			// is sent, and any room or device selection is ignored.
			if(isAllUse){
				mChannelManagement.setControlerSwitchColor(DataCenterManager.currentGatewayInfo.UID, 0, redValue, greenValue,blueValue, open, 1);
			}else{
			// With nothing selected, a short toast (duration 0 is Toast.LENGTH_SHORT) asks for a
			// room or device, and no command is sent.
			if (mDeviceIndexList.size() == 0 && mRoomIndexList.size() == 0) {
				ToastUtils.show(ColorUseActivity.this,
						getString(R.string.select_room_device),
						0);
			} else {
				// Devices win over rooms. Example: devices [2, 7] and rooms [1] send ColorUseAll
				// with 3 and [2, 7]. The room indexes are sent, with 4, only when the device list
				// is empty.
				if (mDeviceIndexList.size() > 0) {
					mChannelManagement.ColorUseAll(DataCenterManager.currentGatewayInfo.UID, 0, redValue, greenValue,
							blueValue, open, 3, mDeviceIndexList);
				} else if (mRoomIndexList.size() > 0) {
					mChannelManagement.ColorUseAll(DataCenterManager.currentGatewayInfo.UID, 0, redValue, greenValue,
							blueValue, open, 4, mRoomIndexList);
				}
			}
			}
			break;
		// Tapping the gateway name row closes the screen, just like the back controls.
		case R.id.eyedothead_gateway_ll:
			finish();
			break;
		case R.id.eyedothead_setting_img:
			showSettingDialog();
			break;
		case R.id.eyedothead_info_img:
			showMessageDialog();
			break;
		// Toggles the switch icon and hides ll_rel while all-use is on. ll2_rel is touched only
		// under isNewerApp because initView is the only binder, and background 0 restores
		// transparency.
		case R.id.all_use_rel:
			isAllUse=!isAllUse;
			if (isAllUse) {
				all_use_img.setImageResource(R.drawable.live_btn_switch_on);
				ll_rel.setVisibility(View.GONE);
				if (ChannelManagement.isNewerApp) {
					ll2_rel.setBackgroundColor(getResources().getColor(R.color.singer_name_color2));
				}
			} else {
				all_use_img.setImageResource(R.drawable.live_btn_switch_off);
				ll_rel.setVisibility(View.VISIBLE);
				if (ChannelManagement.isNewerApp) {
					ll2_rel.setBackgroundColor(0);
				}
			}
			break;

		}
	}

	/**
	 * Keeps pinned copies of the device header in place as the content scrolls. Step one: if the
	 * plain header's window y is beyond screenHeight, the bottom copy and the pinned room header
	 * are shown and the scroll view is fitted between them. Example: screenHeight 1920 and y 2100
	 * shows the copy, while y 800 hides it. New params are applied only when the copy was hidden,
	 * so repeated scrolls do not re-lay the view.
	 */
	private void setScrollViewContent() {
		int[] location = new int[2];
		newer_area_scenario_rel.getLocationInWindow(location);

		if (location[1] > screenHeight) {
			if (newer_area_scenario_bottom_rel.getVisibility() == View.GONE) {
				LogHelper.d("区域场景超过底部");
				newer_area_scenario_bottom_rel.setVisibility(View.VISIBLE);
				newer_global_scenario_top_rel.setVisibility(View.VISIBLE);
				newer_area_scenario_top_rel.setVisibility(View.GONE);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				layoutParams.addRule(RelativeLayout.ABOVE,
						newer_area_scenario_bottom_rel.getId());
				layoutParams.addRule(RelativeLayout.BELOW,
						newer_global_scenario_top_rel.getId());
				scrollView.setLayoutParams(layoutParams);
			}
		} else {
			LogHelper.d("区域场景超过底部消失");
			newer_area_scenario_bottom_rel.setVisibility(View.GONE);
		}
		// Step two: location is re-read because step one may have changed the layout. If the
		// device header has moved above the pinned room header (say y 90 against 150) and the top
		// copy is hidden, the top copy is shown, the bottom copy is hidden and the scroll view is
		// anchored below the pinned room header only.
		int[] location2 = new int[2];
		newer_global_scenario_top_rel.getLocationInWindow(location2);
		newer_area_scenario_rel.getLocationInWindow(location);
		if (location[1] < location2[1]
				&& newer_area_scenario_top_rel.getVisibility() == View.GONE) {
			LogHelper.d("顶部 区域场景超过顶部");
			newer_area_scenario_top_rel.setVisibility(View.VISIBLE);
			newer_global_scenario_top_rel.setVisibility(View.VISIBLE);
			newer_area_scenario_bottom_rel.setVisibility(View.GONE);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			layoutParams.addRule(RelativeLayout.BELOW,
					newer_global_scenario_top_rel.getId());
			newer_area_scenario_bottom_rel.setVisibility(View.GONE);
			scrollView.setLayoutParams(layoutParams);
		} else {
			// Otherwise, once the plain device header is back below its top copy, the copy is
			// hidden and the scroll view is re-anchored below the pinned room header, and also
			// above the bottom copy if that copy is still visible.
			int[] location3 = new int[2];
			newer_area_scenario_top_rel.getLocationInWindow(location3);
			if (location[1] > location3[1]) {
				LogHelper.d("顶部 区域消失");
				newer_area_scenario_top_rel.setVisibility(View.GONE);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				if (newer_area_scenario_bottom_rel.getVisibility() == View.VISIBLE) {
					layoutParams.addRule(RelativeLayout.ABOVE,
							newer_area_scenario_bottom_rel.getId());
				}
				layoutParams.addRule(RelativeLayout.BELOW,
						newer_global_scenario_top_rel.getId());
				scrollView.setLayoutParams(layoutParams);
			}
		}
	}
	
	/**
	 * Re-evaluates header pinning on every scroll step, without the delay that resetView uses.
	 */
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		setScrollViewContent();
	}
}
