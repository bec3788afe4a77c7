package com.sylato.calvanix;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.DeviceEventListener;
import com.calvanix.callback.DeviceStatusListener;
import com.calvanix.callback.DeviceUpdateListener;
import com.calvanix.callback.SceneCallback;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.IRKey;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.bean.SceneOrDevDistinguish;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AddEditChainTaskAdapter;
import com.sylato.calvanix.view.AddRspDeviceSingleNewAdapter;
import com.sylato.calvanix.view.AddSenceTableRspDeviceAdapter;
import com.sylato.calvanix.view.ScrollViewOfListView;

import java.util.ArrayList;
import java.util.List;

public class EditChainScenarioActivity extends BaseActivity implements OnClickListener, SceneCallback {
	private AddEditChainTaskAdapter mChainTaskScenarionAdapter;//任务场景适配器
	private ScrollViewOfListView rsp_device_lv;
	private AddSenceTableRspDeviceAdapter mAddSenceTableRspAdapter;//触发场景适配器
	private AddRspDeviceSingleNewAdapter mAddChainDeviceRspSceneAdapter;//触发设备的adapt
	private boolean continueAdd_TrigSource = false;

	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();
	private List<SceneTabInfo> mSceneListSceneAll = new ArrayList<SceneTabInfo>();
	private List<SceneTabInfo> mSceneListScene_selectList = new ArrayList<SceneTabInfo>();//已经被选择的场景
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> selectDevices2 = new ArrayList<RoomDeviceInfo>();// 记录选中那个灵敏度、开关等，方便环境传感器多选
	private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();//红外遥控器中带按键的设备列表
	private boolean isGetAllDeviceSuccess = false;
	private boolean isGetRoomSuccess=false;
	private boolean isCommiting = false;
	
	private List<RoomInfo>allRoom = new ArrayList<RoomInfo>();
	private boolean isGetRemoteDeviceSuccess;
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();


	private View mMorescenarioSelectorPopView;
	private PopupWindow mMorescenarioSelectorPopWindow;
	private int mFingerLockEvent;
	boolean isHaveMotionRoom = false;
	private boolean isConfirmData;
	private RoomDeviceInfo mRdi;
	private DeviceStatusListener mShowFingerLockCallback;
	private DeviceUpdateListener mShowEnvironmentCallBack;
	private DeviceEventListener mTriggerDeviceCallBack;
	private boolean isEditEnvData;
	private boolean isEditFingerLock;
	private boolean isChangeEnvData;
	private boolean isChangeFingerLockData;
	private int envIndex;

