// Stand-in for com.zxingcode.CaptureActivity, the app's QR-code scanner screen (its source is not in the
// tree and the camera is a device). A plain screen (layout activity_capture) where the user types or
// pastes into capture_code_et the code the label shows (a gateway's when the intent carries "isGateWay"
// true, else a device's). OK returns RESULT_OK with the text as the extra "SCAN_RESULT", also under
// "result"; an empty field or Back returns RESULT_CANCELED.
package com.zxingcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylato.calvanix.R;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean gateway = getIntent().getBooleanExtra("isGateWay", false);
        setContentView(R.layout.activity_capture);
        ((TextView) findViewById(R.id.capture_label_tv)).setText(gateway ? R.string.capture_gateway_code : R.string.capture_device_code);
        final EditText code = (EditText) findViewById(R.id.capture_code_et);
        findViewById(R.id.capture_ok_bt).setOnClickListener(new View.OnClickListener() {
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
        setResult(RESULT_CANCELED);
    }
}
