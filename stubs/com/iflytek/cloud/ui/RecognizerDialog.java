// Stand-in for com.iflytek.cloud.ui.RecognizerDialog of the iFlytek MSC speech SDK (not served by any
// registry): a plain dialog asking the user to speak. While it shows, it holds the recognizer's session,
// so the words handed to SpeechRecognizer.hear(String) reach its listener; it closes after the last
// result or an error, and closing it ends the session.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

public class RecognizerDialog extends Dialog {
    private RecognizerDialogListener dialogListener;
    private SpeechRecognizer recognizer;

    private final RecognizerListener session = new RecognizerListener() {
        public void onVolumeChanged(int volume, byte[] data) {
        }

        public void onBeginOfSpeech() {
        }

        public void onEndOfSpeech() {
        }

        public void onResult(RecognizerResult results, boolean isLast) {
            if (dialogListener != null) {
                dialogListener.onResult(results, isLast);
            }
            if (isLast) {
                dismiss();
            }
        }

        public void onError(SpeechError error) {
            if (dialogListener != null) {
                dialogListener.onError(error);
            }
            dismiss();
        }

        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        SpeechRecognizer.createRecognizer(context, initListener);
        TextView prompt = new TextView(context);
        prompt.setText("请说话…");
        prompt.setPadding(48, 48, 48, 48);
        setContentView(prompt);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.dialogListener = listener;
    }

    @Override
    public void show() {
        super.show();
        recognizer = SpeechRecognizer.createRecognizer(getContext(), null);
        recognizer.startListening(session);
    }

    @Override
    public void dismiss() {
        if (recognizer != null) {
            recognizer.cancel();
            recognizer = null;
        }
        super.dismiss();
    }
}
