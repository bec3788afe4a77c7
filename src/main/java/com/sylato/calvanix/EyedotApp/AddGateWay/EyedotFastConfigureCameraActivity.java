/*
 * Runs one-key network setup for a new camera or gateway: it takes the Wi-Fi SSID and key from the
 * launching intent and sends them out together through WiFiDirectConfig, a looping multicast and
 * Elian sender thread, and a sound-wave tone that starts two seconds in, while a one-second timer
 * counts four minutes down on screen. A UDP listener waits for the device to answer. An answer
 * cancels the four-minute timeout, stops the senders, shows the success panel and one second later
 * hands the reported result to loginDevice, which opens the camera or gateway login screen or asks
 * the user to confirm. Without an answer, myrunable swaps in the failure panel. mRunning gates the
 * sender thread and the delayed tone, while mDone makes connectionDevice alternate between
 * starting and stopping. A Wi-Fi list pushed through WifiApListCallbackProxy becomes a
 * pick-a-network dialog, built by the main-thread handler.
 */
package com.sylato.calvanix.EyedotApp.AddGateWay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.multicast.MultiCastSender;
import com.bravinix.DataCenterManager;
import com.calvanix.callback.WifiListListener;
import com.calvanix.manager.WifiApListCallbackProxy;
import com.mediatek.elian.ElianNative;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.OneKeyPairResult;
import com.tutk.IOTC.Packet;
import com.sylato.IOTC.DialogCallback;
import com.sylato.IOTC.WiFiDirectConfig;
import com.sylato.calvanix.AddDeivceLoginCameraActivity;
import com.sylato.calvanix.AddDeivceLoginGatewayActivity;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.MainActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.util.ByteUtil;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.MyVoicePlayer;
import com.sylato.calvanix.util.UDPHelper;
import com.sylato.calvanix.util.WifiAdmin;
import com.sylato.calvanix.view.AddDeviceFailedDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;

/**
 *
 * 快速添加摄像机的配置界面
 *
 *
 */
