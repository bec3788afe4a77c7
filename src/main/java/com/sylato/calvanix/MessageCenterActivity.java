/*
 * Shows two tabs for the current gateway: environment sensor readings and the alarm log, with a
 * list or an "empty" notice under each. Data arrives on other threads through EnvDispatcher,
 * EnvPushManager and AlarmLogCallbackProxy callbacks, which post numbered messages to mHandler.
 * mHandler merges or appends the data on the main thread, refreshes the adapters, and lets
 * changeTipsShow pick between list and empty view. A background thread re-requests every
 * environment state every few seconds, and onPause and onDestroy gate it through flags. Shared
 * state is DataCenterManager.currentGatewayInfo, plus the environment and alarm lists cached in
 * DataCenterManager between visits.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.AlarmLogInfo;
import com.calvanix.bean.Env_Info;
import com.calvanix.callback.EnvInfoListener;
import com.calvanix.callback.EnvStateListener;
import com.calvanix.callback.ItemStateListener;
import com.calvanix.manager.AlarmLogCallbackProxy;
import com.calvanix.manager.EnvDispatcher;
import com.calvanix.manager.EnvPushManager;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.MsgAlarmInfo;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.MsgAlarmAdapter;
import com.sylato.calvanix.view.MsgEnvAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 消息中心界面
 */
