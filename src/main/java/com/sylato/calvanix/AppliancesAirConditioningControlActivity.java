/*
 * Drives an infrared air-conditioner remote screen for the device passed in the intent under
 * "device", turning each button into a learned key index sent through the gateway channel.
 * initData registers a listener and requests the device's key table; when the table arrives,
 * onKeyInfo stores it and posts message 99 so setCusKeyName relabels the two custom buttons. Every
 * command goes through sendkey, which does nothing until that table has arrived and refuses keys
 * not learned. Mode and temperature changes require isOpen, which the power button toggles.
 * Holding plus or minus runs TemperatureRepeatThread, which repeats changeTemperature on the UI
 * thread every 1.5 seconds while the finger stays down.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.sylato.calvanix.util.ToastUtils;

public class AppliancesAirConditioningControlActivity extends BaseActivity implements View.OnClickListener ,View.OnTouchListener{
    /** 当前模式 1为制冷，2为制热、3为自定义1、4为自定义2   */
    private int currentModel = -1;
    /** 初始为关   */
    private boolean isOpen = false;
    private ImageView air_condition_switch_iv
    ,refrigeration_iv,heating_iv,cool_hot_type_iv;
	/**  当前房间设备信息 */
	private RoomDeviceInfo device;
	private LinearLayout air_condition_ll;
	private TextView air_condition_model_tv,
	air_condition_temperature_tv,air_condition_name_tv,
	custom_one_bottom_tv,custom_one_top_tv,
	custom_two_bottom_tv,custom_two_top_tv;
	/** 温度   */
	private double setTemperature = 25;
	/**
	 * Null until onKeyInfo delivers it, and sendkey drops every command while it is null, so taps
	 * made before the table arrives send nothing.
	 */
	private RemoteControlerKeyInfo mRemoteControlerKeyInfo;
	RemoteControlerCallbackManager mRemoteControlerInfoCallback_Manager = RemoteControlerCallbackManager.getInstance();
	ChannelManagement mChannelManagement =ChannelManagement.getInstance();
	/**
	 * Read once when the activity is constructed, so this screen keeps the gateway UID that was
	 * current at that moment.
	 */
	String mDevUID = DataCenterManager.currentGatewayInfo.UID;
	
	/**
	 * Built with the default constructor on the thread that creates the activity, so message 99
	 * runs setCusKeyName on that thread's looper, whatever thread called onKeyInfo.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==99){
				setCusKeyName();
			}
		}
	};
	
	@Override
	@SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_control_air_conditioning);
        
		if(CalvaNixApplication.isLargeScreen)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		// initView must run first because fillData and initData write into the views it looks up.
		// fillData then shows the cooling defaults, the snow icon and "25.0°", before any mode is
		// chosen.
		initView();
		fillData();
		initData();
	}

	private void initView() {
	    air_condition_name_tv = (TextView) findViewById(R.id.air_condition_name_tv);
	    air_condition_temperature_tv = (TextView) findViewById(R.id.air_condition_temperature_tv);
	    air_condition_model_tv = (TextView) findViewById(R.id.air_condition_model_tv);
		
	    custom_one_top_tv = (TextView) findViewById(R.id.custom_one_top_tv);
	    custom_one_bottom_tv = (TextView) findViewById(R.id.custom_one_bottom_tv);
	    
	    custom_two_top_tv = (TextView) findViewById(R.id.custom_two_top_tv);
	    custom_two_bottom_tv = (TextView) findViewById(R.id.custom_two_bottom_tv);
	    
		refrigeration_iv = (ImageView) findViewById(R.id.refrigeration_iv);
		heating_iv   = (ImageView) findViewById(R.id.heating_iv);
		cool_hot_type_iv = (ImageView) findViewById(R.id.cool_hot_type_iv);
		
		air_condition_switch_iv = (ImageView) findViewById(R.id.air_condition_switch_iv);
		air_condition_ll = (LinearLayout) findViewById(R.id.air_condition_ll);
		air_condition_switch_iv.setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.refrigeration_ll).setOnClickListener(this);
		findViewById(R.id.heating_ll).setOnClickListener(this);
		findViewById(R.id.custom_one_ll).setOnClickListener(this);
		findViewById(R.id.custom_two_ll).setOnClickListener(this);
		
		findViewById(R.id.air_condition_reduction_iv).setOnTouchListener(this);
		findViewById(R.id.air_condition_add_iv).setOnTouchListener(this);
	}
	
	private void fillData() {
	    cool_hot_type_iv.setImageResource(R.drawable.task_icon_air_conditioner_snow);
	    air_condition_temperature_tv.setText(setTemperature+"°");
	    air_condition_model_tv.setText(R.string.refrigeration_tx);
	}

	private void initData() {
		// The cast assumes the launching intent stored a RoomDeviceInfo under "device". Its
		// deviceName is shown here, and its bTabIndex is used by the key request and by every
		// sendkey.
		device = (RoomDeviceInfo) getIntent().getSerializableExtra("device");
		air_condition_name_tv.setText(device.deviceName);
		// Only onKeyInfo has a body; every other callback is left empty on this screen.
		mRemoteControlerInfoCallback_Manager.setCallback(new RemoteControlListener() {
			@Override
			public void onPowerChanged(boolean success) {
				
			}
			@Override
			public void onModeChanged(boolean success) {
				
			}
			@Override
			public void onKeyInfo(RemoteControlerKeyInfo info, boolean isLast) {
				// A null reply is ignored, so any key table stored earlier stays in use.
				if(info!=null){
					mRemoteControlerKeyInfo = info;
					mHandler.sendEmptyMessage(99);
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
					boolean match) {
				
			}
		});
		// Asks the gateway for this device's key table; the reply is handled by onKeyInfo above.
		ChannelManagement.getInstance().getRemoteControlerKeyInfo(DataCenterManager.currentGatewayInfo.UID,device.bTabIndex);
	}

	@Override
	public void onClick(View v) {
		CalvaNixApplication.vibrate();//震动，表示触摸到了
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.air_condition_switch_iv:
			//打开或关空调开关
			isOpen = !isOpen;
			// isOpen is flipped before sending, so switching on sends key 0 and switching off
			// sends key 1. The icon flips even when sendkey sends nothing.
			if(isOpen){
				sendkey(0);
				air_condition_switch_iv.setImageResource(R.drawable.task_btn_tv_power_off);
			}else{
				sendkey(1);
				air_condition_switch_iv.setImageResource(R.drawable.task_btn_tv_power_on);
			}
			break;
		case R.id.refrigeration_ll:
			//选择制冷
			changeCurrentModel(1);
			// When the screen is off, changeCurrentModel has already shown the switch tip, so the
			// key is only sent while on. Cooling uses key 3, heating 2, and the custom modes 4 and
			// 5.
			if(isOpen){sendkey(3);}
			break;
		case R.id.heating_ll:
			//选择制热
			changeCurrentModel(2);
			if(isOpen){sendkey(2);}
			break;
		case R.id.custom_one_ll:
			//选择自定义1
			changeCurrentModel(3);
			if(isOpen){sendkey(4);}
			break;
		// Here the key is sent before the mode is recorded; both steps still depend on isOpen.
		case R.id.custom_two_ll:
			//选择自定义2
			if(isOpen){sendkey(5);}
			changeCurrentModel(4);
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void changeCurrentModel(int model) {
		// While off, a mode change only raises a toast and leaves currentModel unchanged.
		if(!isOpen){
			ToastUtils.showShort(AppliancesAirConditioningControlActivity.this, R.string.switch_tip);
			return;
		}
		// Modes 1 and 2 restyle the panel and icons. Modes 3 and 4 only take their name from the
		// bottom custom label set by setCusKeyName, so the colours of the last cooling or heating
		// choice remain.
		currentModel = model;
		String modenName = "";
		if(currentModel == 1){
			//制冷
			modenName = getString(R.string.refrigeration_tx);
			air_condition_ll.setBackgroundColor(getResources().getColor(R.color.bule_2));
			cool_hot_type_iv.setImageResource(R.drawable.task_icon_air_conditioner_snow);
			refrigeration_iv.setImageResource(R.drawable.task_btn_air_conditioner_cold_mode_press);
			heating_iv.setImageResource(R.drawable.task_btn_air_conditioner_warm_mode);
		}else if(currentModel == 2){
			//制热
			modenName = getString(R.string.heating_tx);
			air_condition_ll.setBackgroundColor(getResources().getColor(R.color.red_light));
			cool_hot_type_iv.setImageResource(R.drawable.task_icon_air_conditioner_sun);
			refrigeration_iv.setImageResource(R.drawable.task_btn_air_conditioner_cold_mode);
			heating_iv.setImageResource(R.drawable.task_btn_air_conditioner_warm_mode_press);
		}else if(currentModel == 3){
			//自定义1
			modenName = custom_one_bottom_tv.getText().toString();
		}else if(currentModel == 4){
			//自定义2
			modenName = custom_two_bottom_tv.getText().toString();
		}
		air_condition_model_tv.setText(modenName);
	}
	
	/** 要先选择模式 */
	private void changeTemperature(boolean isAdd) {
		CalvaNixApplication.vibrate();//震动，表示触摸到了
		// Power must be on. setTemperature stays within 16–31 because each bound is checked before
		// stepping: at 31 a plus press only shows temperature_tip1.
		if(!isOpen){
			ToastUtils.showShort(AppliancesAirConditioningControlActivity.this, R.string.switch_tip);
			return;
		}
		if(!isAdd && setTemperature==16){
			ToastUtils.showShort(AppliancesAirConditioningControlActivity.this, R.string.temperature_tip);
			return;
		}
		if(isAdd && setTemperature==31){
			ToastUtils.showShort(AppliancesAirConditioningControlActivity.this, R.string.temperature_tip1);
			return;
		}
		// The key index comes from the new temperature. Cooling sends temperature − 10 (26 → 16,
		// range 6–21); heating sends temperature + 6 (26 → 32, range 22–37). In modes 3 and 4, or
		// before any mode (−1), the value still changes and is displayed, but no key is sent.
		if(isAdd){
			setTemperature++;
			if(currentModel == 1){
				sendkey((int)(setTemperature-10));
			}else if(currentModel == 2){
				sendkey((int)(setTemperature+6));
			}else{
				ToastUtils.showShort(AppliancesAirConditioningControlActivity.this, R.string.temperature_tipmode);
			}
		}else{
			setTemperature--;
			if(currentModel == 1 ){
				sendkey((int)(setTemperature-10));
			}else if(currentModel == 2){
				sendkey((int)(setTemperature+6));
			}else{
				ToastUtils.showShort(AppliancesAirConditioningControlActivity.this, R.string.temperature_tipmode);
			}
		}
		air_condition_temperature_tv.setText(setTemperature+"°");
	}
	
	/** 发送命令  */
	private void sendkey(int index){
		// Does nothing before the key table arrives. After that, it sends only keys marked learned
		// for this index; any other key raises tx_device_nolearn.
		if(mRemoteControlerKeyInfo!=null){
			if(mRemoteControlerKeyInfo.getIslearnByIndex(index)){
				mChannelManagement.sendRemoteControlerKeyInfo(mDevUID,device.bTabIndex, index);
			}else{
				showToast(R.string.tx_device_nolearn);
			}
		}
	}
	
	private void setCusKeyName() {
		// Reached only through message 99, after onKeyInfo has stored a non-null table.
		String Customname1=mRemoteControlerKeyInfo.getCustomname1();
		String Customname2=mRemoteControlerKeyInfo.getCustomname2();
		// Null or blank names keep the layout's labels. The top label keeps at most 2 characters
		// and the bottom at most 4, so the name "Sleepy" shows "Sl" over "Slee".
		if(Customname1!=null&&!"".equals(Customname1.trim())){
			if(Customname1.length()>2)
				custom_one_top_tv.setText(Customname1.substring(0, 2));
			else
				custom_one_top_tv.setText(Customname1);

			if(Customname1.length()>4)
				custom_one_bottom_tv.setText(Customname1.substring(0, 4));
			else
				custom_one_bottom_tv.setText(Customname1);
		}
		if(Customname2!=null&&!"".equals(Customname2.trim())){
			if(Customname2.length()>2)
				custom_two_top_tv.setText(Customname2.substring(0, 2));
			else
				custom_two_top_tv.setText(Customname2);
			if(Customname2.length()>4)
				custom_two_bottom_tv.setText(Customname2.substring(0, 4));
			else
				custom_two_bottom_tv.setText(Customname2);
		}
	}

	/** 是否是长按  */
	boolean isOnLongClick = false;
	/** 加  */
	boolean changeTemperature = false;
	int longClickValue = -1;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// DOWN records the direction and starts a fresh repeat thread. Storing it in controlThread
		// makes any older thread leave its loop, because it no longer equals controlThread.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			switch (v.getId()) {
			case R.id.air_condition_reduction_iv:
				changeTemperature = false;
				break;
			case R.id.air_condition_add_iv:
				changeTemperature = true;
				break;
			}
			controlThread = new TemperatureRepeatThread();
			isOnLongClick = true;
			controlThread.start();
		}else if(event.getAction() == MotionEvent.ACTION_UP){
			if(controlThread != null ){
				isOnLongClick = true;
			}
			// Clearing the flag on UP or CANCEL ends the repeat loop after its current sleep.
			isOnLongClick = false;
			LogHelper.d("22onTouch"+v.getId()+"     Action="+event.getAction());
		}else if(event.getAction() == MotionEvent.ACTION_CANCEL){
			isOnLongClick = false;
		}
		LogHelper.d("33onTouch"+v.getId()+"     Action="+event.getAction());
		// Returning true consumes the gesture, so these two buttons never get onClick and all
		// stepping goes through the repeat thread.
		return true;
	}
	
	/**
	 * volatile so the repeat thread sees the newest instance written by the UI thread.
	 */
	volatile TemperatureRepeatThread controlThread;
	/** 长按线程  */
	class TemperatureRepeatThread extends Thread{
		@Override
		public void run() {
			// Normally the first step runs at once on press and then once every 1500 ms while the
			// button is held, so a quick tap usually gives one step.
			while(isOnLongClick && controlThread == this){
				try {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Posting to the UI thread keeps view updates and toasts there. The
							// direction field is read when the runnable runs, not when it is
							// posted.
							changeTemperature(changeTemperature);
						}
					});
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				super.run();
			}
		}
	}
}
