/*
 * Adapts the gateway's lights, curtains, infrared TV and air-conditioner remotes, and its life
 * scenes, into JdSmart entity objects. It serves them as fastjson strings through JdbaseCallback
 * results, and turns incoming control commands back into ChannelManagement calls. getAllDevices
 * and getScenes rebuild the in-memory lists and id maps from DataCenterManager, and the lookup and
 * control methods then read those maps. Device ids join two gateway numbers with a comma, so
 * sendDeviceStatus can split them again. controlDevice updates the device's stored command, then
 * posts the device id to a handler on its own HandlerThread, which passes the device's JSON to the
 * callback set by registerDeviceChange. Scenes from createScene and all scene bindings are kept
 * only in this object's lists and maps.
 */
package com.garrafen.jdsmart.open;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.CalvaNixApplication;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.garrafen.jdsmart.common.entity.JdSmartAccount;
import com.garrafen.jdsmart.common.entity.JdSmartCtrlCmd;
import com.garrafen.jdsmart.common.entity.JdSmartDevice;
import com.garrafen.jdsmart.common.entity.JdSmartDevices;
import com.garrafen.jdsmart.common.entity.JdSmartHostInfo;
import com.garrafen.jdsmart.common.entity.JdSmartScene;
import com.garrafen.jdsmart.common.entity.JdSmartSceneBind;
import com.garrafen.jdsmart.common.entity.JdSmartScenes;
import com.garrafen.jdsmart.common.entity.JdSmartSensorRecordGroup;
import com.garrafen.support.jdbase.JdbaseCallback;
import com.garrafen.support.jdbase.aidl.IAidlCallback;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Most public methods read context, hostInfo or handler, which only init assigns, so init has to
 * run before them; the device and scene collections below start empty until the first
 * getAllDevices or getScenes call fills them.
 */
public class CustomSmartHost {
    private Context context;

    /**
     * Built in init; login, getAccount, logout and getAllDevices branch on its login flag, and
     * getHostInfo hands out this same object.
     */
    private JdSmartHostInfo hostInfo;

    //用于模拟用户是否登录
    private String account = "";

    //设备状态更新handler
    private DeviceHandler handler;

    //设备变化回调
    private JdbaseCallback deviceChangeCallback = null;

    //用于设备查询的设备列表
    private JdSmartDevices devices = new JdSmartDevices();
    //用于控制设备时更新设备列表
    private HashMap<String, JdSmartDevice> deviceMap = new HashMap<>();

    //用于设备查询的场景列表
    JdSmartScenes scenes = new JdSmartScenes();
    //用于按场景编号查找场景
    private HashMap<String, JdSmartScene> sceneMap = new HashMap<>();

    //用于创建场景时绑定场景列表
    private List<JdSmartSceneBind> sceneBinds = new ArrayList<>();
    //用于创建、查询、修改、删除场景时更新绑定场景列表
    private HashMap<String, JdSmartSceneBind> sceneBindMap = new HashMap<>();

    //传感器记录数据
    List<JdSmartSensorRecordGroup> sensorRecords = new ArrayList<>();
    List<JdSmartSensorRecordGroup> pendingSensorRecords = new ArrayList<>();
    List<JdSmartSensorRecordGroup> historySensorRecords = new ArrayList<>();
    List<JdSmartSensorRecordGroup> alarmSensorRecords = new ArrayList<>();

    /**
     * Cycle tables for the air-conditioner state: buildStateJson picks entries by index modulo
     * length, and setStateValue looks them up by exact name, so callers must send these exact
     * strings.
     */
    private String[] modeLevels = {"cooling", "heating", "winding", "dehumidify", "auto"};
    private String[] windRates = {"auto_wind", "high_wind", "middle_wind", "low_wind", "mute_wind"};
    private String[] windDirections = {"left_right", "up_dowm", "no_direction"};
    /**
     * One set of indices and one temperature back the group data of every air-conditioner device,
     * so controlling one remote changes the state reported for all of them later; windRateIndex
     * starting at 3 means the first state shows low_wind.
     */
    private int modeIndex = 0;
    private int windRateIndex = 3;
    private int windDirectionIndex = 0;
    /**
     * Kept as text because it is copied straight from a command's value1 and put into the JSON
     * unparsed.
     */
    private String temperature = "26";

    /**
     * 初始化入口函数
     * @param context context
     */
    public void init(Context context) {
        // Needed later by login, getAccount and logout for the default shared preferences.
        this.context = context;

        //----------------设置主机信息开始-----------------
        hostInfo = new JdSmartHostInfo();

        // true代表需要用户登录, false代表不需要用户登录
        hostInfo.setSupportLogin(false);
        //登录提示文案
        hostInfo.setLoginPrompt("123");

        //true代表允许终端APP进行场景编辑， false代表不允许终端APP进行场景编辑。
        hostInfo.setEnableSceneEdit(false);
        //true代表允许显示传感器详情， false代表不允许显示传感器详情。
        hostInfo.setShowSensorDetail(false);
        //----------------设置主机信息结束-----------------

        Log.d("CustomSmartHost", "debug init 0");
        Log.d("CustomSmartHost", "debug init 1");
        Log.d("CustomSmartHost", "debug init 2");
        Log.d("CustomSmartHost", "debug init 3");

        // DeviceHandler runs on this thread's looper, so device-change callbacks arrive on it and
        // not on the thread that called controlDevice.
        HandlerThread handlerThread = new HandlerThread("Update device");
        handlerThread.start();

        handler = new DeviceHandler(handlerThread.getLooper());
        Log.d("CustomSmartHost", "debug init 4");
    }

    /**
     * Returns a fixed string and reads no state, so it works even before init.
     */
    public String getDomain() {
        return "smarthost.example";
    }

