package com.sylato.calvanix.EyedotApp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.event.callback.DataCallback;
import com.event.callback.StatusCallback;
import com.calvanix.manager.CallbackMarker;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.ChangeStateCallback;
import com.mp4.Mp4Recorder;
import com.elneren.echo.AudioEchoManager.EchoListener;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.bean.YiLianLiveViewTopMenu;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.view.AutoChangeThemeImageView;
import com.sylato.calvanix.view.HorizontalMenuScrollView;
import com.sylato.calvanix.view.PTZCtlView;
import java.util.List;

@SuppressLint("HandlerLeak")
public class RealTimeImageNewerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener, DataCallback, StatusCallback, CallbackMarker, BridgeService.CallbackListener,
        ChangeStateCallback, EchoListener, getCountBack, AudioEncoder.AudioRecordResult, PTZCtlView.TouchMoveListener {


    private DeviceInfo mCurrentDeviceInfo;
    private RoomInfo mCurrentRoomInfo;
    private RoomDeviceInfo mCurrentAdjustablelightDevice;//当前操作的调光灯
    private RoomDeviceInfo mCurrentSmartDoorLockDevice;//当前操作的智能门锁

    private int showCameraOperationPanel;

    private int smartDoorLockIndex;		//用来标记选择的门锁deviceIndex
    private int showOptionPanelSwitch;
    private int adjustableLightSetType;	//0:color;1:warm white;2:color light
    private int mCurrentSelectAdjLightCustomNum;	//从设备拿到的当前用的是客户化几
    private boolean isSingleCamerasOperation;	//在单画面中操作
    private boolean isAdjustableLightSetting;	//表示是否处于调光灯设置中

    private List<YiLianLiveViewTopMenu> optionTopMenuList;
    private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList;
    private DeviceSettingClickListener mDeviceSettingClick;
    private ChannelManagement mChannelManagement;


    private TextView clarity_txt, operation_record_txt, operation_preset_txt;
    private ImageView operation_voice_img;
    private AutoChangeThemeImageView operation_preset_img;


    Mp4Recorder recodeHelper;

    private TextView adjustablelight_confirm_txt;
    private HorizontalMenuScrollView horizontal_top_option_sv;
    private LinearLayout menu_content_top_option_ll, live_camera_operation_panel_ll,
            live_smart_lock_operation_panel_ll, live_music_operation_panel_ll;
    private LinearLayout lock_state_llayout;
    private LinearLayout adjustablelight_old_version_llayout, adjustablelight_custom_color_llayout;
    private LinearLayout adjustablelight_warm_white_llayout, adjustablelight_custom_color_light_llayout;
    private RelativeLayout adjustablelight_color_rlayout;
    private SeekBar adjustablelight_old_version_seekbar, adjustablelight_transparency_seekbar;
    private RadioGroup adjustablelight_color_rgroup;
    private RadioButton radiobutton_adjustablelight_color, radiobutton_adjustablelight_warm_white, radiobutton_adjustablelight_color_light;

    private int streamType;

    private LinearLayout.LayoutParams params;


    class AlarmMessageReceiver extends BroadcastReceiver {
        RealTimeImageNewerActivity activity;

        @Override
        public void onReceive(Context context, Intent intent) {

            // The alarm is stored on the activity and handled through message 3399 on the
            // activity's handler.
            activity.mAlermMessge = (AlarmMessage) intent.getSerializableExtra("alarmMessage");
            activity.mHandeler.sendEmptyMessage(3399);

        }

    }

    private LinearLayout adjustablelight_setting_llayout;


    /**
     * Sets up the adjustable light panel for mCurrentAdjustablelightDevice; does nothing when it
     * is null. Only originalType 37 gets the color picker; any other type gets the single
     * brightness seekbar.
     */
    private void changeAdjustableLightOptionPanel(boolean isFirstInit) {
        if (mCurrentAdjustablelightDevice != null) {
            if (mCurrentAdjustablelightDevice.originalType == 37) {

                //显示新版本颜色选择器
                adjustablelight_color_rgroup.setVisibility(View.VISIBLE);
                adjustablelight_old_version_llayout.setVisibility(View.GONE);
                findViewById(R.id.adjustablelight_setting_img).setVisibility(View.VISIBLE);

                // In settings mode every color section and the settings icon are hidden and only
                // the settings layout is shown, so the type-specific branches below are skipped.
                if (isAdjustableLightSetting) {
                    adjustablelight_color_rlayout.setVisibility(View.GONE);
                    adjustablelight_warm_white_llayout.setVisibility(View.GONE);
                    adjustablelight_old_version_llayout.setVisibility(View.GONE);
                    adjustablelight_color_rgroup.setVisibility(View.GONE);
                    adjustablelight_custom_color_llayout.setVisibility(View.GONE);
                    adjustablelight_custom_color_light_llayout.setVisibility(View.GONE);

                    findViewById(R.id.adjustablelight_setting_img).setVisibility(View.GONE);
                    adjustablelight_setting_llayout.setVisibility(View.VISIBLE);
                } else {
                    // Light state and configuration are requested only on first init. The custom
                    // control list is cleared first so the reply fills an empty list rather than
                    // adding to stale entries.
                    if (isFirstInit) {
                        //获取灯状态
                        mChannelManagement.getBackgroupLightState(MainEyedotAppActivity.currentGatewayInfo.UID, mCurrentAdjustablelightDevice.deviceIndex);
                        //获取灯配置信息
                        mTempAdjCustomControlInfoList.clear();
                        mChannelManagement.getBackgroupLightControlInfo(MainEyedotAppActivity.currentGatewayInfo.UID);
                    }

                    adjustablelight_setting_llayout.setVisibility(View.GONE);

                    // adjustableLightSetType chooses the section: 0 color with transparency
                    // seekbar, 1 warm white, 2 custom color light. The selected radio label is
                    // white and the others grey. Any other value changes no section but still
                    // calls initColorSelectorGD.
                    if (adjustableLightSetType == 0) {//调光灯
                        radiobutton_adjustablelight_color.setTextColor(getMyColor(R.color.white));
                        radiobutton_adjustablelight_warm_white.setTextColor(getMyColor(R.color.eyedot_live_b3b3b3));
                        radiobutton_adjustablelight_color_light.setTextColor(getMyColor(R.color.eyedot_live_b3b3b3));

                        adjustablelight_transparency_seekbar.setVisibility(View.VISIBLE);
                        adjustablelight_confirm_txt.setVisibility(View.GONE);
                        //显示调光灯颜色选择
                        adjustablelight_custom_color_llayout.setVisibility(View.VISIBLE);
                        adjustablelight_custom_color_light_llayout.setVisibility(View.GONE);
                        //隐藏白炽灯
                        adjustablelight_warm_white_llayout.setVisibility(View.GONE);

                        if (adjustablelight_color_rlayout.getVisibility() != View.VISIBLE) {
                            adjustablelight_color_rlayout.setVisibility(View.VISIBLE);
                        }
                    } else if (adjustableLightSetType == 1) {//白炽灯

                        radiobutton_adjustablelight_color.setTextColor(getMyColor(R.color.eyedot_live_b3b3b3));
                        radiobutton_adjustablelight_warm_white.setTextColor(getMyColor(R.color.white));
                        radiobutton_adjustablelight_color_light.setTextColor(getMyColor(R.color.eyedot_live_b3b3b3));

                        adjustablelight_transparency_seekbar.setVisibility(View.GONE);
                        adjustablelight_confirm_txt.setVisibility(View.GONE);

                        //隐藏调光灯
                        adjustablelight_color_rlayout.setVisibility(View.GONE);
                        //显示调光灯颜色选择
                        adjustablelight_custom_color_llayout.setVisibility(View.VISIBLE);
                        adjustablelight_custom_color_light_llayout.setVisibility(View.GONE);
                        if (adjustablelight_warm_white_llayout.getVisibility() != View.VISIBLE) {
                            adjustablelight_warm_white_llayout.setVisibility(View.VISIBLE);
                        }
                    } else if (adjustableLightSetType == 2) {//自定义灯

                        radiobutton_adjustablelight_color.setTextColor(getMyColor(R.color.eyedot_live_b3b3b3));
                        radiobutton_adjustablelight_warm_white.setTextColor(getMyColor(R.color.eyedot_live_b3b3b3));
                        radiobutton_adjustablelight_color_light.setTextColor(getMyColor(R.color.white));

                        adjustablelight_transparency_seekbar.setVisibility(View.GONE);
                        adjustablelight_confirm_txt.setVisibility(View.GONE);

                        //隐藏调光灯颜色选择
                        adjustablelight_custom_color_llayout.setVisibility(View.GONE);
                        //显示自定义调光灯
                        adjustablelight_custom_color_light_llayout.setVisibility(View.VISIBLE);

                        if (adjustablelight_color_rlayout.getVisibility() != View.VISIBLE) {
                            adjustablelight_color_rlayout.setVisibility(View.VISIBLE);
                        }
                    }

                    initColorSelectorGD();
                }

            } else {
                // For other types the custom number is reset to 0 and the seekbar starts at the
                // device's dimmerValue.
                mCurrentSelectAdjLightCustomNum = 0;
                adjustablelight_confirm_txt.setVisibility(View.GONE);
                adjustablelight_color_rgroup.setVisibility(View.GONE);
                findViewById(R.id.adjustablelight_setting_img).setVisibility(View.GONE);
                adjustablelight_custom_color_llayout.setVisibility(View.GONE);
                adjustablelight_color_rlayout.setVisibility(View.GONE);
                adjustablelight_warm_white_llayout.setVisibility(View.GONE);
                adjustablelight_old_version_llayout.setVisibility(View.VISIBLE);
                adjustablelight_setting_llayout.setVisibility(View.GONE);
                adjustablelight_transparency_seekbar.setVisibility(View.GONE);
                adjustablelight_old_version_seekbar.setProgress(mCurrentAdjustablelightDevice.dimmerValue);
            }
        }
    }

    /**
     * Rebuilds the top menu list in a fixed order. Camera, music and alarm entries appear only in
     * single camera mode with a current device; room entries appear only when the room has at
     * least one device of that kind. The tag of each entry selects its panel.
     */
    private void initOptionTopMenuData() {
        optionTopMenuList.clear();
        if (isSingleCamerasOperation) {
            if (mCurrentDeviceInfo != null) {
                YiLianLiveViewTopMenu item_1 = new YiLianLiveViewTopMenu(getString(R.string.camera_tv), R.drawable.eyedot_live_icon_camera, 101);
                optionTopMenuList.add(item_1);
            }
        }
        if (isSingleCamerasOperation) {
            if (mCurrentDeviceInfo != null) {
                if (mCurrentDeviceInfo.getFgSupportMusicXMLY() > 0) {
                    YiLianLiveViewTopMenu item_2 = new YiLianLiveViewTopMenu(getString(R.string.music_tv), R.drawable.eyedot_live_icon_music, 103);
                    optionTopMenuList.add(item_2);
                }
            }
        }
        if (isSingleCamerasOperation) {
            if (mCurrentDeviceInfo != null) {
                if (mCurrentDeviceInfo.online) {
                    // The alarm entry needs an online device whose getfgNoGlobalDefense() returns
                    // 0.
                    if (0 == mCurrentDeviceInfo.getfgNoGlobalDefense()) {
                        YiLianLiveViewTopMenu item_3 = new YiLianLiveViewTopMenu(getString(R.string.normalalarm), R.drawable.eyedot_live_icon_alarm, 104);
                        optionTopMenuList.add(item_3);
                    }
                }
            }
        }

        if (mCurrentRoomInfo != null) {
            if (mCurrentRoomInfo.getmSingleRoomLightList().size() > 0) {
                YiLianLiveViewTopMenu item_11 = new YiLianLiveViewTopMenu(getString(R.string.light_tv), R.drawable.eyedot_live_icon_light, 110);
                optionTopMenuList.add(item_11);
            }
        }


        if (mCurrentRoomInfo != null) {
            if (mCurrentRoomInfo.getmSingleRoomAdjustLightList().size() > 0) {
                YiLianLiveViewTopMenu item_8 = new YiLianLiveViewTopMenu(getString(R.string.adjustablelight_tv), R.drawable.eyedot_live_icon_light_adjustable, 111);
                optionTopMenuList.add(item_8);
            }
        }

        if (mCurrentRoomInfo != null) {
            if (mCurrentRoomInfo.getmSingleRoomRedAppearanceList().size() > 0) {
                YiLianLiveViewTopMenu item_9 = new YiLianLiveViewTopMenu(getString(R.string.hongwai), R.drawable.eyedot_equipment_icon_control, 115);
                optionTopMenuList.add(item_9);
            }
        }


        if (mCurrentRoomInfo != null) {
            if (mCurrentRoomInfo.getmSingleRoomCurtainList().size() > 0) {
                YiLianLiveViewTopMenu item_10 = new YiLianLiveViewTopMenu(getString(R.string.curtain_tv), R.drawable.eyedot_live_icon_curtain, 109);
                optionTopMenuList.add(item_10);
            }
        }


        if (mCurrentRoomInfo != null) {
            if (mCurrentRoomInfo.getmSingleRoomOutLetList().size() > 0) {
                YiLianLiveViewTopMenu item_10 = new YiLianLiveViewTopMenu(getString(R.string.SENSOR_TYPE_SMART_POWER_PLUG), R.drawable.eyedot_live_icon_receptacle, 107);
                optionTopMenuList.add(item_10);
            }
        }


        if (mCurrentRoomInfo != null) {
            if (mCurrentRoomInfo.getmSingleRoomDoorLockList().size() > 0) {
                YiLianLiveViewTopMenu item_7 = new YiLianLiveViewTopMenu(getString(R.string.door_lock_tv), R.drawable.eyedot_equipment_icon_guard, 114);
                optionTopMenuList.add(item_7);
            }
        }

        if (mCurrentRoomInfo != null) {
            if (mCurrentRoomInfo.getmSingleRoomSceneListLife().size() > 0) {
                YiLianLiveViewTopMenu item_12 = new YiLianLiveViewTopMenu(getString(R.string.newer_scenes), R.drawable.eyedot_live_icon_control, 108);
                optionTopMenuList.add(item_12);
            }
        }
    }

    /**
     * Rebuilds the menu views from optionTopMenuList. All panels are hidden first, so only the tab
     * matching showOptionPanelSwitch opens one again.
     */
    private void initOptionTopMenu() {
        //隐藏所有操作面板
        panelSwitch(-1);
        menu_content_top_option_ll.removeAllViews();
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        horizontal_top_option_sv.setParam(this, metric.widthPixels, menu_content_top_option_ll, findViewById(R.id.shade_left), findViewById(R.id.shade_right), findViewById(R.id.rl_column));


        TypedArray typedArray = obtainStyledAttributes(new int[]{R.attr.newerLiveViewOptionsMenuTextColor,
                R.attr.newerLiveViewOptionsMenuTextColorSelected});
        // Theme colors are used when the theme defines them; otherwise white for normal and
        // skin_color for selected.
        final int normalColor = typedArray.getColor(0, getMyColor(R.color.white));
        final int selectedColor = typedArray.getColor(1, getMyColor(R.color.skin_color));


        for (int i = 0; i < optionTopMenuList.size(); i++) {
            TextView textView = new TextView(this);
            textView.setSingleLine(true);
            textView.setText(optionTopMenuList.get(i).getMenuName());
            // Each item is one sixth of the screen width, so six items fit before the row scrolls;
            // for example a 1080 px screen gives 180 px items.
            textView.setLayoutParams(new LinearLayout.LayoutParams(metric.widthPixels / 6,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setPadding(0, 5, 0, 0);
            // The label id equals its list index; the click handler uses this to find the label of
            // item j, so labels and containers must be built in list order.
            textView.setId(i);
            textView.setTextColor(normalColor);
            textView.setTextSize(9);

            AutoChangeThemeImageView img = new AutoChangeThemeImageView(this);
            img.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
            img.setImageResource(optionTopMenuList.get(i).getMenuImageId());

            LinearLayout linearLayout = new LinearLayout(this);
            // The +1000 offset keeps the container id apart from the label id (set to i) inside
            // the same item, so findViewById(j) and findViewById(j + 1000) return different views.
            linearLayout.setId(i + 1000);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setLayoutParams(param);

            // The first and last items get no side padding so the row lines up with its edges;
            // inner items get 12 px on each side.
            if (i == 0 || i == optionTopMenuList.size() - 1) {
                linearLayout.setPadding(0, 0, 0, 0);
            } else {
                linearLayout.setPadding(12, 0, 12, 0);
            }
            linearLayout.addView(img);
            linearLayout.addView(textView);

            //判断是否需要选中
            if (showOptionPanelSwitch == optionTopMenuList.get(i).getMenuTag()) {
                //如果是智能锁
                if (showOptionPanelSwitch == 102 && smartDoorLockIndex != -1) {
                    // The loop stops at once when mCurrentRoomInfo is null; if no lock matches, no
                    // tab is highlighted and no panel is opened.
                    for (int j = 0; mCurrentRoomInfo != null && j < mCurrentRoomInfo.getmSingleRoomSmartDoorLockList().size(); j++) {
                        if (smartDoorLockIndex == mCurrentRoomInfo.getmSingleRoomSmartDoorLockList().get(j).deviceIndex) {
                            mCurrentSmartDoorLockDevice = mCurrentRoomInfo.getmSingleRoomSmartDoorLockList().get(j);
                            textView.setTextColor(selectedColor);
                            linearLayout.setSelected(true);
                            linearLayout.setTag(optionTopMenuList.get(i));
                            linearLayout.setBackgroundColor(getMyColor(R.color.blue));
                            panelSwitch(showOptionPanelSwitch);

                            smartDoorLockIndex = -1;
                            break;
                        }
                    }
                } else if (showOptionPanelSwitch == 101) {
                    // When the camera tab is requested, showCameraOperationPanel redirects to
                    // another panel: 1 opens 104, 2 opens 103, and only 0 keeps 101 and highlights
                    // the camera tab. Any other value leaves showOptionPanelSwitch at 101 without
                    // highlighting it.
                    if (showCameraOperationPanel == 1) {
                        showOptionPanelSwitch = 104;
                    } else if (showCameraOperationPanel == 2) {
                        showOptionPanelSwitch = 103;
                    } else if (showCameraOperationPanel == 0) {
                        showOptionPanelSwitch = 101;
                        textView.setTextColor(selectedColor);
                        linearLayout.setSelected(true);
                    }
                    panelSwitch(showOptionPanelSwitch);
                } else {
                    textView.setTextColor(selectedColor);
                    linearLayout.setSelected(true);
                    panelSwitch(showOptionPanelSwitch);
                }
            } else if (optionTopMenuList.get(i).getMenuTag() == 111 && showOptionPanelSwitch == 113) {
                textView.setTextColor(selectedColor);
                linearLayout.setSelected(true);
            }

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < menu_content_top_option_ll.getChildCount(); j++) {
                        View menuLayout = menu_content_top_option_ll.getChildAt(j);
                        // Each menu item's container has id index + 1000 and its label has id
                        // index, so child j is looked up by those ids; the loop relies on the
                        // container order in menu_content_top_option_ll matching optionTopMenuList
                        // order.
                        View menuMain = (View) menuLayout.findViewById(j + 1000);
                        TextView menuTextView = (TextView) menuLayout.findViewById(j);
                        if (menuMain != v) {
                            menuTextView.setTextColor(normalColor);
                            menuMain.setSelected(false);
                        } else {
                            menuTextView.setTextColor(selectedColor);
                            menuMain.setSelected(true);
                            // Tapping the tag 102 item takes the lock from the menu entry itself,
                            // and tapping the camera tab resets showCameraOperationPanel to 0 so
                            // later rebuilds keep the camera panel instead of redirecting.
                            if (optionTopMenuList.get(j).getMenuTag() == 102) {
                                mCurrentSmartDoorLockDevice = optionTopMenuList.get(j).getmRoomDeviceInfo();
                            }
                            if (optionTopMenuList.get(j).getMenuTag() == 101) {
                                showCameraOperationPanel = 0;
                            }
                            panelSwitch(optionTopMenuList.get(j).getMenuTag());
                        }
                    }
                }
            });
            // Adding at index i keeps child order equal to list order, which the click handler
            // depends on when it reads optionTopMenuList.get(j).
            menu_content_top_option_ll.addView(linearLayout, i);
        }
    }

    private void initCameraOperationPanel() {
        live_camera_operation_panel_ll = (LinearLayout) findViewById(R.id.live_camera_operation_panel_ll);

        findViewById(R.id.operation_clarity_flayout).setOnClickListener(mDeviceSettingClick);
        findViewById(R.id.operation_voice_llayout).setOnClickListener(mDeviceSettingClick);
        findViewById(R.id.operation_record_llayout).setOnClickListener(mDeviceSettingClick);
        findViewById(R.id.operation_save_photo_llayout).setOnClickListener(mDeviceSettingClick);
        findViewById(R.id.operation_preset_llayout).setOnClickListener(mDeviceSettingClick);
        findViewById(R.id.operation_speak_llayout).setOnClickListener(mDeviceSettingClick);
        findViewById(R.id.operation_album_llayout).setOnClickListener(mDeviceSettingClick);
        findViewById(R.id.operation_history_video_txt).setOnClickListener(mDeviceSettingClick);
        operation_preset_txt = (TextView) findViewById(R.id.operation_preset_txt);
        operation_preset_img = (AutoChangeThemeImageView) findViewById(R.id.operation_preset_img);
        clarity_txt = (TextView) findViewById(R.id.clarity_txt);
        operation_voice_img = (ImageView) findViewById(R.id.operation_voice_img);
        operation_record_txt = (TextView) findViewById(R.id.operation_record_txt);
        // streamType 0 shows HD, 1 VGA, 2 1080p; any other value leaves the label text unchanged.
        if (streamType == 1) {
            clarity_txt.setText(getString(R.string.vga));
        } else if (streamType == 0) {
            clarity_txt.setText(getString(R.string.hd));
        } else if (streamType == 2) {
            clarity_txt.setText(getString(R.string.hd1080p));
        }

        // The record label follows the recorder's current state, so a recording that is already
        // running is shown correctly when the panel is rebuilt.
        if (recodeHelper.isRecording()) {
            operation_record_txt.setText(getString(R.string.txtRecording1));
        } else {
            operation_record_txt.setText(getString(R.string.txtRecord));
        }
    }

    private void initSmartLockOperationPanel() {
        live_smart_lock_operation_panel_ll = (LinearLayout) findViewById(R.id.live_smart_lock_operation_panel_ll);
        lock_state_llayout = (LinearLayout) findViewById(R.id.lock_state_llayout);
        // The lock state layout always starts selected.
        lock_state_llayout.setSelected(true);

        findViewById(R.id.fingerlock_setting_llayout).setOnClickListener(mDeviceSettingClick);
        findViewById(R.id.fingerlock_log_llayout).setOnClickListener(mDeviceSettingClick);
    }


    private void initMusicOperationPanel() {
        live_music_operation_panel_ll = (LinearLayout) findViewById(R.id.live_music_operation_panel_ll);
    }
}
