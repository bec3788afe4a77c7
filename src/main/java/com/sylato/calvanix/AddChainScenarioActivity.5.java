package com.sylato.calvanix;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.SceneCallback;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.IRKey;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.PiView;
import com.sylato.calvanix.view.PiView.onSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for building a chain scene: it fills mSceneTabInfo_Main from popups for a delay, a
 * valid time window and a finger lock trigger event, and resolves display names for selected
 * devices.
 */
public class AddChainScenarioActivity extends BaseActivity implements OnClickListener,SceneCallback{
	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();

	/**
	 * Returns the display name for a selected entry. It may also change fields on rrset and on
	 * entries of mKeyDeviceList, so calling it is not read-only. If no list entry matches, it
	 * falls back to rrset.deviceName.
	 */
	public String getDeviceName(RoomDeviceInfo rrset) {
		switch (rrset.originalType) {
			default:  
			{	
				// Preset entries are matched only by bStatus against presetDevices; the first
				// entry with an equal bStatus wins.
				if(rrset.isPreset)
				{
					int realStates = rrset.bStatus;
					for (int i = 0; i < presetDevices.size(); i++) {
						RoomDeviceInfo deviceInfo = presetDevices.get(i);
						if (deviceInfo.bStatus == realStates) {
							return deviceInfo.deviceName;
						}
					}
				}else
				{
					// For key entries, bits 8 to 15 of bStatus hold the tab index, e.g. bStatus
					// 0x0305 gives (0x0305 >>> 8) & 255 = 3.
					if (rrset.isKey) {
						// This loop has no break, so if several key devices share the tab index,
						// the last match sets bTabType and the tab name.
						for (int i = 0; i < mKeyDeviceList.size(); i++)
							if (mKeyDeviceList.get(i).bTabIndex == ((rrset.bStatus >>> 8) & 255)) {
								rrset.bTabType = mKeyDeviceList.get(i).bTabType;
								rrset.setTabName(mKeyDeviceList.get(i).deviceName);
							}
						// bTabType 0 takes the air conditioner path only when the version suffix
						// is "25"; any other suffix uses the generic key path below.
						if (rrset.bTabType == 0&&CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {// 空调
							rrset.irKeyList = DataCenterManager.getInstance().getAllAirIrKey(rrset.bTabIndex, rrset.remotebSensorIndex);
							for (int i = 0; i < rrset.irKeyList.size(); i++) {
								IRKey key = rrset.irKeyList.get(i);
								// The IR key must match both the tab index from bStatus and
								// rrset.keyCode; otherwise the loop falls through to the
								// deviceName fallback.
								if (key.tabIndex == ((rrset.bStatus >>> 8) & 0xFF) && key.keyCode == rrset.keyCode) {
									return rrset.getTabName() + key.keyName;
								}
							}
						} else {// 非空调
							for (int i = 0; i < mKeyDeviceList.size(); i++) {
								RoomDeviceInfo info = mKeyDeviceList.get(i);
								if (info.bTabIndex == ((rrset.bStatus >>> 8) & 0xFF)) {
									// The matching key device takes on the state of rrset before
									// getKeyname() runs, so the key name reflects rrset's key code
									// and status.
									info.isOpen = rrset.isOpen;
									info.isOpen1 = rrset.isOpen1;
									info.originalType = rrset.originalType;
									info.bStatus = rrset.bStatus;
									info.keyCode = rrset.keyCode;
									return info.deviceName + "-" + info.getKeyname();
								}
							}

						}
					} else if (rrset.originalType == 37) {
						for (int i = 0; i < allDevices.size(); i++) {
							RoomDeviceInfo devinfo = allDevices.get(i);
							if (devinfo.deviceIndex == rrset.deviceIndex) {
								rrset.originalType = 37;
								return devinfo.deviceName;
							}
						}
					} else {
						// Other entries need both deviceIndex and channel to match. rrset then
						// takes its originalType from the device found.
						for (int i = 0; i < allDevices.size(); i++) {
							RoomDeviceInfo devinfo = allDevices.get(i);
							if (devinfo.deviceIndex == rrset.deviceIndex
									&& devinfo.channel == rrset.channel) {
								rrset.originalType = devinfo.originalType;
								// A type 37 device with a custom control table matches bStatus
								// against each saved index. If none matches, the loop keeps
								// searching later devices instead of returning.
								if(devinfo.originalType==37&&rrset.isAdjCustomControlTable){
									for(int j = 0;j < mTempAdjCustomControlInfoList.size();j++){
										if(rrset.bStatus==mTempAdjCustomControlInfoList.get(j).getbSaveIndex()){
											rrset.adjCustomControlTableName = mTempAdjCustomControlInfoList.get(j).getCustomName();
											rrset.deviceName = devinfo.deviceName;
											return devinfo.deviceName;
										}
									}
								}else{
									rrset.sensorName = devinfo.sensorName;
									return devinfo.deviceName;
								}

							}

						}// end inner for
					}       

				}//else
				return rrset.deviceName;
				
			}

		}
	}
	
	/**
	 * The popups are created lazily; callers check for null before showing one.
	 */
	private PopupWindow scenarioSelectorPopWindow, mMorescenarioSelectorPopWindow, mFingerLockSelectorPopWindow;
	/**
	 * When true, finger lock confirm and cancel go back to the popup for more trigger sources
	 * instead of the condition popup.
	 */
	private boolean continueAdd_TrigSource = false; // 是否继续添加柯里化触发源
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> presetDevices = new ArrayList<RoomDeviceInfo>();
	private TextView chaindelaytime_task_tv, switch_task_valid_time_tv;
	private List<String> hours = new ArrayList<String>();
	private List<String> minutes = new ArrayList<String>();
	private List<String> seconds = new ArrayList<String>();
	/**
	 * This list is read in getDeviceName without a null check, so it must be assigned before a
	 * custom control entry is resolved.
	 */
	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList;
	private RoomDeviceInfo mRdi;

	/**
	 * delaymin and delaysec are set by the picker callbacks and keep their last value across popup
	 * openings.
	 */
	int delayhour, delaymin, delaysec,task_Time_seconds;

	/**
	 * The temp fields hold picker choices until OK passes validation; only then are they copied
	 * into the valid fields.
	 */
	private int validStartHour, validStartMinute, validEndtHour, validEndMinute,tempStartHour,tempStartMinute,tempEndtHour,tempEndMinute;

	private void initTimeDelayPopWindow(int hour, int min, int sec) {

		View view = LayoutInflater.from(this).inflate(
				R.layout.pop_device_time_delay, null);
		final PopupWindow popupWindow = new PopupWindow(view,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);

		PiView min_pi = (PiView) view.findViewById(R.id.minute_pv);
		PiView sec_pi = (PiView) view.findViewById(R.id.second_pv);
		min_pi.setData(minutes);
		sec_pi.setData(seconds);

		// A zero or negative value selects the first picker row.
		if (min <= 0) {
			min_pi.setSelected(0);
		} else {
			min_pi.setSelected(min);
		}
		if (sec <= 0) {
			sec_pi.setSelected(0);
		} else {
			sec_pi.setSelected(sec);
		}

		min_pi.setOnSelectListener(new onSelectListener() {
			@Override
			public void onSelect(String text) {
				// The picker text must be a decimal number, since Integer.parseInt throws on
				// anything else.
				delaymin = Integer.parseInt(text);
			}
		});
		sec_pi.setOnSelectListener(new onSelectListener() {
			@Override
			public void onSelect(String text) {
				delaysec = Integer.parseInt(text);
			}
		});
		view.findViewById(R.id.cancel_other_iv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();

					}
				});
		view.findViewById(R.id.cancel_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();

					}
				});
		view.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Delay in seconds, e.g. 2 minutes and 30 seconds gives 2*60+30 = 150. delayhour
				// is not added here.
				task_Time_seconds=(delaymin * 60)+ (delaysec);
				String strT = "";
				// Each part is appended whenever it is zero or more, so a zero delay still reads
				// as 0 hours 0 minutes 0 seconds.
				if (delayhour >= 0) {
					strT = delayhour + getString(R.string.hour);
				}
				if (delaymin >= 0) {
					strT = strT + delaymin + getString(R.string.minute);
				}
				if (delaysec >= 0) {
					strT = strT + delaysec + getString(R.string.second);
				}
				mSceneTabInfo_Main.setDwSec(task_Time_seconds);
				chaindelaytime_task_tv.setText(strT);
				popupWindow.dismiss();
			}
		});
		// 点击空白处时，隐藏掉pop窗口
		popupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The first outside touch only installs a second interceptor; the popup closes on
				// the next outside touch. Returning false lets the popup handle the event as
				// usual.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.setTouchInterceptor(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								popupWindow.dismiss();
							}
							return false;
						}

					});
				}
				return false;

			}
		});
		// 加载背景图片
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tran));
		// The popup is shown at the bottom of the add_life_scenario_rl view, which must exist in
		// this activity's layout.
		popupWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl),
				Gravity.BOTTOM, 0, 0);

	}
