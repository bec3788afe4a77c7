package com.sylato.calvanix.EyedotApp;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.SceneCallback;
import com.tutk.IOTC.MyCamera;
import com.sylato.calvanix.R;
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

public class EyedotEditChainScenarioActivity extends BaseActivity implements OnClickListener, SceneCallback {

    private RelativeLayout tx_task_chainaction_rl;//链式传动新增两个自定义功能布防，开关
    private RelativeLayout tx_task_chainaction_switch_rl;
    private TextView tx_task_chainaction_on_switch;
    private boolean isEnablebufang = false;
    private boolean isEnableswitch = false;

    private boolean isEditEnvData;
    private boolean isEditFingerLock;
    private int envIndex;
    private int mFingerLockEvent;
    private boolean isChangeEnvData;
    private boolean isChangeFingerLockData;

    private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();
    private List<SceneTabInfo> mSceneListSceneAll = new ArrayList<SceneTabInfo>();
    private List<SceneTabInfo> mSceneListScene_selectList = new ArrayList<SceneTabInfo>();

    private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
    private List<RoomDeviceInfo> selectDevices = new ArrayList<RoomDeviceInfo>();//当前选中的所有设备
    private List<RoomDeviceInfo> selectDevices2 = new ArrayList<RoomDeviceInfo>();
    private List<RoomDeviceInfo> remainingDevices = new ArrayList<RoomDeviceInfo>();//所有剩余的设备

    RoomDeviceInfo mChainDevice;
    private TextView chaindevice_task_tv;
    private RoomDeviceInfo mRdi;

    private AddSenceTableRspDeviceAdapter mAddSenceTableRspAdapter;
    private AddEditChainTaskAdapter mChainTaskScenarionAdapter;
    MyCamera myCamera;
    /**
     * Marks each scene as selected when the main scene's LinkSceneList has a type 2 entry whose
     * bIndex matches either of the scene's two indices; the full list and the selected subset then
     * go to their adapters.
     */
    private void setSceneAdapterData() {
        /** 设置选择响应场景数据*/
        mSceneListScene_selectList.clear();
        for (SceneTabInfo mSceneTabInfo : mSceneListSceneAll) {
            // Selection flags are reset first so that scenes which were unlinked since the last
            // call do not stay selected.
            mSceneTabInfo.isSelect = false;
            for (SceneOrDevDistinguish i : mSceneTabInfo_Main.LinkSceneList) {
                if ((i.bIndex == mSceneTabInfo.getIntIndex() || i.bIndex == mSceneTabInfo.getbIndex()) && i.type == 2) {
                    LogHelper.d("设置选择响应场景数据 mSceneListScene_selectList.add(mSceneTabInfo); LinkSceneList:i =" + i + " mSceneTabInfo.getIntIndex() =" + mSceneTabInfo.getIntIndex() + "  -- " + mSceneTabInfo.getbIndex()
                            + "   mSceneTabInfo_Main.LinkSceneList.size=" + mSceneTabInfo_Main.LinkSceneList.size());
                    mSceneListScene_selectList.add(mSceneTabInfo);
                    mSceneTabInfo.isSelect = true;
                    // Stops after the first match so that a scene linked twice is added to the
                    // selected list only once.
                    break;
                }
            }
        }
        LogHelper.d("设置选择响应场景数据 mSceneListScene_selectList.add(mSceneTabInfo);" + mSceneListScene_selectList);
        mAddSenceTableRspAdapter.setData(mSceneListSceneAll);
        mChainTaskScenarionAdapter.setData(mSceneListScene_selectList);
    }

    private View mViewWeekPopView;//添加时间任务星期选择
    private PopupWindow WeekPopWindow;
    private TextView time_redo_tv;
    private boolean isConfirmWeekData;
    boolean week[];
    String week_string_less[];
    int task_Time_seconds;
    byte weekcommit;
    private AddWeekStringAdapter mAddWeekStringAdapter;

