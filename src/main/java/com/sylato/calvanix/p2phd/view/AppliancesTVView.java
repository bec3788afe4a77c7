/*
 * Builds and drives an on-screen TV remote for one infrared room device. The constructor inflates
 * the layout and wires the buttons to this object. The first visible call to getApplianceView asks
 * the gateway channel for the remote's key info and registers a listener that stores it. Button
 * taps map to key indexes that sendkey forwards through ChannelManagement, but only for keys the
 * stored key info marks as learned. Holding the add or subtract button starts a KeyRepeatThread
 * that resends its key until release, and results the host fragment must act on go to the handler
 * passed in.
 */
package com.sylato.calvanix.p2phd.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.calvanix.manager.RemoteControlerCallbackManager;
import com.calvanix.bean.RemoteControlerKeyInfo;
import com.calvanix.callback.RemoteControlListener;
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
import android.widget.Toast;

public class AppliancesTVView implements View.OnClickListener,View.OnTouchListener,ApplianceInterface{

	/**
	 * Handler supplied by the host; this class sends it what values 100, 101 and 8888, which are
	 * acted on elsewhere.
	 */
	private Handler mHandeler;
	Context mContext;
	private RoomDeviceInfo mRoomDeviceInfo;
	private LayoutInflater mInflater;
	View mView;
	/**
	 * Screen size is captured once in the constructor and reused to size the large-screen root and
	 * the number popup.
	 */
	private final int mScreenWidth;
	private final int mScreenHeight;
	RemoteControlerCallbackManager mRemoteControlerInfoCallback_Manager = RemoteControlerCallbackManager.getInstance();
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	/**
	 * Read once when the object is built from the static current gateway, so this instance does
	 * not see a later gateway change.
	 */
	String mDevUID = HomeP2PFragment.currentGatewayInfo.UID;
	private LinearLayout tv_control_bg;
	private RemoteControlerKeyInfo mRemoteControlerKeyInfo;
	private TextView custom_one_top_tv;
	private TextView custom_two_top_tv;
	private boolean hasInitData;
	private TextView tv_name_tv;
	/**
	 * isOpen, isOpenVoice and isAv only track local icon state; they flip on each tap and are
	 * never read back from the device.
	 */
	private boolean isOpen = false;
	private boolean isOpenVoice = true;
	private boolean isAv = false;
	BaseContentFragment mFragment;
	
	private ImageView tv_power_img;
	private ImageView tv_setting_img;
	private ImageView tv_collection_img;
	private ImageView tv_exchange_img;
	private ImageView tv_number_img;
	private ImageView tv_jian_img;
	private ImageView tv_sound_img;
	private ImageView tv_add_img;
	private ImageView tv_last_img;
	private ImageView tv_back_img;
	private ImageView tv_next_img;
	private ImageView tv_av_img;
	private ImageView tv_del_img;
	
	private ImageView tv_confirm_up_iv;
	private ImageView tv_confirm_left_iv;
	private ImageView tv_confirm_right_iv;
	private ImageView tv_confirm_bottom_iv;
	private ImageView tv_confirm_iv;
	
	private RelativeLayout tv_confirm_rel;
	
