/*
 * Shows the fingerprint lock's log for the current gateway. Each time the screen resumes, it
 * empties mFingerLockLogcatList, registers a FingerprintListener with FingerprintDispatcher, and
 * asks ChannelManagement for the log of DataCenterManager.currentGatewayInfo's UID. Entries arrive
 * through onFingerprintResult and are appended on the main thread via mHandler. The finishing call
 * sends GET_FINGER_LOCAK_LOGCAT_SUCCESS, whose handler gives the list to FingerLockLogAdapter and
 * switches between the list and the empty message.
 */
package com.sylato.calvanix.EyedotApp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.callback.FingerprintListener;
import com.calvanix.manager.FingerprintDispatcher;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.FingerprintLockPushEvent;
import com.sylato.calvanix.view.FingerLockLogAdapter;

import java.util.ArrayList;
import java.util.List;

public class FingerLockLogEyedotActivity extends BaseActivity implements View.OnClickListener {

    private ImageView left_iv;
    private TextView right2_tv;
    private ListView mLogcat_listView;
    private FingerLockLogAdapter mFingerLockLogAdapter = new FingerLockLogAdapter(this);
    private LinearLayout message_empty_ll;

    private List<FingerprintLockPushEvent> mFingerLockLogcatList = new ArrayList<>();


    /**
     * What code sent once the callback reports that the log is complete.
     */
    public final int GET_FINGER_LOCAK_LOGCAT_SUCCESS = 0x045c;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the inflated layout uses it.
        setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
        setContentView(R.layout.activity_finger_lock_log_eyedot);
        initView();
    }

    public void initView() {
        left_iv = (ImageView) findViewById(R.id.back);
        left_iv.setImageResource(R.drawable.selector_back_gray_img);
        left_iv.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.finger_lock_logcat2));
        right2_tv = (TextView) findViewById(R.id.right2_tv);
        right2_tv.setText(getString(R.string.setting_empty));
        if (!ChannelManagement.isNewerApp) {
            title.setTextColor(getResources().getColor(R.color.zidingyi_color));
            right2_tv.setTextColor(getResources().getColor(R.color.blue_light));
        }
        message_empty_ll = (LinearLayout) findViewById(R.id.message_empty_ll);
        findViewById(R.id.right2_ll).setOnClickListener(this);
        mLogcat_listView = (ListView) findViewById(R.id.logcat_lv);
        mLogcat_listView.setAdapter(mFingerLockLogAdapter);

    }

    private void changeTipsShow() {

        // Decides visibility from the adapter's count, so it must run after setData.
        if (mLogcat_listView.getAdapter().getCount() <= 0) {
            message_empty_ll.setVisibility(View.VISIBLE);
            mLogcat_listView.setVisibility(View.GONE);
        } else {
            message_empty_ll.setVisibility(View.GONE);
            mLogcat_listView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before each request so that a repeat visit does not add the log onto earlier
        // entries.
        mFingerLockLogcatList.clear();
        setCallback();
        // The request is sent after the callback is registered, so replies already have a
        // listener.
        ChannelManagement.getInstance().getFingerLockLogcat(DataCenterManager.currentGatewayInfo.UID);
    }



    public void setCallback(){
        FingerprintDispatcher.getInstance().setCallback(new FingerprintListener() {
            @Override
            public void onFingerprintEnabled(boolean success) {

            }

            @Override
            public void onFingerprintResult(FingerprintLockPushEvent event, int userNameLength, int index, boolean isFinish) {
                if(isFinish){
                    // Entries are added on the main thread through mHandler, in the order they
                    // arrive, so the list is handed to the adapter after the last of them.
                    mHandler.sendEmptyMessage(GET_FINGER_LOCAK_LOGCAT_SUCCESS);
                }else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mFingerLockLogcatList.add(event);
                        }
                    });
                }
            }

            @Override
            public void onFingerprintEvent(FingerprintLockPushEvent event) {

            }
        });
    }

    /**
     * Created on the main thread, so the posted appends and the completion message both run there
     * in queue order.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_FINGER_LOCAK_LOGCAT_SUCCESS:

                    // Gives the adapter the collected entries, then updates the empty message from
                    // the new count.
                    mFingerLockLogAdapter.setData(mFingerLockLogcatList);
                    changeTipsShow();

            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ll:
                finish();
                break;
        }
    }
}