    private View mscenarioSelectorPopView;//添加事件选择设备任务
    private boolean isConfirmData;
    private PopupWindow scenarioSelectorPopWindow;
    private ScrollViewOfListView rsp_device_lv;
    private AddRspDeviceSingleNewAdapter mAddChainDeviceRspSceneAdapter;
    private void initWeekProPopWindow() {
        mViewWeekPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
        // The focusable, full-screen popup takes all input until it is dismissed; the transparent
        // background set at the end of this method lets the outside-touch and dismiss handling
        // work.
        WeekPopWindow = new PopupWindow(mViewWeekPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        ListView rsp_device_lv = (ListView) mViewWeekPopView.findViewById(R.id.rsp_device_lv);
        TextView selected_title = (TextView) mViewWeekPopView.findViewById(R.id.selected_title);
        selected_title.setText(getText(R.string.tx_task_time_selet) + "");
        mAddWeekStringAdapter = new AddWeekStringAdapter(this);
        rsp_device_lv.setAdapter(mAddWeekStringAdapter);

        mViewWeekPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                WeekPopWindow.dismiss();
            }
        });
        mViewWeekPopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                WeekPopWindow.dismiss();
            }
        });
        mViewWeekPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isConfirmWeekData = true;
                week = mAddWeekStringAdapter.getSelectWeek();

                // Builds a bitmask in which bit i is set when day i is selected; for example,
                // selecting days 0 and 2 gives 0b101 = 5. With seven days the value fits in a
                // byte.
                weekcommit = (byte) 0x00;
                String tx = " ";
                // n counts unselected days; when it is 0 every day is selected and the "every day"
                // text is shown instead of the list of day names.
                int n = 0;//未选择的天数，为0时表示每天都执行


                for (int i = 0; i < week.length; i++) {
                    if (week[i]) {
                        // week_string_less must be at least as long as the array returned by
                        // getSelectWeek, or this index fails.
                        tx += " " + week_string_less[i];
                        weekcommit = (byte) (weekcommit | 0x01 << i);//每天星期对应向量是一次左移
                    } else {
                        weekcommit = (byte) (weekcommit | (0x00 << i));
                        n++;
                    }
                }

                LogHelper.d("定时任务：" + "weekcommit = " + weekcommit + "   task_Time_seconds= " + task_Time_seconds);

                if (n == 0) {
                    time_redo_tv.setText(getText(R.string.tx_task_redo_everyday_less));
                } else {
                    time_redo_tv.setText(tx);
                }
                mSceneTabInfo_Main.setbWeek(weekcommit);

                WeekPopWindow.dismiss();
            }
        });


        // The first outside touch only installs a second interceptor; only a later outside touch
        // dismisses, so a single stray tap does not close the popup.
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

        WeekPopWindow.setOnDismissListener(new OnDismissListener() {


            @Override
            public void onDismiss() {
                // This resets isConfirmData, which is the device popup's flag, not
                // isConfirmWeekData; the week popup leaves its own flag set after a confirm.
                if (isConfirmData) {
                    isConfirmData = false;
                }

            }
        });
        WeekPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
    }


    private void initShowChooseDevicePopWindow() {
        mscenarioSelectorPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
        scenarioSelectorPopWindow = new PopupWindow(mscenarioSelectorPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        ListView rsp_device_lv = (ListView) mscenarioSelectorPopView.findViewById(R.id.rsp_device_lv);

        mAddChainDeviceRspSceneAdapter = new AddRspDeviceSingleNewAdapter(this);
        rsp_device_lv.setAdapter(mAddChainDeviceRspSceneAdapter);

        mscenarioSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                scenarioSelectorPopWindow.dismiss();
            }
        });
        mscenarioSelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                scenarioSelectorPopWindow.dismiss();
            }
        });
        mscenarioSelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The flag is set before dismiss so that the dismiss listener can tell a confirm
                // apart from a cancel and skip returnSelectDevice.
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

        scenarioSelectorPopWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Cancel, the close icon, or an outside dismiss leaves the flag false and calls
                // returnSelectDevice; a confirm only clears the flag.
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
     * Rebuilds selectDevices from the popup's current selection, keeping a copy of the previous
     * selection in selectDevices2 so that types 7 and 33 can fall back to it; exactly one device
     * is accepted, otherwise the earlier mChainDevice is restored and a toast is shown.
     */
    private void changeSelectDevice() {
        String devices = "";
        // The copy must be taken before selectDevices is cleared, or the "keep data" fallback for
        // types 7 and 33 would add nothing.
        selectDevices2.clear();
        selectDevices2.addAll(selectDevices);
        selectDevices.clear();
        remainingDevices.clear();
        mAddChainDeviceRspSceneAdapter.changeSelectRoom();
        for (int i = 0; i < mAddChainDeviceRspSceneAdapter.getSelectRooms().size(); i++) {
            if (mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).isSelect) {
                devices = devices + "\n" + "房间: " + mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRoomName();

                for (int j = 0; j < mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().size(); j++) {
                    // Type 3 entries other than 7 and 33 contribute one entry per selected key, so
                    // a single device with two selected keys yields two entries and trips the
                    // only-one check below.
                    if (mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).originalType != 7 && mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).originalType != 33
                            && mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).AdapterdeviceType == 3 && mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).isSelect) {

                        for (IRKey irk : mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).irKeyList) {

                            if (irk.isSelect) {
                                devices = devices + "\n" + "按键:" + irk.keyName;
                                RoomDeviceInfo mRoomDeviceInfo = new RoomDeviceInfo(irk.keyName, irk.deviceIndex, irk.tabIndex, irk.keyCode, 0, true);
                                mRoomDeviceInfo.setTabName((mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i)).getRd().get(j).deviceName);
                                selectDevices.add(mRoomDeviceInfo);
                            }
                        }
                    } else if (mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).isSelect) {
                        RoomDeviceInfo mRoomDeviceInfo = mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j);
                        RoomDeviceInfo mRoomDeviceInfo_New;
                        mRoomDeviceInfo_New = new RoomDeviceInfo(mRoomDeviceInfo);
                        devices = devices + "\n" + "设备: " + mAddChainDeviceRspSceneAdapter.getSelectRooms().get(i).getRd().get(j).deviceName + "   mRoomDeviceInfo.originalType =" + mRoomDeviceInfo_New.originalType;
                        // For type 7, a new copy of mRdi with the edited environment index
                        // replaces the raw device only when mRdi is set and the environment data
                        // changed; otherwise the previous selection is kept unchanged.
                        if (mRoomDeviceInfo.originalType == 7) {
                            if (mRdi != null && isChangeEnvData) {
                                RoomDeviceInfo mRoomDeviceInfo_new_env = new RoomDeviceInfo(mRdi);
                                mRoomDeviceInfo_new_env.environmentIndex = envIndex;
                                isEditEnvData = false;
                                selectDevices.add(mRoomDeviceInfo_new_env);
                                
                            }else{
                            	selectDevices.addAll(selectDevices2);//保留数据
                            }
                            // Each break leaves the device loop of this room after the first
                            // selected device, so at most one plain device per selected room is
                            // taken.
                            break;
                        }else if (mRoomDeviceInfo.originalType == 33) {
                            // Same rule as type 7, carrying the edited finger-lock event instead
                            // of the environment index.
                            if (mRdi != null && isChangeFingerLockData) {
                                RoomDeviceInfo mRoomDeviceInfo_new_FingerLock = new RoomDeviceInfo(mRdi);
                                mRoomDeviceInfo_new_FingerLock.mFingerLockEvent = mFingerLockEvent;
                                isEditFingerLock = false;
                                selectDevices.add(mRoomDeviceInfo_new_FingerLock);
                                
                            }else{
                            	selectDevices.addAll(selectDevices2);//保留数据
                            }
                            break;
                        }
                        selectDevices.add(mRoomDeviceInfo_New);
                        break;
                    }
                }
            }
        }
        LogHelper.tipOutPut(this.getClass().getSimpleName(), devices);

        /** 过滤哪些不能作为定时链式场景选择*/
        remainingDevices.addAll(allDevices);
        // remainingDevices is allDevices minus the chosen entries; it is cleared at the start of
        // this method, so each call rebuilds it from scratch.
        myRemoveAll(remainingDevices, selectDevices);

        /** 检查数据是否正常 只能选择一个设备*/
        if (selectDevices.size() > 1) {
            selectDevices.clear();
            remainingDevices.addAll(allDevices);
            myRemoveAll(remainingDevices, selectDevices);
            ToastUtils.showShort(this, R.string.abnormal_data_only_choose_one);
            // The last accepted chain device is put back so the label and selection stay
            // consistent after a rejected choice.
            if (mChainDevice != null) {
                selectDevices.add(mChainDevice);
                chaindevice_task_tv.setText(mChainDevice.getTabName() + mChainDevice.deviceName);
            } else {
                mChainDevice = null;
                chaindevice_task_tv.setText("");
            }

        } else if (selectDevices.size() <= 0) {
            selectDevices.clear();
            remainingDevices.addAll(allDevices);
            myRemoveAll(remainingDevices, selectDevices);
            ToastUtils.showShort(this, R.string.selector_rsp_device);
            if (mChainDevice != null) {
                selectDevices.add(mChainDevice);
                chaindevice_task_tv.setText(mChainDevice.getTabName() + mChainDevice.deviceName);
            } else {
                mChainDevice = null;
                chaindevice_task_tv.setText("");
            }

        } else if (selectDevices.size() > 0) {
            mChainDevice = selectDevices.get(0);
            // Types 7 and 33 take a label from the stored environment name or finger-lock event
            // name instead of tab name plus device name; the log line just before this
            // dereferences mRdi, so mRdi must be non-null whenever a type 7 or 33 device is
            // chosen.
            if (mChainDevice.originalType != 7&&mChainDevice.originalType != 33) {
            	chaindevice_task_tv.setText(mChainDevice.getTabName() + mChainDevice.deviceName);
            } else {
            	
            	Log.i("cc",mRdi.deviceName+"vvvvvv"+mRdi.EnvName);
            	if(mChainDevice.originalType == 7){
            		chaindevice_task_tv.setText(mChainDevice.deviceName + "-" + mChainDevice.EnvName);
            	}else if(mChainDevice.originalType == 33){
            		chaindevice_task_tv.setText(mChainDevice.deviceName + "-" + mChainDevice.fingerLockEventName);
            	}
                
            }

            /** 仅当设备类型为3或5且摄像机版本号不大于8时显示布防项*/
            if ((mChainDevice.originalType != 5 && mChainDevice.originalType != 3) || mChainDevice.originalType == 15 || mChainDevice.originalType == 36) {
                tx_task_chainaction_rl.setVisibility(View.GONE);
                isEnablebufang = false;
            } else {
                tx_task_chainaction_rl.setVisibility(View.GONE);
                if(myCamera!=null){
                	 if (myCamera.versionData > 8) {
                         tx_task_chainaction_rl.setVisibility(View.GONE);
                     } else {
                         tx_task_chainaction_rl.setVisibility(View.VISIBLE);
                     }
                }
                isEnablebufang = false;
            }
            // The switch row shows for type 3, for types 10 through 19 except 15, and for types 4,
            // 8, 9, 25 and 26; isEnableswitch is cleared only when the row is hidden.
            if (mChainDevice.originalType != 3 && (mChainDevice.originalType < 10 || mChainDevice.originalType > 19 || mChainDevice.originalType == 36 || mChainDevice.originalType == 15)
                    &&mChainDevice.originalType != 9 && mChainDevice.originalType != 4 && mChainDevice.originalType != 8&& mChainDevice.originalType != 25&& mChainDevice.originalType != 26) {
                tx_task_chainaction_switch_rl.setVisibility(View.GONE);
                isEnableswitch = false;
            } else {
                tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);
            }
            LogHelper.d("  mChainDevice.originalType =" + mChainDevice.originalType);
            // Types 4, 8, 9 and 25 label the toggle as an action; every other type labels it as
            // arming.
            if (mChainDevice.originalType == 9|| mChainDevice.originalType == 8 || mChainDevice.originalType == 4|| mChainDevice.originalType == 25) {
                tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_on_action);
            } else {
                tx_task_chainaction_on_switch.setText(R.string.tx_task_chainaction_on_bufang);
            }

            setSceneView( mChainDevice.originalType,mChainDevice,true);
        }
    }

}
