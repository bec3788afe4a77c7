package com.sylato.calvanix;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.SceneCallback;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.IRKey;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.DeviceMaxDelayTime;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.view.AddRspDeviceNewAdapter;
import com.sylato.calvanix.view.LifeScenarioRspDeviceAdapter;
import com.sylato.calvanix.view.PiView;
import com.sylato.calvanix.view.PiView.onSelectListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen for building a chain scenario. The response devices picked in the add-device adapter are
 * turned into entries in selectRspDevices, and each entry gets a delay.
 */
public class AddChainScenarioActivity extends BaseActivity implements
        OnClickListener, SceneCallback {

    private AddRspDeviceNewAdapter mAddLifeRspDeviceAdapter;
    private LifeScenarioRspDeviceAdapter mRspDeviceAdapter;
    private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();

    private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelRspDeviceCallBack;
    private LinearLayout rsp_scenario_ll;

    /**
     * These are the option lists for the delay pickers. initTimeDelayPopWindow selects by index
     * using the stored minute or second, so entry n is expected to hold the value n.
     */
    private List<String> minutes = new ArrayList<>(), seconds = new ArrayList<>();

    private PiView chain_env_value3;

    /**
     * This list only grows inside changeSelectRspDevice. Delays for new entries are worked out
     * from what is already here, so the order of additions matters.
     */
    private List<RoomDeviceInfo> selectRspDevices = new ArrayList<>(); // 选择要响应的设备列表
    /**
     * These are the numeric strings shown in chain_env_value3. sortLightValue keeps them in
     * ascending numeric order.
     */
    private ArrayList<String> str4;
    private String lightValue;
    private String tempLightValue;

    /**
     * This is 0 when the "higher" level is chosen and 1 for any other choice. It is set by
     * getUpAct.
     */
    private int UpAct;

    /**
     * Turns every selected room, device, preset, light entry or IR key into response entries in
     * selectRspDevices. Each entry's delay starts from DeviceMaxDelayTime, and that value depends
     * on the entries added so far. When rspSelectSum is above 1, one entry is added per count and
     * each gets a delay one second later than the one before. For example, a start of 5 with a sum
     * of 3 gives 5, 6 and 7. The list is not cleared first, so calling this again adds to the
     * earlier entries.
     */
    private void changeSelectRspDevice() {
        LogHelper.i("test2", "===changeSelectDevice()");
        // With no selected rooms, nothing is added and the list and UI stay as they are.
        if (mAddLifeRspDeviceAdapter.getSelectRooms().size() <= 0) {
            return;
        }
        String tipString = "";
        // 获得选择的设备进行显示
        for (int i = 0; i < mAddLifeRspDeviceAdapter.getSelectRooms().size(); i++) {
            // A room's devices are only read when the room itself is flagged as selected.
            if (mAddLifeRspDeviceAdapter.getSelectRooms().get(i).isSelect == false) {
                continue;
            }
            tipString += "\n房间: "
                    + mAddLifeRspDeviceAdapter.getSelectRooms().get(i)
                    .getRoomName();
            for (int j = 0; j < mAddLifeRspDeviceAdapter.getSelectRooms()
                    .get(i).getRd().size(); j++) {
                // Type 3 devices are split into three kinds: gateway presets, originalType 37
                // light entries, and IR keys. All other selected devices are handled in the else
                // branch below.
                if (mAddLifeRspDeviceAdapter.getSelectRooms().get(i).getRd()
                        .get(j).AdapterdeviceType == 3
                        && mAddLifeRspDeviceAdapter.getSelectRooms().get(i)
                        .getRd().get(j).isSelect) {
                    if (mAddLifeRspDeviceAdapter.getSelectRooms().get(i)
                            .getRd().get(j).isGateWay) {// 网关
                        for (RoomDeviceInfo presetList : mAddLifeRspDeviceAdapter
                                .getSelectRooms().get(i).getRd().get(j).presetLists) {
                            if (presetList.isSelect) {
                                // Each preset gets its own starting delay, computed against the
                                // list as it stands now.
                                int max_delay_time = DeviceMaxDelayTime
                                        .getDeviceDelaySec(presetList,
                                                selectRspDevices);
                                if (presetList.rspSelectSum > 1) {

                                    for (int k = 0; k < presetList.rspSelectSum; k++) {
                                        tipString += "\n网关预置位: "
                                                + presetList.deviceName;
                                        // Repeated selections are copies, so each copy can carry
                                        // its own delay.
                                        RoomDeviceInfo rdi = new RoomDeviceInfo(
                                                presetList);
                                        rdi.AdapterdeviceType = 4;
                                        rdi.randnum = j;
                                        rdi.timeDelaySecond = max_delay_time
                                                + k;
                                        selectRspDevices.add(rdi);
                                    }
                                } else {
                                    tipString += "\n网关预置位: "
                                            + presetList.deviceName;
                                    // For a single selection, the preset object itself is added
                                    // and changed in place, not a copy. Later edits to this entry
                                    // also show on the adapter's object.
                                    presetList.AdapterdeviceType = 4;
                                    presetList.randnum = max_delay_time++;
                                    selectRspDevices.add(presetList);
                                }
                            }
                        }
                    } else {
                        if (mAddLifeRspDeviceAdapter.getSelectRooms().get(i)
                                .getRd().get(j).originalType == 37) {// 可调控
                            for (RoomDeviceInfo presetList : mAddLifeRspDeviceAdapter
                                    .getSelectRooms().get(i).getRd().get(j).mAdjustableLightControlInfoList) {
                                if (presetList.isSelect) {
                                    // This overload also takes mSceneTabInfo_Main into account
                                    // when choosing the starting delay.
                                    int max_delay_time = DeviceMaxDelayTime
                                            .getDeviceDelaySec(presetList,
                                                    mSceneTabInfo_Main,
                                                    selectRspDevices);
                                    if (presetList.rspSelectSum > 1) {

                                        for (int k = 0; k < presetList.rspSelectSum; k++) {
                                            tipString += "\n可调灯带: "
                                                    + presetList.deviceName;
                                            // Entries from the custom control table are copied as
                                            // type 4. Other entries are copied with
                                            // stSceneReponseType 1 and keep their own
                                            // AdapterdeviceType.
                                            if (presetList.isAdjCustomControlTable) {
                                                RoomDeviceInfo rdi = new RoomDeviceInfo(
                                                        presetList);
                                                rdi.AdapterdeviceType = 4;
                                                rdi.randnum = j;
                                                rdi.timeDelaySecond = max_delay_time;
                                                max_delay_time++;
                                                selectRspDevices.add(rdi);
                                            } else {
                                                tipString += "\n设备: "
                                                        + presetList.deviceName;
                                                if (presetList.isAdjCustomControlTable) {
                                                    presetList.AdapterdeviceType = 4;
                                                    presetList.randnum = j;
                                                    presetList.timeDelaySecond = max_delay_time;
                                                    max_delay_time++;
                                                    selectRspDevices
                                                            .add(presetList);
                                                } else {
                                                    RoomDeviceInfo rdi = new RoomDeviceInfo(
                                                            presetList);
                                                    rdi.randnum = j;
                                                    rdi.stSceneReponseType = 1;
                                                    rdi.timeDelaySecond = max_delay_time;
                                                    max_delay_time++;
                                                    selectRspDevices.add(rdi);
                                                }
                                            }
                                        }
                                    } else {
                                        tipString += "\n可调灯带: "
                                                + presetList.deviceName;
                                        // As with presets, a single light selection is added as
                                        // the original object.
                                        presetList.AdapterdeviceType = 4;
                                        presetList.randnum = j;
                                        presetList.timeDelaySecond = max_delay_time++;
                                        selectRspDevices.add(presetList);
                                    }
                                }
                            }
                        } else {// 其他设备
                            // One starting delay is shared by all keys of this device. It goes up
                            // after every key entry, so keys fire one second apart in the order
                            // they are listed.
                            int max_delay_time = DeviceMaxDelayTime
                                    .getDeviceDelaySec(
                                            mAddLifeRspDeviceAdapter
                                                    .getSelectRooms().get(i)
                                                    .getRd().get(j),
                                            selectRspDevices);
                            // 选择要相应的按键
                            for (IRKey irKey : mAddLifeRspDeviceAdapter
                                    .getSelectRooms().get(i).getRd().get(j).irKeyList) {
                                if (irKey.isSelect) {
                                    tipString += "\n按键:"
                                            + mAddLifeRspDeviceAdapter
                                            .getSelectRooms().get(i)
                                            .getRd().get(j).deviceName
                                            + irKey.keyName
                                            + "   irKey.deviceIndex= "
                                            + irKey.deviceIndex
                                            + "   irKey.tabIndex="
                                            + irKey.tabIndex
                                            + "   irKey.keyCode="
                                            + irKey.keyCode;
                                    // Each key entry is a new RoomDeviceInfo named "device-key".
                                    // It carries the key's device index, tab index and code along
                                    // with the current delay.
                                    if (irKey.rspSelectSum > 1) {
                                        for (int k = 0; k < irKey.rspSelectSum; k++) {
                                            RoomDeviceInfo device = new RoomDeviceInfo(
                                                    mAddLifeRspDeviceAdapter
                                                            .getSelectRooms()
                                                            .get(i).getRd()
                                                            .get(j).deviceName
                                                            + "-"
                                                            + irKey.keyName,
                                                    irKey.deviceIndex,
                                                    irKey.tabIndex,
                                                    irKey.keyCode,
                                                    max_delay_time, true);
                                            selectRspDevices.add(device);
                                            max_delay_time++;
                                        }
                                    } else {
                                        RoomDeviceInfo device = new RoomDeviceInfo(
                                                mAddLifeRspDeviceAdapter
                                                        .getSelectRooms().get(i)
                                                        .getRd().get(j).deviceName
                                                        + "-" + irKey.keyName,
                                                irKey.deviceIndex,
                                                irKey.tabIndex, irKey.keyCode,
                                                max_delay_time, true);
                                        selectRspDevices.add(device);
                                        max_delay_time++;
                                    }
                                }
                            }

                        }
                    }

                } else {
                    if (mAddLifeRspDeviceAdapter.getSelectRooms().get(i)
                            .getRd().get(j).isSelect) {
                        int max_delay_time = DeviceMaxDelayTime
                                .getDeviceDelaySec(mAddLifeRspDeviceAdapter
                                                .getSelectRooms().get(i).getRd()
                                                .get(j),
                                        selectRspDevices);
                        // The type-27 check only decides the adapter type. originalType 27 gets 7
                        // and everything else gets 4. Both use stSceneReponseType 1 and add
                        // copies, never the original.
                        if (mAddLifeRspDeviceAdapter.getSelectRooms().get(i)
                                .getRd().get(j).rspSelectSum > 1) {
                            if (mAddLifeRspDeviceAdapter.getSelectRooms()
                                    .get(i).getRd().get(j).originalType != 27) {
                                for (int k = 0; k < mAddLifeRspDeviceAdapter
                                        .getSelectRooms().get(i).getRd()
                                        .get(j).rspSelectSum; k++) {
                                    tipString += "\n设备: "
                                            + mAddLifeRspDeviceAdapter
                                            .getSelectRooms().get(i)
                                            .getRd().get(j).deviceName;
                                    RoomDeviceInfo rdi = new RoomDeviceInfo(
                                            mAddLifeRspDeviceAdapter
                                                    .getSelectRooms().get(i)
                                                    .getRd().get(j));
                                    rdi.AdapterdeviceType = 4;
                                    rdi.timeDelaySecond = max_delay_time;
                                    rdi.stSceneReponseType = 1;
                                    max_delay_time++;
                                    selectRspDevices.add(rdi);
                                }
                            } else {
                                for (int k = 0; k < mAddLifeRspDeviceAdapter
                                        .getSelectRooms().get(i).getRd()
                                        .get(j).rspSelectSum; k++) {
                                    tipString += "\n设备: "
                                            + mAddLifeRspDeviceAdapter
                                            .getSelectRooms().get(i)
                                            .getRd().get(j).deviceName;
                                    RoomDeviceInfo rdi = new RoomDeviceInfo(
                                            mAddLifeRspDeviceAdapter
                                                    .getSelectRooms().get(i)
                                                    .getRd().get(j));
                                    rdi.AdapterdeviceType = 7;
                                    rdi.timeDelaySecond = max_delay_time;
                                    rdi.stSceneReponseType = 1;
                                    max_delay_time++;
                                    selectRspDevices.add(rdi);
                                }
                            }
                        } else {
                            if (mAddLifeRspDeviceAdapter.getSelectRooms()
                                    .get(i).getRd().get(j).originalType != 27) {
                                tipString += "\n设备: "
                                        + mAddLifeRspDeviceAdapter
                                        .getSelectRooms().get(i).getRd()
                                        .get(j).deviceName;
                                RoomDeviceInfo rdi = new RoomDeviceInfo(
                                        mAddLifeRspDeviceAdapter.getSelectRooms()
                                                .get(i).getRd().get(j));
                                rdi.AdapterdeviceType = 4;
                                rdi.stSceneReponseType = 1;
                                rdi.timeDelaySecond = max_delay_time++;
                                selectRspDevices.add(rdi);
                            } else {
                                tipString += "\n设备: "
                                        + mAddLifeRspDeviceAdapter
                                        .getSelectRooms().get(i).getRd()
                                        .get(j).deviceName;
                                RoomDeviceInfo rdi = new RoomDeviceInfo(
                                        mAddLifeRspDeviceAdapter.getSelectRooms()
                                                .get(i).getRd().get(j));
                                rdi.AdapterdeviceType = 7;
                                rdi.stSceneReponseType = 1;
                                rdi.timeDelaySecond = max_delay_time++;
                                selectRspDevices.add(rdi);
                            }
                        }
                    }
                }
            }
        }
        // The tip string is only logged. The list shown to the user comes from selectRspDevices.
        LogHelper.tipOutPut(this.getClass().getSimpleName(), tipString);
        setSlectDevName(selectRspDevices);
        this.rsp_scenario_ll.setVisibility(View.VISIBLE);
        // The response adapter is given the list itself, and the delete callback is attached after
        // the data is set.
        mRspDeviceAdapter.setData(selectRspDevices);
        mRspDeviceAdapter.setCallBack(mDelRspDeviceCallBack);
        changeUiInSelectScenarioOrDevice();
    }

    /**
     * Opens a full-screen minute and second picker for one response entry. The picker listeners
     * write straight into part, so a changed value is already stored before OK is pressed. Cancel
     * and the close icon only dismiss the window, and OK only refreshes the list before
     * dismissing.
     */
    private void initTimeDelayPopWindow(final RoomDeviceInfo part) {
        View lightPropertyPopView = LayoutInflater.from(this).inflate(
                R.layout.pop_device_time_delay, null);
        final PopupWindow mTimeDelayPopView = new PopupWindow(
                lightPropertyPopView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        PiView minute_pv = (PiView) lightPropertyPopView
                .findViewById(R.id.minute_pv);
        PiView second_pv = (PiView) lightPropertyPopView
                .findViewById(R.id.second_pv);
        minute_pv.setData(minutes);
        second_pv.setData(seconds);

        // Zero or negative values select the first option. Any other value is used directly as the
        // option index.
        if (part.timeDelayMinute <= 0) {
            minute_pv.setSelected(0);
        } else {
            minute_pv.setSelected(part.timeDelayMinute);
        }
        if (part.timeDelaySecond <= 0) {
            second_pv.setSelected(0);
        } else {
            second_pv.setSelected(part.timeDelaySecond);
        }
        minute_pv.setOnSelectListener(new onSelectListener() {

            @Override
            public void onSelect(String text) {
                // The picker text is parsed as an integer. A non-numeric option would throw here.
                part.timeDelayMinute = (Integer.parseInt(text));
            }
        });
        second_pv.setOnSelectListener(new onSelectListener() {

            @Override
            public void onSelect(String text) {
                part.timeDelaySecond = (Integer.parseInt(text));
            }
        });
        lightPropertyPopView.findViewById(R.id.cancel_other_iv)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mTimeDelayPopView.dismiss();
                    }
                });
        lightPropertyPopView.findViewById(R.id.cancel_tv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mTimeDelayPopView.dismiss();
                    }
                });
        lightPropertyPopView.findViewById(R.id.ok_tv).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogHelper.i("test2", "R.id.ok_tv====mTimeDelayPopView");
                        mRspDeviceAdapter.notifyDataSetChanged();
                        mTimeDelayPopView.dismiss();
                    }
                });
        // The first outside touch only installs a second interceptor. The window is dismissed only
        // on a later outside touch. Both interceptors return false, so the touch is still passed
        // on.
        mTimeDelayPopView.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mTimeDelayPopView.setTouchInterceptor(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                mTimeDelayPopView.dismiss();
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });
        mTimeDelayPopView.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.tran));// 设置了背景，点击外面，popwindow才会消失
        mTimeDelayPopView.showAtLocation(
                findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Adds lightValue to str4 and re-sorts the list numerically. The value added on the previous
     * call is removed first, so at most one user-added value is kept. Only the first matching
     * string is removed. Sorting as integers keeps "20" before "100", which plain string order
     * would not. Every entry must parse as an int, or parseInt throws.
     */
    public void sortLightValue() {
        if (!StringUtils.isEmpty(tempLightValue)) {
            this.str4.remove(tempLightValue);
        }
        tempLightValue = lightValue;
        this.str4.add(lightValue);
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < this.str4.size(); i++) {
            list.add(Integer.parseInt(str4.get(i)));
        }
        // The list is rebuilt from the sorted integers, so leading zeros or spaces in the old
        // strings are lost.
        Collections.sort(list);
        str4.clear();
        for (int i = 0; i < list.size(); i++) {
            this.str4.add(list.get(i) + "");
        }
        chain_env_value3.setData(str4);
    }

    /**
     * Only the exact "higher" label gives 0. Any other text, including an unknown one, gives 1. A
     * null value throws.
     */
    public void getUpAct(String value) {
        if (value.equals(getString(R.string.chain_env_level_higher))) {
            UpAct = 0;
        } else {
            UpAct = 1;
        }
    }
}
