/*
 * Shows and edits the settings of one camera. It reads the device from the launching intent, fills
 * a list of setting rows, and asks the device for its advanced settings, its Wi-Fi access point
 * list, its record schedule and its protection state. Replies reach the
 * BridgeService.CallbackListener methods and the manager listeners, and are passed to the main
 * thread as handler messages or through runOnUiThread. Most set commands end by asking for the
 * advanced settings again, and that reply posts message 961, which redraws every row from
 * mDeviceInfo. onClick lets most rows act only when the camera is online and isGetSuccess has been
 * set by the advanced-settings reply. On large screens all setup waits for landscape in
 * onConfigurationChanged, and onResume does nothing until then.
 */
package com.sylato.calvanix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.manager.AlarmProtectDispatcher;
import com.calvanix.manager.CameraInRoomDispatcher;
import com.calvanix.manager.SensorStatusManager;
import com.calvanix.manager.SosAlarmManager;
import com.calvanix.manager.WifiApListCallbackProxy;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.callback.AlarmListener;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.CommandResultListener;
import com.calvanix.callback.DeviceInfoListener;
import com.calvanix.callback.PresetListListener;
import com.calvanix.callback.WifiListListener;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Packet;
import com.sylato.db.DatabaseManager;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.NvrDiskInfo;
import com.sylato.calvanix.bean.UpdateType;
import com.sylato.calvanix.fragment.HomeFragment;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.NetworkUtil;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.EditTextDrawable;
import com.sylato.calvanix.view.MyProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;

public class DeviceSettingActivity extends BaseActivity implements OnClickListener, BridgeService.CallbackListener{
    /**
     * UID of the camera, taken from the "dev_uid" extra. CallBackCameraAdvanceInfo ignores replies
     * whose did differs from it, and most commands and queries in this class are addressed to it.
     */
    String dev_uid;
    /**
     * Static snapshot set before this screen starts. getInfo copies it into mDeviceInfo.snapshot
     * only when it is non-null and not yet recycled, and initData then shows it in camera_iv.
     */
    public static Bitmap snop;
    /**
     * The camera record returned by getexistCamera, or a fresh DeviceInfo when that lookup gives
     * null. getInfo overwrites its identity fields from the intent extras, and message 961 draws
     * the rows from its fields.
     */
    private DeviceInfo mDeviceInfo;
    private ImageView left_iv;
    private ImageView camera_iv;
    private TextView environment_tx,event_notification_tv,record_model_tv;
    private TextView filp_tx;
    private TextView camera_name_tv;
    private TextView camera_uid_tv;
    private TextView irLed_tv;
    private TextView sdcard_free_size_tv;
    private TextView ir_tv;
    private TextView txtWiFiSSID;
    private TextView time_zone_tv, motion_detection_tv;
    private TextView format_sd_card_tv;
    private MyProgressBar mProgressBar;
    private ImageView wifi_signl_iv,clock_watermark_iv;
    private ImageView wifi_lock_iv,pir_iv;
    private ImageView motion_enable_iv;
    private RelativeLayout wifi_change_rl,pir_change_ll,preset_change_ll,irled_change_rl,motiondetect_enable_change_rl,recodetime_settings_change_rl,alarm_enable_change_rl;
    private ImageView move_level;
    private TextView title;
    private PopupWindow popWindow;
    /**
     * Access point last chosen in the Wi-Fi dialog spinner. The confirm button checks its enctype
     * to decide whether a password of at least 8 characters is required.
     */
    AVIOCTRLDEFs.SWifiAp wifiAp;
    private LinearLayout is_smart_home_ll;
    private String wifiSSID;
    /**
     * Labels from the TimeZoneList array, loaded in initData. Messages 929 and 961 use a time-zone
     * type from the device as an index into this array.
     */
    private String[] timeZoneList;
    private String currentSSID;
    /**
     * Status text set by messages 833, 10241 and 1: connected once a connected access point is
     * found, or the remote-timeout text otherwise.
     */
    private String wifiTips;
    private EditTextDrawable wifi_new_pwd_et;
    private String connectionPWD;
    private boolean isFlipSupported = false;
    private boolean isEnvironmentModeSupported = false;
    MediaPlayer alarmAudio;
    /**
     * Becomes true once message 1112 arrives. State 0 in that message and message 1 set it back to
     * false. The Wi-Fi row opens its dialog only while this is true and the access point list is
     * not empty.
     */
    private boolean isWifiManager = false;
    private boolean isGetWifiTableSuccess = false;
    /**
     * Set when an access point in the list reports status 0 or 3. While it is set, WifiCheckThread
     * does not post its timeout message.
     */
    private boolean changeStatus = false;
    /**
     * Local copies of the SD free and total sizes from the advanced-settings reply. msdFreeSize
     * starts at 0 and mTotalSize at -1. The SD row text itself is drawn from the copies kept in
     * mDeviceInfo.
     */
    private int msdFreeSize, mTotalSize = -1;
    private boolean hasSetUpAllView;//是否全屏切换关闭再进入时候全部重新加载
    private int TimeZoneEnable;
    /**
     * Record schedule buffer from CallBack_GetRecordTimeWeekResult, kept only when it is at least
     * 60 bytes long. The record dialog rewrites its first four bytes and sends 64 bytes of it
     * back. While it is null, the record dialog sends nothing.
     */
    private byte[] recordtime;
    /**
     * The int mode fields below start at -1 until the advanced settings arrive. While a value is
     * -1, no option is tinted in its dialog. sendChangeFilp, sendChangeEnvironment, sendChangeIR,
     * sendChangeIRLed and sendChangeRecord send nothing until the value is known.
     */
    private int mVideoFlip = -1;
    private int mEnvMode = -1;    
    private int mAlarmmode= -1;
    private int mRecordType = -1;
    /**
     * Motion detection switch, held as 0 or 1 and starting at 1. setMotionEnableSwitch flips it as
     * soon as the command is sent. Each advanced-settings reply then overwrites it with
     * MotionEnableSwitch.
     */
    private int isMotionEnable=1;
    private int mMotionDetection = -1;
    private int mTimeZoneType = -1;
    /**
     * Microphone and speaker levels for the voice dialog's seek bars, from 0 to 255.
     * CallBackCameraAdvanceInfo stores 155 in place of any reported volume outside that range.
     */
    public int micvalue = 0;
    public int spvalue = 0;
    /**
     * OSD state from osdEnable == 1. setOSDSwitch flips it as soon as the command is sent.
     */
    private boolean isOSD = false;
    private int mIRType = -1;
    private int mIRLedType = -1;
    /**
     * PIR state from pirsetting == 1. setPIRSwitch sends the opposite value but does not change
     * this field; only the next advanced-settings reply updates it.
     */
    private boolean isPIR = false;
    private boolean isIROk = false;
    private boolean isVoice = false;
    private ImageView protection_enable_iv;
    /**
     * True when the last value given to setProtection was 0. The global protection row sends 4
     * while this is true and 3 while it is false, and the protection dialog tints its option from
     * this field.
     */
    private boolean mProtectionIsAlarm = false;
    private int mProtectionNewType = -1;
    /**
     * Set by message 8459 just before it calls setProtection. setProtection plays its arming or
     * disarming sound only while this is true.
     */
    private boolean isProtectionCanChange = false;
    private ChannelManagement mChannelManagement = ChannelManagement.getInstance();
    public static HttpClient mHttpClient;
    /**
     * Static, so one list serves every instance of this screen. Message 833 and the
     * WifiApListCallbackProxy listener clear and refill it. The Wi-Fi row check, the Wi-Fi dialog
     * and wifiLockShow read it.
     */
    private static List<AVIOCTRLDEFs.SWifiAp> m_wifiList = new ArrayList();
    /**
     * Loop flag for WifiCheckThread. The thread's constructor clears it. onStop, messages 833 and
     * 10241, and the thread itself set it, which ends the loop after the current pass.
     */
    boolean stopCheck = true;
    /**
     * checkWiFi starts a thread only while this is null. Messages 833 and 10241 set it back to
     * null once a connected access point is seen.
     */
    protected WifiCheckThread m_threadCheck = null;
    /**
     * Time of the last 60-second tick in WifiCheckThread. Because it starts at 0, the first pass
     * of the loop already counts as more than 60 seconds late.
     */
    private long lastCheckTime = 0L;
    private boolean isWifiLock = false;
    /**
     * Set to true only in CallBackCameraAdvanceInfo. Until then, most rows in onClick show the
     * device_get_list toast instead of opening their dialog.
     */
    private boolean isGetSuccess = false;
    private int mWifiSingal = -1;
    /**
     * From the "liveViewGoSetting" extra. doDeleteMyDevice sets result code 3 only when this is
     * true.
     */
    private boolean isLiveViewFinish=false;
    /**
     * Static handler. When it is set, doDeleteMyDevice sends it message -3 after removing the
     * camera's local records.
     */
    public static Handler cameraListHandle;
    //判断跳转到设备之后是否需要重新进入摄像机
    private boolean mIsModifyAdvancedSettingAndNeedReconnect = false;
    private liveViewFinish mliveFinish;

    public interface liveViewFinish{

    }

    /**
     * The theme is applied before setContentView, so the layout inflates with it. On other screens
     * the views are built only when getInfo returns false; initData then runs from onResume, which
     * comes after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
        setContentView(R.layout.activity_device_setting);
        // On large screens only the layout and the landscape request happen here. The views are
        // built in onConfigurationChanged after the rotation arrives, or at once when the screen
        // is already landscape, and onResume skips its work until then.
        if (CalvaNixApplication.isLargeScreen){
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                onConfigurationChanged(getResources().getConfiguration());
            }
        }else{
            if (!getInfo()) {
                initView(); 
                initWiFiSSID();
            }
        }       
    }

    /**
     * Returns true on error, so callers build the views only when it returns false. The intent
     * extras replace the camera's UID, nick name, view account and password, saveIndex and
     * roomIndex (both default to -1) on the object that getexistCamera returned. With the "25"
     * version suffix, the lookup goes through MainEyedotAppActivity instead of HomeFragment.
     */
    private boolean getInfo() {
        boolean isError = true;
        Bundle bundle = getIntent().getExtras();
        dev_uid = bundle.getString("dev_uid");
        isLiveViewFinish = getIntent().getBooleanExtra("liveViewGoSetting", false);
        mDeviceInfo = new DeviceInfo();
        if(bundle != null){
            if ("25".equals(CalvaNixApplication.getInstance().getVersionSuffix())){
                mDeviceInfo = com.sylato.calvanix.EyedotApp.MainEyedotAppActivity.getexistCamera(dev_uid);
            }else {
                mDeviceInfo = HomeFragment.getexistCamera(dev_uid);
            }
            // A null lookup is replaced by an empty DeviceInfo, so the assignments from the extras
            // below always have an object to fill.
            if(mDeviceInfo == null){
                mDeviceInfo = new DeviceInfo();
            }
            mDeviceInfo.UID = bundle.getString("dev_uid");
            mDeviceInfo.nickName = bundle.getString("dev_nickName");
            mDeviceInfo.viewAccount = bundle.getString("view_acc");
            mDeviceInfo.viewPassword = bundle.getString("view_pwd");
            mDeviceInfo.saveIndex = bundle.getInt("saveIndex", -1);
            mDeviceInfo.roomIndex = bundle.getInt("roomIndex", -1);
            // When the static snop bitmap is usable, it replaces any snapshot that the lookup
            // brought with it.
            if(snop != null && !snop.isRecycled()) {
                mDeviceInfo.snapshot=snop;
            }
            if(mDeviceInfo == null){
                ToastUtils.showShort(this, getString(R.string.no_get_device_info));
                this.finish();
            }else{
                isError = false;
            }
        }else{
            this.finish();
        }

        return isError;
    }

    /**
     * Clears three manager listeners so their results stop reaching this screen while it is
     * paused. onResume sets them again: SensorStatusManager and SosAlarmManager through initData,
     * and AlarmProtectDispatcher through initprotectManager.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AlarmProtectDispatcher.getInstance().setCallback(null);
        SensorStatusManager.getInstance().setCallback((CommandResultListener)null);
        SosAlarmManager.getInstance().setCallback((AlarmListener)null);

    }

    /**
     * Ends any running WifiCheckThread loop. The thread checks stopCheck after each pass.
     */
    @Override
    protected void onStop() {
        stopCheck = true;
        super.onStop();
    }

    /**
     * Keeps at most one WifiCheckThread referenced. A new thread is created and started only while
     * m_threadCheck is null; the handler sets it back to null once the connected access point
     * appears.
     */
    private void checkWiFi()
    {
        if (null == m_threadCheck)
        {
            m_threadCheck = new WifiCheckThread();
            m_threadCheck.start();
        }
    }

    /**
     * Repeatedly compares the clock with lastCheckTime until stopCheck is set. Once more than 60
     * seconds have passed and changeStatus is still false, it posts message 1, which marks Wi-Fi
     * management as unavailable, and stops itself.
     */
    class WifiCheckThread extends Thread
    {
        public WifiCheckThread()
        {
            // The constructor runs on the thread that creates the object. Clearing stopCheck here
            // arms the loop before start() is called, so the loop condition does not end the first
            // pass at once.
            stopCheck = false;
        }

        @Override
        public void run()
        {
            long curTime;
            do
            {
                curTime = System.currentTimeMillis();
                if (((curTime - lastCheckTime) > (10 * 1000 + 40 * 1000)) && !changeStatus)
                {
                }

                // Example: with lastCheckTime at 0, the first pass sees a gap far above 60 000 ms.
                // If changeStatus is false, message 1 is posted and the loop ends. If changeStatus
                // is true, lastCheckTime is reset to now and another 60 s must pass.
                if ((curTime - lastCheckTime) > (60 * 1000L))
                {
                    if (!changeStatus)
                    {
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                        changeStatus = false;
                        stopCheck = true;
                    }
                    lastCheckTime = System.currentTimeMillis();
                }
            }
            while (!stopCheck);
        }
    }

