/*
 * Shows the environment sensor readings of the current gateway and keeps them refreshed. Readings
 * arrive through two callbacks, EnvDispatcher for query results (message 1 per entry, message 2 at
 * the end) and EnvPushManager for pushes (message 1, then message 2 after 200 ms). Both feed
 * mHandler, which merges entries by sensor index into environmentInfoList, stores the list in
 * DataCenterManager and hands it to the adapter on message 2. A background thread asks for all
 * states every five seconds while the screen is not paused, until onDestroy clears isruning. On
 * large screens, setup waits for landscape in onConfigurationChanged, and hasSetUpAllView makes it
 * run once.
 */
package com.sylato.calvanix.EyedotApp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.Env_Info;
import com.calvanix.callback.EnvInfoListener;
import com.calvanix.callback.EnvStateListener;
import com.calvanix.manager.EnvDispatcher;
import com.calvanix.manager.EnvPushManager;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.view.MsgEnvAdapter;

import java.util.ArrayList;
import java.util.List;

public class EnvInfoCenterActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private ListView environmental_listv;
	private MsgEnvAdapter mMsgEnvAdapter;
	private LinearLayout message_empty_ll;
	private TextView message_empty_tv;

	private boolean isGetEnvListSuccess = false;
	private boolean isAlarmInfomationPage = false;

	private List<Env_Info> environmentInfoList = new ArrayList<Env_Info>();

	private boolean isruning = true;
	private boolean isPause = false;
	private int DelaySecCtl = 5; // 获取网关所有设备信息时间间隔，每5秒
	int showMessage = 0;
	/** 屏幕宽度 */
	private int screenWidth;
	/** 屏幕高度 */
	private int screenHeight;
	/** 与屏幕的比例 */
	private double num;

	/**
	 * Set only in onConfigurationChanged. It limits large-screen setup to one run and keeps
	 * onResume from registering the push callback before that setup.
	 */
	private boolean hasSetUpAllView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		setContentView(R.layout.activity_envinfo_center);

		// On large screens the layout is built in onConfigurationChanged, either when the forced
		// landscape change reaches it or right here if already in landscape. Other screens build it here.
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				onConfigurationChanged(getResources().getConfiguration());
			}
		} else {
			Display display = getWindowManager().getDefaultDisplay();
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();

			// In this branch isLargeScreen is false, so num is screenWidth / 720; a
			// 1080-pixel-wide display gives 1.5.
			if (CalvaNixApplication.isLargeScreen)
				num = screenHeight / 720.d;
			else
				num = screenWidth / 720.d;
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				showMessage = bundle.getInt("showMessage");
			}
			initView();
			isPause = false;
			isruning = true;
			// The thread is stopped only by onDestroy clearing isruning, and it checks that flag
			// only after each sleep of up to 5 seconds. It skips the request while no gateway
			// is set.
			new Thread() {
				public void run() {
					while (isruning) {
						try {
							// DelaySecCtl is in seconds, so each loop waits 5 × 1000 = 5000 ms
							// before asking.
							Thread.sleep(DelaySecCtl * 1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Polling is skipped while isPause is set, which happens between onPause
						// and the next onResume. The thread keeps running during that time.
						if (!isPause && DataCenterManager.currentGatewayInfo != null) {
							// 获取环境信息
							ChannelManagement.getInstance().getAllEnvDevState(
									DataCenterManager.currentGatewayInfo.UID);
						}
					}

				}
			}.start();
		}
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.eyedothead_gateway_name_tv);
		// Both title and message_count_tv are looked up by the same id, so setViewState receives
		// the title view.
		title.setText(DataCenterManager.getInstance().getGatewayName());
		// 未读消息小红点显示
		TextView message_count_tv = (TextView) findViewById(R.id.eyedothead_gateway_name_tv);
		ImageView home_message_red_dot_img = (ImageView) findViewById(R.id.message_noread_reddot_img);
		setViewState(message_count_tv, home_message_red_dot_img);

		// The settings, info and gateway header buttons all open MainEyedotAppActivity with no
		// animation. They pass START_ACTIVITY values 1, 2 and 4, and this activity stays on the
		// back stack.
		findViewById(R.id.eyedothead_setting_img).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(EnvInfoCenterActivity.this,
								MainEyedotAppActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						intent.putExtra("START_ACTIVITY", 1);
						startActivity(intent);
						EnvInfoCenterActivity.this.overridePendingTransition(
								0, 0);
					}
				});

		findViewById(R.id.eyedothead_info_img).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							Intent intent = new Intent(EnvInfoCenterActivity.this,MainEyedotAppActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							intent.putExtra("START_ACTIVITY", 2);
							startActivity(intent);
							EnvInfoCenterActivity.this.overridePendingTransition(0, 0);
					}
				});
		findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(EnvInfoCenterActivity.this,MainEyedotAppActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						intent.putExtra("START_ACTIVITY", 4);
						startActivity(intent);
						EnvInfoCenterActivity.this.overridePendingTransition(
								0, 0);
					}
				});

		findViewById(R.id.newer_back_tv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						EnvInfoCenterActivity.this.finish();
					}
				});
		findViewById(R.id.newer_next_step_tv).setVisibility(View.GONE);
		message_empty_ll = (LinearLayout) findViewById(R.id.message_empty_ll);
		message_empty_tv = (TextView) findViewById(R.id.message_empty_tv);
		environmental_listv = (ListView) findViewById(R.id.environmental_listv);

		mMsgEnvAdapter = new MsgEnvAdapter(this);
		environmental_listv.setAdapter(mMsgEnvAdapter);

		// The local list starts empty, but the adapter first shows the list cached in
		// DataCenterManager, so earlier readings are visible until the new query's last entry
		// triggers message 2.
		environmentInfoList.clear();
		List<Env_Info> envlist = DataCenterManager.getInstance()
				.getEnvironmentInfoList();

		// With no cached list, no query is sent here, and the first request comes from the polling
		// thread.
		if (envlist != null) {
			mMsgEnvAdapter.setData(envlist);
			changeTipsShow();

			// These returns also skip the EnvDispatcher registration below, so this screen's query
			// callback is not installed while the gateway is missing, offline or not online.
			if (DataCenterManager.currentGatewayInfo == null
					|| DataCenterManager.currentGatewayInfo.offline) {
				getHelper().showMessageLong(R.string.please_loginoradd_netgate);
				return;
			}
			if (!DataCenterManager.currentGatewayInfo.online) {
				getHelper().showMessage(R.string.login_failed);
				return;
			}
			// 获取环境信息
			ChannelManagement.getInstance().getAllEnvDevState(
					DataCenterManager.currentGatewayInfo.UID);

		}

		// Each reading is posted as message 1. The final call posts message 2, which pushes the
		// merged list to the adapter.
		EnvDispatcher.getInstance().setCallback(new EnvStateListener() {

			public void onEnvState(Env_Info info, boolean isLast) {
				if (isLast) {
					isGetEnvListSuccess = true;
					mHandler.sendEmptyMessage(2); // 查询完毕发送2
				} else {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = info;
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing isruning stops the polling thread only after its current sleep ends, so one
		// more request can go out after destroy.
		isPause = false;
		isruning = false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_ll:// 返回键，退出activity
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the checked environment radio button does anything. It clears the local list,
		// queries again and re-registers the dispatcher callback. changeTipsShow runs before the
		// clear, so it reflects the adapter's current data, not the emptied list.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.radiobutton_environmental_information:// 环境信息
				isAlarmInfomationPage = false;
				changeTipsShow();
				environmentInfoList.clear();

				if (DataCenterManager.currentGatewayInfo == null
						|| DataCenterManager.currentGatewayInfo.offline) {
					getHelper().showMessageLong(
							R.string.please_loginoradd_netgate);
					return;
				}
				if (!DataCenterManager.currentGatewayInfo.online) {
					getHelper().showMessage(R.string.login_failed);
					return;
				}
				// 获取环境信息
				ChannelManagement.getInstance().getAllEnvDevState(
						DataCenterManager.currentGatewayInfo.UID);

				EnvDispatcher.getInstance().setCallback(
						new EnvStateListener() {

							public void onEnvState(Env_Info info, boolean isLast) {
								if (isLast) {
									isGetEnvListSuccess = true;
									mHandler.sendEmptyMessage(2); // 查询完毕发送2
								} else {
									Message msg = new Message();
									msg.what = 1;
									msg.obj = info;
									mHandler.sendMessage(msg);
								}
							}
						});
				break;
			}
		}
	}

	/** 改变无数据图表显示 */
	private void changeTipsShow() {
		if (environmental_listv.getAdapter().getCount() <= 0) {
			message_empty_ll.setVisibility(View.GONE);
			message_empty_ll.setVisibility(View.VISIBLE);
			message_empty_tv.setText(getString(R.string.env_msg_empty));
			environmental_listv.setVisibility(View.GONE);
		} else {
			message_empty_ll.setVisibility(View.GONE);
			environmental_listv.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@SuppressLint("ResourceAsColor")
		@Override
		public void handleMessage(Message msg) {
			if (DataCenterManager.currentGatewayInfo == null
					|| DataCenterManager.currentGatewayInfo.offline) {
				getHelper().showMessageLong(R.string.please_loginoradd_netgate);
				return;
			}
			if (!DataCenterManager.currentGatewayInfo.online) {
				getHelper().showMessage(R.string.login_failed);
				return;
			}
			switch (msg.what) {
			// Merges by sensor index. An entry already in the list takes the five new readings in
			// place, and an unknown index is appended. For example, two readings for index 3 leave
			// one entry holding the later values. The list is written to DataCenterManager even
			// when envObj is null.
			case 1:
				Env_Info envObj = (Env_Info) msg.obj;
				if (envObj != null) {
					boolean flaginlist = false;
					for (Env_Info para : environmentInfoList) {
						if (para.getbSensorIndex() == envObj.getbSensorIndex()) {
							// 已在队列
							para.bGasState = envObj.bGasState;
							para.fTemperature = envObj.fTemperature;
							para.fHumidity = envObj.fHumidity;
							para.fIllumination = envObj.fIllumination;
							para.wGasPpmVal = envObj.wGasPpmVal;
							flaginlist = true;
							break;
						}
					}
					if (flaginlist == false) {
						environmentInfoList.add(envObj);
					}
				}
				DataCenterManager.getInstance().setEnvironmentInfoList(
						environmentInfoList);
				break;
			// Asks the gateway for all device alarm info again and shows the delete-success toast.
			case 7:
				ChannelManagement.getInstance().getAllDeviceAlarmInfo(
						DataCenterManager.currentGatewayInfo.UID);
				getHelper().showMessage(R.string.del_success);
				break;
			case 2:
				// Only this message updates the adapter, so merged readings from message 1 appear
				// on screen only after message 2 arrives.
				mMsgEnvAdapter.setData(environmentInfoList);
				changeTipsShow();
				break;
			default:
				break;
			}
		}
	};

	EnvPushManager env_push = EnvPushManager.getInstance();

	@Override
	protected void onResume() {
		// On large screens before setup, nothing is registered here; onConfigurationChanged
		// registers the push callback instead. Each resume replaces the previous push callback.
		if (CalvaNixApplication.isLargeScreen && hasSetUpAllView) {
			isPause = false;
			env_push.setCallback(new EnvInfoListener() {

				@Override
				public void onEnvInfo(Env_Info obj) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = obj;
					mHandler.sendMessage(msg);
					mHandler.sendEmptyMessageDelayed(2, 200);
				}
			});

		} else if (!CalvaNixApplication.isLargeScreen) {
			isPause = false;
			env_push.setCallback(new EnvInfoListener() {

				@Override
				public void onEnvInfo(Env_Info obj) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = obj;
					mHandler.sendMessage(msg);
					mHandler.sendEmptyMessageDelayed(2, 200);
				}
			});

		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		isPause = true;

		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Runs once, and only on large screens. It swaps in the activity_message_center layout,
		// and initView binds views from that layout.
		if (CalvaNixApplication.isLargeScreen && !hasSetUpAllView) {
			hasSetUpAllView = true;
			setContentView(R.layout.activity_message_center);
			Display display = getWindowManager().getDefaultDisplay();
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();

			// Here isLargeScreen is true, so num is screenHeight / 720; a 1200-pixel-high display
			// gives about 1.67.
			if (CalvaNixApplication.isLargeScreen)
				num = screenHeight / 720.d;
			else
				num = screenWidth / 720.d;
			initView();
			isPause = false;
			isruning = true;
			// Same polling loop as the non-large-screen path, with the same isruning and isPause
			// flags and the same 5-second delay.
			new Thread() {
				public void run() {
					while (isruning) {
						try {
							Thread.sleep(DelaySecCtl * 1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (!isPause && DataCenterManager.currentGatewayInfo != null) {
							// 获取环境信息
							ChannelManagement.getInstance().getAllEnvDevState(
									DataCenterManager.currentGatewayInfo.UID);
						}
					}
				}
			}.start();

			isPause = false;
			// Registered here because onResume skipped registration while hasSetUpAllView was
			// still false.
			env_push.setCallback(new EnvInfoListener() {

				public void onEnvInfo(Env_Info obj) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = obj;
					mHandler.sendMessage(msg);
					mHandler.sendEmptyMessageDelayed(2, 200);
				}
			});
		}
	}
}
