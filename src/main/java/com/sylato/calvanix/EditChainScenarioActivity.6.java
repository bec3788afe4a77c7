package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.SceneCallback;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.util.InputMethodControlUtil;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AddWeekStringAdapter;
import com.sylato.calvanix.view.PiView;

import java.util.ArrayList;
import java.util.List;

public class EditChainScenarioActivity extends BaseActivity implements View.OnClickListener, SceneCallback{
	
	private RelativeLayout add_dev_rsp_rl;
	private ImageView switch_on_switch_iv;
	private TextView tx_task_chainaction_on_switch;
	private ImageView switch_on_bufang;
	private TextView tx_task_device_touch, chaindelaytime_task_tv, chaindevice_task_tv ;
	private EditText scenario_name_et;
	
	private PopupWindow scenarioSelectorPopWindow;
	
	private boolean isEnablebufang = false;
	private boolean isEnableswitch = false;
	
	private ImageView scenario_right_img_iv;
	private TextView right2_tv;
	
	/** 继续添加**/
	private RelativeLayout continue_add_rsp_dev_rl;
	private RelativeLayout continue_add_rsp_scenario_rl;
	private RelativeLayout continue_add_trig_source_rl;
	private boolean continueAdd_TrigSource = false;
	private RelativeLayout all_trigger_condition_rel;
	private ImageView all_trigger_condition_img;
	private boolean isAllTrigger;
	
	private PopupWindow mDevSelectorPopWindow;
	private PopupWindow mMorescenarioSelectorPopWindow;
	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();
	
	private ImageView switch_on_valid_time_iv;
	private boolean isEnableValidTime = false;
	
	private boolean isShowImg = false;

	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
	private boolean isGetAllDeviceSuccess = false;
	private boolean isCommiting = false;

	private AddWeekStringAdapter mAddWeekStringAdapter;
	private PopupWindow WeekPopWindow;
	byte weekcommit;
	
	RoomDeviceInfo  mChainDevice ;
	int task_Time_seconds;
	
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	
	private PopupWindow sence_SelectorPopWindow;
	
