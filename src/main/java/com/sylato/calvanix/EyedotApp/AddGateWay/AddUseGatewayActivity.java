/*
 * Runs the add-gateway screen, where the user gets a gateway UID by typing it, scanning a code or
 * picking a LAN search result, then moves on to a login screen or a temp-user login. While the
 * screen is resumed, DeviceSerachHelper feeds LAN search results to SearchHandler, which keeps one
 * LanSearchResult per UID in mList; inspection checks the typed UID against mList to decide
 * between the warning dialog and the login activity. Scanned text goes through onActivityResult,
 * either into the UID box or into loginTempUser, which chains the channel and user callbacks.
 * Those callbacks report through mHandler message codes 98 to 101. A result code of 101 from a
 * child screen is passed to this screen's caller, and then this screen finishes.
 */
package com.sylato.calvanix.EyedotApp.AddGateWay;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.CallbackDispatcher;
import com.calvanix.bean.SmartHomeUserInfo;
import com.calvanix.bean.TextValue;
import com.calvanix.bean.tempUser;
import com.calvanix.callback.StatusListener;
import com.calvanix.callback.UserListener;
import com.calvanix.manager.LoginDeviceDispatcher;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.LanSearchResult;
import com.tutk.IOTC.MyCamera;
import com.sylato.db.DatabaseManager;
import com.sylato.calvanix.UDPhd.tutk.IOTC.ChannelUdplManagement;
import com.sylato.calvanix.AddDeivceLoginGatewayActivity;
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

public class AddUseGatewayActivity extends BaseActivity implements OnClickListener {
	private TextView title; 
	private ImageView back;
	private EditText gatewayUidBarcode_et;//手动输入框
	DeviceSerachHelper mDeviceSerachHelper;
	/**
	 * Set only by the request-code-1 branch of onActivityResult from the "gatewayInfo" extra; the
	 * loops further down declare locals of the same name that hide this field.
	 */
	private MyCamera mLanSearchResult;//搜索到的摄像机
	
	/**
	 * what codes that SearchHandler reads: SEARCHLAN_SUCCESS carries a LanSearchResult in msg.obj,
	 * and SEARCHLAN_ERROR only clears isSearching.
	 */
	private final static int SEARCHLAN_SUCCESS = 17;
	private final static int SEARCHLAN_ERROR = 18;
	private SearchHandler mSearchHandle;
	
	private ProgressDialog progressdlg = null;
	
	private static String TAG = "AddUseGatewayActivity";
	
	/**
	 * Filled only by SearchHandler, which skips a UID already present, so the first result for
	 * each UID is the one kept; it is not cleared on pause or resume.
	 */
	private List<LanSearchResult> mList = new ArrayList<LanSearchResult>();// content all look result devices,including already add in 
	
	/**
	 * Written by inspection and read later by the confirm button of showAddDialog, so the dialog
	 * always launches with the UID that was last checked.
	 */
	String uidCode;
	boolean clickValue = false;
	
	/**
	 * Indicate whether the views have been set up in onConfigurationChanged
	 */
	private boolean hasSetUpAllView;
	
