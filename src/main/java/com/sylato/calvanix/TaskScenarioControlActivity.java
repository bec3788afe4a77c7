/*
 * Manages the gateway's time-triggered and chain-triggered scene tables in two tabs, each a
 * swipe-menu list view with its own adapter. initData copies the sensors, IR keys, presets and
 * multi-channel sensors that DataCenterManager already holds, and points that singleton's handler
 * slots at datahandler. datahandler later receives codes 101, 103, 108 and 110, rebuilds the
 * matching list in place and forwards a message to mHandler, which pushes scene lists to both
 * adapters and pushes device, IR and preset data only once all three load flags are true. Edits,
 * deletions and mode changes go out through ChannelManagement with the current gateway UID, and
 * their results return through listeners that setCallBack installs on singleton managers. onResume
 * registers the handlers and requests fresh data and onPause clears them, while on large screens
 * all of this waits for the first change to landscape.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.manager.SceneTableCallbackManager;
import com.calvanix.manager.SceneTableItemManager;
import com.calvanix.manager.TableTaskCallbackProxy;
import com.calvanix.manager.BackgroundLightDispatcher;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.PairStateListener;
import com.calvanix.callback.MultiStateListener;
import com.calvanix.callback.PlayerListener;
import com.calvanix.callback.SceneCallback;
import com.calvanix.callback.CustomControlListener;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.SceneMapString;
import com.sylato.calvanix.util.ColorUtil;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.util.dpUtils;
import com.sylato.calvanix.view.ChainTaskAdapter;
import com.sylato.calvanix.view.LifeScenarionAdapter;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.SlidingMenu;
import com.sylato.calvanix.view.SlidingMenuCreator;
import com.sylato.calvanix.view.SlidingMenuItem;
import com.sylato.calvanix.view.SlidingMenuListView;
import com.sylato.calvanix.view.TimeTaskAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lint suppression covers mHandler and datahandler, which are anonymous Handler subclasses
 * holding a reference to this activity. The handler slots on DataCenterManager that point at
 * datahandler are set back to null in onPause.
 */
@SuppressLint("HandlerLeak")
public class TaskScenarioControlActivity extends BaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, SceneCallback {
    /**
     * Flipped by every right2_ll click through setEditorStatus, even when the active list is
     * empty. The per-tab flags isEditorLife and isEditorSecurity become true only when their list
     * has at least one scene.
     */
    boolean isEditing_g;// 正在编辑当前列表

    /**
     * Both adapters are created in initData, which runs only when a gateway is selected. Every
     * mHandler case except the toast-only ones calls into them, so those messages need initData to
     * have run first.
     */
    private TimeTaskAdapter mTimeTaskScenarionAdapter;                                              //时间场景适配器
    private ChainTaskAdapter mChainTaskScenarionAdapter;

    /**
     * Looked up in initView and passed to the adapter constructors in initData, so initView must
     * run before initData, and again after each setContentView.
     */
    private SlidingMenuListView time_scenario_scene_lv, chain_scenario_scene_lv;                    //时间，联动场景 listview
    private View addtimeView, addchainView;
    private LinearLayout add_root;

    private ImageView left_iv;
    private View env_tab3,alarm_tab3;
    private RadioButton rbTimeScenes, rbChainScenario;
    private LinearLayout time_scenes_ll, chain_scenes_ll, rsp_time_scenario_ll, rsp_chain_scenario_ll;
    private RelativeLayout add_time_scenario_rsp_rl, add_chain_scenario_rsp_rl;
    private LinearLayout selector_scenario_add_time_ll, selector_scenario_add_chain_ll;

    /**
     * Read in onCreate and again in onConfigurationChanged. They are used only to derive num.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Scale factor against a 720-pixel reference. It is taken from the height on large screens,
     * which are forced to landscape, and from the width otherwise. A 1080-pixel-wide phone gives
     * 1.5 and a 540-pixel one gives 0.75. initView uses it to size the tab underlines.
     */
    private double num;
    /**
     * Refilled in place by datahandler case 110 with clear and putAll, never replaced. The same
     * map object is assigned by reference to the static mapList of EditTimeScenarioActivity and
     * EditChainScenarioActivity, so those fields see later refills. Both adapters receive it
     * through setStringMap.
     */
    HashMap<Integer, List<SceneMapString>> mapList=new HashMap<>();

    private boolean isEditorLife = false, isEditorSecurity = false;
    /**
     * Holds a scene bIndex, not a list position. DEL_SCENE_TABLE_SUCCESS sets it from msg.arg1 and
     * resets it to -1 once the matching time scene has been removed.
     */
    private int delTimeTaskScenarioIndex;                                                             //删除第几个场景（集合中的键值）
    private int delChainTaskScenarioIndex;

    /**
     * Source for setMultiSensorChannelName. It is replaced in initData and in datahandler case 101
     * whenever the data centre returns a non-null list.
     */
    private List<AVIOCTRLDEFs.sSensorInfoType> mMultiSensorInfoList = new ArrayList<>();
    /**
     * Cleared before each getBackgroupLightControlInfo request and filled by onCustomControl.
     * UPDAT_ALLBACKVIEW gives this same list object to both adapters.
     */
    private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList = new ArrayList<>();

    /**
     * Cleared in onActivityResult when an add or edit screen for that tab returns result code 4.
     */
    private boolean isGetTimeTaskScenarioSuccess = false;                                            //获取时间任务和联动场景是否成功
    private boolean isGetChainTaskScenarioSuccess = false;

    private TextView right2_tv;
    /**
     * mHandler answers this code only by re-running setMultiSensorChannelName, without pushing
     * anything to the adapters.
     */
    private final static int UPDAT_DEVICE_NAME = 9111;//更新设备名字

    /**
     * True while the time tab is checked. setEditorStatus reads it to decide which tab's edit flag
     * to change.
     */
    private boolean isTimeScenario = true;

    /**
     * Consulted only on large screens. onCreate sets it when the screen is already landscape or
     * there is no gravity sensor; otherwise the first onConfigurationChanged sets it.
     */
    private boolean hasSetUpAllView;
    /**
     * Together with isGetAllDeviceSuccess, these gate every push of device, IR and preset data to
     * the adapters. Each is set in initData when the data centre already has a non-null list, or
     * later by its own datahandler case.
     */
    protected boolean isGetPresetListSuccess;
    protected boolean isGetRemoteDeviceSuccess;


    /**
     * Channel-name suffixes for multi-channel switch entries, indexed by channel number. They must
     * be loaded before initData or datahandler case 101 build device names from them.
     */
    String[] nameSwitch;
    final static int UPDATAPRESET = 1002;// 更新预置点
    final static int UPDAT_ALLBACKVIEW = 1005;// 更新后台灯控制

    /**
     * UPDATAPRESET is also used as the push after a device reload, because UPDATA_ALLDEVICE
     * further down has the same value, 1002.
     */
    final static int UPDAT_SCENEDATA = 1001;// 更新场景
    /**
     * Mirrors of the data centre's time and chain scene lists, refilled in place by datahandler
     * case 110. The swipe-menu listeners read them by the row position they receive, so a row
     * position must match the list order.
     */
    private List<SceneTabInfo> mSceneListTimetaskList = new ArrayList<>();           //时间场景集合
    private List<SceneTabInfo> mSceneListChainTaskList = new ArrayList<>();           //连动场景集合

    private List<SceneTabInfo> mSceneListTimetaskList2 = new ArrayList<>();
    private List<SceneTabInfo> mSceneListChainTaskList2 = new ArrayList<>();

    /**
     * Holds one RoomDeviceInfo per usable channel of each sensor. initData and datahandler case
     * 101 build it by the same rules, and setMultiSensorChannelName later renames entries in
     * place.
     */
    private List<RoomDeviceInfo> allDevices = new ArrayList<>();
    /**
     * IR key entries, each wrapped in a RoomDeviceInfo built straight from the sensor record.
     */
    private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<>();
    private List<RoomDeviceInfo> presetDevices = new ArrayList<>();
    /**
     * Singleton managers shared with other screens. ChannelManagement is called with the current
     * gateway UID for every scene request, and the other three receive the listeners installed by
     * setCallBack.
     */
    ChannelManagement mChannelManagement =  ChannelManagement.getInstance();
    SceneTableCallbackManager mSceneTableCallBack=SceneTableCallbackManager.getInstance();
    TableTaskCallbackProxy mTaskSceneItemCallback_Manager = TableTaskCallbackProxy.getInstance();
    SceneTableItemManager mSceneTableItemInterface_Manager=SceneTableItemManager.getInstance();
    /**
     * Progress dialog shown by initData and dismissed when datahandler handles code 110. It stays
     * null when no gateway was selected in onCreate.
     */
    MyProgressBar dialog=null;
    private boolean isGetAllDeviceSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView so that the inflated layout picks it up.
        setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
        setContentView(R.layout.activity_task_control);

