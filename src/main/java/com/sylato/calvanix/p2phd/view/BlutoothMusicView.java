/*
 * Drives a control panel for a music player device behind a gateway: taps become key codes that
 * ChannelManagement sends to the current gateway's UID together with this device's index, while a
 * background thread requests the device's state about every two seconds. State replies come in
 * through a DeviceStateDispatcher listener and are posted to myHandler, where the first status
 * byte sets the play and TF/Bluetooth flags and images. The host calls getApplianceView(true) to
 * start polling and register listeners, and getApplianceView(false) to stop the loop. Collection
 * taps edit the shared lists on HomeP2PFragment, and deletes go through a confirm dialog to
 * ChannelManagement or to the host Handler.
 */
package com.sylato.calvanix.p2phd.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CalvaNixApplication;
import com.calvanix.manager.DeviceDispatcher;
import com.calvanix.manager.DeviceStateDispatcher;
import com.calvanix.bean.DeviceStateByIndex;
import com.calvanix.callback.BoolHub;
import com.calvanix.callback.BoolListener;
import com.calvanix.callback.DeviceStateIndexListener;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseContentFragment;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.p2phd.fragment.CollectionP2PFragment;
import com.sylato.calvanix.p2phd.fragment.DeviceP2PControlFragment;
import com.sylato.calvanix.p2phd.fragment.HomeP2PFragment;
import com.sylato.calvanix.util.ToastUtils;

/**
 * Serves as its own click and touch listener for every control in the inflated layout, and as an
 * ApplianceInterface through getApplianceView.
 */
public class BlutoothMusicView implements View.OnClickListener,View.OnTouchListener,ApplianceInterface {
	Context mContext;//上下文对象
	BaseContentFragment mFragment;
	RoomDeviceInfo mRoomDeviceInfo;
	/**
	 * Host's Handler, which receives 8888 after a collection removal made outside the device
	 * control screen, and 100 with the device index for a sensor delete.
	 */
	Handler mHandeler;
	private LayoutInflater mInflater;
	/*View sorce*/
	View mView;
	private ImageView bluetooth_confirm_up_iv,bluetooth_confirm_left_iv,bluetooth_confirm_right_iv,bluetooth_confirm_bottom_iv,bluetooth_confirm_iv;
	private ImageView bluetooth_voice_jian_img,bluetooth_voice_add_img;
	private ImageView if_card_img,blutooth_img;
	private ImageView bluetooth_pause_img,bluetooth_last_img,bluetooth_next_img;
	private RelativeLayout bluetooth_confirm_rel;
	private TextView bluetooth_name_tv;
	private ImageView bluetooth_collection_img;
	private ImageView bluetooth_power_img;
	private ImageView blutooth_del_img;
	/**
	 * Loop flag for pollThread, set by getApplianceView(true) and cleared by
	 * getApplianceView(false); the thread checks it before each request.
	 */
	private boolean isruning;
	/**
	 * Current status poller; getApplianceView(true) starts a new one only when this is null or has
	 * finished.
	 */
	private Thread pollThread;
	/**
	 * Inflates and binds the panel, then starts a poll thread through initData; if isruning is
	 * still false when that thread first checks it, the thread ends without a request, and
	 * getApplianceView(true) later starts a fresh one.
	 */
	public BlutoothMusicView(Context ctx,RoomDeviceInfo info,Handler handler,boolean applianceCanSetCallBack,BaseContentFragment fragment)
	{
		mHandeler = handler;
		mFragment=fragment;
		mContext = ctx;
		this.mRoomDeviceInfo = info;
		this.mApplianceCanSetCallBack = applianceCanSetCallBack;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(R.layout.ptwop_bluetooth_music, null);
		if(CalvaNixApplication.isLargeScreen)
		{
			AbsListView.LayoutParams OneKeyControllerParame;
			OneKeyControllerParame = (AbsListView.LayoutParams) mView.getLayoutParams();
			// 获取屏幕分辨率
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

			int oneKeyControlPanelWidth;
			int oneKeyControlPanelHeight;
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();
			// 得到新的 宽度和高度
			oneKeyControlPanelWidth = width / 2 + width / 5;
			oneKeyControlPanelHeight = height / 2 + height / 5;
			OneKeyControllerParame = new AbsListView.LayoutParams(
					oneKeyControlPanelWidth, oneKeyControlPanelHeight);
			mView.setLayoutParams(OneKeyControllerParame);
		}
		initView(mView);
		initData();
	}
	
