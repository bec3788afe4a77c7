/*
 * Brings each stored device's connection fields into line with the cameras ChannelManagement
 * knows, and restarts connections that are missing or offline. StartCameraPPPP walks the list and
 * updates each DeviceInfo in place. It calls StartPPPP to reconnect a device and
 * setDeviceAlarmState for a device found online. The loop sleeps between steps, so it blocks its
 * calling thread.
 */
package com.sylato.calvanix.util;

import com.CalvaNixApplication;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.DeviceInfo;

import java.util.List;

public class StartCamera {

    /**
     * Each device falls into one of three cases: no camera object for its UID (connectionStatus
     * 0), a session id of 0 or more (2, left connected), or a negative session id (3). In the
     * first and third cases the channel is stopped, then after a 100 ms pause started again. Null
     * entries are skipped, but the list itself must not be null.
     */
    public static void StartCameraPPPP(List<DeviceInfo> dbDeviceList, boolean alarmState){
        int dbDeviceListSize = dbDeviceList.size();
        for(int i=0; i<dbDeviceListSize; i++) {
            DeviceInfo dev = dbDeviceList.get(i);
            if(dev == null) {
                continue;
            }
            Camera mCamera= ChannelManagement.getInstance().getexistCamera(dev.UID);
            LogHelper.i("v3",mCamera+"===mCamera");
            if(mCamera==null)
            {
                dev.Status = CalvaNixApplication.getInstance().getString(R.string.state_disconnected);

                dev.online=false;
                dev.offline=true;
                dev.lineing=false;
                dev.LoginCount=0;
                dev.connect_count=0;
                dev.connectionStatus = 0;
                dev.isWrongpassword =false;
                ChannelManagement.getInstance().StopPPPP(dev.UID);
                try{
                    Thread.sleep(100);
                    LogHelper.e("", " sleep run Thread-->>"+Thread.currentThread());
                } catch (Exception e) {

                }
                StartPPPP(dev.nickName, dev.UID, dev.viewAccount, dev.viewPassword);

                dev.lineing = true;

            }else{

                // A negative session id is taken as offline.
                int checkSid = mCamera.getMSID();
                LogHelper.i("v3",checkSid+"===checkSid");
                if(checkSid >= 0){//在线
                    dev.Status = CalvaNixApplication.getInstance().getString(R.string.state_connected);
                    dev.online = true;
                    dev.LoginCount=0;
                    dev.connect_count=0;
                    dev.connectionStatus = 2;
                    dev.offline=false;
                    dev.lineing = false;
                    dev.isWrongpassword=false;
                    LogHelper.d("----------stoppppp-----------do not  ---online-------设备在线，不重来"+"----------UID-"+dev.UID+"   checkSid="+checkSid+"   bean.name="+dev.nickName);
                    // Alarm state is requested only for online devices, and only when alarmState
                    // is true.
                    setDeviceAlarmState(dev.UID, alarmState);
                    // The online camera is also registered through AddCameraItem with its stored
                    // name and credentials.
                    ChannelManagement.getInstance().AddCameraItem(dev.nickName, dev.UID, dev.viewAccount, dev.viewPassword);//把它填到列表中
                }else{//offline:
                    LogHelper.d("--------stoppppp-----------offline----------设备不在线----StopPPPP-重来"+"-----UID-"+dev.UID+"    checkSid="+checkSid+"  bean.name="+dev.nickName);
                    dev.Status = CalvaNixApplication.getInstance().getString(R.string.state_disconnected);
                    dev.online=false;
                    dev.offline=true;
                    dev.LoginCount=0;
                    dev.connect_count=0;
                    dev.connectionStatus = 3;
                    dev.lineing = false;
                    dev.isWrongpassword =false;
                    ChannelManagement.getInstance().StopPPPP(dev.UID);
                    try{
                        Thread.sleep(100);
                    } catch (Exception e) {

                    }
                    StartPPPP(dev.nickName, dev.UID, dev.viewAccount, dev.viewPassword);
                    dev.lineing = true;
                }
            }
            // Set for every non-null device, including the online case, which cleared it just
            // above.
            dev.lineing = true;
            try{
                // Each device costs at least 100 ms here, or 200 ms when restarted. Ten devices
                // that all need restarting block the caller for about 2 seconds.
                Thread.sleep(100);
            } catch (Exception e) {

            }
        }
    }

    public static void StartPPPP(String name, String UID, String user, String psw){
        // A UID shorter than 10 characters is ignored without any connection attempt.
        if(UID.length() >= 10){
            String temp = "";
            try {
                // This cannot throw, because the length is at least 10.
                temp = UID.substring(0, 3);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The prefix check only logs. Every UID of 10 or more characters is passed on whatever
            // its prefix.
            if(temp.equalsIgnoreCase("XTS")||temp.equalsIgnoreCase("XIP")||temp.equalsIgnoreCase("UID")||temp.equalsIgnoreCase("SID")||temp.equalsIgnoreCase("AID")
            ||temp.equalsIgnoreCase("MGW")||temp.equalsIgnoreCase("XDB")||temp.equalsIgnoreCase("PCS"))
            {
                LogHelper.d("server", "server-\u01bd\u0328LNK");
            }


            LogHelper.d("test", "server:"+temp);
            // The last argument is a fixed string, passed unchanged for every device.
            ChannelManagement.getInstance().StartPPPP(name, UID, user, psw,
                    "PFLXPHPGLKASSULNHUPELQPCEEHXEPEHIHLRIAAOLOARIBSQSTLPHZPAHYEJLUERPDLMLNLKEIHWEGHUHXIEEOEEEHELEK-$$");
        }
    }

    public static void setDeviceAlarmState(String uid, boolean alarmState){
        // False returns at once and does not clear or change any alarm state.
        if(!alarmState){
            return;
        }
        ChannelManagement.getInstance().GetAlarmState(uid);
    }
}
