/*
 * Shows the presets stored on one camera as a list, with a refresh button and a spinner dialog
 * while the list loads. The device UID comes from the launching intent's extras. Each resume, or
 * on large screens the first switch to landscape, clears presetList, registers the activity as the
 * ChannelManagement singleton's play and system-parameter callback, and requests the list after
 * 500 ms. Callback_GetPresetList reports each preset with result false, which presetHandle appends
 * on the main thread, then reports result true, which closes the dialog and redraws the adapter.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.calvanix.callback.BridgeService;
import com.alnolia.wheel.adapter.PresetAdapter;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.NvrDiskInfo;
import com.sylato.calvanix.bean.PresetInfo;
import com.sylato.calvanix.bean.UpdateType;
import com.sylato.calvanix.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener and as the receiver for both BridgeService callback interfaces.
 * Apart from the preset-list and 433 callbacks, the interface methods below have empty bodies.
 */
public class PresetListActivity extends BaseActivity implements
		View.OnClickListener, BridgeService.CallbackListener, BridgeService.CameraCallback {

	private static String TAG = "PresetListActivity";
	private ListView mListView;

	private RelativeLayout alarm_list_rl;

	private ProgressDialog progressDialog;
	private ImageView left_iv;
	private TextView title;
	private ImageView rightIco;
	private ImageView right_image;
	/**
	 * Shared by reference with every PresetAdapter built here. Clearing it or appending to it,
	 * followed by notifyDataSetChanged, is how the screen is redrawn.
	 */
	private List<PresetInfo> presetList = new ArrayList<PresetInfo>();
	private DeviceInfo mDeviceInfo = null;
	/**
	 * Holds the preset most recently passed to showDel or showEdit.
	 */
	PresetInfo AlarmBeanthis;
	private LinearLayout ll_no_smart_home_tips;
	PresetAdapter adapter;
	private ProgressBar mListprogressBar;
	/**
	 * Process-wide singleton, so the setPlayInterface and setCallBack_GSetSystemParmCallbackResult
	 * calls below redirect camera callbacks to whichever screen registered last.
	 */
	private ChannelManagement mChannelManagement = ChannelManagement.getInstance();

	/**
	 * Stays false on large screens until the activity is in landscape. While it is false, onResume
	 * skips its work, because the adapter does not exist yet.
	 */
	private boolean hasSetUpAllView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_area_list);
		// Must run before anything touches mListView, since initView is what assigns it.
		initView();
		presetList.clear();

		// Large screens force landscape here. Unless the screen is already landscape, the views and
		// the first request are built in onConfigurationChanged, once the rotation is delivered.
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			hasSetUpAllView = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		}
		if (!CalvaNixApplication.isLargeScreen || hasSetUpAllView) {
			// The activity is passed both as the context and as the host the adapter calls back
			// into.
			adapter = new PresetAdapter(PresetListActivity.this,
					PresetListActivity.this, presetList);
			mListView.setAdapter(adapter);
			Log.i("ttt", "yuzhiwei===onCreate");
			adapter.notifyDataSetChanged();
			// Reads the device from the intent extras and replaces the adapter just set with one
			// built on the application context. If there are no extras, the activity finishes.
			getDataFromFather();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On large screens onResume does nothing more until the views are built,
		// because adapter is still null until then.
		if (!CalvaNixApplication.isLargeScreen || hasSetUpAllView) {
			mChannelManagement.setPlayInterface(this);
			mChannelManagement.setCallBack_GSetSystemParmCallbackResult(this);
			// Presets are appended one by one as callbacks arrive, so the list must be emptied
			// first, or a repeat fetch would show every entry twice.
			presetList.clear();
			Log.i("ttt", "yuzhiwei===onResume");
			adapter.notifyDataSetChanged();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// mDeviceInfo is checked when the runnable fires, because the back button or
					// onDestroy may have set it to null during the 500 ms wait.
					if (mDeviceInfo != null)
						mChannelManagement.getPresetList(mDeviceInfo.UID);
				}
			}, 500);
			// The dialog stays up until Callback_GetPresetList receives result true.
			showDialog();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Builds a fresh spinner dialog on every call and keeps only the latest in progressDialog, the
	 * one the final list callback cancels. Touches outside the dialog do not close it.
	 */
	public void showDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getText(R.string.refleshlisttxt).toString());
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/**
	 * Binds the title bar and list views of the current layout. It has to run again after every
	 * setContentView, since the old view references would then point at a detached layout.
	 */
	private void initView() {
		left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.preset_set));

		rightIco = (ImageView) findViewById(R.id.right_image2);
		rightIco.setImageResource(R.drawable.selector_refresh_img);
		rightIco.setVisibility(View.VISIBLE);

		right_image = (ImageView) findViewById(R.id.right_image);
		right_image
				.setImageResource(R.drawable.title_bar_guide_connect_add_press);
		// The add button is wired to this listener but stays hidden; only back and refresh are
		// visible.
		right_image.setVisibility(View.GONE);

		findViewById(R.id.left_ll).setOnClickListener(this);
		rightIco.setOnClickListener(this);
		right_image.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.list);
		alarm_list_rl = (RelativeLayout) findViewById(R.id.alarm_list_rl);

		ll_no_smart_home_tips = (LinearLayout) findViewById(R.id.ll_no_smart_home_tips);

		mListprogressBar = (ProgressBar) findViewById(R.id.ListprogressBar);
		TextView textView = (TextView) findViewById(R.id.textView1);
		textView.setText(R.string.preset_list_panel);
	}

	/**
	 * Back drops the device and finishes the screen. Refresh repeats onResume's clear, redraw and
	 * fetch sequence, but without the 500 ms delay.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			mDeviceInfo = null;
			finish();
			break;
		case R.id.right_image2:
			showDialog();
			presetList.clear();
			Log.i("ttt", "yuzhiwei===onClick");
			adapter.notifyDataSetChanged();
			mChannelManagement.getPresetList(mDeviceInfo.UID);
			break;
		}
	}

	public void showLiandong(PresetInfo mpreset) {
	}

	public void showDel(PresetInfo mpreset) {
		AlarmBeanthis = mpreset;
	}

	public void showEdit(final PresetInfo mpreset) {
		AlarmBeanthis = mpreset;
	}

	/**
	 * Copies the UID, nickname and view credentials from the extras into a new DeviceInfo.
	 */
	private void getDataFromFather() {
		Bundle mData = this.getIntent().getExtras();

		mDeviceInfo = new DeviceInfo();
		if (mData != null) {
			mDeviceInfo.UID = mData.getString("dev_uid");
			mDeviceInfo.nickName = mData
					.getString("dev_nickName");
			mDeviceInfo.viewAccount = mData
					.getString("view_acc");
			mDeviceInfo.viewPassword = mData
					.getString("view_pwd");
			// This adapter uses the application context rather than the activity, while still
			// passing the activity as the callback host.
			adapter = new PresetAdapter(this.getApplicationContext(),
					PresetListActivity.this, presetList);
			mListView.setAdapter(adapter);
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Clearing handler stops callBack433Data from forwarding further messages. The key
			// event is still passed to super afterwards.
			handler = null;
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("IOTCamera", "public>>>>>>>>>>>>>onDestroy");
		if (mDeviceInfo != null)
			mDeviceInfo = null;
	}

	/**
	 * Receives the messages built by callBack433Data. Its switch on msg.what has only a default
	 * branch, so a message ends either in the log line for missing data or in the base
	 * handleMessage.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			// callBack433Data puts no requestDevice key, so this read yields null.
			String requestDevice = data.getString("requestDevice");
			byte[] bytes = data.getByteArray("data");
			int EditCmd = data.getInt("EditCmd");
			int AllCounts = data.getInt("AllCounts");
			int EndFlag = data.getInt("EndFlag");

			if (bytes == null) {
				Log.v("R",
						"-AlarmAreaListActivity-▉▉▉███████▉▉▉███████get data var4 is null");

			} else {

				switch (msg.what) {

				default:
					break;
				}
				super.handleMessage(msg);

			}
		}

	};


	
	/**
	 * Created during activity construction, so it is bound to the main looper and every append to
	 * presetList runs on the UI thread. what 2 carries one preset; 998, 999 and 1000 only show
	 * toasts.
	 */
	@SuppressLint("HandlerLeak")
	private Handler presetHandle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String presetName = data.getString("presetName");
			int presetIndex = data.getInt("presetIndex");
			switch (msg.what) {
			case 2:
				PresetInfo info = new PresetInfo();
				info.setPresetName(presetName);
				info.setPresetIndex(presetIndex);
				presetList.add(info);
				Log.i("presetInfo", "name = "
						+ presetName + ", index = " + presetIndex);
				break;
			case 998:
				showToast(R.string.bind_success);
				break;
			case 999:
				showToast(R.string.unbind_success);
				break;
			case 1000:
				showToast(R.string.operation_error);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Repackages the callback arguments under the keys handler reads: length as EditCmd,
	 * callBackFrom as AllCounts, and total as EndFlag, with datatype as msg.what.
	 */
	@Override
	public void callBack433Data(String uid, byte[] datas, int datatype,
			int length, int callBackFrom, int index, int total,
			int sensorType, int value) {

		// The null check covers the back key, which sets handler to null before finishing.
		if (handler != null) {
			Bundle bundle = new Bundle();

			bundle.putByteArray("data", datas);
			bundle.putInt("EditCmd", length);
			bundle.putInt("AllCounts", callBackFrom);
			bundle.putInt("EndFlag", total);
			Message msg = new Message();
			msg.what = datatype;
			msg.setData(bundle);
			handler.sendMessage(msg);

		}

	}

	@Override
	public void CallBackGetWIFIList(String uid, byte[] datas, int count) {

	}

	@Override
	public void CallBack_GetRecordTimeWeekResult(String uid, byte[] data,
			int datalen) {

	}

	@Override
	public void CallBack_SetMICParamCallback(String uid, int result, int type) {

	}

	@Override
	public void CallBack_SetSpeakParamCallback(String uid, int result, int type) {

	}

	@Override
	public void CallBack_SetTimeZoneParamCallback(String uid, int result,
			int type) {

	}

	@Override
	public void CallBack_SetIRParamCallback(String uid, int result, int type) {

	}

	@Override
	public void CallBack_SetIRLedParamCallback(String uid, int result, int type) {

	}

	@Override
	public void CallBack_SetPIRParamCallback(String uid, int result, int type) {

	}

	@Override
	public void CallBack_SetMotiondetectParamCallback(String uid, int result,
			int type) {

	}

	@Override
	public void CallBack_SetAlarmModeParamCallback(String uid, int result,
			int type) {

	}

	@Override
	public void CallBack_SetRecordTypeParamCallback(String uid, int result,
			int type) {

	}

	@Override
	public void CallBack_SetVideoModeParamCallback(String uid, int result,
			int type) {

	}

	@Override
	public void CallBack_SetEnvironmentModeParamCallback(String uid, int result,
			int type) {

	}

	@Override
	public void CallBack_SetOSDItemParamCallback(String uid, int result,
			int type) {

	}

	@Override
	public void CallBack_SetWifiParamCallback(String uid, int result, int type) {

	}

	@Override
	public void CallBack_SetFormatSDParamCallback(String uid, int result,
			int type) {

	}

	@Override
	public void CallBack_ProcessEventSensorReport(String uid, byte[] bytes,
			int sensortype, int iota, int preset, int sourceid, int res1,
			int res2) {

	}

	@Override
	public void callBack_PushEventData(String uid, byte[] bytes, int type,
			int flag, int preset, int sourceid, int res1, int res2, int res3) {

	}

	@Override
	public void CallBack_CameraCapabilityInfo(String uid, String model,
			String ver, int resolution, int frameRate, int ptz_state2, int ptz_step,
			int ptz_ctrl_mode, int ptz_state, int zoom, int audio, int videomode,
			int __bright, int __contrast, int __hue, int __fluorescentlight,
			int fish_support_flags, int interval, int vertical,
			int rotate, int fps, int framestatus, int supportPtzPosInfo, int supportAEFactor,
			int supportCameraParams, int recordMode, int playVolume, int video_event_preset) {

	}

	@Override
	public void CallBack_SetSensorAddPreset(boolean state) {

	}

	@Override
	public void CallBack_DelSensorToPreset(boolean state) {

	}

	@Override
	public void CallBack_CameraCapabilityInfo(String uid, String model,
			String ver, int resolution, int frameRate, int ptz_state2, int ptz_step,
			int ptz_ctrl_mode, int ptz_state, int zoom, int audio, int videomode,
			int __bright, int __contrast, int __hue, int __fluorescentlight,
			int fish_support_flags, int interval, int vertical,
			int rotate, int fps, int framestatus, int supportPtzPosInfo, int supportAEFactor,
			int supportCameraParams, int recordMode, int playVolume, int video_event_preset, int video_event_sensor, int ext_video_string) {

	}

	@Override
	public void CallBackCameraAdvanceInfo(String uid, String modelLow,
			String modelHeight, int modelserise, int isSupportH264, int isSupportLiveStream,
			int isCanCheckNetworks, int isSupportCameraCapabilityXMLInfo_bit0, int isSupportCameraEvents,
			int ptzinfo, int publishrelease, int setWifiCut, int queryWifiLists,
			int timeZoneState, int time, int getTimeStamped, int audioState,
			int lamp, int isLampPWMMode, int isSupportRemoteUpdate,
			int isCaptureImage, int isSupportDynamicDNS, int recrodtime,
			int wakeUpTime, int reserve1, int reserve2,
			int reserve3, int reserve4, int reserve5,
			byte[] data, String getifphish, String pushareinterval,
			String ch433longpush, String chdefenceswitch, String temp_adjustment, int temp_brake) {

	}

	@Override
	public void callBackRecordFileSearchResult(String uid, byte[] result,
			int recordCount, long serverTime, int startlocalTime, int endlocalTime, int privacymask_star, int privacymask_end) {

	}

	public void callBackCameraParamNotify(String uid,int cmd, int result, int value1, int value2, int value3, int value4, int value5) {

	}

	public void callBackCameraParamInfo(String uid, String name, String version, int channel, int scrWidth,
			int scrHeight, int videoBright, int videoContrast, int videoHue, int videoSaturation,
			int videoGain, int videoFlicker, int videoMirror, int videoFlip, int videoDirection) {

	}

	@Override
	public void callBack_PlayBackControlResult(String uid, int aciont,
			int mPlaybackType) {

	}

	public void callBaceVideoData(String uid, byte[] videobuffer, int length,
			int width, int height, int isNewBlock, int playIndex) {

	}

	@Override
	public void callBackMessageNotify(String uid, int msgType, int param) {

	}

	@Override
	public void callBackAudioData(byte[] audioBuffer, int nLen, int frameCount,
			long prevVideoTimestamp) {

	}

	@Override
	public void callBackH264Data(String uid, byte[] buf, int flag, int length,
			int h264Data, int width, AVFrame avFrame) {

	}

	public void callBackSetSystemParamsResult(String uid, int paramType,
			int mResult) {

	}

	public void callBackGetSystemParamsResult(String uid, int paramType,
			int mResult) {

	}

	@Override
	public void callBackCameraAdvanceInfo(String uid, String modelLow,
			String modelHeight, int modelserise, int isSupportH264, int isSupportLiveStream,
			int isCanCheckNetworks, int isSupportCameraCapabilityXMLInfo_bit0, int isSupportCameraEvents,
			int ptzinfo, int publishrelease, int setWifiCut, int queryWifiLists,
			int timeZoneState, int time, int getTimeStamped, int audioState,
			int lamp, int isLampPWMMode, int isSupportRemoteUpdate,
			int isCaptureImage, int isSupportDynamicDNS, int recrodtime,
			int wakeUpTime, int reserve1, int reserve2,
			int reserve3, int reserve4, int reserve5,
			byte[] data, String getifphish, String pushareinterval,
			String ch433longpush, String chdefenceswitch, String temp_adjustment, int temp_brake) {

	}

	@Override
	public void callBackGetWIFIList(String uid, byte[] datas, int count) {

	}

	public void CallBack_SetNewPasswordParamCallback(String uid,
			boolean password) {

	}
	@Override
	public void CallBack_Get_Updatefileinfo(String uid, UpdateType info) {

	}
	@Override
	public void playStartError(int errorCode) {

	}
	@Override
	public void getWifiState(String uid, int type, int wifiState) {

	}

	public void getNvrDeviceInfoCallback(String uid, String model,
			String version, String videomode, String audiomode,
			String recordstatus, String diskinfo, byte[] channel) {

	}

	public void callBackIpcAllConfiguration(boolean isSdCardExits) {

	}

	public void callBackGetNvrDiskInfo(NvrDiskInfo nvrdiskinfo) {

	}

	/**
	 * Called once per preset with result false, then once with result true to mark the end.
	 * Example: two presets arrive as (A, 1, false), (B, 2, false) and then a true call. The two
	 * false calls queue two what=2 messages on presetHandle. When this is called off the main
	 * thread, runOnUiThread queues the refresh behind those messages on the same main looper, so
	 * presetList holds 2 entries when the refresh runs.
	 */
	@Override
	public void Callback_GetPresetList(final String presetName, final int presetIndex,
			boolean result) {
		if(result) {
			isGetPresetListSuccess = true;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (progressDialog.isShowing()) {
						progressDialog.cancel();
					}
					mListprogressBar.setVisibility(View.GONE);
					// With no presets the whole list container is hidden instead of showing an
					// empty list.
					if (presetList.size() <= 0) {
						alarm_list_rl.setVisibility(View.GONE);
					}else {
						alarm_list_rl.setVisibility(View.VISIBLE);
					}
					Log.i("ttt", "yuzhiwei===mListprogressBar");
					adapter.notifyDataSetChanged();
				}
			});
		}else {
			Message msg = new Message();
			// 2 is the presetHandle case that builds a PresetInfo from the bundled name and index.
			msg.what = 2;
			Bundle bundle = new Bundle();
			bundle.putString("presetName", presetName);
			bundle.putInt("presetIndex", presetIndex);
			msg.setData(bundle);
			presetHandle.sendMessage(msg);
		}
		
	}

	@Override
	public void callback_presetAddSuccess(boolean ret) {
		
	}

	@Override
	public void callback_presetDelOneSuccess(boolean ret) {
		
	}

	@Override
	public void callback_presetReSuccess(boolean ret) {
		
	}

	/**
	 * Set to true once a final result true arrives.
	 */
	private boolean isGetPresetListSuccess = false;
	final int ResultIndex = 0;
	
	/**
	 * Shows a short failure toast and dismisses the loading dialog if it is still open.
	 */
	private Runnable runnableRef = new Runnable() {
		@Override
		public void run() {
			ToastUtils.showShort(PresetListActivity.this, "failed");
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
	};
	
	@Override
	public void callback_GetPresetGuradsInfo(String did, String guardName,
			int guardIndex, int guardSeq, int guardLoc) {
		
	}

	/**
	 * Runs when the activity receives a configuration change instead of being recreated. On large
	 * screens this is where the screen is built, once landscape is in effect.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// On large screens the views and the preset request are set up once, after the switch to landscape
		if (CalvaNixApplication.isLargeScreen && !hasSetUpAllView) {
			// Set first so that later rotations skip this block and keep the list already loaded.
			hasSetUpAllView = true;
			setContentView(R.layout.activity_alarm_area_list);
			initView();
			presetList.clear();

			adapter = new PresetAdapter(PresetListActivity.this,
					PresetListActivity.this, presetList);
			mListView.setAdapter(adapter);
			Log.i("ttt", "yuzhiwei===onCreate");
			adapter.notifyDataSetChanged();
			// As in onCreate, this reads the extras and swaps in the application-context adapter,
			// so the adapter created a few lines above is replaced.
			getDataFromFather();
			mChannelManagement.setPlayInterface(this);
			mChannelManagement.setCallBack_GSetSystemParmCallbackResult(this);
			presetList.clear();
			Log.i("ttt", "yuzhiwei===onResume");
			adapter.notifyDataSetChanged();
			// Same delayed fetch as onResume, because onResume skipped it while hasSetUpAllView
			// was still false.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mDeviceInfo != null)
						mChannelManagement.getPresetList(mDeviceInfo.UID);
				}
			}, 500);
			showDialog();
			super.onResume();
		}
	}
}