	/**
	 * Looks up every control, routes clicks (and touches for the two volume images) to this
	 * object, and shows the collected state and sensorName; initData, run right after, overwrites
	 * the name with tempName.
	 */
	public void initView(View view)
	{
		bluetooth_name_tv=(TextView) view.findViewById(R.id.bluetooth_name_tv);
		blutooth_del_img=(ImageView) view.findViewById(R.id.blutooth_del_img);	
		bluetooth_collection_img=(ImageView) view.findViewById(R.id.bluetooth_collection_img);
		bluetooth_power_img=(ImageView) view.findViewById(R.id.bluetooth_power_img);
		bluetooth_confirm_rel =(RelativeLayout) view.findViewById(R.id.bluetooth_confirm_rel);
		bluetooth_confirm_iv =(ImageView) view.findViewById(R.id.bluetooth_confirm_iv);
		bluetooth_confirm_up_iv =(ImageView) view.findViewById(R.id.bluetooth_confirm_up_iv);
		bluetooth_confirm_left_iv =(ImageView) view.findViewById(R.id.bluetooth_confirm_left_iv);
		bluetooth_confirm_right_iv =(ImageView) view.findViewById(R.id.bluetooth_confirm_right_iv);
		bluetooth_confirm_bottom_iv =(ImageView) view.findViewById(R.id.bluetooth_confirm_bottom_iv);
		
		bluetooth_voice_add_img=(ImageView) view.findViewById(R.id.bluetooth_voice_add_img);
		bluetooth_voice_jian_img=(ImageView) view.findViewById(R.id.bluetooth_voice_jian_img);
		
		if_card_img =(ImageView) view.findViewById(R.id.if_card_img);
		blutooth_img =(ImageView) view.findViewById(R.id.blutooth_img);		 
		bluetooth_pause_img =(ImageView) view.findViewById(R.id.bluetooth_pause_img);
		bluetooth_last_img =(ImageView) view.findViewById(R.id.bluetooth_last_img);
		bluetooth_next_img =(ImageView) view.findViewById(R.id.bluetooth_next_img);
		
		bluetooth_power_img.setOnClickListener(this);
		bluetooth_confirm_rel.setOnClickListener(this);
		bluetooth_confirm_iv.setOnClickListener(this);
		bluetooth_confirm_up_iv.setOnClickListener(this);
		bluetooth_confirm_left_iv.setOnClickListener(this);
		bluetooth_confirm_right_iv.setOnClickListener(this);
		bluetooth_confirm_bottom_iv.setOnClickListener(this);
		
		// Volume images get both listeners; onTouch returns false so the click still reaches
		// onClick, which has no case for them and does nothing.
		bluetooth_voice_add_img.setOnTouchListener(this);
		bluetooth_voice_add_img.setOnClickListener(this);
		bluetooth_voice_jian_img.setOnTouchListener(this);
		bluetooth_voice_jian_img.setOnClickListener(this);
		
		if_card_img.setOnClickListener(this);
		blutooth_img.setOnClickListener(this);
		bluetooth_pause_img.setOnClickListener(this);
		bluetooth_next_img.setOnClickListener(this);
		bluetooth_last_img.setOnClickListener(this);
		
		bluetooth_collection_img.setOnClickListener(this);
		blutooth_del_img.setOnClickListener(this);
		if(mRoomDeviceInfo.isCollected)
		{
			bluetooth_collection_img.setImageResource(R.drawable.task_pp_btn_like_sel);
		}else
		{
			bluetooth_collection_img.setImageResource(R.drawable.task_pp_btn_like);
		}
		bluetooth_name_tv.setText(mRoomDeviceInfo.sensorName);
	}
	
	
	/**
	 * Local mirrors of the device's mode and play state, changed by taps and overwritten by each
	 * status reply handled in myHandler.
	 */
	private boolean isTF=false;
	private boolean isBlue =false;
	private boolean isPlaying =false;
	
