/*
 * Live-view screen for one camera device that builds a stream-quality settings popup, shows an SD
 * card status popup and turns device callbacks into on-screen feedback. Most paths read
 * mCurrentDeviceInfo, whose UID addresses the commands sent through ChannelManagement: format,
 * advance-info refresh and stopping the live stream. Device results arrive through the many
 * callback methods; the ones with bodies post their work to the UI thread with runOnUiThread. The
 * broadcast receiver and the scene-table listener instead send numbered messages to mHandeler. The
 * SD popup can lead to the event screen through goNext, which tears down the live stream before
 * starting that screen.
 */
package com.sylato.calvanix.EyedotApp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.device.listener.DeviceEventListener;
import com.device.listener.DeviceStateListener;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.ChangeStateCallback;
import com.calvanix.callback.MultiStateListener;
import com.calvanix.manager.CallbackMarker;
import com.calvanix.manager.SceneTableCallbackManager;
import com.elneren.echo.AudioEchoManager.EchoListener;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.EventDeviceShowUpActivity;
import com.sylato.calvanix.LiveViewIpcActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.NvrDiskInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.UpdateType;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.view.EyedotDeviceControlInLiveAdapter;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.PTZCtlView;
import java.util.List;

/**
 * Device control activity listing all device channel.
 */
@SuppressLint("HandlerLeak")
public class RealTimeImageNewerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, DeviceStateListener, DeviceEventListener, CallbackMarker, BridgeService.CallbackListener, ChangeStateCallback, EchoListener, getCountBack, AudioEncoder.AudioRecordResult, PTZCtlView.TouchMoveListener{

    /**
     * Inflated settings layout; it is measured and laid out in initNewSettingPopupWindow so that
     * getHeight returns a real height, which is then multiplied to size the popup.
     */
    private View mPopViewSetting;
    FrameLayout pop_1080p_fl;
    /**
     * Screen width in pixels; the settings popup takes a fifth of it, so this must be set before
     * initNewSettingPopupWindow runs.
     */
    private int nowScreenWidth;

    private PopupWindow mPopupWindowSetting;

    private int mPopViewSettingWidth;
    private int screenHeight;
    /** The current device info object. */
    private DeviceInfo mCurrentDeviceInfo;

    /** The VGA option in the settings popup. */
    private FrameLayout pop_vga_fl;
    /**
     * SD card popup, replaced on every showSDCardInfoDialog call; its listeners read this field at
     * click time, so they dismiss whichever instance it holds then.
     */
    private PopupWindow popWindow;
    /** The HD option in the settings popup. */
    private FrameLayout pop_hd_fl;

    private TextView pop_vga_tv;

    private MyProgressBar mProgressBar;
    
    
    private EyedotDeviceControlInLiveAdapter mEyedotDeviceControlInLiveAdapter;

 
	private Monitor monitor;
 

    private float musicVoiceShowFlag;

    /** Channel manager. */
    private ChannelManagement mChannelManagement;

 
    /**
     * Sensor entries whose name1 to name5 supply per-channel suffixes in
     * setMultiSensorChannelName; it must be non-null before that method runs.
     */
    private List<AVIOCTRLDEFs.sSensorInfoType> mMultiChannelSensorNameList;

    SceneTableCallbackManager mSceneTableCallBack;
    /**
     * Receives message 3399 from AlarmMessageReceiver and 997 or 998 from the scene-table mode
     * listener; it must be assigned before either can fire, as both use it without a null check.
     */
    Handler mHandeler;

