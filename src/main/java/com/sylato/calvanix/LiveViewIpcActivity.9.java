package com.sylato.calvanix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.events.callback.EventCallback;
import com.events.callback.StateCallback;
import com.calvanix.manager.CallbackMarker;
import com.calvanix.callback.BridgeService;
import com.mp4.Mp4Recorder;
import com.elneren.echo.AudioEchoManager.EchoListener;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.MyCamera;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.YiLianLiveViewTopMenu;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.view.AutoChangeThemeImageView;
import com.sylato.calvanix.view.HorizontalMenuScrollView;
import com.sylato.calvanix.view.PTZCtlView;
import java.util.List;

public class LiveViewIpcActivity extends BaseActivity implements SensorEventListener, GestureDetector.OnGestureListener, View.OnClickListener, EventCallback, StateCallback, CallbackMarker, BridgeService.CallbackListener, BridgeService.CameraCallback, EchoListener, getCountBack, AudioEncoder.AudioRecordResult, PTZCtlView.TouchMoveListener{
	private String mDevUID;
	private MyCamera mMyCamera;
	private boolean isFristEnter;


	private LinearLayout live_photo_panel_ll, live_playback_panel_ll, live_setting_panel_ll, live_preset_panel_ll, 
						 preset_information_ll, deviceinfo_panel_ll, store_panel_ll, volume_panel_ll, 
						net_work_info_ll, network_panel_ll, alarm_panel_ll, image_panel_ll;
	
	private RelativeLayout bottom_menu_rl;
	private LinearLayout mRadioGroup_content;

	private HorizontalMenuScrollView mHorizontalMenuScrollView;

	private int showPanelSwitch , showSettingPanelSwitch;

	private Handler handler;
	private SeekBar spSeekBar, micSeekBar;
	
		
	private TextView time_zone_tv, sdcard_free_size_tv, camera_name_tv, ip_tv, subnetmask_tv, gateway_tv,
	dns_tv, firmware_version_tv, device_uboot_tv, firmware_kernel_tv, firmware_filessystem_tv, pwd_tip_tv;
	private ImageView camera_iv;

	private String[] timeZoneList;


	
	int videoflips;

	int motionsensitivity;

	int recordmode;

	private RelativeLayout summertime_mark_change_rl ,live_preset_vertical_rl;

	private RelativeLayout irled_change_rl;

	private ImageView playback_type_img;



	private RelativeLayout format_sdcard_rl;


	private RelativeLayout mic_rel;

	private List<YiLianLiveViewTopMenu> settingTopMenuList;

	private LinearLayout.LayoutParams params;

	private double num;


	private boolean isHorizontal;

	private DeviceInfo mDevice;

	private RelativeLayout global_protection_rl;
	Bitmap bitmap;

	private boolean show_preset_view;

	private int size;

	Mp4Recorder recodeHelper;

	/** Once a minute, if the status has not changed, notifies the handler and stops checking. */
	class TimeoutCheckThread extends Thread {
		LiveViewIpcActivity activity;

		@Override
		public void run() {
			do {
				// Busy-waits with no sleep, re-reading the clock until stopCheck is set. Once more
				// than 60000 ms (one minute) have passed since t1, a message with what = 123 is
				// sent only if changeStatus is still false. After that send the loop ends, because
				// stopCheck becomes true.
				if (System.currentTimeMillis() - activity.t1 > 60000L) {
					if (!activity.changeStatus) {
						Message message = new Message();
						message.what = 123;
						activity.handler.sendMessage(message);
						activity.changeStatus = false;
						activity.stopCheck = true;
					}
					// t1 is reset every time the minute passes, even when changeStatus is true. In
					// that case the loop goes on and checks the next full minute from now.
					activity.t1 = System.currentTimeMillis();
				}
			} while (!activity.stopCheck);
		}
	}

