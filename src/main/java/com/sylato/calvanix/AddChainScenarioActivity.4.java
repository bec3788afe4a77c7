package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.MultiStateListener;
import com.calvanix.callback.PairStateListener;
import com.calvanix.callback.PlayerListener;
import com.calvanix.callback.SceneCallback;
import com.calvanix.manager.SceneTableCallbackManager;
import com.calvanix.manager.SceneTableItemManager;
import com.calvanix.manager.TableTaskCallbackProxy;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.IRKey;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.bean.SceneMapString;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.view.AddEditChainTaskAdapter;
import com.sylato.calvanix.view.LifeScenarioRspDeviceAdapter;
import com.sylato.calvanix.view.LifeScenarionImgAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddChainScenarioActivity extends BaseActivity implements View.OnClickListener,SceneCallback {
	private EditText scenario_name_et;
	private ImageView scenario_img_iv;
	private LifeScenarionImgAdapter mLifeScenarionImgAdapter;
	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();
	private List<AVIOCTRLDEFs.sSensorInfoType> mMultiSensorInfoList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
	private List<Integer> mImgList = new ArrayList<Integer>();
	HashMap<Integer,List<SceneMapString>> mapList = new HashMap<Integer, List<SceneMapString>>();
	private List<SceneTabInfo> mSceneListScene = new ArrayList<SceneTabInfo>();	
	private List<SceneTabInfo> mSceneListScene_selectList = new ArrayList<SceneTabInfo>();	
	private LifeScenarioRspDeviceAdapter mRspDeviceAdapter;	

	private List<String> hours = new ArrayList<String>();
	private List<String> minutes = new ArrayList<String>();
	private List<String> seconds = new ArrayList<String>();
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> selectRspDevices = new ArrayList<RoomDeviceInfo>();
	private boolean isGetRoomSuccess = false;
	private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();	
	private List<RoomDeviceInfo> presetDevices = new ArrayList<RoomDeviceInfo>();

	protected boolean isGetLifeScenarioSuccess;
	private boolean isGetAllDeviceSuccess = false;
	private boolean isGetPresetListSuccess = false;
	private boolean isGetRemoteDeviceSuccess = false;

	private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();
	private List<RoomInfo> EnvirRoom = new ArrayList<RoomInfo>();
	private List<RoomDeviceInfo> EnvironmentDevices2 = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> EnvironmentDevices3 = new ArrayList<RoomDeviceInfo>();	
	private RoomDeviceInfo ri;	
	String[] nameSwitch;
	String[] EnvirkeyName;
	private AddEditChainTaskAdapter mChainTaskScenarionAdapter;

	SceneTableCallbackManager mSceneTableCallback_Manager;
	SceneTableItemManager mSceneTableItemInterface_Manager;
	TableTaskCallbackProxy mTaskSceneItemCallback_Manager;
	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList;
	@SuppressLint("HandlerLeak")
	Handler mHandler;

	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelRspDeviceCallBack;

	int task_Time_seconds;
	private void initData() {
		mImgList.add(R.drawable.selector_control_pics_life_picture_03);
		mImgList.add(R.drawable.selector_control_pics_life_picture_04);
		mImgList.add(R.drawable.selector_control_pics_life_picture_05);
		mImgList.add(R.drawable.selector_control_pics_life_picture_06);
		mImgList.add(R.drawable.selector_control_pics_life_picture_07);
		mImgList.add(R.drawable.selector_control_pics_life_picture_08);
		mImgList.add(R.drawable.selector_control_pics_life_picture_09);

		String[] irName = CalvaNixApplication.getInstance().getApplicationContext().
				getResources().getStringArray(R.array.buttonclick_tip);
		List <RoomInfo> tempAllRoom;		
		tempAllRoom = DataCenterManager.getInstance().getAllRoom();	
		// When the data center returns null, the previous room list is kept and isGetRoomSuccess
		// stays false.
		if(tempAllRoom!=null)
		{
			allRoom.clear();
			for(int i=0;i<tempAllRoom.size();i++)
			{
				allRoom.add(tempAllRoom.get(i));

			}
			isGetRoomSuccess = true;
		}
		List<AVIOCTRLDEFs.sSensorInfoType> tempSensorInfoList = DataCenterManager.getInstance().getAllSensorDevices();		
		String[] deviceStr= CalvaNixApplication.
				getInstance().getApplicationContext().getResources().getStringArray(R.array.scene_tip);	        
		if(tempSensorInfoList!=null)
		{
			
			allDevices.clear();
			for(int i=0;i<tempSensorInfoList.size();i++)
			{
				AVIOCTRLDEFs.sSensorInfoType sensorinfo = tempSensorInfoList.get(i);
				// Only these sensor types become plain channel entries: 3 to 19, 25, 26, 32, 36
				// and 39. Types 27, 33 and 37 are handled below, and all other types are left out
				// of allDevices.
				if(((sensorinfo.getbSensorType() >= 3)&&(sensorinfo.getbSensorType() <= 19))||
					(sensorinfo.getbSensorType() == 36)||(sensorinfo.getbSensorType() == 25)||
					(sensorinfo.getbSensorType() == 26)||(sensorinfo.getbSensorType() == 32)||
					(sensorinfo.getbSensorType() == 39))
				{
					// One entry is created per channel, so a sensor with 3 channels adds 3 entries
					// that share deviceIndex and differ by channel.
					int channelNum = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(sensorinfo.getbSensorType());
					for(int j=0; j<channelNum; j++)
					{
						RoomDeviceInfo ri = new RoomDeviceInfo();
						ri.sensorName = sensorinfo.getNameStr();
						ri.deviceIndex = sensorinfo.getbSensorIndex();
						ri.roomIndex = sensorinfo.getbDefenceIndex();
						if(((sensorinfo.getbSensorType() >= 3)&&(sensorinfo.getbSensorType() <= 11))&&(ri.originalType != 15)&&(ri.originalType !=36))//单独的传感器
						{
							ri.deviceName = sensorinfo.getNameStr();
						}
						else if((sensorinfo.getbSensorType() == 25)||(sensorinfo.getbSensorType() == 26)||
								(ri.originalType == 16) || (ri.originalType == 18) || (sensorinfo.getbSensorType() == 39))
						{
							ri.deviceName = sensorinfo.getNameStr();
						}
						else if(sensorinfo.getbSensorType() == 15 || sensorinfo.getbSensorType() == 36)
						{
							// The scene_tip array must have at least channelNum entries, or
							// indexing by j throws.
							ri.deviceName = sensorinfo.getNameStr() + deviceStr[j];
						}
						else if(sensorinfo.getbSensorType() == 32)
						{
							// The buttonclick_tip array must likewise cover every channel of type
							// 32.
							ri.deviceName = sensorinfo.getNameStr() + irName[j];
						}
						else
						{
							if(channelNum>1)
							{
								ri.deviceName = sensorinfo.getNameStr() + nameSwitch[j];
							}
							else
							{
								ri.deviceName = sensorinfo.getNameStr();
							}
						}
						ri.ShowdeviceType = 0;						
						LogHelper.d("", "ri.ShowdeviceType ="+ri.ShowdeviceType);
						if(7 == sensorinfo.getbSensorType())
						{
							// Type 7 is shown with adapter type 3. Every other type in this group
							// uses 4.
							ri.AdapterdeviceType = 3;
						}
						else
						{
							ri.AdapterdeviceType = 4;
						}
						
						ri.channel = j;
						ri.originalType = sensorinfo.getbSensorType();
						allDevices.add(ri);
					}
				}
				else if(sensorinfo.getbSensorType() == 27)
				{
					int channelNum = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(sensorinfo.getbSensorType());
					String[] str = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.blue_tooth);	
					for(int j=0; j<channelNum; j++)
					{
						RoomDeviceInfo ri = new RoomDeviceInfo();						
						ri.deviceIndex = sensorinfo.getbSensorIndex();
						ri.roomIndex = sensorinfo.getbDefenceIndex();
						ri.channel = j;
						ri.ShowdeviceType = 0;
						ri.deviceName = sensorinfo.getNameStr() + "-"+ str[j] ;
						ri.AdapterdeviceType = 7;
						// Each Bluetooth channel gets its own state value, a step of 32 per
						// channel: channel 0 is 32, channel 1 is 64, channel 2 is 96.
						ri.blueToothState = 32+j*32;
						ri.originalType = sensorinfo.getbSensorType();
						allDevices.add(ri);
					}
					
				}
				else if(sensorinfo.getbSensorType() == 33)
				{
					int channelNum = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(sensorinfo.getbSensorType());
					for(int j=0; j<channelNum; j++)
					{
						RoomDeviceInfo ri = new RoomDeviceInfo();						
						ri.deviceIndex = sensorinfo.getbSensorIndex();
						ri.roomIndex = sensorinfo.getbDefenceIndex();
						ri.deviceName = sensorinfo.getNameStr();
						ri.sensorName = sensorinfo.getNameStr();
						ri.AdapterdeviceType = 3;
						ri.channel = j;
						ri.stSceneReponseType = 1;
						ri.originalType = sensorinfo.getbSensorType();

						allDevices.add(ri);
					}
				}
				else if(sensorinfo.getbSensorType() == 37)
				{
					// Type 37 adds a single entry with no channel loop, so channel keeps its
					// default value.
					RoomDeviceInfo ri = new RoomDeviceInfo();
					ri.deviceName = sensorinfo.getNameStr();
					ri.AdapterdeviceType = 3;
					ri.sensorName = sensorinfo.getNameStr();
					ri.deviceIndex = sensorinfo.getbSensorIndex();
					ri.roomIndex = sensorinfo.getbDefenceIndex();
					ri.sensorName = sensorinfo.getNameStr();
					ri.originalType = sensorinfo.getbSensorType();

					allDevices.add(ri);
				}
				// This is set inside the loop, so it only becomes true here when the sensor list
				// has at least one entry.
				isGetAllDeviceSuccess = true;
			}
		}
		List<AVIOCTRLDEFs.sSensorInfoType> allMultiSensorInfoList = DataCenterManager.getInstance().getAllMultiChannelSensorDevices();		
		if(allMultiSensorInfoList!=null){
			
			mMultiSensorInfoList.clear();
			for(AVIOCTRLDEFs.sSensorInfoType sensorinfo : allMultiSensorInfoList){
				
				mMultiSensorInfoList.add(sensorinfo);
			}
			
		}
		List<SceneTabInfo> tempSceneTabInfoList = DataCenterManager.getInstance().getmSceneListLife();		
		if(tempSceneTabInfoList!=null)
		{
			
			mSceneListScene.clear();
			for(int i=0;i<tempSceneTabInfoList.size();i++)
			{
				
				mSceneListScene.add(tempSceneTabInfoList.get(i));
				// The same SceneTabInfo objects returned by the data center are added here, so
				// LinkSceneIndex and the seconds value are written onto those shared objects, not
				// onto copies.
				tempSceneTabInfoList.get(i).LinkSceneIndex = tempSceneTabInfoList.get(i).getIntIndex();
				// task_Time_seconds is a field. It is 0 unless it was set before initData runs.
				tempSceneTabInfoList.get(i).setDwSec(task_Time_seconds);
			}			

			isGetLifeScenarioSuccess = true;

		}	

		Map<Integer,List<SceneMapString>> Map = DataCenterManager.getInstance().getMapList();
				
				
		if(Map!=null)
		{
			// The map is replaced only when a non-null map is returned. Otherwise the earlier
			// contents remain.
			mapList.clear();
			mapList.putAll(Map);
		}
        
		// The adapter holds the selection list itself, which is still empty at this point. Later
		// changes to mSceneListScene_selectList are seen through that same list.
		mChainTaskScenarionAdapter.setData(mSceneListScene_selectList);
		mChainTaskScenarionAdapter.setStringMap(mapList);
		mSceneTableCallback_Manager.setListener(new MultiStateListener() {

			@Override
			public void onReady(boolean success) {
				// Callbacks only post messages to mHandler, with the boolean result in obj. 990
				// means ready, 991 means progress, and 1002 is shared by pair-state detail and
				// player state.
				Message message = new Message();
				message.obj = success;
				message.what = 990;
				mHandler.sendMessage(message);
			}

			@Override
			public void onProgress(boolean success, int progress) {
				Message message = new Message();
				message.obj = success;
				message.what = 991;
				mHandler.sendMessage(message);
				// The progress value is stored as the main scene's index after the message is
				// posted.
				mSceneTabInfo_Main.setbIndex(progress);
			}

			@Override
			public void onModeChanged(boolean scuccess, int progress) {
			}

			@Override
			public void onFailed(int error, boolean success) {
			}
		});
		mSceneTableItemInterface_Manager.setListener(new PairStateListener(){

			@Override
			public void onStateDetail(boolean success, int progress,
					int index, int state) {
				Message message = new Message();
				message.obj = success;
				message.what = 1002;
				mHandler.sendMessage(message);
				
				
			}

			@Override
			public void onStateChanged(boolean success, int error) {
				
			}

			@Override
			public void onErrorChanged(boolean success, int error) {
				
			}
			
		});
		mTaskSceneItemCallback_Manager.setListener(new PlayerListener() {
			
			@Override
			public void onStatus(boolean success) {

			}
			
			@Override
			public void onProgress(boolean scuccess, int progress) {
			}
			
			@Override
			public void onPlayState(boolean success, boolean isrecord,int punIndex,  int state, 
					int catStatus, int backlightStatus) {
				Message message = new Message();
				message.obj = isrecord;
				message.what = 1002;
				mHandler.sendMessage(message);
			}
			
			@Override
			public void onFrame(int datatype, int framecount,
					boolean isextended, int presettingIndex) {

			}
		});
		// One pass of 60 fills all three pickers. Hours take only i < 24, giving "00" to "23".
		// Minutes and seconds give "00" to "59". Values under 10 get a leading zero so every entry
		// is two characters.
		for(int i=0;i<60;i++)
		{
			if(i<24)
			{
				if(i<10)
					hours.add("0"+i);
				else 
					hours.add(i+"");
			}
			
			if(i<10)
				minutes.add("0"+i);
			else 
				minutes.add(i+"");
			
			if(i<10)
				seconds.add("0"+i);
			else 
				seconds.add(i+"");
		}
		
		// This flag is set true whether or not a sensor list was returned, so an empty device list
		// still counts as loaded.
		isGetAllDeviceSuccess = true;		
		List<AVIOCTRLDEFs.sSensorInfoType> tempallIRKeyList = DataCenterManager.getInstance().getAllIrKeybyHander();	
		if(tempallIRKeyList!=null)
		{
			mKeyDeviceList.clear();
			for(int i=0;i<tempallIRKeyList.size();i++)
			{
				mKeyDeviceList.add(new RoomDeviceInfo(tempallIRKeyList.get(i)));
			}				
		}
		isGetRemoteDeviceSuccess = true;
		List<RoomDeviceInfo> tempallPresetList = DataCenterManager.getInstance().getAllPresetbyHander();
		if(tempallPresetList!=null)
		{
			presetDevices.clear();
			for(int i=0;i<tempallPresetList.size();i++)
			{
				RoomDeviceInfo preset = tempallPresetList.get(i);
				presetDevices.add(preset);
			}
		}
			
		
		isGetPresetListSuccess = true;
		
		List<DeviceInfo> tempAllDeviceList = DataCenterManager.getInstance().getAllCameraList();		
		if(tempAllDeviceList!=null)
		{
		   for (int i = 0; i < tempAllDeviceList.size(); i++) 
		   {
		  		// The current gateway takes the room index of the first camera whose UID matches
		  		// it. If no camera matches, roomIndex is left unchanged.
		  		if(DataCenterManager.currentGatewayInfo.UID.equals(tempAllDeviceList.get(i).UID))
		  		{
		  			DataCenterManager.currentGatewayInfo.roomIndex = tempAllDeviceList.get(i).roomIndex;
		  			break;
		  		}	    		    	
		   }
		}
		
		setTrigSourceDevAdapter();
		resetAdapterData();
		setEnvironmentData();   		
	}





	private void resetAdapterData(){
		
		// The adapter receives device, preset, IR and custom-control data only once all four flags
		// are true. isGetLifeScenarioSuccess stays false when the data center returns a null scene
		// list, and in that case nothing is pushed here.
		if(isGetLifeScenarioSuccess && isGetAllDeviceSuccess && isGetPresetListSuccess && isGetRemoteDeviceSuccess)
		{
			setMultiSensorChannelName(allDevices);
			mChainTaskScenarionAdapter.setDevData(allDevices);
			mChainTaskScenarionAdapter.setPresetData(presetDevices);
			mChainTaskScenarionAdapter.setIRData(mKeyDeviceList);
			mChainTaskScenarionAdapter.setStringMap(mapList);
			mChainTaskScenarionAdapter.setAdjCustomControlInfoData(mTempAdjCustomControlInfoList);			
		}
	}

	private void setEnvironmentData()
	{
		// The three environment groups use fixed room indices: 250 for temperature, 251 for
		// humidity and 252 for light. They are sorted by RoomInfo's own ordering.
		RoomInfo room1 = new RoomInfo(getString(R.string.roomname_temperature), 250, 250);	
		RoomInfo room2 = new RoomInfo(getString(R.string.roomname_humidity), 251, 251);
		RoomInfo room3 = new RoomInfo(getString(R.string.roomname_light), 252, 252);
		EnvirRoom.add(room1);
		EnvirRoom.add(room2);
		EnvirRoom.add(room3);
		Collections.sort(EnvirRoom);
		// Temperature entries run from -35 to 60 inclusive, which is 96 entries, all under room
		// index 250.
		for(int i = -35;i<=60;i++)
		{				
			if(i<=100)//-35℃~60℃
			{
				ri = new RoomDeviceInfo(i, 250, i+"", 3, true);//转换成charsequence

			}
			EnvironmentDevices2.add(ri);
		}
		// Humidity entries run from 0 to 100 inclusive, which is 101 entries, all under room index
		// 251.
		for(int i = 0;i<=100;i++)
		{				
			if(i<=100)//0-100%
			{
				ri = new RoomDeviceInfo(i, 251, i+"", 3, true);

			}
			EnvironmentDevices3.add(ri);
		}
		EnvirkeyName = getResources().getStringArray(R.array.Env_name);
	}
	/**
	 * Channel ranges map to names. 15 or below, including negatives, is temperature. 16 to 26 is
	 * humidity. 27 to 37 is light. Above 37 the result is an empty string.
	 */
	private String getEnvirName(int channel)
	{
		String name = "";
		if(channel<=15)
		{				
			name = getString(R.string.devname_temperature);

		}
		else if((channel>15)&&(channel<=26))
		{				
			name = getString(R.string.devname_humidity);				
		}
		else if((channel>26)&&(channel<=37))
		{	
			name = getString(R.string.devname_light);	

		}
		return name;
	}

	private void fillData() {
		
		// getPictureIndex must be between 0 and 6, since mImgList holds 7 images.
		scenario_img_iv.setImageResource(mImgList.get(mSceneTabInfo_Main.getPictureIndex()));	
		scenario_img_iv.setVisibility(View.VISIBLE);
		mLifeScenarionImgAdapter.setCheckItem(mImgList.get(mSceneTabInfo_Main.getPictureIndex()));
		scenario_name_et.setText(mSceneTabInfo_Main.getNameByUTF());
	}

	public void setMoreTrigerDeviceName(){
		for (int i = 0; i < mSceneTabInfo_Main.sceneSource.size(); i++) 
		{	
			
			// Entries with response type 2 keep their stored name and are not renamed.
			if(mSceneTabInfo_Main.sceneSource.get(i).stSceneReponseType != 2)
			{
				mSceneTabInfo_Main.sceneSource.get(i).deviceName = getMoreTrigerDeviceName(mSceneTabInfo_Main.sceneSource.get(i));
			}
			
		}				
	}
	/**
	 * This resolves a display name by source: presets match on deviceIndex, keys on tab and device
	 * index, and everything else on deviceIndex plus channel. It can also write tab, type and name
	 * fields into riinfo. On the non-air key path it copies state from riinfo into the matching
	 * mKeyDeviceList entry. When nothing matches, riinfo.deviceName is returned unchanged.
	 */
	public String getMoreTrigerDeviceName(RoomDeviceInfo riinfo)
	{		
		if(riinfo.isPreset){
			for (int j = 0; j< presetDevices.size(); j++) { 
				RoomDeviceInfo presetinfo = presetDevices.get(j); 
				if(presetinfo.deviceIndex == riinfo.deviceIndex)
				{
					return presetinfo.deviceName;
				}
			}

		}		
		else if(riinfo.isKey)
		{
			for (int k = 0; k< mKeyDeviceList.size(); k++) {
				RoomDeviceInfo info = mKeyDeviceList.get(k); 
				// The last matching key entry wins, because the loop does not stop at the first
				// match.
				if((info.bTabIndex == riinfo.bTabIndex)&&(info.deviceIndex == riinfo.deviceIndex))
				{
					riinfo.bTabType = info.bTabType;
					riinfo.setTabName(info.deviceName);	
				}				
			}
			// The air-conditioner key list is only looked up when the tab type is 0 and the
			// version suffix is "25". Otherwise the first key entry with the same tab index
			// supplies the name.
			if((riinfo.bTabType == 0)&&(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")))
			  {
			  	riinfo.irKeyList = DataCenterManager.getInstance().getAllAirIrKey(riinfo.bTabIndex,riinfo.remotebSensorIndex);
	          	for(int j = 0; j< riinfo.irKeyList.size(); j++)
	            {
	            	IRKey irkey = riinfo.irKeyList.get(j);
	            	if((irkey.tabIndex == riinfo.bTabIndex)&&(irkey.keyCode == riinfo.keyCode))
	            	{
	            		return riinfo.getTabName()+irkey.keyName;
	            	}
	            }			
			 }
			 else
			 {				 
				for (int k = 0; k< mKeyDeviceList.size(); k++) {
					RoomDeviceInfo info = mKeyDeviceList.get(k); 
					if(info.bTabIndex == riinfo.bTabIndex)
					{
						
						info.isOpen = riinfo.isOpen;
						info.isOpen1 = riinfo.isOpen1;
						info.originalType = riinfo.originalType;
						info.bStatus = riinfo.bStatus;
						info.keyCode = riinfo.keyCode;
						return info.deviceName +"-"+ info.getKeyname();
					}
				}			
			  }
		}
		else
		{
			// A type-37 source matches on deviceIndex alone, because type-37 entries are built
			// without channels.
			if(riinfo.originalType == 37)
			{
				for(int k = 0;k<allDevices.size();k++)
				{
					RoomDeviceInfo info = allDevices.get(k);
					if(info.deviceIndex == riinfo.deviceIndex)
					{
						riinfo.originalType = 37;
						return info.deviceName;
					}
				}
			}
			else{
				for(int k = 0;k<allDevices.size();k++)
				{
					RoomDeviceInfo deviceinfo = allDevices.get(k);
					if((deviceinfo.deviceIndex == riinfo.deviceIndex)&&
							(deviceinfo.channel == riinfo.channel))
					{
						
						riinfo.originalType = deviceinfo.originalType;
						// A custom control table is named only when its save index equals bStatus.
						if((riinfo.originalType == 37)&&(riinfo.isAdjCustomControlTable)){
							for(int i=0; i<mTempAdjCustomControlInfoList.size();i++)
							{
								if(riinfo.bStatus == mTempAdjCustomControlInfoList.get(i).getbSaveIndex())
								{
									riinfo.adjCustomControlTableName = mTempAdjCustomControlInfoList.get(i).getCustomName();
									riinfo.deviceName = deviceinfo.deviceName;								
									return deviceinfo.deviceName;									
								}
							}	
							// no matching custom table: keep searching the remaining devices
							continue;
						}
						else if(riinfo.originalType == 33)
						{
							// Lock events and environment sensors append their event or
							// environment name after a dash.
							return deviceinfo.deviceName+"-"+riinfo.fingerLockEventName;
						}
						else if(riinfo.originalType == 7)
						{
							return deviceinfo.deviceName+"-"+riinfo.EnvName;
						}
						riinfo.sensorName = deviceinfo.sensorName;
						return deviceinfo.deviceName;
					}
				}
			}
		}	

		return riinfo.deviceName;
	}


	private void setDevAdapter() {
		// The selection list is rebuilt from scratch each time, so repeated calls do not add
		// duplicates.
		selectRspDevices.clear();
		for (int i = 0; i < mSceneTabInfo_Main.sceneReponse.size(); i++) {
	
			// Responses of type 2 are left out of the response device list shown by the adapter.
			if (mSceneTabInfo_Main.sceneReponse.get(i).stSceneReponseType != 2) 
			{
				mSceneTabInfo_Main.sceneReponse.get(i).deviceName = getDeviceName(mSceneTabInfo_Main.sceneReponse.get(i));
				if(mSceneTabInfo_Main.sceneReponse.get(i).originalType == 27)
				{
					// Bluetooth responses are forced to adapter type 7 to match the entries built
					// in initData.
					mSceneTabInfo_Main.sceneReponse.get(i).AdapterdeviceType = 7;
				}
				selectRspDevices.add(mSceneTabInfo_Main.sceneReponse.get(i));
			}
		}
		setSlectDevName(selectRspDevices);
		mRspDeviceAdapter.setData(selectRspDevices);
		mRspDeviceAdapter.setCallBack(mDelRspDeviceCallBack);

	}


}
