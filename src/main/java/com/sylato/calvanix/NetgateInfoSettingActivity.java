/*
 * Shows and edits the settings of one gateway device, whose UID arrives in the launching intent,
 * and runs a firmware update on it. Setup calls getInfo, initView, initData and setCallBack in
 * that order, then asks the channel for the device's advanced info 500 ms later; the advanced-info
 * callback stores the reply in fields, and the main handler copies them to the views. User actions
 * send requests through the shared ChannelManagement instance. Replies arrive through
 * BridgeService callbacks and several manager singletons, and each either switches to the UI
 * thread or posts a message to one of two handlers. checkHandler drives the update progress bar
 * and the reconnect loop that runs after an update is started.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.calvanix.manager.AdminPasswordCallbackProxy;
import com.calvanix.manager.SensorStatusManager;
import com.calvanix.manager.SosAlarmManager;
import com.calvanix.manager.WifiApListCallbackProxy;
import com.calvanix.manager.DelAllDataDispatcher;
import com.calvanix.manager.NetworkDispatcher;
import com.calvanix.manager.DeviceDispatcher;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.bean.DeviceStateInfo;
import com.calvanix.callback.AlarmListener;
import com.calvanix.callback.ActiveListener;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.CommandResultListener;
import com.calvanix.callback.DeviceEventDetailListener;
import com.calvanix.callback.DeviceIpListener;
import com.calvanix.callback.NamedFlagListener;
import com.calvanix.callback.WifiListListener;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Packet;
import com.sylato.db.DatabaseManager;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DevIpInfo;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.NvrDiskInfo;
import com.sylato.calvanix.bean.UpdateType;
import com.sylato.calvanix.fragment.HomeFragment;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.EditTextDrawable;
import com.sylato.calvanix.view.EditTextDrawable.DrawableListener;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.MyProgressBar;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Registers itself as the ChannelManagement system-parameter callback during setup and again on
 * every resume. Many of the BridgeService callback methods below have empty bodies. The ones that
 * do work cover advanced info, time zone, alarm mode, record type, SD format, record time, update
 * info and WiFi state.
 */
public class NetgateInfoSettingActivity extends BaseActivity implements OnClickListener, BridgeService.CallbackListener {

	private RelativeLayout format_sd_card_rl, event_notification_change_rl, ip_rl;

	private TextView firmware_version_tv, title, vender_name_tv, time_zone_tv, nike_name_tv, format_device_tv,
			sdcard_free_size_tv, event_notification_tv, firmware_kernel_tv, device_uboot_tv, device_model_tv,
			firmware_filessystem_tv, ip_tv;

	private TextView txtWiFiSSID;
	private RelativeLayout wifi_change_rl;
	private ImageView wifi_signl_iv;
	private ImageView wifi_lock_iv;

	private ImageView qr_code_iv;
	/**
	 * Size requested from the QR encoder. createQRImage crops the result to the dark-module area,
	 * so the bitmap it shows is normally smaller than 646 pixels.
	 */
	private int QR_WIDTH = 646, QR_HEIGHT = 646;

	private RelativeLayout recodetime_settings_change_rl, nike_name_change_rl;
	private TextView record_model_tv;

	/**
	 * Filled by CallBackCameraAdvanceInfo. firmware_version holds the raw integer version as text,
	 * while the firmware row itself shows sAppVer.
	 */
	private String vender = "", firmware_version = "", device_model = "";

	private String[] timeZoneList;
	private ProgressBar configure_pb;
	private TextView configure_tv;
	private MyProgressBar dialog = null;
	/**
	 * The shared channel instance. Every device command in this class goes through it, keyed by
	 * the device UID.
	 */
	private ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	/**
	 * Counts reconnect attempts in checkHandler's 0x64 loop. It is capped at 50 and reset to 0 on
	 * both success and final failure.
	 */
	private int checkCount = 0;
	/**
	 * Set in showUpdateDialo from the offered update and appended to the success message in
	 * showUpdatedResult.
	 */
	private String firmWareVersionName = "";
	/**
	 * Stays -1 until advanced info arrives. -1 matches no branch in setAlarmmode or
	 * showAlarmDialo, so the label stays as in the layout and no option is highlighted.
	 */
	private int mAlarmmode = -1;

	private Dialog mUpdateProgressDialog;

	/**
	 * Shared by the password dialog and the WiFi dialog: whichever opened last owns it, and
	 * drawableListener and toggleShowpsd act on that field.
	 */
	private EditTextDrawable camera_new_pwd_et;
	private Dialog mAlertDialog;
	private String newCameraName;
	private PopupWindow popWindow;
	/**
	 * Set true when an AP list or a 1112 state message arrives, and false for state 0. The WiFi
	 * row's click refuses to open the dialog while it is false.
	 */
	private boolean isWifiManager;
	/**
	 * The access point last chosen in the WiFi spinner. The dialog's OK button reads its enctype
	 * to decide whether a password is required.
	 */
	AVIOCTRLDEFs.SWifiAp wifiAp;

