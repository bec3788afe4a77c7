/*
 * Shows the alarm sensors of the current gateway alongside their rooms and lets the user arm or
 * disarm each one. Rooms come from DataCenterManager, either directly on resume or later through
 * datahandler message 100. Device records arrive one at a time through the SceneListener
 * registered in setCallback and pass through mHandeler, which merges them into allDevices.
 * fillData gives both lists to the adapter only after the rooms and the final device record have
 * arrived. Disarming an active sensor first needs the security password, and the StatusListener
 * reply sends the command. A background thread polls sensor states every DelaySecCtl seconds, and
 * the last reported mode is returned on exit as "proState" with result 123.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.manager.RoomControlCallback;
import com.calvanix.manager.AlarmSensorDefenceCallbackProxy;
import com.calvanix.manager.CameraInRoomDispatcher;
import com.calvanix.manager.DeviceDispatcher;
import com.calvanix.manager.AlarmProtectDispatcher;
import com.calvanix.manager.LoginDeviceDispatcher;
import com.calvanix.bean.SecurityDeviceStatus;
import com.calvanix.callback.PresetListListener;
import com.calvanix.callback.SceneListener;
import com.calvanix.callback.StatusListener;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.db.DataBaseHelper;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.BucheProtectAdapter;
import com.sylato.calvanix.view.BucheProtectAdapter.ChangePro;

import java.util.ArrayList;
import java.util.List;

public class BucheProtectActivity extends BaseActivity implements OnClickListener {
	private ImageView left_iv_protect;
	private ImageView device_buche_add;
	private ListView device_buche_protect_list;
	private DataBaseHelper helper;
	private List<RoomInfo> allRoomdb = new ArrayList<>();
	private BucheProtectAdapter mAdapter;
	/**
	 * Device records found by device index; case 997 updates a record in place or appends a new
	 * one, and each reload empties the list.
	 */
	private List<SecurityDeviceStatus> allDevices = new ArrayList<>();
	private List<RoomInfo> allRoom = new ArrayList<>();
	DeviceDispatcher mDeviceCallBack = DeviceDispatcher.getInstance();
	CameraInRoomDispatcher mCameraInRoomInfoCallback_Manager = CameraInRoomDispatcher.getInstance();
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	RoomControlCallback mRoomCtlCallBack = RoomControlCallback.getInstance();
	AlarmSensorDefenceCallbackProxy mAlarmSensorStateCallback_Manager = AlarmSensorDefenceCallbackProxy.getInstance();
	Dialog mAlertDialog;
	/**
	 * Set only by the password reply. While it is true, later disarm taps skip the dialog.
	 */
	private boolean isCheckPwdSuccess = false;
	/**
	 * fillData waits for both flags: rooms loaded, and the device reply marked isLast.
	 */
	private boolean isGetRoomSuccess = false;
	private boolean isGetRoomDeviceSuccess = false;
	private boolean isGetCameraSuccess = false;
	/**
	 * -1 means no mode has been reported yet, and then exiting sets no result.
	 */
	private int proState = -1;
	/**
	 * Created on the main thread with the activity, so callback replies posted here touch the
	 * adapter on the UI thread.
	 */
	Handler mHandeler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 995:// 获取单个room数据成功
				RoomInfo info1 = (RoomInfo) msg.obj;
				if (info1 != null) {
					allRoom.add(info1);
				}
				fillData();
				break;
			case 996:
				fillData();
				break;
			// A reply for a known device index only updates that record's state and redraws the
			// list, returning before fillData. For example, with records for indexes 3 and 5 held,
			// a reply for 5 changes record 5 and nothing is added.
			case 997:
				SecurityDeviceStatus t = (SecurityDeviceStatus) msg.obj;
				for (SecurityDeviceStatus t2 : allDevices) {
					if (t2.getDeviceIndex() == t.getDeviceIndex()) {
						t2.setDeviceState((short) t.getDeviceState());
						mAdapter.notifyDataSetChanged();
						return;
					}
				}
				if (t != null)
					allDevices.add(t);
				fillData();
				break;
			case 998:
				fillData();
				break;
			// The toggle succeeded, so the state of the sensor last tapped is flipped locally
			// without waiting for a poll: an active sensor becomes -1 and an inactive one becomes
			// 1.
			case 999:
				if (tempAlarmSensorDefenceState.isActive()) {
					tempAlarmSensorDefenceState.setDeviceState((short) -1);
				} else {
					tempAlarmSensorDefenceState.setDeviceState((short) 1);
				}
				mAdapter.notifyDataSetChanged();
				ToastUtils.showShort(BucheProtectActivity.this, R.string.device_buche_protect_suc);
				break;
			case 1000:
				ToastUtils.showShort(BucheProtectActivity.this, R.string.device_buche_protect_fail);
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Controls the polling loop. After onDestroy clears it, the thread stops once its current
	 * sleep ends, which takes up to DelaySecCtl seconds.
	 */
	boolean isruning = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isruning = false;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_buche_protect);
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// True only when the device is already in landscape, because then no configuration
			// change may follow to build the views.
			hasSetUpAllView = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
			// With a gravity sensor, unless the screen is already in landscape, the large-screen
			// layout, the views and the polling thread are set up in onConfigurationChanged instead
			// of here.
			if (MainActivity.IS_HAVE_GRAVITY_SENSOR && !hasSetUpAllView) {// 视图在 onConfigurationChanged 中初始化
			} else {
				initView();
				isruning = true;
				// Polls sensor states but skips a round while a user toggle is recent. With
				// DelaySecCtl 3, a tap at time T blocks polling until more than 3000 ms have
				// passed, so a poll cannot overwrite the toggled state too soon.
				new Thread() {
					public void run() {
						while (isruning) {
							if (DataCenterManager.currentGatewayInfo != null && (System.currentTimeMillis() - lastCtlTime) > DelaySecCtl * 1000) {
								mChannelManagement.getAllAlarmSensorState(DataCenterManager.currentGatewayInfo.UID);
							}
							try {
								Thread.sleep(DelaySecCtl* 1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					};
				}.start();
			}
		} else {
			initView();
			isruning = true;
			new Thread() {
				public void run() {
					while (isruning) {
						if (DataCenterManager.currentGatewayInfo != null && (System.currentTimeMillis() - lastCtlTime) > DelaySecCtl * 1000) {
							mChannelManagement.getAllAlarmSensorState(DataCenterManager.currentGatewayInfo.UID);
						}
						try {
							Thread.sleep(DelaySecCtl* 1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};
			}.start();
			

		}

	}

	private void initView() {
		left_iv_protect = (ImageView) findViewById(R.id.left_iv_protect);
		device_buche_add = (ImageView) findViewById(R.id.device_buche_add);
		device_buche_protect_list = (ListView) findViewById(R.id.device_buche_protect_list);
		left_iv_protect.setOnClickListener(this);
		device_buche_add.setOnClickListener(this);
		mAdapter = new BucheProtectAdapter(this, device_buche_protect_list);
		mAdapter.setChangePro(mChangePro);
		device_buche_protect_list.setAdapter(mAdapter);
	}

	/**
	 * Runs after every room or device update but fills the adapter only when both loads are
	 * finished and neither list is empty. Until then the list keeps whatever it showed before.
	 */
	private void fillData() {
		if (isGetRoomSuccess && isGetRoomDeviceSuccess) {
			LogHelper.i("vvvv", allRoom.size() + "==allRoom.size()==" + allDevices.size());
			if (allRoom.size() > 0 && allDevices.size() > 0) {
				mAdapter.setData(allDevices, allRoom);
			}
		}
	}

	/**
	 * Runs on every reload, before the state request, so the first replies reach these listeners.
	 */
	private void setCallback() {
		mAlarmSensorStateCallback_Manager.setCallback(new SceneListener() {

			@Override
			public void onSceneToggled(boolean result) {
				if (result) {
					mHandeler.sendEmptyMessage(999);
				} else {
					mHandeler.sendEmptyMessage(1000);
				}
			}

			@Override
			public void onSceneChanged(SecurityDeviceStatus deviceStatus, boolean isLast) {
				// A true isLast marks the device list as complete. A false isLast carries one
				// device record, which is handled as message 997.
				if (isLast) {
					isGetRoomDeviceSuccess = true;
					mHandeler.sendEmptyMessage(998);
				} else {
					Message msg = new Message();
					msg.what = 997;
					msg.obj = deviceStatus;
					mHandeler.sendMessage(msg);

				}
			}
		});
		LoginDeviceDispatcher.getInstance().setCallback(new StatusListener() {

			@Override
			public void onStatusDetail(int code, String uid, boolean isAdmin, int result) {
			}

			@Override
			public void onStatus(final boolean bCheckPassword) {
				// The password reply may arrive off the UI thread, and it touches the dialog and
				// shows toasts.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (bCheckPassword) {
							isCheckPwdSuccess = true;
							if (mAlertDialog != null) {
								mAlertDialog.dismiss();
							}
							// A correct password sends the opposite of the tapped sensor's current
							// state.
							if (tempAlarmSensorDefenceState.isActive()) {// 当前设备已经开启，关闭
								ChannelManagement.getInstance().setAlarmSensorState(DataCenterManager.currentGatewayInfo.UID,
										tempAlarmSensorDefenceState.getDeviceIndex(), false);
							} else {
								ChannelManagement.getInstance().setAlarmSensorState(DataCenterManager.currentGatewayInfo.UID,
										tempAlarmSensorDefenceState.getDeviceIndex(), true);
							}
						} else {
							isCheckPwdSuccess = false;
							ToastUtils.showShort(BucheProtectActivity.this, R.string.login_pwd_error);
						}
					}
				});
			}
		});
		AlarmProtectDispatcher.getInstance().setCallback(new PresetListListener() {

			@Override
			public void onPresetList(String uid, int mode, boolean isPush) {
				// Only replies for the current gateway are kept. Modes other than 0, 1 or 2 leave
				// proState unchanged.
				if (uid.equals(DataCenterManager.currentGatewayInfo.UID)) {
					if (mode == 0) {
						proState = 0;
					} else if (mode == 1) {
						proState = 1;
					} else if (mode == 2){
						proState = 2;
						}
				}
				
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On large screens nothing loads until the views are built, by onConfigurationChanged or,
		// when the screen was already in landscape, by onCreate. Otherwise mAdapter could still be
		// null.
		if (CalvaNixApplication.isLargeScreen){
			if (hasSetUpAllView){
				
			}else{
				return;
			}
		}
		// Lets DataCenterManager post message 100 to this activity when room data arrives; onPause
		// clears it again.
		DataCenterManager.getInstance().roomhandler = datahandler;
		if (DataCenterManager.currentGatewayInfo != null) {

			List<RoomInfo> roomBeanList = DataCenterManager.getInstance().getAllRoom();
			if (roomBeanList != null) {
				allRoom.clear();
				for (int i = 0; i < roomBeanList.size(); i++) {
					RoomInfo bean = roomBeanList.get(i);
					// Clears any selection mark left on the shared room objects.
					bean.isCheck = false;
					allRoom.add(bean);
				}
				isGetRoomSuccess = true;
			}
			// Emptied so the new state request rebuilds the device list from fresh records.
			if (allDevices.size() > 0){
				allDevices.clear();
				}
			

			setCallback();
			mChannelManagement.getAllAlarmSensorState(DataCenterManager.currentGatewayInfo.UID);
		}
	
	}

	/**
	 * Handles only message 100: it reloads the rooms from DataCenterManager and retries fillData.
	 */
	Handler datahandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:// 房间信息已获取，刷新房间显示
				List<RoomInfo> roomBeanList = DataCenterManager.getInstance().getAllRoombyHander();
				if (roomBeanList != null) {
					allRoom.clear();
					for (int i = 0; i < roomBeanList.size(); i++) {
						RoomInfo bean = roomBeanList.get(i);
						bean.isCheck = false;
						allRoom.add(bean);
					}
					LogHelper.tipOutPut(getClass().getSimpleName(), "fill allRoom  size =" + allRoom.size());
					isGetRoomSuccess = true;
					fillData();

				}
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		DataCenterManager.getInstance().roomhandler = null;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv_protect:
			if (proState != -1){
				Intent data = new Intent();
				data.putExtra("proState",proState);
				setResult(123, data);
				}
			finish();
			break;
		case R.id.device_buche_add:
			ToastUtils.showShort(BucheProtectActivity.this, R.string.tx_add_device);
			break;
		default:
			break;
		}
	}

	/**
	 * Time in milliseconds of the last user toggle. At 0, polling starts at once.
	 */
	private long lastCtlTime = 0;
	/**
	 * Seconds between polls, and also the quiet period after a toggle.
	 */
	private int DelaySecCtl = 3;
	private SecurityDeviceStatus tempAlarmSensorDefenceState;
	/**
	 * Arming is sent straight to the gateway. Disarming an active sensor first needs the password,
	 * unless it was already checked in this activity.
	 */
	private BucheProtectAdapter.ChangePro mChangePro = new ChangePro() {

		@Override
		public void changeOnePro(int index, SecurityDeviceStatus beanPro) {
			lastCtlTime = System.currentTimeMillis();
			tempAlarmSensorDefenceState = beanPro;
			if (!beanPro.isActive()) {// 如果设备需要开启， 直接开启
				ChannelManagement.getInstance().setAlarmSensorState(DataCenterManager.currentGatewayInfo.UID,
						beanPro.getDeviceIndex(), true);
			} else if (!isCheckPwdSuccess) {
				showChangeProDialog();
			} else {
				if (beanPro.isActive()) {
					ChannelManagement.getInstance().setAlarmSensorState(DataCenterManager.currentGatewayInfo.UID,
							beanPro.getDeviceIndex(), false);
				}
			}

		}
	};

	/**
	 * Asks for the security password before a disarm. OK checks that the input is not empty and
	 * that the gateway exists, is not offline and is online, then sends the password for checking.
	 * The dialog stays open until a correct reply dismisses it.
	 */
	private void showChangeProDialog() {
		mAlertDialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
		LayoutInflater inflater = mAlertDialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_system_security, null);
		mAlertDialog.setContentView(view);
		TextView securityTv = (TextView) view.findViewById(R.id.sys_sec_title_tv);
		final EditText securityEt = (EditText) view.findViewById(R.id.sys_security_et);
		TextView cancel = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView ok = (TextView) view.findViewById(R.id.name_change_ok);

		// The title is marked with the removal string, so the prompt reads as a disarm.
		securityTv.setText(securityTv.getText() + "(" + this.getString(R.string.removal) + ")");
		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String password = securityEt.getText().toString().trim();
				if (password.length() == 0 || StringUtils.isEmpty(password)) {
					getHelper().showMessage(R.string.input_sys_security);
					return;
				} else {
					if (DataCenterManager.currentGatewayInfo != null && !DataCenterManager.currentGatewayInfo.offline) {

						if (!DataCenterManager.currentGatewayInfo.online) {
							getHelper().showMessage(R.string.login_failed);
							return;
						}
						ChannelManagement.getInstance().checkSecurityPassword(DataCenterManager.currentGatewayInfo.UID, password);
					} else {
						getHelper().showMessageLong(R.string.please_loginoradd_netgate);
						return;
					}
				}
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});

		mAlertDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (proState != -1){
				Intent data = new Intent();
				data.putExtra("proState",proState);
				setResult(123, data);
				}
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	private boolean hasSetUpAllView;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (CalvaNixApplication.isLargeScreen) {
			if (hasSetUpAllView){
				
			}else{
				hasSetUpAllView = true;
				setContentView(R.layout.device_buche_protect);
					initView();
					isruning = true;
					new Thread() {
						public void run() {
							while (isruning) {
								if (DataCenterManager.currentGatewayInfo != null && (System.currentTimeMillis() - lastCtlTime) > DelaySecCtl * 1000) {
									mChannelManagement.getAllAlarmSensorState(DataCenterManager.currentGatewayInfo.UID);
								}
								try {
									Thread.sleep(DelaySecCtl* 1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						};
					}.start();
					
					DataCenterManager.getInstance().roomhandler = datahandler;
					if (DataCenterManager.currentGatewayInfo != null) {

						List<RoomInfo> roomBeanList = DataCenterManager.getInstance().getAllRoom();
						if (roomBeanList != null) {
							allRoom.clear();
							for (int i = 0; i < roomBeanList.size(); i++) {
								RoomInfo bean = roomBeanList.get(i);
								bean.isCheck = false;
								allRoom.add(bean);
							}
							isGetRoomSuccess = true;
						}
						if (allDevices.size() > 0){
							allDevices.clear();
							}
						

						setCallback();
						mChannelManagement.getAllAlarmSensorState(DataCenterManager.currentGatewayInfo.UID);
					}

			}
		} else {
		}
	}
}
