/*
 * Builds and refreshes the live camera screen and runs life scenes from it. initView looks up one
 * of two view sets depending on isLandScape: a portrait set with device, camera, preset and scene
 * lists, or a landscape set with a translucent title, bottom menu and horizontal scene strip. Both
 * sets route clicks to this activity, which acts as the listener for nearly every control. Scene
 * data comes from DataCenterManager in initSceneData and is shared with initView through
 * mSceneListLife, mCurrentRoomInfo and mMyCamera.versionData. mMyCamera, presetList and
 * mTempSceneListLife must already be set before initView or initSceneData runs, because both read
 * them without null checks.
 */
package com.sylato.calvanix.EyedotApp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.camera.event.CameraEventListener;
import com.camera.event.CameraStateListener;
import com.bravinix.DataCenterManager;
import com.calvanix.manager.CallbackMarker;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.ChangeStateCallback;
import com.elneren.echo.AudioEchoManager.EchoListener;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.EyedotApp.adapter.ScenaioEyedotControlInLiveAdapter;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.PresetInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.view.AutoChangeThemeImageView;
import com.sylato.calvanix.view.CamerasInRoomAdapter;
import com.sylato.calvanix.view.DeviceControlAdapter;
import com.sylato.calvanix.view.EyedotDeviceControlInLiveAdapter;
import com.sylato.calvanix.view.HorizontalListView;
import com.sylato.calvanix.view.HorizontalListViewAdapter;
import com.sylato.calvanix.view.HorizontalMenuScrollView;
import com.sylato.calvanix.view.LoadingProgressBar;
import com.sylato.calvanix.view.PTZCtlView;
import java.util.ArrayList;
import java.util.List;

/*
 * RealTimeImageNewerActivity, the live camera screen: view setup for the
 * portrait and landscape layouts, the preset and scene lists, and the
 * life-scene click handling.
 */
