/*
 * Shows a cable-connection hint for a gateway and sends the user to AddGatewayLanSearchActivity
 * under request code 101. A 101 result is passed to this screen's caller and the screen finishes.
 * On large screens the views are built only once the screen is in landscape, and isViolence stops
 * repeated taps from opening the search twice before the next resume.
 */
package com.sylato.calvanix;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.util.LogHelper;

public class AddGatewayCableActivity extends BaseActivity implements OnClickListener{
	private static String TAG = "AddCmaeraCableActivity";
	private ImageView left_iv;
	private TextView title;
	/**
	 * True once initView has run on a large screen, so the landscape switch builds the views only
	 * once.
	 */
	private boolean hasSetUpAllView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device_cable);
		// On large screens the views are built in onConfigurationChanged after the landscape
		// switch, unless the screen is already in landscape.
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				hasSetUpAllView = true;
				initView();
			}
		}else{
			initView();
		}
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On a large screen still waiting for landscape, the reset happens in
		// onConfigurationChanged instead.
		if (!CalvaNixApplication.isLargeScreen||hasSetUpAllView) {
			isViolence = false;
		}
	}
	
	private void initView() {
		left_iv=(ImageView)findViewById(R.id.left_iv);
		title=(TextView)findViewById(R.id.title);
		title.setText(getResources().getString(R.string.cable_camera));
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		((TextView) this.findViewById(R.id.cable_tip_tv)).setText(getString(R.string.add_new_gateway_cable1));
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.next_step_tv).setOnClickListener(this);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(101==requestCode){
			// Result code 101 from the search screen is forwarded to the caller, closing this
			// step.
			if (resultCode  == 101) {
				LogHelper.d(getClass().getSimpleName(), "requestCode ="+requestCode+"resultCode =" + resultCode);
				setResult(requestCode, data);
				finish();
				return;
			}
		}
		
	}
	
	/**
	 * True from the moment the search screen is launched until the next resume or large-screen
	 * setup.
	 */
	public boolean isViolence;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.next_step_tv:
			// A second tap before the screen resumes is ignored, so only one search screen is
			// opened.
			if (!isViolence) {
				Intent i=new Intent(this,AddGatewayLanSearchActivity.class);
				startActivityForResult(i,101);
				isViolence = true;
			}
			
			break;
			
			
		case R.id.left_ll:
			finish();
			break;
			
		default:
			break;
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Runs once, at the first configuration change after a large-screen onCreate that was not
		// yet in landscape.
		if (CalvaNixApplication.isLargeScreen&&!hasSetUpAllView) {
			hasSetUpAllView = true;
			setContentView(R.layout.activity_add_device_cable);
			initView();
			isViolence = false;
		}
	}
	

}
