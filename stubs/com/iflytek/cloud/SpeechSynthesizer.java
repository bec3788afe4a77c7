// Stand-in for com.iflytek.cloud.SpeechSynthesizer of the iFlytek MSC speech SDK (not served by any
// registry). It speaks nowhere: startSpeaking reports, on the main thread, the begin, the buffering and
// speaking progress over the whole text, and completion, unless destroyed first.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private final Map<String, String> params = new HashMap<String, String>();
    private boolean destroyed;

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
        SpeechRecognizer.reportInit(initListener);
        return new SpeechSynthesizer();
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

    public int startSpeaking(final String text, final SynthesizerListener listener) {
        final int code = SpeechUtility.created() ? ErrorCode.SUCCESS : ErrorCode.ERROR_COMPONENT_NOT_INSTALLED;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (code != ErrorCode.SUCCESS) {
                    listener.onCompleted(new SpeechError(code));
                    return;
                }
                int length = text == null ? 0 : text.length();
                listener.onSpeakBegin();
                listener.onBufferProgress(100, 0, length, null);
                listener.onSpeakProgress(100, 0, length);
                listener.onCompleted(null);
            }
        });
        return code;
    }

    public boolean destroy() {
        destroyed = true;
        return true;
    }
}
