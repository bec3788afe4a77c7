package com.sylato.calvanix.EyedotApp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.decoder.xiaomi.H264Decoder;
import com.event.callback.LiveStatusCallback;
import com.event.callback.LiveViewCallback;
import com.calvanix.manager.CallbackMarker;
import com.calvanix.manager.LoginDeviceDispatcher;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.ChangeStateCallback;
import com.calvanix.callback.StatusListener;
import com.iflytek.speech.VoiceControler;
import com.mp4.Mp4Recorder;
import com.elneren.echo.AudioEchoManager.EchoListener;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.DeviceSettingActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.PresetInfo;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.PTZCtlView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@SuppressLint("HandlerLeak")
public class RealTimeImageNewerActivity extends BaseActivity  implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,LiveViewCallback,LiveStatusCallback, CallbackMarker, BridgeService.CallbackListener,ChangeStateCallback, EchoListener, getCountBack, AudioEncoder.AudioRecordResult,PTZCtlView.TouchMoveListener {

	H264Decoder H264Decoder;
	CameraReconnectTask connectdevice;
	private ListView device_listv;
	private Drawable dra;
	private TextView getting_preset_tip;
	private ListView liv_preset_lv;
	private LinearLayout live_preset_panel_ll;
	private DeviceInfo mCurrentDeviceInfo;
	private PresetAdapter mPresetAdapter;
	private Dialog mRenameDialog;
	VoiceControler mVoiceControler;
	private ImageView preset_iv;
	private String savedImagePath;
	private float y;
	private Monitor monitor;
	private List<DeviceInfo> allcameraList;
	private List<PresetInfo> presetList;
	Bitmap bitmap;
	private boolean LastIsListen;
	private boolean IsmVoiceGotoDev;
	private boolean isThisGetList;
	private boolean isShowPresetPanel;
	private boolean canRoate;
	private boolean isLandScape;
	private ChannelManagement mChannelManagement;
	private boolean isPostSuccess;
	private boolean isruning;
	private AudioEncoder audioEncoder;
	protected boolean hasConfigState;
	boolean IsReadReceiver;
	Handler mHandeler;
	Mp4Recorder recodeHelper;
	LoginDeviceDispatcher login;
	private long lasttime;
	private long nowtime;
	private Handler mMusicHandler;

	// Stores the received alarm message and notifies the handler
	class AlarmMessageReceiver extends BroadcastReceiver{
		