@SuppressLint("HandlerLeak")
public class EyedotFastConfigureCameraActivity extends BaseActivity implements OnKeyListener,
        OnClickListener, IRegisterIOTCListener {
    private static final int ADDDEVICE_PROGRESS_MAX = 2;

    /**
     * Message code for mHandler; FailureHandler answers it by showing the add-device failed
     * dialog.
     */
    private static final int ADDDEVICE_FAILED = 3;

    /**
     * Message code sent to mHandler at setup and at each step of building the Wi-Fi list dialogs.
     */
    private static final int UPDATE_ADDDEVICE_PROGRESS = 1;

    /**
     * Reset to -1 before every configuration run: in setup, on reconnect from the timeout dialog
     * and on the right_image2 button.
     */
    private int mProgressCount = -1;

    /**
     * Handles UPDATE_ADDDEVICE_PROGRESS and ADDDEVICE_FAILED. It is separate from the field
     * handler, which carries the Wi-Fi list and login messages.
     */
    private Handler mHandler = new FailureHandler();

    /**
     * Code for the field handler. The UDP reply is re-sent under it, one second late, with the
     * OneKeyPairResult as obj, and the handler routes it to loginDevice.
     */
    private final static int CONNECT_NVR_SUCCESS = 999;

    private ProgressBar mProgressBar;

    private TextView mTvProgress;

    private ImageView mIvFrame;

    private AnimationDrawable mIvFrameAnim;

    Runnable progressRnnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Timeout dialog built by createDialog. onKey dismisses it when back is pressed while it has
     * focus.
     */
    private Dialog mAlertDialog;

    /**
     * Its UID is what the 835 branch of the handler passes on to the login screen.
     */
    private DeviceInfo myCamera;

    /**
     * Used only by the 835 branch of the handler, which turns Wi-Fi off and back on.
     */
    private WifiAdmin wifiAdmin;

    /**
     * Read from the addCamera intent extra. It picks the camera or the gateway path in loginDevice
     * and in the 835 branch, and it picks the result code sent by tryAgainButton.
     */
    private boolean addCamera;

    private boolean hasSetUpAllView;

    // 第一次跳转到当前界面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set here on every screen size. Large screens set it again in
        // onConfigurationChanged before binding views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eyedot_activity_fastconfigure_camera);

        // On large screens the views and the configuration are deferred to onConfigurationChanged,
        // which fires after the orientation change requested here, or is called directly when the
        // screen is already in landscape.
        if (CalvaNixApplication.isLargeScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                onConfigurationChanged(getResources().getConfiguration());
            }
        } else {
            // The rest of this branch matches the large-screen setup in onConfigurationChanged
            // step for step. A change made here needs the same change there.
            LogHelper.i("f", "创建链接超时dialog");
            // Hides the next-step label and routes the back label to onClick.
            initTitle();
            // Picks which pair of texts showConnectionTimeOutTipDialog puts on the failure panel.
            isShowFailMore = getIntent().getBooleanExtra("isShowFailMore", false);
            ipc_connect_fail_msg1 = (TextView) findViewById(R.id.ipc_connect_fail_msg1);
            ipc_connect_fail_msg2 = (TextView) findViewById(R.id.ipc_connect_fail_msg2);
            // mSsid and key replace their empty defaults. Both must be set before connectionDevice
            // runs, because it reads their lengths and bytes at once.
            mSsid = getIntent().getStringExtra("ssidStr");
            key = getIntent().getStringExtra("key");
            // Without the extra this is false, which means the gateway path.
            addCamera = getIntent().getBooleanExtra("addCamera", false);
            mIvFrame = (ImageView) findViewById(R.id.iv_configure_anim);
            mProgressBar = (ProgressBar) findViewById(R.id.progress_configure_camera);
            mTvProgress = (TextView) findViewById(R.id.tv_adddevice_progress);
            tv_time = (TextView) findViewById(R.id.tv_time);
            connect_fail_root = (RelativeLayout) findViewById(R.id.connect_fail_root);
            rela_connecting_root = (RelativeLayout) findViewById(R.id.rela_connecting_root);
            tryAgainButton = (Button) findViewById(R.id.tryAgainButton);
            connect_success_root = (RelativeLayout) findViewById(R.id.connect_success_root);
            tryAgainButton.setOnClickListener(this);
            // Starts the label at "04:00", matching the 240 seconds held in timeLength2.
            tv_time.setText(timeLength);

            findViewById(R.id.tv_failed_connect).setOnClickListener(this);
            // Created before connectionDevice so that the 835 branch of the handler can use it.
            wifiAdmin = new WifiAdmin(this);
            // The list must exist before the Wi-Fi list callback or the 833 branch of the handler
            // write into it.
            mWifiList = new ArrayList<>();
            findViewById(R.id.tv_failed_connect).setOnClickListener(this);
            // The cast needs the layout's image drawable to be an AnimationDrawable. The frames
            // run until the 835 branch stops them.
            mIvFrameAnim = (AnimationDrawable) mIvFrame.getDrawable();
            mIvFrameAnim.start();
            new Thread(progressRnnable).start();
            mProgressCount = -1;
            // Only the failure-dialog code of mHandler acts; this progress code makes no visible
            // change.
            mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);
            // ElianNative.a() is called before the instance is made. onConfigurationChanged keeps
            // the same order.
            ElianNative.a();
            elian = new ElianNative();
            // 开始配置
            connectionDevice();

            // The listener copies the pushed networks into mWifiList and posts 888, so the list
            // dialog is built on the main thread by the handler's 888 branch.
            WifiApListCallbackProxy.getInstance().setCallback(new WifiListListener() {
                @Override
                public void onWifiList(List<AVIOCTRLDEFs.SWifiAp> wifiList) {
                    mWifiList.clear();
                    mWifiList.addAll(wifiList);
                    handler.sendEmptyMessage(888);

                }
            });
            ((TextView) (findViewById(R.id.eyedothead_gateway_name_tv))).setText(DataCenterManager
                    .getInstance().getGatewayName());
            // Shows the gateway name from DataCenterManager in the header, together with the
            // unread-message dot.
            setViewState((TextView) findViewById(R.id.eyedothead_gateway_name_tv),
                    (ImageView) findViewById(R.id.message_noread_reddot_img));
            // 设置点击事件
            findViewById(R.id.eyedothead_setting_img).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The three header buttons differ only in the START_ACTIVITY extra they pass
                    // (1, 2 or 4). Each opens MainEyedotAppActivity with no animation, and
                    // overridePendingTransition(0, 0) also removes the closing transition.
                    Intent intent = new Intent(EyedotFastConfigureCameraActivity.this,
                            MainEyedotAppActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("START_ACTIVITY", 1);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
            // 设置点击事件
            findViewById(R.id.eyedothead_info_img).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(EyedotFastConfigureCameraActivity.this,
                            MainEyedotAppActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("START_ACTIVITY", 2);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
            // 设置点击事件
            findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(EyedotFastConfigureCameraActivity.this,
                            MainEyedotAppActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("START_ACTIVITY", 4);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });

        }

    }

    /**
     * Its sending flag is set in connectionDevice. It is cleared by the sender thread after its
     * first Elian phase, by onKey and by onDestroy.
     */
    private MultiCastSender mMultiCast = new MultiCastSender();

    private int socket_src_ipaddr;
    /**
     * Names shown in the latest Wi-Fi list dialog, filled by the 833 and 888 branches. Each index
     * lines up with mFoundedAp.
     */
    String mStringBuffer[];

    /**
     * Access points matching mStringBuffer index for index.
     */
    AVIOCTRLDEFs.SWifiAp mFoundedAp[];

    int mLocalIp;

    /**
     * Multicast payloads built by connectionDevice and sent by the sender thread every cycle.
     */
    private String mMultiCastkey;
    private String mMultiCastssid;

    /**
     * Spoken "connecting" prompt. Each start of configuration releases the old one before creating
     * the next, so only one plays at a time.
     */
    MediaPlayer alarmAudio;

    /**
     * UDP listener made anew on each start of configuration. The stop paths and loginDevice call
     * StopListen on it.
     */
    UDPHelper mHelper;

    /**
     * Starts or stops configuration depending on mDone. With mDone false it starts every sender,
     * the countdown, the four-minute timeout and the UDP listener, and sets mDone to true at the
     * end. With mDone true it stops the listener and Elian and cancels the timeout. That branch
     * leaves mRunning, the sender thread and the prompt as they are; only onKey and onDestroy
     * clear mRunning.
     */
    @SuppressLint("HandlerLeak")
    private void connectionDevice() {

        String SSID_Str = mSsid;
        // The check uses the lengths in chars, not bytes. For example, 60 + 60 = 120 is refused
        // and 59 + 60 = 119 goes on. The limit also keeps getSendData inside its 128-char buffer,
        // which needs both lengths plus two marker chars.
        if(key.length()+SSID_Str.length() >= 120){
            getHelper().showMessage(R.string.tips_dev_ssid_key);
            return;
        }
        // This runs before the mDone test, so it happens on both the starting and the stopping
        // call. onPause and the back button call StopConfig.
        WiFiDirectConfig.StartnetConfig("", SSID_Str, key, 50000);
        if (!mDone) {
            if (alarmAudio != null) {
                alarmAudio.stop();
                alarmAudio.release();
                alarmAudio = null;
            }
            // Plays the Chinese recording when CalvaNixApplication reports a Chinese locale, and
            // the default recording otherwise.
            if (CalvaNixApplication.isChineseLocale()) {
                alarmAudio = MediaPlayer.create(this, R.raw.connecting_ch2);
            } else {
                alarmAudio = MediaPlayer.create(this, R.raw.connecting);
            }
            // The prompt plays once; it does not loop while configuration runs.
            alarmAudio.setLooping(false);
            alarmAudio.start();

            // 播放声波
            int local_ip = WiFiDirectConfig.GetSocketSrcIPAddr();

            // Initialised once here before content is built. The sender thread initialises again
            // before each StartSmartConnection.
            elian.InitSmartConnection(null, 0, 1);

            // Builds the Elian payload: a fixed char with code 61, the SSID and key byte lengths
            // each shifted by 48 and written as chars, the getCRC value in at least two hex
            // digits, and the address as eight hex digits. A 4-byte SSID and a 6-byte key give the
            // chars '4' and '6'; lengths above 9 go past '9'.
            content = String.format("%c%c%c%02x%08x", 61, 48 + mSsid.getBytes().length, 48 + key
                    .getBytes().length, getCRC(mSsid, key), ByteUtil.htonl(local_ip));
            mMultiCast.sending = true;
            // The key payload is the byte length in two hex digits, then "08", the key itself and
            // the address in eight hex digits. For key "abc123" it starts "0608abc123".
            mMultiCastkey = String.format("%02x%02x%s%08x", key.getBytes().length, 0x8, key,
                    ByteUtil.htonl(local_ip));
            // Same shape as the key payload, but the address slot gets the literal 0, so SSID
            // "Home" gives "0408Home00000000". String.format ignores the fifth, surplus argument.
            mMultiCastssid = String.format("%02x%02x%s%08x", mSsid.getBytes().length, 0x8, mSsid, 0,
                    0);
            // Sets media volume to 60% of the maximum before the tone plays.
            autoSetAudioVolumn();
            // Read by the delayed tone start and by every phase of the sender thread. Clearing it
            // stops both.
            mRunning = true;

            player = MyVoicePlayer.getInstance();
            // The tone starts two seconds later, and only if mRunning is still true. It uses 19
            // frequencies from 4000 upward in steps of 150, so freqs[18] = 150 * 18 + 4000 = 6700.
            // The runnable runs on the main thread, so the 200 ms sleep inside getSendData blocks
            // that thread.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (mRunning) {
                        int[] freqs = new int[19];
                        for (int i = 0; i < freqs.length; i++) {
                            freqs[i] = 150 * i + 4000;
                        }
                        player.setFreqs(freqs);
                        String play = DataEncoder.encodeString(getSendData(mSsid, key));
                        player.play(play, 300, 3000);
                    }
                }
            }, 2000);
            // Each cycle sends multicast, waits 2 s, restarts Elian with the content, waits 5 s,
            // clears the multicast flag, stops Elian, then waits 7 s, for 14 s in all. mRunning is
            // checked between phases, so clearing it ends the thread within one sleep of at most 7
            // s. An interrupt only cuts a sleep short; the loop goes on.
            new Thread() {
                @Override
                public void run() {
                    synchronized (this) {
                        while (mRunning) {
                            if (mRunning) {
                                mMultiCast.send(mMultiCastssid, mMultiCastkey);
                                Log.e("smart", "StartSmartConnection 一键配置mMultiCastssid："
                                        + mMultiCastssid);
                            } else {
                                break;
                            }
                            try {
                                sleep(2000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (mRunning) {
                                // Elian is initialised again before every start because the
                                // previous cycle stopped it.
                                elian.InitSmartConnection(null, 0, 1);
                                Log.e("smart", "StartSmartConnection 一键配置mSsid：" + mSsid
                                        + "   content：" + content);
                                elian.StartSmartConnection(mSsid, key, content, (byte) 9);
                            } else {
                                break;
                            }
                            if (!mRunning) {
                                break;
                            }
                            try {
                                sleep(5000L);
                            }catch (InterruptedException e){
                                e.printStackTrace();
                            }
                            if (mRunning) {
                                // Ends the multicast and Elian phase of this cycle before the
                                // 7-second pause.
                                mMultiCast.sending = false;
                                elian.StopSmartConnection();
                            }else {
                                break;
                            }
                            if (!mRunning) {
                                break;
                            }
                            try {
                                sleep(7000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }.start();

            try {
                // Ticks every second starting at once. Each tick lowers timeLength2 and posts to
                // timeHandler, which redraws the label on the main thread. The timer cancels
                // itself on the first tick that finds zero. Its task also calls the final local
                // timer, so tick and cancel act on one object.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        if (timeLength2 <= 0) {
                            timer.cancel();
                        } else {
                            timeLength2--;
                            timeHandler.sendMessage(new Message());
                        }

                    }
                }, 0, 1 * 1000);
            } catch (Exception e) {

                e.printStackTrace();
            }

            // 设置配置超时为4分钟
            handler.postDelayed(myrunable, 240000L);

            // 设置连接上事件
            WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);

            // Listens on UDP port 24240. The callback Handler is made here on the main thread, so
            // its cases can change views directly.
            mHelper = new UDPHelper(24240, wm);
            mHelper.setCallBack(new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    int msgId = msg.what;
                    switch (msgId) {
                        // A bind error only cancels the timeout. The connecting panel and the
                        // countdown stay, and no failure panel appears.
                        case UDPHelper.HANDLER_MESSAGE_BIND_ERROR:
                            LogHelper.e("my", "HANDLER_MESSAGE_BIND_ERROR");
                            Log.i("jk", "HANDLER_MESSAGE_BIND_ERROR");
                            handler.removeCallbacks(myrunable);
                            break;
                        case UDPHelper.HANDLER_MESSAGE_RECEIVE_MSG:
                            // On a reply the timeout is cancelled and the listener, Elian and tone
                            // are stopped before the success panel replaces the connecting panel.
                            handler.removeCallbacks(myrunable);
                            Log.i("jk", "HANDLER_MESSAGE_RECEIVE_MSG");
                            mDone = false;
                            mThread = null;
                            mHelper.StopListen();
                            elian.StopSmartConnection();
                            player.stop();
                            connect_success_root.setVisibility(View.VISIBLE);
                            rela_connecting_root.setVisibility(View.GONE);
                            // Passes the reply's obj unchanged; loginDevice casts it to
                            // OneKeyPairResult. The one-second delay keeps the success panel on
                            // screen before navigation.
                            Message obtainMessage = handler.obtainMessage(CONNECT_NVR_SUCCESS);
                            obtainMessage.obj = msg.obj;
                            handler.sendMessageDelayed(obtainMessage, 1000);
                            break;

                        default:
                            break;
                    }
                }
            });
            // Set only after the listener is wired, so the next call to connectionDevice takes the
            // stopping branch.
            mDone = true;
            mHelper.StartListen();
        } else {
            // Stopping branch: it resets mDone so that a later call starts a fresh run.
            mDone = false;
            mThread = null;
            mHelper.StopListen();
            elian.StopSmartConnection();
            handler.removeCallbacks(myrunable);

        }
    }

    // 登录设备
    public void loginDevice(final Message msg) {
        // 获取设备uid
        OneKeyPairResult result = (OneKeyPairResult) msg.obj;
        // Called from the CONNECT_NVR_SUCCESS branch. msg.obj must be a OneKeyPairResult with a
        // non-null UID, since the code reads UID before any checks.
        Log.i("jk", result + "==========");

        String cameraUid = result.UID;
        // Stops the listener, tone and Elian again, covering a call that does not come through the
        // UDP receive path.
        mDone = false;
        mThread = null;
        mHelper.StopListen();
        player.stop();
        elian.StopSmartConnection();
        // An empty UID cancels the timeout and shows the failed dialog; confirming it finishes the
        // activity.
        if (cameraUid.equals("")) {
            handler.removeCallbacks(myrunable);
            showFailedDialog();
        } else {
            Intent intent = new Intent();
            intent.putExtra("cameraUid", cameraUid);
            uidCode = result.UID;
            // Camera path: a result whose getFgSupportCamera() is 0 gets a confirm dialog instead
            // of login. Any other value opens camera login under request 102 and finishes this
            // screen.
            if (addCamera) {
                if (result.getFgSupportCamera() == 0) {
                    showAddDialog(R.string.please_loginoradd_real_camera_sure);
                } else {
                    intent.setClass(getApplicationContext(), AddDeivceLoginCameraActivity.class);
                    startActivityForResult(intent, 102);
                    finish();
                }
            } else {
                // Gateway path: a result whose isGateway is false gets a confirm dialog. Otherwise
                // gateway login opens under request 101.
                if (result.isGateway == false) {
                    showAddDialog(R.string.please_loginoradd_real_netgate_sure);
                } else {
                    // 网关登录界面
                    intent.setClass(getApplicationContext(), AddEyedotGatewayDeviceLoginActivity.class);
                    startActivityForResult(intent, 101);
                    finish();
                }
            }
        }
    }

    /**
     * Builds the connection-timeout dialog with three tips. Reconnect resets the progress count,
     * calls connectionDevice, whose result depends on mDone, and dismisses the dialog. Close
     * dismisses it and finishes the activity.
     */
    private void createDialog() {
        mAlertDialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
        View mAlertView = mAlertDialog.getLayoutInflater().inflate(
                R.layout.item_camera_setting_choose_ok_cancel, null);
        mAlertDialog.setContentView(mAlertView);
        TextView setting_title_tv = (TextView) mAlertView.findViewById(R.id.setting_title_tv);
        TextView name_change_ok = (TextView) mAlertView.findViewById(R.id.name_change_ok);
        TextView name_change_cancel = (TextView) mAlertView.findViewById(R.id.name_change_cancel);
        TextView options01_tv = (TextView) mAlertView.findViewById(R.id.options01_tv);
        TextView options02_tv = (TextView) mAlertView.findViewById(R.id.options02_tv);
        TextView options03_tv = (TextView) mAlertView.findViewById(R.id.options03_tv);
        setting_title_tv.setText(getString(R.string.connect_timeout));
        options01_tv.setText(getString(R.string.connect_tip1));
        options01_tv.setVisibility(View.VISIBLE);
        options02_tv.setText(getString(R.string.connect_tip2));
        options02_tv.setVisibility(View.VISIBLE);
        options03_tv.setText(getString(R.string.connect_tip3));
        options03_tv.setVisibility(View.VISIBLE);

        name_change_ok.setText(getString(R.string.ctxReconnect));
        name_change_cancel.setText(getString(R.string.close));

        name_change_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                mProgressCount = -1;
                connectionDevice();
                mAlertDialog.dismiss();
            }
        });
        name_change_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
                finish();
            }
        });
        // Sends key presses in the dialog to onKey, where back tears the run down.
        mAlertDialog.setOnKeyListener(this);
        mAlertDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Three panels share the screen (connecting, success and failure), and every transition hides
     * the other two.
     */
    private RelativeLayout connect_fail_root, connect_success_root;

    private TextView ipc_connect_fail_msg1, ipc_connect_fail_msg2;

    private Button tryAgainButton;

    private boolean isShowFailMore;

    /**
     * Shows the failure panel in place, not a dialog. isShowFailMore picks between the longer and
     * the plain message pair.
     */
    private void showConnectionTimeOutTipDialog() {
        Log.i("jk", "showConnectionTimeOutTipDialog=========");
        connect_fail_root.setVisibility(View.VISIBLE);
        if (isShowFailMore) {
            ipc_connect_fail_msg1.setText(getString(R.string.connstus_connection_fail_more_msg1));
            ipc_connect_fail_msg2.setText(getString(R.string.connstus_connection_fail_more_msg2));
        } else {
            ipc_connect_fail_msg1.setText(getString(R.string.connstus_connection_msg1));
            ipc_connect_fail_msg2.setText(getString(R.string.connstus_connection_msg2));
        }

        rela_connecting_root.setVisibility(View.GONE);
        connect_success_root.setVisibility(View.GONE);

    }

    /**
     * Back stops the listener, Elian and tone and finishes, then still passes the key to super.
     * mRunning and the multicast flag are left for onDestroy to clear. mHelper is used before its
     * null check, so it must exist here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                mDone = false;
                mThread = null;
                mHelper.StopListen();

                if (mHelper != null) {
                    mHelper.StopListen();
                }
                if (elian != null) {
                    elian.StopSmartConnection();
                }
                if (player != null) {
                    player.stop();
                }
                finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 添加设备失败提示
     */
    @SuppressLint("HandlerLeak")
    private void showFailedDialog() {
        // Confirming the dialog finishes the activity. A selected position is ignored.
        new AddDeviceFailedDialog(this, new DialogCallback() {

            @Override
            public void onSure() {
                finish();
            }

            @Override
            public void onSelected(int position) {
            }
        }).show();;
    }

    /**
     * The ADDDEVICE_FAILED case is the only one that shows anything. Posts to it run on the thread
     * that created the activity.
     */
    private class FailureHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_ADDDEVICE_PROGRESS:
                    if (!Thread.currentThread().isInterrupted()) {
                    }
                    break;
                case ADDDEVICE_FAILED:
                    showFailedDialog();
                    break;
            }
        }
    }

    private ElianNative elian;

    private String softapssid;

    /**
     * True from the end of a start in connectionDevice until a stop path resets it.
     * connectionDevice reads it to choose start or stop.
     */
    boolean mDone = false;

    private RelativeLayout rela_connecting_root;

    Thread mThread = null;

    /**
     * Formats the remaining seconds as 0M:SS. For example, 240 gives "04:00" and 185 gives
     * "03:05". The fixed leading "0" holds because the count starts at 240, so minutes stay
     * single-digit.
     */
    private Handler timeHandler = new Handler() {
        public void handleMessage(Message msg) {
            int getString = timeLength2 / 60;
            int getString2 = timeLength2 % 60;
            String tvString = "0" + getString + ":" + (getString2 > 9 ? "" + getString2 : "0" + getString2);
            tv_time.setText(tvString);
        }
    };

    /**
     * Posted for 240 s when a run starts. It is cancelled by a UDP reply, a bind error, an empty
     * UID, the back label and onDestroy. When it fires it shows the failure panel and stops Elian,
     * the listener and the tone.
     */
    private Runnable myrunable = new Runnable() {
        public void run() {
            showConnectionTimeOutTipDialog();
            mDone = false;
            mThread = null;
            elian.StopSmartConnection();
            mHelper.StopListen();
            player.stop();
        }
    };

    /**
     * MyVoicePlayer singleton assigned in connectionDevice. It is null before the first start.
     */
    private VoicePlayer player;

    private TextView tv_time;

    private TextView newer_back_tv;

    private TextView newer_next_step_tv;

    /**
     * Tears down everything configuration started. Clearing mRunning is what ends the sender
     * thread and cancels any pending sound-wave start. mHelper and player are unset when
     * connectionDevice refused the SSID and key, and all three before the deferred large-screen
     * setup has run.
     */
    @Override
    protected void onDestroy() {
        LogHelper.i("wifi", "退出窗口1");
        // The timeout is removed first, so it cannot fire against views that are being torn down.
        handler.removeCallbacks(myrunable);
        mRunning = false;
        if (alarmAudio != null) {
            alarmAudio.stop();
            alarmAudio.release();
            alarmAudio = null;
        }
        // Clearing the multicast flag together with mRunning stops the sender thread and the
        // multicast sender from both sides.
        mMultiCast.sending = false;
        mDone = false;
        mThread = null;
        if (mHelper != null)
            mHelper.StopListen();
        if (elian != null)
            elian.StopSmartConnection();
        if (player != null)
            player.stop();
        handler.removeCallbacks(myrunable);
        super.onDestroy();

    }

    /**
     * Pausing only stops WiFiDirectConfig and the tone. Multicast, Elian, the UDP listener, the
     * countdown and the timeout keep running.
     */
    @Override
    protected void onPause() {
        super.onPause();
        WiFiDirectConfig.StopConfig();
        if (player != null) {
            player.stop();
        }
    }

    /**
     * The back label stops every sender, cancels the timeout and finishes. tryAgainButton returns
     * a result with isFailAgain set. right_image2 calls connectionDevice again, whose result
     * depends on mDone. tv_failed_connect shows the failed dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ll:
            case R.id.newer_back_tv:
                mDone = false;
                mThread = null;
                mHelper.StopListen();
                elian.StopSmartConnection();
                WiFiDirectConfig.StopConfig();
                player.stop();
                handler.removeCallbacks(myrunable);
                finish();
                break;
            case R.id.tryAgainButton:
                // The intent is not started; it only carries the isFailAgain extra back to the
                // caller in setResult.
                Intent mIntent = new Intent(this, MainActivity.class);
                mIntent.putExtra("isFailAgain", true);
                if (addCamera) {
                    // The caller gets 1112 (CAMERA_RESULT) for the camera path and 1111
                    // (GATEWAY_RESULT) for the gateway path.
                    setResult(CAMERA_RESULT, mIntent);
                } else {
                    setResult(GATEWAY_RESULT, mIntent);
                }

                finish();
                break;
            case R.id.right_image2:
                mProgressCount = -1;
                connectionDevice();
                break;

            case R.id.tv_failed_connect:// 连接失败
                showFailedDialog();
                break;
        }
    }

    /**
     * Networks from the latest list, filled by the proxy callback or the 833 branch and read by
     * the 888 branch.
     */
    private ArrayList<AVIOCTRLDEFs.SWifiAp> mWifiList = null;

    /**
     * 选择WIFI
     */
    private void showListDialog(final String[] wifiNames, final AVIOCTRLDEFs.SWifiAp wifiAps[]) {
        // 选择wifi列表
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Cancelling the network list finishes the activity. Picking a name opens a password
        // dialog whose hint is that name. OK dismisses it whether or not a password was typed, and
        // Cancel dismisses it and finishes.
        builder.setTitle("请选择WIFI");
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        builder.setItems(wifiNames, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, final int which) {
                if (wifiAps != null) {
                    mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);
                    // The password dialog's theme comes from wrapping the activity in
                    // HoloAlertDialog. Touching outside does not close it, but cancelling finishes
                    // the activity.
                    final AlertDialog alertDialog = new AlertDialog.Builder(
                            new ContextThemeWrapper(EyedotFastConfigureCameraActivity.this,
                                    R.style.HoloAlertDialog)).create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
                    alertDialog.setTitle(R.string.dialog_setwifi);
                    alertDialog.setIcon(android.R.drawable.ic_menu_more);

                    View view = alertDialog.getLayoutInflater().inflate(R.layout.wifi_security_code,
                            null);
                    alertDialog.setView(view);
                    final EditText text = (EditText) view.findViewById(R.id.edtNewPassword);
                    text.setHint(wifiNames[which]);
                    final Button okButton = (Button) view.findViewById(R.id.btnOK);
                    Button cancalButton = (Button) view.findViewById(R.id.btnCancel);

                    okButton.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String pwd = text.getText().toString();
                            String ssid = wifiNames[which];
                            LogHelper.i("wifi", "ssid:" + ssid);
                            mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);

                            if (pwd.length() != 0) {
                                alertDialog.dismiss();
                            } else {

                                alertDialog.dismiss();
                            }

                        }
                    });
                    cancalButton.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            if (myCamera != null) {
                            }
                            finish();

                        }
                    });
                    alertDialog.show();
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Back in the timeout dialog dismisses it, clears mRunning and the multicast flag, finishes
     * and consumes the key. Any other key returns false, so normal handling goes on.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean isReturn = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }
                mRunning = false;
                mMultiCast.sending = false;
                isReturn = true;
                finish();
                break;


        }
        return isReturn;
    }

    private final int GATEWAY_RESULT = 1111;
    private final int CAMERA_RESULT = 1112;

    /**
     * Request and result 102 are passed up as 102. Request and result 101 are passed up with their
     * data. Result 998 on either request finishes with no result, and any other pair is ignored.
     */
    @Override
    protected void onActivityResult(int resquestCode, int resultCode, Intent data) {
        super.onActivityResult(resquestCode, resultCode, data);
        if (102 == resquestCode
                && 102 == resultCode) {
            setResult(102);
            finish();
            // 添加网关执行的操作
        } else if (101 == resquestCode
                && resultCode == 101) {
            LogHelper.d(this.getClass().getSimpleName(), "requestCode =" + resquestCode
                    + "resultCode =" + resultCode);
            setResult(101, data);
            finish();
        } else if ((102 == resquestCode || 101 == resquestCode)
                && resultCode == 998) {
            finish();
        }

    }

    /**
     * Confirm dialog from loginDevice. Cancel finishes. Confirm opens gateway login with uidCode
     * under request 101, on both the camera and the gateway path, then finishes.
     */
    public void showAddDialog(int titleRes) {
        final Dialog dialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
        View view = dialog.getLayoutInflater().inflate(R.layout.dialog_add_gateway, null);
        dialog.setCanceledOnTouchOutside(false);
        TextView content = (TextView) view.findViewById(R.id.comfirm_del_device_content);
        TextView cancel = (TextView) view.findViewById(R.id.comfirm_del_device_cancel);
        TextView comfirm = (TextView) view.findViewById(R.id.comfirm_del_device_comfirm);
        content.setText(getString(titleRes));
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        comfirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(EyedotFastConfigureCameraActivity.this,
                        AddDeivceLoginGatewayActivity.class);
                intent.putExtra("cameraUid", uidCode);
                startActivityForResult(intent, 101);
                finish();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    boolean mRunning = false;
    /**
     * Main-thread handler for the Wi-Fi list codes 833 and 888, the 835 restart-and-login step and
     * CONNECT_NVR_SUCCESS. The data field keeps the last 833 payload.
     */
    private Handler handler = new Handler() {
        byte[] data = null;

        /**
         * 通用的处理主线程消息
         */
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {

                // Payload layout: a little-endian count in the first 4 bytes, then count records
                // of SWifiAp.getTotalSize() bytes each. A record holds a 32-byte SSID followed by
                // mode, signal, security and status bytes. For size S, record 1 starts at 4 + S
                // and its mode byte is at 4 + S + 32.
                case 833:
                    mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);
                    LogHelper.i("wifi", "IOTYPE_USER_IPCAM_LISTWIFIAP_RESP......." + System.currentTimeMillis());

                    data = msg.getData().getByteArray("data");
                    mWifiList.clear();
                    int count = Packet.byteArrayToInt_Little(data, 0);
                    LogHelper.i("wifi", "IOTYPE_USER_IPCAM_LISTWIFIAP_RESP.......count:" + count);
                    int offset = AVIOCTRLDEFs.SWifiAp.getTotalSize();
                    byte ssid[] = new byte[32];
                    for (int i = 0; i < count; i++) {
                        System.arraycopy(data, 4 + i * offset, ssid, 0, 32);
                        byte mode = data[4 + i * offset + 32];
                        byte signal = data[4 + i * offset + 32 + 1];

                        byte security = data[4 + i * offset + 32 + 2];
                        byte status = data[4 + i * offset + 32 + 3];

                        mWifiList.add(new AVIOCTRLDEFs.SWifiAp(ssid, mode, signal, security, status));
                    }
                    // The dialog shows at most 7 networks. Entries with empty or blank SSIDs are
                    // skipped, and the arrays are then trimmed to the names that were kept.
                    if (count >= 7) {
                        // For example, 10 networks with 2 blank SSIDs among the first 9 give
                        // arrays of 7. The loop skips the blanks and stops after the seventh name
                        // kept, so no null is left inside the trimmed copies.
                        count = 7;
                    }
                    AVIOCTRLDEFs.SWifiAp wifiAps[] = new AVIOCTRLDEFs.SWifiAp[count];
                    String[] wifiNames = new String[count];
                    int index = 0;
                    for (AVIOCTRLDEFs.SWifiAp wifiAp : mWifiList) {
                        // trim drops the zero bytes that pad the 32-byte field, since trim removes
                        // every char at or below U+0020 from both ends.
                        String trim = new String(wifiAp.ssid).trim();
                        if (!trim.isEmpty()) {
                            wifiNames[index] = trim;
                            wifiAps[index] = wifiAp;
                            index++;
                        }
                        if (index >= 7) {
                            break;
                        }
                    }
                    mStringBuffer = Arrays.copyOf(wifiNames, index);
                    mFoundedAp = Arrays.copyOf(wifiAps, index);
                    mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);
                    showListDialog(mStringBuffer, mFoundedAp);

                    break;
                // Both delays count from this message: Wi-Fi comes back on after 0.5 s, and 10 s
                // after the message the animation stops and the camera (102) or gateway (101)
                // login screen opens with myCamera.UID.
                case 835:
                    if (myCamera != null) {

                    }
                    wifiAdmin.closeWifi();
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            wifiAdmin.openWifi();
                        }
                    }, 500);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mIvFrameAnim.stop();
                            mHandler.removeCallbacks(progressRnnable);
                            Intent intent = new Intent();
                            intent.putExtra("cameraUid", myCamera.UID);
                            if (addCamera) {
                                intent.setClass(getApplicationContext(),
                                        AddDeivceLoginCameraActivity.class);
                                startActivityForResult(intent, 102);
                            } else {
                                intent.setClass(getApplicationContext(),
                                        AddDeivceLoginGatewayActivity.class);
                                startActivityForResult(intent, 101);
                            }
                            finish();
                        }
                    }, 10000);
                    break;

                // Same filtering and seven-entry cap as the 833 branch, but read from the list the
                // proxy callback stored.
                case 888:
                    mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);
                    int count1 = mWifiList.size();
                    if (count1 >= 7) {
                        count1 = 7;
                    }
                    AVIOCTRLDEFs.SWifiAp wifiAps1[] = new AVIOCTRLDEFs.SWifiAp[count1];
                    String[] wifiNames1 = new String[count1];
                    int index1 = 0;
                    for (AVIOCTRLDEFs.SWifiAp wifiAp : mWifiList) {
                        String trim = new String(wifiAp.ssid).trim();
                        if (!trim.isEmpty()) {
                            wifiNames1[index1] = trim;
                            wifiAps1[index1] = wifiAp;
                            index1++;
                        }
                        if (index1 >= 7) {
                            break;
                        }
                    }
                    mStringBuffer = Arrays.copyOf(wifiNames1, index1);
                    mFoundedAp = Arrays.copyOf(wifiAps1, index1);
                    mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);
                    showListDialog(mStringBuffer, mFoundedAp);
                    break;

                case CONNECT_NVR_SUCCESS:
                    loginDevice(msg);
                    break;
            }
        }
    };
    /**
     * Set from the reply in loginDevice and read when showAddDialog's confirm opens gateway login.
     */
    String uidCode = "";
    /**
     * Elian payload built in connectionDevice and sent in every sender cycle.
     */
    private String content;

    private String key = "";

    private String mSsid = "";

    /**
     * Starting label; it has to agree with timeLength2 and the 240 000 ms timeout.
     */
    String timeLength = "04:00";
    /**
     * Seconds left, lowered by the Timer thread and shown by timeHandler. It is not reset inside
     * connectionDevice.
     */
    int timeLength2 = 240;
    /**
     * Needs the content view already set, since it looks up the title labels.
     */
    private void initTitle() {
        newer_next_step_tv = (TextView) findViewById(R.id.newer_next_step_tv);
        newer_next_step_tv.setVisibility(View.GONE);
        newer_back_tv = (TextView) findViewById(R.id.newer_back_tv);
        newer_back_tv.setOnClickListener(this);
    }

    /**
     * XORs every SSID byte, taken unsigned in the default charset, with every key char. A position
     * past the end of either string adds 0. For example, "AB" and "C" give 0x41 ^ 0x43 ^ 0x42 =
     * 0x40, printed as "40". Non-ASCII key chars can push the value past two hex digits.
     */
    public int getCRC(String ssid, String pwd) {
        int result = 0;
        int ssidLen = ssid.getBytes().length;
        int pwdLen = pwd.length();
        int maxLen = pwdLen > ssidLen ? pwdLen : ssidLen;

        byte[] ssidbyte = ssid.getBytes();
        char[] pwdchar = pwd.toCharArray();
        for (int i = 0; i < maxLen; i++) {
            int ssidb = 0;
            if (i < ssidLen) {
                ssidb = ssidbyte[i] & 0xff;
            }
            char pwdc = 0;
            if (i < pwdLen) {
                pwdc = pwdchar[i];
            }

            result = ssidb ^ result;
            result = pwdc ^ result;

        }
        return result;
    }

    /**
     * 生成声波发送的数据：长度+SSID+长度+密码+本机地址
     */
    private String getSendData(String ssid, String pwd) {
        // Lengths here are counted in chars, while the Elian content counts bytes, so the two can
        // differ for non-ASCII text. For "Home" and "abc123" the result is "4Home6abc123" followed
        // by the address in eight hex digits.
        int ssidLen = ssid.length();
        int pwdLen = pwd.length();
        char[] buffer = new char[128];
        try {
            // Blocks the caller for 200 ms before the address is read. Any interrupt is swallowed.
            Thread.sleep(200L);
        } catch (Exception e) {
        }
        int localIp = WiFiDirectConfig.GetSocketSrcIPAddr();
        for (int i = 0; i < 128; i++) {
            // The buffer is zero-filled so that trim can cut the unused tail after the key.
            buffer[i] = '\0';
        }
        buffer[0] = (char) (ssidLen + 48);
        char[] ssidChars = ssid.toCharArray();
        for (int i = 0; i < ssidLen; i++) {
            buffer[i + 1] = ssidChars[i];
        }
        buffer[ssidLen + 1] = (char) (pwdLen + 48);
        if (pwdLen > 0) {
            char[] pwdChars = pwd.toCharArray();
            for (int i = 0; i < pwdLen; i++) {
                buffer[ssidLen + 1 + 1 + i] = pwdChars[i];
            }
        }
        String ipAddress = (localIp >> 24 & 0xff) + "." + (localIp >> 16 & 0xff) + "." + (localIp >> 8 & 0xff)
                + "." + (localIp & 0xff);
        // trim keeps the leading length char, since it is always at or above '0'.
        String sendData = String.format("%s%08x", new String(buffer).trim(), ByteUtil.htonl(localIp));
        return sendData;
    }

    public void autoSetAudioVolumn() {
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Flag 0 changes the level without showing the volume UI. A maximum of 15 gives 9.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.6), 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On large screens, onCreate only locks landscape. The full setup runs here once, on the
        // first configuration change, and hasSetUpAllView guards against a second run. If the
        // screen is already in landscape, onCreate calls this directly.
        if (CalvaNixApplication.isLargeScreen && !hasSetUpAllView) {
            hasSetUpAllView = true;
            // The steps from here repeat onCreate's small-screen branch, so both must change
            // together.
            setContentView(R.layout.eyedot_activity_fastconfigure_camera);

            initTitle();
            isShowFailMore = getIntent().getBooleanExtra("isShowFailMore", false);
            ipc_connect_fail_msg1 = (TextView) findViewById(R.id.ipc_connect_fail_msg1);
            ipc_connect_fail_msg2 = (TextView) findViewById(R.id.ipc_connect_fail_msg2);
            mSsid = getIntent().getStringExtra("ssidStr");
            key = getIntent().getStringExtra("key");
            addCamera = getIntent().getBooleanExtra("addCamera", false);
            mIvFrame = (ImageView) findViewById(R.id.iv_configure_anim);
            mProgressBar = (ProgressBar) findViewById(R.id.progress_configure_camera);
            mTvProgress = (TextView) findViewById(R.id.tv_adddevice_progress);
            tv_time = (TextView) findViewById(R.id.tv_time);
            connect_fail_root = (RelativeLayout) findViewById(R.id.connect_fail_root);
            rela_connecting_root = (RelativeLayout) findViewById(R.id.rela_connecting_root);
            tryAgainButton = (Button) findViewById(R.id.tryAgainButton);
            connect_success_root = (RelativeLayout) findViewById(R.id.connect_success_root);
            tryAgainButton.setOnClickListener(this);
            tv_time.setText(timeLength);

            findViewById(R.id.tv_failed_connect).setOnClickListener(this);
            wifiAdmin = new WifiAdmin(this);
            mWifiList = new ArrayList<>();
            findViewById(R.id.tv_failed_connect).setOnClickListener(this);
            mIvFrameAnim = (AnimationDrawable) mIvFrame.getDrawable();
            mIvFrameAnim.start();
            new Thread(progressRnnable).start();
            mProgressCount = -1;
            mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);
            ElianNative.a();
            elian = new ElianNative();
            // 开始配置
            connectionDevice();

            WifiApListCallbackProxy.getInstance().setCallback(new WifiListListener() {
                @Override
                public void onWifiList(List<AVIOCTRLDEFs.SWifiAp> wifiList) {
                    mWifiList.clear();
                    mWifiList.addAll(wifiList);
                    handler.sendEmptyMessage(888);

                }
            });
        }

    }
}
