package com.sylato.calvanix;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.device.callback.SettingCallback;
import com.device.callback.StreamCallback;
import com.calvanix.callback.BridgeService;
import com.calvanix.manager.CallbackMarker;
import com.mp4.Mp4Recorder;
import com.elneren.echo.AudioBuffer;
import com.elneren.echo.AudioEchoManager;
import com.elneren.echo.AudioFrame;
import com.elneren.echo.AudioFrameHead;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.MyCamera;
import com.tutk.IOTC.VideoInfo;
import com.tutk.IOTC.getCountBack;
import com.sylato.db.DatabaseManager;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.PresetInfo;
import com.sylato.calvanix.bean.UpdateType;
import com.sylato.calvanix.fragment.HomeFragment;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.TakeVideoThread;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.PTZCtlView;
import com.sylato.calvanix.view.PresetControlPanelDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressWarnings("SameParameterValue")
public class LiveViewIpcActivity extends BaseActivity implements CallbackMarker, BridgeService.CallbackListener
        , GestureDetector.OnGestureListener, AudioEchoManager.EchoListener, BridgeService.CameraCallback, View.OnClickListener
        , getCountBack, AudioEncoder.AudioRecordResult, PTZCtlView.TouchMoveListener
        , StreamCallback, SettingCallback, SensorEventListener {
    private boolean isOSD, isDST;
    private boolean isHorizontal;
    private String mDevUID;
    private MyCamera mMyCamera;

    private ImageView live_video_iv;
    private FrameLayout live_loudspeaker_fl;
    private RelativeLayout global_protection_rl, irled_change_rl, motiondetect_enable_change_rl,
            osd_rel;
    private LinearLayout volume_panel_ll;
    int videoflips, envmode, motionsensitivity, alarmmode, recordmode,sdtotal,sdfree;
    int audioCodec;

    private AudioEchoManager audioPlayer;
    private AudioEncoder audioEncoder;
    private AudioBuffer AudioBuffer;
    private GestureDetector mGestureDetector;

    public int spvalue, micvalue;
    private ImageView pane_viedo_playback_iv;
    boolean oldListening;
    boolean StartisIFrame;
    private boolean isSupportPreset, isGetSuccess, isFristGetPresetList, isThisGetList, isGetPresetListSuccess, IsmVoiceGotoDev;
    private List<PresetInfo> presetList;
    private byte bPlayType;
    private boolean IsmVoiceComeFromDev;
    boolean isLongPress;
    Dialog mRenameDialog;
    private int streamType;//当前码流类型

    private MyProgressBar mProgressBar;
    private Handler handler, presetHandle;
    private RelativeLayout motion_detection_change_rl;
    private DeviceInfo mDevice;
    private boolean isUpdateing;
    private boolean isTakeVideo;
    private byte[] recordtime;

    class StorageRecordTimeCheckThread extends Thread {
        /**
         * The thread reads and writes t1, changeStatus, stopCheck and handler through this
         * reference, so it must be set before start().
         */
        LiveViewIpcActivity activity;

        public void run() {
            do {
                // Runs as a busy loop with no sleep; it spins until stopCheck is set, which only
                // happens after 60 s pass with changeStatus false, or from outside the thread.
                if (System.currentTimeMillis() - activity.t1 > 60000L) {
                    // When changeStatus is still false after the 60 s window, message 123 goes to
                    // the handler once and the loop is told to stop; when it is true, only the
                    // window start t1 is reset and checking goes on.
                    if (!activity.changeStatus) {
                        Message msg = new Message();
                        msg.what = 123;
                        activity.handler.sendMessage(msg);
                        activity.changeStatus = false;
                        activity.stopCheck = true;
                    }
                    // Moves the start of the window forward, so each check covers the next 60 000
                    // ms.
                    activity.t1 = System.currentTimeMillis();
                }

            } while (!activity.stopCheck);
        }
    }
    private TakeVideoThread takeVideoThread;

    /**
     * Push-to-talk on the loudspeaker button: a long press starts talking through the gesture
     * detector, and lifting the finger ends it.
     */
    private void setlive_loudspeaker_fl_Speaking() {
        live_loudspeaker_fl.setLongClickable(true);

        live_loudspeaker_fl.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                MyCamera mCamera = ChannelManagement.getInstance().getexistCamera(mDevUID);
                // While the camera is not on a live stream and StartisIFrame is set, talking is
                // refused with a toast and the touch is consumed.
                if (mCamera != null && !mCamera.isStartLiveStream() && StartisIFrame)
                    showToast(getString(R.string.is_timeline_playback));
                else {
                    // Only an ACTION_UP that ends a long press stops the talk; a plain tap's
                    // ACTION_UP goes straight to the gesture detector.
                    if (event.getAction() == MotionEvent.ACTION_UP && isLongPress) {
                        StopTalk();

                        // Device audio is restarted only if it was being listened to before the
                        // talk began, so a talk never turns listening on by itself.
                        if (oldListening) {
                            StartAudio();
                        }

                        // Cleared so a later short tap's ACTION_UP does not stop a talk that never
                        // started.
                        isLongPress = false;
                    }
                    return mGestureDetector.onTouchEvent(event);
                }
                return true;
            }
        });

    }

    public void callBackCameraParamNotify(String did, int resolution, int quality,
                                          int progressRate, int disParam, int recordMode, int timeLen, int recordQualityLevel) {


    }

    public void callBaceVideoData

            (String did, byte[] picture, int picsize, int timestamp, int timestampMs, int frameno, int frameCount) {

        //视频数据返回

    }

    @Override
    public void callBackMessageNotify

            (String did, int msgType, int param) {

        // Callbacks arrive for every registered listener; they are dropped unless this activity is
        // the one currently running.
        boolean isRun = HomeFragment.getRunningActivityName(this.getClass().getSimpleName());

        if (!isRun) return;

        // Dropped when the message is for another device. did must not be null here, since equals
        // is called on it before the null check that follows.
        if (!did.equals(mDevUID))
            return;

        if (did != null)
            if (!did.equalsIgnoreCase(mDevUID))
                return;
        LogHelper.v("test", "liveview  callBackMessageNotify  msgType＝" + msgType + "   param＝" + param + "  did:" + did);
        Bundle bd = new Bundle();
        bd.putInt("param", param);
        Message msg = new Message();
        msg.what = msgType;
        msg.setData(bd);
        // Any device message clears StartisIFrame, which lifts the talk block in the loudspeaker
        // touch handler.
        StartisIFrame = false;
        // The message type becomes msg.what and the value goes under "param", so the handler
        // switches on device message types directly.
        handler.sendMessage(msg);
    }

    @Override
    public void callBackAudioData

            (byte[] pcm, int size, int head, long timestamp) {
        boolean isRun = HomeFragment.getRunningActivityName(this.getClass().getSimpleName());

        if (!isRun) return;
        // While a video is being taken, every PCM block is also handed to the recording thread,
        // whether or not audio is playing.
        if (isTakeVideo && takeVideoThread != null)
            takeVideoThread.addAudio(pcm);
        // audioPlayer is dereferenced here before the null check inside, so it must be set before
        // device audio begins to arrive.
        if (audioPlayer.isAudioPlaying()) {
            if (AudioBuffer != null) {
                if (audioPlayer != null) {
                    if (audioPlayer.isAudioPlaying()) {
                        AudioFrameHead f = new AudioFrameHead();
                        AudioFrame fp = new AudioFrame();
                        f.size = size;
                        f.timestamp = timestamp;
                        // Fixed start code stamped on every frame header; 16711935 is 0x00FF00FF.
                        f.startCode = 16711935;
                        fp.head = f;
                        fp.data = pcm;
                        AudioBuffer.addData(fp);

                    }
                }
            }

        }
    }

    public void callBackSetSystemParamsResult

            (String did, int paramType, int result) {
        boolean isRun = HomeFragment.getRunningActivityName(this.getClass().getSimpleName());

        if (!isRun) return;

        if (!did.equals(mDevUID))
            return;

        if (did != null)
            if (!did.equals(mDevUID))
                return;

        Bundle bd = new Bundle();
        bd.putInt("Result", result);
        Message msg = new Message();
        // The parameter type becomes msg.what, with the device result under "Result".
        msg.what = paramType;
        msg.setData(bd);
        handler.sendMessage(msg);
    }

    public void callBackCameraParamInfo
            (String did, String jcDevType, String jcProvider, int fgSupportCloud
                    , int resolution, int resolutionNum, int sdtotal, int sdfree
                    , int qualityLevelNum, int recordsdstatus,
                     int timeLen, int rev, int ledmode
                    , int alarmmode,int sw) {
    }

    public void callBackGetSystemParamsResult

            (String did, int paramType, int result) {

        boolean isRun = HomeFragment.getRunningActivityName(this.getClass().getSimpleName()
        );

        if (!isRun) return;

        if (!did.equals(mDevUID))
            return;
        LogHelper.i("IOTCamera", "xiao callBackGetSystemParamsResult did =" + did + "  mDevUID =" + mDevUID + "   paramType =" + paramType + "   result =" + result);
        if (!did.equals(mDevUID))
            return;
        Bundle bd = new Bundle();
        bd.putInt("Result", result);
        Message msg = new Message();
        msg.what = paramType;
        msg.setData(bd);
        handler.sendMessage(msg);
    }

    @Override
    public void callBackCameraAdvanceInfo(String did, String jcDevType, String jcProvider, int timeLen, int recordsdstatus, int sdtotal,
                                          int sdfree, int rev, int ledmode, int videoflips, int envmode,
                                          int motionsensitivity, int alarmmode, int recordmode, int audioVideoParam,
                                          int recordFileType, int fgPPPPTimeout, int spvalue, int micvlume, int fgSupportPush, int fgSupportUidLogin,
                                          int pirLowerPower, int fgSupportAlarmSound, int SwitchLed, int switchNightIr,
                                          int switchMotionQuickRecord, int fgSupportAlarmSMS, int bPirSwitch, int bPirValue, byte[] unMac, String jcDefaultPassWd
                    , String jcTCPram, String jcUDPram, String jcCloud, String jcpromax, int timeZone) {
        // Device settings are copied only when this activity is in front and the callback is for
        // the device shown.
        boolean isRun = HomeFragment.getRunningActivityName(this.getClass().getSimpleName()

        );

        if (!isRun) return;

        if (mDevice == null || !mDevice.UID.equals(did))
            return;
        mDevice.setSettingParam(jcDevType, jcProvider, timeLen, sdtotal, sdfree, rev, ledmode, videoflips, envmode, motionsensitivity, alarmmode
                , recordmode, audioVideoParam, recordFileType, fgPPPPTimeout, spvalue, micvlume, fgSupportPush, fgSupportUidLogin, pirLowerPower, fgSupportAlarmSound
                , SwitchLed, switchNightIr, switchMotionQuickRecord, fgSupportAlarmSMS, bPirSwitch, bPirValue, unMac, jcDefaultPassWd, jcTCPram, jcUDPram, jcCloud, jcpromax, timeZone, (unMac[75] >>> 1) & 0xff);
        mDevice.SetCapability(bPirValue, unMac[105]);
        mDevice.SetCapability106(unMac[106]);
        mDevice.SetCapability107(unMac[107]);
        mDevice.setbP2pVersion(unMac[79]);
        // Devices with a P2P version below 3 are forced to play type 0.
        if(mDevice.getP2pVersion()<3)bPlayType=0;
        DatabaseManager mDatabaseManager = new DatabaseManager(this);
        mDatabaseManager.upDateCameraCapabilityInfo(mDevUID, bPirValue, unMac[106]);

        isOSD = switchMotionQuickRecord == 1;
        this.videoflips = videoflips;
        this.envmode = envmode;
        this.motionsensitivity = motionsensitivity;
        this.alarmmode = alarmmode;
        this.recordmode = recordmode;
        this.audioCodec = audioVideoParam;
        this.sdtotal= sdtotal;
        this.sdfree = sdfree;
        // isDST is true only when the shifted value is exactly 1. For example 0x02 gives 1, and
        // 0x06 gives 3, which leaves isDST false.
        isDST = ((unMac[75] >>> 1) & 0xff) == 1;
        this.spvalue = spvalue;
        this.micvalue = micvlume;
        // Message 961 tells the handler the new settings fields can now be shown; they are all
        // assigned above this line.
        handler.sendEmptyMessage(961);
        if (mDevice != null) {
            mDevice.setAudioCodec(audioVideoParam);
            // The encoder may not exist yet; its codec is then set only through mDevice.
            if (audioEncoder != null)
                audioEncoder.setAudioCodec(audioVideoParam);
            LogHelper.v("test", "callBackCameraAdvanceInfo audioCodec=" + audioVideoParam);
        }
        isGetSuccess = true;

        // mDevice was already matched to did above, so this compares the UID field, not the device
        // object.
        if (!did.equals(mDevUID))
            return;
        Bundle bd = new Bundle();
        bd.putInt("Result", fgPPPPTimeout);
        Message msg = new Message();
        // The fgPPPPTimeout value goes to the handler as "Result" of message 4692.
        msg.what = 4692;
        msg.setData(bd);
        handler.sendMessage(msg);
    }


    @Override
    public void AudioRecordData

            (byte[] pcmData, int size, int sampleRate) {

        // Microphone PCM is sent only while talking to the device is active; empty blocks are
        // skipped.
        if (IsmVoiceGotoDev && size > 0)
            ChannelManagement.getInstance().PPPPTalkAudioData(mDevUID, pcmData, size, sampleRate);

    }

    private void saveVideoByException() {
        try {
            // Used on error paths: a running recording is finished so the file gets closed out,
            // and the user is told it was saved.
            if (recodeHelper.isRecording()) {
                stopRecode(streamType, true);
                Toast.makeText(LiveViewIpcActivity.this, getText(R.string.save_recode), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Mp4Recorder recodeHelper;

    private void saveVideo() {
        try {

            // Toggle: starts recording when idle and stops and saves when already recording; the
            // record icon and the label follow the state.
            if (!recodeHelper.isRecording()) {
                startRecode(streamType, true);
                if (isHorizontal) {
                    TextView text_recording = (TextView) this.findViewById(R.id.text_recording);
                    text_recording.setVisibility(View.VISIBLE);
                    Toast.makeText(LiveViewIpcActivity.this, getText(R.string.txtRecording1), Toast.LENGTH_LONG).show();
                    live_video_iv.setBackgroundResource(R.drawable.live_downbar_icon_recorder_press);
                } else {
                    TextView text_recording = (TextView) this.findViewById(R.id.text_recording);
                    text_recording.setVisibility(View.VISIBLE);
                    Toast.makeText(LiveViewIpcActivity.this, getText(R.string.txtRecording1), Toast.LENGTH_LONG).show();
                    if (pane_viedo_playback_iv != null)
                        pane_viedo_playback_iv
                            .setImageResource(R.drawable.live_video_press);
                }
            } else {
                stopRecode(streamType, true);
                Toast.makeText(LiveViewIpcActivity.this, getText(R.string.save_recode), Toast.LENGTH_LONG).show();
                TextView text_recording = (TextView) this.findViewById(R.id.text_recording);
                text_recording.setVisibility(View.GONE);
                if (isHorizontal){
                    live_video_iv.setBackgroundResource(R.drawable.live_downbar_icon_recorder);
                }
                else {
                    if (pane_viedo_playback_iv != null)
                        pane_viedo_playback_iv
                                .setImageResource(R.drawable.live_video);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getDateTime() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd_HH_mm_ss");
        String strDate = sdf.format(date);
        LogHelper.d("tag", "record strDate:" + strDate);
        return strDate;
    }


    public void startRecode

            (int streamType, boolean isH264) {
        String savePath = com.CalvaNixApplication.calvaNixDir + this.mDevUID + "/";
        // Nothing happens while recodeHelper is null or a recording is already running.
        if (!(recodeHelper == null || recodeHelper.isRecording())) {
            File file = new File(savePath);
            if (!(file.exists()))
                file.mkdirs();
            LogHelper.i("Thread", "=== recodeHelper StartRecode;===");

            if (!recodeHelper.isRecording()) {
                // Device audio is turned on only if it is not already on, so the recording gets
                // sound.
                if (!IsmVoiceComeFromDev)//设备声音未开启时才打开音频
                    StartAudio();


                String strDate = getDateTime();
                VideoInfo vInfo = new VideoInfo();
                // Resolution follows the stream type: 0 → 640x360, 1 → 1280x720, 2 → 1920x1080.
                // Any other type leaves the VideoInfo size at its default.
                vInfo.fps = 15;
                if (streamType == 0) {
                    vInfo.videoWidth = 640;
                    vInfo.videoHeight = 360;
                } else if (streamType == 1) {
                    vInfo.videoWidth = 1280;
                    vInfo.videoHeight = 720;
                } else if (streamType == 2) {
                    vInfo.videoWidth = 1920;
                    vInfo.videoHeight = 1080;
                }

                // The helper is registered with the channel before the recording starts, so frames
                // from this device reach it.
                ChannelManagement.getInstance().setRecodeHelper(mDevUID, recodeHelper);
                recodeHelper.startRecord(file.getAbsolutePath() + "/" + strDate + ".mp4", vInfo);
                LogHelper.e("Thread", "=== recodeHelper recodeHelper.startRecord==");
            }
        }
        StartisIFrame = false;
    }

    public void stopRecode

            (int streamType, boolean isH264) {

        StartisIFrame = false;

        // Stopping does not check isRecording; callers check it first. Audio is stopped here even
        // when it was on before the recording began.
        recodeHelper.setContext(this);

        recodeHelper.stopRecord();

        StopAudio();

        // Lets the media scanner pick up the finished file.
        scannerPhoto();
    }

    ///////////////////////////////////////////wifi

    @Override
    public void callBackGetWIFIList

            (String did, byte[] data, int parm) {
        boolean isRun = HomeFragment.getRunningActivityName(this.getClass().getSimpleName()
        );

        if (!isRun) return;

        // Dropped for a null or different device. The inner check below repeats this one and is
        // always true.
        if (did == null || !did.equals(mDevUID))
            return;
        if (data.length > 0) {
            if (did != null && did.equals(mDevUID)) {
                Bundle bd = new Bundle();
                bd.putByteArray("data", data);
                Message msg = new Message();
                // Message 833 carries the raw Wi-Fi list bytes under "data".
                msg.what = 833;
                msg.setData(bd);
                handler.sendMessage(msg);
            }
        }

    }

    @Override
    public void callBackRecordFileSearchResult

            //录像回放列表返回结果
            (String did, byte[] strFileName, int Total, long strFileNum
                    , int duration, int nowIdx, int state, int age) {

    }

    @Override
    public void callBack_PlayBackControlResult

            (String did, int cmd, int result) {


        //PlayBack控制响应

    }

    @Override
    public void Callback_GetPresetList

            (String data, int count, boolean isFinished) {
        // Only lists this activity asked for are taken. Each entry goes out as message 2, and the
        // final call sends 997 and closes the request.
        if (isThisGetList) {
            if (isFinished) {
                isGetPresetListSuccess = true;
                presetHandle.sendEmptyMessage(997);
                isThisGetList = false;
            } else {
                Message ms = new Message();
                ms.what = 2;
                Bundle bd = new Bundle();
                bd.putString("presetName", data);
                bd.putInt("presetIndex", count);
                ms.setData(bd);
                presetHandle.sendMessage(ms);
            }
        }


    }

    @Override
    public void callback_presetAddSuccess

            (boolean isSuccess) {
        if (isSuccess) {
            if (mPresetControlDialog != null) {
                mPresetControlDialog.changeAddStatus();
                mPresetControlDialog.dismiss();
            }
            // On success the dialog is closed first, and the list refresh (999) follows after 300
            // ms. Any failure sends the shared message 1000.
            presetHandle.sendEmptyMessageDelayed(999, 300);
        } else {
            presetHandle.sendEmptyMessageDelayed(1000, 100);
        }
    }

    @Override
    public void callback_presetDelOneSuccess

            (boolean isSuccess) {
        if (isSuccess) {
            if (mPresetControlDialog != null)
                mPresetControlDialog.dismiss();
            presetHandle.sendEmptyMessageDelayed(998, 300);
        } else {
            presetHandle.sendEmptyMessageDelayed(1000, 100);
        }
    }

    @Override
    public void CallBack_CameraCapabilityInfo
            ( String did, String jcDevType, String jcProvider, int fgSupportPir
             , int fgSupportRF, int fgSupportMotor, int SupportMotion, int fgSupportBt
            , int fgIrLedUseArrayLed, int fgUseAudioAmpSw, int fgIrcutLineInverse, int fgIrcutDrvUseAmp
            , int fgIrcutDetectInverse, int fgDsaCtrlMotor, int fgNoGlobalDefense, int fgUseDsa
            , int fgUartRecvEn, int fgUserSettingAr0130Type, int fgCmosResetDirNormal, int fgSupportZibeeMode
            , int fgDFreeNvrEn, int fgES2MCUEn, int fgSupportPreset, int fgVca, int fgSupportIMP, int fgSupportBell
            , int fgReserved, int bVer, int fgFunctionMask, int bReserved) {
        LogHelper.d("ddd", "CallBack_CameraCapabilityInfo = " + "  ,jcDevType = " + jcDevType + "  ,did = " + did
                + "  ,jcDevType = " + jcDevType + "  ,jcProvider = " + jcProvider + "  ,fgSupportPir = " + fgSupportPir
                 + "  ,fgSupportRF = " + fgSupportRF+ "  ,fgSupportMotor = " + fgSupportMotor+ "  ,jcDevType = " + SupportMotion
                        + "  ,fgSupportBt = " + fgSupportBt + "  ,fgIrLedUseArrayLed = " + fgIrLedUseArrayLed + "  ,fgUseAudioAmpSw = " + fgUseAudioAmpSw
                        + "  ,fgIrcutLineInverse = " + fgIrcutLineInverse+ "  ,fgIrcutDrvUseAmp = " + fgIrcutDrvUseAmp+ "  ,fgIrcutDetectInverse = " + fgIrcutDetectInverse
                        + "  ,fgDsaCtrlMotor = " + fgDsaCtrlMotor+ "  ,fgNoGlobalDefense = " + fgNoGlobalDefense+ "  ,fgUseDsa = " + fgUseDsa
                        + "  ,fgUartRecvEn = " + fgUartRecvEn+ "  ,fgUserSettingAr0130Type = " + fgUserSettingAr0130Type+ "  ,fgCmosResetDirNormal = " + fgCmosResetDirNormal
                        + "  ,fgSupportZibeeMode = " + fgSupportZibeeMode+ "  ,fgSupportPreset = " + fgSupportPreset+ "  ,bVer = " + bVer+"====fgSupportMotion="

        );
        // 0x01支持预置点
        isSupportPreset = fgSupportPreset == 1;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For IPC type 1, the volume panel is hidden only when the device has no audio-in
                // and bit 2 of fgFunctionMask is clear. mDevice must be set here.
                if (mMyCamera != null &&mMyCamera.mBIpcType==1&&mDevice.getFgSupportAudioIn()==0&&(fgFunctionMask>>2&0x1)==0) volume_panel_ll.setVisibility(View.GONE);
                if (mMyCamera != null &&mMyCamera.mBIpcType==1){

                    // Bit 1 of fgFunctionMask shows the OSD row, and bit 0 shows both motion rows,
                    // e.g. mask 0x3 shows all three.
                    if ((fgFunctionMask>>1&0x1)==1){
                        osd_rel.setVisibility(View.VISIBLE);
                    }else osd_rel.setVisibility(View.GONE);
                    if ((fgFunctionMask&0x1)==1){
                        motiondetect_enable_change_rl.setVisibility(View.VISIBLE);//移动侦测开关
                        motion_detection_change_rl.setVisibility(View.VISIBLE);//移动录像开关
                    }else {
                        motiondetect_enable_change_rl.setVisibility(View.GONE);//移动侦测开关
                        motion_detection_change_rl.setVisibility(View.GONE);//移动录像开关
                    }
                }

                if (fgSupportRF == 1)//防区设置
                {
                } else if (fgSupportZibeeMode == 1)//防区设置
                {
                }
                if (global_protection_rl != null) {
                    // 0 means global defense is supported, so the row is shown; any other value
                    // hides it.
                    if (fgNoGlobalDefense == 0)//全局防区开关
                    {
                        global_protection_rl.setVisibility(View.VISIBLE);
                    } else {
                        global_protection_rl.setVisibility(View.GONE);
                    }
                }

                if (irled_change_rl != null) {
                    if (fgIrLedUseArrayLed == 0) {
                        irled_change_rl.setVisibility(View.GONE);
                    } else {
                        irled_change_rl.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // The first capability report triggers a single preset list request after 100 ms, and only
        // once per activity.
        if (isFristGetPresetList) {
            presetHandle.sendEmptyMessageDelayed(995, 100);
            isFristGetPresetList = false;
        }
    }


    @Override
    public void callBack433Data
            (String did, byte[] smsId, int type, int serial, int subSerial, int deviceId, int result, int battery, int state) {

        if (smsId.length > 0) {
            // Nothing is sent unless the data is non-empty and the device matches. The event type
            // becomes msg.what.
            if (did == null || mDevUID == null || !did.equals(mDevUID))
                return;
            Bundle bd = new Bundle();
            bd.putByteArray("data", smsId);
            bd.putInt("EditCmd", serial);
            bd.putInt("SaveIndex", deviceId);
            bd.putInt("EndFlag", result);
            Message msg = new Message();
            msg.what = type;
            msg.setData(bd);
            handler.sendMessage(msg);
        }

    }

    @Override
    public void callback_presetReSuccess

            (boolean isSuccess) {
        if (isSuccess) {
            if (mRenameDialog != null)
                mRenameDialog.dismiss();
            presetHandle.sendEmptyMessageDelayed(996, 100);
        } else {
            presetHandle.sendEmptyMessageDelayed(1000, 100);
        }
    }

    @Override
    public void callback_GetPresetGuradsInfo

            (String did, String strPresetName, int wPresetIndex, int bFgSwitch, int bQappInchTime) {

        // 31 is the index of the guard preset
        for (PresetInfo pi : presetList) {
            // Only the first preset with index 31 takes the guard data. presetList must not be
            // null here.
            if (pi.getPresetIndex() != 31) continue;
            pi.setGurads(true);
            pi.setPresetName(strPresetName);
            pi.setFgSwitch(bFgSwitch);
            pi.setwDelaySec(bQappInchTime);
            break;
        }


    }

    @Override
    public void CallBack_Get_Updatefileinfo
            (String did, final UpdateType mUpdateType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mProgressBar.hide();

                if (mUpdateType.hasNewVersion()) {
                    Log.v("main", "mDeviceInfo   有新版本:" + mUpdateType.getIpcupgVer());
                    // Data version 0x20 updates in a dialog here; any other version opens the
                    // update-files screen for a result.
                    if (mUpdateType.getDataver() == 0x20) {

                        showUpdateDialo(mUpdateType);

                    }
                    else {
                        Intent intent = new Intent(LiveViewIpcActivity.this, CheckUpdateFilesActivity.class).putExtra("mUpdateType", mUpdateType);
                        Bundle bundle = new Bundle();
                        bundle.putString("dev_uuid", mDevice.UUID);
                        bundle.putString("dev_uid", mDevice.UID);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 0);
                    }
                } else {
                    // No new version: the progress bar is closed, and the update flag is cleared
                    // so another check can start.
                    mProgressBar.dismiss();
                    isUpdateing = false;
                    showToast(getHelper().getString(R.string.current_is_the_newest_version));
                }


            }

        });

    }

    @Override
    public void CallBackGetWIFIList
            (String did, byte[] data, int parm) {
    }

    @Override
    public void CallBack_GetRecordTimeWeekResult(String did, final byte[] data, int parm) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogHelper.v("deviceinfo", "bt.length =" + data.length);
                // Schedules shorter than 60 bytes are ignored, and the last full schedule is kept.
                if (data.length < 60) {
                    LogHelper.v("deviceinfo", "bt.length =" + data.length);
                } else {
                    recordtime = data;
                }
            }
        });

    }

    PresetControlPanelDialog mPresetControlDialog;


}
