/*
 * Runs a form screen for adding an infrared appliance: the user picks a partner device grouped by
 * room, picks an appliance type and enters a name, and then a remote controller is created on the
 * current gateway. Rooms come from DataCenterManager, and devices arrive one at a time through a
 * DeviceDispatcher listener. Both listeners post to mHandeler, so list and view updates happen on
 * the handler's thread. fillData merges the two sources once both success flags are set, and the
 * device popup stays blocked until then. Each popup writes its choice to a temp field and copies
 * it into the confirmed field only when dismissed after OK.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.manager.RemoteControlerCallbackManager;
import com.calvanix.manager.DeviceDispatcher;
import com.calvanix.bean.RemoteControlerKeyInfo;
import com.calvanix.bean.DeviceStateInfo;
import com.calvanix.callback.RemoteControlListener;
import com.calvanix.callback.DeviceEventDetailListener;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.InfraredTypeBean;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.bean.sIrKeyMultiParaSTRU;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.util.dpUtils;
import com.sylato.calvanix.view.ScrollViewOfListView;

import java.util.ArrayList;
import java.util.List;

public class HomeApplianceActivity extends BaseActivity implements
		View.OnClickListener {
	private static String TAG = "HomeApplianceActivity";
	private ImageView back;
	private TextView title;
	private TextView appliance_type_tv, infrared_partner_tv;
	private RelativeLayout infrared_partner_rl, appliance_type_rl;
	private EditText appliance_name_tv;
	private View mDeviceSelectorPopView;
	private View mtypeSelectorPopView;
	private PopupWindow deviceSelectPopWindow;
	private PopupWindow typeSelectPopWindow;
	private ProgressDialog progressdlg = null;
	/**
	 * Set once initView and initData have run; on large screens with a gravity sensor this can
	 * happen in onConfigurationChanged instead of onCreate.
	 */
	private boolean hasSetUpAllView;
	/**
	 * Both must be true before fillData merges anything and before the partner popup can open.
	 */
	private boolean isGetRoomSuccess = false,isGetDeviceSuccess = false;

	/**
	 * Rooms from DataCenterManager; after fillData it keeps only rooms that hold at least one
	 * device, and it backs RoomAdapter.
	 */
	private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();
	private RoomAdapter mApplianceAdapter;
	private InfraredTypeAdapter mApplianceTypeAdapter;
	/**
	 * Devices added one by one from onSensorUpdated; fillData puts these same objects into the
	 * rooms' device lists, so an isSelect change made through either list shows in both.
	 */
	private List<RoomDeviceInfo> mDeviceList = new ArrayList<RoomDeviceInfo>();
	/**
	 * Confirmed partner device, whose deviceIndex is sent to createRemoteControler;
	 * mTempRoomDeviceInfo holds the unconfirmed tap in the popup.
	 */
	private RoomDeviceInfo mRoomDeviceInfo = new RoomDeviceInfo();
	private RoomDeviceInfo mTempRoomDeviceInfo = new RoomDeviceInfo();
	private List<InfraredTypeBean> mInfraredTypeList = new ArrayList<InfraredTypeBean>();
	/**
	 * Confirmed appliance type, built with -2 until a type is confirmed; mTempInfraredTypeBean
	 * holds the unconfirmed tap in the type popup.
	 */
	private InfraredTypeBean mInfraredTypeBean = new InfraredTypeBean(-2);
	private InfraredTypeBean mTempInfraredTypeBean = new InfraredTypeBean(-2);
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	DeviceDispatcher mDeviceCallBack = DeviceDispatcher.getInstance();
	// Handler
	@SuppressLint("HandlerLeak")
	Handler mHandeler = new Handler() {
		// Receives the results of both remote listeners: controller creation (991/992) and the
		// device list (997 for each device, 998 at the end).
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 991: // remote controller created
				ToastUtils.showShort(HomeApplianceActivity.this,
						R.string.addscuess);
				Intent toLearnCode = new Intent(HomeApplianceActivity.this,
						LearnIrCodeActivity.class);
				// msg.arg1 is the index reported by onKeyCode, passed on with the confirmed type
				// so the next screen can open that controller.
				toLearnCode.putExtra("tabIndex", msg.arg1);
				toLearnCode.putExtra("tabType", mInfraredTypeBean.type);
				startActivity(toLearnCode);
				HomeApplianceActivity.this.finish();
				break;
			case 992: // remote controller creation failed
				ToastUtils.showShort(HomeApplianceActivity.this,
						R.string.addfail);
				break;
			case 998: // device list complete
				fillData();
				break;
			case 997: // one device received
				RoomDeviceInfo deviceInfo = (RoomDeviceInfo) msg.obj;
				if(deviceInfo != null)
				mDeviceList.add(deviceInfo);
				break;
			default:
				break;
			}
		};
	};
	private int count = 0;
	/**
	 * Registered as DataCenterManager's roomhandler in onResume or onConfigurationChanged, so room
	 * updates sent there reload allRoom.
	 */
	Handler datahandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 100: // all rooms fetched

				// A null result leaves allRoom and isGetRoomSuccess unchanged, and fillData then
				// does nothing unless both flags are already set.
				List<RoomInfo> newallRoom = DataCenterManager.getInstance()
						.getAllRoombyHander();
				if (newallRoom != null) {
					allRoom.clear();
					for (int i = 0; i < newallRoom.size(); i++) {
						RoomInfo mRoomInfo = newallRoom.get(i);
						allRoom.add(mRoomInfo);
					}
					isGetRoomSuccess = true;
				}
				fillData();
				break;

			default:
				break;
			}
		};
	};


	/**
	 * Set by the OK buttons just before dismiss, so the dismiss listeners can tell OK from cancel,
	 * close or an outside touch.
	 */
	private boolean isConfirmData = false;
	private boolean isTypeConfirmData= false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_appliance);
		// On large screens that have a gravity sensor and are not yet landscape, setup is skipped
		// here. It is done once in onConfigurationChanged, guarded by hasSetUpAllView.
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (MainActivity.IS_HAVE_GRAVITY_SENSOR && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				return;
			}
		}

		initView();
		initData();
		hasSetUpAllView = true;
		LogHelper.d("生命周期===>>>");

	}

	/**
	 * Binds the title bar and the three form rows, and routes clicks to this activity's onClick.
	 */
	private void initView() {
		back = (ImageView) findViewById(R.id.left_iv);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.add_home_appliance));
		back.setImageResource(R.drawable.selector_back_gray_img);
		back.setVisibility(View.VISIBLE);
		appliance_type_tv = (TextView) findViewById(R.id.appliance_type_tv);
		appliance_name_tv = (EditText) findViewById(R.id.appliance_name_tv);
		infrared_partner_tv = (TextView) findViewById(R.id.infrared_partner_tv);

		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.next_step_tv).setOnClickListener(this);
		infrared_partner_rl = (RelativeLayout) findViewById(R.id.infrared_partner_rl);
		infrared_partner_rl.setOnClickListener(this);
		appliance_type_rl = (RelativeLayout) findViewById(R.id.appliance_type_rl);
		appliance_type_rl.setOnClickListener(this);

		// Only the outer check decides the height, because each inner check repeats it: 45dp rows
		// on small screens, 85dp rows on large ones.
		if (!CalvaNixApplication.isLargeScreen) {
			LinearLayout.LayoutParams layoutParams;
			if (!CalvaNixApplication.isLargeScreen) {
				layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						dpUtils.dp2px(this, 45));
			} else {
				layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						dpUtils.dp2px(this, 65));
			}
			infrared_partner_rl.setLayoutParams(layoutParams);
			appliance_type_rl.setLayoutParams(layoutParams);
		} else {
			LinearLayout.LayoutParams layoutParams;
			if (!CalvaNixApplication.isLargeScreen) {
				layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						dpUtils.dp2px(this, 65));
			} else {
				layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						dpUtils.dp2px(this, 85));
			}
			infrared_partner_rl.setLayoutParams(layoutParams);
			appliance_type_rl.setLayoutParams(layoutParams);
		}

		progressdlg = new ProgressDialog(HomeApplianceActivity.this);
	}

	/**
	 * Fills the type list, loads the cached rooms, asks the gateway for its devices and registers
	 * both remote listeners.
	 */
	private void initData() {

		// Builds seven type beans for types 0 to 5 and 7.
		for (int i = 0; i < 8; i++) {
			if (i != 6)
				mInfraredTypeList.add(new InfraredTypeBean(i));
		}
		nameSwitch = getResources().getStringArray(R.array.switch_tip);
		// Each cached room has isCheck cleared before it is copied into allRoom.
		List<RoomInfo> newallRoom = DataCenterManager.getInstance()
				.getAllRoom();
		if (newallRoom != null) {
			allRoom.clear();
			for (int i = 0; i < newallRoom.size(); i++) {
				RoomInfo mRoomInfo = newallRoom.get(i);
				mRoomInfo.isCheck = false;
				allRoom.add(mRoomInfo);
			}
			isGetRoomSuccess = true;
		}
		
			// The devices come back asynchronously through the DeviceDispatcher listener
			// registered below; 20 is the device type value passed to getDevicesByDType.
			mChannelManagement
					.getDevicesByDType(
							DataCenterManager.currentGatewayInfo.UID,
							20);
		
		 // Only onSensorUpdated acts; the other callbacks are left empty.
		 mDeviceCallBack.setCallback(new DeviceEventDetailListener(){

			 @Override
				public void onSensorAdded(AVIOCTRLDEFs.sSensorInfoType sensor, boolean isLast) {
					
				}


				@Override
				public void onSensorRemoved(AVIOCTRLDEFs.sSensorInfoType sensor, boolean isLast) {

				}

				@Override
				public void onClosed(boolean result) {
					
				}

				@Override
				public void onReady(boolean result) {
					
				}

				@Override
				public void onOptionChanged(boolean getResult, boolean updateResult) {
					
				}

				@Override
				public void onSensorUpdated(AVIOCTRLDEFs.sSensorInfoType sensor, boolean isLast) {
					// The isLast call only marks the end of the list, and its sensor is not read;
					// the 998 message then runs fillData.
					if(isLast){
						isGetDeviceSuccess = true;
						mHandeler
						.sendEmptyMessage(998);
					}else{
						// Copies the sensor's index, room, name and type into a new RoomDeviceInfo
						// and posts it as 997, so mDeviceList is only changed on the handler's
						// thread.
						RoomDeviceInfo deviceInfo  = new RoomDeviceInfo();
						deviceInfo.deviceIndex = sensor.getbSensorIndex();
						deviceInfo.roomIndex = sensor.getbDefenceIndex();
						deviceInfo.deviceName = sensor.getNameStr();
						deviceInfo.originalType = sensor.getbSensorType();
						Message msg = new Message();
						msg.what = 997;
						msg.obj = deviceInfo;
						mHandeler
						.sendMessage(msg);
					}
				}

				@Override
				public void onStatusCode(boolean isSuccess,int index) {
					
				}

				@Override
				public void onDeviceEvent(DeviceStateInfo deviceStateInfo, boolean isLast) {
					
				}});
		
		// Only onKeyCode acts; it reports the outcome of createRemoteControler.
		RemoteControlerCallbackManager.getInstance().setCallback(new RemoteControlListener() {
			
			@Override
			public void onTimerChanged(boolean result) {
				
			}
			
			@Override
			public void onSwitchChanged(boolean resulte) {
				
			}
			
			@Override
			public void onPowerChanged(boolean result) {
			
			}
			
			@Override
			public void onModeChanged(boolean result) {
				
			}
			
			@Override
			public void onMuteChanged(boolean result) {
				
			}
			
			@Override
			public void onLockChanged(boolean result) {
				
			}
			
			@Override
			public void onLearnChanged(boolean result) {
				
			}
			
			@Override
			public void onKeyInfo(RemoteControlerKeyInfo info, boolean isLast) {
				
			}
			
			@Override
			public void onKeyCode(int index) {
				// An index of -1 means the creation failed (992); any other value is the new
				// controller's index and leads to the learning screen (991).
				if(index != -1){
					Message msg = new Message();
					msg.what = 991;
					msg.arg1 = index;
					mHandeler.sendMessage(msg);
				}else{
					mHandeler.sendEmptyMessage(992);
				}
			}
			
			@Override
			public void onIrKeyChanged(sIrKeyMultiParaSTRU obj, boolean result) {
				
			}
			
			@Override
			public void onDeviceChanged(RoomDeviceInfo info, boolean isLast) {
				
			}
		});
	}

	private String[] nameSwitch;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			this.finish();
			break;
		case R.id.next_step_tv:
			// All three fields must be non-empty after trimming; otherwise a configuration hint is
			// shown.
			if ((infrared_partner_tv.getText().toString().trim().length() > 0)
					&& (appliance_type_tv.getText().toString().trim().length() > 0)
					&& (appliance_name_tv.getText().toString().trim().length() > 0)) {
				// The limit is on the encoded bytes, not on characters. For example, "Living room
				// TV" is 14 bytes and passes, while a 40-letter name fails and shows the length
				// tip.
				if(appliance_name_tv.getText().toString().trim().getBytes().length<32){
					LogHelper.tipOutPut(getClass().getSimpleName(),
							"select deviceIndex = "+mRoomDeviceInfo.deviceIndex+" , deviceName = "
									+mRoomDeviceInfo.deviceName+" , tabName = "+appliance_name_tv.getText().toString()+" , type = "+mInfraredTypeBean.type);
				// The name is sent untrimmed, although it was checked in trimmed form; the result
				// arrives later in onKeyCode.
				mChannelManagement.createRemoteControler(DataCenterManager.currentGatewayInfo.UID,
						mInfraredTypeBean.type, mRoomDeviceInfo.deviceIndex, appliance_name_tv.getText().toString());
				}else{
					ToastUtils.showShort(HomeApplianceActivity.this,R.string.tips_camera_name_length);
				}
			} else {
				ToastUtils.showShort(HomeApplianceActivity.this,
						R.string.configuration_info);
			}
			break;
		case R.id.appliance_type_rl:
			// Each popup is built lazily on its first use and reused after that.
			if (typeSelectPopWindow == null) {
				initTypeProPopWindow();
			}
			typeSelectPopWindow.showAtLocation(
					findViewById(R.id.infrared_partner_rl), Gravity.BOTTOM, 0,
					0);
			break;
		case R.id.infrared_partner_rl:
			// Until both rooms and devices have loaded, the popup is not opened and a loading tip
			// is shown instead.
			if(isGetDeviceSuccess&&isGetRoomSuccess){
			if (deviceSelectPopWindow == null) {
				initProPopWindow();
			}
			deviceSelectPopWindow.showAtLocation(
					findViewById(R.id.infrared_partner_rl), Gravity.BOTTOM, 0,
					0);
			}else{
				ToastUtils.showShort(HomeApplianceActivity.this,
						R.string.getting_data);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 刷新数据
	 * */
	private void fillData() {
		// Gives each room the devices whose roomIndex matches its own, then keeps only rooms with
		// at least one device. For example, with rooms 1 and 2 and devices only in room 1, allRoom
		// ends up holding room 1 alone. It can run from both 998 and 100, and each run starts from
		// the current, already filtered allRoom.
		if(isGetDeviceSuccess&&isGetRoomSuccess){
		List<RoomInfo> temp = new ArrayList<RoomInfo>();
		temp.addAll(allRoom);
		allRoom.clear();
		for (int i = 0; i < temp.size(); i++) {
			List<RoomDeviceInfo> ds = new ArrayList<RoomDeviceInfo>();
			for (int j = 0; j < mDeviceList.size(); j++) {
				if (mDeviceList.get(j).roomIndex == temp.get(i).getRoomIndex()) {
					ds.add(mDeviceList.get(j));
				}
			}
			temp.get(i).setRd(ds);
		}
		for (int i = 0; i < temp.size(); i++) {
			if (temp.get(i).getRd().size() > 0)
				allRoom.add(temp.get(i));
		}
		}
	}

	@Override
	protected void onResume() {
		// On large screens before setup the handler is set in onConfigurationChanged instead.
		if (!CalvaNixApplication.isLargeScreen || hasSetUpAllView) {
			DataCenterManager.getInstance().roomhandler = datahandler;
		}
		super.onResume();
	}

	/**
	 * 初始化起触发设备列表组件
	 */
	private void initProPopWindow() {
		// Builds the full-screen device picker, which lists rooms through RoomAdapter, each room
		// with its own nested device list.
		mDeviceSelectorPopView = LayoutInflater.from(
				HomeApplianceActivity.this).inflate(
				R.layout.dialog_add_scenario_rsp, null);
		deviceSelectPopWindow = new PopupWindow(mDeviceSelectorPopView,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, true);

		ListView rsponse_device_list = (ListView) mDeviceSelectorPopView
				.findViewById(R.id.rsp_device_lv);
		TextView selctedTitle = (TextView) mDeviceSelectorPopView
				.findViewById(R.id.selected_title);
		selctedTitle.setText(getString(R.string.sel_scenario_infrared_rsp));

		mApplianceAdapter = new RoomAdapter(HomeApplianceActivity.this);
		rsponse_device_list.setAdapter(mApplianceAdapter);
		mDeviceSelectorPopView.findViewById(R.id.cancel_other_iv)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						deviceSelectPopWindow.dismiss();
					}
				});
		mDeviceSelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel discards the tap and marks only the confirmed device, matched by
						// deviceIndex, as selected again.
						for (int i = 0; i < mDeviceList.size(); i++) {
							if (mRoomDeviceInfo.deviceIndex == mDeviceList
									.get(i).deviceIndex)
								mDeviceList.get(i).isSelect = true;
							else
								mDeviceList.get(i).isSelect = false;
						}
						mApplianceAdapter.notifyDataSetChanged();
						deviceSelectPopWindow.dismiss();
					}
				});

		mDeviceSelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The selection is not committed here; it happens in the dismiss listener,
						// which sees this flag.
						isConfirmData = true;
						deviceSelectPopWindow.dismiss();

					}
				});

		// The first outside touch only swaps in a second interceptor, so it takes a second outside
		// touch to dismiss the popup, and that dismissal does not commit the choice.
		deviceSelectPopWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					deviceSelectPopWindow.setTouchInterceptor(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								deviceSelectPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});

		deviceSelectPopWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (isConfirmData) {
					isConfirmData = false;
					// Commits the device last tapped in RoomDeviceAdapter and shows its name in
					// the partner row.
					mRoomDeviceInfo = mTempRoomDeviceInfo;
					changeSelectDeviceData();
				}
			}
		});
		deviceSelectPopWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tran));// 设置背景透明
	}

	private void changeSelectDeviceData() {
		infrared_partner_tv.setText(mRoomDeviceInfo.deviceName);
	}

	/**
	 * 初始化家电类型列表组件
	 */
	private void initTypeProPopWindow() {
		// Builds the appliance type picker, which has the same layout, buttons and
		// commit-on-dismiss flow as the device picker.
		mtypeSelectorPopView = LayoutInflater.from(HomeApplianceActivity.this)
				.inflate(R.layout.dialog_add_scenario_rsp, null);
		typeSelectPopWindow = new PopupWindow(mtypeSelectorPopView,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, true);

		ListView rsponse_device_list = (ListView) mtypeSelectorPopView
				.findViewById(R.id.rsp_device_lv);
		TextView selctedTitle = (TextView) mtypeSelectorPopView
				.findViewById(R.id.selected_title);
		selctedTitle.setText(getString(R.string.choose_appliance_type));

		mApplianceTypeAdapter = new InfraredTypeAdapter(
				HomeApplianceActivity.this);
		rsponse_device_list.setAdapter(mApplianceTypeAdapter);
		mtypeSelectorPopView.findViewById(R.id.cancel_other_iv)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						typeSelectPopWindow.dismiss();
					}
				});
		mtypeSelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel restores the highlight to the confirmed type, matched by type
						// value.
						for (int i = 0; i < mInfraredTypeList.size(); i++) {
							if (mInfraredTypeBean.type == mInfraredTypeList
									.get(i).type)
								mInfraredTypeList.get(i).isSelect = true;
							else
								mInfraredTypeList.get(i).isSelect = false;
						}
						mApplianceTypeAdapter.notifyDataSetChanged();
						typeSelectPopWindow.dismiss();
					}
				});

		mtypeSelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						isTypeConfirmData = true;
						typeSelectPopWindow.dismiss();
					}
				});

		// This uses the same two-step outside-touch dismissal as the device picker.
		typeSelectPopWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					typeSelectPopWindow.setTouchInterceptor(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								typeSelectPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});

		typeSelectPopWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (isTypeConfirmData) {
					isTypeConfirmData = false;
					// Commits the type last tapped in InfraredTypeAdapter.
					mInfraredTypeBean = mTempInfraredTypeBean;
					changeTypeSelectDeviceData();
				}
			}
		});
		typeSelectPopWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tran));// 设置背景透明
	}

	private void changeTypeSelectDeviceData() {
		// Confirming a type also overwrites the name field with the type name, replacing any name
		// the user already typed.
		appliance_type_tv.setText(mInfraredTypeBean.name);
		appliance_name_tv.setText(mInfraredTypeBean.name);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// This is the deferred setup for large screens skipped in onCreate; hasSetUpAllView makes
		// it run only once.
		if (CalvaNixApplication.isLargeScreen && !hasSetUpAllView) {
			hasSetUpAllView = true;
			setContentView(R.layout.activity_home_appliance);
			initView();
			initData();
			DataCenterManager.getInstance().roomhandler = datahandler;
		}
	}

	/**
	 * Lists rooms as expandable rows, each with a nested device list. A new RoomDeviceAdapter is
	 * made on every getView, bound to that room's device list.
	 */
	class RoomAdapter extends BaseAdapter {
		private Context context;

		public RoomAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return allRoom.size();
		}

		@Override
		public Object getItem(int position) {
			return allRoom.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class RoomViewHolder {
			LinearLayout container;
			TextView name;
			ImageView arrow;
			ScrollViewOfListView deviceList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RoomViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new RoomViewHolder();
				convertView = View.inflate(context,
						R.layout.item_appliance_rsp_room, null);
				viewHolder.container = (LinearLayout) convertView
						.findViewById(R.id.rsp_device_ll);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.rsp_device_name_tv);
				viewHolder.deviceList = (ScrollViewOfListView) convertView
						.findViewById(R.id.resp_device_lv);
				viewHolder.arrow = (ImageView) convertView
						.findViewById(R.id.arrow_iv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (RoomViewHolder) convertView.getTag();
			}
			final RoomInfo roomInfo = allRoom.get(position);
			viewHolder.name.setText(roomInfo.getRoomName());
			if (roomInfo.isOpen) {
				viewHolder.deviceList.setVisibility(View.VISIBLE);
				viewHolder.arrow
						.setImageResource(R.drawable.control_icon_edit_arrow_down);
			} else {
				viewHolder.deviceList.setVisibility(View.GONE);
				viewHolder.arrow
						.setImageResource(R.drawable.control_icon_edit_arrow_right);
			}
			final RoomViewHolder holderRef = viewHolder;
			viewHolder.container.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// isOpen is kept on the RoomInfo itself, so recycled rows show the right
					// expanded state.
					roomInfo.isOpen = !roomInfo.isOpen;
					if (roomInfo.isOpen) {
						holderRef.arrow
								.setImageResource(R.drawable.control_icon_edit_arrow_down);
						holderRef.deviceList.setVisibility(View.VISIBLE);
					} else {
						holderRef.deviceList.setVisibility(View.GONE);
						holderRef.arrow
								.setImageResource(R.drawable.control_icon_edit_arrow_right);
					}
					notifyDataSetChanged();
				}
			});
			RoomDeviceAdapter roomDeviceAdapter = new RoomDeviceAdapter(
					context);
			viewHolder.deviceList.setAdapter(roomDeviceAdapter);
			roomDeviceAdapter.setData(roomInfo.getRd());
			return convertView;
		}

	}

	/**
	 * Lists the appliance types with single selection; a tap only records a temp choice until OK
	 * is pressed.
	 */
	class InfraredTypeAdapter extends BaseAdapter {
		private Context context;

		public InfraredTypeAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return mInfraredTypeList.size();
		}

		@Override
		public Object getItem(int position) {
			return mInfraredTypeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class InfraredTypeViewHolder {
			LinearLayout container;
			TextView name;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			InfraredTypeViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new InfraredTypeViewHolder();
				convertView = View.inflate(context, R.layout.item_rsp_device,
						null);
				viewHolder.container = (LinearLayout) convertView
						.findViewById(R.id.rsp_device_ll);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.rsp_device_name_tv);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (InfraredTypeViewHolder) convertView.getTag();
			}
			final InfraredTypeBean infraredTypeBean = mInfraredTypeList
					.get(position);
			viewHolder.name.setText(infraredTypeBean.name);

			if (infraredTypeBean.isSelect)
				viewHolder.container.setSelected(true);
			else
				viewHolder.container.setSelected(false);
			viewHolder.container.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clears every highlight first, so at most one type is selected at a time.
					for (int i = 0; i < mInfraredTypeList.size(); i++) {
						mInfraredTypeList.get(i).isSelect = false;
					}
					infraredTypeBean.isSelect = true;
					mTempInfraredTypeBean = infraredTypeBean;
					notifyDataSetChanged();
				}
			});

			return convertView;
		}
	}

	/**
	 * Shows one room's devices, holding the room's own list object rather than a copy.
	 */
	class RoomDeviceAdapter extends BaseAdapter {
		private Context context;
		private List<RoomDeviceInfo> roomDevices = new ArrayList<RoomDeviceInfo>();

		public RoomDeviceAdapter(Context context) {
			this.context = context;
		}

		public void setData(List<RoomDeviceInfo> rds) {
			roomDevices.clear();
			roomDevices = rds;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return roomDevices.size();
		}

		@Override
		public Object getItem(int position) {
			return roomDevices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class RoomDeviceViewHolder {
			LinearLayout container;
			TextView name;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RoomDeviceViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new RoomDeviceViewHolder();
				convertView = View.inflate(context, R.layout.item_rsp_device,
						null);
				viewHolder.container = (LinearLayout) convertView
						.findViewById(R.id.rsp_device_ll);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.rsp_device_name_tv);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (RoomDeviceViewHolder) convertView.getTag();
			}
			final RoomDeviceInfo device = roomDevices.get(position);
			viewHolder.name.setText(device.deviceName);

			if (device.isSelect)
				viewHolder.container.setSelected(true);
			else
				viewHolder.container.setSelected(false);
			viewHolder.container.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Scans every room and marks only the device with the tapped deviceIndex, so
					// the selection is single across all rooms. It then refreshes the room
					// adapter, which rebinds the nested lists.
					for (int i = 0; i < allRoom.size(); i++) {
						for (int j = 0; j < allRoom.get(i).getRd().size(); j++) {
							if (allRoom.get(i).getRd().get(j).deviceIndex == device.deviceIndex) {
								mTempRoomDeviceInfo = device;
								allRoom.get(i).getRd().get(j).isSelect = true;
							} else {
								allRoom.get(i).getRd().get(j).isSelect = false;
							}
						}
					}
					mApplianceAdapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}

	}

}