	private ImageView tv_voice_iv;
	private ImageView tv_isav_iv;

	
	private TextView custom_three_top_tv;
	private FrameLayout custom_one_top_tv_ll;
	private FrameLayout custom_three_top_tv_ll;
	private FrameLayout custom_two_top_tv_ll;
	

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds this view; message 99 lets listener callbacks refresh the custom-key labels on that
	 * thread.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 99://收到按键
				setCusKeyName();
				break;
			}
		};
	};
	
	/**
	 * Looks up each control in the inflated layout and registers this object as its click
	 * listener; only the add and subtract buttons also get the touch listener that drives key
	 * repeat. Needs mRoomDeviceInfo already set, which the constructor does before calling it.
	 */
	public void initView(View view){
		tv_control_bg=(LinearLayout) view.findViewById(R.id.tv_control_bg);
		tv_name_tv=(TextView) view.findViewById(R.id.tv_name_tv);

		tv_power_img=(ImageView) view.findViewById(R.id.tv_power_img);
		tv_back_img=(ImageView) view.findViewById(R.id.tv_back_img);
		tv_collection_img=(ImageView) view.findViewById(R.id.tv_collection_img);
		tv_del_img=(ImageView) view.findViewById(R.id.tv_del_img);
		tv_confirm_rel=(RelativeLayout) view.findViewById(R.id.tv_confirm_rel);
		tv_confirm_iv=(ImageView) view.findViewById(R.id.tv_confirm_iv);
		tv_confirm_up_iv=(ImageView) view.findViewById(R.id.tv_confirm_up_iv);
		tv_confirm_left_iv=(ImageView) view.findViewById(R.id.tv_confirm_left_iv);
		tv_confirm_right_iv=(ImageView) view.findViewById(R.id.tv_confirm_right_iv);
		tv_confirm_bottom_iv=(ImageView) view.findViewById(R.id.tv_confirm_bottom_iv);
		
		
		tv_av_img=(ImageView) view.findViewById(R.id.tv_av_img);
		tv_setting_img=(ImageView) view.findViewById(R.id.tv_setting_img);
		tv_exchange_img=(ImageView) view.findViewById(R.id.tv_exchange_img);
		custom_one_top_tv_ll = (FrameLayout) view.findViewById(R.id.custom_one_top_tv_ll);
		custom_one_top_tv=(TextView) view.findViewById(R.id.custom_one_top_tv);

		tv_add_img=(ImageView) view.findViewById(R.id.tv_add_img);
		tv_number_img=(ImageView) view.findViewById(R.id.tv_number_img);
		tv_power_img=(ImageView) view.findViewById(R.id.tv_power_img);
		
		tv_sound_img=(ImageView) view.findViewById(R.id.tv_sound_img);
		
		custom_two_top_tv_ll = (FrameLayout) view.findViewById(R.id.custom_two_top_tv_ll);
		custom_two_top_tv=(TextView) view.findViewById(R.id.custom_two_top_tv);

		tv_jian_img=(ImageView) view.findViewById(R.id.tv_jian_img);
		tv_last_img=(ImageView) view.findViewById(R.id.tv_last_img);
		tv_next_img=(ImageView) view.findViewById(R.id.tv_next_img);
		
		tv_power_img.setOnClickListener(this);
		tv_back_img.setOnClickListener(this);
		tv_power_img.setOnClickListener(this);
		tv_collection_img.setOnClickListener(this);
		tv_del_img.setOnClickListener(this);
		tv_confirm_up_iv.setOnClickListener(this);
		tv_confirm_left_iv.setOnClickListener(this);
		tv_confirm_right_iv.setOnClickListener(this);
		tv_confirm_bottom_iv.setOnClickListener(this);
		tv_av_img.setOnClickListener(this);
		tv_setting_img.setOnClickListener(this);
		tv_exchange_img.setOnClickListener(this);
		
		
		tv_add_img.setOnTouchListener(this);
		tv_add_img.setOnClickListener(this);
		tv_sound_img.setOnClickListener(this);
		tv_jian_img.setOnClickListener(this);
		tv_jian_img.setOnTouchListener(this);
		tv_last_img.setOnClickListener(this);
		tv_number_img.setOnClickListener(this);
		tv_next_img.setOnClickListener(this);
		tv_confirm_rel.setOnClickListener(this);
		custom_one_top_tv_ll.setOnClickListener(this);
		custom_two_top_tv_ll.setOnClickListener(this);
		
		tv_name_tv.setText(mRoomDeviceInfo.deviceName);
		// The collection icon reflects the isCollected flag as it stands when the view is built.
		if (mRoomDeviceInfo.isCollected) {
			tv_collection_img.setImageResource(R.drawable.task_pp_btn_like_sel);
		} else {
			tv_collection_img.setImageResource(R.drawable.task_pp_btn_like);
		}
	}
	
	/**
	 * Sends the key-info request for this device's tab index on the current gateway, then
	 * registers a listener with the shared callback manager; only onPowerChanged and onKeyInfo act
	 * on their results.
	 */
	private void initData() {
		ChannelManagement.getInstance().getRemoteControlerKeyInfo(HomeP2PFragment.currentGatewayInfo.UID,mRoomDeviceInfo.bTabIndex);
		mRemoteControlerInfoCallback_Manager.setCallback(new RemoteControlListener() {
			@Override
			public void onSwitchChanged(boolean isSuccess) {}
			
			@Override
			public void onPowerChanged(boolean isSuccess){
				if (isSuccess) {
					// Same hand-off as the delete dialog's confirm: the fragment's
					// mCurrentRoomInfo is set before message 100 is sent, so the receiver finds
					// the device. Any fragment that is not a DeviceP2PControlFragment is cast to
					// CollectionP2PFragment.
					if(mFragment instanceof DeviceP2PControlFragment){//删除
						((DeviceP2PControlFragment)mFragment).mCurrentRoomInfo = mRoomDeviceInfo;
					}else{//取消收藏
						((CollectionP2PFragment)mFragment).mCurrentRoomInfo = mRoomDeviceInfo;
					}
					
					Message msg=new Message();
					msg.what=100;
					mHandeler.sendMessage(msg);
				}else{
					mHandeler.sendEmptyMessage(101);
				}
			}
			
			@Override
			public void onLockChanged(boolean isSuccess) {}
			
			@Override
			public void onKeyInfo(RemoteControlerKeyInfo keyinfo, boolean isLast) {
				// A null key info keeps the previous one, but 99 is still posted, so setCusKeyName
				// runs on mHandler's thread either way.
				if(keyinfo!=null){
					mRemoteControlerKeyInfo=keyinfo;
				}
				mHandler.sendEmptyMessage(99);
			}
			
			@Override
			public void onKeyCode(int keycode) {}
			
			@Override
			public void onIrKeyChanged(sIrKeyMultiParaSTRU obj, boolean isLast) {}
			
			@Override
			public void onDeviceChanged(RoomDeviceInfo roomDeviceInfo, boolean isLast) {}
			
			@Override
			public void onModeChanged(boolean isSuccess) {}
			
			@Override
			public void onMuteChanged(boolean isSuccess) {}
			
			@Override
			public void onTimerChanged(boolean isSuccess) {}
			
			@Override
			public void onLearnChanged(boolean isSuccess) {}
			
		});
	}
	
	public AppliancesTVView(Context context,RoomDeviceInfo roomDeviceInfo,Handler handler,boolean refreshStatus,BaseContentFragment mFragment) {
		mHandeler = handler;
		mContext = context;
		mRoomDeviceInfo = roomDeviceInfo;
		this.mFragment=mFragment;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(R.layout.ptwop_tv, null);
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mScreenWidth = wm.getDefaultDisplay().getWidth();
		mScreenHeight = wm.getDefaultDisplay().getHeight();
		/** 适配大屏 */
		if(CalvaNixApplication.isLargeScreen){
			AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mView.getLayoutParams();
			AbsListView.LayoutParams lp1 = new AbsListView.LayoutParams(mScreenWidth / 2+ mScreenWidth/5, mScreenHeight/2+mScreenHeight/5);
			mView.setLayoutParams(lp1);
		}
		// initView runs last because it reads mRoomDeviceInfo and needs the inflated mView.
		initView(mView);
	}

	@Override
	public View getApplianceView(boolean flag) {
		if(flag){//可见才去加载数据
			if(!hasInitData){
				initData();
				hasInitData=true;
			}
		}
		return mView;
	}
	
	/**
	 * Shows at most the first four characters of each custom key name, so "Movies" becomes "Movi".
	 * Null or whitespace-only names leave the label's current text unchanged, and nothing changes
	 * while key info is still null.
	 */
	private void setCusKeyName(){
		if (mRemoteControlerKeyInfo != null) {
			String cusName1 = mRemoteControlerKeyInfo.getCustomname1();
			String cusName2 = mRemoteControlerKeyInfo.getCustomname2();
			if (cusName1 != null && !"".equals(cusName1.trim())) {
				if (cusName1.length() > 4) {
					custom_one_top_tv.setText(cusName1.substring(0, 4));
				} else {
					custom_one_top_tv.setText(cusName1);
				}
			}
			if (cusName2 != null && !"".equals(cusName2.trim())) {
				if (cusName2.length() > 4) {
					custom_two_top_tv.setText(cusName2.substring(0, 4));
				} else {
					custom_two_top_tv.setText(cusName2);
				}
			}
		}
	}
	
	/**
	 * Every press vibrates first. Nothing is sent before key info has arrived; a key goes out only
	 * if its index is marked learned, otherwise a toast appears. The toast is posted with
	 * runOnUiThread because KeyRepeatThread also calls this method off the main thread, and
	 * mContext must be a MainP2PActivity for that cast.
	 */
	private void sendkey(int value) {//发送按键编号到网关
		CalvaNixApplication.vibrate();
		if(mRemoteControlerKeyInfo != null){
			if(mRemoteControlerKeyInfo.getIslearnByIndex(value)){
				 mChannelManagement.sendRemoteControlerKeyInfo(mDevUID,mRoomDeviceInfo.bTabIndex, value);
			}else{//没有学习
				((MainP2PActivity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtils.show(mContext, R.string.tx_device_nolearn, Toast.LENGTH_SHORT);
	              }
				});
			}
		}
	}
	
	/**
	 * Builds a modal confirmation dialog that touching outside does not close; of the three
	 * message lines only the third is shown.
	 */
	public void showDelDialog(final RoomDeviceInfo info){
		final Dialog exitDialog = new Dialog(mContext, CalvaNixApplication.getInstance().getDialogTheme());
		View exitView = exitDialog.getLayoutInflater().inflate(R.layout.dialog_device_del, null);
		exitDialog.setCanceledOnTouchOutside(false);
		TextView delContent=(TextView) exitView.findViewById(R.id.comfirm_del_device_content);
		TextView delContent2=(TextView) exitView.findViewById(R.id.comfirm_del_device_content2);
		TextView delContent3=(TextView) exitView.findViewById(R.id.comfirm_del_device_content3);
		TextView cancel=(TextView) exitView.findViewById(R.id.comfirm_del_device_cancel);
		TextView confirm=(TextView) exitView.findViewById(R.id.comfirm_del_device_comfirm);
		delContent.setVisibility(View.GONE);
		delContent2.setVisibility(View.GONE);
		delContent3.setVisibility(View.VISIBLE);
		delContent3.setText(mContext.getString(R.string.comfirm_del_device_content3));
		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the device on the host fragment before sending 100, so the handler for
				// 100 finds mCurrentRoomInfo already set; the dialog is dismissed afterwards.
				if(mFragment instanceof DeviceP2PControlFragment){
					((DeviceP2PControlFragment)mFragment).mCurrentRoomInfo = info;
				}else{
					((CollectionP2PFragment)mFragment).mCurrentRoomInfo = info;
				}
				Message msg=new Message();
				msg.what=100;
				mHandeler.sendMessage(msg);
				exitDialog.dismiss();
			}
		});
		exitDialog.setContentView(exitView);
		exitDialog.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		case R.id.custom_one_top_tv_ll:
			sendkey(13);
			break;
		case R.id.custom_two_top_tv_ll:
			sendkey(14);
			break;
		// The tv_num_* ids belong to the number popup, whose buttons initProPopWindow registers
		// with this same listener.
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
			
		case R.id.tv_power_img://电源
			// Only the local icon state flips here; key 0 is sent on every tap whatever the toggle
			// shows.
			isOpen = !isOpen;
			if (isOpen) {
				tv_power_img.setImageResource(R.drawable.task_pp_btn_power_off);
			} else {
				tv_power_img.setImageResource(R.drawable.task_pp_btn_power_off);
			}
			sendkey(0);
			break;
		case R.id.tv_back_img://返回
			sendkey(15);
			break;
		case R.id.tv_collection_img://收藏
			// Inside the device-control fragment a tap toggles collection state; in any other host
			// fragment it only removes the device from the collection.
			if(mFragment instanceof DeviceP2PControlFragment){
				if (mRoomDeviceInfo.isCollected) {// 已收藏
					//收藏页去掉
					ToastUtils.show(mContext, mContext.getString(R.string.remove_collection), Toast.LENGTH_SHORT);
					// Non-key devices with originalType 27 belong to mAllDeviceCollectionList and
					// all others to mAllIRDeviceCollectionList; the add branch below uses the same
					// rule.
					java.util.List<RoomDeviceInfo> collectionList = (!mRoomDeviceInfo.isKey && mRoomDeviceInfo.originalType == 27)
							? HomeP2PFragment.mAllDeviceCollectionList : HomeP2PFragment.mAllIRDeviceCollectionList;
					for (int i = 0; i < collectionList.size(); i++) {
						RoomDeviceInfo temp = collectionList.get(i);
						// Entries are matched by tab type and tab index rather than by reference,
						// and the loop breaks right after the removal, so it never advances over
						// the changed list.
						if(temp.bTabType == mRoomDeviceInfo.bTabType
								&& temp.bTabIndex == mRoomDeviceInfo.bTabIndex){
							mRoomDeviceInfo.isCollected = false;
							tv_collection_img.setImageResource(R.drawable.task_pp_btn_like);
							collectionList.remove(temp);
							break;
						}
					}
				} else {// 未收藏
					mRoomDeviceInfo.isCollected = true;
					if (null != HomeP2PFragment.mAllIRDeviceCollectionList) {
						tv_collection_img.setImageResource(R.drawable.task_pp_btn_like_sel);
						if(!mRoomDeviceInfo.isKey && mRoomDeviceInfo.originalType==27){
							HomeP2PFragment.mAllDeviceCollectionList.add(mRoomDeviceInfo);
						}else{
							HomeP2PFragment.mAllIRDeviceCollectionList.add(mRoomDeviceInfo);
						}
						ToastUtils.show(mContext, mContext.getString(R.string.collection_success), Toast.LENGTH_SHORT);
					}
				}
			}else{//取消收藏
				mRoomDeviceInfo.isCollected = false;
				ToastUtils.show(mContext, mContext.getString(R.string.remove_collection), Toast.LENGTH_SHORT);
				// Removes through List.remove(Object), which matches by equals on RoomDeviceInfo,
				// then sends 8888 to the host handler.
				HomeP2PFragment.mAllIRDeviceCollectionList.remove(mRoomDeviceInfo);
				mHandeler.sendEmptyMessage(8888);
			}
			break;
		case R.id.tv_del_img://删除设备
			showDelDialog(mRoomDeviceInfo);
			break;
		case R.id.tv_confirm_rel://确认
			sendkey(10);
			break;
		case R.id.tv_av_img://av
			sendkey(3);
			// Key 3 is sent first; the icon then flips between the normal and the pressed mode
			// image.
			isAv = !isAv;
			if(isAv){
				tv_av_img.setImageResource(R.drawable.task_pp_btn_tv_mode_down);
			}else{
				tv_av_img.setImageResource(R.drawable.task_pp_btn_tv_mode);
			}
			break;
		case R.id.tv_setting_img://设置
			sendkey(4);
			break;
		case R.id.tv_exchange_img://信号源
			sendkey(26);
			break;
		case R.id.tv_add_img:
			sendkey(1);
			break;
		case R.id.tv_number_img:
			// The popup is built only on first use and reused on later taps, centred over the
			// remote's background.
			if(numSelectorPopWindow==null){
				initProPopWindow();
			}
			numSelectorPopWindow.showAtLocation(tv_control_bg, Gravity.CENTER, 0, 0);
			break;
		case R.id.tv_sound_img:
			sendkey(5);
			isOpenVoice=!isOpenVoice;
			if(isOpenVoice){
				tv_sound_img.setImageResource(R.drawable.ipad_task_btn_tv_sound_mute);
			}else{
				tv_sound_img.setImageResource(R.drawable.task_pp_btn_tv_sound);
			}
			break;
		case R.id.tv_jian_img:
			sendkey(2);
			break;
		case R.id.tv_last_img:
			sendkey(12);
			break;
		case R.id.tv_next_img:
			sendkey(11);
			break;
		default:
			break;
		}
		
		
	}
	private View mNumSelectorPopView;
	private PopupWindow numSelectorPopWindow;
	private void initProPopWindow(){
		mNumSelectorPopView = LayoutInflater.from(mContext).inflate(R.layout.p2p_pop_tv_num_select, null);
		numSelectorPopWindow = new PopupWindow(mNumSelectorPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The number grid is made square at half the screen width, for example 540x540 on a screen
		// 1080 pixels wide.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mScreenWidth/2, mScreenWidth/2);
		LinearLayout num_ll = (LinearLayout)mNumSelectorPopView.findViewById(R.id.num_ll);
		num_ll.setLayoutParams(lp);
		mNumSelectorPopView.findViewById(R.id.cancel_fl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				numSelectorPopWindow.dismiss();
			}
		});
		mNumSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		// The first outside touch only swaps in a second interceptor, and that one dismisses on an
		// outside touch. Both return false, so the popup's normal touch handling still runs.
		numSelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					numSelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								numSelectorPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		numSelectorPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		numSelectorPopWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tran));
	}
	
	/**
	 * Shared with KeyRepeatThread: the thread loops while isOnLongClick is true and sends
	 * longClickValue, where -1 means no key.
	 */
	boolean isOnLongClick = false;
	int longClickValue = -1;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (v.getId()) {
			case R.id.tv_add_img:
				longClickValue = 1;
				break;
			case R.id.tv_jian_img:
				longClickValue = 2;
				break;
			default:
				break;
			}    				
			controlThread = new KeyRepeatThread();
			isOnLongClick = true;
			controlThread.start();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (controlThread != null) {
				isOnLongClick = true;
			}
			isOnLongClick = false;
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			isOnLongClick = false;
		}
		return true;
	}
	
	// 长按时每隔1.5秒重复发送按键
	class KeyRepeatThread extends Thread {
		@Override
		public void run() {
			// Sends at once and then every 1.5 seconds: a hold released at 4 seconds sends at 0,
			// 1.5 and 3 seconds, and the check at 4.5 seconds ends the loop.
			while (isOnLongClick && controlThread == this) {
				try {    				
					if (longClickValue != -1) {
						sendkey(longClickValue);
					}
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}    			
				super.run();
			}
		}
    }
	/**
	 * Volatile so that the thread's controlThread == this check sees a replacement made on the UI
	 * thread.
	 */
	volatile KeyRepeatThread controlThread;
}