public class MessageCenterActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ImageView left_iv;
    private TextView right2_tv;
    /**
     * Set to true when the final environment callback arrives (isLast); no other line here reads
     * it.
     */
    private boolean isGetEnvListSuccess = false;
    /**
     * Set to true when the alarm callback reports completion.
     */
    private boolean isGetAlarmListSuccess = false;
    /**
     * Tells changeTipsShow which tab's adapter to inspect. onCheckedChanged keeps it in step with
     * the checked radio button.
     */
    private boolean isAlarmInfomationPage = false;
    private RadioButton rbEnvironmentalInformation, rbAlarmInformation;
    /**
     * Working copy of the sensor readings, merged by sensor index in mHandler case 1. It is
     * cleared whenever a fresh full request starts, so the replies rebuild it.
     */
    private List<Env_Info> environmentInfoList = new ArrayList<Env_Info>();
    /**
     * Alarm entries collected from case 3 replies and kept sorted. Clearing the log or re-entering
     * the alarm tab empties it.
     */
    private List<MsgAlarmInfo> mMsgAlarmInfoList = new ArrayList<MsgAlarmInfo>();
    private MsgAlarmAdapter mMsgAlarmAdapter;
    private MsgEnvAdapter mMsgEnvAdapter;
    private ListView environmental_listv, alarm_listv;
    private LinearLayout message_empty_ll;
    private TextView message_empty_tv;
    /**
     * Case 3 keeps an alarm entry only when its list index is 0 or equals this value.
     */
    private int mRandomNum;
    private int screenWidth, screenHeight;
    private View env_tab, alarm_tab;
    /**
     * Scale factor from a 720-pixel design to the real screen. It is used to size the tab
     * underline bars in initView.
     */
    private double num;
    /**
     * True once initView has run on a large screen in landscape. It stops onConfigurationChanged
     * from building the views a second time, and onResume uses it to decide whether the push
     * callback can be attached yet.
     */
    private boolean hasSetUpAllView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        // On a large screen the orientation is forced to landscape; when a gravity sensor is
        // present and the screen is not yet in landscape the rest of setup is skipped here and
        // done once in onConfigurationChanged, which sets hasSetUpAllView so it runs only one time.
        if (CalvaNixApplication.isLargeScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            hasSetUpAllView = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (MainActivity.IS_HAVE_GRAVITY_SENSOR && !hasSetUpAllView) {
                return;
            }
        }
        // Worked example: a 1080-pixel-wide phone gives num = 1080 / 720.0 = 1.5. A large screen
        // 1200 pixels high gives num = 1200 / 720.0 ≈ 1.667, because there the short side is the
        // height.
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        if (CalvaNixApplication.isLargeScreen) {
            num = screenHeight / 720.0; // 底层图片默认按照720做适配,收缩过程中按照短边适配
        } else {
            num = screenWidth / 720.0; // 底层图片默认按照720做适配
        }
        // A "showMessage" extra of 1 opens the alarm tab at the end of onCreate. A missing extra
        // leaves it at 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            showMessage = bundle.getInt("showMessage");
        }
        // initView must run before the polling thread and the tab preselection, because both lead
        // to mHandler messages and listeners that touch these views.
        initView();

        isPause = false;
        isruning = true;

        // Polling thread: while isruning is true it asks for all environment device states every
        // DelaySecCtl seconds, and skips the request while isPause is true or while
        // DataCenterManager.currentGatewayInfo is not set.
        new Thread() {
            public void run() {
                while (isruning) {
                    try {
                        // The sleep comes before the first request, so the first poll happens
                        // DelaySecCtl seconds after start. An interrupt only prints the trace, and
                        // the loop carries on.
                        Thread.sleep(DelaySecCtl * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!isPause && null != DataCenterManager.currentGatewayInfo) {
                        // 每隔5秒获取一次环境设备的状态
                        ChannelManagement.getInstance().getAllEnvDevState(DataCenterManager.currentGatewayInfo.UID);
                    }
                }
            }
        }.start();
        // Checking the radio button fires onCheckedChanged. That switches to the alarm tab and
        // registers the alarm callback, because initView has already attached the listener.
        if (showMessage == 1) {
            rbAlarmInformation.setChecked(true);
        }
    }

    /**
     * Seconds between polls. The thread sleeps DelaySecCtl * 1000 ms, so 5 gives 5000 ms.
     */
    private int DelaySecCtl = 5;
    /**
     * Loop condition for the polling thread. onDestroy clears it, and the thread then exits after
     * its current sleep.
     */
    private boolean isruning = true;
    /**
     * While true, the polling thread keeps looping but sends no requests. onPause sets it and
     * onResume clears it.
     */
    private boolean isPause = false;

    /**
     * Stops the polling loop. The thread still finishes the sleep it is in before it sees the
     * flag.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isPause = false;
        isruning = false;
    }

    /**
     * Binds the views, sizes the tab underline bars, and shows the cached environment list. It
     * then registers the environment callback that feeds mHandler. It runs once, either from
     * onCreate or from onConfigurationChanged.
     */
    private void initView() {
        left_iv = (ImageView) findViewById(R.id.left_iv);
        left_iv.setImageResource(R.drawable.selector_back_gray_img);
        left_iv.setVisibility(View.VISIBLE);
        env_tab = findViewById(R.id.env_tab);
        alarm_tab = findViewById(R.id.alarm_tab);
        LinearLayout lin = (LinearLayout) findViewById(R.id.yuyu);
        findViewById(R.id.left_ll).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.tx_message_center));
        right2_tv = (TextView) findViewById(R.id.right2_tv);
        right2_tv.setText(getString(R.string.setting_empty));
        findViewById(R.id.right2_ll).setOnClickListener(this);

        message_empty_ll = (LinearLayout) findViewById(R.id.message_empty_ll);
        message_empty_tv = (TextView) findViewById(R.id.message_empty_tv);
        environmental_listv = (ListView) findViewById(R.id.environmental_listv);
        alarm_listv = (ListView) findViewById(R.id.alarm_listv);
        mMsgAlarmAdapter = new MsgAlarmAdapter(this);
        mMsgEnvAdapter = new MsgEnvAdapter(this);
        alarm_listv.setAdapter(mMsgAlarmAdapter);
        environmental_listv.setAdapter(mMsgEnvAdapter);
        rbEnvironmentalInformation = (RadioButton) findViewById(R.id.radiobutton_environmental_information);
        rbAlarmInformation = (RadioButton) findViewById(R.id.radiobutton_alarm_information);
        // A fresh Paint measures with Paint's default text size, not the buttons' own text size.
        // The widths are only a base for the scaled bar length.
        Paint paint = new Paint();
        float textWidth = paint.measureText((String) rbEnvironmentalInformation.getText());
        float textWidth_bout = paint.measureText((String) rbAlarmInformation.getText());
        rbEnvironmentalInformation.setChecked(true);
        env_tab.setVisibility(View.VISIBLE);
        // 大屏上运行直接乘以2,竖屏上要加上转动的固定比例的距离
        if (num < 1.0) {
            android.widget.LinearLayout.LayoutParams params;
            if (CalvaNixApplication.isLargeScreen) {
                params = new LinearLayout.LayoutParams((int) ((int) textWidth * 2 * num + 23), 6);
            } else // 手机屏幕需要叠加图片展开后位置的差距
            {
                params = new LinearLayout.LayoutParams((int) ((int) textWidth * 2 * num + num * 108 + 23), 6);
            }
            env_tab.setLayoutParams(params);

            android.widget.LinearLayout.LayoutParams params_bout;
            if (CalvaNixApplication.isLargeScreen) {
                params_bout = new LinearLayout.LayoutParams((int) ((int) textWidth_bout * 2 * num + 23), 6);
            } else // 手机屏幕需要叠加图片展开后位置的差距
            {
                params_bout = new LinearLayout.LayoutParams((int) ((int) textWidth_bout * 2 * num + num * 108 + 23), 6);
            }
            alarm_tab.setLayoutParams(params_bout);
        } else {
            android.widget.LinearLayout.LayoutParams params;
            if (CalvaNixApplication.isLargeScreen) {
                params = new LinearLayout.LayoutParams((int) ((int) textWidth * 2 * num), 6);
            } else {
                params = new LinearLayout.LayoutParams((int) ((int) textWidth * 2 * num + num * 108), 6);
            }
            env_tab.setLayoutParams(params);

            android.widget.LinearLayout.LayoutParams params_bout;
            if (CalvaNixApplication.isLargeScreen) {
                params_bout = new LinearLayout.LayoutParams((int) ((int) textWidth_bout * 2 * num), 6);
            } else {
                params_bout = new LinearLayout.LayoutParams((int) ((int) textWidth_bout * 2 * num + num * 108), 6);
            }
            alarm_tab.setLayoutParams(params_bout);
        }

        rbEnvironmentalInformation.setOnCheckedChangeListener(this);
        rbAlarmInformation.setOnCheckedChangeListener(this);
        // Starts the working list empty, so the first round of case 1 messages builds it afresh
        // rather than merging into stale entries.
        environmentInfoList.clear();

        // The cached list is shown at once. Only when a cache exists are the gateway checked and a
        // full state request sent. When the gateway is missing, offline or not online, the method
        // returns early and the environment callback below is never registered.
        List<Env_Info> environmentInfoList_ = DataCenterManager.getInstance().getEnvironmentInfoList();
        if (null != environmentInfoList_) {
            mMsgEnvAdapter.setData(environmentInfoList_);
            changeTipsShow();
            if (null == DataCenterManager.currentGatewayInfo) {
                getHelper().showMessageLong(R.string.please_loginoradd_netgate);
                return;
            } else if (DataCenterManager.currentGatewayInfo.offline) {
                getHelper().showMessageLong(R.string.please_loginoradd_netgate);
                return;
            } else if (!DataCenterManager.currentGatewayInfo.online) {
                getHelper().showMessage(R.string.login_failed);
                return;
            } else {
                ChannelManagement.getInstance().getAllEnvDevState(DataCenterManager.currentGatewayInfo.UID);
            }
        }

        // Each reading except the last is posted as message 1, to merge it into the working list.
        // The last is posted as message 2, to push the list to the adapter. Routing through
        // mHandler moves the work onto the main thread, where the Handler was created.
        EnvDispatcher.getInstance().setCallback(new EnvStateListener() {
            @Override
            public void onEnvState(Env_Info mEnv_info, boolean isLast) {
                if (isLast) {
                    isGetEnvListSuccess = true;
                    mHandler.sendEmptyMessage(2);
                } else {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = mEnv_info;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 1 preselects the alarm tab; read from the launching intent in onCreate.
     */
    int showMessage = 0;

    /**
     * Every message first re-checks the gateway. If it is missing, offline or not online, the
     * message is dropped and a toast is shown, so a burst of queued replies can toast several
     * times.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (null == DataCenterManager.currentGatewayInfo) {
                getHelper().showMessageLong(R.string.please_loginoradd_netgate);
                return;
            } else if (DataCenterManager.currentGatewayInfo.offline) {
                getHelper().showMessageLong(R.string.please_loginoradd_netgate);
                return;
            } else if (!DataCenterManager.currentGatewayInfo.online) {
                getHelper().showMessage(R.string.login_failed);
                return;
            } else {
                switch (msg.what) {
                    // Merges one reading. An entry with the same sensor index gets its five
                    // measured fields overwritten in place; otherwise the reading is appended. The
                    // adapter is not refreshed here; that waits for message 2.
                    case 1: {
                        // 更新环境列表
                        Env_Info mInfo = (Env_Info) msg.obj;
                        if (mInfo != null) {
                            boolean isHasOldEnv = false;
                            for (Env_Info info : environmentInfoList) {
                                if (info.getbSensorIndex() == mInfo.getbSensorIndex()) {
                                    isHasOldEnv = true;
                                    info.bGasState = mInfo.bGasState;
                                    info.fTemperature = mInfo.fTemperature;
                                    info.fHumidity = mInfo.fHumidity;
                                    info.fIllumination = mInfo.fIllumination;
                                    info.wGasPpmVal = mInfo.wGasPpmVal;
                                    break;
                                }
                            }
                            if (!isHasOldEnv) {
                                environmentInfoList.add(mInfo);
                            }
                        }
                        // Hands the merged list to DataCenterManager, so the next visit's initView
                        // can show it at once.
                        DataCenterManager.getInstance().setEnvironmentInfoList(environmentInfoList);
                        break;
                    }
                    // Sent after the last reading, or 200 ms after a pushed reading. It shows the
                    // merged list and updates the empty notice.
                    case 2: {
                        mMsgEnvAdapter.setData(environmentInfoList);
                        changeTipsShow();
                        break;
                    }
                    case 3:
                        // Message 3 carries one alarm log entry. It is turned into a MsgAlarmInfo
                        // with its time, date and text.
                        AlarmLogInfo alarmInfo = (AlarmLogInfo) msg.obj;
                        if (alarmInfo != null) {
                            MsgAlarmInfo info = new MsgAlarmInfo();
                            info.setDwAlarmTime(alarmInfo.getAlarmTime());
                            info.setDate(alarmInfo.getDateTime());
                            // 传感器类型31、30只显示描述，不显示状态
                            if (alarmInfo.getSensorType() == 31
                                    || alarmInfo.getSensorType() == 30) {
                                info.setMessage(alarmInfo.getDescription());
                            } else {
                                info.setMessage(alarmInfo.getDescription() + info.alarmEventText(alarmInfo.getSensorState()));
                            }
                            // Entries whose list index is neither 0 nor mRandomNum are discarded.
                            // The list is still re-sorted and the adapter notified.
                            if (alarmInfo.getListIndex() == 0 || alarmInfo.getListIndex() == mRandomNum) {
                                mMsgAlarmInfoList.add(info);
                            }
                            // The order comes from MsgAlarmInfo's own compareTo, and the list is
                            // re-sorted after every entry.
                            Collections.sort(mMsgAlarmInfoList);
                            mMsgAlarmAdapter.notifyDataSetChanged();
                        }

                        break;
                    // Sent when the alarm callback reports completion. It binds the collected
                    // entries to the adapter, caches them in DataCenterManager, and updates the
                    // empty notice.
                    case 4: {
                        mMsgAlarmAdapter.setData(mMsgAlarmInfoList);
                        DataCenterManager.getInstance().setmMsgAlarmInfoList(mMsgAlarmInfoList);
                        changeTipsShow();
                        break;
                    }
                    // Sent from the alarm callback's onStateChanged, whatever its result value. It
                    // requests the full alarm list again and shows the delete-success toast.
                    case 7: {
                        ChannelManagement.getInstance().getAllDeviceAlarmInfo(
                                DataCenterManager.currentGatewayInfo.UID);
                        getHelper().showMessage(R.string.del_success);
                        break;
                    }
                }
            }
        }

        ;
    };

    /**
     * Source of live environment pushes. Its callback is set in onResume, or in
     * onConfigurationChanged on large screens.
     */
    EnvPushManager env_push = EnvPushManager.getInstance();

    /**
     * The back area closes the screen. The clear area deletes the gateway's alarm log and empties
     * both the local and the cached alarm lists.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ll:
                finish();
                break;
            case R.id.right2_ll:
                // Only a gateway flagged as non-admin blocks clearing. With no gateway at all,
                // this check passes and the gateway checks below show the login message instead.
                if (null != DataCenterManager.currentGatewayInfo && DataCenterManager.currentGatewayInfo.isAdmin == false) {
                    ToastUtils.showShort(this, R.string.no_manager_tip);
                    return;
                }
                environmentInfoList.clear();
                if (null == DataCenterManager.currentGatewayInfo) {
                    getHelper().showMessageLong(R.string.please_loginoradd_netgate);
                    return;
                } else if (DataCenterManager.currentGatewayInfo.offline) {
                    getHelper().showMessageLong(R.string.please_loginoradd_netgate);
                    return;
                } else if (!DataCenterManager.currentGatewayInfo.online) {
                    getHelper().showMessage(R.string.login_failed);
                    return;
                } else {
                    // The clear request goes out first. The local list is then emptied without
                    // waiting for a reply, and the tab is restyled blue, as for an empty log.
                    ChannelManagement.getInstance().clearAllDeviceAlarmInfo(DataCenterManager.currentGatewayInfo.UID);

                    rbAlarmInformation.setTextColor(getResources().getColor(R.color.blue_light));
                    alarm_tab.setVisibility(View.VISIBLE);
                    alarm_tab.setBackgroundColor(getResources().getColor(R.color.blue_light));

                    mMsgAlarmInfoList.clear();
                    mMsgAlarmAdapter.setData(mMsgAlarmInfoList);
                    mMsgAlarmAdapter.notifyDataSetChanged();
                    DataCenterManager.getInstance().setmMsgAlarmInfoList(mMsgAlarmInfoList);
                    break;
                }
            default:
                break;

        }
    }

    /**
     * Only the newly checked button is handled; the uncheck event of the other button is ignored.
     */
    @Override
    public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
        if (isChecked == true) {
            switch (buttonView.getId()) {
                case R.id.radiobutton_environmental_information:
                    checkEnvironmentalInformationLayout();
                    if (buttonView.isChecked()) {
                        rbEnvironmentalInformation.setTextColor(getResources().getColor(R.color.blue_light));
                        env_tab.setVisibility(View.VISIBLE);
                    }
                    isAlarmInfomationPage = false;
                    // Runs before the list is cleared and before new data arrives, so it reflects
                    // whatever the environment adapter already holds.
                    changeTipsShow();
                    environmentInfoList.clear();

                    if (null == DataCenterManager.currentGatewayInfo) {
                        getHelper().showMessageLong(R.string.please_loginoradd_netgate);
                        return;
                    } else if (DataCenterManager.currentGatewayInfo.offline) {
                        getHelper().showMessageLong(R.string.please_loginoradd_netgate);
                        return;
                    } else if (!DataCenterManager.currentGatewayInfo.online) {
                        getHelper().showMessage(R.string.login_failed);
                        return;
                    } else {
                        // The request is sent before the callback is registered here. initView's
                        // earlier registration on the same dispatcher may still receive early
                        // replies, and both registrations post the same messages.
                        ChannelManagement.getInstance().getAllEnvDevState(DataCenterManager.currentGatewayInfo.UID);
                        EnvDispatcher.getInstance().setCallback(new EnvStateListener() {
                            @Override
                            public void onEnvState(Env_Info mEnv_info, boolean isLast) {
                                if (isLast) {
                                    isGetEnvListSuccess = true;
                                    mHandler.sendEmptyMessage(2);
                                } else {
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = mEnv_info;
                                    mHandler.sendMessage(msg);
                                }
                            }
                        });
                    }
                    break;
                // Marks the alarm page and restyles the tab. The underline turns red if entries
                // from an earlier visit are still in the list, and blue if it is empty.
                case R.id.radiobutton_alarm_information:
                    isAlarmInfomationPage = true;
                    checkAlarmInformationLayout();
                    alarm_tab.setVisibility(View.VISIBLE);
                    if (buttonView.isChecked() && mMsgAlarmInfoList.size() == 0) {
                        rbAlarmInformation.setTextColor(getResources().getColor(R.color.blue_light));
                    } else if (buttonView.isChecked() && mMsgAlarmInfoList.size() > 0) {
                        buttonView.setTextColor(Color.RED);
                        alarm_tab.setBackgroundColor(Color.RED);
                    }
                    // 清空列表
                    mMsgAlarmInfoList.clear();
                    AlarmLogCallbackProxy.getInstance().setCallback(new ItemStateListener() {
                        @Override
                        public void onItemChanged(AlarmLogInfo mInfo,
                                                  boolean completed) {
                            if (completed) {
                                isGetAlarmListSuccess = true;
                                mHandler.sendEmptyMessage(4);
                            } else {
                                Message msg = new Message();
                                msg.what = 3;
                                msg.obj = mInfo;
                                mHandler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void onStateChanged(boolean result) {
                            mHandler.sendEmptyMessage(7);
                        }
                    });
                    // Cached alarms are shown first and a fresh request goes out only when a cache
                    // exists; the callback above is registered first so that no reply is missed.
                    List<MsgAlarmInfo> listTemp = DataCenterManager.getInstance().getmMsgAlarmInfoList();
                    // With no cache, no alarm request is sent from here, so the list only fills if
                    // replies come from elsewhere.
                    if (null != listTemp) {
                        mMsgAlarmAdapter.setData(listTemp);
                        changeTipsShow();
                        // 请求更新
                        if (null == DataCenterManager.currentGatewayInfo) {
                            getHelper().showMessageLong(R.string.please_loginoradd_netgate);
                            return;
                        } else if (DataCenterManager.currentGatewayInfo.offline) {
                            getHelper().showMessageLong(R.string.please_loginoradd_netgate);
                            return;
                        } else if (!DataCenterManager.currentGatewayInfo.online) {
                            getHelper().showMessage(R.string.login_failed);
                            return;
                        } else {
                            ChannelManagement.getInstance().getAllDeviceAlarmInfo(
                                    DataCenterManager.currentGatewayInfo.UID);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Hides the clear button, which only applies to alarms, and moves the highlight to the
     * environment tab.
     */
    private void checkEnvironmentalInformationLayout() {
        right2_tv.setVisibility(View.GONE);
        alarm_tab.setVisibility(View.INVISIBLE);
        rbAlarmInformation.setTextColor(getResources().getColor(R.color.dark_grey));
        rbEnvironmentalInformation.setTextColor(getResources().getColor(R.color.blue_light));

    }

    /**
     * Shows the clear button and moves the highlight to the alarm tab. The underline colour is
     * left for the caller and changeTipsShow to set.
     */
    private void checkAlarmInformationLayout() {
        rbEnvironmentalInformation.setTextColor(getResources().getColor(R.color.dark_grey));
        env_tab.setVisibility(View.INVISIBLE);
        right2_tv.setVisibility(View.VISIBLE);
        rbAlarmInformation.setTextColor(getResources().getColor(R.color.blue_light));
    }

    /**
     * Chooses between list and empty notice by the adapter's count, not by this activity's lists.
     * On the alarm page, a non-empty log is highlighted red and an empty one blue.
     */
    private void changeTipsShow() {
        if (isAlarmInfomationPage) {
            // A count of 0 shows the alarm empty text and hides both lists.
            if (alarm_listv.getAdapter().getCount() <= 0) {
                message_empty_ll.setVisibility(View.GONE);
                environmental_listv.setVisibility(View.GONE);
                message_empty_ll.setVisibility(View.VISIBLE);
                message_empty_tv.setText(getString(R.string.alarm_msg_empty));
                alarm_listv.setVisibility(View.GONE);
                env_tab.setVisibility(View.INVISIBLE);
                alarm_tab.setVisibility(View.VISIBLE);
                alarm_tab.setBackgroundColor(getResources().getColor(R.color.blue_light));
                rbAlarmInformation.setTextColor(getResources().getColor(R.color.blue_light));
            } else {
                env_tab.setVisibility(View.INVISIBLE);
                alarm_tab.setVisibility(View.VISIBLE);
                alarm_tab.setBackgroundColor(Color.RED);
                rbAlarmInformation.setTextColor(Color.RED);
                message_empty_ll.setVisibility(View.GONE);
                alarm_listv.setVisibility(View.VISIBLE);
                environmental_listv.setVisibility(View.GONE);
            }
        } else {
            // The environment page hides the alarm list in both cases and only switches between
            // its own list and the empty notice.
            if (environmental_listv.getAdapter().getCount() <= 0) {
                message_empty_ll.setVisibility(View.GONE);
                alarm_listv.setVisibility(View.GONE);
                message_empty_ll.setVisibility(View.VISIBLE);
                message_empty_tv.setText(getString(R.string.env_msg_empty));
                environmental_listv.setVisibility(View.GONE);
            } else {
                message_empty_ll.setVisibility(View.GONE);
                environmental_listv.setVisibility(View.VISIBLE);
                alarm_listv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pauses polling without stopping the thread; the push callback stays registered.
     */
    @Override
    protected void onPause() {
        isPause = true;
        super.onPause();
    }

    /**
     * Skips the callback on a large screen before the views exist, because mHandler messages reach
     * the lists and adapters.
     */
    @Override
    protected void onResume() {
        // On a large screen the push callback waits until the views are built (by
        // onConfigurationChanged, or by onCreate when already in landscape), because mHandler's
        // messages touch them.
        if (!CalvaNixApplication.isLargeScreen || hasSetUpAllView) {
            isPause = false;
            // Each pushed reading is merged at once (message 1), and the list is redrawn 200 ms
            // later (message 2). Every push schedules its own redraw.
            env_push.setCallback(new EnvInfoListener() {

                @Override
                public void onEnvInfo(Env_Info mInfo) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = mInfo;
                    mHandler.sendMessage(msg);
                    mHandler.sendEmptyMessageDelayed(2, 200);
                }
            });
        }
        super.onResume();
    }

    /**
     * Does the setup that onCreate skipped on a large screen with a gravity sensor, once, on the
     * first configuration change. Because onCreate returned early in that case, the polling thread
     * started here is the only one.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (CalvaNixApplication.isLargeScreen && !hasSetUpAllView) {
            hasSetUpAllView = true;
            setContentView(R.layout.activity_message_center);
            Display display = getWindowManager().getDefaultDisplay();
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
            // Inside this block isLargeScreen is always true, so num always comes from the height.
            // For example, 1200 / 720.0 ≈ 1.667.
            if (CalvaNixApplication.isLargeScreen) {
                num = screenHeight / 720.0; // 底层图片默认按照720做适配,收缩过程中按照短边适配
            } else {
                num = screenWidth / 720.0; // 底层图片默认按照720做适配
            }
            initView();

            isPause = false;
            isruning = true;

            new Thread() {
                public void run() {
                    while (isruning) {
                        try {
                            Thread.sleep(DelaySecCtl * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (!isPause && null != DataCenterManager.currentGatewayInfo) {
                            // 每隔5秒获取一次环境设备的状态
                            ChannelManagement.getInstance().getAllEnvDevState(DataCenterManager.currentGatewayInfo.UID);
                        }
                    }
                }
            }.start();
            // The push callback is registered here because onResume ran before the views existed
            // and skipped it.
            isPause = false;
            env_push.setCallback(new EnvInfoListener() {

                @Override
                public void onEnvInfo(Env_Info mInfo) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = mInfo;
                    mHandler.sendMessage(msg);
                    mHandler.sendEmptyMessageDelayed(2, 200);
                }
            });
        }
    }

}
