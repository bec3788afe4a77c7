/*
 * Decodes one camera-to-room record from a byte buffer of at least 132 bytes: four 32-byte text
 * fields at offsets 0, 32, 64 and 96, then room and camera indexes as single bytes at 128 and 129.
 * Only the constructor writes the fields.
 */
package com.calvanix.bean;

import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;

public class CameraInRoomInfo {
    private boolean logEnabled = true;
    String key;
    String uid;                                                                         ///< 摄像机唯一的标识符
    int roomIndex;                                                                      ///< 摄像机所在房间的房间标识
    int cameraIndex;
    String cameraName;                                                                  ///< 摄像机名称
    String ipcName;


    public CameraInRoomInfo(byte[] data) {
        // A shorter buffer returns early, leaving every string null and both indexes 0.
        if(data.length < 132)
            return;
        // One scratch array serves all four fields; each copy overwrites all 32 bytes, so nothing
        // leaks from the previous field.
        byte[] temp = new byte[32];
        System.arraycopy(data, 0, temp, 0, 32);
        uid = StringUtils.getStringFromByte(temp);
        System.arraycopy(data, 32, temp, 0, 32);
        ipcName = StringUtils.getStringFromByte(temp);
        System.arraycopy(data, 64, temp, 0, 32);
        cameraName = StringUtils.getStringFromByte(temp);
        System.arraycopy(data, 96, temp, 0, 32);
        key = StringUtils.getStringFromByte(temp);
        // The byte widens to int with its sign, so a raw 0xFF becomes -1 rather than 255.
        roomIndex = data[128];
        cameraIndex = data[129];

        // The key is masked in the log while the other fields print in full.
        if(logEnabled)
            LogHelper.d("", "CameraInRoom:    name :"+cameraName+"    IPcname :"+ipcName+"    key :***"+"   Uid :"+uid +"  uRoomIndex=" + roomIndex);
    }

    public String getUid() {
        return uid;
    }

    public String getCameraName() {
        return cameraName;
    }

    public String getKey() {
        return key;
    }

    public int getRoomIndex() {
        return roomIndex;
    }

    public String getIpcName() {
        return ipcName;
    }

    public int getCameraIndex() {
        return cameraIndex;
    }
}
