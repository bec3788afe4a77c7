package com.sylato.calvanix;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.SceneCallback;
import com.tutk.IOTC.MyCamera;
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
import com.sylato.calvanix.view.SenceRspPresetAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditChainScenarioActivity extends BaseActivity implements
		OnClickListener, SceneCallback {

	private View mDevSelectorPopView;
	private PopupWindow mDevSelectorPopWindow;

	private boolean isEnablebufang = false;
	private boolean isEnableswitch = false;
	
	private List<SceneTabInfo> mSceneListSceneAll = new ArrayList<SceneTabInfo>();
	
	private List<SceneTabInfo> mSceneListScene_selectList = new ArrayList<SceneTabInfo>();
	
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> selectDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> selectRspDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> remainingDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> presetDevices = new ArrayList<RoomDeviceInfo>();
	private boolean isGetAllDeviceSuccess = false;

	private AddRspDeviceSingleNewAdapter mAddChainDeviceRspSceneAdapter;

	private AddRspDeviceNewAdapter mAddLifeRspDeviceAdapter;

	protected boolean isGetLifeScenarioSuccess;

	private TextView chaindevice_task_tv;

	private boolean isGetRemoteDeviceSuccess;

	private boolean isGetPresetListSuccess;

	RoomDeviceInfo mChainDevice;
	private RoomDeviceInfo mEnvinfo2;
	MyCamera myCamera;

	private AddEditChainTaskAdapter mChainTaskScenarionAdapter;

	private ScrollViewOfListView rsp_device_lv;

	private boolean continueAdd_TrigSource;

	private RelativeLayout tx_task_chainaction_rl;
	private View add_chian_line3;
	
	private RelativeLayout tx_task_chainaction_switch_rl;

	private RelativeLayout add_dev_rsp_rl;
	private RelativeLayout continue_add_rsp_dev_rl;
	private RelativeLayout continue_add_rsp_scenario_rl;
	
	private LinearLayout rsp_dev_ll;

	private View footer_chainscene_manager;

	private boolean isConfirmKeyData;

	private boolean isConfirmPresetData;

	private boolean isConfirmDevData;

	private int mFingerLockEvent;

	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList;

	private int envIndex;

	/**
	 * Static, so this map is shared by all instances of the activity and outlives any one of them.
	 */
	static HashMap<Integer,List<SceneMapString>> mapList = new HashMap<Integer, List<SceneMapString>>(); 
	
	/**
	 * Multi-select IR key picker for a response device; the chosen keys stay as isSelect flags on
	 * info.irKeyList.
	 */
	private void initKeyPopWindow(final RoomDeviceInfo info) {
		isConfirmKeyData = false;
		View mKeyPopView = LayoutInflater.from(this).inflate(
				R.layout.dialog_add_scenario_rsp, null);
		final PopupWindow popWindow = new PopupWindow(mKeyPopView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		ListView key_device_lv = (ListView) mKeyPopView
				.findViewById(R.id.rsp_device_lv);

		TextView scenTv = (TextView) mKeyPopView
				.findViewById(R.id.selected_title);
		scenTv.setText(getString(R.string.please_select_ir_code));

		SenceRspKeyAdapter adapter = new SenceRspKeyAdapter(
				EditChainScenarioActivity.this, true);

		adapter.setData(info.irKeyList);
		key_device_lv.setAdapter(adapter);
		mKeyPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(
				new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});

		mKeyPopView.findViewById(R.id.cancel_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						popWindow.dismiss();
					}
				});

		mKeyPopView.findViewById(R.id.ok_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View view) {
						isConfirmKeyData = true;
						LogHelper.i("ttt", "mKeyPopView.findViewById(R.id.ok_tv)");
						mAddLifeRspDeviceAdapter.notifyDataSetChanged();
						popWindow.dismiss();
					}

				});

		// The first outside touch arms the interceptor; the next one dismisses the window
		popWindow.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popWindow.setTouchInterceptor(new OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								popWindow.dismiss();
								return false;
							}
							return false;
						}
					});
				}
				return false;
			}
		});

		// Cancel or outside dismissal rolls back every key ticked in this window; OK sets the flag
		// so the choice is kept and the flag is reset for the next window.
		popWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (isConfirmKeyData) {
					isConfirmKeyData = false;
				} else {
					// A null irKeyList is tolerated here and gives an empty loop.
					for (int i = 0; info.irKeyList != null
							&& i < info.irKeyList.size(); i++) {
						info.irKeyList.get(i).isSelect = false;
					}
				}
			}
		});

		popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));

		popWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl),
				Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Single-select IR key picker for the trigger device; OK makes info the trigger and refreshes
	 * the trigger views.
	 */
	private void initTriggerKeyPopWindow(final RoomDeviceInfo info) {
		isConfirmKeyData = false;
		View mKeyPopView = LayoutInflater.from(this).inflate(
				R.layout.dialog_add_scenario_rsp, null);
		final PopupWindow popWindow = new PopupWindow(mKeyPopView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		ListView key_device_lv = (ListView) mKeyPopView
				.findViewById(R.id.rsp_device_lv);

		TextView scenTv = (TextView) mKeyPopView
				.findViewById(R.id.selected_title);
		scenTv.setText(""+getString(R.string.please_select_ir_code));

		SenceRspKeyAdapter adapter = new SenceRspKeyAdapter(
				EditChainScenarioActivity.this);
		adapter.setSingle(true);
		adapter.setData(info.irKeyList);
		key_device_lv.setAdapter(adapter);
		mKeyPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
		mKeyPopView.findViewById(R.id.cancel_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						popWindow.dismiss();
					}
				});

		mKeyPopView.findViewById(R.id.ok_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View view) {
						isConfirmKeyData = true;
						LogHelper.i("ttt", "initTriggerKeyPopWindow.findViewById(R.id.ok_tv)");
						mChainDevice = info;
						resetTriggerDevice(info);
						popWindow.dismiss();
					}
				});

		popWindow.setTouchInterceptor(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popWindow.setTouchInterceptor(new OnTouchListener() {

						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								popWindow.dismiss();
								return false;
							}
							return false;
						}
					});
				}

				return false;
			}
		});

		popWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (isConfirmKeyData) {
					isConfirmKeyData = false;
				} else {
					// When the current trigger is a key device, cancel keeps the existing
					// selection instead of clearing it.
					if (mChainDevice != null && mChainDevice.isKey) {

					} else {
						for (int i = 0; info.irKeyList != null
								&& i < info.irKeyList.size(); i++) {
							info.irKeyList.get(i).isSelect = false;
						}
					}
				}
				// Refreshes the trigger list after every dismissal, confirmed or not, so
				// rolled-back flags are shown.
				mAddChainDeviceRspSceneAdapter.notifyDataSetChanged();
			}
		});

		popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));

		popWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl),
				Gravity.BOTTOM, 0, 0);
	}

	private void changeSelectEnv(RoomDeviceInfo info) {
		selectDevices.clear();
		remainingDevices.clear();
		
		LogHelper.tipOutPut(this.getClass().getSimpleName(), "");
		
		// Works on a copy so the finger-lock event and environment index set below do not alter
		// the entry held in allDevices; only fingerLockEventName is written back to the original.
		mEnvinfo2 = new RoomDeviceInfo(info);
		info.fingerLockEventName = mEnvinfo2.fingerLockEventName;
		mEnvinfo2.mFingerLockEvent = mFingerLockEvent;
		mEnvinfo2.environmentIndex=envIndex;
		selectDevices.add(mEnvinfo2);
		remainingDevices.addAll(allDevices);
		// remainingDevices becomes allDevices minus the current selection, as defined by
		// myRemoveAll.
		myRemoveAll(remainingDevices, selectDevices);
		// selectDevices holds exactly one entry here since it was cleared and then given one add,
		// so this branch cannot be taken as the code stands.
		if(selectDevices.size()>1){
			selectDevices.clear();
			remainingDevices.addAll(allDevices);
			myRemoveAll(remainingDevices, selectDevices);
			ToastUtils.showShort(this, R.string.abnormal_data_only_choose_one);
			
			if (mChainDevice != null) {
				selectDevices.add(mChainDevice);
				chaindevice_task_tv.setText("" + mChainDevice.deviceName);
				
			} else {
				mChainDevice = null;
				chaindevice_task_tv.setText("");
			}
			
			
		}else{
			// Single selection: the copy becomes the trigger device and the label, arm row and
			// switch row are derived from its originalType.
			mChainDevice = selectDevices.get(0);
			// Types 7 and 33 show an extra suffix after the device name: a decoded environment
			// condition for 7, the finger-lock event name for 33.
			if(mChainDevice.originalType == 7 || mChainDevice.originalType == 33){
				if(mChainDevice.originalType == 7)
				{
					ChangeEnvDevName(mChainDevice);
				}else if(mChainDevice.originalType == 33){
					chaindevice_task_tv.setText(mChainDevice.deviceName+mChainDevice.fingerLockEventName);
				}
					
				LogHelper.d("mChainDevice.deviceName="+mChainDevice.deviceName+"    mChainDevice.EnvName="+mChainDevice.EnvName+"   mChainDevice.type = "+mChainDevice.originalType+"   mChainDevice.environmentIndex="+mChainDevice.environmentIndex);
			}else{
				chaindevice_task_tv.setText("" + mChainDevice.deviceName);
				LogHelper.d("mChainDevice.deviceName="+mChainDevice.deviceName+mChainDevice.EnvName+"   mChainDevice.type = "+mChainDevice.originalType+"   mChainDevice.environmentIndex="+mChainDevice.environmentIndex);
			}
			
			
			// For types 5 and 3 the arm row is shown only when a camera is known and its
			// versionData is 0x08 or lower; isEnablebufang is cleared in every case.
			if (mChainDevice.originalType == 5 || mChainDevice.originalType == 3) {
				tx_task_chainaction_rl.setVisibility(View.GONE);
				if (myCamera != null)
				{
					if (myCamera.versionData > 0x08)
					{
						tx_task_chainaction_rl.setVisibility(View.GONE);
					}
					else
					{
						tx_task_chainaction_rl.setVisibility(View.VISIBLE);
					}
				}
				isEnablebufang = false;
			} else {
				tx_task_chainaction_rl.setVisibility(View.GONE);
				isEnablebufang = false;
			}
			
			// Types that get the switch row: 3, 4, 8, 9, 25, 26 and 10..19 except 15. The check
			// against 36 never matters inside the 10..19 range.
			if(mChainDevice.originalType == 3 ||
					(mChainDevice.originalType>=10&&mChainDevice.originalType<=19&&mChainDevice.originalType!=15&&mChainDevice.originalType!=36)||
					mChainDevice.originalType==9||
					mChainDevice.originalType==4||
					mChainDevice.originalType==25||
					mChainDevice.originalType==8||
					mChainDevice.originalType==26)
			{
				tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);
			}else{
				tx_task_chainaction_switch_rl.setVisibility(View.GONE);
				isEnableswitch = false;
			}
			
			setAdapterData();
			mAddChainDeviceRspSceneAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The parameter only supplies deviceIndex; the decoded name comes from
	 * mChainDevice.environmentIndex, so mChainDevice must be set before calling.
	 */
	private boolean ChangeEnvDevName(RoomDeviceInfo mEnvinfo2) {
		for (RoomDeviceInfo info : allDevices) {
			if (mEnvinfo2.deviceIndex == info.deviceIndex) {
				// Decode the environment condition packed into environmentIndex
				info.EnvName = "-"+getEnvirName2(((mChainDevice.environmentIndex) >>> 1) & 0x3) + getEnvMsg((mChainDevice.environmentIndex) & 0x01, ((mChainDevice.environmentIndex & 0x7FFF8) >>> 3) & 0xFFFFF)+getEnvirName3(((mChainDevice.environmentIndex) >>> 1) & 0x3);
				chaindevice_task_tv.setText(mChainDevice.deviceName + info.EnvName);
				return true;
			} 
		}
		return false;
	}

	private boolean isSelectEnv(int environmentIndex) {
		for (RoomDeviceInfo info : selectDevices) {
			if (environmentIndex == info.environmentIndex) {
				return true;
			}
		}
		return false;
	}

	public void initAlldefaultLifeScene() {
		mSceneListSceneAll.clear();
	}

	private void resetAdapterData() {
		// Adapter data is pushed only after all four loads have reported success, so every setter
		// sees complete lists; until then the adapter keeps its previous data.
		if (isGetLifeScenarioSuccess && isGetAllDeviceSuccess
				&& isGetPresetListSuccess && isGetRemoteDeviceSuccess) {
			
			setMultiSensorChannelName(allDevices);
			mChainTaskScenarionAdapter
					.setDevData(allDevices);
			mChainTaskScenarionAdapter.setPresetData(presetDevices);
			mChainTaskScenarionAdapter.setIRData(mKeyDeviceList);
			mChainTaskScenarionAdapter.setStringMap(mapList);
			mChainTaskScenarionAdapter.setAdjCustomControlInfoData(mTempAdjCustomControlInfoList);
		}

	}

	/**
	 * Each "add" entry is shown only while its list is empty; once items exist the "continue
	 * adding" entry and the list area take its place.
	 */
	private void changeUiInSelectScenarioOrDevice() {
		if (mSceneListScene_selectList.size() > 0) {
			footer_chainscene_manager.findViewById(R.id.add_scenario_rsp_rl).setVisibility(
					View.GONE);
			continue_add_rsp_scenario_rl.setVisibility(View.VISIBLE);
			add_chian_line3.setVisibility(View.VISIBLE);
		} else {
			footer_chainscene_manager.findViewById(R.id.add_scenario_rsp_rl).setVisibility(
					View.VISIBLE);
			continue_add_rsp_scenario_rl.setVisibility(View.GONE);
			add_chian_line3.setVisibility(View.GONE);
			
		}

		if (selectRspDevices.size() > 0) {
			add_dev_rsp_rl.setVisibility(View.GONE);
			continue_add_rsp_dev_rl.setVisibility(View.VISIBLE);
			rsp_dev_ll.setVisibility(View.VISIBLE);
		} else {
			add_dev_rsp_rl.setVisibility(View.VISIBLE);
			continue_add_rsp_dev_rl.setVisibility(View.GONE);
			rsp_dev_ll.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the response-device picker but does not show it. The adapter mode depends on
	 * continueAdd_TrigSource at build time, so the window must be rebuilt if that flag changes.
	 */
	private void initTaskDevProPopWindow() {
		mDevSelectorPopView = LayoutInflater.from(this).inflate(
				R.layout.dialog_add_scenario_rsp, null);
		mDevSelectorPopWindow = new PopupWindow(mDevSelectorPopView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		ListView rsp_device_lv = (ListView) mDevSelectorPopView
				.findViewById(R.id.rsp_device_lv);

		TextView scenTv = (TextView) mDevSelectorPopView
				.findViewById(R.id.selected_title);
		scenTv.setText(getString(R.string.sel_scenario_rsp));
		
		if (continueAdd_TrigSource) {
            mAddLifeRspDeviceAdapter = new AddRspDeviceNewAdapter(EditChainScenarioActivity.this, false);
		} else {
            mAddLifeRspDeviceAdapter = new AddRspDeviceNewAdapter(EditChainScenarioActivity.this, true);
		}
		rsp_device_lv.setAdapter(mAddLifeRspDeviceAdapter);

		mDevSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

		mDevSelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						mDevSelectorPopWindow.dismiss();
					}
				});

		mDevSelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View view) {
						// The flag must be set before the window is dismissed, or onDismiss treats
						// the choice as cancelled and rolls it back.
						isConfirmDevData = true;
						
						changeSelectRspDevice();
					}
				});

		mDevSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mDevSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								mDevSelectorPopWindow.dismiss();
								return false;
							}
							return false;
						}
					});
				}
				return false;
			}
		});

		mDevSelectorPopWindow.setOnDismissListener(new OnDismissListener() {

			@Override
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
	 * Cancel path: clears isSelect on every device in allDevices the adapter reports as selected.
	 * retainAll compares with equals, so matching depends on RoomDeviceInfo equality. The local
	 * list shadows the field of the same name.
	 */
	private void returnSelectTaskDevice() {
		List<RoomDeviceInfo> selectRspDevices = mAddLifeRspDeviceAdapter
				.getSelectRooms();

		List<RoomDeviceInfo> mRotimpDevList = new ArrayList<RoomDeviceInfo>(
				allDevices);
		mRotimpDevList.retainAll(selectRspDevices);
		for (int i = 0; i < mRotimpDevList.size(); i++) {
			mRotimpDevList.get(i).isSelect=false;
		}
	}

	/**
	 * Preset picker; it shares isConfirmKeyData reset with the key pickers but confirms through
	 * isConfirmPresetData.
	 */
	private void initPresetPopWindow(final RoomDeviceInfo info) {
		isConfirmKeyData = false;
		View mPresetPopView = LayoutInflater.from(this).inflate(
				R.layout.dialog_add_scenario_rsp, null);

		final PopupWindow popWindow = new PopupWindow(mPresetPopView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		ListView preset_device_lv = (ListView) mPresetPopView
				.findViewById(R.id.rsp_device_lv);

		TextView scenTv = (TextView) mPresetPopView
				.findViewById(R.id.selected_title);
		scenTv.setText(getString(R.string.selector_rsp_preset));

		SenceRspPresetAdapter adapter = new SenceRspPresetAdapter(
				EditChainScenarioActivity.this);

		adapter.setData(info.presetLists);
		preset_device_lv.setAdapter(adapter);
		mPresetPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

		mPresetPopView.findViewById(R.id.cancel_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						popWindow.dismiss();
					}
				});

		mPresetPopView.findViewById(R.id.ok_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View view) {
						isConfirmPresetData = true;
						LogHelper.i("ttt", "mPresetPopView==mLifeScenarioRspDeviceAdapter");
						mAddLifeRspDeviceAdapter.notifyDataSetChanged();
						popWindow.dismiss();
					}
				});

		popWindow.setTouchInterceptor(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popWindow.setTouchInterceptor(new OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								popWindow.dismiss();
								return false;
							}
							return false;
						}
					});
				}
				return false;
			}
		});

		popWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (isConfirmPresetData) {
					isConfirmPresetData = false;
				} else {

					// Unlike the key pickers, this loop has no null check and needs
					// info.presetLists to be non-null.
					for (int i = 0; i < info.presetLists.size(); i++) {
						info.presetLists.get(i).isSelect = false;
					}

				}
			}
		});

		popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));

		popWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl),
				Gravity.BOTTOM, 0, 0);
	}

}