    /**
     * 加载联动设备
     */
    private void loadDevices() {

        // The vendor tag is reapplied on each load; every device and command built below carries
        // the same value.
        devices.setVendor("custom");

        DataCenterManager dataCenterManager = DataCenterManager.getInstance();
        dataCenterManager.distinguishRoomDeviceInfo();
        List<RoomDeviceInfo> newLightList = dataCenterManager.getmLightList();
        // The size is logged only when the gateway returned a light list.
        Log.e("CustomSmartHost", "unknown mLightList="+(newLightList != null ? newLightList.size() : null));

        // Both the list and the id map are cleared and rebuilt on each load, so any state that
        // updateDeviceState wrote is replaced by what DataCenterManager now reports.
        devices.getDevices().clear();
        deviceMap.clear();
        //加灯
        for (int n = 0; newLightList != null && n < newLightList.size(); n++) {
            RoomDeviceInfo pInfo = newLightList.get(n);

            JdSmartDevice device = new JdSmartDevice();
            device.setVendor("custom");
            // The id joins gateway device index and channel, e.g. index 3 and channel 2 give
            // "3,2"; sendDeviceStatus splits on the comma and parses both parts back to ints.
            device.setDeviceId(pInfo.deviceIndex+","+pInfo.channel);
            // Hyphens are removed from light and curtain names only; remote names below pass
            // through unchanged.
            device.setDeviceName(pInfo.deviceName.replaceAll("-",""));
            // Type "1" marks a light; sendDeviceStatus, updateDeviceState and getDevicesByType
            // compare against this same string.
            device.setDeviceType("1");
            // originalType travels as text in the subtype and is read back with Integer.parseInt
            // in sendDeviceStatus.
            device.setDeviceSubType(""+pInfo.originalType);
            device.setOnline(1);
            device.setRoomId(pInfo.mRoomName);
            device.setZoneId("1");

            JdSmartCtrlCmd deviceCmd = new JdSmartCtrlCmd();
            deviceCmd.setVendor("custom");
            deviceCmd.setDeviceId(device.getDeviceId());
            // Seeds the command with the light's current on or off state, so the first device list
            // already reflects the gateway.
            fillCtrlCmd(1, pInfo, deviceCmd);
            device.setJdSmartCtrlCmd(deviceCmd);

            devices.addDevice(device);

            deviceMap.put(device.getDeviceId(), device);
        }
        List<RoomDeviceInfo> newCurtainList = dataCenterManager.getmCurtainList();
        //加窗帘
        for (int n = 0; newCurtainList != null && n < newCurtainList.size(); n++) {
            RoomDeviceInfo pInfo = newCurtainList.get(n);

            JdSmartDevice device = new JdSmartDevice();
            device.setVendor("custom");
            device.setDeviceId(pInfo.deviceIndex+","+pInfo.channel);
            device.setDeviceName(pInfo.deviceName.replaceAll("-",""));
            // Type "2" marks a curtain; its command is seeded with the curtain position below.
            device.setDeviceType("2");
            device.setDeviceSubType(""+pInfo.originalType);
            device.setOnline(1);
            device.setRoomId(pInfo.mRoomName);
            device.setZoneId("1");

            JdSmartCtrlCmd deviceCmd = new JdSmartCtrlCmd();
            deviceCmd.setVendor("custom");
            deviceCmd.setDeviceId(device.getDeviceId());
            fillCtrlCmd(2, pInfo, deviceCmd);
            device.setJdSmartCtrlCmd(deviceCmd);

            devices.addDevice(device);

            deviceMap.put(device.getDeviceId(), device);
        }
        //加遥控器
        List<AVIOCTRLDEFs.sSensorInfoType> sSensorInfoTypeList = dataCenterManager.getAllIrKey();
        // Each infrared key record is wrapped in a RoomDeviceInfo so the remotes can be read
        // through the same fields as lights and curtains.
        List<RoomDeviceInfo> newRemoteControlerInfos = new ArrayList<>();
        if (sSensorInfoTypeList != null) {
            for (int i = 0; i < sSensorInfoTypeList.size(); i++) {
                newRemoteControlerInfos.add(new RoomDeviceInfo(sSensorInfoTypeList.get(i)));
            }
        }
        for (int i = 0; newRemoteControlerInfos != null && i < newRemoteControlerInfos.size(); i++) {
            RoomDeviceInfo remoteControlerInfo = newRemoteControlerInfos.get(i);

            //电视遥控器
            if (remoteControlerInfo.bTabType == 2) {
                JdSmartDevice tvDevice = new JdSmartDevice();
                tvDevice.setVendor("custom");
                // Remote ids use the tab index in place of a channel, e.g. device index 1 and tab
                // index 4 give "1,4", and sendDeviceStatus reads the second part back as
                // bTabIndex.
                tvDevice.setDeviceId(remoteControlerInfo.deviceIndex+","+remoteControlerInfo.bTabIndex);
                tvDevice.setDeviceName(remoteControlerInfo.deviceName);
                tvDevice.setDeviceType("12");
                tvDevice.setDeviceSubType(""+remoteControlerInfo.originalType);
                tvDevice.setOnline(1);
                tvDevice.setRoomId(remoteControlerInfo.mRoomName);

                StringBuilder stringBuilder = new StringBuilder(50);
                // A comma-separated key list ending in a comma; each entry from 300 to 307 has a
                // case in the TV branch of toRemoteKeyCode.
                stringBuilder.append("300,").append("301,").append("302,").append("303,").append("304,").append("305,").append("306,").append("307,");
                tvDevice.setJdIRkeyList(stringBuilder.toString());

                JdSmartCtrlCmd deviceCmd = new JdSmartCtrlCmd();
                deviceCmd.setVendor("custom");
                deviceCmd.setDeviceId(tvDevice.getDeviceId());
                tvDevice.setJdSmartCtrlCmd(deviceCmd);

                devices.addDevice(tvDevice);
                deviceMap.put(tvDevice.getDeviceId(), tvDevice);

            //空调遥控器
            } else if (remoteControlerInfo.bTabType == 0) {
                JdSmartDevice airDevice = new JdSmartDevice();
                airDevice.setVendor("custom");
                airDevice.setDeviceId(remoteControlerInfo.deviceIndex+","+remoteControlerInfo.bTabIndex);
                airDevice.setDeviceName(remoteControlerInfo.deviceName);
                airDevice.setDeviceType("5");
                airDevice.setDeviceSubType(""+remoteControlerInfo.originalType);
                airDevice.setOnline(1);
                airDevice.setRoomId(remoteControlerInfo.mRoomName);

                StringBuilder stringBuilder = new StringBuilder(50);
                // The advertised keys are 100 to 103, 112 to 126 and 140 to 154, the same set of
                // numeric orders the air branch of toRemoteKeyCode handles.
                stringBuilder.append("100,").append("101,").append("102,").append("103,").append("112,").append("113,").append("114,").append("115,").append("116,").append("117,");
                stringBuilder.append("118,").append("119,").append("120,").append("121,").append("122,").append("123,").append("124,").append("125,").append("126,").append("140,");
                stringBuilder.append("141,").append("142,").append("143,").append("144,").append("145,").append("146,").append("147,").append("148,").append("149,").append("150,");
                stringBuilder.append("151,").append("152,").append("153,").append("154,");
                airDevice.setJdIRkeyList(stringBuilder.toString());

                JdSmartCtrlCmd deviceCmd = new JdSmartCtrlCmd();
                deviceCmd.setVendor("custom");
                deviceCmd.setDeviceId(airDevice.getDeviceId());
                JSONObject object = new JSONObject();
                object.put("air_condition_mode_level", "cooling");
                object.put("air_condition_mode_level", "heating");
                int temp = 25;
                object.put("temperature", String.valueOf(temp));
                // Initial group data only; the first control of this device makes
                // updateDeviceState replace it with buildStateJson output, whatever the order.
                deviceCmd.setGroupData(object.toJSONString());
                airDevice.setJdSmartCtrlCmd(deviceCmd);

                devices.addDevice(airDevice);
                deviceMap.put(airDevice.getDeviceId(), airDevice);
            }
        }
    }

