package com.sylato.calvanix.EyedotApp;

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
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.SceneCallback;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.util.InputMethodControlUtil;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AddWeekStringAdapter;
import com.sylato.calvanix.view.PiView;

import java.util.ArrayList;
import java.util.List;

public class EyedotEditChainScenarioActivity extends BaseActivity implements View.OnClickListener, SceneCallback {

	private PopupWindow scenarioSelectorPopWindow; //选择触发源 Add 的PopWindow
	private PopupWindow sence_SelectorPopWindow; //选择情景PopWindow
	RoomDeviceInfo mChainDevice;
	private PopupWindow mMorescenarioSelectorPopWindow; //选择多个触发源
	private EditText chian_temp_edittext;
	private PiView chain_env_value; //公共控件 温度控件
	private PiView chain_env_value2;//公共控件 湿度控件
	private PiView chain_env_value3;//公共控件 光强控件

	private EditText scenario_name_et; //情景名
	byte weekcommit;
	int task_Time_seconds; //延迟时间
	private RelativeLayout add_dev_rsp_rl; //添加设备 RelativeLayout
	private boolean isEnablebufang = false; //bufang switch enable,默认 不布防
	private boolean isEnableswitch = false; //enable switch,默认为 关
	private boolean continueAdd_TrigSource = false; //add 触发源
	private TextView tx_task_device_touch;
	private TextView tx_task_chainaction_on_switch;
	private TextView chaindevice_task_tv; //已选择的触发源
	private TextView chaindelaytime_task_tv; //已选择的延时时间
	int delaysec; //延时时间
	int delaymin; //延时时间
	int delayhour; //延时时间
	private ImageView switch_on_bufang;
	private ImageView switch_on_switch_iv;
	private PopupWindow WeekPopWindow;
	private AddWeekStringAdapter mAddWeekStringAdapter;
	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();//buffer变量
	private boolean isEnableValidTime = false;
	private ImageView switch_on_valid_time_iv;
	private ImageView all_trigger_condition_img; //所有触发条件
	private RelativeLayout all_trigger_condition_rel;
	private ImageView arrow_iv3;  //环境状态 触发条件
	private ImageView arrow_iv4;
	private ImageView arrow_iv5;
	private ImageView select_img3;
	private ImageView select_img4;
	private ImageView select_img5;
	private LinearLayout chian_piview;
	private LinearLayout chian_piview2;
	private LinearLayout chian_piview3;
	private ImageView chian_temp_edit;//温度value编辑toggleButton
	private ImageView chian_temp_edit2;//湿度value编辑toggleButton
	private ImageView chian_temp_edit3;//光强value编辑toggleButton
	private EditText chian_temp_edittext2; //湿度value EditText
	private EditText chian_temp_edittext3; //光强value EditText
	private boolean showTemp;
	private boolean showHum;
	private boolean showLight;
	private boolean changeTemp;
	private boolean changeHum;
	private boolean changeLight;
	private int validStartHour;
	private int validStartMinute;
	private int validEndtHour;
	private int validEndMinute;
	private String tempValue; //编辑过后的温度值
	private String humValue;
	private String lightValue;
	private boolean isEdit; //温度value edit toggle
	private boolean isEditLight; //光强value edit toggle
	private boolean isEditHum; //湿度value edit toggle
	private RelativeLayout continue_add_trig_source_rl; // 继续添加 触发源 RelativeLayout
	private RelativeLayout continue_add_rsp_dev_rl;
	private RelativeLayout continue_add_rsp_scenario_rl;
	private ImageView scenario_right_img_iv;
	private TextView right2_tv;
	private boolean isShowImg = false;
	private boolean isAllTrigger;
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
	private boolean isGetAllDeviceSuccess = false;
	private PopupWindow mDevSelectorPopWindow; //选择单个触发情景
	protected boolean isGetLifeScenarioSuccess;
	private boolean isCommiting = false;
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	private int mFingerLockEvent;
	@SuppressLint("HandlerLeak")
	Handler mHandler;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.scenario_name_rl:
				scenario_name_et.setFocusable(true);
				break;
			case R.id.tx_task_chaindevice_rl: //点击已保存的触发源
			{
				// Devices must have finished loading and the list must be non-empty before any
				// selector opens. Each case shows its own toast and stops.
				if(!isGetAllDeviceSuccess){
					ToastUtils.showShort(EyedotEditChainScenarioActivity.this,R.string.getting_rsp_device);
					break;
				}
				if(allDevices.size()<=0){
					ToastUtils.showShort(EyedotEditChainScenarioActivity.this,R.string.no_device_pls_add);
					break;
				}
				// The device popup is built once and reused. Its adapter is refreshed on every
				// click so the current mChainDevice shows as selected.
				if(scenarioSelectorPopWindow==null){
					initShowChooseDevicePopWindow();
				}
				setTriggerDevAdapter(mChainDevice);

				InputMethodControlUtil.closeInputMethod(EyedotEditChainScenarioActivity.this,scenario_name_et);
				// Closing the keyboard and then waiting 200 ms keeps the popup from appearing
				// while the input method is still being dismissed.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						scenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl),Gravity.BOTTOM, 0, 0);
					}
				},200);
				break;
			}
			case R.id.switch_on_bufang:
			{
				isEnablebufang = !isEnablebufang;
				if(isEnablebufang){
					switch_on_bufang.setImageResource(R.drawable.home_btn_safe_switch_on);
					tx_task_device_touch.setText(getString(R.string.bufangtxt));
				}
				else{
					switch_on_bufang.setImageResource(R.drawable.home_btn_safe_switch_off);
					tx_task_device_touch.setText(getString(R.string.chefangtxt));
				}
				break;
			}
			case R.id.switch_on_switch_iv:
			{
				// The switch toggles only once a trigger device exists, so isEnableswitch never
				// changes without one.
				if(mChainDevice!=null){
					isEnableswitch = !isEnableswitch;
					if(isEnableswitch){
						switch_on_switch_iv.setImageResource(R.drawable.live_btn_switch_on);
						// Types 9, 8, 4 and 25 get "action" wording. Type 5 gets the "people"
						// wording. Every other type gets the plain switch wording.
						if(mChainDevice!=null &&
								(mChainDevice.originalType==9
										|| mChainDevice.originalType==8
										|| mChainDevice.originalType==4
										|| mChainDevice.originalType==25)){
							tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_on_action);
						}else{
							tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_on_switch);
							if(mChainDevice.originalType==5){
								tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_onpeople_switch);
							}
						}
					}
					else{
						switch_on_switch_iv.setImageResource(R.drawable.live_btn_switch_off);
						if(mChainDevice!=null &&
								(mChainDevice.originalType==9
										|| mChainDevice.originalType==8
										|| mChainDevice.originalType==4
										|| mChainDevice.originalType==25)){
							tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_off_action);
						}else{
							tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_off_switch);
							if(mChainDevice.originalType==5){
								tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_offpeople_switch);
							}
						}
					}
				}
				break;
			}

			/** 倒计时选择 */
			case R.id.tx_task_chaindelaytime_rl:
			{
				InputMethodControlUtil.closeInputMethod(EyedotEditChainScenarioActivity.this,scenario_name_et);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						initTimeDelayPopWindow(delayhour,delaymin,delaysec);
					}
				},200);
				break;
			}
			case R.id.tx_task_chainaction_valid_time_rl:
			{
				InputMethodControlUtil.closeInputMethod(EyedotEditChainScenarioActivity.this,scenario_name_et);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The popup opens with the stored start and end times, so reopening shows
						// the last chosen range.
						initValidTimeDelayPopWindow(validStartHour,validStartMinute,validEndtHour,validEndMinute);
					}
				},100);
				break;
			}
			/**点击 有效时间 开关*/
			case R.id.switch_on_valid_time_iv:{
				// The flag flips first, so showEffectiveTimeSwitch draws the new state.
				isEnableValidTime = !isEnableValidTime;
				showEffectiveTimeSwitch();
				break;
			}
			/** 选择 重复周期 */
			case R.id.tx_task_redo_rl:
			{
				if(WeekPopWindow==null){
					initWeekProPopWindow();
				}
				InputMethodControlUtil.closeInputMethod(EyedotEditChainScenarioActivity.this,scenario_name_et);
				// The adapter is given the stored week mask before the popup opens, so the popup
				// reflects the last committed selection.
				mAddWeekStringAdapter.setSelect(weekcommit);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						WeekPopWindow.showAtLocation(findViewById(R.id.tx_task_redo_rl),Gravity.BOTTOM, 0, 0);
					}
				},200);
				break;
			}
			/**click 所有触发条件 switch ON/OFF*/
			case R.id.all_trigger_condition_rel:{
				isAllTrigger = !isAllTrigger;
				if(isAllTrigger) {
					all_trigger_condition_img.setImageResource(R.drawable.live_btn_switch_on);
				}else{
					all_trigger_condition_img.setImageResource(R.drawable.live_btn_switch_off);
				}
				break;
			}
			/**点击 继续添加触发源 */
			case R.id.continue_add_trig_source_rl:{
				// The flag is set before the readiness checks, so it stays true even when a toast
				// ends the click.
				continueAdd_TrigSource =true;

				if(!isGetAllDeviceSuccess){
					ToastUtils.showShort(EyedotEditChainScenarioActivity.this,R.string.getting_rsp_device);
					break;
				}
				if(allDevices.size()<=0){
					ToastUtils.showShort(EyedotEditChainScenarioActivity.this,R.string.no_device_pls_add);
					break;
				}
				initShowChooseMoreDevicePopWindow();
				// Passing null starts the multi-select list with nothing preselected.
				setMoreTriggerDevAdapter(null);
				InputMethodControlUtil.closeInputMethod(EyedotEditChainScenarioActivity.this,scenario_name_et);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mMorescenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl),Gravity.BOTTOM, 0, 0);
					}
				},200);
				break;
			}
			/**点击 添加情景 */
			case R.id.continue_add_rsp_scenario_rl:
			case R.id.add_scenario_rsp_rl:  {
				// The scene popup is gated on the life-scenario list having loaded. It reuses the
				// "getting device" toast text.
				if(!isGetLifeScenarioSuccess){
					ToastUtils.showShort(EyedotEditChainScenarioActivity.this,R.string.getting_rsp_device);
					break;
				}
				if(sence_SelectorPopWindow==null)
					initselect_ScenePopWindow();
				setSceneAdapterData();
				InputMethodControlUtil.closeInputMethod(EyedotEditChainScenarioActivity.this,scenario_name_et);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						sence_SelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl),Gravity.BOTTOM, 0, 0);
					}
				},200);
				break;
			}
			case R.id.add_dev_rsp_rl:
			case R.id.continue_add_rsp_dev_rl:{
				// False marks the following device selection as a response device rather than an
				// extra trigger source.
				continueAdd_TrigSource=false;
				if(!isGetAllDeviceSuccess){
					ToastUtils.showShort(EyedotEditChainScenarioActivity.this,R.string.getting_rsp_device);
					break;
				}
				if(allDevices.size()<=0){
					ToastUtils.showShort(EyedotEditChainScenarioActivity.this,R.string.no_device_pls_add);
					break;
				}
				initTaskDevProPopWindow();
				setAdapterDevData();
				InputMethodControlUtil.closeInputMethod(EyedotEditChainScenarioActivity.this,scenario_name_et);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mDevSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl),Gravity.BOTTOM, 0, 0);
					}
				},200);
				break;
			}
			/**点击 Save */
			case R.id.add_scenario_commit_ll:
				// Creating needs both the delay-time text and the trigger-device text to be
				// non-empty. The name is checked separately, so every failure shows the same
				// configuration toast.
				if(!StringUtils.isEmpty(chaindelaytime_task_tv.getText().toString()) && !StringUtils.isEmpty(chaindevice_task_tv.getText().toString())){
					if(StringUtils.isEmpty(scenario_name_et.getText().toString())){
							ToastUtils.showShort(this,R.string.configuration_info);
							return;
					}
					// As in the edit path, isAllTrigger rather than isEnablebufang is passed as
					// the last byte.
					int enablebufang = isAllTrigger?1:0;
					// This uses mChainDevice without a null check. The non-empty device text is
					// the only guard here, unlike the right2_tv branch.
					mChannelManagement.createChainSceneTable(MainEyedotAppActivity.currentGatewayInfo.UID, scenario_name_et.getText().toString(), task_Time_seconds,
							mChainDevice.deviceIndex, mChainDevice.channel, mChainDevice, isEnableValidTime ? 1:0, mSceneTabInfo_Main.dwActiveStartTime, mSceneTabInfo_Main.dwActiveEndTime,
							weekcommit, (byte) enablebufang);
					return;
				}
				ToastUtils.showShort(this,R.string.configuration_info);
				break;
			case R.id.scenario_img_rl:
				if(isShowImg){
					isShowImg =false;
					scenario_right_img_iv.setImageResource(R.drawable.control_icon_edit_arrow_right);
				}else{
					isShowImg =true;
					scenario_right_img_iv.setImageResource(R.drawable.control_icon_edit_arrow_down);
				}
				break;
			case R.id.left_ll:
				// Result code 4 is returned on the back/left button before the activity closes.
				setResult(4);
				finish();
				break;

			case R.id.right2_tv:

				// Nothing happens, not even a toast, when no trigger device has been chosen.
				if(null!=mChainDevice){
					String scenarioName = scenario_name_et.getText().toString().trim();

					// The name is trimmed before both the empty check and the byte check, so a
					// name of only spaces counts as empty.
					if(!StringUtils.isEmpty(chaindelaytime_task_tv.getText().toString()) && !StringUtils.isEmpty(chaindevice_task_tv.getText().toString()) && !StringUtils.isEmpty(scenarioName)){

						// The limit counts bytes in the platform default charset, not characters.
						// Multi-byte characters such as Chinese use up the 32 bytes faster.
						if(scenarioName.getBytes().length>32){
							ToastUtils.showShort(this,R.string.confirm_tip);
							return;
						}

						// This blocks a second submit while isCommiting is true. Nothing shown
						// here clears the flag.
						if(isCommiting) {
							ToastUtils.showShort(this, R.string.confirm_tip1);
							return;
						}
						isCommiting=true;
						// Message 1112 is queued to fire after the application timeout, so the
						// handler receives it even if no reply arrives.
						mHandler.sendEmptyMessageDelayed(1112,CalvaNixApplication.timeoutMillis);
						// Edits go to a deep copy, so the buffered scene in mSceneTabInfo_Main
						// keeps its loaded values while the request is built.
						SceneTabInfo sceneTabInfo_new = (SceneTabInfo)mSceneTabInfo_Main.deepClone();
						sceneTabInfo_new.setcName(scenarioName);
						sceneTabInfo_new.setDwSec(task_Time_seconds);
						if(mChainDevice!=null){
							// Only bit 0 survives the final mask. The old bit 0 is ORed with the
							// switch state, so an already-set bit stays set even when the switch
							// is off.
							mChainDevice.uSceneActFlagInfoType[0] =(mChainDevice.uSceneActFlagInfoType[0] & 1 | (isEnableswitch?1:0))&1;
						}
						if(mChainDevice!=null)
							sceneTabInfo_new.setbActivateSensorIndex((byte)mChainDevice.deviceIndex,0);

						if (mChainDevice!=null)
							sceneTabInfo_new.setbActivateSensorIndexChannel((byte) mChainDevice.channel, 0);
						if(mChainDevice!=null && (mChainDevice.originalType!=7 &&
								mChainDevice.originalType!= 32
								&& mChainDevice.originalType!= 33)){

							// Masking with 0 drops the device's old flags, so bit 0 holds only the
							// switch state (1 on, 0 off).
							sceneTabInfo_new.uSceneActFlagInfoType[0] =(mChainDevice.uSceneActFlagInfoType[0] & 0 | (isEnableswitch?1:0))&1;
							sceneTabInfo_new.setbActivateSensorIndexChannel((byte) mChainDevice.channel,0);

						}else if(mChainDevice!=null && (mChainDevice.originalType == 7))
						{
							sceneTabInfo_new.uSceneActFlagInfoType[0] = mChainDevice.uSceneActFlagInfoType[0] & 0 | mChainDevice.environmentIndex;
							sceneTabInfo_new.bActivateSensorIndexChannel =0;
							sceneTabInfo_new.setbActivateSensorIndexChannel((byte)0,0);
						}else if(mChainDevice!=null && (mChainDevice.originalType== 32))
						{
							// The channel goes in the high nibble and bit 0 is always set. For
							// example, channel 2 gives 0x21 (33). Channels above 15 spill past the
							// nibble, and the byte cast truncates anything above 8 bits.
							sceneTabInfo_new.uSceneActFlagInfoType[0] = (byte) (mChainDevice.channel << 4 | 1);
							sceneTabInfo_new.bActivateSensorIndexChannel =0;
							sceneTabInfo_new.setbActivateSensorIndexChannel((byte)0,0);
						}else if(mChainDevice!=null && mChainDevice.originalType== 33)
						{
							sceneTabInfo_new.uSceneActFlagInfoType[0] = mChainDevice.uSceneActFlagInfoType[0] & 0 | mChainDevice.mFingerLockEvent;
							sceneTabInfo_new.bActivateSensorIndexChannel =0;
							sceneTabInfo_new.setbActivateSensorIndexChannel((byte)0,0);
						}
						if(mChainDevice!=null){
							if((mChainDevice.originalType == 3 || mChainDevice.originalType == 5)
									&& mChainDevice.originalType!=15 && mChainDevice.originalType!=36) {
								// The channel sits in bits 0 to 6 and the defense flag in bit 7.
								// For example, channel 3 with defense on gives 0x83. This replaces
								// the channel that the setter wrote for types 3 and 5.
								sceneTabInfo_new.bActivateSensorIndexChannel = (byte) ((mChainDevice.channel) | (isEnablebufang ? 1 : 0) << 7);
							}
							sceneTabInfo_new.setFgDefenseState((byte) (isEnablebufang ? 1 : 0));
						}
						sceneTabInfo_new.fgActSensorEnableTime =(byte) (isEnableValidTime?1:0);
						// Seconds since midnight. For example, 07:30 gives (7*60+30)*60 = 27000.
						// The end time uses the same scale.
						sceneTabInfo_new.dwActiveStartTime = (validStartHour*60+validStartMinute)*60;
						sceneTabInfo_new.dwActiveEndTime = (validEndtHour*60+validEndMinute)*60;
						// This runs after all the type branches, so for key devices bStatus
						// overwrites whatever flag value was built above.
						if (mChainDevice != null && mChainDevice.isKey) {
							mChainDevice.uSceneActFlagInfoType[0] = mChainDevice.bStatus;
							sceneTabInfo_new.uSceneActFlagInfoType[0] = mChainDevice.bStatus;
						}
						// The "all trigger conditions" switch is sent in the byte parameter named
						// enablebufang, not the defense switch state.
						int enablebufang = isAllTrigger?1:0;
						mChannelManagement.editChainSceneTable(MainEyedotAppActivity.currentGatewayInfo.UID, sceneTabInfo_new, (byte) enablebufang);
						return;
					}
					ToastUtils.showShort(this,R.string.configuration_info);
				}
				break;
			// Choosing one environment condition marks its own select icon and clears the other
			// two, so only one of temperature, humidity or light is active at a time.
			case R.id.chian_temp:
				showTemp = !showTemp;
				changeTemp=true;
				changeHum=false;
				changeLight=false;
				select_img5.setImageResource(R.drawable.control_btn_edit_yes);
				select_img3.setImageResource(R.drawable.control_btn_edit_no);
				select_img4.setImageResource(R.drawable.control_btn_edit_no);
				// On both expand and collapse, the editor resets to the slider view and the edit
				// icon, so a pending text edit is hidden, not applied.
				if(showTemp){
					chian_piview.setVisibility(View.VISIBLE);
					arrow_iv5.setImageResource(R.drawable.control_icon_edit_arrow_down);
					chain_env_value.setVisibility(View.VISIBLE);
					chian_temp_edittext.setVisibility(View.GONE);
					chian_temp_edit.setImageResource(R.drawable.task_btn_edit);
				}else{
					chian_piview.setVisibility(View.GONE);
					arrow_iv5.setImageResource(R.drawable.control_icon_edit_arrow_right);
					chain_env_value.setVisibility(View.GONE);
					chian_temp_edittext.setVisibility(View.GONE);
					chian_temp_edit.setImageResource(R.drawable.task_btn_edit);
				}
				break;
			case R.id.chian_temp_edit:{  //温度拖动value EDIT
				isEdit =!isEdit;
				if(isEdit){
					chain_env_value.setVisibility(View.GONE);
					chian_temp_edittext.setVisibility(View.VISIBLE);
					chian_temp_edittext.setText(""+tempValue);
					chian_temp_edit.setImageResource(R.drawable.task_btn_done);
				}else{
					// An empty field falls back to the last accepted value before it is pushed to
					// the slider and stored.
					if(StringUtils.isEmpty(chian_temp_edittext.getText().toString()))
						chian_temp_edittext.setText(tempValue);
					chain_env_value.setVisibility(View.VISIBLE);
					chian_temp_edittext.setVisibility(View.GONE);
					chain_env_value.setSelected(chian_temp_edittext.getText().toString());
					chian_temp_edit.setImageResource(R.drawable.task_btn_edit);
					// The value is saved only when editing ends, so text typed while the field is
					// open is not yet in tempValue.
					tempValue = chian_temp_edittext.getText().toString();
				}
				break;
			}
			case R.id.chian_humidity:
				showHum = !showHum;
				changeTemp=false;
				changeHum=true;
				changeLight=false;
				select_img3.setImageResource(R.drawable.control_btn_edit_yes);
				select_img5.setImageResource(R.drawable.control_btn_edit_no);
				select_img4.setImageResource(R.drawable.control_btn_edit_no);

				if(showHum) {
					chian_piview2.setVisibility(View.VISIBLE);
					arrow_iv3.setImageResource(R.drawable.control_icon_edit_arrow_down);
				}else{
					chian_piview2.setVisibility(View.GONE);
					arrow_iv3.setImageResource(R.drawable.control_icon_edit_arrow_right);
				}
				break;
			case R.id.chian_temp_edit2:{
				isEditHum =!isEditHum;
				if(isEditHum){
					chain_env_value2.setVisibility(View.GONE);
					chian_temp_edittext2.setVisibility(View.VISIBLE);
					chian_temp_edittext2.setText(""+humValue);
					chian_temp_edit2.setImageResource(R.drawable.task_btn_done);
				}else{
					if(StringUtils.isEmpty(chian_temp_edittext2.getText().toString()))
						chian_temp_edittext2.setText(humValue);
					chain_env_value2.setVisibility(View.VISIBLE);
					chian_temp_edittext2.setVisibility(View.GONE);
					chain_env_value2.setSelected(chian_temp_edittext2.getText().toString());
					chian_temp_edit2.setImageResource(R.drawable.task_btn_edit);
					humValue = chian_temp_edittext2.getText().toString();
				}
				break;
			}
			case R.id.chian_light:
				showLight = !showLight;
				changeTemp=false;
				changeHum=false;
				changeLight=true;
				select_img3.setImageResource(R.drawable.control_btn_edit_no);
				select_img5.setImageResource(R.drawable.control_btn_edit_no);
				select_img4.setImageResource(R.drawable.control_btn_edit_yes);
				if(showLight){
					chian_piview3.setVisibility(View.VISIBLE);
					arrow_iv4.setImageResource(R.drawable.control_icon_edit_arrow_down);
				}else {
					chian_piview3.setVisibility(View.GONE);
					arrow_iv4.setImageResource(R.drawable.control_icon_edit_arrow_right);
				}
				break;

			case R.id.chian_temp_edit3:{
				isEditLight =!isEditLight;
				if(isEditLight){
					chain_env_value3.setVisibility(View.GONE);
					chian_temp_edittext3.setVisibility(View.VISIBLE);
					chian_temp_edittext3.setText(""+lightValue);
					chian_temp_edit3.setImageResource(R.drawable.task_btn_done);
				}else{
					if(StringUtils.isEmpty(chian_temp_edittext3.getText().toString()))
						chian_temp_edittext3.setText(lightValue);
					chain_env_value3.setVisibility(View.VISIBLE);
					chian_temp_edittext3.setVisibility(View.GONE);
					// The value is read before sortLightValue runs, and the slider is then set
					// from the edit text after sorting.
					lightValue = chian_temp_edittext3.getText().toString();
					sortLightValue();
					chain_env_value3.setSelected(chian_temp_edittext3.getText().toString());
					chian_temp_edit3.setImageResource(R.drawable.task_btn_edit);
				}
				break;
			}

		}
	}
}
