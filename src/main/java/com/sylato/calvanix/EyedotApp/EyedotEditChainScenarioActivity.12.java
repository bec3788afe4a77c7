package com.sylato.calvanix.EyedotApp;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.DeviceEventListener;
import com.calvanix.callback.SceneCallback;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.db.DataBaseHelper;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.IRKey;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.DeviceMaxDelayTime;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.RoomDataUtil;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AddRspDeviceNewAdapter;
import com.sylato.calvanix.view.ScrollViewOfListView;
import com.sylato.calvanix.view.SenceRspPresetAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EyedotEditChainScenarioActivity extends BaseActivity
		implements OnClickListener, SceneCallback {

	private boolean continueAdd_TrigSource = false;
	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();
	private List<RoomDeviceInfo> allDevices = new ArrayList<>();
	private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<>();
	private List<RoomDeviceInfo> presetDevices = new ArrayList<>();
	private boolean isGetRemoteDeviceSuccess;
	private boolean isGetAllDeviceSuccess = false;
	private boolean isGetRoomSuccess = false;
	private boolean isGetPresetListSuccess;
	private boolean isConfirmKeyData;
	private boolean isConfirmPresetData;
	
	private ScrollViewOfListView rsp_device_lv;
    private boolean isCommiting = false;
	
	private List<RoomInfo> allRoom = new ArrayList<>();

	ChannelManagement mChannelManagement = ChannelManagement.getInstance();

	private AddRspDeviceNewAdapter mAddLifeRspDeviceAdapter;

	private DeviceEventListener mShowKeyDeviceCallBack;

	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList;
	private List<RoomInfo> allRoomdb;

	private void initPresetPopWindow(final RoomDeviceInfo rd) {
		// This clears the key-confirm flag, while this popup itself works with
		// isConfirmPresetData.
		isConfirmKeyData = false;
		View popall = LayoutInflater.from(this).inflate(
				R.layout.eyedot_dialog_add_scenario_rsp, null);
		final PopupWindow popupWindow = new PopupWindow(popall, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		ListView  lv = (ListView) popall
				.findViewById(R.id.rsp_device_lv);

		 TextView  tv_selected_title = (TextView) popall
				.findViewById(R.id.selected_title); 
		tv_selected_title.setText(getString(R.string.selector_rsp_preset));

		SenceRspPresetAdapter mAdapter = new SenceRspPresetAdapter(this);
		mAdapter.setData(rd.presetLists);
		lv.setAdapter(mAdapter);
		
		
		// This close icon has an empty handler, so it does not dismiss the popup.
		popall.findViewById(R.id.cancel_other_iv).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

		popall.findViewById(R.id.cancel_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
		popall.findViewById(R.id.ok_tv).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						isConfirmPresetData = true;
						LogHelper.i("ttt", "mPresetPopView==mLifeScenarioRspDeviceAdapter");
						// Refreshing the main list shows the confirmed preset choices before the
						// popup closes.
						mAddLifeRspDeviceAdapter.notifyDataSetChanged();
						popupWindow.dismiss();
					}
				});
		
		popupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

					// The first outside touch only swaps in a second interceptor. The popup closes
					// on the next outside touch. Returning false lets every touch continue to its
					// normal handler.
					popupWindow.setTouchInterceptor(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								popupWindow.dismiss();
								return false;
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Only the OK button sets the flag. Any other dismissal clears every preset
				// selection of rd, so changes are discarded unless confirmed.
				if(isConfirmPresetData){
					// The flag is reset here so the next popup starts unconfirmed.
					isConfirmPresetData = false;
				}else{
					// A preset list shared with the adapter is changed in place, so cancelled
					// choices also disappear from the main list.
					for (int i = 0; i < rd.presetLists.size(); i++) {
						rd.presetLists.get(i).isSelect = false;
					}
				}
			}
		});

		// A background drawable is set before showing, which PopupWindow needs for outside touches
		// to be reported.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tran));
		popupWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl),
				Gravity.BOTTOM, 0, 0);
	}
	
	
	private void setAdapterDevData() {
		
		// Runs only after all four loads (remote keys, rooms, devices, presets) have reported
		// success, so each load callback can call this and only the last one builds the list.
		if( isGetRemoteDeviceSuccess && isGetRoomSuccess && isGetAllDeviceSuccess && isGetPresetListSuccess){

			LogHelper.d(
					"allRoom.size()=" + allRoom.size() + "    presetDevices = " + presetDevices.size() + "   allDevices" + allDevices + "  mKeyDeviceList=" + mKeyDeviceList);

			sortRoom();

			// Removing at i shifts the next room into slot i, so i-- makes it checked too. With
			// rooms [A, preset panel, motion panel, B], both panels go and B is still reached at
			// index 1.
			for( int i = 0; i < allRoom.size(); i ++){
			    if(allRoom.get(i).getRoomName().equals(getString(R.string.preset_netgate_list_panel)) ){
                     allRoom.remove(i);
                     i--;
                }
				else if(allRoom.get(i).getRoomName().trim().equals(getString(R.string.motion_netgate_list_panel))){
					allRoom.remove(i);
					i--;
				}

            }

			for (int i = 0; i < allRoom.size(); i++) {
				List<RoomDeviceInfo> rd = new ArrayList<>();
				for (int j = 0; j < allDevices.size(); j++) {
					//这两类设备不作为响应设备
                    if( 	   ( allDevices.get(j).originalType == 15 )
							|| ( allDevices.get(j).originalType == 36 ) ){
						continue;
                    } else
					if (allDevices.get(j).roomIndex == allRoom.get(i)
							.getRoomIndex()
							&& ((allDevices.get(j).originalType >= 0x0a && allDevices.get(j).originalType <= 0x14)
									|| allDevices.get(j).originalType == 0x03 || allDevices.get(j).originalType == 0x05
									|| allDevices.get(j).originalType == 0x1A || allDevices.get(j).originalType == 0x27)) {
						// Resetting the selection state here makes every rebuild start with
						// nothing selected.
						allDevices.get(j).isSelect = false;
						allDevices.get(j).rspSelectSum = 1;
						rd.add(allDevices.get(j));
						continue;
					} 
					if (allDevices.get(j).roomIndex == allRoom.get(i)
							.getRoomIndex()
							&& allDevices.get(j).originalType == 0x1b) {
						allDevices.get(j).isSelect = false;
						allDevices.get(j).rspSelectSum = 1;
						rd.add(allDevices.get(j));
						continue;
					}else
					//可调灯带分控 
					if (allDevices.get(j).roomIndex == allRoom.get(i)
							.getRoomIndex()
							&& allDevices.get(j).originalType == 0x25) {
						allDevices.get(j).isSelect = false;
						allDevices.get(j).rspSelectSum = 1;
						// The sub-control list is cleared and rebuilt from
						// mTempAdjCustomControlInfoList on every call, so repeated calls do not
						// pile up duplicate entries.
						allDevices.get(j).mAdjustableLightControlInfoList.clear();
						for (int k = 0; k < mTempAdjCustomControlInfoList.size(); k++) {
							RoomDeviceInfo room = new RoomDeviceInfo(
									mTempAdjCustomControlInfoList.get(k), allDevices.get(j));
							allDevices.get(j).mAdjustableLightControlInfoList.add(room);
						}

						rd.add(allDevices.get(j));
						continue;
					}
				}
				for (int k = 0; k < mKeyDeviceList.size(); k++) {
					if (allRoom.get(i).getRoomIndex() == mKeyDeviceList
							.get(k).roomIndex) {
						mKeyDeviceList.get(k).isSelect = false;
						mKeyDeviceList.get(k).rspSelectSum = 1;
						// keyName stays null for tab types with no case here (6, or above 7). The
						// loop guard below then leaves the device with an empty key list.
						String[] keyName = null;
						switch (mKeyDeviceList.get(k).bTabType) {
						case 0:
							keyName = getResources().getStringArray(
									R.array.air_condition_key_name);
							break;
						case 1:

							keyName = getResources().getStringArray(
									R.array.dvd_key_name);
							break;
						case 4:

							keyName = getResources().getStringArray(
									R.array.projector_key_name);
							break;
						case 2:

							keyName = getResources().getStringArray(
									R.array.tv_key_name);
							break;
						case 3:

							keyName = getResources().getStringArray(
									R.array.music_key_name);
							break;
						case 5:

							keyName = getResources().getStringArray(
									R.array.air_purifier_key_name);
							break;
						case 7:
							keyName = getResources().getStringArray(
									R.array.Television_key_name);
							break;
						default:
							break;
						}
						// For an air conditioner (tab type 0) with version suffix "25", the keys
						// come from DataCenterManager instead of the fixed name array.
						if (mKeyDeviceList.get(k).bTabType == 0
							&& CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
							mKeyDeviceList.get(k).irKeyList =( DataCenterManager.getInstance().getAllAirIrKey(
								mKeyDeviceList.get(k).bTabIndex,
								mKeyDeviceList.get(k).remotebSensorIndex));
						}else {
							List<IRKey> irKeyList = new ArrayList<>();
							for (int u = 0; keyName != null && u < keyName.length; u++) {
								IRKey e = new IRKey(u, keyName[u],
									mKeyDeviceList.get(k).bTabIndex,
									mKeyDeviceList.get(k).remotebSensorIndex);
								irKeyList.add(e);
							}
							mKeyDeviceList.get(k).irKeyList = irKeyList;
						}
						rd.add(mKeyDeviceList.get(k));
					}
				}
				//当前网关在该房间且支持预置位时，加入其预置位
				if (MainEyedotAppActivity.currentGatewayInfo != null
						&& MainEyedotAppActivity.currentGatewayInfo
								.getFgSupportPreset() == 1
						&& MainEyedotAppActivity.currentGatewayInfo.roomIndex == allRoom
								.get(i).getRoomIndex()) {
					// A copy of the current gateway is made and its preset list is emptied. It is
					// filled only from presetDevices, and it is added to the room only when at
					// least one preset exists.
					RoomDeviceInfo room = new RoomDeviceInfo(
							MainEyedotAppActivity.currentGatewayInfo);
					room.presetLists.clear();
					if( presetDevices.size() > 0){
						List<RoomDeviceInfo> lightRoom = new ArrayList<>();
						for (int j = 0; j < presetDevices.size(); j++) {
							presetDevices.get(j).isSelect = false;
							presetDevices.get(j).rspSelectSum = 1;
							lightRoom.add(presetDevices.get(j));
						}
						room.presetLists.addAll(lightRoom);
						rd.add(room);
					}
				}
				allRoom.get(i).isSelect = false;
				allRoom.get(i).isOpen = false;
				setMultiSensorChannelName(rd);
				allRoom.get(i).setRd(rd);
			}
			if ( allRoom != null) {
				mAddLifeRspDeviceAdapter.setData(allRoom);
				mAddLifeRspDeviceAdapter.setIsmulSelect(true);
				mAddLifeRspDeviceAdapter.setCallBack(mShowKeyDeviceCallBack);
			}
		}

	}

	private void changeSelectRspDevice() {
		String contont = "";
		LogHelper.i("test2", "===changeSelectDevice()");
		// Only rooms marked selected contribute, and only their selected devices, presets,
		// sub-controls or keys are added to rds.
		if (mAddLifeRspDeviceAdapter.getSelectRooms().size() > 0) {
			List<RoomDeviceInfo> rds = new ArrayList<>();
			for (int i = 0; i < mAddLifeRspDeviceAdapter.getSelectRooms()
					.size(); i++) {
				if (mAddLifeRspDeviceAdapter.getSelectRooms().get(i).isSelect) {
					contont = contont
							+ "\n"
							+ "房间: "
							+ mAddLifeRspDeviceAdapter.getSelectRooms().get(i)
									.getRoomName();
					for (int j = 0; j < mAddLifeRspDeviceAdapter
							.getSelectRooms().get(i).getRd().size(); j++) {
						//网关分类显示
						if (mAddLifeRspDeviceAdapter.getSelectRooms().get(i)
								.getRd().get(j).AdapterdeviceType == 3
								&& mAddLifeRspDeviceAdapter.getSelectRooms()
										.get(i).getRd().get(j).isSelect) {

							//网关：取其选中的预置位
							if ( mAddLifeRspDeviceAdapter.getSelectRooms()
									.get(i).getRd().get(j).isGateWay) {
								
								for (RoomDeviceInfo item : mAddLifeRspDeviceAdapter.getSelectRooms()
											.get(i).getRd().get(j).presetLists) {
									if (item.isSelect ) {
										//Description:根据不同的触发设备进行获取最大延时时间
										int deviceDelaySec = DeviceMaxDelayTime.getDeviceDelaySec(item, mSceneTabInfo_Main);
										
										// A count above 1 expands one selection into that many
										// copies with delays deviceDelaySec, +1, +2 and so on.
										// With a delay of 3 and a count of 3, the copies get 3, 4
										// and 5.
										if(item.rspSelectSum > 1){
											for (int k = 0; k < item.rspSelectSum; k++) {
												contont = contont + "\n"
														+ "网关预置位: " + item.deviceName;
												RoomDeviceInfo tmp = new RoomDeviceInfo(item);
												tmp.AdapterdeviceType = 4;
												// randnum records the device's position j inside the
												// room's device list.
												tmp.randnum = j;

												//Description:取最大延时时间
												tmp.timeDelaySecond = deviceDelaySec + k;

												rds.add(tmp);
											}
										}else{
											contont = contont + "\n"
													+ "网关预置位: " + item.deviceName;
											// With a count of 1 the original item is changed and
											// added itself, not a copy.
											item.AdapterdeviceType = 4;
											item.randnum = j;
											//Description:取最大延时时间
											item.timeDelaySecond = deviceDelaySec;
											rds.add(item);
										}
									}
								}
							}else
							//获取可调LED设备
							if (mAddLifeRspDeviceAdapter.getSelectRooms()
									.get(i).getRd().get(j).originalType == 0x25) {//可调LED
								for (RoomDeviceInfo item : mAddLifeRspDeviceAdapter.getSelectRooms()
											.get(i).getRd().get(j).mAdjustableLightControlInfoList) {
									if (item.isSelect) {
										//Description:根据不同的触发设备进行获取最大延时时间
										int deviceDelaySec = DeviceMaxDelayTime.getDeviceDelaySec(item, mSceneTabInfo_Main, rds);

										if(item.rspSelectSum > 1){
											for (int k = 0; k < item.rspSelectSum; k++) {
												contont = contont + "\n"
														+ "可调灯带: " + item.deviceName;
												if (item.isAdjCustomControlTable) {
													RoomDeviceInfo tmp = new RoomDeviceInfo(item);
													tmp.AdapterdeviceType = 4;
													tmp.randnum = j;
													tmp.timeDelaySecond = deviceDelaySec + k;//Description:取最大延时时间
													rds.add(tmp);
												} else {
													contont = contont + "\n"
															+ "设备: "
															+ item.deviceName;
													if (item.isAdjCustomControlTable) {
														item.AdapterdeviceType = 4;
														item.randnum = j;
														//Description:取最大延时时间
														item.timeDelaySecond = deviceDelaySec + k;
														rds.add(item);
													} else {
														// Non-table sub-controls are sent as copies with
														// response type 1.
														RoomDeviceInfo mRoom = new RoomDeviceInfo(item);
														mRoom.randnum = j;
														mRoom.stSceneReponseType = 1;
														mRoom.timeDelaySecond = deviceDelaySec + k;//Description:取最大延时时间
														rds.add(mRoom);
													}
												}
											}
										}else{
											contont = contont + "\n"
													+ "可调灯带: " + item.deviceName;
											item.AdapterdeviceType = 4;
											item.randnum = j;
											//Description:取最大延时时间
											item.timeDelaySecond = deviceDelaySec;
											rds.add(item);
										}
									}
								}
							}else {
								//获取其它设备
								// Description : 根据不同的类型计算其最大延时时间
								int deviceDelayTime = DeviceMaxDelayTime.getDeviceDelaySec(mAddLifeRspDeviceAdapter.getSelectRooms()
										.get(i).getRd().get(j), mSceneTabInfo_Main);
                                    for (IRKey irKey : mAddLifeRspDeviceAdapter.getSelectRooms()
                                            .get(i).getRd().get(j).irKeyList) {
                                        if (irKey.isSelect) {
                                            if (irKey.rspSelectSum > 1) {
                                                // deviceDelayTime keeps increasing across all
                                                // selected keys of this device, not only within one
                                                // key's repeats. With a start of 2, key A repeated
                                                // twice gets 2 and 3, and the next key B gets 4.
                                                for (int k = 0; k < irKey.rspSelectSum; k++) {
                                                    //拼接到执行列表名单上
                                                    rds.add(new RoomDeviceInfo(
                                                            mAddLifeRspDeviceAdapter.getSelectRooms()
                                                                    .get(i).getRd().get(j).deviceName
                                                                    + "-" + irKey.keyName, irKey.deviceIndex,
                                                            irKey.tabIndex, irKey.keyCode, 
                                                            deviceDelayTime, //Description: 执行的时间差
                                                            true));
                                                    deviceDelayTime++;
                                                }
                                            } else {
                                                //拼接到执行列表名单上
                                                rds.add(new RoomDeviceInfo(
                                                        mAddLifeRspDeviceAdapter.getSelectRooms()
                                                                .get(i).getRd().get(j).deviceName
                                                                + "-" + irKey.keyName, irKey.deviceIndex,
                                                        irKey.tabIndex, irKey.keyCode, 
                                                        deviceDelayTime, 
                                                        true));
                                                deviceDelayTime++;
                                            }
                                        }
                                    }

							}
							
						}else{
							
							{

													
								RoomDeviceInfo item = mAddLifeRspDeviceAdapter.getSelectRooms()
									.get(i).getRd().get(j);

								if (item.isSelect) {
									//Description:根据不同的触发设备进行获取最大延时时间
									int deviceDelaySec = DeviceMaxDelayTime.getDeviceDelaySec(item, mSceneTabInfo_Main);
									if(item.rspSelectSum > 1){
										for (int k = 0; k < item.rspSelectSum ; k++) {

											RoomDeviceInfo tmp = new RoomDeviceInfo(item);
											// Copies of type 0x1b devices are marked with adapter
											// type 7. All other copies keep the original's adapter
											// type.
											if(item.originalType == 0x1b){
												tmp.AdapterdeviceType = 7;
											}

											tmp.randnum = j;
											tmp.timeDelaySecond = deviceDelaySec + k;//Description : 根据触发设备算最大时长+步进值
											rds.add(tmp);
										}
									}else{
										// Only the single-count path adds the device to the log
										// text.
										contont = contont + "\n"
												+ "设备: " + item.deviceName;
										RoomDeviceInfo tmp = new RoomDeviceInfo(item);
										if(item.originalType == 0x1b){
											tmp.AdapterdeviceType = 7;
										}

										tmp.randnum = j;
										tmp.timeDelaySecond = deviceDelaySec;
										rds.add(tmp);
									}
								}						
							}

						}
						
						
					}
				}
			}

			// contont is only logged and is not sent to the gateway.
			LogHelper.tipOutPut(this.getClass().getSimpleName(),contont);

			// The guard is checked only after rds has been built. Once set, a second confirm shows
			// a toast and sends nothing.
			if( isCommiting ){
                ToastUtils.showShort(this, R.string.confirm_tip1);
                return;
            }else{
                isCommiting = true;
            }

			// Names are applied to the final entries just before sending.
			setSlectDevName(rds);

			// The flag picks which channel call submits the list. Both calls pass an empty first
			// list and the collected responses as the second.
			if (!continueAdd_TrigSource) {
				mChannelManagement.addTableSceneListAndDevList(
						MainEyedotAppActivity.currentGatewayInfo.UID,
						mSceneTabInfo_Main.getIntIndex(),
						new ArrayList<RoomDeviceInfo>(), rds);
			} else {
				mChannelManagement.addTableSourceTriggerSceneListAndDevList(
						MainEyedotAppActivity.currentGatewayInfo.UID,
						mSceneTabInfo_Main.getIntIndex(),
						new ArrayList<RoomDeviceInfo>(), rds);
			}

		}
	}

	private void sortRoom(){
		getAllRoomIndb();
		for(RoomInfo item : allRoom){
			for( RoomInfo othersItem : allRoomdb){
				if( othersItem.getRoomIndex() == item.getRoomIndex() ){
					// A room whose low byte is 0xFF keeps its own sortid even when the database
					// has a matching room.
					if( ( item.getRoomIndex() & 0xFF ) != 0XFF ){
						item.sortid = othersItem.sortid;
					}
					break;
				}
			}
		}
		// When the database holds rooms, RoomInfo's natural order is used with the copied sortids.
		// Otherwise RoomDataUtil does the sorting.
		if(allRoomdb.size() > 0){
			LogHelper.tipOutPut(getClass().getSimpleName()," sorted ----> show ");
			Collections.sort(allRoom);
		}else{
			RoomDataUtil.sortingRoom(allRoom, DataBaseHelper.getInstance(this));
		}

	}

	private void getAllRoomIndb() {
		// The database rooms are cleared before reloading, so each sort matches against a fresh
		// snapshot only.
		allRoomdb.clear();
		allRoomdb.addAll(RoomDataUtil.getRoomByDB(DataBaseHelper.getInstance(this)));
	}
}
