package com.sylato.calvanix;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.DeviceUpdateListener;
import com.calvanix.callback.DeviceEventListener;
import com.calvanix.callback.SceneCallback;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.IRKey;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.view.AddRspDeviceSingleNewAdapter;
import com.sylato.calvanix.view.AddSenceTableRspDeviceAdapter;
import com.sylato.calvanix.view.AddWeekStringAdapter;
import com.sylato.calvanix.view.ChianEnvAdapter;
import com.sylato.calvanix.view.ScrollViewOfListView;

import java.util.ArrayList;
import java.util.List;

public class AddChainScenarioActivity extends BaseActivity 
implements View.OnClickListener,SceneCallback {
	private ScrollViewOfListView rsp_device_lv;
	private PopupWindow scenarioSelectorPopWindow ;
	private View mscenarioSelectorPopView;
	RoomDeviceInfo mChainDevice;
 	boolean[] week;
	String[] week_string_less ;
	private PopupWindow WeekPopWindow ;
	private View mViewWeekPopView ;
	private TextView time_redo_tv;

	byte weekcommit;

	private AddRspDeviceSingleNewAdapter mAddChainDeviceRspSceneAdapter;
	private AddSenceTableRspDeviceAdapter mAddSenceTableRspAdapter;
	private RoomDeviceInfo mRdi;
 	private AddWeekStringAdapter mAddWeekStringAdapter;
	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();
	private List<SceneTabInfo> mSceneListScene = new ArrayList<SceneTabInfo>();
	private List<SceneTabInfo> mSceneListScene_selectList = new ArrayList<SceneTabInfo>();

	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();

	private boolean isGetRoomSuccess = false;
	 

	private ChianEnvAdapter mChianEnvAdapter;
	
	private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();
	private boolean isGetAllDeviceSuccess = false;
	private boolean isGetRemoteDeviceSuccess = false;
	private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();
	private List<RoomInfo> EnvirRoom = new ArrayList<RoomInfo>();
	private List<RoomDeviceInfo> EnvironmentDevices = new ArrayList<RoomDeviceInfo>();
	boolean isHaveMotionRoom;
	private DeviceUpdateListener mShowEnvironmentCallBack;
	private DeviceEventListener mTriggerDeviceCallBack;
	private boolean isConfirmWeekData;
	private boolean isConfirmData;
	private boolean isEditEnvData;
 
	private void setAdapterData() {
		 // gateways with camera support get a virtual motion-detection room (index 253)
		 if(DataCenterManager.currentGatewayInfo != null && DataCenterManager.currentGatewayInfo.getFgSupportCamera() == 1) {
				for(RoomInfo ri :allRoom){
					if(ri.getRoomIndex() == 253)
						isHaveMotionRoom =true;
				}
		 }
		 // Runs on every call, but the isHaveMotionRoom flag means the virtual room 253 is added
		 // to allRoom at most once, even when the scan above finds nothing.
		 if(DataCenterManager.currentGatewayInfo != null && DataCenterManager.currentGatewayInfo.getFgSupportCamera() == 1 )
		 if( !isHaveMotionRoom){
			 allRoom.add(new RoomInfo(this.getString(R.string.motion_netgate_list_panel), 253));
			 isHaveMotionRoom = true;
		 }
		// Each of the three loads can finish in any order and call this method. The lists are only
		// built once rooms, all devices and remote devices have all arrived.
		if (isGetRoomSuccess && isGetAllDeviceSuccess && isGetRemoteDeviceSuccess) {
			sortRoom();
			for (int i = 0; i < allRoom.size(); i++) {
				List<RoomDeviceInfo> list = new ArrayList<RoomDeviceInfo>();
				for (int j = 0; j < allDevices.size(); j++) {
					if (allDevices.get(j).roomIndex == allRoom.get(i)
							.getRoomIndex()) {
						allDevices.get(j).isSelect = isSelectRoomDevice(
								allDevices.get(j).deviceIndex,
								allDevices.get(j).channel);

					
						// Only a selected device of originalType 7 keeps an environment name. It
						// prefers mRdi.EnvName2 and falls back to the device's own EnvName2. Every
						// other device has EnvName cleared, so earlier values don't carry over
						// into a rebuild.
						if(allDevices.get(j).isSelect == true && allDevices.get(j).originalType == 7 ){
								if (mRdi != null) {
									if (!StringUtils.isEmpty(mRdi.EnvName2))
										allDevices.get(j).EnvName =mRdi.EnvName2;
									else
										allDevices.get(j).EnvName = allDevices.get(j).EnvName2;
									Log.i("cc", mRdi.EnvName2+"==mRdi.EnvName2");
								}
					 
						}
						else 
							allDevices.get(j).EnvName="";
				  
						
						// Type 27 devices still have isSelect set above, but they are kept out of
						// the room's visible list.
						if (allDevices.get(j).originalType != 27) {
							list.add(allDevices.get(j));
						}
					}
				}
				// The room index is masked to its low byte, so a sign-extended byte value of 253
				// still matches.
				if((allRoom.get(i).getRoomIndex()&0xff) == 253){
					RoomDeviceInfo mrd = new RoomDeviceInfo();
					// 0xfd clears bit 1, so the check is true when the first sensor index is 253
					// or 255 (253 | 0x02). Otherwise the motion-detection entry starts unselected.
					mrd.isSelect =((( mSceneTabInfo_Main.getbActivateSensorIndex()[0]) & 0xfd)== 253) ;
					mrd.deviceIndex = 253;
					mrd.roomIndex = 253;
					mrd.AdapterdeviceType = 4;
					mrd.originalType= 253;
					mrd.deviceName=this.getString(R.string.evttype_motion_detection);
					 
					list.add(mrd);
				}
				
				// Key devices are reset on each rebuild. Only the one whose bTabIndex matches
				// mChainDevice is selected, and each allows a single response selection.
				for (int i2 = 0; i2 < mKeyDeviceList.size(); i2++) {
					if (allRoom.get(i).getRoomIndex() == mKeyDeviceList
							.get(i2).roomIndex) {
						mKeyDeviceList.get(i2).isSelect = false;
						if(mChainDevice != null &&  mChainDevice.bTabIndex == mKeyDeviceList.get(i2).bTabIndex)
					 		mKeyDeviceList.get(i2).isSelect = true;
						mKeyDeviceList.get(i2).rspSelectSum = 1;
						 
						String[] ss = null;
						// A bTabType without a case leaves ss null. The loop below then gives that
						// device an empty key list instead of failing.
						switch (mKeyDeviceList.get(i2).bTabType) {
						case 0:
							ss = getResources().getStringArray(R.array.air_condition_key_name);
							break;
						case 1:
							ss = getResources().getStringArray(R.array.dvd_key_name);
							break;  
						case 2:
							ss = getResources().getStringArray(R.array.tv_key_name);
							break;  
						case 3:
							ss = getResources().getStringArray(R.array.music_key_name);
							break;
						case 4:
							ss = getResources().getStringArray(R.array.projector_key_name);
							break;
						case 5:
							ss = getResources().getStringArray(R.array.air_purifier_key_name);
							break; 
						case 7:
							ss = getResources().getStringArray(R.array.Television_key_name);
							break; 
						}

						// Air conditioners (type 0) with version suffix "25" take their keys from
						// DataCenterManager instead of the fixed name array.
						if(mKeyDeviceList.get(i2).bTabType ==0 && CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){

							mKeyDeviceList.get(i2).irKeyList =DataCenterManager.getInstance().getAllAirIrKey(mKeyDeviceList.get(i2).bTabIndex,mKeyDeviceList.get(i2).remotebSensorIndex);
						}else {
							List<IRKey> irList =new ArrayList<>();
							for(int i3 =0;ss!= null &&i3 < ss.length;i3++){
								irList.add(new IRKey(i3,ss[i3],mKeyDeviceList.get(i2).bTabIndex,mKeyDeviceList.get(i2).remotebSensorIndex));
							}
							mKeyDeviceList.get(i2).irKeyList =irList;
						}
						list.add(mKeyDeviceList.get(i2));
					}
				}

				// Rooms are rebuilt collapsed and unselected, whatever state they had before.
				allRoom.get(i).isSelect = false;
				allRoom.get(i).isOpen = false;
				allRoom.get(i).setRd(list);
			}
			mAddChainDeviceRspSceneAdapter.setData(allRoom);
			mAddChainDeviceRspSceneAdapter.setShowEnvironmentCallBack(mShowEnvironmentCallBack);
			mAddChainDeviceRspSceneAdapter.setCallBack(mTriggerDeviceCallBack);

		}


	}
 
	/**
	 * Unlike setAdapterData, this needs only rooms and all devices, not remote devices.
	 * currentCheackDevice is passed to the adapter as the device being edited.
	 */
	private void setEnvironmentAdapterData(RoomDeviceInfo currentCheackDevice) {
		if (isGetRoomSuccess && isGetAllDeviceSuccess) {
			for (int i = 0; i < EnvirRoom.size(); i++) {
				List<RoomDeviceInfo> list = new ArrayList<RoomDeviceInfo>();
				for (int j = 0; j < EnvironmentDevices.size(); j++) {
					if (EnvironmentDevices.get(j).roomIndex == EnvirRoom.get(i).getRoomIndex()) {
						EnvironmentDevices.get(j).isSelect = isSelectEnv( EnvironmentDevices.get(j).environmentIndex);

						list.add(EnvironmentDevices.get(j));

						}
				}
				EnvirRoom.get(i).isSelect = false;
				EnvirRoom.get(i).isOpen = false;
				EnvirRoom.get(i).setRd(list);
			}

			mChianEnvAdapter.setData(EnvirRoom);
			mChianEnvAdapter.Envrdi =  currentCheackDevice;
			isEditEnvData = true;
		}
		 

	}
	/**
	 * A scene is marked selected when any entry in the selection list has the same int index. All
	 * others are reset to unselected.
	 */
	private void setSceneAdapterData() {
		 for (SceneTabInfo sti : mSceneListScene) {
				sti.isSelect = false;
				for (SceneTabInfo sti2 : mSceneListScene_selectList)
					if (sti2.getIntIndex() == sti.getIntIndex()) {
						sti.isSelect = true;
						break;
					}
			}
		mAddSenceTableRspAdapter.setData(mSceneListScene);
	}

	private void initWeekProPopWindow(){
		mViewWeekPopView = LayoutInflater.from(this).inflate(R.layout.dialog_add_scenario_rsp, null);
		// -1 is MATCH_PARENT for both sizes, and true makes the window focusable so it receives
		// touches and back presses.
		WeekPopWindow = new PopupWindow(mViewWeekPopView, -1, -1, true);
		ListView rsp_device_lv = (ListView) mViewWeekPopView.findViewById(R.id.rsp_device_lv);
		((TextView)mViewWeekPopView.findViewById(R.id.selected_title)).setText(""+AddChainScenarioActivity.this.getText(R.string.tx_task_time_selet));
		
		mAddWeekStringAdapter= new AddWeekStringAdapter(this);
		rsp_device_lv.setAdapter(mAddWeekStringAdapter);

		mViewWeekPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						WeekPopWindow.dismiss();
						
					}
				});
		mViewWeekPopView.findViewById(R.id.cancel_tv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						WeekPopWindow.dismiss();
						
					}
				});
		mViewWeekPopView.findViewById(R.id.ok_tv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isConfirmWeekData = true;
						week= mAddWeekStringAdapter.getSelectWeek();
						// The text starts with a space and each chosen day adds " " plus its short
						// name.
						String everyweek=" ";
						int allweekcount=0;
						for(int j=0;j<week.length;j++)
						{	
						 
							if(week[j])
						     {

							      everyweek=everyweek+" "+week_string_less[j];						
						       // Day j sets bit j. For example, days 0 and 2 give 0x05.
						       weekcommit=(byte) (weekcommit | 0x01<<j);
						     }
							else 
							{
								weekcommit=(byte) (weekcommit | 0<<j);
								// This counts unselected days. A count of 0 means all days are
								// chosen, so "every day" is shown instead of the list.
								allweekcount++;
							}
						}
					 if(allweekcount==0)
					 {
						 time_redo_tv.setText(AddChainScenarioActivity.this.getText(R.string.tx_task_redo_everyday_less));
					 }
					 else
					 {
						 time_redo_tv.setText(everyweek);
					 }
						WeekPopWindow.dismiss();
					}
				});
		// The first outside touch only installs a second interceptor, and the popup is dismissed
		// on a later outside touch. Returning false passes the event on unhandled.
		WeekPopWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					WeekPopWindow.setTouchInterceptor(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								WeekPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		WeekPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (isConfirmData) {
					isConfirmData = false;
				}
			}
		});
		// The window is given a background drawable so outside touches reach the interceptor.
		WeekPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
	}
	
	private void initShowChooseDevicePopWindow() {
		mscenarioSelectorPopView = LayoutInflater.from(this).inflate(R.layout.dialog_add_scenario_rsp, null);
		scenarioSelectorPopWindow = new PopupWindow(mscenarioSelectorPopView, -1, -1, true);
		ListView rsp_device_lv = (ListView) mscenarioSelectorPopView.findViewById(R.id.rsp_device_lv);
		((TextView)mscenarioSelectorPopView.findViewById(R.id.selected_title)).setText(""+AddChainScenarioActivity.this.getText(R.string.selector_rsp_device));
		
		mAddChainDeviceRspSceneAdapter= new AddRspDeviceSingleNewAdapter(this);
		rsp_device_lv.setAdapter(mAddChainDeviceRspSceneAdapter);

		mscenarioSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						scenarioSelectorPopWindow.dismiss();
						
					}
				});
		mscenarioSelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						scenarioSelectorPopWindow.dismiss();
						
					}
				});
		mscenarioSelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The flag must be set before dismiss(), because the dismiss listener
						// reads it to choose between keeping and reverting the selection.
						isConfirmData = true;
							changeSelectDevice();
						 
						scenarioSelectorPopWindow.dismiss();
						
					}
				});
		scenarioSelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					scenarioSelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								scenarioSelectorPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		// Closing by cancel, close icon or outside touch leaves isConfirmData false, so
		// returnSelectDevice restores the earlier choice. After OK, the flag is just reset for the
		// next opening.
		scenarioSelectorPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (isConfirmData) {
					isConfirmData = false;
				} else {
					returnSelectDevice();
				}
			}
		});
		scenarioSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
	}

}