//	Popup for selecting the valid time interval of the chain scene 联动场景选择有效时间时的popup
	private void initValidTimeDelayPopWindow(int startHour, int startMinute,
			int endHour, int endMinute) {

		View view = LayoutInflater.from(this).inflate(
				R.layout.pop_device_time_delay_two, null);
		final PopupWindow popupWindow = new PopupWindow(view,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);

		PiView start_hour_pi = (PiView) view.findViewById(R.id.start_hour_pv);
		PiView start_min_pi = (PiView) view.findViewById(R.id.start_minute_pv);
		start_hour_pi.setData(hours);
		start_min_pi.setData(minutes);
		if (startHour <= 0) {
			start_hour_pi.setSelected(0);
		} else {
			start_hour_pi.setSelected(startHour);
		}
		if (startMinute <= 0) {
			start_min_pi.setSelected(0);
		} else {
			start_min_pi.setSelected(startMinute);
		}

		PiView end_hour_pi = (PiView) view.findViewById(R.id.end_hour_pv);
		PiView end_min_pi = (PiView) view.findViewById(R.id.end_minute_pv);
		end_hour_pi.setData(hours);
		end_min_pi.setData(minutes);
		if (endHour <= 0) {
			end_hour_pi.setSelected(0);
		} else {
			end_hour_pi.setSelected(endHour);
		}
		if (endMinute <= 0) {
			end_min_pi.setSelected(0);
		} else {
			end_min_pi.setSelected(endMinute);
		}

		start_hour_pi.setOnSelectListener(new onSelectListener() {
			@Override
			public void onSelect(String text) {
				tempStartHour = Integer.parseInt(text);
			}
		});

		start_min_pi.setOnSelectListener(new onSelectListener() {
			@Override
			public void onSelect(String text) {
				tempStartMinute = Integer.parseInt(text);
			}
		});
		end_hour_pi.setOnSelectListener(new onSelectListener() {
			@Override
			public void onSelect(String text) {
				tempEndtHour = Integer.parseInt(text);
			}
		});

		end_min_pi.setOnSelectListener(new onSelectListener() {
			@Override
			public void onSelect(String text) {
				tempEndMinute = Integer.parseInt(text);
			}
		});
		view.findViewById(R.id.cancel_other_iv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();

					}
				});
		view.findViewById(R.id.cancel_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();

					}
				});
		view.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Times are compared as minutes since midnight, e.g. 08:30 gives 510 and 17:45
				// gives 1065.
				int start=tempStartHour*60+tempStartMinute;
				int end=tempEndtHour*60+tempEndMinute;
				// The end must be strictly later than the start, so a window that crosses
				// midnight, such as 22:00 to 06:00, is refused.
				if (end < start) {
					ToastUtils.showShort(AddChainScenarioActivity.this,
							R.string.endtime_cant_less_than_starttime);
				}else if(end==start){
					ToastUtils.showShort(AddChainScenarioActivity.this,
							R.string.starttime_cant_equals_endtime);
				}else{
					validStartHour = tempStartHour;
					validStartMinute = tempStartMinute;
					validEndtHour = tempEndtHour;
					validEndMinute = tempEndMinute;
					String strT = "";
					// Each part is padded to two digits, e.g. 8:05 to 17:45 reads "08:05~17:45".
					if(validStartHour < 10){
						strT=strT+"0"+validStartHour;
					}else{
						strT=strT+validStartHour;
					}
					if(validStartMinute < 10){
						strT=strT+":"+"0"+validStartMinute;
					}else{
						strT=strT+":"+validStartMinute;
					}
					if(validEndtHour < 10){
						strT=strT+"~"+"0"+validEndtHour;
					}else{
						strT=strT+"~"+validEndtHour;
					}
					if(validEndMinute < 10){
						strT=strT+":"+"0"+validEndMinute;
					}else{
						strT=strT+":"+validEndMinute;
					}
					// The scene stores seconds since midnight, e.g. 08:30 gives (8*60+30)*60 =
					// 30600.
					mSceneTabInfo_Main.dwActiveStartTime = (validStartHour * 60 + validStartMinute)*60;
					mSceneTabInfo_Main.dwActiveEndTime = (validEndtHour * 60 + validEndMinute)*60;
					switch_task_valid_time_tv.setText(strT);
					popupWindow.dismiss();
				}

			}
		});
		// 点击空白处时，隐藏掉pop窗口
		popupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.setTouchInterceptor(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								popupWindow.dismiss();
							}
							return false;
						}

					});
				}
				return false;

			}
		});
		// 加载背景图片
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tran));
		popupWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl),
				Gravity.BOTTOM, 0, 0);

	}
