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
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.hardware.SensorManager;
import android.media.AudioRecord;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import android.widget.Toast;
import com.actionbarsherlock.view.Menu;
import com.decoder.xiaomi.H264Decoder;
import com.elneren.echo.AudioBuffer;
import com.elneren.echo.AudioEchoManager;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.MyCamera;
import com.sylato.calvanix.util.CustomExceptionHandler;
import com.sylato.calvanix.util.ToastUtils;
import java.util.ArrayList;
import android.view.Surface;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.bravinix.DataCenterManager;
import com.calvanix.manager.SensorStatusManager;
import com.calvanix.manager.WifiApListCallbackProxy;
import com.calvanix.manager.NetworkDispatcher;
import com.calvanix.manager.AlarmProtectDispatcher;
import com.calvanix.callback.PresetListListener;
import com.calvanix.callback.CommandResultListener;
import com.calvanix.callback.WifiListListener;
import com.calvanix.callback.DeviceIpListener;
import com.mp4.Mp4Recorder;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;
import com.sylato.calvanix.bean.DevIpInfo;
import com.sylato.vr.GLView;
import com.view.timeline.MyHorizontalScrollView;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.view.Gravity;
import android.widget.FrameLayout;
import com.sylato.calvanix.util.SavePhoto;
import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import com.sylato.calvanix.view.PresetControlPanelDialog;
import com.elneren.echo.AudioFrame;
import com.elneren.echo.AudioFrameHead;
import com.tutk.IOTC.VideoInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.calvanix.bean.UpdateType;
import com.sylato.calvanix.fragment.HomeFragment;
import com.sylato.calvanix.util.TakeVideoThread;
import android.content.DialogInterface;
import android.view.ViewGroup;
import com.tutk.IOTC.ErrorCodeRegisterControl;
import com.sylato.calvanix.bean.NvrDiskInfo;
import android.widget.AdapterView;
import android.widget.SeekBar;
import com.sylato.calvanix.view.DataImageListYilianAdapter;
import com.sylato.calvanix.view.HorizontalMenuScrollView;
import java.util.TreeMap;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import com.sylato.calvanix.bean.YiLianLiveViewTopMenu;
import com.sylato.calvanix.view.AutoChangeThemeImageView;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View.OnClickListener;
import com.calvanix.callback.NamedFlagListener;
import com.calvanix.manager.AdminPasswordCallbackProxy;
import com.sylato.calvanix.view.EditTextDrawable;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import com.sylato.calvanix.util.NetworkUtil;
import com.sylato.calvanix.util.StringUtils;
import java.util.Collections;
import com.alnolia.wheel.WheelDatePicker;
import com.view.timeline.RollBackToCurrentTimeCallbackInterface;
import com.view.timeline.TimeLineDataListener;
import com.view.timeline.TimeLineDataManager;
import com.view.timeline.TimeLinePlayCallBackInterface;
import com.sylato.calvanix.bean.BitMapTimeData;
import com.sylato.calvanix.bean.ScreenInfo;
import com.sylato.calvanix.util.DateUtils;
import java.util.TimeZone;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.AudioManager;
import android.view.GestureDetector.OnGestureListener;
import android.widget.ProgressBar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sylato.calvanix.util.AudioEncoder.AudioRecordResult;
import com.sylato.calvanix.view.IPInputView;
import java.util.Hashtable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.widget.BaseAdapter;
import com.sylato.vr.view.SquareLayout;

/**
 * One activity acts as the listener for stream data, audio echo, timeline playback, PTZ drag,
 * sensor and gesture events, so ChannelManagement and the view classes are handed this instance
 * (setPlayInterface, setgetCountBack, setTimeLinePlayCallBackInterface and others) rather than
 * separate objects.
 */
