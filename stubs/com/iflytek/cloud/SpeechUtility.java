// Stand-in for com.iflytek.cloud.SpeechUtility of the iFlytek MSC speech SDK (not served by any registry).
// It keeps whether the speech components were set up in this process, and with which parameters
// ("appid=...,key=value"); recognizer, synthesizer and wake-up report ERROR_COMPONENT_NOT_INSTALLED
// until it exists.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechUtility {
    private static SpeechUtility utility;

    private final Map<String, String> params = new HashMap<String, String>();

    private SpeechUtility(String params) {
        for (String pair : (params == null ? "" : params).split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                this.params.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }

    static synchronized boolean created() {
        return utility != null;
    }
}
