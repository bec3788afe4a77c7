package com.sylato.calvanix.EyedotApp.callback;

import com.sylato.calvanix.bean.EyedotSynDeviceTable;
import com.sylato.calvanix.bean.RoomDeviceInfo;

import java.util.List;

/**
 * 方控设备控制的回调监听
 */
public interface ControlDeviceInterface {

    //返回分组设备列表信息
    void getSynDevicesListCallback(RoomDeviceInfo mDeviceListInfo1, boolean resulte);


    //删除同步组
    void delSynGroupDeviceCallback(boolean resulte);

    //创建同步组
    void createSynSensorGroupCallback(int result, boolean resulte);

    //添加组员
    void addSensorToSynGroupCallback(boolean resulte);

    //删除组员
    void delSensorFromSynGroup(boolean resulte);

    //通知同属性的设备开关
    void controlSameTypeRoomDevicesCallback(boolean resulte, int roomIndex);

    //删除房间内的所有同步组
    void delSynDeviceFromRoomCallback(boolean resulte);

    //通知获取组类型
    void getAllSynDeviceTablesList(EyedotSynDeviceTable mGroup, boolean resulte);

    // 监听房间设备变化
    void getDeviceStatusInfoPushCallback(List<RoomDeviceInfo> mRoomDeviceInfoList);

    //添加所有音乐设备到同步组播放列表
    void addDeviceToSyncPlayListCallback(boolean resulte);

    //获取同步组播放列表
    void getSyncPlayListCallback(byte[] myData, boolean resulte);
}
