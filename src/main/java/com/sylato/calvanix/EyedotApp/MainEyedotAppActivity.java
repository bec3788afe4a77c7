/*
 * Runs the home screen of a gateway-based device app. It reads saved gateways from the local
 * device table, takes the newest row as the current gateway and connects to it through
 * ChannelManagement. It then fills the gateway grid, the device category grid, a configurable
 * bottom menu, three alarm tickers and a weather or sensor header. setCallBack, initEnvData,
 * initNeedUI and initInformation register listeners on SDK dispatcher singletons; these post
 * Messages to two main-thread Handlers or use runOnUiThread. datahandler takes device lists and
 * weather, and handler takes alarms, environment readings and connection dialogs. State is shared
 * through the static fields here and through DataCenterManager, whose currentGatewayInfo and
 * handler fields are set by onResume and initGateWayInfo and cleared by onPause.
 */
package com.sylato.calvanix.EyedotApp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.bravinix.ObjectFileStore;
import com.calvanix.bean.AlarmLogInfo;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.bean.DeviceNameInfo;
import com.calvanix.bean.DeviceStateInfo;
import com.calvanix.bean.Env_Info;
import com.calvanix.callback.AlarmListener;
import com.calvanix.callback.DeviceEventDetailListener;
import com.calvanix.callback.DeviceListener;
import com.calvanix.callback.DeviceRecordListener;
import com.calvanix.callback.DoneListener;
import com.calvanix.callback.EnvInfoListener;
import com.calvanix.callback.EnvStateListener;
import com.calvanix.callback.IntResultListener;
import com.calvanix.callback.FingerprintListener;
import com.calvanix.callback.ItemStateListener;
import com.calvanix.callback.MultiStateListener;
import com.calvanix.callback.StatusListener;
import com.calvanix.callback.TextListener;
import com.calvanix.callback.ToggleListener;
import com.calvanix.manager.AdminRegisterCallbackDispatcher;
import com.calvanix.manager.AdminSecurityCallbackProxy;
import com.calvanix.manager.AddRoomDispatcher;
import com.calvanix.manager.AlarmLogCallbackProxy;
import com.calvanix.manager.AlarmMessageManager;
import com.calvanix.manager.DeviceDispatcher;
import com.calvanix.manager.EnvDispatcher;
import com.calvanix.manager.EnvPushManager;
import com.calvanix.manager.ErrorMessageManager;
import com.calvanix.manager.FingerprintDispatcher;
import com.calvanix.manager.LoginDeviceDispatcher;
import com.calvanix.manager.MatchCodeCallbackDispatcher;
import com.calvanix.manager.RemoteStatusManager;
import com.calvanix.manager.SceneTableCallbackManager;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.VoiceWakeuper;
import com.iflytek.cloud.WakeuperListener;
import com.iflytek.cloud.WakeuperResult;
import com.iflytek.cloud.util.ResourceUtil;
import com.mobeta.android.dslv.SteRefreshLayout;
import com.tutk.IOTC.AVIOCTRLDEFs.sSensorInfoType;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.ErrorCodeRegisterControl;
import com.tutk.IOTC.MyCamera;
import com.sylato.db.DatabaseManager;
import com.sylato.calvanix.AlarmMessageActivity;
import com.sylato.calvanix.DeviceControlActivity;
import com.sylato.calvanix.EyedotApp.AddGateWay.AddGatewayWaysActivity;
import com.sylato.calvanix.EyedotApp.Settings.EyedotSettingsActivity;
import com.sylato.calvanix.EyedotApp.adapter.DeviceAdapter;
import com.sylato.calvanix.EyedotApp.adapter.GatewayAdapter;
import com.sylato.calvanix.EyedotApp.view.EyedotMainBottomMenuAdapter;
import com.sylato.calvanix.FingerprintLockMessageActivity;
import com.sylato.calvanix.MessageCenterActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.SwitchGatewayActivity;
import com.sylato.calvanix.SwitchGatewayActivity.ReConnectionListens;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.EyedotMainBottomMenu;
import com.sylato.calvanix.bean.FingerprintLockPushEvent;
import com.sylato.calvanix.bean.MsgAlarmInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.PreferenceUtil;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.UDPhd.util.WeatherHelper;
import com.sylato.calvanix.util.dpUtils;
import com.sylato.calvanix.view.AlwaysMarqueeTextView;
import com.sylato.calvanix.view.AutoChangeThemeImageView;
import com.sylato.calvanix.view.HorizontalMenuScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import android.widget.Toast;

/**
 * Handles header taps itself through the onClick switch on view id; bottom menu items, dialogs and
 * SDK listeners use their own anonymous classes, which read and write the fields declared below.
 */
