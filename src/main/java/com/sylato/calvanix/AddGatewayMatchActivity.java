/*
 * Lets the user choose a gateway in one of three ways: typing a 20-character UID, scanning a code,
 * or opening a LAN search screen. The UID is then passed to AddDeivceLoginGatewayActivity, or, for
 * a temporary-user code, the gateway is logged into and stored directly. While the screen is
 * resumed, a DeviceSerachHelper reports LAN search replies to SearchHandler, which collects them
 * in mList. inspection() checks mList to decide whether to ask the user before continuing. On
 * large screens, view setup and listening can wait for onConfigurationChanged, and hasSetUpAllView
 * makes sure they run once. Login callbacks post codes to mHandler for toasts and for finishing
 * the screen.
 */
package com.sylato.calvanix;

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
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.util.DeviceSerachHelper;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.zxingcode.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class AddGatewayMatchActivity extends BaseActivity implements OnClickListener {

	private static String TAG = AddGatewayMatchActivity.class.getSimpleName();
	private EditText gatewayUidBarcode_et;
	private ImageView back;
	private TextView title;
	/**
	 * Message codes that SearchHandler acts on; it ignores any other code.
	 */
	private static final int SEARCHLAN_SUCCESS = 17;
	private static final int SEARCHLAN_ERROR = 18;
	private ProgressDialog progressdlg = null;
	/**
	 * LAN search replies, at most one entry per UID, filled only by SearchHandler and read by
	 * inspection() through the lookup helpers.
	 */
	private List<LanSearchResult> mList = new ArrayList<LanSearchResult>();
	/**
	 * Set to true when the add dialog is confirmed and to false on cancel or before the dialog is
	 * shown.
	 */
	boolean clickValue = false;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 98:
					AddGatewayMatchActivity.this.finish();
					break;
				case 99:
					Toast.makeText(AddGatewayMatchActivity.this, AddGatewayMatchActivity.this.getText(R.string.tips_add_gateway_ok).toString(), Toast.LENGTH_SHORT).show();
					break;
				case 100:
					ToastUtils.showShort(AddGatewayMatchActivity.this, R.string.connstus_connection_failed);
					break;
				case 101:
					ToastUtils.showShort(AddGatewayMatchActivity.this, "" + AddGatewayMatchActivity.this.getString(R.string.add_new_camera_login));

					break;
			}
		}
	};
	private MyCamera mLanSearchResult;
	String uidCode;
	/**
	 * Becomes true only when the user confirms the dialog for a UID that was found in mList
	 * without the gateway flag; every initData path resets it.
	 */
	public boolean isViolence;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_gateway_match);
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// With a gravity sensor and the screen not yet landscape, view setup waits for
			// onConfigurationChanged after the landscape switch.
			if (MainActivity.IS_HAVE_GRAVITY_SENSOR && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
				return;
			// Marks the views as built so that a later onConfigurationChanged does not build them
			// again.
			hasSetUpAllView = true;
		}
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume creates a new helper each time, so each pause stops the listener started by the
		// resume before it.
		if (mDeviceSerachHelper != null) {
			mDeviceSerachHelper.StopListen();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While the views are still waiting for landscape, listening is skipped;
		// onConfigurationChanged starts it after the views are built.
		if (CalvaNixApplication.isLargeScreen && !hasSetUpAllView) {
			return;
		}
		initData();
		isViolence = false;

	}

	DeviceSerachHelper mDeviceSerachHelper;
	private SearchHandler mSearchHandle;
	private boolean isSearching = false;

	private void initData() {

		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		mSearchHandle = new SearchHandler();
		// Creates a new helper on every call and replaces the previous one; search replies come
		// back as messages to mSearchHandle.
		mDeviceSerachHelper = new DeviceSerachHelper(24220, wm);
		mDeviceSerachHelper.setCallBackAndStartListenSearch(mSearchHandle);
	}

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
		// This single dialog is shown by scanBarCode and dismissed in onActivityResult for every
		// result, including results from screens that never showed it.
		progressdlg = new ProgressDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.next_step_tv:
				inspection();
				break;
			case R.id.ll_scan_barcode:
				// Scanning is offered only when MainActivity.IS_HAVE_GRAVITY_SENSOR is set;
				// otherwise a not-supported toast appears.
				if (MainActivity.IS_HAVE_GRAVITY_SENSOR) {
					scanBarCode();
				} else {
					showToast(R.string.no_suppor);
				}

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


		}
	}

	/**
	 * Shows a non-cancelable progress dialog, then opens the scanner with request code 0 and the
	 * isGateWay extra; onActivityResult closes the dialog.
	 */
	private void scanBarCode() {
		progressdlg.setMessage(getResources().getString(R.string.add_netgate));
		progressdlg.setCancelable(false);
		progressdlg.show();
		Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
		intent.putExtra("isGateWay", true);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * Opens the LAN search screen with request code 101; a child result code of 101 is forwarded
	 * by onActivityResult.
	 */
	private void lanSearch() {
		Intent intent = new Intent(getApplicationContext(), AddGatewayLanSearchActivity.class);
		startActivityForResult(intent, 101);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * Trims the input and upper-cases it, so " abcd1234efgh5678ijkl " becomes
	 * "ABCD1234EFGH5678IJKL". The length must then be exactly 20. Next it rejects UIDs already
	 * stored. A UID found in mList goes to the login screen if it is a gateway, and to a
	 * confirmation dialog if not. A UID absent from mList goes straight to the login screen.
	 */
	private void inspection() {
		uidCode = gatewayUidBarcode_et.getText().toString().trim().toUpperCase();
		if (uidCode.length() != 20) {
			getHelper().showMessage(R.string.input_gateway_id_tips);
		} else {

			TextValue tempTextValue = new TextValue();
			// When this returns true, tempTextValue.value holds the name inserted into the
			// duplicate message.
			if (checkCameraUid(uidCode, tempTextValue)) {
				getHelper().showMessageLong(String.format(getResources().getString(R.string.tips_add_gateway_duplicated), tempTextValue.value));
			} else if (hasContainGateway(uidCode)) {
				if (isGateway(uidCode)) {
					Intent intent = new Intent(AddGatewayMatchActivity.this, AddDeivceLoginGatewayActivity.class);
					intent.putExtra("cameraUid", uidCode);
					startActivityForResult(intent, 101);
				} else {
					clickValue = false;

					showAddDialog();
					LogHelper.d("deviceinfo", "Search device in lan -- End. clickValue = " + clickValue);
				}

			} else {
				Intent intent = new Intent(AddGatewayMatchActivity.this, AddDeivceLoginGatewayActivity.class);
				intent.putExtra("cameraUid", uidCode);
				startActivityForResult(intent, 101);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		progressdlg.dismiss();
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// The scanner's text is read from the SCAN_RESULT extra first, then from "result" in
			// the extras bundle.
			String qrCodeVaule = data.getStringExtra("SCAN_RESULT");
			if (qrCodeVaule == null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					qrCodeVaule = bundle.getString("result");
				}
			}

			// The temporary-user prefix and a dash mark a temporary-user code handled by
			// loginTempUser; anything else falls through to the plain UID path.
			if (qrCodeVaule != null && qrCodeVaule.indexOf("-") > 0 && qrCodeVaule.startsWith("jyPrefix-")){
				loginTempUser(qrCodeVaule);
			} else if (qrCodeVaule != null){
				if (qrCodeVaule.length() > 20){ // long codes: keep only upper-case letters and digits
					// Lower-case letters and symbols are dropped, so the 23-character
					// "id:ABCD1234EFGH5678IJKL" becomes "ABCD1234EFGH5678IJKL".
					String tmp = "";
					for (int i=0; i < qrCodeVaule.length(); ++i){
						if (qrCodeVaule.substring(i, i + 1).matches("[A-Z0-9]{1}")){
							tmp += qrCodeVaule.substring(i, i + 1);
						}
					}
					qrCodeVaule = tmp;
				}
				// Codes of 20 characters or fewer keep every character except dashes; the UID is
				// still validated only when the user taps next.
				gatewayUidBarcode_et.setText(StringUtils.replaceStr(qrCodeVaule, "-", ""));
			}
				
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			// Fills the field with the UID of the device in the gatewayInfo parcelable.
			mLanSearchResult = data.getExtras().getParcelable("gatewayInfo");
			if (mLanSearchResult != null) {
				gatewayUidBarcode_et.setText(mLanSearchResult.getmDevUID());
			}
		} else if (resultCode == 101) {
			LogHelper.d(this.getClass().getSimpleName(), "requestCode =" + requestCode + "resultCode =" + resultCode);
			setResult(101, data);
			finish();
		}
	}

	private void loginTempUser(String qrCodeVaule) {
		// The code is expected as prefix-uid-key: keys[1] is the device UID and keys[2] is passed
		// to loginTempUser once the connection reports status 10; a shorter code is ignored.
		final String[] keys = qrCodeVaule.split("-");
		// The duplicate check here uses the upper-cased UID, but the connection and storage steps
		// below use keys[1] as scanned.
		if (keys.length > 2 && keys[0].equals("jyPrefix")){
			TextValue tempTextValue = new TextValue();
			if (checkCameraUid(keys[1].toUpperCase(), tempTextValue)) {
				getHelper().showMessageLong(String.format(getResources().getString(R.string.tips_add_gateway_duplicated2), tempTextValue.value));
				return;
			}
			if(!StringUtils.isEmpty(keys[1])){
				// Stops any existing channel for this UID before starting a temporary-user channel
				// with the default name and key.
				ChannelManagement.getInstance().StopPPPP(keys[1]);
				ChannelManagement.getInstance().StartPPPPTempUser(keys[1],keys[1],ChannelUdplManagement.LogindefaultName,ChannelUdplManagement.Logindefaultkey,"");
				// The listener is set on the LoginDeviceDispatcher singleton; status 10 starts the
				// temporary-user login, and any other status posts code 100.
				LoginDeviceDispatcher.getInstance().setCallback(new StatusListener() {
					@Override
					public void onStatusDetail(int status, String uid, boolean isAdmin, int result) {
						if (status == 10){
							ChannelManagement.getInstance().loginTempUser(keys[1], keys[2]);
							// Of the UserListener callbacks, only onUserAdded has a body here.
							CallbackDispatcher.getInstance().setCallback(new UserListener() {
								@Override
								public void onRefresh() {

								}

								@Override
								public void onAuthResult(boolean isSuccess) {

								}

								@Override
								public void onLoginResult(boolean isSuccess) {
								}

								@Override
								public void onSaveResult(boolean isSuccess) {
								}

								@Override
								public void onLogout() {

								}

								@Override
								public void onUserAdded(SmartHomeUserInfo user) {
									// Checked again with no TextValue, so the message shows the
									// UID itself.
									if (checkCameraUid(keys[1], null)) {
										getHelper().showMessage(String.format(getResources().getString(R.string.tips_add_gateway_duplicated), keys[1]));
									} else {
										// A null user posts code 101, which shows a toast and
										// leaves the screen open.
										if (user == null){
											mHandler.sendEmptyMessage(101);
										} else {
											long deviceID = 0;
											DatabaseManager databaseManager = new DatabaseManager(AddGatewayMatchActivity.this);
											// The nickname is the gateway label plus the first
											// three characters of the UID, upper-cased, so "abcd…"
											// gives label + "ABC"; keys[1] must have at least
											// three characters. The time is in seconds. The
											// returned row id is sent as db_id.
											deviceID = databaseManager.addDevice(getString(R.string.gateway) + keys[1].substring(0, 3).toUpperCase(),
													keys[1], "", "", user.getcUserName(), user.getcUserKey(), 3, (int) (System
															.currentTimeMillis() / 1000), 0, 0, 0);
											mHandler.sendEmptyMessage(99);
											Bundle bundle = new Bundle();
											bundle.putLong("db_id", deviceID);
											bundle.putString("dev_nickname", getString(R.string.gateway) + keys[1].substring(0, 3).toUpperCase());
											bundle.putString("dev_uid", keys[1]);
											bundle.putString("view_acc", user.getcUserName());
											bundle.putString("view_pwd", user.getcUserKey());
											Intent intent = new Intent(AddGatewayMatchActivity.this, MainActivity.class);
											intent.putExtras(bundle);
											// Replaces the shared current gateway with the new UID
											// and its view credentials.
											DataCenterManager.currentGatewayInfo = new DeviceInfo();
											DataCenterManager.currentGatewayInfo.UID=keys[1];
											DataCenterManager.currentGatewayInfo.viewAccount=user.getcUserName();
											DataCenterManager.currentGatewayInfo.viewPassword=user.getcUserKey();
											// setResult is called before the finish message is
											// posted, so the result reaches the caller.
											setResult(101,intent);
											mHandler.sendEmptyMessage(98);
										}
									}

								}

								@Override
								public void onUserDeleted(String userId) {

								}

								@Override
								public void onUserUpdated(SmartHomeUserInfo user, boolean isSuccess) {

								}

								@Override
								public void onBindResult(boolean isSuccess) {

								}

								@Override
								public void onTempUserAdded(tempUser user) {

								}
							});
						}else {
							mHandler.sendEmptyMessage(100);
						}
					}

					@Override
					public void onStatus(boolean success) {

					}
				});
			}
		}
	}

	/**
	 * Each success message carries one LanSearchResult. It is flagged isCheck when the UID is
	 * already stored and isGateway when getFgSupportZibeeMode() returns 1, then added to mList
	 * unless its UID is already there.
	 */
	class SearchHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SEARCHLAN_SUCCESS:

					LogHelper.d("deviceinfo", "Search device in lan -- End. listSize = " + mList.size());

					LanSearchResult mLanSearchResult = (LanSearchResult) msg.obj;
					if (mLanSearchResult != null) {
						mLanSearchResult.isCheck = checkCameraUid(mLanSearchResult.UID, null);
						mLanSearchResult.isGateway = mLanSearchResult.getFgSupportZibeeMode() == 1;
						LogHelper.d("deviceinfo", "Search device in lan mLanSearchResult= " + mLanSearchResult.UID + "    mLanSearchResult.getFgSupportZibeeMode()=" + mLanSearchResult.getFgSupportZibeeMode() + "   mLanSearchResult.isGateway=" + mLanSearchResult.isGateway);
						// Only the first reply for a UID is kept, so later replies cannot change
						// that entry's flags.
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

	/**
	 * Linear scan by exact, case-sensitive UID match.
	 */
	boolean hasContain(String uid) {
		for (LanSearchResult mLanSearchResult : mList) {
			if (mLanSearchResult.UID.equals(uid)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Uses the same match as hasContain and also logs the gateway flag of the matching entry.
	 */
	boolean hasContainGateway(String uid) {
		for (LanSearchResult mLanSearchResult : mList) {
			if (mLanSearchResult.UID.equals(uid)) {
				LogHelper.d("deviceinfo", "Search device in lan hasContainGateway mLanSearchResult= " + mLanSearchResult.UID + "  mLanSearchResult.isGateway=" + mLanSearchResult.isGateway);
				return true;
			}
		}
		return false;
	}
	/**
	 * Returns the gateway flag of the first entry with this UID, or false when none matches.
	 */
	boolean isGateway(String uid) {
		for (LanSearchResult mLanSearchResult : mList) {
			if (mLanSearchResult.UID.equals(uid)) {
				return mLanSearchResult.isGateway;
			}
		}
		return false;
	}

	/**
	 * Touching outside the dialog does not close it. Cancel only closes it. Confirm closes it,
	 * opens the login screen for uidCode with request code 101, and sets isViolence.
	 */
	public void showAddDialog() {

		final Dialog dialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
		LayoutInflater inflater = dialog.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_add_gateway, null);
		dialog.setCanceledOnTouchOutside(false);

		TextView content = (TextView) dialogView.findViewById(R.id.comfirm_del_device_content);
		TextView cancel = (TextView) dialogView.findViewById(R.id.comfirm_del_device_cancel);
		TextView comfirm = (TextView) dialogView.findViewById(R.id.comfirm_del_device_comfirm);

		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickValue = false;
				dialog.dismiss();
			}
		});
		comfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickValue = true;
				dialog.dismiss();
				Intent intent = new Intent(AddGatewayMatchActivity.this, AddDeivceLoginGatewayActivity.class);
				intent.putExtra("cameraUid", uidCode);
				startActivityForResult(intent, 101);
				isViolence = true;
			}
		});
		dialog.setContentView(dialogView);
		dialog.show();
	}

	/**
	 * Set once the views are built on a large screen; onResume and onConfigurationChanged read it.
	 */
	private boolean hasSetUpAllView;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On large screens, the first configuration change after a deferred onCreate builds the
		// views and starts listening, and later changes return early. Other screens take no action
		// here.
		if (CalvaNixApplication.isLargeScreen) {
			if (hasSetUpAllView) {
				return;
			} else {
				hasSetUpAllView = true;
			}
			setContentView(R.layout.activity_add_gateway_match);
			initView();
			initData();
			isViolence = false;
		}
	}
}
