/*
 * Collects the Wi-Fi network name and password for a device-setup step and passes them to
 * EyedotCameraResetOpenVoiceActivity. Views are bound and the SSID field is filled with the
 * phone's current network, either in onCreate or, on large screens, in the first
 * onConfigurationChanged. Picking another network opens WifiListActivity, and its returned
 * ScanResult replaces the SSID. The next action checks both fields and starts the next screen for
 * a result. onActivityResult then maps some child results onto this activity's own result and
 * finishes it. The isViolence flag, set on each launch and cleared in onResume, blocks a second
 * launch from quick repeated taps.
 */
package com.sylato.calvanix.EyedotApp.AddGateWay;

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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.WifiListActivity;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.util.WifiAdmin;
import com.sylato.calvanix.view.EditTextDrawable;
import com.sylato.calvanix.view.MyProgressBar;

@SuppressLint("ShowToast")
public class EyedotWIfiAddDeviceActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout tv_notwant_wifi_ll;
	private EditText edtSSID;
	private EditTextDrawable edtKEY;
	private TextView selectUID;
	private Button nextButton;

	private TextView newer_next_step_tv, newer_back_tv;
	
	/**
	 * Eye icons drawn on the right of the password field; their bounds are set after loading so
	 * setCompoundDrawables can draw them.
	 */
	private Drawable showpsdOn;
	private Drawable showpsdOff;
	/**
	 * True means the password shows as plain text; it starts true, so the field opens unmasked.
	 */
	private boolean flag_showpsd = true;
	/**
	 * Set on large screens by the first onConfigurationChanged so the views are bound only once;
	 * onResume also reads it.
	 */
	private boolean hasSetUpAllView;
	
	/** 系统配置 */
	private WifiAdmin wifiAdmin;

	public static final String SOFT_AP_SSID = "soft ap ssid";
	/**
	 * Key under which the result Intent from WifiListActivity carries the chosen ScanResult.
	 */
	public static final String SELECT_WIFI_RESULT = "select wifi result";

	/**
	 * Used both as the request code and as the result code that onActivityResult expects for a
	 * network pick.
	 */
	public static final int WIFI_SELECT = 2;
	/**
	 * Result sent to the caller when the next screen answers 1111 (request 101) or 1112 (request
	 * 102).
	 */
	private final int NOACTION_RESULT = 1117;

	private String mUserSelectedWifiSsid;

	/**
	 * Chooses the request code for the next screen: 102 when true, 101 when false, and is
	 * forwarded as the "addCamera" extra.
	 */
	private boolean addCamera = false;

	MyProgressBar myProgressBar;
	/**
	 * Read from the "selectUID" extra and shown as is; stays null when the intent has no extras.
	 */
	private String selectUidStr;
	
	/**
	 * Set true right after a child activity is started and checked before each start, so a second
	 * tap cannot start a second one.
	 */
	public  boolean isViolence; //控制按钮点击事件防暴力操作
	private boolean isFailAgain; //判断是不是第二次失败再次进来
	
	/**
	 * Password read on the last next tap, kept so the confirm button of the empty-password dialog
	 * can pass it on.
	 */
	private String key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		this.setContentView(R.layout.eyedot_wifi_fast_add_device);
		
		// On large screens the orientation is set here and the views and intent extras are read in
		// onConfigurationChanged: at once when the screen is already landscape, else after the
		// turn, so every field below stays null until then.
		if(CalvaNixApplication.isLargeScreen){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				onConfigurationChanged(getResources().getConfiguration());
			}
		}else{
			addCamera = getIntent().getBooleanExtra("addCamera", false);
			isFailAgain = getIntent().getBooleanExtra("isShowFailMore",false);
			
			initTitle();
	
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				selectUidStr = bundle.getString("selectUID");
			}
			selectUID = (TextView) findViewById(R.id.selectUID);
			selectUID.setText(selectUidStr);
	
			edtSSID = (EditText) findViewById(R.id.edtSSID);
			//点击切换wifi或者添加隐藏WiFi
			tv_notwant_wifi_ll = (LinearLayout) findViewById(R.id.tv_notwant_wifi_ll);
			tv_notwant_wifi_ll.setOnClickListener(this);
			edtKEY = (EditTextDrawable) findViewById(R.id.edtKEY);
			nextButton = (Button) findViewById(R.id.nextButton);
			showpsdOn = this.getResources().getDrawable(R.drawable.guide_connect_step03_icon_seen);
			showpsdOff = this.getResources().getDrawable(R.drawable.guide_connect_step03_icon_unseen);
			showpsdOn.setBounds(0, 0, showpsdOn.getIntrinsicWidth(), showpsdOn.getIntrinsicHeight());
			showpsdOff.setBounds(0, 0, showpsdOff.getIntrinsicWidth(), showpsdOff.getIntrinsicHeight());
			
			// 监听点击
			nextButton.setOnClickListener(this);
	
			// 系统配置
			wifiAdmin = new WifiAdmin(this);
			if (!wifiAdmin.isWifiEnabled())
				ToastUtils.showShort(this, R.string.pls_open_wifi);
			// 手机当前连接中的WiFi
			mUserSelectedWifiSsid = wifiAdmin.getSSID();
	
			// 扫描所有WiFi
			wifiAdmin.startScan();
			// 获取所有配置
			wifiAdmin.getConfiguration();
			
	
			// WifiAdmin may return the name in quotes: "\"Home\"" has length 6, so substring(1, 5)
			// gives Home. The length check leaves "\"\"" unchanged.
			if (null != mUserSelectedWifiSsid && mUserSelectedWifiSsid.startsWith("\"") && mUserSelectedWifiSsid.length() > 2) {
				mUserSelectedWifiSsid = mUserSelectedWifiSsid.substring(1, mUserSelectedWifiSsid.length() - 1);
			}
			
			edtSSID.setText(mUserSelectedWifiSsid);
			// The password field gets focus, but the soft-input mode set below keeps the keyboard
			// hidden until the user taps the field.
			edtKEY.requestFocus();
			
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			
			findViewById(R.id.tv_notwant_wifi).setOnClickListener(this); 
			edtKEY.setDrawableListener(drawableListener); 
			// With flag_showpsd still true, this puts the "seen" icon in place and shows the
			// password unmasked.
			toggleShowpsd();
			initView();
		}
	}

	/**
	 * Binds the step buttons and the header. Each header view opens MainEyedotAppActivity with a
	 * different START_ACTIVITY value: 1 for settings, 2 for info, 4 for the gateway row.
	 */
	private void initView() {
		newer_next_step_tv = (TextView) findViewById(R.id.newer_next_step_tv);
		newer_back_tv = (TextView) findViewById(R.id.newer_back_tv);

		newer_next_step_tv.setOnClickListener(this);
		newer_back_tv.setOnClickListener(this);
		
		//头部的网关信息
		((TextView)findViewById(R.id.eyedothead_gateway_name_tv)).setText(DataCenterManager.getInstance().getGatewayName());
		findViewById(R.id.eyedothead_setting_img).setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EyedotWIfiAddDeviceActivity.this,MainEyedotAppActivity.class);  
				// Together with
				// overridePendingTransition(0, 0) it stops any transition when jumping to the main
				// screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); 
				intent.putExtra("START_ACTIVITY", 1);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
		
		findViewById(R.id.eyedothead_info_img).setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EyedotWIfiAddDeviceActivity.this,MainEyedotAppActivity.class);  
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); 
				intent.putExtra("START_ACTIVITY", 2);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
		
		findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EyedotWIfiAddDeviceActivity.this,MainEyedotAppActivity.class);  
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); 
				intent.putExtra("START_ACTIVITY", 4);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
	}

	/**
	 * Keeps the left, top and bottom drawables and swaps only the right icon. It then switches
	 * between plain and masked text to match flag_showpsd.
	 */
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
		// Moves the cursor after the last character, so it stays at the end of the text after the
		// switch.
		edtKEY.setSelection(edtKEY.getText().length());
	}

	private void initTitle() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
		case R.id.newer_back_tv:
			finish();
			break;
		case R.id.tv_notwant_wifi_ll:
		case R.id.tv_notwant_wifi:
			// Ignores the tap while a launched activity has not yet returned and onResume has not
			// run.
			if(isViolence){
				return;
			}
			Intent intent = new Intent(this, WifiListActivity.class);
			startActivityForResult(intent, WIFI_SELECT);
			isViolence = true;
			break;
		case R.id.nextButton:
		case R.id.newer_next_step_tv:
			key = edtKEY.getText().toString();
			// An empty password does not block the step. The dialog lets the user confirm, and
			// nextStep then runs with an empty key.
			if(StringUtils.isEmpty(key)){//WiFi 密码为空  弹框提示
				showWifiPwdDialog();
			}else{
				nextStep(key);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Only the SSID is checked: a blank or whitespace-only name such as "  " trims to length 0 and
	 * shows a toast. The password is passed on untrimmed.
	 */
	public void nextStep(String str){
		String ssidStr = edtSSID.getText().toString();

		if (ssidStr.trim().length() <= 0) {
			ToastUtils.showShort(this, R.string.select_wifi_tip);
		} else {
			Intent intent = new Intent(this,
					EyedotCameraResetOpenVoiceActivity.class);
			
			intent.putExtra("isShowFailMore", isFailAgain);
			intent.putExtra("ssidStr", ssidStr);
			intent.putExtra("key", str);
			// The isViolence check comes after the Intent is built, so a repeated call builds an
			// Intent but never starts it.
			if (addCamera) {
				if(isViolence){
					return;
				}
				intent.putExtra("addCamera", true);
				startActivityForResult(intent, 102);
				isViolence = true;
			} else {
				if(isViolence){
					return;
				}
				intent.putExtra("addCamera", false);
				startActivityForResult(intent, 101);
				isViolence = true;
			}
		}
	}

	/**
	 * Only some request and result pairs close this screen. A network pick fills the SSID. Cancels
	 * from 101 or 102 leave the screen open for another try. The other listed pairs set a result
	 * and finish.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogHelper.d(getClass().getSimpleName(),
				"requestCode =" + requestCode + "resultCode =" + resultCode);
		if (requestCode == WIFI_SELECT && resultCode == WIFI_SELECT) {
			// Reads the extras of the result Intent only when the request and result codes are
			// both WIFI_SELECT.
			if (data.getExtras() != null) {
				ScanResult selectResult = (ScanResult) data.getExtras()
						.getParcelable(SELECT_WIFI_RESULT);
				if (selectResult != null) {
					edtSSID.setText(selectResult.SSID);
				}
			}
		} else if (102 == requestCode && resultCode == RESULT_CANCELED) {
			// requestCode =102resultCode =0
		} else if (101 == requestCode && 101 == resultCode) {
			// Here requestCode and resultCode are both 101, so the caller gets 101 together with
			// the child's data.
			this.setResult(requestCode, data);
			finish();
		} else if (101 == requestCode && 0 == resultCode) {
			// requestCode =101resultCode =0
			LogHelper.d(getClass().getSimpleName(),
					"requestCode =" + requestCode + "resultCode =" + resultCode);
		} else if (102 == requestCode && 102 == resultCode) {
			// Unlike the 101 case, only the code 102 is passed up, without the child's data.
			this.setResult(resultCode);
			finish();
		} else if (101 == requestCode && 1111 == resultCode) {
			this.setResult(NOACTION_RESULT, data);
			finish();
		} else if (102 == requestCode && 1112 == resultCode) {
			this.setResult(NOACTION_RESULT, data);
			finish();
		}
	}

	public void showWifiPwdDialog(){
		
		// Reuses the delete-confirmation layout: its two other content views are hidden and the
		// third holds the Wi-Fi message. Touching outside the dialog does not close it, so the
		// user must pick a button.
		final Dialog dialog=new Dialog(this,CalvaNixApplication.getInstance().getDialogTheme());
		View view = dialog.getLayoutInflater().inflate(R.layout.dialog_device_del, null);
		dialog.setCanceledOnTouchOutside(false);
		
		TextView title = (TextView) view.findViewById(R.id.text_title);
		title.setText(R.string.comfirm_go_next);
		TextView content = (TextView) view.findViewById(R.id.comfirm_del_device_content);
		TextView content2 = (TextView) view.findViewById(R.id.comfirm_del_device_content2);
		content2.setVisibility(View.GONE);
		content.setVisibility(View.GONE);
		TextView content3 = (TextView) view.findViewById(R.id.comfirm_del_device_content3);
		content3.setText(R.string.comfirm_go_next_wifi);
		TextView cancel = (TextView) view.findViewById(R.id.comfirm_del_device_cancel);
		TextView confirm = (TextView) view.findViewById(R.id.comfirm_del_device_comfirm);
		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirm.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Goes on with the stored key, which is empty here because the dialog only opens
				// for an empty password.
				nextStep(key);
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
	
	/**
	 * A tap on the right icon flips flag_showpsd and redraws the field. Taps on the left are
	 * ignored.
	 */
	EditTextDrawable.DrawableListener drawableListener = new EditTextDrawable.DrawableListener() {

		@Override
		public void onRight() {
			flag_showpsd = !flag_showpsd;
			toggleShowpsd();
		}

		@Override
		public void onLeft() {
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// On large screens before setup the flag is left alone, since onConfigurationChanged
		// clears it itself once the views are bound.
		if(!CalvaNixApplication.isLargeScreen || hasSetUpAllView){
 			isViolence = false;
		}
	};
	
	 @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(CalvaNixApplication.isLargeScreen){
			// The setup runs only on the first change. Later rotations keep the views already
			// bound and the text the user has typed.
			if(!hasSetUpAllView){
				hasSetUpAllView = true;
				setContentView(R.layout.eyedot_wifi_fast_add_device);
				addCamera = getIntent().getBooleanExtra("addCamera", false);
				isFailAgain = getIntent().getBooleanExtra("isShowFailMore",false);
				
				initTitle();
		
				Bundle bundle = getIntent().getExtras();
				if (bundle != null) {
					selectUidStr = bundle.getString("selectUID");
				}
				selectUID = (TextView) findViewById(R.id.selectUID);
				selectUID.setText(selectUidStr);
		
				edtSSID = (EditText) findViewById(R.id.edtSSID);
				//点击切换wifi或者添加隐藏WiFi
				tv_notwant_wifi_ll = (LinearLayout) findViewById(R.id.tv_notwant_wifi_ll);
				tv_notwant_wifi_ll.setOnClickListener(this);
				edtKEY = (EditTextDrawable) findViewById(R.id.edtKEY);
				nextButton = (Button) findViewById(R.id.nextButton);
				showpsdOn = this.getResources().getDrawable(R.drawable.guide_connect_step03_icon_seen);
				showpsdOff = this.getResources().getDrawable(R.drawable.guide_connect_step03_icon_unseen);
				showpsdOn.setBounds(0, 0, showpsdOn.getIntrinsicWidth(), showpsdOn.getIntrinsicHeight());
				showpsdOff.setBounds(0, 0, showpsdOff.getIntrinsicWidth(), showpsdOff.getIntrinsicHeight());
				
				// 监听点击
				nextButton.setOnClickListener(this);
		
				// 系统配置
				wifiAdmin = new WifiAdmin(this);
				if (!wifiAdmin.isWifiEnabled())
					ToastUtils.showShort(this, R.string.pls_open_wifi);
				// 手机当前连接中的WiFi
				mUserSelectedWifiSsid = wifiAdmin.getSSID();
		
				// 扫描所有WiFi
				wifiAdmin.startScan();
				// 获取所有配置
				wifiAdmin.getConfiguration();
				
		
				if (null != mUserSelectedWifiSsid && mUserSelectedWifiSsid.startsWith("\"") && mUserSelectedWifiSsid.length() > 2) {
					mUserSelectedWifiSsid = mUserSelectedWifiSsid.substring(1, mUserSelectedWifiSsid.length() - 1);
				}
				
				edtSSID.setText(mUserSelectedWifiSsid);
				edtKEY.requestFocus();
				
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				
				findViewById(R.id.tv_notwant_wifi).setOnClickListener(this); 
				edtKEY.setDrawableListener(drawableListener); 
				toggleShowpsd();
				initView();
				isViolence = false;
			}
		}
	}


}
