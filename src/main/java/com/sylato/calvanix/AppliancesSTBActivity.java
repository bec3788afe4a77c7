/*
 * Shows a remote-control screen for the room device passed in the intent, turning each button and
 * each digit of a pop-up number pad into an integer key index. On creation it asks the gateway for
 * the device's key info, and the registered listener stores the reply. Every press then goes
 * through sendkey, which sends the key only if that reply marks the index as learned; otherwise it
 * shows a toast. Volume buttons are driven by touch events and repeat while held, using a
 * background thread. Local flags track power and AV state only to swap button images; device
 * callbacks never update them.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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

/**
 * Acts as its own click and touch listener, so every button dispatches through onClick and onTouch
 * by view id.
 */
public class AppliancesSTBActivity extends BaseActivity implements
		OnClickListener, OnTouchListener {

	/**
	 * Local toggles flipped on each press; they start from assumed states (off, sound on, not AV),
	 * and no device callback resets them.
	 */
	private boolean isOpen = false;// 开机状态
	private boolean isTVOpen = false;
	private boolean isOpenVoice = true;// 声音打开状态
	private boolean isAv = false;
	private RelativeLayout title_father;
	private LinearLayout root_ll;
	private View mNumSelectorPopView;
	private PopupWindow numSelectorPopWindow;
	private ImageView left_iv;
	private ImageView tv_switch_iv;
	private TextView custom_one_top_tv;
	private TextView custom_one_bottom_tv;
	private TextView custom_two_top_tv;
	private TextView custom_two_bottom_tv;
	private ImageView tv_power;// 电源开关
	private TextView titleName;
	private ImageView tv_voice_iv;
	private ImageView tv_isav_iv;// TAV/AV
	private RoomDeviceInfo device;

	/**
	 * Null until the gateway answers the request made in initData; while it is null, sendkey drops
	 * every key after vibrating.
	 */
	private RemoteControlerKeyInfo mRemoteControlerKeyInfo;
	RemoteControlerCallbackManager mRemoteControlerInfoCallback_Manager=RemoteControlerCallbackManager.getInstance();
	ChannelManagement mChannelManagement=ChannelManagement.getInstance();
	/**
	 * Read once when the activity object is constructed, so sends use the gateway UID current at
	 * that moment, while the key-info request in initData reads it again.
	 */
	String mDevUID=DataCenterManager.currentGatewayInfo.UID;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Large screens get the HD layout and are locked to landscape; both layouts must provide
		// the view ids that initView looks up unconditionally.
		if (CalvaNixApplication.isLargeScreen) {
			setContentView(R.layout.activity_control_tv_hd);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else
			setContentView(R.layout.activity_control_tv);
		// initView must run first: initData writes the device name into titleName, which initView
		// assigns.
		initView();
		initData();
	}

	private void initData() {
		// Expects a serialized RoomDeviceInfo in the intent; its bTabIndex identifies the device
		// in the key-info request and in every key send.
		device = (RoomDeviceInfo) getIntent().getSerializableExtra("device");
		titleName.setText(device.deviceName);
		// Only onKeyInfo acts; the other events are ignored on this screen.
		mRemoteControlerInfoCallback_Manager.setCallback(new RemoteControlListener() {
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
			public void onKeyInfo(RemoteControlerKeyInfo remoteControlerKeyInfo,boolean isLast) {
				// A null reply is ignored so an earlier key table stays usable; when several
				// replies arrive, each non-null one replaces the previous, so the last received
				// wins.
				if(remoteControlerKeyInfo !=null){
					mRemoteControlerKeyInfo=remoteControlerKeyInfo;
				}
			}
			
			@Override
			public void onKeyCode(int index) {
				
			}
			
			@Override
			public void onDeviceChanged(RoomDeviceInfo deviceInfo, boolean isLast) {
				
			}
			
			@Override
			public void onIrKeyChanged(sIrKeyMultiParaSTRU irKeyPara,boolean isLast) {
				
			}
		});
		// The reply arrives later through onKeyInfo; until then presses only vibrate.
		ChannelManagement.getInstance().getRemoteControlerKeyInfo(DataCenterManager.currentGatewayInfo.UID, device.bTabIndex);
	}

	private void initView() {
		title_father = (RelativeLayout) findViewById(R.id.title_father);
		left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		titleName = (TextView) findViewById(R.id.title);
		tv_switch_iv = (ImageView) findViewById(R.id.tv_switch_iv);
		custom_one_top_tv = (TextView) findViewById(R.id.custom_one_top_tv);
		custom_one_bottom_tv = (TextView) findViewById(R.id.custom_one_bottom_tv);
		custom_two_top_tv = (TextView) findViewById(R.id.custom_two_top_tv);
		custom_two_bottom_tv = (TextView) findViewById(R.id.custom_two_bottom_tv);
		tv_power = (ImageView) findViewById(R.id.tv_power);

		LinearLayout tv_control_bg = (LinearLayout) findViewById(R.id.tv_control_bg);
		// One specific version suffix gets an image background with a transparent title bar and
		// white title; every other suffix gets a plain white panel.
		if (CalvaNixApplication.getInstance().getVersionSuffix()
				.equals("25")) {
			tv_control_bg.setBackgroundResource(R.drawable.bg);
			title_father.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			titleName
					.setTextColor(getResources().getColor(R.color.white));
		} else {
			tv_control_bg.setBackgroundColor(getResources().getColor(
					R.color.white));
		}
		findViewById(R.id.tv_daoshi).setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.tv_switch_fl).setOnClickListener(this);
		findViewById(R.id.tv_confirm_iv).setOnClickListener(this);
		findViewById(R.id.tv_confirm_up_iv).setOnClickListener(this);
		findViewById(R.id.tv_confirm_left_iv).setOnClickListener(this);
		findViewById(R.id.tv_confirm_right_iv).setOnClickListener(this);
		findViewById(R.id.tv_confirm_bottom_iv).setOnClickListener(this);
		findViewById(R.id.tv_num_fl).setOnClickListener(this);
		findViewById(R.id.tv_menu_fl).setOnClickListener(this);
		findViewById(R.id.tv_home).setOnClickListener(this);
		findViewById(R.id.tv_exist).setOnClickListener(this);
		findViewById(R.id.tv_power).setOnClickListener(this);
		tv_isav_iv = (ImageView) findViewById(R.id.tv_isav_iv);
		tv_isav_iv.setOnClickListener(this);
		findViewById(R.id.tv_minus).setOnClickListener(this);
		findViewById(R.id.tv_add).setOnClickListener(this);
		findViewById(R.id.tv_sound_add).setOnClickListener(this);
		// Because onTouch returns true, it consumes the volume buttons' events, so their onClick
		// cases never run and volume keys go out only through KeyRepeatThread.
		findViewById(R.id.tv_sound_add).setOnTouchListener(this);
		findViewById(R.id.tv_sound_subtract).setOnClickListener(this);
		findViewById(R.id.tv_sound_subtract).setOnTouchListener(this);
		findViewById(R.id.tv_pingdao_add).setOnClickListener(this);
		findViewById(R.id.tv_pingdao_subtract).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Two switches run in turn on the same id; their case sets are disjoint, so one press
		// sends at most one key. The second switch also receives the number-pad digits, whose
		// listeners are set in initProPopWindow.
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.tv_switch_fl:// 开关
			// The flag only chooses the image; key 0 is sent regardless of its value.
			isOpen = !isOpen;
			if (isOpen) {
				tv_switch_iv.setImageResource(R.drawable.task_btn_tv_power_off);
			} else {
				tv_switch_iv.setImageResource(R.drawable.task_btn_tv_power_off);
			}
			sendkey(0);
			break;

		case R.id.tv_home:
			sendkey(1);
			break;
		case R.id.tv_daoshi:
			sendkey(3);
			break;
		case R.id.tv_exist:
			sendkey(4);
			break;
		case R.id.tv_power:
			isTVOpen = !isTVOpen;
			if (isTVOpen) {
				tv_power.setImageResource(R.drawable.task_btn_tv_power_off);
			} else {
				tv_power.setImageResource(R.drawable.task_btn_tv_power_off);
			}
			sendkey(12);
			break;
		case R.id.tv_isav_iv:// TAV/AV
			sendkey(13);
			// Here the key goes out before the flag flips; the flag only picks the pressed or
			// normal mode image.
			isAv = !isAv;
			if (isAv) {
				tv_isav_iv
						.setImageResource(R.drawable.task_btn_tv_mode_press);
			} else {
				tv_isav_iv.setImageResource(R.drawable.task_btn_tv_mode);
			}
			break;
		case R.id.tv_minus:
			sendkey(15);
			break;
		case R.id.tv_add:
			sendkey(14);

			break;
		case R.id.tv_sound_add:
			sendkey(5);

			break;
		case R.id.tv_sound_subtract:
			sendkey(6);
			break;
		case R.id.tv_pingdao_add:
			sendkey(26);
			break;
		case R.id.tv_pingdao_subtract:
			sendkey(27);
			break;
		}

		switch (v.getId()) {
		case R.id.tv_menu_fl:
			sendkey(2);
			break;
		case R.id.tv_num_fl:

			// The pop-up is built on first use and then reused, so its listeners are attached only
			// once.
			if (numSelectorPopWindow == null) {
				initProPopWindow();
			}
			// Anchored at the bottom of the control panel; the window is full-screen and
			// focusable, so it takes input until dismissed.
			numSelectorPopWindow.showAtLocation(
					findViewById(R.id.tv_control_bg), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.tv_confirm_iv:
			sendkey(11);
			break;
		case R.id.tv_confirm_up_iv:
			sendkey(7);
			break;
		case R.id.tv_confirm_left_iv:
			sendkey(9);
			break;
		case R.id.tv_confirm_right_iv:
			sendkey(10);

			break;
		case R.id.tv_confirm_bottom_iv:
			sendkey(8);

			break;
		case R.id.tv_num_one_fl:
			sendkey(16);

			break;
		case R.id.tv_num_two_fl:
			sendkey(17);

			break;
		case R.id.tv_num_three_fl:
			sendkey(18);

			break;
		case R.id.tv_num_four_fl:
			sendkey(19);

			break;
		case R.id.tv_num_five_fl:
			sendkey(20);

			break;
		case R.id.tv_num_six_fl:
			sendkey(21);

			break;
		case R.id.tv_num_seven_fl:
			sendkey(22);

			break;
		case R.id.tv_num_eight_fl:
			sendkey(23);

			break;
		case R.id.tv_num_nine_fl:
			sendkey(24);

			break;
		case R.id.tv_num_zero_fl:
			sendkey(25);

			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 开、关：0
	 * HOME::1
	 * 
	 * 设置(MENU)2
	 * 向上：7
	 * 向下：8
	 * 向左：9
	 * 向右：10
	 * 
	 * 确定（OK）：11
	 * 电源：12
	 * TAV/AV：13
	 * 
	 * 预设(+)：14
	 * 预设(-)：15
	 * 
	 * 数字1 ： 16
	 * 数字2 : 17
	 * 数字3 : 18
	 * 数字4 : 19
	 * 数字5 : 20
	 * 数字6 : 21
	 * 数字7 : 22
	 * 数字8 : 23
	 * 数字9 : 24
	 * 数字0 : 25
	 * 音量减：6
	 * 音量增：5
	 * 频道减：27
	 * 频道增：26
	 * 
	 * 返回：4
	 * @param keyIndex
	 */
	private void sendkey(int keyIndex) {
		// Vibration comes before the checks, so the user feels a press even when no key is sent.
		CalvaNixApplication.vibrate();
		
		if(mRemoteControlerKeyInfo!=null){
			System.out.println("index = " + device.bTabIndex + " , keyIndex = " + keyIndex);
			// Example: tapping channel up passes 26; if the stored key table reports index 26 as
			// learned, the gateway is asked to send it, otherwise the not-learned toast is shown.
			if(mRemoteControlerKeyInfo.getIslearnByIndex(keyIndex)){
				mChannelManagement.sendRemoteControlerKeyInfo(mDevUID, device.bTabIndex, keyIndex);
			}else{
				// sendkey also runs on KeyRepeatThread, so the toast is posted to the UI thread
				// rather than shown from the caller's thread.
				AppliancesSTBActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						showToast(R.string.tx_device_nolearn);
					}
				});
			}
		}
	}

	private void initProPopWindow() {
		mNumSelectorPopView = LayoutInflater.from(this).inflate(
				R.layout.pop_tv_num_select, null);

		// The true argument makes the window focusable.
		numSelectorPopWindow = new PopupWindow(mNumSelectorPopView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		root_ll = (LinearLayout) mNumSelectorPopView
				.findViewById(R.id.root_ll);
		if(ChannelManagement.isNewerApp){
			root_ll.setBackgroundColor(getResources().getColor(R.color.newer_bg2));
		}

		mNumSelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						numSelectorPopWindow.dismiss();
					}
				});
		mNumSelectorPopView.findViewById(R.id.cancel_other_iv)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						numSelectorPopWindow.dismiss();
					}
				});
		// Digit buttons route back to the activity's onClick, which maps them to indices 16
		// through 25.
		mNumSelectorPopView.findViewById(R.id.tv_num_one_fl)
				.setOnClickListener(this);
		mNumSelectorPopView.findViewById(R.id.tv_num_two_fl)
				.setOnClickListener(this);
		mNumSelectorPopView.findViewById(R.id.tv_num_three_fl)
				.setOnClickListener(this);
		mNumSelectorPopView.findViewById(R.id.tv_num_four_fl)
				.setOnClickListener(this);
		mNumSelectorPopView.findViewById(R.id.tv_num_five_fl)
				.setOnClickListener(this);
		mNumSelectorPopView.findViewById(R.id.tv_num_six_fl)
				.setOnClickListener(this);
		mNumSelectorPopView.findViewById(R.id.tv_num_seven_fl)
				.setOnClickListener(this);
		mNumSelectorPopView.findViewById(R.id.tv_num_eight_fl)
				.setOnClickListener(this);
		mNumSelectorPopView.findViewById(R.id.tv_num_nine_fl)
				.setOnClickListener(this);
		mNumSelectorPopView.findViewById(R.id.tv_num_zero_fl)
				.setOnClickListener(this);
		// The first outside touch only replaces this interceptor with one that dismisses, so
		// closing by an outside touch takes a later outside touch. Both interceptors return false,
		// so the window still handles the event itself.
		numSelectorPopWindow
				.setTouchInterceptor(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == android.view.MotionEvent.ACTION_OUTSIDE) {
							numSelectorPopWindow
									.setTouchInterceptor(new OnTouchListener() {

										@Override
										public boolean onTouch(View v,
												MotionEvent event) {
											if (event.getAction() == android.view.MotionEvent.ACTION_OUTSIDE) {
												numSelectorPopWindow.dismiss();
											}
											return false;
										}
									});

						}
						return false;
					}
				});
		numSelectorPopWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					public void onDismiss() {

					}
				});
		numSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tran));

	}

	// 按住音量键时每隔1.5秒重复发送按键
	class KeyRepeatThread extends Thread {
		@Override
		public void run() {
			// Loops while the button is held and while this thread is still the current one; a new
			// ACTION_DOWN replaces controlThread, so an older thread stops at its next check. The
			// key is sent before sleeping, so holding for 4 seconds sends at 0, 1.5 and 3 seconds,
			// and the thread exits after waking at 4.5 seconds once the flag is false.
			while (isOnLongClick && controlThread == this) {
				try {
					// -1 is the unset value; once a volume key has been pressed, longClickValue
					// keeps that key, because nothing resets it.
					if(longClickValue!=-1){
						sendkey(longClickValue);
					}
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();

				}
				super.run();
			}
		}
	}

	/**
	 * Shared between the UI thread and the repeater; volatile makes the stop flag and the
	 * current-thread reference visible to the running thread.
	 */
	volatile KeyRepeatThread controlThread;
	volatile boolean isOnLongClick = false;
	int longClickValue = -1;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Every press starts a new repeater, so a quick tap still sends the key once right away;
		// release or cancel clears isOnLongClick, and the loop ends after its current sleep.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			switch (view.getId()) {
			case R.id.tv_sound_add:
				longClickValue = 5;
				break;
			case R.id.tv_sound_subtract:
				longClickValue = 6;
				break;

			default:
				break;
			}
			// The field is assigned before the flag is set and the thread started, so the new
			// thread sees itself as current on its first check.
			controlThread = new KeyRepeatThread();
			isOnLongClick = true;
			controlThread.start();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (controlThread != null) {
				isOnLongClick = true;
			}
			isOnLongClick = false;
			LogHelper.d("22onTouch" + view.getId() + "     Action="
					+ event.getAction());
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {

			// A cancel stops repeating the same way as a release.
			isOnLongClick = false;
		}

		LogHelper.d("33onTouch" + view.getId() + "     Action="
				+ event.getAction());
		return true;// 为True，不会触发其它事件
	}

}
