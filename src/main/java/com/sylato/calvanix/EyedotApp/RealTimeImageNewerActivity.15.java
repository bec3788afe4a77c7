package com.sylato.calvanix.EyedotApp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.ChangeStateCallback;
import com.calvanix.manager.CallbackMarker;
import com.elneren.echo.AudioEchoManager;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.PTZCtlView;
import com.sylato.calvanix.view.PiView;
import com.widget.listener.ColorChangeListener;
import com.widget.listener.ColorSelectListener;
import java.util.List;

@SuppressLint({ "HandlerLeak" })
public class RealTimeImageNewerActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener, ColorChangeListener,
		ColorSelectListener, CallbackMarker,
		BridgeService.CallbackListener, ChangeStateCallback,
		AudioEchoManager.EchoListener, getCountBack,
		AudioEncoder.AudioRecordResult, PTZCtlView.TouchMoveListener {
	// 可调性灯参数设置
	private int adjustableLightSetType;// =0表示设置彩光，=1表示设置白光，=2表示设置彩灯
	private int adjustablelightTransparency;// 可调性灯颜色设置的透明度
	private RoomDeviceInfo mCurrentAdjustablelightDevice;
	private ChannelManagement mChannelManagement;
	private int mCurrentSelectAdjLightCustomNum;
	private int mCurrentSelectAdjLightColorLightCustomNum;
	private GradientDrawable gd;
	private AdjCustomControlInfo mCurrentAdjCustomControlInfo;
	private MyProgressBar mProgressBar;
	private ImageView adjustable_setting_light_normal_switch_img,
			adjustable_setting_off_light_delay_switch_img,
			adjustable_setting_switch_between_img;
	private TextView adjustable_setting_off_light_delay_txt,
			adjustable_setting_switch_between_txt;
	private List<AdjCustomControlInfo> mAdjCustomControlInfoList;

	class AlarmMessageReceiver extends BroadcastReceiver {

		/**
		 * This field must be set before the receiver is registered, or onReceive throws.
		 */
		RealTimeImageNewerActivity activity;

		@Override
		public void onReceive(Context context, Intent intent) {
			// The handler message 3399 is sent after the alarm is stored, so the handler can read
			// it when it runs.
			activity.mAlermMessge = (AlarmMessage) intent
					.getSerializableExtra("alarmMessage");
			activity.mHandeler.sendEmptyMessage(3399);
		}
	}

	/**
	 * 根据当前选中的自定义项获取对应背景
	 */
	private void initColorSelectorGD() {
		// gd ends up pointing at the background of the selected slot's swatch, or null when no
		// slot is selected, so later colour changes only repaint a slot that exists. For type 1 gd
		// is left unchanged.
		if (adjustableLightSetType == 0) {
			if (mCurrentSelectAdjLightCustomNum == 1) {
				gd = (GradientDrawable) adj_custom_one_img_llayout
						.getBackground();
			} else if (mCurrentSelectAdjLightCustomNum == 2) {
				gd = (GradientDrawable) adj_custom_two_img_llayout
						.getBackground();
			} else if (mCurrentSelectAdjLightCustomNum == 3) {
				gd = (GradientDrawable) adj_custom_three_img_llayout
						.getBackground();
			} else {
				gd = null;
			}
		} else if (adjustableLightSetType == 2) {// 彩灯
			if (mCurrentSelectAdjLightColorLightCustomNum == 1) {
				gd = (GradientDrawable) adj_color_light_custom_one_img_llayout
						.getBackground();
			} else if (mCurrentSelectAdjLightColorLightCustomNum == 2) {
				gd = (GradientDrawable) adj_color_light_custom_two_img_llayout
						.getBackground();
			} else if (mCurrentSelectAdjLightColorLightCustomNum == 3) {
				gd = (GradientDrawable) adj_color_light_custom_three_img_llayout
						.getBackground();
			} else if (mCurrentSelectAdjLightColorLightCustomNum == 4) {
				gd = (GradientDrawable) adj_color_light_custom_four_img_llayout
						.getBackground();
			} else {// 全空
				gd = null;
			}
		}

	}

	/**
	 * 初始化可调性灯控制面板中颜色值
	 */
	private void initAdjustableLightColorValue() {
		if (mCurrentAdjustablelightDevice != null) {
			white_cw_seekbar
					.setProgress(mCurrentAdjustablelightDevice.cwLightValue);
			white_ww_seekbar
					.setProgress(mCurrentAdjustablelightDevice.wwLightValue);

			// When a custom slot is selected its own brightness drives the seekbar, so the device
			// value must not overwrite it.
			if (mCurrentSelectAdjLightCustomNum <= 0) {// 未使用自定义项时，使用设备的亮度值
				adjustablelight_transparency_seekbar
						.setProgress(mCurrentAdjustablelightDevice.adjVValue);
			}
			((GradientDrawable) adj_color_light_custom_one_img_llayout
					.getBackground()).setColor(Color.argb(
					adjustablelightTransparency, mCurrentAdjustablelightDevice
							.getBackgroupLightInsideRGBValues().get(0)[0],
					mCurrentAdjustablelightDevice
							.getBackgroupLightInsideRGBValues().get(0)[1],
					mCurrentAdjustablelightDevice
							.getBackgroupLightInsideRGBValues().get(0)[2]));
			((GradientDrawable) adj_color_light_custom_two_img_llayout
					.getBackground()).setColor(Color.argb(
					adjustablelightTransparency, mCurrentAdjustablelightDevice
							.getBackgroupLightInsideRGBValues().get(1)[0],
					mCurrentAdjustablelightDevice
							.getBackgroupLightInsideRGBValues().get(1)[1],
					mCurrentAdjustablelightDevice
							.getBackgroupLightInsideRGBValues().get(1)[2]));
			((GradientDrawable) adj_color_light_custom_three_img_llayout
					.getBackground()).setColor(Color.argb(
					adjustablelightTransparency, mCurrentAdjustablelightDevice
							.getBackgroupLightInsideRGBValues().get(2)[0],
					mCurrentAdjustablelightDevice
							.getBackgroupLightInsideRGBValues().get(2)[1],
					mCurrentAdjustablelightDevice
							.getBackgroupLightInsideRGBValues().get(2)[2]));
			((GradientDrawable) adj_color_light_custom_four_img_llayout
					.getBackground()).setColor(Color.argb(
					adjustablelightTransparency, mCurrentAdjustablelightDevice
							.getBackgroupLightInsideRGBValues().get(3)[0],
					mCurrentAdjustablelightDevice
							.getBackgroupLightInsideRGBValues().get(3)[1],
					mCurrentAdjustablelightDevice
							.getBackgroupLightInsideRGBValues().get(3)[2]));

			// Exactly one of the three start-type markers is shown for types 0, 1 and 2; any other
			// value hides all three.
			if (mCurrentAdjustablelightDevice
					.getAdjustableSettingStartType() == 0) {
				adjustable_setting_light_normal_switch_img
						.setVisibility(View.VISIBLE);
				adjustable_setting_off_light_delay_switch_img
						.setVisibility(View.GONE);
				adjustable_setting_switch_between_img.setVisibility(View.GONE);
			} else if (mCurrentAdjustablelightDevice
					.getAdjustableSettingStartType() == 1) {
				adjustable_setting_light_normal_switch_img
						.setVisibility(View.GONE);
				adjustable_setting_off_light_delay_switch_img
						.setVisibility(View.VISIBLE);
				adjustable_setting_switch_between_img.setVisibility(View.GONE);
			} else if (mCurrentAdjustablelightDevice
					.getAdjustableSettingStartType() ==2){
				adjustable_setting_light_normal_switch_img.setVisibility(View.GONE);
				adjustable_setting_off_light_delay_switch_img .setVisibility(View.GONE);
				adjustable_setting_switch_between_img.setVisibility(View.VISIBLE);
			}else{
				adjustable_setting_light_normal_switch_img
						.setVisibility(View.GONE);
				adjustable_setting_off_light_delay_switch_img.setVisibility(View.GONE);
				adjustable_setting_switch_between_img.setVisibility(View.GONE);
			}
			
			// The labels get a "(N seconds)" suffix only when the delay is positive; at zero the
			// previous text stays as it is.
			if (mCurrentAdjustablelightDevice
					.getAdjustableSettingOffLightDelay() > 0) {
				adjustable_setting_off_light_delay_txt
						.setText(getString(R.string.adjustable_setting_off_light_delay)
								+ "("
								+ mCurrentAdjustablelightDevice
										.getAdjustableSettingOffLightDelay()
								+ getString(R.string.second) + ")");
			}
			if (mCurrentAdjustablelightDevice
					.getAdjustableSettingSwitchBetweenTime() > 0) {
				adjustable_setting_switch_between_txt
						.setText(getString(R.string.adjustable_setting_switch_between)
								+ "("
								+ mCurrentAdjustablelightDevice
										.getAdjustableSettingSwitchBetweenTime()
								+ getString(R.string.second) + ")");
			}
			
			
		} else {
			// Without a current device there is nothing to show, so the panel is switched away
			// instead.
			panelSwitch(111);
		}
	}

	/**
	 * 初始化可调性灯控制面板中自定义模式的布局
	 */
	private void initAdjustableLightCustomControlInfo() {
		// All three labels are first reset to the default name, so slots with no entry in the list
		// keep the default; entries beyond the third are ignored.
		String defStr = getString(R.string.zidingyi);
		adj_custom_one_txt.setText(defStr);
		adj_custom_two_txt.setText(defStr);
		adj_custom_three_txt.setText(defStr);
		for (int i = 0; i < mAdjCustomControlInfoList.size(); i++) {
			AdjCustomControlInfo item = mAdjCustomControlInfoList.get(i);
			if (i == 0) {
				((GradientDrawable) adj_custom_one_img_llayout.getBackground())
						.setColor(Color.argb(255, item.getbRGBVal()[0],
								item.getbRGBVal()[1], item.getbRGBVal()[2]));
				String customName = item.getCustomName();
				// An empty custom name falls back to the default label; a null name would throw
				// here.
				if (customName.equals("")) {
					customName = defStr;
				}
				adj_custom_one_txt.setText(customName);
			} else if (i == 1) {
				((GradientDrawable) adj_custom_two_img_llayout.getBackground())
						.setColor(Color.argb(255, item.getbRGBVal()[0],
								item.getbRGBVal()[1], item.getbRGBVal()[2]));
				String customName = item.getCustomName();
				if (customName.equals("")) {
					customName = defStr;
				}
				adj_custom_two_txt.setText(customName);
			} else if (i == 2) {
				((GradientDrawable) adj_custom_three_img_llayout.getBackground())
						.setColor(Color.argb(255, item.getbRGBVal()[0],
								item.getbRGBVal()[1], item.getbRGBVal()[2]));
				String customName = item.getCustomName();
				if (customName.equals("")) {
					customName = defStr;
				}
				adj_custom_three_txt.setText(customName);
			}
		}
	}

	/**
	 * 设置可调性灯自定义模式的选中状态
	 */
	private void changeAdjustableLightCustomSelectedView() {
		// The text colours come from the theme, with white and the skin colour as fallbacks when
		// the attributes are missing.
		TypedArray ta = obtainStyledAttributes(new int[] {
				R.attr.newerLiveViewOptionsMenuTextColor,
				R.attr.newerLiveViewOptionsMenuTextColorSelected });
		int normalColor = ta.getColor(0, getMyColor(R.color.white));
		int selectedColor = ta.getColor(1, getMyColor(R.color.skin_color));
		if (adjustableLightSetType == 0) {
			if (mCurrentSelectAdjLightCustomNum == 1) {
				adj_custom_one_txt.setTextColor(selectedColor);
				adj_custom_two_txt.setTextColor(normalColor);
				adj_custom_three_txt.setTextColor(normalColor);
				// The slot's value is read from mAdjCustomControlInfoList by index, so the list
				// must hold at least mCurrentSelectAdjLightCustomNum entries whenever a current
				// custom item is set.
				if (mCurrentAdjCustomControlInfo != null) {
					// The seekbar takes the HSV value (0..1) as a percentage shifted down by 10,
					// e.g. V=0.75 gives progress 65; the same mapping is used for every slot and
					// for the device colour below.
					float VSeekBar=mAdjCustomControlInfoList
							.get(mCurrentSelectAdjLightCustomNum - 1)
							.getHSV(true)[2];
					adjustablelight_transparency_seekbar
							.setProgress((int) (VSeekBar*100-10));	
				}

			} else if (mCurrentSelectAdjLightCustomNum == 2) {
				adj_custom_one_txt.setTextColor(normalColor);
				adj_custom_two_txt.setTextColor(selectedColor);
				adj_custom_three_txt.setTextColor(normalColor);
				if (mCurrentAdjCustomControlInfo != null) {
					float VSeekBar=mAdjCustomControlInfoList
							.get(mCurrentSelectAdjLightCustomNum - 1)
							.getHSV(true)[2];
					adjustablelight_transparency_seekbar
							.setProgress((int) (VSeekBar*100-10));
					
				}

			} else if (mCurrentSelectAdjLightCustomNum == 3) {
				adj_custom_one_txt.setTextColor(normalColor);
				adj_custom_two_txt.setTextColor(normalColor);
				adj_custom_three_txt.setTextColor(selectedColor);
				if (mCurrentAdjCustomControlInfo != null) {
					float VSeekBar=mAdjCustomControlInfoList
							.get(mCurrentSelectAdjLightCustomNum - 1)
							.getHSV(true)[2];
					adjustablelight_transparency_seekbar
							.setProgress((int) (VSeekBar*100-10));
				}
			} else {
				adj_custom_one_txt.setTextColor(normalColor);
				adj_custom_two_txt.setTextColor(normalColor);
				adj_custom_three_txt.setTextColor(normalColor);
				if (mCurrentAdjustablelightDevice != null) {
					float VSeekBar=mCurrentAdjustablelightDevice
							.getHSV(true)[2];
					adjustablelight_transparency_seekbar
							.setProgress((int) (VSeekBar*100-10));
				}
			}
			// Repaints only the selected slot's swatch, using the background chosen by
			// initColorSelectorGD, at full opacity.
			if (gd != null && mCurrentAdjCustomControlInfo != null) {
				gd
						.setColor(Color.argb(
								255,
								mCurrentAdjCustomControlInfo.getbRGBVal()[0],
								mCurrentAdjCustomControlInfo.getbRGBVal()[1],
								mCurrentAdjCustomControlInfo.getbRGBVal()[2]));
			}
		} else if (adjustableLightSetType == 1) {
			if (mCurrentSelectAdjLightCustomNum == 1) {
				adj_custom_one_txt.setTextColor(selectedColor);
				adj_custom_two_txt.setTextColor(normalColor);
				adj_custom_three_txt.setTextColor(normalColor);
				// In white-light mode this dereferences mCurrentAdjCustomControlInfo without a
				// null check, so a slot number 1..3 must only be set together with a non-null
				// current custom item.
				white_cw_seekbar.setProgress(mCurrentAdjCustomControlInfo
						.getbColdWhilte());
				white_ww_seekbar.setProgress(mCurrentAdjCustomControlInfo
						.getbWarmWhite());
			} else if (mCurrentSelectAdjLightCustomNum == 2) {
				adj_custom_one_txt.setTextColor(normalColor);
				adj_custom_two_txt.setTextColor(selectedColor);
				adj_custom_three_txt.setTextColor(normalColor);
				white_cw_seekbar.setProgress(mCurrentAdjCustomControlInfo
						.getbColdWhilte());
				white_ww_seekbar.setProgress(mCurrentAdjCustomControlInfo
						.getbWarmWhite());

			} else if (mCurrentSelectAdjLightCustomNum == 3) {
				adj_custom_one_txt.setTextColor(normalColor);
				adj_custom_two_txt.setTextColor(normalColor);
				adj_custom_three_txt.setTextColor(selectedColor);
				white_cw_seekbar.setProgress(mCurrentAdjCustomControlInfo
						.getbColdWhilte());
				white_ww_seekbar.setProgress(mCurrentAdjCustomControlInfo
						.getbWarmWhite());
			} else {
				adj_custom_one_txt.setTextColor(normalColor);
				adj_custom_two_txt.setTextColor(normalColor);
				adj_custom_three_txt.setTextColor(normalColor);
				if (mCurrentAdjustablelightDevice != null) {
					white_cw_seekbar
							.setProgress(mCurrentAdjustablelightDevice.cwLightValue);
					white_ww_seekbar
							.setProgress(mCurrentAdjustablelightDevice.wwLightValue);
				}
			}
		}
	}

	private int tempSendAdjustableLightDelayTime; // 可调性灯下各项时延临时变量
	private List<String> adjustableLightDelayTimeSeconds;

	/**
	 * 初始化可调性灯延时时中的时延popwindow
	 * 
	 * @param delayType 1为关灯延时，2为切换间隔
	 */
	private void initAdjustableLightSettingTimeDelayPopWindow(
			final int delayType) {
		// Reset before each popup so a value picked in an earlier popup is not sent by a later
		// confirm.
		tempSendAdjustableLightDelayTime = 0;

		// The seconds list is filled only once and reused by every later popup; i < 10 is
		// zero-padded, e.g. 5 becomes "05".
		if (adjustableLightDelayTimeSeconds.size() <= 0) {
			for (int i = 0; i < 60; i++) {
				if (i < 10) {
					adjustableLightDelayTimeSeconds.add("0" + i);
				} else {
					adjustableLightDelayTimeSeconds.add("" + i);
				}
			}
		}
		View pop_second = LayoutInflater.from(RealTimeImageNewerActivity.this)
				.inflate(R.layout.pop_adjustable_light_time_delay, null);
		final PopupWindow popwindow = new PopupWindow(pop_second,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		PiView pv_second = (PiView) pop_second.findViewById(R.id.second_pv);
		pv_second.setData(adjustableLightDelayTimeSeconds);
		int defFirst = 0;
		if (delayType == 1) {
			defFirst = mCurrentAdjustablelightDevice
					.getAdjustableSettingOffLightDelay();
		} else if (delayType == 2) {
			defFirst = mCurrentAdjustablelightDevice
			.getAdjustableSettingSwitchBetweenTime();
		}
		// The picker starts at the device's current delay, which is used as an index into the 60
		// entries, so it is expected to lie in 0..59.
		pv_second.setSelected(defFirst);
		pv_second.setOnSelectListener(new PiView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				// The picker items are the two-digit strings "00".."59", so parseInt yields 0..59
				// seconds; if the user never moves the picker, the value stays 0 from the reset at
				// the start of the method.
				tempSendAdjustableLightDelayTime = Integer.parseInt(text);
			}
		});

		pop_second.findViewById(R.id.cancel_other_iv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popwindow.dismiss();
					}
				});

		pop_second.findViewById(R.id.cancel_tv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popwindow.dismiss();// 使popupwindow消失
					}
				});
		pop_second.findViewById(R.id.ok_tv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The local device field is updated before the command is sent; 5 is
						// passed for the off-light delay and 7 for the switch interval, each with
						// the chosen seconds.
						if (delayType == 1) {
							mCurrentAdjustablelightDevice
									.setAdjustableSettingOffLightDelay(tempSendAdjustableLightDelayTime);
							mChannelManagement
									.setBackgroupLightDelayTime(
											MainEyedotAppActivity.currentGatewayInfo.UID,
											mCurrentAdjustablelightDevice.deviceIndex,
											5,
											tempSendAdjustableLightDelayTime);
						}else if (delayType == 2) {
							mCurrentAdjustablelightDevice
							.setAdjustableSettingSwitchBetweenTime(tempSendAdjustableLightDelayTime);
							mChannelManagement
							.setBackgroupLightDelayTime(
									MainEyedotAppActivity.currentGatewayInfo.UID,
									mCurrentAdjustablelightDevice.deviceIndex,
									7,
									tempSendAdjustableLightDelayTime);
					}
						// The progress bar is shown after sending and is only shown if it is not
						// already visible.
						if (mProgressBar != null
								&& !mProgressBar.isShowing())
							mProgressBar.show();
						popwindow.dismiss();
					}
				});
		popwindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					// The first outside touch only swaps in a second interceptor; the popup is
					// dismissed on the next outside touch, so one stray outside tap does not close
					// it.
					popwindow.setTouchInterceptor(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								popwindow.dismiss();
							}

							return false;
						}
					});
				}
				// Returning false lets the popup keep handling the event normally after the
				// interceptor has looked at it.
				return false;
			}
		});
		popwindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tran));
		popwindow.showAtLocation(findViewById(R.id.real_time_view),
				Gravity.BOTTOM, 0, 0);
	}

	private LinearLayout adj_custom_one_img_llayout,
			adj_custom_two_img_llayout, adj_custom_three_img_llayout;
	private TextView adj_custom_one_txt, adj_custom_two_txt,
			adj_custom_three_txt;

	private RelativeLayout adjustablelight_color_rlayout;
	private LinearLayout adjustablelight_warm_white_llayout,
			adjustablelight_old_version_llayout;

	private SeekBar white_cw_seekbar, white_ww_seekbar,
			adjustablelight_transparency_seekbar;
	private LinearLayout adj_color_light_custom_one_img_llayout,
			adj_color_light_custom_two_img_llayout,
			adj_color_light_custom_three_img_llayout,
			adj_color_light_custom_four_img_llayout;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button is handled; the uncheck event from the previously checked
		// button is ignored.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.radiobutton_adjustablelight_color:
				adjustableLightSetType = 0;
				// Switching mode always clears the custom slot selection so the new panel starts
				// from the device's own values.
				mCurrentSelectAdjLightCustomNum = 0;
				adjustablelight_color_rlayout.setVisibility(View.VISIBLE);
				adjustablelight_warm_white_llayout.setVisibility(View.GONE);
				adjustablelight_old_version_llayout.setVisibility(View.GONE);
				changeAdjustableLightCustomSelectedView();
				break;
			case R.id.radiobutton_adjustablelight_warm_white:
				adjustableLightSetType = 1;
				mCurrentSelectAdjLightCustomNum = 0;

				adjustablelight_color_rlayout.setVisibility(View.GONE);
				adjustablelight_warm_white_llayout.setVisibility(View.VISIBLE);
				adjustablelight_old_version_llayout.setVisibility(View.GONE);
				changeAdjustableLightCustomSelectedView();
				break;
			case R.id.radiobutton_adjustablelight_color_light:
				// The colour-light mode hides all three sub-panels and does not refresh the custom
				// slot view.
				mCurrentSelectAdjLightCustomNum = 0;
				adjustableLightSetType = 2;
				adjustablelight_color_rlayout.setVisibility(View.GONE);
				adjustablelight_warm_white_llayout.setVisibility(View.GONE);
				adjustablelight_old_version_llayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			// This runs for every checked button, including unknown ids that change no state.
			changeAdjustableLightOptionPanel(false);
		}

	}

}
