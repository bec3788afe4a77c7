/*
 * Lets the user build a security scene on the current gateway in two stages, creating the scene
 * table first and then attaching response devices to it. The first stage validates a name, a
 * picture index and a room, then sends createDefenceSceneTable. The gateway's answer comes back
 * through MultiStateListener as message 991, which stores the new table index in mSceneTabInfo and
 * reveals the device stage. The second stage groups the alarm devices by room in a popup, turns
 * the picks into selectDevices, and commits them with addTableSceneListAndDevList. That answer
 * returns through PairStateListener as message 1001, which closes the activity with result 2. Room
 * and device lists come from DataCenterManager at start and are refreshed by datahandler while it
 * is registered (onResume to onPause); isClick and isCommiting block repeat sends until a reply or
 * a delayed message releases them.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.MultiStateListener;
import com.calvanix.callback.PairStateListener;
import com.calvanix.manager.DeviceDispatcher;
import com.calvanix.manager.RoomControlCallback;
import com.calvanix.manager.SceneTableCallbackManager;
import com.calvanix.manager.SceneTableItemManager;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.db.DataBaseHelper;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.IRKey;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.ByteUtil;
import com.sylato.calvanix.util.DeviceMaxDelayTime;
import com.sylato.calvanix.util.InputMethodControlUtil;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.RoomDataUtil;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AddRspDeviceNewAdapter;
import com.sylato.calvanix.view.LifeScenarioRspDeviceAdapter;
import com.sylato.calvanix.view.LifeScenarionImgAdapter;
import com.sylato.calvanix.view.PiView;
import com.sylato.calvanix.view.ScenarioRoomAdapter;
import com.sylato.calvanix.view.ScrollViewOfListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Both listener interfaces are served by one onClick and one onItemClick, which tell their sources
 * apart by view or parent id.
 */
public class AddSecurityScenarioActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {
    private PopupWindow popupWindow;
	private TextView right2_tv;
	private ImageView left_iv;
	private List<String> hours=new ArrayList<String>();
	/**
	 * Filled by initData with the 60 two-digit strings "00" to "59"; the delay pickers use them,
	 * so the list position equals the numeric value.
	 */
	private List<String> minutes=new ArrayList<String>();
	private List<String> seconds=new ArrayList<String>();
	
	private RelativeLayout room_name_rl;
	private TextView room_name_tv;
	private ImageView room_right_img_iv;
	
	private EditText scenario_name_et;
	
	private ImageView scenario_img_iv;
	private ImageView scenario_right_img_iv;
	
	private LinearLayout rsp_scenario_ll;
	private ScrollViewOfListView life_scenario_device_lv;
	private LifeScenarioRspDeviceAdapter mLifeScenarioRspDeviceAdapter;
	
	private View mscenarioSelectorPopView;
	private PopupWindow scenarioSelectorPopWindow;
	private AddRspDeviceNewAdapter mAddLifeRspDeviceAdapter;
	
	private GridView scenario_img_gv;
	private LifeScenarionImgAdapter mLifeScenarionImgAdapter;
	private ListView room_listv;
	private LinearLayout addroom_ll;
	
	private Camera mMyCamera;
	/**
	 * Set when the create step succeeds; the back row uses it to return result 2 even without the
	 * device commit.
	 */
	private boolean addSceneScuess = false;
	private SceneTabInfo mSceneTabInfo = new SceneTabInfo();
	
	private List<Integer> mImgList=new ArrayList<Integer>();
	/**
	 * Stays -1 until a picture is tapped, and both commit paths refuse to send while it is -1;
	 * otherwise it is the grid position and is sent as the picture index.
	 */
	private int currentImgIndex = -1;
	
	/**
	 * Toggles whether the picture grid is expanded; the arrow icon is switched with it.
	 */
	private boolean isShowImg = false;
	/**
	 * False while a createDefenceSceneTable request is pending. Message 1111, posted 5 s after a
	 * send, or a 991 failure sets it back to true; a 991 success removes 1111, so it stays false
	 * and the create step cannot be sent twice.
	 */
	private boolean isClick=true;
	/**
	 * True from the device commit until the 1001 reply or the 1112 timeout, whichever is handled
	 * first.
	 */
	private boolean isCommiting = false;
	/**
	 * False while a large-screen setup waits for the landscape rotation; onResume and
	 * onConfigurationChanged read it.
	 */
	private boolean hasSetUpAllView;
	private ListView room_lv;
	/**
	 * Alarm devices without originalType 0x20; they are the source for the popup grouping and for
	 * remainingDevices.
	 */
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
	/**
	 * The response entries that right2_tv sends, rebuilt wholesale by changeSelectDevice and
	 * trimmed by the adapter's delete callback.
	 */
	private List<RoomDeviceInfo> selectDevices = new ArrayList<RoomDeviceInfo>();
	/**
	 * allDevices minus every entry whose deviceIndex appears in selectDevices, recomputed after
	 * each confirm.
	 */
	private List<RoomDeviceInfo> remainingDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();
	
	/**
	 * setAdapterData builds the room groups only when both this flag and the next are true; until
	 * then the selector keeps whatever data it had.
	 */
	private boolean isGetRoomSuccess = false;
	private boolean isGetAllDeviceSuccess = false;
	boolean isScuessCreate = false;
	
	DeviceDispatcher mDeviceCallBack = DeviceDispatcher.getInstance();
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	SceneTableCallbackManager mSceneTableCallback_Manager = SceneTableCallbackManager.getInstance();
	SceneTableItemManager mSceneTableItemInterface_Manager = SceneTableItemManager.getInstance();
	RoomControlCallback mRoomCtlCallBack = RoomControlCallback.getInstance();
	private String roomName;
	/**
	 * -2 means no room chosen and blocks the create step. Devices with versionData below 5 get 0
	 * at commit time instead.
	 */
	private int roomIndex = -2;
	/**
	 * Keeps the full room list so that message 3 can clear allRoom and rebuild it from this
	 * snapshot with the rights bytes.
	 */
	private List<RoomInfo> mTempAllRoom=new ArrayList<RoomInfo>();
	/**
	 * One adapter instance is shared by room_lv and the popup's list, so both show the same rooms
	 * and check marks.
	 */
	private ScenarioRoomAdapter mRoomChooseAdapter = new ScenarioRoomAdapter(this);
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// From onReady; only a toast based on the boolean in obj.
			case 990:
				boolean rsp =  (Boolean) msg.obj;
				if(rsp){
					ToastUtils.showShort(AddSecurityScenarioActivity.this, getString(R.string.edit_success));
				}else{
					ToastUtils.showShort(AddSecurityScenarioActivity.this, getString(R.string.edit_failure));
				}
				break;
			case 991:
				
