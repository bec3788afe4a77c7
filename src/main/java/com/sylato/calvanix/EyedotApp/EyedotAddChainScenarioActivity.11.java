package com.sylato.calvanix.EyedotApp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.SceneCallback;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.db.DataBaseHelper;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.bean.SceneMapString;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.RoomDataUtil;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AddEditChainTaskAdapter;
import com.sylato.calvanix.view.AddRspDeviceNewAdapter;
import com.sylato.calvanix.view.AddSenceTableRspDeviceAdapter;
import com.sylato.calvanix.view.ScrollViewOfListView;
import com.sylato.calvanix.view.SenceRspKeyAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("deprecation")
public class EyedotAddChainScenarioActivity extends BaseActivity implements OnClickListener,SceneCallback{
    ChannelManagement mChannelManagement;
	private PopupWindow sence_SelectorPopWindow;
	private AddEditChainTaskAdapter mChainTaskScenarionAdapter;
	private AddSenceTableRspDeviceAdapter mAddSenceTableRspAdapter;
	private AddRspDeviceNewAdapter mAddLifeRspDeviceAdapter;
	
	private EditText scenario_name_et;
	private RelativeLayout continue_add_rsp_scenario_rl;
	private View add_chian_line3;
	private View footer_chainscene_manager;
	private RelativeLayout add_dev_rsp_rl;
	private RelativeLayout continue_add_rsp_dev_rl;
	private LinearLayout rsp_dev_ll;
	private ScrollViewOfListView rsp_device_lv;//选择设备的列表，该列表显示选中的任务设备
	private TextView chaindelaytime_task_tv;//任务延迟时间
	private TextView chaindevice_task_tv;//任务设备
	
	private View sence_SelectorPopView;
	private boolean  hasSetUpAllView;
    private boolean isConfirmData;
    private boolean isConfirmKeyData;
	private List<AVIOCTRLDEFs.sSensorInfoType> mMultiSensorInfoList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
    private boolean isClick = true;
	/*******脱离bean独立的数据********/
	//定时任务内的连动场景存储的链接场景设置值
	HashMap<Integer,List<SceneMapString>> mapList = new HashMap<Integer, List<SceneMapString>>();
	byte weekcommit;
	int task_Time_seconds;
	
	/*********定时任务画面部分全局变量******/
    ///连动场景数据
	private List<SceneTabInfo> mSceneListScene = new ArrayList<SceneTabInfo>();
	private List<SceneTabInfo> mSceneListScene_selectList = new ArrayList<SceneTabInfo>();
	///连动设备数据
	private List<RoomDeviceInfo> allDevices = new ArrayList<>();
	private List<RoomDeviceInfo> selectDevices = new ArrayList<>();
	private List<RoomDeviceInfo> selectRspDevices = new ArrayList<>();
	private List<RoomInfo> allRoom = new ArrayList<>();

	private List<RoomInfo> allRoomdb;
	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList;
	Handler datahandler;
	
