package com.sylato.calvanix.EyedotApp;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.SceneCallback;
import com.tutk.IOTC.MyCamera;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.SceneMapString;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AddEditChainTaskAdapter;
import com.sylato.calvanix.view.AddRspDeviceNewAdapter;
import com.sylato.calvanix.view.AddRspDeviceSingleNewAdapter;
import com.sylato.calvanix.view.ScrollViewOfListView;
import com.sylato.calvanix.view.SenceRspKeyAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EyedotEditChainScenarioActivity extends BaseActivity implements View.OnClickListener,SceneCallback
{
	// view
	private View add_chian_line3;
	private View footer_chainscene_manager;
	
	

	private TextView chaindevice_task_tv;

	////////////////

	private ScrollViewOfListView rsp_device_lv;
	//***************************************
	private RelativeLayout continue_add_rsp_scenario_rl;
	
	private LinearLayout rsp_dev_ll;
	private RelativeLayout add_dev_rsp_rl;
	private RelativeLayout continue_add_rsp_dev_rl;
	
	//***************************************
	protected boolean isGetLifeScenarioSuccess;
	private boolean isGetPresetListSuccess;
	private boolean isGetRemoteDeviceSuccess;
	private RelativeLayout tx_task_chainaction_rl;
	private RelativeLayout tx_task_chainaction_switch_rl;
	RoomDeviceInfo mChainDevice;
	// 设备 adapter
	private AddEditChainTaskAdapter mChainTaskScenarionAdapter;// 条件联动设备
	private AddRspDeviceSingleNewAdapter mAddChainDeviceRspSceneAdapter;// 响应设备
	private AddRspDeviceNewAdapter mAddLifeRspDeviceAdapter;
	////////////////////集合/////////////////////
	
	private boolean isConfirmKeyData;// 按键数据确认状态
	//场景
	private List<SceneTabInfo> mSceneListSceneAll = new ArrayList<SceneTabInfo>();
	private List<SceneTabInfo> mSceneListScene_selectList = new ArrayList<SceneTabInfo>();
	//设备
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> selectDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> selectRspDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> remainingDevices = new ArrayList<RoomDeviceInfo>();//未被选择的触发设备
	private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();
	static HashMap<Integer, List<SceneMapString>> mapList = new HashMap<Integer, List<SceneMapString>>();
	private List<RoomDeviceInfo> presetDevices = new ArrayList<RoomDeviceInfo>();
	///////////////////任务选择POP//////////////////
	private boolean isConfirmDevData;// 触发任务设备确认选择状态

	private PopupWindow mDevSelectorPopWindow;// task设备选择popWindow
	private View mDevSelectorPopView;// task设备选择popView
	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList;
	private boolean isGetAllDeviceSuccess = false;
	private boolean isEnablebufang = false;
	private boolean isEnableswitch = false;
	MyCamera myCamera;
	private boolean continueAdd_TrigSource = false;
	private int mFingerLockEvent;//门锁事件
	//////////////////////////////////////////////

    private RoomDeviceInfo mEnvinfo2;

    private int envIndex;

	////////////////////////////////////驱动器响应////////////////////////
	private void initTriggerKeyPopWindow(final RoomDeviceInfo info) {
        isConfirmKeyData = false;
        View keyPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
        // Width and height of -1 are MATCH_PARENT, so the popup covers the whole screen, and the
        // true makes it focusable so it takes key and touch input.
        final PopupWindow popWindow = new PopupWindow(keyPopView, -1, -1, true);
        ListView listView = (ListView) keyPopView.findViewById(R.id.rsp_device_lv);
        TextView selectedtitle = (TextView) keyPopView.findViewById(R.id.selected_title);
        selectedtitle.setText("" + getString(R.string.please_select_ir_code));///选择按键
        SenceRspKeyAdapter adapter = new SenceRspKeyAdapter(this);
        adapter.setSingle(true);
        adapter.setData(info.irKeyList);
        listView.setAdapter(adapter);
        keyPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        keyPopView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        keyPopView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isConfirmKeyData = true;
                LogHelper.i("ttt", "initTriggerKeyPopWindow.findViewById(R.id.ok_tv)");
                mChainDevice = info;
                resetTriggerDevice(info);
                popWindow.dismiss();
            }
        });
        // Event action 4 is MotionEvent.ACTION_OUTSIDE. The first outside touch only swaps in a
        // second interceptor, and it is that one which dismisses. So a popup closes on the second
        // tap outside it, not the first.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == 4) {
                    popWindow.setTouchInterceptor(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == 4) {
                                popWindow.dismiss();
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });
        // Cancel, back and outside taps all land here. Only an OK press sets isConfirmKeyData, so
        // any other close undoes the key choices. The flag is reset here so the next popup starts
        // unconfirmed.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                int i;
                if (isConfirmKeyData) {
                    isConfirmKeyData = false;
                } else if (mChainDevice == null || !mChainDevice.isKey) {
                    for (i = 0; info.irKeyList != null && i < info.irKeyList.size(); i++) {
                        info.irKeyList.get(i).isSelect = false;
                    }
                }
                // This runs on every dismiss, confirmed or not, so the response list redraws with
                // the final selection state.
                mAddChainDeviceRspSceneAdapter.notifyDataSetChanged();
            }
        });
        popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
        // Gravity 80 is Gravity.BOTTOM, which anchors the popup to the bottom of the activity
        // root.
        popWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), 80, 0, 0);
    }
	/**
	 * Makes envinfo the single trigger device and rebuilds remainingDevices as allDevices minus
	 * that choice. It also sets the trigger label and shows or hides the arm and switch action
	 * rows.
	 */
	private void changeSelectEnv(RoomDeviceInfo envinfo)
	{
		selectDevices.clear();
		remainingDevices.clear();		
		LogHelper.tipOutPut(this.getClass().getSimpleName(), "");
		// The copy keeps the event and environment fields set below off the caller's object. Only
		// fingerLockEventName is written back to envinfo.
		mEnvinfo2 = new RoomDeviceInfo(envinfo);
		envinfo.fingerLockEventName = mEnvinfo2.fingerLockEventName;
		mEnvinfo2.mFingerLockEvent = mFingerLockEvent;
		mEnvinfo2.environmentIndex = envIndex;
		
		selectDevices.add(mEnvinfo2);
			
		remainingDevices.addAll(allDevices);
		myRemoveAll(remainingDevices, selectDevices);
		
		// Only one trigger device is allowed. If more than one is present, the selection falls
		// back to the previous mChainDevice, or to none, and the user is told.
		if(selectDevices.size() > 1)
		{
			selectDevices.clear();		
			remainingDevices.addAll(allDevices);
			myRemoveAll(remainingDevices, selectDevices);
			ToastUtils.showShort(this, R.string.abnormal_data_only_choose_one);
			if(mChainDevice!=null){
				selectDevices.add(mChainDevice);
				chaindevice_task_tv.setText(""+mChainDevice.deviceName);
			}else{
				mChainDevice = null;
				chaindevice_task_tv.setText("");
			}
		}
		else
		{
			mChainDevice = selectDevices.get(0);
			// Type 7 gets an environment-based label rebuilt by ChangeEnvDevName. Type 33 shows
			// the device name followed by its lock event name.
			if(mChainDevice.originalType==7||mChainDevice.originalType==33)
			{
				if(mChainDevice.originalType==7){
					ChangeEnvDevName(mChainDevice);
				}else if(mChainDevice.originalType==33){
					chaindevice_task_tv.setText(mChainDevice.deviceName+mChainDevice.fingerLockEventName);
				}else{
					LogHelper.d("mChainDevice.deviceName="+mChainDevice.deviceName+"    mChainDevice.EnvName="+mChainDevice.EnvName+
						"   mChainDevice.type = "+mChainDevice.originalType+"   mChainDevice.environmentIndex="+mChainDevice.environmentIndex);
				}			
			}
			else
			{
				chaindevice_task_tv.setText(""+mChainDevice.deviceName);
				LogHelper.d("mChainDevice.deviceName="+mChainDevice.deviceName+mChainDevice.EnvName+
						"   mChainDevice.type = "+mChainDevice.originalType+"   mChainDevice.environmentIndex="+mChainDevice.environmentIndex);
			}
			// Since && binds tighter than ||, this holds for type 5, or for type 3 when the other
			// checks pass. In those cases the arm row is visible only with a camera whose
			// versionData is 8 or less. isEnablebufang ends false on both paths.
			if(mChainDevice.originalType == 5 || mChainDevice.originalType == 3&&(mChainDevice.originalType != 15)&&(mChainDevice.originalType != 36))
			{
				tx_task_chainaction_rl.setVisibility(View.GONE);
				if(myCamera != null){
					if(myCamera.versionData>8){
						tx_task_chainaction_rl.setVisibility(View.GONE);
					}else{
						tx_task_chainaction_rl.setVisibility(View.VISIBLE);
					}
				}
				isEnablebufang= false;
			}
			else
			{
				tx_task_chainaction_rl.setVisibility(View.GONE);
				isEnablebufang = false;				
			}
			// The switch row stays visible for type 3, types 10 to 19 except 15, and types 4, 8,
			// 9, 25 and 26. Every other type hides it and clears isEnableswitch. Nothing here sets
			// isEnableswitch to true.
			if(mChainDevice.originalType != 3&&(mChainDevice.originalType < 10 || mChainDevice.originalType > 19||(mChainDevice.originalType == 15)||(mChainDevice.originalType == 36))
					&&(mChainDevice.originalType != 9&&mChainDevice.originalType != 4&&mChainDevice.originalType != 25&&mChainDevice.originalType != 8&&mChainDevice.originalType != 26))
			{
				tx_task_chainaction_switch_rl.setVisibility(View.GONE);
				isEnableswitch = false;
			}
			else
			{
				tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);
			}	
			setAdapterData();
			mAddChainDeviceRspSceneAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Finds the entry in allDevices with the same deviceIndex and rebuilds its EnvName from
	 * mChainDevice.environmentIndex. It returns false and leaves the label unchanged when no entry
	 * matches.
	 */
	private boolean ChangeEnvDevName(RoomDeviceInfo info) {
		for(RoomDeviceInfo deviceInfo: allDevices){
			if(info.deviceIndex == deviceInfo.deviceIndex){
				//从新生成 设备名称
				deviceInfo.EnvName = "-"+getEnvirName2(((mChainDevice.environmentIndex>>>1) & 0x03)) +
						getEnvMsg(mChainDevice.environmentIndex&0x01, ((mChainDevice.environmentIndex&0x7FFF8)>>>3)&0xFFFFF)+
						getEnvirName3(((mChainDevice.environmentIndex>>>1) & 0x03)); 
				// The label uses mChainDevice.deviceName rather than the matched entry's name. The
				// EnvName already starts with "-", so the label ends up with two dashes before the
				// environment text.
				chaindevice_task_tv.setText(mChainDevice.deviceName+"-"+deviceInfo.EnvName);
				return true;
			}
		}
		
		return false;
	}
	//判断该环境是否已经在选择列表中
	private boolean isSelectEnv(int env){
		for(RoomDeviceInfo deviceInfo: selectDevices){
			if(env == deviceInfo.environmentIndex){
				return true;
			}
		}		
		return false;
	}
	
	public void initAlldefaultLifeScene() {
		mSceneListSceneAll.clear();
	}


	private void resetAdapterData()
	{
		// Adapter data is pushed only after all four loads have reported success. Until then, each
		// earlier callback returns here without effect.
		if(isGetLifeScenarioSuccess && isGetAllDeviceSuccess && isGetPresetListSuccess && isGetRemoteDeviceSuccess )
		{
			setMultiSensorChannelName(allDevices);
			mChainTaskScenarionAdapter.setDevData(allDevices);	
			mChainTaskScenarionAdapter.setPresetData(presetDevices);
			mChainTaskScenarionAdapter.setIRData(mKeyDeviceList);
			mChainTaskScenarionAdapter.setStringMap(mapList);
			mChainTaskScenarionAdapter.setAdjCustomControlInfoData(mTempAdjCustomControlInfoList);
		}
	}
	
	/**
	 * The visible "add" or "continue adding" rows depend only on whether each list is empty. Call
	 * this after changing mSceneListScene_selectList or selectRspDevices.
	 */
	private void changeUiInSelectScenarioOrDevice(){
		if(mSceneListScene_selectList.size()<=0){
			footer_chainscene_manager.findViewById(R.id.add_scenario_rsp_rl).setVisibility(View.VISIBLE);
			continue_add_rsp_scenario_rl.setVisibility(View.GONE);	
			add_chian_line3.setVisibility(View.GONE);
		}else{
			
			footer_chainscene_manager.findViewById(R.id.add_scenario_rsp_rl).setVisibility(View.GONE);
			continue_add_rsp_scenario_rl.setVisibility(View.VISIBLE);
			add_chian_line3.setVisibility(View.VISIBLE);
		}
		if(selectRspDevices.size()<=0){		
			add_dev_rsp_rl.setVisibility(View.VISIBLE);
			continue_add_rsp_dev_rl.setVisibility(View.GONE);		
			rsp_dev_ll.setVisibility(View.GONE);
		}else{		
			add_dev_rsp_rl.setVisibility(View.GONE);
			continue_add_rsp_dev_rl.setVisibility(View.VISIBLE);
			rsp_dev_ll.setVisibility(View.VISIBLE);
		}
	}



	/**
	 * 初始化task设备选择popwindow
	 */
	private void initTaskDevProPopWindow() {
		mDevSelectorPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);

		mDevSelectorPopWindow = new PopupWindow(mDevSelectorPopView, -1, -1, true);
		ListView listView = (ListView) mDevSelectorPopView.findViewById(R.id.rsp_device_lv);
		TextView selectedtitle = (TextView)mDevSelectorPopView.findViewById(R.id.selected_title);
		selectedtitle.setText(getString(R.string.sel_scenario_rsp) );
		// The boolean passed to the adapter is the opposite of continueAdd_TrigSource. The choice
		// is made once, when the popup is built, so it must be rebuilt if that flag changes.
		if(continueAdd_TrigSource){
			mAddLifeRspDeviceAdapter = new AddRspDeviceNewAdapter(this,false);
		}else{
			mAddLifeRspDeviceAdapter = new AddRspDeviceNewAdapter(this,true);
		}
		
		listView.setAdapter(mAddLifeRspDeviceAdapter);
		mDevSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});

		mDevSelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDevSelectorPopWindow.dismiss();
			}
		});
		

		// 设备选择确定按钮
		mDevSelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isConfirmDevData = true;
				changeSelectRspDevice();
				mDevSelectorPopWindow.dismiss();
			}
		});

		mDevSelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mDevSelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								mDevSelectorPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});

		mDevSelectorPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			// Any close other than OK clears the isSelect marks the adapter set.
			public void onDismiss() {
				if (isConfirmDevData) {
					isConfirmDevData = false;
				} else {
					returnSelectTaskDevice();
				}

			}
		});

		mDevSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
	}

	/**
	 * 取消有任务的设备选择
	 */
	private void returnSelectTaskDevice() {
		// The copy keeps allDevices itself unchanged. retainAll keeps only the devices the adapter
		// reports as selected, matched by equals, and then their isSelect flags are cleared.
		List<RoomDeviceInfo> devices = new ArrayList<RoomDeviceInfo>(allDevices);
		List<?> mListrem = mAddLifeRspDeviceAdapter.getSelectRooms();
		devices.retainAll(mListrem);
		for (int i = 0; i < devices.size(); i++) {
			((RoomDeviceInfo) devices.get(i)).isSelect = false;
		}
	}
	
	


    /**
     * The parameter shadows the field mChainDevice. Everything inside refers to the device passed
     * in.
     */
    private void initKeyPopWindow(final RoomDeviceInfo mChainDevice) {
        isConfirmKeyData = false;
        View mKeyPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
        final PopupWindow mKeyPopWindow = new PopupWindow(mKeyPopView, -1, -1, true);
        ListView listView = (ListView) mKeyPopView.findViewById(R.id.rsp_device_lv);
        TextView selectedtitle = (TextView) mKeyPopView.findViewById(R.id.selected_title);
        selectedtitle.setText(getString(R.string.please_select_ir_code));
        SenceRspKeyAdapter adapter = new SenceRspKeyAdapter(this, true);
        adapter.setData(mChainDevice.irKeyList);
        listView.setAdapter(adapter);
        mKeyPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        mKeyPopView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mKeyPopWindow.dismiss();
            }
        });
        mKeyPopView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isConfirmKeyData = true;
                LogHelper.i("ttt", "mKeyPopView.findViewById(R.id.ok_tv)");
                // Only the response device list is refreshed on OK. Nothing is refreshed after a
                // cancel.
                mAddLifeRspDeviceAdapter.notifyDataSetChanged();
                mKeyPopWindow.dismiss();
            }
        });
        mKeyPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == 4) {
                    mKeyPopWindow.setTouchInterceptor(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == 4) {
                                mKeyPopWindow.dismiss();
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });
        mKeyPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                if (isConfirmKeyData) {
                    isConfirmKeyData = false;
                } else {
                    // On cancel, every key of the passed device is deselected, whatever its type.
                    // This differs from initTriggerKeyPopWindow, which keeps selections for key
                    // devices.
                    for (int i = 0; mChainDevice.irKeyList != null && i < mChainDevice.irKeyList.size(); i++) {
                        mChainDevice.irKeyList.get(i).isSelect = false;
                    }
                }
            }
        });
        mKeyPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
        mKeyPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), 80, 0, 0);
    }
}
