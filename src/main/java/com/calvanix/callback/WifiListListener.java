/*
 * Callback that receives a list of SWifiAp entries.
 */
package com.calvanix.callback;

import com.tutk.IOTC.AVIOCTRLDEFs;

import java.util.List;

public interface WifiListListener {
    void onWifiList(List<AVIOCTRLDEFs.SWifiAp> srcList);
}
