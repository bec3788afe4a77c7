package com.sylato.calvanix.EyedotApp;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.calvanix.callback.CustomControlListener;
import com.calvanix.callback.DevicePlayerListener;
import com.calvanix.callback.SceneCallback;
import com.calvanix.manager.BackgroundLightDispatcher;
import com.calvanix.manager.TableTaskRoomCallbackProxy;
import com.calvanix.bean.SceneTabInfo;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.view.AddRspDeviceNewAdapter;
import com.sylato.calvanix.view.ScrollViewOfListView;
import com.sylato.calvanix.view.SenceRspPresetAdapter;

import java.util.ArrayList;
import java.util.List;

public class EyedotAddChainScenarioActivity extends BaseActivity implements OnClickListener,SceneCallback{
	private ScrollViewOfListView rsp_device_lv;
	private AddRspDeviceNewAdapter mAddLifeRspDeviceAdapter;
	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();

	private void setCallBack(){
		TableTaskRoomCallbackProxy.getInstance().setCallback(new DevicePlayerListener() {
			
			@Override
			public void onProgress(boolean isSucceed, int value) {
				isEditing = false;
				Message message = new Message();
				message.obj = isSucceed;
				message.what = 1205;
				mHandler.sendMessage(message);
				isEditing = false;
				// Every completion path asks the gateway again for the trigger list of the current
				// scene, so the screen reloads from the device instead of trusting local edits.
				mChannelManagement.getTableSourceTriggerList(MainEyedotAppActivity.currentGatewayInfo.UID, mSceneTabInfo_Main.getIntIndex());// 获取场景数据
			}
			
			@Override
			public void onStatus(boolean isSucceed) {
				Message message = new Message();
				message.obj = isSucceed;
				message.what = 1205;
				mHandler.sendMessage(message);
				isEditing = false;
				mChannelManagement.getTableSourceTriggerList(MainEyedotAppActivity.currentGatewayInfo.UID, mSceneTabInfo_Main.getIntIndex());// 获取场景数据
			}
			
			@Override
			public void onFrame(int index, RoomDeviceInfo device,
					boolean isEnd, int taksType) {
				LogHelper.d("", mSceneTabInfo_Main.getIntIndex() + "  getTableTaskSourcecallback --获取场景触发源文件 LinkScene isend: "+isEnd);
				if(device!=null){
					// A frame whose backid is 1 starts a fresh list, which keeps a repeated fetch
					// from appending to stale entries.
					if(device.backid==0x01)
						mSceneTabInfo_Main.sceneSource.clear();
					initDeviceData(device);
					mSceneTabInfo_Main.sceneSource.add(device);
				}
				// Only the final frame tells the handler to refresh, so partial lists are never
				// shown.
				if(isEnd){
					Message message = new Message();
					message.obj = isEnd;
					message.what = 1105;
					mHandler.sendMessage(message);
				}
			}
			
			@Override
			public void onPlayState(boolean issucceed, boolean isend, 
					int nVer, int codesize, int sn, int actType) {
				LogHelper.d("", mSceneTabInfo_Main.getIntIndex() + "  addTableTaskSourcecallback --获取场景信息内容 LinkScene issucceed: "+issucceed);
				Message message = new Message();
				message.obj = issucceed;
				message.what = 1106;
				mHandler.sendMessage(message);
				// The list is fetched again whether or not the add worked, so on a failure the
				// local list is reset to what the gateway holds.
				mChannelManagement.getTableSourceTriggerList(MainEyedotAppActivity.currentGatewayInfo.UID, mSceneTabInfo_Main.getIntIndex());// 获取场景数据
			}
		});
	
		BackgroundLightDispatcher.getInstance().setCallback(new CustomControlListener() {
			
			
			@Override
			public void onStop(boolean flag) {
			}
			
			@Override
			public void onStart(boolean flag) {
			}
			
			@Override
			public void onResume(boolean flag) {
			}
			
			@Override
			public void onReady(boolean flag) {
			}
			
			@Override
			public void onPause(boolean flag) {			
			}
			
			
			
			@Override
			public void onCustomControl(boolean isSucceed, boolean isEnd,
					AdjCustomControlInfo info) {
				// Presets are gathered only while the stream is still running. The frame flagged
				// as the end is not added, even when it succeeds.
				if(isSucceed&&!isEnd){
					mTempAdjCustomControlInfoList.add(info);
				}
			}

			@Override
			public void onControlChanged(boolean flag, int type, boolean state,
					int index, int level, int mode, int speed, int duration,
					int color, boolean isEnd) {
			}
		});
	
	}
	
