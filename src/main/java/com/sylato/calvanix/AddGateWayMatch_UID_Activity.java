/*
 * Collects a 20-character gateway UID and passes it to AddDeivceLoginGatewayActivity for login.
 * The UID is typed into the field or filled in from a returned scan or LAN result. While the
 * screen is resumed, a DeviceSerachHelper feeds LAN search results through SearchResultHandler
 * into mList. inspection reads mList to decide whether to ask for confirmation before the login
 * screen opens. A scanned temporary-account code skips the field and logs in through
 * ChannelManagement callbacks, which store the device and report back through mHandler. Any child
 * result carrying code 101 is forwarded to this screen's caller, and the screen finishes.
 */
package com.sylato.calvanix;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.manager.LoginDeviceDispatcher;
import com.calvanix.bean.SmartHomeUserInfo;
import com.calvanix.bean.TextValue;
import com.calvanix.bean.CallbackDispatcher;
import com.calvanix.bean.tempUser;
import com.calvanix.callback.UserListener;
import com.calvanix.callback.StatusListener;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.LanSearchResult;
import com.tutk.IOTC.MyCamera;
import com.sylato.db.DatabaseManager;
import com.sylato.calvanix.UDPhd.tutk.IOTC.ChannelUdplManagement;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.util.DeviceSerachHelper;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.zxingcode.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入UID界面
 * 
 */
public class AddGateWayMatch_UID_Activity extends BaseActivity  implements OnClickListener {
	private static String TAG = "AddGatewayMatchActivity";

	private TextView title;
	private ImageView back;
	String uidCode;
	/**
	 * Set only from a request-1 result, whose parcel holds a MyCamera whose UID is copied into the
	 * field.
	 */
	private MyCamera mLanSearchResult;
	private EditText gatewayUidBarcode_et;
	
	
	/**
	 * The message codes SearchResultHandler treats as a delivered search result or a failed
	 * search; any other code is ignored.
	 */
	private static final int SEARCHLAN_SUCCESS = 17;
	private static final int SEARCHLAN_ERROR = 18;
	
	DeviceSerachHelper mDeviceSerachHelper;
	private SearchResultHandler mSearchHandle;
	/**
	 * True once initView has run on a large screen, so onResume and onConfigurationChanged neither
	 * start the search before the views exist nor rebuild them a second time.
	 */
	private boolean hasSetUpAllView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		setContentView(R.layout.activity_add_device_uid);
		
		// On large screens the layout is built here only when the screen is already landscape;
		// otherwise only after the forced landscape switch reaches onConfigurationChanged.
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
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
		// Listening stops while paused; onResume then builds a new helper and handler rather than
		// restarting this one.
		if(mDeviceSerachHelper!=null){
			mDeviceSerachHelper.StopListen();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On a large screen still waiting for its landscape switch, the search starts in
		// onConfigurationChanged instead.
		if (!CalvaNixApplication.isLargeScreen||hasSetUpAllView) {
			initData();
			isViolence = false;
		}
		
	}
	
	private void initData(){
		// Each call makes a new handler and helper and starts listening; results then arrive as
		// messages on mSearchHandle.
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		mSearchHandle=new SearchResultHandler();
		mDeviceSerachHelper=new DeviceSerachHelper(24220, wm);
		mDeviceSerachHelper.setCallBackAndStartListenSearch(mSearchHandle);
	}

