/*
 * Shows live camera video per room with a horizontal strip of room tabs. Tapping a tab selects
 * that room, refreshes its scene list and device controls, and starts play or lists its cameras.
 * Scene lists are filtered on a background thread, and the results are handed back to the UI
 * thread for whichever adapter matches the current orientation. On resume, the activity resets its
 * per-visit flags, routes every DataCenterManager handler slot to its own datahandler and rebuilds
 * the layout for the current orientation. On stop, it detaches the monitor, stops echo and drops
 * any pending play runnable.
 */
package com.sylato.calvanix.EyedotApp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.bravinix.DataCenterManager;
import com.external.callback.ConnectionCallback;
import com.external.callback.DataCallback;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.bean.DeviceStateByIndex;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.ChangeStateCallback;
import com.calvanix.manager.CallbackMarker;
import com.elneren.echo.AudioEchoManager;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.EyedotApp.adapter.ScenaioEyedotControlInLiveAdapter;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.view.DeviceControlAdapter;
import com.sylato.calvanix.view.HorizontalListViewAdapter;
import com.sylato.calvanix.view.HorizontalMenuScrollView;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.PTZCtlView;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the receiver for connection, data, state-change, echo, audio-record and PTZ touch
 * callbacks, alongside the usual click and checked-change listeners.
 */
