/*
 * Runs the home screen of a gateway and camera app. It takes the newest row of the local "device"
 * table as the current gateway, starts peer connections to it and to the cameras, and turns login
 * status codes from LoginDeviceDispatcher into the signal icon, the loading spinner, the retry tip
 * and the online/offline/lineing flags on the shared DeviceInfo. Environment readings reach
 * environmentInfoList through EnvDispatcher and EnvPushManager callbacks. A background thread
 * posts handler message 2 every few seconds, so the shown sensor rotates behind a
 * slide-out/slide-in text animation. Arm and disarm reports arrive through several callback
 * proxies as handler messages 111–113 and 1000, which redraw the shield icon and the protection
 * pop-up. Callbacks arrive on other threads and return to the UI through the handler or
 * runOnUiThread; onResume registers the callbacks again and onPause stops the rotation.
 */
package com.sylato.calvanix.fragment;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.bravinix.ObjectFileStore;
import com.popup.matchcode.helper.MatchCodePopupHelper;
import com.calvanix.manager.AdminRegisterCallbackDispatcher;
import com.calvanix.manager.AdminSecurityCallbackProxy;
import com.calvanix.manager.AlarmMessageManager;
import com.calvanix.manager.AlarmProtectDispatcher;
import com.calvanix.manager.AllCameraDefenceCallbackProxy;
import com.calvanix.manager.DeviceDispatcher;
import com.calvanix.manager.EnvDispatcher;
import com.calvanix.manager.EnvPushManager;
import com.calvanix.manager.ErrorMessageManager;
import com.calvanix.manager.FingerprintDispatcher;
import com.calvanix.manager.LoginDeviceDispatcher;
import com.calvanix.manager.MatchCodeCallbackDispatcher;
import com.calvanix.manager.RemoteStatusManager;
import com.calvanix.manager.SceneTableCallbackManager;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.bean.DeviceStateInfo;
import com.calvanix.bean.Env_Info;
import com.calvanix.bean.SubDeviceStatus;
import com.calvanix.bean.sSensorMatchCodeInfoType;
import com.calvanix.callback.AlarmListener;
import com.calvanix.callback.DeviceEventDetailListener;
import com.calvanix.callback.DoneListener;
import com.calvanix.callback.EnvInfoListener;
import com.calvanix.callback.EnvStateListener;
import com.calvanix.callback.EventHub;
import com.calvanix.callback.EventListener;
import com.calvanix.callback.FingerprintListener;
import com.calvanix.callback.IntResultListener;
import com.calvanix.callback.MultiStateListener;
import com.calvanix.callback.PresetListListener;
import com.calvanix.callback.ResultDetailListener;
import com.calvanix.callback.SensorMatchListener;
import com.calvanix.callback.StatusListener;
import com.calvanix.callback.TextListener;
import com.calvanix.callback.ToggleListener;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.ErrorCodeRegisterControl;
import com.sylato.db.DatabaseManager;
import com.sylato.calvanix.AddCameraChooseActivity;
import com.sylato.calvanix.AddCameraMatchActivity;
import com.sylato.calvanix.AddGatewayChooseActivity;
import com.sylato.calvanix.AddGatewayMatchActivity;
import com.sylato.calvanix.AlarmMessageActivity;
import com.sylato.calvanix.BucheProtectActivity;
import com.sylato.calvanix.DeviceControlActivity;
import com.sylato.calvanix.FingerprintLockMessageActivity;
import com.sylato.calvanix.HomeApplianceActivity;
import com.sylato.calvanix.MainActivity;
import com.sylato.calvanix.Matchcode_EditDeviceActivity;
import com.sylato.calvanix.MessageCenterActivity;
import com.sylato.calvanix.PairingDialog;
import com.sylato.calvanix.PasswordManagementActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.RealTimeImageActivity;
import com.sylato.calvanix.ScenarioControlActivity;
import com.sylato.calvanix.SwitchGatewayActivity;
import com.sylato.calvanix.TaskScenarioControlActivity;
import com.sylato.calvanix.UserManagementActivity;
import com.sylato.calvanix.base.BaseContentFragment;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.FingerprintLockPushEvent;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.PreferenceUtil;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.util.dpUtils;
import com.calmedor.PushAccountManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * Other screens reach this fragment through static members: the cached instance from getInstance,
 * currentGatewayInfo, allcameraList, FormattingSD and the lookup helpers at the end. Because of
 * that, their values outlive any single view of this screen.
 */
public class HomeFragment extends BaseContentFragment implements OnClickListener {
    /**
     * Request codes for the add-gateway, add-camera and sensor-edit screens. onActivityResult acts
     * only when the result code equals the request code, so those screens must return the same
     * number as their result.
     */
    public final static int MATCH_GATEWAY_RESULT = 101;
    public final static int MATCH_CAMERA_RESULT = 102;
    public final static int MATCH_CODE_RESULT = 103;
    /**
     * Gateway the home screen is connected to, or null before any gateway row exists.
     * initGateWayInfo and reConnection set it and copy it to or from
     * DataCenterManager.currentGatewayInfo, so both normally refer to the same DeviceInfo object.
     * Almost every handler below reads its UID and its online/offline flags.
     */
    public static DeviceInfo currentGatewayInfo = null;
    public static HomeFragment mHomeFragment = null;
    /**
     * setFormattingSD sets it and clears it 15 seconds later. Alarm events 243 and 244 also clear
     * it when formatting ends earlier.
     */
    public static boolean FormattingSD = false;//是否正在格式化SD卡
    Dialog mAlertDialog;
    /**
     * Kept in a field so handler message 990 can check isShowing() and avoid stacking a second
     * password dialog on top of an open one.
     */
    public Dialog mChangePwdDialog;

    public static List<RoomInfo> roomInfoList = new ArrayList<>();

    private void getEnvData() {

    }

    private void refreshEnvData() {
        LogHelper.d("");
        handler.sendEmptyMessage(2);
    }

    /**
     * Returns one cached instance held in the static mHomeFragment and creates it only on the
     * first call. isPushoff, reConnection and the remote-logout callback build their
     * DatabaseManager from getInstance().getActivity(), so they need this cached instance to be
     * the attached one.
     */
    public static HomeFragment getInstance() {
        if (mHomeFragment == null) {
            LogHelper.i("hhh","HomeFragment===="+mHomeFragment);
            mHomeFragment = new HomeFragment();
        }
        LogHelper.i("hhh","HomeFragment===="+"ccccc"+mHomeFragment);
        return mHomeFragment;
    }

    View view;

    private ImageView left_iv, left_iv2;
    private TextView temperature_tv, app_title_tv;
    public RelativeLayout home_first, home_rl;
    private TextView name_tv, tx_welcome_home_tv;
    private TextView air_quality_tv;
    private TextView humidity_tv;
    private ImageView loading_im;
    Animation out, in;
    View activity_guide_view;
    ImageView dialog_add_image1, dialog_add_image2, dialog_add_image3;
    /**
     * When false, the login success and failure toasts are skipped. The status icon and the tip
     * text are still updated.
     */
    public static boolean isNeedLoginErrorTip = true;
    /**
     * Shared copy of the camera list. initIPcData, getAllCamera and handler message 11122 clear it
     * and refill it from DataCenterManager. StartCameraPPPPOther, getAllSDCardInfo, the alarm
     * handler and getexistCamera read it.
     */
    public static List<DeviceInfo> allcameraList = new ArrayList<DeviceInfo>();
    private final int SleepTimeMS = 3000;
    /**
     * Readings for the rotating display. Handler message 1 appends poll results, the push callback
     * puts the newest reading at index 0, and the refresh thread clears the list before each new
     * full poll. Code that indexes into it while another thread may clear it takes the list's own
     * lock.
     */
    private volatile List<Env_Info> environmentInfoList = Collections.synchronizedList(new ArrayList<Env_Info>());

    MatchCodeCallbackDispatcher matchcodeManager = MatchCodeCallbackDispatcher.getInstance();
    AlarmProtectDispatcher protectStateManager = AlarmProtectDispatcher.getInstance();
    private ProgressBar progress_home;
    private boolean isProtection = false;
    private TextView ref_tip1_tv, ref_tip2_tv;
    private LinearLayout info_ll, out_shield_on_ll;
    private boolean isNewPro = false;
    private boolean isThisPage = false;
    private boolean isNeedSound = false;
    private TextView match_code_exsit_name;
    private ImageView home_logo_img, home_logo_img2;
    /**
     * Starts false, so the first StateQueryTask after creation skips the protection query (a
     * successful login already sends one) and only sets the flag to true. A result from
     * BucheProtectActivity sets it back to false so the next resume skips the query once more.
     */
    private boolean isNeedProState = false;
    /**
     * Current protection level as reported by the gateway: -1 until the first report, then 0, 1 or
     * 2, which changeProtectionImg and changePro map to the toolbar icon and the highlighted
     * pop-up button. While it is -1, tapping the shield shows a loading toast instead of the
     * pop-up.
     */
    private int proState = -1;
    /**
     * Level the user asked for in the protection pop-up. Message 1000 copies it into proState only
     * when the gateway reports success; on failure proState keeps the old level.
     */
    private int proNewState = -1;
    protected boolean isGetEnvSuccess;

    boolean isMainMenu;
    private ImageView first_add_iv;
    ImageView out_shield_on_iv;
    ImageView out_shield_off_iv;
    TextView out_shield_on_tv;
    TextView out_shield_off_tv;
    private TextView device_buche_protect_tv;
    private ImageView device_buche_protect_iv;
    public boolean isPasue;
    public boolean isViolence;
    private ImageView right_image, right_image_guide, home_icon_point;
    private PopupWindow popupWindow, proPopWindow;
    LoginDeviceDispatcher login = LoginDeviceDispatcher.getInstance();
    AdminRegisterCallbackDispatcher mPushCallback_Manager = AdminRegisterCallbackDispatcher.getInstance();
    DeviceDispatcher mDeviceCallBack = DeviceDispatcher.getInstance();
    AlertDialog PushMessageInfo;
    private long PushLogOutTime = 0;
    /**
     * Length in seconds of the window after a remote log-out during which isPushoff refuses to
     * reconnect.
     */
    private final int PUSHLOGOUTTIMEMIL = 30;
    private boolean isPushLogOut = false;
    /**
     * True while the screen is in the foreground: onCreateView and onResume set it and onPause
     * clears it. The refresh thread checks it before each tick, and handler message 2 ignores
     * ticks that arrive after it was cleared.
     */
    private boolean isruning = false;
    /**
     * Started at most once per live thread: onCreateView starts it only when it is null or has
     * died. Its loop has no exit, so it keeps running (mostly sleeping) after the screen is
     * paused.
     */
    private Thread envRefreshThread;
    MediaPlayer alarmAudio;
    /**
     * Set by the push callback. The refresh thread then skips its next rotation tick and sleeps an
     * extra 3 s, so a pushed reading stays on screen about twice as long as a polled one.
     */
    private boolean isPushEnv = false;
    /**
     * lasttime and nowtime limit automatic reconnects after a disconnect code to one every 3000
     * ms. nowtime starts at 100000 so the first comparison passes.
     */
    private long lasttime = 0;
    private long nowtime = 100000;
    private long ReconAlllasttime = 0;
    View mPushMessageInfoView;
    /**
     * Lock that serializes GatewayConnectTask runs. Each run holds it across StartPPPP plus a 2 s
     * sleep, so overlapping tasks start sessions at least 2 s apart.
     */
    Object obj = new Object();
    private TextView match_code_exsit_name2;
    private View mProPopView;

    /**
     * Non-null only while a sensor pairing dialog opened from this screen is showing. The
     * match-code callbacks act only then and set it back to null, so a late or repeated report is
     * ignored.
     */
    private PairingDialog pairingDialog;

    private Dialog dialog;

