/*
 * Builds an air-conditioner remote panel from a layout and turns button presses into learned key
 * indices, sent through ChannelManagement for the device's tab index. The constructor inflates and
 * binds the views and shows a default of 25 degrees. The first getApplianceView(true) requests the
 * device's key info and registers a callback; onKeyInfo stores the info and posts 99 to relabel
 * the custom buttons. Power, mode and temperature controls act only while the local isOpen flag is
 * set, and no key is sent before key info arrives. Deletion and collection changes reach the
 * caller's handler as codes 100, 101 and 8888.
 */
package com.sylato.calvanix.UDPhd.view;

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
import com.sylato.calvanix.UDPhd.MainUdpActivity;
import com.sylato.calvanix.UDPhd.fragment.CollectionUdpFragment;
import com.sylato.calvanix.UDPhd.fragment.DeviceUdpControlFragment;
import com.sylato.calvanix.UDPhd.fragment.HomeUdpFragment;
import com.sylato.calvanix.base.BaseContentFragment;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.sIrKeyMultiParaSTRU;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.CircleProgress;

public class AppliancesAirConditioningControlView  implements View.OnClickListener,View.OnTouchListener,ApplianceInterface {
	/*************控制***************/
	ImageView air_condition_power_img;//开关
	ImageView refrigeration_iv;//制冷
	ImageView air_condition_collection_img;//收藏
	TextView custom_one_top_tv;//自定义1
	TextView custom_two_top_tv;//自定义2
	ImageView air_condition_jian_img;//加减号减
	ImageView heating_iv;//制热
	ImageView air_condition_add_img;//加减号加
	ImageView air_condition_customer1_img;
	ImageView air_condition_customer2_img;

	private TextView tempture_tv;//当前温度
	private TextView tempture_model_tv;//当前模式
	private CircleProgress mCircleProgress;
	TextView air_condition_name_tv;//设备名称
	ImageView air_condition_del_img;
	private RelativeLayout custom_one_top_tv_ll,custom_two_top_tv_ll;
	/*************控制***************/
	
	boolean mApplianceCanSetCallBack;//该控制面板是否可以使用回调监听
	private RoomDeviceInfo mRoomDeviceInfo;//当前控制的设备信息
	private boolean isOpen = false;;
	/**
	 * Kept between 16 and 31 by changeTemperature and changed only in whole steps of 1, which lets
	 * the bound checks compare this double exactly.
	 */
	private double setTemperature = 25;//默认设备打开是25℃
	
	Context mContext;
	Handler mHandeler;
	private LayoutInflater mInflater;
	View mView;
	RemoteControlerCallbackManager mRemoteControlerInfoCallback_Manager = RemoteControlerCallbackManager.getInstance();
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	private RemoteControlerKeyInfo mRemoteControlerKeyInfo ;
	/**
	 * Stays -1 until a mode button is pressed while on; temperature steps send a key only in mode
	 * 1 or 2.
	 */
	private int currentModel = -1;//当前红外设备模式，1=制冷，2=制热，3=自定义1，4=自定义2
	/**
	 * Read once when the panel is created; initData reads the static gateway UID again at call
	 * time.
	 */
	String mDevUID = HomeUdpFragment.currentGatewayInfo.UID;
	BaseContentFragment mFragment;
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the panel; onKeyInfo posts 99 here so the custom labels are set on that thread
	 * rather than inside the callback.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 99:
				setCusKeyName();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Order matters: the view must be inflated before initView looks up its children, and fillData
	 * writes into views that initView has just found.
	 */
	public AppliancesAirConditioningControlView(Context context,RoomDeviceInfo roomDeviceInfo,Handler handler,boolean applianceCanSetCallBack,BaseContentFragment mFragment){
		mHandeler = handler;
		mContext = context;
		mRoomDeviceInfo = roomDeviceInfo;
		this.mFragment = mFragment;
		this.mApplianceCanSetCallBack = applianceCanSetCallBack;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(R.layout.p2p_air_conditioning, null);
		if(CalvaNixApplication.isLargeScreen){
			AbsListView.LayoutParams mPp = (AbsListView.LayoutParams)mView.getLayoutParams();
			WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	        int width = manager.getDefaultDisplay().getWidth();
			int height = manager.getDefaultDisplay().getHeight();
			// On large screens the panel is sized to 70% of each display dimension using integer
			// division; for example, 1280 x 800 gives 640+256 = 896 by 400+160 = 560.
			AbsListView.LayoutParams mPp2 = new AbsListView.LayoutParams(width/2 + width/5,height/2 + height/5);
			mView.setLayoutParams(mPp2);
		}
		initView(mView);
		fillData();
	}

