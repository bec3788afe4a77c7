package com.calvanix.manager;

import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.HomeListener;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.bean.sIrKeyMultiParaSTRU;
import com.sylato.calvanix.util.LogHelper;

/**
 * @className: RoomDispatcher
 *
 * @packageName: com.calvanix.manager
 */
public class RoomDispatcher implements HomeListener {

    /**
     * A public static switch that controls the debug logging for every callback of this
     * dispatcher.
     */
    public static boolean logEnabled = true;
    private static RoomDispatcher instance = null;

    /**
     * Only one receiver at a time; registering a new one replaces the previous one.
     */
    private HomeListener callback =null;

    public HomeListener getCallback() {
        return callback !=null?callback :null;
    }
    public void setCallback(HomeListener callback) {
        this.callback = callback;
    }

    /**
     * The synchronized method already makes creation happen once; the inner block adds nothing
     * more.
     */
    public static synchronized RoomDispatcher getInstance(){
        if (instance ==null){
            synchronized (RoomDispatcher.class){
                instance = new RoomDispatcher();
            }
        }
        return instance;
    }

    /**
     * GetRoom 房间信息的应答数据
     * @param room_CB   房间模式实体
     * @param isLast 是否结束
     */
    @Override
    public void onRoomInfo(RoomInfo room_CB, boolean isLast) {
        // Read once so the null check and the call see the same receiver.
        HomeListener listener = getCallback();
        if (listener !=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 getRoomcallback isend = " +isLast);
            }
            // Rooms arrive one per call; isLast marks the final one.
            listener.onRoomInfo(room_CB,isLast);
        }
    }

    /**
     * GetDeviceNoStatue 各个设备信息的应答数据
     * @param sensorInfo_CB  传感器实体
     * @param is_Last   是否结束
     */
    @Override
    public void onSensorInfo(AVIOCTRLDEFs.sSensorInfoType sensorInfo_CB, boolean is_Last) {
        HomeListener listener = getCallback();
        if (listener !=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 getDeviceNoStatuecallback isend = " +is_Last);
            }
            listener.onSensorInfo(sensorInfo_CB,is_Last);
        }
    }


    /**
     * GetAllRemoteControler 获取各个遥控器的应答数据
     * @param roomDeviceInfo_CB   远程设备信息类
     * @param isLast   是否结束
     */
    @Override
    public void onRoomDevice(RoomDeviceInfo roomDeviceInfo_CB, boolean isLast) {
        HomeListener listener = getCallback();
        if (listener !=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 GetAllRemoteControler_callback isend = " +isLast);
            }
            listener.onRoomDevice(roomDeviceInfo_CB,isLast);
        }
    }

    /**
     * getCameraInRoomList 设备信息的应答数据
     * @param deviceInfo_CB   设备信息实体
     * @param isLast  是否结束
     */
    @Override
    public void onDeviceInfo(DeviceInfo deviceInfo_CB, boolean isLast) {
        HomeListener listener = getCallback();
        if (listener !=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 getCameraInRoomListback isend = " +isLast);
            }
            listener.onDeviceInfo(deviceInfo_CB,isLast);
        }
    }

    /**
     * 删除设备数据回调
     */
    @Override
    public void onRoomDeviceRemoved(RoomDeviceInfo roomDeviceRemoveInfo, boolean state) {
        // Unlike the other callbacks here, this one never logs, whatever logEnabled is set to.
        HomeListener listener = getCallback();
        if (listener !=null){
            listener.onRoomDeviceRemoved(roomDeviceRemoveInfo,state);
        }

    }

    /**
     * 获取全部场景表数据回调
     * @param sceneTabInfo           场景表信息
     */
    @Override
    public void onSceneTab(SceneTabInfo sceneTabInfo, boolean addResult, int lightControlNum) {
        HomeListener listener = getCallback();
        if (listener !=null){
            if (logEnabled){
                // The log text says isend but prints addResult, not an end flag.
                LogHelper.d(getClass().getSimpleName(),"回调 getAllTablecallbackWithRespone isend = " +addResult);
            }
            // lightControlNum is passed on unchanged.
            listener.onSceneTab(sceneTabInfo,addResult,lightControlNum);
        }
    }
    /**
     * 设备信息回调
     */
    @Override
    public void onSensorRemoved(AVIOCTRLDEFs.sSensorInfoType sensorInfo_CB, boolean addResult) {
        HomeListener listener = getCallback();
        if (listener !=null){
            if (logEnabled){
                // The same log text as onSensorInfo, so the two cannot be told apart in the log.
                LogHelper.d(getClass().getSimpleName(),"回调 getDeviceNoStatuecallback isend = " +addResult);
            }
            listener.onSensorRemoved(sensorInfo_CB,addResult);
        }
    }

    /**
     * 红外按键多参数回调
     */
    @Override
    public void onIrKey(sIrKeyMultiParaSTRU irKeyMultiNum, boolean is_Last) {
        // With no receiver registered the key data is dropped.
        HomeListener listener = getCallback();
        if (listener !=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 sIrKeyMultiParaSTRU ");
            }
            listener.onIrKey(irKeyMultiNum,is_Last);
        }
    }
}
