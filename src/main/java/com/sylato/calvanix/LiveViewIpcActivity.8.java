/*
 * Builds the portrait layout of a live-view screen for one camera: it binds the photo, playback,
 * preset, PTZ and settings panels, wires their rows to shared click handlers, and sizes the panels
 * to the screen height. Taps on the photo list open a per-device photo screen and pass the date
 * key that matches the tapped row. Releasing a volume slider sends its value to the device through
 * ChannelManagement. A background thread compares timestamps in the activity and posts to the
 * activity's handler. Portrait setup reads flags set elsewhere (orientation, pending playback,
 * preset support, privacy mode) and restores the panels recorded in showPanelSwitch and
 * showSettingPanelSwitch.
 */
package com.sylato.calvanix;

import android.content.Intent;
import android.hardware.SensorEventListener;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.event.callback.ResultCallback;
import com.event.callback.StateCallback;
import com.calvanix.callback.BridgeService;
import com.calvanix.manager.CallbackMarker;
import com.elneren.echo.AudioEchoManager.EchoListener;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.MyCamera;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.ImageInfo;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.view.DataImageListYilianAdapter;
import com.sylato.calvanix.view.HorizontalMenuScrollView;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.PTZCtlView;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Activity that receives sensor, gesture, click, device-state, bridge-service, echo, audio-record
 * and PTZ-drag callbacks, and keeps the camera, its device record and every bound panel view as
 * fields.
 */
