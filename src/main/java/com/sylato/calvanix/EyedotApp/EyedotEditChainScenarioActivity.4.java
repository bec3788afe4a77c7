package com.sylato.calvanix.EyedotApp;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.SceneCallback;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.IRKey;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.LifeScenarioRspDeviceAdapter;
import com.sylato.calvanix.view.PiView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EyedotEditChainScenarioActivity extends BaseActivity implements OnClickListener,SceneCallback{
	private EditText scenario_name_et;
	
	private LifeScenarioRspDeviceAdapter mRspDeviceAdapter;
	private LifeScenarioRspDeviceAdapter mTrigSourceDeviceAdapter;
	private SceneTabInfo mSceneTabInfo_Main=new SceneTabInfo();
	
	private List<String> hours=new ArrayList<String>();
	private List<String> minutes=new ArrayList<String>();
	private List<String> seconds=new ArrayList<String>();
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
	private List<AVIOCTRLDEFs.sSensorInfoType> mMultiSensorInfoList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
	private List<RoomDeviceInfo> selectRspDevices=new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> selectSourceDevices=new ArrayList<RoomDeviceInfo>();
	//所有自定义按键设备
	private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> presetDevices = new ArrayList<>();
	private int validStartHour;
	private int validStartMinute;
	private int validEndtHour;
	private int validEndMinute;
	private int tempStartHour;
	private int tempStartMinute;
	private int tempEndtHour;
	private int tempEndMinute;

	private TextView chaindelaytime_task_tv;
	int delaymin;
	int delaysec;
	int task_Time_seconds;
	private RoomDeviceInfo ri;
	private List<RoomInfo> EnvirRoom;
	private List<RoomDeviceInfo> EnvironmentDevices2;
	private List<RoomDeviceInfo> EnvironmentDevices3;
	String[] EnvirkeyName;
	
	private List<AdjCustomControlInfo>mTempAdjCustomControlInfoList;

	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelRspDeviceCallBack;
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelTrigSourceDeviceCallBack;
	/**
	 * Fills display fields of a scene response from the device with the same index in allDevices;
	 * the branch taken depends on that device's originalType. The two string-array lookups at the
	 * top discard their results.
	 */
	private void initMoreDeviceData(RoomDeviceInfo ri) {
		CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.scene_tip);
		CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.buttonclick_tip);
		for(int n=0;n<allDevices.size();n++) {
			if(allDevices.get(n).originalType==27) {
				if(ri.deviceIndex==allDevices.get(n).deviceIndex){
					if(ri.channel==allDevices.get(n).channel){
						ri.channel=allDevices.get(n).channel;
						ri.ShowdeviceType=0;
						ri.deviceName=allDevices.get(n).deviceName;
						ri.AdapterdeviceType=7;
						ri.blueToothState=allDevices.get(n).blueToothState;
						ri.originalType=27;
					}
				}

			}
			else if(allDevices.get(n).originalType==33)
			{
				if(ri.deviceIndex==allDevices.get(n).deviceIndex){

					ri.ShowdeviceType=7;
					ri.deviceName=allDevices.get(n).deviceName;
					ri.sensorName=allDevices.get(n).sensorName;
					ri.AdapterdeviceType=7;
					// For type 33 the first flag word is treated as the lock event code before its
					// display name is derived.
					ri.mFingerLockEvent=ri.uSceneActFlagInfoType[0];
					ri.setFingerLockEventName();
					ri.stSceneReponseType=1;
					ri.originalType=33;
				}
			}
			else if(allDevices.get(n).originalType==7)
			{
				if(ri.deviceIndex==allDevices.get(n).deviceIndex){
					// environmentIndex keeps the whole packed flag word, not a small index, so
					// later code must unpack it the same way as below.
					ri.environmentIndex = ri.uSceneActFlagInfoType[0];//环境
					ri.AdapterdeviceType=7;
					ri.ShowdeviceType=7;
					String sen = "";
					// Bit 0 of the flag word is the comparison direction, bits 1-2 select the
					// sensor kind and bits 3-18 hold the threshold. Example: a flag of 0x53 gives
					// value1 = 1, value2 = 1 and value3 = 10.
					int value1 = (ri.environmentIndex >>> 1 & 3);
					int value2 = ri.uSceneActFlagInfoType[0] & 1;
					int value3 = (ri.uSceneActFlagInfoType[0] >>> 3 & 0x0000FFFF);
					sen += getEnvirName2(value1);
					sen += getEnvMsg(value2, value3);
					sen += getEnvirName3(value1);
					ri.EnvName = "-"+sen;
					// The decoded label is also written back to the matching entry in allDevices,
					// so later name lookups on that list show the same condition text.
					allDevices.get(n).EnvName=ri.EnvName;
				}
			}
			else if((allDevices.get(n).originalType>=3&&allDevices.get(n).originalType<=19&&allDevices.get(n).originalType != 7 && allDevices.get(n).originalType!=33)
					||allDevices.get(n).originalType==25
					||allDevices.get(n).originalType==36
					||allDevices.get(n).originalType==26
					||allDevices.get(n).originalType==32){
				if(ri.deviceIndex==allDevices.get(n).deviceIndex)
				{
					if(ri.channel==allDevices.get(n).channel){
						// Any positive flag collapses to 1 (on) and zero or negative to 0 (off),
						// and both the response and the shared device entry are updated to match.
						if(ri.uSceneActFlagInfoType[0]>0){
							ri.uSceneActFlagInfoType[0]=1;
							allDevices.get(n).isOpen1 = true;
							ri.isOpen1 = true;
						}else{
							ri.uSceneActFlagInfoType[0]=0;
							allDevices.get(n).isOpen1 = false;
							ri.isOpen1 = false;
						}
					}
				}
			}
		}
		// This runs after the type loop, so a key match overrides originalType with 20 even if an
		// earlier branch set a different type.
		for(int i=0;mKeyDeviceList!=null&&i<mKeyDeviceList.size();i++){
			RoomDeviceInfo info=mKeyDeviceList.get(i);
			// A custom-key response is matched by sensor index plus the tab index carried in bits
			// 8-15 of the flag word. Example: a flag of 0x0305 matches tab 3.
			if(ri.deviceIndex==info.remotebSensorIndex&&info.bTabIndex==((ri.uSceneActFlagInfoType[0] >> 8) & 0xFF)){

				ri.isSelect=true;
				ri.bTabIndex=info.bTabIndex;
				ri.isKey=true;
				ri.bTabType=info.bTabType;
				ri.remotebSensorIndex=info.remotebSensorIndex;
				ri.originalType=20;

			}
		}
	}
	/**
	 * Rebuilds the response list shown in the adapter from the scene, skipping entries whose
	 * stSceneReponseType is 2; the list is cleared first so repeated calls do not duplicate rows.
	 */
	private void setDevAdapter(){
		selectRspDevices.clear();
		for (int i = 0; i < mSceneTabInfo_Main.sceneReponse.size(); i++) {
			if(mSceneTabInfo_Main.sceneReponse.get(i).stSceneReponseType!=2){
				mSceneTabInfo_Main.sceneReponse.get(i).deviceName=getDeviceName(mSceneTabInfo_Main.sceneReponse.get(i));
				if(mSceneTabInfo_Main.sceneReponse.get(i).originalType==27)
				{
					mSceneTabInfo_Main.sceneReponse.get(i).AdapterdeviceType=7;
				}
				selectRspDevices.add(mSceneTabInfo_Main.sceneReponse.get(i));
			}
		}
		setSlectDevName(selectRspDevices);
		mRspDeviceAdapter.setData(selectRspDevices);
		mRspDeviceAdapter.setCallBack(mDelRspDeviceCallBack);
	}
	/**
	 * sceneSource is created when null so the naming loop and the adapter never see a null list;
	 * the adapter is then bound to the scene's own list, not a copy.
	 */
	private void setTrigSourceDevAdapter(){
		selectSourceDevices.clear();
		if(mSceneTabInfo_Main.sceneSource==null){
			mSceneTabInfo_Main.sceneSource=new ArrayList<>();
		}
		setMoreTrigerDeviceName();
		mTrigSourceDeviceAdapter.setData(mSceneTabInfo_Main.sceneSource);
		mTrigSourceDeviceAdapter.setCallBack(mDelTrigSourceDeviceCallBack);
	}

	public void setMoreTrigerDeviceName(){
		for (int i = 0; i <mSceneTabInfo_Main.sceneSource.size(); i++) {
			if(mSceneTabInfo_Main.sceneSource.get(i).stSceneReponseType!= 2) {
				mSceneTabInfo_Main.sceneSource.get(i).deviceName=getMoreTrigerDeviceName(mSceneTabInfo_Main.sceneSource.get(i));
			}
		}

	}
	/**
	 * Resolves a display name for a trigger source, and on the way copies type, tab and state
	 * fields into the passed object or into matching key devices. It falls back to the stored
	 * deviceName when nothing matches.
	 */
	public String getMoreTrigerDeviceName(RoomDeviceInfo roomDeviceInfo){
		if(roomDeviceInfo.isPreset){
			for(int i=0;i<presetDevices.size();i++){
				RoomDeviceInfo info=presetDevices.get(i);
				if(info.deviceIndex==roomDeviceInfo.deviceIndex){
					return info.deviceName;
				}
			}

		}else if(roomDeviceInfo.isKey){
			for(int i=0;i<mKeyDeviceList.size();i++){
				RoomDeviceInfo info=mKeyDeviceList.get(i);
				if(info.bTabIndex==roomDeviceInfo.bTabIndex&&info.deviceIndex==roomDeviceInfo.deviceIndex){
					roomDeviceInfo.bTabType=info.bTabType;
					roomDeviceInfo.setTabName(info.deviceName);
				}
			}
			// Air-conditioner style IR keys (tab type 0) are only looked up when the version
			// suffix is "25"; otherwise the generic key name is used.
			if(roomDeviceInfo.bTabType==0&& CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
				roomDeviceInfo.irKeyList = DataCenterManager.getInstance().getAllAirIrKey( roomDeviceInfo.bTabIndex,roomDeviceInfo.remotebSensorIndex);
				for(int i=0;i<roomDeviceInfo.irKeyList.size();i++){
					IRKey key = roomDeviceInfo.irKeyList.get(i);
					if(key.tabIndex==roomDeviceInfo.bTabIndex&&key.keyCode==roomDeviceInfo.keyCode){
						return roomDeviceInfo.getTabName() + key.keyName;
					}
				}
			}else{
				for(int i=0;i<mKeyDeviceList.size();i++){
					RoomDeviceInfo info=mKeyDeviceList.get(i);
					if(info.bTabIndex==roomDeviceInfo.bTabIndex){
						// The state of the trigger is copied into the first key device sharing its
						// tab index, which changes that shared list entry before its key name is
						// read.
						info.isOpen=roomDeviceInfo.isOpen;
						info.isOpen1=roomDeviceInfo.isOpen1;
						info.originalType=roomDeviceInfo.originalType;
						info.bStatus=roomDeviceInfo.bStatus;
						info.keyCode=roomDeviceInfo.keyCode;
						return info.deviceName+"-"+info.getKeyname();
					}
				}
			}

		}else{
			if(roomDeviceInfo.originalType==37){
				for(int i=0;i<allDevices.size();i++) {
					RoomDeviceInfo info = allDevices.get(i);
					if(info.deviceIndex == roomDeviceInfo.deviceIndex){
						roomDeviceInfo.originalType=37;
						return info.deviceName;
					}
				}
			}else {
				for (int i = 0; i < allDevices.size(); i++) {
					RoomDeviceInfo info = allDevices.get(i);
					if (info.deviceIndex == roomDeviceInfo.deviceIndex && info.channel == roomDeviceInfo.channel) {
						roomDeviceInfo.originalType = info.originalType;
						// Custom control tables match on bStatus against the saved index. If
						// nothing matches, the loop keeps scanning allDevices and may end at the
						// fallback name.
						if (roomDeviceInfo.originalType == 37 && roomDeviceInfo.isAdjCustomControlTable) {
							for (int l = 0; l < mTempAdjCustomControlInfoList.size(); l++) {
								if (roomDeviceInfo.bStatus == mTempAdjCustomControlInfoList.get(l).getbSaveIndex()) {
									roomDeviceInfo.adjCustomControlTableName = mTempAdjCustomControlInfoList.get(l).getCustomName();
									roomDeviceInfo.deviceName = info.deviceName;
									return info.deviceName;
								}
							}
						} else if (roomDeviceInfo.originalType == 33) {
							return info.deviceName + "-" + roomDeviceInfo.fingerLockEventName;
						} else if (roomDeviceInfo.originalType == 7) {
							return info.deviceName + "-" + roomDeviceInfo.EnvName;
						} else {
							roomDeviceInfo.sensorName = info.sensorName;
							return info.deviceName;
						}
					}
				}
			}
		}
		return roomDeviceInfo.deviceName;
	}
	/**
	 * Adds the three fixed environment rooms (250 temperature, 251 humidity, 252 light) and builds
	 * value rows: temperature -35..60 and humidity 0..100. EnvirRoom and both device lists must
	 * already be created.
	 */
	private void setEnvironmentData(){
		RoomInfo tempriu = new RoomInfo(getString(R.string.roomname_temperature),250, 250);
		RoomInfo humidityriu = new RoomInfo(getString(R.string.roomname_humidity),251, 251);
		RoomInfo lightriu = new RoomInfo(getString(R.string.roomname_light),252, 252);
		EnvirRoom.add(tempriu);
		EnvirRoom.add(humidityriu);
		EnvirRoom.add(lightriu);
		Collections.sort(EnvirRoom);
		EnvirkeyName = getResources().getStringArray(R.array.Env_name);
		for(int i =-35;i<=60;i++){
			if(i<=100)
			{
				ri = new RoomDeviceInfo(i, 250, ""+i, 3, true);
			}
			EnvironmentDevices2.add(ri);
		}
		for(int i = 0;i<=100;i++)
		{
			if(i<=100)
			{
				ri = new RoomDeviceInfo(i, 251, ""+i, 3, true);
			}
			EnvironmentDevices3.add(ri);
		}
	}
	private void fillData(){
		scenario_name_et.setText(mSceneTabInfo_Main.getNameByUTF());
	}
	/**
	 * Builds "sensorName-channelName" from the multi-sensor entry with the same index. Channels
	 * outside 0..4 leave deviceName unchanged.
	 */
	public void setChianDeviceName(RoomDeviceInfo roomInfo) {
		for(AVIOCTRLDEFs.sSensorInfoType _info:mMultiSensorInfoList) {
			String[] names = new String[]{_info.name1, _info.name2, _info.name3, _info.name4, _info.name5};
			if(_info.getbSensorIndex()==roomInfo.deviceIndex){
				switch (roomInfo.channel){
					case 0:{
						roomInfo.deviceName=roomInfo.sensorName+"-"+names[0];
						break;
					}
					case 1:{
						roomInfo.deviceName=roomInfo.sensorName+"-"+names[1];
						break;
					}
					case 2:{
						roomInfo.deviceName=roomInfo.sensorName+"-"+names[2];
						break;
					}
					case 3:{
						roomInfo.deviceName=roomInfo.sensorName+"-"+names[3];
						break;
					}
					case 4:{
						roomInfo.deviceName=roomInfo.sensorName+"-"+names[4];
						break;
					}
				}

			}
		}
	}





	/**
	 * Shows the delay picker. Non-positive inputs select row 0, so the value is assumed to equal
	 * its row position in minutes/seconds.
	 */
	private void initTimeDelayPopWindow(int mode, int min, int sec) {
		View view = LayoutInflater.from(this).inflate(R.layout.eyedot_pop_device_time_delay, null);
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		PiView minute_pv = (PiView) view.findViewById(R.id.minute_pv);
		PiView second_pv = (PiView) view.findViewById(R.id.second_pv);
		minute_pv.setData(minutes);
		second_pv.setData(seconds);
		if (min<=0){
			minute_pv.setSelected(0);
		}
		else{
			minute_pv.setSelected(min);
		}
		if (sec<=0){
			second_pv.setSelected(0);
		}
		else{
			second_pv.setSelected(sec);
		}
		minute_pv.setOnSelectListener(new PiView.onSelectListener(){
			@Override
			public void onSelect(String text) {
				delaymin = Integer.parseInt(text);
			}
		});
		second_pv.setOnSelectListener(new PiView.onSelectListener(){
			@Override
			public void onSelect(String text) {
				delaysec = Integer.parseInt(text);
			}
		});
		view.findViewById(R.id.cancel_other_iv).setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		view.findViewById(R.id.cancel_tv).setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		view.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Total delay in seconds, for example 2 min 30 s gives 150. The fields only change
				// when a wheel is moved, so an untouched wheel keeps the previous value.
				task_Time_seconds = delaymin * 60 + delaysec;
				String time = "";
				if (delaymin>=0){
					time = delaymin + getString(R.string.minute);
				}
				if(delaysec>=0) {
					time=time+delaysec + getString(R.string.second);
				}
				chaindelaytime_task_tv.setText(time);

				popupWindow.dismiss();
			}
		});
		// The first outside touch only installs a second interceptor. A second outside touch is
		// needed to dismiss, which makes a single stray tap harmless.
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
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		popupWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl),
				Gravity.BOTTOM, 0, 0);

	}
	/**
	 * Picks a valid time window. As with the delay picker, hour and minute values are used
	 * directly as row positions.
	 */
	private void initValidTimeDelayPopWindow(int sh, int sm, int eh, int em) {
		View view = LayoutInflater.from(this).inflate(R.layout.eyedot_pop_device_time_delay_two, null);
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		PiView starthour_pv = (PiView) view.findViewById(R.id.start_hour_pv);
		PiView startminute_pv = (PiView) view.findViewById(R.id.start_minute_pv);
		starthour_pv.setData(hours);
		startminute_pv.setData(minutes);
		if (sh<=0){
			starthour_pv.setSelected(0);
		}
		else{
			starthour_pv.setSelected(sh);
		}
		if (sm<=0){
			startminute_pv.setSelected(0);
		}
		else{
			startminute_pv.setSelected(sm);
		}

		PiView endhour_pv = (PiView) view.findViewById(R.id.end_hour_pv);
		PiView endminute_pv = (PiView) view.findViewById(R.id.end_minute_pv);
		endhour_pv.setData(hours);
		endminute_pv.setData(minutes);
		if (eh<=0){
			endhour_pv.setSelected(0);
		}
		else{
			endhour_pv.setSelected(eh);
		}
		if (em<=0){
			endminute_pv.setSelected(0);
		}
		else{
			endminute_pv.setSelected(em);
		}

		starthour_pv.setOnSelectListener(new PiView.onSelectListener(){
			@Override
			public void onSelect(String text) {
				tempStartHour = Integer.parseInt(text);
			}
		});
		startminute_pv.setOnSelectListener(new PiView.onSelectListener(){
			@Override
			public void onSelect(String text) {
				tempStartMinute = Integer.parseInt(text);
			}
		});
		endhour_pv.setOnSelectListener(new PiView.onSelectListener(){
			@Override
			public void onSelect(String text) {
				tempEndtHour = Integer.parseInt(text);
			}
		});
		endminute_pv.setOnSelectListener(new PiView.onSelectListener(){
			@Override
			public void onSelect(String text) {
				tempEndMinute = Integer.parseInt(text);
			}
		});

		view.findViewById(R.id.cancel_other_iv).setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		view.findViewById(R.id.cancel_tv).setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		view.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Times are compared as minutes since midnight, for example 8:30 gives 510.
				// Windows that cross midnight or are empty are rejected with a toast, and the
				// popup stays open.
				int beginTime = tempStartHour * 60 + tempStartMinute ;
				int endTime = tempEndtHour * 60 + tempEndMinute ;
				if(endTime<beginTime){
					ToastUtils.showShort(EyedotEditChainScenarioActivity.this, R.string.endtime_cant_less_than_starttime);
				}else if(endTime==beginTime){
					ToastUtils.showShort(EyedotEditChainScenarioActivity.this, R.string.starttime_cant_equals_endtime);
				}else{
					// The accepted window is committed only here; cancelling keeps the earlier
					// valid times, although the temp fields keep the abandoned picks.
					validStartHour = tempStartHour;
					validStartMinute = tempStartMinute;
					validEndtHour = tempEndtHour;
					validEndMinute = tempEndMinute;
					showEffectiveTime();
					popupWindow.dismiss();
				}
			}
		});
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
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		popupWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl),
				Gravity.BOTTOM, 0, 0);

	}



}
