// Stand-in for com.zxingcode.CaptureActivity, the app's QR-code scanner screen (its source is not in the
// tree and the camera is a device). A plain screen where the user types or pastes the code the label
// shows (a gateway's when the intent carries "isGateWay" true, else a device's). OK returns RESULT_OK with
// the text as the extra "SCAN_RESULT", also under "result"; an empty field or Back returns RESULT_CANCELED.
package com.zxingcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean gateway = getIntent().getBooleanExtra("isGateWay", false);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView label = new TextView(this);
        label.setText(gateway ? "网关二维码内容 (UID)" : "设备二维码内容 (UID)");
        final EditText code = new EditText(this);
        code.setSingleLine(true);
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = code.getText().toString().trim();
                if (text.length() == 0) {
                    setResult(RESULT_CANCELED);
                } else {
                    Intent data = new Intent();
                    data.putExtra("SCAN_RESULT", text);
                    data.putExtra("result", text);
                    setResult(RESULT_OK, data);
                }
                finish();
            }
        });
        root.addView(label);
        root.addView(code);
        root.addView(ok);
        setContentView(root);
        setResult(RESULT_CANCELED);
    }
}
