/*
 * Builds the screen that creates a timed task on the current gateway: the user enters a name,
 * picks a start time and repeat days, and then attaches scenes and device actions. initData copies
 * rooms, scenes, sensors, IR keys and presets from DataCenterManager into local lists and
 * registers result callbacks, which post numbered messages to mHandler; while the screen is
 * resumed, datahandler receives later refreshes of the same data. The create button calls
 * createTimeTaskTable, message 991 then shows the scene and device sections and the finish button,
 * and finishing sends the chosen scenes and devices with addTableSceneListAndDevList, closing on
 * message 1002. Each picker is a full-screen PopupWindow, and its confirm flag decides when it is
 * dismissed whether the selections made inside it are kept or cleared.
 */
package com.sylato.calvanix.EyedotApp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.manager.SceneTableCallbackManager;
import com.calvanix.manager.SceneTableItemManager;
import com.calvanix.manager.TableTaskCallbackProxy;
import com.calvanix.manager.DeviceDispatcher;
import com.calvanix.manager.BackgroundLightDispatcher;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.PairStateListener;
import com.calvanix.callback.MultiStateListener;
import com.calvanix.callback.DeviceEventListener;
import com.calvanix.callback.PlayerListener;
import com.calvanix.callback.CustomControlListener;
import com.tutk.IOTC.AVIOCTRLDEFs.DeviceType;
import com.tutk.IOTC.AVIOCTRLDEFs.sSensorInfoType;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.db.DataBaseHelper;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.IRKey;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.bean.SceneMapString;
import com.sylato.calvanix.util.DeviceMaxDelayTime;
import com.sylato.calvanix.util.InputMethodControlUtil;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.RoomDataUtil;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AddEditTimeTaskAdapter;
import com.sylato.calvanix.view.AddRspDeviceAdapter;
import com.sylato.calvanix.view.AddRspDeviceNewAdapter;
import com.sylato.calvanix.view.AddSenceTableRspDeviceAdapter;
import com.sylato.calvanix.view.AddWeekStringAdapter;
import com.sylato.calvanix.view.LifeScenarioRspDeviceAdapter;
import com.sylato.calvanix.view.LifeScenarionImgAdapter;
import com.sylato.calvanix.view.PiView;
import com.sylato.calvanix.view.ScrollViewOfListView;
import com.sylato.calvanix.view.SenceRspKeyAdapter;
import com.sylato.calvanix.view.SenceRspPresetAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick switch handles every tappable row and button on the screen. onItemClick maps a
 * tapped list position to a picture resource in mImgList.
 */
public class EyedotAddTimeTaskActivity extends BaseActivity implements OnClickListener, OnItemClickListener {
    /**
     * 添 加 场 景 右 侧 更 换 头 像
     */
    private ImageView scenario_right_img_iv;
    private ImageView left_iv;
    private TextView right2_tv;
    private TextView time_task_tv;
    private TextView time_redo_tv;
    /**
     * 场景图片
     */
    private ImageView scenario_img_iv;
    /**
     * Holds the task table being built. onProgress stores the gateway's table index here through
     * setbIndex. The finish button reads it back with getIntIndex, and itemChanged reads it with
     * getbIndex.
     */
    private SceneTabInfo mSceneTabInfo = new SceneTabInfo();
    /**
     * 场 景 名 称
     */
    private EditText scenario_name_et;
    /**
     * 图片集合
     */
    private List<Integer> mImgList = new ArrayList<>();
    private LifeScenarionImgAdapter mLifeScenarionImgAdapter;
    /**
     * Tracks whether the picture row is expanded. Each tap on scenario_img_rl flips it and swaps
     * the arrow icon between right and down.
     */
    private boolean isShowImg = false;
    private RelativeLayout continue_add_rsp_scenario_rl, continue_add_rsp_dev_rl;
    private RelativeLayout add_dev_rsp_rl;
    /**
     * 选 择 可 联 动 场 景 列 表
     */
    private AddRspDeviceAdapter mAddLifeRspDeviceAdapter;
    private LinearLayout rsp_scenario_ll, rsp_dev_ll;
    private View rsp_line2;
    /**
     * Guards createTimeTaskTable against double taps. It is cleared before each request and set
     * again by message 1111 five seconds later, or by a failed message 991 so the retry dialog can
     * send once more.
     */
    private boolean isClick = true;
    /**
     * Guards the finish request (addTableSceneListAndDevList). Message 1002 clears it when a
     * result arrives, and message 1112 clears it after CalvaNixApplication.timeoutMillis if no
     * result came.
     */
    private boolean isCommiting = false;
    /**
     * Created with the activity so that initData, which runs before initView on small screens,
     * already has an adapter to fill. initView then assigns a new instance built with rsp_line2,
     * and the task list is bound to that new instance.
     */
    private AddEditTimeTaskAdapter mTimeTaskScenarionAdapter = new AddEditTimeTaskAdapter(this);
    private LifeScenarioRspDeviceAdapter mLifeScenarioRspDeviceAdapter;
    /**
     * Lists selectRspDevices, the device actions added to the task. Edits come back through
     * mChangeDeviceCallBack (end time) and mDelRspDeviceCallBack (delete and delay).
     */
    private LifeScenarioRspDeviceAdapter mRspDeviceAdapter;//可联动设备列表
    private View mscenarioSelectorPopView, footer_chainscene_manager;
    private PopupWindow scenarioSelectorPopWindow;
    private ScrollViewOfListView rsp_device_lv, timetaskSceneList;

    /**
     * Picker entries filled by initData: hours "00" to "23" and minutes and seconds "00" to "59".
     * Because each list starts at "00", a picker position equals its numeric value, so
     * setSelected(7) shows "07".
     */
    private List<String> hours = new ArrayList<>();
    private List<String> minutes = new ArrayList<>();
    private List<String> seconds = new ArrayList<>();
    /**
     * Working values of the end-time picker. They are loaded from rdi.dwEndTime when the picker
     * opens and written back only on OK.
     */
    private int endTimeHour, endTimeMinute;
    /**
     * Multi-channel sensors whose name1 to name5 fields give per-channel labels.
     * setMultiSensorChannelName and setSlectDevName use these labels to rename the channel rows.
     */
    private List<sSensorInfoType> mMultiSensorInfoList = new ArrayList<>();//多路传感器
    /**
     * Shared device dispatcher singleton.
     */
    DeviceDispatcher mDeviceCallBack = DeviceDispatcher.getInstance();

    /**
     * The task start as seconds of the day, computed as hour*3600 + minute*60 + delaysec. For
     * example, 07:30 gives 7*3600 + 30*60 = 27000. It goes to createTimeTaskTable, and every
     * selected scene receives it as dwSec.
     */
    int task_Time_seconds;