        // num is computed before the orientation check below. On a large screen that is still in
        // portrait, onConfigurationChanged computes it again after the change to landscape.
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        if (CalvaNixApplication.isLargeScreen) {
            num = screenHeight / 720.0;
        } else {
            num = screenWidth / 720.0;
        }
        if (CalvaNixApplication.isLargeScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // On large screens with a gravity sensor not yet in landscape, view setup is deferred
            // to onConfigurationChanged, which runs it once after the landscape change. Until then
            // hasSetUpAllView is false and onResume skips all registration.
            if (MainActivity.IS_HAVE_GRAVITY_SENSOR)// 支持重力感应监听
            {
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    return;
                }
            }
            hasSetUpAllView = true;
        }
        // initView must come first because initData hands the list views to the adapter
        // constructors. nameSwitch must be loaded before initData, which appends its entries to
        // switch names.
        initView();
        nameSwitch = getResources().getStringArray(R.array.switch_tip);
        // Without a selected gateway no data is loaded and the adapters are never created.
        // onResume then returns before registering anything.
        if(DataCenterManager.currentGatewayInfo!=null)
            initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
         // The progress dialog stays up until datahandler handles code 110, which onResume posts
         // shortly afterwards.
         dialog=new MyProgressBar(TaskScenarioControlActivity.this);
        dialog.show();
        dialog.setText(""+getText(R.string.refleshlisttxt));
        // Every data-centre handler slot points at the one datahandler, which tells the loads
        // apart by message code. onPause sets all six back to null.
        DataCenterManager.getInstance().chainhandler = datahandler;
        DataCenterManager.getInstance().timehandler = datahandler;
        DataCenterManager.getInstance().devicehandler = datahandler;
        DataCenterManager.getInstance().scenehandler = datahandler;
        DataCenterManager.getInstance().irkeyhandler = datahandler;
        DataCenterManager.getInstance().presethandler = datahandler;
        mTimeTaskScenarionAdapter=new TimeTaskAdapter(this,time_scenario_scene_lv);
        mChainTaskScenarionAdapter=new ChainTaskAdapter(this,chain_scenario_scene_lv);
        LogHelper.d("time_scenario_scene_lv="+time_scenario_scene_lv+"   chain_scenario_scene_lv="+chain_scenario_scene_lv);
        // Each adapter is told its table type: 2 for chain and 3 for time. listviewEnable compares
        // these same values with getbTabType.
        mChainTaskScenarionAdapter.setListviewlistener(this, 2);
        mTimeTaskScenarionAdapter.setListviewlistener(this, 3);
        mChainTaskScenarionAdapter.setChainAdapter(true);
        mTimeTaskScenarionAdapter.setChainAdapter(false);

        time_scenario_scene_lv.setAdapter(mTimeTaskScenarionAdapter);
        chain_scenario_scene_lv.setAdapter(mChainTaskScenarionAdapter);
        // Cached sensors are converted now so names can show before any datahandler message. A
        // null list leaves allDevices and its flag untouched until case 101.
        List<AVIOCTRLDEFs.sSensorInfoType> allDevicesTemp = DataCenterManager.getInstance().getAllSensorDevices();
        String[] sceneTip= CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.scene_tip);
        String[] keyTip= CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.buttonclick_tip);
        if (allDevicesTemp != null) {
            allDevices.clear();
            for (int index = 0; index < allDevicesTemp.size(); index++) {
                AVIOCTRLDEFs.sSensorInfoType devInfo = allDevicesTemp.get(index);
                // Types 0x03 to 0x13 inclusive, plus 0x19, 0x24, 0x1A and 0x20, give one entry per
                // channel, with the count from getDeviceChannelNum. Types 0x1B, 0x21 and 0x25 have
                // their own branches below. Any other type adds nothing.
                if (((devInfo.getbSensorType() >= 0x03) && (devInfo.getbSensorType() <= 0x13))
                        || (devInfo.getbSensorType() == 0x19)
                        || (devInfo.getbSensorType() == 0x24)
                        || (devInfo.getbSensorType() == 0x1A) || devInfo.getbSensorType() == 0x20) {
                    int chanelnum = AVIOCTRLDEFs.DeviceType
                            .getDeviceChannelNum(devInfo.getbSensorType());
                    for (int i = 0; i < chanelnum; i++) {
                        RoomDeviceInfo info = new RoomDeviceInfo();
                        info.sensorName = devInfo.getNameStr();
                        info.deviceIndex = devInfo.getbSensorIndex();
                        info.channel = i;
                        info.roomIndex = devInfo.getbDefenceIndex();
                        // Types 0x10, 0x12, 0x03 to 0x0b, 0x19 and 0x1A keep the plain name. Types
                        // 0x0F and 0x24 append sceneTip[i], and 0x20 appends keyTip[i]. Any other
                        // type with more than one channel appends nameSwitch[i]. For example, if
                        // getDeviceChannelNum gives 2 for a type 0x0c sensor named A, its two
                        // entries are A plus nameSwitch[0] and A plus nameSwitch[1].
                        if (devInfo.getbSensorType() == 0x10
                                || devInfo.getbSensorType() == 0x12
                                || (devInfo.getbSensorType() >= 0x03
                                && devInfo.getbSensorType() <= 0x0b && devInfo
                                .getbSensorType() != 0x0F) || devInfo.getbSensorType() == 0x19 || devInfo.getbSensorType() == 0x1A || devInfo.getbSensorType() == 0x10 || devInfo.getbSensorType() == 0x12) {
                            info.deviceName = devInfo.getNameStr();
                        } else if (devInfo.getbSensorType() == 0x0F || devInfo.getbSensorType() == 0x24) {
                            info.deviceName = devInfo.getNameStr() + sceneTip[i];
                        }else if (devInfo.getbSensorType() == 0x20) {
                            info.deviceName = devInfo.getNameStr() + keyTip[i];
                        }else if (chanelnum > 1) {
                            info.deviceName = devInfo.getNameStr() + nameSwitch[i];
                        } else {
                            info.deviceName = devInfo.getNameStr();
                        }
                        // In this branch only type 7 is given JUMP_3; every other type gets
                        // SWITCH_4.
                        info.ShowdeviceType = 0;
                        if (7 == devInfo.getbSensorType())
                            info.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
                        else
                            info.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                        info.channel = i;
                        info.originalType=devInfo.getbSensorType();
                        allDevices.add(info);
                    }
                }else if (devInfo.getbSensorType() == 0x1B) {
                    int chanelnum = AVIOCTRLDEFs.DeviceType
                            .getDeviceChannelNum(devInfo.getbSensorType());

                    String[] name= CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.blue_tooth);
                    for (int i = 0; i < chanelnum; i++) {
                        RoomDeviceInfo info = new RoomDeviceInfo();

                        info.deviceIndex = devInfo.getbSensorIndex();
                        info.roomIndex = devInfo.getbDefenceIndex();
                        info.channel = i;
                        info.ShowdeviceType = 0;
                        info.deviceName =devInfo.getNameStr()+"-"+name[i];
                        info.AdapterdeviceType=RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
                        info.originalType=devInfo.getbSensorType();
                        info.blueToothState =32+(i*32);
                        allDevices.add(info);
                    }
                }else if(devInfo.getbSensorType() == 0x21){
                    int chanelnum = AVIOCTRLDEFs.DeviceType
                            .getDeviceChannelNum(devInfo.getbSensorType());
                    for (int i = 0; i < chanelnum; i++) {
                        RoomDeviceInfo info = new RoomDeviceInfo();

                        info.deviceIndex = devInfo.getbSensorIndex();
                        info.roomIndex = devInfo.getbDefenceIndex();
                        info.deviceName = devInfo.getNameStr();
                        info.sensorName = devInfo.getNameStr();
                        info.AdapterdeviceType=RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
                        info.channel = i;
                        info.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                        info.originalType=devInfo.getbSensorType();
                        allDevices.add(info);
                    }
                }else if (devInfo.getbSensorType() == 0x25) {
                    RoomDeviceInfo info = new RoomDeviceInfo();
                    info.deviceName =devInfo.getNameStr();
                    info.AdapterdeviceType=RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
                    info.sensorName = devInfo.getNameStr();
                    info.deviceIndex = devInfo.getbSensorIndex();
                    info.roomIndex = devInfo.getbDefenceIndex();
                    info.sensorName = devInfo.getNameStr();
                    info.originalType=devInfo.getbSensorType();
                    allDevices.add(info);
                }
            }
            // Set after the loop, so an empty sensor list still counts as loaded.
            isGetAllDeviceSuccess=true;
        }
        // Copied element by element into the field list, which setMultiSensorChannelName reads on
        // the next adapter push.
        List<AVIOCTRLDEFs.sSensorInfoType> allMultiChannelSensorDevicesTemp = DataCenterManager.getInstance().getAllMultiChannelSensorDevices();
        if (allMultiChannelSensorDevicesTemp != null) {
            mMultiSensorInfoList.clear();
            for (AVIOCTRLDEFs.sSensorInfoType element : allMultiChannelSensorDevicesTemp) {
                mMultiSensorInfoList.add(element);
            }
        }
        Log.i("op",mMultiSensorInfoList.size()+"mmmmmmmmmmmmmmmmmmmmmmmmmmm"+allDevices.size());
        // A non-null list sets the flag even when it is empty. A null one leaves the flag false
        // until datahandler case 103.
        List<AVIOCTRLDEFs.sSensorInfoType> allKeyDevicesTemp = DataCenterManager.getInstance().getAllIrKey();
        if (allKeyDevicesTemp != null) {
            mKeyDeviceList.clear();
            for (int index = 0; index < allKeyDevicesTemp.size(); index++) {
                mKeyDeviceList.add(new RoomDeviceInfo(allKeyDevicesTemp.get(index)));
            }
            isGetRemoteDeviceSuccess = true;
        }

        // As with the IR keys, a null result leaves the preset flag false until datahandler case
        // 108.
        List<RoomDeviceInfo> allPresetTemp = DataCenterManager.getInstance().getAllPreset();
        if (allPresetTemp != null) {
            presetDevices.clear();
            for (int index = 0; index < allPresetTemp.size(); index++) {
                RoomDeviceInfo tempDevice = allPresetTemp.get(index);
                presetDevices.add(tempDevice);
            }
            isGetPresetListSuccess = true;
        }
        // Pushes data to the adapters now if all three load flags are already true. Otherwise the
        // push waits for whichever of datahandler cases 101, 103 or 108 completes the set.
        mHandler.sendEmptyMessage(UPDATAPRESET);
    }



    @Override
    protected void onPause() {
        // The slots are cleared before super.onPause, so while the activity is paused the data
        // centre holds none of its handlers. onResume points them back at datahandler.
        DataCenterManager.getInstance().chainhandler = null;
        DataCenterManager.getInstance().timehandler = null;
        DataCenterManager.getInstance().devicehandler = null;
        DataCenterManager.getInstance().scenehandler = null;
        DataCenterManager.getInstance().irkeyhandler = null;
        DataCenterManager.getInstance().presethandler = null;
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Every early return still calls super.onResume, which Android requires of every
        // activity's onResume.
        if (CalvaNixApplication.isLargeScreen) {
            if (!hasSetUpAllView) {
                super.onResume();
                return;
            }
        }
        if (DataCenterManager.currentGatewayInfo == null) {
            super.onResume();
            return;
        }
        // Re-installs this activity's listeners on the shared managers at each resume, as
        // onActivityResult also does.
        setCallBack();
        // Re-arms the two add buttons. Each one sets isVolent when it starts an add screen, so a
        // second tap cannot start another screen before this one resumes.
        isVolent = false;
        DataCenterManager.getInstance().chainhandler = datahandler;
        DataCenterManager.getInstance().timehandler = datahandler;
        DataCenterManager.getInstance().devicehandler = datahandler;
        DataCenterManager.getInstance().scenehandler = datahandler;
        DataCenterManager.getInstance().irkeyhandler = datahandler;
        DataCenterManager.getInstance().presethandler = datahandler;
        // The cached task lists are shown at once; the data centre posts 110 again only when they change.
        datahandler.sendEmptyMessage(110);
        // A gateway is selected here; without one onResume returned early above.
        ChannelManagement.getInstance()
                .getGateWayDataChangeInfo(
                        DataCenterManager.currentGatewayInfo.UID);

        // The adjustable-light list is rebuilt from callbacks on every resume. UPDAT_ALLBACKVIEW
        // pushes it to the adapters only after the isLast success callback sets this flag again.
        isGetAdjLightControlInfoSuccess = false;
        mTempAdjCustomControlInfoList.clear();
        mChannelManagement
                .getBackgroupLightControlInfo(DataCenterManager.currentGatewayInfo.UID);
        super.onResume();
    }

    /**
     * Installs listeners on four singleton managers. Apart from the list add in onCustomControl,
     * each callback hands its result to mHandler as a message instead of applying it directly.
     */
    private void setCallBack() {
        BackgroundLightDispatcher.getInstance().setCallback(new CustomControlListener() {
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
            public void onControlChanged(boolean result, int type, boolean isControlEnable, int Red, int Green, int Blue, int iBrightness, int icoldW, int iwarmW, boolean isLast) {

            }

            @Override
            public void onReady(boolean set) {

            }

            @Override
            public void onCustomControl(boolean isSuccess, boolean isLast, AdjCustomControlInfo customControlInfo) {
                // Callbacks with isSuccess false are dropped and leave
                // isGetAdjLightControlInfoSuccess false, so UPDAT_ALLBACKVIEW pushes no light list
                // for that request.
                if(isSuccess){
                    if(isLast){
                        isGetAdjLightControlInfoSuccess = true;
                        mHandler.sendEmptyMessage(UPDAT_ALLBACKVIEW);

                    } else{
                        // Entries before the last are only collected here. They reach the adapters
                        // when the later isLast success callback posts UPDAT_ALLBACKVIEW.
                        mTempAdjCustomControlInfoList.add(customControlInfo);
                    }
                }
            }
        });
        // onPlayState posts UPDATAPRESET with isGo in obj. That case ignores obj and re-pushes
        // device data only when all three load flags are true.
        mTaskSceneItemCallback_Manager.setCallback(new PlayerListener() {
            @Override
            public void onPlayState(boolean isSuccess, boolean isGo, int streamQuality, int recordSize, int recordStart, int recordStop) {
                Message msg = new Message();
                msg.obj = isGo;
                msg.what = UPDATAPRESET;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onStatus(boolean isSuccess) {
            }

            @Override
            public void onFrame(int tableIndex, int sceneType, boolean end, int sceneIndex) {

            }

            @Override
            public void onProgress(boolean isSuccess, int index) {

            }
        });
        mSceneTableCallBack.setCallback(new MultiStateListener() {
            @Override
            public void onReady(boolean isSuccess) {
                Message msg = new Message();
                msg.obj = isSuccess;
                // obj carries the success flag shown as an edit success or
                // failure toast.
                msg.what = SCENE_ISEDITOR;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onProgress(boolean isSuccess, int sceneIndex) {

            }

            // success is true or false here, and both cases go to DEL_SCENE_TABLE_SUCCESS. The
            // handler shows a failure toast when it is false.
            @Override
            public void onFailed(boolean success, int index) {
                Message msg = new Message();
                msg.obj = success;
                // arg1 holds the scene bIndex, and obj is cast to
                // boolean in the handler, so it must always be a Boolean.
                msg.what = DEL_SCENE_TABLE_SUCCESS;
                msg.arg1 = index;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onModeChanged(int index, boolean isSuccess) {
                Message msg = new Message();
                if (isSuccess) {
                    // UPDAT_ADAPTER_BUTTON carries the scene index in obj and toggles that time scene's isSelect.
                    // UPDAT_ADAPTER_FAIL only shows a failure toast.
                    msg.what = UPDAT_ADAPTER_BUTTON;
                    msg.obj = index;
                } else {
                    msg.what = UPDAT_ADAPTER_FAIL;
                }
                mHandler.sendMessage(msg);
            }
        });
        mSceneTableItemInterface_Manager.setCallback(new PairStateListener() {
            @Override
            public void onStateDetail(boolean isSuccess, int index, int randnum, int targetIntabIndex) {
                Message msg = new Message();
                msg.obj = isSuccess;
                msg.what = 2001;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onStateChanged(boolean isSuccess, int index) {

            }

            @Override
            public void onErrorChanged(boolean isSuccess, int index) {

            }
        });

    }

    /**
     * Wires the header, the two tab buttons and both list views. Every view field is looked up
     * afresh, so onConfigurationChanged calls this again after its own setContentView.
     */
    private void initView() {
        left_iv = (ImageView) findViewById(R.id.left_iv);
        left_iv.setImageResource(R.drawable.selector_back_gray_img);


        left_iv.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);

        right2_tv = (TextView) findViewById(R.id.right2_tv);
        env_tab3 = findViewById(R.id.env_tab3);
        alarm_tab3 = findViewById(R.id.alarm_tab3);
        // The edit label starts hidden, but right2_ll still gets the click listener that toggles
        // edit mode.
        right2_tv.setText(getString(R.string.setting_editor));
        right2_tv.setVisibility(View.GONE);
        findViewById(R.id.right2_ll).setOnClickListener(this);

        ((TextView) findViewById(R.id.title)).setText(getString(R.string.tx_task_management));

        add_root = (LinearLayout) findViewById(R.id.add_root);
        rbTimeScenes = (RadioButton) findViewById(R.id.radiobutton_time_scenes);
        rbChainScenario = (RadioButton) findViewById(R.id.radiobutton_chain_scenario);

        // The time tab is checked before the listeners are attached, so onCheckedChanged does not
        // run for this starting state, and env_tab3 is shown directly instead.
        rbTimeScenes.setChecked(true);
        env_tab3.setVisibility(View.VISIBLE);
        rbTimeScenes.setOnCheckedChangeListener(this);
        rbChainScenario.setOnCheckedChangeListener(this);

        time_scenes_ll = (LinearLayout) findViewById(R.id.time_scenes_ll);
        rsp_time_scenario_ll = (LinearLayout) findViewById(R.id.rsp_time_scenario_ll);
        rsp_chain_scenario_ll = (LinearLayout) findViewById(R.id.rsp_chain_scenario_ll);
        chain_scenes_ll = (LinearLayout) findViewById(R.id.chain_scenes_ll);
        // The chain list starts hidden to match the checked time tab. checkChainScenarioLayout
        // swaps the two later.
        chain_scenes_ll.setVisibility(View.GONE);
        add_time_scenario_rsp_rl = (RelativeLayout) findViewById(R.id.add_time_scenario_rsp_rl);
        add_chain_scenario_rsp_rl = (RelativeLayout) findViewById(R.id.add_chain_scenario_rsp_rl);

        add_time_scenario_rsp_rl.setOnClickListener(this);
        add_chain_scenario_rsp_rl.setOnClickListener(this);
        chain_scenario_scene_lv = (SlidingMenuListView) findViewById(R.id.chain_scenario_device_lv);
        chain_scenario_scene_lv.setOnItemClickListener(listViewOnItemClickListener);
        time_scenario_scene_lv = (SlidingMenuListView) findViewById(R.id.time_scenario_device_lv);
        time_scenario_scene_lv.setOnItemClickListener(listViewOnItemClickListener);

        // A new Paint measures with its own default text size rather than the button's. These
        // widths are therefore base values that num and the constants below scale.
        Paint p = new Paint();
        float time_sceneWidth=p.measureText((String) rbTimeScenes.getText());
        float chain_sceneWidth=p.measureText((String) rbChainScenario.getText());


        // The underline width on a phone is w times 2 times num, plus 108 times num, plus 23 more
        // when num is below 1. Large screens drop the 108 term. With w = 40, num = 0.75 gives 60 +
        // 81 + 23 = 164 pixels and num = 1.5 gives 120 + 162 = 282. The measured width is cut to
        // an int first, and the height is fixed at 6 pixels.
        if (num < 1) {
            LinearLayout.LayoutParams params;
            if (CalvaNixApplication.isLargeScreen) {
                params = new LinearLayout.LayoutParams(
                        (int)((int) time_sceneWidth * 2 * num+23),6);
            } else {
                params = new LinearLayout.LayoutParams(
                        (int)((int) time_sceneWidth * 2 * num+(108 * num)+23), 6);
            }
            env_tab3.setLayoutParams(params);
            LinearLayout.LayoutParams params2;
            if (CalvaNixApplication.isLargeScreen) {
                params2 = new LinearLayout.LayoutParams
                        (
                                (int)((int) chain_sceneWidth * 2 * num+23),6);
            } else {
                params2 = new LinearLayout.LayoutParams(

                        (int)((int) chain_sceneWidth * 2 * num+(108 * num)+23),6);
            }
            alarm_tab3.setLayoutParams(params2);
        }else {

            LinearLayout.LayoutParams params;
            if (CalvaNixApplication.isLargeScreen) {
                params = new LinearLayout.LayoutParams(
                        (int)((int) time_sceneWidth * 2 * num),6);
            } else {
                params = new LinearLayout.LayoutParams(
                        (int)((int) time_sceneWidth * 2 * num+ (108 * num)), 6);
            }
            env_tab3.setLayoutParams(params);
            LinearLayout.LayoutParams params2;
            if (CalvaNixApplication.isLargeScreen) {
                params2 = new LinearLayout.LayoutParams
                        (
                                (int)((int) chain_sceneWidth * 2 * num),6);
            } else {
                params2 = new LinearLayout.LayoutParams(

                        (int)((int) chain_sceneWidth * 2 * num + (108 * num)),6);
            }
            alarm_tab3.setLayoutParams(params2);
        }

        // Each row's swipe menu gets two items in this order, edit then delete, so the click
        // listeners receive index 0 for edit and 1 for delete. Item height is 90 dp on large
        // screens and 70 dp otherwise.
        SlidingMenuCreator creator = new SlidingMenuCreator() {
            @Override
            public void create(SlidingMenu menu) {
                // create menu items;
                SlidingMenuItem item = new SlidingMenuItem(getApplicationContext());
                item.setBackground(ColorUtil.getSkinColorDrawable());
                item.setWidth(dpUtils.dp2px(TaskScenarioControlActivity.this, 70));
                item.setTitle(R.string.setting_editor);
                item.setTitleSize(15);
                item.setTitleColor(Color.WHITE);
                if (CalvaNixApplication.isLargeScreen) {
                    item.setHeight(dpUtils.dp2px(TaskScenarioControlActivity.this, 90));
                } else {
                    item.setHeight(dpUtils.dp2px(TaskScenarioControlActivity.this, 70));
                }
                menu.addMenuItem(item);
                item = new SlidingMenuItem(getApplicationContext());
                item.setBackground(ColorUtil.getDelColorDrawable());
                item.setWidth(dpUtils.dp2px(TaskScenarioControlActivity.this, 70));
                item.setTitle(R.string.del_tx);
                item.setTitleSize(15);
                item.setTitleColor(Color.WHITE);
                if (CalvaNixApplication.isLargeScreen) {
                    item.setHeight(dpUtils.dp2px(TaskScenarioControlActivity.this, 90));
                } else {
                    item.setHeight(dpUtils.dp2px(TaskScenarioControlActivity.this, 70));
                }
                menu.addMenuItem(item);
            }
        };
        // Swipe menus are attached only for admins of the current gateway. Other users get lists
        // without edit or delete actions.
        if (DataCenterManager.currentGatewayInfo != null && DataCenterManager.currentGatewayInfo.isAdmin) {
            chain_scenario_scene_lv.setMenuCreator(creator);
            chain_scenario_scene_lv
                    .setOnMenuItemClickListener(new SlidingMenuListView.OnMenuItemClickListener() {
                        @Override
                        public void onMenuItemClick(int position,
                                                    SlidingMenu menu, int index) {
                            switch (index) {
                                case 0:

                                    if (!DataCenterManager.currentGatewayInfo.isAdmin) {
                                        ToastUtils.showShort(TaskScenarioControlActivity.this, R.string.no_manager_tip);
                                    } else {
                                        // The map reaches the edit screen through its static field
                                        // before the screen starts. The scene goes as a
                                        // Serializable bundle extra under lifeScenario, and
                                        // request code 4 marks it as a chain screen for
                                        // onActivityResult.
                                        SceneTabInfo temp = mSceneListChainTaskList.get(position);
                                        Intent intent = new Intent(TaskScenarioControlActivity.this, EditChainScenarioActivity.class);
                                        Bundle bundle = new Bundle();
                                        EditChainScenarioActivity.mapList=mapList;
                                        bundle.putSerializable("lifeScenarioInfo", temp);
                                        intent.putExtra("lifeScenario", bundle);
                                        startActivityForResult(intent, 4);
                                    }
                                    break;
                                case 1:
                                    // Deletion first asks for confirmation. Nothing leaves the
                                    // list until the gateway's delete result comes back.
                                    SceneTabInfo temp = mSceneListChainTaskList.get(position);
                                    showDelDialog(temp);
                                    break;
                            }
                        }
                    });
        }
        if (DataCenterManager.currentGatewayInfo != null && DataCenterManager.currentGatewayInfo.isAdmin) {
            time_scenario_scene_lv.setMenuCreator(creator);
            // Only the time list gets a bounce animation when a row's menu opens.
            time_scenario_scene_lv.setOpenInterpolator(new BounceInterpolator());
            time_scenario_scene_lv
                    .setOnMenuItemClickListener(new SlidingMenuListView.OnMenuItemClickListener() {
                        @Override
                        public void onMenuItemClick(int position,
                                                    SlidingMenu menu, int index) {
                            LogHelper.i("fr", "onMenuItemClick=================");
                            switch (index) {
                                case 0:
                                    if (!DataCenterManager.currentGatewayInfo.isAdmin) {
                                        ToastUtils.showShort(TaskScenarioControlActivity.this, R.string.no_manager_tip);
                                    } else {
                                        SceneTabInfo temp = mSceneListTimetaskList.get(position);
                                        Intent intent = new Intent(TaskScenarioControlActivity.this, EditTimeScenarioActivity.class);
                                        Bundle bundle = new Bundle();
                                        EditTimeScenarioActivity.mapList=mapList;
                                        bundle.putSerializable("lifeScenarioInfo", temp);
                                        intent.putExtra("lifeScenario", bundle);
                                        // Request code 3 tells onActivityResult that a time screen
                                        // is returning.
                                        startActivityForResult(intent, 3);
                                    }
                                    break;
                                case 1:
                                    SceneTabInfo temp = mSceneListTimetaskList.get(position);
                                    showDelDialog(temp);
                                    break;
                            }
                        }
                    });
        }


    }

    /**
     * 设置编辑状态对当前活动列表有效
     *
     * @param mEditorStatus
     */
    private void setEditorStatus(boolean mEditorStatus) {
        isEditing_g = mEditorStatus;
        // On an empty list, entering edit mode shows a toast but still flips isEditing_g and the
        // button label, while the per-tab flag stays false. Leaving edit mode always clears the
        // flag of the current tab.
        if (mEditorStatus) {
            right2_tv.setText(getString(R.string.setting_finish));
            if (isTimeScenario) {
                if (mSceneListTimetaskList.size() > 0)
                    isEditorLife = mEditorStatus;
                else
                    ToastUtils.showShort(this, R.string.tx_no_life_scenario);
            } else {
                if (mSceneListChainTaskList.size() > 0)
                    isEditorSecurity = mEditorStatus;
                else
                    ToastUtils.showShort(this, R.string.tx_no_security_scenario);
            }
        } else {
            right2_tv.setText(getString(R.string.setting_editor));
            if (isTimeScenario)
                isEditorLife = mEditorStatus;
            else
                isEditorSecurity = mEditorStatus;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ll:
                finish();
                break;
            case R.id.right2_ll://编辑
                setEditorStatus(!isEditing_g);
                break;
            case R.id.add_time_scenario_rsp_rl://添加时间场景
                // isVolent blocks a second add screen from these header buttons until onResume
                // clears it.
                if (!isVolent) {
                    startActivityForResult(new Intent(this,
                            AddTimeScenarioActivity.class), 3);
                    isVolent = true;
                }
                break;
            case R.id.add_chain_scenario_rsp_rl://添加联动场景
                if (!isVolent) {
                    startActivityForResult(new Intent(this,
                            AddChainScenarioActivity.class), 4);
                    isVolent = true;
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Calls with isChecked false come from the tab being unchecked and are ignored.
        // setEditorStatus(false) runs before isTimeScenario changes, so it clears the edit flag of
        // the tab being left.
        if (isChecked) {
            setEditorStatus(false);
            switch (buttonView.getId()) {
                case R.id.radiobutton_time_scenes://时间场景
                    isTimeScenario = true;
                    checkTimeScenesLayout();
                    if (buttonView.isChecked())
                    {
                        env_tab3.setVisibility(View.VISIBLE);
                        alarm_tab3.setVisibility(View.INVISIBLE);
                    }
                    break;
                case R.id.radiobutton_chain_scenario://联动场景
                    isTimeScenario = false;
                    checkChainScenarioLayout();
                    if (buttonView.isChecked())
                    {
                        env_tab3.setVisibility(View.INVISIBLE);
                        alarm_tab3.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

    }

    /**
     * 选中时间场景列表
     */
    private void checkTimeScenesLayout() {
        // Clearing the other button's background resource removes any highlight drawable it had.
        rbChainScenario.setBackgroundResource(0);
        rbChainScenario.setTextColor(getResources().getColor(R.color.dark_grey));
        rbTimeScenes.setTextColor(getResources().getColor(R.color.blue_light));
        time_scenes_ll.setVisibility(View.VISIBLE);
        chain_scenes_ll.setVisibility(View.GONE);
    }

    /**
     * 选中联动场景列表
     */
    private void checkChainScenarioLayout() {
        rbTimeScenes.setBackgroundResource(0);
        rbTimeScenes.setTextColor(getResources().getColor(R.color.dark_grey));
        rbChainScenario.setTextColor(getResources().getColor(R.color.blue_light));
        time_scenes_ll.setVisibility(View.GONE);
        chain_scenes_ll.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.d("","requestCode ="+requestCode+"    resultCode ="+resultCode);
        // Request code 3 comes back from a time screen and 4 from a chain screen. Result code 4
        // shows the refresh toast and clears that tab's flag. The lists themselves are reloaded
        // because onResume, which Android calls after this, posts code 110.
        if (requestCode == 3) {
            if (resultCode == 4) {
                ToastUtils.showShort(this, getString(R.string.refleshlisttxt));
                isGetTimeTaskScenarioSuccess = false;
            }

        } else if (requestCode == 4) {
            if (resultCode == 4) {
                ToastUtils.showShort(this, getString(R.string.refleshlisttxt));
                isGetChainTaskScenarioSuccess = false;
            }
        }
        // Re-installs the listeners as soon as the child screen returns, before onResume installs
        // them once more.
        setCallBack();
    }

    final static int DEL_SCENE_TABLE_SUCCESS = 994;//删除场景成功
    final static int UPDAT_ADAPTER_BUTTON = 997;
    final static int UPDAT_ADAPTER_FAIL = 998;
    final static int SCENE_ISEDITOR = 990;
    /**
     * Created with the no-argument constructor while the activity is built on the main thread.
     * Every case therefore runs there and may touch views and the lists the adapters share.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SCENE_ISEDITOR:
                    // obj must be a Boolean here. The cast unboxes it and would throw on any other
                    // type.
                    if ((boolean) msg.obj) {
                        ToastUtils.showShort(TaskScenarioControlActivity.this,
                                getString(R.string.edit_success));
                    } else {
                        ToastUtils.showShort(TaskScenarioControlActivity.this,
                                getString(R.string.edit_failure));
                    }
                    break;
                case UPDAT_SCENEDATA:
                    // Scene lists and mapList go to the adapters every time. Device, IR and preset
                    // data follow only when all three load flags are true, the same test
                    // UPDATAPRESET uses.
                    isGetTimeTaskScenarioSuccess = true;
                    isGetTimeTaskScenarioSuccess = true;
                    mChainTaskScenarionAdapter.setData(mSceneListChainTaskList);
                    mTimeTaskScenarionAdapter.setData(mSceneListTimetaskList);
                    mTimeTaskScenarionAdapter.setStringMap(mapList);
                    mChainTaskScenarionAdapter.setStringMap(mapList);

                    if(isGetAllDeviceSuccess&&isGetPresetListSuccess&&isGetRemoteDeviceSuccess){
                        setMultiSensorChannelName();
                        mTimeTaskScenarionAdapter.setIRData(mKeyDeviceList);
                        mChainTaskScenarionAdapter.setIRData(mKeyDeviceList);
                        mTimeTaskScenarionAdapter.setPresetData(presetDevices);
                        mChainTaskScenarionAdapter.setPresetData(presetDevices);
                        mTimeTaskScenarionAdapter.setDevData(allDevices);
                        mChainTaskScenarionAdapter.setDevData(allDevices);
                    }
                    break;
                case DEL_SCENE_TABLE_SUCCESS:
                    // The bIndex in arg1 is searched in the time list first. The first match is
                    // removed, only the time adapter gets the new list, and the loop stops.
                    if ((boolean) msg.obj) {
                        delTimeTaskScenarioIndex = msg.arg1;
                        for (int i = 0; i < mSceneListTimetaskList.size(); i++) {
                            if (delTimeTaskScenarioIndex == mSceneListTimetaskList.get(i).getbIndex()) {
                                mSceneListTimetaskList.remove(i);
                                ToastUtils.showShort(TaskScenarioControlActivity.this,
                                        getString(R.string.del_success));
                                mTimeTaskScenarionAdapter.setData(mSceneListTimetaskList);
                                delTimeTaskScenarioIndex = -1;
                                break;
                            }
                        }
                    } else {
                        ToastUtils.showShort(TaskScenarioControlActivity.this,
                                getString(R.string.del_failure));
                    }
                    // The same bIndex is then searched in the chain list, and only the chain
                    // adapter is updated if it matches. A false obj shows the failure toast here
                    // as well.
                    if ((boolean) msg.obj) {
                        delChainTaskScenarioIndex = msg.arg1;
                        for (int i = 0; i < mSceneListChainTaskList.size(); i++) {
                            if (delChainTaskScenarioIndex == mSceneListChainTaskList.get(i).getbIndex()) {
                                mSceneListChainTaskList.remove(i);
                                ToastUtils.showShort(TaskScenarioControlActivity.this,
                                        getString(R.string.del_success));
                                mChainTaskScenarionAdapter.setData(mSceneListChainTaskList);
                                delChainTaskScenarioIndex = -1;
                                break;
                            }
                        }
                    } else {
                        ToastUtils.showShort(TaskScenarioControlActivity.this,
                                getString(R.string.del_failure));
                    }
                    break;
                case UPDAT_ADAPTER_BUTTON:
                    // obj holds a boxed Integer bIndex. Only the time list is searched, and the
                    // first scene with that bIndex has isSelect inverted before the adapter is
                    // told the data changed.
                    int index=(int) msg.obj;
                    for (int i = 0; i < mSceneListTimetaskList.size(); i++) {
                        if(mSceneListTimetaskList.get(i).getbIndex()==index)
                        {
                            mSceneListTimetaskList.get(i).isSelect=!mSceneListTimetaskList.get(i).isSelect?true:false;
                            mTimeTaskScenarionAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                case UPDAT_ADAPTER_FAIL:
                    ToastUtils.showShort(TaskScenarioControlActivity.this,
                            getString(R.string.operation_failure));

                    break;
                case UPDATAPRESET:
                    if (isGetAllDeviceSuccess && isGetPresetListSuccess && isGetRemoteDeviceSuccess) {
                        setMultiSensorChannelName();
                        mTimeTaskScenarionAdapter.setIRData(mKeyDeviceList);
                        mChainTaskScenarionAdapter.setIRData(mKeyDeviceList);
                        mTimeTaskScenarionAdapter.setPresetData(presetDevices);
                        mChainTaskScenarionAdapter.setPresetData(presetDevices);
                        mTimeTaskScenarionAdapter.setDevData(allDevices);
                        mChainTaskScenarionAdapter.setDevData(allDevices);
                    }
                    break;
                case UPDAT_DEVICE_NAME:
                    setMultiSensorChannelName();
                    break;
                case UPDAT_ALLBACKVIEW:
                    // This is the UPDATAPRESET push plus the collected light list. If any of the
                    // four flags is still false, nothing is sent, and a later UPDATAPRESET sends
                    // device data without the light list.
                    if (isGetAllDeviceSuccess && isGetPresetListSuccess && isGetRemoteDeviceSuccess&&isGetAdjLightControlInfoSuccess) {
                        setMultiSensorChannelName();
                        mTimeTaskScenarionAdapter.setIRData(mKeyDeviceList);
                        mChainTaskScenarionAdapter.setIRData(mKeyDeviceList);
                        mTimeTaskScenarionAdapter.setPresetData(presetDevices);
                        mChainTaskScenarionAdapter.setPresetData(presetDevices);
                        mTimeTaskScenarionAdapter.setDevData(allDevices);
                        mChainTaskScenarionAdapter.setDevData(allDevices);
                        mTimeTaskScenarionAdapter.setAdjCustomControlInfoData(mTempAdjCustomControlInfoList);
                        mChainTaskScenarionAdapter.setAdjCustomControlInfoData(mTempAdjCustomControlInfoList);
                    }
                    break;
                default:
                    break;
            }
        }
    };



    @Override
    public void listViewInVisvibleChanged(boolean isInVisiable, int tabtype) {

    }


    /**
     * Called by an adapter with the table type it was given in setListviewlistener. Type 3 sends
     * the scene as a time-table edit, type 2 sends it as a chain-table edit with its
     * isAllTriggerCondition, and any other type sends nothing.
     */
    @Override
    public void listviewEnable(SceneTabInfo scene, boolean isEnable) {
           if(scene.getbTabType()==3)
           { mChannelManagement.editTimeSceneTable(DataCenterManager.currentGatewayInfo.UID,scene);}
           else if(scene.getbTabType()==2){
               mChannelManagement.editChainSceneTable(DataCenterManager.currentGatewayInfo.UID, scene,scene.isAllTriggerCondition);
           }
    }

    /**
     * Looks up a scene by bIndex, not by position, checking the time list before the chain list. A
     * bIndex found in both lists returns the time scene, and a bIndex found in neither returns
     * null.
     */
    public SceneTabInfo getCurrentSceneTable(int index) {
        for (SceneTabInfo sceneTable : mSceneListTimetaskList)
        {
            if(index==sceneTable.getbIndex())
                return sceneTable;
        }
        for (SceneTabInfo sceneTable : mSceneListChainTaskList)
        {
            if(index==sceneTable.getbIndex())
                return sceneTable;
        }
        return null;
    }

    private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> mAdapterView, View view, int position, long id) {

            LogHelper.d("View.id="+view.getId()+"mAdapterView.id="+mAdapterView.getId()+"sel.id="+position+"var4.id="+id);
            switch (mAdapterView.getId()) {
                case R.id.time_scenario_device_lv:
                    // The last position starts the add screen for the time tab, but only for
                    // admins. Other rows are opened through the adapter unless a swipe menu is
                    // open. For example, if getCount() is 4, positions 0 to 2 open scenes and
                    // position 3 adds one.
                    if (position != mTimeTaskScenarionAdapter.getCount() - 1) {
                        if (!time_scenario_scene_lv.isOpen()) {
                            mTimeTaskScenarionAdapter.openList(position);
                        }
                    } else {
                        if (!DataCenterManager.currentGatewayInfo.isAdmin) {
                            ToastUtils.showShort(
                                    TaskScenarioControlActivity.this,
                                    R.string.no_manager_tip);
                        } else {
                            startActivityForResult(
                                    new Intent(TaskScenarioControlActivity.this,
                                            AddTimeScenarioActivity.class), 3);
                        }
                    }
                    break;
                case R.id.chain_scenario_device_lv:
                    // The chain list follows the same rule as the time list, using request code 4
                    // for its add screen.
                    if (position != mChainTaskScenarionAdapter.getCount() - 1) {
                        if (!chain_scenario_scene_lv.isOpen()) {
                            mChainTaskScenarionAdapter.openList(position);
                        }
                    } else {
                        if (!DataCenterManager.currentGatewayInfo.isAdmin) {
                            ToastUtils.showShort(
                                    TaskScenarioControlActivity.this,
                                    R.string.no_manager_tip);
                        } else {
                            startActivityForResult(
                                    new Intent(TaskScenarioControlActivity.this,
                                            AddChainScenarioActivity.class), 4);
                        }
                    }
                    break;

            }
        }
    };

    private LifeScenarionAdapter.LifeScenarioCtlListent lifeListent = new LifeScenarionAdapter.LifeScenarioCtlListent() {

        @Override
        public void editLifeScenario(SceneTabInfo lifeScenarioInfo) {
        }

        @Override
        public void delLifeScenario(int delLifeScenarioIndex) {
            delTimeTaskScenarioIndex = delLifeScenarioIndex;
            mChannelManagement.delSceneTableByIndex(DataCenterManager.currentGatewayInfo.UID, delLifeScenarioIndex);
        }

        @Override
        public void switchLifeScenario(int lifeScenarioIndex) {
            mChannelManagement.callSceneTable(DataCenterManager.currentGatewayInfo.UID, lifeScenarioIndex);
        }

        @Override
        public void jumpToAddScenario() {
        }

    };
    private LifeScenarionAdapter.LifeScenarioCtlListent SecurityListener = new LifeScenarionAdapter.LifeScenarioCtlListent() {

        @Override
        public void switchLifeScenario(int securityScenarioIndex) {
            mChannelManagement.callSceneTable(DataCenterManager.currentGatewayInfo.UID, securityScenarioIndex);
        }

        @Override
        public void delLifeScenario(int delSecurityScenarioIndex) {
            delChainTaskScenarioIndex = delSecurityScenarioIndex;
            mChannelManagement.delSceneTableByIndex(DataCenterManager.currentGatewayInfo.UID, delSecurityScenarioIndex);
        }

        @Override
        public void editLifeScenario(SceneTabInfo doorLock) {
            Intent i = new Intent(TaskScenarioControlActivity.this, EditSecurityScenarioActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("lifeScenarioInfo", doorLock);
            i.putExtra("lifeScenario", bundle);
            startActivityForResult(i, 2);

        }

        @Override
        public void jumpToAddScenario() {
            Intent i = new Intent(TaskScenarioControlActivity.this, AddSecurityScenarioActivity.class);
            startActivityForResult(i, 1);
        }

    };



    public void showDelDialog(final SceneTabInfo tempSceneListenerChannelInfo) {

        // This local dialog shadows the progress-dialog field, so the listeners below dismiss only
        // the confirmation dialog.
        final Dialog dialog = new Dialog(this,CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater inflater = dialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_device_del, null);

        dialog.setCanceledOnTouchOutside(false);
        TextView tv_content = (TextView) view
                .findViewById(R.id.comfirm_del_device_content);
        TextView tv_content2 = (TextView) view
                .findViewById(R.id.comfirm_del_device_content2);
        TextView tv_content3 = (TextView) view
                .findViewById(R.id.comfirm_del_device_content3);
        TextView tvcancel = (TextView) view
                .findViewById(R.id.comfirm_del_device_cancel);
        TextView tvcomfirm = (TextView) view
                .findViewById(R.id.comfirm_del_device_comfirm);
        // The layout is shared with device deletion: the first two text lines are hidden and the
        // third shows the scene-delete prompt.
        tv_content.setVisibility(View.GONE);
        tv_content2.setVisibility(View.GONE);
        tv_content3.setVisibility(View.VISIBLE);
        tv_content3.setText(getString(R.string.comfirm_del_device_content6));
        tvcancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        tvcomfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
               // The list is not changed here. The entry is removed only when the delete result
               // arrives as DEL_SCENE_TABLE_SUCCESS.
               ChannelManagement.getInstance().delSceneTableByIndex(DataCenterManager.currentGatewayInfo.UID,tempSceneListenerChannelInfo.getbIndex());
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 设置多通道传感器的通道名称
     */
    public void setMultiSensorChannelName() {
        // For each multi-channel sensor, walks allDevices. Each entry whose deviceIndex matches is
        // renamed to sensorName, a dash and the next of name1 to name5. A non-matching entry
        // resets the counter to 0, so the names follow an unbroken run of channels, which is how
        // the builders add them. For example, three entries for sensor 9 become S-name1, S-name2
        // and S-name3. This replaces any suffix the builders gave those entries.
        for (int i = 0; i < mMultiSensorInfoList.size(); i++) {
            AVIOCTRLDEFs.sSensorInfoType mdev = mMultiSensorInfoList.get(i);
            String[] mMupti = new String[5];
            mMupti[0] = mdev.name1;
            mMupti[1] = mdev.name2;
            mMupti[2] = mdev.name3;
            mMupti[3] = mdev.name4;
            mMupti[4] = mdev.name5;
            int j = 0;
            for (int k = 0; k < allDevices.size(); k++) {
                RoomDeviceInfo mdev2 = allDevices.get(k);
                if (mdev.getbSensorIndex() == mdev2.deviceIndex) {
                    mdev2.deviceName = mdev2.sensorName + "-" + mMupti[j];
                    j++;
                } else {
                    j = 0;
                }

            }

        }

    }
    private boolean isVolent;
    private boolean isGetAdjLightControlInfoSuccess;
    /** 获取屏幕 旋转 **/
    @Override
    public void onConfigurationChanged(Configuration _newConfig) {
        super.onConfigurationChanged(_newConfig);
        // Runs the deferred setup on the first configuration change after a large-screen onCreate
        // returned early. It repeats onCreate's layout, scale and data steps, then the
        // registration that onResume skipped. hasSetUpAllView is set first, so later changes do
        // nothing.
        if (CalvaNixApplication.isLargeScreen) {
            if (!hasSetUpAllView) {
                hasSetUpAllView = true;
                setContentView(R.layout.activity_task_control);
                Display display = getWindowManager().getDefaultDisplay();
                screenWidth = display.getWidth();
                screenHeight = display.getHeight();

                if (CalvaNixApplication.isLargeScreen) {
                    num = screenHeight / 720.0;
                } else {
                    num = screenWidth / 720.0;
                }
                initView();
                nameSwitch = getResources().getStringArray(R.array.switch_tip);
                if(DataCenterManager.currentGatewayInfo!=null)
                initData();
                // Unlike onResume, this installs the callbacks and handler slots even without a
                // gateway. Posting code 110 and the reload requests still require one.
                setCallBack();

                isVolent = false;
                DataCenterManager.getInstance().chainhandler = datahandler;
                DataCenterManager.getInstance().timehandler = datahandler;
                DataCenterManager.getInstance().devicehandler = datahandler;
                DataCenterManager.getInstance().scenehandler = datahandler;
                DataCenterManager.getInstance().irkeyhandler = datahandler;
                DataCenterManager.getInstance().presethandler = datahandler;
                if (DataCenterManager.currentGatewayInfo != null) {
                    datahandler.sendEmptyMessage(110);
                    ChannelManagement.getInstance().getGateWayDataChangeInfo(DataCenterManager.currentGatewayInfo.UID);
                    isGetAdjLightControlInfoSuccess = false;
                    mTempAdjCustomControlInfoList.clear();
                    mChannelManagement.getBackgroupLightControlInfo(DataCenterManager.currentGatewayInfo.UID);
                }
            }
        }
    }

    /**
     * Equal to UPDATAPRESET, so case 101's post to mHandler runs the UPDATAPRESET push.
     */
    final static private int UPDATA_ALLDEVICE = 1002;
    /**
     * Receives the data centre's posts on the main thread. Each case re-reads its list through a
     * byHander getter, refills the field in place and then forwards a message to mHandler.
     */
    Handler datahandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 108:
                    List<RoomDeviceInfo> allpresetTemp = DataCenterManager
                            .getInstance().getAllPresetbyHander();

                    // The list is cleared before the null check, so a null result leaves no
                    // presets while the flag is still set to true.
                    presetDevices.clear();
                    if (allpresetTemp != null) {
                        for (int i = 0; i < allpresetTemp.size(); i++) {
                            RoomDeviceInfo mc = allpresetTemp.get(i);
                            presetDevices.add(mc);
                        }
                        LogHelper.tipOutPut(getClass().getSimpleName(),
                                "fill allpresettemp  size ="
                                        + presetDevices.size());
                    }

                    isGetPresetListSuccess=true;
                    mHandler.sendEmptyMessage(UPDATAPRESET);
                    break;
                case 103:
                    List<AVIOCTRLDEFs.sSensorInfoType> allIrKeyTemp = DataCenterManager
                            .getInstance().getAllIrKeybyHander();
                    // As with presets, the list is cleared first, and the flag becomes true even
                    // when the result is null.
                    mKeyDeviceList.clear();
                    if (allIrKeyTemp != null) {

                        for (int i = 0; i < allIrKeyTemp.size(); i++) {
                            mKeyDeviceList.add(new RoomDeviceInfo(allIrKeyTemp.get(i)));
                        }
                        LogHelper.tipOutPut(getClass().getSimpleName(),
                                "fill allIrDevices  size ="
                                        + mKeyDeviceList.size());
                    }
                    isGetRemoteDeviceSuccess=true;
                    mHandler.sendEmptyMessage(UPDATAPRESET);
                    break;
                case 101:
                    String[] sceneTip= CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.scene_tip);
                    List<AVIOCTRLDEFs.sSensorInfoType> allDevicesTemp = DataCenterManager.getInstance().getAllSensorDevicesbyHander();
                    String[] keyTip= CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.buttonclick_tip);
                    // Uses the same conversion rules as initData. Unlike cases 103 and 108, a null
                    // list keeps the old devices and leaves the flag as it was.
                    if (allDevicesTemp != null) {
                        allDevices.clear();
                        for (int i = 0; i < allDevicesTemp.size(); i++) {
                            AVIOCTRLDEFs.sSensorInfoType mdev = allDevicesTemp.get(i);
                            if (((mdev.getbSensorType() >= 0x03) && (mdev.getbSensorType() <= 0x13)) || (mdev.getbSensorType() == 0x19)
                                    || (mdev.getbSensorType() == 0x24)
                                    || (mdev.getbSensorType() == 0x1A) || mdev.getbSensorType() == 0x20) {
                                int chanelnum = AVIOCTRLDEFs.DeviceType
                                        .getDeviceChannelNum(mdev
                                                .getbSensorType());
                                for (int j = 0; j < chanelnum; j++) {
                                    RoomDeviceInfo info = new RoomDeviceInfo();
                                    info.sensorName = mdev.getNameStr();
                                    info.deviceIndex = mdev.getbSensorIndex();
                                    info.channel = j;
                                    info.roomIndex = mdev.getbDefenceIndex();
                                    if (mdev.getbSensorType() == 0x10
                                            || mdev.getbSensorType() == 0x12
                                            || (mdev.getbSensorType() >= 0x03
                                            && mdev.getbSensorType() <= 0x0b && mdev
                                            .getbSensorType() != 0x0F) || mdev.getbSensorType() == 0x19 || mdev.getbSensorType() == 0x1A) {
                                        info.deviceName = mdev.getNameStr();
                                    } else if (mdev.getbSensorType() == 0x0F || mdev.getbSensorType() == 0x24) {
                                        info.deviceName = mdev.getNameStr() + sceneTip[j];
                                    }else if (mdev.getbSensorType() == 0x20) {
                                        info.deviceName = mdev.getNameStr() + keyTip[j];
                                    }else if (chanelnum > 1) {
                                        info.deviceName = mdev.getNameStr() + nameSwitch[j];
                                    } else {
                                        info.deviceName = mdev.getNameStr();
                                    }
                                    info.ShowdeviceType = 0;
                                    if (7 == mdev.getbSensorType())
                                        info.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
                                    else
                                        info.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                                    info.channel = j;
                                    info.originalType=mdev.getbSensorType();
                                    allDevices.add(info);
                                }
                            }else if(mdev.getbSensorType() == 0x1B)
                            {
                                int chanelnum = AVIOCTRLDEFs.DeviceType
                                        .getDeviceChannelNum(mdev
                                                .getbSensorType());

                                String[] name= CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.blue_tooth);
                                for (int j = 0; j < chanelnum; j++) {
                                    RoomDeviceInfo info = new RoomDeviceInfo();

                                    info.deviceIndex = mdev.getbSensorIndex();
                                    info.roomIndex = mdev.getbDefenceIndex();

                                    info.channel = j;
                                    info.ShowdeviceType = 0;
                                    info.deviceName =mdev.getNameStr()+"-"+name[j];
                                    info.AdapterdeviceType=RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
                                    info.originalType=mdev.getbSensorType();
                                    info.blueToothState =32+(j*32);
                                    allDevices.add(info);
                                }
                            } else if(mdev.getbSensorType() == 0x21){
                                int chanelnum = AVIOCTRLDEFs.DeviceType
                                        .getDeviceChannelNum(mdev
                                                .getbSensorType());
                                for (int j = 0; j < chanelnum; j++) {
                                    RoomDeviceInfo info = new RoomDeviceInfo();

                                    info.deviceIndex = mdev.getbSensorIndex();
                                    info.roomIndex = mdev.getbDefenceIndex();
                                    info.deviceName = mdev.getNameStr();
                                    info.sensorName = mdev.getNameStr();
                                    info.AdapterdeviceType=RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
                                    info.channel = j;
                                    info.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
                                    info.originalType=mdev.getbSensorType();
                                    allDevices.add(info);
                                }
                            }else if (mdev.getbSensorType() == 0x25) {
                                RoomDeviceInfo info = new RoomDeviceInfo();
                                info.deviceName =mdev.getNameStr();
                                info.AdapterdeviceType=RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3;
                                info.sensorName = mdev.getNameStr();
                                info.deviceIndex = mdev.getbSensorIndex();
                                info.roomIndex = mdev.getbDefenceIndex();
                                info.sensorName = mdev.getNameStr();
                                info.originalType=mdev.getbSensorType();
                                allDevices.add(info);
                            }
                        }
                        isGetAllDeviceSuccess=true;

                    }
                    // Refreshed before the post so that setMultiSensorChannelName in the
                    // UPDATAPRESET case sees the current sensors.
                    List<AVIOCTRLDEFs.sSensorInfoType> allMultiChannelSensorDevicesTemp = DataCenterManager.getInstance().getAllMultiChannelSensorDevicesbyHander();
                    if (allMultiChannelSensorDevicesTemp != null) {
                        mMultiSensorInfoList.clear();
                        for (AVIOCTRLDEFs.sSensorInfoType element : allMultiChannelSensorDevicesTemp) {
                            mMultiSensorInfoList.add(element);
                        }
                    }
                    mHandler.sendEmptyMessage(UPDATA_ALLDEVICE);
                    break;
                case 110:

                    // Each scene list is replaced only when its getter returns non-null. A null
                    // result keeps the current scenes on screen.
                    List<SceneTabInfo> ReqTimemTaskList = DataCenterManager.getInstance().getmSceneListTimetaskListbyHander();
                    if(ReqTimemTaskList!=null){
                        mSceneListTimetaskList.clear();
                        for(int i=0;i<ReqTimemTaskList.size();i++) {
                            SceneTabInfo mSceneTabInfo = ReqTimemTaskList.get(i);
                            mSceneListTimetaskList.add(mSceneTabInfo);
                        }

                    }
                    List<SceneTabInfo> ReqChainmTaskList = DataCenterManager.getInstance().getmSceneListChainTaskListbyHander();
                    if(ReqChainmTaskList!=null){
                        mSceneListChainTaskList.clear();
                        for(int i=0;i<ReqChainmTaskList.size();i++) {
                            SceneTabInfo mSceneTabInfo = ReqChainmTaskList.get(i);
                            mSceneListChainTaskList.add(mSceneTabInfo);
                        }
                    }
                    // mapList is refilled in place rather than replaced, so every holder of the
                    // reference sees the new entries.
                    Map<Integer, List<SceneMapString>> mapLists= DataCenterManager.getInstance().getMapList();
                    if(mapLists!=null){
                        mapList.clear();
                        mapList.putAll(mapLists);
                    }

                    LogHelper.tipOutPut(getClass().getSimpleName(),
                            "UPDATA_SCENEDATA mSceneListChainTaskList  size ="
                                    + mSceneListChainTaskList.size());
                    // The message is queued, not run now, so the progress dialog is dismissed
                    // before the adapters receive the lists.
                    mHandler.sendEmptyMessage(UPDAT_SCENEDATA);
                    if(dialog!=null){
                        dialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
