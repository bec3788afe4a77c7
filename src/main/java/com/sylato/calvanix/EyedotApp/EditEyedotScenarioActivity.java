/*
 * Lets the user edit an existing gateway scene: its name, icon, room and the device responses it
 * triggers. The scene arrives as a Serializable in the launching Intent. initData fills the
 * device, IR key, preset and room lists from DataCenterManager caches, and onResume registers
 * datahandler so later data-center refreshes rebuild those lists and call resetData to show the
 * scene's responses. New responses go from the add row through setAdapterData and the picker
 * popups to changeSelectDevice, which sends a batch numbered by randnum; PairStateListener reports
 * are matched back into selectDevices by that number. The finish button submits name, icon and
 * room through editLifeSceneTable, guarded by isCommiting until onReady or the timeout message.
 */
package com.sylato.calvanix.EyedotApp;

import static com.sylato.calvanix.EyedotApp.MainEyedotAppActivity.currentGatewayInfo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.manager.RoomControlCallback;
import com.calvanix.manager.SceneTableCallbackManager;
import com.calvanix.manager.SceneTableItemManager;
import com.calvanix.manager.BackgroundLightDispatcher;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.PairStateListener;
import com.calvanix.callback.MultiStateListener;
import com.calvanix.callback.DeviceEventListener;
import com.calvanix.callback.CustomControlListener;
import com.tutk.IOTC.AVIOCTRLDEFs.sSensorInfoType;
import com.tutk.IOTC.Camera;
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
import com.sylato.calvanix.util.ByteUtil;
import com.sylato.calvanix.util.DeviceMaxDelayTime;
import com.sylato.calvanix.util.InputMethodControlUtil;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.RoomDataUtil;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AddRspDeviceAdapter;
import com.sylato.calvanix.view.AddRspDeviceNewAdapter;
import com.sylato.calvanix.view.LifeScenarioRspDeviceAdapter;
import com.sylato.calvanix.view.LifeScenarionImgAdapter;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.PiView;
import com.sylato.calvanix.view.ScenarioRoomAdapter;
import com.sylato.calvanix.view.ScrollViewOfListView;
import com.sylato.calvanix.view.SenceRspKeyAdapter;
import com.sylato.calvanix.view.SenceRspPresetAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The activity is the click listener for its own views and for the room chooser popup, and the
 * item listener for both the room list and the icon grid; both dispatchers branch on the view id.
 */
