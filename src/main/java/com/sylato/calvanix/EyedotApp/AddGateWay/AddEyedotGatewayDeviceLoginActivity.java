/*
 * Runs the screen that adds a gateway, which ends in one of two ways. In the first, the user types
 * a name, account and password, and the gateway is saved straight into the local device database.
 * In the second, the user applies to join: a dialog asks for a name, a temporary-user connection
 * is opened, and a connection-status callback followed by a user callback delivers credentials
 * issued by the gateway, which mHandler saves on the main thread. Both ways store device type 3,
 * set MainEyedotAppActivity.currentGatewayInfo, return result 101 with the same extras and finish.
 * The isApplying flag and the dialog's dismiss listener tie the join steps together.
 */
package com.sylato.calvanix.EyedotApp.AddGateWay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.CallbackDispatcher;
import com.calvanix.bean.SmartHomeUserInfo;
import com.calvanix.bean.tempUser;
import com.calvanix.callback.StatusListener;
import com.calvanix.callback.UserListener;
import com.calvanix.manager.LoginDeviceDispatcher;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.db.DatabaseManager;
import com.sylato.calvanix.UDPhd.tutk.IOTC.ChannelUdplManagement;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.util.PreferenceUtil;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.EditTextDrawable;

public class AddEyedotGatewayDeviceLoginActivity extends BaseActivity implements View.OnClickListener{

	private static String TAG = "AddDeivceLoginGatewayActivity";
	MediaPlayer alarmAudio;
	/**
	 * Holds the gateway name that is saved on the manual path; initView pre-fills it with a
	 * default.
	 */
	private EditText login_camera_name_et;
	private EditTextDrawable login_pwd_et;
	private EditText login_account_et;
	private String cameraName, cameraUid, loginAccount, loginPwd;
	private boolean isGateway;
	/**
	 * Read from preferences during setup, and incremented and written back after each successful
	 * manual add.
	 */
	private int gateWaySerialNumber;
	private Drawable showpsdOn, showpsdOff;
	private TextView selectuid_tv;
	/**
	 * Starts true, so the first toggleShowpsd call in initView shows the password as plain text
	 * with the "seen" icon.
	 */
	private boolean flag_showpsd = true;
	private ImageView back;
	private boolean isOne = false;
	private TextView title;
	/**
	 * Set true once a name is accepted in the join dialog; cleared on any dialog dismissal, on
	 * connection or join failure, and when a result is handled; checked before the dialog is
	 * opened.
	 */
	private boolean isApplying = false;
	private ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	/**
	 * Records whether views, extras and audio have been set up, so that on large screens setup
	 * runs exactly once, either in onCreate or in onConfigurationChanged.
	 */
	private boolean hasSetUpAllView;

