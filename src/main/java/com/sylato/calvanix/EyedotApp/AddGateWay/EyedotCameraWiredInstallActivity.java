/*
 * Shows the wired-install guide for a camera and then starts a LAN search. The isFromGateWay
 * extra, read during setup, picks the search screen: the gateway search under request code 101, or
 * the device search under 102. When the search returns the same code as its request,
 * onActivityResult passes the outcome to this page's caller and closes the page. Any other result
 * leaves the guide open.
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
import com.sylato.calvanix.AddDeivceLanSearchActivity;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;

public class EyedotCameraWiredInstallActivity extends BaseActivity implements OnClickListener {
	/**
	 * True once setup has run; it keeps onConfigurationChanged from rebuilding the layout more
	 * than once.
	 */
	private boolean hasSetUpAllView;
	private TextView newer_next_step_tv;
	private TextView newer_back_tv;
	/**
	 * False when the extra is absent, which sends the next step to AddDeivceLanSearchActivity.
	 */
	private boolean isFromGateWay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.add_device);
		setContentView(R.layout.eyedot_camera_wired_install);
		// On large screens isFromGateWay and the views are set here when the screen is already
		// landscape, else on the first onConfigurationChanged; until then the flag stays false.
		if(CalvaNixApplication.isLargeScreen){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				hasSetUpAllView = true;
				isFromGateWay = getIntent().getBooleanExtra("isFromGateWay", false);
				initTitle();
				initView();
			}
		}else{
			isFromGateWay = getIntent().getBooleanExtra("isFromGateWay", false);
			initTitle();
			initView();
		}

	}

	private void initView() {
		findViewById(R.id.camera_install_next).setOnClickListener(this);
		newer_next_step_tv = (TextView) findViewById(R.id.newer_next_step_tv);
		newer_back_tv = (TextView) findViewById(R.id.newer_back_tv);
		newer_next_step_tv.setOnClickListener(this);
		newer_back_tv.setOnClickListener(this);
		TextView device_name_tv = (TextView)findViewById(R.id.eyedothead_gateway_name_tv);
		// The header shows the gateway name held by the DataCenterManager singleton; the name view
		// and the red-dot image then go to setViewState.
		device_name_tv.setText(DataCenterManager.getInstance().getGatewayName());
		ImageView eyedothead_gateway_red = (ImageView)findViewById(R.id.message_noread_reddot_img);
		setViewState(device_name_tv, eyedothead_gateway_red);

		findViewById(R.id.eyedothead_setting_img).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//网关设置
				Intent intent = new Intent(EyedotCameraWiredInstallActivity.this,MainEyedotAppActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				// START_ACTIVITY picks the page the main screen opens: 1 here, 2 for messages, 4
				// for gateway configuration. Transitions are suppressed.
				intent.putExtra("START_ACTIVITY", 1);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});

		findViewById(R.id.eyedothead_info_img).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//消息页面
				Intent intent = new Intent(EyedotCameraWiredInstallActivity.this,MainEyedotAppActivity.class);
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
				Intent intent = new Intent(EyedotCameraWiredInstallActivity.this,MainEyedotAppActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("START_ACTIVITY", 4);
				startActivity(intent);
				overridePendingTransition(0, 0);

			}
		});

	}

	@Override
	public void onClick(View v) {
		// newer_back_tv is registered in initView and closes this page like left_ll.
		switch (v.getId()) {
			case R.id.left_ll:
			case R.id.newer_back_tv:
				this.finish();
				break;
			case R.id.camera_install_next:
			case R.id.newer_next_step_tv://摄像机的有线安装指导
				// Example: isFromGateWay true starts the gateway search with 101, and only a 101
				// result from it later closes this page.
				if(isFromGateWay){
					startActivityForResult(new Intent(this, AddEyedotGatewayLanSearchActivity.class), 101);
				}else{
					startActivityForResult(new Intent(this, AddDeivceLanSearchActivity.class), 102);
				}

				break;

		}
	}

	private void initTitle() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,  Intent returnData) {
		if(requestCode == 101&&resultCode==101){
			// The gateway path forwards the returned data, while the device path at 102 sends only
			// the code.
			setResult(resultCode, returnData);
			finish();
		}else if(requestCode == 102&&resultCode==102){
			setResult(resultCode);
			finish();
		}
		// This is called after the branches, so the base class still sees every result, including
		// those that finish this page.
		super.onActivityResult(requestCode, resultCode, returnData);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(CalvaNixApplication.isLargeScreen){
			// The first configuration change on a large screen does the setup that onCreate
			// skipped; later changes do nothing here.
			if(!hasSetUpAllView){
				hasSetUpAllView = true;

				setTitle(R.string.add_device);
				setContentView(R.layout.eyedot_camera_wired_install);
				isFromGateWay = getIntent().getBooleanExtra("isFromGateWay", false);
				initTitle();
				initView();
			}
		}
	};
}