public class EditEyedotScenarioActivity extends BaseActivity implements OnClickListener,
        OnItemClickListener {

    /**
     * Gateway camera looked up by the current gateway UID. Its versionData decides whether rooms
     * exist at all: below 5 the room row is hidden and the scene is saved with room 0.
     */
    private Camera mMyCamera;
    private ImageView left_iv, scenario_img_iv, scenario_right_img_iv, room_right_img_iv;
    private EditText scenario_name_et;
    private TextView right2_tv, room_name_tv;
    private LinearLayout rsp_scenario_ll, addroom_ll;
    private ListView room_listv;
    private ScrollViewOfListView life_scenario_device_lv;
    private View mscenarioSelectorPopView;
    private GridView scenario_img_gv;
    private LifeScenarioRspDeviceAdapter mLifeScenarioRspDeviceAdapter;
    private AddRspDeviceNewAdapter mAddLifeRspDeviceAdapter;
    private LifeScenarionImgAdapter mLifeScenarionImgAdapter;
    private RelativeLayout room_name_rl;
    /**
     * Scene being edited. initData replaces this default with the Intent extra, and datahandler
     * case 110 can replace it again with a refreshed copy. Name, picture index and room index are
     * edited in place and sent as a whole on finish.
     */
    private SceneTabInfo mSceneTabInfo = new SceneTabInfo();
    private PopupWindow scenarioSelectorPopWindow;
    RoomDeviceInfo tempRoomDeviceinfo;
    HashMap<Integer, List<SceneMapString>> mapList = new HashMap<Integer, List<SceneMapString>>();
    String[] nameSwitch, nameSwitch_scene;
    private List<String> hours = new ArrayList<String>();
    /**
     * minutes and seconds are filled in initData with zero-padded strings "00" to "59". The time
     * delay pickers parse the chosen text back to an int, so a list position equals its value.
     */
    private List<String> minutes = new ArrayList<String>();
    private List<String> seconds = new ArrayList<String>();
    /**
     * Scene icon drawables. The scene stores a picture index that is a position in this list, so
     * the order of the adds in initData decides which icon a stored scene shows.
     */
    private List<Integer> mImgList = new ArrayList<Integer>();
    /**
     * Controllable devices with original types 15 and 36 left out. getDeviceName, setAdapterData
     * and setMultiSensorChannelName all read and write these shared objects.
     */
    private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
    /**
     * Responses currently in the scene, as shown in the response list. resetData rebuilds it from
     * the scene; PairStateListener reports and message 994 append to it, and message 1004 removes
     * from it.
     */
    private List<RoomDeviceInfo> selectDevices = new ArrayList<RoomDeviceInfo>();
    private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();
    /**
     * Responses sent in the current add batch. onStateDetail matches gateway reports against their
     * randnum and clears the list when the batch is reported done.
     */
    private List<RoomDeviceInfo> tempDevices = new ArrayList<RoomDeviceInfo>();
    /**
     * The four load flags gate the add row and message 1002. isCommiting blocks a second submit
     * until message 990 or the timeout message 1112 clears it.
     */
    private boolean isShowImg = false, hasSetUpAllView, isGetAllDeviceSuccess = false,
            isGetRoomSuccess = false, isGetPresetListSuccess = false, isCommiting = false;
    /**
     * IR remote tables wrapped as RoomDeviceInfo. setAdapterData attaches a key list to each, and
     * getDeviceName copies response state into them.
     */
    private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();
    ChannelManagement mChannelManagement = ChannelManagement.getInstance();
    SceneTableCallbackManager mSceneTableCallback_Manager = SceneTableCallbackManager.getInstance();
    SceneTableItemManager mSceneTableItemInterface_Manager = SceneTableItemManager.getInstance();
    RoomControlCallback mRoomCtlCallBack = RoomControlCallback.getInstance();
    /**
     * DeleItemIndex holds the scene table slot of the last delete request and goes back to -1 when
     * message 1004 reports a failure.
     */
    private int moveleftBit = 8, DeleItemIndex = -1;
    /**
     * Multi-channel sensor records. setMultiSensorChannelName uses their five names to label
     * consecutive channels of one sensor.
     */
    private List<sSensorInfoType> mMultiChannelSensorNameList = new ArrayList<sSensorInfoType>();
    /**
     * Selected room index. -2 means none: both the room chooser's ok button and the finish button
     * refuse while it is -2. Finish forces 0 on gateways with versionData below 5 and 254 for a
     * global scenario.
     */
    private int roomIndex = -2;
    /**
     * Unfiltered room list. For non-admin users datahandler case 3 rebuilds allRoom from this list
     * and the authorized-room bytes, so it must be filled before that case runs.
     */
    private List<RoomInfo> mTempAllRoom = new ArrayList<RoomInfo>();

    private ScenarioRoomAdapter mRoomChooseAdapter = new ScenarioRoomAdapter(this);
    /**
     * Progress bar created by showDialog in initData; resetData and message 993 dismiss it, so
     * they depend on initData having run first.
     */
    MyProgressBar dialog = null;

    /**
     * On ordinary screens the views and data are set up here. On large screens the same setup runs
     * in onConfigurationChanged once landscape is in effect, and onResume skips its registrations
     * until then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the layout is inflated with it.
        setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
        setContentView(R.layout.eyedot_edit_scenario);
        // On large screens the activity forces landscape and leaves view setup to
        // onConfigurationChanged, called directly when already in landscape or once the
        // orientation change arrives.
        if (CalvaNixApplication.isLargeScreen)
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                onConfigurationChanged(getResources().getConfiguration());
        }
        else
        {
            LogHelper.i("ddd", "EditEyedotScenarioActivity==");
            // The global flag hides the room row in initView and makes the finish button save room
            // 254.
            isGlobalScenario = this.getIntent().getBooleanExtra("isGlobalScenario", false);
            // Must be set before initView, which reads mMyCamera.versionData to decide the room
            // row's visibility.
            mMyCamera = mChannelManagement
                    .getexistCamera(currentGatewayInfo.UID);
            // Order matters: initView creates the views and adapters that initData fills, and
            // fillData needs the scene that initData reads from the Intent.
            initView();
            initData();
            fillData();
        }
    }

    /**
     * Room chooser popup, built once by showAddRoomDialog on the first tap of the room row and
     * then reused.
     */
    private PopupWindow popupWindow;
    /**
     * Name of the last tapped room; the chooser's ok button copies it into the room row.
     */
    private String roomName;

    /**
     * Builds the full-screen room chooser without showing it; onClick shows it as a drop-down
     * under the room row. Its list uses mRoomChooseAdapter, whose data initData and datahandler
     * keep current.
     */
    private void showAddRoomDialog() {
        View view = LayoutInflater.from(this)
                .inflate(R.layout.choose_room_dialog, null);
        popupWindow = new PopupWindow(view,
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        view.findViewById(R.id.select_room_ll).setBackgroundColor(getResources().getColor(R.color.newer_bg2));
        view.findViewById(R.id.title_add_rel).setBackgroundColor(getResources().getColor(R.color.newer_bg2));
        ((TextView) view.findViewById(R.id.add_room_tv)).setTextColor(Color.WHITE);
        TextView cancel_tv = (TextView) view.findViewById(R.id.cancel_tv);
        cancel_tv.setOnClickListener(this);
        cancel_tv.setTextColor(Color.WHITE);
        TextView ok_tv = (TextView) view.findViewById(R.id.ok_tv);
        ok_tv.setOnClickListener(this);
        ok_tv.setTextColor(Color.WHITE);
        cancel_tv.setVisibility(View.VISIBLE);
        ok_tv.setVisibility(View.VISIBLE);
        TextView dialogtitle = (TextView) view.findViewById(R.id.dialogtitle);
        dialogtitle.setVisibility(View.VISIBLE);
        dialogtitle.setTextColor(Color.WHITE);
        ((TextView) view.findViewById(R.id.dialogtitle)).setText(getText(R.string.tx_select_room_toadd));
        // Taps in this list reach onItemClick through the choseroomlist case, which handles check
        // state and roomIndex.
        room_listv = (ListView) view.findViewById(R.id.choseroomlist);
        room_listv.setOnItemClickListener(this);
        room_listv.setBackgroundColor(getResources().getColor(R.color.newer_bg2));
        room_listv.setAdapter(mRoomChooseAdapter);
        addroom_ll = (LinearLayout) view.findViewById(R.id.addroom_ll);
        addroom_ll.setBackgroundColor(getResources().getColor(R.color.newer_bg2));
        addroom_ll.setOnClickListener(this);
        // The add-room entry is shown only to admin users; with no current gateway its visibility
        // is left as the layout sets it.
        if (currentGatewayInfo != null) {
            if (!currentGatewayInfo.isAdmin) {
                addroom_ll.setVisibility(View.GONE);
            } else {
                addroom_ll.setVisibility(View.VISIBLE);
            }
        }
        popupWindow.setBackgroundDrawable(this.getResources().getDrawable(
                R.drawable.tran));
        // An outside touch dismisses the chooser. Returning false leaves the event to the popup's
        // own handling.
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

    /**
     * Binds the title bar, name, icon and room rows and creates the icon grid and response list
     * adapters. The room row is hidden for old gateways and for global scenarios.
     */
    private void initView() {
        left_iv = (ImageView) findViewById(R.id.left_iv);
        left_iv.setImageResource(R.drawable.selector_back_gray_img);
        left_iv.setVisibility(View.VISIBLE);
        right2_tv = (TextView) findViewById(R.id.right2_tv);
        right2_tv.setText(getString(R.string.setting_finish));
        right2_tv.setTextColor(getResources().getColor(R.color.bule_2));
        right2_tv.setVisibility(View.VISIBLE);
        right2_tv.setOnClickListener(this);
        room_name_tv = (TextView) findViewById(R.id.room_name_tv);
        room_right_img_iv = (ImageView) findViewById(R.id.room_right_img_iv);
        View room_line = findViewById(R.id.room_line);
        room_name_rl = (RelativeLayout) findViewById(R.id.room_name_rl);
        room_name_rl.setOnClickListener(this);
        findViewById(R.id.left_ll).setOnClickListener(this);
        ((TextView) findViewById(R.id.title2))
                .setText(getString(R.string.edit_life_scenario));
        findViewById(R.id.scenario_name_rl).setOnClickListener(this);
        findViewById(R.id.scenario_img_rl).setOnClickListener(this);
        findViewById(R.id.add_scenario_rsp_rl).setOnClickListener(this);
        scenario_name_et = (EditText) findViewById(R.id.scenario_name_et);
        scenario_img_iv = (ImageView) findViewById(R.id.scenario_img_iv);
        scenario_right_img_iv = (ImageView) findViewById(R.id.scenario_right_img_iv);
        scenario_img_gv = (GridView) findViewById(R.id.scenario_img_gv);
        // Gateways with versionData below 5 hide both the room row and its divider line; a global
        // scenario hides only the row.
        if (mMyCamera.versionData < 5) {
            room_line.setVisibility(View.GONE);
            room_name_rl.setVisibility(View.GONE);
        } else if (isGlobalScenario) {
            room_name_rl.setVisibility(View.GONE);
        } else
            room_name_rl.setVisibility(View.VISIBLE);
        mLifeScenarionImgAdapter = new LifeScenarionImgAdapter(this);
        scenario_img_gv.setAdapter(mLifeScenarionImgAdapter);
        // The grid adapter gets the mImgList instance, which is still empty here; initData fills
        // the same list and sets it again.
        mLifeScenarionImgAdapter.setData(mImgList);
        scenario_img_gv.setOnItemClickListener(this);
        rsp_scenario_ll = (LinearLayout) findViewById(R.id.rsp_scenario_ll);
        life_scenario_device_lv = (ScrollViewOfListView) findViewById(R.id.life_scenario_device_lv);
        // Adapter of the scene's response list. Its delete, delay and edit actions come back
        // through mDelLifeScenarioDeviceCallBack, set in resetData.
        mLifeScenarioRspDeviceAdapter = new LifeScenarioRspDeviceAdapter(this,
                life_scenario_device_lv, false);
        life_scenario_device_lv.setAdapter(mLifeScenarioRspDeviceAdapter);
    }

    /**
     * Shows the loading indicator that stays up until resetData or message 993 dismisses it.
     */
    public void showDialog() {
        dialog = new MyProgressBar(this);
        dialog.show();
        dialog.setText("" + getText(R.string.refleshlisttxt));
    }

    /**
     * Rooms read from the local database, used only by sortRoom to copy sort ids.
     */
    private List<RoomInfo> allRoomdb = new ArrayList<RoomInfo>();
    /**
     * Set when the gateway reports the last background light control entry; message 1002 waits for
     * it.
     */
    private boolean isGetAdjLightControlInfoSuccess = false;
    /**
     * Custom control entries for adjustable lights. onResume resets it to two built-in open and
     * close entries, and setCallBack appends gateway entries after them.
     */
    private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList = new ArrayList<AdjCustomControlInfo>();

    /**
     * Loads everything the screen needs from DataCenterManager caches, fills the lists and shows
     * the scene's responses, then registers the scene table listeners that report submit and add
     * results.
     */
    private void initData() {
        showDialog();
        // The Intent must carry a Bundle "lifeScenario" holding the Serializable
        // "lifeScenarioInfo"; without the bundle, getBundleExtra returns null and this chain
        // throws.
        mSceneTabInfo = (SceneTabInfo) this.getIntent()
                .getBundleExtra("lifeScenario")
                .getSerializable("lifeScenarioInfo");
        // The starting room is the scene's own; the room loop below checks the room with this
        // index and shows its name.
        roomIndex = mSceneTabInfo.bRoomIndex;
        // Thirteen icons are added in this order, so picture indexes 0 to 12 are valid for
        // fillData and the grid.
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
        mLifeScenarionImgAdapter.setData(mImgList);
        // Non-admin users on gateways with versionData 5 or more see only authorized rooms: the
        // cached authorization bytes for this UID are posted to datahandler case 3, which filters
        // the room list.
        if (currentGatewayInfo != null) {
            if (!currentGatewayInfo.isAdmin
                    && mMyCamera.versionData >= 5) {
                Map map = DataCenterManager.getInstance()
                        .getUserAuthorizeRoom();
                if (map != null) {

                    byte[] b = (byte[]) map.get(currentGatewayInfo.UID);
                    if (b != null) {
                        Message msg = datahandler
                                .obtainMessage(3);
                        msg.obj = b;
                        datahandler.sendMessage(msg);
                    }
                }
            }
        }
        if (mSceneTabInfo != null)
            mSceneTabInfo.getIntIndex();

        // Types 15 and 36 are not offered as responses. Type 37 is tagged JUMP_3, which
        // changeSelectDevice treats as a container whose selected adjustable light entries become
        // the responses.
        List<RoomDeviceInfo> allRoomDevices_CanCtl = DataCenterManager
                .getInstance().getAllRoomDevices_CanCtl();
        if (allRoomDevices_CanCtl != null) {
            allDevices.clear();
            for (int i = 0; i < allRoomDevices_CanCtl.size(); i++) {
                RoomDeviceInfo rdi = allRoomDevices_CanCtl.get(i);
                if (rdi.originalType == 15 || rdi.originalType == 36) {
                } else {
                    if (rdi.originalType == 37)
                        rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
                    allDevices.add(rdi);
                }
            }
            // The flag is set only when the cache had data; otherwise it waits for datahandler
            // case 101.
            isGetAllDeviceSuccess = true;
        }

        List<sSensorInfoType> multiChannelAllRoomDevices_CanCtl = DataCenterManager
                .getInstance().getMultiChannelAllRoomDevices_CanCtl();
        if (multiChannelAllRoomDevices_CanCtl != null) {
            mMultiChannelSensorNameList.clear();
            for (sSensorInfoType sensorInfoType : multiChannelAllRoomDevices_CanCtl) {
                mMultiChannelSensorNameList.add(sensorInfoType);
            }
        }
        // Channel names are applied after both the device list and the multi-channel records are
        // in place.
        setMultiSensorChannelName(allDevices);
        // fillData only writes the icon and name from mSceneTabInfo, so the repeated calls in this
        // method redraw the same values.
        fillData();
        List<RoomDeviceInfo> allPreset = DataCenterManager.getInstance()
                .getAllPreset();
        if (allPreset != null) {
            presetDevices.clear();
            for (int i = 0; i < allPreset.size(); i++) {
                RoomDeviceInfo rdi = allPreset.get(i);
                presetDevices.add(rdi);
            }

        }
        // The preset flag is set even when the cache is empty, so an absent preset list does not
        // block message 1002.
        isGetPresetListSuccess = true;

        List<sSensorInfoType> allIrKey = DataCenterManager.getInstance()
                .getAllIrKey();
        if (allIrKey != null) {
            mKeyDeviceList.clear();
            for (int i = 0; i < allIrKey.size(); i++) {
                mKeyDeviceList.add(new RoomDeviceInfo(allIrKey.get(i)));
            }
        }
        isGetRemoteDeviceSuccess = true;
        fillData();


        // Local list shadowing the field. Each room is unchecked except the one matching
        // roomIndex, whose name is written to the room row.
        List<RoomInfo> allRoom = DataCenterManager.getInstance().getAllRoom();
        if (allRoom != null) {
            this.allRoom.clear();
            mTempAllRoom.clear();
            for (int i = 0; i < allRoom.size(); i++) {
                RoomInfo roomInfo = allRoom.get(i);
                roomInfo.isCheck = false;
                if (roomInfo.getRoomIndex() == roomIndex) {
                    roomInfo.isCheck = true;
                    room_name_tv.setText(roomInfo.getRoomName());
                }
                this.allRoom.add(roomInfo);
            }
        }

        // mTempAllRoom keeps the full list for later filtering in datahandler case 3; the chooser
        // adapter gets allRoom itself.
        mTempAllRoom.addAll(this.allRoom);
        mRoomChooseAdapter.setData(this.allRoom);
        isGetRoomSuccess = true;

        // Copies the room of this gateway's camera entry into currentGatewayInfo; setAdapterData
        // places the gateway preset entry in that room.
        List<DeviceInfo> allCameraList = DataCenterManager.getInstance().getAllCameraList();
        if (allCameraList != null) {
            for (int i = 0; i < allCameraList.size(); i++) {
                DeviceInfo rdi = allCameraList.get(i);
                if (currentGatewayInfo.UID.equals(rdi.UID)) {
                    currentGatewayInfo.roomIndex = rdi.roomIndex;
                    break;
                }
            }
        }
        fillData();

        // resetData turns the scene's stored responses into selectDevices and dismisses the
        // loading indicator opened at the top of this method.
        resetData();
        // Scene table listener. onReady carries the result of the finish-button submit, and it is
        // forwarded as message 990 so the toast and finish run on mHandler's thread.
        mSceneTableCallback_Manager.setCallback(new MultiStateListener() {

            @Override
            public void onModeChanged(int index, boolean success) {

            }

            @Override
            public void onReady(boolean isRecevier) {
                Message msg = new Message();
                msg.obj = isRecevier;
                msg.what = 990;
                mHandler.sendMessage(msg);

            }

            @Override
            public void onFailed(boolean success, int index) {

            }

            @Override
            public void onProgress(boolean success, int index) {

            }

        });
        // Listener for scene item operations: per-item add reports, the batch end, delete results
        // and errors, forwarded to mHandler.
        mSceneTableItemInterface_Manager.setCallback(new PairStateListener() {

            // A report with done false and a real deviceIndex adds one confirmed item. done true
            // ends the batch: the pending list is cleared, message 1007 redraws and closes the
            // picker, and message 1005 reports success when deviceIndex is not -1.
            @Override
            public void onStateDetail(boolean done, int deviceIndex,
                                      int randnum, int targetIntabIndex) {
                if (!done) {
                    if (deviceIndex != -1) {
                        // match the pending response devices by their random number
                        for (RoomDeviceInfo rdi : tempDevices) {
                            if (rdi.randnum == randnum) {
                                // A copy is added so the stored response is a separate object from
                                // the pending one; the type 27 music marker SENSOR_TYPE_BGM_7 is
                                // kept, everything else becomes SWITCH_4.
                                RoomDeviceInfo nrdi = new RoomDeviceInfo(rdi);
                                // targetIntabIndex is the slot the gateway gave this response in the scene
                                // table. Later deletes and edits address the item by this value.
                                nrdi.targetIntabIndex = targetIntabIndex;
                                if (rdi.AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7)
                                    nrdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
                                else
                                    nrdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                                selectDevices.add(nrdi);
                                // Marks the pending entry as matched so a later report with the
                                // same number does not add it twice.
                                rdi.randnum = -1;
                            }
                        }
                    }
                } else {
                    // Clearing here means reports arriving after the batch end find no pending
                    // entries to match.
                    tempDevices.clear();
                    mHandler.sendEmptyMessage(1007);
                    Message msg = new Message();
                    if (deviceIndex == -1)
                        msg.obj = false;
                    else
                        msg.obj = true;
                    msg.arg1 = deviceIndex;
                    msg.what = 1005;
                    mHandler.sendMessage(msg);
                }
            }

            // Delete result for one scene table slot; message 1004 removes the response whose
            // targetIntabIndex equals deviceIndex.
            @Override
            public void onStateChanged(boolean success, int deviceIndex) {
                Message msg = new Message();
                msg.obj = success;
                msg.arg1 = deviceIndex;
                msg.what = 1004;
                mHandler.sendMessage(msg);
            }

            // Errors share message 1005 with the batch end, so success is shown as an edit success
            // and failure as an edit failure.
            @Override
            public void onErrorChanged(boolean success, int errortype) {
                Message msg = new Message();
                msg.obj = success;
                msg.arg1 = errortype;
                msg.what = 1005;
                mHandler.sendMessage(msg);
            }
        });

        // Fills "00" to "59" for both pickers; hours stays empty.
        for (int i = 0; i < 60; i++) {
            minutes.add(i < 10 ? "0" + i : "" + i);
            seconds.add(i < 10 ? "0" + i : "" + i);
        }
        // These tip arrays are loaded here; no code in this class reads them.
        nameSwitch = getResources().getStringArray(R.array.switch_tip);
        nameSwitch_scene = getResources().getStringArray(R.array.scene_tip);
    }

    /**
     * Redraws the scene icon, the grid's checked item and the name field from mSceneTabInfo. The
     * picture index is used directly as a list position, so a value outside 0 to 12 makes
     * mImgList.get throw.
     */
    private void fillData() {
        scenario_img_iv.setImageResource(mImgList.get(mSceneTabInfo
                .getPictureIndex()));
        scenario_img_iv.setVisibility(View.VISIBLE);
        mLifeScenarionImgAdapter.setCheckItem(mImgList.get(mSceneTabInfo
                .getPictureIndex()));
        scenario_name_et.setText(mSceneTabInfo.getNameByUTF());
    }


    /**
     * Resolves a display name for a response by looking it up among presets, IR key tables or
     * devices, falling back to the response's own deviceName. Lookups also write type, tab name,
     * sensor name and custom control name into the response, and the IR branch copies state into
     * the shared key table entry.
     */
    public String getDeviceName(RoomDeviceInfo deviceInfo) {
        // Presets are matched by bStatus alone; the first preset with an equal bStatus gives the
        // name.
        if (deviceInfo.isPreset) {
            for (int i = 0; i < presetDevices.size(); i++) {
                RoomDeviceInfo rdi = presetDevices.get(i);
                if (rdi.bStatus == deviceInfo.bStatus) {
                    return rdi.deviceName;
                }
            }
        } else if (deviceInfo.isKey) {
            // Bits 8 to 15 of bStatus hold the IR table index: for bStatus 0x0305, (0x0305 >>> 8)
            // & 0xff is 3. Every matching table copies its type and name into the response, so the
            // last match wins.
            for (int i = 0; i < mKeyDeviceList.size(); i++) {
                RoomDeviceInfo rdi = mKeyDeviceList.get(i);
                if (rdi.bTabIndex == ((deviceInfo.bStatus >>> 8) & 0xff)) {
                    deviceInfo.bTabType = rdi.bTabType;
                    deviceInfo.setTabName(rdi.deviceName);
                }
            }
            // Air-conditioner tables (type 0) under version suffix "25" take key names from the
            // gateway's air key list, matching both table index and keyCode, and return the tab
            // name followed by the key name.
            if (deviceInfo.bTabType == 0 && CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
                deviceInfo.irKeyList = DataCenterManager
                        .getInstance().getAllAirIrKey(deviceInfo.bTabIndex, deviceInfo.remotebSensorIndex);
                for (int j = 0; j < deviceInfo.irKeyList.size(); j++) {
                    IRKey irKey = deviceInfo.irKeyList.get(j);
                    if (irKey.tabIndex == ((deviceInfo.bStatus >>> 8) & 0xff) && irKey.keyCode == deviceInfo.keyCode) {
                        return deviceInfo.getTabName() + irKey.keyName;
                    }
                }
            } else {
                // Otherwise the first table with the same index receives the response's open
                // flags, type, bStatus and keyCode, and the name is built as table name, "-", key
                // name from that updated entry.
                for (int i = 0; i < mKeyDeviceList.size(); i++) {
                    RoomDeviceInfo rdi = mKeyDeviceList.get(i);
                    if (rdi.bTabIndex == ((deviceInfo.bStatus >>> 8) & 0xff)) {
                        rdi.isOpen = deviceInfo.isOpen;
                        rdi.isOpen1 = deviceInfo.isOpen1;
                        rdi.originalType = deviceInfo.originalType;
                        rdi.bStatus = deviceInfo.bStatus;
                        rdi.keyCode = deviceInfo.keyCode;
                        return rdi.deviceName + "-" + rdi.getKeyname();
                    }
                }
            }
        } else {
            // A type 37 response is matched by deviceIndex alone, without the channel.
            if (deviceInfo.originalType == 37) {
                for (int j = 0; j < allDevices.size(); j++) {
                    RoomDeviceInfo rdi = allDevices.get(j);
                    if (rdi.deviceIndex == deviceInfo.deviceIndex) {
                        deviceInfo.originalType = 37;
                        return rdi.deviceName;
                    }
                }
            } else {
                // Other responses match on deviceIndex and channel and take the device's original
                // type.
                for (int j = 0; j < allDevices.size(); j++) {
                    RoomDeviceInfo rdi = allDevices.get(j);
                    if (rdi.deviceIndex == deviceInfo.deviceIndex
                            && rdi.channel == deviceInfo.channel) {
                        deviceInfo.originalType = rdi.originalType;
                        // When the matched device is type 37 and the response is a custom control
                        // entry, the name comes from the control entry whose save index equals
                        // bStatus; with no such entry the loop goes on and may end at the fallback
                        // name.
                        if (deviceInfo.originalType == 37 && deviceInfo.isAdjCustomControlTable) {
                            for (int i = 0; i < mTempAdjCustomControlInfoList.size(); i++) {
                                if (deviceInfo.bStatus == mTempAdjCustomControlInfoList.get(i).getbSaveIndex()) {
                                    deviceInfo.adjCustomControlTableName = mTempAdjCustomControlInfoList.get(i).getCustomName();
                                    return rdi.deviceName;
                                }
                            }

                        } else {
                            deviceInfo.sensorName = rdi.sensorName;
                            return rdi.deviceName;
                        }
                    }
                }
            }
        }

        return deviceInfo.deviceName;
    }


    /**
     * Dialog for creating a room from the room chooser. On a valid name it sends addRoom for the
     * current gateway and re-reads the room list from the cache with every room unchecked.
     */
    public void showCreateDialo() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this,
                R.style.Theme_Transparent).create();
        View view = alertDialog.getLayoutInflater().inflate(
                R.layout.dialog_createroom_change, null);
        alertDialog.setView(view);
        final EditText nameEt = (EditText) view
                .findViewById(R.id.camera_name_et);
        TextView cancelTv = (TextView) view.findViewById(R.id.name_change_cancel);
        TextView okTv = (TextView) view.findViewById(R.id.name_change_ok);
        nameEt.setText("".trim());
        okTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEt.getText().toString().trim();
                // Empty names are rejected and the dialog stays open.
                if (name.length() == 0) {
                    getHelper().showMessage(R.string.tips_camera_name);
                } else {
                    if (name != null && name.length() > 0) {

                        if (name != null
                                && name.getBytes().length >= 32) {
                            ToastUtils.showShort(EditEyedotScenarioActivity.this,
                                    getString(R.string.input_tips));
                        } else {
                            RoomInfo roomInfo = new RoomInfo();
                            roomInfo.setRoomName(name);
                            ChannelManagement.getInstance().addRoom(currentGatewayInfo.UID,
                                    roomInfo);
                            // The list is read from the cache right after the request is sent, and
                            // the chooser adapter is not given the new list here.
                            List<RoomInfo> allRooms = DataCenterManager
                                    .getInstance().getAllRoom();
                            if (allRooms != null) {
                                allRoom.clear();
                                for (int i = 0; i < allRooms.size(); i++) {
                                    RoomInfo roomInfoPhone = allRooms.get(i);
                                    roomInfoPhone.isCheck = false;
                                    allRoom.add(roomInfoPhone);
                                }
                            }
                        }
                    } else {
                        ToastUtils.showShort(EditEyedotScenarioActivity.this,
                                getString(R.string.tips_camera_name));
                    }
                    // The dialog closes after any non-empty attempt, including one rejected for
                    // length.
                    alertDialog.dismiss();
                }
            }
        });
        cancelTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Dispatches clicks from the screen and from the room chooser popup by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.room_name_rl:
                // The chooser is built on first use; later taps reuse it with its current adapter
                // data.
                if (popupWindow == null) {
                    showAddRoomDialog();
                }
                popupWindow.showAsDropDown(findViewById(R.id.room_name_rl), 0,
                        0);
                break;
            case R.id.scenario_name_rl:
                scenario_name_et.setFocusable(true);
                break;
            case R.id.scenario_img_rl:
                // Toggles the icon grid and its arrow; the keyboard is closed either way so the
                // grid is not covered.
                if (isShowImg) {
                    isShowImg = false;
                    scenario_right_img_iv.setImageResource(R.drawable.control_icon_edit_arrow_right);
                    scenario_img_gv.setVisibility(View.GONE);
                } else {
                    isShowImg = true;
                    scenario_right_img_iv.setImageResource(R.drawable.control_icon_edit_arrow_down);
                    scenario_img_gv.setVisibility(View.VISIBLE);
                }
                InputMethodControlUtil.closeInputMethod(
                        EditEyedotScenarioActivity.this, scenario_name_et);
                break;
            case R.id.add_scenario_rsp_rl:
                // Adding waits for devices, rooms and IR keys; presets and light control entries
                // are not checked here, and message 1002 rebuilds the picker once all five have
                // arrived.
                if (!isGetAllDeviceSuccess || !isGetRoomSuccess
                        || !isGetRemoteDeviceSuccess) {
                    ToastUtils.showShort(this,
                            R.string.getting_rsp_device);
                    break;
                }
                // The picker popup and its adapter are created once; setAdapterData then pushes
                // freshly grouped rooms with all selections reset.
                if (scenarioSelectorPopWindow == null) {
                    initProPopWindow();
                }
                setAdapterData();
                InputMethodControlUtil.closeInputMethod(
                        EditEyedotScenarioActivity.this, scenario_name_et);
                // The popup is shown 200 ms later, after the keyboard close request, anchored at
                // the bottom of the screen root.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        scenarioSelectorPopWindow.showAtLocation(
                                findViewById(R.id.add_life_scenario_rl),
                                Gravity.BOTTOM, 0, 0);
                    }
                }, 200);

                break;
            case R.id.left_ll:
                finish();
                break;
            case R.id.right2_tv:
                String name = scenario_name_et.getText().toString().trim();
                // Old gateways and global scenarios get a fixed room here, so only the remaining
                // case needs a room from the chooser before the check below.
                if (mMyCamera.versionData < 5) {
                    roomIndex = 0;
                    mSceneTabInfo.bRoomIndex = (byte) roomIndex;
                } else {
                    if (isGlobalScenario) {
                        roomIndex = 254;
                        mSceneTabInfo.bRoomIndex = (byte) roomIndex;
                    }
                }
                if (StringUtils.isEmpty(name) || roomIndex == -2) {
                    ToastUtils.showShort(this,
                            R.string.configuration_info);
                    break;
                }
                if (name.length() == 0) {
                    getHelper().showMessage(R.string.tips_camera_name);
                    break;
                } else {
                    // Up to 32 bytes are accepted here, for example 32 ASCII characters; 33 are
                    // refused.
                    if (name.getBytes().length > 32) {
                        ToastUtils.showShort(this,
                                R.string.confirm_tip);
                        break;
                    }
                }
                // A submit still waiting for its result or timeout refuses a second one.
                if (isCommiting) {
                    ToastUtils.showShort(this,
                            R.string.confirm_tip1);
                    break;
                }
                isCommiting = true;
                // Posts message 1112 after the application timeout; if onReady has already cleared
                // isCommiting by then, the message shows nothing.
                mHandler.sendEmptyMessageDelayed(1112,
                        CalvaNixApplication.timeoutMillis);

                // The trimmed name is written into the scene and back into the field before the
                // whole scene is sent.
                mSceneTabInfo.setcName(name);
                scenario_name_et.setText(name);
                mChannelManagement.editLifeSceneTable(currentGatewayInfo.UID,
                        mSceneTabInfo);
                break;
            // Opens the create-room dialog and closes the chooser behind it.
            case R.id.addroom_ll:
                showCreateDialo();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.cancel_tv:
                popupWindow.dismiss();
                break;
            case R.id.ok_tv:
                // The chooser's ok button only copies the chosen room name; roomIndex and the
                // scene's room byte were already set when the room was tapped.
                if (roomIndex == -2) {
                    ToastUtils.showShort(this,
                            R.string.pls_select_cameraroom);
                } else {
                    room_name_tv.setText("" + roomName);

                    popupWindow.dismiss();

                }
                break;
        }
    }

    /**
     * Handler for scene results and list updates posted from gateway callbacks, so the views
     * change on the thread that created it.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            RoomDeviceInfo rdi = null;
            switch (msg.what) {
                // Shows the response list, sets its data and callback and closes the loading
                // indicator.
                case 993:
                    rsp_scenario_ll.setVisibility(View.VISIBLE);
                    mLifeScenarioRspDeviceAdapter.setData(selectDevices);
                    mLifeScenarioRspDeviceAdapter
                            .setCallBack(mDelLifeScenarioDeviceCallBack);
                    dialog.dismiss();
                    break;
                // Rebuilds the picker data only when all five loads have completed.
                case 1002:
                    if (isGetRemoteDeviceSuccess && isGetRoomSuccess
                            && isGetAllDeviceSuccess && isGetPresetListSuccess && isGetAdjLightControlInfoSuccess)
                        setAdapterData();
                    break;
                case 1004:
                    // On success, removes the first response stored in the reported table slot and
                    // refreshes the list; on failure, clears DeleItemIndex.
                    if ((Boolean) msg.obj) {
                        ToastUtils.showShort(EditEyedotScenarioActivity.this, getString(R.string.del_success));
                        for (Iterator<RoomDeviceInfo> iterator = selectDevices
                                .iterator(); iterator.hasNext(); ) {
                            rdi = iterator.next();
                            if (rdi.targetIntabIndex == msg.arg1) {
                                selectDevices.remove(rdi);
                                mLifeScenarioRspDeviceAdapter.setData(selectDevices);
                                break;
                            }
                        }
                    } else {
                        ToastUtils.showShort(EditEyedotScenarioActivity.this,
                                getString(R.string.del_failure));
                        DeleItemIndex = -1;
                    }
                    break;
                case 1005:
                    // On success, asks the data center for this scene again by its index.
                    if ((Boolean) msg.obj) {
                        ToastUtils.showShort(EditEyedotScenarioActivity.this,
                                getString(R.string.edit_success));
                        DataCenterManager.getInstance().getmSceneList(
                                mSceneTabInfo.getIntIndex());
                    } else {
                        ToastUtils.showShort(EditEyedotScenarioActivity.this,
                                getString(R.string.edit_failure));
                    }
                    break;
                // After a finished add batch the confirmed responses are shown and the picker
                // closes.
                case 1007:
                    mLifeScenarioRspDeviceAdapter.setData(selectDevices);
                    scenarioSelectorPopWindow.dismiss();
                    break;
                // Result of the finish-button submit. isCommiting is cleared either way; on
                // success the scene is re-requested, RESULT_FIRST_USER is returned to the caller
                // and the screen closes.
                case 990:

                    isCommiting = false;
                    if ((Boolean) msg.obj) {
                        ToastUtils.showShort(EditEyedotScenarioActivity.this,
                                getString(R.string.edit_success));
                        DataCenterManager.getInstance().getmSceneList(
                                mSceneTabInfo.getIntIndex());
                        setResult(RESULT_FIRST_USER);
                        finish();
                    } else {
                        ToastUtils.showShort(EditEyedotScenarioActivity.this,
                                getString(R.string.edit_failure));
                    }
                    break;
                // Adds a response delivered as a message object, selected and renamed through
                // getDeviceName.
                case 994:
                    rdi = (RoomDeviceInfo) msg.obj;
                    if (rdi != null) {
                        rdi.isSelect = true;
                        rdi.deviceName = getDeviceName(rdi);
                        selectDevices.add(rdi);
                    }
                    break;
                // Submit timeout: the toast appears only if no result arrived, and the guard is
                // released so the user can submit again.
                case 1112:
                    if (isCommiting)
                        ToastUtils.showLong(
                                EditEyedotScenarioActivity.this,
                                getString(R.string.commit_timeout));
                    isCommiting = false;
                    break;
            }
        }

        ;
    };

    /**
     * Marks every device sharing the given deviceIndex as selected, whatever its channel.
     */
    protected void setSelectDevice(RoomDeviceInfo rdi) {
        for (Iterator<RoomDeviceInfo> iterator = allDevices.iterator(); iterator
                .hasNext(); ) {
            RoomDeviceInfo device = iterator.next();
            if (device.deviceIndex == rdi.deviceIndex) {
                device.isSelect = true;
            }
        }
    }

    /**
     * Groups devices, IR key tables and the gateway preset entry under their rooms for the picker,
     * resetting every selection and setting each selection count to 1, so each opening of the
     * picker starts empty.
     */
    private void setAdapterData() {
        isHavePresetRoom = false;
        // Rooms are sorted before grouping so the picker follows the stored room order.
        sortRoom();
        for (int i = 0; i < allRoom.size(); i++) {
            List<RoomDeviceInfo> rooms = new ArrayList<RoomDeviceInfo>();
            for (int j = 0; j < allDevices.size(); j++) {
                if (allDevices.get(j).roomIndex == allRoom.get(i).getRoomIndex()) {
                    allDevices.get(j).isSelect = false;
                    allDevices.get(j).rspSelectSum = 1;
                    // Type 37 devices get a fresh sub-list with one entry per custom control
                    // entry, built from the entry and the device, including the two built-in open
                    // and close entries.
                    if (allDevices.get(j).roomIndex == allRoom.get(i).getRoomIndex() && allDevices.get(j).originalType == 37) {
                        allDevices.get(j).mAdjustableLightControlInfoList.clear();
                        for (int k = 0; k < mTempAdjCustomControlInfoList.size(); k++) {
                            RoomDeviceInfo rdi = new RoomDeviceInfo(mTempAdjCustomControlInfoList.get(k), allDevices.get(j));
                            allDevices.get(j).mAdjustableLightControlInfoList.add(rdi);
                        }

                    }
                    rooms.add(allDevices.get(j));
                }
            }
            // IR tables get key names by table type; types not listed leave names null, and the
            // loop guard then gives an empty key list.
            for (int j = 0; j < mKeyDeviceList.size(); j++) {
                if (allRoom.get(i).getRoomIndex() == mKeyDeviceList.get(j).roomIndex) {
                    mKeyDeviceList.get(j).isSelect = false;
                    mKeyDeviceList.get(j).rspSelectSum = 1;
                    String[] names = null;
                    switch (mKeyDeviceList.get(j).bTabType) {
                        case 0:
                            names = getResources().getStringArray(
                                    R.array.air_condition_key_name);
                            break;
                        case 1:
                            names = getResources().getStringArray(
                                    R.array.dvd_key_name);
                            break;
                        case 2:
                            names = getResources().getStringArray(
                                    R.array.tv_key_name);
                            break;
                        case 3:
                            names = getResources().getStringArray(
                                    R.array.music_key_name);
                            break;
                        case 4:
                            names = getResources().getStringArray(
                                    R.array.projector_key_name);
                            break;
                        case 5:
                            names = getResources().getStringArray(
                                    R.array.air_purifier_key_name);
                            break;
                        case 7:
                            names = getResources().getStringArray(
                                    R.array.Television_key_name);
                            break;
                    }
                    List<IRKey> list = new ArrayList<IRKey>();
                    // Air-conditioner tables under version suffix "25" take their keys from the
                    // gateway's air key list instead of the fixed names.
                    if (mKeyDeviceList.get(j).bTabType == 0 && CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
                        mKeyDeviceList.get(j).irKeyList = DataCenterManager
                                .getInstance().getAllAirIrKey(mKeyDeviceList.get(j).bTabIndex, mKeyDeviceList.get(j).remotebSensorIndex);
                    } else {
                        for (int k = 0; names != null && k < names.length; k++) {
                            list.add(new IRKey(k, names[k],
                                    mKeyDeviceList.get(j).bTabIndex, mKeyDeviceList.get(j).remotebSensorIndex));
                        }
                        mKeyDeviceList.get(j).irKeyList = list;
                    }
                    rooms.add(mKeyDeviceList.get(j));
                }
            }
            // The gateway itself is added as a preset container in its own room when it supports
            // presets and has at least one preset; a new wrapper is created on each rebuild.
            if (currentGatewayInfo != null
                    && currentGatewayInfo.getFgSupportPreset() == 1
                    && currentGatewayInfo.roomIndex == allRoom.get(i)
                    .getRoomIndex()) {
                RoomDeviceInfo rdi = new RoomDeviceInfo(currentGatewayInfo);
                rdi.presetLists.clear();
                if (presetDevices.size() > 0) {
                    List<RoomDeviceInfo> rdiList = new ArrayList<RoomDeviceInfo>();
                    for (int j = 0; j < presetDevices.size(); j++) {
                        presetDevices.get(j).isSelect = false;
                        presetDevices.get(j).rspSelectSum = 1;
                        rdiList.add(presetDevices.get(j));
                    }
                    rdi.presetLists.addAll(rdiList);
                    rooms.add(rdi);
                }
            }
            // Rooms start collapsed and unselected on each rebuild.
            allRoom.get(i).isSelect = false;
            allRoom.get(i).isOpen = false;
            allRoom.get(i).setRd(rooms);
        }
        // Before initProPopWindow has run the grouped data stays on the room objects and is not
        // pushed to any adapter.
        if (mAddLifeRspDeviceAdapter != null) {
            mAddLifeRspDeviceAdapter.setData(allRoom);
            mAddLifeRspDeviceAdapter.setIsmulSelect(true);
            mAddLifeRspDeviceAdapter.setCallBack(mShowKeyDeviceCallBack);
        }
    }

    /**
     * Name dialog that writes a non-empty name into the scene and the name field. Only an empty
     * name is rejected here; the byte-length limit is checked when the scene is submitted.
     */
    private void showNameDialo() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this,
                R.style.Theme_Transparent).create();
        View view = alertDialog.getLayoutInflater().inflate(
                R.layout.item_scenario_name_change, null);
        alertDialog.setView(view);
        final EditText nameEt = (EditText) view
                .findViewById(R.id.camera_name_et);
        TextView cancelTv = (TextView) view.findViewById(R.id.name_change_cancel);
        TextView okTv = (TextView) view.findViewById(R.id.name_change_ok);
        nameEt.setText(scenario_name_et.getText().toString());
        okTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEt.getText().toString().trim();
                if (name.length() == 0) {
                    getHelper().showMessage(R.string.tips_camera_name);
                } else {
                    mSceneTabInfo.setcName(name);
                    scenario_name_et.setText(name);
                    alertDialog.dismiss();
                }
            }
        });
        cancelTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Room list taps pick the scene's room; any other list, here the icon grid, picks the scene
     * icon by position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        switch (parent.getId()) {
            case R.id.choseroomlist:
                RoomInfo ri = (RoomInfo) parent.getItemAtPosition(position);

                // A tap toggles the room's check. Unchecking leaves roomIndex and the scene's room
                // byte as they were.
                ri.isCheck = !ri.isCheck;
                roomName = ri.getRoomName();
                if (ri.isCheck) {
                    roomIndex = ri.getRoomIndex();
                    mSceneTabInfo.bRoomIndex = (byte) roomIndex;

                    // Checking one room unchecks all others, keeping a single choice.
                    for (RoomInfo roomInfo : allRoom) {
                        if (roomInfo.getRoomIndex() != ri.getRoomIndex()) {
                            roomInfo.isCheck = false;
                        }
                    }
                    mRoomChooseAdapter.setData(allRoom);
                }
                break;
            default:
                // The grid position is the picture index, so it must stay within the 13 icons of
                // mImgList; the grid is then collapsed.
                mSceneTabInfo.setPictureIndex((byte) position);
                scenario_img_iv.setImageResource(mImgList.get(position));
                scenario_img_iv.setVisibility(View.VISIBLE);
                mLifeScenarionImgAdapter.setCheckItem(mImgList.get(position));
                mSceneTabInfo.setPictureIndex((byte) position);
                isShowImg = false;
                scenario_right_img_iv.setImageResource(R.drawable.control_icon_edit_arrow_right);
                scenario_img_gv.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Builds the response picker once. Its ok button turns the selections into an add request; any
     * other dismissal runs returnSelectDevice.
     */
    private void initProPopWindow() {
        mscenarioSelectorPopView = LayoutInflater.from(this).inflate(
                R.layout.eyedot_dialog_add_scenario_rsp, null);
        scenarioSelectorPopWindow = new PopupWindow(mscenarioSelectorPopView,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        ListView rsp_device_lv = (ListView) mscenarioSelectorPopView.findViewById(R.id.rsp_device_lv);
        ((TextView) mscenarioSelectorPopView.findViewById(R.id.selected_title))
                .setText(getString(R.string.sel_scenario_rsp));
        scenarioSelectorPopWindow
                .setAnimationStyle(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mAddLifeRspDeviceAdapter = new AddRspDeviceNewAdapter(this, true);
        rsp_device_lv.setAdapter(mAddLifeRspDeviceAdapter);
        mscenarioSelectorPopView.findViewById(R.id.cancel_other_iv)
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
        mscenarioSelectorPopView.findViewById(R.id.cancel_tv)
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        scenarioSelectorPopWindow.dismiss();
                    }
                });
        // isConfirmData is set before dismiss so the dismiss listener skips the rollback for this
        // close.
        mscenarioSelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        isConfirmData = true;
                        changeSelectDevice();
                        Log.i("ll", "mscenarioSelectorPopView ok");
                        scenarioSelectorPopWindow.dismiss();
                    }
                });

        // The first outside touch only replaces this interceptor with one that dismisses the
        // picker on an outside touch.
        scenarioSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    scenarioSelectorPopWindow
                            .setTouchInterceptor(new OnTouchListener() {

                                @Override
                                public boolean onTouch(View v,
                                                       MotionEvent event) {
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
        // The confirm flag is consumed here, so the next dismissal without ok rolls back again.
        scenarioSelectorPopWindow
                .setOnDismissListener(new OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        if (isConfirmData) {
                            isConfirmData = false;
                        } else {
                            returnSelectDevice();
                        }
                    }
                });
        scenarioSelectorPopWindow.setBackgroundDrawable(getResources()
                .getDrawable(R.drawable.tran));
    }

    private boolean isHavePresetRoom = false;
    private boolean isConfirmData = false;
    /**
     * Selection callback that only logs; no code in this class passes it to an adapter.
     */
    private AddRspDeviceAdapter.AddLifeScenarioDeviceCallBack mAddLifeScenarioDeviceCallBack = new AddRspDeviceAdapter.AddLifeScenarioDeviceCallBack() {

        @Override
        public void selectitemChanged(RoomDeviceInfo rdi, boolean isselected) {
            LogHelper.d(
                    "",
                    "RoomDeviceInfo:"
                            + rdi.deviceIndex
                            + "    rdi.deviceName ="
                            + rdi.deviceName
                            + "isselected =" + isselected
            );
        }
    };

    /**
     * Clears isSelect on the devices of allDevices that List.retainAll, through equals, finds in
     * the adapter's selected room list.
     */
    private void returnSelectDevice() {
        List<RoomDeviceInfo> tmp = new ArrayList<RoomDeviceInfo>(allDevices);
        tmp.retainAll(mAddLifeRspDeviceAdapter.getSelectRooms());
        for (int i = 0; i < tmp.size(); i++) {
            RoomDeviceInfo tempi = tmp.get(i);
            tempi.isSelect = false;
        }
    }

    /**
     * Turns the picker selections into one add batch. Each selected item yields rspSelectSum
     * requests, and each request takes the next randnum and the next delay second counting up from
     * DeviceMaxDelayTime's value. Example: a device with count 2 and base delay 3 gives randnum 1
     * and 2 with delays 3 and 4, and a following IR key gets randnum 3.
     */
    private void changeSelectDevice() {

        Log.i("ll",
                mAddLifeRspDeviceAdapter.getSelectRooms().size()
                        + "==mAddLifeRspDeviceAdapter.getSelectRooms().size()");
        if (mAddLifeRspDeviceAdapter.getSelectRooms().size() > 0) {
            // Text built only for the log line after the loop.
            String deviceInfo = "";
            // The counter restarts at 1 for each batch, so numbers are unique only within the
            // batch that onStateDetail is matching.
            int randnum = 1;
            tempDevices.clear();
            for (int i = 0; i < mAddLifeRspDeviceAdapter.getSelectRooms().size(); i++) {
                if (mAddLifeRspDeviceAdapter.getSelectRooms().get(i).isSelect) {
                    deviceInfo += "\n房间: " + mAddLifeRspDeviceAdapter.getSelectRooms().get(i).getRoomName();
                    for (int j = 0; j < mAddLifeRspDeviceAdapter
                            .getSelectRooms().get(i).getRd().size(); j++) {
                        if (mAddLifeRspDeviceAdapter
                                .getSelectRooms().get(i).getRd().get(j).AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3
                                && mAddLifeRspDeviceAdapter
                                .getSelectRooms().get(i).getRd().get(j).isSelect) {
                            // The gateway container's selected presets become the responses.
                            if (mAddLifeRspDeviceAdapter
                                    .getSelectRooms().get(i).getRd().get(j).isGateWay) {
                                int timeTemp = 0;
                                for (RoomDeviceInfo rdi : mAddLifeRspDeviceAdapter
                                        .getSelectRooms().get(i).getRd().get(j).presetLists) {

                                    if (rdi.isSelect) {
                                        // Base delay per preset; a count above 1 spreads the
                                        // copies over consecutive seconds.
                                        timeTemp = DeviceMaxDelayTime
                                                .getDeviceDelaySec(rdi, mSceneTabInfo);

                                        if (rdi.rspSelectSum > 1) {
                                            for (int m = 0; m < rdi.rspSelectSum; m++) {
                                                deviceInfo += "\n网关预置位: "
                                                        + rdi.deviceName;
                                                RoomDeviceInfo roomDeviceInfo = new RoomDeviceInfo(
                                                        rdi);
                                                roomDeviceInfo.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                                                // Each copy takes the next value of the batch counter.
                                                // The gateway report is matched back to it through
                                                // this value.
                                                roomDeviceInfo.randnum = randnum++;
                                                roomDeviceInfo.timeDelaySecond = timeTemp++;
                                                tempDevices
                                                        .add(roomDeviceInfo);
                                            }
                                        } else {
                                            deviceInfo += "\n网关预置位: "
                                                    + rdi.deviceName;
                                            // With a single request, the preset object from
                                            // presetDevices itself is modified and queued, not a
                                            // copy.
                                            RoomDeviceInfo roomDeviceInfo = rdi;
                                            roomDeviceInfo.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                                            roomDeviceInfo.randnum = randnum++;
                                            roomDeviceInfo.timeDelaySecond = timeTemp++;
                                            tempDevices.add(roomDeviceInfo);
                                        }
                                    }
                                }
                            } else {
                                // Type 37 containers contribute their selected adjustable light
                                // entries.
                                if (mAddLifeRspDeviceAdapter
                                        .getSelectRooms().get(i).getRd().get(j).originalType == 37) {
                                    for (RoomDeviceInfo rdi : mAddLifeRspDeviceAdapter
                                            .getSelectRooms().get(i).getRd().get(j).mAdjustableLightControlInfoList) {
                                        if (rdi.isSelect) {
                                            // This overload also receives the batch built so far
                                            // when computing the base delay.
                                            int timeTempTemp = DeviceMaxDelayTime
                                                    .getDeviceDelaySec(rdi, mSceneTabInfo, tempDevices);
                                            if (rdi.rspSelectSum > 1) {
                                                for (int m = 0; m < rdi.rspSelectSum; m++) {
                                                    deviceInfo += "\n可调灯带: "
                                                            + rdi.deviceName;
                                                    // Custom control entries go out as SWITCH_4; the
                                                    // other entries are sent as sensor responses.
                                                    if (rdi.isAdjCustomControlTable) {
                                                        RoomDeviceInfo roomDeviceInfo = new RoomDeviceInfo(
                                                                rdi);
                                                        roomDeviceInfo.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                                                        roomDeviceInfo.randnum = randnum++;
                                                        roomDeviceInfo.timeDelaySecond = timeTempTemp++;
                                                        tempDevices.add(roomDeviceInfo);
                                                    } else {
                                                        deviceInfo += "\n设备: "
                                                                + rdi.deviceName;
                                                        RoomDeviceInfo roomDeviceInfo = new RoomDeviceInfo(
                                                                rdi);
                                                        roomDeviceInfo.randnum = randnum++;
                                                        roomDeviceInfo.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                                                        roomDeviceInfo.timeDelaySecond = timeTempTemp++;
                                                        tempDevices.add(roomDeviceInfo);
                                                    }
                                                }
                                            } else {
                                                deviceInfo += "\n可调灯带: "
                                                        + rdi.deviceName;
                                                if (rdi.isAdjCustomControlTable) {
                                                    rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                                                    rdi.randnum = randnum++;
                                                    rdi.timeDelaySecond = timeTempTemp++;
                                                    tempDevices.add(rdi);
                                                } else {
                                                    RoomDeviceInfo roomDeviceInfo = new RoomDeviceInfo(
                                                            rdi);
                                                    roomDeviceInfo.randnum = randnum++;
                                                    roomDeviceInfo.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                                                    roomDeviceInfo.timeDelaySecond = timeTempTemp++;
                                                    tempDevices.add(roomDeviceInfo);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // IR tables contribute selected keys; the base delay is
                                    // computed once for the table and increases with each key
                                    // request.
                                    int timeTemp = DeviceMaxDelayTime
                                            .getDeviceDelaySec(
                                                    mAddLifeRspDeviceAdapter
                                                            .getSelectRooms().get(
                                                                    i).getRd()
                                                            .get(j), mSceneTabInfo);
                                    for (IRKey irKey : mAddLifeRspDeviceAdapter.getSelectRooms()
                                            .get(i).getRd().get(j).irKeyList) {
                                        if (irKey.isSelect) {
                                            deviceInfo += "\n按键:"
                                                    + mAddLifeRspDeviceAdapter.getSelectRooms()
                                                    .get(i).getRd().get(j).deviceName
                                                    + irKey.keyName
                                                    + "   irKey.deviceIndex= "
                                                    + irKey.deviceIndex
                                                    + "   irKey.tabIndex="
                                                    + irKey.tabIndex
                                                    + "   irKey.keyCode="
                                                    + irKey.keyCode;
                                            if (irKey.rspSelectSum > 1) {
                                                for (int m = 0; m < irKey.rspSelectSum; m++) {
                                                    RoomDeviceInfo roomDeviceInfo = new RoomDeviceInfo(
                                                            (mAddLifeRspDeviceAdapter
                                                                    .getSelectRooms()
                                                                    .get(i)
                                                                    .getRd().get(
                                                                            j).deviceName
                                                                    + "-" + irKey.keyName)
                                                            , irKey.deviceIndex, irKey.tabIndex, irKey.keyCode, timeTemp++, true);
                                                    // IR key responses use the same running counter that
                                                    // starts at 1, so every copy carries a distinct
                                                    // randnum within this batch.
                                                    roomDeviceInfo.randnum = randnum++;
                                                    tempDevices.add(roomDeviceInfo);
                                                }
                                            } else {
                                                RoomDeviceInfo roomDeviceInfo = new RoomDeviceInfo(
                                                        (mAddLifeRspDeviceAdapter
                                                                .getSelectRooms().get(i)
                                                                .getRd().get(j).deviceName
                                                                + "-" + irKey.keyName)
                                                        , irKey.deviceIndex, irKey.tabIndex, irKey.keyCode, timeTemp++, true);
                                                roomDeviceInfo.randnum = randnum++;
                                                tempDevices.add(roomDeviceInfo);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {

                            // Plain devices are queued directly when selected in the picker.
                            RoomDeviceInfo roomDeviceInfo = mAddLifeRspDeviceAdapter
                                    .getSelectRooms().get(i).getRd().get(j);

                            if (roomDeviceInfo.isSelect) {
                                int timeTemp = DeviceMaxDelayTime
                                        .getDeviceDelaySec(roomDeviceInfo, mSceneTabInfo);
                                if (roomDeviceInfo.rspSelectSum > 1) {
                                    for (int m = 0; m < roomDeviceInfo.rspSelectSum; m++) {
                                        deviceInfo += "\n设备: "
                                                + roomDeviceInfo.deviceName;
                                        RoomDeviceInfo roomDeviceInfo1 = new RoomDeviceInfo(
                                                roomDeviceInfo);
                                        // Type 27 devices are marked SENSOR_TYPE_BGM_7, the same
                                        // marker resetData sets and onStateDetail preserves.
                                        if (roomDeviceInfo.originalType == 27) {
                                            roomDeviceInfo1.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
                                        }
                                        roomDeviceInfo1.randnum = randnum++;
                                        roomDeviceInfo1.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                                        roomDeviceInfo1.timeDelaySecond = timeTemp++;
                                        tempDevices.add(roomDeviceInfo1);
                                    }
                                } else {
                                    deviceInfo += "\n设备: "
                                            + roomDeviceInfo.deviceName;
                                    if (roomDeviceInfo.originalType == 27) {
                                        roomDeviceInfo.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
                                    }
                                    roomDeviceInfo.randnum = randnum++;
                                    roomDeviceInfo.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                                    roomDeviceInfo.timeDelaySecond = timeTemp++;
                                    tempDevices.add(roomDeviceInfo);
                                }
                            }
                        }
                    }
                }
            }
            LogHelper.tipOutPut(getClass().getSimpleName(), deviceInfo);
            rsp_scenario_ll.setVisibility(View.VISIBLE);
            mLifeScenarioRspDeviceAdapter
                    .setCallBack(mDelLifeScenarioDeviceCallBack);
            // Sends the batch for this scene index with an empty scene list. tempDevices is passed
            // as the live list that onStateDetail later reads and clears.
            mChannelManagement.addTableSceneListAndDevList(
                    currentGatewayInfo.UID, mSceneTabInfo.getbIndex(),
                    new ArrayList<>(), tempDevices);
        }
    }

    /**
     * Returns the first device with this deviceIndex, or null when none matches.
     */
    private RoomDeviceInfo getRoomDeviceInfoInAlldevice(int deviceIndex) {
        RoomDeviceInfo rdi = null;
        for (Iterator<RoomDeviceInfo> iterator = allDevices.iterator(); iterator
                .hasNext(); ) {
            rdi = iterator.next();
            if (deviceIndex == rdi.deviceIndex) {
                return rdi;
            }
        }
        return null;
    }

    /**
     * Actions from the scene's response list: delay editing, delete and direct edit, each
     * addressed by scene index and table slot.
     */
    private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelLifeScenarioDeviceCallBack = new LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack() {

        // Opens the delay picker for the response; changedTime is cleared after the popup is
        // shown, so ok sends an edit only when a picker selection arrives afterwards.
        @Override
        public void changeTimeDelay(final RoomDeviceInfo rdi) {
            LogHelper.d("",
                    "RoomDeviceInfo:" + rdi.deviceIndex
                            + "    rdi.deviceName =" + rdi.deviceName);
            initTimeDelayPopWindow(rdi);
            changedTime = false;
        }

        // Sends the delete by table slot and channel; the list changes only when onStateChanged
        // reports through message 1004.
        @Override
        public void delDevice(RoomDeviceInfo rdi) {
            mChannelManagement.delSceneTableItem(
                    MainEyedotAppActivity.currentGatewayInfo.UID,
                    mSceneTabInfo.getbIndex(), rdi.targetIntabIndex,
                    rdi.channel);
            DeleItemIndex = rdi.targetIntabIndex;
        }

        // Sends the changed response to the gateway immediately, addressed by the scene index.
        @Override
        public void itemChanged(RoomDeviceInfo rdi) {
            mChannelManagement.editSceneRspDev(currentGatewayInfo.UID,
                    mSceneTabInfo.getbIndex(), rdi);

        }
    };

    boolean changedTime = false;

    /**
     * Minute and second pickers that write straight into rdi. Values of 0 or less show "00"; other
     * values are used as list positions, so a delay of 7 selects "07".
     */
    private void initTimeDelayPopWindow(final RoomDeviceInfo rdi) {
        View view = LayoutInflater.from(this).inflate(
                R.layout.eyedot_pop_device_time_delay, null);
        final PopupWindow timeDelayPopWindow = new PopupWindow(view,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        PiView minutePv = (PiView) view.findViewById(R.id.minute_pv);
        PiView secondPv = (PiView) view.findViewById(R.id.second_pv);
        minutePv.setData(minutes);
        secondPv.setData(seconds);
        if (rdi.timeDelayMinute <= 0) {
            minutePv.setSelected(0);
        } else
            minutePv.setSelected(rdi.timeDelayMinute);
        if (rdi.timeDelaySecond <= 0) {
            secondPv.setSelected(0);
        } else
            secondPv.setSelected(rdi.timeDelaySecond);

        minutePv.setOnSelectListener(new PiView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // "07" parses to 7 and is stored on the response at once.
                rdi.timeDelayMinute = Integer.parseInt(text);
                changedTime = true;
            }
        });
        secondPv.setOnSelectListener(new PiView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                rdi.timeDelaySecond = Integer.parseInt(text);
                changedTime = true;
            }
        });
        view.findViewById(R.id.cancel_other_iv).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        timeDelayPopWindow.dismiss();
                    }
                });
        // Cancel only closes the popup; picks already written into rdi stay.
        view.findViewById(R.id.cancel_tv).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        timeDelayPopWindow.dismiss();
                    }
                });
        // Redraws the list and sends the edit only if a picker reported a selection since the
        // popup opened.
        view.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mLifeScenarioRspDeviceAdapter.notifyDataSetChanged();
                LogHelper.d(
                        "",
                        "RoomDeviceInfo:"
                                + rdi.deviceIndex
                                + "    rdi.deviceName =" + rdi.deviceName
                                + "    rdi.isOpen =" + rdi.isOpen
                                + "    rdi.blueToothState ="
                                + rdi.blueToothState + "    rdi.bStatus ="
                                + rdi.bStatus + "    rdi.originalType =" + rdi.originalType

                );
                if (changedTime)
                    mChannelManagement.editSceneRspDev(
                            MainEyedotAppActivity.currentGatewayInfo.UID,
                            mSceneTabInfo.getbIndex(), rdi);
                timeDelayPopWindow.dismiss();
            }
        });

        // Same two-stage outside-touch handling as the other popups: the first outside touch
        // installs the interceptor that dismisses.
        timeDelayPopWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    timeDelayPopWindow
                            .setTouchInterceptor(new OnTouchListener() {

                                @Override
                                public boolean onTouch(View v,
                                                       MotionEvent event) {
                                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                        timeDelayPopWindow.dismiss();
                                    }
                                    return false;
                                }
                            });

                }
                return false;
            }
        });
        timeDelayPopWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.tran));
        timeDelayPopWindow.showAtLocation(
                findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Picker adapter events: onDeviceAdded opens the IR key popup, onDeviceRemoved the preset
     * popup and onDeviceModified the adjustable light popup.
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

    /**
     * Receives data-center refreshes while registered in onResume; each case rebuilds one list
     * and, where needed, calls resetData to redraw the scene's responses.
     */
    Handler datahandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            RoomDeviceInfo rdi = null;
            switch (msg.what) {
                // Authorized-room bytes: ByteUtil.setBit rebuilds allRoom from mTempAllRoom and
                // the data. roomIndex falls back to -2 and is restored only if the scene's room is
                // among the resulting rooms.
                case 3:
                    byte[] data = (byte[]) msg.obj;
                    allRoom.clear();
                    LogHelper.i("scenelog", "recive_data<<<<" + StringUtils.getHex(data, data.length));
                    ByteUtil.setBit(data, mTempAllRoom, allRoom);
                    roomIndex = -2;
                    for (RoomInfo roomInfo : allRoom) {
                        roomInfo.isCheck = false;
                        if (roomInfo.getRoomIndex() == mSceneTabInfo.bRoomIndex) {
                            roomInfo.isCheck = true;
                            roomIndex = mSceneTabInfo.bRoomIndex;
                        }
                    }
                    mRoomChooseAdapter.setData(allRoom);
                    break;
                // Clears the rooms and requests the user's authorized rooms again with -1.
                case 5:
                    allRoom.clear();
                    ChannelManagement.getInstance().getUserAuthorizeRoom(
                            currentGatewayInfo.UID, -1);
                    break;
                // Fresh room list: the scene's room is checked and named, the unfiltered copy is
                // refreshed, and non-admin users also request their authorized rooms again.
                case 100:
                    List<RoomInfo> allRooms = DataCenterManager.getInstance()
                            .getAllRoombyHander();

                    List<sSensorInfoType> multiChannelAllRoomDevices_CanCtlbyHander = DataCenterManager
                            .getInstance().getMultiChannelAllRoomDevices_CanCtlbyHander();
                    if (allRooms != null) {
                        allRoom.clear();
                        mTempAllRoom.clear();
                        for (int i = 0; i < allRooms.size(); i++) {
                            RoomInfo roomInfo = allRooms.get(i);
                            roomInfo.isCheck = false;
                            if (roomInfo.getRoomIndex() == roomIndex) {
                                roomInfo.isCheck = true;
                                room_name_tv.setText(roomInfo.getRoomName());
                            }
                            allRoom.add(allRooms.get(i));
                        }

                    }

                    if (!currentGatewayInfo.isAdmin) {
                        mTempAllRoom.addAll(allRoom);
                        mRoomChooseAdapter.setData(allRoom);
                        isGetRoomSuccess = true;
                        ChannelManagement.getInstance().getUserAuthorizeRoom(
                                currentGatewayInfo.UID, -1);
                    } else {
                        mTempAllRoom.addAll(allRoom);
                        mRoomChooseAdapter.setData(allRoom);
                        isGetRoomSuccess = true;
                    }
                    if (multiChannelAllRoomDevices_CanCtlbyHander != null) {
                        mMultiChannelSensorNameList.clear();
                        for (sSensorInfoType sensorInfoType : multiChannelAllRoomDevices_CanCtlbyHander) {
                            mMultiChannelSensorNameList.add(sensorInfoType);
                        }
                    } else
                        mMultiChannelSensorNameList = new ArrayList<sSensorInfoType>();
                    setMultiSensorChannelName(allDevices);
                    fillData();
                    break;
                // Fresh device list with the same filtering as initData, followed by a redraw of
                // the responses.
                case 101:
                    List<RoomDeviceInfo> allDeviceList = DataCenterManager
                            .getInstance().getAllRoomDevices_CanCtlbyHander();
                    allDevices.clear();
                    if (allDeviceList != null) {
                        for (int i = 0; i < allDeviceList.size(); i++) {
                            rdi = allDeviceList.get(i);
                            if (rdi.originalType == 15
                                    || rdi.originalType == 36) {
                            } else {
                                if (rdi.originalType == 37)
                                    rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
                                allDevices.add(rdi);
                            }
                        }
                        LogHelper.tipOutPut(getClass().getSimpleName(),
                                "fill allsensorDevices  size =" + allDevices.size());
                    }
                    isGetAllDeviceSuccess = true;
                    resetData();
                    break;
                // Fresh IR key tables, wrapped as RoomDeviceInfo.
                case 103:
                    List<sSensorInfoType> allkeydata = DataCenterManager
                            .getInstance().getAllIrKeybyHander();
                    mKeyDeviceList.clear();
                    if (allkeydata != null) {
                        for (int i = 0; i < allkeydata.size(); i++) {
                            mKeyDeviceList.add(new RoomDeviceInfo(allkeydata
                                    .get(i)));
                        }
                        LogHelper
                                .tipOutPut(getClass().getSimpleName(),
                                        "fill allIrDevices  size ="
                                                + mKeyDeviceList.size());
                    }
                    isGetRemoteDeviceSuccess = true;
                    resetData();
                    break;
                // Fresh preset list; the flag is set even when the list is absent.
                case 108:
                    List<RoomDeviceInfo> allPreset = DataCenterManager.getInstance().getAllPresetbyHander();
                    presetDevices.clear();
                    if (allPreset != null) {
                        for (int i = 0; i < allPreset.size(); i++) {
                            rdi = allPreset.get(i);

                            presetDevices.add(rdi);
                        }
                        LogHelper
                                .tipOutPut(
                                        getClass().getSimpleName(),
                                        "fill allpresettemp  size ="
                                                + presetDevices.size());
                    }
                    isGetPresetListSuccess = true;
                    resetData();
                    break;
                // Refreshed copy of this scene; its responses replace selectDevices through
                // resetData.
                case 110:
                    SceneTabInfo sceneTabInfo = DataCenterManager
                            .getInstance().getmScenebyHander(
                                    mSceneTabInfo.getIntIndex());
                    if (sceneTabInfo != null) {

                        mSceneTabInfo = sceneTabInfo;
                        resetData();
                    }
                    break;
                // Reads the cached authorization bytes for this gateway and hands them to case 3.
                case 111:
                    Map map = DataCenterManager.getInstance()
                            .getUserAuthorizeRoom();

                    if (map != null) {

                        byte[] b = (byte[]) map.get(currentGatewayInfo.UID);
                        if (b != null) {
                            // hand the authorized room data over to the room parsing case
                            Message msg1 = datahandler
                                    .obtainMessage(3);
                            msg1.obj = b;
                            datahandler.sendMessage(msg1);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Gateway presets, matched by bStatus in getDeviceName and offered under the gateway entry in
     * setAdapterData.
     */
    private List<RoomDeviceInfo> presetDevices = new ArrayList<RoomDeviceInfo>();

    /**
     * Appends a preset delivered as a message object; no code in this class sends message 998 to
     * it.
     */
    @SuppressLint("HandlerLeak")
    private Handler presetHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 998:
                    RoomDeviceInfo rdi = (RoomDeviceInfo) msg.obj;
                    if (rdi != null) {
                        presetDevices.add(rdi);
                    }
                    break;
            }
        }

        ;

    };


    private boolean isConfirmKeyData = false;

    /**
     * Key popup listing the table's IR keys. Selections live on the IRKey objects: ok keeps them
     * and redraws the picker, any other close clears isSelect on every key of this table.
     */
    private void initKeyPopWindow(final RoomDeviceInfo rdi) {
        isConfirmKeyData = false;
        View keyPopView = LayoutInflater.from(this).inflate(
                R.layout.eyedot_dialog_add_scenario_rsp, null);
        final PopupWindow mKeyPopView = new PopupWindow(keyPopView,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

        ListView preset_device_lv = (ListView) keyPopView
                .findViewById(R.id.rsp_device_lv);
        ((TextView) keyPopView.findViewById(R.id.selected_title))
                .setText("" + getString(R.string.please_select_ir_code));
        final SenceRspKeyAdapter presetDeviceAdapter = new SenceRspKeyAdapter(
                EditEyedotScenarioActivity.this, true);
        presetDeviceAdapter.setData(rdi.irKeyList);
        preset_device_lv.setAdapter(presetDeviceAdapter);

        keyPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
        keyPopView.findViewById(R.id.cancel_tv).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mKeyPopView.dismiss();
                    }
                });
        keyPopView.findViewById(R.id.ok_tv).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        isConfirmKeyData = true;
                        LogHelper.i("ttt", "mKeyPopView==mLifeScenarioRspDeviceAdapter");
                        mAddLifeRspDeviceAdapter.notifyDataSetChanged();
                        mKeyPopView.dismiss();
                    }
                });

        // An outside touch on the response picker installs an interceptor on this key popup that
        // dismisses it on outside touches.
        scenarioSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mKeyPopView.setTouchInterceptor(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v,
                                               MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                mKeyPopView.dismiss();
                            }
                            return false;
                        }
                    });

                }
                return false;
            }
        });

        mKeyPopView.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                if (isConfirmKeyData) {
                    isConfirmKeyData = false;
                } else {
                    for (int j = 0; j < rdi.irKeyList.size(); j++) {
                        rdi.irKeyList.get(j).isSelect = false;

                    }
                }
            }
        });
        mKeyPopView.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.tran));
        mKeyPopView.showAtLocation(findViewById(R.id.add_life_scenario_rl),
                Gravity.BOTTOM, 0, 0);
    }

    private boolean isConfirmPresetData = false;

    /**
     * Preset popup over the gateway container's preset list, with the same keep-on-ok,
     * clear-otherwise rule for isSelect.
     */
    private void initPresetPopWindow(final RoomDeviceInfo rdi) {
        isConfirmKeyData = false;
        View keyPopView = LayoutInflater.from(this).inflate(
                R.layout.eyedot_dialog_add_scenario_rsp, null);
        final PopupWindow mPresetPopView = new PopupWindow(keyPopView,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

        ListView preset_device_lv = (ListView) keyPopView
                .findViewById(R.id.rsp_device_lv);
        ((TextView) keyPopView.findViewById(R.id.selected_title)).setText(getString(R.string.selector_rsp_preset));
        final SenceRspPresetAdapter presetDeviceAdapter = new SenceRspPresetAdapter(
                EditEyedotScenarioActivity.this);
        presetDeviceAdapter.setData(rdi.presetLists);
        preset_device_lv.setAdapter(presetDeviceAdapter);

        keyPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
        keyPopView.findViewById(R.id.cancel_tv).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mPresetPopView.dismiss();
                    }
                });
        keyPopView.findViewById(R.id.ok_tv).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        isConfirmPresetData = true;
                        LogHelper.i("ttt", "mPresetPopView==mLifeScenarioRspDeviceAdapter");
                        mAddLifeRspDeviceAdapter.notifyDataSetChanged();
                        mPresetPopView.dismiss();
                    }
                });

        mPresetPopView.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mPresetPopView.setTouchInterceptor(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v,
                                               MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                mPresetPopView.dismiss();
                            }
                            return false;
                        }
                    });

                }
                return false;
            }
        });

        // Without ok, every preset of this container is deselected on close.
        mPresetPopView.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                if (isConfirmPresetData) {
                    isConfirmPresetData = false;
                } else {
                    for (int j = 0; j < rdi.presetLists.size(); j++) {
                        rdi.presetLists.get(j).isSelect = false;

                    }
                }
            }
        });
        mPresetPopView.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.tran));
        mPresetPopView.showAtLocation(findViewById(R.id.add_life_scenario_rl),
                Gravity.BOTTOM, 0, 0);
    }

    private boolean isGetRemoteDeviceSuccess;

    /**
     * Stops the data center posting room, device, IR key, camera and preset updates to this screen
     * while it is paused.
     */
    @Override
    protected void onPause() {
        DataCenterManager.getInstance().roomhandler = null;
        DataCenterManager.getInstance().devicehandler = null;
        DataCenterManager.getInstance().irkeyhandler = null;
        DataCenterManager.getInstance().camerahandler = null;
        DataCenterManager.getInstance().presethandler = null;
        super.onPause();
    }

    /**
     * Registers datahandler for seven update slots, requests all devices, and resets the light
     * control entries to the two built-ins before requesting the gateway's entries, so the replies
     * append to a fresh list. Large screens skip this until onConfigurationChanged has built the
     * views.
     */
    @Override
    protected void onResume() {
        if (!CalvaNixApplication.isLargeScreen || hasSetUpAllView) {
            DataCenterManager.getInstance().maplisthandler = datahandler;
            DataCenterManager.getInstance().roomhandler = datahandler;
            DataCenterManager.getInstance().devicehandler = datahandler;
            DataCenterManager.getInstance().irkeyhandler = datahandler;
            DataCenterManager.getInstance().presethandler = datahandler;
            DataCenterManager.getInstance().scenehandler = datahandler;
            DataCenterManager.getInstance().authorizeRoomHandler = datahandler;
            setCallBack();
            mChannelManagement
                    .getAllDeviceFromAllRoom_NoStateNew(currentGatewayInfo.UID);
            isGetAdjLightControlInfoSuccess = false;
            mTempAdjCustomControlInfoList.clear();
            mTempAdjCustomControlInfoList.add(new AdjCustomControlInfo(getString(R.string.open), true, true));
            mTempAdjCustomControlInfoList.add(new AdjCustomControlInfo(getString(R.string.close), false, true));
            mChannelManagement.getBackgroupLightControlInfo(currentGatewayInfo.UID);
        }

        super.onResume();
    }

    /**
     * Rebuilds selectDevices from the scene's stored responses, selected and renamed; null entries
     * are skipped, and with no response list the previous selections stay. Names depend on the
     * device, key and preset lists loaded so far. The loading indicator must already exist.
     */
    public void resetData() {

        if (mSceneTabInfo.sceneReponse != null) {
            selectDevices.clear();
            for (RoomDeviceInfo rdi : mSceneTabInfo.sceneReponse) {
                if (rdi != null) {
                    rdi.isSelect = true;
                    if (rdi.originalType == 27) {
                        rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
                    }
                    rdi.deviceName = getDeviceName(rdi);
                    selectDevices.add(rdi);
                }
            }
        }
        rsp_scenario_ll.setVisibility(View.VISIBLE);
        mLifeScenarioRspDeviceAdapter.setData(selectDevices);
        Log.i("ll", selectDevices.size() + "pppppppppppp");
        mLifeScenarioRspDeviceAdapter.setCallBack(mDelLifeScenarioDeviceCallBack);
        dialog.dismiss();
    }

    /**
     * Copies sort ids from the database rooms onto matching rooms, skipping rooms whose low byte
     * is 255. With database rooms present the list is sorted by RoomInfo's own ordering; otherwise
     * RoomDataUtil sorts it.
     */
    private void sortRoom() {
        getAllRoomIndb();
        for (RoomInfo room : allRoom) {
            for (RoomInfo roomDB : allRoomdb) {
                if (roomDB.getRoomIndex() == room.getRoomIndex() && ((room.getRoomIndex() & 0xff) != 255)) {
                    room.sortid = roomDB.sortid;
                    break;
                }
            }
        }
        if (allRoomdb.size() > 0) {
            LogHelper.tipOutPut(this.getClass().getSimpleName(), " sorted ----> show ");
            Collections.sort(allRoom);
        } else {
            RoomDataUtil.sortingRoom(allRoom, DataBaseHelper.getInstance(this));
        }
    }

    /**
     * Reloads the database rooms that sortRoom reads.
     */
    private void getAllRoomIndb() {
        allRoomdb.clear();
        allRoomdb.addAll(RoomDataUtil
                .getRoomByDB(DataBaseHelper.getInstance(this)));
    }

    /**
     * For each multi-channel record, consecutive devices with its sensor index are named
     * sensorName plus "-" and name1, name2 and onward; a device with another index resets the
     * counter. Example: indexes 7, 7, 3 for sensor 7 give "S-name1" and "S-name2".
     */
    public void setMultiSensorChannelName(List<RoomDeviceInfo> allDevicesTemp) {
        for (int i = 0; i < mMultiChannelSensorNameList.size(); i++) {
            sSensorInfoType sensorInfoType = mMultiChannelSensorNameList.get(i);
            String[] names = new String[5];
            names[0] = sensorInfoType.name1;
            names[1] = sensorInfoType.name2;
            names[2] = sensorInfoType.name3;
            names[3] = sensorInfoType.name4;
            names[4] = sensorInfoType.name5;
            int channel = 0;
            for (int j = 0; j < allDevicesTemp.size(); j++) {
                RoomDeviceInfo rdi = allDevicesTemp.get(j);
                if (sensorInfoType.getbSensorIndex() == rdi.deviceIndex) {
                    rdi.tempName = rdi.deviceName = rdi.sensorName + "-"
                            + names[channel++];
                } else {
                    channel = 0;
                }
            }
        }
    }

    /**
     * On large screens the first call inflates the landscape layout and runs the setup that
     * onCreate skipped. hasSetUpAllView is set first, so later calls do nothing and onResume can
     * register its handlers.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (CalvaNixApplication.isLargeScreen && !hasSetUpAllView) {
            setContentView(R.layout.activity_edit_life_scenario);
            hasSetUpAllView = true;
            isGlobalScenario = this.getIntent().getBooleanExtra("isGlobalScenario", false);
            mMyCamera = mChannelManagement
                    .getexistCamera(currentGatewayInfo.UID);
            initView();
            initData();
            fillData();
            // onResume skipped these registrations before the views existed, so they are made
            // here.
            DataCenterManager.getInstance().maplisthandler = datahandler;
            DataCenterManager.getInstance().roomhandler = datahandler;
            DataCenterManager.getInstance().devicehandler = datahandler;
            DataCenterManager.getInstance().irkeyhandler = datahandler;
            DataCenterManager.getInstance().presethandler = datahandler;
            DataCenterManager.getInstance().scenehandler = datahandler;
        }
    }

    private boolean isConfirmAdjData = false;
    private boolean isGlobalScenario;

    /**
     * Adjustable light popup over a type 37 device's control entries, with the same keep-on-ok,
     * clear-otherwise rule for isSelect.
     */
    private void initAdjPopWindow(final RoomDeviceInfo rdi) {
        isConfirmAdjData = false;
        View adjPopView = LayoutInflater.from(this).inflate(
                R.layout.eyedot_dialog_add_scenario_rsp, null);
        final PopupWindow mAdjPopView = new PopupWindow(adjPopView,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

        ListView adj_device_lv = (ListView) adjPopView
                .findViewById(R.id.rsp_device_lv);
        ((TextView) adjPopView.findViewById(R.id.selected_title)).setText(getString(R.string.SENSOR_TYPE_BACKGROUPLIGHT));
        final SenceRspPresetAdapter presetDeviceAdapter = new SenceRspPresetAdapter(
                EditEyedotScenarioActivity.this);
        presetDeviceAdapter.setData(rdi.mAdjustableLightControlInfoList);
        adj_device_lv.setAdapter(presetDeviceAdapter);

        adjPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
        adjPopView.findViewById(R.id.cancel_tv).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mAdjPopView.dismiss();
                    }
                });
        adjPopView.findViewById(R.id.ok_tv).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        isConfirmAdjData = true;
                        LogHelper.i("ttt", "mPresetPopView==mLifeScenarioRspDeviceAdapter");
                        mAddLifeRspDeviceAdapter.notifyDataSetChanged();
                        mAdjPopView.dismiss();
                    }
                });

        mAdjPopView.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mAdjPopView.setTouchInterceptor(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v,
                                               MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                mAdjPopView.dismiss();
                            }
                            return false;
                        }
                    });

                }
                return false;
            }
        });

        mAdjPopView.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                if (isConfirmAdjData) {
                    isConfirmAdjData = false;
                } else {
                    for (int j = 0; j < rdi.mAdjustableLightControlInfoList.size(); j++) {
                        rdi.mAdjustableLightControlInfoList.get(j).isSelect = false;

                    }
                }
            }
        });
        mAdjPopView.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.tran));
        mAdjPopView.showAtLocation(findViewById(R.id.add_life_scenario_rl),
                Gravity.BOTTOM, 0, 0);
    }

    /**
     * Registers the background light listener used by onResume's request. Only onCustomControl
     * acts: successful entries are appended until the last one, which sets the load flag and posts
     * message 1002; a false result is ignored.
     */
    private void setCallBack() {
        BackgroundLightDispatcher.getInstance()
                .setCallback(
                        new CustomControlListener() {

                            @Override
                            public void onControlChanged(boolean result,
                                                         int type, boolean isControlEnable,
                                                         int Red, int Green,
                                                         int Blue, int iBrightness, int icoldW,
                                                         int iwarmW, boolean isLast) {

                            }

                            @Override
                            public void onReady(boolean isRecevier) {

                            }

                            @Override
                            public void onCustomControl(boolean result,
                                                        boolean isLast, AdjCustomControlInfo info) {
                                if (result) {
                                    if (isLast) {
                                        isGetAdjLightControlInfoSuccess = true;
                                        mHandler.sendEmptyMessage(1002);
                                    } else {
                                        mTempAdjCustomControlInfoList.add(info);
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

}
