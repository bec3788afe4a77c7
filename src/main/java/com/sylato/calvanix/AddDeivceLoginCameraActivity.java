/*
 * Collects a name, account and password for a camera plus a target room, then asks the current
 * gateway to add the camera to that room. The camera UID and an isOne flag come from the intent,
 * and isOne plays a one-shot connection sound. Rooms come from DataCenterManager, either when the
 * room popup is first built or when message 100 reaches mHandler, which onResume registers as the
 * room handler and onPause clears. Each copied room is unchecked and then sorted with the help of
 * the local database. The add result returns through the CameraInRoomDispatcher callback, which on
 * success raises a stored serial number and finishes with result 102.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.callback.DeviceInfoListener;
import com.calvanix.callback.RoomStateListener;
import com.calvanix.manager.CameraInRoomDispatcher;
import com.calvanix.manager.RoomManager;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.db.DataBaseHelper;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.PreferenceUtil;
import com.sylato.calvanix.util.RoomDataUtil;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.EditTextDrawable;
import com.sylato.calvanix.view.RoomChooseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddDeivceLoginCameraActivity extends BaseActivity  implements View.OnClickListener{
	private static String TAG = AddDeivceLoginCameraActivity.class.getSimpleName();
	
	/**
	 * Created only when isOne is set, and stopped and released in onDestroy.
	 */
	MediaPlayer alarmAudio;
	private EditTextDrawable login_pwd_et;
	private EditText login_account_et;
	private EditText login_camera_name_et;
	private TextView title;
	private TextView selectuid_tv;
	private ImageView back;
	private Drawable showpsdOn;
	private Drawable showpsdOff;
	/**
	 * Starts true, so the first toggleShowpsd call in initView shows the password as plain text
	 * with the "seen" icon. Each tap on the right drawable flips it.
	 */
	private boolean flag_showpsd = true;
	PopupWindow popupWindow;
	ListView room_listv;
	/**
	 * Set once a room list has been copied into allRoom. fillData does nothing until then.
	 */
	private boolean isGetRoomSuccess;
	private boolean isOne = false;
	private String cameraUid;
	/**
	 * Read from the preference key CAMERA_SERIAL_NUMBER, and written back one higher after a
	 * successful add.
	 */
	private int cameraSerialNumber;
	private String cameraName;
	private String loginAccount;
	private String loginPwd;
	/**
	 * The room last confirmed with ok_tv or reported by RoomManager. checkPosition matches it to
	 * allRoom by room index, not by reference.
	 */
	private RoomInfo tempRoomInfo;
	/**
	 * Set when the user leaves through the back area or the break key, not after an add, which
	 * uses 102.
	 */
	private final static int RESULE_CODE_ADD_OK = 998;
	boolean isMainMenu;
	private boolean hasSetUpAllView;
	/**
	 * Holds the rooms on display and the user's choice. configureFinish reads getCurrentIndex() ==
	 * -1 as no room chosen.
	 */
	private RoomChooseAdapter mRoomChooseAdapter = new RoomChooseAdapter(this);
	/**
	 * Working room list shared by initData, the create-room dialog and mHandler. Each of them
	 * clears and refills it in place.
	 */
	private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		setContentView(R.layout.activity_add_device_login_camera);
		
		// On large screens the layout is forced to landscape. With a gravity sensor present and the
		// screen not yet landscape, setup stops here and runs in onConfigurationChanged once the
		// rotation arrives, guarded by hasSetUpAllView.
		if(CalvaNixApplication.isLargeScreen){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if(MainActivity.IS_HAVE_GRAVITY_SENSOR && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
				return;
		}
		LogHelper.i("f", "AddDeivceLoginCameraActivity");
		// initView takes the first three characters of this UID, so it must have at least three.
		cameraUid = getIntent().getStringExtra("cameraUid");
		isOne = getIntent().getBooleanExtra("isOne", false);
		// Loaded here so the success callback can increase it and save it again.
		cameraSerialNumber = PreferenceUtil.getInstance().getInt("CAMERA_SERIAL_NUMBER");
		
		initView();
		hasSetUpAllView = true;
		
		// Picks the Chinese or the default connection sound by locale, and plays it once without
		// looping.
		if(isOne){
			if(CalvaNixApplication.isChineseLocale()){
				alarmAudio = MediaPlayer.create(this, R.raw.connection_successful_ch2);
			}
			else{
				alarmAudio = MediaPlayer.create(this, R.raw.connection_successful);
			}
			alarmAudio.setLooping(false);
			alarmAudio.start();
		}
		// Only onDisabled is acted on. It carries the add result, and runOnUiThread moves the
		// handling onto the UI thread before the activity is finished and messages are shown.
		CameraInRoomDispatcher.getInstance().setCallback(new DeviceInfoListener() {
			
			@Override
			public void onDisabled(final boolean success) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (success) {
							// Success adds one to the counter and saves it, so 4 becomes 5. The
							// activity then returns result 102 and finishes.
							cameraSerialNumber++;
							PreferenceUtil.getInstance().putInt("CAMERA_SERIAL_NUMBER", cameraSerialNumber);
							setResult(102);
							AddDeivceLoginCameraActivity.this.finish();
							getHelper().showMessage(R.string.add_camera__suc);
						}else {
							getHelper().showMessage(R.string.add_new_camera_failed);
						}
					}
				});
			}

			@Override
			public void onEnabled(boolean result) {
			}

			@Override
			public void onDeviceInfo(DeviceInfo info, boolean isLast) {
				
			}
		});
	}

	
	/**
	 * Copies the current gateway's rooms into allRoom and clears isCheck on each, so no room
	 * starts selected, then fills the adapter. With no current gateway, or when getAllRoom returns
	 * null, allRoom and isGetRoomSuccess stay unchanged.
	 */
	private void initData() {
		if(DataCenterManager.currentGatewayInfo!=null){
			List<RoomInfo> allRoombyHander = DataCenterManager.getInstance().getAllRoom();
			if(allRoombyHander!=null){
				if(allRoom!=null) allRoom.clear();
				if(allRoombyHander!=null && !allRoombyHander.isEmpty()){
					for(int i=0;i<allRoombyHander.size();i++){
						RoomInfo roombByHander = allRoombyHander.get(i);
						roombByHander.isCheck=false;
						allRoom.add(roombByHander);
					}
				}
				isGetRoomSuccess = true;
				fillData();
			}
		}
		
	}
	

	/**
	 * Sorts allRoom and passes it to the adapter. An empty list shows the no_room toast and leaves
	 * the adapter's earlier data as it was.
	 */
	private void fillData(){
		if(isGetRoomSuccess){
			sortRoom();
			if(allRoom.size()>0){
				mRoomChooseAdapter.setData(allRoom);
			}else{
				 Toast.makeText(this, getString(R.string.no_room), 500).show();
			}
		}
	}
	
	/**
	 * Built as a field, so it is bound to the looper of the thread that creates the activity. It
	 * takes the RoomManager results: 101 selects and shows tempRoomInfo, 102 shows a failure
	 * toast, and 996 and 998 only rerun fillData.
	 */
	Handler mHandeler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 101:
				// The popup is closed first, then checkPosition marks the reported room in the
				// adapter before its name is shown.
				if(popupWindow!=null) popupWindow.dismiss();
				checkPosition();
				TextView selectroom_tv = (TextView)findViewById(R.id.select_room_tv);
				selectroom_tv.setText(""+tempRoomInfo.getRoomName());
				break;
			case 102:
				ToastUtils.showShort(AddDeivceLoginCameraActivity.this, R.string.add_failure);
				break;
			case 996:
			case 998:
				fillData();
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
    	if(alarmAudio != null){
    		alarmAudio.stop();
        	alarmAudio.release();
        	alarmAudio = null;
    	}
		super.onDestroy();
	}
	
	/**
	 * Binds the form views, prefills the camera name and UID label, sets up the password
	 * visibility toggle and picks one of two header layouts.
	 */
	private void initView() {
		back=(ImageView) findViewById(R.id.left_iv);
		title=(TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.add_camera));
		back.setImageResource(R.drawable.selector_back_gray_img);
        back.setVisibility(View.VISIBLE);
        login_camera_name_et = (EditText) findViewById(R.id.login_camera_name_et);
        // The default name is the camera_tv string plus the first three UID characters in upper
        // case, so a UID starting "abc" adds "ABC".
        login_camera_name_et.setText(getString(R.string.camera_tv)+cameraUid.substring(0, 3).toUpperCase());
        login_account_et = (EditText) findViewById(R.id.login_account_et);
        login_pwd_et = (EditTextDrawable) findViewById(R.id.login_pwd_et);
        selectuid_tv = (TextView) findViewById(R.id.selectuid_tv);
        selectuid_tv.setText("UID:"+cameraUid);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.finish_bt).setOnClickListener(this);
		findViewById(R.id.camera_address_rl).setOnClickListener(this);
		// setCompoundDrawables draws with the bounds as given, so both icons get their intrinsic
		// size here before they are swapped in.
		showpsdOn = getResources().getDrawable(R.drawable.add_icon_new_seen);
		showpsdOff = getResources().getDrawable(R.drawable.add_icon_new_unseen);
		showpsdOn.setBounds(0, 0, showpsdOn.getIntrinsicWidth(), showpsdOn.getIntrinsicHeight());
		showpsdOff.setBounds(0, 0, showpsdOff.getIntrinsicWidth(), showpsdOff.getIntrinsicHeight());
		login_pwd_et.setDrawableListener(drawableListener);
	    toggleShowpsd();
	    
	    RelativeLayout root_rl = (RelativeLayout)findViewById(R.id.root_rl);
	    // With version suffix "25", the alternate header and bottom bar are shown. finish_bt is
	    // hidden, and newer_next_step_tv takes its place as the submit action.
	    if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
	    	root_rl.setBackgroundResource(R.drawable.bg);
	    	findViewById(R.id.head_ll).setVisibility(View.GONE);
		    findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);
		    ((TextView)findViewById(R.id.eyedothead_gateway_name_tv)).setText(DataCenterManager.getInstance().getGatewayName());
			setViewState(((TextView)findViewById(R.id.eyedothead_gateway_name_tv)),((ImageView)findViewById(R.id.message_noread_reddot_img)));
			
			findViewById(R.id.newer_next_step_tv).setVisibility(View.VISIBLE);
			// Each of the three header buttons opens MainEyedotAppActivity without animation.
			// START_ACTIVITY is 1, 2 or 4 depending on the button.
			findViewById(R.id.eyedothead_setting_img).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AddDeivceLoginCameraActivity.this, MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 1);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			findViewById(R.id.eyedothead_info_img).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AddDeivceLoginCameraActivity.this, MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 2);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AddDeivceLoginCameraActivity.this, MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 4);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			findViewById(R.id.newer_back_tv).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AddDeivceLoginCameraActivity.this.finish();
				}
			});
			findViewById(R.id.finish_bt).setVisibility(View.GONE);
			findViewById(R.id.newer_next_step_tv).setOnClickListener(this);
			((TextView)findViewById(R.id.newer_next_step_tv)).setText(""+getString(R.string.setting_finish));
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.VISIBLE);
			findViewById(R.id.contentview_ll).setBackgroundColor(getResources().getColor(R.color.newer_bg_forty_percent_black));
	    }
	    else{
	    	root_rl.setBackgroundColor(getResources().getColor(R.color.white));
	    	findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
	    	findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
	    	findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.GONE);
	    }
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_ll:
			setResult(RESULE_CODE_ADD_OK);
			finish();
			break;
		case R.id.camera_address_rl:
			// The popup is built on the first tap only. Building it also loads the room list
			// through initData.
			if (popupWindow == null) {
				showAddRoomDialog();
			}
			popupWindow.showAtLocation(findViewById(R.id.root_rl), Gravity.BOTTOM, 0, 0);
			break;
		// cancel_tv, ok_tv and addroom_ll live in the popup or its layout. This activity is their
		// click listener, set in showAddRoomDialog.
		case R.id.cancel_tv:
			popupWindow.dismiss();
			break;
		case R.id.ok_tv:
			// Confirming needs a room chosen in the adapter. The choice is kept in tempRoomInfo,
			// so later room reloads can mark it again.
			RoomInfo room = mRoomChooseAdapter.getCurrentRoom();
			if(room==null){
				getHelper().showMessageLong(R.string.pls_select_cameraroom);
				return;
			}
			tempRoomInfo = room;
			  TextView selectroom_tv = (TextView)findViewById(R.id.select_room_tv);
		     selectroom_tv.setText(""+room.getRoomName());
			popupWindow.dismiss();
			break;
		case R.id.finish_bt:
		// Both submit buttons lead to the same validation.
		case R.id.newer_next_step_tv:
			configureFinish();
			break;
		case R.id.addroom_ll:
			showCreateDialo();
			break;
		default:
			break;
			
	}
	}
  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret=false;
		switch (keyCode) {
		// The break key behaves like the back area: it returns RESULE_CODE_ADD_OK and finishes.
		// Other keys keep their default handling.
		case KeyEvent.KEYCODE_BREAK:
			setResult(RESULE_CODE_ADD_OK);
			finish();
			ret=true;
		break;
		default:
			ret=super.onKeyDown(keyCode, event);
			break;
		}
		 return ret;  
	}
	/**
	 * Inflates the room chooser as a full-screen, focusable popup and attaches the shared adapter.
	 * It then loads rooms, so the list may still be empty if no gateway is current.
	 */
	private void showAddRoomDialog() {
		View chso_add_hc_room = LayoutInflater.from(this)
				.inflate(R.layout.dialog_chose_room, null);
		popupWindow = new PopupWindow(chso_add_hc_room, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		
		chso_add_hc_room.findViewById(R.id.cancel_tv).setOnClickListener(
				AddDeivceLoginCameraActivity.this);
		chso_add_hc_room.findViewById(R.id.ok_tv)
				.setOnClickListener(AddDeivceLoginCameraActivity.this);
		chso_add_hc_room.findViewById(R.id.cancel_tv).setVisibility(View.VISIBLE);
		chso_add_hc_room.findViewById(R.id.ok_tv).setVisibility(View.VISIBLE);
		chso_add_hc_room.findViewById(R.id.dialogtitle).setVisibility(View.VISIBLE);
		((TextView)chso_add_hc_room.findViewById(R.id.dialogtitle)).setText(getText(R.string.tx_select_room_toadd));
		chso_add_hc_room.findViewById(R.id.addroom_ll).setOnClickListener(this);
		room_listv = (ListView) chso_add_hc_room.findViewById(R.id.choseroomlist);
		room_listv.setAdapter(mRoomChooseAdapter);
		
		initData();
	}
	/**
	 * Asks the current gateway to add a room with the typed name, then reloads allRoom from
	 * DataCenterManager at once, without calling fillData. It needs
	 * DataCenterManager.currentGatewayInfo to be set.
	 */
	public void showCreateDialo() {
		final Dialog dialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view = inflater
				.inflate(R.layout.dialog_createroom_change, null);
		dialog.setContentView(view);
		final EditText editText = (EditText) view.findViewById(R.id.camera_name_et);
		TextView cancel = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView ok = (TextView) view.findViewById(R.id.name_change_ok);

		
		editText.setText("".trim());
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String newname = editText.getText().toString().trim();
				// An empty name returns here and leaves the dialog open. The other outcomes fall
				// through to dismiss.
				if (newname.length() == 0) {
					getHelper().showMessage(R.string.tips_camera_name);
					return;
				}
				if ((newname != null) && (newname.length() > 0)) {
					// The limit counts bytes in the default charset, not characters. With UTF-8,
					// 31 ASCII letters pass, while 11 three-byte characters make 33 bytes and are
					// refused with a toast.
					if ((newname != null) && (newname.getBytes().length >= 32)) {
						ToastUtils.showShort(AddDeivceLoginCameraActivity.this, getString(R.string.input_tips));
					} else {
						RoomInfo roomInfo = new RoomInfo();
						roomInfo.setRoomName(newname);
						ChannelManagement.getInstance().addRoom(DataCenterManager.currentGatewayInfo.UID, roomInfo);
						List<RoomInfo> allRoombyHander = DataCenterManager.getInstance().getAllRoom();
						if(allRoombyHander!=null){
							if(allRoom!=null) allRoom.clear();
							if(allRoombyHander!=null && !allRoombyHander.isEmpty()){
								for(int i=0;i<allRoombyHander.size();i++){
									RoomInfo roombByHander = allRoombyHander.get(i);
									roombByHander.isCheck=false;
									allRoom.add(roombByHander);
								}
							}
						}
						isGetRoomSuccess = true;
						
					}
				} else
					ToastUtils.showShort(AddDeivceLoginCameraActivity.this,
							getString(R.string.tips_camera_name));
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	private void configureFinish() {
		
			// The name, account and password are trimmed, so input made only of spaces counts as
			// empty.
			cameraName = login_camera_name_et.getText().toString().trim();
			loginAccount = login_account_et.getText().toString().trim();
			loginPwd = login_pwd_et.getText().toString().trim();
			
			// All three fields must be non-empty and a room index other than -1 must be selected.
			// Otherwise one generic toast is shown.
			if (loginAccount.length()>0 && loginPwd.length()>0 && cameraName.length()>0 && mRoomChooseAdapter.getCurrentIndex() != -1) {
				loginOk();
			} else {
				showToast(R.string.configuration_information);
			}
	}


	/**
	 * The right drawable of the password field works as the show/hide switch. The left one does
	 * nothing.
	 */
	EditTextDrawable.DrawableListener drawableListener=new EditTextDrawable.DrawableListener() {

		@Override
		public void onRight() {
			flag_showpsd = !flag_showpsd;
			toggleShowpsd();
		}

		public void onLeft(){

		}
	};

	/**
	 * Repeats the name and password checks, needs a non-null current room, then sends the add
	 * request. The result arrives later in onDisabled. The account and password are read again
	 * from the fields untrimmed, while the name is the trimmed copy.
	 */
	private void loginOk() {
		if (cameraName.length() == 0) {
			getHelper().showMessage(R.string.tips_camera_name);
			return;
		}
		if (loginPwd.length() == 0) {
			getHelper().showMessage(R.string.tips_dev_security_code);
			return;
		}
		RoomInfo currentRoom = mRoomChooseAdapter.getCurrentRoom();
		if(currentRoom == null){
			getHelper().showMessageLong(R.string.pls_select_cameraroom);
			return;
		}
		ChannelManagement.getInstance().addCameraToRoom(
				DataCenterManager.currentGatewayInfo.UID, cameraUid,
				currentRoom.getRoomIndex(), cameraName ,
				login_account_et.getText().toString(), login_pwd_et.getText().toString());
	}
	
	/**
	 * Keeps the left, top and bottom drawables and swaps only the right icon. true shows plain
	 * text through HideReturnsTransformationMethod, and false masks it. The caret then goes back
	 * to the end of the text.
	 */
	private void toggleShowpsd() {
	    if (this.flag_showpsd) {
	      login_pwd_et.setCompoundDrawables(login_pwd_et.getCompoundDrawables()[0], login_pwd_et.getCompoundDrawables()[1],showpsdOn, login_pwd_et.getCompoundDrawables()[3]);
	      login_pwd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
	    }
	    else { 
	    	login_pwd_et.setCompoundDrawables(login_pwd_et.getCompoundDrawables()[0], login_pwd_et.getCompoundDrawables()[1],showpsdOff, login_pwd_et.getCompoundDrawables()[3]);
	    	login_pwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
	    }
	    login_pwd_et.setSelection(login_pwd_et.getText().length());
	}
	
	
		/**
		 * Rooms as stored in the local database. getAllRoomIndb refills it before every sort.
		 */
		private List<RoomInfo> allRoomdb = new ArrayList<RoomInfo>();
		
		/**
		 * Copies each stored room's sortid onto the gateway room with the same index, skipping
		 * indexes whose low byte is 0xff (for example 0x1ff), then uses RoomInfo's natural order.
		 * If the database has no rooms at all, RoomDataUtil.sortingRoom orders the list instead.
		 */
		private void sortRoom(){
			getAllRoomIndb();
			for (RoomInfo hcroominfo : allRoom) {
				for (RoomInfo roomindb : allRoomdb) {
					// The inner loop stops at the first stored room with a matching index, so a
					// duplicate index in the database never overrides an earlier one.
					if (roomindb.getRoomIndex() == hcroominfo.getRoomIndex()  && (hcroominfo.getRoomIndex()&0x0ff) != 0xff) {
						hcroominfo.sortid = roomindb.sortid;
						break;
					}
				}
			}
			if (allRoomdb.size() > 0) {
				LogHelper.tipOutPut(getClass().getSimpleName()," sorted ----> show ");
            	Collections.sort(allRoom);
			}else{ 
				RoomDataUtil.sortingRoom(allRoom,DataBaseHelper.getInstance(this));
			}
		}
		private void getAllRoomIndb(){
			allRoomdb.clear();
			allRoomdb.addAll(RoomDataUtil.getRoomByDB(DataBaseHelper.getInstance(this)));}
		@SuppressLint("HandlerLeak")
		Handler mHandler = new Handler(){
			@Override
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
					case 100:
						// Message 100 reloads the gateway rooms, clears every isCheck and refills
						// the adapter.
						List<RoomInfo> allRoombyHander = DataCenterManager.getInstance().getAllRoombyHander();
						if(allRoombyHander!=null){
							if(allRoom!=null) allRoom.clear();
							if(allRoombyHander!=null && !allRoombyHander.isEmpty()){
								for(int i=0;i<allRoombyHander.size();i++){
									RoomInfo roombByHander = allRoombyHander.get(i);
									roombByHander.isCheck=false;
									allRoom.add(roombByHander);
								}
							}
							isGetRoomSuccess = true;
							fillData();
							
							// The reload cleared all checks, so a room chosen earlier is marked
							// again by its index.
							if(tempRoomInfo != null){
								checkPosition();
							}
						}
						break;
				}
			}
		};
		@Override
		protected void onResume() {
			// On large screens, registration waits until the full view is set up. Gateway data is
			// asked for only when a current gateway exists.
			if(!CalvaNixApplication.isLargeScreen || hasSetUpAllView){
				DataCenterManager.getInstance().roomhandler = mHandler;
				if(DataCenterManager.currentGatewayInfo != null)
					ChannelManagement.getInstance().getGateWayDataChangeInfo(DataCenterManager.currentGatewayInfo.UID);
				// RoomManager results are passed to mHandeler as message 101 or 102. On success
				// tempRoomInfo is stored first, so the 101 handling can read its name.
				RoomManager.getInstance().setCallback(new RoomStateListener() {
					@Override
					public void onRoomChanged(boolean isOK , RoomInfo roomInfo) {
						if (!isOK) {
							mHandeler.sendEmptyMessage(102);
						} else {
							tempRoomInfo = roomInfo;
							mHandeler.sendEmptyMessage(101);
						}
					}
				});
			}
			
			super.onResume();
		}
		@Override
		protected void onPause() {
			
			// Unregisters so that room reloads stop reaching this activity while it is paused.
			// onResume registers it again.
			DataCenterManager.getInstance().roomhandler = null;
			super.onPause();
		}
		/**
		 * Looks for the first room in allRoom with the same index as tempRoomInfo and checks it in
		 * the adapter. With indexes [3, 7, 9] and a chosen index of 7, changeCheck(1) is called.
		 * With no match, nothing changes.
		 */
		private void checkPosition() {
			int index = -1;
			for (int i = 0; i < allRoom.size(); i++) {
				if (allRoom.get(i).getRoomIndex() == tempRoomInfo.getRoomIndex()) {
					index = i;
					break;
				}
			}
			if (index != -1) {
				mRoomChooseAdapter.changeCheck(index);
			}
		}
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			if(CalvaNixApplication.isLargeScreen){
				// This repeats the onCreate setup skipped for large screens. hasSetUpAllView is
				// set once the setup has run, so it runs only once.
				if(!hasSetUpAllView)
				{
					// The flag is set before the setup runs, so a further configuration change
					// cannot run it again.
					hasSetUpAllView = true;
					setContentView(R.layout.activity_add_device_login_camera);
					LogHelper.i("f", "AddDeivceLoginCameraActivity");
					cameraUid = getIntent().getStringExtra("cameraUid");
					isOne = getIntent().getBooleanExtra("isOne", false);
					cameraSerialNumber = PreferenceUtil.getInstance().getInt("CAMERA_SERIAL_NUMBER");
					
					// Rebuilds the views after the new setContentView, so the room popup and
					// adapter bindings are made against the fresh layout.
					initView();
					
					if(isOne){
						if(CalvaNixApplication.isChineseLocale()){
							alarmAudio = MediaPlayer.create(this, R.raw.connection_successful_ch2);
						}
						else{
							alarmAudio = MediaPlayer.create(this, R.raw.connection_successful);
						}
						alarmAudio.setLooping(false);
						alarmAudio.start();
					}
					CameraInRoomDispatcher.getInstance().setCallback(new DeviceInfoListener() {
						
						@Override
						public void onDisabled(final boolean success) {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if (success) {
										cameraSerialNumber++;
										PreferenceUtil.getInstance().putInt("CAMERA_SERIAL_NUMBER", cameraSerialNumber);
										setResult(102);
										AddDeivceLoginCameraActivity.this.finish();
										getHelper().showMessage(R.string.add_camera__suc);
									}else {
										getHelper().showMessage(R.string.add_new_camera_failed);
									}
								}
							});
						}

						@Override
						public void onEnabled(boolean result) {
						}

						@Override
						public void onDeviceInfo(DeviceInfo info, boolean isLast) {
							
						}
					});
					// Also does the registration that onResume skipped while hasSetUpAllView was
					// false, so rooms and room results arrive without waiting for the next resume.
					DataCenterManager.getInstance().roomhandler = mHandler;
					if(DataCenterManager.currentGatewayInfo != null)
						ChannelManagement.getInstance().getGateWayDataChangeInfo(DataCenterManager.currentGatewayInfo.UID);
					RoomManager.getInstance().setCallback(new RoomStateListener() {
						@Override
						public void onRoomChanged(boolean isOK , RoomInfo roomInfo) {
							if (!isOK) {
								mHandeler.sendEmptyMessage(102);
							} else {
								tempRoomInfo = roomInfo;
								mHandeler.sendEmptyMessage(101);
							}
						}
					});
				}
			}
		}
		
}
