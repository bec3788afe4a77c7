// Stand-in for com.iflytek.cloud.VoiceWakeuper of the iFlytek MSC speech SDK (not served by any registry).
// There is no microphone or wake-word engine here: VoiceWakeuper.hear(String) hands it what a user said,
// and while it listens any words wake it. The result is in the SDK's JSON form, with id 0, the score at
// the threshold set for id 0 in ivw_threshold ("0:10"), and the end point at 200 ms per character.
// Unless keep_alive is "1", it stops listening after a wake-up. One wakeuper per process, as in the SDK.
package com.iflytek.cloud;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class VoiceWakeuper {
    private static VoiceWakeuper instance;

    private final Map<String, String> params = new HashMap<String, String>();
    private WakeuperListener listener;

    private VoiceWakeuper() {
    }

    public static synchronized VoiceWakeuper createWakeuper(Context context, InitListener initListener) {
        if (instance == null) {
            instance = new VoiceWakeuper();
        }
        SpeechRecognizer.reportInit(initListener);
        return instance;
    }

    public static synchronized VoiceWakeuper getWakeuper() {
        return instance;
    }

    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startListening(WakeuperListener listener) {
        if (!SpeechUtility.created()) {
            this.listener = null;
            listener.onError(new SpeechError(ErrorCode.ERROR_COMPONENT_NOT_INSTALLED));
            return ErrorCode.ERROR_COMPONENT_NOT_INSTALLED;
        }
        this.listener = listener;
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        listener = null;
    }

    public boolean destroy() {
        stopListening();
        synchronized (VoiceWakeuper.class) {
            if (instance == this) {
                instance = null;
            }
        }
        return true;
    }

    /** Hands what a user said to the listening wakeuper. Returns false when none listens. */
    public static boolean hear(String words) {
        VoiceWakeuper wakeuper = instance;
        if (wakeuper == null || wakeuper.listener == null || words == null || words.trim().length() == 0) {
            return false;
        }
        WakeuperListener l = wakeuper.listener;
        if (!"1".equals(wakeuper.params.get("keep_alive"))) {
            wakeuper.listener = null;
        }
        int score = 0;
        String threshold = wakeuper.params.get("ivw_threshold");
        if (threshold != null && threshold.startsWith("0:")) {
            try {
                score = Integer.parseInt(threshold.substring(2).split(";")[0].trim());
            } catch (NumberFormatException e) {
                score = 0;
            }
        }
        l.onBeginOfSpeech();
        l.onVolumeChanged(Math.min(30, words.length() * 3));
        try {
            l.onResult(new WakeuperResult(new JSONObject().put("sst", "wakeup").put("id", 0).put("score", score)
                    .put("bos", 0).put("eos", words.length() * 200).toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }
}
