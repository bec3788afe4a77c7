/*
 * Shows the cable-connection step of adding a gateway and, on "next", opens the LAN search screen
 * with request code 101. The isViolence flag blocks a second launch until onResume clears it. A
 * 101 result from that screen is handed back to this screen's caller, and then this screen
 * finishes. On a large screen, the views are built once the activity is in landscape, either in
 * onCreate or in onConfigurationChanged.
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

public class EyedotAddGatewayCableActivity extends BaseActivity implements OnClickListener{

	private ImageView left_iv;
	private TextView title;
	private TextView newer_next_step_tv;
	private TextView newer_back_tv;
	private static String TAG = "AddCmaeraCableActivity";
	
	/**
	 * Indicate whether the views have been set up in onConfigurationChanged
	 */
	private boolean hasSetUpAllView;
	/**
	 * Guards the next-step button: it is true from a launch until the next resume or late view
	 * setup, so repeated taps start only one search screen.
	 */
	public boolean isViolence;
	@Override  
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eyedot_add_device_cable);
		// On a large screen, the views are built in onConfigurationChanged after the forced
		// landscape rotation, or here if the screen is already in landscape.
		if(CalvaNixApplication.isLargeScreen){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				hasSetUpAllView = true;
				initView();
			}
		} else {
			initView();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// isViolence is reset only after the views exist, so on a large screen that is not yet in
		// landscape it stays as it was until onConfigurationChanged sets it.
		if (!CalvaNixApplication.isLargeScreen || hasSetUpAllView) {
			isViolence = false;
		}
	}

	private void initView(){
		TextView titleSub = ((TextView)findViewById(R.id.cable_tip_tv));
		titleSub.setText(getString(R.string.add_new_gateway_cable1));
		newer_next_step_tv = (TextView) findViewById(R.id.newer_next_step_tv);
		newer_back_tv = (TextView) findViewById(R.id.newer_back_tv);
		newer_next_step_tv.setOnClickListener(this);
		newer_back_tv.setOnClickListener(this);
		((TextView)findViewById(R.id.eyedothead_gateway_name_tv)).setText(DataCenterManager.getInstance().getGatewayName());
		// Looks up the same gateway-name view that was just filled, and passes it with the
		// unread-message dot to setViewState.
		TextView right_tv = (TextView)findViewById(R.id.eyedothead_gateway_name_tv);
		ImageView right_img = (ImageView)findViewById(R.id.message_noread_reddot_img);
		setViewState(right_tv, right_img);
		findViewById(R.id.eyedothead_setting_img).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(EyedotAddGatewayCableActivity.this,MainEyedotAppActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("START_ACTIVITY", 1);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
		findViewById(R.id.eyedothead_info_img).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(EyedotAddGatewayCableActivity.this,MainEyedotAppActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("START_ACTIVITY", 2);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
		findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(EyedotAddGatewayCableActivity.this,MainEyedotAppActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("START_ACTIVITY", 4);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 101; then the search screen's data is forwarded to the caller with
		// code 101.
		if(101 == requestCode &&  resultCode == 101){
			LogHelper.d(this.getClass().getSimpleName(), "requestCode =" +requestCode +"resultCode =" + resultCode);
			setResult(requestCode, data);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_step_tv:
		case R.id.newer_next_step_tv:
			// Checked before launching and set just after, so a second tap before the screen
			// resumes is ignored.
			if (!isViolence) {
				startActivityForResult(new Intent(this,AddEyedotGatewayLanSearchActivity.class),101);
				isViolence = true;
			}
			break;
		case R.id.left_ll:
		case R.id.newer_back_tv:
			finish();
			break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Runs once, on the first configuration change on a large screen; it rebuilds the layout
		// and views and clears isViolence, as onResume would have done.
		if (CalvaNixApplication.isLargeScreen && ! hasSetUpAllView) {
			hasSetUpAllView = true;
			setContentView(R.layout.activity_eyedot_add_device_cable);
			initView();
			isViolence = false;
		}
	}
}
