/*
 * Drives an air-conditioner remote screen for one device on the current gateway. Each time the
 * screen resumes, it reads the device from the intent, registers a listener on the shared
 * remote-controller callback manager, and asks the gateway for the stored mode entries and key
 * info. Mode entries arrive one at a time, are collected into a list, sorted, and shown; tapping
 * an entry sends its key code and copies its mode and temperature into the display. The power
 * button sends key 0 or 1, and holding plus or minus runs a background thread that repeatedly asks
 * the UI thread to step the temperature. Every send goes through sendkey, which needs key info to
 * have arrived and the key to be learned.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.manager.RemoteControlerCallbackManager;
import com.calvanix.bean.RemoteControlerKeyInfo;
import com.calvanix.callback.RemoteControlListener;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.EyedotApp.EyedotAddAirConModeIRcodeActivity;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.EyedotApp.adapter.EyedotAirConditioningAdapter;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.sIrKeyMultiParaSTRU;
import com.sylato.calvanix.util.ColorUtil;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.util.dpUtils;
import com.sylato.calvanix.view.SlidingMenu;
import com.sylato.calvanix.view.SlidingMenuCreator;
import com.sylato.calvanix.view.SlidingMenuItem;
import com.sylato.calvanix.view.SlidingMenuListView;

import java.util.ArrayList;
import java.util.Collections;

public class EyedotAppliancesAirConditioningControlActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
	
	/**
	 * Receives the sorted mode list from onIrKeyChanged, so list positions in click handlers match
	 * indexes in sIrKeyMultiParaList.
	 */
	private EyedotAirConditioningAdapter mEyedotAirConditioningAdapter;
	
	/**
	 * Set in initData from the "device" extra; its bTabIndex selects this remote in every gateway
	 * request and send.
	 */
	private RoomDeviceInfo device;
	
	private TextView air_condition_name_tv;// 空调的名字
	
	private TextView air_condition_temperature_tv;// 遥控器操作温度
	
	private TextView air_condition_model_tv;// 空调模式
	
	private TextView custom_one_top_tv;// 自定义按钮
	
	private TextView custom_one_bottom_tv;
	
	private TextView custom_two_top_tv;
	
	private TextView custom_two_bottom_tv;
	
	private ImageView refrigeration_iv;// 制冷图片
	
	private ImageView heating_iv;// 制热图片
	
	private ImageView cool_hot_type_iv;// 冷暖模式图标
	
	private ImageView air_condition_switch_iv;// 开关
	
	private LinearLayout air_condition_ll;
	
	private SlidingMenuListView air_condition_lv;
	
	/**
	 * Filled by onKeyInfo; until it arrives, sendkey does nothing and shows no message.
	 */
	private RemoteControlerKeyInfo mRemoteControlerKeyInfo;
	
	/**
	 * 1 is cooling and 2 is heating, which are the only values for which a temperature step sends
	 * a key; -1 covers any other mode.
	 */
	private int currentModel = -1;
	
	/**
	 * Starts false and flips only on the power button, so plus and minus show the switch hint
	 * until power has been pressed once.
	 */
	private boolean isOpen = false;
	
	/**
	 * Starts at 25 and changes only in whole steps, so the exact comparisons with 16 and 31 in
	 * changeTemperature hold; it is shown as e.g. "25.0°".
	 */
	private double setTemperature = 25.0f;
	
	/**
	 * Null until the first mode entry arrives; an entry with sortid 0 empties it to start a new
	 * batch.
	 */
	private ArrayList<sIrKeyMultiParaSTRU> sIrKeyMultiParaList;
	
	RemoteControlerCallbackManager mRemoteControlerInfoCallback_Manager = RemoteControlerCallbackManager.getInstance();
	
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	
	/**
	 * Read once when the activity is built, whereas the requests in initData read the gateway UID
	 * again at call time.
	 */
	String mDevUID = DataCenterManager.currentGatewayInfo.UID;
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 99) {
			}
		};
	};
	
	
	
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eyedot_activity_control_air_conditioning);
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// fillData must run after initView because it writes to the views found there.
		initView();
		fillData();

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
		heating_iv = (ImageView) findViewById(R.id.heating_iv);
		cool_hot_type_iv = (ImageView) findViewById(R.id.cool_hot_type_iv);
		air_condition_switch_iv = (ImageView) findViewById(R.id.air_condition_switch_iv);
		air_condition_ll = (LinearLayout) findViewById(R.id.air_condition_ll);
		
		air_condition_switch_iv.setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);
		// Plus and minus use touch rather than click so that onTouch can see both press and
		// release for repeating steps.
		findViewById(R.id.air_condition_reduction_iv).setOnTouchListener(this);
		findViewById(R.id.air_condition_add_iv).setOnTouchListener(this);
		
		air_condition_lv = (SlidingMenuListView) this.findViewById(R.id.air_condition_lv);
		mEyedotAirConditioningAdapter = new EyedotAirConditioningAdapter(this);
		air_condition_lv.setAdapter(mEyedotAirConditioningAdapter);
		
		air_condition_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Works only when the list is non-null, since adapter rows come from this same
				// list.
				sIrKeyMultiParaSTRU sin =   sIrKeyMultiParaList.get(position);
				sendkey(sin.keyCode);
				air_condition_model_tv.setText(sin.keyName+"");
				air_condition_temperature_tv.setText(sin.bAirTemperature+"°");
				setTemperature = sin.bAirTemperature;
				// Maps the entry's mode onto currentModel, e.g. bAirMode 0 gives 1 (cooling) and
				// bAirMode 1 gives 2 (heating); any other value gives -1, so later plus or minus
				// presses only show a hint.
				currentModel = sin.bAirMode == 0 ? 1 : (sin.bAirMode == 1 ? 2 : -1);
				if (sin.bAirMode == 0){//制冷:0
					cool_hot_type_iv.setImageResource(R.drawable.task_icon_air_conditioner_snow);
				}else if (sin.bAirMode == 1){//制热：1
					cool_hot_type_iv.setImageResource(R.drawable.task_icon_air_conditioner_sun);
				}else{
					cool_hot_type_iv.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		
		// Builds two swipe items, edit at index 0 and delete at index 1; onMenuItemClick switches
		// on that order. Items are 90dp tall on large screens and 70dp otherwise.
		SlidingMenuCreator creator = new SlidingMenuCreator() {
			@Override
			public void create(SlidingMenu menu) {

				SlidingMenuItem item0 = new SlidingMenuItem(getApplicationContext());
				item0.setBackground(ColorUtil.getSkinColorDrawable());
				item0.setWidth(dpUtils.dp2px(EyedotAppliancesAirConditioningControlActivity.this, 70));

				item0.setTitle(R.string.setting_editor);
				item0.setTitleSize(15);
				item0.setTitleColor(Color.WHITE);
				if (CalvaNixApplication.isLargeScreen) {
					item0.setHeight(dpUtils.dp2px(EyedotAppliancesAirConditioningControlActivity.this, 90));
				} else {
					item0.setHeight(dpUtils.dp2px(EyedotAppliancesAirConditioningControlActivity.this, 70));
				}

				menu.addMenuItem(item0);

				SlidingMenuItem item1 = new SlidingMenuItem(getApplicationContext());
				item1.setBackground(ColorUtil.getDelColorDrawable());
				item1.setWidth(dpUtils.dp2px(EyedotAppliancesAirConditioningControlActivity.this, 70));
				item1.setTitle(R.string.del_tx);
				item1.setTitleSize(15);
				item1.setTitleColor(Color.WHITE);
				if (CalvaNixApplication.isLargeScreen) {
					item1.setHeight(dpUtils.dp2px(EyedotAppliancesAirConditioningControlActivity.this, 90));
				} else {
					item1.setHeight(dpUtils.dp2px(EyedotAppliancesAirConditioningControlActivity.this, 70));
				}

				menu.addMenuItem(item1);
			}
		};
		// The swipe menu is attached only for admins; each action checks admin again when clicked.
		if (MainEyedotAppActivity.currentGatewayInfo != null && MainEyedotAppActivity.currentGatewayInfo.isAdmin) {
			air_condition_lv.setMenuCreator(creator);

			air_condition_lv.setOnMenuItemClickListener(new SlidingMenuListView.OnMenuItemClickListener() {

				@Override
				public void onMenuItemClick(int position, SlidingMenu menu, int index) {
					switch (index) {
						case 0:// 编辑：进入空调模式红外码编辑界面
							if (!MainEyedotAppActivity.currentGatewayInfo.isAdmin) {
								ToastUtils.showShort(EyedotAppliancesAirConditioningControlActivity.this, R.string.no_manager_tip);
								break;
							}
							sIrKeyMultiParaSTRU sin =   sIrKeyMultiParaList.get(position);
							// Opens the editor in edit mode with tab type 0, passing the entry's
							// table index, its key code and the entry itself.
							Intent intent = new Intent(EyedotAppliancesAirConditioningControlActivity.this, EyedotAddAirConModeIRcodeActivity.class);
							intent.putExtra("isEdit", true);
							intent.putExtra("tabType", 0);
							intent.putExtra("tabIndex", sin.tabIndex);
							intent.putExtra("keyCode", sin.keyCode);
							intent.putExtra("sIrKeyMultiParaSTRU", sin);
							startActivity(intent);
							break;
						case 1:// 删除
							if (!MainEyedotAppActivity.currentGatewayInfo.isAdmin) {
								ToastUtils.showShort(EyedotAppliancesAirConditioningControlActivity.this, R.string.no_manager_tip);
								break;
							}
							sIrKeyMultiParaSTRU sin1 = sIrKeyMultiParaList.get(position);
							// Asks the gateway to delete the entry by table index and key code;
							// the local list is not changed here.
							ChannelManagement.getInstance().delLearnRemoteControlerMultiKeyInfo(DataCenterManager.currentGatewayInfo.UID,sin1.tabIndex,sin1.keyCode);
							break;
					}
				}
			});
		}

	}

	private void fillData() {
		// Sets the starting display to the cooling icon and label with 25.0°, while currentModel
		// stays -1.
		cool_hot_type_iv.setImageResource(R.drawable.task_icon_air_conditioner_snow);
		air_condition_temperature_tv.setText(setTemperature+"°");
		air_condition_model_tv.setText(R.string.refrigeration_tx);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the editor re-registers the listener and asks
		// for the list again.
		initData();
	}
	
	private void initData(){
		device = (RoomDeviceInfo) getIntent().getSerializableExtra("device");
		// A missing "device" extra leaves device null, and this line then throws.
		air_condition_name_tv.setText(device.deviceName);
		

		mRemoteControlerInfoCallback_Manager.setCallback(new RemoteControlListener() {
			@Override
			public void onSwitchChanged(boolean isSuccess) {
			}
			@Override// IR码
			public void onKeyInfo(RemoteControlerKeyInfo remoteKeyCodeInfo, boolean isLast) {
				// Stores the key info that sendkey checks before sending anything.
				if (remoteKeyCodeInfo != null) {
					System.out.println("受到了");
					mRemoteControlerKeyInfo = remoteKeyCodeInfo;
					mHandler.sendEmptyMessage(99);
				}
			}
			@Override
			public void onIrKeyChanged(final sIrKeyMultiParaSTRU sIrKey, final boolean isSuccess) {
				runOnUiThread(new Runnable() {
					public void run() {
						if (sIrKey != null) {
							// sortid 0 starts a batch, so the list is created if needed and
							// cleared; re-requesting therefore does not add duplicates. Other
							// entries are appended, and a null entry adds nothing but can still
							// trigger a refresh.
							if (sIrKey.sortid ==0) {
								if (sIrKeyMultiParaList == null) {
									sIrKeyMultiParaList = new ArrayList<sIrKeyMultiParaSTRU>();
								}
								sIrKeyMultiParaList.clear();
							}
							
							sIrKeyMultiParaList.add(sIrKey);
						}
						// The adapter is refreshed only on a successful callback. The list is changed
						// and sorted on the UI thread, so the adapter gets the list in its sorted order.
						if (isSuccess && sIrKeyMultiParaList != null) {
							// Needs sIrKeyMultiParaSTRU to be Comparable; entries are shown in
							// that order rather than in the order they arrived.
							Collections.sort(sIrKeyMultiParaList); // 排序
							mEyedotAirConditioningAdapter.setData(sIrKeyMultiParaList);
						}
					}
				});
			}
			@Override
			public void onModeChanged(boolean isSuccess) {
			}
			@Override
			public void onLockChanged(boolean isSuccess) {
			}
			@Override
			public void onLearnChanged(boolean isSuccess) {
			}
			@Override
			public void onDeviceChanged(RoomDeviceInfo roomDeviceInfo, boolean isLast) {
			}
			@Override
			public void onMuteChanged(boolean isSuccess) {
			}
			@Override
			public void onKeyCode(int index) {

			}
			@Override
			public void onPowerChanged(boolean isSuccess) {
				// The clear is posted to the UI thread, but the request below is sent at once; the
				// sortid 0 entry of the reply clears the list as well.
				runOnUiThread(new Runnable() {
					public void run() {
						if (sIrKeyMultiParaList != null) {
							sIrKeyMultiParaList.clear();
						}
					}
				});
				ChannelManagement.getInstance().getRemoteControlerKeyMultiInfo(DataCenterManager.currentGatewayInfo.UID, device.bTabIndex, 0);
			}
			@Override
			public void onTimerChanged(boolean isSuccess) {
			}
		});
		// Requests mode entries from index 0 and the key info for this device's table index;
		// replies come through the listener above.
		ChannelManagement.getInstance().getRemoteControlerKeyMultiInfo(DataCenterManager.currentGatewayInfo.UID, device.bTabIndex, 0);
		ChannelManagement.getInstance().getRemoteControlerKeyInfo(DataCenterManager.currentGatewayInfo.UID, device.bTabIndex);
	}

	@Override
	public void onClick(View v) {
		// Vibrates on every click, including back.
		CalvaNixApplication.vibrate();
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.air_condition_switch_iv:
			// Turning on sends key 0 and shows the power-off image; turning off sends key 1 and
			// shows the power-on image.
			isOpen = !isOpen;
			if (isOpen) { // 开
				sendkey(0);
				air_condition_switch_iv.setImageResource(R.drawable.task_btn_tv_power_off);
			} else { // 关
				sendkey(1);
				air_condition_switch_iv.setImageResource(R.drawable.task_btn_tv_power_on);
			}
			break;
		default:
			break;
		}

	}

	// 改变模式
	private void changeCurrentModel(int model) {
		if (!isOpen) {
			ToastUtils.showShort(this, R.string.switch_tip);
		} else {
			currentModel = model;
			String str = "";
			if (currentModel == 1) { // 冷
				str = getString(R.string.refrigeration_tx);
				air_condition_ll.setBackgroundColor(getResources().getColor(R.color.bule_2));
				cool_hot_type_iv.setImageResource(R.drawable.task_icon_air_conditioner_snow);
				refrigeration_iv.setImageResource(R.drawable.task_btn_air_conditioner_cold_mode_press);
				heating_iv.setImageResource(R.drawable.task_btn_air_conditioner_warm_mode);
			} else if (currentModel == 2) { // 热
				str = getString(R.string.heating_tx);
				air_condition_ll.setBackgroundColor(getResources().getColor(R.color.red_light));
				cool_hot_type_iv.setImageResource(R.drawable.task_icon_air_conditioner_sun);
				refrigeration_iv.setImageResource(R.drawable.task_btn_air_conditioner_cold_mode);
				heating_iv.setImageResource(R.drawable.task_btn_air_conditioner_warm_mode_press);
			} else if (currentModel == 3) {// 自定义1
				str = custom_one_bottom_tv.getText().toString();
			} else if (currentModel == 4) {// 自定义2
				str = custom_two_bottom_tv.getText().toString();
			}
			air_condition_model_tv.setText(str);
		}

	}

	// 加减
	// 改变温度
	// true 加
	// false 减
	private void changeTemperature(final boolean isAdd) {
		CalvaNixApplication.vibrate();
		if (!isOpen) {
			ToastUtils.showShort(this, R.string.switch_tip);
		} else {
			// Bounds are checked before stepping, so from 25 the value stays in 16..31; at a bound
			// only a hint is shown.
			if (!isAdd && setTemperature == 16) {
				ToastUtils.showShort(this, R.string.temperature_tip);
			} else if (isAdd && setTemperature == 31) {
				ToastUtils.showShort(this, R.string.temperature_tip1);
			} else {
				if (isAdd) {
					setTemperature++;
					if (currentModel == 1) {
						// In cooling mode the key is the temperature minus 10, e.g. 25 to 26 sends
						// key 16; 16..31 maps to keys 6..21.
						int m = (int) (setTemperature-10);
						sendkey(m);
					}else if (currentModel == 2) {
						// In heating mode the key is the temperature plus 6, e.g. 25 to 26 sends
						// key 32; 16..31 maps to keys 22..37.
						int m = (int) (setTemperature+6);
						sendkey(m);
					}else{
						ToastUtils.showShort(this, R.string.temperature_tipmode);
					}
				} else {
					setTemperature--;
					if (currentModel == 1) {
						int m = (int) (setTemperature-10);
						sendkey(m);
					}else if (currentModel == 2) {
						int m = (int) (setTemperature+6);
						sendkey(m);
					}else{
						ToastUtils.showShort(this, R.string.temperature_tipmode);
					}
				}
				// The displayed temperature changes even when no key was sent because the mode is
				// neither 1 nor 2.
				air_condition_temperature_tv.setText(setTemperature+"°");
			}

		}
	}
	
	/**
	 * Sends only when key info is present and marks this index as learned, using the gateway UID
	 * and the device's table index; an unlearned key shows a toast.
	 */
	private void sendkey(int sendkey) {
		if (mRemoteControlerKeyInfo != null) {
			if (mRemoteControlerKeyInfo.getIslearnByIndex(sendkey)) { 
				mChannelManagement.sendRemoteControlerKeyInfo(mDevUID, device.bTabIndex, sendkey);
			} else {
				showToast(R.string.tx_device_nolearn);
			}

		}
	}
	
	/**
	 * The newest long-press worker; an older worker stops looping once this no longer points to
	 * it.
	 */
	volatile LongPressThread controlThread;
	/**
	 * Volatile because the worker thread reads it while the UI thread sets it.
	 */
	volatile boolean isOnLongClick = false;
	/**
	 * Direction for the worker: true steps up, false steps down.
	 */
	boolean changeTemperature = false;
	int longClickValue = -1;

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// On press, the direction comes from the view, then a new worker replaces the old one, so
		// only one keeps stepping.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (v.getId()) {
			case R.id.air_condition_reduction_iv:
				changeTemperature = false;
				break;

			case R.id.air_condition_add_iv:
				changeTemperature = true;
				break;
			default:
				break;
			}
			controlThread = new LongPressThread();
			isOnLongClick = true;
			controlThread.start();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (controlThread != null) {
				isOnLongClick = true;
			}
			// Releasing clears the flag; the worker exits after its current 1.5-second sleep, so
			// no further step runs.
			isOnLongClick = false;
			LogHelper.d("22onTouch" + v.getId() + "     Action=" + event.getAction());
		}
		LogHelper.d("33onTouch" + v.getId() + "     Action=" + event.getAction());
		// Returns true to consume the press so that the release reaches this listener too.
		return true;
	}

	/**
	 * Each loop posts one temperature step to the UI thread, because changeTemperature touches
	 * views and toasts, and then sleeps 1500 ms. The first step happens right away, so a quick tap
	 * still gives exactly one step.
	 */
	class LongPressThread extends Thread {
		@Override
		public void run() {
			while (isOnLongClick && controlThread == this) {
				try {
					runOnUiThread(new Runnable() {
						public void run() {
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
