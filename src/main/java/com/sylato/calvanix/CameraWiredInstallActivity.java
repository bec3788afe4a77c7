/*
 * Shows wired-camera install instructions and, on next, launches a LAN search screen chosen by the
 * isFromGateWay extra, then waits for its result. A result whose code matches its request is
 * passed back to this activity's caller, and this screen closes; any other result leaves it open.
 * Reading the extra, initTitle and initView run once, either in onCreate or, for large screens
 * started outside landscape, in onConfigurationChanged, and hasSetUpAllView prevents a second run.
 * initView picks between two header and footer arrangements from the application's version suffix.
 */
package com.sylato.calvanix;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.base.BaseActivity;

public class CameraWiredInstallActivity extends BaseActivity implements OnClickListener {
	/**
	 * From the "isFromGateWay" extra, default false; it picks gateway search with request 101 or
	 * device search with request 102.
	 */
	private boolean isFromGateWay;
	/**
	 * Set once setup has run, so a later configuration change does not inflate the layout again.
	 */
	private boolean hasSetUpAllView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.add_device);
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		setContentView(R.layout.camera_wired_install);
		// On large screens not yet in landscape, setup waits for onConfigurationChanged after the
		// landscape request, so isFromGateWay stays false until then.
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		if (!CalvaNixApplication.isLargeScreen || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			hasSetUpAllView = true;
			isFromGateWay = getIntent().getBooleanExtra("isFromGateWay", false);
			initTitle();
			initView();
		}
	}

	private void initView() {

		findViewById(R.id.camera_install_next).setOnClickListener(this);
		RelativeLayout root_ll=(RelativeLayout) findViewById(R.id.root_rl);
		// With suffix "25", the eyedot header and the bottom bar are shown, and newer_next_step_tv
		// replaces camera_install_next as the next control.
		if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
			root_ll.setBackgroundResource(R.drawable.bg);
			findViewById(R.id.head_ll).setVisibility(View.GONE);
			findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.eyedothead_gateway_name_tv)).setText(DataCenterManager.getInstance().getGatewayName());
			findViewById(R.id.newer_next_step_tv).setOnClickListener(this);
			findViewById(R.id.newer_next_step_tv).setVisibility(View.VISIBLE);
			// Each header control opens MainEyedotAppActivity without animation, with
			// START_ACTIVITY 1, 2 or 4, and leaves this screen running.
			findViewById(R.id.eyedothead_setting_img).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(CameraWiredInstallActivity.this,MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 1);
					startActivity(intent);
					overridePendingTransition(0, 0);
					
				}
			});
			findViewById(R.id.eyedothead_info_img).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) { 
					Intent intent =new Intent(CameraWiredInstallActivity.this,MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 2);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(CameraWiredInstallActivity.this,MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 4);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			
			findViewById(R.id.newer_back_tv).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Result code 1 lets the caller tell this back from the plain header back in
					// onClick, which finishes without setting a result.
					setResult(1);
					finish();
				}
			});
			findViewById(R.id.camera_install_next).setVisibility(View.GONE);
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.VISIBLE);
			findViewById(R.id.contentview_ll).setBackgroundColor(getResources().getColor(R.color.newer_bg_forty_percent_black));
		}else{
			root_ll.setBackgroundColor(getResources().getColor(R.color.white));
			findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
			findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.GONE);
			findViewById(R.id.camera_install_next).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.newer_next_step_tv:
		case R.id.camera_install_next:

			// Example: launched with isFromGateWay=true, a tap starts AddGatewayLanSearchActivity
			// with request 101; otherwise AddDeivceLanSearchActivity starts with 102. This screen
			// stays open until a result arrives.
			if (isFromGateWay) {
				Intent intent = new Intent(this, AddGatewayLanSearchActivity.class);
				startActivityForResult(intent, 101);
			} else {
				Intent intent = new Intent(this, AddDeivceLanSearchActivity.class);
				startActivityForResult(intent, 102);
			}
			break;
		default:
			break;
		}
	}

	private void initTitle() {
		((ImageView) findViewById(R.id.left_iv)).setBackgroundResource(R.drawable.selector_back_gray_img);
		findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(R.string.cable_camera);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result passes through only when its code equals the request code. Code 101 from the
		// gateway search forwards both the code and the data, while 102 from the device search
		// forwards only the code. Anything else, such as a plain back from the search, keeps this
		// screen showing.
		if (requestCode == 101 && resultCode == 101) {
			setResult(resultCode, data);
			finish();
		} else if (requestCode == 102 && resultCode == 102) {
			setResult(resultCode);
			finish();
		}
		// super runs after the checks, including in the branches that already called finish.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only a large screen whose setup was deferred in onCreate, such as one started in
		// portrait, gets past this check, and only once.
		if (CalvaNixApplication.isLargeScreen && !hasSetUpAllView) {
			hasSetUpAllView = true;
			setTitle(R.string.add_device);
			setContentView(R.layout.camera_wired_install);
			isFromGateWay = getIntent().getBooleanExtra("isFromGateWay", false);
			initTitle();
			initView();
		}
	}
}
