/*
 * Decodes one 40-byte remote-control key record: index and type bytes at 0 to 4, three bytes at 5
 * to 7 that are not read, then a 32-byte name at 8. There is no length check, so a shorter buffer
 * makes arraycopy throw.
 */
package com.calvanix.bean;

import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;

public class RemoteControllerInfo {
    public static int LENGTH = 40;

    byte sensorIndex;                        ///< 传感器索引
    byte tabIndex;                            ///< 按键索引
    byte tabType;                            ///< 按键类型
    byte roomIndex;                            ///< 房间索引
    byte lastControlIndex;                    ///< 上一次执行的控制命令索引
    byte[] reserved = new byte[3];
    String name;                            ///< 按键名称
    byte[] nameBytes = new byte[32];


    public RemoteControllerInfo(byte[] data){
        sensorIndex = data[0];
        tabIndex = data[1];
        // Byte 2 holds the last control index and byte 3 the key type, which is not the order of
        // the field declarations.
        lastControlIndex = data[2];
        tabType = data[3];
        roomIndex = data[4];
        System.arraycopy(data, 8, nameBytes, 0, 32);
        name = StringUtils.getStringFromByte(nameBytes);
        // Logs every record, with no flag to turn it off.
        LogHelper.d(getClass().getSimpleName(), name+" remoteControler.bTabType= " + tabType
                + "    remoteControler.bTabIndex= " + tabIndex
                + "    remoteControler.bSensorIndex= " + sensorIndex
                + "    remoteControler.bRoomIndex= " + roomIndex
                + "    remoteControler.bLastControlIndex= " + lastControlIndex);
    }

    public byte getSensorIndex() {
        return sensorIndex;
    }

    public byte getTabIndex() {
        return tabIndex;
    }

    public byte getTabType() {
        return tabType;
    }

    public byte getRoomIndex() {
        return roomIndex;
    }

    public String getName() {
        return name;
    }
}
