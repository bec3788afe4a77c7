/*
 * Describes a sensor entry for push display. It is decoded either from a 36-byte record (32-byte
 * name, then index, type, room and push flag) or from a two-byte record of event kind and push
 * flag.
 */
package com.sylato.calvanix.bean;

import com.CalvaNixApplication;
import com.sylato.calvanix.R;
import com.sylato.calvanix.util.StringUtils;

public class NoteInfoData {
    public static final int SIZE = 36;
    public byte bSensorIndex;
    public String cSensorName;//任务名称
    public byte bSensorType;
    public byte bRoomIndex;
    public byte fgDisplayPush;
    public int evenType = -1;
    public NoteInfoData(byte[] data)
    {
        byte[] name = new byte[32];
        System.arraycopy(data, 0, name, 0, 32);
        this.cSensorName = StringUtils.getStringFromByte(name);
        this.bSensorIndex = data[32];
        this.bSensorType = data[33];
        this.bRoomIndex = data[34];
        this.fgDisplayPush = data[35];

        // The byte is masked with 0xFF because Java bytes are signed. Index 0xFD replaces the
        // decoded name with the motion-detection label, and 0xFC replaces it with PIR.
        if((bSensorIndex&0xFF) == 0xFD){
            cSensorName =  CalvaNixApplication.getInstance().getString(R.string.evttype_motion_detection);
        }else if((bSensorIndex&0xFF) == 0xFC){
            cSensorName =  "PIR";
        }
    }

    /**
     * A data[0] of 1 means PIR and 0 means motion detection, matching ENUM_ENVIRONMENT_MODE. Any
     * other value gets the unknown-task name and keeps evenType at -1.
     */
    public NoteInfoData(byte[] data,int d) {
        if (data[0] == 1) {
            evenType = 1;

            cSensorName ="PIR";
        } else if (data[0] == 0) {
            evenType = 0;
            cSensorName = CalvaNixApplication.getInstance().getString(R.string.evttype_motion_detection);
        } else {
            cSensorName = CalvaNixApplication.getInstance().getString(R.string.tips_unknown_scene_task);
        }
        this.fgDisplayPush = data[1];
    }
    public static class ENUM_ENVIRONMENT_MODE {
        public static final int eP2P_EVENT_PUSH_TYPE_MOTION   = 0;//动态侦测推送
        public static final int eP2P_EVENT_PUSH_TYPE_PIR   = 1;//PIR推送
    }
}