	/**
	 * @Description: 设置触发设备适配器 
	 * @return void
	 */
	private void setMoreTriggerDevAdapter(RoomDeviceInfo roomDeviceInfo) {
		if( DataCenterManager.currentGatewayInfo!=null &&
				DataCenterManager.currentGatewayInfo.getFgSupportCamera()==1
				){
			for (RoomInfo residual : allRoom) {
				if(residual.getRoomIndex()==253){
					isHaveMotionRoom = true;
				}
			}
		}
		if( DataCenterManager.currentGatewayInfo!=null &&
				DataCenterManager.currentGatewayInfo.getFgSupportCamera()==1
				&& !isHaveMotionRoom
				){
			allRoom.add(new RoomInfo(getString(R.string.motion_netgate_list_panel),253));
			isHaveMotionRoom = true;
		}
		if(isGetRoomSuccess && isGetAllDeviceSuccess && isGetRemoteDeviceSuccess)
		{
			sortRoom();
			for (int roomIndex=0; roomIndex<allRoom.size(); roomIndex++) {
				List<RoomDeviceInfo> room_selectDevice = new ArrayList<RoomDeviceInfo>();
				for (int deviceIndex=0; deviceIndex<allDevices.size(); deviceIndex++) {
					if(allDevices.get(deviceIndex).roomIndex == allRoom.get(roomIndex).getRoomIndex()) {
						if(allDevices.get(deviceIndex).originalType != 37 &&
							allDevices.get(deviceIndex).originalType != 39){
							
						RoomDeviceInfo schange = allDevices.get(deviceIndex);
						schange.isSelect = false;
						if(roomDeviceInfo != null)
						{
							if(roomDeviceInfo.originalType == 7) {
								if(roomDeviceInfo.deviceIndex == schange.deviceIndex) {	
									schange.environmentIndex = roomDeviceInfo.environmentIndex;
									schange.isSelect = true;
								}
							}else if(schange.originalType == 33) {
								if(roomDeviceInfo.deviceIndex == schange.deviceIndex) {									
									schange.mFingerLockEvent  = roomDeviceInfo.mFingerLockEvent;
									schange.isSelect = true;
								}
							}else if(roomDeviceInfo.originalType != 7 
									&& roomDeviceInfo.originalType != 33
									&& roomDeviceInfo.AdapterdeviceType== 3)
							{
								//他开关属性需满足closed或者open属性才是一致的
								if(roomDeviceInfo.deviceIndex == schange.deviceIndex && roomDeviceInfo.bStatus == schange.bStatus){
									schange.isSelect = true;
								}
							}else if(roomDeviceInfo.deviceIndex == schange.deviceIndex
									&& roomDeviceInfo.channel == schange.channel) {
								schange.isSelect = true;
							}
						}
						else
						{
							schange.isSelect = false;
						}
						if (schange.isSelect) {
							if (schange.originalType ==7  || schange.originalType ==33) {
								if(mRdi!=null)
								{
								if (schange.originalType ==7) {
									if(!StringUtils.isEmpty(mRdi.EnvName2)){
										schange.EnvName = mRdi.EnvName2;
									}
									else
									{
										schange.EnvName = schange.EnvName2;
									}
								} else {
									schange.EnvName = "";
									schange.mFingerLockEvent = mRdi.mFingerLockEvent;
									schange.fingerLockEventName = mRdi.fingerLockEventName;
								}
								}
								if (mRdi != null) {
									Log.i("cc", mRdi.EnvName2 + "==mRdi.EnvName2");
								}
							} else {
								schange.EnvName = "";
								schange.fingerLockEventName = "";
							}
						}
						else {
							schange.EnvName = "";
							schange.fingerLockEventName = "";
						}

						if (schange.originalType != 27) {
							room_selectDevice.add(allDevices.get(deviceIndex));
						}
						}
					}
				}
				if((allRoom.get(roomIndex).getRoomIndex()&0xFF) == 253){
			    	 RoomDeviceInfo info = new RoomDeviceInfo();
			    	 info.isSelect = false;
			    	 info.deviceIndex=253;
			    		info.roomIndex=253;
			    		info.AdapterdeviceType = 4;
			    		info.originalType = 0xfd;
			    		info.deviceName =getString(R.string.evttype_motion_detection);
			    	 room_selectDevice.add(info);
				}
				for (int dk = 0; dk < mKeyDeviceList.size(); dk++) {
					if(allRoom.get(roomIndex).getRoomIndex() == mKeyDeviceList.get(dk).roomIndex) {
						mKeyDeviceList.get(dk).isSelect = false;
						mKeyDeviceList.get(dk).rspSelectSum = 1;
						String[] keyNames = null;
						switch(mKeyDeviceList.get(dk).bTabType) {
						case 0: // 空调
							keyNames = getResources().getStringArray(R.array.air_condition_key_name);
							break;
						case 1: // 视盘机
							keyNames = getResources().getStringArray(R.array.dvd_key_name);
							break;
						case 2: // 电视
							keyNames = getResources().getStringArray(R.array.tv_key_name);
							break;
						case 3: // 音响
							keyNames = getResources().getStringArray(R.array.music_key_name);
							break;
						case 4: // 投影机
							keyNames = getResources().getStringArray(R.array.projector_key_name);
							break;
						case 5: // 空气净化器
							keyNames = getResources().getStringArray(R.array.air_purifier_key_name);
							break;
						case 7:
							keyNames = getResources().getStringArray(R.array.Television_key_name);
							break;
						}
						if(mKeyDeviceList.get(dk).bTabType==0 &&CalvaNixApplication.getInstance().getVersionSuffix().equals("25") )
						{
							mKeyDeviceList.get(dk).irKeyList = DataCenterManager.getInstance().getAllAirIrKey(mKeyDeviceList.get(dk).bTabIndex,mKeyDeviceList.get(dk).remotebSensorIndex);
						}
						else
						{
							List<IRKey> irKeyList = new ArrayList<IRKey>();
							for (int key = 0; keyNames != null && key < keyNames.length; key++) {
								IRKey irKey = new IRKey(key, keyNames[key], mKeyDeviceList.get(dk).bTabIndex,mKeyDeviceList.get(dk).remotebSensorIndex);
								irKey.isSelect = false;
								irKeyList.add(irKey);
							}
							mKeyDeviceList.get(dk).irKeyList = irKeyList;
						}
						room_selectDevice.add(mKeyDeviceList.get(dk));
					}
				}
				setMultiSensorChannelName(room_selectDevice);
				allRoom.get(roomIndex).isSelect = false;
				allRoom.get(roomIndex).isOpen = false;
				allRoom.get(roomIndex).setRd(room_selectDevice);
			}
			mAddChainDeviceRspSceneAdapter.setData(allRoom);
			mAddChainDeviceRspSceneAdapter.setShowEnvironmentCallBack(mShowEnvironmentCallBack);
			mAddChainDeviceRspSceneAdapter.setmShowFingerLockCallback(mShowFingerLockCallback);
			mAddChainDeviceRspSceneAdapter.setCallBack(mTriggerDeviceCallBack);		
			
		}
	}