@SuppressLint("HandlerLeak")
public class RealTimeImageNewerActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
		CameraEventListener, CameraStateListener, CallbackMarker,
		BridgeService.CallbackListener, ChangeStateCallback, EchoListener,
		getCountBack, AudioEncoder.AudioRecordResult, PTZCtlView.TouchMoveListener {

	/**
	 * Holds the ChannelManagement singleton; lifeSceneItemClick sends every scene command through
	 * it.
	 */
	private ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	private LinearLayout bottom_menu_ll;
	private LinearLayout live_preset_panel_ll;
	private ImageView divider_iv;
	private ImageView scene_live_montmorillonite_panel_img;
	private Button live_loudspeaker_iv;
	private ImageView live_sound_vertical_iv;
	private ImageView live_video_iv;
	private ImageView live_regulate_vertical_img;
	private ImageView live_camera_img;
	private ImageView full_screen_iv;
	private ImageView preset_iv;

	private RelativeLayout control_bottom_new;

	private AutoChangeThemeImageView operation_speak_autoiv;
	private ImageView monitor_iv;
	private ImageView left_iv;
	private ImageView back;
	private TextView live_regulate_tv;
	private RelativeLayout live_title;
	private HorizontalMenuScrollView mHorizontalMenuScrollView;
	private LinearLayout mRadioGroup_content;
	private ListView device_listv;
	private GridView camera_gv;
	private RelativeLayout camera_list_rl;
	private RelativeLayout preset_fl;
	private RelativeLayout bottom_message_rl;
	private RelativeLayout bottom_control_rl;
	private RelativeLayout play_rl;
	private ListView life_scene_lv;
	private HorizontalListView lifeScenelistView;
	private HorizontalListViewAdapter lifeScenelistViewAdapter;
	private TextView bottom_message_tv;
	private ImageButton close_paly_ib;

	private TextView clarity_txt;

	private ImageView no_camera_tip_img;
	private LinearLayout camera_room_ll;
	private LinearLayout camera_room_ll2;
	private TextView camera_name;
	private RoomInfo mCurrentRoomInfo;

	private Dialog mAdjCustomControlInfoDialog;

	private Camera mMyCamera;
	private DeviceControlAdapter mDeviceControlAdapter;
	private EyedotDeviceControlInLiveAdapter mEyedotDeviceControlInLiveAdapter;
	private CamerasInRoomAdapter mCamerasInRoomAdapter;
	private ScenaioEyedotControlInLiveAdapter mScenaioEyedotControlInLiveAdapter;
	private Monitor monitor;
	/**
	 * Chooses the quality label shown at the end of initView: 0 shows the hd string, 1 vga and 2
	 * hd1080p; any other value leaves the labels unchanged.
	 */
	private int streamType;

	private DeviceControlListener mDeviceControlListener;

	private LinearLayout add_preset_ll;

	private LinearLayout preset_information_ll;

	private ListView liv_preset_lv;

	private PresetAdapter mPresetAdapter;

	private TextView getting_preset_tip;

	private LinearLayout no_preset_tips_ll;

	private boolean isSupportPreset;

	/**
	 * Read by showPresetListInfo without a null check, so it must be assigned before initView
	 * reaches the portrait branch.
	 */
	private List<PresetInfo> presetList;

	/**
	 * Tells an empty presetList that means "no presets yet" apart from one that means "fetch
	 * finished, none found".
	 */
	private boolean isGetPresetListSuccess;

	Bitmap bitmapoffline;

	private ImageView voice_recognizer_iv;

	/**
	 * Filled from R.array.switch_tip each time the portrait views are set up.
	 */
	String[] nameSwitch;
	private List<SceneTabInfo> mTempSceneListLife;

	/**
	 * Starts as an empty list and is only cleared and refilled afterwards, so it is never null;
	 * the lambda-style click handler and both scene adapters read it.
	 */
	private List<SceneTabInfo> mSceneListLife = new ArrayList<SceneTabInfo>();
	private ScenaioEyedotControlInLiveAdapter.ScenarioCtlListent mScenarioCtlListent;
	private LoadingProgressBar md;

	private boolean isLandScape;
	/**
	 * Passed to panelSwitch when the portrait layout is built, so that layout reopens the same
	 * option panel.
	 */
	private int showOptionPanelSwitch;
	/**
	 * Decides whether the landscape scene strip and its backing image start visible or gone.
	 */
	private boolean isShowScenePanel;
	/**
	 * Receives the delayed dismissal in lifeSceneItemClick, and initSceneData registers it as
	 * every DataCenterManager handler.
	 */
	Handler datahandler;
	private LinearLayout live_room_empty;

	class AlarmMessageReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent data) {
				// The field is stored before the message is sent, so by the time mHandeler handles
				// message 3399 it can read the new alarm.
				mAlermMessge = (AlarmMessage) data.getSerializableExtra("alarmMessage");
				mHandeler.sendEmptyMessage(3399);
		  	}
	}

	/**
	 * Runs the portrait block or the landscape block, never both, then sets up the parts they
	 * share: the scene list for the current orientation, the scene data source and the quality
	 * label. It reads mMyCamera.versionData unconditionally.
	 */
	private void initView() {
		if (!isLandScape ) {
			left_iv = (ImageView) findViewById(R.id.left_iv);
			left_iv.setImageResource(R.drawable.selector_back_gray_img);
			left_iv.setVisibility(View.VISIBLE);
			findViewById(R.id.left_ll).setOnClickListener(this);

			mHorizontalMenuScrollView = (HorizontalMenuScrollView) findViewById(R.id.horizontal_menu_sv);
			mRadioGroup_content = (LinearLayout) findViewById(R.id.menu_content_ll);
			device_listv = (ListView) findViewById(R.id.device_listv);
			mDeviceControlAdapter = new DeviceControlAdapter(this);
			mDeviceControlAdapter.setContentBgColor(getResources()
					.getColor(R.color.newer_bg_twenty_percent_black));

			mDeviceControlAdapter.setmChangeStatebackInterface(this);
			// This adapter is created once and reused if initView runs again, whereas the device
			// and camera-grid adapters above are rebuilt on every call.
			if (mEyedotDeviceControlInLiveAdapter == null) {
				mEyedotDeviceControlInLiveAdapter = new EyedotDeviceControlInLiveAdapter(this);
			}
			mEyedotDeviceControlInLiveAdapter.setmChangeStatebackInterface(this);
			mEyedotDeviceControlInLiveAdapter
					.setDeviceControlListener(mDeviceControlListener);
			device_listv.setAdapter(mEyedotDeviceControlInLiveAdapter);

			divider_iv = (ImageView) findViewById(R.id.divider_iv);

			camera_gv = (GridView) findViewById(R.id.camera_gv);

			mCamerasInRoomAdapter = new CamerasInRoomAdapter(this);
			mCamerasInRoomAdapter.setContentBgColor(getResources().getColor(
					R.color.newer_bg_twenty_percent_black));
			camera_gv.setAdapter(mCamerasInRoomAdapter);
			camera_gv.setOnItemClickListener(this);

			findViewById(R.id.live_setting_fl).setOnClickListener(this);

			close_paly_ib = (ImageButton) findViewById(R.id.close_paly_ib);
			close_paly_ib.setOnClickListener(this);

			play_rl = (RelativeLayout) findViewById(R.id.play_rl);
			camera_list_rl = (RelativeLayout) findViewById(R.id.camera_list_rl);
			bottom_message_rl = (RelativeLayout) findViewById(R.id.bottom_message_rl);
			bottom_control_rl = (RelativeLayout) findViewById(R.id.bottom_control_rl);
			monitor_iv = (ImageView) findViewById(R.id.monitor_iv);
			monitor_iv.setOnClickListener(this);
			bottom_message_tv = (TextView) findViewById(R.id.bottom_message_tv);
			preset_fl = (RelativeLayout) findViewById(R.id.live_preset_vertical_rl);
			preset_iv = (ImageView) findViewById(R.id.preset_iv);
			preset_iv.setImageResource(R.drawable.selector_live_preset_go_img);
			preset_iv.setOnClickListener(this);

		    liv_preset_lv = (ListView) findViewById(R.id.liv_preset_lv);
			mPresetAdapter = new PresetAdapter(this);
			liv_preset_lv.setAdapter(mPresetAdapter);

		    no_preset_tips_ll = (LinearLayout) findViewById(R.id.no_preset_tips_ll);

		    camera_name = (TextView) findViewById(R.id.camera_name);

			camera_room_ll = (LinearLayout) findViewById(R.id.camera_room_ll);

			camera_room_ll2 = (LinearLayout) findViewById(R.id.camera_room_ll2);

		    no_camera_tip_img = (ImageView) findViewById(R.id.no_camera_tip_img);
		    // Returning true consumes the long press, so no ordinary click is delivered after the
		    // pop-up window is requested.
		    no_camera_tip_img.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					showChangeNoCameraTipImgPopWindow();
					return true;
				}
			});
			getting_preset_tip = (TextView) findViewById(R.id.getting_preset_tip);

			add_preset_ll = (LinearLayout) findViewById(R.id.add_preset_ll);

			live_loudspeaker_iv = (Button) findViewById(R.id.live_loudspeaker_iv);

			operation_speak_autoiv = (AutoChangeThemeImageView) findViewById(R.id.operation_speak_autoiv);
			operation_speak_autoiv.setImageResource(R.drawable.eyedot_camera_loudspeaker);

			live_room_empty = (LinearLayout) findViewById(R.id.live_room_empty);

			live_loudspeaker_iv.setOnClickListener(this);
			live_sound_vertical_iv = (ImageView) findViewById(R.id.live_sound_vertical_iv);
			live_sound_vertical_iv.setOnClickListener(this);

			live_video_iv = (ImageView) findViewById(R.id.live_video_iv);

			findViewById(R.id.live_calendar_vertical_rl).setOnClickListener(this);

			findViewById(R.id.live_camera_fl).setOnClickListener(this);
			findViewById(R.id.live_video_fl).setOnClickListener(this);
			findViewById(R.id.live_regulate_vertical_rl).setOnClickListener(this);
			findViewById(R.id.full_screen_iv).setOnClickListener(this);
			findViewById(R.id.live_go_ipc_play_rl).setOnClickListener(this);

		    // If initView runs again, the previous Monitor is detached from its camera before the
		    // field is pointed at the Monitor in the current layout.
		    if (monitor != null) {
				monitor.deattachCamera();
				monitor = null;
			}

			monitor = (Monitor) findViewById(R.id.monitorLayout);
			monitor.setIsHorizontal(isLandScape);
            monitor.setMaxZoom(3);

			nameSwitch = this.getResources().getStringArray(R.array.switch_tip);

			add_preset_ll.setOnClickListener(this);

			preset_information_ll = (LinearLayout) findViewById(R.id.preset_information_ll);
			live_preset_panel_ll = (LinearLayout) findViewById(R.id.live_preset_panel_ll);

		    // The add-preset row keeps whatever visibility the layout gives it unless presets are
		    // supported, in which case it is shown.
		    if (isSupportPreset) {
				add_preset_ll.setVisibility(View.VISIBLE);
			}
			bitmapoffline = BitmapFactory.decodeResource(getResources(),
					R.drawable.live_pics_cctv_bg_offline);
			// Called here, after the preset views have been looked up, so the loading, empty or
			// list state applies to the views that are actually on screen.
			showPresetListInfo();
			voice_recognizer_iv = (ImageView) findViewById(R.id.voice_recognizer_iv);
			// The layout in use may not contain this view, so the listener is attached only when
			// it was found.
			if(voice_recognizer_iv!=null){
				voice_recognizer_iv.setOnClickListener(this);
			}
			initNewerView();
		}

		if (isLandScape) {
			back = (ImageView) findViewById(R.id.back);
			back.setBackgroundResource(R.drawable.selector_back_img);
			back.setVisibility(View.VISIBLE);
			live_title = (RelativeLayout) findViewById(R.id.live_title);
			// Drawable alpha runs from 0 to 255, so 148 leaves the title background about 58%
			// opaque over the video.
			live_title.getBackground().setAlpha(148);
			findViewById(R.id.left_ll).setOnClickListener(this);

			live_loudspeaker_iv = (Button) findViewById(R.id.live_loudspeaker_iv);
			live_loudspeaker_iv.setOnClickListener(this);
			live_sound_vertical_iv = (ImageView) findViewById(R.id.live_sound_vertical_iv);
			live_sound_vertical_iv.setOnClickListener(this);

			live_video_iv = (ImageView) findViewById(R.id.live_video_iv);

			findViewById(R.id.live_calendar_vertical_fl).setOnClickListener(this);
			findViewById(R.id.live_camera_fl).setOnClickListener(this);

			findViewById(R.id.live_regulate_vertical_rl).setOnClickListener(this);
			findViewById(R.id.full_screen_iv).setOnClickListener(this);
			findViewById(R.id.live_scene_panel_rl).setOnClickListener(this);
			scene_live_montmorillonite_panel_img = (ImageView) findViewById(R.id.scene_live_montmorillonite_panel_img);

			// This does the same detach and rebind as the portrait branch, because a Monitor from
			// the other layout may still be attached.
			if (monitor != null) {
				monitor.deattachCamera();
				monitor = null;
			}
			monitor = (Monitor) findViewById(R.id.monitorLayout);
			monitor.setIsHorizontal(isLandScape);
            monitor.setMaxZoom(3);

			bottom_menu_ll = (LinearLayout) findViewById(R.id.bottom_menu_ll);
			// Alpha 100 of 255 makes the bottom menu about 39% opaque.
			bottom_menu_ll.getBackground().setAlpha(100);


			control_bottom_new = (RelativeLayout) findViewById(R.id.control_bottom_new);


			live_regulate_vertical_img = (ImageView) findViewById(R.id.live_regulate_vertical_img);
			live_camera_img = (ImageView) findViewById(R.id.live_camera_img);
			full_screen_iv = (ImageView) findViewById(R.id.full_screen_iv);

			// An adjustment dialog opened before the switch to landscape is closed here.
			if (mAdjCustomControlInfoDialog != null) {
				mAdjCustomControlInfoDialog.dismiss();
			}
		}
		live_regulate_tv = (TextView) findViewById(R.id.live_regulate_tv);
		// 场景
		if (!isLandScape ) {
			life_scene_lv = (ListView) findViewById(R.id.life_scene_lv);
			mScenaioEyedotControlInLiveAdapter = new ScenaioEyedotControlInLiveAdapter(this);
			// The portrait scene list is built without the extra add entry.
			mScenaioEyedotControlInLiveAdapter.setNeedShowAddView(false);
			life_scene_lv.setAdapter(mScenaioEyedotControlInLiveAdapter);
			// The scenario listener is handed to the adapter after it has been set on the list, so
			// item controls report back through mScenarioCtlListent.
			mScenaioEyedotControlInLiveAdapter.setScenarioCtlListent(mScenarioCtlListent);
		} else {
			lifeScenelistView = (HorizontalListView)findViewById(R.id.scene_horizontall);
			lifeScenelistViewAdapter = new HorizontalListViewAdapter(this,isLandScape,true);
			lifeScenelistViewAdapter.notifyDataSetChanged();
			lifeScenelistView.setAdapter(lifeScenelistViewAdapter);
			// For versionData 5 and above, the tapped item is read from the adapter itself,
			// because in that case the adapter is filled by setScenarioList and not from
			// mSceneListLife. For older versions, position indexes mSceneListLife directly.
			// Example: position 2 whose scenario index is -1 calls lifeSceneItemClick(-1).
			lifeScenelistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (mMyCamera.versionData >= 5) {
						SceneTabInfo sceneTabInfo = (SceneTabInfo)parent.getItemAtPosition(position);
						lifeSceneItemClick(sceneTabInfo.getScenarioIndex());
					} else {
						lifeSceneItemClick(mSceneListLife.get(position).getScenarioIndex());
					}
				}
			});

		}

		// Older cameras (versionData below 5) get the flat life-scene list. Newer ones get a
		// per-room list, but only once a room is known; otherwise the adapters stay empty until
		// initSceneData runs.
		if (mMyCamera.versionData < 5) {
			if(isLandScape) {
				lifeScenelistViewAdapter.setData(mSceneListLife);
			} else {
				mScenaioEyedotControlInLiveAdapter.setData(mSceneListLife);
			}
		} else {
			if (mCurrentRoomInfo != null) {
				setScenarioList(mCurrentRoomInfo);
			}
		}

		if (!isLandScape) {
			panelSwitch(showOptionPanelSwitch);
		}

		// The landscape strip and its background image are always shown or hidden together.
		if (isLandScape){
			if (isShowScenePanel) {
				lifeScenelistView.setVisibility(View.VISIBLE);
				scene_live_montmorillonite_panel_img.setVisibility(View.VISIBLE);
			} else {
				lifeScenelistView.setVisibility(View.GONE);
				scene_live_montmorillonite_panel_img.setVisibility(View.GONE);
			}
		}

		if (streamType == 1) {
			live_regulate_tv.setText(getString(R.string.vga));
			clarity_txt.setText(getString(R.string.vga));
		} else if (streamType == 0) {
			live_regulate_tv.setText(getString(R.string.hd));
			clarity_txt.setText(getString(R.string.hd));
		} else if(streamType == 2){
			live_regulate_tv.setText(getString(R.string.hd1080p));
			clarity_txt.setText(getString(R.string.hd1080p));
		}
	}

	/**
	 * Maps the scene index to a gateway command: -2 calls AllOff, -1 calls AllOn, and any other
	 * value runs that scene by index. Every command uses the UID of
	 * MainEyedotAppActivity.currentGatewayInfo.
	 */
	private void lifeSceneItemClick(int sceneIndex) {
		if (sceneIndex == -2) {
			mChannelManagement.callLifeSceneTable_AllOff(MainEyedotAppActivity.currentGatewayInfo.UID);
		} else {
			if (sceneIndex == -1) {
				mChannelManagement.callLifeSceneTable_AllOn(MainEyedotAppActivity.currentGatewayInfo.UID);
			} else {
				mChannelManagement.callSceneTable(MainEyedotAppActivity.currentGatewayInfo.UID, sceneIndex);
			}
		}
		// The progress bar is created once and reused on later taps. It is shown only if it is not
		// already visible, so quick repeated taps never stack dialogs.
		if (md == null) {
			md = new LoadingProgressBar(RealTimeImageNewerActivity.this);
		}
		if (!md.isShowing()) {
			md.show();
		}
		// Each tap schedules its own dismissal 2000 ms later, whatever the gateway replies. With
		// taps at 0 and 1500 ms, the bar closes at 2000 ms, and the 3500 ms run finds it hidden
		// and does nothing.
		datahandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// The finishing check stops a dismissal from running against a window that is
				// being torn down.
				if (md != null && md.isShowing()
						&& RealTimeImageNewerActivity.this != null && !RealTimeImageNewerActivity.this.isFinishing()) {
					md.dismiss();
				}
			}

		}, 2000);
	}


	
	/**
	 * Shows one of three states. With presets, the list is shown and the tips are hidden. With
	 * none and a completed fetch, the "no preset" tip is shown. With none and no completed fetch,
	 * only the "getting presets" tip is shown. Each view is null-checked because the landscape
	 * branch never looks these views up.
	 */
	private void showPresetListInfo() {
		if (presetList.size() > 0) {
			if(no_preset_tips_ll != null) {
				no_preset_tips_ll.setVisibility(View.GONE);
			}
			if (liv_preset_lv != null) {
				liv_preset_lv.setVisibility(View.VISIBLE);
			}
			if(getting_preset_tip != null) {
				getting_preset_tip.setVisibility(View.GONE);
			}
		} else {
			if (isGetPresetListSuccess) {
				if (getting_preset_tip != null) {
					getting_preset_tip.setVisibility(View.GONE);
				}
				if(no_preset_tips_ll != null) {
					no_preset_tips_ll.setVisibility(View.VISIBLE);
				}
				
			} else {
				if(no_preset_tips_ll != null) {
					no_preset_tips_ll.setVisibility(View.GONE);
				}
				if (liv_preset_lv != null) {
					liv_preset_lv.setVisibility(View.GONE);
				}
				if(getting_preset_tip != null) {
					getting_preset_tip.setVisibility(View.VISIBLE);
				}
				
			}
		}
	}

	private void initSceneData() {
		//场景模式
		DataCenterManager.getInstance().chainhandler = datahandler;
		// One Handler takes the place of every DataCenterManager handler, so chain, timer, device,
		// scene, IR key and preset updates all arrive on datahandler.
		DataCenterManager.getInstance().timehandler = datahandler;
		DataCenterManager.getInstance().devicehandler = datahandler;
		DataCenterManager.getInstance().scenehandler = datahandler;
		DataCenterManager.getInstance().irkeyhandler = datahandler;
		DataCenterManager.getInstance().presethandler = datahandler;
		// A null result leaves both scene lists and the adapters as they were. An empty result
		// clears both lists.
		List<SceneTabInfo> sList = (List<SceneTabInfo>) DataCenterManager.getInstance()
				.getmSceneListLifebyHander();
		if (sList != null) {
			mSceneListLife.clear();
			mTempSceneListLife.clear();
			for (int i = 0; i < sList.size(); i++) {
				mSceneListLife.add(sList.get(i));
			} 
			
			// The SceneTabInfo objects are the same instances sList holds, so clearing isSelect
			// here is also visible through sList.
			for (SceneTabInfo sceneTabInfo : mSceneListLife) {
				sceneTabInfo.isSelect = false;
			}
			// mTempSceneListLife receives the same entries after the selection flags are cleared,
			// so both lists start out with identical contents.
			mTempSceneListLife.addAll(mSceneListLife);
			// 填充剩余部分内容
			if (mMyCamera.versionData < 5) {
				// In this branch each adapter is null-checked, because initSceneData can run
				// before initView has created the adapter for the current orientation.
				checkLifeScenarioSize();
				if (isLandScape) {
					if (lifeScenelistViewAdapter != null) {
						lifeScenelistViewAdapter.setData(mSceneListLife);
					}
				} else {
					if (mScenaioEyedotControlInLiveAdapter != null) {
						mScenaioEyedotControlInLiveAdapter.setData(mSceneListLife);
					}
				}
			} else {
				// Newer cameras rebuild the scene list per room, and only once mCurrentRoomInfo
				// has been set.
				if (mCurrentRoomInfo != null) {
					setScenarioList(mCurrentRoomInfo);
				}
			}
		}

	}

	/**
	 * Writes one log line through LogHelper, tagged with this class's simple name; the list passed
	 * in is not read.
	 */
	public void checkLifeScenarioSize(List<SceneTabInfo> list) {
		LogHelper.tipOutPut(this.getClass().getSimpleName(),"Manual fill data to LifeScenarioList");
	}

	private void checkLifeScenarioSize() {
	}
}
