/*
 * Builds the remote-control panel for one DVD room device from the p2p_dvd layout and turns each
 * button tap into a key index. sendkey passes that index through ChannelManagement for the gateway
 * UID and the device's bTabIndex. Keys are sent only after initData has requested the device's key
 * table and the registered callback has stored it, and only for keys that table marks as learned.
 * Collection toggling edits the static lists in HomeUdpFragment. Deletion and power results go
 * back to the host through the Handler as message codes. The powerOn, isPlaying and isPuse flags
 * and the counters only drive which icons are shown.
 */
package com.sylato.calvanix.UDPhd.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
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
import com.sylato.calvanix.UDPhd.fragment.CollectionUdpFragment;
import com.sylato.calvanix.UDPhd.fragment.DeviceUdpControlFragment;
import com.sylato.calvanix.UDPhd.fragment.HomeUdpFragment;
import com.sylato.calvanix.base.BaseContentFragment;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.sIrKeyMultiParaSTRU;
import com.sylato.calvanix.util.ToastUtils;

public class AppliancesDVDView implements View.OnClickListener,ApplianceInterface {

	BaseContentFragment mFragment;
	Handler mHandeler;
	View mView;
	ImageView dvd_collection_img;
	ImageView dvd_confirm_bottom_iv;
	ImageView dvd_confirm_left_iv;
	RelativeLayout dvd_confirm_rel;
	ImageView dvd_confirm_right_iv;
	ImageView dvd_confirm_up_iv;

	ImageView dvd_del_img;
	ImageView dvd_faster_img;
	ImageView dvd_pop_up_img;
	private ImageView dvd_play_img;
	ImageView dvd_power_img;
	ImageView dvd_puase_img;
	ImageView dvd_sllow_img;
	ImageView dvd_soundtrack_img;
	ImageView dvd_voive_img;
	TextView dvd_name_tv;
	
	boolean powerOn;
	boolean isPuse;
	boolean isPlaying;
	RoomDeviceInfo mRoomDeviceInfo;
	private LayoutInflater mInflater;

	Context mContext;

	private RemoteControlerKeyInfo mRemoteControlerKeyInfo;

	RemoteControlerCallbackManager mRemoteControlerInfoCallback_Manager = RemoteControlerCallbackManager.getInstance();
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	/**
	 * Read from HomeUdpFragment.currentGatewayInfo when the object is created, so a gateway must
	 * already be selected before construction; initData instead reads the UID again at call time.
	 */
	String mDevUID = HomeUdpFragment.currentGatewayInfo.UID;

	/**
	 * Stored here, but getApplianceView decides from its own argument whether to call initData.
	 */
	boolean mApplianceCanSetCallBack;
	
