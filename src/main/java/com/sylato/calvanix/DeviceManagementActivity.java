/*
 * Shows the current gateway's sensors, cameras and IR keys in one swipe-to-delete list, hands the
 * room list to the adapter with them, and opens an editor for a tapped device. initData first
 * reads every category from DataCenterManager's getters. After that, DataCenterManager posts
 * updates to datahandler, which is registered in onResume and unregistered in onPause, and each
 * update rebuilds the list through fillData. A swipe delete sends a request through
 * ChannelManagement; the result returns through the dispatcher listeners installed by setCallback,
 * which post codes to mHandeler so removeDevice drops the matching row on the main thread. On
 * large screens, setup may be deferred to onConfigurationChanged, and hasSetUpAllView keeps it
 * from running twice.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.manager.CameraInRoomDispatcher;
import com.calvanix.manager.DeviceDispatcher;
import com.calvanix.manager.RemoteControlerCallbackManager;
import com.calvanix.manager.RoomControlCallback;
import com.calvanix.bean.RemoteControlerKeyInfo;
import com.calvanix.bean.DeviceStateInfo;
import com.calvanix.bean.ValueHolder;
import com.calvanix.callback.RemoteControlListener;
import com.calvanix.callback.RoomListener;
import com.calvanix.callback.DeviceInfoListener;
import com.calvanix.callback.DeviceEventDetailListener;
import com.tutk.IOTC.AVIOCTRLDEFs.sSensorInfoType;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.db.DataBaseHelper;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.bean.sIrKeyMultiParaSTRU;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.RoomDataUtil;
import com.sylato.calvanix.util.dpUtils;
import com.sylato.calvanix.view.DeviceManagementAdapter;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.SlidingMenu;
import com.sylato.calvanix.view.SlidingMenuCreator;
import com.sylato.calvanix.view.SlidingMenuItem;
import com.sylato.calvanix.view.SlidingMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The OnClickListener implementation handles only the back area left_ll.
 */
