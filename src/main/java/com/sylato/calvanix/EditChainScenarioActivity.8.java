package com.sylato.calvanix;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.SceneCallback;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.MyCamera;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.IRKey;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.SceneOrDevDistinguish;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AddEditChainTaskAdapter;
import com.sylato.calvanix.view.AddRspDeviceSingleNewAdapter;
import com.sylato.calvanix.view.AddSenceTableRspDeviceAdapter;
import com.sylato.calvanix.view.AddWeekStringAdapter;
import com.sylato.calvanix.view.ScrollViewOfListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑联动任务
 */
public class EditChainScenarioActivity extends BaseActivity implements View.OnClickListener, SceneCallback {

    private View mViewWeekPopView;
    private View mscenarioSelectorPopView;
    private PopupWindow scenarioSelectorPopWindow, WeekPopWindow;
    private View sence_SelectorPopView;
    private PopupWindow sence_SelectorPopWindow;// 场景选择器
    private AddWeekStringAdapter mAddWeekStringAdapter;
    private AddRspDeviceSingleNewAdapter mAddChainDeviceRspSceneAdapter;
    private AddSenceTableRspDeviceAdapter mAddSenceTableRspAdapter;
    private ScrollViewOfListView rsp_device_lv;
    private AddEditChainTaskAdapter mChainTaskScenarionAdapter;

    private boolean isConfirmData;

    private boolean isConfirmWeekData;
    private TextView chaindevice_task_tv;
    private boolean isEnablebufang = false;
    private RelativeLayout tx_task_chainaction_rl;
    private TextView tx_task_chainaction_on_switch;
    private RelativeLayout tx_task_chainaction_switch_rl;
    private boolean isEnableswitch = false;
    private boolean isDev = false;

    private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();
    private List<SceneTabInfo> mSceneListSceneAll = new ArrayList<SceneTabInfo>();

    private TextView time_redo_tv;

    private List<SceneTabInfo> mSceneListScene_selectList = new ArrayList<SceneTabInfo>();


    private List<RoomDeviceInfo> allDevices = new ArrayList<>();
    private List<RoomDeviceInfo> selectDevices = new ArrayList<>();//当前选择的设备

    private List<RoomDeviceInfo> selectDevices2 = new ArrayList<>();//上一个选择的设备
    private List<RoomDeviceInfo> remainingDevices = new ArrayList<>();

    RoomDeviceInfo mChainDevice;
    private RoomDeviceInfo mRdi;
    String[] week_string_less;
    boolean[] week;
    byte weekcommit;// 保存在智能联动任务上的
    int task_Time_seconds;
    MyCamera myCamera;
    ChannelManagement mChannelManagement = ChannelManagement.getInstance();

    private boolean isChangeEnvData;
    private boolean isChangeFingerLockData;
    private boolean isEditFingerLock;
    private boolean isEditEnvData;
    private int mFingerLockEvent;
    private int envIndex;

