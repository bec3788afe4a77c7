/*
 * Shows a camera's live H.264 stream in landscape, with controls for listening, push-to-talk,
 * snapshots, stream quality and infrared mode. onCreate reads the static mCurrentDeviceInfo and
 * the intent extras, then play() opens the device session, registers a CameraCallback and asks for
 * the live stream. The callback decodes each frame into one of two reused bitmaps, hands it to the
 * Monitor view, and queues device audio for AudioPlayer while listening is on. Listen and talk
 * state are held in IsmVoiceComeFromDev and IsmVoiceGotoDev, which StartAudio/StopAudio and
 * StartTalk/StopTalk keep in step with the button images. Leaving through finishReturn stops the
 * stream and returns these states to the caller as a result.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CalvaNixApplication;
import com.decoder.xiaomi.H264Decoder;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.callback.BridgeService;
import com.mp4.Mp4Recorder;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.VideoInfo;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.util.AudioPlayer;
import com.sylato.calvanix.util.CustomAudioRecorder;
import com.sylato.calvanix.util.CustomBuffer;
import com.sylato.calvanix.util.CustomBufferData;
import com.sylato.calvanix.util.CustomBufferHead;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.SavePhoto;
import com.sylato.calvanix.util.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("HandlerLeak")
public class RealTimeImageLandscapeActivity extends BaseActivity implements View.OnClickListener {
    private boolean canRotate;
    private Monitor monitor = null;

    /**
     * Created on the main thread, so its messages run there. DISPLAY (100) and HIDE (99) both call
     * the same toggle, so the current isControlShow value decides what happens, not the message.
     * Message 98 shows the saved-photo toast. This handler is passed to the Monitor in onCreate
     * and to SavePhoto on a snapshot click.
     */
    Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISPLAY:
                case HIDE:
                    changeControl();
                    break;
                case 98:
                    ToastUtils.showShort(RealTimeImageLandscapeActivity.this, getText(R.string.save_photo));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The frame callback fills these two bitmaps in turn, and bitmap points at whichever was
     * filled last.
     */
    Bitmap[] arrayOfBitmap = new Bitmap[2];

    boolean isIframe = false;
    /**
     * While true, the next decoded bitmap is attached to the Monitor with attachCamera. It is
     * cleared after that frame and set again by channelSel.
     */
    private boolean isOneShow = true;
    /**
     * One-element arrays holding the frame size last read from the decoder.
     */
    int[] width = new int[1];
    int[] height = new int[1];
    Bitmap bitmap = null;
    int bitmapIndex = 0;
    /**
     * Wraps the bytes of the last decoded frame, but is only built while recording and after a
     * type 0 frame has arrived.
     */
    AVFrame avFrame = null;
    public static DeviceInfo mCurrentDeviceInfo;
    /**
     * StartRecode is true while frames go to the MP4 file. StartisIFrame becomes true when a type
     * 0 frame decodes, and it gates both display and recording.
     */
    private boolean StartRecode = false;
    private boolean StartisIFrame = false;
    /**
     * IsmVoiceComeFromDev is true while device audio is being played. LastIsListen records that
     * listening was turned on, and the loudspeaker click uses it to resume listening.
     * IsmVoiceGotoDev is true while microphone audio is sent to the device.
     */
    private boolean IsmVoiceComeFromDev = false;
    private boolean LastIsListen = false;
    private boolean IsmVoiceGotoDev = false;

    private AlarmMessage mAlarmMessage;


    private boolean isTakeVideo = false;
    private boolean isPlaying = false;

    private AudioPlayer audioPlayer = null;
    private CustomBuffer AudioBuffer = null;
    private CustomAudioRecorder customAudioRecorder = null;
    /**
     * Written as the start code into the head of each queued audio chunk.
     */
    private static final int AUDIO_BUFFER_START_CODE = 0x00ff00ff;

    private DisplayMetrics dm;
    private int mWidth;
    private int mHeight;
    private Sensor sensor;
    private SensorManager sensorMgr;
    private TextView text_number;
    private ChannelManagement mChannelManagement = ChannelManagement.getInstance();

    H264Decoder H264Decoder = new H264Decoder();
    Mp4Recorder recodeHelper = new Mp4Recorder();


    private View view;
    private TextView title;
    private ImageView back;

    /**
     * Value 1 highlights the VGA item and 0 highlights the HD item. It is 1 until the intent extra
     * or channelSel sets it.
     */
    private int streamType = 1;

    public RealTimeImageLandscapeActivity() {
    }

    /**
     * Holds the last created instance for getInstance. onDestroy clears it only while it still
     * refers to the instance being destroyed, so a newer instance stays registered.
     */
    private static RealTimeImageLandscapeActivity mReal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReal = this;

        if (!CalvaNixApplication.isLargeScreen) {
            setContentView(R.layout.activity_real_time_image_landscape);
        } else {
            setContentView(R.layout.activity_real_time_image_landscape_hd);
        }
        // A launch in portrait is forced to reverse landscape.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
        // mCurrentDeviceInfo is static and must be set before this activity starts. onDestroy
        // clears it, so every launch has to set it again. Without it, the activity finishes and
        // the rest of onCreate is skipped.
        if (mCurrentDeviceInfo == null) {
            finish();
            return;
        }
        initView();

        // The player reads from AudioBuffer, which the audio callback fills. The recorder's
        // callback forwards microphone chunks only while talk is on and the chunk is not empty.
        AudioBuffer = new CustomBuffer();
        audioPlayer = new AudioPlayer(AudioBuffer);
        customAudioRecorder = new CustomAudioRecorder(new CustomAudioRecorder.AudioRecordResult() {
            @Override
            public void AudioRecordData(byte[] data, int size) {
                if (IsmVoiceGotoDev && size > 0 && mCurrentDeviceInfo != null) {
                    mChannelManagement.PPPPTalkAudioData(mCurrentDeviceInfo.UID, data, size);
                }
            }
        });

        // These extras carry listen, talk and stream choices under the same keys that finishReturn
        // writes back. Without them, listening and talking stay off and the stream type is 1.
        canRotate = this.getIntent().getBooleanExtra("canRotate", false);
        IsmVoiceComeFromDev = this.getIntent().getBooleanExtra("isOpenVoice", false);
        IsmVoiceGotoDev = this.getIntent().getBooleanExtra("isOpenSpeak", false);
        streamType = this.getIntent().getIntExtra("streamType", 1);
        mAlarmMessage = (AlarmMessage) this.getIntent().getSerializableExtra("alarmMessage");
        // Listening and talking start only after play() has opened the session.
        play();
        if (IsmVoiceComeFromDev)
            StartAudio();
        if (IsmVoiceGotoDev)
            StartTalk();
        monitor.setHandle(playHandler);
        monitor.setIsHorizontal(true);

    }

    private View mPopViewSetting;
    private PopupWindow mPopupWindowSetting;
    private FrameLayout pop_vga_fl;
    private FrameLayout pop_hd_fl;
    private FrameLayout auto_pir;
    private FrameLayout day_ir;
    private FrameLayout night_ir;

    private LinearLayout bottom_menu_ll;
    private RelativeLayout real_time_view;
    private Button live_loudspeaker_iv;
    private ImageView live_sound_vertical_iv;
    private ImageView live_video_iv;
    private RelativeLayout control_bottom_new;
    private RelativeLayout live_title;

    /**
     * Binds the views and shows the device nickname as the title. The alpha values 148 and 100,
     * out of 255, make the title bar and bottom menu partly transparent. Monitor zoom is capped at
     * 3x.
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setBackgroundResource(R.drawable.selector_back_img);
        back.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.title);
        title.setText(mCurrentDeviceInfo.nickName);
        live_title = (RelativeLayout) findViewById(R.id.live_title);
        live_title.getBackground().setAlpha(148);
        findViewById(R.id.left_ll).setOnClickListener(this);
        live_loudspeaker_iv = (Button) findViewById(R.id.live_loudspeaker_iv);
        setSpeaking();
        live_sound_vertical_iv = (ImageView) findViewById(R.id.live_sound_vertical_iv);
        live_sound_vertical_iv.setOnClickListener(this);
        live_video_iv = (ImageView) findViewById(R.id.live_video_iv);
        findViewById(R.id.live_calendar_vertical_fl).setOnClickListener(this);
        findViewById(R.id.live_camera_fl).setOnClickListener(this);
        findViewById(R.id.live_regulate_vertical_fl).setOnClickListener(this);
        findViewById(R.id.full_screen_iv).setOnClickListener(this);
        monitor = (Monitor) findViewById(R.id.monitorLayout);
        monitor.setIsHorizontal(true);
        monitor.setMaxZoom(3f);
        bottom_menu_ll = (LinearLayout) findViewById(R.id.bottom_menu_ll);
        bottom_menu_ll.getBackground().setAlpha(100);
        control_bottom_new = (RelativeLayout) findViewById(R.id.control_bottom_new);
    }

    /**
     * Opens the device session with the stored account, gives the Monitor a first image and the
     * UID, registers the frame and audio callback, and then requests the live stream for
     * streamType.
     */
    private void play() {
        if (mCurrentDeviceInfo != null) {
            mChannelManagement.StartPPPP("", mCurrentDeviceInfo.UID, mCurrentDeviceInfo.viewAccount, mCurrentDeviceInfo.viewPassword, "");
        }
        if (monitor != null) {
            // Reuses the last decoded frame as the first image when there is one. Otherwise it
            // uses a placeholder drawable.
            if (bitmap != null) {
                monitor.attachCamera(bitmap);
            } else {
                Bitmap bp = BitmapFactory.decodeResource(this.getResources(), R.drawable.live_pics_cctv_bg);
                monitor.attachCamera(bp);
            }
            if (mCurrentDeviceInfo != null) {
                monitor.setmUid(mCurrentDeviceInfo.UID);
            }
        }
        // The callback is kept in mCameraCallback so onResume can register it again after onPause
        // clears it.
        mChannelManagement.setPlayInterface(mCameraCallback = new BridgeService.CameraCallback() {

            @Override
            public void callBackAudioData(byte[] pcm, int size, int codecId, long timestamp) {
                // Audio that arrives while the player is stopped is dropped, so nothing builds up
                // while muted.
                if (audioPlayer.isAudioPlaying()) {
                    CustomBufferHead head = new CustomBufferHead();
                    CustomBufferData data = new CustomBufferData();
                    head.length = size;
                    head.startcode = AUDIO_BUFFER_START_CODE;
                    data.head = head;
                    data.data = pcm;
                    head.nCodecId = codecId;
                    AudioBuffer.addData(data);
                }
            }

            @Override
            public void callBackH264Data(final String did, byte[] buf, int type, int len, int frameWidth, int frameHeight, final AVFrame frame) {
                // On the first frame this activity receives, the decoder made at field
                // initialisation is released and a fresh one is created. Nothing in this class
                // sets bInitH264 back to false.
                if (!bInitH264) {
                    if (H264Decoder != null) {
                        H264Decoder.release();
                        H264Decoder = null;
                    }
                    H264Decoder = new H264Decoder();
                    bInitH264 = true;
                }
                // Only a frame that decodes successfully updates the size, the bitmaps and the
                // recording frame.
                if (H264Decoder.decode(buf, len, 0)) {
                    if (type == 0) {
                        StartisIFrame = true;
                    }
                    if (StartisIFrame && StartRecode) {
                        avFrame = new AVFrame(buf, len);
                    }
                    width[0] = H264Decoder.getWidth();
                    height[0] = H264Decoder.getHeight();
                    // Two bitmaps are used in turn; both are dropped when the frame size changes
                    bitmapIndex = (bitmapIndex + 1) % arrayOfBitmap.length;

                    // Suppose a slot holds a 640x360 bitmap and the decoder now reports 1280x720.
                    // Both slots are cleared and this frame is skipped. On the next frame the
                    // index moves to the other, now empty, slot, which is allocated at the new
                    // size.
                    if (arrayOfBitmap[bitmapIndex] != null) {
                        if (arrayOfBitmap[bitmapIndex].getWidth() != width[0] || arrayOfBitmap[bitmapIndex].getHeight() != height[0]) {
                            arrayOfBitmap[0] = null;
                            arrayOfBitmap[1] = null;
                            Log.d("testTakeVideo", "H264Decoder.init();");
                            return;
                        }
                    }

                    if (arrayOfBitmap[bitmapIndex] == null) {
                        // RGB_565 uses 2 bytes per pixel, so a 1280x720 slot takes 1,843,200
                        // bytes.
                        arrayOfBitmap[bitmapIndex] = Bitmap.createBitmap(width[0], height[0], Bitmap.Config.RGB_565);
                    }
                    H264Decoder.toBitmap(arrayOfBitmap[bitmapIndex]);
                    bitmap = arrayOfBitmap[bitmapIndex];
                    if (isOneShow) {
                        isOneShow = false;
                        monitor.attachCamera(bitmap);
                    }
                }

                // This block runs even when this callback's decode failed, so the last bitmap is
                // pushed again. Nothing reaches the Monitor until the first type 0 frame. It also
                // pauses after startRecode resets StartisIFrame, until the next type 0 frame.
                if (bitmap != null && StartisIFrame && monitor != null) {
                    monitor.receiveFrameData(bitmap);

                    if (StartisIFrame && StartRecode) {
                        recodeHelper.writeFrame(avFrame);
                    }
                }
            }

            @Override
            public void callBackMessageNotify(String did, int msgType, int param) {
            }

            @Override
            public void CallBack_CameraCapabilityInfo(String did, String value0, String value1, int abilityId_0,
                                                      int abilityIdVlue_0, int abilityId_1, int abilityIdVlue_1, int abilityId_2, int abilityIdVlue_2,
                                                      int abilityId_3, int abilityIdVlue_3, int abilityId_4, int abilityIdVlue_4, int abilityId_5,
                                                      int abilityIdVlue_5, int abilityId_6, int abilityIdVlue_6, int abilityId_7, int abilityIdVlue_7,
                                                      int abilityId_8, int abilityIdVlue_8, int abilityId_9, int abilityIdVlue_9, int abilityId_10,
                                                      int abilityIdVlue_10, int abilityId_11, int abilityIdVlue_11, int abilityId_12,
                                                      int abilityIdVlue_12, int abilityId_13) {
            }

            @Override
            public void callBackCameraAdvanceInfo(String did, String paramvalue, String paramStr0, int IRCutModePrm0, int frKCaliPrm0, int errorCodePrm0, int deviceTypePrm0,
                                                  int hardwareVerPrm0, int chipNoPrm0, int audioOutfmtPrm0, int audioInfmtPrm0, int sdcardstatusPrm0, int onvifPortPrm0, int onvifOpenPrm,
                                                  int oss_checkPrm, int encryptionPrm, int bupTimePrm, int wakeScheduleprm, int defenceprm, int signalintensityPrm,
                                                  int supportCruisePrm, int support180VerPrm, int extensionOutLedSwitchPrm, int hardWareOverlayPrm, int videoDefPrm,
                                                  int motorSensitivityPrm, int ver_384Prm, int audioOutPrm, int audioInPrm, byte[] wakeupset, String recervaltimeprm, String lastchargetimeprm,
                                                  String lastcapturetimeprm, String recordtimeprm, String deviceVersions, int boolean_result) {
            }

            @Override
            public void callBack_PushEventData(String did, byte[] data, int type, int eventtype, int onoff_state, int group, int item, int year, int mon) {
            }

            @Override
            public void callBack_PlayBackControlResult(String did, int cmd, int result) {
            }

            @Override
            public void callBack433Data(String did, byte[] data, int len, int type, int idcode, int kind, int addr, int time, int stutas) {
            }

            @Override
            public void callBackRecordFileSearchResult(String did, byte[] strfilename, int nRemainPkgCount, long Recordfiletime, int IsIpcAlarmIn, int IsIpcAlarmOut, int IsIpcManual, int
                    IsIpcSdErr) {
            }

            @Override
            public void callback_GetPresetGuradsInfo(String did, String presetName, int stopTime, int state, int schedule) {
            }

            @Override
            public void Callback_GetPresetList(String arg0, int arg1, boolean arg2) {
            }

            @Override
            public void CallBack_ProcessEventSensorReport(String uid, byte[] data, int sensortype, int iota, int preset, int sourceid, int res1, int res2) {
            }

            @Override
            public void callback_presetAddSuccess(boolean isSuccess) {
            }

            @Override
            public void callback_presetDelOneSuccess(boolean isSuccess) {
            }

            @Override
            public void callback_presetReSuccess(boolean isSuccess) {
            }

            @Override
            public void playStartError(int errorCode) {
            }

            @Override
            public void callBackGetWIFIList(String did, byte[] data, int size) {

            }
        });
        // The stream is requested only after the callback is registered, so the first frames have
        // a receiver.
        if (mCurrentDeviceInfo != null) {
            mChannelManagement.StartPPPPLivestream(mCurrentDeviceInfo.UID, streamType);
        }
    }

    private boolean bInitH264;

    private BridgeService.CameraCallback mCameraCallback;


    @Override
    protected void onResume() {
        super.onResume();
        // mCameraCallback stays null when onCreate finishes early without calling play(), and then
        // nothing is registered.
        if (mCameraCallback != null) {
            mChannelManagement.setPlayInterface(mCameraCallback);
        }
        if (isPlaying && monitor != null) {
            LogHelper.tipOutPut(this.getClass().getSimpleName(), "  rePlay in onResume");
        }
    }

    @Override
    protected void onPause() {
        // Clearing the play interface stops frame and audio callbacks from reaching this activity.
        // onResume registers the callback created by play() again.
        mChannelManagement.setPlayInterface(null);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // The camera is detached here only while isPlaying is true.
        if (monitor != null && isPlaying) {
            LogHelper.tipOutPut(this.getClass().getSimpleName(), " StopPlay in onStop");
            monitor.deattachCamera();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReal == this)
            mReal = null;
        // The player and recorder are stopped only if their mode was on at destroy time. The
        // decoder is released, but the field still refers to it.
        if (IsmVoiceComeFromDev && audioPlayer != null) {
            audioPlayer.AudioPlayStop();
        }
        if (IsmVoiceGotoDev && customAudioRecorder != null) {
            customAudioRecorder.StopRecord();
        }
        H264Decoder.release();
        mCurrentDeviceInfo = null;


    }

    @SuppressWarnings("deprecation")
    private void finishReturn() {
        if (monitor != null) {
            monitor.deattachCamera();
            mChannelManagement.StopPPPPLivestream(monitor.getmUid());
        }
        System.gc();
        Intent intent = new Intent();
        intent.putExtra("isTurn", true);
        intent.putExtra("isOpenVoice", IsmVoiceComeFromDev);
        intent.putExtra("isOpenSpeak", IsmVoiceGotoDev);
        intent.putExtra("streamType", streamType);
        canRotate = false;
        this.setResult(1, intent);
        finish();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isPress = false;

        // The back key is consumed and leaves through finishReturn instead of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishReturn();
            isPress = true;
        } else {
            isPress = super.onKeyDown(keyCode, event);
        }
        return isPress;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ll:
            case R.id.full_screen_iv:
                finishReturn();
                break;
            case R.id.live_camera_fl:
                if (mCurrentDeviceInfo != null) {
                    // Saves the bitmap currently shown. SavePhoto is given playHandler.
                    SavePhoto photo = new SavePhoto(bitmap, mCurrentDeviceInfo, this, playHandler);
                    photo.savePhotoToSystem();
                }
                break;
            case R.id.close_paly_ib:
                // Unlike finishReturn, this also stops the device session with StopPPPP.
                if (monitor != null) {
                    monitor.deattachCamera();
                    mChannelManagement.StopPPPPLivestream(monitor.getmUid());
                    mChannelManagement.StopPPPP(monitor.getmUid());
                }
                break;
            case R.id.live_sound_vertical_iv:
                // clickCount alternates between 0 and 1, so each click's time is compared with the
                // previous click's time. For clicks at T, T+1000 and T+5000: the first compares
                // with the initial 0 and toggles; the second gives a gap of 1000 ms, under 1500,
                // and shows the toast; the third gives 4000 ms and toggles.
                if (clickCount == 0) {
                    clickFirstTimes = System.currentTimeMillis();
                    clickCount++;
                } else if (clickCount == 1) {
                    clickSecondTimes = System.currentTimeMillis();
                    clickCount = 0;
                }
                if (Math.abs(clickFirstTimes - clickSecondTimes) >= 1500) {
                    if (IsmVoiceComeFromDev) {
                        LastIsListen = false;
                        StopAudio();
                    } else {
                        StartAudio();
                    }
                } else {
                    ToastUtils.show(this, getString(R.string.oporation_too_much), Toast.LENGTH_SHORT);
                }
                break;
            case R.id.live_loudspeaker_iv:
            case R.id.live_loudspeaker_fl:
                // Toggles talk. When talk is turned off, listening resumes if LastIsListen is set.
                if (IsmVoiceGotoDev) {
                    StopTalk();
                    if (LastIsListen) {
                        StartAudio();
                    }
                } else {
                    StartTalk();
                }
                break;
            case R.id.live_regulate_vertical_fl:
                // The popup is built on first use. The current stream item is highlighted before
                // the popup is shown centred over the video.
                if (mPopupWindowSetting == null) {
                    initSettingPopupWindow();
                }
                if (pop_vga_fl != null && pop_hd_fl != null) {
                    if (streamType == 1) {
                        pop_vga_fl.setBackgroundColor(getResources().getColor(R.color.blue));
                        pop_hd_fl.setBackgroundColor(0);
                    } else if (streamType == 0) {
                        pop_vga_fl.setBackgroundColor(0);
                        pop_hd_fl.setBackgroundColor(getResources().getColor(R.color.blue));
                    }
                }
                mPopupWindowSetting.showAtLocation(findViewById(R.id.real_time_view), Gravity.CENTER, 0, 0);
                break;
            case R.id.back:
                // Clears the static rotation flag in RealTimeImageActivity before leaving.
                RealTimeImageActivity.canRotate = false;
                finishReturn();
                break;
            case R.id.pop_vga_fl:
                // The stream cannot be changed while recording, so one file never mixes two
                // streams.
                if (!StartRecode) {
                    channelSel(1);
                } else {
                    showToast(R.string.in_recording);
                }
                break;
            case R.id.pop_hd_fl:
                if (!StartRecode) {
                    channelSel(0);
                } else {
                    showToast(R.string.in_recording);
                }
                break;
            case R.id.day_ir:
                // The infrared mode numbers are 2 for day, 1 for night and 0 for auto. The same
                // number goes to the device and to the highlight.
                setIRmode(2);
                SetIREnvironment(2);
                mPopupWindowSetting.dismiss();
                break;
            case R.id.night_ir:
                setIRmode(1);
                SetIREnvironment(1);
                mPopupWindowSetting.dismiss();
                break;
            case R.id.auto_pir:
                setIRmode(0);
                SetIREnvironment(0);
                mPopupWindowSetting.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Synchronized on the activity, like StopAudio, so a start and a stop do not interleave. The
     * buffer is emptied before the player starts, so stale chunks are not played. The device's
     * audio thread starts at once, and the live-audio command follows after 300 ms. Both happen
     * only when getFgSupportAudioIn() returns 0.
     */
    protected void StartAudio() {
        Log.i("onTouch", "button_say.StartAudio");
        synchronized (this) {
            LastIsListen = true;
            AudioBuffer.ClearAll();
            audioPlayer.AudioPlayStart();
            audioPlayer.Stop = false;
            if (mCurrentDeviceInfo != null) {
                if (mCurrentDeviceInfo.getFgSupportAudioIn() == 0) {
                    mChannelManagement.PPPPStartAudio_Thread(mCurrentDeviceInfo.UID);
                }
            }
            playHandler.postDelayed(new Runnable() {
                public void run() {
                    // mCurrentDeviceInfo is checked again because onDestroy can clear it within
                    // the 300 ms delay.
                    if (mCurrentDeviceInfo != null) {
                        if (mCurrentDeviceInfo.getFgSupportAudioIn() == 0) {
                            mChannelManagement.PPPPStartAudio_CMD_Live(mCurrentDeviceInfo.UID);
                        }
                    }
                }
            }, 300);
        }

        IsmVoiceComeFromDev = true;
        live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_img);
    }

    /**
     * Reverses StartAudio: the flag and icon change first, then the player stops and the buffer
     * empties. The device gets the stop-audio command at once and the audio-thread stop after 300
     * ms, again only when getFgSupportAudioIn() returns 0.
     */
    protected void StopAudio() {

        IsmVoiceComeFromDev = false;
        live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
        synchronized (this) {
            audioPlayer.AudioPlayStop();
            AudioBuffer.ClearAll();
            if (mCurrentDeviceInfo != null) {
                if (mCurrentDeviceInfo.getFgSupportAudioIn() == 0) {
                    mChannelManagement.PPPPStopAudio_CMD_Live(mCurrentDeviceInfo.UID);
                }
            }
            playHandler.postDelayed(new Runnable() {
                public void run() {
                    if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.getFgSupportAudioIn() == 0) {
                        mChannelManagement.PPPPStopAudioThread_Audio(mCurrentDeviceInfo.UID);
                    }
                }
            }, 300);
        }
    }

    /**
     * The flag is set before the recorder starts, so the recorder callback forwards the first
     * chunks instead of dropping them.
     */
    protected void StartTalk() {
        IsmVoiceGotoDev = true;
        live_loudspeaker_iv.setBackgroundResource(R.drawable.live_btn_cctv_loudspeaker_press);
        Log.i("onTouch", "button_say.StartTalk");
        if (customAudioRecorder != null) {
            customAudioRecorder.StartRecord();
            if (mCurrentDeviceInfo != null) {
                mChannelManagement.PPPPStartTalk(mCurrentDeviceInfo.UID);
            }
        }
    }

    /**
     * The recorder stops and the device is told before the flag is cleared. The icon goes back to
     * the idle image.
     */
    protected void StopTalk() {
        Log.i("onTouch", "button_say.StopTalk");
        if (customAudioRecorder != null) {
            customAudioRecorder.StopRecord();
            if (mCurrentDeviceInfo != null) {
                mChannelManagement.PPPPStopTalk(mCurrentDeviceInfo.UID);
            }
        }
        IsmVoiceGotoDev = false;
        live_loudspeaker_iv.setBackgroundResource(R.drawable.live_btn_cctv_loudspeaker);

    }

    private void saveVideo() {
        try {
            if (!recodeHelper.isRecording()) {
                startRecode(streamType, true);
                ToastUtils.showShort(this, R.string.txtRecording1);
                live_video_iv.setBackgroundResource(R.drawable.live_btn_cctv_recorder_press);
            } else {
                stopRecode();
                ToastUtils.showShort(this, R.string.save_recode);
                live_video_iv.setBackgroundResource(R.drawable.live_btn_cctv_recorder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Files go to calvaNixDir/UID/ with a date-time name and .mp4 extension, at a fixed 15 fps.
     * StartRecode is set and the type 0 gate is reset even if the recorder was already running, so
     * writing resumes at the next type 0 frame.
     */
    public void startRecode(int streamType, boolean iSChangeStream) {
        // With no device info the path stays empty and the file goes in the root of the
        // application's process working directory.
        String path = "";
        if (mCurrentDeviceInfo != null) {
            path = CalvaNixApplication.calvaNixDir + mCurrentDeviceInfo.UID + "/";
        }
        // The directory is created and the recorder started only when StartRecode is false and the
        // recorder is not already running. Frames are recorded at a fixed 15 fps setting.
        if (!StartRecode) {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            Log.i("Thread", "=== recodeHelper StartRecode;===");
            if (!recodeHelper.isRecording()) {
                String name = getDateTime();
                VideoInfo info = new VideoInfo();

                info.fps = 15;
                recodeHelper.startRecord(file.getAbsolutePath() + "/" + name + ".mp4", info);
                Log.e("Thread", "=== recodeHelper recodeHelper.startRecord==");
            }
        }
        StartRecode = true;
        StartisIFrame = false;
    }

    @SuppressLint("SimpleDateFormat")
    private String getDateTime() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
        String strDate = format.format(date);
        Log.d("tag", "record strDate:" + strDate);
        return strDate;
    }

    /**
     * Both flags are cleared before the recorder stops, so the frame callback's write check fails
     * before the recorder is stopped and released.
     */
    public void stopRecode() {
        StartRecode = false;
        StartisIFrame = false;
        recodeHelper.stopRecord(this);
        recodeHelper.release();
    }

    /**
     * Inflates the settings popup and binds its items to this click listener. It is focusable and
     * outside-touchable. A non-null transparent background lets a tap outside the popup close it.
     */
    public void initSettingPopupWindow() {
        mPopViewSetting = LayoutInflater.from(this).inflate(R.layout.live_setting_pop, null);
        initSettingPopupWindowView();
        mPopupWindowSetting = new PopupWindow(mPopViewSetting, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindowSetting.setAnimationStyle(R.style.AnimationPreview);
        mPopupWindowSetting.setFocusable(true);
        mPopupWindowSetting.setOutsideTouchable(true);
        mPopupWindowSetting.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindowSetting.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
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

    /**
     * Requests the new stream from the device and pauses the calling thread for 500 ms. It then
     * stores the type and moves the highlight to the chosen item. isOneShow is set so the next
     * decoded bitmap is attached to the Monitor again.
     */
    private void channelSel(int streamType ) {
        mPopupWindowSetting.dismiss();
        if (mCurrentDeviceInfo != null) {
            mChannelManagement.StartPPPPLivestream(mCurrentDeviceInfo.UID, streamType);
        }
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.streamType = streamType;

        if (this.streamType == 1) {
            pop_vga_fl.setBackgroundColor(getResources().getColor(R.color.blue));
            pop_hd_fl.setBackgroundColor(0);
        } else if (this.streamType == 0) {
            pop_vga_fl.setBackgroundColor(0);
            pop_hd_fl.setBackgroundColor(getResources().getColor(R.color.blue));
        }
        isOneShow = true;
    }

    /**
     * Sends the mode to the device, waits 500 ms on the calling thread, then asks the device for
     * its advance info.
     */
    private void setIRmode(int msg) {
        if (mCurrentDeviceInfo != null) {
            mChannelManagement.SetIRParam(mCurrentDeviceInfo.UID, msg);
        }
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (mCurrentDeviceInfo != null) {
            mChannelManagement.PPPPGetDevAdvanceInfoCTL(mCurrentDeviceInfo.UID);
        }
    }

    private void SetIREnvironment(int environmentMode) {
        // Highlights one of the three mode items. Any other value leaves the colours as they are
        // but still closes the popup.
        if (environmentMode == 0) {
            auto_pir.setBackgroundColor(getResources().getColor(R.color.blue));
            day_ir.setBackgroundColor(0);
            night_ir.setBackgroundColor(0);
        } else if (environmentMode == 1) {
            auto_pir.setBackgroundColor(0);
            day_ir.setBackgroundColor(0);
            night_ir.setBackgroundColor(getResources().getColor(R.color.blue));
        } else if (environmentMode == 2) {
            auto_pir.setBackgroundColor(0);
            day_ir.setBackgroundColor(getResources().getColor(R.color.blue));
            night_ir.setBackgroundColor(0);
        }
        mPopupWindowSetting.dismiss();
    }

    /**
     * Click times used by the listen-button throttle in onClick.
     */
    private int clickCount;
    private long clickFirstTimes;
    private long clickSecondTimes;

    /**
     * True while the title bar and bottom controls are visible. It starts true to match the
     * layout.
     */
    boolean isControlShow = true;


    public void changeControl() {
        if (isControlShow) {
            isControlShow = false;
            // One fade animation, lasting 200 ms, is shared by both views. The views are set to
            // GONE right after the fade starts.
            Animation fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            fadeOut.setDuration(200);
            control_bottom_new.startAnimation(fadeOut);
            control_bottom_new.setVisibility(View.GONE);
            live_title.startAnimation(fadeOut);
            live_title.setVisibility(View.GONE);
        } else {
            isControlShow = true;

            control_bottom_new.setVisibility(View.VISIBLE);
            live_title.setVisibility(View.VISIBLE);
            Animation fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
            fadeIn.setDuration(200);
            control_bottom_new.startAnimation(fadeIn);
            live_title.startAnimation(fadeIn);
            // After the controls reappear, HIDE hides them again after 3000 ms through the
            // same toggle.
            playHandler.sendEmptyMessageDelayed(HIDE, 3000);
        }
    }

    /**
     * Being final and set to constants, these count as compile-time constants, which lets the
     * handler use them as case labels.
     */
    private final int DISPLAY = 100;
    private final int HIDE = 99;

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        changeAppLanguage();

        // Turning to portrait leaves this screen through finishReturn, so the caller gets the
        // listen, talk and stream states back.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("xx", "hengpin2=====");
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("xx", "shupin2xxxxxxx");
            finishReturn();
        }

    }

    /**
     * Returns null before any instance is created and after the last one is destroyed.
     */
    public static RealTimeImageLandscapeActivity getInstance() {
        return mReal;
    }


    /**
     * Records whether listening was on when the loudspeaker button was pressed, so it can be
     * restored on release.
     */
    boolean oldListening = false;

    /**
     * Makes the loudspeaker button work as push-to-talk. Pressing it stops listening, if on, and
     * starts talk. Releasing it stops talk and resumes listening if it was on at press time.
     */
    private void setSpeaking() {
        live_loudspeaker_iv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                    oldListening = IsmVoiceComeFromDev;
                    if (IsmVoiceComeFromDev) {
                        StopAudio();
                        StartTalk();
                    } else {
                        if (!IsmVoiceComeFromDev)
                            StartTalk();
                    }
                } else if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    StopTalk();
                    if (oldListening) {
                        StartAudio();
                    }
                }
                // Returning false leaves the event to the button's own touch handling.
                return false;
            }
        });
    }

}
