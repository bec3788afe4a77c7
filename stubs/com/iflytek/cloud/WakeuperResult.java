// Stand-in for com.iflytek.cloud.WakeuperResult of the iFlytek MSC speech SDK (not served by any registry):
// a wake-up in the SDK's JSON form {"sst":"wakeup","id":0,"score":..,"bos":..,"eos":..}.
package com.iflytek.cloud;

public class WakeuperResult {
    private final String json;

    public WakeuperResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
