/*
 * Runs the home screen for one current gateway. On creation it takes the most recently added
 * gateway from the local device table, makes it the static currentGatewayInfo, copies it to
 * DataCenterManager and starts a delayed background connection through ChannelManagement. Login
 * status, security toggle, push text, pairing and environment callbacks are moved onto the UI
 * thread, either through runOnUiThread or as numbered messages to the handler field, which
 * maintains the environment list and the confirmed arm state. Two self-reposting Runnables refetch
 * and rotate environment readings between onResume and onPause, and connectdevice retries the
 * connection up to a capped count. The add-device and protection popups check that a gateway is
 * known, online and administered before acting.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.bravinix.ObjectFileStore;
import com.calvanix.bean.Env_Info;
import com.calvanix.bean.sSensorMatchCodeInfoType;
import com.calvanix.callback.EnvStateListener;
import com.calvanix.callback.PresetListListener;
import com.calvanix.callback.SensorMatchListener;
import com.calvanix.callback.StatusListener;
import com.calvanix.callback.TextListener;
import com.calvanix.callback.ToggleListener;
import com.calvanix.manager.AdminRegisterCallbackDispatcher;
import com.calvanix.manager.AdminSecurityCallbackProxy;
import com.calvanix.manager.AlarmProtectDispatcher;
import com.calvanix.manager.EnvDispatcher;
import com.calvanix.manager.LoginDeviceDispatcher;
import com.calvanix.manager.MatchCodeCallbackDispatcher;
import com.nineoldandroids.view.ViewHelper;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.db.DatabaseManager;
import com.sylato.calvanix.EyedotApp.AddGateWay.EyedotAddGatewayChooseActivity;
import com.sylato.calvanix.EyedotApp.AddGateWay.EyedotAddGatewayMatchActivity;
import com.sylato.calvanix.SwitchGatewayActivity.ReConnectionListens;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.fragment.HomeFragment;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainNewActivity extends FragmentActivity implements OnClickListener {
	/**
	 * Index into environmentInfoList of the reading shown now. Message 2 advances it before use,
	 * so with three readings and a starting value of 0 the first reading shown is index 1. It is
	 * static, so its value carries over to a new activity instance.
	 */
	private static int env_i = 0;
	AlertDialog PushMessageInfo;
	AlertDialog mAlertDialog;
	private PopupWindow proPopWindow, popupWindow;
	private TextView temperature_tv, name_tv, tx_welcome_home_tv, air_quality_tv, humidity_tv;
	private ImageView left_iv, left_iv2, loading_im, right_image, home_icon_point;
	private View mProPopView;
	private DrawerLayout mDrawerLayout;
	MediaPlayer alarmAudio;
	View view;
	/**
	 * Set to true when the environment dispatcher reports the end of a batch. Nothing in this
	 * class clears it again.
	 */
	protected boolean isGetEnvSuccess;
	public static HomeFragment mHomeFragment;
	/**
	 * Only handler message 1 appends readings, and initEnvData clears the list before each
	 * refetch. Message 2 and getEnvData read it, all on the main thread, so the list size changes
	 * as each batch arrives.
	 */
	private List<Env_Info> environmentInfoList = new ArrayList<Env_Info>();
	/**
	 * These values serve as request codes for startActivityForResult. onActivityResult also
	 * expects MATCH_GATEWAY_RESULT as the result code before it reconnects.
	 */
	public static final int MATCH_GATEWAY_RESULT = 101;
	public static final int MATCH_CAMERA_RESULT = 102;
	public static final int MATCH_CODE_RESULT = 103;
	private AlertDialog mChangePwdDialog;
	/**
	 * Non-null only while a pairing dialog opened from the add-device menu is showing. The
	 * match-code callbacks act only when it is set and the application debugFlag is true.
	 */
	private PairingDialog pairingDialog;
	MatchCodeCallbackDispatcher matchcodeManager = MatchCodeCallbackDispatcher
			.getInstance();
	AlarmProtectDispatcher protectStateManager = AlarmProtectDispatcher
			.getInstance();
	/**
	 * isProtection is the confirmed arm state that the shield icons show. isNewPro is the state
	 * last requested, and it becomes isProtection only when handler message 1000 reports success.
	 */
	private boolean isProtection = false;
	private boolean isNewPro = false;
	/**
	 * The field is static, so other screens see the same object. initGateWayInfo replaces it only
	 * when the device table has a row.
	 */
	public static DeviceInfo currentGatewayInfo;// 当前连接的网关设备，首页显示的网关信息都是这个网关的信息
	public static List<RoomInfo> roomInfoList = new ArrayList<RoomInfo>();
	/**
	 * Set by the first back press and cleared by a timer after 2000 ms. A second back press while
	 * it is true exits the process.
	 */
	private boolean isExit ;
	LoginDeviceDispatcher login = LoginDeviceDispatcher.getInstance();
	AdminRegisterCallbackDispatcher mPushCallback_Manager = AdminRegisterCallbackDispatcher
			.getInstance();
	
	
	/**
	 * Creates the shared HomeFragment on the first call and returns that same static instance on
	 * later calls. Nothing in this class resets it.
	 */
	public static HomeFragment getInstance() {
		if (mHomeFragment == null) {
			mHomeFragment = new HomeFragment();
		}
		return mHomeFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_new_main);
		// On large screens the activity is locked to landscape before any view work is done.
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		left_iv = (ImageView) this.findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.home_icon_weak_signal);
		left_iv.setVisibility(View.VISIBLE);
		left_iv.setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);

		left_iv2 = (ImageView) this.findViewById(R.id.left_iv2);
		left_iv2.setImageResource(R.drawable.home_icon_shield_off);
		left_iv2.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll2).setOnClickListener(this);

		findViewById(R.id.home_add_iv).setOnClickListener(this);

		right_image = (ImageView) this.findViewById(R.id.right_image);
		right_image.setImageResource(R.drawable.home_icon_setting);
		right_image.setVisibility(View.VISIBLE);
		right_image.setOnClickListener(this);

		temperature_tv = (TextView) this.findViewById(R.id.temperature_tv);
		temperature_tv.setTextColor(Color.WHITE);
		temperature_tv.setTextSize(20);
		temperature_tv.setText(getString(R.string.app_name));

		tx_welcome_home_tv = (TextView) this
				.findViewById(R.id.tx_welcome_home_tv);
		tx_welcome_home_tv.setTextColor(Color.WHITE);
		name_tv = (TextView) this.findViewById(R.id.name_tv);
		name_tv.setTextColor(Color.WHITE);
		name_tv.setTextSize(14);
		mDrawerLayout = ((DrawerLayout) findViewById(R.id.id_drawerLayout));
		initEvents();
		air_quality_tv = (TextView) this.findViewById(R.id.air_quality_tv);
		air_quality_tv.setTextColor(Color.WHITE);
		air_quality_tv.setTextSize(14);
		air_quality_tv.setText(getString(R.string.home_tip1));
		humidity_tv = (TextView) this.findViewById(R.id.humidity_tv);
		humidity_tv.setTextColor(Color.WHITE);
		humidity_tv.setTextSize(14);
		humidity_tv.setText(getString(R.string.home_tip2));
		setAnimations();
		loading_im = (ImageView) this.findViewById(R.id.loading_im);
		// loading_im must be assigned on the previous line because startanimation attaches the
		// rotation to it directly.
		startanimation();

		this.findViewById(R.id.message_ll).setOnClickListener(this);
		this.findViewById(R.id.real_time_image_ll).setOnClickListener(this);
		this.findViewById(R.id.device_control_ll).setOnClickListener(this);
		this.findViewById(R.id.scenario_control_ll).setOnClickListener(this);
		this.findViewById(R.id.task_management_ll).setOnClickListener(this);
		this.findViewById(R.id.switch_gateway_ll).setOnClickListener(this);
		home_icon_point = (ImageView) this.findViewById(R.id.home_icon_point);

		changeProtectionImg();
		// This must run before initEnvData, which does nothing unless currentGatewayInfo is
		// already set and not offline. It also starts the first connection attempt and registers
		// the status callbacks.
		initGateWayInfo();
		
		initListenPushMatchcode();
		
		// The password screen gets this activity's reconnection listener through a static field,
		// so it can trigger reConnection after the password changes.
		PasswordManagementActivity.mReConnectionListens = mReConnectionListens;
		// 主页面环境方法
		initEnvData();
		
		initprotectManager();
		
	}

	private void initprotectManager() {
		protectStateManager.setCallback(new PresetListListener() {
			
			@Override
			public void onPresetList(String did, int mode, boolean isPush) {
				
			}
		});
	}

	private void initListenPushMatchcode() {
		// Registering replaces any listener set earlier on the singleton dispatcher, so only this
		// activity receives match-code events afterwards.
		matchcodeManager
				.setCallback(new SensorMatchListener() {

					@Override
					public void onMatchStart() {

					}

					@Override
					public void onMatchCodeReceived(
							final sSensorMatchCodeInfoType msSensorInfoTypes) {
						// The dispatcher may call from any thread. All dialog, sound and activity
						// work is posted to the UI thread.
						MainNewActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// A match result is acted on only while a pairing dialog started
								// from this screen is open and debugFlag is set. Any other report
								// is ignored.
								if (CalvaNixApplication.debugFlag && pairingDialog!=null) {
									pairingDialog.setTime(false);

									pairingDialog.dismiss();
									pairingDialog = null;
									// Clearing the flag and the dialog reference makes later
									// duplicate reports for the same pairing fall through the
									// guard above.
									CalvaNixApplication.debugFlag = false;
									LogHelper
											.v("PushData",
													"PushData 已经对过,对码成功 msSensorInfoType ="
															+ (int) msSensorInfoTypes.sensortype);
									// The confirmation sound plays only for a Chinese locale. It
									// plays once, because looping is turned off first.
									if (CalvaNixApplication
											.isChineseLocale()) {
										alarmAudio.setLooping(false);
										alarmAudio.start();
									}
									// The received sensor record goes to the editing screen as the
									// "device" extra, and the result comes back under
									// MATCH_CODE_RESULT.
									Intent intent = new Intent(
											MainNewActivity.this,
											Matchcode_EditDeviceActivity.class);
									intent.putExtra("device",
											msSensorInfoTypes);
									startActivityForResult(intent,
											MATCH_CODE_RESULT);
									popupWindow.dismiss();
								}
							}
						});
					}

					@Override
					public void onMatchStop() {
						MainNewActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ToastUtils.showShort(MainNewActivity.this,
										R.string.setting_sensor_invaild);
							}
						});
					}

					@Override
					public void onMatchCodeSaved(final sSensorMatchCodeInfoType sensorInfo) {

						MainNewActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (CalvaNixApplication.debugFlag && pairingDialog!=null) {
									if (pairingDialog != null) {
										pairingDialog.setTime(false);
										pairingDialog.dismiss();
										pairingDialog = null;
										CalvaNixApplication.debugFlag = false;
									}

									ToastUtils.showShort(
											MainNewActivity.this,
											getString(R.string.setting_sensor_exist)
													+ StringUtils
															.getStringFromByte(sensorInfo
																	.getAlreadyStudySensorName()));
								}
							}

						});

					}
				});
	}

	/**
	 * Handler message 990 shows this dialog after a wrong-password login. It accepts a new gateway
	 * password, then retries the connection.
	 */
	private void showPWDDialo() {
		mChangePwdDialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
		View view = mChangePwdDialog.getLayoutInflater().inflate( R.layout.item_camera_pwd_change_home,null);
		mChangePwdDialog.setView(view);
		mChangePwdDialog.setCanceledOnTouchOutside(false);
		final EditText pwdEt = (EditText) view.findViewById(R.id.camera_connect_pwd_et);
		TextView cancelTv = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView okTv = (TextView) view.findViewById(R.id.name_change_ok);
		pwdEt.setHint(getString(R.string.camera_connect_pwd_change));
		okTv.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				String pwd = pwdEt.getText().toString();
				// An empty entry only shows a toast and leaves the dialog open, so no database
				// write or reconnect happens.
				if (pwd.length() == 0) {
					ToastUtils.showShort(MainNewActivity.this, R.string.configuration_info);
					return;
				}
				// 修改密码
				new DatabaseManager(MainNewActivity.this).updateGatewayAdministartorPwd(
						DataCenterManager.currentGatewayInfo.UID, pwd);
				// The in-memory password is updated as well as the stored one, because
				// connectdevice reads viewPassword from currentGatewayInfo. After initGateWayInfo
				// this is the same object that DataCenterManager holds.
				DataCenterManager.currentGatewayInfo.viewPassword = pwd;
				// The retry starts 500 ms later through connectdevice. That Runnable only calls
				// StartPPPP while the gateway is marked offline and connect_count is below 20.
				handler.postDelayed(connectdevice, 500);
				setIsConnecting(true);
				mChangePwdDialog.dismiss();
				
			}
		});
		cancelTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mChangePwdDialog.dismiss();
			}
		});
		mChangePwdDialog.show();
	}

	// 获取最后添加的网关数据
	private void initGateWayInfo() {
		// Loads the saved gateway, makes it current, shares it with DataCenterManager, restores
		// the persisted manager, then starts connecting and registers callbacks.
		DatabaseManager deviceManager = new DatabaseManager(
				MainNewActivity.this);
		SQLiteDatabase db = deviceManager.getReadableDatabase();
		// Rows are sorted by adddevice_time, newest first, and limited to 50. Only the first row,
		// the most recently added gateway, is used.
		Cursor cursor = db.query("device", new String[] { "_id", "dev_nickName",
				"dev_uid", "dev_name", "dev_pwd", "view_acc", "view_pwd",
				"event_notification", "adddevice_time", "snapshot",
				"ask_format_sdcard", "camera_public", "is_harassment" }, null,
				null, null, null, " adddevice_time DESC LIMIT 50 ");// 最后添加的50台中找出一个
		// If the table is empty, currentGatewayInfo keeps whatever static value it already had,
		// which may be null. That value is still copied to DataCenterManager below.
		if (cursor.moveToNext()) {
			long _id = cursor.getLong(0);
			String dev_nickName = cursor.getString(1);
			String dev_uid = cursor.getString(2);
			String view_acc = cursor.getString(5);
			String view_pwd = cursor.getString(6);
			int event_notification = cursor.getInt(7);
			int adddevice_time = cursor.getInt(8);
			cursor.getBlob(9);
			cursor.getInt(10);
			cursor.getInt(11);
			cursor.getInt(12);
			currentGatewayInfo = new DeviceInfo(_id, dev_uid, dev_nickName,
					dev_uid, view_acc, view_pwd, "", event_notification,
					adddevice_time, null);
			// The gateway is registered with ChannelManagement under its nickname, UID and view
			// credentials before any connection attempt.
			ChannelManagement.getInstance().AddCameraItem(dev_nickName, dev_uid,
					view_acc, view_pwd);
			LogHelper.d(getClass().getSimpleName(), "数据库中设备：  nickName :"
					+ currentGatewayInfo.nickName + "   UID:"
					+ currentGatewayInfo.UID + "  adddevice_time:"
					+ currentGatewayInfo.adddevice_time + "  view_acc:"
					+ currentGatewayInfo.viewAccount);
		}
		
		// From here on, DataCenterManager.currentGatewayInfo refers to the same object as this
		// class's static field. Later edits through either name are seen by both.
		DataCenterManager.currentGatewayInfo = currentGatewayInfo;
		// A previously saved DataCenterManager state, if present, is loaded from ObjectFileStore
		// and installed into the singleton.
		DataCenterManager manager = (DataCenterManager) ObjectFileStore
				.loadManager();
		if (manager != null) {
			DataCenterManager.getInstance().setManager(manager);
		}

		// ConnectDevice returns at once. The real connection starts about 600 ms later on a
		// background thread.
		ConnectDevice();
		setCallBack();
	}

	private void setCallBack() {
		// Login status posts message 1002, which the handler does not act on; the security toggle
		// posts message 1000 with arg1 1 for success, 0 for failure.
		login.setCallback(new StatusListener() {
			@Override
			public void onStatus(final boolean isLogin) {
				Message message = new Message();
				message.arg1 = isLogin ? 1 : 0;
				message.what = 1002;
				handler.sendMessage(message);
			}

			// Reports for any UID other than the current gateway are not shown. Those channels are
			// stopped, unless the UID is empty.
			@Override
			public void onStatusDetail(final int code, final String uid,
					final boolean isAdmin, int result) {
				if (MainNewActivity.this != null) {
					MainNewActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The status code and admin flag are recorded before the per-code
							// branches. The add-device menu later checks isAdmin on the
							// DataCenterManager copy.
							if (currentGatewayInfo != null
									&& uid.equals(currentGatewayInfo.UID)) {
								LogHelper.d(getClass()
										.getSimpleName(),
										"  message="
												+ code
												+ "currentGatewayInfo.UID ="
												+ currentGatewayInfo.UID);
								currentGatewayInfo.connectionStatus = code;
								currentGatewayInfo.isAdmin = isAdmin;
								setIsConnecting(false);
							} else {
								if (!uid.equals("")) {
									ChannelManagement.getInstance().StopPPPP(
											uid);
								}
								return;
							}
							// Code 2 passes through this block and the one at the matching check
							// below. The alarm state is requested first, then the success toast,
							// strong-signal icon and connected flags are applied.
							if (code == 2) {
								ChannelManagement.getInstance().GetAlarmState(
										currentGatewayInfo.UID);
								setIsConnecting(false);
							}
							// Codes 3, 5, 6, 7 and 8 mark the gateway disconnected and stop its
							// channel. Apart from code 8, they also reach the generic failure
							// toast below, so code 5, for example, gives a weak icon, the loading
							// text, a stopped channel, a possible retry and a "login failed"
							// toast.
							if (code == 5 || code == 3 || code == 6
									|| code == 7 || code == 8) {
								changeConnectNetGateImg(false);
								setIsConnecting(true);
								if (currentGatewayInfo != null) {
									String str = MainNewActivity.this
											.getString(R.string.state_disconnected);
									currentGatewayInfo.Status = str;
									currentGatewayInfo.online = false;
									currentGatewayInfo.offline = true;
									currentGatewayInfo.lineing = false;
								}
								ChannelManagement.getInstance().StopPPPP(
										currentGatewayInfo.UID);
								// The automatic retry is scheduled at most once every 3000 ms, and
								// never for code 8. lasttime starts at 0, so the first report
								// always schedules one. Another report 2000 ms later does not,
								// while one 4000 ms later does.
								nowtime = System.currentTimeMillis();
								if (code != 8
										&& nowtime - lasttime > 3000) {
									lasttime = nowtime;
									handler.postDelayed(connectdevice, 5000);
									setIsConnecting(true);
								}
							}
							// Code 9 sets the max-session status and stops the channel without
							// scheduling a retry. It still reaches the failure toast below.
							if (code == 9) {
								if (currentGatewayInfo != null) {
									String str = MainNewActivity.this
											.getString(R.string.IOTC_ER_EXCEED_MAX_SESSION);
									currentGatewayInfo.Status = str;
									currentGatewayInfo.online = false;
									currentGatewayInfo.offline = true;
									currentGatewayInfo.lineing = false;
									changeConnectNetGateImg(false);
								}
								ChannelManagement.getInstance().StopPPPP(
										currentGatewayInfo.UID);
							}
							// Code 0 is the only code that sets the in-progress flag lineing. It
							// shows the loading state and no toast.
							if (code == 0) {
								String string = MainNewActivity.this
										.getString(R.string.state_connecting);
								currentGatewayInfo.Status = string;
								currentGatewayInfo.online = false;
								currentGatewayInfo.offline = false;
								currentGatewayInfo.lineing = true;
								changeConnectNetGateImg(false);
								setIsConnecting(true);
							}
							if (code == 2) {
								ToastUtils.showShort(MainNewActivity.this,
										R.string.login_scuess);
								changeConnectNetGateImg(true);
								String str = MainNewActivity.this
										.getString(R.string.state_connected);
								currentGatewayInfo.Status = str;
								currentGatewayInfo.online = true;
								currentGatewayInfo.offline = false;
								currentGatewayInfo.lineing = false;
								setIsConnecting(false);
							} else if (code == 8) {
								// A wrong password sends message 990, which opens the password
								// dialog unless one is already showing.
								ToastUtils.showShort(MainNewActivity.this,
										R.string.login_pwd_error);
								handler.sendEmptyMessage(990);
								changeConnectNetGateImg(false);
								setIsConnecting(true);
							} else {

								// Status 10 shows no failure toast, but it is still shown as
								// connecting in the check below; status 0 (connecting) shows none
								// either.
								if (code != 10 && code != 0) {
									// Every code other than 0, 2, 8 and 10 reaches this branch,
									// including 3, 5, 6, 7, 9 and 11.
									ToastUtils.showShort(MainNewActivity.this,
											R.string.login_failed);
									changeConnectNetGateImg(false);
									setIsConnecting(true);
								}
							}
							if (code == 10) {
								changeConnectNetGateImg(false);
								setIsConnecting(true);
							}
							// This check must come after the failure branch, which has just set
							// the loading text and spinner. It replaces them with the not-home
							// text and hides the spinner.
							if(code==11){
								changeConnectNetGateImg(false);
								tx_welcome_home_tv.setText("" + getText(R.string.tx_welcome_nothomeload));
								loading_im.setAnimation(null);
								loading_im.setVisibility(View.GONE);
							}
						}
					});
				}

			}
		});

		// The arm or disarm result is sent to the handler as message 1000, where isNewPro decides
		// how it is applied.
		AdminSecurityCallbackProxy.getInstance().setCallback(new ToggleListener() {
			@Override
			public void onToggle(boolean result) {
				Message message = new Message();
				message.arg1 = result ? 1 : 0;
				message.what = 1000;
				handler.sendMessage(message);
			}
		});
		// Pushed text arrives as message 1001, and the handler shows it in the user-approval
		// dialog.
		mPushCallback_Manager.setCallback((new TextListener() {
			@Override
			public void onText(String text) {
				Message message = new Message();
				message.what = 1001;
				message.obj = text;
				handler.sendMessage(message);
			}
		}));
	}

	/**
	 * Tells the administrator that the named user has applied for access to the current gateway.
	 * Confirming opens user management, and either button closes the dialog.
	 */
	private void showApprovalUserDialo(String nickName) {
		final AlertDialog dialog = new AlertDialog.Builder(this,
				R.style.Theme_Transparent).create();

		View view = dialog.getLayoutInflater().inflate(
				R.layout.item_approval_user_home, null);
		dialog.setView(view);
		dialog.setCanceledOnTouchOutside(false);
		TextView tv = (TextView) view.findViewById(R.id.apply_user_tip_tv);
		TextView cancelTv = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView okTv = (TextView) view.findViewById(R.id.name_change_ok);
		// The sentence is built from three string resources with the applicant name and
		// currentGatewayInfo.nickName between them. It needs currentGatewayInfo to be non-null
		// when the dialog is shown.
		tv.setText("\t\t"+getString(R.string.user_apply_tip1)+nickName+getString(R.string.user_apply_tip2)+" "+currentGatewayInfo.nickName+" "+getString(R.string.user_apply_tip3));
		okTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainNewActivity.this, UserManagementActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		cancelTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * The signal icon reflects only the connect argument. Callers pass true only on status code 2.
	 */
	private void changeConnectNetGateImg(boolean connect) {
		if (connect) {
			left_iv.setImageResource(R.drawable.home_icon_strong_signal);
		} else {
			left_iv.setImageResource(R.drawable.home_icon_weak_signal);
		}
	}

	/**
	 * The shield icon in the title bar mirrors isProtection. It does not show the pending state in
	 * isNewPro.
	 */
	private void changeProtectionImg() {
		if (isProtection) {
			left_iv2.setImageResource(R.drawable.home_icon_shield_open);
		} else {
			left_iv2.setImageResource(R.drawable.home_icon_shield_off);
		}
	}

	Animation out, inAnimation;

	/**
	 * Only the out animation has a listener. When it ends, amimListener starts the in animation,
	 * so each out is followed by an in.
	 */
	private void setAnimations() {
		out = AnimationUtils.loadAnimation(this, R.anim.out_to_top);
		inAnimation = AnimationUtils.loadAnimation(this, R.anim.in_from_bottom);
		out.setAnimationListener(amimListener);
	}

	/**
	 * The rotation is loaded from the application context and attached with setAnimation.
	 * setIsConnecting calls this again to reattach it after the animation has been cleared.
	 */
	private void startanimation() {
		Animation rotate = AnimationUtils
				.loadAnimation(CalvaNixApplication.getInstance().getApplicationContext(),
						R.anim.image_rotation);
		loading_im.setAnimation(rotate);
	}

	/**
	 * Writes one environment reading into the four header texts. Readings with three values are
	 * temperature, humidity and light; readings with one value show a signal message. Any other
	 * length leaves the texts unchanged.
	 */
	private void upDataInHome(Env_Info state) {

		short[] eviState = state.getEnvState();
		// Temperature and humidity are stored in hundredths. For example, 2350 shows as "23.5℃"
		// and 4520 as "45.2%". Light is shown as a whole number with "LX", because dividing the
		// short by 1 keeps an integer.
		if (eviState.length == 3) {// 温湿度光照版

			temperature_tv.setText("" + eviState[0] / 100.0 + "℃");
				// 显示 灯光
		
			name_tv.setText("" + StringUtils.getStringFromByte(state.getcDefeneAreaName()));
		
				air_quality_tv.setText(
						getString(R.string.tx_message_light) +":"+"" +eviState[2]/1+"LX");
				// 显示湿度
		
				humidity_tv.setText("" + getString(R.string.tx_message_hum)
						+":"+ eviState[1] / 100.0 + "%");
			
		}else if(eviState.length == 1){
		
			// A one-value reading clears the temperature and humidity texts and shows the text
			// from getMessageSignl in the air-quality slot.
			temperature_tv.setText("");
			name_tv.setText("" + StringUtils.getStringFromByte(state.getcDefeneAreaName()));
			air_quality_tv.setText("  "+state.getMessageSignl(MainNewActivity.this));
			humidity_tv.setText(" ");
		}
	
	}

	/**
	 * Shared by all four header texts. Any out animation that ends starts inAnimation on all of
	 * them.
	 */
	private AnimationListener amimListener = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			temperature_tv.startAnimation(inAnimation);
			name_tv.startAnimation(inAnimation);
			air_quality_tv.startAnimation(inAnimation);
			humidity_tv.startAnimation(inAnimation);
		}
	};

	EnvDispatcher env = EnvDispatcher.getInstance();
	/**
	 * 初始化室内环境
	 */
	private void initEnvData() {
		// The fetch runs only when a gateway is known and not marked offline. Otherwise the list
		// keeps its old contents.
		if(currentGatewayInfo!=null&&!currentGatewayInfo.offline){
			//当前网关有设备，并且在线
			
			//获取所有环境传感的最新信息
			ChannelManagement.getInstance().
			getAllEnvDevState(DataCenterManager.currentGatewayInfo.UID);
			// 获取环境数据
	
			environmentInfoList.clear();// 清数据
			// The listener is replaced on every call. Each reading is sent to the handler as
			// message 1 instead of being added directly, so the list is only changed on the main
			// thread.
			env.setCallback(new EnvStateListener() {

				@Override
				public void onEnvState(Env_Info info, boolean end) {
					// 展示环境信息 完成
					 
					if (end) {
						// The end report carries no reading to add. It only sets isGetEnvSuccess.
						isGetEnvSuccess = true;
					}else{
						//可以获得数据
				             
						Message message = new Message();
						message.what = 1;
						message.obj = info;
						handler.sendMessage(message);
					}
				}

			});
		}
	}
	
	/**
	 * Refetches environment readings and reschedules itself from the number of readings it has. If
	 * the list is empty it cancels both itself and refreshEnvData, so rotation stops until the
	 * next onResume.
	 */
	private Runnable getEnvData = new Runnable() {
		public void run() {
			if (environmentInfoList.size() == 0) {
				handler.removeCallbacks(getEnvData);
				handler.removeCallbacks(refreshEnvData);
			} else {
				// Each held reading adds 11 seconds to the wait before the next refetch. Three
				// readings, for example, give a delay of 33000 ms.
				handler.postDelayed(this,
						11000 * environmentInfoList.size());
			}
			// The refetch runs in both branches, including the branch that has just cancelled the
			// repeating work.
			initEnvData();
		}
	};
	/**
	 * Every 5000 ms it sends message 2, which shows the next reading. onResume first posts it
	 * after 1000 ms.
	 */
	private Runnable refreshEnvData = new Runnable() {
		public void run() {
			handler.sendEmptyMessage(2);
			handler.postDelayed(this, 5000);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:

			// Tapping the header plays the out and in animations without changing the reading
			// shown.
			temperature_tv.startAnimation(out);
			name_tv.startAnimation(out);
			air_quality_tv.startAnimation(out);
			humidity_tv.startAnimation(out);
			break;
		case R.id.left_iv:
			//重新连接该网关设备
			clicknowtime  = System.currentTimeMillis();
			// Taps within 1000 ms of the last accepted one are ignored. Taps at 5000 and 5600 ms
			// reconnect once, while a third at 6200 ms reconnects again.
			if(clicknowtime  - clicklasttime>1000){
				clicklasttime = clicknowtime;
				ConnectDevice();
				// Resetting connect_count gives connectdevice its full 20 attempts again the next
				// time it runs.
				if(currentGatewayInfo != null)
					currentGatewayInfo.connect_count = 0;
			}
		
			break;
		case R.id.left_ll2:
			// The protection popup is built once, on first use. changePro refreshes its highlight
			// from isProtection on every opening.
			if (currentGatewayInfo != null && !currentGatewayInfo.offline) {
				if (proPopWindow == null) {
					initProPopWindow();
				}
				changePro();
				// The popup is placed just below the tapped view, moved up 15 pixels.
				proPopWindow.showAsDropDown(v, 0, -15);
			} else {
				ToastUtils.showShort(MainNewActivity.this,R.string.please_loginoradd_netgate);
			}
			break;
		case R.id.right_image:
			OpenRightMenu(null);
			break;
		case R.id.scenario_control_ll:
			if (currentGatewayInfo != null && !currentGatewayInfo.offline) {
				Intent intent = new Intent(MainNewActivity.this,
						ScenarioControlActivity.class);
				startActivity(intent);
			} else {
				ToastUtils.showShort(MainNewActivity.this,R.string.please_loginoradd_netgate);
			}
			break;
		case R.id.task_management_ll:
			if (currentGatewayInfo != null && !currentGatewayInfo.offline) {
				Intent intent = new Intent(MainNewActivity.this,
						TaskScenarioControlActivity.class);
				startActivity(intent);
			} else {
				ToastUtils.showShort(MainNewActivity.this,R.string.please_loginoradd_netgate);
			}
			break;
		case R.id.switch_gateway_ll:
			// Runs the same newest-first query as initGateWayInfo, but only uses the row count to
			// choose between adding and switching.
			DatabaseManager deviceManager = new DatabaseManager(
					MainNewActivity.this);
			SQLiteDatabase db = deviceManager.getReadableDatabase();
			Cursor cursor = db.query("device", new String[] { "_id",
					"dev_nickName", "dev_uid", "dev_name", "dev_pwd",
					"view_acc", "view_pwd", "event_notification",
					"adddevice_time", "snapshot", "ask_format_sdcard",
					"camera_public", "is_harassment" }, null, null, null, null,
					" adddevice_time DESC LIMIT 50 ");
			int size = cursor.getCount();
			// With no stored gateways, the add-device popup opens in place of the switch screen.
			if (size == 0) {
				ToastUtils.showShort(MainNewActivity.this,R.string.please_loginoradd_netgate);
				showAddNetGateway();
			} else {
				// The switch screen gets this activity's reconnection listener through a static
				// field before it starts.
				SwitchGatewayActivity.mReConnectionListens = mReConnectionListens;
				Intent intent = new Intent(MainNewActivity.this,
						SwitchGatewayActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.home_add_iv:
			showAddNetGateway();
			break;
		case R.id.message_ll:
			if (currentGatewayInfo != null && !currentGatewayInfo.offline) {
				Intent intent = new Intent(MainNewActivity.this,
						MessageCenterActivity.class);
				startActivity(intent);
				// The unread dot is hidden as soon as the message center opens.
				home_icon_point.setVisibility(View.GONE);
			} else {
				ToastUtils.showShort(MainNewActivity.this,R.string.please_loginoradd_netgate);
			}
			break;
		case R.id.real_time_image_ll:
			if (currentGatewayInfo != null && !currentGatewayInfo.offline) {
				Intent intent = new Intent(MainNewActivity.this,
						RealTimeImageActivity.class);
				startActivity(intent);
			} else {
				ToastUtils.showShort(MainNewActivity.this,R.string.please_loginoradd_netgate);
			}
			break;
		case R.id.device_control_ll:
			if (currentGatewayInfo != null && !currentGatewayInfo.offline) {
				Intent intent = new Intent(MainNewActivity.this,
						DeviceControlActivity.class);
				startActivity(intent);
			} else {
				ToastUtils.showShort(MainNewActivity.this,R.string.please_loginoradd_netgate);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the main thread. Every case changes views or environmentInfoList, so background
	 * callbacks reach it through messages. Codes it does not list, such as 1002, are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 110 only redraws the shield icon from isProtection.
			case 110:
				changeProtectionImg();
				break;
			case 1:

				// Readings accumulate here until initEnvData clears the list for the next fetch.
				Env_Info env = (Env_Info) msg.obj;
				environmentInfoList.add(env);
				break;
			case 2:
				// Message 2 advances the index with wraparound. With three readings the order is
				// 1, 2, 0, 1 and so on. An empty list skips the step.
				if(environmentInfoList.size()!=0){
				env_i++;
				
				if (env_i >= environmentInfoList.size()) {
					env_i = 0;
				}
				// The out animation starts before the text changes, so the new values are already
				// in place when amimListener plays the in animation.
				temperature_tv.startAnimation(out);
				name_tv.startAnimation(out);
				air_quality_tv.startAnimation(out);
				humidity_tv.startAnimation(out);
				upDataInHome(environmentInfoList.get(env_i));
				}
				break;
				
			case 990:
				// If a password dialog is already showing, no second one is stacked on top of it.
				if (mChangePwdDialog != null && mChangePwdDialog.isShowing()) {
					
				} else {
					showPWDDialo();
				}
				break;
			case 1001:
				String nickName1 = "" + msg.obj.toString();
				showApprovalUserDialo(nickName1);
				break;

			case 1000:
				// On success the requested state becomes the confirmed one. A disarm also closes
				// the password dialog, which showChangeProDialog created on that path. Both cases
				// close the protection popup.
				if (msg.arg1 == 1) {
					isProtection = isNewPro;
					if (!isProtection) {
						ToastUtils.showShort(MainNewActivity.this, R.string.machine_success);
						if (CalvaNixApplication.isChineseLocale()) {
						}
						if (alarmAudio != null) {
							alarmAudio.setLooping(false);
							alarmAudio.start();
						}
						mAlertDialog.dismiss();
					} else {
						if (CalvaNixApplication.isChineseLocale()) {
						}
						if (alarmAudio != null) {
							alarmAudio.setLooping(false);
							alarmAudio.start();
						}
						ToastUtils.showShort(MainNewActivity.this, R.string.their_success);
					}
					changeProtectionImg();
					proPopWindow.dismiss();
				} else {
					// On failure the toast depends on the requested direction, and isProtection
					// stays unchanged.
					if (isNewPro) {
						ToastUtils.showShort(MainNewActivity.this, R.string.their_error);
					} else {
						ToastUtils.showShort(MainNewActivity.this, R.string.machine_error);
					}
				}
				break;
			}
		}
	};

	/**
	 * Builds the add-device popup with one main panel and two sub-panels, for gateway and camera.
	 * isMainMenu tracks which is visible, so back either returns to the main panel or dismisses.
	 */
	private void addDevicePop() {
		isMainMenu = true;
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.dialog_add_device, null);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		// The title is looked up in the activity's own layout, not in the popup's content view.
		final TextView titleTv = (TextView) this.findViewById(R.id.title);
		final ImageView leftIv = (ImageView) contentView
				.findViewById(R.id.left_iv);
		leftIv.setImageResource(R.drawable.selector_back_gray_img);
		leftIv.setVisibility(View.VISIBLE);
		final ImageView closeIv = (ImageView) contentView
				.findViewById(R.id.right_image2);
		closeIv.setImageResource(R.drawable.add_btn_new_title_close);
		closeIv.setVisibility(View.VISIBLE);
		dialog_add_image1 = (ImageView) contentView
				.findViewById(R.id.add_home_add_camera_img);
		dialog_add_image2 = (ImageView) contentView
				.findViewById(R.id.add_home_add_device_img);
		dialog_add_image3 = (ImageView) contentView
				.findViewById(R.id.add_home_add_ha_img);

		// The enabled or disabled icons depend on whether the gateway is online. showAddNetGateway
		// sets them again on every opening.
		if (currentGatewayInfo != null && currentGatewayInfo.online) {
			dialog_add_image1
					.setImageResource(R.drawable.selector_home_add_camera_img);
			dialog_add_image2
					.setImageResource(R.drawable.selector_home_add_device_img);
			dialog_add_image3
					.setImageResource(R.drawable.selector_home_add_ha_img);
		} else {
			dialog_add_image1
					.setImageResource(R.drawable.selector_un_home_add_camera_img);
			dialog_add_image2
					.setImageResource(R.drawable.selector_un_home_add_device_img);
			dialog_add_image3
					.setImageResource(R.drawable.selector_un_home_add_ha_img);
		}
		final LinearLayout mainMenuLayout = (LinearLayout) contentView
				.findViewById(R.id.main_menu);
		final LinearLayout netgateMenuLayout = (LinearLayout) contentView
				.findViewById(R.id.netgate_menu);
		final LinearLayout cameraMenuLayout = (LinearLayout) contentView
				.findViewById(R.id.camera_menu);
		LinearLayout connectUseCameraLayout = (LinearLayout) contentView
				.findViewById(R.id.connect_use_camera_ll);
		LinearLayout addNewCameraLayout = (LinearLayout) contentView
				.findViewById(R.id.add_new_camera_ll);
		LinearLayout addNewNetGateLayout = (LinearLayout) contentView
				.findViewById(R.id.add_new_netgate_ll);
		LinearLayout connectUseNetGateLayout = (LinearLayout) contentView
				.findViewById(R.id.connect_use_netgate_ll);
		LinearLayout homeAddNetGateLayout = (LinearLayout) contentView
				.findViewById(R.id.home_add_netgate_ll);
		LinearLayout homeAddCameraLayout = (LinearLayout) contentView
				.findViewById(R.id.home_add_camera_ll);
		LinearLayout homeAddSmartDeviceLayout = (LinearLayout) contentView
				.findViewById(R.id.home_add_smart_device_ll);
		LinearLayout homeAddHomeApplianceLayout = (LinearLayout) contentView
				.findViewById(R.id.home_add_home_appliance_ll);
		titleTv.setText(getString(R.string.tx_add_device));
		// On a sub-panel, back restores the main panel and close icon. On the main panel it closes
		// the popup.
		contentView.findViewById(R.id.left_ll).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isMainMenu) {
							popupWindow.dismiss();
						} else {
							isMainMenu = true;
							closeIv.setVisibility(View.VISIBLE);
							titleTv.setText(getString(R.string.tx_add_device));
							mainMenuLayout.setVisibility(View.VISIBLE);
							netgateMenuLayout.setVisibility(View.GONE);
							cameraMenuLayout.setVisibility(View.GONE);
						}
					}
				});
		contentView.findViewById(R.id.blank_part_iv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
		closeIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		homeAddNetGateLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isMainMenu = false;
				closeIv.setVisibility(View.GONE);
				titleTv.setText(getString(R.string.add_netgate));
				mainMenuLayout.setVisibility(View.GONE);
				netgateMenuLayout.setVisibility(View.VISIBLE);
				cameraMenuLayout.setVisibility(View.GONE);
			}
		});
		homeAddCameraLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The camera panel needs a gateway that is not offline and an administrator login.
				// It does not also require online, unlike the next two items.
				if (currentGatewayInfo != null && !currentGatewayInfo.offline) {
					if (!DataCenterManager.currentGatewayInfo.isAdmin) {
						ToastUtils.showShort(MainNewActivity.this,
								R.string.no_manager_tip);
					} else {
						isMainMenu = false;
						closeIv.setVisibility(View.GONE);
						titleTv.setText(getString(R.string.add_camera));
						mainMenuLayout.setVisibility(View.GONE);
						netgateMenuLayout.setVisibility(View.GONE);
						cameraMenuLayout.setVisibility(View.VISIBLE);
					}
				} else {
					ToastUtils.showShort(MainNewActivity.this,R.string.please_loginoradd_netgate);
				}
			}
		});
		homeAddSmartDeviceLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Smart-device pairing needs the gateway known, online and administered.
				if (currentGatewayInfo != null && !currentGatewayInfo.offline) {
					if (!currentGatewayInfo.online) {
						ToastUtils.showShort(MainNewActivity.this,
								R.string.login_failed);
					} else {
						if (!DataCenterManager.currentGatewayInfo.isAdmin) {
							ToastUtils.showShort(MainNewActivity.this,
									R.string.no_manager_tip);
						} else {
							// Opening PairingDialog sets pairingDialog, which enables the
							// match-code callbacks registered in initListenPushMatchcode.
							pairingDialog = new PairingDialog(MainNewActivity.this);
							pairingDialog.show();
							popupWindow.dismiss();
						}
					}
				} else {
					ToastUtils.showShort(MainNewActivity.this,R.string.please_loginoradd_netgate);
				}
			}
		});
		homeAddHomeApplianceLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentGatewayInfo != null && !currentGatewayInfo.offline) {
					if (!currentGatewayInfo.online) {
						ToastUtils.showShort(MainNewActivity.this,
								R.string.login_failed);
					} else {
						if (!DataCenterManager.currentGatewayInfo.isAdmin) {
							ToastUtils.showShort(MainNewActivity.this,
									R.string.no_manager_tip);
						} else {
							startActivity(new Intent(MainNewActivity.this,
									HomeApplianceActivity.class));
							popupWindow.dismiss();
						}
					}
				} else {
					ToastUtils.showShort(MainNewActivity.this,R.string.please_loginoradd_netgate);
				}
			}
		});

		// Both gateway entries open their screens with MATCH_GATEWAY_RESULT and need no connected
		// gateway, so a first gateway can be added.
		connectUseNetGateLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainNewActivity.this,
						EyedotAddGatewayMatchActivity.class);
				startActivityForResult(intent, MATCH_GATEWAY_RESULT);
				popupWindow.dismiss();
			}
		});
		addNewNetGateLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainNewActivity.this,
						EyedotAddGatewayChooseActivity.class);
				startActivityForResult(intent, MATCH_GATEWAY_RESULT);
				popupWindow.dismiss();
			}
		});

		connectUseCameraLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainNewActivity.this,
						AddCameraMatchActivity.class);
				startActivityForResult(intent, MATCH_CAMERA_RESULT);
				popupWindow.dismiss();
			}
		});
		addNewCameraLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainNewActivity.this,
						AddCameraChooseActivity.class);
				startActivityForResult(intent, MATCH_CAMERA_RESULT);
				popupWindow.dismiss();
			}
		});

		// Whatever panel was showing, the next opening starts on the main panel.
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				isMainMenu = true;
				titleTv.setText(getString(R.string.tx_add_device));
				mainMenuLayout.setVisibility(View.VISIBLE);
				netgateMenuLayout.setVisibility(View.GONE);
				cameraMenuLayout.setVisibility(View.GONE);
				popupWindow.dismiss();
			}
		});
		// The interceptor returns false, so an outside touch that dismisses the popup is still
		// passed on.
		popupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tran));

	}

	/**
	 * True when the main panel is showing. The back button and dismiss listener use it to choose
	 * their action.
	 */
	boolean isMainMenu;

	ImageView dialog_add_image1, dialog_add_image2,
			dialog_add_image3;

	/**
	 * Converts density-independent pixels to pixels, rounding to the nearest whole number. At
	 * density 1.5, 91 dp becomes 91 × 1.5 + 0.5 = 137.
	 */
	public int Dp2Px(float f) {
		final float scale = this.getResources().getDisplayMetrics().density;

		return (int) (f * scale + 0.5f);
	}

	/**
	 * Builds the arm/disarm popup, 91 dp high. Arming is sent at once; disarming first asks for
	 * the security password.
	 */
	private void initProPopWindow() {
		mProPopView = LayoutInflater.from(this).inflate(
				R.layout.home_pro_pop, null);
		proPopWindow = new PopupWindow(mProPopView, LayoutParams.MATCH_PARENT,
				Dp2Px(91), true);
		out_shield_on_iv = (ImageView) mProPopView.findViewById(R.id.out_shield_on_iv);
		out_shield_on_tv = (TextView) mProPopView.findViewById(R.id.out_shield_on_tv);
		out_shield_off_iv = (ImageView) mProPopView.findViewById(R.id.out_shield_off_iv);
		out_shield_off_tv = (TextView) mProPopView.findViewById(R.id.out_shield_off_tv);
		mProPopView.findViewById(R.id.out_shield_on_ll).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The request is recorded before sending, so message 1000 knows an arm was
						// asked for.
						isNewPro = true;
					
						if (currentGatewayInfo != null
								&& !currentGatewayInfo.offline) {
							if (!currentGatewayInfo.online) {
								ToastUtils.showShort(MainNewActivity.this,
										R.string.login_failed);
							} else {
								// Arming sends an empty password with mode 1. The outcome comes
								// back through AdminSecurityCallbackProxy as message 1000.
								ChannelManagement.getInstance().SetHomeRemoval(
										currentGatewayInfo.UID, "", 1);
							}
						} else {
							ToastUtils.showShort(MainNewActivity.this,R.string.please_loginoradd_netgate);
						}
					}
				});
		mProPopView.findViewById(R.id.out_shield_off_ll).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Disarming only opens the password dialog. The request is sent from that
						// dialog.
						isNewPro = false;
						showChangeProDialog();
					}
				});
		mProPopView.findViewById(R.id.tran_iv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						proPopWindow.dismiss();
					}
				});
		// The first outside touch only installs a second interceptor, which dismisses on a later
		// outside touch. A single outside touch therefore leaves the popup open.
		proPopWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					proPopWindow.setTouchInterceptor(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								proPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		proPopWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tran));
	}

	ImageView out_shield_on_iv, out_shield_off_iv;
	TextView out_shield_on_tv, out_shield_off_tv;

	/**
	 * Highlights the option that matches the confirmed state: the "on" item in blue when armed,
	 * the "off" item when not.
	 */
	@SuppressLint("ResourceAsColor")
	private void changePro() {
		if (isProtection) {
			out_shield_on_iv
					.setImageResource(R.drawable.home_icon_out_shield_on_press);
			out_shield_on_tv.setTextColor(getResources().getColor(
					R.color.bule_2));
			out_shield_off_iv
					.setImageResource(R.drawable.home_icon_out_shield_off);
			out_shield_off_tv.setTextColor(getResources().getColor(R.color.text_colo_in_pro));
		} else {
			out_shield_on_iv
					.setImageResource(R.drawable.home_icon_out_shield_on);
			out_shield_on_tv.setTextColor(getResources().getColor(R.color.text_colo_in_pro));
			out_shield_off_iv
					.setImageResource(R.drawable.home_icon_out_shield_off_press);
			out_shield_off_tv
					.setTextColor(getResources().getColor(R.color.bule_2));
		}
	}

	/**
	 * Asks for the security password before disarming. When the selected mode is arming, the title
	 * gets a protection suffix instead.
	 */
	private void showChangeProDialog() {
		mAlertDialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
		View view = mAlertDialog.getLayoutInflater().inflate( R.layout.dialog_system_security, null);
		mAlertDialog.setView(view);
		TextView title = (TextView) view.findViewById(R.id.sys_sec_title_tv);
		final EditText securityEt = (EditText) view.findViewById(R.id.sys_security_et);
		TextView cancelTv = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView okTv = (TextView) view.findViewById(R.id.name_change_ok);
		// A new view is inflated for each dialog, so the suffix is added once and does not pile
		// up.
		if (isNewPro) {
			title.setText(title.getText() + "(" + getString(R.string.protection)
					+ ")");
		} else {
			title.setText(title.getText() + "(" + getString(R.string.removal)
					+ ")");
		}
		okTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whitespace is trimmed first, so a password made only of spaces counts as empty.
				String systemSecurityPwd = securityEt.getText().toString().trim();
				if (systemSecurityPwd.length() == 0 || StringUtils.isEmpty(systemSecurityPwd)) {
					ToastUtils.showShort(MainNewActivity.this, R.string.input_sys_security);
					return;
				}
				if (currentGatewayInfo != null
						&& !currentGatewayInfo.offline) {
					if (!currentGatewayInfo.online) {
						ToastUtils.showShort(MainNewActivity.this,
								R.string.login_failed);
					} else {
						// Mode 0 with the typed password is sent. Both dialogs close at once, and
						// the result toast follows through message 1000.
						ChannelManagement.getInstance().SetHomeRemoval(
								currentGatewayInfo.UID, systemSecurityPwd, 0);
						mAlertDialog.dismiss();
						proPopWindow.dismiss();
					}
				} else {
					ToastUtils.showShort(MainNewActivity.this,R.string.please_loginoradd_netgate);
				}
			}
		});
		cancelTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
				proPopWindow.dismiss();
			}
		});
		mAlertDialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
	
		LogHelper.d(getClass().getSimpleName(), "");
		// Environment refetch starts 5 s after resume and rotation 1 s after. onPause cancels
		// both, so repeated resumes do not stack duplicate Runnables.
		handler.postDelayed(getEnvData, 5000);
		handler.postDelayed(refreshEnvData, 1000);
		// Callbacks are registered again on resume, so these listeners replace any that were set
		// on the shared dispatchers while this screen was in the background.
		setCallBack();
	}

	@Override
	public void onPause() {
		super.onPause();
		LogHelper.d(getClass().getSimpleName(), "");
		// Rotation and refetch stop while the screen is not in front. Connection retries posted on
		// the handler are not cancelled here.
		handler.removeCallbacks(getEnvData);
		handler.removeCallbacks(refreshEnvData);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogHelper.d(getClass()
				.getSimpleName(), "    requestCode =" + requestCode
						+ "    resultCode =" + resultCode);
		// Only a gateway-add screen that returns MATCH_GATEWAY_RESULT as its result code causes a
		// new connection. Camera and match-code results are only logged.
		if (requestCode == MainNewActivity.MATCH_GATEWAY_RESULT&&resultCode==MATCH_GATEWAY_RESULT) {
			ConnectDevice();
			
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogHelper.d(getClass().getSimpleName(), "");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		LogHelper.d(getClass().getSimpleName(), "");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		LogHelper.d(getClass().getSimpleName(), "");
	}

	/**
	 * The click pair debounces manual reconnects, and nowtime/lasttime limit automatic retries to
	 * one per 3000 ms. Starting the last values at 0 lets the first event always pass.
	 */
	long clicknowtime  = 100000;
	long clicklasttime = 0;
	private long nowtime = 100000;
	private long lasttime = 0;
	private long ReconAlllasttime = 0;
	/**
	 * Given to the password and gateway-switch screens. When it fires, it marks the current
	 * gateway offline and reconnects.
	 */
	SwitchGatewayActivity.ReConnectionListens mReConnectionListens = new ReConnectionListens() {

		@Override
		public void reConnection() {
			LogHelper.d(getClass().getSimpleName(),
					"reConnection：  nickName :"
							+ currentGatewayInfo.nickName + "  UID:"
							+ currentGatewayInfo.UID + "");
			// Marking the gateway offline lets StartCameraPPPP stop the old channel and lets
			// connectdevice retry it.
			if (currentGatewayInfo != null) {
				DataCenterManager.currentGatewayInfo = currentGatewayInfo;
				currentGatewayInfo.online = false;
				currentGatewayInfo.offline = true;
				currentGatewayInfo.lineing = false;
				DataCenterManager manager = (DataCenterManager) ObjectFileStore
						.loadManager();
				if (manager != null) {
					DataCenterManager.getInstance().setManager(manager);
				}
			}

			// The loading state and weak icon appear before the delayed connection begins.
			setIsConnecting(true);
			changeConnectNetGateImg(false);
			ConnectDevice();
		}

		@Override
		public void removeGateway(DeviceInfo deviceInfo) {

		}

	};

	/**
	 * Waits 100 ms on the calling thread's looper, then starts a worker that waits a further 500
	 * ms. The caller must be on a thread with a Looper, such as the main thread.
	 */
	public void ConnectDevice() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					new Thread(new DelayedConnectTask()).start();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}, 100);

	}

	/**
	 * Runs the connection and registers callbacks again off the main thread. Any exception,
	 * including an interrupt, is swallowed.
	 */
	class DelayedConnectTask implements Runnable {
		public void run() {
			try {
				Thread.sleep(500);
				StartCameraPPPP();
				setCallBack();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * If the gateway is marked offline, its channel is stopped before StartPPPP starts it again.
	 * With no current gateway nothing happens.
	 */
	private void StartCameraPPPP() {

		if (currentGatewayInfo != null) {
			if (currentGatewayInfo.offline) {
				ChannelManagement.getInstance()
						.StopPPPP(currentGatewayInfo.UID);
			}
			StartPPPP(currentGatewayInfo.nickName, currentGatewayInfo.UID,
					currentGatewayInfo.viewAccount,
					currentGatewayInfo.viewPassword);
			try {
				Thread.sleep(100);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * While the gateway is offline and connect_count is below 20, it counts an attempt, reposts
	 * itself after 2000 ms and calls StartPPPP. Starting from 0 that is at most 20 attempts, about
	 * 40 s. Once online or at the cap, pending copies are removed.
	 */
	private Runnable connectdevice = new Runnable() {
		public void run() {
			Log.i("c", "正在连接设备");
			if (currentGatewayInfo != null && currentGatewayInfo.offline && currentGatewayInfo.connect_count<20) {
				
					currentGatewayInfo.connect_count++;
					// Posting and removal of this Runnable both happen while holding obj.
					synchronized (obj) {
					handler.postDelayed(this, 2000);
				}
				StartPPPP(currentGatewayInfo.nickName,
						currentGatewayInfo.UID, currentGatewayInfo.viewAccount,
						currentGatewayInfo.viewPassword);
				Log.i("c", "正在连接设备" + currentGatewayInfo.offline
						+ "currentGatewayInfo.offline");
			} else if (connectdevice != null) {
				Log.i("c", "正在连接设备" + connectdevice + "connectdevice");
				// Reached when the gateway is online or the attempts are used up. This removes any
				// queued copies, so the retry loop stops.
				synchronized (obj) {
					handler.removeCallbacks(connectdevice);
				}
			}
		}
	};
	/**
	 * Lock object used only around posting and removing connectdevice.
	 */
	Object obj = new Object();

	/**
	 * Starts a ChannelManagement session for the given gateway. strUID needs at least three
	 * characters, because its first three are taken with substring.
	 */
	public void StartPPPP(String strNickName, String strUID,
						  String strAccount, String strPassword) {
		// Matching one of the listed prefixes, ignoring case, only writes a log line. The call
		// below is made the same way for every UID.
		String strServer = strUID.substring(0, 3);
		if (strServer.equalsIgnoreCase("XTS")
				|| strServer.equalsIgnoreCase("XIP")
				|| strServer.equalsIgnoreCase("UID")
				|| strServer.equalsIgnoreCase("SID")
				|| strServer.equalsIgnoreCase("AID")
				|| strServer.equalsIgnoreCase("MGW")
				|| strServer.equalsIgnoreCase("XDB")
				|| strServer.equalsIgnoreCase("PCS")) {
			Log.d("server", "server-\u01bd\u0328LNK");
		}

		Log.d("test", "server:" + strServer);
		// Passwords of 12 or more characters are cut to their first 11. For example, a
		// 12-character password is sent as 11 characters, while an 11-character one is sent
		// unchanged.
		if (strPassword.length() >= 12) {
			strPassword = strPassword.substring(0, 11);
		}
		// The nickname, UID, account, possibly shortened password and a fixed string constant are
		// passed straight to ChannelManagement.StartPPPP.
		ChannelManagement
				.getInstance()
				.StartPPPP(
						strNickName,
						strUID,
						strAccount,
						strPassword,
						"PFLXPHPGLKASSULNHUPELQPCEEHXEPEHIHLRIAAOLOARIBSQSTLPHZPAHYEJLUERPDLMLNLKEIHWEGHUHXIEEOEEEHELEK-$$");

	}

	/**
	 * Shows pushed text in a dialog. Both buttons only dismiss it, and the empty-string prefix
	 * turns a null argument into the text "null".
	 */
	private void showPushMessageInfoDialog(String t) {
		PushMessageInfo = new AlertDialog.Builder(this,
				R.style.Theme_Transparent).create();

		mPushMessageInfoView = PushMessageInfo.getLayoutInflater().inflate(
				R.layout.dialog_system_push, null);
		PushMessageInfo.setView(mPushMessageInfoView);
		TextView message_text = (TextView)  mPushMessageInfoView
		.findViewById(R.id.push_message_tv);
		message_text.setText(""+t);

		TextView know = (TextView)  mPushMessageInfoView
				.findViewById(R.id.push_know_tv);
		TextView see = (TextView)  mPushMessageInfoView
		.findViewById(R.id.push_see_tv);
		know.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PushMessageInfo.dismiss();
			}
		});
		see.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PushMessageInfo.dismiss();
			}
		});

		PushMessageInfo.show();
	}
	View mPushMessageInfoView;

	/**
	 * true shows the loading text with the spinner and reattaches its rotation. false shows the
	 * welcome text and removes the spinner.
	 */
	private void setIsConnecting(boolean isConnecting) {
		if (isConnecting) {
			tx_welcome_home_tv.setText("" + getText(R.string.tx_welcome_homeloading));
			loading_im.setVisibility(View.VISIBLE);
			startanimation();
		} else {
			tx_welcome_home_tv.setText("" + getText(R.string.tx_welcome_home));
			loading_im.setAnimation(null);
			loading_im.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the popup on first use, shows it at the top of home_rl and then refreshes the icons,
	 * because the online state may have changed since it was built.
	 */
	private void showAddNetGateway() {
		if (popupWindow == null) {
			addDevicePop();
		}
		popupWindow.showAtLocation((View) findViewById(R.id.home_rl),
				Gravity.TOP, 0, 0);
		if (currentGatewayInfo != null && currentGatewayInfo.online) {
			dialog_add_image1
					.setImageResource(R.drawable.selector_home_add_camera_img);
			dialog_add_image2
					.setImageResource(R.drawable.selector_home_add_device_img);
			dialog_add_image3
					.setImageResource(R.drawable.selector_home_add_ha_img);
		} else {
			dialog_add_image1
					.setImageResource(R.drawable.selector_un_home_add_camera_img);
			dialog_add_image2
					.setImageResource(R.drawable.selector_un_home_add_device_img);
			dialog_add_image3
					.setImageResource(R.drawable.selector_un_home_add_ha_img);
		}
	}

	/**
	 * Scales and shifts the main content as the right drawer opens, so the menu seems to push the
	 * screen aside.
	 */
	private void initEvents() {
		// 设置抽屉状态切换监听
		mDrawerLayout.setDrawerListener(new DrawerListener() {
			@Override
			public void onDrawerStateChanged(int newState) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				View mContent;
				mContent = mDrawerLayout.getChildAt(0);
				// Content scale goes from 1 to 0.8 as the drawer opens. At slideOffset 0.5, scale
				// is 0.5 and rightScale is 0.5 × 0.2 + 0.8 = 0.9, and the content moves left by
				// half the drawer's width.
				float scale = 1 - slideOffset;
				float offset = drawerView.getMeasuredWidth() * slideOffset;
				final float min_scale = 0.8f;
				float rightScale = scale * 0.2f + min_scale;
				// Only a drawer view tagged "RIGHT" moves the content. The pivot at the content's
				// right edge and vertical middle keeps it shrinking toward the drawer side.
				if (drawerView.getTag().equals("RIGHT")) {
					ViewHelper.setTranslationX(mContent, -offset);
					ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
					ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);

					mContent.invalidate();
					ViewHelper.setScaleX(mContent, rightScale);
					ViewHelper.setScaleY(mContent, rightScale);
				}
			}

			@Override
			public void onDrawerOpened(View drawerView) {
			}

			@Override
			public void onDrawerClosed(View drawerView) {
			}
		});

	}

	/**
	 * Always opens the right drawer; the view argument is not read.
	 */
	public void OpenRightMenu(View view) {
		mDrawerLayout.openDrawer(Gravity.RIGHT);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is intercepted: the first press shows a toast, and a second press within 2000 ms
		// saves DataCenterManager, finishes and ends the process with System.exit.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {// 监控/拦截/屏蔽返回键
			if (isExit) {
				ObjectFileStore.saveManager(DataCenterManager.getInstance());
				this.finish();
				System.exit(0);
			} else {
				ToastUtils.showShort(MainNewActivity.this,R.string.double_click_exit);
				isExit = true;
				// A new Timer is created on every first press. Its task clears isExit on the
				// timer's own thread after 2000 ms.
				Timer timer = new Timer();
				TimerTask task = new TimerTask() {

					@Override
					public void run() {
						isExit = false;
					}
				};
				timer.schedule(task, 2000);
			}
		}
			// Returning true consumes every back press, so the activity never uses the default
			// back behaviour.
			return true;

		default:
			return super.onKeyDown(keyCode, event);
		}
	}

}
