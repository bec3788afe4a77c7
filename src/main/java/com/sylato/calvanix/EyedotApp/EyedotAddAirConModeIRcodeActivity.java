/*
 * Lets the user define one air-conditioner key for a gateway: a name, a work mode, a wind speed, a
 * temperature and a timer, and then asks the gateway to learn it. Clicks on the form rows fill the
 * selection fields. The commit row checks them and builds an sIrKeyMultiParaSTRU for
 * ChannelManagement, keyed by the current gateway UID. The outcome comes back through the
 * AlarmArmManager callback, which is posted to mHandler as message 999 (success) or 998 (failure).
 * A 10 second timeout ends the attempt if neither arrives. The islearning flag is shared by the
 * commit, the handler and the timeout, and keeps one request pending at a time.
 */
package com.sylato.calvanix.EyedotApp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.popup.matchcode.helper.MatchCodePopupHelper;
import com.bravinix.DataCenterManager;
import com.calvanix.callback.StartStopListener;
import com.calvanix.manager.AlarmArmManager;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.sIrKeyMultiParaSTRU;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.MyProgressBar;

import java.util.ArrayList;
import java.util.List;

public class EyedotAddAirConModeIRcodeActivity extends BaseActivity  implements View.OnClickListener{

	private EditText mKeymodeNameEt;

