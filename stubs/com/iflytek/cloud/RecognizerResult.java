// Stand-in for com.iflytek.cloud.RecognizerResult of the iFlytek MSC speech SDK (not served by any
// registry): one piece of a dictation result, in the SDK's JSON form
// {"sn":1,"ls":false,"bg":0,"ed":0,"ws":[{"bg":0,"cw":[{"sc":0,"w":"..."}]}]}.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
