/*
 * Builds the control panel for a fresh-air appliance and turns each button tap into a
 * remote-control key index sent to the current gateway. Sending keys depends on key info that
 * arrives asynchronously. The first portrait call to getApplianceView runs initData, which
 * requests that info and registers a listener whose onKeyInfo stores it. Until then, sendkey does
 * nothing. Toggle buttons keep their on/off look in int counters that flip between 0 and 1. The
 * collect and delete actions change lists held statically on HomeP2PFragment and notify the owning
 * fragment through the handler with codes 100, 101 and 8888.
 */
package com.sylato.calvanix.p2phd.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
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
import com.sylato.calvanix.base.BaseContentFragment;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.sIrKeyMultiParaSTRU;
import com.sylato.calvanix.p2phd.fragment.CollectionP2PFragment;
import com.sylato.calvanix.p2phd.fragment.DeviceP2PControlFragment;
import com.sylato.calvanix.p2phd.fragment.HomeP2PFragment;
import com.sylato.calvanix.util.ToastUtils;

/**
 * The host fragment gets the inflated panel through getApplianceView and passes in a handler that
 * receives every outgoing notification.
 */
public class AppliancesFreshAirView implements View.OnClickListener,
		ApplianceInterface {

	private LayoutInflater mInflater;

	private ImageView fresh_power;
	private ImageView fresh_speed;
	private ImageView fresh_air_time;
	private ImageView fresh_air_sleep;
	private ImageView fresh_air_uv;
	private ImageView fresh_air_sterilize;
	private ImageView fresh_air_smoke;
	private ImageView air_fresh_smart_img, air_fresh_del_img,
			air_fresh_collection_img;
	private TextView air_fresh_name;
	private RoomDeviceInfo mRoomDeviceInfo;
	View mView;
	private Handler mHandeler;
	Context mContext;
	/**
	 * Set by getApplianceView after the first portrait call, so each instance sends only one
	 * key-info request and registers only one listener.
	 */
	private boolean hasInitData;// 防止重复初始化数据
	BaseContentFragment mFragment;

	RemoteControlerCallbackManager mRemoteControlerInfoCallback_Manager = RemoteControlerCallbackManager
			.getInstance();
	private RemoteControlerKeyInfo mRemoteControlerKeyInfo;
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	/**
	 * The gateway UID is read once, at construction, from the static currentGatewayInfo, so later
	 * key sends use that same UID.
	 */
	String mDevUID = HomeP2PFragment.currentGatewayInfo.UID;
	/**
	 * Each counter is 0 for the off look and 1 for the on look, and flips on every tap; count
	 * belongs to the power button and count2 to the smart button.
	 */
	int count = 0;// 控制电源开关切换
	int count2 = 0;// 控制智能开关切换
	int count3;
	int count4;
	int count5;
	int count6;// 控制杀菌开关切换
	public AppliancesFreshAirView(Context context,
			RoomDeviceInfo mRoomDeviceInfo, Handler hander, boolean isPortrait,
			BaseContentFragment fragment) {
		this.mHandeler = hander;
		this.mContext = context;
		this.mRoomDeviceInfo = mRoomDeviceInfo;
		this.mFragment = fragment;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mView = mInflater.inflate(R.layout.p2p_air_fresh, null);

		// On large screens the panel is sized to 7/10 of the screen in each direction, using
		// integer division: a 1920 px width gives 960 + 384 = 1344 px.
		if (CalvaNixApplication.isLargeScreen) {
			AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mView.getLayoutParams();
			WindowManager windowManager = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			// 获取的屏幕的宽(单位:px)
			int screenWidth = windowManager.getDefaultDisplay().getWidth();
			int screenHeight = windowManager.getDefaultDisplay().getHeight();
			int width = screenWidth / 2 + screenWidth / 5;
			int height = screenHeight / 2 + screenHeight / 5;
			AbsListView.LayoutParams tempLp = new AbsListView.LayoutParams(width, height);
			mView.setLayoutParams(tempLp);
		}
		// initView reads mRoomDeviceInfo, so that field must be assigned before this call.
		initView(mView);

	}

	public void initView(View contentView) {
		air_fresh_del_img = (ImageView) contentView
				.findViewById(R.id.air_fresh_del_img);
		air_fresh_collection_img = (ImageView) contentView
				.findViewById(R.id.air_fresh_collection_img);
		air_fresh_name = (TextView) contentView
				.findViewById(R.id.air_fresh_name);

		fresh_power = (ImageView) contentView.findViewById(R.id.fresh_power);

		fresh_speed = (ImageView) contentView.findViewById(R.id.fresh_speed);
		fresh_air_time = (ImageView) contentView
				.findViewById(R.id.fresh_air_time);

		fresh_air_sleep = (ImageView) contentView
				.findViewById(R.id.fresh_air_sleep);
		fresh_air_uv = (ImageView) contentView.findViewById(R.id.fresh_air_uv);
		fresh_air_sterilize = (ImageView) contentView
				.findViewById(R.id.fresh_air_sterilize);
		fresh_air_smoke = (ImageView) contentView
				.findViewById(R.id.fresh_air_smoke);
		air_fresh_smart_img = (ImageView) contentView
				.findViewById(R.id.air_fresh_smart_img);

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

		// The heart icon starts from the device's current collected flag; onClick changes it
		// later.
		if (mRoomDeviceInfo.isCollected) {
			air_fresh_collection_img
					.setImageResource(R.drawable.task_pp_btn_like_sel);
		} else {
			air_fresh_collection_img
					.setImageResource(R.drawable.task_pp_btn_like);
		}

	}

	/**
	 * Confirming stores info in the owning fragment's mCurrentRoomInfo and then sends message 100,
	 * so the handler can tell which device to delete.
	 */
	public void showDelDialog(final RoomDeviceInfo info) {
		final Dialog dialog = new Dialog(mContext, CalvaNixApplication
				.getInstance().getDialogTheme());
		final View view = dialog.getLayoutInflater().inflate(
				R.layout.dialog_device_del, null);
		// Tapping outside does not close the dialog, so it closes only through cancel or confirm.
		dialog.setCanceledOnTouchOutside(false);
		TextView comfirm_del_device_content = (TextView) view
				.findViewById(R.id.comfirm_del_device_content);
		TextView comfirm_del_device_content2 = (TextView) view
				.findViewById(R.id.comfirm_del_device_content2);
		TextView comfirm_del_device_content3 = (TextView) view
				.findViewById(R.id.comfirm_del_device_content3);
		TextView comfirm_del_device_cancel = (TextView) view
				.findViewById(R.id.comfirm_del_device_cancel);
		TextView comfirm_del_device_comfirm = (TextView) view
				.findViewById(R.id.comfirm_del_device_comfirm);

		// 只显示第三条提示
		comfirm_del_device_content.setVisibility(View.GONE);
		comfirm_del_device_content2.setVisibility(View.GONE);
		comfirm_del_device_content3.setVisibility(View.VISIBLE);
		comfirm_del_device_content3.setText(mContext
				.getString(R.string.comfirm_del_device_content3));

		comfirm_del_device_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		comfirm_del_device_comfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This code expects mFragment to be either a DeviceP2PControlFragment or a
				// CollectionP2PFragment; any other type would fail the cast in the else branch.
				if (mFragment instanceof DeviceP2PControlFragment) {
					((DeviceP2PControlFragment) mFragment).mCurrentRoomInfo = info;
				} else {
					((CollectionP2PFragment) mFragment).mCurrentRoomInfo = info;
				}

				Message msg = new Message();
				msg.what = 100;
				mHandeler.sendMessage(msg);

				dialog.dismiss();

			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	private void initData() {

		// 请求遥控器按键信息
		ChannelManagement.getInstance().getRemoteControlerKeyInfo(HomeP2PFragment.currentGatewayInfo.UID, mRoomDeviceInfo.bTabIndex);
		// The listener only acts on power results and key info; every other callback is left
		// empty.
		mRemoteControlerInfoCallback_Manager
				.setCallback(new RemoteControlListener() {

					@Override
					public void onTimerChanged(boolean success) {

					}

					@Override
					public void onSwitchChanged(boolean success) {

					}

					// A successful power change reuses the delete path's message 100, with this
					// view's own device set as mCurrentRoomInfo, while a failure sends 101.
					@Override
					public void onPowerChanged(final boolean success) {
						if (success) {
							if (mFragment instanceof DeviceP2PControlFragment) {
								((DeviceP2PControlFragment) mFragment).mCurrentRoomInfo = mRoomDeviceInfo;
							} else {
								((CollectionP2PFragment) mFragment).mCurrentRoomInfo = mRoomDeviceInfo;
							}
							Message msg = new Message();
							msg.what = 100;
							mHandeler.sendMessage(msg);
						} else {
							mHandeler.sendEmptyMessage(101);
						}

					}

					@Override
					public void onModeChanged(boolean success) {

					}

					@Override
					public void onMuteChanged(boolean success) {

					}

					@Override
					public void onLockChanged(boolean success) {

					}

					@Override
					public void onLearnChanged(boolean success) {

					}

					@Override
					public void onKeyInfo(RemoteControlerKeyInfo obj,
							boolean isLast) {
						// A null result is ignored, so the last key info received is kept; isLast
						// is not checked, so each later non-null batch replaces the earlier one.
						if (obj != null) {
							mRemoteControlerKeyInfo = obj;
						}

					}

					@Override
					public void onKeyCode(int index) {

					}

					@Override
					public void onDeviceChanged(RoomDeviceInfo obj,
							boolean isLast) {

					}

					@Override
					public void onIrKeyChanged(sIrKeyMultiParaSTRU obj,
							boolean match) {

					}
				});
		

	}

	@Override
	public View getApplianceView(boolean isPortrait) {

		// Only portrait calls start the data load, so until one happens the key buttons send
		// nothing.
		if (isPortrait && !hasInitData) {
			initData();
			hasInitData = true;
		}

		return mView;
	}

	@Override
	public void onClick(View v) {

		// Vibrates on every tap, including collect and delete.
		CalvaNixApplication.vibrate();

		// Key indexes passed to sendkey are power 0, timer 1, speed 2, UV 3, smart 4, smoke 5,
		// sleep 6 and sterilize 7; timer and speed have no toggle state.
		switch (v.getId()) {
		case R.id.fresh_power:
			if (count == 0) {
				fresh_power.setImageResource(R.drawable.task_pp_btn_power_off);
				count++;
			} else {
				fresh_power.setImageResource(R.drawable.task_pp_btn_power_off);
				count = 0;
			}

			// 发数据
			sendkey(0);
			break;
		case R.id.fresh_speed:

			// 发数据
			sendkey(2);
			break;
		case R.id.fresh_air_smoke:

			if (count4 == 0) {
				fresh_air_smoke.setImageResource(R.drawable.ipad_task_btn_airmachine_smoke_sel);
				count4++;
			} else {
				fresh_air_smoke.setImageResource(R.drawable.ipad_task_btn_airmachine_smoke);
				count4 = 0;
			}

			// 发数据
			sendkey(5);
			break;
		case R.id.fresh_air_time:

			// 发数据
			sendkey(1);
			break;
		case R.id.fresh_air_sleep:

			if (count3 == 0) {
				fresh_air_sleep.setImageResource(R.drawable.ipad_task_btn_airmachine_sleep_down);
				count3++;
			} else {
				fresh_air_sleep.setImageResource(R.drawable.ipad_task_btn_airmachine_sleep);
				count3 = 0;
			}
			// 发数据
			sendkey(6);
			break;
		case R.id.fresh_air_uv:

			if (count5 == 0) {
				fresh_air_uv.setImageResource(R.drawable.ipad_task_btn_airmachine_uv_down);
				count5++;
			} else {
				fresh_air_uv.setImageResource(R.drawable.ipad_task_btn_airmachine_uv);
				count5 = 0;
			}
			// 发数据
			sendkey(3);
			break;
		case R.id.fresh_air_sterilize:

			if (count6 == 0) {
				fresh_air_sterilize.setImageResource(R.drawable.ipad_task_btn_airmachine_sterilize_down);
				count6++;
			} else {
				fresh_air_sterilize.setImageResource(R.drawable.ipad_task_btn_airmachine_sterilize);
				count6 = 0;
			}
			// 发数据
			sendkey(7);
			break;
		case R.id.air_fresh_smart_img:
			if (count2 == 0) {
				air_fresh_smart_img.setImageResource(R.drawable.task_btn_zn_press);
				count2++;
			} else {
				air_fresh_smart_img.setImageResource(R.drawable.task_btn_zn);
				count2 = 0;
			}

			// 发数据
			sendkey(4);

			break;
		case R.id.air_fresh_collection_img:
			if (mFragment instanceof DeviceP2PControlFragment) {// 控制页面
				// 已收藏--》取消收藏
				if (mRoomDeviceInfo.isCollected) {
					ToastUtils.show(mContext,
							mContext.getString(R.string.remove_collection),
							Toast.LENGTH_SHORT);

					// The list is chosen by the same rule used when adding below: non-key devices
					// whose originalType is 27 go to mAllDeviceCollectionList, and all others go
					// to the IR list.
					List<RoomDeviceInfo> collectionList = (!mRoomDeviceInfo.isKey
							&& mRoomDeviceInfo.originalType == 27) ? HomeP2PFragment.mAllDeviceCollectionList
							: HomeP2PFragment.mAllIRDeviceCollectionList;
					for (int i = 0; i < collectionList
							.size(); i++) {
						RoomDeviceInfo tempDevice = collectionList
								.get(i);

						// Entries are matched by tab type and tab index rather than by object
						// identity, so a different RoomDeviceInfo instance for the same device
						// still matches.
						if (tempDevice.bTabType == mRoomDeviceInfo.bTabType
								&& tempDevice.bTabIndex == mRoomDeviceInfo.bTabIndex) {
							mRoomDeviceInfo.isCollected = false;
							air_fresh_collection_img
									.setImageResource(R.drawable.task_pp_btn_like);
							collectionList
									.remove(tempDevice);

							// Stopping after the first match removes at most one entry and ends
							// the loop as soon as the list has been changed.
							break;
						}
					}

				} else {// 未收藏
					// The flag is set before the null check below, so it turns true even when the
					// IR list is null and nothing is added.
					mRoomDeviceInfo.isCollected = true;
					if (HomeP2PFragment.mAllIRDeviceCollectionList != null) {
						air_fresh_collection_img
								.setImageResource(R.drawable.task_pp_btn_like_sel);

						if (!mRoomDeviceInfo.isKey
								&& mRoomDeviceInfo.originalType == 27) {// 非按键设备

							HomeP2PFragment.mAllDeviceCollectionList
									.add(mRoomDeviceInfo);
						} else {
							HomeP2PFragment.mAllIRDeviceCollectionList
									.add(mRoomDeviceInfo);
						}
						ToastUtils.show(mContext,
								mContext.getString(R.string.collection_success),
								Toast.LENGTH_SHORT);
					}
				}
			} else {
				// On any page other than DeviceP2PControlFragment this button only removes: it
				// drops the device from the IR list by equals() and sends 8888 to the handler.
				mRoomDeviceInfo.isCollected = false;
				ToastUtils.show(mContext,
						mContext.getString(R.string.remove_collection),
						Toast.LENGTH_SHORT);
				HomeP2PFragment.mAllIRDeviceCollectionList
						.remove(mRoomDeviceInfo);

				mHandeler.sendEmptyMessage(8888);

			}
			break;
		case R.id.air_fresh_del_img:
			// Deletion itself happens only after the user confirms in the dialog, which then sends
			// message 100.
			showDelDialog(mRoomDeviceInfo); 
			break;

		}

	}

	/**
	 * 发送已学习的按键码，未学习则提示
	 */
	private void sendkey(int keyCode) {

		// A key the device has not learned is not sent; the user sees a toast instead, checked per
		// key index through getIslearnByIndex.
		if (mRemoteControlerKeyInfo != null) {//按键信息尚未获取时不发送
			if (mRemoteControlerKeyInfo.getIslearnByIndex(keyCode)) {
				mChannelManagement.sendRemoteControlerKeyInfo(mDevUID,
						mRoomDeviceInfo.bTabIndex, keyCode);
			} else {
				ToastUtils.show(mContext, R.string.tx_device_nolearn, Toast.LENGTH_SHORT);
			}
		}

	}

}
