/*
 * Shows the gateway's rooms so the user can choose which ones the user given by the intent's
 * "userIndex" may access, then sends that choice to the gateway as an 8-byte bitmap with one bit
 * per room. Rooms come from DataCenterManager without those whose low byte is 0xff, and are
 * ordered by sort ids from the local database. The user's current rights are then requested
 * through ChannelManagement. Results come back through the TableTaskSimpleCallbackProxy callback
 * and the DataCenterManager room handler, and both end up in mHandler. mHandler rebuilds
 * mIntegerList, the rooms marked as authorized, and refreshes the adapter.
 */
package com.sylato.calvanix;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.callback.DataFlagListener;
import com.calvanix.manager.TableTaskSimpleCallbackProxy;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.db.DataBaseHelper;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.ByteUtil;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.RoomDataUtil;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AuthorizeRoomAdapter;
import com.sylato.calvanix.view.MyProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AuthorizeRoomActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	private ImageView left_iv;
	private TextView right2_tv;
	private ListView roomlist;
	private AuthorizeRoomAdapter mAuthorizeRoomAdapter;
	private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();
	/**
	 * Eight bytes give bits for room indices 0 to 63; onClick rebuilds it before each send.
	 */
	private byte[] mBitMap = new byte[8];
	/**
	 * Rooms currently marked as authorized; onClick encodes exactly these into mBitMap.
	 */
	private List<RoomInfo> mIntegerList = new ArrayList<RoomInfo>();
	private ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	/**
	 * Stays -1 when the intent carries no "userIndex" extra; onData compares against it.
	 */
	private int userIndex = -1;
	/**
	 * Rooms read from the database, used only to copy their sortid onto the matching rooms in
	 * allRoom.
	 */
	private List<RoomInfo> allRoomdb = new ArrayList<>();
	private boolean isGetRoomSuccess;
	/**
	 * Makes sure the large-screen views and data are set up only once, in onConfigurationChanged.
	 */
	private boolean hasSetUpAllView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		setContentView(R.layout.activity_authorize_room);
		// On large screens the view is built in onConfigurationChanged, called directly when
		// already in landscape or after the forced landscape switch.
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				onConfigurationChanged(getResources().getConfiguration());
			}
		} else {
			userIndex = getIntent().getIntExtra("userIndex", -1);
			initView();
			if (DataCenterManager.currentGatewayInfo != null) {
				initData();
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		setCallBack();
		// Lets DataCenterManager post room-list updates (message 100) to this activity; onPause
		// clears the reference again.
		DataCenterManager.getInstance().roomhandler = mHandler;
	}

	@Override
	protected void onPause() {
		DataCenterManager.getInstance().roomhandler = null;
		super.onPause();
	}

	public void setCallBack() {
		// Maps gateway results to handler codes so UI work runs on the handler's thread: onReady
		// gives 0 or 1 (toasts), onData gives 3 with the bytes or 4, and a successful onClosed
		// gives 5.
		TableTaskSimpleCallbackProxy.getInstance().setCallback(new DataFlagListener() {

			@Override
			public void onReady(boolean success) {
				if (success) {
					mHandler.sendEmptyMessage(0);
				} else {
					mHandler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onData(boolean success, int index, byte[] data) {
				if (success) {
					// Only data whose index equals this user's index is taken, so replies for
					// other users are dropped.
					if (userIndex == index) {
						Message msg = mHandler.obtainMessage(3);
						msg.obj = data;
						mHandler.sendMessage(msg);
					}
				} else {
					mHandler.sendEmptyMessage(4);
				}
			}

			@Override
			public void onClosed(boolean success) {
				if (success) {
					mHandler.sendEmptyMessage(5);
				}
			}
		});
	}

	private void initView() {
		left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.home_room_authorize));
		right2_tv = (TextView) findViewById(R.id.right2_tv);
		right2_tv.setText(getString(R.string.setting_finish));
		right2_tv.setTextColor(Color.rgb(0x36, 0xa7, 0xee));
		right2_tv.setVisibility(View.VISIBLE);
		findViewById(R.id.right2_ll).setOnClickListener(this);
		roomlist = (ListView) findViewById(R.id.roomlist);
		mAuthorizeRoomAdapter = new AuthorizeRoomAdapter(this);
		roomlist.setAdapter(mAuthorizeRoomAdapter);
		roomlist.setOnItemClickListener(this);
		RelativeLayout roomListRoot = (RelativeLayout) findViewById(R.id.user_list_root);
		// A version suffix of "25" switches to the alternative header, background and bottom bar;
		// any other value keeps the plain white layout with the standard header.
		if (CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
			roomListRoot.setBackgroundResource(R.drawable.bg);
			findViewById(R.id.head_ll).setVisibility(View.GONE);
			findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);

			TextView gateway_name_tv = (TextView) this.findViewById(R.id.eyedothead_gateway_name_tv);

			gateway_name_tv.setText(DataCenterManager.getInstance().getGatewayName());
			setViewState(gateway_name_tv, (ImageView) findViewById(R.id.message_noread_reddot_img));
			findViewById(R.id.eyedothead_setting_img).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AuthorizeRoomActivity.this, MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); // 注意本行的FLAG设置
					// The three header buttons differ only in the START_ACTIVITY value, 1, 2 or 4,
					// passed to MainEyedotAppActivity.
					intent.putExtra("START_ACTIVITY", 1);
					startActivity(intent);
					overridePendingTransition(0, 0); // 去掉切换效果
				}
			});
			findViewById(R.id.eyedothead_info_img).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AuthorizeRoomActivity.this, MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); // 注意本行的FLAG设置
					intent.putExtra("START_ACTIVITY", 2);
					startActivity(intent);
					overridePendingTransition(0, 0); // 去掉切换效果
				}
			});
			findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AuthorizeRoomActivity.this, MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); // 注意本行的FLAG设置
					intent.putExtra("START_ACTIVITY", 4);
					startActivity(intent);
					overridePendingTransition(0, 0); // 去掉切换效果
				}
			});

			findViewById(R.id.newer_back_tv).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}

			});

			((TextView) findViewById(R.id.newer_next_step_tv)).setOnClickListener(this);
			((TextView) findViewById(R.id.newer_next_step_tv)).setText(getString(R.string.setting_finish));
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.VISIBLE);
			findViewById(R.id.contentview_ll).setBackgroundColor(getResources().getColor(R.color.newer_bg_forty_percent_black));
		} else {
			roomListRoot.setBackgroundColor(getResources().getColor(R.color.white));
			findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
			findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.GONE);
		}
	}
	/**
	 * Created in initData and shown only on small screens; fillData dismisses it once the room
	 * list is filled.
	 */
	MyProgressBar dialog = null;

	/**
	 * Callers check that DataCenterManager.currentGatewayInfo is non-null first, because the
	 * authorization request reads its UID.
	 */
	private void initData() {
		dialog = new MyProgressBar(this);
		if (!CalvaNixApplication.isLargeScreen) {
			dialog.show();
			dialog.setText("" + getText(R.string.refleshlisttxt));
		}
		List<RoomInfo> getallRoom = DataCenterManager.getInstance().getAllRoom();
		if (getallRoom != null) {
			allRoom.clear();
			for (int i = 0; i < getallRoom.size(); i++) {
				RoomInfo room = getallRoom.get(i);
				// Only the low byte is checked, so an index of 0x1FF is dropped as well: 0x1FF &
				// 0xff gives 0xff.
				if ((room.getRoomIndex() & 0xff) != 0xff) {
					// Clears every checkmark so the list shows only what the gateway reply
					// (message 3) marks.
					room.isAuthorization = false;
					allRoom.add(room);
				}
			}
			isGetRoomSuccess = true;
			fillData();
		}
		// Runs even when no cached room list exists; the reply then arrives as message 3.
		mChannelManagement.getUserAuthorizeRoom(DataCenterManager.currentGatewayInfo.UID, userIndex);
		System.out.println("allRoom = " + allRoom.size());
	}

	/**
	 * Runs only after a room list has been loaded, by initData or by message 100. It re-reads the
	 * database order, sorts, and hands allRoom to the adapter.
	 */
	private void fillData() {
		if (isGetRoomSuccess && allRoom != null && allRoom.size() >= 0) {
			getAllRoomIndb();
			sortRoom();
			if (mAuthorizeRoomAdapter != null) {
				mAuthorizeRoomAdapter.setData(allRoom);
			}
			// dialog is created in initData, so it is still null here until initData has run.
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Copies sortid from the database record with the same room index, then sorts allRoom by
	 * RoomInfo's own ordering. If the database holds no rooms, RoomDataUtil.sortingRoom does the
	 * ordering instead. Any exception is swallowed, so the list keeps whatever order it reached.
	 */
	private void sortRoom() {

		try {
			for (RoomInfo room1 : allRoom) {
				for (RoomInfo room2 : allRoomdb) {
					if (room2.getRoomIndex() == room1.getRoomIndex() && (room1.getRoomIndex() & 0xff) != 0xff) {
						room1.sortid = room2.sortid;
						break;
					}
				}
			}
			if (allRoomdb.size() > 0) {
				LogHelper.tipOutPut(this.getClass().getSimpleName(), " sorted ----> show ");
				Collections.sort(allRoom); // 重新排序
			} else {
				RoomDataUtil.sortingRoom(allRoom, DataBaseHelper.getInstance(this));
			}
		} catch (Exception e) {

		}
	}

	private void getAllRoomIndb() {
		allRoomdb.clear();
		allRoomdb.addAll(RoomDataUtil.getRoomByDB(DataBaseHelper.getInstance(this)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.right2_ll:
		case R.id.newer_next_step_tv:
			// A fresh array means rooms deselected since the last send are sent as cleared bits.
			mBitMap = new byte[8];
			for (int i = 0; i < mIntegerList.size(); i++) {
				int roomIndex = mIntegerList.get(i).getRoomIndex();
				// Byte number is index / 8 and bit number is index % 8. For example, room 10 sets
				// bit 2 of byte 1 (0x04), and room 3 sets bit 3 of byte 0 (0x08). An index of 64
				// or more points past the 8-byte array.
				int index = roomIndex / 8;
				if (index == 0) {
					byte mbyte = (byte) (1 << roomIndex);
					mBitMap[0] = (byte) ((mBitMap[0] | mbyte) & 0XFF);
				} else {
					byte mbyte = (byte) (1 << roomIndex % 8);
					mBitMap[roomIndex / 8] = (byte) ((mBitMap[roomIndex / 8] | mbyte) & 0XFF);
				}
			}

			// The gateway answers through onReady, which shows the success or failure toast.
			mChannelManagement.setUserAuthorizeRoom(DataCenterManager.currentGatewayInfo.UID, userIndex, mBitMap);
			LogHelper.i("huqian", "data====" + StringUtils.getHex(mBitMap, mBitMap.length));
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RoomInfo roomInfo = (RoomInfo) parent.getItemAtPosition(position);
		// Flips the checkmark and keeps mIntegerList in step, so a row can be added and removed
		// again by tapping it twice.
		roomInfo.isAuthorization = !roomInfo.isAuthorization;
		if (roomInfo.isAuthorization) {
			mIntegerList.add(roomInfo);
		} else {
			mIntegerList.remove(roomInfo);
		}
		mAuthorizeRoomAdapter.notifyDataSetChanged();
	}

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				byte[] data = (byte[]) msg.obj;
				// The selection is rebuilt from the received bytes instead of being merged with
				// earlier picks. ByteUtil.setBit gets the reply, allRoom and the cleared list
				// before the adapter redraws.
				mIntegerList.clear();
				LogHelper.i("huqian", "recive_data<<<<" + StringUtils.getHex(data, data.length));
				ByteUtil.setBit(data, allRoom, mIntegerList, true);
				mAuthorizeRoomAdapter.notifyDataSetChanged();
				break;
			case 5:
				// Requests the user's rooms again after a close, so the list shows what the
				// gateway holds now.
				mChannelManagement.getUserAuthorizeRoom(DataCenterManager.currentGatewayInfo.UID, userIndex);
				break;
			case 0:
				ToastUtils.show(AuthorizeRoomActivity.this, getString(R.string.authorized_success), Toast.LENGTH_SHORT);
				break;
			case 1:
				ToastUtils.show(AuthorizeRoomActivity.this, getString(R.string.authorization_failed), Toast.LENGTH_SHORT);
				break;
			case 100:
				// Room list pushed through DataCenterManager.roomhandler. It is filtered the same
				// way as in initData, but the isAuthorization flags are left as they are.
				List<RoomInfo> getallRoom = DataCenterManager.getInstance().getAllRoombyHander();
				if (getallRoom != null) {
					allRoom.clear();
					for (int i = 0; i < getallRoom.size(); i++) {
						RoomInfo room = getallRoom.get(i);
						if ((room.getRoomIndex() & 0xff) != 0xff) {
							allRoom.add(room);
						}
					}
					isGetRoomSuccess = true;
					getAllRoomIndb();
					sortRoom();
					fillData();
				}

				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Later rotations or configuration changes skip the rebuild, so views, data and the
		// pending request are not set up again.
		if(CalvaNixApplication.isLargeScreen && !hasSetUpAllView) {
			hasSetUpAllView = true;
			setContentView(R.layout.activity_authorize_room);
			userIndex = getIntent().getIntExtra("userIndex", -1);
			initView();
			if (DataCenterManager.currentGatewayInfo != null) {
				initData();
			}
			// Registers the gateway callback here as well, right after the authorization request
			// made by initData.
			setCallBack();
		}
	}
}
