/*
 * The camera reset step of adding a device. Its next button opens WIfiAddDeviceActivity for a
 * result, with request code 102 when the "addCamera" extra was set and 101 otherwise. Replies
 * either finish this screen and pass the result back, or, with code 1117, store "isFailAgain" for
 * the next try. On large screens the screen is forced to landscape, and the extras and views are
 * read only once landscape applies. When the version suffix is "25", a different header and bottom
 * bar replace the standard title and next button.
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
import com.sylato.calvanix.util.LogHelper;

/**
 * 摄像头复位
 */
public class CameraResetActivity extends BaseActivity implements OnClickListener {

	/**
	 * Set from a 1117 reply and passed to the next launch as "isShowFailMore".
	 */
	private boolean isFailAgain;
	private boolean isFromGateWay;
	/**
	 * Result code from the Wi-Fi screen that carries "isFailAgain" and keeps this screen open.
	 */
	private final int GET_MORE_ERROR_RESULT_GETAWEY = 1117;
	private boolean addCamera;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.add_device);
		// The theme is set before setContentView so the layout inflates with it.
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		setContentView(R.layout.camera_reset);
		// On large screens the extras, title and views are read in onConfigurationChanged after
		// the landscape switch, or here when the screen is already in landscape.
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				hasSetUpAllView = true;
				isFromGateWay = this.getIntent().getBooleanExtra("isFromGateWay", false);
				addCamera = this.getIntent().getBooleanExtra("addCamera", false);
				initTitle();
				initView();
			}
		} else {
			isFromGateWay = this.getIntent().getBooleanExtra("isFromGateWay", false);
			addCamera = this.getIntent().getBooleanExtra("addCamera", false);
			initTitle();
			initView();
		}
	}

	private void initView() {
		findViewById(R.id.camera_reset_next).setOnClickListener(this);

		RelativeLayout contentView = (RelativeLayout) findViewById(R.id.root_rl);
		// Suffix "25" hides the standard title bar and uses the header, background and bottom
		// navigation instead.
		if (CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
			contentView.setBackgroundResource(R.drawable.bg);

			findViewById(R.id.layout_title).setVisibility(View.GONE);
			findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);
			TextView gatewayNameTv = (TextView) findViewById(R.id.eyedothead_gateway_name_tv);
			gatewayNameTv.setText(DataCenterManager.getInstance().getGatewayName());
			findViewById(R.id.newer_next_step_tv).setVisibility(View.VISIBLE);
			// The header buttons open MainEyedotAppActivity without animation, passing
			// START_ACTIVITY 1, 2 or 4 to choose what it shows.
			findViewById(R.id.eyedothead_setting_img).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent it = new Intent(CameraResetActivity.this,
							MainEyedotAppActivity.class);
					it.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					it.putExtra("START_ACTIVITY", 1);
					startActivity(it);
					overridePendingTransition(0, 0);
				}
			});
			findViewById(R.id.eyedothead_info_img)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent it = new Intent(CameraResetActivity.this,
									MainEyedotAppActivity.class);
							it.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							it.putExtra("START_ACTIVITY", 2);
							startActivity(it);
							overridePendingTransition(0, 0);
						}
					});
			
			findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent it = new Intent(CameraResetActivity.this,
							MainEyedotAppActivity.class);
					it.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					it.putExtra("START_ACTIVITY", 4);
					startActivity(it);
					overridePendingTransition(0, 0);
				}
			});

			findViewById(R.id.newer_back_tv).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							
							// Returns result 1 to the caller before closing.
							setResult(1);
							finish();
						}
					});
			// The bottom bar's next step uses the same handling as camera_reset_next, which is
			// hidden in this layout.
			findViewById(R.id.newer_next_step_tv).setOnClickListener(this);

			findViewById(R.id.camera_reset_next).setVisibility(View.GONE);
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.VISIBLE);
			findViewById(R.id.contentview_ll).setBackgroundColor(getResources().getColor(R.color.newer_bg_forty_percent_black));
		} else {
			contentView.setBackgroundColor(getResources().getColor(R.color.white));
			findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
			findViewById(R.id.layout_title).setVisibility(View.VISIBLE);
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.GONE);
			findViewById(R.id.camera_reset_next).setVisibility(View.VISIBLE);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			this.finish();
			break;
		case R.id.newer_next_step_tv:
		case R.id.camera_reset_next:
			// The request code chooses which replies in onActivityResult apply to this launch.
			Intent it = new Intent(this, WIfiAddDeviceActivity.class);
			it.putExtra("isShowFailMore", isFailAgain);
			if (addCamera) {
				it.putExtra("addCamera", true);
				startActivityForResult(it, 102);
			} else {
				it.putExtra("addCamera", false);
				startActivityForResult(it, 101);
			}
			break;

		default:
			break;
		}
	}

	private void initTitle() {
		ImageView iv = (ImageView) findViewById(R.id.left_iv);
		iv.setBackgroundResource(R.drawable.selector_back_gray_img);
		findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText(R.string.camera_reset5);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 101, or a cancel, for request 101 passes the data back under code 101 and
		// finishes. For request 102, a result of 102 or a cancel is passed back without data.
		if (101 == requestCode && resultCode == 101) {
			LogHelper.d(getClass().getSimpleName(), "requestCode =" + requestCode + "resultCode =" + resultCode);

			this.setResult(requestCode, data);
			this.finish();
		} else if (101 == requestCode && resultCode == RESULT_CANCELED) {
			LogHelper.d(getClass().getSimpleName(), "requestCode =" + requestCode + "resultCode =" + resultCode);
			this.setResult(requestCode, data);
			this.finish();

		} else if (102 == requestCode && 102 == resultCode) {
			this.setResult(resultCode);
			finish();
		}

		else if (102 == requestCode && resultCode == RESULT_CANCELED) {
			this.setResult(resultCode);
			finish();

		} else if (102 == requestCode && GET_MORE_ERROR_RESULT_GETAWEY == resultCode) {
			// The screen stays open so the user can try again, and the flag goes with the next
			// launch.
			this.isFailAgain = data.getBooleanExtra("isFailAgain", false);

		}

		else if (101 == requestCode && GET_MORE_ERROR_RESULT_GETAWEY == resultCode) {
			isFailAgain = data.getBooleanExtra("isFailAgain", false);

		} else {
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private boolean hasSetUpAllView;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (CalvaNixApplication.isLargeScreen) {
			if (hasSetUpAllView){
				
			}else{
				hasSetUpAllView = true;
				setTitle(R.string.add_device);
				setContentView(R.layout.camera_reset);
					isFromGateWay = this.getIntent().getBooleanExtra("isFromGateWay", false);
					addCamera = this.getIntent().getBooleanExtra("addCamera", false);
					initTitle();
					initView();
			}
		} else {
		}
	}
}
