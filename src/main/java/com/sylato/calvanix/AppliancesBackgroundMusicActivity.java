/*
 * Runs an infrared remote screen for a background-music device, where each button sends a fixed
 * learned key index through the gateway channel for the device taken from the intent. initView
 * wires the buttons and picks the background by app version suffix. initData sets the title,
 * requests the key table and registers a listener whose onKeyInfo stores it. sendkey vibrates,
 * then sends only when the table has arrived and the key is learned, and reports whether it sent.
 * Volume plus and minus use touch instead of click: holding either one runs SoundRepeatThread,
 * which resends key 7 or 8 every 1.5 seconds on the UI thread.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.manager.RemoteControlerCallbackManager;
import com.calvanix.bean.RemoteControlerKeyInfo;
import com.calvanix.callback.RemoteControlListener;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.sIrKeyMultiParaSTRU;
import com.sylato.calvanix.util.LogHelper;

public class AppliancesBackgroundMusicActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener{
	/**  当前房间设备信息 */
	private RoomDeviceInfo device;
	private ImageView music_power,music_fm,music_sound,
	music_btn_tv_circle_left,music_btn_tv_circle_right,
	music_btn_tv_circle_up,music_btn_tv_circle_down,music_btn_tv_circle_ok,
	music_btn_setbox_home,music_btn_back,music_btn_player_last,music_btn_player_next;
	private Button music_sound_add,music_sound_subtract;
	private TextView title;
	private RemoteControlerKeyInfo mRemoteControlerKeyInfo;
	RemoteControlerCallbackManager mRemoteControlerInfoCallback_Manager = RemoteControlerCallbackManager.getInstance();
	ChannelManagement mChannelManagement =ChannelManagement.getInstance();
	/**
	 * Captured once at construction, so this screen keeps the gateway UID current at that moment.
	 */
	String mDevUID = DataCenterManager.currentGatewayInfo.UID;
	
	@Override
	@SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backgroundmusic);
        
		if(CalvaNixApplication.isLargeScreen)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		initView();
		initData();
	}
	
	private void initData() {
		device = (RoomDeviceInfo) getIntent().getSerializableExtra("device");
		title = (TextView) findViewById(R.id.title);
		// Suffix "25" gets white title text to match the bg drawable chosen in initView; any other
		// suffix gets dark grey text on white.
		if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
			title.setTextColor(Color.WHITE);
		}else{
			title.setTextColor(getResources().getColor(R.color.dark_grey));
		}
		((TextView) findViewById(R.id.title)).setText(device.deviceName);
		// The key table is requested here, before setCallback runs; any reply that reaches the
		// listener is stored by onKeyInfo.
		ChannelManagement.getInstance().getRemoteControlerKeyInfo(DataCenterManager.currentGatewayInfo.UID,device.bTabIndex);
		// Only onKeyInfo has a body; every other callback is empty on this screen.
		mRemoteControlerInfoCallback_Manager.setCallback(new RemoteControlListener() {
			@Override
			public void onPowerChanged(boolean success) {
				
			}
			@Override
			public void onModeChanged(boolean success) {
				
			}
			@Override
			public void onKeyInfo(RemoteControlerKeyInfo rck, boolean isLast) {
				// Null replies are ignored. Arrival changes no views; the table is only consulted
				// by sendkey.
				if(rck!=null){
					mRemoteControlerKeyInfo = rck;
				}
			}
			
			@Override
			public void onDeviceChanged(RoomDeviceInfo rdi, boolean isLast) {
				
			}

			@Override
			public void onTimerChanged(boolean success) {
				
			}

			@Override
			public void onMuteChanged(boolean success) {
				
			}

			@Override
			public void onKeyCode(int index) {
				
			}

			@Override
			public void onLearnChanged(boolean success) {
				
			}

			@Override
			public void onSwitchChanged(boolean success) {
				
			}

			@Override
			public void onLockChanged(boolean success) {
				
			}

			@Override
			public void onIrKeyChanged(sIrKeyMultiParaSTRU irKey,
					boolean success) {
				
			}
		});
	}

	private void initView() {
		music_power = (ImageView) findViewById(R.id.music_power);
		music_fm = (ImageView) findViewById(R.id.music_fm);
		music_sound = (ImageView) findViewById(R.id.music_sound);
		music_btn_tv_circle_left = (ImageView) findViewById(R.id.music_btn_tv_circle_left);
		music_btn_tv_circle_right = (ImageView) findViewById(R.id.music_btn_tv_circle_right);
		music_btn_tv_circle_up = (ImageView) findViewById(R.id.music_btn_tv_circle_up);
		music_btn_tv_circle_down = (ImageView) findViewById(R.id.music_btn_tv_circle_down);
		music_btn_tv_circle_ok = (ImageView) findViewById(R.id.music_btn_tv_circle_ok);
		music_btn_setbox_home = (ImageView) findViewById(R.id.music_btn_setbox_home);
		music_btn_back = (ImageView) findViewById(R.id.music_btn_back);
		music_btn_player_last = (ImageView) findViewById(R.id.music_btn_player_last);
		music_btn_player_next = (ImageView) findViewById(R.id.music_btn_player_next);
		
		music_sound_add = (Button) findViewById(R.id.music_sound_add);
		music_sound_subtract = (Button) findViewById(R.id.music_sound_subtract);
		/* 动态设置背景 */
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.music_root_rel);
		if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
			layout.setBackgroundResource(R.drawable.bg);
		}else{
			layout.setBackgroundColor(getResources().getColor(R.color.white));
		}
		
		music_power.setOnClickListener(this);
		music_fm.setOnClickListener(this);
		music_sound.setOnClickListener(this);
		music_btn_tv_circle_left.setOnClickListener(this);
		music_btn_tv_circle_right.setOnClickListener(this);
		music_btn_tv_circle_up.setOnClickListener(this);
		music_btn_tv_circle_down.setOnClickListener(this);
		music_btn_tv_circle_ok.setOnClickListener(this);
		music_btn_setbox_home.setOnClickListener(this);
		music_btn_back.setOnClickListener(this);
		music_btn_player_last.setOnClickListener(this);
		music_btn_player_next.setOnClickListener(this);
		
		// The volume buttons get touch listeners, not click listeners, because onTouch drives the
		// repeat thread and consumes the events.
		music_sound_add.setOnTouchListener(this);
		music_sound_subtract.setOnTouchListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Key indices used here: power 0, mute 1, up 2, down 3, left 4, right 5, ok 6, previous 9,
		// next 10, FM 11, home 13, back 14. Volume keys 7 and 8 come from onTouch.
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.music_power:
			// Icons change only when sendkey actually sent the key.
			if(sendkey(0)){
				if(count == 0){
					music_power.setImageResource(R.drawable.task_btn_tv_power_off);
					count ++;
				}else{
					music_power.setImageResource(R.drawable.task_btn_tv_power_off);
					count = 0;
				}
			}
			break;
		case R.id.music_fm:
			if(sendkey(11)){
				if(count1 == 0){
					music_fm.setImageResource(R.drawable.task_btn_player_fm_press);
					count1 ++;
				}else{
					music_fm.setImageResource(R.drawable.task_btn_player_fm);
					count1 = 0;
				}
			}
			break;
		case R.id.music_sound:
			if(sendkey(1)){
				if(count2 == 0){
					music_sound.setImageResource(R.drawable.task_btn_tv_mute);
					count2 ++;
				}else{
					music_sound.setImageResource(R.drawable.task_btn_tv_sound);
					count2 = 0;
				}
			}
			break;
		case R.id.music_btn_tv_circle_ok:
			sendkey(6);
			break;
		case R.id.music_btn_tv_circle_up:
			sendkey(2);
			break;
		case R.id.music_btn_tv_circle_left:
			sendkey(4);
			break;
		case R.id.music_btn_tv_circle_right:
			sendkey(5);
			break;
		case R.id.music_btn_tv_circle_down:
			sendkey(3);
			break;
		case R.id.music_btn_setbox_home:
			sendkey(13);
			break;
		case R.id.music_btn_back:
			sendkey(14);
			break;
		case R.id.music_btn_player_last:
			sendkey(9);
			break;
		case R.id.music_btn_player_next:
			sendkey(10);
			break;
		}
	}

	/**
	 * Per-button toggle counters, each alternating between 0 and 1, flipped only after a
	 * successful send.
	 */
	int count = 0;
	int count1 = 0;
	int count2 = 0;
	/** 发送命令  */
	private boolean sendkey(int index){
		// Vibration happens on every call, so each repeat of a held volume button also vibrates,
		// even when nothing is sent.
		boolean isSendOk = false;
		CalvaNixApplication.vibrate();//震动，表示触摸到了
		if(mRemoteControlerKeyInfo!=null){
			// An unlearned key shows tx_device_nolearn and returns false. With no key table yet,
			// the method returns false without any message.
			if(mRemoteControlerKeyInfo.getIslearnByIndex(index)){
				mChannelManagement.sendRemoteControlerKeyInfo(mDevUID,device.bTabIndex, index);
				isSendOk = true;
			}else{
				showToast(R.string.tx_device_nolearn);
			}
		}
		return isSendOk;
	}
	
	/** 是否是长按  */
	boolean isOnLongClick = false;
	boolean changeTemperature = false;
	int longClickValue = -1;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			switch (v.getId()) {
			case R.id.music_sound_add:
				// Selects which key the repeat thread sends; the value stays at the last choice
				// after release.
				longClickValue = 7;
				break;
			case R.id.music_sound_subtract:
				longClickValue = 8;
				break;
			}
			// The new thread replaces controlThread, so any earlier thread fails the controlThread
			// == this check and stops.
			controlThread = new SoundRepeatThread();
			isOnLongClick = true;
			controlThread.start();
		}else if(event.getAction() == MotionEvent.ACTION_UP){
			if(controlThread != null ){
				isOnLongClick = true;
			}
			isOnLongClick = false;
			LogHelper.d("22onTouch"+v.getId()+"     Action="+event.getAction());
		}else if(event.getAction() == MotionEvent.ACTION_CANCEL){
			isOnLongClick = false;
		}
		LogHelper.d("33onTouch"+v.getId()+"     Action="+event.getAction());
		// true consumes the touch, so no click fires for the two volume buttons.
		return true;
	}
	
	/**
	 * volatile so the repeat thread sees the instance most recently written by the UI thread.
	 */
	volatile SoundRepeatThread controlThread;
	/** 长按线程  */
	class SoundRepeatThread extends Thread{
		@Override
		public void run() {
			while(isOnLongClick && controlThread == this){
				try {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The key is read when the runnable runs on the UI thread, so it
							// reflects the latest press.
							if(longClickValue != -1){
								sendkey(longClickValue);
							}
						}
					});
					// A held button sends once at the start and then every 1500 ms, until UP or
					// CANCEL clears isOnLongClick.
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				super.run();
			}
		}
	}
	
}