	/**
	 * 显示选择多个设备的弹窗 
	 */
	private void initShowChooseMoreDevicePopWindow(){
		mMorescenarioSelectorPopView = LayoutInflater.from(this).inflate(R.layout.dialog_add_scenario_rsp, null);
		mMorescenarioSelectorPopWindow = new PopupWindow(mMorescenarioSelectorPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		ListView rsp_device_lv = (ListView) mMorescenarioSelectorPopView.findViewById(R.id.rsp_device_lv);

		TextView selected_title = (TextView)mMorescenarioSelectorPopView.findViewById(R.id.selected_title);
		selected_title.setText(""+getText(R.string.selector_rsp_device));
		
		mAddChainDeviceRspSceneAdapter = new AddRspDeviceSingleNewAdapter(this);
		rsp_device_lv.setAdapter(mAddChainDeviceRspSceneAdapter);
		mMorescenarioSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMorescenarioSelectorPopWindow.dismiss();
			}
		});
		mMorescenarioSelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMorescenarioSelectorPopWindow.dismiss();
			}
		});
		
		mMorescenarioSelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isConfirmData = true;
				changeSelectMoreDevice();
				mMorescenarioSelectorPopWindow.dismiss();
			}
		});
		mMorescenarioSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction()  == MotionEvent.ACTION_OUTSIDE) {
					mMorescenarioSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction()  == MotionEvent.ACTION_OUTSIDE) {
								mMorescenarioSelectorPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		mMorescenarioSelectorPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				continueAdd_TrigSource = false;
				if(isConfirmData)
				{
				isConfirmData=false;
				}
				else
				{
					returnSelectDevice();
				}
			}
		});


		mMorescenarioSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
	}

	private void changeSelectMoreDevice(){
		String message="";
		List<RoomDeviceInfo> selectDevice = new ArrayList<RoomDeviceInfo>();//收集选中者
		mAddChainDeviceRspSceneAdapter.changeSelectRoom();
		for (int i = 0; i < mAddChainDeviceRspSceneAdapter.getSelectRooms().size(); i++) {
			if(mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).isSelect)
			{
				message+="\n房间: "+mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRoomName();
				for (int j = 0; j <mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().size(); j++) {
					if (mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).originalType == 7
							|| mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).originalType == 33
							|| mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).AdapterdeviceType != 3
							|| !mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).isSelect) {
						//只需要标示一级列表选中就可以了
						if(mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).isSelect){
							message +="\n设备: "+mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).deviceName+"   type:"+mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).originalType;
							RoomDeviceInfo d = mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j);
							RoomDeviceInfo d3 = new RoomDeviceInfo(d);
							if(d.originalType ==7){
								if(mRdi!=null &&isChangeEnvData){
									RoomDeviceInfo d2 = new RoomDeviceInfo(mRdi);
									d2.environmentIndex = envIndex;
									isEditEnvData = false;
									selectDevice.add(d2);
								}else{
									selectDevice.addAll(selectDevices2);
								}
								break;
							}else if(d.originalType ==33){
								if(mRdi!=null && isChangeFingerLockData){
									RoomDeviceInfo d2 = new RoomDeviceInfo(mRdi);
									d2.mFingerLockEvent = mFingerLockEvent;
									isEditFingerLock = false;
									selectDevice.add(d2);
								}
								else{
									selectDevice.addAll(selectDevices2);
								}
								break;
							}else{
								selectDevice.add(d3);
								break;
							}
						}
					}else{
						//按键类需要从二级列表中获取，只取第一个选中的按键
						mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).isSelect = false;
						for(IRKey irKey:mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).irKeyList){
							if(irKey.isSelect){
								message +="\n按键:"+irKey.keyName;
								RoomDeviceInfo mkeyd = new RoomDeviceInfo(irKey.keyName, 
										mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).deviceIndex,
										irKey.tabIndex, irKey.keyCode, 0, true);
								mkeyd.setTabName(mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).deviceName);
								selectDevice.add(mkeyd);
								break;
							}
						}
					}
				}
			}
		}

		LogHelper.tipOutPut(getClass().getSimpleName(), message);
		if(isCommiting){
			ToastUtils.showShort(EditChainScenarioActivity.this, R.string.confirm_tip1);
		}else{
			isCommiting = true;
				setSlectDevName(selectDevice);
			mChannelManagement.addTableSourceTriggerSceneListAndDevList(DataCenterManager.currentGatewayInfo.UID, mSceneTabInfo_Main.getIntIndex(), new ArrayList<SceneTabInfo>(), selectDevice);//把设备和场景提交
		}
	}
	
	private void setAdapterData() {
		isHaveMotionRoom = false;
		if(isGetRoomSuccess && isGetAllDeviceSuccess){
			if( DataCenterManager.currentGatewayInfo!=null &&
					DataCenterManager.currentGatewayInfo.getFgSupportCamera()==1){
				for (RoomInfo info1 : allRoom) {
					if (info1.getRoomIndex()==253) {
						// 房间包含了联动侦测房间
						isHaveMotionRoom = true;
					}
					info1.isSelect = false;
				}
			}
			if(DataCenterManager.currentGatewayInfo!=null &&
					DataCenterManager.currentGatewayInfo.getFgSupportCamera()==1 &&
					!isHaveMotionRoom){
				allRoom.add(new RoomInfo(getString(R.string.motion_netgate_list_panel),253));
			 isHaveMotionRoom = true;
			}
			for (int i = 0; i < allRoom.size(); i++) {
				List<RoomDeviceInfo> room_selectDevice = new ArrayList<RoomDeviceInfo>();
				for (int k = 0; k < allDevices.size(); k++) {
					if(allDevices.get(k).roomIndex == allRoom.get(i).getRoomIndex()) {
						allDevices.get(k).isSelect = isSelectRoomDevice(allDevices.get(k).deviceIndex, allDevices.get(k).channel);
						if (allDevices.get(k).isSelect) {
							if (allDevices.get(k).originalType ==7  || allDevices.get(k).originalType ==33) {
								if (allDevices.get(k).originalType ==7) {
									if (mRdi != null && !StringUtils.isEmpty(mRdi.EnvName2.trim())) {
										allDevices.get(k).EnvName = mRdi.EnvName2;
									} else {
										allDevices.get(k).EnvName = getEnvirName2((allDevices.get(k).environmentIndex>>>1) & 3) +
												getEnvMsg((allDevices.get(k).environmentIndex & 1),(allDevices.get(k).environmentIndex & 0x7fff8)>>>3 &0xfffff ) +
												getEnvirName3((allDevices.get(k).environmentIndex>>>1) & 3);	
									}								
								} else {
									allDevices.get(k).EnvName = "";
									allDevices.get(k).mFingerLockEvent = mRdi.mFingerLockEvent;
									mRdi.setFingerLockEventName();
									allDevices.get(k).fingerLockEventName = mRdi.fingerLockEventName;
								}
							}
						}
						if (allDevices.get(k).originalType != 27) {
							room_selectDevice.add(allDevices.get(k));
						}
					}
				}
				if((allRoom.get(i).getRoomIndex()&0xFF) == 253){
			    	 RoomDeviceInfo info = new RoomDeviceInfo();
			    	 info.isSelect = false;
			    	 info.deviceIndex=253;
			    	 info.AdapterdeviceType = 4;
			    		info.roomIndex=253;
			    		info.originalType = 0xfd;
			    		info.deviceName =getString(R.string.evttype_motion_detection);
			    	 room_selectDevice.add(info);
				}
				allRoom.get(i).isSelect = false;
				allRoom.get(i).isOpen = false;
				allRoom.get(i).setRd(room_selectDevice);
			}
			mAddChainDeviceRspSceneAdapter.setData(allRoom);
			mAddChainDeviceRspSceneAdapter.setShowEnvironmentCallBack(mShowEnvironmentCallBack);
			mAddChainDeviceRspSceneAdapter.setmShowFingerLockCallback(mShowFingerLockCallback);
		}
	}
	
	private void setSceneAdapterData(){
		mSceneListScene_selectList.clear();
		for (SceneTabInfo mSceneTabInfo:mSceneListSceneAll) {
			mSceneTabInfo.isSelect = false;
			for (SceneOrDevDistinguish i : mSceneTabInfo_Main.LinkSceneList) {
				if ((i.bIndex == mSceneTabInfo.getIntIndex() || i.bIndex == mSceneTabInfo.getbIndex())) {
					if(i.type ==2){
						LogHelper.d("设置选择响应场景数据 mSceneListScene_selectList.add(mSceneTabInfo); LinkSceneList:i ="+i+" mSceneTabInfo.getIntIndex() ="+mSceneTabInfo.getIntIndex()+"  -- "+mSceneTabInfo.getbIndex()+"   mSceneTabInfo_Main.LinkSceneList.size="+mSceneTabInfo_Main.LinkSceneList.size());
						mSceneListScene_selectList.add(mSceneTabInfo);
						mSceneTabInfo.isSelect = true;
						break;
					}
				}
			}
		}
		LogHelper.d("设置选择响应场景数据 mSceneListScene_selectList.add(mSceneTabInfo);"+mSceneListScene_selectList);
		mAddSenceTableRspAdapter.setData(mSceneListSceneAll);
		mChainTaskScenarionAdapter.setData(mSceneListScene_selectList);
	}
}
