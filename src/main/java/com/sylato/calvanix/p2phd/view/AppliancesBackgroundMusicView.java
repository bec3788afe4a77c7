/*
 * Builds and drives a remote-control panel for one room device, sending learned key codes to the
 * current gateway through ChannelManagement. The constructor inflates the layout, and initView
 * wires each button to this object as its click or touch listener. On the first setup call,
 * getApplianceView runs initData, which requests the device's key info and registers a callback
 * that stores it and reports power results to the fragment's handler. Clicks go through sendkey,
 * which sends a key only if the stored key info marks that index as learned. The two volume
 * buttons instead start a RepeatKeyThread that resends the chosen key every 1.5 seconds while the
 * press lasts; collection state lives in static lists on HomeP2PFragment.
 */
package com.sylato.calvanix.p2phd.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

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
import com.sylato.calvanix.view.CircleSeekBar;

/**
 * Serves as click and touch listener for its own buttons; results such as what = 100, 101 and 8888
 * go to the handler passed in by the hosting fragment, which decides what they mean.
 */
public class AppliancesBackgroundMusicView implements View.OnClickListener, View.OnTouchListener , ApplianceInterface {
	private LayoutInflater mInflater;
	Context mContext;
	/**
	 * Set once in getApplianceView, so the key-info request and callback registration in initData
	 * run at most once per instance.
	 */
	private boolean hasInitData;
	/**
	 * 背景音乐名称
	 */
	private TextView background_music_name;
	/**
	 * 电源
	 */
	ImageView background_music_power_img;
	/**
	 * 返回键
	 */
	ImageView background_music_back_img;
	/**
	 * 确定键
	 */
	private RelativeLayout background_music_confirm_rel;
	ImageView background_music_confirm_iv;
	/**
	 * 上键
	 */
	ImageView background_music_confirm_up_iv;
	/**
	 * 左键
	 */
	ImageView background_music_confirm_left_iv;
	/**
	 * 右键
	 */
	ImageView background_music_confirm_right_iv;
	/**
	 * 下键
	 */
	ImageView background_music_confirm_bottom_iv;
	/**
	 * FM按键
	 */
	ImageView background_music_fm_img;
	/**
	 * 收藏
	 */
	ImageView background_music_collection_img;
	/**
	 * 删除
	 */
	ImageView background_music_del_img;
	/**
	 * 音量加
	 */
	ImageView background_music_add_img;
	/**
	 * 主页
	 */
	ImageView background_music_home_img;
	/**
	 * 静音
	 */
	ImageView background_music_voive_img;
	/**
	 * 音量减
	 */
	ImageView background_music_jian_img;
	/**
	 * 慢进
	 */
	ImageView background_music_sllow_img;
	/**
	 * 快进
	 */
	ImageView background_music_faster_img;
	CircleSeekBar mCircularSeekBar_view;
	/**
	 * Null until onKeyInfo delivers a non-null value; while null, sendkey sends nothing and
	 * returns false without a toast.
	 */
	private RemoteControlerKeyInfo mRemoteControlerKeyInfo;
	private Handler mHandeler;
	private RoomDeviceInfo mRoomDeviceInfo;
	BaseContentFragment mFragment;
	View mView;
	/**
	 * mContext must supply inflater and window services, and it is later cast to MainP2PActivity
	 * by the repeat thread, so it must be that activity when a volume button is held.
	 */
	public AppliancesBackgroundMusicView(Context mContext,RoomDeviceInfo mRoomDeviceInfo,Handler mHandeler,boolean isAdd,BaseContentFragment mFragment) {
		super();
		this.mHandeler = mHandeler;
		this.mFragment = mFragment;
		this.mContext = mContext;
		this.mRoomDeviceInfo = mRoomDeviceInfo;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(R.layout.p2p_background_music, null);
		if (CalvaNixApplication.isLargeScreen) {
			AbsListView.LayoutParams params = (AbsListView.LayoutParams) mView.getLayoutParams();
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();
			// Integer halves and fifths give about 70% of the screen, e.g. 1080 x 1920 gives 540 +
			// 216 = 756 wide and 960 + 384 = 1344 high.
			params = new AbsListView.LayoutParams(width / 2 +width / 5, height / 2 +height /5);
			mView.setLayoutParams(params);
		}
		initView(mView);
	}
	/**
	 * Only the volume-add and volume-minus buttons also get a touch listener; the title and
	 * collection icon are filled from mRoomDeviceInfo, which must be non-null.
	 */
	public void initView(View view) {
		background_music_name = (TextView) view.findViewById(R.id.background_music_name);
		background_music_power_img = (ImageView) view.findViewById(R.id.background_music_power_img);
		background_music_back_img = (ImageView) view.findViewById(R.id.background_music_back_img);
		background_music_confirm_rel = (RelativeLayout) view.findViewById(R.id.background_music_confirm_rel);
		background_music_confirm_iv = (ImageView) view.findViewById(R.id.background_music_confirm_iv);
		background_music_confirm_up_iv = (ImageView) view.findViewById(R.id.background_music_confirm_up_iv);
		background_music_confirm_left_iv = (ImageView) view.findViewById(R.id.background_music_confirm_left_iv);
		background_music_confirm_right_iv = (ImageView) view.findViewById(R.id.background_music_confirm_right_iv);
		background_music_confirm_bottom_iv = (ImageView) view.findViewById(R.id.background_music_confirm_bottom_iv);
		background_music_fm_img = (ImageView) view.findViewById(R.id.background_music_fm_img);
		background_music_collection_img = (ImageView) view.findViewById(R.id.background_music_collection_img);
		background_music_del_img = (ImageView) view.findViewById(R.id.background_music_del_img);
		background_music_add_img = (ImageView) view.findViewById(R.id.background_music_add_img);
		background_music_home_img = (ImageView) view.findViewById(R.id.background_music_home_img);
		background_music_voive_img = (ImageView) view.findViewById(R.id.background_music_voive_img);
		background_music_jian_img = (ImageView) view.findViewById(R.id.background_music_jian_img);
		background_music_sllow_img = (ImageView) view.findViewById(R.id.background_music_sllow_img);
		background_music_faster_img = (ImageView) view.findViewById(R.id.background_music_faster_img);

		background_music_power_img.setOnClickListener(this);
		background_music_back_img.setOnClickListener(this);
		background_music_confirm_rel.setOnClickListener(this);
		background_music_confirm_up_iv.setOnClickListener(this);
		background_music_confirm_left_iv.setOnClickListener(this);
		background_music_confirm_right_iv.setOnClickListener(this);
		background_music_confirm_bottom_iv.setOnClickListener(this);
		background_music_fm_img.setOnClickListener(this);
		background_music_collection_img.setOnClickListener(this);
		background_music_del_img.setOnClickListener(this);
		background_music_add_img.setOnTouchListener(this);
		background_music_add_img.setOnClickListener(this);
		background_music_home_img.setOnClickListener(this);
		background_music_voive_img.setOnClickListener(this);
		background_music_jian_img.setOnTouchListener(this);
		background_music_jian_img.setOnClickListener(this);
		background_music_sllow_img.setOnClickListener(this);
		background_music_faster_img.setOnClickListener(this);

		background_music_name.setText(mRoomDeviceInfo.deviceName);
		if (mRoomDeviceInfo.isCollected) {
			background_music_collection_img.setImageResource(R.drawable.task_pp_btn_like_sel);
		} else {
			background_music_collection_img.setImageResource(R.drawable.task_pp_btn_like);
		}
	}
	
