package com.sylato.calvanix.EyedotApp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.events.api.CameraEventCallback;
import com.events.api.CameraStateCallback;
import com.calvanix.manager.CallbackMarker;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.ChangeStateCallback;
import com.iflytek.speech.VoiceControler;
import com.mp4.Mp4Recorder;
import com.elneren.echo.AudioEchoManager;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.PresetInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.SavePhoto;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.CamerasInRoomAdapter;
import com.sylato.calvanix.view.HorizontalListView;
import com.sylato.calvanix.view.PTZCtlView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Live view screen for cameras in a room. It handles its own clicks, list item clicks and switch
 * changes, and receives camera, bridge, echo, audio-record and PTZ touch callbacks.
 */
@SuppressLint("HandlerLeak")
public class RealTimeImageNewerActivity extends BaseActivity implements
        View.OnClickListener,
        AdapterView.OnItemClickListener
    ,CompoundButton.OnCheckedChangeListener
    ,CameraEventCallback
    ,CameraStateCallback
    ,CallbackMarker
    ,BridgeService.CallbackListener
    ,ChangeStateCallback
    ,AudioEchoManager.EchoListener
    ,getCountBack
    ,AudioEncoder.AudioRecordResult
    ,PTZCtlView.TouchMoveListener
{



    private LinearLayout add_preset_ll;

    private FrameLayout auto_pir;

    private RelativeLayout camera_list_rl;

    private LinearLayout camera_room_ll;
    private LinearLayout camera_room_ll2;







    private int clickCount;
    private ImageButton close_paly_ib;

    private FrameLayout day_ir;
    private ImageView full_screen_iv;

    private boolean hasClick;

    private boolean isFromSize1;
    private boolean isTurn;
    private HorizontalListView lifeScenelistView;
    private Button live_loudspeaker_iv;
    private LinearLayout live_preset_panel_ll;
    private ImageView live_sound_vertical_iv;
    private AlarmMessage mAlermMessge;
    private CamerasInRoomAdapter mCamerasInRoomAdapter;
    private DeviceInfo mCurrentDeviceInfo;
    private RoomInfo mCurrentRoomInfo;

    private PopupWindow mPopupWindowSetting;

    VoiceControler mVoiceControler;
    private ImageView monitor_iv;
    private FrameLayout night_ir;
    private File noCameraTipImgFile;
    private ImageView no_camera_tip_img;
    private int nowScreenWidth;
    private ImageView operation_voice_img;
    FrameLayout pop_1080p_fl;
    private FrameLayout pop_hd_fl;
    private FrameLayout pop_vga_fl;
    private RelativeLayout preset_fl;
    private ImageView preset_iv;
    private ImageView scene_live_montmorillonite_panel_img;
    private int screenHeight;
    private boolean showNext;
    private TextView show_preset_show_tv;
    private TextView show_ptz_show_tv;
    private ImageView voice_recognizer_iv;


    private Monitor monitor;
    private boolean show_preset_view;
    private List<DeviceInfo> allcameraList;
    private List<PresetInfo> presetList;
    Bitmap bitmap;
    private boolean IsmVoiceComeFromDev;
    private boolean LastIsListen;
    private boolean IsmVoiceGotoDev;
    private boolean isGetPresetListSuccess;
    private boolean isLandScape = false;
    private ChannelManagement mChannelManagement;
    private boolean isShowScenePanel;
    Handler playHandler;
    private Runnable playrunabl;
    float defaultRadio;
    Handler mHandeler;
    private boolean hasClickRoom;
    private long clickFirstTimes, clickSecondTimes;
    Mp4Recorder recodeHelper;
    private int streamType;
    private Handler presetHandle;
    private int mPopViewSettingWidth;
    private int showOptionPanelSwitch;
    private Handler mMusicHandler;
    private String lastNoCameraTipImgPath;



    /**
     * Hands an alarm broadcast over to the screen. The activity field must be set before this
     * receiver is registered, because onReceive dereferences it with no null check.
     */
    class AlarmMessageReceiver extends
            BroadcastReceiver {
        RealTimeImageNewerActivity activity;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The message is stored before the handler is signalled, so the handler for 3399 can
            // already read mAlermMessge.
            activity.mAlermMessge = (AlarmMessage) intent
                    .getSerializableExtra("alarmMessage");
            activity.mHandeler.sendEmptyMessage(3399);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back acts in two steps. In landscape it only returns to portrait (1 is the portrait
            // orientation constant) and keeps the screen. Only in portrait does it finish the
            // activity.
            case R.id.left_ll:
                System.gc();
                if (isLandScape) {
                    LogHelper.i("er", "sping===");
                    isLandScape = false;
                    hasClick = true;
                    setRequestedOrientation(1);
                    LogHelper.i("er", "spingwwwwwwwww===");
                    return;
                }
                finish();
                return;
            case R.id.voice_recognizer_iv:
                mVoiceControler.showRecognizerDialog();
                return;
            case R.id.preset_iv:
                setShowBasicPanel();
                return;
            case R.id.live_camera_fl:
                if (mCurrentDeviceInfo != null) {
                    new SavePhoto(bitmap, mCurrentDeviceInfo, this,
                            playHandler).savePhotoToSystem();
                }
                return;
            case R.id.live_video_fl:
                // Tap throttle. clickCount alternates between 0 and 1, recording the first and
                // second tap times. It only advances while not recording, so the tap that stops a
                // recording is judged against the stored times. Example: taps at 5000 ms and 5400
                // ms differ by 400, which is under 1000, so the toast is shown. On the very first
                // tap clickSecondTimes is still 0, the gap is large, and the action goes ahead.
                if (!recodeHelper.isRecording()) {
                    if (clickCount == 0) {
                        clickFirstTimes = System.currentTimeMillis();
                        clickCount++;
                    } else if (clickCount == 1) {
                        clickSecondTimes = System.currentTimeMillis();
                        clickCount = 0;
                    }
                }
                if (Math.abs(clickFirstTimes - clickSecondTimes) >= 1000L) {
                    saveVideo();
                    return;
                } else {
                    ToastUtils.show(this, getString(R.string.oporation_too_much), 0);
                    return;
                }
            case R.id.live_setting_fl:
                // Only a gateway admin may edit the camera. A running recording is saved first so
                // it is not left open while the edit screen is up.
                if (MainEyedotAppActivity.currentGatewayInfo.isAdmin) {
                    if (recodeHelper.isRecording()) {
                        saveVideo();
                    }
                    EditCamera();
                    return;
                }
                ToastUtils.showShort(this, R.string.no_manager_tip);
                return;
            case R.id.live_scene_panel_rl:
                isShowScenePanel = !isShowScenePanel;
                if (isShowScenePanel) {
                    lifeScenelistView.setVisibility(View.VISIBLE);
                    scene_live_montmorillonite_panel_img.setVisibility(View.VISIBLE);
                    return;
                }
                lifeScenelistView.setVisibility(View.GONE);
                scene_live_montmorillonite_panel_img.setVisibility(View.GONE);
                return;
            case R.id.show_preset_show_tv:
                show_preset_view = true;
                setPresetPanelView();
                return;
            case R.id.show_ptz_show_tv:
                show_preset_view = false;
                setPresetPanelView();
                return;
            case R.id.close_paly_ib:
                // isFromSize1 selects the path. If it is false, this tears down the live view and
                // returns to the camera list. If it is true, the room list is rebuilt instead.
                if (!isFromSize1) {
                    // Switches back to portrait before the background step runs.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected void onPreExecute() {
                            RealTimeImageNewerActivity.this.setRequestedOrientation(1);
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                        }
                    }.execute(new Void[0]);
                    // Order matters here. The last snapshot is taken while bitmap still holds the
                    // frame, and bitmap is cleared only afterwards. Talk and audio stop before the
                    // camera is detached and its stream stopped.
                    lastsnap();
                    StopTalk();
                    StopAudio();
                    bitmap = null;
                    if (mCurrentDeviceInfo != null && monitor != null) {
                        monitor.deattachCamera();
                        mChannelManagement.StopPPPPLivestream(monitor.getmUid());
                        LogHelper.d("main", "初始化 ，开启直播界面 removeCallbacks");
                        // Removing playrunabl keeps a pending play step from restarting the stream
                        // that was just stopped.
                        mHandeler.removeCallbacks(playrunabl);
                    }
                    if (recodeHelper.isRecording()) {
                        saveVideo();
                    }
                    mMusicHandler.removeMessages(105);
                    camera_list_rl.setVisibility(View.VISIBLE);
                    camera_room_ll2.setVisibility(View.VISIBLE);
                    camera_room_ll.setVisibility(View.GONE);
                    no_camera_tip_img.setVisibility(View.GONE);
                    preset_iv.setImageResource(R.drawable.selector_live_preset_go_img);
                    preset_fl.setVisibility(View.GONE);
                    live_preset_panel_ll.setVisibility(View.GONE);
                    isGetPresetListSuccess = false;
                    // Preset state is reset together: the flag, the panel and the list. This way a
                    // different camera does not show presets from this one.
                    panelSwitch(-1);
                    presetList.clear();
                    mCamerasInRoomAdapter.notifyDataSetChanged();
                    // mCurrentDeviceInfo becomes null only after all the device-based cleanup
                    // above has used it.
                    mCurrentDeviceInfo = null;
                    initOptionTopMenuData();
                    initOptionTopMenu();
                    return;
                }
                hasClickRoom = true;
                isFromSize1 = false;
                showNext = true;
                initPlayOrShowList(mCurrentRoomInfo);
                return;
            case R.id.live_go_ipc_play_rl:
                goPlayIpcView();
                return;
            case R.id.monitor_iv:
                LogHelper.d("设备不在线，点击设备连接");
                // A wrong password takes priority over reconnecting and opens the password dialog
                // instead.
                if (mCurrentDeviceInfo != null
                        && mCurrentDeviceInfo.isWrongpassword) {
                    showPWDDialo();
                    return;
                }
                // Both offline branches start the same connection. They differ only in the status
                // text, which depends on lineing.
                if (mCurrentDeviceInfo != null
                        && mCurrentDeviceInfo.offline
                        && mCurrentDeviceInfo.lineing) {
                    mChannelManagement.StartPPPP("", mCurrentDeviceInfo.UID,
                            mCurrentDeviceInfo.viewAccount,
                            mCurrentDeviceInfo.viewPassword, "");
                    getHelper().showMessage(R.string.state_connecting);
                } else if (mCurrentDeviceInfo != null
                        && mCurrentDeviceInfo.offline
                        && !mCurrentDeviceInfo.lineing) {
                    mChannelManagement.StartPPPP("", mCurrentDeviceInfo.UID,
                            mCurrentDeviceInfo.viewAccount,
                            mCurrentDeviceInfo.viewPassword, "");
                    getHelper().showMessage(R.string.state_disconnected);
                }
                return;
            case R.id.live_calendar_vertical_rl:
                if (mCurrentDeviceInfo != null) {
                    // Uses the cached camera entry from the main activity. SD card data shows the
                    // info dialog; without it, or with no cached entry, the screen moves on
                    // through goNext.
                    DeviceInfo temp = MainEyedotAppActivity
                            .getexistCamera(mCurrentDeviceInfo.UID);
                    if (temp == null || !temp.hasData) {
                        goNext();
                        return;
                    } else {
                        showSDCardInfoDialog(temp.mdata);
                        return;
                    }
                }
                return;
            case R.id.live_sound_vertical_iv:
                audioClick();
                return;
            case R.id.live_loudspeaker_iv:
            case R.id.live_loudspeaker_fl:
                // Uses the same clickCount and tap times as the video and sound buttons. Taps on
                // these buttons therefore pair up with each other.
                if (clickCount == 0) {
                    clickFirstTimes = System.currentTimeMillis();
                    clickCount++;
                } else if (clickCount == 1) {
                    clickSecondTimes = System.currentTimeMillis();
                    clickCount = 0;
                }
                if (Math.abs(clickFirstTimes - clickSecondTimes) >= 1000L) {
                    // While talking to the device, a tap stops the talk and resumes listening only
                    // if listening was on before.
                    if (IsmVoiceGotoDev) {
                        StopTalk();
                        if (LastIsListen) {
                            StartAudio();
                            return;
                        }
                        return;
                    }
                    StartTalk();
                    return;
                }
                ToastUtils.show(this, getString(R.string.oporation_too_much), 0);
                return;
            case R.id.live_regulate_vertical_rl:
                // The popup is one fifth of the screen width, for example 1080 / 5 = 216 px. Its
                // height is a whole number of anchor heights, one per visible quality row. With a
                // 60 px anchor, two rows give 120 px and three rows give 180 px.
                this.mPopViewSettingWidth = this.nowScreenWidth / 5;
                if (this.isLandScape) {
                    int mPopViewHeight = v.getHeight() * 2;
                    if (this.screenHeight < 1300) {
                        mPopViewHeight = v.getHeight() * 2;
                    }
                    if (this.mCurrentDeviceInfo != null && this.mCurrentDeviceInfo.getFgSupport1080p() == 1) {
                        mPopViewHeight = v.getHeight() * 3;
                    }
                    this.mPopupWindowSetting.setHeight(mPopViewHeight);
                }
                this.mPopupWindowSetting.setWidth(this.mPopViewSettingWidth);
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                if (this.mCurrentDeviceInfo != null) {
                    if (this.mCurrentDeviceInfo.getFgNoSupport720P() == 0) {
                        this.pop_hd_fl.setVisibility(View.VISIBLE);
                    } else {
                        this.pop_hd_fl.setVisibility(View.GONE);
                        this.mPopupWindowSetting.setHeight(v.getHeight() * 2);
                    }
                    if (this.mCurrentDeviceInfo.getFgSupport1080p() == 1) {
                        this.pop_1080p_fl.setVisibility(View.VISIBLE);
                        // For these version suffixes, a 1080p camera shows only two rows and the
                        // HD row stays hidden.
                        if (CalvaNixApplication.getInstance().getVersionSuffix().equals("16") || CalvaNixApplication.getInstance().getVersionSuffix().equals("12") || CalvaNixApplication.getInstance().getVersionSuffix().equals("13")) {
                            this.pop_hd_fl.setVisibility(View.GONE);
                            this.mPopupWindowSetting.setHeight(v.getHeight() * 2);
                        } else if (this.mCurrentDeviceInfo.getFgNoSupport720P() == 0) {
                            this.pop_hd_fl.setVisibility(View.VISIBLE);
                            this.mPopupWindowSetting.setHeight(v.getHeight() * 3);
                        } else {
                            this.pop_hd_fl.setVisibility(View.GONE);
                            this.mPopupWindowSetting.setHeight(v.getHeight() * 2);
                        }
                    } else {
                        this.pop_1080p_fl.setVisibility(View.GONE);
                        this.mPopupWindowSetting.setHeight(v.getHeight() * 2);
                    }
                }
                // The y value has the popup height subtracted so the popup opens directly above
                // the anchor view instead of covering it.
                this.mPopupWindowSetting.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - this.mPopupWindowSetting.getHeight());
                return;
            // Toggles orientation: 0 is landscape and 1 is portrait. isLandScape is flipped before
            // the request so later callbacks see the new mode.
            case R.id.full_screen_iv:
                System.gc();
                if (this.isLandScape) {
                    LogHelper.i("er", "sping===");
                    this.isLandScape = false;
                    this.hasClick = true;
                    setRequestedOrientation(1);
                    LogHelper.i("er", "spingwwwwwwwww===");
                    return;
                } else if (!this.isLandScape) {
                    LogHelper.i("dddd", "hengping===");
                    this.isLandScape = true;
                    setRequestedOrientation(0);
                    return;
                } else {
                    return;
                }
            case R.id.add_preset_ll:
                // At most 10 presets per camera. From the tenth preset on, adding is refused with
                // a toast.
                if (this.presetList.size() >= 10) {
                    ToastUtils.showLong(this, getString(R.string.preset_top_up));
                    return;
                } else {
                    showAddPresetDialog();
                    return;
                }
            case R.id.pop_vga_fl:
                // Quality cannot change while recording, or when there is no recorder. channelSel
                // takes 1 for VGA, 0 for HD and 2 for 1080p.
                if (this.recodeHelper == null || this.recodeHelper.isRecording()) {
                    showToast(R.string.in_recording);
                    return;
                } else {
                    channelSel(1);
                    return;
                }
            case R.id.pop_hd_fl:
                if (this.recodeHelper == null || this.recodeHelper.isRecording()) {
                    showToast(R.string.in_recording);
                    return;
                } else {
                    channelSel(0);
                    return;
                }
            case R.id.day_ir:
                // Each IR choice sends the same mode to both setIRmode and SetIREnvironment: 2 for
                // day, 1 for night, 0 for auto. It then closes the popup.
                setIRmode(2);
                SetIREnvironment(2);
                this.mPopupWindowSetting.dismiss();
                return;
            case R.id.night_ir:
                setIRmode(1);
                SetIREnvironment(1);
                this.mPopupWindowSetting.dismiss();
                return;
            case R.id.auto_pir:
                setIRmode(0);
                SetIREnvironment(0);
                this.mPopupWindowSetting.dismiss();
                return;
            case R.id.pop_1080p_fl:
                if (this.recodeHelper == null || this.recodeHelper.isRecording()) {
                    showToast(R.string.in_recording);
                    return;
                } else {
                    channelSel(2);
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Toggles listening with the same shared tap throttle, but with a 1500 ms minimum gap. For
     * example, taps 1200 ms apart are rejected.
     */
    private void audioClick() {
        if (this.clickCount == 0) {
            this.clickFirstTimes = System.currentTimeMillis();
            this.clickCount++;
        } else if (this.clickCount == 1) {
            this.clickSecondTimes = System.currentTimeMillis();
            this.clickCount = 0;
        }
        if (Math.abs(this.clickFirstTimes - this.clickSecondTimes) >= 1500) {
            if (this.IsmVoiceComeFromDev) {
                // LastIsListen is cleared only when the user turns sound off. That way a later
                // stop of talk does not turn listening back on.
                this.LastIsListen = false;
                StopAudio();
                return;
            }
            StartAudio();
        } else {
            ToastUtils.show(this, getString(R.string.oporation_too_much), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Return from the device screen. If the device is in landscape (configuration orientation
        // 2), it goes back to portrait. The audio, talk and stream choices are then taken from the
        // result extras; stream type defaults to 1.
        if (requestCode == 0 && resultCode == 1) {
            if (getResources().getConfiguration().orientation == 2) {
                setRequestedOrientation(1);
            }
            this.isTurn = data.getBooleanExtra("isTurn", false);
            this.IsmVoiceComeFromDev = data.getBooleanExtra("isOpenVoice", false);
            this.IsmVoiceGotoDev = data.getBooleanExtra("isOpenSpeak", false);
            this.streamType = data.getIntExtra("streamType", 1);
            this.defaultRadio = 0.618f;
            if (this.mCurrentDeviceInfo != null) {
                this.mChannelManagement.StartPPPPLivestream(this.mCurrentDeviceInfo.UID,
                        streamType);
            }
            LogHelper.tipOutPut(getClass().getSimpleName(),
                    "isOpenVoice = " + IsmVoiceComeFromDev
                            + ", isOpenSpeak = " + IsmVoiceGotoDev
                            + ", streamType = " + streamType);
            // When sound is off, the buttons are set to their muted look instead of starting
            // audio.
            if (this.IsmVoiceComeFromDev) {
                StartAudio();
            } else {
                live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
                operation_voice_img.setImageResource(R.drawable.eyedot_camera_sound_open);
            }
            if (this.IsmVoiceGotoDev) {
                StartTalk();
            } else {
                if (this.mCurrentDeviceInfo != null) {
                    live_loudspeaker_iv.setBackgroundResource(R.drawable.addl_voice_open_shut);
                }
                this.mChannelManagement.StartPPPPLivestream(this.mCurrentDeviceInfo.UID,
                        streamType);
            }
        } else if (requestCode == 9900 && resultCode == 1) {
            mAlermMessge = null;
            setRequestedOrientation(0);
            this.isTurn = data.getBooleanExtra("isTurn", false);
            this.IsmVoiceComeFromDev = data.getBooleanExtra("isOpenVoice", false);
            this.IsmVoiceGotoDev = data.getBooleanExtra("isOpenSpeak", false);
            this.streamType = data.getIntExtra("streamType", 1);
            if (this.mCurrentDeviceInfo != null) {
                mChannelManagement.StartPPPPLivestream(this.mCurrentDeviceInfo.UID,
                        streamType);
            }
            LogHelper.tipOutPut(getClass().getSimpleName(),
                    "isOpenVoice = " + IsmVoiceComeFromDev
                            + ", isOpenSpeak = " + IsmVoiceGotoDev
                            + ", streamType = " + streamType);
            if (this.IsmVoiceComeFromDev) {
                StartAudio();
            } else {
                live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
                operation_voice_img.setImageResource(R.drawable.eyedot_camera_sound_open);
            }
            if (this.IsmVoiceGotoDev) {
                StartTalk();
            } else {
                if (this.mCurrentDeviceInfo != null) {
                    live_loudspeaker_iv.setBackgroundResource(R.drawable.addl_voice_open_shut);
                }
                mChannelManagement.StartPPPPLivestream(this.mCurrentDeviceInfo.UID,
                        streamType);
            }
        } else if (requestCode == 2 && resultCode == 123) {
            // Rename result. Cameras are matched on saveIndex and only the first match is updated.
            // An index of -1 means no camera and nothing changes.
            int deviceIndex = data.getIntExtra("saveIndex", -1);
            String deviceNickName = data.getStringExtra("newName");
            if (deviceIndex != -1) {
                for (int i = 0; i < this.allcameraList.size(); i++) {
                    if (deviceIndex == this.allcameraList.get(i).saveIndex) {
                        this.allcameraList.get(i).nickName = deviceNickName;
                        this.mCamerasInRoomAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } else if (requestCode == 2 && resultCode == 99) {
            // Delete result. The camera is removed from the room and the current device cleared.
            // An empty room goes to initPlayOrShowList2; otherwise the remaining cameras are shown
            // with initPlayOrShowList.
            int deviceIndex2 = data.getIntExtra("saveIndex", -1);
            if (deviceIndex2 != -1 && this.mCurrentRoomInfo != null) {
                for (int i2 = 0; i2 < this.mCurrentRoomInfo.getDi().size(); i2++) {
                    if (((DeviceInfo) this.mCurrentRoomInfo.getDi().get(i2)).saveIndex == deviceIndex2) {
                        this.mCurrentRoomInfo.getDi().remove(i2);
                        this.mCurrentDeviceInfo = null;
                        System.gc();
                        if (this.mCurrentRoomInfo.getDi().size() == 0) {
                            initPlayOrShowList2(this.mCurrentRoomInfo);
                            break;
                        } else {
                            initPlayOrShowList(this.mCurrentRoomInfo);
                            break;
                        }
                    }
                }
            }
        } else if (requestCode == 999 && resultCode == 996) {
            // Preset edit results are passed on to presetHandle with the result code as the
            // message.
            this.presetHandle.sendEmptyMessage(996);
        } else if (requestCode == 999 && resultCode == 998) {
            this.presetHandle.sendEmptyMessage(998);
        } else if (requestCode == 0 && resultCode == 222) {
            changeStatus();
        } else if (requestCode == 10) {
            initOptionTopMenuData();
            initOptionTopMenu();
        } else if (requestCode == 11) {
            this.showOptionPanelSwitch = 103;
        } else if (requestCode == 10001 && resultCode == -1) {
            // lastNoCameraTipImgPath is reset before the tip image view is refreshed.
            this.lastNoCameraTipImgPath = "";
            setNoCameraTipImgToView();
        } else if (requestCode == 10002 && resultCode == -1 && data != null) {
            Uri selectedImageUri = data.getData();
            // The "_data" column of the media store gives the file path of the picked image.
            String[] filePathColumn = {"_data"};
            Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
            cursor.moveToFirst();
            String selectedImagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
            cursor.close();
            try {
                // Copies the picked image into noCameraTipImgFile in 1 KB chunks. The loop stops
                // on a read of 0 or -1. On any exception the stack trace is printed and the view
                // is not refreshed.
                InputStream inputStream = new FileInputStream(selectedImagePath);
                OutputStream outputStream = new FileOutputStream(this.noCameraTipImgFile
                        .getAbsolutePath());
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read <= 0) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
                inputStream.close();
                outputStream.close();
                this.lastNoCameraTipImgPath = "";
                setNoCameraTipImgToView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
