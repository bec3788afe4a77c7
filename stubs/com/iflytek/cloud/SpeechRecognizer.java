// Stand-in for com.iflytek.cloud.SpeechRecognizer of the iFlytek MSC speech SDK (not served by any
// registry). There is no microphone or speech service here: the words a user or a test hands to
// SpeechRecognizer.hear(String) are what the listening session "heard". They are delivered as the SDK
// does, onBeginOfSpeech, onVolumeChanged, onEndOfSpeech, then the dictation result in the SDK's JSON form
// (sn 1 holds the words; with asr_ptt other than "0" a last piece sn 2 holds the full stop), and the
// session ends. Like the SDK, there is one recognizer per process, and RecognizerDialog listens through it.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private static SpeechRecognizer instance;

    private final Map<String, String> params = new HashMap<String, String>();
    private RecognizerListener listener;

    private SpeechRecognizer() {
    }

    public static synchronized SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        if (instance == null) {
            instance = new SpeechRecognizer();
        }
        reportInit(initListener);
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

    /** Starts a session; a session still open is replaced. */
    public int startListening(RecognizerListener listener) {
        if (!SpeechUtility.created()) {
            this.listener = null;
            listener.onError(new SpeechError(ErrorCode.ERROR_COMPONENT_NOT_INSTALLED));
            return ErrorCode.ERROR_COMPONENT_NOT_INSTALLED;
        }
        this.listener = listener;
        return ErrorCode.SUCCESS;
    }

    /** Ends the session without a result. */
    public void cancel() {
        listener = null;
    }

    public boolean destroy() {
        cancel();
        synchronized (SpeechRecognizer.class) {
            if (instance == this) {
                instance = null;
            }
        }
        return true;
    }

    /**
     * Hands the words a user said to the open session. Returns false when no session is listening.
     * Empty words end the session with MSP_ERROR_NO_DATA.
     */
    public static boolean hear(String words) {
        SpeechRecognizer recognizer = instance;
        if (recognizer == null || recognizer.listener == null) {
            return false;
        }
        RecognizerListener l = recognizer.listener;
        recognizer.listener = null;
        if (words == null || words.trim().length() == 0) {
            l.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA));
            return true;
        }
        boolean punctuation = !"0".equals(recognizer.params.get(SpeechConstant.ASR_PTT));
        l.onBeginOfSpeech();
        // 8 kHz 16-bit silence, 80 ms for each character said
        l.onVolumeChanged(Math.min(30, words.length() * 3), new byte[words.length() * 1280]);
        l.onEndOfSpeech();
        l.onResult(new RecognizerResult(iatJson(1, !punctuation, words)), !punctuation);
        if (punctuation) {
            String stop = "en_us".equals(recognizer.params.get(SpeechConstant.LANGUAGE)) ? "." : "。";
            l.onResult(new RecognizerResult(iatJson(2, true, stop)), true);
        }
        return true;
    }

    /** One word entry per space-separated part, each keeping the space after it. */
    static String iatJson(int sn, boolean last, String text) {
        try {
            JSONArray ws = new JSONArray();
            int pos = 0;
            for (String word : text.split("(?<=\\s)")) {
                JSONArray cw = new JSONArray().put(new JSONObject().put("sc", 0).put("w", word));
                ws.put(new JSONObject().put("bg", pos).put("cw", cw));
                pos += word.length();
            }
            return new JSONObject().put("sn", sn).put("ls", last).put("bg", 0).put("ed", 0).put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static void reportInit(final InitListener initListener) {
        if (initListener == null) {
            return;
        }
        final int code = SpeechUtility.created() ? ErrorCode.SUCCESS : ErrorCode.ERROR_COMPONENT_NOT_INSTALLED;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                initListener.onInit(code);
            }
        });
    }
}