    /**
     * Looks up every row view and sends its clicks to onClick, then picks one of two headers by
     * version suffix. It must run before initData, the handler and the callbacks, because they all
     * write to the views stored here.
     */
    private void initView(){
        left_iv = (ImageView)findViewById(R.id.left_iv);left_iv.setImageResource(R.drawable.selector_back_gray_img);
        left_iv.setVisibility(View.VISIBLE);
        title = (TextView)findViewById(R.id.title); title.setText(getResources().getString(R.string.camera_setting));
        camera_iv = (ImageView)findViewById(R.id.camera_iv);
        camera_name_tv = (TextView)findViewById(R.id.camera_name_tv);
        camera_uid_tv = (TextView)findViewById(R.id.camera_uid_tv);
        ir_tv = (TextView)findViewById(R.id.ir_tv);
        irLed_tv = (TextView)findViewById(R.id.irled_tv);
        sdcard_free_size_tv = (TextView)findViewById(R.id.sdcard_free_size_tv);
        txtWiFiSSID = (TextView) findViewById(R.id.txtWiFiSSID);wifi_signl_iv =(ImageView) findViewById(R.id.wifi_signl_iv);
        wifi_lock_iv =(ImageView) findViewById(R.id.wifi_lock_iv);time_zone_tv = (TextView)findViewById(R.id.time_zone_tv);filp_tx = (TextView)findViewById(R.id.filp_tx);environment_tx=(TextView)findViewById(R.id.environment_tx);
        protection_enable_iv = (ImageView) findViewById(R.id.protection_enable_iv);
        motion_detection_tv = (TextView) findViewById(R.id.motion_detection_tv);
        event_notification_tv = (TextView) findViewById(R.id.event_notification_tv);
        record_model_tv = (TextView) findViewById(R.id.record_model_tv);
        clock_watermark_iv =(ImageView) findViewById(R.id.clock_watermark_iv);
        pir_change_ll =(RelativeLayout) findViewById(R.id.pir_change_ll);
        preset_change_ll = (RelativeLayout) findViewById(R.id.preset_change_ll);
        pir_iv =(ImageView) findViewById(R.id.pir_iv);
        motiondetect_enable_change_rl = (RelativeLayout) findViewById(R.id.motiondetect_enable_change_rl);
        motion_enable_iv =(ImageView) findViewById(R.id.motion_enable_iv);
        recodetime_settings_change_rl = (RelativeLayout) findViewById(R.id.recodetime_settings_change_rl);
        move_level = (ImageView) findViewById(R.id.move_level);
        alarm_enable_change_rl = (RelativeLayout) findViewById(R.id.alarm_enable_change_rl);
        is_smart_home_ll = (LinearLayout) findViewById(R.id.is_smart_home_ll);
        irled_change_rl = (RelativeLayout) findViewById(R.id.irled_change_rl);
        format_sd_card_tv = (TextView) findViewById(R.id.format_sd_card_tv);
        format_sd_card_tv.setOnClickListener(this);
        pir_change_ll.setOnClickListener(this);
        preset_change_ll.setOnClickListener(this);
        irled_change_rl.setOnClickListener(this);
        motiondetect_enable_change_rl.setOnClickListener(this);
        recodetime_settings_change_rl.setOnClickListener(this);
        alarm_enable_change_rl.setOnClickListener(this);
        findViewById(R.id.left_ll).setOnClickListener(this);
        findViewById(R.id.camera_details_rl).setOnClickListener(this);
        wifi_change_rl = (RelativeLayout)findViewById(R.id.wifi_change_rl);wifi_change_rl.setOnClickListener(this);
        findViewById(R.id.time_zone_change_rl).setOnClickListener(this);
        findViewById(R.id.filp_change_rl).setOnClickListener(this);
        findViewById(R.id.environment_change_rl).setOnClickListener(this);
        findViewById(R.id.motion_detection_change_rl).setOnClickListener(this);
        findViewById(R.id.event_notification_change_rl).setOnClickListener(this);
        findViewById(R.id.ir_change_rl).setOnClickListener(this);
        findViewById(R.id.global_protection_ll).setOnClickListener(this);
        findViewById(R.id.clock_watermark_change_rl).setOnClickListener(this);
        findViewById(R.id.record_model_change_rl).setOnClickListener(this);
        findViewById(R.id.del_camera_tv).setOnClickListener(this);
        findViewById(R.id.sensor_setting_rl).setOnClickListener(this);
        findViewById(R.id.alarmarea_setting_rl).setOnClickListener(this);
        findViewById(R.id.camera_voice_change_rl).setOnClickListener(this);
        // The progress bar is created here, so mProgressBar stays null until initView has run.
        // Most show and dismiss calls in the class rely on that order.
        mProgressBar = new MyProgressBar(this,null);

        // The UID row shows dev_uid from the intent. quit later reads this text back and requires
        // exactly 20 characters.
        camera_uid_tv.setText(dev_uid);
        //设置背景、title
        RelativeLayout rootRl = (RelativeLayout)findViewById(R.id.root_rl);
        // With the "25" suffix, the screen uses the alternate header and bottom bar. Their buttons
        // reopen MainEyedotAppActivity with START_ACTIVITY set to 1, 2 or 4, with no animation
        // flag and no pending transition. Other suffixes use the plain white layout with the
        // standard header.
        if (CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
            rootRl.setBackgroundResource(R.drawable.bg);
            findViewById(R.id.head_ll).setVisibility(View.GONE);
            findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);
            TextView gatewayNameTv = (TextView)findViewById(R.id.eyedothead_gateway_name_tv);
            gatewayNameTv.setText(DataCenterManager.getInstance().getGatewayName());
            ImageView messageNoreadReddotImg = (ImageView)findViewById(R.id.message_noread_reddot_img);
            setViewState(gatewayNameTv, messageNoreadReddotImg);
            findViewById(R.id.newer_next_step_tv).setVisibility(View.GONE);
            findViewById(R.id.eyedothead_setting_img).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DeviceSettingActivity.this, MainEyedotAppActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("START_ACTIVITY", 1);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
            findViewById(R.id.eyedothead_info_img).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DeviceSettingActivity.this, MainEyedotAppActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("START_ACTIVITY", 2);

                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
            findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DeviceSettingActivity.this, MainEyedotAppActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("START_ACTIVITY", 4);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
            // Back in the alternate bottom bar only finishes the activity. It skips quit, so no
            // result code is set here.
            findViewById(R.id.newer_back_tv).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.VISIBLE);

