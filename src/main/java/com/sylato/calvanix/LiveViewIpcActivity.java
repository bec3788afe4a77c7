package com.sylato.calvanix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.event.listener.DeviceEventListener;
import com.event.listener.DeviceStatusListener;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.ResultListener;
import com.calvanix.manager.CallbackMarker;
import com.calvanix.manager.CallbackRelay;
import com.elneren.echo.AudioEchoManager.EchoListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.ImageInfo;
import com.sylato.calvanix.bean.PresetInfo;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.PreferenceUtil;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.PTZCtlView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

public class LiveViewIpcActivity extends BaseActivity
		implements SensorEventListener, GestureDetector.OnGestureListener,
		View.OnClickListener, DeviceEventListener,
		DeviceStatusListener, CallbackMarker,
		BridgeService.CallbackListener, BridgeService.CameraCallback,
		EchoListener, getCountBack,
		AudioEncoder.AudioRecordResult, PTZCtlView.TouchMoveListener {
	private DeviceInfo mDevice;
	private int mOnlineNm;
	private String mDevUUID;
	private String mDevUID;
	private int streamType; //远程码流类型
	private int privacyMode;
	private boolean isPrivateMode;
	private ImageView rightIco;
	private RelativeLayout mView;
	private RelativeLayout monitor_rl;
	private TextView mTime;
	RelativeLayout live_title;
	RelativeLayout control_bottom_new;
	private TextView live_regulate_tv, text_number, text_number_new;
	boolean isOpenSteerWheel;
	private int nowScreenWidth;
	private ImageView live_loudspeaker_iv;
	private ImageView saveImage_iv;// 本地相册截图按钮
	private ImageView full_screen_iv;
	private ImageView live_sound_vertical_iv;
	private LinearLayout no_preset_tips_ll;
	private TextView getting_preset_tip;
	private ImageView tipImgView;
	private RelativeLayout live_preset_vertical_rl;
	private ListView liv_preset_lv;

	private MyProgressBar mProgressBar;
	// 存放设备预置位列表
	private List<PresetInfo> presetList;
	// 是否已经获取到预置位
	private boolean isGetPresetListSuccess;
	private PopupWindow mPopupWindowSetting;

	private Dialog mSettingChangeWifiDialog;
	private Dialog mSettingChangeIRDialog;
	private Dialog mSettingChangeIRLedDialog;
	private Dialog mSettingChangeFilpDialog;
	private Dialog mSettingShowQrcodeDialog;
	private Dialog mSettingChangeIpAlertDialog;
	private Dialog mSettingChangePwdAlertDialog;
	private Dialog mSettingChangeRecordDialog;
	private AlertDialog mSettingChangeFormatSDDialog;
	private Dialog mSettingChangeMotionsensitityDialog;

	private TextView txtWiFiSSID;

	private LinearLayout bottom_menu_ll;

	private boolean isShowOtherPanel;

	private boolean isHorizontal;

	private boolean IsmVoiceComeFromDev; // 设备喇叭
	private boolean IsmVoiceGotoDev; // 手机麦克风

	boolean isquit;
	Runnable Reconnectrun;
	private Handler handler;

	/**
	 * Chooses which of three preset views is visible: the list, a "no presets" tip, or a "getting
	 * presets" tip. An empty list shows the "no presets" tip only after a fetch has succeeded;
	 * before that, the loading tip shows. Each view may be null in the current layout, so each is
	 * checked separately. presetList must not be null here.
	 */
	private void showPresetListInfo() {
		if (presetList.size() > 0) {
			if (no_preset_tips_ll != null) {
				no_preset_tips_ll.setVisibility(View.GONE);
			}
			if (liv_preset_lv != null) {
				liv_preset_lv.setVisibility(View.VISIBLE);
			}
			if (getting_preset_tip != null) {
				getting_preset_tip.setVisibility(View.GONE);
			}
		} else {
			if (isGetPresetListSuccess) {
				if (getting_preset_tip != null) {
					getting_preset_tip.setVisibility(View.GONE);
				}
				if (no_preset_tips_ll != null) {
					no_preset_tips_ll.setVisibility(View.VISIBLE);
				}
			} else {
				if (no_preset_tips_ll != null) {
					no_preset_tips_ll.setVisibility(View.GONE);
				}
				if (liv_preset_lv != null) {
					liv_preset_lv.setVisibility(View.GONE);
				}
				if (getting_preset_tip != null) {
					getting_preset_tip.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	public void setPrivacyModeCallback() {
		// Registers one listener on the shared CallbackRelay. A success or failure result is
		// turned into handler message 1113 or 1114. A failed onResultCode posts nothing.
		CallbackRelay.getInstance().setCallback(new ResultListener() {

			@Override
			public void onResult(boolean result) {
				if (result) {
					handler.sendEmptyMessage(1113);
				} else {
					handler.sendEmptyMessage(1114);
				}

			}

			@Override
			public void onResultCode(boolean result, int privacyMode) {
				if (result) {
					Message msg = handler.obtainMessage(1115);
					msg.obj = privacyMode;
					LiveViewIpcActivity.this.privacyMode = privacyMode;
					handler.sendMessage(msg);
				}
			}
		});
	}

	private void configurationWifi(String ssid) {
		txtWiFiSSID.setText(ssid);
		txtWiFiSSID.setTypeface(null, Typeface.BOLD);
	}

	private void addImageGallery(final File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

	}

	/**
	 * Writes the bitmap as JPEG at quality 90, replacing any existing file. It adds the file to
	 * the media gallery only after the stream closes without error. A null or empty path returns
	 * false without writing anything.
	 */
	private boolean saveImage(String filePath, Bitmap b) {
		boolean result = false;
		if (filePath != null && filePath.length() > 0) {
			FileOutputStream outStream = null;
			try {
				outStream = new FileOutputStream(filePath, false);
				b.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
				outStream.flush();
				outStream.close();
			} catch (Exception e) {
				e.printStackTrace();
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				return false;
			}
			result = true;
			addImageGallery(new File(filePath));
		}
		return result;
	}

	/**
	 * Builds a name such as IMG_20240305_090704.jpg, with month, day, hour, minute and second
	 * padded to two digits. Milliseconds are read but never appended, so two captures within the
	 * same second get the same name.
	 */
	public static String getFileNameWithTime() {
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		int millisecond = c.get(Calendar.MILLISECOND);
		StringBuffer sb = new StringBuffer();
		sb.append("IMG_");
		sb.append(year);
		if (month < 10) {
			sb.append('0');
		}
		sb.append(month);
		if (day < 10) {
			sb.append('0');
		}
		sb.append(day);
		sb.append('_');
		if (hour < 10) {
			sb.append('0');
		}
		sb.append(hour);
		if (minute < 10) {
			sb.append('0');
		}
		sb.append(minute);
		if (second < 10) {
			sb.append('0');
		}
		sb.append(second);
		sb.append(".jpg");
		return sb.toString();
	}



	public static boolean isSDCardValid() {
		String status = Environment.getExternalStorageState();
		return status.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns the device ids and stream type to the caller with RESULT_OK. isquit is set, and the
	 * reconnect runnable is removed, before finish(), so it does not fire after the activity
	 * closes.
	 */
	private void quit() {
		LogHelper.i("IOTCamera", "0000000000000000000000000");
		mProgressBar.show();
		LogHelper.i("IOTCamera", "111111111111111111111111111");
		StopAllSpeak();
		Bundle b = new Bundle();
		b.putString("dev_uuid", mDevUUID);
		b.putString("dev_uid", mDevUID);
		b.putByteArray("snapshot", null);
		b.putInt("camera_channel", streamType);
		Intent intent = new Intent();
		intent.putExtras(b);
		setResult(RESULT_OK, intent);

		isquit = true;
		handler.removeCallbacks(Reconnectrun);
		LiveViewIpcActivity.this.finish();
		System.gc();
		LogHelper.i("IOTCamera", "this.mCamera\t\tthis.finish();");

	}

	/**
	 * Rebuilds the whole content view for landscape. Every view reference must be looked up again
	 * after setContentView, because the earlier ones belong to the old layout.
	 */
	private void setupViewInLandscapeLayout() {
		isHorizontal = true;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		setContentView(R.layout.new_ipc_live_view_landscape);
		full_screen_iv=(ImageView)findViewById(R.id.full_screen_iv);
		saveImage_iv = (ImageView) findViewById(R.id.saveImage_iv);
		
		nowScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mTime = (TextView) findViewById(R.id.mytime);


		updateVRmodeView(mDevice);
		initView();

		findViewById(R.id.live_regulate_vertical_fl)
				.setOnClickListener(this);
		findViewById(R.id.live_amplify_vertical_fl).setOnClickListener(
				this);

		findViewById(R.id.live_sound_vertical_fl).setOnClickListener(
				this);

		findViewById(R.id.live_calendar_vertical_fl)
				.setOnClickListener(this);
		if (rightIco != null) {
			rightIco.setVisibility(View.GONE);
		}
		
		control_bottom_new = (RelativeLayout)findViewById(R.id.control_bottom_new);
		live_title = (RelativeLayout)findViewById(R.id.live_title);
		// Makes the title bar and bottom menu backgrounds partly transparent, with alpha values
		// out of 255.
		live_title.getBackground().setAlpha(148);
		bottom_menu_ll= (LinearLayout) findViewById(R.id.bottom_menu_ll);
		bottom_menu_ll.getBackground().setAlpha(100);
		text_number = (TextView) findViewById(R.id.text_number);
		text_number.setVisibility(View.GONE);
		text_number_new=(TextView) findViewById(R.id.text_number_new);
		// streamType 0, 1 and 2 select the hd, vga and hd1080p labels. Any other value leaves the
		// label text unchanged.
		if (streamType == 1) {
			live_regulate_tv.setText(getString(R.string.vga));
		} else if(streamType==0){
			live_regulate_tv.setText(getString(R.string.hd));
		}
		else if(streamType==2){
			live_regulate_tv.setText(getString(R.string.hd1080p));
		}

		
		if (mSettingChangePwdAlertDialog != null
				&& mSettingChangePwdAlertDialog.isShowing()) {
			mSettingChangePwdAlertDialog.dismiss();
		}

		if (mSettingChangeRecordDialog != null
				&& mSettingChangeRecordDialog.isShowing()) {
			mSettingChangeRecordDialog.dismiss();
		}
		if (mSettingChangeFormatSDDialog != null
				&& mSettingChangeFormatSDDialog.isShowing()) {
			mSettingChangeFormatSDDialog.dismiss();
		}
		if (mSettingChangeMotionsensitityDialog != null
				&& mSettingChangeMotionsensitityDialog.isShowing()) {
			mSettingChangeMotionsensitityDialog.dismiss();
		}

		if (mSettingChangeIRDialog != null
				&& mSettingChangeIRDialog.isShowing()) {
			mSettingChangeIRDialog.dismiss();
		}
		if (mSettingChangeIRLedDialog != null
				&& mSettingChangeIRLedDialog.isShowing()) {
			mSettingChangeIRLedDialog.dismiss();
		}

		if (mSettingChangeFilpDialog != null
				&& mSettingChangeFilpDialog.isShowing()) {
			mSettingChangeFilpDialog.dismiss();
		}
		if (mSettingChangeWifiDialog != null
				&& mSettingChangeWifiDialog.isShowing()) {
			mSettingChangeWifiDialog.dismiss();
		}
		if (mSettingShowQrcodeDialog != null
				&& mSettingShowQrcodeDialog.isShowing()) {
			mSettingShowQrcodeDialog.dismiss();
		}
		if (mSettingChangeIpAlertDialog != null
				&& mSettingChangeIpAlertDialog.isShowing()) {
			mSettingChangeIpAlertDialog.dismiss();
		}

		// Toggles, rather than clears, the other-panel flag on each rotation to landscape.
		isShowOtherPanel = !isShowOtherPanel;
		if (mPopupWindowSetting != null && mPopupWindowSetting.isShowing()) {
			mPopupWindowSetting.dismiss();
		}

		if (isPrivateMode) {
			saveImage_iv.setVisibility(View.VISIBLE);
			setBitmapPrivacy(-12);
		} else {
			saveImage_iv.setVisibility(View.GONE);
			isPrivateMode = false;
		}

		findViewById(R.id.timelineView).setVisibility(View.GONE);
	}

	private void record() {
	}

	// 操作面板竖屏
	private void setupViewInPortraitLayout() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// A version suffix of "25" selects a different portrait layout, so findViewById below may
		// return views from either layout.
		if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
			setContentView(R.layout.eyedot_single_ipc_live_view_portrait);
		}else{
			setContentView(R.layout.new_ipc_live_view_portrait);
		}
		full_screen_iv=(ImageView)findViewById(R.id.full_screen_iv);
		isHorizontal = false;
		nowScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mView = (RelativeLayout) findViewById(R.id.mview_rl);
		// The tip image is shown only on first entry. Orientation is locked to portrait until the
		// user taps through both tip images. The second tap saves the flag and returns orientation
		// to the sensor.
		if (tipImgView == null
				&& PreferenceUtil.getInstance().getBoolean("FIRST_ENTER_IPC_LIVE_PAGE", true)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			tipImgView = (ImageView) findViewById(R.id.tip_iv);
			tipImgView.setTag(true);
			tipImgView.setVisibility(View.VISIBLE);
			if(!CalvaNixApplication.getInstance().isChineseLocale()){
				tipImgView.setImageResource(R.drawable.live_setting_tip_en_img);
			}
			tipImgView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if((Boolean)tipImgView.getTag()){
						tipImgView.setImageResource(R.drawable.live_gestures_tip_img);
						tipImgView.setTag(false);	
					}else{
						PreferenceUtil.getInstance().putBoolean("FIRST_ENTER_IPC_LIVE_PAGE", false);
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						tipImgView.setVisibility(View.GONE);
					}
				}
			});
		}
		text_number = (TextView) findViewById(R.id.text_number);
		text_number.setVisibility(View.VISIBLE);
		text_number = (TextView) findViewById(R.id.text_number);
		text_number.setVisibility(View.VISIBLE);
		if (rightIco != null) {
			rightIco.setVisibility(View.VISIBLE);
		}
		bottom_menu_ll=(LinearLayout) findViewById(R.id.bottom_menu_ll);
		bottom_menu_ll.getBackground().setAlpha(100);
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		
		double cameraHeight = height * 0.4;
		updateVRmodeView(mDevice);
		
		initView();

		initYLianPortraitView();

		findViewById(R.id.live_amplify_vertical_rl).setOnClickListener(
				this);
		findViewById(R.id.live_sound_vertical_rl).setOnClickListener(
				this);	
		findViewById(R.id.live_calendar_vertical_rl).setOnClickListener(
				this);
		mTime = (TextView) findViewById(R.id.mytime);

		// Syncs the speaker and mic icons with the two audio flags. When both are off, speaking is
		// stopped as well.
		if (IsmVoiceComeFromDev == true || IsmVoiceGotoDev == true) {
			if (IsmVoiceComeFromDev == true && IsmVoiceGotoDev==false) {
				live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_img);
				live_loudspeaker_iv.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
			}
			if (IsmVoiceComeFromDev == false && IsmVoiceGotoDev==true) {

				live_loudspeaker_iv.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
				live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
			}
			if (IsmVoiceComeFromDev == true && IsmVoiceGotoDev==true) {
				live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_img);
				live_loudspeaker_iv.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
			}

			
		} else if (IsmVoiceComeFromDev == false && IsmVoiceGotoDev==false) {
			live_loudspeaker_iv.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
			live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
			StopAllSpeak();
		}
		

		if(mDevice.getFgSupportPreset() == 1){
			
			if(live_preset_vertical_rl != null){
				live_preset_vertical_rl.setVisibility(View.VISIBLE);
			}
		}else{
			if(live_preset_vertical_rl != null){
				live_preset_vertical_rl.setVisibility(View.GONE);
			}
		}

		if (mPopupWindowSetting != null && mPopupWindowSetting.isShowing()) {
			mPopupWindowSetting.dismiss();
		}
		
		setEyedotUI();
		// Sizes the monitor area from the device snapshot, so mDevice and its snapshot must not be
		// null.
		resetMonitorViewHeight(mDevice.getSnapshot().getWidth(), mDevice.getSnapshot().getHeight());
	}

	public View makeView() {
		TextView text_number = new TextView(LiveViewIpcActivity.this);
		return text_number;
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 99 refreshes the VR mode view. Request 2 with result 3 closes this screen.
		// Result 123 from any request is passed up to the caller with the device ids, then this
		// screen closes.
		if (requestCode == 99) {
			
			updateVRmodeView(mDevice);
			monitor_rl = (RelativeLayout) findViewById(R.id.monitor_rl);

		} else if (requestCode == 2 && resultCode == 3) {
			LogHelper.v("LiveViewActivity", "finish This Activity");
			finish();
		} else if (resultCode == 123) {
			Intent statuschangeIntent = new Intent(this, LiveViewIpcActivity.class);
			Bundle b = new Bundle();
			b.putString("dev_uuid", mDevUUID);
			b.putString("dev_uid", mDevUID);
			b.putByteArray("snapshot", null);
			b.putInt("camera_channel", streamType);
			statuschangeIntent.putExtras(b);
			setResult(123, statuschangeIntent);
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		isOpenSteerWheel = true;
		mOnlineNm = -1;

		Configuration mConfiguration = LiveViewIpcActivity.this.getResources()
				.getConfiguration(); // 获取设置的配置信息
		changeAppLanguage();
		int ori = mConfiguration.orientation; // 获取屏幕方向

		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			setupViewInLandscapeLayout();
			
			mTime.invalidate();
			isHorizontal = true;
			if (full_screen_iv != null) {
				if (isHorizontal) {
					full_screen_iv
							.setBackgroundResource(R.drawable.selector_live_amplify_horizontal_img);
				} else if (!isHorizontal) {
					full_screen_iv.setBackgroundResource(R.drawable.selector_live_amplify_vertical_img);
				}
				
			}
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			setupViewInPortraitLayout();
			
			mTime.invalidate();
			isHorizontal = false;
			if (full_screen_iv != null) {
				if (isHorizontal) {
					full_screen_iv
							.setBackgroundResource(R.drawable.selector_live_amplify_horizontal_img);
				} else if (!isHorizontal) {
					full_screen_iv.setBackgroundResource(R.drawable.selector_live_amplify_vertical_img);
				}
				
			}
		}
	}
	
	/**
	 * Comparator over ImageInfo that orders by lastModifed. Any element that is not an ImageInfo
	 * throws ClassCastException in compare.
	 */
	private class ImageInfoComparator implements Comparator {
		@SuppressWarnings("unchecked")
		public int compare(Object object1, Object object2) {
			return compareLastModified((ImageInfo) object1,
					(ImageInfo) object2);
		}

		// Newer files first
		public int compareLastModified(ImageInfo obj1, ImageInfo obj2) {
			int n;
			if (obj2 != null) {
				if (obj1 == null) {
					n = 1;
				} else {
					long diff = obj2.lastModifed - obj1.lastModifed;
					if (diff < 0) {
						n = -1;
					} else if (diff > 0) {
						n = 1;
					} else {
						n = 0;
					}
				}
			} else {
				n = -1;
			}
			return n;
		}
	}

	class StatusCheckThread extends Thread {
		public void run() {
			while (true) {
				long t2 = System.currentTimeMillis();
				// Loops without sleeping, checking the clock on every pass. Once more than 60000
				// ms (one minute) have passed since t1, it posts message 123, unless changeStatus
				// is set, and then stops the loop through stopCheck. If changeStatus is true, t1
				// is reset and the loop keeps running.
				if ((t2 - t1) > 60000) {
					if (!changeStatus) {
						Message msg = new Message();
						msg.what = 123;
						handler.sendMessage(msg);
						changeStatus = false;
						stopCheck = true;
					}
					t1 = System.currentTimeMillis();
				}
				if (stopCheck)
					break;
			}
		}
	}

}
