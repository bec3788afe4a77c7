/*
 * Shows an add-device instruction screen and, when the user moves on, passes the isFailAgain,
 * ssidStr, key and addCamera extras to the next configuration screen, then closes. Setup runs
 * once, guarded by hasSetUpAllView: it reads the extras, then calls initTitle and then initView.
 * It runs either in onCreate or, for large screens started outside landscape, in
 * onConfigurationChanged. initView chooses one of two header and footer arrangements from the
 * application's version suffix. In both arrangements the next tap goes to the shared onClick
 * handler.
 */
package com.sylato.calvanix;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.base.BaseActivity;

/**
 * Setup step of the add-device flow that carries the Wi-Fi extras through to
 * FastConfigureCameraActivity. On large screens not yet in landscape the views are built only
 * after the forced landscape turn reaches onConfigurationChanged.
 */
public class CameraResetOpenVoiceActivity extends BaseActivity implements OnClickListener {
	/**
	 * Value of the "ssidStr" extra, forwarded unchanged to the next screen; null when the
	 * launching intent lacks it.
	 */
	private String ssidStr;
	private String key;
	/**
	 * Read from the "isFailAgain" extra but forwarded under the different key "isShowFailMore".
	 */
	private boolean isFailAgain;
	private boolean addCamera;
	/**
	 * Set once setup has run, so later configuration changes never rebuild the views or reread the
	 * extras.
	 */
	private boolean hasSetUpAllView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.add_device);
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		setContentView(R.layout.camera_resetopenvoice);
		// Large screens request landscape and, unless already in landscape, defer all view setup,
		// so on those devices the fields stay unset until onConfigurationChanged runs.
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		if (!CalvaNixApplication.isLargeScreen
				|| getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			hasSetUpAllView = true;
			isFailAgain = getIntent().getBooleanExtra("isFailAgain", false);
			ssidStr = getIntent().getStringExtra("ssidStr");
			key = getIntent().getStringExtra("key");
			addCamera = getIntent().getBooleanExtra("addCamera", false);
			Log.i("bg", isFailAgain + "====CameraResetActivity");
			initTitle();
			initView();
		}
	}

	/**
	 * Every lookup assumes camera_resetopenvoice is the current content view, so this must run
	 * after setContentView.
	 */
	private void initView() {

		findViewById(R.id.camera_reset_next).setOnClickListener(this);
		RelativeLayout root_ll=(RelativeLayout) findViewById(R.id.root_rl);
		// With suffix "25", the eyedot header and the bottom bar replace the plain header, and
		// newer_next_step_tv takes over the next action while camera_reset_next is hidden.
		if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
			root_ll.setBackgroundResource(R.drawable.bg);
			findViewById(R.id.head_ll).setVisibility(View.GONE);
			findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.eyedothead_gateway_name_tv)).setText(DataCenterManager.getInstance().getGatewayName());
			findViewById(R.id.newer_next_step_tv).setOnClickListener(this);
			findViewById(R.id.newer_next_step_tv).setVisibility(View.VISIBLE);
			setViewState((TextView) findViewById(R.id.eyedothead_gateway_name_tv),(ImageView) findViewById(R.id.message_noread_reddot_img));
			// The three header controls each open MainEyedotAppActivity without animation and
			// without finishing this screen. They differ only in START_ACTIVITY: 1 for the
			// settings image, 2 for the info image and 4 for the gateway row.
			findViewById(R.id.eyedothead_setting_img).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(CameraResetOpenVoiceActivity.this,MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 1);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			findViewById(R.id.eyedothead_info_img).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(CameraResetOpenVoiceActivity.this,MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 2);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(CameraResetOpenVoiceActivity.this,MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 4);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			// Back in this arrangement just finishes and sets no result.
			findViewById(R.id.newer_back_tv).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			findViewById(R.id.camera_reset_next).setVisibility(View.GONE);
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.VISIBLE);
			findViewById(R.id.contentview_ll).setBackgroundColor(getResources().getColor(R.color.newer_bg_forty_percent_black));
		}else{
			root_ll.setBackgroundColor(getResources().getColor(R.color.white));
			findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
			findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.GONE);
			findViewById(R.id.camera_reset_next).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		// Both next controls share one branch, so the extras reach FastConfigureCameraActivity the
		// same way in either arrangement.
		switch (view.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.newer_next_step_tv:
		case R.id.camera_reset_next:
			Intent intent = new Intent(this, FastConfigureCameraActivity.class);
			intent.putExtra("isShowFailMore", isFailAgain);
			intent.putExtra("ssidStr", ssidStr);
			intent.putExtra("key", key);
			intent.putExtra("addCamera", addCamera);
			startActivity(intent);
			// Finishing takes this step off the back stack, so going back from the next screen
			// skips it.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Sets up the plain header's back icon and title; a tap on left_ll reaches onClick and
	 * finishes the activity.
	 */
	private void initTitle() {
		((ImageView) findViewById(R.id.left_iv)).setBackgroundResource(R.drawable.selector_back_gray_img);
		findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(R.string.camera_resetphonevoice);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Runs only when onCreate deferred setup. For example, a tablet started in portrait
		// arrives here after the landscape request, builds everything once, and later rotations
		// leave it untouched.
		if (CalvaNixApplication.isLargeScreen && !hasSetUpAllView) {
			hasSetUpAllView = true;
			setTitle(R.string.add_device);
			// The layout is inflated again before the lookups, so initTitle and initView bind to
			// fresh views for the new configuration.
			setContentView(R.layout.camera_resetopenvoice);
			isFailAgain = getIntent().getBooleanExtra("isFailAgain", false);
			ssidStr = getIntent().getStringExtra("ssidStr");
			key = getIntent().getStringExtra("key");
			addCamera = getIntent().getBooleanExtra("addCamera", false);
			Log.i("bg", isFailAgain + "====CameraResetActivity");
			initTitle();
			initView();
		}
	}
	
}
