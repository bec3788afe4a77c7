/*
 * Shows the alarm log of the current gateway's camera and lets an admin clear it. onCreate reads
 * the intent extras, builds the list, asks ChannelManagement for the alarm info at saveindex and
 * registers an ItemStateListener with AlarmLogCallbackProxy. That listener only posts messages to
 * mHandler, so mMsgAlarmInfoList and the adapter are changed on the thread that created the
 * activity. Message 3 appends one entry and sorts the list, message 4 hands the list to the
 * adapter and to DataCenterManager, and the clear button empties the same list. mHandler drops
 * every message while the gateway is missing, offline or not online.
 */
package com.sylato.calvanix.EyedotApp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.AlarmLogInfo;
import com.calvanix.bean.Env_Info;
import com.calvanix.callback.EnvInfoListener;
import com.calvanix.callback.ItemStateListener;
import com.calvanix.manager.EnvPushManager;
import com.calvanix.manager.AlarmLogCallbackProxy;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.MsgAlarmInfo;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.MsgAlarmAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlarmMessageActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout message_empty_ll;
	private TextView message_empty_tv;
	private ListView alarm_listv;
	private boolean hasSetUpAllView;

	private MsgAlarmAdapter mMsgAlarmAdapter;// 警告信息列表适配器
	private boolean isGetAlarmListSuccess = false;

	/**
	 * Shared by the handler and the clear button. Message 4 and a clear both pass this same list
	 * object to the adapter and to DataCenterManager.
	 */
	private List<MsgAlarmInfo> mMsgAlarmInfoList = new ArrayList<MsgAlarmInfo>();

	private boolean isruning = true;
	private boolean isPause = false;
	private int DelaySecCtl = 5;
	int showMessage = 0;
	private ImageView left_iv;

	private TextView right2_tv;
	int saveindex;
	private String uid, nickName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_message);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// A missing extra leaves showMessage and saveindex at 0. nickName is read from
			// "deviceName" and then overwritten by the "nickName" extra, and together with uid it
			// drives the text replacement in message 3.
			showMessage = bundle.getInt("showMessage");
			saveindex = bundle.getInt("saveindex");
			nickName = bundle.getString("deviceName");
			uid = getIntent().getStringExtra("uid");
			nickName = getIntent().getStringExtra("nickName");
		}
		initView();
		isPause = false;
		isruning = true;
		// Requests the alarm list before the callback below is registered. Entries that arrive in
		// between reach whatever callback the proxy held before.
		ChannelManagement.getInstance().getCameraAlarmInfo(
				DataCenterManager.currentGatewayInfo.UID, saveindex);
		mMsgAlarmInfoList.clear();

		// 获取警告信息
		AlarmLogCallbackProxy.getInstance().setCallback(
				new ItemStateListener() {

					@Override
					public void onStateChanged(boolean result) {
						// Posts message 7, which this handler's switch has no case for.
						mHandler.sendEmptyMessage(7);
					}

					@Override
					public void onItemChanged(AlarmLogInfo info, boolean isLast) {
						// isLast marks the end of the list. Message 4 then publishes the collected
						// entries to the adapter and the data center. Any other call carries a
						// single entry, posted as message 3.
						if (isLast) {
							isGetAlarmListSuccess = true;
							mHandler.sendEmptyMessage(4);
						} else {
							Message msg = new Message();
							msg.what = 3;
							msg.obj = info;
							mHandler.sendMessage(msg);
						}
					}
				});
	}

	private void initView() {
		// 当前页面的标题
		left_iv = (ImageView) findViewById(R.id.back);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		((TextView) findViewById(R.id.title))
				.setText(getString(R.string.newer_alarm_information));
		right2_tv = (TextView) findViewById(R.id.right2_tv);
		right2_tv.setText(getString(R.string.setting_empty));
		findViewById(R.id.right2_ll).setOnClickListener(this);
		message_empty_ll = (LinearLayout) findViewById(R.id.message_empty_ll);
		message_empty_tv = (TextView) findViewById(R.id.message_empty_tv);
		alarm_listv = (ListView) findViewById(R.id.alarm_listv);// 警告信息列表list

		mMsgAlarmAdapter = new MsgAlarmAdapter(this);
		mMsgAlarmAdapter.setTextColor(getMyColor(R.color.white));
		alarm_listv.setAdapter(mMsgAlarmAdapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_ll:// 返回键，退出activity
			finish();
			break;
		case R.id.right2_ll:
			// The checks run in a fixed order: admin right first, then gateway presence and
			// offline, then online. Any failure shows a message and clears nothing.
			if (!DataCenterManager.currentGatewayInfo.isAdmin) {
				ToastUtils.showShort(AlarmMessageActivity.this,
						R.string.no_manager_tip);
				return;
			}
			if (DataCenterManager.currentGatewayInfo == null
					|| DataCenterManager.currentGatewayInfo.offline) {
				getHelper().showMessageLong(R.string.please_loginoradd_netgate);
				return;
			}
			if (!DataCenterManager.currentGatewayInfo.online) {
				getHelper().showMessage(R.string.login_failed);
				return;
			}
			// The gateway is told to clear its log, and the local list is emptied at once without
			// waiting for a reply. The empty list is then published to the adapter and
			// DataCenterManager, so other screens see it too.
			ChannelManagement.getInstance().clearAllDeviceAlarmInfo(
					DataCenterManager.currentGatewayInfo.UID);
			mMsgAlarmInfoList.clear();
			mMsgAlarmAdapter.setData(mMsgAlarmInfoList);
			mMsgAlarmAdapter.notifyDataSetChanged();
			DataCenterManager.getInstance().setmMsgAlarmInfoList(
					mMsgAlarmInfoList);
			break;
		}
	}

	/** 改变无数据图表显示 */
	private void changeTipsShow() {
		// An empty adapter shows the placeholder text and hides the list. Any entry shows the list
		// and hides the placeholder.
		if (alarm_listv.getAdapter().getCount() <= 0) {
			message_empty_ll.setVisibility(View.GONE);
			message_empty_ll.setVisibility(View.VISIBLE);
			message_empty_tv.setText(getString(R.string.alarm_msg_empty));
			alarm_listv.setVisibility(View.GONE);
		} else {
			message_empty_ll.setVisibility(View.GONE);
			alarm_listv.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@SuppressLint("ResourceAsColor")
		@Override
		public void handleMessage(Message msg) {
			// Every message passes this gate first, so while the gateway is missing or offline,
			// each incoming alarm entry shows the toast again and is dropped.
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
			case 3:
				AlarmLogInfo alarmObj = (AlarmLogInfo) msg.obj;
				if (alarmObj != null) {
					MsgAlarmInfo tempAlarmInfo = new MsgAlarmInfo();
					tempAlarmInfo.setDwAlarmTime(alarmObj.getAlarmTime());
					tempAlarmInfo.setDate(alarmObj.getDateTime());
					// Sensor types 31 and 30 show the description alone. Every other type appends
					// the text for its sensor state. Type 23 first sets the area name from
					// nickName's bytes, so getDescription is read after that change.
					if (alarmObj.getSensorType() == 31)
						tempAlarmInfo.setMessage(alarmObj.getDescription());
					else if (alarmObj.getSensorType() == 30)
						tempAlarmInfo.setMessage(alarmObj.getDescription());
					else {
						if (alarmObj.getSensorType() == 23) {
							alarmObj.setAreaName(nickName.getBytes());
							tempAlarmInfo.setMessage(alarmObj.getDescription()
									+ tempAlarmInfo.alarmEventText(alarmObj
											.getSensorState()));
						} else
							tempAlarmInfo
									.setMessage(alarmObj.getDescription()
											+ tempAlarmInfo
													.alarmEventText(alarmObj
															.getSensorState()));
					}
					// When both extras are present, the message becomes the raw description with
					// uid replaced by nickName. This overwrites the text built above, event text
					// included.
					if (nickName != null && uid != null) {
						tempAlarmInfo.setMessage(alarmObj.getDescription()
								.replace(uid, nickName));
					}
					mMsgAlarmInfoList.add(tempAlarmInfo);

					// Collections.sort needs MsgAlarmInfo to be Comparable, and the list is
					// re-sorted after every single insert.
					Collections.sort(mMsgAlarmInfoList);
					mMsgAlarmAdapter.notifyDataSetChanged();
				}
				break;
			case 4:
				// Only message 4 hands the list to the adapter and refreshes the empty-state view,
				// so the placeholder reflects the list once the last entry has arrived.
				mMsgAlarmAdapter.setData(mMsgAlarmInfoList);
				DataCenterManager.getInstance().setmMsgAlarmInfoList(
						mMsgAlarmInfoList);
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
		// The push callback posts message 1 and then message 2 after 200 ms; this handler has no
		// case for either. On large screens it is registered only once hasSetUpAllView is true.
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
		// This class only writes isPause; no code shown here reads it.
		isPause = true;

		super.onPause();
	}
}