//popup for finger lock event
//	指纹锁设备的事件发生popup
	private View mFingerLockSelectorPopView;
	private boolean isEditFingerLock=false;
	private boolean isChangeFingerLockData=false;
	private int mFingerLockEvent;
	
	/**
	 * Builds the finger lock event picker. mRdi must already be set, because confirm writes the
	 * chosen event into it.
	 */
	public void initShowFingerLockPopWindow() {
		mFingerLockSelectorPopView = LayoutInflater.from(this).inflate(R.layout.dialog_finger_lock, null);
		mFingerLockSelectorPopWindow = new PopupWindow(mFingerLockSelectorPopView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		
		final RelativeLayout lockedRel =(RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_locked_rel);
		final RelativeLayout unlockedRel=(RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_unlocked_rel);
		final RelativeLayout alarmRel=(RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_alarm_rel);
		final RelativeLayout mRemoteUnlockRel=(RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_remote_unlock_rel);
		final RelativeLayout warmRel=(RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_warm_rel);
		
		lockedRel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only one row is selected at a time; each row stores its own code in
				// mFingerLockEvent, from 0 to 4.
				lockedRel.setSelected(true);
				unlockedRel.setSelected(false);
				alarmRel.setSelected(false);
				mRemoteUnlockRel.setSelected(false);
				warmRel.setSelected(false);
				mFingerLockEvent = 0;
				
			}
		});
		unlockedRel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {//解锁
				lockedRel.setSelected(false);
				unlockedRel.setSelected(true);
				alarmRel.setSelected(false);
				mRemoteUnlockRel.setSelected(false);
				warmRel.setSelected(false);
				mFingerLockEvent = 1;
			}
		});
		alarmRel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {//胁迫报警
				lockedRel.setSelected(false);
				unlockedRel.setSelected(false);
				alarmRel.setSelected(true);
				mRemoteUnlockRel.setSelected(false);
				warmRel.setSelected(false);
				mFingerLockEvent = 2;
			}
		});
		mRemoteUnlockRel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lockedRel.setSelected(false);
				unlockedRel.setSelected(false);
				alarmRel.setSelected(false);
				mRemoteUnlockRel.setSelected(true);
				warmRel.setSelected(false);
				mFingerLockEvent = 3;
			}
		});
		
		warmRel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {//劣电量
				lockedRel.setSelected(false);
				unlockedRel.setSelected(false);
				alarmRel.setSelected(false);
				mRemoteUnlockRel.setSelected(false);
				warmRel.setSelected(true);
				mFingerLockEvent = 4;
			}
		});
		
		// 取消
		mFingerLockSelectorPopView.findViewById(R.id.cancel_tv2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On cancel, the more-sources branch calls the init method without calling
				// showAtLocation here, while the other branch creates the condition popup if
				// needed and shows it.
				if (continueAdd_TrigSource) {
					// 显示柯里化的触发源pop,下一步是选择触发动作
					initShowChooseMoreDevicePopWindow();
				} else {
					// 显示如果条件成立pop
					if (scenarioSelectorPopWindow == null) {
						initShowChooseDevicePopWindow();
					}
					scenarioSelectorPopWindow.showAtLocation(
							findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
				}
				isEditFingerLock=false;
				isChangeFingerLockData=false;
				mFingerLockSelectorPopWindow.dismiss();
			}
		});
		//确定
		mFingerLockSelectorPopView.findViewById(R.id.ok_tv2).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (continueAdd_TrigSource) {
					// 显示柯里化的触发源pop,下一步是选择触发动作
					if (mMorescenarioSelectorPopWindow == null) {
						initShowChooseMoreDevicePopWindow();
					}
					mMorescenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl),
							Gravity.BOTTOM, 0, 0);
				} else {
					// 显示如果条件成立pop
					if (scenarioSelectorPopWindow == null) {
						initShowChooseDevicePopWindow();
					}
					scenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0,
							0);
				}
				isEditFingerLock=false;
				// The event is applied only when it is zero or more, and it goes to the
				// multi-source or the single-source list depending on continueAdd_TrigSource.
				if(mFingerLockEvent >= 0){
					mRdi.mFingerLockEvent=mFingerLockEvent;
					if (continueAdd_TrigSource) {
						changeSelectMoreEnv(mRdi);//多个触发源
					}else{
						changeSelectEnv(mRdi);
					}
					isChangeFingerLockData=true;
				}
				
				mFingerLockSelectorPopWindow.dismiss();
			}
		});
		
		// 点击空白处时，隐藏掉pop窗口
		mFingerLockSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {// 如果触摸位置在窗口外面则销毁

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					// As in the other popups, the first outside touch only arms dismissal; the
					// second one closes the popup and clears both edit flags.
					mFingerLockSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								isEditFingerLock=false;
								isChangeFingerLockData=false;
								mFingerLockSelectorPopWindow.dismiss();
							}
							return false;
						}

					});
				}
				return false;

			}
		});
		mFingerLockSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		
	}

}
