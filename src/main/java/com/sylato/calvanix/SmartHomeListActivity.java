/*
 * Shows the alarm sensors of one device and lets the user pair, add, rename and delete them by
 * sending command buffers through ChannelManagement.Write433Data. Setup happens in onCreate, or
 * once in onConfigurationChanged on large screens. It builds the lists, adapters and dialogs, then
 * after 500 ms getDataFromFather fills mDevice from the intent and requests the sensor list.
 * Device replies arrive through the BridgeService callbacks, which pack their arguments into a
 * Bundle and post them to handler with the command type as msg.what. Each change sends its
 * command, clears sensorList and requests the whole list again, so the reply chunks rebuild it.
 * Pairing is shared between PairingDialog's countdown thread, the match-code listener and handler
 * case 8193, which coordinate through isTime and the application's debugFlag.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.calvanix.manager.MatchCodeCallbackDispatcher;
import com.calvanix.bean.sSensorMatchCodeInfoType;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.SensorMatchListener;
import com.alnolia.wheel.adapter.DefenceAreaAdapter;
import com.alnolia.wheel.adapter.SensorAdapter;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT;
import com.tutk.IOTC.AVIOCTRLDEFs.sDefenceAreaInfoType;
import com.tutk.IOTC.AVIOCTRLDEFs.sSensorInfoType;
import com.tutk.IOTC.AVIOCTRLDEFs.tSENSOR_ALARM_ADD_INFO_STRUCT;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Packet;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.NvrDiskInfo;
import com.sylato.calvanix.bean.PresetInfo;
import com.sylato.calvanix.bean.UpdateType;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.MyProgressBar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class SmartHomeListActivity extends BaseActivity implements OnClickListener, BridgeService.CallbackListener, BridgeService.CameraCallback {
	private static String TAG = "SmartHomeListActivity";
	private ImageView left_iv;
	private TextView title;
	private Dialog popupWindow_group_del;
	private View orderViewGroup;
	private View popv_group_del;
	private View popv_group_add;
	private Button btn_createsss_del;
	private Button btn_cancelsss_del;
	/**
	 * Backs the sensor list view; it is created in getDataFromFather, so it stays null until that
	 * delayed call has run.
	 */
	SensorAdapter adapter;
	/**
	 * Backing list of adapter: handler case 8451 with Eventtype 3 appends one entry per 40-byte
	 * record, and every re-request clears it first so the reply does not add duplicates.
	 */
	private List<sSensorInfoType> sensorList;
	private List<sSensorInfoType> AlarmsensorList;
	/**
	 * Backing list of AlarmAreaadapter, which feeds the area list inside the add-sensor dialog;
	 * the second switch in handler appends 36-byte area records to it.
	 */
	private List<sDefenceAreaInfoType> AlarmList;
	private ImageView rightIco;
	private ListView mListView;
	private RelativeLayout senor_list_rl;
	private LinearLayout ll_no_smart_home_tips;
	private MyProgressBar mProgressBar;
	private Dialog popupWindow_group_add = null;
	private ProgressBar mListprogressBar;
	DefenceAreaAdapter AlarmAreaadapter;
	private Button sensor_add_bt;
	private EditText sensor_add_et;
	private ListView AlarmareaListview;
	private EditText sensor_add_areaname_et;
	private ImageView right_image;
	final int ResultIndex = 0;
	/**
	 * Loop condition of PairingDialog.CountdownThread. startPairing sets it to true; a match
	 * result, the add button or the end of the countdown sets it back to false, and the thread
	 * leaves its loop after the current one-second step.
	 */
	private boolean isTime = false;


	/**
	 * Holds only the dialog from the latest showDialog call; the list replies in handler and
	 * errortip close that one.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Makes the large-screen setup in onConfigurationChanged run once per activity instance.
	 */
	private boolean hasSetUpAllView;

	/**
	 * Installs the match-code listener every time the screen comes to the foreground, so pairing
	 * results reach this activity.
	 */
	protected void onResume() {
		super.onResume();
		initListenPushMatchcode();
	}

	protected void onPause() {
		super.onPause();
	}

	/**
	 * On large screens this locks landscape. The lists, views and data load are set up in
	 * onConfigurationChanged, after the rotation or at once when already in landscape. Until that
	 * happens, sensorList, adapter and the dialogs are null.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(getSystemTheme());
		setContentView(R.layout.activity_sensor_list);
		if (CalvaNixApplication.isLargeScreen) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				onConfigurationChanged(getResources().getConfiguration());
			}
		} else {
			sensorList = new ArrayList<sSensorInfoType>();
			sensorList.clear();
			AlarmsensorList = new ArrayList<sSensorInfoType>();
			AlarmsensorList.clear();
			AlarmList = new ArrayList<sDefenceAreaInfoType>();
			AlarmList.clear();
			AlarmAreaadapter = new DefenceAreaAdapter(this, this, AlarmList);
			initView();
			// Message 1 carries an empty Bundle and matches none of handler's command cases, so it
			// goes to the default branch and only reaches super.handleMessage.
			handler.sendMessage(handler.obtainMessage(1));
			mChannelManagement.setCallBack_GSetSystemParmCallbackResult(this);
			// getDataFromFather runs 500 ms later on the main thread, after initView has created
			// the list view and dialogs that it uses.
			handler.postDelayed(new Runnable() {
				public void run() {
					getDataFromFather();
				}
			}, 500);
		}
	}

	/**
	 * Dispatcher obtained as a singleton; initListenPushMatchcode gives it the listener for pushed
	 * pairing results.
	 */
	MatchCodeCallbackDispatcher matchcodeManager = MatchCodeCallbackDispatcher.getInstance();

	/**
	 * Pushed match-code events mirror handler case 8193. A received code plays a sound, stops the
	 * countdown and opens the naming dialog for a new sensor. A code that was already saved shows
	 * a toast and sends a 4-byte command 8458. Start and stop only clear debugFlag, which turns
	 * off the 8193 path in handler.
	 */
	private void initListenPushMatchcode() {
		matchcodeManager.setCallback(new SensorMatchListener() {

			@Override
			public void onMatchStart() {
				CalvaNixApplication.debugFlag = false;
			}

			@Override
			public void onMatchCodeReceived(sSensorMatchCodeInfoType matchcode) {
				// The dialog and progress views are shown and hidden inside runOnUiThread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (md != null) {
							md.dismiss();
						}
						// Any exception in this block, such as a null player from
						// MediaPlayer.create, is printed and ends the block, so the add dialog is
						// then not shown.
						try {
							MediaPlayer mMediaPlayer = null;
							if (CalvaNixApplication.isChineseLocale()) {
								mMediaPlayer = MediaPlayer.create(SmartHomeListActivity.this, R.raw.connection_successful_ch1);
							} else {
								mMediaPlayer = MediaPlayer.create(SmartHomeListActivity.this, R.raw.connection_successful_ch1);
							}
							mMediaPlayer.setLooping(false);
							mMediaPlayer.start();
							isTime = false;
							// Fresh record whose name the sensor_add_bt branch of onClick fills
							// in.
							sersonBeanthis = new sSensorInfoType();
							popupWindow_group_add.show();
							mListprogressBar.setVisibility(View.GONE);
							Log.v("PushData", "PushData 没有对过");
							CalvaNixApplication.debugFlag = false;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

			@Override
			public void onMatchStop() {
				CalvaNixApplication.debugFlag = false;
			}

			@Override
			public void onMatchCodeSaved(sSensorMatchCodeInfoType matchcode) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (md != null) {
							md.dismiss();
						}
						ToastUtils.showShort(SmartHomeListActivity.this, R.string.setting_sensor_hascode);
						CalvaNixApplication.debugFlag = false;
						Log.v("PushData", "PushData 已经对过");
						// The payload is the four bytes that Packet.intToByteArray_Little makes
						// from the value 2, and the length argument 4 matches that size.
						mChannelManagement.Write433Data(mDevice.UID, 8458, Packet.intToByteArray_Little(2), 4);
						isTime = false;
					}
				});

			}
		});
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * A new ProgressDialog is built on each call and stays up through outside touches until a list
	 * reply (EndFlag 1) or errortip closes it.
	 */
	public void showDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getText(R.string.refleshlisttxt).toString());
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	// 初始化视图
	private void initView() {
		left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.sensor_setting));
		orderViewGroup = findViewById(R.id.content_frame);
		rightIco = (ImageView) findViewById(R.id.right_image2);
		rightIco.setImageResource(R.drawable.selector_refresh_img);
		rightIco.setVisibility(View.VISIBLE);
		right_image = (ImageView) findViewById(R.id.right_image);
		right_image.setImageResource(R.drawable.title_bar_guide_connect_add_press);
		right_image.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		rightIco.setOnClickListener(this);
		right_image.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.list);
		senor_list_rl = (RelativeLayout) findViewById(R.id.senor_list_rl);
		// Built in code rather than found in the layout; onClick shows it for add and delete, and
		// handler and errortip dismiss it.
		mProgressBar = new MyProgressBar(SmartHomeListActivity.this, null);
		ll_no_smart_home_tips = (LinearLayout) findViewById(R.id.ll_no_smart_home_tips);
		mListprogressBar = (ProgressBar) findViewById(R.id.ListprogressBar);
		initExitPopupWindow_Group_d();
		initAddSensorPopuWindow();
		initEditSensorPopuWindow();

		RelativeLayout relativeLayout_hlist_item = (RelativeLayout) findViewById(R.id.content_frame);
		// When the version suffix is exactly "25", the content area gets the bg drawable; for any
		// other suffix it gets the white color.
		if ((CalvaNixApplication.getInstance().getVersionSuffix()).equals("25")) {
			relativeLayout_hlist_item.setBackgroundResource(R.drawable.bg);
		} else {
			relativeLayout_hlist_item.setBackgroundColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * 删除的弹出框
	 */
	public void initExitPopupWindow_Group_d() {
		popupWindow_group_del = new Dialog(SmartHomeListActivity.this, CalvaNixApplication.getInstance().getDialogTheme());
		popv_group_del = popupWindow_group_del.getLayoutInflater().inflate(R.layout.popup_create_group_d, null);
		btn_createsss_del = (Button) popv_group_del.findViewById(R.id.popup_create_group_create_d);
		btn_cancelsss_del = (Button) popv_group_del.findViewById(R.id.popup_create_group_cancel_d);
		((TextView) popv_group_del.findViewById(R.id.delsonsertxt)).setText(getText(R.string.delsonsertxt));

		btn_createsss_del.setOnClickListener(this);
		btn_cancelsss_del.setOnClickListener(this);
		popupWindow_group_del.setCanceledOnTouchOutside(true);
		popupWindow_group_del.setContentView(popv_group_del);
	}

	/**
	 * Handles the clicks of the title bar and of all three dialogs. Each change follows the same
	 * order: send the change, send the list request parseContent(3,0,0,0,empty) with length 16,
	 * then clear sensorList and notify the adapter. The list stays empty until the reply refills
	 * it. In every Write433Data call with parseContent here, the length equals 16 plus the second
	 * argument: 16+0=16, 16+40=56, 16+72=88.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_image:
			// Requires mDevice.online, which getDataFromFather sets to true from the intent
			// extras.
			if (!mDevice.online) {
				showToast(R.string.state_disconnected);
				return;
			} else {
				// A new dialog on each tap; md is kept so the match callbacks and handler case
				// 8193 can dismiss it.
				md = new PairingDialog(SmartHomeListActivity.this);
				md.show();
			}
			break;
		case R.id.left_ll:
			finish();
			break;
		case R.id.right_image2:
			if (!mDevice.online) {
				showToast(R.string.state_disconnected);
				return;
			} else {
				showDialog();
				// Cleared before the request because the reply chunks are appended to this list.
				sensorList.clear();
				mChannelManagement.Write433Data(mDevice.UID, 8450, SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(3, 0, 0, 0, "".getBytes()), 16);
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.switch_img:
			// Flips addin_newarea; when it is true the area-name field is shown, and when it is
			// false that field is hidden.
			addin_newarea = (addin_newarea == true) ? false : true;
			if (addin_newarea) {
				sensor_add_areaname_et.setVisibility(View.VISIBLE);
				AlarmareaListview.setVisibility(View.GONE);
				switchimage.setImageResource(R.drawable.live_btn_switch_on);
			} else {
				sensor_add_areaname_et.setVisibility(View.GONE);
				AlarmareaListview.setVisibility(View.GONE);
				switchimage.setImageResource(R.drawable.live_btn_switch_off);
			}
			break;
		case R.id.sensor_add_bt:
			String sensorName = sensor_add_et.getText().toString().trim();
			// trim runs first, so a name of only spaces also falls back to the fixed default name.
			if (sensorName.equals("")) {
				sensorName = "传感器";
			}
			sersonBeanthis.setName(sensorName.getBytes());
			mProgressBar.show();
			// Mode 1 makes the later Eventtype 2 reply with EndFlag 1 show the added toast.
			isEditSensor = 1;

			// Add command: a 72-byte add-info payload built from the name bytes, sent with total
			// length 88 (16 + 72).
			mChannelManagement.Write433Data(mDevice.UID, 8450, SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0, 72, 0, 1, tSENSOR_ALARM_ADD_INFO_STRUCT.parsesAddInfoType(sensorName.getBytes(), 0xff, sensorName.toString().trim().getBytes(), 0)),
					88);
			isTime = false;
			popupWindow_group_add.dismiss();
			// The list request follows the add command at once; the progress dialog opened next is
			// closed by the list reply.
			mChannelManagement.Write433Data(mDevice.UID, 8450, SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(3, 0, 0, 0, "".getBytes()), 16);
			showDialog();
			sensorList.clear();
			adapter.notifyDataSetChanged();
			break;
		case R.id.popup_create_group_cancel:
			popupWindow_group_edit.dismiss();
			break;
		case R.id.popup_create_group_create:
			// Rename uses the edit field filled by showEdit and sends sersonBeanthis, with the new
			// name, as the 40-byte payload of mode 2 for its sensor index.
			String s = sensor_change_et.getText().toString().trim();
			sersonBeanthis.setName(s.getBytes());
			// Mode 2 lets the Eventtype 2 reply show the update toast, but only while sensorList
			// holds entries.
			this.isEditSensor = 2;
			mChannelManagement.Write433Data(mDevice.UID, 8450, SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(2, 40, sersonBeanthis.getbSensorIndex(), 1, sersonBeanthis.getsSensorInfoType()), 56);

			mChannelManagement.Write433Data(mDevice.UID, 8450, SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(3, 0, 0, 0, "".getBytes()), 16);
			sensorList.clear();
			adapter.notifyDataSetChanged();
			popupWindow_group_edit.dismiss();
			break;
		case R.id.popup_create_group_cancel_d:
			popupWindow_group_del.dismiss();
			break;

		case R.id.popup_create_group_create_d:
			if (!mDevice.online) {
				showToast(R.string.state_disconnected);
				break;
			}
			// The delete only happens when the caller tag is "SmartHomeListActivity"; otherwise
			// the dialog just closes.
			if (this.StringActivity.equals("SmartHomeListActivity")) {
				// With date_clearall set, the four bytes of the value 1 go out as command 8450
				// instead of a per-sensor delete, then the list is requested again.
				if (date_clearall == true) {
					mChannelManagement.Write433Data(mDevice.UID, 8450, Packet.intToByteArray_Little(1), 4);
					mChannelManagement.Write433Data(mDevice.UID, 8450, SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(3, 0, 0, 0, "".getBytes()), 16);
					sensorList.clear();
					adapter.notifyDataSetChanged();
					date_clearall = false;
				} else {
					// 删除其中一个
					mProgressBar.show();
					// Single delete: mode 1 with the index of the sensor chosen through showDel
					// and no payload, so the length is 16.
					mChannelManagement.Write433Data(mDevice.UID, 8450, SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(1, 0, sersonBeanthis.getbSensorIndex(), 0, Packet.intToByteArray_Little(0)), 16);
					sensorList.clear();
					adapter.notifyDataSetChanged();
					date_clearall = false;
					mChannelManagement.Write433Data(mDevice.UID, 8450, SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(3, 0, 0, 0, "".getBytes()), 16);
				}
			}
			popupWindow_group_del.dismiss();
			break;
		}

	}

	private ImageView switchimage;
	/**
	 * Starts true, so the first toggle in onClick switches to the hidden area-name field.
	 */
	private boolean addin_newarea = true;// true为新建分区

	/**
	 * Reads the caller tag and device identity from the intent extras; with no extras it finishes
	 * the activity. Otherwise it sends the sensor-list request (8450) and a request with command
	 * 8454, asks for the preset list and shows the progress dialog. The replies then arrive
	 * through handler and presetHandle.
	 */
	private void getDataFromFather() {
		Bundle bundle = getIntent().getExtras();
		this.StringActivity = bundle != null ? bundle.getString("Activity") : null;
		mChannelManagement.setPlayInterface(this);
		if (bundle != null) {
			mDevUID = bundle.getString("dev_uid");
			mDevice.UID = bundle.getString("dev_uid");
			mDevice.nickName = bundle.getString("dev_nickName");
			mDevice.viewAccount = bundle.getString("view_acc");
			mDevice.viewPassword = bundle.getString("view_pwd");
			// Forced to true here, so the online checks in onClick pass once this method has run.
			mDevice.online = true;
			mDevice.offline = false;
			// The sensor adapter is attached to the list only when the caller passed
			// "SmartHomeListActivity". Under any other caller it is still created, so the
			// adapter.notifyDataSetChanged() calls in the reply handler have an adapter to use.
			if (this.StringActivity.equals("SmartHomeListActivity")) {
				adapter = new SensorAdapter(getApplicationContext(), this, sensorList);
				mListView.setAdapter(adapter);
				mChannelManagement.Write433Data(mDevice.UID, 8450, SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(3, 0, 0, 0, "".getBytes()), 16);
				setTitle(R.string.sensor_setting);
			} else {
				setTitle(R.string.areasensor_setting);
				adapter = new SensorAdapter(getApplicationContext(), this, sensorList);
				mChannelManagement.Write433Data(mDevice.UID, 8450, SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(3, 0, 0, 0, "".getBytes()), 16);
			}

			if (mDevice != null) {
				mChannelManagement.Write433Data(mDevice.UID, 8454, SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(2, 0, 0, 0, "".getBytes()), 16);
			}
			// Results come back one preset at a time through Callback_GetPresetList.
			mChannelManagement.getPresetList(this.mDevUID);
			showDialog();
		} else {
			finish();
		}
	}

	/**
	 * Caller tag from the "Activity" extra; onClick, showEdit and handler compare it with
	 * "SmartHomeListActivity".
	 */
	String StringActivity;
	/**
	 * Preset chosen in the preset list, or 15 after an unbind; setNewData copies it into the
	 * matching sensor.
	 */
	private int mNewPresetIndex;
	/**
	 * Sensor the open dialog acts on: set by showDel or showEdit from a list row, or a new empty
	 * record when a paired sensor is added.
	 */
	private sSensorInfoType sersonBeanthis;
	private boolean date_clearall = false;

	@Override
	public void showLiandong(sSensorInfoType sersonBeanthis) {

	}

	/**
	 * Row callback from the sensor adapter: it stores the row's sensor and opens the delete
	 * confirmation, whose confirm branch reads that sensor's index.
	 */
	@Override
	public void showDel(sSensorInfoType sersonBeanthis) {
		this.sersonBeanthis = sersonBeanthis;
		popupWindow_group_del.show();
	}

	/**
	 * Dismissed by the preset bind and unbind callbacks when it is not null.
	 */
	SensorPresetDialog mSensorAddPresetDialog;

	public void sensorAddPreset(sSensorInfoType sersonBeanthis) {
	}

	private Button btn_ok;
	private Button btn_cancel;
	private EditText sensor_change_et;
	private EditText pres_change_et;
	private Dialog popupWindow_group_edit;

	/**
	 * 初始化编辑传感器名称弹出框
	 */
	private void initEditSensorPopuWindow() {

		popupWindow_group_edit = new Dialog(SmartHomeListActivity.this, CalvaNixApplication.getInstance().getDialogTheme());
		View popv_group_add = popupWindow_group_edit.getLayoutInflater().inflate(R.layout.popup_create_group, null);
		popupWindow_group_edit.setCanceledOnTouchOutside(true);
		btn_ok = (Button) popv_group_add.findViewById(R.id.popup_create_group_create);
		btn_cancel = (Button) popv_group_add.findViewById(R.id.popup_create_group_cancel);
		sensor_change_et = (EditText) popv_group_add.findViewById(R.id.popup_create_group_edittext);
		pres_change_et = (EditText) popv_group_add.findViewById(R.id.popup_create_group_presedittext);
		((TextView) popv_group_add.findViewById(R.id.setting_sensor_nameid)).setText(getText(R.string.setting_sensor_name));
		popupWindow_group_edit.setContentView(popv_group_add);

		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	/**
	 * Only acts when the caller tag matches. It rebuilds the edit dialog each time, so
	 * sensor_change_et and popupWindow_group_edit point to the new views. String.trim removes
	 * characters up to U+0020, NUL included, so zero padding in the name bytes is removed before
	 * the name is shown.
	 */
	@Override
	public void showEdit(sSensorInfoType sersonBeanthis) {
		this.sersonBeanthis = sersonBeanthis;
		if (StringActivity.equals("SmartHomeListActivity")) {
			initEditSensorPopuWindow();
			sensor_change_et.setText(new String(this.sersonBeanthis.getName()).trim());
			popupWindow_group_edit.show();
		}
	}

	/**
	 * Dialog for naming a newly paired sensor; its add button and area switch route to onClick.
	 */
	private void initAddSensorPopuWindow() {
		// 新添加探测器,名称输入
		popupWindow_group_add = new Dialog(SmartHomeListActivity.this, CalvaNixApplication.getInstance().getDialogTheme());
		View contentView = popupWindow_group_add.getLayoutInflater().inflate(R.layout.popup_add_sensor_name_nodefence, null);
		sensor_add_bt = (Button) contentView.findViewById(R.id.sensor_add_bt);
		sensor_add_et = (EditText) contentView.findViewById(R.id.sensor_add_et);
		sensor_add_bt.setOnClickListener(this);
		switchimage = (ImageView) contentView.findViewById(R.id.switch_img);
		switchimage.setOnClickListener(this);
		sensor_add_areaname_et = (EditText) contentView.findViewById(R.id.sensor_add_areaname_et);
		AlarmareaListview = (ListView) contentView.findViewById(R.id.list);
		AlarmareaListview.setAdapter(AlarmAreaadapter);
		popupWindow_group_add.setContentView(contentView);

	}

	private boolean AlarmListExist(int nZone) {
		return false;
	}

	class SensorPresetDialog extends Dialog implements android.view.View.OnClickListener {

		/**
		 * Reads the presets and the current sensor through the enclosing dialog's activity field;
		 * the count is 0 while presetList is null.
		 */
		class PresetListAdapter extends BaseAdapter {

			SensorPresetDialog dialog;
			private Context context;

			@Override
			public int getCount() {

				return dialog.activity.presetList == null ? 0 : dialog.activity.presetList.size();
			}

			@Override
			public Object getItem(int position) {

				return dialog.activity.presetList.get(position);
			}

			@Override
			public long getItemId(int position) {

				return position;
			}

			/**
			 * Reuses row views through the view holder. The binding label is shown only on the row
			 * whose preset index equals the current sensor's. Tapping that row shows the
			 * already-bound toast; tapping any other row records its index in mNewPresetIndex.
			 */
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				PresetViewHolder viewHolder = null;
				if (convertView == null) {
					convertView = View.inflate(context, R.layout.item_sensor_add_preset, null);
					viewHolder = new PresetViewHolder();
					viewHolder.presetNameView = (TextView) convertView.findViewById(R.id.preset_name_tv);
					viewHolder.bindingView = (TextView) convertView.findViewById(R.id.binding_tv);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (PresetViewHolder) convertView.getTag();
				}

				final PresetInfo info = dialog.activity.presetList.get(position);
				viewHolder.presetNameView.setText(info.getPresetName());
				if (dialog.activity.sersonBeanthis.getbPresetIndex() == info.getPresetIndex()) {
					viewHolder.bindingView.setVisibility(View.VISIBLE);
				} else {
					viewHolder.bindingView.setVisibility(View.GONE);
				}
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dialog.activity.sersonBeanthis.getbPresetIndex() == info.getPresetIndex()) {
							ToastUtils.showLong(dialog.getContext(), R.string.binded);
						} else {
							dialog.activity.mNewPresetIndex = info.getPresetIndex();
						}
					}
				});

				return convertView;
			}

			class PresetViewHolder {
				TextView presetNameView;
				TextView bindingView;
			}
		}

		PresetListAdapter presetAdapter;
		SmartHomeListActivity activity;
		private ListView presetListView;

		protected SensorPresetDialog() {
			super(null);
		}

		/**
		 * Refreshes the list on every show, so presets added to presetList since the last show
		 * appear.
		 */
		@Override
		public void show() {
			super.show();
			if (presetAdapter != null) {
				presetAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_sensor_preset_panel);
			findViewById(R.id.bn_cancel).setOnClickListener(this);
			findViewById(R.id.bn_canel_bind).setOnClickListener(this);
			presetListView = (ListView) findViewById(R.id.preset_list);
			presetListView.setAdapter(presetAdapter);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bn_cancel:
				dismiss();
				break;
			case R.id.bn_canel_bind:
				// 0x0f is the same value 15 that CallBack_DelSensorToPreset stores after an
				// unbind, so the toast appears when the sensor holds that value.
				if (activity.sersonBeanthis.getbPresetIndex() == 0x0f) {
					ToastUtils.showLong(getContext(), R.string.no_bind_preset);
				}
				break;
			}
		}

	}

	/**
	 * Full-screen pairing flow: the user picks a sensor or a remote control, then a 15-second
	 * countdown starts. At the 14 mark it plays a sound and sends the matching start command 8458.
	 * At 0 it sends another 8458 command and switches to the retry view. A match result during the
	 * countdown clears isTime and dismisses the dialog.
	 */
	public class PairingDialog extends Dialog implements android.view.View.OnClickListener {
		private RelativeLayout retry_rl;
		private RelativeLayout pairing_rl;
		private FrameLayout add_tips_fl;
		private FrameLayout add_tips_remote_fl;
		private LinearLayout add_ll;
		private FrameLayout add_pairing_fl;
		private FrameLayout retry_tips_fl;
		private ImageView add_pairing_iv;
		private TextView add_pairing_tv;
		/**
		 * Seconds left; each new dialog starts at 15, and the retry branch resets it to 15 before
		 * starting again.
		 */
		private int time = 15;
		MediaPlayer alarmAudio;
		boolean IsSound = true;
		/**
		 * Chooses between mode 1 (remote) and mode 0 (sensor) for the start command sent at the 14
		 * mark.
		 */
		private boolean isRemoteControl = false;

		public PairingDialog(Context context) {
			super(context, R.style.dialog_fullscreen);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			View view = getLayoutInflater().inflate(R.layout.fragment_add_sensor, null);
			retry_rl = (RelativeLayout) view.findViewById(R.id.retry_rl);
			pairing_rl = (RelativeLayout) view.findViewById(R.id.pairing_rl);
			add_tips_fl = (FrameLayout) view.findViewById(R.id.add_tips_fl);
			add_tips_remote_fl = (FrameLayout) view.findViewById(R.id.add_tips_remote_fl);
			add_ll = (LinearLayout) view.findViewById(R.id.add_ll);
			add_pairing_fl = (FrameLayout) view.findViewById(R.id.add_pairing_fl);
			retry_tips_fl = (FrameLayout) view.findViewById(R.id.retry_tips_fl);
			add_pairing_iv = (ImageView) view.findViewById(R.id.add_pairing_iv);
			add_pairing_tv = (TextView) view.findViewById(R.id.add_pairing_tv);

			add_tips_fl.setOnClickListener(this);
			add_tips_remote_fl.setOnClickListener(this);
			retry_tips_fl.setOnClickListener(this);
			setContentView(view);
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.add_tips_fl:
				isRemoteControl = false;
				startPairing();
				break;
			case R.id.add_tips_remote_fl:
				isRemoteControl = true;
				startPairing();
				break;
			case R.id.retry_tips_fl:
				pairing_rl.setVisibility(View.VISIBLE);
				retry_rl.setVisibility(View.GONE);
				time = 15;
				startPairing();
				break;
			default:
				break;
			}
		}

		/**
		 * Hides the choice tiles, starts the rotation on the spinner image and sets the shared
		 * isTime flag before the thread starts, because the thread loops only while that flag is
		 * true.
		 */
		private void startPairing() {
			add_ll.setVisibility(View.GONE);
			add_pairing_fl.setVisibility(View.VISIBLE);

			Animation operatingAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_rotation);
			add_pairing_iv.setAnimation(operatingAnim);

			isTime = true;
			add_pairing_tv.setText("15");
			new CountdownThread().start();
		}

		private void setRetry() {
			pairing_rl.setVisibility(View.GONE);
			retry_rl.setVisibility(View.VISIBLE);
		}

		/**
		 * Each step sleeps one second, decrements time and posts message 2. Trace: 15 becomes 14
		 * after one second and triggers the start command; after fifteen steps time is 0, and
		 * after one more second message 1 is posted and isTime is cleared. If a match clears
		 * isTime early, the current step still finishes before the loop ends.
		 */
		class CountdownThread extends Thread {

			@Override
			public void run() {
				while (isTime) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					--time;
					MyHandLer.sendEmptyMessage(2);
					if (time == 0) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						MyHandLer.sendEmptyMessage(1);
						isTime = false;
					}
				}
				super.run();
			}
		}

		/**
		 * Created as a field while the dialog is built from onClick, so it runs its messages on
		 * the main thread and can update the views.
		 */
		private Handler MyHandLer = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 1) {
					// Clearing debugFlag on timeout makes handler ignore any later 8193 reply.
					CalvaNixApplication.debugFlag = false;
					mChannelManagement.Write433Data(mDevice.UID, 8458, SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(2, 0, 0, 0, Packet.intToByteArray_Little(0)),
							16);
					setRetry();
				} else if (msg.what == 2) {
					add_pairing_tv.setText("" + time);
					if (time == 14 && IsSound) {
						// Setting debugFlag here enables handler case 8193 until a result or
						// timeout clears it.
						CalvaNixApplication.debugFlag = true;
						if (CalvaNixApplication.isChineseLocale()) {
							alarmAudio = MediaPlayer.create(SmartHomeListActivity.this, R.raw.connecting_ch1);
						} else {
							alarmAudio = MediaPlayer.create(SmartHomeListActivity.this, R.raw.connecting);
						}
						alarmAudio.setLooping(false);
						alarmAudio.start();
						if (isRemoteControl) {
							mChannelManagement.Write433Data(mDevice.UID, 8458, SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(1, 0, 0, 0, Packet.intToByteArray_Little(0)), 16);
						} else {
							mChannelManagement.Write433Data(mDevice.UID, 8458, SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0, 0, 0, 0, Packet.intToByteArray_Little(0)),
									16);
						}
						// Releases the prompt player two seconds after it starts, and clears the
						// reference so the check stops a second release.
						MyHandLer.postDelayed(new Runnable() {

							@Override
							public void run() {
								if (alarmAudio != null) {
									alarmAudio.release();
									alarmAudio = null;
								}

							}
						}, 2000);
					}
				}
			}
		};
	}

	/**
	 * Setting handler to null makes the device callbacks skip their handler != null branches, so
	 * replies that arrive after the back key are dropped.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			handler = null;
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean isGetPresetListSuccess = false;
	/**
	 * One entry is appended per preset by presetHandle case 2.
	 */
	private List<PresetInfo> presetList = new ArrayList<PresetInfo>();

	@Override
	public void CallBackGetWIFIList(String uid, byte[] data,
			int listSize) {

	}

	@Override
	public void callBackGetWIFIList(String uid, byte[] data,
			int listSize) {

	}

	/**
	 * A negative ret runs errortip on the UI thread and drops the reply. Otherwise the payload and
	 * flags go into a Bundle under the keys handler reads, with cmdtype as msg.what. No
	 * requestDevice key is set, so handler reads null for it.
	 */
	@Override
	public void callBack433Data(final String requestDevice, byte[] data,
			int cmdtype, int Eventtype, int allCounts, int SaveIndex,
			int EndFlag, int BatteryCheck, int ret) {
		if (handler != null) {
			if (ret < 0) {
				runOnUiThread(errortip);
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putByteArray("data", data);
			bundle.putInt("Eventtype", Eventtype);
			bundle.putInt("SaveIndex", SaveIndex);
			bundle.putInt("Allcounts", allCounts);
			bundle.putInt("EndFlag", EndFlag);
			Message msg = new Message();
			msg.what = cmdtype;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

	}

	/**
	 * data[16] is read into alarm_mode, so data must hold at least 17 bytes. The Bundle has no
	 * EndFlag, SaveIndex or Allcounts, so handler reads 0 for each of them.
	 */
	@Override
	public void CallBack_ProcessEventSensorReport(final String requestDevice, byte[] data,
			int cmdtype, int Eventtype, int t_of_day_sec, int status,
			int index, int resultindex) {
		if (handler != null) {
			LogHelper.d("ddd", "kato CallBack_ProcessEventSensorReport  this.handler.sendMessage cmdtype="+cmdtype);
			if (resultindex < 0) {
				runOnUiThread(errortip);
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putInt("alarm_mode", data[16]);
			bundle.putByteArray("data", data);
			bundle.putString("requestDevice", requestDevice);
			bundle.putInt("cmdtype", cmdtype);
			bundle.putInt("Eventtype", Eventtype);
			bundle.putInt("t_of_day_sec", t_of_day_sec);
			Message msg = new Message();
			msg.what = cmdtype;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

	}

	/**
	 * Same packing as the sensor-report callback; handler is checked again before sending the
	 * message.
	 */
	@Override
	public void callBack_PushEventData(final String requestDevice, byte[] data,
			int cmdtype, int Eventtype, int t_of_day_sec, int status,
			int index, int flag, int resultindex) {
		if (handler != null) {
			LogHelper.d("ddd", "kato callBack_PushEventData  this.handler.sendMessage(cmdtype="+cmdtype);

			if (resultindex < 0) {
				runOnUiThread(errortip);
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putInt("alarm_mode", data[16]);
			bundle.putString("requestDevice", requestDevice);
			bundle.putByteArray("data", data);
			bundle.putInt("cmdtype", cmdtype);
			bundle.putInt("Eventtype", Eventtype);
			bundle.putInt("t_of_day_sec", t_of_day_sec);
			Message msg = new Message();
			msg.what = cmdtype;
			msg.setData(bundle);
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * The three area-row callbacks only log the area name decoded with the platform charset.
	 */
	@Override
	public void showLiandong(sDefenceAreaInfoType remoteSencerData) {
		 LogHelper.d("ddd", "kato showLiandong "+ new String(remoteSencerData.getName()));
	}

	@Override
	public void showEdit(sDefenceAreaInfoType remoteSencerData) {
		LogHelper.d("ddd", "kato showEdit   "+new String(remoteSencerData.getName()));
	}

	@Override
	public void showDel(sDefenceAreaInfoType remoteSencerData) {
		LogHelper.d("ddd", "kato showDel  "+new String(remoteSencerData.getName()));
	}

	private ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	private String mDevUID;
	PairingDialog md;
	private DeviceInfo mDevice = new DeviceInfo();
	/**
	 * Which reply toast applies: 0 none, 1 add, 2 rename; the Eventtype 2 reply with EndFlag 1
	 * resets it to 0.
	 */
	private int isEditSensor = 0;

	/**
	 * Dispatches device replies on the main thread in two steps. First it switches on msg.what:
	 * 8193 handles the pairing result and returns, 8451 updates the sensor list, 8455 goes on to
	 * the next step, and any other code returns. The Eventtype switch below then runs for 8451 and
	 * 8455. Keys missing from the Bundle read as 0, or null for arrays and strings.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			Bundle bundle = msg.getData();
			String reqDev = bundle.getString("requestDevice");
			int Eventtype = bundle.getInt("Eventtype");
			int SaveIndex = bundle.getInt("SaveIndex");
			int Allcounts = bundle.getInt("Allcounts");
			byte[] data = bundle.getByteArray("data");
			final int EndFlag = bundle.getInt("EndFlag");

			switch (msg.what) {
			case 8193:
				if (md != null) {
					md.dismiss();
				}
				// Acts only while debugFlag is true, which PairingDialog sets at the 14-second
				// mark.
				if (CalvaNixApplication.debugFlag == true) {
					if (Eventtype == 0)// 未对过暗码
					{
						try {
							MediaPlayer mMediaPlayer = null;
							if (CalvaNixApplication.isChineseLocale()) {
								mMediaPlayer = MediaPlayer.create(SmartHomeListActivity.this, R.raw.connection_successful_ch1);
							} else {
								mMediaPlayer = MediaPlayer.create(SmartHomeListActivity.this, R.raw.connection_successful);
							}

							mMediaPlayer.setLooping(false);
							mMediaPlayer.start();
							isTime = false;
							sersonBeanthis = new sSensorInfoType();
							popupWindow_group_add.show();
							mListprogressBar.setVisibility(View.GONE);
							Log.v("PushData", "PushData 没有对过");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (Eventtype == 2)// 对过暗码
					{
						ToastUtils.showShort(SmartHomeListActivity.this, R.string.setting_sensor_hascode);
						CalvaNixApplication.debugFlag = false;
						Log.v("PushData", "PushData 已经对过");
						mChannelManagement.Write433Data(mDevice.UID, 8458, Packet.intToByteArray_Little(2), 4);
						isTime = false;
					}
				}
				// The 8193 path returns here and skips the Eventtype switch.
				super.handleMessage(msg);
				return;
			case 8451:
				// Both the list spinner and mProgressBar are hidden on every 8451 reply, whatever
				// its Eventtype.
				mListprogressBar.setVisibility(View.GONE);
				mProgressBar.dismiss();
				switch (Eventtype) {
				case 1:
					mProgressBar.dismiss();
					if (EndFlag == 1) {
						// progressDialog must already exist here; getDataFromFather creates it
						// through showDialog during setup.
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
						ToastUtils.showShort(SmartHomeListActivity.this, R.string.del_success);
						// An empty list shows the no-sensor tips panel and hides the list; one or
						// more entries do the reverse.
						if (sensorList.size() <= 0) {
							ll_no_smart_home_tips.setVisibility(View.VISIBLE);
							senor_list_rl.setVisibility(View.GONE);
						} else {
							ll_no_smart_home_tips.setVisibility(View.GONE);
							senor_list_rl.setVisibility(View.VISIBLE);
						}
					} else {
						if (sensorList.size() <= 0) {
							ll_no_smart_home_tips.setVisibility(View.VISIBLE);
							senor_list_rl.setVisibility(View.GONE);
						} else {
							ll_no_smart_home_tips.setVisibility(View.GONE);
							senor_list_rl.setVisibility(View.VISIBLE);
						}
					}
					break;
				case 2:
					mProgressBar.dismiss();
					if (EndFlag == 1) {
						// 添加传感器,编辑名称
						if (sensorList != null && sensorList.size() > 0 && isEditSensor == 2) {
							ToastUtils.showShort(SmartHomeListActivity.this, R.string.update_success);
							adapter.notifyDataSetChanged();
						}
						if (isEditSensor == 1) {
							ToastUtils.showShort(SmartHomeListActivity.this, R.string.addscuess);
						}

						if (sensorList.size() <= 0) {
							ll_no_smart_home_tips.setVisibility(View.VISIBLE);
							senor_list_rl.setVisibility(View.GONE);
						} else {
							ll_no_smart_home_tips.setVisibility(View.GONE);
							senor_list_rl.setVisibility(View.VISIBLE);
						}
						isEditSensor = 0;
					}
					break;

				case 3:// 传感器列表
					mProgressBar.dismiss();
					if (EndFlag == 1) {
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
						mListprogressBar.setVisibility(View.GONE);
						if (!StringActivity.equals("SmartHomeListActivity")) {
						}
						adapter.notifyDataSetChanged();
					} else {
						Log.v("main", "sssssssssssssssssssssssssssssssssss");
						// Worked example: 120 bytes with Allcounts 3 gives records from bytes
						// 0-39, 40-79 and 80-119. With Allcounts 5 the loop stops at i=3 because
						// (3+1)*40 = 160 > 120. A length such as 100 is not a multiple of 40, so
						// the whole message is dropped and the second switch is skipped.
						if (data.length % 40 == 0) {
							for (int i = 0; i < Allcounts && (i + 1) * 40 <= data.length; i++) {
								byte[] tmp = new byte[40];
								System.arraycopy(data, 40 * i + 0, tmp, 0, tmp.length);
								// 单个传感器数据
								sSensorInfoType remoteSencerData = new sSensorInfoType(tmp);
								sensorList.add(remoteSencerData);
							}
						} else {
							return;
						}

						if (sensorList.size() <= 0) {
							ll_no_smart_home_tips.setVisibility(View.VISIBLE);
							senor_list_rl.setVisibility(View.GONE);
						} else {
							ll_no_smart_home_tips.setVisibility(View.GONE);
							senor_list_rl.setVisibility(View.VISIBLE);
						}

						adapter.notifyDataSetChanged();
						mListprogressBar.setVisibility(View.GONE);
					}
					break;
				}

				// this response is also handled by the event switch below
				break;
			case 8455:
				break;
			default:
				super.handleMessage(msg);
				return;
			}

			// Eventtype values here come from the same Bundle, so the branches below run for 8451
			// and 8455 replies alike, and most of them only refresh the sensor adapter on the
			// final chunk (EndFlag 1).
			switch (Eventtype) {
			case 0:
				if (EndFlag == 1) {
					adapter.notifyDataSetChanged();
				}
				break;
			case 1:
				if (EndFlag == 1) {
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				if (EndFlag == 1) {
					if (progressDialog.isShowing()) {
						progressDialog.cancel();
					}
					mListprogressBar.setVisibility(View.GONE);
					AlarmAreaadapter.notifyDataSetChanged();
				} else {

					try {
						String tmp11;
						// The whole chunk is logged as UTF-8 text before it is split into records.
						tmp11 = new String(data, "UTF-8");
						LogHelper.v("R", "AlarmAreaData.getName() = " + tmp11);
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					// Splits the chunk into 36-byte area records. For example, 72 bytes with
					// Allcounts 2 yields records from bytes 0-35 and 36-71, while Allcounts 1
					// yields only the first.
					for (int i = 0; i < Allcounts && (i + 1) * 36 <= data.length; i++) {
						byte[] tmp = new byte[36];
						System.arraycopy(data, 36 * i + 0, tmp, 0, tmp.length);
						sDefenceAreaInfoType AlarmAreaData = new sDefenceAreaInfoType(tmp);
						// 单个分区数据
						try {
							String tmp11;
							tmp11 = new String(AlarmAreaData.getName(), "UTF-8");
							LogHelper.v("R", "AlarmAreaData.getName() = " + tmp11);
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						AlarmList.add(AlarmAreaData);
					}
					AlarmAreaadapter.notifyDataSetChanged();
					mListprogressBar.setVisibility(View.GONE);
				}
				break;
			case 3:
				if (EndFlag == 1) {
					adapter.notifyDataSetChanged();
				} else {
					byte[] tmp;
					tmp = new byte[36];
					// Math.min keeps the copy inside both arrays: a 20-byte chunk copies 20 bytes
					// and leaves the rest of tmp zero, while a longer chunk copies only its first
					// 36 bytes.
					System.arraycopy(data, 0, tmp, 0, Math.min(data.length, tmp.length));
					sDefenceAreaInfoType remoteSencerAreaData = new sDefenceAreaInfoType();
					try {
						String tmp11;
						tmp11 = new String(remoteSencerAreaData.getName(), "UTF-8");
						LogHelper.v("R", "AlarmAreaData.getName() = " + tmp11);
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					AlarmList.add(remoteSencerAreaData);
					mListprogressBar.setVisibility(View.GONE);
				}
				break;
			case 4:
				if (EndFlag == 1) {
					adapter.notifyDataSetChanged();
				}
				break;
			case 5:
				if (EndFlag == 1) {
					adapter.notifyDataSetChanged();
				}
				break;
			case 6:
				if (EndFlag == 1) {
					// Like the final area chunk, this final chunk closes the progress dialog
					// before the sensor list is refreshed.
					if (progressDialog.isShowing()) {
						progressDialog.cancel();
					}
					adapter.notifyDataSetChanged();
				} else {

					byte[] tmp;
					tmp = new byte[36];
					System.arraycopy(data, 0, tmp, 0, Math.min(data.length, tmp.length));
					sDefenceAreaInfoType remoteSencerAreaData = new sDefenceAreaInfoType();
					try {
						String tmp11;
						tmp11 = new String(remoteSencerAreaData.getName(), "UTF-8");
						LogHelper.v("R", "AlarmAreaData.getName() = " + tmp11);
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					AlarmList.add(remoteSencerAreaData);
					mListprogressBar.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};
	/**
	 * Case 2 adds one preset to presetList from the name and index in the Bundle. Codes 998, 999
	 * and 1000 come from the bind and unbind callbacks 500 ms after the result and only show a
	 * toast.
	 */
	@SuppressLint("HandlerLeak")
	private Handler presetHandle = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String presetName = bundle.getString("presetName");
			int presetIndex = bundle.getInt("presetIndex");

			switch (msg.what) {
			case 2:
				PresetInfo it = null;
				it = new PresetInfo();
				it.setPresetName(presetName);
				it.setPresetIndex(presetIndex);

				presetList.add(it);
				LogHelper.i("presetInfo", "name = " + presetName
						+ ", index = " + presetIndex);
				break;
			case 1000:
				showToast(R.string.operation_error);
				break;
			case 999:
				showToast(R.string.unbind_success);
				break;
			case 998:
				showToast(R.string.bind_success);
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Every sensor whose index equals the current sensor's index receives mNewPresetIndex narrowed
	 * to a byte; for example, 15 after an unbind is stored as 0x0F.
	 */
	private void setNewData() {
		for (int i = 0; i < sensorList.size(); i++) {
			if (sensorList.get(i).getbSensorIndex() == sersonBeanthis.getbSensorIndex()) {
				sensorList.get(i).setbPresetIndex((byte) mNewPresetIndex);
			}
		}
	}

	/**
	 * Posted with runOnUiThread by the reply callbacks when the result is negative. It needs
	 * progressDialog to exist and closes all three progress indicators before the error toast.
	 */
	Runnable errortip = new Runnable() {

		@Override
		public void run() {
			progressDialog.dismiss();
			mProgressBar.dismiss();
			mListprogressBar.setVisibility(View.GONE);

			showToast(R.string.update_error);
		}
	};

	/**
	 * Callbacks from the shared callback interfaces that this screen does not use are left with
	 * empty bodies.
	 */
	@Override
	public void getWifiState(String did, int index, int state) {

	}

	@Override
	public void CallBack_SetFormatSDParamCallback(String uid, int ret, int type) {

	}

	@Override
	public void CallBack_SetWifiParamCallback(String uid, int ret, int type) {

	}

	@Override
	public void CallBack_SetOSDItemParamCallback(String uid, int ret, int type) {

	}

	public void getNvrDeviceInfoCallback(String did,String nvrDeviceId,String cameraId,String channel,String status,String version,String type, byte[] data) {

	}

	public void callBackIpcAllConfiguration(boolean isSuccess) {

	}

	public void callBackGetNvrDiskInfo(NvrDiskInfo info) {

	}

	@Override
	public void CallBack_SetEnvironmentModeParamCallback(String uid, int ret, int type) {

	}

	@Override
	public void CallBack_SetVideoModeParamCallback(String uid, int result, int type) {

	}

	@Override
	public void CallBack_SetRecordTypeParamCallback(String uid, int result, int type) {

	}

	@Override
	public void CallBack_SetAlarmModeParamCallback(String uid, int ret, int type) {

	}

	@Override
	public void CallBack_SetMotiondetectParamCallback(String uid, int isSetSuccess, int type) {

	}

	@Override
	public void CallBack_SetPIRParamCallback(String uid, int isSetSuccess, int type) {

	}

	@Override
	public void CallBack_SetIRLedParamCallback(String uid, int isSuccess, int type) {

	}

	@Override
	public void CallBack_SetIRParamCallback(String uid, int setSuccess, int type) {

	}

	@Override
	public void CallBack_SetTimeZoneParamCallback(String uid, int ret, int type) {

	}

	@Override
	public void CallBack_SetSpeakParamCallback(String uid, int isSetSuccess, int type) {

	}

	@Override
	public void CallBack_SetMICParamCallback(String uid, int setSuccess, int type) {

	}

	@Override
	public void CallBackCameraAdvanceInfo(String did, String modelLow, String modelHeight, int modelserise, int isSupportH264, int isSupportLiveStream, int isCanCheckNetworks, int isSupportCameraCapabilityXMLInfo_bit0, int isSupportCameraEvents, int ptzinfo, int publishrelease, int setWifiCut, int queryWifiLists, int timeZoneState, int time, int getTimeStamped, int audioState, int lamp, int isLampPWMMode, int isSupportRemoteUpdate, int isCaptureImage, int isSupportDynamicDNS, int recrodtime, int wakeUpTime, int reserve1, int reserve2, int reserve3, int reserve4, int reserve5, byte[] data, String getifphish, String pushareinterval, String ch433longpush, String chdefenceswitch, String temp_adjustment, int temp_brake) {

	}

	@Override
	public void callBackCameraAdvanceInfo(String did, String modelLow, String modelHeight, int modelserise, int isSupportH264, int isSupportLiveStream, int isCanCheckNetworks, int isSupportCameraCapabilityXMLInfo_bit0, int isSupportCameraEvents, int ptzinfo, int publishrelease, int setWifiCut, int queryWifiLists, int timeZoneState, int time, int getTimeStamped, int audioState, int lamp, int isLampPWMMode, int isSupportRemoteUpdate, int isCaptureImage, int isSupportDynamicDNS, int recrodtime, int wakeUpTime, int reserve1, int reserve2, int reserve3, int reserve4, int reserve5, byte[] data, String getifphish, String pushareinterval, String ch433longpush, String chdefenceswitch, String temp_adjustment, int temp_brake) {

	}

	@Override
	public void CallBack_CameraCapabilityInfo(String did, String model, String ver, int resolution, int frameRate, int ptz_state2, int ptz_step, int ptz_ctrl_mode, int ptz_state, int zoom, int audio, int videomode, int __bright, int __contrast, int __hue, int __fluorescentlight, int fish_support_flags, int interval, int vertical, int rotate, int fps, int framestatus, int supportPtzPosInfo, int supportAEFactor, int supportCameraParams, int recordMode, int playVolume, int video_event_preset) {

	}

	@Override
	public void CallBack_CameraCapabilityInfo(String did, String model, String ver, int resolution, int frameRate, int ptz_state2, int ptz_step, int ptz_ctrl_mode, int ptz_state, int zoom, int audio, int videomode, int __bright, int __contrast, int __hue, int __fluorescentlight, int fish_support_flags, int interval, int vertical, int rotate, int fps, int framestatus, int supportPtzPosInfo, int supportAEFactor, int supportCameraParams, int recordMode, int playVolume, int video_event_preset, int video_event_sensor, int ext_video_string) {

	}

	/**
	 * On success it closes the preset dialog if one is open, applies mNewPresetIndex to the
	 * current sensor and queues the bind toast (998) for 500 ms later; on failure it queues the
	 * error toast (1000).
	 */
	@Override
	public void CallBack_SetSensorAddPreset(boolean isSuccess) {
		if(isSuccess){
			if (mSensorAddPresetDialog != null) {
				mSensorAddPresetDialog.dismiss();
			}
			setNewData();
			presetHandle.sendEmptyMessageDelayed(998, 500);
		}else{
			presetHandle.sendEmptyMessageDelayed(1000,500);
		}
	}

	@Override
	public void CallBack_DelSensorToPreset(boolean isSuccess) {
		// After a successful unbind the sensor's preset index becomes 15, which the preset
		// dialog's unbind check compares against.
		if(isSuccess){
			if (mSensorAddPresetDialog != null) {
				mSensorAddPresetDialog.dismiss();
			}
			mNewPresetIndex = 15;
			setNewData();
			presetHandle.sendEmptyMessageDelayed(999, 500);
		}else{
			presetHandle.sendEmptyMessageDelayed(1000,500);
		}
	}

	/**
	 * Each preset goes to presetHandle as message 2, so presetList is changed only on that
	 * handler's thread; the final call only sets isGetPresetListSuccess and ignores its name and
	 * index.
	 */
	@Override
	public void Callback_GetPresetList(String presetName, int presetIndex, boolean isFinished) {
		if (isFinished) {
			isGetPresetListSuccess = true;
		} else {
			Message msg = new Message();
			msg.what = 2;
			Bundle bundle = new Bundle();
			bundle.putString("presetName", presetName);
			bundle.putInt("presetIndex", presetIndex);
			msg.setData(bundle);
			presetHandle.sendMessage(msg);
		}
	}

	@Override
	public void callback_presetAddSuccess(boolean isSuccess) {

	}

	@Override
	public void callback_presetDelOneSuccess(boolean isSuccess) {

	}

	@Override
	public void callback_presetReSuccess(boolean isSuccess) {

	}

	@Override
	public void callback_GetPresetGuradsInfo(String did, String presetName, int stopTime, int state,
			int schedule) {
		
	}

	public void callBackCameraParamNotify(String did,int resolution, int mode, int flip, int framerate, int osdstatus,int norm, int recordMode) {

	}

	public void callBackCameraParamInfo(String did,String ip, String mask, int gateway, int dns1,int dns2, int mtu, int dhcp, int pppoe, int ddns,int upnp, int p2p, int audio_in_type, int audio_in_switch,int videomask)
 {

	}

	public void CallBack_SetNewPasswordParamCallback(String did,boolean isSuccess) {

	}

	@Override
	public void CallBack_Get_Updatefileinfo(String uid,
			UpdateType updateType) {

	}

	@Override
	public void callBack_PlayBackControlResult(String did,int status, int param) {

	}

	public void callBaceVideoData(String did, byte data[], int size, int qualityValue, int isKeyFrame, int tmp, int checkNo) {
		
	}

	public void callBackGetSystemParamsResult(String did, int paramType, int result) {
		
	}

	@Override
	public void CallBack_GetRecordTimeWeekResult(String uid, byte[] data, int size) {
		
	}

	public void callBackSetSystemParamsResult(String did, int paramType, int result) {
		
	}

	@Override
	public void playStartError(int errorCode) {
		
	}

	@Override
	public void callBackAudioData(byte buf[], int frameSize, int frameCount, long prevVideoTimestamp) {
		
	}

	@Override
	public void callBackMessageNotify(String did, int msgtype, int param) {
		
	}

	@Override
	public void callBackRecordFileSearchResult(String did, byte result[], int recordCount, long serverTime,
			int startlocalTime, int endlocalTime, int privacymask_star, int privacymask_end) {
		
	}

	@Override
	public void callBackH264Data(String did, byte buf[], int flag, int rotate, int resolution,
			int framerate, AVFrame frame) {
		
	}

	/**
	 * On large screens the first call does the same setup as onCreate's small-screen branch:
	 * content view, lists, adapters, views, then getDataFromFather after 500 ms. Later
	 * configuration changes only reach super because hasSetUpAllView is then true.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (CalvaNixApplication.isLargeScreen) {
			if (!hasSetUpAllView) {
				hasSetUpAllView = true;
				setTheme(getSystemTheme());
				setContentView(R.layout.activity_sensor_list);
				sensorList = new ArrayList<sSensorInfoType>();
				sensorList.clear();
				AlarmsensorList = new ArrayList<sSensorInfoType>();
				AlarmsensorList.clear();
				AlarmList = new ArrayList<sDefenceAreaInfoType>();
				AlarmList.clear();
				AlarmAreaadapter = new DefenceAreaAdapter(this, this, AlarmList);
				initView();
				handler.sendMessage(handler.obtainMessage(1));
				mChannelManagement.setCallBack_GSetSystemParmCallbackResult(this);
				handler.postDelayed(new Runnable() {
					public void run() {
						getDataFromFather();
					}
				}, 500);
			}
		}
	}
}