@SuppressLint("HandlerLeak")
public class RealTimeImageNewerActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, ConnectionCallback, DataCallback,
		CallbackMarker, BridgeService.CallbackListener, ChangeStateCallback, AudioEchoManager.EchoListener,
		getCountBack, AudioEncoder.AudioRecordResult, PTZCtlView.TouchMoveListener {

	private LinearLayout camera_room_ll2;
	private LinearLayout camera_room_ll;
	
	
	private TextView camera_name;
	private int count2;
	protected boolean hasgeted;
	private boolean hasClickRoom;
	private List<DeviceStateByIndex> mDeviceStateByIndexList;
	protected boolean hasConfigState;
	private boolean isEnterEditPreset;
	@SuppressWarnings("unused")
	private boolean isThisPage;
	private int streamType;
	private boolean isPostSuccess;
	private boolean isNeedChangeOptionPanel;
	private boolean isSingleCamerasOperation;
	private boolean isPlaying;
	private boolean canRoate;
	private boolean isFirstEnter;

	private HorizontalMenuScrollView mHorizontalMenuScrollView;
	private DeviceControlAdapter mDeviceControlAdapter;
	private Camera mMyCamera;
	private LinearLayout.LayoutParams params;
	private MyProgressBar mProgressBar;
	private LinearLayout mRadioGroup_content;
	private List<RoomInfo> mAuthorizeRoom;
	private List<RoomInfo> allRoom;
	/**
	 * Position of the selected tab, used both as an index into allRoom and as a child index of
	 * mRadioGroup_content.
	 */
	private int columnSelectIndex;
	/**
	 * Scale factor applied to every computed tab width and margin.
	 */
	private double num;
	private int numCamera;
	Bitmap bitmap;

	private RoomInfo mCurrentRoomInfo;

	private DeviceInfo mCurrentDeviceInfo;
	private List<SceneTabInfo> mSceneListLife;
	private HorizontalListViewAdapter lifeScenelistViewAdapter;
	private ScenaioEyedotControlInLiveAdapter mScenaioEyedotControlInLiveAdapter;
	private LinearLayout live_room_empty;
	private ImageView no_camera_tip_img;

	private Runnable playrunabl;
	Handler mHandeler;

	private Monitor monitor;

	private boolean isLandScape;

	Handler datahandler;

	/**
	 * A value of -2 means no specific room was requested, so the tab strip keeps its default
	 * selection.
	 */
	private int enterSpecifyRoom;
	private int showCameraOperationPanel;

	class AlarmMessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The message is kept in a field and then signalled to mHandeler, so it is handled on
			// that handler's thread rather than inside onReceive.
			mAlermMessge = (AlarmMessage) intent.getSerializableExtra("alarmMessage");
			mHandeler.sendEmptyMessage(3399);
		}
	}

		private void initTopMenuData() {
		// Clears the old tabs first so that calling this again rebuilds the strip instead of
		// appending duplicate tabs.
		mRadioGroup_content.removeAllViews();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mHorizontalMenuScrollView.setParam(this, dm.widthPixels, mRadioGroup_content, findViewById(R.id.shade_left),
				findViewById(R.id.shade_right), findViewById(R.id.rl_column));
		TypedArray param = obtainStyledAttributes(new int[] { R.attr.newerLiveViewRoomTextColor,
				R.attr.newerLiveViewRoomTextColorSelected });
		final int color = param.getColor(0, getMyColor(R.color.color_gray));
		final int selectedColor = param.getColor(1, getMyColor(R.color.white));

		Paint paint = new Paint();

		for (int i = 0; i < allRoom.size(); i++) {
			TextView view = new TextView(this);
			view.setGravity(Gravity.CENTER);
			view.setPadding(5, 5, 5, 5);
			// The view id equals the room's position, which the click handler relies on for
			// findViewById(j) and allRoom.get(clicked.getId()).
			view.setId(i);
			view.setText(allRoom.get(i).getRoomName());
			view.setSingleLine(true);
			view.setTextSize(14);
			view.setTextColor(color);
			// Byte length comes from the platform default charset, so multi-byte names reach the
			// 30–50 band with fewer characters. As an example with num 0.5 and a measured width of
			// 40, the first branch gives 40*2*0.5 + 75*0.5 + 80 = 157.5, which truncates to 157
			// pixels.
			if (view.getText().toString().getBytes().length >= 30 && view.getText().toString().getBytes().length <= 50) {
				if (num < 1)
					params = new LinearLayout.LayoutParams((int) ((int) paint.measureText(view.getText().toString()) * 2 * num + 75
							* num + 80), LinearLayout.LayoutParams.WRAP_CONTENT);
				else
					params = new LinearLayout.LayoutParams((int) ((int) paint.measureText(view.getText().toString()) * 2 * num + 75
							* num + 50), LinearLayout.LayoutParams.WRAP_CONTENT);
			} else {
				if (num < 1)
					params = new LinearLayout.LayoutParams((int) ((int) paint.measureText(view.getText().toString()) * 2 * num + 75
							* num + 30), LinearLayout.LayoutParams.WRAP_CONTENT);
				else
					params = new LinearLayout.LayoutParams((int) ((int) paint.measureText(view.getText().toString()) * 2 * num + 75
							* num), LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			params.leftMargin = (int) (5 * num);
			params.rightMargin = (int) (5 * num);
			// This local shadows the field from here to the end of the loop body, so the margins
			// below are set on the local, while the tab is added with this.params.
			LinearLayout.LayoutParams params;
			// When the byte count differs from the character count, the name contains characters
			// that encode to more than one byte.
			if (view.getText().toString().getBytes().length != view.getText().length()&&view.getText().toString().getBytes().length >= 30 && view.getText().toString().getBytes().length <= 50) {
				LogHelper.i("cb", "==================");
				
				if (num < 1)
					params = new LinearLayout.LayoutParams((int) ((int) paint.measureText(view.getText().toString()) * 2 * num + 108
						* num+23), 6);
				else
					params = new LinearLayout.LayoutParams((int) ((int) paint.measureText(view.getText().toString()) * 2 * num + 108
							* num+30), 6);
			} else {
				if (num < 1)
					params = new LinearLayout.LayoutParams((int) ((int) paint.measureText(view.getText().toString()) * 2 * num + 108
						* num+23), 6);
				else
			 params = new LinearLayout.LayoutParams((int) ((int) paint.measureText(view.getText().toString()) * 2 * num + 108
						* num), 6);
			}
			params.leftMargin = (int) (5 * num);
			params.rightMargin = (int) (5 * num);
			params.topMargin = (int) (15 * num);

			LinearLayout linear = new LinearLayout(this);
			linear.setOrientation(LinearLayout.VERTICAL);
			android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			linear.setGravity(Gravity.CENTER_HORIZONTAL);
			linear.setTag(Integer.valueOf(allRoom.get(i).getRoomIndex()));
			linear.setLayoutParams(lp);
			LogHelper.i("v5", isFirstEnter + "======isFirstEnter+columnSelectIndex===" + mCurrentRoomInfo);
			// Selection is resolved in this order: the remembered index on first entry with no
			// current room, then a tab matching the current room's index, and finally the leftmost
			// tab, which also becomes the current room.
			if (columnSelectIndex == i && isFirstEnter && mCurrentRoomInfo == null) {
				columnSelectIndex = i;
				view.setSelected(true);
				view.setTextColor(selectedColor);
				view.setTextSize(17);
			} else if (mCurrentRoomInfo != null && allRoom.get(i).getRoomIndex() == mCurrentRoomInfo.getRoomIndex()) {
				columnSelectIndex = i;
				view.setSelected(true);
				view.setTextColor(selectedColor);
				view.setTextSize(17);
			} else if (mCurrentRoomInfo == null && i == 0) {
				columnSelectIndex = i;// 默认选中最左边的
				view.setSelected(true);
				view.setTextColor(selectedColor);
				view.setTextSize(17);
				mCurrentRoomInfo = allRoom.get(i);
			}

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clicked) {
					camera_name.setText("");
					count2 = 0;
					camera_room_ll2.setVisibility(View.GONE);
					camera_room_ll.setVisibility(View.GONE);
					no_camera_tip_img.setVisibility(View.GONE);
					isNeedChangeOptionPanel = true;

					// Each child is the vertical wrapper, and findViewById(j) inside it finds its
					// tab because the tab ids equal their positions. The clicked tab is matched by
					// identity, and every other tab is reset to the unselected style.
					for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
						final View checkView = mRadioGroup_content.getChildAt(j);
						TextView ck = (TextView) checkView.findViewById(j); // 通过按钮的ID来获取按钮

						if (ck != clicked) {
							ck.setSelected(false);
							ck.setTextColor(color);
							ck.setTextSize(14);
						} else {
							columnSelectIndex = j;
							ck.setSelected(true);
							ck.setTextColor(selectedColor);
							ck.setTextSize(17);
							checkView.setSelected(true);
							lastsnap();

							bitmap = null;

							// Room info is looked up with clicked.getId(), which holds the same
							// position as j.
							mCurrentRoomInfo = allRoom.get(clicked.getId());
							setScenarioList(mCurrentRoomInfo);// 设置右边情景任务
																// 场景面板
							numCamera = mCurrentRoomInfo.getDi().size();
							if (numCamera == 1) {
								mProgressBar.show();
								hasClickRoom = true;
							}
							mProgressBar.hide();
							mDeviceControlAdapter.setData(mCurrentRoomInfo.getRd()); // 显示红外等

							isSingleCamerasOperation = false;
							// The operation panel flag is cleared only for rooms that have zero or
							// one camera.
							if ((mCurrentRoomInfo.getDi().size() <= 1)) {
								showCameraOperationPanel = 0;
							}
							
							initPlayOrShowList(mCurrentRoomInfo);
							// The camera name is kept visible only when the current device is
							// offline or has a wrong password and belongs to the room that was
							// just selected.
							if (mCurrentDeviceInfo != null && ((mCurrentDeviceInfo.offline || mCurrentDeviceInfo.isWrongpassword) && mCurrentDeviceInfo.roomIndex == mCurrentRoomInfo.getRoomIndex())) {
								camera_name.setText(mCurrentDeviceInfo.nickName);
							}
							if (mCurrentDeviceInfo != null) {
								// Any audio and talk started for the previous device are stopped
								// when the room changes.
								StopAudio();
								StopTalk();
							}

						}
					}
				}
			});
			linear.addView(view, this.params);
			mRadioGroup_content.addView(linear, i);
		}
		// The TypedArray is recycled only after the loop, because the color values read from it
		// are captured by every click listener.
		param.recycle();
		if (enterSpecifyRoom != -2) {
			showSpecifiedRoom();
		}
	}

	

	// 设置场景列表
	public void setScenarioList(final RoomInfo room) {
		// Filtering runs off the UI thread, and nothing happens unless the camera reports
		// versionData of at least 5.
		new Thread() {
			@Override
			public void run() {
				if (mMyCamera.versionData >= 5) {
					List<SceneTabInfo> mRoomScenariolist = new ArrayList<SceneTabInfo>();
					checkLifeScenarioSize(mRoomScenariolist);
					if (room != null) {
						for (int i = 0; i < mSceneListLife.size(); i++) {
							SceneTabInfo mSceneTabInfo = mSceneListLife.get(i);
							// A scene is kept only if its room index matches and its bIndex is
							// neither -1 nor -2. Non-admin users keep such scenes only while their
							// authorized room list is non-empty.
							if (i < mSceneListLife.size() && mSceneTabInfo.bRoomIndex == room.getRoomIndex()
									&& mSceneTabInfo.getbIndex() != -1 && mSceneTabInfo.getbIndex() != -2) {
								if (!MainEyedotAppActivity.currentGatewayInfo.isAdmin) {
									if (mAuthorizeRoom.size() > 0)
										mRoomScenariolist.add(mSceneTabInfo);
								} else {
									mRoomScenariolist.add(mSceneTabInfo);
								}
							}
						}
					}
					// Selection flags are cleared, so every scene in the new list starts
					// unselected.
					for (SceneTabInfo scence : mRoomScenariolist) {
						scence.isSelect = false;
					}
					room.setmSingleRoomSceneListLife(mRoomScenariolist);
					// Adapters are updated on the UI thread, and the orientation picks which
					// adapter gets the data: the horizontal list in landscape, the live control
					// adapter in portrait.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (isLandScape)
								lifeScenelistViewAdapter.setData(room.getmSingleRoomSceneListLife());
							else
								mScenaioEyedotControlInLiveAdapter.setData(room.getmSingleRoomSceneListLife());
						}
					});

				}
			}
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MainEyedotAppActivity.currentGatewayInfo != null)
			ChannelManagement.getInstance().getMusicTag(MainEyedotAppActivity.currentGatewayInfo.UID, 41, 0);
		hasgeted = false;
		// Play restarts only when the activity was playing before and a monitor exists.
		if (isPlaying&& monitor!=null)
			play(mCurrentDeviceInfo);
		streamType = 1;
		isEnterEditPreset = false;
		isThisPage = true;
		setCallback();
		setLoginCallback();
		// The same datahandler takes all six handler slots, so room, device, IR key, camera,
		// preset and authorization updates all reach this activity while it is in the foreground.
		DataCenterManager.getInstance().roomhandler = datahandler;
		DataCenterManager.getInstance().devicehandler = datahandler;
		DataCenterManager.getInstance().irkeyhandler = datahandler;
		DataCenterManager.getInstance().camerahandler = datahandler;
		DataCenterManager.getInstance().presethandler = datahandler;
		DataCenterManager.getInstance().authorizeRoomHandler = datahandler;
		// The empty-room tip is shown when there are no rooms, or when the selected room has
		// neither rd nor di entries. columnSelectIndex must be within allRoom for this check.
		if (allRoom.size() > 0 && (allRoom.get(columnSelectIndex).getRd().size() > 0
				|| allRoom.get(columnSelectIndex).getDi().size() > 0)) {
			live_room_empty.setVisibility(View.GONE);
		} else {
			live_room_empty.setVisibility(View.VISIBLE);
		}
		canRoate = true;
		hasConfigState = false;
		isPostSuccess = true;
		// The device state list is emptied so that states from an earlier visit are not reused.
		mDeviceStateByIndexList.clear();

		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			setupViewInPortraitLayout();
		else
			setupViewInLandscapeLayout();
		if (MainEyedotAppActivity.currentGatewayInfo != null)
		ChannelManagement.getInstance().getGateWayDataChangeInfo(MainEyedotAppActivity.currentGatewayInfo.UID);
	}

	@Override
	protected void onStop() {
			// The monitor is detached only while playing, which pairs with the replay in onResume.
			if (monitor != null && isPlaying) {
				LogHelper.tipOutPut(this.getClass().getSimpleName(), " StopPlay in onStop");
				monitor.deattachCamera();
		}
		isThisPage = false;
		StopEcho();
		LogHelper.d("main","初始化 ，关闭直播界面 removeCallbacks" + Thread.currentThread());
		// Removing the pending play runnable stops a delayed play from starting after the activity
		// has left the screen.
		mHandeler.removeCallbacks(playrunabl);
		System.gc();
		super.onStop();
	}

}
