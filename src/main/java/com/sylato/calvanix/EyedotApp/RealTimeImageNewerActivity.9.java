package com.sylato.calvanix.EyedotApp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.event.callback.CameraEventCallback;
import com.event.callback.CameraStateCallback;
import com.calvanix.manager.CallbackMarker;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.ChangeStateCallback;
import com.mp4.Mp4Recorder;
import com.elneren.echo.AudioBuffer;
import com.elneren.echo.AudioEchoManager;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.VideoInfo;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.PresetInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AutoChangeThemeImageView;
import com.sylato.calvanix.view.CamerasInRoomAdapter;
import com.sylato.calvanix.view.PTZCtlView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("HandlerLeak")
public class RealTimeImageNewerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, CameraEventCallback, CameraStateCallback, CallbackMarker, BridgeService.ServiceCallback, ChangeStateCallback, AudioEchoManager.EchoListener, getCountBack, AudioEncoder.AudioRecordResult, PTZCtlView.TouchMoveListener {

    private ListView device_listv;
    private CamerasInRoomAdapter mCamerasInRoomAdapter;
    private ImageView divider_iv;//分割线
    private boolean hasClick = false;
    private RelativeLayout camera_list_rl;//相机list布局
    private TextView operation_record_txt;
    private ImageButton close_paly_ib;//关闭视频界面
    private AutoChangeThemeImageView operation_speak_autoiv;
    private LinearLayout camera_room_ll;
    private TextView camera_name;
    private LinearLayout camera_room_ll2;
    private LinearLayout live_room_empty;
    private ImageView no_camera_tip_img;
    private PopupWindow mPopupWindowSetting;
    private View mPopViewSetting;
    private TextView clarity_txt;
    private FrameLayout pop_vga_fl;
    private FrameLayout pop_hd_fl;
    FrameLayout pop_1080p_fl;
    private FrameLayout day_ir;
    private FrameLayout night_ir;
    private FrameLayout auto_pir;
    private TextView pop_vga_tv;
    private Button live_loudspeaker_iv;
    private TextView live_regulate_tv;
    private ImageView live_sound_vertical_iv;
    private ImageView operation_voice_img;
    private ImageView preset_iv;
    private RelativeLayout preset_fl;
    private LinearLayout live_preset_panel_ll;


    private boolean isPlaying;
    private DeviceInfo mCurrentDeviceInfo;

    private boolean StartisIFrame;

    private AudioEchoManager audioPlayer;
    private AudioBuffer AudioBuffer;
    private AudioEncoder audioEncoder;
    private List<PresetInfo> presetList;

    private boolean IsmVoiceGotoDev;
    private boolean IsmVoiceComeFromDev;
    private boolean LastIsListen;

    private ChannelManagement mChannelManagement;
    private Monitor monitor;
    private boolean isGetPresetListSuccess;//是否已经得到预设点列表

    private boolean isUpdata;
    private boolean isOneShow = false;


    private boolean isSingleCamerasOperation;//是否是单相机操作
    private boolean isLandScape = false;

    float defaultRadio;//默认的视频高宽比

    private int streamType;//码流类型，VGA为1、HD为0、1080p为2
    private int mIRType; //红外类型
    Mp4Recorder recodeHelper;

    private int showOptionPanelSwitch;
    private int showCameraOperationPanel;

    private int currentPresetPosition;
    private boolean isShowPresetPanel;
    private boolean fromSize0 = false;
    private boolean fromDviSet = false;

    private boolean isFirstEnter;