public class LiveViewIpcActivity extends BaseActivity implements SensorEventListener,
        GestureDetector.OnGestureListener,  View.OnClickListener,
        StateCallback, ResultCallback,
        CallbackMarker , BridgeService.CallbackListener,BridgeService.CameraCallback,
        EchoListener,getCountBack, AudioEncoder.AudioRecordResult ,PTZCtlView.TouchMoveListener{

    /**
     * Read by initYLianPortraitView; false means the portrait layout is active, which is required
     * before a pending playback request can be replayed.
     */
    private boolean isHorizontal=false;

    // Posts message 123 once a minute has passed without a status change, then stops checking
    class StatusCheckThread extends Thread{
         /**
          * Must be assigned before start(), because run reads t1, changeStatus, stopCheck and
          * handler from it.
          */
         LiveViewIpcActivity activity ;
        public void run (){
            // Polls continuously with no sleep, and leaves only once stopCheck becomes true.
            do{
                long t2 = System.currentTimeMillis();
                    // For example, if t1 is 61,000 ms before t2, the 60,000 ms limit is passed and
                    // the status is checked.
                    if(t2-activity.t1 > 60 * 1000){
                        if(!activity.changeStatus) {
                            Message msg=new Message();
                            msg.what= 123;
                            activity.handler.sendMessage(msg);
                            activity.changeStatus = false;
                            activity.stopCheck = true;
                        }
                        // t1 is reset even when a status change was seen, so each later check
                        // waits for another full minute and the loop goes on.
                        activity.t1=System.currentTimeMillis();
                    }
            }while(!activity.stopCheck);
        }
    }

    /**
     * Set when playback was requested from landscape; portrait setup then opens the playback panel
     * and clears this flag, but only if the SD card reports a size.
     */
    private boolean openPlayBackFromHorizontal=false;
    private LinearLayout live_photo_panel_ll,live_playback_panel_ll,live_setting_panel_ll;
    private RelativeLayout live_other_panel_rl;
	private LinearLayout live_preset_panel_ll;
	private LinearLayout ptz_information_ll;
	private ImageView pane_viedo_playback_iv,photo_album_img,music_img;
	private RelativeLayout bottom_menu_rl;
	private TextView show_ptz_show_tv,show_preset_show_tv;
	private RelativeLayout live_preset_vertical_rl;
	private ListView live_photo_lv;
	private DataImageListYilianAdapter mDataImageListYilianAdapter;
	private FrameLayout live_loudspeaker_fl;

	private HorizontalMenuScrollView mHorizontalMenuScrollView;
	private LinearLayout mRadioGroup_content;

	private TextView firmware_version_tv,device_uboot_tv,firmware_kernel_tv,firmware_filessystem_tv;
	private SeekBar spSeekBar,micSeekBar;
	/**
	 * Last values the user released on the mic and speaker sliders, each in 0..255.
	 */
	public int micvalue,spvalue;

	private RelativeLayout dns_rl,irled_change_rl,privacy_mode_rl;
	private ImageView auto_get_net_iv;
    private LinearLayout deviceinfo_panel_ll,store_panel_ll,network_panel_ll,alarm_panel_ll,volume_panel_ll;
    private RelativeLayout speaker_rel,mic_rel;
	private TextView camera_name_tv,sdcard_free_size_tv,time_zone_tv, getting_preset_tip,
			record_model_tv;
	private ImageView camera_iv;

	private RelativeLayout wifi_change_rl;
	private TextView txtWiFiSSID,pwd_tip_tv;
	private ImageView wifi_signl_iv,wifi_lock_iv;
	/**
	 * Kept as fields but not read in the code here.
	 */
	int[] width;
	int[] height;
	private LinearLayout live_photo_tip_ll;
	private LinearLayout add_preset_ll;

	private LinearLayout net_work_info_ll,preset_information_ll;
	private RelativeLayout ip_rl,subnetmask_rl,gateway_rl,global_protection_rl,
				summertime_mark_change_rl,motion_detection_change_rl,recodetime_settings_change_rl,
				format_sdcard_rl;
	private TextView ip_tv,subnetmask_tv,gateway_tv,dns_tv;

	private RelativeLayout osd_rel,motiondetect_enable_change_rl;
	private int screenHeight;

	private ImageView protection_enable_iv,summertime_mark_iv,clock_watermark_iv,
						motion_enable_iv,privacy_mode_img;
	private TextView motion_detection_tv,ir_tv,irLed_tv,filp_tx;
	private LinearLayout image_panel_ll;

	private MyProgressBar mProgressBar;

	private boolean isSupportPreset ;
	/**
	 * Panel ids that portrait setup passes back to panelSwitch and settingPanelSwitch, so the
	 * panels that were open before the layout was rebuilt come back.
	 */
	private int showPanelSwitch,showSettingPanelSwitch;

	/**
	 * Chooses the on or off image for the privacy-mode switch when the portrait views are bound.
	 */
	private boolean isPrivateMode;
	private ListView liv_preset_lv;
	private LinearLayout no_preset_tips_ll;
	private String mDevUID;
	private MyCamera mMyCamera;
	private DeviceInfo mDevice;

	/**
	 * Rebinds every portrait view after the portrait layout is set, so the view fields point at
	 * the current layout. It then either replays a pending playback request or restores the saved
	 * panels, scales the panel sizes and fills the settings data. mDevice must be non-null: its
	 * UID and SD card data are read here.
	 */
	private void initYLianPortraitView(){
		live_photo_panel_ll = (LinearLayout)findViewById(R.id.live_photo_panel_ll);
		live_playback_panel_ll = (LinearLayout) findViewById(R.id.live_playback_panel_ll);
		live_setting_panel_ll = (LinearLayout) findViewById(R.id.live_setting_panel_ll);
		live_preset_panel_ll = (LinearLayout)findViewById(R.id.live_preset_panel_ll);

		com.sylato.calvanix.view.PTZCtlView ptzCtlView = (com.sylato.calvanix.view.PTZCtlView) findViewById(R.id.mycircle);
		ptzCtlView.setOnTouchMoveListener(this);
		ptz_information_ll = (LinearLayout)findViewById(R.id.ptz_information_ll);
		show_preset_show_tv = (TextView)findViewById(R.id.show_preset_show_tv);
		show_ptz_show_tv = (TextView)findViewById(R.id.show_ptz_show_tv);
		show_ptz_show_tv.setOnClickListener(this);
		show_preset_show_tv.setOnClickListener(this);
		bottom_menu_rl = (RelativeLayout)findViewById(R.id.bottom_menu_rl);

		live_photo_lv = (ListView) findViewById(R.id.live_photo_lv);
		mDataImageListYilianAdapter = new DataImageListYilianAdapter(LiveViewIpcActivity.this);
		live_photo_lv.setAdapter(mDataImageListYilianAdapter);
		// Row positions map to date keys of mGroupImageMap in the map's sorted key order. A tap
		// outside that range still opens the photo screen, just without a searchDate extra.
		live_photo_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(LiveViewIpcActivity.this,PhotoForSingleDeviceActivity.class);
				intent.putExtra("deviceInfo", mDevice);
				intent.putExtra("isFromLive", true);
				ArrayList<String> keyList = new ArrayList<String>();
				// TreeMap keys come back in ascending order, so position 0 is the smallest date
				// key; the list adapter must use the same order for taps to match.
				keyList.addAll(mGroupImageMap.keySet());
				if(keyList.size()>0 && position < keyList.size()){
					intent.putExtra("searchDate", keyList.get(position));
				}
				startActivity(intent);
			}

		});

		// The loudspeaker button's speaking state is set as soon as it is bound.
		live_loudspeaker_fl = (FrameLayout) findViewById(R.id.live_loudspeaker_fl);
		setlive_loudspeaker_fl_Speaking();

		findViewById(R.id.live_other_choose_fl).setOnClickListener(this);
		mHorizontalMenuScrollView = (HorizontalMenuScrollView)findViewById(R.id.horizontal_menu_sv);
		mRadioGroup_content = (LinearLayout)findViewById(R.id.menu_content_ll);
		// Fills the horizontal settings menu once its scroll view and content container have been
		// bound.
		initSettingTopMenu();

		deviceinfo_panel_ll = (LinearLayout)findViewById(R.id.deviceinfo_panel_ll);
		store_panel_ll = (LinearLayout)findViewById(R.id.store_panel_ll);
		volume_panel_ll = (LinearLayout)findViewById(R.id.volume_panel_ll);

		speaker_rel = (RelativeLayout)findViewById(R.id.speaker_rel);
		mic_rel= (RelativeLayout)findViewById(R.id.mic_rel);

		 network_panel_ll = (LinearLayout)findViewById(R.id.network_panel_ll);
		 alarm_panel_ll = (LinearLayout)findViewById(R.id.alarm_panel_ll);
		//image_panel_ll
		image_panel_ll = (LinearLayout)findViewById(R.id.image_panel_ll);


		//deviceinfo_panel_ll
		camera_name_tv = (TextView)findViewById(R.id.camera_name_tv);
		camera_iv = (ImageView)findViewById(R.id.camera_iv);
	    TextView camera_uid_tv = (TextView)findViewById(R.id.camera_uid_tv);
		camera_uid_tv.setText(mDevUID);

		//network_panel_ll
		net_work_info_ll = (LinearLayout)findViewById(R.id.net_work_info_ll);

		ip_rl = (RelativeLayout)findViewById(R.id.ip_rl);
		ip_tv =(TextView) findViewById(R.id.ip_tv);
		subnetmask_rl = (RelativeLayout)findViewById(R.id.subnetmask_rl);
		subnetmask_tv =(TextView) findViewById(R.id.subnetmask_tv);
		gateway_rl = (RelativeLayout)findViewById(R.id.gateway_rl);
		gateway_tv =(TextView) findViewById(R.id.gateway_tv);
		dns_rl = (RelativeLayout)findViewById(R.id.dns_rl);
		dns_tv =(TextView) findViewById(R.id.dns_tv);

		// All network rows share one handler, which tells rows apart by view id.
		ip_rl.setOnClickListener(mDeviceSettingOnClick);
		subnetmask_rl.setOnClickListener(mDeviceSettingOnClick);
		gateway_rl.setOnClickListener(mDeviceSettingOnClick);
		dns_rl.setOnClickListener(mDeviceSettingOnClick);

		auto_get_net_iv = (ImageView)findViewById(R.id.auto_get_net_iv);
		auto_get_net_iv.setOnClickListener(mDeviceSettingOnClick);

		sdcard_free_size_tv = (TextView)findViewById(R.id.sdcard_free_size_tv);
		time_zone_tv  = (TextView)findViewById(R.id.time_zone_tv);
		findViewById(R.id.time_zone_change_rl).setOnClickListener(mDeviceSettingOnClick);
		findViewById(R.id.camera_pwd_change_rl).setOnClickListener(mDeviceSettingOnClick);

		findViewById(R.id.record_model_change_rl).setOnClickListener(mDeviceSettingOnClick);

		findViewById(R.id.camera_check_qrcode_rl).setOnClickListener(mDeviceSettingOnClick);


		recodetime_settings_change_rl = (RelativeLayout)findViewById(R.id.recodetime_settings_change_rl);
		recodetime_settings_change_rl.setOnClickListener(mDeviceSettingOnClick);
		record_model_tv = (TextView)findViewById(R.id.record_model_tv);
		format_sdcard_rl = (RelativeLayout)findViewById(R.id.format_sdcard_rl);
		format_sdcard_rl.setOnClickListener(mDeviceSettingOnClick);

		spSeekBar = (SeekBar)findViewById(R.id.seekBarspeak);
		// Both sliders span 0..255, and that range is sent to the device unchanged.
		spSeekBar.setMax(255);
		micSeekBar = (SeekBar)findViewById(R.id.seekBarmic);
		micSeekBar.setMax(255);
		spSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int speed =seekBar.getProgress();
				ChannelManagement.getInstance().SetSpeakParam(mDevice.UID, speed);
				spvalue=seekBar.getProgress();
				mProgressBar.show();
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {

			}
		});
		micSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int speed =seekBar.getProgress();
				ChannelManagement.getInstance().SetMICParam(mDevice.UID, speed);
				micvalue=seekBar.getProgress();
				mProgressBar.show();

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {

			}
		});

		clock_watermark_iv = (ImageView)findViewById(R.id.clock_watermark_iv);

		summertime_mark_iv = (ImageView)findViewById(R.id.summertime_mark_iv);
		global_protection_rl = (RelativeLayout)findViewById(R.id.global_protection_rl);
		global_protection_rl.setOnClickListener(mDeviceSettingOnClick);
		summertime_mark_change_rl = (RelativeLayout)findViewById(R.id.summertime_mark_change_rl);
		summertime_mark_change_rl.setOnClickListener(mDeviceSettingOnClick);
		motiondetect_enable_change_rl = (RelativeLayout)findViewById(R.id.motiondetect_enable_change_rl);
		motiondetect_enable_change_rl.setOnClickListener(mDeviceSettingOnClick);
		osd_rel = (RelativeLayout)findViewById(R.id.clock_watermark_change_rl);
		osd_rel.setOnClickListener(mDeviceSettingOnClick);
		protection_enable_iv  = (ImageView)findViewById(R.id.protection_enable_iv);

		motion_enable_iv =  (ImageView)findViewById(R.id.motion_enable_iv);
		motion_enable_iv.setOnClickListener(mDeviceSettingOnClick);
		motion_detection_change_rl = (RelativeLayout)findViewById(R.id.motion_detection_change_rl);
		motion_detection_change_rl.setOnClickListener(mDeviceSettingOnClick);
		motion_detection_tv = (TextView)findViewById(R.id.motion_detection_tv);
		findViewById(R.id.ir_change_rl).setOnClickListener(mDeviceSettingOnClick);
		irled_change_rl = (RelativeLayout)findViewById(R.id.irled_change_rl);
		irled_change_rl.setOnClickListener(mDeviceSettingOnClick);

		privacy_mode_rl = (RelativeLayout)findViewById(R.id.privacy_mode_rl);
		privacy_mode_rl.setOnClickListener(mDeviceSettingOnClick);
		privacy_mode_img = (ImageView)findViewById(R.id.privacy_mode_img);

		// The privacy-mode row is shown only when a camera is bound and its versionData is at
		// least 8; otherwise it is hidden.
		if(mMyCamera!=null&&mMyCamera.versionData>=8){
			privacy_mode_rl.setVisibility(View.VISIBLE);
		}else{
			privacy_mode_rl.setVisibility(View.GONE);
		}
		if(isPrivateMode){
			privacy_mode_img.setImageResource(R.drawable.setting_switch_on);
		}else{
			privacy_mode_img.setImageResource(R.drawable.setting_switch_off);
		}

		ir_tv = (TextView)findViewById(R.id.ir_tv);
		irLed_tv = (TextView)findViewById(R.id.irled_tv);
		findViewById(R.id.filp_change_rl).setOnClickListener(mDeviceSettingOnClick);
		filp_tx = (TextView)findViewById(R.id.filp_tx);
		//WI-FI
		wifi_change_rl = (RelativeLayout)findViewById(R.id.wifi_change_rl);
		wifi_change_rl.setOnClickListener(mDeviceSettingOnClick);
		txtWiFiSSID  = (TextView)findViewById(R.id.txtWiFiSSID);
		wifi_signl_iv = (ImageView)findViewById(R.id.wifi_signl_iv);
		wifi_lock_iv = (ImageView)findViewById(R.id.wifi_lock_iv);

		live_photo_tip_ll = (LinearLayout)findViewById(R.id.live_photo_tip_ll);


		live_other_panel_rl= (RelativeLayout)findViewById(R.id.live_other_panel_rl);

		findViewById(R.id.viedo_playback_ll).setOnClickListener(mDeviceSettingOnClick);
		findViewById(R.id.photo_album_ll).setOnClickListener(mDeviceSettingOnClick);
		pwd_tip_tv =(TextView)findViewById(R.id.pwd_tip_tv);

		findViewById(R.id.camera_checkupdate_change_rl).setOnClickListener(mDeviceSettingOnClick);
		live_preset_panel_ll = (LinearLayout)findViewById(R.id.live_preset_panel_ll);
		live_preset_vertical_rl = (RelativeLayout)findViewById(R.id.live_preset_vertical_rl);
		live_preset_vertical_rl.setOnClickListener(mDeviceSettingOnClick);
		preset_information_ll = (LinearLayout)findViewById(R.id.preset_information_ll);
		liv_preset_lv = (ListView)findViewById(R.id.liv_preset_lv);
		liv_preset_lv.setAdapter(mPresetAdapter);
		no_preset_tips_ll = (LinearLayout)findViewById(R.id.no_preset_tips_ll);
		getting_preset_tip = (TextView)findViewById(R.id.getting_preset_tip);

		add_preset_ll = (LinearLayout)findViewById(R.id.add_preset_ll);
		add_preset_ll.setOnClickListener(this);
		// Without preset support only the vertical preset row is hidden; add_preset_ll keeps
		// whatever visibility it already has.
		if(isSupportPreset){
			add_preset_ll.setVisibility(View.VISIBLE);
			if(live_preset_vertical_rl !=null){
				live_preset_vertical_rl.setVisibility(View.VISIBLE);
			}
		}else{
			if(live_preset_vertical_rl !=null){
				live_preset_vertical_rl.setVisibility(View.GONE);
			}
		}
		// Runs after the preset list, empty-state tip and loading tip are bound, since it updates
		// those views.
		showPresetListInfo();

		// A pending playback request is replayed only in portrait, only if the playback panel is
		// still hidden, and only if the flag is set. In that case the panel restore, sizing,
		// firmware view binding and setSettingData below are all skipped.
		if(!isHorizontal&&live_playback_panel_ll.getVisibility()==View.GONE&&openPlayBackFromHorizontal){
			// With no SD card size reported, a dialog is shown instead and the flag stays set, so
			// the next portrait setup tries again.
			if(mDevice.sdTotal<=0){
				showSDCardInfoDialog(mDevice.mdata);
			}else {
				panelSwitch(102);
				openPlayBackFromHorizontal = false;
			}
		}else{
			// Restores the panels recorded before the rebuild, then works out sizes from
			// screenHeight.
			panelSwitch(showPanelSwitch);
			settingPanelSwitch(showSettingPanelSwitch);
			// Scale the panel height, top margins and icon size to the screen height
			ViewGroup.LayoutParams params = live_other_panel_rl.getLayoutParams();
			// gauge is the icon side and movmargin the top margin of the three panel items. These
			// defaults remain for heights of 1920 or more, except that the margin changes there.
			int gauge=150;
			int  movmargin=20;
			float screenheight = screenHeight;
			params.height=170;
			// The ratio is rounded to one decimal. For example, 720/1280 = 0.5625, times 10 =
			// 5.625, rounds to 6, giving a = 0.6: height 78, margin 12, icon 30.
			if (screenHeight < 1280) {
                float a = Math.round((screenheight / 1280) * 10) / 10f;
                params.height = (int) (130.0f * a);
                movmargin= (int) (20.0f * a);

                float b = Math.round((screenheight / 1280) * 10) / 10f;
                gauge = (int) (50.0f * b);

            } else if (screenHeight > 1800 && screenHeight < 1920) {
				float a = Math.round((screenheight / 1920) * 10) / 10f;
				movmargin= (int) (20.0f * a);
				params.height = (int) (250f * a);

				float b = Math.round((screenheight / 1920) * 10) / 10f;
				gauge = (int) (150f * b);
			} else if (screenHeight >= 1920) {
				params.height = 300;
				movmargin=36;
			} else {
				gauge = 50;
			}

			// These casts hold only if the three items sit inside LinearLayouts; setMargins
			// changes the existing params in place.
			LinearLayout.LayoutParams movLParams = (LinearLayout.LayoutParams) findViewById(R.id.viedo_playback_ll).getLayoutParams();
			movLParams.setMargins(0, movmargin, 0, 0);

			LinearLayout.LayoutParams movLParams1 = (LinearLayout.LayoutParams) findViewById(R.id.music_ll).getLayoutParams();
			movLParams1.setMargins(0, movmargin, 0, 0);

			LinearLayout.LayoutParams movLParams2 = (LinearLayout.LayoutParams) findViewById(R.id.photo_album_ll).getLayoutParams();
			movLParams2.setMargins(0, movmargin, 0, 0);

			// The icon views are resized only if they have been assigned; a null icon keeps its
			// layout size.
			if (pane_viedo_playback_iv != null) {
				ViewGroup.LayoutParams params1 = pane_viedo_playback_iv.getLayoutParams();
				params1.width = gauge;
				params1.height = gauge;

			}
			if (photo_album_img != null) {
				ViewGroup.LayoutParams params2 = photo_album_img.getLayoutParams();
				params2.width = gauge;
				params2.height = gauge;
			}
			if (music_img != null) {
				ViewGroup.LayoutParams params3 = music_img.getLayoutParams();
				params3.width = gauge;
				params3.height = gauge;
			}

			// The firmware text views are bound only on this branch, so they are not looked up
			// after a replayed playback request.
			firmware_version_tv =(TextView) findViewById(R.id.firmware_version_tv);
			device_uboot_tv = (TextView) findViewById(R.id.device_uboot_tv);
			firmware_kernel_tv =(TextView) findViewById(R.id.firmware_kernel_tv);
			firmware_filessystem_tv =(TextView)findViewById(R.id.firmware_filessystem_tv);

			// Fills the settings views last, after every view it writes to has been bound.
			setSettingData();
		}
	}

    /**
     * Shared click handler for the settings, network, storage, alarm, image, preset and media rows
     * bound in portrait setup.
     */
    private ControlClickListener mDeviceSettingOnClick;

	private int size;
	PresetAdapter mPresetAdapter ;
	/**
	 * Image lists grouped under date keys. Its sorted key order defines which date each photo-list
	 * row opens, so it must be set before a row is tapped.
	 */
	private TreeMap<String, ArrayList<ImageInfo>> mGroupImageMap;

}
