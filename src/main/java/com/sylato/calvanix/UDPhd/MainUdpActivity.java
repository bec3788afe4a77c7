/*
 * Hosts the UDP home screen: HomeUdpFragment fills the main content frame, and MenuUdpFragment
 * sits in a sliding menu that opens from the right. onCreate switches ChannelManagement into UDP
 * mode before building either fragment. Pressing back twice within two seconds saves three static
 * lists from HomeUdpFragment to application storage, frees ChannelManagement and ends the process.
 * checkCameraUid looks up a UID in the local "device" table. When the gateway login screen returns
 * MATCH_GATEWAY_RESULT, the menu closes to show the content.
 */
package com.sylato.calvanix.UDPhd;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.CalvaNixApplication;
import com.calvanix.bean.TextValue;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.db.DatabaseManager;
import com.sylato.calvanix.R;
import com.sylato.calvanix.UDPhd.datacenter.SerializableDataUtil;
import com.sylato.calvanix.UDPhd.fragment.HomeUdpFragment;
import com.sylato.calvanix.UDPhd.fragment.MenuUdpFragment;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MainUdpActivity extends SlidingFragmentActivity implements
		View.OnClickListener {


	private boolean isExit = false;
	private Fragment mContent;
	public SlidingMenu mRightSlidingMenu;
	private MenuUdpFragment leftFrag;
	private View view,mview;
	private ImageView first_add_iv;
	private LinearLayout first_enter;
	int count = 0;

	/**
	 * Request and result codes shared with other screens; MATCH_GATEWAY_RESULT serves as both the
	 * request code and the result code that onActivityResult checks.
	 */
	public final static int MATCH_GATEWAY_RESULT = 101;
	public final static int MATCH_CAMERA_RESULT = 102;
	public final static int MATCH_CODE_RESULT = 103;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A static flag, so it stays in effect for every ChannelManagement user after this point,
		// until something resets it.
		ChannelManagement.isUdp = true;
		setContentView(R.layout.activity_main);
		initLeftRightSlidingMenu();
		initView();
	}

	private void initView(){}


	private void initLeftRightSlidingMenu(){
		// 初始化其它的Fragment显示内容
		mContent = HomeUdpFragment.getInstance();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mContent).commit();

		// The behind view inflated here provides the menu_frame container that the following
		// transaction fills with the menu fragment.
		setBehindContentView(R.layout.menu_frame);
		FragmentTransaction mFragementTransaction = getSupportFragmentManager()
				.beginTransaction();
		leftFrag = new MenuUdpFragment();
		mFragementTransaction.replace(R.id.menu_frame, leftFrag);
		mFragementTransaction.commit();

		// customize the SlidingMenu
		mRightSlidingMenu = getSlidingMenu();
		// The menu is attached on the right, and TOUCHMODE_FULLSCREEN lets a swipe anywhere on the
		// content drag it open.
		mRightSlidingMenu.setMode(SlidingMenu.RIGHT);// 设置向左划出
		mRightSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset3);
		mRightSlidingMenu.setFadeDegree(0.35f);// 渐变色
		mRightSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);// 设置手势模式
		mRightSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mRightSlidingMenu.setFadeEnabled(true);// 设置滑动时菜单的是否淡入淡出
		mRightSlidingMenu.setBehindScrollScale(0.333f);// 设置滑动时拉动效果

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}


	// 打开右菜单
	public void showRightPanl() {
		// toggle opens the menu when it is closed and closes it when it is open.
		getSlidingMenu().toggle();
	}
	public void switchContent(Fragment fragment) {
		// mContent is kept in step with whatever fragment currently fills content_frame.
		mContent = fragment;
		// This replaces the fragment in content_frame, the main view, matching mContent.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 双击退出函数
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here (returns true); any other key goes to the superclass. A
		// first press arms isExit and a timer clears it after 2000 ms. A press at 0 s then 1.5 s
		// exits, while 0 s then 2.5 s only re-arms the timer.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isExit == false) {
				isExit = true;
				ToastUtils.showShort(this, R.string.double_click_exit);
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						isExit = false;
					}
				}, 2000);
			} else {
				// The three lists are written first because the process is ended a few lines
				// below, and anything unsaved would be lost. ChannelManagement is freed after the
				// saves and before finish and the process exit.
				SerializableDataUtil.writeP2PObject(HomeUdpFragment.mAllDeviceCollectionList, CalvaNixApplication.sensorDeviceDataDir);
				SerializableDataUtil.writeP2PObject(HomeUdpFragment.mAllIRDeviceCollectionList, CalvaNixApplication.irDeviceDataDir);
				SerializableDataUtil.writeP2PObject(HomeUdpFragment.mAllISceneTabInfoList, CalvaNixApplication.scenarioDataDir);
				ChannelManagement.getInstance().Free();
				finish();
				System.exit(0);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}


	/**
	 * Checks whether a device with the given UID is stored in the local database.
	 */
	public boolean checkCameraUid(String deviceUid,TextValue textValue) {
		// Opens a readable database and scans up to 50 rows ordered by _id; the LIMIT is appended
		// to the orderBy argument. A UID stored only beyond the fiftieth row is not found and
		// gives false.
		getResources();
		DatabaseManager databaseManager = new DatabaseManager(this);
		SQLiteDatabase db = databaseManager.getReadableDatabase();

		Cursor cursor = db.query("device", new String[] { "_id",
				"dev_nickName", "dev_uid", "dev_name", "dev_pwd", "view_acc",
				"view_pwd", "event_notification", "adddevice_time", "snapshot",
				"ask_format_sdcard", "camera_public", "is_harassment","is_pushoff","pushoff_device_time" }, null, null,
				null, null, "_id" + " LIMIT " + 50);
		boolean haveDevice=false;
		while (cursor.moveToNext()) {
			long ID = cursor.getLong(0);
			String dev_nickName = cursor.getString(1);
			String dev_uid = cursor.getString(2);
			String view_account = cursor.getString(5);
			String view_password = cursor.getString(6);
			int event_notification = cursor.getInt(7);
			int adddevice_time = cursor.getInt(8);
			byte[] cameraSnapShot = cursor.getBlob(9);
			int ask_format_sdcard = cursor.getInt(10);
			int camera_public = cursor.getInt(11);
			int is_harassment = cursor.getInt(12);
			DeviceInfo deviceInfo = new DeviceInfo(ID, dev_uid, dev_nickName,
					dev_uid, view_account, view_password, "", event_notification,
					adddevice_time,null);
			deviceInfo.is_pushoff=cursor.getInt(13);
			deviceInfo.pushoff_device_time=cursor.getInt(14);
			// textValue is overwritten with each visited row's nickname, so after a match it holds
			// that device's nickname; with no match it holds the last row's nickname, or stays
			// unchanged if the table is empty.
			if(textValue!=null){
				textValue.value=deviceInfo.nickName;
			}
			LogHelper.d(this.getClass().getSimpleName(), "数据库中设备：+  nickName"
					+ deviceInfo.nickName + "  UID:" + deviceInfo.UID
					+ "  adddevice_time:" + deviceInfo.adddevice_time);
			// The comparison uses the dev_uid column and String.equals, so it is case-sensitive,
			// and the scan stops at the first match.
			if (deviceInfo.UID.equals(deviceUid)) {
				haveDevice=true;
				cursor.close();
				break;
			}
		}
		// The cursor is closed once on either path: inside the loop on a match, or here when the
		// scan finds nothing.
		if(!haveDevice){
			cursor.close();
		}
		return haveDevice;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must equal MATCH_GATEWAY_RESULT; any other pairing, including a cancelled
		// login, leaves the sliding menu as it is.
		if (requestCode == MainUdpActivity.MATCH_GATEWAY_RESULT && resultCode == MainUdpActivity.MATCH_GATEWAY_RESULT) {
			getSlidingMenu().showContent();
		}
	}
}