		RealTimeImageNewerActivity activity;
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			activity.mAlermMessge = (AlarmMessage) intent.getSerializableExtra("alarmMessage");
			activity.mHandeler.sendEmptyMessage(3399);
		}
		
	}

	/**
	 * Opens the device settings screen for the current camera. The last frame is saved first so
	 * both the monitor and the settings screen show the latest snapshot. Result code 2 identifies
	 * this request in onActivityResult.
	 */
	private void EditCamera(){

		lastsnap();
	   if(mCurrentDeviceInfo!=null)
        {
		monitor.attachCamera(mCurrentDeviceInfo.snapshot);
		monitor.receiveFrameData(mCurrentDeviceInfo.snapshot);
		Intent intent = new Intent();

		Bundle bundle = new Bundle();

		bundle.putString("dev_uid", mCurrentDeviceInfo.UID);
		bundle.putString("view_acc", mCurrentDeviceInfo.viewAccount);
		bundle.putString("view_pwd", mCurrentDeviceInfo.viewPassword);
		bundle.putString("dev_nickName", mCurrentDeviceInfo.nickName);
        bundle.putInt("saveIndex", mCurrentDeviceInfo.saveIndex);
        bundle.putInt("roomIndex", mCurrentDeviceInfo.roomIndex);

        // The bitmap is passed through a static field, not the intent, so nothing large goes
        // through the Binder transaction.
        DeviceSettingActivity.snop=bitmap;
        
		intent.putExtras(bundle);
		intent.putExtra("liveViewGoSetting", true);
		intent.setClass(RealTimeImageNewerActivity.this, DeviceSettingActivity.class);
		
		startActivityForResult(intent, 2);
	}
	}
	
	/**
	 * Reuses one rename dialog and inflates a new content view on every call, so its listeners
	 * always capture the current preset name and index.
	 */
	private void showReNamePresetDialog(final String presetName,final int presetIndex){
		if(mRenameDialog == null){
			mRenameDialog = new Dialog(this, R.style.preset_dialog); 
		}
		View outerView = mRenameDialog.getLayoutInflater().inflate(R.layout.item_preate_name_add, null);
		mRenameDialog.setContentView(outerView);
		mRenameDialog.setCanceledOnTouchOutside(false);
		final EditText nameEdit = (EditText) outerView.findViewById(R.id.add_preset_name_et);
		TextView btnCancel = (TextView) outerView.findViewById(R.id.name_change_cancel);  
		TextView btnOk = (TextView) outerView.findViewById(R.id.name_change_ok);
		nameEdit.setText(presetName);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strName = nameEdit.getText().toString().trim();
				// An unchanged name is rejected before any length check, so no request is sent for
				// a no-op rename.
				if(presetName.equals(strName)){

					ToastUtils.showShort(RealTimeImageNewerActivity.this, getString(R.string.preset_name_repeat));
				}else{
					if (strName != null && strName.length() > 0) {
						// The limit counts encoded bytes, not characters, so a short name in
						// multi-byte characters can still reach 32 bytes and be refused.
						if(strName != null&&strName.getBytes().length>=32)
						{
							ToastUtils.showShort(RealTimeImageNewerActivity.this, RealTimeImageNewerActivity.this.getString(R.string.input_tips));														
						}else
						{
							LogHelper.tipOutPut(getClass().getSimpleName(), " reName preset "+presetIndex+" , Name = "+strName);
							if(mCurrentDeviceInfo!=null)
								mChannelManagement.rePreset(mCurrentDeviceInfo.UID, strName, presetIndex);
						}
					}else{
						ToastUtils.showShort(RealTimeImageNewerActivity.this, getString(R.string.input_preset_name_tip));
					}
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRenameDialog.dismiss();
			}
		});
		mRenameDialog.show();
	}
	/**
	 * Toggles between the device list and the preset panel. The flag is inverted: true means the
	 * device list is showing. Opening the preset panel clears the old list and shows the loading
	 * tip until the device answers getPresetList.
	 */
	private void setShowBasicPanel(){
		if(!isShowPresetPanel){
			isShowPresetPanel = true;
			device_listv.setVisibility(View.VISIBLE);
			live_preset_panel_ll.setVisibility(View.GONE);
			preset_iv.setImageResource(R.drawable.selector_live_preset_go_img);
		}else{

			presetList.clear();
			LogHelper.i("ttt", " presetList.clear();=====");	
			mPresetAdapter.notifyDataSetChanged();
			if(getting_preset_tip != null)
				getting_preset_tip.setVisibility(View.VISIBLE);
			if(liv_preset_lv != null)
				liv_preset_lv.setVisibility(View.GONE);
			// Marks that this screen asked for the preset list, so the reply can be told apart
			// from others.
			isThisGetList = true;
			
			if(mCurrentDeviceInfo!=null)
				mChannelManagement.getPresetList(mCurrentDeviceInfo.UID);
			isShowPresetPanel = false;
			live_preset_panel_ll.setVisibility(View.VISIBLE);
			device_listv.setVisibility(View.GONE);
			preset_iv.setImageResource(R.drawable.selector_live_preset_back_img);
		}
	}
	/**
	 * Adds a preset under the entered name at index 0. The dialog closes even when the name is
	 * empty and only the toast is shown.
	 */
	private void showAddPresetDialog(){
		final Dialog dialog = new Dialog(this, R.style.preset_dialog); 
		LayoutInflater in = dialog.getLayoutInflater();
		View outerView = in.inflate(R.layout.item_preset_name_add_in_eyedot_live, null);
		dialog.setContentView(outerView);
		final EditText nameEdit = (EditText) outerView.findViewById(R.id.add_preset_name_et);
		TextView btnCancel = (TextView) outerView.findViewById(R.id.name_change_cancel);  
		TextView btnOk = (TextView) outerView.findViewById(R.id.name_change_ok);  
		outerView.setBackground(getResources().getDrawable(R.drawable.item_add_preset_dialog_bg));
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strName = nameEdit.getText().toString().trim();
				if (strName != null && strName.length() > 0) {
					if(mCurrentDeviceInfo!=null)
						mChannelManagement.addPreset(mCurrentDeviceInfo.UID, strName, 0);
				}else{
					ToastUtils.showShort(RealTimeImageNewerActivity.this, getString(R.string.input_preset_name_tip));
				}
				dialog.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();}
		});
		dialog.show();
	}
	    /**
	     * Stores the current bitmap as the device snapshot and writes the latest frame to
	     * <lastSnapshotDir>/<UID>/<UID>.jpg on a background thread. Each call overwrites the
	     * previous file for that device.
	     */
	    public void lastsnap()
		{ 	 
		    
	    	// Cleared before the null check, so callers always leave the receiver flag off, even
	    	// when nothing is saved.
	    	IsReadReceiver=false;
			if(mCurrentDeviceInfo != null&&bitmap != null)
			{

				mCurrentDeviceInfo.snapshot=bitmap;
				
				if(isSDCardValid()) //检测是否有SD卡
		    	{			
					new Thread()
		    		{
						@Override
						public void run()
						{
							File sdRoot = new File(CalvaNixApplication.lastSnapshotDir);
							
							Log.i("IOTCamera", "抓图：" + sdRoot.getAbsolutePath() + "   Thread--->>>"+Thread.currentThread());
							
							File dir = new File(sdRoot.getAbsolutePath() + "/" + mCurrentDeviceInfo.UID);   
							
						    // mkdir creates only one level, so the root is created before the
						    // per-device folder.
						    if(!sdRoot.exists())
							{
								try
								{ 
						        	sdRoot.mkdir();
						        }
								catch(SecurityException e)
								{							
								}
							}
						    if(!dir.exists())
							{
								try
								{ 
						        	dir.mkdir();
						        }
								catch(SecurityException e)
								{							
								}
							}
						    
						    if(dir != null && mCurrentDeviceInfo != null)
							{
						    	savedImagePath = dir.getAbsoluteFile() +"/"+ mCurrentDeviceInfo.UID+".jpg";
							}
						    	Bitmap bitmap1=null;
					// The monitor's last decoded frame is preferred because it is newer than the
					// cached bitmap.
					if(monitor != null)
					{
						bitmap1 = monitor.getmLastFrame1();
					}
					else
					{
						bitmap1 = bitmap;
					}
					// Compressing a recycled bitmap throws, so recycled frames are skipped.
					if(bitmap1 != null && !bitmap1.isRecycled()) //判断图片是否回收
					{
						if(bitmap1 != null)
						{
							saveImage(savedImagePath, bitmap1);
						}
					}
						}						
		    		}.start();
		    	}
		    	else
		    	{
		    		Toast.makeText(this, this.getText(R.string.tips_no_sdcard).toString(), Toast.LENGTH_SHORT).show();
		    	}
			}
		}
		
	    public static boolean isSDCardValid() 
		{
			return Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
		}
		
		/**
		 * Writes the bitmap as JPEG at quality 90, truncating any existing file. Returns false on
		 * an empty path or any exception, closing the stream where possible.
		 */
		private boolean saveImage(String filePath,Bitmap bitmap)
		{
			boolean result=false;
			if(filePath!= null&&filePath.length()>0)
			{
				FileOutputStream fos=null;
				try
				{
					fos=new FileOutputStream(filePath,false);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
					fos.flush();
					fos.close();
					result=true;
				}
				catch(Exception ex)
				{
					try 
					{
						if(fos!=null)
						{
							fos.close();
						}
					}
					catch (IOException e)
					{						
						e.printStackTrace();
					}
				}
			}
			return result;
		}
		
		// Updates the camera's connection state from login status callbacks
		public void setLoginCallback() {
	    	login.setCallback(new StatusListener() {
				
				@Override
				public void onStatusDetail(int status, String uid, boolean isSesend,
						int count) {
					
					// Posted for every status, before the device lookup, so unknown UIDs still
					// trigger it.
					mHandeler.sendEmptyMessage(1222);
					LogHelper.d(getClass().getSimpleName(), "  message="+status+"currentGatewayInfo.UID ="+uid);

					DeviceInfo deviceinfo=getexistCameraDevice(uid);
					
					if(deviceinfo!=null){
						if(uid.equals(MainEyedotAppActivity.currentGatewayInfo.UID))
						{
							mHandeler.sendEmptyMessage(1992);
							deviceinfo.Status = getHelper().getString(R.string.state_connected);
							deviceinfo.online = true;
							deviceinfo.offline = false;
							deviceinfo.lineing = false;
							deviceinfo.viewAccount=MainEyedotAppActivity.currentGatewayInfo.viewAccount;
							deviceinfo.viewPassword=MainEyedotAppActivity.currentGatewayInfo.viewPassword;
							deviceinfo.isWrongpassword = false;
							
							mHandeler.sendEmptyMessage(1997);
						}
						else
						{
							if(status ==2)
							{
								mHandeler.sendEmptyMessage(1997);
							
							}
								
							// Statuses 3 and 5 to 8 count as a dropped link: the session is
							// stopped and a reconnect is scheduled.
							if(status ==5 ||status ==3 ||status ==6 ||status ==7||status==8)
							{
								LogHelper.i("qqq", "!isLandScape3" + !isLandScape);
								if(deviceinfo !=null)
								{
									
									mHandeler.sendEmptyMessage(1998);
									deviceinfo.Status = getHelper().getString(R.string.state_disconnected);
									deviceinfo.online = false;
									deviceinfo.offline = true;
									deviceinfo.lineing=false;
								}
								lastsnap(); 
								ChannelManagement.getInstance().StopPPPP(deviceinfo.UID);
								nowtime = System.currentTimeMillis();
								// Reconnects are throttled to one per 3000 ms. For example, drops
								// at t=0 and t=1500 ms schedule only the first one.
								if(nowtime -lasttime > 3000)
								{
									lasttime = nowtime;
									// The single task is reused and retargeted so that at most one
									// reconnect runnable is in use.
									if(connectdevice == null)
									{
										connectdevice = new CameraReconnectTask(deviceinfo.UID);
									}
									else 
									{
										connectdevice.restartWith(deviceinfo.UID);
									}
									// Gives up after 5 connection attempts. At this point lineing
									// was just cleared, so only the count decides.
									if(!deviceinfo.lineing && deviceinfo.connect_count < 5) 
										{
											mHandeler.postDelayed(connectdevice, 100 );
										}
									}
								}
								// Status 9 means the device has reached its session limit. The
								// link is stopped without a reconnect, and the status text shows
								// the limit message.
								if(status == 9)
								{
									if(deviceinfo != null)
									{
	
										mHandeler.sendEmptyMessage(1998);
										String msgStr = getHelper().getString(
												R.string.IOTC_ER_EXCEED_MAX_SESSION);
										mHandeler.sendEmptyMessage(1990);
										deviceinfo.Status = msgStr;
										deviceinfo.online = false;
										deviceinfo.offline = true;
										deviceinfo.lineing=false;
									}
									ChannelManagement.getInstance().StopPPPP(deviceinfo.UID);
							}
							
							if(status==0)
							{
								if(deviceinfo != null)
								{
									deviceinfo.Status = getHelper().getString(R.string.state_connecting);
									deviceinfo.online = false;
									deviceinfo.offline = false;
									deviceinfo.lineing=true;
								}
							}
							
							// This chain runs after the checks above, so codes 3, 5, 6, 7 and 9
							// also reach the final else branch and post 2000.
							if(status ==2)
							{
								mHandeler.sendEmptyMessage(1992);
								deviceinfo.Status = getHelper().getString(R.string.state_connected);
								deviceinfo.online = true;
								deviceinfo.offline = false;
								deviceinfo.lineing=false;
								deviceinfo.isWrongpassword=false;
								mHandeler.sendEmptyMessage(1997);
							}
							else if(status ==8)
							{
								deviceinfo.isWrongpassword = true;
								mHandeler.sendEmptyMessage(2000);
								
								
							}
							else if(status != 10)
							{
								
								mHandeler.sendEmptyMessage(2000);
								LogHelper.i("qqq", "!isLandScape8" + !isLandScape);
							}
							else if(status == 10)
							{
								if(deviceinfo != null)
								{
								mChannelManagement.loginDevice(deviceinfo.UID,deviceinfo.viewAccount, deviceinfo.viewPassword);
								
								deviceinfo.lineing=true;
								mHandeler.sendEmptyMessage(2000);
								mHandeler.sendEmptyMessage(1997);
								}
								
								
							}
							
						}
					}
					
					
				}
	    		
				@Override
				public void onStatus(boolean isOnline) {
					
				}
			});
	    }
		
		/**
		 * Linear search by UID. Returns null when the list is unset or has no match.
		 */
		private DeviceInfo getexistCameraDevice(String uid) {
			if(allcameraList!=null)
			for(DeviceInfo d:allcameraList){
				if(d.UID.equals(uid)){
					return d;
				}
			}else
				return null;
			return null;
		}
	
	/**
	 * Releases live resources when leaving the screen. The snapshot is taken before the camera is
	 * detached so the last frame is still available. The DataCenterManager handlers are cleared so
	 * no callbacks reach a paused activity.
	 */
	@Override
	protected void onPause() {


		super.onPause();
		lastsnap();
		if(monitor != null)
		{
			// Puts back the stored placeholder drawable so the view shows no stale video when it
			// returns.
			if(dra!=null){
				monitor.setBackground(dra);
			}			
			
			monitor.deattachCamera();
			mChannelManagement.StopPPPPLivestream(monitor.getmUid());
		}
		
		if(LastIsListen)
		{
			LastIsListen= false;
			StopAudio();
		}
		if(IsmVoiceGotoDev)
		{	
			StopTalk();
		}	
		if(recodeHelper.isRecording())
		{
			saveVideo();
		}
		
		mChannelManagement.setPlayInterface(null);
		DataCenterManager.getInstance().roomhandler=null;
		DataCenterManager.getInstance().devicehandler=null;
		DataCenterManager.getInstance().irkeyhandler=null;
		DataCenterManager.getInstance().presethandler=null;
		DataCenterManager.getInstance().camerahandler=null;
		// Drops any pending message 105 so it cannot run while paused.
		mMusicHandler.removeMessages(105);
		LogHelper.d("main", "初始化 ，暂停直播界面 removeCallbacks"+Thread.currentThread());
    	canRoate=false;
    	isPostSuccess=false;
    	hasConfigState=false;
	}
    @Override
	protected void onStart() 
	{
		super.onStart();
		LogHelper.d("", "onStart");
	}
	/**
	 * Repeats the onPause teardown in case pause was skipped, then releases the decoder, voice
	 * control and audio encoder. The talk channel is stopped after the recorder so no captured
	 * audio is sent to a closed channel.
	 */
	@Override
	protected void onDestroy() 
	{	
	    super.onDestroy();
		LogHelper.d("", "onDestroy");
		
		if(mVoiceControler != null)
		   mVoiceControler.unInit();
		
		
    	if(H264Decoder != null)
    	{
    		H264Decoder.release();
    	}
		if(monitor != null)
		{
			monitor.deattachCamera();
			mChannelManagement.StopPPPPLivestream(monitor.getmUid());
		}
		
		if(LastIsListen)
		{
			LastIsListen= false;
			StopAudio();
		}
		if(IsmVoiceGotoDev)
		{	
			StopTalk();
		}	
		if(recodeHelper.isRecording())
		{
			saveVideo();
		}
		if(audioEncoder != null) 
		{
			audioEncoder.StopRecord();
			ChannelManagement.getInstance().PPPPStopTalk(monitor.getmUid());
			audioEncoder = null;
		}
		isPostSuccess = false;
		isruning=false;
	}
}
