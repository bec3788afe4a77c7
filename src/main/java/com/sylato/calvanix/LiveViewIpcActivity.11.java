/*
 * Part of a camera live-view screen. It builds modal dialogs for infrared mode, IR LED mode, video
 * flip and Wi‑Fi, and one that shows the device UID as a QR code. Each choice is sent to the
 * camera through the ChannelManagement singleton while mProgressBar is shown. Choices are checked
 * against the values cached on mDevice, where -1 means the camera has not reported a value and
 * nothing is sent. A background StatusCheckThread posts message 123 to handler after a minute with
 * no status change, and scannerPhoto loads local images on an AsyncTask, sorts them newest first
 * and then refreshes the list adapter.
 */
package com.sylato.calvanix;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.event.callback.LiveEventCallback;
import com.event.callback.LiveStateCallback;
import com.calvanix.callback.BridgeService;
import com.calvanix.manager.CallbackMarker;
import com.elneren.echo.AudioEchoManager.EchoListener;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.ImageInfo;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.NetworkUtil;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.view.DataImageListYilianAdapter;
import com.sylato.calvanix.view.EditTextDrawable;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.PTZCtlView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

public class LiveViewIpcActivity extends BaseActivity implements
		SensorEventListener, GestureDetector.OnGestureListener, View.OnClickListener,
		LiveEventCallback, LiveStateCallback,
		CallbackMarker, BridgeService.CallbackListener, BridgeService.CameraCallback,
		EchoListener,getCountBack,AudioEncoder.AudioRecordResult, PTZCtlView.TouchMoveListener{
	/**
	 * Static, so one list is shared by every instance of the activity. showWifiDialog fills the
	 * spinner from it in index order and wifiLockShow scans it, so a spinner position is also an
	 * index into this list.
	 */
	private static List<AVIOCTRLDEFs.SWifiAp> m_wifiList = new ArrayList<AVIOCTRLDEFs.SWifiAp>();
	int videoflips;
	/**
	 * Access point last picked in the Wi‑Fi spinner; the OK handler reads its enctype to decide
	 * whether a password must be checked.
	 */
	AVIOCTRLDEFs.SWifiAp wifiAp;
	private DeviceInfo mDevice;
	private Handler handler;
	/**
	 * Each dialog field gets a new Dialog every time its show method runs, and the click listeners
	 * dismiss it through the field.
	 */
	private Dialog mSettingChangeIRDialog, mSettingChangeIRLedDialog,
			mSettingChangeFilpDialog, mSettingChangeWifiDialog,mSettingShowQrcodeDialog;
	private int size;
	private String mDevUID;

	private ImageView wifi_signl_iv;
	private ImageView wifi_lock_iv;
	/**
	 * Compared in wifiLockShow with the SSID decoded from each scanned access point.
	 */
	private String currentSSID;// wifi SSID
	/**
	 * Set true by wifiLockShow when the matching access point has an enctype from 2 to 10
	 * inclusive, which shows the lock icon.
	 */
	private boolean isWifiLock;
	private boolean isShowOtherPanel;
	private RelativeLayout live_other_panel_rl;
	private Animation myAnimation_Scale;
	private FrameLayout day_ir, night_ir, auto_pir;
	private TextView filp_tx;
	/**
	 * 定义Adapter
	 */
	private DataImageListYilianAdapter mDataImageListYilianAdapter;
	private EditTextDrawable wifi_new_pwd_et;
	private Drawable showpsdOn, showpsdOff;
	/**
	 * Chooses what toggleWifiShowpsd applies: true shows the password as plain text with the
	 * showpsdOn icon, false masks it with showpsdOff.
	 */
	private boolean wifi_flag_showpsd;
	
	EditTextDrawable.DrawableListener drawablePwdListener;
	
	private MyProgressBar mProgressBar;

	private List<ImageInfo> mImageInfos;
	
	/**
	 * 按日期分组存储图片
	 */
	private TreeMap<String, ArrayList<ImageInfo>> mGroupImageMap;
	/**
	 * 子列表
	 */
	private ArrayList<ImageInfo> chiledList;

	/**
	 * Sorts ImageInfo newest first by lastModifed, with null entries placed after any non-null
	 * one. For example, image1 at 200 and image2 at 100 give diff = -100, so compare returns -1
	 * and image1 comes first.
	 */
	private class ImageInfoComparator implements Comparator {
		// 按日期降序
		@Override
		public int compare(Object obj1, Object obj2) {
			// 按照lastModified 进行降序排列
			return compareLastModified((ImageInfo) obj1, (ImageInfo) obj2);
		}

		public int compareLastModified(ImageInfo image1, ImageInfo image2) {
			if (image2 == null)
				return -1;
			if (image1 == null)
				return 1;
			// The sign of the long difference is mapped to -1, 0 or 1 rather than cast to int,
			// because a large gap would overflow int and could flip the order.
			long diff = image2.lastModifed - image1.lastModifed;
			if (diff > 0)
				return 1;
			else if (diff == 0)
				return 0;
			else
				return -1;
		}
	}

	/**
	 * Polls activity.t1, activity.changeStatus and activity.stopCheck with no pause between
	 * checks. The activity field must be set before start() or the first read fails.
	 */
	class StatusCheckThread extends Thread {
		LiveViewIpcActivity activity;

		// Busy-waits until stopCheck is set; after a minute without a status change, sends message 123
		@Override
		public void run() {
			while (true == true) {
				// Once more than 60,000 ms have passed since t1, an unchanged status posts message
				// 123 and sets stopCheck, so the loop exits on this pass. Otherwise t1 is reset
				// and another minute of waiting begins.
				if ((System.currentTimeMillis() - activity.t1) > 1000 * 60) {
					if (false == activity.changeStatus) {
						Message msg = new Message();
						msg.what = 123;
						activity.handler.sendMessage(msg);
						activity.changeStatus = false;
						activity.stopCheck = true;
					}
					activity.t1 = System.currentTimeMillis();
				}
				if (activity.stopCheck)
					break;
			}
		}
	}

	/**
	 * Option 1 sends irsetting 2 (day), option 2 sends 1 (night) and option 3 sends 0 (auto), and
	 * the option matching the current value is coloured blue_light.
	 */
	private void showIRDialo() {
		mSettingChangeIRDialog = new Dialog(this, CalvaNixApplication
				.getInstance().getDialogTheme());
		View view = null;
		// The layout depends on the application version suffix, so both layouts must contain
		// setting_title_tv and options01_tv to options03_tv, because the lookups below do not
		// check for null.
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
		// Any value other than 0, 1 or 2, such as -1 before the camera reports, leaves every
		// option in its default colour.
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

	/**
	 * Same layout as the infrared dialog, but the codes follow screen order: 0 is auto, 1 forced
	 * on and 2 forced off.
	 */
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

	/**
	 * Sends only when the current value is known (not -1) and differs from the choice. Picking the
	 * active option, or picking before the camera reports, does nothing and shows no progress bar.
	 * mDevice.irsetting is not changed here.
	 */
	private void sendChangeIR(int irsetting) {
		if (mDevice.irsetting != -1) {
			if (mDevice.irsetting != irsetting) {
				mProgressBar.show();
				ChannelManagement.getInstance().SetIRParam(mDevice.UID,
						irsetting);
			}
		}
	}

	/**
	 * Same guard as sendChangeIR, applied to ir_led_mode: -1 or the same value sends nothing.
	 */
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
	 * Encodes mDevUID into fq_code_iv via createQRImage. The layout again depends on the version
	 * suffix, and the view is held at least 420 pixels wide.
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
	 * Maps a flip code to its label: 0 normal, 2 transverse, 1 vertical, 3 both. Any other code
	 * leaves filp_tx unchanged.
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

	/**
	 * Like the IR dialogs but with a fourth option, so both layouts must also contain
	 * options04_tv. The codes match setFilp: 0, 2, 1, 3 in screen order.
	 */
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
	 * Same guard as sendChangeIR: the flip is sent only when mDevice.videoflips is known and
	 * differs from the choice.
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
	 * Lists the access points in m_wifiList and shows the selected one's security and signal. OK
	 * validates the password and sends SSID, password, mode and enctype to the camera.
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
		
        // Bounds are set by hand because setCompoundDrawables uses the drawable's own bounds,
        // unlike the WithIntrinsicBounds variant; without them the icons would draw at zero size.
        showpsdOn = getResources().getDrawable(R.drawable.guide_connect_step03_icon_seen);
		showpsdOff = getResources().getDrawable(R.drawable.guide_connect_step03_icon_unseen);
		showpsdOn.setBounds(0, 0, showpsdOn.getIntrinsicWidth(), showpsdOn.getIntrinsicHeight());
		showpsdOff.setBounds(0, 0, showpsdOff.getIntrinsicWidth(), showpsdOff.getIntrinsicHeight());
		wifi_new_pwd_et.setDrawableListener(drawablePwdListener);
        // Runs once here so the field and its icon match wifi_flag_showpsd before the user touches
        // it.
        toggleWifiShowpsd();

		TextView wifi_ok_b, wifi_cancel_b;

		wifi_ok_b = (TextView) view.findViewById(R.id.name_change_ok);
		wifi_cancel_b = (TextView) view.findViewById(R.id.name_change_cancel);
		// Names are built in list order so spinner position i matches m_wifiList index i, which
		// both listeners below rely on.
		String[] wifiList = new String[m_wifiList.size()];
		int q = 0;
		while (q < m_wifiList.size()) {
			wifiList[q] = StringUtils.getStringFromByte(m_wifiList.get(q).ssid);
			q++;
		}
		// With no scanned networks, the spinner and OK are disabled, so OK cannot be pressed with
		// nothing selected.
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
				// Stores the selection in wifiAp, which the OK handler uses for the password rule.
				AVIOCTRLDEFs.SWifiAp ap = m_wifiList.get(position);
				wifiAp = ap; 
				String wifi_encryption_str = "";
				// Maps enctype codes to labels; for example, 6 shows "WPA2 AES". Negative codes
				// and codes above 10 show "Unknown".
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
				// The signal value is shown as a whole-number percentage.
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
				// Re-reads the spinner's current position from m_wifiList. The SSID is decoded
				// from bytes and trimmed, while the password is sent exactly as typed.
				ap = m_wifiList.get(wifi_list_s.getSelectedItemPosition());
				String str_ssid = StringUtils.tirmString(StringUtils
						.getStringFromByte(ap.ssid));
				LogHelper.v("test", " new String(var3.ssid) = " + str_ssid);
				ChannelManagement.getInstance().SetWifiConnection(mDevice.UID,
						str_ssid, pwd_str, ap.mode, ap.enctype);
				// After sending, handler gets message 222 after 500 ms and message 1112 with arg1
				// = 2 after 1000 ms, and then the dialog closes.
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
	 * Returns the fixed value 36 whatever m_wifiList holds.
	 */
	public int getwifiTotalSize() {
		return 36;
	}

	/**
	 * For each access point whose decoded SSID equals currentSSID, sets the lock flag and the
	 * signal icon; if several match, the last one wins. With no match, isWifiLock keeps its
	 * earlier value and the signal icon stays unchanged.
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

	/**
	 * Only the right-hand drawable (index 2) is swapped, keeping the left, top and bottom ones.
	 * The cursor is put back at the end of the text after the transformation change.
	 */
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
	 * Showing plays the scale animation; hiding is immediate with no animation. isShowOtherPanel
	 * records the last state set here.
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
	 * Clears the image list, the child list and the date map on the calling thread. The task then
	 * fills mImageInfos via getAllImages in the background, sorts it newest first, and notifies
	 * the adapter on the UI thread.
	 */
	private void scannerPhoto() {
		mImageInfos.clear();
		if(chiledList!=null)
			chiledList.clear();
		mGroupImageMap.clear();
		/**
		 * 开启线程加载本地图片
		 */
		AsyncTask loadTask = new AsyncTask<Void, Void, Void>() {
			LoadingDialog dialog = null;

			@Override
			protected void onPreExecute() {
				// The loading dialog is created on the UI thread before the background work starts
				// and can be cancelled by the user.
				dialog = new LoadingDialog(LiveViewIpcActivity.this);
				dialog.setCancelable(true);
			}

			@Override
			protected Void doInBackground(Void... params) {
					// 扫描图片
				getAllImages();
				// The sort runs on the background thread after getAllImages, so the adapter is
				// told only once the list is complete and ordered.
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
}
