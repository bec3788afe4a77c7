/*
 * Adds a gateway by its UID, which arrives in a "bundle" extra together with a LAN search result.
 * There are two ways to add it. With the finish button, the user's name, account and password are
 * saved directly. With the apply-join dialog, the code opens a P2P session, waits for a status
 * callback, requests a temporary user, and passes the reply to mHandler on the main thread. Both
 * ways refuse a UID that is already stored, write a device row of type 3, set
 * HomeP2PFragment.currentGatewayInfo, and finish with MATCH_GATEWAY_RESULT and the device fields
 * as extras.
 */
package com.sylato.calvanix.p2phd;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.calvanix.manager.LoginDeviceDispatcher;
import com.calvanix.bean.SmartHomeUserInfo;
import com.calvanix.bean.CallbackDispatcher;
import com.calvanix.bean.tempUser;
import com.calvanix.callback.UserListener;
import com.calvanix.callback.StatusListener;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.LanSearchResult;
import com.sylato.db.DatabaseManager;
import com.sylato.calvanix.UDPhd.tutk.IOTC.ChannelUdplManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.p2phd.fragment.HomeP2PFragment;
import com.sylato.calvanix.util.PreferenceUtil;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.EditTextDrawable;

public class AddP2PDeivceLoginGatewayActivity extends BaseActivity implements View.OnClickListener {

	private static String TAG = "AddP2PDeivceLoginGatewayActivity";

