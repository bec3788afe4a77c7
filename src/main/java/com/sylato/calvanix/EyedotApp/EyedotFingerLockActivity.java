/*
 * Shows the fingerprint-lock devices found under the intent's "deviceKey" and attaches each
 * device's lock log entries to it. onCreate copies the devices into mRoomDeviceInfoList and hands
 * that list to the adapter. Each onResume registers a FingerprintDispatcher callback and asks
 * ChannelManagement for the log of the current gateway's UID. The callback buffers entries until
 * it is told the log is over, then posts a message whose handler sorts the buffer onto the devices
 * and refreshes the list. alarmEventText turns one log entry into display text from its main and
 * sub event codes.
 */
package com.sylato.calvanix.EyedotApp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravinix.DataCenterManager;
import com.calvanix.callback.FingerprintListener;
import com.calvanix.manager.FingerprintDispatcher;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.EyedotApp.Settings.EyedotSettingsActivity;
import com.sylato.calvanix.EyedotApp.adapter.EyedotFingerLockAdapter;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.FingerprintLockPushEvent;
import com.sylato.calvanix.bean.RoomDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class EyedotFingerLockActivity extends BaseActivity implements View.OnClickListener {

	private TextView newer_next_step_tv;
	private TextView newer_back_tv;

	private LinearLayout eyedothead_gateway_ll;
	private ImageView eyedothead_setting_img;
	private ImageView eyedothead_info_img;
	private ListView finger_lock_control_listview;

	/**
	 * Devices handed to the adapter in initView; distinguishFingerLockLogInfo fills each one's
	 * event list before notifying the adapter.
	 */
	private List<RoomDeviceInfo> mRoomDeviceInfoList = new ArrayList<RoomDeviceInfo>();
	private EyedotFingerLockAdapter mEyedotFingerLockAdapter;
	private LinearLayout newer_gateway_ll;
	private ImageView newer_setting_img;
	private ImageView newer_info_img;
	/**
	 * Log entries received since the last complete log; the callback fills it and
	 * distinguishFingerLockLogInfo empties it once they are sorted onto devices.
	 */
	private List<FingerprintLockPushEvent> mFingerLockLogcatList = new ArrayList<FingerprintLockPushEvent>();

	/**
	 * Key read from the launching intent, used by getData to look up this screen's devices.
	 */
	private String mDeviceKey;

	/**
	 * Message code the callback sends to mHandler when the log is complete; being a constant, it
	 * can serve as the switch case label.
	 */
	public final int GET_FINGER_LOCAK_LOGCAT_SUCCESS=0x45c;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.eyedot_finger_lock);

		mDeviceKey = getIntent().getStringExtra("deviceKey");

		// initView hands mRoomDeviceInfoList to the adapter, so the devices are loaded first.
		getData();

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The callback is registered before the log request goes out, so the entries sent in reply
		// are handled here.
		setCallback();

		ChannelManagement.getInstance().getFingerLockLogcat(DataCenterManager.currentGatewayInfo.UID);
	}

	public void setCallback() {
		FingerprintDispatcher.getInstance().setCallback(new FingerprintListener() {

			@Override
			public void onFingerprintResult(FingerprintLockPushEvent fingerLogcat, int userNameLength, int index,
											boolean fingerLogcatOver) {
				// Entries arrive one per call; the call that flags the end adds nothing and only
				// posts the message, so the sorting runs on mHandler's thread.
				if (fingerLogcatOver) {
					mHandler.sendEmptyMessage(GET_FINGER_LOCAK_LOGCAT_SUCCESS);
				} else {
					mFingerLockLogcatList.add(fingerLogcat);
				}
			}

			@Override
			public void onFingerprintEvent(FingerprintLockPushEvent mFingerprintPushEvent) {

			}

			@Override
			public void onFingerprintEnabled(boolean success) {

			}
		});
	}

	/**
	 * Built by a field initializer, so it uses the looper of the thread that creates the activity
	 * and handles its messages on the main thread.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				case GET_FINGER_LOCAK_LOGCAT_SUCCESS:

					distinguishFingerLockLogInfo();

					break;
			}
		}

	};

	/**
	 * Rebuilds each device's event list from scratch, keeping the buffered entries whose sensor
	 * index equals the device's deviceIndex. Example: devices indexed 1 and 2 with entries from
	 * sensors 1, 1 and 3 give the first device two entries and the second none, and the sensor 3
	 * entry is dropped when the buffer is cleared.
	 */
	public void distinguishFingerLockLogInfo() {
		for (RoomDeviceInfo fingerLogInfo : mRoomDeviceInfoList) {
			fingerLogInfo.mFingerprintLockPushEventList.clear();
			for (FingerprintLockPushEvent fingerlogcat : mFingerLockLogcatList) {
				if (fingerLogInfo.deviceIndex == fingerlogcat.getCsensorIndex()) {
					fingerLogInfo.mFingerprintLockPushEventList.add(fingerlogcat);
				}
			}
		}

		// Clearing here makes the next request start with an empty buffer, so no entry is counted
		// twice.
		mFingerLockLogcatList.clear();

		mEyedotFingerLockAdapter.notifyDataSetChanged();
	}

	/**
	 * Copies the looked-up devices one by one into the field list rather than keeping the returned
	 * list itself.
	 */
	public void getData() {
		List<RoomDeviceInfo> mDeviceInfoList = DataCenterManager.getInstance()
				.getmMapKeySetList(mDeviceKey);
		for (RoomDeviceInfo deviceInfo : mDeviceInfoList) {
			mRoomDeviceInfoList.add(deviceInfo);
		}
	}

	public void initView() {
		finger_lock_control_listview = (ListView) findViewById(R.id.finger_lock_control_listview);

		newer_next_step_tv = (TextView) findViewById(R.id.newer_next_step_tv);
		newer_back_tv = (TextView) findViewById(R.id.newer_back_tv);
		// The next-step label is hidden, leaving back as the only footer action.
		newer_next_step_tv.setVisibility(View.GONE);
		newer_back_tv.setOnClickListener(this);

		newer_setting_img = (ImageView) findViewById(R.id.eyedothead_setting_img);
		newer_gateway_ll = (LinearLayout) findViewById(R.id.eyedothead_gateway_ll);
		newer_info_img = (ImageView) findViewById(R.id.eyedothead_info_img);

		newer_gateway_ll.setOnClickListener(this);

		ImageView message_noread_reddot_img = (ImageView) findViewById(R.id.message_noread_reddot_img);
		setViewState((TextView) findViewById(R.id.eyedothead_gateway_name_tv), message_noread_reddot_img);

		((TextView) findViewById(R.id.eyedothead_gateway_name_tv))
				.setText(DataCenterManager.getInstance().getGatewayName());

		eyedothead_gateway_ll = (LinearLayout) findViewById(R.id.eyedothead_gateway_ll);
		eyedothead_gateway_ll.setOnClickListener(this);
		eyedothead_setting_img = (ImageView) findViewById(R.id.eyedothead_setting_img);
		eyedothead_setting_img.setOnClickListener(this);
		eyedothead_info_img = (ImageView) findViewById(R.id.eyedothead_info_img);
		eyedothead_info_img.setOnClickListener(this);

		mEyedotFingerLockAdapter = new EyedotFingerLockAdapter(EyedotFingerLockActivity.this);

		finger_lock_control_listview.setAdapter(mEyedotFingerLockAdapter);

		// Gives the adapter the loaded devices; log entries are attached to them later, when the
		// log completes.
		mEyedotFingerLockAdapter.setData(mRoomDeviceInfoList);
	}

	public void showSettingDialog() {
		// The flag together with the zero transition resources opens the settings screen with no
		// animation.
		Intent intent = new Intent(EyedotFingerLockActivity.this, EyedotSettingsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	public void showMessageDialog() {
		Intent intent = new Intent(EyedotFingerLockActivity.this, EyedotMessageCenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.eyedothead_setting_img:
				showSettingDialog();
				break;
			case R.id.eyedothead_gateway_ll:
				finish();
				break;
			case R.id.eyedothead_info_img:
				showMessageDialog();
				break;
			case R.id.newer_back_tv:
				// Result code 1 tells the caller the user left through the back label; closing
				// through the gateway header sets no result.
				setResult(1);
				finish();
				break;
		}
	}

	/**
	 * Builds display text for one entry: main event 1 fills the name and user ID into the opened
	 * string, 3 puts them before the request-to-open string, 2 and 4 pick one string per sub event
	 * code, and any other main or sub code yields an empty string.
	 */
	public String alarmEventText(FingerprintLockPushEvent pushMsg) {
		String alarmText = "";
		switch (pushMsg.getCmainEvent()) {
			case 1:
				String pszDes = new String();
				// alarmText is still empty here, so the format pattern is just the resource text,
				// with the "name: id  " part as its argument.
				alarmText += String.format(alarmText + getText(R.string.fingerlockhasopen),
						pushMsg.getcLockUserName() + ": " + pushMsg.getWuserID() + "  ");
				break;

			case 3:
				alarmText += pushMsg.getcLockUserName() + ": " + pushMsg.getWuserID() + "  " + getText(R.string.fingerlock_req_open);
				break;

			case 2:
				switch (pushMsg.getCsubEvent()) {
					case 0:
						alarmText += getText(R.string.eLOCK_DESTORY);
						break;
					case 1:
						alarmText += getText(R.string.eFORCE_UNLOCK);
						break;
					case 2:
						alarmText += getText(R.string.eFINGERPRINTF_FREEZE);
						break;
					case 3:
						alarmText += getText(R.string.ePASSWD_FREEZE);
						break;
					case 4:
						alarmText += getText(R.string.eCARD_FREEZE);
						break;
					case 5:
						alarmText += getText(R.string.eKEY_FREEZE);
						break;
					case 6:
						alarmText += getText(R.string.eREMOTE_FREEZE);
						break;
					case 8:
						alarmText += getText(R.string.eMENACE_UNLOCK);
						break;
				}
				;
				break;

			case 4:
				switch (pushMsg.getCsubEvent()) {
					case 0:
						alarmText += getText(R.string.eFORGET_PULL_OUT_KEY);
						break;
					case 1:
						alarmText += getText(R.string.eLOCKED_WARM);
						break;
					case 2:
						alarmText += getText(R.string.eKNOCK_WARM);
						break;
					case 3:
						alarmText += getText(R.string.eSOS_WARM);
						break;
					case 4:
						alarmText += getText(R.string.eDOOR_NOT_CLOSE);
						break;
					case 5:
						alarmText += getText(R.string.eDOOR_IS_DOUBLE_LOCKED);
						break;
					case 6:
						alarmText += getText(R.string.eDOOR_IS_UNLOCKED);
						break;
					case 7:
						alarmText += getText(R.string.eDOOR_ALL_OPENED);
						break;
					case 8:
						alarmText += getText(R.string.eLOCK_POWER_TOO_LOW);
						break;
				}
				;
				break;
		}
		return alarmText;
	}

}
