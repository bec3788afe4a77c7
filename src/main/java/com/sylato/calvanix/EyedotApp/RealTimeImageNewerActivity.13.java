package com.sylato.calvanix.EyedotApp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.control.callback.ResultCallback;
import com.control.callback.StatusCallback;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.ChangeStateCallback;
import com.calvanix.manager.CallbackMarker;
import com.elneren.echo.AudioEchoManager;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.view.AutoChangeThemeImageView;
import com.sylato.calvanix.view.DeviceControlAdapter;
import com.sylato.calvanix.view.EyedotDeviceControlInLiveAdapter;
import com.sylato.calvanix.view.HorizontalMenuScrollView;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.PTZCtlView;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class RealTimeImageNewerActivity extends BaseActivity implements

        View.OnClickListener,

        AdapterView.OnItemClickListener,

        CompoundButton.OnCheckedChangeListener,

        StatusCallback, ResultCallback, CallbackMarker, BridgeService.CallbackListener,

        ChangeStateCallback, AudioEchoManager.EchoListener, getCountBack, AudioEncoder.AudioRecordResult,

        PTZCtlView.TouchMoveListener {

    private HorizontalMenuScrollView mHorizontalMenuScrollView;
    private List<RoomInfo> allRoom;
    private DeviceControlAdapter mDeviceControlAdapter;
    private boolean hasClickRoom;
    private MyProgressBar mProgressBar;
    private int columnSelectIndex;
    private LinearLayout mRadioGroup_content;
    private RoomInfo mCurrentRoomInfo;
    private int numCamera;
    private ListView device_listv;
    private int enterSpecifyRoom;
    private ChannelManagement mChannelManagement;
    private EyedotDeviceControlInLiveAdapter mEyedotDeviceControlInLiveAdapter;

    private ListView life_scene_lv; //场景
    private LinearLayout live_smart_lock_operation_panel_ll;
    private HorizontalMenuScrollView horizontal_top_option_sv;
    private int showOptionPanelSwitch;
    private AutoChangeThemeImageView operation_preset_img;
    private TextView operation_preset_txt;
    private TextView show_preset_show_tv;
    private TextView show_ptz_show_tv;
    private LinearLayout live_camera_operation_panel_ll;
    private LinearLayout live_preset_panel_ll;
    private LinearLayout preset_information_ll;
    private LinearLayout ptz_information_ll;
    private PTZCtlView ptzMyCircle;
    private boolean show_preset_view;
    private boolean isShowPresetPanel;
    private LinearLayout live_music_operation_panel_ll;
    private AutoChangeThemeImageView alarm_switch_img;
    private TextView alarm_switch_txt;
    private AutoChangeThemeImageView alarm_protection_img;
    private TextView alarm_protection_txt;
    private AutoChangeThemeImageView alarm_removal_img;
    private TextView alarm_removal_txt;
    private AutoChangeThemeImageView alarm_behind_img;
    private TextView alarm_behind_txt;
    private AutoChangeThemeImageView alarm_sos_img;
    private TextView alarm_sos_txt;
    private LinearLayout live_alarm_operation_panel_ll;
    private LinearLayout menu_content_top_option_ll;
    private int showCameraOperationPanel;
    private boolean isSingleCamerasOperation;
    private boolean isLandScape;
    private LinearLayout live_playback_panel_ll;
    private boolean showDelIPCDialog;
    private LinearLayout live_light_adjustable_operation_panel_ll;  //可调节亮度
    private DeviceInfo mCurrentDeviceInfo;

    Handler datahandler;


    class AlarmMessageReceiver extends BroadcastReceiver {
        /**
         * activity must be set before any broadcast arrives; onReceive uses it without a null
         * check.
         */
        RealTimeImageNewerActivity activity;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The alarm is stored on the activity first and only then signalled with message 3399,
            // so the handler reads the new value when it runs.
            activity.mAlermMessge = (AlarmMessage) intent.getSerializableExtra("alarmMessage");
            activity.mHandeler.sendEmptyMessage(3399);
        }
    }


    /**
     * 显示指定房间视图
     */
    private void showSpecifiedRoom() {

        //判断要进入的房间,然后显示列表
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {  //遍历radiogroup,看看进入的是哪个房间
            // This is written on every pass, so after the loop it holds the last tab position, not
            // the position of the matched room.
            columnSelectIndex = i;  //记录房间的position
            View child = mRadioGroup_content.getChildAt(i);  //获得子节点
            // The lookup uses the loop index i as a view id, so each room tab must hold a TextView
            // whose id equals its own position; otherwise view is null and the cast or setSelected
            // call throws.
            View view = child.findViewById(i);  //默认为TextView
            // Each tab's tag must be a string holding an integer room id; a missing tag throws a
            // NullPointerException and a non-numeric tag throws a NumberFormatException.
            if (enterSpecifyRoom != Integer.valueOf(child.getTag().toString())) {
                view.setSelected(false);
                ((TextView) view).setTextSize(14);
                ((TextView) view).setTextColor(getResources().getColor(R.color.color_gray));
            } else {
                ((TextView) view).setTextColor(getResources().getColor(R.color.white));
                view.setSelected(true);
                ((TextView) view).setTextSize(17);
                child.setSelected(true);
                // The tab position i is used directly as an index into allRoom, so the order of
                // the tabs in mRadioGroup_content must match the order of allRoom one to one.
                mCurrentRoomInfo = allRoom.get(i);
                setScenarioList(mCurrentRoomInfo);  //为当前房间查找场景ID及控制的设备列表
                numCamera = mCurrentRoomInfo.getDi().size();
                // The progress bar is shown and hasClickRoom is set only when the room has exactly
                // one camera; with zero or several cameras neither changes here.
                if (numCamera == 1) {
                    mProgressBar.show();
                    hasClickRoom = true;
                }

                mDeviceControlAdapter.setData(mCurrentRoomInfo.getRd());
                initPlayOrShowList(mCurrentRoomInfo);
            }
        }
        // The scroll runs 500 ms later so the tabs have been laid out and getWidth returns real
        // widths; run at once, the widths can still be 0 and the menu would not move.
        datahandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The offset is the summed width of every tab left of the current room. For
                // example, with tabs 120, 90 and 150 px wide and room index 2, the menu scrolls to
                // 210.
                scrolltoX = 0;
                for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {  //遍历,计算曾在scrollview左侧的元素大小,以移动
                    View child = mRadioGroup_content.getChildAt(i);  //获得子节点
                    // Room index is compared with the child position, so it must equal the tab
                    // position; if no tab matches, all widths are summed and the menu scrolls to
                    // its far end.
                    if (mCurrentRoomInfo.getRoomIndex() == i) {
                        break;
                    }
                    scrolltoX += child.getWidth();
                }
                mHorizontalMenuScrollView.scrollTo(scrolltoX, 0);
            }
        }, 500);
        // -2 is stored after the loop and before the delayed scroll, so calling this again matches
        // no room unless a new target is set first.
        enterSpecifyRoom = -2;
    }

    int scrolltoX;


    /**
     * 将当前摄像头从同步音乐组中删除
     */
    public void showDelIPCFromSynGroup() {
        // A new dialog is built on every call, and touching outside it does not close it; only the
        // two buttons do.
        final Dialog dialog = new Dialog(RealTimeImageNewerActivity.this, CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater layOutInflater = dialog.getLayoutInflater();
        View content = layOutInflater.inflate(R.layout.dialog_del_sys_ipc, null);

        dialog.setCanceledOnTouchOutside(false);

        TextView cancel = (TextView) content.findViewById(R.id.comfirm_del_device_cancel);
        TextView comfirm = (TextView) content.findViewById(R.id.comfirm_del_device_comfirm);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();

            }
        });

        comfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                List<Integer> resultList = new ArrayList<>();
                // Only the current camera's save index goes into the list, so one confirm removes
                // one camera from the sync music group of the current gateway.
                resultList.add(mCurrentDeviceInfo.saveIndex);
                // mCurrentDeviceInfo is read when confirm is pressed, not when the dialog opens,
                // so a device change in between removes the newer device.
                ChannelManagement.getInstance().delIPCFromSynMusicGroup(DataCenterManager.currentGatewayInfo.UID, resultList);
                dialog.dismiss();

            }
        });
        dialog.setContentView(content);
        dialog.show();
    }


    /**
     * 根据选项切换显示对应的操作面板，传入 -1 时不更新记录的选项
     */
    private void panelSwitch(int showOptionPanelSwitch) {
        isShowPresetPanel = false;
        // With -1 the stored option stays as it was, but the switch below still uses the argument,
        // so -1 reaches the default branch and hides every panel.
        if (showOptionPanelSwitch != -1) {
            this.showOptionPanelSwitch = showOptionPanelSwitch;
        }
        int myColor;
        // Only the camera (101) and alarm (104) panels read the theme text color; every other
        // option uses white. The theme color itself falls back to white when the attribute is
        // absent.
        if (showOptionPanelSwitch != 101 && showOptionPanelSwitch != 104) {
            myColor = getMyColor(R.color.white);
        } else {
            // The TypedArray returned here is never recycled.
            myColor = obtainStyledAttributes(new int[]{R.attr.newerLiveViewCameraOperationTextColor})
                    .getColor(0, getMyColor(R.color.white));
        }
        switch (showOptionPanelSwitch) {
            case 101:
                // The camera panel is only made visible for an online device when a single camera
                // is being operated; otherwise it keeps its earlier visibility and all the other
                // panels are still hidden.
                if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.online && isSingleCamerasOperation) {
                    live_camera_operation_panel_ll.setVisibility(View.VISIBLE);
                    // A preset flag other than 1 greys out the preset text and puts a fixed icon
                    // on the image.
                    if (mCurrentDeviceInfo.getFgSupportPreset() == 1) {
                        operation_preset_txt.setTextColor(myColor);
                        operation_preset_img.setChangeColor(false);
                    } else {
                        operation_preset_txt.setTextColor(CalvaNixApplication.disabledTextColor);
                        operation_preset_img.setChangeColor(true);
                        operation_preset_img.setImageResource(R.drawable.eyedot_camera_position);
                    }
                }
                live_preset_panel_ll.setVisibility(View.GONE);
                live_smart_lock_operation_panel_ll.setVisibility(View.GONE);
                live_music_operation_panel_ll.setVisibility(View.GONE);
                live_alarm_operation_panel_ll.setVisibility(View.GONE);
                device_listv.setVisibility(View.GONE);
                life_scene_lv.setVisibility(View.GONE);
                live_playback_panel_ll.setVisibility(View.GONE);
                live_light_adjustable_operation_panel_ll.setVisibility(View.GONE);
                break;
            case 102:
                live_camera_operation_panel_ll.setVisibility(View.GONE);
                live_preset_panel_ll.setVisibility(View.GONE);
                live_smart_lock_operation_panel_ll.setVisibility(View.GONE);
                live_music_operation_panel_ll.setVisibility(View.GONE);
                live_alarm_operation_panel_ll.setVisibility(View.GONE);
                device_listv.setVisibility(View.GONE);
                life_scene_lv.setVisibility(View.GONE);
                live_playback_panel_ll.setVisibility(View.GONE);
                live_light_adjustable_operation_panel_ll.setVisibility(View.GONE);
                break;
            case 103:
                live_camera_operation_panel_ll.setVisibility(View.GONE);
                live_preset_panel_ll.setVisibility(View.GONE);
                live_smart_lock_operation_panel_ll.setVisibility(View.GONE);
                if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.online
                        && mCurrentDeviceInfo.getFgSupportMusicXMLY() > 0 && isSingleCamerasOperation) {
                    // showCameraOperationPanel is 2 for the music panel and 1 for the alarm panel;
                    // it only changes when those panels open.
                    showCameraOperationPanel = 2;
                    showDelIPCDialog = true;
                    // The current play status is requested before the music panel is shown, so the
                    // reply fills a panel that is already on screen.
                    mChannelManagement.getCurrentMusicPlayStatus(mCurrentDeviceInfo.UID);
                    live_music_operation_panel_ll.setVisibility(View.VISIBLE);
                }
                live_alarm_operation_panel_ll.setVisibility(View.GONE);
                device_listv.setVisibility(View.GONE);
                life_scene_lv.setVisibility(View.GONE);
                live_playback_panel_ll.setVisibility(View.GONE);
                live_light_adjustable_operation_panel_ll.setVisibility(View.GONE);
                break;
            case 104:
                live_camera_operation_panel_ll.setVisibility(View.GONE);
                live_preset_panel_ll.setVisibility(View.GONE);
                live_smart_lock_operation_panel_ll.setVisibility(View.GONE);
                live_music_operation_panel_ll.setVisibility(View.GONE);
                // The alarm panel opens only when the global-defense flag is 0, so the else branch
                // of the check at 293 is never taken from here.
                if (isSingleCamerasOperation && mCurrentDeviceInfo != null && mCurrentDeviceInfo.online
                        && mCurrentDeviceInfo.getfgNoGlobalDefense() == 0) {
                    showCameraOperationPanel = 1;
                    live_alarm_operation_panel_ll.setVisibility(View.VISIBLE);
                    setbAlarmSoundSwitchImg();
                    if (mCurrentDeviceInfo.getFgSupportAlarmSoundSwitch() == 1) {
                        alarm_switch_txt.setTextColor(myColor);
                        alarm_switch_img.setChangeColor(false);
                    } else {
                        alarm_switch_txt.setTextColor(CalvaNixApplication.disabledTextColor);
                        alarm_switch_img.setChangeColor(true);
                        alarm_switch_img.setImageResource(R.drawable.eyedot_alarm_icon_switch);
                    }
                    // This repeats the condition of the outer if, so inside this branch the
                    // protection, removal and behind entries always get the active color.
                    if (mCurrentDeviceInfo.getfgNoGlobalDefense() == 0) {
                        alarm_protection_txt.setTextColor(myColor);
                        alarm_removal_txt.setTextColor(myColor);
                        alarm_behind_txt.setTextColor(myColor);
                        alarm_protection_img.setChangeColor(false);
                        alarm_removal_img.setChangeColor(false);
                        alarm_behind_img.setChangeColor(false);
                    } else {
                        alarm_protection_txt.setTextColor(CalvaNixApplication.disabledTextColor);
                        alarm_removal_txt.setTextColor(CalvaNixApplication.disabledTextColor);
                        alarm_behind_txt.setTextColor(CalvaNixApplication.disabledTextColor);
                        alarm_protection_img.setChangeColor(true);
                        alarm_protection_img.setImageResource(R.drawable.eyedot_alarm_icon_protection);
                        alarm_removal_img.setChangeColor(true);
                        alarm_removal_img.setImageResource(R.drawable.eyedot_alarm_icon_removal);
                        alarm_behind_img.setChangeColor(true);
                        // The behind entry uses the removal icon when disabled.
                        alarm_behind_img.setImageResource(R.drawable.eyedot_alarm_icon_removal);
                    }
                    if (mCurrentDeviceInfo.getFgSupportSoundAlarm() == 1) {
                        alarm_sos_txt.setTextColor(myColor);
                        alarm_sos_img.setChangeColor(false);
                        alarm_sos_img.setImageResource(R.drawable.selector_live_alarm_sos_img);
                    } else {
                        alarm_sos_txt.setTextColor(CalvaNixApplication.disabledTextColor);
                        alarm_sos_img.setChangeColor(true);
                        alarm_sos_img.setImageResource(R.drawable.eyedot_alarm_icon_sos);
                    }
                }
                device_listv.setVisibility(View.GONE);
                life_scene_lv.setVisibility(View.GONE);
                live_playback_panel_ll.setVisibility(View.GONE);
                live_light_adjustable_operation_panel_ll.setVisibility(View.GONE);
                break;
            case 105:
                live_camera_operation_panel_ll.setVisibility(View.GONE);
                live_preset_panel_ll.setVisibility(View.GONE);
                live_smart_lock_operation_panel_ll.setVisibility(View.GONE);
                live_music_operation_panel_ll.setVisibility(View.GONE);
                live_alarm_operation_panel_ll.setVisibility(View.GONE);
                device_listv.setVisibility(View.GONE);
                life_scene_lv.setVisibility(View.GONE);
                live_playback_panel_ll.setVisibility(View.GONE);
                live_light_adjustable_operation_panel_ll.setVisibility(View.GONE);
                break;
            case 106:
                live_camera_operation_panel_ll.setVisibility(View.GONE);
                live_preset_panel_ll.setVisibility(View.GONE);
                live_smart_lock_operation_panel_ll.setVisibility(View.GONE);
                live_music_operation_panel_ll.setVisibility(View.GONE);
                live_alarm_operation_panel_ll.setVisibility(View.GONE);
                device_listv.setVisibility(View.GONE);
                life_scene_lv.setVisibility(View.GONE);
                // Playback opens only in portrait and only when it is hidden. In that case the
                // break skips hiding the adjustable-light panel, so that panel keeps whatever
                // state it had.
                if (!isLandScape && live_playback_panel_ll.getVisibility() == View.GONE) {
                    live_playback_panel_ll.setVisibility(View.VISIBLE);
                    initHorizontalScrollView();
                    // The horizontal scroll view is set up again each time the playback panel
                    // opens.
                    break;
                }
                live_light_adjustable_operation_panel_ll.setVisibility(View.GONE);
                break;
            case 107:
                live_camera_operation_panel_ll.setVisibility(View.GONE);
                live_preset_panel_ll.setVisibility(View.GONE);
                live_smart_lock_operation_panel_ll.setVisibility(View.GONE);
                live_music_operation_panel_ll.setVisibility(View.GONE);
                live_alarm_operation_panel_ll.setVisibility(View.GONE);
                // Options 107, 109, 110, 111, 114 and 115 share one list view and one adapter;
                // only the list passed to setData differs.
                device_listv.setVisibility(View.VISIBLE);
                life_scene_lv.setVisibility(View.GONE);
                live_playback_panel_ll.setVisibility(View.GONE);
                // The device list is shown even with no current room, and then it keeps the data
                // from the last setData call.
                if (mCurrentRoomInfo != null) {
                    mEyedotDeviceControlInLiveAdapter.setData(mCurrentRoomInfo.getmSingleRoomOutLetList());
                }
                live_light_adjustable_operation_panel_ll.setVisibility(View.GONE);
                break;
            case 108:
                live_camera_operation_panel_ll.setVisibility(View.GONE);
                live_preset_panel_ll.setVisibility(View.GONE);
                live_smart_lock_operation_panel_ll.setVisibility(View.GONE);
                live_music_operation_panel_ll.setVisibility(View.GONE);
                live_alarm_operation_panel_ll.setVisibility(View.GONE);
                device_listv.setVisibility(View.GONE);
                life_scene_lv.setVisibility(View.VISIBLE);
                live_playback_panel_ll.setVisibility(View.GONE);
                live_light_adjustable_operation_panel_ll.setVisibility(View.GONE);
                break;
            case 109:
                live_camera_operation_panel_ll.setVisibility(View.GONE);
                live_preset_panel_ll.setVisibility(View.GONE);
                live_smart_lock_operation_panel_ll.setVisibility(View.GONE);
                live_music_operation_panel_ll.setVisibility(View.GONE);
                live_alarm_operation_panel_ll.setVisibility(View.GONE);
                device_listv.setVisibility(View.VISIBLE);
                life_scene_lv.setVisibility(View.GONE);
                live_playback_panel_ll.setVisibility(View.GONE);
                if (mCurrentRoomInfo != null) {
                    mEyedotDeviceControlInLiveAdapter.setData(mCurrentRoomInfo.getmSingleRoomCurtainList());
                }
                live_light_adjustable_operation_panel_ll.setVisibility(View.GONE);
                break;
            case 110:
                live_camera_operation_panel_ll.setVisibility(View.GONE);
                live_preset_panel_ll.setVisibility(View.GONE);
                live_smart_lock_operation_panel_ll.setVisibility(View.GONE);
                live_music_operation_panel_ll.setVisibility(View.GONE);
                live_alarm_operation_panel_ll.setVisibility(View.GONE);
                device_listv.setVisibility(View.VISIBLE);
                life_scene_lv.setVisibility(View.GONE);
                live_playback_panel_ll.setVisibility(View.GONE);
                if (mCurrentRoomInfo != null) {
                    mEyedotDeviceControlInLiveAdapter.setData(mCurrentRoomInfo.getmSingleRoomLightList());
                }
                live_light_adjustable_operation_panel_ll.setVisibility(View.GONE);
                break;
            case 111:
                live_camera_operation_panel_ll.setVisibility(View.GONE);
                live_preset_panel_ll.setVisibility(View.GONE);
                live_smart_lock_operation_panel_ll.setVisibility(View.GONE);
                live_music_operation_panel_ll.setVisibility(View.GONE);
                live_alarm_operation_panel_ll.setVisibility(View.GONE);
                device_listv.setVisibility(View.VISIBLE);
                life_scene_lv.setVisibility(View.GONE);
                live_playback_panel_ll.setVisibility(View.GONE);
                if (mCurrentRoomInfo != null) {
                    mEyedotDeviceControlInLiveAdapter.setData(mCurrentRoomInfo.getmSingleRoomAdjustLightList());
                }
                live_light_adjustable_operation_panel_ll.setVisibility(View.GONE);
                break;
            case 112:
                // show_preset_view is set to true here and is not cleared anywhere in this method.
                isShowPresetPanel = true;
                show_preset_view = true;
                live_camera_operation_panel_ll.setVisibility(View.GONE);
                live_preset_panel_ll.setVisibility(View.VISIBLE);
                // Both tab labels must exist; if either is missing, the preset panel still opens
                // but the tabs keep their old colors and the information sections keep their old
                // visibility.
                if (show_preset_show_tv != null && show_ptz_show_tv != null) {
                    // The selected preset tab uses the skin color, and the PTZ tab goes back to
                    // white.
                    show_preset_show_tv.setTextColor(getResources().getColor(R.color.skin_color));
                    show_ptz_show_tv.setTextColor(getResources().getColor(R.color.white));
                    preset_information_ll.setVisibility(View.VISIBLE);
                    ptz_information_ll.setVisibility(View.GONE);
                }
                live_smart_lock_operation_panel_ll.setVisibility(View.GONE);
                live_music_operation_panel_ll.setVisibility(View.GONE);
                live_alarm_operation_panel_ll.setVisibility(View.GONE);
                device_listv.setVisibility(View.GONE);
                life_scene_lv.setVisibility(View.GONE);
                live_playback_panel_ll.setVisibility(View.GONE);
                live_light_adjustable_operation_panel_ll.setVisibility(View.GONE);
                break;
            case 113:
                live_camera_operation_panel_ll.setVisibility(View.GONE);
                live_preset_panel_ll.setVisibility(View.GONE);
                live_smart_lock_operation_panel_ll.setVisibility(View.GONE);
                live_music_operation_panel_ll.setVisibility(View.GONE);
                live_alarm_operation_panel_ll.setVisibility(View.GONE);
                device_listv.setVisibility(View.GONE);
                life_scene_lv.setVisibility(View.GONE);
                live_playback_panel_ll.setVisibility(View.GONE);
                live_light_adjustable_operation_panel_ll.setVisibility(View.VISIBLE);
                // The adjustable-light panel is made visible before its options are refreshed.
                changeAdjustableLightOptionPanel(true);
                break;
            case 114:
                live_camera_operation_panel_ll.setVisibility(View.GONE);
                live_preset_panel_ll.setVisibility(View.GONE);
                live_smart_lock_operation_panel_ll.setVisibility(View.GONE);
                live_music_operation_panel_ll.setVisibility(View.GONE);
                live_alarm_operation_panel_ll.setVisibility(View.GONE);
                device_listv.setVisibility(View.VISIBLE);
                life_scene_lv.setVisibility(View.GONE);
                live_playback_panel_ll.setVisibility(View.GONE);
                if (mCurrentRoomInfo != null) {
                    mEyedotDeviceControlInLiveAdapter.setData(mCurrentRoomInfo.getmSingleRoomDoorLockList());
                }
                live_light_adjustable_operation_panel_ll.setVisibility(View.GONE);
                break;
            case 115:
                live_camera_operation_panel_ll.setVisibility(View.GONE);
                live_preset_panel_ll.setVisibility(View.GONE);
                live_smart_lock_operation_panel_ll.setVisibility(View.GONE);
                live_music_operation_panel_ll.setVisibility(View.GONE);
                live_alarm_operation_panel_ll.setVisibility(View.GONE);
                device_listv.setVisibility(View.VISIBLE);
                life_scene_lv.setVisibility(View.GONE);
                live_playback_panel_ll.setVisibility(View.GONE);
                if (mCurrentRoomInfo != null) {
                    mEyedotDeviceControlInLiveAdapter.setData(mCurrentRoomInfo.getmSingleRoomRedAppearanceList());
                }
                live_light_adjustable_operation_panel_ll.setVisibility(View.GONE);
                break;
            // Any unknown code hides every panel and the device list without touching the adapter.
            default:
                live_camera_operation_panel_ll.setVisibility(View.GONE);
                live_preset_panel_ll.setVisibility(View.GONE);
                live_smart_lock_operation_panel_ll.setVisibility(View.GONE);
                live_music_operation_panel_ll.setVisibility(View.GONE);
                live_alarm_operation_panel_ll.setVisibility(View.GONE);
                device_listv.setVisibility(View.GONE);
                life_scene_lv.setVisibility(View.GONE);
                live_playback_panel_ll.setVisibility(View.GONE);
                live_light_adjustable_operation_panel_ll.setVisibility(View.GONE);
                break;
        }
    }


    private void initNewerView() {
        horizontal_top_option_sv = findViewById(R.id.horizontal_top_option_sv);  //最上面的滑动选项

        menu_content_top_option_ll = findViewById(R.id.menu_content_top_option_ll);
        ptzMyCircle = findViewById(R.id.mycircle);
        // The activity receives the PTZ circle's touch-move events through its own
        // TouchMoveListener methods.
        ptzMyCircle.setOnTouchMoveListener(this);

        ptz_information_ll = findViewById(R.id.ptz_information_ll);
        show_preset_show_tv = findViewById(R.id.show_preset_show_tv);
        show_ptz_show_tv = findViewById(R.id.show_ptz_show_tv);

        // The PTZ and preset tab labels share the activity's click handler, so onClick has to tell
        // them apart by view.
        show_ptz_show_tv.setOnClickListener(this);
        show_preset_show_tv.setOnClickListener(this);
        //各操作面板初始化
        initCameraOperationPanel();
        initSmartLockOperationPanel();
        initMusicOperationPanel();
        initAlarmOperationPanel();
        initMusicPanelView();
        initPlayBackPanel();
        initAdjustableLightView();



    }

    private void initPlayBackPanel() {
        // This panel is found here on its own, so it is ready before option 106 tests its
        // visibility.
        live_playback_panel_ll = findViewById(R.id.live_playback_panel_ll);
    }


}