    private void initWeekProPopWindow() {
        mViewWeekPopView = LayoutInflater.from(this).inflate(R.layout.dialog_add_scenario_rsp, null);
        WeekPopWindow = new PopupWindow(mViewWeekPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        ListView ls = (ListView) mViewWeekPopView.findViewById(R.id.rsp_device_lv);
        ((TextView) mViewWeekPopView.findViewById(R.id.selected_title)).setText("" + getText(R.string.tx_task_time_selet));
        mAddWeekStringAdapter = new AddWeekStringAdapter(this);
        ls.setAdapter(mAddWeekStringAdapter);

        mViewWeekPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        WeekPopWindow.dismiss();
                    }
                });
        mViewWeekPopView.findViewById(R.id.cancel_tv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        WeekPopWindow.dismiss();
                    }
                });

        mViewWeekPopView.findViewById(R.id.ok_tv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        isConfirmWeekData = true;
                        week = mAddWeekStringAdapter.getSelectWeek();
                        weekcommit = 0;
                        int monthcount = 0;
                        // The text starts with a space, and each picked day adds its own leading
                        // space, so the shown text always begins with blanks.
                        String week_string = " ";
                        // Bit i of weekcommit is set when day i is picked. For example, picking
                        // days 0 and 2 gives 1 + 4 = 5. monthcount counts the days left unpicked.
                        for (int i = 0; i < week.length; i++) {
                            if (week[i]) {
                                week_string = week_string + " " + week_string_less[i];
                                weekcommit |= (1 << i);
                            } else {
                                weekcommit |= (0 << i);
                                monthcount++;
                            }
                        }
                        LogHelper.d("定时任务：weekcommit = " + weekcommit + "   task_Time_seconds= " + task_Time_seconds);

                        // When monthcount is zero, every entry in week is picked.
                        if (monthcount == 0)// 一周全部选中即每天
                        {
                            time_redo_tv.setText(getText(R.string.tx_task_redo_everyday_less));
                        } else {
                            time_redo_tv.setText(week_string);
                        }
                        // The mask goes onto the main task right away, even before anything is
                        // sent.
                        mSceneTabInfo_Main.setbWeek(weekcommit);
                        WeekPopWindow.dismiss();
                    }
                });


        // The first outside touch only swaps in a second interceptor, and only a later outside
        // touch dismisses, so one stray tap outside never closes the week picker. Both
        // interceptors return false, so the touch still goes on to normal handling.
        WeekPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    WeekPopWindow.setTouchInterceptor(new View.OnTouchListener() {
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
        WeekPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // This only clears a flag that a confirm elsewhere may have left set. Nothing is
                // rolled back here.
                if (isConfirmData) {
                    isConfirmData = false;
                }
            }
        });
        WeekPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
    }

    /**
     * 初始化选择设备对话框
     */
    private void initShowChooseDevicePopWindow() {
        mscenarioSelectorPopView = LayoutInflater.from(this).inflate(R.layout.dialog_add_scenario_rsp, null);
        scenarioSelectorPopWindow = new PopupWindow(mscenarioSelectorPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        ListView ls = (ListView) mscenarioSelectorPopView.findViewById(R.id.rsp_device_lv);
        mAddChainDeviceRspSceneAdapter = new AddRspDeviceSingleNewAdapter(this);
        ls.setAdapter(mAddChainDeviceRspSceneAdapter);

        mscenarioSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        scenarioSelectorPopWindow.dismiss();
                    }
                });
        mscenarioSelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        scenarioSelectorPopWindow.dismiss();
                    }
                });
        mscenarioSelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The flag must be set before dismiss(). dismiss() calls onDismiss, and
                        // that listener reads the flag to tell a confirm from a cancel.
                        isConfirmData = true;
                        changeSelectDevice();
                        scenarioSelectorPopWindow.dismiss();
                    }
                });

        scenarioSelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    scenarioSelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {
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
        scenarioSelectorPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            // A dismiss after OK only clears the flag. Cancel, the close icon and an outside touch
            // all take the rollback path.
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

    private void returnSelectDevice() {
    }

    /**
     * 选择当前的设备
     */
    private void changeSelectDevice() {
        String s = "";
        //把以前选的设备全部放入selectDevices2
        selectDevices2.clear();
        selectDevices2.addAll(selectDevices);

        //清空上次选择
        selectDevices.clear();
        //清空剩余
        remainingDevices.clear();

        // The room selection has to be refreshed before getSelectRooms() is read below.
        mAddChainDeviceRspSceneAdapter.changeSelectRoom();
        for (int i = 0; i < mAddChainDeviceRspSceneAdapter.getSelectRooms().size(); i++) {
            if (mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).isSelect)
            {
                s = s + "\n房间: "
                        + mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRoomName();
                for (int j = 0; j < mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().size(); j++) {
                    // A ticked device of adapter type 3 that is neither type 7 nor type 33 adds
                    // one entry per selected key. Picking two keys therefore counts as two devices
                    // and trips the one-device rule.
                    if(mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd()
                            .get(j).originalType != 7
                            && mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd()
                            .get(j).originalType != 33
                            && mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd()
                            .get(j).AdapterdeviceType == 3
                            && mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd()
                            .get(j).isSelect)
                    {
                        for (IRKey key : mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd()
                                .get(j).irKeyList) {
                            if (key.isSelect) {
                                s = s + "\n按键" + ":"
                                        + key.keyName;
                                // A key entry is built from the key's own indexes and code, and
                                // the owning device's name is used as its tab name.
                                RoomDeviceInfo rdi = new RoomDeviceInfo(key.keyName,
                                        key.deviceIndex, key.tabIndex,
                                        key.keyCode, 0, true);
                                rdi.setTabName(mAddChainDeviceRspSceneAdapter
                                        .getSelectRooms().get(i).getRd()
                                        .get(j).deviceName);

                                //将所选的按钮放入所选list
                                selectDevices.add(rdi);
                            }
                        }
                    }
                    else if(mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd()
                            .get(j).isSelect)
                    {

                        RoomDeviceInfo mRoomDeviceInfo = mAddChainDeviceRspSceneAdapter.getSelectRooms()
                                .get(i).getRd()
                                .get(j);
                        // A copy is added so that later edits do not touch the adapter's entry.
                        RoomDeviceInfo mRoomDeviceInfo2 = new RoomDeviceInfo(mRoomDeviceInfo);
                        s = s + "\n设备: "
                                + mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i)
                                .getRd()
                                .get(j).deviceName + "   mRoomDeviceInfo.originalType =" + mRoomDeviceInfo2.originalType;
                        if (mRoomDeviceInfo.originalType == 7) {
                            if (mRdi != null && isChangeEnvData)
                            {
                                //表示重新选择了环境索引
                                mRoomDeviceInfo2 = new RoomDeviceInfo(mRdi);
                                mRoomDeviceInfo2.environmentIndex = envIndex;
                                isEditEnvData = false;
                                selectDevices.add(mRoomDeviceInfo2);
                                // Each break stops the scan of this room at its first ticked
                                // device, but the other selected rooms are still scanned.
                                break;
                            }
                            else
                            {
                                // With no fresh data, the previous selection is carried over
                                // unchanged.
                                selectDevices.addAll(selectDevices2);
                                break;
                            }
                        } else if (mRoomDeviceInfo.originalType == 33) {
                            //指静脉锁的逻辑
                            if (mRdi != null && isChangeFingerLockData)
                            {
                                mRoomDeviceInfo2 = new RoomDeviceInfo(mRdi);
                                mRoomDeviceInfo2.mFingerLockEvent = mFingerLockEvent;
                                isEditFingerLock = false;
                                selectDevices.add(mRoomDeviceInfo2);
                                break;
                            }
                            else
                            {
                                selectDevices.addAll(selectDevices2);
                                break;
                            }
                        }
                        else {
                            selectDevices.add(mRoomDeviceInfo2);
                            break;
                        }
                    }
                }

            }

        }

        LogHelper.tipOutPut(getClass().getSimpleName(), s);

        //所有设备去掉刚刚所选的剩余就是没有所选的
        remainingDevices.addAll(allDevices);
        myRemoveAll(remainingDevices, selectDevices);


        //只能选择一个主动设备
        if(selectDevices.size()>1){
            selectDevices.clear();
            remainingDevices.addAll(allDevices);
            myRemoveAll(remainingDevices, selectDevices);
            ToastUtils.showShort(this, R.string.abnormal_data_only_choose_one);
            if (null!=mChainDevice){
                selectDevices.add(mChainDevice);
                chaindevice_task_tv.setText(mChainDevice.getTabName() + mChainDevice.deviceName);
            }else {
                mChainDevice = null;
                chaindevice_task_tv.setText("");
            }
        }else if (selectDevices.size() <= 0) {
            selectDevices.clear();
            remainingDevices.addAll(allDevices);
            myRemoveAll(remainingDevices, selectDevices);
            ToastUtils.showShort(this, R.string.selector_rsp_device);
            if (null!=mChainDevice){
                selectDevices.add(mChainDevice);
                chaindevice_task_tv.setText(mChainDevice.getTabName() + mChainDevice.deviceName);
            }else {
                mChainDevice = null;
                chaindevice_task_tv.setText("");
            }
        } else if (selectDevices.size() > 0) {
            // Exactly one device is selected here, so it becomes the chain device.
            mChainDevice = selectDevices.get(0);
            if (mChainDevice.originalType == 7
                    || mChainDevice.originalType == 33)
            {
                Log.i("cc", mRdi.deviceName + "vvvvvv" + mRdi.EnvName);
                if (mChainDevice.originalType == 7)
                    chaindevice_task_tv.setText(mChainDevice.deviceName + "-" + mChainDevice.EnvName);
                else if (mChainDevice.originalType == 33)
                    chaindevice_task_tv.setText(mChainDevice.deviceName + "-" + mChainDevice.fingerLockEventName);
            }
            else
                chaindevice_task_tv.setText(mChainDevice.getTabName() + mChainDevice.deviceName);

            // The two != tests cannot fail once the type is 5 or 3, so only those two types reach
            // this branch.
            if ((mChainDevice.originalType == 5 || mChainDevice.originalType == 3)
                    && mChainDevice.originalType != 15
                    && mChainDevice.originalType != 36) {
                // With no camera the row keeps its current visibility. Otherwise it shows only
                // when versionData is 8 or less.
                if (myCamera != null) {
                    if (myCamera.versionData > 8) {
                        tx_task_chainaction_rl.setVisibility(View.GONE);
                    } else {
                        tx_task_chainaction_rl.setVisibility(View.VISIBLE);
                    }
                }

                isEnablebufang = false;
            } else {
                tx_task_chainaction_rl.setVisibility(View.GONE);
                isEnablebufang = false;
            }

            // && binds tighter than ||, so the != 15 test applies only to the 10–19 range. The
            // switch row shows for 3, 4, 8, 9, 25, 26 and for 10–19 except 15. 36 lies outside
            // 10–19, so that test does not change the result.
            if (mChainDevice.originalType == 3
                    || (mChainDevice.originalType >= 10 && mChainDevice.originalType <= 19 && mChainDevice.originalType != 36)
                    && mChainDevice.originalType != 15
                    || mChainDevice.originalType == 9
                    || mChainDevice.originalType == 4
                    || mChainDevice.originalType == 8
                    || mChainDevice.originalType == 25
                    || mChainDevice.originalType == 26

            ) {
                tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);
            } else {
                tx_task_chainaction_switch_rl.setVisibility(View.GONE);
                // isEnableswitch is reset only when the row is hidden. A visible row keeps its
                // earlier value.
                isEnableswitch = false;
            }


            LogHelper.d("  mChainDevice.originalType =" + mChainDevice.originalType);
            // Types 9, 8, 4 and 25 get the action label. Every other type gets the arm label.
            if (mChainDevice.originalType == 9 || mChainDevice.originalType == 8
                    || mChainDevice.originalType == 4 || mChainDevice.originalType == 25)
            {
                tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_on_action);
            } else {
                tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_on_bufang);
            }

            // The scene view is refreshed last, after the chain device and row states are settled.
            setSceneView(mChainDevice.originalType, mChainDevice, true);

        }

    }

    /**
     * 初始化选择场景
     */
    private void initselect_ScenePopWindow() {
        sence_SelectorPopView = LayoutInflater.from(this).inflate(R.layout.dialog_add_scenario_rsp, null);
        sence_SelectorPopWindow = new PopupWindow(sence_SelectorPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        ListView ls = (ListView) sence_SelectorPopView.findViewById(R.id.rsp_device_lv);
        ((TextView) sence_SelectorPopView.findViewById(R.id.selected_title)).setText("" + getText(R.string.select_scene));
        ls.setAdapter(mAddSenceTableRspAdapter);
        sence_SelectorPopView.findViewById(R.id.addsence_ll).setVisibility(View.VISIBLE);
        sence_SelectorPopView.findViewById(R.id.addsence_ll).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The result comes back with request code 100. The picker closes without
                        // confirming, so its dismiss takes the rollback path.
                        startActivityForResult(new Intent(EditChainScenarioActivity.this, AddLifeScenarioNewActivity.class), 100);
                        sence_SelectorPopWindow.dismiss();
                    }
                });
        sence_SelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        sence_SelectorPopWindow.dismiss();
                    }
                });
        sence_SelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        sence_SelectorPopWindow.dismiss();
                    }
                });

        sence_SelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Unlike the device picker, OK does not dismiss here unless the selection
                        // is empty. On a non-empty send the popup stays open and the flag stays
                        // set until its next dismiss.
                        isConfirmData = true;
                        changeSelectScene();
                    }
                });

        sence_SelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    sence_SelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {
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
        sence_SelectorPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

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
     * 回退选择场景
     */
    private void returnSelectScene() {
        // Only the list is copied. The scene objects are shared, so clearing isSelect below
        // changes the adapter's selected scenes too. retainAll matches by equals.
        List<SceneTabInfo> tempSelectLst = new ArrayList<>(mSceneListSceneAll);//复制一份，防止修改原列表
        tempSelectLst.retainAll(mAddSenceTableRspAdapter.getSelectScenes());
        for (int i = 0; i < tempSelectLst.size(); i++) {
            tempSelectLst.get(i).isSelect = false;
        }
    }

    /**
     * 选择当前的场景
     */
    private void changeSelectScene() {
        // Rebuilt from scratch on each confirm, so a scene that was unticked drops out.
        mSceneListScene_selectList.clear();//清空当前选中的场景列表
        List<SceneTabInfo> selectScenes = mAddSenceTableRspAdapter.getSelectScenes();//获取选中列表
        for (int i = 0; i < selectScenes.size(); i++) {
            SceneTabInfo mSceneTabInfo = selectScenes.get(i);
            mSceneTabInfo.isOpenList = false;
            // random holds the scene's position in this selection, starting from 0.
            mSceneTabInfo.LinkSceneIndex = mSceneTabInfo.getIntIndex();
            mSceneTabInfo.random = i;
            mSceneListScene_selectList.add(mSceneTabInfo);
        }

        //遍历现有的场景列表，同步选中状态
        for (SceneTabInfo s : mSceneListSceneAll) {
            s.isSelect = false;
            for (SceneTabInfo s2 : mSceneListScene_selectList) {
                // Selection is matched by bIndex, not by object identity, so copies of a scene
                // still count as selected.
                if (s2.getbIndex() == s.getbIndex())
                    s.isSelect = true;//设置选中
            }
        }

        // Only linked entries of type 2 are handled. A delete request is sent only when isDelScene
        // says so, but DelScene runs for every type 2 entry.
        for (SceneOrDevDistinguish distinguish : mSceneTabInfo_Main.LinkSceneList) {
            if (distinguish.type == 2) {
                if (isDelScene(distinguish.bIndex)) {
                    // Deletion uses the entry's saveIndex within the main task, not the scene's
                    // own index.
                    mChannelManagement.delSceneTableItem(DataCenterManager.currentGatewayInfo.UID, mSceneTabInfo_Main.getbIndex(),
                            distinguish.saveIndex, 0);
                    isDev = false;
                }
                DelScene(distinguish.bIndex);
            }
        }
        // An empty selection just closes the popup and sends no add request.
        if (mSceneListScene_selectList.size() == 0)
            sence_SelectorPopWindow.dismiss();
        else {
            //传递的设备列表为空
            mChannelManagement.addTableSceneListAndDevList(DataCenterManager.currentGatewayInfo.UID,
                    mSceneTabInfo_Main.getIntIndex(),
                    mSceneListScene_selectList,
                    new ArrayList<RoomDeviceInfo>());
        }
        // All scene lists in the task adapter are collapsed after every confirm, whether or not
        // anything was sent.
        mChainTaskScenarionAdapter.setOpenallList(false);
    }

}
