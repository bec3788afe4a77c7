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
import com.sylato.calvanix.view.PiView;

import java.util.ArrayList;
import java.util.List;

// Screen for adding a chain scenario: trigger device, delay, valid time, repeat days and responses.
public class EyedotAddChainScenarioActivity extends BaseActivity implements View.OnClickListener,SceneCallback
{
	private TextView right2_tv;
	private EditText scenario_name_et;
	private ImageView scenario_right_img_iv;
	private ImageView switch_on_bufang;
	private ImageView switch_on_switch_iv;
	private ImageView switch_on_valid_time_iv;
	private TextView switch_task_valid_time_tv;
	private ImageView all_trigger_condition_img;
	private RelativeLayout all_trigger_condition_rel,continue_add_trig_source_rl,
	continue_add_rsp_scenario_rl,continue_add_rsp_dev_rl;
	private RelativeLayout add_dev_rsp_rl;
	private TextView tx_task_chainaction_on_switch;
	private TextView tx_task_device_touch;
	private boolean isEnablebufang = false;
	private boolean isEnableswitch = false;
	private boolean isEnableValidTime = false;
	private boolean isShowImg = false;
	private boolean isClick = true;
	private boolean isCommiting = false;
	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();
	private TextView chaindelaytime_task_tv, chaindevice_task_tv;
	private PopupWindow mMorescenarioSelectorPopWindow;
	private PopupWindow WeekPopWindow,scenarioSelectorPopWindow,mDevSelectorPopWindow,sence_SelectorPopWindow;

	private List<SceneTabInfo> mSceneListScene = new ArrayList<SceneTabInfo>();// 可选情景列表
	private List<SceneTabInfo> mSceneListScene_selectList = new ArrayList<SceneTabInfo>();// 选中 情景列表
	
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();//所有设备列表
	private List<RoomDeviceInfo> selectDevices = new ArrayList<RoomDeviceInfo>();//可选触发设备列表
	private List<RoomDeviceInfo> selectRspDevices = new ArrayList<RoomDeviceInfo>();//可选响应设备列表
	private List<RoomDeviceInfo> remainingDevices = new ArrayList<RoomDeviceInfo>();//剩余设备列表
	
	RoomDeviceInfo mChainDevice;
	
	protected boolean isGetLifeScenarioSuccess;
	private boolean isGetAllDeviceSuccess = false;
	ChannelManagement mChannelManagement;
	
	private boolean continueAdd_TrigSource;
	byte weekcommit;
	
	private boolean isAllTrigger;

	private ImageView arrow_iv3;
	private ImageView arrow_iv4;
	private ImageView arrow_iv5;
	private PiView chain_env_value;
	private PiView chain_env_value2;
	private PiView chain_env_value3;
	private boolean changeHum;
	private boolean changeLight;
	private boolean changeTemp;
	private LinearLayout chian_piview;
	private LinearLayout chian_piview2;
	private LinearLayout chian_piview3;
	private ImageView chian_temp_edit;
	private ImageView chian_temp_edit2;
	private ImageView chian_temp_edit3;
	private EditText chian_temp_edittext;
	private EditText chian_temp_edittext2;
	private EditText chian_temp_edittext3;
	private String humValue;
	private boolean isEdit;
	private boolean isEditHum;
	private boolean isEditLight;
	private String lightValue;
	private ImageView select_img3;
	private ImageView select_img4;
	private ImageView select_img5;
	private boolean showHum;
	private boolean showLight;
	private boolean showTemp;
	private String tempValue;

	@SuppressLint("HandlerLeak")
	Handler mHandler;

