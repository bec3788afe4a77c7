/*
 * Shows the cameras found by a local network search, marks the ones the current gateway already
 * has, and hands the chosen one back to the caller. Setup runs in onCreate, or once in
 * onConfigurationChanged on large screens. It builds the views, creates DeviceSearchHandler, asks
 * for rooms, and starts a DeviceSerachHelper that is given that handler. Search results, room data
 * and add results arrive as messages on DeviceSearchHandler. Updated gateway camera lists reach
 * mHandler, which is registered in DataCenterManager from onResume until onPause. close() returns
 * the adapter's checked item under "lanSearchInfo" with RESULT_OK.
 */
package com.sylato.calvanix;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.callback.DeviceInfoListener;
import com.calvanix.callback.RoomListener;
import com.calvanix.manager.CameraInRoomDispatcher;
import com.calvanix.manager.RoomControlCallback;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.LanSearchResult;
import com.tutk.IOTC.SerachLanDeivceAdapter;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.DeviceSerachHelper;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import android.widget.Toast;

public class AddDeivceLanSearchActivity extends BaseActivity implements OnClickListener {

	private static String TAG = "AddDeivceLanSearchActivity";
	private TextView title, data_suggest_tv;
	private ImageView back, rightIco;
	private ListView lv_deivce_list;
	private SerachLanDeivceAdapter mSerachLanDeivceAdapter;
	/**
	 * Handles search results, room messages and add toasts. It is created after initView, and
	 * again when onConfigurationChanged runs the deferred setup.
	 */
	private DeviceSearchHandler mHandle;
	/**
	 * Receives each RoomInfo carried by message 901. onRoomInfo also appends rooms whose sortid is
	 * 255555 directly.
	 */
	public List<RoomInfo> allRoom = new ArrayList<RoomInfo>();
	/**
	 * Set true in initData; cleared by each of the three search-result messages.
	 */
	private boolean isSearching = false;
	/**
	 * These what values are read by DeviceSearchHandler, so any sender must use the same numbers.
	 */
	private final static int SEARCHLAN_SUCCESS = 17;
	private final static int SEARCHLAN_ERROR = 18;
	private final static int HANDLER_MESSAGE_NETWORKERROR_MSG = 19;
	DeviceSerachHelper mDeviceSerachHelper;
	/**
	 * Until this is true, results are not shown even when mList has items: a search with three
	 * hits still shows the no_search_camera text.
	 */
	private boolean isGetCameraInroom = false;
	/**
	 * Sent from the onDisabled callback to choose the success or failure toast.
	 */
	private final int ADD_CAMERA_IN_ROOM_SUCEESS = 1117;
	private final int ADD_CAMERA_IN_ROOM_FAIL = 1118;
	/**
	 * Snapshot of the gateway's cameras, used to set isCheck on matching search results. initData
	 * and message 11122 replace it.
	 */
	private List<DeviceInfo> mCameraInRoomList = new ArrayList<DeviceInfo>();
	
	
	/**
	 * Set once the room callback reports the end of the room stream.
	 */
	private boolean isGetRoomSuccess;
	private View addTipView;
	
	/**
	 * On large screens, records that views and search are set up. onResume and
	 * onConfigurationChanged use it so setup runs once.
	 */
	private boolean hasSetUpAllView;
	
	/**
	 * Shared dispatchers; setCallBack replaces the listener on each of them.
	 */
	RoomControlCallback mRoomCtlCallback_Manager = RoomControlCallback.getInstance();
	private CameraInRoomDispatcher mCameraInRoomInfoCallback_Manager = CameraInRoomDispatcher.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the inflated layout uses it.
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		
		setContentView(R.layout.activity_add_device_lan_search);
		
		// On large screens the landscape request causes a configuration change. With a gravity
		// sensor and the screen not yet landscape, setup stops here and onConfigurationChanged
		// runs it once, guarded by hasSetUpAllView.
		if(CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (MainActivity.IS_HAVE_GRAVITY_SENSOR && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				return;
			}
			hasSetUpAllView = true;
		}
		
		initView();
		mHandle = new DeviceSearchHandler();

