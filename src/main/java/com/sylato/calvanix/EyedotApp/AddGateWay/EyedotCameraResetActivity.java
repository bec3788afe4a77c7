/*
 * Shows the camera reset step of the add-device flow and then hands off to the Wi-Fi add-device
 * screen. Setup reads the intent extras and wires the views, either in onCreate or, on a large
 * screen that is not yet landscape, once in onConfigurationChanged. The next-step buttons start
 * EyedotWIfiAddDeviceActivity for a result. onActivityResult then either closes this page with a
 * result for its caller, or stores the returned isFailAgain flag for the next attempt.
 */
package com.sylato.calvanix.EyedotApp.AddGateWay;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.util.LogHelper;

public class EyedotCameraResetActivity extends BaseActivity implements OnClickListener {
	/**
	 * True once setup has run, so later configuration changes do not rebuild the screen.
	 */
	private boolean hasSetUpAllView;
	private boolean isFromGateWay;
	//请求更多错误信息 resultCoCde
	private final int GET_MORE_ERROR_RESULT_GETAWEY = 1117;
	private TextView newer_next_step_tv;
	private TextView newer_back_tv;
	/**
	 * Read from the addCamera extra; true selects request code 102, false selects 101.
	 */
	private boolean addCamera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.add_device);
		setContentView(R.layout.eyedot_camera_reset);
		// On large screens the landscape request happens here; the views are built here if the
		// screen is already landscape, otherwise once in onConfigurationChanged.
		if(CalvaNixApplication.isLargeScreen){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				hasSetUpAllView = true;
				isFromGateWay = getIntent().getBooleanExtra("isFromGateWay", false);
				addCamera = getIntent().getBooleanExtra("addCamera", false);
				initTitle();
				initView();
			}
		}else{
			isFromGateWay = getIntent().getBooleanExtra("isFromGateWay", false);
			addCamera = getIntent().getBooleanExtra("addCamera", false);

			initTitle();
			initView();
		}

	}

	private void initView() {
		findViewById(R.id.camera_reset_next).setOnClickListener(this);//竖屏按钮
		newer_next_step_tv = (TextView) findViewById(R.id.newer_next_step_tv);
		newer_back_tv = (TextView) findViewById(R.id.newer_back_tv);
		newer_next_step_tv.setOnClickListener(this);
		newer_back_tv.setOnClickListener(this);

		TextView device_name_tv = (TextView)findViewById(R.id.eyedothead_gateway_name_tv);
		device_name_tv.setText(DataCenterManager.getInstance().getGatewayName());
		ImageView eyedothead_gateway_red = (ImageView)findViewById(R.id.message_noread_reddot_img);
		setViewState(device_name_tv, eyedothead_gateway_red);

		findViewById(R.id.eyedothead_setting_img).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//网关设置
				Intent intent = new Intent(EyedotCameraResetActivity.this,MainEyedotAppActivity.class);
				// The no-animation flag and overridePendingTransition(0, 0) together make the
				// switch instant; START_ACTIVITY tells the main screen which page to open: 1 here,
				// 2 for messages, 4 for gateway configuration.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("START_ACTIVITY", 1);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});

		findViewById(R.id.eyedothead_info_img).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//消息页面
				Intent intent = new Intent(EyedotCameraResetActivity.this,MainEyedotAppActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("START_ACTIVITY", 2);
				startActivity(intent);
				overridePendingTransition(0, 0);

			}
		});
		findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//进入网关配置页面
				Intent intent = new Intent(EyedotCameraResetActivity.this,MainEyedotAppActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("START_ACTIVITY", 4);
				startActivity(intent);
				overridePendingTransition(0, 0);

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_ll:
				this.finish();
				break;
			case R.id.camera_reset_next:
			case R.id.newer_next_step_tv://摄像机引导下一步
				//下一步并进入wifi设置页面
				Intent intent = new Intent(this, EyedotWIfiAddDeviceActivity.class);
				// Carries the flag from the last 1117 result; it stays false until one arrives.
				intent.putExtra("isShowFailMore",isFailAgain);
				// Example: addCamera true starts with 102, so a later 102 result closes this page.
				if(addCamera){
					intent.putExtra("addCamera", true);
					startActivityForResult(intent, 102);
				}else{
					intent.putExtra("addCamera", false);
					startActivityForResult(intent, 101);
				}

				break;
			case R.id.newer_back_tv:
				this.finish();
				break;

		}
	}

	private void initTitle() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent returnData) {
		LogHelper.d(getClass().getSimpleName(), "requestCode =" + requestCode + "resultCode =" + resultCode);
		if (101 == requestCode && resultCode == 101) {
			this.setResult(requestCode, returnData);
			this.finish();
		} else if (101 == requestCode && resultCode == RESULT_CANCELED) {
			// 配置取消，保持当前页面
		}else if(102 == requestCode&&102==resultCode){
			this.setResult(resultCode);
			this.finish();
		}
		else if(102 == requestCode&&resultCode==0){
			this.setResult(resultCode);
			this.finish();
		}else if(102 == requestCode&&GET_MORE_ERROR_RESULT_GETAWEY==resultCode){
			// Expects data with a 1117 result; the page stays open and the flag is used on the
			// next tap.
			isFailAgain = returnData.getBooleanExtra("isFailAgain",false);
		}else if(101 == requestCode&&GET_MORE_ERROR_RESULT_GETAWEY==resultCode){
			isFailAgain = returnData.getBooleanExtra("isFailAgain",false);
		}
		// This runs after the branches, so the base class sees every result even after finish().
		super.onActivityResult(requestCode, resultCode, returnData);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(CalvaNixApplication.isLargeScreen){
			if(!hasSetUpAllView){
				hasSetUpAllView = true;

				setTitle(R.string.add_device);
				setContentView(R.layout.eyedot_camera_reset);
				isFromGateWay = getIntent().getBooleanExtra("isFromGateWay", false);
				addCamera = getIntent().getBooleanExtra("addCamera", false);
				initTitle();
				initView();
			}
		}
	};
	private boolean isFailAgain;
}