	RelativeLayout camera_checkupdate_change_rl;
	private Drawable showpsdOn;
	private Drawable showpsdOff;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so that the layout inflates with it.
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		setContentView(R.layout.activity_setting_netgateinfo);
		LogHelper.d("huqian22", "onCreate----------");
		// On large screens the layout is built in onConfigurationChanged, called directly when
		// already in landscape or after the forced landscape change.
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				onConfigurationChanged(getResources().getConfiguration());
			}
		} else {
			// getInfo returns true, having already called finish, when the intent has no extras;
			// in that case no views or callbacks are set up.
			boolean isNoInfo = getInfo();
			if (!isNoInfo) {
				initView();
				mChannelManagement.setCallBack_GSetSystemParmCallbackResult(this);
				// The advanced-info query is posted only after this activity is registered as the
				// callback on the line before, so the reply has a receiver. The null check guards
				// the delayed run.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mDeviceInfo != null) {
							mChannelManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
						}

					}
				}, 500);
				initData();
				setCallBack();

			}
		}
	}

	/**
	 * 获取设备信息
	 * 
	 * @return
	 */
	private boolean getInfo() {
		// Starts true and flips to false only when extras exist and a DeviceInfo is resolved.
		boolean isNoInfo = true;
		timeZoneList = getResources().getStringArray(R.array.TimeZoneList);
		Bundle bundle = getIntent().getExtras();
		// A fresh object is built first and replaced by the shared gateway object when the UID
		// matches the current gateway.
		mDeviceInfo = new DeviceInfo();
		if (bundle != null) {
			mDeviceInfo.UID = bundle.getString("dev_uid");
			// When the UID matches the current gateway, the shared gateway object is used so
			// edits show up everywhere.
			if (DataCenterManager.currentGatewayInfo != null
					&& mDeviceInfo.UID.equals(DataCenterManager.currentGatewayInfo.UID)) {
				mDeviceInfo = DataCenterManager.currentGatewayInfo;
			} else {
				// For any device that is not the current gateway, the fields come from the extras
				// and online is forced to true, so the online checks in onClick pass for it.
				mDeviceInfo.nickName = bundle.getString("dev_nickName");
				mDeviceInfo.viewAccount = bundle.getString("view_acc");
				mDeviceInfo.viewPassword = bundle.getString("view_pwd");
				// saveIndex and roomIndex default to -1 when absent. saveIndex is handed back to
				// the caller in the result on back.
				mDeviceInfo.saveIndex = bundle.getInt("saveIndex", -1);
				mDeviceInfo.roomIndex = bundle.getInt("roomIndex", -1);
				System.out.println("saveIndex = " + mDeviceInfo.saveIndex);
				mDeviceInfo.online = true;
			}
			if (mDeviceInfo == null) {
				ToastUtils.showShort(this, R.string.not_rec_device_info);
				finish();
			} else {
				isNoInfo = false;
			}
		} else {
			finish();
		}
		return isNoInfo;
	}

	/**
	 * 初始化界面
	 */
	private void initView() {

		left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.title);
		qr_code_iv = (ImageView) findViewById(R.id.fq_code_iv);
		nike_name_tv = (TextView) findViewById(R.id.nike_name_tv);
		vender_name_tv = (TextView) findViewById(R.id.vender_name_tv);
		firmware_version_tv = (TextView) findViewById(R.id.firmware_version_tv);
		device_maker = (RelativeLayout) findViewById(R.id.device_maker);
		device_model2 = (RelativeLayout) findViewById(R.id.device_model);
		device_uboot_version = (RelativeLayout) findViewById(R.id.device_uboot_version);
		device_kernel_version = (RelativeLayout) findViewById(R.id.device_kernel_version);
		device_filesystem_version = (RelativeLayout) findViewById(R.id.device_filesystem_version);
		device_firmare_version = (RelativeLayout) findViewById(R.id.device_firmare_version);

		device_uboot_tv = (TextView) findViewById(R.id.device_uboot_tv);
		firmware_kernel_tv = (TextView) findViewById(R.id.firmware_kernel_tv);
		firmware_filessystem_tv = (TextView) findViewById(R.id.firmware_filessystem_tv);

		format_device_tv = (TextView) findViewById(R.id.format_device_tv);
		device_model_tv = (TextView) findViewById(R.id.device_model_tv);
		findViewById(R.id.left_ll).setOnClickListener(this);
		nike_name_change_rl = (RelativeLayout) findViewById(R.id.nike_name_change_rl);
		nike_name_change_rl.setOnClickListener(this);

		findViewById(R.id.camera_pwd_change_rl).setOnClickListener(this);

		camera_checkupdate_change_rl = (RelativeLayout) findViewById(R.id.camera_checkupdate_change_rl);
		camera_checkupdate_change_rl.setOnClickListener(this);

		format_device_tv.setOnClickListener(this);
		ip_rl = (RelativeLayout) findViewById(R.id.ip_rl);
		ip_tv = (TextView) findViewById(R.id.ip_tv);

		device_uid_divider = (ImageView) findViewById(R.id.device_uid_divider);
		device_uid_divider2 = (ImageView) findViewById(R.id.device_uid_divider2);
		device_uid_divider3 = (ImageView) findViewById(R.id.device_uid_divider3);
		device_uid_divider4 = (ImageView) findViewById(R.id.device_uid_divider4);
		device_uid_divider5 = (ImageView) findViewById(R.id.device_uid_divider5);
		device_uid_divider6 = (ImageView) findViewById(R.id.device_uid_divider6);
		device_uid_divider7 = (ImageView) findViewById(R.id.device_uid_divider7);
		device_uid_divider8 = (ImageView) findViewById(R.id.device_uid_divider8);
		device_uid_divider9 = (ImageView) findViewById(R.id.device_uid_divider9);
		device_uid_divider10 = (ImageView) findViewById(R.id.device_uid_divider10);

		mProgressBar = new MyProgressBar(NetgateInfoSettingActivity.this, null);
		// Hides the maker, model, version, update, clear-data and IP rows and all ten dividers
		// unless this UID is the current gateway and that gateway is not marked offline. For
		// example, any other device shows only its name, UID, QR code and the settings rows.
		if (DataCenterManager.currentGatewayInfo == null
				|| !(mDeviceInfo.UID.equals(DataCenterManager.currentGatewayInfo.UID))
				|| DataCenterManager.currentGatewayInfo.offline) {
			device_maker.setVisibility(View.GONE);
			device_model2.setVisibility(View.GONE);
			device_uboot_version.setVisibility(View.GONE);
			device_kernel_version.setVisibility(View.GONE);
			device_filesystem_version.setVisibility(View.GONE);
			camera_checkupdate_change_rl.setVisibility(View.GONE);
			device_firmare_version.setVisibility(View.GONE);
			format_device_tv.setVisibility(View.GONE);
			ip_rl.setVisibility(View.GONE);
			device_uid_divider.setVisibility(View.GONE);
			device_uid_divider2.setVisibility(View.GONE);
			device_uid_divider3.setVisibility(View.GONE);
			device_uid_divider4.setVisibility(View.GONE);
			device_uid_divider5.setVisibility(View.GONE);
			device_uid_divider6.setVisibility(View.GONE);
			device_uid_divider7.setVisibility(View.GONE);
			device_uid_divider8.setVisibility(View.GONE);
			device_uid_divider9.setVisibility(View.GONE);
			device_uid_divider10.setVisibility(View.GONE);
		}

		// The clear-all-data row is shown only to an admin of the current gateway. For a
		// non-admin, the first divider is made visible again and the row stays hidden.
		if (DataCenterManager.currentGatewayInfo != null
				&& mDeviceInfo.UID.equals(DataCenterManager.currentGatewayInfo.UID)) {
			if (!DataCenterManager.currentGatewayInfo.isAdmin) {
				device_uid_divider.setVisibility(View.VISIBLE);
				format_device_tv.setVisibility(View.GONE);
			} else if (DataCenterManager.currentGatewayInfo.isAdmin) {
				format_device_tv.setVisibility(View.VISIBLE);
			}
		} else {
			format_device_tv.setVisibility(View.GONE);
		}
		// A second progress bar, used only while waiting for the update check; mProgressBar covers
		// the IP, password and settings waits.
		dialog = new MyProgressBar(this);
		sdcard_free_size_tv = (TextView) findViewById(R.id.sdcard_free_size_tv);
		txtWiFiSSID = (TextView) findViewById(R.id.txtWiFiSSID);
		wifi_signl_iv = (ImageView) findViewById(R.id.wifi_signl_iv);
		wifi_lock_iv = (ImageView) findViewById(R.id.wifi_lock_iv);
		time_zone_tv = (TextView) findViewById(R.id.time_zone_tv);
		event_notification_tv = (TextView) findViewById(R.id.event_notification_tv);
		record_model_tv = (TextView) findViewById(R.id.record_model_tv);
		format_sd_card_rl = (RelativeLayout) findViewById(R.id.format_sd_card_rl);
		format_sd_card_rl.setOnClickListener(this);
		wifi_change_rl = (RelativeLayout) findViewById(R.id.wifi_change_rl);
		wifi_change_rl.setOnClickListener(this);
		wifi_change_rl.setVisibility(View.VISIBLE);
		recodetime_settings_change_rl = (RelativeLayout) findViewById(R.id.recodetime_settings_change_rl);
		recodetime_settings_change_rl.setOnClickListener(this);
		findViewById(R.id.record_model_change_rl).setOnClickListener(this);
		findViewById(R.id.event_notification_change_rl).setOnClickListener(this);
		findViewById(R.id.time_zone_change_rl).setOnClickListener(this);

		// The no-camera notice starts hidden; the 0x331 handler decides later whether to show it.
		findViewById(R.id.netgate_nocamera_rl).setVisibility(View.GONE);
		((TextView) findViewById(R.id.uid_tv)).setText(mDeviceInfo.UID);
		// The QR image encodes the device UID shown on the line above.
		createQRImage(mDeviceInfo.UID);
		RelativeLayout root_rl = (RelativeLayout) findViewById(R.id.root_rl);
		// Version suffix "25" selects an alternate header with its own buttons and bottom title
		// bar; every other suffix uses the plain white layout.
		if (CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
			root_rl.setBackgroundResource(R.drawable.bg);
			findViewById(R.id.head_ll).setVisibility(View.GONE);
			findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.eyedothead_gateway_name_tv))
					.setText(DataCenterManager.getInstance().getGatewayName());
			setViewState((TextView) findViewById(R.id.eyedothead_gateway_name_tv),
					(ImageView) findViewById(R.id.message_noread_reddot_img));
			// Each header button opens MainEyedotAppActivity without animation. The three buttons
			// differ only in the START_ACTIVITY extra: 1, 2 or 4.
			findViewById(R.id.eyedothead_setting_img).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(NetgateInfoSettingActivity.this, MainEyedotAppActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					mIntent.putExtra("START_ACTIVITY", 1);
					startActivity(mIntent);
					overridePendingTransition(0, 0);
				}
			});
			findViewById(R.id.eyedothead_info_img).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(NetgateInfoSettingActivity.this, MainEyedotAppActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					mIntent.putExtra("START_ACTIVITY", 2);
					startActivity(mIntent);
					overridePendingTransition(0, 0);
				}
			});
			findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(NetgateInfoSettingActivity.this, MainEyedotAppActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					mIntent.putExtra("START_ACTIVITY", 4);
					startActivity(mIntent);
					overridePendingTransition(0, 0);
				}
			});

			findViewById(R.id.newer_next_step_tv).setVisibility(View.GONE);
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.VISIBLE);
			findViewById(R.id.contentview_ll)
					.setBackgroundColor(getResources().getColor(R.color.newer_bg_forty_percent_black));
			findViewById(R.id.newer_back_tv).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

		} else {
			root_rl.setBackgroundColor(getResources().getColor(R.color.white));
			findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
			findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.GONE);
		}
		// The login-management row is shown and clickable only when the channel reports that this
		// UID supports authenticated login.
		if (ChannelManagement.getInstance().isSupportAuthLogin(mDeviceInfo.UID)) {
			findViewById(R.id.login_management_rl).setVisibility(View.VISIBLE);
			findViewById(R.id.login_management_rl).setOnClickListener(this);
		} else {
			findViewById(R.id.login_management_rl).setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Registers the IP, alarm, WiFi-list and WiFi-result listeners and sends the first IP and
		// WiFi queries.
		nike_name_tv.setText(mDeviceInfo.nickName);

		if (DataCenterManager.currentGatewayInfo != null
				&& mDeviceInfo.UID.equals(DataCenterManager.currentGatewayInfo.UID)) {
			// The IP is requested only for the current gateway. When the answer is valid, the IP
			// row (hidden by initView) is shown with the address; the progress bar is hidden
			// either way.
			mChannelManagement.getDevIpAddress(mDeviceInfo.UID);
			NetworkDispatcher.getInstance().setCallback(new DeviceIpListener() {
				@Override
				public void onIpChanged(final boolean valid, final String ip) {
					NetgateInfoSettingActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mProgressBar.hide();
							if (valid) {
								ip_rl.setVisibility(View.VISIBLE);
								ip_tv.setText(ip);
							}

						}
					});
				}

				@Override
				public void onIpEnabled(boolean enabled) {
				}

				@Override
				public void onDevIp(DevIpInfo info) {
				}
			});
			if (mDeviceInfo != null) {
				LogHelper.i("deviceinfo", "816..............");
			}
		}
		// Handles SD-format completion events. Type 243 clears the shared FormattingSD flag, shows
		// success and re-requests SD info for every camera in HomeFragment.allcameraList. Type 244
		// clears the flag and shows failure. Other event types do nothing here.
		SosAlarmManager.getInstance().setCallback(new AlarmListener() {
			@Override
			public void onAlarm(AlarmMessage info) {
				final AlarmMessage alarmMessage = info;
				NetgateInfoSettingActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// substring(11) requires alarmTime to have at least 11 characters.
						String time = alarmMessage.alarmTime.substring(11, alarmMessage.alarmTime.length());
						if (alarmMessage.eventtype == 243) {
							HomeFragment.FormattingSD = false;
							ToastUtils.showShort(NetgateInfoSettingActivity.this,
									getString(R.string.tips_format_sdcard_success));
							for (DeviceInfo m : HomeFragment.allcameraList) {
								ChannelManagement.getInstance().getSDCardInfo(m.UID);
							}
						} else if (alarmMessage.eventtype == 244) {
							HomeFragment.FormattingSD = false;
							ToastUtils.showShort(NetgateInfoSettingActivity.this,
									getString(R.string.tips_format_sdcard_failed));
						}
					}
				});
			}
		});

		if (mDeviceInfo != null) {
			// Asks for both the list of visible access points and the current link state; the
			// state comes back through getWifiState as a 1112 message.
			mChannelManagement.GetListWifiAp(mDeviceInfo.UID);
			mChannelManagement.getCurrentWifiLinkState(mDeviceInfo.UID);
		}
		WifiApListCallbackProxy.getInstance().setCallback(new WifiListListener() {
			@Override
			public void onWifiList(List<AVIOCTRLDEFs.SWifiAp> list) {
				// Replaces the contents of the static list in place. Unlike the other listeners
				// here, it does not switch to the UI thread before touching state.
				m_wifiList.clear();
				isWifiManager = true;
				m_wifiList.addAll(list);
				handler.sendEmptyMessage(0x2800);
			}
		});

		// WiFi connection results 0 to 4 each show their own toast and then re-query the link
		// state so the row updates. Any other status is ignored.
		SensorStatusManager.getInstance().setCallback(new CommandResultListener() {
			@Override
			public void onCommandResult(final String uid, final int status) {
				NetgateInfoSettingActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (status == 1) {
							ToastUtils.showShort(NetgateInfoSettingActivity.this, getText(R.string.set_wifi_fail));
							mChannelManagement.getCurrentWifiLinkState(uid);
						} else if (status == 0) {
							ToastUtils.showShort(NetgateInfoSettingActivity.this, getText(R.string.set_wifi_success));
							mChannelManagement.getCurrentWifiLinkState(uid);
						} else if (status == 2) {
							ToastUtils.showShort(NetgateInfoSettingActivity.this, getText(R.string.set_wifi_2));
							mChannelManagement.getCurrentWifiLinkState(uid);
						} else if (status == 3) {
							ToastUtils.showShort(NetgateInfoSettingActivity.this, getText(R.string.set_wifi_3));
							mChannelManagement.getCurrentWifiLinkState(uid);
						} else if (status == 4) {
							ToastUtils.showShort(NetgateInfoSettingActivity.this, getText(R.string.set_wifi_4));
							mChannelManagement.getCurrentWifiLinkState(uid);
						}
					}
				});

			}
		});

	}

	/**
	 * 生成二维码
	 * 
	 * @param string
	 */
	public void createQRImage(String string) {
		try {
			// A null or empty UID hides the QR image instead of encoding nothing.
			if (string == null || "".equals(string) || string.length() < 1) {
				qr_code_iv.setVisibility(View.GONE);
				return;
			}
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			// UTF-8 is set as the character set hint for encoding the UID text.
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			QRCodeWriter writer = new QRCodeWriter();
			BitMatrix matrix = writer.encode(string, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);
			// borders holds the left, top, width and height of the set modules. The copy takes
			// width+1 by height+1 cells starting at (left, top), trimming the margin the encoder
			// adds around the 646-pixel request. For example, borders {40, 40, 566, 566} gives a
			// 567 by 567 matrix copied from (40, 40).
			int[] borders = matrix.getEnclosingRectangle();
			int rectangleWidth = borders[2] + 1;
			int rectangleHeight = borders[3] + 1;
			BitMatrix sourceMatrix = new BitMatrix(rectangleWidth, rectangleHeight);
			sourceMatrix.clear();
			for (int x = 0; x < rectangleWidth; x++) {
				for (int y = 0; y < rectangleHeight; y++) {
					boolean value = matrix.get(borders[0] + x, borders[1] + y);
					if (value) {
						sourceMatrix.set(x, y);
					}
				}
			}
			int[] pixels = new int[rectangleWidth * rectangleHeight];
			// 按照二维码的算法，逐个生成二维码的图片
			// 两个for循环是图片横列扫描的结果
			for (int x = 0; x < rectangleWidth; x++) {
				for (int y = 0; y < rectangleHeight; y++) {
					if (sourceMatrix.get(y, x)) {
						pixels[x * rectangleWidth + y] = 0xFF000000;
					} else {
						pixels[x * rectangleWidth + y] = 0xFFFFFFFF;
					}
				}
			}
			// 生成二维码图片的格式，使用ARGB_8888
			Bitmap bitmap = Bitmap.createBitmap(rectangleWidth, rectangleHeight, Bitmap.Config.ARGB_8888);
			// 显示到我们的ImageView上面
			bitmap.setPixels(pixels, 0, rectangleWidth, 0, 0, rectangleWidth, rectangleHeight);
			qr_code_iv.setImageBitmap(bitmap);
			qr_code_iv.setVisibility(View.VISIBLE);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back arrow returns result 123 with saveIndex and the possibly renamed nickName so
		// the caller can update its list. The hardware back key does the same in onKeyDown.
		case R.id.left_ll:
			Intent intent = new Intent();
			intent.putExtra("saveIndex", mDeviceInfo.saveIndex);
			intent.putExtra("newName", mDeviceInfo.nickName);
			setResult(123, intent);
			finish();
			break;
		case R.id.login_management_rl:
			Intent mIntentl = new Intent(NetgateInfoSettingActivity.this, LoginLogManagementActivity.class);
			mIntentl.putExtra("uid", mDeviceInfo.UID);
			startActivity(mIntentl);
			break;
		case R.id.wifi_change_rl:
			// The settings rows require the device to be online and the advanced info to have
			// arrived (isGetSuccess); otherwise a toast explains why nothing opens.
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
				return;
			}
			if (!isGetSuccess) {
				showToast(R.string.device_get_list);
				return;
			}

			// The WiFi dialog also needs a non-empty AP list and isWifiManager; a list that is
			// still empty means the device has not reported networks.
			if (m_wifiList == null || (m_wifiList != null && m_wifiList.size() == 0) || !isWifiManager) {
				showToast(R.string.this_wifi_no_support);
				return;
			}

			showWifiDialog();
			break;
		case R.id.time_zone_change_rl:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
				return;
			}
			if (!isGetSuccess) {
				showToast(R.string.device_get_list);
				return;
			}
			showTimeZoneDialo();
			break;
		case R.id.event_notification_change_rl:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
				return;
			}
			if (!isGetSuccess) {
				showToast(R.string.device_get_list);
				return;
			}
			showAlarmDialo();
			break;
		case R.id.record_model_change_rl:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
				return;
			}
			if (!isGetSuccess) {
				showToast(R.string.device_get_list);
				return;
			}
			// The record dialog also waits for the record-time reply, because its options edit
			// that buffer before sending it back.
			if (!getRecordtimeBack) {
				showToast(R.string.device_get_list);
				return;
			}
			showRecordDialo();
			break;
		case R.id.recodetime_settings_change_rl:
			// Opens the schedule list with the current record type; no result is expected from it.
			Intent intent1 = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("dev_uuid", mDeviceInfo.UUID);
			bundle.putString("dev_uid", mDeviceInfo.UID);
			bundle.putInt("mRecordType", mRecordType);
			intent1.putExtras(bundle);
			intent1.setClass(NetgateInfoSettingActivity.this, RecodeTimeListActivity.class);
			startActivity(intent1);
			break;
		case R.id.nike_name_change_rl:
			showNameDialo();
			break;
		case R.id.camera_pwd_change_rl:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
				return;
			}
			showPWDDialo();
			break;
		case R.id.camera_checkupdate_change_rl:

			// Reads the shared gateway's online flag. This row is visible only when initView found
			// the current gateway matching this UID.
			if (!DataCenterManager.currentGatewayInfo.online) {
				showToast(R.string.this_camera_offline);
				return;
			}

			// The waiting dialog stays up until CallBack_Get_Updatefileinfo dismisses it or opens
			// the update dialog.
			mChannelManagement.getUpdateFileInfo(mDeviceInfo.UID);
			dialog.show();
			dialog.setText("" + getText(R.string.update_firmware_tip4));
			break;

		case R.id.format_sd_card_rl:

			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
				return;
			}

			if (!isGetSuccess) {
				showToast(R.string.device_get_list);
				return;
			}
			// FormattingSD is a shared static flag. It is set when the device accepts a format and
			// cleared by alarm events 243 and 244, so a second format request is blocked while one
			// is running.
			if (HomeFragment.FormattingSD) {
				showToast(R.string.tips_format_sdcard_successing);
				return;
			}
			formatSDCard();
			break;

		case R.id.format_device_tv:
			showClearAllDataCommitDialog();
			break;
		}
	}

	/**
	 * 格式化SD卡
	 */
	private void formatSDCard() {
		// Asks for confirmation; FormatSD is sent only from the positive button, and its
		// acceptance arrives in CallBack_SetFormatSDParamCallback.
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getText(R.string.tips_warning))
				.setMessage(getText(R.string.tips_format_sdcard_confirm))
				.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mChannelManagement.FormatSD(mDeviceInfo.UID);
					}
				}).setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * 展示时区对话框
	 */
	private void showTimeZoneDialo() {
		// Opens the time-zone picker with the current index, using request code 0. Only result 123
		// is handled on return; the label refreshes with the next advanced-info reply.
		Intent intent1 = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("dev_uuid", mDeviceInfo.UUID);
		bundle.putString("dev_uid", mDeviceInfo.UID);
		bundle.putInt("TimezoneIndex", mTimeZoneType);
		intent1.putExtras(bundle);
		intent1.setClass(this, Select_Timezone_Activity.class);
		startActivityForResult(intent1, 0);
	}

	/**
	 * Record type 0 means off, 1 means all day and 2 means alarm-triggered. The schedule row is
	 * shown only for all day; any other value leaves the views untouched.
	 */
	private void setRecordmode(int mRecordType) {
		if (mRecordType == 0) {
			record_model_tv.setText(getString(R.string.close_record));
			recodetime_settings_change_rl.setVisibility(View.GONE);
		} else if (mRecordType == 1) {
			recodetime_settings_change_rl.setVisibility(View.VISIBLE);
			record_model_tv.setText(getString(R.string.all_day_record));
		} else if (mRecordType == 2) {
			record_model_tv.setText(getString(R.string.alarm_record));
			recodetime_settings_change_rl.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows a WiFi status or SSID text in bold in the WiFi row.
	 */
	private void configurationWifi(String state) {
		txtWiFiSSID.setText(state);
		txtWiFiSSID.setTypeface(null, Typeface.BOLD);
	}

	/**
	 * 设置报警模式
	 * 
	 * @param alarmmode
	 */
	private void setAlarmmode(int alarmmode) {

		// Alarm mode 0 to 3 maps to quiet, sound, vibrate and vibrate-plus-sound. The same order
		// is used by the options in showAlarmDialo.
		if (alarmmode == 0) {
			event_notification_tv.setText(getString(R.string.quiet_model));
		} else if (alarmmode == 1) {
			event_notification_tv.setText(getString(R.string.sound_model));
		} else if (alarmmode == 2) {
			event_notification_tv.setText(getString(R.string.vibrate_model));
		} else if (alarmmode == 3) {
			event_notification_tv.setText(getString(R.string.vibrate_sound_model));
		}
	}

	private String getVersion(int version) {
		byte[] ver = new byte[4];
		StringBuffer sbuff = new StringBuffer();
		ver[3] = (byte) version;
		ver[2] = (byte) (version >>> 8);
		ver[1] = (byte) (version >>> 16);
		ver[0] = (byte) (version >>> 24);

		sbuff.append(ver[0] & 0xFF).append('.').append(ver[1] & 0xFF).append('.').append(ver[2] & 0xFF).append('.')
				.append(ver[3] & 0xFF);
		return sbuff.toString();
	}

	/**
	 * Reads bytes up to the first zero byte or the end of the array, widening each byte to a char
	 * on its own. For example, {'a', 'b', 0, 'c'} gives "ab". The WiFi dialog uses it to turn SSID
	 * byte arrays into text.
	 */
	private static String getString(byte[] b_str) {
		StringBuilder result = new StringBuilder();
		int i;
		for (i = 0; i < b_str.length && b_str[i] != 0x00; i++) {
			result.append((char) b_str[i]);
		}
		return result.toString();
	}

	/**
	 * 弹出修改界面
	 */
	private void showNameDialo() {
		// The rename dialog is kept in a field because setNewCameraName dismisses it later, once
		// the rename has succeeded.
		mAlertDialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
		View setNameView = mAlertDialog.getLayoutInflater().inflate(R.layout.item_camera_name_change, null);
		mAlertDialog.setContentView(setNameView);
		final EditText nameEt = (EditText) setNameView.findViewById(R.id.camera_name_et);
		final TextView cancelTv = (TextView) setNameView.findViewById(R.id.name_change_cancel);
		final TextView okTv = (TextView) setNameView.findViewById(R.id.name_change_ok);
		nameEt.setText(mDeviceInfo.nickName);
		okTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String cameraName = nameEt.getText().toString().trim();
				// A name that is empty after trimming is rejected with a message, and the dialog
				// stays open.
				if (cameraName.length() == 0) {
					getHelper().showMessage(R.string.tips_camera_name);
				} else {
					newCameraName = cameraName;

					sendChangeName();
				}
			}
		});
		cancelTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
		mAlertDialog.show();
	}

	private void reNameGateway(String uid, String name) {
		// Updates only the locally stored gateway name; the device itself is not contacted on this
		// path.
		DatabaseManager db = new DatabaseManager(this);
		db.updateGatewayNameByUid(uid, name);
		ToastUtils.showShort(this, R.string.edit_success);
	}

	/**
	 * 发送修改名称到对端
	 */
	private void sendChangeName() {
		changed = true;
		// Three paths. With no current gateway, 998 reports failure. For the current gateway, the
		// name is saved locally and on the shared object, and 999 is posted. For any other device,
		// the request goes over the channel.
		if (DataCenterManager.currentGatewayInfo == null) {
			handler.sendEmptyMessage(998);
		} else if (mDeviceInfo.UID.equals(DataCenterManager.currentGatewayInfo.UID)) {
			reNameGateway(DataCenterManager.currentGatewayInfo.UID, newCameraName);
			DataCenterManager.currentGatewayInfo.nickName = newCameraName;
			handler.sendEmptyMessage(999);
		} else {

			// The request is sent with the current gateway's UID plus this device. setCallBack
			// maps DeviceDispatcher onClosed to the same 999 and 998 messages that the local path
			// uses.
			mChannelManagement.setNewCameraNikeName(DataCenterManager.currentGatewayInfo.UID, mDeviceInfo,
					newCameraName);

		}
	}

	/**
	 * 接口回调
	 */
	private void setCallBack() {
		// The gateway answers a password change through this proxy; the result is shown as
		// CallBack_SetNewPasswordParamCallback.
		AdminPasswordCallbackProxy.getInstance().setCallback(new NamedFlagListener() {
			@Override
			public void onNameEnabled(String did, boolean success) {
				CallBack_SetNewPasswordParamCallback(did, success);
			}

			@Override
			public void onNameDisabled(String did, boolean success) {
			}
		});
		DeviceDispatcher.getInstance().setCallback(new DeviceEventDetailListener() {
			@Override
			public void onDeviceEvent(DeviceStateInfo info, boolean isLast) {
			}

			@Override
			public void onReady(boolean success) {
			}

			@Override
			public void onClosed(boolean success) {
				// A true result posts 999, which shows success and applies the pending name
				// through setNewCameraName; false posts 998.
				if (success) {
					handler.sendEmptyMessage(999);
				} else {
					handler.sendEmptyMessage(998);
				}
			}

			@Override
			public void onSensorUpdated(AVIOCTRLDEFs.sSensorInfoType sensorInfo, boolean isLast) {
			}

			@Override
			public void onSensorRemoved(AVIOCTRLDEFs.sSensorInfoType sensorInfo, boolean success) {
			}

			@Override
			public void onSensorAdded(AVIOCTRLDEFs.sSensorInfoType sensorInfo, boolean isLast) {
			}

			@Override
			public void onStatusCode(boolean success, int index) {
			}

			@Override
			public void onOptionChanged(boolean getResult, boolean updateResult) {
				// Maps the update outcome onto checkHandler. No result gives 0x65, a failed update
				// gives 0x66 and a finished update gives 0x67.
				if (getResult) {
					if (updateResult) {
						checkHandler.sendEmptyMessage(0x67);
					} else {
						checkHandler.sendEmptyMessage(0x66);
					}
				} else {
					checkHandler.sendEmptyMessage(0x65);
				}
			}
		});
	}

	/**
	 * 修改对话框
	 */
	private void setNewCameraName() {
		// Applies the pending name to the in-memory device and the name row. It runs only after a
		// 999 message, so a failed rename leaves the dialog open.
		mAlertDialog.dismiss();
		mDeviceInfo.nickName = newCameraName;
		nike_name_tv.setText(newCameraName);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets the same result as the back arrow before finishing, then still passes the key to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("saveIndex", mDeviceInfo.saveIndex);
			intent.putExtra("newName", mDeviceInfo.nickName);
			setResult(123, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Starts true, so the new-password field first shows plain text with the "seen" icon. The
	 * value persists between dialogs because it is a field.
	 */
	private boolean flag_showpsd = true;

	/**
	 * 修改密码对话框
	 */
	private void showPWDDialo() {
		final Dialog pwdAlertDialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
		View updatePassWordView = pwdAlertDialog.getLayoutInflater().inflate(R.layout.item_camera_pwd_change, null);
		pwdAlertDialog.setContentView(updatePassWordView);
		final EditText oldPwdEt = (EditText) updatePassWordView.findViewById(R.id.camera_old_pwd_et);
		camera_new_pwd_et = (EditTextDrawable) updatePassWordView.findViewById(R.id.camera_new_pwd_et);
		final TextView cancelTv = (TextView) updatePassWordView.findViewById(R.id.name_change_cancel);
		final TextView okTv = (TextView) updatePassWordView.findViewById(R.id.name_change_ok);
		okTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPwd = oldPwdEt.getText().toString();
				String newPwd = camera_new_pwd_et.getText().toString();
				// Both fields must be non-empty before any comparison is made.
				if (oldPwdEt.length() == 0 || newPwd.length() == 0) {
					getHelper().showMessage(R.string.configuration_info);
					return;
				}

				// The old password is checked against the cached viewPassword, not the device. A
				// new password equal to the old one is rejected too.
				if (!oldPwd.equals(mDeviceInfo.viewPassword)) {
					showToast(R.string.tips_old_password_is_wrong);
					return;
				} else if (oldPwd.equals(newPwd)) {
					showToast(R.string.password_new_old_equal);//新密码与旧密码相同
					return;
				}
				if (mDeviceInfo != null) {
					mChannelManagement.SetNewPasswordParam(mDeviceInfo.UID, oldPwd, newPwd);
				}
				// Kept in a static field so CallBack_SetNewPasswordParamCallback can store it on
				// the device object once the gateway confirms.
				newPassword = newPwd;
				pwdAlertDialog.dismiss();
				// The progress bar stays up until the password callback hides it.
				mProgressBar.show();
			}
		});
		cancelTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pwdAlertDialog.dismiss();
			}
		});

		// Both icons are reloaded with explicit bounds because setCompoundDrawables uses the
		// drawable bounds as they are.
		showpsdOn = getResources().getDrawable(R.drawable.add_icon_new_seen);
		showpsdOff = getResources().getDrawable(R.drawable.add_icon_new_unseen);
		showpsdOn.setBounds(0, 0, showpsdOn.getIntrinsicWidth(), showpsdOn.getIntrinsicHeight());
		showpsdOff.setBounds(0, 0, showpsdOff.getIntrinsicWidth(), showpsdOff.getIntrinsicHeight());

		camera_new_pwd_et.setDrawableListener(drawableListener);

		toggleShowpsd();
		pwdAlertDialog.show();
	}

	/**
	 * Tapping the right-hand icon flips flag_showpsd and re-applies the icon and masking to
	 * whichever field camera_new_pwd_et currently refers to.
	 */
	DrawableListener drawableListener = new DrawableListener() {
		@Override
		public void onRight() {
			if (camera_new_pwd_et != null) {
				flag_showpsd = !flag_showpsd;
				toggleShowpsd();
			}
		}

		@Override
		public void onLeft() {

		}
	};

	/**
	 * The device's record-time block, stored only when the reply has at least 60 bytes. The record
	 * dialog overwrites its first 4 bytes with the chosen mode.
	 */
	private byte[] recordtime;
	/**
	 * Set as soon as a record-time reply arrives, even one too short to store. After that, the
	 * record row opens its dialog.
	 */
	private boolean getRecordtimeBack = false;

	private void toggleShowpsd() {
		if (flag_showpsd) {
			// Keeps the left, top and bottom drawables and swaps only the right-hand icon.
			// HideReturns shows the text plainly, while the password method masks it.
			camera_new_pwd_et.setCompoundDrawables(camera_new_pwd_et.getCompoundDrawables()[0],
					camera_new_pwd_et.getCompoundDrawables()[1], showpsdOn, camera_new_pwd_et.getCompoundDrawables()[3]);
			camera_new_pwd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			camera_new_pwd_et.setCompoundDrawables(camera_new_pwd_et.getCompoundDrawables()[0],
					camera_new_pwd_et.getCompoundDrawables()[1], showpsdOff,
					camera_new_pwd_et.getCompoundDrawables()[3]);
			camera_new_pwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		// Moves the cursor to the end after the text is redrawn with the new transformation.
		camera_new_pwd_et.setSelection(camera_new_pwd_et.getText().length());
	}

	@Override
	public void CallBackCameraAdvanceInfo(String did, String jmodel, String jvendor, int version, int totalSize2,
			int totalSize, int freeSize, int freeSize2, int bPolling,
			int pollingInterval, int bAutoUpgrade, int nFps, int alarmmode, int recordType, int dns, int dnsMode,
			int avDevCount, int onlineNum, int mailPort, int isPtz, int sadp, int reserved1, int reserved2,
			int reserved3, int timeZoneType, int reserved4, int reserved5, int reserved6, int reserved7,
			byte[] extraData, String dwUbootVer, String dwEnvVer, String dwKernelVer, String dwRootfsVer,
			String sAppVer, int multiSensor) {
		// Copies every value the screen needs into fields, then posts 0x331 so the views are
		// updated on the handler's thread.
		LogHelper.i("IOTCamera", "DeviceInfoSetting callBackCameraAdvanceInfo" + " did =" + did + ", jmodel = "
				+ jmodel + ", jvendor = " + jvendor + ", version = " + version);
		// Marks advanced info as received; the settings rows in onClick check this flag.
		isGetSuccess = true;
		firmware_version = version + "";
		device_model = jmodel;
		vender = jvendor;
		this.dwUbootVer = dwUbootVer;
		this.dwEnvVer = dwEnvVer;
		this.dwKernelVer = dwKernelVer;
		this.dwRootfsVer = dwRootfsVer;
		this.sAppVer = sAppVer;
		mTotalSize = totalSize;
		msdFreeSize = freeSize;
		mAlarmmode = alarmmode;
		mTimeZoneType = timeZoneType;
		this.mRecordType = recordType;
		if (mDeviceInfo != null) {
			// Asks for the record-time block of the reported record type; the reply lands in
			// CallBack_GetRecordTimeWeekResult.
			mChannelManagement.GetRecordTimeParam(mDeviceInfo.UID, mRecordType);
		}
		handler.sendEmptyMessage(0x331);
	}

	/**
	 * Created on the main thread, so its messages run there. Codes 98, 999 and 998 finish a
	 * rename, 0x331 shows advanced info, and 1112 shows a WiFi state.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unused")
			byte[] cmd = msg.getData().getByteArray("data");
			@SuppressWarnings("unused")
			Bundle bundle = msg.getData();
			switch (msg.what) {
			// Shows its own toast and then deliberately runs the 999 rename-success steps as well.
			case 98:
				ToastUtils.showShort(NetgateInfoSettingActivity.this, getText(R.string.save_photo));
				// falls through to the rename success handling
			case 999:
				ToastUtils.showShort(NetgateInfoSettingActivity.this, R.string.edit_success);// 修改成功
				setNewCameraName();
				break;
			case 998:
				ToastUtils.showShort(NetgateInfoSettingActivity.this, R.string.edit_failure);// 修改失败
				break;
			case 0x331:
				LogHelper.i("deviceinfo", "817..............");
				device_model_tv.setText(device_model);
				firmware_version_tv.setText(sAppVer);
				vender_name_tv.setText(vender);
				device_uboot_tv.setText(dwUbootVer);
				firmware_kernel_tv.setText(dwKernelVer);
				firmware_filessystem_tv.setText(dwRootfsVer);
				// Sizes are divided by 1024 and shown with one decimal. For example, free 2048 and
				// total 30720 give "2.0G/30.0G".
				if (mTotalSize > 0) {
					sdcard_free_size_tv.setText(String.format("%.1f", (float) msdFreeSize / 1024.0) + "G/"
							+ String.format("%.1f", mTotalSize / 1024.0) + "G");
				} else if (mTotalSize <= 0) {
					// A total of -1 and a total of 0 each show their own message in place of the
					// sizes.
					if (mTotalSize == -1) {
						sdcard_free_size_tv.setText("" + getString(R.string.comfirm_del_device_content11));
					} else if (mTotalSize == 0) {
						sdcard_free_size_tv.setText("" + getString(R.string.comfirm_del_device_content_22));
					}
				}
				// The format row is hidden only for a total of exactly 0; -1 and any positive
				// total show it.
				if (mTotalSize != 0) {
					format_sd_card_rl.setVisibility(View.VISIBLE);
				} else {
					format_sd_card_rl.setVisibility(View.GONE);
				}

				// Guards the index so a time-zone value outside the TimeZoneList array leaves the
				// label unchanged.
				if (mTimeZoneType < timeZoneList.length && mTimeZoneType >= 0) {
					time_zone_tv.setText(timeZoneList[mTimeZoneType]);
				}
				setAlarmmode(mAlarmmode);
				setRecordmode(mRecordType);

				if (DataCenterManager.currentGatewayInfo != null) {
					if (mDeviceInfo.UID.equals(DataCenterManager.currentGatewayInfo.UID)) {
						// The no-camera notice appears only for the current gateway, and only when
						// its getFgSupportCamera value is not 1.
						if (mDeviceInfo.getFgSupportCamera() != 1) {
							findViewById(R.id.netgate_nocamera_rl).setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.netgate_nocamera_rl).setVisibility(View.GONE);
						}
					} else {
						findViewById(R.id.netgate_nocamera_rl).setVisibility(View.GONE);
					}
				} else {
					findViewById(R.id.netgate_nocamera_rl).setVisibility(View.GONE);
				}
				break;
			case 1112:
				isWifiManager = true;
				// arg1 selects the state text: 0 means WiFi is unsupported and hides the row, 1
				// ready, 2 connecting, 3 the text in msg.obj and 4 failed. Other values change
				// nothing beyond isWifiManager.
				switch (msg.arg1) {
				case 0:
					isWifiManager = false;
					txtWiFiSSID.setText(getText(R.string.wifi_no_support));
					wifi_change_rl.setVisibility(View.GONE);
					break;
				case 1:
					wifi_change_rl.setVisibility(View.VISIBLE);
					configurationWifi(getString(R.string.tips_wifi_ready));
					break;
				case 2:
					wifi_change_rl.setVisibility(View.VISIBLE);
					configurationWifi(getString(R.string.tips_wifi_remote_device_connecting));
					break;
				case 3:
					wifi_change_rl.setVisibility(View.VISIBLE);
					// From getWifiState, msg.obj holds the devId argument, and its text is what
					// this case shows.
					configurationWifi(msg.obj.toString());
					break;
				case 4:
					wifi_change_rl.setVisibility(View.VISIBLE);
					configurationWifi(getString(R.string.tips_wifi_connect_failed));
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	private boolean isGetSuccess;

	@Override
	public void CallBackGetWIFIList(String uid, byte[] wifiInfo, int totalWifiNum) {

	}

	@Override
	public void CallBack_SetMICParamCallback(String did, int setSuccess, int type) {

	}

	@Override
	public void CallBack_SetSpeakParamCallback(String did, int isSetSuccess, int type) {

	}

	/**
	 * Hides the progress bar and re-requests advanced info so the label shows the device's actual
	 * value. A result of 0 means success; any other value shows an error.
	 */
	@Override
	public void CallBack_SetTimeZoneParamCallback(String did, final int result, int type) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressBar.dismiss();
				if (mDeviceInfo != null) {
					mChannelManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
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
	public void CallBack_SetIRParamCallback(String did, int setSuccess, int type) {

	}

	@Override
	public void CallBack_SetPIRParamCallback(String did, int isSetSuccess, int type) {

	}

	@Override
	public void CallBack_SetMotiondetectParamCallback(String did, int isSetSuccess, int type) {

	}

	/**
	 * Same steps as the time-zone callback: hide progress, refresh advanced info, then toast
	 * success for 0 or error otherwise.
	 */
	@Override
	public void CallBack_SetAlarmModeParamCallback(String did, final int result, int type) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressBar.dismiss();
				if (mDeviceInfo != null) {
					mChannelManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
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
	 * Same steps for a record-type change, so the record label and schedule row refresh from the
	 * device.
	 */
	@Override
	public void CallBack_SetRecordTypeParamCallback(String did, final int result, int result2) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressBar.dismiss();
				LogHelper.d("huqian22", mDeviceInfo + "-------mDeviceInfo");
				if (mDeviceInfo != null) {
					mChannelManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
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
	public void CallBack_SetVideoModeParamCallback(String did, int result, int type) {

	}

	@Override
	public void CallBack_SetEnvironmentModeParamCallback(String did, int ret, int type) {

	}

	@Override
	public void CallBack_SetOSDItemParamCallback(String did, int ret, int type) {

	}

	@Override
	public void CallBack_SetWifiParamCallback(String did, int ret, int type) {

	}

	/**
	 * Result 0 means the device accepted the format. The shared FormattingSD flag is set and
	 * advanced info refreshed, while the final outcome arrives later as alarm event 243 or 244.
	 */
	@Override
	public void CallBack_SetFormatSDParamCallback(String did, final int result, int type) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (result == 0) {
					showToast(R.string.tips_format_sdcard_successing);
					HomeFragment.setFormattingSD(true);
					if (mDeviceInfo != null) {
						ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
					}
				} else {
					showToast(R.string.tips_format_sdcard_failed);
				}
			}
		});

	}

	@Override
	public void CallBack_SetIRLedParamCallback(String did, int isSuccess, int type) {

	}

	@Override
	public void CallBack_GetRecordTimeWeekResult(String uid, final byte[] data, int size) {
		// The flag is set on the calling thread before switching to the UI thread. A reply shorter
		// than 60 bytes is dropped, leaving recordtime as it was, and the record options then just
		// close their dialog.
		getRecordtimeBack = true;
		LogHelper.d("huqian22", "CallBack_GetRecordTimeWeekResult----" + data.length);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LogHelper.v("deviceinfo", "bt.length =" + data.length);
				if (data.length < 60) {
					LogHelper.v("deviceinfo", "bt.length =" + data.length);
					return;
				}
				recordtime = data;

			}
		});
	}

	@Override
	public void callBack433Data(String did, byte[] data, int dataType, int editCmd, int allCounts, int index,
			int endFlag, int dataSize, int result) {

	}

	@Override
	public void CallBack_ProcessEventSensorReport(String uid, byte[] data, int sensortype, int iota, int preset,
			int sourceid, int res1, int res2) {
	}

	@Override
	public void callBack_PushEventData(String did, byte[] data, int type, int flag, int preset, int sourceid,
			int res1, int res2, int res3) {
	}

	@Override
	public void CallBack_SetSensorAddPreset(boolean result) {

	}

	@Override
	public void CallBack_DelSensorToPreset(boolean result) {

	}

	@Override
	public void CallBack_CameraCapabilityInfo(String did, String model, String ver, int resolution,
			int frameRate, int ptz_state2, int ptz_step, int ptz_ctrl_mode, int ptz_state,
			int zoom, int audio, int videomode, int __bright, int __contrast,
			int __hue, int __fluorescentlight, int fish_support_flags, int interval, int vertical, int rotate, int fps, int framestatus,
			int supportPtzPosInfo, int supportAEFactor, int supportCameraParams, int recordMode, int playVolume, int video_event_preset) {

	}

	/**
	 * Update type 32 is handled here with the in-app dialog. Any other type opens
	 * CheckUpdateFilesActivity with the same extras getInfo reads, and its result 123 closes this
	 * screen as well.
	 */
	@Override
	public void CallBack_Get_Updatefileinfo(String did, final UpdateType mUpdateType) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressBar.hide();
				if (mUpdateType.hasNewVersion()) {
					LogHelper.v("main", "mDeviceInfo   有新版本:" + mUpdateType.getIpcupgVer());
					if (mUpdateType.getDataver() == 32) {
						showUpdateDialo(mUpdateType);
					} else {

						Intent intent = new Intent(NetgateInfoSettingActivity.this, CheckUpdateFilesActivity.class)
								.putExtra("mUpdateType", mUpdateType);
						Bundle bundle = new Bundle();
						bundle.putString("dev_uuid", mDeviceInfo.UUID);
						bundle.putString("dev_uid", mDeviceInfo.UID);
						bundle.putString("dev_nickName", mDeviceInfo.nickName);
						bundle.putString("view_acc", mDeviceInfo.viewAccount);
						bundle.putString("view_pwd", mDeviceInfo.viewPassword);
						bundle.putInt("saveIndex", mDeviceInfo.saveIndex);
						bundle.putInt("roomIndex", mDeviceInfo.roomIndex);
						intent.putExtras(bundle);
						startActivityForResult(intent, 0);
					}

				} else {
					// With no new version, the waiting dialog is dismissed and a toast says the
					// firmware is current.
					dialog.dismiss();
					showToast(getHelper().getString(R.string.current_is_the_newest_version));
				}
			}
		});
	}

	private void showUpdateDialo(final UpdateType mUpdateType) {
		// Closes the waiting dialog and records the offered version for the result message.
		dialog.dismiss();
		firmWareVersionName = mUpdateType.getIpcupgVer();

		final Dialog updateAlertDialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
		View updateDialogView = updateAlertDialog.getLayoutInflater().inflate(R.layout.dialog_update_netgate, null);
		updateAlertDialog.setContentView(updateDialogView);
		((TextView) updateDialogView.findViewById(R.id.sys_show_tv)).setText(getText(R.string.update_firmware_tip1)
				+ DataCenterManager.currentGatewayInfo.nickName + getText(R.string.update_firmware_tip2)
				+ firmWareVersionName);
		TextView cancelTv = (TextView) updateDialogView.findViewById(R.id.name_change_cancel);
		TextView okTv = (TextView) updateDialogView.findViewById(R.id.name_change_ok);
		okTv.setText(getString(R.string.ok));
		okTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// only the update flag at bit 5 is requested
				byte flag = 0x20;
				// An 8-byte start block with the chosen flag in the first byte and zeros
				// elsewhere.
				byte[] startData = new byte[] { flag, 0, 0, 0, 0, 0, 0, 0 };
				if (flag == 0) {
					showToast(getText(R.string.please_select_update_files).toString());
				} else {
					if (mDeviceInfo != null) {
						mChannelManagement.sendUpdatefileinfo(mDeviceInfo.UID, startData);
					}
					// Login error tips are turned off for the update and turned back on in
					// onDestroy.
					HomeFragment.isNeedLoginErrorTip = false;
					// The first reconnect check runs 20 s after the start request; the progress
					// dialog starts ticking at the same time.
					checkHandler.sendEmptyMessageDelayed(0x64, 20 * 1000);

					updateAlertDialog.dismiss();
					showUpdateProgressDialog();
				}

			}
		});
		cancelTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				updateAlertDialog.dismiss();
			}
		});
		updateAlertDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child that finishes with 123 makes this screen return 123 as well and close, without
		// the name extras.
		if (resultCode == 123) {
			setResult(123);
			finish();
		}
	}

	/**
	 * Either the shared current-gateway object or one built from intent extras in getInfo.
	 */
	private DeviceInfo mDeviceInfo;

	/**
	 * Index into timeZoneList, taken from advanced info.
	 */
	private int mTimeZoneType;
	/**
	 * Sizes from advanced info. The 0x331 handler divides them by 1024 and labels them G, and
	 * treats -1 and 0 as special cases.
	 */
	private int mTotalSize;
	private int msdFreeSize;
	/**
	 * Record type from advanced info: 0 off, 1 all day, 2 alarm.
	 */
	private int mRecordType;

	private ImageView left_iv;

	private MyProgressBar mProgressBar;
	private ImageView device_uid_divider;
	private ImageView device_uid_divider2;
	private ImageView device_uid_divider3;
	private ImageView device_uid_divider4;
	private ImageView device_uid_divider5;
	private ImageView device_uid_divider6;
	private ImageView device_uid_divider7;
	private ImageView device_uid_divider8;
	private ImageView device_uid_divider9;

	private ImageView device_uid_divider10;

	private RelativeLayout device_maker;

	private RelativeLayout device_model2;

	private RelativeLayout device_uboot_version;

	private RelativeLayout device_kernel_version;

	private RelativeLayout device_filesystem_version;

	private RelativeLayout device_firmare_version;

	/**
	 * Version strings from advanced info, shown in the uboot, kernel, filesystem and firmware
	 * rows.
	 */
	String dwUbootVer = "";
	String dwEnvVer = "";

	String dwKernelVer = "";

	String dwRootfsVer = "";
	String sAppVer = "";

	@SuppressLint("HandlerLeak")
	private Handler checkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.v("main", "mDeviceInfo   升级新版本:" + msg.what + "    checkCount =" + checkCount + "   mDeviceInfo.online="
					+ mDeviceInfo.online);
			if (msg.what == 0x3e9 && mDeviceInfo != null) {
				ChannelManagement.getInstance().StopPPPP(mDeviceInfo.UID);
			}
			if (msg.what == 0x3ea && mDeviceInfo != null) {
				StartPPPP(mDeviceInfo.nickName, mDeviceInfo.UID, mDeviceInfo.viewAccount, mDeviceInfo.viewPassword);
			}
			// Reconnect loop. The first check comes 20 s after the start request, then every 10 s.
			// With 50 failed retries, the last check lands about 20 + 50 × 10 = 520 s in and
			// reports failure.
			if (msg.what == 0x64) {
				// Once the device is back online, further checks are cancelled and the device is
				// asked for its last update state.
				if (mDeviceInfo != null && mDeviceInfo.online) {
					removeMessages(0x64);
					checkCount = 0;
					// 重连成功
					ChannelManagement.getInstance().getLastUpdateState(mDeviceInfo.UID);
				} else if (checkCount < 50) {
					checkCount++;
					// Each retry stops the connection after 100 ms, starts it again after 1 s and
					// checks again after 10 s.
					sendEmptyMessageDelayed(0x3e9, 100);
					sendEmptyMessageDelayed(0x3ea, 1000);
					sendEmptyMessageDelayed(0x64, 10 * 1000);
				} else {
					// After the retry limit, both the checks and the progress ticks stop before
					// the failure dialog is shown.
					removeMessages(0x64);
					removeMessages(0x68);
					showUpdatedResult(false);
					checkCount = 0;
				}
			} else if (msg.what == 0x65) {
				removeMessages(0x68);
				showUpdatedResult(false);
			} else if (msg.what == 0x66) {
				showUpdatedResult(false);
				removeMessages(0x68);
			} else if (msg.what == 0x67) {
				// 125 is the bar's maximum, so success fills it completely and shows 100%.
				progressValue = 125;
				configure_pb.setProgress(progressValue);
				configure_tv.setText("100%");
				removeMessages(0x68);
				showUpdatedResult(true);
				if (mDeviceInfo != null) {
					mChannelManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
				}
			} else if (msg.what == 0x68) {
				// The step is 4 when the value is a multiple of 3 and 1 otherwise. From 0, the bar
				// shows 4, 5, 6, 10, 11, 12, 16 and so on, rising 6 every three ticks of 2 s.
				if (progressValue % 3 == 0) {
					progressValue += 4;
				} else {
					progressValue += 1;
				}

				// Rescheduling stops once the value reaches 97. The sequence goes 94, 95, 96, 100,
				// so the bar waits at 96% (about 96 s in) until a result message arrives.
				if (progressValue < 97) {
					configure_pb.setProgress(progressValue);
					configure_tv.setText(progressValue + "%");
					sendEmptyMessageDelayed(0x68, 2000);
				}
			}
		}
	};

	/**
	 * Reset to 0 each time the progress dialog opens.
	 */
	private int progressValue = 0;

	/**
	 * 升级结果
	 * 
	 * @param isSuccess
	 */
	private void showUpdatedResult(boolean isSuccess) {
		// Closes the progress dialog, if any, before showing the outcome. Failure turns the title
		// red and drops the version from the message.
		if (mUpdateProgressDialog != null) {
			mUpdateProgressDialog.dismiss();
		}

		String mSuccess = getString(R.string.update_firmware_tip5);
		String mMessage = getString(R.string.update_firmware_tip7)
				+ DataCenterManager.currentGatewayInfo.nickName + getString(R.string.update_firmware_tip8)
				+ firmWareVersionName;
		// This local dialog shadows the field of the same name; the OK listener closes the local
		// one.
		Dialog dialog = new Dialog(NetgateInfoSettingActivity.this, CalvaNixApplication.getInstance().getDialogTheme());
		View view = dialog.getLayoutInflater().inflate(R.layout.dialog_addscenario_commit_, null);
		dialog.setContentView(view);
		TextView sys_title_tv = ((TextView) view.findViewById(R.id.sys_title_tv));
		TextView sys_show_tv = (TextView) view.findViewById(R.id.sys_show_tv);
		if (!isSuccess) {
			mSuccess = getString(R.string.update_firmware_tip6);
			sys_title_tv.setTextColor(getResources().getColor(R.color.red));
			mMessage = getString(R.string.update_firmware_tip7)
					+ DataCenterManager.currentGatewayInfo.nickName + getString(R.string.update_firmware_tip9);
		}
		sys_title_tv.setText(mSuccess);
		sys_show_tv.setText(mMessage);
		sys_show_tv.setSingleLine(false);
		sys_show_tv.setGravity(Gravity.NO_GRAVITY);
		// Only one OK button is left: the separator and the cancel button are hidden.
		view.findViewById(R.id.separator).setVisibility(View.GONE);
		view.findViewById(R.id.name_change_cancel).setVisibility(View.GONE);
		TextView confim = ((TextView) view.findViewById(R.id.name_change_ok));
		confim.setText(getString(R.string.ok));

		confim.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 显示更新进度条
	 */
	private void showUpdateProgressDialog() {
		// Resets the progress, sets the maximum to 125, blocks dismissal by touching outside and
		// schedules the first tick 2 s later.
		progressValue = 0;
		mUpdateProgressDialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
		View updateDialogView = mUpdateProgressDialog.getLayoutInflater()
				.inflate(R.layout.dialog_progress_value, null);
		mUpdateProgressDialog.setContentView(updateDialogView);
		configure_pb = (ProgressBar) updateDialogView.findViewById(R.id.configure_pb);
		configure_tv = (TextView) updateDialogView.findViewById(R.id.configure_tv);
		configure_pb.setMax(125);
		configure_tv.setText("0%");
		mUpdateProgressDialog.setCanceledOnTouchOutside(false);
		mUpdateProgressDialog.show();
		checkHandler.sendEmptyMessageDelayed(0x68, 2000);
	}

	/**
	 * 发送修改警告模式
	 * 
	 * @param setType
	 */
	private void sendChangeAlarm(int setType) {
		// The outcome arrives in CallBack_SetAlarmModeParamCallback, which refreshes advanced info
		// and so the label.
		if (mDeviceInfo != null) {
			mChannelManagement.SetAlarmModeParam(mDeviceInfo.UID, setType);
		}
	}

	/**
	 * 报警对话框0 安静模式 1 音乐模式 2 震动模式 3 音乐+震动
	 */
	private void showAlarmDialo() {
		final Dialog dialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
		View alertDialogView = dialog.getLayoutInflater().inflate(R.layout.item_camera_setting_choose, null);
		dialog.setContentView(alertDialogView);
		TextView setting_title_tv = (TextView) alertDialogView.findViewById(R.id.setting_title_tv);
		TextView options01_tv = (TextView) alertDialogView.findViewById(R.id.options01_tv);
		TextView options02_tv = (TextView) alertDialogView.findViewById(R.id.options02_tv);
		TextView options03_tv = (TextView) alertDialogView.findViewById(R.id.options03_tv);
		TextView options04_tv = (TextView) alertDialogView.findViewById(R.id.options04_tv);
		setting_title_tv.setText(getString(R.string.txtEventNotification) + " " + getText(R.string.select2));
		options01_tv.setText(getString(R.string.quiet_model));
		options01_tv.setVisibility(View.VISIBLE);
		options02_tv.setText(getString(R.string.sound_model));
		options02_tv.setVisibility(View.VISIBLE);
		options03_tv.setText(getString(R.string.vibrate_model));
		options03_tv.setVisibility(View.VISIBLE);
		options04_tv.setText(getString(R.string.vibrate_sound_model));
		options04_tv.setVisibility(View.VISIBLE);
		// Highlights the device's current mode; -1 highlights nothing.
		if (mAlarmmode == 0) {
			options01_tv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (mAlarmmode == 1) {
			options02_tv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (mAlarmmode == 2) {
			options03_tv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (mAlarmmode == 3) {
			options04_tv.setTextColor(getResources().getColor(R.color.blue_light));
		}
		options01_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeAlarm(0);
				dialog.dismiss();
			}
		});
		options02_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeAlarm(1);
				dialog.dismiss();
			}
		});
		options03_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeAlarm(2);
				dialog.dismiss();
			}
		});

		options04_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeAlarm(3);
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * 录像对话框0x0 关闭 0x01 全天录像 0x02 由移动侦测触发的录像
	 */
	private void showRecordDialo() {
		final Dialog dialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
		View alertDialogView = dialog.getLayoutInflater().inflate(R.layout.item_camera_setting_choose, null);
		dialog.setContentView(alertDialogView);
		TextView setting_title_tv = (TextView) alertDialogView.findViewById(R.id.setting_title_tv);
		TextView options01_tv = (TextView) alertDialogView.findViewById(R.id.options01_tv);
		TextView options02_tv = (TextView) alertDialogView.findViewById(R.id.options02_tv);
		TextView options03_tv = (TextView) alertDialogView.findViewById(R.id.options03_tv);
		setting_title_tv.setText(getString(R.string.txtRecordSetting));
		options01_tv.setText(getString(R.string.close_record));
		options01_tv.setVisibility(View.VISIBLE);
		options02_tv.setText(getString(R.string.all_day_record));
		options02_tv.setVisibility(View.VISIBLE);
		options03_tv.setText(getString(R.string.alarm_record));
		options03_tv.setVisibility(View.VISIBLE);
		if (mRecordType == 0) {
			options01_tv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (mRecordType == 1) {
			options02_tv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (mRecordType == 2) {
			options03_tv.setTextColor(getResources().getColor(R.color.blue_light));
		}
		options01_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each option writes a little-endian int into the first 4 bytes of the stored
				// block and sends 64 bytes back. Off writes 0, all day writes 7 (bytes 07 00 00
				// 00) and alarm writes 3. Without a stored block, the option only closes the
				// dialog.
				LogHelper.i("huqian22", recordtime + "---record_close");
				if (recordtime != null) {
					System.arraycopy(Packet.intToByteArray_Little(0), 0, recordtime, 0, 4);
					if (mDeviceInfo != null) {
						mChannelManagement.SetRecordTimeParam(mDeviceInfo.UID, recordtime, 64);
					}
				}
				dialog.dismiss();
			}
		});
		options02_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recordtime != null) {
					System.arraycopy(Packet.intToByteArray_Little(7), 0, recordtime, 0, 4);
					if (mDeviceInfo != null) {
						mChannelManagement.SetRecordTimeParam(mDeviceInfo.UID, recordtime, 64);
					}
				}
				dialog.dismiss();
			}
		});
		options03_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recordtime != null) {
					System.arraycopy(Packet.intToByteArray_Little(3), 0, recordtime, 0, 4);

					if (mDeviceInfo != null) {
						mChannelManagement.SetRecordTimeParam(mDeviceInfo.UID, recordtime, 64);
					}
				}
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Static, so the list is shared by every instance of this activity. It is filled only by the
	 * WiFi-list listener.
	 */
	private static List<AVIOCTRLDEFs.SWifiAp> m_wifiList = new ArrayList<AVIOCTRLDEFs.SWifiAp>();

	private void showWifiDialog() {
		final Dialog networkAlertDialog = new Dialog(NetgateInfoSettingActivity.this, CalvaNixApplication
				.getInstance().getDialogTheme());
		View setWifiView = networkAlertDialog.getLayoutInflater().inflate(R.layout.manage_device_wifi, null);
		networkAlertDialog.setContentView(setWifiView);
		final Spinner spinWiFiSSID = (Spinner) setWifiView.findViewById(R.id.spinWiFiSSID);
		final TextView txtWiFiSignal = (TextView) setWifiView.findViewById(R.id.txtWiFiSignal);
		final TextView txtWiFiSecurity = (TextView) setWifiView.findViewById(R.id.txtWiFiSecurity);
		camera_new_pwd_et = (EditTextDrawable) setWifiView.findViewById(R.id.edtWiFiPassword);
		showpsdOn = getResources().getDrawable(R.drawable.add_icon_new_seen);
		showpsdOff = getResources().getDrawable(R.drawable.add_icon_new_unseen);
		showpsdOn.setBounds(0, 0, showpsdOn.getIntrinsicWidth(), showpsdOn.getIntrinsicHeight());
		showpsdOff.setBounds(0, 0, showpsdOff.getIntrinsicWidth(), showpsdOff.getIntrinsicHeight());

		camera_new_pwd_et.setDrawableListener(drawableListener);
		toggleShowpsd();
		final TextView sys_ok_btn = (TextView) setWifiView.findViewById(R.id.name_change_ok);
		final TextView sys_cancel_btn = (TextView) setWifiView.findViewById(R.id.name_change_cancel);

		// Builds spinner labels from each SSID's bytes, cut at the first zero byte by getString.
		String[] items = new String[m_wifiList.size()];
		for (int i = 0; i < m_wifiList.size(); i++) {
			items[i] = getString(m_wifiList.get(i).ssid);
		}

		// With no networks, the spinner and OK are disabled. onClick already refuses to open the
		// dialog in that case.
		if (m_wifiList.size() == 0) {
			spinWiFiSSID.setEnabled(false);
			sys_ok_btn.setEnabled(false);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_stytle,
				items);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_stytle);
		spinWiFiSSID.setAdapter(adapter);
		// Choosing a network stores it in wifiAp and shows its signal as a percent and its
		// security text. enctype values outside 0 to 10 show "Unknown".
		spinWiFiSSID.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				AVIOCTRLDEFs.SWifiAp ap = m_wifiList.get(pos);
				wifiAp = ap;
				int signal = (int) ap.signal;
				String security = ap.enctype == 0 ? "Open"
						: ap.enctype == 1 ? "None"
								: ap.enctype == 2 ? "WEP"
										: ap.enctype == 6 ? "WPA2 AES"
												: ap.enctype == 5 ? "WPA2 TKIP"
														: ap.enctype == 4 ? "WPA AES"
																: ap.enctype == 3 ? "WPA TKIP"
																		: ap.enctype == 7 ? "WPA PSK TKIP"
																				: ap.enctype == 8 ? "WPA PSK AES"
																						: ap.enctype == 9 ? "WPA2 PSK TKIP"
																								: ap.enctype == 10 ? "WPA2 PSK AES"
																										: "Unknown";
				txtWiFiSecurity.setText(security);
				txtWiFiSignal.setText(signal + " %");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		final float scale = getResources().getDisplayMetrics().density;
		sys_ok_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				String strPassword = camera_new_pwd_et.getText().toString();
				// Encryption types 2 to 10 need a password of at least 8 characters; types 0 and
				// 1 and any other value skip the check.
				if (wifiAp.enctype > 1 && wifiAp.enctype < 11) {
					if (strPassword.length() <= 0) {
						showToast(R.string.input_wifi_pwd);
						return;
					} else if (strPassword.length() < 8) {
						showToast(R.string.input_wifi_pwd8);
						return;
					}
				}
				// The SSID sent is taken from the spinner's current position and trimmed with
				// StringUtils.tirmString.
				AVIOCTRLDEFs.SWifiAp ap = m_wifiList.get(spinWiFiSSID.getSelectedItemPosition());
				String strSSID = StringUtils.tirmString(getString(ap.ssid));
				LogHelper.v("test", " new String(var3.ssid) = " + strSSID);

				if (mDeviceInfo != null)
					mChannelManagement.SetWifiConnection(mDeviceInfo.UID, strSSID, strPassword, ap.mode, ap.enctype);
				handler.sendEmptyMessageDelayed(0xde, 500);

				// One second after sending, the row is set to the "connecting" state by a 1112
				// message with arg1 2. The device's real state replaces it when getWifiState
				// reports.
				Message mUpdateMsg = new Message();
				mUpdateMsg.what = 1112;
				mUpdateMsg.arg1 = 2;
				handler.sendMessageDelayed(mUpdateMsg, 1000);
				networkAlertDialog.dismiss();
			}
		});

		sys_cancel_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				networkAlertDialog.dismiss();
			}
		});
		networkAlertDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers again on every resume, so this activity is the system-parameter callback
		// target whenever it is in front.
		mChannelManagement.setCallBack_GSetSystemParmCallbackResult(this);
	}

	@Override
	public void getWifiState(String devId, int index, int state) {
		// Turns a WiFi state report into a 1112 message: index becomes arg1, the state shown, and
		// devId becomes obj. arg2 is not read by the handler.
		Message msg = new Message();
		msg.what = 1112;
		msg.obj = devId;
		msg.arg1 = index;
		msg.arg2 = state;
		handler.sendMessage(msg);
	}

	boolean changed = false;

	public void CallBack_SetNewPasswordParamCallback(String did, final boolean result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressBar.hide();
				// The new password is stored on the device object only on success, and only when a
				// device object exists.
				if (result && mDeviceInfo != null) {
					showToast(R.string.tips_modify_security_code_ok);
					mDeviceInfo.viewPassword = newPassword;
				} else {
					showToast(R.string.tips_modify_security_code_no);
				}
			}
		});

	}

	/**
	 * Holds the password just sent until the gateway confirms it.
	 */
	private static String newPassword;

	public void getNvrDeviceInfoCallback(String deviceId, String deviceModel, String tutkVersion, String deviceVcr,
			String accessAdr, String devicePort, String kernelVerAddr, byte[] kernelVer) {
	}

	@Override
	protected void onDestroy() {
		// Turns login error tips back on and drops all pending checkHandler messages, ending the
		// reconnect loop and the progress ticks.
		HomeFragment.isNeedLoginErrorTip = true;
		checkHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 清除数据
	 */
	private void showClearAllDataCommitDialog() {
		// Kept in a local that the button listeners capture, so each listener closes this dialog
		// instance.
		Dialog clearChoiceAlertDialog = new Dialog(
				NetgateInfoSettingActivity.this,
				CalvaNixApplication.getInstance().getDialogTheme());
		View alertDialogView = clearChoiceAlertDialog
				.getLayoutInflater().inflate(
						R.layout.dialog_addscenario_commit_, null);

		clearChoiceAlertDialog.setContentView(alertDialogView);
		TextView sys_title_tv = (TextView) alertDialogView
				.findViewById(R.id.sys_title_tv);
		TextView sys_show_tv = ((TextView) alertDialogView
				.findViewById(R.id.sys_show_tv));
		sys_title_tv
				.setText(""
						+ getText(R.string.tx_del_ornot));
		sys_title_tv.setTextColor(getResources().getColor(
				R.color.red));
		sys_show_tv
				.setText(""
						+ getText(R.string.tx_del_alldata_ornot));
		TextView name_change_cancel = (TextView) alertDialogView
				.findViewById(R.id.name_change_cancel);
		TextView name_change_ok = (TextView) alertDialogView
				.findViewById(R.id.name_change_ok);
		name_change_ok.setTextColor(getResources().getColor(
				R.color.red));
		name_change_ok
				.setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The delete is sent only while the device is online. On success,
						// DataCenterManager's data is cleared. The dialog is dismissed whether or
						// not the request was sent.
						if (mDeviceInfo.online) {
							mChannelManagement
									.delAlldata(mDeviceInfo.UID);
							DelAllDataDispatcher
									.getInstance().setCallback(
									new ActiveListener() {
										@Override
										public void onActive(
												final boolean result) {
											NetgateInfoSettingActivity.this
													.runOnUiThread(
															new Runnable() {

																@Override
																public void run() {
																	if (result) {
																		ToastUtils
																				.showShort(
																						NetgateInfoSettingActivity.this,
																						R.string.delalldatascuess);
																		DataCenterManager
																				.getInstance()
																				.clearData();
																	} else {
																		ToastUtils
																				.showShort(
																						NetgateInfoSettingActivity.this,
																						R.string.delalldatafailed);
																	}
																}
															});

										}
									});

						} else {
							showToast(R.string.this_camera_offline);
						}
						clearChoiceAlertDialog
								.dismiss();

					}
				});
		name_change_cancel
				.setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						clearChoiceAlertDialog
								.dismiss();
					}
				});
		clearChoiceAlertDialog.show();
	}

	public void callBackIpcAllConfiguration(boolean result) {

	}

	public void callBackGetNvrDiskInfo(NvrDiskInfo nvrDiskInfo) {

	}

	public void StartPPPP(String strName, String strDID, String username, String pwd) {
		// Uses the first three characters of the UID, so the UID must be at least that long. The
		// prefix check only decides whether to log.
		String prefix = strDID.substring(0, 3);
		if (prefix.equalsIgnoreCase("XTS") || prefix.equalsIgnoreCase("XIP") || prefix.equalsIgnoreCase("UID")
				|| prefix.equalsIgnoreCase("SID") || prefix.equalsIgnoreCase("AID") || prefix.equalsIgnoreCase("MGW")
				|| prefix.equalsIgnoreCase("XDB") || prefix.equalsIgnoreCase("PCS")) {
			LogHelper.d("server", "server-\u01bd\u0328LNK");
		}
		LogHelper.d("test", "server:" + prefix);
		// Passed unchanged as the last argument of ChannelManagement.StartPPPP.
		String key = "PFLXPHPGLKASSULNHUPELQPCEEHXEPEHIHLRIAAOLOARIBSQSTLPHZPAHYEJLUERPDLMLNLKEIHWEGHUHXIEEOEEEHELEK-$$";

		// A password of 12 or more characters is cut to its first 11. For example, "abcdefghijkl"
		// becomes "abcdefghijk".
		if (pwd.length() >= 12) {
			pwd = pwd.substring(0, 11);
		}
		ChannelManagement.getInstance().StartPPPP(strName, strDID, username, pwd, key);
	}

	private boolean hasSetUpView;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On large screens, the whole setup from onCreate runs here once. hasSetUpView keeps later
		// configuration changes from rebuilding the screen.
		if (CalvaNixApplication.isLargeScreen && !hasSetUpView) {
			hasSetUpView = true;
			setContentView(R.layout.activity_setting_netgateinfo);
			boolean isNoInfo = getInfo();
			if (!isNoInfo) {
				initView();
				mChannelManagement.setCallBack_GSetSystemParmCallbackResult(this);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mDeviceInfo != null) {
							mChannelManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
						}

					}
				}, 500);
				initData();
				setCallBack();
			}
		}
	}

}