	private void initData() {
		// The gateway UID is read at call time here, while mDevUID used for sending was captured
		// when the instance was created.
		ChannelManagement.getInstance().getRemoteControlerKeyInfo(HomeP2PFragment.currentGatewayInfo.UID, mRoomDeviceInfo.bTabIndex);
		mRemoteControlerInfoCallback_Manager.setCallback(new RemoteControlListener() {

			@Override
			public void onPowerChanged(boolean success) {
				// Success sets the fragment's current device and then
				// posts what = 100 to the handler. Failure posts 101 instead.
				if (success) {
					// Any fragment that is not a DeviceP2PControlFragment is cast to
					// CollectionP2PFragment, so mFragment must be one of the two or this throws
					// ClassCastException.
					if (mFragment instanceof DeviceP2PControlFragment) {
						DeviceP2PControlFragment fragment = (DeviceP2PControlFragment) mFragment;
						fragment.mCurrentRoomInfo = mRoomDeviceInfo;
					} else {
						CollectionP2PFragment fragment = (CollectionP2PFragment) mFragment;
						fragment.mCurrentRoomInfo = mRoomDeviceInfo;
					}
					Message msg = new Message();
					msg.what = 100;
					mHandeler.sendMessage(msg);
				} else {

					mHandeler.sendEmptyMessage(101);
				}

			}

			@Override
			public void onModeChanged(boolean success) {}

			@Override
			public void onLearnChanged(boolean success) {}

			@Override
			public void onLockChanged(boolean success) {}

			@Override
			public void onDeviceChanged(RoomDeviceInfo deviceInfo, boolean isLast) {}

			@Override
			public void onKeyCode(int index) {

			}

			@Override
			public void onKeyInfo(RemoteControlerKeyInfo remoteControlerKeyInfo, boolean isLast) {

				// Null replies are ignored and keep earlier key info; every non-null reply
				// overwrites it, whatever isLast says.
				if (remoteControlerKeyInfo != null) {
					mRemoteControlerKeyInfo = remoteControlerKeyInfo;
				}
			}

			@Override
			public void onMuteChanged(boolean success) {
				
			}

			@Override
			public void onSwitchChanged(boolean success) {
				
			}

			@Override
			public void onTimerChanged(boolean success) {
				
			}
			@Override
			public void onIrKeyChanged(sIrKeyMultiParaSTRU obj, boolean flag) {

			}
		});
	}
	// 是否打开电源
	int count = 0;
	/**
	 * count, count1 and count2 flip between 0 and 1 on each successful send of power, FM and mute;
	 * they count presses, not the device's real state, and stay unchanged when sendkey returns
	 * false.
	 */
	int count1 = 0;
	int count2 = 0;