	private boolean isEditing;
	@SuppressLint("HandlerLeak")
	Handler mHandler;
	ChannelManagement mChannelManagement;
    private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();
 	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList;
 	private boolean isConfirmAdjData;
	private void initDeviceData(RoomDeviceInfo device) {
		CalvaNixApplication.getInstance()
				.getApplicationContext().getResources()
				.getStringArray(R.array.scene_tip);
		CalvaNixApplication.getInstance()
				.getApplicationContext().getResources()
				.getStringArray(R.array.buttonclick_tip);
		// Every known device is checked against this trigger entry. Fields are copied only when
		// the index matches, and for some types the channel must match too. Several matches mean
		// the last one wins.
		for (int i = 0; i < allDevices.size(); i++) {
			RoomDeviceInfo bean = allDevices.get(i);
			// Matching rules for type 27: the index and the channel must both match.
			if (bean.originalType == 27) {
				if (device.deviceIndex == bean.deviceIndex&& device.channel == bean.channel) {
					device.channel = bean.channel;
					device.ShowdeviceType = 0;
					device.deviceName = bean.deviceName;
					device.AdapterdeviceType = 7;
					device.blueToothState = bean.blueToothState;
					device.originalType = 27;
				}
			} else if (bean.originalType == 33) {
				if (device.deviceIndex == bean.deviceIndex) {
					device.ShowdeviceType = 7;

					device.deviceName = bean.deviceName;
					device.sensorName = bean.sensorName;
					device.AdapterdeviceType = 7;
					device.mFingerLockEvent = device.uSceneActFlagInfoType[0];
					device.setFingerLockEventName();
					device.stSceneReponseType = 1;
					device.originalType = 33;
				
				}
	
			} else if (bean.originalType == 37) {
				if (device.deviceIndex == bean.deviceIndex) {
					device.deviceName = bean.deviceName;
					device.AdapterdeviceType = 3;
					device.sensorName = bean.sensorName;
					device.originalType = 37;
				}
	
			} else if(bean.originalType == 7){
				if(device.deviceIndex == bean.deviceIndex){
					device.environmentIndex = device.uSceneActFlagInfoType[0];
					
					device.AdapterdeviceType = 7;
					device.ShowdeviceType = 7;
					// bits 1-2: sensor kind, bit 0: higher/lower, bits 3+: threshold
					device.EnvName = "-"+getEnvirName2((device.environmentIndex>>>1) & 0x3)+this.getEnvMsg(device.uSceneActFlagInfoType[0]&0x01, (device.uSceneActFlagInfoType[0]>>>3)&0xffff)+getEnvirName3((device.environmentIndex>>>1)&0x3);
					// The label is also written back onto the matching entry in allDevices, so
					// both copies show the same condition text.
					bean.EnvName = device.EnvName;
				}
			}else if ((bean.originalType >= 3 && bean.originalType <= 19 && bean.originalType != 7
					&& bean.originalType != 33)
					|| bean.originalType == 25
					|| bean.originalType == 36
					|| bean.originalType == 26
					|| bean.originalType == 32
					|| bean.originalType == 39) {
				if (device.deviceIndex == bean.deviceIndex&& device.channel == bean.channel) {
					// Any positive flag value is squeezed to 1, so from here on the stored state
					// is only on (1) or off (0).
					if (device.uSceneActFlagInfoType[0] > 0) {
						device.uSceneActFlagInfoType[0] = 1;
						bean.isOpen1 = true;
						device.isOpen1 = true;
					} else {
						device.uSceneActFlagInfoType[0] = 0;
						bean.isOpen1 = false;
						device.isOpen1 = false;
					}
				}
	
			}

		}

		// Mark the entry as a remote-control key when it matches a known key
		for (int i = 0; mKeyDeviceList != null &&i < mKeyDeviceList.size(); i++) {
			RoomDeviceInfo info = mKeyDeviceList.get(i);
			if (device.deviceIndex == info.remotebSensorIndex
					&& info.bTabIndex == ((device.uSceneActFlagInfoType[0] >> 8) & 0xFF)) {
				device.isSelect = true;
				device.bTabIndex = info.bTabIndex;
				device.isKey = true;
				device.bTabType = info.bTabType;
				device.remotebSensorIndex = info.remotebSensorIndex;
				// Runs after the type loop, so a matched key always ends up as type 20, even if an
				// earlier branch set another originalType.
				device.originalType = 20;
			}
		}
	}
	
