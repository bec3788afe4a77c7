/*
 * Collects the Wi-Fi name and password for adding a device and hands them to
 * CameraResetOpenVoiceActivity. The SSID field starts with the phone's current network, and the
 * user can pick another one from WifiListActivity. onActivityResult then closes this screen with a
 * result that depends on the request code and the child's result code. The isViolence flag blocks
 * a second child launch until onResume clears it. On large screens all view setup waits for
 * onConfigurationChanged, and hasSetUpAllView limits it to one run.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.util.WifiAdmin;
import com.sylato.calvanix.view.EditTextDrawable;
import com.sylato.calvanix.view.EditTextDrawable.DrawableListener;
import com.sylato.calvanix.view.MyProgressBar;

@SuppressLint("ShowToast")
public class WIfiAddDeviceActivity extends BaseActivity implements
		OnClickListener {
	private EditText edtSSID;
	private EditTextDrawable edtKEY;
	private WifiAdmin wifiAdmin;
	private Button nextButton;
	private TextView selectUID;
	private LinearLayout tv_notwant_wifi_ll;
	private String selectUidStr;
	private String mUserSelectedWifiSsid;
	public static final String SOFT_AP_SSID = "soft ap ssid";
	/**
	 * Extras key under which WifiListActivity returns the chosen ScanResult as a Parcelable; read
	 * in onActivityResult.
	 */
	public static final String SELECT_WIFI_RESULT = "select wifi result";
	/**
	 * Used both as the request code for WifiListActivity and as the result code it must return for
	 * the pick to be accepted.
	 */
	public static final int WIFI_SELECT = 2;
	MyProgressBar myProgressBar;
	/**
	 * Set to true whenever a child activity is started, so repeated taps cannot start a second
	 * one; cleared in onResume and at the end of large-screen setup.
	 */
	public boolean isViolence = false;
	private String key;
	/**
	 * True once onConfigurationChanged has built the views on a large screen; until then onResume
	 * leaves isViolence untouched.
	 */
	private boolean hasSetUpAllView;

	private Drawable showpsdOn;
	private Drawable showpsdOff;
	/**
	 * True means the key is shown as plain text with the "seen" icon; starting true makes the
	 * password visible when the screen opens.
	 */
	private boolean flag_showpsd = true;
	private boolean addCamera;
	private boolean isFailAgain;
	/**
	 * Result handed back to this activity's caller when the child returns 1111 (request 101) or
	 * 1112 (request 102).
	 */
	private final int NOACTION_RESULT = 1117;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		setContentView(R.layout.wifi_fast_add_device);
		// The early return skips all view setup. Every field stays null until
		// onConfigurationChanged runs (at once when the screen is already landscape), so nothing
		// here may touch the views on that path.
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				onConfigurationChanged(getResources().getConfiguration());
			return;
		}
		// Both flags are passed on unchanged by nextStep; addCamera also chooses request code 102
		// or 101.
		addCamera = getIntent().getBooleanExtra("addCamera", false);
		isFailAgain = getIntent().getBooleanExtra("isShowFailMore",false);
		initTitle();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			selectUidStr = bundle.getString("selectUID");
		}
		

		
		selectUID = (TextView) findViewById(R.id.selectUID);
		selectUID.setText(selectUidStr);
	
		edtSSID = (EditText) findViewById(R.id.edtSSID);
		tv_notwant_wifi_ll = (LinearLayout) findViewById(R.id.tv_notwant_wifi_ll);
		tv_notwant_wifi_ll.setOnClickListener(this);
		edtKEY = (EditTextDrawable) findViewById(R.id.edtKEY);

		nextButton = (Button) findViewById(R.id.nextButton);
		// 初始化 显示密码 图标

		showpsdOn = getResources().getDrawable(
				R.drawable.guide_connect_step03_icon_seen);
		showpsdOff = getResources().getDrawable(
				R.drawable.guide_connect_step03_icon_unseen);
		// setCompoundDrawables draws a drawable using its existing bounds, so the icons need
		// bounds here or they would have zero size.
		showpsdOn.setBounds(0, 0, showpsdOn.getIntrinsicWidth(),
				showpsdOn.getIntrinsicHeight());
		showpsdOff.setBounds(0, 0, showpsdOff.getIntrinsicWidth(),
				showpsdOff.getIntrinsicHeight());
		nextButton.setOnClickListener(this);

		wifiAdmin = new WifiAdmin(this);
		// Only a warning; setup continues and the SSID field may stay empty, which nextStep then
		// rejects.
		if (!wifiAdmin.isWifiEnabled()) {
			ToastUtils.showShort(this, R.string.pls_open_wifi);
		}

		this.mUserSelectedWifiSsid = wifiAdmin.getSSID();
		wifiAdmin.startScan();

		wifiAdmin.getConfiguration();

		// Removes the first and last characters when the name starts with a quote, e.g.
		// "\"HomeNet\"" (length 9) becomes substring(1, 8) = HomeNet; a name of length 2 or less
		// is left as it is.
		if (mUserSelectedWifiSsid != null
				&& mUserSelectedWifiSsid.startsWith("\"")
				&& mUserSelectedWifiSsid.length() > 2) {
			mUserSelectedWifiSsid = mUserSelectedWifiSsid.substring(1,
					mUserSelectedWifiSsid.length() - 1);
           
		}
		edtSSID.setText(mUserSelectedWifiSsid);
		edtKEY.requestFocus();
		// Focus goes to the password field while the soft keyboard stays hidden until the user
		// taps it.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		findViewById(R.id.tv_notwant_wifi).setOnClickListener(this);
		edtKEY.setDrawableListener(drawableListener);
		// Applies the starting state of flag_showpsd (true, so plain text) to the field and its
		// right icon.
		toggleShowpsd();
		
	}

	/**
	 * Tapping the right-hand icon of the password field flips the visibility flag; the left icon
	 * has no action.
	 */
	DrawableListener drawableListener = new DrawableListener() {
		@Override
		public void onRight() {
			flag_showpsd = !flag_showpsd;
			toggleShowpsd();
		}

		@Override
		public void onLeft() {
		}
	};

	@SuppressWarnings("deprecation")
	private void toggleShowpsd() {
		if (flag_showpsd) {
			edtKEY.setCompoundDrawables(edtKEY.getCompoundDrawables()[0],
					edtKEY.getCompoundDrawables()[1], showpsdOn,
					edtKEY.getCompoundDrawables()[3]);
			edtKEY.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		} else {
			edtKEY.setCompoundDrawables(edtKEY.getCompoundDrawables()[0],
					edtKEY.getCompoundDrawables()[1], showpsdOff,
					edtKEY.getCompoundDrawables()[3]);
			edtKEY.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
		edtKEY.setSelection(edtKEY.getText().length());
	}

	/**
	 * Builds one of two headers. With version suffix "25" it shows the eyedot header and a bottom
	 * bar, where newer_next_step_tv replaces nextButton. Otherwise it shows the plain header and
	 * nextButton on a white background.
	 */
	private void initTitle() {
		ImageView leftImageView = (ImageView) findViewById(R.id.left_iv);
		leftImageView
				.setBackgroundResource(R.drawable.selector_back_gray_img);
		findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);

		TextView titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText(R.string.dialog_SetWiFiNetworks);
		RelativeLayout rootRl = (RelativeLayout) this.findViewById(R.id.root_rl);
		if (CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
			rootRl.setBackgroundResource(R.drawable.bg);
			findViewById(R.id.head_ll).setVisibility(View.GONE);
			findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.eyedothead_gateway_name_tv)).setText(DataCenterManager.getInstance().getGatewayName());
			
			findViewById(R.id.newer_next_step_tv).setOnClickListener(this);
			findViewById(R.id.newer_next_step_tv).setVisibility(View.VISIBLE);
			
			// The three eyedot header targets open MainEyedotAppActivity without animation and
			// differ only in the START_ACTIVITY extra: 1 for settings, 2 for info, 4 for the
			// gateway.
			findViewById(R.id.eyedothead_setting_img).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WIfiAddDeviceActivity.this, MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 1);
					startActivity(intent);
					WIfiAddDeviceActivity.this.overridePendingTransition(0, 0); // 动画: 瞬间切换
				}
			});
			
			findViewById(R.id.eyedothead_info_img).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WIfiAddDeviceActivity.this, MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 2);
					startActivity(intent);
					WIfiAddDeviceActivity.this.overridePendingTransition(0, 0); // 动画: 瞬间切换
				}
			});
			
			findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WIfiAddDeviceActivity.this, MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 4);
					startActivity(intent);
					WIfiAddDeviceActivity.this.overridePendingTransition(0, 0); // 动画: 瞬间切换
				}
			});
			
			findViewById(R.id.newer_back_tv).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			// nextButton is hidden here, but newer_next_step_tv goes through the same onClick
			// branch, so the next step behaves the same in both layouts.
			findViewById(R.id.nextButton).setVisibility(View.GONE);
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.VISIBLE);
			findViewById(R.id.contentview_ll).setBackgroundColor(getResources().getColor(R.color.newer_bg_forty_percent_black));
		} else {
			rootRl.setBackgroundColor(getResources().getColor(R.color.white));
			findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
			findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.GONE);
			findViewById(R.id.nextButton).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			this.finish();
			break;
		// The text and its container both open the network list; isViolence keeps a double tap
		// from stacking two list screens.
		case R.id.tv_notwant_wifi:
		case R.id.tv_notwant_wifi_ll:
			if (!isViolence) {
				Intent intent = new Intent(this, WifiListActivity.class);
				startActivityForResult(intent, WIFI_SELECT);
				isViolence = true;
			}
			break;
		case R.id.newer_next_step_tv:
		case R.id.nextButton:
			// The key is stored in the field so the dialog's confirm button can pass the same
			// (empty) value to nextStep.
			key = edtKEY.getText().toString();
			// 如果密码为空,则跳出提示
			if (StringUtils.isEmpty(key)) {
				showWifiPwdDialog();
			} else {
				nextStep(key);
			}
			break;
		}

	}

	/**
	 * A name made only of spaces counts as empty and stops here with a toast. Otherwise the SSID,
	 * key and fail flag go to CameraResetOpenVoiceActivity. The request code is 102 when adding a
	 * camera and 101 when not, and onActivityResult uses it to pick the result for this activity's
	 * caller.
	 */
	public void nextStep(final String key) {
		String ssidStr = edtSSID.getText().toString();
		if (ssidStr.trim().length() <= 0) {
			ToastUtils.showShort(this, R.string.select_wifi_tip);
			return;
		}
		Intent intent = new Intent(this, CameraResetOpenVoiceActivity.class);
		intent.putExtra("isShowFailMore", isFailAgain);
		intent.putExtra("ssidStr", ssidStr);
		intent.putExtra("key", key);
		if (addCamera) {
			if (!isViolence) {
				intent.putExtra("addCamera", true);
				startActivityForResult(intent, 102);
				isViolence = true;
			}
		} else {
			if (!isViolence) {
				intent.putExtra("addCamera", false);
				startActivityForResult(intent, 101);
				isViolence = true;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The pick is accepted only when WifiListActivity returns WIFI_SELECT (2) as its result
		// code; the chosen SSID then replaces the field text and this screen stays open.
		if (requestCode == WIFI_SELECT && resultCode == WIFI_SELECT) {
			if (data.getExtras() != null) {
				ScanResult sr = (ScanResult) data.getExtras().getParcelable(
						SELECT_WIFI_RESULT);
				if (sr != null)
					edtSSID.setText(sr.SSID);
			}
		} else if (102 == requestCode && resultCode == RESULT_CANCELED) {
			setResult(resultCode);
			finish();
		} else if (101 == requestCode && resultCode == 101) {
			LogHelper.d(this.getClass().getSimpleName(), "requestCode ="
					+ requestCode + "resultCode =" + resultCode);
			setResult(requestCode, data);
			finish();
		} else if (101 == requestCode && resultCode == RESULT_CANCELED) {
			LogHelper.d(this.getClass().getSimpleName(), "requestCode ="
					+ requestCode + "resultCode =" + resultCode);
			setResult(requestCode, data);
			finish();
		} else if (102 == requestCode && 102 == resultCode) {
			setResult(resultCode);
			finish();
		}else if (101 == requestCode && resultCode == 1111) {
			  setResult(NOACTION_RESULT , data);
			  finish();
		}else if(102 == requestCode && resultCode == 1112){
			setResult(NOACTION_RESULT , data);
			finish();
		}
	}

	/**
	 * Reuses the device-delete dialog layout with two of its content lines hidden to ask whether
	 * to go on without a password. Touching outside does not close it, cancel only dismisses it,
	 * and confirm calls nextStep with the empty key.
	 */
	public void showWifiPwdDialog() {
		final Dialog dialog = new Dialog(this, CalvaNixApplication
				.getInstance().getDialogTheme());
		final View dialogView = dialog.getLayoutInflater().inflate(
				R.layout.dialog_device_del, null);
		dialog.setCanceledOnTouchOutside(false);

		((TextView) dialogView.findViewById(R.id.text_title))
				.setText(R.string.comfirm_go_next);
		TextView tips = ((TextView) dialogView
				.findViewById(R.id.comfirm_del_device_content));
		((TextView) dialogView.findViewById(R.id.comfirm_del_device_content2))
				.setVisibility(View.GONE);
		tips.setVisibility(View.GONE);
		((TextView) dialogView.findViewById(R.id.comfirm_del_device_content3))
				.setText(R.string.comfirm_go_next_wifi);
		TextView cancel = ((TextView) dialogView
				.findViewById(R.id.comfirm_del_device_cancel));
		TextView confirm = ((TextView) dialogView
				.findViewById(R.id.comfirm_del_device_comfirm));

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WIfiAddDeviceActivity.this.nextStep(key);
				dialog.dismiss();
			}
		});
		dialog.setContentView(dialogView);
		dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On a large screen before the views exist, isViolence is left as it is. After returning
		// from a child activity, clearing it allows the next launch.
		if ((!CalvaNixApplication.isLargeScreen) || hasSetUpAllView)
			isViolence = false;


	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On a large screen onCreate only forces landscape and returns, so the views are built
		// here on the first configuration change, or when onCreate calls this on a screen already
		// landscape. hasSetUpAllView makes sure that happens only once.
		if (CalvaNixApplication.isLargeScreen && !hasSetUpAllView) {
			hasSetUpAllView = true;

			// Replaces whatever layout was set before; every view reference below is then looked
			// up in this new layout, so the steps repeat onCreate's setup in the same order.
			setContentView(R.layout.wifi_fast_add_device);

			addCamera = getIntent().getBooleanExtra("addCamera", false);
			isFailAgain = getIntent().getBooleanExtra("isShowFailMore",false);
			initTitle();
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				selectUidStr = bundle.getString("selectUID");
			}
			
			

			selectUID = (TextView) findViewById(R.id.selectUID);

			selectUID.setText(selectUidStr);
			
			edtSSID = (EditText) findViewById(R.id.edtSSID);
			
			tv_notwant_wifi_ll = (LinearLayout) findViewById(R.id.tv_notwant_wifi_ll);
			tv_notwant_wifi_ll.setOnClickListener(this);
			edtKEY = (EditTextDrawable) findViewById(R.id.edtKEY);

			nextButton = (Button) findViewById(R.id.nextButton);

			showpsdOn = getResources().getDrawable(
					R.drawable.guide_connect_step03_icon_seen);
			showpsdOff = getResources().getDrawable(
					R.drawable.guide_connect_step03_icon_unseen);
			showpsdOn.setBounds(0, 0, showpsdOn.getIntrinsicWidth(),
					showpsdOn.getIntrinsicHeight());
			showpsdOff.setBounds(0, 0, showpsdOff.getIntrinsicWidth(),
					showpsdOff.getIntrinsicHeight());
			nextButton.setOnClickListener(this);

			wifiAdmin = new WifiAdmin(this);
			if (!wifiAdmin.isWifiEnabled()) {
				ToastUtils.showShort(this, R.string.pls_open_wifi);
			}

			this.mUserSelectedWifiSsid = wifiAdmin.getSSID();
			wifiAdmin.startScan();

			wifiAdmin.getConfiguration();

			if (mUserSelectedWifiSsid != null
					&& mUserSelectedWifiSsid.startsWith("\"")
					&& mUserSelectedWifiSsid.length() > 2) {
				mUserSelectedWifiSsid = mUserSelectedWifiSsid.substring(1,
						mUserSelectedWifiSsid.length() - 1);
			}
			edtSSID.setText(mUserSelectedWifiSsid);
			edtKEY.requestFocus();
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED
							| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			findViewById(R.id.tv_notwant_wifi).setOnClickListener(this);
			edtKEY.setDrawableListener(drawableListener);
			toggleShowpsd();
			
			// The flag is cleared here as well because onResume skips clearing it on large screens
			// until hasSetUpAllView is true.
			isViolence = false;

		}
	}
}