public class MainEyedotAppActivity extends BaseActivity implements
        OnClickListener {
    /**
     * Gateway that connection, menus, alarms and weather refer to; getAllGateway sets it to the
     * first row of its query, and the static DataCenterManager.currentGatewayInfo is a separate
     * field that initGateWayInfo copies it into.
     */
    public static DeviceInfo currentGatewayInfo;
    // ----------------------header
    private ImageView eyedothead_setting_img;
    /**
     * Made visible when an alarm log entry is newer than CURRENT_READ_EVENT_TIME (handler message
     * 4081) or when an alarm push arrives for the current gateway; onResume hides it again before
     * the reload.
     */
    private ImageView message_noread_reddot_img;
    private TextView newer_gateway_name_tv, newer_info_tv, newer_temp_tv;
    private ImageView eyedothead_info_img, newer_add_device_img, tipImgView, newer_nav_img;
    private LinearLayout eyedothead_gateway_ll, info_ll;
    private RelativeLayout newer_main_rel, newer_device_pop_rel, newer_main_top_ll;
    private GridView newer_gateway_gridview, newer_device_managment_gridview;
    // gatewayadapter
    private GatewayAdapter mGatewayAdapter;
    private DeviceAdapter mDeviceAdapter;
    private AlwaysMarqueeTextView message_context_red,
            message_context_yellow, message_context_green;
    private TextView match_code_exsit_name;
    private TextView match_code_exsit_name2;
    private TextView tvThresh;
    private VoiceWakeuper mIvw;
    /**
     * Gateways read from the database by getAllGateway and shown by mGatewayAdapter; removeGateway
     * drops entries from it when another screen deletes a gateway.
     */
    private List<DeviceInfo> mGatewayList = new ArrayList<DeviceInfo>();
    /**
     * Alarm log entries for the current gateway, collected one by one by handler message 4081 and
     * kept sorted; message 4082 publishes the list and picks the ticker texts from it. It is
     * cleared before each new alarm query.
     */
    private List<MsgAlarmInfo> mMsgAlarmInfoList = new ArrayList<MsgAlarmInfo>();
    private Animation in, out;
    /**
     * True while the gateway panel (newer_device_pop_rel) covers the main area; onClick, onKeyDown
     * and onResume read it to decide whether a tap or key opens or closes the panel.
     */
    private boolean isShowDeviceManagePopWindow;
    /**
     * Starts true; in this file it is set to false only in getAllGateway, when the database query
     * yields at least one row, and code that reads currentGatewayInfo.UID relies on it being false
     * then.
     */
    public static boolean isNoGateWay = true;
    /**
     * Static copy of DataCenterManager's camera list, refilled in place by clear and add so the
     * same list object stays shared; getexistCamera, StartCameraPPPPOther, getAllSDCardInfo and
     * getMusicCamera read it.
     */
    public static List<DeviceInfo> allcameraList = new ArrayList<DeviceInfo>();
    /**
     * Cameras from allcameraList whose getFgSupportMusicXMLY() is above zero; when it is not
     * empty, fillData adds the music category to the category map.
     */
    public static List<DeviceInfo> allMusiccameraList = new ArrayList<DeviceInfo>();
    private AlertDialog dialog;
    private MediaPlayer alarmAudio;
    /**
     * Compared against whole seconds in isPushoff, so it is a 30-second window after a push-off
     * during which reconnecting is refused.
     */
    private final int PUSHLOGOUTTIMEMIL = 30;
    public Dialog mChangePwdDialog;
    /**
     * Gates the login success and login failure toasts in the status callback; the status texts in
     * the header are set either way.
     */
    public static boolean isNeedLoginErrorTip = true;//show Toast need
    LoginDeviceDispatcher login = LoginDeviceDispatcher.getInstance();
    /**
     * Random tag sent with getAllDeviceAlarmInfo and getGatewayGPS; handler message 4081 keeps an
     * alarm entry only if its list index is 0 or equals this tag.
     */
    private int mRandomNum;
    protected boolean isGetEnvSuccess;
    /**
     * Category keys from R.array.device_category; the bottom menu passes elements 0, 1, 2, 3, 4
     * and 9 as the "deviceKey" extra, so the array must hold at least ten entries.
     */
    private String[] device_category_name;
    AdminRegisterCallbackDispatcher mPushCallback_Manager = AdminRegisterCallbackDispatcher
            .getInstance();
    DeviceDispatcher mDeviceCallBack = DeviceDispatcher.getInstance();
    /**
     * Registered in onCreate for the language change action and unregistered in onDestroy; its
     * onReceive leads to recreate through handler message 999.
     */
    private RecreateReceiver receiver;
    /**
     * Environment readings for the current gateway; the push listener keeps at most one reading
     * per sensor index with the newest first, handler message 2 checks whether it is empty, and
     * message 16715780 hands it to DataCenterManager.
     */
    private volatile List<Env_Info> environmentInfoList = new ArrayList<Env_Info>();
    /**
     * Lock held by ConnectDeviceTask around StartPPPP and its 2-second sleep, so attempts started
     * from several threads run one after another.
     */
    Object obj = new Object();
    /**
     * Time of the last scheduled automatic reconnect; the status callback schedules another only
     * when more than 3000 ms have passed, e.g. failures at 10,000 ms and 11,500 ms schedule one
     * reconnect, not two.
     */
    private long lasttime = 0;
    private long nowtime = 100000;
    /**
     * Poll period in seconds for the thread started in initNeedUI, which sleeps DelaySecCtl * 1000
     * = 5000 ms between environment state requests.
     */
    int DelaySecCtl = 5;
    SteRefreshLayout mSteRefreshLayout;
    boolean getGPSinfo = false;
    DeviceNameInfo mGPSInfo;
    /**
     * Loop condition of the polling thread; onPause sets it false so the thread leaves its loop
     * after the current sleep, and handler message 2 acts only while it is true.
     */
    private boolean isruning = false;
    MatchCodeCallbackDispatcher matchcodeManager = MatchCodeCallbackDispatcher.getInstance();

    @Override
    public void recreate() {
        super.recreate();
        LogHelper.d("生命周期=======>>>");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogHelper.d("生命周期=======>>>");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogHelper.d("生命周期=======>>>");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogHelper.d("生命周期=======>>>");
        LogHelper.d(getClass().getSimpleName(), "");
        // System.gc only asks the runtime for a collection; it does not wait for one or force it.
        System.gc();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogHelper.d("生命周期=======>>>");
        // With no gateway known yet, the intent extras are ignored and the gateway list is read
        // again from the database.
        if (isNoGateWay) {
            getAllGateway();// 获取所有支持的协议设备 数据库保存
        } else {
            if (intent != null) {
                // START_ACTIVITY 1 opens settings, 2 opens the message center with type 0, and 4
                // marks the gateway panel to be shown; setting showOtherActivity makes the next
                // onResume take its short path without reloading data.
                switch (intent.getIntExtra("START_ACTIVITY", -1)) {
                    case 1:// setting
                        showOtherActivity = true;
                        showSettingDialog();
                        break;
                    case 2:// message
                        showOtherActivity = true;
                        showMessageDialog(0);
                        break;
                    case 4:// devicemanage
                        showOtherActivity = true;
                        isShowDeviceManagePopWindow = true;
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Copies the current camera list into allcameraList and starts a background thread that opens
     * connections to those cameras; nothing happens if DataCenterManager returns null.
     */
    private void initIPcData() {
        List<DeviceInfo> cameraListTemp = DataCenterManager.getInstance()
                .getAllCameraList();
        if (cameraListTemp != null) {
            allcameraList.clear();
            for (int i = 0; i < cameraListTemp.size(); i++) {
                allcameraList.add(cameraListTemp.get(i));
            }
            // CameraPPPPTask sleeps 200 ms per camera, so it runs on its own thread rather than
            // the caller's.
            new Thread(new CameraPPPPTask()).start();
        }
    }

    /**
     * Order matters: SpeechUtility is created before initWakeup runs in onResume, setTheme comes
     * before setContentView so the inflated layout uses the chosen theme, and initView binds the
     * adapters that initGateWayInfo fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.d("生命周期=======>>>");
        SpeechUtility.createUtility(this, "appid=" + getString(R.string.app_id));
        setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
        setContentView(R.layout.main_newer_app);
        device_category_name = CalvaNixApplication.getInstance()
                .getApplicationContext().getResources()
                .getStringArray(R.array.device_category);
        // Must come before initGateWayInfo, which calls mGatewayAdapter.setData, mDeviceAdapter
        // updates and view lookups.
        initView();
        initErrorMessageBack();
        ChannelManagement.isNewerApp = true;
        initGateWayInfo();
        // Language change broadcasts lead to recreate so string resources are loaded again for the
        // new locale.
        receiver = new RecreateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.languageChange");
        registerReceiver(receiver, filter);
    }

    /**
     * determine Is Exist
     *
     * @return Is Can Add
     */
    private boolean addBlueTooth(List<RoomDeviceInfo> list, int index) {
        for (int i = 0; i < mBlueToothList.size(); i++) {
            if (list.get(index).originalType == mBlueToothList.get(i).originalType
                    && list.get(index).deviceIndex == mBlueToothList.get(i).deviceIndex) {
                return false;
            }
        }
        // Type 27 entries keep their shortened tempName; callers set tempName for other types
        // themselves.
        if (list.get(index).originalType == 27) {
            int dashIndex = list.get(index).deviceName.lastIndexOf("-");
            list.get(index).tempName = list.get(index).deviceName;
            if (dashIndex >= 0) {
                list.get(index).tempName = list.get(index).tempName.substring(0, dashIndex);
            }
            mBlueToothList.add(list.get(index));
        }
        return true;
    }

    /**
     * Same copy as initIPcData without starting camera connections; onResume calls it before
     * getAllSDCardInfo and initData read the list.
     */
    public void getAllCamera() {
        LogHelper.d("");
        List<DeviceInfo> cameraListTemp = DataCenterManager.getInstance()
                .getAllCameraList();
        if (cameraListTemp != null) {
            allcameraList.clear();
            for (int i = 0; i < cameraListTemp.size(); i++) {
                allcameraList.add(cameraListTemp.get(i));
            }
        }
    }

    /**
     * Rebuilds the device lists from DataCenterManager, merges them with fillData, then starts the
     * weather lookup. A null list from DataCenterManager leaves the previous contents and success
     * flag as they were.
     */
    public void initData() {
        List<RoomDeviceInfo> sensorTempList = DataCenterManager.getInstance()
                .getAllRoomDevices_CanCtl();
        // Sensors go through addBlueTooth so duplicate type 27 entries are dropped; the others get
        // tempName equal to deviceName before being added.
        if (sensorTempList != null) {
            // add all sensors
            allsensorDevices.clear();
            // add blueTooth sensor
            mBlueToothList.clear();
            for (int i = 0; i < sensorTempList.size(); i++) {
                if (addBlueTooth(sensorTempList, i)) {
                    if (sensorTempList.get(i).originalType != 27) {
                        sensorTempList.get(i).tempName = sensorTempList.get(i).deviceName;
                    }

                    allsensorDevices.add(sensorTempList.get(i));
                }
            }
            isGetRoomDeviceSuccess = true;
        }
        // Multi-channel sensors supply per-channel names that setMultiSensorChannelName applies to
        // allsensorDevices.
        List<sSensorInfoType> multiChannelSensorList = DataCenterManager.getInstance().getMultiChannelAllRoomDevices_CanCtl();
        if (multiChannelSensorList != null) {
            mMultiChannelSensorNameList.clear();
            for (sSensorInfoType sSensorInfoType : multiChannelSensorList) {
                mMultiChannelSensorNameList.add(sSensorInfoType);
            }
        }
        setMultiSensorChannelName(allsensorDevices);
        // Remote keys are wrapped into RoomDeviceInfo so the device adapter can show them next to
        // sensors.
        List<sSensorInfoType> irKeyTempList = DataCenterManager.getInstance()
                .getAllIrKey();
        if (irKeyTempList != null) {
            allIrDevices.clear();
            for (int i = 0; i < irKeyTempList.size(); i++) {
                allIrDevices.add(new RoomDeviceInfo(irKeyTempList.get(i)));
            }
            isGetRemoteDeviceSuccess = true;
        }
        fillData();
        // The city stored under "WEATHERCITY" plus the gateway UID comes from the GPS reply in
        // initNeedUI; results reach datahandler, whose message 10 calls setWeather.
        if (DataCenterManager.currentGatewayInfo != null) {
            String city = PreferenceUtil.getInstance()
                    .getString(
                            "WEATHERCITY"
                                    + DataCenterManager.currentGatewayInfo.UID);
            mWeatherHelper.setCity(city);
            mWeatherHelper.setHandler(datahandler);
            mWeatherHelper.start();
        }
    }

    /**
     * Renames sensors that share a multi-channel sensor's index as "sensorName-channelName", using
     * the five channel names in order. pos counts consecutive matching entries and resets on any
     * non-matching one; e.g. indexes [4, 4, 7, 4] against sensor 4 give name1, name2, then name1
     * again for the last entry. channelName has five slots, so runs are expected to be at most
     * five long.
     */
    public void setMultiSensorChannelName(List<RoomDeviceInfo> allsensorDevices) {
        for (int i = 0; i < mMultiChannelSensorNameList.size(); i++) {
            sSensorInfoType Sensor = mMultiChannelSensorNameList.get(i);
            String[] channelName = new String[5];
            channelName[0] = Sensor.name1;
            channelName[1] = Sensor.name2;
            channelName[2] = Sensor.name3;
            channelName[3] = Sensor.name4;
            channelName[4] = Sensor.name5;
            int pos = 0;
            for (int j = 0; j < allsensorDevices.size(); j++) {
                RoomDeviceInfo roomDeviceInfo = allsensorDevices.get(j);
                if (Sensor.getbSensorIndex() == roomDeviceInfo.deviceIndex) {
                    roomDeviceInfo.deviceName = roomDeviceInfo.sensorName + "-" + channelName[pos];
                    roomDeviceInfo.tempName = roomDeviceInfo.deviceName;
                    pos++;
                } else
                    pos = 0;
            }
        }
        // The caller may be a background listener, so the grid refresh is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDeviceAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Regroups DataCenterManager's category map, rebuilds allRoomDevices from sensors then remote
     * keys, and refreshes the music camera subset. Both touches of the category map lock the
     * DataCenterManager instance.
     */
    public void fillData() {
        DataCenterManager.getInstance().distinguishRoomDeviceInfo();
        allRoomDevices.clear();
        allRoomDevices.addAll(allsensorDevices);
        allRoomDevices.addAll(allIrDevices);
        getMusicCamera();
        // The music category is added with a null value, only as a key for the adapter to show.
        if (allMusiccameraList.size() > 0) {
            synchronized (DataCenterManager.getInstance()) {
                DataCenterManager.getInstance().getCategoryMap().put(getString(R.string.music_category), null);
            }
        }
        // setData runs on the UI thread because fillData is reached from listener threads as well
        // as from handlers.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (DataCenterManager.getInstance()) {
                    mDeviceAdapter.setData(DataCenterManager.getInstance()
                            .getCategoryMap());
                }
            }
        });
    }

    /**
     * Refilled from allcameraList on each call, so it follows the latest camera copy.
     */
    public void getMusicCamera() {
        allMusiccameraList.clear();
        for (DeviceInfo deviceInfo : allcameraList) {
            if (deviceInfo.getFgSupportMusicXMLY() > 0) {
                allMusiccameraList.add(deviceInfo);
            }
        }
    }


    /**
     * Read by the polling thread from initNeedUI; while true the thread keeps sleeping but skips
     * its requests.
     */
    private boolean isPause;

    /**
     * Saves the bottom menu for the current gateway when it has more than one entry, detaches the
     * list handlers so updates stop reaching the paused screen, stops voice wakeup and ends the
     * polling loop.
     */
    @Override
    protected void onPause() {
        LogHelper.d("生命周期=======>>> " + " onPause");
        if (currentGatewayInfo != null && mainBottomMenuList.size() > 1) {
            ObjectFileStore.writeMainBottomMenus(
                    mainBottomMenuList, currentGatewayInfo.UID);
        }
        // onResume and initGateWayInfo set these again; until then DataCenterManager has no
        // handler from this screen.
        DataCenterManager.getInstance().devicehandler = null;
        DataCenterManager.getInstance().irkeyhandler = null;
        isPause = true;
        if (mIvw != null) {
            mIvw.stopListening();
        }
        isruning = false;
        super.onPause();
    }

    /**
     * Undoes onCreate and onResume setup: the weather helper loses its handler, the wakeup
     * singleton is destroyed and the language receiver is unregistered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWeatherHelper.setHandler(null);
        mIvw = VoiceWakeuper.getWakeuper();
        if (mIvw != null) {
            mIvw.destroy();
        }
        unregisterReceiver(receiver);
    }

    /**
     * Set true in onResume; the login dispatcher's onStatus reacts only while it is true, and in
     * this file it is not set back to false.
     */
    private boolean isThisPage = false;

    /**
     * Voice wakeup restarts on each resume, pairing with stopListening in onPause. When another
     * screen was opened from onNewIntent, only the panel visibility is restored; otherwise the
     * layout is chosen by isNoGateWay and the full reload runs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initWakeup();
        LogHelper.d("生命周期=======>>> " + " onResume");
        // Short path: both areas are hidden first, then the gateway panel is shown again if
        // onNewIntent asked for it.
        if (showOtherActivity) {
            newer_main_rel.setVisibility(View.GONE);
            newer_device_pop_rel.setVisibility(View.GONE);
            showOtherActivity = false;
            if (isShowDeviceManagePopWindow) {
                newer_device_pop_rel.setVisibility(View.VISIBLE);
                newer_device_pop_rel.startAnimation(in);
                newer_main_rel.setVisibility(View.GONE);
                newer_main_top_ll.setBackground(getResources().getDrawable(R.drawable.bg));
                isShowDeviceManagePopWindow = true;
            }
        } else {
            // No gateway: only the add-gateway image stays visible, and the tip image shows when
            // FIRST_ENTER_HOME_PAGE is stored as false; tapping it stores false again and hides
            // it.
            if (isNoGateWay) {
                boolean isFist = PreferenceUtil.getInstance().getBoolean(
                        "FIRST_ENTER_HOME_PAGE", true);
                if (!isFist) {
                    if (!CalvaNixApplication.isChineseLocale()) {
                    }
                    tipImgView.setVisibility(View.VISIBLE);
                    tipImgView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            PreferenceUtil.getInstance().putBoolean(
                                    "FIRST_ENTER_HOME_PAGE", false);
                            tipImgView.setVisibility(View.GONE);
                        }
                    });
                }

                newer_add_device_img.setVisibility(View.VISIBLE);
                newer_main_rel.setVisibility(View.GONE);
                mSteRefreshLayout.setVisibility(View.GONE);
                newer_device_pop_rel.setVisibility(View.GONE);
                mSteRefreshLayout.setVisibility(View.GONE);
            } else {
                newer_add_device_img.setVisibility(View.GONE);
                newer_main_rel.setVisibility(View.VISIBLE);
                mSteRefreshLayout.setVisibility(View.VISIBLE);
                newer_device_pop_rel.setVisibility(View.GONE);
                newer_main_top_ll.setBackground(getResources().getDrawable(R.drawable.eyedot_home_bg));
                isShowDeviceManagePopWindow = false;
                mSteRefreshLayout.setVisibility(View.VISIBLE);
                message_noread_reddot_img.setVisibility(View.GONE);

                // isNoGateWay is false here, which getAllGateway sets together with
                // currentGatewayInfo, so the UID can be read.
                ChannelManagement.getInstance().getGateWayDataChangeInfo(
                        currentGatewayInfo.UID);
                // Milliseconds of the last read alarm for this gateway; handler message 4081
                // compares alarm times against it to decide the red dot.
                CURRENT_READ_EVENT_TIME = PreferenceUtil.getInstance().getLong("CURRENT_READ_EVENT_TIME" + currentGatewayInfo.UID);
                // Starts the environment polling thread and the GPS request that picks the weather
                // city.
                initNeedUI();
                TextView newer_gateway_name_tv = (TextView) findViewById(R.id.eyedothead_gateway_name_tv);
                ImageView message_noread_reddot_img = (ImageView) findViewById(R.id.message_noread_reddot_img);
                setViewState(newer_gateway_name_tv, message_noread_reddot_img);
            }
            // Bottom menu data is per gateway UID, so it is built only when a gateway exists.
            if (currentGatewayInfo != null) {
                initBottomMenuData();
                initBottomMenu();
            }
            // Refreshes allcameraList before getAllSDCardInfo and initData read it.
            getAllCamera();
            // datahandler takes sensor, remote key and weather updates; handler takes camera list
            // changes, since its message 11122 has the same camera copy.
            DataCenterManager.getInstance().devicehandler = datahandler;
            DataCenterManager.getInstance().irkeyhandler = datahandler;
            DataCenterManager.getInstance().camerahandler = handler;
            isruning = true;
            isThisPage = true;
            // Order after the handlers: SD card and advance info requests, listener registration,
            // environment query, alarm query, then device lists.
            getAllSDCardInfo();
            setCallBack();
            initEnvData();
            initInformation();
            initData();
            TextView newer_gateway_name_tv = (TextView) findViewById(R.id.eyedothead_gateway_name_tv);
            newer_gateway_name_tv.setText(DataCenterManager.getInstance()
                    .getGatewayName());
        }
    }

    /**
     * Starts a thread that asks for the environment state of all devices every DelaySecCtl seconds
     * while not paused, registers the environment listener, sets the header from the weather
     * helper when no sensor is chosen, and asks the gateway for its GPS location.
     */
    public void initNeedUI() {
        isPause = false;
        isruning = true;
        // The thread ends when onPause clears isruning, at the latest one sleep period later.
        new Thread() {
            @Override
            public void run() {
                while (isruning) {
                    try {
                        Thread.sleep(DelaySecCtl * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!isPause) {
                        ChannelManagement.getInstance().getAllEnvDevState(
                                DataCenterManager.currentGatewayInfo.UID);
                    }
                }
            }
        }.start();
        // Readings are posted as message 16715780 with the Env_Info; the handler shows one only if
        // its sensor index matches showWeatheIndex.
        EnvDispatcher mEnvDispatcher = EnvDispatcher.getInstance();
        mEnvDispatcher.setCallback(new EnvStateListener() {
            @Override
            public void onEnvState(Env_Info mEnvInfo, boolean isFinished) {
                if (isFinished) {
                    handler.sendEmptyMessage(16715781);
                } else {
                    Message msgEvent = new Message();
                    msgEvent.what = 16715780;
                    msgEvent.obj = mEnvInfo;
                    handler.sendMessage(msgEvent);
                }

            }
        });

        // -1, the default, means no sensor was chosen for the header, so the weather helper's
        // temperature and text are shown.
        showWeatheIndex = PreferenceUtil.getInstance().getInt("CURRENT_WEATHER_FROM" +
                DataCenterManager.currentGatewayInfo.UID, -1);
        if (showWeatheIndex == -1) {
            newer_temp_tv.setText("" + mWeatherHelper.temp);
            setIsConnecting(true, getWeatherString());
        }
        ChannelManagement.getInstance().getGatewayGPS(DataCenterManager.currentGatewayInfo.UID, mRandomNum);
        ChannelManagement.getInstance().getGatewayGPS(DataCenterManager.currentGatewayInfo.UID, mRandomNum);
        AddRoomDispatcher mAddRoomDispatcher = AddRoomDispatcher.getInstance();
        // The GPS reply comes through onRecordInfo; with a location the city name drives the
        // weather helper and is saved for initData, without one the header shows "～" and the
        // unset-location text.
        mAddRoomDispatcher.setCallback(new DeviceRecordListener() {
            @Override
            public void onRecordFlag(boolean bSupportRecord) {

            }

            @Override
            public void onRecordInfo(boolean bGetGPSinfo, DeviceNameInfo mGPSInfo, int RecordSecond) {
                getGPSinfo = bGetGPSinfo;
                // Weather results come back through datahandler message 10, so only the
                // no-location branch needs runOnUiThread.
                if (bGetGPSinfo) {
                    MainEyedotAppActivity.this.mGPSInfo = mGPSInfo;
                    mWeatherHelper.setCity(mGPSInfo.deviceName);
                    mWeatherHelper.start();
                    PreferenceUtil.getInstance().putString("WEATHERCITY"
                            + DataCenterManager.currentGatewayInfo.UID, mGPSInfo.deviceName);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            newer_temp_tv.setText("～");
                            setCenterINfo("" + getText(R.string.unsetlocation));
                        }
                    });
                }
            }
        });
    }

    /**
     * Binds header, grids, tickers and bottom menu containers, sets this activity as click
     * listener for header views, and sets up the gateway adapter and pull-to-refresh.
     */
    public void initView() {
        eyedothead_setting_img = (ImageView) findViewById(R.id.eyedothead_setting_img);
        eyedothead_setting_img.setOnClickListener(this);
        message_noread_reddot_img = (ImageView) findViewById(R.id.message_noread_reddot_img);
        message_noread_reddot_img.setVisibility(View.GONE);
        newer_gateway_name_tv = (TextView) findViewById(R.id.eyedothead_gateway_name_tv);
        newer_nav_img = (ImageView) findViewById(R.id.newer_nav_img);
        eyedothead_info_img = (ImageView) findViewById(R.id.eyedothead_info_img);
        eyedothead_info_img.setOnClickListener(this);

        newer_temp_tv = (TextView) findViewById(R.id.newer_temp_tv);
        newer_temp_tv.setOnClickListener(this);
        newer_info_tv = (TextView) findViewById(R.id.newer_info_tv);
        eyedothead_gateway_ll = (LinearLayout) findViewById(R.id.eyedothead_gateway_ll);
        eyedothead_gateway_ll.setOnClickListener(this);
        newer_main_rel = (RelativeLayout) findViewById(R.id.newer_main_rel);
        newer_device_pop_rel = (RelativeLayout) findViewById(R.id.newer_device_pop_rel);
        newer_main_top_ll = (RelativeLayout) findViewById(R.id.newer_main_top_ll);
        newer_add_device_img = (ImageView) findViewById(R.id.newer_add_device_img);
        newer_add_device_img.setOnClickListener(this);
        tipImgView = (ImageView) findViewById(R.id.tip_iv);
        newer_gateway_gridview = (GridView) findViewById(R.id.newer_gateway_gridview);
        newer_device_managment_gridview = (GridView) findViewById(R.id.newer_device_managment_gridview);
        mGatewayAdapter = new GatewayAdapter(this);
        newer_gateway_gridview.setAdapter(mGatewayAdapter);
        // Taps on a gateway in the panel go to clickgatewayCallback, which either reconnects the
        // current gateway or offers a switch.
        mGatewayAdapter.setClickgatewayCallback(clickgatewayCallback);
        mDeviceAdapter = new DeviceAdapter(this);
        newer_device_managment_gridview.setAdapter(mDeviceAdapter);
        message_context_red = (AlwaysMarqueeTextView) findViewById(R.id.message_context_red);
        message_context_yellow = (AlwaysMarqueeTextView) findViewById(R.id.message_context_yellow);
        message_context_green = (AlwaysMarqueeTextView) findViewById(R.id.message_context_green);
        info_ll = (LinearLayout) findViewById(R.id.info_ll);
        horizontal_bottom_menu_sv = (HorizontalMenuScrollView) findViewById(R.id.horizontal_bottom_menu_sv);
        menu_content_bottom_ll = (LinearLayout) findViewById(R.id.menu_content_bottom_ll);
        message_context_red.setOnClickListener(this);
        message_context_yellow.setOnClickListener(this);
        message_context_green.setOnClickListener(this);
        setAnimations();
        mSteRefreshLayout = (SteRefreshLayout) findViewById(R.id.refresh_view);
        // Pulling down reuses clickgatewayCallback to reconnect when the current gateway is
        // offline; nothing else is refreshed here.
        mSteRefreshLayout.setOnRefreshListener(new SteRefreshLayout.b() {
            @Override
            public void a(SteRefreshLayout steRefreshLayout) {
                LogHelper.d("下拉刷新");
                if (currentGatewayInfo != null && currentGatewayInfo.offline) {
                    clickgatewayCallback.onDevice(currentGatewayInfo);
                }
                mSteRefreshLayout.a(0);
            }
        });
    }

    private HorizontalMenuScrollView horizontal_bottom_menu_sv;
    private LinearLayout menu_content_bottom_ll;
    /**
     * Receives list change messages from DataCenterManager through its devicehandler and
     * irkeyhandler fields: 101 sensors, 11122 cameras, 103 remote keys, 10 weather ready.
     */
    Handler datahandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    List<RoomDeviceInfo> sensorTempList = DataCenterManager
                            .getInstance().getAllRoomDevices_CanCtlbyHander();
                    List<sSensorInfoType> multiChannelSensorList = DataCenterManager.getInstance().getMultiChannelAllRoomDevices_CanCtlbyHander();
                    // add all sensors
                    allsensorDevices.clear();
                    // add blueTooth sensor
                    mBlueToothList.clear();
                    // Unlike initData, the lists are cleared before the null check, so a null list
                    // leaves them empty and fillData is not called.
                    if (sensorTempList != null) {
                        for (int i = 0; i < sensorTempList.size(); i++) {
                            if (addBlueTooth(sensorTempList, i)) {
                                if (sensorTempList.get(i).originalType != 27) {
                                    sensorTempList.get(i).tempName = sensorTempList.get(i).deviceName;
                                }
                                allsensorDevices.add(sensorTempList.get(i));
                            }
                        }
                        LogHelper
                                .tipOutPut(
                                        this.getClass().getSimpleName(),
                                        "fill allsensorDevices  size ="
                                                + allsensorDevices.size());
                        isGetRoomDeviceSuccess = true;

                        // A null multi-channel list is replaced by a new empty list, so
                        // setMultiSensorChannelName renames nothing.
                        if (multiChannelSensorList != null) {
                            mMultiChannelSensorNameList.clear();
                            for (sSensorInfoType sSensorInfoType : multiChannelSensorList) {
                                mMultiChannelSensorNameList.add(sSensorInfoType);
                            }
                        } else
                            mMultiChannelSensorNameList = new ArrayList<>();
                        // set gateway sensor name
                        setMultiSensorChannelName(allsensorDevices);
                        fillData();
                    }
                    break;
                // Camera connections start on their own thread; fillData runs even when the list
                // was null so the music category follows the current cameras.
                case 11122:
                    List<DeviceInfo> cameraListTemp = DataCenterManager.getInstance()
                            .getAllCameraListbyHander();
                    if (cameraListTemp != null
                            && MainEyedotAppActivity.allcameraList != null) {
                        allcameraList.clear();
                        for (int i = 0; i < cameraListTemp.size(); i++) {
                            allcameraList.add(cameraListTemp.get(i));
                        }
                        new Thread(new CameraPPPPTask()).start();
                    }
                    fillData();
                    break;
                // The remote key list is cleared before the null check; fillData runs only when a
                // list arrived.
                case 103:
                    List<sSensorInfoType> irKeyTempList = DataCenterManager
                            .getInstance().getAllIrKeybyHander();
                    allIrDevices.clear();
                    if (irKeyTempList != null) {
                        for (int i = 0; i < irKeyTempList.size(); i++) {
                            allIrDevices.add(new RoomDeviceInfo(
                                    irKeyTempList.get(i)));
                        }
                        LogHelper.tipOutPut(this.getClass().getSimpleName(),
                                "fill allIrDevices  size =" + allIrDevices.size());
                        isGetRemoteDeviceSuccess = true;
                        fillData();
                    }
                    break;
                // Sent by the weather helper after setHandler(datahandler).
                case 10:
                    setWeather();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * In milliseconds; alarm times are multiplied by 1000 before the compare, e.g. read time 5,000
     * ms and alarm time 6 s gives 6,000 > 5,000, so the red dot shows.
     */
    long CURRENT_READ_EVENT_TIME;

    // handle the (SDK) received message
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            switch (msg.what)
            // received message
            {
                case 4081:
                    AlarmLogInfo mAlarmLogInfo = (AlarmLogInfo) msg.obj;
                    if (mAlarmLogInfo != null) {
                        MsgAlarmInfo alarmInfo = new MsgAlarmInfo();
                        alarmInfo.setDwAlarmTime(mAlarmLogInfo.getAlarmTime());
                        // An alarm newer than the last read time shows the red dot and sets the
                        // application's initialized flag.
                        if (CURRENT_READ_EVENT_TIME < mAlarmLogInfo.getAlarmTime() * 1000L) {
                            message_noread_reddot_img.setVisibility(View.VISIBLE);
                            CalvaNixApplication.getInstance().initialized = true;
                        }
                        alarmInfo.setDate(mAlarmLogInfo.getDateTime());
                        // Sensor types 30 and 31 keep only the time description and get event type
                        // 0x00123456; other types have the state text appended.
                        if (mAlarmLogInfo.getSensorType() == 31 || mAlarmLogInfo.getSensorType() == 30) {
                            alarmInfo.setMessage(mAlarmLogInfo.getTimeDescription());
                            alarmInfo.setEventType(0x00123456);
                        } else {
                            alarmInfo.setMessage(mAlarmLogInfo.getTimeDescription()
                                    + alarmInfo.alarmEventText(mAlarmLogInfo.getSensorState()));
                        }
                        // Entries tagged with another request's random number are skipped; index 0
                        // entries are kept.
                        if (mAlarmLogInfo.getListIndex() == 0 || mAlarmLogInfo.getListIndex() == mRandomNum) {
                            mMsgAlarmInfoList.add(alarmInfo);
                        }
                        // Sorting after each add keeps the list in MsgAlarmInfo's natural order,
                        // which message 4082 relies on when taking the first match per colour.
                        Collections.sort(mMsgAlarmInfoList);
                    }
                    break;
                // For each ticker, the first entry in sorted order with event type 2 goes to
                // yellow, 1 to red and 3 to green; the loop stops once all three are found. E.g.
                // [type 1 A, type 1 B, type 3 C] gives red A, green C and the no-new-message text
                // for yellow.
                case 4082:
                    DataCenterManager.getInstance().setmMsgAlarmInfoList(mMsgAlarmInfoList);
                    message_context_red.setText("");
                    message_context_yellow.setText("");
                    message_context_green.setText("");
                    boolean yellowCheck = false;
                    boolean redCheck = false;
                    boolean greenCheck = false;
                    for (MsgAlarmInfo msgAlarmInfo : mMsgAlarmInfoList) {
                        if (!yellowCheck && msgAlarmInfo.isEventType(2)) {
                            message_context_yellow.setText("" + msgAlarmInfo.getMessage());
                            yellowCheck = true;
                        }
                        if (!redCheck && msgAlarmInfo.isEventType(1)) {
                            message_context_red.setText("" + msgAlarmInfo.getMessage());
                            redCheck = true;
                        }
                        if (!greenCheck && msgAlarmInfo.isEventType(3)) {
                            message_context_green.setText("" + msgAlarmInfo.getMessage());
                            greenCheck = true;
                        }
                        if (yellowCheck && redCheck && greenCheck) {
                            break;
                        }
                    }
                    if (!yellowCheck) {
                        message_context_yellow.setText("" + getString(R.string.nonewmessage));
                    }
                    if (!redCheck) {
                        message_context_red.setText("" + getString(R.string.nonewmessage));
                    }
                    if (!greenCheck) {
                        message_context_green.setText("" + getString(R.string.nonewmessage));
                        // Without a green alarm, the first weather suggestion replaces the
                        // no-new-message text when one exists.
                        if (mWeatherHelper.suggestInfoList.size() > 0) {
                            message_context_green.setText(mWeatherHelper.suggestInfoList.get(0));
                        }
                    }
                    break;
                case 16715780:
                    Env_Info mEnvInfo = (Env_Info) msg.obj;
                    // Only the reading from the sensor chosen for the header changes it; type 7
                    // readings show fTemperature divided by 100 with the degree mark, other types
                    // blank the temperature.
                    if (mEnvInfo != null && showWeatheIndex == mEnvInfo.getbSensorIndex()) {
                        setIsConnecting(true, mEnvInfo.getMessageNoRoom(MainEyedotAppActivity.this));
                        if (mEnvInfo.getbSensorType() == 7) {
                            newer_temp_tv.setText("" + mEnvInfo.fTemperature / 100);
                            findViewById(R.id.eyedot_home_du).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.eyedot_home_du).setVisibility(View.GONE);
                            newer_temp_tv.setText("       ");
                        }
                    } else {
                        // Readings from other sensors, and a null reading, only hand
                        // environmentInfoList to DataCenterManager.
                        DataCenterManager.getInstance().setEnvironmentInfoList(environmentInfoList);
                    }
                    break;
                // Same camera copy as datahandler's 11122, without fillData; this handler is
                // DataCenterManager's camerahandler.
                case 11122:
                    List<DeviceInfo> cameraListTemp = DataCenterManager.getInstance()
                            .getAllCameraListbyHander();
                    if (cameraListTemp != null
                            && MainEyedotAppActivity.allcameraList != null) {
                        allcameraList.clear();
                        for (int i = 0; i < cameraListTemp.size(); i++) {
                            allcameraList.add(cameraListTemp.get(i));
                        }
                        new Thread(new CameraPPPPTask()).start();
                    }
                    break;
                // Appends without checking for an existing reading from the same sensor, unlike
                // the push listener in initEnvData.
                case 1://EnvCallback Real time callback
                    Env_Info mEnvPushInfo = (Env_Info) msg.obj;
                    environmentInfoList.add(mEnvPushInfo);
                    LogHelper.d(
                            "获取环境信息完毕add   environmentInfoList个数：" + environmentInfoList.size());
                    break;
                case 2: {
                    if (isruning) {
                        if (environmentInfoList.size() == 0) {
                            resetHomeEnvInfo();
                        }
                    }
                }
                break;
                // Shows the password dialog unless one is already showing or the user cancelled
                // the last one.
                case 990:
                    if ((mChangePwdDialog == null || !mChangePwdDialog.isShowing()) && !clickPwdCancelConnect) {
                        showPWDDialo();
                    }
                    break;
                // Posted by RecreateReceiver on a language change.
                case 999:
                    MainEyedotAppActivity.this.recreate();
                    break;
                case 114:
                    ToastUtils.showLong(MainEyedotAppActivity.this,
                            getString(R.string.edit_failure));
                    break;
                case 122:
                    getHelper().showMessage(R.string.del_failure);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Bottom menu entries for the current gateway, stored per UID by ObjectFileStore and kept
     * sorted; initBottomMenu builds the bar from entries whose needShow is true.
     */
    private List<EyedotMainBottomMenu> mainBottomMenuList = new ArrayList<EyedotMainBottomMenu>();

    /**
     * Builds the default menu list, 14 feature entries followed by the add entry, and writes it
     * for the current gateway. The "isInitBottomMenuData" flag is set only when that write
     * succeeds; its key does not include a UID. Music and web station entries are not among the
     * defaults.
     */
    private void initMenuList(List<EyedotMainBottomMenu> mainBottomMenuListTemp) {
        // The add entry is made first but appended last, and it is the only default marked
        // needShow here.
        EyedotMainBottomMenu embmadd = new EyedotMainBottomMenu(getString(R.string.newer_add),
                R.drawable.eyedot_home_btn_in_add, EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_ADD, 0);
        embmadd.setNeedShow(true);
        mainBottomMenuListTemp.add(new EyedotMainBottomMenu(getString(R.string.camera_tv),
                R.drawable.eyedot_live_icon_camera, EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_CAMERA, 0));
        mainBottomMenuListTemp.add(new EyedotMainBottomMenu(getString(R.string.light_tv),
                R.drawable.eyedot_live_icon_light, EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_LIGHT, 0));
        mainBottomMenuListTemp.add(new EyedotMainBottomMenu(getString(R.string.SENSOR_TYPE_SMART_POWER_PLUG),
                R.drawable.eyedot_live_icon_receptacle, EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_RECEPTACLE, 0));
        mainBottomMenuListTemp.add(new EyedotMainBottomMenu(getString(R.string.door_lock_tv),
                R.drawable.eyedot_equipment_icon_guard, EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_GUARD, 0));
        mainBottomMenuListTemp.add(new EyedotMainBottomMenu(getString(R.string.smart_lock_tv),
                R.drawable.eyedot_live_icon_lock, EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_LOCK, 0));
        mainBottomMenuListTemp.add(new EyedotMainBottomMenu(getString(R.string.curtain_tv),
                R.drawable.eyedot_live_icon_curtain, EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_CURTAIN, 0));
        mainBottomMenuListTemp.add(new EyedotMainBottomMenu(getString(R.string.newer_scenes),
                R.drawable.eyedot_home_btn_in_control, EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_SCENES, 0));
        mainBottomMenuListTemp.add(new EyedotMainBottomMenu(getString(R.string.bottom_menu_room),
                R.drawable.eyedot_home_btn_in_room, EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_ROOM, 0));
        mainBottomMenuListTemp.add(new EyedotMainBottomMenu(getString(R.string.tx_task_management),
                R.drawable.eyedot_home_btn_in_task,
                EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_TASK_MANAGEMENT, 0));
        mainBottomMenuListTemp.add(new EyedotMainBottomMenu(getString(R.string.tx_security_scenario),
                R.drawable.eyedot_home_btn_in_security,
                EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_SECURITY_SCENARIO, 0));
        mainBottomMenuListTemp.add(new EyedotMainBottomMenu(getString(R.string.device_syn),
                R.drawable.eyedot_home_btn_in_sync, EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_DEVICE_SYN, 0));
        mainBottomMenuListTemp.add(new EyedotMainBottomMenu(getString(R.string.sensors),
                R.drawable.eyedot_equipment_icon_sensor, EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_SENSOR, 0));
        mainBottomMenuListTemp.add(new EyedotMainBottomMenu(getString(R.string.hongwai),
                R.drawable.eyedot_equipment_icon_control, EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_HOME_DEVICE, 0));
        mainBottomMenuListTemp.add(new EyedotMainBottomMenu(getString(R.string.others),
                R.drawable.eyedot_equipment_icon_other, EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_OTHERS, 0));
        mainBottomMenuListTemp.add(embmadd);

        LogHelper.d(" mainBottomMenuListTemp.add embm.ver:"
                + embmadd.getMenuVersion());
        // With no current gateway the list is built but not stored, and the flag stays unset.
        if (currentGatewayInfo != null) {
            if (ObjectFileStore.writeMainBottomMenus(mainBottomMenuListTemp,
                    currentGatewayInfo.UID)) {
                PreferenceUtil.getInstance().putBoolean("isInitBottomMenuData",
                        true);
            }
        }
    }

    private boolean isInitBottomMenuData = false;

    /**
     * Produces mainBottomMenuList from the stored file when it exists and matches the current menu
     * version, otherwise from the defaults, then sorts it.
     */
    private void initBottomMenuData() {
        isInitBottomMenuData = PreferenceUtil.getInstance().getBoolean("isInitBottomMenuData", false);
        List<EyedotMainBottomMenu> mainBottomMenuListTemp = new ArrayList<EyedotMainBottomMenu>();
        // When the flag is unset the defaults are built and written first; a matching stored list
        // read below still replaces them.
        if (!isInitBottomMenuData) {
            initMenuList(mainBottomMenuListTemp);
        }
        List<EyedotMainBottomMenu> mainBottomMenuListObj = null;
        if (currentGatewayInfo != null) {
            mainBottomMenuListObj = ObjectFileStore
                    .readMainBottomMenus(currentGatewayInfo.UID);
        }
        // Names and icons of stored entries are refreshed from current resources, so a language
        // change shows in the bar. Camera, room, scenes and add are forced visible with fixed
        // clickSums: MAX_VALUE - 2, MAX_VALUE - 1, MAX_VALUE and -1.
        if (mainBottomMenuListObj != null) {
            boolean isInitLocal = false;
            boolean isInitChinese = false;
            for (EyedotMainBottomMenu embm : mainBottomMenuListObj) {
                LogHelper.d("  embm.ver:" + embm.getMenuVersion()
                        + "  CalvaNixApplication.menuVersion：" + CalvaNixApplication.menuVersion);
                // The first entry with another menu version makes the whole stored list be
                // replaced by defaults; entries before it may already have been updated, but the
                // rebuilt list is used instead.
                if (embm.getMenuVersion() != CalvaNixApplication.menuVersion) {
                    // stored menus are from another menu version, rebuild the defaults
                    mainBottomMenuListTemp = new ArrayList<EyedotMainBottomMenu>();
                    initMenuList(mainBottomMenuListTemp);
                    isInitLocal = true;
                    break;
                } else if (embm.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_CAMERA) {
                    embm.setMenuImageId(R.drawable.eyedot_live_icon_camera);
                    embm.setMenuName(getString(R.string.camera_tv));
                    embm.setNeedShow(true);
                    embm.setClickSum(Integer.MAX_VALUE - 2);// UI show position  and top
                } else if (embm.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_LIGHT) {
                    embm.setMenuImageId(R.drawable.eyedot_live_icon_light);
                    embm.setMenuName(getString(R.string.light_tv));
                } else if (embm.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_RECEPTACLE) {
                    embm.setMenuImageId(R.drawable.eyedot_live_icon_receptacle);
                    embm.setMenuName(getString(R.string.SENSOR_TYPE_SMART_POWER_PLUG));
                } else if (embm.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_MUSIC) {
                    embm.setMenuImageId(R.drawable.eyedot_live_icon_music);
                    embm.setMenuName(getString(R.string.music_tv));
                } else if (embm.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_GUARD) {
                    embm.setMenuImageId(R.drawable.eyedot_live_icon_guard);
                    embm.setMenuName(getString(R.string.door_lock_tv));
                } else if (embm.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_LOCK) {
                    embm.setMenuImageId(R.drawable.eyedot_live_icon_lock);
                    embm.setMenuName(getString(R.string.smart_lock_tv));
                } else if (embm.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_CURTAIN) {
                    embm.setMenuImageId(R.drawable.eyedot_live_icon_curtain);
                    embm.setMenuName(getString(R.string.curtain_tv));
                } else if (embm.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_SCENES) {
                    embm.setMenuImageId(R.drawable.eyedot_home_btn_in_control);
                    embm.setMenuName(getString(R.string.newer_scenes));
                    embm.setClickSum(Integer.MAX_VALUE);
                    embm.setNeedShow(true);
                } else if (embm.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_ROOM) {
                    embm.setMenuImageId(R.drawable.eyedot_home_btn_in_room);
                    embm.setMenuName(getString(R.string.bottom_menu_room));
                    embm.setClickSum(Integer.MAX_VALUE - 1);// UI show position  and top
                    embm.setNeedShow(true);
                } else if (embm.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_TASK_MANAGEMENT) {
                    embm.setMenuImageId(R.drawable.eyedot_home_btn_in_task);
                    embm.setMenuName(getString(R.string.tx_task_management));
                } else if (embm.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_SECURITY_SCENARIO) {
                    embm.setMenuImageId(R.drawable.eyedot_home_btn_in_security);
                    embm.setMenuName(getString(R.string.tx_security_scenario));
                } else if (embm.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_DEVICE_SYN) {
                    embm.setMenuImageId(R.drawable.eyedot_home_btn_in_sync);
                    embm.setMenuName(getString(R.string.device_syn));
                } else if (embm.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_SENSOR) {
                    embm.setMenuImageId(R.drawable.eyedot_equipment_icon_sensor);
                    embm.setMenuName(getString(R.string.sensors));
                } else if (embm.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_OTHERS) {
                    embm.setMenuImageId(R.drawable.eyedot_equipment_icon_other);
                    embm.setMenuName(getString(R.string.others));
                } else if (embm.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_WEB_STATION) {
                    if (CalvaNixApplication.isChineseLocale()) {
                    }
                    isInitChinese = true;
                } else if (embm.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_ADD) {
                    embm.setMenuImageId(R.drawable.eyedot_home_btn_in_add);
                    embm.setMenuName(getString(R.string.newer_add));
                    embm.setNeedShow(true);
                    embm.setClickSum(-1);// UI show position  and top
                } else if (embm.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_HOME_DEVICE) {
                    embm.setMenuImageId(R.drawable.eyedot_equipment_icon_control);
                    embm.setMenuName(getString(R.string.hongwai));
                }
            }
            // Only when no version mismatch was found does the stored list, now updated in place,
            // become the result.
            if (!isInitLocal) {
                mainBottomMenuListTemp = mainBottomMenuListObj;
            }
            // A stored web station entry is removed; the loop stops after the first match since
            // remove shifts later entries.
            if (isInitChinese) {
                if (CalvaNixApplication.isChineseLocale()) {
                }
                for (int i = 0; i < mainBottomMenuListTemp.size(); i++) {
                    EyedotMainBottomMenu embmWeb = mainBottomMenuListTemp.get(i);
                    if (embmWeb.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_WEB_STATION) {
                        mainBottomMenuListTemp.remove(embmWeb);
                        break;
                    }
                }
            } else if (CalvaNixApplication.isChineseLocale()) {
            }
            // The music entry is removed and then appended anew only under simplified Chinese, so
            // it follows the current locale on each call.
            for (int i = 0; i < mainBottomMenuListTemp.size(); i++) {
                EyedotMainBottomMenu embmMUsic = mainBottomMenuListTemp.get(i);
                if (embmMUsic.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_MUSIC) {
                    mainBottomMenuListTemp.remove(embmMUsic);
                    break;
                }
            }

            if (CalvaNixApplication.isSimplifiedChinese()) {
                EyedotMainBottomMenu embm = new EyedotMainBottomMenu(getString(R.string.music_tv),
                        R.drawable.eyedot_live_icon_music, EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_MUSIC, 0);
                mainBottomMenuListTemp.add(embm);
            }
        } else {
            // No stored list for this gateway, so the defaults are used.
            initMenuList(mainBottomMenuListTemp);
        }

        if (mainBottomMenuListTemp != null) {
            for (int i = 0; i < mainBottomMenuListTemp.size(); i++) {
            }
            // mainBottomMenuList is refilled in place, keeping the same list object that onPause
            // and the selection dialog use.
            mainBottomMenuList.clear();
            mainBottomMenuList.addAll(mainBottomMenuListTemp);
            Collections.sort(mainBottomMenuList);
        }
    }

    /**
     * Rebuilds the bottom bar from mainBottomMenuList: each visible entry becomes a vertical item
     * of a 35 dp icon and a 12 sp label, a quarter of the screen wide, whose tap opens the
     * matching screen.
     */
    private void initBottomMenu() {
        menu_content_bottom_ll.removeAllViews();
        DisplayMetrics display = new DisplayMetrics();
        WindowManager wmManager = getWindowManager();
        wmManager.getDefaultDisplay().getMetrics(display);
        int item_width = getWindowManager().getDefaultDisplay().getWidth() / 4;
        // The scroll view gets the screen width and the two shade views so it can manage the edges
        // of the bar.
        horizontal_bottom_menu_sv.setParam(this, display.widthPixels,
                menu_content_bottom_ll, findViewById(R.id.shade_left),
                findViewById(R.id.shade_right),
                findViewById(R.id.rl_column));
        if (mainBottomMenuList != null) {
            for (int i = 0; i < mainBottomMenuList.size(); i++) {
                final EyedotMainBottomMenu menu = mainBottomMenuList
                        .get(i);
                if (menu.isNeedShow()) {
                    TextView menu_text = new TextView(this);
                    menu_text.setSingleLine(true);
                    menu_text.setText(menu.getMenuName());
                    // Labels are a sixth of the screen wide inside items a quarter wide;
                    // single-line labels longer than that are cut.
                    menu_text.setLayoutParams(new LinearLayout.LayoutParams(display.widthPixels / 6, ViewGroup.LayoutParams.WRAP_CONTENT));
                    menu_text.setGravity(Gravity.CENTER_HORIZONTAL);
                    menu_text.setPadding(0, 16, 0, 0);
                    // Ids follow the position in mainBottomMenuList, counting hidden entries, so
                    // the ids of shown items can have gaps.
                    menu_text.setId(i);
                    menu_text.setTextColor(getMyColor(R.color.white));
                    menu_text.setTextSize(12);
                    AutoChangeThemeImageView menu_img = new AutoChangeThemeImageView(this);
                    menu_img.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Icons are scaled to exactly 35 dp square whatever the source size.
                    menu_img.setImageBitmap(getCustomRateCreatPic(menu.getMenuImageId(), dpUtils.dp2px(this, 35), dpUtils.dp2px(this, 35)));
                    LinearLayout menu_llayout = new LinearLayout(this);
                    menu_llayout.setId(i + 1000);
                    menu_llayout.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams snapshot_layer_param = new LinearLayout.LayoutParams(item_width, ViewGroup.LayoutParams.FILL_PARENT);
                    menu_llayout.setGravity(Gravity.CENTER);
                    menu_llayout.setLayoutParams(snapshot_layer_param);
                    menu_llayout.addView(menu_img);
                    menu_llayout.addView(menu_text);
                    menu_llayout.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // With no gateway or an offline one, a tap only shows the login
                            // failure toast.
                            if (currentGatewayInfo != null
                                    && currentGatewayInfo.online) {
                                // The loop confirms the tapped view is a child of the bar; the
                                // action itself comes from the menu captured for this item.
                                for (int j = 0; j < menu_content_bottom_ll
                                        .getChildCount(); j++) {
                                    if (menu_content_bottom_ll.getChildAt(j) == v) {
                                        if (menu.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_CAMERA) {
                                            Intent intent = new Intent(
                                                    MainEyedotAppActivity.this,
                                                    DeviceEyedotControlIPCActivity.class);
                                            intent.putExtra("isAlarmMode", false);
                                            startActivityForResult(intent, 0);
                                        } else if (menu.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_LIGHT) {
                                            Intent intent = new Intent(
                                                    MainEyedotAppActivity.this,
                                                    DeviceEyedotControlActivity.class);
                                            intent.putExtra("deviceKey", device_category_name[0]);
                                            startActivityForResult(intent, 0);
                                        } else if (menu.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_RECEPTACLE) {
                                            Intent intent = new Intent(
                                                    MainEyedotAppActivity.this,
                                                    DeviceEyedotControlActivity.class);
                                            intent.putExtra("deviceKey", device_category_name[1]);
                                            startActivityForResult(intent, 0);
                                        } else if (menu.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_MUSIC) {
                                            Intent intent = new Intent(
                                                    MainEyedotAppActivity.this,
                                                    EyedotControlMusicActivity.class);
                                            startActivityForResult(intent, 0);
                                        } else if (menu.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_GUARD) {
                                            Intent intent = new Intent(
                                                    MainEyedotAppActivity.this,
                                                    DeviceEyedotControlActivity.class);
                                            intent.putExtra("deviceKey", device_category_name[4]);
                                            startActivityForResult(intent, 0);
                                        } else if (menu.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_LOCK) {
                                            Intent intent = new Intent(
                                                    MainEyedotAppActivity.this,
                                                    EyedotFingerLockActivity.class);
                                            intent.putExtra("deviceKey", device_category_name[3]);
                                            startActivityForResult(intent, 0);
                                        } else if (menu.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_CURTAIN) {
                                            Intent intent = new Intent(
                                                    MainEyedotAppActivity.this,
                                                    DeviceEyedotControlActivity.class);
                                            intent.putExtra("deviceKey", device_category_name[2]);
                                            startActivityForResult(intent, 0);
                                        } else if (menu.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_SCENES) {
                                            Intent intent = new Intent(
                                                    MainEyedotAppActivity.this,
                                                    ScenarioEyedotControlActivity.class);
                                            startActivity(intent);
                                        } else if (menu.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_ROOM) {
                                            showToast(R.string.update_firmware_tip4);
                                            Intent intent = new Intent(
                                                    MainEyedotAppActivity.this,
                                                    RealTimeImageNewerActivity.class);
                                            startActivity(intent);
                                        } else if (menu.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_TASK_MANAGEMENT) {
                                            Intent intent = new Intent(
                                                    MainEyedotAppActivity.this,
                                                    EyedotTaskManagementActivity.class);
                                            startActivity(intent);
                                        } else if (menu.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_SECURITY_SCENARIO) {
                                            Intent intent = new Intent(
                                                    MainEyedotAppActivity.this,
                                                    DeviceEyedotControlIPCActivity.class);
                                            intent.putExtra("isAlarmMode", true);
                                            startActivityForResult(intent, 0);
                                        } else if (menu.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_DEVICE_SYN) {
                                            Intent intent = new Intent(
                                                    MainEyedotAppActivity.this,
                                                    EyedotDeviceSynActivity.class);
                                            startActivity(intent);
                                        } else if (menu.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_SENSOR) {
                                            Intent intent = new Intent(
                                                    MainEyedotAppActivity.this,
                                                    EyedotDeviceAlarmSensorActivity.class);
                                            intent.putExtra("showEnvInfo", false);
                                            startActivity(intent);
                                        } else if (menu.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_OTHERS) {
                                            Intent intent = new Intent(
                                                    MainEyedotAppActivity.this,
                                                    DeviceEyedotControlActivity.class);
                                            intent.putExtra("deviceKey", device_category_name[9]);
                                            startActivityForResult(intent, 0);
                                        } else if (menu.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_WEB_STATION) {
                                            Intent intentv = new Intent(MainEyedotAppActivity.this, DeviceControlActivity.class);
                                            startActivity(intentv);
                                        } else if (menu.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_ADD) {
                                            showSelectMenuDialo();
                                        } else if (menu.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_HOME_DEVICE) {
                                            Intent intent = new Intent(
                                                    MainEyedotAppActivity.this,
                                                    EyedotHomeDeviceActivity.class);
                                            startActivity(intent);
                                        }

                                        // The four pinned tags are not counted, which keeps their
                                        // set clickSums fixed; incrementing MAX_VALUE would also
                                        // wrap to Integer.MIN_VALUE. Other items gain one per tap.
                                        if (menu.getMenuTag() != EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_ADD &&
                                                menu.getMenuTag() != EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_CAMERA &&
                                                menu.getMenuTag() != EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_SCENES &&
                                                menu.getMenuTag() != EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_ROOM) {
                                            int clickSum = menu.getClickSum();
                                            clickSum++;
                                            menu.setClickSum(clickSum);
                                        }
                                        break;
                                    }
                                }
                            } else {
                                ToastUtils.show(MainEyedotAppActivity.this,
                                        getString(R.string.login_fail), Toast.LENGTH_SHORT);
                            }
                        }
                    });

                    menu_content_bottom_ll.addView(menu_llayout);
                }
            }
        }
    }

    /**
     * Decodes the resource and scales it with independent x and y factors to width by height, so
     * the aspect ratio can change; e.g. a 70 by 70 source to 105 by 105 scales both axes by 1.5.
     */
    private Bitmap getCustomRateCreatPic(int srcId, int width, int height) {
        Bitmap srcBmp = BitmapFactory.decodeResource(getResources(), srcId);

        int oldWidth = srcBmp.getWidth();
        int oldHeight = srcBmp.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) width) / oldWidth;
        float scaleHeight = ((float) height) / oldHeight;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap createBmp = Bitmap.createBitmap(srcBmp, 0, 0, oldWidth,
                oldHeight, matrix, true);

        createBmp.getWidth();
        createBmp.getHeight();
        return createBmp;
    }

    /**
     * Shows a grid of the menu entries except the add entry, where taps toggle needShow; OK copies
     * visibility back by tag, rebuilds the bar and stores the list for the current gateway.
     */
    private void showSelectMenuDialo() {
        final List<EyedotMainBottomMenu> mainBottomMenuListTemp = new ArrayList<EyedotMainBottomMenu>();
        // The copy holds the same menu objects as mainBottomMenuList; only the list is new, so
        // removing the add entry from it leaves the screen's list intact.
        mainBottomMenuListTemp.addAll(mainBottomMenuList);
        for (int i = 0; i < mainBottomMenuListTemp.size(); i++) {
            EyedotMainBottomMenu embm = mainBottomMenuListTemp
                    .get(i);
            if (embm.getMenuTag() == EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_ADD) {
                mainBottomMenuListTemp.remove(embm);
                break;
            }
        }
        Collections.sort(mainBottomMenuListTemp);

        final Dialog dialog = new Dialog(this, R.style.DialogEyedot);
        LayoutInflater inflater = dialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.item_main_bottom_menu_choose,
                null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        final GridView menu_select_gv = (GridView) view.findViewById(R.id.menu_select_gv);
        menu_select_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Text colours come from the theme attributes, falling back to white and skin_color when
        // the theme does not define them.
        int[] style = new int[]{R.attr.SettingsTextColor, R.attr.SettingsTextColorRoomLocal};
        TypedArray array = obtainStyledAttributes(style);
        int settingsTextColor = array.getColor(0, getMyColor(R.color.white));
        int roomLocalTextColor = array.getColor(1, getMyColor(R.color.skin_color));
        final EyedotMainBottomMenuAdapter embmAdapter = new EyedotMainBottomMenuAdapter(
                MainEyedotAppActivity.this, settingsTextColor, roomLocalTextColor);
        embmAdapter.setData(mainBottomMenuListTemp);
        menu_select_gv.setAdapter(embmAdapter);
        // Toggling only flips needShow and redraws the grid; the bar changes when OK is pressed.
        menu_select_gv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                mainBottomMenuListTemp.get(position).setNeedShow(
                        !mainBottomMenuListTemp.get(position).isNeedShow());
                embmAdapter.notifyDataSetChanged();
            }
        });

        TextView menu_select_cancel = (TextView) view.findViewById(R.id.menu_select_cancel);
        TextView menu_select_ok = (TextView) view.findViewById(R.id.menu_select_ok);
        menu_select_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Entries are matched by tag, not position, because the dialog list is sorted
                // separately and lacks the add entry.
                for (int i = 0; i < mainBottomMenuList.size(); i++) {
                    EyedotMainBottomMenu embmOld = mainBottomMenuList
                            .get(i);
                    if (embmOld.getMenuTag() != EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_ADD) {
                        for (EyedotMainBottomMenu embmNew : mainBottomMenuListTemp) {
                            if (embmOld.getMenuTag() == embmNew.getMenuTag()) {
                                embmOld.setNeedShow(embmNew.isNeedShow());
                                break;
                            }
                        }
                    }
                }
                initBottomMenu();
                dialog.dismiss();
                // Requires a current gateway, as its UID names the stored file.
                ObjectFileStore.writeMainBottomMenus(mainBottomMenuList,
                        currentGatewayInfo.UID);
            }
        });

        menu_select_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Header taps other than the add-gateway image do nothing until a gateway exists, except
     * newer_temp_tv, which needs a current gateway.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newer_add_device_img:
                startActivityForResult(new Intent(MainEyedotAppActivity.this,
                        AddGatewayWaysActivity.class), 101);
                break;
            case R.id.newer_temp_tv:
                // An offline gateway makes the temperature tap a reconnect; otherwise it opens the
                // sensor screen with environment info.
                if (currentGatewayInfo.offline) {
                    clickgatewayCallback.onDevice(currentGatewayInfo);
                } else {
                    Intent intent = new Intent(MainEyedotAppActivity.this, EyedotDeviceAlarmSensorActivity.class);
                    intent.putExtra("showEnvInfo", true);
                    startActivity(intent);
                }

                break;
            // The three tickers open the message center filtered by types 1, 2 and 3; the info
            // icon opens it with type 0.
            case R.id.message_context_red:
                if (!isNoGateWay) {
                    showMessageDialog(1);
                }
                break;
            case R.id.message_context_yellow:
                if (!isNoGateWay) {
                    showMessageDialog(2);
                }
                break;
            case R.id.message_context_green:
                if (!isNoGateWay) {
                    showMessageDialog(3);
                }
                break;
            case R.id.eyedothead_setting_img:
                if (!isNoGateWay) {
                    showSettingDialog();
                }
                break;
            // Opens or closes the gateway panel; on close the panel is hidden in onAnimationEnd so
            // the out animation can play first.
            case R.id.eyedothead_gateway_ll:
                if (!isNoGateWay) {
                    if (!isShowDeviceManagePopWindow) {
                        newer_device_pop_rel.setVisibility(View.VISIBLE);
                        newer_device_pop_rel
                                .startAnimation(in);
                        newer_main_rel.setVisibility(View.GONE);
                        mSteRefreshLayout.setVisibility(View.GONE);
                        newer_main_top_ll.setBackground(getResources().getDrawable(R.drawable.bg));
                        isShowDeviceManagePopWindow = true;
                        mSteRefreshLayout.setVisibility(View.GONE);
                    } else {
                        mSteRefreshLayout.setVisibility(View.VISIBLE);
                        newer_device_pop_rel.startAnimation(out);
                        out.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation arg0) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation arg0) {

                            }

                            @Override
                            public void onAnimationEnd(Animation arg0) {
                                newer_device_pop_rel.setVisibility(View.GONE);
                            }
                        });

                        newer_main_rel.setVisibility(View.VISIBLE);
                        mSteRefreshLayout.setVisibility(View.VISIBLE);
                        newer_main_top_ll.setBackground(getResources().getDrawable(R.drawable.eyedot_home_bg));
                        isShowDeviceManagePopWindow = false;
                    }
                }
                break;
            case R.id.eyedothead_info_img:
                if (!isNoGateWay) {
                    showMessageDialog(0);
                }
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogHelper.d("生命周期=======>>>" + "requestCode：" + requestCode
                + "   resultCode：" + resultCode);
        // The add-gateway screen answers 101 to request 101 after a gateway is added, so the
        // gateway list and connection are set up again.
        if (requestCode == 101 && resultCode == 101) {
            initGateWayInfo();
            keepPopWindow = false;
        } else if (requestCode == 0 && resultCode == 1) {
            keepPopWindow = true;
        }
    }

    private boolean showOtherActivity;

    /**
     * in slides the gateway panel up from the bottom when it opens; out plays when it closes.
     */
    private void setAnimations() {
        in = AnimationUtils.loadAnimation(
                MainEyedotAppActivity.this, R.anim.in_from_bottom);
        out = AnimationUtils.loadAnimation(MainEyedotAppActivity.this,
                R.anim.out_from_top);

    }

    /**
     * Reads the gateways, makes the first one current, loads the saved DataCenterManager, stops
     * all connections, re-registers handlers and listeners, connects, reloads the device lists and
     * rebuilds the bottom menu on the UI thread.
     */
    private void initGateWayInfo() {
        getAllGateway();// 获取所有支持的协议设备 数据库保存
        // Replaces whatever SwitchGatewayTask stored with the first row getAllGateway read, so a
        // switch depends on the chosen gateway coming first in the query order.
        DataCenterManager.currentGatewayInfo = currentGatewayInfo;

        // The file holds the manager SwitchGatewayTask saved; with no file, setManager(null) is
        // passed on.
        DataCenterManager mManager = (DataCenterManager) ObjectFileStore.loadManager();// 从本地文件中读取
        // Connections are stopped before the manager is swapped, and ConnectDevice below opens a
        // new one.
        ChannelManagement.getInstance().StopPPPPAll();
        if (mManager != null) {
            LogHelper.d("3333333set Manager Data " + mManager);
            DataCenterManager.getInstance().setManager(mManager);
        } else {
            DataCenterManager.getInstance().setManager(null);
        }
        // The manager just set is a new instance: it gets this screen's handlers, as onResume
        // gives them, so lists fetched after a switch of gateway reach the screen.
        DataCenterManager.getInstance().devicehandler = datahandler;
        DataCenterManager.getInstance().irkeyhandler = datahandler;
        DataCenterManager.getInstance().camerahandler = handler;
        // setCallBack runs again because the listeners refer to currentGatewayInfo, which
        // getAllGateway has just replaced.
        setCallBack();
        if (currentGatewayInfo != null) {
            ConnectDevice();
        }

        initData();
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                initBottomMenuData();
                initBottomMenu();
                TextView newer_gateway_name_tv = (TextView) findViewById(R.id.eyedothead_gateway_name_tv);
                newer_gateway_name_tv.setText(DataCenterManager.getInstance()
                        .getGatewayName());
            }
        });

    }

    /**
     * Reads at most 50 rows from the device table, newest adddevice_time first. The first row
     * becomes currentGatewayInfo and the push account, and each row is registered with
     * ChannelManagement and added to mGatewayList. With no rows the list is empty, isNoGateWay
     * keeps its value and the adapter is not updated.
     */
    public void getAllGateway() {
        LogHelper.d("");
        String table = "device";

        boolean is_first = true;
        SQLiteDatabase sqLiteDatabase = new DatabaseManager(this)
                .getReadableDatabase();
        // Only columns 0, 1, 2, 5, 6, 7, 8, 13 and 14 feed the gateway objects; the indexes below
        // depend on this order.
        String columns[] = {"_id", "dev_nickName", "dev_uid", "dev_name",
                "dev_pwd", "view_acc", "view_pwd", "event_notification",
                "adddevice_time", "snapshot",
                "ask_format_sdcard", "camera_public", "is_harassment",
                "is_pushoff", "pushoff_device_time"};
        String order_by = " adddevice_time DESC LIMIT 50 ";
        Cursor re = sqLiteDatabase.query(table, columns, null, null, null,
                null, order_by);
        // Push accounts are dropped before the loop so only the current gateway's UID is added
        // back.
        com.calmedor.PushAccountManager.getInstance().removeAllUserAccounts();
        mGatewayList.clear();
        while (re.moveToNext()) {
            isNoGateWay = false;
            long id = re.getLong(0);
            // sn holds the dev_nickName column and name the dev_uid column; both are passed in
            // that order to DeviceInfo and AddCameraItem.
            String sn = re.getString(1);
            String name = re.getString(2);
            String acc = re.getString(5);
            String pwd = re.getString(6);
            int notify = re.getInt(7);
            int adddevice_time = re.getInt(8);
            re.getBlob(9);
            re.getInt(10);
            re.getInt(11);
            re.getInt(12);
            // is_first picks the first row, which the DESC order makes the most recently added
            // gateway.
            if (is_first) {
                is_first = false;
                currentGatewayInfo = new DeviceInfo(id, name, sn, name, acc,
                        pwd, "", notify, adddevice_time, null);

                currentGatewayInfo.is_pushoff = re.getInt(13);
                currentGatewayInfo.pushoff_device_time = re.getInt(14);
                ChannelManagement.getInstance().AddCameraItem(sn, name, acc, pwd);

                com.calmedor.PushAccountManager.getInstance().loadUserAccounts();
                com.calmedor.PushAccountManager.getInstance().addUserAccount(currentGatewayInfo.UID);
                LogHelper.d(this.getClass().getSimpleName(), "数据库中设备：  nickName :"
                        + currentGatewayInfo.nickName + "   UID:"
                        + currentGatewayInfo.UID + "  adddevice_time:"
                        + currentGatewayInfo.adddevice_time + "  view_acc:"
                        + currentGatewayInfo.viewAccount + "   is_pushoff:"
                        + currentGatewayInfo.is_pushoff + "  pushoff_device_time:"
                        + currentGatewayInfo.pushoff_device_time
                );
                mGatewayList.add(currentGatewayInfo);
            } else {
                DeviceInfo tempGatewayInfo = new DeviceInfo(id, name, sn, name,
                        acc, pwd, "", notify, adddevice_time, null);

                tempGatewayInfo.is_pushoff = re.getInt(13);
                tempGatewayInfo.pushoff_device_time = re.getInt(14);
                ChannelManagement.getInstance()
                        .AddCameraItem(sn, name, acc, pwd);
                mGatewayList.add(tempGatewayInfo);
            }
            mGatewayAdapter.setData(mGatewayList);
        }
    }

    /**
     * Does nothing while isPushoff reports the 30-second push-off window; otherwise one
     * ConnectDeviceTask runs on a new thread. currentGatewayInfo must not be null here.
     */
    public void ConnectDevice() {
        if (!isPushoff()) {
            new Thread(new ConnectDeviceTask()).start();
        }
    }

    /**
     * Linear search by UID over the static camera list; returns null when no camera matches.
     */
    public static DeviceInfo getexistCamera(String uid) {
        for (int i = 0; i < allcameraList.size(); i++) {
            if (allcameraList.get(i).UID.equals(uid)) {
                return allcameraList.get(i);
            }
        }
        return null;
    }

    /**
     * Starts a connection through ChannelManagement with the password cut to at most 11 characters
     * and a fixed parameter string. name must be at least three characters long, as its first
     * three are taken. The prefix check only logs; the call below is the same for any prefix.
     */
    public void StartPPPP(String sn, String name, String acc, String pwd) {
        String server = name.substring(0, 3);
        if (server.equalsIgnoreCase("XTS") || server.equalsIgnoreCase("XIP")
                || server.equalsIgnoreCase("UID")
                || server.equalsIgnoreCase("SID")
                || server.equalsIgnoreCase("AID")
                || server.equalsIgnoreCase("MGW")
                || server.equalsIgnoreCase("XDB")
                || server.equalsIgnoreCase("PCS")) {

            LogHelper.d("server", "server-\u01bd\u0328LNK");
        }
        LogHelper.d("test", "server:" + server);
        // n is the smaller of the length and 11, e.g. 14 characters keep the first 11 and 8
        // characters keep all 8.
        int n = 0;
        if (pwd.length() >= 12) {
            n = 11;
        } else {
            n = pwd.length();
        }
        pwd = pwd.substring(0, n);

        String Parameter = "PFLXPHPGLKASSULNHUPELQPCEEHXEPEHIHLRIAAOLOARIBSQSTLPHZPAHYEJLUERPDLMLNLKEIHWEGHUHXIEEOEEEHELEK-$$";
        ChannelManagement.getInstance().StartPPPP(sn, name, acc, pwd, Parameter);
    }

    /**
     * Opens connections to all cameras except the current gateway, pausing 100 ms before and after
     * each start, so five cameras take at least one second; offline ones are stopped first.
     */
    private void StartCameraPPPPOther() {
        LogHelper.d("");
        int size = allcameraList.size();
        for (int j = 0; j < size; j++) {
            DeviceInfo mcamera = allcameraList.get(j);
            if (currentGatewayInfo == null
                    || !mcamera.UID.equals(currentGatewayInfo.UID)) {
                if (mcamera.offline) {
                    ChannelManagement.getInstance().StopPPPP(mcamera.UID);
                }
                try {
                    Thread.sleep(100);
                } catch (Exception e) {

                }
                StartPPPP(mcamera.nickName, mcamera.UID,
                        mcamera.viewAccount, mcamera.viewPassword);
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
            }
        }
    }

    private void resetHomeEnvInfo() {
    }

    /**
     * Set by the password dialog's cancel button; handler message 990 then stops showing the
     * dialog until OK or a gateway tap clears it.
     */
    public boolean clickPwdCancelConnect = false;

    /**
     * Asks for the gateway password after a status 8 report. OK saves a non-empty password to the
     * database and the gateway object and reconnects; cancel sets connect_count to 20 and makes
     * one more attempt, which ConnectDeviceTask makes only while the count is under 60.
     */
    private void showPWDDialo() {
        mChangePwdDialog = new Dialog(MainEyedotAppActivity.this, CalvaNixApplication
                .getInstance().getDialogTheme());
        LayoutInflater inflaterDl = mChangePwdDialog.getLayoutInflater();
        View layout = inflaterDl.inflate(
                R.layout.item_camera_pwd_change_home, null);
        mChangePwdDialog.setContentView(layout);
        mChangePwdDialog.setCanceledOnTouchOutside(false);
        final EditText Pwd_et = (EditText) layout
                .findViewById(R.id.camera_connect_pwd_et);
        TextView camera_pwd_cancel = (TextView) layout
                .findViewById(R.id.name_change_cancel);
        TextView camera_pwd_ok = (TextView) layout
                .findViewById(R.id.name_change_ok);
        Pwd_et.setHint(getString(R.string.camera_connect_pwd_change));
        camera_pwd_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (currentGatewayInfo == null) {
                    mChangePwdDialog.dismiss();
                } else {
                    String pwd = Pwd_et.getText().toString();
                    // An empty password is refused with a message and the dialog stays open.
                    if (pwd.length() == 0) {
                        getHelper().showMessage(R.string.configuration_info);
                    } else {
                        new DatabaseManager(MainEyedotAppActivity.this)
                                .updateGatewayAdministartorPwd(currentGatewayInfo.UID,
                                        pwd);
                        currentGatewayInfo.viewPassword = pwd;
                        new Thread(new ConnectDeviceTask()).start();
                        clickPwdCancelConnect = false;
                        mChangePwdDialog.dismiss();
                    }
                }
            }
        });
        camera_pwd_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (currentGatewayInfo == null) {
                    mChangePwdDialog.dismiss();
                } else {
                    currentGatewayInfo.connect_count = 20;
                    new Thread(new ConnectDeviceTask()).start();
                    clickPwdCancelConnect = true;
                    mChangePwdDialog.dismiss();
                }
            }
        });
        mChangePwdDialog.show();
    }

    /**
     * Set through setFormattingSD and cleared after 15 seconds, or earlier when alarm event 243 or
     * 244 reports the format result.
     */
    public static boolean FormattingSD = false;

    /**
     * Asks ChannelManagement for SD card and advance info of each camera in allcameraList; results
     * arrive through other listeners.
     */
    public static void getAllSDCardInfo() {
        LogHelper.d("");
        for (int i = 0; i < allcameraList.size(); i++) {
            DeviceInfo mIpcamClientActivity = allcameraList.get(i);
            ChannelManagement.getInstance().getSDCardInfo(
                    mIpcamClientActivity.UID);
            ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(
                    mIpcamClientActivity.UID);
        }
    }

    public static final int MATCH_CODE_RESULT = 103;

    private static final int MIN = -20;

    private static final int MAX = 60;
    private static int env_i = 0;
    /**
     * Armed by the first back press in onKeyDown and cleared 2 seconds later by a Timer.
     */
    private boolean isExit = false;
    /**
     * Push-off time in seconds, written by the RemoteStatusManager listener.
     */
    private long PushLogOutTime = 0;
    private boolean isPushEnv = false;

    /**
     * For a gateway not marked offline, asks for all environment states, clears the reading list
     * and registers the state and push listeners; both post message 16715780.
     */
    private void initEnvData() {
        LogHelper.d("");
        if (currentGatewayInfo != null && !currentGatewayInfo.offline) {
            ChannelManagement.getInstance().getAllEnvDevState(
                    currentGatewayInfo.UID);
            environmentInfoList.clear();
            env.setCallback(new EnvStateListener() {
                @Override
                public void onEnvState(Env_Info mEnvInfo, boolean isFinished) {
                    if (isFinished) {
                        handler.sendEmptyMessage(16715781);
                    } else {
                        Message msgEvent = new Message();
                        msgEvent.what = 16715780;
                        msgEvent.obj = mEnvInfo;
                        handler.sendMessage(msgEvent);
                    }
                }
            });
            env_push.setCallback(new EnvInfoListener() {

                @Override
                public void onEnvInfo(Env_Info mEnvPushInfo) {
                    // A push replaces the earlier reading from the same sensor index and goes to
                    // the front, e.g. [5, 3] plus a push from 3 gives [3 new, 5].
                    for (int i = 0; i < environmentInfoList.size(); i++) {
                        Env_Info mEnv_Info = environmentInfoList.get(i);
                        if (mEnvPushInfo.getbSensorIndex() == mEnv_Info
                                .getbSensorIndex()) {
                            environmentInfoList.remove(i);
                            break;
                        }
                    }
                    isPushEnv = true;
                    environmentInfoList.add(0, mEnvPushInfo);
                    env_i = 0;
                    Message msgEvent = new Message();
                    msgEvent.what = 16715780;
                    msgEvent.obj = mEnvPushInfo;
                    handler.sendMessage(msgEvent);
                }
            });
        }
    }

    private boolean isGetRoomDeviceSuccess;
    private boolean isGetRemoteDeviceSuccess;

    /**
     * Registers listeners for fingerprint events, login status, scenes, security toggles, push
     * user names, alarms, remote push-off and device results; runs from onResume and from
     * initGateWayInfo.
     */
    private void setCallBack() {
        FingerprintDispatcher.getInstance().setCallback(new FingerprintListener() {

            @Override
            public void onFingerprintEnabled(boolean success) {
            }

            @Override
            public void onFingerprintResult(FingerprintLockPushEvent pushEvent, int userNameLength, int index, boolean isLast) {
            }

            // Opens the fingerprint message screen only for events from the current gateway; the
            // new-task flag is set on the intent before it is started.
            @Override
            public void onFingerprintEvent(final FingerprintLockPushEvent pushEvent) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (currentGatewayInfo != null && pushEvent.getUid().equals(currentGatewayInfo.UID)) {
                            Intent intent = new Intent(MainEyedotAppActivity.this, FingerprintLockMessageActivity.class).putExtra("mFingerprintLockPushEvent", pushEvent);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                });
            }
        });

        // Status reports for the current gateway update its state and connection, then a UI
        // runnable updates the header; reports for other UIDs concern cameras in allcameraList.
        login.setCallback(new StatusListener() {
            @Override
            public void onStatusDetail(final int message, final String uid, final boolean hasAuth,
                                       final int closeReason/* 关闭原因 */) {
                if (login != null) {
                    LogHelper.d(
                            "  Manager Data loginDevicecallback  msgParam" + message
                                    + "  uid:" + uid
                                    + "  result:" + closeReason
                    );
                    if (currentGatewayInfo != null
                            && uid
                            .equals(currentGatewayInfo.UID)) {
                        LogHelper.d(this.getClass().getSimpleName(), "  message="
                                + message + "currentGatewayInfo.UID ="
                                + currentGatewayInfo.UID
                        );
                        currentGatewayInfo.connectionStatus = message;
                        currentGatewayInfo.isAdmin = hasAuth;
                        // Status 2 is treated as connected: defence state, advance info, SD cards
                        // and forced environment state are requested, the push name is set, and a
                        // fresh alarm query with a new random tag is sent before the device lists
                        // reload.
                        if (message == 2) {
                            ChannelManagement.getInstance().getAlarmDefenceState(currentGatewayInfo.UID);
                            ChannelManagement.getInstance()
                                    .PPPPGetDevAdvanceInfoCTL(
                                            currentGatewayInfo.UID);
                            getAllSDCardInfo();
                            ChannelManagement.getInstance().getAllEnvDevStateForce(currentGatewayInfo.UID);
                            ChannelManagement.getInstance().LogindeviceSetPushName(currentGatewayInfo.UID, currentGatewayInfo.nickName);
                            mMsgAlarmInfoList.clear();

                            Random random = new Random();
                            mRandomNum = random.nextInt();
                            ChannelManagement.getInstance().getAllDeviceAlarmInfo(DataCenterManager.currentGatewayInfo.UID, mRandomNum);
                            initData();
                        }
                        // Statuses 3, 5, 6, 7 and 8 mark the gateway disconnected and stop all
                        // connections; except for 8, a reconnect is posted 2 s later when more
                        // than 3000 ms passed since the last one, e.g. reports at 10,000 and
                        // 12,000 ms post one reconnect.
                        if (message == 5
                                || message == 3
                                || message == 6
                                || message == 7
                                || message == 8) {
                            if (currentGatewayInfo != null) {
                                String str = getHelper().getString(R.string.state_disconnected);
                                currentGatewayInfo.Status = str;
                                currentGatewayInfo.online = false;
                                currentGatewayInfo.offline = true;
                                currentGatewayInfo.lineing = false;
                            }
                            ChannelManagement.getInstance().StopPPPP(currentGatewayInfo.UID);
                            ChannelManagement.getInstance().StopPPPPAll();

                            nowtime = System.currentTimeMillis();
                            if (message != 8) {
                                if (nowtime - lasttime > 3000) {
                                    lasttime = nowtime;
                                    handler.postDelayed(connectdevice, 2000);
                                }
                            }
                        }
                        // Status 9 marks the gateway disconnected with the session-limit text and
                        // stops its connection without a retry.
                        if (message == 9) {
                            if (currentGatewayInfo != null) {
                                String str = getHelper().getString(R.string.IOTC_ER_EXCEED_MAX_SESSION);
                                currentGatewayInfo.Status = str;
                                currentGatewayInfo.online = false;
                                currentGatewayInfo.offline = true;
                                currentGatewayInfo.lineing = false;
                            }
                            ChannelManagement.getInstance().StopPPPP(currentGatewayInfo.UID);
                        }
                        // Status 0 marks the gateway as connecting: neither online nor offline.
                        if (message == 0) {
                            String str = getHelper().getString(R.string.state_connecting);
                            currentGatewayInfo.Status = str;
                            currentGatewayInfo.online = false;
                            currentGatewayInfo.offline = false;
                            currentGatewayInfo.lineing = true;

                        }
                        if (message == 2) {
                            String str = getHelper().getString(R.string.state_connected);
                            currentGatewayInfo.Status = str;
                            currentGatewayInfo.online = true;
                            currentGatewayInfo.offline = false;
                            currentGatewayInfo.lineing = false;

                        } else if (message == 8) {
                            // Status 8 also asks the handler for the password dialog.
                            handler.sendEmptyMessage(990);
                        } else if (message == 9) {
                            if (currentGatewayInfo != null) {
                                String str = getHelper().getString(R.string.IOTC_ER_EXCEED_MAX_SESSION);
                                currentGatewayInfo.Status = str;
                                currentGatewayInfo.online = false;
                                currentGatewayInfo.offline = true;
                                currentGatewayInfo.lineing = false;
                            }
                            ChannelManagement.getInstance().StopPPPP(currentGatewayInfo.UID);
                            ChannelManagement.getInstance().StopPPPPAll();
                        }

                        // Status 10 logs in again with the stored view account and password.
                        if (message == 10) {
                            ChannelManagement.getInstance().loginDevice(currentGatewayInfo.UID, currentGatewayInfo.viewAccount, currentGatewayInfo.viewPassword);
                        }
                        if (message == 11) {
                            ChannelManagement.getInstance().StopPPPP(currentGatewayInfo.UID);
                            ChannelManagement.getInstance().StopPPPPAll();
                        }
                        // Status 12 marks the gateway disconnected and stops all connections; the
                        // UI runnable shows the no-user message for it.
                        if (message == 12) {
                            if (currentGatewayInfo != null) {
                                String str = getHelper().getString(R.string.state_disconnected);
                                currentGatewayInfo.Status = str;
                                currentGatewayInfo.online = false;
                                currentGatewayInfo.offline = true;
                                currentGatewayInfo.lineing = false;
                            }
                            ChannelManagement.getInstance().StopPPPP(currentGatewayInfo.UID);
                            ChannelManagement.getInstance().StopPPPPAll();
                        }
                        // The same status is applied again on the UI thread, where header texts
                        // and toasts can be set.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (currentGatewayInfo != null
                                        && uid
                                        .equals(currentGatewayInfo.UID)) {
                                    LogHelper.d(this.getClass().getSimpleName(), "  message="
                                            + message + "currentGatewayInfo.UID ="
                                            + currentGatewayInfo.UID
                                    );
                                    currentGatewayInfo.connectionStatus = message;
                                    currentGatewayInfo.isAdmin = hasAuth;
                                    // The header first shows the welcome text; the branches below
                                    // replace it for every status except 2.
                                    setIsConnecting(false, "");
                                    if (message == 2) {
                                        setIsConnecting(false, "");
                                    }
                                    // This check shares lasttime with the background check above,
                                    // so the password error text depends on when the runnable
                                    // runs.
                                    if (message == 5
                                            || message == 3
                                            || message == 6
                                            || message == 7
                                            || message == 8) {
                                        setIsConnecting(true, "");
                                        currentGatewayInfo.Status = getHelper().getString(R.string.state_disconnected);
                                        currentGatewayInfo.online = false;
                                        currentGatewayInfo.offline = true;
                                        currentGatewayInfo.lineing = false;
                                        nowtime = System.currentTimeMillis();
                                        if (message != 8) {
                                            if (nowtime - lasttime > 3000) {
                                                lasttime = nowtime;
                                                setIsConnecting(true, "" + getString(R.string.login_pwd_error));
                                            }
                                        }
                                    }
                                    if (message == 0) {
                                        String str = getHelper().getString(R.string.state_connecting);
                                        currentGatewayInfo.Status = str;
                                        currentGatewayInfo.online = false;
                                        currentGatewayInfo.offline = false;
                                        currentGatewayInfo.lineing = true;
                                        setIsConnecting(true, "");
                                    }
                                    // After a successful login the environment list is emptied and
                                    // environment, device and alarm data are loaded again.
                                    if (message == 2) {
                                        if (isNeedLoginErrorTip) {
                                            ToastUtils.showShort(MainEyedotAppActivity.this, R.string.login_scuess);
                                        }
                                        String str = getHelper().getString(R.string.state_connected);
                                        currentGatewayInfo.Status = str;
                                        currentGatewayInfo.online = true;
                                        currentGatewayInfo.offline = false;
                                        currentGatewayInfo.lineing = false;
                                        setIsConnecting(false, "");
                                        if(environmentInfoList!=null){
                                            environmentInfoList.clear();
                                        }
                                        initEnvData();
                                        initData();
                                        initInformation();
                                    } else if (message == 8) {
                                        handler.sendEmptyMessage(990);
                                        setIsConnecting(true, getString(R.string.login_pwd_error));
                                    } else if (message == 9) {
                                        if (currentGatewayInfo != null) {
                                            String str = getHelper().getString(R.string.IOTC_ER_EXCEED_MAX_SESSION);
                                            currentGatewayInfo.Status = str;
                                            currentGatewayInfo.online = false;
                                            currentGatewayInfo.offline = true;
                                            currentGatewayInfo.lineing = false;
                                            setIsConnecting(true, getString(R.string.login_failed));
                                            ToastUtils.showShort(MainEyedotAppActivity.this, "" + str);
                                        }
                                    } else if (message == 10 || message == 0) {
                                        setIsConnecting(true, "");
                                    } else {
                                        // Statuses not handled above, such as 3, 5, 6, 7, 11 and
                                        // 12, end here with the login failure text.
                                        if (isNeedLoginErrorTip) {
                                            ToastUtils.showShort(MainEyedotAppActivity.this, R.string.login_failed);
                                        }
                                        setIsConnecting(true, getString(R.string.login_failed));
                                    }
                                    // Status 12 overrides the failure text set just above with the
                                    // no-user text.
                                    if (message == 12) {
                                        setIsConnecting(true, getString(R.string.welcome_tip_nouser));
                                        if (currentGatewayInfo != null) {
                                            String str = getHelper().getString(R.string.state_disconnected);
                                            currentGatewayInfo.Status = str;
                                            currentGatewayInfo.online = false;
                                            currentGatewayInfo.offline = true;
                                            currentGatewayInfo.lineing = false;
                                        }
                                        ToastUtils.showLong(MainEyedotAppActivity.this, getString(R.string.welcome_tip_nouser));
                                    }
                                }
                            }
                        });
                    } else {
                        // A UID that is neither the gateway nor a known camera gets its connection
                        // stopped.
                        final DeviceInfo deviceInfo = getexistCamera(uid);
                        if (deviceInfo == null) {
                            ChannelManagement.getInstance().StopPPPP(uid);
                        } else {
                            deviceInfo.connectionStatus = message;
                            // A failed camera is stopped and, while its connect_count is under 3,
                            // restarted on a new thread after 200 ms with an empty parameter
                            // string.
                            if (message == 5
                                    || message == 3
                                    || message == 6
                                    || message == 7) {
                                ChannelManagement.getInstance().StopPPPP(uid);
                                if (deviceInfo != null) {
                                    if (deviceInfo.connect_count < 3) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ChannelManagement
                                                        .getInstance()
                                                        .StopPPPP(deviceInfo.UID);
                                                LogHelper.d("main",
                                                        "设备重连  ReconnectOne");
                                                SystemClock.sleep(200);
                                                ChannelManagement
                                                        .getInstance()
                                                        .StartPPPP(
                                                                deviceInfo.nickName,
                                                                deviceInfo.UID,
                                                                deviceInfo.viewAccount,
                                                                deviceInfo.viewPassword,
                                                                "");
                                            }
                                        }).start();
                                    }
                                }
                            } else if (message == 10) {
                                ChannelManagement.getInstance().loginDevice(
                                        deviceInfo.UID, deviceInfo.viewAccount,
                                        deviceInfo.viewPassword);
                            } else if (message == 2) {
                                // A connected camera triggers SD card, defence state and advance
                                // info requests and a fillData so the music category can change.
                                getAllSDCardInfo();
                                ChannelManagement.getInstance().getAlarmDefenceState(deviceInfo.UID);
                                ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo.UID);
                                fillData();
                            }
                        }
                    }
                }
            }

            // Acts only while isThisPage is true: success turns off all security scenes of the
            // current gateway, failure shows the machine error toast.
            @Override
            public void onStatus(boolean success) {
                if (isThisPage) {
                    if (success) {
                        ChannelManagement.getInstance().callSecuritySceneTable_AllOff(currentGatewayInfo.UID);
                    } else {
                        ToastUtils.showShort(MainEyedotAppActivity.this, R.string.machine_error);
                    }
                }
            }
        });

        SceneTableCallbackManager.getInstance().setCallback(new MultiStateListener() {

            @Override
            public void onReady(boolean ready) {

            }

            @Override
            public void onProgress(boolean success, int index) {

            }

            // Mode changes are reported as message 1000 with arg1 1 for success and 0 for failure.
            @Override
            public void onModeChanged(int mode, boolean success) {
                Message msg = new Message();
                msg.arg1 = success ? 1 : 0;
                msg.what = 1000;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailed(boolean success, int index) {

            }
        });
        AdminSecurityCallbackProxy.getInstance().setCallback(new ToggleListener() {

            @Override
            public void onToggle(boolean result) {
                Message msg = new Message();
                msg.arg1 = result ? 1 : 0;
                msg.what = 1000;
                handler.sendMessage(msg);
            }
        });
        mPushCallback_Manager.setCallback(new TextListener() {
            @Override
            public void onText(String userName) {
                Message msg = new Message();
                msg.what = 1001;
                msg.obj = userName;
                handler.sendMessage(msg);
            }
        });

        // Alarm pushes are handled on the UI thread and only when they come from the current
        // gateway; SYS_PUSH_NOTIFICATION opens the alarm screen and SHOWN_MSG_IN_STATUSBAR posts a
        // status bar notification.
        AlarmMessageManager.getInstance().setCallback(new AlarmListener() {

            @Override
            public void onAlarm(final AlarmMessage alarmMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlarmMessageActivity.isbaiduComing = false;
                        alarmMessage.alarmTime.substring(11,
                                alarmMessage.alarmTime.length());
                        if (currentGatewayInfo != null
                                && alarmMessage.uid
                                .equals(currentGatewayInfo.UID)) {
                            if (message_noread_reddot_img != null) {
                                message_noread_reddot_img.setVisibility(View.VISIBLE);
                            }
                            CalvaNixApplication.getInstance().initialized = true;
                            boolean isPushEnabled = PreferenceUtil
                                    .getInstance().getBoolean(
                                            "SYS_PUSH_NOTIFICATION", false);
                            boolean isFloatWin = PreferenceUtil.getInstance()
                                    .getBoolean("SHOWN_MSG_IN_STATUSBAR",
                                            false);

                            Calendar cal;
                            Intent intent;

                            // Events 243 and 244 report the SD card format result; success
                            // refreshes the SD card info of all cameras.
                            if (alarmMessage.eventtype == 243) {
                                FormattingSD = false;

                                ToastUtils.showShort(MainEyedotAppActivity.this,
                                        getString(R.string.tips_format_sdcard_success));
                                for (int i = 0; i < allcameraList.size(); i++) {
                                    DeviceInfo tempCamera = allcameraList.get(i);
                                    ChannelManagement.getInstance().getSDCardInfo(
                                            tempCamera.UID);
                                }
                            } else if (alarmMessage.eventtype == 244) {
                                FormattingSD = false;
                                ToastUtils.showShort(MainEyedotAppActivity.this,
                                        getString(R.string.tips_format_sdcard_failed));
                            } else if (alarmMessage.eventtype == 43) {
                                // The alarm area is filled with the camera name ChannelManagement
                                // holds for this UID.
                                MyCamera mDevice = ChannelManagement
                                        .getInstance().getexistCamera(
                                                alarmMessage.uid);
                                String dev = mDevice.getName();
                                alarmMessage.alarmarea = dev;
                                if (isPushEnabled) {
                                    Intent intent1 = new Intent(MainEyedotAppActivity.this,
                                            AlarmMessageActivity.class).putExtra("alarmMessage", alarmMessage);
                                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent1);
                                }
                                if (isFloatWin) {
                                    cal = Calendar.getInstance();
                                    cal.setTimeZone(TimeZone.getDefault());
                                    cal.setTimeInMillis(System
                                            .currentTimeMillis());
                                    cal.add(Calendar.MONTH, 0);
                                    intent = new Intent(
                                            MainEyedotAppActivity.this,
                                            MessageCenterActivity.class).setFlags(
                                            Intent.FLAG_ACTIVITY_NEW_TASK
                                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // The notification opens the message center;
                                    // FLAG_UPDATE_CURRENT updates the extras of an existing
                                    // PendingIntent with request code 0.
                                    PendingIntent contentIntent = PendingIntent
                                            .getActivity(MainEyedotAppActivity.this, 0,
                                                    intent,
                                                    PendingIntent.FLAG_UPDATE_CURRENT);
                                    Notification.Builder nbuilder = new Notification.Builder(
                                            MainEyedotAppActivity.this);
                                    nbuilder.setSmallIcon(CalvaNixApplication.appIconRes);
                                    nbuilder.setTicker(currentGatewayInfo.nickName
                                            + "\t"
                                            + alarmMessage.alarmEventText());
                                    nbuilder.setContentTitle(MainEyedotAppActivity.this
                                            .getText(R.string.netgatepush));
                                    nbuilder.setContentText(currentGatewayInfo.nickName
                                            + "\t"
                                            + alarmMessage.alarmEventText());
                                    nbuilder.setWhen(cal.getTimeInMillis());
                                    nbuilder.setDefaults(Notification.DEFAULT_ALL);
                                    nbuilder.setAutoCancel(true);
                                    nbuilder.setContentIntent(contentIntent);
                                    Notification Notify = nbuilder.build();
                                    NotificationManager mNF = (NotificationManager) MainEyedotAppActivity.this
                                            .getSystemService(Context.NOTIFICATION_SERVICE);
                                    Notify.flags |= Notification.FLAG_AUTO_CANCEL;
                                    // eventNotification 3 keeps sound and vibration, 2 vibration,
                                    // 1 sound and 0 neither; other values keep DEFAULT_ALL from
                                    // the builder.
                                    int eventNotification = alarmMessage.eventNotification;
                                    if (eventNotification == 3) {
                                        Notify.defaults = Notification.DEFAULT_SOUND
                                                | Notification.DEFAULT_VIBRATE;
                                    } else if (eventNotification == 2) {
                                        Notify.defaults = Notification.DEFAULT_VIBRATE;
                                    } else if (eventNotification == 1) {
                                        Notify.defaults = Notification.DEFAULT_SOUND;
                                    } else if (eventNotification == 0) {
                                        Notify.defaults = 0;
                                    }
                                    // Notification id 1 is reused, so a new alarm replaces the
                                    // previous notification; stopOnGoingNotification cancels this
                                    // id.
                                    mNF.notify(1, Notify);
                                }
                            } else if (alarmMessage.eventtype == 44) {
                                if (alarmMessage.uid.equals(currentGatewayInfo.UID)) {
                                    ChannelManagement.getInstance().getexistCamera(alarmMessage.uid).getName();
                                    if (isPushEnabled) {
                                        Intent intent1 = new Intent(MainEyedotAppActivity.this,
                                                AlarmMessageActivity.class).putExtra("alarmMessage", alarmMessage);
                                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent1);
                                    }
                                    if (isFloatWin) {
                                        cal = Calendar.getInstance();
                                        cal.setTimeZone(TimeZone.getDefault());
                                        cal.setTimeInMillis(System
                                                .currentTimeMillis());
                                        cal.add(Calendar.MONTH, 0);
                                        intent = new Intent(
                                                MainEyedotAppActivity.this,
                                                MessageCenterActivity.class).setFlags(
                                                Intent.FLAG_ACTIVITY_NEW_TASK
                                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        PendingIntent contentIntent = PendingIntent
                                                .getActivity(MainEyedotAppActivity.this, 0,
                                                        intent,
                                                        PendingIntent.FLAG_UPDATE_CURRENT);
                                        Notification.Builder nbuilder = new Notification.Builder(
                                                MainEyedotAppActivity.this);
                                        nbuilder.setSmallIcon(CalvaNixApplication.appIconRes);
                                        nbuilder.setTicker(currentGatewayInfo.nickName
                                                + "\t"
                                                + alarmMessage.alarmEventText());
                                        nbuilder.setContentTitle(MainEyedotAppActivity.this
                                                .getText(R.string.netgatepush));
                                        nbuilder.setContentText(currentGatewayInfo.nickName
                                                + "\t"
                                                + alarmMessage.alarmEventText());
                                        nbuilder.setWhen(cal.getTimeInMillis());
                                        nbuilder.setDefaults(Notification.DEFAULT_ALL);
                                        nbuilder.setAutoCancel(true);
                                        nbuilder.setContentIntent(contentIntent);
                                        Notification Notify = nbuilder.build();
                                        NotificationManager mNF = (NotificationManager) MainEyedotAppActivity.this
                                                .getSystemService(Context.NOTIFICATION_SERVICE);
                                        Notify.flags |= Notification.FLAG_AUTO_CANCEL;
                                        int eventNotification = alarmMessage.eventNotification;
                                        if (eventNotification == 3) {
                                            Notify.defaults = Notification.DEFAULT_SOUND
                                                    | Notification.DEFAULT_VIBRATE;
                                        } else if (eventNotification == 2) {
                                            Notify.defaults = Notification.DEFAULT_VIBRATE;
                                        } else if (eventNotification == 1) {
                                            Notify.defaults = Notification.DEFAULT_SOUND;
                                        } else if (eventNotification == 0) {
                                            Notify.defaults = 0;
                                        }
                                        mNF.notify(1, Notify);
                                    }
                                }
                            } else {
                                if (alarmMessage.uid
                                        .equals(currentGatewayInfo.UID)) {
                                    if (isPushEnabled) {
                                        // On large screens the alarm screen is not opened; only
                                        // event 39 is passed on as the local broadcast
                                        // "Action.my.alarmMessage_real_time".
                                        if (!CalvaNixApplication.isLargeScreen) {
                                            Intent intent1 = new Intent(MainEyedotAppActivity.this,
                                                    AlarmMessageActivity.class).putExtra("alarmMessage", alarmMessage);
                                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent1);
                                        } else {
                                            if (alarmMessage.eventtype == 39) {
                                                Intent intent1 = new Intent("Action.my.alarmMessage_real_time");
                                                intent1.putExtra("alarmMessage", alarmMessage);
                                                LocalBroadcastManager.getInstance(MainEyedotAppActivity.this).sendBroadcast(intent1);
                                            }
                                        }
                                    }
                                    if (isFloatWin) {
                                        cal = Calendar.getInstance();
                                        cal.setTimeZone(TimeZone.getDefault());
                                        cal.setTimeInMillis(System
                                                .currentTimeMillis());
                                        cal.add(Calendar.MONTH, 0);
                                        intent = new Intent(
                                                MainEyedotAppActivity.this,
                                                MessageCenterActivity.class).setFlags(
                                                Intent.FLAG_ACTIVITY_NEW_TASK
                                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        PendingIntent contentIntent = PendingIntent
                                                .getActivity(MainEyedotAppActivity.this, 0,
                                                        intent,
                                                        PendingIntent.FLAG_UPDATE_CURRENT);
                                        Notification.Builder nbuilder = new Notification.Builder(
                                                MainEyedotAppActivity.this);
                                        nbuilder.setSmallIcon(CalvaNixApplication.appIconRes);
                                        nbuilder.setTicker(currentGatewayInfo.nickName
                                                + "\t"
                                                + alarmMessage.alarmEventText());
                                        nbuilder.setContentTitle(MainEyedotAppActivity.this
                                                .getText(R.string.netgatepush_alarminfo));
                                        nbuilder.setContentText(currentGatewayInfo.nickName
                                                + "\t"
                                                + alarmMessage.alarmEventText());
                                        nbuilder.setWhen(cal.getTimeInMillis());
                                        nbuilder.setDefaults(Notification.DEFAULT_ALL);
                                        nbuilder.setAutoCancel(true);
                                        nbuilder.setContentIntent(contentIntent);
                                        Notification Notify = nbuilder.build();
                                        NotificationManager mNF = (NotificationManager) MainEyedotAppActivity.this
                                                .getSystemService(Context.NOTIFICATION_SERVICE);
                                        Notify.flags |= Notification.FLAG_AUTO_CANCEL;
                                        mNF.notify(
                                                1,
                                                Notify);
                                    }
                                    // Other alarm events trigger a fresh environment query so the
                                    // readings reflect the alarm.
                                    initEnvData();
                                }
                            }
                        }
                    }
                });
            }
        });

        // A remote push-off stores the current time in seconds with is_pushoff 1, marks the
        // gateway disconnected and stops its connection; isPushoff then refuses reconnects for 30
        // seconds.
        RemoteStatusManager.getInstance().setCallback(new DoneListener() {

            @Override
            public void onDone() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PushLogOutTime = System.currentTimeMillis() / 1000L;
                        new DatabaseManager(MainEyedotAppActivity.this)
                                .updateIsPushOff(
                                        currentGatewayInfo.UID,
                                        1, (int) (System.currentTimeMillis() / 1000L));
                        if (currentGatewayInfo != null) {
                            currentGatewayInfo.pushoff_device_time = (int) (System
                                    .currentTimeMillis() / 1000L);
                            currentGatewayInfo.is_pushoff = 1;
                            String str = getHelper().getString(R.string.state_disconnected);
                            currentGatewayInfo.Status = str;
                            currentGatewayInfo.online = false;
                            currentGatewayInfo.offline = true;
                            currentGatewayInfo.lineing = false;
                        }
                        ChannelManagement.getInstance().StopPPPP(currentGatewayInfo.UID);
                    }
                });
            }
        });
        mDeviceCallBack.setCallback(new DeviceEventDetailListener() {

            @Override
            public void onStatusCode(boolean result, int index) {
                // Success is posted as message 121 with the index in arg1; failure posts 122,
                // which shows the delete failure message.
                if (result) {
                    Message msg = new Message();
                    msg.what = 121;
                    msg.arg1 = (index);
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(122);
                }
            }

            @Override
            public void onSensorUpdated(sSensorInfoType sensor, boolean isFinished) {

            }

            @Override
            public void onSensorRemoved(sSensorInfoType sensor, boolean isFinished) {

            }

            @Override
            public void onSensorAdded(sSensorInfoType sensor, boolean isFinished) {

            }

            @Override
            public void onReady(boolean isOn) {

            }

            @Override
            public void onOptionChanged(boolean mute, boolean cameraMode) {

            }

            @Override
            public void onDeviceEvent(DeviceStateInfo deviceStateInfo, boolean isFinished) {

            }

            @Override
            public void onClosed(boolean isSaved) {

            }
        });
    }

    private boolean keepPopWindow = false;

    /**
     * Returns true while the gateway is within 30 seconds of a push-off, with a toast of the
     * remaining seconds; otherwise clears the push-off state in the database and the gateway
     * object and returns false. currentGatewayInfo must not be null.
     */
    private boolean isPushoff() {
        LogHelper.d("");
        DatabaseManager dbManager = new DatabaseManager(this);

        if (currentGatewayInfo.is_pushoff == 1) {

            // The database time is moved to now while the field keeps the push-off time, so the
            // window below is measured from the field.
            dbManager.updateIsPushOff(currentGatewayInfo.UID, 1,
                    (int) (System.currentTimeMillis() / 1000L));
            // E.g. push-off at 1000 s: at 1010 s 10 < 30, the toast shows 30 - 1010 + 1000 = 20 s
            // and reconnecting is refused; at 1040 s the state is cleared.
            if (System.currentTimeMillis() / 1000L
                    - currentGatewayInfo.pushoff_device_time < PUSHLOGOUTTIMEMIL) {
                ToastUtils.showLong(MainEyedotAppActivity.this, getText(R.string.welcome_tip_logout) + ","
                        + ((PUSHLOGOUTTIMEMIL
                        - System.currentTimeMillis() / 1000L
                        + currentGatewayInfo.pushoff_device_time))
                        + "s "
                        + getText(R.string.welcome_tip_logout2));
                return true;
            }

        }
        dbManager.updateIsPushOff(currentGatewayInfo.UID, 0,
                (int) (System.currentTimeMillis() / 1000L));
        currentGatewayInfo.is_pushoff = 0;
        currentGatewayInfo.pushoff_device_time = (int) (System
                .currentTimeMillis() / 1000L);

        return false;
    }

    /**
     * Opens settings without a transition and hands mReConnectionListens to SwitchGatewayActivity
     * through its static field, so that screen can trigger a reconnect or a gateway removal here.
     */
    public void showSettingDialog() {
        Intent intent = new Intent(MainEyedotAppActivity.this, EyedotSettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        overridePendingTransition(0, 0);
        SwitchGatewayActivity.mReConnectionListens = mReConnectionListens;
    }

    /**
     * showType 0 shows all messages; the tickers pass 1, 2 and 3 as their filter.
     */
    public void showMessageDialog(int showType) {
        Intent intent = new Intent(MainEyedotAppActivity.this, EyedotMessageCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("showType", showType);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    SwitchGatewayActivity.ReConnectionListens mReConnectionListens = new ReConnectionListens() {

        @Override
        public void reConnection() {
            // While pushed off nothing happens; otherwise the header shows the loading text and
            // initGateWayInfo rebuilds the gateway setup.
            if (isPushoff()) {
            } else {
                setIsConnecting(true, "");
                initGateWayInfo();
                resetHomeEnvInfo();
            }
        }

        @Override
        public void removeGateway(DeviceInfo deviceInfo) {
            // The loop stops right after remove, so the for-each iterator is not used again on the
            // changed list, which would throw ConcurrentModificationException.
            for (DeviceInfo deviceInfoTemp : mGatewayList) {
                if (deviceInfoTemp.UID.equals(deviceInfo.UID)) {
                    mGatewayList.remove(deviceInfoTemp);
                    break;
                }
            }
            mGatewayAdapter.setData(mGatewayList);
        }
    };
    /**
     * Wakeup threshold passed to initWakeup as "0:" plus this value, i.e. "0:10".
     */
    private int curThresh = 10;
    private String threshStr = "门限值：";
    /**
     * Passed as the wakeup keep_alive parameter.
     */
    private String keep_alive = "1";
    private String ivwNetMode = "0";
    /**
     * Handles voice wakeup results: a result that parses as JSON opens DeviceControlActivity, and
     * the parsed fields are only logged.
     */
    private WakeuperListener mWakeuperListener = new WakeuperListener() {

        @Override
        public void onBeginOfSpeech() {
            LogHelper.e("", "唤醒:" + resultString);
        }

        @Override
        public void onResult(WakeuperResult result) {
            if (!"1".equalsIgnoreCase(keep_alive)) {

            }
            try {
                // sst, id, score, bos and eos are read with optString, so a missing key gives an
                // empty string rather than an exception.
                String text = result.getResultString();
                JSONObject object;
                object = new JSONObject(text);
                StringBuffer buffer = new StringBuffer();
                buffer.append("【RAW】 " + text);
                buffer.append("\n");
                buffer.append("【操作类型】" + object.optString("sst"));
                buffer.append("\n");
                buffer.append("【唤醒词id】" + object.optString("id"));
                buffer.append("\n");
                buffer.append("【得分】" + object.optString("score"));
                buffer.append("\n");
                buffer.append("【前端点】" + object.optString("bos"));
                buffer.append("\n");
                buffer.append("【尾端点】" + object.optString("eos"));
                resultString = buffer.toString();

                Log.e("", "resultString:" + resultString);

                //唤醒成功
                Intent intent = new Intent(MainEyedotAppActivity.this, DeviceControlActivity.class);

                startActivity(intent);

            } catch (JSONException e) {
                // A result that is not valid JSON only records the error text; no screen is
                // opened.
                resultString = "结果解析出错";
                e.printStackTrace();
            }
            Log.e("", "resultString:" + resultString);
        }

        @Override
        public void onError(SpeechError error) {
            LogHelper.e("", "唤醒  onError");
        }

        @Override
        public void onEvent(int eventType, int isLast, int arg2, Bundle obj) {
            LogHelper.e("", "唤醒  onEvent");
        }

        @Override
        public void onVolumeChanged(int volume) {
            LogHelper.e("", "唤醒  i" + volume);
        }

    };
    private String resultString;
    /**
     * Gateway taps from the panel and pull-to-refresh end here; taps within 3000 ms of the last
     * started reconnect are ignored.
     */
    DeviceListener clickgatewayCallback = new DeviceListener() {
        @Override
        public void onDevice(DeviceInfo deviceInfo) {

            clickPwdCancelConnect = false;
            clicknowtime = System.currentTimeMillis();
            if (clicknowtime - clicklasttime > 3000) {
                LogHelper.d("尝试重连=======>>>" + deviceInfo.UID);
                // Tapping the current gateway while it is offline reconnects unless it is pushed
                // off; clicklasttime is updated only then, so taps on other gateways do not start
                // the 3-second wait.
                if (currentGatewayInfo != null && currentGatewayInfo.offline && currentGatewayInfo.UID.equals(deviceInfo.UID)) {
                    if (!isPushoff()) {
                        clicklasttime = clicknowtime;
                        setIsConnecting(true, "");
                        ConnectDevice();

                        // The retry counter is reset so ConnectDeviceTask can try again up to 60
                        // times.
                        if (currentGatewayInfo != null) {
                            currentGatewayInfo.connect_count = 0;
                        }
                    }
                } else if (!currentGatewayInfo.UID.equals(deviceInfo.UID)) {
                    // A different gateway needs confirmation before switchGateway runs;
                    // currentGatewayInfo must not be null to reach this check.
                    showCommitSwitchDialog(deviceInfo);
                }
            }

        }
    };

    /**
     * Confirmation dialog naming the target gateway; OK switches and cancel only closes.
     */
    private void showCommitSwitchDialog(final DeviceInfo deviceInfo) {
        final Dialog dialog = new Dialog(MainEyedotAppActivity.this, CalvaNixApplication
                .getInstance().getDialogTheme());
        LayoutInflater inflater = dialog.getLayoutInflater();
        View layout = inflater.inflate(
                R.layout.dialog_addscenario_commit_, null);
        dialog.setContentView(layout);
        TextView sys_title_tv = (TextView) layout.findViewById(R.id.sys_title_tv);
        TextView sys_show_tv = (TextView) layout.findViewById(R.id.sys_show_tv);
        sys_title_tv.setText("" + getText(R.string.tx_switch_gateway));
        sys_show_tv.setText(getText(R.string.tx_commit_switch_gateway) + " ( " + deviceInfo.nickName + " ) ?");
        TextView sys_push_cancel = (TextView) layout
                .findViewById(R.id.name_change_cancel);
        TextView sys_push_ok = (TextView) layout
                .findViewById(R.id.name_change_ok);
        sys_push_ok.setText(getString(R.string.ok));
        sys_push_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                switchGateway(deviceInfo);
                dialog.dismiss();
            }
        });
        sys_push_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Records the switch time in the database, and for a different gateway stops all connections,
     * reports status 7 for the old UID through LoginDeviceDispatcher and moves the push account to
     * the new UID, then runs SwitchGatewayTask.
     */
    private void switchGateway(DeviceInfo deviceInfo) {
        DatabaseManager database = new DatabaseManager(this);
        database.updateGatewayUpTimeByUid(deviceInfo.UID, (int) (System.currentTimeMillis() / 1000));
        if (DataCenterManager.currentGatewayInfo != null && !deviceInfo.UID.equals(DataCenterManager.currentGatewayInfo.UID)) {
            ChannelManagement.getInstance().StopPPPP(DataCenterManager.currentGatewayInfo.UID);
            ChannelManagement.getInstance().StopPPPPAll();
            // Status 7 reaches this screen's status listener, which marks the old gateway
            // disconnected and may post a reconnect 2 s later.
            LoginDeviceDispatcher.getInstance().onStatusDetail(7, DataCenterManager.currentGatewayInfo.UID,
                    false, -1);
            com.calmedor.PushAccountManager.getInstance().removeUserAccount(DataCenterManager.currentGatewayInfo.UID);
            com.calmedor.PushAccountManager.getInstance().addUserAccount(deviceInfo.UID);
        }
        ToastUtils.showShort(MainEyedotAppActivity.this, R.string.switch_gateway_suc_tip);
        new SwitchGatewayTask().execute(deviceInfo);
    }

    private long clicknowtime = 100000;
    private long clicklasttime = 0;

    /**
     * Makes at most one connection attempt per run: only for an offline gateway not pushed off,
     * while connect_count is under 60. E.g. count 59 becomes 60 and connects once, and the next
     * run finds 60 and does nothing.
     */
    class ConnectDeviceTask implements Runnable {

        @Override
        public void run() {
            if (currentGatewayInfo != null && currentGatewayInfo.offline) {
                if (currentGatewayInfo.connect_count < 60 && !isPushoff()) {
                    currentGatewayInfo.connect_count++;
                    // Holding the lock during the 2-second sleep spaces attempts from different
                    // threads at least 2 s apart.
                    synchronized (obj) {
                        StartPPPP(currentGatewayInfo.nickName,
                                currentGatewayInfo.UID,
                                currentGatewayInfo.viewAccount,
                                currentGatewayInfo.viewPassword);
                        LogHelper.i(
                                "c",
                                "正在连接设备" + currentGatewayInfo.offline
                                        + "currentGatewayInfo.offline +Thread:"
                                        + Thread.currentThread());
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs StartCameraPPPPOther off the main thread; an exception ends the thread without any
     * report.
     */
    class CameraPPPPTask implements Runnable {
        @Override
        public void run() {
            try {
                StartCameraPPPPOther();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Posted on handler 2 s after a disconnect; it starts ConnectDeviceTask on a new thread so the
     * connection call and its sleep stay off the main thread.
     */
    private Runnable connectdevice = new Runnable() {
        @Override
        public void run() {
            try {
                new Thread(new ConnectDeviceTask()).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * SDK error codes reach this listener; 500 ms later the tip for the code is shown as a toast,
     * and codes with no tip show nothing.
     */
    private void initErrorMessageBack() {
        LogHelper.d("");
        final IntResultListener callback = new IntResultListener() {

            @Override
            public void onIntResult(final int value) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        String tipString = ErrorCodeRegisterControl
                                .getErrorTipByErrorCode(value);
                        if (tipString != null) {
                            ToastUtils.showShort(MainEyedotAppActivity.this, tipString);
                        }
                    }
                }, 500);

            }
        };
        ErrorMessageManager.getInstance().setCallback(callback);

    }

    /**
     * -1 means the header shows weather; any other value is the sensor index whose readings
     * message 16715780 shows.
     */
    int showWeatheIndex;
    private WeatherHelper mWeatherHelper = WeatherHelper.getInstance();

    /**
     * Saves the current DataCenterManager in the background, points DataCenterManager at the
     * chosen gateway, then calls reConnection on the main thread.
     */
    class SwitchGatewayTask extends AsyncTask<DeviceInfo, Void, Void> {
        @Override
        protected Void doInBackground(DeviceInfo... params) {
            return switchGatewayInBackground(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            onSwitchFinished(result);
        }

        protected Void switchGatewayInBackground(DeviceInfo... params) {
            DataCenterManager manager = DataCenterManager.getInstance();
            // initGateWayInfo, reached through reConnection, reads this file back with
            // ObjectFileStore.loadManager.
            ObjectFileStore.saveManager(manager);
            DataCenterManager.currentGatewayInfo = params[0];
            LogHelper.d("切换到新的啊网关==>>" + params[0].DevUid);
            return null;
        }

        protected void onSwitchFinished(Void result) {

            if (mReConnectionListens != null) {
                mReConnectionListens.reConnection();
            }
        }
    }

    /**
     * Sets the static flag and clears it 15000 ms later; new Handler() needs a Looper, so this
     * must be called on the main thread or another looper thread.
     */
    public static void setFormattingSD(boolean formatting) {
        FormattingSD = formatting;
        // clear the formatting flag again after 15 seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FormattingSD = false;
            }
        }, 15000L);
    }

    /**
     * Called from datahandler message 10: refreshes the header when no sensor is chosen and the
     * green ticker when a suggestion exists.
     */
    public void setWeather() {
        if (showWeatheIndex == -1) {
            newer_temp_tv.setText("" + mWeatherHelper.temp);
            setIsConnecting(true, getWeatherString());
        }
        if (mWeatherHelper.suggestInfoList.size() > 0) {
            message_context_green.setText(mWeatherHelper.suggestInfoList.get(0));
        }
    }

    private ChannelManagement mChannelManagement = ChannelManagement.getInstance();
    EnvDispatcher env = EnvDispatcher.getInstance();
    EnvPushManager env_push = EnvPushManager.getInstance();

    /**
     * Builds e.g. "Paris   Temp:12℃  ~ 20℃     Sunny", where the label comes from
     * tx_message_tempture and the rest from the weather helper.
     */
    public String getWeatherString() {
        return mWeatherHelper.getCity() + "   "
                + getString(R.string.tx_message_tempture) + ":"
                + mWeatherHelper.tempmin + "℃  ~ " + mWeatherHelper.tempmax + "℃     "
                + mWeatherHelper.weather_status;
    }

    private List<RoomDeviceInfo> allRoomDevices = new ArrayList<RoomDeviceInfo>();
    /**
     * Sensors after duplicate type 27 entries are removed and multi-channel names are applied;
     * fillData merges them into allRoomDevices.
     */
    private List<RoomDeviceInfo> allsensorDevices = new ArrayList<RoomDeviceInfo>();
    /**
     * Multi-channel sensors whose five names setMultiSensorChannelName applies.
     */
    private List<sSensorInfoType> mMultiChannelSensorNameList = new ArrayList<>();// channelnum > 1
    private List<RoomDeviceInfo> allIrDevices = new ArrayList<RoomDeviceInfo>();
    /**
     * Type 27 entries already seen in the current pass, used by addBlueTooth to drop duplicates.
     */
    private List<RoomDeviceInfo> mBlueToothList = new ArrayList<>();

    /**
     * Starts a fresh alarm log query for the current gateway and registers the listener that turns
     * results into handler messages 4081 and 4082.
     */
    private void initInformation() {
        if (DataCenterManager.getInstance().getmMsgAlarmInfoList() != null) {
            // When DataCenterManager has an alarm list, an offline or not-yet-online gateway shows
            // a message and returns before the listener is registered.
            if (DataCenterManager.currentGatewayInfo == null ||
                    DataCenterManager.currentGatewayInfo.offline) {
                getHelper().showMessageLong(
                        R.string.please_loginoradd_netgate);
                return;
            }
            if (!DataCenterManager.currentGatewayInfo.online) {
                getHelper().showMessage(R.string.login_failed);
                return;
            }
            mMsgAlarmInfoList.clear();

            Random random = new Random();
            mRandomNum = random.nextInt();
            ChannelManagement.getInstance().getAllDeviceAlarmInfo(DataCenterManager.currentGatewayInfo.UID, mRandomNum);
        }
        // The list is cleared even when no query was sent, so stale entries do not reach message
        // 4082.
        mMsgAlarmInfoList.clear();
        AlarmLogCallbackProxy.getInstance().setCallback(
                new ItemStateListener() {
                    @Override
                    public void onItemChanged(final AlarmLogInfo mAlarmLogInfo, boolean isFinished) {
                        if (isFinished) {
                            handler.sendEmptyMessage(4082);
                        } else {
                            Message msgEvent = new Message();
                            msgEvent.what = 4081;
                            msgEvent.obj = mAlarmLogInfo;
                            handler.sendMessage(msgEvent);
                        }
                    }

                    @Override
                    public void onStateChanged(boolean result) {

                    }
                });
    }

    /**
     * true with an empty message shows the loading text, true with a message shows that message,
     * and false shows the welcome text; message must not be null.
     */
    private void setIsConnecting(boolean isConnect, String message) {
        if (isConnect) {
            if (message.equals("")) {
                newer_info_tv.setText("" + getText(R.string.tx_welcome_homeloading));
            } else {
                newer_info_tv.setText("" + message);
            }
        } else {
            newer_info_tv.setText("" + getText(R.string.tx_welcome_home));
        }
    }

    private void setCenterINfo(String message) {
        newer_info_tv.setText("" + message);
    }

    /**
     * Any key while the gateway panel is open closes it and returns true; otherwise Back needs two
     * presses within 2 seconds, and other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (isShowDeviceManagePopWindow) {
            newer_device_pop_rel.startAnimation(out);
            mSteRefreshLayout.setVisibility(View.VISIBLE);
            out.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    newer_device_pop_rel.setVisibility(View.GONE);
                }
            });
            newer_main_rel.setVisibility(View.VISIBLE);
            mSteRefreshLayout.setVisibility(View.VISIBLE);
            newer_main_top_ll.setBackground(getResources().getDrawable(R.drawable.eyedot_home_bg));
            isShowDeviceManagePopWindow = false;

        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // The first press arms isExit; a Timer thread clears it after 2000 ms.
                if (!isExit) {
                    ToastUtils.showShort(MainEyedotAppActivity.this,
                            R.string.double_click_exit);
                    isExit = true;
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            isExit = false;
                        }
                    }, 2000);

                } else {
                    // The manager is saved before leaving so initGateWayInfo can load it at the
                    // next start.
                    ObjectFileStore.saveManager(DataCenterManager.getInstance());
                    // With IS_RUNINBACKGROUND the task moves to the background and connections
                    // stay open; otherwise notifications are cancelled, connections freed and the
                    // process ends.
                    if (PreferenceUtil.getInstance().getBoolean("IS_RUNINBACKGROUND", false)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                moveTaskToBack(true);
                            }
                        });

                    } else {
                        stopOnGoingNotification();
                        ChannelManagement.getInstance().Free();
                        finish();
                        System.exit(0);
                        Process.killProcess(Process.myPid());
                    }
                }
            } else {
                flag = super.onKeyDown(keyCode, event);
            }
        }
        return flag;
    }

    /**
     * Cancels notification ids 0 and 1; alarm notifications use id 1.
     */
    public void stopOnGoingNotification() {
        NotificationManager notification = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification.cancel(0);
        notification.cancel(1);
    }

    /**
     * Creates the wakeup engine and, when it exists, sets threshold, mode, resource path and an
     * external-storage audio path before it starts listening with mWakeuperListener.
     */
    private void initWakeup() {
        // getWakeuper returns the instance createWakeuper made, or null if creation failed.
        mIvw = VoiceWakeuper.createWakeuper(this, null);
        mIvw = VoiceWakeuper.getWakeuper();
        if (mIvw != null) {
            mIvw.setParameter("params", null);
            mIvw.setParameter("ivw_threshold", "0:" + curThresh);
            mIvw.setParameter("sst", "wakeup");
            mIvw.setParameter("keep_alive", keep_alive);
            mIvw.setParameter("ivw_net_mode", ivwNetMode);
            mIvw.setParameter("ivw_res_path", getResource());
            mIvw.setParameter("ivw_audio_path", Environment.getExternalStorageDirectory().getPath() + "/msc/ivw.wav");
            mIvw.setParameter("audio_format", "wav");
            mIvw.startListening(mWakeuperListener);
            Log.e("", "唤醒初始化成功");
        } else {
            Log.e("", "唤醒未初始化");
        }
    }

    /**
     * Resource file "ivw/" plus the app id plus ".jet" from assets, so an asset must exist for
     * each app id.
     */
    private String getResource() {
        return ResourceUtil.generateResourcePath(this, ResourceUtil.RESOURCE_TYPE.assets,
                "ivw/" + getString(R.string.app_id) + ".jet");
    }


    /**
     * Only the language change action is registered for it, and recreate runs through handler
     * message 999 on the main thread.
     */
    class RecreateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            handler.sendEmptyMessage(999);
        }
    }

    //home index
    private static final int EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_CAMERA = 1;

    /**
     * Tags are stored inside the menu files and compared against these values after reading, so
     * changing a value would stop stored menus from matching.
     */
    private static final int EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_LIGHT = 2;

    private static final int EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_RECEPTACLE = 3;

    private static final int EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_MUSIC = 4;

    private static final int EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_GUARD = 5;

    private static final int EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_LOCK = 6;

    private static final int EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_CURTAIN = 7;

    private static final int EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_SCENES = 8;

    private static final int EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_ROOM = 9;

    private static final int EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_TASK_MANAGEMENT = 10;

    private static final int EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_SECURITY_SCENARIO = 11;

    private static final int EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_DEVICE_SYN = 12;

    private static final int EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_SENSOR = 13;

    private static final int EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_OTHERS = 14;

    private static final int EYEDOT_MAIN_BOTTOM_INDEX_MENUT_WEB_STATION = 15;

    private static final int EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_HOME_DEVICE = 16;

    /**
     * The add entry's tag; initBottomMenuData gives it clickSum -1, and the selection dialog
     * leaves it out.
     */
    private static final int EYEDOT_MAIN_BOTTOM_INDEX_MENUT_TAG_ADD = 0;
}