public class DeviceManagementActivity extends BaseActivity implements
		OnClickListener {
	private ImageView left_iv;
	private SlidingMenuListView device_listv;
	private DeviceManagementAdapter mDeviceControlAdapter;
	private ImageView Right_iv;
	/**
	 * Sensor index of the camera whose deletion is pending, or -1 when none is pending. It is set
	 * in the confirm handler before the request goes out, read when message 1001 arrives, then
	 * reset.
	 */
	private int DelCameraId = -1;
	/**
	 * Table index, not sensor index, of the remote controller being deleted. removeDevice matches
	 * it against tableIndex on message 1003; -1 when none is pending.
	 */
	private int DelRemoteControllerId = -1;
	/**
	 * List handed to the adapter: fillData rebuilds it as sensors, then cameras, then IR keys, and
	 * removeDevice shrinks it in place.
	 */
	private List<sSensorInfoType> allDevices = new ArrayList<sSensorInfoType>();
	private List<sSensorInfoType> allNoStateDevices = new ArrayList<sSensorInfoType>();
	/**
	 * Multi-channel sensor entries, used only as the source of channel names name1 to name5 for
	 * matching entries in allNoStateDevices.
	 */
	private List<sSensorInfoType> allMultiChannelSensorList = new ArrayList<sSensorInfoType>();
	List<sSensorInfoType> allCameraList = new ArrayList<sSensorInfoType>();
	List<sSensorInfoType> allIrKey = new ArrayList<sSensorInfoType>();
	DeviceDispatcher mDeviceCallBack = DeviceDispatcher.getInstance();
	CameraInRoomDispatcher mCameraInRoomInfoCallback_Manager = CameraInRoomDispatcher
			.getInstance();
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	/**
	 * Rooms passed to the adapter with the devices; fillData refreshes the adapter only when this
	 * list is non-empty.
	 */
	private List<RoomInfo> allRoom =new ArrayList<RoomInfo>();;
	RoomControlCallback mRoomCtlCallBack = RoomControlCallback.getInstance();
	private boolean isGetRoomSuccess = false;
	private boolean isGetRoomDeviceSuccess = false;
	private boolean isGetCameraSuccess = false;
	protected boolean isGetRemoteDeviceSuccess;
	/**
	 * True once views and data are set up on a large screen. It lets onResume register handlers
	 * and stops onConfigurationChanged from repeating setup.
	 */
	private boolean hasSetUpAllView;

	/**
	 * Runs deletion results on the main thread. Codes: 100 and 101 are sensor success and failure,
	 * with the sensor index in arg1; 1001 and 1002 are camera; 1003 is remote controller. The type
	 * given to removeDevice is chosen by its low byte: -2 & 0xff = 254 selects cameras, and -3 &
	 * 0xff = 253 selects remote controllers.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandeler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 100:

				getHelper().showMessage(R.string.del_success);
				// Type 0 matches any entry whose sensor index low byte equals arg1, whatever its
				// sensor type.
				removeDevice(0, msg.arg1);
				break;
			case 101:
				getHelper().showMessage(R.string.del_failure);
				break;

			case 1001:
				getHelper().showMessage(R.string.del_success);
				removeDevice(-2, DelCameraId);
				// Reset so that no camera deletion is marked pending.
				DelCameraId = -1;
				break;
			case 1002:
				getHelper().showMessage(R.string.del_failure);
				break;
			case 1003:
				getHelper().showMessage(R.string.del_success);
				removeDevice(-3, DelRemoteControllerId);
				DelRemoteControllerId = -1;
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme has to be applied before setContentView so the inflated views pick it up.
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		setContentView(R.layout.activity_device_management);
		// On large screens the activity is forced to landscape. When a gravity sensor is present
		// and the screen is not yet landscape, view and data setup are skipped here and done once
		// in onConfigurationChanged, after the rotation has resized the window.
		if(CalvaNixApplication.isLargeScreen)
		{
			//硬件设备及开关横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// Returning here leaves views, data and handlers unset; onResume also skips
			// registration while hasSetUpAllView is false.
			if(MainActivity.IS_HAVE_GRAVITY_SENSOR && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
				return;
			hasSetUpAllView = true;
		}
		initView();
		if (DataCenterManager.currentGatewayInfo != null)
			initData();

	}

	/**
	 * Progress dialog created in initData and dismissed by fillData once rooms are known.
	 */
	MyProgressBar dialog = null;

	/**
	 * Orders the rooms, copies channel names onto sensors, then rebuilds allDevices. With zero
	 * rooms, setData is not called and the dialog is not dismissed, so the previous list contents
	 * stay on screen.
	 */
	private void fillData() {
		
		sortRoom();
		allDevices.clear();
		setAllSensorChannelNames(allMultiChannelSensorList, allNoStateDevices);
		allDevices.addAll(allNoStateDevices);
		allDevices.addAll(allCameraList);
		allDevices.addAll(allIrKey);
		if (allRoom!=null&&allRoom.size() > 0) {
			mDeviceControlAdapter.setData(allDevices, allRoom);
			dialog.dismiss();
		}

	}
	
	
	/**
	 * Every sensor in the second list whose bSensorIndex equals a multi-channel entry's index gets
	 * all five channel names overwritten. The values are compared unmasked. Cost is m times n, and
	 * when two multi-channel entries share an index the later one wins. The sensor objects change
	 * in place, so any other list holding them sees the new names.
	 */
	public void setAllSensorChannelNames(List<sSensorInfoType> allMultiChannelSensorList ,List<sSensorInfoType> allNoStateDevices)
	{
		for(sSensorInfoType multiChannelSensorType : allMultiChannelSensorList)
		{
			for(sSensorInfoType sensorType : allNoStateDevices)
			{
				if(sensorType.getbSensorIndex()==multiChannelSensorType.getbSensorIndex())
				{
					//setChannelNames
					sensorType.name1 = multiChannelSensorType.name1;
					sensorType.name2 = multiChannelSensorType.name2;
					sensorType.name3 = multiChannelSensorType.name3;
					sensorType.name4 = multiChannelSensorType.name4;
					sensorType.name5 = multiChannelSensorType.name5;
				}
			}
		}
	}

	/**
	 * Registers datahandler for all four DataCenterManager data streams and reinstalls the
	 * dispatcher listeners. It then asks the gateway for changed data, whose lists arrive through
	 * datahandler. On large screens this is skipped until setup has run.
	 */
	protected void onResume() {
		super.onResume();
		//过滤大屏适配
		if (!CalvaNixApplication.isLargeScreen
				|| hasSetUpAllView) {
			setCallback();
			DataCenterManager.getInstance().roomhandler = datahandler;
			DataCenterManager.getInstance().devicehandler = datahandler;
			DataCenterManager.getInstance().irkeyhandler = datahandler;
			DataCenterManager.getInstance().camerahandler = datahandler;
			// Needs a current gateway, because the request is keyed by its UID.
			if (DataCenterManager.currentGatewayInfo != null)
				ChannelManagement.getInstance().getGateWayDataChangeInfo(DataCenterManager.currentGatewayInfo.UID);
		}


	}

	
	  /**
	   * Clearing the handlers stops DataCenterManager posting list updates here while paused. The
	   * listeners from setCallback stay installed.
	   */
	  protected void onPause() {
		  DataCenterManager.getInstance().roomhandler = null;
		  DataCenterManager.getInstance().devicehandler = null;
		  DataCenterManager.getInstance().irkeyhandler = null;
		  DataCenterManager.getInstance().camerahandler = null;
		  super.onPause();
	  
	  }


	/*
	 * Handler created on the main thread, so can be used to perform UI updates
	 * when events occur within the threads that are invoking the callback
	 * methods
	 */
	Handler datahandler = new Handler() {
		// Codes: 100 rooms, 101 sensors plus multi-channel sensors, 103 IR keys, 11122 cameras.
		// Each case copies the latest list from DataCenterManager's byHander getter into this
		// activity's own list object, then calls fillData. Case 100 redraws only when a list is
		// returned; the other cases also redraw when it is null, leaving that category empty.
		public void handleMessage(Message msg) {
			List<sSensorInfoType> allIrKeylist = null;
			List<RoomInfo> allRoomlist = null;
			List<sSensorInfoType> allDeviceslist = null;
			List<sSensorInfoType> allCameraslist = null;
			List<sSensorInfoType> allMultiChannelSensorDeviceslist = null;
			int i = 0;
			switch (msg.what) {
			case 100:

				allRoomlist = DataCenterManager.getInstance()
						.getAllRoombyHander();
				if (allRoomlist != null) {
					allRoom.clear();
					for (int size = 0; size < allRoomlist.size(); size++) {
						RoomInfo mRoomInfo = allRoomlist.get(size);
						// The room objects are the same instances DataCenterManager returned, so
						// resetting isCheck here also changes them there.
						mRoomInfo.isCheck = false;
						allRoom.add(mRoomInfo);

					}
					LogHelper.tipOutPut(getClass().getSimpleName(),
							"fill allRoom  size ="
									+ allRoom.size());
					isGetRoomSuccess = true;
					fillData();

				}

				break;
			case 101:
				allDeviceslist = DataCenterManager.getInstance()
						.getAllSensorDevicesbyHander();
                allMultiChannelSensorDeviceslist = DataCenterManager.getInstance().getAllMultiChannelSensorDevicesbyHander();
				// A null multi-channel list becomes an empty one, so setAllSensorChannelNames then
				// copies no names.
				if (allMultiChannelSensorDeviceslist != null) {
					allMultiChannelSensorList.clear();
					for (sSensorInfoType multiChannelSensorType : allMultiChannelSensorDeviceslist) {
						allMultiChannelSensorList.add(multiChannelSensorType);
					}
				}
				else
					allMultiChannelSensorList = new ArrayList<sSensorInfoType>();
				if (allDeviceslist != null) {
					allNoStateDevices.clear();
					for (i = 0; i < allDeviceslist.size(); i++) {
						allNoStateDevices.add(allDeviceslist.get(i));
					}
					LogHelper.tipOutPut(getClass().getSimpleName(),
							"fill allNoStateDevicesList  size ="
									+ allNoStateDevices.size());
					isGetRoomDeviceSuccess = true;

				}
				else
					allNoStateDevices = new ArrayList<sSensorInfoType>();
				fillData();
				break;
			case 103:
				allIrKeylist = DataCenterManager.getInstance()
						.getAllIrKeybyHander();
				// Unlike the other cases, the IR list is cleared before the null check, so a null
				// reply empties it either way.
				allIrKey.clear();
				if (allIrKeylist != null) {
					for (i = 0; i < allIrKeylist.size(); i++) {
						allIrKey.add(allIrKeylist.get(i));
					}
					LogHelper.tipOutPut(getClass().getSimpleName(),
							"fill allIrDevices  size ="
									+ allIrKey.size());
					isGetRemoteDeviceSuccess = true;
				}
				else
					allIrKey = new ArrayList<sSensorInfoType>();
				fillData();
				break;
			case 11122:
				allCameraslist = DataCenterManager.getInstance()
						.getAllCamerasSensorInfoTypeListbyHander();
				if (allCameraslist != null) {
					allCameraList.clear();
					for (i = 0; i < allCameraslist.size(); i++) {
						allCameraList.add(allCameraslist.get(i));
					}
					LogHelper.tipOutPut(getClass().getSimpleName(),
							"fill allCameraList  size ="
									+ allCameraList.size());
					isGetCameraSuccess = true;
				}
				else
					allCameraList = new ArrayList<sSensorInfoType>();
				fillData();

				break;

			}
		};
	};

	/**
	 * Shows the progress dialog and resets all lists and flags. It then pulls each category from
	 * DataCenterManager's plain getters, not the byHander ones used by datahandler, and draws once
	 * through fillData. Each null category becomes an empty list. Both callers run this only when
	 * currentGatewayInfo is set.
	 */
	private void initData() {
		int i = 0;
		LogHelper.d("\u521d\u59cb\u5316\u6570\u636e\uff0c\u8bbe\u5907\u7ba1\u7406\uff01*****************");
		dialog = new MyProgressBar(this);
		dialog.show();
		dialog.setText("" + getText(R.string.refleshlisttxt));
		allRoom.clear();
		allDevices.clear();
		allNoStateDevices.clear();
		allCameraList.clear();
		allIrKey.clear();
		isGetRoomSuccess = false;
		isGetRoomDeviceSuccess = false;
		isGetCameraSuccess = false;
		isGetRemoteDeviceSuccess = false;
		List<RoomInfo> allRoomlist = DataCenterManager.getInstance().getAllRoom();
		if (allRoomlist != null) {
			allRoom.clear();
			for (int size = 0; size < allRoomlist.size(); size++) {
				RoomInfo mRoomInfo = allRoomlist.get(size);
				mRoomInfo.isCheck = false;
				allRoom.add(mRoomInfo);
			}
			isGetRoomSuccess = true;
		}
		List<sSensorInfoType> allDeviceslist = DataCenterManager.getInstance().getAllSensorDevices();
		if (allDeviceslist != null) {
			allNoStateDevices.clear();
			for (int index = 0; index < allDeviceslist.size(); index++) {
				allNoStateDevices.add(allDeviceslist.get(index));
			}
			isGetRoomDeviceSuccess = true;
		}
		else
			allNoStateDevices = new ArrayList<sSensorInfoType>();
		List<sSensorInfoType> allMultiChannelSensorDeviceslist = DataCenterManager.getInstance().getAllMultiChannelSensorDevices();
		if (allMultiChannelSensorDeviceslist != null) {
			allMultiChannelSensorList.clear();
			for (int index = 0; index < allMultiChannelSensorDeviceslist.size(); index++) {
				allMultiChannelSensorList.add(allMultiChannelSensorDeviceslist.get(index));
			}
			// isGetRoomDeviceSuccess ends up true if either the sensor list or the multi-channel
			// list was returned.
			isGetRoomDeviceSuccess = true;
		}
		else
			allMultiChannelSensorList = new ArrayList<sSensorInfoType>();
		List<sSensorInfoType> allCameraslist = DataCenterManager.getInstance().getAllCamerasSensorInfoTypeList();
		if (allCameraslist != null) {
			allCameraList.clear();
			for (int index = 0; index < allCameraslist.size(); index++) {
				allCameraList.add(allCameraslist.get(index));
			}
			isGetCameraSuccess = true;
		}
		else
			allCameraList = new ArrayList<sSensorInfoType>();
		List<sSensorInfoType> allIrKeylist = DataCenterManager.getInstance().getAllIrKey();
		allIrKey.clear();
		if (allIrKeylist != null) {
			for (; i < allIrKeylist.size(); i++) {
				allIrKey.add(allIrKeylist.get(i));
			}
			LogHelper.tipOutPut(getClass().getSimpleName(),
					"fill allIrDevices  size ="
							+ allIrKey.size());
			isGetRemoteDeviceSuccess = true;
		}
		else
			allIrKey = new ArrayList<sSensorInfoType>();
		fillData();
	}

	/**
	 * Builds the header, the swipe-to-delete list and its listeners. Version suffix "25" selects
	 * an alternate header whose three buttons open MainEyedotAppActivity with START_ACTIVITY 1, 2
	 * or 4, plus a bottom bar whose back text finishes this activity. Any other suffix shows the
	 * plain header and hides that bar.
	 */
	private void initView() {
		RelativeLayout root_rl = (RelativeLayout)findViewById(R.id.root_rl);
		
		if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25"))
		{
			root_rl.setBackgroundResource(R.drawable.bg);
			//顶部栏
			findViewById(R.id.head_ll).setVisibility(View.GONE);
			findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.eyedothead_gateway_name_tv)).setText(DataCenterManager.getInstance().getGatewayName());
			setViewState((TextView)findViewById(R.id.eyedothead_gateway_name_tv),(ImageView)findViewById(R.id.message_noread_reddot_img));
			
			findViewById(R.id.eyedothead_setting_img).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent mIntent = new Intent(DeviceManagementActivity.this,MainEyedotAppActivity.class);
					// The no-animation flag together with overridePendingTransition(0, 0) switches
					// screens with no transition on either side.
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					mIntent.putExtra("START_ACTIVITY", 1);
					startActivity(mIntent);
					DeviceManagementActivity.this.overridePendingTransition(0, 0);
				}
			});
			findViewById(R.id.eyedothead_info_img).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent mIntent = new Intent(DeviceManagementActivity.this,MainEyedotAppActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					mIntent.putExtra("START_ACTIVITY", 2);
					startActivity(mIntent);
					DeviceManagementActivity.this.overridePendingTransition(0, 0);
				}
			});
			findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent mIntent = new Intent(DeviceManagementActivity.this,MainEyedotAppActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					mIntent.putExtra("START_ACTIVITY", 4);
					startActivity(mIntent);
					DeviceManagementActivity.this.overridePendingTransition(0, 0);
				}
			});
			findViewById(R.id.newer_next_step_tv).setVisibility(View.GONE);
			findViewById(R.id.contentview_ll).setBackgroundColor(getResources().getColor(R.color.newer_bg_forty_percent_black));
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.VISIBLE);
			findViewById(R.id.newer_back_tv).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					DeviceManagementActivity.this.finish();
				}
			});
		}
		else
		{
			root_rl.setBackgroundColor(getResources().getColor(R.color.white));
			findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
			findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.GONE);
		}
		
		left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		
		left_iv.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		Right_iv = (ImageView) findViewById(R.id.right_image);
		Right_iv.setImageResource(R.drawable.control_icon_picture_add);
		// The add button is loaded but kept hidden on this screen.
		Right_iv.setVisibility(View.GONE);
		((TextView) findViewById(R.id.title))
				.setText(getString(R.string.home_device_management));
		device_listv = (SlidingMenuListView) findViewById(R.id.devicelist);
		mDeviceControlAdapter = new DeviceManagementAdapter(this);
		device_listv.setAdapter(mDeviceControlAdapter);
		// Each row gets one red delete item, 70dp wide and 45dp high, or 65dp high on large
		// screens.
		SlidingMenuCreator creator = new SlidingMenuCreator() {
			@Override
			public void create(SlidingMenu menu) {
				SlidingMenuItem item = new SlidingMenuItem(
						getApplicationContext());
				item.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0x0)));
				item.setWidth(dpUtils.dp2px(DeviceManagementActivity.this, 70));
				item.setTitle(R.string.del_tx);
				item.setTitleSize(15);
				item.setTitleColor(Color.WHITE);
				if(!CalvaNixApplication.isLargeScreen)
				{
					item.setHeight(dpUtils.dp2px(getApplicationContext(), 45));
				}
				else
				{
					item.setHeight(dpUtils.dp2px(getApplicationContext(), 65));
				}
				// add to menu
				menu.addMenuItem(item);
			}
		};
		device_listv.setMenuCreator(creator);
		device_listv
				.setOnMenuItemClickListener(new SlidingMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SlidingMenu menu,
							int index) {
						// Index 0 is the only menu item. ValueHolder rows are skipped; any other
						// row is cast to sSensorInfoType and confirmed through showDelDialog.
						switch (index) {
						case 0:
							Object device = device_listv
									.getItemAtPosition(position);
							if (!(device instanceof ValueHolder)) {
								sSensorInfoType cDevice = (sSensorInfoType) device;
								showDelDialog(cDevice);

							}
							break;
						}
					}

				});
		device_listv.setOpenInterpolator(new AccelerateInterpolator());
		device_listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps are ignored while a row's swipe menu is open.
				if (!device_listv.isOpen()) {
					Object deviceInfo = parent.getItemAtPosition(position);

					if (deviceInfo instanceof ValueHolder) {
						LogHelper.i("yyy", deviceInfo.toString() + "///////");
					} else {
						sSensorInfoType D = (sSensorInfoType) deviceInfo;

						LogHelper.i("yyy", D.getNameStr() + "ddddd");
						Intent it = new Intent(DeviceManagementActivity.this,
								Edit_DeviceDetail_Activity.class);
						// Types -2 and -3 get no isVisible extra; among the rest, only the listed
						// sensor types set isVisible to true.
						if (D.getbSensorType() == -2
								|| D.getbSensorType() == -3

						) {

						} else

						{

							if (D.getbSensorType() == 11
									|| D.getbSensorType() == 11

									|| D.getbSensorType() == 12
									|| D.getbSensorType() == 13
									|| D.getbSensorType() == 14
									|| D.getbSensorType() == 15
									|| D.getbSensorType() == 36
									|| D.getbSensorType() == 16
									|| D.getbSensorType() == 17
									|| D.getbSensorType() == 19
									|| D.getbSensorType() == 18
									|| D.getbSensorType() == 27
									|| D.getbSensorType() == 26

							) {
								it.putExtra("isVisible", true);
							}
						}

						// The whole room list goes in as the single element of a raw ArrayList, so
						// the receiver's first item is the room list. The result returns to
						// onActivityResult under request code 10.
						ArrayList list = new ArrayList();
						Bundle bundle = new Bundle();
						list.add(allRoom);
						it.putExtra("device", D);
						bundle.putParcelableArrayList("list", list);
						it.putExtras(bundle);
						startActivityForResult(it, 10);
					}
				}
			}

		});

	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		}
	}

	/**
	 * For request 10 with result 10 or 11, the returned device decides which category to request
	 * again. Type 20 with isIRkey refreshes IR keys, 254 with isCamera refreshes cameras, and
	 * anything else refreshes sensors. Because of the mask, a raw type of -2 reads as 254. A
	 * cached list with exactly one entry is emptied before the request, and the reply reaches
	 * datahandler, which redraws.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{   
		LogHelper.d("requestCode =" + requestCode + "    resultCode=" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10) {
			if (resultCode == 11 || resultCode == 10) {
				sSensorInfoType newDevice=(sSensorInfoType)data.getSerializableExtra("device");
				
				if(newDevice!=null)
				{
				int type = newDevice.getbSensorType()& 0xff;
				if(type==20&&newDevice.isIRkey){
					List<sSensorInfoType> irKeys = DataCenterManager.getInstance().getAllIrKeybyHander();
					if(irKeys!=null&&irKeys.size()==1) 
					    irKeys.clear();
					DataCenterManager.getInstance().getNewIRKeyData(false);
					isGetRemoteDeviceSuccess=false;
				}
				else if(type==254&&newDevice.isCamera)
				{
					List<sSensorInfoType> allCamerasSensorInfoTypeList = DataCenterManager.getInstance().getAllCamerasSensorInfoTypeListbyHander();
					if(allCamerasSensorInfoTypeList!=null&&allCamerasSensorInfoTypeList.size()==1) 
					    allCamerasSensorInfoTypeList.clear();
					DataCenterManager.getInstance().getNewCameraData(false);
					isGetCameraSuccess = false;
				}
				else
				{
					List<sSensorInfoType> allsensors = DataCenterManager.getInstance().getAllSensorDevicesbyHander();
					if(allsensors!=null&&allsensors.size()==1) allsensors.clear();
					DataCenterManager.getInstance().getNewDeviceData(false);
					isGetRoomDeviceSuccess=false;
				}
			}
		}

		}
	}
	/**
	 * Finds the first entry in allDevices with the same sensor index and type and copies the
	 * defence index and name onto it. The adapter is not refreshed here.
	 */
	private void setNewDevice(sSensorInfoType newDevice)
	{
		for (sSensorInfoType device : allDevices) {
			if (device.getbSensorIndex() == newDevice
					.getbSensorIndex()&&newDevice.getbSensorType()==device.getbSensorType()) {
				device.setbDefenceIndex(newDevice
						.getbDefenceIndex());
				device.setName(newDevice.getName());
				break;
			}
		}
	}
	/**
	 * Drops the first entry that matches cameraID under the rule set by the low byte of type. 254
	 * compares sensor index on camera rows, 253 compares tableIndex on remote-controller rows, and
	 * 0 compares sensor index on any row. Example: removeDevice(-3, 5) removes the first type-253
	 * row whose tableIndex low byte is 5. The adapter is refreshed even when nothing matched.
	 */
	private void removeDevice(int type, int cameraID) {
		for (sSensorInfoType device : allDevices) {
			if ((device.getbSensorIndex() & 0xff) == cameraID
					&& (type & 0xff) == 254
					&& (device.getbSensorType() & 0xff) == 254) {
				// The break right after each remove ends the for-each loop before its iterator
				// advances over the changed list.
				allDevices.remove(device);
				break;
			} else if ((device.tableIndex & 0xff) == cameraID
					&& (type & 0xff) == 253
					&& (device.getbSensorType() & 0xff) == 253) {
				allDevices.remove(device);
				break;
			} else if ((device.getbSensorIndex() & 0xff) == cameraID && (type & 0xff) == 0) {
				allDevices.remove(device);
				break;
			}
		}
		mDeviceControlAdapter.setData(allDevices, allRoom);
	}

	/**
	 * Rooms read from the database; getAllRoomIndb refills it on each sortRoom call.
	 */
	private List<RoomInfo> roomdb=new ArrayList<RoomInfo>();

	/**
	 * Copies sortid from each database room with the same room index onto the live room. Rooms
	 * whose index low byte is 0xff keep their own sortid. If the database holds any rooms, allRoom
	 * is sorted by RoomInfo's natural order; otherwise RoomDataUtil.sortingRoom orders it with the
	 * database helper.
	 */
	private void sortRoom() {
	
		//从数据库中查找房间
		getAllRoomIndb();
		for (RoomInfo r : allRoom) {
			for (RoomInfo rdb : roomdb) {
				if ((rdb.getRoomIndex() == r.getRoomIndex())
						&& (r.getRoomIndex() & 0xff) != 0xff) {
					r.sortid = rdb.sortid;
					break;
				}
			}
		}
		if (roomdb.size() > 0) {
			LogHelper.tipOutPut(getClass().getSimpleName(),
					" sorted ----> show " );
			// 根据从数据库得出的房间排序表进行显示房间
			Collections.sort(allRoom);
		} else {
			RoomDataUtil.sortingRoom(allRoom,
					DataBaseHelper.getInstance(DeviceManagementActivity.this));
		}
	}
	private void getAllRoomIndb() {

		roomdb.clear();
		roomdb.addAll(RoomDataUtil.getRoomByDB(DataBaseHelper
				.getInstance(DeviceManagementActivity.this)));

	}

	/**
	 * Type 254 and ordinary sensors show only the third message, while 253 shows the first two. On
	 * confirm, the request goes to ChannelManagement keyed by gateway UID. Sensors go by sensor
	 * index; cameras go by sensor index and record DelCameraId; type 253 goes by tableIndex and
	 * records DelRemoteControllerId. The row stays listed until the result reaches mHandeler.
	 */
	public void showDelDialog(final sSensorInfoType device) {
		final Dialog dialogs = new Dialog(this,CalvaNixApplication.getInstance().getDialogTheme());
		final View viewDialog = dialogs.getLayoutInflater().inflate(
				R.layout.dialog_device_del, null);
		// A tap outside the dialog does not close it; the cancel and confirm texts do.
		dialogs.setCanceledOnTouchOutside(false);
		TextView delTx1 = (TextView) viewDialog
				.findViewById(R.id.comfirm_del_device_content);
		TextView delTx2 = (TextView) viewDialog
				.findViewById(R.id.comfirm_del_device_content2);
		TextView delTx3 = (TextView) viewDialog
				.findViewById(R.id.comfirm_del_device_content3);
		TextView cancel = (TextView) viewDialog
				.findViewById(R.id.comfirm_del_device_cancel);

		TextView comfirm = (TextView) viewDialog
				.findViewById(R.id.comfirm_del_device_comfirm);
		if ((device.getbSensorType() & 0xff) == 254
				|| (device.getbSensorType() & 0xff) == 253) {

			if ((device.getbSensorType() & 0xff) == 254) {
				delTx1.setVisibility(View.GONE);
				delTx2.setVisibility(View.GONE);
				delTx3.setVisibility(View.VISIBLE);
			} else if ((device.getbSensorType() & 0xff) == 253) {
				delTx1.setVisibility(View.VISIBLE);
				delTx2.setVisibility(View.VISIBLE);
				delTx3.setVisibility(View.GONE);

			}
		}

		else {
			delTx1.setVisibility(View.GONE);
			delTx2.setVisibility(View.GONE);
			delTx3.setVisibility(View.VISIBLE);
		}
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogs.dismiss();
			}
		});
		comfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((device.getbSensorType() & 0xff) != 254
						&& (device.getbSensorType() & 0xff) != 253) {
					ChannelManagement.getInstance().delOneDeviceByDeviceIndex(
							DataCenterManager.currentGatewayInfo.UID,
							device.getbSensorIndex());
					List<sSensorInfoType> allDeviceslist = DataCenterManager
							.getInstance().getAllSensorDevicesbyHander();
					// A cached list with exactly one entry is emptied right away; longer lists
					// wait for the gateway's update.
					if (allDeviceslist != null && allDeviceslist.size() == 1) {
						allDeviceslist.clear();
					}
				}

				else {
					if ((device.getbSensorType() & 0xff) == 254) {
						DelCameraId = device.getbSensorIndex();
						ChannelManagement.getInstance().delOneCamerabyIndex(
								DataCenterManager.currentGatewayInfo.UID,
								device.getbSensorIndex());
						List<sSensorInfoType> allCameraslist = DataCenterManager
								.getInstance()
								.getAllCamerasSensorInfoTypeListbyHander();
						if (allCameraslist != null && allCameraslist.size() == 1) {
							allCameraslist.clear();
						}
					} else if ((device.getbSensorType() & 0xff) == 253) {
						DelRemoteControllerId = device.tableIndex;
						ChannelManagement.getInstance()
								.deloneRemoteControlerByListIndex(
										DataCenterManager.currentGatewayInfo.UID,
										device.tableIndex);
						List<sSensorInfoType> allIrKeylist = DataCenterManager
								.getInstance().getAllIrKeybyHander();
						if (allIrKeylist != null && allIrKeylist.size() == 1) {
							allIrKeylist.clear();
						}
					}

				}
				dialogs.dismiss();
			}
		});
		/* 设置对话框显示的View对象 */
		dialogs.setContentView(viewDialog);
		/* 显示对话框 */
		dialogs.show();

	}
	
	  /**
	   * Runs the deferred large-screen setup once, after the forced landscape rotation. It
	   * reinflates the layout, then does the view, data, listener and handler work that onCreate
	   * and onResume skipped. hasSetUpAllView is set first, so later configuration changes skip
	   * this block.
	   */
	  @Override public void onConfigurationChanged(Configuration newConfig)
	   { //强制横屏后系统调用此方法刷新View大小 
		   super.onConfigurationChanged(newConfig); 
		   //判断是否需要再次初始化屏幕大小
		   if (CalvaNixApplication.isLargeScreen&&hasSetUpAllView==false) {
			   hasSetUpAllView = true;
			   setContentView(R.layout.activity_device_management);
			   initView();
			   if (DataCenterManager.currentGatewayInfo != null) {
				   initData();
			   }
			   setCallback();
			   DataCenterManager.getInstance().roomhandler = datahandler;
			   DataCenterManager.getInstance().devicehandler = datahandler;
			   DataCenterManager.getInstance().irkeyhandler = datahandler;
			   DataCenterManager.getInstance().camerahandler = datahandler;
			   ChannelManagement.getInstance().getGateWayDataChangeInfo(DataCenterManager.currentGatewayInfo.UID);
		   }
	   }

	/**
	 * Installs listeners on four singleton dispatchers. Only three methods act: onStatusCode for
	 * sensor deletion, onPowerChanged for remote-controller deletion and onEnabled for camera
	 * deletion. Each posts a code to mHandeler, which was created on the main thread, so the row
	 * removal runs there.
	 */
	private void setCallback() {
		// Every room event is ignored here.
		mRoomCtlCallBack.setCallback(new RoomListener() {

			@Override
			public void onRoomInfo(RoomInfo roomInfo, boolean isLast) {

			}

			@Override
			public void onOnlineChanged(boolean success) {

			}

			@Override
			public void onEnabledChanged(boolean success) {

			}

			@Override
			public void onAlertChanged(boolean success) {

			}
		});
		mDeviceCallBack.setCallback(new DeviceEventDetailListener() {

			@Override
			public void onStatusCode(boolean isSuccess, int index) {
				// On success, arg1 carries the deleted sensor index, which removeDevice matches
				// with type 0.
				if (isSuccess) {
					Message msg = new Message();
					msg.what = 100;
					msg.arg1 = index;
					mHandeler.sendMessage(msg);
				} else {
					mHandeler.sendEmptyMessage(101);
				}

			}

			@Override
			public void onSensorUpdated(sSensorInfoType sensorInfo,
					boolean isLast) {

			}

			@Override
			public void onSensorRemoved(sSensorInfoType sensorInfo,
					boolean enabled) {

			}

			@Override
			public void onSensorAdded(sSensorInfoType sensorInfo, boolean isLast) {

			}

			@Override
			public void onReady(boolean enabled) {

			}

			@Override
			public void onOptionChanged(boolean getResult, boolean updateResult) {

			}

			@Override
			public void onDeviceEvent(DeviceStateInfo deviceInfo,
					boolean isLast) {

			}

			@Override
			public void onClosed(boolean enabled) {

			}
		});
		RemoteControlerCallbackManager.getInstance().setCallback(
				new RemoteControlListener() {

					@Override
					public void onTimerChanged(boolean success) {

					}

					@Override
					public void onSwitchChanged(boolean success) {

					}

					@Override
					public void onPowerChanged(boolean success) {
						// Failure reuses code 101, the same delete-failure message used for
						// sensors.
						if (success) {
							
							Message msg = new Message();
							msg.what = 1003;
							mHandeler.sendMessage(msg);
						} else {
							mHandeler.sendEmptyMessage(101);
						}
					}

					@Override
					public void onModeChanged(boolean success) {

					}

					@Override
					public void onLockChanged(boolean success) {

					}

					@Override
					public void onLearnChanged(boolean success) {

					}

					

					@Override
					public void onKeyCode(int index) {

					}

					@Override
					public void onKeyInfo(RemoteControlerKeyInfo key,
							boolean isLast) {

					}


					@Override
					public void onDeviceChanged(RoomDeviceInfo deviceInfo,
							boolean isLast) {

					}

					@Override
					public void onMuteChanged(boolean success) {

					}

					@Override
					public void onIrKeyChanged(sIrKeyMultiParaSTRU key,
							boolean enabled) {

					}


				
				});

		mCameraInRoomInfoCallback_Manager.setCallback(new DeviceInfoListener() {

			@Override
			public void onEnabled(boolean result) {
				// Success triggers removal of the camera recorded in DelCameraId; failure only
				// shows a message.
				if (result) {
					mHandeler.sendEmptyMessage(1001);
				} else {
					Message msg = new Message();
					msg.what = 1002;
					mHandeler.sendMessage(msg);
				}
			}

			@Override
			public void onDisabled(boolean result) {

			}

			@Override
			public void onDeviceInfo(DeviceInfo deviceInfo, boolean isLast) {

			}
		});


	}
}
