/*
 * Drives a live camera screen organised by room: a scrollable strip of room tabs, the selected
 * room's device list and scene list, and video from a monitor attached to the current camera.
 * onResume re-registers the alarm receiver on large screens, replays video that was playing,
 * points every DataCenterManager handler at datahandler, and lays the page out for the current
 * orientation. onStop detaches the monitor, unregisters the receiver and cancels the pending play
 * runnable. A tab click updates the shared columnSelectIndex and mCurrentRoomInfo, then refreshes
 * scenes, devices and playback for that room.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.bean.DeviceStateByIndex;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.ChangeStateCallback;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Monitor;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StartCamera;
import com.sylato.calvanix.view.CamerasInRoomAdapter;
import com.sylato.calvanix.view.DeviceControlAdapter;
import com.sylato.calvanix.view.HorizontalListView;
import com.sylato.calvanix.view.HorizontalListViewAdapter;
import com.sylato.calvanix.view.HorizontalMenuScrollView;
import com.sylato.calvanix.view.MyProgressBar;
import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the lint warning about non-static Handler fields such as mHandeler and datahandler.
 */
@SuppressLint("HandlerLeak")
public class RealTimeImageActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, BridgeService.CallbackListener, ChangeStateCallback {
	private TextView camera_name;
	private LinearLayout camera_room_ll;// 重新连接时提示提醒布局
	private LinearLayout camera_room_ll2;// 重新连接时提示提醒布局
	protected boolean hasgeted;
	private boolean isFirstEnter;
	private LinearLayout live_room_empty;
	private DeviceInfo mCurrentDeviceInfo;
	private RoomInfo mCurrentRoomInfo;
	private Camera mMyCamera;
	private MyProgressBar mProgressBar;
	/**
	 * Number of cameras (getDi entries) in the room last picked from the tab strip.
	 */
	private int numCamera;
	private Monitor monitor;
	private List<RoomInfo> allRoom;
	Bitmap bitmap;
	private boolean isPlaying;
	private boolean isEnterEditPreset;
	private boolean isPostSuccess;
	private Runnable playrunabl;
	Handler mHandeler;
	private int streamType;
	Handler datahandler;

	/**
	 * Scale factor applied to every tab width, margin and underline size built in initTopMenuData.
	 */
	private double num;
	private HorizontalMenuScrollView mHorizontalMenuScrollView;
	private LinearLayout mRadioGroup_content;
	private HorizontalListView lifeScenelistView;// 生活情景布局显示
	private List<DeviceStateByIndex> mDeviceStateByIndexList;// 配置变化通知返回信息
	private List<SceneTabInfo> mSceneListLife;// 生活情景列表
	private HorizontalListViewAdapter lifeScenelistViewAdapter;// 情景模式适配器
	private CamerasInRoomAdapter mCamerasInRoomAdapter;
	private DeviceControlAdapter mDeviceControlAdapter;
	private List<RoomInfo> mAuthorizeRoom;// 被授权房间
	private LocalBroadcastManager mLocalBroadcastManager;// 本地广播管理
	private boolean canRoate;// 能否转屏;

	private int columnSelectIndex;// 选中项
	private boolean isThisPage;// 是否该页
	private LinearLayout.LayoutParams params;
	private boolean hasClickRoom;// 是否点击了房间

	protected boolean hasConfigState;// 是否请求过配置更改通知

