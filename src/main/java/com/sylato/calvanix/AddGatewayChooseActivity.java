/*
 * Lets the user pick one of three ways to add a gateway, each starting a child activity with
 * request code 101. When that child ends with result 101 or 0, this screen passes the result on to
 * its own caller and closes. The isViolence flag stops two of the options from being started twice
 * before the screen resumes. On large screens the activity forces landscape and may defer building
 * its views until the rotation reaches onConfigurationChanged.
 */
package com.sylato.calvanix;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.util.LogHelper;

public class AddGatewayChooseActivity extends BaseActivity implements View.OnClickListener{
    private static String TAG = "AddDeivceChooseActivity";
    private TextView connect_tip_tv;
    private TextView add_new_camera_so_tv;
    private ImageView left_iv;
    private TextView title;
    /**
     * Set true when the automatic-configuration or cable option starts its child, and while true
     * those two taps do nothing; onResume and the deferred setup clear it.
     */
    public boolean isViolence;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_choose);
        // On large screens with a gravity sensor, not yet landscape, the views are not built here;
        // onConfigurationChanged builds them once the forced landscape rotation arrives.
        if(CalvaNixApplication.isLargeScreen){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if(MainActivity.IS_HAVE_GRAVITY_SENSOR && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
                return;
            }
            hasSetUpAllView = true;
        }
        initView();
    }
    @Override
    protected void onResume(){
        super.onResume();
        // On a large screen whose views are still deferred, the flag is left alone, since there
        // are no buttons yet to guard.
        if(!CalvaNixApplication.isLargeScreen || hasSetUpAllView){
            isViolence = false;
        }
    }
    /**
     * Binds the header, the three option views and the back area to this listener, and hides the
     * layout's alternate header and bottom title so only the plain header shows.
     */
    private void initView() {
        left_iv = (ImageView)findViewById(R.id.left_iv);
        title = (TextView)findViewById(R.id.title);
        title.setText(getResources().getString(R.string.add_netgate));
        left_iv.setImageResource(R.drawable.selector_back_gray_img);
        left_iv.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        add_new_camera_so_tv=(TextView) findViewById(R.id.add_new_camera_so_tv);
        add_new_camera_so_tv.setText(getString(R.string.add_new_gateway_so));
        add_new_camera_so_tv.setOnClickListener(this);
        findViewById(R.id.automatic_configuration_tv).setOnClickListener(this);
        findViewById(R.id.add_using_camera_tv).setOnClickListener(this);
        RelativeLayout relative_layout=(RelativeLayout) findViewById(R.id.root_rl);
        relative_layout.setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
        findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
        findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.left_ll:
                finish();
                break;
            case R.id.automatic_configuration_tv:
                // The guard drops a second tap that arrives before the first child has covered
                // this screen.
                if(!isViolence){
                    intent = new Intent(this, CameraResetActivity.class);
                    intent.putExtra("isFromGateWay",true);
                    startActivityForResult(intent, 101);
                    isViolence = true;
                }

                break;
            case R.id.add_new_camera_so_tv:
                if(!isViolence){
                    intent = new Intent(this, AddGatewayCableActivity.class);
                    startActivityForResult(intent, 101);
                    isViolence = true;
                }

                break;
            // Unlike the two options above, this launch is not gated by isViolence.
            case R.id.add_using_camera_tv:
                intent = new Intent(this, CameraWiredInstallActivity.class);
                intent.putExtra("isFromGateWay",true);
                startActivityForResult(intent, 101);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results 101 and 0 both reach the caller as 101, because setResult is given requestCode
        // rather than resultCode; for example, a child returning 0 makes this activity report 101
        // with the child's data.
        if(101==requestCode&& resultCode==101){//结束添加网关
            Log.i("hu", "101=========AddGateWayChoose");
            LogHelper.d(getClass().getSimpleName(), "requestCode ="+requestCode+"resultCode ="+resultCode);
            setResult(requestCode, data);
            finish();
        }else if(101==requestCode&& resultCode==0){//结束添加网关
            Log.i("hu", "101=========AddGateWayChoose===0");
            LogHelper.d(getClass().getSimpleName(), "requestCode ="+requestCode+"resultCode ="+resultCode);
            setResult(requestCode, data);
            finish();
        }
    }
    /**
     * Becomes true once the views are built on a large screen, either directly in onCreate or in
     * onConfigurationChanged, so the layout is inflated only once.
     */
    private boolean hasSetUpAllView;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(CalvaNixApplication.isLargeScreen){
            if(!hasSetUpAllView){
                hasSetUpAllView = true;
                // Re-inflating replaces every view, so initView must run again to rebind the
                // listeners, and the flag is reset so the new buttons respond.
                setContentView(R.layout.activity_add_device_choose);
                initView();
                isViolence = false;
            }
        }
    }
}