public class LiveViewIpcActivity extends BaseActivity
		implements SensorEventListener, GestureDetector.OnGestureListener,
		View.OnClickListener, TimeLinePlayCallBackInterface,
		RollBackToCurrentTimeCallbackInterface, CallbackMarker,
		BridgeService.CallbackListener, BridgeService.CameraCallback,
		EchoListener, getCountBack,
		AudioEncoder.AudioRecordResult, PTZCtlView.TouchMoveListener {
	/**
	 * Device record for mDevUID, looked up in DataCenterManager's camera list by dealData on every
	 * onResume; it stays null until then and many methods dereference it without a null check.
	 */
	private DeviceInfo mDevice;
	/**
	 * Last viewer count shown; set to -1 whenever the layout is rebuilt so the next frame
	 * callback, whose count will differ, posts a fresh value to the new TextViews.
	 */
	private int mOnlineNm;
	private String mDevUUID;
	/**
	 * UID every ChannelManagement call is keyed on and every callback is compared against;
	 * onDestroy sets it to null so late callbacks fail their UID test.
	 */
	private String mDevUID;
	/**
	 * 0 is labelled hd, 1 vga and 2 hd1080p wherever live_regulate_tv is filled, and startRecode
	 * picks the MP4 size from the same value.
	 */
	private int streamType; //远程码流类型
	/**
	 * Mode value last delivered to onResultCode; it is stored here, while the UI follows
	 * isPrivateMode.
	 */
	private int privacyMode;
	/**
	 * Local privacy switch state; ControlClickListener flips it before the request is sent, and
	 * handler case 1114 flips it back when the device reports failure.
	 */
	private boolean isPrivateMode;
	private ImageView rightIco;
	private RelativeLayout mView;
	private RelativeLayout monitor_rl;
	private TextView mTime;
	RelativeLayout live_title;
	RelativeLayout control_bottom_new;
	private TextView live_regulate_tv, text_number, text_number_new;
	boolean isOpenSteerWheel;
	/**
	 * Display width read when a layout is built; popup widths are fractions of it (/4, /5 or /7).
	 */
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
	private List<PresetInfo> presetList = new ArrayList<PresetInfo>();
	// 是否已经获取到预置位
	private boolean isGetPresetListSuccess;
	/**
	 * Stream resolution popup (VGA, HD, 1080p rows) shown above the regulate button.
	 */
	private PopupWindow mPopupWindowSetting;

	/**
	 * Settings dialogs; each is created by its show...Dialo method and all of them are dismissed
	 * when the layout switches to landscape.
	 */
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

	/**
	 * Mirrors whether live_other_panel_rl is visible; showOtherPanel keeps it in step and the
	 * choose button toggles from it.
	 */
	private boolean isShowOtherPanel;

	/**
	 * True while the landscape layout is active; many views exist only in one layout, so most UI
	 * code branches on it.
	 */
	private boolean isHorizontal;
	/**
	 * Gate for Callback_GetPresetList: preset entries are recorded only while this is true, and it
	 * is cleared when the list finishes or in onStop.
	 */
	private boolean isThisGetList;
	/**
	 * Set true at the top of dealData so the first preset fetch (presetHandle 995) is scheduled at
	 * most once per dealData or capability callback.
	 */
	private boolean isFristGetPresetList;
    /**
     * IsmVoiceComeFromDev is true while device audio is played on the phone, IsmVoiceGotoDev while
     * the phone microphone is sent to the device; isPTZAuto toggles which PTZ command the debug
     * title tap sends.
     */
    private boolean IsmVoiceComeFromDev, IsmVoiceGotoDev,
            isPTZAuto;
		
		/**
		 * Set once callBackCameraAdvanceInfo has delivered the device parameters; most settings
		 * rows refuse to open until it is true.
		 */
		private boolean isGetSuccess;

	/**
	 * Filled from CallBack_CameraCapabilityInfo; initYLianPortraitView uses it to show the
	 * add-preset row.
	 */
	private boolean isSupportPreset ;

	/**
	 * Set when quit runs, alongside removing Reconnectrun from handler.
	 */
	boolean isquit;
	Runnable Reconnectrun;
	/**
	 * UI-thread handler for stream, Wi-Fi, privacy and network messages; callBackMessageNotify,
	 * callBackSetSystemParamsResult and callBack433Data post the device's own type codes as what,
	 * so only codes matching a case below have an effect.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted by savePhoto2 once the media scanner has indexed the new JPEG.
			case 98:
				ToastUtils.showShort(LiveViewIpcActivity.this, getText(R.string.save_photo));
				break;
			// Posted by callBackCameraAdvanceInfo after it copies the device parameters, so the
			// settings panel is refilled on the UI thread.
			case 961:
				setSettingData();
				break;
			// Posted by setPrivacyModeCallback's onResult(true); redraws the switch from
			// isPrivateMode, which the click already flipped.
			case 1113:
				setPrivacyImg(isPrivateMode);
				break;
			// Posted on onResult(false): the click had already flipped isPrivateMode, so it is
			// flipped back before the error toast.
			case 1114:
				mProgressBar.dismiss();
				isPrivateMode = !isPrivateMode;
				showToast(R.string.operation_error);
				break;
			// Reply to getPrivateMode from onResume. With obj 2 the privacy image is set on; with
			// obj 0 it is set off only if the local flag was on, so obj 0 with isPrivateMode false
			// changes nothing, while obj 0 with it true restarts the stream.
			case 1115:
				// 2 is private mode on, as setPrivacyModeSwitch sends it
				if ((Integer) msg.obj == 2 || isPrivateMode)
					setPrivacyImg((Integer) msg.obj == 2);
				break;
			// Posted by onIpEnabled(true): the network change was accepted, so the IP and type are
			// requested again to refresh the panel.
			case 1234:
				mProgressBar.dismiss();
				ChannelManagement.getInstance().getDevIpAndType(mDevice.UID);
				break;
			case 1235:
				mProgressBar.dismiss();
				showToast(R.string.operation_error);
				break;
			// Raw Wi-Fi list from callBackGetWIFIList: a little-endian count in the first 4 bytes,
			// then one 36-byte record per access point.
			case 833: {
				byte[] btr = msg.getData().getByteArray("data");
				int size = getwifiTotalSize();
				// The stated count is capped by how many full records fit. For a 76-byte array
				// whose header says 3, (76 - 4) / 36 = 2, so only 2 records are read; arrays under
				// 4 bytes or null give 0.
				int total = (btr != null && btr.length >= 4) ? Math.min(Packet.byteArrayToInt_Little(btr, 0), (btr.length - 4) / size) : 0;
				m_wifiList.clear();
				for (int i = 0; i < total; i++) {
					byte[] ssid = new byte[32];
					// Record i starts at 4 + 36 * i: 32 bytes of SSID, then the four single bytes
					// at offsets 36 to 39 of the array position go to the SWifiAp constructor.
					System.arraycopy(btr, size * i + 4, ssid, 0, 32);
					m_wifiList.add(new AVIOCTRLDEFs.SWifiAp(ssid, btr[size * i + 36], btr[size * i + 37], btr[size * i + 38], btr[size * i + 39]));
				}
			}
			// Reached both by falling through from case 833 (which has no break) and from the
			// WifiApListCallbackProxy listener. Every entry with status 0 or 3 is shown as the
			// current network; if several match, the last one wins for currentSSID.
			case 10241:
				for (AVIOCTRLDEFs.SWifiAp ap : m_wifiList) {
					if (ap.status == 0 || ap.status == 3) {
						currentSSID = StringUtils.getStringFromByte(ap.ssid);
						configurationWifi(currentSSID);
						changeStatus = true;
						// Marks the Wi-Fi change as seen and ends the status check threads' loops.
						stopCheck = true;
						wifiLockShow();
					}
				}
				break;
			// Posted 500 ms after SetWifiConnection in showWifiDialog; asks for the link state and
			// shows the connecting text meanwhile.
			case 222:
				ChannelManagement.getInstance().getCurrentWifiLinkState(mDevUID);
				ToastUtils.showLong(LiveViewIpcActivity.this, getString(R.string.tips_wifi_remote_device_connecting));
				txtWiFiSSID.setText(getString(R.string.tips_wifi_remote_device_connecting));
				break;
			// Sent by getWifiState (0x458 equals 1112) and by showWifiDialog with arg1 = 2. arg1
			// selects the text: 0 hides the Wi-Fi row and shows "no support", 1 ready, 2
			// connecting, 3 the SSID string in obj, 4 failed. getWifiState fills arg1 from its
			// signal argument.
			case 1112: // 0x458
				wifi_change_rl.setVisibility(msg.arg1 == 0 ? View.GONE : View.VISIBLE);
				if (msg.arg1 == 0)
					txtWiFiSSID.setText(getText(R.string.wifi_no_support));
				else if (msg.arg1 == 1)
					configurationWifi(getString(R.string.tips_wifi_ready));
				else if (msg.arg1 == 2)
					configurationWifi(getString(R.string.tips_wifi_remote_device_connecting));
				else if (msg.arg1 == 3)
					configurationWifi(msg.obj.toString());
				else if (msg.arg1 == 4)
					configurationWifi(getString(R.string.tips_wifi_connect_failed));
				break;
			// Posted by the status check threads when 60 s pass without changeStatus becoming
			// true.
			case 123:
				configurationWifi(getString(R.string.tips_wifi_remote_device_timeout));
				break;
			}
		}
	};

	/**
	 * Picks one of three states for the preset panel: a non-empty list shows the list; an empty
	 * list after a finished fetch shows the "no preset" tip; an empty list before the fetch
	 * finishes shows the "getting" tip. The views exist only in the portrait layout, hence the
	 * null checks.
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

	/**
	 * Registers the privacy result listener on CallbackRelay; onResume calls it before
	 * getPrivateMode so the reply has a receiver. Both callbacks only post to handler, so view
	 * work runs on the UI thread.
	 */
	public void setPrivacyModeCallback() {
		CallbackRelay.getInstance().setCallback(new ResultListener() {

			@Override
			public void onResult(boolean result) {
				if (result) {
					handler.sendEmptyMessage(1113);
				} else {
					handler.sendEmptyMessage(1114);
				}

			}

			// Delivers the device's current privacy mode; it is stored and forwarded as message
			// 1115 only when the query succeeded.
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

	/**
	 * Writes a status line or SSID into the Wi-Fi row in bold.
	 */
	private void configurationWifi(String ssid) {
		txtWiFiSSID.setText(ssid);
		txtWiFiSSID.setTypeface(null, Typeface.BOLD);
	}

	/**
	 * Asks the media scanner to index the file as a JPEG so gallery apps list it.
	 */
	private void addImageGallery(final File file) {
		MediaScannerConnection.scanFile(this, new String[] { file.getAbsolutePath() }, new String[] { "image/jpeg" }, null);

	}

	/**
	 * Writes b as a JPEG of quality 90, replacing any file at filePath. Returns false for a null
	 * or empty path or when any exception is thrown (the stream is closed first); success means no
	 * exception, after which the file is scanned into the gallery.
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
	 * Builds "IMG_" + yyyyMMdd + "_" + HHmmss + ".jpg" from the local clock, padding each field
	 * below 10 with a zero, so month 3 becomes "03" and hour 9 "09". Milliseconds are read but not
	 * appended, so two shots in the same second get the same name and the second overwrites the
	 * first.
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



	/**
	 * External storage counts as usable only in the MEDIA_MOUNTED state; read-only mounts fail
	 * this test.
	 */
	public static boolean isSDCardValid() {
		String status = Environment.getExternalStorageState();
		return status.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Leaves the live view: shows the progress dialog, stops listening and talking, returns the
	 * UID, UUID and stream type to the caller as RESULT_OK, removes the pending Reconnectrun and
	 * finishes.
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
	 * Switches to the landscape layout. setContentView replaces every view, so the monitor views
	 * are rebuilt by updateVRmodeView, then shared controls by initView, before the landscape-only
	 * buttons are wired. All settings dialogs and the resolution popup are closed, and the
	 * timeline starts hidden.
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


		// Must follow setContentView: it looks up monitorLayout_nomal and the GL view in the
		// layout just set.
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
		// 148 of 255 gives the title bar a partly transparent background over the video.
		live_title.getBackground().setAlpha(148);
		bottom_menu_ll= (LinearLayout) findViewById(R.id.bottom_menu_ll);
		bottom_menu_ll.getBackground().setAlpha(100);
		text_number = (TextView) findViewById(R.id.text_number);
		text_number.setVisibility(View.GONE);
		text_number_new=(TextView) findViewById(R.id.text_number_new);
		// live_regulate_tv was bound by initView just above, so the resolution label can be set
		// here.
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

		// Only the flag flips here; the landscape layout has no other-panel view to change.
		isShowOtherPanel = !isShowOtherPanel;
		if (mPopupWindowSetting != null && mPopupWindowSetting.isShowing()) {
			mPopupWindowSetting.dismiss();
		}

		// In privacy mode the saveImage_iv overlay stays visible with the privacy background (-12)
		// instead of video.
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
		// Builds the portrait layout: monitor views, shared controls, then the portrait-only
		// panels from initYLianPortraitView, in that order because the panels reuse fields set by
		// initView. It then restores the talk/listen icons, preset row and monitor height from
		// state kept across rotations.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// Version suffix "25" selects the eyedot variants of layouts throughout this class.
		if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
			setContentView(R.layout.eyedot_single_ipc_live_view_portrait);
		}else{
			setContentView(R.layout.new_ipc_live_view_portrait);
		}
		full_screen_iv=(ImageView)findViewById(R.id.full_screen_iv);
		isHorizontal = false;
		nowScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mView = (RelativeLayout) findViewById(R.id.mview_rl);
		// First-run tip, shown once per activity instance (tipImgView is null only the first time)
		// and only while the stored flag is true. Orientation is locked to portrait until the user
		// has tapped through both images.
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
					// The tag records which image is showing: the first tap swaps to the gestures
					// image, the second stores the flag as false, restores sensor rotation and
					// hides the tip.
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
		
		// initView runs first because initYLianPortraitView reads live_regulate_tv, the recording
		// state views and other fields it binds.
		initView();

		initYLianPortraitView();

		findViewById(R.id.live_amplify_vertical_rl).setOnClickListener(
				this);
		findViewById(R.id.live_sound_vertical_rl).setOnClickListener(
				this);	
		findViewById(R.id.live_calendar_vertical_rl).setOnClickListener(
				this);
		mTime = (TextView) findViewById(R.id.mytime);

		// The two voice flags survive the layout rebuild, so the icons are redrawn from them; with
		// both off StopAllSpeak is also called to make sure no audio path stays open.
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
		

		// The preset entry is shown only for devices reporting preset support of 1.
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
		// Sizes the monitor from the stored snapshot's proportions until real frames arrive;
		// mDevice.getSnapshot() must be non-null here.
		resetMonitorViewHeight(mDevice.getSnapshot().getWidth(), mDevice.getSnapshot().getHeight());
	}

	public View makeView() {
		TextView text_number = new TextView(LiveViewIpcActivity.this);
		return text_number;
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 99) {
			
			updateVRmodeView(mDevice);
			monitor_rl = (RelativeLayout) findViewById(R.id.monitor_rl);

		} else if (requestCode == 2 && resultCode == 3) {
			// Request code 2 is DeviceSettingActivity from EditCamera; a result of 3 from it
			// closes the live view too.
			LogHelper.v("LiveViewActivity", "finish This Activity");
			finish();
		} else if (resultCode == 123) {
			// A result of 123 from any child is passed on to this activity's caller with the same
			// extras, then this screen closes.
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

	/**
	 * Called instead of a restart for configuration changes the activity handles itself; the whole
	 * layout is rebuilt for the new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		isOpenSteerWheel = true;
		// Reset so the next frame callback posts the viewer count into the freshly inflated
		// TextViews.
		mOnlineNm = -1;

		Configuration mConfiguration = LiveViewIpcActivity.this.getResources()
				.getConfiguration(); // 获取设置的配置信息
		changeAppLanguage();
		int ori = mConfiguration.orientation; // 获取屏幕方向

		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			setupViewInLandscapeLayout();
			
			mTime.invalidate();
			isHorizontal = true;
			// isHorizontal was set just above, so the landscape icon is the one chosen here (and
			// the portrait icon in the branch below).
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
	 * Orders ImageInfo objects newest first; a null sorts after any non-null entry.
	 */
	private class ImageInfoComparator implements Comparator {
		@SuppressWarnings("unchecked")
		public int compare(Object object1, Object object2) {
			return compareLastModified((ImageInfo) object1,
					(ImageInfo) object2);
		}

		// Newer files first
		public int compareLastModified(ImageInfo obj1, ImageInfo obj2) {
			// Example: obj1 modified at 2000 and obj2 at 1000 gives diff -1000, so -1 puts obj1
			// first. If obj2 is null the result is -1, even when obj1 is also null.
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

	/**
	 * Watches for a Wi-Fi change: once more than 60 s have passed since t1 without changeStatus,
	 * it posts 123 (timeout text) and sets stopCheck. The loop has no sleep, so it re-checks
	 * continuously until stopCheck is true.
	 */
	class StatusCheckThread extends Thread {
		public void run() {
			while (true) {
				long t2 = System.currentTimeMillis();
				if ((t2 - t1) > 60000) {
					if (!changeStatus) {
						Message msg = new Message();
						msg.what = 123;
						handler.sendMessage(msg);
						changeStatus = false;
						stopCheck = true;
					}
					// t1 moves forward after every 60 s window, whether or not a timeout was
					// posted.
					t1 = System.currentTimeMillis();
				}
				if (stopCheck)
					break;
			}
		}
	}

	/**
	 * Set true in onCreate and false in onDestroy.
	 */
	private boolean FramThreadStart;

	/**
	 * Field named the same as its class; decode, toBitmap, getWidth/getHeight and release are
	 * called on this one instance.
	 */
	H264Decoder H264Decoder;

	/**
	 * Guards a second release of the decoder and clearing of the bitmap pool in onDestroy and
	 * releaseVRView.
	 */
	private boolean bInitH264;

	/**
	 * Backing list for mAdapter (ImageListAdapter), created empty in onCreate.
	 */
	private ArrayList<String> infolist;

	private ImageListAdapter mAdapter;

	/**
	 * Handles clicks for the portrait settings rows bound in initYLianPortraitView.
	 */
	private ControlClickListener mDeviceSettingOnClick;

	/**
	 * Fed by the loudspeaker touch listeners; MyGestureListener turns taps and long presses into
	 * talk start and stop.
	 */
	private GestureDetector mGestureDetector;

	/**
	 * Camera object fetched once in onCreate; its mBIpcType, versionData and the GL view attach
	 * all read from it, and it may be null.
	 */
	private MyCamera mMyCamera;

	/**
	 * Accelerometer is registered by setButtonFullScreenClicked and unregistered in onDestroy.
	 */
	SensorManager mSensorManager;

	/**
	 * Width scale against a 720-pixel baseline; on a 1080-pixel screen num is 1.5, so the 5.0 *
	 * num menu margins become 7 pixels.
	 */
	private double num;

	/**
	 * Infrared popup built by initExitPopupWindow_Infrared; button_in_1, button_in_2 and setIRmode
	 * dismiss it.
	 */
	private PopupWindow popupWindow_in;

	private View popv_infrared;

	Resources res;

	String retext;

	/**
	 * Display size captured in onCreate; screenHeight drives the panel scaling in
	 * initYLianPortraitView.
	 */
	private int screenHeight,screenWidth;

	/**
	 * Animated icon shown while the phone microphone is being sent.
	 */
	private ImageView voice_state;

    /**
     * Set when the playback calendar is tapped in landscape: the screen is rotated to portrait,
     * and initYLianPortraitView then opens the playback panel once the portrait views exist.
     */
    private boolean openPlayBackFromHorizontal=false;

	/**
	 * The field AudioBuffer has the same name as its class, so static calls on the class are
	 * written with the full package name (com.elneren.echo.AudioBuffer).
	 */
	private AudioEchoManager audioPlayer;

	private AudioBuffer AudioBuffer;

	/**
	 * Records and encodes the phone microphone; created in onCreate, set to null in onDestroy and
	 * recreated by AudioEchoData if it is null.
	 */
	private AudioEncoder audioEncoder;

	/**
	 * Lets only one preset replace or delete request be outstanding; set back to true by the
	 * answer handlers and by the 5 s loop in onCreate.
	 */
	private boolean isSupportClick = true;

	/**
	 * Set when a replace is sent; presetHandle 996 skips the list refetch while it is true.
	 */
	private boolean isClickReplace;

	/**
	 * Keeps the 5 s loop thread running; onDestroy sets it false to end it.
	 */
	private boolean isruning;

	/**
	 * Record type filter for the timeline: -1 all, 2 all-day, 13 alarm, as the filter dialog
	 * labels them; forced to 0 for devices whose P2P version is below 3.
	 */
	private byte bPlayType;

	/**
	 * Preset handler: 2 appends one entry, 995 starts the first fetch without a toast, 998 and 999
	 * refetch after a delete or add, 996 after a rename or replace, 997 marks the list complete
	 * and 1000 reports a failed request.
	 */
	private Handler presetHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				PresetInfo info = new PresetInfo();
				info.setPresetName(msg.getData().getString("presetName"));
				info.setPresetIndex(msg.getData().getInt("presetIndex"));
				// Entries arrive one per message; the preset dialog is updated only once the whole
				// list has been received.
				presetList.add(info);
				if (isGetPresetListSuccess && mPresetControlDialog != null)
					mPresetControlDialog.setPresetList(presetList);
				break;
			// All three clear the list and fetch it again; only 998 and 999 show a toast and only
			// 998 re-enables preset clicks.
			case 995:
			case 998:
			case 999:
				if (msg.what != 995)
					showToast(msg.what == 998 ? R.string.del_success : R.string.addscuess);
				presetList.clear();
				mPresetAdapter.notifyDataSetChanged();
				isGetPresetListSuccess = false;
				isThisGetList = true;
				// The fetch is skipped for devices without preset support, so
				// isGetPresetListSuccess then stays false.
				if (mDevice != null && mDevice.getFgSupportPreset() == 1)
					ChannelManagement.getInstance().getPresetList(mDevice.UID);
				if (msg.what == 998)
					isSupportClick = true;
				break;
			case 996:
				showToast(R.string.update_success);
				// After a replace (isClickReplace true) the list is kept as is; otherwise it is
				// cleared and fetched again.
				if (!isClickReplace) {
					presetList.clear();
					isGetPresetListSuccess = false;
					isThisGetList = true;
					ChannelManagement.getInstance().getPresetList(mDevice.UID);
				}
				isSupportClick = true;
				break;
			// Callback_GetPresetList has already set isGetPresetListSuccess before posting this,
			// so showPresetListInfo sees the final state.
			case 997:
				showPresetListInfo();
				if (add_preset_ll != null)
					add_preset_ll.setVisibility(View.VISIBLE);
				if (presetList.size() > 0)
					mPresetAdapter.notifyDataSetChanged();
				break;
			case 1000:
				isSupportClick = true;
				showToast(R.string.operation_error);
				break;
			}
		}
	};

	/**
	 * Stored from the intent extras.
	 */
	private String mConnStatus;

	/**
	 * Monitor view for ordinary devices; recreated by updateVRmodeView each time a layout is set.
	 */
	private Monitor monitorNormal;

	CustomExceptionHandler.SaveVedioCallBack mSave;

	/**
	 * Set after the first negative error code so playStartError reports only once.
	 */
	boolean IsPlayReceiver;

	/**
	 * Set true by StartAudio and false when the user turns listening off.
	 */
	boolean LastIsListen;

	/**
	 * Two-slot bitmap pool alternated per decoded frame, so the frame being shown is not the one
	 * being written next.
	 */
	Bitmap[] arrayOfBitmap = new Bitmap[2];

	/**
	 * True until the first decoded key frame after resume, a resolution change or entering the
	 * view; mHandler case 1 then dismisses the progress bar once.
	 */
	private boolean isOneShow;

	/**
	 * Most recent decoded frame; snapshots, lastsnap and the settings thumbnail read it.
	 */
	Bitmap bitmap;

	/**
	 * Drives the firmware upgrade flow: 100 polls for the result, 1001 and 1002 reconnect, 101 and
	 * 102 report failure, 103 success, 104 advances the fake progress bar.
	 */
	@SuppressLint("HandlerLeak")
	private Handler checkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				ChannelManagement.getInstance().StopPPPP(mDevice.UID);
			} else if (msg.what == 1002) {
				ChannelManagement.getInstance().StartPPPP(mDevice.nickName, mDevice.UID, mDevice.viewAccount, mDevice.viewPassword, "");
			} else if (msg.what == 100) {
				// 设备上线后查询升级结果，否则重连，最多重试50次
				if (mDevice.online) {
					checkCount = 0;
					ChannelManagement.getInstance().getLastUpdateState(mDevice.UID);
				} else if (checkCount < 50) {
					// Device still offline: reconnect by stopping P2P after 100 ms and starting it
					// after 1 s, then poll again in 10 s; after 50 attempts (about 500 s) the
					// upgrade is reported as failed.
					checkCount++;
					checkHandler.sendEmptyMessageDelayed(1001, 100);
					checkHandler.sendEmptyMessageDelayed(1002, 1000);
					checkHandler.sendEmptyMessageDelayed(100, 10000);
				} else {
					checkHandler.removeMessages(104);
					showUpdatedResult(false);
					checkCount = 0;
				}
			} else if (msg.what == 101 || msg.what == 102) {
				checkHandler.removeMessages(104);
				showUpdatedResult(false);
			} else if (msg.what == 103) {
				// The bar's maximum is 125, so success fills it completely and shows 100%.
				configure_pb.setProgress(125);
				configure_tv.setText("100%");
				checkHandler.removeMessages(104);
				showUpdatedResult(true);
				ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(mDevice.UID);
			} else if (msg.what == 104) {
				// Adds 4 when the value is a multiple of 3, otherwise 1: from 0 the values run 4,
				// 5, 6, 10, 11, 12, 16 and so on, 2 per tick on average. Ticks are 2 s apart, so
				// 96 is reached after 48 ticks (96 s); the next tick gives 100, which is not below
				// 97, so no further tick is scheduled and the display stays at 96% until 103.
				progressValue += progressValue % 3 == 0 ? 4 : 1;
				if (progressValue < 97) {
					configure_pb.setProgress((int) progressValue);
					configure_tv.setText((int) progressValue + "%");
					checkHandler.sendEmptyMessageDelayed(104, 2000);
				}
			}
		}
	};
	/**
	 * Offline retries made by checkHandler case 100; reset on success or after the 50th attempt.
	 */
	private int checkCount;

	/**
	 * Sets up what does not depend on the device record: decoder, gesture detector, theme,
	 * progress bar, popups, audio encoder and the 5 s loop. The device itself is looked up later
	 * in onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		 H264Decoder = new H264Decoder();
		 IsPlayReceiver = false;
		mGestureDetector = new GestureDetector(this, new MyGestureListener(this));

		// setTheme must run before setContentView for the theme to apply to the inflated views.
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
			setContentView(R.layout.eyedot_single_ipc_live_view_portrait);
		}else{
			setContentView(R.layout.new_ipc_live_view_portrait);
		}
		// -1 is the "all records" filter.
		bPlayType = -1;

		Display display = this.getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		num = (double)screenWidth/720;

		// Replaces the default uncaught exception handler for every thread in the process, not
		// only this activity.
		Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(
				mSave));//注册退出程序未捕捉的异常的处理
		audioEncoder = new AudioEncoder(this);
		mProgressBar = new MyProgressBar(this);
		// Stays up until the first decoded frame dismisses it through mHandler case 1.
		mProgressBar.show();
		initExitPopupWindow_Infrared();

		res = this.getResources();
		retext = res.getString(R.string.txtOnlineNumber);
		// mDevice is still null here, so the popup's 1080p and 720p branches are skipped until
		// onClick recomputes them before showing.
		initSettingPopupWindow();

		infolist = new ArrayList<String>();
		mAdapter = new ImageListAdapter(this, infolist);
		// The intent must carry dev_uid; getExtras returning null would fail here.
		Bundle extras = getIntent().getExtras();
		mDevUID = extras.getString("dev_uid");
		mDevUUID = extras.getString("dev_uuid");
		mConnStatus = extras.getString("conn_status");

		// Camera object may be null if ChannelManagement has none for this UID.
		mMyCamera = ChannelManagement.getInstance().getexistCamera(mDevUID);

		FramThreadStart = true;
		isThisGetList = true;
		isruning = true;
		new Thread() {
			public void run() {
				// Runs until onDestroy clears isruning. Every 5000 ms it re-enables isSupportClick
				// and clears isClickReplace.
				while (isruning) {
					try {
						sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					isSupportClick = true;
					isClickReplace = false;
				}
			}
		}.start();

		// Must run before initSettingTopMenu, which builds one tab per entry in
		// settingTopMenuList.
		initMenuData();

		mDeviceSettingOnClick = new ControlClickListener();

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	}

	 

	 /**
	  * Builds the infrared popup: focusable, dismissed by touches outside it, with a transparent
	  * background so the outside touch is delivered.
	  */
	 public void initExitPopupWindow_Infrared() {
			popv_infrared = LayoutInflater.from(this).inflate(R.layout.popup_i, null);
			popupWindow_in = new PopupWindow(popv_infrared, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popupWindow_in.setAnimationStyle(R.style.AnimationPreview);
			popupWindow_in.setFocusable(true);
			popupWindow_in.setOutsideTouchable(true);
			popupWindow_in.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow_in.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							popupWindow_in.dismiss();
						}
					});
			popupWindow_in.setTouchInterceptor(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								popupWindow_in.dismiss();
							}
							return false;
						} 
					});
		}

	    
	 /**
	  * Stops talking, then listening, according to the two flags, clears both and resets the
	  * icons. Exceptions are caught and printed, so a missing view does not abort quit or onPause.
	  */
	 protected void StopAllSpeak() {
		 try{
		 if(IsmVoiceGotoDev==true)
		 this.StopTalk();
		 if(IsmVoiceComeFromDev==true)
		 this.StopAudio();
		 IsmVoiceGotoDev = false;
		 IsmVoiceComeFromDev = false;
		 live_loudspeaker_iv.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
		 live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
			 LogHelper.i("onTouch", "button_say.StopAllSpeak");
		 }
		 catch(Exception e)
		 {
			 e.printStackTrace();
		 }

	    }

	    /**
	     * Starts playing device audio: takes the shared AudioBuffer singleton, starts the echo
	     * player and sets the media volume to maximum. For devices whose getFgSupportAudioIn() is
	     * 0, the audio thread is started first and the start command follows 300 ms later.
	     */
	    protected void StartAudio() {
			LogHelper.i("onTouch", "button_say.StartAudio");
			AudioBuffer = com.elneren.echo.AudioBuffer.getInstance();
			audioPlayer = AudioEchoManager.getInstance(AudioBuffer,this,this);
			StartEcho();
			// Synchronised with StopEcho and StartEcho so buffer clearing and player start do not
			// interleave.
			synchronized (this) {
				LastIsListen = true;
				AudioBuffer.clearAll();
				audioPlayer.startPlay();
				autoSetAudioVolumn();
				if(mDevice.getFgSupportAudioIn() == 0){
					ChannelManagement.getInstance().PPPPStartAudio_Thread(mDevUID);
				}
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(mDevice.getFgSupportAudioIn() == 0){
							// 打开手机声音时，发送打开PPPPSpeaker的命令
							ChannelManagement.getInstance().PPPPStartAudio_CMD_Live(mDevUID);
						}
					}
				}, 300);
			}
			// The flag is set even when the device has no separate audio command
			// (getFgSupportAudioIn() not 0).
			IsmVoiceComeFromDev = true;
			live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_img);
	    }

	    /**
	     * Mirror of StartAudio: the stop command goes out first and the audio thread stops 300 ms
	     * later; talking is stopped as well. The icon is changed through runOnUiThread so the view
	     * is touched on the UI thread whichever thread calls this.
	     */
	    protected void StopAudio() {
			IsmVoiceComeFromDev = false;
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
				}
			});
			synchronized (this) {
				if(mDevice.getFgSupportAudioIn() == 0){
					ChannelManagement.getInstance().PPPPStopAudio_CMD_Live(mDevUID);
				}
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(mDevice.getFgSupportAudioIn() == 0){
							// 关闭手机声音后，关闭线程
							ChannelManagement.getInstance().PPPPStopAudioThread_Audio(mDevUID);
						}
					}
				}, 300);
			}
			StopTalk();
	    }

	    /**
	     * Starts sending the phone microphone: the recorder is initialised, and only if the echo
	     * player reports AudioRecord.STATE_INITIALIZED are the encoder, buffers, flag, icons and
	     * PPPPStartTalk set up; otherwise, or on any exception, a toast asks about recording
	     * permission.
	     */
	    protected void StartTalk() {
			LogHelper.i("onTouch", "button_say.StartTalk");
			if (audioEncoder != null) {
				audioEncoder.initRecorder();

				try {
					AudioBuffer = com.elneren.echo.AudioBuffer.getInstance();
					audioPlayer = AudioEchoManager.getInstance(AudioBuffer,this,this);
					if(audioPlayer.getState() == AudioRecord.STATE_INITIALIZED){
						StartEcho();
						audioEncoder.StartEncoder();
						audioEncoder.clearAllBuffer();
						IsmVoiceGotoDev = true;
						if (voice_state != null)
							voice_state.setVisibility(View.VISIBLE);
						live_loudspeaker_iv.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
						ChannelManagement.getInstance().PPPPStartTalk(mDevUID);
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtils.showLong(LiveViewIpcActivity.this,R.string.init_record_tip);
							}
						});
					}

				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.showLong(LiveViewIpcActivity.this,R.string.init_record_tip);
						}
					});
				}
			}
	    }

	    /**
	     * Hides the talking icon, stops recording and echo, sends PPPPStopTalk (when the encoder
	     * exists) and clears IsmVoiceGotoDev.
	     */
	    protected void StopTalk() {
			LogHelper.i("onTouch", "button_say.StopTalk");
			if (voice_state != null)
				voice_state.setVisibility(View.GONE); 
			if (audioEncoder != null) {
				audioEncoder.StopRecord();

				StopEcho();

				ChannelManagement.getInstance().PPPPStopTalk(mDevUID);
			}
			IsmVoiceGotoDev = false;
			live_loudspeaker_iv.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
	    }

	    /**
	     * Returns true without adding items, so the options menu is empty.
	     */
	    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Back in landscape only rotates to portrait and consumes the key; in portrait it quits and
	 * then falls through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		boolean k = true; 
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (isHorizontal) {
					System.gc();
					isHorizontal = false;
					// Portrait is requested to leave landscape, then orientation is handed back to
					// the sensor for later rotations.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					return k;
				}
			quit();
				// after quitting, the key still goes to the default handling
			default:
				k = super.onKeyDown(keyCode, event);
				break;
		}
		return k;
	}

	 
	/**
	 * Any running recording is finalised first, while recodeHelper still has its data. The pending
	 * checkHandler messages are removed so the upgrade poll does not run against a finished
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		saveVideoByException();
		H264Decoder.release();
		// Ends the 5 s loop thread at its next wake-up.
		isruning = false;
		mSensorManager.unregisterListener(this);

		isOneShow = true;

		StopEcho();
		FramThreadStart = false;
		if(bInitH264){
			arrayOfBitmap[0] = null;
			arrayOfBitmap[1] = null;
			bInitH264 = false;
			H264Decoder.release();
		}
		releaseVRView();
		if (audioEncoder != null) {
			audioEncoder.StopRecord();
			ChannelManagement.getInstance().PPPPStopTalk(mDevUID);
			audioEncoder = null;
		}
		
		if(audioPlayer != null){
			audioPlayer.release();
			audioPlayer = null;
		}
		// Callbacks that compare their UID with mDevUID now return early.
		mDevUID = null;
		
		
		checkHandler.removeMessages(1001);
		checkHandler.removeMessages(1002);
		checkHandler.removeMessages(100);
		checkHandler.removeMessages(101);
		checkHandler.removeMessages(102);
		checkHandler.removeMessages(103);
		checkHandler.removeMessages(104);
		
		super.onDestroy();
		
	}

	/**
	 * 停止扬声器
	 */
	private void StopEcho() {
		synchronized (this) {
			if(audioPlayer != null){
				audioPlayer.stopPlay();
			}
			if(AudioBuffer != null){
				AudioBuffer.clearAll();
			}
		}
	} 

	/**
	 *启动扬声器
	 */
	private void StartEcho() {
		synchronized (this) {
			if(audioPlayer != null){
				audioPlayer.startPlay();
			}
			if(AudioBuffer != null){
				AudioBuffer.clearAll();
			}
		}
	}

	/**
	 * Saves the current frame to calvaNixDir/<UID>/IMG_....jpg and, once the second media scan
	 * completes, posts 98 for the "saved" toast. A directory that cannot be created is ignored
	 * here; saveImage then fails and the failure toast is shown.
	 */
	private void savePhoto2(){

		if (isSDCardValid()) {
			File sdCardDir= new File(CalvaNixApplication.calvaNixDir + mDevUID + "/");
			LogHelper.i("IOTCamera",  "抓图："+sdCardDir.getAbsolutePath());

			if(!sdCardDir.exists())
			{
				try{
					sdCardDir.mkdirs();
				}
				catch (SecurityException SE){

				}
			}
			String mFileName = sdCardDir.getAbsoluteFile() + "/" + getFileNameWithTime();

			if (bitmap != null && saveImage(mFileName, bitmap)) {
					MediaScannerConnection.scanFile(this, new String[] { mFileName.toString() }, new String[] { "image/*" },
							new MediaScannerConnection.OnScanCompletedListener() {
								@Override
								public void onScanCompleted(String path, Uri uri) {
									LogHelper.i("ExternalStorage", "Scanned " + path + ":");
									LogHelper.i("ExternalStorage", "-> uri=" + uri);
									Message m = handler.obtainMessage();
									m.what=98;
									handler.sendMessage(m);
								}
							});
			}else{
					Toast.makeText(this, getText(R.string.tips_snapshot_failed),
							Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			ToastUtils.showShort(this,R.string.tips_no_sdcard);
		}
	}

	/**
	 * Writes the current frame to lastSnapshotDir/<UID>/<UID>.jpg, replacing the previous one, so
	 * the latest picture of each device is kept. Called from onPause, channelSel and goNext.
	 */
	public void lastsnap(){

		if (isSDCardValid()) {
			File sdRootDir= new File(CalvaNixApplication.lastSnapshotDir);

			Log.i("IOTCamera",  "抓图："+sdRootDir.getAbsolutePath()+"   Thread--->>>"+Thread.currentThread());
			File sdCardDir= new File(sdRootDir.getAbsolutePath()+"/"+mDevUID);

			// mkdir, not mkdirs: the root folder is created first so the per-device folder below
			// it can be created next.
			if(!sdRootDir.exists())
			{
				try{
					sdRootDir.mkdir();
				}
				catch (SecurityException SE){}
			}
			if(!sdCardDir.exists())
			{
				try{
					sdCardDir.mkdir();
				}
				catch (SecurityException SE){}
			}

			String mFileName = sdCardDir.getAbsoluteFile() + "/" + mDevUID+ ".jpg";

			if (bitmap != null) {
				if(bitmap != null  && !bitmap.isRecycled()){
					saveImage(mFileName, bitmap);
				}
			}
		}
		else
		{
			android.widget.Toast.makeText(this, getText(R.string.tips_no_sdcard).toString(),Toast.LENGTH_SHORT).show();
		}
	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		System.out.println("执行  onSaveInstanceState");
	}

	/**
	 * Leaving the screen saves the last frame, stops the live stream, detaches the monitor and
	 * stops every audio path.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		lastsnap();
		
		//如果单通道申明有监听对象，停止直播流并解除绑定
		if(monitorNormal != null && mDevUID != null){
			ChannelManagement.getInstance().StopPPPPLivestream(mDevUID);
			monitorNormal.deattachCamera();
		}
		//停止所有Speek
			StopAllSpeak();
		
	}

	/**
	 * Static, so the access point list is shared by all instances and kept after this activity
	 * ends; handler 833 and the WifiApListCallbackProxy listener both replace its contents.
	 */
	private static List<AVIOCTRLDEFs.SWifiAp> m_wifiList = new ArrayList<>();

	/**
	 * One-element arrays so the runnable posted from SCDecoding reads the latest frame size.
	 */
	int width[] = new int[1], height[] = new int[1];

    /**
     * Copies of the last advance-info callback values.
     */
    int videoflips, envmode, motionsensitivity, alarmmode, recordmode,sdtotal,sdfree;

	/**
	 * Index into arrayOfBitmap, alternating between 0 and 1.
	 */
	int j;

	/**
	 * Link mode label: 2 shows RELAY, 3 LAN, anything else P2P.
	 */
	int PPPP_MODE;

	/**
	 * Whether the landscape control bars are currently shown.
	 */
	boolean isControlShow;

	private RelativeLayout dns_rl,irled_change_rl,privacy_mode_rl;

	private RelativeLayout ip_rl,subnetmask_rl,gateway_rl,global_protection_rl,
				summertime_mark_change_rl,motion_detection_change_rl,recodetime_settings_change_rl,
				format_sdcard_rl;

	private RelativeLayout osd_rel,motiondetect_enable_change_rl;

	/**
	 * Set when a decoded frame has videoFormat 1, cleared whenever the stream changes; rendering,
	 * recording and the first-frame message wait for it, so output always starts from such a
	 * frame. Combined with !isStartLiveStream() it also marks timeline playback.
	 */
	boolean StartisIFrame;

	//录像下的对象
	Mp4Recorder recodeHelper = new Mp4Recorder();

	/**
	 * DHCP state from the device; while true, manual IP, mask, gateway and DNS edits are refused.
	 */
	private boolean isAutoGetIp;

	private TextView text_relay;

	private TextView title;

	private TextView rockbacktoLive_photo;

	
		
	private TextView time_zone_tv, sdcard_free_size_tv, camera_name_tv, ip_tv, subnetmask_tv, gateway_tv,
	dns_tv, firmware_version_tv, device_uboot_tv, firmware_kernel_tv, firmware_filessystem_tv, pwd_tip_tv;

    private TextView record_model_tv;

	private LinearLayout ptz_information_ll;


	private LinearLayout live_photo_panel_ll, live_playback_panel_ll, live_setting_panel_ll, live_preset_panel_ll, 
						 preset_information_ll, deviceinfo_panel_ll, store_panel_ll, volume_panel_ll, 
						net_work_info_ll, network_panel_ll, alarm_panel_ll, image_panel_ll;

	private ImageView protection_enable_iv,summertime_mark_iv,clock_watermark_iv,
						motion_enable_iv,privacy_mode_img;

	/**
	 * Timeline view, bound by initHorizontalScrollView; null until the playback panel or landscape
	 * timeline has been opened.
	 */
	MyHorizontalScrollView myHorizontalScrollView;

	/**
	 * Frame-related UI messages: 1 first frame, 99 auto-hide of landscape controls, 1234 viewer
	 * count, 1236 and 1237 timeline position. It is also handed to the monitor views through
	 * setHandle.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (isOneShow) {
					isOneShow = false;
					mProgressBar.dismiss();
					// Only ordinary devices use monitorNormal; full-view devices draw through
					// monitorGlview in AccordingImage.
					if (mDevice.getFgSupportFullView() == 0 && monitorNormal != null) {
						monitorNormal.attachCamera(bitmap);
						monitorNormal.receiveFrameData(bitmap);
					}
				}
				break;
			case 99:
				changeControl();
				break;
			case 1234:
				text_number.setText("" + msg.getData().getInt("onlinenum"));
				if (isHorizontal)
					text_number_new.setText("" + msg.getData().getInt("onlinenum"));
				break;
			// 1236 carries playback seconds, formatted here; 1237 carries the wall-clock seconds
			// plus a preformatted HH:mm:ss string. Both scroll the timeline to the offset from the
			// day's start.
			case 1236:
			case 1237:
				int sec = msg.what == 1236 ? msg.getData().getInt("sectime") : msg.getData().getInt("sectimeInt");
				rockbacktoLive_photo.setText(msg.what == 1236 ? "" + DateUtils.utc_SecToTime(sec) : msg.getData().getString("sectime"));
				myHorizontalScrollView.scrollToTime(sec - myHorizontalScrollView.getToadyStartTime());
				break;
			}
		}
	};

	private GLView monitorGlview;

	// 初始化获取设备信息
	protected void dealData(){
		// Reset so the viewer count is posted again with the first frame.
		mOnlineNm = -1; //初始化设备在线个数为-1
		isFristGetPresetList=true;
		List<DeviceInfo> mLinkDevList = new ArrayList<DeviceInfo>();
		mLinkDevList.addAll(DataCenterManager.getInstance()
				.getAllCameraList());
		//通过uid获取设备信息
		for (DeviceInfo deviceInfo : mLinkDevList) {
			// mDevUID must be set from the intent; the first camera with an equal UID is used.
			if (mDevUID.equals(deviceInfo.UID)) {
				mDevice = deviceInfo;
				break;
			}
		}
		// Without a matching device the activity finishes and no layout or listener is set up;
		// onResume checks mDevice afterwards and stops.
		if (mDevice == null) {
			finish();
		} else {
			//判断横竖屏
			final int orientation = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
			if (orientation == Surface.ROTATION_90
					|| orientation == Surface.ROTATION_270) {
				// 横屏
				setupViewInLandscapeLayout();

			} else {
				// 竖屏
				LogHelper.v("test",this.getClass().getSimpleName()+"   setupViewInPortraitLayout Current start time = " +System.currentTimeMillis());
				setupViewInPortraitLayout();
				LogHelper.v("test",this.getClass().getSimpleName()+"   setupViewInPortraitLayout Current end time = " +System.currentTimeMillis());
			}
			// Wi-Fi change results 0 to 4 each show their own message, and every one re-reads the
			// link state so the Wi-Fi row shows the outcome.
			SensorStatusManager.getInstance().setCallback(new CommandResultListener() {

				@Override
				public void onCommandResult(String uid, final int result) {
					LiveViewIpcActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mProgressBar != null) {
								mProgressBar.dismiss();
							}
							if (result == 1) {
								ToastUtils.showShort(LiveViewIpcActivity.this,getText(R.string.set_wifi_fail));
								ChannelManagement.getInstance().getCurrentWifiLinkState(mDevUID);
							} else if (result == 0) {
								ToastUtils.showShort(LiveViewIpcActivity.this,getText(R.string.set_wifi_success));
								ChannelManagement.getInstance().getCurrentWifiLinkState(mDevUID);
							} else if (result == 2) {
								ToastUtils.showShort(LiveViewIpcActivity.this,getText(R.string.set_wifi_2));
								ChannelManagement.getInstance().getCurrentWifiLinkState(mDevUID);
							} else if (result == 3) {
								ToastUtils.showShort(LiveViewIpcActivity.this,getText(R.string.set_wifi_3));
								ChannelManagement.getInstance().getCurrentWifiLinkState(mDevUID);
							} else if (result == 4) {
								ToastUtils.showShort(LiveViewIpcActivity.this,getText(R.string.set_wifi_4));
								ChannelManagement.getInstance().getCurrentWifiLinkState(mDevUID);
							}
						}
					});
				}
			});
			// Network listener: onIpChanged updates only the IP, onDevIp fills every field and the
			// DHCP switch, onIpEnabled reports through handler cases 1234 and 1235.
			NetworkDispatcher.getInstance().setCallback(new DeviceIpListener() {

				@Override
				public void onIpChanged(final boolean success, final String ipString) {
					LiveViewIpcActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (success) {
								net_work_info_ll.setVisibility(View.VISIBLE);
								mDevice.setIpcIp(ipString);
								ip_tv.setText(ipString);
							}
						}
					});
				}

				@Override
				public void onDevIp(final DevIpInfo devIpInfo) {
					LiveViewIpcActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							net_work_info_ll.setVisibility(View.VISIBLE);
							mDevice.setIpcIp(devIpInfo.ipAddressStr);
							mDevice.setDii(devIpInfo);
							ip_tv.setText(devIpInfo.ipAddressStr);
							subnetmask_tv.setText(devIpInfo.subNetMaskStr);
							gateway_tv.setText(devIpInfo.gatewayStr);
							dns_tv.setText(devIpInfo.dnsStr);
							isAutoGetIp = devIpInfo.fgDhcp;

							setAuto_get_net_enable(isAutoGetIp);
						}
					});
				}

				@Override
				public void onIpEnabled(boolean result) {

					if (result) {

						handler.sendEmptyMessage(1234);
					} else {
						handler.sendEmptyMessage(1235);
					}
				}
			});
			AlarmProtectDispatcher.getInstance().setCallback(new PresetListListener() {

				@Override
				public void onPresetList(final String uid, final int protectionType, final boolean isPush) {
					LiveViewIpcActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							LogHelper.d("", "protectionType:"+protectionType+" isPush:"+isPush);
							if (mProgressBar != null) {
								mProgressBar.hide();
							}
							// Protection state is applied only to this device and only in
							// portrait, where the switch view is bound.
							if (uid.equals(mDevice.UID) && !isHorizontal) {
								setProtection(protectionType, isPush);
							}
						}
					});
				}
			});


			// The try covers scheduling the runnable, not the later Write433Data call itself.
			try {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						ChannelManagement.getInstance().Write433Data(mDevUID, 8458,
								AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(7, 0, 0, 0,
										Packet.intToByteArray_Little(0)), 16);
					}
				}, 500);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// The proxy's list is copied into the static m_wifiList and then cleared at the proxy
			// before 10241 is posted.
			WifiApListCallbackProxy.getInstance().setCallback(new WifiListListener() {

				@Override
				public void onWifiList(List<AVIOCTRLDEFs.SWifiAp> wifiList) {
					m_wifiList.clear();
					m_wifiList.addAll(wifiList);
					WifiApListCallbackProxy.getInstance().clearWifiApList();
					handler.sendEmptyMessage(10241);
				}
			});
			// isFristGetPresetList was set true at the top of this method, so each dealData
			// schedules one 995 fetch 100 ms later.
			if(isFristGetPresetList){
				presetHandle.sendEmptyMessageDelayed(995,100);
				isFristGetPresetList=false;
			}

		}

	}

	/**
	 * Starts the stream for the device found by dealData and requests the data the panels need:
	 * Wi-Fi list now, advance info and record time parameters 1 s later. mDevice must be non-null.
	 */
	private void initData() {

		if (mDevice != null) {
			PPPP_MODE = mDevice.StatusP2Pmode;
		}
		LogHelper.d("main","初始化 ，开启直播界面，" +
				"initData  initData.UID="+mDevUID);
		// Frame and audio callbacks are routed to this activity from here on.
		ChannelManagement.getInstance().setPlayInterface(this);

		// Cleared so frames are treated as not having seen a key frame yet.
		mDevice.isHaveIframe=false;


		ChannelManagement.getInstance().StartPPPPLivestream(mDevUID, streamType);

		ChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);

		ChannelManagement.getInstance().GetListWifiAp(mDevUID);

		LogHelper.v("main","LiveView  streamType = " + streamType);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				LogHelper.v("main","initData  sendIOCtrl");
				ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(mDevUID);

				ChannelManagement.getInstance().GetRecordTimeParam(mDevice.UID,mDevice.recordmode);

			}
		}, 1000);


		// The link mode label is shown only when push registration has succeeded.
		PPPP_MODE = ChannelManagement.getInstance().getP2Pmode(mDevUID, mDevice.StatusP2Pmode);
		if (CalvaNixApplication.pushRegistered) {
			if (PPPP_MODE == 2) {
				text_relay.setVisibility(View.VISIBLE);
				text_relay.setText("RELAY");
			} else if (PPPP_MODE == 3) {
				text_relay.setVisibility(View.VISIBLE);
				text_relay.setText("LAN");
			} else {
				text_relay.setVisibility(View.VISIBLE);
				text_relay.setText("P2P");
			}
		} else {
			text_relay.setVisibility(View.GONE);
		}
	}

	/**
	 * Only the ids are replaced here; the following onResume runs dealData again, which picks the
	 * new device.
	 */
	@Override
	protected void onNewIntent(Intent data) {
		LogHelper.v("main","LiveView onNewIntent setIntent(intent) ");
		setIntent(data);
		Bundle bundle = getIntent().getExtras();
		mDevUID = bundle.getString("dev_uid");
		mDevUUID = bundle.getString("dev_uuid");
		mConnStatus = bundle.getString("conn_status");
		LogHelper.v("main","Liveview onNewIntent this.mDevUID ="+mDevUID);
	}

	
	/**
	 * Applies a confirmed privacy state: on stops every stream and shows the privacy image; off
	 * restarts the live stream and waits for a new key frame.
	 */
	private void setPrivacyImg(boolean isChoose) {
		if (mProgressBar != null) {
			mProgressBar.dismiss();
		}
		if (isChoose) { // 私有开
			privacy_mode_img.setImageResource(R.drawable.setting_switch_on);
			isPrivateMode = true;
			saveImage_iv.setVisibility(View.VISIBLE);
			ChannelManagement.getInstance().StopAllPPPPLivestream(mDevUID);
			setBitmapPrivacy(-12);

		} else {
			saveImage_iv.setVisibility(View.GONE);
			privacy_mode_img.setImageResource(R.drawable.setting_switch_off);
			isPrivateMode = false;
			StartisIFrame = false;
			ChannelManagement.getInstance().StartPPPPLivestream(mDevUID, streamType);


		}

	}
	/**
	 * Sends 2 for on or 0 for off; isPrivateMode was already flipped by the caller, and the answer
	 * comes back through setPrivacyModeCallback.
	 */
	private void setPrivacyModeSwitch() {
		mProgressBar.show();

		if (isPrivateMode) {
			ChannelManagement.getInstance().setPrivateMode(mDevUID, 2);
		} else {
			ChannelManagement.getInstance().setPrivateMode(mDevUID, 0);
		}
	}

	/**
	 * Every return to the screen rebuilds device state from scratch: ratios reset, privacy
	 * queried, device looked up, layout built and stream started.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Starting height/width ratios for the monitor; resetMonitorViewHeight adjusts
		// defaultRadio from real frames and VRRADIO is used for full-view devices.
		defaultRadio = 0.658f;
		VRRADIO = 0.7f;
		NORMALRADIO = 0.658f;
		// The listener is registered before the query so its answer is not missed.
		setPrivacyModeCallback();
		ChannelManagement.getInstance().getPrivateMode(mDevUID);
		LogHelper.v("main","LiveView on onResume");
		LogHelper.v("test",this.getClass().getSimpleName()+"   onResume Current start time = " +System.currentTimeMillis());
		mProgressBar.show();
		isOneShow = true;
		StartisIFrame = false;

		dealData();
		// dealData finishes the activity when the device is unknown; nothing more can be set up
		// then.
		if (mDevice == null) {
			return;
		}

		initData();

		// An offline device leaves the screen right after the stream request.
		if (!mDevice.online) {
			quit();
			finish();
		}
		if (title != null && mDevice!=null && mDevice.nickName != null)
			title.setText(mDevice.nickName);
		mOnlineNm = -1; //初始化设备在线个数为-1
		
		
		LogHelper.v("test",this.getClass().getSimpleName()+"   onResume Current time = " +System.currentTimeMillis()+"   LiveViewActivity.this="+LiveViewIpcActivity.this);

		//是否需要预置点判断
		if (mDevice.getFgSupportPreset() == 1) {
			if(live_preset_vertical_rl != null) {
				live_preset_vertical_rl.setVisibility(View.VISIBLE);
			}
		} else {
			if(live_preset_vertical_rl != null) {
				live_preset_vertical_rl.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Called for every received video frame: decodes it, writes it to an active recording once a
	 * key frame has been seen, reports the first frame and viewer count, and classifies the frame
	 * as live or playback for the timeline label.
	 */
	@Override
	public void callBackH264Data(String uid, byte[] videodata, int flag, int len, int onlineNm, int secTime, AVFrame frame) {
		long currentTimeMillis = System.currentTimeMillis();
		SCDecoding(uid, videodata, flag, len, onlineNm, secTime, 0, frame);
		// Frames are written only after StartisIFrame, so the MP4 begins on a key frame.
		if (StartisIFrame && recodeHelper.isRecording()) {
			recodeHelper.writeFrame(frame);
		}
		LogHelper.v("test","ta --->H264Decoder.decode , type = " + flag + ", size = " + len + "   cutime  ="
				+ (System.currentTimeMillis() - currentTimeMillis));
		if (isOneShow && StartisIFrame) {
			mHandler.sendEmptyMessage(1);
		}
		// The count message is posted only when the value changes, not for every frame.
		if (mOnlineNm != onlineNm) {
			Message message = new Message();
			message.what = 1234;
			Bundle bundle = new Bundle();
			bundle.putInt("onlinenum", onlineNm);
			message.setData(bundle);
			mHandler.sendMessage(message);
			mOnlineNm = onlineNm;
		}
		// Header types 132, 12, 14 and 16 take the playback branch below; types 10 and 128 are
		// treated as live; any other type changes nothing here.
		if (frame.getbHeadType() != 132 && frame.getbHeadType() != 12 && frame.getbHeadType() != 14
				&& frame.getbHeadType() != 132 && frame.getbHeadType() != 16) {
			if (frame.getbHeadType() == 10 || frame.getbHeadType() == 128) {
				setLive(true);
				// Only frames with flag 1 move the timeline label, and not while the user is
				// scrolling the timeline.
				if (flag == 1 && rockbacktoLive_photo != null && myHorizontalScrollView != null
						&& !myHorizontalScrollView.isScrolling) {
					Date date = new Date();
					String timeText = new SimpleDateFormat("HH:mm:ss").format(date);
					Message message = new Message();
					message.what = 1237;
					Bundle bundle = new Bundle();
					bundle.putString("sectime", timeText);
					bundle.putInt("sectimeInt", (int) (System.currentTimeMillis() / 1000L));
					message.setData(bundle);
					mHandler.sendMessage(message);
				}
			}
		} else {
			// Playback frames report their own timestamp (secTime) rather than the wall clock.
			setLive(false);
			if (flag == 1 && rockbacktoLive_photo != null && myHorizontalScrollView != null
					&& !myHorizontalScrollView.isScrolling) {
				Message message = new Message();
				message.what = 1236;
				Bundle bundle = new Bundle();
				bundle.putInt("sectime", secTime);
				message.setData(bundle);
				mHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Hands the current bitmap to the visible view once a key frame has been decoded and the last
	 * frame reported more than 5 frames in its playout buffer; full-view devices draw through
	 * monitorGlview, though the check still requires monitorNormal.
	 */
	private void AccordingImage() {
		if (bitmap != null && StartisIFrame) {
			if (monitorNormal != null && avFrame.playoutBufferFramesCount > 5) {
				if(mDevice.getFgSupportFullView() == 0) {
					monitorNormal.receiveFrameData(bitmap);
				} else {
					monitorGlview.receiveFrameData(bitmap);
				}
			}
		}
	}

	AVFrame avFrame;

	/**
	 * Decodes one frame into the next pool slot and publishes it as bitmap. A failed decode still
	 * ends in AccordingImage, which then redraws the previous bitmap.
	 */
	private void SCDecoding(String threadId, byte[] videodata, int videoFormat,
							int len, int onlineNum, int secTime, int flags, AVFrame tempAvFrame) {
		byte[] tempBits = videodata;
		avFrame = tempAvFrame;

		if (H264Decoder.decode(tempBits, len, 0)) {
			if (videoFormat == 1) {
				StartisIFrame = true;
			}
			width[0] = H264Decoder.getWidth();
			height[0] = H264Decoder.getHeight();

			// Alternates the slot: from 0 to 1, from 1 back to 0.
			j++;
			j %= arrayOfBitmap.length;
			// A size change is detected against the slot about to be reused: both slots are
			// dropped and this frame is not drawn; the next decode allocates bitmaps at the new
			// size. Going from 1280x720 to 1920x1080 therefore skips one frame.
			if (arrayOfBitmap[j] != null
					&& (arrayOfBitmap[j].getWidth() != width[0] || arrayOfBitmap[j]
					.getHeight() != height[0])) { // 分辨率宽高改变后，图片池需要重新创建图片
				
				arrayOfBitmap[0] = null;
				arrayOfBitmap[1] = null;
				
				LogHelper.d("testTakeVideo","H264Decoder.init();");
				return;
			}
			if (arrayOfBitmap[j] == null) {
				// RGB_565 uses 2 bytes per pixel, so a 1920x1080 slot is about 4 MB.
				arrayOfBitmap[j] = Bitmap.createBitmap(width[0],
						height[0], Bitmap.Config.RGB_565);
			}
			H264Decoder.toBitmap(arrayOfBitmap[j]);
			bitmap = arrayOfBitmap[j];

			// Posted for every decoded frame; resetMonitorViewHeight changes the layout only when
			// the ratio moves by more than 0.01.
			LiveViewIpcActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isHorizontal) {
						resetMonitorViewHeight(width[0], height[0]);
					}

				}
			});
		}
		AccordingImage();
	}

	
	/**
	 * Marks a key frame on any frame other than a non-key frame before the device's first key
	 * frame; those early non-key frames are written to a running recording instead.
	 */
	private void multiChannelDecoding(String threadId, byte[] videodata, int videoFormat,
			int len, int onlineNum, int secTime, int flags, AVFrame tempAvFrame) {
		avFrame = tempAvFrame;
		if (videoFormat==0&&!mDevice.isHaveIframe) {
			if (StartisIFrame && recodeHelper.isRecording()) {
				recodeHelper.writeFrame(avFrame);
			}
		}else{
			mDevice.isHaveIframe =true;
			StartisIFrame = true;
		}
	}

	/**
	 * Re-registers for frames, and when a monitor already exists (returning from another screen)
	 * shows the stored snapshot until new frames arrive.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		LogHelper.v("main","LiveView on onStart");

		if(ChannelManagement.getInstance()!=null){
			ChannelManagement.getInstance().setPlayInterface(this);
		}
		if (monitorNormal!=null) {
			monitorNormal.attachCamera(mDevice.getSnapshot());
			monitorNormal.receiveFrameData(mDevice.getSnapshot());
		}
	}

	/**
	 * Stops recording preset answers, detaches the monitor views and stops the echo player.
	 */
	@Override
	protected void onStop() {
		isThisGetList = false;
		releaseVRView();
		StopEcho();
		super.onStop();
		LogHelper.v("main","LiveView on stop");
	}

	@Override
	public void onLongPress(MotionEvent e) {
		LogHelper.i("IOTCamera", "222222\tonLongPress");
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
		return false;
	}

	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
		return false;
	}

	
	@Override
	public void onShowPress(MotionEvent e) {
		LogHelper.i("IOTCamera", "222222\tonShowPress222");
	}

	
	/**
	 * Activity-level single tap: toggles the landscape control bars.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		changeControl();
		LogHelper.i("IOTCamera", "onSingleTapUp.....................................");
		return false;
	}

	
	@Override
	public boolean onDown(MotionEvent e) {
		LogHelper.i("IOTCamera", "222222\tonDown = false;222");
		return false;
	}

	/**
	 * Landscape only, and ignored while the timeline is touched, flung or scrolled. Hiding fades
	 * both bars out over 200 ms and swaps to the small viewer counter; showing fades them in and
	 * schedules message 99 to toggle again after 14 s.
	 */
	public void changeControl() {
		if (isHorizontal) {
			if (myHorizontalScrollView == null || 
					(!myHorizontalScrollView.isTouched && 
							!myHorizontalScrollView.isFling &&
							!myHorizontalScrollView.isScrolling)) {			
				if (myHorizontalScrollView == null || 
						(!myHorizontalScrollView.isScrolling)) {
					if (isControlShow) {
						isControlShow = false;
						Animation animation = AnimationUtils.loadAnimation(this,
								android.R.anim.fade_out);
						animation.setDuration(200);
						
						control_bottom_new.startAnimation(animation);
						control_bottom_new.setVisibility(View.GONE);
						
						live_title.startAnimation(animation);
						live_title.setVisibility(View.GONE);
						
						text_number_new.setVisibility(View.GONE);
						text_number.setVisibility(View.VISIBLE);
						isOpenSteerWheel = true;
						findViewById(R.id.timelineView).setVisibility(View.GONE);
					} else {
						isControlShow = true;
						
						text_number_new.setVisibility(View.VISIBLE);
						text_number.setVisibility(View.GONE);
						
						control_bottom_new.setVisibility(View.VISIBLE);
						live_title.setVisibility(View.VISIBLE);
						
						Animation animation = AnimationUtils.loadAnimation(this,
								android.R.anim.fade_in);
						animation.setDuration(200);

						control_bottom_new.startAnimation(animation);
						live_title.startAnimation(animation);
						mHandler.sendEmptyMessageDelayed(99, 14000);
					}
				}
			}			
		}
	}

	/**
	 * Current monitor height/width ratio; resetMonitorViewHeight compares new frame ratios against
	 * it.
	 */
	float defaultRadio;

	/**
	 * Fixed ratio used for full-view devices.
	 */
	float VRRADIO;

	/**
	 * Ratio for ordinary devices before a frame size is known.
	 */
	float NORMALRADIO;

    private FrameLayout auto_pir, day_ir,
            night_ir, pop_vga_fl, pop_hd_fl;

    private FrameLayout pop_indoor50_fl, pop_indoor60_fl, pop_outdoor_fl;

    private TextView pop_vga_tv;

    /**
     * Time of the previous debug title tap, used to detect two taps within one second.
     */
    private long mBackPressTime;

    private LinearLayout add_preset_ll;

    private Animation myAnimation_zoomout;

    private View mPopViewSetting;

    private int mPopViewSettingWidth;

    FrameLayout pop_1080p_fl;

    private RelativeLayout live_regulate_vertical_rl;

    private TextView show_preset_show_tv, show_ptz_show_tv;

    /**
     * True shows the preset list in the preset panel, false the PTZ pad.
     */
    private boolean show_preset_view;

    private FrameLayout pop_rotate_fl, pop_mirror_fl, pop_mirror_rotate_fl,
            pop_normal_fl;

    private int size;


    /**
     * Creates the resolution popup. The inflated view has not been laid out, so getHeight() is 0
     * and popupHeight ends at 0 here; onClick resets width and height from the tapped button
     * before each show. Of the width assignments the last matching one wins: /7, /5 for preset
     * devices, /7 in landscape.
     */
    public void initSettingPopupWindow() {
        mPopViewSetting = LayoutInflater.from(this).inflate(
                R.layout.live_setting_pop_ylian_in_up, null);
        initSettingPopupWindowView();
        mPopViewSettingWidth = nowScreenWidth / 4;
        mPopViewSettingWidth = nowScreenWidth / 7;
        int popupHeight = mPopViewSetting.getHeight()*2;
        if (screenHeight < 1300) {
            popupHeight = mPopViewSetting.getHeight()*2;
        }
        if (mDevice != null && mDevice.getFgSupport1080p() == 1) {
            popupHeight = mPopViewSetting.getHeight() * 3;
        }
        if (mDevice != null && mDevice.getFgSupportPreset() == 1)
            mPopViewSettingWidth = nowScreenWidth / 5;
        if (isHorizontal) {
            mPopViewSettingWidth = nowScreenWidth / 7;
        }
        mPopupWindowSetting = new PopupWindow(mPopViewSetting,
                mPopViewSettingWidth, popupHeight, true);
        mPopupWindowSetting.setHeight(popupHeight);
        mPopupWindowSetting.setFocusable(true);
        mPopupWindowSetting.setOutsideTouchable(true);
        mPopupWindowSetting.setBackgroundDrawable(new ColorDrawable(0x00));
        // The popup is focusable and outside-touchable with a transparent background, so a tap
        // outside dismisses it.
        mPopupWindowSetting.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupWindowSetting.dismiss();

            }
        });


    }

    /**
     * Binds the resolution rows. It runs before mPopupWindowSetting exists; when called from
     * onCreate mDevice is still null, so the branches that set its height are skipped.
     */
    private void initSettingPopupWindowView() {
        pop_vga_fl = (FrameLayout) mPopViewSetting.findViewById(R.id.pop_vga_fl);
        pop_vga_tv = (TextView) mPopViewSetting.findViewById(R.id.pop_vga_tv);
        pop_vga_fl.setOnClickListener(this);
        pop_hd_fl = (FrameLayout) mPopViewSetting.findViewById(R.id.pop_hd_fl);
        pop_hd_fl.setOnClickListener(this);
        pop_1080p_fl = (FrameLayout) mPopViewSetting
                .findViewById(R.id.pop_1080p_fl);
        if (mDevice != null) {
            if (mDevice != null) {
                if (mDevice.getFgNoSupport720P() == 0) {// 0 支持 1 不支持
                    pop_hd_fl.setVisibility(View.VISIBLE);
                    mPopupWindowSetting.setHeight(mPopViewSetting.getHeight() * 2);
                } else {
                    pop_hd_fl.setVisibility(View.GONE);
                    mPopupWindowSetting.setHeight(mPopViewSetting.getHeight() * 2);
                }
            }
            if (mDevice.getFgSupport1080p() == 1)// 是否支持1080P
            {
                pop_1080p_fl.setVisibility(View.VISIBLE);
                mPopupWindowSetting.setHeight(mPopViewSetting.getHeight() * 3);
                // Suffixes 16, 12 and 13 hide the 720p row whenever 1080p is offered.
                if (CalvaNixApplication.getInstance().getVersionSuffix()
                        .equals("16")
                        || CalvaNixApplication.getInstance()
                        .getVersionSuffix().equals("12")
                        || CalvaNixApplication.getInstance()
                        .getVersionSuffix().equals("13")) {
                    mPopupWindowSetting.setHeight(mPopViewSetting.getHeight() * 2);
                    pop_hd_fl.setVisibility(View.GONE);
                } else {
                    if (mDevice != null) {
                        if (mDevice.getFgNoSupport720P() == 0) {// 0 支持 1 不支持
                            pop_hd_fl.setVisibility(View.VISIBLE);
                            mPopupWindowSetting.setHeight(mPopViewSetting.getHeight() * 3);
                        } else {
                            pop_hd_fl.setVisibility(View.GONE);
                            mPopupWindowSetting.setHeight(mPopViewSetting.getHeight() * 2);
                        }
                    }
                }
            } else {
                mPopupWindowSetting.setHeight(mPopViewSetting.getHeight() * 2);
                pop_1080p_fl.setVisibility(View.GONE);
            }
        }
        pop_1080p_fl.setOnClickListener(this);

    }

    /**
     * Highlights one of four flip options (0 normal, 1 rotate, 2 mirror, 3 mirror and rotate) in
     * blue and closes the popup; no device command is sent here.
     */
    private void SetVideoFlip(int Flip) {
        mPopupWindowSetting.dismiss();
        if (Flip == 0) {
            pop_normal_fl.setBackgroundColor(getResources()
                    .getColor(R.color.blue));
            pop_rotate_fl.setBackgroundColor(0);
            pop_mirror_fl.setBackgroundColor(0);
            pop_mirror_rotate_fl.setBackgroundColor(0);
        } else if (Flip == 1) {
            pop_normal_fl.setBackgroundColor(0);
            pop_rotate_fl.setBackgroundColor(getResources().getColor(
                    R.color.blue));
            pop_mirror_fl.setBackgroundColor(0);
            pop_mirror_rotate_fl.setBackgroundColor(0);
        } else if (Flip == 2) {
            pop_normal_fl.setBackgroundColor(0);
            pop_rotate_fl.setBackgroundColor(0);
            pop_mirror_fl.setBackgroundColor(getResources().getColor(
                    R.color.blue));
            pop_mirror_rotate_fl.setBackgroundColor(0);
        } else if (Flip == 3) {
            pop_normal_fl.setBackgroundColor(0);
            pop_rotate_fl.setBackgroundColor(0);
            pop_mirror_fl.setBackgroundColor(0);
            pop_mirror_rotate_fl.setBackgroundColor(getResources().getColor(
                    R.color.blue));
        }
    }

    /**
     * Highlights one of three environment options (0 indoor 50, 1 indoor 60, 2 outdoor) and closes
     * the popup.
     */
    private void SetViedoEnvironment(int environment) {
        if (environment == 0) {
            pop_indoor50_fl.setBackgroundColor(getResources().getColor(
                    R.color.blue));
            pop_indoor60_fl.setBackgroundColor(0);
            pop_outdoor_fl.setBackgroundColor(0);
        } else if (environment == 1) {
            pop_indoor50_fl.setBackgroundColor(0);
            pop_indoor60_fl.setBackgroundColor(getResources().getColor(
                    R.color.blue));
            pop_outdoor_fl.setBackgroundColor(0);
        } else if (environment == 2) {
            pop_indoor50_fl.setBackgroundColor(0);
            pop_indoor60_fl.setBackgroundColor(0);
            pop_outdoor_fl.setBackgroundColor(getResources().getColor(
                    R.color.blue));
        }
        mPopupWindowSetting.dismiss();
    }

    /**
     * Highlights the IR option: 0 auto, 1 night, 2 day, matching the codes onClick passes to
     * setIRmode.
     */
    private void SetIREnvironment(int irMode) {
        if (irMode == 0) {
            if (auto_pir != null) {
                auto_pir.setBackgroundColor(getResources().getColor(
                        R.color.blue));
            }
            day_ir.setBackgroundColor(0);
            night_ir.setBackgroundColor(0);
        } else if (irMode == 1) {
            auto_pir.setBackgroundColor(0);
            day_ir.setBackgroundColor(0);
            night_ir.setBackgroundColor(getResources().getColor(R.color.blue));
        } else if (irMode == 2) {
            auto_pir.setBackgroundColor(0);
            day_ir.setBackgroundColor(getResources().getColor(R.color.blue));
            night_ir.setBackgroundColor(0);
        }
        mPopupWindowSetting.dismiss();
    }

    /**
     * Switches the stream resolution: the last frame is saved, the stream restarted with sel, then
     * the labels and highlights updated. isOneShow is set so the next decoded key frame dismisses
     * the progress bar.
     */
    private void channelSel(int sel) {
        mProgressBar.show();
        mPopupWindowSetting.dismiss();
        lastsnap();
        mDevice.isHaveIframe = false;
        ChannelManagement.getInstance().StartPPPPLivestream(mDevUID,
                sel);
        // Blocks the calling (UI) thread for 500 ms before the labels change.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // streamType changes only after the request, so lastsnap and the sleep above still see the
        // old type.
        streamType = sel;
        pop_vga_tv.setTextColor(getResources().getColor(
                R.color.font_white_black));
        if (streamType == 1) {
            pop_vga_fl.setBackgroundColor(getResources().getColor(
                    R.color.white));
            pop_vga_tv.setTextColor(getResources().getColor(R.color.black));
            pop_hd_fl.setBackgroundColor(0);
            pop_hd_fl.setSelected(false);
            pop_1080p_fl.setBackgroundColor(0);
            pop_1080p_fl.setSelected(false);
            live_regulate_tv.setText(getString(R.string.vga));
        } else if (streamType == 0 ) {
            pop_vga_fl.setBackgroundColor(0);
            pop_vga_tv.setSelected(false);
            pop_hd_fl.setBackgroundColor(getResources().getColor(R.color.white));
            pop_hd_fl.setSelected(true);
            pop_1080p_fl.setBackgroundColor(0);
            pop_1080p_fl.setSelected(false);
            live_regulate_tv.setText(getString(R.string.hd));
        } else if (streamType == 2) {
            pop_vga_fl.setBackgroundColor(0);
            pop_vga_tv.setSelected(false);
            pop_hd_fl.setBackgroundColor(0);
            pop_hd_fl.setSelected(false);
            pop_1080p_fl.setBackgroundColor(getResources().getColor(
                    R.color.white));
            pop_1080p_fl.setSelected(true);
            live_regulate_tv.setText(getString(R.string.hd1080p));
        }
        isOneShow = true;
    }

    /**
     * Handles clicks on the live view controls. While the device is offline, every control except
     * the back button only shows a toast and starts a reconnect in the background.
     */
    @Override
    public void onClick(View v) {
        LogHelper.v("onTouch", "MotionEvent  onClick");
        if (mDevice != null && ((!mDevice.online && R.id.left_ll != v
                .getId()))) {
            ToastUtils.showShort(
                    LiveViewIpcActivity.this,
                    R.string.divice_state_not2);
            mProgressBar.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 重连设备
                    if (mDevice.connectionStatus != 2 && mDevice.connectionStatus != 8) {
                        Log.e("test", "重连设备！！！  selectedDevice.UID=" + mDevice.UID);
                        // The reconnect stops P2P, waits 300 ms and starts it again with the
                        // stored credentials.
                        mDevice.connect_count = 0;
                        String UID = mDevice.UID;
                        String viewAccount = mDevice.viewAccount;
                        String viewPassword = mDevice.viewPassword;
                        ChannelManagement.getInstance().StopPPPP(UID);
                        try {
                            Thread.sleep(300);
                        } catch (Exception e) {
                        }
                        ChannelManagement.getInstance().StartPPPP(
                                mDevice.nickName, UID, viewAccount,
                                viewPassword, "");
                    }
                }
            }).start();
            return;
        }
        switch (v.getId()) {
            case R.id.left_ll:// 返回按钮
                this.quit();
                break;
            case R.id.right_image:
                EditCamera();
                break;
            // Debug mode only: two title taps less than 1000 ms apart send PTZ command 1, or 6
            // when isPTZAuto is set, and flip isPTZAuto. A gap of exactly 1000 ms matches neither
            // branch.
            case R.id.title:
                if (PreferenceUtil.getInstance().getBoolean("IS_DEBUG_MODEL", false)) {
                    Date date = new Date();
                    long curentDate = date.getTime();
                    if (curentDate - mBackPressTime > 1000) {
                        mBackPressTime = curentDate;
                    } else if (curentDate - mBackPressTime < 1000) {
                        int test = 1;
                        if (isPTZAuto) {
                            test = 6;
                        }
                        isPTZAuto = !isPTZAuto;
                        ChannelManagement.getInstance().setPPPPPTZControl(
                                mDevice.UID, test);
                    }
                }
                break;
                //功能按钮的展开项
            case R.id.live_calendar_vertical_fl:
                // With hasData the SD card dialog opens; otherwise in landscape the screen turns
                // to portrait and openPlayBackFromHorizontal makes the portrait setup open
                // playback.
                if (mDevice != null) {
                    if (mDevice.hasData) {
                        showSDCardInfoDialog(mDevice.mdata);
                    } else {
                        if (isHorizontal) {
                            isHorizontal = false;
                            openPlayBackFromHorizontal = true;
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                } else
                    showToast(R.string.watch_event_failed);
                break;
            case R.id.live_camera_fl:
                // Shows the frame as a thumbnail that shrinks away, saves it through SavePhoto,
                // and in portrait rescans the album list so the new picture appears.
                if (bitmap != null) {
                    saveImage_iv.setImageBitmap(bitmap);
                    saveImage_iv.setVisibility(View.VISIBLE);
                    if (myAnimation_zoomout == null)
                        myAnimation_zoomout = AnimationUtils
                                .loadAnimation(this,
                                        R.anim.save_image_anim);
                    saveImage_iv.startAnimation(myAnimation_zoomout);
                    myAnimation_zoomout
                            .setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    saveImage_iv.setVisibility(View.GONE);
                                }
                            });
                    if (bitmap != null) {
                        synchronized (bitmap) {
                            new SavePhoto(bitmap, mDevice,
                                    LiveViewIpcActivity.this, handler)
                                    .savePhotoToSystem();
                            System.gc();
                        }
                    }
                    if (!isHorizontal)
                        scannerPhoto();

                }
                break;
            case R.id.live_video_fl:
                saveVideo();
                break;
            case R.id.live_regulate_vertical_rl:
            case R.id.live_regulate_vertical_fl:
                // During timeline playback (no live stream but a key frame seen) resolution
                // changes are refused.
                MyCamera camera = ChannelManagement.getInstance().getexistCamera(mDevUID);
                if (camera != null && !camera.isStartLiveStream()) {
                    if (StartisIFrame) {
                        showToast(getString(R.string.is_timeline_playback));
                        break;
                    }
                }
                // Popup width is a quarter of the screen, a fifth with presets, a seventh in
                // landscape; height is two button heights, or three when 1080p and 720p are both
                // offered.
                mPopViewSettingWidth = nowScreenWidth / 4;
                if (mDevice != null && mDevice.getFgSupportPreset() == 1)
                    mPopViewSettingWidth = nowScreenWidth / 5;
                if (isHorizontal) {
                    mPopViewSettingWidth = nowScreenWidth / 7;
                    int popupHeight = v.getHeight()*2;
                    if (screenHeight < 1300) {
                        popupHeight = v.getHeight()*2;
                    }
                    if (mDevice != null && mDevice.getFgSupport1080p() == 1) {
                        popupHeight = v.getHeight() * 3;
                    }
                    mPopupWindowSetting.setHeight(popupHeight);
                }
                mPopupWindowSetting.setWidth(mPopViewSettingWidth);
                int[] location1 = new int[2];
                v.getLocationOnScreen(location1);
                if (mDevice != null) {
                    if (mDevice.getFgNoSupport720P() == 0) {// 0 支持 1 不支持
                        pop_hd_fl.setVisibility(View.VISIBLE);
                    } else {
                        pop_hd_fl.setVisibility(View.GONE);
                        mPopupWindowSetting.setHeight(v.getHeight() * 2);
                    }
                }
                if (mDevice != null) {
                    if (mDevice.getFgSupport1080p() == 1)// 是否支持1080P
                    {
                        pop_1080p_fl.setVisibility(View.VISIBLE);
                        if (CalvaNixApplication.getInstance()
                                .getVersionSuffix().equals("16")
                                || CalvaNixApplication.getInstance()
                                .getVersionSuffix().equals("12")
                                || CalvaNixApplication.getInstance()
                                .getVersionSuffix().equals("13"))
                        {
                            pop_hd_fl.setVisibility(View.GONE);
                            mPopupWindowSetting.setHeight(v.getHeight() * 2);
                        } else {
                            pop_hd_fl.setVisibility(View.VISIBLE);
                            mPopupWindowSetting.setHeight(v.getHeight() * 3);
                        }
                    } else {
                        mPopupWindowSetting.setHeight(v.getHeight() * 2);
                        pop_1080p_fl.setVisibility(View.GONE);
                    }
                }
                // Shown directly above the button: for a button at y = 1500 and a popup 360 pixels
                // high, the popup's top is at 1140.
                mPopupWindowSetting
                        .showAtLocation(
                                v,
                                Gravity.NO_GRAVITY,
                                location1[0],
                                location1[1]
                                        - mPopupWindowSetting
                                        .getHeight());
                break;
            case R.id.live_sound_vertical_rl:
            case R.id.live_sound_vertical_fl:
                // During playback the sound button toggles playback audio and the case ends;
                // otherwise control continues below to the live audio toggle.
                camera = ChannelManagement.getInstance().getexistCamera(mDevUID);
                if (camera != null && !camera.isStartLiveStream()) {
                    if (StartisIFrame) {
                        if (IsmVoiceComeFromDev) {
                            LastIsListen = false;
                            StopAllSpeak();
                            ChannelManagement.getInstance()
                                    .PPPPStopAudioThread_Audio(mDevUID);
                        } else {
                            StartPlaybackAudio();
                        }
                        break;
                    }
                }
            if (IsmVoiceComeFromDev) {
                LastIsListen = false;
                StopAudio();
            } else {

                StartAudio();
                // Duplex devices show a hint after listening starts.
                if (mDevice.getFgSupportAudioDuplex() != 0)
                    showToast(R.string.SupportAudioDuplex);
                else {
                    if (IsmVoiceGotoDev) {
                    }
                }
            }
            break;
            case R.id.live_calendar_vertical_rl:
                // Portrait only: playback opens when the SD card reports a positive size,
                // otherwise the SD card dialog explains why it cannot.
                if (isHorizontal == false && live_playback_panel_ll.getVisibility() == View.GONE) {
                    if (mDevice.sdTotal <= 0) {
                        showSDCardInfoDialog(mDevice.mdata);
                    } else
                        panelSwitch(102);
                }
                break;
            case R.id.live_amplify_vertical_rl:
            case R.id.live_amplify_vertical_fl:
                System.gc();
                // Toggles the requested orientation, then clears isSennor and registers the
                // accelerometer so onSensorChanged can hand rotation back to the sensor once the
                // phone's position matches.
                if (isHorizontal) {
                    isHorizontal = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 切换为竖屏模式
                } else {
                    if (!isHorizontal) {
                        isHorizontal = true;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
                setIsLandscape(isHorizontal);
                setIsSennor();
                setButtonFullScreenClicked();
                break;

            case R.id.add_preset_ll:
                // At most 10 presets can be added from here.
                if (presetList.size() >= 10) {
                    ToastUtils.showLong(LiveViewIpcActivity.this, getString(R.string.preset_top_up));
                    return;
                }
                showAddPresetDialog();

                break;
            case R.id.live_other_choose_fl:
                showOtherPanel(!isShowOtherPanel);
                break;
            case R.id.show_preset_show_tv:
                show_preset_view = true;
                setPresetPanelView();
                break;
            case R.id.show_ptz_show_tv:
                show_preset_view = false;
                setPresetPanelView();
                break;
            case R.id.pop_vga_fl:
                // Resolution changes are refused while recording, because the MP4 size was fixed
                // from streamType when recording started.
                if (recodeHelper != null && !recodeHelper.isRecording()) {
                    channelSel(1);
                } else {
                    showToast(R.string.in_recording);
                }
                break;
            case R.id.pop_hd_fl:
                if (recodeHelper != null && !recodeHelper.isRecording()) {
                    channelSel(0);
                } else {
                    showToast(R.string.in_recording);
                }
                break;
            case R.id.pop_normal_fl:
                SetVideoFlip(0);
                break;
            case R.id.pop_rotate_fl:
                SetVideoFlip(1);
                break;
            case R.id.pop_mirror_fl:
                SetVideoFlip(2);
                break;
            case R.id.pop_mirror_rotate_fl:
                SetVideoFlip(3);
                break;
            case R.id.day_ir:
                // setIRmode sends the mode and SetIREnvironment updates the highlight.
                setIRmode(2);
                SetIREnvironment(2);
                mPopupWindowSetting.dismiss();
                break;
            case R.id.night_ir:
                setIRmode(1);
                SetIREnvironment(1);
                mPopupWindowSetting.dismiss();
                break;
            case R.id.auto_pir:
                setIRmode(0);
                SetIREnvironment(0);
                mPopupWindowSetting.dismiss();
                break;
            case R.id.pop_indoor50_fl:
                SetViedoEnvironment(0);
                break;
            case R.id.pop_indoor60_fl:
                SetViedoEnvironment(1);
                break;
            case R.id.pop_outdoor_fl:
                SetViedoEnvironment(2);
                break;
            case R.id.pop_1080p_fl:
                if (recodeHelper != null && !recodeHelper.isRecording()) {
                    channelSel(2);
                } else {
                    showToast(R.string.in_recording);
                }
                break;
            case R.id.button_in_1:
                // Both infrared buttons only dismiss the popup and pause the UI thread for 200 ms.
                popupWindow_in.dismiss();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.button_in_2:
                popupWindow_in.dismiss();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

		private ImageView back;

		/**
		 * isLongPress marks a talk started by long press; oldListening remembers whether listening
		 * was on so it can be restored when the press ends.
		 */
		boolean isLongPress;

		boolean oldListening;

		private ImageView live_video_iv;

	private ImageView pane_viedo_playback_iv,photo_album_img,music_img;

		
		private Animation myAnimation_Scale;

    /**
     * Local copies of the clock watermark and summer time switches; the advance-info refresh
     * overwrites them from the device.
     */
    private boolean isOSD, isDST;

		
		/**
		 * 设置水印打开的图片
		 * @param isClose
		 */
		private void setOSD(boolean isClose){
			// true shows the switch on, false off.
			if(isClose){
				clock_watermark_iv.setImageResource(R.drawable.setting_switch_on);
			}else{
				clock_watermark_iv.setImageResource(R.drawable.setting_switch_off);
			}
		}

		/**
		 * 设置是否打开带有时钟的水印
		 */
		private void setOSDSwitch(){
			mProgressBar.show();
			// Sends 0 when the watermark is on and 1 when off, and flips isOSD immediately; the
			// result callback then refreshes from the device.
			if(isOSD){//关
				ChannelManagement.getInstance().SetOSDItemParam(mDevUID,0);
				isOSD = false;
			}else{
				ChannelManagement.getInstance().SetOSDItemParam(mDevUID,1);
				isOSD = true;
			}
		}

		/**
		 * 设置夏天时间打开的图片
		 * @param isClose
		 */
		private void setDST(boolean isClose){
			if(isClose){
				summertime_mark_iv.setImageResource(R.drawable.setting_switch_on);
			}else{
				summertime_mark_iv.setImageResource(R.drawable.setting_switch_off);
			}
			isDST = isClose;
		}

		/**
		 * 设置是否打开夏天时间
		 */
		private void setDSTSwitch(){
			// Sends the opposite of isDST but leaves the flag alone; it changes when setDST runs
			// from the refreshed settings.
			mProgressBar.show();
			if(isDST){//关
				ChannelManagement.getInstance().SetDSTItemParam(mDevUID,0);
			}else{
				ChannelManagement.getInstance().SetDSTItemParam(mDevUID,1);
			}
		}

		

		/**
		 * 设置IR模式
		 * 
		 * @param ModeId
		 */
		private void setIRmode(int ModeId) {
			// Sends the IR mode, closes the infrared popup, blocks the calling thread for 500 ms,
			// then requests the advance info so the displayed mode is refreshed.
			ChannelManagement.getInstance().SetIRParam(mDevUID, ModeId);

			popupWindow_in.dismiss();

			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(mDevUID);

		}

		/**
		 * 添加预置点dialog
		 */
		private boolean isGuards;

		/**
		 * Guard toggles of the add and rename dialogs; both start false each time a dialog opens.
		 */
		private boolean isGuardsSwitch;

		/**
		 * Collects a new preset name and optional guard settings. The dialog closes only once a
		 * request is sent; the result arrives through callback_presetAddSuccess.
		 */
		private void showAddPresetDialog() {
			isGuards=false;
			isGuardsSwitch=false;
			final Dialog dialog = new Dialog(this, R.style.preset_dialog);
			View view;
			if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
				view = dialog.getLayoutInflater().inflate(
						R.layout.item_preset_name_add_in_eyedot_live, null);
			}else{
				view = dialog.getLayoutInflater().inflate(
						R.layout.item_preate_name_add, null);
			}
			dialog.setContentView(view);
			final EditText nameEt = (EditText) view
					.findViewById(R.id.add_preset_name_et);
			TextView cancelTv = (TextView) view
					.findViewById(R.id.name_change_cancel);
			TextView okTv = (TextView) view.findViewById(R.id.name_change_ok);
			
			final RelativeLayout watchTimeRl = (RelativeLayout) view
					.findViewById(R.id.watch_time_rl);
			
			final EditText timeSecondsEt = (EditText) view
					.findViewById(R.id.time_seconds_et);
			
			final ImageView guardsEnableIv=(ImageView)view
					.findViewById(R.id.guards_enable_iv);
			
			final ImageView guardsSwitchIv=(ImageView)view
					.findViewById(R.id.guards_switch_iv);
			
			final RelativeLayout guardsSwitchRl = (RelativeLayout) view
					.findViewById(R.id.guards_switch_rlayout);
			
			// The guard section appears only for devices reporting guard preset support of 1.
			if(mDevice.getFgSupportWatchPreset()==1){
				RelativeLayout guardsRllayout = (RelativeLayout) view
					.findViewById(R.id.gurads_rllayout);
				guardsRllayout.setVisibility(View.VISIBLE);
			}
			guardsEnableIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isGuards=!isGuards;
					if(isGuards){
						guardsEnableIv.setImageResource(R.drawable.setting_switch_on);
						watchTimeRl.setVisibility(View.VISIBLE);
						guardsSwitchRl.setVisibility(View.VISIBLE);
					}else{
						guardsEnableIv.setImageResource(R.drawable.setting_switch_off);
						watchTimeRl.setVisibility(View.GONE);
						guardsSwitchRl.setVisibility(View.GONE);
					}
				}
			});
			
			guardsSwitchIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isGuardsSwitch=!isGuardsSwitch;
					if(isGuardsSwitch){
						guardsSwitchIv.setImageResource(R.drawable.setting_switch_on);
					}else{
						guardsSwitchIv.setImageResource(R.drawable.setting_switch_off);
					}
				}
			});
			
			okTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String name = nameEt.getText().toString().trim();
					String sStr=timeSecondsEt.getText().toString().trim();
					
					if (name != null && name.length() > 0) {
						// The limit is on encoded bytes, not characters: a 2-character Chinese
						// name is 6 bytes in UTF-8 and passes, an 11-character one is 33 bytes and
						// is rejected.
						if (name != null && name.getBytes().length >= 32) {
							ToastUtils.showShort(LiveViewIpcActivity.this, getString(R.string.input_tips));
						} else {
							if(!isGuards){
								ChannelManagement.getInstance().addPreset(mDevUID,name, 0);
							}else{
								// With guarding on, a delay is required and values above 300 are
								// refused; "120" is sent as 120, "301" shows the error.
								if(sStr.isEmpty()){
									ToastUtils.showShort(LiveViewIpcActivity.this, getString(R.string.preset_tip_time_error));
									return;
								}
								int lSeconds=Integer.valueOf(sStr);
								if(lSeconds>300){//时间设置过大
									ToastUtils.showShort(LiveViewIpcActivity.this, getString(R.string.preset_tip_time_error));
									return;
								}
								ChannelManagement.getInstance().addPresetGuards(mDevUID,name,0x01f,isGuardsSwitch?1:0,lSeconds);
							}							

							dialog.dismiss();
						}
					} else {
						ToastUtils.showShort(LiveViewIpcActivity.this,
								getString(R.string.input_preset_name_tip));
					}
				}
			});
			cancelTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}

		Dialog mRenameDialog;

		/**
		 * Reuses one Dialog but inflates new content on every call. Guard fields are preloaded
		 * from presetInfo; the dialog is dismissed by callback_presetReSuccess, not by the OK
		 * button.
		 */
		private void showReNamePresetDialog(final String presetName,final PresetInfo presetInfo) {
			isGuards=false;
			isGuardsSwitch=false;
			if(mRenameDialog==null)
				mRenameDialog = new Dialog(this, R.style.preset_dialog);
			View view;
			if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
				view = mRenameDialog.getLayoutInflater().inflate(
						R.layout.item_preset_name_add_in_eyedot_live, null);
			}else{
				view = mRenameDialog.getLayoutInflater().inflate(
						R.layout.item_preate_name_add, null);
			}
			
			mRenameDialog.setContentView(view);
			mRenameDialog.setCanceledOnTouchOutside(false);
			TextView textView = (TextView) view.findViewById(R.id.edit_title_txt);
			textView.setText(getString(R.string.edit_preset));
			final EditText nameEt = (EditText) view
					.findViewById(R.id.add_preset_name_et);
			TextView cancelTv = (TextView) view
					.findViewById(R.id.name_change_cancel);
			TextView okTv = (TextView) view.findViewById(R.id.name_change_ok);
			
			final RelativeLayout watchTimeRl = (RelativeLayout) view
					.findViewById(R.id.watch_time_rl);
			
			final EditText timeSecondsEt = (EditText) view
					.findViewById(R.id.time_seconds_et);
			
			final ImageView guardsEnableIv=(ImageView)view
					.findViewById(R.id.guards_enable_iv);
			
			final ImageView guardsSwitchIv=(ImageView)view
					.findViewById(R.id.guards_switch_iv);
			
			final RelativeLayout guardsSwitchRl = (RelativeLayout) view
					.findViewById(R.id.guards_switch_rlayout);
			if(presetInfo.isGurads()){
				isGuards=true;
				guardsEnableIv.setImageResource(R.drawable.setting_switch_on);
				watchTimeRl.setVisibility(View.VISIBLE);
				guardsSwitchRl.setVisibility(View.VISIBLE);
				if(presetInfo.getFgSwitch()==1){
					isGuardsSwitch=true;
					guardsSwitchIv.setImageResource(R.drawable.setting_switch_on);
				}
				timeSecondsEt.setText(""+presetInfo.getwDelaySec());
			}
			
			guardsEnableIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isGuards=!isGuards;
					if(isGuards){
						guardsEnableIv.setImageResource(R.drawable.setting_switch_on);
						watchTimeRl.setVisibility(View.VISIBLE);
						guardsSwitchRl.setVisibility(View.VISIBLE);
					}else{
						guardsEnableIv.setImageResource(R.drawable.setting_switch_off);
						watchTimeRl.setVisibility(View.GONE);
						guardsSwitchRl.setVisibility(View.GONE);
					}
				}
			});
			
			guardsSwitchIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isGuardsSwitch=!isGuardsSwitch;
					if(isGuardsSwitch){
						guardsSwitchIv.setImageResource(R.drawable.setting_switch_on);
					}else{
						guardsSwitchIv.setImageResource(R.drawable.setting_switch_off);
					}
				}
			});

			nameEt.setText(presetName);
			okTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String name = nameEt.getText().toString().trim();
					String sStr=timeSecondsEt.getText().toString().trim();
					// An unchanged name is refused only for non-guard presets; a guard preset may
					// be saved with the same name to change its guard settings.
					if (presetName.equals(name)&&!presetInfo.isGurads()) {
						ToastUtils.showShort(LiveViewIpcActivity.this,getString(R.string.preset_name_repeat));
					} else {
						if (name != null && name.length() > 0) {
							if (name != null && name.getBytes().length >= 32) {
								ToastUtils.showShort(LiveViewIpcActivity.this,getString(R.string.input_tips));
							} else {
								if(!isGuards){
									ChannelManagement.getInstance().rePreset(mDevUID,name, presetInfo.getPresetIndex());
								}else{
									if(sStr.isEmpty()){
										ToastUtils.showShort(LiveViewIpcActivity.this, getString(R.string.preset_tip_time_error));
										return;
									}
									int lSeconds=Integer.valueOf(sStr);
									if(lSeconds>300){//时间设置过大
										ToastUtils.showShort(LiveViewIpcActivity.this, getString(R.string.preset_tip_time_error));
										return;
									}
									ChannelManagement.getInstance().rePresetGuards(mDevUID,name,0x01f,isGuardsSwitch?1:0,lSeconds);
								}
							}
						} else {
							ToastUtils.showShort(LiveViewIpcActivity.this, getString(R.string.input_preset_name_tip));
						}
					}
				}
			});
			cancelTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mRenameDialog.dismiss();
				}
			});
			mRenameDialog.show();
		}

		/**
		 * 显示预置点列表
		 */
		PresetControlPanelDialog mPresetControlDialog;

		
		PresetControlPanelDialog.PresetControl mPresetControl;

		
		/**
		 * Opens the preset dialog only after the whole list has arrived; the dialog is created
		 * once and keeps a reference to presetList.
		 */
		private void showPresetPanel() {
			if (isGetPresetListSuccess) {
				if (mPresetControlDialog==null)
					mPresetControlDialog = new PresetControlPanelDialog(this,
							mPresetControl, presetList);
				mPresetControlDialog.show();
			} else {
				showToast(R.string.get_preset_list);
			}
		}

		/**
		 * Before advance info has arrived this re-requests it and shows a toast. In portrait it
		 * toggles between the settings panel (103) and the album (101); in landscape it opens
		 * DeviceSettingActivity with request code 2.
		 */
		private void EditCamera() {
			
			if (!isGetSuccess) {
				showToast(R.string.device_get_list);
				ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(mDevUID);
			} else if (!isHorizontal) {
				if (live_setting_panel_ll
						.getVisibility() == View.GONE) {

					panelSwitch(103);
				} else {
					panelSwitch(101);
				}
			} else {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putLong("db_id", mDevice.DBID);
				bundle.putString("dev_uuid", mDevice.UUID);
				bundle.putString("dev_uid", mDevice.UID);
				bundle.putString("view_acc", mDevice.viewAccount);
				bundle.putString("view_pwd", mDevice.viewPassword);
				bundle.putString("dev_nickName", mDevice.nickName);
				bundle.putInt("camera_public", mDevice.isPublic ? 1 : 0);
				intent.putExtras(bundle);
				intent.putExtra("liveViewGoSetting", true);
				intent.setClass(this, DeviceSettingActivity.class);
				startActivityForResult(intent, 2);

			}
		
		}

			
		/**
		 * Flag 1 gives both buttons the selected background, any other value the normal one.
		 */
		private void setbtnbackground(int flag, Button offBtn, Button autoBtn) {
			if (flag == 1) {
				offBtn.setBackgroundResource(R.drawable.button_selectored);
				autoBtn.setBackgroundResource(R.drawable.button_selectored);
			} else {
				offBtn.setBackgroundResource(R.drawable.button_selector);
				autoBtn.setBackgroundResource(R.drawable.button_selector);
			}
		}

		/**
		 * Binds the controls that both layouts share and restores their state (recording
		 * indicator, resolution label, voice icons) from fields that survive rotation. mDevice
		 * must be set for the title.
		 */
		private void initView() {		
			back = (ImageView) findViewById(R.id.back);
			back.setImageResource(R.drawable.selector_back_gray_img);
			back.setVisibility(View.VISIBLE);
			
			title = (TextView) findViewById(R.id.title);		
			rightIco = (ImageView) findViewById(R.id.right_image);
			rightIco.setImageResource(R.drawable.selector_live_setting_img);
			
			if(!isHorizontal)
			rightIco.setVisibility(View.VISIBLE);
			
			title.setText(mDevice.nickName);
			title.setOnClickListener(this);
			
			full_screen_iv = (ImageView) findViewById(R.id.full_screen_iv);

			findViewById(R.id.left_ll).setOnClickListener(this);
			rightIco.setOnClickListener(this);
			
			saveImage_iv = (ImageView) findViewById(R.id.saveImage_iv);
			if(saveImage_iv!=null)
			saveImage_iv.setVisibility(View.GONE);
			
			voice_state = (ImageView) findViewById(R.id.voice_state);

			// start() is called before each draw of the voice icon, so its animation runs whenever
			// the icon is visible.
			if (voice_state != null) {
				final AnimationDrawable animationDrawable = (AnimationDrawable) voice_state
						.getDrawable();

				ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						animationDrawable.start();
						return true;
					}

				};

				voice_state.getViewTreeObserver().addOnPreDrawListener(
						onPreDrawListener);

			}

			live_sound_vertical_iv = (ImageView) findViewById(R.id.live_sound_vertical_iv);
			
			live_video_iv = (ImageView) findViewById(R.id.live_video_iv);
			live_loudspeaker_iv = (ImageView) findViewById(R.id.live_loudspeaker_iv);

			if (isHorizontal) {
				full_screen_iv
						.setBackgroundResource(R.drawable.selector_live_amplify_horizontal_img);				
			} else if (!isHorizontal) {
				full_screen_iv
						.setBackgroundResource(R.drawable.selector_live_amplify_vertical_img);				
			}
			setSpeaking();

			findViewById(R.id.live_regulate_vertical_rl).setOnClickListener(this);
			
			live_regulate_tv = (TextView) findViewById(R.id.live_regulate_tv);
			
			findViewById(R.id.live_camera_fl).setOnClickListener(this);
			findViewById(R.id.live_video_fl).setOnClickListener(this);
			text_relay = (TextView) findViewById(R.id.text_relay);
			text_relay.setVisibility(View.GONE);
			
			pane_viedo_playback_iv = (ImageView) findViewById(R.id.pane_viedo_playback_iv);		
			photo_album_img = (ImageView) findViewById(R.id.photo_album_img);		   
		    music_img = (ImageView) findViewById(R.id.music_img);
		    
			// Recording continues across rotations, so the indicator and icons are restored from
			// recodeHelper.
			if (recodeHelper != null && recodeHelper.isRecording()) {
				((TextView) findViewById(R.id.text_recording))
						.setVisibility(View.VISIBLE);
				
					live_video_iv
							.setBackgroundResource(R.drawable.live_downbar_icon_recorder_press);
					if (pane_viedo_playback_iv != null)
						pane_viedo_playback_iv
								.setImageResource(R.drawable.live_video_press);
				
			} else {
				((TextView) findViewById(R.id.text_recording))
						.setVisibility(View.GONE);
				
					live_video_iv
							.setBackgroundResource(R.drawable.live_downbar_icon_recorder);
					
					if (pane_viedo_playback_iv != null)
						pane_viedo_playback_iv
								.setImageResource(R.drawable.live_video);
					
			}
			isOneShow = true;

			if (streamType == 1) {
				live_regulate_tv
						.setText(getString(R.string.vga));
			} else if (streamType == 0) {
				live_regulate_tv
						.setText(getString(R.string.hd));
			} else if (streamType == 2) {
				live_regulate_tv
						.setText(getString(R.string.hd1080p));
			}
				
			
			// Both voice flags off also closes any leftover audio path through StopAllSpeak.
			if (IsmVoiceComeFromDev == false && IsmVoiceGotoDev == false) {
				
					live_loudspeaker_iv.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
					live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
					
				StopAllSpeak();
				
			} else if (IsmVoiceComeFromDev == true && IsmVoiceGotoDev == false) {
				
					live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_img);
					live_loudspeaker_iv.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);

			} else if (IsmVoiceComeFromDev == false && IsmVoiceGotoDev == true) {
				
					live_loudspeaker_iv.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
					live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
				
			}

			else if (IsmVoiceComeFromDev == true && IsmVoiceGotoDev == true) {
				
					live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_img);
					live_loudspeaker_iv.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
				
			}
			
		    // Scales from 0 to 1.4 around the view's centre; showOtherPanel replaces it with the
		    // scaleanimation resource.
		    myAnimation_Scale = new ScaleAnimation(0.0f, 1.4f,0.0f, 
				    1.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					
		}

		
	    /**
	     * Push-to-talk on the landscape loudspeaker icon. During playback every touch only shows a
	     * toast. Otherwise releasing after a long press stops talking and restores listening if it
	     * was on; every event is also passed to mGestureDetector, whose long press starts talking.
	     */
	    private void setSpeaking() {
			live_loudspeaker_iv.setLongClickable(true);
			live_loudspeaker_iv.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean state = true;
					MyCamera camera = ChannelManagement.getInstance().getexistCamera(
							mDevUID);
					if (camera != null && !camera.isStartLiveStream()
							&& StartisIFrame) {
						showToast(getString(R.string.is_timeline_playback));
					} else {
						if (event.getAction() == MotionEvent.ACTION_UP) {

							if (isLongPress == true) {
								StopTalk();

								if (oldListening)
									StartAudio();
								isLongPress = false;
							}

						}
						state = mGestureDetector.onTouchEvent(event);
					}

					return state;
				}
			});

		}

    private FrameLayout live_loudspeaker_fl;

    int audioCodec;

    /**
     * Last speaker and microphone levels (0 to 255) sent from the seek bars or read from the
     * device.
     */
    public int spvalue, micvalue;

    /**
     * Blocks a second update check until the current one ends through a dialog or a "newest
     * version" answer.
     */
    private boolean isUpdateing;

    private boolean isTakeVideo;

    /**
     * Weekly record schedule kept from CallBack_GetRecordTimeWeekResult when at least 60 bytes
     * long; showRecordDialo overwrites its first 4 bytes with the chosen mode.
     */
    private byte[] recordtime;

    /**
     * Same 60 s timeout watch as StatusCheckThread, reading state through the activity field,
     * which must be set before start.
     */
    class StorageRecordTimeCheckThread extends Thread {
        LiveViewIpcActivity activity;

        public void run() {
            do {
                if (System.currentTimeMillis() - activity.t1 > 60000L) {
                    if (!activity.changeStatus) {
                        Message msg = new Message();
                        msg.what = 123;
                        activity.handler.sendMessage(msg);
                        activity.changeStatus = false;
                        activity.stopCheck = true;
                    }
                    activity.t1 = System.currentTimeMillis();
                }

            } while (!activity.stopCheck);
        }
    }

    private TakeVideoThread takeVideoThread;

    /**
     * Portrait version of setSpeaking for the loudspeaker frame: returns true during playback
     * after the toast, otherwise returns the gesture detector's result.
     */
    private void setlive_loudspeaker_fl_Speaking() {
        live_loudspeaker_fl.setLongClickable(true);

        live_loudspeaker_fl.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                MyCamera mCamera = ChannelManagement.getInstance().getexistCamera(mDevUID);
                if (mCamera != null && !mCamera.isStartLiveStream() && StartisIFrame)
                    showToast(getString(R.string.is_timeline_playback));
                else {
                    if (event.getAction() == MotionEvent.ACTION_UP && isLongPress) {
                        StopTalk();

                        if (oldListening) {
                            StartAudio();
                        }

                        isLongPress = false;
                    }
                    return mGestureDetector.onTouchEvent(event);
                }
                return true;
            }
        });

    }

    public void callBackCameraParamNotify(String did, int resolution, int quality,
                                          int progressRate, int disParam, int recordMode, int timeLen, int recordQualityLevel) {


    }

    public void callBaceVideoData

            (String did, byte[] picture, int picsize, int timestamp, int timestampMs, int frameno, int frameCount) {

        //视频数据返回

    }

    /**
     * Drops messages unless this activity is the running one and the UID matches; msgType becomes
     * the handler code. StartisIFrame is cleared, so drawing and recording wait for the next key
     * frame.
     */
    @Override
    public void callBackMessageNotify

            (String did, int msgType, int param) {

        boolean isRun = HomeFragment.getRunningActivityName(this.getClass().getSimpleName());

        if (!isRun) return;

        if (!did.equals(mDevUID))
            return;

        if (did != null)
            if (!did.equalsIgnoreCase(mDevUID))
                return;
        LogHelper.v("test", "liveview  callBackMessageNotify  msgType＝" + msgType + "   param＝" + param + "  did:" + did);
        Bundle bd = new Bundle();
        bd.putInt("param", param);
        Message msg = new Message();
        msg.what = msgType;
        msg.setData(bd);
        StartisIFrame = false;
        handler.sendMessage(msg);
    }

    /**
     * Device audio: feeds a running video capture thread, and while the echo player is playing,
     * wraps the PCM data in an AudioFrame (length, timestamp and the fixed start code) and queues
     * it in AudioBuffer.
     */
    @Override
    public void callBackAudioData

            (byte[] pcm, int size, int frameCount, long timestamp) {
        boolean isRun = HomeFragment.getRunningActivityName(this.getClass().getSimpleName());

        if (!isRun) return;
        if (isTakeVideo && takeVideoThread != null)
            takeVideoThread.addAudio(pcm);
        if (audioPlayer.isAudioPlaying()) {
            if (AudioBuffer != null) {
                if (audioPlayer != null) {
                    if (audioPlayer.isAudioPlaying()) {
                        AudioFrameHead f = new AudioFrameHead();
                        AudioFrame fp = new AudioFrame();
                        f.length = size;
                        f.timestamp = timestamp;
                        f.startCode = 16711935;
                        fp.header = f;
                        fp.data = pcm;
                        AudioBuffer.addData(fp);

                    }
                }
            }

        }
    }

    /**
     * Forwards a set result to handler with paramType as the message code and the result under
     * "Result".
     */
    public void callBackSetSystemParamsResult

            (String did, int paramType, int result) {
        boolean isRun = HomeFragment.getRunningActivityName(this.getClass().getSimpleName());

        if (!isRun) return;

        if (!did.equals(mDevUID))
            return;

        if (did != null)
            if (!did.equals(mDevUID))
                return;

        Bundle bd = new Bundle();
        bd.putInt("Result", result);
        Message msg = new Message();
        msg.what = paramType;
        msg.setData(bd);
        handler.sendMessage(msg);
    }

    public void callBackCameraParamInfo
            (String did, String jcDevType, String jcProvider, int fgSupportCloud
                    , int resolution, int resolutionNum, int sdtotal, int sdfree
                    , int qualityLevelNum, int recordsdstatus,
                     int timeLen, int rev, int ledmode
                    , int alarmmode,int sw) {
    }

    /**
     * Same forwarding as the set result, for get results.
     */
    public void callBackGetSystemParamsResult

            (String did, int paramType, int result) {

        boolean isRun = HomeFragment.getRunningActivityName(this.getClass().getSimpleName()
        );

        if (!isRun) return;

        if (!did.equals(mDevUID))
            return;
        LogHelper.i("IOTCamera", "xiao callBackGetSystemParamsResult did =" + did + "  mDevUID =" + mDevUID + "   paramType =" + paramType + "   result =" + result);
        if (!did.equals(mDevUID))
            return;
        Bundle bd = new Bundle();
        bd.putInt("Result", result);
        Message msg = new Message();
        msg.what = paramType;
        msg.setData(bd);
        handler.sendMessage(msg);
    }

    /**
     * Stores the full parameter set on mDevice, derives capability bytes from unMac (bytes 75, 79,
     * 105, 106 and 107, so it must hold at least 108 bytes), persists capabilities, then posts 961
     * to refresh the panel and marks isGetSuccess.
     */
    @Override
    public void callBackCameraAdvanceInfo(String did, String jcDevType, String jcProvider, int timeLen, int recordsdstatus, int sdtotal,
                                          int sdfree, int rev, int ledmode, int videoflips, int envmode,
                                          int motionsensitivity, int alarmmode, int recordmode, int audioVideoParam,
                                          int recordFileType, int fgPPPPTimeout, int spvalue, int micvlume, int fgSupportPush, int fgSupportUidLogin,
                                          int pirLowerPower, int fgSupportAlarmSound, int SwitchLed, int switchNightIr,
                                          int switchMotionQuickRecord, int fgSupportAlarmSMS, int bPirSwitch, int bPirValue, byte[] unMac, String jcDefaultPassWd
                    , String jcTCPram, String jcUDPram, String jcCloud, String jcpromax, int timeZone) {
        boolean isRun = HomeFragment.getRunningActivityName(this.getClass().getSimpleName()

        );

        if (!isRun) return;

        if (mDevice == null || !mDevice.UID.equals(did))
            return;
        // The summer time value is (unMac[75] >>> 1) & 0xff on the sign-extended byte: 0x02 gives
        // 1 (on), 0x06 gives 3 and 0x82 gives 193, both off.
        mDevice.setSettingParam(jcDevType, jcProvider, timeLen, sdtotal, sdfree, rev, ledmode, videoflips, envmode, motionsensitivity, alarmmode
                , recordmode, audioVideoParam, recordFileType, fgPPPPTimeout, spvalue, micvlume, fgSupportPush, fgSupportUidLogin, pirLowerPower, fgSupportAlarmSound
                , SwitchLed, switchNightIr, switchMotionQuickRecord, fgSupportAlarmSMS, bPirSwitch, bPirValue, unMac, jcDefaultPassWd, jcTCPram, jcUDPram, jcCloud, jcpromax, timeZone, (unMac[75] >>> 1) & 0xff);
        mDevice.SetCapability(bPirValue, unMac[105]);
        mDevice.SetCapability106(unMac[106]);
        mDevice.SetCapability107(unMac[107]);
        mDevice.setbP2pVersion(unMac[79]);
        // Devices with P2P version below 3 only support the unfiltered record type 0.
        if(mDevice.getP2pVersion()<3)bPlayType=0;
        DatabaseManager mDatabaseManager = new DatabaseManager(this);
        mDatabaseManager.upDateCameraCapabilityInfo(mDevUID, bPirValue, unMac[106]);

        // The clock watermark state is taken from switchMotionQuickRecord.
        isOSD = switchMotionQuickRecord == 1;
        this.videoflips = videoflips;
        this.envmode = envmode;
        this.motionsensitivity = motionsensitivity;
        this.alarmmode = alarmmode;
        this.recordmode = recordmode;
        this.audioCodec = audioVideoParam;
        this.sdtotal= sdtotal;
        this.sdfree = sdfree;
        isDST = ((unMac[75] >>> 1) & 0xff) == 1;
        this.spvalue = spvalue;
        this.micvalue = micvlume;
        handler.sendEmptyMessage(961);
        if (mDevice != null) {
            mDevice.setAudioCodec(audioVideoParam);
            if (audioEncoder != null)
                audioEncoder.setAudioCodec(audioVideoParam);
            LogHelper.v("test", "callBackCameraAdvanceInfo audioCodec=" + audioVideoParam);
        }
        // From here the settings rows may open their dialogs.
        isGetSuccess = true;

        if (!did.equals(mDevUID))
            return;
        Bundle bd = new Bundle();
        // Posts 4692 carrying fgPPPPTimeout as "Result".
        bd.putInt("Result", fgPPPPTimeout);
        Message msg = new Message();
        msg.what = 4692;
        msg.setData(bd);
        handler.sendMessage(msg);
    }


    /**
     * Encoded microphone data goes to the device only while talking and when non-empty.
     */
    @Override
    public void AudioRecordData

            (byte[] pcmData, int size, int sampleRate) {

        if (IsmVoiceGotoDev && size > 0)
            ChannelManagement.getInstance().PPPPTalkAudioData(mDevUID, pcmData, size, sampleRate);

    }

    /**
     * Called from onDestroy so an active recording is closed into a finished file; errors are
     * printed and ignored.
     */
    private void saveVideoByException() {
        try {
            if (recodeHelper.isRecording()) {
                stopRecode(streamType, true);
                Toast.makeText(LiveViewIpcActivity.this, getText(R.string.save_recode), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles local recording and the matching indicators; landscape and portrait show the state
     * on different icons.
     */
    private void saveVideo() {
        try {

            if (!recodeHelper.isRecording()) {
                startRecode(streamType, true);
                if (isHorizontal) {
                    TextView text_recording = (TextView) this.findViewById(R.id.text_recording);
                    text_recording.setVisibility(View.VISIBLE);
                    Toast.makeText(LiveViewIpcActivity.this, getText(R.string.txtRecording1), Toast.LENGTH_LONG).show();
                    live_video_iv.setBackgroundResource(R.drawable.live_downbar_icon_recorder_press);
                } else {
                    TextView text_recording = (TextView) this.findViewById(R.id.text_recording);
                    text_recording.setVisibility(View.VISIBLE);
                    Toast.makeText(LiveViewIpcActivity.this, getText(R.string.txtRecording1), Toast.LENGTH_LONG).show();
                    if (pane_viedo_playback_iv != null)
                        pane_viedo_playback_iv
                            .setImageResource(R.drawable.live_video_press);
                }
            } else {
                stopRecode(streamType, true);
                Toast.makeText(LiveViewIpcActivity.this, getText(R.string.save_recode), Toast.LENGTH_LONG).show();
                TextView text_recording = (TextView) this.findViewById(R.id.text_recording);
                text_recording.setVisibility(View.GONE);
                if (isHorizontal){
                    live_video_iv.setBackgroundResource(R.drawable.live_downbar_icon_recorder);
                }
                else {
                    if (pane_viedo_playback_iv != null)
                        pane_viedo_playback_iv
                                .setImageResource(R.drawable.live_video);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses underscores instead of colons so the text can be a file name, e.g. yyyy-MM-dd_HH_mm_ss.
     */
    private String getDateTime() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd_HH_mm_ss");
        String strDate = sdf.format(date);
        LogHelper.d("tag", "record strDate:" + strDate);
        return strDate;
    }


    /**
     * Starts an MP4 in calvaNixDir/<UID>/ named by getDateTime. Listening is switched on if it was
     * off, so device audio is available while recording. Nothing starts if recodeHelper is null or
     * already recording.
     */
    public void startRecode

            (int streamType, boolean isH264) {
        String savePath = com.CalvaNixApplication.calvaNixDir + this.mDevUID + "/";
        if (!(recodeHelper == null || recodeHelper.isRecording())) {
            File file = new File(savePath);
            if (!(file.exists()))
                file.mkdirs();
            LogHelper.i("Thread", "=== recodeHelper StartRecode;===");

            if (!recodeHelper.isRecording()) {
                if (!IsmVoiceComeFromDev)//设备声音未开启时才打开音频
                    StartAudio();


                // VideoInfo fps is fixed at 15 whatever the stream delivers.
                String strDate = getDateTime();
                VideoInfo vInfo = new VideoInfo();
                // Resolution follows the stream type: 0 → 1280x720, 1 → 640x360, 2 → 1920x1080.
                // Any other type leaves the VideoInfo size at its default.
                vInfo.fps = 15;
                if (streamType == 0) {
                    vInfo.videoWidth = 1280;
                    vInfo.videoHeight = 720;
                } else if (streamType == 1) {
                    vInfo.videoWidth = 640;
                    vInfo.videoHeight = 360;
                } else if (streamType == 2) {
                    vInfo.videoWidth = 1920;
                    vInfo.videoHeight = 1080;
                }

                // recodeHelper is registered with ChannelManagement before startRecord.
                ChannelManagement.getInstance().setRecodeHelper(mDevUID, recodeHelper);
                recodeHelper.startRecord(file.getAbsolutePath() + "/" + strDate + ".mp4", vInfo);
                LogHelper.e("Thread", "=== recodeHelper recodeHelper.startRecord==");
            }
        }
        // Frames are written again only from the next key frame, see callBackH264Data.
        StartisIFrame = false;
    }

    /**
     * Finishes the MP4, stops listening (even if it was on before recording) and rescans the
     * album.
     */
    public void stopRecode

            (int streamType, boolean isH264) {

        StartisIFrame = false;

        recodeHelper.setContext(this);

        recodeHelper.stopRecord();

        StopAudio();

        scannerPhoto();
    }

    ///////////////////////////////////////////wifi

    @Override
    public void callBackGetWIFIList

            (String did, byte[] data, int listSize) {
        // Forwards a non-empty list for this device to handler case 833 as raw bytes.
        boolean isRun = HomeFragment.getRunningActivityName(this.getClass().getSimpleName()
        );

        if (!isRun) return;

        if (did == null || !did.equals(mDevUID))
            return;
        if (data.length > 0) {
            if (did != null && did.equals(mDevUID)) {
                Bundle bd = new Bundle();
                bd.putByteArray("data", data);
                Message msg = new Message();
                msg.what = 833;
                msg.setData(bd);
                handler.sendMessage(msg);
            }
        }

    }

    @Override
    public void callBackRecordFileSearchResult

            //录像回放列表返回结果
            (String did, byte[] strFileName, int Total, long strFileNum
                    , int duration, int nowIdx, int state, int age) {

    }

    @Override
    public void callBack_PlayBackControlResult

            (String did, int status, int param) {


        //PlayBack控制响应

    }

    /**
     * Each entry is posted as message 2; the final call sets isGetPresetListSuccess on the calling
     * thread and posts 997. Calls are ignored unless a fetch was armed through isThisGetList.
     */
    @Override
    public void Callback_GetPresetList

            (String data, int count, boolean isFinished) {
        if (isThisGetList) {
            if (isFinished) {
                isGetPresetListSuccess = true;
                presetHandle.sendEmptyMessage(997);
                isThisGetList = false;
            } else {
                Message ms = new Message();
                ms.what = 2;
                Bundle bd = new Bundle();
                bd.putString("presetName", data);
                bd.putInt("presetIndex", count);
                ms.setData(bd);
                presetHandle.sendMessage(ms);
            }
        }


    }

    /**
     * On success the preset dialog is closed and the list refreshed 300 ms later (999); on failure
     * 1000 reports the error.
     */
    @Override
    public void callback_presetAddSuccess

            (boolean isSuccess) {
        if (isSuccess) {
            if (mPresetControlDialog != null) {
                mPresetControlDialog.changeAddStatus();
                mPresetControlDialog.dismiss();
            }
            presetHandle.sendEmptyMessageDelayed(999, 300);
        } else {
            presetHandle.sendEmptyMessageDelayed(1000, 100);
        }
    }

    /**
     * On success the preset dialog is closed and 998 refreshes the list after 300 ms.
     */
    @Override
    public void callback_presetDelOneSuccess

            (boolean isSuccess) {
        if (isSuccess) {
            if (mPresetControlDialog != null)
                mPresetControlDialog.dismiss();
            presetHandle.sendEmptyMessageDelayed(998, 300);
        } else {
            presetHandle.sendEmptyMessageDelayed(1000, 100);
        }
    }

    /**
     * Applies capability flags. The UI part runs on the UI thread; for IPC type 1, fgFunctionMask
     * bit 0 shows the motion rows, bit 1 the watermark row, and bit 2 (with audio-in flag 0) keeps
     * the volume panel. A mask of 5 shows motion rows, hides the watermark row and keeps volume.
     */
    @Override
    public void CallBack_CameraCapabilityInfo
            ( String did, String jcDevType, String jcProvider, int fgSupportPir
             , int fgSupportRF, int fgSupportMotor, int SupportMotion, int fgSupportBt
            , int fgIrLedUseArrayLed, int fgUseAudioAmpSw, int fgIrcutLineInverse, int fgIrcutDrvUseAmp
            , int fgIrcutDetectInverse, int fgDsaCtrlMotor, int fgNoGlobalDefense, int fgUseDsa
            , int fgUartRecvEn, int fgUserSettingAr0130Type, int fgCmosResetDirNormal, int fgSupportZibeeMode
            , int fgDFreeNvrEn, int fgES2MCUEn, int fgSupportPreset, int fgVca, int fgSupportIMP, int fgSupportBell
            , int fgReserved, int bVer, int fgFunctionMask, int bReserved) {
        LogHelper.d("ddd", "CallBack_CameraCapabilityInfo = " + "  ,jcDevType = " + jcDevType + "  ,did = " + did
                + "  ,jcDevType = " + jcDevType + "  ,jcProvider = " + jcProvider + "  ,fgSupportPir = " + fgSupportPir
                 + "  ,fgSupportRF = " + fgSupportRF+ "  ,fgSupportMotor = " + fgSupportMotor+ "  ,jcDevType = " + SupportMotion
                        + "  ,fgSupportBt = " + fgSupportBt + "  ,fgIrLedUseArrayLed = " + fgIrLedUseArrayLed + "  ,fgUseAudioAmpSw = " + fgUseAudioAmpSw
                        + "  ,fgIrcutLineInverse = " + fgIrcutLineInverse+ "  ,fgIrcutDrvUseAmp = " + fgIrcutDrvUseAmp+ "  ,fgIrcutDetectInverse = " + fgIrcutDetectInverse
                        + "  ,fgDsaCtrlMotor = " + fgDsaCtrlMotor+ "  ,fgNoGlobalDefense = " + fgNoGlobalDefense+ "  ,fgUseDsa = " + fgUseDsa
                        + "  ,fgUartRecvEn = " + fgUartRecvEn+ "  ,fgUserSettingAr0130Type = " + fgUserSettingAr0130Type+ "  ,fgCmosResetDirNormal = " + fgCmosResetDirNormal
                        + "  ,fgSupportZibeeMode = " + fgSupportZibeeMode+ "  ,fgSupportPreset = " + fgSupportPreset+ "  ,bVer = " + bVer+"====fgSupportMotion="

        );
        // 0x01支持预置点
        isSupportPreset = fgSupportPreset == 1;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMyCamera != null &&mMyCamera.mBIpcType==1&&mDevice.getFgSupportAudioIn()==0&&(fgFunctionMask>>2&0x1)==0) volume_panel_ll.setVisibility(View.GONE);
                if (mMyCamera != null &&mMyCamera.mBIpcType==1){

                    if ((fgFunctionMask>>1&0x1)==1){
                        osd_rel.setVisibility(View.VISIBLE);
                    }else osd_rel.setVisibility(View.GONE);
                    if ((fgFunctionMask&0x1)==1){
                        motiondetect_enable_change_rl.setVisibility(View.VISIBLE);//移动侦测开关
                        motion_detection_change_rl.setVisibility(View.VISIBLE);//移动录像开关
                    }else {
                        motiondetect_enable_change_rl.setVisibility(View.GONE);//移动侦测开关
                        motion_detection_change_rl.setVisibility(View.GONE);//移动录像开关
                    }
                }

                if (fgSupportRF == 1)//防区设置
                {
                } else if (fgSupportZibeeMode == 1)//防区设置
                {
                }
                if (global_protection_rl != null) {
                    // Global protection is shown when fgNoGlobalDefense is 0.
                    if (fgNoGlobalDefense == 0)//全局防区开关
                    {
                        global_protection_rl.setVisibility(View.VISIBLE);
                    } else {
                        global_protection_rl.setVisibility(View.GONE);
                    }
                }

                if (irled_change_rl != null) {
                    // The IR LED row is shown only for devices using an array LED.
                    if (fgIrLedUseArrayLed == 0) {
                        irled_change_rl.setVisibility(View.GONE);
                    } else {
                        irled_change_rl.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Schedules the first preset fetch if dealData has not already done so.
        if (isFristGetPresetList) {
            presetHandle.sendEmptyMessageDelayed(995, 100);
            isFristGetPresetList = false;
        }
    }


    /**
     * Forwards non-empty data for this device to handler with type as the message code and serial,
     * deviceId and result as extras.
     */
    @Override
    public void callBack433Data
            (String did, byte[] data, int type, int serial, int subSerial, int deviceId, int result, int battery, int state) {

        if (data.length > 0) {
            if (did == null || mDevUID == null || !did.equals(mDevUID))
                return;
            Bundle bd = new Bundle();
            bd.putByteArray("data", data);
            bd.putInt("EditCmd", serial);
            bd.putInt("SaveIndex", deviceId);
            bd.putInt("EndFlag", result);
            Message msg = new Message();
            msg.what = type;
            msg.setData(bd);
            handler.sendMessage(msg);
        }

    }

    /**
     * On success the rename dialog closes and 996 refreshes after 100 ms.
     */
    @Override
    public void callback_presetReSuccess

            (boolean isSuccess) {
        if (isSuccess) {
            if (mRenameDialog != null)
                mRenameDialog.dismiss();
            presetHandle.sendEmptyMessageDelayed(996, 100);
        } else {
            presetHandle.sendEmptyMessageDelayed(1000, 100);
        }
    }

    /**
     * Copies guard settings onto the preset entry with index 31.
     */
    @Override
    public void callback_GetPresetGuradsInfo

            (String did, String strPresetName, int wPresetIndex, int bFgSwitch, int bQappInchTime) {

        // 31 is the index of the guard preset
        for (PresetInfo pi : presetList) {
            if (pi.getPresetIndex() != 31) continue;
            pi.setGurads(true);
            pi.setPresetName(strPresetName);
            pi.setFgSwitch(bFgSwitch);
            pi.setwDelaySec(bQappInchTime);
            break;
        }


    }

    /**
     * Update check result on the UI thread: a newer version with data version 0x20 opens the
     * in-app upgrade dialog, other versions open CheckUpdateFilesActivity, and no newer version
     * clears isUpdateing.
     */
    @Override
    public void CallBack_Get_Updatefileinfo
            (String did, final UpdateType mUpdateType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mProgressBar.hide();

                if (mUpdateType.hasNewVersion()) {
                    Log.v("main", "mDeviceInfo   有新版本:" + mUpdateType.getIpcupgVer());
                    if (mUpdateType.getDataver() == 0x20) {

                        showUpdateDialo(mUpdateType);

                    }
                    else {
                        Intent intent = new Intent(LiveViewIpcActivity.this, CheckUpdateFilesActivity.class).putExtra("mUpdateType", mUpdateType);
                        Bundle bundle = new Bundle();
                        bundle.putString("dev_uuid", mDevice.UUID);
                        bundle.putString("dev_uid", mDevice.UID);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 0);
                    }
                } else {
                    mProgressBar.dismiss();
                    isUpdateing = false;
                    showToast(getHelper().getString(R.string.current_is_the_newest_version));
                }


            }

        });

    }

    @Override
    public void CallBackGetWIFIList
            (String did, byte[] data, int listSize) {
    }

    /**
     * Schedules shorter than 60 bytes are logged and not kept.
     */
    @Override
    public void CallBack_GetRecordTimeWeekResult(String did, final byte[] data, int dataSize) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogHelper.v("deviceinfo", "bt.length =" + data.length);
                if (data.length < 60) {
                    LogHelper.v("deviceinfo", "bt.length =" + data.length);
                } else {
                    recordtime = data;
                }
            }
        });

    }

	/**
	 * SD card popup built by showSDCardInfoDialog.
	 */
	private PopupWindow popWindow;

	@Override
	public void CallBack_SetAlarmModeParamCallback(String uid, int ret, int type) {
	}



	@Override
	public void CallBackCameraAdvanceInfo(String did, String modelLow, String modelHeight, int modelserise, int isSupportH264, int isSupportLiveStream,
			int isCanCheckNetworks, int isSupportCameraCapabilityXMLInfo_bit0, int isSupportCameraEvents, int ptzinfo, int publishrelease, int setWifiCut, int queryWifiLists, int timeZoneState, int time, int getTimeStamped,
			int audioState, int lamp, int isLampPWMMode, int isSupportRemoteUpdate, int isCaptureImage, int isSupportDynamicDNS, int recrodtime, int wakeUpTime, int reserve1,
			int reserve2, int reserve3, int reserve4, int reserve5, byte[] data, String getifphish, String pushareinterval,
			String ch433longpush, String chdefenceswitch, String temp_adjustment, int temp_brake) {
	}



	/**
	 * Set results follow one pattern: dismiss the progress bar, request the advance info to
	 * refresh the panel, and show success when result is 0.
	 */
	@Override
	public void CallBack_SetMICParamCallback(String uid, int result, int type) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressBar.dismiss();
				if (mDevice != null) {
					ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(mDevice.UID);
				}
				if (result == 0) {
					showToast(R.string.update_success);
				} else {
					showToast(R.string.update_error);
				}
			}
		});
	}

	@Override
	public void CallBack_SetSpeakParamCallback(String uid, int result, int type) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressBar.dismiss();
				if (mDevice != null) {
					ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(mDevice.UID);
				}
				if (result == 0) {
					showToast(R.string.update_success);
				} else {
					showToast(R.string.update_error);
				}
			}
		});
	}

	@Override
	public void CallBack_SetTimeZoneParamCallback(String uid, int ret, int type) {
	}

	@Override
	public void CallBack_SetIRParamCallback(String uid, int result, int type) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressBar.dismiss();
				if (mDevice != null) {
					ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(mDevice.UID);
				}
				if (result == 0) {
					showToast(R.string.update_success);
				} else {
					showToast(R.string.update_error);
				}
			}
		});
	}

	/**
	 * Unlike the other set callbacks, the refresh is requested only on success.
	 */
	@Override
	public void CallBack_SetIRLedParamCallback(String uid, int result, int type) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressBar.dismiss();
				if (result == 0) {
					showToast(R.string.update_success);
					if (mDevice != null) {
						ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(mDevice.UID);
					}
				} else {
					showToast(R.string.update_error);
				}
			}
		});
	}

	@Override
	public void CallBack_SetPIRParamCallback(String uid, int isSetSuccess, int type) {
	}

	@Override
	public void CallBack_SetMotiondetectParamCallback(String uid, int result, int type) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressBar.dismiss();
				if (mDevice != null) {
					ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(mDevice.UID);
				}
				if (result == 0) {
					showToast(R.string.update_success);
				} else {
					showToast(R.string.update_error);
				}
			}
		});
	}

	@Override
	public void CallBack_SetRecordTypeParamCallback(String uid, int result, int type) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressBar.dismiss();
				if (mDevice != null) {
					ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(mDevice.UID);
				}
				if (result == 0) {
					showToast(R.string.update_success);
				} else {
					showToast(R.string.update_error);
				}
			}
		});
	}

	@Override
	public void CallBack_SetVideoModeParamCallback(String uid, int result, int type) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressBar.dismiss();
				if (mDevice != null) {
					ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(mDevice.UID);
				}
				if (result == 0) {
					showToast(R.string.update_success);
				} else {
					showToast(R.string.update_error);
				}
			}
		});
	}

	@Override
	public void CallBack_SetEnvironmentModeParamCallback(String uid, int ret, int type) {
	}

	/**
	 * Only processed while this activity is running and for this device.
	 */
	@Override
	public void CallBack_SetOSDItemParamCallback(String uuid, int status, int setId) {
		if (HomeFragment.getRunningActivityName(this.getClass().getSimpleName()))
			if (uuid.equals(mDevUID)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (status == 0) {
							showToast(R.string.update_success);
						} else {
							showToast(R.string.update_error);
						}
						if (mDevice != null) {
							ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(mDevice.UID);
						}
						mProgressBar.dismiss();
					}
				});
			}
	}

	/**
	 * New password held from the OK tap until the change is confirmed.
	 */
	private String newPassword;

	/**
	 * On success the new password is stored and saved; 500 ms later the device is marked
	 * disconnected, P2P stopped and the screen closed.
	 */
	public void CallBack_SetNewPasswordParamCallback(String uid, final boolean flag) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressBar.hide();
				if (flag) {
					showToast(R.string.tips_modify_security_code_ok);
					mDevice.viewPassword = newPassword;
					new DatabaseManager(LiveViewIpcActivity.this)
							.updateDeviceInfoByDBID(mDevice.DBID, mDevice.UID,
									mDevice.nickName, "", "", "admin",
											mDevice.viewPassword, mDevice.EventNotification,0,mDevice.isPublic);

					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							String state = getHelper().getString(R.string.state_disconnected);
							mDevice.Status = state;
							mDevice.online = false;
							mDevice.offline = true;
							mDevice.lineing = false;
							mDevice.connectionStatus = 3;
							ChannelManagement.getInstance().StopPPPP(mDevice.UID);
							finish();
						}
					}, 500);
				} else {
					showToast(R.string.tips_modify_security_code_no);
				}

			}
		});
	}

	/**
	 * Wi-Fi change accepted: the access point list is requested again 3 s later.
	 */
	@Override
	public void CallBack_SetWifiParamCallback(String uid, final int result, int sID) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (result == 0) {
					handler.postDelayed(new Runnable() {
						public void run() {
							ChannelManagement.getInstance().GetListWifiAp(mDevice.UID);
						}
					}, 3000);
				} else {
					showToast(R.string.update_error);
				}
			}
		});
	}

	/**
	 * Format started: the global formatting flag blocks a second format request.
	 */
	@Override
	public void CallBack_SetFormatSDParamCallback(String uid, final int result, int sid) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (result == 0) {
					showToast(R.string.tips_format_sdcard_successing);
					HomeFragment.setFormattingSD(true);
					if (mDevice != null) {
						ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(mDevice.UID);
					}
				} else {
					showToast(R.string.tips_format_sdcard_failed);
				}
			}
		});
	}

	@Override
	public void CallBack_SetSensorAddPreset(boolean state) {

	}

	@Override
	public void CallBack_DelSensorToPreset(boolean state) {

	}

	/**
	 * Posts 0x458, which is case 1112 in handler, with signal in arg1, state in arg2 and the name
	 * in obj.
	 */
	@Override
	public void getWifiState(String wifiName, int signal, int state) {
		Message msg = new Message();
		msg.what = 0x458;
		msg.obj = wifiName;
		msg.arg1 = signal;
		msg.arg2 = state;
		handler.sendMessage(msg);
	}

	/**
	 * Only the first negative error code is shown; for ordinary devices code -12 also switches the
	 * overlay to the privacy image.
	 */
	@Override
	public void playStartError(final int errorCode){
		LogHelper.d("tip", "error Code = " + errorCode);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (errorCode < 0 && IsPlayReceiver == false) {
					String tip = ErrorCodeRegisterControl.getErrorTipByErrorCode(errorCode);
					if (tip != null) {
						ToastUtils.showLong(LiveViewIpcActivity.this, tip);
					}

					// 隐私模式处理,全景的不处理。
					if (mDevice.getFgSupportFullView() == 0) {
						setBitmapPrivacy(errorCode);
					}

					IsPlayReceiver = true;
				}
			}
		});

	}




	@Override
	public void CallBack_ProcessEventSensorReport(String uid, byte[] data, int sensortype, int iota, int preset, int sourceid,
			int res1, int res2) {
	}

	@Override
	public void callBack_PushEventData(String did, byte[] data, int type, int flag, int preset, int sourceid, int res1,
			int res2, int res3) {
	}

	@Override
	public void CallBack_CameraCapabilityInfo(String did, String model, String ver, int resolution, int frameRate, int ptz_state2,
			int ptz_step, int ptz_ctrl_mode, int ptz_state, int zoom, int audio, int videomode, int __bright, int __contrast, int __hue, int __fluorescentlight,
			int fish_support_flags, int interval, int vertical, int rotate, int fps, int framestatus, int supportPtzPosInfo, int supportAEFactor, int supportCameraParams, int recordMode,
			int playVolume, int video_event_preset) {
	}

	/**
	 * Inflates the SD card view with a Dialog's inflater but shows it in a full-screen
	 * PopupWindow. The first outside touch only installs a second interceptor; the next outside
	 * touch dismisses the popup.
	 */
	public void showSDCardInfoDialog(final int[] info) {
		Dialog dialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_device_del_sd, null);
		popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		TextView textTitle =  (TextView)view.findViewById(R.id.text_title);
		final TextView content = (TextView) view.findViewById(R.id.comfirm_del_device_content);
		final TextView content2 = (TextView) view.findViewById(R.id.comfirm_del_device_content2);
		TextView content3 = (TextView) view.findViewById(R.id.comfirm_del_device_content3);
		TextView content4 = (TextView) view.findViewById(R.id.comfirm_del_device_content4);
		TextView comfirm = (TextView) view.findViewById(R.id.sd_comfirm);
		ImageView separator = (ImageView) view.findViewById(R.id.separator);
		TextView cancel = (TextView) view.findViewById(R.id.comfirm_del_device_cancel);
		TextView confirmFormat = (TextView) view.findViewById(R.id.comfirm_del_device_comfirm);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		confirmFormat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (HomeFragment.FormattingSD) {
					showToast(R.string.tips_format_sdcard_successing);
				} else {
					formatSDCard();
					popWindow.dismiss();
				}
			}
		});
		comfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The confirm button opens playback when info[6] is positive.
				if (info[6] > 0) {
					panelSwitch(102);
				}
				popWindow.dismiss();
			}
		});

		popWindow.setTouchInterceptor(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popWindow.setTouchInterceptor(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								popWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		// Only sdTotal == -1 passes all three tests and shows the write error; any other value
		// goes straight to the playback panel.
		if (mDevice.sdTotal <= 0 && mDevice.sdTotal <= 0 && mDevice.sdTotal == -1) {
			content2.setVisibility(View.GONE);
			textTitle.setVisibility(View.GONE);
			content3.setVisibility(View.GONE);
			content4.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);
			confirmFormat.setVisibility(View.GONE);
			separator.setVisibility(View.GONE);
			comfirm.setVisibility(View.VISIBLE);
			content.setVisibility(View.VISIBLE);
			content.setText(R.string.sd_write_error);
			popWindow.showAtLocation(findViewById(R.id.monitorLayout_nomal), Gravity.CENTER, 0, 0);
		}else{
			panelSwitch(102);
		}
	}

	/**
	 * Saves the last frame, stops the live stream and opens EventDeviceShowUpActivity with the
	 * device credentials and isLive.
	 */
	private void goNext(){
		lastsnap();
		ChannelManagement.getInstance().StopPPPPLivestream(mDevUID);
		Intent intent = new Intent();
		
		Bundle bundle = new Bundle();

		bundle.putLong("db_id", mDevice.DBID);
		bundle.putString("dev_uuid", mDevice.UUID);
		bundle.putString("dev_uid", mDevice.UID);
		bundle.putString("view_acc", mDevice.viewAccount);
		bundle.putString("view_pwd", mDevice.viewPassword);
		bundle.putString("dev_nickName", mDevice.nickName);
		bundle.putInt("camera_public", mDevice.isPublic ? 1 : 0);
		bundle.putBoolean("isLive", true);
		intent.putExtras(bundle);
		intent.setClass(LiveViewIpcActivity.this, EventDeviceShowUpActivity.class);
		startActivity(intent);

	}

	/**
	 * The confirmation is built once and reused; OK sends FormatSD and the answer comes through
	 * CallBack_SetFormatSDParamCallback.
	 */
	private void formatSDCard() {
		if (null != mSettingChangeFormatSDDialog) {
			mSettingChangeFormatSDDialog.show();
		} else {
			mSettingChangeFormatSDDialog = new AlertDialog.Builder(LiveViewIpcActivity.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(getText(R.string.tips_warning))
					.setMessage(getText(R.string.tips_format_sdcard_confirm))
					.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							ChannelManagement.getInstance().FormatSD(mDevUID);
						}
					})
					.setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create();
			mSettingChangeFormatSDDialog.show();
		}
	}

	/**
	 * Microphone frames from the echo manager: the encoder is recreated if missing (that frame is
	 * dropped), and frames pass to it only while talking.
	 */
	@Override
	public void AudioEchoData(byte[] pcm, int len) {
		if(audioEncoder == null){
			Log.v("main", "audioEncoder ==null");
			audioEncoder = new AudioEncoder(this);
		}else{
			if(!IsmVoiceGotoDev){
				Log.v("main", "audioEncoder IsmVoiceGotoDev="+IsmVoiceGotoDev);
				return;	
			}
			audioEncoder.callBackAudioData(pcm, len);
		}
	}

	public void getNvrDeviceInfoCallback(String did, String version, 
			String total, String used, String hdType, String diskCode, String remark, byte[] videoEncodeType) {
		
	}

	public void callBackGetNvrDiskInfo(NvrDiskInfo info) {
		
	}

	public void callBackIpcAllConfiguration(boolean istrue) {
		
	}

    private RelativeLayout live_other_panel_rl;

	private RelativeLayout bottom_menu_rl;

	private ListView live_photo_lv;

	private DataImageListYilianAdapter mDataImageListYilianAdapter;

	private HorizontalMenuScrollView mHorizontalMenuScrollView;

	private LinearLayout mRadioGroup_content;

	private SeekBar spSeekBar,micSeekBar;

	private ImageView auto_get_net_iv;

    private RelativeLayout speaker_rel,mic_rel;

	private ImageView camera_iv;

	private RelativeLayout wifi_change_rl;

	private ImageView wifi_signl_iv,wifi_lock_iv;

	private LinearLayout live_photo_tip_ll;

	private TextView motion_detection_tv,ir_tv,irLed_tv,filp_tx;

	/**
	 * Current main panel (101 to 104) and settings tab (0 to 5), kept across rotations so the
	 * portrait layout reopens the same ones.
	 */
	private int showPanelSwitch,showSettingPanelSwitch;

	/**
	 * Binds the portrait-only panels (album, playback, settings tabs, presets, PTZ pad) and fills
	 * them from the device. A playback request carried over from landscape is honoured here;
	 * otherwise the previous panel and tab are restored and panel sizes scaled to the screen
	 * height.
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
		// mGroupImageMap is a TreeMap, so list position i maps to the i-th date key in ascending
		// order.
		live_photo_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(LiveViewIpcActivity.this,PhotoForSingleDeviceActivity.class);
				intent.putExtra("deviceInfo", mDevice);
				intent.putExtra("isFromLive", true);
				ArrayList<String> keyList = new ArrayList<String>();
				keyList.addAll(mGroupImageMap.keySet());
				if(keyList.size()>0 && position < keyList.size()){
					intent.putExtra("searchDate", keyList.get(position));
				}
				startActivity(intent);
			}

		});

		live_loudspeaker_fl = (FrameLayout) findViewById(R.id.live_loudspeaker_fl);
		setlive_loudspeaker_fl_Speaking();

		findViewById(R.id.live_other_choose_fl).setOnClickListener(this);
		mHorizontalMenuScrollView = (HorizontalMenuScrollView)findViewById(R.id.horizontal_menu_sv);
		mRadioGroup_content = (LinearLayout)findViewById(R.id.menu_content_ll);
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
		spSeekBar.setMax(255);
		micSeekBar = (SeekBar)findViewById(R.id.seekBarmic);
		micSeekBar.setMax(255);
		// Levels are sent when the finger lifts, not while dragging.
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

		// Privacy mode is offered only for cameras whose versionData is 8 or more.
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
		showPresetListInfo();

		// Pending playback from landscape: opened only if the SD card has a positive size, and the
		// pending flag is cleared only when it opens.
		if(!isHorizontal&&live_playback_panel_ll.getVisibility()==View.GONE&&openPlayBackFromHorizontal){
			if(mDevice.sdTotal<=0){
				showSDCardInfoDialog(mDevice.mdata);
			}else {
				panelSwitch(102);
				openPlayBackFromHorizontal = false;
			}
		}else{
			// On a fresh activity both values are 0; panelSwitch(0) matches its stored value and
			// does nothing, and settingPanelSwitch(0) shows the device info tab.
			panelSwitch(showPanelSwitch);
			settingPanelSwitch(showSettingPanelSwitch);
			// Scale the panel height, top margins and icon size to the screen height
			ViewGroup.LayoutParams params = live_other_panel_rl.getLayoutParams();
			int gauge=150;
			int  movmargin=20;
			float screenheight = screenHeight;
			params.height=170;
			// Below 1280: the ratio rounded to one decimal scales the values; 1184 gives 0.925,
			// rounded to 0.9, so height 117, margin 18 and icons 45. From 1280 to 1800 the
			// defaults 170, 20 and 50 apply; 1850 rounds to 1.0 giving 250, 20 and 150; 1920 and
			// above give 300, 36 and 150.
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

			LinearLayout.LayoutParams movLParams = (LinearLayout.LayoutParams) findViewById(R.id.viedo_playback_ll).getLayoutParams();
			movLParams.setMargins(0, movmargin, 0, 0);

			LinearLayout.LayoutParams movLParams1 = (LinearLayout.LayoutParams) findViewById(R.id.music_ll).getLayoutParams();
			movLParams1.setMargins(0, movmargin, 0, 0);

			LinearLayout.LayoutParams movLParams2 = (LinearLayout.LayoutParams) findViewById(R.id.photo_album_ll).getLayoutParams();
			movLParams2.setMargins(0, movmargin, 0, 0);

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

			// The firmware fields are bound before setSettingData writes into them.
			firmware_version_tv =(TextView) findViewById(R.id.firmware_version_tv);
			device_uboot_tv = (TextView) findViewById(R.id.device_uboot_tv);
			firmware_kernel_tv =(TextView) findViewById(R.id.firmware_kernel_tv);
			firmware_filessystem_tv =(TextView)findViewById(R.id.firmware_filessystem_tv);

			setSettingData();
		}
	}

	PresetAdapter mPresetAdapter = new PresetAdapter();

	/**
	 * Album pictures grouped by modification day ("yyyy-MM-dd"), so keys sort chronologically.
	 */
	private TreeMap<String, ArrayList<ImageInfo>> mGroupImageMap = new TreeMap<String, ArrayList<ImageInfo>>();

	private boolean isFristEnter;

	/**
	 * Display names indexed by the device's nGMTDiff value.
	 */
	private String[] timeZoneList;

	private ImageView playback_type_img;

	private List<YiLianLiveViewTopMenu> settingTopMenuList = new ArrayList<YiLianLiveViewTopMenu>();

	private LinearLayout.LayoutParams params;

	/** Once a minute, if the status has not changed, notifies the handler and stops checking. */
	class TimeoutCheckThread extends Thread {
		LiveViewIpcActivity activity;

		@Override
		public void run() {
			do {
				if (System.currentTimeMillis() - activity.t1 > 60000L) {
					if (!activity.changeStatus) {
						Message message = new Message();
						message.what = 123;
						activity.handler.sendMessage(message);
						activity.changeStatus = false;
						activity.stopCheck = true;
					}
					activity.t1 = System.currentTimeMillis();
				}
			} while (!activity.stopCheck);
		}
	}

	/**
	 * Fills the portrait settings panel from mDevice; called from initYLianPortraitView and from
	 * handler case 961 after new advance info arrives. The IP details are requested again 1 s
	 * later in either branch.
	 */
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

		// -1 and 0 each show their own message; a positive size shows free/total divided by 1024
		// with one decimal, so 2048 and 30720 give "2.0G/30.0G".
		if (mDevice.sdTotal <= 0){
			if (mDevice.sdTotal <= 0) {
				if (mDevice.sdTotal == -1){
					sdcard_free_size_tv.setText("" + getString(R.string.comfirm_del_device_content));
				}else if (mDevice.sdTotal == 0){
					sdcard_free_size_tv.setText("" + getString(R.string.comfirm_del_device_content_2));
				}
			}
		}else{
			sdcard_free_size_tv.setText(String.format("%.1f", (float)mDevice.sdFree/1024.0) + "G/" + String.format("%.1f", (double)mDevice.sdTotal/1024) + "G");
		}

		if (mDevice.getP2pVersion()>2){
			playback_type_img = (ImageView)findViewById(R.id.playback_type_img);
			if (playback_type_img!= null){
				playback_type_img.setVisibility(View.VISIBLE);
			}
		}

		if (mDevice.sdTotal != 0){
			format_sdcard_rl.setVisibility(View.VISIBLE);
		}else {
			format_sdcard_rl.setVisibility(View.GONE);
		}

		// -1 means no time zone was reported; other values must fall inside timeZoneList.
		if (mDevice.nGMTDiff != -1){
			if(mDevice.nGMTDiff<timeZoneList.length){
				time_zone_tv.setText(timeZoneList[mDevice.nGMTDiff]);
			}
		}

		if (mDevice.recordmode != -1){
			setRecordmode(mDevice.recordmode);
		}

		// Volumes outside 0 to 255 are replaced by 155 before setting the seek bars.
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
		// A password equal to "admin" shows a red warning line.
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
	 * In landscape every call toggles the timeline instead. In portrait it switches between album
	 * (101), playback (102), settings (103) and presets (104), doing nothing when that panel is
	 * already current.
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
						// The album is rescanned when opened, except while recording.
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
						// Playback shows the other-choices panel again after the
						// showOtherPanel(false) at the start.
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
	 * Shows one settings section; the indices follow the menu order built in initMenuData (device
	 * info, storage, volume, alarm, network, image).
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
				// For IPC type 1 the microphone row is shown only when the speaker flag is 1.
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
		// Builds one tab per menu entry: a LinearLayout with id i + 1000 holding the icon and a
		// TextView with id i. The click handler finds each tab by id j + 1000, selects only the
		// tapped one and shows settings section j.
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
			tv.setId(i);
			tv.setSingleLine(true);
			tv.setText(settingTopMenuList.get(i).getMenuName());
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

			// Each label is a sixth of the screen width; the side margins scale with num.
			params = new LinearLayout.LayoutParams(metrics.widthPixels / 6, LinearLayout.LayoutParams.WRAP_CONTENT) ;
			params.leftMargin = (int) (5.0 * num);
			params.rightMargin = (int) (5.0 * num);

			final LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setId(i + 1000);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			linearLayout.setGravity(Gravity.CENTER);
			linearLayout.setLayoutParams(lp);
			if (i == 0) {
				linearLayout.setPadding(14, 0, 13, 0);
			} else if (i == settingTopMenuList.size() - 1) {
				linearLayout.setPadding(13, 0, 13, 0);
			} else {
				linearLayout.setPadding(13, 0, 14, 0);
			}
			linearLayout.addView(mImageView);
			linearLayout.addView(tv, params);

			// Restores the tab selected before the rebuild.
			if (showSettingPanelSwitch == i) {
				linearLayout.setSelected(true);
			}
			linearLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
						View itemView = mRadioGroup_content.getChildAt(j).findViewById(j + 1000);
						if (itemView != v) {
							itemView.setSelected(false);
						} else {
							itemView.setSelected(true);
							settingPanelSwitch(j);

						}
					}
				}
			});
			mRadioGroup_content.addView(linearLayout, i);
		}
	}

	/**
	 * Opens Select_Timezone_Activity with the current index; request code 0 gets no special
	 * handling in onActivityResult.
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

    private boolean isProtectionCanChange;



    /**
     * Eye icon handler shared by the Wi-Fi and password fields: while the Wi-Fi dialog is showing
     * its field is toggled, otherwise the new-password field.
     */
    EditTextDrawable.DrawableListener drawablePwdListener = new EditTextDrawable.DrawableListener() {

        @Override
        public void onRight() {
            if (mSettingChangeWifiDialog != null && mSettingChangeWifiDialog.isShowing()) {
                wifi_flag_showpsd = !wifi_flag_showpsd;
                toggleWifiShowpsd();
            } else if (null != camera_new_pwd_et) {
                pwd_flag_showpsd = !pwd_flag_showpsd;
                pwdToggleShowpsd();
            }
        }
        @Override
        public void onLeft() {
        }
    };

    private EditTextDrawable camera_new_pwd_et;

    private boolean pwd_flag_showpsd;

    private Drawable showpsdOn, showpsdOff;

    /**
     * True when the last protection report had type 0 (on); the global protection row sends 4 when
     * true and 3 when false.
     */
    private boolean mProtectionIsAlarm;


    MediaPlayer alarmAudio;


    /**
     * The dialog is built once; later calls only show it again. The old password must match the
     * stored one and differ from the new one before SetNewPasswordParam is sent.
     */
    private void showPWDDialo() {
        if (mSettingChangePwdAlertDialog != null) {
            mSettingChangePwdAlertDialog.show();
        } else {
            mSettingChangePwdAlertDialog = new Dialog(this,
                    CalvaNixApplication.getInstance().getDialogTheme());
            LayoutInflater layoutInflater = mSettingChangePwdAlertDialog
                    .getLayoutInflater();
            View alert_dialog_view = layoutInflater.inflate(
                    R.layout.item_camera_pwd_change, null);
            mSettingChangePwdAlertDialog.setContentView(alert_dialog_view);

            final EditText camera_old_pwd_et = (EditText) alert_dialog_view.findViewById(R.id.camera_old_pwd_et);
            camera_new_pwd_et = (EditTextDrawable) alert_dialog_view.findViewById(R.id.camera_new_pwd_et);
            TextView device_name_cancel_Tv = (TextView) alert_dialog_view
                    .findViewById(R.id.name_change_cancel);
            TextView device_name_ok_Tv = (TextView) alert_dialog_view
                    .findViewById(R.id.name_change_ok);
            device_name_ok_Tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String old_password = camera_old_pwd_et.getText().toString();
                    String new_password = camera_new_pwd_et.getText().toString();
                    if (camera_old_pwd_et.length() == 0 || new_password.length() == 0) {
                        getHelper().showMessage(R.string.configuration_info);
                        return;
                    }
                    if (!old_password.equals(mDevice.viewPassword)) {
                        showToast(R.string.tips_old_password_is_wrong);
                    } else if (old_password.equals(new_password)) {
                        showToast(R.string.password_new_old_equal);
                    } else {
                        if (mDevice != null) {
                            ChannelManagement.getInstance()
                                    .SetNewPasswordParam(mDevice.UID,
                                            old_password, new_password);
                            // The listener registered here handles the answer: on success the new
                            // password is saved and the screen closes 500 ms later after stopping
                            // P2P.
                            AdminPasswordCallbackProxy
                                    .getInstance()
                                    .setCallback(
                                            new NamedFlagListener() {

                                                @Override
                                                public void onNameEnabled(
                                                        String uid, final boolean success) {
                                                    LiveViewIpcActivity.this
                                                            .runOnUiThread(new Runnable() {

                                                                @Override
                                                                public void run() {
                                                                    mProgressBar
                                                                            .hide();
                                                                    if (success) {
                                                                        showToast(R.string.tips_modify_security_code_ok);
                                                                        mDevice.viewPassword = newPassword;
                                                                        DatabaseManager databaseManager = new DatabaseManager(LiveViewIpcActivity.this);
                                                                        databaseManager.updateDeviceInfoByDBID(mDevice.DBID, mDevice.UID, mDevice.nickName, "", "", "admin",
                                                                                mDevice.viewPassword, mDevice.EventNotification, 0, mDevice.isPublic);
                                                                        handler.postDelayed(new Runnable() {

                                                                            @Override
                                                                            public void run() {
                                                                                mDevice.Status = getHelper()
                                                                                        .getString(R.string.state_disconnected);
                                                                                mDevice.online = false;
                                                                                mDevice.offline = true;
                                                                                mDevice.lineing = false;
                                                                                mDevice.connectionStatus = 3;
                                                                                ChannelManagement
                                                                                        .getInstance()
                                                                                        .StopPPPP(mDevice.UID);


                                                                                LiveViewIpcActivity.this
                                                                                        .finish();

                                                                            }
                                                                        }, 500);
                                                                    } else {
                                                                        showToast(R.string.tips_modify_security_code_no);
                                                                    }
                                                                }
                                                            });
                                                }

                                                @Override
                                                public void onNameDisabled(
                                                        String uid, boolean success) {

                                                }
                                            });

                        }
                        // Set after the request is sent but before any answer is processed on the
                        // UI thread, where the success path reads it.
                        newPassword = new_password;
                        mSettingChangePwdAlertDialog.dismiss();
                        mProgressBar.show();
                    }
                }
            });
            device_name_cancel_Tv
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            mSettingChangePwdAlertDialog.dismiss();
                        }
                    });

            showpsdOn = getResources().getDrawable(R.drawable.guide_connect_step03_icon_seen);
            showpsdOff = getResources().getDrawable(R.drawable.guide_connect_step03_icon_unseen);
            showpsdOn.setBounds(0, 0, showpsdOn.getIntrinsicWidth(), showpsdOn.getIntrinsicHeight());
            showpsdOff.setBounds(0, 0, showpsdOff.getIntrinsicWidth(), showpsdOff.getIntrinsicHeight());
            camera_new_pwd_et.setDrawableListener(drawablePwdListener);
            // Starts hidden, because pwd_flag_showpsd is false until the eye icon is tapped.
            pwdToggleShowpsd();
            mSettingChangePwdAlertDialog.show();
        }
    }

    /**
     * Offers close, all-day and alarm recording; the choice writes 0, 7 or 3 as a little-endian
     * int into the first 4 bytes of recordtime (7 becomes 07 00 00 00) and sends 64 bytes. Without
     * a schedule received from the device the options only close the dialog.
     */
    private void showRecordDialo() {
        mSettingChangeRecordDialog = new Dialog(this,
                CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater layoutInflater = mSettingChangeRecordDialog
                .getLayoutInflater();

        View alert_dialog_view;
        if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
            alert_dialog_view = layoutInflater.inflate(
                    R.layout.item_camera_setting_choose, null);
        }else {
            alert_dialog_view = layoutInflater.inflate(
                    R.layout.item_ipc_setting_choose, null);
        }
        mSettingChangeRecordDialog.setContentView(alert_dialog_view);

        TextView setting_title_tv = (TextView) alert_dialog_view
                .findViewById(R.id.setting_title_tv);
        TextView options01_tv = (TextView) alert_dialog_view
                .findViewById(R.id.options01_tv);
        TextView options02_tv = (TextView) alert_dialog_view
                .findViewById(R.id.options02_tv);
        TextView options03_tv = (TextView) alert_dialog_view
                .findViewById(R.id.options03_tv);
        setting_title_tv.setText(getString(R.string.txtRecordSetting));
        options01_tv.setText(getString(R.string.close_record));
        options01_tv.setVisibility(View.VISIBLE);
        options02_tv.setText(getString(R.string.all_day_record));
        options02_tv.setVisibility(View.VISIBLE);
        options03_tv.setText(getString(R.string.alarm_record));
        options03_tv.setVisibility(View.VISIBLE);

        // The current record mode is highlighted: 0 close, 1 all-day, 2 alarm.
        if (mDevice.recordmode == 0) {
            options01_tv.setTextColor(getResources().getColor(
                    R.color.blue_light));
        } else if (mDevice.recordmode == 1) {
            options02_tv.setTextColor(getResources().getColor(
                    R.color.blue_light));
        } else if (mDevice.recordmode == 2) {
            options03_tv.setTextColor(getResources().getColor(
                    R.color.blue_light));
        }

        options01_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (recordtime != null) {
                    System.arraycopy(Packet.intToByteArray_Little(0), 0,
                            recordtime, 0, 4);
                    ChannelManagement.getInstance().SetRecordTimeParam(
                            mDevice.UID, recordtime, 64);
                    mProgressBar.show();
                }
                mSettingChangeRecordDialog.dismiss();
            }
        });
        options02_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (recordtime != null) {
                    System.arraycopy(Packet.intToByteArray_Little(7), 0,
                            recordtime, 0, 4);
                    ChannelManagement.getInstance().SetRecordTimeParam(
                            mDevice.UID, recordtime, 64);
                    mProgressBar.show();
                }
                mSettingChangeRecordDialog.dismiss();
            }
        });
        options03_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (recordtime != null) {
                    System.arraycopy(Packet.intToByteArray_Little(3), 0,
                            recordtime, 0, 4);
                    ChannelManagement.getInstance().SetRecordTimeParam(
                            mDevice.UID, recordtime, 64);
                    mProgressBar.show();
                }
                mSettingChangeRecordDialog.dismiss();
            }
        });

        mSettingChangeRecordDialog.show();
    }



    /**
     * Switches the new-password field between plain and hidden text, swapping only the right-hand
     * drawable.
     */
    private void pwdToggleShowpsd() {

        if (pwd_flag_showpsd) {
            camera_new_pwd_et.setCompoundDrawables(camera_new_pwd_et.getCompoundDrawables()[0],camera_new_pwd_et.getCompoundDrawables()[1],showpsdOn,camera_new_pwd_et.getCompoundDrawables()[3]);
            camera_new_pwd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            camera_new_pwd_et.setCompoundDrawables(camera_new_pwd_et.getCompoundDrawables()[0],camera_new_pwd_et.getCompoundDrawables()[1],showpsdOff,camera_new_pwd_et.getCompoundDrawables()[3]);
            camera_new_pwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        camera_new_pwd_et.setSelection(camera_new_pwd_et.getText().length());//EditText重新设置内容后将光标移到最后
    }



    /**
     * Only all-day recording (1) shows the schedule row.
     */
    private void setRecordmode(int recordmode) {
        if (recordmode == 0) {
            record_model_tv.setText(getString(R.string.close_record));
            recodetime_settings_change_rl.setVisibility(View.GONE);
        } else if (recordmode == 1) {
            recodetime_settings_change_rl.setVisibility(View.VISIBLE);
            record_model_tv.setText(getString(R.string.all_day_record));
        } else if (recordmode == 2) {
            record_model_tv.setText(getString(R.string.alarm_record));
            recodetime_settings_change_rl.setVisibility(View.GONE);
        }
    }

    /**
     * Type 1 shows protection off and type 0 on; a sound plays only for pushed changes when
     * isProtectionCanChange is true.
     */
    private void setProtection(int protectionType, boolean isPush) {
        mProtectionIsAlarm = protectionType == 0;
        LogHelper.d("", "protectionType:" + protectionType + " , isPush = " + isPush);
        if (protectionType == 1) {//off
            protection_enable_iv.setImageResource(R.drawable.setting_switch_off);
            if (isPush && isProtectionCanChange) {
                if (CalvaNixApplication.isChineseLocale()) {
                    alarmAudio = MediaPlayer.create(this, R.raw.disarming_success_ch);
                    alarmAudio.setLooping(false);
                    alarmAudio.start();
                } else {
                    alarmAudio = MediaPlayer.create(this, R.raw.disarming_success);
                    alarmAudio.setLooping(false);
                    alarmAudio.start();
                }
            }
        } else if (protectionType == 0) {//on
            protection_enable_iv.setImageResource(R.drawable.setting_switch_on);
            if (isPush && isProtectionCanChange) {
                if (CalvaNixApplication.isChineseLocale()) {
                    alarmAudio = MediaPlayer.create(this, R.raw.arming_success_ch);
                    alarmAudio.setLooping(false);
                    alarmAudio.start();
                } else {
                    alarmAudio = MediaPlayer.create(this, R.raw.arming_success);
                    alarmAudio.setLooping(false);
                    alarmAudio.start();
                }
            }
        }

    }

    /**
     * The protection value is packed into the sensor alarm edit structure and sent through
     * Write433Data.
     */
    private void sendChangeProtection(int protection) {
        mProgressBar.show();
        ChannelManagement.getInstance().Write433Data(mDevice.UID, 8458,
                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(protection, 0, 0, 0,
                        Packet.intToByteArray_Little(0)), 16);

    }

    /**
     * Toggles motion detection while keeping the current sensitivity.
     */
    private void setMotionEnableSwitch() {
        mProgressBar.show();
        if (mDevice.MotionEnableSwitch == 0) {
            ChannelManagement.getInstance().SetMotiondetectParam(mDevice.UID,
                    mDevice.motionsensitivity, 1);
        } else {
            ChannelManagement.getInstance().SetMotiondetectParam(mDevice.UID,
                    mDevice.motionsensitivity, 0);
        }
    }

    private void setMotion_enable(boolean MotionEnable) {
        if (MotionEnable) {
            motion_enable_iv.setImageResource(R.drawable.setting_switch_on);
            motion_detection_change_rl.setVisibility(View.VISIBLE);
        } else {
            motion_enable_iv.setImageResource(R.drawable.setting_switch_off);
            motion_detection_change_rl.setVisibility(View.GONE);
        }
    }

    /**
     * Sensitivity 0 to 4 maps to lowest through highest; the enable switch is refreshed from
     * MotionEnableSwitch.
     */
    private void setMotionsensitivity(int motionsensitivity) {
        if (motionsensitivity == 0) {
            motion_detection_tv.setText(getString(R.string.lowest));
        } else if (motionsensitivity == 1) {
            motion_detection_tv.setText(getString(R.string.lower));
        } else if (motionsensitivity == 2) {
            motion_detection_tv.setText(getString(R.string.high));
        } else if (motionsensitivity == 3) {
            motion_detection_tv.setText(getString(R.string.higher));
        } else if (motionsensitivity == 4) {
            motion_detection_tv.setText(getString(R.string.highest));
        }
        setMotion_enable(mDevice.MotionEnableSwitch == 1);
    }

    /**
     * A new dialog is built each time, listing the five levels with the current one highlighted.
     */
    private void showMotionsensitivityDialo() {
        mSettingChangeMotionsensitityDialog = new Dialog(this,
                CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater layoutInflater = mSettingChangeMotionsensitityDialog
                .getLayoutInflater();
        View alert_dialog_view;
        if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
            alert_dialog_view = layoutInflater.inflate(
                    R.layout.item_camera_setting_choose, null);
        }else {
            alert_dialog_view = layoutInflater.inflate(
                    R.layout.item_ipc_setting_choose, null);
        }
        mSettingChangeMotionsensitityDialog.setContentView(alert_dialog_view);

        TextView setting_title_tv = (TextView) alert_dialog_view
                .findViewById(R.id.setting_title_tv);
        TextView options01_tv = (TextView) alert_dialog_view
                .findViewById(R.id.options01_tv);
        TextView options02_tv = (TextView) alert_dialog_view
                .findViewById(R.id.options02_tv);
        TextView options03_tv = (TextView) alert_dialog_view
                .findViewById(R.id.options03_tv);
        TextView options04_tv = (TextView) alert_dialog_view
                .findViewById(R.id.options04_tv);
        TextView options05_tv = (TextView) alert_dialog_view
                .findViewById(R.id.options05_tv);

        setting_title_tv.setText(getString(R.string.evttype_motion_detection));
        options01_tv.setText(getString(R.string.lowest));
        options01_tv.setVisibility(View.VISIBLE);
        options02_tv.setText(getString(R.string.lower));
        options02_tv.setVisibility(View.VISIBLE);
        options03_tv.setText(getString(R.string.high));
        options03_tv.setVisibility(View.VISIBLE);
        options04_tv.setText(getString(R.string.higher));
        options04_tv.setVisibility(View.VISIBLE);
        options05_tv.setText(getString(R.string.highest));
        options05_tv.setVisibility(View.VISIBLE);

        if (mDevice.motionsensitivity == 0) {
            options01_tv.setTextColor(getResources().getColor(
                    R.color.blue_light));
        } else if (mDevice.motionsensitivity == 1) {
            options02_tv.setTextColor(getResources().getColor(
                    R.color.blue_light));
        } else if (mDevice.motionsensitivity == 2) {
            options03_tv.setTextColor(getResources().getColor(
                    R.color.blue_light));
        } else if (mDevice.motionsensitivity == 3) {
            options04_tv.setTextColor(getResources().getColor(
                    R.color.blue_light));
        } else if (mDevice.motionsensitivity == 4) {
            options05_tv.setTextColor(getResources().getColor(
                    R.color.blue_light));
        }

        options01_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sendChangeMotionsensitivity(0);
                mSettingChangeMotionsensitityDialog.dismiss();
            }
        });
        options02_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sendChangeMotionsensitivity(1);
                mSettingChangeMotionsensitityDialog.dismiss();
            }
        });
        options03_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sendChangeMotionsensitivity(2);
                mSettingChangeMotionsensitityDialog.dismiss();
            }
        });
        options04_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sendChangeMotionsensitivity(3);
                mSettingChangeMotionsensitityDialog.dismiss();
            }
        });
        options05_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sendChangeMotionsensitivity(4);
                mSettingChangeMotionsensitityDialog.dismiss();
            }
        });

        mSettingChangeMotionsensitityDialog.show();
    }

    /**
     * Nothing is sent when the chosen level equals the current one.
     */
    private void sendChangeMotionsensitivity(int motionsensitivity) {
        if (mDevice.motionsensitivity != motionsensitivity) {
            mProgressBar.show();
            ChannelManagement.getInstance().SetMotiondetectParam(mDevice.UID, motionsensitivity, mDevice.MotionEnableSwitch);
        }
    }

    private void setIR(int ir) {
        if (ir == 2) {
            ir_tv.setText(getString(R.string.day_ir));
        } else if (ir == 1) {
            ir_tv.setText(getString(R.string.night_ir));
        } else if (ir == 0) {
            ir_tv.setText(getString(R.string.auto_pir));
        }
    }

    /**
     * Modes 0 to 3: auto, forced on, forced off, forced max; the dialog offers only the first
     * three.
     */
    private void setIRLed(int ledMode) {
        if (ledMode == 0) {
            irLed_tv.setText(getString(R.string.irled_auto));
        } else if (ledMode == 1) {
            irLed_tv.setText(getString(R.string.irled_forceon));
        } else if (ledMode == 2) {
            irLed_tv.setText(getString(R.string.irled_forceoff));
        }
        if (ledMode == 3) {
            irLed_tv.setText(getString(R.string.irled_forcemax));
        }

    }

	/**
	 * Access point last selected in the Wi-Fi spinner; its enctype decides the password checks.
	 */
	AVIOCTRLDEFs.SWifiAp wifiAp;

	private String currentSSID;// wifi SSID

	private boolean isWifiLock;

	private EditTextDrawable wifi_new_pwd_et;

	private boolean wifi_flag_showpsd;

	/**
	 * Flat list of album files, sorted newest first after each scan.
	 */
	private List<ImageInfo> mImageInfos = new ArrayList<ImageInfo>();

	/**
	 * 子列表
	 */
	private ArrayList<ImageInfo> chiledList;

	/**
	 * Options are listed day, night, auto and send 2, 1 and 0.
	 */
	private void showIRDialo() {
		mSettingChangeIRDialog = new Dialog(this, CalvaNixApplication
				.getInstance().getDialogTheme());
		View view = null;
		if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25"))
			view = mSettingChangeIRDialog.getLayoutInflater().inflate(
					R.layout.item_camera_setting_choose, null);
		else	
			view = mSettingChangeIRDialog.getLayoutInflater().inflate(
					R.layout.item_ipc_setting_choose, null);
		mSettingChangeIRDialog.setContentView(view);
		TextView title = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView options01_tv = (TextView) view
				.findViewById(R.id.options01_tv);
		TextView options02_tv = (TextView) view
				.findViewById(R.id.options02_tv);
		TextView options03_tv = (TextView) view
				.findViewById(R.id.options03_tv);
		title.setText(getString(R.string.infrared_mode));
		options01_tv.setText(getString(R.string.day_ir));
		options01_tv.setVisibility(View.VISIBLE);
		options02_tv.setText(getString(R.string.night_ir));
		options02_tv.setVisibility(View.VISIBLE);
		options03_tv.setText(getString(R.string.auto_pir));
		options03_tv.setVisibility(View.VISIBLE);
		if (mDevice.irsetting == 2) {
			options01_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		} else if (mDevice.irsetting == 1) {
			options02_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		} else if (mDevice.irsetting == 0) {
			options03_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		}
		options01_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendChangeIR(2);
				mSettingChangeIRDialog.dismiss();
			}
		});
		options02_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendChangeIR(1);
				mSettingChangeIRDialog.dismiss();
			}
		});
		options03_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendChangeIR(0);
				mSettingChangeIRDialog.dismiss();
			}
		});
		mSettingChangeIRDialog.show();
	}

	private void showIRLedDialo() {
		mSettingChangeIRLedDialog = new Dialog(this, CalvaNixApplication
				.getInstance().getDialogTheme());
		View view = null;
		if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25"))
			view = mSettingChangeIRLedDialog.getLayoutInflater().inflate(
					R.layout.item_camera_setting_choose, null);
		else	
			view = mSettingChangeIRLedDialog.getLayoutInflater().inflate(
					R.layout.item_ipc_setting_choose, null);
		mSettingChangeIRLedDialog.setContentView(view);
		TextView title = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView options01_tv = (TextView) view
				.findViewById(R.id.options01_tv);
		TextView options02_tv = (TextView) view
				.findViewById(R.id.options02_tv);
		TextView options03_tv = (TextView) view
				.findViewById(R.id.options03_tv);
		title.setText(getString(R.string.irled_mode));
		options01_tv.setText(getString(R.string.irled_auto));
		options01_tv.setVisibility(View.VISIBLE);
		options02_tv.setText(getString(R.string.irled_forceon));
		options02_tv.setVisibility(View.VISIBLE);
		options03_tv.setText(getString(R.string.irled_forceoff));
		options03_tv.setVisibility(View.VISIBLE);
		if (mDevice.ir_led_mode == 0) {
			options01_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		} else if (mDevice.ir_led_mode == 1) {
			options02_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		} else if (mDevice.ir_led_mode == 2) {
			options03_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		}
		options01_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendChangeIRLed(0);
				mSettingChangeIRLedDialog.dismiss();
			}
		});
		options02_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendChangeIRLed(1);
				mSettingChangeIRLedDialog.dismiss();
			}
		});
		options03_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendChangeIRLed(2);
				mSettingChangeIRLedDialog.dismiss();
			}
		});
		mSettingChangeIRLedDialog.show();
	}

	private void sendChangeIR(int irsetting) {
		// Nothing is sent while the mode is unknown (-1) or unchanged.
		if (mDevice.irsetting != -1) {
			if (mDevice.irsetting != irsetting) {
				mProgressBar.show();
				ChannelManagement.getInstance().SetIRParam(mDevice.UID,
						irsetting);
			}
		}
	}

	private void sendChangeIRLed(int ir_power_set) {
		if (mDevice.ir_led_mode != -1) {
			if (mDevice.ir_led_mode != ir_power_set) {
				mProgressBar.show();
				ChannelManagement.getInstance().SetIRLedParam(mDevice.UID,
						ir_power_set);
			}
		}
	}

	/**
	 * Shows the UID as a QR code; ControlClickListener builds the dialog once and re-shows it
	 * afterwards.
	 */
	private void showQrcodeDialo() {
		View view =null;
		mSettingShowQrcodeDialog = new Dialog(this, CalvaNixApplication
				.getInstance().getDialogTheme());
		if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25"))
			view = mSettingShowQrcodeDialog.getLayoutInflater().inflate(
					R.layout.item_eyedot_single_ipc_setting_qrcode, null);
		else	
			view = mSettingShowQrcodeDialog.getLayoutInflater().inflate(
				R.layout.item_ipc_setting_qrcode, null);
		view.setMinimumWidth(420);
		mSettingShowQrcodeDialog.setContentView(view);
		ImageView fq_code_iv = (ImageView) view.findViewById(R.id.fq_code_iv);
		createQRImage(mDevUID, fq_code_iv);
		mSettingShowQrcodeDialog.show();
	}

	/**
	 * Codes 0 normal, 2 transverse, 1 vertical, 3 both; the dialog lists them in that order.
	 */
	private void setFilp(int videoflips) {
		if (videoflips == 0) {
			filp_tx.setText(getString(R.string.normal_p));
		} else if (videoflips == 2) {
			filp_tx.setText(getString(R.string.transverse));
		} else if (videoflips == 1) {
			filp_tx.setText(getString(R.string.vertical));
		} else if (videoflips == 3) {
			filp_tx.setText(getString(R.string.transverse_vertical));
		}
	}

	private void showFilpDialo() {
		mSettingChangeFilpDialog = new Dialog(this, CalvaNixApplication
				.getInstance().getDialogTheme());
		View view = null;
		if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25"))
			view = mSettingChangeFilpDialog.getLayoutInflater().inflate(
					R.layout.item_camera_setting_choose, null);
		else	
			view = mSettingChangeFilpDialog.getLayoutInflater().inflate(
					R.layout.item_ipc_setting_choose, null);
		mSettingChangeFilpDialog.setContentView(view);
		TextView title = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView options01_tv = (TextView) view
				.findViewById(R.id.options01_tv);
		TextView options02_tv = (TextView) view
				.findViewById(R.id.options02_tv);
		TextView options03_tv = (TextView) view
				.findViewById(R.id.options03_tv);
		TextView options04_tv = (TextView) view
				.findViewById(R.id.options04_tv);
		title.setText(getString(R.string.txtVideoFlip) + " " + getText(R.string.select));
		options01_tv.setText(getString(R.string.normal_p));
		options01_tv.setVisibility(View.VISIBLE);
		options02_tv.setText(getString(R.string.transverse));
		options02_tv.setVisibility(View.VISIBLE);
		options03_tv.setText(getString(R.string.vertical));
		options03_tv.setVisibility(View.VISIBLE);
		options04_tv.setText(getString(R.string.transverse_vertical));
		options04_tv.setVisibility(View.VISIBLE);
		
		if (mDevice.videoflips == 0) {
			options01_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		} else if (mDevice.videoflips == 2) {
			options02_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		} else if (mDevice.videoflips == 1) {
			options03_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		} else if (mDevice.videoflips == 3) {
			options04_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		}
		options01_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendChangeFilp(0);
				mSettingChangeFilpDialog.dismiss();
			}
		});
		options02_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendChangeFilp(2);
				mSettingChangeFilpDialog.dismiss();
			}
		});
		options03_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendChangeFilp(1);
				mSettingChangeFilpDialog.dismiss();
			}
		});
		options04_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendChangeFilp(3);
				mSettingChangeFilpDialog.dismiss();
			}
		});
		mSettingChangeFilpDialog.show();
	}

	/**
	 * Nothing is sent while the flip is unknown (-1) or unchanged.
	 */
	private void sendChangeFilp(int videoflips) {
		if (mDevice.videoflips != -1) {
			if (mDevice.videoflips != videoflips) {
				mProgressBar.show();
				ChannelManagement.getInstance().SetVideoModeParam(mDevice.UID,
						videoflips);
			}
		}
	}

	/**
	 * Lets the user pick an access point from m_wifiList and enter its password. With an empty
	 * list the spinner and OK are disabled. OK sends SetWifiConnection, shows "connecting" after
	 * 500 ms and case 1112 with arg1 2 after 1 s.
	 */
	private void showWifiDialog() {
		mSettingChangeWifiDialog = new Dialog(this, CalvaNixApplication
				.getInstance().getDialogTheme());
		View view = mSettingChangeWifiDialog.getLayoutInflater().inflate(
					R.layout.manage_device_wifi, null);
		mSettingChangeWifiDialog.setContentView(view);
		Spinner wifi_list_s;
		wifi_list_s = (Spinner) view.findViewById(R.id.spinWiFiSSID);
		
		TextView wifi_signal_tx, wifi_encryption_tx;
		wifi_signal_tx = (TextView) view.findViewById(R.id.txtWiFiSignal);
		wifi_encryption_tx = (TextView) view.findViewById(R.id.txtWiFiSecurity);
		wifi_new_pwd_et = (EditTextDrawable) view.findViewById(R.id.edtWiFiPassword);
		
        showpsdOn = getResources().getDrawable(R.drawable.guide_connect_step03_icon_seen);
		showpsdOff = getResources().getDrawable(R.drawable.guide_connect_step03_icon_unseen);
		showpsdOn.setBounds(0, 0, showpsdOn.getIntrinsicWidth(), showpsdOn.getIntrinsicHeight());
		showpsdOff.setBounds(0, 0, showpsdOff.getIntrinsicWidth(), showpsdOff.getIntrinsicHeight());
		wifi_new_pwd_et.setDrawableListener(drawablePwdListener);
        toggleWifiShowpsd();

		TextView wifi_ok_b, wifi_cancel_b;

		wifi_ok_b = (TextView) view.findViewById(R.id.name_change_ok);
		wifi_cancel_b = (TextView) view.findViewById(R.id.name_change_cancel);
		String[] wifiList = new String[m_wifiList.size()];
		int q = 0;
		while (q < m_wifiList.size()) {
			wifiList[q] = StringUtils.getStringFromByte(m_wifiList.get(q).ssid);
			q++;
		}
		if (m_wifiList.size() == 0) {
			wifi_list_s.setEnabled(false);
			wifi_ok_b.setEnabled(false);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getApplicationContext(), R.layout.spinner_stytle, wifiList);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_stytle);
		wifi_list_s.setAdapter(adapter);
		wifi_list_s.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView,
					int position, long id) {
				AVIOCTRLDEFs.SWifiAp ap = m_wifiList.get(position);
				wifiAp = ap; 
				String wifi_encryption_str = "";
				// enctype is shown as a name: 0 Open, 1 None, 2 WEP, 3 to 10 the WPA and WPA2
				// variants, anything else Unknown.
				if (ap.enctype == 0) {
					wifi_encryption_str = "Open";
				} else if (ap.enctype == 1) {
					wifi_encryption_str = "None";
				} else if (ap.enctype == 2) {
					wifi_encryption_str = "WEP";
				} else if (ap.enctype == 6) {
					wifi_encryption_str = "WPA2 AES";
				} else if (ap.enctype == 5) {
					wifi_encryption_str = "WPA2 TKIP";
				} else if (ap.enctype == 4) {
					wifi_encryption_str = "WPA AES";
				} else if (ap.enctype == 3) {
					wifi_encryption_str = "WPA TKIP";
				} else if (ap.enctype == 7) {
					wifi_encryption_str = "WPA PSK TKIP";
				} else if (ap.enctype == 8) {
					wifi_encryption_str = "WPA PSK AES";
				} else if (ap.enctype == 9) {
					wifi_encryption_str = "WPA2 PSK TKIP";
				} else if (ap.enctype == 10) {
					wifi_encryption_str = "WPA2 PSK AES";
				} else {
					wifi_encryption_str = "Unknown";
				}
				
				wifi_encryption_tx.setText(wifi_encryption_str);
				wifi_signal_tx.setText((int) ap.signal + " %");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		float scale = getResources().getDisplayMetrics().density;
		
		wifi_ok_b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AVIOCTRLDEFs.SWifiAp ap;
				String pwd_str = wifi_new_pwd_et.getText().toString();

				// Types 0, 1 and 11 or above skip the password checks, so an empty password is
				// allowed there; all other types need at least 8 characters.
				if (wifiAp.enctype <= 1 || wifiAp.enctype >= 11) {
					
				} else if (pwd_str.length() <= 0) {
					showToast(R.string.input_wifi_pwd);
					return;
				} else if (pwd_str.length() < 8) {
					showToast(R.string.input_wifi_pwd8);
					return;
				}
				// The SSID is read again from the spinner's current position and trimmed before
				// sending.
				ap = m_wifiList.get(wifi_list_s.getSelectedItemPosition());
				String str_ssid = StringUtils.tirmString(StringUtils
						.getStringFromByte(ap.ssid));
				LogHelper.v("test", " new String(var3.ssid) = " + str_ssid);
				ChannelManagement.getInstance().SetWifiConnection(mDevice.UID,
						str_ssid, pwd_str, ap.mode, ap.enctype);
				handler.sendEmptyMessageDelayed(222, 500);
				Message msg = new Message();
				msg.what = 1112;
				msg.arg1 = 2;
				handler.sendMessageDelayed(msg, 1000);
				mSettingChangeWifiDialog.dismiss();
			}
		});
		wifi_cancel_b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSettingChangeWifiDialog.dismiss();
			}
		});

		mSettingChangeWifiDialog.show();
	}

	
	
	/**
	 * Size of one access point record in the raw list: 32 SSID bytes plus four single-byte fields.
	 */
	public int getwifiTotalSize() {
		return 36;
	}

	/**
	 * Finds the access point whose SSID equals currentSSID, sets its signal icon, and shows the
	 * lock for enctype 2 to 10. With no match, the lock state from the previous call is kept.
	 */
	private void wifiLockShow() {
		for (int i = 0; i < m_wifiList.size(); i++) {
			AVIOCTRLDEFs.SWifiAp ap = m_wifiList.get(i);
			if (currentSSID != null
					&& currentSSID.equals(StringUtils.getStringFromByte(ap.ssid))) {
				if (ap.enctype >= 2 && ap.enctype <= 10) {
					isWifiLock = true;
				} else {
					isWifiLock = false;
				}
				int bgRes = NetworkUtil.getWifiLevelRes(ap.signal);
				wifi_signl_iv.setBackgroundResource(bgRes);
			}
		}
		if (isWifiLock) {
			wifi_lock_iv.setVisibility(View.VISIBLE);
		} else {
			wifi_lock_iv.setVisibility(View.GONE);
		}
	}

	private void toggleWifiShowpsd() {
		if (wifi_flag_showpsd) {
			wifi_new_pwd_et.setCompoundDrawables(wifi_new_pwd_et.getCompoundDrawables()[0], wifi_new_pwd_et.getCompoundDrawables()[1],
					showpsdOn, wifi_new_pwd_et.getCompoundDrawables()[3]);
			wifi_new_pwd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			wifi_new_pwd_et.setCompoundDrawables(wifi_new_pwd_et.getCompoundDrawables()[0], wifi_new_pwd_et.getCompoundDrawables()[1],
					showpsdOff, wifi_new_pwd_et.getCompoundDrawables()[3]);
			wifi_new_pwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		wifi_new_pwd_et.setSelection(wifi_new_pwd_et.getText().length());
	}

	
	/**
	 * Showing plays the scale animation; the flag is kept in step either way.
	 */
	private void showOtherPanel(boolean isShow) {
		if (isShow) {
			live_other_panel_rl.setVisibility(View.VISIBLE);
			myAnimation_Scale = AnimationUtils.loadAnimation(this,
					R.anim.scaleanimation);
			live_other_panel_rl.startAnimation(myAnimation_Scale);
		} else {
			live_other_panel_rl.setVisibility(View.GONE);
		}
		isShowOtherPanel = isShow;
	}

	/**
	 * Clears the album data and rescans on a background thread; getAllImages posts to photoHandle,
	 * which fills the adapter on the UI thread.
	 */
	private void scannerPhoto() {
		mImageInfos.clear();
		if(chiledList!=null)
			chiledList.clear();
		mGroupImageMap.clear();
		/**
		 * 开启线程加载本地图片
		 */
		AsyncTask<Void, Void, Void> loadTask = new AsyncTask<Void, Void, Void>() {
			// The loading dialog is created but not shown.
			LoadingDialog dialog = null;

			@Override
			protected void onPreExecute() {
				dialog = new LoadingDialog(LiveViewIpcActivity.this);
				dialog.setCancelable(true);
			}

			@Override
			protected Void doInBackground(Void... params) {
					// 扫描图片
				getAllImages();
				// Sorted newest first by ImageInfoComparator after scanning.
				Collections.sort(mImageInfos, new ImageInfoComparator());
			return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// 传递图片信息到适配器
 				mDataImageListYilianAdapter.notifyDataSetChanged();
			}
		};
		loadTask.execute();
	
	}

		/**
		 * Timeline time captured when the timeline is bound; data listeners scroll back to it
		 * after a date change.
		 */
		private int currenTime;

		private ImageView date_select_next_v;

		private LinearLayout date_select_next_v_ll;

	    private ImageView date_select_pre_v;

		private LinearLayout date_select_pre_v_ll;

		int day;

		int hour;

	    private boolean isPlayend;

	    private  TextView live_time_tv;

		/**
		 * Cached timeline data, so reopening the timeline redraws without a new request.
		 */
		protected BitMapTimeData mNoteInfoAlarmData;

		protected BitMapTimeData mNoteInfoData;

		private PopupWindow mPopupWindowDialog;

		int min;

		int month;

	    private ImageView playback_date_screen_img;

		private ImageView playback_return_live_img;

	 	View popupView;

	    private int timeUnit;

		private WheelDatePicker wheelMain;

		int year;

		/**
		 * isSrollToCurrentTime asks the next data arrival to scroll to currenTime; isChangeingDate
		 * marks a date change in progress. Both are cleared when a position is played.
		 */
		private boolean isSrollToCurrentTime;

		private boolean isChangeingDate;

	    /**
	     * Both codes refresh the adapter from mGroupImageMap and show the "no photo" tip when it
	     * is empty.
	     */
	    private  Handler photoHandle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 1: 扫描完成；1111: 设备目录不存在
				mDataImageListYilianAdapter.addAllImg(mGroupImageMap);
				findViewById(R.id.live_ablum_no_photo_tip_txt).setVisibility(mGroupImageMap.size() == 0 ? View.VISIBLE : View.GONE);
			}
		};

		/**
		 * Serial for seek requests, incremented on every seek.
		 */
		private int bReqSerial;

	    /**
	     * countback keeps the last pause or resume threshold in pauseCount and counts consecutive
	     * qualifying readings in dirCount.
	     */
	    int pauseCount;

	    int dirCount;

	/**
	 * Binds the playback timeline and its controls and requests the day's record map if none is
	 * cached. Return-to-live, previous and next day, and the date picker all stop the current
	 * stream and audio before requesting new data.
	 */
	private void initHorizontalScrollView() {
		myHorizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.myHorizontalScrollView);
		currenTime=myHorizontalScrollView.getCurrentTime();
		myHorizontalScrollView.setTimeLinePlayCallBackInterface(this);
		
		timeUnit=myHorizontalScrollView.timeUnitConfig.getTimeUnit();
		ChannelManagement.getInstance().setgetCountBack(this);
		ChannelManagement.getInstance().setShouldClearBufferBack(this);
		myHorizontalScrollView
				.setRollBackToCurrentTimeCallbackInterface(this);
		TimeLineDataManager.getInstance().setTimeLineDataListener(new TimeLineDataListener() {
			
			@Override
			public void onNoData(final boolean fullSpace) {
				LiveViewIpcActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (mProgressBar != null) {
							mProgressBar.dismiss();
						}
					}
				});
			}
			
			@Override
			public void onDataReceived(BitMapTimeData result, boolean isBusy) {
				// 这是数据接收监听
				
				if (myHorizontalScrollView != null
						&& result != null
						&& result.mDevUid
								.equals(mDevUID)) {
					// Event 2, 0 or any value whose low byte is 0xFF (such as 0x1FF) is record
					// data; 13 is alarm data drawn separately.
					if(result.event==2){
						myHorizontalScrollView.setNoteInfoData(result);
						mNoteInfoData=result;
					}else if(result.event==13){//报警
						myHorizontalScrollView.setNoteInfoAlarmData(result);
						mNoteInfoAlarmData=result;
					}else if(result.event==0){
						myHorizontalScrollView.setNoteInfoData(result);
						mNoteInfoData=result;
					}else if((result.event&0xFF)==0XFF){
						myHorizontalScrollView.setNoteInfoData(result);
						mNoteInfoData=result;
					}
					
					if (!isHorizontal) {
						LiveViewIpcActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// After a date change the timeline scrolls back to currenTime
								// unless the user is touching it or the device is busy.
								if(isSrollToCurrentTime&&myHorizontalScrollView!=null&&!myHorizontalScrollView.isTouched){
									if(!myHorizontalScrollView.isDeviceBusy){
										myHorizontalScrollView.scrollToTime(currenTime);
									}
								}
								findViewById(R.id.timelineView).setVisibility(View.VISIBLE);
							}
						});
					}
				}
			}
		});
		rockbacktoLive_photo = (TextView) findViewById(R.id.rockbacktoLive_photo);
		playback_return_live_img = (ImageView) findViewById(R.id.playback_return_live_img);

		playback_type_img = (ImageView) findViewById(R.id.playback_type_img);
		
				// P2P versions below 3 hide the record filter button; the filter is not supported.
				if(mDevice.getP2pVersion()<3){
					playback_type_img.setVisibility(View.INVISIBLE);
				}
				
				if(playback_type_img != null&&mDevice.getP2pVersion()>2) {
					playback_type_img.setVisibility(View.VISIBLE);
					
				}
			
				if(playback_type_img != null) {
					playback_type_img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showRecordFilterDialo();
						}
					});
				}
				
				if(playback_return_live_img != null) {
					playback_return_live_img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 返回播放实时音视频
							ChannelManagement.getInstance().StopAllPPPPLivestream(mDevUID);
							StopAudio();
							StopTalk();
							StartisIFrame=false;
							mDevice.isHaveIframe=false;
							// Live is restarted at the current resolution, and countback is
							// detached because playback flow control no longer applies.
							ChannelManagement.getInstance().StartPPPPLivestream(mDevUID, streamType);
							ChannelManagement.getInstance().setgetCountBack(null);
							if(AudioBuffer!=null){
								AudioBuffer.clearAll();
							}
							if(myHorizontalScrollView!=null){
								myHorizontalScrollView.resetToToday();
								myHorizontalScrollView.getCurrentTime();
							}
							getTimeLineBitmap();
						}
					});
				}
	// 时间轴倒退
		date_select_pre_v = (ImageView) findViewById(R.id.date_select_pre_v);
		date_select_next_v = (ImageView) findViewById(R.id.date_select_next_v);
		 date_select_pre_v_ll = (LinearLayout) findViewById(R.id.date_select_pre_v_ll);
		 date_select_next_v_ll = (LinearLayout) findViewById(R.id.date_select_next_v_ll);

		if (date_select_pre_v_ll != null) {
			date_select_pre_v_ll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isSrollToCurrentTime=true;
					isChangeingDate=true;
					StartisIFrame=false;
					ChannelManagement.getInstance().StopAllPPPPLivestream(
					mDevUID);
					StopAudio();
					StopTalk();
					myHorizontalScrollView
					.setCurrentDay(myHorizontalScrollView
											.getCurrentDay() - 1);
					// A year below 10 is treated as unset and replaced by today.
					if(myHorizontalScrollView.getCurrentYear()<10){
						myHorizontalScrollView.resetToToday();
					}
					getTimeLineBitmap();
				}
			});
		}

		// 时间轴前进
		if (date_select_next_v_ll != null) {
			date_select_next_v_ll
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							isSrollToCurrentTime = true;
							isChangeingDate = true;
							StartisIFrame=false;
							ChannelManagement.getInstance()
									.StopAllPPPPLivestream(mDevUID);
							StopAudio();
							StopTalk();
							myHorizontalScrollView
							.setCurrentDay(myHorizontalScrollView.getCurrentDay() + 1);
							getTimeLineBitmap();
						}
					});
		}

		live_time_tv = (TextView) findViewById(R.id.live_time_tv);

		playback_date_screen_img = (ImageView) findViewById(R.id.playback_date_screen_img);
		if (playback_date_screen_img != null) {
			playback_date_screen_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                  
					LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                     popupView = mLayoutInflater.inflate(R.layout.timeline_choose_dialog, null);
                     
                	setPopupWindowDialog();
                	 ScreenInfo screenInfo = new ScreenInfo(LiveViewIpcActivity.this);
				    wheelMain = new WheelDatePicker(popupView,0);
				    wheelMain.offset=screenInfo.getHeight();
				    Calendar mCalendar=Calendar.getInstance();
				    // Timeline times are seconds, so they are multiplied by 1000 for Calendar.
				    mCalendar.setTimeInMillis(myHorizontalScrollView.getToadyStartTime()*1000L);
				    year=  mCalendar.get(Calendar.YEAR);
					 month= mCalendar.get(Calendar.MONTH);
					 day= mCalendar.get(Calendar.DAY_OF_MONTH);
					 hour= mCalendar.get(Calendar.HOUR_OF_DAY);
					 min= mCalendar.get(Calendar.MINUTE);
					 wheelMain.initDate(year, month, day, hour, min);
					if(mPopupWindowDialog != null) {
						mPopupWindowDialog.showAtLocation(findViewById(R.id.rlmonitor),
								Gravity.CENTER, 0, 0);
					} 
					if(myHorizontalScrollView.getCurrentYear()<10){
						myHorizontalScrollView.resetToToday();
					}
					bottomBtn();
				}
			});
		}

		if(mNoteInfoData==null) {
			getTimeLineBitmap();
		}
			
		if(mDevice.getP2pVersion()<3){
			bPlayType=0;
		}
		
		myHorizontalScrollView.setCurrentShowEventType(bPlayType);
		
		if(mNoteInfoData!=null){
			myHorizontalScrollView.setNoteInfoData(mNoteInfoData);
		}
		
		if(mNoteInfoAlarmData!=null){
			myHorizontalScrollView.setNoteInfoAlarmData(mNoteInfoAlarmData);
		}
		
		// A day chosen in the date picker (day not 0) is restored on the timeline.
		if(day!=0){
			myHorizontalScrollView.setCurrentDay(day);
			myHorizontalScrollView.setCurrentMonth(month);
			myHorizontalScrollView.setCurrentYear(year);
			myHorizontalScrollView.invalidate();
			if(live_time_tv != null) {
				live_time_tv.setText(""+DateUtils.getLocalTime(myHorizontalScrollView.getToadyStartTime()*1000L));
			}
		}
	}

	
	/**
	 * Requests the record map for the day shown, between its start and end in seconds; the event
	 * filter is sent only for P2P version above 2, otherwise 0.
	 */
	private void getTimeLineBitmap() {
		Calendar mCalendar = Calendar.getInstance(TimeZone
				.getTimeZone("gmt"));// 取当前时间
		
		if(myHorizontalScrollView.getCurrentYear()<10){
			myHorizontalScrollView.resetToToday();
		}
		
		int startTime=myHorizontalScrollView.getToadyStartTime();
		
		int endTime=myHorizontalScrollView.getToadyEndTime();

		if(live_time_tv != null) {
			live_time_tv.setText(""+DateUtils.getLocalTime(endTime*1000L));
		}
		
		LogHelper.d("new Date().getTime()="+new Date().toString()+"      "+startTime+"       "+"startTime:"+DateUtils.getStringTime(startTime*1000L)+"    endTime:"+DateUtils.getStringTime(endTime*1000L)+"   endTime:"+endTime);
		
		if(mDevice.getP2pVersion()>2){
			ChannelManagement.getInstance().userIPCRecordBitmap(mDevice.UID,startTime,endTime,bPlayType);
		}else{
			ChannelManagement.getInstance().userIPCRecordBitmap(mDevice.UID,startTime,endTime,(byte)0);
		}

	}

	@Override
	public void RollBackToCurrentTimecallback(int currentPlayTime) {
	}

	/**
	 * A playTime below 0 is ignored. Otherwise it seeks to playTime with the next serial (the
	 * first seek uses 0), starts playback audio, scrolls the timeline 100 ms later unless the
	 * device is busy, and shows the progress bar until a new key frame is drawn.
	 */
	@Override
	public void TimeLinePlayStatecallback(final int playTime) {
     if(playTime>=0){
		 ChannelManagement.getInstance().SeekBitMapPlayBack(mDevUID, playTime, 0, bReqSerial++,bPlayType);

			StartPlaybackAudio();
		if(AudioBuffer!=null){
			AudioBuffer.clearAll();
		}

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!myHorizontalScrollView.isDeviceBusy){
					int seekTimeLine=playTime-myHorizontalScrollView.getToadyStartTime();
					ChannelManagement.getInstance().setgetCountBack(LiveViewIpcActivity.this);
					myHorizontalScrollView.scrollToTime(seekTimeLine);
					rockbacktoLive_photo.setText(""+DateUtils.utc_SecToTime(playTime));
				}else{
					Log.e("error", "设备正在操作！！！！！！！！！！");
				}
			}
		}, 100);
		 
		 runOnUiThread(new Runnable() {
			 @Override
			 public void run() {
				 if(rockbacktoLive_photo!=null) {
					 rockbacktoLive_photo.setText(""+DateUtils.utc_SecToTime(playTime));
					 rockbacktoLive_photo.setVisibility(View.VISIBLE);
				 }


						if (mProgressBar != null) {
							mProgressBar.show();
						}

				isChangeingDate=false;
				isSrollToCurrentTime=false;
			 }
		 });
		 StartisIFrame = false;

	 }

	}

	/**
	 * Resumes playback after countback paused it.
	 */
	private void setResumePlay() {
		LogHelper.i("onTouch", "button_say.StartAudio setResumePlay");
		ChannelManagement.getInstance().PauseBitMapResumePlayBack(mDevUID,bPlayType);
	}

	private void setPausePlay() {
		LogHelper.i("onTouch", "button_say.StartAudio setPausePlay");
		ChannelManagement.getInstance().PauseBitMapPlayPlayBack(mDevUID,bPlayType);
	}

	
	/**
	 * Playback flow control with hysteresis: eleven readings above 300 and above pauseCount pause
	 * playback and store that reading, and eleven below 150 and below pauseCount resume it.
	 * Starting at 0, eleven readings of 400 pause and set pauseCount to 400; eleven readings of
	 * 100 then resume.
	 */
	@Override
	public void countback(final int timeStamp) {
		if(timeStamp>300){
			if(timeStamp>pauseCount){
				dirCount++;
				if(dirCount>10){
					pauseCount=timeStamp;
					dirCount=0;
					if(!isPlayend)
					setPausePlay();
				}
			}
		}else if(timeStamp<150){
			if(timeStamp<pauseCount){
				dirCount++;
				if(dirCount>10){
					pauseCount=timeStamp;
					dirCount=0;
					if(!isPlayend){
						setResumePlay();
					}
				}
			}
		}
	}

	/**
	 * Unlike StartAudio, a new AudioBuffer is created and only the audio thread is started,
	 * without the live audio command.
	 */
	protected void StartPlaybackAudio() {
		LogHelper.i("onTouch", "button_say.StartAudio");
			synchronized (this) {
					AudioBuffer = com.elneren.echo.AudioBuffer.create();
					audioPlayer = AudioEchoManager.getInstance(AudioBuffer, this ,this );
					StartEcho();
					AudioBuffer.clearAll();
					audioPlayer.startPlay();
				autoSetAudioVolumn();
					ChannelManagement.getInstance().PPPPStartAudio_Thread(
							mDevUID);
			}
			IsmVoiceComeFromDev = true;
			live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_img);
			IsmVoiceComeFromDev = true;
	}

	/**
	 * Empties queued audio, for example after a seek.
	 */
	public void shouldClearBuffer() {
		LogHelper.i("AudioBuffer", "shouldClearBuffer.AudioBuffer.ClearAll");
		if(AudioBuffer!=null){
			AudioBuffer.clearAll();
		}
	}

	/**
	 * Passes the playback time tick to the camera object.
	 */
	@Override
	public void PlayDataTime(long timeTick) {
		LogHelper.i("AudioBuffer", "shouldClearBuffer.AudioBuffer timetick="+timeTick);
		MyCamera camera = ChannelManagement.getInstance().getexistCamera(mDevUID);
		if(camera!=null){
			camera.setTimeTick(timeTick);
		}
	}

	@Override
	public void TimeLinePlayRockTimecallback(final int rockTime) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				rockbacktoLive_photo.setText(""+DateUtils.secToTimePB(rockTime));
			}
		});
	}

	// 按修改时间从新到旧排序，空项排在最后
	private class ImageTimeComparator implements Comparator {
		@Override
		public int compare(Object o, Object o1) {
			return compareByTime((ImageInfo) o, (ImageInfo) o1);
		}

		/**
		 * Same order as ImageInfoComparator: newer first, info1 null gives -1, and info null with
		 * info1 present gives 1.
		 */
		public int compareByTime(ImageInfo info, ImageInfo info1) {
			int result = -1;
			if (info1 != null) {
				if (info == null) {
					result = 1;
				} else if (info1.lastModifed - info.lastModifed >= 0L) {
					result = info1.lastModifed - info.lastModifed > 0L ? 1 : 0;
				}
			}
			return result;
		}
	}

	
	// 读取设备截图和录像文件并按日期分组
	private void getAllImages()
	{
		// Runs on the AsyncTask thread. A missing device folder posts 1111, a scan posts 1; an
		// unusable SD card posts nothing, so the adapter is not refreshed.
		File dir = new File(CalvaNixApplication.calvaNixDir + mDevice.UID+"/");
		if(getHelper().isSDCardValid())
		{
			Log.i("IOTCamera", "getAllImages:00000000");
			Log.i("IOTCamera", "getAllImages:11211221111>>>"+dir.getAbsolutePath());
			if(!dir.exists())
			{
				photoHandle.sendEmptyMessage(1111);
				Log.i("IOTCamera", "getAllImages:222>>>"+dir.getAbsolutePath());
			}else{
				getDeviceImages(dir);
				photoHandle.sendEmptyMessage(1);
			}
		}
	}

	
	
	/**
	 * Collects pictures and videos for this device (NVR hosts use a sub-folder per channel) and
	 * groups them by day in mGroupImageMap.
	 */
	private void getDeviceImages(File dir)
	{
		File chlFile;
		if(mDevice.isNvrHost)
		{
			chlFile = new File(dir.getAbsolutePath()+"/"+mDevice.getiChannel());
		}else
		{
			chlFile = new File(dir.getAbsolutePath()+"/");
		}
		
		if(!chlFile.exists())
		{
			return;
		}
		File[] files = chlFile.listFiles();
		
		ImageInfo pInfo;
		for(File file : files)
		{
			if(file.isDirectory() || !file.isFile())
			{
				continue;
			}
			
			// Matching uses "contains" on the upper-cased name, so any file with .JPG or .MP4
			// anywhere in its name is kept.
			if(!file.getName().toUpperCase().contains(".JPG") && !file.getName().toUpperCase().contains(".MP4"))
			{
				continue;
			}
			
			Log.v("getDeviceImages", "file.getTotalSpace() ="+file.getTotalSpace());
			if(file.getName().toUpperCase().contains(".MP4"))
			{
				// MP4 files under 25600 bytes (25 KiB) are deleted from storage and skipped.
				if(file.length()<25600)
				{
					file.delete();
					continue;
				}
			}
			
			pInfo = new ImageInfo();
			pInfo.name = file.getName();
			pInfo.path = file.getAbsolutePath();
			pInfo.uri = "file://"+file.getAbsolutePath();
			pInfo.lastModifed = file.lastModified();
			pInfo.device = mDevice;
			if(pInfo.path.toUpperCase().contains(".MP4"))
			{
				pInfo.isRecodeImage=true;
			}else
			{
				pInfo.isRecodeImage=false;
			}
			 
			mImageInfos.add(pInfo);
			// The key is the first 10 characters, the "yyyy-MM-dd" part of the formatted
			// modification time.
			String groudID =  DateUtils.getStringTime(pInfo.lastModifed,"yyyy-MM-dd  HH-mm-ss").substring(0,10);
			
			if(!mGroupImageMap.containsKey(groudID))
			{
				chiledList = new ArrayList<ImageInfo>();
				chiledList.add(pInfo);
				mGroupImageMap.put(groudID, chiledList);
			}else {
				mGroupImageMap.get(groudID).add(pInfo);
			}
		}
	}

    private Dialog mSettingChangeRecordFilterDialog;

    private Button determine;

    private Button cacel;

    private Dialog mUpdateProgressDialog;

    private ProgressBar configure_pb;

    private TextView configure_tv;

    private String firmWareVersionName;

    private int QR_WIDTH;

    private int QR_HEIGHT;

    /**
     * Sends the current network settings with the DHCP flag inverted; the answer arrives through
     * onIpEnabled and handler 1234.
     */
    private void setAutoGetIp() {
        if (mProgressBar != null) {
            mProgressBar.show();
        }

        DevIpInfo info = new DevIpInfo(mDevice.getDii());
        info.fgDhcp = !isAutoGetIp;

        ChannelManagement.getInstance().setNetWorkInfo(mDevice.UID, info);
    }

    private void setAuto_get_net_enable(boolean isEnable) {
        if (!isHorizontal) {
            if (isEnable) {
                auto_get_net_iv.setImageResource(R.drawable.setting_switch_on);
            } else {
                auto_get_net_iv.setImageResource(R.drawable.setting_switch_off);
            }
        }

    }

    /**
     * Edits one address field: type 0 IP, 1 subnet mask, 2 gateway, 3 DNS. OK sends only when
     * IPInputView returns a non-null address.
     */
    private void showIpDialo(final int type) {
        mSettingChangeIpAlertDialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater inflater = mSettingChangeIpAlertDialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.item_ip_change, null);
        // The title, input and buttons are looked up in the inflated layout.
        mSettingChangeIpAlertDialog.setContentView(view);

        TextView tv_title = (TextView) view.findViewById(R.id.setting_title_tv);
        final IPInputView ipInput = (IPInputView) view.findViewById(R.id.input_net_et);


        TextView cancel = (TextView) view.findViewById(R.id.name_change_cancel);
        TextView ok = (TextView) view.findViewById(R.id.name_change_ok);

        switch (type) {
            case 0:
                tv_title.setText(getString(R.string.setting_tx) + "(" + getString(R.string.txtipaddress) + ")");
                break;
            case 1:
                tv_title.setText(getString(R.string.setting_tx) + "(" + getString(R.string.txtsubnetmask) + ")");
                break;
            case 2:
                tv_title.setText(getString(R.string.setting_tx) + "(" + getString(R.string.txtgateway) + ")");
                break;
            case 3:
                tv_title.setText(getString(R.string.setting_tx) + "(" + getString(R.string.txtdns) + ")");
                break;
            default:
                break;
        }
        ipInput.setData(mDevice.getDii(), type);

        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (ipInput.getAddressInfo(LiveViewIpcActivity.this) != null) {
                    setNetWorkInfo(type, ipInput.getAddressInfo(LiveViewIpcActivity.this));
                    mSettingChangeIpAlertDialog.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                mSettingChangeIpAlertDialog.dismiss();
            }
        });
        mSettingChangeIpAlertDialog.show();
    }

    /**
     * Copies the current settings and replaces the four parts of the chosen field, e.g. type 2
     * with {a, b, c, d} sets gateway1 to gateway4.
     */
    private void setNetWorkInfo(int type, int[] addr) {
        mProgressBar.show();
        DevIpInfo info = new DevIpInfo(mDevice.getDii());
        switch (type) {
            case 0:
                info.ipAddress1 = addr[0];
                info.ipAddress2 = addr[1];
                info.ipAddress3 = addr[2];
                info.ipAddress4 = addr[3];
                break;
            case 1:
                info.subNetMask1 = addr[0];
                info.subNetMask2 = addr[1];
                info.subNetMask3 = addr[2];
                info.subNetMask4 = addr[3];
                break;
            case 2:
                info.gateway1 = addr[0];
                info.gateway2 = addr[1];
                info.gateway3 = addr[2];
                info.gateway4 = addr[3];
                break;
            case 3:
                info.dns1 = addr[0];
                info.dns2 = addr[1];
                info.dns3 = addr[2];
                info.dns4 = addr[3];
                break;

            default:
                break;
        }

        ChannelManagement.getInstance().setNetWorkInfo(mDevice.UID, info);
    }

    private float progressValue;

    /**
     * Closes the progress dialog and reports upgrade success or failure; isUpdateing is cleared
     * when the user confirms.
     */
    private void showUpdatedResult(boolean tag) {
        if (mUpdateProgressDialog != null) {
            mUpdateProgressDialog.dismiss();
        }
        String resultString = getString(R.string.update_firmware_tip5);
        String message = getString(R.string.update_firmware_tip7) + mDevice.nickName + getString(R.string.update_firmware_tip8) + firmWareVersionName;
        Dialog dialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater inflater = dialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_addscenario_commit_, null);
        dialog.setContentView(view);

        TextView titleTv = (TextView) view.findViewById(R.id.sys_title_tv);
        TextView messageTv = (TextView) view.findViewById(R.id.sys_show_tv);
        if (!tag) {
            resultString = getString(R.string.update_firmware_tip6);
            titleTv.setTextColor(getResources().getColor(R.color.red));
            message = getString(R.string.update_firmware_tip7) + mDevice.nickName + getString(R.string.update_firmware_tip9);
        }
        titleTv.setText(resultString);
        messageTv.setText(message);
        messageTv.setSingleLine(false);
        messageTv.setGravity(Gravity.NO_GRAVITY);
        view.findViewById(R.id.separator).setVisibility(View.GONE);
        view.findViewById(R.id.name_change_cancel).setVisibility(View.GONE);
        TextView okTv = (TextView) view.findViewById(R.id.name_change_ok);
        okTv.setText(getString(R.string.ok));
        okTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                isUpdateing = false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Starts the simulated progress: 0 of a maximum of 125, advanced by checkHandler 104 every 2 s
     * until the real result arrives.
     */
    private void showUpdateProgressDialog() {
        progressValue = 0;
        mUpdateProgressDialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater inflater = mUpdateProgressDialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_progress_value, null);
        mUpdateProgressDialog.setContentView(view);

        configure_pb = (ProgressBar) view.findViewById(R.id.configure_pb);
        configure_tv = (TextView) view.findViewById(R.id.configure_tv);
        configure_pb.setMax(125);
        configure_tv.setText("0%");

        mUpdateProgressDialog.setCanceledOnTouchOutside(false);
        mUpdateProgressDialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                isUpdateing = false;
            }
        });
        mUpdateProgressDialog.show();
        checkHandler.sendEmptyMessageDelayed(104, 2000);
    }

    /**
     * Asks to upgrade to firmWareVersionName. OK sends the upgrade flags, starts the result poll
     * after 30 s and shows the progress dialog.
     */
    private void showUpdateDialo(UpdateType type) {
        mProgressBar.dismiss();

        firmWareVersionName = type.getIpcupgVer();
        Dialog disConnectpromptDialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
        disConnectpromptDialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = disConnectpromptDialog.getLayoutInflater();
        View disConnectpromptView = inflater.inflate(R.layout.dialog_update_netgate, null);
        disConnectpromptDialog.setContentView(disConnectpromptView);
        TextView showTv = (TextView) disConnectpromptView.findViewById(R.id.sys_show_tv);

        showTv.setText(getText(R.string.update_firmware_tip1) + mDevice.nickName + getText(R.string.update_firmware_tip2) + firmWareVersionName);

        TextView Cancel = (TextView) disConnectpromptView.findViewById(R.id.name_change_cancel);
        TextView OK = (TextView) disConnectpromptView.findViewById(R.id.name_change_ok);
        OK.setText(getString(R.string.ok));
        OK.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // With the fixed tests bFlag ends as 0x20, so tag is {0x20, 0, 0, 0, 0, 0, 0, 0}
                // and the request is sent.
                byte bFlag = 0;
                if (true) {
                    bFlag |= 0x00;
                }
                if (false) {
                    bFlag |= 0x01;
                }
                if (false) {
                    bFlag |= 0x02;
                }
                if (false) {
                    bFlag |= 0x04;
                }
                if (true) {
                    bFlag |= 0x20;
                }
                if (false) {
                    bFlag |= 0x08;
                }
                byte[] tag = new byte[8];
                tag[0] = bFlag;
                if (bFlag == 0) {
                    showToast(getText(R.string.please_select_update_files).toString());
                } else { // 发送升级指令
                    ChannelManagement.getInstance().sendUpdatefileinfo(mDevice.UID, tag);
                    checkHandler.sendEmptyMessageDelayed(100, 30 * 1000);
                    disConnectpromptDialog.dismiss();
                    showUpdateProgressDialog();
                }
            }
        });

        Cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                isUpdateing = false;
                disConnectpromptDialog.dismiss();
            }
        });

        disConnectpromptDialog.show();
    }

    /**
     * Encodes qrString as a UTF-8 QR code, crops it to the enclosing rectangle of set modules
     * (removing the quiet zone) and paints set modules black and others white into an ARGB bitmap.
     * A null or empty string hides the image.
     */
    public void createQRImage(String qrString, ImageView qr_image_view) {
        try {
            if (qrString == null || "".equals(qrString) || qrString.length() < 1) {
                qr_image_view.setVisibility(View.GONE);
                return;
            }

            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 生成二维矩阵,编码时指定大小
            BitMatrix matrix = new QRCodeWriter().encode(qrString,
                    BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);

            int[] rec = matrix.getEnclosingRectangle();
            // Width and height are the rectangle's size plus one.
            int resWidth = rec[2] + 1;
            int resHeight = rec[3] + 1;

            BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
            resMatrix.clear();
            for (int i = 0; i < resWidth; i++) {
                for (int j = 0; j < resHeight; j++) {
                    if (matrix.get(i + rec[0], j + rec[1])) {
                        resMatrix.set(i, j);
                    }
                }
            }

            int resWidth2 = resMatrix.getWidth();
            int resHeight2 = resMatrix.getHeight();
            int[] pixels = new int[resWidth2 * resHeight2];
            // 逐个像素生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < resWidth2; y++) {
                for (int x = 0; x < resHeight2; x++) {
                    if (resMatrix.get(x, y)) {
                        pixels[y * resWidth2 + x] = 0xff000000;
                    } else {
                        pixels[y * resWidth2 + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(resWidth2, resHeight2,
                    Bitmap.Config.ARGB_8888);

            bitmap.setPixels(pixels, 0, resWidth2, 0, 0, resWidth2, resHeight2);

            qr_image_view.setImageBitmap(bitmap);
            qr_image_view.setVisibility(View.VISIBLE);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Full-width popup for the date picker with a semi-transparent dark background.
     */
    protected void setPopupWindowDialog() {
        determine = ((Button) this.popupView.findViewById(R.id.textview_dialog_album));
        cacel = (Button) this.popupView.findViewById(R.id.textview_dialog_cancel);
        this.mPopupWindowDialog = new PopupWindow(this.popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.mPopupWindowDialog.setFocusable(true);
        this.mPopupWindowDialog.update();
        this.mPopupWindowDialog.setBackgroundDrawable(new ColorDrawable(0x66000000));
        this.mPopupWindowDialog.setOutsideTouchable(true);
    }

    /**
     * OK applies the picked date: the stream and audio stop, the timeline moves to the day (month
     * converted to 1-based) and the record map for it is requested.
     */
    protected void bottomBtn() {
        determine.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View arg0) {
                isChangeingDate = true;
                isSrollToCurrentTime = true;
                StartisIFrame = false;//加载关键帧
                ChannelManagement.getInstance().StopAllPPPPLivestream(mDevUID);
                StopAudio();
                StopTalk();
                long millisecond = DateUtils.getLongTime("yyyy-MM-dd HH:mm", wheelMain.getTime());

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(millisecond);
                year = calendar.get(calendar.YEAR);
                month = calendar.get(calendar.MONTH) + 1;
                day = calendar.get(calendar.DAY_OF_MONTH);
                if (myHorizontalScrollView.getCurrentYear() < 10) {
                    myHorizontalScrollView.initCurrentDate();
                }
                myHorizontalScrollView.setCurrentDay(day);
                myHorizontalScrollView.setCurrentMonth(month);
                myHorizontalScrollView.setCurrentYear(year);
                myHorizontalScrollView.invalidate();
                if (live_time_tv != null) {
                    live_time_tv.setText(DateUtils.getLocalTime(millisecond) + "");
                }
                if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
                    mPopupWindowDialog.dismiss();
                }
                getTimeLineBitmap();
            }
        });

        cacel.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View arg0) {
                if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
                    mPopupWindowDialog.dismiss();
                }
            }
        });
    }

    private boolean isLiving;

    private void setLive(boolean islive) {
        this.isLiving = islive;
    }

    /**
     * Sets media volume to maximum; FX_KEY_CLICK is 0, so no flags are passed.
     */
    public void autoSetAudioVolumn() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 1,
                AudioManager.FX_KEY_CLICK);
    }

    // 方形图片裁剪成圆形图片
    private Bitmap createCircleImage(Bitmap source) {
        // Draws a white circle of radius width / 2 at the centre, then the source with SRC_IN,
        // which keeps the source only inside the circle; a 200x200 image becomes a circle of
        // radius 100.
        final int height = source.getHeight();
        Paint paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setAntiAlias(true);
        // 创建一个指定的bitmap对象
        Bitmap target = Bitmap.createBitmap(source.getWidth(), height,
                Bitmap.Config.ARGB_8888);

        // 得到画布
        Canvas canvas = new Canvas(target);
        canvas.drawCircle(source.getWidth() / 2, height / 2,
                source.getWidth() / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 只在圆形区域内画上原图
        canvas.drawBitmap(source, 0, 0, paint);
        return target;
    }


    /**
     * Chooses the record type shown on the timeline (-1 all, 2 all-day, 13 alarm) and requests the
     * map again.
     */
    private void showRecordFilterDialo() {
        mSettingChangeRecordFilterDialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater inflater = mSettingChangeRecordFilterDialog.getLayoutInflater();
        View view;
        if (CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
            view = inflater.inflate(R.layout.item_live_play_setting_choose, null);
            view.setMinimumWidth(420);
        } else
            view = inflater.inflate(R.layout.item_ipc_setting_choose, null);
        mSettingChangeRecordFilterDialog.setContentView(view);

        TextView tv_title = (TextView) view.findViewById(R.id.setting_title_tv);
        TextView option01 = (TextView) view.findViewById(R.id.options01_tv);
        TextView option02 = (TextView) view.findViewById(R.id.options02_tv);
        TextView option03 = (TextView) view.findViewById(R.id.options03_tv);

        tv_title.setText(getString(R.string.txtRecordfilterSetting));

        option01.setText(getString(R.string.evttype_all));
        option01.setVisibility(View.VISIBLE);
        option02.setText(getString(R.string.all_day_record));
        option02.setVisibility(View.VISIBLE);
        option03.setText(getString(R.string.alarm_record));
        option03.setVisibility(View.VISIBLE);
        if (bPlayType == (byte) -1) {
            option01.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (bPlayType == (byte) 2) {
            option02.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (bPlayType == (byte) 13) {
            option03.setTextColor(getResources().getColor(R.color.blue_light));
        }

        option01.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                bPlayType = (byte) -1;
                mSettingChangeRecordFilterDialog.dismiss();
                myHorizontalScrollView.setCurrentShowEventType(bPlayType);
                getTimeLineBitmap();
            }
        });
        option02.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                bPlayType = (byte) 2;
                mSettingChangeRecordFilterDialog.dismiss();
                myHorizontalScrollView.setCurrentShowEventType(bPlayType);
                getTimeLineBitmap();
            }
        });
        option03.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                bPlayType = (byte) 13;
                mSettingChangeRecordFilterDialog.dismiss();
                myHorizontalScrollView.setCurrentShowEventType(bPlayType);
                getTimeLineBitmap();
            }
        });
        mSettingChangeRecordFilterDialog.show();
    }

    /**
     * Eyedot builds (suffix "25") use white text for the album tip and weekday labels.
     */
    private void setEyedotUI() {
        if (CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
            TextView tv = (TextView) findViewById(R.id.live_ablum_no_photo_tip_txt);
            tv.setTextColor(Color.WHITE);
            if (mDataImageListYilianAdapter != null) {
                mDataImageListYilianAdapter.setWeekDayTextColor(Color.WHITE);
            }
        }

    }

	private SquareLayout glview_squareLayout;

	/**
	 * stopCheck ends the check threads; t1 marks the start of their 60 s window; changeStatus is
	 * set once a Wi-Fi change is seen.
	 */
	boolean stopCheck;

	private long t1;

	private boolean changeStatus;

	/**
	 * isClickFullScreenButton is set by the full-screen button until onSensorChanged reacts;
	 * isSennor then lets it post one hand-back message.
	 */
	private boolean isClickFullScreenButton;

	private boolean isSennor;

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Converts the accelerometer reading to a screen angle from 0 to 359. After a full-screen tap,
	 * a reading whose orientation differs from the requested layout sets isSennor, and messages
	 * 10001 then return rotation to the sensor.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		int tempOrientation = 0;
		float x = -event.values[0];
		float y = -event.values[1];
		float z = -event.values[2];
		float magnitude = x * x + y * y;
		// The angle is computed only when the phone is tilted enough, where x and y outweigh half
		// of z; a flat phone keeps 0, which counts as portrait.
		if (4 * magnitude >= z * z) {
			float oneEightyOverPi = 57.29577957855f;
			// oneEightyOverPi is 180 / pi. Upright portrait gives y = -9.8 and x = 0, so
			// atan2(9.8, 0) is 90 degrees and the orientation 0; landscape with x = -9.8 gives 180
			// degrees, so -90, wrapped to 270.
			float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
			int orientation = 90 - Math.round(angle);
			while (orientation >= 360) {
				orientation -= 360;
			}
			while (orientation < 0) {
				orientation += 360;
			}
			tempOrientation = orientation;
		}
		if (isClickFullScreenButton) {
			// Portrait ranges are 316 to 45 and 136 to 225 degrees; landscape ranges are 46 to 135
			// and 226 to 315.
			if (isHorizontal
					&& (tempOrientation > 315 && tempOrientation <= 360 || tempOrientation >= 0
							&& tempOrientation <= 45 || tempOrientation > 135
							&& tempOrientation <= 225)) {
				isHorizontalInSensor = false;
				isClickFullScreenButton = false;
				isSennor = true;
				System.out.println("onSensorChanged --> 竖屏");
			}
			if (!isHorizontal
					&& (tempOrientation > 45 && tempOrientation <= 135 || tempOrientation > 225
							&& tempOrientation <= 315)) {
				isHorizontalInSensor = true;
				isClickFullScreenButton = false;
				isSennor=true;
				System.out.println("onSensorChanged --> 横屏");
			}
		}
			if(!isSennor){
				System.out.println("onSensorChanged --> 中断消息发送");
			}else{
			if (rotateHandler != null) {
					rotateHandler.obtainMessage(10001, tempOrientation, 0).sendToTarget();
			}
		}
	}

	private boolean isHorizontalInSensor;

	/**
	 * Handing rotation back also clears isSennor, so another hand-back needs a new full-screen
	 * tap.
	 */
	private Handler rotateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 10001: 传感器方向与当前横竖屏不一致，交还给传感器控制
			if (msg.what == 10001) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				setIsSennor();
			}
		}
	};

	/**
	 * Resizes the monitor to the video's height/width ratio when it differs from the current one
	 * by more than 0.01, e.g. a 1280x720 frame on a 1080-pixel-wide screen gives 0.5625 and a
	 * height of 607. Square sizes skip this step. Full-view devices are then forced to VRRADIO.
	 */
	private void resetMonitorViewHeight(float videoW ,float videoH){
		LogHelper.d("resetMonitorViewHeight:"+videoH+"   videoW:"+videoW);
		
		if(videoH!=0&&videoW!=0){
			if(videoH!=videoW){
			float newDefaultRadio = videoH/videoW;
			if(Math.abs(defaultRadio-newDefaultRadio)>0.01){
			int monitorWidth = getWindowManager().getDefaultDisplay().getWidth();
			int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
			double vrCameraHeight = monitorWidth*defaultRadio;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (monitorWidth*newDefaultRadio));//this is normal
			
			monitorGlview.setLayoutParams(params);
			monitorNormal.setLayoutParams(params);
			if((monitor_rl!=null)){
				if(!isHorizontal)monitor_rl.setLayoutParams(params);
			}
			defaultRadio = newDefaultRadio;
			}
		}}
		// Full-view devices keep monitorNormal at width * 0.7 (756 pixels on a 1080 screen) and
		// let the GL view fill its parent.
		if(defaultRadio != VRRADIO){
			if(mDevice.getFgSupportFullView()==1){
				int monitorWidth = getWindowManager().getDefaultDisplay().getWidth();
				int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
				double vrCameraHeight = monitorWidth*defaultRadio;
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (monitorWidth*VRRADIO));//this is normal
				RelativeLayout.LayoutParams paramsGlview = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);//this is vr
				RelativeLayout.LayoutParams paramsGlview_squareLayout = new RelativeLayout.LayoutParams( (int) (monitorWidth*VRRADIO),  (int) (monitorWidth*VRRADIO));
				monitorNormal.setLayoutParams(params);
				monitorGlview.setLayoutParams(paramsGlview);
				
				if(monitor_rl!=null){
					if(!isHorizontal)monitor_rl.setLayoutParams(params);
				}
				defaultRadio = VRRADIO;
			}
		}
	}

	/**
	 * Rebinds the monitor views of the current layout: the previous Monitor is detached and
	 * recycled first. Full-view devices show the GL view with the camera's install mode and a
	 * square ratio; others show the Monitor with a 16:9 starting ratio in portrait.
	 */
	private void updateVRmodeView(DeviceInfo dbDevice){
		int monitorWidth = getWindowManager().getDefaultDisplay().getWidth();
		int monitorHeight = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.4);
		defaultRadio = (float) 0.658;
		if(monitorNormal!=null){
			monitorNormal.deattachCamera();
			monitorNormal.recycled() ;
		}
		monitorNormal = null ;
		monitorNormal = (Monitor)findViewById(R.id.monitorLayout_nomal);
		monitorNormal.setIsHorizontal(false);// 设置为竖屏显示
		monitorNormal.setMaxZoom(3.0f);
		monitorNormal.setHandle(mHandler);
		monitorNormal.invalidate();
		monitorNormal.setmUid(mDevUID);
		if(isHorizontal){
			monitorNormal.setOnClickListener(LiveViewIpcActivity.this);
		}
		monitorGlview = null ;
		monitorGlview = (GLView) findViewById(R.id.monitorLayout_glview);
		glview_squareLayout = (SquareLayout)findViewById(R.id.glview_squareLayout);
		RelativeLayout.LayoutParams params;
		if (dbDevice != null && dbDevice.getFgSupportFullView() == 1) {
			monitor_rl = (RelativeLayout) findViewById(R.id.monitor_rl);
			params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, monitorWidth);
			if(monitorGlview !=null){
				monitorGlview.setVisibility(View.VISIBLE);
				}
			if(monitorNormal!=null){
				monitorNormal.deattachCamera();
				monitorNormal.setVisibility(View.GONE);
				}
			if((glview_squareLayout!=null)){
				glview_squareLayout.setVisibility(View.VISIBLE);
				}
			monitorGlview.setMaxZoom(3.0f);
			monitorGlview.attachCamera(mMyCamera,  dbDevice.getInstallmode(), dbDevice);
			monitorGlview.setVisibility(View.VISIBLE);
			monitorGlview.setCameraPutModel(dbDevice.installmode);
			monitorGlview.receiveFrameData(dbDevice.getSnapshot());
			
			monitorGlview.setIsHorizontal(isHorizontal);
			monitorGlview.setHandle(mHandler);
			// 960 by 960 is square, so only the full-view branch of resetMonitorViewHeight
			// applies.
			resetMonitorViewHeight(960, 960);
		} else { // 普通设备
			if(!isHorizontal){
				findViewById(R.id.live_amplify_vertical_rl).setVisibility(View.VISIBLE);
				params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, monitorHeight);
				monitor_rl = (RelativeLayout) findViewById(R.id.monitor_rl);
				params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (monitorWidth*NORMALRADIO));
				// 16 by 9 passed as width and height gives the ratio 9 / 16 = 0.5625.
				resetMonitorViewHeight(16, 9);
			}
			if(monitorNormal!=null){
				monitorNormal.attachCamera(dbDevice.getSnapshot());
					monitorNormal.setVisibility(View.VISIBLE);
				}
			if((glview_squareLayout!=null)){
					glview_squareLayout.setVisibility(View.GONE);
				}
			if(monitorGlview!=null){
				monitorGlview.setVisibility(View.GONE);
			}
			monitorNormal.setIsHorizontal(isHorizontal);
			monitorNormal.setHandle(mHandler);
		}
	}

	/**
	 * Detaches both monitor views and recycles the Monitor; called from onStop and onDestroy.
	 */
	private void releaseVRView(){
		if (bInitH264) {
			arrayOfBitmap[0]=null;
			arrayOfBitmap[1]=null;
			bInitH264 = false;
			H264Decoder.release();
		}
		if(monitorNormal!=null&&mDevUID!=null){
			monitorNormal.deattachCamera();
		}
		if(monitorGlview!=null&&mDevUID!=null){
			monitorGlview.deattachCamera();
		}
		if(monitorNormal!=null){
			monitorNormal.recycled();
		}
	}

	public void setIsSennor(){
		isSennor=false;
	}

	public void setIsLandscape(boolean falg) {
		isHorizontal = falg;
	}

	
	/**
	 * Registers the accelerometer at normal rate and arms the one-time check in onSensorChanged.
	 */
	public  void setButtonFullScreenClicked(){
		mSensorManager.registerListener(this, 
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		isClickFullScreenButton=true;
	}

	long LastClickTime,ThisClickTime;

	/**
	 * PTZ drag from PTZCtlView: presses closer than 800 ms to the previous accepted one, and
	 * keyCode -1, are ignored. Up, down, left and right send commands 2, 1, 6 and 3; the
	 * unsupported-level toasts are shown but the command is sent anyway.
	 */
	@Override
	public void backActivon(int keyCode) {
		ThisClickTime = System.currentTimeMillis();
		if(ThisClickTime - LastClickTime < 800 || keyCode ==-1)
			return ;
		LastClickTime = ThisClickTime; 
		if (2 == keyCode) { // 为左方向
			if(mDevice.getFgNoSupportPtzFuncLevel()==1){
				ToastUtils.showShort(LiveViewIpcActivity.this, getString(R.string.ptz_show_no_level));
			}
			ChannelManagement.getInstance().setPPPPPTZControl( mDevice.UID, 6);
		} else if (3 == keyCode) { // 右
			if(mDevice.getFgNoSupportPtzFuncLevel()==1){
				ToastUtils.showShort(LiveViewIpcActivity.this, getString(R.string.ptz_show_no_level));
			}
			ChannelManagement.getInstance().setPPPPPTZControl( mDevice.UID, 3);
		} else if (keyCode == 0) { // 上
			if(mDevice.getFgNoSupportPtzFuncVer()==1){
				ToastUtils.showShort(LiveViewIpcActivity.this, getString(R.string.ptz_show_no_vel));
			}
			ChannelManagement.getInstance().setPPPPPTZControl( mDevice.UID, 2);
		} else if (1 == keyCode) { // 下
			if(mDevice.getFgNoSupportPtzFuncVer()==1){
				ToastUtils.showShort(LiveViewIpcActivity.this, getString(R.string.ptz_show_no_vel));
			}
			ChannelManagement.getInstance().setPPPPPTZControl( mDevice.UID, 1);
		}

	}

	

	/**
	 * Colours the two tabs and shows either the preset list or the PTZ pad; eyedot builds use
	 * their own colours.
	 */
	private void setPresetPanelView()
	{
		if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25"))
		{
			if(show_preset_view)
			{
				show_preset_show_tv.setTextColor(getResources().getColor(R.color.skin_color));
				show_ptz_show_tv.setTextColor(getResources().getColor(R.color.white));
				preset_information_ll.setVisibility(View.VISIBLE);
				ptz_information_ll.setVisibility(View.GONE);
				
			}
			else
			{
				
				show_preset_show_tv.setTextColor(getResources().getColor(R.color.white));
				show_ptz_show_tv.setTextColor(getResources().getColor(R.color.skin_color));
				preset_information_ll.setVisibility(View.GONE);
				ptz_information_ll.setVisibility(View.VISIBLE);
			}
		}	
		else
		{
			if(show_preset_view)
			{
				show_preset_show_tv.setTextColor(getResources().getColor(R.color.text_color_blue));
				show_ptz_show_tv.setTextColor(getResources().getColor(R.color.dark_gray_text_color));
				preset_information_ll.setVisibility(View.VISIBLE);
				ptz_information_ll.setVisibility(View.GONE);
			}
			else
			{
				show_preset_show_tv.setTextColor(getResources().getColor(R.color.dark_gray_text_color));
				show_ptz_show_tv.setTextColor(getResources().getColor(R.color.text_color_blue));
				preset_information_ll.setVisibility(View.GONE);
				ptz_information_ll.setVisibility(View.VISIBLE);
			}
		}
	}

	// -12: show the privacy background instead of the live image
	private void setBitmapPrivacy(int isPrivacy)
	{
		// Only -12 changes the overlay; other codes leave the image as it is.
		if(isPrivacy == -12)
		{
			saveImage_iv.setImageResource(R.drawable.live_pics_cctv_bg_privacy);
		}
	}

	/**
	 * Simple string list adapter; every row is disabled, and only the title is filled.
	 */
	private class ImageListAdapter extends BaseAdapter {

		private List<String> items = new ArrayList<String>();
		private Context context;

		public ImageListAdapter(Context contextParam, List<String> listParam) {
			this.context = contextParam;
			this.items = listParam;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.list_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.subTitle = (TextView) convertView.findViewById(R.id.tvSubTitle);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String title = (String) getItem(position);
			holder.title.setText(title + "");
			return convertView;
		}

		class ViewHolder {
			TextView title;
			TextView subTitle;
		}

		@Override
		public boolean isEnabled(int position) {

			return false;
		}

	}

	/**
	 * Talk gestures: a single tap toggles talking on duplex devices, a long press starts talking
	 * unless timeline playback is showing.
	 */
	public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		private Context mContext;

		MyGestureListener(Context context) {
			mContext = context;
		}

		@Override
		public boolean onDown(MotionEvent ev) {

			Log.v("setOnTouchListener", "DOWN " + ev.getAction());
			return false;
		}

		@Override
		public void onShowPress(MotionEvent ev) {
			Log.v("setOnTouchListener", "SHOW " + ev.getAction());
		}

		@Override
		public boolean onSingleTapUp(MotionEvent ev) {
			Log.v("setOnTouchListener", "SINGLE UP " + ev.getAction());
			if(mDevice.getFgSupportAudioDuplex()!=0){
				if (!IsmVoiceGotoDev) {
					StartTalk() ;
				} else {
					StopTalk();
				}
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {

			Log.v("setOnTouchListener", "SCROLL " + e2.getAction());
			return false;
		}

		@Override
		public void onLongPress(MotionEvent ev) {
			
			Log.v("setOnTouchListener", "LONG " + ev.getAction());
			MyCamera camera = ChannelManagement.getInstance().getexistCamera(mDevUID);
			if (camera != null && camera.isShowing() && !camera.isStartLiveStream() && StartisIFrame){
				showToast(getString(R.string.is_timeline_playback));
			}else{
				isLongPress = true ;
				// Listening state is remembered so the release handlers can restore it after
				// talking.
				oldListening = IsmVoiceComeFromDev ;
				if (IsmVoiceComeFromDev) {
					StartTalk();
				} else if(!IsmVoiceComeFromDev){ // 没开启音频，开启设备端的音频
					if(mDevice.getFgSupportAudioDuplex()!=0){
					showToast(R.string.SupportAudioDuplex);
					}
					StartTalk();
				}
			}
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			Log.v("setOnTouchListener", "FLING " + e2.getAction());
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent ev) {
			Log.v("setOnTouchListener", "DOUBLE " + ev.getAction());

			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent ev) {

			Log.v("setOnTouchListener", "DOUBLE EVENT " + ev.getAction());

			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent ev) {

			Log.v("setOnTouchListener", "SINGLE CONF " + ev.getAction());
			return false;
		}

	}

    private int currentPresetPosition;

    /**
     * Settings row clicks; most rows require the device online and isGetSuccess, otherwise they
     * show a toast.
     */
    private class ControlClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
            case R.id.motiondetect_enable_change_rl:
            case R.id.motion_enable_iv:
                if (!mDevice.online) {
                    showToast(R.string.this_camera_offline);
                    break;
                }
                setMotionEnableSwitch();
                break;
            case R.id.wifi_change_rl:
                if(!mDevice.online){
                    showToast(R.string.this_camera_offline);
                    break;
                }
                if (isGetSuccess) {
                    if (m_wifiList == null || (m_wifiList != null && m_wifiList.size() == 0)) {
                        showToast(R.string.this_wifi_no_support);
                    } else {
                        showWifiDialog(); 
                    }
                } else {
                    showToast(R.string.device_get_list);
                }
                break;
            case R.id.time_zone_change_rl:
                if(!mDevice.online){
                    showToast(R.string.this_camera_offline);
                    break;
                }
                if (isGetSuccess) {
                    showTimeZoneDialo();
                } else {
                    showToast(R.string.device_get_list);
                }
                break;
            case R.id.motion_detection_change_rl:
                if(!mDevice.online){
                    showToast(R.string.this_camera_offline);
                    break;
                }
                if (isGetSuccess) {
                    showMotionsensitivityDialo();
                } else {
                    showToast(R.string.device_get_list);
                }
                break;

            case R.id.record_model_change_rl: 
                if(!mDevice.online){
                    showToast(R.string.this_camera_offline);
                    break;
                }
                if (isGetSuccess) {
                    showRecordDialo();
                } else {
                    showToast(R.string.device_get_list);
                }
                break;

            case R.id.recodetime_settings_change_rl:
                Intent intent = new Intent();
                Bundle mbundle = new Bundle();
                mbundle.putString("dev_uuid", mDevice.UUID);
                mbundle.putString("dev_uid", mDevice.UID);
                mbundle.putInt("mRecordType", mDevice.recordmode);
                intent.putExtras(mbundle);
                intent.setClass(LiveViewIpcActivity.this, RecodeTimeListActivity.class);
                startActivity(intent);
                break;

            case R.id.ir_change_rl:
                if(!mDevice.online){
                    showToast(R.string.this_camera_offline);
                    break;
                }
                if (isGetSuccess) {
                    showIRDialo();
                } else {
                    showToast(R.string.device_get_list);
                }
                break;

            case R.id.irled_change_rl:
                if(!mDevice.online){
                    showToast(R.string.this_camera_offline);
                    break;
                }
                if (isGetSuccess) {
                    showIRLedDialo();
                } else {
                    showToast(R.string.device_get_list);
                }
                break;
            case R.id.filp_change_rl:
                if(!mDevice.online){
                    showToast(R.string.this_camera_offline);
                    break;
                }
                if (isGetSuccess) {
                    showFilpDialo();
                } else {
                    showToast(R.string.device_get_list);
                }
                break;

            case R.id.clock_watermark_change_rl: 
                if(!mDevice.online){
                    showToast(R.string.this_camera_offline);
                    break;
                }
                if (isGetSuccess) {
                    setOSDSwitch();
                } else {
                    showToast(R.string.device_get_list);
                    ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(mDevUID);
                }
                break;
            case R.id.live_preset_vertical_rl:
                // Opening the preset panel clears the list, shows the "getting" tip and arms
                // isThisGetList before requesting the list.
                if ( live_preset_panel_ll.getVisibility() != View.VISIBLE) {
                    panelSwitch(104);
                    presetList.clear();
                    mPresetAdapter.notifyDataSetChanged();
                    if (getting_preset_tip != null) {
                        getting_preset_tip.setVisibility(View.VISIBLE);
                    }
                    if (liv_preset_lv != null) {
                        liv_preset_lv.setVisibility(View.GONE);
                    }
                    isThisGetList = true;
                    ChannelManagement.getInstance().getPresetList(mDevUID);
                }
                break;
            case R.id.ip_rl:
                if (isAutoGetIp) {
                    ToastUtils.showShort(LiveViewIpcActivity.this, R.string.txtset_ip_tip);
                } else {
                    showIpDialo(0);
                }
                break;
            case R.id.camera_pwd_change_rl: 
                if(!mDevice.online){
                    showToast(R.string.this_camera_offline);
                    break;
                }
                showPWDDialo();
                break;

            case R.id.camera_checkupdate_change_rl:
                // isUpdateing stops a second check while one is pending.
                if (!isUpdateing) {
                    if (mDevice.online) {
                        isUpdateing = true;
                        ChannelManagement.getInstance().getUpdateFileInfo(mDevice.UID);
                        mProgressBar.show();
                    } else {
                        showToast(R.string.this_camera_offline);
                    }
                }
                break;

            case R.id.viedo_playback_ll:
                saveVideo();
                break;

            case R.id.photo_album_ll:
                panelSwitch(101);
                break;

            case R.id.camera_check_qrcode_rl:   
                // The QR dialog is built on first use and shown again afterwards.
                if (mSettingShowQrcodeDialog == null) {
                    showQrcodeDialo();
                } else {
                    if (mSettingShowQrcodeDialog != null) {
                        if (!mSettingShowQrcodeDialog.isShowing()) {
                            mSettingShowQrcodeDialog.show();
                        } else {
                            return;
                        }
                    } 
                }
                break;

            case R.id.summertime_mark_change_rl:
                if(!mDevice.online){
                    showToast(R.string.this_camera_offline);
                    break;
                }
                if (isGetSuccess) {
                    setDSTSwitch();
                } else {
                    showToast(R.string.device_get_list);
                }
                break;

            case R.id.format_sdcard_rl:
                if(!mDevice.online){
                    showToast(R.string.this_camera_offline);
                    break;
                }
                if (isGetSuccess) {
                    if (HomeFragment.FormattingSD) {
                        showToast(R.string.tips_format_sdcard_successing);
                    } else {
                        formatSDCard();
                    }
                } else {
                    showToast(R.string.device_get_list);
                }
                break;

            case R.id.global_protection_rl:
                if(!mDevice.online){
                    showToast(R.string.this_camera_offline);
                    break;
                }
                if (isGetSuccess) {
                    if (!mProtectionIsAlarm) {
                        sendChangeProtection(3);
                    } else {
                        sendChangeProtection(4);
                    }
                } else {
                    showToast(R.string.device_get_list);
                }
                break;

            case R.id.auto_get_net_iv:
                setAutoGetIp();
                break;

            case R.id.subnetmask_rl:
                if (isAutoGetIp) {
                    // 自动获取ip,不能修改subnetmask
                    ToastUtils.showShort(LiveViewIpcActivity.this, R.string.txtset_ip_tip);
                } else {
                    showIpDialo(1);
                }
                break;
            case R.id.gateway_rl:
                if (isAutoGetIp) { 
                    ToastUtils.showShort(LiveViewIpcActivity.this, R.string.txtset_ip_tip);
                } else {
                    showIpDialo(2);
                }
                break;
            case R.id.dns_rl:
                if (isAutoGetIp) { 
                    ToastUtils.showShort(LiveViewIpcActivity.this, R.string.txtset_ip_tip);
                } else {
                    showIpDialo(3);
                }
                break;
            case R.id.privacy_mode_rl:
                if(!mDevice.online){
                    showToast(R.string.this_camera_offline);
                    break;
                }
                // The switch flips locally first; handler case 1114 reverts it if the device
                // refuses.
                if (isGetSuccess) {
                    isPrivateMode = isPrivateMode ? false : true;
                    setPrivacyModeSwitch();
                } else {
                    showToast(R.string.device_get_list);
                }
                break;

            default:
                break;
            }
        }
    }

    /**
     * Binds preset rows to presetList: tapping the name moves the camera to that preset and
     * highlights it; replace and delete go through the isSupportClick gate; rename opens the
     * rename dialog.
     */
    class PresetAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return presetList == null ? 0 : presetList.size();
        }

        @Override
        public Object getItem(int position) {
            return presetList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder mViewHolder = null;
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = View.inflate(LiveViewIpcActivity.this, R.layout.item_preset_in_liveview, null);
                mViewHolder.presetNameTv = (TextView)convertView.findViewById(R.id.preset_name_tv);
                mViewHolder.replaceTv = (ImageView)convertView.findViewById(R.id.replace_tv);
                mViewHolder.renameTv = (ImageView)convertView.findViewById(R.id.rename_tv);
                mViewHolder.delTv = (ImageView)convertView.findViewById(R.id.del_tv);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder)convertView.getTag();
            }
            final PresetInfo presetInfo = presetList.get(position);
            mViewHolder.presetNameTv.setText(presetInfo.getPresetName());
            mViewHolder.replaceTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isSupportClick lets only one replace or delete request go out until its
                    // answer or the 5 s loop sets it back to true. Taps in between are ignored.
                    if (isSupportClick) {
                        ChannelManagement.getInstance().replacePreset(mDevUID, presetInfo.getPresetName(), presetInfo.getPresetIndex());
                        isSupportClick = false;
                        isClickReplace = true;
                    }
                }
            });
            mViewHolder.renameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showReNamePresetDialog(presetInfo.getPresetName(), presetInfo);
                    isClickReplace = false;
                }
            });
            mViewHolder.delTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSupportClick) {
                        ChannelManagement.getInstance().delPresetOne(mDevUID, presetInfo.getPresetIndex());
                        isSupportClick = false;
                    }
                }
            });

            mViewHolder.presetNameTv.setOnClickListener(new View.OnClickListener() { 
                @Override
                public void onClick(View arg0) {
                    ChannelManagement.getInstance().goPreset(mDevUID, presetInfo.getPresetIndex());
                    currentPresetPosition = position;
                    LogHelper.v("preset", " go preset " + position);
                    mPresetAdapter.notifyDataSetChanged();
                }
            });
            
            // The last preset the camera was sent to is drawn in light blue.
            if (currentPresetPosition == position) {
                mViewHolder.presetNameTv.setTextColor(getResources().getColor(R.color.blue_light));
                mViewHolder.presetNameTv.setSelected(true);

            } else {
                if (CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
                    mViewHolder.presetNameTv.setTextColor(getResources().getColor(R.color.font_style_top_menu_newer_live_option));
                } else {
                    mViewHolder.presetNameTv.setTextColor(getResources().getColor(R.color.font_style_colors_home));
                }
                mViewHolder.presetNameTv.setSelected(false);
            }
            return convertView;
        }
        class ViewHolder {
            TextView presetNameTv;
            ImageView replaceTv;
            ImageView renameTv;
            ImageView delTv;
        }

    }

}