	public AppliancesDVDView(Context mContext, RoomDeviceInfo info,
			Handler mHandler, boolean mApplianceCanSetCallBack,BaseContentFragment mFragment)
	{
		this.mHandeler = mHandler;
		this.mContext = mContext;
		this.mFragment = mFragment;
		mRoomDeviceInfo = info;
		this.mApplianceCanSetCallBack = mApplianceCanSetCallBack;
		
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so on large screens the constructor sets fresh layout params
		// below rather than relying on ones from a parent.
		mView = mInflater.inflate(R.layout.p2p_dvd, null);
		if (CalvaNixApplication.isLargeScreen) {
			// 大屏时按屏幕尺寸设置视图大小
			AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) mView
					.getLayoutParams();
			WindowManager wm = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			int windowWidth = wm.getDefaultDisplay().getWidth();
			int windowHeight = wm.getDefaultDisplay().getHeight();

			// 视图宽高为屏幕宽高的1/2加1/5
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					windowWidth / 2 + windowWidth / 5, windowHeight / 2
					+ windowHeight / 5);
			mView.setLayoutParams(params);
		}
		// initView reads mRoomDeviceInfo, so it must run after info has been stored above.
		initView(mView);
	}

	public void initView(View view) {
		dvd_collection_img = (ImageView) view.findViewById(R.id.dvd_collection_img);
		dvd_confirm_bottom_iv = (ImageView) view.findViewById(R.id.dvd_confirm_bottom_iv);
		dvd_confirm_left_iv = (ImageView) view.findViewById(R.id.dvd_confirm_left_iv);
		dvd_confirm_rel = (RelativeLayout) view.findViewById(R.id.dvd_confirm_rel);
		dvd_confirm_right_iv = (ImageView) view.findViewById(R.id.dvd_confirm_right_iv);
		dvd_confirm_up_iv = (ImageView) view.findViewById(R.id.dvd_confirm_up_iv);
		dvd_del_img = (ImageView) view.findViewById(R.id.dvd_del_img);
		dvd_faster_img = (ImageView) view.findViewById(R.id.dvd_faster_img);
		dvd_pop_up_img = (ImageView) view.findViewById(R.id.dvd_pop_up_img);
		dvd_play_img = (ImageView) view.findViewById(R.id.dvd_play_img);
		dvd_power_img = (ImageView) view.findViewById(R.id.dvd_power_img);
		dvd_puase_img = (ImageView) view.findViewById(R.id.dvd_puase_img);
		dvd_sllow_img = (ImageView) view.findViewById(R.id.dvd_sllow_img);
		dvd_soundtrack_img = (ImageView) view.findViewById(R.id.dvd_soundtrack_img);
		dvd_voive_img = (ImageView) view.findViewById(R.id.dvd_voive_img);
		
		dvd_name_tv = (TextView) view.findViewById(R.id.dvd_name);

		dvd_collection_img.setOnClickListener(this);
		dvd_confirm_bottom_iv.setOnClickListener(this);
		dvd_confirm_left_iv.setOnClickListener(this);
		dvd_confirm_rel.setOnClickListener(this);
		dvd_confirm_right_iv.setOnClickListener(this);
		dvd_confirm_up_iv.setOnClickListener(this);
		dvd_del_img.setOnClickListener(this);
		
		dvd_faster_img.setOnClickListener(this);
		dvd_pop_up_img.setOnClickListener(this);
		dvd_power_img.setOnClickListener(this);
		dvd_puase_img.setOnClickListener(this);
		dvd_sllow_img.setOnClickListener(this);
		dvd_soundtrack_img.setOnClickListener(this);
		dvd_voive_img.setOnClickListener(this);
		dvd_confirm_up_iv.setOnClickListener(this);
		
		// The heart icon starts from the stored isCollected flag; onClick keeps the flag and the
		// icon in step after that.
		if (mRoomDeviceInfo.isCollected == true) {
			dvd_collection_img
					.setImageResource(R.drawable.task_pp_btn_like_sel);
		} else {
			dvd_collection_img.setImageResource(R.drawable.task_pp_btn_like);
		}
		dvd_name_tv.setText(mRoomDeviceInfo.deviceName);
	}

	@Override
	public View getApplianceView(boolean canSetCallBack) {
		// Passing true each time repeats the key-info request and registers a new callback;
		// passing false returns the view without either.
		if( canSetCallBack ) initData();
		return mView;
	}
	
	/**
	 * Does nothing until onKeyInfo has stored a key table. After that it checks the learned flag
	 * for this exact index, so an unlearned button gives a toast instead of a send.
	 */
	private void sendkey(int sendKey){
		
		if(mRemoteControlerKeyInfo!=null){
			if(mRemoteControlerKeyInfo.getIslearnByIndex(sendKey))
				mChannelManagement.sendRemoteControlerKeyInfo(mDevUID, mRoomDeviceInfo.bTabIndex,sendKey);
			else 
				ToastUtils.show(mContext,mContext.getString(R.string.tx_device_nolearn), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Only the third message line is shown; the two other text views in the shared delete layout
	 * are hidden.
	 */
	public void showDelDialog(final RoomDeviceInfo info) {
		final Dialog dialog = new Dialog(mContext, CalvaNixApplication
				.getInstance().getDialogTheme());
		View view = dialog.getLayoutInflater().inflate(
				R.layout.dialog_device_del, null);
		dialog.setCanceledOnTouchOutside(false);
		TextView content1 = (TextView) view
				.findViewById(R.id.comfirm_del_device_content);
		TextView content2 = (TextView) view
				.findViewById(R.id.comfirm_del_device_content2);
		TextView content3 = (TextView) view
				.findViewById(R.id.comfirm_del_device_content3);
		TextView cancel = (TextView) view
				.findViewById(R.id.comfirm_del_device_cancel);
		TextView comfirm = (TextView) view
				.findViewById(R.id.comfirm_del_device_comfirm);
		content1.setVisibility(View.GONE);
		content2.setVisibility(View.GONE);
		content3.setVisibility(View.VISIBLE);
		content3.setText(mContext.getString(R.string.comfirm_del_device_content3));
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		comfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The chosen info is stored in the static mCurrentRoomInfo of the host fragment's
				// class before message 100 is sent, so whatever handles 100 can read it.
				if (mFragment instanceof DeviceUdpControlFragment) {
					DeviceUdpControlFragment.mCurrentRoomInfo = info;
				} else {
					CollectionUdpFragment.mCurrentRoomInfo = info;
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

	int count = 0;
	int count2 = 0;
	int count3=0;
	int count4 = 0;
	@Override
	public void onClick(View v) {
		// Every tap vibrates, including taps that end up sending nothing.
		CalvaNixApplication.vibrate();
		switch (v.getId()) {
		case R.id.dvd_collection_img: 
			{
				// On the device control screen the heart toggles between collected and not
				// collected. On any other host, such as the collection screen, a tap only removes
				// the device.
				if (mFragment instanceof DeviceUdpControlFragment) {
					if (mRoomDeviceInfo.isCollected == true) {
						ToastUtils.show(mContext,
								mContext.getString(R.string.remove_collection),
								Toast.LENGTH_SHORT);
						// The list chosen here must match the one chosen when adding below:
						// non-key devices with originalType 27 use the general list, and all
						// others use the IR list.
						java.util.List<RoomDeviceInfo> collectionList = (!mRoomDeviceInfo.isKey && mRoomDeviceInfo.originalType == 27)
								? HomeUdpFragment.mAllDeviceCollectionList : HomeUdpFragment.mAllIRDeviceCollectionList;
						for (int i = 0; i < collectionList
								.size(); i++) {
							RoomDeviceInfo rInfo = collectionList
									.get(i);
							// Entries match on both bTabType and bTabIndex rather than object
							// identity, so a separately loaded copy of the same device is still
							// found.
							if (rInfo.bTabType == mRoomDeviceInfo.bTabType) {
								if (rInfo.bTabIndex == mRoomDeviceInfo.bTabIndex) {
									mRoomDeviceInfo.isCollected = false;
									dvd_collection_img
											.setImageResource(R.drawable.task_pp_btn_like);
									collectionList
											.remove(rInfo);
									// Leaving right after the remove keeps the index loop from
									// going on over a list that has just shifted.
									break;
								}
							}
						}
					} else {
						mRoomDeviceInfo.isCollected = true;

						// The icon, the list entry and the success toast all depend on the IR list
						// being non-null, but isCollected has already been set to true above.
						if (HomeUdpFragment.mAllIRDeviceCollectionList != null) {
							dvd_collection_img
									.setImageResource(R.drawable.task_pp_btn_like_sel);
							// Non-key devices of originalType 27 go to the general device
							// collection, and all others go to the IR list. Removal above
							// searches the same list.
							if (mRoomDeviceInfo.isKey == false
									&& mRoomDeviceInfo.originalType == 27) {
								HomeUdpFragment.mAllDeviceCollectionList
										.add(mRoomDeviceInfo);
							} else {
								HomeUdpFragment.mAllIRDeviceCollectionList
										.add(mRoomDeviceInfo);
							}
							ToastUtils.show(mContext,
									mContext.getString(R.string.collection_success),
									Toast.LENGTH_SHORT);
						}
					}
					return;
				}
				mRoomDeviceInfo.isCollected = false;
				ToastUtils.show(mContext,
						mContext.getString(R.string.remove_collection),
						Toast.LENGTH_SHORT);
				// Removal here is by object, and from the IR list only; message 8888 then goes to
				// the host.
				HomeUdpFragment.mAllIRDeviceCollectionList.remove(mRoomDeviceInfo);
				mHandeler.sendEmptyMessage(8888);
			}
			break;
		case R.id.dvd_del_img:
			
			showDelDialog(mRoomDeviceInfo);
			
			break;
		case R.id.dvd_faster_img:
			sendkey(11);
			// The key is sent whatever the power state; the powerOn check changes nothing.
			if(powerOn){
				
			}
			break;
		case R.id.dvd_pop_up_img:
			if(powerOn){
				
			}
			sendkey(9);
			break;
		case R.id.dvd_power_img:
			sendkey(0);
			// count alternates between 0 and 1, so powerOn flips on each press, starting with on
			// for the first press.
			if (count == 0) {
				powerOn = true;
				dvd_power_img.setImageResource(R.drawable.task_pp_btn_power_off);
				count++;
			} else {
				powerOn = false;
				dvd_power_img.setImageResource(R.drawable.task_pp_btn_power_off);
				count = 0;
			}
			break;
			
		case R.id.dvd_puase_img:
			sendkey(6);
			// Pause icons change only while on and playing. count4 alternates between the paused
			// state (0 to 1) and the resumed state (1 to 0).
			if(powerOn&&isPlaying){
				
				if (count4 == 0) {
					dvd_puase_img.setImageResource(R.drawable.task_pp_btn_dvd_pause_down);
					dvd_play_img.setImageResource(R.drawable.ipad_task_btn_dvd_play);
					isPuse = true;
					
					count4++;
				} else {
					dvd_puase_img.setImageResource(R.drawable.task_pp_btn_dvd_pause);
					isPuse=false;
					dvd_play_img.setImageResource(R.drawable.ipad_task_btn_dvd_play_press);
					count4 = 0;
				}
				
			}
			break;
		case R.id.dvd_confirm_rel:
			// Key 5 is sent in either state. When on, the panel shows playing and count4 is reset
			// to 0, so the next pause press enters the paused branch.
			sendkey(5);
			if(powerOn){
				dvd_play_img.setImageResource(R.drawable.ipad_task_btn_dvd_play_press);
				dvd_puase_img.setImageResource(R.drawable.task_pp_btn_dvd_pause);
				isPlaying=true;
				count4 = 0;
				count3++;
				
			}else{
				// When off, the play and pause flags are cleared and the idle icons are restored.
				dvd_play_img.setImageResource(R.drawable.ipad_task_btn_dvd_play);
				dvd_puase_img.setImageResource(R.drawable.task_pp_btn_dvd_pause_down);
				isPuse=false;
				isPlaying=false;
				count3 = 0;
			}
			break;
		case R.id.dvd_sllow_img:
			if(powerOn){
				
			}
			
			sendkey(10);
			break;
		case R.id.dvd_soundtrack_img:
			// Here, unlike most buttons, the key itself is sent only while powerOn is true.
			if(powerOn){
				
				sendkey(4);
				// count2 goes from 0 to 1 and shows the pressed icon, then from 1 to 2 and resets
				// to 0. The dvd_voive_img case advances the same counter.
				count2++;
				if(count2==1){
					dvd_soundtrack_img.setImageResource(R.drawable.ipad_task_btn_dvd_soundtrack_down);
				}else{
					dvd_soundtrack_img.setImageResource(R.drawable.ipad_task_btn_dvd_soundtrack);
					count2=0;
				}
			}
			break;
		
		case R.id.dvd_voive_img:

			// Same power gate and the same count2 cycle as the soundtrack case, switching between
			// the two sound icons.
			if(powerOn){
				sendkey(1);
				count2++;
				if(count2==1){
					dvd_voive_img.setImageResource(R.drawable.ipad_task_btn_tv_sound_mute);
				}else{
					dvd_voive_img.setImageResource(R.drawable.ipad_task_btn_tv_sound);
					count2=0;
				}
				
			}
			break;
		case R.id.dvd_confirm_bottom_iv:
			// The four arrow keys send indices 3, 7, 8 and 2 whatever the power state.
			if(powerOn){
				
			}
			sendkey(3);
			break;
		case R.id.dvd_confirm_left_iv:
			if(powerOn){
				
			}
			sendkey(7);
			break;
		case R.id.dvd_confirm_right_iv:
			if(powerOn){
				
			}
			sendkey(8);
			break;
		case R.id.dvd_confirm_up_iv:
			if(powerOn){
				
			}	
			sendkey(2);
			break;
		
		default:
			break;
		}
	}

	private void initData() {
		dvd_name_tv.setText(mRoomDeviceInfo.deviceName);
		// The key table arrives asynchronously through onKeyInfo below; until then sendkey does
		// nothing.
		ChannelManagement.getInstance().getRemoteControlerKeyInfo(
						HomeUdpFragment.currentGatewayInfo.UID,
						mRoomDeviceInfo.bTabIndex);

		mRemoteControlerInfoCallback_Manager
				.setCallback(new RemoteControlListener() {

					@Override
					public void onModeChanged(boolean isOk) {

					}

					@Override
					public void onMuteChanged(boolean isOk) {

					}

					@Override
					public void onTimerChanged(boolean isOk) {

					}

					@Override
					public void onSwitchChanged(boolean isOk) {

					}

					@Override
					public void onLockChanged(boolean isOk) {

					}

					@Override
					public void onLearnChanged(boolean isOk) {

					}

					@Override
					public void onIrKeyChanged(sIrKeyMultiParaSTRU info,
							boolean match) {

					}

					@Override
					public void onDeviceChanged(RoomDeviceInfo info,
							boolean isLast) {

					}

					// Mirrors the delete dialog's confirm: on success the current device is stored
					// for the host fragment's class before message 100 is sent; on failure only
					// 101 is sent.
					@Override
					public void onPowerChanged(boolean isOk) {
						if (isOk) {
							if (mFragment instanceof DeviceUdpControlFragment) {
								DeviceUdpControlFragment.mCurrentRoomInfo = mRoomDeviceInfo;
							} else {
								CollectionUdpFragment.mCurrentRoomInfo = mRoomDeviceInfo;
							}

							Message msg = new Message();
							msg.what = 100;
							mHandeler.sendMessage(msg);
						} else {
							mHandeler.sendEmptyMessage(101);
						}

					}

					@Override
					public void onKeyInfo(RemoteControlerKeyInfo info,
							boolean isLast) {
						// A null report is ignored, so a table stored earlier stays in use.
						if(info!=null){
							mRemoteControlerKeyInfo = info;
						}
					}

					@Override
					public void onKeyCode(int index) {

					}
				});

	}
}