	private EditText chian_temp_edittext,chian_temp_edittext2,chian_temp_edittext3;
	private PiView chain_env_value,chain_env_value2,chain_env_value3;
	private ImageView chian_temp_edit,chian_temp_edit2,chian_temp_edit3;
	private LinearLayout chian_piview,chian_piview2;
	private LinearLayout chian_piview3;
	private ImageView arrow_iv5, arrow_iv3, arrow_iv4;
	private ImageView select_img3, select_img4, select_img5;
	private boolean isEdit,isEditHum,isEditLight;
	private boolean showTemp,showHum,showLight;
	private String lightValue;
	private String tempValue;
	private String humValue;
	private boolean changeTemp, changeHum, changeLight;
	protected boolean isGetLifeScenarioSuccess;
	private int mFingerLockEvent;
	@SuppressLint("HandlerLeak")
	Handler mHandler;
	int delayhour;
	int delaymin;
	int delaysec;
	private int validStartHour;
	private int validStartMinute;
	private int validEndtHour;
	private int validEndMinute;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			// Result code 4 tells the caller the screen was left through the back control.
			setResult(4);
			EditChainScenarioActivity.this.finish();				
			break;
		case R.id.scenario_name_rl:
			scenario_name_et.setFocusable(true);
			break;
		case R.id.switch_on_bufang:
			isEnablebufang = !isEnablebufang;
			if (isEnablebufang) {
				switch_on_bufang.setImageResource(R.drawable.home_btn_safe_switch_on);
				tx_task_device_touch.setText(getString(R.string.bufangtxt));
				
			} else {
				switch_on_bufang.setImageResource(R.drawable.home_btn_safe_switch_off);
				tx_task_device_touch.setText(getString(R.string.chefangtxt));			
			}
			break;
		case R.id.switch_on_switch_iv:
			// Toggling has no effect until a chain device has been chosen, because the label text
			// depends on its type.
			if (mChainDevice != null) {
				isEnableswitch = !isEnableswitch;
				if (isEnableswitch) {
					switch_on_switch_iv.setImageResource(R.drawable.live_btn_switch_on);
					// Types 9, 8, 4 and 25 use action wording; type 5 uses its own wording; all
					// other types use switch wording.
					if (mChainDevice != null && (mChainDevice.originalType == 9 || mChainDevice.originalType == 8 
							|| mChainDevice.originalType == 4 || mChainDevice.originalType == 25)) {
						tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_on_action);
					} else {
						tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_on_switch);
						if (mChainDevice != null && mChainDevice.originalType ==5) {
							tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_onpeople_switch);
						}
					}
				} else {
					switch_on_switch_iv.setImageResource(R.drawable.live_btn_switch_off);
					if (mChainDevice != null && (mChainDevice.originalType == 9 || mChainDevice.originalType == 8 
							|| mChainDevice.originalType == 4 || mChainDevice.originalType == 25)) {
						tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_off_action);
					} else {
						tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_off_switch);
						if (mChainDevice != null && mChainDevice.originalType == 5) {
							tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_offpeople_switch);
						}
					}		
				}
			}

			break;
			
		case R.id.scenario_img_rl:
			if(isShowImg){
				isShowImg = false;
				scenario_right_img_iv.setImageResource(R.drawable.control_icon_edit_arrow_right);
			}else{
				isShowImg = true;
				scenario_right_img_iv.setImageResource(R.drawable.control_icon_edit_arrow_down);
			}
			
			break;
		case R.id.tx_task_chaindevice_rl:
			// The device picker opens only after the device list has loaded and holds at least one
			// entry; otherwise a toast explains why.
			if (isGetAllDeviceSuccess) {
				if (allDevices.size() > 0) {
					// The popup is built once and reused; its adapter is refreshed each time so
					// the current chain device shows as selected.
					if(scenarioSelectorPopWindow==null){
						initShowChooseDevicePopWindow();
					}
					setTriggerDevAdapter(mChainDevice);
					InputMethodControlUtil.closeInputMethod(EditChainScenarioActivity.this, scenario_name_et);
					// The popup is shown 200 ms later so the soft keyboard has time to close
					// first.
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							scenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
						}
					}, 200L);					
				}else {
					ToastUtils.showShort(this, R.string.no_device_pls_add);
				}
			}else {
				ToastUtils.showShort(this, R.string.getting_rsp_device);
			}
			
			break;
		case R.id.tx_task_chaindelaytime_rl:
			InputMethodControlUtil.closeInputMethod(EditChainScenarioActivity.this, scenario_name_et);
			// The delay picker is built from the current hour, minute and second fields so it
			// opens on the last chosen value.
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					initTimeDelayPopWindow(delayhour, delaymin, delaysec);
				}
			}, 200L);	
			
			break;			
		case R.id.add_scenario_commit_ll:
			// Creation requires the delay text, device text and name to be non-empty; the values
			// sent come from the fields, not from those texts.
			if (!(StringUtils.isEmpty(chaindelaytime_task_tv.getText().toString()) || StringUtils.isEmpty(chaindevice_task_tv.getText().toString()) || StringUtils.isEmpty(scenario_name_et.getText().toString()))) {
					int deviceIndex, channel, validTimeFlag, activeStartTime;
					boolean allTrigger;
					// The delay is sent in seconds as kept in task_Time_seconds.
					int delaySeconds = task_Time_seconds;
					deviceIndex = mChainDevice.deviceIndex;
					channel = mChainDevice.channel;
					validTimeFlag = isEnableValidTime ? 1:0;
					activeStartTime = mSceneTabInfo_Main.dwActiveStartTime;
					allTrigger = isAllTrigger;
					// The valid-time window here comes from mSceneTabInfo_Main, not from the hour
					// and minute fields used by the edit path.
					mChannelManagement.createChainSceneTable(DataCenterManager.currentGatewayInfo.UID, scenario_name_et.getText().toString(), delaySeconds, deviceIndex, channel,mChainDevice ,validTimeFlag, activeStartTime, mSceneTabInfo_Main.dwActiveEndTime, weekcommit,(byte)(allTrigger ? 1:0));
			} else {
				ToastUtils.showShort(this, R.string.configuration_info);
			}
			
			break;
		case R.id.right2_tv:			
			if (mChainDevice!=null) {
				String commitName = scenario_name_et.getText().toString().trim();
				if (StringUtils.isEmpty(chaindelaytime_task_tv.getText().toString()) || StringUtils.isEmpty(chaindevice_task_tv.getText().toString()) || StringUtils.isEmpty(commitName)) {
					ToastUtils.showShort(this, R.string.configuration_info);
					return;
				}
				  
				// The limit counts encoded bytes from the platform default charset, not
				// characters, so multi-byte names reach 32 sooner than their visible length
				// suggests.
				if (commitName.getBytes().length > 32 ) {
					ToastUtils.showShort(EditChainScenarioActivity.this, R.string.confirm_tip);
					return;
				}
				// Only one edit may be in flight at a time; a second tap while a request is
				// pending only shows a toast.
				if (isCommiting) {
					ToastUtils.showShort(this, R.string.confirm_tip1);
					return;
				}
				isCommiting = true;
				// Message 1112 is posted after CalvaNixApplication.timeoutMillis so the pending
				// state can be resolved by the handler if no reply arrives.
				mHandler.sendEmptyMessageDelayed(1112, CalvaNixApplication.timeoutMillis);
								
				// The edit is built on a deep clone, so the fields changed below do not alter
				// mSceneTabInfo_Main before the gateway accepts the change.
				SceneTabInfo mSceneTabInfo = (SceneTabInfo) mSceneTabInfo_Main.deepClone();
				
				mSceneTabInfo.setcName(commitName);
				mSceneTabInfo.setDwSec(task_Time_seconds);	
				if (mChainDevice !=null) {
					// The result keeps only bit 0, ORed with the switch state, so the device's
					// stored action flag ends as 1 when the switch is on and 0 or its old bit 0
					// otherwise.
					mChainDevice.uSceneActFlagInfoType[0] = mChainDevice.uSceneActFlagInfoType[0] &1;
					mChainDevice.uSceneActFlagInfoType[0] |= isEnableswitch?1:0;
					mChainDevice.uSceneActFlagInfoType[0] = mChainDevice.uSceneActFlagInfoType[0] & 1;
				}
				
				if (mChainDevice != null) {
					mSceneTabInfo.setbActivateSensorIndex((byte) mChainDevice.deviceIndex, 0);
				}
				if (mChainDevice !=null) {
					mSceneTabInfo.setbActivateSensorIndexChannel((byte) mChainDevice.channel, 0);
				}
				
				// Types 7, 32 and 33 encode the action flag differently from other devices; every
				// other type stores the on/off switch state in bit 0 and uses the device channel.
				if (mChainDevice != null && mChainDevice.originalType != 7
						&& mChainDevice.originalType != 32 && mChainDevice.originalType != 33) 
				{
					// ANDing with 0 clears the flag before the switch bit is ORed in, so the
					// result is 0 or 1.
					mSceneTabInfo.uSceneActFlagInfoType[0] = mChainDevice.uSceneActFlagInfoType[0]&0;
					mSceneTabInfo.uSceneActFlagInfoType[0] |= isEnableswitch?1:0;
					mSceneTabInfo.uSceneActFlagInfoType[0] = mSceneTabInfo.uSceneActFlagInfoType[0] & 1;
					mSceneTabInfo.setbActivateSensorIndexChannel((byte) mChainDevice.channel, 0);			
				} else if(mChainDevice != null && mChainDevice.originalType == 7 ){
					mSceneTabInfo.uSceneActFlagInfoType[0] = mChainDevice.uSceneActFlagInfoType[0] & 0;
					mSceneTabInfo.uSceneActFlagInfoType[0] |= mChainDevice.environmentIndex;
					mSceneTabInfo.bActivateSensorIndexChannel = 0;
					mSceneTabInfo.setbActivateSensorIndexChannel((byte) 0, 0);			
				} else if (mChainDevice!=null && mChainDevice.originalType == 32) {
					mSceneTabInfo.uSceneActFlagInfoType[0] = 0x01;
					mSceneTabInfo.uSceneActFlagInfoType[0] |= (mChainDevice.channel<<4);
					mSceneTabInfo.uSceneActFlagInfoType[0] = (byte) (mSceneTabInfo.uSceneActFlagInfoType[0] & 0xff);
					mSceneTabInfo.bActivateSensorIndexChannel = 0;
					mSceneTabInfo.setbActivateSensorIndexChannel((byte) 0, 0);			
				} else if (mChainDevice != null && mChainDevice.originalType == 33) {
					mSceneTabInfo.uSceneActFlagInfoType[0] = mChainDevice.uSceneActFlagInfoType[0] & 0;
					mSceneTabInfo.uSceneActFlagInfoType[0] |= mChainDevice.mFingerLockEvent;
					mSceneTabInfo.bActivateSensorIndexChannel = 0;
					mSceneTabInfo.setbActivateSensorIndexChannel((byte) 0, 0);			
				}
				
				if (mChainDevice !=null) {
					// For types 3 and 5 the top bit of the channel byte carries the bufang state;
					// bufang on with channel 2 gives 0x80 | 0x02 = 0x82. This overrides the
					// channel set above.
					if (mChainDevice.originalType == 3||mChainDevice.originalType == 5) {
						if(mChainDevice.originalType != 15 && mChainDevice.originalType != 36){
							mSceneTabInfo.bActivateSensorIndexChannel = (byte) ((isEnablebufang?1:0)<<7 | mChainDevice.channel);
						}
					}
					// The defense state is stored for every device type, separately from the bit
					// packed into the channel byte.
					mSceneTabInfo.setFgDefenseState((byte) (isEnablebufang?1:0));
				}
				
				mSceneTabInfo.fgActSensorEnableTime = (byte) (isEnableValidTime?1:0);
				// Valid times are seconds since midnight; 07:30 gives (7*60 + 30)*60 = 27000.
				mSceneTabInfo.dwActiveStartTime = (validStartHour*60 + validStartMinute)*60;
				mSceneTabInfo.dwActiveEndTime = (validEndtHour*60 + validEndMinute)*60;
				
				// Key devices take bStatus as the action flag, replacing whatever the
				// type-specific branches above wrote. This step must stay last.
				if (mChainDevice!=null && mChainDevice.isKey) {
					mChainDevice.uSceneActFlagInfoType[0] = mChainDevice.bStatus;
					mSceneTabInfo.uSceneActFlagInfoType[0] = mChainDevice.bStatus;
				}
				
				// The whole-scene trigger mode travels as a separate byte, 1 when every condition
				// must match and 0 otherwise.
				mChannelManagement.editChainSceneTable(DataCenterManager.currentGatewayInfo.UID, mSceneTabInfo,(byte) (isAllTrigger?1:0));
			}
			break;
			
		case R.id.tx_task_redo_rl:
			if (WeekPopWindow == null) {
				initWeekProPopWindow();
			}
			InputMethodControlUtil.closeInputMethod(EditChainScenarioActivity.this, scenario_name_et);
			// The adapter is set from weekcommit before showing, so the popup reflects the current
			// day selection.
			mAddWeekStringAdapter.setSelect(weekcommit);
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					WeekPopWindow.showAtLocation(findViewById(R.id.tx_task_redo_rl), Gravity.BOTTOM, 0, 0);
				}
			}, 200L);			
			
			break;
			
		case R.id.add_dev_rsp_rl:
		case R.id.continue_add_rsp_dev_rl:
			// This flag tells the shared device popup whether it is adding a response device or
			// another trigger source.
			continueAdd_TrigSource = false;
			if (isGetAllDeviceSuccess) {
				if (allDevices.size() > 0) {
					initTaskDevProPopWindow();
					setAdapterDevData();
					InputMethodControlUtil.closeInputMethod(EditChainScenarioActivity.this, scenario_name_et);
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mDevSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
						}
					}, 200L);	
					
				}else {
					ToastUtils.showShort(this, R.string.no_device_pls_add);
				}
			}else {
				ToastUtils.showShort(this, R.string.getting_rsp_device);
			}
			
			
			break;
		case R.id.continue_add_rsp_scenario_rl:
		case R.id.add_scenario_rsp_rl:
			// Scenes are listed only after the life scenario list has loaded.
			if(!isGetLifeScenarioSuccess){
				ToastUtils.showShort(this, R.string.getting_rsp_device);
			}else{
				if(sence_SelectorPopWindow==null){
					initselect_ScenePopWindow();
				}
			  setSceneAdapterData();
			  InputMethodControlUtil.closeInputMethod(EditChainScenarioActivity.this, scenario_name_et);
              mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					sence_SelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
				}
			   }, 200L);	 
               
			}
			
			break;
			
		case R.id.continue_add_trig_source_rl:		
			// Set before the popup opens, so selections made in it are handled as extra trigger
			// sources.
			continueAdd_TrigSource = true;				
			if (isGetAllDeviceSuccess) {
				if (allDevices.size() > 0) {
					initShowChooseMoreDevicePopWindow();
					// No device is preselected when adding another trigger source.
					setMoreTriggerDevAdapter(null);
					InputMethodControlUtil.closeInputMethod(EditChainScenarioActivity.this, scenario_name_et);
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mMorescenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
						}
					}, 200L);					
				}else {
					ToastUtils.showShort(this, R.string.no_device_pls_add);
				}
			}else {
				ToastUtils.showShort(this, R.string.getting_rsp_device);
			}
			
			break;
	
		case R.id.all_trigger_condition_rel:
			isAllTrigger = isAllTrigger?false:true;
			
			if (isAllTrigger) {
				all_trigger_condition_img.setImageResource(R.drawable.live_btn_switch_on);
			} else {
				all_trigger_condition_img.setImageResource(R.drawable.live_btn_switch_off);
			}
			break;
	
		case R.id.switch_on_valid_time_iv:
			isEnableValidTime = isEnableValidTime?false:true;			
			showEffectiveTimeSwitch();
			
			break;			
		case R.id.tx_task_chainaction_valid_time_rl:
			InputMethodControlUtil.closeInputMethod(this, scenario_name_et);
			
			// This popup waits 100 ms rather than 200 ms for the keyboard to close.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					initValidTimeDelayPopWindow(validStartHour, validStartMinute, validEndtHour, validEndMinute);
				}
			}, 100L);	
				break;
		// Choosing temperature clears the humidity and light choices, so only one environment
		// value is active at a time.
		case R.id.chian_temp:
			showTemp = !showTemp;
			changeTemp = true;
			changeHum = false;
			changeLight = false;
			select_img5.setImageResource(R.drawable.control_btn_edit_yes);
			select_img3.setImageResource(R.drawable.control_btn_edit_no);
			select_img4.setImageResource(R.drawable.control_btn_edit_no);
			if (showTemp) {
				chian_piview.setVisibility(View.VISIBLE);
				arrow_iv5.setImageResource(R.drawable.control_icon_edit_arrow_down);
				chain_env_value.setVisibility(View.VISIBLE);
				chian_temp_edittext.setVisibility(View.GONE);
				chian_temp_edit.setImageResource(R.drawable.task_btn_edit);
			} else {
				chian_piview.setVisibility(View.GONE);
				arrow_iv5.setImageResource(R.drawable.control_icon_edit_arrow_right);
				chain_env_value.setVisibility(View.GONE);
				chian_temp_edittext.setVisibility(View.GONE);
				chian_temp_edit.setImageResource(R.drawable.task_btn_edit);
			}
			
			break;
		case R.id.chian_temp_edit:
			isEdit = !isEdit;
			if (isEdit) {
				chain_env_value.setVisibility(View.GONE);
				chian_temp_edittext.setVisibility(View.VISIBLE);	
				// Prefixing with an empty string turns a null value into the text "null" instead
				// of failing.
				chian_temp_edittext.setText(""+tempValue);
				chian_temp_edit.setImageResource(R.drawable.task_btn_done);
			} else {
				// An empty entry is restored to the previous value before it is applied, so the
				// stored value never becomes empty through this path.
				if(StringUtils.isEmpty(chian_temp_edittext.getText().toString())){
					chian_temp_edittext.setText(tempValue);
				}
				chain_env_value.setVisibility(View.VISIBLE);
				chian_temp_edittext.setVisibility(View.GONE);	
				chain_env_value.setSelected(chian_temp_edittext.getText().toString());
				chian_temp_edit.setImageResource(R.drawable.task_btn_edit);
				tempValue = chian_temp_edittext.getText().toString();
			}
			
			break;
			
		// Same exclusive choice as temperature, for humidity.
		case R.id.chian_humidity:
			showHum = !showHum;
			changeTemp = false;
			changeHum = true;
			changeLight = false;
			select_img3.setImageResource(R.drawable.control_btn_edit_yes);
			select_img5.setImageResource(R.drawable.control_btn_edit_no);
			select_img4.setImageResource(R.drawable.control_btn_edit_no);
			if (showHum) {
				chian_piview2.setVisibility(View.VISIBLE);
				arrow_iv3.setImageResource(R.drawable.control_icon_edit_arrow_down);
			} else {
				chian_piview2.setVisibility(View.GONE);
				arrow_iv3.setImageResource(R.drawable.control_icon_edit_arrow_right);
			}
			break;
		case R.id.chian_temp_edit2:
			isEditHum = !isEditHum;
			if (isEditHum) {
				chain_env_value2.setVisibility(View.GONE);
				chian_temp_edittext2.setVisibility(View.VISIBLE);	
				chian_temp_edittext2.setText(""+humValue);
				chian_temp_edit2.setImageResource(R.drawable.task_btn_done);
			} else {
				if(StringUtils.isEmpty(chian_temp_edittext2.getText().toString())){
					chian_temp_edittext2.setText(humValue);
				}
				chain_env_value2.setVisibility(View.VISIBLE);
				chian_temp_edittext2.setVisibility(View.GONE);	
				chain_env_value2.setSelected(chian_temp_edittext2.getText().toString());
				chian_temp_edit2.setImageResource(R.drawable.task_btn_edit);
				humValue= chian_temp_edittext2.getText().toString();
			}
			
			break;
			
		// Same exclusive choice as temperature, for light.
		case R.id.chian_light:
			showLight = !showLight;
			changeTemp = false;
			changeHum = false;
			changeLight = true;
			select_img3.setImageResource(R.drawable.control_btn_edit_no);
			select_img5.setImageResource(R.drawable.control_btn_edit_no);
			select_img4.setImageResource(R.drawable.control_btn_edit_yes);
			if (showLight) {
				chian_piview3.setVisibility(View.VISIBLE);
				arrow_iv4.setImageResource(R.drawable.control_icon_edit_arrow_down);
			} else {
				chian_piview3.setVisibility(View.GONE);
				arrow_iv4.setImageResource(R.drawable.control_icon_edit_arrow_right);
			}
			break;
		case R.id.chian_temp_edit3:
			isEditLight = !isEditLight;
			if (isEditLight) {
				chain_env_value3.setVisibility(View.GONE);
				chian_temp_edittext3.setVisibility(View.VISIBLE);	
				chian_temp_edittext3.setText(""+lightValue);
				chian_temp_edit3.setImageResource(R.drawable.task_btn_done);
			} else {
				if(StringUtils.isEmpty(chian_temp_edittext3.getText().toString())){
					chian_temp_edittext3.setText(lightValue);
				}
				chain_env_value3.setVisibility(View.VISIBLE);
				chian_temp_edittext3.setVisibility(View.GONE);
				// The light value is stored and sorted before the picker is updated, so the picker
				// shows the sorted value.
				lightValue = chian_temp_edittext3.getText().toString();
				sortLightValue();
				chain_env_value3.setSelected(chian_temp_edittext3.getText().toString());
				chian_temp_edit3.setImageResource(R.drawable.task_btn_edit);
			}
			
			break;
			
		default:
			break;
		}
		
	}
}