    /// 切换房间时停止当前播放并重置界面
    private void initPlayOrShowList2(RoomInfo mCurrentRoomInfo) {
        // Set on every room change, whether or not the room has cameras.
        fromDviSet = true;
        // The divider is shown only when the room has rd entries. The empty-room view is shown
        // only when it has neither rd nor di entries.
        if (mCurrentRoomInfo.getRd().size() > 0) {
            divider_iv.setVisibility(View.VISIBLE);

            live_room_empty.setVisibility(View.GONE);
        } else {
            divider_iv.setVisibility(View.GONE);
            if (mCurrentRoomInfo.getDi().size() == 0) {

                live_room_empty.setVisibility(View.VISIBLE);
            } else {
                live_room_empty.setVisibility(View.GONE);
            }
        }

        // Stops the current device's stream before any audio or talk cleanup, so nothing keeps
        // playing from the old room.
        if (mCurrentDeviceInfo != null && monitor != null) {
            monitor.deattachCamera();
            mChannelManagement.StopPPPPLivestream(monitor.getmUid());
            LogHelper.tipOutPut(this.getClass().getSimpleName(), "StopPlay");
        }
        // Audio is stopped here only when isFirstEnter is also true; otherwise LastIsListen stays
        // set.
        if (this.LastIsListen && isFirstEnter) {
            this.LastIsListen = false;
            StopAudio();
        }
        if (this.IsmVoiceGotoDev) {
            StopTalk();
        }

        // A recording that is still running is stopped and saved, because saveVideo toggles.
        if (recodeHelper.isRecording()) {
            saveVideo();
        }


        initSaveVideoView();

        preset_iv.setImageResource(R.drawable.selector_live_preset_go_img);
        preset_fl.setVisibility(View.GONE);
        live_preset_panel_ll.setVisibility(View.GONE);
        device_listv.setVisibility(View.VISIBLE);

        // -1 means no preset is selected. The preset list is cleared so presets from the previous
        // camera cannot be picked.
        currentPresetPosition = -1;
        isGetPresetListSuccess = false;
        isShowPresetPanel = true;
        presetList.clear();
        // With no cameras in the room, playback state is cleared and the screen is locked to
        // portrait.
        if (mCurrentRoomInfo.getDi().size() == 0) {

            isPlaying = false;
            isUpdata = false;
            fromSize0 = false;

            camera_list_rl.setVisibility(View.GONE);

            camera_room_ll2.setVisibility(View.GONE);
            camera_room_ll.setVisibility(View.GONE);
            no_camera_tip_img.setVisibility(View.VISIBLE);
            setNoCameraTipImgToView();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        LogHelper.d("main",
                "onItemClick 初始化 ，开启直播界面，initData  position=" + position);
        // showCameraOperationPanel is reset to 0 for every newly picked camera.
        mCurrentDeviceInfo = (DeviceInfo) mCamerasInRoomAdapter.getItem(position);

        showCameraOperationPanel = 0x00;

        showPlayPanel();
    }

    private void showPlayPanel() {
        // The nickname is shown only for an offline device or one with a wrong password; an online
        // device gets an empty name after play starts.
        if (mCurrentDeviceInfo != null && (mCurrentDeviceInfo.offline == true || mCurrentDeviceInfo.isWrongpassword == true))
            camera_name.setText(mCurrentDeviceInfo.nickName);

        // Checks run in order: wrong password opens the password dialog, an offline device
        // triggers a reconnect attempt with a message chosen by lineing, and only otherwise does
        // playback start.
        if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.isWrongpassword) {//密码错误
            showPWDDialo();
        } else if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.offline && mCurrentDeviceInfo.lineing) {//不在线
            mChannelManagement.StartPPPP("", mCurrentDeviceInfo.UID, mCurrentDeviceInfo.viewAccount, mCurrentDeviceInfo.viewPassword, "");
            getHelper().showMessage(R.string.state_connecting);
        } else if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.offline && !mCurrentDeviceInfo.lineing) {
            mChannelManagement.StartPPPP("", mCurrentDeviceInfo.UID, mCurrentDeviceInfo.viewAccount, mCurrentDeviceInfo.viewPassword, "");
            getHelper().showMessage(R.string.state_disconnected);
        } else {
            camera_room_ll.setVisibility(View.VISIBLE);
            camera_list_rl.setVisibility(View.GONE);
            camera_room_ll2.setVisibility(View.GONE);
            close_paly_ib.setVisibility(View.VISIBLE);
            no_camera_tip_img.setVisibility(View.GONE);


            isPlaying = true;
            isSingleCamerasOperation = true;
            panelSwitch(showOptionPanelSwitch);

            currentPresetPosition = -1;
            // -1 matches none of the IR modes, so initPopData highlights no IR option until the
            // device reports one.
            mIRType = -1;

            isShowPresetPanel = true;
            if (mCurrentDeviceInfo != null) {
                if (mCurrentDeviceInfo != null) {
                    mChannelManagement.PPPPGetDevAdvanceInfoCTL(mCurrentDeviceInfo.UID);
                    mChannelManagement.GetAlarmState(mCurrentDeviceInfo.UID);
                }

                // Every new camera starts on VGA (1); HD is 0 and 1080p is 2.
                streamType = 1;
                play(mCurrentDeviceInfo);
                // Sensor rotation is allowed only while a camera is playing; rooms without cameras
                // force portrait.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.online == true) {
                    camera_name.setText("");
                }
                initSaveVideoView();
            }
        }
    }

    class AlarmMessageReceiver extends BroadcastReceiver {
        RealTimeImageNewerActivity activity;

        @Override
        public void onReceive(Context context, Intent intent) {

            // The receiver writes the message straight into the activity field and then posts
            // message 3399, so the handler reads the alarm on the handler's thread. activity must
            // be set before a broadcast arrives.
            activity.mAlermMessge = (AlarmMessage) intent.getSerializableExtra("alarmMessage");
            activity.mHandeler.sendEmptyMessage(3399);
        }

    }

    Handler mHandeler;


    protected void StartAudio() {

        LogHelper.i("onTouch", "button_say.StartAudio");
        if (mCurrentDeviceInfo != null) {
            AudioBuffer = com.elneren.echo.AudioBuffer.getInstance();
            audioPlayer = AudioEchoManager.getInstance(AudioBuffer, this,
                    this);

            StartEcho();
            // LastIsListen, the buffer clear and the start of playback happen together under the
            // activity lock, so a reader of LastIsListen never sees it set while stale samples are
            // still queued.
            synchronized (this) {
                LastIsListen = true;
                // Clears the shared buffer before playback starts, so audio left over from an
                // earlier session is not played.
                AudioBuffer.clear();
                audioPlayer.startPlay();
                autoSetAudioVolumn();
                if (mCurrentDeviceInfo.getFgSupportAudioIn() == 0)
                    ChannelManagement.getInstance().PPPPStartAudio_Thread(
                            mCurrentDeviceInfo.UID);
                // The live audio command is sent 300 ms after the audio thread is started, so the
                // thread is running before the device begins sending audio. Both calls are made
                // only when getFgSupportAudioIn() returns 0.
                mHandeler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (mCurrentDeviceInfo.getFgSupportAudioIn() == 0)
                            ChannelManagement.getInstance()
                                    .PPPPStartAudio_CMD_Live(
                                            mCurrentDeviceInfo.UID);
                    }
                }, 300);
            }
            IsmVoiceComeFromDev = true;
            live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_img);
            operation_voice_img.setImageResource(R.drawable.eyedot_camera_sound_close);

        }

    }

    protected void StopAudio() {
        if (mCurrentDeviceInfo != null) {

            // StopAudio assumes StartAudio has already created audioPlayer and AudioBuffer for the
            // current device.
            audioPlayer.stopPlay();
            AudioBuffer.clear();

            if (mCurrentDeviceInfo != null
                    && mCurrentDeviceInfo.getFgSupportAudioIn() == 0)
                mChannelManagement
                        .PPPPStopAudio_CMD_Live(mCurrentDeviceInfo.UID);
            if (mCurrentDeviceInfo != null
                    && mCurrentDeviceInfo.getFgSupportAudioIn() == 0)
                mChannelManagement
                        .PPPPStopAudioThread_Audio(mCurrentDeviceInfo.UID);
            IsmVoiceComeFromDev = false;
            live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
            operation_voice_img.setImageResource(R.drawable.eyedot_camera_sound_open);

        }
    }

    protected void StartTalk() {

        LogHelper.i("onTouch", "button_say.StartTalk");

        // 开启录音
        if (audioEncoder != null) {
            audioEncoder.initRecorder();
            try {
                AudioBuffer = com.elneren.echo.AudioBuffer.getInstance();
                audioPlayer = AudioEchoManager.getInstance(AudioBuffer, this,
                        this);

                // Talking starts only when the echo manager reports state 1; any other state, or
                // an exception while setting up, shows the init_record_tip toast on the UI thread
                // and leaves IsmVoiceGotoDev false.
                if (audioPlayer.getState() == 1) {
                    StartEcho();
                    audioEncoder.StartEncoder();
                    // Buffers are cleared after the encoder starts, so captured audio from before
                    // the talk began is dropped.
                    audioEncoder.clearAllBuffer();
                    IsmVoiceGotoDev = true;
                    if (operation_speak_autoiv != null)
                        operation_speak_autoiv.setSelected(IsmVoiceGotoDev);
                    live_loudspeaker_iv.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);

                    ChannelManagement.getInstance().PPPPStartTalk(
                            mCurrentDeviceInfo.UID);
                } else
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtils.showLong(RealTimeImageNewerActivity.this, R.string.init_record_tip);
                        }

                    });

            } catch (Exception e) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtils.showLong(RealTimeImageNewerActivity.this, R.string.init_record_tip);
                    }

                });
            }
        }
    }

    protected void StopTalk() {

        LogHelper.i("onTouch", "button_say.StopTalk");
        if (audioEncoder != null) {
            audioEncoder.StopRecord();
            StopEcho();
            // The talk stop is sent only when an encoder exists, but the flag and the icons are
            // reset either way.
            ChannelManagement.getInstance().PPPPStopTalk(mCurrentDeviceInfo.UID);

        }

        IsmVoiceGotoDev = false;
        if (operation_speak_autoiv != null)
            operation_speak_autoiv.setSelected(IsmVoiceGotoDev);
        live_loudspeaker_iv.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
    }

    /**
     * Toggles recording: it starts if idle and stops and saves if running. Exceptions are printed
     * and swallowed, so the label may stay unchanged when a step fails.
     */
    private void saveVideo() {

        // 根据录像状态开启或停止录像
        try {
            if (!recodeHelper.isRecording()) {
                // 开启录像功能
                startRecode(streamType, true);
                ToastUtils.showShort(this,
                        R.string.txtRecording1);
                operation_record_txt.setText(getString(R.string.txtRecording1));

            } else {
                // 停止录像
                stopRecode();
                ToastUtils.showShort(this,
                        R.string.save_recode);
                operation_record_txt.setText(getString(R.string.txtRecord));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSaveVideoView() {
        // 重置录像看录像按钮
        try {
            if (recodeHelper.isRecording())
                operation_record_txt.setText(getString(R.string.txtRecording1));
            else
                operation_record_txt.setText(getString(R.string.txtRecord));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * defaultRadio here is only a parameter name; saveVideo passes streamType, not the
     * height/width ratio field of the same name.
     */
    public void startRecode(int defaultRadio, boolean decodeFlag) {
        if (mCurrentDeviceInfo != null) {
            String Dir = CalvaNixApplication.calvaNixDir + mCurrentDeviceInfo.UID + "/";
            // A call made while a recording is already running does nothing except reset
            // StartisIFrame.
            if (recodeHelper != null && !recodeHelper.isRecording()) {
                File file = new File(Dir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                LogHelper.i("Thread", "=== recodeHelper StartRecode;===");
                if (!recodeHelper.isRecording()) {
                    String record_starttime = getDateTime();
                    VideoInfo info = new VideoInfo();
                    // Recordings are always written at 15 fps, whatever stream is selected.
                    info.fps = 15;


                    // Device audio is turned on before recording starts when it is not already on,
                    // so the mp4 gets a sound track. stopRecode always calls StopAudio afterwards,
                    // even if the user had sound on before recording.
                    if (!IsmVoiceComeFromDev) {
                        StartAudio();
                    }

                    // File name is the start time, for example "2020-01-05_14_03_09.mp4", inside a
                    // folder named after the device UID under calvaNixDir.
                    recodeHelper.startRecord(file.getAbsolutePath() + "/"
                                    + record_starttime + ".mp4",
                            info);
                    if (mCurrentDeviceInfo != null)
                        mChannelManagement.setRecodeHelper(
                                mCurrentDeviceInfo.UID, recodeHelper);
                    LogHelper.e("Thread",
                            "=== recodeHelper recodeHelper.startRecord==");
                }
            }
        }
        // Reset on every call, including when no recording was started, so the next recording
        // waits for a fresh I-frame.
        StartisIFrame = false;
    }

    //时间
    @SuppressLint("SimpleDateFormat")
    private String getDateTime() {
        Date date = new Date();
        // Underscores take the place of colons in the time part, so the result can be used as a
        // file name.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd_HH_mm_ss");
        String strDate = simpleDateFormat.format(date);
        LogHelper.d("tag", "record strDate:" + strDate);
        return strDate;
    }


    public void stopRecode() {
        // Cleared before stopping, so frames still arriving are not treated as following an
        // I-frame.
        StartisIFrame = false;
        // Registers this activity as the count callback before stopRecord is called, so the
        // callback is in place when stopping finishes.
        recodeHelper.setCountBack(this);
        recodeHelper.stopRecord();
        StopAudio();
    }


    //设备配置变清晰popupwindow
    public void initSettingPopupWindow() {

        mPopViewSetting = LayoutInflater.from(this).inflate(
                R.layout.live_setting_pop, null);
        //控件id转换
        initSettingPopupWindowView();
        mPopupWindowSetting = new PopupWindow(mPopViewSetting,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        mPopupWindowSetting.setAnimationStyle(R.style.AnimationPreview);
        mPopupWindowSetting.setFocusable(true);
        mPopupWindowSetting.setOutsideTouchable(true);
        mPopupWindowSetting.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindowSetting.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The listener calls dismiss again from inside onDismiss.
                mPopupWindowSetting.dismiss();
            }
        });

    }

    private void initSettingPopupWindowView() {


        pop_vga_fl = (FrameLayout) mPopViewSetting.findViewById(R.id.pop_vga_fl);

        pop_vga_fl.setOnClickListener(this);
        pop_hd_fl = (FrameLayout) mPopViewSetting.findViewById(R.id.pop_hd_fl);

        pop_hd_fl.setOnClickListener(this);
        day_ir = (FrameLayout) mPopViewSetting.findViewById(R.id.day_ir);
        day_ir.setOnClickListener(this);
        night_ir = (FrameLayout) mPopViewSetting.findViewById(R.id.night_ir);
        night_ir.setOnClickListener(this);
        auto_pir = (FrameLayout) mPopViewSetting.findViewById(R.id.auto_pir);
        auto_pir.setOnClickListener(this);

    }

    // 用户选定码流类型，VGA为1、HD为0、1080p为2
    private void initPopData() {
        // Only VGA (1) and HD (0) are highlighted here; for 1080p (2) both keep their previous
        // colours.
        if (pop_vga_fl != null && pop_hd_fl != null)
            if (streamType == 1) {
                pop_vga_fl.setBackgroundColor(getResources().getColor(R.color.skin_color));

                pop_hd_fl.setBackgroundColor(Color.TRANSPARENT);

            } else if (streamType == 0) {

                pop_vga_fl.setBackgroundColor(Color.TRANSPARENT);
                pop_hd_fl.setBackgroundColor(getResources().getColor(R.color.skin_color));
            }

        if (auto_pir != null && day_ir != null && night_ir != null) {
            // IR codes used throughout: 0 is auto, 1 is night, 2 is day. Any other value clears
            // all three.
            if (mIRType == 0) {

                auto_pir.setBackgroundColor(getResources().getColor(R.color.skin_color));
                day_ir.setBackgroundColor(Color.TRANSPARENT);
                night_ir.setBackgroundColor(Color.TRANSPARENT);

            } else if (mIRType == 1) {

                auto_pir.setBackgroundColor(Color.TRANSPARENT);
                day_ir.setBackgroundColor(Color.TRANSPARENT);
                night_ir.setBackgroundColor(getResources().getColor(R.color.skin_color));
            } else if (mIRType == 2) {
                auto_pir.setBackgroundColor(Color.TRANSPARENT);
                day_ir.setBackgroundColor(getResources().getColor(R.color.skin_color));
                night_ir.setBackgroundColor(Color.TRANSPARENT);
            } else {
                auto_pir.setBackgroundColor(Color.TRANSPARENT);
                day_ir.setBackgroundColor(Color.TRANSPARENT);
                night_ir.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    // 选取码流
    private void channelSel(int position) {
        mPopupWindowSetting.dismiss();
        // Resets the height/width ratio to 0.618 whenever the stream changes.
        defaultRadio = 0.618f;

        // 订阅所选码流
        if (mCurrentDeviceInfo != null)
            mChannelManagement.StartPPPPLivestream(mCurrentDeviceInfo.UID,
                    position);
        try {
            // Pauses 500 ms after asking the device for the new stream and before updating the
            // clarity labels, so the selection is only shown once the request has gone out;
            // whatever thread calls this is held for that time.
            Thread.sleep(500);
            LogHelper.e("", " sleep run Thread-->>" + Thread.currentThread());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // 设置选中码流信息
        setSelectedClarity(position);
        // Marks that a stream change has been made.
        isOneShow = true;
    }

    // 设置选中码流信息
    private void setSelectedClarity(int position) {
        // Stores the chosen stream before styling, so later recordings use it. A value other than
        // 0, 1 or 2 only resets the VGA text colour.
        streamType = position;

        pop_vga_tv.setTextColor(getResources().getColor(R.color.font_white_black));
        if (streamType == 1) {
            pop_vga_fl.setBackgroundColor(getResources().getColor(R.color.white));

            pop_vga_tv.setTextColor(getResources().getColor(R.color.black));
            pop_hd_fl.setBackgroundColor(Color.TRANSPARENT);
            pop_hd_fl.setSelected(false);
            pop_1080p_fl.setBackgroundColor(Color.TRANSPARENT);
            pop_1080p_fl.setSelected(false);
            live_regulate_tv.setText(getString(R.string.vga));
            clarity_txt.setText(getString(R.string.vga));
        } else if (streamType == 0) {

            pop_vga_fl.setBackgroundColor(Color.TRANSPARENT);
            pop_vga_tv.setSelected(false);
            pop_hd_fl.setBackgroundColor(getResources().getColor(R.color.white));
            pop_hd_fl.setSelected(true);
            pop_1080p_fl.setBackgroundColor(Color.TRANSPARENT);
            pop_1080p_fl.setSelected(false);
            live_regulate_tv.setText(getString(R.string.hd));
            clarity_txt.setText(getString(R.string.hd));
        } else if (streamType == 2) {

            pop_vga_fl.setBackgroundColor(Color.TRANSPARENT);
            pop_vga_tv.setSelected(false);
            pop_hd_fl.setBackgroundColor(Color.TRANSPARENT);
            pop_hd_fl.setSelected(false);
            pop_1080p_fl.setBackgroundColor(getResources().getColor(R.color.white));
            pop_1080p_fl.setSelected(true);
            live_regulate_tv.setText(getString(R.string.hd1080p));
            clarity_txt.setText(getString(R.string.hd1080p));
        }
    }

    // 设置红外模式
    private void setIRmode(int position) {
        if (mCurrentDeviceInfo != null)
            mChannelManagement.SetIRParam(mCurrentDeviceInfo.UID, position);
        try {
            // Waits 500 ms between sending the IR setting and asking for the advanced info again,
            // so the re-read comes after the new mode has been sent rather than straight after it.
            Thread.sleep(500);
            LogHelper.e("", " sleep run Thread-->>" + Thread.currentThread());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (mCurrentDeviceInfo != null)
            mChannelManagement.PPPPGetDevAdvanceInfoCTL(mCurrentDeviceInfo.UID);
    }

    private void SetIREnvironment(int IREnv) {
        // Uses blue for the highlight here, while initPopData uses skin_color for the same
        // options.
        if (IREnv == 0) {//自动
            auto_pir.setBackgroundColor(getResources().getColor(R.color.blue));
            day_ir.setBackgroundColor(Color.TRANSPARENT);
            night_ir.setBackgroundColor(Color.TRANSPARENT);
        } else if (IREnv == 1) {//晚上
            auto_pir.setBackgroundColor(Color.TRANSPARENT);
            day_ir.setBackgroundColor(Color.TRANSPARENT);
            night_ir.setBackgroundColor(getResources().getColor(R.color.blue));
        } else if (IREnv == 2) {//白天
            auto_pir.setBackgroundColor(Color.TRANSPARENT);
            day_ir.setBackgroundColor(getResources().getColor(R.color.blue));
            night_ir.setBackgroundColor(Color.TRANSPARENT);
        }
        mPopupWindowSetting.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In landscape, Back returns to portrait instead of leaving. Setting SENSOR
                // straight after PORTRAIT forces the rotation now but still lets it follow the
                // device later.
                if (isLandScape) {
                    System.gc();
                    isLandScape = false;
                    // Set so the orientation handling can tell this change was caused by the Back
                    // key.
                    hasClick = true;

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    return true;
                }
                LogHelper.d("", "onKeyDown");
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

}
