/*
 * The host activity with a sliding menu. onCreate records whether a gravity sensor exists, then
 * sets the content and attaches HomeFragment to the content frame and MenuFragment to the menu
 * frame behind it. The menu opens from the right with a full-screen swipe, a shadow and a fade.
 * The back key is handled here as a two-press exit, guarded by isExit and a timer.
 */
package com.sylato.calvanix;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.bravinix.DataCenterManager;
import com.bravinix.ObjectFileStore;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.fragment.HomeFragment;
import com.sylato.calvanix.fragment.MenuFragment;
import com.sylato.calvanix.util.PreferenceUtil;
import com.sylato.calvanix.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Classic main screen: HomeFragment as content, MenuFragment as the menu that slides in from the
 * right.
 */
public class MainActivity extends SlidingFragmentActivity {

	/**
	 * Set on start when the phone has a gravity sensor. Large-screen screens then build their
	 * views in onConfigurationChanged instead of onCreate.
	 */
	public static boolean IS_HAVE_GRAVITY_SENSOR = false;

	private Fragment mContent;
	private MenuFragment rightFrag;
	public SlidingMenu mRightSlidingMenu;
	private boolean isExit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Written each time this activity is created, before its fragments are attached.
		IS_HAVE_GRAVITY_SENSOR = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) != null;
		setContentView(R.layout.activity_main);
		initRightSlidingMenu();
	}

	private void initRightSlidingMenu() {
		mContent = HomeFragment.getInstance();
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();

		// The behind layout must be set before the menu fragment is committed into menu_frame,
		// which lives in that layout.
		setBehindContentView(R.layout.menu_frame);
		rightFrag = new MenuFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, rightFrag).commit();

		mRightSlidingMenu = getSlidingMenu();
		mRightSlidingMenu.setMode(SlidingMenu.RIGHT);
		mRightSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset3);
		mRightSlidingMenu.setFadeDegree(0.35f);
		mRightSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		mRightSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mRightSlidingMenu.setFadeEnabled(true);
		// A scale of 0.333 moves the menu at a third of the content's speed as it opens.
		mRightSlidingMenu.setBehindScrollScale(0.333f);
	}

	// 打开右菜单
	public void showRightPanl() {
		// Toggles, so it also closes the menu when it is already open.
		getSlidingMenu().toggle();
	}

	/**
	 * Back twice within 2000 ms leaves: the data is saved, then the app either moves to the
	 * background or frees the channels and ends, as the IS_RUNINBACKGROUND setting says.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (!isExit) {
			ToastUtils.showShort(this, R.string.double_click_exit);
			// The first press only arms the exit. The Timer disarms it 2000 ms later, on its own
			// thread.
			isExit = true;
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			// Saved before either branch, so the data is written even when the app only moves to
			// the background.
			ObjectFileStore.saveManager(DataCenterManager.getInstance());
			if (PreferenceUtil.getInstance().getBoolean("IS_RUNINBACKGROUND", false)) {
				moveTaskToBack(true);
			} else {
				// The channels are freed before finish and System.exit end the process.
				ChannelManagement.getInstance().Free();
				finish();
				System.exit(0);
			}
		}
		// Back is always consumed here, so the default back behaviour never runs.
		return true;
	}
}
