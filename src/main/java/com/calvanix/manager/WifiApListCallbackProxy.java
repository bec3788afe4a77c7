/*
 * Collects Wi-Fi access point records that arrive one per call and hands the gathered list to the
 * WifiListListener set by setCallback. updateWifiAp starts a new list when the sequence number is
 * 0, appends each non-null record, and delivers the list only when notify is true and the command
 * is 1. onWifiList forwards a list given from outside, swapping null for an empty list.
 */
package com.calvanix.manager;

import com.calvanix.callback.WifiListListener;
import com.tutk.IOTC.AVIOCTRLDEFs;

import java.util.ArrayList;
import java.util.List;

/**
 * WiFi列表数据回调转发
 */
public class WifiApListCallbackProxy implements WifiListListener {
    public static boolean logEnabled = true;
    private static WifiApListCallbackProxy instance = null;
    /**
     * Package-private and handed to the listener by reference, so later updates or clearWifiApList
     * change the list the listener received.
     */
    List<AVIOCTRLDEFs.SWifiAp> wifiApList = new ArrayList<>();
    private WifiListListener callback = null;


    public void setCallback(WifiListListener callback) {
        this.callback = callback;
    }

    public static synchronized WifiApListCallbackProxy getInstance() {
        if (instance == null) {
            synchronized (WifiApListCallbackProxy.class) {
                instance = new WifiApListCallbackProxy();
            }
        }

        return instance;
    }

    /**
     * 序号为0时重新收集列表；mCmd为1且需要通知时回调完整列表
     */
    public void updateWifiAp(AVIOCTRLDEFs.SWifiAp wifiAp, int mCmd, int cursequence, boolean notify) {

        // Recreates the list if it was set to null, so the steps below never dereference null.
        if (this.wifiApList == null) {
            this.wifiApList = new ArrayList<>();
        }
        // Sequence 0 starts a fresh list; with commands 2 or 3 the next branch clears it again,
        // which has the same effect.
        if (cursequence == 0) {
            this.wifiApList.clear();
        }
        // Both branches append a non-null record, so sequence 0 with A then sequence 1 with B
        // gives [A, B].
        if ((mCmd == 0x03 || mCmd == 0x02) && cursequence == 0) {
            this.wifiApList.clear();
            if (wifiAp != null) {
                this.wifiApList.add(wifiAp);
            }

        } else {
            if (wifiAp != null) {
                this.wifiApList.add(wifiAp);
            }

        }
        // Delivery needs notify true and command 1; command 2 or 3 with notify true still only
        // collects.
        if (notify) {
            if (mCmd == 0x01) {
                if (callback != null) {
                    callback.onWifiList(this.wifiApList);
                }
            }
        }
    }

    @Override
    public void onWifiList(List<AVIOCTRLDEFs.SWifiAp> wifiList) {
        // A null list becomes an empty one, so the listener is never handed null.
        if (wifiList == null) {
            wifiList = new ArrayList<>();
        }
        if (callback != null) {
            callback.onWifiList(wifiList);
        }
    }

    /**
     * Empties the collected list in place; any listener holding it sees it empty too.
     */
    public void clearWifiApList() {
        wifiApList.clear();
    }

}