	@Override
	public View getApplianceView(boolean isSetup) {
		// With isSetup false the view comes back without any data request, so no key can be sent
		// until a call with true has loaded key info.
		if (isSetup && !hasInitData) {
			initData();
			hasInitData = true;
		}
		return mView;
	}



	

	/**
	 * The dialog cannot be closed by tapping outside; cancel only dismisses it, while confirm
	 * marks deviceInfo as the fragment's current device and posts what = 100, the same code the
	 * power-success callback uses.
	 */
	public void showDelDialog(final RoomDeviceInfo deviceInfo) {
		final Dialog dialog = new Dialog(mContext, CalvaNixApplication.getInstance().getDialogTheme());
		LayoutInflater layoutInflater = dialog.getLayoutInflater();
		View layoutView = layoutInflater.inflate(R.layout.dialog_device_del, (ViewGroup) null);
		dialog.setCanceledOnTouchOutside(false);
		TextView contentText1 = (TextView) layoutView.findViewById(R.id.comfirm_del_device_content);
		TextView contentText2 = (TextView) layoutView.findViewById(R.id.comfirm_del_device_content2);
		TextView contentText3 = (TextView) layoutView.findViewById(R.id.comfirm_del_device_content3);
		TextView cancelText = (TextView) layoutView.findViewById(R.id.comfirm_del_device_cancel);
		TextView comfirmText = (TextView) layoutView.findViewById(R.id.comfirm_del_device_comfirm);
		contentText1.setVisibility(View.GONE);
		contentText2.setVisibility(View.GONE);
		contentText3.setVisibility(View.VISIBLE);
		contentText3.setText(mContext.getString(R.string.comfirm_del_device_content3));

		cancelText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		comfirmText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mFragment instanceof DeviceP2PControlFragment) {
					DeviceP2PControlFragment fragment = (DeviceP2PControlFragment) mFragment;
					fragment.mCurrentRoomInfo = deviceInfo;
				} else {
					CollectionP2PFragment fragment = (CollectionP2PFragment) mFragment;
					fragment.mCurrentRoomInfo = deviceInfo;
				}
				Message msg = new Message();
				msg.what = 100;
				mHandeler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		dialog.setContentView(layoutView);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Each button maps to one fixed key index handed to sendkey; only power, FM and mute
		// change their icon, and only after a successful send.
		switch (v.getId()) {
		case R.id.background_music_power_img:
			if (sendkey(0)) {
				if (count == 0) {
					background_music_power_img.setImageResource(R.drawable.task_pp_btn_power_off);
					count = count + 1;
				} else {
					background_music_power_img.setImageResource(R.drawable.task_pp_btn_power_off);
					count = 0;
				}
			}
			break;
		case R.id.background_music_back_img:
			sendkey(14);
			break;
		case R.id.background_music_confirm_rel:
			sendkey(6);
			break;
		case R.id.background_music_confirm_up_iv:
			sendkey(2);
			break;
		case R.id.background_music_confirm_left_iv:
			sendkey(4);
			break;
		case R.id.background_music_confirm_right_iv:
			sendkey(5);
			break;
		case R.id.background_music_confirm_bottom_iv:
			sendkey(3);
			break;
		case R.id.background_music_fm_img:
			if (sendkey(11)) {
				if (count1 == 0) {
					background_music_fm_img.setImageResource(R.drawable.ipad_task_btn_player_fm_sel);
					count1 = count1 + 1;
				} else {
					background_music_fm_img.setImageResource(R.drawable.ipad_task_btn_player_fm);
					count1 = 0;
				}
			}
			break;
		case R.id.background_music_collection_img:// 收藏键
			// On the device control screen the star toggles; on any other screen it only removes
			// the device from the collection.
			if (mFragment instanceof DeviceP2PControlFragment) {
				if (mRoomDeviceInfo.isCollected) {
					ToastUtils.show(mContext, mContext.getString(R.string.remove_collection), Toast.LENGTH_SHORT);
					List<RoomDeviceInfo> collectionList = getCollectionList();
					// Matching is by bTabType and bTabIndex rather than identity, and only the
					// first match is removed; the removal toast has already shown even if nothing
					// matches.
					for (int i = 0; i < collectionList.size(); i++) {
						RoomDeviceInfo deviceInfo = collectionList.get(i);
						if (deviceInfo.bTabType == mRoomDeviceInfo.bTabType && deviceInfo.bTabIndex == mRoomDeviceInfo.bTabIndex) {
							mRoomDeviceInfo.isCollected = false;
							background_music_collection_img.setImageResource(R.drawable.task_pp_btn_like);
							collectionList.remove(deviceInfo);
							break;
						}
					}
				} else {
					mRoomDeviceInfo.isCollected = true;
					// If the IR list is null, isCollected is still set true but nothing is added
					// and no toast appears.
					if (HomeP2PFragment.mAllIRDeviceCollectionList != null) {
						        background_music_collection_img.setImageResource(R.drawable.task_pp_btn_like_sel);
						// The target list depends on isKey and originalType. Removal above
						// searches the same list.
						if (mRoomDeviceInfo.isKey || mRoomDeviceInfo.originalType != 27) {
							HomeP2PFragment.mAllIRDeviceCollectionList.add(mRoomDeviceInfo);
						} else {
							HomeP2PFragment.mAllDeviceCollectionList.add(mRoomDeviceInfo);
						}
						ToastUtils.show(mContext, mContext.getString(R.string.collection_success), Toast.LENGTH_SHORT);
					}
				}
			} else {
				mRoomDeviceInfo.isCollected = false;

				ToastUtils.show(mContext, mContext.getString(R.string.remove_collection), Toast.LENGTH_SHORT);
				// Removal here always targets the IR list by object equality, whatever isKey and
				// originalType select in getCollectionList, and is followed by what = 8888 to the
				// handler.
				HomeP2PFragment.mAllIRDeviceCollectionList.remove(mRoomDeviceInfo);
				mHandeler.sendEmptyMessage(8888);
			}
			break;
		case R.id.background_music_del_img:
			showDelDialog(mRoomDeviceInfo);
			break;
		case R.id.background_music_home_img:
			sendkey(13);
			break;
		case R.id.background_music_voive_img:
			if (sendkey(1)) {
				if (count2 == 0) {
					background_music_voive_img.setImageResource(R.drawable.ipad_task_btn_tv_sound_mute);
					count2 = count2 + 1;
				} else {
					background_music_voive_img.setImageResource(R.drawable.ipad_task_btn_tv_sound);
					count2 = 0;
				}
			}
			break;
		case R.id.background_music_sllow_img:
			sendkey(9);
			break;
		case R.id.background_music_faster_img:
			sendkey(10);
			break;
		}
	}

	/**
	 * Picks the list by device kind: isKey true or originalType other than 27 selects the IR list;
	 * e.g. isKey false with originalType 27 selects mAllDeviceCollectionList.
	 */
	private List<RoomDeviceInfo> getCollectionList() {
		if (mRoomDeviceInfo.isKey || mRoomDeviceInfo.originalType != 27) {
			return HomeP2PFragment.mAllIRDeviceCollectionList;
		}
		return HomeP2PFragment.mAllDeviceCollectionList;
	}

	/**
	 * Vibrates on every call even if nothing is sent; returns true only after a learned key is
	 * sent to gateway mDevUID at this device's tab index.
	 */
	private boolean sendkey(int keyCode) {
		CalvaNixApplication.vibrate();
		if (mRemoteControlerKeyInfo != null) {
			if (mRemoteControlerKeyInfo.getIslearnByIndex(keyCode)) {
				mChannelManagement.sendRemoteControlerKeyInfo(mDevUID, mRoomDeviceInfo.bTabIndex, keyCode);
				return true;
			} else {
				// 没学习过
				ToastUtils.show(mContext, mContext.getString(R.string.tx_device_nolearn), Toast.LENGTH_SHORT);
				return false;
			}
		}
		return false;
	};

	/**
	 * Field initializers run before the constructor body, so HomeP2PFragment.currentGatewayInfo
	 * must be non-null whenever an instance is created.
	 */
	RemoteControlerCallbackManager mRemoteControlerInfoCallback_Manager = RemoteControlerCallbackManager.getInstance();
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	String mDevUID = HomeP2PFragment.currentGatewayInfo.UID;
	/**
	 * Volatile so a running thread sees a newer thread replace it and leaves its loop.
	 */
	volatile RepeatKeyThread controlThread;
	/**
	 * -1 means no key chosen; ACTION_DOWN sets 7 or 8 and nothing resets it, so it holds the last
	 * button pressed.
	 */
	int longClickValue = -1;
	// 长按时每隔1.5秒重复发送按键
	class RepeatKeyThread extends Thread {

		@Override
		public void run() {
			// Each pass posts one send and then sleeps, so the first send is immediate; a 4-second
			// hold sends at 0, 1.5 and 3.0 seconds, and the check at 4.5 ends the loop.
			while (isOnLongClick && controlThread == this) {

				try {
					((MainP2PActivity) mContext).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if(longClickValue!= -1){
								
								sendkey(longClickValue);
							}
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
	 * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, and read by the repeat loop as its
	 * run condition.
	 */
	boolean isOnLongClick = false;
	// 温度是否改变
	boolean changeTemperature = false;
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (v.getId()) {

			case R.id.background_music_add_img:
				longClickValue = 7;
				break;

			case R.id.background_music_jian_img:
				longClickValue = 8;
				break;
			}

			// A new thread starts on every ACTION_DOWN. The thread started by an earlier press
			// stops at its next check, since it is no longer controlThread.
			controlThread = new RepeatKeyThread();
			isOnLongClick = true;
			controlThread.start();

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// After this branch the flag is false, so the repeat loop exits at its next check once
			// its current sleep ends.
			if (controlThread != null) {
				isOnLongClick = true;
			}
			isOnLongClick = false;
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			isOnLongClick = false;
		}


		// Returning true consumes every touch, so the click listeners on these two buttons are not
		// reached; their keys are sent only by the repeat thread.
		return true;
	}




}
