/*
 * Shows the cable-connection step for adding a camera; its next button opens the LAN search
 * activity with request 102. When that search returns result 102, this activity sets result 102
 * and finishes, so both screens close. The eyedot back button instead sets result 1. On large
 * screens landscape is forced and the view is built either at once or in the first
 * onConfigurationChanged, with hasSetUpAllView recording which has happened.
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

/**
 * 线缆添加摄像头
 */
public class AddCmaeraCableActivity extends BaseActivity implements OnClickListener{

	private ImageView left_iv;
	private TextView title;
	private static String TAG="AddCmaeraCableActivity";
	private boolean hasSetUpAllView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		setContentView(R.layout.activity_add_device_cable);
		// On large screens the view is built at once if already in landscape, otherwise in the first
		// onConfigurationChanged that follows the forced landscape orientation; hasSetUpAllView records that it has happened.
		if (CalvaNixApplication.isLargeScreen) {
			// Only the current orientation is checked here; unlike the camera-match screen, no
			// gravity-sensor test is made.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				hasSetUpAllView = true;
				initView();
			}
		}else {
			initView();
		}
	}

	private void initView() {
		left_iv = (ImageView) findViewById(R.id.left_iv);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.cable_camera));
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.next_step_tv).setOnClickListener(this);

		RelativeLayout rootlayout=(RelativeLayout) findViewById(R.id.root_rl);
		// A version suffix of "25" shows the eyedot header and its own next button, hides
		// next_step_tv and darkens the content area; any other value shows the plain header and
		// next_step_tv on white.
		if( CalvaNixApplication.getInstance().getVersionSuffix().equals("25"))
		{

			rootlayout.setBackgroundResource(R.drawable.bg);

			findViewById(R.id.head_ll).setVisibility(View.GONE);
			findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.eyedothead_gateway_name_tv)).setText(DataCenterManager.getInstance().getGatewayName());

			findViewById(R.id.newer_next_step_tv).setOnClickListener(this);
			findViewById(R.id.newer_next_step_tv).setVisibility(View.VISIBLE);
			findViewById(R.id.eyedothead_setting_img).setOnClickListener(new OnClickListener() {    //点击进入设置页面

				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent(AddCmaeraCableActivity.this, MainEyedotAppActivity.class);
					// START_ACTIVITY picks the page that
					// opens: 1 settings, 2 messages, 4 gateway state.
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 1);
					AddCmaeraCableActivity.this.startActivity(intent);
					AddCmaeraCableActivity.this.overridePendingTransition(0, 0);

				}
			});

			findViewById(R.id.eyedothead_info_img).setOnClickListener(new OnClickListener() {    //点击进入消息页面
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent(AddCmaeraCableActivity.this, MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 2);
					AddCmaeraCableActivity.this.startActivity(intent);
					AddCmaeraCableActivity.this.overridePendingTransition(0, 0);

				}
			});

			findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new OnClickListener() {   //点击进入网关状态页面

				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent(AddCmaeraCableActivity.this, MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 4);
					AddCmaeraCableActivity.this.startActivity(intent);
					AddCmaeraCableActivity.this.overridePendingTransition(0, 0);

				}
			});

			findViewById(R.id.newer_back_tv).setOnClickListener(new OnClickListener() {  //返回键

				@Override
				public void onClick(View arg0) {
					// Result 1 lets the caller tell this back button from a completed search,
					// which returns 102.
					setResult(1);
					finish();

				}
			});

			findViewById(R.id.next_step_tv).setVisibility(View.GONE);
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.VISIBLE);
			findViewById(R.id.contentview_ll).setBackgroundColor(getResources().getColor(R.color.newer_bg_forty_percent_black));
		}else
		{
			rootlayout.setBackgroundColor(getResources().getColor(R.color.white));
			findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
			findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.GONE);
			findViewById(R.id.next_step_tv).setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// isViolence is cleared on resume so the next button works again after returning from the
		// search; on large screens this waits until the view exists.
		if (CalvaNixApplication.isLargeScreen)
		{
			if (hasSetUpAllView) {
				isViolence=false;
			}
		}else
		{
			isViolence=false;
		}

	}

	/**
	 * Guards against starting the LAN search twice from repeated taps before the activity resumes.
	 */
	public	boolean isViolence; //暴力启动标志位

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.next_step_tv:
		case R.id.newer_next_step_tv:
			if (!isViolence) {
				Intent intent = new Intent(this,AddDeivceLanSearchActivity.class);
				startActivityForResult(intent,102);
				isViolence = true;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request or result code leaves this screen open.
		if (102 == requestCode && 102 == resultCode) {
			setResult(resultCode);
			finish();
		}

	}

	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (CalvaNixApplication.isLargeScreen) {

			// Rebuilds the layout and clears isViolence only on the first change; later rotations
			// keep the existing views.
			if (!hasSetUpAllView) {
				hasSetUpAllView = true;
				setContentView(R.layout.activity_add_device_cable);

				initView();

				isViolence = false;
			}
		}

	}

}
