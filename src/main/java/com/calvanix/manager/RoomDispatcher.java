/*
 * Relays home-data answers (rooms, sensors, remote controllers, cameras, scene tables and infrared
 * key parameters) to one HomeListener registered on the shared instance from getInstance. Each
 * answer arrives one entry per call, with isLast true on the last entry. This class forwards each
 * entry as it arrives and keeps none of them. Every method returns quietly when no receiver is
 * set; onRoomDeviceRemoved never logs, and the rest log when logEnabled is set.
 */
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
     * Static and public, so one switch turns logging on or off for all callers of this class.
     */
    public static boolean logEnabled = true;
    private static RoomDispatcher instance = null;

    /**
     * Single receiver; a later setCallback replaces it, and null disconnects it.
     */
    private HomeListener callback =null;

    public HomeListener getCallback() {
        return callback !=null?callback :null;
    }
    public void setCallback(HomeListener callback) {
        this.callback = callback;
    }

    /**
     * Lazily creates the one instance; synchronization keeps concurrent first calls from building
     * two.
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
     * @param room   房间模式实体
     * @param isLast 是否结束
     */
    @Override
    public void onRoomInfo(RoomInfo room, boolean isLast) {
        // Read once, so the null check and the forward see the same receiver even if setCallback
        // runs meanwhile.
        HomeListener listener = getCallback();
        if (listener !=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 getRoomcallback isend = " +isLast);
            }
            listener.onRoomInfo(room,isLast);
        }
    }

    /**
     * GetDeviceNoStatue 各个设备信息的应答数据
     * @param sensorInfo  传感器实体
     * @param isLast   是否结束
     */
    @Override
    public void onSensorInfo(AVIOCTRLDEFs.sSensorInfoType sensorInfo, boolean isLast) {
        // sensorInfo is the device SDK's structure type and is forwarded as the same object.
        HomeListener listener = getCallback();
        if (listener !=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 getDeviceNoStatuecallback isend = " +isLast);
            }
            listener.onSensorInfo(sensorInfo,isLast);
        }
    }


    /**
     * GetAllRemoteControler 获取各个遥控器的应答数据
     * @param roomDeviceInfo   远程设备信息类
     * @param isLast   是否结束
     */
    @Override
    public void onRoomDevice(RoomDeviceInfo roomDeviceInfo, boolean isLast) {
        // Each remote-controller entry is passed on as it arrives; the receiver collects them
        // until isLast is true.
        HomeListener listener = getCallback();
        if (listener !=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 GetAllRemoteControler_callback isend = " +isLast);
            }
            listener.onRoomDevice(roomDeviceInfo,isLast);
        }
    }

    /**
     * getCameraInRoomList 设备信息的应答数据
     * @param deviceInfo   设备信息实体
     * @param isLast  是否结束
     */
    @Override
    public void onDeviceInfo(DeviceInfo deviceInfo, boolean isLast) {
        HomeListener listener = getCallback();
        if (listener !=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 getCameraInRoomListback isend = " +isLast);
            }
            listener.onDeviceInfo(deviceInfo,isLast);
        }
    }

    /**
     * 删除设备数据回调
     */
    @Override
    public void onRoomDeviceRemoved(RoomDeviceInfo roomDeviceRemoveInfo, boolean isLast) {
        // Writes no log line here, unlike the other methods; the entry is forwarded as is.
        HomeListener listener = getCallback();
        if (listener !=null){
            listener.onRoomDeviceRemoved(roomDeviceRemoveInfo,isLast);
        }

    }

    /**
     * 获取全部场景表数据回调
     * @param sceneTabInfo           场景表信息
     */
    @Override
    public void onSceneTab(SceneTabInfo sceneTabInfo, boolean isLast, int index) {
        HomeListener listener = getCallback();
        if (listener !=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 getAllTablecallbackWithRespone isend = " +isLast);
            }
            // index is passed on unchanged.
            listener.onSceneTab(sceneTabInfo,isLast,index);
        }
    }
    /**
     * 设备信息回调
     */
    @Override
    public void onSensorRemoved(AVIOCTRLDEFs.sSensorInfoType sensorInfo, boolean isLast) {
        // Logs exactly the same text as onSensorInfo, so only the receiver method that gets called
        // tells the two apart.
        HomeListener listener = getCallback();
        if (listener !=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 getDeviceNoStatuecallback isend = " +isLast);
            }
            listener.onSensorRemoved(sensorInfo,isLast);
        }
    }

    /**
     * 红外按键多参数回调
     */
    @Override
    public void onIrKey(sIrKeyMultiParaSTRU irKey, boolean isLast) {
        // irKey is forwarded without inspection; the log line records only that the call happened.
        HomeListener listener = getCallback();
        if (listener !=null){
            if (logEnabled){
                LogHelper.d(getClass().getSimpleName(),"回调 sIrKeyMultiParaSTRU ");
            }
            listener.onIrKey(irKey,isLast);
        }
    }
}
