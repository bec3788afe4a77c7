package com.sylato.calvanix;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.SceneCallback;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.MyCamera;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.SceneOrDevDistinguish;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class EditChainScenarioActivity extends BaseActivity implements OnClickListener ,SceneCallback {



	private RelativeLayout  tx_task_chainaction_rl, tx_task_chainaction_switch_rl;

	private EditText scenario_name_et;
	private TextView chaindelaytime_task_tv, chaindevice_task_tv;

	private ImageView  switch_on_bufang, switch_on_switch_iv;
	private TextView tx_task_device_touch, tx_task_chainaction_on_switch;
	private boolean isEnablebufang = false, isEnableswitch = false;
	
	private boolean continueAdd_TrigSource = false;
	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();
	private List<SceneTabInfo> mSceneListScene_selectList = new ArrayList<SceneTabInfo>();
	private RoomDeviceInfo mRdi;
	private List<RoomDeviceInfo> selectDevices = new ArrayList<RoomDeviceInfo>();
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();

	/** 选择情景 **/
	private PopupWindow scenarioSelectorPopWindow;
	private PopupWindow mMorescenarioSelectorPopWindow;
	RoomDeviceInfo mChainDevice;
	private boolean hasSetUpAllView;

	/** 自定义可调灯光 **/
	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList;

	
	/**
	 * Returns true when no selected scene has this bIndex, and false as soon as one matches.
	 */
	private boolean isDelScene(int intIndex){
		for(SceneTabInfo item : mSceneListScene_selectList){
			if(intIndex == item.getbIndex()){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Removes only the first selected scene with this bIndex.
	 */
	private void DelScene(int intIndex){
		SceneTabInfo mSceneTabInfo_temp = null;
		for(SceneTabInfo item : mSceneListScene_selectList){
			if(intIndex == item.getbIndex()){
				mSceneTabInfo_temp = item;
				break;
			}
		}
		if(mSceneTabInfo_temp != null)
			mSceneListScene_selectList.remove(mSceneTabInfo_temp);
	}
	

	/**
     * 輸入场景名字
     *
     * */
    private void showNameDialo() {
        final Dialog dialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
        View view = dialog.getLayoutInflater().inflate(R.layout.item_scenario_name_change, null);
        dialog.setContentView(view);

        final EditText name_et = (EditText) view.findViewById(R.id.camera_name_et);
        TextView name_change_cancel = (TextView) view.findViewById(R.id.name_change_cancel);
        TextView name_change_ok = (TextView) view.findViewById(R.id.name_change_ok);
        name_change_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String newname = name_et.getText().toString();
				// A blank or all-space name shows a hint and leaves the dialog open.
				if (newname.trim(). length() == 0) {
					getHelper().showMessage(R.string.tips_camera_name);
				} else {
					dialog. dismiss();
				}
			}
		});
        name_change_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog. dismiss();
			}
		});
        dialog.show();
    }
    


    /**
     * 提醒对话框提交是否启用场景
     *
     * */
    private void showCommitDialog() {
        final Dialog dialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
        View view = dialog.getLayoutInflater().inflate(R.layout.dialog_addscenario_commit_, null);
        dialog.setContentView(view);

        TextView sys_title_tv = (TextView)view.findViewById(R.id.sys_title_tv);
        TextView sys_show_tv = (TextView)view.findViewById(R.id.sys_show_tv);
        TextView name_change_cancel = (TextView) view.findViewById(R.id.name_change_cancel);
        TextView name_change_ok = (TextView) view.findViewById(R.id.name_change_ok);
        name_change_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// All three fields must be non-empty before the task table is created. The week
				// mask and seconds sent are whatever was last stored in weekcommit and
				// task_Time_seconds.
				if(StringUtils.isEmpty(chaindelaytime_task_tv.getText().toString()) || 
						StringUtils.isEmpty(chaindevice_task_tv.getText().toString()) || 
						StringUtils.isEmpty(scenario_name_et.getText().toString())){
					getHelper().showMessage(R.string.configuration_info);
				}else{

					mChannelManagement.createTimeTaskTable(DataCenterManager.currentGatewayInfo.UID, 
							scenario_name_et.getText().toString(), 
							weekcommit, 
							task_Time_seconds);
					
					dialog. dismiss();
				}
			}
		});
        name_change_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog. dismiss();
			}
		});
        dialog.show();
    }

    
    Handler datahandler;
	@Override
	public void listViewInVisvibleChanged(boolean flag, int index) {
		
	}
	@Override
	public void listviewEnable(SceneTabInfo sceneInfo, boolean isEnable) {
		
	}
    
	MyCamera myCamera;
	int task_Time_seconds;
	byte weekcommit;
	int delaymin;
	int delaysec;
	public String getStringdelay(){
		// Besides building the label, this updates task_Time_seconds, which showCommitDialog sends
		// later. For example, 2 minutes 30 seconds gives 150.
		task_Time_seconds = delaymin*60 + delaysec;

		String string = "";
		// The label shows the minute and second parts even when they are zero, because only
		// negative values are skipped.
		if(delaymin >=0)
			string = delaymin + getString(R.string.minute);
		if(delaysec>=0)
			string += delaysec+ getString(R.string.second);
		return string;
	}
	private int mFingerLockEvent;//门锁的事件
	@Override
	protected void onPause() {
		super.onPause();
		DataCenterManager.getInstance().devicehandler = null;
		DataCenterManager.getInstance().roomhandler = null;
		DataCenterManager.getInstance().lifehandler = null;
		DataCenterManager.getInstance().scenehandler = null;
		DataCenterManager.getInstance().irkeyhandler = null;
		DataCenterManager.getInstance().presethandler = null;
	}
	@Override
	protected void onResume() {
		// On large screens nothing is registered until all views are set up. The handlers set here
		// are cleared again in onPause, so each resume must set them again.
		if(!CalvaNixApplication.isLargeScreen || hasSetUpAllView){
			DataCenterManager.getInstance().roomhandler = datahandler;
			DataCenterManager.getInstance().devicehandler = datahandler;
			DataCenterManager.getInstance().lifehandler = datahandler;
			DataCenterManager.getInstance().scenehandler = datahandler;
			DataCenterManager.getInstance().irkeyhandler = datahandler;
			DataCenterManager.getInstance().presethandler = datahandler;
			setCallBack();
			
			//初始化灯光列表
			mTempAdjCustomControlInfoList.clear();
			mTempAdjCustomControlInfoList.add(new AdjCustomControlInfo(getString(R.string.open), true, true));
			mTempAdjCustomControlInfoList.add(new AdjCustomControlInfo(getString(R.string.close), false, true));
			
			// Asks the gateway for the background light settings after the default entries are in
			// place.
			mChannelManagement.getBackgroupLightControlInfo(DataCenterManager.currentGatewayInfo.UID);
			
		}
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Data is reloaded only for request code 100 returning result code 1.
		if(requestCode == 100 && resultCode ==1){
			initData();
		}
			
	}
	
	
	/**
	 * Matches on deviceIndex instead of object equality. Matches are collected first and removed
	 * afterwards, because removing inside the for-each loop would throw
	 * ConcurrentModificationException.
	 */
	private void myRemoveAll(List<RoomDeviceInfo> mList , List<RoomDeviceInfo> mListTemp){
		List<RoomDeviceInfo> mList_remove = new ArrayList<RoomDeviceInfo>();
		for(RoomDeviceInfo item : mList){
			for(RoomDeviceInfo item_temp : mListTemp){
				if(item.deviceIndex == item_temp.deviceIndex){
					mList_remove.add(item);
					break;
				}
			}
		}
		mList.removeAll(mList_remove);
	}
	
	
	/**
	 * Same approach as myRemoveAll, but scenes are matched by bIndex.
	 */
	private void myRemoveAllScene(List<SceneTabInfo> mList , List<SceneTabInfo> mListTemp){
		List<SceneTabInfo> mList_remove = new ArrayList<SceneTabInfo>();
		for(SceneTabInfo item : mList){
			for(SceneTabInfo item_temp : mListTemp){
				if(item.getbIndex() == item_temp.getbIndex()){
					mList_remove.add(item);
					break;
				}
			}
		}
		mList.removeAll(mList_remove);
	}
	
	/** 判断这个设备是否选中 **/
	private boolean isSelectRoomDevice(int mDeviceIndex, int mChannel){
		// Key entries never count as selected. A device matches only when both its index and its
		// channel are equal.
		for(RoomDeviceInfo item : selectDevices){
			if(mDeviceIndex == item.deviceIndex && !item.isKey)
				if(mChannel == item.channel)
					return true;
		}
		return false;
	}
	
	
	/** 判断这个场景是否选中 **/
	private boolean isSelectScene(int intIndex){
		// This check compares getIntIndex, while the scene helpers above compare getbIndex.
		for(SceneTabInfo item : mSceneListScene_selectList){
			if(intIndex == item.getIntIndex())
				return true;
		}
		return false;
	}
	
	
	private boolean isInnetgate(int index){
		// Looks in the linked scenes of the scene being edited, comparing their bIndex.
		for(SceneOrDevDistinguish item : mSceneTabInfo_Main.LinkSceneList){
			if(index == item.bIndex)
				return true;
		}
		return false;
	}
	
	public void setSceneView(int mDeviceType, final RoomDeviceInfo rdi, boolean isEnableBufangSwitch) {
		LogHelper.d("mDeviceType="+mDeviceType);
		tx_task_chainaction_rl.setVisibility(View.GONE);
		tx_task_chainaction_switch_rl.setVisibility(View.GONE);
		scenario_name_et.setText("" + mSceneTabInfo_Main.getName());
		
		LogHelper.d("setSceneView  调用 编辑任务传感器类型：mDeviceType=" + mDeviceType);
		if(mDeviceType == 3 || mDeviceType == 5
				|| (mDeviceType >= 10 && mDeviceType <= 19 && mDeviceType != 15 && mDeviceType != 36)
				|| mDeviceType == 9 || mDeviceType == 8 || mDeviceType == 4
				|| mChainDevice.originalType == 25 || mChainDevice.originalType == 26)
		{
			// Tests bits 4 to 7 of the first activate-sensor channel value. For example, 0x15
			// gives 0x10, which is above zero.
			if((mSceneTabInfo_Main.getbActivateSensorIndexChannel()[0] & 0x000000f0) > 0){
				//灯光控制可显示
				if(myCamera != null){
					// When versionData is above 8 the light-control row stays hidden, whichever
					// branch of the channel test is taken.
					if( myCamera.versionData > 8){
						//比较版本
						tx_task_chainaction_rl.setVisibility(View.GONE);
					}else{
					
						tx_task_chainaction_rl.setVisibility(View.VISIBLE);
					}
				}
			}else{
				//灯光控制隐藏
			
				tx_task_chainaction_rl.setVisibility(View.GONE);
				if(myCamera != null){
					
					if(myCamera.versionData > 8 ){
						tx_task_chainaction_rl.setVisibility(View.GONE);

					}else{
					
						tx_task_chainaction_rl.setVisibility(View.VISIBLE);
					}
				
				}
				
			}
			
			// When the caller passes true, the user's current arm/disarm toggle is kept. Otherwise
			// the toggle is reloaded from the scene's defense state.
			if(!isEnableBufangSwitch)
				isEnablebufang = mSceneTabInfo_Main.getFgDefenseState() > 0;
			if(isEnablebufang){
				switch_on_bufang.setImageResource(R.drawable.home_btn_safe_switch_on);
				tx_task_device_touch.setText(getString(R.string.bufangtxt));
			}
			else
			{
				switch_on_bufang.setImageResource(R.drawable.home_btn_safe_switch_off);
				tx_task_device_touch.setText(getString(R.string.chefangtxt));
			}
			
			// Only bit 0 of the action flag word decides the switch state. For example, 0x0103
			// gives on and 0x0102 gives off.
			isEnableswitch = (mSceneTabInfo_Main.getuSceneActFlagInfoType()[0] & 0x00000001) == 1;
			LogHelper.d("isEnableswitch=" + isEnableswitch + "   mSceneTabInfo_Main.getuSceneActFlagInfoType()[0]  = "+mSceneTabInfo_Main.getuSceneActFlagInfoType()[0]);
			if(isEnableswitch){
				
				switch_on_switch_iv.setImageResource(R.drawable.live_btn_switch_on);
				
				// Device types 9, 8 and 4, and original type 25, use the action wording; all other
				// types use the switch wording.
				if( mChainDevice.originalType == 9 || mChainDevice.originalType == 8
						|| mChainDevice.originalType == 4
						|| mChainDevice.originalType == 25){
					
					
					tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_on_action);
					
				}else{
				
					tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_on_switch);
				}
	
			}else{
				switch_on_switch_iv.setImageResource(R.drawable.live_btn_switch_off);
	
				if( mChainDevice.originalType == 9 || mChainDevice.originalType == 8
						|| mChainDevice.originalType == 4
						|| mChainDevice.originalType == 25) {
					
					
					tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_off_action);
					
				}else{
				
					tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_off_switch);
				}
	
			}
			
			
			if(mDeviceType == 5 && mDeviceType != 15 
					&& mDeviceType != 36) {
				tx_task_chainaction_rl.setVisibility(View.GONE);
				if(myCamera != null){
					if(myCamera.versionData >8){
						
						tx_task_chainaction_rl.setVisibility(View.GONE);
					}else{
						tx_task_chainaction_rl.setVisibility(View.VISIBLE);
					}
				}

			}else if(mDeviceType == 3){
				tx_task_chainaction_rl.setVisibility(View.GONE);
				if(myCamera != null){
					if(myCamera.versionData >8){
						tx_task_chainaction_rl.setVisibility(View.GONE);
					}else{
						tx_task_chainaction_rl.setVisibility(View.VISIBLE);
					}
				}
				tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);
				
			}else if(mDeviceType == 9 
					|| mDeviceType == 8
					|| mDeviceType == 4
					|| mChainDevice.originalType == 25){
				//隐藏灯光控制, 显示开关动作
				tx_task_chainaction_rl.setVisibility(View.GONE);
				tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);
				
			}else if(mDeviceType == 26){
				tx_task_chainaction_rl.setVisibility(View.GONE);
				tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);
				
			}
			else{    
				//隐藏灯光控制
				tx_task_chainaction_rl.setVisibility(View.GONE);
				tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);
				
				// Types that fall through to here always end with arming off, whatever was loaded
				// above.
				isEnablebufang = false ;
				LogHelper.d("mDeviceType=33333333");
			}
			
		}
		else
		{
			// Device types outside the listed set hide both action rows and show arming as off.
			tx_task_chainaction_switch_rl.setVisibility(View.GONE);
			tx_task_chainaction_rl.setVisibility(View.GONE);
			switch_on_bufang.setImageResource(R.drawable.home_btn_safe_switch_off);
		}

		// Only types other than 7, 33 and 20 need a non-zero activate channel before their name is
		// shown. Type 20 shows the tab name plus the key name, type 33 adds the lock event name,
		// and the rest add EnvName.
		if(mDeviceType != 7 && mDeviceType != 33 && mDeviceType != 20){
			if((mSceneTabInfo_Main.getbActivateSensorIndexChannel()[0] ) > 0){
				chaindevice_task_tv.setText("" + rdi.deviceName);
			}
		}else if(mDeviceType == 20){
			//RF 消息按键
			final RoomDeviceInfo	mRemoControlExt = rdi;
			
			// This local mRdi hides the field of the same name, so the finger lock handlers never
			// see this object.
			RoomDeviceInfo	mRdi = new RoomDeviceInfo();
			
			mRdi.isSelect = true ;
			// Both indexes come from the same packed flag word. For example, 0x0305 gives
			// deviceIndex 5 from the low byte and bTabIndex 3 from the bits above it.
			mRdi.deviceIndex = mSceneTabInfo_Main.getuSceneActFlagInfoType()[0] & 0x000000ff;
			mRdi.bTabIndex = mSceneTabInfo_Main.getuSceneActFlagInfoType()[0] >> 8 ;
			// bStatus keeps the whole unmasked flag word.
			mRdi.bStatus = mSceneTabInfo_Main.getuSceneActFlagInfoType()[0] ;

			mRdi.AdapterdeviceType = 3;
			mRdi.isKey = true;
			// getIRkeyInfo runs while deviceIndex still holds the value from the flag word. That
			// index is replaced by the remote's own deviceIndex only afterwards.
			getIRkeyInfo(mRdi);
			mRdi.originalType = 20;
			
			mRdi.deviceIndex = mRemoControlExt.deviceIndex;
			// From here on mChainDevice is the synthesized key entry with originalType 20, not the
			// device that was passed in.
			mChainDevice = mRdi;
			
			chaindevice_task_tv.setText( rdi.getTabName()+mChainDevice.deviceName);
		}else if(mDeviceType == 33){
			chaindevice_task_tv.setText(rdi.deviceName+"-"+rdi.fingerLockEventName);
		}else{
			chaindevice_task_tv.setText("" + rdi.deviceName+"-"+rdi.EnvName);
		}
	}

	

	

	/** 门锁弹窗 **/
	private PopupWindow mFingerLockSelectorPopWindow;
	private View mFingerLockSelectorPopView;
	private boolean isEditFingerLock,isChangeFingerLockData;
	public void initShowFingerLockPopWindow(){
		mFingerLockSelectorPopView = LayoutInflater.from(this).inflate(R.layout.dialog_finger_lock, null);
		// The -1, -1 size is MATCH_PARENT in both directions, and focusable is true so the window
		// takes key and touch focus from the activity.
		mFingerLockSelectorPopWindow = new PopupWindow(mFingerLockSelectorPopView, -1, -1, true);

		
		final RelativeLayout finger_lock_event1= (RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_locked_rel);
		final RelativeLayout finger_lock_event2 = (RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_unlocked_rel);
		final RelativeLayout finger_lock_event3 = (RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_alarm_rel);
		final RelativeLayout finger_lock_event4 = (RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_remote_unlock_rel);
		final RelativeLayout finger_lock_event5 = (RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_warm_rel);

		// Marks the row that matches the current event, from 0x00 to 0x04. Any other value leaves
		// every row unselected.
		switch (mFingerLockEvent) {
			case 0x00:
				finger_lock_event1.setSelected(true);
				finger_lock_event2.setSelected(false);
				finger_lock_event3.setSelected(false);
				finger_lock_event4.setSelected(false);
				finger_lock_event5.setSelected(false);
				break;
				
			case 0x01:
				finger_lock_event1.setSelected(false);
				finger_lock_event2.setSelected(true);
				finger_lock_event3.setSelected(false);
				finger_lock_event4.setSelected(false);
				finger_lock_event5.setSelected(false);
				break;
				
			case 0x02:
				finger_lock_event1.setSelected(false);
				finger_lock_event2.setSelected(false);
				finger_lock_event3.setSelected(true);
				finger_lock_event4.setSelected(false);
				finger_lock_event5.setSelected(false);
				break;
				
			case 0x03:
				finger_lock_event1.setSelected(false);
				finger_lock_event2.setSelected(false);
				finger_lock_event3.setSelected(false);
				finger_lock_event4.setSelected(true);
				finger_lock_event5.setSelected(false);
				break;
				
			case 0x04:
				finger_lock_event1.setSelected(false);
				finger_lock_event2.setSelected(false);
				finger_lock_event3.setSelected(false);
				finger_lock_event4.setSelected(false);
				finger_lock_event5.setSelected(true);
				break;
	
			default:
				break;
		}
		
		
		finger_lock_event1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finger_lock_event1.setSelected(true);
				finger_lock_event2.setSelected(false);
				finger_lock_event3.setSelected(false);
				finger_lock_event4.setSelected(false);
				finger_lock_event5.setSelected(false);
				mFingerLockEvent  = 0x00;
			}
		});
		
		
		finger_lock_event2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finger_lock_event1.setSelected(false);
				finger_lock_event2.setSelected(true);
				finger_lock_event3.setSelected(false);
				finger_lock_event4.setSelected(false);
				finger_lock_event5.setSelected(false);
				mFingerLockEvent  = 0x01;
			}
		});
		
		
		finger_lock_event3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finger_lock_event1.setSelected(false);
				finger_lock_event2.setSelected(false);
				finger_lock_event3.setSelected(true);
				finger_lock_event4.setSelected(false);
				finger_lock_event5.setSelected(false);
				mFingerLockEvent  = 0x02;
			}
		});
		
		
		finger_lock_event4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finger_lock_event1.setSelected(false);
				finger_lock_event2.setSelected(false);
				finger_lock_event3.setSelected(false);
				finger_lock_event4.setSelected(true);
				finger_lock_event5.setSelected(false);
				mFingerLockEvent  = 0x03;
			}
		});
		
		
		finger_lock_event5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finger_lock_event1.setSelected(false);
				finger_lock_event2.setSelected(false);
				finger_lock_event3.setSelected(false);
				finger_lock_event4.setSelected(false);
				finger_lock_event5.setSelected(true);
				mFingerLockEvent  = 0x04;
			}
		});
		
		mFingerLockSelectorPopView.findViewById(R.id.cancel_tv2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel also returns to the picker. Unlike ok, it rebuilds the multi-source
				// picker every time instead of reusing it, and it clears isChangeFingerLockData.
				if(continueAdd_TrigSource){
					initShowChooseMoreDevicePopWindow();
				}else{
					if(scenarioSelectorPopWindow == null)
						initShowChooseDevicePopWindow();
					scenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
				}
				isEditFingerLock = false;
				isChangeFingerLockData = false;
				mFingerLockSelectorPopWindow.dismiss();
			}
		});

		mFingerLockSelectorPopView.findViewById(R.id.ok_tv2).setOnClickListener(new OnClickListener(){ 
			@Override 
			public void onClick(View v) {
					// The ok path reopens whichever picker started the edit: the multi-source
					// picker when continueAdd_TrigSource is set, otherwise the single picker. Each
					// picker is created first if it does not exist yet.
					if(continueAdd_TrigSource){
						if(mMorescenarioSelectorPopWindow == null)
							initShowChooseMoreDevicePopWindow();
						mMorescenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
					}else{
						if(scenarioSelectorPopWindow == null)
							initShowChooseDevicePopWindow();
						scenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
					}
					isEditFingerLock = false;
					// The chosen event is written into mRdi before the env update. That update
					// then carries the lock event for the same device.
					if(mFingerLockEvent >= 0){
						mRdi.mFingerLockEvent = mFingerLockEvent;
						if(continueAdd_TrigSource){
							changeSelectMoreEnv(mRdi);
						}else			
							changeSelectEnv(mRdi);
						isChangeFingerLockData = true;
					}
				mFingerLockSelectorPopWindow.dismiss();
			}
		});

		// The first outside touch only swaps in a second interceptor and does not close the
		// window. Only a later outside touch clears the edit flags and dismisses it. Both
		// interceptors return false, so the touch still reaches the PopupWindow's default
		// handling.
		mFingerLockSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 首次触摸PopupWindow外部时，换上在外部触摸时关闭PopupWindow的拦截器
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mFingerLockSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								isEditFingerLock = false;
								isChangeFingerLockData = false;
								mFingerLockSelectorPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		// A background drawable is set so the PopupWindow reports outside touches and can be
		// dismissed; without one, older platform versions never deliver ACTION_OUTSIDE here.
		mFingerLockSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
	
	}

}