	/**
	 * Reset to 0 on each room tab click.
	 */
	private int count2;
	@Override
	protected void onResume() {
		super.onResume();

		ChannelManagement.getInstance().getMusicTag(DataCenterManager.currentGatewayInfo.UID, 41, 0);
	 	    
		// 加载报警广播
		if (CalvaNixApplication.isLargeScreen) {
			// Any earlier receiver is unregistered first, so at most one AlarmReceiver instance
			// stays registered across repeated resumes.
			if (mMyAlarmMessageReceiver != null) {
				mLocalBroadcastManager.unregisterReceiver(mMyAlarmMessageReceiver);
			}
			mMyAlarmMessageReceiver = new AlarmReceiver();// 报警通知广播
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(myAlarmReceiverAction);
			mLocalBroadcastManager.registerReceiver(mMyAlarmMessageReceiver,
					intentFilter);
		}

		// Cleared on every resume so the flag starts from a fresh state each time the page is
		// shown.
		hasgeted = false;
		// 正在播放时重新开始播放视频
		if (isPlaying && null != monitor) {
			LogHelper.tipOutPut(getClass().getSimpleName(),
					"  rePlay in onResume");
			play((DeviceInfo) mCurrentDeviceInfo);

		}

		streamType = 1;
		isEnterEditPreset = false;
		isThisPage = true;

		setCallback();// 设置状态变化回调
		setLoginCallback();
		// Routes all six DataCenterManager callback handlers to this activity's datahandler while
		// it is in the foreground.
		DataCenterManager.getInstance().roomhandler = datahandler;
		DataCenterManager.getInstance().devicehandler = datahandler;
		DataCenterManager.getInstance().irkeyhandler = datahandler;
		DataCenterManager.getInstance().camerahandler = datahandler;
		DataCenterManager.getInstance().presethandler = datahandler;
		DataCenterManager.getInstance().authorizeRoomHandler = datahandler;
		// The empty hint shows when there are no rooms, or when the selected room has no getRd and
		// no getDi entries; for example, a room with 0 and 0 shows it.
		if ((allRoom.size() > 0)
				&& (allRoom.get(columnSelectIndex).getRd().size() > 0 || allRoom
						.get(columnSelectIndex).getDi().size() > 0)) {
			live_room_empty.setVisibility(View.GONE);
		} else {
			live_room_empty.setVisibility(View.VISIBLE);
		}

		canRoate = true;
		hasConfigState = false;
		isPostSuccess = true;
		// Drops notifications from the previous visit before the page re-requests gateway changes
		// below.
		mDeviceStateByIndexList.clear();
		// 根据手机或者是pad横竖屏进行页面初始化
		if (!CalvaNixApplication.isLargeScreen) {
			// An orientation value of 1 is Configuration.ORIENTATION_PORTRAIT, so phones pick
			// their layout from the current rotation.
			if (getResources().getConfiguration().orientation == 1) {
				LogHelper.d("setupViewInPortraitLayout");
				setupViewInPortraitLayout();
			} else {
				LogHelper.d("setupViewInLandscapeLayout");
				setupViewInLandscapeLayout();
			}
		}

		if (DataCenterManager.currentGatewayInfo != null) {
			ChannelManagement.getInstance().getGateWayDataChangeInfo(
					DataCenterManager.currentGatewayInfo.UID);
		}
		if (CalvaNixApplication.isLargeScreen) {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 强制横屏

		} 

		// On large screens, an offline current device plus a non-empty camera adapter triggers a
		// status refresh.
		if (CalvaNixApplication.isLargeScreen && mCurrentDeviceInfo != null
				&& mCurrentDeviceInfo.offline
				&& mCamerasInRoomAdapter.getCount() > 0) {

			changeStatus();
		}
		setCallBack();
	}

	@Override
	protected void onStop() {
		if (null != monitor && isPlaying) {
			LogHelper.tipOutPut(getClass().getSimpleName(), " StopPlay in onStop");
			
			// Stops frame delivery while hidden; onResume re-attaches through play().
			monitor.deattachCamera();
		}
		isThisPage = false;
		if (mMyAlarmMessageReceiver != null) {
			mLocalBroadcastManager.unregisterReceiver(mMyAlarmMessageReceiver);
			mMyAlarmMessageReceiver = null;
		}
		LogHelper.d("main", "初始化 ，关闭直播界面 removeCallbacks"
				+ Thread.currentThread());
		// Cancels a scheduled play so it cannot run after the page has stopped.
		mHandeler.removeCallbacks(playrunabl);

		System.gc();
		super.onStop();
	}

