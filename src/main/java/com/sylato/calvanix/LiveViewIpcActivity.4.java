/*
 * Part of the live-view screen for an IP camera. It builds and shows the stream-quality settings
 * popup, highlights the chosen row in the flip, environment and IR option groups, switches the
 * live stream to another channel, and routes every click through onClick. If the device is
 * offline, onClick starts a reconnect on a background thread and ignores the click; otherwise it
 * dispatches on the view id. initSettingPopupWindow must have created mPopupWindowSetting and
 * bound the pop_* rows before the settings button, channelSel or the option setters run, because
 * all of them use that popup. Which quality rows are visible, and how tall the popup is, depend on
 * the device's capability flags and on the application's version suffix.
 */
package com.sylato.calvanix;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.device.callback.DeviceCallback;
import com.device.callback.DeviceEventCallback;
import com.calvanix.callback.BridgeService;
import com.calvanix.manager.CallbackMarker;
import com.mp4.Mp4Recorder;
import com.elneren.echo.AudioEchoManager.EchoListener;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.MyCamera;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.PresetInfo;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.PreferenceUtil;
import com.sylato.calvanix.util.SavePhoto;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.PTZCtlView;
import java.util.Date;
import java.util.List;

public class LiveViewIpcActivity extends BaseActivity implements
        SensorEventListener, GestureDetector.OnGestureListener, View.OnClickListener,
        DeviceCallback, DeviceEventCallback, CallbackMarker, BridgeService.CallbackListener,
        BridgeService.CameraCallback, EchoListener, getCountBack, AudioEncoder.AudioRecordResult,
        PTZCtlView.TouchMoveListener {
    private FrameLayout auto_pir, day_ir,
            night_ir, pop_vga_fl, pop_hd_fl;
    private FrameLayout pop_indoor50_fl, pop_indoor60_fl, pop_outdoor_fl;
    private TextView pop_vga_tv;
    private String mDevUID;
    /**
     * Channel last requested by channelSel: 1 shows the VGA label, 0 the HD label and 2 the 1080p
     * label.
     */
    private int streamType;
    private Handler handler;
    /**
     * Cleared whenever device audio listening is stopped from the sound button.
     */
    boolean LastIsListen;
    /**
     * IsmVoiceComeFromDev decides whether the sound button stops or starts listening. isPTZAuto
     * picks the debug PTZ command sent from the title double tap and flips after each send.
     */
    private boolean IsmVoiceComeFromDev, IsmVoiceGotoDev,
            isPTZAuto;
    /**
     * When set while the camera exists but is not live streaming, the quality button is blocked
     * and the sound button toggles playback audio instead of live audio.
     */
    boolean StartisIFrame;
    private LinearLayout live_playback_panel_ll;
    /**
     * isHorizontal tracks the landscape state that this code requests. openPlayBackFromHorizontal
     * is set when the calendar button forces portrait from landscape.
     */
    private boolean isHorizontal, openPlayBackFromHorizontal;
    private boolean isShowOtherPanel;
    private PopupWindow mPopupWindowSetting;
    private DeviceInfo mDevice;
    /**
     * Time in milliseconds of the last title tap; the debug double-tap check compares the next tap
     * against it.
     */
    private long mBackPressTime;
    private MyProgressBar mProgressBar;
    Bitmap bitmap;
    private ImageView saveImage_iv;
    private LinearLayout add_preset_ll;
    private Animation myAnimation_zoomout;
    private View mPopViewSetting;
    /**
     * Popup width in pixels, derived as a fraction of nowScreenWidth each time the popup is set up
     * or shown.
     */
    private int mPopViewSettingWidth;
    FrameLayout pop_1080p_fl;
    private RelativeLayout live_regulate_vertical_rl;
    private boolean isOneShow;
    private TextView show_preset_show_tv, show_ptz_show_tv;
    private boolean show_preset_view;
    Mp4Recorder recodeHelper;
    private int screenHeight;
    private FrameLayout pop_rotate_fl, pop_mirror_fl, pop_mirror_rotate_fl,
            pop_normal_fl;
    private TextView title, live_regulate_tv;
    private int nowScreenWidth;
    private PopupWindow popupWindow_in;
    /**
     * Saved presets; the add-preset button refuses once this holds 10 or more entries.
     */
    private List<PresetInfo> presetList;
    private int size;


    /**
     * Polls every pass; when a minute has passed without a status change,
     * posts message 123 to the handler and stops checking.
     */
    class StatusCheckThread extends Thread {
        /**
         * Must be assigned before start(); run() reads t1, changeStatus, stopCheck and handler
         * through it.
         */
        LiveViewIpcActivity activity;

        @Override
        public void run() {
            // Spins without sleeping until stopCheck is set, either by this loop or by other code.
            while (true) {
                long t2 = System.currentTimeMillis();
                // Example: t1 = 0 and changeStatus true at t2 = 60001. No message is sent, but t1
                // is reset below, so a new 60-second window starts and the loop keeps going.
                if (t2 - activity.t1 > 60000L) {
                    if (!activity.changeStatus) {
                        Message msg = new Message();
                        msg.what = 123;
                        activity.handler.sendMessage(msg);
                        activity.changeStatus = false;
                        activity.stopCheck = true;

                    }
                    // Reset on every expired window, whether or not a message was sent.
                    activity.t1 = System.currentTimeMillis();
                }
                if (activity.stopCheck) {
                    break;
                }
            }

        }
    }


    /**
     * Inflates the quality popup layout, binds its rows, and creates the PopupWindow. Width ends
     * as nowScreenWidth / 7, or / 5 when presets are supported, and / 7 again in landscape; for a
     * 1080-pixel screen that gives 154, 216 and 154. Height is the inflated view's height times 3
     * when the device supports 1080p, otherwise times 2, one multiple per quality row. The window
     * is focusable and outside-touchable with a fully transparent ColorDrawable, so touching
     * outside it dismisses it.
     */
    public void initSettingPopupWindow() {
        mPopViewSetting = LayoutInflater.from(this).inflate(
                R.layout.live_setting_pop_ylian_in_up, null);
        initSettingPopupWindowView();
        mPopViewSettingWidth = nowScreenWidth / 4;
        mPopViewSettingWidth = nowScreenWidth / 7;
        int popupHeight = mPopViewSetting.getHeight()*2;
        if (screenHeight < 1300) {
            popupHeight = mPopViewSetting.getHeight()*2;
        }
        if (mDevice != null && mDevice.getFgSupport1080p() == 1) {
            popupHeight = mPopViewSetting.getHeight() * 3;
        }
        if (mDevice != null && mDevice.getFgSupportPreset() == 1)
            mPopViewSettingWidth = nowScreenWidth / 5;
        if (isHorizontal) {
            mPopViewSettingWidth = nowScreenWidth / 7;
        }
        mPopupWindowSetting = new PopupWindow(mPopViewSetting,
                mPopViewSettingWidth, popupHeight, true);
        mPopupWindowSetting.setHeight(popupHeight);
        mPopupWindowSetting.setFocusable(true);
        mPopupWindowSetting.setOutsideTouchable(true);
        mPopupWindowSetting.setBackgroundDrawable(new ColorDrawable(0x00));
        mPopupWindowSetting.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupWindowSetting.dismiss();

            }
        });


    }

    /**
     * Binds the VGA, HD and 1080p rows and registers this activity as their click listener, so row
     * taps reach onClick. With a device set, the HD row is hidden when getFgNoSupport720P is not
     * 0. When 1080p is supported and the version suffix is 16, 12 or 13, HD is hidden and the
     * height is two rows; otherwise the height is three rows with HD or two without. When mDevice
     * is null, visibility is left as the layout defines it.
     */
    private void initSettingPopupWindowView() {
        pop_vga_fl = (FrameLayout) mPopViewSetting.findViewById(R.id.pop_vga_fl);
        pop_vga_tv = (TextView) mPopViewSetting.findViewById(R.id.pop_vga_tv);
        pop_vga_fl.setOnClickListener(this);
        pop_hd_fl = (FrameLayout) mPopViewSetting.findViewById(R.id.pop_hd_fl);
        pop_hd_fl.setOnClickListener(this);
        pop_1080p_fl = (FrameLayout) mPopViewSetting
                .findViewById(R.id.pop_1080p_fl);
        if (mDevice != null) {
            if (mDevice != null) {
                if (mDevice.getFgNoSupport720P() == 0) {// 0 支持 1 不支持
                    pop_hd_fl.setVisibility(View.VISIBLE);
                    mPopupWindowSetting.setHeight(mPopViewSetting.getHeight() * 2);
                } else {
                    pop_hd_fl.setVisibility(View.GONE);
                    mPopupWindowSetting.setHeight(mPopViewSetting.getHeight() * 2);
                }
            }
            if (mDevice.getFgSupport1080p() == 1)// 是否支持1080P
            {
                pop_1080p_fl.setVisibility(View.VISIBLE);
                mPopupWindowSetting.setHeight(mPopViewSetting.getHeight() * 3);
                if (CalvaNixApplication.getInstance().getVersionSuffix()
                        .equals("16")
                        || CalvaNixApplication.getInstance()
                        .getVersionSuffix().equals("12")
                        || CalvaNixApplication.getInstance()
                        .getVersionSuffix().equals("13")) {
                    mPopupWindowSetting.setHeight(mPopViewSetting.getHeight() * 2);
                    pop_hd_fl.setVisibility(View.GONE);
                } else {
                    if (mDevice != null) {
                        if (mDevice.getFgNoSupport720P() == 0) {// 0 支持 1 不支持
                            pop_hd_fl.setVisibility(View.VISIBLE);
                            mPopupWindowSetting.setHeight(mPopViewSetting.getHeight() * 3);
                        } else {
                            pop_hd_fl.setVisibility(View.GONE);
                            mPopupWindowSetting.setHeight(mPopViewSetting.getHeight() * 2);
                        }
                    }
                }
            } else {
                mPopupWindowSetting.setHeight(mPopViewSetting.getHeight() * 2);
                pop_1080p_fl.setVisibility(View.GONE);
            }
        }
        // Registered even when the 1080p row is hidden, so it answers whenever it is shown.
        pop_1080p_fl.setOnClickListener(this);

    }

    /**
     * Dismisses the popup first, then paints exactly one of the four flip rows blue: 0 normal, 1
     * rotate, 2 mirror, 3 mirror-rotate. Any other value leaves all highlights unchanged.
     */
    private void SetVideoFlip(int Flip) {
        mPopupWindowSetting.dismiss();
        if (Flip == 0) {
            pop_normal_fl.setBackgroundColor(getResources()
                    .getColor(R.color.blue));
            pop_rotate_fl.setBackgroundColor(0);
            pop_mirror_fl.setBackgroundColor(0);
            pop_mirror_rotate_fl.setBackgroundColor(0);
        } else if (Flip == 1) {
            pop_normal_fl.setBackgroundColor(0);
            pop_rotate_fl.setBackgroundColor(getResources().getColor(
                    R.color.blue));
            pop_mirror_fl.setBackgroundColor(0);
            pop_mirror_rotate_fl.setBackgroundColor(0);
        } else if (Flip == 2) {
            pop_normal_fl.setBackgroundColor(0);
            pop_rotate_fl.setBackgroundColor(0);
            pop_mirror_fl.setBackgroundColor(getResources().getColor(
                    R.color.blue));
            pop_mirror_rotate_fl.setBackgroundColor(0);
        } else if (Flip == 3) {
            pop_normal_fl.setBackgroundColor(0);
            pop_rotate_fl.setBackgroundColor(0);
            pop_mirror_fl.setBackgroundColor(0);
            pop_mirror_rotate_fl.setBackgroundColor(getResources().getColor(
                    R.color.blue));
        }
    }

    /**
     * Highlights one environment row in blue: 0 indoor50, 1 indoor60, 2 outdoor. The popup is
     * dismissed for any value.
     */
    private void SetViedoEnvironment(int environment) {
        if (environment == 0) {
            pop_indoor50_fl.setBackgroundColor(getResources().getColor(
                    R.color.blue));
            pop_indoor60_fl.setBackgroundColor(0);
            pop_outdoor_fl.setBackgroundColor(0);
        } else if (environment == 1) {
            pop_indoor50_fl.setBackgroundColor(0);
            pop_indoor60_fl.setBackgroundColor(getResources().getColor(
                    R.color.blue));
            pop_outdoor_fl.setBackgroundColor(0);
        } else if (environment == 2) {
            pop_indoor50_fl.setBackgroundColor(0);
            pop_indoor60_fl.setBackgroundColor(0);
            pop_outdoor_fl.setBackgroundColor(getResources().getColor(
                    R.color.blue));
        }
        mPopupWindowSetting.dismiss();
    }

    /**
     * The order is not row order: 0 highlights auto_pir, 1 night_ir and 2 day_ir, matching the
     * values onClick passes alongside setIRmode.
     */
    private void SetIREnvironment(int irMode) {
        if (irMode == 0) {
            if (auto_pir != null) {
                auto_pir.setBackgroundColor(getResources().getColor(
                        R.color.blue));
            }
            day_ir.setBackgroundColor(0);
            night_ir.setBackgroundColor(0);
        } else if (irMode == 1) {
            auto_pir.setBackgroundColor(0);
            day_ir.setBackgroundColor(0);
            night_ir.setBackgroundColor(getResources().getColor(R.color.blue));
        } else if (irMode == 2) {
            auto_pir.setBackgroundColor(0);
            day_ir.setBackgroundColor(getResources().getColor(R.color.blue));
            night_ir.setBackgroundColor(0);
        }
        mPopupWindowSetting.dismiss();
    }

    /**
     * Requests live stream sel for mDevUID, then updates the popup rows and the quality label. The
     * call sleeps 500 ms on the calling thread, which is the UI thread when it comes from onClick,
     * before touching any views. Values other than 0, 1 and 2 still start the stream and store
     * streamType, but leave the row highlights unchanged.
     */
    private void channelSel(int sel) {
        mProgressBar.show();
        mPopupWindowSetting.dismiss();
        lastsnap();
        // Cleared before the new stream is requested.
        mDevice.isHaveIframe = false;
        ChannelManagement.getInstance().StartPPPPLivestream(mDevUID,
                sel);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        streamType = sel;
        // Resets the VGA text colour first, so only when VGA is chosen does it turn black on the
        // white row.
        pop_vga_tv.setTextColor(getResources().getColor(
                R.color.font_white_black));
        if (streamType == 1) {
            pop_vga_fl.setBackgroundColor(getResources().getColor(
                    R.color.white));
            pop_vga_tv.setTextColor(getResources().getColor(R.color.black));
            pop_hd_fl.setBackgroundColor(0);
            pop_hd_fl.setSelected(false);
            pop_1080p_fl.setBackgroundColor(0);
            pop_1080p_fl.setSelected(false);
            live_regulate_tv.setText(getString(R.string.vga));
        } else if (streamType == 0 ) {
            pop_vga_fl.setBackgroundColor(0);
            pop_vga_tv.setSelected(false);
            pop_hd_fl.setBackgroundColor(getResources().getColor(R.color.white));
            pop_hd_fl.setSelected(true);
            pop_1080p_fl.setBackgroundColor(0);
            pop_1080p_fl.setSelected(false);
            live_regulate_tv.setText(getString(R.string.hd));
        } else if (streamType == 2) {
            pop_vga_fl.setBackgroundColor(0);
            pop_vga_tv.setSelected(false);
            pop_hd_fl.setBackgroundColor(0);
            pop_hd_fl.setSelected(false);
            pop_1080p_fl.setBackgroundColor(getResources().getColor(
                    R.color.white));
            pop_1080p_fl.setSelected(true);
            live_regulate_tv.setText(getString(R.string.hd1080p));
        }
        isOneShow = true;
    }

    /**
     * A click on any view other than left_ll while the device is known to be offline never reaches
     * the switch. It shows a toast and the progress bar, starts a reconnect thread, and returns.
     */
    @Override
    public void onClick(View v) {
        LogHelper.v("onTouch", "MotionEvent  onClick");
        if (mDevice != null && ((!mDevice.online && R.id.left_ll != v
                .getId()))) {
            ToastUtils.showShort(
                    LiveViewIpcActivity.this,
                    R.string.divice_state_not2);
            mProgressBar.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 重连设备
                    if (mDevice.connectionStatus != 2 && mDevice.connectionStatus != 8) {
                        Log.e("test", "重连设备！！！  selectedDevice.UID=" + mDevice.UID);
                        mDevice.connect_count = 0;
                        String UID = mDevice.UID;
                        String viewAccount = mDevice.viewAccount;
                        String viewPassword = mDevice.viewPassword;
                        ChannelManagement.getInstance().StopPPPP(UID);
                        try {
                            Thread.sleep(300);
                        } catch (Exception e) {
                        }
                        ChannelManagement.getInstance().StartPPPP(
                                mDevice.nickName, UID, viewAccount,
                                viewPassword, "");
                    }
                }
            }).start();
            // The progress bar shown above is not hidden on this path.
            return;
        }
        switch (v.getId()) {
            case R.id.left_ll:// 返回按钮
                this.quit();
                break;
            case R.id.right_image:
                EditCamera();
                break;
            case R.id.title:
                // Debug-only double tap. Taps at 5000 and 5600 ms differ by 600, which is under
                // 1000, so a PTZ command is sent: 1 when isPTZAuto was false, 6 when it was true.
                // A gap of exactly 1000 ms matches neither branch and does nothing. mBackPressTime
                // is not updated when a command fires, so a third tap within a second of the first
                // fires again.
                if (PreferenceUtil.getInstance().getBoolean("IS_DEBUG_MODEL", false)) {
                    Date date = new Date();
                    long curentDate = date.getTime();
                    if (curentDate - mBackPressTime > 1000) {
                        mBackPressTime = curentDate;
                    } else if (curentDate - mBackPressTime < 1000) {
                        int test = 1;
                        if (isPTZAuto) {
                            test = 6;
                        }
                        isPTZAuto = !isPTZAuto;
                        ChannelManagement.getInstance().setPPPPPTZControl(
                                mDevice.UID, test);
                    }
                }
                break;
                //功能按钮的展开项
            case R.id.live_calendar_vertical_fl:
                if (mDevice != null) {
                    // With SD data, the info dialog opens. Without it, landscape is switched to
                    // portrait and openPlayBackFromHorizontal records where the request came from.
                    if (mDevice.hasData) {
                        showSDCardInfoDialog(mDevice.mdata);
                    } else {
                        if (isHorizontal) {
                            isHorizontal = false;
                            openPlayBackFromHorizontal = true;
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                } else
                    showToast(R.string.watch_event_failed);
                break;
            case R.id.live_camera_fl:
                // Snapshot: only runs when a frame bitmap exists. It shows the bitmap with a
                // zoom-out animation loaded once and reused, hiding the image when the animation
                // ends.
                if (bitmap != null) {
                    saveImage_iv.setImageBitmap(bitmap);
                    saveImage_iv.setVisibility(View.VISIBLE);
                    if (myAnimation_zoomout == null)
                        myAnimation_zoomout = AnimationUtils
                                .loadAnimation(this,
                                        R.anim.save_image_anim);
                    saveImage_iv.startAnimation(myAnimation_zoomout);
                    myAnimation_zoomout
                            .setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    saveImage_iv.setVisibility(View.GONE);
                                }
                            });
                    if (bitmap != null) {
                        // Holds the bitmap's monitor while SavePhoto stores it, so any other code
                        // synchronizing on the same bitmap waits.
                        synchronized (bitmap) {
                            new SavePhoto(bitmap, mDevice,
                                    LiveViewIpcActivity.this, handler)
                                    .savePhotoToSystem();
                            System.gc();
                        }
                    }
                    // The gallery scan is only triggered in portrait.
                    if (!isHorizontal)
                        scannerPhoto();

                }
                break;
            case R.id.live_video_fl:
                saveVideo();
                break;
            case R.id.live_regulate_vertical_rl:
            case R.id.live_regulate_vertical_fl:
                MyCamera camera = ChannelManagement.getInstance().getexistCamera(mDevUID);
                // Blocked only while playback is active: the camera exists, is not live streaming,
                // and StartisIFrame is set.
                if (camera != null && !camera.isStartLiveStream()) {
                    if (StartisIFrame) {
                        showToast(getString(R.string.is_timeline_playback));
                        break;
                    }
                }
                // Width rule matches initSettingPopupWindow, except that the portrait base is
                // nowScreenWidth / 4. In landscape, height is taken from the tapped button's
                // height rather than the popup view's.
                mPopViewSettingWidth = nowScreenWidth / 4;
                if (mDevice != null && mDevice.getFgSupportPreset() == 1)
                    mPopViewSettingWidth = nowScreenWidth / 5;
                if (isHorizontal) {
                    mPopViewSettingWidth = nowScreenWidth / 7;
                    int popupHeight = v.getHeight()*2;
                    if (screenHeight < 1300) {
                        popupHeight = v.getHeight()*2;
                    }
                    if (mDevice != null && mDevice.getFgSupport1080p() == 1) {
                        popupHeight = v.getHeight() * 3;
                    }
                    mPopupWindowSetting.setHeight(popupHeight);
                }
                mPopupWindowSetting.setWidth(mPopViewSettingWidth);
                int[] location1 = new int[2];
                v.getLocationOnScreen(location1);
                // Re-applies the same row visibility rules as initSettingPopupWindowView, but
                // sizes rows by the tapped view's height, so these heights override the one set in
                // landscape above.
                if (mDevice != null) {
                    if (mDevice.getFgNoSupport720P() == 0) {// 0 支持 1 不支持
                        pop_hd_fl.setVisibility(View.VISIBLE);
                    } else {
                        pop_hd_fl.setVisibility(View.GONE);
                        mPopupWindowSetting.setHeight(v.getHeight() * 2);
                    }
                }
                if (mDevice != null) {
                    if (mDevice.getFgSupport1080p() == 1)// 是否支持1080P
                    {
                        pop_1080p_fl.setVisibility(View.VISIBLE);
                        if (CalvaNixApplication.getInstance()
                                .getVersionSuffix().equals("16")
                                || CalvaNixApplication.getInstance()
                                .getVersionSuffix().equals("12")
                                || CalvaNixApplication.getInstance()
                                .getVersionSuffix().equals("13"))
                        {
                            pop_hd_fl.setVisibility(View.GONE);
                            mPopupWindowSetting.setHeight(v.getHeight() * 2);
                        } else {
                            pop_hd_fl.setVisibility(View.VISIBLE);
                            mPopupWindowSetting.setHeight(v.getHeight() * 3);
                        }
                    } else {
                        mPopupWindowSetting.setHeight(v.getHeight() * 2);
                        pop_1080p_fl.setVisibility(View.GONE);
                    }
                }
                // Anchored at the button's screen x, with its top moved up by its own height so it
                // sits directly above the button. Example: button at y = 1800, height 120, 1080p
                // supported, other suffix: height 360, top at 1440.
                mPopupWindowSetting
                        .showAtLocation(
                                v,
                                Gravity.NO_GRAVITY,
                                location1[0],
                                location1[1]
                                        - mPopupWindowSetting
                                        .getHeight());
                break;
            case R.id.live_sound_vertical_rl:
            case R.id.live_sound_vertical_fl:
                camera = ChannelManagement.getInstance().getexistCamera(mDevUID);
                // During playback, the button toggles playback audio and breaks out. Otherwise
                // control falls through to the live audio toggle below.
                if (camera != null && !camera.isStartLiveStream()) {
                    if (StartisIFrame) {
                        if (IsmVoiceComeFromDev) {
                            LastIsListen = false;
                            StopAllSpeak();
                            ChannelManagement.getInstance()
                                    .PPPPStopAudioThread_Audio(mDevUID);
                        } else {
                            StartPlaybackAudio();
                        }
                        break;
                    }
                }
            if (IsmVoiceComeFromDev) {
                LastIsListen = false;
                StopAudio();
            } else {

                StartAudio();
                // After live listening starts, a toast is shown whenever the device flags audio
                // duplex as non-zero.
                if (mDevice.getFgSupportAudioDuplex() != 0)
                    showToast(R.string.SupportAudioDuplex);
                else {
                    if (IsmVoiceGotoDev) {
                    }
                }
            }
            break;
            case R.id.live_calendar_vertical_rl:
                // Only acts in portrait while the playback panel is hidden. A non-positive sdTotal
                // opens the SD info dialog instead of panel 102.
                if (isHorizontal == false && live_playback_panel_ll.getVisibility() == View.GONE) {
                    if (mDevice.sdTotal <= 0) {
                        showSDCardInfoDialog(mDevice.mdata);
                    } else
                        panelSwitch(102);
                }
                break;
            case R.id.live_amplify_vertical_rl:
            case R.id.live_amplify_vertical_fl:
                System.gc();
                // Flips between portrait and landscape, then pushes the new state to the
                // landscape, sensor and full-screen helpers in that order.
                if (isHorizontal) {
                    isHorizontal = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 切换为竖屏模式
                } else {
                    if (!isHorizontal) {
                        isHorizontal = true;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
                setIsLandscape(isHorizontal);
                setIsSennor();
                setButtonFullScreenClicked();
                break;

            case R.id.add_preset_ll:
                // The limit is checked before the add dialog opens; at 10 or more saved presets
                // only a toast appears.
                if (presetList.size() >= 10) {
                    ToastUtils.showLong(LiveViewIpcActivity.this, getString(R.string.preset_top_up));
                    return;
                }
                showAddPresetDialog();

                break;
            case R.id.live_other_choose_fl:
                showOtherPanel(!isShowOtherPanel);
                break;
            case R.id.show_preset_show_tv:
                show_preset_view = true;
                setPresetPanelView();
                break;
            case R.id.show_ptz_show_tv:
                show_preset_view = false;
                setPresetPanelView();
                break;
            case R.id.pop_vga_fl:
                // Switching quality is allowed only when a recorder exists and is not recording. A
                // null recodeHelper also takes the in-recording toast branch.
                if (recodeHelper != null && !recodeHelper.isRecording()) {
                    channelSel(1);
                } else {
                    showToast(R.string.in_recording);
                }
                break;
            case R.id.pop_hd_fl:
                if (recodeHelper != null && !recodeHelper.isRecording()) {
                    channelSel(0);
                } else {
                    showToast(R.string.in_recording);
                }
                break;
            case R.id.pop_normal_fl:
                SetVideoFlip(0);
                break;
            case R.id.pop_rotate_fl:
                SetVideoFlip(1);
                break;
            case R.id.pop_mirror_fl:
                SetVideoFlip(2);
                break;
            case R.id.pop_mirror_rotate_fl:
                SetVideoFlip(3);
                break;
            // The IR value passed to setIRmode is the same one SetIREnvironment uses for
            // highlighting: 2 day, 1 night, 0 auto.
            case R.id.day_ir:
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
            case R.id.pop_indoor50_fl:
                SetViedoEnvironment(0);
                break;
            case R.id.pop_indoor60_fl:
                SetViedoEnvironment(1);
                break;
            case R.id.pop_outdoor_fl:
                SetViedoEnvironment(2);
                break;
            case R.id.pop_1080p_fl:
                if (recodeHelper != null && !recodeHelper.isRecording()) {
                    channelSel(2);
                } else {
                    showToast(R.string.in_recording);
                }
                break;
            case R.id.button_in_1:
                // Both popup_in buttons only dismiss that popup and pause the UI thread for 200
                // ms.
                popupWindow_in.dismiss();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.button_in_2:
                popupWindow_in.dismiss();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

}