	/**
	 * Index into windModeStringArray and workModeStringArray, with -1 meaning nothing picked yet;
	 * the commit refuses to send while either is still negative.
	 */
	private int windMode = -1;
	private int workMode = -1;
	/**
	 * Loaded from the application context when the instance is built, before onCreate. Indexes 0
	 * to 3 are what the mode rows assign.
	 */
	final String[] workModeStringArray =CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.workmode);
	final String[] windModeStringArray =CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.windmode);

	private RelativeLayout aircodeKeynameRl;
	private RelativeLayout irAirmodeRl;
	private RelativeLayout irAirmodeColdRl;
	private RelativeLayout irAirmodeHotRl;
	private RelativeLayout irAirmodeWetRl;
	private RelativeLayout irAirmodeWindRl;
	private RelativeLayout irAirtempRl;
	private RelativeLayout irAirwindRl;
	private RelativeLayout irAirwindHeightRl;
	private RelativeLayout irAirwindMiddleRl;
	private RelativeLayout irAirwindLowRl;
	private RelativeLayout irAirwindAutoRl;
	private RelativeLayout irAirtimeRl;

	private LinearLayout irAirmodeListLl;
	private LinearLayout irAirwindListLl;

	private TextView mIrAirmodeTv;
	private ImageView irAirmodeImv;
	private TextView mIrAirtempTv;
	private TextView mIrAirwindTv;
	private ImageView mIrAirwindImv;
	private TextView mIrAirtimeTv;
	private RelativeLayout addAirircodeRl;
	private LinearLayout mAddAirircodeCommitLl;

	// timer is stored in half-hour steps
	private int bAirTimer = -2;
	/**
	 * The values sent to the gateway; -1 (or -2 for the timer) marks a field the user has not
	 * chosen, and the commit checks each for a negative value.
	 */
	private int bAirWindSpeed = -1;
	private int bAirTemperature = -1;
	private int bAirMode = -1;
	private int keyCode = -1;
	private String keyName;
	private boolean isEdit;
	private int tabIndex;

	private MyProgressBar mProgressBar;

	/**
	 * True from a sent learn request until the success message, the failure message or the timeout
	 * clears it.
	 */
	private boolean islearning;

	/**
	 * Tags the posted timeout runnable so a later commit can cancel the old one without touching
	 * other messages on mHandler.
	 */
	private final Object mLearnTimeoutToken = new Object();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(getSystemTheme());
		setContentView(R.layout.activity_eyedot_add_airircode);

		mProgressBar = new MyProgressBar(this);
		mProgressBar.hide();
		// isEdit picks the header style and makes the commit delete the old key before learning
		// again; keyCode and tabIndex may be replaced in initView by the passed key data.
		isEdit = this.getIntent().getBooleanExtra("isEdit", false);
		keyCode =this.getIntent().getIntExtra("keyCode", -1);
		tabIndex = this.getIntent().getIntExtra("tabIndex", -1);
		initView();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on every destroy, learning or not, telling the gateway to stop learning this tab
		// and key.
		ChannelManagement.getInstance().stopLearnRemoteControlerKeyInfo(DataCenterManager.currentGatewayInfo.UID, tabIndex,keyCode);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Registered again on each resume because the manager holds one shared callback. The
		// events are turned into handler messages so the UI work runs on the main thread.
		AlarmArmManager.getInstance().setCallback(new StartStopListener() {

			@Override
			public void onStop() {
				mHandler.sendEmptyMessage(998);
			}

			@Override
			public void onStart() {
				mHandler.sendEmptyMessage(999);
			}
		});
	}
	/**
	 * Binds every form row to this activity's onClick. If a key was passed in, it preloads the
	 * fields, then sets up the header for the edit or add case. It ends by refreshing the mode and
	 * wind labels.
	 */
	private void initView() {

		TextView tv = (TextView) findViewById(R.id.eyedothead_gateway_name_tv);
		ImageView img= (ImageView) findViewById(R.id.message_noread_reddot_img);
		setViewState(tv,img);
		// In add mode the three header icons each reopen MainEyedotAppActivity with no animation,
		// passing START_ACTIVITY 1, 2 or 4 to select what it shows.
		if (!isEdit) {

			findViewById(R.id.eyedothead_setting_img).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {


					Intent intent = new Intent(EyedotAddAirConModeIRcodeActivity.this, MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 1);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			findViewById(R.id.eyedothead_info_img).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EyedotAddAirConModeIRcodeActivity.this, MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 2);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EyedotAddAirConModeIRcodeActivity.this, MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 4);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
		}
		aircodeKeynameRl = (RelativeLayout) findViewById(R.id.aircode_keyname_rl);
		aircodeKeynameRl.setOnClickListener(this);
		irAirmodeRl = (RelativeLayout) findViewById(R.id.ir_airmode_rl);
		irAirmodeRl.setOnClickListener(this);
		irAirmodeColdRl = (RelativeLayout) findViewById(R.id.ir_airmode_cold_rl);
		irAirmodeColdRl.setOnClickListener(this);
		irAirmodeHotRl = (RelativeLayout) findViewById(R.id.ir_airmode_hot_rl);
		irAirmodeHotRl.setOnClickListener(this);
		irAirmodeWetRl = (RelativeLayout) findViewById(R.id.ir_airmode_wet_rl);
		irAirmodeWetRl.setOnClickListener(this);
		irAirmodeWindRl = (RelativeLayout) findViewById(R.id.ir_airmode_wind_rl);
		irAirmodeWindRl.setOnClickListener(this);
		irAirtempRl = (RelativeLayout) findViewById(R.id.ir_airtemp_rl);
		irAirtempRl.setOnClickListener(this);
		irAirwindRl = (RelativeLayout) findViewById(R.id.ir_airwind_rl);
		irAirwindRl.setOnClickListener(this);
		irAirwindHeightRl = (RelativeLayout) findViewById(R.id.ir_airwind_height_rl);
		irAirwindHeightRl.setOnClickListener(this);
		irAirwindMiddleRl = (RelativeLayout) findViewById(R.id.ir_airwind_middle_rl);
		irAirwindMiddleRl.setOnClickListener(this);
		irAirwindLowRl = (RelativeLayout) findViewById(R.id.ir_airwind_low_rl);
		irAirwindLowRl.setOnClickListener(this);
		irAirwindAutoRl = (RelativeLayout) findViewById(R.id.ir_airwind_auto_rl);
		irAirwindAutoRl.setOnClickListener(this);
		irAirtimeRl = (RelativeLayout) findViewById(R.id.ir_airtime_rl);
		irAirtimeRl.setOnClickListener(this);
		addAirircodeRl = (RelativeLayout) findViewById(R.id.add_airircode_rl);
		addAirircodeRl.setOnClickListener(this);

		irAirmodeListLl = (LinearLayout) findViewById(R.id.ir_airmode_list_ll);
		irAirwindListLl = (LinearLayout) findViewById(R.id.ir_airwind_list_ll);

		mIrAirmodeTv = (TextView) findViewById(R.id.ir_airmode_tv);

		irAirmodeImv = (ImageView) findViewById(R.id.ir_airmode_imv);

		mIrAirtempTv = (TextView) findViewById(R.id.ir_airtemp_tv);
		mIrAirwindTv = (TextView) findViewById(R.id.ir_airwind_tv);
		mIrAirwindImv = (ImageView) findViewById(R.id.ir_airwind_imv);
		mIrAirtimeTv = (TextView) findViewById(R.id.ir_airtime_tv);
		mAddAirircodeCommitLl = (LinearLayout) findViewById(R.id.add_airircode_commit_ll);
		mAddAirircodeCommitLl.setOnClickListener(this);

		mKeymodeNameEt = (EditText) findViewById(R.id.keymode_name_et);
		// A passed sIrKeyMultiParaSTRU overrides the keyCode and tabIndex read from the intent in
		// onCreate.
		Bundle bData = getIntent().getExtras();
		sIrKeyMultiParaSTRU data = (sIrKeyMultiParaSTRU) bData.getSerializable("sIrKeyMultiParaSTRU");
		if (data != null) {
			bAirMode = data.bAirMode;
			bAirWindSpeed = data.bAirWindSpeed;
			bAirTemperature = data.bAirTemperature;
			keyCode = data.keyCode;
			tabIndex = data.tabIndex;

			bAirTimer = data.bAirTimer;
			keyName = data.keyName;
			// Copying the stored speed and mode into the selection indexes makes setWindMode and
			// setWorkMode show their labels and count them as already chosen.
			windMode =bAirWindSpeed;
			workMode =bAirMode;
			mKeymodeNameEt.setText("" + keyName);
			mIrAirtempTv.setText(bAirTemperature + " ℃");
			// The timer is shown in hours, for example a stored 3 is displayed as "1.5 H".
			mIrAirtimeTv.setText(bAirTimer*0.5 + " H");
		}
		// Edit mode hides the gateway header and shows a plain one whose back arrow just finishes
		// the activity.
		if (isEdit) {
			findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
			findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.left_ll).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			img=(ImageView) findViewById(R.id.left_iv);
			img.setImageResource(R.drawable.selector_back_gray_img);
			img.setVisibility(View.VISIBLE);
		}
		else {
			findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.head_ll).setVisibility(View.GONE);
		}
		setWindMode();
		setWorkMode();

	}

	/**
	 * Shows the label for windMode and copies it into bAirWindSpeed when one is chosen, otherwise
	 * shows the select prompt. The arrow is reset to point down either way.
	 */
	private void setWindMode() {
		if (windMode >= 0){
			bAirWindSpeed = windMode;
			mIrAirwindTv.setText("" + windModeStringArray[windMode]);
		}
		else {

			mIrAirwindTv.setText("" + getString(R.string.pls_select));
		}
		mIrAirwindImv.setImageResource(R.drawable.control_icon_edit_arrow_down);
	}
	/**
	 * Same pattern as setWindMode for the work mode, writing bAirMode only when workMode is 0 or
	 * more.
	 */
	private void setWorkMode() {
		if (workMode >= 0) {
			mIrAirmodeTv.setText("" + workModeStringArray[workMode]);
			bAirMode = workMode;
		} else {
			mIrAirmodeTv.setText("" + getString(R.string.pls_select));
		}
		irAirmodeImv.setImageResource(R.drawable.control_icon_edit_arrow_down);
	}

	@Override
	public void onClick(View v) {

		// The two header rows toggle their option lists and flip the arrow icon. Each option row
		// sets its index 0 to 3 and closes its list.
		switch (v.getId()) {
			case R.id.ir_airmode_rl:
				if (irAirmodeListLl.getVisibility() == View.VISIBLE) {
					irAirmodeListLl.setVisibility(View.GONE);
					irAirmodeImv.setImageResource(R.drawable.control_icon_edit_arrow_down);
				} else {
					irAirmodeListLl.setVisibility(View.VISIBLE);
					irAirmodeImv.setImageResource(R.drawable.eyedot_control_icon_edit_arrow_up);
				}
				break;
			case R.id.ir_airmode_cold_rl:
				workMode = 0;
				irAirmodeListLl.setVisibility(View.GONE);
				setWorkMode();
				break;
			case R.id.ir_airmode_hot_rl:
				workMode = 1;
				setWorkMode();
				irAirmodeListLl.setVisibility(View.GONE);
				break;
			case R.id.ir_airmode_wet_rl:
				workMode = 2;
				setWorkMode();
				irAirmodeListLl.setVisibility(View.GONE);
				break;
			case R.id.ir_airmode_wind_rl:
				workMode = 3;
				setWorkMode();
				irAirmodeListLl.setVisibility(View.GONE);
				break;
			case R.id.ir_airtemp_rl: {
				List<String> list = new ArrayList<String>();

				// Offers 16 to 29 degrees, fourteen values, since the loop stops before 30.
				for (int i = 16; i < 30; i++) {
					list.add(i + "");
				}
				// The picker hands back the chosen string, which is parsed back to an int for both
				// the label and bAirTemperature.
				MatchCodePopupHelper.getInstance().show(EyedotAddAirConModeIRcodeActivity.this, list, " ℃", new MatchCodePopupHelper.OnValueSelectedListener() {
					@Override
					public void onValueSelected(String value) {
						mIrAirtempTv.setText(Integer.parseInt(value) + " ℃");
						bAirTemperature = Integer.parseInt(value);
					}
				});
			}
			break;
			case R.id.ir_airwind_rl:

				if (irAirwindListLl.getVisibility() == View.VISIBLE) {
					irAirwindListLl.setVisibility(View.GONE);
					mIrAirwindImv.setImageResource(R.drawable.control_icon_edit_arrow_down);
				} else {
					irAirwindListLl.setVisibility(View.VISIBLE);
					mIrAirwindImv.setImageResource(R.drawable.eyedot_control_icon_edit_arrow_up);
				}
				break;
			case R.id.ir_airwind_height_rl:
				windMode = 0;
				setWindMode();
				irAirwindListLl.setVisibility(View.GONE);
				break;
			case R.id.ir_airwind_middle_rl:
				windMode = 1;
				setWindMode();
				irAirwindListLl.setVisibility(View.GONE);
				break;
			case R.id.ir_airwind_low_rl:
				windMode = 2;
				setWindMode();
				irAirwindListLl.setVisibility(View.GONE);
				break;
			case R.id.ir_airwind_auto_rl:
				windMode = 3;
				setWindMode();
				irAirwindListLl.setVisibility(View.GONE);
				break;
			case R.id.ir_airtime_rl: {
				List<String> list = new ArrayList<String>();

				// Builds 48 half-hour choices from "0.0" to "23.5".
				for (int i = 0; i < 48; i++) {
					list.add(0.5 * i + "");
				}
				MatchCodePopupHelper.getInstance().show(EyedotAddAirConModeIRcodeActivity.this, list, " H", new MatchCodePopupHelper.OnValueSelectedListener() {
					@Override
					public void onValueSelected(String value) {
						mIrAirtimeTv.setText(Float.parseFloat(value) + " H");
						// Converts hours back to half-hour steps, for example "1.5" becomes 3.
						bAirTimer  = (int) (Float.parseFloat(value)*2);
					}
				});
			}
			break;
			case R.id.add_airircode_commit_ll: {

				// Checks run in order: name, name length, work mode, wind, temperature, timer. The
				// first failure shows its message and returns without sending.
				String des = mKeymodeNameEt.getText().toString().trim();

				if( des.length() == 0) {
					getHelper().showMessage(R.string.tips_camera_name);
					return;
				}

				// The limit is on encoded bytes, not characters, so a name must encode to at most
				// 31 bytes; multi-byte characters use it up faster.
				if (des == null || des.length() <= 0
						|| (des !=null && des.getBytes().length >= 32 ))
				{
					ToastUtils.showShort(this, getString(R.string.input_tips));
					return;
				}
				if (workMode < 0){
					getHelper().showMessage(getString(R.string.pls_select)+getString(R.string.txtairworkmode));
					return;
				}
				if (windMode < 0){
					getHelper().showMessage(getString(R.string.pls_select)+getString(R.string.fresh_fan2));
					return;
				}
				if (bAirTemperature < 0){
					getHelper().showMessage(getString(R.string.pls_select)+getString(R.string.tx_message_tempture));
					return;
				}
				if (bAirTimer < 0){
					getHelper().showMessage(getString(R.string.pls_select)+getString(R.string.fresh_time2));
					return;
				}
				// A second commit while a request is pending only shows the learning notice; no
				// new request goes out.
				mProgressBar.show();
				if (islearning) {
					getHelper().showMessage("" + getString(R.string.learn_ir_ing));
					return;
				}
				islearning = true;
				// Editing removes the gateway's stored multi-key for this tab and key first, then
				// learns it again with the new values. Adding sends only the learn request.
				if (isEdit) {

					ChannelManagement.getInstance().delLearnRemoteControlerMultiKeyInfo(DataCenterManager.currentGatewayInfo.UID, tabIndex,keyCode);
					sIrKeyMultiParaSTRU strucAirckey = new sIrKeyMultiParaSTRU(tabIndex, keyCode, bAirMode, bAirTemperature, bAirWindSpeed, bAirTimer, des);
					ChannelManagement.getInstance().learnRemoteControlerKeyInfo(DataCenterManager.currentGatewayInfo.UID, strucAirckey);
				} else {
					sIrKeyMultiParaSTRU strucAirckey = new sIrKeyMultiParaSTRU(tabIndex, keyCode, bAirMode, bAirTemperature, bAirWindSpeed, bAirTimer, des);
					ChannelManagement.getInstance().learnRemoteControlerKeyInfo(DataCenterManager.currentGatewayInfo.UID, strucAirckey);

				}
				// give up learning if no result arrives within 10 seconds
				mHandler.removeCallbacksAndMessages(mLearnTimeoutToken);
				// The removal just above also drops a timeout left from an earlier attempt. For
				// example, if a failure arrives at 3 s and the user commits again at 5 s, the old
				// runnable due at 10 s is cancelled and the new attempt gets its own full 10
				// seconds.
				mHandler.postAtTime(new Runnable() {
					@Override
					public void run() {
						// Still learning means neither 999 nor 998 arrived, so the gateway is told
						// to stop and the error is shown.
						if(islearning)
						{
							ChannelManagement.getInstance().stopLearnRemoteControlerKeyInfo(DataCenterManager.currentGatewayInfo.UID, tabIndex,keyCode);
							ToastUtils.showShort(EyedotAddAirConModeIRcodeActivity.this, R.string.learn_error);
							islearning=false;
						}
						// Runs even when a result already came in, so the progress bar is always
						// hidden once the timeout fires.
						islearning=false;
						mProgressBar.hide();
					}
				}, mLearnTimeoutToken, SystemClock.uptimeMillis() + 10*1000);
			}
			break;
		}

	}

	/**
	 * Handles the results posted by the AlarmArmManager callback; both cases clear islearning so
	 * the user can commit again.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Success closes the screen after the toast.
				case 999: {
					mProgressBar.hide();
					ToastUtils.showShort(EyedotAddAirConModeIRcodeActivity.this, R.string.learn_success);
					finish();
					islearning = false;
				}
				break;
				// Failure keeps the screen open with the entered values so the user can retry.
				case 998: {
					ToastUtils.showShort(EyedotAddAirConModeIRcodeActivity.this, R.string.learn_error);
					mProgressBar.hide();
					islearning = false;
				}
				break;
			}
		}
	};
}
