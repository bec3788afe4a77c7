/*
 * Shows a fresh-air unit remote screen for one room device, mapping each button tap to an infrared
 * key index sent through the gateway channel. onCreate builds the views, then initData reads the
 * 'device' intent extra, sets the title, registers a listener that keeps the learned-key table,
 * and requests that table from the gateway. onClick flips a pressed or unpressed image with a 0/1
 * counter where the button has one, then calls sendkey. sendkey transmits only once the table is
 * stored and the key is learned.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.RemoteControlerKeyInfo;
import com.calvanix.callback.RemoteControlListener;
import com.calvanix.manager.RemoteControlerCallbackManager;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.sIrKeyMultiParaSTRU;

/**
 * 新风机
 */
public class AppliancesFreshAirActivity extends BaseActivity implements
		OnClickListener {

	// 设备信息对象
	private RoomDeviceInfo device;
	// 标题
	private TextView title;
	// 紫外线
	private ImageView fresh_air_uv;
	// 定时
	private ImageView fresh_air_time;
	// 智能
	private ImageView fresh_smart;
	// 速度
	private ImageView fresh_speed;
	// 睡眠
	private ImageView fresh_air_sleep;
	// 杀菌
	private ImageView fresh_air_sterilize;
	// 除烟
	private ImageView fresh_air_smoke;
	// 返回键
	private ImageView fresh_left_iv;
	// 自然通风
	private ImageView fresh_natural;
	// 电源
	private ImageView fresh_power;

	RemoteControlerCallbackManager mRemoteControlerInfoCallback_Manager = RemoteControlerCallbackManager
			.getInstance();
	/**
	 * Set by onKeyInfo and null until the key table arrives; sendkey ignores every tap while it is
	 * null.
	 */
	private RemoteControlerKeyInfo mRemoteControlerKeyInfo;

	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	/**
	 * Captured when the activity object is created. sendkey uses this value, while initData's
	 * table request reads currentGatewayInfo again.
	 */
	String mDevUID = DataCenterManager.currentGatewayInfo.UID;
	/**
	 * Image toggles alternating 0 and 1: count for power, count2 for smart, count3 shared by sleep
	 * and sterilize, count4 for smoke, count5 for UV. The ones without an initialiser start at 0
	 * as int fields.
	 */
	int count = 0;
	int count2 = 0;
	int count3;
	int count4;
	int count5;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fresh_air);
		// 判断为平板 改变方向
    	if(CalvaNixApplication.isLargeScreen==true){
    		//若为平板，设置为横屏显示
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	}
		initView();
		initData();
	}

	/**
	 * fresh_natural is looked up but gets no click listener; only the smoke toggle changes its
	 * image.
	 */
	private void initView() {
		fresh_left_iv = (ImageView) findViewById(R.id.fresh_left_iv);
		fresh_power = (ImageView) findViewById(R.id.fresh_power);
		fresh_smart = (ImageView) findViewById(R.id.fresh_smart);
		fresh_speed = (ImageView) findViewById(R.id.fresh_speed);
		fresh_air_time = (ImageView) findViewById(R.id.fresh_air_time);
		fresh_air_sleep = (ImageView) findViewById(R.id.fresh_air_sleep);
		fresh_air_uv = (ImageView) findViewById(R.id.fresh_air_uv);
		fresh_air_sterilize = (ImageView) findViewById(R.id.fresh_air_sterilize);
		fresh_air_smoke = (ImageView) findViewById(R.id.fresh_air_smoke);
		fresh_natural = (ImageView) findViewById(R.id.fresh_natural);
		RelativeLayout root_rel = (RelativeLayout)findViewById(R.id.root_rel);
		// Suffix "25" gets the bg drawable, paired with white title text in initData; other
		// suffixes get a plain white background.
		if (CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
			root_rel.setBackgroundResource(R.drawable.bg);
		}else{
			root_rel.setBackgroundColor(getResources().getColor(R.color.white));
		}
		fresh_left_iv.setOnClickListener(this);
		fresh_power.setOnClickListener(this);
		fresh_smart.setOnClickListener(this);
		fresh_speed.setOnClickListener(this);
		fresh_air_time.setOnClickListener(this);
		fresh_air_sleep.setOnClickListener(this);
		fresh_air_uv.setOnClickListener(this);
		fresh_air_sterilize.setOnClickListener(this);
		fresh_air_smoke.setOnClickListener(this);
	}

	private void initData() {
		// Requires the 'device' extra, since device.deviceName and device.bTabIndex are read
		// without a null check.
		device = (RoomDeviceInfo) getIntent().getSerializableExtra("device");
		title = (TextView) findViewById(R.id.title);
		
		if (CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
			title.setTextColor(Color.WHITE);
		}else{
			title.setTextColor(getResources().getColor(R.color.dark_grey));
		}
		title.setText(device.deviceName);
		// Only onKeyInfo acts. It stores each non-null table and ignores isLast, so a later table
		// replaces an earlier one.
		mRemoteControlerInfoCallback_Manager
				.setCallback(new RemoteControlListener() {

					@Override
					public void onTimerChanged(boolean success) {

					}

					@Override
					public void onSwitchChanged(boolean success) {

					}

					@Override
					public void onPowerChanged(boolean success) {

					}

					@Override
					public void onMuteChanged(boolean success) {

					}

					@Override
					public void onModeChanged(boolean success) {

					}

					@Override
					public void onLockChanged(boolean success) {

					}

					@Override
					public void onLearnChanged(boolean success) {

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
		// Until onKeyInfo delivers a table, sendkey drops every key without feedback.
		ChannelManagement.getInstance().getRemoteControlerKeyInfo(
				DataCenterManager.currentGatewayInfo.UID, device.bTabIndex);
	}

	/**
	 * Every tap vibrates first. Nothing here depends on a power flag, and images flip before
	 * sendkey runs, so they change even when the key is unlearned or the table is missing. Key
	 * indices: 0 power, 1 timer, 2 speed, 3 UV, 4 smart, 5 smoke, 6 sleep, 7 sterilize.
	 */
	@Override
	public void onClick(View v) {
		CalvaNixApplication.vibrate();
		switch (v.getId()) {
		case R.id.fresh_left_iv:
			finish();
			break;
		case R.id.fresh_power:
			if (count == 0) {

				fresh_power
						.setImageResource(R.drawable.task_btn_tv_power_off);
				count++;
			} else {
				fresh_power
						.setImageResource(R.drawable.task_btn_tv_power_off);

				count = 0;
			}
			sendkey(0);

			break;
		case R.id.fresh_smart:

			if (count2 == 0) {
				fresh_smart
						.setImageResource(R.drawable.task_btn_airmachine_smart_press);
				count2++;
			} else {
				fresh_smart
						.setImageResource(R.drawable.task_btn_airmachine_smart);

				count2 = 0;
			}
			sendkey(4);
			break;
		case R.id.fresh_speed:
			sendkey(2);
			break;
		case R.id.fresh_air_smoke:
			// The smoke toggle also repaints fresh_natural with the same smoke drawables, so both
			// show pressed or unpressed together.
			if (count4 == 0) {
				fresh_air_smoke
						.setImageResource(R.drawable.task_btn_airmachine_smoke_press);
				fresh_natural
						.setImageResource(R.drawable.task_btn_airmachine_smoke_press);

				count4++;
			} else {
				fresh_air_smoke
						.setImageResource(R.drawable.task_btn_airmachine_smoke);
				fresh_natural
						.setImageResource(R.drawable.task_btn_airmachine_smoke);
				count4 = 0;
			}
			sendkey(5);

			break;
		case R.id.fresh_air_time:

			sendkey(1);
			break;
		case R.id.fresh_air_sleep:
			// Sleep and sterilize share count3. For example, a sleep tap sets it to 1, so the next
			// sterilize tap takes the else branch and shows the unpressed sterilize image.
			if (count3 == 0) {
				fresh_air_sleep
						.setImageResource(R.drawable.task_btn_airmachine_sleep_press);
				count3++;
			} else {
				fresh_air_sleep
						.setImageResource(R.drawable.task_btn_airmachine_sleep);

				count3 = 0;
			}
			sendkey(6);
			break;
		case R.id.fresh_air_uv:
			if (count5 == 0) {
				fresh_air_uv
						.setImageResource(R.drawable.task_btn_airmachine_uv_press);
				count5++;
			} else {
				fresh_air_uv
						.setImageResource(R.drawable.task_btn_airmachine_uv);

				count5 = 0;
			}
			sendkey(3);
			break;
		case R.id.fresh_air_sterilize:
			if (count3 == 0) {
				fresh_air_sterilize
						.setImageResource(R.drawable.task_btn_airmachine_sterilize_press);
				count3++;
			} else {
				fresh_air_sterilize
						.setImageResource(R.drawable.task_btn_airmachine_sterilize);

				count3 = 0;
			}
			sendkey(7);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the stored table for whether key nIndex is learned. A learned key is sent with the
	 * device's bTabIndex to the UID captured at creation, an unlearned key shows a toast, and with
	 * no table nothing happens.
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
