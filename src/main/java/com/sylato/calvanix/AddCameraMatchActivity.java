/*
 * Lets the user add a camera by typing a 20-character UID, scanning a barcode or running a LAN
 * search, and hands the UID on to the camera login step. The UID is checked against cameraList, a
 * local copy of DataCenterManager's camera list, which is filled when the view is built and
 * refreshed through mHandler while the activity is registered as DataCenterManager's camerahandler
 * (onResume to onPause). The login step is started with request 102; when it returns result 102
 * this activity passes that result and its data up and finishes. On large screens landscape is
 * forced, and the view, the list copy and the handler registration may instead be done once in
 * onConfigurationChanged.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.LanSearchResult;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.zxingcode.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加摄像头的
 * 输入序列号或者扫描二维码
 */
@SuppressLint("HandlerLeak") public class AddCameraMatchActivity extends BaseActivity implements OnClickListener {

	private ImageView back;
	private TextView title;
	private EditText camserUidBarcode_et;
	private ProgressDialog progressdlg = null;
	private LanSearchResult mLanSearchResult;
	/**
	 * Holds a different class name from this one; it is not read in the code shown.
	 */
	private static String TAG = "AddDeivceMatchActivity";
	/**
	 * Set once the large-screen view has been built; onResume and onConfigurationChanged check it
	 * so that setup runs only after the views exist, and only once.
	 */
	private boolean hasSetUpAllView;
	private boolean canCompare;
	/**
	 * Filled by clearing and copying entries, so the same list object is kept for the life of the
	 * activity and only its contents change.
	 */
	private List<DeviceInfo> cameraList=new ArrayList<DeviceInfo>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_camera_match);
		// On large screens the view is built only when a gravity sensor is absent or the screen is
		// already landscape; otherwise building waits for the first onConfigurationChanged after
		// the forced landscape orientation, which sets hasSetUpAllView.
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (MainActivity.IS_HAVE_GRAVITY_SENSOR && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
			{
			}else
			{
				// Built here directly because either there is no gravity sensor or the screen is
				// already landscape, so no configuration change is waited for.
				initView();
				hasSetUpAllView = true;
				if (DataCenterManager.currentGatewayInfo!=null) {
					List<DeviceInfo> cameras = DataCenterManager
							.getInstance().getAllCameraList();
					// The copy runs only when a gateway is selected and the manager returns a
					// list; otherwise cameraList stays as it was, empty on first start.
					if (cameras!=null&&cameraList!=null) {
						cameraList.clear();
						for (int i = 0; i < cameras.size(); i++) {
							cameraList.add(cameras.get(i));

						}
					}
				}
			}
		}else
		{
			initView();
			if (DataCenterManager.currentGatewayInfo!=null) {
				List<DeviceInfo> cameras = DataCenterManager
						.getInstance().getAllCameraList();
				if (cameras!=null&&cameraList!=null) {
					cameraList.clear();
					for (int i = 0; i < cameras.size(); i++) {
						cameraList.add(cameras.get(i));

					}
				}
			}
		}

	}

	/**
	 * Returns true when any non-null entry's UID equals uid exactly; a null or empty list, or no
	 * match, returns false. Comparison is case-sensitive, which works because inspection
	 * uppercases the UID first.
	 */
	private boolean checkCamera(String uid)
	{
		if (cameraList!=null) {

			for (DeviceInfo device:cameraList) {
				if (device!=null) {
					if (device.UID.equals(uid)) {
						return true;
					}
				}

			}
		}
		return false;

	}

	private void initView() {
		back = (ImageView) findViewById(R.id.left_iv);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.tx_choose_add_way));
		findViewById(R.id.camera_uid_delete).setOnClickListener(this);
		back.setImageResource(R.drawable.selector_back_gray_img);
		back.setVisibility(View.VISIBLE);

		camserUidBarcode_et = (EditText) findViewById(R.id.camera_uid_barcode_et);

		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.ll_scan_barcode).setOnClickListener(this); //扫描二维码
		findViewById(R.id.ll_lan_search).setOnClickListener(this); //局域网
		findViewById(R.id.next_step_tv).setOnClickListener(this);

		// Created here, so it exists only after initView has run; scanBarCode shows it and
		// onActivityResult dismisses it.
		progressdlg = new ProgressDialog(this);

		RelativeLayout rootlayout = (RelativeLayout) findViewById(R.id.root_rl);
		// A version suffix of "25" selects the eyedot header and bottom bar with their own next
		// and back buttons; any other value shows the plain header and bottom bar on a white
		// background.
		if (CalvaNixApplication.getInstance().getVersionSuffix().equals(
				"25")) {

			rootlayout.setBackgroundResource(R.drawable.bg);

			findViewById(R.id.head_ll).setVisibility(View.GONE);
			findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.eyedothead_gateway_name_tv))
					.setText(DataCenterManager.getInstance().getGatewayName());
			setViewState(
					((TextView) findViewById(R.id.eyedothead_gateway_name_tv)),
					((ImageView) findViewById(R.id.message_noread_reddot_img)));
			findViewById(R.id.eyedothead_setting_img).setOnClickListener(
					new View.OnClickListener() { // 点击进入设置页面

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(
									AddCameraMatchActivity.this,
									MainEyedotAppActivity.class);
							// FLAG_ACTIVITY_NO_ANIMATION matches
							// overridePendingTransition(0, 0) below.
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							intent.putExtra("START_ACTIVITY", 1);
							AddCameraMatchActivity.this.startActivity(intent);
							AddCameraMatchActivity.this
									.overridePendingTransition(0, 0);

						}
					});

			findViewById(R.id.eyedothead_info_img).setOnClickListener(
					new View.OnClickListener() { // 点击进入消息页面

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(
									AddCameraMatchActivity.this,
									MainEyedotAppActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							intent.putExtra("START_ACTIVITY", 2);
							AddCameraMatchActivity.this.startActivity(intent);
							AddCameraMatchActivity.this
									.overridePendingTransition(0, 0);

						}
					});

			findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(
					new View.OnClickListener() { // 点击进入网关状态页面

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(
									AddCameraMatchActivity.this,
									MainEyedotAppActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							intent.putExtra("START_ACTIVITY", 4);
							AddCameraMatchActivity.this.startActivity(intent);
							AddCameraMatchActivity.this
									.overridePendingTransition(0, 0);

						}
					});

			// Both next buttons lead to inspection through onClick, so either layout runs the same
			// checks.
			findViewById(R.id.newer_next_step_tv).setOnClickListener(this);
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(
					View.VISIBLE);
			findViewById(R.id.newer_next_step_tv).setVisibility(View.VISIBLE);
			findViewById(R.id.contentview_ll).setBackgroundColor(
					getResources().getColor(
							R.color.newer_bg_forty_percent_black));
			findViewById(R.id.bottom_title_rl).setVisibility(View.GONE);
			findViewById(R.id.newer_back_tv).setOnClickListener(
					new OnClickListener() { // 返回键

						@Override
						public void onClick(View arg0) {

							finish();

						}
					});

			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(
					View.VISIBLE);

		} else {

			rootlayout.setBackgroundColor(getResources()
					.getColor(R.color.white));
			findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
			findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.GONE);
			findViewById(R.id.bottom_title_rl).setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Set when the login step is launched and cleared in onResume, so repeated taps before the
	 * activity resumes cannot start the step twice.
	 */
	public
	boolean isViolence; // 暴力启动标志位

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.ll_scan_barcode:
			// Barcode scanning is offered only where MainActivity reports a gravity sensor;
			// otherwise a not-supported toast is shown.
			if (MainActivity.IS_HAVE_GRAVITY_SENSOR)
			{
				scanBarCode();
			}else
			{
				showToast(R.string.no_suppor);
			}
			break;
		case R.id.ll_lan_search:
			lanSearch();
			break;
		case R.id.next_step_tv:
		case R.id.newer_next_step_tv:
			inspection();
			break;
		case R.id.camera_uid_delete:
			camserUidBarcode_et.setText("");
			break;
		}
	}

	/**
	 * 扫描二维码添加
	 */
	private void scanBarCode() {
		// The dialog is not cancelable and stays up until onActivityResult dismisses it when the
		// scanner returns, whatever the result.
		progressdlg.setMessage(getResources().getString(R.string.add_camera));
		progressdlg.setCancelable(false);
		progressdlg.show();

		Intent intent = new Intent(getApplicationContext(),
				CaptureActivity.class);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * 局域网搜索摄像头
	 */
	private void lanSearch() {
		Intent intent = new Intent(getApplicationContext(),
				AddDeivceLanSearchActivity.class);
		// Uses request code 102, the same code as the login step, so a LAN search that returns
		// result 102 takes the finish branch in onActivityResult.
		startActivityForResult(intent, 102);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * 检查摄像头ID
	 */
	private void inspection() {
		// The typed text is trimmed and uppercased before the length check: for example "
		// abcd1234efgh5678ijkl " becomes "ABCD1234EFGH5678IJKL", which has 20 characters and
		// passes. Dashes are not removed here, so they count toward the 20.
		String uid = camserUidBarcode_et.getText().toString().trim().toUpperCase();
		if (20 != uid.length()) {
			getHelper().showMessage(R.string.input_camera_id_tips);
		} else {

			// A UID already in the gateway's camera list is refused with a duplicate message and
			// no activity is started.
			if (checkCamera(uid))
			{
				getHelper().showMessage(R.string.tips_add_camera_duplicated);

			}else {
				if (!isViolence) {
					// 进入下一步
					Intent intent = new Intent(this, AddDeivceLoginCameraActivity.class);
					intent.putExtra("cameraUid", uid);
					startActivityForResult(intent, 102);
					isViolence = true;
					canCompare = false;
				}
			}
		}
	}

	@Override protected void onResume() {
		if (CalvaNixApplication.isLargeScreen)
		{
			if (hasSetUpAllView) {
				// Registers this activity's handler so DataCenterManager can post camera-list
				// updates, then asks ChannelManagement for the gateway's changed data. On large
				// screens this waits until the view has been built.
				DataCenterManager.getInstance().camerahandler = mHandler;

				// Requests gateway data only when a current gateway is selected, as in onCreate.
				if (DataCenterManager.currentGatewayInfo!=null) {
					ChannelManagement
							.getInstance()
							.getGateWayDataChangeInfo(
									DataCenterManager.currentGatewayInfo.UID);
				}

				isViolence = false;
			}
		}else
		{
			DataCenterManager.getInstance().camerahandler = mHandler;

			if (DataCenterManager.currentGatewayInfo!=null) {
				ChannelManagement
						.getInstance()
						.getGateWayDataChangeInfo(
								DataCenterManager.currentGatewayInfo.UID);
			}

			isViolence = false;
		}


		super.onResume();

	}

	@Override protected void onPause() {
		// Unregistering here means list updates reach cameraList only while the activity is in the
		// foreground.
		DataCenterManager.getInstance().camerahandler = null;
		super.onPause();



	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dismissed for every returning request, not only the scan, since the dialog is shown only
		// before the scanner starts.
		progressdlg.dismiss();
		// The code first reads the SCAN_RESULT extra, then falls back to the
		// "result" extra.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			LogHelper.i("sss","resultCode == -1");
			// The SCAN_RESULT extra is read first; if it is missing, the "result" extra is read
			// instead.
			String scanResult = data.getStringExtra("SCAN_RESULT");
			if (scanResult == null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					scanResult = extras.getString("result");
				}
			}
			if (scanResult != null) {
				LogHelper.i("sss", scanResult.length() + "==scanResult.length()");
				// 过长的扫描结果只保留大写字母和数字
				if (scanResult.length() > 20) {
					// Results longer than 20 characters keep only uppercase letters and digits.
					// For example "ABCD-1234-EFGH-5678-IJKL" (24 characters) becomes
					// "ABCD1234EFGH5678IJKL" (20). Lowercase letters are dropped as well.
					String scanResulttemp = "";
					for (int i = 0; i < scanResult.length(); i++) {
						String str = scanResult.substring(i, i + 1);
						if (str.matches("[A-Z0-9]{1}")) {
							scanResulttemp = scanResulttemp + str;
						}
					}
					scanResult = scanResulttemp;
				}

				// Results of 20 characters or fewer skip the filter above and reach this call
				// unchanged. The field is only filled in; the user still presses next to validate
				// it.
				scanResult = StringUtils.replaceStr(scanResult, "-", "");
				camserUidBarcode_et.setText(scanResult);

			}

		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			// Expects a LanSearchResult parcelable and copies its UID into the field if one is
			// present.
			LogHelper.i("sss", "requestCode == 1");
			Bundle b = data.getExtras();
			mLanSearchResult = b.getParcelable("LanSearchResult");
			if (mLanSearchResult != null) {
				camserUidBarcode_et.setText(mLanSearchResult.UID);
			}
		} else if (102 == requestCode && 102 == resultCode) {
			LogHelper.d(getClass().getSimpleName(), "requestCode =" + requestCode + "resultCode =" + resultCode);
			// Passes 102 and the child's data up to this activity's caller, then finishes, so the
			// whole add flow closes together.
			setResult(requestCode, data);
			finish();
		}

	}

	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (CalvaNixApplication.isLargeScreen) {

			// Runs only on the first configuration change after the forced landscape. In one step
			// it does the view and list setup from onCreate and the registration from onResume,
			// which skipped that work while hasSetUpAllView was false.
			if (!hasSetUpAllView) {
				hasSetUpAllView = true;
				setContentView(R.layout.activity_add_camera_match);
				initView();
				if (DataCenterManager.currentGatewayInfo!=null) {
					List<DeviceInfo> cameras = DataCenterManager
							.getInstance().getAllCameraList();
					if (cameras!=null&&cameraList!=null) {
						cameraList.clear();
						for (int i = 0; i < cameras.size(); i++) {
							cameraList.add(cameras.get(i));

						}
					}
				}
				DataCenterManager.getInstance().camerahandler = mHandler;

				if (DataCenterManager.currentGatewayInfo!=null) {
					ChannelManagement
							.getInstance()
							.getGateWayDataChangeInfo(
									DataCenterManager.currentGatewayInfo.UID);
				}

				isViolence = false;
			}

		}

	}

	/**
	 * dispatchMessage is overridden, so every message sent to this handler is handled here
	 * directly.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {

			case 11122: {
				// On message 11122 the camera list is fetched again and copied into cameraList, so
				// later duplicate checks use the newest list; other codes are ignored.
				List<DeviceInfo> cameraNewList = DataCenterManager
						.getInstance().getAllCameraListbyHander();

				if (cameraNewList != null && cameraList != null) {
					cameraList.clear();
					for (int i = 0; i < cameraNewList.size(); i++) {
						cameraList.add(cameraNewList.get(i));

					}
				}

			}

				break;

			default:
				break;
			}
		}
	};
}
