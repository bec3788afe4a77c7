/*
 * Asks for a gesture pattern and compares it with the one saved for the current gateway. When the
 * intent carries a FingerprintLockPushEvent, a correct pattern sends an open-lock command with the
 * saved lock password and closes the screen. Without one, a correct pattern opens SetLockActivity
 * for a result, and any result from it closes this screen with RESULT_CANCELED. A wrong pattern
 * turns the title into a red error message.
 */
package com.sylato.calvanix;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.FingerprintLockPushEvent;
import com.sylato.calvanix.util.PreferenceUtil;
import com.sylato.calvanix.view.LockPatternView;

public class UnlockActivity extends BaseActivity {
    /**
     * Passed unchanged from the launching intent to SetLockActivity.
     */
    private String pwdSec;
    private AVIOCTRLDEFs.sSensorInfoType device;
    private LinearLayout lock_imageview_ll;
    private View view1;
    private View view2;
    private TextView title;
    /**
     * Present only when the intent carries it; its presence selects the unlock flow over the
     * SetLockActivity flow.
     */
    private FingerprintLockPushEvent mFingerprintLockPushEvent;
    private LockPatternView mLockPatternView;
    /**
     * Last pattern string reported by LockPatternView through getStringPassword; isPassword
     * compares it.
     */
    private String mPasswordStr;
    /**
     * Saved pattern for the current gateway, compared against each entered pattern.
     */
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
        setContentView(R.layout.activity_lock);
        title = (TextView) findViewById(R.id.title);
        pwdSec = getIntent().getStringExtra("pwdSec");
        mLockPatternView = (LockPatternView) findViewById(R.id.lockView);
        mFingerprintLockPushEvent = (FingerprintLockPushEvent) getIntent().getSerializableExtra("FingerprintLockPushEvent");
        lock_imageview_ll = (LinearLayout) findViewById(R.id.lock_imageview_ll);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        // The lock image row and view2 show for the unlock flow, and view1 shows for the other
        // flow; the title text changes to match.
        if (mFingerprintLockPushEvent != null) {
            lock_imageview_ll.setVisibility(View.VISIBLE);
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.VISIBLE);
            title.setText(R.string.input_lock_pwd3);
        } else {
            lock_imageview_ll.setVisibility(View.GONE);
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.GONE);
            title.setText(R.string.gesture_pwd_comfirm2);
        }
        // The key joins "GesturePwd_" with the UID of DataCenterManager.currentGatewayInfo, so
        // each gateway has its own pattern; it is read once here, before any attempt.
        password = PreferenceUtil.getInstance().getString("GesturePwd_" + DataCenterManager.currentGatewayInfo.UID);
        mLockPatternView.setLockListener(new LockPatternView.OnLockListener() {
            @Override
            public void reSetView() {
            }

            @Override
            public void pressDown(boolean isPress) {

            }

            @Override
            public void isUp(boolean isUp, boolean isPress) {

            }

            // isPassword reads the value stored here.
            @Override
            public void getStringPassword(String password) {
                mPasswordStr = password;
            }

            @Override
            public boolean isPassword() {
                // Returns true on a match and false otherwise, and LockPatternView receives that
                // answer.
                if (mPasswordStr.equals(password)) {//密码正确
                    if (mFingerprintLockPushEvent != null) {
                        // The lock password saved for this gateway under "LockPwd_" plus its UID
                        // is set on the event before ChannelManagement sends the command to the
                        // UID the event carries.
                        String lockPwd = PreferenceUtil.getInstance().getString("LockPwd_" + DataCenterManager.currentGatewayInfo.UID);
                        mFingerprintLockPushEvent.setLockPassword(lockPwd);
                        ChannelManagement.getInstance().openFingerLock(mFingerprintLockPushEvent.getUid(), mFingerprintLockPushEvent, (byte) 1);
                        // No result is set, so the caller gets the default RESULT_CANCELED.
                        finish();
                    } else {
                        Intent intent1 = new Intent(UnlockActivity.this, SetLockActivity.class);
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("pwdSec", pwdSec);
                        bundle1.putSerializable("device", device);
                        intent1.putExtras(bundle1);
                        // Request code 0; onActivityResult reacts to any result, whatever its
                        // code.
                        UnlockActivity.this.startActivityForResult(intent1, 0);
                    }
                    return true;
                } else {
                    // A mismatch keeps the screen open and shows the error text in red.
                    title.setText(R.string.pwd_error);
                    title.setTextColor(Color.RED);
                }
                return false;
            }
        });
        RelativeLayout root_rl = (RelativeLayout) findViewById(R.id.root_rl);
        // The "25" suffix selects the eyedot header and shows the bottom title bar; other suffixes
        // use a white background and the standard header, and hide that bar.
        if (CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
            root_rl.setBackgroundResource(R.drawable.bg);
            findViewById(R.id.head_ll).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.eyedothead_gateway_name_tv)).setText(DataCenterManager.getInstance().getGatewayName());
            findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);
            setViewState((TextView) findViewById(R.id.eyedothead_gateway_name_tv), (ImageView) findViewById(R.id.message_noread_reddot_img));
            // Each shortcut opens MainEyedotAppActivity without animation and differs only by
            // START_ACTIVITY: 1 here, 2 for the info image and 4 for the gateway row.
            findViewById(R.id.eyedothead_setting_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UnlockActivity.this, MainEyedotAppActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("START_ACTIVITY", 1);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
            findViewById(R.id.eyedothead_info_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UnlockActivity.this, MainEyedotAppActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("START_ACTIVITY", 2);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
            //网关选择
            findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UnlockActivity.this, MainEyedotAppActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("START_ACTIVITY", 4);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
            // The next-step button is hidden, and the back text closes the screen.
            findViewById(R.id.newer_next_step_tv).setVisibility(View.GONE);
            findViewById(R.id.contentview_ll).setBackgroundColor(getResources().getColor(R.color.newer_bg_forty_percent_black));
            findViewById(R.id.newer_back_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.VISIBLE);
        } else {
            root_rl.setBackgroundColor(getResources().getColor(R.color.white));
            findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
            findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(RESULT_CANCELED);
        finish();
    }
}