	/*
	 * 获取按钮名称
	 */
	private void getIRkeyInfo(RoomDeviceInfo mDevice) {
		for (int i = 0; i < mKeyDeviceList.size(); i++) {
			// The last key with a matching tab index sets the tab type and name.
			if (mDevice.bTabIndex == mKeyDeviceList.get(i).bTabIndex) {
				mDevice.bTabType = mKeyDeviceList.get(i).bTabType;
				mDevice.setTabName(mKeyDeviceList.get(i).deviceName);
			}
		}
		String[] keyList = null;
		// Types 0x06 and anything above 0x07 have no name array, so deviceName is left as it was.
		switch (mDevice.bTabType) {
		case 0x00:
			keyList = getResources().getStringArray(
					R.array.air_condition_key_name);
			break;
		case 0x01:
			keyList = getResources().getStringArray(R.array.dvd_key_name);
			break;
		case 0x02:
			keyList = getResources().getStringArray(R.array.tv_key_name);
			break;
		case 0x03:
			keyList = getResources().getStringArray(R.array.music_key_name);
			break;
		case 0x04:
			keyList = getResources().getStringArray(R.array.projector_key_name);
			break;
		case 0x05:
			keyList = getResources().getStringArray(
					R.array.air_purifier_key_name);
			break;
		case 0x07:
			keyList = getResources().getStringArray(R.array.Television_key_name);
			break;
		default:
			break;
		}
		if(keyList!=null){
			for(int i=0;i<keyList.length;i++){
				// The low byte of the flag word is the key's position in the chosen name array.
				// Any value past the end of the array leaves the name unchanged.
				if (mDevice != null&& (mDevice.uSceneActFlagInfoType[0] & 0xFF) == i) {
					mDevice.deviceName = keyList[i];
					break;
				}
			}
		}
	
	}

	/**
	 * A type of 0 adds the higher text and 1 adds the lower text. Any other type adds no prefix,
	 * and the threshold number is always appended.
	 */
	public String getEnvMsg(int type, int index) {
		String temp = "";
		if(type==0){
			temp = this.getString(R.string.chain_env_level_higher);
		}else if(type==1){
			temp = this.getString(R.string.chain_env_level_lower);
		}
		temp+=index;
		return temp;
	}
	/**
	 * Unit suffix for the sensor kind. An index of 0 gives an empty string.
	 */
	private String getEnvirName3(int index) {
		String temp = "";
		if (index == 1) {
			temp = "℃";
		} else if (index == 2) {
			temp = "%";
		} else if (index == 3) {
			temp = "LX";
		}
		return temp;
	}

	private String getEnvirName2(int index) {
		String temp = "";
		if (index == 1) {
			temp = getString(R.string.devname_temperature);
		} else if (index == 2) {
			temp = getString(R.string.devname_humidity);
		} else if (index == 3) {
			temp = getString(R.string.devname_light);
		}
		return temp;
	}

	private void initAdjPopWindow(final RoomDeviceInfo dev) {
		// Reset on every open so that an earlier confirmation cannot carry over into this popup.
		isConfirmAdjData = false;
		View adjPopView = LayoutInflater.from(this).inflate(
				R.layout.eyedot_dialog_add_scenario_rsp, null);
		// A full-size, focusable popup, so it takes the touches and the back key until it is
		// dismissed.
		final PopupWindow adjPopWindow = new PopupWindow(adjPopView,-1, -1,true);
		ListView mRspListView;
		mRspListView = (ListView) adjPopView.findViewById(R.id.rsp_device_lv);
		TextView selected_title;
		selected_title = (TextView) adjPopView
				.findViewById(R.id.selected_title);
		selected_title
				.setText(getString(R.string.SENSOR_TYPE_BACKGROUPLIGHT));
		SenceRspPresetAdapter mAdjRspDeviceAdapter = new SenceRspPresetAdapter(
				this);
		mAdjRspDeviceAdapter.setData(dev.mAdjustableLightControlInfoList);
		mRspListView.setAdapter(mAdjRspDeviceAdapter);

		adjPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
		adjPopView.findViewById(R.id.cancel_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						adjPopWindow.dismiss();

					}
				});
		adjPopView.findViewById(R.id.ok_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						isConfirmAdjData = true;
						LogHelper.i("ttt", "mPresetPopView==mLifeScenarioRspDeviceAdapter");
						mAddLifeRspDeviceAdapter.notifyDataSetChanged();
						adjPopWindow.dismiss();
					}
				});

		adjPopWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The first touch outside the popup is ignored and only installs a second
				// interceptor, so a later outside touch is the one that dismisses it.
				if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
					adjPopWindow
							.setTouchInterceptor(new OnTouchListener() {
								@Override
								public boolean onTouch(View v,
										MotionEvent event) {
									if (MotionEvent.ACTION_OUTSIDE == event
											.getAction()) {
										adjPopWindow.dismiss();
									}
									return false;
								}
							});
				}
				return false;
			}
		});
		/** Clears the preset selection unless it was confirmed */
		adjPopWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// The OK button sets the flag before it dismisses. Any other way out clears every
				// preset's isSelect on this device.
				if (isConfirmAdjData) {
					isConfirmAdjData = false;
				} else {
					for (int i = 0; i < dev.mAdjustableLightControlInfoList
							.size(); i++) {
						dev.mAdjustableLightControlInfoList.get(i).isSelect = false;
					}
				}
			}
		});
		// A background drawable is set here; on older Android releases a PopupWindow without one
		// does not pass on outside touches or the back key.
		adjPopWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tran));
		adjPopWindow.showAtLocation(
				findViewById(R.id.add_life_scenario_rl),
				Gravity.BOTTOM, 0, 0);
	}

	
}
