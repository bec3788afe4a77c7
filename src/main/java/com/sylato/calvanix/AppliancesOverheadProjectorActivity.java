/*
 * Shows a projector remote screen with a single power button that sends infrared key index 0
 * through the gateway channel. onCreate builds the views, then initData reads the 'device' intent
 * extra, sets the title, registers a listener that keeps the learned-key table, and requests that
 * table from the gateway. sendkey transmits only once the table is stored and key 0 is marked
 * learned.
 */
package com.sylato.calvanix;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.RemoteControlerKeyInfo;
import com.calvanix.callback.RemoteControlListener;
import com.calvanix.manager.RemoteControlerCallbackManager;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.sIrKeyMultiParaSTRU;

public class AppliancesOverheadProjectorActivity extends BaseActivity implements
		OnClickListener {

	// 标题
	private TextView title;
	// 设备信息对象
	private RoomDeviceInfo device;
	RemoteControlerCallbackManager mRemoteControlerInfoCallback_Manager = RemoteControlerCallbackManager.getInstance();
	private RemoteControlerKeyInfo mRemoteControlerKeyInfo;
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	/**
	 * Captured at object creation and used by sendkey, while the key-table request in initData
	 * reads currentGatewayInfo afresh.
	 */
	String mDevUID = DataCenterManager.currentGatewayInfo.UID;

	// 电源开关
	private Button overHead_btn;

	/**
	 * Alternates between 0 and 1 on each power tap; a value of 1 means the next tap is treated as
	 * switching off.
	 */
	int count = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView((R.layout.overhead_projector));
		// 判断为平板 改变方向
    	if(CalvaNixApplication.isLargeScreen==true){
    		//若为平板，设置为横屏显示
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	}
		initView();
		initData();

	}

	private void initView() {
		// The power control is a Button, so its image is changed through setBackgroundResource
		// rather than setImageResource.
		overHead_btn = (Button) findViewById(R.id.task_overhead_power);
		overHead_btn.setOnClickListener(this);
		RelativeLayout root_rel = (RelativeLayout)findViewById(R.id.root_rel);
		if (CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
			root_rel.setBackgroundResource(R.drawable.bg);
		}else{
			root_rel.setBackgroundColor(getResources().getColor(R.color.white));
		}
		
		findViewById(R.id.left_ll).setOnClickListener(this);
	}

	private void initData() {
		// Requires the 'device' extra, since deviceName and bTabIndex are read without a null
		// check.
		device = (RoomDeviceInfo) getIntent().getSerializableExtra("device");
		title = (TextView) findViewById(R.id.title);
		if (CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
			title.setTextColor(Color.WHITE);
		}else{
			title.setTextColor(getResources().getColor(R.color.dark_grey));
		}
		title.setText(device.deviceName);

		
	
		// Only onKeyInfo acts, replacing the stored table with each non-null one and ignoring
		// isLast.
		mRemoteControlerInfoCallback_Manager
		.setCallback(new RemoteControlListener() {

			@Override
			public void onTimerChanged(boolean success) {

			}

			@Override
			public void onSwitchChanged(boolean isResult) {

			}

			@Override
			public void onPowerChanged(boolean isResult) {

			}

			@Override
			public void onMuteChanged(boolean isResult) {

			}

			@Override
			public void onModeChanged(boolean isResult) {

			}

			@Override
			public void onLockChanged(boolean isResult) {

			}

			@Override
			public void onLearnChanged(boolean isResult) {

			}

			@Override
			public void onKeyInfo(RemoteControlerKeyInfo keyinfo,
					boolean isLast) {
				if (null != keyinfo) {
					mRemoteControlerKeyInfo = keyinfo;
				}
			}

			@Override
			public void onKeyCode(int index) {

			}

			@Override
			public void onIrKeyChanged(sIrKeyMultiParaSTRU irkey,
					boolean isResult) {

			}

			@Override
			public void onDeviceChanged(RoomDeviceInfo roomdevice,
					boolean isLast) {

			}

		});
		// Taps made before onKeyInfo stores a table produce only the vibration and the local
		// toggle.
		ChannelManagement.getInstance().getRemoteControlerKeyInfo(
				DataCenterManager.currentGatewayInfo.UID, device.bTabIndex);
	}

	@Override
	public void onClick(View v) {
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// The pattern {0, 200} means no delay, then 200 ms on; -1 means play it once. This screen
		// vibrates directly instead of calling CalvaNixApplication.vibrate().
		vibrator.vibrate(new long[] { 0, 200 }, -1); // 振动200ms，不重复
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.task_overhead_power:
			// A second tap (count 1) shows the close-projector toast and resets count to 0. The
			// toast and toggle come before sendkey, so they appear even when key 0 is unlearned,
			// in which case sendkey adds its own not-learned toast.
			if (count == 0) {
				overHead_btn.setBackgroundResource(R.drawable.task_btn_tv_power_off);
				count++;
			} else {
				overHead_btn
						.setBackgroundResource(R.drawable.task_btn_tv_power_off);
				Toast.makeText(AppliancesOverheadProjectorActivity.this,getString(R.string.close_projector), Toast.LENGTH_SHORT).show();
				count = 0;
			}
			sendkey(0);

			break;
		default:
			break;
		}
	}

	/**
	 * Reads the learned flag for nIndex from the stored table. A learned key is sent with the
	 * device's bTabIndex, an unlearned key shows a toast, and a missing table makes the call do
	 * nothing.
	 */
	private void sendkey(int nIndex) {
		if (mRemoteControlerKeyInfo != null) {
			boolean isLearn = mRemoteControlerKeyInfo
					.getIslearnByIndex(nIndex);

			if (isLearn) {
				mChannelManagement.sendRemoteControlerKeyInfo(mDevUID,
						device.bTabIndex, nIndex);
			} else {
				showToast(R.string.tx_device_nolearn);
			}
		}
	}
}
