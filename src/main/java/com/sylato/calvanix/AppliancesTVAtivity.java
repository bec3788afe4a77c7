/*
 * Shows a TV remote-control screen for one room device and turns button presses into key indexes
 * sent through the gateway channel. onCreate binds the views first. initData then reads the
 * "device" extra, installs a remote-control callback and asks the channel for that device's key
 * info. The callback stores the info and posts message 99, so setCusKeyName relabels the two
 * custom buttons on the main thread. Every button path ends in sendkey, which only sends keys that
 * the stored key info reports as learned. Holding volume up or down starts a LongPressKeyThread
 * that repeats the key every 1.5 seconds while isOnLongClick stays set.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.RemoteControlerKeyInfo;
import com.calvanix.callback.RemoteControlListener;
import com.calvanix.manager.RemoteControlerCallbackManager;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.sIrKeyMultiParaSTRU;
import com.sylato.calvanix.util.LogHelper;

public class AppliancesTVAtivity extends BaseActivity implements  OnClickListener,OnTouchListener{
	
	/**
	 * Set from the "device" intent extra in initData; its bTabIndex addresses both the key-info
	 * request and every key that sendkey sends.
	 */
	private RoomDeviceInfo device;
	
	private ImageView left_iv;
	private TextView titleName;
	
   private ImageView tv_switch_iv;
   private TextView custom_one_top_tv;
   private TextView custom_one_bottom_tv;
   private TextView custom_two_top_tv;
   private TextView custom_two_bottom_tv;
   
   private ImageView tv_isav_iv;
   private ImageView tv_voice_iv;
   
   private RelativeLayout title_father;
   
   /**
    * Shared manager whose callback initData sets to this screen's listener; key info reaches the
    * activity only through that listener.
    */
   RemoteControlerCallbackManager mRemoteControlerInfoCallback_Manager = RemoteControlerCallbackManager.getInstance();
   
   private View mNumSelectorPopView;
   private PopupWindow numSelectorPopWindow;
	
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	/**
	 * Stays null until onKeyInfo delivers non-null info; while it is null, sendkey vibrates but
	 * sends nothing.
	 */
	private RemoteControlerKeyInfo mRemoteControlerKeyInfo;
	/**
	 * Read once when the activity object is constructed, so sendkey keeps using this UID even if
	 * currentGatewayInfo changes later.
	 */
	String mDevUID = DataCenterManager.currentGatewayInfo.UID;
	
  
   /**
    * These toggles only choose which icon to show, starting from off, sound on and not AV; the
    * shown code never reads them back from the device.
    */
   private boolean isOpen=false;
   private boolean isOpenVoice=true;
   private boolean isAv=false;
   private LinearLayout root_ll;
   @SuppressLint("NewApi")
   @Override
   protected void onCreate(Bundle savedInstanceState)
   { 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ontrol_dianshi);
        if(CalvaNixApplication.isLargeScreen){
 			   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);      
        }
		
		// initView must run first because initData writes titleName, and the key-info callback
		// relabels the custom button views.
		initView();
		initData();
		
   }


	private void initData() {
		// Precondition: the caller must put a RoomDeviceInfo under "device"; the next line
		// dereferences it.
		device = (RoomDeviceInfo) getIntent().getSerializableExtra("device");
		titleName.setText(device.deviceName);
		
		
		// Only onKeyInfo acts; every other callback of the listener is left empty.
		mRemoteControlerInfoCallback_Manager.setCallback(new RemoteControlListener() {
			
			@Override
			public void onTimerChanged(boolean result) {
				
			}
			
			@Override
			public void onSwitchChanged(boolean result) {
				
			}
			
			@Override
			public void onPowerChanged(boolean result) {
				
			}
			
			@Override
			public void onModeChanged(boolean result) {
				
			}
			
			@Override
			public void onMuteChanged(boolean result) {
				
			}
			
			@Override
			public void onLockChanged(boolean result) {
				
			}

			@Override
			public void onLearnChanged(boolean result) {
				
			}

			@Override
			public void onKeyInfo(RemoteControlerKeyInfo info, boolean isLast) {
				
				// A null info keeps any earlier key info, but the labels are still refreshed from
				// it.
				if(info!=null){
					mRemoteControlerKeyInfo=info;
				
				}
				 // Posting through mHandler makes setCusKeyName run on the handler's thread, not
				 // on the thread that delivered the callback.
				 mHandler.sendEmptyMessage(99);
			}

		
		    @Override  
			public void onKeyCode(int index) {
				
			}

			@Override
			public void onDeviceChanged(RoomDeviceInfo info, boolean isLast) {
				
			}

			@Override
			public void onIrKeyChanged(sIrKeyMultiParaSTRU obj, boolean isLast) {
				
			}
			});
		// The answer arrives asynchronously through onKeyInfo above, so buttons pressed before
		// then send nothing.
		ChannelManagement.getInstance().getRemoteControlerKeyInfo(DataCenterManager.currentGatewayInfo.UID, device.bTabIndex);
		
	}


	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the activity, which
	 * is the main thread, so view updates happen there.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==99){
				setCusKeyName();
			}
		};
	};
	
	/**
	 * The top label gets at most the first 2 characters and the bottom label at most the first 4:
	 * "Movies" gives "Mo" and "Movi", while "TV" gives "TV" on both. A null or blank name leaves
	 * that button's existing text.
	 */
	private void setCusKeyName(){
		if(mRemoteControlerKeyInfo!=null){
			 String ca_one = mRemoteControlerKeyInfo.getCustomname1(); 
			 String ca_two = mRemoteControlerKeyInfo.getCustomname2(); 
			 
			 // Only the emptiness check trims; the untrimmed name is what gets displayed.
			 if(ca_one!=null &&!"".equals(ca_one.trim())){
				 if(ca_one.length()>2){
					 custom_one_top_tv.setText(ca_one.substring(0, 2));
				 }else{
					 custom_one_top_tv.setText(ca_one);
				 }
				 if(ca_one.length()>4){
					 custom_one_bottom_tv.setText(ca_one.substring(0, 4));
				 }else{
					 custom_one_bottom_tv.setText(ca_one);
				 }
				  
			 }
			 
			 if(ca_two!=null &&!"".equals(ca_two.trim())){
				 if(ca_two.length()>2){
					 custom_two_top_tv.setText(ca_two.substring(0, 2));
				 }else{
					 custom_two_top_tv.setText(ca_two);
				 }
				 
				 if(ca_two.length()>4){
					 custom_two_bottom_tv.setText(ca_two.substring(0, 4));
				 }else{
					 custom_two_bottom_tv.setText(ca_two);
				 }
				  
			 }
		}
	}
   
   private void initView()
   {
	    left_iv = (ImageView) findViewById(R.id.left_iv);
	    left_iv.setImageResource(R.drawable.selector_back_gray_img);
	    left_iv.setVisibility(View.VISIBLE);
		titleName = (TextView) findViewById(R.id.title);
		
		tv_switch_iv = (ImageView) findViewById(R.id.tv_switch_iv);
		
		custom_one_top_tv = (TextView) findViewById(R.id.custom_one_top_tv);
		custom_one_bottom_tv = (TextView) findViewById(R.id.custom_one_bottom_tv);
		custom_two_top_tv = (TextView) findViewById(R.id.custom_two_top_tv);
		custom_two_bottom_tv = (TextView) findViewById(R.id.custom_two_bottom_tv);
		
	    tv_isav_iv = (ImageView) findViewById(R.id.tv_isav_iv);
		findViewById(R.id.tv_isav_fl).setOnClickListener(this);
		tv_voice_iv = (ImageView) findViewById(R.id.tv_voice_iv);
		findViewById(R.id.tv_switch_fl).setOnClickListener(this);
		title_father = (RelativeLayout) findViewById(R.id.title_father);
		
		LinearLayout tv_control_bg=(LinearLayout) findViewById(R.id.tv_control_bg);
		
		// Version suffix "25" uses a background image with a transparent title bar and white title
		// text; any other suffix uses a plain white background.
		if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
			tv_control_bg.setBackgroundResource(R.drawable.bg);
			title_father.setBackgroundColor(getResources().getColor(R.color.transparent));
			titleName.setTextColor(getResources().getColor(R.color.white));
		}else{
			tv_control_bg.setBackgroundColor(getResources().getColor(R.color.white));
		}
		
		
		findViewById(R.id.tv_confirm_iv).setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.tv_confirm_up_iv).setOnClickListener(this);
		findViewById(R.id.tv_confirm_left_iv).setOnClickListener(this);
		findViewById(R.id.tv_confirm_right_iv).setOnClickListener(this);
		findViewById(R.id.tv_confirm_bottom_iv).setOnClickListener(this);
		
		findViewById(R.id.tv_voice_fl).setOnClickListener(this);
		findViewById(R.id.tv_back_fl).setOnClickListener(this);
		findViewById(R.id.tv_huikan).setOnClickListener(this);
		findViewById(R.id.tv_num_fl).setOnClickListener(this);
		findViewById(R.id.tv_set).setOnClickListener(this);
		findViewById(R.id.custom_one_ll).setOnClickListener(this);
		findViewById(R.id.custom_two_ll).setOnClickListener(this);
		findViewById(R.id.tv_sound_add).setOnClickListener(this);
		// The volume buttons get a touch listener as well as a click listener, so presses and
		// holds go through onTouch.
		findViewById(R.id.tv_sound_add).setOnTouchListener(this);
		findViewById(R.id.tv_sound_subtract).setOnClickListener(this);
		findViewById(R.id.tv_sound_subtract).setOnTouchListener(this);
		
		findViewById(R.id.tv_pingdao_add).setOnClickListener(this);
		findViewById(R.id.tv_pingdao_subtract).setOnClickListener(this);
		
		
		
		
   }
	/**
	 * Returning true consumes every event on the volume buttons, so their presses go through the
	 * long-press thread, which sends the first key as soon as the finger goes down.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Assigning a new controlThread makes any older thread fail its controlThread==this check,
		// so only one thread repeats a key at a time.
		if(arg1.getAction()==MotionEvent.ACTION_DOWN){
			switch (arg0.getId()) {
			case R.id.tv_sound_add:
				longClickValue=1;
				break;
			case R.id.tv_sound_subtract:
				longClickValue=2;
				break;
			// Only the two volume views register this listener; any other view would keep the
			// previous longClickValue.
			default:
				break;
			}
			controlThread=new LongPressKeyThread();
			isOnLongClick=true;
			
			controlThread.start();
		}else if(arg1.getAction()==MotionEvent.ACTION_UP ){
			if(controlThread!=null){
				isOnLongClick=true;
			}
			// Clearing the flag ends the repeat loop after its current sleep, so the loop can stop
			// up to 1.5 seconds after release.
			isOnLongClick=false;
			LogHelper.d("22onTouch"+arg0.getId()+"     Action="+arg1.getAction());
			
		}else if(arg1.getAction()==MotionEvent.ACTION_CANCEL){
			isOnLongClick=false;
		}
		LogHelper.d("33onTouch"+arg0.getId()+"     Action="+arg1.getAction());
		return true;
	}

	/**
	 * Volatile because the UI thread writes these fields and LongPressKeyThread reads them in its
	 * loop condition.
	 */
	volatile LongPressKeyThread controlThread;
	
	volatile boolean isOnLongClick = false;
	/**
	 * -1 means no key is chosen, and the thread then skips sending.
	 */
	int longClickValue = -1;
   
	
	/**
	 * Maps each view id to a key index for sendkey. The number keys are popup views that
	 * initProPopWindow registers with this same listener.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.custom_one_ll:
			sendkey(13);
			
			break;
		case R.id.custom_two_ll:
			sendkey(14);
			
			break;
		case R.id.tv_switch_fl:
			isOpen=!isOpen;
			if(isOpen){
				tv_switch_iv.setImageResource(R.drawable.task_btn_tv_power_off);
			}else{
				tv_switch_iv.setImageResource(R.drawable.task_btn_tv_power_off);
			}
			
			// The power key is sent on every press, whatever isOpen says.
			sendkey(0);
			
			break;
		case R.id.tv_num_fl:
			// The popup is built on the first press and reused for later presses.
			if(numSelectorPopWindow==null){
				initProPopWindow();
				
			}
			numSelectorPopWindow.showAtLocation(findViewById(R.id.tv_control_bg), Gravity.BOTTOM, 0, 0);
			break;

		case R.id.tv_confirm_iv:
		
			sendkey(10);
			
			
			break;
		case R.id.tv_confirm_up_iv:
			sendkey(6);
		
			break;
		case R.id.tv_confirm_left_iv:
			sendkey(8);
		
			break;
		case R.id.tv_confirm_right_iv:
			sendkey(9);
		
			break;
		case R.id.tv_confirm_bottom_iv:
			sendkey(7);
			
			break;
		case R.id.tv_sound_add:
			
			sendkey(1);
			
			break;

		case R.id.tv_sound_subtract:
			sendkey(2);
			break;
		case R.id.tv_pingdao_add:
			sendkey(11);
			break;
		case R.id.tv_pingdao_subtract:
			sendkey(12);
			break;
		case R.id.tv_isav_fl:
			// The AV icon flips even when sendkey refused the key because it was not learned.
			sendkey(3);
			
			isAv=!isAv;
			if(isAv){
				tv_isav_iv.setImageResource(R.drawable.task_btn_tv_mode_press);
			}else{
				tv_isav_iv.setImageResource(R.drawable.task_btn_tv_mode);
			}
			
			break;
		case R.id.tv_voice_fl:
			sendkey(5);
			isOpenVoice=!isOpenVoice;
			if(isOpenVoice){
				tv_voice_iv.setImageResource(R.drawable.task_btn_tv_mute);
			}else{
				tv_voice_iv.setImageResource(R.drawable.task_btn_tv_sound);
			}
			break;
		case R.id.tv_back_fl:
			sendkey(15);
			break;
		case R.id.tv_huikan:
			sendkey(26);
			break;
		case R.id.tv_set:
			sendkey(4);
			break;
		case R.id.tv_num_one_fl:
			sendkey(16);
			break;
		case R.id.tv_num_two_fl:
			sendkey(17);
			break;
		case R.id.tv_num_three_fl:
			sendkey(18);
			break;
		case R.id.tv_num_four_fl:
			sendkey(19);
			break;
		case R.id.tv_num_five_fl:
			sendkey(20);
			break;
		case R.id.tv_num_six_fl:
			sendkey(21);
			break;
		case R.id.tv_num_seven_fl:
			sendkey(22);
			break;
		case R.id.tv_num_eight_fl:
			sendkey(23);
			break;
		case R.id.tv_num_nine_fl:
			sendkey(24);
			break;
		case R.id.tv_num_zero_fl:
			sendkey(25);
			break;
			
			
		default:
			break;
		}
		
	}

	 /**
	  * Builds a focusable, full-screen popup of number keys. Each number key routes back to
	  * onClick, which sends key indexes 16 to 25.
	  */
	 private void initProPopWindow() {
			// 获取数字选择布局pop_tv_num_select.xml的视图
			mNumSelectorPopView = LayoutInflater.from(this).inflate(R.layout.pop_tv_num_select, null);
			// 创建PopupWindow实例,宽度和高度均为LayoutParams.MATCH_PARENT
			numSelectorPopWindow = new PopupWindow(mNumSelectorPopView, LayoutParams.MATCH_PARENT ,LayoutParams.MATCH_PARENT, true);
			 
			root_ll = (LinearLayout) mNumSelectorPopView.findViewById(R.id.root_ll);
			
			// Newer app variants use a different popup background colour.
			if (ChannelManagement.isNewerApp) {
				root_ll.setBackgroundColor(getResources().getColor(R.color.newer_bg2));
			}
			
			mNumSelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					numSelectorPopWindow.dismiss();
				}
			});
			mNumSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {
				
				
				@Override
				public void onClick(View arg0) {
					numSelectorPopWindow.dismiss();
				}
			});
			mNumSelectorPopView.findViewById(R.id.tv_num_one_fl).setOnClickListener(this);
			mNumSelectorPopView.findViewById(R.id.tv_num_two_fl).setOnClickListener(this);
			mNumSelectorPopView.findViewById(R.id.tv_num_three_fl).setOnClickListener(this);
			mNumSelectorPopView.findViewById(R.id.tv_num_four_fl).setOnClickListener(this);
			mNumSelectorPopView.findViewById(R.id.tv_num_five_fl).setOnClickListener(this);
			mNumSelectorPopView.findViewById(R.id.tv_num_six_fl).setOnClickListener(this);
			mNumSelectorPopView.findViewById(R.id.tv_num_seven_fl).setOnClickListener(this);
			mNumSelectorPopView.findViewById(R.id.tv_num_eight_fl).setOnClickListener(this);
			mNumSelectorPopView.findViewById(R.id.tv_num_nine_fl).setOnClickListener(this);
			mNumSelectorPopView.findViewById(R.id.tv_num_zero_fl).setOnClickListener(this);
			
			// 首次点击弹窗外部时换上新的拦截器，之后再点击外部区域则关闭弹窗
			numSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
						numSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
							
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
									numSelectorPopWindow.dismiss();
									
								}
								return false;
							}
						});
					}
					return false;
				}
			});
	        numSelectorPopWindow.setOnDismissListener(new OnDismissListener() {
	            
	            public void onDismiss() {
	                
	            }
	        });
			// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
			numSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		}
	    
	    
	    /**
	     * Always vibrates first. It sends only when key info exists and marks this index as
	     * learned; otherwise it posts a toast through runOnUiThread, because LongPressKeyThread
	     * also calls this method off the UI thread.
	     */
	    private void sendkey(int key){
	    	 CalvaNixApplication.vibrate();
		
			if(mRemoteControlerKeyInfo!=null){
				if( mRemoteControlerKeyInfo.getIslearnByIndex(key)){
					mChannelManagement.sendRemoteControlerKeyInfo(mDevUID,device.bTabIndex , key);
				}else{
					AppliancesTVAtivity.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							showToast(R.string.tx_device_nolearn);
							
						}
					});
				}
				
			}
		}
		
		
		/**
		 * Sends, then sleeps 1500 ms, then checks the flags again. For a hold from 0 s to 2 s it
		 * sends at 0 s and 1.5 s, then sees the flag cleared at 3 s and exits.
		 */
		class LongPressKeyThread extends Thread{
	    	public void run(){
	    		while(isOnLongClick && controlThread==this){
	    			try
	    			{
	    				if(longClickValue!=-1){
	    					sendkey(longClickValue);
	    				}
	    				Thread.sleep(1500);
	    			}
	    			catch(InterruptedException e)
	    			{	
	    				// An interrupt is only logged; the loop still runs until the flags end it.
	    				e.printStackTrace();
	    			}
	    			super.run();
	    		}
	    	}
	    }
	    
	    
}