    /**
     * Built with new Handler() and no looper argument, so it runs on the looper of the thread that
     * constructs the fragment; callback code sends messages here so that views are touched on that
     * thread. onResume also hands this handler to DataCenterManager as camerahandler, so code
     * outside this class can post to it, for example message 11122.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            LogHelper.d("");
            switch (msg.what) {
                // Pushed reading. upDataInHome shows it at once. The push callback already put it
                // at index 0 and reset env_i to 0, so when the slide-out ends, amimListener shows
                // the same reading again in the slide-in.
                case 3:
                    temperature_tv.startAnimation(out);
                    name_tv.startAnimation(out);
                    air_quality_tv.startAnimation(out);
                    humidity_tv.startAnimation(out);
                    Env_Info item_info = (Env_Info) msg.obj;
                    upDataInHome(item_info);
                    break;
                // Rotation tick from the refresh thread. env_i is moved forward here, before the
                // slide-out finishes, so amimListener then shows the next reading. Example: 3
                // readings and env_i = 2 give env_i = 3, which wraps to 0. With no readings the
                // placeholder texts come back instead.
                case 2:
                    if (isruning == true) {
                        if (environmentInfoList.size() == 0) {
                            resetHomeEnvInfo();
                            return;
                        }
                        temperature_tv.startAnimation(out);
                        name_tv.startAnimation(out);
                        air_quality_tv.startAnimation(out);
                        humidity_tv.startAnimation(out);
                        LogHelper.d("获取环境信息完毕  environmentInfoList个数：" + environmentInfoList.size());
                        env_i++;
                        if (env_i >= environmentInfoList.size()) {
                            env_i = 0;
                        }
                    }
                    break;
                // Appends one polled reading without touching the display. The next rotation tick
                // shows it.
                case 1:
                    Env_Info info = (Env_Info) msg.obj;
                    environmentInfoList.add(info);
                    LogHelper.d("获取环境信息完毕add   environmentInfoList个数：" + environmentInfoList.size());
                    break;
                // Delete succeeded (from onStatusCode). If the dialog field is set, it is closed
                // and a new pairing dialog opens, so the next sensor can be paired right away.
                case 121:
                    getHelper().showMessage(R.string.del_success);
                    if (dialog!=null){
                        dialog.dismiss();
                        pairingDialog = new PairingDialog(getActivity());
                        pairingDialog.show();
                    }
                    break;
                case 122:
                    getHelper().showMessage(R.string.del_failure);
                    break;
                case 114:
                    ToastUtils.showLong(getActivity(), getString(R.string.edit_failure));
                    break;
                // Confirmation for an arm or disarm action. The sound clip follows the app locale;
                // MediaPlayer.create returns null when the clip cannot be prepared, hence the null
                // check before start(). The disarm branch also closes the password dialog, and
                // both branches close the protection pop-up.
                case 110:
                    if (isProtection == true) {
                        if (CalvaNixApplication.isChineseLocale()) {
                            alarmAudio = MediaPlayer.create(getActivity(), R.raw.arming_success_ch);

                        } else {
                            alarmAudio = MediaPlayer.create(getActivity(), R.raw.arming_success);
                        }
                        if (alarmAudio != null) {
                            alarmAudio.setLooping(false);
                            alarmAudio.start();
                        }
                        if (getActivity() != null) {
                            ToastUtils.showShort(getActivity(), R.string.their_success);
                        }
                    } else {
                        ToastUtils.showShort(getActivity(), R.string.machine_success);
                        if (CalvaNixApplication.isChineseLocale()) {
                            alarmAudio = MediaPlayer.create(getActivity(), R.raw.disarming_success_ch);
                        } else {
                            alarmAudio = MediaPlayer.create(getActivity(), R.raw.disarming_success);
                        }
                        if (alarmAudio != null) {
                            alarmAudio.setLooping(false);
                            alarmAudio.start();
                        }
                        if (mAlertDialog != null) {
                            mAlertDialog.dismiss();
                        }
                    }
                    if (proPopWindow != null) {
                        proPopWindow.dismiss();
                    }
                    break;
                // Messages 111, 112 and 113 report levels 0, 1 and 2; the callback sets proState
                // before sending them. A toast and a sound are added only when isNeedSound was set
                // by a push report. All three then redraw the pop-up and the toolbar icon.
                case 111:
                    if (isNeedSound) {
                        ToastUtils.showShort(getActivity(), R.string.their_success);
                        if (CalvaNixApplication.isChineseLocale()) {
                            alarmAudio = MediaPlayer.create(getActivity(), R.raw.arming_success_ch);

                        } else {
                            alarmAudio = MediaPlayer.create(getActivity(), R.raw.arming_success);
                        }
                        if (alarmAudio != null) {
                            alarmAudio.setLooping(false);
                            alarmAudio.start();
                        }
                    }
                    changePro();
                    changeProtectionImg(0);
                    break;
                case 112:
                    if (isNeedSound) {
                        ToastUtils.showShort(getActivity(), R.string.machine_success);
                        if (CalvaNixApplication.isChineseLocale()) {
                            alarmAudio = MediaPlayer.create(getActivity(), R.raw.disarming_success_ch);
                        } else {
                            alarmAudio = MediaPlayer.create(getActivity(), R.raw.disarming_success);
                        }
                        if (alarmAudio != null) {
                            alarmAudio.setLooping(false);
                            alarmAudio.start();
                        }
                    }
                    changePro();
                    changeProtectionImg(1);
                    break;
                case 113:
                    changePro();
                    changeProtectionImg(2);
                    break;
                // Outcome of a mode change from SceneTableCallbackManager or
                // AdminSecurityCallbackProxy, with arg1 = 1 for success. Success commits
                // proNewState. A failure shows a toast only when the requested level was 0 or 1; a
                // failed level-2 request is silent.
                case 1000:
                    int status = msg.arg1;
                    if (status == 1) {
                        proState = proNewState;
                        changeProtectionImg(proNewState);
                        if (proPopWindow != null) {
                            proPopWindow.dismiss();
                        }
                    } else {
                        if (proNewState == 0) {
                            ToastUtils.showShort(getActivity(), R.string.their_error);
                        } else if (proNewState == 1) {
                            ToastUtils.showShort(getActivity(), R.string.machine_error);
                        }
                    }
                    break;
                // Copies the camera list that DataCenterManager returns, then reconnects every
                // camera on a new thread, because StartCameraPPPPOther sleeps between devices.
                case 11122:
                    List<DeviceInfo> list = DataCenterManager.getInstance().getAllCameraListbyHander();
                    if (list != null && allcameraList != null) {
                        allcameraList.clear();
                        for (int i = 0; i < list.size(); i++) {
                            allcameraList.add(list.get(i));
                        }
                        new Thread(new CameraConnectTask()).start();
                    }
                    break;
                // msg.obj carries the user name from the push; it goes into the approval dialog
                // text.
                case 1001://主人收到审核信息提醒
                    String userName = "" + msg.obj.toString();
                    showApprovalUserDialo(userName);
                    break;
                // The password dialog is skipped when one is already showing, or when the user
                // pressed its cancel button. That cancel flag is cleared only by a reconnect tap
                // or by confirming a new password.
                case 990://账号密码变更
                    if ((mChangePwdDialog != null && mChangePwdDialog.isShowing()) || clickPwdCancelConnect == true) {
                        return;
                    }
                    showPWDDialo();
                    break;
            }

        }
    };

    /**
     * Set when the user cancels the password dialog, so later login failures do not reopen it.
     */
    public boolean clickPwdCancelConnect = false;
    /**
     * Attached only to the out animation (see setAnimations). When the slide-out ends, the four
     * texts slide back in and take the reading at env_i. The index is checked under the list lock
     * because the refresh thread or a push may have shrunk the list since the tick.
     */
    private Animation.AnimationListener amimListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            LogHelper.d("");
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            LogHelper.d("");

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            LogHelper.d("");
            temperature_tv.startAnimation(in);
            name_tv.startAnimation(in);
            air_quality_tv.startAnimation(in);
            humidity_tv.startAnimation(in);
            synchronized (environmentInfoList) {
                if (env_i < environmentInfoList.size())
                    upDataInHome(environmentInfoList.get(env_i));
            }
        }

    };
    /**
     * Index into environmentInfoList of the reading on screen. It is static, so it is shared
     * across instances.
     */
    private static int env_i = 0;

    EnvDispatcher env = EnvDispatcher.getInstance();
    EnvPushManager env_push = EnvPushManager.getInstance();

    /**
     * clicknowtime and clicklasttime limit manual reconnect taps to one every 3000 ms.
     */
    long clicknowtime = 100000;
    long clicklasttime = 0;

    /**
     * Posted with a 2 s delay after a disconnect code. It only starts GatewayConnectTask on a new
     * thread, because the task sleeps and holds a lock.
     */
    private Runnable connectdevice = new Runnable() {
        @Override
        public void run() {
            try {
                new Thread(new GatewayConnectTask()).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Given to SwitchGatewayActivity and PasswordManagementActivity. Those screens call
     * reConnection after they change the active gateway or its password.
     */
    SwitchGatewayActivity.ReConnectionListens mReConnectionListens = new SwitchGatewayActivity.ReConnectionListens() {
        @Override
        public void reConnection() {
            // Takes the gateway those screens stored in DataCenterManager and refuses to go on
            // inside the 30-second remote log-out window.
            currentGatewayInfo = DataCenterManager.currentGatewayInfo;
            if (isPushoff()) {
                return;
            }
            isPushLogOut = false;
            LogHelper.d(getClass().getSimpleName(), "reConnection：  nickName :" + currentGatewayInfo.nickName + "  UID:" + currentGatewayInfo.UID);
            DatabaseManager dbManager = new DatabaseManager(getInstance().getActivity());
            // Stores is_pushoff = 0 with the current time, so a later isPushoff check does not
            // block this gateway.
            dbManager.updateIsPushOff(currentGatewayInfo.UID, 0, (int) (System.currentTimeMillis() / 1000));
            if (currentGatewayInfo != null) {
                // Marks the gateway offline because GatewayConnectTask starts a session only when
                // offline is true.
                currentGatewayInfo.online = false;
                currentGatewayInfo.offline = true;
                currentGatewayInfo.lineing = false;
                // Restores the manager state that ObjectFileStore saved. A null result is passed
                // on as null.
                DataCenterManager manager = (DataCenterManager) ObjectFileStore.loadManager();
                if (manager != null) {
                    LogHelper.d("2222222222set Manager Data " + manager);
                    DataCenterManager.getInstance().setManager(manager);
                } else {
                    LogHelper.d("2222222222set Manager Data " + manager);
                    DataCenterManager.getInstance().setManager(null);
                }
            }
            // Shows the spinner and the weak-signal icon before the connection attempt, then
            // clears the environment texts until new readings arrive.
            setIsConnecting(true, "");
            changeConnectNetGateImg(false);
            ConnectDevice();
            resetHomeEnvInfo();
        }

        @Override
        public void removeGateway(DeviceInfo info) {

        }
    };


    /**
     * Puts the placeholder texts back while no readings are available. It returns early if the
     * views are not created yet or the fragment has no activity. Titles are picked by
     * getVersionSuffix(); any other suffix keeps the layout's own title.
     */
    private void resetHomeEnvInfo() {
        LogHelper.d("");
        if (temperature_tv == null || air_quality_tv == null || getActivity() == null) {
            return;
        }
        String app_version = CalvaNixApplication.getInstance().getVersionSuffix();
        if (app_version.equals("14") || app_version.equals("27")) {
            temperature_tv.setText(getString(R.string.app_title_yilian));
            app_title_tv.setText(getString(R.string.app_name_yilian));
        } else if (app_version.equals("05")) {
            temperature_tv.setText(getString(R.string.app_name));
            app_title_tv.setText(getString(R.string.app_name));
        } else if (app_version.equals("21")) {
            temperature_tv.setText(R.string.cloud_community_app_name);
            app_title_tv.setText(R.string.cloud_community_app_name);
        } else if (app_version.equals("22")) {
            home_logo_img2.setImageResource(R.drawable.home_pics_logo_pgst);
            temperature_tv.setText(R.string.pgst_app_name);
            app_title_tv.setText(getString(R.string.pgst_app_name));
        }
        air_quality_tv.setText(getActivity().getResources().getString(R.string.home_tip1));
        if (CalvaNixApplication.isChineseLocale()) {
            air_quality_tv.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            air_quality_tv.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        humidity_tv.setText(getActivity().getResources().getString(R.string.home_tip2));
        name_tv.setText("");
    }

    /**
     * Registers two sources of protection reports. Both map levels 0, 1 and 2 to proState and to
     * handler messages 111–113. Reports from AllCameraDefenceCallbackProxy never play a sound.
     */
    private void initprotectManager() {
        AllCameraDefenceCallbackProxy.getInstance().setCallback(new ResultDetailListener() {

            @Override
            public void onItemResult(boolean isLast, SubDeviceStatus sub, int subDevIndex) {

            }

            @Override
            public void onResultRange(boolean success, int eDefenceAttr, int totalSubDevice) {
                isNeedSound = false;
                if (eDefenceAttr == 0) {
                    proState = 0;
                    handler.sendEmptyMessage(111);
                } else if (eDefenceAttr == 1) {
                    proState = 1;
                    handler.sendEmptyMessage(112);
                } else if (eDefenceAttr == 2) {
                    proState = 2;
                    handler.sendEmptyMessage(113);
                }
            }

            @Override
            public void onResult(boolean success, int index) {

            }
        });
        protectStateManager.setCallback(
                new PresetListListener() {
                    @Override
                    public void onPresetList(String mUidNumber, int mode, boolean isPush) {
                        // Reports for other gateways are ignored. isPush decides whether message
                        // 111 or 112 plays the confirmation sound.
                        if (mUidNumber.equals(currentGatewayInfo.UID)) {
                            isNeedSound = isPush;
                            if (mode == 0) {
                                proState = 0;
                                handler.sendEmptyMessage(111);
                            } else if (mode == 1) {
                                proState = 1;
                                handler.sendEmptyMessage(112);
                            } else if (mode == 2) {
                                proState = 2;
                                handler.sendEmptyMessage(113);
                            } else if (mode == 5) {
                                ChannelManagement.getInstance().getAlarmDefenceState(currentGatewayInfo.UID);
                                handler.sendEmptyMessage(114);
                            }
                        }
                    }
                }
        );
    }

    /**
     * Returns true when the class name of the top activity in the first running task contains the
     * given text. This is a substring match: "Main" matches a name ending in ".MainActivity".
     */
    public static boolean getRunningActivityName(String runningActivity) {
        LogHelper.d("");
        String contextString = Context.ACTIVITY_SERVICE;
        ActivityManager activityManager = (ActivityManager) CalvaNixApplication.getInstance().getApplicationContext()
                .getSystemService(contextString);
        ActivityManager.RunningTaskInfo runningTaskInfo = activityManager.getRunningTasks(1).get(0);
        String activityName = runningTaskInfo.topActivity.getClassName();
        boolean isFound = activityName.contains(runningActivity);
        if (!isFound) {
            LogHelper.v("deviceinfo", "name runningActivity =" + activityName + "    name=" + runningActivity);
            return false;
        }
        return true;
    }

    /**
     * Callbacks for sensor pairing. Each one moves to the UI thread through getActivity(), so they
     * expect the fragment to still be attached when a report arrives.
     */
    private void initListenPushMatchcode() {
        LogHelper.d("");
        matchcodeManager.setCallback(new SensorMatchListener() {

            @Override
            public void onMatchStart() {

            }

            @Override
            public void onMatchCodeReceived(final sSensorMatchCodeInfoType mDev_Info) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Acts only while a pairing dialog this screen opened is pending and
                        // CalvaNixApplication.debugFlag is set. Clearing both makes a second
                        // report a no-op.
                        if (CalvaNixApplication.debugFlag && pairingDialog != null) {
                            pairingDialog.setTime(false);
                            pairingDialog.dismiss();
                            pairingDialog = null;
                            CalvaNixApplication.debugFlag = false;
                            LogHelper.v("PushData", "PushData 已经对过,对码成功 msSensorInfoType =" + (int) mDev_Info.sensortype);
                            if (CalvaNixApplication.isChineseLocale()) {
                                alarmAudio = MediaPlayer.create(getActivity(),
                                        R.raw.connection_successful_ch1);
                            } else {
                                alarmAudio = MediaPlayer.create(getActivity(),
                                        R.raw.connection_successful);
                            }
                            if (alarmAudio != null) {

                                alarmAudio.setLooping(false);
                                alarmAudio.start();

                            }

                            // Opens the sensor edit screen with the pairing data. When it returns
                            // MATCH_CODE_RESULT, onActivityResult opens a new pairing dialog for
                            // the next sensor.
                            Intent intent = new Intent(getActivity(), Matchcode_EditDeviceActivity.class);
                            intent.putExtra("device", mDev_Info);
                            startActivityForResult(intent, MATCH_CODE_RESULT);
                            popupWindow.dismiss();
                        }
                    }
                });

            }

            // Shows the invalid-sensor message whether or not a pairing dialog is open.
            @Override
            public void onMatchStop() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getHelper().showMessageLong(R.string.setting_sensor_invaild);
                    }
                });
            }

            // Uses the same gate as onMatchCodeReceived. After a saved report, a
            // MatchCodePopupHelper pop-up is shown instead of the edit screen.
            @Override
            public void onMatchCodeSaved(final sSensorMatchCodeInfoType mSensorInfo) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (CalvaNixApplication.debugFlag && pairingDialog != null) {
                            if (pairingDialog != null) {
                                pairingDialog.setTime(false);
                                pairingDialog.dismiss();
                                pairingDialog = null;
                                CalvaNixApplication.debugFlag = false;

                            }
                            showMatchcodePopWindown(mSensorInfo);
                        }
                    }
                });

            }

        });

    }

    private void showMatchcodePopWindown(sSensorMatchCodeInfoType mSensorInfo) {
        LogHelper.d("");
        MatchCodePopupHelper.getInstance().showMatchCodePopup(getActivity(), mSensorInfo);
    }

    /**
     * Asks for a new gateway password after login fails with code 8. OK stores the password in the
     * database and on the shared gateway object, starts a reconnect and clears
     * clickPwdCancelConnect. Cancel sets connect_count to 20, which GatewayConnectTask compares
     * with its limit of 60, starts one more attempt and sets clickPwdCancelConnect so that message
     * 990 stops reopening this dialog.
     */
    private void showPWDDialo() {
        LogHelper.d("");
        mChangePwdDialog = new Dialog(getActivity(), CalvaNixApplication.getInstance().getDialogTheme());
        View mContent = mChangePwdDialog.getLayoutInflater().inflate(R.layout.item_camera_pwd_change_home, null);//将自定义的布局文件设置给dialog
        mChangePwdDialog.setContentView(mContent);
        mChangePwdDialog.setCanceledOnTouchOutside(false);
        final EditText pwd_et = (EditText) mContent.findViewById(R.id.camera_connect_pwd_et);
        TextView change_tv = (TextView) mContent.findViewById(R.id.name_change_cancel);
        TextView ok_tv = (TextView) mContent.findViewById(R.id.name_change_ok);
        pwd_et.setHint(getString(R.string.camera_connect_pwd_change));
        ok_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DataCenterManager.currentGatewayInfo == null) {
                    mChangePwdDialog.dismiss();
                    return;
                }
                String pwdCode = pwd_et.getText().toString();
                // Only an empty field is rejected; spaces count as a password.
                if (pwdCode.length() == 0) {
                    getHelper().showMessage(R.string.configuration_info);
                } else {
                    DatabaseManager dbManager = new DatabaseManager(getActivity());
                    dbManager.updateGatewayAdministartorPwd(DataCenterManager.currentGatewayInfo.UID, pwdCode);
                    DataCenterManager.currentGatewayInfo.viewPassword = pwdCode;
                    new Thread(new GatewayConnectTask()).start();
                    setIsConnecting(true, "");
                    clickPwdCancelConnect = false;
                    mChangePwdDialog.dismiss();
                }
            }
        });
        change_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentGatewayInfo == null) {
                    mChangePwdDialog.dismiss();
                    return;
                }
                currentGatewayInfo.connect_count = 20;
                new Thread(new GatewayConnectTask()).start();
                clickPwdCancelConnect = true;
                mChangePwdDialog.dismiss();
            }
        });
        mChangePwdDialog.show();
    }

    /**
     * Loads the gateway to connect to: the query orders rows by adddevice_time descending and only
     * the first row is read, so the most recently added device becomes current. If the table is
     * empty, currentGatewayInfo keeps its previous value (null on first launch). Existing sessions
     * are stopped before the new gateway is published and connected.
     */
    private void initGateWayInfo() {
        LogHelper.d("");
        DatabaseManager dbManager = new DatabaseManager(getActivity());
        SQLiteDatabase db = dbManager.getReadableDatabase();
        Cursor cursor = db.query("device", new String[]{"_id", "dev_nickName", "dev_uid", "dev_name", "dev_pwd", "view_acc", "view_pwd", "event_notification", "adddevice_time", "snapshot", "ask_format_sdcard", "camera_public", "is_harassment", "is_pushoff", "pushoff_device_time"}, null, null, null, null, "" + " adddevice_time DESC LIMIT 50" + " ");
        // The push account list is emptied first. With a row, saved accounts are loaded and this
        // UID is added; with no row the list stays empty.
        PushAccountManager.getInstance().removeAllUserAccounts();
        if (cursor.moveToNext()) {
            long _id = cursor.getLong(0);
            String nickName = cursor.getString(1);
            String UID = cursor.getString(2);
            String viewAccount = cursor.getString(5);
            String viewPassword = cursor.getString(6);
            int event_notification = cursor.getInt(7);
            int adddevice_time = cursor.getInt(8);
            byte[] snapshot_bitmap = cursor.getBlob(9);
            int ask_format_sdcard = cursor.getInt(10);
            int camera_public = cursor.getInt(11);
            int is_harassment = cursor.getInt(12);
            currentGatewayInfo = new DeviceInfo(_id, UID, nickName, UID, viewAccount, viewPassword, "", event_notification, adddevice_time, null);
            currentGatewayInfo.is_pushoff = cursor.getInt(13);
            currentGatewayInfo.pushoff_device_time = cursor.getInt(14);
            ChannelManagement.getInstance().AddCameraItem(nickName, UID, viewAccount, viewPassword);
            PushAccountManager.getInstance().loadUserAccounts();
            PushAccountManager.getInstance().addUserAccount(currentGatewayInfo.UID);

            LogHelper.d(getClass().getSimpleName(), "数据库中设备：  nickName :" + currentGatewayInfo.nickName + "   UID:" + currentGatewayInfo.UID + "  adddevice_time:" + currentGatewayInfo.adddevice_time + "  view_acc:" + currentGatewayInfo.viewAccount + "   is_pushoff:" + currentGatewayInfo.is_pushoff + "  pushoff_device_time:" +  currentGatewayInfo.pushoff_device_time);

        }

        // Stops every open session before connecting, so sessions from a previously selected
        // gateway do not stay open.
        ChannelManagement.getInstance().StopPPPPAll();
        DataCenterManager.currentGatewayInfo = currentGatewayInfo;
        // Listeners are registered before ConnectDevice so that the first status callback of the
        // new session is received.
        setCallBack();
        if (currentGatewayInfo != null) {
            ConnectDevice();
        }
        DataCenterManager manager = (DataCenterManager) ObjectFileStore.loadManager();
        if (manager != null) {
            LogHelper.d("3333333set Manager Data " + manager);
            DataCenterManager.getInstance().setManager(manager);

        } else {
            DataCenterManager.getInstance().setManager(null);
        }
    }

    /**
     * Registers the listeners for login status, scene mode, admin security, approval pushes,
     * fingerprint events, alarms, protection state, remote log-out and device results. It is
     * called from initGateWayInfo and from every onResume, and each call hands new listener
     * objects to the dispatchers.
     */
    private void setCallBack() {
        LogHelper.d("");
        login.setCallback(new StatusListener() {

            @Override
            public void onStatusDetail(int code, String uid, boolean isAdmin, int result) {
                if (getActivity() == null) {
                    return;
                }
                LogHelper.d("  Manager Data loginDevicecallback  msgParam" + code + "  uid:" + uid + "  result:" + result);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Other UIDs belong to cameras and go to the else branch at the end.
                        if (currentGatewayInfo != null && uid.equals(currentGatewayInfo.UID)) {
                            int message = code;

                            LogHelper.d(getClass().getSimpleName(), "  message=" + message + "currentGatewayInfo.UID =" + currentGatewayInfo.UID);

                            currentGatewayInfo.connectionStatus = message;
                            currentGatewayInfo.isAdmin = isAdmin;
                            if (isAdded()) {
                                setIsConnecting(false, "");
                            }
                            // First pass for code 2: asks for the defence state, advanced device
                            // info and SD card info for all cameras, forces one environment fetch
                            // and sends the push name.
                            if (message == 2) {
                                ChannelManagement.getInstance().getAlarmDefenceState(currentGatewayInfo.UID);
                                ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(currentGatewayInfo.UID);
                                getAllSDCardInfo();
                                if (isAdded()) {
                                    setIsConnecting(false, "");
                                    showTipInfo(false, "", "");
                                }
                                ChannelManagement.getInstance().getAllEnvDevStateForce(currentGatewayInfo.UID);//强制获取一次环境信息
                                ChannelManagement.getInstance()
                                        .LogindeviceSetPushName(currentGatewayInfo.UID, currentGatewayInfo.nickName);
                            }
                            // Disconnect codes mark the gateway offline and stop its sessions.
                            // Except for 8, a reconnect is scheduled at most once per 3000 ms.
                            // Example: with lasttime = 8000, a code 3 at 10000 gives 2000, which
                            // is not above 3000, so nothing is scheduled. Code 8 opens the
                            // password dialog through message 990 further down.
                            if (message == 3
                             || message == 5
                             || message == 6
                             || message == 7
                             || message == 8) {
                                changeConnectNetGateImg(false);
                                if (isAdded()) {
                                    setIsConnecting(true, "");
                                    showTipInfo(true, getString(R.string.welcome_tip3), getString(R.string.refresh_tx));
                                    if (currentGatewayInfo != null) {
                                            String Status = getHelper().getString(R.string.state_disconnected);
                                            currentGatewayInfo.Status = Status;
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
                                            setIsConnecting(true,
                                                    "" + HomeFragment.this.getString(R.string.login_pwd_error));
                                        }
                                    }
                                }
                            }
                            // Code 9 also reaches the else-if branch below, which then sets its
                            // own tip and connecting text.
                            if (message == 9) {
                                if (currentGatewayInfo != null) {
                                    if (isAdded()) {
                                        String Status = getHelper().getString(R.string.IOTC_ER_EXCEED_MAX_SESSION);
                                        currentGatewayInfo.Status = Status;
                                        currentGatewayInfo.online = false;
                                        currentGatewayInfo.offline = true;
                                        currentGatewayInfo.lineing = false;
                                        changeConnectNetGateImg(false);
                                        ToastUtils.showShort(getActivity(), "" + Status);
                                        showTipInfo(true, getString(R.string.welcome_tip3), getString(R.string.refresh_tx));
                                    }
                                }
                                ChannelManagement.getInstance().StopPPPP(currentGatewayInfo.UID);
                            }
                            if (message == 0) {//0 正在连接
                                if (isAdded()) {
                                    String Status = getHelper().getString(R.string.state_connecting);
                                    currentGatewayInfo.Status = Status;
                                    currentGatewayInfo.online = false;
                                    currentGatewayInfo.offline = false;
                                    currentGatewayInfo.lineing = true;
                                    changeConnectNetGateImg(false);
                                    setIsConnecting(true, "");
                                    showTipInfo(true, getString(R.string.welcome_tip3), getString(R.string.refresh_tx));
                                }
                            }
                            // UI pass for code 2: strong-signal icon, connected status, hidden
                            // tip. Environment data is requested afresh and cameras are loaded if
                            // the list is empty.
                            if (message == 2) {//2 登陆设备成功
                                if (isAdded()) {
                                    if (isNeedLoginErrorTip) {
                                        ToastUtils.showShort(getActivity(), R.string.login_scuess);
                                    }
                                    changeConnectNetGateImg(true);
                                    showTipInfo(true, getString(R.string.welcome_tip1), getString(R.string.welcome_tip2));
                                    String Status = getHelper().getString(R.string.state_connected);
                                    currentGatewayInfo.Status = Status;
                                    currentGatewayInfo.online = true;
                                    currentGatewayInfo.offline = false;
                                    currentGatewayInfo.lineing = false;
                                    setIsConnecting(false, "");
                                    showTipInfo(false, "", "");
                                    if (environmentInfoList != null)
                                        environmentInfoList.clear();
                                    initEnvData();
                                    if (allcameraList != null) {
                                        if (allcameraList.size() == 0) {
                                            initIPcData();
                                        }
                                    }
                                }
                            } else if (message == 8) {//8  登陆失败
                                if (isAdded()) {
                                    ToastUtils.showShort(getActivity(), R.string.login_pwd_error);
                                    handler.sendEmptyMessage(990);
                                    changeConnectNetGateImg(false);
                                    setIsConnecting(true, HomeFragment.this.getString(R.string.login_pwd_error));
                                    showTipInfo(true, getString(R.string.login_pwd_error), getString(R.string.btnRetry));
                                }
                            } else if (message == 9) {//9 不能同时登陆这么多台设备
                                if (currentGatewayInfo != null) {
                                    if (isAdded()) {
                                        String Status = getHelper().getString(R.string.IOTC_ER_EXCEED_MAX_SESSION);
                                        currentGatewayInfo.Status = Status;
                                        currentGatewayInfo.online = false;
                                        currentGatewayInfo.offline = true;
                                        currentGatewayInfo.lineing = false;
                                        changeConnectNetGateImg(false);
                                        setIsConnecting(true, HomeFragment.this.getString(R.string.login_failed));
                                        ToastUtils.showShort(getActivity(), "" + Status);
                                        showTipInfo(true, getString(R.string.welcome_tip4), getString(R.string.refresh_tx));
                                    }
                                }
                                ChannelManagement.getInstance().StopPPPP(currentGatewayInfo.UID);
                                ChannelManagement.getInstance().StopPPPPAll();
                            } else if (message != 10 && message != 0 && isAdded()) {
                                if (isNeedLoginErrorTip) {
                                    ToastUtils.showShort(getActivity(), R.string.login_failed);
                                }
                                changeConnectNetGateImg(false);
                                setIsConnecting(true, HomeFragment.this.getString(R.string.login_failed));
                                showTipInfo(true, getString(R.string.welcome_tip3), getString(R.string.refresh_tx));
                            }
                            if (message == 10) {
                                // 需要重新登录
                                ChannelManagement.getInstance().loginDevice(currentGatewayInfo.UID,
                                        currentGatewayInfo.viewAccount, currentGatewayInfo.viewPassword);
                            }
                            // The gateway session is stopped and the spinner is hidden even when
                            // the fragment is not added; only the text and icon updates need
                            // isAdded().
                            if (message == 11) {
                                if (isAdded()) {
                                    changeConnectNetGateImg(false);
                                    tx_welcome_home_tv.setText(
                                            getText(R.string.tx_welcome_nothomeload) + "");
                                    showTipInfo(true, getString(R.string.tx_welcome_nothomeload), getString(R.string.btnRetry));
                                }
                                loading_im.setAnimation(null);
                                loading_im.setVisibility(View.GONE);
                                ChannelManagement.getInstance().StopPPPP(currentGatewayInfo.UID);
                                ChannelManagement.getInstance().StopPPPPAll();
                            }
                            if (message == 12 && isAdded()) {
                                changeConnectNetGateImg(false);
                                setIsConnecting(true, getString(R.string.welcome_tip_nouser));
                                showTipInfo(true, getString(R.string.welcome_tip_nouser), getString(R.string.welcome_tip_nouser2));
                                if (currentGatewayInfo != null) {
                                        String Status = getHelper().getString(R.string.state_disconnected);
                                        currentGatewayInfo.Status = Status;
                                        currentGatewayInfo.online = false;
                                        currentGatewayInfo.offline = true;
                                        currentGatewayInfo.lineing = false;
                                }
                                ChannelManagement.getInstance().StopPPPP(currentGatewayInfo.UID);
                                ChannelManagement.getInstance().StopPPPPAll();
                                ToastUtils.showLong(getActivity(), getString(R.string.welcome_tip_nouser));
                            }
                        } else {
                            DeviceInfo deviceInfo = getexistCamera(uid);
                            if (deviceInfo == null) {
                                ChannelManagement.getInstance().StopPPPP(uid);
                                return;
                            }
                            if (code == 3
                                    || code == 5
                                    || code == 6
                                    || code == 7) {
                                ChannelManagement.getInstance().StopPPPP(uid);
                                if(deviceInfo != null && deviceInfo.connect_count < 5){
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            deviceInfo.connect_count++;
                                            HomeFragment.this.StartPPPP(deviceInfo.nickName, deviceInfo.UID, deviceInfo.viewAccount, deviceInfo.viewPassword);
                                        }
                                    }, 1000);
                                }
                            } else if (code == 10) {
                                // 需要重新登录
                                ChannelManagement.getInstance().loginDevice(deviceInfo.UID,
                                        deviceInfo.viewAccount, deviceInfo.viewPassword);
                            }else if (code == 2) {
                                ChannelManagement.getInstance().getAlarmDefenceState(deviceInfo.UID);
                                ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo.UID);
                            }
                        }
                    }
                });
            }

            // Only acts while this page is in front. On success it sends the disarm-side command:
            // level 1 through setGatewaySelfDefenceState for gateways at p2p version 8 or above,
            // the all-off scene table otherwise. It does not depend on proNewState.
            @Override
            public void onStatus(boolean success) {
                if (isThisPage) {
                    if (success) {
                        if (currentGatewayInfo != null) {
                            if (currentGatewayInfo.getP2pVersion() >= 8) {//全新一代网关
                                ChannelManagement.getInstance().setGatewaySelfDefenceState(DataCenterManager.currentGatewayInfo.UID, 0, 1);
                            } else {
                                ChannelManagement.getInstance().callSecuritySceneTable_AllOff(DataCenterManager.currentGatewayInfo.UID);
                            }
                        }
                    } else {
                        ToastUtils.showShort(getActivity(), R.string.machine_error);
                    }
                }
            }
        });
        SceneTableCallbackManager.getInstance().setCallback(new MultiStateListener() {
            @Override
            public void onReady(boolean success) {

            }

            @Override
            public void onFailed(boolean success, int index) {

            }

            @Override
            public void onProgress(boolean success, int index) {

            }

            // Passes the outcome on as message 1000; the mode value itself is not forwarded, so
            // message 1000 relies on proNewState.
            @Override
            public void onModeChanged(final int mode, boolean success) {
                Message msg = new Message();
                msg.arg1 = success ? 1 : 0;
                msg.what = 1000;
                handler.sendMessage(msg);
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
        // A fingerprint event for the current gateway shows the red dot and opens the lock message
        // screen. FLAG_ACTIVITY_NEW_TASK lets it start whichever activity is in front.
        FingerprintDispatcher.getInstance().setCallback(new FingerprintListener() {
            @Override
            public void onFingerprintResult(FingerprintLockPushEvent fingerprintLockPushEvent, int userNameLength, int index, boolean isLast) {

            }

            @Override
            public void onFingerprintEnabled(boolean success) {

            }

            @Override
            public void onFingerprintEvent(final FingerprintLockPushEvent item) {  // 收到通知
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (currentGatewayInfo != null && (item.getUid().equals(currentGatewayInfo.UID))) {
                            if (home_icon_point != null) {
                                home_icon_point.setVisibility(View.VISIBLE);
                            }
                            Intent it = new Intent(getActivity(), FingerprintLockMessageActivity.class)
                                    .putExtra("mFingerprintLockPushEvent", item);
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivity().startActivity(it);
                        }
                    }
                });

            }
        });

        // Alarms for the current gateway show the unread dot. The two preferences decide whether a
        // pop-up screen opens and whether a status bar notification is posted.
        AlarmMessageManager.getInstance().setCallback(new AlarmListener() {
            @Override
            public void onAlarm(final AlarmMessage mAlarmMessage) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        AlarmMessageActivity.isbaiduComing = false;
                        String time = mAlarmMessage.alarmTime.substring(11, mAlarmMessage.alarmTime.length());
                        if (currentGatewayInfo == null) {
                            return;
                        }
                        if (mAlarmMessage.uid.equals(currentGatewayInfo.UID)) {
                            if (home_icon_point != null) {
                                home_icon_point.setVisibility(View.VISIBLE);
                            }
                            boolean isPopShow = PreferenceUtil.getInstance().getBoolean("SYS_PUSH_NOTIFICATION", false);
                            boolean isShowStatus = PreferenceUtil.getInstance().getBoolean("SHOWN_MSG_IN_STATUSBAR", false);
                            // 243 and 244 report whether SD card formatting ended well or badly.
                            // Both clear FormattingSD; success also asks every camera for fresh SD
                            // card info.
                            if (mAlarmMessage.eventtype == 243) {
                                HomeFragment.FormattingSD = false;
                                ToastUtils.showShort(getActivity(), getString(R.string.tips_format_sdcard_success));
                                for (DeviceInfo info : allcameraList) {
                                    ChannelManagement.getInstance().getSDCardInfo(info.UID);
                                }
                            } else if (mAlarmMessage.eventtype == 244) {
                                HomeFragment.FormattingSD = false;
                                ToastUtils.showShort(getActivity(), getString(R.string.tips_format_sdcard_failed));
                            } else if (mAlarmMessage.eventtype == 43) {//门铃
                                // Replaces alarmarea with the camera name before the message is
                                // shown.
                                String name = ChannelManagement.getInstance().getexistCamera(mAlarmMessage.uid).getName();
                                mAlarmMessage.alarmarea = name;
                                if (isPopShow) {
                                    Intent it = new Intent(getActivity(), AlarmMessageActivity.class).putExtra("alarmMessage", mAlarmMessage);
                                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getActivity().startActivity(it);
                                }
                                if (isShowStatus) {
                                    // The calendar ends at the current time; adding zero months
                                    // leaves it unchanged.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTimeZone(TimeZone.getDefault());
                                    calendar.setTimeInMillis(System.currentTimeMillis());
                                    calendar.add(Calendar.MONTH, 0);

                                    Intent intent = new Intent(getActivity(), MessageCenterActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one
                                    // PendingIntent for every alarm and only refreshes its extras.
                                    PendingIntent pIntent = PendingIntent.getActivity(getActivity(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    Notification.Builder bulide = new Notification.Builder(getActivity());
                                    bulide.setSmallIcon(CalvaNixApplication.appIconRes);
                                    bulide.setTicker(currentGatewayInfo.nickName + "\t" + mAlarmMessage.alarmEventText());
                                    bulide.setContentTitle(getText(R.string.netgatepush));
                                    bulide.setContentText(currentGatewayInfo.nickName + "\t" + mAlarmMessage.alarmEventText());
                                    bulide.setWhen(calendar.getTimeInMillis());
                                    bulide.setDefaults(Notification.DEFAULT_ALL);
                                    bulide.setAutoCancel(true);
                                    bulide.setContentIntent(pIntent);
                                    Notification notification = bulide.build();
                                    NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                                    // The builder asked for DEFAULT_ALL; the defaults are replaced
                                    // after build: 3 means sound and vibration, 2 vibration, 1
                                    // sound, 0 nothing. Any other value keeps DEFAULT_ALL.
                                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                                    if (mAlarmMessage.eventNotification == 3) {
                                        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
                                    } else if (mAlarmMessage.eventNotification == 2) {
                                        notification.defaults = Notification.DEFAULT_VIBRATE;
                                    } else if (mAlarmMessage.eventNotification == 1) {
                                        notification.defaults = Notification.DEFAULT_SOUND;
                                    } else if (mAlarmMessage.eventNotification == 0) {
                                        notification.defaults = 0;
                                    }

                                    // Notification id 1 is shared, so a newer alarm replaces the
                                    // one still shown.
                                    manager.notify(1, notification);
                                }
                            } else if (mAlarmMessage.eventtype == 44) {
                                if (mAlarmMessage.uid.equals(currentGatewayInfo.UID)) {
                                    String name = ChannelManagement.getInstance().getexistCamera(mAlarmMessage.uid).getName();
                                    if (isPopShow) {
                                        Intent it = new Intent(getActivity(), AlarmMessageActivity.class).putExtra("alarmMessage", mAlarmMessage);
                                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        getActivity().startActivity(it);
                                    }

                                    if (isShowStatus) {
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTimeZone(TimeZone.getDefault());
                                        calendar.setTimeInMillis(System.currentTimeMillis());
                                        calendar.add(Calendar.MONTH, 0);

                                        Intent intent = new Intent(getActivity(), MessageCenterActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                        PendingIntent pIntent = PendingIntent.getActivity(getActivity(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                        Notification.Builder bulide = new Notification.Builder(getActivity());
                                        bulide.setSmallIcon(CalvaNixApplication.appIconRes);
                                        bulide.setTicker(currentGatewayInfo.nickName + "\t" + mAlarmMessage.alarmEventText());
                                        bulide.setContentTitle(getText(R.string.netgatepush));
                                        bulide.setContentText(currentGatewayInfo.nickName + "\t" + mAlarmMessage.alarmEventText());
                                        bulide.setWhen(calendar.getTimeInMillis());
                                        bulide.setDefaults(Notification.DEFAULT_ALL);
                                        bulide.setAutoCancel(true);
                                        bulide.setContentIntent(pIntent);
                                        Notification notification = bulide.build();
                                        NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                                        if (mAlarmMessage.eventNotification == 3) {
                                            notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
                                        } else if (mAlarmMessage.eventNotification == 2) {
                                            notification.defaults = Notification.DEFAULT_VIBRATE;
                                        } else if (mAlarmMessage.eventNotification == 1) {
                                            notification.defaults = Notification.DEFAULT_SOUND;
                                        } else if (mAlarmMessage.eventNotification == 0) {
                                            notification.defaults = 0;
                                        }

                                        manager.notify(1, notification);
                                    }
                                }
                            } else {
                                // On large screens only event type 39 is passed on, through a
                                // local broadcast for the live view receiver, and other events
                                // open no pop-up. On phones every other event opens the alarm
                                // screen.
                                if (mAlarmMessage.uid.equals(currentGatewayInfo.UID)) {
                                    if (isPopShow) {
                                        if (CalvaNixApplication.isLargeScreen) {
                                            if (mAlarmMessage.eventtype == 39) {
                                                Intent intent = new Intent("Action.my.alarmMessage_real_time");
                                                intent.putExtra("alarmMessage", mAlarmMessage);
                                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                            }
                                        } else {
                                            Intent it = new Intent(getActivity(), AlarmMessageActivity.class).putExtra("alarmMessage", mAlarmMessage);
                                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            getActivity().startActivity(it);
                                        }
                                    }


                                    if (isShowStatus) {
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTimeZone(TimeZone.getDefault());
                                        calendar.setTimeInMillis(System.currentTimeMillis());
                                        calendar.add(Calendar.MONTH, 0);

                                        Intent intent = new Intent(getActivity(), MessageCenterActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        PendingIntent pIntent = PendingIntent.getActivity(getActivity(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                        Notification.Builder bulide = new Notification.Builder(getActivity());
                                        bulide.setSmallIcon(CalvaNixApplication.appIconRes);
                                        bulide.setTicker(currentGatewayInfo.nickName + "\t" + mAlarmMessage.alarmEventText());
                                        bulide.setContentTitle(getText(R.string.netgatepush_alarminfo));
                                        bulide.setContentText(currentGatewayInfo.nickName + "\t" + mAlarmMessage.alarmEventText());
                                        bulide.setWhen(calendar.getTimeInMillis());
                                        bulide.setDefaults(Notification.DEFAULT_ALL);
                                        bulide.setAutoCancel(true);
                                        bulide.setContentIntent(pIntent);
                                        Notification notification = bulide.build();
                                        NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                                        // No eventNotification mapping here, so these
                                        // notifications keep DEFAULT_ALL.
                                        manager.notify(1, notification);
                                    }
                                    // The environment is polled again after such an alarm, so the
                                    // readings reflect its state.
                                    initEnvData();
                                }
                            }
                        }
                    }
                });
            }
        });
        initprotectManager();

        // Remote log-out: stores the push-off flag and time in the database and on the gateway
        // object, marks it offline, stops its session and shows the log-out tip. isPushoff then
        // refuses reconnects for 30 s counted from this moment.
        RemoteStatusManager.getInstance().setCallback(new DoneListener() {
            @Override
            public void onDone() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        PushLogOutTime = System.currentTimeMillis() / 1000;
                        DatabaseManager dbManager = new DatabaseManager(getInstance().getActivity());
                        dbManager.updateIsPushOff(currentGatewayInfo.UID, 1, (int) (System.currentTimeMillis() / 1000));
                        if (currentGatewayInfo != null) {
                            currentGatewayInfo.pushoff_device_time = (int) (System.currentTimeMillis() / 1000);
                            currentGatewayInfo.is_pushoff = 1;
                            String Status = getHelper().getString(R.string.state_disconnected);
                            currentGatewayInfo.Status = Status;
                            currentGatewayInfo.online = false;
                            currentGatewayInfo.offline = true;
                            currentGatewayInfo.lineing = false;
                        }
                        ChannelManagement.getInstance().StopPPPP(currentGatewayInfo.UID);
                        showLogOutTip();
                    }
                });

            }
        });

        mDeviceCallBack.setCallback(new DeviceEventDetailListener() {
            @Override
            public void onSensorUpdated(AVIOCTRLDEFs.sSensorInfoType sSensorInfoType, boolean isLast) {

            }

            @Override
            public void onDeviceEvent(DeviceStateInfo deviceStateInfo, boolean isLast) {

            }

            @Override
            public void onSensorAdded(AVIOCTRLDEFs.sSensorInfoType sSensorInfoType, boolean isLast) {

            }

            // A device delete result becomes message 121 with the index in arg1, or message 122 on
            // failure.
            @Override
            public void onStatusCode(boolean success, int index) {
                if (success){
                    Message msg = new Message();
                    msg.what = 121;
                    msg.arg1 = index;
                    handler.sendMessage(msg);
                }else {
                    handler.sendEmptyMessage(122);
                }
            }

            @Override
            public void onReady(boolean success) {

            }

            @Override
            public void onOptionChanged(boolean getResult, boolean updateResult) {

            }

            @Override
            public void onSensorRemoved(AVIOCTRLDEFs.sSensorInfoType sSensorInfoType, boolean add) {

            }

            @Override
            public void onClosed(boolean success) {

            }
        });


    }

    /**
     * Builds the request text as tip1 + user name + tip2 + gateway nickname + tip3, with a two-tab
     * indent for the Chinese locale. Confirming opens user management; either button closes the
     * dialog.
     */
    private void showApprovalUserDialo(String userName){
        LogHelper.d("");
        final Dialog mAlertDialog = new Dialog(getActivity(), CalvaNixApplication.getInstance().getDialogTheme());
        View mContent = mAlertDialog.getLayoutInflater().inflate(R.layout.item_approval_user_home, null);//将自定义的布局文件设置给dialog
        mAlertDialog.setContentView(mContent);
        mAlertDialog.setCanceledOnTouchOutside(false);
        final TextView  tip_tv = (TextView) mContent.findViewById(R.id.apply_user_tip_tv);
        TextView change_tv = (TextView) mContent.findViewById(R.id.name_change_cancel);
        TextView ok_tv = (TextView) mContent.findViewById(R.id.name_change_ok);
        if(CalvaNixApplication.isChineseLocale()){
            String tip = "\t\t" + getString(R.string.user_apply_tip1) + userName + getString(R.string.user_apply_tip2) + " " + currentGatewayInfo.nickName + " " + getString(R.string.user_apply_tip3);
            tip_tv.setText(tip);
        }else{
            String tip = getString(R.string.user_apply_tip1) + userName + getString(R.string.user_apply_tip2) + " " + currentGatewayInfo.nickName + " " + getString(R.string.user_apply_tip3);
            tip_tv.setText(tip);
        }
        ok_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), UserManagementActivity.class));
                mAlertDialog.dismiss();
            }
        });
        change_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog.show();

    }

    /**
     * The connected icon also asks the gateway what data changed and sets the data-change check in
     * DataCenterManager, so it needs a non-null currentGatewayInfo when called with true.
     */
    private void changeConnectNetGateImg(boolean connected) {
        LogHelper.d("");
        if (connected) {
            left_iv.setImageResource(R.drawable.home_icon_strong_signal);
            ChannelManagement.getInstance().getGateWayDataChangeInfo(currentGatewayInfo.UID);
            DataCenterManager.getInstance().setcheckDataChange();
        } else {
            left_iv.setImageResource(R.drawable.home_icon_weak_signal);
        }

    }

    /**
     * Levels 0, 1 and 2 choose a new-gateway icon at p2p version 8 or above, and the older shield
     * icons otherwise. Any other value, such as the -1 used in onCreateView, leaves the icon
     * unchanged.
     */
    private void changeProtectionImg(int level) {//防护等级
        LogHelper.d("");
        if (level == 0) {
            if (currentGatewayInfo.getP2pVersion() >= 8) {//全新一代网关
                left_iv2.setImageResource(R.drawable.home_cctv_redeploying);
            } else {
                left_iv2.setImageResource(R.drawable.home_icon_shield_open);
            }
        } else if (level == 1) {
            left_iv2.setImageResource(R.drawable.home_icon_shield_off);
            if (currentGatewayInfo.getP2pVersion() >= 8) {//全新一代网关
                left_iv2.setImageResource(R.drawable.home_cctv_disarm);
            } else {
                left_iv2.setImageResource(R.drawable.home_icon_shield_off);
            }
        } else if (level == 2) {
            if (currentGatewayInfo.getP2pVersion() >= 8) {//全新一代网关
                left_iv2.setImageResource(R.drawable.home_cctv_left_behind);
            } else {
                left_iv2.setImageResource(R.drawable.home_icon_shield_another);
            }
        }

    }


    /**
     * Only the out animation gets amimListener, so a finished slide-out triggers the slide-in and
     * the text change; the in animation ends without a callback.
     */
    private void setAnimations() // 自定义方法，获取布局后添加动画效果
    {
        LogHelper.d("");
        out = AnimationUtils.loadAnimation(getActivity(), R.anim.out_to_top);
        in = AnimationUtils.loadAnimation(getActivity(), R.anim.in_from_bottom);

        out.setAnimationListener(amimListener);

    }

    /**
     * Binds the home views and starts the gateway connection, the pairing listener, the
     * environment poll, the camera connections and the refresh thread. Large screens get the HD
     * layout and are forced to landscape.
     */
    @Override
    public View onCreateView(LayoutInflater lyt, ViewGroup ct, Bundle s) {
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        LogHelper.d("生命周期========>>>>>");
        getActivity().setTheme(CalvaNixApplication.getInstance().getSwitchTheme());


        if (CalvaNixApplication.isLargeScreen) {
            view = View.inflate(getActivity(), R.layout.fragment_home_hd, null);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            view = View.inflate(getActivity(), R.layout.fragment_home, null);
        }
        left_iv = (ImageView) view.findViewById(R.id.left_iv);
        left_iv.setImageResource(R.drawable.home_icon_weak_signal);
        left_iv.setVisibility(View.VISIBLE);

        left_iv.setOnClickListener(this);
        view.findViewById(R.id.left_ll).setOnClickListener(this);

        left_iv2 = (ImageView) view.findViewById(R.id.left_iv2);
        left_iv2.setImageResource(R.drawable.home_icon_shield_off);
        left_iv2.setVisibility(View.VISIBLE);
        view.findViewById(R.id.left_ll2).setOnClickListener(this);

        if (CalvaNixApplication.isLargeScreen) {
            view.findViewById(R.id.home_add_iv_ll).setOnClickListener(this);
        }

        view.findViewById(R.id.home_add_iv).setOnClickListener(this);
        right_image = (ImageView) view.findViewById(R.id.right_image);
        right_image.setImageResource(R.drawable.home_icon_setting);
        right_image.setVisibility(View.VISIBLE);
        right_image.setOnClickListener(this);
        temperature_tv = (TextView) view.findViewById(R.id.temperature_tv);
        app_title_tv = (TextView) view.findViewById(R.id.app_title);
        temperature_tv.setTextColor(Color.WHITE);
        temperature_tv.setTextSize(20);
        String app_version = CalvaNixApplication.getInstance().getVersionSuffix();

        TextView app_title_tv2 = (TextView) view.findViewById(R.id.app_title);
        home_logo_img = (ImageView) view.findViewById(R.id.home_logo_img);
        // Title strings and logo depend on the version suffix; unknown suffixes keep the layout
        // defaults.
        if (app_version.equals("14") || app_version.equals("27")) {
            temperature_tv.setText(getString(R.string.app_title_yilian));
            app_title_tv2.setText(getString(R.string.app_name_yilian));
        } else if (app_version.equals("05")) {
            temperature_tv.setText(getString(R.string.app_name));
            app_title_tv2.setText(getString(R.string.app_name));
        } else if (app_version.equals("21")) {
            home_logo_img.setImageResource(R.drawable.home_cloud_community_pics_logo);
            app_title_tv2.setText(getString(R.string.cloud_community_app_name));
        } else if (app_version.equals("22")) {
            home_logo_img.setImageResource(R.drawable.home_pics_logo_pgst);
            app_title_tv2.setText(getString(R.string.pgst_app_name));
        }
        tx_welcome_home_tv = (TextView) view.findViewById(R.id.tx_welcome_home_tv);
        tx_welcome_home_tv.setTextColor(Color.WHITE);
        name_tv = (TextView) view.findViewById(R.id.name_tv);
        name_tv.setTextColor(Color.WHITE);
        name_tv.setTextSize(14);
        air_quality_tv = (TextView) view.findViewById(R.id.air_quality_tv);
        air_quality_tv.setTextColor(Color.WHITE);
        air_quality_tv.setTextSize(14);
        air_quality_tv.setText(getString(R.string.home_tip1));
        if (CalvaNixApplication.isChineseLocale()) {
            air_quality_tv.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            air_quality_tv.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        humidity_tv = (TextView) view.findViewById(R.id.humidity_tv);
        humidity_tv.setTextColor(Color.WHITE);
        humidity_tv.setTextSize(14);
        humidity_tv.setText(getString(R.string.home_tip2));
        setAnimations();
        loading_im = (ImageView) view.findViewById(R.id.loading_im);
        startanimation();

        // Phones and large screens use different view ids for the same six actions; onClick
        // handles both sets of ids in shared cases.
        if (!CalvaNixApplication.isLargeScreen) {
            view.findViewById(R.id.message_ll).setOnClickListener(this);
            view.findViewById(R.id.real_time_image_ll).setOnClickListener(this);
            view.findViewById(R.id.device_control_ll).setOnClickListener(this);
            view.findViewById(R.id.scenario_control_ll).setOnClickListener(this);
            view.findViewById(R.id.task_management_ll).setOnClickListener(this);
            view.findViewById(R.id.switch_gateway_ll).setOnClickListener(this);
        } else {
            view.findViewById(R.id.imageView1).setOnClickListener(this);
            view.findViewById(R.id.real_time_image_img).setOnClickListener(this);
            view.findViewById(R.id.device_control_img).setOnClickListener(this);
            view.findViewById(R.id.scenario_control_img).setOnClickListener(this);
            view.findViewById(R.id.task_management_img).setOnClickListener(this);
            view.findViewById(R.id.switch_gateway_img).setOnClickListener(this);
        }

        home_first = (RelativeLayout) view.findViewById(R.id.home_first);
        home_rl = (RelativeLayout) view.findViewById(R.id.home_rl2);
        home_logo_img2 = (ImageView) view.findViewById(R.id.home_logo_img2);
        first_enter = (LinearLayout) view.findViewById(R.id.first_enter);
        first_add_iv = (ImageView) view.findViewById(R.id.first_add_iv);

        ref_ll = (LinearLayout) view.findViewById(R.id.ref_ll);
        ref_ll.setOnClickListener(this);
        ref_tip1_tv = (TextView) view.findViewById(R.id.ref_tip1_tv);
        ref_tip2_tv = (TextView) view.findViewById(R.id.ref_tip2_tv);

        info_ll = (LinearLayout) view.findViewById(R.id.info_ll);
        info_ll.setOnClickListener(this);
        // Must run after the home_rl, first_enter, home_first and first_add_iv lookups above,
        // because it uses those fields.
        firstEnter();
        progress_home = (ProgressBar) view.findViewById(R.id.progress_home);
        home_icon_point = (ImageView) view.findViewById(R.id.home_icon_point);
        changeProtectionImg(-1);
        // initGateWayInfo starts the connection, so the views it updates through callbacks are
        // bound before it runs.
        initGateWayInfo();
        initListenPushMatchcode();
        // Lets PasswordManagementActivity reconnect this screen after a password change.
        PasswordManagementActivity.mReConnectionListens = mReConnectionListens;

        initEnvData();
        initIPcData();
        isruning = true;


        // Loop, each round: while paused it only sleeps 500 ms. With no gateway or an offline one
        // it waits 4 s. Otherwise it posts size + 1 rotation ticks 3 s apart (6 s after a push),
        // then clears the list and requests every reading again. Example: 2 readings give 3 ticks,
        // about 9 s, before the next poll.
        if (envRefreshThread == null || !envRefreshThread.isAlive()) {
        envRefreshThread = new Thread() {
            public void run() {
                setName("environmentInfoList");
                while (true) {
                    if (isruning == true) {
                        LogHelper.d("获取环境信息完毕  environmentInfoList个数：" + environmentInfoList.size() + "      isruning="
                                + isruning);
                        if (currentGatewayInfo == null || currentGatewayInfo.offline) {
                            try {
                                Thread.sleep(4000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        }
                        // Registers the environment listeners again if the dispatcher has none.
                        if (env.getCallback() == null) {
                            initEnvData();
                        }
                        // The bound is read again on each pass, so readings that arrive during the
                        // round lengthen it.
                        for (int i = 0; i < environmentInfoList.size() + 1; i++) {
                            if (isruning) {
                                if (isPushEnv == false) {
                                    refreshEnvData();
                                }
                                try {
                                    Thread.sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (isPushEnv == true) {
                                    isPushEnv = false;
                                    try {
                                        Thread.sleep(3000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }

                        }
                        if (DataCenterManager.currentGatewayInfo != null) {
                            // Cleared right before the new request; the polled readings then come
                            // back through handler message 1.
                            environmentInfoList.clear();
                            ChannelManagement.getInstance().getAllEnvDevState(DataCenterManager.currentGatewayInfo.UID);
                        } else {
                            try {
                                Thread.sleep(2300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        envRefreshThread.start();
        }
        return view;
    }

    /**
     * Requests all environment states and registers the listeners for them. It returns without
     * doing anything when there is no gateway or it is offline.
     */
    private void initEnvData() {
        LogHelper.d("");
        if (currentGatewayInfo == null || currentGatewayInfo.offline)
            return;
        ChannelManagement.getInstance().getAllEnvDevState(DataCenterManager.currentGatewayInfo.UID);
        environmentInfoList.clear();
        env.setCallback(new EnvStateListener() {

            // Partial results go to the list through message 1. The final callback only sets
            // isGetEnvSuccess and carries no reading.
            @Override
            public void onEnvState(Env_Info item_info, boolean isAllEnvInfoFinish) {
                if (isAllEnvInfoFinish == true)
                    isGetEnvSuccess = true;
                else {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = item_info;
                    handler.sendMessage(msg);
                }

            }
        });
        env_push.setCallback(new EnvInfoListener() {
            @Override
            public void onEnvInfo(Env_Info info) {
                // Replaces the first entry with the same sensor index and puts the pushed reading
                // in front. Example: [A(index 1), B(index 4)] plus pushed C(index 4) gives [C, A];
                // env_i is set to 0 so C is what appears.
                synchronized (environmentInfoList) {
                    for (int i = 0; i < environmentInfoList.size(); i++) {
                        Env_Info itemInfo = environmentInfoList.get(i);
                        if (info.getbSensorIndex() == itemInfo.getbSensorIndex()) {
                            environmentInfoList.remove(i);
                            break;
                        }
                    }
                    isPushEnv = true;
                    environmentInfoList.add(0, info);
                }
                env_i = 0;
                Message msg = new Message();
                msg.what = 3;
                msg.obj = info;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Three-value readings are temperature and humidity in hundredths plus light in whole lux.
     * Example: {2350, 4520, 300} shows "23.5℃", ":45.2%" and ":300LX". One-value readings show the
     * area name and the text from getMessageSignl. Other lengths and null are ignored.
     */
    private void upDataInHome(Env_Info info) {
        LogHelper.d("");
        if (info != null) {
            short envState[] = info.getEnvState();
            if (envState.length == 3) {
                temperature_tv.setText(envState[0] / 100.0 + "℃");
                name_tv.setText("" + StringUtils.getStringFromByte(info.getcDefeneAreaName()));
                air_quality_tv
                        .setText(getActivity().getString(R.string.tx_message_light) + ":" + envState[2] / 1 + "LX");
                humidity_tv.setText(getActivity().getString(R.string.tx_message_hum) + ":" + envState[1] / 100.0 + "%");
            } else if (envState.length == 1) {
                temperature_tv.setText("");
                name_tv.setText("" + StringUtils.getStringFromByte(info.getcDefeneAreaName()));
                air_quality_tv.setText("  " + info.getMessageSignl(getActivity()));
                humidity_tv.setText(" ");
            }
        }
    }

    /**
     * Refills the shared camera list and connects the cameras on a background thread; a null list
     * from DataCenterManager leaves the old list and starts nothing.
     */
    private void initIPcData() {
        List<DeviceInfo> list = DataCenterManager.getInstance().getAllCameraList();
        if (list != null) {
            allcameraList.clear();
            for (int i = 0; i < list.size(); i++) {
                allcameraList.add(list.get(i));
            }


            new Thread(new CameraConnectTask()).start();
        }
    }

    //点击事件
    @Override
    public void onClick(View v) {
        LogHelper.d("");
        switch (v.getId()) {
            // Plays the slide-out by hand; amimListener then shows the reading at the current
            // env_i, without moving it forward.
            case R.id.left_ll:
                temperature_tv.startAnimation(out);
                name_tv.startAnimation(out);
                air_quality_tv.startAnimation(out);
                humidity_tv.startAnimation(out);
                break;
            // Reconnect on tap: at most one every 3000 ms, only while offline and outside the
            // log-out window. clicklasttime moves only when a reconnect really starts.
            // connect_count is reset to 0 so GatewayConnectTask's limit of 60 applies afresh.
            case R.id.left_iv:
            case R.id.info_ll:
            case R.id.ref_ll:
                clickPwdCancelConnect = false;
                clicknowtime = System.currentTimeMillis();
                if ((clicknowtime - clicklasttime) > 3000) {
                    if (currentGatewayInfo != null && currentGatewayInfo.offline && !isPushoff()) {
                        isPushLogOut = false;
                        clicklasttime = clicknowtime;
                        ChannelManagement.getInstance().StopPPPP(currentGatewayInfo.UID);
                        ConnectDevice();
                        if (currentGatewayInfo != null) {
                            setIsConnecting(true, "");
                            showTipInfo(true, getString(R.string.welcome_tip1), getString(R.string.welcome_tip2));
                            currentGatewayInfo.connect_count = 0;
                        }
                    }
                }
                break;
            // Builds the protection pop-up on first use and shows it shifted up by 50 dp from the
            // tapped view. It refuses while the level is still unknown (-1).
            case R.id.left_ll2:
                if (currentGatewayInfo != null && !currentGatewayInfo.offline) {
                    if (proPopWindow == null) {
                        initProPopWindow();
                    }
                    if (proState == -1) {
                        ToastUtils.showShort(getActivity(), R.string.loading_pro);
                    } else {
                        changePro();
                        proPopWindow.showAsDropDown(v, 0, -Dp2Px(50));
                    }
                } else {
                    ToastUtils.showShort(getActivity(), R.string.please_loginoradd_netgate);
                }
                break;
            case R.id.right_image:
            case R.id.right_image_guide:
                if (getActivity() != null
                        && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).showRightPanl();
                }
                break;
            case R.id.scenario_control_img:
            case R.id.scenario_control_ll:
                if (currentGatewayInfo != null && !currentGatewayInfo.offline) {
                    if (currentGatewayInfo.isDefaultIsGateway()) {
                        // isViolence blocks double taps from opening a screen twice; onResume clears it.
                        if (!isViolence) {
                            startActivity(new Intent(getActivity(), ScenarioControlActivity.class));

                            isViolence = true;
                        }
                    } else {
                        ToastUtils.showShort(getActivity(), R.string.please_loginoradd_real_netgate);
                    }
                } else {
                    ToastUtils.showShort(getActivity(), R.string.please_loginoradd_netgate);
                }
                break;
            case R.id.task_management_img:
            case R.id.task_management_ll:
                if (currentGatewayInfo != null && !currentGatewayInfo.offline) {
                    if (currentGatewayInfo.isDefaultIsGateway()) {
                        if (!isViolence) {
                            startActivity(new Intent(getActivity(), TaskScenarioControlActivity.class));

                            isViolence = true;
                        }
                    } else {
                        ToastUtils.showShort(getActivity(), R.string.please_loginoradd_real_netgate);
                    }
                } else {
                    ToastUtils.showShort(getActivity(), R.string.please_loginoradd_netgate);
                }
                break;
            // An empty device table means there is nothing to switch to, so the add pop-up opens
            // instead.
            case R.id.switch_gateway_img:
            case R.id.switch_gateway_ll:
                DatabaseManager dbManager = new DatabaseManager(getActivity());
                SQLiteDatabase db = dbManager.getReadableDatabase();
                Cursor cursor = db.query("device", new String[]{"_id", "dev_nickName", "dev_uid", "dev_name", "dev_pwd", "view_acc", "view_pwd", "event_notification", "adddevice_time", "snapshot", "ask_format_sdcard", "camera_public", "is_harassment", "is_pushoff", "pushoff_device_time"}, null, null, null, null, "" + " adddevice_time DESC LIMIT 50" + " ");
                if (cursor.getCount() == 0) {
                    ToastUtils.showShort(getActivity(), R.string.please_loginoradd_netgate);
                    showAddNetGateway();
                    return;
                }
                if (!isViolence) {
                    SwitchGatewayActivity.mReConnectionListens = mReConnectionListens;
                    startActivity(new Intent(getActivity(), SwitchGatewayActivity.class));
                    isViolence = true;
                }
                break;
            case R.id.home_add_iv:
                showAddNetGateway();
                break;
            case R.id.first_add_iv:
                showAddNetGateway();
                break;
            case R.id.imageView1:
            case R.id.message_ll:
                if (currentGatewayInfo != null && !currentGatewayInfo.offline) {
                    if (currentGatewayInfo.isDefaultIsGateway()) {
                        if (!isViolence) {
                            startActivity(new Intent(getActivity(), MessageCenterActivity.class));
                            home_icon_point.setVisibility(View.GONE);
                            isViolence = true;
                        }
                    } else {
                        ToastUtils.showShort(getActivity(), R.string.please_loginoradd_real_netgate);
                    }
                } else {
                    ToastUtils.showShort(getActivity(), R.string.please_loginoradd_netgate);
                }
                break;
            case R.id.real_time_image_img:
            case R.id.real_time_image_ll:
                if (currentGatewayInfo != null && !currentGatewayInfo.offline) {
                    if (currentGatewayInfo.isDefaultIsGateway()) {
                        if (!isViolence) {
                            startActivity(new Intent(getActivity(), RealTimeImageActivity.class));
                        }
                    } else {
                        ToastUtils.showShort(getActivity(), R.string.please_loginoradd_real_netgate);
                    }
                } else {
                    ToastUtils.showShort(getActivity(), R.string.please_loginoradd_netgate);
                }
                break;
            case R.id.device_control_ll:
            case R.id.device_control_img:
                if (currentGatewayInfo != null && !currentGatewayInfo.offline) {
                    if (currentGatewayInfo.isDefaultIsGateway()) {
                        if (!isViolence) {
                            startActivity(new Intent(getActivity(), DeviceControlActivity.class));

                            isViolence = true;
                        }
                    } else {
                        ToastUtils.showShort(getActivity(), R.string.please_loginoradd_real_netgate);
                    }
                } else {
                    ToastUtils.showShort(getActivity(), R.string.please_loginoradd_netgate);
                }
                break;
            case R.id.home_add_iv_ll:
                showAddNetGateway();
                break;
        }

    }

    /**
     * Builds the add pop-up with three panels: main, gateway and camera. isMainMenu tells whether
     * the back arrow closes the window or returns to the main panel. Icons are greyed unless the
     * gateway is online.
     */
    private void addDevicePop() {
        LogHelper.d("");
        isMainMenu = true;
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_add_device, null);
        popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        TextView title = (TextView) contentView.findViewById(R.id.title);
        ImageView left_iv = (ImageView) contentView.findViewById(R.id.left_iv);
        left_iv.setImageResource(R.drawable.selector_back_gray_img);
        left_iv.setVisibility(View.VISIBLE);
        ImageView right_iv = (ImageView) contentView.findViewById(R.id.right_image2);
        right_iv.setImageResource(R.drawable.add_btn_new_title_close);
        right_iv.setVisibility(View.VISIBLE);
        dialog_add_image1 = (ImageView) contentView.findViewById(R.id.add_home_add_camera_img);
        dialog_add_image2 = (ImageView) contentView.findViewById(R.id.add_home_add_device_img);
        dialog_add_image3 = (ImageView) contentView.findViewById(R.id.add_home_add_ha_img);
        if (currentGatewayInfo != null && currentGatewayInfo.online) {
            dialog_add_image1.setImageResource(R.drawable.selector_home_add_camera_img);
            dialog_add_image2.setImageResource(R.drawable.selector_home_add_device_img);
            dialog_add_image3.setImageResource(R.drawable.selector_home_add_ha_img);
        } else {
            dialog_add_image1.setImageResource(R.drawable.selector_un_home_add_camera_img);
            dialog_add_image2.setImageResource(R.drawable.selector_un_home_add_device_img);

            dialog_add_image3.setImageResource(R.drawable.selector_un_home_add_ha_img);
        }
        final LinearLayout main_menu = (LinearLayout) contentView.findViewById(R.id.main_menu);
        final LinearLayout netgate_menu = (LinearLayout) contentView.findViewById(R.id.netgate_menu);
        final LinearLayout camera_menu = (LinearLayout) contentView.findViewById(R.id.camera_menu);
        LinearLayout connect_use_camera_ll = (LinearLayout) contentView.findViewById(R.id.connect_use_camera_ll);
        LinearLayout add_new_camera_ll = (LinearLayout) contentView.findViewById(R.id.add_new_camera_ll);
        LinearLayout add_new_netgate_ll = (LinearLayout) contentView.findViewById(R.id.add_new_netgate_ll);
        LinearLayout connect_use_netgate_ll = (LinearLayout) contentView.findViewById(R.id.connect_use_netgate_ll);
        LinearLayout home_add_netgate_ll = (LinearLayout) contentView.findViewById(R.id.home_add_netgate_ll);
        LinearLayout home_add_camera_ll = (LinearLayout) contentView.findViewById(R.id.home_add_camera_ll);
        LinearLayout home_add_smart_device_ll = (LinearLayout) contentView.findViewById(R.id.home_add_smart_device_ll);
        LinearLayout home_add_home_appliance_ll = (LinearLayout) contentView.findViewById(R.id.home_add_home_appliance_ll);
        final TextView title_tv = title;
        title_tv.setText(getString(R.string.tx_add_device));
        contentView.findViewById(R.id.left_ll).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isMainMenu) {
                    popupWindow.dismiss();
                } else {
                    isMainMenu = true;
                    right_iv.setVisibility(View.VISIBLE);
                    title_tv.setText(getString(R.string.tx_add_device));
                    main_menu.setVisibility(View.VISIBLE);
                    netgate_menu.setVisibility(View.GONE);
                    camera_menu.setVisibility(View.GONE);
                }
            }
        });
        contentView.findViewById(R.id.blank_part_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        right_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        home_add_netgate_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isMainMenu = false;
                right_iv.setVisibility(View.GONE);
                title_tv.setText(getString(R.string.add_netgate));
                main_menu.setVisibility(View.GONE);
                netgate_menu.setVisibility(View.VISIBLE);
                camera_menu.setVisibility(View.GONE);
            }
        });
        // Adding a camera needs an online gateway and an admin login; otherwise a toast explains
        // why.
        home_add_camera_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentGatewayInfo != null && !currentGatewayInfo.offline) {
                    if (DataCenterManager.currentGatewayInfo.isAdmin == false) {
                        ToastUtils.showShort(getActivity(), R.string.no_manager_tip);
                    } else {
                        isMainMenu = false;
                        right_iv.setVisibility(View.GONE);
                        title_tv.setText(getString(R.string.add_camera));
                        main_menu.setVisibility(View.GONE);
                        netgate_menu.setVisibility(View.GONE);
                        camera_menu.setVisibility(View.VISIBLE);
                    }
                } else {
                    getHelper().showMessageLong(R.string.please_loginoradd_netgate);
                }
            }
        });
        // 添加智能设备
        home_add_smart_device_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentGatewayInfo != null && !currentGatewayInfo.offline) {
                    if (!currentGatewayInfo.online) {
                        if (isNeedLoginErrorTip) {
                            ToastUtils.showShort(getActivity(), R.string.login_failed);
                        }
                    } else {
                        if (DataCenterManager.currentGatewayInfo.isAdmin == false) {
                            ToastUtils.showShort(getActivity(), R.string.no_manager_tip);
                        } else {
                            // The open PairingDialog is what the match-code callbacks check before
                            // they act on a sensor report.
                            pairingDialog = new PairingDialog(getActivity());
                            pairingDialog.show();

                            popupWindow.dismiss();
                        }
                    }
                } else {
                    getHelper().showMessageLong(R.string.please_loginoradd_netgate);
                }
            }
        });
        home_add_home_appliance_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentGatewayInfo != null && !currentGatewayInfo.offline) {
                    if (!currentGatewayInfo.online) {
                        if (isNeedLoginErrorTip) {
                            ToastUtils.showShort(getActivity(), R.string.login_failed);
                        }
                    } else {
                        if (DataCenterManager.currentGatewayInfo.isAdmin == false) {
                            ToastUtils.showShort(getActivity(), R.string.no_manager_tip);
                        } else {
                            getActivity()
                                    .startActivity(new Intent(getActivity(), HomeApplianceActivity.class));
                            popupWindow.dismiss();
                        }
                    }
                } else {
                    getHelper().showMessageLong(R.string.please_loginoradd_netgate);
                }
            }
        });
        // The gateway and camera options start their screens for a result; a successful
        // add-gateway result reloads the gateway in onActivityResult.
        connect_use_netgate_ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddGatewayMatchActivity.class);
                startActivityForResult(intent, MATCH_GATEWAY_RESULT);
                popupWindow.dismiss();
            }
        });
        add_new_netgate_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddGatewayChooseActivity.class);
                startActivityForResult(intent, MATCH_GATEWAY_RESULT);
                popupWindow.dismiss();
            }
        });
        connect_use_camera_ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddCameraMatchActivity.class);
                startActivityForResult(intent, MATCH_CAMERA_RESULT);
                popupWindow.dismiss();
            }
        });
        add_new_camera_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent11 = new Intent(getActivity(), AddCameraChooseActivity.class);
                startActivityForResult(intent11, MATCH_CAMERA_RESULT);
                popupWindow.dismiss();
            }
        });

        // Every dismissal puts the window back to the main panel, so it opens on that panel next
        // time.
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                isMainMenu = true;
                title_tv.setText(getString(R.string.tx_add_device));
                main_menu.setVisibility(View.VISIBLE);
                netgate_menu.setVisibility(View.GONE);
                camera_menu.setVisibility(View.GONE);
                popupWindow.dismiss();
            }
        });
        // An outside touch closes the window; returning false lets the touch continue to its
        // normal handling.
        popupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return false;
                }
                return false;
            }
        });
        // PopupWindow needs a background drawable for outside touches to be reported on older
        // Android versions.
        popupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.tran));
    }

    /**
     * Rounds to the nearest pixel for positive values. Example: density 2.625 gives 50 * 2.625 +
     * 0.5 = 131.75, and the int cast gives 131.
     */
    public int Dp2Px(float dp) {
        final float scale = getActivity().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Builds the protection pop-up. The arm button's width depends on locale and screen size: 151
     * or 200 dp for Chinese, 250 or 300 dp otherwise.
     */
    private void initProPopWindow() {
        LogHelper.d("");
        mProPopView = LayoutInflater.from(getActivity()).inflate(R.layout.home_pro_pop, null);
        proPopWindow = new PopupWindow(mProPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        out_shield_on_ll = (LinearLayout) mProPopView.findViewById(R.id.out_shield_on_ll);
        if (CalvaNixApplication.isChineseLocale()) {
            LinearLayout.LayoutParams layoutParams;
            if (!CalvaNixApplication.isLargeScreen) {
                layoutParams = new LinearLayout.LayoutParams(dpUtils.dp2px(getActivity(), 151), LayoutParams.MATCH_PARENT);
            } else {
                layoutParams = new LinearLayout.LayoutParams(dpUtils.dp2px(getActivity(), 200), LayoutParams.MATCH_PARENT);
            }
            out_shield_on_ll.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams;
            if (!CalvaNixApplication.isLargeScreen) {
                layoutParams = new LinearLayout.LayoutParams(dpUtils.dp2px(getActivity(), 250), LayoutParams.MATCH_PARENT);
            } else {
                layoutParams = new LinearLayout.LayoutParams(dpUtils.dp2px(getActivity(), 300), LayoutParams.MATCH_PARENT);
            }
            out_shield_on_ll.setLayoutParams(layoutParams);
        }
        out_shield_on_iv = (ImageView) mProPopView.findViewById(R.id.out_shield_on_iv);
        out_shield_on_tv = (TextView) mProPopView.findViewById(R.id.out_shield_on_tv);
        out_shield_off_iv = (ImageView) mProPopView.findViewById(R.id.out_shield_off_iv);
        out_shield_off_tv = (TextView) mProPopView.findViewById(R.id.out_shield_off_tv);
        device_buche_protect_tv = (TextView) mProPopView.findViewById(R.id.device_buche_protect_tv);
        device_buche_protect_iv = (ImageView) mProPopView.findViewById(R.id.device_buche_protect_iv);
        mProPopView.findViewById(R.id.out_shield_on_ll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Arm is sent directly, without the system password. proNewState is set before the
                // online checks, so a refused tap still leaves it at 0.
                if (proState == 0) {
                    ToastUtils.showShort(getActivity(), R.string.repetitive_operation);
                } else {
                    proNewState = 0;
                    if (currentGatewayInfo != null && !currentGatewayInfo.offline) {
                        if (!currentGatewayInfo.online) {
                            if (isNeedLoginErrorTip) {
                                ToastUtils.showShort(getActivity(), R.string.login_failed);
                            }
                        } else {
                            if (currentGatewayInfo != null) {
                                if (currentGatewayInfo.getP2pVersion() >= 8) {//全新一代网关
                                    ChannelManagement.getInstance().setGatewaySelfDefenceState(DataCenterManager.currentGatewayInfo.UID, 0, 0);
                                } else {
                                    ChannelManagement.getInstance().callSecuritySceneTable_AllOn(DataCenterManager.currentGatewayInfo.UID);
                                }
                            }
                        }
                    } else {
                        getHelper().showMessageLong(R.string.please_loginoradd_netgate);
                    }
                }

            }
        });
        // Disarm goes through the password dialog.
        mProPopView.findViewById(R.id.out_shield_off_ll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (proState == 1) {
                    ToastUtils.showShort(getActivity(), R.string.repetitive_operation1);
                } else {
                    proNewState = 1;
                    showChangeProDialog();
                }

            }
        });
        //防撬布防
        mProPopView.findViewById(R.id.device_buche_protect_ll).setOnClickListener(new OnClickListener() {
            // Level 2: new gateways get the command directly; older ones open
            // BucheProtectActivity, whose result (request 123) sets proState.
            @Override
            public void onClick(View arg0) {
                if (currentGatewayInfo != null) {
                    if (currentGatewayInfo.getP2pVersion() >= 8) {//全新一代网关
                        ChannelManagement.getInstance().setGatewaySelfDefenceState(DataCenterManager.currentGatewayInfo.UID, 0, 2);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(),
                                BucheProtectActivity.class);
                        startActivityForResult(intent, 123);
                        proPopWindow.dismiss();
                    }
                }
            }
        });
        mProPopView.findViewById(R.id.tran_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                proPopWindow.dismiss();
            }
        });
        // The first outside touch only installs a second interceptor; it is the next outside touch
        // that closes the window.
        proPopWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    proPopWindow.setTouchInterceptor(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                proPopWindow.dismiss();
                            }
                            return false;
                        }
                    });
                    return false;
                }
                return false;
            }
        });
        proPopWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.tran));
    }

    /**
     * Highlights the pop-up button for proState with the bule_2 colour and greys the others. New
     * gateways also get their labels rewritten. It does nothing before the pop-up is built,
     * because the button views are bound in initProPopWindow.
     */
    @SuppressLint("ResourceAsColor")
    private void changePro() {
        LogHelper.d("");
        if (proPopWindow != null) {
            if (proState == 0) {
                if (currentGatewayInfo != null && currentGatewayInfo.getP2pVersion() >= 8) {//全新一代网关
                    device_buche_protect_iv.setImageResource(R.drawable.home_btn_cctv_left_behind);
                    out_shield_off_iv.setImageResource(R.drawable.home_btn_cctv_disarm);
                    out_shield_on_iv.setImageResource(R.drawable.home_btn_cctv_redeploying_press);
                    device_buche_protect_tv.setText("" + getString(R.string.newer_behind));
                    out_shield_off_tv.setText("" + getString(R.string.removal));
                    out_shield_on_tv.setText("" + getString(R.string.protection));
                } else {
                    device_buche_protect_iv.setImageResource(R.drawable.home_icon_out_sets);
                    out_shield_off_iv.setImageResource(R.drawable.home_icon_out_shield_off);
                    out_shield_on_iv.setImageResource(R.drawable.home_icon_out_shield_on_press);
                }
                out_shield_on_tv.setTextColor(getActivity().getResources().getColor(R.color.bule_2));
                device_buche_protect_tv.setTextColor(getActivity().getResources().getColor(R.color.text_colo_in_pro));
                out_shield_off_tv.setTextColor(getActivity().getResources().getColor(R.color.text_colo_in_pro));
            } else if (proState == 1) {
                if (currentGatewayInfo != null && currentGatewayInfo.getP2pVersion() >= 8) {//全新一代网关
                    device_buche_protect_tv.setTextColor(getActivity().getResources().getColor(R.color.text_colo_in_pro));
                    device_buche_protect_tv.setText("" + getString(R.string.newer_behind));
                    device_buche_protect_iv.setImageResource(R.drawable.home_btn_cctv_left_behind);
                    out_shield_off_iv.setImageResource(R.drawable.home_btn_cctv_disarm_press);
                    out_shield_on_iv.setImageResource(R.drawable.home_btn_cctv_redeploying);
                    out_shield_off_tv.setText("" + getString(R.string.removal));
                    out_shield_on_tv.setText("" + getString(R.string.protection));
                } else {
                    device_buche_protect_iv.setImageResource(R.drawable.home_icon_out_sets);
                    out_shield_off_iv.setImageResource(R.drawable.home_btn_cctv_disarm_press);
                    out_shield_on_iv.setImageResource(R.drawable.home_btn_cctv_redeploying);
                }
                out_shield_on_tv.setTextColor(getActivity().getResources().getColor(R.color.text_colo_in_pro));
                device_buche_protect_tv.setTextColor(getActivity().getResources().getColor(R.color.text_colo_in_pro));
                out_shield_off_tv.setTextColor(getActivity().getResources().getColor(R.color.bule_2));
            } else if (proState == 2) {
                if (currentGatewayInfo != null && currentGatewayInfo.getP2pVersion() >= 8) {//全新一代网关
                    device_buche_protect_iv.setImageResource(R.drawable.home_btn_cctv_left_behind_press);
                    device_buche_protect_tv.setText("" + getString(R.string.newer_behind));
                    out_shield_on_iv.setImageResource(R.drawable.home_btn_cctv_redeploying);
                    out_shield_off_iv.setImageResource(R.drawable.home_btn_cctv_disarm);
                    out_shield_off_tv.setText("" + getString(R.string.removal));
                    out_shield_on_tv.setText("" + getString(R.string.protection));
                } else {
                    device_buche_protect_iv.setImageResource(R.drawable.home_icon_out_sets);
                    out_shield_on_iv.setImageResource(R.drawable.home_icon_out_shield_on);
                    out_shield_off_iv.setImageResource(R.drawable.home_icon_out_shield_off);
                }
                out_shield_on_tv.setTextColor(getActivity().getResources().getColor(R.color.text_colo_in_pro));
                device_buche_protect_tv.setTextColor(getActivity().getResources().getColor(R.color.bule_2));
                out_shield_off_tv.setTextColor(getActivity().getResources().getColor(R.color.text_colo_in_pro));
            }
        }
    }

    /**
     * Asks for the system security password before a level change, with the requested level
     * appended to the title. OK needs a non-blank password and an online gateway. It only sends
     * checkSecurityPassword and closes both windows; the change itself is sent later from the
     * status callback.
     */
    private void showChangeProDialog() {
        LogHelper.d("");
        mAlertDialog = new Dialog(getActivity(), CalvaNixApplication.getInstance().getDialogTheme());
        View mContent = mAlertDialog.getLayoutInflater().inflate(R.layout.dialog_system_security, null);//将自定义的布局文件设置给dialog
        mAlertDialog.setContentView(mContent);
        TextView delete_tv = (TextView) mContent.findViewById(R.id.sys_sec_title_tv);
        final EditText pwd_et = (EditText) mContent.findViewById(R.id.sys_security_et);
        TextView change_tv = (TextView) mContent.findViewById(R.id.name_change_cancel);
        TextView ok_tv = (TextView) mContent.findViewById(R.id.name_change_ok);
        if (proNewState == 0) {
            delete_tv.setText(delete_tv.getText() + "(" + getActivity().getString(R.string.protection) + ")");
        } else if (proNewState == 1) {
            delete_tv.setText(delete_tv.getText() + "(" + getActivity().getString(R.string.removal) + ")");
        }
        ok_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = pwd_et.getText().toString().trim();
                if (pwd.length() == 0 || StringUtils.isEmpty(pwd)) {
                    getHelper().showMessage(R.string.input_sys_security);
                } else {
                    if (currentGatewayInfo != null && !currentGatewayInfo.offline) {
                        if (!currentGatewayInfo.online) {
                            if (isNeedLoginErrorTip) {
                                ToastUtils.showShort(getActivity(), R.string.login_failed);
                            }
                        } else {
                            ChannelManagement.getInstance().checkSecurityPassword(currentGatewayInfo.UID, pwd);
                            mAlertDialog.dismiss();
                            proPopWindow.dismiss();
                        }
                    } else {
                        getHelper().showMessageLong(R.string.please_loginoradd_netgate);
                    }
                }
            }
        });
        change_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
                proPopWindow.dismiss();
            }
        });
        mAlertDialog.show();

    }

    /**
     * Clears the double-tap guard and refreshes the camera list. Pop-ups that already exist are
     * dropped and rebuilt from fresh layouts. Then it sends a state query and registers every
     * callback again, because onPause released the protection listener.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogHelper.d("");
        isViolence = false;

        if (isAdded()) {
            getAllCamera();
            if (popupWindow != null) {
                popupWindow = null;
                addDevicePop();

            }
            if (proPopWindow != null) {
                proPopWindow = null;
                initProPopWindow();
            }
            LogHelper.d(getClass().getSimpleName(), "");
            isruning = true;
            isThisPage = true;
            new StateQueryTask().execute();
            setCallBack();
            initEnvData();
            initprotectManager();
            initErrorMessageBack();
            setSDCallBack();
            Log.i("ppp", allcameraList.size() + "================");
            if (environmentInfoList.size() == 0) {
                resetHomeEnvInfo();
            }
            DataCenterManager.getInstance().camerahandler = handler;
        }
    }

    /**
     * Error codes are turned into tip text 500 ms later on the handler; codes with no tip show
     * nothing.
     */
    private void initErrorMessageBack() {
        LogHelper.d("");
        ErrorMessageManager.getInstance().setCallback(new IntResultListener() {
            @Override
            public void onIntResult(final int errorCode) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String topString = ErrorCodeRegisterControl.getErrorTipByErrorCode(errorCode);
                        if (topString != null) {
                            ToastUtils.showShort(getActivity(), topString);
                        }
                    }
                }, 500);
            }
        });
    }

    /**
     * Stops the rotation and the text animations and releases the protection listener. The refresh
     * thread keeps running but only sleeps until isruning is true again.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogHelper.d("");
        LogHelper.d(getClass().getSimpleName(), "");
        isruning = false;
        isThisPage = false;
        setNullAnimation();
        protectStateManager.setCallback(null);

    }


    /**
     * A newly added gateway is loaded again from the database (newest row first) after its old
     * session is stopped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogHelper.d(getClass().getSimpleName(), "    requestCode =" + requestCode + "    resultCode =" + resultCode);
        if (requestCode == MATCH_GATEWAY_RESULT && resultCode == MATCH_GATEWAY_RESULT) {
            if (DataCenterManager.currentGatewayInfo != null) {
                ChannelManagement.getInstance().StopPPPP(DataCenterManager.currentGatewayInfo.UID);
            }
            initGateWayInfo();
        }
        if (requestCode == MATCH_CODE_RESULT && resultCode == MATCH_CODE_RESULT) {

            pairingDialog = new PairingDialog(getActivity());
            pairingDialog.show();
        }

        // Takes the level from BucheProtectActivity, where -1 leaves the icon unchanged, and skips
        // the next resume query through isNeedProState.
        if (requestCode == 123 && resultCode == 123) {
            proState = data.getIntExtra("proState", -1);
            isNeedProState = false;
            changeProtectionImg(proState);
        }

        if (requestCode == RESULT_LOAD_IMAGE && data != null) {
            // 图片的路径。
            Uri uri = data.getData();
            final String[] filepathcol = {MediaStore.Video.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(uri, filepathcol, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filepathcol[0]);
            String picpath = cursor.getString(columnIndex);
            cursor.close();
        }
    }

    public static final int RESULT_LOAD_IMAGE = 104;

    /**
     * Removes pending messages and delayed runnables such as connectdevice and camera retries, so
     * they do not run after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogHelper.d(getClass().getSimpleName(), "");
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogHelper.d(getClass().getSimpleName(), "");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogHelper.d(getClass().getSimpleName(), "");
    }

    /**
     * Starts one gateway session attempt while the gateway is offline and connect_count is below
     * 60. Example: count 59 runs and becomes 60; after that, tasks do nothing until a reconnect
     * tap resets the count.
     */
    class GatewayConnectTask implements Runnable {

        @Override
        public void run() {
            if (currentGatewayInfo != null && currentGatewayInfo.offline && currentGatewayInfo.connect_count < 60) {
                if (isPushoff()) {
                    return;
                }
                currentGatewayInfo.connect_count++;
                synchronized (obj) {
                    StartPPPP(currentGatewayInfo.nickName, currentGatewayInfo.UID, currentGatewayInfo.viewAccount,
                            currentGatewayInfo.viewPassword);
                    LogHelper.i("c", "正在连接设备" + currentGatewayInfo.offline + "currentGatewayInfo.offline +Thread:"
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

    /**
     * Exceptions while connecting cameras are swallowed, so a failing camera ends this run without
     * a crash.
     */
    class CameraConnectTask implements Runnable {
        @Override
        public void run() {
            try {
                StartCameraPPPPOther();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Returns true inside the 30-second window after a remote log-out, showing the seconds left.
     * Example: push-off at 1000 s and a check at 1012 s gives 18 s. Otherwise it clears the flag
     * in the database and on the object and returns false. In the flagged case the row is
     * rewritten with the current time, while the in-memory time used for the check stays
     * unchanged.
     */
    private boolean isPushoff() {
        LogHelper.d("");
        DatabaseManager dbManager = new DatabaseManager(getInstance().getActivity());
        if (currentGatewayInfo.is_pushoff == 1) {
            dbManager.updateIsPushOff(currentGatewayInfo.UID, 1, (int) (System.currentTimeMillis() / 1000));
            long between = (System.currentTimeMillis() / 1000) - currentGatewayInfo.pushoff_device_time;
            if (between < PUSHLOGOUTTIMEMIL) {
                final long remain = PUSHLOGOUTTIMEMIL - (System.currentTimeMillis() / 1000) + currentGatewayInfo.pushoff_device_time;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showLong(getActivity(), getActivity().getText(R.string.welcome_tip_logout) + "," + remain + "s " + getActivity().getText(R.string.welcome_tip_logout2));
                        showLogOutTip();
                    }
                });
                return true;
            }
        }
        dbManager.updateIsPushOff(currentGatewayInfo.UID, 0, (int) (System.currentTimeMillis() / 1000));
        currentGatewayInfo.is_pushoff = 0;
        currentGatewayInfo.pushoff_device_time = (int) (System.currentTimeMillis() / 1000);
        return false;
    }

    /**
     * The connect path used everywhere except the password dialog and connectdevice; it runs the
     * log-out check before starting GatewayConnectTask.
     */
    public void ConnectDevice() {
        LogHelper.d("");
        if (currentGatewayInfo != null) {
            if (isPushoff()) {
                return;
            }
            new Thread(new GatewayConnectTask()).start();
        }
    }


    /**
     * Connects every camera except the one whose UID equals the gateway's. Offline ones are
     * stopped first, with 100 ms pauses around each start; the count is read once at the start.
     */
    private void StartCameraPPPPOther() {
        LogHelper.d("");
        int times = allcameraList.size();
        for (int i = 0; i < times; i++) {
            DeviceInfo deviceInfo = allcameraList.get(i);
            if (currentGatewayInfo != null && deviceInfo.UID.equals(currentGatewayInfo.UID)) {
                continue;
            }
            if (deviceInfo.offline) {
                ChannelManagement.getInstance().StopPPPP(deviceInfo.UID);
            }
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
            StartPPPP(deviceInfo.nickName, deviceInfo.UID, deviceInfo.viewAccount, deviceInfo.viewPassword);
            try {
                Thread.sleep(100);
            } catch (Exception ex) {
            }
        }
    }

    private void StartCameraPPPP() {
        LogHelper.d("");
        if (currentGatewayInfo != null) {
            if (currentGatewayInfo.offline) {
                ChannelManagement.getInstance().StopPPPP(currentGatewayInfo.UID);
            }
            StartPPPP(currentGatewayInfo.nickName, currentGatewayInfo.UID, currentGatewayInfo.viewAccount, currentGatewayInfo.viewPassword);
            try {
                Thread.sleep(100);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Requires a UID of at least 3 characters. The 3-character prefix is only logged.
     */
    public void StartPPPP(String nick, final String uid, String view_acc, String view_pwd) {

        String server = uid.substring(0, 3);
        if (server.equalsIgnoreCase("XTS") || server.equalsIgnoreCase("XIP")
                || server.equalsIgnoreCase("UID") || server.equalsIgnoreCase("SID") || server.equalsIgnoreCase("AID")
                || server.equalsIgnoreCase("MGW") || server.equalsIgnoreCase("XDB") || server.equalsIgnoreCase("PCS")) {
            LogHelper.d("server", "server-\u01bd\u0328LNK");
        }
        LogHelper.d("test", "server:" + server);

        // Passwords of 12 characters or more are cut to their first 11. Example: "abcdefghijkl"
        // becomes "abcdefghijk"; shorter ones pass unchanged.
        String pass = view_pwd.length() >= 12 ? view_pwd.substring(0, 11) : view_pwd;
        String key = "PFLXPHPGLKASSULNHUPELQPCEEHXEPEHIHLRIAAOLOARIBSQSTLPHZPAHYEJLUERPDLMLNLKEIHWEGHUHXIEEOEEEHELEK-$$";
        // Hands the possibly shortened password and the constant string above to ChannelManagement
        // as its last argument.
        ChannelManagement.getInstance().StartPPPP(nick, uid, view_acc, pass, key);
    }

    private void showPushMessageInfoDialog(String data) {
        LogHelper.d("");
        PushMessageInfo = new AlertDialog.Builder(getActivity(), R.style.Theme_Transparent).create();
        mPushMessageInfoView = PushMessageInfo.getLayoutInflater().inflate(R.layout.dialog_system_push, null);//将自定义的布局文件设置给dialog
        PushMessageInfo.setView(mPushMessageInfoView);
        TextView messageInfo_tv = (TextView) mPushMessageInfoView.findViewById(R.id.push_message_tv);
        messageInfo_tv.setText("" + data);
        TextView knowInfo_tv = (TextView) mPushMessageInfoView.findViewById(R.id.push_know_tv);
        TextView seeInfo_tv = (TextView) mPushMessageInfoView.findViewById(R.id.push_see_tv);
        knowInfo_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PushMessageInfo.dismiss();
            }
        });
        seeInfo_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PushMessageInfo.dismiss();
            }
        });
        PushMessageInfo.show();

    }

    /**
     * Shows the spinner with the given text (an empty message means the default loading text), or
     * hides it and shows the welcome text. message must not be null.
     */
    private void setIsConnecting(boolean connecting, String message) {
        if (connecting == true) {

            if (message.equals("")) {
                tx_welcome_home_tv.setText("" + getText(R.string.tx_welcome_homeloading));
            } else {
                tx_welcome_home_tv.setText("" + message);
            }

            loading_im.setVisibility(View.VISIBLE);
            startanimation();
        } else {
            tx_welcome_home_tv.setText("" + getText(R.string.tx_welcome_home));
            loading_im.setAnimation(null);
            loading_im.setVisibility(View.GONE);
        }
    }

    /**
     * Loads a new rotation animation on each call and attaches it to the spinner.
     */
    private void startanimation() {
        LogHelper.d("");
        Animation animation = AnimationUtils.loadAnimation(
                CalvaNixApplication.getInstance().getApplicationContext(), R.anim.image_rotation_fast);

        loading_im.setAnimation(animation);
    }

    public void setNullAnimation() {
        LogHelper.d("");
        temperature_tv.setAnimation(null);
        name_tv.setAnimation(null);
        air_quality_tv.setAnimation(null);
        humidity_tv.setAnimation(null);

    }

    /**
     * Builds the add pop-up on first use and shows it at the top of home_rl. The icons are set
     * again on each show because the gateway may have come online or gone offline.
     */
    private void showAddNetGateway() {
        LogHelper.d("");
        if (popupWindow == null) {
            addDevicePop();
        }
        popupWindow.showAtLocation((View) view.findViewById(R.id.home_rl), Gravity.TOP, 0, 0);
        if (currentGatewayInfo != null && currentGatewayInfo.online) {
            dialog_add_image1.setImageResource(R.drawable.selector_home_add_camera_img);
            dialog_add_image2.setImageResource(R.drawable.selector_home_add_device_img);
            dialog_add_image3.setImageResource(R.drawable.selector_home_add_ha_img);
        } else {
            dialog_add_image1.setImageResource(R.drawable.selector_un_home_add_camera_img);
            dialog_add_image2.setImageResource(R.drawable.selector_un_home_add_device_img);
            dialog_add_image3.setImageResource(R.drawable.selector_un_home_add_ha_img);
        }
    }

    private LinearLayout first_enter, ref_ll;


    /**
     * Shows the guide layout and its settings icon when the "isGo" preference is true. With the
     * preference missing, the default false keeps the normal home layout.
     */
    public void firstEnter(){
        LogHelper.d("");
        boolean isFirst = PreferenceUtil.getInstance().getBoolean("isGo", false);
        if (isFirst) {
            home_rl.setVisibility(View.VISIBLE);
            first_enter.setVisibility(View.VISIBLE);
            home_first.setVisibility(View.INVISIBLE);
            first_add_iv.setOnClickListener(this);

            right_image_guide = (ImageView) view.findViewById(R.id.right_image_guide);
            right_image_guide.setImageResource(R.drawable.home_icon_setting);
            right_image_guide.setVisibility(View.VISIBLE);
            right_image_guide.setOnClickListener(this);
            String app_version = CalvaNixApplication.getInstance().getVersionSuffix();
            if (app_version.equals("14") || app_version.equals("27")) {
                temperature_tv.setText(getString(R.string.app_title_yilian));
                app_title_tv.setText(getString(R.string.app_name_yilian));
            } else if (app_version.equals("05")) {
                temperature_tv.setText(getString(R.string.app_name));
                app_title_tv.setText(getString(R.string.app_name));
            } else if (app_version.equals("21")) {
                home_logo_img2.setImageResource(R.drawable.home_cloud_community_pics_logo);
                temperature_tv.setText(R.string.cloud_community_app_name);
                app_title_tv.setText(getString(R.string.cloud_community_app_name));
            } else if (app_version.equals("22")) {
                home_logo_img2.setImageResource(R.drawable.home_pics_logo_pgst);
                temperature_tv.setText(R.string.pgst_app_name);
                app_title_tv.setText(getString(R.string.pgst_app_name));
            }
        }
    }


    /**
     * Shows either the info area or the retry area with its two texts. Both areas start a
     * reconnect when tapped.
     */
    private void showTipInfo(boolean showRetry, String tx1, String tx2) {
        LogHelper.d("");
        if (showRetry) {
            info_ll.setVisibility(View.GONE);
            ref_ll.setVisibility(View.VISIBLE);
            ref_tip1_tv.setText(tx1);
            ref_tip2_tv.setText(tx2);
        } else {
            info_ll.setVisibility(View.VISIBLE);
            ref_ll.setVisibility(View.GONE);
        }

    }

    /**
     * Log-out look: weak signal icon, spinner with the log-out text, and the retry area with both
     * log-out lines.
     */
    private void showLogOutTip() {
        changeConnectNetGateImg(false);
        setIsConnecting(true, getString(R.string.welcome_tip_logout));
        showTipInfo(true, getString(R.string.welcome_tip_logout), getString(R.string.welcome_tip_logout2));
    }


    private EventHub mSDCardInfoCallBck_Manager = EventHub.getInstance();

    /**
     * Stores the seven event values in the order type, sensortype, iota, preset, sourceid, res1,
     * res2 on the matching camera and marks it as having data. Events for unknown UIDs are
     * dropped.
     */
    public void setSDCallBack() {
        LogHelper.d("");
        mSDCardInfoCallBck_Manager.setListener(new EventListener() {
            @Override
            public void onEvent(String uid, int type, int sensortype, int iota, int preset, int sourceid, int res1, int res2) {
                int[] mdata = new int[]{type, sensortype, iota, preset, sourceid, res1, res2};
                DeviceInfo deviceInfo = getexistCamera(uid);
                if (deviceInfo != null) {
                    deviceInfo.mdata = mdata;
                    deviceInfo.hasData = true;
                    Log.i("ppp", type + "==" + sensortype + "==" + iota + "==" + res2 + "===" + uid);
                }
            }
        });
    }

    /**
     * Static so other screens can use it. It asks every camera in the shared list for SD card and
     * advanced info.
     */
    public static void getAllSDCardInfo() {
        LogHelper.d("");
        for (DeviceInfo info : allcameraList) {
            ChannelManagement.getInstance().getSDCardInfo(info.UID);
            ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(info.UID);
        }

    }

    /**
     * Refreshes the shared camera list without starting connections; a null list keeps the old
     * content.
     */
    public void getAllCamera() {
        LogHelper.d("");
        List<DeviceInfo> list = DataCenterManager.getInstance().getAllCameraList();
        if (list != null) {
            allcameraList.clear();
            for (int i = 0; i < list.size(); i++) {
                allcameraList.add(list.get(i));
            }
        }

    }

    /**
     * Runs in the AsyncTask background thread. The first run after creation only arms
     * isNeedProState; later runs query the protection level when the gateway is online. SD card
     * info is requested on every run.
     */
    class StateQueryTask extends AsyncTask<DeviceInfo, Void, Void> {

        @Override
        protected Void doInBackground(DeviceInfo... arg0) {
            if (isNeedProState && currentGatewayInfo != null && currentGatewayInfo.online) {
                //查询主机防护等级
                if (currentGatewayInfo != null && currentGatewayInfo.getP2pVersion() >= 8) {//全新一代网关
                    ChannelManagement.getInstance().getGatewaySelfDefenceState(currentGatewayInfo.UID, 0);
                } else {
                    ChannelManagement.getInstance().getAlarmDefenceState(currentGatewayInfo.UID);
                }
            } else {
                isNeedProState = true;
            }
            getAllSDCardInfo();
            return null;
        }
    }

    /**
     * new Handler() takes the calling thread's looper, so the caller needs one. The reset runs 15
     * s after each call, whatever happened since. Example: calls at t and t + 10 s; the first
     * runnable still clears the flag at t + 15 s.
     */
    public static void setFormattingSD(boolean formatting) {
        FormattingSD = formatting;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FormattingSD = false;
            }
        }, 15000);
    }

    /**
     * Searches the shared camera list with a case-sensitive match of the argument against UID. It
     * returns null when no entry matches.
     */
    public static DeviceInfo getexistCamera(String zigbee_mac) {
        DeviceInfo item = null;
        Iterator<DeviceInfo> iterator = allcameraList.iterator();
        while (iterator.hasNext()) {
            item = iterator.next();
            if (item.UID.equals(zigbee_mac)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Reads up to 50 rows ordered by _id and matches the UID ignoring case, unlike getexistCamera.
     * It returns a newly built DeviceInfo or null.
     */
    public static DeviceInfo getLoaclDevice(String zigbee_mac) {
        DatabaseManager dbManager = new DatabaseManager(CalvaNixApplication.getInstance().getApplicationContext());
        SQLiteDatabase db = dbManager.getReadableDatabase();
        Cursor cursor = db.query("device", new String[]{"_id", "dev_nickName", "dev_uid", "dev_name", "dev_pwd", "view_acc", "view_pwd", "event_notification", "camera_channel", "snapshot", "ask_format_sdcard", "camera_public"}, null, null, null, null, "_id LIMIT 50");
        int cursorSize = cursor.getCount();
        while (cursor.moveToNext()) {
            long _id = cursor.getLong(0);
            String nickName = cursor.getString(1);
            String UID = cursor.getString(2);
            String viewAccount = cursor.getString(5);
            String viewPassword = cursor.getString(6);
            int event_notification = cursor.getInt(7);
            int camera_channel = cursor.getInt(8);
            byte[] snapshot_bitmap = cursor.getBlob(9);
            int ask_format_sdcard = cursor.getInt(10);
            int camera_public = cursor.getInt(11);
            DeviceInfo deviceInfo = new DeviceInfo(_id, UID, nickName, UID, viewAccount, viewPassword, "", event_notification, camera_channel, null);
            if (deviceInfo.UID.equalsIgnoreCase(zigbee_mac)) {
                return deviceInfo;
            }
        }
        return null;
    }

}
