/*
 * Lets the user choose between connecting a gateway already in use and adding a new one. Each
 * choice opens AddUseGatewayActivity or EyedotAddGatewayChooseActivity for a result with request
 * code 101. When that child finishes with result 101, the data is passed up and this screen
 * finishes as well, so the whole flow closes at once. The header shows the gateway name and offers
 * three shortcuts to MainEyedotAppActivity. On large screens landscape is forced and initView
 * waits for onConfigurationChanged unless the screen is already landscape, with hasSetUpAllView
 * making it run once.
 */
package com.sylato.calvanix.EyedotApp.AddGateWay;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;

/**
 * 添加网关方式选择
 *
 */
public class AddGatewayWaysActivity extends BaseActivity implements
		OnClickListener {
	private static final int ADD_GATEWAY = 1111;
	private RelativeLayout add_new_netgate_rel, connect_use_netgate_rel;
	private LinearLayout connect_use_netgate_ll, add_new_netgate_ll;

	private TextView newer_back_tv;
	private TextView newer_next_step_tv;
	/**
	 * Becomes true once initView has run for a large screen, so that later configuration changes
	 * leave the views alone.
	 */
	private boolean hasSetUpAllView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set in every case, so on a large screen the views exist but have no
		// listeners until initView runs.
		setContentView(R.layout.newer_add_gateway_ways);
		// On large screens initView is deferred to onConfigurationChanged, after the forced
		// landscape switch arrives, unless the screen is already in landscape.
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				hasSetUpAllView = true;
				initView();
			}
		} else {
			initView();
		}
	}

	/**
	 * Hides the next-step button, so moving on happens only through the two choice rows, and
	 * attaches this activity as the click listener for those rows and for back.
	 */
	public void initView() {
		add_new_netgate_rel = (RelativeLayout) findViewById(R.id.add_new_netgate_rel);
		connect_use_netgate_rel = (RelativeLayout) findViewById(R.id.connect_use_netgate_rel);
		add_new_netgate_rel = (RelativeLayout) findViewById(R.id.add_new_netgate_rel);
		connect_use_netgate_ll = (LinearLayout) findViewById(R.id.connect_use_netgate_ll);
		add_new_netgate_ll = (LinearLayout) findViewById(R.id.add_new_netgate_ll);
		newer_next_step_tv = (TextView) findViewById(R.id.newer_next_step_tv);
		newer_next_step_tv.setVisibility(View.GONE);
		newer_back_tv = (TextView) findViewById(R.id.newer_back_tv);
		connect_use_netgate_ll.setOnClickListener(this);
		add_new_netgate_ll.setOnClickListener(this);
		newer_back_tv.setOnClickListener(this);

		// 设置网关的名称和信息数量
		((TextView) findViewById(R.id.eyedothead_gateway_name_tv))
				.setText(DataCenterManager.getInstance().getGatewayName());

		findViewById(R.id.eyedothead_setting_img).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Each shortcut opens MainEyedotAppActivity without a transition and
						// differs only in START_ACTIVITY: 1, 2 or 4.
						Intent intent = new Intent(AddGatewayWaysActivity.this,
								MainEyedotAppActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						intent.putExtra("START_ACTIVITY", 1);
						startActivity(intent);
						overridePendingTransition(0, 0);
					}
				});

		findViewById(R.id.eyedothead_info_img).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AddGatewayWaysActivity.this,
								MainEyedotAppActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						intent.putExtra("START_ACTIVITY", 2);
						startActivity(intent);
						overridePendingTransition(0, 0);
					}
				});

		findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AddGatewayWaysActivity.this,
								MainEyedotAppActivity.class);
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
		case R.id.connect_use_netgate_ll:
			// Both choices use request code 101, which is the code onActivityResult checks.
			startActivityForResult(new Intent(this, AddUseGatewayActivity.class),
					101);
			break;
		case R.id.add_new_netgate_ll:
			startActivityForResult(new Intent(this,
					EyedotAddGatewayChooseActivity.class), 101);
			break;
		case R.id.newer_back_tv:
			// No result is set before finishing here, so the caller receives RESULT_CANCELED.
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 101
				&& resultCode == 101) {
			// 直接finish两个界面一起销毁
			setResult(101, data);
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (CalvaNixApplication.isLargeScreen && !hasSetUpAllView) {
			hasSetUpAllView = true;
			setContentView(R.layout.newer_add_gateway_ways);
			initView();
		}

	}

}
