package com.sylato.calvanix.EyedotApp;

import android.util.Log;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.callback.DeviceEventListener;
import com.calvanix.callback.SceneCallback;
import com.tutk.IOTC.MyCamera;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.IRKey;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AddRspDeviceNewAdapter;
import com.sylato.calvanix.view.AddRspDeviceSingleNewAdapter;
import com.sylato.calvanix.view.ScrollViewOfListView;
import com.sylato.calvanix.view.SenceRspPresetAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for picking the single source device of a chain (linkage) scenario. The device lists are
 * only built once all four loads have reported success, and the source choice is kept in
 * mChainDevice and shown in chaindevice_task_tv.
 */
public class EyedotAddChainScenarioActivity extends BaseActivity implements
		OnClickListener,SceneCallback {
	private boolean isEnablebufang = false;
	private boolean isEnableswitch = false;
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();//已获取到所有设备列表
	private List<RoomDeviceInfo> selectDevices = new ArrayList<RoomDeviceInfo>();//记录选择过的设备
	private List<RoomDeviceInfo> selectDevices2 = new ArrayList<RoomDeviceInfo>();//记录选择过的设备(私有)
	private List<RoomDeviceInfo> remainingDevices = new ArrayList<RoomDeviceInfo>();//记录未选择的设备
	private ScrollViewOfListView rsp_device_lv;// 响应设备列表
	private boolean isGetRoomSuccess = false;
	private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();//所有按键
	private List<RoomDeviceInfo> presetDevices = new ArrayList<RoomDeviceInfo>();
	private boolean isGetAllDeviceSuccess = false;
	private boolean isGetPresetListSuccess = false;
	private boolean isGetRemoteDeviceSuccess = false;
	private AddRspDeviceNewAdapter mAddLifeRspDeviceAdapter;
	private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();
	private AddRspDeviceSingleNewAdapter mAddChainDeviceRspSceneAdapter;
	RoomDeviceInfo mChainDevice;//联动的源设备
	private TextView tx_task_chainaction_on_switch;//联动动作开关显示栏
	private RelativeLayout tx_task_chainaction_rl,tx_task_chainaction_switch_rl;//联动动作开关选择栏
	private MyCamera myCamera;
	private boolean isEditEnvData,isChangeEnvData,isChangeFingerLockData;
	private RoomDeviceInfo mRdi;
	private int envIndex,mFingerLockEvent;

	private TextView chaindevice_task_tv;

	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList;

	private boolean isEditFingerLock;

	private boolean isConfirmKeyData;

	private boolean isConfirmPresetData;

	private DeviceEventListener mShowKeyDeviceCallBack;

	// 创建响应预置位选择列表弹出框
	private void initPresetPopWindow(final RoomDeviceInfo info) {
		isConfirmKeyData = false;
		View presetpopwindow = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
		final PopupWindow popupWindow = new PopupWindow(presetpopwindow,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		ListView rsp_device_lv = (ListView) presetpopwindow.findViewById(R.id.rsp_device_lv);
		TextView selected_title = (TextView) presetpopwindow.findViewById(R.id.selected_title);// 标题文字
		selected_title.setText(getString(R.string.selector_rsp_preset));
		final SenceRspPresetAdapter adapter = new SenceRspPresetAdapter(this);
		
		adapter.setData(info.presetLists);
		rsp_device_lv.setAdapter(adapter);
		
		presetpopwindow.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		presetpopwindow.findViewById(R.id.cancel_tv).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
		presetpopwindow.findViewById(R.id.ok_tv).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						isConfirmPresetData = true;
						LogHelper.i("ttt", "mPresetPopView==mLifeScenarioRspDeviceAdapter");
						mAddLifeRspDeviceAdapter.notifyDataSetChanged();
						popupWindow.dismiss();
					}
				});
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.setTouchInterceptor(new View.OnTouchListener() {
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
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if(isConfirmPresetData){
					isConfirmPresetData = false;
				}else{
					for (int i = 0; i < info.presetLists.size(); i++) {
						info.presetLists.get(i).isSelect = false;
					}
				}
				
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		popupWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);

	}
	
	/**
	 * Runs only after the remote, room, all-device and preset loads have all succeeded. Each load
	 * result calls this, and the last one to arrive builds the per-room lists.
	 */
	private void setAdapterDevData(){
		if (isGetRemoteDeviceSuccess && isGetRoomSuccess && isGetAllDeviceSuccess && isGetPresetListSuccess) {
			LogHelper.d("allRoom.size()=" + allRoom.size() + "    presetDevices = "
					+ presetDevices.size() + "   allDevices = "
					+ allDevices.size() + "  mKeyDeviceList = " + mKeyDeviceList.size());
			sortRoom();
			// Removes the preset panel room and the motion panel room by name. i is stepped back
			// after each remove so the next room, which shifts into slot i, is still checked.
			for(int i = 0 ; i < allRoom.size() ; i++){
				if(allRoom.get(i).getRoomName().equals(getString(R.string.preset_netgate_list_panel))){
					allRoom.remove(i);
					i--;
				}else if (allRoom.get(i).getRoomName().trim().equals(getString(R.string.motion_netgate_list_panel))){
					allRoom.remove(i);
					i--;
				}
			}
			for(int i = 0 ; i < allRoom.size() ; i++){
				List<RoomDeviceInfo> rd = new ArrayList<RoomDeviceInfo>();
				for (int j = 0; j < allDevices.size(); j++) {
					// Types 15 and 36 are excluded before any other test, even though 15 lies
					// inside the 10..20 range accepted below.
					if (allDevices.get(j).originalType != 15 && allDevices.get(j).originalType != 36) {
						if (allDevices.get(j).roomIndex == (allRoom.get(i).getRoomIndex()) && ((allDevices.get(j).originalType >= 10 && allDevices.get(j).originalType <= 20)
								|| ((allDevices.get(j).originalType == 3 ||allDevices.get(j).originalType == 5||allDevices.get(j).originalType == 26)
										|| (allDevices.get(j).originalType == 7 ||allDevices.get(j).originalType == 33 ||allDevices.get(j).originalType == 39)))) {
							allDevices.get(j).isSelect = false;
							allDevices.get(j).rspSelectSum = 1;
							rd.add(allDevices.get(j));
						}else if(allDevices.get(j).roomIndex == (allRoom.get(i).getRoomIndex()) && allDevices.get(j).originalType == 27){
							allDevices.get(j).isSelect = false;
							allDevices.get(j).rspSelectSum = 1;
							rd.add(allDevices.get(j));
						}else if(allDevices.get(j).roomIndex == (allRoom.get(i).getRoomIndex()) && allDevices.get(j).originalType == 37){
							allDevices.get(j).isSelect = false;
							allDevices.get(j).rspSelectSum = 1;
							// The list is cleared first so that repeated builds do not stack up
							// copies. Entries flagged isAdjCustomControlTable are left out.
							allDevices.get(j).mAdjustableLightControlInfoList.clear();
							// mTempAdjCustomControlInfoList must be set before this point, because
							// it is read without a null check whenever a type 37 device is in a
							// room.
							for(int k = 0; k<mTempAdjCustomControlInfoList.size() ; k++){
								RoomDeviceInfo rdi = new RoomDeviceInfo(mTempAdjCustomControlInfoList.get(k) , allDevices.get(j));
								if(!rdi.isAdjCustomControlTable){
									allDevices.get(j).mAdjustableLightControlInfoList.add(rdi);
								}
							}
							rd.add(allDevices.get(j));
						}
					}
				}
				
				for (int j = 0; j < mKeyDeviceList.size(); j++) {
					if(allRoom.get(i).getRoomIndex() == (mKeyDeviceList.get(j).roomIndex) ){
						mKeyDeviceList.get(j).isSelect = false;
						mKeyDeviceList.get(j).rspSelectSum = 1;
						
						String[] irName = null;
						// bTabType picks the key-name array. Type 6 and any unlisted type get no
						// names, so they end up with an empty irKeyList.
						switch (mKeyDeviceList.get(j).bTabType) {
						case 0:
							irName = getResources().getStringArray(R.array.air_condition_key_name);
							break;
						case 1:
							irName = getResources().getStringArray(R.array.dvd_key_name);
							break;
						case 2:
							irName = getResources().getStringArray(R.array.tv_key_name);
							break;
						case 3:
							irName = getResources().getStringArray(R.array.music_key_name);
							break;
						case 4:
							irName = getResources().getStringArray(R.array.projector_key_name);
							break;
						case 5:
							irName = getResources().getStringArray(R.array.air_purifier_key_name);
							break;
						case 7:
							irName = getResources().getStringArray(R.array.Television_key_name);
							break;
						default:
							break;
						}
						
						// With version suffix "25", air-conditioner remotes (tab type 0) take
						// their keys from the data center instead of the name array.
						if(mKeyDeviceList.get(j).bTabType==0&&CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
							mKeyDeviceList.get(j).irKeyList = DataCenterManager.getInstance().getAllAirIrKey(
									mKeyDeviceList.get(j).bTabIndex, mKeyDeviceList.get(j).remotebSensorIndex);
						}else{
							List<IRKey> irKeyList = new ArrayList<>();
							if (irName != null) {
								for (int k = 0; k < irName.length; k++) {
									// The key code is the index in the name array. For example,
									// the third name gets code 2.
									irKeyList.add(new IRKey(k, irName[k], mKeyDeviceList.get(j).bTabIndex, mKeyDeviceList.get(j).remotebSensorIndex));
								}
							}
							mKeyDeviceList.get(j).irKeyList = irKeyList;
						}
						rd.add(mKeyDeviceList.get(j));
					}
				}

				// The gateway entry is added only to the room it sits in, and only when it
				// supports presets and at least one preset exists. Its preset list holds the
				// shared presetDevices objects, not copies.
				if(MainEyedotAppActivity.currentGatewayInfo != null && MainEyedotAppActivity.currentGatewayInfo.getFgSupportPreset() == 1 && MainEyedotAppActivity.currentGatewayInfo.roomIndex == allRoom.get(i).getRoomIndex()){//支持情景执行
					RoomDeviceInfo mRoomDeviceInfo = new RoomDeviceInfo(MainEyedotAppActivity.currentGatewayInfo);
					mRoomDeviceInfo.presetLists.clear();
					if(presetDevices.size()>0){
						List<RoomDeviceInfo> prdi =  new ArrayList<RoomDeviceInfo>();
						for (int j = 0; j < presetDevices.size(); j++) {
							presetDevices.get(j).isSelect = false;
							presetDevices.get(j).rspSelectSum = 1;
							prdi.add(presetDevices.get(j));
						}
						mRoomDeviceInfo.presetLists.addAll(prdi);
						rd.add(mRoomDeviceInfo);
						
					}
				}
				allRoom.get(i).isSelect = false;
				allRoom.get(i).isOpen = false;
				allRoom.get(i).setRd(rd);
			}

			mAddLifeRspDeviceAdapter.setData(allRoom);
			mAddLifeRspDeviceAdapter.setIsmulSelect(true);
			mAddLifeRspDeviceAdapter.setCallBack(mShowKeyDeviceCallBack);
		}
	}
	
	/**
	 * Rebuilds selectDevices from what the adapter marks as selected, and keeps exactly one device
	 * as the chain source. The earlier selection is saved in selectDevices2 so that sensor and
	 * lock entries without new settings can carry it over.
	 */
	private void changeMoreSelectDevice(){
		selectDevices2.clear();
		selectDevices2.addAll(selectDevices);
		selectDevices.clear();
		remainingDevices.clear();
		mAddChainDeviceRspSceneAdapter.changeSelectRoom();
		String toastStr = "";
		for (int i = 0; i < mAddChainDeviceRspSceneAdapter.getSelectRooms()
				.size(); i++) {
			if (mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).isSelect) {
				toastStr += "\n房间: "+ mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRoomName();
			for (int j = 0; j < mAddChainDeviceRspSceneAdapter.getSelectRooms()
					.get(i).getRd().size(); j++) {
					// IR remote rows (adapter type 3, other than sensor types 7 and 33) add only
					// their first selected key. The row's own selection is cleared as it is read.
					if(mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).originalType!=7 &&
							mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).originalType!=33 &&
					mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).AdapterdeviceType == 3
					&& mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).isSelect) {
				mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).isSelect = false;
				// 只取第一个选中的按键，然后继续查找下一个设备
				for (IRKey key : mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).irKeyList) {
					if(key.isSelect){
						toastStr +="\n按键:" + key.keyName;
						RoomDeviceInfo irkey = new RoomDeviceInfo(key.keyName, key.deviceIndex, key.tabIndex, key.keyCode, 0, true);
						irkey.setTabName(mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).deviceName);
						selectDevices.add(irkey);
						break;
					}
				}
			}else if(mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).isSelect){//类型是选择设备，结束查找
				toastStr += "\n设备: " + mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).deviceName
						+ "   type:" + mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).originalType;
				
				RoomDeviceInfo s = mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j);
				RoomDeviceInfo rd = new RoomDeviceInfo(s);
				//处理环境传感器数据
				if(s.originalType==7){
					// A changed environment threshold replaces the sensor with a copy of mRdi
					// carrying envIndex. Without a change, the previous selection is restored
					// instead.
					if (mRdi != null && isChangeEnvData) {//选择了环境传感器阈值设置
						RoomDeviceInfo temp = new RoomDeviceInfo(mRdi);
						temp.environmentIndex = envIndex;
						isEditEnvData = false;
						selectDevices.add(temp);
					}else{
						selectDevices.addAll(selectDevices2);//未选择阈值设置的情况下加上原先选择的设置
					}
				}else if(s.originalType == 33){
					// The finger lock works the same way, using mFingerLockEvent in place of the
					// threshold index.
					if(mRdi!=null&&isChangeFingerLockData){
						RoomDeviceInfo temp = new RoomDeviceInfo(mRdi);
						temp.mFingerLockEvent = mFingerLockEvent;
						isEditFingerLock = false;
						selectDevices.add(temp);
					}else{
						selectDevices.addAll(selectDevices2);
					}
				}else{
					selectDevices.add(rd);
				}
				break;
			}
			}
			}
		}
		LogHelper.tipOutPut(this.getClass().getSimpleName(),toastStr);
		remainingDevices.addAll(allDevices);
		// remainingDevices is always refilled from allDevices minus the chosen devices, so it
		// stays in step with selectDevices.
		myRemoveAll(remainingDevices, selectDevices);
		// More than one pick is rejected. The earlier source, if any, is restored and the user is
		// asked to choose one.
		if (selectDevices.size() > 1) {
			selectDevices.clear();
			remainingDevices.addAll(allDevices);
			myRemoveAll(remainingDevices, selectDevices);
			ToastUtils.showShort(
					EyedotAddChainScenarioActivity.this,
					R.string.abnormal_data_only_choose_one);
			if (mChainDevice != null) {
				selectDevices.add(mChainDevice);
				chaindevice_task_tv.setText(""+ mChainDevice.deviceName);
			} else {
				mChainDevice = null;
				chaindevice_task_tv.setText("");

			}
		} else {
			if (selectDevices.size() <= 0) {
				selectDevices.clear();
				remainingDevices.addAll(allDevices);
				myRemoveAll(remainingDevices, selectDevices);
				ToastUtils.showShort(
						EyedotAddChainScenarioActivity.this,
						R.string.selector_rsp_device);

				// mChainDevice is set to null before the check, so the restore branch below can
				// never run when nothing is selected.
				mChainDevice = null;
				if (mChainDevice != null) {
					Log.i("cc", selectDevices.size()+"========selectDevices.size()");
					selectDevices.add(mChainDevice);
					chaindevice_task_tv.setText(""+ mChainDevice.deviceName);
				} else {
					chaindevice_task_tv.setText("");

				}
			} else {
				mChainDevice = selectDevices.get(0);
				if(mChainDevice.originalType==7 || mChainDevice.originalType==33){
					if(mChainDevice.originalType==33){
						// The event or environment name is appended to deviceName on the object
						// itself. The object is a copy taken from mRdi or carried over from
						// selectDevices2, so reselecting the same entry adds the suffix again.
						mChainDevice.deviceName += "-"+mChainDevice.fingerLockEventName;
						chaindevice_task_tv.setText(mChainDevice.deviceName);
					}else{
						mChainDevice.deviceName += "-"+mChainDevice.EnvName;
						chaindevice_task_tv.setText(mChainDevice.deviceName);
					}
				}else{
					chaindevice_task_tv.setText(mChainDevice.getTabName()+mChainDevice.deviceName);
				}
				// The arming option can show only for camera types 3 and 5, and only when the
				// camera's versionData is 8 or below. isEnablebufang is reset to false on every
				// path.
				if(mChainDevice.originalType ==5 || mChainDevice.originalType ==3){//摄像机
					// This inner test is never true, because the outer branch only admits types 3
					// and 5.
					if(mChainDevice.originalType==15 || mChainDevice.originalType== 36){
						tx_task_chainaction_rl.setVisibility(View.GONE);
						isEnablebufang=false;
					}else{
						tx_task_chainaction_rl.setVisibility(View.GONE);
						//判断可设防的摄像机版本数据
						if(myCamera != null){
							if(myCamera.versionData>8){
								tx_task_chainaction_rl.setVisibility(View.GONE);
							}else{
								tx_task_chainaction_rl.setVisibility(View.VISIBLE);
							}
						}
						isEnablebufang = false;
					}
				}else{
					tx_task_chainaction_rl.setVisibility(View.GONE);
					isEnablebufang=false;
				}
				
				
				//开关类设备，灯及单联开关，插座，一键开关  display
				if(mChainDevice.originalType==3||
						(mChainDevice.originalType >=10 && mChainDevice.originalType <=19 &&mChainDevice.originalType!=15 && mChainDevice.originalType!= 36)
						|| mChainDevice.originalType == 9|| mChainDevice.originalType == 8 || mChainDevice.originalType == 4
						|| mChainDevice.originalType == 25 || mChainDevice.originalType == 26
						){
					tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);
				}else{
					tx_task_chainaction_switch_rl.setVisibility(View.GONE);
					isEnableswitch = false;
				}
				// Types 4, 8, 9 and 25 use the "off action" label. The other switch types use the
				// "off switch" label.
				if(mChainDevice.originalType == 9 || mChainDevice.originalType == 8 || mChainDevice.originalType == 4
						|| mChainDevice.originalType == 25 ){//背景开关 红外转换器
					tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_off_action);
				}else{
					tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_off_switch);
				}
				
			}
		}
	}

}