	private ImageView back;// 返回
	private EditText login_camera_name_et;// 摄像机名字
	private EditText login_account_et;// 摄像机用户名
	private EditTextDrawable login_pwd_et_et;
	private TextView selectuid_tv;// 显示UID
	private String loginAccount, loginPwd, cameraName, cameraUid;
	private TextView title;
	private Drawable showpsdOn, showpsdOff;
	// 是否显示密码
	private boolean flag_showpsd = true;
	private boolean isGateway;
	private boolean isP2P;
	/**
	 * Counter stored in preferences under GATEWAY_SERIAL_NUMBER; it is loaded at creation and
	 * raised by one each time the login path saves a gateway.
	 */
	private int gateWaySerialNumber;
	/**
	 * Search result handed in by the caller; its isCheck flag is set once the login path saves the
	 * gateway.
	 */
	private LanSearchResult mLanSearchResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2p_activity_add_device_login_gateway);
		Bundle myBundle = getIntent().getBundleExtra("bundle");
		// A missing bundle or a missing cameraUid throws here. The UID also needs at least three
		// characters, because initView takes its first three for the default name.
		cameraUid = myBundle.getString("cameraUid").trim();
		mLanSearchResult = (LanSearchResult) myBundle.getSerializable("LanSearchResult");
		// isOne decides whether the connection-success voice prompt plays on opening.
		isOne = getIntent().getBooleanExtra("isOne", false);
		gateWaySerialNumber = PreferenceUtil.getInstance().getInt("GATEWAY_SERIAL_NUMBER");
		initView();
		if (isOne) {
			if (CalvaNixApplication.isChineseLocale())
				alarmAudio = MediaPlayer.create(this, R.raw.connection_successful_ch2);
			else
				alarmAudio = MediaPlayer.create(this, R.raw.connection_successful);

			alarmAudio.setLooping(false);
			alarmAudio.start();
		}
	}

	/**
	 * Player for that prompt; it stays null unless isOne was set, and onDestroy stops, releases
	 * and clears it.
	 */
	MediaPlayer alarmAudio;

	protected void onDestroy() {
		if (alarmAudio != null) {
			alarmAudio.stop();
			alarmAudio.release();
			alarmAudio = null;
		}
		// Dismissing the dialog also runs its dismiss listener, which stops the P2P session for
		// this UID.
		if (mAlertDialog != null && mAlertDialog.isShowing())
			mAlertDialog.dismiss();
		super.onDestroy();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.left_iv);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.login_gateway));
		back.setImageResource(R.drawable.selector_back_gray_img);
		back.setVisibility(View.VISIBLE);
		login_camera_name_et = (EditText) findViewById(R.id.login_camera_name_et);
		// The default name is the gateway label followed by the first three UID characters in
		// upper case; for example, UID abc123 gives the label plus ABC.
		login_camera_name_et.setText(getString(R.string.gateway)+""+cameraUid.substring(0, 3).toUpperCase());
		login_account_et = (EditText) findViewById(R.id.login_account_et);
		login_pwd_et_et = (EditTextDrawable) findViewById(R.id.login_pwd_et);
		selectuid_tv = (TextView) findViewById(R.id.selectuid_tv);
		selectuid_tv.setText("UID:" + cameraUid);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.finish_bt).setOnClickListener(this);
		findViewById(R.id.apply_join_tv).setOnClickListener(this);
		showpsdOn = getResources().getDrawable(R.drawable.add_icon_new_seen);
		showpsdOff = getResources().getDrawable(R.drawable.add_icon_new_unseen);
		// setCompoundDrawables draws nothing without bounds, so each eye icon is sized to its
		// intrinsic width and height.
		showpsdOn.setBounds(0, 0, showpsdOn.getIntrinsicWidth(), showpsdOn.getIntrinsicHeight());
		showpsdOff.setBounds(0, 0, showpsdOff.getIntrinsicWidth(), showpsdOff.getIntrinsicHeight());
		login_pwd_et_et.setDrawableListener(drawableListener);
		// flag_showpsd starts true, so the password first shows as plain text with the open-eye
		// icon.
		toggleShowpsd();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finish_bt:
			configureFinish();
			break;
		case R.id.apply_join_tv:
			// While a temp-user request is pending, further taps open no second dialog.
			if (!isApplying) {
				showNameDialo();
			}
			break;
		case R.id.left_ll:
			// -99 differs from MATCH_GATEWAY_RESULT, which marks that no gateway was added.
			setResult(-99);
			finish();
			break;
		}
	}

	/**
	 * 
	 * 完成
	 * 
	 */
	private void configureFinish() {
		cameraName = login_camera_name_et.getText().toString().trim();
		loginAccount = login_account_et.getText().toString().trim();
		loginPwd = login_pwd_et_et.getText().toString().trim();
		// All three fields must be non-empty after trimming; otherwise the user only gets a toast
		// and nothing is saved.
		if (loginAccount.length() > 0 && loginPwd.length() > 0 && cameraName.length() > 0) {
			loginOk();
		} else {
			showToast(R.string.configuration_information);
		}
	}

	/**
	 * 
	 * 保存摄像机
	 * 
	 */
	private void loginOk() {
		if (cameraName.length() == 0) {
			getHelper().showMessage(R.string.tips_camera_name);
		} else if (this.loginPwd.length() == 0) {
			getHelper().showMessage(R.string.tips_dev_security_code);
		} else {
			// 不接受重复的UID号
			if (checkCameraUid(cameraUid, null)) {
				// The UID fills the %s of the duplicate message, and the method returns without
				// writing anything.
				getHelper().showMessage(String.format(getResources().getString(R.string.tips_add_gateway_duplicated), cameraUid));
				return;
			}
			DatabaseManager mgr = new DatabaseManager(AddP2PDeivceLoginGatewayActivity.this);
			// Stores the device as type 3, with the add time in whole seconds since the epoch; the
			// returned row id goes back to the caller as db_id.
			long db_id = mgr.addDevice(cameraName, cameraUid, "", "", loginAccount, loginPwd, 3,
					(int) (System.currentTimeMillis() / 1000), 0, 0, 0);

			mLanSearchResult.isCheck = true;
			Toast.makeText(this, getText(R.string.tips_add_gateway_ok).toString(), Toast.LENGTH_SHORT).show();
			Bundle mBundle = new Bundle();
			mBundle.putLong("db_id", db_id);
			mBundle.putString("dev_nickname", cameraName);
			mBundle.putString("dev_uid", cameraUid);
			mBundle.putString("view_acc", loginAccount);
			mBundle.putString("view_pwd", loginPwd);
			// Only a first gateway becomes the current one; an existing currentGatewayInfo is left
			// unchanged.
			if (HomeP2PFragment.currentGatewayInfo == null) {
				HomeP2PFragment.currentGatewayInfo = new DeviceInfo();
				HomeP2PFragment.currentGatewayInfo.nickName = cameraName;
				HomeP2PFragment.currentGatewayInfo.UID = cameraUid;
				HomeP2PFragment.currentGatewayInfo.viewAccount = loginAccount;
				HomeP2PFragment.currentGatewayInfo.viewPassword = loginPwd;
			}
			// For example, a stored value of 4 becomes 5 and is written back before the screen
			// finishes.
			gateWaySerialNumber++;
			PreferenceUtil.getInstance().putInt("GATEWAY_SERIAL_NUMBER", gateWaySerialNumber);
			Intent intent = new Intent(AddP2PDeivceLoginGatewayActivity.this, MainP2PActivity.class);
			intent.putExtras(mBundle);
			// The intent names MainP2PActivity, but setResult only uses it to carry the extras
			// back to whichever activity started this screen.
			setResult(MainP2PActivity.MATCH_GATEWAY_RESULT, intent);
			finish();
		}
	}

	/**
	 * A tap on the password field's right-hand drawable flips visibility; a tap on the left one
	 * does nothing.
	 */
	EditTextDrawable.DrawableListener drawableListener = new EditTextDrawable.DrawableListener() {

		@Override
		public void onRight() {
			// open or close the pwd
			flag_showpsd = !flag_showpsd;
			toggleShowpsd();
		}

		@Override
		public void onLeft() {
		}

	};

	/**
	 * Replaces only the right drawable, keeping the other three, and switches the text between
	 * plain and masked.
	 */
	private void toggleShowpsd() {
		if (flag_showpsd) {
			login_pwd_et_et.setCompoundDrawables(login_pwd_et_et.getCompoundDrawables()[0], login_pwd_et_et.getCompoundDrawables()[1], showpsdOn, login_pwd_et_et
					.getCompoundDrawables()[3]);
			login_pwd_et_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			login_pwd_et_et.setCompoundDrawables(login_pwd_et_et.getCompoundDrawables()[0], login_pwd_et_et.getCompoundDrawables()[1], showpsdOff, login_pwd_et_et
					.getCompoundDrawables()[3]);
			login_pwd_et_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		// Puts the cursor back at the end of the text after the switch.
		login_pwd_et_et.setSelection(login_pwd_et_et.getText().length());
	}

	/**
	 * Set after OK is tapped with a name, and cleared when the dialog closes or the request fails;
	 * while it is set, no second dialog opens.
	 */
	private boolean isApplying = false;
	AlertDialog mAlertDialog;

	/**
	 * Builds a fresh dialog on each call, asking for the name under which a temporary user is
	 * requested.
	 */
	private void showNameDialo() {

		mAlertDialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();

		View nameView = mAlertDialog.getLayoutInflater().inflate(R.layout.item_gateway_name_change, null, false);

		mAlertDialog.setCanceledOnTouchOutside(false);

		mAlertDialog.setView(nameView);

		TextView title = (TextView) nameView.findViewById(R.id.setting_title_tv);
		title.setText(getString(R.string.apply_join_tip4));

		final EditText nameEt = (EditText) nameView.findViewById(R.id.gateway_name_et);
		TextView nameCancel = (TextView) nameView.findViewById(R.id.name_change_cancel);
		TextView nameOk = (TextView) nameView.findViewById(R.id.name_change_ok);

		nameEt.setHint(getString(R.string.apply_join_tip5));

		nameOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = nameEt.getText().toString().trim();
				// An empty name shows a message and leaves the dialog open for another try.
				if (name.length() == 0) {
					getHelper().showMessage(R.string.tips_camera_name);
				} else {
					applyTempUser(name);
					isApplying = true;
				}
			}
		});
		nameCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
		// Every close (cancel, success or onDestroy) clears isApplying and stops the P2P session,
		// so the next request starts from nothing.
		mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isApplying = false;
				mChannelManagement.StopPPPP(cameraUid);
			}
		});

		if (mAlertDialog != null)
			mAlertDialog.show();
	}

	// 获取摄像机管理ChannelManagement的实例
	private ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	/**
	 * Handles, on the main thread, the results posted by the listeners in applyTempUser: what 99
	 * carries a tempUser in obj, and what 100 means failure.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 99:// 申请临时用户成功
				// Closing the dialog first also stops the P2P session through its dismiss
				// listener.
				mAlertDialog.dismiss();
				tempUser temp = (tempUser) msg.obj;
				isApplying = false;
				if (temp.getResult() == 0) {
					if (checkCameraUid(cameraUid, null)) {
						getHelper().showMessageLong(String.format(getResources().getString(R.string.tips_add_gateway_duplicated), cameraUid));
						return;
					}
					ToastUtils.showShort(AddP2PDeivceLoginGatewayActivity.this, R.string.apply_join_tip2);
					DatabaseManager mgr = new DatabaseManager(AddP2PDeivceLoginGatewayActivity.this);
					// Saves the gateway under the default name, with the temp user's name and key
					// as credentials, as type 3 like the login path.
					long db_id = mgr.addDevice(getString(R.string.gateway)+""+cameraUid.substring(0, 3).toUpperCase(), cameraUid, "", "", temp.getcTempUserName(), temp.getcTempUserKey(), 3,
							(int) (System.currentTimeMillis() / 1000), 0, 0, 0);
					Bundle mBundle = new Bundle();
					mBundle.putLong("db_id", db_id);
					mBundle.putString("dev_nickname",  getString(R.string.gateway)+""+cameraUid.substring(0, 3).toUpperCase());
					mBundle.putString("dev_uid", cameraUid);
					mBundle.putString("view_acc", temp.getcTempUserName());
					mBundle.putString("view_pwd", temp.getcTempUserKey());
					Intent intent = new Intent(AddP2PDeivceLoginGatewayActivity.this, MainP2PActivity.class);
					intent.putExtras(mBundle);
					// Unlike the login path, this always replaces currentGatewayInfo, and it sets
					// no nickName.
					HomeP2PFragment.currentGatewayInfo = new DeviceInfo();
					HomeP2PFragment.currentGatewayInfo.UID = cameraUid;
					HomeP2PFragment.currentGatewayInfo.viewAccount = temp.getcTempUserName();
					HomeP2PFragment.currentGatewayInfo.viewPassword = temp.getcTempUserKey();
					setResult(MainP2PActivity.MATCH_GATEWAY_RESULT, intent);
					finish();
				}

				break;
			case 100:// 申请临时用户返回失败
				// On failure the dialog stays open but the session ends, so the user can tap OK
				// again.
				mChannelManagement.StopPPPP(cameraUid);
				ToastUtils.showShort(AddP2PDeivceLoginGatewayActivity.this, R.string.apply_join_tip3);
				break;

			}
		}
	};

	/**
	 * Stops any session for the UID, then starts a temp-user session with the default login. When
	 * the status callback reports a usable code, it requests a user login for nick_name and waits
	 * for onTempUserAdded. Results reach the UI only through mHandler.
	 */
	private void applyTempUser(String nick_name) {
		mChannelManagement.StopPPPP(cameraUid);
		// With an empty UID nothing starts, so no result arrives and the dialog simply stays open.
		if (!StringUtils.isEmpty(cameraUid)) {
			mChannelManagement.StartPPPPTempUser(cameraUid, cameraUid, ChannelUdplManagement.LogindefaultName, ChannelUdplManagement.Logindefaultkey, "");
			LoginDeviceDispatcher.getInstance().setCallback(new StatusListener() {

				@Override
				public void onStatus(boolean success) {
				}

				@Override
				public void onStatusDetail(int statusCode, String uid, boolean isAdmin, int result) {
					// Status 10 or 2 counts as connected; any other code is reported as failure
					// through message 100.
					if (statusCode == 10 || statusCode == 2) {
						mChannelManagement.applyforUserLogin(cameraUid, nick_name);
						CallbackDispatcher.getInstance().setCallback(new UserListener() {

							@Override
							public void onUserUpdated(SmartHomeUserInfo info, boolean isLast) {
							}

							@Override
							public void onUserDeleted(String userId) {
							}

							@Override
							public void onLogout() {
							}

							@Override
							public void onAuthResult(boolean success) {
							}

							@Override
							public void onUserAdded(SmartHomeUserInfo info) {
							}

							@Override
							public void onTempUserAdded(tempUser temp) {
								// Result 0 is success and is passed on with the tempUser; any
								// other result is treated as failure.
								if (temp.getResult() == 0) {
									Message msg = new Message();
									msg.what = 99;
									msg.obj = temp;
									mHandler.sendMessage(msg);
								} else {
									isApplying = false;
									mHandler.sendEmptyMessage(100);
								}
							}

							@Override
							public void onSaveResult(boolean success) {
							}

							@Override
							public void onRefresh() {
							}

							@Override
							public void onLoginResult(boolean success) {
							}

							@Override
							public void onBindResult(boolean success) {
							}
						});
					} else {
						isApplying = false;
						mHandler.sendEmptyMessage(100);
					}
				}
			});
		}
	}

	/**
	 * Read from the isOne intent extra; when true, the connection-success prompt plays.
	 */
	private boolean isOne = false;

	/**
	 * 平板横竖屏切换
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On large screens, the first configuration change reloads the whole screen with the other
		// layout; hasSetUpAllView limits this to once.
		if (CalvaNixApplication.isLargeScreen && !hasSetUpAllView) {
			hasSetUpAllView = true;
			setContentView(R.layout.activity_add_device_login_gateway);
			// Repeats onCreate's setup, except that mLanSearchResult is not read again.
			cameraUid = getIntent().getBundleExtra("bundle").getString("cameraUid").trim();
			isOne = getIntent().getBooleanExtra("isOne", false);
			gateWaySerialNumber = PreferenceUtil.getInstance().getInt("GATEWAY_SERIAL_NUMBER");
			initView();
			if (isOne) {
				if (CalvaNixApplication.isChineseLocale())
					alarmAudio = MediaPlayer.create(this, R.raw.connection_successful_ch2);
				else
					alarmAudio = MediaPlayer.create(this, R.raw.connection_successful);

				alarmAudio.setLooping(false);
				alarmAudio.start();
			}
		}
	}

	private boolean hasSetUpAllView = false;
}
