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
import com.sylato.calvanix.view.PiView;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for building a chain scene. One trigger device (mChainDevice) is chosen, along with its
 * arm, switch and valid-time options. Commit creates the scene table, and right2_tv then attaches
 * the response scenes and response devices to it.
 */
public class AddChainScenarioActivity extends BaseActivity implements
        View.OnClickListener, SceneCallback {
	protected boolean isGetLifeScenarioSuccess;
	private ImageView scenario_right_img_iv;
	private LinearLayout chian_piview, chian_piview2, chian_piview3;
	private PiView chain_env_value, chain_env_value2, chain_env_value3;
	private ImageView chian_temp_edit, chian_temp_edit2, chian_temp_edit3;
	private TextView right2_tv;
	private RelativeLayout continue_add_rsp_scenario_rl,
			continue_add_rsp_dev_rl;
	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();
	ChannelManagement mChannelManagement;
	private boolean isEnablebufang = false;
	private boolean isEnableswitch = false;
	private boolean isEnableValidTime = false;
	private boolean isShowImg = false;
	private boolean isEdit, isEditHum, isEditLight;
	private EditText chian_temp_edittext, chian_temp_edittext2,
			chian_temp_edittext3;
	private boolean showTemp;
	private boolean showHum;
	private boolean showLight;
	private boolean changeTemp;
	private boolean changeHum;
	private boolean changeLight;
	private String tempValue;
	private String humValue;
	private String lightValue;
	private RelativeLayout all_trigger_condition_rel;
	private ImageView all_trigger_condition_img;
	private boolean isAllTrigger;
	private PopupWindow scenarioSelectorPopWindow, mDevSelectorPopWindow,
			WeekPopWindow, mMorescenarioSelectorPopWindow, sence_SelectorPopWindow;
	private boolean isClick = true;
	private RelativeLayout continue_add_trig_source_rl;
	private boolean continueAdd_TrigSource;

	byte weekcommit;
	private boolean isCommiting = false;

	private List<SceneTabInfo> mSceneListScene = new ArrayList<SceneTabInfo>();
	private List<SceneTabInfo> mSceneListScene_selectList = new ArrayList<SceneTabInfo>();
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();// 所有设备
	private List<RoomDeviceInfo> selectDevices = new ArrayList<RoomDeviceInfo>();// 触发源 其中一个
	private List<RoomDeviceInfo> selectRspDevices = new ArrayList<RoomDeviceInfo>();// 响应源 其中的多个
	private List<RoomDeviceInfo> remainingDevices = new ArrayList<RoomDeviceInfo>();
	private boolean isGetAllDeviceSuccess = false;
	private ImageView switch_on_bufang, switch_on_switch_iv,
			switch_on_valid_time_iv, arrow_iv3, arrow_iv4, arrow_iv5;
	private TextView tx_task_chainaction_on_switch, chaindevice_task_tv,
			chaindelaytime_task_tv, tx_task_device_touch,
			switch_task_valid_time_tv;

	RoomDeviceInfo mChainDevice;

	private EditText scenario_name_et;
	private ImageView select_img3, select_img4, select_img5;
	private RelativeLayout add_dev_rsp_rl;
	@SuppressLint("HandlerLeak")
	Handler mHandler;

	int delayhour, delaymin, task_Time_seconds, delaysec;

	private int validStartHour, validStartMinute, validEndtHour,
			validEndMinute;

	private int mFingerLockEvent;

	/**
	 * Click dispatcher for every control on the screen. Each pop-up opens only after the soft
	 * keyboard has been closed.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scenario_name_rl:
			scenario_name_et.setFocusable(true);
			break;
		case R.id.tx_task_chaindevice_rl:
			// Device selection is refused until the device list has been fetched. Otherwise an
			// empty or partial list would be shown.
			if (!isGetAllDeviceSuccess) {
				ToastUtils.showShort(AddChainScenarioActivity.this, R.string.getting_rsp_device);
				return;
			}
			if (allDevices.size() > 0) {

				// The pop-up is built once and reused. Its adapter is refreshed on every open so
				// the current trigger stays marked.
				if (scenarioSelectorPopWindow == null) {
					initShowChooseDevicePopWindow();
				}
				setTriggerDevAdapter(mChainDevice);

				// If a trigger is already chosen and no devices remain, there is nothing left to
				// pick, so only a toast is shown.
				if (this.selectDevices.size() > 0
						&& this.remainingDevices.size() <= 0) {
					ToastUtils.showShort(AddChainScenarioActivity.this, R.string.device_all_added);
				} else {
					InputMethodControlUtil
							.closeInputMethod(AddChainScenarioActivity.this, scenario_name_et);
					// The delay lets the keyboard finish closing before the pop-up is placed at
					// the bottom. The other pop-ups below use the same pattern.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							scenarioSelectorPopWindow.showAtLocation(
									findViewById(R.id.add_life_scenario_rl),
									Gravity.BOTTOM, 0, 0);
						}
					}, 200);
				}
			} else {
				ToastUtils.showShort(AddChainScenarioActivity.this, R.string.no_device_pls_add);
			}
			break;
		case R.id.switch_on_bufang:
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
			if (isEnableswitch) {
				switch_on_switch_iv
						.setImageResource(R.drawable.live_btn_switch_on);
				// Types 9, 8, 4 and 25 are labelled as actions, and all other types as switch
				// on/off. The same split is repeated in the off branch below.
				if (mChainDevice.originalType == 9
						|| mChainDevice.originalType == 8
						|| mChainDevice.originalType == 4
						|| mChainDevice.originalType == 25) {
					tx_task_chainaction_on_switch
							.setText(R.string.tx_task_chainaction_on_action);
				} else {
					tx_task_chainaction_on_switch
							.setText(R.string.tx_task_chainaction_on_switch);
				}
			} else {
				switch_on_switch_iv
						.setImageResource(R.drawable.live_btn_switch_off);
				if (mChainDevice.originalType == 9
						||mChainDevice.originalType == 8 || mChainDevice.originalType == 4
						|| mChainDevice.originalType == 25) {
					tx_task_chainaction_on_switch
							.setText(R.string.tx_task_chainaction_off_action);
				} else {
					tx_task_chainaction_on_switch
							.setText(R.string.tx_task_chainaction_off_switch);
				}
			}
			break;
		case R.id.tx_task_chaindelaytime_rl:
			InputMethodControlUtil
					.closeInputMethod(AddChainScenarioActivity.this, scenario_name_et);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					initTimeDelayPopWindow(delayhour, delaymin, delaysec);
				}
			}, 200);
			break;
		case R.id.tx_task_chainaction_valid_time_rl:
			InputMethodControlUtil.closeInputMethod(AddChainScenarioActivity.this,
					scenario_name_et);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					initValidTimeDelayPopWindow(validStartHour,
							validStartMinute, validEndtHour, validEndMinute);
				}
			}, 100);
			break;
		case R.id.switch_on_valid_time_iv:
			isEnableValidTime = !isEnableValidTime;
			if (isEnableValidTime) {
				switch_on_valid_time_iv
						.setImageResource(R.drawable.live_btn_switch_on);
				switch_task_valid_time_tv
						.setTextColor(getResources().getColor(
								R.color.netgate_tx_color));
			} else {
				switch_on_valid_time_iv
						.setImageResource(R.drawable.live_btn_switch_off);
				switch_task_valid_time_tv.setTextColor(getResources().getColor(
						R.color.netgate_title_tx_color));
			}
			break;
		case R.id.tx_task_redo_rl:

			if (WeekPopWindow == null) {
				initWeekProPopWindow();
			}
			InputMethodControlUtil.closeInputMethod(AddChainScenarioActivity.this,
					scenario_name_et);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					WeekPopWindow.showAtLocation(
							findViewById(R.id.tx_task_redo_rl), Gravity.BOTTOM,
							0, 0);
				}
			}, 200);

			break;
		case R.id.all_trigger_condition_rel:
			// Flips the all-trigger option. It is sent as 1 or 0 in the last argument of
			// createChainSceneTable.
			isAllTrigger = (!isAllTrigger) ? true : false;
			if (isAllTrigger)
				all_trigger_condition_img
						.setImageResource(R.drawable.live_btn_switch_on);
			else
				all_trigger_condition_img
						.setImageResource(R.drawable.live_btn_switch_off);
			break;
		case R.id.continue_add_trig_source_rl:
			// The flag is set before the fetch check, so it stays true even when this click
			// returns early.
			continueAdd_TrigSource = true;
			if (!isGetAllDeviceSuccess) {
				ToastUtils.showShort(AddChainScenarioActivity.this, R.string.getting_rsp_device);
				return;
			}
			if (allDevices.size() > 0) {
				initShowChooseMoreDevicePopWindow();
				// Passing null means no device is pre-marked in the extra-trigger list.
				setMoreTriggerDevAdapter(null);
				InputMethodControlUtil.closeInputMethod(AddChainScenarioActivity.this,
						scenario_name_et);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mMorescenarioSelectorPopWindow.showAtLocation(
								findViewById(R.id.add_life_scenario_rl),
								Gravity.BOTTOM, 0, 0);
					}
				}, 200);
			} else {
				ToastUtils.showShort(AddChainScenarioActivity.this, R.string.no_device_pls_add);
			}
			break;
		// This case falls through on purpose, so both entries open the same scene selector.
		case R.id.continue_add_rsp_scenario_rl:
			
		case R.id.add_scenario_rsp_rl:
			// This case waits on the scene list fetch, not the device fetch, but reuses the same
			// "getting" message.
			if (!isGetLifeScenarioSuccess) {
				ToastUtils.showShort(AddChainScenarioActivity.this, R.string.getting_rsp_device);
				return;
			}
			if (mSceneListScene.size() > 0) {

				if (sence_SelectorPopWindow == null) {
					initselect_ScenePopWindow();
				}
				setSceneAdapterData();
				InputMethodControlUtil.closeInputMethod(AddChainScenarioActivity.this,
						scenario_name_et);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						sence_SelectorPopWindow.showAtLocation(
								findViewById(R.id.add_life_scenario_rl),
								Gravity.BOTTOM, 0, 0);
					}
				}, 200);
			} else {
				// The same "no device" message is shown when there are no scenes to choose from.
				ToastUtils.showShort(AddChainScenarioActivity.this, R.string.no_device_pls_add);
			}
			break;
		case R.id.continue_add_rsp_dev_rl:
		// Both the first-add entry and the continue-add entry open the same response-device
		// selector.
		case R.id.add_dev_rsp_rl:
			if (!isGetAllDeviceSuccess) {
				ToastUtils.showShort(AddChainScenarioActivity.this, R.string.getting_rsp_device);
				return;
			}
			if (allDevices.size() > 0) {

				if (mDevSelectorPopWindow == null) {
					initTaskDevProPopWindow();
				}
				setAdapterDevData();
				InputMethodControlUtil.closeInputMethod(AddChainScenarioActivity.this,
						scenario_name_et);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mDevSelectorPopWindow.showAtLocation(
								findViewById(R.id.add_life_scenario_rl),
								Gravity.BOTTOM, 0, 0);
					}
				}, 200);
			} else {
				ToastUtils.showShort(AddChainScenarioActivity.this, R.string.no_device_pls_add);
			}
			break;
		case R.id.add_scenario_commit_ll:
			String task_name = scenario_name_et.getText().toString().trim();
			// Commit requires a delay, a trigger device and a non-blank name. Otherwise the
			// configuration hint is shown.
			if (!StringUtils.isEmpty(chaindelaytime_task_tv.getText()
					.toString())
					&& !StringUtils.isEmpty(chaindevice_task_tv.getText()
							.toString())
					&& !StringUtils.isEmpty(task_name)) {
				// The limit counts bytes in the platform default charset, not characters. A name
				// of 11 three-byte characters (33 bytes) is refused.
				if (task_name.getBytes().length > 32) {
					ToastUtils.showShort(AddChainScenarioActivity.this, R.string.confirm_tip);
					return;
				}
				// isClick blocks a second commit while one is pending. It is cleared here, and
				// message 1111 is scheduled 5 seconds later on mHandler.
				if (!isClick) {
					ToastUtils.showShort(AddChainScenarioActivity.this, R.string.confirm_tip1);
					return;
				} else {
					isClick = false;
					mHandler.sendEmptyMessageDelayed(1111, 5 * 1000);
					// These trigger types carry the arm flag in bit 7 of the channel. For example,
					// channel 3 armed becomes 3 | 0x80 = 131. The OR can only set the bit, so a
					// channel that already has bit 7 set stays armed even if the switch is off.
					if ((mChainDevice.originalType == 3
							|| mChainDevice.originalType == 5
							|| mChainDevice.originalType == 9
							|| mChainDevice.originalType == 8
							|| mChainDevice.originalType == 4 || mChainDevice.originalType == 25)
							&& mChainDevice.originalType != 15
							&& mChainDevice.originalType != 36) {
						// 子通道最高位表示是否布防
						mChainDevice.channel = mChainDevice.channel
								| ((isEnablebufang ? 1 : 0) << 7);
					}
					if (mChainDevice.originalType == 7
							|| mChainDevice.originalType == 20
							|| mChainDevice.originalType == 33) {
						if (mChainDevice.originalType == 33) {
							// Because & binds tighter than |, "x & 0x0 | y" is just y. The old
							// flag value is discarded and replaced by the finger-lock event.
							mChainDevice.uSceneActFlagInfoType[0] = mChainDevice.uSceneActFlagInfoType[0] & 0x0
									| mChainDevice.mFingerLockEvent;
						} else {
							// As above, the flag becomes environmentIndex alone, whatever value it
							// held before.
							mChainDevice.uSceneActFlagInfoType[0] = mChainDevice.uSceneActFlagInfoType[0] & 0x0
									| mChainDevice.environmentIndex;// 控制和非控制时响应源的功能
						}
					} else {// 其他
						// The result is always 0 or 1, taken from the switch toggle.
						mChainDevice.uSceneActFlagInfoType[0] = (mChainDevice.uSceneActFlagInfoType[0] & 0x0 | (isEnableswitch ? 1
								: 0)) & 1;// 控制和非控制时响应源的功能

					}
					if (mChainDevice != null
							&& mChainDevice.originalType == 32) {
						int allTigger = isAllTrigger ? 1 : 0;
						// For type 32 the flag byte is the channel shifted into the high nibble
						// with bit 0 set. For example, channel 2 gives 0x21 = 33. The channel
						// argument is then sent as 0, because the channel travels in this byte.
						mChainDevice.uSceneActFlagInfoType[0] = (byte) ((mChainDevice.channel << 4) | 0x01);
						mChannelManagement.createChainSceneTable(
								DataCenterManager.currentGatewayInfo.UID,
								task_name, task_Time_seconds,
								mChainDevice.deviceIndex, 0, mChainDevice,
								isEnableValidTime ? 1 : 0,
								mSceneTabInfo_Main.dwActiveStartTime,
								mSceneTabInfo_Main.dwActiveEndTime,
								weekcommit, (byte) allTigger);
						// Returning here skips the key-status override and setChianDeviceName,
						// which only the general path below runs.
						return;
					}
					// Key devices override every flag computed above with their current bStatus.
					if (mChainDevice.isKey) {
						mChainDevice.uSceneActFlagInfoType[0] = mChainDevice.bStatus;
					}
					// The device name is set just before the create request so it goes out with
					// mChainDevice.
					setChianDeviceName(mChainDevice);
					int allTigger = isAllTrigger ? 1 : 0;
					mChannelManagement.createChainSceneTable(
							DataCenterManager.currentGatewayInfo.UID,
							task_name, task_Time_seconds,
							mChainDevice.deviceIndex, mChainDevice.channel,
							mChainDevice, isEnableValidTime ? 1 : 0,
							mSceneTabInfo_Main.dwActiveStartTime,
							mSceneTabInfo_Main.dwActiveEndTime, weekcommit,
							(byte) allTigger);

				}

			} else {
				ToastUtils.showShort(AddChainScenarioActivity.this, R.string.configuration_info);
			}
			break;
		case R.id.scenario_img_rl:
			if (isShowImg) {
				isShowImg = false;
				scenario_right_img_iv
						.setImageResource(R.drawable.control_icon_edit_arrow_right);
			} else {
				isShowImg = true;
				scenario_right_img_iv
						.setImageResource(R.drawable.control_icon_edit_arrow_down);
			}
			break;
		case R.id.left_ll:
			finish();
			break;
		case R.id.right2_tv:

			if (!StringUtils.isEmpty(chaindelaytime_task_tv.getText()
					.toString())
					&& !StringUtils.isEmpty(chaindevice_task_tv.getText()
							.toString())
					&& !StringUtils.isEmpty(scenario_name_et.getText()
							.toString())) {
				// At least one response scene or response device is required before anything is
				// sent.
				if (mSceneListScene_selectList.size() > 0
						|| selectRspDevices.size() > 0) {
					// isCommiting blocks repeated submits of the response lists. Message 1112 is
					// scheduled after the application timeout on mHandler.
					if (isCommiting) {
						ToastUtils.showShort(AddChainScenarioActivity.this,
								R.string.confirm_tip1);
						return;
					} else {
						isCommiting = true;
						mHandler.sendEmptyMessageDelayed(1112, CalvaNixApplication.timeoutMillis);
					}
					// Uses the index of mSceneTabInfo_Main, so this only makes sense after the
					// chain scene table has been created.
					mChannelManagement.addTableSceneListAndDevList(
							DataCenterManager.currentGatewayInfo.UID,
							mSceneTabInfo_Main.getIntIndex(),
							mSceneListScene_selectList, selectRspDevices);
				} else {
					ToastUtils.showShort(AddChainScenarioActivity.this,
							R.string.configuration_infosence_item);
				}
			} else {
				ToastUtils.showShort(AddChainScenarioActivity.this, R.string.configuration_info);
			}

			break;
		// Selecting temperature makes it the active environment type and clears humidity and
		// light. Toggling the view also resets the editor to slider mode.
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
				arrow_iv5
						.setImageResource(R.drawable.control_icon_edit_arrow_down);
				chain_env_value.setVisibility(View.VISIBLE);
				chian_temp_edittext.setVisibility(View.GONE);
				chian_temp_edit.setImageResource(R.drawable.task_btn_edit);

			} else {
				chian_piview.setVisibility(View.GONE);
				arrow_iv5
						.setImageResource(R.drawable.control_icon_edit_arrow_right);
				chain_env_value.setVisibility(View.GONE);
				chian_temp_edittext.setVisibility(View.GONE);
				chian_temp_edit.setImageResource(R.drawable.task_btn_edit);
			}
			break;
		// Edit mode swaps the slider for a text field. Leaving edit mode restores the previous
		// value if the field was left empty, then pushes the text back to the slider.
		case R.id.chian_temp_edit:
			isEdit = !isEdit;
			if (isEdit) {
				chain_env_value.setVisibility(View.GONE);
				chian_temp_edittext.setVisibility(View.VISIBLE);
				chian_temp_edittext.setText("" + tempValue);
				chian_temp_edit.setImageResource(R.drawable.task_btn_done);
			} else {
				if (StringUtils.isEmpty(chian_temp_edittext.getText()
						.toString())) {
					chian_temp_edittext.setText(tempValue);
				}
				chain_env_value.setVisibility(View.VISIBLE);
				chian_temp_edittext.setVisibility(View.GONE);
				chain_env_value.setSelected(chian_temp_edittext.getText()
						.toString());
				chian_temp_edit.setImageResource(R.drawable.task_btn_edit);
				tempValue = chian_temp_edittext.getText().toString();
			}
			break;

		// Humidity follows the same selection rule as temperature, but does not reset its editor.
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
				arrow_iv3
						.setImageResource(R.drawable.control_icon_edit_arrow_down);
			} else {
				chian_piview2.setVisibility(View.GONE);
				arrow_iv3
						.setImageResource(R.drawable.control_icon_edit_arrow_right);
			}
			break;

		// Same edit and restore cycle as temperature, applied to the humidity value.
		case R.id.chian_temp_edit2:

			isEditHum = !isEditHum;
			if (isEditHum) {
				chain_env_value2.setVisibility(View.GONE);
				chian_temp_edittext2.setVisibility(View.VISIBLE);
				chian_temp_edittext2.setText("" + humValue);
				chian_temp_edit2.setImageResource(R.drawable.task_btn_done);
			} else {
				if (StringUtils.isEmpty(chian_temp_edittext2.getText()
						.toString())) {
					chian_temp_edittext2.setText(humValue);
				}
				chain_env_value2.setVisibility(View.VISIBLE);
				chian_temp_edittext2.setVisibility(View.GONE);
				chain_env_value2.setSelected(chian_temp_edittext2.getText()
						.toString());
				chian_temp_edit2.setImageResource(R.drawable.task_btn_edit);
				humValue = chian_temp_edittext2.getText().toString();
			}
			break;
		// Light follows the same selection rule. Only one of changeTemp, changeHum and changeLight
		// is true after any of these clicks.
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
				arrow_iv4
						.setImageResource(R.drawable.control_icon_edit_arrow_down);
			} else {
				chian_piview3.setVisibility(View.GONE);
				arrow_iv4
						.setImageResource(R.drawable.control_icon_edit_arrow_right);
			}
			break;
		case R.id.chian_temp_edit3:

			isEditLight = !isEditLight;
			if (isEditLight) {
				chain_env_value3.setVisibility(View.GONE);
				chian_temp_edittext3.setVisibility(View.VISIBLE);

				chian_temp_edittext3.setText("" + lightValue);
				chian_temp_edit3.setImageResource(R.drawable.task_btn_done);
			} else {
				if (StringUtils.isEmpty(chian_temp_edittext3.getText()
						.toString())) {
					chian_temp_edittext3.setText(lightValue);
				}
				chain_env_value3.setVisibility(View.VISIBLE);
				chian_temp_edittext3.setVisibility(View.GONE);

				// lightValue is stored before sortLightValue runs, and the slider is updated after
				// it.
				lightValue = chian_temp_edittext3.getText().toString();
				sortLightValue();
				chain_env_value3.setSelected(chian_temp_edittext3.getText()
						.toString());
				chian_temp_edit3.setImageResource(R.drawable.task_btn_edit);
			}
			break;
		default:
			break;
		}
	}

}