		// Rooms are requested only when a gateway is selected. The answers reach onRoomInfo after
		// setCallBack has run in onResume.
		if(DataCenterManager.currentGatewayInfo != null) {
			ChannelManagement.getInstance().getAllRoom(DataCenterManager.currentGatewayInfo.UID);
		}

		initData();
		LogHelper.d("huqian22" ,"AddDeivceLanSearchActivity----onCreate");
	}

	/**
	 * Listener methods never touch views. They forward results as messages to mHandle, whose
	 * handleMessage updates the screen.
	 */
	public void setCallBack() {
		mCameraInRoomInfoCallback_Manager.setCallback(new DeviceInfoListener() {

			@Override
			public void onDeviceInfo(DeviceInfo deviceInfo, boolean isLast) {
			}

			@Override
			public void onEnabled(boolean success) {
			}
			
			@Override
			public void onDisabled(boolean success) {
				if(success) {
					mHandle.sendEmptyMessage(ADD_CAMERA_IN_ROOM_SUCEESS);
				} else {
					mHandle.sendEmptyMessage(ADD_CAMERA_IN_ROOM_FAIL);
				}
			}

		});
		
		mRoomCtlCallback_Manager.setCallback(new RoomListener() {
			@Override
			public void onEnabledChanged(boolean success) {

			}

			@Override
			public void onRoomInfo(RoomInfo roomInfo, boolean end) {
				// The end flag closes the room stream. Message 902 only logs how many rooms were
				// collected.
				if(end) {
					isGetRoomSuccess = true;
					
					mHandle.sendEmptyMessage(902);
				} else {
					Message msg = new Message();
					msg.what = 901;
					msg.obj = roomInfo;
					mHandle.sendMessage(msg);
					
					if(!end && roomInfo.sortid == 255555) {
						allRoom.add(roomInfo);
					}
				}
				
			}

			@Override
			public void onAlertChanged(boolean success) {

			}

			@Override
			public void onOnlineChanged(boolean success) {
				
			}
		});
		
	}

	/**
	 * Finds and labels the header views and binds the result list to a new adapter. The back area
	 * and search icon both route to onClick.
	 */
	private void initView() {
		back = (ImageView) findViewById(R.id.left_iv);
		title = (TextView) findViewById(R.id.title);
		rightIco = (ImageView) findViewById(R.id.right_image2);
		data_suggest_tv = (TextView) findViewById(R.id.data_suggest_tv);
		lv_deivce_list = (ListView) findViewById(R.id.lv_deivce_list);
		title.setText(getResources().getString(R.string.lan_search_add));
		back.setImageResource(R.drawable.selector_back_gray_img);
		back.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		rightIco.setImageResource(R.drawable.selector_search_lan_img);
		rightIco.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		rightIco.setOnClickListener(this);
		

		// close() later reads the checked device from this adapter through getCheckItem.
		mSerachLanDeivceAdapter = new SerachLanDeivceAdapter(this);
		lv_deivce_list.setVisibility(View.VISIBLE);
		lv_deivce_list.setAdapter(mSerachLanDeivceAdapter);
		mSerachLanDeivceAdapter.setHandle(mHandle);
		
		
		
		RelativeLayout root_rl = (RelativeLayout) findViewById(R.id.root_rl);
		// 初始化页面
		if (CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
			root_rl.setBackgroundResource(R.drawable.bg);
			findViewById(R.id.head_ll).setVisibility(View.GONE);
			findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);
			TextView gateway_name_tv = (TextView) findViewById(R.id.eyedothead_gateway_name_tv);
			gateway_name_tv.setText(DataCenterManager.getInstance().getGatewayName());
			ImageView eyedothead_message_red_dot_img = (ImageView) findViewById(R.id.message_noread_reddot_img);
			setViewState(gateway_name_tv, eyedothead_message_red_dot_img);

			findViewById(R.id.newer_next_step_tv).setVisibility(View.GONE);

			findViewById(R.id.eyedothead_setting_img).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intentSetting = new Intent(AddDeivceLanSearchActivity.this, MainEyedotAppActivity.class);
					// The no-animation flag, together with overridePendingTransition(0, 0), makes
					// the switch happen without a transition.
					intentSetting.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intentSetting.putExtra("START_ACTIVITY", 1);
					startActivity(intentSetting);
					overridePendingTransition(0, 0);
				}
			});
			
			findViewById(R.id.eyedothead_info_img).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intentMessages = new Intent(AddDeivceLanSearchActivity.this, MainEyedotAppActivity.class);
					intentMessages.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intentMessages.putExtra("START_ACTIVITY", 2);
					startActivity(intentMessages);
					overridePendingTransition(0, 0);
				}
			});
			
			findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intentManageGateways = new Intent(AddDeivceLanSearchActivity.this, MainEyedotAppActivity.class);
					intentManageGateways.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intentManageGateways.putExtra("START_ACTIVITY", 4);
					startActivity(intentManageGateways);
					overridePendingTransition(0, 0);
				}
			});
			
			findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intentManageGateways = new Intent(AddDeivceLanSearchActivity.this, MainEyedotAppActivity.class);
					intentManageGateways.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intentManageGateways.putExtra("START_ACTIVITY", 4);
					startActivity(intentManageGateways);
					overridePendingTransition(0, 0);
				}
			});
			
			findViewById(R.id.newer_back_tv).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.VISIBLE);
			findViewById(R.id.contentview_ll).setBackgroundColor(getResources().getColor(R.color.newer_bg_forty_percent_black));
			
		} else {
			root_rl.setBackgroundColor(getResources().getColor(R.color.white));
			findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
			findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.GONE);
		}
		
	}

	/**
	 * Runs on the main thread, because it is created in onCreate or onConfigurationChanged, so it
	 * may update views directly.
	 */
	class DeviceSearchHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEARCHLAN_SUCCESS:// 搜索局域网
				LogHelper.d("deviceinfo", "Search device in lan -- End. listSize = " + mList.size());
				isSearching = false;
				LanSearchResult mLanSearchResult = (LanSearchResult) msg.obj;
				// A message with no obj adds nothing, but the current mList is still checked and
				// shown below.
				if (mLanSearchResult != null) {
					LogHelper.d("deviceinfo", "Search device in lan mLanSearchResult= " + mLanSearchResult.UID);
					// Results whose getFgSupportCamera() is not 1 are dropped at once, so the
					// status text stays as it was.
					if (mLanSearchResult.getFgSupportCamera() != 1) {
						break;
					}
					if (mLanSearchResult.getFgSupportCamera() == 1) {}// 目前只支持IPC
					
					mLanSearchResult.isGateway = false;
					// Duplicate UIDs are ignored: a second answer from the same device leaves
					// mList unchanged.
					if(!hasContain(mLanSearchResult.UID))
						mList.add(mLanSearchResult);
				}
				// Example: with results for UIDs A and B and gateway cameras [B], only B gets
				// isCheck true, and both are listed.
				if (mList.size() > 0 && isGetCameraInroom) {// 搜索到的设备与已添加的做比较，并做记号
					for (LanSearchResult item : mList) {
						for (DeviceInfo cameraInRoom : mCameraInRoomList) {
							if (cameraInRoom.UID.equals(item.UID)) {
								item.isCheck = true;
							}
						}
					}
					// The whole accumulated list is passed each time, not just the new result.
					mSerachLanDeivceAdapter.addAll(mList);
					data_suggest_tv.setVisibility(View.GONE);
					lv_deivce_list.setVisibility(View.VISIBLE);
				} else {
					data_suggest_tv.setText(getResources().getString(R.string.no_search_camera));
					data_suggest_tv.setVisibility(View.VISIBLE);
				}
				break;
			case SEARCHLAN_ERROR:
				isSearching = false;
				data_suggest_tv.setText(getResources().getString(R.string.no_search_camera));
				data_suggest_tv.setVisibility(View.VISIBLE);
				break;
			case HANDLER_MESSAGE_NETWORKERROR_MSG:
				isSearching = false;
				data_suggest_tv.setText(getResources().getString(R.string.sure_network_ok));
				data_suggest_tv.setVisibility(View.VISIBLE);
				break;
				
			case 901:
				RoomInfo roomInfo = (RoomInfo) msg.obj;
				if(roomInfo != null)
					allRoom.add(roomInfo);
				break;
				
			case 902:
				LogHelper.d("DataCenterManager.getInstance().setAllRoom(allRoom) size=" + allRoom.size());
				break;
				
			case ADD_CAMERA_IN_ROOM_SUCEESS:
				ToastUtils.show(AddDeivceLanSearchActivity.this, getString(R.string.add_success), Toast.LENGTH_SHORT);
				break;
				
			case ADD_CAMERA_IN_ROOM_FAIL:
				ToastUtils.show(AddDeivceLanSearchActivity.this, getString(R.string.add_failure), Toast.LENGTH_SHORT);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Search results collected so far. Entries added through the handler are unique by UID.
	 */
	private List<LanSearchResult> mList = new ArrayList<LanSearchResult>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			close();
			break;
		// Refresh works only after initData has created the helper, which requires an online
		// current gateway.
		case R.id.right_image2:
			if (mDeviceSerachHelper != null) {
				mDeviceSerachHelper.Research();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		
		// Back goes through close() so the chosen device is returned, instead of the default
		// finish with no result.
		if(KeyEvent.KEYCODE_BACK == keyCode) {
			close();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}

	/**
	 * The result code is RESULT_OK whatever was chosen; the caller reads the device from the
	 * "lanSearchInfo" extra.
	 */
	private void close() {
		LanSearchResult chechIem = mSerachLanDeivceAdapter.getCheckItem();
		Intent mIntent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("lanSearchInfo", chechIem);
		mIntent.putExtras(mBundle);
		this.setResult(RESULT_OK, mIntent);
		finish();
	}

	/**
	 * Clears old results and shows the searching text. If there is no gateway, or it is offline,
	 * no helper is created, the text stays and the refresh button does nothing.
	 */
	private void initData() {
		mList.clear();
		isSearching = true;
		data_suggest_tv.setText(getResources().getString(R.string.searching_now));
		data_suggest_tv.setVisibility(View.VISIBLE);
		if(DataCenterManager.currentGatewayInfo != null && !DataCenterManager.currentGatewayInfo.offline) {
			List<DeviceInfo> mlist = DataCenterManager.getInstance().getAllCameraList();
			if(mlist != null && mCameraInRoomList != null) {
				mCameraInRoomList.clear();
				for (int i = 0; i < mlist.size(); i++) {
					DeviceInfo device = mlist.get(i);
					mCameraInRoomList.add(device);
					isGetCameraInroom = true;
				}
				// Set even for an empty camera list, so search results can still be shown with
				// nothing marked.
				isGetCameraInroom = true;
			}
			
			WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
			// The helper is stopped in onDestroy.
			mDeviceSerachHelper = new DeviceSerachHelper(
					24220, wifiManager);
			mDeviceSerachHelper.setCallBackAndStartListenSearch(mHandle);
		}
	}

	@SuppressWarnings("unused")
	private void startSearch() {
		mList.clear();
		data_suggest_tv.setText(getResources().getString(R.string.searching_now));
		data_suggest_tv.setVisibility(View.VISIBLE);
		mHandle.sendEmptyMessageDelayed(SEARCHLAN_SUCCESS, 3000);

	}

	/**
	 * Builds a result from the raw search fields. The device ID is passed through
	 * StringUtils.replaceStr with "-" and "" to form the UID, then appended to mList.
	 */
	public void callBackSearchResultData(int cmd, String strMac, String strName, String strDeviceID, String strIPAddress, int port) {
		LogHelper.i("IOTCamera", "have resouce.  IPAddress = " + strIPAddress + ", DeviceID = " + strDeviceID + ", strMac = " + strMac + ", prot = "
				+ port);
		LanSearchResult mLanSearchResult = new LanSearchResult(strIPAddress, StringUtils.replaceStr(strDeviceID, "-", ""), strMac, port);
		mList.add(mLanSearchResult);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogHelper.d("huqian22" ,requestCode + "---AddDeivceLanSearchActivity----onActivityResult----" + resultCode);
		LogHelper.d(getClass().getSimpleName(), "requestCode =" + requestCode + "resultCode =" + resultCode);
		// Only a request code and result code of 102 together pass that result upward and close
		// this screen; other results are ignored.
		if (102 == requestCode && 102 == resultCode) {
			this.setResult(resultCode);
			finish();
		}
	}

	/**
	 * Linear scan of mList comparing UIDs with equals; true on the first match.
	 */
	boolean hasContain(String uid) {
		boolean has=false;
		for(LanSearchResult search : mList) {
			if(search.UID.equals(uid)) {has=true;break;}
		}
		return has;
	}
	
	@Override
	protected void onDestroy() {
		LogHelper.d("huqian22" ,"AddDeivceLanSearchActivity----onDestroy");
		// The helper is null when initData found no online gateway, so stopping is skipped then.
		if (mDeviceSerachHelper != null) {
			mDeviceSerachHelper.StopListen();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		LogHelper.d("huqian22" ,"AddDeivceLanSearchActivity----onResume");
		// On large screens, registration waits until deferred setup has built the handlers, which
		// onConfigurationChanged does itself.
		if(!CalvaNixApplication.isLargeScreen || hasSetUpAllView) {
			// mHandler receives camera-list updates from the time it is set here until onPause
			// clears it.
			DataCenterManager.getInstance().camerahandler = mHandler;
			// Like onCreate, asks for gateway data only when a current gateway exists.
			if(DataCenterManager.currentGatewayInfo != null) {
				ChannelManagement.getInstance().getGateWayDataChangeInfo(DataCenterManager.currentGatewayInfo.UID);
			}

			setCallBack();
		}
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		LogHelper.d("huqian22" ,"AddDeivceLanSearchActivity----onPause");
		// Cleared so camera updates are not delivered to this screen while it is paused.
		DataCenterManager.getInstance().camerahandler = null;
		
		super.onPause();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(CalvaNixApplication.isLargeScreen) {
			if(!hasSetUpAllView) {
				hasSetUpAllView = true;
				
				setContentView(R.layout.activity_add_device_lan_search);
				initView();
				mHandle = new DeviceSearchHandler();

				if(DataCenterManager.currentGatewayInfo != null) {
					ChannelManagement.getInstance().getAllRoom(DataCenterManager.currentGatewayInfo.UID);
				}

				initData();
				
				DataCenterManager.getInstance().camerahandler = mHandler;
				if(DataCenterManager.currentGatewayInfo != null) {
					ChannelManagement.getInstance().getGateWayDataChangeInfo(DataCenterManager.currentGatewayInfo.UID);
				}
				setCallBack();
			}
		}
		
	}
	
	
	/**
	 * Overrides dispatchMessage rather than handleMessage. Runnables posted to this handler
	 * therefore do not run, since Handler.dispatchMessage is what normally invokes them.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 11122: {
				// Replaces the camera snapshot and repeats the marking and listing done for
				// SEARCHLAN_SUCCESS, so late camera data still marks results already found.
				List<DeviceInfo> list = DataCenterManager.getInstance().getAllCameraListbyHander();
				if (list != null && mCameraInRoomList != null) {
					mCameraInRoomList.clear();
					for (int i = 0; i < list.size(); i++) {
						mCameraInRoomList.add(list.get(i));
					}
					isGetCameraInroom = true;
				}
				if (mList.size() > 0 && isGetCameraInroom) {// 搜索到的设备与已添加的做比较，并做记号
					for (LanSearchResult item : mList) {
						for (DeviceInfo cameraInRoom : mCameraInRoomList) {
							if (cameraInRoom.UID.equals(item.UID)) {
								item.isCheck = true;
							}
						}
					}
					mSerachLanDeivceAdapter.addAll(mList);
					data_suggest_tv.setVisibility(View.GONE);
					lv_deivce_list.setVisibility(View.VISIBLE);
				} else {
					data_suggest_tv.setText(getResources().getString(R.string.no_search_camera));
					data_suggest_tv.setVisibility(View.VISIBLE);
				}
				break;
			}

			default:
				break;
			}
		};
	};

}
