/*
 * Builds a life scenario on the current gateway in two stages. First, a name, an icon position
 * and, where allowed, a room are sent through createLifeSceneTable; the reply arrives as message
 * 991, which stores the new table index in mSceneTabInfo and reveals the response section. Next,
 * setAdapterData fills a per-room picker, changeSelectDevice turns its ticks into selectDevices
 * with staggered delays, and the finish button sends them with addTableSceneListAndDevList,
 * answered as message 1001. initData fills the lists from DataCenterManager's cache, while
 * datahandler, registered in onResume and cleared in onPause, refreshes them as gateway data
 * arrives.
 */
package com.sylato.calvanix.EyedotApp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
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
import com.calvanix.callback.CustomControlListener;
import com.calvanix.callback.DeviceEventListener;
import com.calvanix.callback.MultiStateListener;
import com.calvanix.callback.PairStateListener;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.manager.BackgroundLightDispatcher;
import com.calvanix.manager.DeviceDispatcher;
import com.calvanix.manager.RoomControlCallback;
import com.calvanix.manager.SceneTableCallbackManager;
import com.calvanix.manager.SceneTableItemManager;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.db.DataBaseHelper;
import com.sylato.calvanix.EyedotApp.view.MyGridView;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.IRKey;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.ByteUtil;
import com.sylato.calvanix.util.DeviceMaxDelayTime;
import com.sylato.calvanix.util.InputMethodControlUtil;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.RoomDataUtil;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AddRspDeviceNewAdapter;
import com.sylato.calvanix.view.LifeScenarioRspDeviceAdapter;
import com.sylato.calvanix.view.LifeScenarionImgAdapter;
import com.sylato.calvanix.view.PiView;
import com.sylato.calvanix.view.ScenarioRoomAdapter;
import com.sylato.calvanix.view.ScrollViewOfListView;
import com.sylato.calvanix.view.SenceRspKeyAdapter;
import com.sylato.calvanix.view.SenceRspPresetAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 添加生活情景
 */