    private void loadScenes() {
        DataCenterManager dataCenterManager = DataCenterManager.getInstance();
        List<SceneTabInfo> mSceneList = dataCenterManager.getmSceneListLifebyHander();

        // An empty or missing gateway list returns before clearing, so the earlier scenes,
        // including those added by createScene, stay listed; a non-empty list replaces them all.
        if (mSceneList == null || mSceneList.size() <= 0) {
            return;
        }

        scenes.getScenes().clear();
        sceneMap.clear();

        for (int i=0; i<mSceneList.size(); i++) {
            SceneTabInfo info = mSceneList.get(i);

            JdSmartScene scene = new JdSmartScene();
            // The number is the gateway index plus ",LifeScenes", e.g. index 4 gives
            // "4,LifeScenes"; controlScene needs that comma to recognise a scene it can trigger.
            scene.setSceneNo(info.getbIndex()+",LifeScenes");
            scene.setSceneName(info.getName());
            scene.setVendor("custom");
            scenes.addScene(scene);
            sceneMap.put(scene.getSceneNo(), scene);
        }
    }

    /**
     * Copies the gateway state into order and value1: a light gives on/"0" or off/"-1"; curtain
     * state 1, 0 or 2 gives open/"100", stop/"50" or close/"0". Any other curtain state or device
     * type leaves both fields untouched.
     */
    private void fillCtrlCmd(int deviceType, RoomDeviceInfo pInfo, JdSmartCtrlCmd deviceCmd) {
        switch (deviceType) {
            //灯
            case 1:
                if (pInfo.isOpen) {
                    deviceCmd.setOrder("on");
                    deviceCmd.setValue1("0");
                } else {
                    deviceCmd.setOrder("off");
                    deviceCmd.setValue1("-1");
                }
                break;
            //窗帘
            case 2:
                if (pInfo.curtainValue==1){
                    deviceCmd.setOrder("open");
                    deviceCmd.setValue1("100");
                } else if (pInfo.curtainValue==0) {
                    deviceCmd.setOrder("stop");
                    deviceCmd.setValue1("50");
                } else if (pInfo.curtainValue==2) {
                    deviceCmd.setOrder("close");
                    deviceCmd.setValue1("0");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hands out the object the other methods consult, so a caller that changes its flags changes
     * how login, getAccount and logout behave.
     */
    public JdSmartHostInfo getHostInfo() {
        return hostInfo;
    }

    /**
     * Reports success for any name and password; the password is neither checked nor stored. The
     * name is saved to preferences even when login support is off, while the account field is set
     * only when it is on.
     */
    public void login(String userName, String passWord, JdbaseCallback callback) {
        Log.d("CustomSmartHost", "debug login");
        //模拟主机登录
        if (hostInfo.isSupportLogin()) {
            account = userName;
        }

        // commit writes synchronously, so a getAccount call right after this can already read the
        // name.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("UserName", userName).commit();

        callback.onResult(0, "success", "");
    }

    /**
     * With login support off, the returned account has no name set, whatever login saved.
     */
    public JdSmartAccount getAccount() {
        Log.d("CustomSmartHost", "debug getAccount");
        JdSmartAccount jdSmartAccount = new JdSmartAccount();

        if (hostInfo.isSupportLogin()) {
            String userName = PreferenceManager.getDefaultSharedPreferences(context).getString("UserName", "");

            jdSmartAccount.setName(userName);
        }

        return jdSmartAccount;
    }

    /**
     * The saved name is cleared only when login support is on; success is reported either way.
     */
    public void logout(JdbaseCallback callback) {
        Log.d("CustomSmartHost", "debug logout");
        //模拟主机登出
        if (hostInfo.isSupportLogin()) {
            account = "";

            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("UserName", "").commit();
        }

        callback.onResult(0, "success", "");
    }

    /**
     * Host search and binding are not offered, so the callback gets -1 whatever userCheck is.
     */
    public void searchAndBindHost(boolean userCheck, JdbaseCallback callback) {
        Log.d("CustomSmartHost", "debug searchAndBindHost");
        //不支持搜索绑定主机
        callback.onResult(-1, "fail", "");
    }

    public void unbindHost(JdbaseCallback callback) {
        Log.d("CustomSmartHost", "debug unbindHost");
        //主机不支持解绑返回-1，"fail"
        callback.onResult(-1, "fail", "");
    }

    /**
     * Success is reported before the gateway is asked to run anything; a scene whose number has no
     * comma, such as one from createScene, gets only that reply.
     */
    public void controlScene(JdSmartScene jdsmartScene, JdbaseCallback callback) {
        Log.d("CustomSmartHost", "debug controlScene jdsmartScene="+jdsmartScene);
        //模拟主机控制场景
        callback.onResult(0, "success", "");

        //--------------触发生活场景开始---------------
        if (jdsmartScene.getSceneNo().indexOf(",") != -1) {
            // Only the part before the first comma is used, e.g. "4,LifeScenes" gives "4" and
            // "-1,LifeScenes" gives "-1".
            String[] ids = jdsmartScene.getSceneNo().split(",");
            triggerLifeScene(ids[0]);
        }
        //--------------触发生活场景结束---------------
    }

    private void triggerLifeScene(final String id) {
        // The id must be an integer string; parseInt throws NumberFormatException otherwise, after
        // the caller has already been told success.
        int jdsmartScene = Integer.parseInt(id);

        // -2 selects the all-off call and -1 the all-on call; any other number is passed on as a
        // scene table index. All three go to the current gateway UID.
        if (jdsmartScene == -2) {
            ChannelManagement.getInstance().callLifeSceneTable_AllOff(DataCenterManager.currentGatewayInfo.UID);
        } else if (jdsmartScene == -1) {
            ChannelManagement.getInstance().callLifeSceneTable_AllOn(DataCenterManager.currentGatewayInfo.UID);
        } else {
            ChannelManagement.getInstance().callSceneTable(DataCenterManager.currentGatewayInfo.UID, jdsmartScene);
        }
    }

    /**
     * Reloads from the gateway on every call, then returns the whole scene list as JSON with code
     * 0.
     */
    public void getScenes(JdbaseCallback callback) {
        Log.d("CustomSmartHost", "debug getScenes");
        loadScenes();

        String sceneJSon = JSON.toJSONString(scenes);
        callback.onResult(0, sceneJSon, "");
    }

    public void createScene(JdSmartScene jdsmartScene, JdbaseCallback callback) {
        Log.d("CustomSmartHost", "debug createScene");
        JdSmartScene scene = new JdSmartScene();
        // Uses nanoTime to make a comma-free number, e.g. a reading of 123456 gives
        // "scene123456_no"; the scene lives only in memory and disappears the next time loadScenes
        // gets a non-empty gateway list.
        scene.setSceneNo("scene"+System.nanoTime()+"_no");
        scene.setSceneName(jdsmartScene.getSceneName());
        scene.setVendor("custom");
        scenes.addScene(scene);
        sceneMap.put(scene.getSceneNo(), scene);

        // The created scene, with its generated number, is returned as JSON so the caller learns
        // the number it must use later.
        callback.onResult(0, JSON.toJSONString(scene), "");
    }

    public void deleteScene(JdSmartScene jdsmartScene, JdbaseCallback callback) {
        Log.d("CustomSmartHost", "debug deleteScene");
        // Removing from both the list and the map keeps the two in step; a number that is not in
        // the map gives -1 and leaves both alone.
        JdSmartScene scene = sceneMap.get(jdsmartScene.getSceneNo());

        if (scene != null) {
            scenes.getScenes().remove(scene);
            sceneMap.remove(jdsmartScene.getSceneNo());

            callback.onResult(0, "success", "");
        } else {
            callback.onResult(-1, "fail", "");
        }
    }

    public void updateScene(JdSmartScene jdsmartScene, JdbaseCallback callback) {
        Log.d("CustomSmartHost", "debug updateScene");
        // Only the name changes, on the object shared by the list and the map; the rename lasts
        // until loadScenes next replaces the list.
        JdSmartScene scene = sceneMap.get(jdsmartScene.getSceneNo());
        if (scene != null) {
            scene.setSceneName(jdsmartScene.getSceneName());

            callback.onResult(0, "success", "");
        } else {
            callback.onResult(-1, "fail", "");
        }
    }

    /**
     * All commands are filed under the scene number of the first command; the numbers on the
     * others are not read. An existing bind gets them appended, even for a device it already
     * holds. A new bind goes into both sceneBinds and sceneBindMap, and an empty list fails with
     * -1.
     */
    public void createSceneBind(List<JdSmartCtrlCmd> cmds, JdbaseCallback callback) {

        for (JdSmartCtrlCmd cmd : cmds) {
            Log.d("CustomSmartHost", "debug createSceneBind cmd="+cmd);
        }

        if (cmds.size() > 0) {

            //--------------绑定本地场景开始---------------
            String sceneNo = cmds.get(0).getSceneNO();
            JdSmartSceneBind sceneBind = sceneBindMap.get(sceneNo);
            if (sceneBind != null) {
                Log.d("CustomSmartHost", "already have the sceneNO, add new cmds");

                for (JdSmartCtrlCmd cmd : cmds) {
                    sceneBind.getCmdList().add(cmd);
                }

                callback.onResult(0, "success", "");
            } else {
                sceneBind = new JdSmartSceneBind();
                sceneBind.setSceneNo(sceneNo);
                sceneBind.setCmdList(cmds);

                sceneBinds.add(sceneBind);
                sceneBindMap.put(sceneNo, sceneBind);

                callback.onResult(0, "success", "");
            }
            //--------------绑定本地场景结束---------------
        } else {
            Log.e("CustomSmartHost", "error, cmds.size()<0!!!!!!!!!");
            callback.onResult(-1, "failed", "");
        }
    }

    /**
     * From the bind of the first command's scene, removes every stored command whose device id
     * matches any given command; the other fields of the given commands are ignored.
     */
    public void deleteSceneBind(List<JdSmartCtrlCmd> cmds, JdbaseCallback callback) {

        for (JdSmartCtrlCmd cmd : cmds) {
            Log.d("CustomSmartHost", "debug deleteSceneBind cmd="+cmd);
        }

        if (cmds.size() > 0) {

            // Matches are gathered first and removed afterwards, because removing from the command
            // list inside the for-each walk would break the iteration, e.g. with
            // ConcurrentModificationException for an ArrayList.
            List<JdSmartCtrlCmd> cmdsToRemove = new ArrayList<>();
            //--------------删除本地场景绑定开始---------------
            String sceneNo = cmds.get(0).getSceneNO();
            JdSmartSceneBind sceneBind = sceneBindMap.get(sceneNo);
            if (sceneBind != null) {
                for (JdSmartCtrlCmd cmd : sceneBind.getCmdList()) {
                    for (JdSmartCtrlCmd cmdToRemove : cmds) {
                        if (cmd.getDeviceId().equals(cmdToRemove.getDeviceId())) {
                            cmdsToRemove.add(cmd);
                        }
                    }
                }

                for (JdSmartCtrlCmd cmd : cmdsToRemove) {
                    sceneBind.getCmdList().remove(cmd);
                }

                // Succeeds even when nothing matched, and the bind stays registered even when its
                // command list becomes empty.
                callback.onResult(0, "success", "");
            } else {
                Log.e("CustomSmartHost", "error, no the scene bind!!!!!!!!!");
                callback.onResult(-1, "failed", "");
            }
            //--------------删除本地场景绑定结束---------------
        } else {
            Log.e("CustomSmartHost", "error, cmds.size()<0!!!!!!!!!");
            callback.onResult(-1, "failed", "");
        }
    }

    /**
     * Each stored command whose device id equals a given command's is updated from it through
     * setCtrlCmd; given commands for devices not yet in the bind are ignored, not added.
     */
    public void updateSceneBind(List<JdSmartCtrlCmd> cmds, JdbaseCallback callback) {

        for (JdSmartCtrlCmd cmd : cmds) {
            Log.d("CustomSmartHost", "debug updateSceneBind cmd="+cmd);
        }

        if (cmds.size() > 0) {

            //--------------更新本地场景绑定开始---------------
            String sceneNo = cmds.get(0).getSceneNO();
            JdSmartSceneBind sceneBind = sceneBindMap.get(sceneNo);
            if (sceneBind != null) {
                for (JdSmartCtrlCmd cmd : sceneBind.getCmdList()) {
                    for (JdSmartCtrlCmd cmdToUpdate : cmds) {
                        if (cmd.getDeviceId().equals(cmdToUpdate.getDeviceId())) {
                            cmd.setCtrlCmd(cmdToUpdate);
                        }
                    }
                }

                callback.onResult(0, "success", "");
            } else {
                Log.e("CustomSmartHost", "error, no the scene bind!!!!!!!!!");
                callback.onResult(-1, "failed", "");
            }
            //--------------更新本地场景绑定结束---------------
        } else {
            Log.e("CustomSmartHost", "error, cmds.size()<0!!!!!!!!!");
            callback.onResult(-1, "failed", "");
        }
    }

    /**
     * Answers code 0 in both branches, so a scene without a bind yields an empty device list and
     * no error.
     */
    public void getSceneBind(JdSmartScene jdsmartScene, JdbaseCallback callback) {
        Log.d("CustomSmartHost", "debug getSceneBind jdsmartScene="+jdsmartScene);
        JdSmartDevices deviceList = new JdSmartDevices();
        deviceList.setVendor("custom");

        //--------------获取本地场景绑定开始---------------
        JdSmartSceneBind sceneBind = sceneBindMap.get(jdsmartScene.getSceneNo());
        if (sceneBind != null) {
            for (JdSmartCtrlCmd cmd : sceneBind.getCmdList()) {
                // Device data comes from the last loaded deviceMap, so this depends on
                // getAllDevices having run; each bound command is paired with that device in a
                // fresh JdSmartDevice instead of altering the stored one.
                JdSmartDevice device = deviceMap.get(cmd.getDeviceId());

                JdSmartDevice cmdDevice = new JdSmartDevice();
                cmdDevice.setJdSmartDevice(device);
                cmdDevice.setJdSmartCtrlCmd(cmd);

                deviceList.addDevice(cmdDevice);
            }

            callback.onResult(0, JSON.toJSONString(deviceList), "");
        } else {
            callback.onResult(0, JSON.toJSONString(deviceList), "");
        }
    }

    public void getAllDevices(JdbaseCallback callback) {
        loadDevices();

        // The reload above also refreshes deviceMap, which control, detail and scene-bind lookups
        // use until the next call here.
        String deviceJSon = JSON.toJSONString(devices);
        Log.d("CustomSmartHost", "debug getAllDevices deviceJSon:"+deviceJSon+devices.toString());

        if (hostInfo.isSupportLogin() && (account != null) && (!account.equals(""))) {
            callback.onResult(0, deviceJSon, "");
        } else {
            callback.onResult(0, deviceJSon, "");
        }
    }

    /**
     * Reads the last loaded list without reloading; each type appears once, in first-seen order,
     * e.g. device types 1, 1, 2, 5 give ["1","2","5"].
     */
    public void getAllDeviceTypes(JdbaseCallback callback) {
        Log.d("CustomSmartHost", "debug getAllDeviceType");

        List<String> types = new ArrayList<>();

        for (JdSmartDevice device : devices.getDevices()) {
            boolean bNew = true;
            for (String type : types) {
                if (type.equals(device.getDeviceType())) {
                    bNew = false;
                    break;
                }
            }

            if (bNew) {
                types.add(device.getDeviceType());
            }
        }

        callback.onResult(0, JSON.toJSONString(types), "");
    }

    public JdSmartDevices getDevicesByType(final int deviceType) {
        Log.d("CustomSmartHost", "debug getDevicesByType");
        JdSmartDevices deviceList = new JdSmartDevices();
        // The number becomes text before comparing, e.g. 5 becomes "5" and matches the
        // air-conditioner remotes; the last loaded list is used and the result is returned
        // directly, not through a callback.
        String typeString = deviceType+"";

        for (JdSmartDevice device : devices.getDevices()) {
            if (typeString.equals(device.getDeviceType())) {
                deviceList.addDevice(device);
            }
        }

        return deviceList;
    }

    public void getDeviceDetail(String deviceId, JdbaseCallback callback) {
        Log.d("CustomSmartHost", "debug getDeviceDetail");

        // Looks only in the last loaded map; an id not present gives -1.
        JdSmartDevice device = deviceMap.get(deviceId);
        if (device != null) {
            callback.onResult(0, JSON.toJSONString(device), "");
        } else {
            callback.onResult(-1, "failed", "");
        }
    }

    /**
     * Success is sent before the device is looked up, so an unknown id or a key the remote cannot
     * send still answers code 0. For a known id, the stored state is updated and the change notice
     * queued before the gateway command goes out.
     */
    public void controlDevice(JdSmartCtrlCmd jdsmartCtrlCmd, JdbaseCallback callback) {
        Log.d("CustomSmartHost", "debug controlDevice cmd="+jdsmartCtrlCmd);
        if (callback != null) {
            Log.d("CustomSmartHost", "debug 1");
            callback.onResult(0, "success", "");
        }
        Log.d("CustomSmartHost", "debug controlDevice 2");
        JdSmartDevice device = deviceMap.get(jdsmartCtrlCmd.getDeviceId());
        if (device != null) {
            updateDeviceState(jdsmartCtrlCmd, device);
            sendDeviceStatus(jdsmartCtrlCmd);
        }
        Log.d("CustomSmartHost", "debug controlDevice 3");
    }

    private void sendDeviceStatus(JdSmartCtrlCmd jdsmartCtrlCmd) {
        // Rebuilds a RoomDeviceInfo from the parts packed into the device id and subtype; the
        // caller has already checked that the id is in deviceMap.
        JdSmartDevice mDevice = deviceMap.get(jdsmartCtrlCmd.getDeviceId());

        if (mDevice.getDeviceType().equals("1")) {
            RoomDeviceInfo pInfo = new RoomDeviceInfo();

            String[] deviceIds = mDevice.getDeviceId().split(",");

            pInfo.deviceIndex = Integer.parseInt(deviceIds[0]);
            pInfo.channel = Integer.parseInt(deviceIds[1]);
            pInfo.originalType = Integer.parseInt(mDevice.getDeviceSubType());

            // Any order other than "on" turns the light off, and the state goes out as 1 or 0.
            if (jdsmartCtrlCmd.getOrder().equals("on")) {
                pInfo.isOpen = true;
            } else {
                pInfo.isOpen = false;
            }

            ChannelManagement.getInstance().setDeviceStatus(DataCenterManager.currentGatewayInfo.UID, pInfo, pInfo.isOpen?1:0, pInfo.channel, 1);
        } else if (mDevice.getDeviceType().equals("2")) {

            RoomDeviceInfo pInfo = new RoomDeviceInfo();

            String[] deviceIds = mDevice.getDeviceId().split(",");

            pInfo.deviceIndex = Integer.parseInt(deviceIds[0]);
            pInfo.channel = Integer.parseInt(deviceIds[1]);
            pInfo.originalType = Integer.parseInt(mDevice.getDeviceSubType());

            // Orders map back to the curtain codes that fillCtrlCmd reads: open 1, stop 0, close
            // 2.
            if (jdsmartCtrlCmd.getOrder().equals("open")) {
                pInfo.curtainValue = 1;
            } else if (jdsmartCtrlCmd.getOrder().equals("stop")){
                pInfo.curtainValue = 0;
            } else if (jdsmartCtrlCmd.getOrder().equals("close")){
                pInfo.curtainValue = 2;
            }

            ChannelManagement.getInstance().setDeviceStatus(DataCenterManager.currentGatewayInfo.UID, pInfo, pInfo.curtainValue, pInfo.channel, 1);
        } else if (mDevice.getDeviceType().equals("12") || mDevice.getDeviceType().equals("5")) {
            // TV and air-conditioner remotes get one key press instead of a state, and the second
            // id part is the tab index.
            RoomDeviceInfo pInfo = new RoomDeviceInfo();

            String[] deviceIds = mDevice.getDeviceId().split(",");

            pInfo.deviceIndex = Integer.parseInt(deviceIds[0]);
            pInfo.bTabIndex = Integer.parseInt(deviceIds[1]);
            pInfo.originalType = Integer.parseInt(mDevice.getDeviceSubType());

            int remoteKeyCode = toRemoteKeyCode(mDevice, jdsmartCtrlCmd);
            // -1 means the order has no key, so nothing is sent; toRemoteKeyCode has already shown
            // the toast, except for "move to level" with a mode other than cooling or heating.
            if (remoteKeyCode != -1) {
                ChannelManagement.getInstance().sendRemoteControlerKeyInfo(DataCenterManager.currentGatewayInfo.UID, pInfo.bTabIndex, remoteKeyCode);
            }
        }
    }

    /**
     * 将控制命令转换为遥控器按键码, 不支持时返回-1
     */
    private int toRemoteKeyCode(JdSmartDevice device, JdSmartCtrlCmd jdsmartCtrlCmd) {
        // Starts at -1 so any path that sets no key reports the order as unsupported to
        // sendDeviceStatus.
        int keyCode = -1;

        if (device.getDeviceType().equals("12")) {
            char power = 0;
            char volUp = 1;
            char volDOWN = 2;
            char change = 3;
            char left = 4;
            char right = 5;
            char up = 6;
            char down = 7;

            int selectIndex = -1;
            switch (jdsmartCtrlCmd.getOrder()) {
                case "on":
                case "off":
                case "300":
                    // "on", "off" and "300" all share slot 0.
                    selectIndex = power;
                    break;
                case "301":
                    selectIndex = volUp;
                    break;
                case "302":
                    selectIndex = volDOWN;
                    break;
                case "303":
                    selectIndex = change;
                    break;
                case "304":
                    selectIndex = left;
                    break;
                case "305":
                    selectIndex = right;
                    break;
                case "306":
                    selectIndex = up;
                    break;
                case "307":
                    selectIndex = down;
                    break;
            }

            // The first switch turns the order into a slot from 0 to 7, and this one turns the
            // slot into the hardware key code. An unknown order leaves the slot at -1, which lands
            // in default. The orders are the set-top box keys of JdSmartIRConstant (300 on, 301 off,
            // volume up and down, channel up and down, OK, 307 mute); the box's remote has one
            // power key, 0, for on and off, and no mute key, so 307 is not supported.
            switch (selectIndex) {
                case 0:
                    keyCode = 0;
                    break;
                // Slot 1, reached by "301", also sends key 0; slots 2 to 6 send 5, 6, 26, 27 and
                // 11, e.g. "304" gives slot 4 and key 26.
                case 1:
                    keyCode = 0;
                    break;
                case 2:
                    keyCode = 5;
                    break;
                case 3:
                    keyCode = 6;
                    break;

                case 4:
                    keyCode = 26;
                    break;
                case 5:
                    keyCode = 27;
                    break;
                case 6:
                    keyCode = 11;
                    break;
                // "307" is in the advertised TV key list, yet it yields no key and shows the
                // not-supported toast.
                case 7:
                    keyCode = -1;
                    showNotSupportedToast();
                    break;
                default:
                    keyCode = -1;
                    showNotSupportedToast();
                    break;
            }

        } else if (device.getDeviceType().equals("5")) {
            switch (jdsmartCtrlCmd.getOrder()) {
                case "open":
                case "100":
                    // "open" and "100" both give key 0, and "close" and "101" both give key 1.
                    keyCode = 0;
                    break;
                case "close":
                case "101":
                    keyCode = 1;
                    break;

                case "set":
                case "next":
                    // For set and next, value1 names the property, and the mode comes from the
                    // command's own group data, not from the stored state; only a mode of cooling
                    // or auto yields key 3, the same key as order "102".
                    String keyVlaue1 = jdsmartCtrlCmd.getValue1();
                    JSONObject temp = JSONObject.parseObject(jdsmartCtrlCmd.getGroupData());
                    String mode = temp.getString("air_condition_mode_level");

                    switch (keyVlaue1) {
                        //模式
                        case "air_condition_mode_level":
                            if (mode.equals("cooling")){
                                keyCode = 3;
                            } else if (mode.equals("auto")){
                                keyCode = 3;
                            } else {
                                keyCode = -1;
                                showNotSupportedToast();
                            }
                            break;
                        default:
                            keyCode = -1;
                            showNotSupportedToast();
                            break;
                    }
                    break;

                case "move to level":
                    // value1 must be an integer string. After clamping, cooling covers keys 6 to
                    // 20 and heating keys 22 to 36, the same ranges as orders 112 to 126 and 140
                    // to 154. E.g. 35 in heating becomes 30 and key 36, and 24 in cooling gives
                    // key 14; any other mode keeps -1 with no toast.
                    int temperatureValue = Integer.parseInt(jdsmartCtrlCmd.getValue1());

                    JSONObject temp1 = JSONObject.parseObject(jdsmartCtrlCmd.getGroupData());
                    String mode1 = temp1.getString("air_condition_mode_level");
                    //温度限制在16~30之间
                    if (temperatureValue < 16) {
                        temperatureValue = 16;
                    } else if (temperatureValue > 30) {
                        temperatureValue = 30;
                    }

                    if ("cooling".equals(mode1)) {
                        keyCode = temperatureValue-10;
                    } else if ("heating".equals(mode1)){
                        keyCode = temperatureValue+6;
                    }
                    break;

                case "102":
                    keyCode = 3;
                    break;
                case "103":
                    keyCode = 2;
                    break;
                // Orders 112 to 126 map to keys 6 to 20, order minus 106, e.g. "115" gives 9.
                case "112":
                    keyCode = 6;
                    break;
                case "113":
                    keyCode = 7;
                    break;
                case "114":
                    keyCode = 8;
                    break;
                case "115":
                    keyCode = 9;
                    break;
                case "116":
                    keyCode = 10;
                    break;
                case "117":
                    keyCode = 11;
                    break;
                case "118":
                    keyCode = 12;
                    break;
                case "119":
                    keyCode = 13;
                    break;
                case "120":
                    keyCode = 14;
                    break;
                case "121":
                    keyCode = 15;
                    break;
                case "122":
                    keyCode = 16;
                    break;
                case "123":
                    keyCode = 17;
                    break;
                case "124":
                    keyCode = 18;
                    break;
                case "125":
                    keyCode = 19;
                    break;
                case "126":
                    keyCode = 20;
                    break;

                case "140":
                    // Orders 140 to 154 map to keys 22 to 36, order minus 118, e.g. "147" gives
                    // 29.
                    keyCode = 22;
                    break;
                case "141":
                    keyCode = 23;
                    break;
                case "142":
                    keyCode = 24;
                    break;
                case "143":
                    keyCode = 25;
                    break;
                case "144":
                    keyCode = 26;
                    break;
                case "145":
                    keyCode = 27;
                    break;
                case "146":
                    keyCode = 28;
                    break;
                case "147":
                    keyCode = 29;
                    break;
                case "148":
                    keyCode = 30;
                    break;
                case "149":
                    keyCode = 31;
                    break;
                case "150":
                    keyCode = 32;
                    break;
                case "151":
                    keyCode = 33;
                    break;
                case "152":
                    keyCode = 34;
                    break;
                case "153":
                    keyCode = 35;
                    break;
                case "154":
                    keyCode = 36;
                    break;
                default:
                    showNotSupportedToast();
                    break;
            }
        }

        return keyCode;
    }

    public void getSensorRecord(String deviceId, int pageNo, int pageSize, JdbaseCallback callback) {
        Log.d("CustomSmartHost", "debug getSensorRecord deviceid="+deviceId+",pageIndex="+pageNo+",pageSize="+pageSize);
        // Without a callback there is nowhere to reply, so the call returns before touching the
        // device list.
        if (callback == null) {
            return;
        }

        List<JdSmartSensorRecordGroup> sensorRecordsTemp = sensorRecords;
        JdSmartDevice hostCurtain =  devices.getDevices().get(3);
        JdSmartDevice hostGlass =  devices.getDevices().get(4);
        JdSmartDevice hostIRSensor =  devices.getDevices().get(5);
        JdSmartDevice hostPersonalSensor =  devices.getDevices().get(6);

        if (deviceId.equals(hostCurtain.getDeviceId())) {
            sensorRecordsTemp = sensorRecords;
        }

        // The reply is code 0 with the sensorRecords list as a JSON array, whichever device id was
        // asked for.
        callback.onResult(0, JSON.toJSONString(sensorRecordsTemp), "");
    }

    public void registerDeviceChange(JdbaseCallback deviceChangeCallback) {
        Log.d("CustomSmartHost", "debug registerDeviceChange");
        //用于控制设备变化之后的属性通知回调
        this.deviceChangeCallback = deviceChangeCallback;
    }

    public void handleVoiceText(String data, IAidlCallback callback) {
        Log.d("CustomSmartHost", "ACTION_SET_VOICE_TEXT data="+data);
        // Accepts only two fixed phrases, compared exactly; any other text answers -1. A
        // RemoteException from the AIDL callback is caught and printed so it does not propagate to
        // the caller.
        if (data.equals("播放刘德华的歌曲") || data.equals("打开客厅灯")) {
            try {
                callback.onResult(0, "我能够处理"+data, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                callback.onResult(-1, "我不能处理", null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    //----------------------private----------------------

    /**
     * 更新设备状态,比如灯的开关等等
     * @param cmd cmd
     * @param device device
     */
    private void updateDeviceState(JdSmartCtrlCmd cmd, JdSmartDevice device) {

        // Writes the commanded state into the device's stored command, so detail and list queries
        // reflect it until the next reload, then queues a change notice.
        if (device != null) {
            if (device.getDeviceType().equals("27")) {
                // For these on and off types, any order containing "on" counts as on, e.g. "on"
                // gives value1 "0" and "off" gives "-1".
                device.getJdSmartCtrlCmd().setValue1(cmd.getOrder().contains("on") ? "0" : "-1");
            } else if (device.getDeviceType().equals("26")) {
                device.getJdSmartCtrlCmd().setValue1(cmd.getOrder().contains("on") ? "0" : "-1");
            } else if (device.getDeviceType().equals("1")) { //灯开关控制状态
                device.getJdSmartCtrlCmd().setValue1(cmd.getOrder().contains("on") ? "0" : "-1");
            } else if (device.getDeviceType().equals("3")) {
                device.getJdSmartCtrlCmd().setValue1(cmd.getOrder().contains("on") ? "0" : "-1");
            } else if (device.getDeviceType().equals("7")) {
                // Type 7 keeps both values of the command.
                device.getJdSmartCtrlCmd().setValue1(cmd.getValue1());
                device.getJdSmartCtrlCmd().setValue2(cmd.getValue2());
            } else if (device.getDeviceType().equals("2")) { //窗帘控制状态
                device.getJdSmartCtrlCmd().setValue1(cmd.getValue1());
            } else if (device.getDeviceType().equals("5")) { //空调控制状态
                // next advances one property cyclically and set picks one by name. Any other
                // order, such as "move to level", takes value1 as the new shared temperature. Each
                // path rebuilds the group data from the shared fields.
                if (cmd.getOrder().equals("next")) {
                    String newGroupData = stepStateValue(cmd.getValue1());
                    device.getJdSmartCtrlCmd().setGroupData(newGroupData);
                } else if (cmd.getOrder().equals("set")) {
                    String newGroupData = setStateValue(cmd.getValue1(), cmd.getValue2());
                    device.getJdSmartCtrlCmd().setGroupData(newGroupData);
                } else {
                    temperature = cmd.getValue1();
                    device.getJdSmartCtrlCmd().setGroupData(buildStateJson());
                }
            } else if (device.getDeviceType().equals("8")) {
                device.getJdSmartCtrlCmd().setValue1(cmd.getValue1());
            } else if (device.getDeviceType().equals("9")) {
                device.getJdSmartCtrlCmd().setValue1(cmd.getValue1());
            } else if (device.getDeviceType().equals("23")) {
                // Type 23 turns the order into a position: open 100, close 0, anything else 50.
                if (cmd.getOrder().equals("open")) {
                    device.getJdSmartCtrlCmd().setValue1("100");
                } else if (cmd.getOrder().equals("close")){
                    device.getJdSmartCtrlCmd().setValue1("0");
                } else {
                    device.getJdSmartCtrlCmd().setValue1("50");
                }
            } else {
                // Every other type, the TV remote's "12" among them, copies value1 as given.
                device.getJdSmartCtrlCmd().setValue1(cmd.getValue1());
            }

            // Queued after the state change, so the handler thread serializes the updated device.
            notifyDeviceChanged(device.getDeviceId());
        }
    }

    private String stepStateValue(String property) {
        // Increments only the named index; an unknown property changes nothing, yet the full
        // four-field state is still returned.
        switch (property) {
            case "air_condition_mode_level":
                modeIndex++;
                break;
            case "air_condition_wind_rate_level":
                windRateIndex++;
                break;
            case "air_condition_wind_direction_level":
                windDirectionIndex++;
                break;
            default:
                break;
        }
        return buildStateJson();
    }

    private String buildStateJson() {
        JSONObject json = new JSONObject();
        json.put("temperature", temperature);
        // Indices grow without bound under next, so each is reduced modulo its table length, e.g.
        // modeIndex 7 gives 7 % 5 = 2, "winding".
        json.put("air_condition_mode_level", modeLevels[modeIndex%modeLevels.length]);
        json.put("air_condition_wind_rate_level", windRates[windRateIndex%windRates.length]);
        json.put("air_condition_wind_direction_level", windDirections[windDirectionIndex%windDirections.length]);
        return json.toJSONString();
    }

    private String setStateValue(String property, String temperature) {
        // The second parameter holds a level name, e.g. "heating" for the mode property sets
        // modeIndex to 1, and a name not in the table keeps the old index; it hides the
        // temperature field, so the stored temperature does not change here.
        switch (property) {
            case "air_condition_mode_level":
                for (int i = 0; i < modeLevels.length; i++) {
                    if (temperature.equals(modeLevels[i])) {
                        modeIndex = i;
                        break;
                    }
                }
                break;
            case "air_condition_wind_rate_level":
                for (int i = 0; i < windRates.length; i++) {
                    if (temperature.equals(windRates[i])) {
                        windRateIndex = i;
                        break;
                    }
                }
                break;
            case "air_condition_wind_direction_level":
                for (int i = 0; i < windDirections.length; i++) {
                    if (temperature.equals(windDirections[i])) {
                        windDirectionIndex = i;
                        break;
                    }
                }
                break;
            default:
                break;
        }
        return buildStateJson();
    }

    /**
     * 通知设备状态更新
     * @param deviceID deviceID
     */
    private void notifyDeviceChanged(String deviceID) {
        // what 1 is the only code DeviceHandler acts on; the id travels in the bundle, so the
        // device is looked up when the message is handled, not when it is sent.
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString("deviceID", deviceID);
        msg.setData(data);
        msg.what = 1;
        handler.sendMessage(msg);
    }

    private void showNotSupportedToast() {
        // Uses the application context from CalvaNixApplication instead of the context passed to
        // init.
        ToastUtils.showShort(CalvaNixApplication.getInstance().getApplicationContext(), R.string.no_suppor);
    }

    /**
     * Runs on the HandlerThread started in init, so deviceChangeCallback is invoked on that
     * thread.
     */
    private class DeviceHandler extends Handler {

        DeviceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String deviceID = msg.getData().getString("deviceID");
                    // If loadDevices rebuilt the map after the message was sent, this finds the
                    // rebuilt device or null, and notifyDeviceStatus skips null.
                    notifyDeviceStatus(deviceMap.get(deviceID));
                    break;
                default:
                    Log.e("CustomSmartHost", "unknown msg="+msg.what);
                    break;
            }
        }
    }

    private void notifyDeviceStatus(JdSmartDevice device) {

        // Nothing is told until registerDeviceChange has set a callback.
        if (device != null && deviceChangeCallback != null) {
            // Sends the whole device, its updated command included, as fastjson JSON.
            deviceChangeCallback.onResult(7, JSON.toJSONString(device), "");
        }
    }
}
