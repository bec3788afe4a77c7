/*
 * Builds and drives the air-conditioner remote panel for one room device. The constructor inflates
 * the layout, routes clicks and the plus/minus touches to this object, and shows 25 degrees with
 * the cooling label. Calling getApplianceView with the flag set then, once only, asks the gateway
 * channel for the remote's key info. It also registers a listener that stores that info and
 * relabels the two custom keys through mHandler. Power, mode and temperature presses become key
 * indexes sent through ChannelManagement, and a key is sent only after key info has arrived and
 * only if that key is learned. Holding plus or minus starts a thread that steps the temperature
 * every 1.5 seconds until release.
 */
package com.sylato.calvanix.p2phd.view;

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
import com.calvanix.bean.RemoteControlerKeyInfo;
import com.calvanix.callback.RemoteControlListener;
import com.calvanix.manager.RemoteControlerCallbackManager;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseContentFragment;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.sIrKeyMultiParaSTRU;
import com.sylato.calvanix.p2phd.MainP2PActivity;
import com.sylato.calvanix.p2phd.fragment.CollectionP2PFragment;
import com.sylato.calvanix.p2phd.fragment.DeviceP2PControlFragment;
import com.sylato.calvanix.p2phd.fragment.HomeP2PFragment;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.CircleProgress;

public class AppliancesAirConditioningControlView implements View.OnClickListener,View.OnTouchListener,ApplianceInterface  {
	//空调摇控
	private LayoutInflater mInflater;
	private RoomDeviceInfo mRoomDeviceInfo;
	private TextView tempture_tv, tempture_model_tv;
	private CircleProgress mCircleProgress;
	ImageView air_condition_power_img;//power
	ImageView refrigeration_iv;//cold
	ImageView air_condition_collection_img;//collect
	TextView custom_one_top_tv;//change　1
	TextView custom_two_top_tv;//change 2
	ImageView air_condition_jian_img;//decrease
	ImageView heating_iv;//warm
	ImageView air_condition_add_img;//add
	ImageView air_condition_del_img;//del device
	TextView air_condition_name_tv;//device name
	private RelativeLayout custom_one_top_tv_ll;
	private RelativeLayout custom_two_top_tv_ll;
	
	/**
	 * Internal message telling mHandler that key info has arrived.
	 */
	private static final int CISE_WHAT = 99;
	/**
	 * Sent to the owner's Handler after the owning fragment's mCurrentRoomInfo has been set, both
	 * on a successful power change and on a confirmed delete.
	 */
	private static final int KEY_INFO_WHAT = 100;
	/**
	 * Key indexes on the remote for power on and power off.
	 */
	private static final int ON = 0;
	private static final int OFF = 1;
	private int currentModel = -1;//当前冷暖模式  1:制冷 2:制暖 3:自定义键1 4:自定义键2
	private boolean isOpen = false;//当前是否开机
	/**
	 * changeTemperature keeps this between 16 and 31 in whole steps, so exact comparison with
	 * those limits works.
	 */
	private double setTemperature = 25.0;//设置温度
	
	RemoteControlerCallbackManager mRemoteControlerInfoCallback_Manager = RemoteControlerCallbackManager.getInstance();
	/**
	 * Null until onKeyInfo delivers it. While it is null, sendkey does nothing.
	 */
	private RemoteControlerKeyInfo mRemoteControlerKeyInfo;
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	
	/**
	 * Read once when the object is built, from the gateway that is current at that moment.
	 */
	String mDevUID = HomeP2PFragment.currentGatewayInfo.UID;
	