	/** 密码框右侧图标的点击监听，切换密码显示 */
	EditTextDrawable.DrawableListener drawableListener = new EditTextDrawable.DrawableListener() {
		@Override
		public void onRight() {
			// The flag is flipped first because toggleShowpsd chooses the icon and the
			// transformation from its current value.
			flag_showpsd = !flag_showpsd;
			toggleShowpsd();
		}

		@Override
		public void onLeft() {
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On large screens the view is built here only when the device is already in landscape.
		// Otherwise forcing landscape triggers a configuration change, and onConfigurationChanged
		// does the setup once the new orientation applies.
		setContentView(R.layout.newer_add_device_login_gateway);
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			hasSetUpAllView = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		}
		if (!CalvaNixApplication.isLargeScreen || hasSetUpAllView) {
			// The cameraUid extra must be present, since trim on a missing extra throws a
			// NullPointerException.
			cameraUid = getIntent().getStringExtra("cameraUid").trim();
			isOne = getIntent().getBooleanExtra("isOne", false);
			gateWaySerialNumber = PreferenceUtil.getInstance().getInt("GATEWAY_SERIAL_NUMBER");

			initView();

			if (isOne) {//只有add one时，才有提示音
				if (CalvaNixApplication.isChineseLocale())
					alarmAudio = MediaPlayer.create(this, R.raw.connection_successful_ch2);
				else
					alarmAudio = MediaPlayer.create(this, R.raw.connection_successful);
				alarmAudio.setLooping(false);
				alarmAudio.start();
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Stops and releases the prompt sound, which exists only when the screen was opened with
		// isOne set.
		if (alarmAudio != null) {
			alarmAudio.stop();
			alarmAudio.release();
			alarmAudio = null;
		}
		// Dismissing an open dialog here stops the window from outliving the activity, and it also
		// runs the dismiss listener, which stops the UID's connection.
		if (mAlertDialog != null) {
			if (mAlertDialog.isShowing()) mAlertDialog.dismiss();
		}
		super.onDestroy();

	}

	private void initView() {
		login_camera_name_et = (EditText) findViewById(R.id.login_camera_name_et);
		// The default name is the gateway string plus the first three UID characters in upper
		// case, so UID "abc123" gives gateway text followed by "ABC"; the UID needs at least three
		// characters.
		login_camera_name_et.setText(getString(R.string.gateway)+ cameraUid.substring(0, 3).toUpperCase());
		login_account_et = (EditText) findViewById(R.id.login_account_et);
		login_pwd_et = (EditTextDrawable) findViewById(R.id.login_pwd_et);
		selectuid_tv = (TextView) findViewById(R.id.selectuid_tv);
		selectuid_tv.setText("UID:"+cameraUid);


		findViewById(R.id.finish_bt).setOnClickListener(this);
		findViewById(R.id.apply_join_tv).setOnClickListener(this);

		showpsdOn = getResources().getDrawable(R.drawable.add_icon_new_seen);
		showpsdOff = getResources().getDrawable(R.drawable.add_icon_new_unseen);

		// These calls are needed to cause the Drawable sizes to be set
		showpsdOn.setBounds(0, 0, showpsdOn.getIntrinsicWidth(), showpsdOn.getIntrinsicHeight());
		showpsdOff.setBounds(0, 0, showpsdOff.getIntrinsicWidth(), showpsdOff.getIntrinsicHeight());
		login_pwd_et.setDrawableListener(drawableListener);

		// Applies the initial flag_showpsd state to the icon and the input type before the user
		// touches the field.
		toggleShowpsd();

		((TextView) findViewById(R.id.eyedothead_gateway_name_tv)).setText(DataCenterManager.getInstance().getGatewayName());
		// The three header controls each open MainEyedotAppActivity without animation; they differ
		// only in the START_ACTIVITY extra (1, 2 or 4).
		findViewById(R.id.eyedothead_setting_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AddEyedotGatewayDeviceLoginActivity.this, MainEyedotAppActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("START_ACTIVITY", 1);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});

		findViewById(R.id.eyedothead_info_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AddEyedotGatewayDeviceLoginActivity.this, MainEyedotAppActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("START_ACTIVITY", 2);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});

		findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AddEyedotGatewayDeviceLoginActivity.this, MainEyedotAppActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("START_ACTIVITY", 4);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.finish_bt:
				configureFinish();
				break;
			case R.id.apply_join_tv:
				// The isApplying check stops a second join dialog from opening while a request is
				// in flight.
				if (!isApplying)
					showNameDialo();
				break;
			case R.id.left_ll:
				setResult(-99);
				finish();
				break;
		}
	}

	/**
	 * 配置完成
	 */
	private void configureFinish() {
		// All three fields are trimmed, so input made only of spaces counts as empty and shows the
		// configuration toast.
		cameraName = login_camera_name_et.getText().toString().trim();
		loginAccount = login_account_et.getText().toString().trim();
		loginPwd = login_pwd_et.getText().toString().trim();
		if (loginAccount.length() > 0 && loginPwd.length() > 0 && cameraName.length() > 0) {
			loginOk();
		} else {
			showToast(R.string.configuration_information);
		}
	}


	private void loginOk() {
		if (cameraName.length() == 0) {
			getHelper().showMessage(R.string.tips_camera_name);
		} else if (loginPwd.length() == 0) {
			getHelper().showMessage(R.string.tips_dev_security_code);
		} else {
			// When checkCameraUid reports that this UID is already present, a message naming the
			// UID is shown and nothing is written.
			if (checkCameraUid(cameraUid, null)) {//添加重复了
				getHelper().showMessage(String.format(getResources().getString(R.string.tips_add_gateway_duplicated), cameraUid));
				return;
			}
			int DeviceType = 3;
			DatabaseManager mDBM = new DatabaseManager(this);

			// Saves the typed account and password with device type 3 and the current time in
			// seconds since the epoch, cast to int; the returned row id is passed back as db_id.
			long devId = mDBM.addDevice(cameraName, cameraUid,
					"", "", loginAccount, loginPwd, DeviceType, (int) (System.currentTimeMillis() / 1000), 0, 0, 0);
			Toast.makeText(this, getText(R.string.tips_add_gateway_ok).toString(), Toast.LENGTH_SHORT).show();
			//return to device list
			Bundle bundle = new Bundle();
			bundle.putLong("db_id", devId);
			bundle.putString("dev_nickname", cameraName);
			bundle.putString("dev_uid", cameraUid);
			bundle.putString("view_acc", loginAccount);
			bundle.putString("view_pwd", loginPwd);
			// The shared gateway info is filled only when none exists yet, so a gateway that is
			// already current is kept.
			if (MainEyedotAppActivity.currentGatewayInfo == null) {
				MainEyedotAppActivity.currentGatewayInfo = new DeviceInfo();
				MainEyedotAppActivity.currentGatewayInfo.nickName = cameraName;
				MainEyedotAppActivity.currentGatewayInfo.UID = cameraUid;
				MainEyedotAppActivity.currentGatewayInfo.viewAccount = loginAccount;
				MainEyedotAppActivity.currentGatewayInfo.viewPassword = loginPwd;
			}
			gateWaySerialNumber++;
			PreferenceUtil.getInstance().putInt("GATEWAY_SERIAL_NUMBER", gateWaySerialNumber);
			Intent getIntent = new Intent(this, MainEyedotAppActivity.class);
			getIntent.putExtras(bundle);
			// Result 101 with these extras is the same reply the join path sends, so the caller
			// can treat both ways alike.
			setResult(101, getIntent);
			finish();
		}
	}

	/**
	 * 设置显示密码
	 */
	private void toggleShowpsd() {
		if (flag_showpsd)//显示密码
		{
			// Only the right-hand compound drawable is swapped; the left, top and bottom ones are
			// read back and kept as they are.
			login_pwd_et.setCompoundDrawables(
					login_pwd_et.getCompoundDrawables()[0],
					login_pwd_et.getCompoundDrawables()[1],
					showpsdOn,
					login_pwd_et.getCompoundDrawables()[3]);
			login_pwd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			login_pwd_et.setCompoundDrawables(
					login_pwd_et.getCompoundDrawables()[0],
					login_pwd_et.getCompoundDrawables()[1],
					showpsdOff,
					login_pwd_et.getCompoundDrawables()[3]);
			login_pwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		//输入光标定位到最后位置
		login_pwd_et.setSelection(login_pwd_et.getText().length());
	}

	/**
	 * Holds a single dialog reference; each showNameDialo call replaces it, and the handler and
	 * onDestroy dismiss whichever one it points to.
	 */
	Dialog mAlertDialog;

	private void showNameDialo() {
		mAlertDialog = new Dialog(AddEyedotGatewayDeviceLoginActivity.this, CalvaNixApplication.getInstance().getDialogTheme());
		View mTempdialogView = mAlertDialog.getLayoutInflater().inflate(R.layout.item_gateway_name_change, null);
		// Touches outside the dialog do not close it, so it closes only through its buttons, the
		// back key or code.
		mAlertDialog.setCanceledOnTouchOutside(false);
		mAlertDialog.setContentView(mTempdialogView);
		TextView modifyNameTitle = (TextView) mTempdialogView.findViewById(R.id.setting_title_tv);
		modifyNameTitle.setText(getString(R.string.apply_join_tip4));
		final EditText editText = (EditText) mTempdialogView.findViewById(R.id.gateway_name_et);
		TextView cancelTv = (TextView) mTempdialogView.findViewById(R.id.name_change_cancel);
		TextView okTv = (TextView) mTempdialogView.findViewById(R.id.name_change_ok);
		editText.setHint(getString(R.string.apply_join_tip5));
		okTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String gatewayName = editText.getText().toString().trim();
				// An empty name shows a message and leaves the dialog open without starting a
				// request.
				if (gatewayName.length() == 0) {
					getHelper().showMessage(R.string.tips_camera_name);
				} else {
					applyTempUser(gatewayName);
					isApplying = true;
				}
			}
		});
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAlertDialog != null) {
					mAlertDialog.dismiss();
				}
			}
		});
		// Runs on every dismissal, including the one in the success handler, so each close clears
		// isApplying and stops the UID's connection.
		mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				isApplying = false;
				mChannelManagement.StopPPPP(cameraUid);
			}
		});
		if (mAlertDialog != null) {
			mAlertDialog.show();
		}
	}

	//apply join gateway
	private void applyTempUser(final String gatewayName) {
		// Any existing connection for this UID is stopped before the temporary-user connection
		// starts, so only one session is open.
		mChannelManagement.StopPPPP(cameraUid);
		// With an empty UID no connection starts and no callback will ever arrive.
		if (!StringUtils.isEmpty(cameraUid)) {
			mChannelManagement.StartPPPPTempUser(cameraUid, cameraUid, ChannelUdplManagement.LogindefaultName, ChannelUdplManagement.Logindefaultkey, "");
			// Connection progress comes back through this StatusListener; only onStatusDetail
			// acts, and only on its connectStatus value.
			LoginDeviceDispatcher.getInstance().setCallback(
					new StatusListener() {
						@Override
						public void onStatus(boolean success) {
						}

						@Override
						public void onStatusDetail(int connectStatus, String devId, boolean isAdmin, int result) {
							// 10 和 2 表示已连上网关
							if (connectStatus == 10 || connectStatus == 2) {
								// Once connected, the join request carries the name typed in the
								// dialog, and the reply comes through the UserListener registered
								// next, in which only onTempUserAdded does anything.
								mChannelManagement.applyforUserLogin(cameraUid, gatewayName);
								CallbackDispatcher.getInstance().setCallback(
										new UserListener() {
											@Override
											public void onLogout() {

											}

											@Override
											public void onLoginResult(boolean success) {

											}

											@Override
											public void onUserAdded(SmartHomeUserInfo userInfo) {

											}

											@Override
											public void onUserUpdated(SmartHomeUserInfo info, boolean success) {

											}

											@Override
											public void onUserDeleted(String uid) {

											}

											@Override
											public void onBindResult(boolean success) {

											}

											@Override
											public void onSaveResult(boolean success) {

											}

											@Override
											public void onTempUserAdded(tempUser info) {
												// A result of 0 posts message 99 with the tempUser
												// object; any other result posts 100, the same
												// failure message used when the connection does not
												// come up.
												if (info.getResult() == 0) {
													Message msg = new Message();
													msg.what = 99;
													msg.obj = info;
													mHandler.sendMessage(msg);
												} else {
													isApplying = false;
													mHandler.sendEmptyMessage(100);
												}

											}

											@Override
											public void onAuthResult(boolean success) {

											}

											@Override
											public void onRefresh() {

											}
										});
							} else {
								// Every status other than 10 or 2 is treated as failure, including
								// any intermediate states the connection reports.
								isApplying = false;
								mHandler.sendEmptyMessage(100);
							}
						}
					});
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 100:
					// On failure the connection is stopped and a toast is shown, but the dialog
					// stays open so the user can retry or cancel.
					mChannelManagement.StopPPPP(cameraUid);
					ToastUtils.showShort(AddEyedotGatewayDeviceLoginActivity.this, R.string.apply_join_tip3);
					break;

				case 99:
					// Dismissing first also fires the dismiss listener, which stops the temporary
					// connection before the result is stored.
					mAlertDialog.dismiss();
					tempUser obj = (tempUser) msg.obj;
					isApplying = false;
					if (obj.getResult() == 0) {
						// Duplicates are checked again because the UID could have been added while
						// the join request was pending; on a duplicate the screen stays open.
						if (checkCameraUid(cameraUid, null)) {//添加重复了
							getHelper().showMessageLong(String.format(getResources().getString(R.string.tips_add_gateway_duplicated), cameraUid));
							return;
						}
						ToastUtils.showShort(AddEyedotGatewayDeviceLoginActivity.this, R.string.apply_join_tip2);
						int DeviceType = 3;
						DatabaseManager mDBM = new DatabaseManager(AddEyedotGatewayDeviceLoginActivity.this);
						// Unlike the manual path, the gateway is stored under the default name
						// built from the UID, with the user name and key issued by the gateway
						// instead of any typed fields.
						long devId = mDBM.addDevice(getString(R.string.gateway)+ cameraUid.substring(0, 3).toUpperCase(), cameraUid,
								"", "", obj.getcTempUserName(), obj.getcTempUserKey(), DeviceType, (int) (System.currentTimeMillis() / 1000), 0, 0, 0);
						//return to device list
						Bundle bundle = new Bundle();
						bundle.putLong("db_id", devId);
						bundle.putString("dev_nickname", getString(R.string.gateway)+ cameraUid.substring(0, 3).toUpperCase());
						bundle.putString("dev_uid", cameraUid);
						bundle.putString("view_acc", obj.getcTempUserName());
						bundle.putString("view_pwd", obj.getcTempUserKey());
						Intent getIntent = new Intent(AddEyedotGatewayDeviceLoginActivity.this, MainEyedotAppActivity.class);
						getIntent.putExtras(bundle);
						// The shared gateway info is always replaced here with the UID and the
						// issued credentials, whatever was current before.
						MainEyedotAppActivity.currentGatewayInfo = new DeviceInfo();
						MainEyedotAppActivity.currentGatewayInfo.UID = cameraUid;
						MainEyedotAppActivity.currentGatewayInfo.viewAccount = obj.getcTempUserName();
						MainEyedotAppActivity.currentGatewayInfo.viewPassword = obj.getcTempUserKey();
						setResult(101, getIntent);
						finish();
					}
					break;
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On large screens the first configuration change after the forced landscape request
		// performs the setup that onCreate skipped; hasSetUpAllView is set first so later changes
		// do not rebuild the screen or replay the sound.
		if(CalvaNixApplication.isLargeScreen&&!hasSetUpAllView){
			hasSetUpAllView = true;
			setContentView(R.layout.newer_add_device_login_gateway);
			cameraUid = getIntent().getStringExtra("cameraUid").trim();
			isOne = getIntent().getBooleanExtra("isOne", false);
			gateWaySerialNumber = PreferenceUtil.getInstance().getInt("GATEWAY_SERIAL_NUMBER");
			initView();
			if (isOne) {//只有add one时，才有提示音
				if (CalvaNixApplication.isChineseLocale())
					alarmAudio = MediaPlayer.create(this, R.raw.connection_successful_ch2);
				else
					alarmAudio = MediaPlayer.create(this, R.raw.connection_successful);
				alarmAudio.setLooping(false);
				alarmAudio.start();
			}
		}
	}
}