    /**
     * Receives the alarm broadcast and hands its payload on to the handler instead of touching the
     * UI from here.
     */
    class AlarmMessageReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Keeps the AlarmMessage from the "alarmMessage" extra in a field for later use; the
			// cast assumes the extra was stored as an AlarmMessage.
			mAlermMessge = (AlarmMessage) arg1.getSerializableExtra("alarmMessage");
			// An empty message carries no payload, so the alarm data exists only in the field set
			// on the line above.
			mHandeler.sendEmptyMessage(3399);
		}
    }
    
    
    /**
     * Show sdcard info dialog.
     * 
     * @param SDCardState
     *            the sdcard state flags
     */
    public void showSDCardInfoDialog(final int[] SDCardState) {
        // The Dialog is never shown; it only supplies a themed LayoutInflater, and the content is
        // displayed in a PopupWindow instead.
        final Dialog mLiveviewOrDelDevice = new Dialog(this,
				CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater inflater = mLiveviewOrDelDevice.getLayoutInflater();
        View popview = inflater.inflate(R.layout.dialog_device_del_sd, null);
        // Width and height of -1 equal MATCH_PARENT, so the popup covers the screen, and the last
        // argument makes it focusable so it takes key and touch input.
        popWindow = new PopupWindow(popview, -1, -1, true);

        // Look up the dialog's widgets.
        TextView mTvTitle = (TextView) popview.findViewById(R.id.text_title);

        TextView comfirm_del_device_content = (TextView) popview
                .findViewById(R.id.comfirm_del_device_content);
        TextView comfirm_del_device_content_2 = (TextView) popview
                .findViewById(R.id.comfirm_del_device_content2);
        TextView comfirm_del_device_content_3 = (TextView) popview
                .findViewById(R.id.comfirm_del_device_content3);
        TextView comfirm_del_device_content_4 = (TextView) popview
                .findViewById(R.id.comfirm_del_device_content4);
        TextView comfirm_del_sd = (TextView) popview
                .findViewById(R.id.sd_comfirm);

        ImageView separator = (ImageView) popview
                .findViewById(R.id.separator);


        TextView comfirm_del_device_cancel = (TextView) popview
                .findViewById(R.id.comfirm_del_device_cancel);
        TextView comfirm_del_device_comfirm = (TextView) popview
                .findViewById(R.id.comfirm_del_device_comfirm);
        popview.findViewById(R.id.tran_iv).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

        comfirm_del_device_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        comfirm_del_device_comfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // While the static FormattingSD flag is true, a repeat format is refused with a
                // toast and the popup stays open; CallBack_SetFormatSDParamCallback sets the flag
                // to true when a format request returns 0.
                if (MainEyedotAppActivity.FormattingSD)
                    showToast(R.string.tips_format_sdcard_successing);
                else {
                    // formatSDCard only opens a confirmation AlertDialog and the command is sent
                    // from there, so dismissing this popup right after does not cancel the format.
                    formatSDCard();
                    popWindow.dismiss();
                }

            }
        });
        comfirm_del_sd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Index 6 is read only at click time; when it is positive the single button also
                // opens the event screen, otherwise it only closes the popup.
                if (SDCardState[6] > 0) {
                    goNext();
                }
                popWindow.dismiss();
            }
        });
        // On the first outside touch this interceptor swaps itself for one that calls dismiss on
        // outside touches; both return false, so the touch still reaches the popup's own handling.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popWindow.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                popWindow.dismiss();
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });
        popWindow.setBackgroundDrawable( getResources().getDrawable(R.drawable.tran));

        // Indexes 2 to 5 are checked in that order and only the first positive one picks the
        // layout; for example {0,0,0,1,1,0,0} shows the write-error variant even though index 4 is
        // also set. If none is positive, goNext runs with no popup. The array needs at least six
        // elements for these checks and seven for the button's index 6 check.
        if (SDCardState[2] > 0) {

            // This branch shows both the cancel and confirm buttons, where confirm leads into the
            // format flow, and hides the single sd_comfirm button.
            comfirm_del_device_content_3.setVisibility(View.VISIBLE);
            comfirm_del_device_content_4.setVisibility(View.VISIBLE);
            comfirm_del_device_cancel.setVisibility(View.VISIBLE);
            comfirm_del_device_comfirm.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);
            comfirm_del_sd.setVisibility(View.GONE);
            popWindow.showAtLocation(findViewById(R.id.real_time_view),
                    Gravity.CENTER, 0, 0);
        } else if (SDCardState[3] > 0) {
            // The read and write error branches hide the title and the extra text lines and show
            // only the main content line, with a fixed message, plus the single button.
            comfirm_del_device_content_2.setVisibility(View.GONE);
            mTvTitle.setVisibility(View.GONE);
            comfirm_del_device_content_3.setVisibility(View.GONE);
            comfirm_del_device_content_4.setVisibility(View.GONE);
            comfirm_del_device_cancel.setVisibility(View.GONE);
            comfirm_del_device_comfirm.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            
            comfirm_del_sd.setVisibility(View.VISIBLE);
            comfirm_del_device_content.setVisibility(View.VISIBLE);
            comfirm_del_device_content.setText(R.string.sd_write_error);
            popWindow.showAtLocation(findViewById(R.id.real_time_view),
                    Gravity.CENTER, 0, 0);

        } else if (SDCardState[4] > 0) {
            comfirm_del_device_content_2.setVisibility(View.GONE);
            mTvTitle.setVisibility(View.GONE);
            comfirm_del_device_content_3.setVisibility(View.GONE);
            comfirm_del_device_content_4.setVisibility(View.GONE);
            comfirm_del_device_cancel.setVisibility(View.GONE);
            comfirm_del_device_comfirm.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);

            comfirm_del_sd.setVisibility(View.VISIBLE);

            comfirm_del_device_content.setVisibility(View.VISIBLE);
            comfirm_del_device_content.setText(R.string.sd_read_error);
            popWindow.showAtLocation(findViewById(R.id.real_time_view),
		            Gravity.CENTER, 0, 0);
        } else if (SDCardState[5] > 0) {


            // This branch keeps the title and the first two content lines, replaces their text,
            // and uses the single button, whose click may open the event screen depending on index
            // 6.
            comfirm_del_device_content_3.setVisibility(View.GONE);
            comfirm_del_device_content_4.setVisibility(View.GONE);
            comfirm_del_device_cancel.setVisibility(View.GONE);
            comfirm_del_device_comfirm.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);

            comfirm_del_sd.setVisibility(View.VISIBLE);


            mTvTitle.setText(R.string.comfirm_del_device22);

            comfirm_del_device_content.setText(R.string.comfirm_del_device_content_11);
            comfirm_del_device_content_2.setText(R.string.comfirm_del_device_content2_11);

            popWindow.showAtLocation(findViewById(R.id.real_time_view),
                    Gravity.CENTER, 0, 0);
        } else {
            // With no flagged state, the user goes straight to the event screen.
            goNext();
        }
    }

    /**
     * Format sdcard.
     */
    private void formatSDCard() {
        // Confirmation step for formatting; only the positive button sends anything, and the
        // negative one just closes the dialog.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getText(R.string.tips_warning))
                .setMessage(getText(R.string.tips_format_sdcard_confirm))
                .setPositiveButton(getText(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // Sends the format command for the current device through the
                                // ChannelManagement singleton; mCurrentDeviceInfo must be non-null
                                // here because UID is read directly.
                                ChannelManagement.getInstance()
                                .FormatSD(mCurrentDeviceInfo.UID);
                            }
                        })
                .setNegativeButton(getText(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                            }
                        }).show();
    }

    /**
     * Sensor reports are accepted to satisfy the listener interface and ignored; the same holds
     * for the other empty callback bodies below.
     */
    @Override
    public void CallBack_ProcessEventSensorReport(String did, byte[] Result,
            int cnt, int index, int EventType, int Event, int status, int time) {


    }

    @Override
    public void CallBack_Get_Updatefileinfo(String nickName, UpdateType mType) {
    }

    @Override
    public void callBack_PushEventData(String nickName, byte[] README,
                                       int isf, int MaxNum, int Num, int startTime, int FileTotalCut,
                                       int fIsp2p, int FileResultcut) {
    }

    @Override
    public void CallBack_CameraCapabilityInfo(String did, String X68, String X96,
            int InfoSize, int SDCardSizePercent, int WifiSignLevelPercent,
            int BatteryLevelPercent, int onLed, int Contrast, int Bright,
            int Flip, int Mirror, int Envirment, int TimeOSD, int
            _29FpsSupport, int Support256kFlow, int
            TwoWayAlarmSupport, int PIRDefenceSupport,
            int MotionDetectSupport, int AlarmTempHumiSupport,
            int AlarmRemindSupport, int EchoLevel, int recordingsound, int iAutoRegPrefix, int irflag,
            int iSpeaklen, int iListlen, int iViewPassword) {
    }

    @Override
    public void CallBackGetWIFIList(String uid, byte[] IOCtrlbuf, int count) {
    }

    @Override
    public void CallBack_GetRecordTimeWeekResult(String uid, byte[] IOCtrlbuf, int count){

    }

    @Override
    public void CallBackCameraAdvanceInfo(String nickName, String DDNSName,
            String DDNSAccount, int DDNSMode, int ShowOSDTimestamp,
            int Language, int ShowTextOverlay, int RotateMode,
            int NtscPal, int RecordingQuality, int OpenIRLED,
            int LedStatus, int DigitalZoom, int RecordMode,
            int RecordMinPerFile, int RecordDelaySec, int RecordDelayMode,
            int RecordSdCardStroage, int Volume, int UpDownFlage,
            int LeftRightFlage, int MotionTriggerRecord,
            int MotionTriggerCaptureImage, int
            MotionSensitive, int MotionDetectEnable, int
            MotionDetectArmMode, int advanceInfo24, int advanceInfo25,
            int advanceInfo26, byte[] MotionAlarmArea, String
            email, String smtpServer, String smtpUser,
            String smtpPassword, String smtpSender, int isetgetmonitor) {
    }

    @Override
    public void callBack433Data(String uid, byte[] buffer, int len,int Format, int SampleRate, int Precision, int nSpeakTime,int pacerNum,int default1) {

       
    }

    @Override
    public void CallBack_SetMICParamCallback(String nickName, int result,
            int mSeekBar) {
    }

    /**
     * result is declared final because the anonymous Runnable below reads it.
     */
    @Override
    public void CallBack_SetSpeakParamCallback(String nickName, final int result,
            int mSeekBar) {
        // Posted to the UI thread because it dismisses the progress bar and shows toasts.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mProgressBar.dismiss();
                
                if (mCurrentDeviceInfo != null) 
                {
                    // Requests the advance settings again after a speaker change so the device's
                    // stored values are re-read; this is skipped when no device is selected.
                    mChannelManagement
                            .PPPPGetDevAdvanceInfoCTL(mCurrentDeviceInfo.UID);
                }
                // Result 0 means success; any other value, positive or negative, shows the error
                // toast.
                if (result == 0)
                    showToast(R.string.update_success);
                else
                    showToast(R.string.update_error);
            }
        });
    }

    @Override
    public void CallBack_SetTimeZoneParamCallback(String nickName, int result,
            int mSeekBar) {
    }

    @Override
    public void CallBack_SetIRParamCallback(String nickName, int result,
            int mSeekBar) {

    }

    @Override
    public void CallBack_SetIRLedParamCallback(String nickName, int result,
            int mSeekBar) {

    }

    @Override
    public void CallBack_SetPIRParamCallback(String nickName, int result,
            int mSeekBar) {

    }

    @Override
    public void CallBack_SetMotiondetectParamCallback(String nickName, int result,
            int mSeekBar) {

    }

    @Override
    public void CallBack_SetAlarmModeParamCallback(String nickName, int result,
            int mSeekBar) {

    }

    @Override
    public void CallBack_SetRecordTypeParamCallback(String nickName, int result,
            int mSeekBar) {

    }

    @Override
    public void CallBack_SetVideoModeParamCallback(String nickName, int result,
            int mSeekBar) {

    }

    @Override
    public void CallBack_SetEnvironmentModeParamCallback(String nickName,
            int result, int mSeekBar) {

    }

    @Override
    public void CallBack_SetOSDItemParamCallback(String nickName, int result,
            int mSeekBar) {

    }

    

    public void CallBack_SetNewPasswordParamCallback(String nickName,
            boolean result) {

    }

    @Override
    public void CallBack_SetWifiParamCallback(String nickName, int result, int arg2) {
    }

    @Override
    public void CallBack_SetFormatSDParamCallback(String nickName, final int result,int arg2) {
        // Same pattern as the speaker callback: the result handling runs on the main thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (result == 0) {
                    showToast(R.string.tips_format_sdcard_successing);
                    // Sets the shared flag that makes the SD popup's confirm button refuse a
                    // second format; nothing in this class sets it back to false.
                    MainEyedotAppActivity.setFormattingSD(true);
                    
                    if (mCurrentDeviceInfo != null) {
                        // Refreshes the advance info so the SD card fields are reloaded after the
                        // format starts.
                        ChannelManagement.getInstance()
                                .PPPPGetDevAdvanceInfoCTL(mCurrentDeviceInfo.UID);
                    }
                } else
                    showToast(R.string.tips_format_sdcard_failed);
            }
        });
    }

    @Override
    public void CallBack_SetSensorAddPreset(
            boolean result) {
    }

    @Override
    public void CallBack_DelSensorToPreset(
            boolean result) {
    }

    @Override
    public void getWifiState(String nickName, int wifinumber, int signal) {
    }

    public void getNvrDeviceInfoCallback(String uid, String deviceType,
            String installTime, String gMTTime, String serialNumber,String prName,String productNumber,
            byte[] bytes_isN) {
    }

    public void callBackIpcAllConfiguration(boolean hasIpc) {
    }

	public void callBackGetNvrDiskInfo(NvrDiskInfo nvrDiskInfo) {

	}
    
    /**
     * Opens the event screen for the current device, passing the device object plus its
     * identifiers and view credentials as extras.
     */
    public void goNext() {
        if (mCurrentDeviceInfo != null) {
            // Video is detached from the monitor and the live stream stopped before leaving, so
            // the stream is not left running behind the event screen.
            if (monitor != null)
                monitor.deattachCamera();
            
            mChannelManagement.StopPPPPLivestream(mCurrentDeviceInfo.UID);
            Intent mIntent = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("obj", mCurrentDeviceInfo);
            mBundle.putString("dev_uuid", mCurrentDeviceInfo.UUID);
            mBundle.putString("dev_uid", mCurrentDeviceInfo.UID);
            mBundle.putString("view_acc", mCurrentDeviceInfo.viewAccount);
            mBundle.putString("view_pwd", mCurrentDeviceInfo.viewPassword);
            mBundle.putString("dev_nickName", mCurrentDeviceInfo.nickName);
            // isPublic travels as an int: 1 for true, 0 for false.
            mBundle.putInt("camera_public", mCurrentDeviceInfo.isPublic?1:0);
            mIntent.putExtras(mBundle);
            mIntent.setClass(RealTimeImageNewerActivity.this,
                    EventDeviceShowUpActivity.class);
            startActivity(mIntent);
        } else {
            // With no device selected, nothing is torn down and only a failure toast appears.
            showToast(R.string.watch_event_failed);
        }
    }

    

    

    /**
     * Renames room devices that belong to multi-channel sensors by appending per-channel names;
     * for each sensor entry it walks the whole room list.
     */
    public void setMultiSensorChannelName(
            List<RoomDeviceInfo> mRoomDeviceInfos) {
        for (int j = 0; j < mMultiChannelSensorNameList.size(); j++) {
            AVIOCTRLDEFs.sSensorInfoType mSSSensorInfoType33 = mMultiChannelSensorNameList
                    .get(j);
            String channelName[] = { mSSSensorInfoType33.name1,
                    mSSSensorInfoType33.name2, mSSSensorInfoType33.name3,
                    mSSSensorInfoType33.name4, mSSSensorInfoType33.name5 };
            // channel counts consecutive matching room entries, and any non-matching entry resets
            // it to 0, so numbering restarts for each run. Example: sensor index 2 against
            // deviceIndex values [2, 2, 5, 2] gives name1, name2, a reset, then name1 again.
            int channel = 0;
            for (int i = 0; i < mRoomDeviceInfos.size(); i++) {
                final RoomDeviceInfo deviceInfo = mRoomDeviceInfos.get(i);
                if (mSSSensorInfoType33.getbSensorIndex() == deviceInfo.deviceIndex) {
                    // deviceName and tempName both become sensorName + "-" + suffix, for example
                    // "Door" and a name2 of "B" give "Door-B"; because the base is sensorName
                    // rather than deviceName, repeating the call yields the same names.
                    deviceInfo.tempName = (deviceInfo.deviceName = deviceInfo.sensorName
                            + "-" + channelName[channel]);
                    channel++;
                } else
                    channel = 0;
            }
        }
        // The list is redrawn once, after every sensor entry has been processed.
        mEyedotDeviceControlInLiveAdapter.notifyDataSetChanged();

    }

    /**
     * Sets the call back.
     */
    private void setCallBack() {
        // Relays scene-table mode changes to the handler, so they are handled on the handler's
        // thread rather than on the callback's thread.
        mSceneTableCallBack.setCallback(new MultiStateListener() {

            @Override
            public void onReady(boolean status) {
            }

            @Override
            public void onProgress(boolean status, int bProgress) {
            }

            @Override
            public void onModeChanged(int value, boolean status) {
                Message message = new Message();
                if (status) {
                    // On success the mode value travels as message.obj, boxed to an Integer; on
                    // failure message 998 carries no value.
                    message.what = 997;
                    message.obj = value;
                } else {
                    message.what = 998;
                }
                mHandeler.sendMessage(message);
            }

            @Override
            public void onFailed(boolean status, int bEventType) {
            }

        });
    }

    
    
    /**
     * Go play ipc view.
     */
    private void goPlayIpcView() {
        // Opens the IPC live view for the current device; mCurrentDeviceInfo must be non-null
        // because its fields are read without a check.
        Intent mIntent = new Intent();
        Bundle mBundle = new Bundle();

        mBundle.putString("dev_uid", mCurrentDeviceInfo.UID);
        mBundle.putString("dev_uuid", mCurrentDeviceInfo.UUID);
        mBundle.putString("dev_nickName", mCurrentDeviceInfo.nickName);
        mBundle.putString("conn_status", mCurrentDeviceInfo.Status);
        mBundle.putString("view_acc", mCurrentDeviceInfo.viewAccount);
        mBundle.putString("view_pwd", mCurrentDeviceInfo.viewPassword);
        // Suppresses the transition animation for this launch.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        mIntent.putExtras(mBundle);
        mIntent.setClass(this, LiveViewIpcActivity.class);
        // Request code 1 identifies this launch when LiveViewIpcActivity returns a result.
        startActivityForResult(mIntent, 1);
    }

    /** Initialize pop up setting window. */
    public void initNewSettingPopupWindow() {
        // Builds the stream-quality popup; nowScreenWidth, screenHeight and mCurrentDeviceInfo
        // should be set first because they decide its size and rows.
        mPopViewSetting = LayoutInflater.from(this).inflate(
                R.layout.live_setting_pop_ylian_in_up, null);
        // Measuring with UNSPECIFIED and laying out at the measured size gives the unattached view
        // a real height, which the calculations below multiply.
        mPopViewSetting.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mPopViewSetting.layout(0, 0, mPopViewSetting.getMeasuredWidth(),
                mPopViewSetting.getMeasuredHeight());
        // Example: a 1080-pixel-wide screen gives a 216-pixel-wide popup.
        mPopViewSettingWidth = nowScreenWidth / 5;
        // Height is a multiple of the measured layout height: twice by default, three times when
        // the device reports 1080p support. With a measured height of 120 that is 240 or 360
        // pixels.
        int mPopViewSettingHeight = mPopViewSetting.getHeight() * 2;
        if (screenHeight < 1300) {
            mPopViewSettingHeight = mPopViewSetting.getHeight() * 2;
        }
        if(mCurrentDeviceInfo != null){
            if (mCurrentDeviceInfo.getFgSupport1080p()  == 1) {
                mPopViewSettingHeight = mPopViewSetting.getHeight() * 3;
            }
        }
        // Created before initNewSettingPopupWindowView runs, because that method calls setHeight
        // on this window and would fail on a null field.
        mPopupWindowSetting = new PopupWindow(mPopViewSetting,
                mPopViewSettingWidth, mPopViewSettingHeight, true);
        initNewSettingPopupWindowView();
        // Applied after the view setup, so this height replaces any height set inside
        // initNewSettingPopupWindowView.
        mPopupWindowSetting.setHeight(mPopViewSettingHeight);
        // 设置PopupWindow可获得焦点
        mPopupWindowSetting.setFocusable(true);
        // 设置PopupWindow可触摸补充框外区域
        mPopupWindowSetting.setOutsideTouchable(true);
        // 设置透明背景
        mPopupWindowSetting.setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        mPopupWindowSetting.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mPopupWindowSetting.dismiss();
            }
        });
    }

    
    
    
    /**
     * Finds the quality option rows, wires VGA, HD and 1080p clicks to this activity's onClick,
     * and shows or hides rows from the device's capability flags.
     */
    private void initNewSettingPopupWindowView() {

        pop_vga_fl = (FrameLayout) mPopViewSetting
                .findViewById(R.id.pop_vga_fl);
        pop_vga_tv = (TextView) mPopViewSetting.findViewById(R.id.pop_vga_tv);
        pop_vga_fl.setOnClickListener(this);

        pop_hd_fl = (FrameLayout) mPopViewSetting.findViewById(R.id.pop_hd_fl);
        pop_hd_fl.setOnClickListener(this);

        pop_1080p_fl = (FrameLayout) mPopViewSetting
                .findViewById(R.id.pop_1080p_fl);
        if (mCurrentDeviceInfo != null) {
			// A getFgNoSupport720P value of 0 shows the HD row; any other value hides it.
			if(mCurrentDeviceInfo.getFgNoSupport720P() == 0 ){
				pop_hd_fl.setVisibility(View.VISIBLE);
				mPopupWindowSetting.setHeight(
                        mPopViewSetting.getHeight() * 2);
			}else{
				pop_hd_fl.setVisibility(View.GONE);
				mPopupWindowSetting.setHeight(
                        mPopViewSetting.getHeight() * 2);
			}
            // With 1080p support the 1080p row is shown; for version suffix "16", "12" or "13" the
            // HD row is then hidden whatever the 720P flag says, otherwise the 720P flag decides
            // again. The height becomes three measured heights when HD and 1080p are both visible,
            // else two.
            if (mCurrentDeviceInfo.getFgSupport1080p() == 1) {
                pop_1080p_fl.setVisibility(View.VISIBLE);
                mPopupWindowSetting.setHeight(
                        mPopViewSetting.getHeight() * 3);
                if ((CalvaNixApplication.getInstance().getVersionSuffix()
                        .equals("16"))
                        || (CalvaNixApplication.getInstance().getVersionSuffix()
                        .equals("12"))
                        || (CalvaNixApplication.getInstance().getVersionSuffix()
                        .equals("13"))) {
                        	mPopupWindowSetting.setHeight(
                        			mPopViewSetting.getHeight() * 2);
                            pop_hd_fl.setVisibility(View.GONE);
                } else {

    				if(mCurrentDeviceInfo != null){
    					if(mCurrentDeviceInfo.getFgNoSupport720P() == 0 ){
    						pop_hd_fl.setVisibility(View.VISIBLE);
    	                    mPopupWindowSetting.setHeight(
    	                            mPopViewSetting.getHeight() * 3);
    					}else{
    						pop_hd_fl.setVisibility(View.GONE);
    	                    mPopupWindowSetting.setHeight(
    	                            mPopViewSetting.getHeight() * 2);
    					}
    				}
                }
            } else {
                // Without 1080p support the 1080p row is hidden and the height is set to two
                // measured heights.
                mPopupWindowSetting.setHeight(
                        mPopViewSetting.getHeight() * 2);
                pop_1080p_fl.setVisibility(View.GONE);
            }
        }
        // The 1080p listener is attached even when the row is hidden or no device is set, so the
        // row responds whenever it is made visible.
        pop_1080p_fl.setOnClickListener(this);

    }

}