	Handler mHandeler;
	Context mContext;
	View mView;
	BaseContentFragment mFragment;
	boolean mApplianceCanSetCallBack;
	public AppliancesAirConditioningControlView(Context mContext,RoomDeviceInfo mRoomDeviceInfo,Handler mHandeler, boolean mApplianceCanSetCallBack,BaseContentFragment fragment) {
		
		this.mHandeler = mHandeler;
		this.mContext =mContext;
		this.mRoomDeviceInfo = mRoomDeviceInfo;
		this.mFragment = fragment;
		this.mApplianceCanSetCallBack = mApplianceCanSetCallBack;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(R.layout.p2p_air_conditioning, null);
		
		if(CalvaNixApplication.isLargeScreen)
		{
			AbsListView.LayoutParams mParams = (AbsListView.LayoutParams) mView.getLayoutParams();
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);  
			int width = wm.getDefaultDisplay().getWidth();  
			int height = wm.getDefaultDisplay().getHeight();  
			//按屏幕宽高计算视图大小
			mParams =  new AbsListView.LayoutParams(width/2+width/5, height/2+height/5);
			// For a 1280x800 screen this gives 640+256=896 by 400+160=560 pixels.
			mView.setLayoutParams(mParams);
		}
		
		
		// initView must run before fillData, because fillData writes to the views that initView
		// looks up.
		initView(mView);
		fillData();
	}
	/**
	 * Looks up every control, shows the device name, sends all clicks and the plus/minus touches
	 * to this object, and sets the favourite icon from isCollected.
	 */
	public void initView(View mView)
	{
		mCircleProgress = (CircleProgress) mView.findViewById(R.id.circle_progress);//圆圈
		tempture_tv = (TextView) mView.findViewById(R.id.tempture_tv);//温度
		tempture_model_tv = (TextView) mView.findViewById(R.id.tempture_model_tv);//温度模式
		
		air_condition_power_img = (ImageView) mView.findViewById(R.id.air_condition_power_img);
		refrigeration_iv = (ImageView) mView.findViewById(R.id.air_condition_cold_img);
		air_condition_collection_img = (ImageView) mView.findViewById(R.id.air_condition_collection_img);
		custom_one_top_tv = (TextView) mView.findViewById(R.id.custom_one_top_tv);
		custom_two_top_tv = (TextView) mView.findViewById(R.id.custom_two_top_tv);
		air_condition_jian_img = (ImageView) mView.findViewById(R.id.air_condition_jian_img);
		heating_iv = (ImageView) mView.findViewById(R.id.air_condition_warm_img);
		air_condition_add_img = (ImageView) mView.findViewById(R.id.air_condition_add_img);
		air_condition_del_img = (ImageView) mView.findViewById(R.id.air_condition_del_img);
		air_condition_name_tv = (TextView) mView.findViewById(R.id.air_condition_name_tv);
		
		custom_one_top_tv_ll =  (RelativeLayout) mView.findViewById(R.id.custom_one_top_tv_ll);
		custom_two_top_tv_ll =  (RelativeLayout) mView.findViewById(R.id.custom_two_top_tv_ll);
		
		air_condition_name_tv.setText(mRoomDeviceInfo.deviceName);
		
		air_condition_power_img.setOnClickListener(this);
		refrigeration_iv.setOnClickListener(this);
		air_condition_collection_img.setOnClickListener(this);
		custom_one_top_tv_ll.setOnClickListener(this);
		custom_two_top_tv_ll.setOnClickListener(this);
		// Plus and minus get both listeners. onTouch returns true and so consumes the events,
		// which means the steps come from the repeat thread rather than from onClick.
		air_condition_jian_img.setOnTouchListener(this);
		air_condition_jian_img.setOnClickListener(this);
		heating_iv.setOnClickListener(this);
		air_condition_add_img.setOnTouchListener(this);
		air_condition_add_img.setOnClickListener(this);
		air_condition_del_img.setOnClickListener(this);
		
		if(mRoomDeviceInfo.isCollected)
			air_condition_collection_img.setImageResource(R.drawable.task_pp_btn_like_sel);
		else 
			air_condition_collection_img.setImageResource(R.drawable.task_pp_btn_like);
	}
	
	/**
	 * Requests key info for this device's tab index and then registers the listener that receives
	 * it. Only the power and key-info events do anything.
	 */
	public void initData()
	{
		ChannelManagement.getInstance().getRemoteControlerKeyInfo(HomeP2PFragment.currentGatewayInfo.UID, mRoomDeviceInfo.bTabIndex);
		
		mRemoteControlerInfoCallback_Manager.setCallback(new RemoteControlListener() {		
					@Override
					public void onTimerChanged(boolean mSuccess) {					}					
					@Override
					public void onSwitchChanged(boolean mSuccess) {					}					
					@Override
					public void onPowerChanged(boolean mSuccess) {	
						
						// The owning fragment must be a DeviceP2PControlFragment or a
						// CollectionP2PFragment, because any other type fails the cast. On
						// failure, message 101 is sent instead.
						if(mSuccess)
						{
							if(mFragment instanceof DeviceP2PControlFragment)
							 {
								DeviceP2PControlFragment f = (DeviceP2PControlFragment)mFragment;
								f.mCurrentRoomInfo = mRoomDeviceInfo;
							 }
							else
							{
								CollectionP2PFragment f = (CollectionP2PFragment)mFragment;
								f.mCurrentRoomInfo = mRoomDeviceInfo;
							}
							
							Message mMsg = new Message();
							mMsg.what=KEY_INFO_WHAT;
							mHandeler.sendMessage(mMsg);
						}
						else 
							mHandeler.sendEmptyMessage(101);
						
						}					
					@Override
					public void onModeChanged(boolean mSuccess) {					}					
					@Override
					public void onLockChanged(boolean success) {					}					
					@Override
					public void onLearnChanged(boolean mSuccess) {					}
					
					@Override
					public void onKeyInfo(RemoteControlerKeyInfo mKeyInfo,boolean isLast) {
						// A null info is ignored. Otherwise the info is stored and CISE_WHAT makes
						// mHandler update the labels.
						if(mKeyInfo!=null)
						{
							System.out.println("受到了");
							mRemoteControlerKeyInfo = mKeyInfo;
							mHandler.sendEmptyMessage(CISE_WHAT);
						}
						
					}									
					@Override
					public void onKeyCode(int mKeyCode) {					}					
					@Override
					public void onIrKeyChanged(sIrKeyMultiParaSTRU mIrKeyMultiParaSTRU,boolean isLast) {					}					
					@Override
					public void onDeviceChanged(RoomDeviceInfo mDeviceInfo,boolean isLast) {					}			
					@Override
					public void onMuteChanged(boolean mSuccess) {
						
					}});
	}
	
	/**
	 * Shows at most the first four characters of each custom name. For example, "Sleep mode" shows
	 * as "Slee", and a null or blank name leaves that label as it was.
	 */
	private void setCusKeyName(){
		String customname1 = mRemoteControlerKeyInfo.getCustomname1();
		String customname2 = mRemoteControlerKeyInfo.getCustomname2();
		if(customname1!=null && !"".equals(customname1.trim()))
		{
			if(customname1.length()>4){
				custom_one_top_tv.setText(customname1.substring(0, 4));
			}
			else
			{
				custom_one_top_tv.setText(customname1);
			}
		}
		if(customname2!=null && !"".equals(customname2.trim()))
		{
			if(customname2.length()>4)
			{
				custom_two_top_tv.setText(customname2.substring(0, 4));
			}
			else
			{
				custom_two_top_tv.setText(customname2);
			}
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object, so
	 * setCusKeyName runs on that thread.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CISE_WHAT:
				
				setCusKeyName();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Makes initData run at most once per object, however often getApplianceView(true) is called.
	 */
	public boolean hasInitData;
	@Override
	public View getApplianceView(boolean mCanSetCallback) {
		
		// Without the flag the view is returned without requesting key info, so sendkey stays a
		// no-op until some call passes true.
		if(mCanSetCallback)
		{
			if(!hasInitData)
			{
				initData();
				hasInitData=true;
			}
		}
		
		return mView;
		
	}
	
	/**
	 * Confirming only hands the device to the fragment and sends message 100, which is the same
	 * message as a successful power change. The owner's Handler decides what follows.
	 */
	public void showDelDialog(final RoomDeviceInfo mDeletRoomDeviceInfo){
		
		final Dialog dialog = new Dialog(mContext, CalvaNixApplication.getInstance().getDialogTheme());
		View view = dialog.getLayoutInflater().inflate(R.layout.dialog_device_del, null);
		dialog.setCanceledOnTouchOutside(false);
		TextView comfirm_del_device_content=(TextView)view.findViewById(R.id.comfirm_del_device_content);
		TextView comfirm_del_device_content2=(TextView)view.findViewById(R.id.comfirm_del_device_content2);
		TextView comfirm_del_device_content3=(TextView)view.findViewById(R.id.comfirm_del_device_content3);
		TextView comfirm_del_device_cancel=(TextView)view.findViewById(R.id.comfirm_del_device_cancel);
		TextView comfirm_del_device_comfirm=(TextView)view.findViewById(R.id.comfirm_del_device_comfirm);
		comfirm_del_device_content.setVisibility(View.GONE);
		comfirm_del_device_content2.setVisibility(View.GONE);
		comfirm_del_device_content3.setVisibility(View.VISIBLE);
		comfirm_del_device_content3.setText(mContext.getString(R.string.comfirm_del_device_content3));
		
		comfirm_del_device_cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}});
		
		comfirm_del_device_comfirm.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(mFragment instanceof DeviceP2PControlFragment)
				 {
					DeviceP2PControlFragment f = (DeviceP2PControlFragment)mFragment;
					f.mCurrentRoomInfo = mDeletRoomDeviceInfo;
				 }
				else
				{
					CollectionP2PFragment f = (CollectionP2PFragment)mFragment;
					f.mCurrentRoomInfo = mDeletRoomDeviceInfo;
				}
				Message mMsg = new Message();
				mMsg.what=KEY_INFO_WHAT;
				mHandeler.sendMessage(mMsg);
				
				dialog.dismiss();
			}});
		
		dialog.setContentView(view);
		dialog.show();
		
	}
	@Override
	public void onClick(View v) {
		CalvaNixApplication.vibrate();
		switch(v.getId()){
			case R.id.air_condition_power_img:
				// Power state is tracked only here and never read back from the device. Each press
				// flips isOpen and sends key 0 for on or 1 for off.
				isOpen = !isOpen;
				if(isOpen){
					sendkey(ON);
					air_condition_power_img.setImageResource(R.drawable.task_pp_btn_power_off);
				}
				else{
					sendkey(OFF);
					air_condition_power_img.setImageResource(R.drawable.task_pp_btn_power_on);
				}
				break;
			case R.id.air_condition_collection_img://collect
				if (mFragment instanceof DeviceP2PControlFragment) {
					if (mRoomDeviceInfo.isCollected) {
							ToastUtils.show(mContext, mContext.getString(R.string.remove_collection),Toast.LENGTH_SHORT);
							java.util.List<RoomDeviceInfo> collectionList = (!this.mRoomDeviceInfo.isKey && this.mRoomDeviceInfo.originalType == 27)
									? HomeP2PFragment.mAllDeviceCollectionList : HomeP2PFragment.mAllIRDeviceCollectionList;
							// Matches by bTabType and bTabIndex rather than by identity. Only the
							// first match is removed, and the icon is reset only when a match is
							// found.
							for (int i = 0; i < collectionList.size(); i++) {
								RoomDeviceInfo mRoomDeviceInfo = collectionList
										.get(i);
								if (mRoomDeviceInfo.bTabType == this.mRoomDeviceInfo.bTabType
										&& mRoomDeviceInfo.bTabIndex == this.mRoomDeviceInfo.bTabIndex) {
									this.mRoomDeviceInfo.isCollected = false;
									air_condition_collection_img.setImageResource(R.drawable.task_pp_btn_like);
									collectionList.remove(mRoomDeviceInfo);
									break;
								}
							}
					} else {
						mRoomDeviceInfo.isCollected = true;
						if (HomeP2PFragment.mAllIRDeviceCollectionList != null) {
							 air_condition_collection_img.setImageResource(R.drawable.task_pp_btn_like_sel);
							// Devices of originalType 27 that are not keys go into the general
							// collection list, and all others into the IR list. Removal above
							// searches the same list.
							if(!mRoomDeviceInfo.isKey && (mRoomDeviceInfo.originalType==27))
							{
								HomeP2PFragment.mAllDeviceCollectionList.add(
										mRoomDeviceInfo);	
							}
							else
							{
								HomeP2PFragment.mAllIRDeviceCollectionList
								.add(mRoomDeviceInfo);
							}
							ToastUtils.show(mContext,mContext.getString(R.string.collection_success),Toast.LENGTH_SHORT);
						}
					}
				} else {
					// Outside DeviceP2PControlFragment every press uncollects. It removes this
					// exact object from the IR list and sends 8888 to the owner's Handler.
					mRoomDeviceInfo.isCollected = false;
					ToastUtils.show(mContext, mContext.getString(R.string.remove_collection),Toast.LENGTH_SHORT);
					HomeP2PFragment.mAllIRDeviceCollectionList.remove(mRoomDeviceInfo);
					mHandeler.sendEmptyMessage(8888);
				}
				
				
				break;
			case R.id.air_condition_del_img://del device
				showDelDialog(mRoomDeviceInfo);
				break;	
			case R.id.air_condition_cold_img://cold
				// Cooling, heating, custom one and custom two send keys 3, 2, 4 and 5, and only
				// while the power is on.
				changeCurrentModel(1);
				if(isOpen)
					sendkey(3);
				break;	
			case R.id.custom_one_top_tv_ll://user define 1
				changeCurrentModel(3);
				if(isOpen)
					sendkey(4);
				break;
			case R.id.air_condition_warm_img://warm
				changeCurrentModel(2);
				if(isOpen)
					sendkey(2);
				break;	
			case R.id.custom_two_top_tv_ll://user define 2
				if(isOpen)
					sendkey(5);
				changeCurrentModel(4);
				
				break;
			default:
				break;
		}
	}
	
	//改变模式：1：制冷 2：制暖 3：自定义1 4：自定义2
	private void changeCurrentModel(int modelID){
		
		// While off, only a tip is shown and currentModel stays unchanged. Modes 3 and 4 take
		// their label from the custom key text, so they follow the names set by setCusKeyName.
		// Only modes 1 and 2 swap the cold/warm icons.
		if(isOpen ==false){
			ToastUtils.showShort(mContext, R.string.switch_tip);
		}
		else{
			currentModel = modelID;
			String model = "";
			if(currentModel == 1){
				model = mContext.getString(R.string.refrigeration_tx);
				refrigeration_iv.setImageResource(R.drawable.ipad_task_btn_air_conditioner_cold_mode_sel);
				heating_iv.setImageResource(R.drawable.ipad_task_btn_air_conditioner_warm_mode);
			}else if(currentModel == 2){
				model = mContext.getString(R.string.heating_tx);
				refrigeration_iv.setImageResource(R.drawable.ipad_task_btn_air_conditioner_cold_mode);
				heating_iv.setImageResource(R.drawable.ipad_task_btn_air_conditioner_warm_mode_sel);
			}else if( currentModel == 3 ){
				
				model = custom_one_top_tv.getText().toString();
			}else if( currentModel == 4 ){
				
				model = custom_two_top_tv.getText().toString();
			}
			tempture_model_tv.setText(model);
		}
	}
	
	//发送key命令 on:0 off:1
	private void sendkey(int keyValue){
		// Without key info nothing is sent and no tip appears. With it, only learned keys are
		// sent, and unlearned ones give a toast.
		if(mRemoteControlerKeyInfo!=null)
		{
			if(mRemoteControlerKeyInfo.getIslearnByIndex(keyValue))
				mChannelManagement.sendRemoteControlerKeyInfo(mDevUID , mRoomDeviceInfo.bTabIndex, keyValue);	
			else
				ToastUtils.show(mContext, R.string.tx_device_nolearn, Toast.LENGTH_SHORT);
		}
	}
	
	
	 /**
	  * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; the repeat thread loops while it is
	  * true.
	  */
	 boolean isOnLongClick=false;
	 /**
	  * Direction of the repeat: true steps up (plus), false steps down (minus).
	  */
	 boolean changeTemperature=false;
	 int longClickValue=-1;
	 
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Each press replaces controlThread with a new thread, so any older thread sees that
		// controlThread is no longer itself and stops.
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
			switch (v.getId()) {
			case R.id.air_condition_add_img:
				changeTemperature =true;
				break;
			case R.id.air_condition_jian_img:
				changeTemperature=false;
				break;
			default:
				break;
			}
			controlThread = new LongPressRepeatThread();
			isOnLongClick = true;
			controlThread.start();
		}
		else if(event.getAction()==MotionEvent.ACTION_UP)
		{
			if(controlThread!=null)
				isOnLongClick=true;
			isOnLongClick =false;
			
		}
		else if(event.getAction()==MotionEvent.ACTION_CANCEL)
			isOnLongClick =false;
			
		// Returning true consumes every touch on plus and minus.
		return true;
	}
	
	/**
	 * Refuses to step while off or at the 16/31 limits; otherwise it moves by one degree and
	 * derives the key from the new value. Cooling sends temperature minus 10 (26 gives key 16) and
	 * heating sends temperature plus 6 (26 gives key 32). In other modes only a tip is shown, yet
	 * the displayed temperature still changes.
	 */
	private void changeTemperature(boolean flag){
		CalvaNixApplication.vibrate();
		if(isOpen ==false){
			ToastUtils.showShort(mContext, R.string.switch_tip);
		}else if(flag == false && setTemperature == 16.0){
			ToastUtils.showShort(mContext, R.string.temperature_tip);
		}else if(flag == true && setTemperature == 31.0){
			ToastUtils.showShort(mContext, R.string.temperature_tip1);
		}else {
			if(flag == true){
				setTemperature = setTemperature+1;
				if(currentModel == 1)
					sendkey((int)(setTemperature-10));
				else if(currentModel == 2)
					sendkey((int)(setTemperature+6));
				else
					ToastUtils.showShort(mContext, R.string.temperature_tipmode);
			}
			else {
				setTemperature = setTemperature-1;
				if(currentModel == 1)
					sendkey((int)(setTemperature-10));
				else if(currentModel == 2)
					sendkey((int)(setTemperature+6));
				else
					ToastUtils.showShort(mContext, R.string.temperature_tipmode);

			}
			// Maps 16..31 onto 0..100 with truncation; for example, 26 gives (10/15)*100 = 66.67,
			// shown as 66.
			int mCurrent = (int)(((setTemperature-16)/15)*100);
			mCircleProgress.setCurProgress(mCurrent);
			tempture_tv.setText("" + (int)setTemperature);
		}
	}
	
	
	
	/**
	 * Sets the initial display only: 25 degrees, the cooling label and progress (9/15)*100 = 60.
	 * currentModel stays -1 and isOpen stays false, so no mode is actually selected yet.
	 */
	private void fillData() {
		tempture_tv.setText("" + (int)setTemperature);
		tempture_model_tv.setText(R.string.refrigeration_tx);
		int mCurrent = (int)(((setTemperature-16)/15)*100);
		mCircleProgress.setCurProgress(mCurrent);
	}
	
	/**
	 * Volatile, so the repeat thread sees at once a replacement made on the UI thread.
	 */
	volatile LongPressRepeatThread controlThread;
	 
   /**
    * Requires mContext to be a MainP2PActivity. Each pass posts one step to the UI thread and then
    * sleeps 1.5 seconds, so the first step happens as soon as the press starts.
    */
   class LongPressRepeatThread extends Thread {
       
       public void run() {
           // The loop stops when the press ends or when a newer press has replaced this thread.
           while( isOnLongClick && controlThread == this ){
                  // 发送对应的命令
                  try {
                   ((MainP2PActivity)mContext).runOnUiThread(new Runnable() {
 					
						@Override
						public void run() {
							changeTemperature(changeTemperature);
						}
					});
                      
                      Thread.sleep(1500);
                  } catch (InterruptedException e) {
                      e.printStackTrace();
                  }
              super.run();
          }
      }
  }
	
	

}
