/*
 * Main screen of the P2P mode. HomeP2PFragment sits in content_frame and MenuP2PFragment in a
 * sliding menu on the right. switchContent places a given fragment in fragment_ll, and
 * showRightPanl opens or closes the menu. A result of MATCH_GATEWAY_RESULT under the same request
 * code brings the content back and reloads gateway data. Pressing Back twice within two seconds
 * saves the home lists to disk, frees the channel manager and ends the process.
 */
package com.sylato.calvanix.p2phd;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.CalvaNixApplication;
import com.calvanix.bean.TextValue;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.db.DatabaseManager;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.p2phd.datacenter.SerializableDataUtil;
import com.sylato.calvanix.p2phd.fragment.HomeP2PFragment;
import com.sylato.calvanix.p2phd.fragment.MenuP2PFragment;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.PreferenceUtil;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.CircleProgress;

import java.util.Timer;
import java.util.TimerTask;

public class MainP2PActivity extends SlidingFragmentActivity implements View.OnClickListener {

	private Fragment mContent;
	private MenuP2PFragment leftFrag;
	public SlidingMenu mRightSlidingMenu;
	private CircleProgress mCircleProgress;

	/**
	 * Request and result codes. onActivityResult handles only MATCH_GATEWAY_RESULT, which the
	 * gateway-add screen sets on success.
	 */
	public static final int MATCH_GATEWAY_RESULT = 101;
	public static final int MATCH_CAMERA_RESULT = 102;
	public static final int MATCH_CODE_RESULT = 103;

	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Marks the shared channel manager as P2P mode before any fragment is added.
		ChannelManagement.isP2P = true;
		
		
		// Turns off the push-notification and status-bar message preferences each time this screen
		// is created.
		PreferenceUtil.getInstance().putBoolean("SYS_PUSH_NOTIFICATION", false);
		PreferenceUtil.getInstance().putBoolean("SHOWN_MSG_IN_STATUSBAR", false);
		initLeftRightSlidingMenu();
	}

	private void initLeftRightSlidingMenu() {

		// HomeP2PFragment is a shared instance, the same one onActivityResult later reloads.
		mContent = HomeP2PFragment.getInstance();

		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();

		setBehindContentView(R.layout.menu_frame);
		FragmentTransaction mFragementTransaction = getSupportFragmentManager().beginTransaction();
		leftFrag = new MenuP2PFragment();
		mFragementTransaction.replace(R.id.menu_frame, leftFrag);
		mFragementTransaction.commit();

		mRightSlidingMenu = getSlidingMenu();
		// The menu frame slides in from the right, 35% faded and scrolling at a third of the
		// content's speed.
		mRightSlidingMenu.setMode(SlidingMenu.RIGHT);

		mRightSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset3);

		mRightSlidingMenu.setFadeDegree(0.35f);
		mRightSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		mRightSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mRightSlidingMenu.setFadeEnabled(true);

		mRightSlidingMenu.setBehindScrollScale(0.333f);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * Opens the menu when it is closed and closes it when it is open.
	 */
	public void showRightPanl() {
		getSlidingMenu().toggle();
	}

	public void switchContent(Fragment fragment) {
		mContent = fragment;
		// The new fragment goes into the menu's page frame, as the menu's own tabs do; the menu and
		// the home in content_frame stay.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_ll, fragment).commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogHelper.i("devtrace", "MainP2P======onDestroy");
	}

	private boolean isExit = false;
	private ChannelManagement mChannelManagement = ChannelManagement.getInstance();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The first press shows a toast and arms isExit for 2000 ms; a second press within that
		// window exits.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isExit) {
				// Writes the scene, sensor and IR lists to their files before the channel manager
				// is freed and the process ends.
				SerializableDataUtil.writeP2PObject(HomeP2PFragment.mAllISceneTabInfoList, CalvaNixApplication.p2pScenarioDataDir);
				SerializableDataUtil.writeP2PObject(HomeP2PFragment.mAllDeviceCollectionList, CalvaNixApplication.p2pSensorDataDir);
				SerializableDataUtil.writeP2PObject(HomeP2PFragment.mAllIRDeviceCollectionList, CalvaNixApplication.p2pIrDataDir);

				ChannelManagement.getInstance().Free();
				finish();
				System.exit(0);
				android.os.Process.killProcess(android.os.Process.myPid());
			} else {
				ToastUtils.showShort(this, R.string.double_click_exit);
				isExit = true;
				// A new Timer thread clears isExit after two seconds.
				new Timer().schedule(new TimerTask() {

					public void run() {

						isExit = false;
					}
				}, 2000);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}

		// Back is always consumed here, so the default finish never runs.
		return true;
	}

	int count = 0;

	// 查询UID号是否已经存在
	public boolean checkCameraUid(String uid, TextValue value) {
		getResources();
		DatabaseManager mgr = new DatabaseManager(this);
		Cursor cursor;
		// LIMIT 50 is appended to the order clause, so rows past the 50th are never compared.
		cursor = mgr.getReadableDatabase().query("device",
				new String[] { "_id", "dev_nickName", "dev_uid", "dev_name", "dev_pwd", "view_acc", "view_pwd", "event_notification", "adddevice_time", "snapshot",
						"ask_format_sdcard", "camera_public", "is_harassment", "is_pushoff", "pushoff_device_time" }, null, null, null, null, "_id LIMIT 50");
		boolean match = false;
		while (cursor.moveToNext()) {
			long db_id = cursor.getLong(0);
			String nick_name = cursor.getString(1);
			String dev_uid = cursor.getString(2);
			String view_acc = cursor.getString(5);
			String view_pwd = cursor.getString(6);
			int eventNotification = cursor.getInt(7);
			int adddevice_time = cursor.getInt(8);
			byte[] snapshot_bmp = cursor.getBlob(9);
			int askFormatSdcard = cursor.getInt(10);
			int cameraPublic = cursor.getInt(11);
			int is_harassment = cursor.getInt(12);
			DeviceInfo dev_info = new DeviceInfo(db_id, dev_uid, nick_name, dev_uid, view_acc, view_pwd, "", eventNotification, adddevice_time, null);
			dev_info.is_pushoff = cursor.getInt(13);
			dev_info.pushoff_device_time = cursor.getInt(14);
			if (value != null)
				value.value = dev_info.nickName;
			LogHelper.d(getClass().getSimpleName(), "数据库中设备：+  nickName" + dev_info.nickName + "  UID:" + dev_info.UID + "  adddevice_time:" + dev_info.adddevice_time);
			if (dev_info.UID.equals(uid)) {
				match = true;
				break;
			}
		}
		if (!match)
			cursor.close();
		else
			cursor.close();
		return match;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		super.onActivityResult(requestCode, resultCode, arg2);
		// Both codes must equal MATCH_GATEWAY_RESULT; the menu then closes to show content, and
		// the home fragment reloads its gateway info.
		if (requestCode == MainP2PActivity.MATCH_GATEWAY_RESULT && resultCode == MainP2PActivity.MATCH_GATEWAY_RESULT) {
			getSlidingMenu().showContent();
			HomeP2PFragment.getInstance().initGateWayInfo();
		}

	}
}