	/**
	 * Volume levels are sent as the raw key values 16..31; the other commands are the multiples of
	 * 32 from 32 to 192, and every key goes out as a float.
	 */
	private static final int	BACKGROUND_MUSIC_VOLUME_MIN_VALUE	= 16;	//音量最小值
	private static final int	BACKGROUND_MUSIC_VOLUME_MAX_VALUE	= 31;	//音量最大值
	private static final int	BACKGROUND_MUSIC_NEXT				= 32;	//音乐下一首
	private static final int	BACKGROUND_MUSIC_PREV				= 64;	//音乐上一首
	private static final int	BACKGROUND_MUSIC_PAUSE				= 96;	//音乐暂停
	private static final int	BACKGROUND_MUSIC_PLAY				= 128;	//音乐播放
	private static final int	BACKGROUND_MUSIC_SET_BULETOOTH_MODE	= 160;	//设置播放模式为蓝牙音乐
	private static final int	BACKGROUND_MUSIC_SET_TF_CARD_MODE	= 192;	//设置播放模式为TF卡音乐
	
	/**
	 * true marks the view active, restarts polling if no poller is alive and registers the
	 * listeners again; false only clears isruning, so the poller stops after its current sleep, up
	 * to two seconds later. The same view is returned in both cases.
	 */
	@Override
	public View getApplianceView(boolean isCreate) {
		if(isCreate)
		{
			isruning =true;
			if(pollThread == null || !pollThread.isAlive())
			{
				initData();
			}
			setCallBack();
		}else
		{
			isruning =false;
		}
		return mView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.if_card_img :
			// Toggle: a tap while TF is selected clears isTF with no command and no image change,
			// while a tap when it is not selected selects it, clears isBlue, swaps both images and
			// sends the TF mode key (192).
			if(isTF)
			{
				isTF=!isTF;
			}else
			{
				isTF=true;
			}
			
			if(isTF)
			{			
				isBlue =false;
				if_card_img.setImageResource(R.drawable.ipad_task_btn_player_tf_sel);
				blutooth_img.setImageResource(R.drawable.task_btn_player_bluetooth);
				ChannelManagement.getInstance().sendBlueToothMusicKey(HomeP2PFragment.currentGatewayInfo.UID,mRoomDeviceInfo.deviceIndex,(float)BACKGROUND_MUSIC_SET_TF_CARD_MODE);
			}
			break;
			
		case R.id.blutooth_img :
			// Same toggle as TF: only the tap that selects Bluetooth sends a key (160) and swaps
			// the images.
			if(isBlue)
			{
				isBlue=!isBlue;
			}else
			{
				isBlue=true;
			}
			
			if(isBlue)
			{
				isTF =false;
				if_card_img.setImageResource(R.drawable.task_btn_player_tf);
				blutooth_img.setImageResource(R.drawable.ipad_task_btn_player_bluetooth_sel);
				ChannelManagement.getInstance().sendBlueToothMusicKey(HomeP2PFragment.currentGatewayInfo.UID,mRoomDeviceInfo.deviceIndex,(float)BACKGROUND_MUSIC_SET_BULETOOTH_MODE);	
				
			}
			break;
			
		case R.id.bluetooth_last_img :
			ChannelManagement.getInstance().sendBlueToothMusicKey(HomeP2PFragment.currentGatewayInfo.UID,mRoomDeviceInfo.deviceIndex,(float)BACKGROUND_MUSIC_PREV);
			break;
			
		case R.id.bluetooth_pause_img :
			// Flips isPlaying, then shows and sends the new state: true sends PLAY (128), false
			// sends PAUSE (96); the next status reply can override it.
			if(isPlaying)
			{
				isPlaying=!isPlaying;
			}else
			{
				isPlaying=true;
			}
			
			if(isPlaying)
			{			
				bluetooth_pause_img.setImageResource(R.drawable.ipad_task_btn_dvd_play_down);
				ChannelManagement.getInstance().sendBlueToothMusicKey(HomeP2PFragment.currentGatewayInfo.UID,mRoomDeviceInfo.deviceIndex,(float)BACKGROUND_MUSIC_PLAY);
			}else
			{
				bluetooth_pause_img.setImageResource(R.drawable.task_pp_btn_dvd_pause_down);
				ChannelManagement.getInstance().sendBlueToothMusicKey(HomeP2PFragment.currentGatewayInfo.UID,mRoomDeviceInfo.deviceIndex,(float)BACKGROUND_MUSIC_PAUSE);
			}
			break;
			
		case R.id.bluetooth_next_img :
			ChannelManagement.getInstance().sendBlueToothMusicKey(HomeP2PFragment.currentGatewayInfo.UID,mRoomDeviceInfo.deviceIndex,(float)BACKGROUND_MUSIC_NEXT);
			break;
			
		case R.id.bluetooth_collection_img :
			// On the device control screen the star toggles; in any other host a tap only removes
			// the device from the IR collection list.
			if(mFragment instanceof DeviceP2PControlFragment)
			{
				if(mRoomDeviceInfo.isCollected){
					ToastUtils.show(mContext, mContext.getString(R.string.remove_collection), Toast.LENGTH_SHORT);
					//遍历，找到相同的元素，并且删除
					for (int i = 0; i < HomeP2PFragment.mAllDeviceCollectionList.size(); i++) {
						RoomDeviceInfo deviceInfo = HomeP2PFragment.mAllDeviceCollectionList.get(i);
						// 如果设备序号与通道都相等，则可认为相同
						if (deviceInfo.deviceIndex == mRoomDeviceInfo.deviceIndex
								&& deviceInfo.channel == mRoomDeviceInfo.channel) {
							// Only the first entry with the same index and channel is removed;
							// when none matches, isCollected and the image stay as they were.
							mRoomDeviceInfo.isCollected = false;
							bluetooth_collection_img.setImageResource(R.drawable.task_pp_btn_like);
							HomeP2PFragment.mAllDeviceCollectionList.remove(deviceInfo);
							break;
						}
					}
				}else{
					// isCollected is set even when the shared list is null; the image, list entry
					// and toast all need the list.
					mRoomDeviceInfo.isCollected = true;
					if(HomeP2PFragment.mAllDeviceCollectionList != null){
						bluetooth_collection_img.setImageResource(R.drawable.task_pp_btn_like_sel);
						HomeP2PFragment.mAllDeviceCollectionList.add(mRoomDeviceInfo);
						ToastUtils.show(mContext, mContext.getString(R.string.collection_success), Toast.LENGTH_SHORT);
					}
				}
			}else
			{
				// The flag is cleared and 8888 sent whether or not the object was in the list, so
				// the host can refresh.
				mRoomDeviceInfo.isCollected = false;
				ToastUtils.show(mContext, mContext.getString(R.string.remove_collection), Toast.LENGTH_SHORT);
				 HomeP2PFragment.mAllIRDeviceCollectionList.remove(mRoomDeviceInfo);
				 mHandeler.sendEmptyMessage(8888);
			}
			
			break;
			
		case R.id.blutooth_del_img :
			showDelDialog(mRoomDeviceInfo);
			break;
	
		default:
			break;
		}
	}
	
	/**
	 * Builds a confirm dialog that shows only the third message; cancel just dismisses, and
	 * touches outside do not close it.
	 */
	public void showDelDialog(final RoomDeviceInfo info) {
		final Dialog dialog = new Dialog(mContext, CalvaNixApplication
				.getInstance().getDialogTheme());
		LayoutInflater factory = dialog.getLayoutInflater();
		View layout = factory.inflate(R.layout.dialog_device_del, null);
		dialog.setCanceledOnTouchOutside(false);

		TextView tvContent1 = (TextView) layout
				.findViewById(R.id.comfirm_del_device_content);
		TextView tvContent2 = (TextView) layout
				.findViewById(R.id.comfirm_del_device_content2);
		TextView tvContent3 = (TextView) layout
				.findViewById(R.id.comfirm_del_device_content3);
		TextView tv_cancel = (TextView) layout
				.findViewById(R.id.comfirm_del_device_cancel);
		TextView tv_comfirm = (TextView) layout
				.findViewById(R.id.comfirm_del_device_comfirm);
		
		tvContent1.setVisibility(View.GONE);
		tvContent2.setVisibility(View.GONE);
		tvContent3.setVisibility(View.VISIBLE);
		tvContent3.setText(mContext.getString(R.string.comfirm_del_device_content3));
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		tv_comfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Masking keeps the low eight bits as 0..255, so a type held as signed byte -2
				// still matches 254; 254 deletes a camera by deviceIndex, 253 a remote controller
				// by bTabIndex, and anything else is handled as a sensor.
				if ((info.originalType & 0xFF) == 254
						|| (info.originalType & 0xFF) == 253) {
					// del IPC
					if ((info.originalType & 0xFF) == 254) {
						ChannelManagement.getInstance().delOneCamerabyIndex(
								HomeP2PFragment.currentGatewayInfo.UID,
								info.deviceIndex);
					} else {
						// del RC
						DeviceP2PControlFragment.mCurrentRoomInfo = info;
						ChannelManagement.getInstance()
								.deloneRemoteControlerByListIndex(
										HomeP2PFragment.currentGatewayInfo.UID,
										info.bTabIndex);
					}
				} else {
					// del sensor
					if (mFragment instanceof DeviceP2PControlFragment) {
						((DeviceP2PControlFragment) mFragment).mCurrentRoomInfo = info;
					} else {
						((CollectionP2PFragment) mFragment).mCurrentRoomInfo = info;
					}

					// The sensor delete is handed to the host Handler as message 100 with the
					// device index in arg1.
					Message msg = new Message();
					msg.what = 100;
					msg.arg1 = info.deviceIndex;
					mHandeler.sendMessage(msg);
				}
				// Dismissed on every confirm path, after the request or message is issued.
				dialog.dismiss();
			}
		});

		dialog.setContentView(layout);
		dialog.show();
	}	
	
	//获取设备最新状态
	private void initData()
	{
		// Sets the label to tempName, then starts a thread that, while isruning is true, requests
		// this device's state from the current gateway and sleeps 2000 ms; replies return through
		// the listener set in setCallBack.
		bluetooth_name_tv.setText(mRoomDeviceInfo.tempName);
		
		pollThread = new Thread(){
			@Override
			public void run()
			{
				while(isruning)
				{
					// Each request is made while holding object.
					synchronized (object)
					{
						ChannelManagement.getInstance().getOneAlarmSensorState(HomeP2PFragment.currentGatewayInfo.UID,mRoomDeviceInfo.deviceIndex);
					}
					// An interrupt only prints the trace; the loop goes on while isruning is true.
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		pollThread.start();
		
	}
	/**
	 * First status byte of the latest state reply.
	 */
	private byte bSensorStatus;
	
	
	/**
	 * Shared dispatcher singletons on which setCallBack registers this view's listeners.
	 */
	private BoolHub mBBlueToothCallback = BoolHub.getInstance();
	DeviceStateDispatcher mGetDeviceStateCallback_Manager = DeviceStateDispatcher.getInstance();
	DeviceDispatcher mDeviceCallBack = DeviceDispatcher.getInstance();
	Object object = new Object();
	//设置回调设备信息
	public void setCallBack()
	{
		// Operation results: true posts 1 (success toast) and false posts 2 (failure toast), so
		// the toast is shown on myHandler's thread.
		mBBlueToothCallback.setListener(new BoolListener()
		{
			
			@Override
			public void onChanged(boolean result)
			{
				if(result)
				{
					myHandler.sendEmptyMessage(1);
				}else
				{
					myHandler.sendEmptyMessage(2);
				}
			}
		});
		
		// Each reply is posted as 98 with its DeviceStateByIndex; a reply flagged isLast is posted
		// as 97 without data, which falls to default in myHandler.
		mGetDeviceStateCallback_Manager.getInstance().setCallback(new DeviceStateIndexListener() {
			@Override
			public void onDeviceState(DeviceStateByIndex info, boolean isLast) {
				synchronized (BlutoothMusicView.this) {
					if(isLast)
					{
						myHandler.sendEmptyMessage(97);
					}else
					{
						Message message =new Message();
						message.what=98;
						message.obj=info;
						myHandler.sendMessage(message);
					}
				}
				
			}
		});
	}
	
	/**
	 * Built with the no-argument Handler constructor while this object is constructed, so it runs
	 * on that thread's Looper, and all image changes driven by callbacks happen there.
	 */
	Handler myHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 1:
				ToastUtils.show(mContext, mContext.getString(R.string.oporation_success), Toast.LENGTH_SHORT);
				break;
			case 2:
				ToastUtils.show(mContext, mContext.getString(R.string.oporation_fail), Toast.LENGTH_SHORT);
				break;
				
			case 98:
				DeviceStateByIndex info=(DeviceStateByIndex) msg.obj;
				// Bit 2 is the play flag and bit 3 the TF flag; e.g. a status of 12 (binary 1100)
				// gives playBit 1 and sd_bit 1, shown as playing in TF mode, while 4 gives playing
				// in Bluetooth mode.
				bSensorStatus=info.getbSensorStatus()[0];
				int playBit=(bSensorStatus>>>2&0x0001);
				int sd_bit=(bSensorStatus>>>3&0x0001);
				int peo_bit=(bSensorStatus>>>4&0x000F);
				if(playBit==1)
				{
					isPlaying=true;
					bluetooth_pause_img.setImageResource(R.drawable.ipad_task_btn_dvd_play_down);
				}else
				{
					isPlaying=false;
					bluetooth_pause_img.setImageResource(R.drawable.task_pp_btn_dvd_pause_down);
				}
				
				// The mode is one or the other: sd_bit 0 always selects Bluetooth.
				if(sd_bit ==1)
				{
					isTF= true;
					isBlue =false;
					if_card_img.setImageResource(R.drawable.ipad_task_btn_player_tf_sel);
					blutooth_img.setImageResource(R.drawable.task_btn_player_bluetooth);
				}else
				{
					isTF= false;
					isBlue =true;
					if_card_img.setImageResource(R.drawable.task_btn_player_tf);
					blutooth_img.setImageResource(R.drawable.ipad_task_btn_player_bluetooth_sel);
				}
				
				break;
			default:
				break;
			}
		};
	};
	
	
	@SuppressLint({ "ClickableViewAccessibility", "ClickableViewAccessibility" })
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Each press (down event) steps voice by one, down for the minus image and up otherwise,
		// kept within the volume range 16..31, and sends it.
		if(event.getAction() != MotionEvent.ACTION_DOWN)
		{
			// Only ACTION_DOWN steps the volume, so holding a button down sends a single step.
			return false;
		}
		if(v.getId() == R.id.bluetooth_voice_jian_img)
		{
			if(voice > BACKGROUND_MUSIC_VOLUME_MIN_VALUE)
			{
				voice--;
			}
		}else if(voice < BACKGROUND_MUSIC_VOLUME_MAX_VALUE)
		{
			voice++;
		}
		// Every branch sends the current voice value, so at a limit a further press resends it;
		// e.g. voice 31 with plus stays 31 and sends 31 again.
		if(voice ==BACKGROUND_MUSIC_VOLUME_MIN_VALUE)
		{
			ChannelManagement.getInstance().sendBlueToothMusicKey(HomeP2PFragment.currentGatewayInfo.UID,mRoomDeviceInfo.deviceIndex,(float)BACKGROUND_MUSIC_VOLUME_MIN_VALUE);
		}else if(voice ==BACKGROUND_MUSIC_VOLUME_MAX_VALUE)
		{
			ChannelManagement.getInstance().sendBlueToothMusicKey(HomeP2PFragment.currentGatewayInfo.UID,mRoomDeviceInfo.deviceIndex,(float)BACKGROUND_MUSIC_VOLUME_MAX_VALUE);
		}else
		{
			ChannelManagement.getInstance().sendBlueToothMusicKey(HomeP2PFragment.currentGatewayInfo.UID, mRoomDeviceInfo.deviceIndex, (float) voice);
		}			
		// Returning false leaves the event unconsumed so the click listener still fires.
		return false;
	}
	/**
	 * Local volume starts at the minimum 16 and is never read from device status, so the first
	 * press steps from 16 whatever the device's actual level.
	 */
	int voice =BACKGROUND_MUSIC_VOLUME_MIN_VALUE;
	
	boolean mApplianceCanSetCallBack;
}