	/**
	 * Channels 0 to 4 map to name1 to name5 of the sensor with the same index. Any other channel
	 * leaves deviceName unchanged. If several sensors share the index, the last one in the list
	 * wins.
	 */
	public void setChianDeviceName(RoomDeviceInfo bean){
		for (AVIOCTRLDEFs.sSensorInfoType mMultiSensorInfo : mMultiSensorInfoList) {
			//下面是多单元的数据处理 
			String[] name_zd={mMultiSensorInfo.name1,mMultiSensorInfo.name2,
					mMultiSensorInfo.name3,mMultiSensorInfo.name4,
					mMultiSensorInfo.name5};
			if (mMultiSensorInfo.getbSensorIndex()==bean.deviceIndex) {//SensorIndex相等
				switch (bean.channel) {
				case 0:
					bean.deviceName=name_zd[0];
					break;
				case 1:
					bean.deviceName=name_zd[1];
					break;
				case 2:
					bean.deviceName=name_zd[2];
					break;
				case 3:
					bean.deviceName=name_zd[3];
					break;
				case 4:
					bean.deviceName=name_zd[4];
					break;
				}	
			}
		}
	}
	//由定时任务进入的选择连动场景界面
	private void initselect_ScenePopWindow() {
		// Focusable is true so the popup takes input while shown. The tran background is set later
		// in this method.
		sence_SelectorPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
		sence_SelectorPopWindow = new PopupWindow(sence_SelectorPopView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		ListView temp_lv = (ListView) sence_SelectorPopView.findViewById(R.id.rsp_device_lv);
		TextView selected_title = (TextView) sence_SelectorPopView.findViewById(R.id.selected_title);
		selected_title.setText(getText(R.string.select_scene)+"");
		temp_lv.setAdapter(mAddSenceTableRspAdapter);
		sence_SelectorPopView.findViewById(R.id.addsence_ll).setVisibility(View.VISIBLE);
		sence_SelectorPopView.findViewById(R.id.addsence_ll).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 100 is checked in onActivityResult.
				startActivityForResult(new Intent(EyedotAddChainScenarioActivity.this, EyedotAddScenarioActivity.class), 100);
				sence_SelectorPopWindow.dismiss();
			}
		});
		sence_SelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sence_SelectorPopWindow.dismiss();
			}
		});
		sence_SelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sence_SelectorPopWindow.dismiss();
			}
		});
		sence_SelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isConfirmData=true;
				changeSelectScene();
				sence_SelectorPopWindow.dismiss();
			}
		});
		// The first outside touch does not close the popup; it only swaps in a second interceptor,
		// so the window closes on the next outside touch. Both interceptors return false, so
		// touches still reach the window.
		sence_SelectorPopWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					sence_SelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								sence_SelectorPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		// Only the OK button sets isConfirmData. Any other way of closing (cancel, close icon,
		// outside touch, or opening the add-scene screen) leaves it false, so the pending
		// selection is undone. The flag is cleared again here so the next opening starts
		// unconfirmed.
		sence_SelectorPopWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if(isConfirmData) isConfirmData=false;
				else {
					returnSelectScene();
				}
			}
		});
		sence_SelectorPopWindow.setBackgroundDrawable(this.getResources()
				.getDrawable(R.drawable.tran));

	}

	/**
	 * 取消掉连动场景的其他选择
	 */
	private void returnSelectScene(){
		// Works on a copy so mSceneListScene itself keeps all entries. retainAll keeps only scenes
		// that are in both the full list and the adapter's selection, and relies on SceneTabInfo
		// equality. Only those scenes lose isSelect.
		List<SceneTabInfo> selectScenes = new ArrayList<>(mSceneListScene);
		selectScenes.retainAll(mAddSenceTableRspAdapter.getSelectScenes());
		for (int i = 0; i < selectScenes.size(); i++) {
			selectScenes.get(i).isSelect=false;
		}
	}
	
	/**
	 * 点击了弹出场景选择列表的确定按钮
	 */
	private void changeSelectScene(){
		// Rebuilds the linked-scene list from the adapter's selection each time OK is pressed, so
		// scenes that are no longer selected drop out.
		mSceneListScene_selectList.clear();
		List<SceneTabInfo> selectScenes = mAddSenceTableRspAdapter.getSelectScenes();
		for (int i = 0; i < selectScenes.size(); i++) {
			
			SceneTabInfo selectinfo = selectScenes.get(i);
			selectinfo.isOpenList=false;
			// random records the position in the selection. For example, the third selected scene
			// gets random 2.
			selectinfo.LinkSceneIndex=selectinfo.getIntIndex();
			selectinfo.random=i;
			mSceneListScene_selectList.add(selectinfo);
			// The gateway is asked for a scene's table target only the first time its
			// LinkSceneIndex appears. An empty list is stored first, so later selections of the
			// same scene reuse the cached entry and send no new request.
			if (mapList.get(selectinfo.LinkSceneIndex)==null) {
				if (mapList.get(selectinfo.LinkSceneIndex)==null) {
					ArrayList<SceneMapString> arrayList = new ArrayList<SceneMapString>();
					mapList.put(selectinfo.LinkSceneIndex, arrayList);
				}
				mChannelManagement.getSceneTableTarget(MainEyedotAppActivity.currentGatewayInfo.UID, selectinfo.LinkSceneIndex);
				LogHelper.d("","获取场景表联动："+"获取的表是："+selectinfo.getbIndex());
			}
		}
		
		// Syncs isSelect on the full list with the confirmed selection by comparing bIndex. Every
		// scene is cleared first, so only confirmed ones end up selected.
		for (SceneTabInfo select : mSceneListScene) {
			select.isSelect=false;
			for (SceneTabInfo selectlist : mSceneListScene_selectList) {
				if (selectlist.getbIndex()==select.getbIndex()) {
					select.isSelect=true;	
				}
			}
		}
		// The UI and the task adapter are refreshed only after both lists agree.
		changeUiInSelectScenarioOrDevice();
		mChainTaskScenarionAdapter.setOpenallList(false);
		mChainTaskScenarionAdapter.setData(mSceneListScene_selectList);
		mChainTaskScenarionAdapter.setStringMap(mapList);
	}

	private void showNameDialo() {
		AlertDialog dialog = new AlertDialog.Builder(EyedotAddChainScenarioActivity.this,R.style.Theme_Transparent).create();
	      LayoutInflater inflater = dialog.getLayoutInflater();
	      View v_name =inflater.inflate(R.layout.item_scenario_name_change, null);
	      dialog.setView(v_name);
	      final EditText camera_name_et = (EditText) v_name.findViewById(R.id.camera_name_et);
	      TextView name_change_cancel= (TextView) v_name.findViewById(R.id.name_change_cancel);
	      TextView name_change_ok= (TextView) v_name.findViewById(R.id.name_change_ok);
	      name_change_ok.setOnClickListener(new OnClickListener() {
	  		
	  		@Override
	  		public void onClick(View v) {
	  			// The dialog stays open while the trimmed name is empty. A name of only spaces
	  			// counts as empty.
	  			if (camera_name_et.getText().toString().trim().length() == 0) {
	  				getHelper().showMessage(R.string.tips_camera_name);
	  			}else {
				        dialog.dismiss();
				}
	  		}
	  	});
	      name_change_cancel.setOnClickListener(new OnClickListener() {
				
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * 弹出提交本任务的dialog界面
	 */
	private void showCommitDialog() {
		AlertDialog dialog = new AlertDialog.Builder(EyedotAddChainScenarioActivity.this,R.style.Theme_Transparent).create();
	      LayoutInflater inflater = dialog.getLayoutInflater();
	      View v_name =inflater.inflate(R.layout.dialog_addscenario_commit_, null);
	      TextView sys_title_tv=  (TextView) v_name.findViewById(R.id.sys_title_tv);
	      dialog.setView(v_name);
	      TextView sys_show_tv= (TextView) v_name.findViewById(R.id.sys_show_tv);
	      TextView name_change_cancel= (TextView) v_name.findViewById(R.id.name_change_cancel);
	      TextView name_change_ok= (TextView) v_name.findViewById(R.id.name_change_ok);
	      name_change_ok.setOnClickListener(new OnClickListener() {
	  		
	  		@Override
	  		public void onClick(View v) {
		  			// All three fields (delay time, task device and name) must be non-empty before
		  			// anything is sent.
		  			if (StringUtils.isEmpty(chaindelaytime_task_tv.getText().toString())||
		  					StringUtils.isEmpty(chaindevice_task_tv.getText().toString())||
		  					StringUtils.isEmpty(scenario_name_et.getText().toString()))
		  				getHelper().showMessage(R.string.configuration_info);
		  			else {
		  				// isClick blocks repeat submissions. After the first send it stays false
		  				// here, and message 1111 is posted to mHandler 5000 ms later.
		  				if (!isClick) {
							ToastUtils.showShort(EyedotAddChainScenarioActivity.this, R.string.confirm_tip1);
						} else {
							isClick = false;
							mHandler.sendEmptyMessageDelayed(1111, 5000);
							mChannelManagement.createTimeTaskTable(MainEyedotAppActivity.currentGatewayInfo.UID,
									scenario_name_et.getText().toString(), weekcommit, task_Time_seconds);
							dialog.dismiss();
						}
				        
					}
	  		}
	  	});
	      name_change_cancel.setOnClickListener(new OnClickListener() {
				
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	@SuppressLint("HandlerLeak")
	Handler mHandler;



	@Override
	public void listViewInVisvibleChanged(boolean visibility,int position) {
		
	}





	@Override
	public void listviewEnable(SceneTabInfo info, boolean isTrue) {
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Data is reloaded only when the add-scene screen returns result 1 for request 100. Any
		// other result leaves the current lists as they are.
		if(requestCode==100&&resultCode==1){
			initData();
		}
	}
	/**
	 * Devices are matched by deviceIndex only, so every channel of a matched device is removed
	 * from data. Matches are collected first and removed afterwards, because removing while
	 * iterating would throw.
	 */
	private void myRemoveAll(List<RoomDeviceInfo> data,List<RoomDeviceInfo> selects){
		List<RoomDeviceInfo> rArray = new ArrayList<>();
		for (RoomDeviceInfo info : data) {
			for(RoomDeviceInfo temp :selects){
				if(info.deviceIndex ==temp.deviceIndex){
					rArray.add(info);
					break;
				}
			}
		}
		data.removeAll(rArray);
	}
	
	/**
	 * Matches on both index and channel and skips key entries. The same device on another channel
	 * therefore counts as not selected.
	 */
	private boolean isSelectRoomDevice(int data,int channel){
		for (RoomDeviceInfo info : selectDevices) {
			if(data == info.deviceIndex && !info.isKey&&channel ==info.channel ){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Any selected device with this environmentIndex counts, whatever its channel or key flag.
	 */
	private boolean isSelectEnv(int env){
		for (RoomDeviceInfo info : selectDevices) {
			if(env ==info.environmentIndex ){
				return true;
			}
		}
		return false;
	}
	/**
	 * Only reports whether a device with the same deviceIndex is in allDevices. bean is not
	 * modified.
	 */
	private boolean ChangeEnvDevName(RoomDeviceInfo bean){
		for (RoomDeviceInfo info : allDevices) {
			if(bean.deviceIndex == info.deviceIndex ){
				return true;
			}
		}
		return false;
	}
	/**
	 * Detaching the handlers stops DataCenterManager from delivering data to a paused screen.
	 * onResume attaches them again.
	 */
	@Override
	protected void onPause() {
		DataCenterManager.getInstance().scenehandler = null;
		DataCenterManager.getInstance().lifehandler = null;
		DataCenterManager.getInstance().roomhandler = null;
		DataCenterManager.getInstance().devicehandler = null;

		DataCenterManager.getInstance().lifehandler = null;
		DataCenterManager.getInstance().scenehandler = null;
		DataCenterManager.getInstance().irkeyhandler = null;
		DataCenterManager.getInstance().presethandler = null;
		super.onPause();
	}
	@Override
	protected void onResume() {
		// On large screens the handlers are attached only after all views are set up, because
		// datahandler updates those views.
		if(!CalvaNixApplication.isLargeScreen||hasSetUpAllView){
			DataCenterManager.getInstance().roomhandler = datahandler;
			DataCenterManager.getInstance().devicehandler = datahandler;
			DataCenterManager.getInstance().lifehandler = datahandler;
			DataCenterManager.getInstance().scenehandler = datahandler;
			DataCenterManager.getInstance().irkeyhandler = datahandler;
			DataCenterManager.getInstance().presethandler = datahandler;
			setCallBack();

			// The list is cleared before adding, so repeated resumes keep exactly two entries,
			// open and close.
			mTempAdjCustomControlInfoList.clear();
			mTempAdjCustomControlInfoList.add(new AdjCustomControlInfo(getString(R.string.open),true,true));
			mTempAdjCustomControlInfoList.add(new AdjCustomControlInfo(getString(R.string.close),false,true));

			// Asked on every resume that passes the check above, so the data is fresh after
			// returning from other screens.
			mChannelManagement.getBackgroupLightControlInfo(MainEyedotAppActivity.currentGatewayInfo.UID);
		}
		super.onResume();
	}
	private void sortRoom(){
		getAllRoomIndb();
		for (RoomInfo da : allRoom) {
			for (RoomInfo info : allRoomdb) {
				// A room whose index has a low byte of 255 keeps its own sortid and never takes
				// the stored one.
				if(info.getRoomIndex() ==da.getRoomIndex()&&(da.getRoomIndex()&0xff)!=255){
					da.sortid = info.sortid;
					break;
				}
			}
		}
		// With stored rooms, allRoom is ordered by RoomInfo's own comparison. With none,
		// RoomDataUtil sorts it against the database instead.
		if(allRoomdb.size()>0) {
			LogHelper.tipOutPut(getClass().getSimpleName()," sorted ----> show ");
			Collections.sort(allRoom);
		}else{
			RoomDataUtil.sortingRoom(allRoom, DataBaseHelper.getInstance(this));
		}
	}
	private void getAllRoomIndb(){
		// Cleared first so repeated calls do not duplicate stored rooms.
		allRoomdb.clear();
		allRoomdb.addAll(RoomDataUtil.getRoomByDB(DataBaseHelper.getInstance(this)));
	}


	/**
	 * When nothing is selected the plain "add" row shows. Otherwise the "continue adding" row
	 * shows, along with its divider or device list. Scenes and devices are handled independently.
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

	private void returnSelectTaskDevice(){
		// Same pattern as returnSelectScene. Only devices in both allDevices and the adapter's
		// selection are unselected.
		List<RoomDeviceInfo> selectRoomsInDevice = new ArrayList<>(allDevices);
		selectRoomsInDevice.retainAll(mAddLifeRspDeviceAdapter.getSelectRooms());
		for (int i = 0; i < selectRoomsInDevice.size(); i++) {
			selectRoomsInDevice.get(i).isSelect=false;
		}
	}

	private void initKeyPopWindow(final RoomDeviceInfo info) {
		// Reset on every opening, so a confirmation from an earlier popup cannot carry over.
		isConfirmKeyData=false;
		View  mKeyPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
		final PopupWindow temp_PopupWindow = new PopupWindow(mKeyPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		ListView temp_LiListView = (ListView) mKeyPopView.findViewById(R.id.rsp_device_lv);
		TextView selected_title = (TextView) mKeyPopView.findViewById(R.id.selected_title);
		selected_title.setText(getString(R.string.please_select_ir_code));
		SenceRspKeyAdapter mSenceRspKeyAdapter = new SenceRspKeyAdapter(this,true);
		mSenceRspKeyAdapter.setData(info.irKeyList);
		temp_LiListView.setAdapter(mSenceRspKeyAdapter);
		mKeyPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		mKeyPopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				temp_PopupWindow.dismiss();
			}
		});
		mKeyPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isConfirmKeyData=true;
				LogHelper.i("ttt", "mKeyPopView.findViewById(R.id.ok_tv)");
				// The device list is redrawn before dismissing so the chosen key shows once the
				// popup closes.
				mAddLifeRspDeviceAdapter.notifyDataSetChanged();
				temp_PopupWindow.dismiss();
			}
		});
		// As with the scene popup, the first outside touch only arms dismissal and the second one
		// closes.
		temp_PopupWindow.setTouchInterceptor(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					temp_PopupWindow.setTouchInterceptor(new OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								temp_PopupWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
        temp_PopupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // Closing without OK clears every key's selection. A null irKeyList is skipped.
                if(isConfirmKeyData) isConfirmKeyData=false;
                else{
                    if(info.irKeyList!=null){
                        for (int i = 0; i <info.irKeyList.size() ; i++) {
                            info.irKeyList.get(i).isSelect=false;
                        }
                    }
                }
            }
        });
		temp_PopupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.tran));
		temp_PopupWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
	}

}
