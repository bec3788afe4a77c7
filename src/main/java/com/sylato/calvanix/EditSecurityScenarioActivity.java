/*
 * Edits one security scene passed in the launching intent: the user changes its name, picture and
 * room, and adds, removes or re-times the devices that respond to it, and each of these actions
 * sends a request to the gateway through ChannelManagement. Room and device lists are first read
 * from DataCenterManager's cached data in initData and are later refreshed by datahandler, which
 * DataCenterManager is given while the activity is resumed. Gateway replies to scene commands
 * arrive through the scene table callbacks and are passed on as mHandler messages, so toasts,
 * dismissals and finish() run on the thread that created the activity. initView must run before
 * initData and fillData, because both write into the views it looks up. Shared state is
 * mSceneTabInfo, the lists allRoom, mTempAllRoom, allDevices and selectDevices, and the flags
 * isCommiting, isGetRoomSuccess and isGetAllDeviceSuccess.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.callback.MultiStateListener;
import com.calvanix.callback.PairStateListener;
import com.calvanix.bean.SceneTabInfo;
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

public class EditSecurityScenarioActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	/**
	 * Picker values for the delay popup; initData fills minutes and seconds with two-digit strings
	 * from "00" to "59".
	 */
	private List<String> hours = new ArrayList<String>();
	private List<String> minutes = new ArrayList<String>();
	private List<String> seconds = new ArrayList<String>();
	private View mscenarioSelectorPopView;
	
	/**
	 * Shows selectDevices, the scene's current response devices, through
	 * mLifeScenarioRspDeviceAdapter.
	 */
	private ScrollViewOfListView life_scenario_device_lv;
	
	private GridView scenario_img_gv;
	private PopupWindow scenarioSelectorPopWindow;
	
	private LinearLayout rsp_scenario_ll;
	
	private TextView right2_tv; //完成修改
	
	private ImageView left_iv;
	
	/**
	 * Placeholder until initData replaces it with the scene from the intent; datahandler message
	 * 110 can later replace it again with a refreshed copy.
	 */
	private SceneTabInfo mSceneTabInfo = new SceneTabInfo();
	private String roomName;
	private ImageView room_right_img_iv;
	private RelativeLayout room_name_rl;
	private TextView room_name_tv;
	private LinearLayout addroom_ll;
	private ListView room_listv;

	private boolean hasSetUpAllView; //横竖屏切换标志
	
	private AddRspDeviceNewAdapter mAddLifeRspDeviceAdapter;
	private LifeScenarioRspDeviceAdapter mLifeScenarioRspDeviceAdapter;
	
	private LifeScenarionImgAdapter mLifeScenarionImgAdapter;
	
	private EditText scenario_name_et;
	private ImageView scenario_right_img_iv;
	
	private ImageView scenario_img_iv;
	private List<Integer> mImgList=new ArrayList<Integer>();
	
	private boolean isShowImg=false;

	
	/**
	 * allDevices holds the alarm device list minus entries whose originalType is 0x20;
	 * selectDevices mirrors the scene's response list as shown on screen.
	 */
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> selectDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomInfo> allRoom=new ArrayList<RoomInfo>();
	/**
	 * Set once the device list and the room list have loaded; setAdapterData builds nothing until
	 * both are true.
	 */
	private boolean isGetAllDeviceSuccess=false;
	private boolean isGetRoomSuccess=false;
	/**
	 * Guards against a second save while one is pending; cleared by messages 990, 1006 and the
	 * 1112 timeout.
	 */
	private boolean isCommiting=false; //正在提交等待服务器返回
	
	DeviceDispatcher mDeviceCallBack = DeviceDispatcher.getInstance();
	ChannelManagement mChannelManagement=ChannelManagement.getInstance();
	
	SceneTableCallbackManager mSceneTableCallback_Manager = SceneTableCallbackManager.getInstance();
	SceneTableItemManager mSceneTableItemInterface_Manager = SceneTableItemManager.getInstance();
	RoomControlCallback mRoomCtlCallBack = RoomControlCallback.getInstance();
	
	/**
	 * -2 means no room is chosen, and saving is refused while it holds -2; otherwise it is the
	 * room index also written into mSceneTabInfo.bRoomIndex.
	 */
	private int roomIndex=-2;
	/**
	 * Full room list kept apart from allRoom, so that datahandler message 3 can refill allRoom
	 * with only the authorized rooms from this list.
	 */
	private List<RoomInfo> mTempAllRoom=new ArrayList<RoomInfo>();
	private ScenarioRoomAdapter mRoomChooseAdapter = new ScenarioRoomAdapter(EditSecurityScenarioActivity.this);
	private PopupWindow popupWindow;
	
	private Camera mMyCamera;
	
	/**
	 * Created on the thread that builds the activity, so messages posted from the gateway
	 * callbacks are handled there.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Messages 898, 994 and 997 each append their obj to a list and ignore a null obj; 994
			// also flags the device as selected and already in the gateway.
			case 898:
				
				RoomInfo roomInfo898 = (RoomInfo)msg.obj;
				if(roomInfo898!=null)
				{
					allRoom.add(roomInfo898);
				}
			break;
			case 994:
				RoomDeviceInfo roomDeviceInfo = (RoomDeviceInfo)msg.obj;
				if(roomDeviceInfo!=null)
				{
					roomDeviceInfo.isSelect = true;
					roomDeviceInfo.isAddtoNetgate = true;
					selectDevices.add(roomDeviceInfo);
				}
				break;
			case 997:
				RoomDeviceInfo roomDeviceInfo997 = (RoomDeviceInfo)msg.obj;
				if(roomDeviceInfo997!=null)
				{
					allDevices.add(roomDeviceInfo997);
				}
				break;
			case 993:
				fillData();
			break;
			// Closes the device selector and empties selectDevices.
			case 1007:
				scenarioSelectorPopWindow.dismiss();
				selectDevices.clear();
			break;
			// Sent by onErrorChanged with a Boolean result; the scene list is requested again
			// before the result is shown.
			case 1005:
				DataCenterManager.getInstance().getmSceneList(mSceneTabInfo.getIntIndex());
				boolean res_del=(Boolean)msg.obj;
				if (res_del) {
					ToastUtils.showShort(EditSecurityScenarioActivity.this, getString(R.string.edit_success));
				}else {
					ToastUtils.showShort(EditSecurityScenarioActivity.this, getString(R.string.edit_failure));
				}
			break;
			// Sent by onStateChanged after a response-device deletion; requests the scene list
			// again and reports the Boolean result.
			case 1004:
				DataCenterManager.getInstance().getmSceneList(mSceneTabInfo.getIntIndex());
				boolean res=(Boolean)msg.obj;
				if (res) {
					ToastUtils.showShort(EditSecurityScenarioActivity.this, getString(R.string.del_success));
					
				}else {
					ToastUtils.showShort(EditSecurityScenarioActivity.this, getString(R.string.del_failure));
				}
			break;
			// Sent by onStateDetail after the add request made in changeSelectDevice; the selector
			// popup is closed only on success.
			case 1006:
				boolean result=(Boolean)msg.obj;
				if (result) {
					ToastUtils.showShort(EditSecurityScenarioActivity.this, getString(R.string.add_success));
					if (scenarioSelectorPopWindow!=null) {
						scenarioSelectorPopWindow.dismiss();
					}
				}else {
					ToastUtils.showShort(EditSecurityScenarioActivity.this, getString(R.string.add_failure));
				}
				isCommiting=false;
			break;
			// Sent with a delay when a save starts; it always arrives, but the toast appears only
			// if no reply has cleared isCommiting first.
			case 1112:
				if(isCommiting)
					ToastUtils.showLong(EditSecurityScenarioActivity.this,getString(R.string.commit_timeout));
				isCommiting=false;
			break;
			// Reply to editSecuritySceneTable, sent through onReady; on success result code 2 goes
			// back to the caller and the screen closes, while on failure the user stays and can
			// save again.
			case 990:
				//重新获取场景模式
				DataCenterManager.getInstance().getmSceneList(mSceneTabInfo.getIntIndex());
				isCommiting=false;
				boolean resresult = (Boolean)msg.obj;
				if(resresult)
				{
					ToastUtils.showShort(EditSecurityScenarioActivity.this, getString(R.string.edit_success));
					setResult(2);
					finish();
				}else
				{
					ToastUtils.showShort(EditSecurityScenarioActivity.this, getString(R.string.edit_failure));
				}
			break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so that the inflated layout uses it.
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		setContentView(R.layout.activity_edit_life_scenario);
		// initView and initData both read mMyCamera.versionData, so this lookup of the current
		// gateway's camera must return an object before they run.
		mMyCamera = ChannelManagement.getInstance().getexistCamera(DataCenterManager.currentGatewayInfo.UID);
		if(CalvaNixApplication.isLargeScreen)
		{
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				onConfigurationChanged(getResources().getConfiguration());
		}else
		{
			initView();
			initData();
			fillData();
		}
		
		
	}
	
	/**
	 * Builds the room chooser popup once; later taps on the room row reuse it through popupWindow.
	 */
	private void showAddRoomDialog(){
		View menuView = LayoutInflater.from(EditSecurityScenarioActivity.this).inflate(
				R.layout.choose_room_dialog, null);
		popupWindow = new PopupWindow(menuView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// These ids are routed to this activity's onClick, where cancel_tv and ok_tv act on the
		// room popup only; the device selector sets its own listeners on views with the same ids.
		menuView.findViewById(R.id.cancel_tv).setOnClickListener(this);
		menuView.findViewById(R.id.ok_tv).setOnClickListener(this);
		menuView.findViewById(R.id.cancel_tv).setVisibility(View.VISIBLE);
		menuView.findViewById(R.id.ok_tv).setVisibility(View.VISIBLE);
		menuView.findViewById(R.id.dialogtitle).setVisibility(View.VISIBLE);
		((TextView) menuView.findViewById(R.id.dialogtitle)).setText(getText(R.string.tx_select_room_toadd));
		room_listv =(ListView)menuView.findViewById(R.id.choseroomlist);
		room_listv.setOnItemClickListener(this);
		
		room_listv.setAdapter(mRoomChooseAdapter);
		
		addroom_ll = (LinearLayout)menuView.findViewById(R.id.addroom_ll);
		addroom_ll.setOnClickListener(this);
		// Only administrators get the create-room entry; if currentGatewayInfo is null the
		// layout's default visibility stays.
		if(DataCenterManager.currentGatewayInfo != null){
			if(!DataCenterManager.currentGatewayInfo.isAdmin){
				addroom_ll.setVisibility(View.GONE);
			}else				
			addroom_ll.setVisibility(View.VISIBLE);
		}

		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		// 点击外部可取消
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
		
	}

	private void initView() {
		left_iv = (ImageView)findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		
		right2_tv = (TextView)findViewById(R.id.right2_tv);
		right2_tv.setText(getString(R.string.setting_finish));
		right2_tv.setTextColor(getResources().getColor(R.color.bule_2));
		right2_tv.setVisibility(View.VISIBLE);
		right2_tv.setOnClickListener(this);
		
		findViewById(R.id.left_ll).setOnClickListener(this);
		
		TextView title = (TextView)findViewById(R.id.title);
		title.setText(getString(R.string.edit_security_scenario));
		
		View room_line =findViewById(R.id.room_line);
		room_name_tv = (TextView)findViewById(R.id.room_name_tv);
		room_right_img_iv = (ImageView)findViewById(R.id.room_right_img_iv);
		room_name_rl = (RelativeLayout)findViewById(R.id.room_name_rl);
		room_name_rl.setOnClickListener(this);
		
		findViewById(R.id.scenario_name_rl).setOnClickListener(this);
		findViewById(R.id.scenario_img_rl).setOnClickListener(this);
		
		findViewById(R.id.add_scenario_rsp_rl).setOnClickListener(this);
		
		scenario_name_et = (EditText)findViewById(R.id.scenario_name_et);
		scenario_img_iv = (ImageView)findViewById(R.id.scenario_img_iv);
		scenario_right_img_iv = (ImageView)findViewById(R.id.scenario_right_img_iv);
		scenario_img_gv = (GridView)findViewById(R.id.scenario_img_gv);
		
		// With gateway versionData below 5 the room row and its divider are hidden, and a save
		// forces room 0.
		if(mMyCamera.versionData<5){
			room_line.setVisibility(View.GONE);
			room_name_rl.setVisibility(View.GONE);
		}
		mLifeScenarionImgAdapter = new LifeScenarionImgAdapter(this);
		scenario_img_gv.setAdapter(mLifeScenarionImgAdapter);
		mLifeScenarionImgAdapter.setData(mImgList);
		scenario_img_gv.setOnItemClickListener(this);
		
		rsp_scenario_ll = (LinearLayout)findViewById(R.id.rsp_scenario_ll);
		
		life_scenario_device_lv = (ScrollViewOfListView)findViewById(R.id.life_scenario_device_lv);
		mLifeScenarioRspDeviceAdapter = new LifeScenarioRspDeviceAdapter(this,life_scenario_device_lv,false);
		mLifeScenarioRspDeviceAdapter.setSecurity(true);
		life_scenario_device_lv.setAdapter(mLifeScenarioRspDeviceAdapter);

		
	}
	
	/**
	 * Requires an intent bundle "lifeScenario" holding a SceneTabInfo under "lifeScenarioInfo";
	 * without it the cast or getSerializable call fails before any data loads.
	 */
	@SuppressWarnings("unchecked")
	private void initData() {
		
		Bundle b = getIntent().getBundleExtra("lifeScenario");
		mSceneTabInfo=(SceneTabInfo)b.getSerializable("lifeScenarioInfo");
		roomIndex=mSceneTabInfo.bRoomIndex;

		// List position is the picture index stored in the scene: position 0 is picture_03 and
		// position 9 is picture_12, so getPictureIndex must stay between 0 and 9 for fillData.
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
		if(DataCenterManager.currentGatewayInfo != null){
			// For non-admin users on gateways from version 5, the cached authorization bytes are
			// queued as message 3; because the message runs after initData returns, mTempAllRoom
			// has been filled by then and can be filtered.
			if(!DataCenterManager.currentGatewayInfo.isAdmin && mMyCamera.versionData>=5){
				Map user_authorize_room = DataCenterManager
						.getInstance().getUserAuthorizeRoom();
				if (user_authorize_room != null) {
					byte[] bs = (byte[]) user_authorize_room
							.get(DataCenterManager.currentGatewayInfo.UID);
					if (bs != null) {
						Message msg = datahandler.obtainMessage(3);
						msg.obj = bs;
						datahandler.sendMessage(msg);
					}
				}
			}
		}	
		List<RoomDeviceInfo> rd2 = DataCenterManager.getInstance().getAllRoomDevices_Alarm();
		if (rd2 != null) {
			allDevices.clear();
			for (int i = 0; i < rd2.size(); i++) {

				// Entries with originalType 0x20 are kept out; each kept entry is stored as the
				// result of deepClone.
				if (rd2.get(i).originalType != 0x20) {
					allDevices.add((RoomDeviceInfo)rd2.get(i).deepClone());
				}
			}
			isGetAllDeviceSuccess = true;
		}
		
		// Routes the save reply into mHandler as message 990 with the Boolean state; the other
		// three callbacks do nothing here.
		mSceneTableCallback_Manager.setCallback(new MultiStateListener(){

			@Override
			public void onFailed(boolean success, int index) {
				
			}

			@Override
			public void onReady(boolean state) {
				Message msg=new Message();
				msg.obj=state;
				msg.what=990;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onProgress(boolean success, int index) {
				
			}

			@Override
			public void onModeChanged(int mode, boolean success) {
				
			}
			
		});
		
		
		//绑定联动回调
		mSceneTableItemInterface_Manager.setCallback(new PairStateListener() {
			@Override
			public void onStateChanged(boolean success, int index) {
				Message msg=new Message();
				msg.obj=success;									
				msg.what=1004;
				mHandler.sendMessage(msg);
			}
			@Override
			public void onStateDetail(boolean done, int index,
					int randnum, int targetIntabIndex) {
				Message msg=new Message();
				msg.obj=done;									
				msg.what=1006;
				mHandler.sendMessage(msg);
				
			}
			@Override
			public void onErrorChanged(boolean success, int index) {
					Message msg=new Message();
					msg.obj=success;				
					msg.what=1005;
					mHandler.sendMessage(msg);
				
			}
		});

		List<RoomInfo> room2 = DataCenterManager.getInstance().getAllRoom();
		if(room2!=null){
			allRoom.clear();
			mTempAllRoom.clear();
		// Unchecks every room except the one whose index equals the scene's room, and shows that
		// room's name; if no room matches, the label keeps its layout text.
		for (int i = 0; i < room2.size(); i++) {
			RoomInfo rif = room2.get(i);
			rif.isCheck = false;
			if(rif.getRoomIndex()==roomIndex){
				rif.isCheck=true;
				room_name_tv.setText(rif.getRoomName());
			}
			allRoom.add(rif);
		}
		mTempAllRoom.addAll(allRoom);
		mRoomChooseAdapter.setData(allRoom);
		isGetRoomSuccess = true;
		}
		
		// Runs after both lists are loaded, so the device names resolved in setDevAdapter can come
		// from allDevices.
		resetData();
		
		// Formats 0 to 59 with a leading zero under ten, for example 7 becomes "07" and 42 stays
		// "42"; PiView index therefore equals the numeric value.
		for (int i = 0; i < 60; i++) {
			minutes.add(i < 10 ? "0" + i : "" + i);
			seconds.add(i < 10 ? "0" + i : "" + i);
		}
		
		
	}
	
	/**
	 * Rebuilds the on-screen response list through setDevAdapter, then shows the stored picture
	 * and name; it reads the picture by index from mImgList.
	 */
	private void fillData() {
		//填充各项数据
		setDevAdapter();
		
			scenario_img_iv.setImageResource(mImgList.get(mSceneTabInfo.getPictureIndex()));
			scenario_img_iv.setVisibility(View.VISIBLE);
			mLifeScenarionImgAdapter.setCheckItem(mImgList.get(mSceneTabInfo.getPictureIndex()));
			scenario_name_et.setText(mSceneTabInfo.getNameByUTF());
			rsp_scenario_ll.setVisibility(View.VISIBLE);
		
		// The callback and list are set again after setDevAdapter, so the adapter ends up holding
		// selectDevices either way.
		mLifeScenarioRspDeviceAdapter.setCallBack(mDelLifeScenarioDeviceCallBack);
		mLifeScenarioRspDeviceAdapter.setData(selectDevices);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.right2_tv: //完成修改
			String secuname = scenario_name_et.getText().toString().trim();
			// Gateways below version 5 have no room support
			if(mMyCamera.versionData<5){
				roomIndex=0;
				mSceneTabInfo.bRoomIndex=(byte)roomIndex;
			}
			
			// Blocks saving with an empty name or with no room (-2), for example after message 3
			// removed the scene's room from the authorized list.
			if(StringUtils.isEmpty(secuname) || roomIndex==-2){
				ToastUtils.showShort(this, R.string.configuration_info);
				break;
			}
			
			if (secuname.length() == 0) {
				getHelper().showMessage(R.string.tips_camera_name);
				break;
			}
			
			// getBytes uses the platform charset, UTF-8 on Android: 10 CJK characters are 30 bytes
			// and pass, 11 are 33 bytes and are rejected.
			if (secuname.getBytes().length>32) {
				ToastUtils.showShort(EditSecurityScenarioActivity.this, R.string.confirm_tip);                 
				break;
			}
			
			mSceneTabInfo.getName();
			
			if(isCommiting){
				ToastUtils.showShort(EditSecurityScenarioActivity.this, R.string.confirm_tip1);
				break;
			}
			// The flag is set and the 1112 timeout is queued before the request goes out, so a
			// quick reply still finds isCommiting set.
			isCommiting=true;
			mHandler.sendEmptyMessageDelayed(1112, CalvaNixApplication.timeoutMillis);
			mSceneTabInfo.setcName(secuname);
			scenario_name_et.setText(secuname);
			ChannelManagement.getInstance().editSecuritySceneTable(DataCenterManager.currentGatewayInfo.UID,mSceneTabInfo);
			break;

		case R.id.addroom_ll:
			showCreateDialo();
			// The room popup is closed so the create-room dialog is the only window in front.
			if(popupWindow!=null){
				popupWindow.dismiss();	
			}
			break;
		case R.id.room_name_rl:
			// The popup is built lazily on first use and kept for later taps.
			if(popupWindow==null){
				showAddRoomDialog();
			}
			popupWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
			break;
		
		case R.id.cancel_tv:
			popupWindow.dismiss();
			break;
		case R.id.ok_tv:
			// roomIndex changes only in onItemClick or message 3, so OK needs a checked room;
			// roomName is the name recorded by onItemClick.
			if(roomIndex==-2){
				ToastUtils.showShort(this,  R.string.pls_select_cameraroom);
				break;
			}
			room_name_tv.setText(""+roomName);
			popupWindow.dismiss();
			break;
		case R.id.scenario_name_rl:
			scenario_name_et.setFocusable(true);
			break;
		case R.id.scenario_img_rl:
			if(isShowImg){
				isShowImg=false;
				scenario_right_img_iv.setImageResource(R.drawable.control_icon_edit_arrow_right);
				scenario_img_gv.setVisibility(View.GONE);
			}else{
				isShowImg=true;
				scenario_right_img_iv.setImageResource(R.drawable.control_icon_edit_arrow_down);
				scenario_img_gv.setVisibility(View.VISIBLE);
			}
			InputMethodControlUtil.closeInputMethod(this, scenario_name_et);
			break;
		case R.id.add_scenario_rsp_rl://添加设备
			// Until the device list has loaded, the selector is not opened.
			if(!isGetAllDeviceSuccess) {
				ToastUtils.showShort(this, R.string.getting_rsp_device);
				break;
			}
			if(scenarioSelectorPopWindow==null){
				initProPopWindow();
			}
			// Refreshes the selector rooms and devices each time before showing, so earlier
			// unconfirmed ticks are dropped.
			setAdapterData();
			InputMethodControlUtil.closeInputMethod(this, scenario_name_et);
			// The popup is shown 200 ms later through mHandler, after the keyboard close request
			// and the current click have finished.
			mHandler.postDelayed(new Runnable(){

				@Override
				public void run() {
					scenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
				}
			}, 200);
			
			break;

		}
		
	}


	/**
	 * Lets onDismiss tell a dismissal from OK apart from one from cancel, the close icon or an
	 * outside touch.
	 */
	private boolean isConfirmData=false;
	/**
	 * Builds the device selector popup once; its rooms and devices are filled later by
	 * setAdapterData on every open.
	 */
	private void initProPopWindow() {
		mscenarioSelectorPopView = LayoutInflater.from(this).inflate(
				R.layout.dialog_add_scenario_rsp, null);
		scenarioSelectorPopWindow = new PopupWindow(mscenarioSelectorPopView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
		ListView rsp_device_lv = (ListView) mscenarioSelectorPopView.findViewById(R.id.rsp_device_lv);
		((TextView)mscenarioSelectorPopView.findViewById(R.id.selected_title)).setText(getString(R.string.sel_scenario_rsp));
		mAddLifeRspDeviceAdapter = new AddRspDeviceNewAdapter(this,true);
		rsp_device_lv.setAdapter(mAddLifeRspDeviceAdapter);
		
		mscenarioSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				scenarioSelectorPopWindow.dismiss();
			}
		});
		
		mscenarioSelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				scenarioSelectorPopWindow.dismiss();
			}
		});
		
		mscenarioSelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The flag is set before dismiss so the dismiss listener sees it and skips
				// returnSelectDevice.
				isConfirmData = true;
				changeSelectDevice();
				scenarioSelectorPopWindow.dismiss();
			}
		});
		// The first outside touch only installs a second interceptor; a second outside touch is
		// what dismisses the popup.
		scenarioSelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					scenarioSelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {
						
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
		
		scenarioSelectorPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Clears the flag so the next open starts from the non-confirmed state.
				if(isConfirmData)
				{
					isConfirmData = false;
				}else
				{
					returnSelectDevice();
				}
			}
		});
		scenarioSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
	}
	
	private void returnSelectDevice()
	{
	}

	/**
	 * Turns the selector's ticks into new response entries and sends them to the gateway in one
	 * add request; the on-screen list updates when the gateway reply and refreshed data come back.
	 */
	private void changeSelectDevice() {
		List<RoomDeviceInfo> new_selecteds = new ArrayList<RoomDeviceInfo>();
		List<RoomDeviceInfo> roomSelected = new ArrayList<RoomDeviceInfo>();
		String strlog = "";
		selectDevices.clear();
		roomSelected.clear();
		for(int i = 0; i < mAddLifeRspDeviceAdapter.getSelectRooms().size(); i++){
			RoomInfo room = mAddLifeRspDeviceAdapter.getSelectRooms().get(i);
			
			// Rooms the user did not tick are skipped whole, even if some of their devices are
			// ticked.
			if(!room.isSelect) {
				continue;
			}
			strlog += "\n房间: " + mAddLifeRspDeviceAdapter.getSelectRooms().get(i).getRoomName();
			for(int j = 0; j < room.getRd().size(); j++) {
				
				// For a selected JUMP_3 device each ticked IR key becomes its own entry built from
				// the key's device index, table index and key code, and the device itself is not
				// added.
				if(room.getRd().get(j).AdapterdeviceType==RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3 && room.getRd().get(j).isSelect) {
					for(IRKey key : room.getRd().get(j).irKeyList) {
						if(key.isSelect) {
							strlog += "\n按键:" + key.keyName;
							new_selecteds.add(new RoomDeviceInfo(key.keyName, key.deviceIndex, key.tabIndex, key.keyCode, 0, true));
						}
					}
					
				}else {
					RoomDeviceInfo rdi=room.getRd().get(j);
					if(rdi.isSelect)
					{
						// Delay base comes from DeviceMaxDelayTime for this device and scene.
						int timeDelay = DeviceMaxDelayTime.getDeviceDelaySec(rdi,mSceneTabInfo);
						// A device chosen rspSelectSum times yields that many copies with delays
						// one second apart: base 3 and sum 3 give 3, 4 and 5 seconds.
						if(rdi.rspSelectSum>1)
						{
							for(int k = 0; k < rdi.rspSelectSum; k++)
							{
								strlog += "\n设备: " + rdi.deviceName;
								RoomDeviceInfo tempDic1 = new RoomDeviceInfo(rdi);
								tempDic1.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
								// randnum records the device's position j inside its room's list.
								tempDic1.randnum=j;
								tempDic1.stSceneReponseType=RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
								tempDic1.timeDelaySecond = timeDelay+k;
								new_selecteds.add(tempDic1);
							}
						}else
						{
							strlog += "\n设备: " + rdi.deviceName;
							// A device chosen once is changed in place, and this same object from
							// the room list built by setAdapterData is what gets sent.
							rdi.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
							rdi.randnum=j;
							rdi.stSceneReponseType=RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
							rdi.timeDelaySecond = timeDelay;
							new_selecteds.add(rdi);
						}
						
					}
				}
			}
		}
		LogHelper.tipOutPut(this.getClass().getSimpleName(),strlog);
		rsp_scenario_ll.setVisibility(View.VISIBLE);
		mLifeScenarioRspDeviceAdapter.setCallBack(mDelLifeScenarioDeviceCallBack);
		//如果有新选择的设备就添加
		if(new_selecteds.size() > 0){
			mChannelManagement.addTableSceneListAndDevList(
					DataCenterManager.currentGatewayInfo.UID,
					mSceneTabInfo.getbIndex(), new ArrayList<>(), new_selecteds);

		}
		
	}
	
	/**
	 * 删除无用原设备
	 */
	private void delOldDevice(List<RoomDeviceInfo> new_selecteds)
	{
		// Iterates a snapshot of sceneReponse so the loop runs over a fixed list while deletions
		// are sent.
		final List<RoomDeviceInfo> copy_old = new ArrayList<RoomDeviceInfo>();
		copy_old.addAll(mSceneTabInfo.sceneReponse);
		for(int i = 0; i < copy_old.size(); i++)
		{
			RoomDeviceInfo sc_rid = copy_old.get(i);
			// Each old response whose deviceIndex is missing from the new list is deleted by its
			// table slot and channel.
			if(!isExist(sc_rid,new_selecteds))
			{
				mChannelManagement.delSceneTableItem(DataCenterManager.currentGatewayInfo.UID,
						mSceneTabInfo.getbIndex(), sc_rid.targetIntabIndex, sc_rid.channel);
			}
		}
	}
	
	/**
	 * Matches on deviceIndex alone, so two channels of one device count as the same entry.
	 */
	private boolean isExist(RoomDeviceInfo sc_rid,List<RoomDeviceInfo> list)
	{
		for(RoomDeviceInfo ri : list)
		{
			if(sc_rid.deviceIndex == ri.deviceIndex)
			{
				return true;
			}
		}
		
		return false;
	}
	
	
	/**
	 * 从总设备列表中获取指定设备
	 */
	private RoomDeviceInfo getRoomDeviceInfoInAlldevice(int deviceIndex)
	{
		// Returns the first allDevices entry with the given deviceIndex, or null when none
		// matches.
		RoomDeviceInfo rdi=null;;
		for(RoomDeviceInfo tempRDI : allDevices)
		{
			if(tempRDI.deviceIndex==deviceIndex)
			{
				return tempRDI;
			}
		}
		
		return rdi;
	}
	
	/**
	 * 设置已经选中的设备
	 * @param selected
	 */
	protected void setSelectDevice(RoomDeviceInfo selected)
	{
		RoomDeviceInfo rdi;
		// Marks every allDevices entry sharing the selected deviceIndex, not just the first.
		for(int i=0,len=allDevices.size();i<len;i++)
		{
			rdi = allDevices.get(i);
			if(rdi.deviceIndex==selected.deviceIndex)
			{
				rdi.isSelect=true;
			}
		}
	}
	
	/**
	 * True when any current scene response has the given deviceIndex.
	 */
	private boolean isSelect(int id) {
		boolean re = false;
		for(RoomDeviceInfo device : mSceneTabInfo.sceneReponse) {
			if(id==device.deviceIndex) {
				re = true;
				break;
			}
		}
		return re;
	}

	/**
	 * Does nothing until both rooms and devices have loaded, which leaves the selector adapter
	 * with its earlier data.
	 */
	private void setAdapterData() {
		if(!(isGetRoomSuccess && isGetAllDeviceSuccess))
		{
			return;
		}
		selectDevices.clear();
		selectDevices.addAll(mSceneTabInfo.sceneReponse);
		for(int j=0;j<allRoom.size();j++)
		{
			List<RoomDeviceInfo> temps = new ArrayList<RoomDeviceInfo>();
			for(int d_i = 0; d_i < allDevices.size(); d_i++)
			{
				// A device is listed under the room whose index equals its roomIndex; devices
				// whose room is not in allRoom, such as rooms a non-admin may not use, do not
				// appear.
				if(allDevices.get(d_i).roomIndex==allRoom.get(j).getRoomIndex())
				{
					allDevices.get(d_i).isSelect = false;
					// isSelect is cleared on the allDevices entry before it is cloned, so every
					// room opens with nothing ticked.
					temps.add((RoomDeviceInfo)allDevices.get(d_i).deepClone());
				}
			}
			allRoom.get(j).isSelect = false;
			allRoom.get(j).isOpen = false;
			allRoom.get(j).setRd(temps);
		}
		
		mAddLifeRspDeviceAdapter.setData(allRoom);
		mAddLifeRspDeviceAdapter.setIsmulSelect(true);
		
	}
	
	/**
	 * Edits the name in a dialog: an empty trimmed name keeps the dialog open with a message, any
	 * other name updates the scene and the text field.
	 */
	private void showNameDialo() {
		final Dialog mCameramanageDialog = new Dialog(this,CalvaNixApplication.getInstance().getDialogTheme());
		LayoutInflater layoutInflater = mCameramanageDialog.getLayoutInflater();
		View dialogLayoutView = layoutInflater.inflate(R.layout.item_scenario_name_change, null);
		mCameramanageDialog.setContentView(dialogLayoutView);
		final EditText nameEt = (EditText) dialogLayoutView.findViewById(R.id.camera_name_et);
		TextView cancelTv = (TextView) dialogLayoutView.findViewById(R.id.name_change_cancel);
		TextView okTv = (TextView) dialogLayoutView.findViewById(R.id.name_change_ok);
		
		nameEt.setText(scenario_name_et.getText().toString());
		okTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newname = nameEt.getText().toString().trim();
				if (newname.length() == 0) {
					getHelper().showMessage(R.string.tips_camera_name);
				}else {
					mSceneTabInfo.setcName(newname);
					scenario_name_et.setText(newname);
					
					mCameramanageDialog.dismiss();
				}
			}
		});
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCameramanageDialog.dismiss();
			}
		});
		mCameramanageDialog.show();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long arg3) {
		// Both the room list and the picture grid send clicks here, told apart by the parent id.
		if(parent.getId()==R.id.choseroomlist){
			RoomInfo rf = (RoomInfo) parent.getItemAtPosition(pos);
			// Tapping a checked room unchecks it but leaves roomIndex unchanged; checking one
			// unchecks the others and records its index in the scene.
			rf.isCheck =!rf.isCheck;
			if(rf.isCheck){
				roomIndex=rf.getRoomIndex();
				roomName=rf.getRoomName();
				mSceneTabInfo.bRoomIndex=(byte)roomIndex;
				for(RoomInfo rinfo:allRoom){
					if(rinfo.getRoomIndex()!=rf.getRoomIndex()){
						rinfo.isCheck=false;
					}
					
				}
				mRoomChooseAdapter.setData(allRoom);
			}
		}else{
		// The grid position is used directly as the picture index, matching the order of mImgList.
		mSceneTabInfo.setPictureIndex((byte)pos);
		scenario_img_iv.setImageResource(mImgList.get(pos));
		scenario_img_iv.setVisibility(View.VISIBLE);
		mLifeScenarionImgAdapter.setCheckItem(mImgList.get(pos));
		mSceneTabInfo.setPictureIndex((byte)pos);
		}
	}
	
	@Override
	protected void onPause() {
		// DataCenterManager stops delivering data to this screen while it is paused; onResume
		// attaches the handlers again.
		DataCenterManager.getInstance().roomhandler = null;
		DataCenterManager.getInstance().devicehandler = null;
		DataCenterManager.getInstance().irkeyhandler = null;
		DataCenterManager.getInstance().camerahandler = null;
		DataCenterManager.getInstance().scenehandler = null;
		super.onPause();
	}

	@Override
	protected void onResume() {
		// On large screens the handlers are attached only once the views exist, since datahandler
		// writes into them.
		if(!CalvaNixApplication.isLargeScreen || hasSetUpAllView)
		{
			DataCenterManager.getInstance().scenehandler = datahandler;
			DataCenterManager.getInstance().roomhandler = datahandler;
			DataCenterManager.getInstance().devicehandler = datahandler;
			DataCenterManager.getInstance().irkeyhandler = datahandler;
			DataCenterManager.getInstance().authorizeRoomHandler = datahandler;
		}
		super.onResume();
	}
	
	private List<RoomInfo> allRoomdb=new ArrayList<RoomInfo>();
	Handler datahandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Clears the rooms and asks the gateway again for this user's authorized rooms, index
			// -1.
			case 5:
				allRoom.clear();
				ChannelManagement.getInstance().getUserAuthorizeRoom(DataCenterManager.currentGatewayInfo.UID, -1);
		
			break;
			case 3:
				byte[] useres = (byte[])msg.obj;

				// allRoom is refilled from mTempAllRoom according to the received bytes;
				// mTempAllRoom itself is not changed.
				allRoom.clear();
				LogHelper.i("tester", "recive_data<<<<"+StringUtils.getHex(useres, useres.length));
				ByteUtil.setBit(useres, mTempAllRoom, allRoom);
				
				//筛选当前场景所在的房间是否在筛选的房间中
				roomIndex=-2;
				for(RoomInfo rinfo:allRoom){
					rinfo.isCheck=false;
					if(rinfo.getRoomIndex()==mSceneTabInfo.bRoomIndex){
						
						rinfo.isCheck=true;
						roomIndex=mSceneTabInfo.bRoomIndex;
					}
				}
				mRoomChooseAdapter.setData(allRoom);

				
				break;
			// Fresh room list: rebuilt like initData, and for non-admin users the authorized rooms
			// are requested again so message 3 can filter them.
			case 100:
				List<RoomInfo> room = DataCenterManager.getInstance().getAllRoombyHander();
				if(room!=null){
				allRoom.clear();
				mTempAllRoom.clear();
				
					for (int i = 0; i < room.size(); i++) {
						RoomInfo rif = room.get(i);
						rif.isCheck = false;
						if(rif.getRoomIndex()==roomIndex){
							rif.isCheck=true;
							room_name_tv.setText(rif.getRoomName());
						}
						allRoom.add(rif);
					}
					
					if(!DataCenterManager.currentGatewayInfo.isAdmin){
						mTempAllRoom.addAll(allRoom);						
						mRoomChooseAdapter.setData(allRoom);
						isGetRoomSuccess = true;
						ChannelManagement.getInstance().getUserAuthorizeRoom(DataCenterManager.currentGatewayInfo.UID, -1);
					}else{
						mTempAllRoom.addAll(allRoom);
						mRoomChooseAdapter.setData(allRoom);
						isGetRoomSuccess = true;
					}
					resetData();
					fillData();
					
				}
				break;
			// Fresh alarm device list, filtered and cloned as in initData, then the screen is
			// redrawn.
			case 101:
				
				List<RoomDeviceInfo> rd = DataCenterManager.getInstance().getAllRoomDevices_AlarmbyHander();
				if (rd != null) {
					allDevices.clear();
					
					for (int i = 0; i < rd.size(); i++) {
						if (rd.get(i).originalType != 0x20) {
							allDevices.add((RoomDeviceInfo)rd.get(i).deepClone());
						}
					}
					
					isGetAllDeviceSuccess = true;
				}
				resetData();
				fillData();
				
				break;
			// The refreshed scene replaces mSceneTabInfo whole, so a picture or room set on the
			// previous object before this message does not carry over.
			case 110:
				SceneTabInfo agScItem = DataCenterManager.getInstance().getmScenebyHander(mSceneTabInfo.getIntIndex());
				if(agScItem!=null)
				{
					mSceneTabInfo = agScItem;
					resetData();
				}
				break;
			// Authorization data has arrived; it is sent on as message 3 for filtering.
			case 111:
				Map authorizeRooms = DataCenterManager.getInstance().getUserAuthorizeRoom();
				if (authorizeRooms != null) {
					byte[] bs = (byte[]) authorizeRooms.get(DataCenterManager.currentGatewayInfo.UID);
					if (bs != null) {
						Message authorizeMsg = datahandler.obtainMessage(3);
						authorizeMsg.obj = bs;
						datahandler.sendMessage(authorizeMsg);
					}
				}
				break;
			}
		};
	};


	
	/**
	 * Asks the gateway to create a room named by the user; a name is refused if empty or 32 bytes
	 * or longer, so 32 ASCII letters fail and 31 pass.
	 */
	public void showCreateDialo(){
		final Dialog mCameramanageDialog = new Dialog(this,CalvaNixApplication.getInstance().getDialogTheme());
		LayoutInflater layoutInflater = mCameramanageDialog.getLayoutInflater();
		View dialogLayoutView = layoutInflater.inflate(R.layout.dialog_createroom_change, null);
		mCameramanageDialog.setContentView(dialogLayoutView);
		final EditText nameEt = (EditText) dialogLayoutView.findViewById(R.id.camera_name_et);
		TextView cancelTv = (TextView) dialogLayoutView.findViewById(R.id.name_change_cancel);
		TextView okTv = (TextView) dialogLayoutView.findViewById(R.id.name_change_ok);
		nameEt.setText("" .trim());
		okTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newname = nameEt.getText().toString().trim();
				if (newname.length() == 0) {
					getHelper().showMessage(R.string.tips_camera_name);
				}else {
					if(newname!=null && newname.length()>0){
						if(newname!=null && newname.getBytes().length >= 32){
							ToastUtils.showShort(EditSecurityScenarioActivity.this, getString(R.string.input_tips) );
						}else{
							
							RoomInfo rinfo = new RoomInfo();
							rinfo.setRoomName(newname);
							ChannelManagement
							.getInstance()
							.addRoom(
									DataCenterManager.currentGatewayInfo.UID,
									  rinfo
									 );
							// allRoom is refilled right after the request from DataCenterManager's
							// cache, without waiting for a gateway reply, and mTempAllRoom is not
							// touched.
							List<RoomInfo> room = DataCenterManager.getInstance().getAllRoom();
							if(room!=null){
								allRoom.clear();
								for (int i = 0; i < room.size(); i++) {
									RoomInfo rif = room.get(i);
									rif.isCheck = false;
									allRoom.add(rif);
								}
							}
						}
						
					}else{
						ToastUtils.showShort(EditSecurityScenarioActivity.this, getString(R.string.tips_camera_name) );
					}	
					// The dialog closes after an add request or a length toast; only an empty name
					// keeps it open.
					mCameramanageDialog.dismiss();
				}
			}
		});
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCameramanageDialog.dismiss();
			}
		});
		mCameramanageDialog.show();
		
	}
	
	/**
	 * Hooks for the response list rows: deletion by table slot and channel, opening the delay
	 * picker, and sending an edited entry.
	 */
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelLifeScenarioDeviceCallBack = new LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack(){
		@Override
		public void delDevice(RoomDeviceInfo rdi) {
			mChannelManagement.delSceneTableItem(DataCenterManager.currentGatewayInfo.UID, 
					mSceneTabInfo.getbIndex(), rdi.targetIntabIndex,rdi.channel);
		}

		@Override
		public void changeTimeDelay(final RoomDeviceInfo rdi) {
			LogHelper.d("", "RoomDeviceInfo:"+rdi.deviceIndex+"    rdi.deviceName ="+rdi.deviceName);
			initTimeDelayPopWindow(rdi);
			// Reset after the popup is shown; the pickers set it only on a later user selection,
			// so it starts false for each popup.
			changedTime = false;
		}

		@Override
		public void itemChanged(RoomDeviceInfo rdi) {
			ChannelManagement.getInstance().editSceneRspDev(DataCenterManager.currentGatewayInfo.UID,
					mSceneTabInfo.getbIndex(), rdi);
		}
	};
	
	boolean changedTime=false;
	/**
	 * The pickers write straight into rdi, so a chosen value stays on rdi even when the popup is
	 * cancelled; only OK sends it, and only if a value changed.
	 */
	private void initTimeDelayPopWindow(final RoomDeviceInfo rdi) {
		View timeDelayPopVIew = LayoutInflater.from(this).inflate(R.layout.pop_device_time_delay, null);
		final PopupWindow timeDelayPopWindow = new PopupWindow(timeDelayPopVIew, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
		PiView minute_pv = (PiView) timeDelayPopVIew.findViewById(R.id.minute_pv);
		PiView second_pv = (PiView) timeDelayPopVIew.findViewById(R.id.second_pv);
		minute_pv.setData(minutes);
		second_pv.setData(seconds);
		// Values up to 0 start at "00"; a positive value is used as the picker index, so values
		// must be within 0 to 59.
		if(rdi.timeDelayMinute<=0)
		{
			minute_pv.setSelected(0);
		}else
		{
			minute_pv.setSelected(rdi.timeDelayMinute);
		}
		
		if(rdi.timeDelaySecond<=0)
		{
			second_pv.setSelected(0);
		}else
		{
			second_pv.setSelected(rdi.timeDelaySecond);
		}
		
		minute_pv.setOnSelectListener(new PiView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				// Parses the shown text, so "07" stores 7.
				rdi.timeDelayMinute=Integer.parseInt(text);
				changedTime = true;
			}
		});
		second_pv.setOnSelectListener(new PiView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				rdi.timeDelaySecond=Integer.parseInt(text);
				changedTime = true;
			}
		});
		timeDelayPopVIew.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timeDelayPopWindow.dismiss();
			}
		});
		timeDelayPopVIew.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timeDelayPopWindow.dismiss();
			}
		});
		timeDelayPopVIew.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLifeScenarioRspDeviceAdapter.notifyDataSetChanged();
				LogHelper.d("", "RoomDeviceInfo:"+rdi.deviceIndex+"    rdi.deviceName ="+rdi.deviceName+"    rdi.isOpen ="+rdi.isOpen);
				if(changedTime)
					mChannelManagement.editSceneRspDev(DataCenterManager.currentGatewayInfo.UID, mSceneTabInfo.getbIndex(), rdi);
				timeDelayPopWindow.dismiss();
			}
		});
		// As with the selector, the second outside touch dismisses the popup.
		timeDelayPopWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					timeDelayPopWindow.setTouchInterceptor(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								timeDelayPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		timeDelayPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		timeDelayPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Copies each room's saved sortid from the database by matching room index, then sorts allRoom
	 * by its natural order; with no saved rows RoomDataUtil orders the rooms instead.
	 */
	private void sortRoom(){
		
		getAllRoomIndb();
		for(RoomInfo rmi:allRoom){
			for(RoomInfo rmv:allRoomdb){
				if(rmv.getRoomIndex()==rmi.getRoomIndex()){
					// A room whose index has low byte 255 keeps its own sortid.
					if((rmi.getRoomIndex() & 0xff) != 255){
						rmi.sortid=rmv.sortid;
					}
					break;
				}
			}
		}
		
		if(allRoomdb.size()>0){
			LogHelper.tipOutPut(this.getClass().getSimpleName(), " sorted ----> show ");
			Collections.sort(allRoom);
		}else{
			RoomDataUtil.sortingRoom(allRoom,DataBaseHelper.getInstance(this));
		}
	}
	
	private void getAllRoomIndb(){
		allRoomdb.clear();
		allRoomdb.addAll(RoomDataUtil.getRoomByDB(DataBaseHelper.getInstance(this)));
	}
	
	/**
	 * Marks every non-null scene response as selected and in the gateway, then redraws; it needs
	 * mSceneTabInfo set and the views built.
	 */
	public void resetData() {
		LogHelper.tipOutPut(this.getClass().getSimpleName(),"resetData");
		if(mSceneTabInfo.sceneReponse != null) {
			selectDevices.clear();
			for(RoomDeviceInfo device : mSceneTabInfo.sceneReponse) {
					if(device!=null)
					{
						device.isSelect = true;
						device.isAddtoNetgate = true;
						selectDevices.add(device);
					}
			}
		}

		fillData();
	}
	
	/**
	 * Copies state from the argument onto the allDevices entry with the same deviceIndex and
	 * returns that entry, or returns the argument itself if none matches.
	 */
	public RoomDeviceInfo getDevice(RoomDeviceInfo deviceInfo) {
		RoomDeviceInfo in = deviceInfo;
		for(RoomDeviceInfo info : allDevices) {
			if(info.deviceIndex==deviceInfo.deviceIndex) {
				info.bStatus = deviceInfo.bStatus;
				info.isOpen = deviceInfo.isOpen;
				info.isOpen1 = deviceInfo.isOpen1;
				info.isPreset = deviceInfo.isKey;
				info.isKey = deviceInfo.isKey;
				info.deviceIndex = deviceInfo.deviceIndex;
				info.isSelect = deviceInfo.isSelect;
				info.bStatus = deviceInfo.bStatus;
				info.targetIntabIndex = deviceInfo.targetIntabIndex;
				info.stSceneReponseType = deviceInfo.stSceneReponseType;
				
				in = info;
				break;
			}
		}
		return in;
	}
	
	/**
	 * True when deviceIndex appears among the scene's current responses.
	 */
	public boolean isDeviceInNetgate(RoomDeviceInfo deviceInfo) {
		boolean isIn = false;
		for(RoomDeviceInfo info : mSceneTabInfo.sceneReponse) {
			if(info.deviceIndex == deviceInfo.deviceIndex) {
				isIn  =true;
				break;
			}
		}
		return isIn;
	}
	
	/**
	 * Rebuilds selectDevices from sceneReponse, leaving out live-scene entries, and fills each
	 * name from the allDevices entry with the same channel and deviceIndex.
	 */
	private void setDevAdapter(){
		selectDevices.clear();
		for(int i = 0; i < mSceneTabInfo.sceneReponse.size(); i++) {
			if(mSceneTabInfo.sceneReponse.get(i).stSceneReponseType!=RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_LIVE_SCENE){
				for(int j=0;j < allDevices.size();j++){
					if(allDevices.get(j).channel==mSceneTabInfo.sceneReponse.get(i).channel && allDevices.get(j).deviceIndex==mSceneTabInfo.sceneReponse.get(i).deviceIndex){
						mSceneTabInfo.sceneReponse.get(i).deviceName = allDevices.get(j).deviceName;
						break;
					}
				}
				// Entries with originalType 27 are shown with the SENSOR_TYPE_BGM_7 row layout.
				if(mSceneTabInfo.sceneReponse.get(i).originalType==27){
					mSceneTabInfo.sceneReponse.get(i).AdapterdeviceType=RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
				}
				selectDevices.add(mSceneTabInfo.sceneReponse.get(i));
			}
		}
		
		mLifeScenarioRspDeviceAdapter.setData(selectDevices);
		mLifeScenarioRspDeviceAdapter.setCallBack(mDelLifeScenarioDeviceCallBack);
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On large screens onCreate only locks the orientation to landscape and builds no views.
		// The first configuration change that follows (or onCreate, when the screen is already
		// landscape) does initView, initData and fillData once.
		// hasSetUpAllView keeps a later rotation from repeating that setup.
		if(CalvaNixApplication.isLargeScreen && !hasSetUpAllView)
		{
			hasSetUpAllView = true;
			setContentView(R.layout.activity_edit_life_scenario);
			initView();
			initData();
			fillData();
			// The handlers are attached here because onResume skipped them while the views did not
			// yet exist; authorizeRoomHandler is not set on this path.
			DataCenterManager.getInstance().scenehandler = datahandler;
		DataCenterManager.getInstance().roomhandler = datahandler;
		DataCenterManager.getInstance().devicehandler = datahandler;
		DataCenterManager.getInstance().irkeyhandler = datahandler;
		}
	}
}