	/**
	 * Maps the codes sent from the login callbacks: 98 finishes the screen, 99 shows the
	 * gateway-added toast, 100 shows connection failed and 101 asks for a manual login.
	 */
	@SuppressLint("HandlerLeak") 
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 98:
					finish();
					break;
				case 99:
					Toast.makeText(AddUseGatewayActivity.this, getText(R.string.tips_add_gateway_ok).toString(), Toast.LENGTH_SHORT).show();
					break;
				case 100:
					ToastUtils.showShort(AddUseGatewayActivity.this, R.string.connstus_connection_failed);
					break;
				case 101:
					ToastUtils.showShort(AddUseGatewayActivity.this, ""+getString(R.string.add_new_camera_login));
					break;
			}
			
		}
	};
	
	/**
	 * Set to true when the dialog's confirm button launches the login screen, and reset to false
	 * on each resume and after a late view setup.
	 */
	public boolean isViolence;
	private boolean isSearching = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newer_add_use_gateway);
		// On a large screen the views are built here only if the screen is already in landscape.
		// Otherwise forcing landscape triggers onConfigurationChanged, and that is where initView and initData run, once.
		if(CalvaNixApplication.isLargeScreen ){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				hasSetUpAllView = true;
				initView();
			}
		} else {
			initView();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the listener while the screen is hidden; onResume then builds a new helper through
		// initData.
		if (mDeviceSerachHelper !=null) {
			mDeviceSerachHelper.StopListen();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On a large screen that is not yet in landscape, the search starts from
		// onConfigurationChanged instead, so it is not started before the views exist.
		if (!CalvaNixApplication.isLargeScreen || hasSetUpAllView) {
			initData();
			isViolence = false;
		}
	}

	/**搜索监听*/
	private void initData() {
		WifiManager mainWifiObj = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		mSearchHandle = new SearchHandler();
		// A new helper is made on every call, so each resume starts a fresh listener that posts
		// its results to the new SearchHandler.
		mDeviceSerachHelper = new DeviceSerachHelper(24220, mainWifiObj);
		mDeviceSerachHelper.setCallBackAndStartListenSearch(mSearchHandle);
	}

	private void initView() {
		gatewayUidBarcode_et = (EditText) findViewById(R.id.gateway_uid_barcode_et);
		findViewById(R.id.ll_scan_barcode).setOnClickListener(this);
		findViewById(R.id.ll_lan_search).setOnClickListener(this);
		findViewById(R.id.camera_uid_delete).setOnClickListener(this);
		findViewById(R.id.newer_next_step_tv).setOnClickListener(this);
		findViewById(R.id.newer_back_tv).setOnClickListener(this);
		progressdlg = new ProgressDialog(this); // 实例化
		((TextView)findViewById(R.id.eyedothead_gateway_name_tv)).setText(DataCenterManager.getInstance().getGatewayName());
		
		// Each of the three header buttons opens MainEyedotAppActivity without animation; only the
		// START_ACTIVITY extra differs: 1 here, 2 for the info icon and 4 for the gateway row.
		findViewById(R.id.eyedothead_setting_img).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AddUseGatewayActivity.this,MainEyedotAppActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("START_ACTIVITY", 1);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
		findViewById(R.id.eyedothead_info_img).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AddUseGatewayActivity.this,MainEyedotAppActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("START_ACTIVITY", 2);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
		findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AddUseGatewayActivity.this,MainEyedotAppActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("START_ACTIVITY", 4);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
	}

	@Override  
	public void onClick(View v) {
		// Only the five views registered in initView reach this switch; any other id does nothing.
		switch(v.getId()){
		case R.id.ll_scan_barcode:
			scanBarCode();
			break;
		case R.id.ll_lan_search:
			lanSearch();
			break;
		case R.id.camera_uid_delete:
			gatewayUidBarcode_et.setText("");
			break;
		case R.id.newer_next_step_tv:
			inspection();
			break;
		case R.id.newer_back_tv:
			finish();
			break;
		}
	}

	private void scanBarCode(){
		// The non-cancelable progress dialog stays up until onActivityResult dismisses it when the
		// scanner returns with request code 0.
		progressdlg.setMessage(getResources().getString(R.string.add_netgate));
		progressdlg.setCancelable(false);
		progressdlg.show();
		Intent intent = new Intent(getApplicationContext(),CaptureActivity.class);
		intent.putExtra("isGateWay", true);
		startActivityForResult(intent, 0 );

		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	private void lanSearch(){

		// Uses request code 101, so this screen only reacts to its answer through the resultCode
		// 101 branch of onActivityResult.
		startActivityForResult(new Intent(getApplicationContext(),AddEyedotGatewayLanSearchActivity.class),101);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	private void inspection(){
		// Accepts exactly 20 characters after trimming and upper-casing. A UID already matched by
		// checkCameraUid shows the duplicate message with textValue.value. A UID found in mList
		// without the gateway flag opens the warning dialog. Any other UID, found or not, goes to
		// AddEyedotGatewayDeviceLoginActivity with request 101.
		uidCode = gatewayUidBarcode_et.getText().toString().trim().toUpperCase();
		if(uidCode.length() != 20){
			getHelper().showMessage(R.string.input_gateway_id_tips);
		}else{
			TextValue textValue = new TextValue();
			if(checkCameraUid(uidCode,textValue)){
				getHelper().showMessageLong(String.format(getResources().getString(R.string.tips_add_gateway_duplicated), textValue.value));
			}else{
				if(hasContainGateway(uidCode))//如果搜索到相同网关 跳转到配网页面
				{
					if(!isGateway(uidCode))
					{
						/**
						 * 如果UID相同 但是不是网关设备通过警告提示对话框给予警示
						 * */
						clickValue = false;
						showAddDialog();
						LogHelper.d("deviceinfo", "Search device in lan -- End. clickValue = " + clickValue);
					}else{
						Intent intent = new Intent(this,AddEyedotGatewayDeviceLoginActivity.class);
						intent.putExtra("cameraUid", uidCode);
						startActivityForResult(intent,101);
					}
				}else {
					Intent intent = new Intent(this,AddEyedotGatewayDeviceLoginActivity.class);
					intent.putExtra("cameraUid", uidCode);
					startActivityForResult(intent,101);
				}
			}
		}
	}

	/** 扫描二维码页面返回*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every returning request, so the dialog shown by scanBarCode is dismissed even
		// when the scan is cancelled.
		progressdlg.dismiss();
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			// The scanner may put the text under "SCAN_RESULT" or only in the extras bundle under
			// "result", so both keys are tried in that order.
			String result = data.getStringExtra("SCAN_RESULT");
			if(result == null){
				//扫码结果在扩展区域,我直接从Bundle取出来。
				Bundle bundle = data.getExtras();
				if(bundle!=null){
					result = bundle.getString("result");
				}
			}
			// The temp-user prefix followed by a hyphen marks a temp-user code, which has the form
			// prefix-uid-extra. Any other non-null text is treated as a plain UID.
			if (result != null && result.indexOf("-")>0 && result.startsWith("jyPrefix-")) {
				loginTempUser(result);
			} else {
				// Handle successful scan
				if(result != null){
					// Longer text keeps only the uppercase letters and digits, one character at a
					// time; for example, "ab-ABCDEFGHJK1234567890" (23 characters) becomes
					// "ABCDEFGHJK1234567890" (20), which inspection accepts.
					if(result.length() > 20)
					{
						String newStr = "";
						for(int i=0;i<result.length();i++)
						{
							if(result.substring(i, i+1).matches("[A-Z0-9]{1}"))
								newStr = newStr +result.substring(i, i+1);
						}
						gatewayUidBarcode_et.setText(StringUtils.replaceStr(newStr,"-", ""));
					}else
					{
						// Text of 20 characters or fewer only has its "-" passed to replaceStr
						// with an empty string, and lowercase is left for inspection to
						// upper-case.
						gatewayUidBarcode_et.setText(StringUtils.replaceStr(result,"-", ""));
					}
				}
			}
		}else 
			if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
				mLanSearchResult = data.getExtras().getParcelable("gatewayInfo");
				if(mLanSearchResult!=null){
					gatewayUidBarcode_et.setText(mLanSearchResult.getmDevUID());
				}
			}else if(resultCode == 101){
				LogHelper.d(this.getClass().getSimpleName(), "requestCode =" +requestCode +"resultCode =" + resultCode);
				setResult(resultCode, data);
				finish();
			}
	}
	
	/**
	 * The code is split on "-". It is handled only when the first part equals "jyPrefix" and all
	 * three parts are present. parts[1] is the device UID and parts[2] is used for loginTempUser.
	 */
	private void loginTempUser(String data)
	{
		// For "jyPrefix-X-Y" the split gives parts {"jyPrefix","X","Y"}; more hyphens give more
		// parts, and only the first three are read.
		final String [] parts = data.split("-");
		if(parts.length < 3 || !parts[0].equals("jyPrefix"))
			return;
		TextValue textValue = new TextValue();
		// The duplicate check uses the upper-cased UID, but the channel and database calls below
		// use parts[1] as it was scanned.
		if(checkCameraUid(parts[1].toUpperCase(),textValue)){
			getHelper().showMessageLong(String.format(getResources().getString(R.string.tips_add_gateway_duplicated2), textValue.value));
		}else{
			if(!StringUtils.isEmpty(parts[1]))
			{
				// Stops any channel already open for this UID before starting a temp-user channel
				// with the default name and key of ChannelUdplManagement.
				ChannelManagement.getInstance().StopPPPP(parts[1]);
				ChannelManagement.getInstance().StartPPPPTempUser(parts[1],parts[1],ChannelUdplManagement.LogindefaultName,ChannelUdplManagement.Logindefaultkey,"");
				LoginDeviceDispatcher.getInstance().setCallback(new StatusListener() {
					@Override
					public void onStatusDetail(int status, String uid, boolean isAdmin, int result) {
						// Only status 10 goes on to the temp-user login with parts[2]; any other
						// status leads to the connection-failed toast through message 100.
						if(status==10)
						{
							ChannelManagement.getInstance().loginTempUser(parts[1],parts[2]);
							CallbackDispatcher.getInstance().setCallback(new UserListener() {
								@Override
								public void onUserUpdated(SmartHomeUserInfo userInfo, boolean success) {}
								
								@Override
								public void onUserDeleted(String userAccount) {}
								
								@Override
								public void onUserAdded(SmartHomeUserInfo userInfo) {
									// Checks for a duplicate again when the user arrives, because
									// the gateway may have been added while the login was running.
									if(checkCameraUid(parts[1],null)){
										getHelper().showMessage(String.format(getResources().getString(R.string.tips_add_gateway_duplicated), parts[1]));
									}else{
										// A null userInfo means adding the user failed, so message
										// 101 asks the user to log in by hand.
										if(userInfo == null){//未被添加的设备,且添加用户失败,进行手动登录
											//通过userInfo为null来标识设备未被添加,并且通知设备无法连接,请尝试手动登录
											mHandler.sendEmptyMessage(101);
										}else{//没被添加且添加用户成功
											//save device
											long dbID = new DatabaseManager(AddUseGatewayActivity.this).addDevice(getString(R.string.gateway)+parts[1].substring(0, 3).toUpperCase(), parts[1], "", "", userInfo.getcUserName(), userInfo.getcUserKey(), 3, (int)(System.currentTimeMillis()/1000), 0, 0,0);
											mHandler.sendEmptyMessage(99);
											Bundle bundle = new Bundle();
											bundle.putLong("db_id", dbID);
											bundle.putString("dev_nickname", getString(R.string.gateway)+ parts[1].substring(0, 3).toUpperCase());
											bundle.putString("dev_uid", parts[1]);
											bundle.putString("view_acc", userInfo.getcUserName());
											bundle.putString("view_pwd", userInfo.getcUserKey());
											Intent intent = new Intent(AddUseGatewayActivity.this, MainActivity.class);
											intent.putExtras(bundle);
											DataCenterManager.currentGatewayInfo = new DeviceInfo();
											DataCenterManager.currentGatewayInfo.UID = parts[1];
											DataCenterManager.currentGatewayInfo.viewAccount=userInfo.getcUserName();
											DataCenterManager.currentGatewayInfo.viewPassword= userInfo.getcUserKey();
											// The result is set before message 98 calls finish, so
											// the caller receives the db_id and account bundle;
											// currentGatewayInfo is also shared through
											// DataCenterManager.
											setResult(101,intent);
											mHandler.sendEmptyMessage(98);
										}
									}
								}
								
								@Override
								public void onTempUserAdded(tempUser tempUserInfo) {}
								
								@Override
								public void onSaveResult(boolean success) {}
								
								@Override
								public void onRefresh() {}
								
								@Override
								public void onLogout() {}
								
								@Override
								public void onLoginResult(boolean success) {}
								
								@Override
								public void onBindResult(boolean success) {}
								
								@Override
								public void onAuthResult(boolean success) {}
							});
						}else
						{
							mHandler.sendEmptyMessage(100);
						}
					}

					@Override
					public void onStatus(boolean connected) {}
				});
			}
		}
	}
	/**
	 * 判断是否为 之前已经搜索过的网关  已经搜索过的网关 保存在mList中
	 * */
	boolean hasContain(String UID){
		// Linear search of mList by exact, case-sensitive UID; returns false for an empty list.
		boolean hasCon = false;
		for(LanSearchResult mLanSearchResult:mList){
			if (mLanSearchResult.UID.equals(UID)) {
				hasCon=true;
				break;
			}
		}
		return hasCon;
	}
	
	/**
	 * Same lookup as hasContain, but it also logs the gateway flag of the match.
	 */
	boolean hasContainGateway(String UID){
		boolean hasCon = false;
		for(LanSearchResult mLanSearchResult:mList){
			if (mLanSearchResult.UID.equals(UID)) {
				LogHelper.d("deviceinfo", "Search device in lan hasContainGateway mLanSearchResult= " + mLanSearchResult.UID 
						+ "  mLanSearchResult.isGateway=" + mLanSearchResult.isGateway
						);
				hasCon=true;
				break;
			}
		}
		return hasCon;
	}
	
	/*搜索到相同UID中 不是网关的*/
	boolean isGateway(String UID){
		// Returns the flag of the first mList entry with this UID, and false when there is none;
		// for that reason inspection calls hasContainGateway first, so that a missing UID is not
		// taken as a non-gateway.
		boolean isGateway = false;
		for(LanSearchResult mLanSearchResult:mList){
			if (mLanSearchResult.UID.equals(UID)) {
				isGateway = mLanSearchResult.isGateway;
				break;
			}
		}
		return isGateway;
	}
	
	/**
	 * Cancel only dismisses. Confirm opens AddDeivceLoginGatewayActivity, not the usual login
	 * screen, with uidCode and request 101.
	 */
	public void showAddDialog(){
		final Dialog dialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
		final View view = dialog.getLayoutInflater().inflate(R.layout.dialog_add_gateway, null);
		dialog.setCanceledOnTouchOutside(false);

		TextView tv_content = (TextView) view.findViewById(R.id.comfirm_del_device_content);
		TextView tv_cancel = (TextView) view.findViewById(R.id.comfirm_del_device_cancel);
		TextView tv_comfirm = (TextView) view.findViewById(R.id.comfirm_del_device_comfirm);
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickValue = false;
				dialog.dismiss();
			}
		});
		tv_comfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickValue = true;
				dialog.dismiss();
				Intent intent = new Intent(AddUseGatewayActivity.this,AddDeivceLoginGatewayActivity.class);
				intent.putExtra("cameraUid", uidCode);
				startActivityForResult(intent,101);
				isViolence = true;
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
	
	/**
	 * Runs on the handler's looper and is the only writer of mList and isSearching.
	 */
	class SearchHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SEARCHLAN_SUCCESS:
					LogHelper.d("deviceinfo", "Search device in lan -- End. listSize = " + mList.size());
					final LanSearchResult mLanSearchResult = (LanSearchResult)msg.obj;
		
					if (mLanSearchResult!=null) {
						// isCheck comes from checkCameraUid, and isGateway is true only when
						// getFgSupportZibeeMode() returns 1; both are set before the duplicate
						// check, so a result that is dropped is still tagged.
						mLanSearchResult.isCheck = checkCameraUid(mLanSearchResult.UID,null);
						mLanSearchResult.isGateway = mLanSearchResult.getFgSupportZibeeMode() == 1?true:false;
					    LogHelper.d("deviceinfo", "Search device in lan mLanSearchResult= " + mLanSearchResult.UID 
								+ "    mLanSearchResult.getFgSupportZibeeMode()=" + mLanSearchResult.getFgSupportZibeeMode()
								+ "   mLanSearchResult.isGateway=" + mLanSearchResult.isGateway);
						if(!hasContain(mLanSearchResult.UID)){
							mList.add(mLanSearchResult);
						}
						
					}

					isSearching = false;
					break;
				case SEARCHLAN_ERROR:
					isSearching = false;
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Runs the delayed setup once, on the first configuration change on a large screen. It sets
	 * the layout again, then wires the views and starts the search in the same order as onCreate
	 * followed by onResume.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (CalvaNixApplication.isLargeScreen && ! hasSetUpAllView) {
			hasSetUpAllView = true;
			setContentView(R.layout.newer_add_use_gateway);
			initView();
			initData();
			isViolence = false;
		}
	}
}
