package com.sylato.calvanix.EyedotApp;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.SceneCallback;
import com.tutk.IOTC.MyCamera;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.view.AddRspDeviceSingleNewAdapter;

import java.util.ArrayList;
import java.util.List;

public class EyedotEditChainScenarioActivity extends BaseActivity implements OnClickListener, SceneCallback {
	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();
	private boolean continueAdd_TrigSource = false;
	private TextView chaindevice_task_tv;
	private List<RoomDeviceInfo> EnvironmentDevices;
	private List<RoomInfo>EnvirRoom ;
	private boolean isEditEnvData = false;
	RoomDeviceInfo mChainDevice;// 联动菜单
	private ImageView switch_on_bufang;
	private ImageView switch_on_switch_iv;
	private boolean isEnablebufang = false;
	private boolean isEnableswitch = false;
	private TextView tx_task_device_touch;
	private RelativeLayout tx_task_chainaction_rl;
	private RelativeLayout tx_task_chainaction_switch_rl;
	private TextView tx_task_chainaction_on_switch;
	private boolean isGetAllDeviceSuccess = false;
	private boolean isGetRoomSuccess = false;
	MyCamera myCamera;
	private View mFingerLockSelectorPopView;
	private PopupWindow mFingerLockSelectorPopWindow;
	private boolean isEditFingerLock = false;
	private AddRspDeviceSingleNewAdapter mAddChainEnvRspSceneAdapter;
	private AddRspDeviceSingleNewAdapter mAddChainDeviceRspSceneAdapter;
	private PopupWindow mMorescenarioSelectorPopWindow;
	private PopupWindow scenarioSelectorPopWindow;
	private RoomDeviceInfo mRdi;
	private int mFingerLockEvent;
	private RoomDeviceInfo mEnvinfo2;
	private boolean isChangeFingerLockData = false;
	private EditText scenario_name_et;
	private int envIndex;
	public void setSceneView(int mDeviceType, RoomDeviceInfo info, boolean one_time) {
		LogHelper.d("mDeviceType=" + mDeviceType);
		tx_task_chainaction_rl.setVisibility(View.GONE);
		tx_task_chainaction_switch_rl.setVisibility(View.GONE);
		scenario_name_et.setText(""+mSceneTabInfo_Main.getName());
		LogHelper.d("setSceneView  调用 编辑任务传感器类型：mDeviceType="+mDeviceType);
		if (mDeviceType == 3
				|| mDeviceType == 5
				|| (mDeviceType >= 10 && mDeviceType <= 19 && mDeviceType != 15 && mDeviceType != 36)
				|| mDeviceType == 9
				|| mDeviceType == 8
				|| mDeviceType == 4
				|| mChainDevice.originalType == 25
				|| mChainDevice.originalType == 26
				) {
			
			// The high nibble of the first activate-sensor byte is tested here, but both branches
			// end the same way: the chain-action row shows only when a camera is bound with
			// versionData of 8 or less.
			if ((mSceneTabInfo_Main.getbActivateSensorIndexChannel()[0] & 0xf0) > 0) {
				tx_task_chainaction_rl.setVisibility(View.GONE);
				
				// With no camera bound the row stays hidden, since the GONE just set is never
				// overridden.
				if(myCamera!=null){
					if (myCamera.versionData > 8) {// 设备新版本，该功能不需要除传感器
						tx_task_chainaction_rl.setVisibility(View.GONE);
					} else {
						tx_task_chainaction_rl.setVisibility(View.VISIBLE);
					}
				}
				
				
			} else {
				tx_task_chainaction_rl.setVisibility(View.GONE);
				
				if(myCamera!=null){
					if (myCamera.versionData > 8) {// 设备新版本，该功能不需要除传感器
						tx_task_chainaction_rl.setVisibility(View.GONE);
					} else {
						tx_task_chainaction_rl.setVisibility(View.VISIBLE);
					}
				}
			}

			// When one_time is true the arming flag keeps whatever value the caller left, so a
			// toggle made in the UI survives a redraw instead of being reloaded from the scene.
			if (one_time == false) {

				isEnablebufang = mSceneTabInfo_Main.getFgDefenseState() > 0 ? true
						: false;
			}

			if (isEnablebufang == true) {
				switch_on_bufang
						.setImageResource(R.drawable.home_btn_safe_switch_on);
				tx_task_device_touch.setText(getString(R.string.bufangtxt));
			} else {
				switch_on_bufang
						.setImageResource(R.drawable.home_btn_safe_switch_off);

				tx_task_device_touch.setText(getString(R.string.chefangtxt));
			}
			// Bit 0 of the first action-flag word drives the switch toggle; the remaining bits are
			// ignored here.
			isEnableswitch = (mSceneTabInfo_Main.getuSceneActFlagInfoType()[0]&1) == 1 ? true
					: false;
			LogHelper.d("isEnableswitch="+ isEnableswitch +"   mSceneTabInfo_Main.getuSceneActFlagInfoType()[0]  = "+mSceneTabInfo_Main.getuSceneActFlagInfoType()[0]);
			if (isEnableswitch == true) {
				switch_on_switch_iv
						.setImageResource(R.drawable.live_btn_switch_on);
				// Types 9, 8, 4 and 25 use the action wording instead of the switch wording for
				// the same toggle.
				if(mChainDevice.originalType == 9
						|| mChainDevice.originalType == 8
						|| mChainDevice.originalType == 4
						|| mChainDevice.originalType == 25){
					tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_on_action);
				}else{
				tx_task_chainaction_on_switch
						.setText(R.string.tx_task_chainaction_on_switch);}

			} else {
				switch_on_switch_iv
						.setImageResource(R.drawable.live_btn_switch_off);
				if(mChainDevice.originalType == 9
						|| mChainDevice.originalType == 8
						|| mChainDevice.originalType == 4
						|| mChainDevice.originalType == 25){
					tx_task_chainaction_on_switch
							.setText(R.string.tx_task_chainaction_off_action);
				}else{
				tx_task_chainaction_on_switch
						.setText(R.string.tx_task_chainaction_off_switch);}
			}

			// The checks against 15 and 36 cannot change the result once the type equals 5.
			if (mDeviceType == 5 && mDeviceType!=15&&mDeviceType!=36) {
				tx_task_chainaction_rl.setVisibility(View.GONE);
				
				if(myCamera!=null){
					if (myCamera.versionData > 8) {// 设备新版本，该功能不需要除传感器
						tx_task_chainaction_rl.setVisibility(View.GONE);
					} else {
						tx_task_chainaction_rl.setVisibility(View.VISIBLE);
					}
				}
			}else if (mDeviceType == 3) {
				tx_task_chainaction_rl.setVisibility(View.GONE);
				
				if(myCamera!=null){
					if (myCamera.versionData > 8) {// 设备新版本，该功能不需要除传感器
						tx_task_chainaction_rl.setVisibility(View.GONE);
					} else {
						tx_task_chainaction_rl.setVisibility(View.VISIBLE);
					}
				}
				tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);
			} 
			else if (mDeviceType == 9 
					|| mDeviceType == 8
					|| mDeviceType == 4
					|| mChainDevice.originalType == 25
					) {
				tx_task_chainaction_rl.setVisibility(View.GONE);
				tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);
			}else if(mDeviceType == 26){
				tx_task_chainaction_rl.setVisibility(View.GONE);
				tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);
				// Arming is forced off for these types even if the scene stored it as on.
				isEnablebufang = false;
			}else{
				tx_task_chainaction_rl.setVisibility(View.GONE);
				tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);
				isEnablebufang = false;
				LogHelper.d("mDeviceType=33333333");
			}

		} else {
			tx_task_chainaction_rl.setVisibility(View.GONE);
			tx_task_chainaction_switch_rl.setVisibility(View.GONE);
			isEnableswitch = false;
			switch_on_bufang.setImageResource(R.drawable.home_btn_safe_switch_off);
		}
		if (mDeviceType == 7||mDeviceType == 33||mDeviceType == 20) {
			if(mDeviceType == 20){//  选中遥控  需要把遥控显示出来
				// For a remote key, the first action-flag word packs the key: the low byte is the
				// device index and the bits from 8 up are the tab index. For example 0x0203 gives
				// device index 3 and tab index 2.
				RoomDeviceInfo mIrKeyInfo = new RoomDeviceInfo();
				mIrKeyInfo.isSelect = true;
				mIrKeyInfo.deviceIndex = mSceneTabInfo_Main.getuSceneActFlagInfoType()[0]&0xff;
				mIrKeyInfo.bTabIndex = mSceneTabInfo_Main.getuSceneActFlagInfoType()[0]>>8;
				mIrKeyInfo.bStatus = mSceneTabInfo_Main.getuSceneActFlagInfoType()[0];
				mIrKeyInfo.AdapterdeviceType = 3;
				mIrKeyInfo.isKey = true;
				// getIRkeyInfo runs while deviceIndex still holds the packed key index; it is
				// replaced by the remote's own index only afterwards, so the two steps must keep
				// this order.
				getIRkeyInfo(mIrKeyInfo);
				mIrKeyInfo.originalType = 20;
				mIrKeyInfo.deviceIndex = info.deviceIndex;
				// mChainDevice is replaced by the synthesized key entry, so later originalType
				// checks see 20.
				mChainDevice = mIrKeyInfo;
				chaindevice_task_tv.setText(info.getTabName() + mChainDevice.deviceName);
			}else if(mDeviceType == 33){
					chaindevice_task_tv.setText(info.deviceName+"-"+info.fingerLockEventName);
			}else{
			chaindevice_task_tv.setText(info.deviceName+"-"+info.EnvName);}
		} else {
			// A positive first sensor-index byte marks the trigger as a sensor; otherwise the
			// label is left unchanged.
			if (mSceneTabInfo_Main.getbActivateSensorIndexChannel()[0] > 0) {// 说明是传感器
				chaindevice_task_tv.setText("" + info.deviceName);
			}

		}
	}
	/**
	 * Subtype bands: up to 15 is temperature, 16 to 26 humidity, 27 to 37 light. Anything above 37
	 * yields an empty name.
	 */
	private String getEnvirName(int subtype) {
		String envirName = "";
		 if (subtype <= 15) {
			 envirName = getString(R.string.devname_temperature);// "温度";
		 }
		else if (subtype > 15 && subtype <= 26) {
			 envirName = getString(R.string.devname_humidity);// "湿度";
		}
		else if (subtype > 26 && subtype <= 37) {
			 envirName = getString(R.string.devname_light);// "光照";
		}
		return envirName;
	}
	/**
	 * This runs only after both the room list and the device list have loaded. Each room is
	 * rebuilt with the devices whose roomIndex matches, and is reset to unselected and collapsed.
	 */
	private void setEnvironmentAdapterData(RoomDeviceInfo info) {
		if (isGetRoomSuccess && isGetAllDeviceSuccess) {
			
			for (int i = 0; i < EnvirRoom.size(); i++) {
				List<RoomDeviceInfo> rd = new ArrayList<RoomDeviceInfo>();
				for (int j = 0; j < EnvironmentDevices.size(); j++) {
					if (EnvironmentDevices.get(j).roomIndex == EnvirRoom.get(i)
							.getRoomIndex()) {
						// Selection is recomputed from the device's environmentIndex, so marks
						// from a previous pass do not carry over.
						EnvironmentDevices.get(j).isSelect =isSelectEnv(EnvironmentDevices.get(j).environmentIndex);
						rd.add(EnvironmentDevices.get(j));
					}
				}
				EnvirRoom.get(i).isSelect = false;
				EnvirRoom.get(i).isOpen = false;
				EnvirRoom.get(i).setRd(rd);
			}
			mAddChainEnvRspSceneAdapter.setData(EnvirRoom);
			mAddChainEnvRspSceneAdapter.Envrdi = info;
			isEditEnvData = true;
		}
	}

		/**
		 * Builds the fingerprint-lock event picker. Events 0 to 4 map to the five rows, and any
		 * other value starts with no row selected.
		 */
		public void initShowFingerLockPopWindow() {
			mFingerLockSelectorPopView = LayoutInflater.from(this).inflate(
					R.layout.eyedot_dialog_finger_lock, null);
			mFingerLockSelectorPopWindow = new PopupWindow(mFingerLockSelectorPopView,
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, true);
			RelativeLayout locked_rel = (RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_locked_rel);//机械锁锁上
			RelativeLayout unlocked_rel = (RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_unlocked_rel);
			RelativeLayout alarm_rel = (RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_alarm_rel);
			RelativeLayout remote_unlock_rel = (RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_remote_unlock_rel);
			RelativeLayout warm_rel = (RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_warm_rel);
			
			switch(mFingerLockEvent)
			{
				case 0:
					locked_rel.setSelected(true);
					unlocked_rel.setSelected(false);
					alarm_rel.setSelected(false);
					remote_unlock_rel.setSelected(false);
					warm_rel.setSelected(false);
				break;
				case 1:
					locked_rel.setSelected(false);
					unlocked_rel.setSelected(true);
					alarm_rel.setSelected(false);
					remote_unlock_rel.setSelected(false);
					warm_rel.setSelected(false);
				break;
				case 2:
					locked_rel.setSelected(false);
					unlocked_rel.setSelected(false);
					alarm_rel.setSelected(true);
					remote_unlock_rel.setSelected(false);
					warm_rel.setSelected(false);
				break;
				case 3:
					locked_rel.setSelected(false);
					unlocked_rel.setSelected(false);
					alarm_rel.setSelected(false);
					remote_unlock_rel.setSelected(true);
					warm_rel.setSelected(false);
				break;
				case 4:
					locked_rel.setSelected(false);
					unlocked_rel.setSelected(false);
					alarm_rel.setSelected(false);
					remote_unlock_rel.setSelected(false);
					warm_rel.setSelected(true);
				break;
			}
			
			// Each row selects itself, clears the other four and stores its event number; the
			// choice is applied only when OK is pressed.
			locked_rel.setOnClickListener(new OnClickListener() {//机械锁锁上

				@Override
				public void onClick(View v) {
					locked_rel.setSelected(true);
					unlocked_rel.setSelected(false);
					alarm_rel.setSelected(false);
					remote_unlock_rel.setSelected(false);
					warm_rel.setSelected(false);
					mFingerLockEvent = 0;
				}
			});
			
			unlocked_rel.setOnClickListener(new OnClickListener() {//机械锁开锁

				@Override
				public void onClick(View v) {
					locked_rel.setSelected(false);
					unlocked_rel.setSelected(true);
					alarm_rel.setSelected(false);
					remote_unlock_rel.setSelected(false);
					warm_rel.setSelected(false);
					mFingerLockEvent = 1;
				}
			});
			
			alarm_rel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					locked_rel.setSelected(false);
					unlocked_rel.setSelected(false);
					alarm_rel.setSelected(true);
					remote_unlock_rel.setSelected(false);
					warm_rel.setSelected(false);
					mFingerLockEvent =2;
				}
			});
			
			remote_unlock_rel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					locked_rel.setSelected(false);
					unlocked_rel.setSelected(false);
					alarm_rel.setSelected(false);
					remote_unlock_rel.setSelected(true);
					warm_rel.setSelected(false);
					mFingerLockEvent = 3;
				}
			});
			
			warm_rel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					locked_rel.setSelected(false);
					unlocked_rel.setSelected(false);
					alarm_rel.setSelected(false);
					remote_unlock_rel.setSelected(false);
					warm_rel.setSelected(true);
					mFingerLockEvent = 4;
				}
			});
			
			mFingerLockSelectorPopView.findViewById(R.id.cancel_tv2).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cancel returns to the picker that opened this one and discards the
							// edit flags. In the multi-trigger path the more-device picker is
							// rebuilt each time rather than reused.
							if(continueAdd_TrigSource){
								initShowChooseMoreDevicePopWindow();
							}
							else{
								if (scenarioSelectorPopWindow == null) {
									initShowChooseDevicePopWindow();
								}
								scenarioSelectorPopWindow.showAtLocation(
										findViewById(R.id.add_life_scenario_rl),
										Gravity.BOTTOM, 0, 0);
							}
							isEditFingerLock = false;
							isChangeFingerLockData = false;
							mFingerLockSelectorPopWindow.dismiss();
						}
					});
			mFingerLockSelectorPopView.findViewById(R.id.ok_tv2).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The picker window is created lazily the first time it is needed and
							// reused afterwards.
							if(continueAdd_TrigSource){
								if (mMorescenarioSelectorPopWindow == null) {
									initShowChooseMoreDevicePopWindow();
								}
								mMorescenarioSelectorPopWindow.showAtLocation(
										findViewById(R.id.add_life_scenario_rl),
										Gravity.BOTTOM, 0, 0);
							}
							else{
								if (scenarioSelectorPopWindow == null) {
									initShowChooseDevicePopWindow();
								}
								scenarioSelectorPopWindow.showAtLocation(
										findViewById(R.id.add_life_scenario_rl),
										Gravity.BOTTOM, 0, 0);
							}
							
							isEditFingerLock = false;
							// The event is written into mRdi and pushed to the matching selection
							// path only when it is not negative.
							if(mFingerLockEvent>=0){
								mRdi.mFingerLockEvent = mFingerLockEvent;
								if(continueAdd_TrigSource){
									changeSelectMoreEnv(mRdi);
								}
								else{
									changeSelectEnv(mRdi);
								}
								isChangeFingerLockData = true;
							}	
							mFingerLockSelectorPopWindow.dismiss();
						}
					});
			
			// The first outside touch only installs a second interceptor, so it takes a second
			// outside touch to dismiss and discard the changes.
			mFingerLockSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						mFingerLockSelectorPopWindow
								.setTouchInterceptor(new OnTouchListener() {
									@Override
									public boolean onTouch(View v, MotionEvent event) {
										if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
											isEditFingerLock = false;
											isChangeFingerLockData = false;
											mFingerLockSelectorPopWindow.dismiss();
										}
										return false;
									}
								});
					}
					return false;
				}
			});
			mFingerLockSelectorPopWindow.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.tran));// 不设置背景色不能点击外面消失
		}
		
	
	/**
	 * Works on a copy of the device so that the event and environment index set for the trigger
	 * list do not alter the entry passed in; only the event name is copied back into it.
	 */
	private void changeSelectMoreEnv(RoomDeviceInfo info) {
		List<RoomDeviceInfo> mSelectEnvs = new ArrayList<RoomDeviceInfo>();
		mEnvinfo2 = new RoomDeviceInfo(info);
		info.fingerLockEventName = mEnvinfo2.fingerLockEventName;
		mEnvinfo2.mFingerLockEvent = mFingerLockEvent;
		mEnvinfo2.environmentIndex = envIndex;
		mSelectEnvs.add(mEnvinfo2);

		LogHelper.tipOutPut(getClass().getSimpleName(), "");

		// Only a single trigger device is ever passed on here.
		setMoreTriggerDevAdapter(mSelectEnvs.get(0));
		mAddChainDeviceRspSceneAdapter.notifyDataSetChanged();
		
	}
}
