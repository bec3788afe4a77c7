/*
 * Lets the user enter a camera UID, checks that it has exactly 20 characters and is not already in
 * the gateway's camera list, then opens AddDeivceLoginCameraActivity with it. The local cameraList
 * is copied from DataCenterManager when the view is set up and refreshed whenever mHandler
 * receives message 11122 while it is registered as the camera handler. On large screens, view
 * setup and handler registration move from onCreate/onResume into the first onConfigurationChanged
 * call, gated by hasSetUpAllView. A result code of 102 from the login screen is passed back to
 * this activity's caller, and this screen then closes.
 */
package com.sylato.calvanix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.LanSearchResult;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.zxingcode.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class AddDeivceMatch_UID_Activity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "AddDeivceMatchActivity";

    private ImageView back;
    private TextView title;
    private EditText camserUidBarcode_et;
    /**
     * Becomes true on the first onConfigurationChanged call on a large screen; from then on
     * onResume registers the handler, and later configuration changes do not rebuild the view.
     */
    private boolean hasSetUpAllView;
    private ProgressDialog progressdlg = null;
    private LanSearchResult mLanSearchResult;
    /**
     * Set when the login screen is started and cleared in onResume, so a second tap before this
     * screen resumes cannot start the login screen twice.
     */
    public boolean isViolence;
    /**
     * Local copy of the gateway's cameras, used only by checkCamera to reject duplicates; it is
     * rebuilt by clearing and re-adding rather than replaced, so the reference never changes.
     */
    private List<DeviceInfo> cameraList = new ArrayList<DeviceInfo>();
    private boolean canCompare;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(CalvaNixApplication.getInstance().getSwitchTheme());// 设置Theme
        setContentView(R.layout.activity_add_device_uid);
        // With the flag set, the screen is forced to landscape and view setup is deferred to the
        // configuration change that follows, so onCreate skips initView here; when the screen is
        // already landscape no change follows and the setup runs at once.
        if(CalvaNixApplication.isLargeScreen){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                onConfigurationChanged(getResources().getConfiguration());
        }else{
            // Non-large-screen path: builds the views and fills cameraList right away, but only
            // when a current gateway exists; otherwise the list stays empty and no UID is treated
            // as a duplicate.
            initView();
            if(DataCenterManager.currentGatewayInfo != null){
                List<DeviceInfo> temlist = DataCenterManager.getInstance().getAllCameraList();
                if(temlist != null&&cameraList!=null){
                    cameraList.clear();
                    for(int i=0;i<temlist.size();i++){
                        cameraList.add(temlist.get(i));
                    }
                }
            }
        }
    }


    /**
     * Returns true at the first entry whose UID equals camsetUid exactly. The comparison is
     * case-sensitive, and inspection passes an upper-cased UID, so a stored lower-case UID would
     * not match. Null entries are skipped, and a null or empty list gives false.
     */
    private boolean checkCamera(String camsetUid){
        boolean isExist = false;
        if(cameraList!=null) {
            for (DeviceInfo item : cameraList) {
                if(item!=null&&item.UID.equals(camsetUid)){
                    return true;

                }
            }
        }
        return isExist;
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.left_iv);
        title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.add_camera));
        back.setImageResource(R.drawable.selector_back_gray_img);
        back.setVisibility(View.VISIBLE);
        camserUidBarcode_et = (EditText) findViewById(R.id.camera_uid_barcode_et);
        findViewById(R.id.left_ll).setOnClickListener(this);
        findViewById(R.id.next_step_tv).setOnClickListener(this);
        progressdlg = new ProgressDialog(this);
        RelativeLayout rootView =(RelativeLayout)findViewById(R.id.root_rl);
        // Chooses between two layouts in the same content view. With suffix "25", the eyedot
        // header and bottom bar are shown and "next" is handled by newer_next_step_tv. Otherwise
        // the plain header and next_step_tv are used. Both buttons lead to the same inspection
        // call in onClick.
        if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
            rootView.setBackgroundResource(R.drawable.bg);
            findViewById(R.id.head_ll).setVisibility(View.GONE);
            findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.eyedothead_gateway_name_tv)).setText(DataCenterManager.getInstance().getGatewayName()); //设置网关名
            setViewState((TextView) findViewById(R.id.eyedothead_gateway_name_tv),(ImageView) findViewById(R.id.message_noread_reddot_img) );
            findViewById(R.id.next_step_tv).setVisibility(View.GONE);
            findViewById(R.id.newer_next_step_tv).setOnClickListener(this);
            findViewById(R.id.newer_next_step_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.eyedothead_setting_img).setOnClickListener(new View.OnClickListener() { //设置
                @Override
                public void onClick(View v) {
                    // Each header button opens MainEyedotAppActivity with a different
                    // START_ACTIVITY value (1, 2 or 4) and no transition animation.
                    Intent intent = new Intent(AddDeivceMatch_UID_Activity.this, MainEyedotAppActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("START_ACTIVITY", 1);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
            findViewById(R.id.eyedothead_info_img).setOnClickListener(new View.OnClickListener() {//消息通知
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddDeivceMatch_UID_Activity.this, MainEyedotAppActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("START_ACTIVITY", 2);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
            //跳转网关页面
            findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddDeivceMatch_UID_Activity.this, MainEyedotAppActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("START_ACTIVITY", 4);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
            //返回按钮
            findViewById(R.id.newer_back_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.VISIBLE); //标题栏
            findViewById(R.id.contentview_ll).setBackgroundColor(getResources().getColor(R.color.newer_bg_forty_percent_black));
        }else{
            rootView.setBackgroundColor(getResources().getColor(R.color.white));
            findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
            findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.GONE); //标题栏
            findViewById(R.id.next_step_tv).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step_tv:
            case R.id.newer_next_step_tv:
                inspection();
                break;
            case R.id.ll_scan_barcode:
                scanBarCode();
                break;
            case R.id.ll_lan_search:
                lanSearch();
                break;
            case R.id.left_ll:
                finish();
                break;
            default:
                break;
        }
    }

    private void scanBarCode() { //扫描二维码

        // The non-cancelable dialog stays up while the scanner runs and is dismissed at the start
        // of onActivityResult.
        progressdlg.setMessage(getResources().getString(R.string.add_camera));
        progressdlg.setCancelable(false);
        progressdlg.show();
        Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void lanSearch() {
        Intent intent = new Intent(getApplicationContext(), AddDeivceLanSearchActivity.class);
        // Uses request code 102, the same code as the login screen, so a result code of 102 from
        // either one takes the forwarding branch in onActivityResult.
        startActivityForResult(intent, 102);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void inspection() {//判断Uid是否正确
        // Normalises the input before checking it: "  abcdefghij1234567890 " becomes
        // "ABCDEFGHIJ1234567890". Its length is 20, so it goes on to the duplicate check.
        String uuid = camserUidBarcode_et.getText().toString().trim().toUpperCase();

        if (uuid.length() != 20) {
            getHelper().showMessage(R.string.input_camera_id_tips);
        } else {
            if(checkCamera(uuid)){
                getHelper().showMessage(R.string.tips_add_camera_duplicated);
            }else{
                // Only the first tap is acted on until onResume clears isViolence again. Duplicate
                // and wrong-length inputs only show a message and do not set the flag.
                if (!isViolence) {
                    Intent intent = new Intent(this, AddDeivceLoginCameraActivity.class);
                    intent.putExtra("cameraUid", uuid);
                    startActivityForResult(intent,102);
                    isViolence = true;
                    canCompare = false;
                }
            }
        }
    }


    @Override
    protected void onResume() {
        if(!CalvaNixApplication.isLargeScreen||hasSetUpAllView){
            // Handler registration and the gateway data request are skipped on a large screen
            // until hasSetUpAllView is set, because onConfigurationChanged does the same work once
            // the view exists.
            DataCenterManager.getInstance().camerahandler = mHandler;
            // Like onCreate, asks for gateway data only when a current gateway exists.
            if(DataCenterManager.currentGatewayInfo != null)
                ChannelManagement.getInstance().getGateWayDataChangeInfo(DataCenterManager.currentGatewayInfo.UID);
            isViolence = false;
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Clears the handler reference set in onResume or onConfigurationChanged, so the camera
        // handler is registered only while this screen is in the foreground.
        DataCenterManager.getInstance().camerahandler = null;
        super.onPause();
    }

    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 11122:
                    List<DeviceInfo> temlist = DataCenterManager.getInstance().getAllCameraListbyHander();
                    if(temlist != null&&cameraList!=null){
                        cameraList.clear();
                        for(int i=0;i<temlist.size();i++){
                            cameraList.add(temlist.get(i));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dismisses the scan dialog on every returning request, including lan search and login,
        // where the dialog was never shown.
        progressdlg.dismiss();
        String uuid = "";
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {

            LogHelper.i("sss", "resultCode == -1");

            // The scanned text is read from the SCAN_RESULT extra first, falling back to the
            // "result" key of the extras bundle.
            String scanResult = data.getStringExtra("SCAN_RESULT");

            if (scanResult == null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    scanResult = bundle.getString("result");
                }
            }

            if (scanResult != null) {
                LogHelper.i("sss", scanResult.length() + "==scanResult.length()");

                String strp = "[A-Z0-9]{1}";
                // For text longer than 20 characters, each character is tested on its own against
                // [A-Z0-9], and only matching ones are kept. For example,
                // "id:ABCDEFGHIJ1234567890" (23 characters) loses "i", "d" and ":" and leaves the
                // 20-character UID. Text of 20 characters or fewer is used unchanged.
                if (scanResult.length() > 20) {
                    for (int i = 0; i < scanResult.length(); i++) {
                        String sb = scanResult.substring(i, i + 1);
                        if (sb.matches(strp)) {
                            uuid += scanResult.substring(i, i + 1);
                        }
                    }
                } else {
                    uuid = scanResult;
                }
                // The result is only put into the text field; it is validated when the user taps
                // next, not here.
                camserUidBarcode_et.setText(StringUtils
                        .replaceStr(uuid, "-", ""));
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            LogHelper.i("sss", "requestCode == 1");

            Bundle b = data.getExtras();
            mLanSearchResult = (LanSearchResult) b.getParcelable("LanSearchResult");
            if (mLanSearchResult != null) {
                camserUidBarcode_et.setText(mLanSearchResult.UID);
            }

        } else if (102 == requestCode && resultCode == 102) {
            LogHelper.d(getClass().getSimpleName(),"requestCode ="+requestCode+"resultCode ="+resultCode);
            // Forwards requestCode (102) as this activity's own result code, together with the
            // child's data, so the caller sees the same result as if the login screen had returned
            // directly.
            setResult(requestCode, data);
            finish();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On large screens onCreate skipped initView, so this first call rebuilds the content view
        // and does what the small-screen onCreate branch and onResume would have done.
        // hasSetUpAllView makes it run once, and later rotations change nothing.
        if(CalvaNixApplication.isLargeScreen){
            if(!hasSetUpAllView){
                hasSetUpAllView = true;
                setContentView(R.layout.activity_add_device_uid);
                initView();
                if(DataCenterManager.currentGatewayInfo != null){
                    List<DeviceInfo> temlist = DataCenterManager.getInstance().getAllCameraList();
                    if(temlist != null&&cameraList!=null){
                        cameraList.clear();
                        for(int i=0;i<temlist.size();i++){
                            cameraList.add(temlist.get(i));
                        }
                    }
                }
                // Registered here because onResume, which ran before this point, skipped
                // registration while hasSetUpAllView was still false.
                DataCenterManager.getInstance().camerahandler = mHandler;

                if(DataCenterManager.currentGatewayInfo != null)
                    ChannelManagement.getInstance().getGateWayDataChangeInfo(DataCenterManager.currentGatewayInfo.UID);
                isViolence = false;
            }
        }
    }
}