	public void initView(View view){
		mCircleProgress = (CircleProgress) view.findViewById(R.id.circle_progress);
		tempture_tv = (TextView) view.findViewById(R.id.tempture_tv);
		tempture_model_tv = (TextView) view.findViewById(R.id.tempture_model_tv);
		air_condition_power_img = (ImageView) view.findViewById(R.id.air_condition_power_img);
		refrigeration_iv = (ImageView) view.findViewById(R.id.air_condition_cold_img);
		air_condition_collection_img = (ImageView) view.findViewById(R.id.air_condition_collection_img);
		custom_one_top_tv = (TextView) view.findViewById(R.id.custom_one_top_tv);
		custom_two_top_tv = (TextView) view.findViewById(R.id.custom_two_top_tv);
		air_condition_jian_img = (ImageView) view.findViewById(R.id.air_condition_jian_img);
		heating_iv = (ImageView) view.findViewById(R.id.air_condition_warm_img);
		air_condition_add_img = (ImageView) view.findViewById(R.id.air_condition_add_img);
		air_condition_del_img = (ImageView)view.findViewById(R.id.air_condition_del_img);
		air_condition_name_tv = (TextView) view.findViewById(R.id.air_condition_name_tv);
		custom_one_top_tv_ll = (RelativeLayout) view.findViewById(R.id.custom_one_top_tv_ll);
		custom_two_top_tv_ll = (RelativeLayout) view.findViewById(R.id.custom_two_top_tv_ll);
		air_condition_name_tv.setText(mRoomDeviceInfo.deviceName);
		air_condition_power_img.setOnClickListener(this);
		refrigeration_iv.setOnClickListener(this);
		air_condition_collection_img.setOnClickListener(this);
		custom_one_top_tv_ll.setOnClickListener(this);
		custom_two_top_tv_ll.setOnClickListener(this);
		// The minus and plus images get a touch listener that returns true. That consumes their
		// events, so their clicks never reach onClick; holding them drives LongClickThread
		// instead.
		air_condition_jian_img.setOnTouchListener(this);
		air_condition_jian_img.setOnClickListener(this);
		heating_iv.setOnClickListener(this);
		air_condition_add_img.setOnTouchListener(this);
		air_condition_add_img.setOnClickListener(this);
		air_condition_del_img.setOnClickListener(this);
		if(mRoomDeviceInfo.isCollected){
			air_condition_collection_img.setImageResource(R.drawable.task_pp_btn_like_sel);
		}else{
			air_condition_collection_img.setImageResource(R.drawable.task_pp_btn_like);
		}
	}
	/**
	 * Makes initData run once per panel, so the key-info request and callback registration are not
	 * repeated on later getApplianceView calls.
	 */
	public boolean hasInitData;
	public void initData(){
		// The answer to this request arrives through onKeyInfo of the callback registered on the
		// shared manager just below.
		ChannelManagement.getInstance().getRemoteControlerKeyInfo(HomeUdpFragment.currentGatewayInfo.UID, mRoomDeviceInfo.bTabIndex);
		mRemoteControlerInfoCallback_Manager.setCallback(new RemoteControlListener() {
			
			@Override
			public void onTimerChanged(boolean success) {
				
			}
			
			@Override
			public void onPowerChanged(boolean success) {
				//删除设备返回结果
				if(success){
					// On success, this device becomes the host fragment's static current room info
					// before 100 is posted. Any fragment that is not a DeviceUdpControlFragment is
					// cast to CollectionUdpFragment, so mFragment must be one of the two.
					if(mFragment instanceof DeviceUdpControlFragment){
						DeviceUdpControlFragment mFragment2 = (DeviceUdpControlFragment)mFragment;
						DeviceUdpControlFragment.mCurrentRoomInfo = mRoomDeviceInfo;
					}else{
						CollectionUdpFragment mFragment2 = (CollectionUdpFragment)mFragment;
						CollectionUdpFragment.mCurrentRoomInfo = mRoomDeviceInfo;
					}
					Message mm = new Message();
					mm.what = 100;
					mHandeler.sendMessage(mm);
				}else{
					mHandeler.sendEmptyMessage(101);
				}
			}
			
			@Override
			public void onModeChanged(boolean success) {
				
			}
			
			@Override
			public void onLockChanged(boolean success) {
				
			}
			
			@Override
			public void onLearnChanged(boolean success) {
				
			}
			
			@Override
			public void onKeyInfo(RemoteControlerKeyInfo mRoomRemoteControlerKeyInfo,boolean isLast) {
				// A null key info is ignored, and isLast is not used.
				if(mRoomRemoteControlerKeyInfo != null){
					System.out.println("受到了");
					mRemoteControlerKeyInfo = mRoomRemoteControlerKeyInfo;
					mHandler.sendEmptyMessage(99);
				}
			}
			
			@Override
			public void onIrKeyChanged(sIrKeyMultiParaSTRU mRoomsIrKey,boolean success) {
				
			}
			
			@Override
			public void onSwitchChanged(boolean success) {
				
			}
			
			@Override
			public void onKeyCode(int index) {
				
			}
			
			@Override
			public void onDeviceChanged(RoomDeviceInfo mRoomCalvanixDeviceInfo,boolean isLast) {
				
			}

			@Override
			public void onMuteChanged(boolean success) {
				
			}
		});
		
	}
	
