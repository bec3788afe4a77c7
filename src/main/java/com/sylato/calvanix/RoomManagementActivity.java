/*
 * Shows the current gateway's rooms in two swappable lists: a swipe-menu list for renaming and
 * deleting, and a drag-sort list for reordering. Room data arrives asynchronously.
 * DataCenterManager hands lists to roomhandler, which drops rooms whose low index byte is 0xFF.
 * For non-admin users whose camera reports versionData of at least 5, it then fetches the
 * authorization bytes, and mHandeler turns them into mAuthorizeRoom. fillData copies sort ids from
 * the local database and loads the chosen list into both adapters. Rename, add and delete requests
 * go out through ChannelManagement, and their results come back through the RoomControlCallback
 * set in onResume as mHandeler message codes.
 */
package com.sylato.calvanix;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.manager.RoomControlCallback;
import com.calvanix.callback.RoomListener;
import com.calvanix.bean.MyRoom;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.db.DataBaseHelper;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.ByteUtil;
import com.sylato.calvanix.util.ColorUtil;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.RoomDataUtil;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.util.dpUtils;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.RoomManagementAdapter;
import com.sylato.calvanix.view.RoomManagementRiseAdapter;
import com.sylato.calvanix.view.SlidingMenu;
import com.sylato.calvanix.view.SlidingMenuCreator;
import com.sylato.calvanix.view.SlidingMenuItem;
import com.sylato.calvanix.view.SlidingMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RoomManagementActivity extends BaseActivity implements
		android.view.View.OnClickListener,AdapterView.OnItemClickListener {

	private ImageView left_iv;
	private TextView right2_tv; // 排序按钮
	/**
	 * Drag-to-reorder list; it is visible only while isSort is true.
	 */
	private DragSortListView room_listv_rise;
	/**
	 * Swipe-menu list shown outside sort mode; its positions are used as indexes into allRoom by
	 * the menu handler.
	 */
	private SlidingMenuListView room_listv;
	private LinearLayout room_footer;
	private View addRoomView;
	private RoomManagementAdapter mRoomManagementAdapter;
	private RoomManagementRiseAdapter mRoomManagementRiseAdapter;
	private DragSortController mController;
	/**
	 * Shared channel singleton, used to look up the camera and to send every room request in this
	 * screen.
	 */
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();

	/**
	 * Rooms received from DataCenterManager, minus those whose low index byte is 0xFF; admins see
	 * this list, and the swipe menu and delete result index into it.
	 */
	private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();

	/**
	 * Rows read from the local database, used only as a source of sortid values; getAllRoomIndb
	 * refills it before each sort.
	 */
	private List<RoomInfo> allRoomdb = new ArrayList<RoomInfo>();

	RoomControlCallback mRoomCtlCallBack = RoomControlCallback.getInstance();

	/**
	 * fillData does nothing while this is false; add and edit successes reset it, so the list is
	 * not redrawn until a fresh list reaches roomhandler.
	 */
	private boolean isGetRoomSuccess = false; // 是否GET到攝像机房间列表

	private boolean isSort = false; // 排序的显示状态

	/**
	 * Subset of allRoom built from the authorization bytes; it replaces allRoom on screen for
	 * non-admin users when versionData is at least 5.
	 */
	private List<RoomInfo> mAuthorizeRoom = new ArrayList<RoomInfo>();
	private ImageView fg_iv3; // 背景图

	/**
	 * Created on the UI thread, so request results posted here can touch views and adapters
	 * directly.
	 */
	Handler mHandeler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3: // authorized room bits received
				// Cleared first so that rooms whose authorization was revoked disappear;
				// ByteUtil.setBit then copies matching rooms from allRoom, so allRoom must already
				// be loaded.
				mAuthorizeRoom.clear();
				byte[] recive_data = (byte[]) msg.obj;
				LogHelper.i("huqian", "recive_data<<<<"
						+ StringUtils.getHex(recive_data,
								recive_data.length));
				ByteUtil.setBit(recive_data, allRoom, mAuthorizeRoom, true);
				fillData();
				break;
			case 5: {

				// Asks again for the authorization bytes; the answer comes back through
				// roomhandler message 111 and then as message 3 here.
				mAuthorizeRoom.clear();
				ChannelManagement.getInstance().getUserAuthorizeRoom(
						DataCenterManager.currentGatewayInfo.UID, -1);
			}
				break;
			case 100:
				getHelper().showMessage(R.string.del_success);
				// Removes the adapter row at the position carried in arg1.
				mRoomManagementAdapter.remove(msg.arg1);
				break;
			case 101:
				getHelper().showMessage(R.string.del_failure);
				break;
			case 1001: { // room edited
				// Requests a fresh room list without showing it yet; the new list arrives at
				// roomhandler message 100, which sets isGetRoomSuccess again.
				DataCenterManager.getInstance().getNewRoomData(false);
				isGetRoomSuccess = false;
				allRoom.clear();
				getHelper().showMessage(R.string.edit_success);
			}
				break;
			case 1002:
				// Redraws the list after a failed rename; showNameDialo changes the room's name
				// locally before it sends the request.
				mRoomManagementAdapter.notifyDataSetChanged();
				getHelper().showMessage(R.string.edit_failure);
				break;
			case 1003: { // room added
				// The new room has no index until the gateway assigns one, so the whole list is
				// requested again instead of inserting the room locally.
				DataCenterManager.getInstance().getNewRoomData(false);
				isGetRoomSuccess = false;
				getHelper().showMessage(R.string.add_success);

			}
				break;
			case 1004:
				mRoomManagementAdapter.notifyDataSetChanged();
				getHelper().showMessage(R.string.add_failure);
				break;

			case 1005: // room deleted, drop it at the remembered position

				// delRoomPosition is set by the confirm button in showDelDialog before the request
				// is sent; both adapters get the shortened list so the two views stay in step.
				if (delRoomPosition < allRoom.size()) {
					allRoom.remove(delRoomPosition);
					mRoomManagementAdapter.setData(allRoom);
					mRoomManagementRiseAdapter.setData(allRoom);
				}
				mRoomManagementAdapter.notifyDataSetChanged();
				mRoomManagementRiseAdapter.notifyDataSetChanged();
				getHelper().showMessage(R.string.del_success);
				break;
			case 1006:
				mRoomManagementAdapter.notifyDataSetChanged();
				getHelper().showMessage(R.string.del_failure);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Registered with DataCenterManager as both roomhandler and authorizeRoomHandler, so list
	 * results and authorization results both arrive here.
	 */
	Handler roomhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100: // room list loaded

				List<RoomInfo> tempAllroom = DataCenterManager.getInstance()
						.getAllRoombyHander();
				if (tempAllroom != null) {
					allRoom.clear();
					for(int i=0;i<tempAllroom.size();i++){
						RoomInfo room=tempAllroom.get(i);
						// Only the low byte of the index is tested; for example, 0x01FF masks to
						// 0xFF and is skipped, while 0x0102 masks to 0x02 and is kept.
						if((room.getRoomIndex()&0x0ff) !=0x00FF){
							// Reset before any authorization bits are applied, so a flag left over
							// from an earlier pass does not carry into this list.
							room.isAuthorization=false;
							allRoom.add(room);
						}
					}

					isGetRoomSuccess = true;
					// Non-admin users on camera version 5 or higher wait for their authorized
					// subset, and display happens after message 3. Everyone else gets a sorted
					// list straight away.
					if (!DataCenterManager.currentGatewayInfo.isAdmin &&(mMyCamera.versionData >= 5)) {
						mAuthorizeRoom.clear();
						ChannelManagement.getInstance().getUserAuthorizeRoom(
								DataCenterManager.currentGatewayInfo.UID, -1);
					} else {
						getAllRoomIndb();
						sortRoom();
						fillData();
					}

				}

				break;
			case 111: // authorized rooms of the current user loaded
				// The map is keyed by gateway UID; if it or this gateway's entry is null, nothing
				// is forwarded and the screen keeps its current content.
				Map authorizeRoom = DataCenterManager.getInstance()
						.getUserAuthorizeRoom();
				if (authorizeRoom != null) {
					byte[] recive_data = (byte[]) authorizeRoom
							.get(DataCenterManager.currentGatewayInfo.UID);
					if (recive_data != null) {
						// Passed on as message 3, so the bit decoding and list fill happen in
						// mHandeler.
						Message ms = mHandeler
								.obtainMessage(3);
						ms.obj = recive_data;
						mHandeler.sendMessage(ms);
					}
				}
				break;
			}
			;
		};
	};

	/**
	 * Created in initData and dismissed by fillData once a list is shown.
	 */
	MyProgressBar dialog = null; // 初始加载数据

	/**
	 * The camera for the current gateway; its versionData decides whether the authorization path
	 * is used.
	 */
	private Camera mMyCamera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		setContentView(R.layout.activity_room_management);
		// Looked up before the large-screen early return, so onConfigurationChanged and onResume
		// can read it later.
		mMyCamera = mChannelManagement.getexistCamera(DataCenterManager.currentGatewayInfo.UID);
		// On large screens with a gravity sensor not yet in landscape, setup stops here. The views
		// are built once in onConfigurationChanged after the forced landscape switch, guarded by
		// hasSetUpAllView.
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (MainActivity.IS_HAVE_GRAVITY_SENSOR) {
				if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
					return;
				}
				// The views are built below in this call, so onConfigurationChanged must not build
				// them a second time.
				hasSetUpAllView = true;
			}
		}
		// initView has to run before initData, because initData may call fillData, which writes to
		// the adapters.
		initView();
		if (DataCenterManager.currentGatewayInfo != null) {
			initData();
		}
		// Assigned after initData; the drop listener reads helper when rows are reordered.
		helper = DataBaseHelper.getInstance(this);
	}

	/**
	 * Stays -1 until a delete is confirmed.
	 */
	int delRoomPosition = -1; // 删除房间定位

	private void fillData() {
		if (isGetRoomSuccess) {
			// The authorized branch shows only mAuthorizeRoom; the other branch shows allRoom.
			// Both reload the database rows before sorting so that saved sort ids are applied.
			if (!DataCenterManager.currentGatewayInfo.isAdmin && mAuthorizeRoom.size() >= 0&&(mMyCamera.versionData>=5) ) {
				getAllRoomIndb();
				sortAuthorizeRoom();
				mRoomManagementAdapter.setData(mAuthorizeRoom);
				mRoomManagementRiseAdapter.setData(mAuthorizeRoom);
				dialog.dismiss();
			} else if (allRoom != null && allRoom.size() >= 0) {
				getAllRoomIndb();
				sortRoom();
				mRoomManagementAdapter.setData(allRoom);
				mRoomManagementRiseAdapter.setData(allRoom);
				dialog.dismiss();
			}
		}
	}

	/*
	 * sort the authorize room
	 */
	private void sortAuthorizeRoom() {
		// Copies the sortid of the matching database row onto each authorized room. If the
		// database has rows, the list is sorted with RoomInfo's own ordering; otherwise
		// RoomDataUtil.sortingRoom orders it. For example, a database row with index 3 and sortid
		// 2 gives the authorized room with index 3 a sortid of 2. Exceptions are swallowed, so the
		// list is shown in whatever order it reached.
		try {
			for (RoomInfo roomInfo : mAuthorizeRoom) {

				for (RoomInfo RoomInfo : allRoomdb) {
					if (RoomInfo.getRoomIndex() == roomInfo.getRoomIndex()&&((roomInfo.getRoomIndex() &0xff)!= 0xff)) {
						roomInfo.sortid = RoomInfo.sortid;
						break;
					}
				}
			}
			if (allRoomdb.size() > 0) {
				LogHelper.tipOutPut(getClass().getSimpleName(), " sorted ----> show ");
				Collections.sort(mAuthorizeRoom);
			} else {
				RoomDataUtil.sortingRoom(mAuthorizeRoom, DataBaseHelper.getInstance(this));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Same matching and sorting as sortAuthorizeRoom, applied to allRoom; the inner break stops at
	 * the first database row with the same index.
	 */
	private void sortRoom() {
		try {
			for (RoomInfo roomInfo : allRoom) {

				for (RoomInfo RoomInfo : allRoomdb) {
					if (RoomInfo.getRoomIndex() == roomInfo.getRoomIndex()&&((roomInfo.getRoomIndex()&0xff) != 0xff)) {
						roomInfo.sortid = RoomInfo.sortid;
						break;
					}
				}
			}
			if (allRoomdb.size() > 0) {
				LogHelper.tipOutPut(getClass().getSimpleName(), " sorted ----> show ");
				Collections.sort(allRoom);
			} else {
				RoomDataUtil.sortingRoom(allRoom, DataBaseHelper.getInstance(this));
			}
		} catch (Exception e) {
		}
	}

	private void getAllRoomIndb() {
		// Cleared before filling, so repeated calls replace the cached rows rather than add to
		// them.
		allRoomdb.clear();
		allRoomdb.addAll(RoomDataUtil.getRoomByDB(DataBaseHelper
				.getInstance(this)));
	}

	/**
	 * Database helper shared by onCreate, onConfigurationChanged and the drop listener.
	 */
	protected DataBaseHelper helper;

	@Override
	protected void onResume() {
		super.onResume();
		// On large screens whose views are not yet built, the gateway requests are skipped here;
		// onConfigurationChanged sends them instead.
		if (!CalvaNixApplication.isLargeScreen || hasSetUpAllView) {
		ChannelManagement.getInstance().getGateWayDataChangeInfo(
				DataCenterManager.currentGatewayInfo.UID);
		if (!DataCenterManager.currentGatewayInfo.isAdmin&&(mMyCamera.versionData >= 5)) {
			ChannelManagement.getInstance().getUserAuthorizeRoom(
					DataCenterManager.currentGatewayInfo.UID, -1);
		}
		}
		// The handlers are registered on every resume because onPause clears roomhandler.
		DataCenterManager.getInstance().authorizeRoomHandler = roomhandler;
		DataCenterManager.getInstance().roomhandler = roomhandler;
		// Room results: renamed 1001/1002, added 1003/1004, deleted 1005/1006.
		mRoomCtlCallBack.setCallback(new RoomListener() {
			@Override
			public void onOnlineChanged(boolean ok) {
				mHandeler.sendEmptyMessage(ok ? 1003 : 1004);
			}

			@Override
			public void onEnabledChanged(boolean ok) {
				mHandeler.sendEmptyMessage(ok ? 1005 : 1006);
			}

			@Override
			public void onAlertChanged(boolean ok) {
				mHandeler.sendEmptyMessage(ok ? 1001 : 1002);
			}

			// Single room reports are not used by this screen.
			@Override
			public void onRoomInfo(RoomInfo room, boolean end) {
			}
		});
	}
	

	@Override
    protected void onPause() {
        // Only roomhandler is cleared; authorizeRoomHandler stays pointed at this activity while
        // it is paused.
        DataCenterManager.getInstance().roomhandler = null;
        super.onPause();
    }

    /**
	 * zh 初始化数据
	 */
	private void initData() {
		// Created on every screen size, because fillData always dismisses it; it is only shown on
		// small screens.
		dialog = new MyProgressBar(this);
		if (!CalvaNixApplication.isLargeScreen) {
			dialog.show();
			dialog.setText(getText(R.string.refleshlisttxt) + "");
		}

		// The list asked for here can come back before onResume, so its handler is set first.
		DataCenterManager.getInstance().roomhandler = roomhandler;
		// If the data center already holds a list, it is shown at once; if it returns null,
		// display waits for roomhandler message 100.
		List<RoomInfo> tempAllroom = DataCenterManager.getInstance()
				.getAllRoom();
		if (tempAllroom != null) {
			allRoom.clear();
			for(int i=0;i<tempAllroom.size();i++){
				RoomInfo room=tempAllroom.get(i);
				// Same 0xFF low-byte filter as roomhandler message 100.
				if((room.getRoomIndex()&0x0ff) !=0x00FF){
					room.isAuthorization=false;
					allRoom.add(room);
				}
			}
			
			isGetRoomSuccess = true;
			// For non-admin users on version 5 or higher, this shows mAuthorizeRoom, which stays
			// empty until message 3 fills it.
			fillData();
		}
		System.out.println("allRoom = " + allRoom.size());
	}

	/**
	 * Set once the views exist on a large screen; it keeps onConfigurationChanged from rebuilding
	 * them again.
	 */
	private boolean hasSetUpAllView;
	private void initView() {
		left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.home_room_management));
		right2_tv = (TextView) findViewById(R.id.right2_tv);
		right2_tv.setText(getString(R.string.right2_tv_sort)); // 排序
		right2_tv.setVisibility(View.VISIBLE);
		findViewById(R.id.right2_ll).setOnClickListener(this);
		// The drag list starts hidden, with sort mode off; onClick on right2_ll switches between
		// the two lists.
		room_listv_rise = (DragSortListView) findViewById(R.id.roomlist_rise);
		room_listv_rise.setDropListener(onDrop);
		room_listv_rise.setChoiceMode(DragSortListView.CHOICE_MODE_SINGLE);
		room_listv_rise.setDragScrollProfile(ssProfile);
		isSort = false;
		room_listv_rise.setVisibility(View.GONE);
		room_listv_rise.setOnItemClickListener(this);

		fg_iv3 = (ImageView) findViewById(R.id.fg_iv3);
		room_listv = (SlidingMenuListView) findViewById(R.id.roomlist);
		room_listv.setOnItemClickListener(this);
		room_listv.setVisibility(View.VISIBLE);
		// The add-room footer is attached only to the drag list, and only for admins; onClick
		// hides room_footer in sort mode.
		addRoomView = getLayoutInflater().inflate(
				R.layout.footer_room_manager, null);
		room_footer = (LinearLayout) addRoomView
				.findViewById(R.id.room_footer);
		addRoomView.findViewById(R.id.createroom_ll).setOnClickListener(this);

		mRoomManagementAdapter = new RoomManagementAdapter(this);
		room_listv.setAdapter(mRoomManagementAdapter);
		mRoomManagementRiseAdapter = new RoomManagementRiseAdapter(this);
		if (DataCenterManager.currentGatewayInfo.isAdmin) {
			room_listv_rise.addFooterView(addRoomView);

		}
		room_listv_rise.setAdapter(mRoomManagementRiseAdapter);
		// Dragging starts only from the view with id drag_handle in a row, so taps elsewhere in
		// the row still reach onItemClick.
		mController = buildController(room_listv_rise);
		room_listv_rise.setFloatViewManager(mController);
			room_listv_rise.setOnTouchListener(mController);
			// Only admins get the swipe menu and lose the background image; other users see fg_iv3
			// and cannot rename or delete.
			if (DataCenterManager.currentGatewayInfo.isAdmin) {
				SlidingMenuCreator creator = new SlidingMenuCreator() {

					@Override
					public void create(SlidingMenu menu) {
								// Menu items are numbered in the order they are added: rename is
								// index 0 and delete is index 1, which onMenuItemClick relies on.
								SlidingMenuItem editItem = new SlidingMenuItem(
										getApplicationContext());				
								editItem.setBackground(ColorUtil.getSkinColorDrawable());
								editItem.setWidth(dpUtils.dp2px(
										RoomManagementActivity.this, 70));
								editItem.setTitle(R.string.tx_rename);
								editItem.setTitleSize(15);
								editItem.setTitleColor(Color.WHITE);
								// Row height is 45 dp on phones and 65 dp on large screens,
								// matching the two layouts.
								if (!CalvaNixApplication.isLargeScreen) {
									editItem.setHeight(dpUtils.dp2px(
											getApplicationContext(), 45));
								} else {
									editItem.setHeight(dpUtils.dp2px(
											getApplicationContext(), 65));
								}

								menu.addMenuItem(editItem);
							
								SlidingMenuItem deleteItem = new SlidingMenuItem(
										getApplicationContext());
								deleteItem
										.setBackground(new ColorDrawable(Color
												.rgb(255, 0, 0)));
			
								deleteItem.setWidth(dpUtils.dp2px(
										RoomManagementActivity.this, 70));
								deleteItem.setTitle(R.string.del_tx);
								deleteItem.setTitleSize(15);
								deleteItem.setTitleColor(Color.WHITE);
								if (!CalvaNixApplication.isLargeScreen) {
									deleteItem.setHeight(dpUtils.dp2px(
											getApplicationContext(), 45));
								} else {
									deleteItem.setHeight(dpUtils.dp2px(
											getApplicationContext(), 65));
								}
								menu.addMenuItem(deleteItem);
							}
						
				};
				
				room_listv.setMenuCreator(creator);
				room_listv
						.setOnMenuItemClickListener(new SlidingMenuListView.OnMenuItemClickListener() {
							@Override
							public void onMenuItemClick(int position,
									SlidingMenu menu, int index) {

								Log.i("as", index + "==========");
								switch (index) {
								case 0:
									// Positions index allRoom, which is the list admins see; the
									// bounds check guards against a list that shrank after the
									// swipe.
									if(position<allRoom.size()){
										RoomInfo r = allRoom.get(position);
										if(r!=null&&DataCenterManager.currentGatewayInfo!=null){
											showNameDialo(r);
										}
										
									}
									break;
								case 1:
									if(position<allRoom.size()){
									RoomInfo r = allRoom.get(position);
									if(r!=null&&DataCenterManager.currentGatewayInfo!=null){
										showDelDialog(r,position);
									}
									}
									break;
								default:
									break;
								}
							}
						});
				fg_iv3.setVisibility(View.GONE);
			} else {
				fg_iv3.setVisibility(View.VISIBLE);
			}
		RelativeLayout r = (RelativeLayout) findViewById(R.id.root_rl);
		// Version suffix "25" swaps in a different header and background; its buttons open
		// MainEyedotAppActivity with different START_ACTIVITY values.
		if (CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
			r.setBackgroundResource(R.drawable.bg);
			findViewById(R.id.head_ll).setVisibility(View.GONE);
			findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.eyedothead_gateway_name_tv))
					.setText(DataCenterManager.getInstance().getGatewayName());

			setViewState(
					(TextView) findViewById(R.id.eyedothead_gateway_name_tv),
					(ImageView) findViewById(R.id.message_noread_reddot_img));

			findViewById(R.id.newer_next_step_tv).setVisibility(View.GONE);
			findViewById(R.id.eyedothead_setting_img).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									RoomManagementActivity.this,
									MainEyedotAppActivity.class);
							// No animation flag plus overridePendingTransition(0, 0) switches
							// screens without any transition.
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							intent.putExtra("START_ACTIVITY", 1);
							startActivity(intent);
							overridePendingTransition(0, 0);// 界面切换，没有动画效果
						}
					});
			findViewById(R.id.eyedothead_info_img).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									RoomManagementActivity.this,
									MainEyedotAppActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							intent.putExtra("START_ACTIVITY", 2);
							startActivity(intent);
							overridePendingTransition(0, 0);// 界面切换，没有动画效果
						}
					});
			findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									RoomManagementActivity.this,
									MainEyedotAppActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							intent.putExtra("START_ACTIVITY", 4);
							startActivity(intent);
							overridePendingTransition(0, 0);// 界面切换，没有动画效果
						}
					});
			findViewById(R.id.newer_back_tv).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					});

			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(
					View.VISIBLE);
			findViewById(R.id.scrollView).setBackgroundColor(
					getResources().getColor(
							R.color.newer_bg_forty_percent_black));
		} else {
			r.setBackgroundColor(getResources().getColor(R.color.white));
			findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
			findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.right2_ll:
			// fillData runs before the lists swap, so both adapters hold freshly sorted data when
			// the other list appears.
			isSort = !isSort;
			fillData();
			if (isSort) {
				// The background image depends only on the admin flag, so both branches set it the
				// same way.
				room_footer.setVisibility(View.GONE);
				room_listv.setVisibility(View.GONE);
				if (!DataCenterManager.currentGatewayInfo.isAdmin) {
					fg_iv3.setVisibility(View.VISIBLE);
				} else {
					fg_iv3.setVisibility(View.GONE);
				}
				room_listv_rise.setVisibility(View.VISIBLE);
				right2_tv.setText(getString(R.string.setting_finish));
				right2_tv.setTextColor(getResources().getColor(
						R.color.sort_finish_txt));
			} else {
				room_footer.setVisibility(View.VISIBLE);
				room_listv_rise.setVisibility(View.GONE);
				if (!DataCenterManager.currentGatewayInfo.isAdmin) {
					fg_iv3.setVisibility(View.VISIBLE);
				} else {
					fg_iv3.setVisibility(View.GONE);
				}
				room_listv.setVisibility(View.VISIBLE);
				right2_tv.setText(getString(R.string.right2_tv_sort)); // 排序
				right2_tv.setTextColor(getResources().getColor(
						R.color.sort_txt));
			}
			break;
		case R.id.createroom_ll:
			showCreateDialo();
			break;
		}
	}
	
	/**
	 * Rename dialog, prefilled with the trimmed current name. A name that is empty after trimming,
	 * or that takes 32 or more bytes in the default charset, is rejected. With UTF-8, 10
	 * three-byte characters use 30 bytes and pass, while 11 use 33 and fail.
	 */
	public void showNameDialo(final RoomInfo room) {
		final Dialog dialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
		View viewdg = dialog.getLayoutInflater().inflate(
				R.layout.dialog_name_change, null);
		dialog.setContentView(viewdg);
		final EditText nameEt = (EditText) viewdg
				.findViewById(R.id.camera_name_et);
		TextView cancelTv = (TextView) viewdg
				.findViewById(R.id.name_change_cancel);
		TextView okTv = (TextView) viewdg.findViewById(R.id.name_change_ok);
		nameEt.setText(room.getRoomName().trim());
		okTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameEt.getText().toString().trim();
				if (name.length() == 0) {
					getHelper().showMessage(R.string.tips_camera_name);
				}else if(name.getBytes().length>=32){
					getHelper().showMessage(R.string.tips_camera_name_length);
				} else {
					// The name is changed on the shared RoomInfo before the request, so the row
					// shows it at once; the result arrives as 1001 or 1002.
					room.setRoomName(name);
					ChannelManagement.getInstance().setRoomName(
							DataCenterManager.currentGatewayInfo.UID, room);
					
					mRoomManagementAdapter.notifyDataSetChanged();
					dialog.dismiss();
				}
			}
		});
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Same name checks as showNameDialo, except the length error goes through ToastUtils. The new
	 * RoomInfo carries only its name, and the list is reloaded after a 1003 success.
	 */
	public void showCreateDialo() {
		final Dialog dialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
		View viewdg = dialog.getLayoutInflater().inflate(
				R.layout.dialog_createroom_change, null);
		dialog.setContentView(viewdg);
		final EditText nameEt = (EditText) viewdg
				.findViewById(R.id.camera_name_et);
		TextView cancelTv = (TextView) viewdg
				.findViewById(R.id.name_change_cancel);
		TextView okTv = (TextView) viewdg.findViewById(R.id.name_change_ok);
		nameEt.setText("".trim());
		okTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameEt.getText().toString().trim();
				if (name.length() == 0) {
					getHelper().showMessage(R.string.tips_camera_name);
				}else if(name.getBytes().length>=32){
					ToastUtils.showLong(RoomManagementActivity.this,R.string.tips_camera_name_length);
				}  else {
					RoomInfo room = new RoomInfo();
					room.setRoomName(name);
					ChannelManagement.getInstance().addRoom(
							DataCenterManager.currentGatewayInfo.UID, room);
					dialog.dismiss();
				}
			}
		});
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * On drop, the dragged room is taken out by its room index and reinserted at the target
	 * position. For example, dragging position 0 to position 2 in [A, B, C] gives [B, C, A].
	 * allRoom then takes this order, RoomDataUtil.sortingRoom runs on it with the database helper,
	 * and the swipe list gets the same list.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			if (from != to) {
				RoomInfo o_r = (RoomInfo) mRoomManagementRiseAdapter.getItem(to);
				RoomInfo r = (RoomInfo) mRoomManagementRiseAdapter.getItem(from);
				helper.queryAllroom(DataCenterManager.currentGatewayInfo.UID);
				mRoomManagementRiseAdapter.remove(r.getRoomIndex());
				mRoomManagementRiseAdapter.insert(r, to);
				allRoom.clear();
				allRoom.addAll(mRoomManagementRiseAdapter.getmRoomlist());
				RoomDataUtil.sortingRoom(allRoom,helper);
				mRoomManagementAdapter
						.setData(mRoomManagementRiseAdapter.getmRoomlist());
			}
		}
	};
	/**
	 * Above 0.8 the speed is the row count divided by 0.001, so 5 rooms give 5000; otherwise it
	 * grows linearly, so 0.5 gives 5.
	 */
	private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			if (w > 0.8f) {
				return ((float) mRoomManagementRiseAdapter.getCount()) / 0.001f;
			} else {
				return 10.0f * w;
			}
		}
	};

	public DragSortController buildController(DragSortListView v) {
		DragSortController controller = new DragSortController(v);
		controller.setDragHandleId(R.id.drag_handle);
		return controller;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch(parent.getId()){
		case R.id.roomlist:
		if(position==mRoomManagementAdapter.getCount()-1){
		Object item = parent.getItemAtPosition(position);
		if(item instanceof MyRoom){
			showCreateDialo();
		    }
		  }
		break;
		}
	}
	
	/**
	 * The confirm dialog shows only the third message line and ignores taps outside it. Confirming
	 * records the position for message 1005 before the delete request is sent.
	 */
	public void showDelDialog(final RoomInfo room,final int position) {
		final Dialog delDialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());

		View viewdel = delDialog.getLayoutInflater().inflate(
				R.layout.dialog_device_del, null);
		delDialog.setCanceledOnTouchOutside(false);
		TextView contentTv1 = (TextView) viewdel
				.findViewById(R.id.comfirm_del_device_content);
		TextView contentTv2 = (TextView) viewdel
				.findViewById(R.id.comfirm_del_device_content2);
		TextView contentTv3 = (TextView) viewdel
				.findViewById(R.id.comfirm_del_device_content3);
		TextView cancelTv = (TextView) viewdel
				.findViewById(R.id.comfirm_del_device_cancel);
		TextView okTv = (TextView) viewdel
				.findViewById(R.id.comfirm_del_device_comfirm);
		contentTv1.setVisibility(View.GONE);
		contentTv2.setVisibility(View.GONE);
		contentTv3.setVisibility(View.VISIBLE);
		contentTv3.setText(getString(R.string.comfirm_del_device_content5));
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				delDialog.dismiss();
			}
		});
		okTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				delRoomPosition = position;
				ChannelManagement.getInstance().delRoom(
						DataCenterManager.currentGatewayInfo.UID, room);
				delDialog.dismiss();
			}
		});
		delDialog.setContentView(viewdel);
		delDialog.show();
	}

	 @Override
	  public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // Runs only on large screens. On the first change after onCreate returned early, it builds
	    // the views once and repeats the rest of onCreate. It also repeats the requests onResume
	    // skipped while hasSetUpAllView was false.
	    if(CalvaNixApplication.isLargeScreen){
	    	if(hasSetUpAllView){
	    		return;
	    	}else{
	    		hasSetUpAllView = true;
	    	}
	    	setContentView(R.layout.activity_room_management);
	        initView();
		    if (DataCenterManager.currentGatewayInfo != null) {
			    initData();
		   }
			helper = DataBaseHelper.getInstance(this);
		ChannelManagement.getInstance().getGateWayDataChangeInfo(
				DataCenterManager.currentGatewayInfo.UID);
		if (!DataCenterManager.currentGatewayInfo.isAdmin&&(mMyCamera.versionData >= 5)) {
			ChannelManagement.getInstance().getUserAuthorizeRoom(
					DataCenterManager.currentGatewayInfo.UID, -1);
		}
		DataCenterManager.getInstance().authorizeRoomHandler = roomhandler;
		DataCenterManager.getInstance().roomhandler = roomhandler;
	    	
	    }
	  }
}