public class EyedotAddScenarioActivity extends BaseActivity implements
        OnClickListener, OnItemClickListener {
    private ImageView left_iv;
    private RelativeLayout room_name_rl;
    private ListView room_listv;
    private PopupWindow popupWindow;
    private EditText scenario_name_et;
    private TextView right2_tv;
    private LinearLayout addroom_ll;
    private ImageView scenario_img_iv;
    private ImageView scenario_right_img_iv;
    private TextView room_name_tv;
    private ImageView room_right_img_iv;
    private LifeScenarionImgAdapter mLifeScenarionImgAdapter;
    private MyGridView scenario_img_gv;
    /**
     * Set when message 991 reports that the scene table was created. The back button then returns
     * result 1, so the caller refreshes even if no responses were added before leaving.
     */
    private boolean addSceneScuess = false;
    /**
     * Receives the table index in the creation callback's onProgress, whether or not that call
     * reports success. The finish button sends getbIndex() as the table to fill, so the value only
     * matters after the first stage has succeeded.
     */
    private SceneTabInfo mSceneTabInfo = new SceneTabInfo();
    private List<Integer> mImgList = new ArrayList<Integer>();// 添加场景图标资源图片
    /**
     * Position in mImgList of the chosen icon, and this position is what goes out as the icon
     * index. The value -1 means no icon has been chosen, and both the commit button and the retry
     * dialog refuse to send while it holds.
     */
    private int currentImgIndex = -1;// 选择的场景图标编号
    /**
     * Tracks whether the icon grid is expanded. The icon row toggles it, and picking an icon
     * collapses the grid again without resetting this flag.
     */
    private boolean isShowImg = false;

    private LinearLayout rsp_scenario_ll;
    private ScrollViewOfListView life_scenario_device_lv;
    private LifeScenarioRspDeviceAdapter mLifeScenarioRspDeviceAdapter;
    private AddRspDeviceNewAdapter mAddLifeRspDeviceAdapter;
    private Camera mMyCamera;
    private View room_line;
    private boolean isGetRoomSuccess = false;//获取的是所有房间
    /**
     * Create-request guard. A commit clears it, and message 1111 restores it 5000 ms later, as
     * does a failed 991. A successful 991 cancels 1111, so the flag stays false; by then the
     * commit row is hidden anyway.
     */
    private boolean isClick = true;
    /**
     * Finish-request guard. It is set when addTableSceneListAndDevList goes out and cleared by the
     * 1001 reply or by the 1112 timeout, whichever comes first. While it is set, further finish
     * taps only show a toast.
     */
    private boolean isCommiting = false;
    /**
     * Shift that itemChanged uses to read the channel from the second byte of deviceIndex. For
     * example, deviceIndex 0x0305 gives (0x0305 >> 8) & 0xff = 3.
     */
    private int moveleftBit = 8;
    private List<String> hours = new ArrayList<String>();
    /**
     * Wheel labels for the delay picker. initData fills both lists with two-digit strings "00" to
     * "59", so a label's position equals its numeric value.
     */
    private List<String> minutes = new ArrayList<String>();
    private List<String> seconds = new ArrayList<String>();
    String[] nameSwitch;
    /**
     * Controllable devices from the cache, with original types 15, 36 and 32 left out.
     * setAdapterData groups these devices by room for the picker and resets their isSelect and
     * rspSelectSum.
     */
    private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
    /**
     * Response entries shown in the scenario's list and sent by the finish button.
     * changeSelectDevice appends to it, and delDevice removes entries by name.
     */
    private List<RoomDeviceInfo> selectDevices = new ArrayList<RoomDeviceInfo>();
    private List<RoomDeviceInfo> remainingDevices = new ArrayList<RoomDeviceInfo>();
    /**
     * Rooms offered in the chooser and the picker. For a non-admin user, case 3 of datahandler
     * narrows this list to the authorized rooms, using mTempAllRoom as the full source.
     */
    private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();
    private List<RoomInfo> mTempAllRoom = new ArrayList<RoomInfo>();
    private boolean isGetAllDeviceSuccess = false;
    private boolean isGetRemoteDeviceSuccess;
    private boolean isGetPresetListSuccess = false;
    DeviceDispatcher mDeviceCallBack = DeviceDispatcher.getInstance();
    ChannelManagement mChannelManagement = ChannelManagement.getInstance();
    SceneTableCallbackManager mSceneTableCallback_Manager = SceneTableCallbackManager.getInstance();
    SceneTableItemManager mSceneTableItemInterface_Manager = SceneTableItemManager.getInstance();
    RoomControlCallback mRoomCtlCallBack = RoomControlCallback.getInstance();
    /**
     * Per-sensor channel names, used by setMultiSensorChannelName to rename multi-channel devices
     * in allDevices.
     */
    private List<AVIOCTRLDEFs.sSensorInfoType> mMultiChannelSensorNameList = new ArrayList<>();

    /**
     * Room sent with the create request. The value -2 means no room has been picked, which blocks
     * commit unless the scenario is global. The commit path forces 0 below versionData 5 and 0xfe
     * for a global scenario.
     */
    private int roomIndex = -2;
    private String roomName;
    private ScenarioRoomAdapter mRoomChooseAdapter = new ScenarioRoomAdapter(this);
    private PopupWindow scenarioSelectorPopWindow;
    private View mscenarioSelectorPopView;
    private List<RoomDeviceInfo> presetDevices = new ArrayList<RoomDeviceInfo>();//场景支持项目列表
    @SuppressLint("HandlerLeak")
	private Handler presetHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }

    };

    /**
     * Callbacks from the response list adapter. They remove a chosen response, open the delay
     * picker for it, or log an item change.
     */
    private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelLifeScenarioDeviceCallBack = new LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack() {
        @Override
        public void delDevice(RoomDeviceInfo rdi) {
            // Matching is by deviceName, so only the first entry with that name is removed, even
            // when repeats made several entries share the name.
            for (int i = 0; i < selectDevices.size(); i++) {
                if (selectDevices.get(i).deviceName.equals(rdi.deviceName)) {
                    selectDevices.remove(i);
                    mLifeScenarioRspDeviceAdapter.setData(selectDevices);
                    break;
                }
            }
            // Clears the tick on the source device so it no longer shows as selected. The lookup
            // is again by name and stops at the first match.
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
            initTimeDelayPopWindow(rdi);
        }

        @Override
        public void itemChanged(RoomDeviceInfo rdi) {
            // Logging only. The channel printed is the second byte of deviceIndex, extracted with
            // moveleftBit.
            LogHelper.d("", "RoomDeviceInfo deviceIndex:" + rdi.deviceIndex + "    rdi.deviceName =" + rdi.deviceName
                    + "    rdi.originalType =" + rdi.originalType + "    rdi.channel =" + rdi.channel + "    rdi.isOpen =" + rdi.isOpen1
                    + "   deviceIndex.channel = " + ((rdi.deviceIndex >> moveleftBit) & 0xff));
        }
    };
    /**
     * True once initData and initView have run. onResume and onConfigurationChanged check it so
     * that large screens build the screen exactly once, after landscape is reached.
     */
    private boolean hasSetUpAllView;

    @SuppressLint({ "HandlerLeak", "Instantiatable", "NewApi" })
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated layout uses it.
        setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
        setContentView(R.layout.eyedot_add_scenario);
        // On large screens the layout and data are set up only after the forced switch to
        // landscape reaches onConfigurationChanged, unless the screen is already landscape. This
        // avoids building the screen twice.
        if (CalvaNixApplication.isLargeScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (!CalvaNixApplication.isLargeScreen || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hasSetUpAllView = true;
            LogHelper.i("zzz", "new");
            // The isGlobalScenario extra marks a scenario that is not tied to a room. The room row
            // is then hidden, and 0xfe is sent as the room index.
            isGlobalScenario = getIntent().getBooleanExtra("isGlobalScenario", false);
            // Both initData and initView read versionData from this camera, so a camera registered
            // for currentGatewayInfo.UID has to exist when setup runs.
            mMyCamera = mChannelManagement.getexistCamera(MainEyedotAppActivity.currentGatewayInfo.UID);
            // initData runs before initView because initView hands the already filled mImgList to
            // the icon grid adapter.
            initData();
            initView();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Performs the setup that onCreate deferred on large screens, once. Any later
        // configuration change finds hasSetUpAllView true and does nothing beyond the super call.
        if (CalvaNixApplication.isLargeScreen && !hasSetUpAllView) {
            hasSetUpAllView = true;
            setContentView(R.layout.eyedot_add_scenario);
            isGlobalScenario = getIntent().getBooleanExtra("isGlobalScenario", false);
            mMyCamera = mChannelManagement.getexistCamera(MainEyedotAppActivity.currentGatewayInfo.UID);
            initData();
            initView();
            // onResume skipped registration while setup was still pending, so the data handlers
            // are attached here. After this, cache updates from DataCenterManager reach
            // datahandler.
            DataCenterManager.getInstance().roomhandler = datahandler;
            DataCenterManager.getInstance().devicehandler = datahandler;
            DataCenterManager.getInstance().lifehandler = datahandler;
            DataCenterManager.getInstance().scenehandler = datahandler;
            DataCenterManager.getInstance().irkeyhandler = datahandler;
            DataCenterManager.getInstance().presethandler = datahandler;
        }
    }

    /**
     * Binds the title bar, the name and icon rows, the room row and the response list. It depends
     * on mImgList and mMyCamera, which onCreate sets up before the call.
     */
    private void initView() {
        left_iv = (ImageView) findViewById(R.id.left_iv);
        left_iv.setImageResource(R.drawable.selector_back_gray_img);
        left_iv.setVisibility(View.VISIBLE);

        right2_tv = (TextView) findViewById(R.id.right2_tv);
        right2_tv.setText(getString(R.string.setting_finish));
        right2_tv.setTextColor(getResources().getColor(R.color.bule_2));
        // The finish button stays hidden until message 991 reports a created table. This way the
        // second stage cannot send selectDevices without a valid table index in mSceneTabInfo.
        right2_tv.setVisibility(View.GONE);
        right2_tv.setOnClickListener(this);

        room_line = findViewById(R.id.room_line);

        findViewById(R.id.left_ll).setOnClickListener(this);
        TextView title2 = (TextView) findViewById(R.id.title2);
        title2.setText(getString(R.string.add_life_scenario));

        findViewById(R.id.scenario_name_rl).setOnClickListener(this);
        findViewById(R.id.scenario_img_rl).setOnClickListener(this);
        scenario_name_et = (EditText) findViewById(R.id.scenario_name_et);
        scenario_img_iv = (ImageView) findViewById(R.id.scenario_img_iv);

        scenario_right_img_iv = (ImageView) findViewById(R.id.scenario_right_img_iv);
        scenario_img_gv = (MyGridView) findViewById(R.id.scenario_img_gv);

        room_name_tv = (TextView) findViewById(R.id.room_name_tv);
        room_right_img_iv = (ImageView) findViewById(R.id.room_right_img_iv);
        mLifeScenarionImgAdapter = new LifeScenarionImgAdapter(EyedotAddScenarioActivity.this);
        scenario_img_gv.setAdapter(mLifeScenarionImgAdapter);
        mLifeScenarionImgAdapter.setData(mImgList);
        scenario_img_gv.setOnItemClickListener(this);

        findViewById(R.id.add_scenario_commit_ll).setOnClickListener(this);
        findViewById(R.id.add_scenario_rsp_rl).setOnClickListener(this);
        room_name_rl = (RelativeLayout) findViewById(R.id.room_name_rl);
        room_name_rl.setOnClickListener(this);

        rsp_scenario_ll = (LinearLayout) findViewById(R.id.rsp_scenario_ll);
        life_scenario_device_lv = (ScrollViewOfListView) findViewById(R.id.life_scenario_device_lv);

        // Below versionData 5 there is no room choice: the row and its divider are hidden, and
        // commit forces roomIndex to 0. A global scenario hides only the row.
        if (mMyCamera.versionData < 5) {
            room_name_rl.setVisibility(View.GONE);
            room_line.setVisibility(View.GONE);
        } else {
            if (isGlobalScenario) {
                room_name_rl.setVisibility(View.GONE);
            } else {
                room_name_rl.setVisibility(View.VISIBLE);
            }
        }

        // The response list starts empty. fillData and changeSelectDevice later bind selectDevices
        // to it and attach mDelLifeScenarioDeviceCallBack.
        mLifeScenarioRspDeviceAdapter = new LifeScenarioRspDeviceAdapter(this, life_scenario_device_lv, false);
        life_scenario_device_lv.setAdapter(mLifeScenarioRspDeviceAdapter);
    }

    /**
     * Builds the room chooser popup. The room_name_rl click calls this only while popupWindow is
     * null, then reuses the popup. Taps on its list go to onItemClick, OK shows the chosen name,
     * and the add row opens showCreateDialo.
     */
    private void showAddRoomDialog() {
        View layout = LayoutInflater.from(this).inflate(R.layout.choose_room_dialog, null);
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        layout.findViewById(R.id.select_room_ll).setBackgroundColor(getResources().getColor(
                R.color.newer_bg2));
        layout.findViewById(R.id.title_add_rel).setBackgroundColor(getResources().getColor(R.color.newer_bg2));
        ((TextView) layout.findViewById(R.id.add_room_tv)).setTextColor(Color.WHITE);

        TextView cancel_tv = (TextView) layout.findViewById(R.id.cancel_tv);
        cancel_tv.setOnClickListener(this);
        cancel_tv.setTextColor(Color.WHITE);

        TextView ok_tv = (TextView) layout.findViewById(R.id.ok_tv);
        ok_tv.setOnClickListener(this);
        ok_tv.setTextColor(Color.WHITE);

        cancel_tv.setVisibility(View.VISIBLE);
        ok_tv.setVisibility(View.VISIBLE);
        TextView dialogtitle = (TextView) layout.findViewById(R.id.dialogtitle);
        dialogtitle.setVisibility(View.VISIBLE);
        dialogtitle.setTextColor(Color.WHITE);
        ((TextView) layout.findViewById(R.id.dialogtitle)).setText(getText(R.string.tx_select_room_toadd));
        room_listv = (ListView) layout.findViewById(R.id.choseroomlist);
        room_listv.setBackgroundColor(getResources().getColor(
                R.color.newer_bg2));
        room_listv.setOnItemClickListener(this);
        room_listv.setAdapter(mRoomChooseAdapter);
        addroom_ll = (LinearLayout) layout.findViewById(R.id.addroom_ll);
        addroom_ll.setBackgroundColor(getResources().getColor(
                R.color.newer_bg2));
        addroom_ll.setOnClickListener(this);
        // Only admins may create rooms, so the add row is hidden for other users. Without gateway
        // info, the visibility set in the layout is kept.
        if (MainEyedotAppActivity.currentGatewayInfo != null) {
            if (!MainEyedotAppActivity.currentGatewayInfo.isAdmin) {
                addroom_ll.setVisibility(View.GONE);
            } else {
                addroom_ll.setVisibility(View.VISIBLE);
            }
        }
        popupWindow.setBackgroundDrawable(this.getResources().getDrawable(
                R.drawable.tran));
        // An outside touch dismisses the chooser. Returning false lets the touch continue to the
        // popup's normal handling.
        popupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private void initData() {
        // The icon's position in this list, not the drawable's number, is sent as the icon index.
        // For example, tapping position 1 selects eyedot_scene_icon_03 and sends 1.
        mImgList.add(R.drawable.eyedot_scene_icon_01);
        mImgList.add(R.drawable.eyedot_scene_icon_03);
        mImgList.add(R.drawable.eyedot_scene_icon_04);
        mImgList.add(R.drawable.eyedot_scene_icon_05);
        mImgList.add(R.drawable.eyedot_scene_icon_06);
        mImgList.add(R.drawable.eyedot_scene_icon_07);
        mImgList.add(R.drawable.eyedot_scene_icon_08);
        mImgList.add(R.drawable.eyedot_scene_icon_09);
        mImgList.add(R.drawable.eyedot_scene_icon_10);
        mImgList.add(R.drawable.eyedot_scene_icon_11);
        mImgList.add(R.drawable.eyedot_scene_icon_12);
        mImgList.add(R.drawable.eyedot_scene_icon_13);
        mImgList.add(R.drawable.eyedot_scene_icon_14);

        // For a non-admin user on versionData 5 or above, the cached authorized-room bytes are
        // posted as message 3. sendMessage only queues the message, so case 3 runs after this
        // method has filled mTempAllRoom below, and it needs that list as its source.
        if (MainEyedotAppActivity.currentGatewayInfo != null && !MainEyedotAppActivity.currentGatewayInfo.isAdmin
                && mMyCamera.versionData >= 5) {//非管理员用户获取可用房间
            Map<String, byte[]> mUserAuthorizeRoom = DataCenterManager.getInstance().getUserAuthorizeRoom();
            if (mUserAuthorizeRoom != null) {
                byte[] data = mUserAuthorizeRoom.get(MainEyedotAppActivity.currentGatewayInfo.UID);
                if (data != null) {
                    Message msg = datahandler.obtainMessage(3);
                    msg.obj = data;
                    datahandler.sendMessage(msg);
                }
            }

        }
        List<RoomInfo> allRooms = DataCenterManager.getInstance().getAllRoom();
        if (allRooms != null) {
            allRoom.clear();
            mTempAllRoom.clear();
            for (int i = 0; i < allRooms.size(); i++) {
                RoomInfo room = allRooms.get(i);
                // isCheck is cleared so that no room starts ticked in the chooser.
                room.isCheck = false;
                allRoom.add(room);
            }
        }
        mTempAllRoom.addAll(allRoom);
        mRoomChooseAdapter.setData(allRoom);
        isGetRoomSuccess = true;

        List<RoomDeviceInfo> allRoomDevices = DataCenterManager.getInstance().getAllRoomDevices_CanCtl();
        if (allRoomDevices != null) {
            allDevices.clear();
            for (int i = 0; i < allRoomDevices.size(); i++) {
                RoomDeviceInfo rdi = allRoomDevices.get(i);
                // The same three-type filter is applied in datahandler case 101, so refreshed
                // device lists match the initial one.
                if ((rdi.originalType != 15)
                        && (rdi.originalType != 36)
                        && (rdi.originalType != 32)) {//取消支持路灯设备
                    allDevices.add(rdi);
                }
            }
        }
        isGetAllDeviceSuccess = true;
        List<AVIOCTRLDEFs.sSensorInfoType> multiChannelRoomDevices = DataCenterManager.getInstance()
                .getMultiChannelAllRoomDevices_CanCtl();
        if (multiChannelRoomDevices != null) {
            mMultiChannelSensorNameList.clear();
            for (AVIOCTRLDEFs.sSensorInfoType type : multiChannelRoomDevices) {
                mMultiChannelSensorNameList.add(type);
            }

        }
        // This has to run after both allDevices and mMultiChannelSensorNameList are filled,
        // because it renames entries in allDevices in place.
        setMultiSensorChannelName(allDevices);

        List<AVIOCTRLDEFs.sSensorInfoType> tmpkeyDeviceList = DataCenterManager.getInstance().getAllIrKey();
        if (tmpkeyDeviceList != null) {
            mKeyDeviceList.clear();
            for (int i = 0; i < tmpkeyDeviceList.size(); i++) {
                // Each IR key sensor is wrapped in a RoomDeviceInfo. setAdapterData later gives it
                // a key list according to its bTabType.
                mKeyDeviceList.add(new RoomDeviceInfo(tmpkeyDeviceList.get(i)));
            }
        }
        isGetRemoteDeviceSuccess = true;

        List<DeviceInfo> allCameraList = DataCenterManager.getInstance().getAllCameraList();
        if (allCameraList != null) {
            for (int i = 0; i < allCameraList.size(); i++) {
                // Copies the room of the gateway's own camera entry into
                // currentGatewayInfo.roomIndex. setAdapterData places the gateway's preset item in
                // that room.
                if (MainEyedotAppActivity.currentGatewayInfo.UID
                        .equals(allCameraList.get(i).UID)) {
                    MainEyedotAppActivity.currentGatewayInfo.roomIndex = allCameraList.get(i).roomIndex;

                    break;
                }
            }
        }
        // Replies to createLifeSceneTable are forwarded to mHandler as messages so that the toasts
        // and view changes run on the handler's thread. onReady becomes 990, and onProgress
        // becomes 991 with the success flag in obj and the table index in arg1.
        mSceneTableCallback_Manager.setCallback(new MultiStateListener() {
            @Override
            public void onModeChanged(int bMode, boolean success) {
            }

            @Override
            public void onReady(boolean channel) {
                Message m = new Message();
                m.obj = channel;
                m.what = 990;
                mHandler.sendMessage(m);
            }

            @Override
            public void onFailed(boolean success, int index) {
            }

            @Override
            public void onProgress(boolean success, int AddSceneIndex) {
                {
                    Message m = new Message();
                    m.obj = success;
                    m.what = 991;
                    m.arg1 = AddSceneIndex;
                    mHandler.sendMessage(m);
                    // The index is stored whatever the success flag says. The finish button later
                    // sends it as the table to fill with responses.
                    mSceneTabInfo.setbIndex(AddSceneIndex);
                }
            }
        });
        // Reply to addTableSceneListAndDevList. onStateDetail posts 1001 with done in obj and the
        // index in arg1, and mHandler then finishes the screen on success.
        mSceneTableItemInterface_Manager.setCallback(new PairStateListener() {
            @Override
            public void onStateDetail(boolean done,
                                      int index, int randnum, int targetIntabIndex) {
                Message m = new Message();
                m.obj = done;
                m.what = 1001;
                m.arg1 = index;
                mHandler.sendMessage(m);
            }

            @Override
            public void onStateChanged(boolean success, int index) {
            }

            @Override
            public void onErrorChanged(boolean success, int index) {
            }
        });
        List<RoomDeviceInfo> allPresetRooms = DataCenterManager.getInstance().getAllPreset();
        if (allPresetRooms != null) {
            presetDevices.clear();
            for (int i = 0; i < allPresetRooms.size(); i++) {
                RoomDeviceInfo rdi = allPresetRooms.get(i);
                presetDevices.add(rdi);
            }
        }
        isGetPresetListSuccess = true;
        // Fills both wheel lists with 00 to 59. The preselection in initTimeDelayPopWindow relies
        // on position equalling value, so a stored delay of 7 selects position 7, labelled "07".
        for (int i = 0; i < 60; i++) {
            minutes.add(i < 10 ? "0" + i : i + "");
            seconds.add(i < 10 ? "0" + i : i + "");
        }
        // Suffixes for multi-channel switch names. mHandler case 994 indexes this array by the
        // item's channel.
        nameSwitch = getResources().getStringArray(R.array.switch_tip);
    }

    /**
     * Rebinds selectDevices to the response list and attaches the delete and delay callbacks. The
     * data refresh cases call it, as do 993 and 998; it never rebuilds the picker.
     */
    private void fillData() {
        mLifeScenarioRspDeviceAdapter.setData(selectDevices);
        mLifeScenarioRspDeviceAdapter.setCallBack(mDelLifeScenarioDeviceCallBack);
    }

    /**
     * Opens the delay picker for one chosen response. The first wheel holds minutes and the second
     * seconds. Each selection is parsed and written straight into rdi, so OK only has to refresh
     * the list to show the new values.
     */
    private void initTimeDelayPopWindow(final RoomDeviceInfo rdi) {
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.eyedot_pop_device_time_delay, null);
        final PopupWindow dialog = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        PiView piHour = (PiView) dialogView.findViewById(R.id.minute_pv);
        PiView piMinute = (PiView) dialogView.findViewById(R.id.second_pv);
        piHour.setData(minutes);
        piMinute.setData(seconds);
        // A zero or negative stored delay shows as "00".
        if (rdi.timeDelayMinute <= 0) {
            piHour.setSelected(0);
        } else {
            piHour.setSelected(rdi.timeDelayMinute);
        }
        if (rdi.timeDelaySecond <= 0) {
            piMinute.setSelected(0);
        } else {
            piMinute.setSelected(rdi.timeDelaySecond);
        }

        piHour.setOnSelectListener(new PiView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                rdi.timeDelayMinute = Integer.parseInt(text);
            }
        });
        piMinute.setOnSelectListener(new PiView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                rdi.timeDelaySecond = Integer.parseInt(text);
            }
        });
        dialogView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LogHelper.i("test2", "R.id.ok_tv====mTimeDelayPopView");
                mLifeScenarioRspDeviceAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        // Outside touches are handled in two stages. The first one only installs a second
        // interceptor, and the popup closes on the next outside touch.
        dialog.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

                    dialog.setTouchInterceptor(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                dialog.dismiss(); // 关闭自定义对话框
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });
        dialog.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.tran));
        dialog.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Creates a room from a typed name. An empty name shows a message and keeps the dialog open.
     * Otherwise the dialog closes, after either a too-long toast or an addRoom request followed by
     * reloading allRoom from the cache with every room unticked.
     */
    public void showCreateDialo() {
        final Dialog dialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater inflater = dialog.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_createroom_change,
                null);
        dialog.setContentView(dialogView);
        final EditText nameEt = (EditText) dialogView.findViewById(R.id.camera_name_et);
        TextView cancelTv = (TextView) dialogView
                .findViewById(R.id.name_change_cancel);
        TextView okTv = (TextView) dialogView
                .findViewById(R.id.name_change_ok);

        nameEt.setText("".trim());
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEt.getText().toString().trim();
                if (name.length() == 0) {
                    getHelper().showMessage(R.string.tips_camera_name);
                } else {
                    if (name != null && name.length() > 0) {
                        // The limit counts bytes in the platform charset, UTF-8 on Android. Ten
                        // CJK characters take 30 bytes and pass, while eleven take 33 and are
                        // refused. 32 ASCII characters are refused here, because the test is >=
                        // 32.
                        if (name != null && name.getBytes().length >= 32) {
                            ToastUtils.showShort(
                                    EyedotAddScenarioActivity.this, getString(R.string.input_tips));
                        } else {
                            RoomInfo room = new RoomInfo();
                            room.setRoomName(name);
                            ChannelManagement.getInstance().addRoom(MainEyedotAppActivity.currentGatewayInfo.UID, room);
                            List<RoomInfo> allRooms = DataCenterManager.getInstance().getAllRoom();
                            if (allRooms != null) {
                                allRoom.clear();
                                for (int i = 0; i < allRooms.size(); i++) {
                                    RoomInfo room1 = allRooms.get(i);
                                    room1.isCheck = false;
                                    allRoom.add(room1);
                                }
                            }
                        }
                    } else {
                        ToastUtils.showShort(EyedotAddScenarioActivity.this, getString(R.string.tips_camera_name));
                    }
                    dialog.dismiss();
                }
            }
        });
        cancelTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping anywhere on the name row makes the text field focusable.
            case R.id.scenario_name_rl: {
                scenario_name_et.setFocusable(true);
            }
            break;
            case R.id.add_scenario_commit_ll: {
                String name = scenario_name_et.getText().toString().trim();
                // Below versionData 5, roomIndex is forced to 0 before validation, so the room
                // check that follows always passes on those gateways.
                if (mMyCamera.versionData < 5) {
                    roomIndex = 0;
                }

                // The value -2 means no room has been picked. A global scenario does not need one
                // because it is sent with 0xfe instead.
                if (currentImgIndex == -1 || StringUtils.isEmpty(name) || (roomIndex == -2 && !isGlobalScenario)) {
                    ToastUtils.showShort(EyedotAddScenarioActivity.this,
                            R.string.configuration_info);
                    return;
                }

				// This path refuses names of more than 32 bytes, so 32 bytes pass, unlike in
				// showCreateDialo. For example, 11 CJK characters make 33 UTF-8 bytes and are
				// refused.
				if (name.getBytes().length > 32) {
					ToastUtils.showShort(
							EyedotAddScenarioActivity.this, R.string.confirm_tip);
					return;
				} else {
					// Message 1111 restores isClick after 5000 ms and shows a timeout toast,
					// unless a successful 991 removes the message first.
					if (isClick) {// 5秒内不允许连续点击
						isClick = false;
						mHandler.sendEmptyMessageDelayed(1111, 5000);
					} else {
						ToastUtils.showShort(
								EyedotAddScenarioActivity.this, R.string.confirm_tip1);
						return;
					}
				}
                // Global scenarios send 0xfe, that is 254, as the room index. It is set after
                // validation so that the -2 check above still applies to ordinary scenarios.
                if (isGlobalScenario) {
                    roomIndex = 0xfe;
                }
                // The gateway's reply comes back through the SceneTableCallbackManager callback as
                // message 991.
                mChannelManagement.createLifeSceneTable(MainEyedotAppActivity.currentGatewayInfo.UID, name,
                        currentImgIndex, roomIndex);
            }
            break;
            case R.id.room_name_rl: {
                // The chooser is built on first use and kept for later taps. Its list and adapter
                // are reused, so room changes only need mRoomChooseAdapter.setData.
                if (popupWindow == null) {
                    showAddRoomDialog();
                }
                popupWindow.showAsDropDown(room_name_rl, 0, 0);
            }
            break;
            case R.id.scenario_img_rl: {
                // Toggles the icon grid and swaps the arrow. The keyboard is closed in both
                // directions so it does not cover the grid.
                if (isShowImg) {
                    isShowImg = false;
                    scenario_right_img_iv
                            .setImageResource(R.drawable.control_icon_edit_arrow_right);
                    scenario_img_gv.setVisibility(View.GONE);
                } else {
                    isShowImg = true;
                    scenario_right_img_iv
                            .setImageResource(R.drawable.control_icon_edit_arrow_down);
                    scenario_img_gv.setVisibility(View.VISIBLE);
                }
                InputMethodControlUtil.closeInputMethod(
                        EyedotAddScenarioActivity.this, scenario_name_et);
            }
            break;
            case R.id.add_scenario_rsp_rl: {
                // The picker needs the device, room and IR key lists. Without them it shows a
                // "getting" toast and does not open.
                if (isGetAllDeviceSuccess && isGetRoomSuccess && isGetRemoteDeviceSuccess) {
                    if (scenarioSelectorPopWindow == null) {
                        initProPopWindow();
                    }
                    // setAdapterData rebuilds the room lists and clears every tick, so the picker
                    // always opens with nothing selected.
                    setAdapterData();
                    InputMethodControlUtil.closeInputMethod(EyedotAddScenarioActivity.this, scenario_name_et);
                    // The popup is shown 200 ms after the request to close the keyboard.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
                        }
                    }, 200);
                } else {
                    ToastUtils.showShort(this, R.string.getting_rsp_device);
                }
            }
            break;
            case R.id.left_ll: {
                // Result 1 is reported only when the scene table exists, so the caller refreshes
                // its list even if no responses were added.
                if (addSceneScuess){
                    setResult(1);
                }
                finish();
            }
            break;
            case R.id.right2_tv: {
                // Second-stage commit. It repeats the icon and name checks, requires at least one
                // response, and then sends them to the table created in the first stage.
                if (currentImgIndex == -1
                        || StringUtils.isEmpty(scenario_name_et.getText().toString())) {
                    ToastUtils.showShort(EyedotAddScenarioActivity.this, R.string.configuration_info);
                    return;
                }
                if (selectDevices.size() == 0) {
                    ToastUtils.showShort(this, R.string.configuration_infosence_item);
                    return;
                }
                // isCommiting blocks repeat sends until 1001 arrives or 1112 fires after
                // CalvaNixApplication.timeoutMillis.
                if (!isCommiting) {
                    isCommiting = true;
                    mHandler.sendEmptyMessageDelayed(1112, CalvaNixApplication.timeoutMillis);
                } else {
                    ToastUtils.showShort(EyedotAddScenarioActivity.this, R.string.confirm_tip1);
                    return;
                }
                // Sends the table index stored by onProgress, an empty second list and
                // selectDevices. The reply arrives as message 1001.
                mChannelManagement.addTableSceneListAndDevList(MainEyedotAppActivity.currentGatewayInfo.UID, mSceneTabInfo.getbIndex(), new ArrayList<>(), selectDevices);
            }
            break;
            case R.id.addroom_ll:
                // The chooser is closed before the create-room dialog is shown over the screen.
                showCreateDialo();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;

            case R.id.cancel_tv:
                popupWindow.dismiss();
                break;
            case R.id.ok_tv:
                // OK needs a picked room; otherwise it asks for one and keeps the chooser open.
                if (roomIndex == -2) {
                    ToastUtils.showShort(EyedotAddScenarioActivity.this,
                            R.string.pls_select_cameraroom);
                } else {
                    room_name_tv.setText("" + roomName);
                    popupWindow.dismiss();
                }
                break;
        }
    }

    /**
     * Rebuilds each room's response choices from the loaded lists, resets all selection state, and
     * hands the rooms to the picker adapter. It does nothing until all four loads are flagged. For
     * each room it adds, in order: its devices, its IR key devices, presets if the room's low byte
     * is 254, and the gateway item if the room is the gateway's own.
     */
    private void setAdapterData() {
        if (isGetRemoteDeviceSuccess
                && isGetRoomSuccess && isGetAllDeviceSuccess
                && isGetPresetListSuccess) {
            LogHelper.d("allRoom.size()=" + allRoom.size() + "    presetDevices = " + presetDevices.size()
                    + "   allDevices" + allDevices + "  mKeyDeviceList=" + mKeyDeviceList);
            // Sorting first makes the picker list rooms in the stored order.
            sortRoom();
            for (int i = 0; i < allRoom.size(); i++) {
                List<RoomDeviceInfo> rdis = new ArrayList<RoomDeviceInfo>();
                for (int j = 0; j < allDevices.size(); j++) {
                    RoomDeviceInfo updevice = allDevices.get(j);
                    if (updevice.roomIndex == allRoom.get(i).getRoomIndex()) {
                        allDevices.get(j).isSelect = false;
                        // rspSelectSum is reset to 1, so each tick starts by adding one entry in
                        // changeSelectDevice unless the adapter raises the count.
                        allDevices.get(j).rspSelectSum = 1;
                        // Devices of type 37 carry sub-entries in mAdjustableLightControlInfoList,
                        // which are reset the same way and shown in initAdjPopWindow.
                        if (updevice.originalType == 37) {
                            for (int k = 0; k < updevice.mAdjustableLightControlInfoList.size(); k++) {
                                updevice.mAdjustableLightControlInfoList.get(k).isSelect = false;
                                updevice.mAdjustableLightControlInfoList.get(k).rspSelectSum = 1;
                            }
                        }
                        rdis.add(allDevices.get(j));
                    }
                }
                for (int j = 0; j < mKeyDeviceList.size(); j++) {
                    if (allRoom.get(i).getRoomIndex() == mKeyDeviceList.get(j).roomIndex) {
                        mKeyDeviceList.get(j).isSelect = false;
                        mKeyDeviceList.get(j).rspSelectSum = 1;
                        String[] mKeyNames = null;
                        // bTabType chooses the key-name array. Each IRKey receives its position k
                        // as its first argument, so the third name gets 2. Values not listed, such
                        // as 6, leave mKeyNames null and give an empty key list.
                        switch (mKeyDeviceList.get(j).bTabType) {
                            case 0://空调
                                mKeyNames = getResources().getStringArray(R.array.air_condition_key_name);
                                break;
                            case 1://DVD
                                mKeyNames = getResources().getStringArray(R.array.dvd_key_name);
                                break;
                            case 2://TV
                                mKeyNames = getResources().getStringArray(R.array.tv_key_name);
                                break;
                            case 3://MUSIC
                                mKeyNames = getResources().getStringArray(R.array.music_key_name);
                                break;
                            case 4://PROJECTOR
                                mKeyNames = getResources().getStringArray(R.array.projector_key_name);
                                break;
                            case 5://PURIFIER
                                mKeyNames = getResources().getStringArray(R.array.air_purifier_key_name);
                                break;
                            case 7://电视万能遥控器
                                mKeyNames = getResources().getStringArray(R.array.Television_key_name);
                                break;
                        }
                        // For bTabType 0 when the app's version suffix is "25", the key list comes
                        // from DataCenterManager.getAllAirIrKey instead of the fixed name arrays.
                        if (mKeyDeviceList.get(j).bTabType == 0
                                && CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
                            mKeyDeviceList.get(j).irKeyList = DataCenterManager.getInstance()
                                    .getAllAirIrKey(mKeyDeviceList.get(j).bTabIndex,mKeyDeviceList.get(j).remotebSensorIndex);
                        } else {
                            List<IRKey> irkeylist1 = new ArrayList<>();
                            for (int k = 0; mKeyNames != null && k < mKeyNames.length; k++) {
								irkeylist1.add(new IRKey(k, mKeyNames[k], mKeyDeviceList.get(j).bTabIndex,mKeyDeviceList.get(j).remotebSensorIndex));
                            }
                            mKeyDeviceList.get(j).irKeyList = irkeylist1;
                        }
                        rdis.add(mKeyDeviceList.get(j));
                    }
                }

                //添加预置位
                if (MainEyedotAppActivity.currentGatewayInfo != null && MainEyedotAppActivity.currentGatewayInfo.getFgSupportPreset() == 1 && (allRoom.get(i).getRoomIndex() & 0xff) == 254) {
                    // Applies when the gateway reports preset support 1 and the room's low byte is
                    // 254; for example, 0x1FE & 0xff = 254. The same preset objects are also
                    // placed in the gateway item below, so ticks are shared.
                    for (int j = 0; j < presetDevices.size(); j++) {
                        presetDevices.get(j).isSelect = false;
                        presetDevices.get(j).rspSelectSum = 1;
                        rdis.add(presetDevices.get(j));
                    }
                }

                if (MainEyedotAppActivity.currentGatewayInfo != null && MainEyedotAppActivity.currentGatewayInfo.getFgSupportPreset() == 1 && MainEyedotAppActivity.currentGatewayInfo.roomIndex == allRoom.get(i).getRoomIndex()) {
                    // The gateway item is a RoomDeviceInfo built from currentGatewayInfo, carrying
                    // every preset in presetLists. It is added only when presets exist, and
                    // changeSelectDevice reads presetLists through its isGateWay branch.
                    RoomDeviceInfo mNewItem = new RoomDeviceInfo(MainEyedotAppActivity.currentGatewayInfo);
                    mNewItem.presetLists.clear();
                    if (presetDevices.size() > 0) {
                        List<RoomDeviceInfo> tempresetDevices = new ArrayList<RoomDeviceInfo>();
                        for (int j = 0; j < presetDevices.size(); j++) {
                            presetDevices.get(j).isSelect = false;
                            presetDevices.get(j).rspSelectSum = 1;
                            tempresetDevices.add(presetDevices.get(j));
                        }
                        mNewItem.presetLists.addAll(tempresetDevices);
                        rdis.add(mNewItem);
                    }
                }
                // Room ticks and expansion are cleared so the picker opens collapsed and
                // unselected.
                allRoom.get(i).isSelect = false;
                allRoom.get(i).isOpen = false;
                allRoom.get(i).setRd(rdis);
            }

            mAddLifeRspDeviceAdapter.setData(allRoom);
            // Multi-select lets several responses be ticked, and the callback opens the key,
            // preset or light sub-pickers for items that have sub-choices.
            mAddLifeRspDeviceAdapter.setIsmulSelect(true);
            mAddLifeRspDeviceAdapter.setCallBack(mShowKeyDeviceCallBack);
        }
    }

    private boolean isHavePresetRoom = false;
    private boolean isConfirmData = false;

    /**
     * Builds the response picker once. OK sets isConfirmData, runs changeSelectDevice and
     * dismisses. The dismiss listener then finds the flag set and clears it; a dismissal by cancel
     * or by outside touches runs returnSelectDevice instead.
     */
    private void initProPopWindow() {
        mscenarioSelectorPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
        scenarioSelectorPopWindow = new PopupWindow(mscenarioSelectorPopView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        ListView selector_listv = (ListView) mscenarioSelectorPopView.findViewById(R.id.rsp_device_lv);
        ((TextView) mscenarioSelectorPopView.findViewById(R.id.selected_title))
                .setText(getString(R.string.sel_scenario_rsp));

        mAddLifeRspDeviceAdapter = new AddRspDeviceNewAdapter(
                this, true);
        selector_listv.setAdapter(mAddLifeRspDeviceAdapter);

        mscenarioSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        mscenarioSelectorPopView.findViewById(R.id.cancel_tv)
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        scenarioSelectorPopWindow.dismiss();

                    }
                });
        mscenarioSelectorPopView.findViewById(R.id.ok_tv)
                .setOnClickListener(new OnClickListener() {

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
                    // As in the other popups, the first outside touch only installs the
                    // interceptor that dismisses on the following outside touch.
                    scenarioSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                scenarioSelectorPopWindow.dismiss(); // 关闭自定义对话框
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });
        // This fires after OK's own dismiss call, so isConfirmData is already true at that point
        // and the flag only has to be cleared.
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
        scenarioSelectorPopWindow.setBackgroundDrawable(this.getResources().getDrawable(
                R.drawable.tran));
    }

    private boolean isConfirmPresetData;

    /**
     * Sub-picker for the gateway's presets, opened through onDeviceRemoved. Ticks are made
     * directly on rdi.presetLists. OK keeps them and refreshes the main picker, while any other
     * dismissal clears isSelect on every preset of that item.
     */
    private void initPresetPopWindow(final RoomDeviceInfo rdi) {
        isConfirmKeyData = false;
        final View view = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        ListView view1 = (ListView) view.findViewById(R.id.rsp_device_lv);
        ((TextView) view.findViewById(R.id.selected_title))
                .setText(getString(R.string.selector_rsp_preset));

        SenceRspPresetAdapter adapter = new SenceRspPresetAdapter(this);
        adapter.setData(rdi.presetLists);
        view1.setAdapter(adapter);
        view.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        view.findViewById(R.id.cancel_tv)
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();

                    }
                });
        view.findViewById(R.id.ok_tv)
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        isConfirmPresetData = true;
                        LogHelper.i("ttt", "mPresetPopView==mLifeScenarioRspDeviceAdapter");
                        mAddLifeRspDeviceAdapter.notifyDataSetChanged();
                        popupWindow.dismiss();
                    }
                });
        popupWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.setTouchInterceptor(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                popupWindow.dismiss(); // 关闭自定义对话框
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The flag is consumed here, so the next time the picker opens it starts again
                // from false.
                if (isConfirmPresetData) {
                    isConfirmPresetData = false;
                } else {
                    for (int j = 0; j < rdi.presetLists.size(); j++) {
                        rdi.presetLists.get(j).isSelect = false;
                    }
                }
            }
        });
        popupWindow.setBackgroundDrawable(this.getResources().getDrawable(
                R.drawable.tran));
        popupWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM,
                0, 0);
    }

    private void returnSelectDevice() {
        List<RoomDeviceInfo> selectDevices = new ArrayList<RoomDeviceInfo>(allDevices);
        selectDevices.retainAll(mAddLifeRspDeviceAdapter.getSelectRooms());
        for (int i = 0; i < selectDevices.size(); i++) {
            selectDevices.get(i).isSelect = false;
        }
    }

    /**
     * Turns the ticks in the picker into response entries appended to selectDevices, then shows
     * the response section. Every added entry receives randnum, its position in the room's list,
     * and a delay. The delay starts from DeviceMaxDelayTime.getDeviceDelaySec for the item and the
     * entries collected so far, and grows by one for each entry added.
     */
    private void changeSelectDevice() {

        LogHelper.i("test2", "===changeSelectDevice()");
        // With no room selected, nothing is added and the response section stays as it was.
        if (mAddLifeRspDeviceAdapter.getSelectRooms().size() > 0) {
            // arrStr only collects a readable summary for the log at the end; it does not affect
            // the entries sent.
            String arrStr = "";
            for (int j = 0; j < mAddLifeRspDeviceAdapter.getSelectRooms()
                    .size(); j++) {
                if (mAddLifeRspDeviceAdapter.getSelectRooms().get(j).isSelect) {
                    arrStr += "\n房间: " + mAddLifeRspDeviceAdapter.getSelectRooms().get(j).getRoomName();
                    for (int i = 0; i < mAddLifeRspDeviceAdapter.getSelectRooms().get(j).getRd().size(); i++) {
                        // Ticked JUMP_3 items have sub-choices: gateway presets, sub-entries of
                        // type 37, or, in the remaining case, IR keys. Each branch adds entries
                        // per ticked sub-choice rather than for the item itself.
                        if (mAddLifeRspDeviceAdapter.getSelectRooms().get(j).getRd().get(i).AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3
                                && mAddLifeRspDeviceAdapter.getSelectRooms().get(j).getRd().get(i).isSelect) {
                            if (mAddLifeRspDeviceAdapter.getSelectRooms().get(j).getRd().get(i).isGateWay) {
                                int tempTimeDelay = 0;
                                for (RoomDeviceInfo itemPreset : mAddLifeRspDeviceAdapter.getSelectRooms().get(j).getRd().get(i).presetLists) {
                                    if (itemPreset.isSelect) {
                                        // The start delay is recalculated for each ticked preset,
                                        // using the entries already collected, including those
                                        // just added for earlier presets.
                                        tempTimeDelay = DeviceMaxDelayTime.getDeviceDelaySec(
                                                itemPreset, selectDevices);
                                        // Repeats become copies with consecutive delays. For
                                        // example, rspSelectSum 3 with a start of 4 adds three
                                        // entries with timeDelaySecond 4, 5 and 6.
                                        if (itemPreset.rspSelectSum > 1) {
                                            for (int z = 0; z < itemPreset.rspSelectSum; z++) {
                                                arrStr += "\n网关预置位: " + itemPreset.deviceName;
                                                RoomDeviceInfo rdi1 = new RoomDeviceInfo(
                                                        itemPreset);
                                                rdi1.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                                                rdi1.randnum = i;
                                                rdi1.timeDelaySecond = tempTimeDelay++;
                                                selectDevices.add(rdi1);
                                            }
                                        } else {
                                            arrStr += "\n网关预置位: " + itemPreset.deviceName;
                                            // A single tick adds the preset object itself, not a
                                            // copy, so its AdapterdeviceType, randnum and delay
                                            // are overwritten on the shared object.
                                            itemPreset.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                                            itemPreset.randnum = i;
                                            itemPreset.timeDelaySecond = tempTimeDelay++;
                                            selectDevices.add(itemPreset);
                                        }
                                    }
                                }
                            } else if (mAddLifeRspDeviceAdapter.getSelectRooms().get(j).getRd().get(i)
                                    .originalType == 37) {
                                int tempTimeDelay = 0;
                                for (RoomDeviceInfo itemPreset : mAddLifeRspDeviceAdapter.getSelectRooms().get(j).getRd().get(i).mAdjustableLightControlInfoList) {
                                    if (itemPreset.isSelect) {
                                        tempTimeDelay = DeviceMaxDelayTime.getDeviceDelaySec(
                                                itemPreset, selectDevices);
                                        if (itemPreset.rspSelectSum > 1) {
                                            for (int z = 0; z < itemPreset.rspSelectSum; z++) {
                                                arrStr += "\n可调灯带: " + itemPreset.deviceName;
                                                if (itemPreset.isAdjCustomControlTable) {
                                                    RoomDeviceInfo rdi1 = new RoomDeviceInfo(
                                                            itemPreset);
                                                    rdi1.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                                                    rdi1.randnum = i;
                                                    rdi1.timeDelaySecond = tempTimeDelay++;
                                                    selectDevices.add(rdi1);
                                                } else {
                                                    arrStr += "\n设备: " + itemPreset.deviceName;
                                                    RoomDeviceInfo rdi1 = new RoomDeviceInfo(
                                                            itemPreset);
                                                    rdi1.randnum = i;
                                                    rdi1.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                                                    rdi1.timeDelaySecond = tempTimeDelay++;
                                                    selectDevices.add(rdi1);
                                                }
                                            }
                                        } else {
                                            arrStr += "\n可调灯带: " + itemPreset.deviceName;
                                            if (itemPreset.isAdjCustomControlTable) {
                                                itemPreset.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                                                itemPreset.randnum = i;
                                                itemPreset.timeDelaySecond = tempTimeDelay++;
                                                selectDevices.add(itemPreset);
                                            } else {
                                                RoomDeviceInfo rdi1 = new RoomDeviceInfo(
                                                        itemPreset);
                                                rdi1.randnum = i;
                                                rdi1.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                                                rdi1.timeDelaySecond = tempTimeDelay++;
                                                selectDevices.add(rdi1);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // For IR keys the start delay is taken once for the device. Each
                                // ticked key, and each repeat of a key, then takes the next second
                                // in turn.
                                int tempTimeDelay = DeviceMaxDelayTime.getDeviceDelaySec(
                                        mAddLifeRspDeviceAdapter.getSelectRooms().get(j).getRd().get(i),
                                        selectDevices);
                                for (IRKey irKey : mAddLifeRspDeviceAdapter.getSelectRooms().get(j).getRd().get(i).irKeyList) {
                                    if (irKey.isSelect) {
                                        arrStr += "\n按键:"
                                                + mAddLifeRspDeviceAdapter
                                                .getSelectRooms().get(j).getRd().get(i).deviceName
                                                + irKey.keyName
                                                + "   irKey.deviceIndex= " + irKey.deviceIndex
                                                + "   irKey.tabIndex=" + irKey.tabIndex
                                                + "   irKey.keyCode=" + irKey.keyCode;
                                        // Key entries are named "device-key" and carry the key's
                                        // deviceIndex, tabIndex and keyCode. For example, two
                                        // repeats starting at delay 0 get delays 0 and 1.
                                        if (irKey.rspSelectSum > 1) {
                                            for (int z = 0; z < irKey.rspSelectSum; z++) {
                                                RoomDeviceInfo rdi = new RoomDeviceInfo(
                                                        mAddLifeRspDeviceAdapter
                                                                .getSelectRooms().get(j).getRd().get(i).deviceName
                                                                + "-" + irKey.keyName,
                                                        irKey.deviceIndex, irKey.tabIndex,
                                                        irKey.keyCode, tempTimeDelay++, true);
                                                selectDevices.add(rdi);
                                            }
                                        } else {
                                            RoomDeviceInfo rdi = new RoomDeviceInfo(
                                                    mAddLifeRspDeviceAdapter
                                                            .getSelectRooms().get(j).getRd().get(i).deviceName
                                                            + "-" + irKey.keyName,
                                                    irKey.deviceIndex, irKey.tabIndex,
                                                    irKey.keyCode, tempTimeDelay++, true);
                                            selectDevices.add(rdi);
                                        }
                                    }
                                }
                            }
                        } else {
                            // A plain ticked device is always added as a copy. Type 27 copies are
                            // switched to the SENSOR_TYPE_BGM_7 adapter type, and all copies use
                            // the sensor response type.
                            RoomDeviceInfo rdi = mAddLifeRspDeviceAdapter
                                    .getSelectRooms().get(j).getRd().get(i);
                            if (rdi.isSelect) {
                                int tempTimeDelay = DeviceMaxDelayTime.getDeviceDelaySec(rdi, selectDevices);
                                if (rdi.rspSelectSum > 1) {
                                    for (int z = 0; z < rdi.rspSelectSum; z++) {
                                        arrStr += "\n设备: " + rdi.deviceName;
                                        RoomDeviceInfo rdi1 = new RoomDeviceInfo(rdi);
                                        if (rdi1.originalType == 27) {
                                            rdi1.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
                                        }
                                        rdi1.randnum = i;
                                        rdi1.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                                        rdi1.timeDelaySecond = tempTimeDelay++;
                                        selectDevices.add(rdi1);
                                    }
                                } else {
                                    arrStr += "\n设备: " + rdi.deviceName;
                                    RoomDeviceInfo rdi1 = new RoomDeviceInfo(rdi);
                                    if (rdi1.originalType == 27) {
                                        rdi1.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
                                    }
                                    rdi1.randnum = i;
                                    rdi1.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                                    rdi1.timeDelaySecond = tempTimeDelay++;
                                    selectDevices.add(rdi1);
                                }
                            }
                        }
                    }
                }
            }
            LogHelper.tipOutPut(getClass().getSimpleName(), arrStr);
            // The section is revealed only once something could have been added, and the adapter
            // gets the callbacks that support deleting responses and editing their delays.
            rsp_scenario_ll.setVisibility(View.VISIBLE);
            mLifeScenarioRspDeviceAdapter.setData(selectDevices);
            mLifeScenarioRspDeviceAdapter.setCallBack(mDelLifeScenarioDeviceCallBack);
        }
    }

    private void showNameDialo() {
        final Dialog dialog = new Dialog(EyedotAddScenarioActivity.this, CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater inflater = dialog.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.item_scenario_name_change,
                null);
        dialog.setContentView(dialogView);
        final EditText nameEt = (EditText) dialogView
                .findViewById(R.id.camera_name_et);
        TextView cancelTv = (TextView) dialogView
                .findViewById(R.id.name_change_cancel);
        TextView okTv = (TextView) dialogView
                .findViewById(R.id.name_change_ok);

        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strname = nameEt.getText().toString().trim();
                if (strname.length() == 0) {
                    getHelper().showMessage(R.string.tips_camera_name);
                } else {
                    dialog.dismiss();
                }
            }
        });
        cancelTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Both the room chooser list and the icon grid report to this method, and the parent's id
        // tells them apart.
        if (parent.getId() == R.id.choseroomlist) {
            RoomInfo room = (RoomInfo) parent.getItemAtPosition(position);
            // Ticking a room records its name and index and unticks every other room, so at most
            // one room is checked after a tick.
            room.isCheck = !room.isCheck;
            if (room.isCheck) {
                roomName = room.getRoomName();
                roomIndex = room.getRoomIndex();
                for (RoomInfo room1 : allRoom) {
                    if (room1.getRoomIndex() != room.getRoomIndex()) {
                        room1.isCheck = false;
                    }
                }
                mRoomChooseAdapter.setData(allRoom);
            }
        } else {
            // The grid position becomes the icon index sent with the create request, and the grid
            // collapses after a pick.
            currentImgIndex = position;
            scenario_img_iv.setImageResource(mImgList.get(currentImgIndex));
            scenario_img_iv.setVisibility(View.VISIBLE);
            mLifeScenarionImgAdapter.setCheckItem(mImgList
                    .get(currentImgIndex));

            scenario_right_img_iv
                    .setImageResource(R.drawable.control_icon_edit_arrow_right);
            scenario_img_gv.setVisibility(View.GONE);
        }
    }

    @SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 998:
                    fillData();
                    break;
                case 997:
                    RoomDeviceInfo rdi = (RoomDeviceInfo) msg.obj;
                    if (rdi != null) {
                        allDevices.add(rdi);
                    }
                    break;
                case 994:
                    RoomDeviceInfo item = (RoomDeviceInfo) msg.obj;
                    item.deviceName += nameSwitch[item.channel];
                    if (item != null) {
                        selectDevices.add(item);
                    }
                    break;
                case 993:
                    fillData();
                    break;

                case 990:
                    // When onReady reports success, a success toast is shown and the gateway is
                    // asked for its data change info; otherwise only a failure toast appears.
                    if ((boolean) msg.obj) {
                        ToastUtils.showShort(EyedotAddScenarioActivity.this,
                                getString(R.string.edit_success));
                        ChannelManagement.getInstance()
                                .getGateWayDataChangeInfo(MainEyedotAppActivity.currentGatewayInfo.UID);
                    } else {
                        ToastUtils.showShort(EyedotAddScenarioActivity.this,
                                getString(R.string.edit_failure));
                    }
                    break;
                case 1111:// 连续点击5秒后回调
                    ToastUtils.showLong(EyedotAddScenarioActivity.this,
                            getString(R.string.commit_timeout));
                    isClick = true;
                    break;
                case 1112:// 提交超时回调
                    // The timeout toast appears only if no 1001 reply has cleared isCommiting in
                    // the meantime. The flag is cleared either way.
                    if (isCommiting) {
                        ToastUtils.showLong(EyedotAddScenarioActivity.this,
                                getString(R.string.commit_timeout));
                    }
                    isCommiting = false;
                    break;
                case 1001:
                    // The reply clears the guard before the result is checked, so a failed upload
                    // can be retried at once.
                    isCommiting = false;
                    if ((boolean) msg.obj) {
                        ToastUtils.showShort(EyedotAddScenarioActivity.this,
                                getString(R.string.add_success));
                        // On success the scene list for the reported index is requested, result 1
                        // is set, and the screen closes.
                        DataCenterManager.getInstance().getmSceneList(msg.arg1);
                        setResult(1);
                        finish();
                    } else {
                        ToastUtils.showShort(EyedotAddScenarioActivity.this,
                                getString(R.string.add_failure));
                    }
                    break;
                case 991:
                    // On success the first stage ends: the response row and finish button appear
                    // and the commit row disappears.
                    if ((boolean) msg.obj) {
                        ToastUtils.showShort(EyedotAddScenarioActivity.this, getString(R.string.add_scene_success));
                        DataCenterManager.getInstance().getmSceneList(msg.arg1);
                        findViewById(R.id.add_scenario_rsp_rl).setVisibility(View.VISIBLE);
                        findViewById(R.id.add_scenario_commit_ll).setVisibility(View.GONE);
                        right2_tv.setVisibility(View.VISIBLE);
                        addSceneScuess = true;
                        // Removing the pending 1111 stops the timeout toast from following a
                        // success. isClick stays false, which does no harm because the commit row
                        // is now hidden.
                        mHandler.removeMessages(1111);
                    } else {
                        // On failure the guard is released and the retry dialog is offered.
                        isClick = true;
                        showCommitDialog();
                    }
                    break;
            }
        }
    };
    private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();
    /**
     * Receives cache updates from DataCenterManager while registered. Each case replaces one list,
     * sets its readiness flag and refreshes the response list; cases 3, 5 and 111 handle the
     * user's authorized rooms.
     */
    Handler datahandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 103:
                    // Replaces the IR key devices with the refreshed list. The list is cleared
                    // even when the refresh is null, leaving it empty.
                    List<AVIOCTRLDEFs.sSensorInfoType> keySensorDevices = DataCenterManager.getInstance().getAllIrKeybyHander();
                    mKeyDeviceList.clear();
                    if (keySensorDevices != null) {
                        for (int i = 0; i < keySensorDevices.size(); i++) {
                            mKeyDeviceList.add(new RoomDeviceInfo(keySensorDevices.get(i)));
                        }
                        LogHelper.tipOutPut(getClass().getSimpleName(), "fill allIrDevices  size =" + mKeyDeviceList.size());
                    }
                    isGetRemoteDeviceSuccess = true;
                    fillData();
                    break;
                case 5: {
                    // Empties the room list and asks for the user's authorized rooms again. Their
                    // bytes are applied in case 3.
                    allRoom.clear();
                    ChannelManagement.getInstance().getUserAuthorizeRoom(MainEyedotAppActivity.currentGatewayInfo.UID, -1);
                }
                break;
                case 3: {
                    // allRoom is cleared and then handed to ByteUtil.setBit along with the
                    // received bytes and mTempAllRoom, the full list kept as its source.
                    byte reciveArr[] = (byte[]) msg.obj;
                    allRoom.clear();
                    LogHelper.i("huqian", "recive_data<<<<" + StringUtils.getHex(reciveArr, reciveArr.length));
                    ByteUtil.setBit(reciveArr, mTempAllRoom, allRoom);

                    boolean hasRoomIndex = false;
                    for (RoomInfo item : allRoom) {
                        item.isCheck = false;
                        if (item.getRoomIndex() == roomIndex) {
                            item.isCheck = true;
                            hasRoomIndex = true;
                        }
                    }
                    // If the earlier chosen room is not in the new list, roomIndex goes back to
                    // -2, so commit asks for a room again.
                    if (!hasRoomIndex) {
                        roomIndex = -2;
                    }
                    mRoomChooseAdapter.setData(allRoom);
                }
                break;
                case 100: {
                    // Replaces both room lists with the refreshed rooms. Unlike initData, the
                    // rooms' isCheck values are left as they came.
                    List<RoomInfo> allRooms = DataCenterManager.getInstance().getAllRoombyHander();
                    if (allRooms != null) {
                        allRoom.clear();
                        mTempAllRoom.clear();
                        for (int i = 0; i < allRooms.size(); i++) {
                            allRoom.add(allRooms.get(i));
                        }
                    }

                    // A non-admin user first sees all rooms and then asks for the authorized set,
                    // which case 3 applies when it arrives.
                    if (!MainEyedotAppActivity.currentGatewayInfo.isAdmin) {//非管理员用户获取可用房间
                        mTempAllRoom.addAll(allRoom);
                        mRoomChooseAdapter.setData(allRoom);
                        isGetRoomSuccess = true;
                        ChannelManagement.getInstance().getUserAuthorizeRoom(MainEyedotAppActivity.currentGatewayInfo.UID, -1);
                    } else {
                        mTempAllRoom.addAll(allRoom);
                        mRoomChooseAdapter.setData(allRoom);
                        isGetRoomSuccess = true;
                    }
                }
                break;
                case 101:
                    // Replaces allDevices with the refreshed devices, dropping types 15, 36 and 32
                    // as initData does, then re-applies the multi-channel names.
                    List<RoomDeviceInfo> allsensorDevices = DataCenterManager.getInstance().getAllRoomDevices_CanCtlbyHander();
                    List<AVIOCTRLDEFs.sSensorInfoType> multiChanelRoomDevices = DataCenterManager.getInstance().getMultiChannelAllRoomDevices_CanCtlbyHander();
                    allDevices.clear();
                    if (allsensorDevices != null) {
                        for (int i = 0; i < allsensorDevices.size(); i++) {
                            RoomDeviceInfo rdi = allsensorDevices.get(i);
                            if ((rdi.originalType != 15)
                                    && (rdi.originalType != 36)
                                    && (rdi.originalType != 32)) {//取消支持路灯设备
                                allDevices.add(rdi);
                            }
                        }

                        LogHelper.tipOutPut(getClass().getSimpleName(), "fill allsensorDevices  size =" + allDevices.size());
                    }
                    isGetAllDeviceSuccess = true;
                    if (multiChanelRoomDevices != null) {
                        mMultiChannelSensorNameList.clear();
                        for (AVIOCTRLDEFs.sSensorInfoType type : multiChanelRoomDevices) {
                            mMultiChannelSensorNameList.add(type);
                        }
                    } else {
                        // A null refresh leaves no channel names, so the renaming that follows
                        // changes nothing.
                        mMultiChannelSensorNameList = new ArrayList<>();
                    }
                    setMultiSensorChannelName(allDevices);
                    fillData();
                    break;
                case 108:
                    // Replaces the preset list and marks it loaded. The picker shows the new
                    // presets the next time setAdapterData runs.
                    List<RoomDeviceInfo> presetRoomDevices = DataCenterManager.getInstance().getAllPresetbyHander();
                    presetDevices.clear();
                    if (presetRoomDevices != null) {
                        for (int i = 0; i < presetRoomDevices.size(); i++) {
                            RoomDeviceInfo rdi = presetRoomDevices.get(i);
                            presetDevices.add(rdi);
                        }
                        LogHelper.tipOutPut(getClass().getSimpleName(), "fill allpresettemp  size =" + presetDevices.size());
                    }
                    isGetPresetListSuccess = true;
                    fillData();
                    break;
                case 111:
                    // Re-reads the cached authorized-room bytes for this gateway and posts them as
                    // message 3.
                    Map<String, byte[]> mUserAuthorizeRoom = DataCenterManager.getInstance().getUserAuthorizeRoom();
                    if (mUserAuthorizeRoom != null) {
                        byte[] data = mUserAuthorizeRoom.get(MainEyedotAppActivity.currentGatewayInfo.UID);
                        if (data != null) {
                            Message msg1 = datahandler.obtainMessage(3);
                            msg1.obj = data;
                            datahandler.sendMessage(msg1);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

	/**
	 * Detaching the handlers stops DataCenterManager from posting list updates to this screen
	 * while it is in the background.
	 */
	@Override
    protected void onPause() {
        DataCenterManager.getInstance().devicehandler = null;
        DataCenterManager.getInstance().roomhandler = null;
        DataCenterManager.getInstance().lifehandler = null;
        DataCenterManager.getInstance().scenehandler = null;
        DataCenterManager.getInstance().irkeyhandler = null;
        DataCenterManager.getInstance().presethandler = null;
        super.onPause();
    }

    @SuppressWarnings("deprecation")
	@Override
    protected void onResume() {
        // On large screens registration waits until setup has run, so the handlers never receive
        // messages before the lists and views exist.
        if (!CalvaNixApplication.isLargeScreen || hasSetUpAllView) {
            DataCenterManager.getInstance().roomhandler = datahandler;
            DataCenterManager.getInstance().devicehandler = datahandler;
            DataCenterManager.getInstance().lifehandler = datahandler;
            DataCenterManager.getInstance().scenehandler = datahandler;
            DataCenterManager.getInstance().irkeyhandler = datahandler;
            DataCenterManager.getInstance().presethandler = datahandler;//预置位返回数据
            DataCenterManager.getInstance().authorizeRoomHandler = datahandler;
            // The light callback is installed before getBackgroupLightControlInfo is sent, so no
            // reply arrives without a listener to receive it.
            setCallBack();
            mChannelManagement.getAllDeviceFromAllRoom_NoStateNew(MainEyedotAppActivity.currentGatewayInfo.UID);
            // The custom control options are reset to the two fixed open and close entries, and
            // the gateway's reply then appends to them.
            mTempAdjCustomControlInfoList.clear();
            mTempAdjCustomControlInfoList.add(new AdjCustomControlInfo(getString(R.string.open), true, true));
            mTempAdjCustomControlInfoList.add(new AdjCustomControlInfo(getString(R.string.close), false, true));
            mChannelManagement.getBackgroupLightControlInfo(MainEyedotAppActivity.currentGatewayInfo.UID);
        }
        super.onResume();
    }

    private List<RoomInfo> allRoomdb = new ArrayList<RoomInfo>();
    private boolean isGlobalScenario;

    /**
     * Gives the rooms their stored sort ids and orders allRoom. With stored rows it uses
     * RoomInfo's natural order; without any, it leaves the ordering to RoomDataUtil.sortingRoom.
     */
    private void sortRoom() {
        getAllRoomIndb();
        for (RoomInfo item : allRoom) {
            for (RoomInfo sord : allRoomdb) {
                // Rooms whose low byte is 255 keep their own sortid instead of the stored one.
                if (sord.getRoomIndex() == item.getRoomIndex() && (item.getRoomIndex() & 0xff) != 255) {
                    item.sortid = sord.sortid;
                    break;
                }
            }

        }
        if (allRoomdb.size() > 0) {
            LogHelper.tipOutPut(getClass().getSimpleName()," sorted ----> show ");
            Collections.sort(allRoom);
        } else {
            RoomDataUtil.sortingRoom(allRoom, DataBaseHelper.getInstance(this));
        }

    }

    private void getAllRoomIndb() {
        allRoomdb.clear();
        allRoomdb.addAll(RoomDataUtil.getRoomByDB(DataBaseHelper.getInstance(this)));

    }

    /**
     * Renames the channels of each multi-channel sensor. Consecutive devices whose deviceIndex
     * matches the sensor's take name1, name2 and so on in turn, and any other device resets the
     * count. For example, devices with index 7, 7, 9 and sensor 7 become "sensor-name1" and
     * "sensor-name2", with the third left unchanged.
     */
    public void setMultiSensorChannelName(List<RoomDeviceInfo> sensorDevice) {
        for (int sensor_index = 0; sensor_index < mMultiChannelSensorNameList.size(); sensor_index++) {
            String mNameList[] = new String[5];
            AVIOCTRLDEFs.sSensorInfoType s = mMultiChannelSensorNameList.get(sensor_index);
            mNameList[0] = s.name1;
            mNameList[1] = s.name2;
            mNameList[2] = s.name3;
            mNameList[3] = s.name4;
            mNameList[4] = s.name5;
            int channel_index = 0;
            for (int device_index = 0; device_index < sensorDevice.size(); device_index++) {
                RoomDeviceInfo device = sensorDevice.get(device_index);

                if (s.getbSensorIndex() == device.deviceIndex) {
                    // Both tempName and deviceName are set, so the picker and the response list
                    // show the channel name.
                    device.tempName = device.deviceName = device.sensorName + "-" + mNameList[channel_index];
                    channel_index++;
                } else {
                    channel_index = 0;
                }

            }

        }

    }

    private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList = new ArrayList<>();

    /**
     * Listens to background light control replies. Only onCustomControl does anything: it adds
     * options to mTempAdjCustomControlInfoList.
     */
    private void setCallBack() {
        BackgroundLightDispatcher.getInstance().setCallback(new CustomControlListener() {
            @Override
            public void onControlChanged(boolean result, int type, boolean isControlEnable, int Red, int Green,
                                         int Blue, int iBrightness, int icoldW, int iwarmW, boolean isLast) {

            }

            @Override
            public void onReady(boolean bstate) {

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

            @Override
            public void onCustomControl(boolean result, boolean isLast, AdjCustomControlInfo mAdjCustomControlInfo) {
                // Only successful custom controls that are not the end-of-list report are added to
                // the options.
                if (result && !isLast) {
                    // Each reply that succeeded and is not the closing report adds one option
                    // after the fixed open and close entries.
                    mTempAdjCustomControlInfoList.add(mAdjCustomControlInfo);
                }
            }
        });

    }

    private boolean isConfirmAdjData;

    /**
     * Sub-picker for the sub-entries of a type 37 device, opened through onDeviceModified. It uses
     * the same confirm pattern as the preset picker: OK keeps the ticks, and any other dismissal
     * clears isSelect on every entry.
     */
    private void initAdjPopWindow(final RoomDeviceInfo rdi) {
        isConfirmAdjData = false;
        final View view = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        ListView view1 = (ListView) view.findViewById(R.id.rsp_device_lv);
        ((TextView) view.findViewById(R.id.selected_title))
                .setText(getString(R.string.SENSOR_TYPE_BACKGROUPLIGHT));
        SenceRspPresetAdapter adapter = new SenceRspPresetAdapter(this);
        adapter.setData(rdi.mAdjustableLightControlInfoList);
        view1.setAdapter(adapter);
        view.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        view.findViewById(R.id.cancel_tv)
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();

                    }
                });
        view.findViewById(R.id.ok_tv)
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        isConfirmAdjData = true;
                        LogHelper.i("ttt", "mPresetPopView==mLifeScenarioRspDeviceAdapter");
                        mAddLifeRspDeviceAdapter.notifyDataSetChanged();
                        popupWindow.dismiss();
                    }
                });
        popupWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.setTouchInterceptor(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                popupWindow.dismiss(); // 关闭自定义对话框
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The flag is consumed here, so each time the picker opens it starts unconfirmed.
                if (isConfirmAdjData) {
                    isConfirmAdjData = false;
                } else {
                    for (int j = 0; j < rdi.mAdjustableLightControlInfoList.size(); j++) {
                        rdi.mAdjustableLightControlInfoList.get(j).isSelect = false;
                    }
                }
            }
        });
        popupWindow.setBackgroundDrawable(this.getResources().getDrawable(
                R.drawable.tran));
        popupWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM,
                0, 0);
    }


    /**
     * Retry dialog shown after a failed create. It checks the icon and the name, uses the same
     * five-second isClick guard, applies the versionData and global roomIndex rules, and sends
     * createLifeSceneTable again.
     */
    private void showCommitDialog() {
        final Dialog dialog = new Dialog(EyedotAddScenarioActivity.this, CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater inflater = dialog.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_addscenario_commit_, null);
        dialog.setContentView(dialogView);
        TextView title = (TextView) dialogView.findViewById(R.id.sys_title_tv);
        TextView tip = (TextView) dialogView.findViewById(R.id.sys_show_tv);
        TextView cancelTv = (TextView) dialogView.findViewById(R.id.name_change_cancel);
        TextView okTv = (TextView) dialogView.findViewById(R.id.name_change_ok);

        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentImgIndex == -1
                        || StringUtils.isEmpty(scenario_name_et.getText().toString())) {
                    getHelper().showMessage(R.string.configuration_info);
                } else {
                    // A tap made while the guard is held shows a toast and keeps the dialog open.
                    if (isClick) {// 5秒内不允许连续点击
                        isClick = false;
                        mHandler.sendEmptyMessageDelayed(1111, 5000);
                    } else {
                        ToastUtils.showShort(
                                EyedotAddScenarioActivity.this, R.string.confirm_tip1);
                        return;
                    }
                    if (mMyCamera.versionData < 5) {
                        roomIndex = 0;
                    }
                    if (isGlobalScenario) {
                        roomIndex = 0xfe;
                    }
                    mChannelManagement.createLifeSceneTable(MainEyedotAppActivity.currentGatewayInfo.UID, scenario_name_et.getText()
                            .toString(), currentImgIndex, roomIndex);
                    dialog.dismiss();
                }
            }
        });
        cancelTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    private boolean isConfirmKeyData;

    /**
     * Multi-select sub-picker for one IR device's keys, opened through onDeviceAdded. Ticks go
     * straight into rdi.irKeyList, which changeSelectDevice later reads. OK keeps them, and any
     * other dismissal clears every key's tick.
     */
    private void initKeyPopWindow(final RoomDeviceInfo rdi) {
        isConfirmKeyData = false;
        final View view = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        ListView view1 = (ListView) view.findViewById(R.id.rsp_device_lv);
        ((TextView) view.findViewById(R.id.selected_title))
                .setText(getString(R.string.please_select_ir_code));
        SenceRspKeyAdapter adapter = new SenceRspKeyAdapter(this, true);//多选
        adapter.setData(rdi.irKeyList);
        view1.setAdapter(adapter);
        view.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        view.findViewById(R.id.cancel_tv)
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();

                    }
                });
        view.findViewById(R.id.ok_tv)
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        isConfirmKeyData = true;
                        LogHelper.i("ttt", "mKeyPopView.findViewById(R.id.ok_tv)");
                        mAddLifeRspDeviceAdapter.notifyDataSetChanged();
                        popupWindow.dismiss();
                    }
                });
        scenarioSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.setTouchInterceptor(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                popupWindow.dismiss(); // 关闭自定义对话框
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The confirm flag was reset when the picker opened, so a dismissal not triggered
                // by OK always clears the key ticks.
                if (isConfirmKeyData) {
                    isConfirmKeyData = false;
                } else {
                    for (int j = 0; j < rdi.irKeyList.size(); j++) {
                        rdi.irKeyList.get(j).isSelect = false;
                    }
                }
            }
        });
        popupWindow.setBackgroundDrawable(this.getResources().getDrawable(
                R.drawable.tran));
        popupWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM,
                0, 0);
    }

    /**
     * Handed to the picker adapter, which calls these methods for items that have sub-choices.
     * onDeviceAdded opens the IR key picker, onDeviceRemoved the preset picker, and
     * onDeviceModified the light entry picker.
     */
    private DeviceEventListener mShowKeyDeviceCallBack = new DeviceEventListener() {

        @Override
        public void onDeviceAdded(RoomDeviceInfo rdi, boolean visible) {
            initKeyPopWindow(rdi);
        }

        @Override
        public void onDeviceRemoved(RoomDeviceInfo rdi, boolean visible) {
            initPresetPopWindow(rdi);
        }

        @Override
        public void onDeviceModified(RoomDeviceInfo rdi, boolean visible) {
            initAdjPopWindow(rdi);
        }

    };
}