	/**
	 * Binds the header and the next-step button, and creates progressdlg; scanBarCode and
	 * onActivityResult use progressdlg, so they need this to have run first.
	 */
	private void initView() {
		back=(ImageView)findViewById(R.id.left_iv);
		title=(TextView)findViewById(R.id.title);
		title.setText(getResources().getString(R.string.tx_choose_add_way));
		back.setImageResource(R.drawable.selector_back_gray_img);
		back.setVisibility(View.VISIBLE);
		gatewayUidBarcode_et=(EditText)findViewById(R.id.camera_uid_barcode_et);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.next_step_tv).setOnClickListener(this);
		progressdlg=new ProgressDialog(this);
		RelativeLayout rootView = (RelativeLayout) findViewById(R.id.root_rl);
		// Version suffix "25" swaps in the alternate header, background and next-step button;
		// every other suffix shows the plain white layout.
		if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
			rootView.setBackgroundResource(R.drawable.bg);
			findViewById(R.id.head_ll).setVisibility(View.GONE);
			findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);
			TextView eyedot_gateway_name = (TextView) findViewById(R.id.eyedothead_gateway_name_tv);
			String gatewayName = DataCenterManager.getInstance().getGatewayName();
			eyedot_gateway_name.setText(gatewayName);
			findViewById(R.id.newer_next_step_tv).setOnClickListener(this);
			findViewById(R.id.newer_next_step_tv).setVisibility(View.VISIBLE);
			findViewById(R.id.next_step_tv).setVisibility(View.GONE);
			// The three header buttons below each open MainEyedotAppActivity without animation,
			// differing only in the START_ACTIVITY extra (1, 2 or 4).
			findViewById(R.id.eyedothead_setting_img).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent i =new Intent(AddGateWayMatch_UID_Activity.this,MainEyedotAppActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION );
					i.putExtra("START_ACTIVITY", 1);
					startActivity(i);
					overridePendingTransition(0, 0);
				}
			});
			findViewById(R.id.eyedothead_info_img).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent i =new Intent(AddGateWayMatch_UID_Activity.this,MainEyedotAppActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION );
					i.putExtra("START_ACTIVITY", 2);
					startActivity(i);
					overridePendingTransition(0, 0);
				}
			});
			findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent i =new Intent(AddGateWayMatch_UID_Activity.this,MainEyedotAppActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION );
					i.putExtra("START_ACTIVITY", 4);
					startActivity(i);
					overridePendingTransition(0, 0);
				}
			});
			findViewById(R.id.newer_back_tv).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.VISIBLE);
			findViewById(R.id.contentview_ll).setBackgroundColor(getResources().getColor(R.color.newer_bg_forty_percent_black));
		}else{
			rootView.setBackgroundColor(getResources().getColor(R.color.white));
			findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
			findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.GONE);
			findViewById(R.id.next_step_tv).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Both next-step buttons run the same validation, so whichever of them the layout branch
		// shows behaves the same.
		switch (v.getId()) {
			case R.id.next_step_tv:
			case R.id.newer_next_step_tv:
				inspection();
				break;
			case R.id.ll_scan_barcode:
				scanBarCode();
				break;
			case R.id.ll_lan_search:
				lanSearch();
				break;
			case R.id.left_ll:
				finish();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Shown while the scanner is open and dismissed in onActivityResult, whatever the request
	 * code.
	 */
	private ProgressDialog progressdlg=null;

	
	private void scanBarCode() {
		progressdlg.setMessage(getResources().getString(R.string.add_netgate));
		progressdlg.setCancelable(false);
		progressdlg.show();
		Intent intent=new Intent(this.getApplicationContext(),CaptureActivity.class);
		// Request code 0 routes the scanner's answer to the scan branch of onActivityResult.
		intent.putExtra("isGateWay", true);
		this.startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	private void lanSearch() {
		// Uses request code 101, so a 101 result from the LAN search is forwarded and finishes
		// this screen, just as a result from the login screen does.
		Intent i=new Intent(this.getApplicationContext(),AddGatewayLanSearchActivity.class);
		this.startActivityForResult(i,101);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	
	private void inspection() {
		// Trimmed and uppercased, so " abcd…" with twenty letters and digits is checked as
		// "ABCD…".
		uidCode=gatewayUidBarcode_et.getText().toString().trim().toUpperCase();
		int length = uidCode.length();
		// Exactly 20 characters are required; 19 or 21 only shows the hint and stops.
		if (length != 20) {
			getHelper().showMessage(R.string.input_gateway_id_tips);
			return;
		}
		
		TextValue duplicate=new TextValue();
		// The inherited checkCameraUid decides whether the UID is already stored and fills
		// duplicate.value for the message shown.
		if (checkCameraUid(uidCode, duplicate)) {
			getHelper().showMessageLong(
					String.format(getResources().getString(R.string.tips_add_gateway_duplicated), duplicate.value));
			return;
		}

		// A UID seen in the LAN results whose entry is not a gateway needs confirmation in
		// showAddDialog first; a gateway entry, or a UID not found on the LAN, goes straight to
		// the login screen.
		if(hasContainGateway(uidCode)) {
			if(isGateway(uidCode) == false) {
				clickValue = false;
				showAddDialog();
				LogHelper.d("deviceinfo", "Search device in lan -- End. clickValue = "+clickValue);
			}else {
				Intent i = new Intent(this,AddDeivceLoginGatewayActivity.class);
				i.putExtra("cameraUid", uidCode);
				startActivityForResult(i, 101);
			}
		}else {
			Intent i = new Intent(this, AddDeivceLoginGatewayActivity.class);
			i.putExtra("cameraUid", uidCode);
			startActivityForResult(i, 101);
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dismissed for every request code; this also covers a cancelled scan.
		progressdlg.dismiss();
		if(requestCode==0){
			if (resultCode == Activity.RESULT_OK) {
				// The code is read from the "SCAN_RESULT" extra first, then from "result" in the
				// extras bundle.
				String tempCode=data.getStringExtra("SCAN_RESULT");
				if(tempCode==null){
					Bundle bundle = data.getExtras();
					if(bundle != null)
						tempCode = bundle.getString("result");
				}
				
				// A code starting with the temporary-account prefix and a dash logs in directly
				// instead of filling the UID field.
				if(tempCode!=null && tempCode.indexOf("-")>0 && tempCode.startsWith("jyPrefix-")){//临时账号
					loginTempUser(tempCode);
				}else{
					if(tempCode!=null){
						
						String cameraUID="";
						// A code longer than 20 characters keeps only uppercase letters and
						// digits, one at a time; "code: ABCD1234EFGH5678IJKL" (26 characters)
						// becomes "ABCD1234EFGH5678IJKL". Lowercase letters are dropped, not
						// uppercased.
						if(tempCode.length()>20){
							for(int j=0;j<tempCode.length();j++){
								if(tempCode.substring(j, j+1).matches("[A-Z0-9]{1}")){
									cameraUID+=tempCode.substring(j, j+1);
								}
							}
						}else{
							// A code of 20 characters or fewer is used whole.
							cameraUID=tempCode;
						}
						gatewayUidBarcode_et.setText(StringUtils.replaceStr(cameraUID,"-",""));
					}	
				}
				
			}
		}else if(requestCode == 1){
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				mLanSearchResult = (MyCamera) bundle.getParcelable("gatewayInfo");
				if (mLanSearchResult != null) {
					gatewayUidBarcode_et.setText(mLanSearchResult.getmDevUID());
				}
			}
		}else if(101==requestCode){
			// Result code 101 is forwarded to this screen's caller with the same data, and the
			// screen closes so the add flow unwinds in one step.
			if (resultCode  == 101) {
				LogHelper.d(getClass().getSimpleName(), "requestCode ="+requestCode+"resultCode =" + resultCode);
				setResult(requestCode, data);
				Log.i("vb", "sssssssssssssss");
				finish();
				return;
			}
		}
		
	}
	
	
	/**
	 * Checks the UID from the code against stored devices, then opens a temp-user channel with the
	 * default name and key. A later status callback logs in with the code's third part; the added
	 * user is then stored and returned to the caller.
	 */
	private void loginTempUser(String tempCode){
		// The code is split as prefix-uid-key; param[2] is read later, so a code with fewer than
		// three parts is ignored.
		final String[] param=tempCode.split("-");
		if(param.length > 2 && param[0].equals("jyPrefix")){
			TextValue text=new TextValue();
			// The UID is uppercased only for this check; the channel calls below use param[1] as
			// scanned.
			if(checkCameraUid(param[1].toUpperCase(), text)){
				getHelper().showMessageLong(
						String.format(getResources().getString(R.string.tips_add_gateway_duplicated2), text.value));
				return;
			}
			// "jyPrefix--key" yields an empty param[1] and stops here.
			if(StringUtils.isEmpty(param[1])){
				return;
			}
			ChannelManagement.getInstance().StopPPPP(param[1]);
			ChannelManagement.getInstance().StartPPPPTempUser(param[1],param[1],ChannelUdplManagement.LogindefaultName,ChannelUdplManagement.Logindefaultkey,"");
			// The listener is registered after the start call. A status code of 10 continues to
			// login, and any other code posts 100, the connection-failed toast.
			LoginDeviceDispatcher.getInstance().setCallback(new StatusListener(){

				@Override
				public void onStatusDetail(int code, String uid, boolean isAdmin, int result) {
					if(code == 10){
						ChannelManagement.getInstance().loginTempUser(param[1],param[2]);	
						
						CallbackDispatcher.getInstance().setCallback(new UserListener(){

							@Override
							public void onLogout() {
								
							}

							@Override
							public void onSaveResult(boolean success) {
								
							}
							
							@Override
							public void onUserAdded(SmartHomeUserInfo userInfo) {
								// A null user posts 101, which shows a toast.
								if(userInfo==null){
									mHandler.sendEmptyMessage(101);
								}else{
									if(checkCameraUid(uidCode, null)){
										getHelper().showMessage(
												String.format(getResources().getString(R.string.tips_add_gateway_duplicated), param[1]));
										return;
									}
									// Stores the device with the returned user name and key, and
									// the current time in seconds since the epoch.
									long rowId= new DatabaseManager(AddGateWayMatch_UID_Activity.this).addDevice("", param[1], "", "",
											userInfo.getcUserName(), userInfo.getcUserKey(), 3,
											(int) (System.currentTimeMillis() / 1000), 0,0, 0);

									mHandler.sendEmptyMessage(99);

									Bundle bundle = new Bundle();
									bundle.putLong("db_id", rowId);
									// The nickname is the gateway string plus the first three
									// characters of the UID uppercased, so "ab12…" gives
									// "<gateway>AB1"; param[1] needs at least three characters
									// here.
									bundle.putString("dev_nickname", getString(R.string.gateway)+param[1].substring(0,3).toUpperCase());
									bundle.putString("dev_uid", param[1]);
									bundle.putString("view_acc", userInfo.getcUserName());
									bundle.putString("view_pwd", userInfo.getcUserKey());
									Intent i = new Intent(AddGateWayMatch_UID_Activity.this, MainActivity.class);
									i.putExtras(bundle);
									// Replaces the shared static gateway record, which later
									// screens can read.
									DataCenterManager.currentGatewayInfo = new DeviceInfo();
									DataCenterManager.currentGatewayInfo.UID = param[1];
									DataCenterManager.currentGatewayInfo.viewAccount = userInfo.getcUserName();
									DataCenterManager.currentGatewayInfo.viewPassword = userInfo.getcUserKey();
									mHandler.sendEmptyMessage(98);
									// Result code 101 is the code the onActivityResult methods in
									// these screens treat as a completed add.
									setResult(101,i);
								}
							}

							@Override
							public void onTempUserAdded(tempUser info) {
								
							}

							@Override
							public void onUserDeleted(String userId) {
								
							}

							@Override
							public void onUserUpdated(SmartHomeUserInfo info,
									boolean add) {
								
							}

							@Override
							public void onAuthResult(boolean success) {
								
							}

							@Override
							public void onBindResult(boolean success) {
								
							}

							@Override
							public void onRefresh() {
								
							}

							@Override
							public void onLoginResult(boolean success) {
								
							}
							
						});
					}else{
						mHandler.sendEmptyMessage(100);
					}
				}

				@Override
				public void onStatus(boolean success) {
					
				}
				
			});
			
			
			
		}
	}
	
	
	/**
	 * Records the choice made in the add dialog; within this document it is only logged.
	 */
	boolean clickValue = false;;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 100:
					ToastUtils.showShort(AddGateWayMatch_UID_Activity.this, R.string.connstus_connection_failed);
					break;
				case 101:
					ToastUtils.showShort(AddGateWayMatch_UID_Activity.this, getString(R.string.add_new_camera_login)+"");
					break;
				case 98:
					finish();
					break;
				case 99:
					Toast.makeText(AddGateWayMatch_UID_Activity.this, AddGateWayMatch_UID_Activity.this.getText(R.string.tips_add_gateway_ok).toString(),
							Toast.LENGTH_SHORT).show();
					break;
			}
		};
	};
	/**
	 * LAN search results, at most one per UID; never cleared, so results from earlier resumes
	 * stay.
	 */
	private List<LanSearchResult> mList = new ArrayList<LanSearchResult>();
	private boolean isSearching = false;
	
	/**
	 * This method is used to check mList array list of data have id or not
	 */
	boolean hasContain(String deviceId) {
		for (LanSearchResult lan : mList) {
			if (lan.UID.equals(deviceId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same lookup as hasContain, with a log of the match.
	 */
	boolean hasContainGateway(String deviceId) {
		for (LanSearchResult lan : mList) {
			if (lan.UID.equals(deviceId)) {
				LogHelper.d("deviceinfo", "Search device in lan hasContainGateway mLanSearchResult= " + lan.UID+"  mLanSearchResult.isGateway="+ lan.isGateway);
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the flag of the first matching entry; an absent UID also gives false, so the caller
	 * checks hasContainGateway first to tell the two apart.
	 */
	boolean isGateway(String deviceId) {
		for (LanSearchResult lan : mList) {
			if (lan.UID.equals(deviceId)) {
				return lan.isGateway;
			}
		}
		return false;
	}
	
	/**
	 * Set when the dialog's confirm button starts the login screen; cleared on each resume and on
	 * the large-screen setup.
	 */
	public boolean isViolence;
	/**
	 * Confirm opens the login screen with uidCode under request code 101. Cancel only closes the
	 * dialog, leaving the user on this screen.
	 */
	public void showAddDialog(){
		final Dialog dialog = new Dialog(this,CalvaNixApplication.getInstance().getDialogTheme());
		LayoutInflater inflater = dialog.getLayoutInflater();
		View dialogview = inflater.inflate(R.layout.dialog_add_gateway, null);
		dialog.setCanceledOnTouchOutside(false);
		TextView ballposition = (TextView) dialogview.findViewById(R.id.comfirm_del_device_content); 
		TextView tv_del_device_cancel = (TextView) dialogview.findViewById(R.id.comfirm_del_device_cancel);
		TextView tv_comfirm_del_device = (TextView)dialogview.findViewById(R.id.comfirm_del_device_comfirm);
		tv_del_device_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickValue = false;
				dialog.dismiss();
			}
		});
		tv_comfirm_del_device.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickValue = true;
				dialog.dismiss();
				Intent i = new Intent(AddGateWayMatch_UID_Activity.this,AddDeivceLoginGatewayActivity.class);
				i.putExtra("cameraUid", uidCode);
				startActivityForResult(i, 101);
				AddGateWayMatch_UID_Activity.this.isViolence = true;
			}
		});
		dialog.setContentView(dialogview);
		dialog.show();
	}
	/**
	 * Created with the no-argument Handler constructor in initData, so messages run on the thread
	 * that called onResume.
	 */
	class SearchResultHandler extends Handler{
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SEARCHLAN_SUCCESS:
				LogHelper.d("deviceinfo", "Search device in lan -- End. listSize = " +mList.size());
				LanSearchResult mLanSearchResult = (LanSearchResult) msg.obj;
				if (mLanSearchResult != null) {
					// isCheck marks results already stored; isGateway is true only when the
					// zigbee-mode flag equals 1.
					mLanSearchResult.isCheck = checkCameraUid(mLanSearchResult.UID, null);
					mLanSearchResult.isGateway = mLanSearchResult.getFgSupportZibeeMode() == 1 ? true : false;
					LogHelper.d("deviceinfo", "Search device in lan mLanSearchResult= " + mLanSearchResult.UID+" "+" "+"  mLanSearchResult.getFgSupportZibeeMode()="+mLanSearchResult.getFgSupportZibeeMode()+"   mLanSearchResult.isGateway="+ mLanSearchResult.isGateway);
					// Only the first result for a UID is kept, so its flags are not refreshed by
					// later results.
					if (!hasContain(mLanSearchResult.UID)) {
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
		};
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Runs once on a large screen, when the landscape switch arrives. It rebuilds the layout
		// and does the work onCreate skipped and onResume held back.
		if (CalvaNixApplication.isLargeScreen&&!hasSetUpAllView) {
			hasSetUpAllView = true;
			setContentView(R.layout.activity_add_device_uid);
			initView();
			initData();
			isViolence = false;
		}
	}
	
	
}
