/*
 * Builds and drives the on-screen control panel for a fresh-air appliance paired with a gateway.
 * The constructor inflates the layout, shrinks it on large screens and routes every button to the
 * single click handler. Key information is fetched lazily the first time the host asks for the
 * view with initialization requested; the registered listener stores it, and sendkey consults it
 * before sending a key index through the channel singleton. Favorite and delete actions edit the
 * collection lists held statically by the home fragment, or hand work back to the host through its
 * Handler with message codes 100, 101 and 8888.
 */
package com.sylato.calvanix.UDPhd.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AbsListView.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import com.CalvaNixApplication;
import com.calvanix.manager.RemoteControlerCallbackManager;
import com.calvanix.bean.RemoteControlerKeyInfo;
import com.calvanix.callback.RemoteControlListener;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.UDPhd.fragment.CollectionUdpFragment;
import com.sylato.calvanix.UDPhd.fragment.DeviceUdpControlFragment;
import com.sylato.calvanix.UDPhd.fragment.HomeUdpFragment;
import com.sylato.calvanix.base.BaseContentFragment;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.sIrKeyMultiParaSTRU;
import com.sylato.calvanix.util.ToastUtils;

public class AppliancesFreshAirView implements OnClickListener,ApplianceInterface{
	Context mContext;
	View mView;
	private LayoutInflater mInflater;
	private RoomDeviceInfo mRoomDeviceInfo;
	private boolean hasInitData;
	/**
	 * Handler owned by the host fragment; this class only posts message codes 100, 101 and 8888 to
	 * it and never handles them.
	 */
	private Handler mHandeler; 
	RemoteControlerCallbackManager mRemoteControlerInfoCallback_Manager = RemoteControlerCallbackManager.getInstance();
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	/**
	 * Captured once when the object is built, so sendkey keeps targeting this gateway UID even if
	 * the current gateway changes later; initData instead reads the static field at call time.
	 */
	String mDevUID = HomeUdpFragment.currentGatewayInfo.UID;
	/**
	 * Stays null until the listener delivers key info; while it is null, sendkey ignores every
	 * button press.
	 */
	private RemoteControlerKeyInfo mRemoteControlerKeyInfo;
	private ImageView air_fresh_smart_img,air_fresh_del_img,air_fresh_collection_img,fresh_power,fresh_speed,fresh_air_time,
			fresh_air_sleep,fresh_air_uv,fresh_air_sterilize,fresh_air_smoke;
	private TextView air_fresh_name;
	/**
	 * count and count2 to count6 flip between 0 and 1 on each tap of their button and choose the
	 * icon to show next; they follow local taps only, not state reported by the device.
	 */
	int count = 0;
	int count2 = 0;
	int count3;
	int count4;
	int count5;
	int count6;
	BaseContentFragment mFragment;
	public AppliancesFreshAirView(Context context,RoomDeviceInfo mDevUIDInfo,Handler handler,boolean hasInitData,BaseContentFragment fragment) {
		this.mHandeler = handler;
		mContext = context;
		mRoomDeviceInfo = mDevUIDInfo;
		mFragment = fragment;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(R.layout.p2p_air_fresh,null);
		
		// Target size is 7/10 of each screen dimension, computed with integer division: a 1280x800
		// display gives 640+256=896 by 400+160=560.
		if(CalvaNixApplication.isLargeScreen){
			LayoutParams lp = (LayoutParams) mView.getLayoutParams();
			WindowManager windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
			int screenWidth = windowManager.getDefaultDisplay().getWidth();  
			int screenHeight = windowManager.getDefaultDisplay().getHeight();
			int wdith = screenWidth/2+screenWidth/5;
			int height = screenHeight/2+screenHeight/5;
			lp = new LayoutParams(wdith, height);
			mView.setLayoutParams(lp);
		}
		
		
		initView(mView);
	}
	/**
	 * Binds every widget, registers this object as their click listener and shows the device name
	 * and favorite state.
	 */
	public void initView(View v){
		air_fresh_del_img = (ImageView)v.findViewById(R.id.air_fresh_del_img);
		air_fresh_collection_img = (ImageView)v.findViewById(R.id.air_fresh_collection_img);
		air_fresh_name = (TextView)v.findViewById(R.id.air_fresh_name);
		fresh_power = (ImageView)v.findViewById(R.id.fresh_power);
		fresh_speed = (ImageView)v.findViewById(R.id.fresh_speed);
		fresh_air_time = (ImageView)v.findViewById(R.id.fresh_air_time);
		fresh_air_sleep = (ImageView)v.findViewById(R.id.fresh_air_sleep);
		fresh_air_uv = (ImageView)v.findViewById(R.id.fresh_air_uv);
		fresh_air_sterilize = (ImageView)v.findViewById(R.id.fresh_air_sterilize);
		fresh_air_smoke = (ImageView)v.findViewById(R.id.fresh_air_smoke);
		air_fresh_smart_img = (ImageView)v.findViewById(R.id.air_fresh_smart_img);
		fresh_power.setOnClickListener(this);
		fresh_speed.setOnClickListener(this);
		fresh_air_time.setOnClickListener(this);
		fresh_air_sleep.setOnClickListener(this);
		fresh_air_uv.setOnClickListener(this);
		fresh_air_sterilize.setOnClickListener(this);
		fresh_air_smoke.setOnClickListener(this);
		air_fresh_smart_img.setOnClickListener(this);
		air_fresh_del_img.setOnClickListener(this);
		air_fresh_collection_img.setOnClickListener(this);
		air_fresh_name.setText(mRoomDeviceInfo.deviceName);
		// The icon reflects isCollected only at build time; the favorite branch of onClick keeps
		// it in sync afterwards.
		if (mRoomDeviceInfo.isCollected) {
			air_fresh_collection_img.setImageResource(R.drawable.task_pp_btn_like_sel);
		} else {
			air_fresh_collection_img.setImageResource(R.drawable.task_pp_btn_like);
		}
	}
	/**
	 * Confirmation dialog that shows only the third content line and cannot be closed by tapping
	 * outside it. Confirming stores info in the host's mCurrentRoomInfo and sends code 100; the
	 * deletion itself is left to the host's handler.
	 */
	public void showDelDialog(RoomDeviceInfo info) {
		final Dialog dialog = new Dialog(mContext, CalvaNixApplication
				.getInstance().getDialogTheme());
		View dView = dialog.getLayoutInflater().inflate(
				R.layout.dialog_device_del, null);
		dialog.setCanceledOnTouchOutside(false);
		TextView content, content2, content3, cancel, comfirm;
		content = (TextView) dView
				.findViewById(R.id.comfirm_del_device_content);
		content2 = (TextView) dView
				.findViewById(R.id.comfirm_del_device_content2);
		content3 = (TextView) dView
				.findViewById(R.id.comfirm_del_device_content3);
		cancel = (TextView) dView.findViewById(R.id.comfirm_del_device_cancel);
		comfirm = (TextView) dView
				.findViewById(R.id.comfirm_del_device_comfirm);
		content.setVisibility(View.GONE);
		content2.setVisibility(View.GONE);
		content3.setVisibility(View.VISIBLE);
		content3.setText(mContext.getString(R.string.comfirm_del_device_content3));
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		comfirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The host must be either DeviceUdpControlFragment or CollectionUdpFragment,
				// because the else branch casts without checking.
				if(mFragment instanceof DeviceUdpControlFragment){
					DeviceUdpControlFragment fragment = (DeviceUdpControlFragment)mFragment;
					fragment.mCurrentRoomInfo = info;
				}else {
					CollectionUdpFragment fragment = (CollectionUdpFragment)mFragment;
					fragment.mCurrentRoomInfo = info;
				}
				Message msg = new Message();
				msg.what = 100;
				mHandeler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		dialog.setContentView(dView);
		dialog.show();
	}
	/**
	 * Requests the key info for this device's tab index from the current gateway, then registers a
	 * listener with the shared callback manager; results arrive later through that listener.
	 */
	private void initData(){
		ChannelManagement.getInstance().getRemoteControlerKeyInfo(HomeUdpFragment.currentGatewayInfo.UID, mRoomDeviceInfo.bTabIndex);
		mRemoteControlerInfoCallback_Manager.setCallback(new RemoteControlListener() {
			public void onTimerChanged(boolean success) {}
			public void onSwitchChanged(boolean success) {}
			public void onPowerChanged(boolean success) {
				if(success){
					// On success, points the host's current-room info at this device and sends
					// 100, the same code the delete confirmation sends; on failure it sends 101.
					if(mFragment instanceof DeviceUdpControlFragment){
						DeviceUdpControlFragment fragment = (DeviceUdpControlFragment)mFragment;
						fragment.mCurrentRoomInfo = mRoomDeviceInfo;
					}else {
						CollectionUdpFragment fragment = (CollectionUdpFragment)mFragment;
						fragment.mCurrentRoomInfo = mRoomDeviceInfo;
					}
					Message msg = new Message();
					msg.what = 100;
					mHandeler.sendMessage(msg);
				}else{
					mHandeler.sendEmptyMessage(101);
				}
			}
			public void onModeChanged(boolean success) {
			}
			public void onMuteChanged(boolean success) {
			}
			public void onLockChanged(boolean success) {}
			public void onLearnChanged(boolean success) {}
			public void onKeyInfo(RemoteControlerKeyInfo mKeyInfo,boolean isLast) {
				// A null delivery is ignored and the earlier key info is kept; isLast is not
				// checked, so each non-null delivery replaces the previous one.
				if(mKeyInfo != null){
					mRemoteControlerKeyInfo = mKeyInfo;
				}
			}
			@Override
			public void onKeyCode(int index) {	}
			@Override
			public void onDeviceChanged(RoomDeviceInfo info, boolean isLast) {
			}
			@Override
			public void onIrKeyChanged(sIrKeyMultiParaSTRU ir, boolean isEnable) {}
		});
	}
	@Override
	public View getApplianceView(boolean hasInitData) {
		// initData runs only on the first call that passes true; every other call returns the same
		// cached view without fetching again.
		if(hasInitData&&!this.hasInitData){
			initData();
			this.hasInitData = true;
		}
		return mView;
	}
	@Override
	public void onClick(View v) {
		// Vibrates on every tap, including the favorite and delete buttons.
		CalvaNixApplication.vibrate();
        // Key indices sent: power 0, timer 1, speed 2, UV 3, smart 4, smoke 5, sleep 6, sterilize
        // 7. Each is passed unchanged to getIslearnByIndex and sendRemoteControlerKeyInfo. Icons
        // flip before sendkey is called, whether or not a key is actually sent.
        switch (v.getId()) {
            case R.id.fresh_power:
            		if (count == 0) {
                	fresh_power.setImageResource(R.drawable.task_pp_btn_power_off);
                	count++;
                }else {
                	fresh_power.setImageResource(R.drawable.task_pp_btn_power_off);
                	count = 0;
                }
            	sendkey(0);
                break;
            // Speed and timer keep no toggle state; they only send their key.
            case R.id.fresh_speed:
            	sendkey(2);
                break;
            case R.id.fresh_air_time:
            	sendkey(1);
                break;
            case R.id.fresh_air_sleep:
	            	if (count3 == 0) {
	            		fresh_air_sleep.setImageResource(R.drawable.ipad_task_btn_airmachine_sleep_down);
	            		count3++;
	            	}else {
	            		fresh_air_sleep.setImageResource(R.drawable.ipad_task_btn_airmachine_sleep);
	            		count3 = 0;
	            	}
            	sendkey(6);
                break;
            case R.id.fresh_air_uv:
            	if (count5 == 0) {
            		fresh_air_uv.setImageResource(R.drawable.ipad_task_btn_airmachine_uv_down);
            		count5++;
            	}else {
            		fresh_air_uv.setImageResource(R.drawable.ipad_task_btn_airmachine_uv);
            		count5 = 0;
            	}
            	sendkey(3);
                break;
            case R.id.fresh_air_sterilize:
        		if (count6 == 0) {
        			fresh_air_sterilize.setImageResource(R.drawable.ipad_task_btn_airmachine_sterilize_down);
            		count6++;
            	}else {
            		fresh_air_sterilize.setImageResource(R.drawable.ipad_task_btn_airmachine_sterilize);
            		count6 = 0;
            	}
            	sendkey(7);
                break;
            case R.id.fresh_air_smoke:
        		if (count4 == 0) {
        			fresh_air_smoke.setImageResource(R.drawable.ipad_task_btn_airmachine_smoke_sel);
        			count4++;
            	}else {
            		fresh_air_smoke.setImageResource(R.drawable.ipad_task_btn_airmachine_smoke);
            		count4 = 0;
            	}
            	sendkey(5);
                break;
            case R.id.air_fresh_smart_img:
            	if(count2==0){
            		air_fresh_smart_img.setImageResource(R.drawable.task_btn_zn_press);
            		count2++;
            	}else {
            		air_fresh_smart_img.setImageResource(R.drawable.task_btn_zn);
            		count2 = 0;
            	}
            	sendkey(4);
                break;
			// Behavior depends on the host. Inside DeviceUdpControlFragment the button toggles the
			// favorite. Under any other host it always unfavorites, removes the device from the IR
			// list and sends 8888 so the host can refresh.
			case R.id.air_fresh_collection_img: {// 收藏
				if (mFragment instanceof DeviceUdpControlFragment) {
					if (mRoomDeviceInfo.isCollected) {
						ToastUtils.show(mContext,
								mContext.getString(R.string.remove_collection),
								Toast.LENGTH_SHORT);
						// Devices with isKey set, or with any originalType other than 27, belong
						// to the IR list; for example, isKey false with originalType 27 selects
						// mAllDeviceCollectionList.
						List<RoomDeviceInfo> collectList = (mRoomDeviceInfo.isKey || mRoomDeviceInfo.originalType != 27)
								? HomeUdpFragment.mAllIRDeviceCollectionList : HomeUdpFragment.mAllDeviceCollectionList;
						for (int i = 0; i < collectList
								.size(); i++) {
							RoomDeviceInfo collectdevice = collectList
									.get(i);
							// Matches by tab type and tab index rather than by object identity, so
							// another RoomDeviceInfo instance for the same device is found. Only
							// the first match is removed; if nothing matches, isCollected stays
							// true and the icon is unchanged.
							if ((collectdevice.bTabType == mRoomDeviceInfo.bTabType)
									&& collectdevice.bTabIndex == mRoomDeviceInfo.bTabIndex) {
								mRoomDeviceInfo.isCollected = false;
								air_fresh_collection_img
										.setImageResource(R.drawable.task_pp_btn_like);
								collectList
										.remove(collectdevice);
								break;
							}
						}
					}else {
						// The flag is set before the null check; when the IR list is null, neither
						// the icon, the lists nor the toast are updated.
						mRoomDeviceInfo.isCollected = true;
						if (HomeUdpFragment.mAllIRDeviceCollectionList != null) {
							air_fresh_collection_img
									.setImageResource(R.drawable.task_pp_btn_like_sel);
							if(mRoomDeviceInfo.isKey || mRoomDeviceInfo.originalType != 27){
								HomeUdpFragment.mAllIRDeviceCollectionList
								.add(mRoomDeviceInfo);
							}else{
								HomeUdpFragment.mAllDeviceCollectionList.add(mRoomDeviceInfo);
							}
							ToastUtils.show(
									mContext,
									mContext.getString(R.string.collection_success),
									Toast.LENGTH_SHORT);
						}
					}
				}else{
						mRoomDeviceInfo.isCollected = false;
						ToastUtils.show(
								mContext,
								mContext.getString(R.string.remove_collection),
								Toast.LENGTH_SHORT);
						// Here removal depends on the list's own equality lookup and touches the
						// IR list only, whatever the device type.
						HomeUdpFragment.mAllIRDeviceCollectionList
						.remove(mRoomDeviceInfo);
						mHandeler.sendEmptyMessage(8888);
				}
			}
				break;
			case R.id.air_fresh_del_img:
				showDelDialog(mRoomDeviceInfo);
				break;
        }
	}
	/**
	 * Does nothing until key info has arrived. A learned key is sent to the captured gateway UID
	 * with this device's tab index; an unlearned one only shows a toast.
	 */
	private void sendkey(int keyIndex) {
		if(mRemoteControlerKeyInfo == null) {
			return ;
		}
		if(mRemoteControlerKeyInfo.getIslearnByIndex(keyIndex)){
			mChannelManagement.sendRemoteControlerKeyInfo(mDevUID, mRoomDeviceInfo.bTabIndex, keyIndex);
		}else{
			ToastUtils.show(mContext,R.string.tx_device_nolearn, Toast.LENGTH_SHORT);
		}
	}
}
