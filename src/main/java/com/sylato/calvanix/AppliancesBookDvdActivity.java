/*
 * Shows a DVD-player remote screen for one room device and turns button taps into infrared key
 * indices sent through the gateway channel. onCreate builds the views, then initData reads the
 * device from the launching intent, registers a listener that stores the device's learned-key
 * table, and asks the gateway for that table. Each tap goes through onClick, which picks a key
 * index, calls sendkey and flips local image and flag state. sendkey transmits only once the key
 * table has arrived and the chosen key is marked as learned.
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
 * DVD影碟机
 */
public class AppliancesBookDvdActivity extends BaseActivity implements
		OnClickListener {

	// 标题
	private TextView title;
	// 设备信息对象
	private RoomDeviceInfo device;
	RemoteControlerCallbackManager mRemoteControlerInfoCallback_Manager = RemoteControlerCallbackManager.getInstance();
	/**
	 * Filled by the listener registered in initData. It stays null until a key table arrives, and
	 * while it is null sendkey drops every key press without any message.
	 */
	private RemoteControlerKeyInfo mRemoteControlerKeyInfo;

	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	/**
	 * Read once when the activity object is created, so sendkey targets the gateway that was
	 * current then. The key-table request in initData reads currentGatewayInfo again at that
	 * moment.
	 */
	String mDevUID = DataCenterManager.currentGatewayInfo.UID;

	// 电源开关
	private ImageView book_dvd_power;
	// 音轨
	private ImageView book_dvd_soundtrack;
	// 静音
	private ImageView book_dvd_sound;
	// 左键
	private ImageView book_dvd_left;
	// 右键
	private ImageView book_dvd_right;
	// 上键
	private ImageView book_dvd_up;
	// 下键
	private ImageView book_dvd_down;
	// 播放
	private ImageView book_dvd_play;
	// 暂停
	private ImageView book_dvd_pause;
	// 上一曲
	private ImageView book_dvd_last;
	// 下一曲
	private ImageView book_dvd_next;
	// 弹出
	private ImageView book_dvd_pop_up;
	/**
	 * UI toggles that alternate between 0 and 1: count for power, count2 shared by the soundtrack
	 * and mute buttons, count3 for play and count4 for pause. powerOn gates the soundtrack and
	 * mute sends and the play and pause images; isPlaying and isPuse link the play and pause
	 * buttons.
	 */
	int count = 0;
	int count2 = 0;
	int count3 = 0;
	boolean isPlaying;
	int count4 = 0;
	boolean isPuse;
	boolean powerOn;

	/**
	 * Needs the 'device' intent extra, because initData reads device.deviceName without a null
	 * check and a missing extra ends in a NullPointerException.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView((R.layout.book_dvd));
		// 判断为平板 改变方向
    	if(CalvaNixApplication.isLargeScreen==true){
    		//若为平板，设置为横屏显示
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	}
		initView();
		reset();
		initData();

	}

	private void initData() {
		device = (RoomDeviceInfo) getIntent().getSerializableExtra("device");
		title = (TextView) findViewById(R.id.title);
		// Version suffix "25" gets white title text to match the bg drawable set in initView; any
		// other suffix gets dark grey on the white background.
		if (CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
			title.setTextColor(Color.WHITE);
		}else{
			title.setTextColor(getResources().getColor(R.color.dark_grey));
		}
		title.setText(device.deviceName);

		// Only onKeyInfo acts; every other notification from the manager is ignored on this
		// screen.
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
						// A null table is ignored so an earlier one is kept; isLast is not
						// checked, so each non-null table replaces the previous one.
						if (null != keyinfo) {
							mRemoteControlerKeyInfo = keyinfo;
						}
					}

					@Override
					public void onKeyCode(int index) {

					}

					@Override
					public void onIrKeyChanged(sIrKeyMultiParaSTRU irkey,
							boolean match) {

					}

					@Override
					public void onDeviceChanged(RoomDeviceInfo roomdevice,
							boolean isLast) {

					}

				});
		// Any press made before onKeyInfo delivers a table is dropped by sendkey.
		ChannelManagement.getInstance().getRemoteControlerKeyInfo(
				DataCenterManager.currentGatewayInfo.UID, device.bTabIndex);
	}

	private void initView() {
		book_dvd_power = (ImageView) findViewById(R.id.book_dvd_power);
		book_dvd_soundtrack = (ImageView) findViewById(R.id.book_dvd_soundtrack);
		book_dvd_sound = (ImageView) findViewById(R.id.book_dvd_sound);
		book_dvd_left = (ImageView) findViewById(R.id.book_dvd_left);
		book_dvd_right = (ImageView) findViewById(R.id.book_dvd_right);
		book_dvd_up = (ImageView) findViewById(R.id.book_dvd_up);
		book_dvd_down = (ImageView) findViewById(R.id.book_dvd_down);
		book_dvd_play = (ImageView) findViewById(R.id.book_dvd_play);
		book_dvd_pop_up = (ImageView) findViewById(R.id.book_dvd_pop_up);
		book_dvd_pause = (ImageView) findViewById(R.id.book_dvd_pause);
		book_dvd_last = (ImageView) findViewById(R.id.book_dvd_last);
		book_dvd_next = (ImageView) findViewById(R.id.book_dvd_next);
		RelativeLayout root_rel = (RelativeLayout)findViewById(R.id.root_rel);
		if (CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
			root_rel.setBackgroundResource(R.drawable.bg);
		}else{
			root_rel.setBackgroundColor(getResources().getColor(R.color.white));
		}
		book_dvd_power.setOnClickListener(this);
		book_dvd_soundtrack.setOnClickListener(this);
		book_dvd_up.setOnClickListener(this);
		book_dvd_sound.setOnClickListener(this);
		book_dvd_left.setOnClickListener(this);
		book_dvd_right.setOnClickListener(this);
		book_dvd_down.setOnClickListener(this);
		book_dvd_play.setOnClickListener(this);
		book_dvd_pop_up.setOnClickListener(this);
		book_dvd_pause.setOnClickListener(this);
		book_dvd_last.setOnClickListener(this);
		book_dvd_next.setOnClickListener(this);
		
		findViewById(R.id.left_ll).setOnClickListener(this);
	}

	/**
	 * Every tap vibrates first, even the back area. Key indices: 0 power, 1 mute, 2 up, 3 down, 4
	 * soundtrack, 5 play, 6 pause, 7 left, 8 right, 9 pop-up, 10 previous, 11 next.
	 */
	@Override
	public void onClick(View v) {
		CalvaNixApplication.vibrate();
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		// The power key is sent before the local state flips, and the flip happens whether or not
		// the send went out. On the first tap, count 0 sets powerOn true and count to 1. On the
		// second tap, powerOn is cleared, count returns to 0, and reset() runs.
		case R.id.book_dvd_power:
			sendkey(0);
			if (count == 0) {
				powerOn = true;
				book_dvd_power.setImageResource(R.drawable.task_btn_tv_power_off);
				count++;
			} else {
				powerOn = false;
				book_dvd_power
						.setImageResource(R.drawable.task_btn_tv_power_off);
				count = 0;
				reset();
			}
			break;
		case R.id.book_dvd_soundtrack:

			// The soundtrack key is sent only while powerOn is set; with power off the tap only
			// vibrates.
			if (powerOn) {
				sendkey(4);
				if (count2 == 0) {
					book_dvd_soundtrack
							.setImageResource(R.drawable.task_btn_dvd_soundtrack_press);
					count2++;
				} else {
					book_dvd_soundtrack
							.setImageResource(R.drawable.task_btn_dvd_soundtrack);

					count2 = 0;
				}
			}
			break;
		case R.id.book_dvd_sound:
			if (powerOn) {
				sendkey(1);
				// Uses the same count2 as the soundtrack button. For example, a soundtrack tap
				// sets count2 to 1, so the next mute tap takes the else branch and shows the sound
				// image.
				if (count2 == 0) {
					book_dvd_sound.setImageResource(R.drawable.task_btn_tv_mute);
					count2++;
				} else {
					book_dvd_sound
							.setImageResource(R.drawable.task_btn_tv_sound);

					count2 = 0;
				}
			}
			break;
		case R.id.book_dvd_play:
			// The play key is sent whatever powerOn holds; only the images and flags depend on it.
			// Trace: the first play tap sets isPlaying and count3 to 1, and a pause tap then sets
			// isPuse. The next play tap hits the else branch, restoring both images and clearing
			// isPlaying and isPuse.
			sendkey(5);
			if (powerOn) {
				if (count3 == 0 && !isPuse) {
					book_dvd_play.setImageResource(R.drawable.task_btn_dvd_play_press);
					isPlaying = true;
					count4 = 0;
					count3++;
				} else {
					book_dvd_play.setImageResource(R.drawable.task_btn_dvd_play);
					book_dvd_pause
							.setImageResource(R.drawable.task_btn_dvd_pause);
					isPuse = false;
					isPlaying = false;
					count3 = 0;
				}
			}
			break;
		case R.id.book_dvd_up:
			if (powerOn) {
			}
			// Up, down, left, right, pop-up, previous and next keys are all sent whatever the
			// powerOn state.
			sendkey(2);
			break;
		case R.id.book_dvd_left:
			if (powerOn) {
			}

			sendkey(7);
			break;
		case R.id.book_dvd_right:
			if (powerOn) {
			}
			sendkey(8);
			break;
		case R.id.book_dvd_down:
			if (powerOn) {
			}
			sendkey(3);
			break;
		case R.id.book_dvd_pop_up:

			if (powerOn) {
			}
			sendkey(9);
			break;
		case R.id.book_dvd_pause:

			sendkey(6);

			// The pause key goes out first regardless of state. The image and isPuse toggle only
			// while powered and playing, and play resets count4 to 0 so each new playback starts
			// with pause unpressed.
			if (powerOn && isPlaying) {
				if (count4 == 0) {
					book_dvd_pause
							.setImageResource(R.drawable.task_btn_dvd_pause_press);
					isPuse = true;
					count4++;
				} else {
					book_dvd_pause
							.setImageResource(R.drawable.task_btn_dvd_pause);
					isPuse = false;
					count4 = 0;
				}
			}
			break;
		case R.id.book_dvd_last:
			if (powerOn) {
			}
			sendkey(10);
			break;
		case R.id.book_dvd_next:

			sendkey(11);
			if (powerOn) {
			}
			break;
		default:
			break;
		}
	}

	private void reset() {
	}

	/**
	 * Looks up whether key nIndex is learned in the stored table. Learned keys are sent to the
	 * gateway with the device's bTabIndex, unlearned ones show a toast, and with no table yet
	 * nothing happens.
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
