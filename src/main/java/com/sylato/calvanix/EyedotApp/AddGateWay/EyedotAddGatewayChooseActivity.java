/*
 * Offers the ways to add a gateway: one option opens a reset screen, one a cable screen and one a
 * wired-install screen, each started for a result with request code 101. The three header controls
 * reopen MainEyedotAppActivity with a START_ACTIVITY extra of 1, 2 or 4. When a child screen
 * returns result code 101, the result is passed back and this screen finishes, so a finished add
 * flow unwinds through it. On large screens hasSetUpAllView makes sure the views are built only
 * once, and isViolence blocks a second launch of the reset or cable screen until the screen
 * resumes.
 */
package com.sylato.calvanix.EyedotApp.AddGateWay;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.util.LogHelper;

public class EyedotAddGatewayChooseActivity extends BaseActivity implements View.OnClickListener {

	private static String TAG = EyedotAddGatewayChooseActivity.class.getSimpleName();
	private TextView title;
	private TextView add_new_camera_so_tv;
	private TextView newer_next_step_tv;
	private TextView connect_tip_tv;
	private TextView newer_back_tv;
	private ImageView left_iv;
	
	
	/**
	 * Set to true right after the reset or cable screen is started, so a second tap does nothing.
	 * It is cleared in onResume and after the large-screen views are built. The wired-install
	 * option does not check it.
	 */
	public boolean isViolence;
	/**
	 * Becomes true once onConfigurationChanged has built the views on a large screen, and stays
	 * true so later rotations do not rebuild them.
	 */
	private boolean hasSetUpAllView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eyedot_add_device_choose);
		// Large screens request landscape and defer building the views to onConfigurationChanged,
		// which runs at once when the screen is already landscape.
		if(CalvaNixApplication.isLargeScreen){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				onConfigurationChanged(getResources().getConfiguration());
		}else{
			initView();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On a large screen whose views are not built yet, the flag is left as it is. Otherwise,
		// coming back from a child screen enables the two guarded options again.
		if(!CalvaNixApplication.isLargeScreen||hasSetUpAllView)
		isViolence = false;
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		add_new_camera_so_tv = (TextView)findViewById(R.id.add_new_camera_so_tv);
		add_new_camera_so_tv.setText(getString(R.string.add_new_gateway_so));
		add_new_camera_so_tv.setOnClickListener(this);
		findViewById(R.id.automatic_configuration_tv).setOnClickListener(this);
		findViewById(R.id.add_using_camera_tv).setOnClickListener(this);
		newer_next_step_tv = (TextView)findViewById(R.id.newer_next_step_tv);
		newer_back_tv=(TextView)findViewById(R.id.newer_back_tv); 
		newer_next_step_tv.setOnClickListener(this);
		newer_next_step_tv.setVisibility(View.GONE);
		newer_back_tv.setOnClickListener(this);

		((TextView)findViewById(R.id.eyedothead_gateway_name_tv)).setText(DataCenterManager.getInstance().getGatewayName());
		setViewState((TextView)findViewById(R.id.eyedothead_gateway_name_tv),(ImageView)findViewById(R.id.message_noread_reddot_img));
		// Each of the three header controls opens MainEyedotAppActivity with no animation. Only
		// the START_ACTIVITY extra differs: 1 here, 2 for the info image and 4 for the gateway
		// row.
		findViewById(R.id.eyedothead_setting_img).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EyedotAddGatewayChooseActivity.this,MainEyedotAppActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("START_ACTIVITY", 1);
				startActivity(intent);
				overridePendingTransition(0,0);
			}});
		
		findViewById(R.id.eyedothead_info_img).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EyedotAddGatewayChooseActivity.this,MainEyedotAppActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("START_ACTIVITY", 2);
				startActivity(intent);
				overridePendingTransition(0,0);
			}});
		findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EyedotAddGatewayChooseActivity.this,MainEyedotAppActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("START_ACTIVITY", 4);
				startActivity(intent);
				overridePendingTransition(0,0);
			}});
	
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Both guarded cases set isViolence after startActivityForResult. A double tap before the
		// child screen appears therefore starts only one screen.
		case R.id.automatic_configuration_tv:
			if (!isViolence) {
				intent =new Intent(EyedotAddGatewayChooseActivity.this,EyedotCameraResetActivity.class);
				intent.putExtra("isFromGateWay", true);
				startActivityForResult(intent,101);
				isViolence = true;
			}
			break;
		case R.id.add_new_camera_so_tv:
			if (!isViolence) {
				Intent intent2 = new Intent(EyedotAddGatewayChooseActivity.this, EyedotAddGatewayCableActivity.class);
				startActivityForResult(intent2,101);
				isViolence = true;
			}	
			
			break;
		case R.id.add_using_camera_tv:
			Intent intent3=new Intent(EyedotAddGatewayChooseActivity.this,EyedotCameraWiredInstallActivity.class);
			intent3.putExtra("isFromGateWay", true);
			startActivityForResult(intent3,101);;
			break;
		case R.id.left_ll:
		case R.id.newer_back_tv:
			finish();
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 101. Any other result, including a cancel, leaves this screen open.
		// The result is passed on with 101 as its result code, so the caller can match it the same
		// way.
		if(101==requestCode&&resultCode==101){
			Log.i("hu", "101=========AddGateWayChoose");
			LogHelper.d(getClass().getSimpleName(), "requestCode ="+requestCode+"resultCode ="+resultCode);
			setResult(requestCode,data);
			finish();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(CalvaNixApplication.isLargeScreen){
			// The flag makes this block run only once. The layout is set again, and initView binds
			// every listener to the new views.
			if(!hasSetUpAllView){
				hasSetUpAllView = true;
				setContentView(R.layout.activity_eyedot_add_device_choose);
				initView();
				isViolence = false;
			}
		}
	}
}