            View contentViewLl = findViewById(R.id.contentview_ll);
            contentViewLl.setBackgroundColor(getResources().getColor(R.color.newer_bg_forty_percent_black));
        }else {
            rootRl.setBackgroundColor(getResources().getColor(R.color.white));
            findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
            findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.GONE);
        }

        // The login management row is shown and wired to onClick only when isSupportAuthLogin is
        // true for this camera's UID. Otherwise it stays hidden and has no click listener.
        if(ChannelManagement.getInstance().isSupportAuthLogin(mDeviceInfo.UID)){
            findViewById(R.id.login_management_rl).setVisibility(View.VISIBLE);
            findViewById(R.id.login_management_rl).setOnClickListener(this);
        }else{
            findViewById(R.id.login_management_rl).setVisibility(View.GONE);
        }
    }

    /**
     * Registers this activity and the manager listeners, then sends the first requests. The link
     * state request goes out now, the advanced settings and record schedule requests after 500 ms,
     * a Write433Data query after 500 ms, and the access point list request now. Replies arrive
     * later through the callbacks and the handler, and nothing here waits for them. onResume calls
     * this method, so every return to the screen repeats all the requests and registrations.
     */
    private void initData(){
        if (mDeviceInfo.snapshot!=null){
            camera_iv.setImageBitmap(mDeviceInfo.snapshot);
        }
        // The nick name comes from the camera cached in DataCenterManager, when there is one, not
        // from the "dev_nickName" extra that getInfo stored.
        DeviceInfo deviceInfo=DataCenterManager.getInstance().getCamera(mDeviceInfo.UID);
        if(deviceInfo !=null){
            camera_name_tv.setText(deviceInfo.nickName);
        }

        // Routes the ChannelManagement callbacks to this activity. Without this call, none of the
        // Callback methods below would receive replies while this screen is open.
        mChannelManagement.setCallBack_GSetSystemParmCallbackResult(this);
        mChannelManagement.getCurrentWifiLinkState(dev_uid);

        // Runs 500 ms later on the main thread. On the first visit mRecordType is still -1 when
        // GetRecordTimeParam reads it, because the advanced settings have not arrived yet.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if(mDeviceInfo != null){
                    mChannelManagement.PPPPGetDevAdvanceInfoCTL(dev_uid);
                    mChannelManagement.GetRecordTimeParam(mDeviceInfo.UID, mRecordType);
                }
            }
        }, 500);
        mProgressBar.show();
        // SensorStatusManager result codes: 0 shows set_wifi_success, 1 shows set_wifi_fail, and
        // 2, 3 and 4 show their own texts. Other codes show nothing. Each known code also asks for
        // the current link state again. The progress bar is dismissed first, whatever the code.
        SensorStatusManager.getInstance().setCallback(new CommandResultListener() {

            @Override
            public void onCommandResult(String uuid, final int result) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if(mProgressBar != null){
                            mProgressBar.dismiss();
                        }
                        if (result == 1) {                         
                            ToastUtils.showShort(DeviceSettingActivity.this,getText(R.string.set_wifi_fail));
                            mChannelManagement.getCurrentWifiLinkState(dev_uid);
                        }
                        else if (result == 0) {
                            ToastUtils.showShort(DeviceSettingActivity.this,getText(R.string.set_wifi_success));
                            mChannelManagement.getCurrentWifiLinkState(dev_uid);
                        }
                        else if (result == 2) {
                            ToastUtils.showShort(DeviceSettingActivity.this,getText(R.string.set_wifi_2));
                            mChannelManagement.getCurrentWifiLinkState(dev_uid);
                        }
                        else if (result == 3) {
                            ToastUtils.showShort(DeviceSettingActivity.this,getText(R.string.set_wifi_3));
                            mChannelManagement.getCurrentWifiLinkState(dev_uid);
                        }
                        else if (result == 4) {
                            ToastUtils.showShort(DeviceSettingActivity.this,getText(R.string.set_wifi_4));
                            mChannelManagement.getCurrentWifiLinkState(dev_uid);
                        }
                    }
                });
            }
        });
        // Sends command 8458 through Write433Data 500 ms from now, with 7 as the first field of
        // the edit struct and 16 bytes in all. Any reply reaches callBack433Data, which passes it
        // to the handler with the reported cmdtype as the message code.
        try {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mChannelManagement.Write433Data(dev_uid,8458,
                            AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(7,0,0,0,Packet.intToByteArray_Little(0)), 16);
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The access point list reply can arrive through CallBackGetWIFIList as message 833, or
        // through the WifiApListCallbackProxy listener below as message 10241. Both paths end in
        // the same check for the connected access point.
        mChannelManagement.GetListWifiAp(dev_uid);
        // Loaded here, before onResume posts message 961, so the time-zone label lookup in that
        // message has a list to index into.
        timeZoneList = getResources().getStringArray(R.array.TimeZoneList);

        // Same result mapping as the listener above, but it does not dismiss the progress bar. It
        // is registered on the same manager right after the first one.
        SensorStatusManager.getInstance().setCallback(new CommandResultListener() {

            @Override
            public void onCommandResult(String uuid, final int result) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (result == 1) {                         
                            ToastUtils.showShort(DeviceSettingActivity.this,getText(R.string.set_wifi_fail));
                            mChannelManagement.getCurrentWifiLinkState(dev_uid);
                        }
                        else if (result == 0) {
                            ToastUtils.showShort(DeviceSettingActivity.this,getText(R.string.set_wifi_success));
                            mChannelManagement.getCurrentWifiLinkState(dev_uid);
                        }
                        else if (result == 2) {
                            ToastUtils.showShort(DeviceSettingActivity.this,getText(R.string.set_wifi_2));
                            mChannelManagement.getCurrentWifiLinkState(dev_uid);
                        }
                        else if (result == 3) {
                            ToastUtils.showShort(DeviceSettingActivity.this,getText(R.string.set_wifi_3));
                            mChannelManagement.getCurrentWifiLinkState(dev_uid);
                        }
                        else if (result == 4) {
                            ToastUtils.showShort(DeviceSettingActivity.this,getText(R.string.set_wifi_4));
                            mChannelManagement.getCurrentWifiLinkState(dev_uid);
                        }
                    }
                });
            }
        });
        // Alarm event 243 clears HomeFragment.FormattingSD, reports that formatting succeeded and
        // asks for the SD card info of every camera in HomeFragment.allcameraList. Event 244
        // clears the flag and reports failure. Clearing the flag unblocks the format button and
        // the SD dialog's confirm button. alarmTime must have at least 11 characters, or substring
        // throws before the event type is checked.
        SosAlarmManager.getInstance().setCallback(new AlarmListener() {

            @Override
            public void onAlarm(final AlarmMessage alarm) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        String endTime = alarm.alarmTime.substring(11, alarm.alarmTime.length());
                        if(alarm.eventtype  == 243){
                            HomeFragment.FormattingSD = false;
                            ToastUtils.showShort(DeviceSettingActivity.this,getString(R.string.tips_format_sdcard_success));
                            for(DeviceInfo mdevice2 : HomeFragment.allcameraList) {
                                ChannelManagement.getInstance().getSDCardInfo(mdevice2.UID);
                            }
                        }else if(alarm.eventtype == 244){
                            HomeFragment.FormattingSD = false;
                            ToastUtils.showShort(DeviceSettingActivity.this,getString(R.string.tips_format_sdcard_failed));
                        }
                    }
                });
            }
        });
        // Copies the delivered list into the static m_wifiList first and posts message 10241
        // after, so the handler reads the complete list on the main thread.
        WifiApListCallbackProxy.getInstance().setCallback(new WifiListListener() {

            @Override
            public void onWifiList(List<AVIOCTRLDEFs.SWifiAp> list) {
                m_wifiList.clear();
                m_wifiList.addAll(list);
                handler.sendEmptyMessage(10241);
            }
        });
    }

    /**
     * Most rows apply two checks in this order: an offline camera gets this_camera_offline, then a
     * camera whose advanced settings have not arrived (isGetSuccess false) gets device_get_list.
     * The motion enable row, the motion enable icon and the preset row check only that the camera
     * is online. Camera details, login, record time and delete check neither.
     */
    @Override
    public void onClick(View v){
        switch (v.getId()) {
        case R.id.motiondetect_enable_change_rl:
            if(mDeviceInfo != null && !mDeviceInfo.online) {
                showToast(R.string.this_camera_offline);
                break;
            }
            setMotionEnableSwitch();
            break;
        // quit(false) sets RESULT_CANCELED and finishes when no reconnect is pending. The finish
        // call after it then applies to an activity that is already finishing.
        case R.id.left_ll:
            quit(false);
            finish();
            break;
        // Opens DeviceInfoSettingActivity with request code 0, passing the camera's identity,
        // credentials and indexes. If it returns result code 123, onActivityResult passes that
        // code on and finishes this screen too.
        case R.id.camera_details_rl://摄像机详细信息
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("dev_uuid", mDeviceInfo.UUID);
            bundle.putString("dev_uid", mDeviceInfo.UID);
            bundle.putString("dev_nickName", mDeviceInfo.nickName);
            bundle.putString("view_acc", mDeviceInfo.viewAccount);
            bundle.putString("view_pwd", mDeviceInfo.viewPassword);
            bundle.putInt("saveIndex", mDeviceInfo.saveIndex);
            bundle.putInt("roomIndex", mDeviceInfo.roomIndex);
            intent.putExtras(bundle);
            intent.setClass(this, DeviceInfoSettingActivity.class);
            this.startActivityForResult(intent,0);
            break;
        case R.id.login_management_rl:
            Intent loginIntent = new Intent(this, LoginLogManagementActivity.class);
            loginIntent.putExtra("uid", mDeviceInfo.UID);
            startActivity(loginIntent);
            break;
        case R.id.wifi_change_rl:
            if(mDeviceInfo != null && !mDeviceInfo.online) {
                showToast(R.string.this_camera_offline);
                break;
            }
            // The dialog needs a non-empty access point list and isWifiManager to be true. Message
            // 1112 sets isWifiManager for every state except 0.
            if(!isGetSuccess) {
                showToast(R.string.device_get_list);
                break;
            }
            if (m_wifiList == null || m_wifiList.size() == 0 || !isWifiManager) {
                showToast(R.string.this_wifi_no_support);
            }else{
                showWifiDialog();
            }
            break;    
        case R.id.time_zone_change_rl:
            if(mDeviceInfo != null && !mDeviceInfo.online) {
                showToast(R.string.this_camera_offline);
                break;
            }
            if(!isGetSuccess) {
                showToast(R.string.device_get_list);
                break;
            }
            showTimeZoneDialo();
            break;  
        // The toggle sends the opposite of the state shown: 3 while mProtectionIsAlarm is false, 4
        // while it is true. The switch icon changes only when a later message 8459 reaches
        // setProtection.
        case R.id.global_protection_ll:
            if (mDeviceInfo!=null){
                if(mDeviceInfo != null && !mDeviceInfo.online) {
                    showToast(R.string.this_camera_offline);
                    break;
                }
                if(!isGetSuccess) {
                    showToast(R.string.device_get_list);
                    break;
                }
                if(!mProtectionIsAlarm){
                    sendChangeProtection(3);
                }else{
                    sendChangeProtection(4);
                }   			  			
            }
            break;
        case R.id.event_notification_change_rl:
            if(mDeviceInfo != null && !mDeviceInfo.online) {
                showToast(R.string.this_camera_offline);
                break;
            }
            if(!isGetSuccess) {
                showToast(R.string.device_get_list);
                break;
            }
            showAlarmDialo();
            break;
        case R.id.motion_enable_iv:
            if(mDeviceInfo != null && !mDeviceInfo.online) {
                showToast(R.string.this_camera_offline);
                break;
            }
            setMotionEnableSwitch();
            break;
        case R.id.motion_detection_change_rl:
            if(mDeviceInfo != null && !mDeviceInfo.online) {
                showToast(R.string.this_camera_offline);
                break;
            }
            if(!isGetSuccess) {
                showToast(R.string.device_get_list);
                break;
            }
            showMotionsensitivityDialo();
            break;   
        case R.id.sensor_setting_rl:
            if(mDeviceInfo != null && !mDeviceInfo.online) {
                showToast(R.string.this_camera_offline);
                break;
            }
            if(!isGetSuccess) {
                showToast(R.string.device_get_list);
                break;
            }
            // Opens SmartHomeListActivity with the database id, the credentials and camera_public
            // as 1 or 0 taken from isPublic.
            Bundle bundle2 = new Bundle();
            Intent intent2 = new Intent();
            bundle2.putString("Activity", "SmartHomeListActivity");
            bundle2.putLong("db_id", mDeviceInfo.DBID);
            bundle2.putString("dev_uuid", mDeviceInfo.UUID);
            bundle2.putString("dev_uid", mDeviceInfo.UID);
            bundle2.putString("view_acc", mDeviceInfo.viewAccount);
            bundle2.putString("view_pwd", mDeviceInfo.viewPassword);
            bundle2.putString("dev_nickName", mDeviceInfo.nickName);
            bundle2.putInt("camera_public", mDeviceInfo.isPublic?1:0);
            intent2.putExtras(bundle2);
            intent2.setClass(this, SmartHomeListActivity.class);
            startActivity(intent2);
            break;
        case R.id.alarmarea_setting_rl:
            if(mDeviceInfo != null && !mDeviceInfo.online) {
                showToast(R.string.this_camera_offline);
                break;
            }
            if(!isGetSuccess) {
                showToast(R.string.device_get_list);
                break;
            }
            Bundle bundle3 = new Bundle();
            intent = new Intent();
            mDeviceInfo.n_gcm_count = 0;
            bundle3.putLong("db_id", mDeviceInfo.DBID);
            bundle3.putString("dev_uuid", mDeviceInfo.UUID);
            bundle3.putString("dev_uid", mDeviceInfo.UID);
            bundle3.putString("dev_nickName", mDeviceInfo.nickName);
            bundle3.putString("view_acc", mDeviceInfo.viewAccount);
            bundle3.putString("view_pwd", mDeviceInfo.viewPassword);
            intent.putExtras(bundle3);
            startActivity(intent);  
            break;
        case R.id.pir_change_ll:
            if(mDeviceInfo != null && !mDeviceInfo.online) {
                showToast(R.string.this_camera_offline);
                break;
            }
            if(!isGetSuccess) {
                showToast(R.string.device_get_list);
                break;
            }
            setPIRSwitch();
            break;
        // Opening the preset list also resets mDeviceInfo.n_gcm_count to 0, and only an offline
        // camera stops it.
        case R.id.preset_change_ll:
            if(mDeviceInfo != null && !mDeviceInfo.online) {
                showToast(R.string.this_camera_offline);
                break;
            }
            Bundle bundle4 = new Bundle();
            intent = new Intent();
            mDeviceInfo.n_gcm_count = 0;
            bundle4.putLong("db_id", mDeviceInfo.DBID);
            bundle4.putString("dev_uuid", mDeviceInfo.UUID);
            bundle4.putString("dev_uid", mDeviceInfo.UID);
            bundle4.putString("dev_nickName", mDeviceInfo.nickName);
            bundle4.putString("view_acc", mDeviceInfo.viewAccount);
            bundle4.putString("view_pwd", mDeviceInfo.viewPassword);
            intent.putExtras(bundle4);
            intent.setClass(this, PresetListActivity.class);
            startActivity(intent);
            break;   
        case R.id.record_model_change_rl:
            if(mDeviceInfo != null && !mDeviceInfo.online) {
                showToast(R.string.this_camera_offline);
                break;
            }
            if(!isGetSuccess) {
                showToast(R.string.device_get_list);
                break;
            }
            showRecordDialo();
            break;
        // Passes the current mRecordType, which is still -1 if the advanced settings have not
        // arrived, because this row has neither check.
        case R.id.recodetime_settings_change_rl:
            Intent intent3 = new Intent();
            Bundle bundle5 = new Bundle();
            bundle5.putString("dev_uuid", mDeviceInfo.UUID);
            bundle5.putString("dev_uid", mDeviceInfo.UID);
            bundle5.putInt("mRecordType", mRecordType);
            intent3.putExtras(bundle5);
            intent3.setClass(this, RecodeTimeListActivity.class);
            startActivity(intent3);
            break;
        case R.id.ir_change_rl:
            if(mDeviceInfo != null && !mDeviceInfo.online) {
                showToast(R.string.this_camera_offline);
                break;
            }
            if(!isGetSuccess) {
                showToast(R.string.device_get_list);
                break;
            }
            showIRDialo();
            break;
        case R.id.irled_change_rl:
            if(mDeviceInfo != null && !mDeviceInfo.online) {
                showToast(R.string.this_camera_offline);
                break;
            }
            if(!isGetSuccess) {
                showToast(R.string.device_get_list);
                break;
            }
            showIRLedDialo();
            break;
        case R.id.camera_voice_change_rl:
            if(mDeviceInfo != null && !mDeviceInfo.online) {
                showToast(R.string.this_camera_offline);
                break;
            }
            if(!isGetSuccess) {
                showToast(R.string.device_get_list);
                break;
            }
            showVoiceDialo();
            break;
        case R.id.filp_change_rl:
            if(mDeviceInfo != null && !mDeviceInfo.online) {
                showToast(R.string.this_camera_offline);
                break;
            }
            if(!isGetSuccess) {
                showToast(R.string.device_get_list);
                break;
            }
            showFilpDialo();
            break;
        case R.id.environment_change_rl:
            if(mDeviceInfo != null && !mDeviceInfo.online) {
                showToast(R.string.this_camera_offline);
                break;
            }
            if(!isGetSuccess) {
                showToast(R.string.device_get_list);
                break;
            }
            showEnviromentDialo();
            break;
        case R.id.clock_watermark_change_rl:
            if(mDeviceInfo != null && !mDeviceInfo.online) {
                showToast(R.string.this_camera_offline);
                break;
            }
            if(!isGetSuccess) {
                showToast(R.string.device_get_list);
                break;
            }
            setOSDSwitch();
            break;
        case R.id.format_sd_card_tv:
            if(mDeviceInfo != null && !mDeviceInfo.online) {
                showToast(R.string.this_camera_offline);
                break;
            }
            if(!isGetSuccess) {
                showToast(R.string.device_get_list);
                break;
            }
            // CallBack_SetFormatSDParamCallback sets FormattingSD when a format starts, and alarm
            // events 243 and 244 clear it. While it is set, a second format request only shows the
            // in-progress text.
            if(HomeFragment.FormattingSD){
                showToast(R.string.tips_format_sdcard_successing);
            }else{
                formatSDCard();
            }

            break; 

        case R.id.del_camera_tv:
            RemoveCamera();
            break;
        }
    }

    /**
     * Sends the opposite of isPIR: 0 when it is on and 1 when it is off. isPIR itself is left
     * unchanged; CallBack_SetPIRParamCallback asks for the settings again, and their reply sets
     * isPIR and, through message 961, the switch icon.
     */
    private void setPIRSwitch() {
        mProgressBar.show();
        if(isPIR){
            mChannelManagement.SetPIRParam(dev_uid, 0);
        }else{
            mChannelManagement.SetPIRParam(dev_uid, 1);
        }       
    }

    /**
     * Flips isMotionEnable before any reply and sends the new value with the current sensitivity.
     * A failed command leaves the local value differing from the device until the next
     * advanced-settings reply overwrites it. Example: with isMotionEnable 1 and sensitivity 2, it
     * sends (2, 0) and stores 0.
     */
    private void setMotionEnableSwitch() {
        mProgressBar.show();
        if(isMotionEnable == 0){
            mChannelManagement.SetMotiondetectParam(dev_uid,mMotionDetection,1);
            isMotionEnable = 1;
        }else{
            mChannelManagement.SetMotiondetectParam(dev_uid,mMotionDetection,0);
            isMotionEnable = 0;
        }   
    }

    /**
     * Flips isOSD as soon as the command is sent: 0 is sent while it is on, 1 while it is off. The
     * reload in CallBack_SetOSDItemParamCallback then replaces it with the device's value.
     */
    private void setOSDSwitch() {
        mProgressBar.show();
        if(isOSD){
            mChannelManagement.SetOSDItemParam(dev_uid, 0);
            isOSD = false;
        }else{
            mChannelManagement.SetOSDItemParam(dev_uid, 1);
            isOSD = true;	
        }
    }

    /**
     * Reads external storage/LastSnapshot/<UID>/<UID>.jpg. Returns null when storage is not
     * mounted, when the file is missing, or when getLoacalBitmap gets nothing from it.
     */
    public Bitmap getlastsnap(DeviceInfo mINFO){
        File file;
        Bitmap bm = null;
        if (isSDCardValid()) {
            file = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + File.separator+"LastSnapshot"+File.separator
                    + mINFO.UID+File.separator + mINFO.UID+".jpg");
            if (file.exists()) {
                String UR = "" + file.getAbsoluteFile();
                bm = getLoacalBitmap(UR);
            }
        }
        return bm;
    }
    /**
     * True only when external storage reports MEDIA_MOUNTED. A read-only mount reports a different
     * state and counts as not valid here.
     */
    private static boolean isSDCardValid(){
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
    /**
     * Returns null when the file cannot be opened. BitmapFactory.decodeStream also returns null
     * when the bytes do not decode to an image.
     */
    public static Bitmap getLoacalBitmap(String url) {
        Bitmap bm = null;
        try
        {
            FileInputStream fis = new FileInputStream(url);

            bm = BitmapFactory.decodeStream(fis);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Branches on isRecodeSuccess and mIsModifyAdvancedSettingAndNeedReconnect. With no success
     * and no pending reconnect, it sets RESULT_CANCELED and finishes. With success, it checks the
     * name and UID texts; on the first failed check it shows a message and returns without
     * finishing, otherwise it finishes with RESULT_OK.
     */
    private void quit(boolean isRecodeSuccess) {
        if(!isRecodeSuccess && !mIsModifyAdvancedSettingAndNeedReconnect){
            setResult(RESULT_CANCELED, new Intent());
            this.finish();
        }else if(!isRecodeSuccess && mIsModifyAdvancedSettingAndNeedReconnect){ 		
        }else if(isRecodeSuccess && mIsModifyAdvancedSettingAndNeedReconnect){
            String name = camera_name_tv.getText().toString();	
            String uid = camera_uid_tv.getText().toString();
            String acc = mDeviceInfo.viewAccount;
            // Example: an empty UID text gets tips_dev_uid, and a UID of 19 or 21 characters gets
            // tips_dev_uid_character. Only exactly 20 characters passes.
            if (name.length() == 0) {
                getHelper().showMessage(R.string.tips_camera_name);  
                return;
            }	
            if (uid.length() == 0) {
                getHelper().showMessage(R.string.tips_dev_uid);
                return;
            }else if(uid.length() != 20){
                getHelper().showMessage(R.string.tips_dev_uid_character);
                return;
            }
            if (connectionPWD == null && connectionPWD.length() <= 0) {
                getHelper().showMessage(R.string.tips_dev_security_code);
                return;
            }
            if(name.equalsIgnoreCase(mDeviceInfo.nickName) && uid.equalsIgnoreCase(mDeviceInfo.UID) 
                    && acc.equalsIgnoreCase(mDeviceInfo.viewAccount) && !connectionPWD.equalsIgnoreCase(mDeviceInfo.viewPassword)){

            }
            Toast.makeText(DeviceSettingActivity.this,getText(R.string.tips_edit_camera_ok).toString(), Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }else if(isRecodeSuccess && !mIsModifyAdvancedSettingAndNeedReconnect){
            String name = camera_name_tv.getText().toString();	
            String uid = camera_uid_tv.getText().toString();
            String acc = mDeviceInfo.viewAccount;
            if (name.length() == 0) {
                getHelper().showMessage(R.string.tips_camera_name);  
                return;
            }	
            if (uid.length() == 0) {
                getHelper().showMessage(R.string.tips_dev_uid);
                return;
            }else if(uid.length() != 20){
                getHelper().showMessage(R.string.tips_dev_uid_character);
                return;
            }
            if (connectionPWD == null && connectionPWD.length() <= 0) {
                getHelper().showMessage(R.string.tips_dev_security_code);
                return;
            }
            if(mDeviceInfo != null && !name.equalsIgnoreCase(mDeviceInfo.nickName) || !uid.equalsIgnoreCase(mDeviceInfo.UID) 
            || !acc.equalsIgnoreCase(mDeviceInfo.viewAccount) || !connectionPWD.equalsIgnoreCase(mDeviceInfo.viewPassword)
            ){

            }

            // The comparison ignores case, so a new password that differs from the stored one only
            // in letter case does not set ChangePassword.
            if(mDeviceInfo != null && !connectionPWD.equalsIgnoreCase(mDeviceInfo.viewPassword)){
                mDeviceInfo.ChangePassword=true;
            }
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }

    }

    /**
     * Created with the main thread's Looper, so every case runs on the main thread and may touch
     * views. For messages sent with no data, msg.getData() returns an empty Bundle and btr is
     * null; only the cases reached through CallBackGetWIFIList or callBack433Data read it.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            byte[] btr = bundle.getByteArray("data");
            switch (msg.what) {
            // Parses the access point table: a 4-byte little-endian count, then records of
            // getwifiTotalSize() = 36 bytes, each a 32-byte SSID followed by mode, enctype, signal
            // and status bytes. The count is limited to the records that fit. Example: 76 bytes
            // with a count of 5 gives min(5, (76 - 4) / 36) = 2, so the records start at offsets 4
            // and 40. A null array, or one shorter than 4 bytes, gives a count of 0 and only
            // clears the list.
            case 833:{
                int wifiSize = getwifiTotalSize();
                int total = (btr != null && btr.length >= 4) ? Packet.byteArrayToInt_Little(btr, 0) : 0;
                if (total > 0) {
                    total = Math.min(total, (btr.length - 4) / wifiSize);
                }
                m_wifiList.clear();
                isGetWifiTableSuccess = true;
                wifiTips = getString(R.string.tips_wifi_remote_device_timeout);
                if ((total > 0) && (btr.length >= (4 + wifiSize)))
                {
                    for (int i = 0; i < total; i++)
                    {
                        byte[] ssid = new byte[32];
                        System.arraycopy(btr, wifiSize * i + 4, ssid, 0, 32);
                        byte mode = btr[wifiSize * i + 32 + 4];
                        byte enctype = btr[wifiSize * i + 32 + 4 + 1];
                        byte signal = btr[wifiSize * i + 32 + 4 + 2];
                        byte status = btr[wifiSize * i + 32 + 4 + 3];

                        m_wifiList.add(new AVIOCTRLDEFs.SWifiAp(ssid, mode, enctype, signal, status));
                        // status 0 or 3 marks the access point the device is on
                        if ((status == 0) || (status == 3))
                        {
                            txtWiFiSSID.setText(getString(ssid));
                            txtWiFiSSID.setTypeface(null, Typeface.BOLD);
                            wifiTips = getString(R.string.tips_wifi_connected);
                            // Finding the connected access point sets changeStatus and stopCheck
                            // and drops the m_threadCheck reference. A running WifiCheckThread
                            // then ends without posting its timeout, and checkWiFi may start a new
                            // one later.
                            changeStatus = true;
                            stopCheck = true;
                            m_threadCheck = null;
                            wifiLockShow();
                        }
                    }
                }
                break;
            }
            // Dismisses the progress bar and reads the time-zone index from the "Result" extra. An
            // index outside 0 to timeZoneList.length - 1 leaves the label as it was.
            case 929:
                TimeZoneEnable=1;
                mProgressBar.dismiss();
                mTimeZoneType = msg.getData().getInt("Result");
                if(TimeZoneEnable == 1&&mTimeZoneType<timeZoneList.length&&mTimeZoneType>=0){
                    time_zone_tv.setText(timeZoneList[mTimeZoneType]);
                }
                break;
            // Redraws every settings row from mDeviceInfo. onResume posts it before any reply
            // arrives, so it first shows whatever the object already holds.
            // CallBackCameraAdvanceInfo posts it again after each reply.
            case 961:
                mProgressBar.dismiss();
                if(mDeviceInfo != null){
                    // A total of -1 and a total of 0 show two different texts. A positive total
                    // shows free and total, each divided by 1024 with one decimal and a G suffix.
                    // Example: free 3072 and total 15360 give "3.0G/15.0G". String.format uses the
                    // default locale, so some locales show a comma as the decimal mark.
                    if(mDeviceInfo.mTotalSize <=0 ){
                        if(mDeviceInfo.mTotalSize <= 0){
                            if(mDeviceInfo.mTotalSize == -1){	    			 
                                sdcard_free_size_tv.setText("" + getString(R.string.comfirm_del_device_content11));
                            }else if(mDeviceInfo.mTotalSize == 0){
                                sdcard_free_size_tv.setText("" + getString(R.string.comfirm_del_device_content_22));
                            }
                        }
                    }else{
                        sdcard_free_size_tv.setText(String.format("%.1f", (float) mDeviceInfo.msdFreeSize / 1024.0) + "G/" + String.format("%.1f", (double) mDeviceInfo.mTotalSize / 1024) +"G");
                    }

                    // The format button is hidden only for a total of exactly 0, so a total of -1
                    // still shows it.
                    if(mDeviceInfo.mTotalSize != 0){
                        format_sd_card_tv.setVisibility(View.VISIBLE);
                    }else{
                        format_sd_card_tv.setVisibility(View.GONE);
                    }

                    if(mDeviceInfo.mTimeZoneType < timeZoneList.length){		
                        time_zone_tv.setText(timeZoneList[mDeviceInfo.mTimeZoneType+0]);
                    }		    		

                    // The smart home row is made visible here when getFgSupportTimerRf returns 1.
                    // Nothing in this class hides it again.
                    if(mDeviceInfo.getFgSupportTimerRf() == 1){
                        is_smart_home_ll.setVisibility(View.VISIBLE);
                    }
                    // Each setter leaves its row unchanged for values it has no label for, so a
                    // record without settings keeps the texts from the layout.
                    setIR(mDeviceInfo.mIRType);
                    setPIR(mDeviceInfo.isPIR);
                    setIRLed(mDeviceInfo.mIRLedType);
                    setMotion_enable(mDeviceInfo.isMotionEnable == 1?true:false);
                    setMotionsensitivity(mDeviceInfo.mMotionDetection);
                    setAlarmmode(mDeviceInfo.mAlarmmode);
                    setRecordmode(mDeviceInfo.mRecordType);  		
                    setFilp(mDeviceInfo.mVideoFlip);
                    setEnvironment(mDeviceInfo.mEnvMode);
                    setOSD(mDeviceInfo.isOSD);

                }
                break;
            case 999:
                ToastUtils.showShort(DeviceSettingActivity.this,R.string.del_failure);
                break; 
            // Posted by the RemoveCamera listener on success. The screen returns result code 99
            // with the camera's saveIndex in the intent, then finishes.
            case 998:
                ToastUtils.showShort(DeviceSettingActivity.this, R.string.del_success);
                Intent intent = new Intent();
                intent.putExtra("saveIndex", mDeviceInfo.saveIndex);
                setResult(99, intent);
                DeviceSettingActivity.this.finish();
                break; 		    
            // Link state from getWifiState, or state 2, posted 1 s after the Wi-Fi dialog is
            // confirmed. States 1 to 4 show the row and a status text; state 3 uses the SSID from
            // msg.obj. State 0 hides the row and clears isWifiManager again after the line above
            // set it. The dialog's own message has no obj, which works because state 2 does not
            // read it.
            case 1112:
                isWifiManager = true;
                switch (msg.arg1)
                {
                case 1:
                    wifi_change_rl.setVisibility(View.VISIBLE);
                    configurationWifi(getString(R.string.tips_wifi_ready));
                    break;
                case 2:
                    wifi_change_rl.setVisibility(View.VISIBLE);
                    configurationWifi(getString(R.string.tips_wifi_remote_device_connecting));
                    break;
                case 3:
                    wifi_change_rl.setVisibility(View.VISIBLE);
                    configurationWifi(msg.obj.toString());
                    break;
                case 4:
                    wifi_change_rl.setVisibility(View.VISIBLE);
                    configurationWifi(getString(R.string.tips_wifi_connect_failed));
                    break;
                case 0:
                    isWifiManager = false;
                    txtWiFiSSID.setText(getText(R.string.wifi_no_support));
                    wifi_change_rl.setVisibility(View.GONE);
                    break;
                }
                break;
            // Posted 1 s after onResume or the large-screen setup. When this camera is the current
            // gateway, its SD data comes from a deep clone of
            // DataCenterManager.currentGatewayInfo. Otherwise it comes from the camera that
            // getexistCamera finds, through MainEyedotAppActivity for the "25" suffix. The SD
            // dialog opens only when that record has data.
            case 111:
                if (mDeviceInfo.UID.equals(DataCenterManager.currentGatewayInfo.UID)){
                    DeviceInfo	currentGatewayInfo = (DeviceInfo)DataCenterManager.currentGatewayInfo.deepClone();
                    if (currentGatewayInfo != null){
                        if (currentGatewayInfo.hasData){
                            showSDCardInfoDialog(currentGatewayInfo.mdata);	
                        }
                    }
                }else{
                    DeviceInfo deviceInfo=null;
                    if ("25".equals(CalvaNixApplication.getInstance().getVersionSuffix())){
                        deviceInfo = com.sylato.calvanix.EyedotApp.MainEyedotAppActivity.getexistCamera(mDeviceInfo.UID);
                    }else {
                        deviceInfo = HomeFragment.getexistCamera(mDeviceInfo.UID);
                    }
                    if(deviceInfo != null){
                        if (deviceInfo.hasData){
                            showSDCardInfoDialog(deviceInfo.mdata);
                        }
                    }
                }
                break;

            // Posted 500 ms after the Wi-Fi dialog is confirmed. It asks for the link state again
            // and shows the connecting text both as a long toast and in the SSID row.
            case 222:
                mChannelManagement.getCurrentWifiLinkState(dev_uid);
                ToastUtils.showLong(DeviceSettingActivity.this, "" + DeviceSettingActivity.this.getString(R.string.tips_wifi_remote_device_connecting));
                txtWiFiSSID.setText("" + DeviceSettingActivity.this.getString(R.string.tips_wifi_remote_device_connecting));
                break; 
            // Same check for the connected access point as message 833, applied to the list the
            // WifiApListCallbackProxy listener copied in. If several entries carry status 0 or 3,
            // the SSID of the last one stays in the row.
            case 10241:
                for (AVIOCTRLDEFs.SWifiAp wifiAp : m_wifiList)
                {
                    if ((wifiAp.status == 0) || (wifiAp.status == 3))
                    {
                        txtWiFiSSID.setText(getString(wifiAp.ssid));
                        txtWiFiSSID.setTypeface(null, Typeface.BOLD);
                        wifiTips = getString(R.string.tips_wifi_connected);
                        changeStatus = true;
                        stopCheck = true;
                        m_threadCheck = null;
                        wifiLockShow();
                    }
                }
                break;         

            // Posted by WifiCheckThread when 60 s pass without a connected access point. It clears
            // isWifiManager, so the Wi-Fi row stops opening its dialog until message 1112 sets the
            // flag again.
            case 1:
                wifiTips = getString(R.string.tips_wifi_remote_device_timeout);
                isWifiManager = false;
                break;  
            // Comes from callBack433Data when the reported cmdtype is 8459; that path posts only
            // non-empty data, so btr is not null here. With EndFlag 0 and exactly four bytes, the
            // little-endian value goes to setProtection as newType: 0 shows protection on and 1
            // shows it off. isProtectionCanChange is set first, but isAlarm is passed as false, so
            // this path plays no sound.
            case 8459:
                mProgressBar.dismiss();
                int flag1=msg.getData().getInt("EndFlag");
                if(flag1==0){
                    if (btr.length == 4) {
                        int d = Packet.byteArrayToInt_Little(btr, 0);
                        isProtectionCanChange = true;
                        setProtection(d, false);
                    }
                }
                break;	  
            }
        };
    };

    /**
     * For each access point whose SSID equals currentSSID, an enctype from 2 to 10 marks the
     * network as locked, and the signal byte picks the signal icon through
     * NetworkUtil.getWifiLevelRes. The lock icon then follows isWifiLock. With no matching entry,
     * isWifiLock keeps its previous value.
     */
    private void wifiLockShow(){
        for (int i = 0; i < m_wifiList.size(); i++)
        {
            AVIOCTRLDEFs.SWifiAp wifiAp = m_wifiList.get(i);
            if(null!=currentSSID&&currentSSID.equals(getString(wifiAp.ssid))){

                if(wifiAp.enctype>=2&&wifiAp.enctype<=10){
                    isWifiLock = true;
                }else{
                    isWifiLock = false;
                }

                // The enctype name is built only for the log line below. The same table appears
                // again in the Wi-Fi dialog, and values it does not list print Unknown.
                String msgS = "Unknown";

                if (wifiAp.enctype == 0)
                {
                    msgS = "Open";
                }

                if (wifiAp.enctype == 1)
                {
                    msgS = "None";
                }
                if (wifiAp.enctype == 2)
                {
                    msgS = "WEP";
                }
                if (wifiAp.enctype == 6)
                {
                    msgS = "WPA2 AES";
                }

                if (wifiAp.enctype == 5)
                {
                    msgS = "WPA2 TKIP";
                }

                if (wifiAp.enctype == 4)
                {
                    msgS = "WPA AES";
                }

                if (wifiAp.enctype == 3)
                {
                    msgS = "WPA TKIP";
                }

                if (wifiAp.enctype == 7)
                {
                    msgS = "WPA PSK TKIP";
                }

                if (wifiAp.enctype == 8)
                {
                    msgS = "WPA PSK AES";
                }

                if (wifiAp.enctype == 9)
                {
                    msgS = "WPA2 PSK TKIP";
                }

                if (wifiAp.enctype == 10)
                {
                    msgS = "WPA2 PSK AES";
                }

                System.out.println("wifi加密方式: "+msgS);
                wifi_signl_iv.setBackgroundResource((NetworkUtil.getWifiLevelRes(wifiAp.signal)));
            }
        }
        if(isWifiLock){
            wifi_lock_iv.setVisibility(View.VISIBLE);
        }else{
            wifi_lock_iv.setVisibility(View.GONE);
        }
    }

    /**
     * Status texts take the place of the SSID in the same row and are drawn in bold, like a
     * connected SSID.
     */
    private void configurationWifi(String text){
        txtWiFiSSID.setText(text);
        txtWiFiSSID.setTypeface(null, Typeface.BOLD);
    }
    /**
     * Maps the device IR value to its label: 2 day, 1 night, 0 auto. Any other value, including
     * -1, leaves the text unchanged.
     */
    private void setIR(int ir_mode){
        if (ir_mode == 2){
            ir_tv.setText(getString(R.string.day_ir));
        }else if (ir_mode == 1){
            ir_tv.setText(getString(R.string.night_ir));
        }else if (ir_mode == 0){
            ir_tv.setText(getString(R.string.auto_pir));
        }
    }
    /**
     * 0 auto, 1 forced on, 2 forced off and 3 forced maximum. The IR LED dialog offers only 0 to
     * 2, so 3 can be shown here but not chosen on this screen.
     */
    private void setIRLed(int ir_mode){
        if (ir_mode == 0){
            irLed_tv.setText(getString(R.string.irled_auto));
        }else if (ir_mode == 1){
            irLed_tv.setText(getString(R.string.irled_forceon));
        }else if (ir_mode == 2){
            irLed_tv.setText(getString(R.string.irled_forceoff));
        }
        if (ir_mode == 3){
            irLed_tv.setText(getString(R.string.irled_forcemax));
        }
    }
    private void setPIR(boolean pIR){
        if(pIR){
            pir_iv.setImageResource(R.drawable.live_btn_switch_on);
        }else{
            pir_iv.setImageResource(R.drawable.live_btn_switch_off);
        }
    }

    /**
     * Besides the switch icon, this hides the sensitivity row and its level icon while motion
     * detection is off. The sensitivity dialog can be opened only while detection is on.
     */
    private void setMotion_enable(boolean isMotion_enable){
        if(isMotion_enable){
            motion_enable_iv.setImageResource(R.drawable.live_btn_switch_on);
            ((RelativeLayout)findViewById(R.id.motion_detection_change_rl)).setVisibility(View.VISIBLE);
            move_level.setVisibility(View.VISIBLE);
        }else{
            motion_enable_iv.setImageResource(R.drawable.live_btn_switch_off);
            ((RelativeLayout)findViewById(R.id.motion_detection_change_rl)).setVisibility(View.GONE);
            move_level.setVisibility(View.GONE);
        }
    }

    /**
     * The parameter shadows the isOSD field, so only the passed value decides the icon.
     */
    private void setOSD(boolean isOSD){
        if(isOSD){
            clock_watermark_iv.setImageResource(R.drawable.live_btn_switch_on);
        }else{
            clock_watermark_iv.setImageResource(R.drawable.live_btn_switch_off);
        }
    }
    /**
     * Overload for fixed-size SSID buffers, converted to text by StringUtils.getStringFromByte.
     * Calls with a resource id still reach the Activity's getString(int).
     */
    private static String getString(byte[] buffer)
    {
        return StringUtils.getStringFromByte(buffer);
    }
    /**
     * Placeholder in bold italic until a link state or a connected access point arrives. Messages
     * 833, 1112 and 10241 replace it with bold text.
     */
    private void initWiFiSSID()
    {

        txtWiFiSSID.setText(getText(R.string.data_loading));
        txtWiFiSSID.setTypeface(null, Typeface.BOLD_ITALIC);

    }

    /**
     * newType 0 shows protection on and sets mProtectionIsAlarm; 1 shows it off. Any other value
     * leaves the icon as it was but still clears mProtectionIsAlarm. The arming or disarming
     * sound, Chinese or default by locale, plays only when isAlarm is true, debugFlag is false and
     * isProtectionCanChange is set.
     */
    private void setProtection(int newType, boolean isAlarm) {
        mProtectionIsAlarm = (newType==0);
        if(newType == 1){
            protection_enable_iv.setImageResource(R.drawable.wise_home_switch_off);
            if(isAlarm){
                if (CalvaNixApplication.debugFlag==false&&isProtectionCanChange){
                    if (CalvaNixApplication.isChineseLocale()){
                        alarmAudio = MediaPlayer.create(DeviceSettingActivity.this, R.raw.disarming_success_ch);
                    }else{
                        alarmAudio = MediaPlayer.create(DeviceSettingActivity.this, R.raw.disarming_success);
                    }
                    alarmAudio.setLooping(false);
                    alarmAudio.start();
                }
            }
        }
        else if(newType == 0){
            protection_enable_iv.setImageResource(R.drawable.wise_home_switch_on);
            if(isAlarm){
                if (CalvaNixApplication.debugFlag==false&&isProtectionCanChange){ //声音
                    if (CalvaNixApplication.isChineseLocale()){
                        alarmAudio = MediaPlayer.create(DeviceSettingActivity.this, R.raw.arming_success_ch);
                    }else{
                        alarmAudio = MediaPlayer.create(DeviceSettingActivity.this, R.raw.arming_success);
                    }
                    alarmAudio.setLooping(false);
                    alarmAudio.start();
                }
            }
        }
    }

    /**
     * Each dialog from here on inflates item_camera_setting_choose, fills and shows the option
     * rows it needs, and tints the current value blue_light; each click sends a value and
     * dismisses. In this one, setting_alarmdis sends 4 and setting_allalarm sends 3, the same
     * codes the protection row toggles between.
     */
    private void showProtectionDialo(){	    
        Dialog alertDialog = new Dialog(DeviceSettingActivity.this,CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater inflater=alertDialog.getLayoutInflater();
        View dialogLayout=inflater.inflate(R.layout.item_camera_setting_choose, null);
        alertDialog.setContentView(dialogLayout);
        TextView title =(TextView)dialogLayout.findViewById(R.id.setting_title_tv);
        TextView setting =(TextView)dialogLayout.findViewById(R.id.options01_tv) ;
        TextView opne =(TextView)dialogLayout.findViewById(R.id.options02_tv) ;
        title.setText(getString(R.string.alarmarea_setting));
        setting.setText(getString(R.string.setting_alarmdis));setting.setVisibility(View.VISIBLE);
        opne.setText(getString(R.string.setting_allalarm));opne.setVisibility(View.VISIBLE);
        if (!mProtectionIsAlarm){
            setting.setTextColor(getResources().getColor(R.color.blue_light));
        }else if (mProtectionIsAlarm){
            opne.setTextColor(getResources().getColor(R.color.blue_light));
        }

        final Dialog dialog=alertDialog;
        setting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { 
                sendChangeProtection(4);	
                dialog.dismiss(); 
            }		
        });
        opne.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendChangeProtection(3);					
                dialog.dismiss(); 
            }
        });	
        dialog.show();
    }

    /**
     * Sends command 8458 through Write433Data, with the given value as the first field of the edit
     * struct, 0 for the other arguments, and 16 bytes in all. Message 8459 dismisses the progress
     * bar shown here.
     */
    private void sendChangeProtection(int isAlarm){

        LogHelper.v("main", "设置 防区 = "+isAlarm);
        mProgressBar.show();
        mChannelManagement.Write433Data(dev_uid,8458,
                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(isAlarm,0,0,0,Packet.intToByteArray_Little(0)), 16);

    }

    /**
     * 0 normal, 1 vertical, 2 transverse, 3 both. Other values leave the label unchanged.
     */
    private void setFilp(int mode){
        if (mode == 0){
            filp_tx.setText(getString(R.string.normal_p));
        }
        else if (mode == 2){
            filp_tx.setText(getString(R.string.transverse));
        }
        else if (mode == 1){
            filp_tx.setText(getString(R.string.vertical));
        }
        else if (mode == 3){
            filp_tx.setText(getString(R.string.transverse_vertical));
        }
    }

    /**
     * The options are listed as normal, transverse, vertical, both, which map to values 0, 2, 1,
     * 3, not to their positions. The tint checks and the click handlers must both follow that
     * mapping.
     */
    private void showFilpDialo(){       
        Dialog alertDialog = new Dialog(DeviceSettingActivity.this,CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater inflater=alertDialog.getLayoutInflater();
        View dialogLayout=inflater.inflate(R.layout.item_camera_setting_choose, null);
        alertDialog.setContentView(dialogLayout);
        TextView title =(TextView)dialogLayout.findViewById(R.id.setting_title_tv);
        TextView setting =(TextView)dialogLayout.findViewById(R.id.options01_tv) ;
        TextView opne =(TextView)dialogLayout.findViewById(R.id.options02_tv) ;
        TextView close =(TextView)dialogLayout.findViewById(R.id.options03_tv) ;
        TextView manual =(TextView)dialogLayout.findViewById(R.id.options04_tv) ;
        title.setText(getString(R.string.txtVideoFlip)+" "+getText(R.string.select));
        setting.setText(getString(R.string.normal_p));setting.setVisibility(View.VISIBLE);
        opne.setText(getString(R.string.transverse));opne.setVisibility(View.VISIBLE);
        close.setText(getString(R.string.vertical));close.setVisibility(View.VISIBLE);
        manual.setText(getString(R.string.transverse_vertical));manual.setVisibility(View.VISIBLE);
        if(mVideoFlip == 0){
            setting.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(mVideoFlip == 2){
            opne.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(mVideoFlip == 1){
            close.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(mVideoFlip == 3){
            manual.setTextColor(getResources().getColor(R.color.blue_light));
        }

        final Dialog dialog=alertDialog;
        setting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { 
                sendChangeFilp(0);	
                dialog.dismiss(); 
            }		
        });
        opne.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendChangeFilp(2);					
                dialog.dismiss(); 
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendChangeFilp(1);					
                dialog.dismiss(); 
            }
        });
        manual.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendChangeFilp(3);					
                dialog.dismiss(); 
            }
        });

        dialog.show();
    }
    /**
     * Sends only when the current flip is known and differs from the choice. Picking the current
     * option, or any option before the settings arrive, does nothing and shows no progress bar.
     * CallBack_SetVideoModeParamCallback dismisses the bar and reloads the settings.
     */
    private void sendChangeFilp(int isOpen){

        if(mVideoFlip != -1&&mVideoFlip != isOpen){
            mProgressBar.show();
            if(mDeviceInfo != null){
                mChannelManagement.SetVideoModeParam(mDeviceInfo.UID, isOpen);
            }
        }
    }	

    /**
     * 0 indoor_model50, 1 indoor_model60, 2 outdoor_model, 3 night_model. Other values leave the
     * label unchanged.
     */
    private void setEnvironment(int mode){
        if (mode == 0){
            environment_tx.setText(getString(R.string.indoor_model50));
        }
        else if (mode == 1){
            environment_tx.setText(getString(R.string.indoor_model60));
        }
        else if (mode == 2){
            environment_tx.setText(getString(R.string.outdoor_model));
        }
        else if (mode == 3){
            environment_tx.setText(getString(R.string.night_model));
        }
    }

    /**
     * The options are listed in value order from 0 to 3, so each position matches the value it
     * sends.
     */
    private void showEnviromentDialo(){	  
        Dialog alertDialog = new Dialog(DeviceSettingActivity.this,CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater inflater=alertDialog.getLayoutInflater();
        View dialogLayout=inflater.inflate(R.layout.item_camera_setting_choose, null);
        alertDialog.setContentView(dialogLayout);
        TextView title =(TextView)dialogLayout.findViewById(R.id.setting_title_tv);
        TextView setting =(TextView)dialogLayout.findViewById(R.id.options01_tv) ;
        TextView opne =(TextView)dialogLayout.findViewById(R.id.options02_tv) ;
        TextView close =(TextView)dialogLayout.findViewById(R.id.options03_tv) ;
        TextView manual =(TextView)dialogLayout.findViewById(R.id.options04_tv) ;
        title.setText(getString(R.string.txtEnvironment)+" "+getText(R.string.select));
        setting.setText(getString(R.string.indoor_model50));setting.setVisibility(View.VISIBLE);
        opne.setText(getString(R.string.indoor_model60));opne.setVisibility(View.VISIBLE);
        close.setText(getString(R.string.outdoor_model));close.setVisibility(View.VISIBLE);
        manual.setText(getString(R.string.night_model));

        if(mEnvMode == 0){
            setting.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(mEnvMode == 1){
            opne.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(mEnvMode == 2){
            close.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(mEnvMode == 3){
            manual.setTextColor(getResources().getColor(R.color.blue_light));
        }

        final Dialog dialog=alertDialog;
        setting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { 
                sendChangeEnvironment(0);	
                dialog.dismiss(); 
            }		
        });
        opne.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendChangeEnvironment(1);					
                dialog.dismiss(); 
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendChangeEnvironment(2);					
                dialog.dismiss(); 
            }
        });
        manual.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendChangeEnvironment(3);					
                dialog.dismiss(); 
            }
        });

        dialog.show();
    }
    /**
     * Same check as sendChangeFilp: nothing is sent while mEnvMode is -1 or equal to the choice.
     */
    private void sendChangeEnvironment(int isOpen){
        if(mEnvMode != -1&&mEnvMode != isOpen){
            mProgressBar.show();
            if(mDeviceInfo != null){
                mChannelManagement.SetEnvironmentModeParam(mDeviceInfo.UID, isOpen);
            }
        }
    }

    /**
     * The record time row is visible only for mode 1; modes 0 and 2 hide it. Other values leave
     * both the text and the row unchanged.
     */
    private void setRecordmode(int Recordmode){
        if (Recordmode == 0){
            record_model_tv.setText(getString(R.string.close_record));
            recodetime_settings_change_rl.setVisibility(View.GONE);
        }else if (Recordmode == 1){
            recodetime_settings_change_rl.setVisibility(View.VISIBLE);
            record_model_tv.setText(getString(R.string.all_day_record));
        }else if (Recordmode == 2){
            record_model_tv.setText(getString(R.string.alarm_record));
            recodetime_settings_change_rl.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the other dialogs, a choice writes a little-endian int into bytes 0 to 3 of
     * recordtime and sends the whole 64-byte schedule, with no change check and no progress bar.
     * close_record writes 0, all_day_record writes 7 and alarm_record writes 3. Example: 7 becomes
     * the bytes 07 00 00 00. Until CallBack_GetRecordTimeWeekResult stores a buffer, a click only
     * dismisses the dialog.
     */
    private void showRecordDialo(){	   
        Dialog alertDialog = new Dialog(DeviceSettingActivity.this,CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater inflater=alertDialog.getLayoutInflater();
        View dialogLayout=inflater.inflate(R.layout.item_camera_setting_choose, null);
        alertDialog.setContentView(dialogLayout); 
        TextView title =(TextView)dialogLayout.findViewById(R.id.setting_title_tv);
        TextView setting =(TextView)dialogLayout.findViewById(R.id.options01_tv) ;
        TextView opne =(TextView)dialogLayout.findViewById(R.id.options02_tv) ;
        TextView close =(TextView)dialogLayout.findViewById(R.id.options03_tv) ;
        title.setText(getString(R.string.txtRecordSetting));
        setting.setText(getString(R.string.close_record));setting.setVisibility(View.VISIBLE);
        opne.setText(getString(R.string.all_day_record));opne.setVisibility(View.VISIBLE);
        close.setText(getString(R.string.alarm_record));close.setVisibility(View.VISIBLE);
        if(mRecordType == 0){
            setting.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(mRecordType == 1){
            opne.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(mRecordType == 2){
            close.setTextColor(getResources().getColor(R.color.blue_light));
        }

        final Dialog dialog=alertDialog;

        setting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { 
                if (null != recordtime) {
                    System.arraycopy(Packet.intToByteArray_Little(0), 0, recordtime, ( 0),4); 
                    if(mDeviceInfo != null){
                        mChannelManagement.SetRecordTimeParam(mDeviceInfo.UID,recordtime,64);
                    }
                    }

                dialog.dismiss(); 
            }		
        });
        opne.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (null != recordtime) {
                    System.arraycopy(Packet.intToByteArray_Little(7), 0, recordtime,( 0),4);
                    if(mDeviceInfo != null){
                        mChannelManagement.SetRecordTimeParam(mDeviceInfo.UID,recordtime,64);
                    }
                    }
                dialog.dismiss(); 
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (null != recordtime) {
                    System.arraycopy(Packet.intToByteArray_Little(3), 0, recordtime, ( 0),4);
                    if(mDeviceInfo != null){
                        mChannelManagement.SetRecordTimeParam(mDeviceInfo.UID,recordtime,64);
                    }
                    }
                dialog.dismiss(); 
            }
        });	

        dialog.show();
    }
    /**
     * Writes the type into bytes 52 to 55 of recordtime, not into the first four, when the record
     * type is known and differs from the choice. It needs a stored recordtime buffer.
     */
    private void sendChangeRecord(int type){
        if(mRecordType != -1&&mRecordType != type){
            mProgressBar.show();
            System.arraycopy(Packet.intToByteArray_Little(type), 0, recordtime, ( 56 - 4),4);
            if(mDeviceInfo != null){
                mChannelManagement.SetRecordTimeParam(mDeviceInfo.UID,recordtime,64);
            }
        }
    }

    /**
     * The options are listed as day, night, auto, which map to values 2, 1, 0.
     */
    private void showIRDialo(){	
        Dialog alertDialog = new Dialog(DeviceSettingActivity.this,CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater inflater=alertDialog.getLayoutInflater();
        View dialogLayout=inflater.inflate(R.layout.item_camera_setting_choose, null);
        alertDialog.setContentView(dialogLayout);
        TextView title =(TextView)dialogLayout.findViewById(R.id.setting_title_tv);
        TextView setting =(TextView)dialogLayout.findViewById(R.id.options01_tv) ;
        TextView opne =(TextView)dialogLayout.findViewById(R.id.options02_tv) ;
        TextView close =(TextView)dialogLayout.findViewById(R.id.options03_tv) ;
        title.setText(getString(R.string.infrared_mode));
        setting.setText(getString(R.string.day_ir));setting.setVisibility(View.VISIBLE);
        opne.setText(getString(R.string.night_ir));opne.setVisibility(View.VISIBLE);
        close.setText(getString(R.string.auto_pir));close.setVisibility(View.VISIBLE);
        if(mIRType == 2){
            setting.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(mIRType == 1){
            opne.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(mIRType == 0){
            close.setTextColor(getResources().getColor(R.color.blue_light));
        }

        final Dialog dialog=alertDialog;
        setting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { 
                sendChangeIR(2);	
                dialog.dismiss(); 
            }		
        });
        opne.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendChangeIR(1);					
                dialog.dismiss(); 
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendChangeIR(0);					
                dialog.dismiss(); 
            }
        });

        dialog.show();
    }

    /**
     * The options map to 0 auto, 1 forced on and 2 forced off, in order.
     */
    private void showIRLedDialo(){	    
        Dialog alertDialog = new Dialog(DeviceSettingActivity.this,CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater inflater=alertDialog.getLayoutInflater();
        View dialogLayout=inflater.inflate(R.layout.item_camera_setting_choose, null);
        alertDialog.setContentView(dialogLayout);
        TextView title =(TextView)dialogLayout.findViewById(R.id.setting_title_tv);
        TextView setting =(TextView)dialogLayout.findViewById(R.id.options01_tv) ;
        TextView opne =(TextView)dialogLayout.findViewById(R.id.options02_tv) ;
        TextView close =(TextView)dialogLayout.findViewById(R.id.options03_tv) ;
        title.setText(getString(R.string.irled_mode));
        setting.setText(getString(R.string.irled_auto));setting.setVisibility(View.VISIBLE);
        opne.setText(getString(R.string.irled_forceon));opne.setVisibility(View.VISIBLE);
        close.setText(getString(R.string.irled_forceoff));close.setVisibility(View.VISIBLE);
        if(mIRLedType == 0){
            setting.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(mIRLedType == 1){
            opne.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(mIRLedType == 2){
            close.setTextColor(getResources().getColor(R.color.blue_light));
        }

        final Dialog dialog=alertDialog;
        setting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { 
                sendChangeIRLed(0);
                dialog.dismiss(); 
            }
        });
        opne.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendChangeIRLed(1);
                dialog.dismiss(); 
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendChangeIRLed(2);
                dialog.dismiss(); 
            }
        });

        dialog.show();
    }

    /**
     * Same check as sendChangeFilp. CallBack_SetIRParamCallback dismisses the progress bar and
     * reloads the settings.
     */
    private void sendChangeIR(int type){
        if(mIRType != -1&&mIRType != type){
            mProgressBar.show();
            if(mDeviceInfo != null){
                mChannelManagement.SetIRParam(mDeviceInfo.UID,type);
            }
        }
    }

    /**
     * Same check as sendChangeFilp. The reply callback reloads the settings only when the result
     * is success.
     */
    private void sendChangeIRLed(final int type){
        if(mIRLedType != -1&&mIRLedType != type){
            mProgressBar.show();
            if(mDeviceInfo != null){
                mChannelManagement.SetIRLedParam(mDeviceInfo.UID,type);
            }
        }
    }



    /**
     * 0 quiet, 1 sound, 2 vibrate, 3 vibrate and sound. Other values leave the label unchanged.
     */
    private void setAlarmmode(int Alarmmode){
        if (Alarmmode == 0){
            event_notification_tv.setText(getString(R.string.quiet_model));
        }else if (Alarmmode == 1){
            event_notification_tv.setText(getString(R.string.sound_model));
        }else if (Alarmmode == 2){
            event_notification_tv.setText(getString(R.string.vibrate_model));
        }else if (Alarmmode == 3){
            event_notification_tv.setText(getString(R.string.vibrate_sound_model));
        }
    }

    /**
     * The options are listed in value order from 0 to 3.
     */
    private void showAlarmDialo(){	    
        Dialog alertDialog = new Dialog(DeviceSettingActivity.this,CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater inflater=alertDialog.getLayoutInflater();
        View dialogLayout=inflater.inflate(R.layout.item_camera_setting_choose, null);
        alertDialog.setContentView(dialogLayout);
        TextView title =(TextView)dialogLayout.findViewById(R.id.setting_title_tv);
        TextView setting =(TextView)dialogLayout.findViewById(R.id.options01_tv) ;
        TextView opne =(TextView)dialogLayout.findViewById(R.id.options02_tv) ;
        TextView close =(TextView)dialogLayout.findViewById(R.id.options03_tv) ;
        TextView manual =(TextView)dialogLayout.findViewById(R.id.options04_tv) ;
        title.setText(getString(R.string.txtEventNotification)+" "+getText(R.string.select2));
        setting.setText(getString(R.string.quiet_model));setting.setVisibility(View.VISIBLE);
        opne.setText(getString(R.string.sound_model));opne.setVisibility(View.VISIBLE);
        close.setText(getString(R.string.vibrate_model));close.setVisibility(View.VISIBLE);
        manual.setText(getString(R.string.vibrate_sound_model));manual.setVisibility(View.VISIBLE);
        if(mAlarmmode == 0){
            setting.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(mAlarmmode == 1){
            opne.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(mAlarmmode == 2){
            close.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(mAlarmmode == 3){
            manual.setTextColor(getResources().getColor(R.color.blue_light));
        }

        final Dialog dialog=alertDialog;
        setting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { 
                sendChangeAlarm(0);	
                dialog.dismiss(); 
            }		
        });
        opne.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendChangeAlarm(1);					
                dialog.dismiss(); 
            }
        });
        close.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) {
                sendChangeAlarm(2);					
                dialog.dismiss(); 
            }
        });	
        manual.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) {
                sendChangeAlarm(3);					
                dialog.dismiss(); 
            }
        });	
        dialog.show();
    }
    /**
     * No check here: choosing the current mode sends it again, and the progress bar always shows.
     */
    private void sendChangeAlarm(int isOpen){
        mProgressBar.show();
        if(mDeviceInfo != null){
            mChannelManagement.SetAlarmModeParam(mDeviceInfo.UID,isOpen);
        }
    }

    /**
     * Values 0 to 4 update both the label and mMotionDetection; any other value leaves both
     * unchanged. It then applies the enable state again, so after each redraw the sensitivity
     * row's visibility follows isMotionEnable.
     */
    private void setMotionsensitivity(int Motionsensitivity){
        if (Motionsensitivity == 0){
            motion_detection_tv.setText(getString(R.string.lowest));
            mMotionDetection = 0;
        }else if (Motionsensitivity == 1){
            motion_detection_tv.setText(getString(R.string.lower));
            mMotionDetection = 1;
        }else if (Motionsensitivity == 2){
            motion_detection_tv.setText(getString(R.string.high));
            mMotionDetection = 2;
        }else if (Motionsensitivity == 3){
            motion_detection_tv.setText(getString(R.string.higher));
            mMotionDetection = 3;
        }else if (Motionsensitivity == 4){
            motion_detection_tv.setText(getString(R.string.highest));
            mMotionDetection = 4;
        }
        setMotion_enable(isMotionEnable==1?true:false);
    }

    /**
     * Five options, from lowest to highest, sending values 0 to 4 in order.
     */
    private void showMotionsensitivityDialo(){	    
        Dialog alertDialog = new Dialog(DeviceSettingActivity.this,CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater inflater=alertDialog.getLayoutInflater();
        View dialogLayout=inflater.inflate(R.layout.item_camera_setting_choose, null);
        alertDialog.setContentView(dialogLayout);
        TextView title =(TextView)dialogLayout.findViewById(R.id.setting_title_tv);
        TextView setting =(TextView)dialogLayout.findViewById(R.id.options01_tv) ;
        TextView opne =(TextView)dialogLayout.findViewById(R.id.options02_tv) ;
        TextView close =(TextView)dialogLayout.findViewById(R.id.options03_tv) ;
        TextView manual =(TextView)dialogLayout.findViewById(R.id.options04_tv) ;
        TextView manual05 =(TextView)dialogLayout.findViewById(R.id.options05_tv) ;
        title.setText(getString(R.string.SENSOR_TYPE_MD));
        setting.setText(getString(R.string.lowest));setting.setVisibility(View.VISIBLE);
        opne.setText(getString(R.string.lower));opne.setVisibility(View.VISIBLE);
        close.setText(getString(R.string.high));close.setVisibility(View.VISIBLE);
        manual.setText(getString(R.string.higher));manual.setVisibility(View.VISIBLE);
        manual05.setText(getString(R.string.highest));manual05.setVisibility(View.VISIBLE);
        if(mMotionDetection == 0){
            setting.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(mMotionDetection == 1){
            opne.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(mMotionDetection == 2){
            close.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(mMotionDetection == 3){
            manual.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(mMotionDetection == 4){
            manual05.setTextColor(getResources().getColor(R.color.blue_light));
        }

        final Dialog dialog=alertDialog;
        setting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { 
                sendChangeMotionsensitivity(0);	
                dialog.dismiss(); 
            }		
        });
        opne.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendChangeMotionsensitivity(1);					
                dialog.dismiss(); 
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendChangeMotionsensitivity(2);					
                dialog.dismiss(); 
            }
        });
        manual.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendChangeMotionsensitivity(3);					
                dialog.dismiss(); 
            }
        });	
        manual05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendChangeMotionsensitivity(4);					
                dialog.dismiss(); 
            }
        });	

        dialog.show();
    }
    /**
     * Checks only that the level differs, so while mMotionDetection is still -1 any level is sent.
     * The current enable flag is sent with it, so changing sensitivity does not change the switch.
     */
    private void sendChangeMotionsensitivity(int Motion_detectionLvl){
        if(mMotionDetection != Motion_detectionLvl){
            mProgressBar.show();
            if(mDeviceInfo != null){
                mChannelManagement.SetMotiondetectParam(mDeviceInfo.UID,Motion_detectionLvl,isMotionEnable);
            }
        }
    }

    /**
     * Opens Select_Timezone_Activity with request code 0 and the current index, which is -1 before
     * the settings arrive. A 123 result from it is handled by onActivityResult.
     */
    private void showTimeZoneDialo(){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("dev_uuid", mDeviceInfo.UUID);
        bundle.putString("dev_uid", mDeviceInfo.UID);
        bundle.putInt("TimezoneIndex",mTimeZoneType);
        intent.putExtras(bundle);
        intent.setClass(this, Select_Timezone_Activity.class);
        startActivityForResult(intent,0);	
    }

    /**
     * Asks for confirmation first. Only OK sends FormatSD, and its reply arrives in
     * CallBack_SetFormatSDParamCallback. Cancel closes the dialog without sending anything.
     */
    private void formatSDCard(){

        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)    
                .setTitle(getText(R.string.tips_warning))    
                .setMessage(getText(R.string.tips_format_sdcard_confirm))    
                .setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {    
                    @Override    
                    public void onClick(DialogInterface dialog, int which) {    
                        mChannelManagement.FormatSD(dev_uid);
                    }    
                })    
                .setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {    
                    @Override    
                    public void onClick(DialogInterface dialog, int which) {    

                    }    
                })    
                .show(); 	

    }

    /**
     * Asks the current gateway to delete the camera at mDeviceInfo.saveIndex, then registers a
     * CameraInRoomDispatcher listener. The listener turns an onEnabled result into message 998 on
     * success or 999 on failure, and ignores onDeviceInfo and onDisabled.
     */
    private void RemoveCamera() 
    {
        if(mDeviceInfo != null){
            mChannelManagement.delOneCamerabyIndex(DataCenterManager.currentGatewayInfo.UID,mDeviceInfo.saveIndex);
        }
        CameraInRoomDispatcher.getInstance().setCallback(new DeviceInfoListener()  {                              
            @Override
            public void onDeviceInfo(final DeviceInfo deviceInfo, final boolean isLast) {
            }

            @Override
            public void onEnabled(boolean result) {
                if(result){
                    handler.sendEmptyMessage(998);
                }else{
                    handler.sendEmptyMessage(999);
                }
            }

            @Override
            public void onDisabled(boolean result) {

            }
        }); 
    }
    /**
     * Local removal, only when CalvaNixApplication.sessionFlag is false. It deletes the snapshot
     * files listed for this UID, removes the snapshot and device rows through DatabaseManager,
     * sends -3 to cameraListHandle, sets result 3 when the screen was opened from live view, stops
     * the camera's connection and finishes.
     */
    private void doDeleteMyDevice()
    {
        String name = mDeviceInfo.viewPassword;
        String id = mDeviceInfo.UID;
        String pwd = mDeviceInfo.nickName;
        if(!CalvaNixApplication.sessionFlag){
            DeviceInfo device = mDeviceInfo;
            DatabaseManager databaseManager =new DatabaseManager(DeviceSettingActivity.this);
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            // device refers to the same object as mDeviceInfo, so this rewrites mDeviceInfo.UID
            // itself with the text getStringFromByte gives for its bytes.
            device.UID =  (StringUtils.getStringFromByte(device.UID.getBytes()));
            // The "_id LIMIT 4" order clause makes SQLite sort by _id and stop after four rows, so
            // files are deleted for at most four snapshot rows.
            Cursor cursor = db.query("snapshot",
                    new String[]{"_id","dev_uid","file_path","time"},
                    "dev_uid = ?", new String[]{device.UID}, null, null, "_id LIMIT 4");
            while (cursor.moveToNext()) {
                String filePath  = cursor.getString(2);
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            }
            databaseManager.removeSnapshotByUID(device.UID);
            databaseManager.removeDeviceByUID(device.UID);
            cursor.close();
            db.close();	

            if(cameraListHandle != null){
                cameraListHandle.sendEmptyMessage(-3);
            }
            if(isLiveViewFinish)
                setResult(3);
            mChannelManagement.StopPPPP(mDeviceInfo.UID);
            finish();
        }
    }
    /**
     * Builds the Wi-Fi dialog from the static m_wifiList. The spinner lists the SSIDs in list
     * order, so a spinner position is also a list index. With an empty list, the spinner and the
     * confirm button are disabled, so confirm cannot run without a selected access point.
     */
    private void showWifiDialog(){
        Dialog alertDialog = new Dialog(DeviceSettingActivity.this,CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater inflater=alertDialog.getLayoutInflater();
        View dialogLayout=inflater.inflate(R.layout.manage_device_wifi, null);
        alertDialog.setContentView(dialogLayout);		
        Spinner spinWiFiSSID = (Spinner) dialogLayout.findViewById(R.id.spinWiFiSSID);
        TextView txtWiFiSignal = (TextView) dialogLayout.findViewById(R.id.txtWiFiSignal);
        TextView txtWiFiSecurity = (TextView) dialogLayout.findViewById(R.id.txtWiFiSecurity);
        wifi_new_pwd_et = (EditTextDrawable)dialogLayout.findViewById(R.id.edtWiFiPassword);
        // The eye icons get bounds from their own sizes, because setCompoundDrawables, unlike the
        // WithIntrinsicBounds variant, uses the bounds already set on each drawable.
        showpsdOn = getResources().getDrawable(R.drawable.add_icon_new_seen);
        showpsdOff=getResources().getDrawable(R.drawable.add_icon_new_unseen);
        showpsdOn.setBounds(0, 0, showpsdOn.getIntrinsicWidth(),
                showpsdOn.getIntrinsicHeight());
        showpsdOff.setBounds(0, 0, showpsdOff.getIntrinsicWidth(),
                showpsdOff.getIntrinsicHeight());
        wifi_new_pwd_et
        .setDrawableListener(drawableListener);
        // flag_showpsd starts true, so the password first appears as plain text with the seen
        // icon.
        toggleShowpsd();
        TextView confirmBtn = (TextView) dialogLayout.findViewById(R.id.name_change_ok);
        TextView cancelBtn = (TextView) dialogLayout.findViewById(R.id.name_change_cancel);

        String[] wifis = new String[m_wifiList.size()];

        for (int i = 0; i < m_wifiList.size(); i++)
        {
            wifis[i] = (getString(m_wifiList.get(i).ssid));
        }
        if(m_wifiList.size() == 0){
            spinWiFiSSID.setEnabled(false);
            confirmBtn.setEnabled(false);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_stytle, wifis);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_stytle);
        spinWiFiSSID.setAdapter(adapter);
        spinWiFiSSID.setOnItemSelectedListener(new OnItemSelectedListener() {
            // Stores the chosen entry in wifiAp, which the confirm button's password rule reads,
            // and shows that entry's security name and its signal byte with a percent sign.
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                AVIOCTRLDEFs.SWifiAp wifi  = (m_wifiList.get(position));
                wifiAp = wifi;
                String msg = "Unknown";

                if (wifi.enctype == 0)
                {
                    msg = "Open";
                }

                if (wifi.enctype == 1)
                {
                    msg = "None";
                }
                if (wifi.enctype == 2)
                {
                    msg = "WEP";
                }
                if (wifi.enctype == 6)
                {
                    msg = "WPA2 AES";
                }

                if (wifi.enctype == 5)
                {
                    msg = "WPA2 TKIP";
                }

                if (wifi.enctype == 4)
                {
                    msg = "WPA AES";
                }

                if (wifi.enctype == 3)
                {
                    msg = "WPA TKIP";
                }

                if (wifi.enctype == 7)
                {
                    msg = "WPA PSK TKIP";
                }

                if (wifi.enctype == 8)
                {
                    msg = "WPA PSK AES";
                }

                if (wifi.enctype == 9)
                {
                    msg = "WPA2 PSK TKIP";
                }

                if (wifi.enctype == 10)
                {
                    msg = "WPA2 PSK AES";
                }
                txtWiFiSecurity.setText(msg);
                txtWiFiSignal.setText((int)(wifi.signal) + " %");

            }

            @Override
            public void onNothingSelected(AdapterView parent) {
            }
        });
        final float scale =this.getResources().getDisplayMetrics().density; 
        confirmBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) 
            {
                String strPassword = wifi_new_pwd_et.getText().toString();
                // An enctype of 2 to 10 requires a password of at least 8 characters. For 0, 1
                // ("None") or values above 10, any password, including an empty one, is sent.
                if((wifiAp.enctype > 1)&&(wifiAp.enctype < 11))
                {
                    if (strPassword.length() <= 0) {
                        showToast(R.string.input_wifi_pwd);
                        return;
                    }
                    else if (strPassword.length() < 8) {
                        showToast(R.string.input_wifi_pwd8);
                        return;
                    }
                }
                // The access point sent is read by spinner position, while the password rule above
                // used wifiAp. Both are the same entry, because onItemSelected updates wifiAp on
                // every selection.
                AVIOCTRLDEFs.SWifiAp wifi = m_wifiList.get((spinWiFiSSID.getSelectedItemPosition()));
                // The 32-byte SSID buffer is turned into text and trimmed by
                // StringUtils.tirmString, then sent with the entry's own mode and enctype and the
                // typed password.
                String ssid = StringUtils.tirmString(getString(wifi.ssid));
                LogHelper.v("test", " new String(var3.ssid) = "+ssid);
                if(mDeviceInfo != null){
                    mChannelManagement.SetWifiConnection(mDeviceInfo.UID,ssid, strPassword, wifi.mode, wifi.enctype); 
                }
                // Two follow-ups are scheduled: message 222 after 500 ms asks for the link state
                // again and shows the connecting text, then message 1112 with state 2 after 1 s
                // shows the connecting status. The device's own answer arrives in
                // CallBack_SetWifiParamCallback.
                handler.sendEmptyMessageDelayed(222, 500);
                Message msg = new Message();
                msg.what = 1112;
                msg.arg1 = 2;
                handler.sendMessageDelayed(msg, 1000);
                alertDialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) 
            {
                alertDialog.dismiss();
            }
        });
        final Dialog dialog=alertDialog;
        dialog.show();
    }

    /**
     * Eye icons for the password field: showpsdOn while the text is visible, showpsdOff while it
     * is masked. flag_showpsd holds the current mode.
     */
    private Drawable showpsdOn,showpsdOff;
    private boolean flag_showpsd = true;
    /**
     * A tap on the right drawable flips flag_showpsd and redraws the field. A tap on the left
     * drawable does nothing.
     */
    EditTextDrawable.DrawableListener drawableListener = new EditTextDrawable.DrawableListener() {

        @Override
        public void onRight() {
            if (null!=wifi_new_pwd_et) {
                flag_showpsd = !flag_showpsd;
                toggleShowpsd();
            }
        }
        @Override
        public void onLeft() {
        }
    };
    /**
     * Replaces only the right drawable and keeps the other three. It switches between plain and
     * masked text, then moves the cursor after the last character.
     */
    private void toggleShowpsd(){
        if (flag_showpsd) {
            wifi_new_pwd_et.setCompoundDrawables(
                    wifi_new_pwd_et.getCompoundDrawables()[0], wifi_new_pwd_et.getCompoundDrawables()[1], showpsdOn, wifi_new_pwd_et.getCompoundDrawables()[3]);
            wifi_new_pwd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else{
            wifi_new_pwd_et.setCompoundDrawables(
                    wifi_new_pwd_et.getCompoundDrawables()[0], wifi_new_pwd_et.getCompoundDrawables()[1], showpsdOff, wifi_new_pwd_et.getCompoundDrawables()[3]);
            wifi_new_pwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        wifi_new_pwd_et.setSelection(wifi_new_pwd_et.getText().length());

    }

    /**
     * Shows the progress bar and asks for the advanced settings. Their reply sets micvalue and
     * spvalue, and message 961 dismisses the bar.
     */
    private void initSpeakVolume() {
        mProgressBar.show();
        mChannelManagement.PPPPGetDevAdvanceInfoCTL(dev_uid);
    }

    /**
     * Both seek bars run from 0 to 255 and start at the stored levels. Each release sends the new
     * level, asks for the settings again and shows the progress bar. The OK button only closes the
     * dialog, because changes are already sent on release.
     */
    private void showVoiceDialo(){
        Dialog alertDialog = new Dialog(DeviceSettingActivity.this,CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater inflater=alertDialog.getLayoutInflater();
        View dialogLayout=inflater.inflate(R.layout.item_voice_setting_choose, null);
        alertDialog.setContentView(dialogLayout);
        TextView title =(TextView)dialogLayout.findViewById(R.id.setting_title_tv);
        title.setText(getString(R.string.txtVolumeSetting));
        SeekBar seekBarspeak = (SeekBar)dialogLayout.findViewById(R.id.seekBarspeak);
        seekBarspeak.setMax(255);
        seekBarspeak.setProgress(spvalue);
        SeekBar seekBarmic = (SeekBar)dialogLayout.findViewById(R.id.seekBarmic);
        seekBarmic.setMax(255);
        seekBarmic.setProgress(micvalue);
        TextView voice_change_ok =(TextView)dialogLayout.findViewById(R.id.voice_change_ok);
        final Dialog dialog=alertDialog;

        voice_change_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { 
                dialog.dismiss(); 
            }		
        });

        seekBarspeak.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                if(mDeviceInfo != null){
                    mChannelManagement.SetSpeakParam(mDeviceInfo.UID, arg0.getProgress()); 
                    mChannelManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
                }
                mProgressBar.show();
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
                LogHelper.i("deviceinfo", "oldSpeackValue start="+arg0.getProgress());
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
            }
        });

        seekBarmic.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                LogHelper.i("deviceinfo", "onStopTrackingTouch..............="+arg0.getProgress());
                if(mDeviceInfo != null){
                    mChannelManagement.SetMICParam(mDeviceInfo.UID,arg0.getProgress()); 
                    mChannelManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
                }
                mProgressBar.show();
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
                LogHelper.i("deviceinfo", "oldMicValue start ="+arg0.getProgress());
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                LogHelper.i("deviceinfo", "onProgressChanged.........progress....seekBar.getProgress().="+arg0.getProgress()+"    ,progress="+arg1);
            }
        });
        dialog.show();
    }

    /**
     * On large screens it returns until onConfigurationChanged has built the views, because
     * everything below needs them. Otherwise it refreshes the name, runs initData and
     * initprotectManager again, schedules the SD card check for 1 s later and redraws the rows at
     * once from mDeviceInfo.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(CalvaNixApplication.isLargeScreen){
            if(!hasSetUpAllView)
                return;
        }

        DeviceInfo deviceInfo=DataCenterManager.getInstance().getCamera(mDeviceInfo.UID);
        if(deviceInfo !=null){
            if (camera_name_tv!=null && mDeviceInfo!=null){
                if (deviceInfo.nickName!=null){
                    camera_name_tv.setText(deviceInfo.nickName);
                }
            }
        }
        initData();
        initprotectManager();
        handler.sendEmptyMessageDelayed(111, 1000);
        handler.sendEmptyMessage(961);
    }
    /**
     * Reply to PPPPGetDevAdvanceInfoCTL, ignored unless did equals dev_uid. It stores the values
     * in mDeviceInfo through setSettingParam and in this activity's fields, marks the camera
     * online and the settings as loaded, then posts message 961 so the rows are redrawn on the
     * main thread. The fields are written here and read later by the handler and the dialogs.
     */
    @Override
    public void CallBackCameraAdvanceInfo(String did, String username, String password, int servport, int valideType, int mTotalSize, int msdFreeSize, int valid, int videoquality, int videoflips, int envmode, int motionsensitivity, int Alarmmode, int Recordmode, int recordtime, int pirsetting, int irsetting, int speakervolume, int micvolume, int nEXTERNIOOut, int spkValue, int nIRELStatus, int sdcurRecord, int reserved, int nGMTDiff, int osdEnable, int MotionEnableSwitch, int ir_led_mode, int capability, byte[] motionArea, String firmversion, String wifi_lock_key, String smtpinfo, String plugdeviceinfo, String zone_name, int zone_save) {
        LogHelper.i("IOTCamera","sam callBackCameraAdvanceInfo did ="+did+
                "  total ="+mTotalSize+
                "  free ="+msdFreeSize+
                "  valid ="+valid+
                "  videoflips =" +videoflips+
                "  videoquality ="+videoquality+
                "  videoflips ="+videoflips+
                "  envmode ="+envmode+
                "  motionsensitivity ="+motionsensitivity+
                "  alarmmode ="+Alarmmode+
                "  recordmode ="+Recordmode+
                "  pirsetting ="+pirsetting+
                "  irsetting =" +irsetting+
                "  speakervolume =" +speakervolume+
                "  micvolume =" +micvolume+
                "  nGMTDiff ="+nGMTDiff+
                "  osdEnable ="+osdEnable+
                "  MotionEnableSwitch ="+MotionEnableSwitch+
                "  ir_led_mode = "+ir_led_mode+
                "  capability ="+capability
                );
        if(did.equals(dev_uid)){
            LogHelper.i("deviceinfo", "IOTYPE_USER_IPCAM_GET_ADVANCESETTINGS_RESP...... 返回...... ");
            isMotionEnable=MotionEnableSwitch;   		
            if(mDeviceInfo != null){
                mDeviceInfo.SetCapability(capability);
                // The last argument is byte 75 of motionArea, widened by Java to a signed int,
                // shifted right with >>> and masked to 8 bits. Example: 0x06 gives 3, while 0x80
                // widens to 0xFFFFFF80, shifts to 0x7FFFFFC0 and masks to 0xC0, which is 192.
                // motionArea must hold at least 76 bytes.
                mDeviceInfo.setSettingParam(username,password,servport,mTotalSize,msdFreeSize,valid,videoquality, videoflips, envmode,
                        motionsensitivity, Alarmmode, Recordmode,recordtime,pirsetting,irsetting,speakervolume, micvolume,nEXTERNIOOut,
                        spkValue,nIRELStatus,sdcurRecord,reserved,nGMTDiff,osdEnable,MotionEnableSwitch,ir_led_mode,capability
                        ,motionArea,firmversion,wifi_lock_key,smtpinfo,plugdeviceinfo,zone_name,zone_save,(motionArea[75]>>>1)&0xFF);
            }
            mIRType = irsetting;
            mIRLedType = ir_led_mode;
            isOSD = osdEnable==1;
            isPIR = pirsetting==1;
            this.mTotalSize = mTotalSize;
            this.mVideoFlip = videoflips;
            this.msdFreeSize = msdFreeSize;
            this.mEnvMode = envmode;
            this.mAlarmmode = Alarmmode;
            this.mRecordType = Recordmode;
            this.mMotionDetection = motionsensitivity;
            this.mTimeZoneType = nGMTDiff;

            // Example: a reported mic volume of 300 or -1 is stored as 155, while 200 stays 200.
            // The speaker volume below follows the same rule.
            if(micvolume>255||micvolume<0){
                micvalue = 155;
            }else{
                micvalue = micvolume;
            }
            if(speakervolume>255||speakervolume<0){
                spvalue = 155;
            }else{
                spvalue = speakervolume;
            }
            if(mDeviceInfo != null){
                mDeviceInfo.EventNotification = this.mAlarmmode;
            }
            isVoice =true;

            // isGetSuccess becomes true only here, which unblocks the rows that onClick checks.
            isGetSuccess = true;
            if(mDeviceInfo != null){
                mDeviceInfo.online = true;
                mDeviceInfo.offline = false;
                mDeviceInfo.SetCapability(capability);
            }

            handler.sendEmptyMessage(961);
        }
    }

    /**
     * Passes a non-empty table to the handler as message 833 under the "data" key. An empty array
     * posts nothing, so the list and the SSID row keep their earlier state.
     */
    @Override
    public void CallBackGetWIFIList(String did, byte[] btr, int nta_id) {
        LogHelper.v("test", "Device Setting  callBackGetWIFIList len ="+nta_id
                +"this.getClass().getName() ="+this.getClass().getSimpleName());

        if (btr.length > 0) {
            Bundle b = new Bundle();
            b.putByteArray("data", btr);
            Message msg = new Message();
            msg.what = 833;
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }

    /**
     * Uses the device's cmdtype as the message code, so handler cases such as 8459 are picked by
     * the command the device reports. EditCmd, SaveIndex and EndFlag travel in the bundle with the
     * data. Empty data posts nothing.
     */
    @Override
    public void callBack433Data(String did,byte[] btr, int cmdtype,int editCmd,int channel,int SaveIndex,int EndFlag,int len,int SensorAlarmState) {
        LogHelper.v("callBack433Data", "callBack433Data len="+len+"    callback433data.length  ="+btr.length+"  cmdtype="+cmdtype);
        if (btr.length > 0) {
            Bundle b = new Bundle();
            b.putByteArray("data", btr);
            b.putInt("EditCmd", editCmd);
            b.putInt("SaveIndex", SaveIndex);
            b.putInt("EndFlag", EndFlag);
            Message msg = new Message();
            msg.what = cmdtype;
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }

    /**
     * Bytes per access point record in the table that message 833 parses: a 32-byte SSID and four
     * one-byte fields.
     */
    public int getwifiTotalSize() {
        return 4+32;
    }

    /**
     * The set-command replies from here on follow one pattern on the main thread. They dismiss the
     * progress bar, ask for the advanced settings again so message 961 redraws from the device's
     * values, and show update_success for result 0 or update_error otherwise. This one answers
     * SetMICParam.
     */
    @Override
    public void CallBack_SetMICParamCallback(String did,int result,int cmdResult){
        final int r = result;
        runOnUiThread(new Runnable(){

            @Override
            public void run() {
                mProgressBar.dismiss();
                if(mDeviceInfo != null){
                    mChannelManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
                }
                if(r == 0){
                    showToast(R.string.update_success);  

                }else{
                    showToast(R.string.update_error);
                }
            }
        });
    }

    /**
     * Same pattern, for the speaker level sent from the voice dialog.
     */
    @Override
    public void CallBack_SetSpeakParamCallback(String did,int result,int cmdResult){
        final int r = result;
        runOnUiThread(new Runnable(){

            @Override
            public void run() {
                mProgressBar.dismiss();
                if(mDeviceInfo != null){
                    mChannelManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
                }
                if(r == 0){
                    showToast(R.string.update_success);  

                }else{
                    showToast(R.string.update_error);
                }
            }
        });
    }	

    /**
     * Same pattern, for the time zone.
     */
    @Override
    public void CallBack_SetTimeZoneParamCallback(String did,int result,int cmdResult){
        final int r = result;
        runOnUiThread(new Runnable(){

            @Override
            public void run() {
                mProgressBar.dismiss();
                if(mDeviceInfo != null){
                    mChannelManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
                }
                if(r == 0){
                    showToast(R.string.update_success);  

                }else{
                    showToast(R.string.update_error);
                }
            }
        });
    }
    /**
     * Same pattern, for the IR mode sent by sendChangeIR.
     */
    @Override
    public void CallBack_SetIRParamCallback(String did,int result,int cmdResult){
        final int r = result;
        runOnUiThread(new Runnable(){

            @Override
            public void run() {
                mProgressBar.dismiss();
                if(mDeviceInfo != null){
                    mChannelManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
                }
                if(r == 0){
                    showToast(R.string.update_success);
                }else{
                    showToast(R.string.update_error);
                }
            }
        });
    }

    /**
     * Same pattern, but the progress bar is dismissed last. The reload is what updates isPIR,
     * which setPIRSwitch leaves unchanged.
     */
    @Override
    public void CallBack_SetPIRParamCallback(String did,int result,int cmdResult){
        final int r = result;
        runOnUiThread(new Runnable(){

            @Override
            public void run() {
                if(mDeviceInfo != null){
                    mChannelManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
                }
                if(r == 0){
                    showToast(R.string.update_success);
                }else{
                    showToast(R.string.update_error);
                }
                mProgressBar.dismiss();
            }
        });
    }
    /**
     * Same pattern. The reload also overwrites isMotionEnable, which setMotionEnableSwitch flipped
     * before the reply.
     */
    @Override
    public void CallBack_SetMotiondetectParamCallback(String did,int result,int cmdResult){
        final int r = result;
        runOnUiThread(new Runnable(){

            @Override
            public void run() {
                mProgressBar.dismiss();
                if(mDeviceInfo != null){
                    mChannelManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
                }
                if(r == 0){
                    showToast(R.string.update_success);
                }else{
                    showToast(R.string.update_error);
                }
            }
        });
    }

    /**
     * Same pattern, for the event notification mode sent by sendChangeAlarm.
     */
    @Override
    public void CallBack_SetAlarmModeParamCallback(String did,int result,int cmdResult){
        final int r = result;
        runOnUiThread(new Runnable(){

            @Override
            public void run() {
                mProgressBar.dismiss();
                if(mDeviceInfo != null){
                    mChannelManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
                }
                if(r == 0){
                    showToast(R.string.update_success);
                }else{
                    showToast(R.string.update_error);
                }
            }
        });
    }	

    /**
     * Same pattern, for the record type.
     */
    @Override
    public void CallBack_SetRecordTypeParamCallback(String did,int result,int cmdResult){
        final int r = result;
        runOnUiThread(new Runnable(){

            @Override
            public void run() {
                mProgressBar.dismiss();
                if(mDeviceInfo != null){
                    mChannelManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
                }
                if(r == 0){
                    showToast(R.string.update_success);
                }else{
                    showToast(R.string.update_error);
                }
            }
        });
    }	

    /**
     * Same pattern, for the flip value sent by sendChangeFilp.
     */
    @Override
    public void CallBack_SetVideoModeParamCallback(String did,int result,int cmdResult){
        final int r = result;
        runOnUiThread(new Runnable(){

            @Override
            public void run() {
                mProgressBar.dismiss();
                if(mDeviceInfo != null){
                    mChannelManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
                }
                if(r == 0){
                    showToast(R.string.update_success);
                }else{
                    showToast(R.string.update_error);
                }
            }
        });
    }

    /**
     * Same pattern, for the environment mode sent by sendChangeEnvironment.
     */
    @Override
    public void CallBack_SetEnvironmentModeParamCallback(String did,int result,int cmdResult){
        final int r = result;
        runOnUiThread(new Runnable(){

            @Override
            public void run() {
                mProgressBar.dismiss();
                if(mDeviceInfo != null){
                    mChannelManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
                }
                if(r == 0){
                    showToast(R.string.update_success);
                }else{
                    showToast(R.string.update_error);
                }
            }
        });
    }

    /**
     * Shows the toast first, then reloads, then dismisses the bar. The reload replaces the isOSD
     * value that setOSDSwitch flipped.
     */
    @Override
    public void CallBack_SetOSDItemParamCallback(String did, int result, int cmdResult) {
        final int r = result;
        runOnUiThread(new Runnable() 
        {

            @Override
            public void run()
            {
                if(r == 0){
                    showToast(R.string.update_success);
                }else{
                    showToast(R.string.update_error);
                }
                if(mDeviceInfo != null){
                    mChannelManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
                }
                mProgressBar.dismiss();
            }
        });
    }

    /**
     * On success it asks for the access point list again after 3 s; the list arrives as message
     * 833 or 10241. A failure only shows update_error. The progress bar is not touched.
     */
    @Override
    public void CallBack_SetWifiParamCallback(String did,int result,int cmdResult){

        final int r = result;
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(r == 0){
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mChannelManagement.GetListWifiAp(mDeviceInfo.UID);
                        }
                    }, 3000);

                }else{
                    showToast(R.string.update_error);
                }

            }

        });

    }  

    /**
     * Success shows the in-progress text and sets HomeFragment's formatting flag, which blocks
     * another format until alarm event 243 or 244 clears it, then reloads the settings. Failure
     * shows the failed text and leaves the flag unchanged.
     */
    @Override
    public void CallBack_SetFormatSDParamCallback(String did,int result,int cmdResult) {
        final int r = result;
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(r == 0){
                    showToast(R.string.tips_format_sdcard_successing);
                    HomeFragment.setFormattingSD(true);
                    if(mDeviceInfo != null){
                        mChannelManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
                    }
                }else{
                    showToast(R.string.tips_format_sdcard_failed);
                }


            }
        });
    }

    /**
     * Keeps the schedule only when it has at least 60 bytes. Shorter replies are only logged, so
     * recordtime keeps its previous value, which is null on the first visit.
     */
    @Override
    public void CallBack_GetRecordTimeWeekResult(String did, final byte[] data, int len) {
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                LogHelper.v("deviceinfo", "bt.length ="+data.length);
                if(data.length < 60){
                    LogHelper.v("deviceinfo", "bt.length ="+data.length);
                }else{
                    recordtime = data;
                }
            }
        });
    }

    /**
     * Reloads the settings only on success. A failure only shows update_error.
     */
    @Override
    public void CallBack_SetIRLedParamCallback(String did,int result,int cmdResult){
        final int r = result;
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(r == 0){
                    showToast(R.string.update_success);
                    if(mDeviceInfo != null){
                        mChannelManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
                    }else{
                        LogHelper.v("mDeviceInfo", "mDeviceInfo = null");
                    }
                }else{
                    showToast(R.string.update_error);
                }
            }
        });
    }

    /**
     * Shows the toast for the boolean result, then reloads the settings whatever the result.
     */
    public void CallBack_SetNewPasswordParamCallback(final String did,final boolean result) {
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(result){
                    showToast(R.string.update_success);
                }else{
                    showToast(R.string.update_error);
                }
                if(mDeviceInfo != null){
                    mChannelManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
                }
            }
        });
    }

    /**
     * Shows or hides rows by the device's capability flags, where 0 means hidden, except
     * checkProtection, where 0 shows the global protection row. The last three lines then hide the
     * alarm area row, the preset row and the alarm enable icon, whatever the flags said.
     */
    @Override
    public void CallBack_CameraCapabilityInfo(String did, String nickname,String firmwareVersion, final int isPIRSupported,final int isSupported433SmartHome,
            int check433SmartHome, int sdSpace433SmartHome,int checkSDSpace433SmartHome,final int isIORFSupported,
            int checkZoneTotal,int checkAddZone,int checkRemoveZone,int checkEditZone,
            int checkProtectionID,final int checkProtection,
            int checkListZoneTotal,int checkGetListZone,int checkGetListZoneDetails,int isMDSupported,
            int checkStartPairing,int checkRFDefence,int checkSetRFDefence,final int isPresetSupported,
            int checkAlarmSchedule, int checkTimerMD,int checkTimerIO, int checkTimerMF, int version509) {
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(isPIRSupported == 0){
                    pir_change_ll.setVisibility(View.GONE);
                    ((ImageView)findViewById(R.id.alarm_enable_change_imv)).setVisibility(View.GONE);
                }else{
                    pir_change_ll.setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.alarm_enable_change_imv)).setVisibility(View.VISIBLE);
                }
                if(isSupported433SmartHome == 0){
                    ((RelativeLayout)findViewById(R.id.sensor_setting_rl)).setVisibility(View.GONE);  
                    ((RelativeLayout)findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.GONE);
                }else{
                    ((RelativeLayout)findViewById(R.id.sensor_setting_rl)).setVisibility(View.VISIBLE);  
                    ((RelativeLayout)findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.VISIBLE);
                }
                if(checkProtection == 0){
                    ((RelativeLayout)findViewById(R.id.global_protection_ll)).setVisibility(View.VISIBLE);  
                }else{
                    ((RelativeLayout)findViewById(R.id.global_protection_ll)).setVisibility(View.GONE); 
                }
                if(isIORFSupported == 0){
                    ((RelativeLayout)findViewById(R.id.irled_change_rl)).setVisibility(View.GONE); 
                    ((ImageView)findViewById(R.id.irled_change_imv)).setVisibility(View.GONE);
                }else{
                    ((RelativeLayout)findViewById(R.id.irled_change_rl)).setVisibility(View.VISIBLE); 
                    ((ImageView)findViewById(R.id.irled_change_imv)).setVisibility(View.VISIBLE);
                }
                if(isPresetSupported == 0){
                    ((RelativeLayout)findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);
                }else{
                    ((RelativeLayout)findViewById(R.id.preset_change_ll)).setVisibility(View.VISIBLE);
                }

                ((RelativeLayout)findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.GONE);
                ((RelativeLayout)findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);
                ((ImageView)findViewById(R.id.alarm_enable_change_imv)).setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void CallBack_Get_Updatefileinfo(String did,final UpdateType updateType) {
    }

    /**
     * Event types 0, 1 and 2 clear CalvaNixApplication.debugFlag, which must be false before
     * setProtection plays a sound. Other types change nothing.
     */
    @Override
    public void CallBack_ProcessEventSensorReport(String uuid, byte[] packetData, int type,final int eventType, int index, int time, int size,int alarmFlag) {
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                switch (eventType) {
                case 0:
                    CalvaNixApplication.debugFlag=false;
                    break;
                case 1:
                    CalvaNixApplication.debugFlag=false;
                    break;
                case 2:
                    CalvaNixApplication.debugFlag=false;
                    break;
                default:
                    break;
                }
            }
        });
    }

    @Override
    public void callBack_PushEventData(String uuid, byte[] packetData, int type,int index, int time, int size,int zoneIndex,int appCmdType,int editState) {

    }

    @Override
    public void CallBack_SetSensorAddPreset(boolean SetSensorToPresetFlag) {
    }

    @Override
    public void CallBack_DelSensorToPreset(boolean DelSensorToPresetFlag) {
    }

    /**
     * A child screen that returns 123 makes this screen return 123 with the same data and finish,
     * so the code is passed on to the screen below. Other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 123){
            setResult(123, data);
            this.finish();
        }
    }

    /**
     * Registers a listener that ignores every preset list, in place of whatever listener the
     * dispatcher held. onPause sets it back to null.
     */
    private void initprotectManager(){
        AlarmProtectDispatcher.getInstance().setCallback(new PresetListListener(){

            @Override
            public void onPresetList(String uid, int mode, boolean isPush) {
            }
        });
    }

    /**
     * Passes the link state to the handler as message 1112, with the SSID in obj and the state in
     * arg1. arg2 carries changeState, but the handler does not read it.
     */
    @Override
    public void getWifiState(String SSID, int wifistate, int changeState) {
        Message msg = new Message();
        msg.what = 1112;
        msg.obj = SSID;
        msg.arg1 = wifistate;
        msg.arg2 = changeState;
        handler.sendMessage(msg);
    }

    public void getNvrDeviceInfoCallback(String deviceMac, String nvrSerialNumber,
                                         String hardwareVersion, String language, String nvrName, String country,
                                         String time, byte[] ipChannelStatus) {

    }

    public void callBackIpcAllConfiguration(boolean isCache) {

    }

    public void callBackGetNvrDiskInfo(NvrDiskInfo nvrDiskInfo) {

    }
    /**
     * Chooses one of four layouts from the SD info array, checking index 2, then 3, 4 and 5, and
     * shows the popup for the first index whose value is above 0; the array needs at least six
     * entries. Index 2 shows the format prompt with cancel and confirm. Index 3 shows the
     * write-error text and index 4 the read-error text, each with one close button. Index 5 shows
     * another title and texts. If none of these values is positive, nothing is shown.
     */
    public void showSDCardInfoDialog(int[] mCamaraSdInfo){
        // The Dialog is never shown. It only supplies a themed LayoutInflater for the popup's
        // view.
        Dialog builder = new Dialog(DeviceSettingActivity.this,CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater inflater = builder.getLayoutInflater(); 
        View view1 = inflater.inflate(R.layout.dialog_device_del_sd, null);
        popWindow = new PopupWindow(view1,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        TextView text_title=(TextView)view1.findViewById(R.id.text_title);
        TextView comfirm_del_device_content=(TextView)view1.findViewById(R.id.comfirm_del_device_content);
        TextView comfirm_del_device_content2=(TextView)view1.findViewById(R.id.comfirm_del_device_content2);
        TextView comfirm_del_device_content3=(TextView)view1.findViewById(R.id.comfirm_del_device_content3);
        TextView comfirm_del_device_content4=(TextView)view1.findViewById(R.id.comfirm_del_device_content4);
        TextView sd_comfirm=(TextView)view1.findViewById(R.id.sd_comfirm);
        ImageView separator=(ImageView)view1.findViewById(R.id.separator);
        // The first outside touch only installs a second interceptor, and that one dismisses the
        // popup on an outside touch. The popup therefore closes on the second touch outside it,
        // not the first. Both interceptors return false, so the touch is not consumed.
        popWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popWindow.setTouchInterceptor(new OnTouchListener() {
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
        popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));

        TextView comfirm_del_device_cancel=(TextView)view1.findViewById(R.id.comfirm_del_device_cancel);
        TextView comfirm_del_device_comfirm=(TextView)view1.findViewById(R.id.comfirm_del_device_comfirm);
        view1.findViewById(R.id.tran_iv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        comfirm_del_device_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        // Confirm starts formatting through the same confirmation dialog as the format button. If
        // a format is already running, it only shows the in-progress text and the popup stays
        // open.
        comfirm_del_device_comfirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(HomeFragment.FormattingSD){
                    showToast(R.string.tips_format_sdcard_successing);
                }else{
                    formatSDCard();
                    popWindow.dismiss();
                }
            }
        });
        sd_comfirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        if (mCamaraSdInfo[2] > 0) {
            comfirm_del_device_content3.setVisibility(View.VISIBLE);
            comfirm_del_device_content4.setVisibility(View.VISIBLE);
            comfirm_del_device_cancel.setVisibility(View.VISIBLE);
            comfirm_del_device_comfirm.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);
            sd_comfirm.setVisibility(View.GONE);
            popWindow.showAtLocation(findViewById(R.id.root_rl),Gravity.CENTER, 0, 0);
        } else if (mCamaraSdInfo[3]> 0) {
            comfirm_del_device_content2.setVisibility(View.GONE);
            text_title.setVisibility(View.GONE);
            comfirm_del_device_content3.setVisibility(View.GONE);
            comfirm_del_device_content4.setVisibility(View.GONE);
            comfirm_del_device_cancel.setVisibility(View.GONE);
            comfirm_del_device_comfirm.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            sd_comfirm.setVisibility(View.VISIBLE);
            comfirm_del_device_content.setVisibility(View.VISIBLE);
            comfirm_del_device_content
            .setText(R.string.sd_write_error);
            popWindow.showAtLocation(findViewById(R.id.root_rl),Gravity.CENTER, 0, 0);
        } else if (mCamaraSdInfo[4]> 0) {
            comfirm_del_device_content2.setVisibility(View.GONE);
            text_title.setVisibility(View.GONE);
            comfirm_del_device_content3.setVisibility(View.GONE);
            comfirm_del_device_content4.setVisibility(View.GONE);
            comfirm_del_device_cancel.setVisibility(View.GONE);
            comfirm_del_device_comfirm.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            sd_comfirm.setVisibility(View.VISIBLE);
            comfirm_del_device_content.setVisibility(View.VISIBLE);
            comfirm_del_device_content
            .setText(R.string.sd_read_error);
            popWindow.showAtLocation(findViewById(R.id.root_rl),Gravity.CENTER, 0, 0);
        } else if (mCamaraSdInfo[5] > 0){
            comfirm_del_device_content3.setVisibility(View.GONE);
            comfirm_del_device_content4.setVisibility(View.GONE);
            comfirm_del_device_cancel.setVisibility(View.GONE);
            comfirm_del_device_comfirm.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            sd_comfirm.setVisibility(View.VISIBLE);
            text_title.setText(R.string.comfirm_del_device22);
            comfirm_del_device_content.setText(R.string.comfirm_del_device_content_11);
            comfirm_del_device_content2.setText(R.string.comfirm_del_device_content2_11);
            popWindow.showAtLocation(findViewById(R.id.root_rl),Gravity.CENTER, 0, 0);

        }
    }
    /**
     * Large screens only. The first call, from onCreate or from the rotation to landscape, does
     * the whole setup once; hasSetUpAllView is set before anything else, so later rotations return
     * at once. It runs the steps that onCreate and onResume run on other screens, and also calls
     * HomeFragment.getAllSDCardInfo.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(CalvaNixApplication.isLargeScreen){
            if(hasSetUpAllView){
                return;
            }
            hasSetUpAllView =true;

            setContentView(R.layout.activity_device_setting);
            if (!getInfo()) {
                initView(); 
                initWiFiSSID();
                HomeFragment.getAllSDCardInfo();
                if(camera_name_tv !=null && mDeviceInfo !=null){
                    DeviceInfo cachedCamera = DataCenterManager.getInstance().getCamera(mDeviceInfo.UID);
                    if (cachedCamera != null && cachedCamera.nickName !=null){
                        camera_name_tv.setText(cachedCamera.nickName);
                    }
                }
                initData();
                initprotectManager();
                handler.sendEmptyMessageDelayed(111, 1000);
                handler.sendEmptyMessage(961);
            }  
        }
    } 
}
