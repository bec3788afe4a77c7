/*
 * Lets the user view and edit a device's weekly recording schedule, shown as 48 half-hour slots
 * for each of seven day tabs. A fetch through ChannelManagement.GetRecordTimeParam is answered on
 * CallBack_GetRecordTimeWeekResult, which keeps the raw reply in recordtime and redraws the
 * selected day. From then on that byte array is the shared state: one byte per slot, one bit per
 * day. Toggling a single row, or the whole day with the switch icon, flips bits in that array in
 * place and sends 64 bytes back with SetRecordTimeParam. On large screens the view is built only
 * after the switch to landscape, so onResume waits for hasSetUpView.
 */
package com.sylato.calvanix;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.calvanix.callback.BridgeService;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.RecordTimeSettingItem;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.NvrDiskInfo;
import com.sylato.calvanix.bean.UpdateType;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.view.RecordTimeListAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecodeTimeListActivity extends BaseActivity implements View.OnClickListener, BridgeService.CallbackListener{
	private TextView title;
	private ImageView rightIco,left_iv;
	private TextView titlecamera_day0, titlecamera_day1, titlecamera_day2,
			titlecamera_day3, titlecamera_day4, titlecamera_day5,
			titlecamera_day6;
	private ImageView right_image;
	private ListView mListView;
	private List<RecordTimeSettingItem> RecordTimeSettingItemList;
	private ProgressDialog progressDialog;
	/**
	 * Index of the selected day tab, 0 to 6. It is also the bit number read and written in each
	 * slot byte of recordtime.
	 */
	private int nowday = 0;

	private DeviceInfo mDeviceInfo = new DeviceInfo();

	final int ResultIndex = 24;
	final int dataheadlength = AVIOCTRLDEFs.SMsgAVIoctrlAlarmZoneInfoStruct.AlarmZoneInfoStructSize() + 20;
	/**
	 * Last accepted reply. Bytes 4 to 51 hold the 48 half-hour slots, where slot i is byte i + 4
	 * and bit d of that byte is day d. It stays null until the first reply of at least 42 bytes
	 * arrives.
	 */
	private byte[] recordtime;
	AVIOCTRLDEFs.SMsgAVIoctrlAlarmZoneInfoStruct AlarmBeanthis;
	private ProgressBar mListprogressBar;
	/**
	 * Picks what the next tap on right_image does. When true it clears the current day's bit in
	 * every slot; when false it sets it. It flips after each tap and reflects only the last tap,
	 * not the bits read for the day now shown.
	 */
	private boolean setAllenable = true;
	RecordTimeListAdapter adapter;
	private ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	/**
	 * Sent with every GetRecordTimeParam request. It is replaced by the "mRecordType" extra, which
	 * Bundle.getInt turns into 0 when the extra is absent.
	 */
	int mRecordType = 1;
	/** Set once the view has been built after switching to landscape on large screens. */
	private boolean hasSetUpView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		setContentView(R.layout.timezone_view);
		LogHelper.d("huqian22", "onCreatexxxxxxxxx");
		// On large screens the view is not built here; onConfigurationChanged builds it once after
		// the landscape request takes effect.
		if(CalvaNixApplication.isLargeScreen){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			initView();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogHelper.d("huqian22", "onResumexxxxxxxxx");
		// On a large screen before hasSetUpView is set, the list and adapter do not exist yet, so
		// the refresh is skipped. On other screens this request goes out in addition to the
		// delayed one posted by getDataFromFather.
		if(!CalvaNixApplication.isLargeScreen || hasSetUpView ){
			RecordTimeSettingItemList.clear();
			adapter.notifyDataSetChanged();
			if (null != mDeviceInfo) {
				mChannelManagement.GetRecordTimeParam(
						mDeviceInfo.UID , mRecordType);
			}
			showDialog();
		}
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	/**
	 * Builds a new spinner dialog on each call and keeps only the latest in progressDialog. The
	 * reply callback, showDayRecordState and the toggle-all branch dismiss it.
	 */
	public void showDialog() {
		progressDialog = new ProgressDialog(RecodeTimeListActivity.this);
		progressDialog
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		progressDialog.setMessage(getText(R.string.refleshlisttxt)
				.toString());
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	private void initView() {


	    left_iv = (ImageView) findViewById(R.id.left_iv);
        left_iv.setImageResource(R.drawable.selector_back_gray_img);
        left_iv.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.recodetime_settings));


		// right
		rightIco = (ImageView) findViewById(R.id.right_image2);
        rightIco.setImageResource(R.drawable.selector_refresh_img);
        rightIco.setVisibility(View.VISIBLE);

        right_image = (ImageView) findViewById(R.id.right_image);
        right_image.setImageResource(R.drawable.live_btn_switch_on);
        right_image.setVisibility(View.VISIBLE);


		findViewById(R.id.left_ll).setOnClickListener(this);
		rightIco.setOnClickListener(this);
		right_image.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.lstTimezoneList);
		
		titlecamera_day0 = (TextView) findViewById(R.id.camera_day0);
		titlecamera_day1 = (TextView) findViewById(R.id.camera_day1);
		titlecamera_day2 = (TextView) findViewById(R.id.camera_day2);
		titlecamera_day3 = (TextView) findViewById(R.id.camera_day3);
		titlecamera_day4 = (TextView) findViewById(R.id.camera_day4);
		titlecamera_day5 = (TextView) findViewById(R.id.camera_day5);
		titlecamera_day6 = (TextView) findViewById(R.id.camera_day6);
		titlecamera_day0.setOnClickListener(this);
		titlecamera_day1.setOnClickListener(this);
		titlecamera_day2.setOnClickListener(this);
		titlecamera_day3.setOnClickListener(this);
		titlecamera_day4.setOnClickListener(this);
		titlecamera_day5.setOnClickListener(this);
		titlecamera_day6.setOnClickListener(this);

		mListprogressBar = (ProgressBar) findViewById(R.id.ListprogressBar);

		// The adapter shares this exact list object, so every clear or add below must be followed
		// by notifyDataSetChanged for the rows to match.
		RecordTimeSettingItemList = new ArrayList<RecordTimeSettingItem>();
		RecordTimeSettingItemList.clear();
		// The activity is passed to the adapter, which gives it a route back to public methods
		// such as showChangeis_enable.
		adapter = new RecordTimeListAdapter(
				RecodeTimeListActivity.this, RecodeTimeListActivity.this ,RecordTimeSettingItemList);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Runs last so the list and adapter already exist before any reply can reach the callback.
		getDataFromFather();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case  R.id.left_ll:
			// Cleared before finishing so the delayed fetch in getDataFromFather skips its request
			// if it fires afterwards.
			mDeviceInfo = null;
			finish();
			break;
		case R.id.right_image:
			// Without a stored reply there are no slot bytes to change, so the tap does nothing.
			if (recordtime == null)
				break;
			RecordTimeSettingItemList.clear();
			adapter.notifyDataSetChanged();
			setTextShow(nowday);

			if (!setAllenable)// 设置为全部使能
			{
				right_image.setImageResource(R.drawable.live_btn_switch_on);
				// For nowday 6 the mask is 1 << 6 = 0x40, so a slot byte of 0x05 becomes 0x45. The
				// clear branch ANDs with ~0x40 & 0xFF = 0xBF, turning 0x45 back into 0x05.
				for (int i = 0; i < 48; i++) {
					recordtime[i + 4] |= (byte) ((1 << nowday) & 0xFF);
				}
			}else{
				right_image.setImageResource(R.drawable.live_btn_switch_off);

				for(int i=0;i<48;i++)
				{
					recordtime[i + 4] &= (byte) ((~(1 << nowday)) & 0xFF);
				}
			}
			setAllenable = !setAllenable;

			// Rebuilds the 48 rows for the current day from the updated bits, the same way
			// showDayRecordState does. The list was cleared above, so rows are not duplicated.
			for (int i = 0; i < 48; i++) {
				RecordTimeSettingItem zoneNameStruct = new RecordTimeSettingItem();
				zoneNameStruct
						.setName(secToTime(i * 60 * 30)
								+ " ~ "
								+ secToTime((i + 1) * 60 * 30));
				zoneNameStruct
						.setIs_enable(((recordtime[i + 4]&0xFF) >> nowday & 1) == 1 ? true
								: false);
				RecordTimeSettingItemList.add(zoneNameStruct);
			}

			// Sends 64 bytes of the array; recordtime must already hold a reply at least that
			// long, or the send length exceeds the data. It is null until the first reply, and
			// the tap is ignored until then.
			mChannelManagement.SetRecordTimeParam(mDeviceInfo.UID,
					recordtime, 64);

			if (null != progressDialog && progressDialog.isShowing())
				progressDialog.dismiss();
			adapter.notifyDataSetChanged();
			break;
		// Refresh: drops the rows now and lets the reply callback redraw them.
		case R.id.right_image2:
			showDialog();
			mChannelManagement.GetRecordTimeParam(
					mDeviceInfo.UID , mRecordType);
			RecordTimeSettingItemList.clear();
			adapter.notifyDataSetChanged();
			break;

		// Each day tab clears the rows first because showDayRecordState only appends.
		case R.id.camera_day0:
			RecordTimeSettingItemList.clear();
			adapter.notifyDataSetChanged();
			showDayRecordState(0);
			break;
		case R.id.camera_day1:
			RecordTimeSettingItemList.clear();
			adapter.notifyDataSetChanged();
			showDayRecordState(1);
			break;
		case R.id.camera_day2:
			RecordTimeSettingItemList.clear();
			adapter.notifyDataSetChanged();
			showDayRecordState(2);
			break;
		case R.id.camera_day3:
			RecordTimeSettingItemList.clear();
			adapter.notifyDataSetChanged();
			showDayRecordState(3);
			break;
		case R.id.camera_day4:
			RecordTimeSettingItemList.clear();
			adapter.notifyDataSetChanged();
			showDayRecordState(4);
			break;
		case R.id.camera_day5:
			RecordTimeSettingItemList.clear();
			adapter.notifyDataSetChanged();
			showDayRecordState(5);
			break;
		case R.id.camera_day6:
			RecordTimeSettingItemList.clear();
			adapter.notifyDataSetChanged();
			showDayRecordState(6);
			break;
		default:
			break;
		}
	}
	
	public void showLiandong(AVIOCTRLDEFs.SMsgAVIoctrlAlarmZoneInfoStruct AlarmBean) {

	}
	/**
	 * showDel and showEdit only store the given struct in AlarmBeanthis.
	 */
	public void showDel(AVIOCTRLDEFs.SMsgAVIoctrlAlarmZoneInfoStruct AlarmBean) {
		AlarmBeanthis = AlarmBean;
	}

	public void showEdit(AVIOCTRLDEFs.SMsgAVIoctrlAlarmZoneInfoStruct AlarmBean) {
		AlarmBeanthis = AlarmBean;
	}
	/**
	 * Reads the device UID and record type from the launching intent, registers this activity for
	 * the bridge callbacks, and schedules the first fetch. Without extras the screen closes.
	 */
	private void getDataFromFather() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			mDeviceInfo.UID = bundle.getString("dev_uid");
			mRecordType = bundle.getInt("mRecordType");
			
			mChannelManagement.setCallBack_GSetSystemParmCallbackResult(this);
			// The request is posted 500 ms later instead of being sent at once. By then
			// mDeviceInfo may have been nulled by the back button, and the check below skips the
			// request in that case.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(mDeviceInfo != null)
						mChannelManagement.GetRecordTimeParam(
								mDeviceInfo.UID , mRecordType);
					
				}
			}, 500);
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Nulls the field and finishes, then still hands the key to the base class.
			handler = null;
			finish();
			break;

		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String requestDevice = b.getString("requestDevice");
			byte[] data = b.getByteArray("data");
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("IOTCamera", "public>>>>>>>>>>>>>onDestroy");
		if (mDeviceInfo != null)
			mDeviceInfo = null;
	}

	@Override
	public void CallBack_GetRecordTimeWeekResult(final String deviceUID,
			final byte[] data, final int size) {
		// The reply may come from a thread other than the UI thread, and it touches views and the
		// adapter, so all of its work is posted to the UI thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (null != progressDialog && progressDialog.isShowing())
					progressDialog.dismiss();
				Log.v("deviceinfo", "111"+"bt.length ="+data.length);
				// A reply shorter than 42 bytes is only logged. The previous recordtime and rows
				// stay in place, though the dialog has already been dismissed.
				if(data.length < 42 ){
					Log.v("deviceinfo", "bt.length ="+data.length);
				}else{
					// Keeps a reference to the received array itself, not a copy. Later toggles
					// change this same buffer before it is sent back.
					recordtime = data;
					RecordTimeSettingItemList.clear();
					showDayRecordState(nowday);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}


	
	/**
	 * First resets all seven tabs to a neutral look, then highlights the one at pos. Any pos
	 * outside 0 to 6 leaves every tab neutral.
	 */
	private void setTextShow(int pos) {
		for (int i = 0; i < 7; i++) {
			// When the application's version suffix is "25", the neutral background is fully
			// transparent white (alpha 0x00). Otherwise it is opaque white.
			if ("25".equals(CalvaNixApplication.getInstance().getVersionSuffix())) {// transparent white background
				titlecamera_day0.setBackgroundColor(0x00FFFFFF);
				titlecamera_day1.setBackgroundColor(0x00FFFFFF);
				titlecamera_day2.setBackgroundColor(0x00FFFFFF);
				titlecamera_day3.setBackgroundColor(0x00FFFFFF);
				titlecamera_day4.setBackgroundColor(0x00FFFFFF);
				titlecamera_day5.setBackgroundColor(0x00FFFFFF);
				titlecamera_day6.setBackgroundColor(0x00FFFFFF);
			}else{
				titlecamera_day0.setBackgroundColor(android.graphics.Color.WHITE);
				titlecamera_day1.setBackgroundColor(android.graphics.Color.WHITE);
				titlecamera_day2.setBackgroundColor(android.graphics.Color.WHITE);
				titlecamera_day3.setBackgroundColor(android.graphics.Color.WHITE);
				titlecamera_day4.setBackgroundColor(android.graphics.Color.WHITE);
				titlecamera_day5.setBackgroundColor(android.graphics.Color.WHITE);
				titlecamera_day6.setBackgroundColor(android.graphics.Color.WHITE);
			}
			titlecamera_day0.setTextColor(getResources().getColor(
					R.color.black));
			titlecamera_day1.setTextColor(getResources().getColor(
					R.color.black));
			titlecamera_day2.setTextColor(getResources().getColor(
					R.color.black));
			titlecamera_day3.setTextColor(getResources().getColor(
					R.color.black));
			titlecamera_day4.setTextColor(getResources().getColor(
					R.color.black));
			titlecamera_day5.setTextColor(getResources().getColor(
					R.color.black));
			titlecamera_day6.setTextColor(getResources().getColor(
					R.color.black));
		}
		// The selected tab gets white text on the skin_color background.
		switch (pos) {
		case 0:
			titlecamera_day0.setTextColor(getResources().getColor(
					R.color.white));
			titlecamera_day0.setBackgroundColor(getResources().getColor(R.color.skin_color));
			break;
		case 1:
			titlecamera_day1.setTextColor(getResources().getColor(
					R.color.white));
			titlecamera_day1.setBackgroundColor(getResources().getColor(R.color.skin_color));
			break;
		case 2:
			titlecamera_day2.setTextColor(getResources().getColor(
					R.color.white));
			titlecamera_day2.setBackgroundColor(getResources().getColor(R.color.skin_color));
			break;
		case 3:
			titlecamera_day3.setTextColor(getResources().getColor(
					R.color.white));
			titlecamera_day3.setBackgroundColor(getResources().getColor(R.color.skin_color));
			break;
		case 4:
			titlecamera_day4.setTextColor(getResources().getColor(
					R.color.white));
			titlecamera_day4.setBackgroundColor(getResources().getColor(R.color.skin_color));
			break;
		case 5:
			titlecamera_day5.setTextColor(getResources().getColor(
					R.color.white));
			titlecamera_day5.setBackgroundColor(getResources().getColor(R.color.skin_color));
			break;
		case 6:
			titlecamera_day6.setTextColor(getResources().getColor(
					R.color.white));
			titlecamera_day6.setBackgroundColor(getResources().getColor(R.color.skin_color));
			break;
		}
	}

	/**
	 * Selects day pos and appends its 48 rows to the list. It never clears the list, so callers
	 * clear it first or the rows double. Before any reply is stored, only the tab highlight and
	 * nowday change.
	 */
	private void showDayRecordState(int pos){
		
		// Touches recordtime.length, so before a reply has been stored only the day tab changes.
		if (recordtime == null) {
			nowday = pos;
			setTextShow(pos);
			return;
		}
		Log.v("deviceinfo", "111"+"bt.length ="+recordtime.length);
		nowday = pos;
		setTextShow(pos);
		for (int i = 0; i < 48; i++) {
			RecordTimeSettingItem zoneNameStruct = new RecordTimeSettingItem();
			zoneNameStruct.setName(secToTime((i) * 60 * 30) + " ~ "
					+ secToTime((i + 1) * 60 * 30));
			int enable=recordtime[i + 4];
			// >> binds tighter than &, so this is ((byte & 0xFF) >> pos) & 1. A byte of 0x05 gives
			// 1 for day 0 and day 2, and 0 for day 1. The & 0xFF stops a negative byte from
			// sign-extending.
			enable= (enable&0xFF) >> pos & 1;
			zoneNameStruct
					.setIs_enable(((enable) == 1 ? true: false));
			RecordTimeSettingItemList.add(zoneNameStruct);
		}
		if (null != progressDialog && progressDialog.isShowing())	
			progressDialog.dismiss();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Formats a second count as "HH:MM". For the slot labels, 5400 s gives 90 minutes, so hour 1
	 * and minute 30, which yields "01:30". The last slot ends at 86400 s, which yields "24:00".
	 */
	public static String secToTime(int time) {
		String timeStr = null;
		int hour = 0;
		int minute = 0;
		int second = 0;
		// Zero or negative input returns "00:00 " with a trailing space, so the first slot reads
		// "00:00  ~ 00:30".
		if (time <= 0)
			return "00:00 ";
		else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = "00:" + unitFormat(minute);
			} else {
				hour = minute / 60;
				// Above 99 hours the result is the fixed string "99:59:59", which has seconds,
				// unlike the normal output.
				if (hour > 99)
					return "99:59:59";
				minute = minute % 60;
				second = time - hour * 3600 - minute * 60;
				timeStr = unitFormat(hour) + ":" + unitFormat(minute);
			}
		}
		return timeStr;
	}
	
	/**
	 * Pads 0 to 9 to two digits, so 7 becomes "07". Negative values and values of 10 or more are
	 * printed unchanged.
	 */
	public static String unitFormat(int i) {
		String retStr = null;
		if (i >= 0 && i < 10)
			retStr = "0" + Integer.toString(i);
		else
			retStr = "" + i;
		return retStr;
	}

	/**
	 * Sets or clears the nowday bit of slot position, which is byte position + 4, and sends the
	 * whole 64-byte buffer. recordtime must already hold a reply when this runs, and position must
	 * be 0 to 47.
	 */
	public void showChangeis_enable(RecordTimeSettingItem list, int position,
			boolean enable) {
		adapter.notifyDataSetChanged();
		if(enable)
		{
			recordtime[position + 4] |= (byte) ((1 << nowday) & 0xFF);
		}else{

			recordtime[position + 4] &= (byte) ((~(1 << nowday)) & 0xFF);

		}
		// Before sending, logs the little-endian ints at byte offsets 48 and 52 of the buffer,
		// which span bytes 48 to 55.
		Log.v("deviceinfo",
				"bt.52 =" + Packet.byteArrayToInt_Little(recordtime, 52)
						+ "   bt.48 ="
						+ Packet.byteArrayToInt_Little(recordtime, 48));

		mChannelManagement.SetRecordTimeParam(mDeviceInfo.UID,
				recordtime, 64);
	}
	
	/**
	 * This method and the callbacks below have empty bodies. Of the listener methods in this
	 * class, only CallBack_GetRecordTimeWeekResult acts on a reply.
	 */
	@Override
	public void CallBackCameraAdvanceInfo(String UID, String modelLow,
			String modelHeight, int modelserise, int isSupportH264,
			int isSupportLiveStream, int isCanCheckNetworks, int isSupportCameraCapabilityXMLInfo_bit0, int isSupportCameraEvents, int ptzinfo,
			int publishrelease, int setWifiCut, int queryWifiLists,
			int timeZoneState, int time, int getTimeStamped,
			int audioState, int lamp, int isLampPWMMode, int isSupportRemoteUpdate,
			int isCaptureImage, int isSupportDynamicDNS, int recrodtime,
			int wakeUpTime, int reserve1, int reserve2,
			int reserve3, int reserve4, int reserve5, byte[] data,
			String getifphish, String pushareinterval, String ch433longpush,
			String chdefenceswitch, String temp_adjustment,int temp_brake){
		
	}
	@Override
	public void CallBackGetWIFIList(String uid, byte[] wifiList, int wifiCount) {
		
	}
	@Override
	public void callBack433Data(String uid, byte[] data, int datatype,
			int editCmd, int allCounts, int saveIndex, int endFlag, int dataSize,
			int result) {
		
	}
	@Override
	public void CallBack_SetMICParamCallback(String UID, int setSuccess, int type) {
		
	}
	@Override
	public void CallBack_SetSpeakParamCallback(String UID, int isSetSuccess, int type) {
		
	}
	@Override
	public void CallBack_SetTimeZoneParamCallback(String UID, int ret, int type) {
		
	}
	@Override
	public void CallBack_SetIRParamCallback(String UID, int setSuccess, int type) {
		
	}
	@Override
	public void CallBack_SetIRLedParamCallback(String UID, int isSuccess, int type) {
		
	}
	@Override
	public void CallBack_SetPIRParamCallback(String UID, int isSetSuccess, int type) {
		
	}
	@Override
	public void CallBack_SetMotiondetectParamCallback(String UID, int isSetSuccess,
			int type) {
		
	}
	@Override
	public void CallBack_SetAlarmModeParamCallback(String UID, int ret,
			int type) {
		
	}
	@Override
	public void CallBack_SetRecordTypeParamCallback(String UID, int resultPageIndex,
			int resultAction) {
		
	}
	@Override
	public void CallBack_SetVideoModeParamCallback(String UID, int result,
			int type) {
		
	}
	@Override
	public void CallBack_SetEnvironmentModeParamCallback(String UID, int ret,
			int type) {
		
	}
	@Override
	public void CallBack_SetOSDItemParamCallback(String UID, int ret,
			int type) {
		
	}
	@Override
	public void CallBack_SetWifiParamCallback(String UID, int ret, int type) {
		
	}
	@Override
	public void CallBack_SetFormatSDParamCallback(String UID, int ret, int type) {
		
	}
	@Override
	public void CallBack_ProcessEventSensorReport(String uid,
			byte[] data, int sensortype, int iota,
			int preset ,int sourceid,int res1, int res2) {
		
	}
	@Override
	public void callBack_PushEventData(String UID,
			byte[] data, int type, int flag, int preset,
			int sourceid, int res1, int res2, int res3) {

	}
	@Override
	public void CallBack_SetSensorAddPreset(boolean returnValue) {
		
	}
	@Override
	public void CallBack_DelSensorToPreset(boolean result) {
		
	}
	@Override
	public void CallBack_CameraCapabilityInfo(String deviceUid, String model,
			String ver, int resolution, int frameRate, int ptz_state2,
			int ptz_step, int ptz_ctrl_mode, int ptz_state,
			int zoom, int audio,
			int videomode, int __bright, int __contrast,
			int __hue, int __fluorescentlight, int fish_support_flags,
			int interval, int vertical,
			int rotate, int fps,
			int framestatus, int supportPtzPosInfo,
			int supportAEFactor, int supportCameraParams, int recordMode,
			int playVolume, int video_event_preset) {
		
	}
	public void CallBack_SetNewPasswordParamCallback(String UID, boolean result) {
		
	}
	@Override
	public void CallBack_Get_Updatefileinfo(String UID, UpdateType type) {
		
	}
	@Override
	public void getWifiState(String uid, int connectState, int keyMagamentType) {
		
	}
	public void getNvrDeviceInfoCallback(String arg0, String name, String path, String picPath,
			String type, String net, String wifi, byte[] reserve21) {
		
	}
	public void callBackIpcAllConfiguration(boolean isJaw) {
		
	}
	public void callBackGetNvrDiskInfo(NvrDiskInfo nvrDiskInfo) {
		
	}
	/**
	 * On large screens the first configuration change delivered here builds the view. initView
	 * also schedules the delayed fetch, and the spinner shown below stays up until the reply
	 * arrives.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if(CalvaNixApplication.isLargeScreen)
		{
			if(!hasSetUpView)
			{
				// Set before building so later configuration changes do not rebuild the view, and
				// so onResume starts refreshing from now on.
				hasSetUpView = true;
				setContentView(R.layout.timezone_view);
				initView();	
				RecordTimeSettingItemList.clear();
				adapter.notifyDataSetChanged();
				if (null != mDeviceInfo) {
				}
				showDialog();
			}
		}
	}
}
