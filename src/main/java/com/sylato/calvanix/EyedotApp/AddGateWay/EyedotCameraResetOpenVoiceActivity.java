/*
 * Shows a guide step before fast camera configuration and forwards the values it received to
 * EyedotFastConfigureCameraActivity. The isFailAgain, ssidStr, key and addCamera extras are copied
 * into fields during setup. Setup runs in onCreate, or once in onConfigurationChanged on large
 * screens, with hasSetUpAllView as the guard. A next-step tap starts the configuration screen with
 * those values and finishes this page.
 */
package com.sylato.calvanix.EyedotApp.AddGateWay;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.util.LogHelper;

/**
 * 摄像机快速配置引导页面
 */
public class EyedotCameraResetOpenVoiceActivity extends BaseActivity implements
        OnClickListener {
	private TextView newer_next_step_tv;
	private TextView newer_back_tv;
	/**
	 * Arrives as the isFailAgain extra but is forwarded under the key isShowFailMore.
	 */
	private boolean isFailAgain;
	/**
	 * ssidStr and key pass through unchanged; getStringExtra gives null when an extra is absent,
	 * and that null is forwarded.
	 */
	private String ssidStr;
	private String key;
	private boolean addCamera;
	private boolean hasSetUpAllView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//添加标题
		setTitle(R.string.add_device);
		setContentView(R.layout.eyedot_camera_resetopenvoice);
		// Same split as the reset screen: on large screens the extras and views are set up only on
		// the first onConfigurationChanged, called at once when the screen is already landscape.
		if(CalvaNixApplication.isLargeScreen){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				onConfigurationChanged(getResources().getConfiguration());
		}else{
			isFailAgain = this.getIntent().getBooleanExtra("isFailAgain",
					false);
			ssidStr = this.getIntent().getStringExtra("ssidStr");
			key = this.getIntent().getStringExtra("key");
			addCamera = getIntent().getBooleanExtra("addCamera", false);
			Log.i("bg", isFailAgain + "====CameraResetActivity");
			initTitle();
			initView();
		}

	}

	private void initView() {
		newer_next_step_tv = (TextView) findViewById(R.id.newer_next_step_tv);
		newer_back_tv = (TextView) findViewById(R.id.newer_back_tv);
		newer_next_step_tv.setOnClickListener(this);
		newer_back_tv.setOnClickListener(this);
		TextView device_name_tv = (TextView)findViewById(R.id.eyedothead_gateway_name_tv);
		// The header shows the gateway name held by the DataCenterManager singleton. The header
		// icons open MainEyedotAppActivity at page 1, 2 or 4 with no transition.
		device_name_tv.setText(DataCenterManager.getInstance().getGatewayName());
		findViewById(R.id.eyedothead_setting_img).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//网关设置
				Intent intent = new Intent(EyedotCameraResetOpenVoiceActivity.this,MainEyedotAppActivity.class);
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
				Intent intent = new Intent(EyedotCameraResetOpenVoiceActivity.this,MainEyedotAppActivity.class);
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
				Intent intent = new Intent(EyedotCameraResetOpenVoiceActivity.this,MainEyedotAppActivity.class);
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
			case R.id.newer_next_step_tv:
				// 快速配置引导页面，下一步
				Intent intent = new Intent(this, EyedotFastConfigureCameraActivity.class);
				intent.putExtra("isShowFailMore", isFailAgain);
				intent.putExtra("ssidStr", ssidStr);
				intent.putExtra("key", key);
				intent.putExtra("addCamera", addCamera);
				this.startActivity(intent);
				// Finishing right after starting takes this guide off the back stack, so going
				// back from the configuration screen does not return here.
				this.finish();
				break;
			case R.id.newer_back_tv:
				this.finish();
				break;

		}
	}

	private void initTitle() {
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(CalvaNixApplication.isLargeScreen){
			// Only the first configuration change rebuilds; later rotations keep the existing
			// views and fields.
			if(!hasSetUpAllView){
				hasSetUpAllView = true;

				setTitle(R.string.add_device);
				setContentView(R.layout.eyedot_camera_resetopenvoice);
				isFailAgain = this.getIntent().getBooleanExtra("isFailAgain",
						false);
				ssidStr = this.getIntent().getStringExtra("ssidStr");
				key = this.getIntent().getStringExtra("key");
				addCamera = getIntent().getBooleanExtra("addCamera", false);
				Log.i("bg", isFailAgain + "====CameraResetActivity");
				initTitle();
				initView();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent returnData) {
		super.onActivityResult(requestCode, resultCode, returnData);
		LogHelper.d(getClass().getSimpleName(), "requestCode =" + requestCode + "resultCode =" + resultCode);
		// Only a 101 result for request 101 is acted on: it is passed up with the data, then this
		// page closes. Any other result leaves the page open.
		if (101 == requestCode && resultCode == 101) {
			this.setResult(requestCode, returnData);
			this.finish();
		}
	}
}
