/*
 * Lets the user give a gateway UID by typing it, by scanning a code with CaptureActivity, or
 * through a LAN search screen. It then checks the UID and opens the gateway login screen for a
 * result. While the screen is resumed, a DeviceSerachHelper listens for LAN search replies and
 * passes them to LanSearchHandler, which collects unique results in mList. inspection uses mList
 * to decide whether to ask for confirmation before going on. A scanned code with the temp-user
 * prefix instead opens a temp-user session and login through listener callbacks, which post their
 * UI work to mHandler as message codes. Any child result with code 101 is passed back, and this
 * screen finishes.
 */
package com.sylato.calvanix.EyedotApp.AddGateWay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.SmartHomeUserInfo;
import com.calvanix.bean.TextValue;
import com.calvanix.bean.CallbackDispatcher;
import com.calvanix.bean.tempUser;
import com.calvanix.callback.UserListener;
import com.calvanix.callback.StatusListener;
import com.calvanix.manager.LoginDeviceDispatcher;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.LanSearchResult;
import com.tutk.IOTC.MyCamera;
import com.sylato.db.DatabaseManager;
import com.sylato.calvanix.UDPhd.tutk.IOTC.ChannelUdplManagement;
import com.sylato.calvanix.AddDeivceLoginGatewayActivity;
import com.sylato.calvanix.AddGatewayLanSearchActivity;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.MainActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.util.DeviceSerachHelper;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.zxingcode.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class EyedotAddGatewayMatchActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message codes that LanSearchHandler switches on.
	 */
	private static final int SEARCHLAN_ERROR = 18;
	private static final int SEARCHLAN_SUCCESS = 17;
	private static String TAG = "AddGatewayMatchActivity";
	private EditText gatewayUidBarcode_et;
	private TextView title;
	private ImageView back;
	private ProgressDialog progressdlg = null;
	/**
	 * Filled only from the "gatewayInfo" parcelable in onActivityResult, and used to copy its UID
	 * into the input field.
	 */
	private MyCamera mLanSearchResult;
	/**
	 * LAN search replies, at most one per UID, because LanSearchHandler checks hasContain before
	 * adding. hasContainGateway and isGateway read it to pick inspection's path.
	 */
	private List<LanSearchResult> mList = new ArrayList<LanSearchResult>();
	/**
	 * Set to false when the dialog is shown or cancelled, and to true when it is confirmed. This
	 * file only writes it and logs it.
	 */
	boolean clickValue = false;
	/**
	 * Trimmed, upper-cased input saved by inspection. showAddDialog's confirm button reads it
	 * later, so inspection must run first.
	 */
	String uidCode;	//camer uid
	DeviceSerachHelper mDeviceSerachHelper;
	private LanSearchHandler mSearchHandle; 
	
	public boolean isViolence;
	private boolean hasSetUpAllView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_gateway_match);
		if(CalvaNixApplication.isLargeScreen){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				// When the screen is already landscape, the views are built here and the flag is
				// set, so onResume goes on to start the LAN listener.
				hasSetUpAllView = true;
				initView();
			}
		}else{
			initView();
		}
	}

	
	
	@Override
	protected void onPause() {
		super.onPause();
		// The listener is stopped on every pause. onResume builds a new helper and handler through
		// initData each time, so listening starts again on return.
		if (mDeviceSerachHelper != null) {
			mDeviceSerachHelper.StopListen();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On a large screen whose views are not built yet, the listener is not started here.
		// onConfigurationChanged starts it once the views exist.
		if(!CalvaNixApplication.isLargeScreen||hasSetUpAllView){
			initData();
			isViolence = false;
		}
	}

	private void initData() {
		WifiManager mWifiManager =  (WifiManager) getSystemService(Context.WIFI_SERVICE);	
		mSearchHandle = new LanSearchHandler();
		// The helper gets the fixed value 24220 and the WifiManager, and sends each search outcome
		// to mSearchHandle.
		mDeviceSerachHelper = new DeviceSerachHelper(24220,mWifiManager);
		mDeviceSerachHelper.setCallBackAndStartListenSearch(mSearchHandle);
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		back = (ImageView) findViewById(R.id.left_iv);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.tx_choose_add_way));
		back.setImageResource(R.drawable.selector_back_gray_img);
		back.setVisibility(View.VISIBLE);
		gatewayUidBarcode_et = (EditText) findViewById(R.id.gateway_uid_barcode_et);
		
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.ll_scan_barcode).setOnClickListener(this);
		findViewById(R.id.ll_lan_search).setOnClickListener(this);
		findViewById(R.id.next_step_tv).setOnClickListener(this);
		findViewById(R.id.camera_uid_delete).setOnClickListener(this);
		// Built once per initView. scanBarCode shows it, and onActivityResult dismisses it on
		// every result.
		progressdlg = new ProgressDialog(this);

		((TextView)findViewById(R.id.eyedothead_gateway_name_tv)).setText(DataCenterManager.getInstance().getGatewayName());
		setViewState((TextView)findViewById(R.id.eyedothead_gateway_name_tv),(ImageView)findViewById(R.id.message_noread_reddot_img));
		findViewById(R.id.eyedothead_setting_img).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EyedotAddGatewayMatchActivity.this,MainEyedotAppActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("START_ACTIVITY", 1);
				startActivity(intent);
				overridePendingTransition(0,0);
			}});
		
		findViewById(R.id.eyedothead_info_img).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EyedotAddGatewayMatchActivity.this,MainEyedotAppActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("START_ACTIVITY", 2);
				startActivity(intent);
				overridePendingTransition(0,0);
			}});
		findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EyedotAddGatewayMatchActivity.this,MainEyedotAppActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("START_ACTIVITY", 4);
				startActivity(intent);
				overridePendingTransition(0,0);
			}});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_step_tv:
			inspection();
			break;
		case R.id.ll_scan_barcode:
			scanBarCode();
			break;
		case R.id.ll_lan_search:
			lanSearch();
			break;
			case R.id.camera_uid_delete:
				gatewayUidBarcode_et.setText("");
				break;
		case R.id.left_ll:
			finish();
			break;
		default:
			break;

		}
	}

	private boolean isSearching = false;

	/**
	 * A Handler created with no looper argument is bound to the thread that builds the activity.
	 * The temp-user callbacks therefore send message codes here instead of touching the UI
	 * themselves. Code 99 shows success, 98 finishes the screen, 100 shows a connection failure
	 * and 101 shows a login message.
	 */
	Handler mHandler = new Handler(){
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 99:
					Toast.makeText(EyedotAddGatewayMatchActivity.this, getText(R.string.tips_add_gateway_ok).toString(), Toast.LENGTH_SHORT).show();
					break;
				case 98:
					finish();
					break;
				case 100:
					ToastUtils.showShort(EyedotAddGatewayMatchActivity.this, R.string.connstus_connection_failed);
					break;
				case 101:
					ToastUtils.showShort(EyedotAddGatewayMatchActivity.this, "" + getString(R.string.add_new_camera_login));
					break;
			}
		}
	};

	//扫描二维码
	private void scanBarCode() {
		progressdlg.setMessage(getResources().getString(R.string.add_netgate));
		// The dialog cannot be cancelled by the user. It stays up until onActivityResult dismisses
		// it when the scanner returns.
		progressdlg.setCancelable(false);
		progressdlg.show();
		Intent intent = new Intent(getApplicationContext(),
				CaptureActivity.class);
		intent.putExtra("isGateWay", true);
		// Request code 0 marks a scanner result in onActivityResult.
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	//局域网搜索
	private void lanSearch() {
		Intent intent = new Intent(getApplicationContext(),
				AddGatewayLanSearchActivity.class);
		// Request code 101 means a LAN search screen that ends with result code 101 is passed on
		// by the last branch of onActivityResult.
		startActivityForResult(intent, 101);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	//对gate的UID进行检测
	private void inspection() {
		// For example, " abcd...(20 chars) " becomes its upper-cased 20-character form. Any other
		// length shows a hint and stops here.
		uidCode = gatewayUidBarcode_et.getText().toString().trim().toUpperCase();
		if (uidCode.length() != 20) {
			getHelper().showMessage(R.string.input_gateway_id_tips);
		}
		else {

			TextValue text = new TextValue();
			// checkCameraUid fills text.value, which the duplicate message shows, and returns true
			// when the UID counts as already added.
			if (checkCameraUid(uidCode, text)) {
				getHelper().showMessageLong(String.format(
						getResources().getString(R.string.tips_add_gateway_duplicated), text.value));
			} else {
				// A UID seen in the LAN search but not marked as a gateway needs the confirmation
				// dialog first. A UID marked as a gateway, or one that was not seen at all, goes
				// straight to the login screen.
				if(hasContainGateway(uidCode)){
					if(!isGateway(uidCode)){
						clickValue = false;
						showAddDialog();
						LogHelper.d("deviceinfo", "Search device in lan -- End. clickValue = " + clickValue);
					}else{
						Intent intent = new Intent(this,AddDeivceLoginGatewayActivity.class);
						intent.putExtra("cameraUid", uidCode);
						startActivityForResult(intent, 101);
					}
				}else{
					Intent intent = new Intent(this,AddDeivceLoginGatewayActivity.class);
					intent.putExtra("cameraUid", uidCode);
					startActivityForResult(intent, 101);
					
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every result, including LAN search and login screens where the dialog was never
		// shown.
		progressdlg.dismiss();
		//扫描二维码
		if (requestCode == 0 && resultCode == RESULT_OK)
		{
			String uid;
			// The scanner may return the code as the SCAN_RESULT extra or under "result" in the
			// extras bundle.
			uid = data.getStringExtra("SCAN_RESULT");
			if (uid == null)
			{
				Bundle bundle = data.getExtras();
				if (bundle != null)
				{
					uid = bundle.getString("result");
				}
			}
			// A scan starting with the temp-user prefix and a dash is a temp-user code and is
			// handled by loginTempUser. Anything else is treated as a plain UID.
			if (uid.indexOf("-") > 0 && uid.startsWith("jyPrefix-"))
			{
				loginTempUser(uid);
			}
			else
			{
				// Codes longer than 20 characters keep only upper-case letters and digits. For
				// example, "ABCD-EFGH-JKLM-NPQR-STUV" (24 characters) becomes
				// "ABCDEFGHJKLMNPQRSTUV" (20). Dashes are then also removed by replaceStr.
				if (uid != null&&uid.length()>20)
				{
					String str="";
					for(int i=0;i<uid.length();i++)
					{
						if(uid.substring(i,i+1).matches("[A-Z0-9]{1}"))
						{
							str+=uid.substring(i,i+1);
						}
					}
					uid=str;
				}
				gatewayUidBarcode_et.setText(StringUtils.replaceStr(uid, "-", ""));
			}
		}
		//局域网搜索
		else if (requestCode == 1 && resultCode == RESULT_OK)
		{
			//获取MyCamera
			mLanSearchResult = data.getExtras().getParcelable("gatewayInfo");
			if (mLanSearchResult != null)
			{
				//获取Uid 添加到EditText
				gatewayUidBarcode_et.setText(mLanSearchResult.getmDevUID());
			}
		}else if (101==resultCode)
		{
			LogHelper.d(getClass().getSimpleName(), "requestCode ="+requestCode+"resultCode ="+resultCode);
			setResult(101,data);
			finish();
		}
	}

	/**
	 * 登录临时账号
	 */
	private void loginTempUser(final String uid)
	{
		// A code such as "jyPrefix-UID-X" splits into three parts. values[1] is the device UID,
		// and values[2] is the second argument to loginTempUser. Fewer than three parts does
		// nothing.
		final String[] values = uid.split("-");
		if (values.length > 2 && values[0].equals("jyPrefix"))
		{
			TextValue text = new TextValue();
			if (checkCameraUid(values[1].toUpperCase(), text))
			{
				getHelper().showMessageLong(
						String.format(getResources().getString(R.string.tips_add_gateway_duplicated2), text.value));
			}
			else
			{
				if (!StringUtils.isEmpty(values[1]))
				{
					// Any existing session for the UID is stopped before a temp-user session is
					// started with the default login name and key.
					ChannelManagement.getInstance().StopPPPP(values[1]);
					ChannelManagement.getInstance().StartPPPPTempUser(values[1], values[1], ChannelUdplManagement.LogindefaultName, ChannelUdplManagement.Logindefaultkey, "");
					LoginDeviceDispatcher.getInstance().setCallback(new StatusListener(){
						@Override
						public void onStatusDetail(int status, String uid, boolean isAdmin, int loginResult)
						{
							// Only status 10 goes on to the temp-user login. Every other status
							// posts message 100.
							if (status == 10)
							{
								ChannelManagement.getInstance().loginTempUser(values[1], values[2]);
								CallbackDispatcher.getInstance().setCallback(new UserListener(){
									@Override
									public void onLoginResult(boolean result)
									{
									}

									@Override
									public void onUserAdded(SmartHomeUserInfo userInfo)
									{
										// The duplicate check runs again when the user arrives,
										// because the device may have been added since the scan.
										if (checkCameraUid(values[1], null))
										{
											getHelper().showMessage(
													String.format(getResources().getString(R.string.tips_add_gateway_duplicated), values[1]));
										}
										else
										{
											if (null == userInfo)
											{
												mHandler.sendEmptyMessage(101);
											}
											else
											{
												DatabaseManager mDatabaseManager = new DatabaseManager(EyedotAddGatewayMatchActivity.this);
												// The nickname is the gateway string plus the first
												// three characters of the UID in upper case, so
												// "abc12..." gives the gateway string followed by
												// "ABC". values[1] needs at least three characters.
												// The fourth numeric argument is the current time in
												// whole seconds.
												long dbId = mDatabaseManager.addDevice(getString(R.string.gateway) + values[1].substring(0, 3).toUpperCase(), values[1], "", "",
														userInfo.getcUserName(), userInfo.getcUserKey(), 3, (int)(System.currentTimeMillis() / 1000),
														0, 0, 0);
												mHandler.sendEmptyMessage(99);
												Bundle bundle = new Bundle();
												bundle.putLong("db_id", dbId);
												bundle.putString("dev_nickname", getString(R.string.gateway) + values[1].substring(0, 3).toUpperCase());
												bundle.putString("dev_uid", values[1]);
												bundle.putString("view_acc", userInfo.getcUserName());
												bundle.putString("view_pwd", userInfo.getcUserKey());
												Intent intent = new Intent(EyedotAddGatewayMatchActivity.this, MainActivity.class);
												intent.putExtras(bundle);

												// Records the gateway in the static
												// currentGatewayInfo, where other code can reach it
												// after this screen finishes.
												DataCenterManager.currentGatewayInfo=new DeviceInfo();
												DataCenterManager.currentGatewayInfo.UID=values[1];
												DataCenterManager.currentGatewayInfo.viewAccount=userInfo.getcUserName();
												DataCenterManager.currentGatewayInfo.viewPassword=userInfo.getcUserKey();

												// Message 98 finishes this screen through the
												// handler. setResult runs before the send, so the
												// 101 result is in place when the screen finishes.
												setResult(101, intent);
												mHandler.sendEmptyMessage(98);
											}
										}
									}

									@Override
									public void onBindResult(boolean result)
									{
									}

									@Override
									public void onUserUpdated(SmartHomeUserInfo userInfo, boolean update)
									{
									}

									@Override
									public void onUserDeleted(String userId)
									{
									}

									@Override
									public void onRefresh()
									{
									}

									@Override
									public void onLogout()
									{
									}

									@Override
									public void onSaveResult(boolean result)
									{
									}

									@Override
									public void onTempUserAdded(tempUser tempUserInfo)
									{
									}

									@Override
									public void onAuthResult(boolean result)
									{
									}
								});
							}
							else
							{
								mHandler.sendEmptyMessage(100);
							}
						}

						@Override
						public void onStatus(boolean status)
						{
						}
					});
				}
			}
		}
	}
	
	/**
	 * Returns true when any listed result has exactly this UID. Matching is case-sensitive, so the
	 * caller passes the UID in the same case the search reported.
	 */
	boolean hasContain(String uid){
		for (LanSearchResult gateway : mList) {
			if (gateway.UID.equals(uid)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Gives the same answer as hasContain, and also logs the matched entry's gateway flag.
	 */
	boolean hasContainGateway(String uid){
		for (LanSearchResult gateway : mList) {
			if (gateway.UID.equals(uid)) {
				LogHelper.d("deviceinfo", "Search device in lan hasContainGateway mLanSearchResult= "
						+ gateway.UID+"  mLanSearchResult.isGateway=" +gateway.isGateway);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the gateway flag of the first matching result, and false when the UID is not listed.
	 */
	boolean isGateway(String uid){
		for (LanSearchResult gateway : mList) {
			if (gateway.UID.equals(uid)) {
				return gateway.isGateway;
			}
		}
		return false;
	}
	
	// 新增设备，确认对话框
		public void showAddDialog() {
			// The dialog cannot be closed by touching outside it, so the user must pick cancel or
			// confirm.
			final Dialog dialog = new  Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
			LayoutInflater layoutInflater =  dialog.getLayoutInflater();
			View commomView = layoutInflater.inflate(R.layout.dialog_add_gateway,
					null);
			dialog.setCanceledOnTouchOutside(false);
			TextView content = (TextView) commomView
					.findViewById(R.id.comfirm_del_device_content);
			TextView cancel = (TextView) commomView
					.findViewById(R.id.comfirm_del_device_cancel);
			TextView ok = (TextView) commomView
					.findViewById(R.id.comfirm_del_device_comfirm);

			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					clickValue = false;
					dialog.dismiss();
				}
			});

			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Confirming opens the login screen with the UID saved by inspection, and sets
					// isViolence until the next onResume.
					clickValue = true;
					dialog.dismiss();
					Intent intent = new Intent(EyedotAddGatewayMatchActivity.this,AddDeivceLoginGatewayActivity.class);
					intent.putExtra("cameraUid", uidCode);
					startActivityForResult(intent, 101);
					isViolence = true;
				}
			});


			dialog.setContentView(commomView);
			dialog.show();
		}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(CalvaNixApplication.isLargeScreen){
			// Runs once on a large screen. It builds the views and starts the LAN listener that
			// onResume skipped before the flag was set.
			if(!hasSetUpAllView){
				hasSetUpAllView = true;
				setContentView(R.layout.activity_add_gateway_match);
				initView();
				initData();
				isViolence = false;
			}
		}
	}

	class LanSearchHandler extends Handler{
	    	@Override
	    	public void handleMessage(Message msg){
	    		switch(msg.what){
	    		case SEARCHLAN_SUCCESS:
					LogHelper.d("deviceinfo", "Search device in lan -- End. listSize = " + mList.size());
					LanSearchResult mLanSearchResult = (LanSearchResult)msg.obj;  
					if (mLanSearchResult != null) {
						// Before the result is stored, it is marked as already added through the
						// duplicate check, and as a gateway when getFgSupportZibeeMode() returns
						// 1.
						mLanSearchResult.isCheck = checkCameraUid(mLanSearchResult.UID, null);
						mLanSearchResult.isGateway = (mLanSearchResult.getFgSupportZibeeMode()==1)?true:false;
						LogHelper.d("deviceinfo", "Search device in lan mLanSearchResult= " + mLanSearchResult.UID+"    mLanSearchResult.getFgSupportZibeeMode()="
								+mLanSearchResult.getFgSupportZibeeMode()+"   mLanSearchResult.isGateway="+mLanSearchResult. isGateway);
						// A repeat reply for a UID already listed is dropped, and the first
						// entry's flags are kept.
						if (!hasContain(mLanSearchResult.UID)) {
							mList.add(mLanSearchResult);
						}
					}
					isSearching = false;
	    			break;
	    		case SEARCHLAN_ERROR:
	    			isSearching = false;
	    			break;
	    		}
	    		super.handleMessage(msg);
	    	}
	    	
	    }
}
