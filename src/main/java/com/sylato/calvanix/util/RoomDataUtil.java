/*
 * Keeps the stored room order of the current gateway in step with an in-memory room list. Each
 * method takes the gateway UID from MainEyedotAppActivity when ChannelManagement reports
 * isNewerApp, and from DataCenterManager otherwise. When that gateway is null, the database is
 * left alone. sortingRoom clears the gateway's rows and rewrites them with new sort ids, and
 * getRoomByDB reads them back.
 */
package com.sylato.calvanix.util;

import android.database.Cursor;

import com.bravinix.DataCenterManager;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.db.DataBaseHelper;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.bean.RoomInfo;

import java.util.ArrayList;
import java.util.List;

public class RoomDataUtil {
   /**
    * Rows are deleted first so the rewritten rows replace the old set instead of adding to it.
    * Sort ids are 1, 2, 3 in list order, so with three rooms the last gets sortid 3. The ids are
    * set on the beans even when no gateway is present and nothing is written.
    */
   public static void sortingRoom(List<RoomInfo> roomList, DataBaseHelper dataBaseHelper) {
       delRoomDataByDB(dataBaseHelper);
       int sortNum = 1;
       for (RoomInfo roomBean : roomList) {
           roomBean.sortid = sortNum;
           if (ChannelManagement.getInstance().isNewerApp) {
               if (MainEyedotAppActivity.currentGatewayInfo != null) {
                   dataBaseHelper.insertRoomdeviceToDB(MainEyedotAppActivity.currentGatewayInfo.UID, "" + roomBean.getRoomIndex(), roomBean.getRoomName(), "" + roomBean.sortid);
               }
           } else if (DataCenterManager.currentGatewayInfo != null) {
               dataBaseHelper.insertRoomdeviceToDB(DataCenterManager.currentGatewayInfo.UID, "" + roomBean.getRoomIndex(), roomBean.getRoomName(), "" + roomBean.sortid);
           }
           LogHelper.tipOutPut("RoomDataUtil", "sortingRoom ----> roomName = " + roomBean.getRoomName() + ", sortNum = " + roomBean.sortid);
           sortNum ++;
       }
   }

    public static List<RoomInfo> getRoomByDB(DataBaseHelper dataBaseHelper) {
        List<RoomInfo> list = new ArrayList<RoomInfo>();
        // When the helper is null or the active gateway is missing, this returns an empty list
        // without querying.
        if (dataBaseHelper != null && (ChannelManagement.getInstance().isNewerApp ? MainEyedotAppActivity.currentGatewayInfo != null : DataCenterManager.currentGatewayInfo != null)) {
            Cursor queryFromDatabase;
            if (ChannelManagement.getInstance().isNewerApp) {
                queryFromDatabase = dataBaseHelper.queryAllroom(MainEyedotAppActivity.currentGatewayInfo.UID);
            } else {
                queryFromDatabase = dataBaseHelper.queryAllroom(DataCenterManager.currentGatewayInfo.UID);
            }
            try {
                // Column 4 is read as a string and columns 2 and 3 are parsed as ints. A
                // non-numeric value throws NumberFormatException, and the finally block still
                // closes the cursor.
                while (queryFromDatabase.moveToNext()) {
                    list.add(new RoomInfo(queryFromDatabase.getString(4), Integer.parseInt(queryFromDatabase.getString(2)), Integer.parseInt(queryFromDatabase.getString(3))));
                }
            } finally {
                queryFromDatabase.close();
            }
            LogHelper.tipOutPut("RoomDataUtil", "getRoomByDB ----> roomSize = " + list.size());;
        }
        return list;
    }

    /**
     * Every room row keyed by the active gateway UID is removed; with no gateway nothing is
     * deleted.
     */
    public static void delRoomDataByDB(DataBaseHelper dataBaseHelper) {
        if (ChannelManagement.getInstance().isNewerApp) {
            if (MainEyedotAppActivity.currentGatewayInfo != null) {
                dataBaseHelper.delroomitemById(MainEyedotAppActivity.currentGatewayInfo.UID);
            }
        } else if (DataCenterManager.currentGatewayInfo != null) {
            dataBaseHelper.delroomitemById(DataCenterManager.currentGatewayInfo.UID);
        }
    }
}