	private void initTopMenuData() {
		// Tabs are rebuilt from allRoom each time, so old ones are removed first.
		mRadioGroup_content.removeAllViews();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mHorizontalMenuScrollView.setParam(this, dm.widthPixels,
				mRadioGroup_content, findViewById(R.id.shade_left),
				findViewById(R.id.shade_right), findViewById(R.id.rl_column));
		Paint paint=new Paint();
		for (int i = 0; i < allRoom.size(); i++) {
			TextView view = new TextView(this);
			view.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
			view.setBackgroundResource(R.drawable.selector_radio_button);
			view.setGravity(Gravity.CENTER);
			view.setPadding(5, 5, 5, 5);
			// The label's id is its room index and the underline's id is 1000000 plus that index;
			// the click handler finds both by these ids.
			view.setId(i);
			view.setText(allRoom.get(i).getRoomName());
			view.setTextColor(getResources().getColorStateList(R.color.font_style_top_menu));
			view.setSingleLine(true);
			float sp =14;// 文字大小
			view.setTextSize(sp);
			// Label width is the truncated measureText width times 2*num, plus 75*num, plus an
			// extra that depends on byte length and num. With text 40 px wide and num 1.5, a 30–50
			// byte name gives 40*3+112.5+50 = 282.5, cast to 282.
			if(((String) view.getText()).getBytes().length>=30&&((String) view.getText()).getBytes().length<=50){
				if (num < 1) {
					
					// measureText uses a default Paint, not the 14 sp text size set on the view.
					params = new LinearLayout.LayoutParams((int) ((int)paint.measureText((String) view.getText())*2*num+75*num+80), -2);
				} else {
					
					params = new LinearLayout.LayoutParams((int) ((int)paint.measureText((String) view.getText())*2*num+75*num+50), -2);
				}
			}else{
				if (num < 1) {
					params = new LinearLayout.LayoutParams((int) ((int)paint.measureText((String) view.getText())*2*num+75*num+30), -2);
				} else {
					params = new LinearLayout.LayoutParams((int)((int)paint.measureText((String) view.getText())*2*num+75*num), -2);
				}
			}
			
			params.leftMargin = (int) (5 * num);
			params.rightMargin = (int) (5 * num);
			View view2 = new View(this);
			view2.setId(1000000 + i);
			LinearLayout.LayoutParams params2;
			// A byte length that differs from the character count means the name holds multi-byte
			// characters. Only those 30–50 byte names get the extra 30 when num is at least 1.
			// Both branches add 23 when num is below 1.
			if(((String) view.getText()).getBytes().length!=((String) view.getText()).length()&&((String) view.getText()).getBytes().length>=30&&((String) view.getText()).getBytes().length<=50){
				LogHelper.i("cb", "==================");
				if (num < 1) {
					params2 = new LinearLayout.LayoutParams((int) ((int)paint.measureText((String) view.getText())*2*num+108*num+23),
							6);
				} else {
					params2 = new LinearLayout.LayoutParams((int) ((int)paint.measureText((String) view.getText())*2*num+108*num+30),
							6);
				}
			}else{

				if (num < 1) {
					params2 = new LinearLayout.LayoutParams((int) ((int)paint.measureText((String) view.getText())*2*num+108*num+23),
							6);
				} else {
					params2 = new LinearLayout.LayoutParams((int) ((int)paint.measureText((String) view.getText())*2*num+108*num),
							6);
				}
			}
			view2.setBackgroundColor(getResources().getColor(R.color.blue_light));
			view2.setVisibility(View.INVISIBLE);
			params2.leftMargin = (int) (5 * num);
			params2.rightMargin = (int) (5 * num);
			// Sets the gap between the label and its 6-pixel underline. Large screens use a much
			// smaller gap.
			if(CalvaNixApplication.isLargeScreen)
			{
				params2.topMargin=(int) ( num );
			}else {
				params2.topMargin=(int) ( 15 * num );
			}
			
			
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.setGravity(Gravity.CENTER_HORIZONTAL);
			layout.setLayoutParams(params3);
			LogHelper.i("v5", isFirstEnter
					+ "======isFirstEnter+columnSelectIndex===" + mCurrentRoomInfo);
			// On first entry with no remembered room, the preset columnSelectIndex is highlighted.
			// Otherwise the tab whose room index matches mCurrentRoomInfo is highlighted and
			// becomes columnSelectIndex.
			if (columnSelectIndex == i && isFirstEnter && mCurrentRoomInfo == null) {
				columnSelectIndex = i;
				view.setSelected(true);
				view2.setVisibility(View.VISIBLE);
				
			} else {
				/* 定位可见房间 */
				if (mCurrentRoomInfo != null) {
					if (allRoom.get(i).getRoomIndex() == mCurrentRoomInfo
							.getRoomIndex()) {
						columnSelectIndex = i;
						view.setSelected(true);
						view2.setVisibility(View.VISIBLE);
					}
				}
			}
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					camera_name.setText("");
					count2=0;
					camera_room_ll2.setVisibility(View.GONE);
					camera_room_ll.setVisibility(View.GONE);
					// Each child was added at position i and holds views with ids i and 1000000+i,
					// so index and id stay in step.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						// columnSelectIndex is set only for the clicked column.
						View parent = mRadioGroup_content.getChildAt(i);
						View view = parent.findViewById(i);
						View view2 = parent.findViewById(1000000 + i);
						if (view != v) {
							view.setSelected(false);
							view2.setVisibility(View.INVISIBLE);
						} else {
							columnSelectIndex = i;
							view.setSelected(true);
							view2.setVisibility(View.VISIBLE);
							parent.setSelected(true);
							// Grabs the last frame of the current stream before switching rooms,
							// then releases the bitmap reference.
							lastsnap();// 截最后一帧图片
							bitmap = null;

							// The clicked label's id is its index into allRoom.
							mCurrentRoomInfo = allRoom.get(v.getId());

							setScenarioList(mCurrentRoomInfo);
							numCamera = mCurrentRoomInfo.getDi().size();

							if (numCamera == 1) {
								
								mProgressBar.show();
								hasClickRoom = true;

							} 
							mProgressBar.hide();
							mDeviceControlAdapter.setData(mCurrentRoomInfo.getRd());
							// Decides, from the new room's cameras, whether to start playback or
							// show the camera list.
							initPlayOrShowList(mCurrentRoomInfo);
							
							// Shows the current device's nickname only if it is offline or has a
							// wrong password and belongs to the newly selected room.
							if (mCurrentDeviceInfo != null
									&& (mCurrentDeviceInfo.offline|| mCurrentDeviceInfo.isWrongpassword)
									&& mCurrentDeviceInfo.roomIndex == mCurrentRoomInfo.getRoomIndex()) {
								camera_name.setText(mCurrentDeviceInfo.nickName);
								
							}
							
							// Ends audio playback and intercom for the previous device when the
							// room changes.
							if( mCurrentDeviceInfo != null){
								StopAudio();// 停止播放声音
								StopTalk();// 结束对讲
							}
						}
					}
				}
			});
			layout.addView(view, params);
			layout.addView(view2, params2);
			mRadioGroup_content.addView(layout, i);
		}
	}
	
	/* 获取预制定情景，并且刷新界面 */
	public void setScenarioList(RoomInfo roomInfo) {
		// Scenes require versionData of at least 5; below that the method returns early and the
		// adapter keeps its previous list.
		if(mMyCamera.versionData < 5){
			return;
		}
		List<SceneTabInfo> tempSceneList = new ArrayList<>();

		if (roomInfo != null ) {
			for (int i = 0; i < mSceneListLife.size(); i++) {
				SceneTabInfo mSec = mSceneListLife.get(i);
				// Keeps scenes of this room whose bIndex is neither -1 nor -2. A non-admin gets
				// them only if mAuthorizeRoom is non-empty, without checking whether this
				// particular room is authorised.
				if (mSec.bRoomIndex == roomInfo.getRoomIndex() && mSec.getbIndex() != -1 && mSec.getbIndex() != -2) {
					if (!DataCenterManager.currentGatewayInfo.isAdmin) {
						if (mAuthorizeRoom.size() > 0) {
							tempSceneList.add(mSec);
						}
					} else {
						tempSceneList.add(mSec);
					}

				}
			}

		}

		// 刷新适配器
		for (SceneTabInfo tabInfo : tempSceneList) {
			// Clears any selection so no scene shows as active after a room switch.
			tabInfo.isSelect = false;
		}

		lifeScenelistViewAdapter.setData(tempSceneList);
		// Hides the scene strip when the room has no matching scenes.
		if (tempSceneList.size() > 0) {
			lifeScenelistView.setVisibility(View.VISIBLE);
		} else {
			lifeScenelistView.setVisibility(View.GONE);
		}

	}


	/* 报警信息提醒 */
	private String myAlarmReceiverAction;
	private AlarmReceiver mMyAlarmMessageReceiver;

	/**
	 * Stores the received alarm in mAlermMessge and signals mHandeler with message 3399, so that
	 * handler reads the message on its own thread. The receiver is registered in onResume only on
	 * large screens and unregistered in onStop.
	 */
	class AlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			mAlermMessge = (AlarmMessage) intent.getSerializableExtra("alarmMessage");
			
			mHandeler.sendEmptyMessage(3399);
		}
	}

	
	
	
	
	/**
	 * Starts connections for every camera in allcameraList with the flag false. Exceptions are
	 * caught so they do not propagate out of run.
	 */
	class CameraStartTask implements Runnable {
		@Override
		public void run() {
			try {
				StartCamera.StartCameraPPPP(allcameraList, false);
			} catch (Exception e1) {

			}
		}
	}



}
