package com.sylato.calvanix;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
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
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AddRspDeviceSingleNewAdapter;
import com.sylato.calvanix.view.ScrollViewOfListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddChainScenarioActivity extends BaseActivity implements OnClickListener, SceneCallback {
    private List<RoomDeviceInfo> allDevices = new ArrayList<>();
    private List<RoomDeviceInfo> selectDevices2 = new ArrayList<>();
    private RoomDeviceInfo mRdi;
    private int mFingerLockEvent;
    private DeviceEventListener mTriggerDeviceCallBack;
    private AddRspDeviceSingleNewAdapter mAddChainDeviceRspSceneAdapter;
    private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<>();
    private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();

    private List<RoomInfo> allRoom = new ArrayList<>();
    private PopupWindow mMorescenarioSelectorPopWindow;
    private View mMorescenarioSelectorPopView;
    private ScrollViewOfListView rsp_device_lv;
    private boolean isConfirmData;
    private boolean isCommiting = false;
    private boolean isChangeEnvData;
    private boolean isEditEnvData;

	private boolean continueAdd_TrigSource;
	private boolean isEditFingerLock;
	private boolean isChangeFingerLockData;

	/**
	 * Builds the full-screen device chooser. Cancel, the close icon and outside taps dismiss it
	 * without saving; OK confirms first and then dismisses.
	 */
	private void initShowChooseMoreDevicePopWindow() {
		mMorescenarioSelectorPopView = LayoutInflater.from(this).inflate(
				R.layout.dialog_add_scenario_rsp, null);
		mMorescenarioSelectorPopWindow = new PopupWindow(mMorescenarioSelectorPopView,
		LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		ListView rsp_device_lv = (ListView) mMorescenarioSelectorPopView.findViewById(R.id.rsp_device_lv);
        TextView selected_title = (TextView) mMorescenarioSelectorPopView.findViewById(R.id.selected_title);
        selected_title.setText(getText(R.string.selector_rsp_device)+"");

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
        // The first outside touch only installs a second interceptor, so the popup closes on the
        // second outside tap rather than the first.
        mMorescenarioSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {// 点击空白时
                    mMorescenarioSelectorPopWindow
                            .setTouchInterceptor(new OnTouchListener() {

                                @Override
                                public boolean onTouch(View v,
											MotionEvent event) {
									if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {// 点击空白时
                                        mMorescenarioSelectorPopWindow
                                                .dismiss();
									}
									return false;
								}
							});
				}
				return false;
			}
		});
        // Every dismissal ends continue-add mode. A dismissal not preceded by OK restores the
        // earlier selection through returnSelectDevice; after OK the flag is just cleared for the
        // next opening.
        mMorescenarioSelectorPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                continueAdd_TrigSource = false;
                if (isConfirmData) {
                    isConfirmData = false;
                } else {
                    returnSelectDevice();
                }
            }
        });
        // A background drawable is set so the focusable popup receives outside touches and can be
        // dismissed.
        mMorescenarioSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
    }

	/**
	 * Collects the rooms and devices ticked in the popup into new RoomDeviceInfo entries and
	 * submits them as trigger sources of the current scene. The str text is only for logging.
	 */
	private void changeSelectMoreDevice() {
		String str="";
        List<RoomDeviceInfo> selectDevices3 = new ArrayList<>();
        mAddChainDeviceRspSceneAdapter.changeSelectRoom();
        for (int i = 0; i < mAddChainDeviceRspSceneAdapter.getSelectRooms().size(); i++) {
            if(mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).isSelect){
                str+="\n房间: "+mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRoomName();
                for (int j = 0; j < mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().size(); j++) {
					// Infrared appliance rows (AdapterdeviceType 3) are expanded into per-key
					// entries, but types 7 and 33 are excluded even when they report adapter type
					// 3, because they carry their own environment or lock-event data.
					if(mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).originalType != 7
                            &&
                            mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).originalType != 33
                            &&
                            mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).AdapterdeviceType == 3
                            &&
                            mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).isSelect
                    ) {
                        // The appliance row's own selection is cleared here so that it is not
                        // later treated as a plain device, and only the generated key entries
                        // reach the gateway.
                        mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).isSelect = false;
                        // only the first selected key of the appliance is taken
                        for (IRKey k :
                                mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).irKeyList) {
                            // Only the first selected key of each appliance becomes a scene entry;
                            // the break stops the scan after it, so further ticked keys are
                            // ignored.
                            if(k.isSelect){
                                str+="\n按键:"+k.keyName;
                                RoomDeviceInfo deviceInfo = new RoomDeviceInfo(k.keyName,
                                        mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).deviceIndex,
                                        k.tabIndex, k.keyCode, 0, true);
                                deviceInfo.setTabName(mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).deviceName);
                                selectDevices3.add(deviceInfo);
                                break;
                            }
                        }
                    } else {
						 if(mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).isSelect)
                         {   str+="\n设备: "+mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).deviceName+"   type:"
								+mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).originalType;
							 RoomDeviceInfo rd = mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j);
							 RoomDeviceInfo rda = new RoomDeviceInfo(rd);
							 // For type 7 the entry is rebuilt from mRdi with the chosen envIndex
							 // only when the environment was changed; otherwise the previously
							 // held selectDevices2 list is sent unchanged.
							 if(rd.originalType == 7) {
								 if(mRdi!=null&&isChangeEnvData){
									 RoomDeviceInfo rd1 = new RoomDeviceInfo(mRdi);
									 rd1.environmentIndex = envIndex;
									 isEditEnvData = false;
									 selectDevices3.add(rd1);
								 }else{
									 selectDevices3.addAll(selectDevices2);
								 }
							 } else if(rd.originalType == 33) {
								 if(mRdi!=null&&isChangeFingerLockData){
									 RoomDeviceInfo rd1 = new RoomDeviceInfo(mRdi);
                                     rd1.mFingerLockEvent = mFingerLockEvent;
									 isEditFingerLock = false;
									 selectDevices3.add(rd1);
								 }else{
									 selectDevices3.addAll(selectDevices2);
								 }
							 }else {
								 selectDevices3.add(rda);
							 }
                             // Leaving the inner loop after the first selected plain device means
                             // each room contributes at most one such device per confirmation; the
                             // appliance branch does not break, so several appliances can still
                             // follow.
                             break;
                         }
                    }
                }
            }
        }
		LogHelper.tipOutPut(getClass().getSimpleName(), str);
		// isCommiting blocks a second submission while one is in flight; it is never reset within
		// this class, so the response path must clear it before the user can confirm again.
		if(isCommiting)
		{
			ToastUtils.showShort(this,R.string.confirm_tip1);
		}else
		{
			isCommiting = true;
			setSlectDevName(selectDevices3);
			// Trigger sources are sent as devices only; the scene list argument is always empty
			// here.
			mChannelManagement.addTableSourceTriggerSceneListAndDevList(DataCenterManager.currentGatewayInfo.UID, mSceneTabInfo_Main.getIntIndex(), new ArrayList<>(), selectDevices3);
		}
	}

    /**
     * Rebuilds each room's device list for the chooser and marks rda as preselected. It does
     * nothing past the motion-room step until rooms, all devices and remote devices have all
     * loaded, so it is safe to call after each load completes.
     */
    private void setMoreTriggerDevAdapter(RoomDeviceInfo rda) {
		// Cameras are represented by a synthetic room with index 0xfd. It is added at most once,
		// and isHaveMotionRoom guards against duplicates across repeated calls.
		if(DataCenterManager.currentGatewayInfo!=null&&DataCenterManager.currentGatewayInfo.getFgSupportCamera()==1){
			for (RoomInfo room : allRoom) {
				if(room.getRoomIndex() == 0xfd) {
					isHaveMotionRoom = true;
				}
			}
		}
		if(DataCenterManager.currentGatewayInfo!=null&&DataCenterManager.currentGatewayInfo.getFgSupportCamera()==1&&!isHaveMotionRoom){
			allRoom.add(new RoomInfo(getString(R.string.motion_netgate_list_panel), 0xfd));
			isHaveMotionRoom = true;
		}
        if(!isGetRoomSuccess||!isGetAllDeviceSuccess||!isGetRemoteDeviceSuccess){
            return;
        }
		sortRoom();
        for (int k = 0; k < allRoom.size(); k++) {
            List<RoomDeviceInfo> temp = new ArrayList<>();
            for (int i = 0; i < allDevices.size(); i++) {
				// Devices of type 37 and 39 never appear in the chooser.
				if(allDevices.get(i).roomIndex ==allRoom.get(k).getRoomIndex() && allDevices.get(i).originalType !=37 && allDevices.get(i).originalType !=39 ){
					RoomDeviceInfo triggerDev1 = allDevices.get(i);
                    // These are the shared objects from allDevices, not copies, so selection and
                    // name changes here modify the cached device data.
                    triggerDev1.isSelect = false;
                    if(rda!=null){
						// Preselection depends on the device kind. Types 7 and 33 match on device
						// index alone and take over the stored environment or lock event.
						// Appliances match on index plus bStatus, and other devices on index plus
						// channel.
						if(rda.originalType == 7){
							if(rda.deviceIndex == triggerDev1.deviceIndex) {
								triggerDev1.environmentIndex = rda.environmentIndex;
								triggerDev1.isSelect = true;
                            }
						}else if(triggerDev1.originalType == 33) {
							if (rda.deviceIndex == triggerDev1.deviceIndex) {
                                triggerDev1.mFingerLockEvent = rda.mFingerLockEvent;
                                triggerDev1.isSelect = true;
                            }
                        } else if (rda.originalType != 7 && rda.originalType != 33
                                && rda.AdapterdeviceType == 3) {
                            if (rda.deviceIndex == triggerDev1.deviceIndex && rda.bStatus == triggerDev1
                                    .bStatus) {
                                triggerDev1.isSelect = true;
                            }
                        } else {
                            if (rda.deviceIndex == triggerDev1.deviceIndex && rda.channel == triggerDev1
                                    .channel) {
                                triggerDev1.isSelect = true;
                            }
                        }
                    }else{
						triggerDev1.isSelect = false;
					}
                   if(triggerDev1.isSelect&&(triggerDev1.originalType == 7 ||
                           triggerDev1.originalType == 33)){
					   if(mRdi!=null){
						   if(triggerDev1.originalType == 7) {
							   if (!StringUtils.isEmpty(mRdi.EnvName2)) {
								   triggerDev1.EnvName = mRdi.EnvName2;
							   } else {
								   triggerDev1.EnvName = triggerDev1.EnvName2;
							   }
						   }else{
							   triggerDev1.EnvName = "";
                               triggerDev1.mFingerLockEvent = mRdi.mFingerLockEvent;
                               triggerDev1.fingerLockEventName = mRdi.fingerLockEventName;
                           }
                       }
					// This log dereferences mRdi unconditionally, so reaching it with a selected
					// device while mRdi is null throws.
					Log.i("cc", mRdi.EnvName2+""+"==mRdi.EnvName2");
				   }else {
					   triggerDev1.EnvName = "";
                       triggerDev1.fingerLockEventName = "";
                   }
                   // Type 27 devices are still prepared but are never listed.
                   if(triggerDev1.originalType!=27)
                   {
                	   temp.add(allDevices.get(i));
                   }
					
				}
			}
			// Only the low byte of the room index is compared, so any index whose low byte is 0xfd
			// gets the motion-detection pseudo-device.
			if((allRoom.get(k).getRoomIndex()& 0xff) == 0xfd){
				RoomDeviceInfo rd = new RoomDeviceInfo();
				rd.isSelect = false;
				rd.deviceIndex = 0xfd;
				rd.roomIndex = 0xfd;
				rd.AdapterdeviceType = 4;
				rd.originalType = 0xfd;
				rd.deviceName = getString(R.string.evttype_motion_detection);
				temp.add(rd);
			}
            for (int i = 0; i < mKeyDeviceList.size(); i++) {
                if (allRoom.get(k).getRoomIndex() == mKeyDeviceList.get(i).roomIndex) {
                    mKeyDeviceList.get(i).isSelect = false;
                    // Each infrared appliance allows one key to be selected, matching the
                    // first-selected-key rule in changeSelectMoreDevice.
                    mKeyDeviceList.get(i).rspSelectSum = 1;
                    String[] applianceName = null;
                    // key names by appliance type
                    switch (mKeyDeviceList.get(i).bTabType)
                    {
                        case 0:
                            applianceName = getResources().getStringArray(R.array.air_condition_key_name);
                            break;
                        case 1:
                            applianceName = getResources().getStringArray(R.array.dvd_key_name);
                            break;
                        case 2:
                            applianceName = getResources().getStringArray(R.array.tv_key_name);
                            break;
                        case 3:
                            applianceName = getResources().getStringArray(R.array.music_key_name);
                            break;
                        case 4:
                        	 applianceName = getResources().getStringArray(R.array.projector_key_name);
                            break;
                        case 5:
                            applianceName = getResources().getStringArray(R.array.air_purifier_key_name);
                            break;
                        case 7:
                            applianceName = getResources().getStringArray(R.array.Television_key_name);
                            break;
                        default:
                            break;
                    }
                    // Air conditioners on version suffix "25" take their keys from stored data
                    // instead of the fixed name arrays. An unknown bTabType leaves applianceName
                    // null and produces an empty key list.
                    if(mKeyDeviceList.get(i).bTabType==0&&CalvaNixApplication.getInstance().getVersionSuffix().equals("25"))
                    {
                   	 	mKeyDeviceList.get(i).irKeyList = DataCenterManager.getInstance().getAllAirIrKey(mKeyDeviceList.get(i).bTabIndex,mKeyDeviceList.get(i).remotebSensorIndex);
                   	 
                    }else
                    {
                    	List<IRKey> irKeyList = new ArrayList<>();
                        for (int ii = 0; applianceName!=null&&ii < applianceName.length; ii++) {
                        	
                            IRKey irkey = new IRKey(ii, applianceName[ii], mKeyDeviceList.get(i).bTabIndex,mKeyDeviceList.get(i).remotebSensorIndex);
                            irkey.isSelect = false;
                            irKeyList.add(irkey);
                        }
                        mKeyDeviceList.get(i).irKeyList = irKeyList;
                    }
                   
					temp.add(mKeyDeviceList.get(i));
                }
            }

			setMultiSensorChannelName(temp);


            // Every rebuild collapses and deselects all rooms.
            allRoom.get(k).isSelect = false;
            allRoom.get(k).isOpen = false;
            allRoom.get(k).setRd(temp);
        }

		mAddChainDeviceRspSceneAdapter.setData(allRoom);
		mAddChainDeviceRspSceneAdapter.setShowEnvironmentCallBack(mShowEnvironmentCallBack);
		mAddChainDeviceRspSceneAdapter.setmShowFingerLockCallback(mShowFingerLockCallback);
		mAddChainDeviceRspSceneAdapter.setCallBack(mTriggerDeviceCallBack);

	}

    ChannelManagement mChannelManagement;
    private boolean isGetRoomSuccess = false;
    private boolean isGetAllDeviceSuccess = false;
	private boolean isGetRemoteDeviceSuccess = false;
	boolean isHaveMotionRoom;
	private DeviceUpdateListener mShowEnvironmentCallBack;
	private DeviceStatusListener mShowFingerLockCallback;
    private int envIndex;
}
