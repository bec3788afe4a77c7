/*
 * Controls a gateway-attached music device. Buttons send one-byte key codes through
 * ChannelManagement to choose TF card or Bluetooth mode, skip back or forward, and play or pause.
 * The seek bar sends a volume code. While the screen is resumed, a background thread asks for the
 * state of sensorIndex every 2000 ms. DeviceStateDispatcher hands each reply to a listener that
 * posts message 98 to mHandler, which decodes the status byte and syncs the icons, the spin
 * animation and the volume. BoolHub results become message 1 or 2, which show a success or failure
 * toast.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.DeviceStateByIndex;
import com.calvanix.callback.BoolHub;
import com.calvanix.callback.BoolListener;
import com.calvanix.callback.DeviceStateIndexListener;
import com.calvanix.manager.DeviceStateDispatcher;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.util.ToastUtils;

public class BlutoothMusicActivity extends BaseActivity implements
		OnClickListener, OnSeekBarChangeListener {
	private RoomDeviceInfo device;
	private Animation operatingAnim;
	private SeekBar blue_voice_seekbar;
	private boolean isAnimaPlaying;
	/**
	 * The device takes volume codes 16 to 31, and the seek bar's 0 to 15 is shifted into that
	 * range by adding 16.
	 */
	private static final int BACKGROUND_MUSIC_VOLUME_MIN_VALUE = 16;
	private static final int BACKGROUND_MUSIC_VOLUME_MAX_VALUE = 31;
	/**
	 * Keeps the polling loop alive: onResume sets it true, and onPause and onDestroy set it false.
	 * The thread only checks it between sleeps, so one more request can go out after a pause.
	 */
	protected boolean isruning;
	/**
	 * Lock held around each poll request. It is created in onCreate, before onResume starts the
	 * thread that synchronizes on it.
	 */
	private Object object;
	private int sensorIndex;
	/**
	 * First byte of the last status reply, decoded in mHandler case 98.
	 */
	private byte bSensorStatus;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.bluetooth_music);
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// initView must run first, because initData writes the device name into titleName.
		initView();
		initData();
		object = new Object();
	}
	protected void onResume() {
		super.onResume();
		isruning = true;
		// A new polling thread starts on every resume and ends once isruning is seen false after a
		// sleep.
		new Thread() {
			public void run() {
				while (isruning) {
					synchronized (object) {
						ChannelManagement.getInstance()
								.getOneAlarmSensorState(
										DataCenterManager.currentGatewayInfo.UID,
										sensorIndex);
					}
					try {
						// Sets the poll rate at roughly one request every 2 seconds. An interrupt
						// is only logged and the loop carries on.
						sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
		setCallBack();
	}
	protected void onDestroy() {
		super.onDestroy();
		isruning = false;
		// Clearing the dispatcher callback stops replies from being posted to this finished
		// activity. onPause leaves it registered.
		mGetDeviceStateCallback_Manager.getInstance().setCallback(null);
	}
	protected void onPause() {
		super.onPause();
		isruning = false;
	}
	private void setCallBack() {
		mGetDeviceStateCallback_Manager.getInstance().setCallback(
				new DeviceStateIndexListener() {
					@Override
					public void onDeviceState(DeviceStateByIndex deviceStateByIndex,
							boolean isLast) {
						synchronized (BlutoothMusicActivity.this) {
							if (isLast) {
								// Message 97 marks the last state in a batch. mHandler has no case
								// for it, so it is ignored.
								mHandler.sendEmptyMessage(97);
							} else {
								// 98: device state received
								Message msg = new Message();
								msg.what = 98;
								msg.obj = deviceStateByIndex;
								mHandler.sendMessage(msg);
							}

						}
					}
				});
	}
	private void initData() {
		// A "device" extra is required, since its tempName is read below. A missing "sensorIndex"
		// extra falls back to -1.
		device = (RoomDeviceInfo) getIntent().getSerializableExtra("device");
		sensorIndex = getIntent().getIntExtra("sensorIndex", -1);
		titleName.setText(device.tempName);
		// The shared BoolHub reports each command result. Success posts message 1 and failure
		// posts message 2, so the toasts are shown on the main thread.
		mBBlueToothCallback.setListener(new BoolListener() {

			@Override
			public void onChanged(boolean success) {
				if (success) {
					mHandler.sendEmptyMessage(1);
				} else {
					mHandler.sendEmptyMessage(2);
				}
			}
		});
	}

	private ImageView left_iv, music_btn_tv_circle_ok, tf_card_img,
			bluetooth_img, play_last, play_next, music_play,
			task_icon_minimum_volume_img, task_icon_max_volume_img;
	private TextView seek_tv, titleName;

	private void initView() {
		left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		left_iv.setOnClickListener(this);
		titleName = (TextView) findViewById(R.id.title);
		tf_card_img = (ImageView) findViewById(R.id.tf_card_img);
		bluetooth_img = (ImageView) findViewById(R.id.bluetooth_img);
		music_btn_tv_circle_ok = (ImageView) findViewById(R.id.music_btn_tv_circle_ok);
		play_last = (ImageView) findViewById(R.id.play_last);
		music_play = (ImageView) findViewById(R.id.music_play);
		play_next = (ImageView) findViewById(R.id.play_next);
		seek_tv = (TextView) findViewById(R.id.seek_tv);
		task_icon_minimum_volume_img = (ImageView) findViewById(R.id.task_icon_minimum_volume_img);
		task_icon_max_volume_img = (ImageView) findViewById(R.id.task_icon_max_volume_img);
		blue_voice_seekbar = (SeekBar) findViewById(R.id.blue_voice_seekbar);
		// 15 as the maximum gives 16 positions, one for each volume code from 16 to 31.
		blue_voice_seekbar.setMax(15);
		blue_voice_seekbar.setOnSeekBarChangeListener(this);
		operatingAnim = AnimationUtils.loadAnimation(BlutoothMusicActivity.this,
				R.anim.blue_tooth_anim);
		LinearInterpolator lin = new LinearInterpolator();
		// A linear interpolator keeps the loaded animation at constant speed instead of easing in
		// and out.
		operatingAnim.setInterpolator(lin);
		tf_card_img.setOnClickListener(this);
		bluetooth_img.setOnClickListener(this);
		play_last.setOnClickListener(this);
		play_next.setOnClickListener(this);
		music_play.setOnClickListener(this);
	}

	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	String mDevUID = DataCenterManager.currentGatewayInfo.UID;
	private BoolHub mBBlueToothCallback = BoolHub.getInstance();
	private boolean isTF = false;
	private boolean isBlue = false;
	private boolean isPlaying = false;
	private boolean isPlayPress = false;
	DeviceStateDispatcher mGetDeviceStateCallback_Manager=DeviceStateDispatcher.getInstance();
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.tf_card_img:
			// The mode is sent only when this tap turns the flag on. Tapping an already active
			// mode just clears the flag, sending nothing and leaving the images as they are.
			isTF = isTF ? false : true;

			if (isTF) {
				isBlue = false;
				tf_card_img
						.setImageResource(R.drawable.task_btn_tf_card_model_press);
				bluetooth_img
						.setImageResource(R.drawable.task_btn_bluetooth_model);
				mChannelManagement.sendBlueToothMusicKey(mDevUID,
						device.deviceIndex, BACKGROUND_MUSIC_SET_TF_CARD_MODE);
			}
			break;
		case R.id.bluetooth_img:
			isBlue = isBlue ? false : true;
			if (isBlue) {
				isTF = false;
				tf_card_img.setImageResource(R.drawable.task_btn_tf_card_model);
				bluetooth_img
						.setImageResource(R.drawable.task_btn_bluetooth_model_press);
				mChannelManagement.sendBlueToothMusicKey(mDevUID,
						device.deviceIndex, BACKGROUND_MUSIC_SET_BULETOOTH_MODE);
			}
			break;
		case R.id.play_last:
			mChannelManagement.sendBlueToothMusicKey(mDevUID,
					device.deviceIndex, BACKGROUND_MUSIC_PREV);
			break;
		case R.id.music_play:
			// Play and pause toggle locally at once. The next poll reply in case 98 overwrites
			// isPlaying and the icon with the device's real state.
			isPlaying = !isPlaying;
			if (isPlaying) {
				music_play
						.setImageResource(R.drawable.task_btn_radio_play);
				mChannelManagement.sendBlueToothMusicKey(mDevUID,
						device.deviceIndex, BACKGROUND_MUSIC_PLAY);
				music_btn_tv_circle_ok.startAnimation(operatingAnim);
				isAnimaPlaying = true;
			} else {
				music_play
						.setImageResource(R.drawable.task_btn_radio_pause);
				mChannelManagement.sendBlueToothMusicKey(mDevUID,
						device.deviceIndex, BACKGROUND_MUSIC_PAUSE);
				music_btn_tv_circle_ok.clearAnimation();
				isAnimaPlaying = false;
			}
			break;
		case R.id.play_next:
			mChannelManagement.sendBlueToothMusicKey(mDevUID,
					device.deviceIndex, BACKGROUND_MUSIC_NEXT);
			break;
		}
	}

	private void sendkey(int key) {

	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		// Shows the raw 0 to 15 position, not the 16 to 31 code that is sent.
		seek_tv.setText(progress + "");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		seekBar.setProgress(progress);
		// Example: progress 7 sends 7 + 16 = 23. The two special branches give the same values as
		// this formula, 0 to 16 and 15 to 31.
		int value = progress + BACKGROUND_MUSIC_VOLUME_MIN_VALUE;
		if (progress == 0) {
			value = BACKGROUND_MUSIC_VOLUME_MIN_VALUE;
			mChannelManagement.sendBlueToothMusicKey(mDevUID,
					device.deviceIndex, value);
		} else if (progress == 15) {
			value = BACKGROUND_MUSIC_VOLUME_MAX_VALUE;
			mChannelManagement.sendBlueToothMusicKey(mDevUID,
					device.deviceIndex, value);
		}else{
			mChannelManagement.sendBlueToothMusicKey(mDevUID,
					device.deviceIndex, value);
		}
	

	}

	/**
	 * Key codes sent as the last argument of sendBlueToothMusicKey. Volume shares the same call,
	 * with codes 16 to 31.
	 */
	private static final int BACKGROUND_MUSIC_SET_TF_CARD_MODE = 0xC0;
	private static final int BACKGROUND_MUSIC_SET_BULETOOTH_MODE = 0xA0;
	private static final int BACKGROUND_MUSIC_PREV = 0x40;
	private static final int BACKGROUND_MUSIC_NEXT = 0x20;
	private static final int BACKGROUND_MUSIC_PLAY = 0x80;
	private static final int BACKGROUND_MUSIC_PAUSE = 0x60;
	@SuppressLint({ "HandlerLeak", "ShowToast" })
	Handler mHandler = new Handler() {
		private int lastPlayState = -1;
		private int lastTfState = -1;
		private int lastVolume = -1;

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 98:
				DeviceStateByIndex mDeviceStateByIndex = (DeviceStateByIndex) msg.obj;
				bSensorStatus = mDeviceStateByIndex.getbSensorStatus()[0];
				// Status byte layout: bit 2 is playing, bit 3 is TF mode, and bits 4 to 7 are
				// volume. Example: 0x5C gives play 1, TF 1, volume 5. The byte is sign-extended to
				// int, but the masks keep each field in range.
				int mPlayBit = (bSensorStatus >>> 2) & 1;
				int mTFBit = (bSensorStatus >>> 3) & 1;
				int mVoloumValue = (bSensorStatus >>> 4) & 15;
				// 播放
				if (mPlayBit == 1) {
					isPlaying=true;
					music_play.setImageResource(R.drawable.task_btn_radio_play);
					Log.i("rg", operatingAnim.hasStarted() + "---operatingAnim.hasStarted()");
					// isAnimaPlaying stops the animation from restarting on every 2 second poll
					// while the device keeps playing.
					if (isAnimaPlaying == false) {
						isAnimaPlaying = true;
						music_btn_tv_circle_ok.startAnimation(operatingAnim);
					}
				} else {
					// 暂停
					isPlaying=false;
					music_play.setImageResource(R.drawable.task_btn_radio_pause);
					if (isAnimaPlaying) {
						isAnimaPlaying = false;
						music_btn_tv_circle_ok.clearAnimation();
					}

				}

				// TF播放
				if (mTFBit == 1) {
					// A TF bit of 1 means TF card mode, and 0 is taken as Bluetooth mode, so
					// exactly one mode image is pressed.
					isTF = true;
					isBlue = false;
					tf_card_img
							.setImageResource(R.drawable.task_btn_tf_card_model_press);
					bluetooth_img
							.setImageResource(R.drawable.task_btn_bluetooth_model);

				} else {
					isTF = false;
					isBlue = true;
					tf_card_img
							.setImageResource(R.drawable.task_btn_tf_card_model);
					bluetooth_img
							.setImageResource(R.drawable.task_btn_bluetooth_model_press);
				}
				// Both branches do the same thing. setProgress also fires onProgressChanged, which
				// rewrites seek_tv, but not onStopTrackingTouch, so syncing from the device sends
				// no volume command back.
				if (mVoloumValue == 0) {

					seek_tv.setText(mVoloumValue + "");
					blue_voice_seekbar.setProgress(0);
				} else {
					
					seek_tv.setText(mVoloumValue + "");
					blue_voice_seekbar.setProgress(mVoloumValue);
				}
				break;
			// Cases 1 and 2 come from the BoolHub listener set in initData.
			case 1:
				ToastUtils.show(BlutoothMusicActivity.this,
						getString(R.string.oporation_success), Toast.LENGTH_SHORT);
				break;
			case 2:
				ToastUtils.show(BlutoothMusicActivity.this,
						getString(R.string.oporation_fail), Toast.LENGTH_SHORT);
				break;
			}
		};
	};
}