				boolean rsp1 = (Boolean) msg.obj;
				if(rsp1){
						ToastUtils.showShort(AddSecurityScenarioActivity.this, getString(R.string.add_scene_success));
						// arg1 carries the table index from onProgress, which is also stored in
						// mSceneTabInfo for the device commit.
						DataCenterManager.getInstance().getmSceneList(msg.arg1);
						findViewById(R.id.add_scenario_rsp_rl).setVisibility(View.VISIBLE);
						findViewById(R.id.add_scenario_commit_ll).setVisibility(View.GONE);
						right2_tv.setVisibility(View.VISIBLE);
						isScuessCreate = true;
						addSceneScuess = true;
						removeMessages(1111);
				}else{
					// On failure the button is re-enabled and the commit dialog offers a retry
					// through createDefenceSceneTable.
					isClick=true;
					showCommitDialog();
					isScuessCreate = false;
				}
				break;
		// The device commit reply; clearing isCommiting first means a later 1112 skips its toast.
		case 1001:
			isCommiting=false;
			boolean rsp2 = (Boolean) msg.obj;
			if(rsp2){
					ToastUtils.showShort(AddSecurityScenarioActivity.this, getString(R.string.add_success));
					DataCenterManager.getInstance().getmSceneList(msg.arg1);
					setResult(2);
					finish();
			}else{
				ToastUtils.showShort(AddSecurityScenarioActivity.this, getString(R.string.add_failure));
			}
			break;
		case 994:
			RoomDeviceInfo rd = (RoomDeviceInfo) msg.obj;
			if(rd != null)
			selectDevices.add(rd);
			break;
		case 1111:
			isClick = true;
			break;
		// Timeout for the device commit, sent CalvaNixApplication.timeoutMillis after it starts;
		// the toast shows only when no 1001 has cleared isCommiting first.
		case 1112:
				if(isCommiting)
					ToastUtils.showLong(AddSecurityScenarioActivity.this, getString(R.string.commit_timeout));
				isCommiting = false;
				break;
		default:
			break;
		}
		};
	};

	/**
	 * Used only in logging: (deviceIndex >> 8) & 0xFF takes the second-lowest byte, e.g. 0x0A05
	 * gives 0x0A, i.e. 10.
	 */
	protected int moveleftBit = 8;
	
	/**
	 * Handed to the response-device adapter in changeSelectDevice; the adapter calls it for
	 * delete, delay edit and item change.
	 */
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelLifeScenarioDeviceCallBack =
			new LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack() {
		
		@Override
		public void delDevice(RoomDeviceInfo rdi) {
			// Matches by deviceName and removes only the first match; the break stops the loop
			// right after remove, so no shifted index is visited.
			for (int i = 0; i < selectDevices.size(); i++) {
				if(selectDevices.get(i).deviceName.equals(rdi.deviceName)){
					selectDevices.remove(i);
					mLifeScenarioRspDeviceAdapter.setData(selectDevices);
					break;
				}
			}
			// Clears the flag on the first allDevices entry with the same name; setAdapterData
			// resets these flags again anyway on the next open.
			for (int i = 0; i < allDevices.size(); i++) {
				if(allDevices.get(i).deviceName.equals(rdi.deviceName)){
					allDevices.get(i).isSelect = false;
					break;
				}
			}
		}

		@Override
		public void changeTimeDelay(RoomDeviceInfo rdi) {
			LogHelper.d("", "RoomDeviceInfo:"+rdi.deviceIndex+"    rdi.deviceName ="+rdi.deviceName);
			// The picker edits this same rdi object, so the list entry changes in place.
			initTimeDelayPopWindow(rdi);
		}

		@Override
		public void itemChanged(RoomDeviceInfo rdi) {
			LogHelper.d("", "RoomDeviceInfo deviceIndex:"+rdi.deviceIndex+"    rdi.deviceName ="+rdi.deviceName+"    rdi.originalType =" +rdi.originalType+
					"    rdi.channel ="+rdi.channel+"    rdi.isOpen ="+rdi.isOpen1+ "   deviceIndex.channel = "+
					((rdi.deviceIndex>>moveleftBit)&0xFF));
		}

	};
	/**
	 * On large screens the activity is forced to landscape; with a gravity sensor, not yet
	 * landscape, setup is left to onConfigurationChanged, which runs once the rotation happens.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		setContentView(R.layout.activity_add_security_scenario);
		// versionData on this camera decides room support: below 5 the room row is hidden and room
		// 0 is sent.
		mMyCamera = mChannelManagement.getexistCamera(DataCenterManager.currentGatewayInfo.UID);
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (MainActivity.IS_HAVE_GRAVITY_SENSOR && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				return;
			}
		}
		// Marks setup done here so onResume registers the data handlers right after this normal
		// path.
		hasSetUpAllView = true;
		initData();
		initView();	
	}

	/**
	 * Built once on the first room-row click and then reused. Its ok/cancel/add-room views route
	 * into this activity's onClick, and the list uses the shared room adapter. The add-room row
	 * shows only for admins; with no current gateway its visibility is left as inflated.
	 */
	private void showAddRoomDialog() {
		View view = LayoutInflater.from(AddSecurityScenarioActivity.this).inflate(R.layout.choose_room_dialog, null);
		popupWindow = new PopupWindow(view, 
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		
		
		view.findViewById(R.id.cancel_tv).setOnClickListener(this);
		view.findViewById(R.id.ok_tv).setOnClickListener(this);
		view.findViewById(R.id.cancel_tv).setVisibility(View.VISIBLE);
		view.findViewById(R.id.ok_tv).setVisibility(View.VISIBLE);
		view.findViewById(R.id.dialogtitle).setVisibility(View.VISIBLE);
		((TextView)view.findViewById(R.id.dialogtitle)).setText((getText(R.string.tx_select_room_toadd)));
		room_listv = (ListView) view.findViewById(R.id.choseroomlist);
		room_listv.setOnItemClickListener(this);
		room_listv.setAdapter(mRoomChooseAdapter);
		addroom_ll = (LinearLayout) view.findViewById(R.id.addroom_ll);
		addroom_ll.setOnClickListener(this);
		if(DataCenterManager.currentGatewayInfo != null){
			if(!DataCenterManager.currentGatewayInfo.isAdmin){
				addroom_ll.setVisibility(View.GONE);
			}
			else{
				addroom_ll.setVisibility(View.VISIBLE);
			}
		}
		
		popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.tran));
    	// dismiss the room chooser when touched outside
    	popupWindow.setTouchInterceptor(new OnTouchListener() {
    		
    		public boolean onTouch(View v, MotionEvent event) {
    			
    			// Returning false in both branches leaves the event unconsumed, so the window
    			// still gets normal touches.
    			if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
    				popupWindow.dismiss();
    				return false;
    			}
    			
    			return false;
    		}
    	});
		
		
	}

	/**
	 * Requires initData to have run first, because the views read mImgList and the adapters it
	 * fills.
	 */
	private void initView() {
		left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		right2_tv = (TextView) findViewById(R.id.right2_tv);
		right2_tv.setText(getString(R.string.setting_finish));
		right2_tv.setTextColor(getResources().getColor(R.color.bule_2));
        right2_tv.setVisibility(View.GONE);
		right2_tv.setOnClickListener(this);
		
		room_name_tv = (TextView) findViewById(R.id.room_name_tv);
		room_right_img_iv = (ImageView) findViewById(R.id.room_right_img_iv);
		
		room_lv =  (ListView) findViewById(R.id.room_lv);
		room_lv.setOnItemClickListener(this);
		room_lv.setAdapter(mRoomChooseAdapter);
		
		room_name_rl = (RelativeLayout) findViewById(R.id.room_name_rl);
		room_name_rl.setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.add_security_scenario));
		findViewById(R.id.scenario_name_rl).setOnClickListener(this);
		findViewById(R.id.scenario_img_rl).setOnClickListener(this);
		scenario_name_et = (EditText) findViewById(R.id.scenario_name_et);
		scenario_img_iv = (ImageView) findViewById(R.id.scenario_img_iv);
		scenario_right_img_iv = (ImageView) findViewById(R.id.scenario_right_img_iv);
		scenario_img_gv = (GridView) findViewById(R.id.scenario_img_gv);
		mLifeScenarionImgAdapter = new LifeScenarionImgAdapter(this);
		scenario_img_gv.setAdapter(mLifeScenarionImgAdapter);
		mLifeScenarionImgAdapter.setData(mImgList);
		View line = findViewById(R.id.room_line);
		
		scenario_img_gv.setOnItemClickListener(this);
		// Hides the room row and its divider for gateways with versionData below 5; the commit
		// then forces roomIndex 0.
		if(mMyCamera.versionData<5){
			room_name_rl.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		findViewById(R.id.add_scenario_commit_ll).setOnClickListener(this);
		findViewById(R.id.add_scenario_rsp_rl).setOnClickListener(this);
		rsp_scenario_ll = (LinearLayout) findViewById(R.id.rsp_scenario_ll);
		life_scenario_device_lv = (ScrollViewOfListView) findViewById(R.id.life_scenario_device_lv);
		mLifeScenarioRspDeviceAdapter = new LifeScenarioRspDeviceAdapter(this,life_scenario_device_lv,false);
		mLifeScenarioRspDeviceAdapter.setSecurity(true);
		life_scenario_device_lv.setAdapter(mLifeScenarioRspDeviceAdapter);
		// Order matters: grid position i shows mImgList.get(i), and i becomes currentImgIndex, the
		// picture index sent to the gateway.
		mImgList.add(R.drawable.control_pics_safe_picture_03);
		mImgList.add(R.drawable.control_pics_safe_picture_04);
		mImgList.add(R.drawable.control_pics_safe_picture_05);
		mImgList.add(R.drawable.control_pics_safe_picture_06);
		mImgList.add(R.drawable.control_pics_safe_picture_07);
		mImgList.add(R.drawable.control_pics_safe_picture_08);
		mImgList.add(R.drawable.control_pics_safe_picture_09);
		mImgList.add(R.drawable.control_pics_safe_picture_10);
		mImgList.add(R.drawable.control_pics_safe_picture_11);
		mImgList.add(R.drawable.control_pics_safe_picture_12);
		
		mLifeScenarionImgAdapter.setData(mImgList);
		mLifeScenarionImgAdapter.notifyDataSetChanged();
	}

	/**
	 * Loads rooms and alarm devices from DataCenterManager, installs the two manager callbacks and
	 * fills the picker value lists.
	 */
	private void initData() {
		int length = 60;
		
		// Non-admin users on versionData 5 or higher get their room rights bytes for this gateway
		// posted as message 3; sendMessage only queues it, so the room list below is filled before
		// the filter runs.
		if(DataCenterManager.currentGatewayInfo != null && 
				!DataCenterManager.currentGatewayInfo.isAdmin)
		{
			if(mMyCamera.versionData >=5){
				Map<String,byte[]>  roomRights = DataCenterManager.getInstance().getUserAuthorizeRoom();
				if(roomRights != null)
				{
					byte[] rightInfo = roomRights.get(DataCenterManager.currentGatewayInfo.UID);
					if(rightInfo != null){
						Message hmsg = datahandler.obtainMessage(3);
						hmsg.obj = rightInfo;
						datahandler.sendMessage(hmsg);
					}
				}
			}
		}
		
		// Every room starts unchecked, and mTempAllRoom gets the same list as the snapshot message
		// 3 filters from.
		List<RoomInfo> rList = DataCenterManager.getInstance().getAllRoom();
		if(rList != null)
		{
			allRoom.clear();
			mTempAllRoom.clear();
			for (int i = 0; i < rList.size(); i++) {
				RoomInfo room = rList.get(i);
				room.isCheck=false;
				allRoom.add(room);
			}
			isGetRoomSuccess = true;
			mTempAllRoom.addAll(allRoom);
			
			mRoomChooseAdapter.setData(allRoom);
		}
		
		List<RoomDeviceInfo> sensorlist = DataCenterManager.getInstance().getAllRoomDevices_Alarm();
		if(sensorlist != null){
			allDevices.clear();
			for (int i = 0; i < sensorlist.size(); i++) {
				// Devices with originalType 0x20 are left out of allDevices; message 101 applies
				// the same rule.
				if(!(sensorlist.get(i).originalType == 0x20))
				{
					allDevices.add(sensorlist.get(i));
				}
				
			}
			
			
			isGetAllDeviceSuccess = true;
		}
		
		// These are set on singleton managers, so they replace whatever callback was installed
		// before and stay in place after this activity is gone.
		mSceneTableCallback_Manager.setCallback(new MultiStateListener() {
			
			@Override
			public void onReady(boolean isModify) {
				Message mssage = new Message();
				mssage.obj = isModify;
				mssage.what =990;
				mHandler.sendMessage(mssage);
			}
			
			@Override
			public void onProgress(boolean success, int index) {
				Message mssage = new Message();
				mssage.obj = success;
				mssage.arg1 = index;
				mssage.what = 991;
				mHandler.sendMessage(mssage);
				// Saves the table index that right2_tv sends as the scene to attach devices to.
				mSceneTabInfo.setbIndex(index);
			}
			@Override
			public void onModeChanged(int mode, boolean success) {
			}
			@Override
			public void onFailed(boolean success, int index) {
			}
		});
		// Only onStateDetail is handled; its done flag and index become message 1001.
		mSceneTableItemInterface_Manager.setCallback(new PairStateListener() {
			
			@Override
			public void onStateDetail(boolean done, int index, int randnum,
					int targetIntabIndex) {
				Message mssage = new Message();
				mssage.obj = done;
				mssage.arg1 = index;
				mssage.what = 1001;
				mHandler.sendMessage(mssage);
			}
			
			@Override
			public void onStateChanged(boolean success, int index) {
				
			}
			
			@Override
			public void onErrorChanged(boolean success, int index) {
		}});
		
		// Pads single digits, e.g. i = 7 gives "07" and i = 42 gives "42", for both lists.
		for (int i = 0; i < length; i++) {
			if(i<10)
				minutes.add("0"+i);
			else
			minutes.add(""+i);
			if(i<10)
				seconds.add("0"+i);
			else
			seconds.add(""+i);
		}
	}
	
	private void fillData() {
		scenario_img_iv.setImageResource(mImgList.get(mSceneTabInfo.getPictureIndex()));
		scenario_img_iv.setVisibility(View.VISIBLE);
		scenario_name_et.setText(mSceneTabInfo.getNameByUTF());
	}
	
	/**
	 * Opens a bottom sheet with minute and second pickers bound to rd. Each pick is written into
	 * rd as it happens; OK only refreshes the response list, and cancel or the close icon just
	 * dismiss.
	 */
	private void initTimeDelayPopWindow(final RoomDeviceInfo rd){

		View timeDelayPopWinowView = LayoutInflater.from(AddSecurityScenarioActivity.this).inflate(R.layout.pop_device_time_delay, null);
		final PopupWindow window = new PopupWindow(timeDelayPopWinowView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		
		PiView minute_pv= (PiView) timeDelayPopWinowView.findViewById(R.id.minute_pv);
		PiView second_pv= (PiView) timeDelayPopWinowView.findViewById(R.id.second_pv);
		minute_pv.setData(minutes);
		second_pv.setData(seconds);
		
		// A zero or negative delay selects position 0; otherwise the position equals the value,
		// e.g. 5 minutes selects "05".
		if(rd.timeDelayMinute <= 0){
			minute_pv.setSelected(0);
		}else{
			minute_pv.setSelected(rd.timeDelayMinute);
		}
		
		if(rd.timeDelaySecond <= 0){
			second_pv.setSelected(0);
		}else{
			second_pv.setSelected(rd.timeDelaySecond);
		}
		
		minute_pv.setOnSelectListener(new PiView.onSelectListener() {
			@Override
			public void onSelect(String pickers) {
				// parseInt turns the padded label back to a number, e.g. "07" gives 7.
				rd.timeDelayMinute = Integer.parseInt(pickers);
			}
		});
		
		second_pv.setOnSelectListener(new PiView.onSelectListener() {
			
			@Override
			public void onSelect(String pickers) {
				rd.timeDelaySecond = Integer.parseInt(pickers);
			}
		});
		
		timeDelayPopWinowView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				window.dismiss();
			}
		});
		
		timeDelayPopWinowView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				window.dismiss();
			}
		});
		
		timeDelayPopWinowView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mLifeScenarioRspDeviceAdapter.notifyDataSetChanged();
				window.dismiss();
			}
		});
		// The first outside touch only installs a second interceptor; the window is dismissed by
		// the next outside touch after that.
		window.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					window.setTouchInterceptor(new OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								window.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		window.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		window.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM,
					0, 0);
	}
	
	/**
	 * Dialog for adding a room on the gateway. An empty name keeps it open with a message; a name
	 * of 32 or more bytes in the platform encoding (UTF-8 on Android) gets a toast. Otherwise
	 * addRoom is sent and allRoom is reread from DataCenterManager, with every room unchecked.
	 */
	public void showCreateDialo() {
		 Dialog dialog = null;
        dialog = new Dialog(AddSecurityScenarioActivity.this, CalvaNixApplication.getInstance().getDialogTheme());   
        View v = dialog.getLayoutInflater().inflate(   
                R.layout.dialog_createroom_change, null);   
        dialog.setContentView(v);  
		EditText nameEt = (EditText) v.findViewById(R.id.camera_name_et);
		final Dialog myDialog = dialog;
		TextView name_change_cancel = (TextView) v
				.findViewById(R.id.name_change_cancel);
		TextView name_change_ok = (TextView) v
				.findViewById(R.id.name_change_ok);
		nameEt.setText("".trim());
		name_change_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = nameEt.getText().toString().trim();
					if(name.length() == 0)
					{
						getHelper().showMessage(R.string.tips_camera_name);
						
					} else {

						if (name != null && name.length() > 0) {
							// Counts bytes, not characters: eleven three-byte characters give 33
							// bytes and are refused.
							if(name!=null&&name.getBytes().length>=32){
								ToastUtils.showShort(AddSecurityScenarioActivity.this, getString(R.string.input_tips));
							}else{
								RoomInfo roomInfo =new RoomInfo();
								roomInfo.setRoomName(name);
								ChannelManagement.getInstance().addRoom(DataCenterManager.currentGatewayInfo.UID, roomInfo);
								List<RoomInfo> rList = DataCenterManager.getInstance().getAllRoom();
								if(rList != null)
								{
									allRoom.clear();
									for (int i = 0; i < rList.size(); i++) {
										RoomInfo r = rList.get(i);
										r.isCheck=false;
										allRoom.add(r);
									}
								}
							}
						} else {
							ToastUtils.showShort(AddSecurityScenarioActivity.this, getString(R.string.tips_camera_name));
						}
						myDialog.dismiss();
					}
			}
		});
		name_change_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				
			}
		});
		dialog.show();
	 
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scenario_name_rl:
			scenario_name_et.setFocusable(true);
			break;
		case R.id.room_name_rl:
			// The room popup is built on first use only, so later opens keep the previous check
			// marks.
			if(popupWindow==null){
				showAddRoomDialog();
			}
			popupWindow.showAsDropDown(findViewById(R.id.room_name_rl),0,0);
			break;
		case R.id.scenario_img_rl:
			if (isShowImg) {
				isShowImg = false;
				scenario_right_img_iv.setImageResource(R.drawable.control_icon_edit_arrow_right);
				scenario_img_gv.setVisibility(View.GONE);
			} else {
				isShowImg = true;
				scenario_right_img_iv.setImageResource(R.drawable.control_icon_edit_arrow_down);
				scenario_img_gv.setVisibility(View.VISIBLE);
			}
			InputMethodControlUtil.closeInputMethod(AddSecurityScenarioActivity.this, scenario_name_et);
			break;
		case R.id.add_scenario_rsp_rl:
			if(!isGetAllDeviceSuccess){
				ToastUtils.showShort(AddSecurityScenarioActivity.this, R.string.getting_rsp_device);
				break;
			}
			if(allDevices.size() <= 0){
				ToastUtils.showShort(AddSecurityScenarioActivity.this, R.string.no_device_pls_add);
				break;
			}
			
			// The popup is built once, but setAdapterData regroups the devices on every open,
			// which resets all selection flags.
			if (scenarioSelectorPopWindow == null) {
				initProPopWindow();
			}
			setAdapterData();
			InputMethodControlUtil.closeInputMethod(AddSecurityScenarioActivity.this, scenario_name_et);
			// The popup opens 200 ms after the keyboard-close call, posted on mHandler.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					scenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl),
							Gravity.BOTTOM, 0, 0);
				}

			}, 200);
			break;
		case R.id.left_ll:
			if(addSceneScuess){
				setResult(2);
			}
			finish();
				break;
		case R.id.add_scenario_commit_ll:
			// The create step needs a picture, a non-blank trimmed name and a room; names over 32
			// bytes are refused, so exactly 32 passes here.
			String scenairoName = scenario_name_et.getText().toString().trim();
			if(mMyCamera.versionData<5){
				roomIndex = 0;
			}
			if(currentImgIndex==-1||StringUtils.isEmpty(scenairoName)||roomIndex==-2){
				ToastUtils.showShort(AddSecurityScenarioActivity.this, R.string.configuration_info);
				break;
			}else if(scenairoName.getBytes().length>32){
				ToastUtils.showShort(AddSecurityScenarioActivity.this, R.string.confirm_tip);
				break;
			}else{
				if(!isClick){
					ToastUtils.showShort(AddSecurityScenarioActivity.this, R.string.confirm_tip1);
				break;
				}
				isClick=false;
				mHandler.sendEmptyMessageDelayed(1111, 5000);
				// The reply arrives through onProgress as message 991; the final byte argument is
				// always 1 from this activity.
				mChannelManagement.createDefenceSceneTable
				(DataCenterManager.currentGatewayInfo.UID, scenairoName, currentImgIndex,(byte) 1,roomIndex);
			}			
			break;
		// Needs a picture, a name and at least one response entry, and refuses while a commit is
		// in flight.
		case R.id.right2_tv:
			
			if(currentImgIndex==-1||StringUtils.isEmpty(scenario_name_et.getText().toString())){
				ToastUtils.showShort(AddSecurityScenarioActivity.this, R.string.configuration_info);
				break;
			}if(selectDevices.size()==0){
				ToastUtils.showShort(AddSecurityScenarioActivity.this, R.string.configuration_infosence_item);
				break;
			}else{
				if(isCommiting){
					ToastUtils.showShort(AddSecurityScenarioActivity.this, R.string.confirm_tip1);
				break;
				}else{
					isCommiting = true;
					// Message 1112 fires after CalvaNixApplication.timeoutMillis whether or not a
					// reply came; only the toast depends on isCommiting.
					mHandler.sendEmptyMessageDelayed(1112, CalvaNixApplication.timeoutMillis);
					
					// Uses the table index stored by onProgress; the second list argument is
					// always empty from here.
					mChannelManagement.addTableSceneListAndDevList
					(DataCenterManager.currentGatewayInfo.UID,  mSceneTabInfo.getbIndex(),new ArrayList<>(),selectDevices);
				}
			}	
			break;
		case R.id.addroom_ll:
			showCreateDialo();
			if(popupWindow!=null)
				popupWindow.dismiss();
			break;
		case R.id.cancel_tv:
			// Only the room popup routes cancel_tv and ok_tv here; the other popups attach their
			// own listeners to their own views.
			popupWindow.dismiss();
			break;
		case R.id.ok_tv:
			// Confirming needs a room picked in the list; the row then shows the last clicked room
			// name.
			if(roomIndex==-2){
				ToastUtils.showShort(AddSecurityScenarioActivity.this,R.string.pls_select_cameraroom);
				break;
			}
			room_name_tv.setText(""+roomName);
			popupWindow.dismiss();
			break;
			
		
		default:
			break;
		}
	}
	
	private boolean isSelect(int deviceIndex){
		for (RoomDeviceInfo rdi : selectDevices) {
			if(deviceIndex == rdi.deviceIndex){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Sorts the rooms, then gives each room the devices whose roomIndex matches it, resetting
	 * rspSelectSum to 1 and clearing device and room flags. A device whose roomIndex matches no
	 * room appears in no group. With 4 rooms and 20 devices the inner test runs 80 times.
	 */
	private void setAdapterData(){
		if(isGetRoomSuccess && isGetAllDeviceSuccess ){
			sortRoom();
			for (int j = 0; j < allRoom.size(); j++) {
				List<RoomDeviceInfo> rdis = new ArrayList<RoomDeviceInfo>();
				for (int k = 0; k < allDevices.size(); k++) {
					if(allDevices.get(k).roomIndex == allRoom.get(j).getRoomIndex()){
						allDevices.get(k).rspSelectSum = 1;
						allDevices.get(k).isSelect = false;
						rdis.add(allDevices.get(k));
					}
				}
				allRoom.get(j).isSelect = false;
				allRoom.get(j).isOpen = false;
				allRoom.get(j).setRd(rdis);
			}
			mAddLifeRspDeviceAdapter.setData(allRoom);
			mAddLifeRspDeviceAdapter.setIsmulSelect(true);
		}
	}
	
	/**
	 * The confirm button sets isConfirmData before dismissing, so onDismiss can tell a confirm
	 * from cancel, close icon, outside touch or back.
	 */
	private void initProPopWindow() {
		mscenarioSelectorPopView = LayoutInflater.from(AddSecurityScenarioActivity.this).inflate(
				R.layout.dialog_add_scenario_rsp, null);
		scenarioSelectorPopWindow = new PopupWindow(mscenarioSelectorPopView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		
		ListView rsp_device_lv = (ListView) mscenarioSelectorPopView.findViewById(R.id.rsp_device_lv);
		TextView selected_title = (TextView) mscenarioSelectorPopView.findViewById(R.id.selected_title);
		selected_title.setText(getString(R.string.sel_scenario_rsp));
		mAddLifeRspDeviceAdapter = new AddRspDeviceNewAdapter(this,true);
		rsp_device_lv.setAdapter(mAddLifeRspDeviceAdapter);
		
		mscenarioSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				scenarioSelectorPopWindow.dismiss();
			}
		});
		mscenarioSelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				scenarioSelectorPopWindow.dismiss();
			}
		});
		mscenarioSelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				isConfirmData = true;
				changeSelectDevice();
				scenarioSelectorPopWindow.dismiss();
			}
		});
		scenarioSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					scenarioSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								scenarioSelectorPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		
		scenarioSelectorPopWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if(isConfirmData){
					isConfirmData = false;
				}else{
					returnSelectDevice();
				}
			}
		});
		scenarioSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
	}
	/**
	 * Set only by the confirm button and cleared by the next dismiss, so each confirm is consumed
	 * once.
	 */
	private boolean isConfirmData = false;
	private void returnSelectDevice() {
	}
	/**
	 * Rebuilds selectDevices from the rooms flagged isSelect in the popup adapter; devices under
	 * an unselected room are skipped. strs only collects a log text.
	 */
	private void changeSelectDevice(){
		String strs = "";
		
		selectDevices.clear();
		for (int i = 0; i < mAddLifeRspDeviceAdapter.getSelectRooms().size(); i++) {
			if(mAddLifeRspDeviceAdapter.getSelectRooms().get(i).isSelect){
				strs = strs + "\n\u623f\u95f4: "+mAddLifeRspDeviceAdapter.getSelectRooms().get(i).getRoomName();
					for (int j = 0; j < mAddLifeRspDeviceAdapter.getSelectRooms().get(i).getRd().size(); j++) {
						// infrared devices contribute one entry per selected key
						if(mAddLifeRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3
								&& mAddLifeRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).isSelect){
							for (IRKey ik: mAddLifeRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).irKeyList) {
								if(ik.isSelect){
									strs = strs + "\n\u6309\u952e:"+ik.keyName;
								RoomDeviceInfo e = new RoomDeviceInfo(ik.keyName, ik.deviceIndex,ik.tabIndex,ik.keyCode,0,true);
								selectDevices.add(e);
								}
							}
						}else{
							if(mAddLifeRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).isSelect){
								// Each selected non-infrared device starts at the delay
								// DeviceMaxDelayTime derives from it and the entries so far, and
								// every entry it adds raises that delay by one second.
								int delaytime =DeviceMaxDelayTime.getDeviceDelaySec(
										mAddLifeRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j), selectDevices);
									// rspSelectSum above 1 adds that many copies; starting at 3
									// with a sum of 3 gives delays 3, 4 and 5. randnum gets j, the
									// device's position within its room.
									if(mAddLifeRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).rspSelectSum>1){
										for (int k = 0; k < mAddLifeRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).rspSelectSum; k++) {
											strs = strs + "\n\u8bbe\u5907: "+mAddLifeRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).deviceName;
											// Copies are made so each repeat entry holds its own
											// delay and type.
											RoomDeviceInfo rd = new RoomDeviceInfo(mAddLifeRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j));
											rd.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
											rd.randnum = j;
											rd.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
											rd.timeDelaySecond = delaytime;
											selectDevices.add(rd);
											delaytime++;
										}
									}else{
										strs = strs + "\n\u8bbe\u5907: "+mAddLifeRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j).deviceName;
										// With a single response the allDevices object itself is
										// added and changed, so later delay edits also show on
										// that entry.
										RoomDeviceInfo rd = mAddLifeRspDeviceAdapter.getSelectRooms().get(i).getRd().get(j);
										rd.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
										rd.randnum = j;
										rd.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
										rd.timeDelaySecond = delaytime;
										selectDevices.add(rd);
										delaytime++;
									}	
							}
						}
					}
				}
			}
		LogHelper.tipOutPut(this.getClass().getSimpleName(), strs);
		rsp_scenario_ll.setVisibility(View.VISIBLE);
		mLifeScenarioRspDeviceAdapter.setData(selectDevices);
		mLifeScenarioRspDeviceAdapter.setCallBack(mDelLifeScenarioDeviceCallBack);
		
		remainingDevices.clear();
		remainingDevices.addAll(allDevices);
		myRemoveAll(remainingDevices, selectDevices);
	}
	
	/**
	 * Removes from rds every element whose deviceIndex occurs in selectrds, e.g. indexes [1,2,3]
	 * against [2] leave [1,3]. Matches are collected first and removed after the loop, because
	 * removing during the for-each would throw ConcurrentModificationException.
	 */
	private void myRemoveAll(List<RoomDeviceInfo> rds, List<RoomDeviceInfo> selectrds) {
		List<RoomDeviceInfo> temprds = new ArrayList<RoomDeviceInfo>();
		for(RoomDeviceInfo rd : rds){
			for (RoomDeviceInfo rdd : selectrds) {
				if(rd.deviceIndex == rdd.deviceIndex){
					temprds.add(rd);
					break;
				}
			}
		}
		
		rds.removeAll(temprds);
	}
	private void showNameDialo() {
    	 final Dialog dialog = new Dialog(AddSecurityScenarioActivity.this, CalvaNixApplication.getInstance().getDialogTheme());   
         View v = dialog.getLayoutInflater().inflate(   
                 R.layout.item_scenario_name_change, null);   
         dialog.setContentView(v);  
		 final EditText nameEt = (EditText) v.findViewById(R.id.camera_name_et);
		
		TextView name_change_cancel = (TextView) v
				.findViewById(R.id.name_change_cancel);
		TextView name_change_ok = (TextView) v
				.findViewById(R.id.name_change_ok);

		name_change_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = nameEt.getText().toString().trim();
				if (name.length() == 0) {
					getHelper().showMessage(R.string.tips_camera_name);
				} else {
					dialog.dismiss();
				}

			}

		});
		name_change_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		dialog.show();

	}
	
	
	/**
	 * Clicks from the popup room list go to the first branch; every other list takes the else
	 * branch, written for the picture grid.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		if(parent.getId() == R.id.choseroomlist){
			RoomInfo roomInfo = (RoomInfo) parent.getItemAtPosition(position);
			// Checking a room unchecks all rooms with another index, keeping at most one checked;
			// roomName follows every click.
			roomInfo.isCheck=!roomInfo.isCheck;
			roomName=roomInfo.getRoomName();
			
			if(roomInfo.isCheck){
				roomIndex=roomInfo.getRoomIndex();
				
				for (RoomInfo info : allRoom) {
					if(info.getRoomIndex()!=roomInfo.getRoomIndex())
					{
						info.isCheck = false;
					}
				}
				
				mRoomChooseAdapter.setData(allRoom);
			}
		}else{
		currentImgIndex = position;
		scenario_img_iv.setImageResource(mImgList.get(position));
		scenario_img_iv.setVisibility(View.VISIBLE);
		mLifeScenarionImgAdapter.setCheckItem(mImgList.get(position));
		}
	}
	
	/**
	 * Retry dialog shown when the create step fails. It rechecks only picture and name, sends the
	 * name as typed without trim, and closes only after a send.
	 */
	private void showCommitDialog() {
		Dialog dialog = null;
        dialog = new Dialog(AddSecurityScenarioActivity.this, CalvaNixApplication.getInstance().getDialogTheme());   
        View v = dialog.getLayoutInflater().inflate(   
                R.layout.dialog_addscenario_commit_, null);   
        dialog.setContentView(v); 
		final Dialog mydialog = dialog;
		TextView sys_title_tv = (TextView) v
				.findViewById(R.id.sys_title_tv);
		TextView sys_show_tv = (TextView) v
				.findViewById(R.id.sys_show_tv);
		TextView name_change_cancel = (TextView) v
				.findViewById(R.id.name_change_cancel);
		TextView name_change_ok = (TextView) v
				.findViewById(R.id.name_change_ok);

		name_change_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(currentImgIndex==-1||StringUtils.isEmpty(scenario_name_et.getText().toString())){
					getHelper().showMessage(R.string.configuration_info);
				}else{
					if(!isClick){
						ToastUtils.showShort(AddSecurityScenarioActivity.this, R.string.confirm_tip1);
					}else{
						isClick=false;
						mHandler.sendEmptyMessageDelayed(1111, 5000);
						mChannelManagement.createDefenceSceneTable(DataCenterManager.currentGatewayInfo.UID, scenario_name_et.getText().toString(), currentImgIndex,(byte) 1,roomIndex);
					mydialog.dismiss();
					}
				}	
			}

		});
		name_change_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mydialog.dismiss();
				
			}
		});
		dialog.show();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(isScuessCreate)
			setResult(2);
		else
			setResult(RESULT_CANCELED);
	}
	@Override
	protected void onPause() {
		// Clearing these handlers stops DataCenterManager from posting into this activity while it
		// is paused.
		DataCenterManager.getInstance().devicehandler =null;
		DataCenterManager.getInstance().roomhandler = null;
		DataCenterManager.getInstance().lifehandler = null;
		DataCenterManager.getInstance().scenehandler = null;
		DataCenterManager.getInstance().irkeyhandler = null;
		DataCenterManager.getInstance().presethandler = null;
		// Records result 2 after a successful create, else canceled, on every pause.
		if(isScuessCreate)
			setResult(2);
		else
			setResult(RESULT_CANCELED);
		super.onPause();
	}
	@Override
	protected void onResume() {
		// On large screens the handlers are registered only after the views are built, here in
		// onCreate or later in onConfigurationChanged.
		if(!CalvaNixApplication.isLargeScreen || hasSetUpAllView){
			DataCenterManager.getInstance().roomhandler = datahandler;
			DataCenterManager.getInstance().devicehandler =datahandler;
			DataCenterManager.getInstance().lifehandler = datahandler;
			DataCenterManager.getInstance().scenehandler = datahandler;
			DataCenterManager.getInstance().irkeyhandler = datahandler;
			DataCenterManager.getInstance().presethandler = datahandler;
			DataCenterManager.getInstance().authorizeRoomHandler=datahandler;
		}
		super.onResume();
	}
	/**
	 * Receives data updates from DataCenterManager on the activity's thread: room and device
	 * refreshes, the request for room rights, and the rights bytes themselves.
	 */
	Handler datahandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 111: //fill allroom again
				Map<String,byte[]>  roomRights = DataCenterManager.getInstance().getUserAuthorizeRoom();
				if(roomRights != null)
				{
					// Rights are looked up by the current gateway's UID; without an entry nothing
					// is posted.
					byte[] rightInfo = roomRights.get(DataCenterManager.currentGatewayInfo.UID);
					if(rightInfo != null){
						Message hmsg = datahandler.obtainMessage(3);
						hmsg.obj = rightInfo;
						datahandler.sendMessage(hmsg);
					}
				}
				break;
			case 3:
				// Clears allRoom, then rebuilds it from mTempAllRoom with the rights bytes; the
				// hex string is only for the log.
				byte[] d = (byte[]) msg.obj;
				allRoom.clear();
				String mtempstr =StringUtils.getHex(d, d.length);
				LogHelper.i("huqian", "recive_data<<<<"+mtempstr);
				ByteUtil.setBit(d, mTempAllRoom, allRoom);
				boolean isContainRoom = false;
				// The chosen room stays checked only if it is still in the filtered list;
				// otherwise roomIndex falls back to -2, and the user must pick a room again.
				for (RoomInfo cameraRoom : allRoom) {
					cameraRoom.isCheck = false;
					if(cameraRoom.getRoomIndex() == roomIndex)
					{
						isContainRoom = true;
						cameraRoom.isCheck = true;
					}
				}
				if(!isContainRoom)
				{
					roomIndex = -2;
				}
				mRoomChooseAdapter.setData(allRoom);
				break;
			case 5:
				// Asks the gateway for the rights again; -1 is the second argument used for every
				// such request here.
				allRoom.clear();
				ChannelManagement.getInstance().getUserAuthorizeRoom(DataCenterManager.currentGatewayInfo.UID,-1);
				break;
			case 101:
				// allDevices is emptied even when no list comes back, yet the device flag is still
				// set, so the add-device row then shows the no-device toast.
				List<RoomDeviceInfo> sensorlist = DataCenterManager.getInstance().getAllRoomDevices_AlarmbyHander();
				allDevices.clear();
				if(sensorlist != null){
					for (int i = 0; i < sensorlist.size(); i++) {
						if(!(sensorlist.get(i).originalType == 0x20))
						{
							allDevices.add(sensorlist.get(i));
						}
					}
					LogHelper.tipOutPut(this.getClass().getSimpleName(), "fill allsensorDevices  size ="+allDevices.size());
				}
				isGetAllDeviceSuccess = true;
				break;
			case 100:
				List<RoomInfo> rList = DataCenterManager.getInstance().getAllRoombyHander();
				if(rList != null)
				{
					allRoom.clear();
					mTempAllRoom.clear();
					for (int i = 0; i < rList.size(); i++) {
						RoomInfo r = rList.get(i);
						r.isCheck=false;
						allRoom.add(r);
					}
				}
				
				// non-admin users also request the rooms they are authorized for
				if(!DataCenterManager.currentGatewayInfo.isAdmin){
					// The snapshot for message 3 is taken before the rights request goes out.
					mTempAllRoom.addAll(allRoom);
					mRoomChooseAdapter.setData(allRoom);
					isGetRoomSuccess = true;
					ChannelManagement.getInstance().getUserAuthorizeRoom(DataCenterManager.currentGatewayInfo.UID,-1);
				}
				else{
					mTempAllRoom.addAll(allRoom);
					
					mRoomChooseAdapter.setData(allRoom);
					isGetRoomSuccess = true;
				}
		
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Rooms read from the local database, used only to copy sort ids.
	 */
	private List<RoomInfo> allRoomdb = new ArrayList<RoomInfo>();
	/**
	 * Copies sortid from the database room with the same index, except for indexes whose low byte
	 * is 0xFF (e.g. 0x01FF). With any database rooms, allRoom is sorted by RoomInfo's own
	 * ordering; with none, RoomDataUtil.sortingRoom orders it instead.
	 */
	private void sortRoom()
	{
		getAllRoomIndb();
		for(RoomInfo roomShow:allRoom){
			for(RoomInfo roomindb:allRoomdb){
				if(roomindb.getRoomIndex()==roomShow.getRoomIndex() && (roomShow.getRoomIndex()&0xFF)!=0xFF){
					roomShow.sortid = roomindb.sortid;
					break;
				}
			}
		}
		if(allRoomdb.size() > 0){
			LogHelper.tipOutPut(this.getClass().getSimpleName(), " sorted ----> show ");
			Collections.sort(allRoom);
		}else{
			RoomDataUtil.sortingRoom(allRoom,DataBaseHelper.getInstance(AddSecurityScenarioActivity.this));
			
		}
	}
	private void getAllRoomIndb()
	{
		allRoomdb.clear();
		allRoomdb.addAll(RoomDataUtil.getRoomByDB(DataBaseHelper.getInstance(AddSecurityScenarioActivity.this)));
	}
	@Override
	public void onConfigurationChanged(
			Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Runs the deferred large-screen setup once, then registers the data handlers that
		// onResume skipped while setup was pending.
		if(CalvaNixApplication.isLargeScreen && !hasSetUpAllView){
			hasSetUpAllView=true;
			setContentView(R.layout.activity_add_security_scenario);
			initData();	
			initView();
			DataCenterManager.getInstance().roomhandler = datahandler;
			DataCenterManager.getInstance().devicehandler =datahandler;
			DataCenterManager.getInstance().lifehandler = datahandler;
			DataCenterManager.getInstance().scenehandler = datahandler;
			DataCenterManager.getInstance().irkeyhandler = datahandler;
			DataCenterManager.getInstance().presethandler = datahandler;
		}
	}
}