    /**
     * 可联动房间列表
     */
    private List<RoomInfo> allRoom = new ArrayList<>();
    /**
     * 可联动设备列表
     */
    private List<RoomDeviceInfo> allDevices = new ArrayList<>();//传感器
    /**
     * 已选择且未添加到timetask场景下的设备列表
     */
    private List<RoomDeviceInfo> selectDevices = new ArrayList<>();
    /**
     * 选择好添加进时间任务的设备
     */
    private List<RoomDeviceInfo> selectRspDevices = new ArrayList<>();
    /**
     * 未选择的可联动设备
     */
    private List<RoomDeviceInfo> remainingDevices = new ArrayList<>();
    /**
     * Map copied from DataCenterManager.getMapList and handed to the task adapter through
     * setStringMap. Its contents are read only by the adapter.
     */
    HashMap<Integer, List<SceneMapString>> mapList = new HashMap<>();
    /**
     * Load flags, each set once its source list has been read. resetAdapterData waits for the
     * scene, device, preset and remote flags. setAdapterDevData also needs the room flag.
     */
    private boolean isGetRoomSuccess = false;
    protected boolean isGetLifeScenarioSuccess;
    /**
     * IR remote entries, each wrapped in a RoomDeviceInfo. setAdapterDevData gives each one an
     * irKeyList according to its bTabType.
     */
    private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<>();//红外
    /**
     * Preset rows. In the device picker they become the presetLists of the gateway row in the
     * gateway's room.
     */
    private List<RoomDeviceInfo> presetDevices = new ArrayList<>();
    private boolean isGetAllDeviceSuccess = false;
    private boolean isGetPresetListSuccess = false;
    private boolean isGetRemoteDeviceSuccess = false;
    /**
     * Channel singleton that sends every create, edit and add request to the gateway identified by
     * MainEyedotAppActivity.currentGatewayInfo.UID.
     */
    ChannelManagement mChannelManagement = ChannelManagement.getInstance();
    SceneTableCallbackManager mSceneTableCallback_Manager = SceneTableCallbackManager.getInstance();//场景 结果回调
    SceneTableItemManager mSceneTableItemInterface_Manager = SceneTableItemManager.getInstance();//场景 结果回调
    TableTaskCallbackProxy mTaskSceneItemCallback_Manager = TableTaskCallbackProxy.getInstance();//任务 结果回调
    /**
     * On small screens the data is loaded before the views are found. initData only touches lists
     * and the field-created adapters, so it does not need views yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eyedot_add_time_scenario);
        // On large screens the layout and data are not set up here. Forcing landscape triggers
        // onConfigurationChanged (called directly when already in landscape), which does the
        // setup once, guarded by hasSetUpAllView.
        if (CalvaNixApplication.isLargeScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                onConfigurationChanged(getResources().getConfiguration());
        } else {
            // initData must run before initView here. initView builds adapters and rows that read
            // week_string and the other fields, while initData needs none of the views.
            initData();
            initView();
        }
    }

    /**
     * Finds the views and wires the click handlers, and builds the two embedded lists: the
     * selected scenes (timetaskSceneList, with a footer holding the "add scene" row) and the
     * selected device actions (rsp_device_lv).
     */
    private void initView() {
        left_iv = (ImageView) findViewById(R.id.left_iv);
        left_iv.setImageResource(R.drawable.selector_back_gray_img);
        left_iv.setVisibility(View.VISIBLE);
        right2_tv = (TextView) findViewById(R.id.right2_tv);
        right2_tv.setText(getString(R.string.setting_finish));
        right2_tv.setTextColor(getResources().getColor(R.color.bule_2));
        // The finish button stays hidden until message 991 reports that the gateway has created
        // the task table.
        right2_tv.setVisibility(View.GONE);
        right2_tv.setOnClickListener(this);

        findViewById(R.id.left_ll).setOnClickListener(this);
        TextView title2 = (TextView) findViewById(R.id.title2);
        title2.setText(getString(R.string.add_timetask_scenario));
        findViewById(R.id.scenario_name_rl).setOnClickListener(this);
        scenario_name_et = (EditText) findViewById(R.id.scenario_name_et);
        mLifeScenarionImgAdapter = new LifeScenarionImgAdapter(this);
        mLifeScenarionImgAdapter.setData(mImgList);
        findViewById(R.id.add_scenario_commit_ll).setOnClickListener(this);

        findViewById(R.id.tx_task_chaindevice_rl).setOnClickListener(this);
        findViewById(R.id.tx_task_redo_rl).setOnClickListener(this);
        time_task_tv = (TextView) findViewById(R.id.time_task_tv);
        time_redo_tv = (TextView) findViewById(R.id.time_redo_tv);
        rsp_scenario_ll = (LinearLayout) findViewById(R.id.rsp_scenario_ll);
        rsp_line2 = findViewById(R.id.rsp_line2);
        mTimeTaskScenarionAdapter = new AddEditTimeTaskAdapter(this, rsp_line2);
        mTimeTaskScenarionAdapter.setChainAdapter(true);
        timetaskSceneList = (ScrollViewOfListView) findViewById(R.id.life_scenario_device_lv);
        // The footer is inflated without a parent and added to the list. Its add_scenario_rsp_rl
        // row opens the scene picker through the same onClick case as
        // continue_add_rsp_scenario_rl.
        footer_chainscene_manager = getLayoutInflater().inflate(R.layout.eyedot_footer_chainscene_manager, null);
        footer_chainscene_manager.findViewById(R.id.add_scenario_rsp_rl).setOnClickListener(this);
        timetaskSceneList.addFooterView(footer_chainscene_manager);

        // This adapter is bound to timetaskSceneList but is not set as that list's adapter.
        // changeSelectDevice and message 993 fill it with selectDevices.
        mLifeScenarioRspDeviceAdapter = new LifeScenarioRspDeviceAdapter(this, timetaskSceneList, false);
        timetaskSceneList.setAdapter(mTimeTaskScenarionAdapter);
        // A tap on a scene row asks the adapter to expand or collapse that row's state at the
        // tapped position.
        timetaskSceneList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                mTimeTaskScenarionAdapter.openStateItem(arg2);
            }
        });
        // week_string_less gives the short day labels. The week picker joins them into
        // time_redo_tv, and index i matches bit i of weekcommit.
        week_string = getResources().getStringArray(R.array.week_string);
        week_string_less = getResources().getStringArray(R.array.week_string_less);

        continue_add_rsp_scenario_rl = (RelativeLayout) findViewById(R.id.continue_add_rsp_scenario_rl);
        continue_add_rsp_scenario_rl.setOnClickListener(this);
        continue_add_rsp_dev_rl = (RelativeLayout) findViewById(R.id.continue_add_rsp_dev_rl);
        continue_add_rsp_dev_rl.setOnClickListener(this);
        add_dev_rsp_rl = (RelativeLayout) findViewById(R.id.add_dev_rsp_rl);
        add_dev_rsp_rl.setOnClickListener(this);
        rsp_dev_ll = (LinearLayout) findViewById(R.id.rsp_dev_ll);

        rsp_device_lv = (com.sylato.calvanix.view.ScrollViewOfListView) findViewById(R.id.task_device_lv);
        // Adapter for the device actions chosen for the task. Its change callback opens the
        // end-time picker for a row.
        mRspDeviceAdapter = new LifeScenarioRspDeviceAdapter(this, rsp_device_lv, true);
        mRspDeviceAdapter.setChangeDeviceCallBack(mChangeDeviceCallBack);

        rsp_device_lv.setAdapter(mRspDeviceAdapter);
    }

    /**
     * Callbacks for the sensor rows in selectDevices. Both lookups match by deviceName, so when
     * two rows share a name only the first one is removed or unmarked.
     */
    private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelLifeScenarioDeviceCallBack =
            new LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack() {
                @Override
                public void delDevice(RoomDeviceInfo rdi) {
                    // Removes only the first match and refreshes the adapter right away, then
                    // stops.
                    for (int i = 0; i < selectDevices.size(); i++) {
                        if (selectDevices.get(i).deviceName.equals(rdi.deviceName)) {
                            selectDevices.remove(i);
                            mLifeScenarioRspDeviceAdapter.setData(selectDevices);
                            break;
                        }
                    }

                    // Clears isSelect on the first allDevices row with the same name, so
                    // setAdapterData offers that row again.
                    for (int i = 0; i < allDevices.size(); i++) {
                        if (allDevices.get(i).deviceName.equals(rdi.deviceName)) {
                            allDevices.get(i).isSelect = false;
                            break;
                        }
                    }
                }

                @Override
                public void changeTimeDelay(RoomDeviceInfo rdi) {
                    LogHelper.d("", "RoomDeviceInfo:" + rdi.deviceIndex + "    rdi.deviceName =" + rdi.deviceName);

                }

                @Override
                public void itemChanged(RoomDeviceInfo rdi) {
                    // Sends the changed row to the gateway at once, as an edit of the table whose
                    // index onProgress stored in mSceneTabInfo. The edit result comes back as
                    // message 990.
                    LogHelper.d("", "RoomDeviceInfo:" + rdi.deviceIndex + "    rdi.deviceName =" + rdi.deviceName + "    rdi.isOpen =" + rdi.isOpen);
                    mChannelManagement.editLifeSceneTableTarget(MainEyedotAppActivity.currentGatewayInfo.UID,mSceneTabInfo.getbIndex(),rdi);
                }
            };
    //可联动设备--结束时间监听
    public LifeScenarioRspDeviceAdapter.ChangeDeviceCallBack mChangeDeviceCallBack = new LifeScenarioRspDeviceAdapter.ChangeDeviceCallBack() {

        // Only redraws the list. The adapter has already changed the row itself.
        @Override
        public void switchEndTime(RoomDeviceInfo rdi) {
            mRspDeviceAdapter.notifyDataSetChanged();

        }

        // Opens the end-time picker for this row. rdi.dwEndTime is updated only if the user
        // presses OK.
        @Override
        public void changeEndTime(RoomDeviceInfo rdi) {
            initEndTimePopWindow(rdi);
        }
    };

    boolean changedTime = false;

    /**
     * Working values of the start-time picker. They stay between openings, so the picker reopens
     * at the last choice. No shown control sets delaysec, so it keeps its initial 0.
     */
    int delayhour = 0, delaymin = 0, delaysec = 0;

    /**
     * Room rows read from the local database by getAllRoomIndb. sortRoom uses them to copy saved
     * sort ids.
     */
    private List<RoomInfo> allRoomdb = new ArrayList<>();
    /**
     * Loads everything the screen needs from DataCenterManager's cached lists and registers the
     * three result callbacks. It ends by syncing scene flags and pushing data to the task adapter.
     * onActivityResult runs it again after a new scene is created.
     */
    private void initData() {
        // 所有界面图片赋值id
        mImgList.clear();
        // Seven picture resources. A scene's picture index selects one of them, so valid indexes
        // are 0 to 6.
        mImgList.add(R.drawable.selector_control_pics_life_picture_03);
        mImgList.add(R.drawable.selector_control_pics_life_picture_04);
        mImgList.add(R.drawable.selector_control_pics_life_picture_05);
        mImgList.add(R.drawable.selector_control_pics_life_picture_06);
        mImgList.add(R.drawable.selector_control_pics_life_picture_07);
        mImgList.add(R.drawable.selector_control_pics_life_picture_08);
        mImgList.add(R.drawable.selector_control_pics_life_picture_09);

        // Copies into the existing allRoom list rather than replacing it. The room flag is set
        // only when the cache returned a list; otherwise datahandler message 100 sets it later.
        List<RoomInfo> allRoomtemp = DataCenterManager.getInstance().getAllRoom();
        if (allRoomtemp != null) {
            allRoom.clear();
            for (int i = 0; i < allRoomtemp.size(); i++) {
                allRoom.add(allRoomtemp.get(i));
            }
            isGetRoomSuccess = true;
        }
        // Scene cache for the scene picker. If it returns null, the flag stays false and the
        // picker refuses to open until datahandler message 110 arrives.
        List<SceneTabInfo> list = DataCenterManager.getInstance().getmSceneListLife();
        if (list != null) {
            mSceneListScene.clear();
            for (int i = 0; i < list.size(); i++) {
                mSceneListScene.add(list.get(i));
                // Writes directly on the cached SceneTabInfo objects, since they are added to
                // mSceneListScene by reference. Each scene links to its own index and takes the
                // current start time (0 on first load).
                list.get(i).LinkSceneIndex = list.get(i).getIntIndex();
                list.get(i).setDwSec(task_Time_seconds);
                mTimeTaskScenarionAdapter.notifyDataSetChanged();
            }
            isGetLifeScenarioSuccess = true;
        }

        Map<Integer, List<SceneMapString>> mapListtemp = DataCenterManager.getInstance().getMapList();
        if (mapListtemp != null) {
            mapList.clear();
            mapList.putAll(mapListtemp);
            mTimeTaskScenarionAdapter.setStringMap(mapList);
        }

        // The task adapter starts by showing every row expanded, with the selected-scene list,
        // which is empty at this point.
        mTimeTaskScenarionAdapter.setOpenallList(true);
        mTimeTaskScenarionAdapter.setStringMap(mapList);
        mTimeTaskScenarionAdapter.setData(mSceneListScene_selectList);

        // Scene-table callbacks may arrive off the UI thread. mHandler was created on the main
        // thread during construction, so each result is wrapped in a Message and handled there.
        mSceneTableCallback_Manager.setCallback(new MultiStateListener() {

            @Override
            public void onReady(boolean success) {
                Message msg = new Message();
                msg.obj = success;
                // Message 990 reports an edit result, such as the one sent by itemChanged.
                msg.what = 990;
                mHandler.sendMessage(msg);
            }

            // Message 991 carries the create result and the new table index in arg1.
            @Override
            public void onProgress(boolean success, int sceneIndex) {
                Message msg = new Message();
                msg.obj = success;
                msg.arg1 = sceneIndex;
                msg.what = 991;
                mHandler.sendMessage(msg);
                // Stores the reported table index for later edits and for the finish request. This
                // runs on the callback's thread after the message has been posted.
                mSceneTabInfo.setbIndex(sceneIndex);
            }

            @Override
            public void onModeChanged(int sceneIndex, boolean success) {

            }

            @Override
            public void onFailed(boolean success, int index) {

            }


        });
        //任务 结果回调
        mTaskSceneItemCallback_Manager.setCallback(new PlayerListener() {
            @Override
            public void onStatus(boolean success) {

            }

            @Override
            public void onFrame(int tableIndex, int sceneType, boolean end, int sceneIndex) {

            }

            @Override
            public void onProgress(boolean success, int index) {

            }

            // Message 1002 carries the final add result. msg.arg1 is the table index, and the
            // handler uses it to refresh that table's scene list.
            @Override
            public void onPlayState(boolean success, boolean addSuccess, int index, int playerId, int sessionId, int avId) {
                Message msg = new Message();
                msg.obj = addSuccess;
                msg.arg1 = index;
                msg.what = 1002;
                mHandler.sendMessage(msg);
            }
        });

        //动作 编辑的结果回调
        mSceneTableItemInterface_Manager.setCallback(new PairStateListener() {
            @Override
            public void onStateDetail(boolean success, int index, int randnum, int targetIntabIndex) {
                Message msg = new Message();
                msg.obj = success;
                msg.what = 1002;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onStateChanged(boolean success, int index) {

            }

            @Override
            public void onErrorChanged(boolean success, int index) {

            }
        });
        // Two-digit labels: 5 becomes "05" and 12 becomes "12". Minutes and seconds share one loop
        // because both run from 0 to 59.
        hours.clear();
        minutes.clear();
        seconds.clear();
        for (int i = 0; i < 24; i++) {
            hours.add(i < 10 ? "0" + i : "" + i);
        }
        for (int j = 0; j < 60; j++) {
            minutes.add(j < 10 ? "0" + j : "" + j);
            seconds.add(j < 10 ? "0" + j : "" + j);
        }
        String[] nameTips = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.scene_tip);

        // Flattens each sensor into one row per channel. Later code depends on originalType,
        // channel and roomIndex on every row. The type codes below are kept exactly as the gateway
        // reports them.
        List<sSensorInfoType> allDevicestemp = DataCenterManager.getInstance().getAllSensorDevicesbyHander();
        nameSwitch = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.switch_tip);
        LogHelper.tipOutPut(getClass().getSimpleName(), "UPDATA_DEVICEDATA fill allDevicestemp  size =" + (allDevicestemp == null ? 0 : allDevicestemp.size()));
        if (allDevicestemp != null) {
            allDevices.clear();
            for (int i = 0; i < allDevicestemp.size(); i++) {
                sSensorInfoType rdi = allDevicestemp.get(i);
                if (rdi.getbSensorType() == 15 || rdi.getbSensorType() == 36) {
                    // 类型15和36不加入列表
                } else if (((rdi.getbSensorType() >= 3) && (rdi.getbSensorType() <= 19)) || rdi.getbSensorType() == 39) {
                    int channel = DeviceType.getDeviceChannelNum(rdi.getbSensorType());
                    for (int j = 0; j < channel; j++) {

                        RoomDeviceInfo rep = new RoomDeviceInfo();
                        rep.deviceIndex = rdi.getbSensorIndex();
                        rep.channel = j;
                        rep.sensorName = rdi.getNameStr();
                        rep.roomIndex = rdi.getbDefenceIndex();

                        // Types 3 to 11, 16, 18 and 39 keep the plain sensor name. Every other
                        // type in range adds nameSwitch[j] only when it has more than one channel.
                        // For example, a two-channel type 12 named "Hall" gives "Hall" +
                        // nameSwitch[0] and "Hall" + nameSwitch[1].
                        if (rdi.getbSensorType() >= 3 && rdi.getbSensorType() <= 11 || rdi.getbSensorType() == 16
                                || rdi.getbSensorType() == 18 || rdi.getbSensorType() == 39) {
                            rep.deviceName = rdi.getNameStr();
                        } else if (rdi.getbSensorType() != 15 && rdi.getbSensorType() != 36) {
                            if (channel > 1) {
                                rep.deviceName = rdi.getNameStr() + nameSwitch[j];
                            } else {
                                rep.deviceName = rdi.getNameStr();
                            }
                        } else {
                            rep.deviceName = rdi.getNameStr() + nameTips[j];
                        }
                        rep.ShowdeviceType = 0;
                        // Type 7 rows use the JUMP_3 adapter style and the rest use SWITCH_4. In
                        // the device picker, JUMP_3 rows are the ones that carry sub-choices.
                        if (7 == rdi.getbSensorType()) {
                            rep.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
                        } else {
                            rep.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                        }
                        // The raw type is kept for filtering. setAdapterDevData decides which rows
                        // each room lists based on originalType.
                        rep.originalType = rdi.getbSensorType();
                        allDevices.add(rep);
                    }
                } else if (rdi.getbSensorType() == 27) {
                    int channel = DeviceType.getDeviceChannelNum(rdi.getbSensorType());
                    String[] nameTipsSmartLight = CalvaNixApplication.getInstance().getApplicationContext()
                            .getResources().getStringArray(R.array.blue_tooth);
                    for (int j = 0; j < channel; j++) {
                        RoomDeviceInfo rep = new RoomDeviceInfo();
                        rep.deviceIndex = rdi.getbSensorIndex();
                        rep.roomIndex = rdi.getbDefenceIndex();
                        rep.channel = j;

                        rep.ShowdeviceType = 0;
                        rep.deviceName = rdi.getNameStr() + "-" + nameTipsSmartLight[j];
                        rep.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
                        rep.blueToothState = (j + 1) * 32;
                        rep.originalType = rdi.getbSensorType();
                        allDevices.add(rep);
                    }
                } else if (rdi.getbSensorType() == 26) {
                    int channel = DeviceType.getDeviceChannelNum(rdi.getbSensorType());
                    for (int j = 0; j < channel; j++) {
                        RoomDeviceInfo rep = new RoomDeviceInfo();
                        rep.deviceIndex = rdi.getbSensorIndex();
                        rep.channel = j;
                        rep.sensorName = rdi.getNameStr();
                        rep.roomIndex = rdi.getbDefenceIndex();
                        rep.deviceName = rdi.getNameStr();
                        rep.originalType = rdi.getbSensorType();
                        rep.ShowdeviceType = 0;
                        rep.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                        allDevices.add(rep);
                    }
                } else if (rdi.getbSensorType() == 37) {
                    RoomDeviceInfo rep = new RoomDeviceInfo();
                    rep.deviceName = rdi.getNameStr();
                    rep.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
                    rep.sensorName = rdi.getNameStr();
                    rep.deviceIndex = rdi.getbSensorIndex();
                    rep.roomIndex = rdi.getbDefenceIndex();
                    rep.sensorName = rdi.getNameStr();
                    rep.originalType = rdi.getbSensorType();
                    allDevices.add(rep);
                }
            }
        }

        // Keeps the multi-channel sensor records. Their name fields later relabel the rows built
        // above.
        List<sSensorInfoType> allMultiChannelSensorDevicestemp = DataCenterManager.getInstance().getAllMultiChannelSensorDevicesbyHander();
        if (allMultiChannelSensorDevicestemp != null) {
            mMultiSensorInfoList.clear();
            for (sSensorInfoType sensorInfo : allMultiChannelSensorDevicestemp) {
                mMultiSensorInfoList.add(sensorInfo);
            }
        }

        // Set even when the cache returned null, so resetAdapterData proceeds with whatever
        // allDevices already holds.
        isGetAllDeviceSuccess = true;
        //红外键
        List<sSensorInfoType> allIrKeybyHanderList = DataCenterManager.getInstance().getAllIrKeybyHander();

        // Each IR remote becomes a RoomDeviceInfo. Its key list is rebuilt every time the device
        // picker opens.
        if (allIrKeybyHanderList != null) {
            mKeyDeviceList.clear();
            for (int i = 0; i < allIrKeybyHanderList.size(); i++) {
                mKeyDeviceList.add(new RoomDeviceInfo(allIrKeybyHanderList.get(i)));
            }
        }
        isGetRemoteDeviceSuccess = true;
        //预制动作
        List<RoomDeviceInfo> allPresetbyHanderList = DataCenterManager.getInstance().getAllPresetbyHander();
        // Preset rows are added as they are. setAdapterDevData resets their isSelect and
        // rspSelectSum whenever the picker opens.
        if (allPresetbyHanderList != null) {
            presetDevices.clear();
            for (int i = 0; i < allPresetbyHanderList.size(); i++) {
                RoomDeviceInfo sSensorInfotemp = allPresetbyHanderList.get(i);
                presetDevices.add(sSensorInfotemp);
            }
        }
        isGetPresetListSuccess = true;
        // Finds the camera entry whose UID matches the current gateway and copies its roomIndex
        // onto currentGatewayInfo. That decides which room in the device picker gets the gateway
        // preset row.
        List<DeviceInfo> allCameraListtemp = DataCenterManager.getInstance().getAllCameraList();
        if (allCameraListtemp != null) {
            for (int i = 0; i < allCameraListtemp.size(); i++) {
                if (MainEyedotAppActivity.currentGatewayInfo.UID.equals(allCameraListtemp.get(i).UID)) {
                    MainEyedotAppActivity.currentGatewayInfo.roomIndex = allCameraListtemp.get(i).roomIndex;
                    break;
                }
            }
        }
        // Marks scenes already chosen in the scene picker, then pushes device data to the task
        // adapter if all four load flags are set.
        setSceneAdapterData();
        resetAdapterData();
    }

    private void fillData() {
        // getPictureIndex must be between 0 and 6, because it indexes the seven entries in
        // mImgList.
        scenario_img_iv.setImageResource(mImgList.get(mSceneTabInfo.getPictureIndex()));
        scenario_img_iv.setVisibility(View.VISIBLE);
        mLifeScenarionImgAdapter.setCheckItem(mImgList.get(mSceneTabInfo.getPictureIndex()));
        scenario_name_et.setText(mSceneTabInfo.getNameByUTF());
    }


    /**
     * Start-time picker. It shows hours and minutes only, and the second column and its label are
     * hidden. The arguments only set the initial wheel positions.
     */
    private void initTimeDelayPopWindow(int delayhourTemp, int delayminTemp, int delaysecTemp) {
        View mTimeDelayPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_pop_device_time_delay, null);
        final PopupWindow window = new PopupWindow(mTimeDelayPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        final PiView hour_pv = (PiView) mTimeDelayPopView.findViewById(R.id.hour_pv),
                minute_pv = (PiView) mTimeDelayPopView.findViewById(R.id.minute_pv),
                second_pv = (PiView) mTimeDelayPopView.findViewById(R.id.second_pv);
        TextView delay_hour_tv = (TextView) mTimeDelayPopView.findViewById(R.id.delay_hour);
        TextView delay_second_tv = (TextView) mTimeDelayPopView.findViewById(R.id.delay_second);
        ((TextView) mTimeDelayPopView.findViewById(R.id.selector_time_delay_tv)).setText(getText(R.string.selector_time_delay_time) + "");//延迟执行时间
        delay_second_tv.setVisibility(View.GONE);
        second_pv.setVisibility(View.GONE);

        delay_hour_tv.setVisibility(View.VISIBLE);
        hour_pv.setVisibility(View.VISIBLE);
        hour_pv.setData(hours);
        minute_pv.setData(minutes);
        // A value of 0 or less selects position 0. Any other value selects the same position,
        // because the lists start at "00".
        if (delayhourTemp <= 0) {
            hour_pv.setSelected(0);
        } else {
            hour_pv.setSelected(delayhourTemp);
        }
        if (delayminTemp <= 0) {
            minute_pv.setSelected(0);
        } else {
            minute_pv.setSelected(delayminTemp);
        }

        hour_pv.setOnSelectListener(new PiView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // Writes to the field as soon as the wheel moves. After scrolling and cancelling,
                // delayhour still holds the new value and the next opening starts there. The label
                // and the task seconds change only on OK.
                delayhour = Integer.parseInt(text);
            }
        });

        minute_pv.setOnSelectListener(new PiView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                delaymin = Integer.parseInt(text);
            }
        });
        mTimeDelayPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        mTimeDelayPopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        mTimeDelayPopView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For example, hour 7 and minute 30 give 27000 seconds and the label "07 : 30".
                task_Time_seconds = delayhour * 3600 + delaymin * 60 + delaysec;
                String timeStr = "";
                if (delayhour >= 0) {
                    if (delayhour < 10) {
                        timeStr = "0" + delayhour + " : ";
                    } else {
                        timeStr = delayhour + " : ";
                    }
                }
                if (delaymin >= 0) {
                    if (delaymin < 10) {
                        timeStr += "0" + delaymin;
                    } else {
                        timeStr += delaymin;
                    }
                }
                time_task_tv.setText(timeStr);
                // Every scene already chosen gets the new start time as dwSec. Scenes chosen later
                // keep the dwSec they received when the scene list was loaded.
                for (SceneTabInfo sceneTabInfo : mSceneListScene_selectList) {
                    sceneTabInfo.setDwSec(task_Time_seconds);
                    mTimeTaskScenarionAdapter.notifyDataSetChanged();
                }
                window.dismiss();
            }
        });

        // The first outside touch only installs a second interceptor, and the popup closes on the
        // next outside touch. Both interceptors return false, so the touch still passes through.
        window.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    window.setTouchInterceptor(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                window.dismiss();
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });
        // A background drawable is set because PopupWindow needs one on older platform versions to
        // handle outside touches and the back key.
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
        // The picker window fills the screen and is anchored at the bottom of the repeat row.
        window.showAtLocation(findViewById(R.id.tx_task_redo_rl), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Formats the start time the same way as the picker's OK button, but without delaysec. It also
     * recomputes task_Time_seconds as a side effect. For example, 0 hours and 5 minutes give "00 :
     * 05" and 300 seconds.
     */
    public String getTimeHHMMSS() {
        task_Time_seconds = delayhour * 3600 + delaymin * 60;
        String timeStr = "";
        if (delayhour >= 0) {
            if (delayhour < 10) {
                timeStr = "0" + delayhour + " : ";
            } else {
                timeStr = delayhour + " : ";
            }
        }
        if (delaymin >= 0) {
            if (delaymin < 10) {
                timeStr += "0" + delaymin;
            } else {
                timeStr += delaymin;
            }
        }
        return timeStr;
    }

    /**
     * Central click dispatch. Each picker is closed off from the keyboard first and shown 200 ms
     * later on mHandler, after the input method has been asked to close.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scenario_name_rl:
                scenario_name_et.setFocusable(true);
                break;
            case R.id.tx_task_chaindevice_rl:
                InputMethodControlUtil.closeInputMethod(this, scenario_name_et);
                // Reopens the start-time picker at the last hour and minute the user chose.
                initTimeDelayPopWindow(delayhour, delaymin, delaysec);
                break;
            case R.id.tx_task_redo_rl:
                // The week picker is created once and reused, so its adapter keeps the day choices
                // between openings.
                if (WeekPopWindow == null) {
                    initWeekProPopWindow();
                }
                InputMethodControlUtil.closeInputMethod(this, scenario_name_et);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WeekPopWindow.showAtLocation(findViewById(R.id.tx_task_redo_rl), Gravity.BOTTOM, 0, 0);
                    }
                }, 200);

                break;
            case R.id.continue_add_rsp_scenario_rl:
            case R.id.add_scenario_rsp_rl:
                // The scene picker opens only after the scene list has loaded and is not empty.
                // Otherwise a toast explains why.
                if (!isGetLifeScenarioSuccess) {
                    ToastUtils.showShort(this, R.string.getting_rsp_device);
                    return;
                }
                if (mSceneListScene.size() <= 0) {
                    ToastUtils.showShort(this, R.string.no_device_pls_add);
                    return;
                }
                if (sence_SelectorPopWindow == null) {
                    initselect_ScenePopWindow();
                }
                // Resyncs each scene's isSelect with mSceneListScene_selectList before showing the
                // picker, so rows chosen earlier appear checked.
                setSceneAdapterData();
                InputMethodControlUtil.closeInputMethod(this, scenario_name_et);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sence_SelectorPopWindow.showAtLocation(findViewById(R.id.tx_task_redo_rl), Gravity.BOTTOM, 0, 0);
                    }
                }, 200);

                break;
            case R.id.add_dev_rsp_rl:
            case R.id.continue_add_rsp_dev_rl:
                // The device picker opens only when allDevices has loaded and has rows.
                if (!isGetAllDeviceSuccess) {
                    ToastUtils.showShort(this, R.string.getting_rsp_device);
                    return;
                }
                if (allDevices.size() <= 0) {
                    ToastUtils.showShort(this, R.string.no_device_pls_add);
                    return;
                }
                if (mDevSelectorPopWindow == null) {
                    initTaskDevProPopWindow();
                }
                // Rebuilds the room groups and clears every selection flag. If the room, device,
                // preset or remote flag is still false, nothing is rebuilt and the adapter keeps
                // its previous rooms.
                setAdapterDevData();
                InputMethodControlUtil.closeInputMethod(this, scenario_name_et);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The device picker is anchored to add_life_scenario_rl rather than to the
                        // repeat row.
                        mDevSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
                    }
                }, 200);
                break;
            case R.id.add_scenario_commit_ll:
                // Creates the task table. The start time, repeat days and a trimmed name are all
                // required. Both labels stay empty until their pickers are confirmed.
                String name = scenario_name_et.getText().toString().trim();
                if (StringUtils.isEmpty(time_task_tv.getText().toString())
                        || StringUtils.isEmpty(time_redo_tv.getText().toString())
                        || StringUtils.isEmpty(name)) {
                    ToastUtils.showShort(this, R.string.configuration_info);
                } else {
                    // The limit counts bytes in the platform charset, not characters. With UTF-8,
                    // ten three-byte characters (30 bytes) pass and eleven (33 bytes) are
                    // rejected.
                    if (name.getBytes().length > 32) {
                        ToastUtils.showShort(this, R.string.confirm_tip);
                        return;
                    }
                    if (!isClick) {
                        ToastUtils.showShort(this, R.string.confirm_tip1);
                        return;
                    }
                    isClick = false;
                    // Re-enables the button after 5 s in case no reply comes. A successful message
                    // 991 removes this message, so the button stays locked once the table exists.
                    mHandler.sendEmptyMessageDelayed(1111, 5000);
                    // Sends the repeat bit mask and the start time in seconds. The reply comes
                    // through onProgress as message 991.
                    mChannelManagement.createTimeTaskTable(MainEyedotAppActivity.currentGatewayInfo.UID,
                            name,
                            weekcommit, task_Time_seconds);
                }
                break;
            case R.id.scenario_img_rl:
                if (isShowImg) {
                    isShowImg = false;
                    scenario_right_img_iv.setImageResource(R.drawable.control_icon_edit_arrow_right);
                } else {
                    isShowImg = true;
                    scenario_right_img_iv.setImageResource(R.drawable.control_icon_edit_arrow_down);
                }
                break;
            case R.id.left_ll:
                finish();
                break;
            // Finish step, shown only after the table exists. It sends the selected scenes and
            // device actions under the table index stored in mSceneTabInfo.
            case R.id.right2_tv:
                if (StringUtils.isEmpty(time_task_tv.getText().toString())
                        || StringUtils.isEmpty(time_redo_tv.getText().toString())
                        || StringUtils.isEmpty(scenario_name_et.getText().toString())) {
                    ToastUtils.showShort(this, R.string.configuration_info);
                } else {
                    // The field is created with the activity and never set to null in this file,
                    // so an empty scene list still passes this check.
                    if (mSceneListScene_selectList == null) {
                        ToastUtils.showShort(this, R.string.configuration_infosence_item);
                        return;
                    }
                    if (isCommiting) {
                        ToastUtils.showShort(this, R.string.confirm_tip1);
                        return;
                    }
                    isCommiting = true;
                    // Message 1112 fires after the app-wide timeout. It shows a timeout toast only
                    // if no result has cleared isCommiting.
                    mHandler.sendEmptyMessageDelayed(1112, CalvaNixApplication.timeoutMillis);
                    mChannelManagement.addTableSceneListAndDevList(MainEyedotAppActivity.currentGatewayInfo.UID,
                            mSceneTabInfo.getIntIndex(), mSceneListScene_selectList, selectRspDevices);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Sets isSelect on each available scene when some scene in the selected list has the same
     * getIntIndex, then hands the list to the scene picker. Each scene is checked against every
     * selected scene.
     */
    private void setSceneAdapterData() {
        for (SceneTabInfo sceneTabInfo : mSceneListScene) {
            sceneTabInfo.isSelect = false;
            for (SceneTabInfo it : mSceneListScene_selectList) {
                if (it.getIntIndex() == sceneTabInfo.getIntIndex()) {
                    sceneTabInfo.isSelect = true;
                    break;
                }
            }
        }
        mAddSenceTableRspAdapter.setData(mSceneListScene);
    }

    /**
     * PopupWindow 选择可联动设备
     */
    private void setAdapterData() {
        // Offers only rows not yet picked. It depends on initProPopWindow having created
        // mAddLifeRspDeviceAdapter, or the setData call fails.
        remainingDevices.clear();
        for (int i = 0; i < allDevices.size(); i++) {
            if (!allDevices.get(i).isSelect) {
                remainingDevices.add(allDevices.get(i));
            }
        }
        mAddLifeRspDeviceAdapter.setData(remainingDevices);
        mAddLifeRspDeviceAdapter.setIsmulSelect(true);
    }

    /**
     * 选择周几
     */
    private PopupWindow WeekPopWindow;
    /**
     * Week picker views. They are created on the first tap of the repeat row and reused after
     * that.
     */
    private View mViewWeekPopView;
    private AddWeekStringAdapter mAddWeekStringAdapter;
    String[] week_string;
    String[] week_string_less;
    /**
     * Set when the week picker's OK is pressed. The dismiss listener does not read it.
     */
    private boolean isConfirmWeekData = false;

    /**
     * Builds the repeat-day picker. OK turns the adapter's boolean per day into the label text and
     * the bit mask weekcommit. Cancel leaves both unchanged.
     */
    private void initWeekProPopWindow() {
        mViewWeekPopView = LayoutInflater.from(this).inflate(
                R.layout.eyedot_dialog_add_scenario_rsp, null);
        WeekPopWindow = new PopupWindow(mViewWeekPopView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);

        ListView rsp_device_lv = (ListView) mViewWeekPopView.findViewById(R.id.rsp_device_lv);
        ((TextView) mViewWeekPopView.findViewById(R.id.selected_title)).setText("" + getText(R.string.tx_task_time_selet));
        mAddWeekStringAdapter = new AddWeekStringAdapter(this);
        rsp_device_lv.setAdapter(mAddWeekStringAdapter);


        mViewWeekPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WeekPopWindow.dismiss();
                    }
                });

        mViewWeekPopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                WeekPopWindow.dismiss();
            }
        });
        // Turns the chosen days into the repeat label and the mask, and counts the days left
        // unchecked.
        mViewWeekPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isConfirmWeekData = true;
                //点击确定时,选择的周几
                week = mAddWeekStringAdapter.getSelectWeek();
                // The label starts with one space, and each chosen day adds " " and its short
                // name. For example, choosing days 0 and 2 gives a label of three spaces' worth of
                // padding around two day names, and a mask of 1 + 4 = 5.
                String reString = " ";
                int temp = 0;
                weekcommit = 0;
                for (int i = 0; i < week.length; i++) {
                    if (week[i]) {
                        reString = reString + " " + week_string_less[i];
                        // Day i sets bit i. With seven entries the mask is at most 127, which
                        // still fits in the byte.
                        weekcommit |= (1 << i); //添加指定二进制位
                    } else {
                        weekcommit |= (0 << i);
                        ++temp;
                    }
                }

                // When no day is left unchecked, the label shows the "every day" text instead of
                // the list of days.
                if (temp == 0) {
                    time_redo_tv.setText(getText(R.string.tx_task_redo_everyday_less));
                } else {
                    time_redo_tv.setText(reString);
                }
                WeekPopWindow.dismiss();
            }
        });

        WeekPopWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    WeekPopWindow.setTouchInterceptor(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                WeekPopWindow.dismiss();
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });

        // Clears the isConfirmData flag shared with the other pickers. The week choice itself is
        // applied only by OK.
        WeekPopWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                if (isConfirmData) {
                    isConfirmData = false;
                }
            }
        });
        WeekPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
    }

    /**
     * week is the last boolean array from the adapter. weekcommit is the mask sent to
     * createTimeTaskTable, and it stays 0 until the week picker's OK is pressed.
     */
    boolean[] week;
    byte weekcommit;

    /**
     * PopupWindow 选择可联动设备
     */
    private void initProPopWindow() {
        // Builds a sensor picker backed by mAddLifeRspDeviceAdapter. OK appends the chosen rows to
        // selectDevices. Any other dismissal clears the flags of rows picked during this opening.
        mscenarioSelectorPopView = LayoutInflater.from(this).inflate(
                R.layout.eyedot_dialog_add_scenario_rsp, null);
        scenarioSelectorPopWindow = new PopupWindow(mscenarioSelectorPopView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);

        ListView rsp_device_lv = (ListView) mscenarioSelectorPopView.findViewById(R.id.rsp_device_lv);

        mAddLifeRspDeviceAdapter = new AddRspDeviceAdapter(this);
        rsp_device_lv.setAdapter(mAddLifeRspDeviceAdapter);

        mscenarioSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        scenarioSelectorPopWindow.dismiss();
                    }
                });

        mscenarioSelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                scenarioSelectorPopWindow.dismiss();
            }
        });
        // The flag is set before dismiss() because dismiss() runs the dismiss listener, which
        // checks the flag to decide whether to keep or undo the picks.
        mscenarioSelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isConfirmData = true;
                changeSelectDevice();
                scenarioSelectorPopWindow.dismiss();
            }
        });

        scenarioSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    scenarioSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                scenarioSelectorPopWindow.dismiss();
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });
        // Dismissal without OK calls returnSelectDevice, which clears the isSelect flags the user
        // toggled.
        scenarioSelectorPopWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                if (isConfirmData) {
                    isConfirmData = false;
                } else {
                    returnSelectDevice();
                }
            }
        });
        scenarioSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
    }

    /**
     * Works on a copy of allDevices. retainAll keeps the rows the adapter reports as selected
     * (matched by equals), and their isSelect is cleared.
     */
    private void returnSelectDevice() {
        List<RoomDeviceInfo> mtemp = new ArrayList<>(allDevices);
        mtemp.retainAll(mAddLifeRspDeviceAdapter.getSelectDevices());
        for (int i = 0; i < mtemp.size(); i++) {
            mtemp.get(i).isSelect = false;
        }
    }

    /**
     * Appends a new RoomDeviceInfo for each selected row. There is no duplicate check, so
     * confirming the same row twice adds it twice.
     */
    private void changeSelectDevice() {
        if (mAddLifeRspDeviceAdapter.getSelectDevices().size() > 0) {
            for (int i = 0; i < mAddLifeRspDeviceAdapter.getSelectDevices().size(); i++) {
                RoomDeviceInfo rdi = new RoomDeviceInfo(mAddLifeRspDeviceAdapter.getSelectDevices().get(i));
                selectDevices.add(rdi);
            }
            rsp_scenario_ll.setVisibility(View.VISIBLE);
            mLifeScenarioRspDeviceAdapter.setData(selectDevices);
            mLifeScenarioRspDeviceAdapter.setCallBack(mDelLifeScenarioDeviceCallBack);
        }
    }

    /**
     * Rename dialog. It only refuses a blank name and closes otherwise. The entered text is not
     * stored by this dialog.
     */
    private void showNameDialo() {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
        View contentContainer = dialog.getLayoutInflater().inflate(R.layout.item_scenario_name_change, null);
        dialog.setView(contentContainer);

        final EditText camera_name_et = (EditText) contentContainer.findViewById(R.id.camera_name_et);
        TextView name_change_cancel = (TextView) contentContainer.findViewById(R.id.name_change_cancel);
        TextView name_change_ok = (TextView) contentContainer.findViewById(R.id.name_change_ok);
        name_change_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (camera_name_et.getText().toString().trim().length() == 0) {
                    EyedotAddTimeTaskActivity.this.getHelper().showMessage(R.string.tips_camera_name);
                } else {
                    dialog.dismiss();
                }
            }
        });
        name_change_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position must be below mImgList's size of seven. The picture view and the adapter's
        // checked item both follow the tapped position.
        scenario_img_iv.setImageResource(mImgList.get(position));
        scenario_img_iv.setVisibility(View.VISIBLE);
        mLifeScenarionImgAdapter.setCheckItem(mImgList.get(position));
    }

    /**
     * 是 否 确 认 要 添 加 场 景
     */
    private void showCommitDialog() {
        // Retry dialog, shown when message 991 reports failure. OK repeats the create request
        // under the same isClick guard and five-second reset, then closes.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
        View contentContainer = dialog.getLayoutInflater().inflate(R.layout.dialog_addscenario_commit_, null);
        dialog.setView(contentContainer);

        TextView sys_title_tv = (TextView) contentContainer.findViewById(R.id.sys_title_tv);
        TextView sys_show_tv = (TextView) contentContainer.findViewById(R.id.sys_show_tv);
        TextView name_change_cancel = (TextView) contentContainer.findViewById(R.id.name_change_cancel);
        TextView name_change_ok = (TextView) contentContainer.findViewById(R.id.name_change_ok);
        name_change_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the same three required fields as the main create button. This path sends
                // the name without trimming and without the byte-length check.
                if (StringUtils.isEmpty(time_task_tv.getText().toString())
                        || StringUtils.isEmpty(time_redo_tv.getText().toString())
                        || StringUtils.isEmpty(scenario_name_et.getText().toString())) {
                    EyedotAddTimeTaskActivity.this.getHelper().showMessage(R.string.configuration_info);
                } else {
                    if (!isClick) {
                        ToastUtils.showShort(EyedotAddTimeTaskActivity.this, R.string.confirm_tip1);
                        return;
                    }
                    isClick = false;
                    mHandler.sendEmptyMessageDelayed(1111, 5000);
                    mChannelManagement.createTimeTaskTable(MainEyedotAppActivity.currentGatewayInfo.UID,
                            scenario_name_et.getText().toString(),
                            weekcommit, task_Time_seconds);
                    dialog.dismiss();
                }
            }
        });
        name_change_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * PopupWindow 选择可联动场景
     */
    private PopupWindow sence_SelectorPopWindow;
    /**
     * Scene picker views. They are created on the first open and reused after that.
     */
    private View sence_SelectorPopView;

    /**
     * Every scene the task can link to. It is filled from the cache or from datahandler message
     * 110, and each entry's isSelect mirrors the selected list.
     */
    private List<SceneTabInfo> mSceneListScene = new ArrayList<>();
    /**
     * Scenes chosen for the task, in picker order. It is shared with the task adapter and sent on
     * finish.
     */
    private List<SceneTabInfo> mSceneListScene_selectList = new ArrayList<>();//已添加的联动场景数据
    /**
     * Created with the activity so setSceneAdapterData can fill it before the scene picker exists.
     */
    private AddSenceTableRspDeviceAdapter mAddSenceTableRspAdapter = new AddSenceTableRspDeviceAdapter(this);
    /**
     * Confirm flag shared by the sensor picker, the scene picker and the week picker's dismiss
     * listener. It is set just before dismiss() on OK and cleared by the dismiss listener.
     */
    private boolean isConfirmData = false;
    private boolean isConfirmSceneData = false;

    /**
     * Builds the scene picker. OK replaces the selected scenes with the picker's choice. A
     * dismissal without OK clears the picks. The add row opens the scene editor instead.
     */
    private void initselect_ScenePopWindow() {
        sence_SelectorPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
        sence_SelectorPopWindow = new PopupWindow(sence_SelectorPopView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);

        ListView rsp_device_lv = (ListView) sence_SelectorPopView.findViewById(R.id.rsp_device_lv);
        ((TextView) sence_SelectorPopView.findViewById(R.id.selected_title)).setText("" + getText(R.string.select_scene));
        rsp_device_lv.setAdapter(mAddSenceTableRspAdapter);

        sence_SelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sence_SelectorPopWindow.dismiss();
            }
        });

        sence_SelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                sence_SelectorPopWindow.dismiss();
            }
        });
        // Opens scene creation with request code 100. onActivityResult reloads all data when it
        // returns result 1, so the new scene appears.
        sence_SelectorPopView.findViewById(R.id.addsence_ll).setVisibility(View.VISIBLE);
        sence_SelectorPopView.findViewById(R.id.addsence_ll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(EyedotAddTimeTaskActivity.this, EyedotAddScenarioActivity.class), 100);
                sence_SelectorPopWindow.dismiss();
            }
        });
        sence_SelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isConfirmData = true;
                changeSelectScene();
                sence_SelectorPopWindow.dismiss();
            }
        });
        sence_SelectorPopWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    sence_SelectorPopWindow.setTouchInterceptor(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                sence_SelectorPopWindow.dismiss();
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });
        // Keeps the selection only when OK set the flag. Otherwise returnSelectScene clears the
        // checked state.
        sence_SelectorPopWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                if (isConfirmData) {
                    isConfirmData = false;
                } else {
                    returnSelectScene();
                }
            }
        });
        sence_SelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
    }

    /**
     * Undo for an unconfirmed scene pick. It intersects the full scene list with the picker's
     * selection by equals and clears isSelect on the matches.
     */
    private void returnSelectScene() {
        List<SceneTabInfo> _mtemp = new ArrayList<>(mSceneListScene);
        _mtemp.retainAll(mAddSenceTableRspAdapter.getSelectScenes());
        for (int i = 0; i < _mtemp.size(); i++) {
            _mtemp.get(i).isSelect = false;
        }
    }

    /**
     * 可 联 动 场 景 的 设 置
     */
    private void changeSelectScene() {
        // The selected list is replaced, not merged, so unchecking a scene in the picker removes
        // it from the task.
        mSceneListScene_selectList.clear();
        List<SceneTabInfo> _mtemp = mAddSenceTableRspAdapter.getSelectScenes();
        for (int i = 0; i < _mtemp.size(); i++) {
            SceneTabInfo rdi = _mtemp.get(i);
            // Each chosen scene starts collapsed, links to its own index, and is numbered in
            // picker order through random. For example, picking scenes with indexes 4 and 9 gives
            // random values 0 and 1.
            rdi.isOpenList = false;
            rdi.LinkSceneIndex = _mtemp.get(i).getIntIndex();
            rdi.random = i;
            mSceneListScene_selectList.add(rdi);
        }
        // Marks the available scenes by comparing getbIndex. setSceneAdapterData compares
        // getIntIndex instead.
        for (SceneTabInfo sceneTabInfo : mSceneListScene) {
            sceneTabInfo.isSelect = false;
            for (SceneTabInfo it : mSceneListScene_selectList) {
                if ((it.getbIndex()) == (sceneTabInfo.getbIndex())) {
                    sceneTabInfo.isSelect = true;
                }
            }
        }
        // Switches between the "add" and "continue adding" rows, then shows the chosen scenes
        // collapsed in the task adapter.
        changeUiInSelectScenarioOrDevice();
        mTimeTaskScenarionAdapter.setOpenallList(false);
        mTimeTaskScenarionAdapter.setData(mSceneListScene_selectList);
        mTimeTaskScenarionAdapter.setStringMap(mapList);
    }

    @Override
    protected void onPause() {
        // Detaching every DataCenterManager handler stops refresh messages from reaching a paused
        // screen. onResume attaches them again.
        DataCenterManager.getInstance().scenehandler = null;
        DataCenterManager.getInstance().lifehandler = null;
        DataCenterManager.getInstance().roomhandler = null;
        DataCenterManager.getInstance().devicehandler = null;
        DataCenterManager.getInstance().lifehandler = null;
        DataCenterManager.getInstance().scenehandler = null;
        DataCenterManager.getInstance().irkeyhandler = null;
        DataCenterManager.getInstance().presethandler = null;
        super.onPause();
    }

    @Override
    protected void onResume() {
        // On large screens the handlers and callbacks wait until onConfigurationChanged has built
        // the views. Small screens always attach them.
        if (CalvaNixApplication.isLargeScreen) {
            if (hasSetUpAllView) {
                DataCenterManager.getInstance().roomhandler = datahandler;
                DataCenterManager.getInstance().devicehandler = datahandler;
                DataCenterManager.getInstance().lifehandler = datahandler;
                DataCenterManager.getInstance().scenehandler = datahandler;
                DataCenterManager.getInstance().irkeyhandler = datahandler;
                DataCenterManager.getInstance().presethandler = datahandler;

                setCallBack();
                // The adjustable-light choices start from two fixed entries, open and close.
                // Replies to the request below are appended through setCallBack.
                mTempAdjCustomControlInfoList.clear();
                mTempAdjCustomControlInfoList.add(new AdjCustomControlInfo(getString(R.string.open), true, true));
                mTempAdjCustomControlInfoList.add(new AdjCustomControlInfo(getString(R.string.close), false, true));
                // Asks the gateway for its backlight control entries. When the last one arrives,
                // message 989 passes the list to the task adapter.
                mChannelManagement.getBackgroupLightControlInfo(MainEyedotAppActivity.currentGatewayInfo.UID);
            }
        } else {
            DataCenterManager.getInstance().roomhandler = datahandler;
            DataCenterManager.getInstance().devicehandler = datahandler;
            DataCenterManager.getInstance().lifehandler = datahandler;
            DataCenterManager.getInstance().scenehandler = datahandler;
            DataCenterManager.getInstance().irkeyhandler = datahandler;
            DataCenterManager.getInstance().presethandler = datahandler;

            setCallBack();
            mTempAdjCustomControlInfoList.clear();
            mTempAdjCustomControlInfoList.add(new AdjCustomControlInfo(getString(R.string.open), true, true));
            mTempAdjCustomControlInfoList.add(new AdjCustomControlInfo(getString(R.string.close), false, true));
            mChannelManagement.getBackgroupLightControlInfo(MainEyedotAppActivity.currentGatewayInfo.UID);
        }
        super.onResume();
    }

    /**
     * Handles every callback result on the main thread. The case numbers match those posted by the
     * listeners registered in initData and setCallBack.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Final result of the finish request. On success it refreshes the table's scene
                // list, returns result code 4 and closes. On failure the screen stays open for
                // another try.
                case 1002:// 添 加 联 动 场 景 dwTable Index
                    isCommiting = false;
                    boolean addSuccess = (Boolean) msg.obj;
                    if (addSuccess) {
                        ToastUtils.showShort(EyedotAddTimeTaskActivity.this, getString(R.string.add_success));
                        DataCenterManager.getInstance().getmSceneList(msg.arg1);
                        setResult(4);
                        EyedotAddTimeTaskActivity.this.finish();
                    } else {
                        ToastUtils.showShort(EyedotAddTimeTaskActivity.this, getString(R.string.add_failure));
                    }
                    break;

                case 1001:// 添 加 设 备 结 果
                    boolean addSensorSuccess = (Boolean) msg.obj;
                    if (addSensorSuccess) {
                        ToastUtils.showShort(EyedotAddTimeTaskActivity.this, getString(R.string.add_success));
                    } else {
                        ToastUtils.showShort(EyedotAddTimeTaskActivity.this, getString(R.string.add_failure));
                    }
                    break;

                // Timeout for the finish request. The toast appears only if no result has cleared
                // isCommiting first.
                case 1112:
                    if (isCommiting) {
                        ToastUtils.showLong(EyedotAddTimeTaskActivity.this, getString(R.string.commit_timeout));//提交超时
                    }
                    isCommiting = false;
                    break;

                // Messages 997, 994 and 995 append a sent device, selected row or scene to its
                // list, and ignore a null payload.
                case 997:// 新 增 可 联 动 设 备 成 功
                    RoomDeviceInfo rdi_device = (RoomDeviceInfo) msg.obj;
                    if (rdi_device != null) {
                        allDevices.add(rdi_device);
                    }
                    break;
                case 994:
                    RoomDeviceInfo rdi_select = (RoomDeviceInfo) msg.obj;
                    if (rdi_select != null) {
                        selectDevices.add(rdi_select);
                    }
                    break;
                case 995:// 新 增 场 景
                    SceneTabInfo rdi_scene = (SceneTabInfo) msg.obj;
                    if (rdi_scene != null) {
                        mSceneListScene.add(rdi_scene);
                    }
                    break;
                // Sent after the last adjustable-light entry arrives. It passes the collected
                // entries to the task adapter, subject to the load flags.
                case 989:
                    resetAdapterData();
                    break;
                case 996:// 所 有 联 动 场 景 成 功
                    mAddSenceTableRspAdapter.setData(mSceneListScene);
                    break;

                // Shows the sensor section and refills its adapter from selectDevices.
                case 993:// 动 态 更 改 可 联 动 设 备 列 表
                    rsp_scenario_ll.setVisibility(View.VISIBLE);
                    mLifeScenarioRspDeviceAdapter.setData(selectDevices);
                    mLifeScenarioRspDeviceAdapter.setCallBack(mDelLifeScenarioDeviceCallBack);
                    break;

                // Renames the channels of the chosen device actions, then redraws their list.
                case 9111:// 动 态 更 改 可 联 动 设 备 列 表
                    setSlectDevName(selectRspDevices);
                    mRspDeviceAdapter.setData(selectRspDevices);
                    break;

                // The five-second reset that re-enables the create button.
                case 1111:
                    isClick = true;
                    break;

                // Create result. On success, the scene and device sections and the finish button
                // replace the create button. Removing the pending 1111 keeps isClick false, so the
                // table cannot be created twice.
                case 991:// 添加成功后场景列表
                    boolean addscenuccess = (Boolean) msg.obj;
                    if (addscenuccess) {
                        ToastUtils.showShort(EyedotAddTimeTaskActivity.this, getString(R.string.add_success));
                        DataCenterManager.getInstance().getmSceneList(msg.arg1);
                        rsp_scenario_ll.setVisibility(View.VISIBLE);
                        add_dev_rsp_rl.setVisibility(View.VISIBLE);
                        findViewById(R.id.add_scenario_commit_ll).setVisibility(View.GONE);
                        right2_tv.setVisibility(View.VISIBLE);
                        mHandler.removeMessages(1111);
                    } else {
                        // On failure the button is unlocked and the retry dialog opens.
                        isClick = true;
                        showCommitDialog();
                    }
                    break;
                // Result of an itemChanged edit, shown as an edit success or failure toast.
                case 990:
                    boolean addSuccesstemp = (Boolean) msg.obj;
                    if (addSuccesstemp) {
                        ToastUtils.showShort(EyedotAddTimeTaskActivity.this, getString(R.string.edit_success));
                    } else {
                        ToastUtils.showShort(EyedotAddTimeTaskActivity.this, getString(R.string.edit_failure));
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from scene creation (request 100) with result 1 reloads the data. initData
        // re-reads every cache and registers the callbacks again.
        if (requestCode == 100 && resultCode == 1)
            initData();
    }

    /**
     * Receives DataCenterManager's refresh messages while the screen is resumed. Each case reloads
     * one list, sets its load flag and retries the adapter sync.
     */
    Handler datahandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 100 reloads rooms. It sets the room flag that the device picker needs.
                case 100:// 设置自动获取RoOM信息
                    List<RoomInfo> allRooms = DataCenterManager.getInstance().getAllRoombyHander();
                    if (allRooms != null) {
                        allRoom.clear();
                        for (int i = 0; i < allRooms.size(); i++) {
                            allRoom.add(allRooms.get(i));
                        }
                        isGetRoomSuccess = true;
                    }
                    break;
                // Message 101 rebuilds allDevices with the same type grouping as initData.
                case 101://设备信息
                    String[] nameTips = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.scene_tip);

                    List<sSensorInfoType> allDevicestemp = DataCenterManager.getInstance().getAllSensorDevicesbyHander();

                    LogHelper.tipOutPut(getClass().getSimpleName(), "UPDATA_DEVICEDATA fill allDevicestemp  size =" + (allDevicestemp == null ? 0 : allDevicestemp.size()));
                    if (allDevicestemp != null) {
                        allDevices.clear();
                        for (int i = 0; i < allDevicestemp.size(); i++) {
                            sSensorInfoType rdi = allDevicestemp.get(i);
                            if (rdi.getbSensorType() == 15 || rdi.getbSensorType() == 36) {
                                // 类型15和36不加入列表
                            } else if (((rdi.getbSensorType() >= 3) && (rdi.getbSensorType() <= 19)) || (rdi.getbSensorType() == 39)) {
                                int channel = DeviceType.getDeviceChannelNum(rdi.getbSensorType());
                                for (int j = 0; j < channel; j++) {

                                    RoomDeviceInfo rep = new RoomDeviceInfo();
                                    rep.deviceIndex = rdi.getbSensorIndex();
                                    rep.roomIndex = rdi.getbDefenceIndex();
                                    rep.sensorName = rdi.getNameStr();
                                    rep.channel = j;

                                    // Here types 3 to 10, 16, 18 and 39 keep the plain name. Every
                                    // other type in range takes nameSwitch[j], even when it has
                                    // one channel.
                                    if (rdi.getbSensorType() >= 3 && rdi.getbSensorType() <= 10 || rdi.getbSensorType() == 16
                                            || rdi.getbSensorType() == 18 || rdi.getbSensorType() == 39) {
                                        rep.deviceName = rdi.getNameStr();

                                    } else if (rdi.getbSensorType() != 15 && rdi.getbSensorType() != 36) {
                                        rep.deviceName = rdi.getNameStr() + nameSwitch[j];
                                    } else {
                                        rep.deviceName = rdi.getNameStr() + nameTips[j];
                                    }
                                    rep.ShowdeviceType = 0;
                                    if (7 == rdi.getbSensorType()) {
                                        rep.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
                                    } else {
                                        rep.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                                    }
                                    rep.channel = j;
                                    rep.originalType = rdi.getbSensorType();
                                    allDevices.add(rep);
                                }
                            } else if (rdi.getbSensorType() == 26) {
                                int channel = DeviceType.getDeviceChannelNum(rdi.getbSensorType());
                                for (int j = 0; j < channel; j++) {
                                    RoomDeviceInfo rep = new RoomDeviceInfo();
                                    rep.deviceIndex = rdi.getbSensorIndex();
                                    rep.channel = j;
                                    rep.originalType = rdi.getbSensorType();
                                    rep.sensorName = rdi.getNameStr();
                                    rep.roomIndex = rdi.getbDefenceIndex();
                                    rep.deviceName = rdi.getNameStr();
                                    rep.ShowdeviceType = 0;
                                    rep.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                                    allDevices.add(rep);
                                }
                            } else if (rdi.getbSensorType() == 27) {
                                int channel = DeviceType.getDeviceChannelNum(rdi.getbSensorType());
                                String[] nameTipsSmartLight = CalvaNixApplication.getInstance().getApplicationContext()
                                        .getResources().getStringArray(R.array.blue_tooth);
                                for (int j = 0; j < channel; j++) {
                                    RoomDeviceInfo rep = new RoomDeviceInfo();
                                    rep.deviceIndex = rdi.getbSensorIndex();
                                    rep.roomIndex = rdi.getbDefenceIndex();
                                    rep.channel = j;

                                    rep.ShowdeviceType = 0;
                                    rep.deviceName = rdi.getNameStr() + "-" + nameTipsSmartLight[j];
                                    //彩色智能灯
                                    rep.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
                                    rep.originalType = rdi.getbSensorType();
                                    // Same channel encoding as initData: 32, 64 and 96 for
                                    // channels 0, 1 and 2.
                                    rep.blueToothState = (j + 1) * 32;
                                    allDevices.add(rep);
                                }

                            } else if (rdi.getbSensorType() == 37) {
                                RoomDeviceInfo rep = new RoomDeviceInfo();
                                rep.deviceName = rdi.getNameStr();
                                rep.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
                                rep.sensorName = rdi.getNameStr();
                                rep.deviceIndex = rdi.getbSensorIndex();
                                rep.roomIndex = rdi.getbDefenceIndex();
                                rep.sensorName = rdi.getNameStr();
                                rep.originalType = rdi.getbSensorType();
                                allDevices.add(rep);
                            }
                        }
                    }

                    List<sSensorInfoType> allMultiChannelSensorDevicestemp = DataCenterManager.getInstance().getAllMultiChannelSensorDevicesbyHander();
                    if (allMultiChannelSensorDevicestemp != null) {
                        mMultiSensorInfoList.clear();
                        for (sSensorInfoType sensorInfo : allMultiChannelSensorDevicestemp) {
                            mMultiSensorInfoList.add(sensorInfo);
                        }
                    }

                    // Set after any refresh, even when the cache returned null. The syncs below
                    // then run with the current lists.
                    isGetAllDeviceSuccess = true;
                    setSceneAdapterData();
                    resetAdapterData();
                    break;
                // Message 108 reloads presets. It clears the list before checking for null, so a
                // null refresh leaves no presets.
                case 108://预置动作
                    List<RoomDeviceInfo> allPresettemp = DataCenterManager.getInstance().getAllPresetbyHander();
                    LogHelper.tipOutPut(getClass().getSimpleName(), "UPDATA_PRESETDATA fill allpresettemp  size =" + (allPresettemp == null ? 0 : allPresettemp.size()));
                    presetDevices.clear();
                    if (allPresettemp != null) {
                        for (int i = 0; i < allPresettemp.size(); i++) {
                            RoomDeviceInfo sSensorInfotemp = allPresettemp.get(i);
                            presetDevices.add(sSensorInfotemp);
                        }
                        LogHelper.tipOutPut(getClass().getSimpleName(), "fill allpresettemp  size =" + presetDevices.size());
                    }
                    isGetPresetListSuccess = true;
                    setSceneAdapterData();
                    resetAdapterData();
                    break;
                // Message 110 reloads scenes from the combined life and security list. Each scene
                // again links to its own index and takes the current start time.
                case 110:// 获 取 场 景 列 表
                    List<SceneTabInfo> itemp = DataCenterManager.getInstance().getmSceneListLifeAndSecuritybyHander();
                    LogHelper.tipOutPut(getClass().getSimpleName(), "UPDATA_SCENEDATA fill allscene  size =" + (itemp == null ? 0 : itemp.size()));
                    if (itemp != null) {
                        mSceneListScene.clear();
                        for (int i = 0; i < itemp.size(); i++) {
                            mSceneListScene.add(itemp.get(i));
                            itemp.get(i).LinkSceneIndex = itemp.get(i).getIntIndex();
                            itemp.get(i).setDwSec(task_Time_seconds);
                            mTimeTaskScenarionAdapter.notifyDataSetChanged();
                        }
                    }
                    isGetLifeScenarioSuccess = true;
                    setSceneAdapterData();
                    resetAdapterData();
                    break;
                // Message 103 reloads IR remotes. The list is cleared first, so the first log line
                // always reports 0.
                case 103:
                    List<sSensorInfoType> allIrtemp = DataCenterManager.getInstance().getAllIrKeybyHander();
                    mKeyDeviceList.clear();
                    LogHelper.tipOutPut(getClass().getSimpleName(), "UPDATA_IRKEYDATA fill mKeyDeviceList  size =" + mKeyDeviceList.size());
                    if (allIrtemp != null) {
                        for (int i = 0; i < allIrtemp.size(); i++) {
                            mKeyDeviceList.add(new RoomDeviceInfo(allIrtemp.get(i)));
                        }
                        LogHelper.tipOutPut(getClass().getSimpleName(), "fill allIrDevices  size =" + mKeyDeviceList.size());
                    }
                    isGetRemoteDeviceSuccess = true;
                    setSceneAdapterData();
                    resetAdapterData();
                    break;
            }
        }
    };
    /**
     * Adjustable-light choices. onResume resets the list to open and close, and the gateway's
     * replies are appended. It goes to the task adapter and to each type 37 row in the device
     * picker.
     */
    private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList = new ArrayList<>();
    /**
     * Collects the custom light-control entries for the type 37 rows. When isLast is set, the
     * list is complete, and message 989 passes it to the task adapter. Other entries are only
     * added to the list.
     */
    private void setCallBack() {
        BackgroundLightDispatcher.getInstance().setCallback(new CustomControlListener() {

            @Override
            public void onReady(boolean result) {

            }

            @Override
            public void onControlChanged(boolean result, int type, boolean isControlEnable, int Red, int Green, int Blue, int iBrightness, int icoldW, int iwarmW, boolean isLast) {

            }

            @Override
            public void onCustomControl(boolean success, boolean isLast, AdjCustomControlInfo adjCustomControlInfo) {
                // Failed replies are ignored. The entry that arrives with isLast is not added; it
                // only triggers message 989.
                if (success) {
                    if (isLast) {
                        mHandler.sendEmptyMessage(989);
                    } else {
                        mTempAdjCustomControlInfoList.add(adjCustomControlInfo);
                    }
                }
            }

            @Override
            public void onStart(boolean result) {

            }

            @Override
            public void onStop(boolean result) {

            }

            @Override
            public void onPause(boolean result) {

            }

            @Override
            public void onResume(boolean result) {

            }
        });
    }

    /**
     * Pushes devices, presets, IR remotes, the string map and the light choices to the task
     * adapter only once scenes, devices, presets and remotes have all loaded. Rooms are not
     * required.
     */
    private void resetAdapterData() {
        if (isGetLifeScenarioSuccess
                && isGetAllDeviceSuccess
                && isGetPresetListSuccess
                && isGetRemoteDeviceSuccess) {
            // The channel rows are renamed first so the adapter receives their final names.
            setMultiSensorChannelName();
            mTimeTaskScenarionAdapter.setDevData(allDevices);
            mTimeTaskScenarionAdapter.setPresetData(presetDevices);
            mTimeTaskScenarionAdapter.setIRData(mKeyDeviceList);
            mTimeTaskScenarionAdapter.setStringMap(mapList);
            mTimeTaskScenarionAdapter.setAdjCustomControlInfoData(mTempAdjCustomControlInfoList);
        }
    }

    /**
     * 改变ui
     */
    private void changeUiInSelectScenarioOrDevice() {
        // Each section shows its "add" row while empty and its "continue adding" row and list once
        // it has entries.
        if (mSceneListScene_selectList.size() <= 0) {
            footer_chainscene_manager.findViewById(R.id.add_scenario_rsp_rl).setVisibility(View.VISIBLE);
            continue_add_rsp_scenario_rl.setVisibility(View.GONE);
            rsp_line2.setVisibility(View.GONE);
        } else {
            footer_chainscene_manager.findViewById(R.id.add_scenario_rsp_rl).setVisibility(View.GONE);
            continue_add_rsp_scenario_rl.setVisibility(View.VISIBLE);
            rsp_line2.setVisibility(View.VISIBLE);
        }
        if (selectRspDevices.size() <= 0) {
            add_dev_rsp_rl.setVisibility(View.VISIBLE);
            continue_add_rsp_dev_rl.setVisibility(View.GONE);
            rsp_dev_ll.setVisibility(View.GONE);
        } else {
            add_dev_rsp_rl.setVisibility(View.GONE);
            continue_add_rsp_dev_rl.setVisibility(View.VISIBLE);
            rsp_dev_ll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the room-grouped device picker. OK appends the chosen actions to selectRspDevices.
     * Any other dismissal clears the flags of this opening. Its adapter's callback opens the key,
     * preset and light sub-pickers.
     */
    private void initTaskDevProPopWindow() {
        mDevSelectorPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
        mDevSelectorPopWindow = new PopupWindow(mDevSelectorPopView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);

        ListView rsp_device_lv = (ListView) mDevSelectorPopView.findViewById(R.id.rsp_device_lv);
        ((TextView) mDevSelectorPopView.findViewById(R.id.selected_title)).setText(getString(R.string.sel_scenario_rsp));

        mAddRspDeviceAdapter = new AddRspDeviceNewAdapter(this, true);//可联动设备列表
        rsp_device_lv.setAdapter(mAddRspDeviceAdapter);

        // The top close icon of this picker has an empty handler. Cancel or an outside touch
        // closes it.
        mDevSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

        mDevSelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                mDevSelectorPopWindow.dismiss();
            }
        });
        // OK turns the checked rows into task actions before dismissing, so the dismiss listener
        // sees the flag set and keeps the choices.
        mDevSelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isConfirmDevData = true;

                changeSelectRspDevice();
                mDevSelectorPopWindow.dismiss();
            }
        });

        mDevSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mDevSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                mDevSelectorPopWindow.dismiss();
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });
        mDevSelectorPopWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                if (isConfirmDevData) {
                    isConfirmDevData = false;
                } else {
                    returnSelectTaskDevice();
                }
            }
        });
        mDevSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
    }

    /**
     * Undo for an unconfirmed device pick. It intersects allDevices with the adapter's selected
     * rooms by equals and clears isSelect on any match.
     */
    private void returnSelectTaskDevice() {
        List<RoomDeviceInfo> mtemp = new ArrayList<>(allDevices);
        mtemp.retainAll(mAddRspDeviceAdapter.getSelectRooms());
        for (int i = 0; i < mtemp.size(); i++) {
            mtemp.get(i).isSelect = false;
        }
    }

    private PopupWindow mDevSelectorPopWindow;
    private View mDevSelectorPopView;
    //选择可联动设备列表
    private AddRspDeviceNewAdapter mAddRspDeviceAdapter;
    /**
     * Set by OK in the device picker and cleared by its dismiss listener.
     */
    private boolean isConfirmDevData = false;

    /**
     * Channel suffixes from switch_tip, loaded by initData. Index j is the channel number.
     */
    String[] nameSwitch;

    /**
     * IR key picker for one remote row. OK keeps the checked keys and redraws the device picker.
     * Any other dismissal clears isSelect on every key of that remote.
     */
    private void initKeyPopWindow(final RoomDeviceInfo rdi) {
        // Reset on each opening so a confirm left over from an earlier picker cannot keep the new
        // picks.
        isConfirmKeyData = false;

        View mKeyPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
        final PopupWindow window = new PopupWindow(mKeyPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

        ListView rsp_device_lv = (ListView) mKeyPopView.findViewById(R.id.rsp_device_lv);
        ((TextView) mKeyPopView.findViewById(R.id.selected_title)).setText(getString(R.string.please_select_ir_code));

        // The key list is rdi's own irKeyList, so checking a key changes the remote row directly.
        // changeSelectRspDevice reads those flags later.
        SenceRspKeyAdapter mLifeScenarioRspDeviceAdapter = new SenceRspKeyAdapter(this, true);
        mLifeScenarioRspDeviceAdapter.setData(rdi.irKeyList);

        rsp_device_lv.setAdapter(mLifeScenarioRspDeviceAdapter);

        mKeyPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

        mKeyPopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                window.dismiss();
            }
        });
        mKeyPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isConfirmKeyData = true;
                LogHelper.i("ttt", "mKeyPopView.findViewById(R.id.ok_tv)");
                mAddRspDeviceAdapter.notifyDataSetChanged();
                window.dismiss();
            }
        });

        window.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

                    window.setTouchInterceptor(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

                                window.dismiss();
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });
        // Clears every key flag of this remote when OK was not pressed. A null key list is
        // skipped.
        window.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                if (isConfirmKeyData) {
                    isConfirmKeyData = false;
                } else {
                    if (rdi.irKeyList != null) {
                        for (int i = 0; i < rdi.irKeyList.size(); i++) {
                            rdi.irKeyList.get(i).isSelect = false;
                        }
                    }
                }
            }
        });
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
        window.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
    }

    private boolean isConfirmKeyData;
    private boolean isConfirmPresetData;
    /**
     * Routes the device picker's three events to the sub-pickers: onDeviceAdded opens the IR keys,
     * onDeviceRemoved opens the presets, and onDeviceModified opens the adjustable-light choices.
     */
    private DeviceEventListener mShowKeyDeviceCallBack = new DeviceEventListener() {

        @Override
        public void onDeviceAdded(RoomDeviceInfo obj, boolean visible) {
            initKeyPopWindow(obj);
        }

        @Override
        public void onDeviceRemoved(RoomDeviceInfo obj, boolean visible) {
            initPresetPopWindow(obj);
        }

        @Override
        public void onDeviceModified(RoomDeviceInfo obj, boolean visible) {
            initAdjPopWindow(obj);
        }
    };

    /**
     * Preset picker for the gateway row. It works like the key picker on rdi.presetLists, and OK
     * is tracked by isConfirmPresetData.
     */
    private void initPresetPopWindow(final RoomDeviceInfo rdi) {
        isConfirmKeyData = false;

        View mPresetPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
        final PopupWindow window = new PopupWindow(mPresetPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

        ListView rsp_device_lv = (ListView) mPresetPopView.findViewById(R.id.rsp_device_lv);
        ((TextView) mPresetPopView.findViewById(R.id.selected_title)).setText(getString(R.string.selector_rsp_preset));

        SenceRspPresetAdapter mLifeScenarioRspDeviceAdapter = new SenceRspPresetAdapter(this);
        // The adapter edits rdi.presetLists in place. Those are the preset rows that
        // changeSelectRspDevice scans for isSelect.
        mLifeScenarioRspDeviceAdapter.setData(rdi.presetLists);
        rsp_device_lv.setAdapter(mLifeScenarioRspDeviceAdapter);

        mPresetPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

        mPresetPopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                window.dismiss();
            }
        });
        mPresetPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isConfirmPresetData = true;
                LogHelper.i("ttt", "mPresetPopView==mLifeScenarioRspDeviceAdapter");
                mAddRspDeviceAdapter.notifyDataSetChanged();
                window.dismiss();
            }
        });

        window.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

                    window.setTouchInterceptor(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

                                window.dismiss();
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });
        window.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                if (isConfirmPresetData) {
                    isConfirmPresetData = false;
                } else {
                    // Without OK, every preset in this gateway row is unchecked. The list must not
                    // be null here.
                    for (int i = 0; i < rdi.presetLists.size(); i++) {
                        rdi.presetLists.get(i).isSelect = false;
                    }
                }
            }
        });
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
        window.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
    }

    private boolean isHavePresetRoom = false;

    /**
     * Rebuilds the room groups for the device picker. Each room receives its sensor rows, IR
     * remotes and, in the gateway's room, a preset row. Every selection flag and count is reset,
     * so each opening starts clean.
     */
    private void setAdapterDevData() {
        if (isGetRemoteDeviceSuccess && isGetRoomSuccess && isGetAllDeviceSuccess && isGetPresetListSuccess) {
            LogHelper.d("allRoom.size()=" + allRoom.size() + "    presetDevices = " + presetDevices.size() + "   allDevices" + allDevices + "  mKeyDeviceList=" + mKeyDeviceList);
            // Sorts before filtering, so the remaining rooms keep their sorted order.
            sortRoom();
            // Drops the rooms whose names equal the preset and motion panel labels. The motion
            // check trims the name first.
            for (int i = 0; i < allRoom.size(); i++) {
                if (allRoom.get(i).getRoomName().equals(getString(R.string.preset_netgate_list_panel))) {
                    allRoom.remove(i);
                    // Stepping back keeps the room that shifted into position i from being
                    // skipped.
                    i--;
                } else if (allRoom.get(i).getRoomName().trim().equals(getString(R.string.motion_netgate_list_panel))) {
                    allRoom.remove(i);
                    i--;
                }
            }
            for (int i = 0; i < allRoom.size(); i++) {
                List<RoomDeviceInfo> rduList = new ArrayList<>();
                for (int j = 0; j < allDevices.size(); j++) {

                    // Only types 10 to 20, 3, 5, 26 and 39, plus 27 and 37 below, are listed. Rows
                    // of types 4 and 6 to 9 stay in allDevices but do not appear in the picker.
                    if (allDevices.get(j).roomIndex == allRoom.get(i).getRoomIndex() && ((allDevices.get(j).originalType >= 10 && allDevices.get(j).originalType <= 20) || allDevices.get(j).originalType == 3
                            || allDevices.get(j).originalType == 5 || allDevices.get(j).originalType == 26 || allDevices.get(j).originalType == 39)) {

                        allDevices.get(j).isSelect = false;
                        // rspSelectSum returns to 1. A larger count later makes
                        // changeSelectRspDevice add that many copies.
                        allDevices.get(j).rspSelectSum = 1;
                        rduList.add(allDevices.get(j));

                    } else if (allDevices.get(j).roomIndex == allRoom.get(i).getRoomIndex() && allDevices.get(j).originalType == 27) {

                        allDevices.get(j).isSelect = false;
                        allDevices.get(j).rspSelectSum = 1;
                        rduList.add(allDevices.get(j));

                    } else if (allDevices.get(j).roomIndex == allRoom.get(i).getRoomIndex() && allDevices.get(j).originalType == 37) {
                        allDevices.get(j).isSelect = false;

                        allDevices.get(j).rspSelectSum = 1;
                        // A type 37 row is rebuilt from the current light choices. Entries whose
                        // derived row has isAdjCustomControlTable set are left out.
                        allDevices.get(j).mAdjustableLightControlInfoList.clear();
                        for (int k = 0; k < mTempAdjCustomControlInfoList.size(); k++) {
                            RoomDeviceInfo rdk = new RoomDeviceInfo(mTempAdjCustomControlInfoList.get(k), allDevices.get(j));
                            if (!rdk.isAdjCustomControlTable) {
                                allDevices.get(j).mAdjustableLightControlInfoList.add(rdk);
                            }
                        }

                        rduList.add(allDevices.get(j));
                    }
                }
                for (int j = 0; j < mKeyDeviceList.size(); j++) {
                    if (allRoom.get(i).getRoomIndex() == mKeyDeviceList.get(j).roomIndex) {
                        mKeyDeviceList.get(j).isSelect = false;
                        mKeyDeviceList.get(j).rspSelectSum = 1;

                        String[] nameTips = null;
                        // The key-name array depends on the remote's table type. Types 0 to 5 and
                        // 7 have arrays, and any other type leaves nameTips null.
                        switch (mKeyDeviceList.get(j).bTabType) {
                            case 0:
                                nameTips = getResources().getStringArray(R.array.air_condition_key_name);
                                break;
                            case 1:
                                nameTips = getResources().getStringArray(R.array.dvd_key_name);
                                break;
                            case 2:
                                nameTips = getResources().getStringArray(R.array.tv_key_name);
                                break;
                            case 3:
                                nameTips = getResources().getStringArray(R.array.music_key_name);
                                break;
                            case 4:
                                nameTips = getResources().getStringArray(R.array.projector_key_name);
                                break;
                            case 5:
                                nameTips = getResources().getStringArray(R.array.air_purifier_key_name);
                                break;
                            case 7:
                                nameTips = getResources().getStringArray(R.array.Television_key_name);
                                break;
                        }
                        // For table type 0 when the version suffix is "25", the keys come from
                        // DataCenterManager.getAllAirIrKey instead of the name arrays.
                        if (mKeyDeviceList.get(j).bTabType == 0
                                && CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
                            mKeyDeviceList.get(j).irKeyList = DataCenterManager.getInstance().
                                    getAllAirIrKey(mKeyDeviceList.get(j).bTabIndex, mKeyDeviceList.get(j).remotebSensorIndex);
                        } else {
                            List<IRKey> irList = new ArrayList<>();
                            // The array position becomes the key code. For example, the third name
                            // gets code 2. A null array gives an empty key list.
                            for (int h = 0; nameTips != null && h < nameTips.length; h++) {
                                irList.add(new IRKey(h, nameTips[h], mKeyDeviceList.get(j).bTabIndex, mKeyDeviceList.get(j).remotebSensorIndex));
                            }
                            mKeyDeviceList.get(j).irKeyList = irList;
                        }
                        rduList.add(mKeyDeviceList.get(j));//红外
                    }
                }

                // The gateway row appears only when the gateway supports presets, lives in this
                // room and at least one preset exists. The row is rebuilt each time.
                if (MainEyedotAppActivity.currentGatewayInfo != null
                        && MainEyedotAppActivity.currentGatewayInfo.getFgSupportPreset() == 1
                        && MainEyedotAppActivity.currentGatewayInfo.roomIndex == allRoom.get(i).getRoomIndex()) {
                    RoomDeviceInfo rdi = new RoomDeviceInfo(MainEyedotAppActivity.currentGatewayInfo);
                    rdi.presetLists.clear();
                    if (presetDevices.size() > 0) {
                        List<RoomDeviceInfo> tempP
                                = new ArrayList<>();
                        for (int j = 0; j < presetDevices.size(); j++) {
                            presetDevices.get(j).isSelect = false;
                            presetDevices.get(j).rspSelectSum = 1;
                            tempP.add(presetDevices.get(j));
                        }
                        rdi.presetLists.addAll(tempP);
                        rduList.add(rdi);
                    }
                }
                // Each room starts unchecked and collapsed, holding the rows collected above.
                allRoom.get(i).isSelect = false;
                allRoom.get(i).isOpen = false;
                allRoom.get(i).setRd(rduList);
            }
            mAddRspDeviceAdapter.setData(allRoom);
            mAddRspDeviceAdapter.setIsmulSelect(true);
            // The callback lets a tap on a JUMP_3 row open its key, preset or light sub-picker.
            mAddRspDeviceAdapter.setCallBack(mShowKeyDeviceCallBack);
        }
    }

    /**
     * Turns the device picker's checks into task actions appended to selectRspDevices. It walks
     * each checked room, adds JUMP_3 rows through their sub-selections and adds other rows
     * directly. info only collects a log line.
     */
    private void changeSelectRspDevice() {
        LogHelper.i("test2", "===changeSelectDevice()");

        // When no rooms are selected, the list and the UI are left untouched.
        if (mAddRspDeviceAdapter.getSelectRooms().size() > 0) {
            String info = "";
            for (int i = 0; i < mAddRspDeviceAdapter.getSelectRooms().size(); i++) {
                // Rooms whose own flag is off are skipped, even if some of their rows are checked.
                if (mAddRspDeviceAdapter.getSelectRooms().get(i).isSelect) {
                    info += "\n房间: " + mAddRspDeviceAdapter.getSelectRooms().get(i).getRoomName();
                } else {
                    continue;
                }
                for (int j = 0; j < mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().size(); j++) {
                    // JUMP_3 rows carry sub-choices: the gateway row has presets, type 37 has
                    // light choices, and the remaining rows have IR keys.
                    if (mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3
                            && mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).isSelect) {
                        if (mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).isGateWay) {
                            List<RoomDeviceInfo> presetList = mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).presetLists;
                            for (RoomDeviceInfo rduTemp : presetList) {
                                if (rduTemp.isSelect) {
                                    // Delays start from DeviceMaxDelayTime's value for this row
                                    // against the actions already chosen, and rise by one per
                                    // added action. For example, a start of 3 with rspSelectSum 2
                                    // gives two copies at 3 s and 4 s.
                                    int timeDelay = DeviceMaxDelayTime.getDeviceDelaySec(rduTemp, selectRspDevices);
                                    if (rduTemp.rspSelectSum > 1) {
                                        for (int p = 0; p < rduTemp.rspSelectSum; p++) {
                                            info += "\n网关预置位: " + rduTemp.deviceName;
                                            RoomDeviceInfo rdutemp = new RoomDeviceInfo(rduTemp);
                                            rdutemp.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                                            // randnum records the row's position within its room.
                                            rdutemp.randnum = j;
                                            rdutemp.timeDelaySecond = timeDelay++;
                                            selectRspDevices.add(rdutemp);
                                        }
                                    } else {
                                        info += "\n网关预置位: " + rduTemp.deviceName;
                                        // With a count of 1, the preset object itself is added and
                                        // its style changes to SWITCH_4. With a larger count, new
                                        // objects are added instead.
                                        rduTemp.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                                        rduTemp.randnum = j;
                                        rduTemp.timeDelaySecond = timeDelay++;
                                        selectRspDevices.add(rduTemp);
                                    }
                                }
                            }
                        } else{
                            // Type 37 rows add their checked light choices. Entries without
                            // isAdjCustomControlTable become sensor-type responses.
                            if (mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).originalType == 37) {
                                List<RoomDeviceInfo> presetList = mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).mAdjustableLightControlInfoList;
                                for (RoomDeviceInfo rduTemp : presetList) {
                                    if (rduTemp.isSelect) {
                                        int timeDelay = DeviceMaxDelayTime.getDeviceDelaySec(rduTemp, selectRspDevices);
                                        if (rduTemp.rspSelectSum > 1) {
                                            for (int p = 0; p < rduTemp.rspSelectSum; p++) {
                                                info += "\n可调灯带: " + rduTemp.deviceName;
                                                if (rduTemp.isAdjCustomControlTable) {
                                                    RoomDeviceInfo rdutemp = new RoomDeviceInfo(rduTemp);
                                                    rdutemp.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                                                    rdutemp.randnum = j;
                                                    rdutemp.timeDelaySecond = timeDelay++;
                                                    selectDevices.add(rdutemp);
                                                } else {
                                                    info += "\n设备: " + rduTemp.deviceName;
                                                    RoomDeviceInfo rdutemp = new RoomDeviceInfo(rduTemp);
                                                    rdutemp.randnum = j;
                                                    rdutemp.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                                                    rdutemp.timeDelaySecond = timeDelay++;
                                                    selectRspDevices.add(rdutemp);
                                                }
                                            }
                                        } else {
                                            info += "\n可调灯带: " + rduTemp.deviceName;
                                            if (rduTemp.isAdjCustomControlTable) {
                                                rduTemp.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                                                rduTemp.randnum = j;
                                                rduTemp.timeDelaySecond = timeDelay++;
                                                selectRspDevices.add(rduTemp);
                                            } else {
                                                RoomDeviceInfo rdutemp = new RoomDeviceInfo(rduTemp);
                                                rdutemp.randnum = j;
                                                rdutemp.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                                                rdutemp.timeDelaySecond = timeDelay++;
                                                selectRspDevices.add(rdutemp);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Remaining JUMP_3 rows are IR remotes. Each checked key becomes a
                                // named action "device-key" with its own delay.
                                int timeDelay = DeviceMaxDelayTime.getDeviceDelaySec(mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j), selectRspDevices);

                                for (IRKey irKey : mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).irKeyList) {
                                    if (irKey.isSelect) {
                                        info += "\n按键:"
                                                + mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).deviceName
                                                + irKey.keyName + "   irKey.deviceIndex= "
                                                + irKey.deviceIndex
                                                + "   irKey.tabIndex="
                                                + irKey.tabIndex + "   irKey.keyCode=" + irKey.keyCode;

                                        if (irKey.rspSelectSum > 1) {
                                            for (int p = 0; p < irKey.rspSelectSum; p++) {
                                                RoomDeviceInfo tempDevice =
                                                        new RoomDeviceInfo(
                                                                mAddRspDeviceAdapter
                                                                        .getSelectRooms()
                                                                        .get(i)
                                                                        .getRd()
                                                                        .get(j).deviceName
                                                                        + "-" + irKey.keyName,
                                                                irKey.deviceIndex, irKey.tabIndex,
                                                                irKey.keyCode, timeDelay++,
                                                                true);
                                                selectRspDevices.add(tempDevice);
                                            }
                                        } else {
                                            RoomDeviceInfo tempDevice =
                                                    new RoomDeviceInfo(
                                                            mAddRspDeviceAdapter
                                                                    .getSelectRooms().get(i)
                                                                    .getRd().get(j).deviceName
                                                                    + "-" + irKey.keyName,
                                                            irKey.deviceIndex, irKey.tabIndex,
                                                            irKey.keyCode, timeDelay++, true);
                                            selectRspDevices.add(tempDevice);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Non-JUMP_3 rows are added as new RoomDeviceInfo objects when checked.
                        // Copies of type 27 rows are set back to the BGM_7 style.
                        RoomDeviceInfo ride = mAddRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j);

                        if (ride.isSelect) {
                            int timeDelay = DeviceMaxDelayTime.getDeviceDelaySec(ride, selectRspDevices);
                            if (ride.rspSelectSum > 1) {
                                for (int p = 0; p < ride.rspSelectSum; p++) {
                                    info += "\n设备: " + ride.deviceName;
                                    RoomDeviceInfo rdutemp = new RoomDeviceInfo(ride);
                                    if (rdutemp.originalType == 27) {
                                        rdutemp.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
                                    }
                                    rdutemp.randnum = j;
                                    rdutemp.timeDelaySecond = timeDelay++;
                                    selectRspDevices.add(rdutemp);
                                }
                            } else {
                                info += "\n设备: " + ride.deviceName;
                                RoomDeviceInfo rdutemp = new RoomDeviceInfo(ride);
                                if (rdutemp.originalType == 27) {
                                    rdutemp.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
                                }
                                rdutemp.randnum = j;
                                rdutemp.timeDelaySecond = timeDelay++;
                                selectRspDevices.add(rdutemp);
                            }
                        }
                    }
                }
            }
            // After logging, the chosen actions are renamed per channel, shown with the delete and
            // delay callback, and the section rows are switched.
            LogHelper.tipOutPut(getClass().getSimpleName(), info);
            rsp_scenario_ll.setVisibility(View.VISIBLE);
            setSlectDevName(selectRspDevices);
            mRspDeviceAdapter.setData(selectRspDevices);
            mRspDeviceAdapter.setCallBack(mDelRspDeviceCallBack);
            changeUiInSelectScenarioOrDevice();//修改UI
        }
    }

    /**
     * 删除可联动设备回调
     */
    private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelRspDeviceCallBack =
            new LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack() {
                // Callback for the chosen device actions. Delete and unmark both match by
                // deviceName, so only the first row with that name is affected.
                @Override
                public void delDevice(RoomDeviceInfo rdi) {
                    for (int i = 0; i < selectRspDevices.size(); i++) {
                        if (selectRspDevices.get(i).deviceName.equals(rdi.deviceName)) {
                            selectRspDevices.remove(i);
                            setSlectDevName(selectRspDevices);
                            mRspDeviceAdapter.setData(selectRspDevices);
                            break;
                        }
                    }
                    // Clears the picker flag on the first allDevices row with the same name.
                    for (int i = 0; i < allDevices.size(); i++) {
                        if (allDevices.get(i).deviceName.equals(rdi.deviceName)) {
                            allDevices.get(i).isSelect = false;
                            break;
                        }
                    }
                }

                // Opens the per-action delay picker, which changes the row in place.
                @Override
                public void changeTimeDelay(RoomDeviceInfo rdi) {
                    LogHelper.d("", "RoomDeviceInfo:" + rdi.deviceIndex + "    rdi.deviceName =" + rdi.deviceName);
                    initTimeDelayPopWindow(rdi);
                }

                @Override
                public void itemChanged(RoomDeviceInfo rdi) {

                }
            };


    /**
     * Per-action delay picker with minute and second wheels. The wheels write straight into rdi,
     * so cancel keeps any scrolled value. OK only redraws the list.
     */
    private void initTimeDelayPopWindow(final RoomDeviceInfo rdi) {
        View mTimeDelayPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_pop_device_time_delay, null);
        final PopupWindow window = new PopupWindow(mTimeDelayPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        final PiView minute_pv = (PiView) mTimeDelayPopView.findViewById(R.id.minute_pv),
                second_pv = (PiView) mTimeDelayPopView.findViewById(R.id.second_pv);
        minute_pv.setData(minutes);
        second_pv.setData(seconds);
        // Values of 0 or less select "00". Others select the matching position because the lists
        // start at "00".
        if (rdi.timeDelayMinute <= 0) {
            minute_pv.setSelected(0);
        } else {
            minute_pv.setSelected(rdi.timeDelayMinute);
        }
        if (rdi.timeDelaySecond <= 0) {
            second_pv.setSelected(0);
        } else {
            second_pv.setSelected(rdi.timeDelaySecond);
        }
        minute_pv.setOnSelectListener(new PiView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                rdi.timeDelayMinute = Integer.parseInt(text);
            }
        });
        second_pv.setOnSelectListener(new PiView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                rdi.timeDelaySecond = Integer.parseInt(text);
            }
        });

        mTimeDelayPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        mTimeDelayPopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        mTimeDelayPopView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogHelper.i("test2", "R.id.ok_tv====mTimeDelayPopView");

                mRspDeviceAdapter.notifyDataSetChanged();
                window.dismiss();
            }
        });

        window.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    window.setTouchInterceptor(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                window.dismiss();
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
        window.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Copies saved sort ids from the database onto the matching rooms. If the database has rooms,
     * allRoom is sorted by its natural order; otherwise RoomDataUtil's default ordering is used.
     */
    private void sortRoom() {

        getAllRoomIndb();
        for (RoomInfo r : allRoom) {            //获取默认排序值、并赋予默认排序
            for (RoomInfo room : allRoomdb) {
                if (room.getRoomIndex() == r.getRoomIndex()) {
                    // Rooms whose index has low byte 255 keep their own sortid. For example, index
                    // 0x1FF has low byte 0xFF, so it is not overwritten.
                    if ((r.getRoomIndex() & 0xFF) != 255) {
                        r.sortid = room.sortid;
                        break;
                    }
                }
            }
        }

        if (allRoomdb.size() > 0) {
            //排序后展示
            LogHelper.tipOutPut(getClass().getSimpleName(), " sorted ----> show ");
            Collections.sort(allRoom);
        } else {
            //默认排序后展示
            RoomDataUtil.sortingRoom(allRoom, DataBaseHelper.getInstance(this));
        }
    }

    /**
     * Refreshes allRoomdb from the local database. sortRoom calls it each time the device picker
     * opens.
     */
    private void getAllRoomIndb() {
        allRoomdb.clear();
        allRoomdb.addAll(RoomDataUtil.getRoomByDB(DataBaseHelper.getInstance(this)));
    }
    //终点时间，编辑

    private void initEndTimePopWindow(final RoomDeviceInfo rdi) {
        // Splits the stored end time into hours and minutes. For example, 45000 s gives 12 h
        // (45000/3600) and 30 min (1800/60). Leftover seconds are dropped.
        endTimeHour = rdi.dwEndTime / 3600;
        endTimeMinute = rdi.dwEndTime % 3600 / 60;
        View mTimeDelayPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_pop_device_time_delay, null);
        final PopupWindow window = new PopupWindow(mTimeDelayPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

        final PiView hour_pv = (PiView) mTimeDelayPopView.findViewById(R.id.hour_pv), minute_pv = (PiView) mTimeDelayPopView.findViewById(R.id.minute_pv), second_pv = (PiView) mTimeDelayPopView.findViewById(R.id.second_pv);
        TextView delay_hour_tv = (TextView) mTimeDelayPopView.findViewById(R.id.delay_hour);
        TextView delay_second_tv = (TextView) mTimeDelayPopView.findViewById(R.id.delay_second);
        delay_second_tv.setVisibility(View.GONE);
        second_pv.setVisibility(View.GONE);

        delay_hour_tv.setVisibility(View.VISIBLE);
        hour_pv.setVisibility(View.VISIBLE);

        ((TextView) mTimeDelayPopView.findViewById(R.id.selector_time_delay_tv)).setText(getText(R.string.selector_time_end_time) + "");//结束时间
        hour_pv.setData(hours);
        minute_pv.setData(minutes);
        second_pv.setData(seconds);
        if (endTimeHour <= 0) {
            hour_pv.setSelected(0);
        } else {
            hour_pv.setSelected(endTimeHour);
        }
        if (endTimeMinute <= 0) {
            minute_pv.setSelected(0);
        } else {
            minute_pv.setSelected(endTimeMinute);
        }

        hour_pv.setOnSelectListener(new PiView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                endTimeHour = Integer.parseInt(text);
            }
        });

        minute_pv.setOnSelectListener(new PiView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                endTimeMinute = Integer.parseInt(text);
            }
        });
        mTimeDelayPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        mTimeDelayPopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        mTimeDelayPopView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Writes back hours and minutes only. For example, 12:30 gives 45000.
                rdi.dwEndTime = endTimeHour * 3600 + endTimeMinute * 60;
                mRspDeviceAdapter.notifyDataSetChanged();
                window.dismiss();
            }
        });

        window.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    window.setTouchInterceptor(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                window.dismiss();
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
        window.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设 备 多 路 名 称 重 命 名
     */
    public void setMultiSensorChannelName() {
        // For each multi-channel sensor, walks allDevices. Consecutive rows with its index get
        // name1, name2 and so on in order, and any other row resets the counter. This relies on a
        // sensor's channel rows being adjacent, as the flattening loop builds them.
        for (int i = 0; i < mMultiSensorInfoList.size(); i++) {
            sSensorInfoType rdu = mMultiSensorInfoList.get(i);
            String[] nameTips =
                    new String[]{rdu.name1, rdu.name2, rdu.name3, rdu.name4,
                            rdu.name5};
            int j = 0;
            for (int k = 0; k < allDevices.size(); k++) {
                RoomDeviceInfo rdi = allDevices.get(k);
                // For example, three rows for sensor 5 become sensorName-name1, -name2 and -name3.
                // A sixth consecutive row would index past the five names.
                if ((rdu.getbSensorIndex() == (rdi.deviceIndex))) {
                    rdi.deviceName = rdi.sensorName + "-" + nameTips[j];
                    j++;
                } else {
                    j = 0;
                }
            }
        }
    }

    /**
     * 已 选 设 备 多 路 名 称 重 命 名
     */
    private void setSlectDevName(List<RoomDeviceInfo> selectRspDevicestemp) {
        // Renames chosen actions by their own channel number instead of by position. Only channels
        // 0 to 4 are renamed, and rows with other channels keep their names.
        for (sSensorInfoType rdu : mMultiSensorInfoList) {
            String[] nameTips =
                    new String[]{rdu.name1, rdu.name2, rdu.name3, rdu.name4,
                            rdu.name5};
            for (RoomDeviceInfo rdi : selectRspDevicestemp) {

                Log.i("ru", rdu.getbSensorIndex() + "===" + rdi.deviceIndex);
                if ((rdu.getbSensorIndex() == (rdi.deviceIndex))) {
                    switch (rdi.channel) {
                        case 0:
                            rdi.deviceName =
                                    rdi.sensorName + "-" + nameTips[0];
                            break;

                        case 1:
                            rdi.deviceName =
                                    rdi.sensorName + "-" + nameTips[1];
                            break;

                        case 2:
                            rdi.deviceName =
                                    rdi.sensorName + "-" + nameTips[2];
                            break;

                        case 3:
                            rdi.deviceName =
                                    rdi.sensorName + "-" + nameTips[3];
                            break;

                        case 4:
                            rdi.deviceName =
                                    rdi.sensorName + "-" + nameTips[4];
                            break;
                    }
                }
            }
        }
    }

    /**
     * Makes sure the large-screen setup in onConfigurationChanged runs only once. onResume also
     * checks it before attaching handlers.
     */
    private boolean hasSetUpAllView;

    /**
     * On large screens the first configuration change loads the large layout, the data and the
     * views, and attaches the data handlers. Later changes only reach the superclass.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (CalvaNixApplication.isLargeScreen && !hasSetUpAllView) {
            hasSetUpAllView = true;
            setContentView(R.layout.activity_add_time_scenario);
            initData();
            initView();
            // The handlers are attached here too, in case onResume already ran while the flag was
            // still false and skipped them.
            DataCenterManager.getInstance().roomhandler = datahandler;
            DataCenterManager.getInstance().devicehandler = datahandler;
            DataCenterManager.getInstance().lifehandler = datahandler;
            DataCenterManager.getInstance().scenehandler = datahandler;
            DataCenterManager.getInstance().irkeyhandler = datahandler;
            DataCenterManager.getInstance().presethandler = datahandler;
        }
    }

    private boolean isConfirmAdjData;
    /**
     * Adjustable-light picker for a type 37 row. It lists rdi.mAdjustableLightControlInfoList. OK
     * keeps the checks, and any other dismissal clears every entry's isSelect.
     */
    private void initAdjPopWindow(final RoomDeviceInfo rdi) {
        isConfirmAdjData = false;

        View mAdjPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
        final PopupWindow window = new PopupWindow(mAdjPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

        ListView rsp_device_lv = (ListView) mAdjPopView.findViewById(R.id.rsp_device_lv);
        ((TextView) mAdjPopView.findViewById(R.id.selected_title)).setText(getString(R.string.SENSOR_TYPE_BACKGROUPLIGHT));

        SenceRspPresetAdapter mLifeScenarioRspDeviceAdapter = new SenceRspPresetAdapter(this);
        // The adapter edits the row's light entries in place. changeSelectRspDevice reads those
        // flags when the device picker is confirmed.
        mLifeScenarioRspDeviceAdapter.setData(rdi.mAdjustableLightControlInfoList);
        rsp_device_lv.setAdapter(mLifeScenarioRspDeviceAdapter);

        mAdjPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

        mAdjPopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                window.dismiss();
            }
        });
        mAdjPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isConfirmAdjData = true;
                LogHelper.i("ttt", "mPresetPopView==mLifeScenarioRspDeviceAdapter");
                mAddRspDeviceAdapter.notifyDataSetChanged();
                window.dismiss();
            }
        });

        window.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

                    window.setTouchInterceptor(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

                                window.dismiss();
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });
        window.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                if (isConfirmAdjData) {
                    isConfirmAdjData = false;
                } else {
                    for (int i = 0; i < rdi.mAdjustableLightControlInfoList.size(); i++) {
                        rdi.mAdjustableLightControlInfoList.get(i).isSelect = false;
                    }
                }
            }
        });
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
        window.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
    }
}
