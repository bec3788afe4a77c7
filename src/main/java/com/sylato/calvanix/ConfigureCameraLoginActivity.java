/*
 * Collects a camera name, account and password for the camera given by the "cameraUid" extra. The
 * password field has a right-side icon that switches between plain and masked text. When "isOne"
 * is set and the application reports a Chinese locale, a one-shot sound clip plays after the views
 * are built, and onDestroy stops and releases it. View setup and the sound run once, in onCreate
 * or, for large screens started outside landscape, in onConfigurationChanged. The finish button
 * requires all three fields to be non-blank after trimming and otherwise shows a toast.
 */
package com.sylato.calvanix;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.view.EditTextDrawable;
import com.sylato.calvanix.view.EditTextDrawable.DrawableListener;

public class ConfigureCameraLoginActivity extends BaseActivity implements OnClickListener {
	private EditText login_camera_name_et, login_account_et;
	private EditTextDrawable login_pwd_et;
	private String cameraUid, loginAccount, loginPwd, cameraName;
	private ImageView back;
	private TextView title, selectuid_tv, select_room_tv;
	private Drawable showpsdOn, showpsdOff;
	/**
	 * Starts true, so the first toggleShowpsd in initView shows the password as plain text with
	 * the "seen" icon.
	 */
	private boolean flag_showpsd = true;
	private boolean isOne = false;
	/**
	 * On large screens onCreate assigns it from the current orientation, so it is true there only
	 * when the activity starts in landscape.
	 */
	private boolean hasSetUpAllView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device_login_camera);

		cameraUid = getIntent().getStringExtra("cameraUid");
		isOne = getIntent().getBooleanExtra("isOne", false);

		// On large screens not yet in landscape, initView and the audio wait for
		// onConfigurationChanged; the fields read above are read again there.
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// Example: a large screen already in landscape gets true and sets up at once; in
			// portrait it stays false and setup waits for the turn.
			hasSetUpAllView = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		}
		if (!CalvaNixApplication.isLargeScreen || hasSetUpAllView) {
			initView();
			if (isOne && CalvaNixApplication.isChineseLocale()) {
				// MediaPlayer.create returns a prepared player; looping is turned off so the clip
				// plays once.
				alarmAudio = MediaPlayer.create(this, R.raw.connection_successful_ch2);
				alarmAudio.setLooping(false);
				alarmAudio.start();
			}
		}

	}

	/**
	 * Kept as a field so onDestroy can stop and release it; it stays null when the clip was never
	 * started.
	 */
	MediaPlayer alarmAudio;

	@Override
	protected void onDestroy() {
		if (alarmAudio != null) {
			alarmAudio.stop();
			alarmAudio.release();
			// Nulled after release so the released player is not touched again.
			alarmAudio = null;
		}
		super.onDestroy();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.left_iv);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.configure_camera));
		back.setImageResource(R.drawable.selector_back_gray_img);
		back.setVisibility(View.VISIBLE);
		login_camera_name_et = (EditText) findViewById(R.id.login_camera_name_et);
		login_account_et = (EditText) findViewById(R.id.login_account_et);
		login_pwd_et = (EditTextDrawable) findViewById(R.id.login_pwd_et);
		selectuid_tv = (TextView) findViewById(R.id.selectuid_tv);
		selectuid_tv.setText("UID:" + cameraUid);
		select_room_tv = (TextView) findViewById(R.id.select_room_tv);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.finish_bt).setOnClickListener(this);
		findViewById(R.id.camera_address_rl).setOnClickListener(this);
		// Both icons get bounds at their intrinsic size because setCompoundDrawables, unlike
		// setCompoundDrawablesWithIntrinsicBounds, draws nothing for a drawable without bounds.
		showpsdOn = getResources().getDrawable(R.drawable.add_icon_new_seen);
		showpsdOff = getResources().getDrawable(R.drawable.add_icon_new_unseen);
		showpsdOn.setBounds(0, 0, showpsdOn.getIntrinsicWidth(), showpsdOn.getIntrinsicHeight());
		showpsdOff.setBounds(0, 0, showpsdOff.getIntrinsicWidth(), showpsdOff.getIntrinsicHeight());
		login_pwd_et.setDrawableListener(drawableListener);
		// Applies the initial visibility state before any tap.
		toggleShowpsd();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.finish_bt:
			configureFinish();
			break;
		case R.id.left_ll:
			finish();
			break;
		}
	}

	/**
	 * Each onRight callback flips the flag and reapplies it; onLeft does nothing.
	 */
	DrawableListener drawableListener = new DrawableListener() {

		@Override
		public void onRight() {
			flag_showpsd = !flag_showpsd;
			toggleShowpsd();
		}

		@Override
		public void onLeft() {

		}
	};

	private void configureFinish() {
		// Values are trimmed, so a field holding only spaces counts as empty.
		cameraName = login_camera_name_et.getText().toString().trim();
		loginAccount = login_account_et.getText().toString().trim();
		loginPwd = login_pwd_et.getText().toString().trim();
		// All three must be non-empty. For example, name "Cam", account "admin" and a blank
		// password show the configuration_information toast.
		if (loginAccount.length() > 0 && loginPwd.length() > 0 && cameraName.length() > 0) {
			loginOk();
		} else {
			showToast(R.string.configuration_information);
		}
	}

	private void loginOk() {
		if (cameraName.length() == 0) {
			getHelper().showMessage(R.string.tips_camera_name);
		} else if (loginPwd.length() == 0) {
			getHelper().showMessage(R.string.tips_dev_security_code);
		}
	}

	private void toggleShowpsd() {
		if (flag_showpsd) {
			// Only the right slot, index 2, is replaced; the left, top and bottom drawables are
			// passed back as getCompoundDrawables returns them.
			login_pwd_et.setCompoundDrawables(login_pwd_et.getCompoundDrawables()[0], login_pwd_et.getCompoundDrawables()[1], showpsdOn, login_pwd_et.getCompoundDrawables()[3]);
			login_pwd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			login_pwd_et.setCompoundDrawables(login_pwd_et.getCompoundDrawables()[0], login_pwd_et.getCompoundDrawables()[1], showpsdOff, login_pwd_et.getCompoundDrawables()[3]);
			login_pwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		// After the transformation changes, the cursor is placed at the end of the current text.
		login_pwd_et.setSelection(login_pwd_et.getText().length());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Runs only for a large screen whose setup was deferred in onCreate; it rereads the extras
		// and then does the same setup and audio start once.
		if (CalvaNixApplication.isLargeScreen && !hasSetUpAllView) {
			hasSetUpAllView = true;
			setContentView(R.layout.activity_add_device_login_camera);

			cameraUid = getIntent().getStringExtra("cameraUid");
			isOne = getIntent().getBooleanExtra("isOne", false);
			initView();
			if (isOne && CalvaNixApplication.isChineseLocale()) {
				alarmAudio = MediaPlayer.create(this, R.raw.connection_successful_ch2);
				alarmAudio.setLooping(false);
				alarmAudio.start();
			}
		}
	}

}
