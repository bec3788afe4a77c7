/*
 * Shows the add-camera menu, which offers three ways to add a camera. It launches the chosen setup
 * screen for a result, passes that result back to its own caller, and then closes. On large
 * screens it forces landscape and may put off building its views until onConfigurationChanged, and
 * hasSetUpAllView records that initView has run. The isViolence flag blocks repeat launches from
 * two of the options until onResume clears it. A version suffix of "25" swaps in an alternate
 * header whose buttons open MainEyedotAppActivity.
 */
package com.sylato.calvanix;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.base.BaseActivity;

public class AddCameraChooseActivity extends BaseActivity implements View.OnClickListener{
	private static String TAG = "AddDeivceChooseActivity";
	/**
	 * Set when the reset or cable option launches its activity, so that later taps on those two
	 * options do nothing. It is cleared in onResume and after a deferred initView.
	 */
	public boolean isViolence = false; 
	private ImageView left_iv;
	private TextView title;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());	
		setContentView(R.layout.activity_add_device_choose);
		// On large screens, when a gravity sensor is present and the screen is not yet landscape,
		// initView is skipped here; the views are built later in onConfigurationChanged once the
		// forced landscape change arrives.
		if(CalvaNixApplication.isLargeScreen){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if(MainActivity.IS_HAVE_GRAVITY_SENSOR){
				if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
					return;
			}
			hasSetUpAllView = true;
		}
		initView();
	}
	
	/**
	 * Looks up the views each time it runs, so it must follow setContentView.
	 * onConfigurationChanged relies on this by inflating the layout again before calling it.
	 */
	private void initView() {
		left_iv = (ImageView) findViewById(R.id.left_iv);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.add_device));
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.add_new_camera_so_tv).setOnClickListener(this);
		findViewById(R.id.automatic_configuration_tv).setOnClickListener(this);
		findViewById(R.id.add_using_camera_tv).setOnClickListener(this);
		
		
		RelativeLayout root_rl = (RelativeLayout) findViewById(R.id.root_rl);
		String version_suffix = CalvaNixApplication.getInstance().getVersionSuffix();
		// The suffix picks between two header styles. "25" hides head_ll and shows the alternate
		// header and bottom title bar; any other value does the reverse and uses a white
		// background.
		if (version_suffix.equals("25")) {
			root_rl.setBackgroundResource(R.drawable.bg);
			findViewById(R.id.head_ll).setVisibility(View.GONE);
			findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.eyedothead_gateway_name_tv)).setText(DataCenterManager.getInstance().getGatewayName()); 
			setViewState((TextView)findViewById(R.id.eyedothead_gateway_name_tv), (ImageView)findViewById(R.id.message_noread_reddot_img));
			findViewById(R.id.newer_next_step_tv).setVisibility(View.GONE);
			// Each header button opens MainEyedotAppActivity with its own START_ACTIVITY value (1,
			// 2 or 4). The flag and overridePendingTransition(0, 0) suppress the window animation
			// in both directions.
			findViewById(R.id.eyedothead_setting_img).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AddCameraChooseActivity.this, MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 1);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			findViewById(R.id.eyedothead_info_img).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AddCameraChooseActivity.this, MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 2);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AddCameraChooseActivity.this, MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 4);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			findViewById(R.id.newer_back_tv).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AddCameraChooseActivity.this.finish();
				}
			});
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.VISIBLE);
			findViewById(R.id.contentview_ll).setBackgroundColor(getResources().getColor(R.color.newer_bg_forty_percent_black));
		} else {
			root_rl.setBackgroundColor(getResources().getColor(R.color.white));
			findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
			findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// While a large-screen layout is still waiting for onConfigurationChanged, the flag is
		// left as it is. In every other case, returning to this screen re-enables the guarded
		// options.
		if (CalvaNixApplication.isLargeScreen) {
			if(!hasSetUpAllView){
           	
			} else {
				isViolence = false;
			}
		} else {
			isViolence = false;
		}
    }
	@Override
	public void onClick(View v) {
		// All three options use request code 102, which onActivityResult checks. Only the reset
		// and cable options check and set isViolence, so the wired-install option starts its
		// activity on every tap.
		switch(v.getId()){
			case R.id.automatic_configuration_tv:
				if(!isViolence){
					Intent i = new Intent(AddCameraChooseActivity.this,CameraResetActivity.class);
					i.putExtra("addCamera", true);
					startActivityForResult(i, 102);
					isViolence = true;
				}
				break;
			case R.id.add_new_camera_so_tv:
				if(!isViolence){
					startActivityForResult(new Intent(AddCameraChooseActivity.this,AddCmaeraCableActivity.class),102 );
					isViolence = true;
				}
				break;
			case R.id.add_using_camera_tv:
				startActivityForResult(new Intent(AddCameraChooseActivity.this,CameraWiredInstallActivity.class),102);
				break;
			case R.id.left_ll:
				finish();
				break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child result of 102, or 0 (RESULT_CANCELED), is forwarded with setResult and this
		// screen closes. Any other result code keeps the menu open.
		if(102==requestCode && 102==resultCode){
			setResult(resultCode);
			finish();
		}else if(102==requestCode&&resultCode==0){
			setResult(resultCode);

			finish();
		}
	}
	
	/**
	 * Declared here but read in onCreate. Once it is true, onConfigurationChanged no longer
	 * rebuilds the layout, so the views are built at most once per instance.
	 */
	private boolean hasSetUpAllView = false;
	@Override
	public void onConfigurationChanged(Configuration config){
		super.onConfigurationChanged(config);
		if (CalvaNixApplication.isLargeScreen) {
			// Runs on the first configuration change after onCreate deferred the views, such as
			// the switch to landscape. It inflates the layout, wires the views and clears
			// isViolence.
			if(!hasSetUpAllView){
				setContentView(R.layout.activity_add_device_choose);
				hasSetUpAllView = true;
				
				initView();
				isViolence = false;
			}
		}
	}
}
