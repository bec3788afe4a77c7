/*
 * Shows a settings panel of seven tiles, each opening a management or album screen, plus header
 * controls that return to MainEyedotAppActivity with a "START_ACTIVITY" extra of 1, 2 or 4.
 * onCreate wires every click, slides the panel in from the bottom and registers a receiver for the
 * language-change action. That receiver posts message 999 to the handler so the screen is
 * recreated, and onDestroy unregisters it. onClick routes by view id; the user, room, device and
 * password tiles first check DataCenterManager.currentGatewayInfo and show a toast instead of
 * opening when a check fails. The isViolence flag is set after each launch and cleared in
 * onResume, and the gateway tile reports back through onActivityResult with request code 3, which
 * can close this screen.
 */
package com.sylato.calvanix.EyedotApp.Settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.sylato.calvanix.DeviceManagementActivity;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.PasswordManagementActivity;
import com.sylato.calvanix.PhotoGridActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.RoomManagementActivity;
import com.sylato.calvanix.SwitchGatewayActivity;
import com.sylato.calvanix.SystemSetupActivity;
import com.sylato.calvanix.UserManagementActivity;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.util.ActivityHelper;
import com.sylato.calvanix.util.ToastUtils;

import java.io.File;

public class EyedotSettingsActivity extends BaseActivity implements
		View.OnClickListener {
	public static String tag = null;
	private int screenHeight, screenWidth;
	private LinearLayout.LayoutParams params;
	private LinearLayout.LayoutParams params2;
	/**
	 * Scale factor against a 720-pixel reference, set in onCreate from the screen height on large
	 * screens and from the width otherwise; a 1080-pixel-wide phone gives 1080 / 720.0 = 1.5.
	 */
	private double num;
	private static final int MENU_MY_CAMERA = 0;
	private static final int MENU_PHOTO = 3;
	private static final int MENU_MORE = 6;
	private static final int MENU_EVENT = 7;
	private static final int MENU_APPSETTINGS = 8;
	private static final int MENU_CAMERA_SETTINGS = 11;
	private static final int MENU_CAMERA_ADD = 12;
	private int mSelectedMenuId = MENU_MY_CAMERA;
	private ActivityHelper mHelper;
	String userIcon = "admin";
	private FrameLayout home_system_setting_fl, home_user_management_fl,
			home_room_management_fl, home_device_management_fl,
			home_password_management_fl, home_album_fl,
			home_gateway_management_fl;
	int isby = 0;
	private LanguageChangeReceiver receiver;
	/**
	 * Launch guard: it is true from the moment a tile starts another activity until this
	 * activity's onResume clears it, so repeated taps in between start nothing more. It is public,
	 * so code outside this class can also read or change it.
	 */
	public boolean isViolence;

	/**
	 * Built with the default constructor while the activity is being constructed on the main
	 * thread, so its messages are handled on the main looper; only what == 999 triggers any
	 * action.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 999:
				// rebuild the screen after a language change
				recreate();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eyedot_settings_dialog);
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		// Large screens scale by height and the rest by width; for example, a 720-pixel height
		// gives num = 1.0.
		if (CalvaNixApplication.isLargeScreen) {
			num = screenHeight / 720.0;

		} else {
			num = screenWidth / 720.0;
		}
		if (mHelper == null) {
			mHelper = new ActivityHelper(this);
		}

		if (userIcon!=null) {
			File imgFile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + userIcon + ".jpg");
			if (imgFile.exists()) {
			}
		}

		// Each tile uses this activity as its listener, and onClick tells the tiles apart by view
		// id, so a new tile needs both a listener here and a case there.
		home_system_setting_fl = (FrameLayout) findViewById(R.id.home_system_setting_fl);
		home_system_setting_fl.setOnClickListener(this);
		home_user_management_fl = (FrameLayout) findViewById(R.id.home_user_management_fl);
		home_user_management_fl.setOnClickListener(this);
		home_room_management_fl = (FrameLayout) findViewById(R.id.home_room_management_fl);
		home_room_management_fl.setOnClickListener(this);
		home_device_management_fl = (FrameLayout) findViewById(R.id.home_device_management_fl);
		home_device_management_fl.setOnClickListener(this);
		home_password_management_fl = (FrameLayout) findViewById(R.id.home_password_management_fl);
		home_password_management_fl.setOnClickListener(this);
		home_album_fl = (FrameLayout) findViewById(R.id.home_album_fl);
		home_album_fl.setOnClickListener(this);
		home_gateway_management_fl = (FrameLayout) findViewById(R.id.home_gateway_management_fl);
		home_gateway_management_fl.setOnClickListener(this);

		((TextView) findViewById(R.id.eyedothead_gateway_name_tv))
				.setText(DataCenterManager.getInstance().getGatewayName());

		// The next-step label is hidden on this screen, and the back label is handled in onClick,
		// which plays the slide-out before finishing.
		findViewById(R.id.newer_next_step_tv).setVisibility(View.GONE);
		findViewById(R.id.newer_back_tv).setOnClickListener(this);
		// The panel slides in from the bottom when the screen opens; the back action later plays
		// out_from_top on this same view.
		View topLayout = findViewById(R.id.eyedot_setting_ll);
		Animation rotateAnim = AnimationUtils.loadAnimation(this,
				R.anim.in_from_bottom);
		topLayout.startAnimation(rotateAnim);

		setViewState(
				(TextView) findViewById(R.id.eyedothead_gateway_name_tv),
				(ImageView) findViewById(R.id.message_noread_reddot_img));

		// The three header targets all restart MainEyedotAppActivity and differ only in
		// START_ACTIVITY: 1 for this settings icon, 2 for the info icon and 4 for the gateway row.
		// FLAG_ACTIVITY_NO_ANIMATION together with overridePendingTransition(0, 0) makes the
		// switch appear without a window transition.
		findViewById(R.id.eyedothead_setting_img).setOnClickListener(

		new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(EyedotSettingsActivity.this,
						MainEyedotAppActivity.class);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				mainIntent.putExtra("START_ACTIVITY", 1);
				startActivity(mainIntent);
                overridePendingTransition(0, 0);}		});
		findViewById(R.id.eyedothead_info_img).setOnClickListener(

		new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(EyedotSettingsActivity.this,
						MainEyedotAppActivity.class);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				mainIntent.putExtra("START_ACTIVITY", 2);
				startActivity(mainIntent);
                overridePendingTransition(0, 0);
			}
		});
		findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(
		new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(EyedotSettingsActivity.this,
						MainEyedotAppActivity.class);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				mainIntent.putExtra("START_ACTIVITY", 4);
				startActivity(mainIntent);
                overridePendingTransition(0, 0);
			}
		});
		// Registered here and unregistered in onDestroy; the two must stay paired, because a
		// registered receiver keeps this activity reachable until it is removed.
		receiver = new LanguageChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.languageChange");
		registerReceiver(receiver, intentFilter);

	}

	@Override
	public void onResume() {
		super.onResume();

		Log.i("dr", "onResume=====================isViolence:"+isViolence);
		// Returning from any launched screen passes through here, so clearing the guard makes the
		// tiles respond again.
		isViolence = false;
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Log.i("menu", "requestCode:" + requestCode + ",resultCode:"
				+ resultCode);
		if (requestCode == 1 && resultCode == RESULT_CANCELED) {
			File imgFile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + userIcon + ".jpg");
			if (!imgFile.exists()) {
				handler.sendEmptyMessage(1);
			}
		}

		// Request code 3 comes from the gateway-management tile. Result 3 only closes this screen,
		// while result 5 first sets MainEyedotAppActivity.isNoGateWay and then closes it.
		if (requestCode == 3 && resultCode == 3) {
			finish();
		}
		if (requestCode == 3 && resultCode == 5) {
			MainEyedotAppActivity.isNoGateWay = true;
			finish();
		}
	}

	/**
	 * Tiles that need a gateway run their checks in a fixed order: a missing or offline gateway
	 * first, then admin rights, then isDefaultIsGateway. The first check that fails shows its
	 * toast and nothing opens. User and device management apply all three checks, room management
	 * skips the admin check, password management skips the default-gateway check, and system
	 * setup, album and gateway management apply none.
	 */
	@Override
	public void onClick(View v) {
		Intent mainIntent;
		switch (v.getId()) {
		case R.id.home_system_setting_fl:
			if (!isViolence) {

				mainIntent = new Intent(EyedotSettingsActivity.this,
						SystemSetupActivity.class);
				startActivity(mainIntent);
				isViolence = true;
			}
			break;
		case R.id.home_album_fl:
			if (!isViolence) {
				mainIntent = new Intent(EyedotSettingsActivity.this,
						PhotoGridActivity.class);
				startActivity(mainIntent);
				isViolence = true;
			}
			break;
		case R.id.home_user_management_fl:
			// The null test must come first, and || stops before offline is read when the info is
			// null; reordering these would throw a NullPointerException.
			if (DataCenterManager.currentGatewayInfo == null
					|| DataCenterManager.currentGatewayInfo.offline) {
				ToastUtils.showShort(this, R.string.please_loginoradd_netgate);
			} else {
				if (!DataCenterManager.currentGatewayInfo.isAdmin) {
					ToastUtils.showShort(this, R.string.no_manager_tip);
				} else if (!DataCenterManager.currentGatewayInfo
						.isDefaultIsGateway()) {
					ToastUtils.showShort(this,
							R.string.please_loginoradd_real_netgate);
				} else {
					if (!isViolence) {
						mainIntent = new Intent(EyedotSettingsActivity.this,
								UserManagementActivity.class);
						startActivity(mainIntent);
						isViolence = true;
					}
				}
			}
			break;
		case R.id.home_room_management_fl:
			if (DataCenterManager.currentGatewayInfo == null
					|| DataCenterManager.currentGatewayInfo.offline) {
				ToastUtils.showShort(this, R.string.please_loginoradd_netgate);
			} else {
				if (!DataCenterManager.currentGatewayInfo
						.isDefaultIsGateway()) {
					ToastUtils.showShort(this,
							R.string.please_loginoradd_real_netgate);
				} else {
					if (!isViolence) {
						mainIntent = new Intent(EyedotSettingsActivity.this,
								RoomManagementActivity.class);
						startActivity(mainIntent);
						isViolence = true;
					}
				}
			}
			break;
		case R.id.home_device_management_fl:
			if (DataCenterManager.currentGatewayInfo == null
					|| DataCenterManager.currentGatewayInfo.offline) {
				ToastUtils.showShort(this, R.string.please_loginoradd_netgate);
			} else {
				if (!DataCenterManager.currentGatewayInfo.isAdmin) {
					ToastUtils.showShort(this, R.string.no_manager_tip);
				} else if (!DataCenterManager.currentGatewayInfo
						.isDefaultIsGateway()) {
					ToastUtils.showShort(this,
							R.string.please_loginoradd_real_netgate);
				} else {
					if (!isViolence) {
						mainIntent = new Intent(EyedotSettingsActivity.this,
								DeviceManagementActivity.class);
						startActivity(mainIntent);
						isViolence = true;
					}
				}
			}
			break;
		case R.id.home_password_management_fl:
			if (DataCenterManager.currentGatewayInfo == null
					|| DataCenterManager.currentGatewayInfo.offline) {
				ToastUtils.showShort(this, R.string.please_loginoradd_netgate);
			} else {
				if (!DataCenterManager.currentGatewayInfo.isAdmin) {
					ToastUtils.showShort(this, R.string.no_manager_tip);
				} else {
					if (!isViolence) {
						mainIntent = new Intent(EyedotSettingsActivity.this,
								PasswordManagementActivity.class);
						startActivity(mainIntent);
						isViolence = true;
					}
				}
			}
			break;
		case R.id.home_gateway_management_fl:
			if (!isViolence) {
				mainIntent = new Intent(EyedotSettingsActivity.this,
						SwitchGatewayActivity.class);
				// Started for a result with request code 3, so that onActivityResult can close
				// this screen after the gateway screen returns.
				startActivityForResult(mainIntent, 3);
				isViolence = true;
			}
			break;
		// Back plays the slide-out first and calls finish only in onAnimationEnd, so the panel
		// leaves the screen before the activity closes; overridePendingTransition(0, 0) then
		// suppresses the default closing transition.
		case R.id.newer_back_tv:
			Animation rotateAnim2 = AnimationUtils.loadAnimation(this,
					R.anim.out_from_top);
			findViewById(R.id.eyedot_setting_ll).startAnimation(rotateAnim2);
			rotateAnim2.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					EyedotSettingsActivity.this.finish();
					overridePendingTransition(0, 0);
				}
			});

			break;
		default:
			break;

		}
	}

	/**
	 * Forwards each language-change broadcast to the handler as message 999 instead of recreating
	 * inside onReceive, so recreate runs from the handler's message queue.
	 */
	class LanguageChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			handler.sendEmptyMessage(999);
		}

	}

}