	int delayhour;
	int delaymin;
	int task_Time_seconds;
	int delaysec;
	private int validStartHour;
	private int validStartMinute;
	private int validEndtHour;
	private int validEndMinute;
	private int mFingerLockEvent;
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {

		case R.id.left_ll:
			finish();
			
			break;
		case R.id.right2_tv:// 下一步
			if (StringUtils.isEmpty(chaindelaytime_task_tv.getText().toString())
					|| StringUtils.isEmpty(chaindevice_task_tv.getText().toString())
					|| StringUtils.isEmpty(scenario_name_et.getText().toString()))
			{
				ToastUtils.showShort(EyedotAddChainScenarioActivity.this,
						R.string.configuration_info);
				break;
			}
			
			
			// At least one response scene or one response device must be chosen before the next
			// step can be submitted.
			if (mSceneListScene_selectList.size() <= 0 && selectRspDevices.size() <=0) 
			{
				ToastUtils.showShort(EyedotAddChainScenarioActivity.this,
						R.string.configuration_infosence_item);
				break;
			}
			
			if (isCommiting) 
			{
				ToastUtils.showShort(EyedotAddChainScenarioActivity.this,
						R.string.confirm_tip1);
				break;
			}
			
			// isCommiting guards the next step against double submission. Message 1112 fires after
			// the application timeout, and the handler for it is expected to clear this flag.
			isCommiting = true;
			mHandler.sendEmptyMessageDelayed(1112, CalvaNixApplication.timeoutMillis);
				// The next step sends the selected response scenes and devices under the index of
				// mSceneTabInfo_Main.
				mChannelManagement.addTableSceneListAndDevList(
						MainEyedotAppActivity.currentGatewayInfo.UID,
						mSceneTabInfo_Main.getIntIndex(),
						mSceneListScene_selectList,selectRspDevices);
			break;
		case R.id.scenario_name_rl:
			scenario_name_et.setFocusable(true);
			break;
			
		case R.id.tx_task_chaindevice_rl://设备选择
				
				if (!isGetAllDeviceSuccess) 
				{
					ToastUtils.showShort(EyedotAddChainScenarioActivity.this,R.string.getting_rsp_device);
					break;
				}
				
				if(allDevices.size()<=0)
				{
					ToastUtils.showShort(EyedotAddChainScenarioActivity.this,R.string.no_device_pls_add);
					break;
				}
					
				if (scenarioSelectorPopWindow == null) 
				{
					initShowChooseDevicePopWindow();
				}
				
				// The adapter is refreshed before the check below, which reads selectDevices and
				// remainingDevices. Those lists are expected to be filled by this call.
				setTriggerDevAdapter(mChainDevice);
				// If trigger devices exist but none are left to pick, a toast is shown and the
				// popup does not open.
				if (selectDevices.size() > 0 && remainingDevices.size() <= 0)
				{
					ToastUtils.showShort(EyedotAddChainScenarioActivity.this,
							R.string.device_all_added);
					break;
				}
				// 关闭键盘
				InputMethodControlUtil.closeInputMethod(
						EyedotAddChainScenarioActivity.this, scenario_name_et);
				// The popup is shown after a 200 ms delay so the keyboard closed just above has
				// time to go away first.
				mHandler.postDelayed(new Runnable() 
				{
					@Override
					public void run() 
					{
						// The popup is built on the first tap and reused afterwards. It is shown
						// at the bottom of the root layout.
						scenarioSelectorPopWindow.showAtLocation(
								findViewById(R.id.add_life_scenario_rl),
								Gravity.BOTTOM, 0, 0);
					}
				}, 200);
				
			
			break;

		case R.id.switch_on_bufang://布防开关
			isEnablebufang = !isEnablebufang;
			if (isEnablebufang) {
				switch_on_bufang
						.setImageResource(R.drawable.home_btn_safe_switch_on);
				tx_task_device_touch.setText(getString(R.string.bufangtxt));
			} else {
				switch_on_bufang
						.setImageResource(R.drawable.home_btn_safe_switch_off);
				tx_task_device_touch.setText(getString(R.string.chefangtxt));
			}
			break;
		case R.id.switch_on_switch_iv:
			isEnableswitch = !isEnableswitch;
			if (isEnableswitch) 
			{
				switch_on_switch_iv
						.setImageResource(R.drawable.live_btn_switch_on);
				
				// Types 9, 8, 4 and 25 use the "action" label text; every other type uses the
				// "switch" label text. The switch-off branch uses the same type list, and the two
				// lists must stay matched.
				if (mChainDevice.originalType == 9 ||mChainDevice.originalType == 8
						||mChainDevice.originalType == 4 || mChainDevice.originalType == 25)
				{
					tx_task_chainaction_on_switch
					.setText(R.string.tx_task_chainaction_on_action);
				}
				else
				{
					tx_task_chainaction_on_switch
					.setText(R.string.tx_task_chainaction_on_switch);
				}
				
			} 
			else 
			{
				switch_on_switch_iv
						.setImageResource(R.drawable.live_btn_switch_off);
				
				if (mChainDevice.originalType == 9  
						||mChainDevice.originalType == 8
						||mChainDevice.originalType == 4 || mChainDevice.originalType == 25)
				{
					tx_task_chainaction_on_switch
					.setText(R.string.tx_task_chainaction_off_action);
				}
				else
				{
					tx_task_chainaction_on_switch
					.setText(R.string.tx_task_chainaction_off_switch);
				}
				
			}
			break;
		case R.id.tx_task_chaindelaytime_rl://任务延时
			
			

			// 关闭键盘
			InputMethodControlUtil.closeInputMethod(
					EyedotAddChainScenarioActivity.this, scenario_name_et);
			mHandler.postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{
					// The delay picker opens with the last chosen hour, minute and second, so
					// reopening it restores the current values.
					initTimeDelayPopWindow(delayhour, delaymin, delaysec);
				}
			}, 200);
			
			break;
		case R.id.tx_task_chainaction_valid_time_rl://任务有效时间
			// 关闭键盘
			InputMethodControlUtil.closeInputMethod(
					EyedotAddChainScenarioActivity.this, scenario_name_et);
			mHandler.postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{
					// The valid time picker uses a shorter 100 ms delay than the other popups.
					initValidTimeDelayPopWindow(validStartHour,validStartMinute,validEndtHour,validEndMinute);
				}
			}, 100);
			
			break;

		case R.id.switch_on_valid_time_iv://任务有效时间（按钮）
			// This toggle only changes the icon and the text colour here. Whether a valid time is
			// used is read from isEnableValidTime when the commit is sent.
			isEnableValidTime = !isEnableValidTime;
			if (isEnableValidTime) 
			{
				switch_on_valid_time_iv
						.setImageResource(R.drawable.live_btn_switch_on);
				switch_task_valid_time_tv
						.setTextColor(getResources().getColor(R.color.netgate_tx_color));

			} 
			else 
			{
				switch_on_valid_time_iv
						.setImageResource(R.drawable.live_btn_switch_off);
				switch_task_valid_time_tv
						.setTextColor(getResources().getColor(
								R.color.netgate_title_tx_color));
			}

			break;

		case R.id.tx_task_redo_rl://任务重复日期
			
			if (WeekPopWindow == null) 
			{
				initWeekProPopWindow();
			}
			// 关闭键盘
			InputMethodControlUtil.closeInputMethod(
					EyedotAddChainScenarioActivity.this, scenario_name_et);
			mHandler.postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{
					WeekPopWindow.showAtLocation(
							findViewById(R.id.tx_task_redo_rl), Gravity.BOTTOM,
							0, 0);
				}
			}, 200);

			break;

		case R.id.scenario_img_rl:

			if (isShowImg) 
			{
				isShowImg = false;
				scenario_right_img_iv
						.setImageResource(R.drawable.control_icon_edit_arrow_right);
			} 
			else 
			{
				isShowImg = true;
				scenario_right_img_iv
						.setImageResource(R.drawable.control_icon_edit_arrow_down);
			}

			break;
			
		case R.id.all_trigger_condition_rel:
			isAllTrigger = !isAllTrigger;
			if (isAllTrigger) 
			{
				all_trigger_condition_img.setImageResource(R.drawable.live_btn_switch_on);
			}
			else
			{
				all_trigger_condition_img.setImageResource(R.drawable.live_btn_switch_off);
			}
			
			break;
			
		case R.id.continue_add_trig_source_rl:
			
			// The flag is set before the readiness checks, so it stays true even when this tap
			// only shows a toast.
			continueAdd_TrigSource = true;
			
			if (!isGetAllDeviceSuccess) 
			{
				ToastUtils.showShort(EyedotAddChainScenarioActivity.this,R.string.getting_rsp_device);
				break;
			}
			
			if(allDevices.size()<=0)
			{
				ToastUtils.showShort(EyedotAddChainScenarioActivity.this,R.string.no_device_pls_add);
				break;
			}
			// Unlike the other selectors, this popup is rebuilt on every tap and its adapter is
			// filled with no preselected device.
			initShowChooseMoreDevicePopWindow();
			setMoreTriggerDevAdapter(null);
			// 关闭键盘
			InputMethodControlUtil.closeInputMethod(
					EyedotAddChainScenarioActivity.this, scenario_name_et);
			
			mHandler.postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{
					mMorescenarioSelectorPopWindow.showAtLocation(
							findViewById(R.id.add_life_scenario_rl),
							Gravity.BOTTOM, 0, 0);
				}
			}, 200);
			
			
			break;
			
		case R.id.add_scenario_rsp_rl:
		case R.id.continue_add_rsp_scenario_rl: //情景选择
			
			// Scene selection waits until the scene list has loaded. It reuses the device loading
			// and no-device messages.
			if(!isGetLifeScenarioSuccess)
			{
				ToastUtils.showShort(EyedotAddChainScenarioActivity.this,R.string.getting_rsp_device);
				break;
			}
			
			if(mSceneListScene.size()<=0)
			{
				ToastUtils.showShort(EyedotAddChainScenarioActivity.this,R.string.no_device_pls_add);
				break;
			}
			
			if (sence_SelectorPopWindow == null) 
			{
				initselect_ScenePopWindow();
			}
			
			setSceneAdapterData();
			// 关闭键盘
			InputMethodControlUtil.closeInputMethod(
					EyedotAddChainScenarioActivity.this, scenario_name_et);
			mHandler.postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{
					sence_SelectorPopWindow.showAtLocation(
							findViewById(R.id.add_life_scenario_rl),
							Gravity.BOTTOM, 0, 0);
				}
			}, 200);
			
			break;
			
			
		case R.id.add_dev_rsp_rl:
		case R.id.continue_add_rsp_dev_rl:// 设备选择
			
			if(!isGetAllDeviceSuccess)
			{
				ToastUtils.showShort(EyedotAddChainScenarioActivity.this,R.string.getting_rsp_device);
				break;
			}
			
			if(allDevices.size()<=0)
			{
				ToastUtils.showShort(EyedotAddChainScenarioActivity.this,R.string.no_device_pls_add);
				break;
			}

			if (mDevSelectorPopWindow == null) 
			{
				initTaskDevProPopWindow();
			}
			
			setAdapterDevData();
			// 关闭键盘
			InputMethodControlUtil.closeInputMethod(
					EyedotAddChainScenarioActivity.this, scenario_name_et);
			mHandler.postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{
					mDevSelectorPopWindow.showAtLocation(
							findViewById(R.id.add_life_scenario_rl),
							Gravity.BOTTOM, 0, 0);
				}
			}, 200);

			break;

		case R.id.add_scenario_commit_ll: //提交
				
				String scenario_name_Str = scenario_name_et.getText().toString().trim();
			if (StringUtils.isEmpty(chaindelaytime_task_tv.getText().toString())
					|| StringUtils.isEmpty(chaindevice_task_tv.getText().toString())
					||StringUtils.isEmpty(scenario_name_Str))
			{
				ToastUtils.showShort(EyedotAddChainScenarioActivity.this,
						R.string.configuration_info);
				break;
			}
			
			
			// The limit counts bytes in the platform default charset, not characters, so a name
			// made of multibyte characters hits the 32 limit sooner.
			if (scenario_name_Str.getBytes().length > 32) 
			{
				ToastUtils.showShort(EyedotAddChainScenarioActivity.this,
						R.string.confirm_tip);
				break;
			}
			if (!isClick)
			{
				ToastUtils.showShort(EyedotAddChainScenarioActivity.this,
						R.string.confirm_tip1);
				break;
			} 
			else 
			{
				// isClick blocks repeated commits. The delayed message 1111 is what re-enables it
				// after 5 seconds, so removing that message would lock the button.
				isClick = false;
				mHandler.sendEmptyMessageDelayed(1111, 5000);
			}

			// 布防状态写入通道号的最高位
			if ((mChainDevice.originalType == 3 || mChainDevice.originalType == 5
					||mChainDevice.originalType == 9||mChainDevice.originalType == 8
					||mChainDevice.originalType == 4 || mChainDevice.originalType == 25)
					&& mChainDevice.originalType != 15 && mChainDevice.originalType != 36) 
			{
				// For the listed types the arm/disarm toggle is ORed into bit 7 of the channel,
				// e.g. channel 3 armed becomes 3 | 0x80 = 131. The OR never clears the bit, so
				// committing again after switching to disarmed leaves bit 7 set from the earlier
				// commit.
				mChainDevice.channel|=((isEnablebufang?1:0)<<7);
			}
			if (mChainDevice.originalType == 7 || mChainDevice.originalType == 20) 
			{
				// The & 0x00 discards the old flag byte entirely, so the first flag slot ends up
				// holding only the environment index for these types.
				mChainDevice.uSceneActFlagInfoType[0] =	(mChainDevice.uSceneActFlagInfoType[0] & 0x00) |(mChainDevice.environmentIndex);
			}
			else if(mChainDevice.originalType == 33)//智能锁
			{
				// For type 33 the first flag slot carries the lock event stored on the device, not
				// the switch toggle.
				mChainDevice.uSceneActFlagInfoType[0] =	(mChainDevice.uSceneActFlagInfoType[0] & 0x00) |(mChainDevice.mFingerLockEvent);
			}
			else
			{
				// Any other type stores the switch toggle as 1 or 0 in the first flag slot.
				mChainDevice.uSceneActFlagInfoType[0] =	(mChainDevice.uSceneActFlagInfoType[0] & 0x00) | ((isEnableswitch  ?1:0));
				
			}
			
			if (mChainDevice!= null && mChainDevice.originalType == 32)
			{
				boolean isAllFanTrigger = isAllTrigger;
				// Type 32 packs the channel into the high nibble with the low bit set, e.g.
				// channel 2 gives (2 << 4) | 1 = 0x21. The cast to byte keeps only the low 8 bits,
				// so channels above 15 lose their upper bits.
				mChainDevice.uSceneActFlagInfoType[0] =	(byte) ((mChainDevice.channel << 4) | 1);
				// The type 32 path passes 0 as the channel argument and breaks out early. It skips
				// the key-status override and the device rename that the general path below
				// applies.
				mChannelManagement.createChainSceneTable(MainEyedotAppActivity.currentGatewayInfo.UID,
						scenario_name_Str,task_Time_seconds,mChainDevice.deviceIndex,0,
						mChainDevice, isEnableValidTime ?1:0, mSceneTabInfo_Main.dwActiveStartTime,
						mSceneTabInfo_Main.dwActiveEndTime,weekcommit, (byte) (isAllFanTrigger ?1:0));
				break;
			}
			
			
			if (mChainDevice.isKey) 
			{
				// For key devices the status byte replaces whatever flag value was written above,
				// so this assignment must stay after the type-based branches.
				mChainDevice.uSceneActFlagInfoType[0] = mChainDevice.bStatus;
			}
			
			// The device name is set before the table is created, so the request below carries the
			// updated name.
			setChianDeviceName(mChainDevice);
			
			boolean isAllTrig = isAllTrigger;
            if (mSceneTabInfo_Main != null) {
                mChannelManagement.createChainSceneTable(MainEyedotAppActivity.currentGatewayInfo.UID,
                        scenario_name_Str, task_Time_seconds, mChainDevice.deviceIndex,
                        mChainDevice.channel, mChainDevice, isEnableValidTime ? 1 : 0,
                        mSceneTabInfo_Main.dwActiveStartTime, mSceneTabInfo_Main.dwActiveEndTime,
                        weekcommit, (byte) (isAllTrig ? 1 : 0));
            }
			break;

		case R.id.chian_temp://温度任务
			// Only one environment type is marked as the current change at a time. Tapping one
			// clears the other two flags, but it leaves their panels open.
			showTemp = !showTemp;
			changeTemp = true;
			changeHum = false;
			changeLight = false;
			select_img5.setImageResource(R.drawable.control_btn_edit_yes);
			select_img3.setImageResource(R.drawable.control_btn_edit_no);
			select_img4.setImageResource(R.drawable.control_btn_edit_no);
			if (showTemp) 
			{
				chian_piview.setVisibility(View.VISIBLE);
				arrow_iv5.setImageResource(R.drawable.control_icon_edit_arrow_down);
				chain_env_value.setVisibility(View.VISIBLE);
				chian_temp_edittext.setVisibility(View.GONE);
				chian_temp_edit.setImageResource(R.drawable.task_btn_edit);
				
			} 
			else 
			{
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
					// Concatenating with an empty string turns a null tempValue into the text
					// "null".
					chian_temp_edittext.setText(""+tempValue);
					chian_temp_edit.setImageResource(R.drawable.task_btn_done);
				} else {
					// An empty entry falls back to the previous value, so the value shown on the
					// selector never becomes blank.
					if(StringUtils.isEmpty(chian_temp_edittext.getText().toString()))
					{
						chian_temp_edittext.setText(tempValue);
					}
					chain_env_value.setVisibility(View.VISIBLE);
					chian_temp_edittext.setVisibility(View.GONE);
					chain_env_value.setSelected(chian_temp_edittext.getText().toString());
					chian_temp_edit.setImageResource(R.drawable.task_btn_edit);
					tempValue = chian_temp_edittext.getText().toString();
				}
			break;
		case R.id.chian_humidity://湿度任务
			showHum = !showHum;
			changeTemp = false;
			changeHum = true;
			changeLight = false;
			
			select_img3.setImageResource(R.drawable.control_btn_edit_yes);
			select_img5.setImageResource(R.drawable.control_btn_edit_no);
			select_img4.setImageResource(R.drawable.control_btn_edit_no);
			if (showHum) 
			{
				chian_piview2.setVisibility(View.VISIBLE);
				arrow_iv3.setImageResource(R.drawable.control_icon_edit_arrow_down);
				
			} 
			else 
			{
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
					if(StringUtils.isEmpty(chian_temp_edittext2.getText().toString()))
					{
						chian_temp_edittext2.setText(humValue);
					}
					chain_env_value2.setVisibility(View.VISIBLE);
					chian_temp_edittext2.setVisibility(View.GONE);
					chain_env_value2.setSelected(chian_temp_edittext2.getText().toString());
					chian_temp_edit2.setImageResource(R.drawable.task_btn_edit);
					humValue = chian_temp_edittext2.getText().toString();
				}
			break;
		case R.id.chian_light://光照任务
			showLight = !showLight;
			changeTemp = false;
			changeHum = false;
			changeLight = true;
			
			select_img3.setImageResource(R.drawable.control_btn_edit_no);
			select_img5.setImageResource(R.drawable.control_btn_edit_no);
			select_img4.setImageResource(R.drawable.control_btn_edit_yes);
			if (showLight) 
			{
				chian_piview3.setVisibility(View.VISIBLE);
				arrow_iv4.setImageResource(R.drawable.control_icon_edit_arrow_down);
				
			} 
			else 
			{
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
					if(StringUtils.isEmpty(chian_temp_edittext3.getText().toString()))
					{
						chian_temp_edittext3.setText(lightValue);
					}
					chain_env_value3.setVisibility(View.VISIBLE);
					chian_temp_edittext3.setVisibility(View.GONE);
					
					
					lightValue = chian_temp_edittext3.getText().toString();
				
					// Here lightValue is saved and sorted before the selector is updated. The
					// temperature and humidity editors update the selector first.
					sortLightValue();
					// The selector takes the field text, which may not match lightValue if
					// sortLightValue changes it.
					chain_env_value3.setSelected(chian_temp_edittext3.getText().toString());
					
					chian_temp_edit3.setImageResource(R.drawable.task_btn_edit);
				}
			
			break;

		default:
			break;
		}
	}

}