	/**
	 * Needs mRemoteControlerKeyInfo to be set, which holds because only message 99, posted after
	 * it is stored, calls this. Null or blank names leave the layout's label, and names over 4
	 * characters are cut; for example, "Sleep mode" shows "Slee".
	 */
	private void setCusKeyName(){
		String customname1 = mRemoteControlerKeyInfo.getCustomname1();
		String customname2 = mRemoteControlerKeyInfo.getCustomname2();
		if(customname1!=null&&!"".equals(customname1.trim())){
			if(customname1.length() > 4){
				custom_one_top_tv.setText(customname1.substring(0, 4));
			}else{
				custom_one_top_tv.setText(customname1);
			}
		}
		if(customname2!=null&&!"".equals(customname2.trim())){
			if(customname2.length() > 4){
				custom_two_top_tv.setText(customname2.substring(0, 4));
			}else{
				custom_two_top_tv.setText(customname2);
			}
		}
		
	}

	@Override
	public View getApplianceView(boolean applianceCanSetCallBack) {
		// Only the first call with true loads key info. Calls with false return the same view
		// without it, so sendkey stays inert for such a panel.
		if(applianceCanSetCallBack && ! hasInitData){
			initData();
			hasInitData = true;	
		}
		return mView;
	}
	
	/**
	 * Confirming sends nothing to the device itself. It records info as the fragment's current
	 * room info and posts 100 to the caller's handler, the same signal onPowerChanged sends on
	 * success.
	 */
	public void showDelDialog(final RoomDeviceInfo info){
		final Dialog dialog = new Dialog(mContext,CalvaNixApplication.getInstance().getDialogTheme());
		LayoutInflater li = dialog.getLayoutInflater();
		View layout = li.inflate(R.layout.dialog_device_del, null);
		dialog.setCanceledOnTouchOutside(false) ;
		TextView comfirm_del_device_content = (TextView) layout.findViewById(R.id.comfirm_del_device_content);
		TextView comfirm_del_device_content2 = (TextView) layout.findViewById(R.id.comfirm_del_device_content2);
		TextView comfirm_del_device_content3 = (TextView) layout.findViewById(R.id.comfirm_del_device_content3);
		TextView comfirm_del_device_cancel = (TextView) layout.findViewById(R.id.comfirm_del_device_cancel);
		TextView comfirm_del_device_comfirm = (TextView) layout.findViewById(R.id.comfirm_del_device_comfirm);
		comfirm_del_device_content.setVisibility(View.GONE);
		comfirm_del_device_content2.setVisibility(View.GONE);
		comfirm_del_device_content3.setVisibility(View.VISIBLE);
		comfirm_del_device_content3.setText(mContext.getString(R.string.comfirm_del_device_content3));
		comfirm_del_device_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		comfirm_del_device_comfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mFragment instanceof DeviceUdpControlFragment){
					DeviceUdpControlFragment mFragment2 = (DeviceUdpControlFragment)mFragment;
					DeviceUdpControlFragment.mCurrentRoomInfo = info;
				}else{
					CollectionUdpFragment mFragment2 = (CollectionUdpFragment)mFragment;
					CollectionUdpFragment.mCurrentRoomInfo = info;
				}
				Message mm = new Message();
				mm.what = 100;
				mHandeler.sendMessage(mm);
				dialog.dismiss();
			}
		});
		dialog.setContentView(layout);
		dialog.show() ;
	}

	@Override
	public void onClick(View v) {
		// Every click vibrates, including ids the switch does not handle.
		CalvaNixApplication.vibrate();
		switch (v.getId()) {
		case R.id.air_condition_power_img:
			// isOpen is tracked only locally and flips on every tap. Turning on sends key 0 and
			// turning off sends key 1, and the icon swaps either way, even if sendkey sent
			// nothing.
			isOpen = !isOpen;
			if(isOpen){
				sendkey(0);
				air_condition_power_img.setImageResource(R.drawable.task_pp_btn_power_off);
			}else{
				sendkey(1);
				air_condition_power_img.setImageResource(R.drawable.task_pp_btn_power_on);
			}
			break;
		case R.id.air_condition_collection_img:
			// In the device control screen this toggles membership; in any other fragment a tap
			// removes the device from the IR list and posts 8888 to the caller's handler.
			if(mFragment instanceof DeviceUdpControlFragment){
				if(mRoomDeviceInfo.isCollected){
					ToastUtils.show(mContext,mContext.getString(R.string.remove_collection), Toast.LENGTH_SHORT);
					RoomDeviceInfo mRoomDeviceInfo2;
					// The list searched depends on the same isKey and originalType 27 test that
					// ApplianceView uses to pick the panel.
					java.util.List<RoomDeviceInfo> collectionList = (!mRoomDeviceInfo.isKey && mRoomDeviceInfo.originalType == 27)
							? HomeUdpFragment.mAllDeviceCollectionList : HomeUdpFragment.mAllIRDeviceCollectionList;
					// The first entry with matching tab type and index is removed and the loop
					// breaks at once, so the list is not iterated after it changes. If none
					// matches, the device stays marked collected even though the removal toast has
					// already shown.
					for(int i = 0;i<collectionList.size();i++){
						mRoomDeviceInfo2 = collectionList.get(i);
						if(mRoomDeviceInfo2.bTabType == mRoomDeviceInfo.bTabType && mRoomDeviceInfo2.bTabIndex == mRoomDeviceInfo.bTabIndex){
							mRoomDeviceInfo.isCollected = false;
							air_condition_collection_img.setImageResource(R.drawable.task_pp_btn_like);
							collectionList.remove(mRoomDeviceInfo2);
							break;
						}
					}
				}else{
					mRoomDeviceInfo.isCollected = true;
					// isCollected is set before this check, so if the IR list is null the device
					// is marked collected but no list or icon changes.
					if(HomeUdpFragment.mAllIRDeviceCollectionList != null){
						air_condition_collection_img.setImageResource(R.drawable.task_pp_btn_like_sel);
						if(mRoomDeviceInfo.isKey || mRoomDeviceInfo.originalType != 27){
							HomeUdpFragment.mAllIRDeviceCollectionList.add(mRoomDeviceInfo);
						}else{
							HomeUdpFragment.mAllDeviceCollectionList.add(mRoomDeviceInfo);
						}
						ToastUtils.show(mContext,mContext.getString(R.string.collection_success), Toast.LENGTH_SHORT);
					}
				}
			}else{
				/********在收藏界面如果收藏设备点击收藏按钮那么就直接取消收藏********/
				mRoomDeviceInfo.isCollected = false;
				ToastUtils.show(mContext,mContext.getString(R.string.remove_collection), Toast.LENGTH_SHORT);
				HomeUdpFragment.mAllIRDeviceCollectionList.remove(mRoomDeviceInfo);
				mHandeler.sendEmptyMessage(8888);
			}
			break;
		case R.id.custom_one_top_tv_ll:
			// While off, mode buttons show a switch tip and send nothing. Custom 1 and 2 send keys
			// 4 and 5, cooling sends 3 and heating sends 2.
			changeCurrentModel(3);
			if(isOpen){
				sendkey(4);
			}
			break;
		case R.id.custom_two_top_tv_ll:
			if(isOpen){
				sendkey(5);
			}
			changeCurrentModel(4);
			break;
		case R.id.air_condition_del_img:
			showDelDialog(mRoomDeviceInfo);
			break;
		case R.id.air_condition_cold_img:
			changeCurrentModel(1);
			if(isOpen){
				sendkey(3);
			}
			break;
		case R.id.air_condition_warm_img:
			changeCurrentModel(2);
			if(isOpen){
				sendkey(2);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Does nothing but show a toast while off. Only modes 1 and 2 repaint the cooling and heating
	 * icons, so choosing a custom mode leaves the last icon highlight. Modes 3 and 4 take their
	 * label from the custom button's current text.
	 */
	private void changeCurrentModel(int i){
		if(!isOpen){
			ToastUtils.showShort(mContext, R.string.switch_tip);
		}else{
			currentModel = i;
			String mmmm = "";
			if(currentModel ==1){
				mmmm = mContext.getString(R.string.refrigeration_tx);
				refrigeration_iv.setImageResource(R.drawable.ipad_task_btn_air_conditioner_cold_mode_sel);
				heating_iv.setImageResource(R.drawable.ipad_task_btn_air_conditioner_warm_mode);
			}else if(currentModel == 2){
				mmmm = mContext.getString(R.string.heating_tx);
				refrigeration_iv.setImageResource(R.drawable.ipad_task_btn_air_conditioner_cold_mode);
				heating_iv.setImageResource(R.drawable.ipad_task_btn_air_conditioner_warm_mode_sel);
			}else if(currentModel == 3){
				mmmm = custom_one_top_tv.getText().toString();
			}else if(currentModel == 4){
				mmmm = custom_two_top_tv.getText().toString();
			}
			tempture_model_tv.setText(mmmm);
		}
	}
	
	/**
	 * Does nothing until onKeyInfo has stored key info. After that, only keys whose learned flag
	 * is set for this index are sent; otherwise a not-learned toast is shown.
	 */
	private void sendkey(int value){
		if(mRemoteControlerKeyInfo != null){
			boolean key = mRemoteControlerKeyInfo.getIslearnByIndex(value);
			if(key){
				mChannelManagement.sendRemoteControlerKeyInfo(mDevUID,mRoomDeviceInfo.bTabIndex, value);
			}else{
				ToastUtils.show(mContext, R.string.tx_device_nolearn, Toast.LENGTH_SHORT);
			}
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Each press picks the direction from the view touched and starts a new thread. Replacing
		// controlThread makes any older thread's loop condition fail, so that thread stops.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			switch (v.getId()) {
			case R.id.air_condition_jian_img:
				changeTemperature = false;
				break;
			case R.id.air_condition_add_img:
				changeTemperature = true;
				break;
			}
			controlThread = new LongClickThread();
			isOnLongClick = true;
			controlThread.start();
		}else if(event.getAction() == MotionEvent.ACTION_UP){
			if(controlThread != null){
				isOnLongClick = true;
			}
			// Release clears isOnLongClick, so the running thread exits at its next loop check,
			// after its current 1500 ms sleep.
			isOnLongClick = false;
		}else if(event.getAction() == MotionEvent.ACTION_CANCEL){
			isOnLongClick = false;
		}
		
		// Returning true consumes every touch on the plus and minus images.
		return true;
	}
	
	volatile LongClickThread controlThread;
	boolean isOnLongClick = false;
	boolean changeTemperature = false;
	int longClickValue = -1;
	/**
	 * Each pass posts one temperature step to the UI thread and then sleeps 1500 ms. A tap gives
	 * one step, and holding for about 3.2 s gives steps at 0, 1.5 and 3 s. mContext must be a
	 * MainUdpActivity for the cast to succeed.
	 */
	class LongClickThread extends Thread{
		
		@Override
		public void run() {
			while(isOnLongClick && controlThread == this){
				try {
					((MainUdpActivity)mContext).runOnUiThread(new Runnable() {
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
	
	/**
	 * Bounds are checked before the change, so the value never leaves 16 to 31. Cooling sends key
	 * temperature minus 10 (keys 6 to 21) and heating sends temperature plus 6 (keys 22 to 37).
	 * For example, a plus step from 25 gives 26 and key 32 in heating, or key 16 in cooling. With
	 * no mode chosen, the temperature and display still change but only a mode tip is shown.
	 */
	private void changeTemperature(boolean isPlus){
		CalvaNixApplication.vibrate();
		if(!isOpen){
			ToastUtils.showShort(mContext, R.string.switch_tip);
		}else{
			if(!isPlus){
				if(setTemperature == 16){//减
					ToastUtils.showShort(mContext, R.string.temperature_tip);
					return;
				}
			}else{
				if(setTemperature == 31){//加
					ToastUtils.showShort(mContext, R.string.temperature_tip1);
					return;
				}
			}
			
			if(isPlus){
				setTemperature+=1;
				if(currentModel == 1){
					sendkey((int) (setTemperature-10));
				}else if(currentModel == 2){
					sendkey((int) (setTemperature+6));
				}else{
					ToastUtils.showShort(mContext, R.string.temperature_tipmode);
				}
			}else{
				setTemperature-=1;
				if(currentModel == 1){
					sendkey((int) (setTemperature-10));
				}else if(currentModel == 2){
					sendkey((int) (setTemperature+6));
				}else{
					ToastUtils.showShort(mContext, R.string.temperature_tipmode);
				}
			}
			// Maps 16 to 31 onto 0 to 100 with truncation; for example, 26 gives (10/15)*100 =
			// 66.67 and shows 66.
			int proGo = (int) ((setTemperature - 16) / 15.0 * 100);
			mCircleProgress.setCurProgress(proGo);
			tempture_tv.setText(""+(int)setTemperature);
		}
	}
	
	
	/**
	 * 往UI中填充数据
	 */
	private void fillData() {
		// Shows the default 25 with progress (9/15)*100 = 60 and the cooling label, although
		// currentModel stays -1 until a mode is picked.
		tempture_tv.setText("" + (int) setTemperature);
		tempture_model_tv.setText(R.string.refrigeration_tx);
		int proGo = (int) ((setTemperature - 16) / 15.0 * 100);
		mCircleProgress.setCurProgress(proGo);
	}

	
	
}
