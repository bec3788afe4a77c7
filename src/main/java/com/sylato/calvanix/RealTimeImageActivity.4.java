package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.ChangeStateCallback;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Monitor;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.PresetInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StartCamera;
import com.sylato.calvanix.view.CamerasInRoomAdapter;
import com.sylato.calvanix.view.DeviceControlAdapter;
import com.sylato.calvanix.view.HorizontalListView;
import com.sylato.calvanix.view.HorizontalListViewAdapter;
import com.sylato.calvanix.view.HorizontalMenuScrollView;
import com.sylato.calvanix.view.LoadingProgressBar;
import java.util.List;

@SuppressLint("HandlerLeak")
public class RealTimeImageActivity extends BaseActivity implements OnClickListener, OnItemClickListener,
     BridgeService.CallbackListener,ChangeStateCallback{
	
	private ImageView left_iv, back, preset_iv, live_regulate_vertical_img,live_camera_img, full_screen_iv, monitor_iv;
	private TextView title, camera_name, bottom_message_tv, getting_preset_tip,live_regulate_tv;
	private HorizontalMenuScrollView mHorizontalMenuScrollView;
	private LinearLayout mRadioGroup_content, camera_room_ll,camera_room_ll2,
			add_preset_ll, bottom_menu_ll, live_room_empty, no_preset_tips_ll, preset_information_ll;
	private ListView device_listv, liv_preset_lv;
	private RelativeLayout camera_list_rl, bottom_message_rl, bottom_control_rl, live_title,preset_fl,
			play_rl;
	private RelativeLayout control_bottom_new;
	private ImageView scene_live_montmorillonite_panel_img,divider_iv,live_video_iv,
			voice_recognizer_iv,live_sound_vertical_iv,voice_state;
	private Button live_loudspeaker_iv;
	String[] nameSwitch;
	private ImageButton close_paly_ib;
	private GridView camera_gv;

	private Camera mMyCamera;
	private Monitor monitor;
	private DeviceControlAdapter mDeviceControlAdapter;
	private CamerasInRoomAdapter mCamerasInRoomAdapter;
	PresetAdapter mPresetAdapter;
	private List<PresetInfo> presetList;
	Bitmap bitmapoffline;

	
	private RoomInfo mCurrentRoomInfo;
	private DeviceInfo mCurrentDeviceInfo;
	private boolean isSupportPreset;
	private boolean isGetPresetListSuccess;
	private boolean isLandScape;
	
	
	private ChannelManagement mChannelManagement;
	private LoadingProgressBar md;
	private HorizontalListView lifeScenelistView;
	private HorizontalListViewAdapter lifeScenelistViewAdapter;
	private boolean isShowScenePanel;
	private List<SceneTabInfo> mSceneListLife;
	private List<SceneTabInfo> mTempSceneListLife;
	
	private int streamType;
	

	Handler datahandler;
	private void initView() {
      //竖屏
		if(!isLandScape) {
			left_iv = (ImageView) findViewById(R.id.left_iv);
			left_iv.setImageResource(R.drawable.selector_back_gray_img);
			left_iv.setVisibility(View.VISIBLE);
			findViewById(R.id.left_ll).setOnClickListener(this);
			((TextView) findViewById(R.id.title)).setText(getString(R.string.tx_real_time_image));
	      
			mHorizontalMenuScrollView = (HorizontalMenuScrollView) findViewById(R.id.horizontal_menu_sv);
			mRadioGroup_content = (LinearLayout) findViewById(R.id.menu_content_ll);
			device_listv = (ListView) findViewById(R.id.device_listv);
			mDeviceControlAdapter = new DeviceControlAdapter(this);
			mDeviceControlAdapter.setmChangeStatebackInterface(this);
			device_listv.setAdapter(mDeviceControlAdapter);
			divider_iv = (ImageView) findViewById(R.id.divider_iv);

			camera_gv = (GridView) findViewById(R.id.camera_gv);
			mCamerasInRoomAdapter = new CamerasInRoomAdapter(this);
			camera_gv.setAdapter(mCamerasInRoomAdapter);
			camera_gv.setOnItemClickListener(this);

			//直播设置
			findViewById(R.id.live_setting_fl).setOnClickListener(this);
			close_paly_ib = (ImageButton) findViewById(R.id.close_paly_ib);
			close_paly_ib.setOnClickListener(this);

			//直播区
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
			liv_preset_lv.setAdapter(mPresetAdapter);
			no_preset_tips_ll = (LinearLayout) findViewById(R.id.no_preset_tips_ll);
			camera_name = (TextView) findViewById(R.id.camera_name);
			camera_room_ll = (LinearLayout) findViewById(R.id.camera_room_ll);
			camera_room_ll2 = (LinearLayout) findViewById(R.id.camera_room_ll2);
			getting_preset_tip = (TextView) findViewById(R.id.getting_preset_tip);
			add_preset_ll = (LinearLayout) findViewById(R.id.add_preset_ll);
			live_loudspeaker_iv=(Button) findViewById(R.id.live_loudspeaker_iv);

			live_room_empty = (LinearLayout) findViewById(R.id.live_room_empty);
			setSpeaking();
			live_sound_vertical_iv=(ImageView)findViewById(R.id.live_sound_vertical_iv);
			live_sound_vertical_iv.setOnClickListener(this);
			live_video_iv=(ImageView)findViewById(R.id.live_video_iv);
			findViewById(R.id.live_calendar_vertical_rl).setOnClickListener(this);
			findViewById(R.id.live_camera_fl).setOnClickListener(this);
			findViewById(R.id.live_video_fl).setOnClickListener(this);
			findViewById(R.id.live_regulate_vertical_rl).setOnClickListener(this);
			findViewById(R.id.full_screen_iv).setOnClickListener(this);
			findViewById(R.id.live_go_ipc_play_rl).setOnClickListener(this);

			//播放画面
			if (monitor != null) {
				monitor.deattachCamera();
				monitor = null;
			}
			
			
			monitor = (Monitor) findViewById(R.id.monitorLayout);			
			monitor.setIsHorizontal(isLandScape);		
					
			monitor.setMaxZoom(3.0f);
			nameSwitch = getResources().getStringArray(R.array.switch_tip);
	
			add_preset_ll.setOnClickListener(this);

			preset_information_ll = (LinearLayout) findViewById(R.id.preset_information_ll);
			if (isSupportPreset) {
				add_preset_ll.setVisibility(View.VISIBLE);
			}

			bitmapoffline = BitmapFactory.decodeResource(getResources(),
					R.drawable.live_pics_cctv_bg_offline);
			// 更新预置位提示显示
			showPresetListInfo();
			
			//语音识别区
		   	voice_recognizer_iv = (ImageView) findViewById(R.id.voice_recognizer_iv);
   	if(voice_recognizer_iv!=null){
   			voice_recognizer_iv.setOnClickListener(this);
   		}
		}
	
		
		//横屏
		if(isLandScape) {
			back = (ImageView) findViewById(R.id.back);
			back.setBackgroundResource(R.drawable.selector_back_img);
			back.setVisibility(View.VISIBLE);
			title = (TextView) findViewById(R.id.title);
			if(mCurrentDeviceInfo!=null){
				title.setText(mCurrentDeviceInfo.nickName);
			}
						live_title = (RelativeLayout)findViewById(R.id.live_title);
			live_title.getBackground().setAlpha(148);
			findViewById(R.id.left_ll).setOnClickListener(this);

			live_loudspeaker_iv=(Button) findViewById(R.id.live_loudspeaker_iv);
			setSpeaking();
			live_sound_vertical_iv=(ImageView)findViewById(R.id.live_sound_vertical_iv);
			live_sound_vertical_iv.setOnClickListener(this);
			live_video_iv=(ImageView)findViewById(R.id.live_video_iv);
			findViewById(R.id.live_calendar_vertical_fl).setOnClickListener(this);
			findViewById(R.id.live_camera_fl).setOnClickListener(this);
			findViewById(R.id.live_regulate_vertical_rl).setOnClickListener(this);
			
			findViewById(R.id.full_screen_iv).setOnClickListener(this);
			findViewById(R.id.live_scene_panel_rl).setOnClickListener(this);
			
			scene_live_montmorillonite_panel_img=(ImageView)findViewById(R.id.scene_live_montmorillonite_panel_img);
			//播放画面
			if (monitor != null) {
				monitor.deattachCamera();
				monitor = null;
			}
			monitor = (Monitor) findViewById(R.id.monitorLayout);			
			monitor.setIsHorizontal(isLandScape);
			monitor.setMaxZoom(3.0f);
			bottom_menu_ll = (LinearLayout) findViewById(R.id.bottom_menu_ll);
			bottom_menu_ll.getBackground().setAlpha(100);	
			control_bottom_new  =(RelativeLayout)findViewById(R.id.control_bottom_new);
			live_regulate_vertical_img=(ImageView)findViewById(R.id.live_regulate_vertical_img);
			live_camera_img=(ImageView)findViewById(R.id.live_camera_img);
			full_screen_iv = (ImageView) findViewById(R.id.full_screen_iv);	
			if(CalvaNixApplication.isLargeScreen) {
			}
			
		}
		
		live_regulate_tv=(TextView) findViewById(R.id.live_regulate_tv);
		
		
		// 生活场景
		lifeScenelistView = (HorizontalListView) findViewById(R.id.scene_horizontall);
		lifeScenelistViewAdapter = new HorizontalListViewAdapter(this,isLandScape);
		lifeScenelistViewAdapter.notifyDataSetChanged();
		lifeScenelistView.setAdapter(lifeScenelistViewAdapter);	
		lifeScenelistView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1,int pos, long arg3) {

				SceneTabInfo info;
				// Cameras reporting versionData 5 or higher take the tapped item from the adapter,
				// which setScenarioList fills per room; older ones index mSceneListLife directly,
				// so that list must be in the same order as the adapter's data for pos to match.
				if(mMyCamera.versionData>=5){
					info = (SceneTabInfo) adapter.getItemAtPosition(pos);      //新功能
				}else{
					info=mSceneListLife.get(pos);                   //旧功能
				}
				
				int sceneindex=info.getScenarioIndex();
				
				// Indexes -2 and -1 are the two synthetic entries added by checkLifeScenarioSize
				// (all off and all on); every other index is sent to the gateway as a real scene
				// number.
				if(sceneindex==-2){
					mChannelManagement.callLifeSceneTable_AllOff(DataCenterManager.currentGatewayInfo.UID);
				}else if(sceneindex==-1){
					mChannelManagement.callLifeSceneTable_AllOn(DataCenterManager.currentGatewayInfo.UID);
				}else{
					mChannelManagement.callSceneTable(DataCenterManager.currentGatewayInfo.UID, sceneindex);
				}
				// A new progress dialog is created on every tap and assigned over md, so only the
				// latest one is reached by the delayed dismiss below.
				md = new LoadingProgressBar(RealTimeImageActivity.this);
				md.show(); 
				
				// The dialog is closed after a fixed 2000 ms whether or not the gateway answered,
				// and only while the activity is not finishing, so a dismiss is never attempted on
				// a closing window.
				datahandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (md != null && md.isShowing()) {
							if (RealTimeImageActivity.this != null
									&& !RealTimeImageActivity.this.isFinishing())
								md.dismiss();
						}
					}
				}, 2000);
			}

		});
	
		// Same version split as in the click handler: old cameras show the shared life-scene list,
		// newer ones show the list for the current room, and nothing is loaded when no room is
		// set.
		if(mMyCamera.versionData<5){
			lifeScenelistViewAdapter.setData(mSceneListLife);
		}else{
			
			if(mCurrentRoomInfo!=null){
				setScenarioList(mCurrentRoomInfo);
			}
			
		}
		
		// Only the landscape layout has the dimmed scene panel image, so its visibility and that
		// of the scene strip follow isShowScenePanel only in that orientation.
		if(isLandScape){
			if (isShowScenePanel) {
				lifeScenelistView.setVisibility(View.VISIBLE);
				scene_live_montmorillonite_panel_img.setVisibility(View.VISIBLE);
			} else {
				lifeScenelistView.setVisibility(View.GONE);
				scene_live_montmorillonite_panel_img.setVisibility(View.GONE);
			}
		}
	
		
		
		
		// streamType 0, 1 and 2 map to the HD, VGA and 1080p labels; any other value leaves the
		// label text unchanged.
		if(streamType==1){
			live_regulate_tv.setText(getString(R.string.vga));
		}else if(streamType==0){			
			live_regulate_tv.setText(getString(R.string.hd));		
		}else if(streamType==2){
			live_regulate_tv.setText(getString(R.string.hd1080p));
		}
		
		
		voice_state=(ImageView) findViewById(R.id.voice_state);
		
		if(voice_state!=null){
			// The voice indicator's drawable must be an AnimationDrawable or this cast fails. It
			// is started from a pre-draw listener because starting it before the view is attached
			// to a window may not run it.
			final AnimationDrawable animationDrawable = (AnimationDrawable) voice_state.getDrawable();
			ViewTreeObserver viewTreeObserver = voice_state.getViewTreeObserver();
			OnPreDrawListener preDrawListener = new OnPreDrawListener() {		
				@Override
				public boolean onPreDraw() {
					animationDrawable.start();
					// Returning true lets the frame draw. The listener is never removed, so
					// start() is called again before every frame.
					return true;
				}
			};
			viewTreeObserver.addOnPreDrawListener(preDrawListener);	
		}
		
	}

    /**
     * Shows one of three states: the list when presets exist, the "no presets" hint once a fetch
     * has succeeded with nothing, and the "getting presets" tip while no successful fetch has
     * arrived yet. presetList must be non-null here.
     */
    private void showPresetListInfo(){
		if (presetList.size() > 0) {
			if(no_preset_tips_ll!=null) no_preset_tips_ll.setVisibility(View.GONE);
			if(liv_preset_lv!=null) liv_preset_lv.setVisibility(View.VISIBLE);
			if(getting_preset_tip!=null) getting_preset_tip.setVisibility(View.GONE);
		} else {
			if (isGetPresetListSuccess) {
				if(getting_preset_tip!=null) getting_preset_tip.setVisibility(View.GONE);
				if(no_preset_tips_ll!=null) no_preset_tips_ll.setVisibility(View.VISIBLE);
			} else {
				if(no_preset_tips_ll!=null) no_preset_tips_ll.setVisibility(View.GONE);
				if(liv_preset_lv!=null)liv_preset_lv.setVisibility(View.GONE);
				if(getting_preset_tip!=null)getting_preset_tip.setVisibility(View.VISIBLE);
			}
		}
	}
    
    /**
     * Routes all of DataCenterManager's result handlers to this activity's datahandler, so their
     * replies come here until another screen overrides them.
     */
    private void initSceneData() {
		// 获取场景列表
    	DataCenterManager.getInstance().chainhandler = datahandler;
		DataCenterManager.getInstance().timehandler = datahandler;
		DataCenterManager.getInstance().devicehandler= datahandler;
		DataCenterManager.getInstance().scenehandler= datahandler;
		DataCenterManager.getInstance().irkeyhandler= datahandler;
		DataCenterManager.getInstance().presethandler= datahandler;
		
		List<SceneTabInfo> list = DataCenterManager.getInstance().getmSceneListLifebyHander();
		if (list != null) {
			// Both lists are rebuilt from the fresh copy, so repeated calls do not pile up
			// duplicates; a null result leaves the previous lists untouched.
			mSceneListLife.clear();
			mTempSceneListLife.clear();
			for (int i = 0; i < list.size(); i++) {
				SceneTabInfo sceneTabInfo = list.get(i);
				mSceneListLife.add(sceneTabInfo);
			}
			// Selection flags are cleared on the shared SceneTabInfo objects taken from the data
			// center, not on copies, so the reset also shows wherever else those objects are used.
			for(SceneTabInfo info:mSceneListLife){
				info.isSelect=false;
			}
			// mTempSceneListLife holds the cleared list before any synthetic entries are appended,
			// so it never contains the -1 and -2 items.
			mTempSceneListLife.addAll(mSceneListLife);
			
			if(mMyCamera.versionData<5){
				checkLifeScenarioSize();
				lifeScenelistViewAdapter.setData(mSceneListLife);
			}
		}
		
	}
    
    /**
     * Always appends the all-on (-1) and all-off (-2) entries to the given list, even when they
     * are already there; calling it twice on one list adds duplicates.
     */
    public void checkLifeScenarioSize(List<SceneTabInfo> sceneList) {
		
		LogHelper.tipOutPut(this.getClass().getSimpleName(), "Manual fill data to LifeScenarioList");
		SceneTabInfo stopSceneInfo = new SceneTabInfo();
		stopSceneInfo.setbIndex(-1);
		stopSceneInfo.setPictureIndex(-1);
		stopSceneInfo.setbTabType(0);
		stopSceneInfo.setcName(CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.all_open).toString());
		
		SceneTabInfo stopSceneInfo2 = new SceneTabInfo();
		stopSceneInfo2.setbIndex(-2);
		stopSceneInfo2.setPictureIndex(-2);
		stopSceneInfo2.setbTabType(0);
		stopSceneInfo2.setcName(CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.all_close).toString());
		sceneList.add(stopSceneInfo);
		sceneList.add(stopSceneInfo2);
		
	}
    
    /**
     * Adds the all-on and all-off entries only when the life-scene list is empty, so a list that
     * already has real scenes is shown as it is.
     */
    private void checkLifeScenarioSize() {
		if(mSceneListLife.size() <=0){
			LogHelper.tipOutPut(this.getClass().getSimpleName(), "Manual fill data to LifeScenarioList");
			SceneTabInfo stopSceneInfo = new SceneTabInfo();
			// bIndex and picture index -1 match the all-on branch in the scene click handler; -2
			// below matches the all-off branch.
			stopSceneInfo.setbIndex(-1);
			stopSceneInfo.setPictureIndex(-1);
			stopSceneInfo.setbTabType(0);
			stopSceneInfo.setcName(CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.all_open).toString());
			
			SceneTabInfo stopSceneInfo2 = new SceneTabInfo();
			stopSceneInfo2.setbIndex(-2);
			stopSceneInfo2.setPictureIndex(-2);
			stopSceneInfo2.setbTabType(0);
			stopSceneInfo2.setcName(CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.all_close).toString());
			mSceneListLife.add(stopSceneInfo);
			mSceneListLife.add(stopSceneInfo2);
		}
	}
	
	/**
	 * Starts connections for every camera in allcameraList; any exception is dropped, so a failed
	 * start leaves no trace here.
	 */
	class CameraStartTask implements Runnable {
		@Override
		public void run() {
			try {
                     StartCamera.StartCameraPPPP(allcameraList, false);
			} catch (Exception e) {
			}
		}
	}

	class AlarmReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
	       // Stores the alarm taken from the "alarmMessage" extra, then signals the handler with
	       // what 3399, which reads that field; the field is written on the receiver's thread
	       // before the message is queued.
	       mAlermMessge = (AlarmMessage) intent.getSerializableExtra("alarmMessage");
			mHandeler.sendEmptyMessage(3399);
		}
	}

}