	private void setSettingData() {
		camera_name_tv.setText(mDevice.nickName);
		((TextView) findViewById(R.id.uid_tv)).setText(mDevUID);
		if (bitmap != null){
			camera_iv.setImageBitmap(bitmap);
		}else{
			camera_iv.setImageBitmap(mDevice.getSnapshot());
		}

		if (mDevice.getDii() != null){
			net_work_info_ll.setVisibility(View.VISIBLE);
			setAuto_get_net_enable(mDevice.getDii().fgDhcp);
			String ipStr = mDevice.getIpcIp();
			ip_tv.setText(ipStr);
			subnetmask_tv.setText(mDevice.getDii().subNetMaskStr);
			gateway_tv.setText(mDevice.getDii().gatewayStr);
			dns_tv.setText(mDevice.getDii().dnsStr);
			
			// Whether or not network info is already present, the device IP and type are requested
			// again one second later through the handler.
			handler.postDelayed(new Runnable(){
				public void run() {
					ChannelManagement.getInstance().getDevIpAndType(mDevice.UID);
				}
			}, 1000);
		}else{
			handler.postDelayed(new Runnable(){
				public void run() {
					ChannelManagement.getInstance().getDevIpAndType(mDevice.UID);
				}
			}, 1000);
		}

		// sdTotal -1 and 0 each pick a different message string. Any other negative value leaves
		// the free-size text as it was.
		if (mDevice.sdTotal <= 0){
			if (mDevice.sdTotal <= 0) {
				if (mDevice.sdTotal == -1){
					sdcard_free_size_tv.setText("" + getString(R.string.comfirm_del_device_content));
				}else if (mDevice.sdTotal == 0){
					sdcard_free_size_tv.setText("" + getString(R.string.comfirm_del_device_content_2));
				}
			}
		}else{
			// sdFree and sdTotal are divided by 1024 and shown with one decimal. For example,
			// sdFree 3072 and sdTotal 15360 display as "3.0G/15.0G".
			sdcard_free_size_tv.setText(String.format("%.1f", (float)mDevice.sdFree/1024.0) + "G/" + String.format("%.1f", (double)mDevice.sdTotal/1024) + "G");
		}

		if (mDevice.getP2pVersion()>2){
			playback_type_img = (ImageView)findViewById(R.id.playback_type_img);
			if (playback_type_img!= null){
				playback_type_img.setVisibility(View.VISIBLE);
			}
		}

		// The format row is also shown for sdTotal -1. Only exactly 0 hides it.
		if (mDevice.sdTotal != 0){
			format_sdcard_rl.setVisibility(View.VISIBLE);
		}else {
			format_sdcard_rl.setVisibility(View.GONE);
		}

		if (mDevice.nGMTDiff != -1){
			// nGMTDiff is used as an index into the TimeZoneList array loaded in initMenuData. An
			// index past its end leaves the time-zone text unchanged. -1 is skipped as "not set".
			// Other negatives are not checked here.
			if(mDevice.nGMTDiff<timeZoneList.length){
				time_zone_tv.setText(timeZoneList[mDevice.nGMTDiff]);
			}
		}

		if (mDevice.recordmode != -1){
			setRecordmode(mDevice.recordmode);
		}

		// Volumes outside 0..255 are replaced by 155 before they reach the seek bars. The stored
		// device value is overwritten too, not just the displayed one.
		if (mDevice.micvolume > 255 || mDevice.micvolume<0){
			mDevice.micvolume = 155;
		}

		if (mDevice.speakervolume > 255 || mDevice.speakervolume <0){
			mDevice.speakervolume = 155 ;
		}

		spSeekBar.setProgress(mDevice.speakervolume);
		micSeekBar.setProgress(mDevice.micvolume);


		if (mDevice.getfgNoGlobalDefense() == 1){
			global_protection_rl.setVisibility(View.VISIBLE);
		}else{
			global_protection_rl.setVisibility(View.GONE);
		}

		if (mDevice.getFgSupportSummerTime() == 1){
			summertime_mark_change_rl.setVisibility(View.VISIBLE);
		}else{
			summertime_mark_change_rl.setVisibility(View.GONE);
		}

		if (mDevice.getFgSupportRF() == 1){
		}else if (mDevice.getFgSupportZibeeMode()== 1){
		}else{
		}
		if (mDevice.getFgIrLedUseArrayLed() == 0){
			irled_change_rl.setVisibility(View.GONE);
		}else{
			irled_change_rl.setVisibility(View.VISIBLE);
		}
		// The password tip is shown in red only when the view password is exactly "admin".
		if ("admin".equals(mDevice.viewPassword)){
			pwd_tip_tv.setVisibility(View.VISIBLE);
			pwd_tip_tv.setTextColor(getResources().getColor(R.color.red));
		}else{
			pwd_tip_tv.setVisibility(View.GONE);
		}


		setIR(mDevice.irsetting);
		setIRLed(mDevice.ir_led_mode);
		setMotionsensitivity(mDevice.motionsensitivity);

		setFilp(mDevice.videoflips);
		setOSD(mDevice.osdEnable == 1);
		setDST(mDevice.bitSummerTimeSwitch == 1);

		firmware_version_tv.setText(mDevice.sAppVer);
		device_uboot_tv.setText(mDevice.dwUbootVer);
		firmware_kernel_tv.setText(mDevice.dwKernelVer);
		firmware_filessystem_tv.setText(mDevice.dwRootfsVer);

		if (mDevice.getFgSupportPreset() == 1){
			if (live_preset_vertical_rl!= null){
				live_preset_vertical_rl.setVisibility(View.VISIBLE);
			}
		}else{
			if (live_preset_vertical_rl!= null){
				live_preset_vertical_rl.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * In landscape, each call toggles the timeline view. The status argument is then ignored, and
	 * showPanelSwitch is left unchanged.
	 */
	private void panelSwitch(int status) {
		if (isHorizontal){
			if (findViewById(R.id.timelineView).getVisibility() != View.VISIBLE){
				findViewById(R.id.timelineView).setVisibility(View.VISIBLE);
				initHorizontalScrollView();
			}else{
				findViewById(R.id.timelineView).setVisibility(View.GONE);
			}
		}else{
			// In portrait, re-selecting the panel that is already shown does nothing, except on
			// first entry. showOtherPanel(false) runs before the switch, and only case 102 turns
			// it back on.
			if (isFristEnter || status != showPanelSwitch){
				showOtherPanel(false);
				showPanelSwitch = status;

				switch (status) {
					case 101:
						live_photo_panel_ll.setVisibility(View.VISIBLE);
						live_playback_panel_ll.setVisibility(View.GONE);
						live_setting_panel_ll.setVisibility(View.GONE);
						live_preset_panel_ll.setVisibility(View.GONE);
						bottom_menu_rl.setVisibility(View.VISIBLE);
						// The photo list is rescanned only while no MP4 recording is running. This
						// requires recodeHelper to be non-null here.
						if(!recodeHelper.isRecording()){
							scannerPhoto();
						}
						break;
					case 102:
						initHorizontalScrollView();
						live_photo_panel_ll.setVisibility(View.GONE);
						live_playback_panel_ll.setVisibility(View.VISIBLE);
						live_setting_panel_ll.setVisibility(View.GONE);
						live_preset_panel_ll.setVisibility(View.GONE);
						bottom_menu_rl.setVisibility(View.VISIBLE);
						showOtherPanel(true);
						break;
					case 103:
						live_photo_panel_ll.setVisibility(View.GONE);
						live_playback_panel_ll.setVisibility(View.GONE);
						live_setting_panel_ll.setVisibility(View.VISIBLE);
						live_preset_panel_ll.setVisibility(View.GONE);
						bottom_menu_rl.setVisibility(View.GONE);
						break;

					case 104:
						show_preset_view = true;
						setPresetPanelView();
						live_photo_panel_ll.setVisibility(View.GONE);
						live_playback_panel_ll.setVisibility(View.GONE);
						live_setting_panel_ll.setVisibility(View.GONE);
						live_preset_panel_ll.setVisibility(View.VISIBLE);
						preset_information_ll.setVisibility(View.VISIBLE);
						bottom_menu_rl.setVisibility(View.VISIBLE);
						break;

					default:
						break;
				}
			}
		}
	}

	/**
	 * The index follows the order of settingTopMenuList built in initMenuData. 0 is device info,
	 * then store, volume, alarm, network, and 5 is image. Other values only record the status and
	 * change no panel.
	 */
	private void settingPanelSwitch(int status) {
		showSettingPanelSwitch = status;
		switch (status) {
			case 0:
				deviceinfo_panel_ll.setVisibility(View.VISIBLE);
				store_panel_ll.setVisibility(View.GONE);
				volume_panel_ll.setVisibility(View.GONE);
				alarm_panel_ll.setVisibility(View.GONE);
				network_panel_ll.setVisibility(View.GONE);
				image_panel_ll.setVisibility(View.GONE);
				break;

			case 1:
				deviceinfo_panel_ll.setVisibility(View.GONE);
				store_panel_ll.setVisibility(View.VISIBLE);
				volume_panel_ll.setVisibility(View.GONE);
				alarm_panel_ll.setVisibility(View.GONE);
				network_panel_ll.setVisibility(View.GONE);
				image_panel_ll.setVisibility(View.GONE);
				break;

			case 2:
				deviceinfo_panel_ll.setVisibility(View.GONE);
				store_panel_ll.setVisibility(View.GONE);
				volume_panel_ll.setVisibility(View.VISIBLE);
				// Microphone row visibility is changed only for cameras with mBIpcType 1.
				// Otherwise the row keeps its previous state.
				if (mMyCamera != null && mMyCamera.mBIpcType == 1){
					if (mDevice.getFgSupportSpeaker() == 1){
						mic_rel.setVisibility(View.VISIBLE);
					}else{
						mic_rel.setVisibility(View.GONE);
					}
				}
				alarm_panel_ll.setVisibility(View.GONE);
				network_panel_ll.setVisibility(View.GONE);
				image_panel_ll.setVisibility(View.GONE);
				break;

			case 3:
				deviceinfo_panel_ll.setVisibility(View.GONE);
				store_panel_ll.setVisibility(View.GONE);
				volume_panel_ll.setVisibility(View.GONE);
				alarm_panel_ll.setVisibility(View.VISIBLE);
				network_panel_ll.setVisibility(View.GONE);
				image_panel_ll.setVisibility(View.GONE);
				break;

			case 4:
				deviceinfo_panel_ll.setVisibility(View.GONE);
				store_panel_ll.setVisibility(View.GONE);
				volume_panel_ll.setVisibility(View.GONE);
				alarm_panel_ll.setVisibility(View.GONE);
				network_panel_ll.setVisibility(View.VISIBLE);
				image_panel_ll.setVisibility(View.GONE);
				break;

			case 5:
				deviceinfo_panel_ll.setVisibility(View.GONE);
				store_panel_ll.setVisibility(View.GONE);
				volume_panel_ll.setVisibility(View.GONE);
				alarm_panel_ll.setVisibility(View.GONE);
				network_panel_ll.setVisibility(View.GONE);
				image_panel_ll.setVisibility(View.VISIBLE);
				break;

			default:
				break;
		}
	}

	/**
	 * The list order fixes the view ids and the panel index that settingPanelSwitch receives.
	 * Calling this twice appends six more entries.
	 */
	private void initMenuData() {
		YiLianLiveViewTopMenu menu1 = new YiLianLiveViewTopMenu(getString(R.string.device_info), R.drawable.live_equipment);
		YiLianLiveViewTopMenu menu2 = new YiLianLiveViewTopMenu(getString(R.string.store_setting), R.drawable.live_icon_memory);
		YiLianLiveViewTopMenu menu3 = new YiLianLiveViewTopMenu(getString(R.string.volume_setting), R.drawable.live_icon_mute);
		YiLianLiveViewTopMenu menu4 = new YiLianLiveViewTopMenu(getString(R.string.alarm_setting_live), R.drawable.live_icongive);
		YiLianLiveViewTopMenu menu5 = new YiLianLiveViewTopMenu(getString(R.string.network_setting),R.drawable.live_icon_int);
		YiLianLiveViewTopMenu menu6 = new YiLianLiveViewTopMenu(getString(R.string.image_setting),R.drawable.live_iconalbum);
		settingTopMenuList.add(menu1);
		settingTopMenuList.add(menu2);
		settingTopMenuList.add(menu3);
		settingTopMenuList.add(menu4);
		settingTopMenuList.add(menu5);
		settingTopMenuList.add(menu6);
		timeZoneList = getResources().getStringArray(R.array.TimeZoneList);
	}

	/** 初始化菜单 **/
	private void initSettingTopMenu() {
		// Rebuilds all menu items from scratch, so it can be called again after the data or the
		// selection changes.
		mRadioGroup_content.removeAllViews();
		/** 获取屏幕信息 */
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		mHorizontalMenuScrollView.setParam(this, metrics.widthPixels, mRadioGroup_content,
				findViewById(R.id.shade_left), findViewById(R.id.shade_right),
				findViewById(R.id.rl_column));
		Paint paint = new Paint();

		for (int i = 0; i < settingTopMenuList.size(); i++) {
			final TextView tv = new TextView(this);
			tv.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
			tv.setBackgroundResource(R.drawable.selector_radio_button);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(0, 5, 0, 5);
			// The TextView gets id i, and its container gets i + 1000. The click handler finds
			// each container again by child index j plus 1000, so the child order in
			// mRadioGroup_content must match i.
			tv.setId(i);
			tv.setSingleLine(true);
			tv.setText(settingTopMenuList.get(i).getMenuName());
			// Build suffix "25" uses a transparent background and a different text colour list.
			if (CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
				tv.setTextColor(getResources().getColorStateList(R.color.font_style_top_menu_newer_live_option));
				tv.setBackgroundColor(getResources().getColor(R.color.transparent));
			}else{
				tv.setTextColor(getResources().getColorStateList(R.color.font_style_top_menu));
				tv.setBackgroundColor(getResources().getColor(R.color.bg_color2));
			}
			

			tv.setTextSize(10);
			AutoChangeThemeImageView mImageView = new AutoChangeThemeImageView(this);
			mImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mImageView.setImageResource(settingTopMenuList.get(i).getMenuImageId());

			// Each label is one sixth of the screen width, so six items fill one screen. Margins
			// scale with num.
			params = new LinearLayout.LayoutParams(metrics.widthPixels / 6, LinearLayout.LayoutParams.WRAP_CONTENT) ;
			params.leftMargin = (int) (5.0 * num);
			params.rightMargin = (int) (5.0 * num);

			final LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setId(i + 1000);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			linearLayout.setGravity(Gravity.CENTER);
			linearLayout.setLayoutParams(lp);
			// The first and last items get slightly different horizontal padding than the middle
			// ones.
			if (i == 0) {
				linearLayout.setPadding(14, 0, 13, 0);
			} else if (i == settingTopMenuList.size() - 1) {
				linearLayout.setPadding(13, 0, 13, 0);
			} else {
				linearLayout.setPadding(13, 0, 14, 0);
			}
			linearLayout.addView(mImageView);
			linearLayout.addView(tv, params);

			// Keeps the currently chosen setting panel highlighted after a rebuild.
			if (showSettingPanelSwitch == i) {
				linearLayout.setSelected(true);
			}
			linearLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Selects only the clicked container and deselects the rest. The panel is
					// switched to that item's index.
					for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
						View localView = mRadioGroup_content.getChildAt(j).findViewById(j + 1000);
						if (localView != v) {
							localView.setSelected(false);
						} else {
							localView.setSelected(true);
							settingPanelSwitch(j);

						}
					}
				}
			});
			mRadioGroup_content.addView(linearLayout, i);
		}
	}

	/**
	 * Opens the time-zone picker with the current index, using request code 0. The chosen zone
	 * comes back through onActivityResult.
	 */
	private void showTimeZoneDialo() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("dev_uuid", mDevice.UUID);
		bundle.putString("dev_uid", mDevice.UID);
		bundle.putInt("TimezoneIndex", mDevice.nGMTDiff);
		intent.putExtras(bundle);
		intent.setClass(LiveViewIpcActivity.this, Select_Timezone_Activity.class);
		startActivityForResult(intent, 0);
	}
}
