package com.sylato.calvanix;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.callback.ChainScenarioCallback;
import com.calvanix.callback.ShowEnvironmentCallBack;
import com.calvanix.callback.ShowFingerLockCallback;
import com.calvanix.callback.TriggerDeviceCallBack;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.IRKey;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.view.AddRspDeviceSingleNewAdapter;
import com.sylato.calvanix.view.LifeScenarioRspDeviceAdapter;
import com.sylato.calvanix.view.PiView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen for editing a chain scenario: it builds the room/device trigger lists and the selected
 * response devices, and receives results through ChainScenarioCallback.
 */
public class EditChainScenarioActivity extends BaseActivity implements
        View.OnClickListener, ChainScenarioCallback{
    private List<AdjCustomControlInfo>mTempAdjCustomControlInfoList;
    private int UpAct;
    private boolean isDev = false;
    private boolean isEnableValidTime = false;// 连锁任务时间开关默认为关闭状态

    private PopupWindow sence_SelectorPopWindow;
    private AddRspDeviceSingleNewAdapter mAddChainDeviceRspSceneAdapter;
    private LifeScenarioRspDeviceAdapter mRspDeviceAdapter;
    private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
    private List<RoomDeviceInfo> selectRspDevices = new ArrayList<RoomDeviceInfo>();// 已选择的设备控制类设备
    private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();
    private List<RoomDeviceInfo> presetDevices = new ArrayList<RoomDeviceInfo>();


    private boolean isGetAllDeviceSuccess = false;
    private boolean isGetRoomSuccess = false;
    private ImageView switch_on_valid_time_iv;
    private TextView switch_task_valid_time_tv;

    private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();
    private RoomDeviceInfo mRdi;
    private RoomDeviceInfo editRdi;

    private String lightValue;
    private String tempLightValue;
    private ArrayList<String> str4;

    private PiView chain_env_value3;

    private boolean isGetRemoteDeviceSuccess;
    private ShowEnvironmentCallBack mShowEnvironmentCallBack;
    private TriggerDeviceCallBack mTriggerDeviceCallBack;
    private ShowFingerLockCallback mShowFingerLockCallback;
    boolean isHaveMotionRoom;

    private void showEffectiveTimeSwitch() {
        if (isEnableValidTime) {// 当连锁任务时间开关打开时，开关被选中
            switch_on_valid_time_iv.setImageResource(R.drawable.live_btn_switch_on);
            switch_task_valid_time_tv.setTextColor(getResources().getColor(R.color.netgate_tx_color));
        } else {
            switch_on_valid_time_iv.setImageResource(R.drawable.live_btn_switch_off);
            switch_task_valid_time_tv.setTextColor(getResources().getColor(R.color.netgate_title_tx_color));
        }
    }

    /**
     * 删除选中的小设备
     */
    private void delSelectDevOrScenaro() {
        // In device mode the first entry matching channel, device index and delay is removed, so
        // one duplicate goes per call. The name label, adapter and UI are then refreshed from the
        // shortened list.
        if (isDev) {
            for (int i = 0; i < selectRspDevices.size(); i++) {
                RoomDeviceInfo rdi = selectRspDevices.get(i);
                // editRdi must be set before this runs in device mode.
                if (editRdi.channel == rdi.channel
                        && editRdi.deviceIndex == rdi.deviceIndex
                        && editRdi.getDelaytimeInSec() == rdi.getDelaytimeInSec()) {
                    selectRspDevices.remove(i);
                    break;
                }
            }
            setSlectDevName(selectRspDevices);
            mRspDeviceAdapter.setData(selectRspDevices);
            changeUiInSelectScenarioOrDevice();
        } else {
            if (sence_SelectorPopWindow != null)
                sence_SelectorPopWindow.dismiss();
        }
    }

    /**
     * Any text other than the "higher" label maps to 1, so 0 means higher and 1 means lower,
     * matching getEnvMsg.
     */
    public void getUpAct(String upAct) {
        if (upAct.equals(getString(R.string.chain_env_level_higher))) {
            UpAct = 0;
        } else
            UpAct = 1;
    }

    /**
     * Replaces the previous custom light value with the new one in str4 and re-sorts numerically,
     * not as strings. For example "100","20" plus "5" becomes "5","20","100".
     */
    public void sortLightValue() {
        if (!StringUtils.isEmpty(tempLightValue))
            str4.remove(tempLightValue);
        tempLightValue = lightValue;
        str4.add(lightValue);
        List<Integer> numbers = new ArrayList<>();
        for (int i = 0; i < str4.size(); i++) {
            // Every entry must parse as an integer; a non-numeric lightValue throws
            // NumberFormatException.
            numbers.add(Integer
                    .parseInt(str4.get(i)));
        }
        Collections.sort(numbers);
        str4.clear();
        for (int i = 0; i < numbers.size(); i++) {
            str4.add(numbers.get(i) + "");
        }
        chain_env_value3.setData(str4);
    }

    /**
     * Types 1 to 3 are temperature, humidity and light; any other type gives an empty name.
     */
    private String getEnvirName2(int envirType) {
        String name = "";
        if (envirType == 1) {
            name = getString(R.string.devname_temperature);
        } else if (envirType == 2) {
            name = getString(R.string.devname_humidity);
        } else if (envirType == 3) {
            name = getString(R.string.devname_light);
        }
        return name;
    }

    /**
     * Unit suffix for the same types as getEnvirName2; unknown types give an empty string.
     */
    private String getEnvirName3(int envirType) {
        String name = "";
        if (envirType == 1) {
            name = "℃";
        } else if (envirType == 2) {
            name = "%";
        } else if (envirType == 3) {
            name = "LX";
        }
        return name;
    }

    /**
     * An updown value other than 0 or 1 yields just the number with no prefix.
     */
    public String getEnvMsg(int updown, int EnvValue) {
        String updown2 = "";
        if (updown == 0) {
            updown2 = getString(R.string.chain_env_level_higher);
        } else if (updown == 1) {
            updown2 = getString(R.string.chain_env_level_lower);
        }
        return updown2 + EnvValue;
    }

  

    /**
     * Resolves a display name for a response device and, as a side effect, copies tab type, tab
     * name, original type or sensor name onto rdi. It falls back to rdi.deviceName when nothing
     * matches.
     */
    public String getDeviceName(RoomDeviceInfo rdi) {
        if (rdi.isPreset) {
            for (int i = 0; i < presetDevices.size(); i++) {
                RoomDeviceInfo rd = presetDevices.get(i);
                if (rd.bStatus == rdi.bStatus)
                    return rd.deviceName;
            }
        } else if (rdi.isKey) {
            for (int i = 0; i < mKeyDeviceList.size(); i++) {
                RoomDeviceInfo rd = mKeyDeviceList.get(i);
                // The tab index of a key action is stored in bits 8 to 15 of bStatus. For example
                // bStatus 0x0305 refers to tab 3.
                if (rd.bTabIndex == ((rdi.bStatus >>> 8) & 0xff)) {
                    rdi.bTabType = rd.bTabType;
                    rdi.setTabName(rd.deviceName);
                }
            }
            if (rdi.bTabType == 0 && CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
                rdi.irKeyList = DataCenterManager.getInstance().getAllAirIrKey(rdi.bTabIndex, rdi.remotebSensorIndex);
                for (int i = 0; i < rdi.irKeyList.size(); i++) {
                    IRKey ik = rdi.irKeyList.get(i);
                    if (ik.tabIndex == ((rdi.bStatus >>> 8) & 0xff) && ik.keyCode == rdi.keyCode)
                        return rdi.getTabName() + ik.keyName;
                }
            } else {
                for (int i = 0; i < mKeyDeviceList.size(); i++) {
                    RoomDeviceInfo rd = mKeyDeviceList.get(i);
                    // This copies the edited key's state onto the shared key device so getKeyname
                    // reflects the chosen key; the entry in mKeyDeviceList is modified.
                    if (rd.bTabIndex == ((rdi.bStatus >>> 8) & 0xff)) {
                        rd.isOpen = rdi.isOpen;
                        rd.isOpen1 = rdi.isOpen1;
                        rd.originalType = rdi.originalType;
                        rd.bStatus = rdi.bStatus;
                        rd.keyCode = rdi.keyCode;
                        return rd.deviceName + "-" + rd.getKeyname();
                    }
                }
            }
        } else if (rdi.originalType == 37) {
            for (int i = 0; i < allDevices.size(); i++) {
                RoomDeviceInfo rd = allDevices.get(i);
                if (rd.deviceIndex == rdi.deviceIndex) {
                    rdi.originalType = 37;
                    return rd.deviceName;
                }
            }
        } else {
            for (int i = 0; i < allDevices.size(); i++) {
                RoomDeviceInfo rd = allDevices.get(i);
                // Only the low byte of the stored device index is compared with rdi.deviceIndex.
                if ((rd.deviceIndex & 0xff) == rdi.deviceIndex && rd.channel == rdi.channel) {
                    rdi.originalType = rd.originalType;
                    // A custom control table device is named only when a saved table index equals
                    // bStatus; otherwise the search moves on to later devices.
                    if (rdi.originalType == 37 && rdi.isAdjCustomControlTable) {
                        for (int j = 0; j < mTempAdjCustomControlInfoList.size(); j++) {
                            if (rdi.bStatus == mTempAdjCustomControlInfoList.get(j).getbSaveIndex()) {
                                rdi.adjCustomControlTableName = mTempAdjCustomControlInfoList.get(j).getCustomName();
                                rdi.deviceName = rd.deviceName;
                                return rd.deviceName;
                            }
                        }
                        continue;
                    }
                    rdi.sensorName = rd.sensorName;
                    return rd.deviceName;
                }
            }
        }
        return rdi.deviceName;
    }

    private void setTriggerDevAdapter(RoomDeviceInfo rdi) {
        isHaveMotionRoom = false;
        // 253 is the motion detection room
        if (DataCenterManager.currentGatewayInfo != null && DataCenterManager.currentGatewayInfo.getFgSupportCamera() == 1) {
            // The motion room is looked up by index 253, and every room's selection is cleared on
            // the same pass.
            for (RoomInfo ri : allRoom) {
                if (ri.getRoomIndex() == 253) {
                    isHaveMotionRoom = true;
                }
                ri.isSelect = false;
            }
        }
        // Appends the motion room at most once, and only when the current gateway reports camera
        // support, so repeated calls do not add duplicate 253 rooms.
        if (DataCenterManager.currentGatewayInfo != null && DataCenterManager.currentGatewayInfo.getFgSupportCamera() == 1 && !isHaveMotionRoom) {
            allRoom.add(new RoomInfo(getString(R.string.motion_netgate_list_panel), 253));
            isHaveMotionRoom = true;
        }

        // The trigger list is built only after rooms, all devices and remote key devices have all
        // loaded; until then only the motion room entry may be added.
        if (isGetRoomSuccess && isGetAllDeviceSuccess && isGetRemoteDeviceSuccess) {
            sortRoom();
            for (int i = 0; i < allRoom.size(); i++) {
                List<RoomDeviceInfo> device3 = new ArrayList<RoomDeviceInfo>();
                for (int j = 0; j < allDevices.size(); j++) {
                    // Types 20, 37 and 39 are never listed as trigger devices inside a room, and
                    // type 27 is filtered out a few lines later.
                    if (allDevices.get(j).roomIndex == allRoom.get(i)
                            .getRoomIndex() && allDevices.get(j).originalType != 20 && allDevices.get(j).originalType != 37 && allDevices.get(j).originalType != 39) {
                        RoomDeviceInfo rd = allDevices.get(j);
                        if (null != rdi)
                            rd.isSelect = isSelectRoomDevice(rd.deviceIndex,
                                    rd.channel);
                        // Only a selected device of type 7 or 33 gets its earlier settings
                        // restored from mRdi; any other device has EnvName cleared so a stale
                        // environment label is not shown.
                        if (rd.isSelect && (rd.originalType == 7 || rd.originalType == 33)) {//特殊设备还原原来的设置项
                            if (mRdi != null) {
                                if (rd.originalType == 7) {
                                    if (!StringUtils.isEmpty(mRdi.EnvName2))
                                        rd.EnvName = mRdi.EnvName2;
                                    else
                                        rd.EnvName = rd.EnvName2;
                                    Log.i("cc", mRdi.EnvName2 + "==mRdi.EnvName2");
                                } else {//FINGERLOCK
                                    rd.mFingerLockEvent = mRdi.mFingerLockEvent;
                                    rd.fingerLockEventName = mRdi.fingerLockEventName;
                                }
                            }
                        } else {
                            if (rd.originalType != 37)
                                rd.EnvName = "";
                        }
                        if (rd.originalType != 27) {
                            device3.add(allDevices.get(j));
                        }
                    }
                }
                // The low byte of the room index is compared so a 253 value with high bits set
                // still counts as the motion room.
                if ((allRoom.get(i).getRoomIndex() & 0xff) == 253) {
                    // Adds a synthetic motion detection entry to the motion room. It stays
                    // selected only if the edited trigger's low byte is 253 and, when a stored
                    // entry in that room matches the device index, its bStatus also matches.
                    RoomDeviceInfo info = new RoomDeviceInfo();
                    if (null != rdi)
                        info.isSelect =
                                ((rdi.deviceIndex
                                        & 0xff) == 253);
                    info.deviceIndex = (253);
                    info.roomIndex = (253);
                    info.AdapterdeviceType = 4;
                    info.originalType = 253;

                    info.deviceName = this.getString(R.string.evttype_motion_detection);
                    device3.add(info);
                    for (int j = 0; j < allRoom.get(i).getRd().size(); j++) {
                        if (null != rdi && allRoom.get(i).getRd().get(j).deviceIndex == (rdi.deviceIndex & 0xff)) {
                            info.isSelect = false;
                            if (null != rdi && rdi.bStatus == (allRoom.get(i).getRd().get(j).bStatus))
                                info.isSelect = true;
                        }
                    }
                }
                // Key (remote) devices are reset to unselected with rspSelectSum 1 before their
                // key lists are rebuilt for this room.
                for (int j = 0; j < mKeyDeviceList.size(); j++) {
                    if (allRoom.get(i).getRoomIndex() == mKeyDeviceList.get(j).roomIndex) {
                        mKeyDeviceList.get(j).isSelect = false;
                        mKeyDeviceList.get(j).rspSelectSum = 1;

                        // The key-name array is chosen by bTabType; types 6 and above 7 get no
                        // array, and so an empty key list.
                        String[] irkeys = null;
                        switch (mKeyDeviceList.get(j).bTabType) {
                            case 0:
                                irkeys = getResources().getStringArray(R.array.air_condition_key_name);
                                break;
                            case 1:
                                irkeys = getResources().getStringArray(R.array.dvd_key_name);
                                break;
                            case 2:
                                irkeys = getResources().getStringArray(R.array.tv_key_name);
                                break;
                            case 3:
                                irkeys = getResources().getStringArray(R.array.music_key_name);
                                break;
                            case 4:
                                irkeys = getResources().getStringArray(R.array.projector_key_name);
                                break;
                            case 5:
                                irkeys = getResources().getStringArray(R.array.air_purifier_key_name);
                                break;
                            case 7:
                                irkeys = getResources().getStringArray(R.array.Television_key_name);
                                break;
                            default:
                                break;
                        }
                        // With version suffix "25", air conditioner keys (tab type 0) come from
                        // the data center and do not use the local name array, so no key is
                        // preselected on that path.
                        if (mKeyDeviceList.get(j).bTabType == 0 && CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
                            mKeyDeviceList.get(j).irKeyList = DataCenterManager.getInstance().getAllAirIrKey(mKeyDeviceList.get(j).bTabIndex, mKeyDeviceList.get(j).remotebSensorIndex);
                        } else {
                            List<IRKey> keys = new ArrayList<IRKey>();
                            for (int k = 0; irkeys != null && k < irkeys.length; k++) {
                                IRKey ir = new IRKey(k, irkeys[k], mKeyDeviceList.get(j).bTabIndex, mKeyDeviceList.get(j).remotebSensorIndex);
                                ir.isSelect = false;
                                // A generated key is preselected only when the edited trigger is a
                                // key whose key index and tab index both match.
                                if (rdi != null && rdi.isKey && rdi.getIrKeyIndex() == k && rdi.getIrTabIndex() == (mKeyDeviceList.get(j).bTabIndex)) {
                                    ir.isSelect = true;
                                }
                                keys.add(ir);
                            }
                            mKeyDeviceList.get(j).irKeyList = keys;
                        }
                        device3.add(mKeyDeviceList.get(j));
                    }
                }
                allRoom.get(i).isSelect = false;
                allRoom.get(i).isOpen = false;

                // Channel names are set before the list is stored on the room, so the adapter
                // never sees unnamed channels.
                setMultiSensorChannelName(device3);

                allRoom.get(i).setRd(device3);
            }
            // The adapter may not exist yet; in that case the lists are still rebuilt but nothing
            // is shown.
            if (mAddChainDeviceRspSceneAdapter != null) {
                mAddChainDeviceRspSceneAdapter.setData(allRoom);
                mAddChainDeviceRspSceneAdapter.setShowEnvironmentCallBack(mShowEnvironmentCallBack);
                mAddChainDeviceRspSceneAdapter.setmShowFingerLockCallback(mShowFingerLockCallback);
                mAddChainDeviceRspSceneAdapter.setCallBack(mTriggerDeviceCallBack);
            }
        }
    }

    /**
     * Marks the room holding rdi as selected and clears device selection. For key triggers, key
     * selections are cleared in every tab except the one matching rdi.
     */
    private void resetTriggerDevice(RoomDeviceInfo rdi) {
        for (int i = 0; i < allRoom.size(); i++) {
            allRoom.get(i).isSelect = false;
            if (rdi.roomIndex == allRoom.get(i).getRoomIndex()) {
                allRoom.get(i).isSelect = true;
            }
            for (int j = 0; j < allRoom.get(i).getRd().size(); j++) {
                RoomDeviceInfo rd = allRoom.get(i).getRd().get(j);
                rd.isSelect = false;
                if (rdi.isKey) {
                    if (rd.bTabIndex == rdi.bTabIndex) {
                        rdi.isSelect = true;
                    } else {
                        for (int k = 0; rd.irKeyList != null && k < rd.irKeyList.size(); k++) {
                            rd.irKeyList.get(k).isSelect = false;
                        }
                    }
                }
            }

        }
        mAddChainDeviceRspSceneAdapter.setData(allRoom);
    }

    /**
     * Copies tab type and name from the matching key device, then uses rdi.deviceIndex as the
     * position in that tab's key-name array. If the index is out of range, the name is left
     * unchanged.
     */
    private void getIRkeyInfo(RoomDeviceInfo rdi) {
        for (int j = 0; j < mKeyDeviceList.size(); j++) {
            if (rdi.bTabIndex == mKeyDeviceList.get(j).bTabIndex) {
                rdi.bTabType = mKeyDeviceList.get(j).bTabType;
                rdi.setTabName(mKeyDeviceList.get(j).deviceName);
            }
        }
        String[] irkeys = null;
        switch (rdi.bTabType) {
            case 0:
                irkeys = getResources().getStringArray(R.array.air_condition_key_name);
                break;
            case 1:
                irkeys = getResources().getStringArray(R.array.dvd_key_name);
                break;
            case 2:
                irkeys = getResources().getStringArray(R.array.tv_key_name);
                break;
            case 3:
                irkeys = getResources().getStringArray(R.array.music_key_name);
                break;
            case 4:
                irkeys = getResources().getStringArray(R.array.projector_key_name);
                break;
            case 5:
                irkeys = getResources().getStringArray(R.array.air_purifier_key_name);
                break;
            case 7:
                irkeys = getResources().getStringArray(R.array.Television_key_name);
                break;
            default:
                break;
        }
        for (int k = 0; irkeys != null && k < irkeys.length; k++) {
            if (rdi != null && rdi.deviceIndex == k) {
                rdi.deviceName = irkeys[k];
                break;
            }
        }
    }


}
