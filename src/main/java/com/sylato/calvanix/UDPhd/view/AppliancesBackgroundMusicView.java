/*
 * Builds the control panel for a background-music remote on the current gateway. It inflates a
 * layout, wires its buttons, and turns taps into numbered key presses sent through
 * ChannelManagement. Key info is requested the first time getApplianceView(true) is called. Until
 * onKeyInfo delivers it, sendkey sends nothing and returns false. Holding add or minus repeats
 * keys 7 or 8 every 1.5 seconds from a worker thread that posts each send to the UI thread.
 * Collecting edits HomeUdpFragment's static lists, and power or delete results go to the owning
 * fragment through the handler as messages 100, 101 or 8888.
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
import com.sylato.calvanix.view.CircleSeekBar;

/**
 *    背景音乐遥控器视图
 */
public class AppliancesBackgroundMusicView implements View.OnClickListener , View.OnTouchListener , ApplianceInterface {
	Context mContext;
	BaseContentFragment mFragment;
	private LayoutInflater mInflater;
	View mView;
	CircleSeekBar mCircularSeekBar_view;

	/**
	 * initData registers this view's listener on this shared manager, and power results and key
	 * info come back through it.
	 */
	RemoteControlerCallbackManager mRemoteControlerInfoCallback_Manager = RemoteControlerCallbackManager.getInstance();
	/**
	 * Assigned only by onKeyInfo with a non-null value; while it is null every sendkey call is a
	 * no-op that returns false.
	 */
	private RemoteControlerKeyInfo mRemoteControlerKeyInfo ;

	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	/**
	 * Read once at construction, so key sends go to the gateway current at that moment, while
	 * initData reads the static UID again when it runs.
	 */
	String mDevUID = HomeUdpFragment.currentGatewayInfo.UID;
	/**
	 * Each ACTION_DOWN replaces this, and an older worker leaves its loop at its next check
	 * because it no longer equals controlThread.
	 */
	volatile LongClickThread controlThread;
	/**
	 * Toggle counters for the power, FM and voice buttons, kept at 0 or 1 and flipped only after a
	 * key was actually sent.
	 */
	int count = 0 ;
	int count1 = 0 ;
	int count2 = 0 ;
	/**
	 * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL; the worker thread polls it to
	 * decide whether to keep repeating.
	 */
	boolean isOnLongClick= false;
	boolean changeTemperature = false;
	/**
	 * -1 means no repeat key; onTouch sets 7 for add or 8 for minus, and the value is kept after
	 * release.
	 */
	int longClickValue = -1;
	/**
	 * Makes initData run at most once, so the key-info request and callback registration are not
	 * repeated on later first-view calls.
	 */
	private boolean hasInitData;

	/**
	 * mRoomDeviceInfo must be assigned before initView runs, because initView reads its name and
	 * collected flag.
	 */
	public AppliancesBackgroundMusicView(Context mContext, RoomDeviceInfo mRoomDeviceInfo, Handler mHandeler, boolean isUdp, BaseContentFragment mFragment) {
		this.mHandeler = mHandeler;
		this.mFragment = mFragment;
		this.mContext = mContext;
		this.mRoomDeviceInfo = mRoomDeviceInfo;
		this.mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(R.layout.p2p_background_music, null);
		if(CalvaNixApplication.isLargeScreen){
			AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mView.getLayoutParams();
			WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			int height= wm.getDefaultDisplay().getHeight();
			// Sizes the panel to about 7/10 of the screen with integer division, e.g. a 1280x800
			// display gives 640+256=896 by 400+160=560.
			lp = new AbsListView.LayoutParams(width/2 +width/5, height/2+height/5);
			mView.setLayoutParams(lp);
		}

		initView(mView);
	}

	ImageView background_music_power_img ;//关机
	ImageView background_music_back_img ;//返回
	private RelativeLayout background_music_confirm_rel ;//中间键
	ImageView background_music_confirm_iv ;//ok
	ImageView background_music_confirm_up_iv ;//up
	ImageView background_music_confirm_left_iv ;//left
	ImageView background_music_confirm_right_iv ;//right
	ImageView background_music_confirm_bottom_iv ;//bottom

	ImageView background_music_fm_img ;//fm
	ImageView background_music_collection_img ;//save
	ImageView background_music_del_img ;//del
	ImageView background_music_add_img ;//add
	ImageView background_music_home_img ;//home
	ImageView background_music_voive_img ;//voice

	ImageView background_music_jian_img ;//jian
	ImageView background_music_sllow_img ;//慢
	ImageView background_music_faster_img ;//faster
	private RoomDeviceInfo mRoomDeviceInfo;
	private TextView background_music_name;
	private Handler mHandeler;

	/**
	 * Binds every control to its view and sets the initial name and collection icon; add and minus
	 * also get the touch listener that drives repeating.
	 */
	public void initView(View mView){

		background_music_name = (TextView) mView.findViewById(R.id.background_music_name);
		background_music_power_img = (ImageView) mView.findViewById(R.id.background_music_power_img);
		background_music_back_img = (ImageView) mView.findViewById(R.id.background_music_back_img);
		background_music_confirm_rel = (RelativeLayout) mView.findViewById(R.id.background_music_confirm_rel);
        background_music_confirm_iv = (ImageView) mView.findViewById(R.id.background_music_confirm_iv);
		background_music_confirm_up_iv = (ImageView) mView.findViewById(R.id.background_music_confirm_up_iv);
		background_music_confirm_left_iv = (ImageView) mView.findViewById(R.id.background_music_confirm_left_iv);
		background_music_confirm_right_iv = (ImageView) mView.findViewById(R.id.background_music_confirm_right_iv);
		background_music_confirm_bottom_iv = (ImageView) mView.findViewById(R.id.background_music_confirm_bottom_iv);
		background_music_fm_img = (ImageView) mView.findViewById(R.id.background_music_fm_img);
		background_music_collection_img = (ImageView) mView.findViewById(R.id.background_music_collection_img);
		background_music_del_img = (ImageView) mView.findViewById(R.id.background_music_del_img);
		background_music_add_img = (ImageView) mView.findViewById(R.id.background_music_add_img);
		background_music_home_img = (ImageView) mView.findViewById(R.id.background_music_home_img);
		background_music_voive_img = (ImageView) mView.findViewById(R.id.background_music_voive_img);
		background_music_jian_img = (ImageView) mView.findViewById(R.id.background_music_jian_img);
		background_music_sllow_img = (ImageView) mView.findViewById(R.id.background_music_sllow_img);
		background_music_faster_img = (ImageView) mView.findViewById(R.id.background_music_faster_img);
		
		background_music_power_img.setOnClickListener(this);
		background_music_back_img.setOnClickListener(this);
		// The OK key is bound on the surrounding layout rather than on
		// background_music_confirm_iv, which gets no listener.
		background_music_confirm_rel.setOnClickListener(this);
		background_music_confirm_up_iv.setOnClickListener(this);
		background_music_confirm_left_iv.setOnClickListener(this);
		background_music_confirm_right_iv.setOnClickListener(this);
		background_music_confirm_bottom_iv.setOnClickListener(this);
		background_music_fm_img.setOnClickListener(this);
		background_music_collection_img.setOnClickListener(this);
		background_music_del_img.setOnClickListener(this);
		// Because onTouch returns true, presses on add and minus are consumed there and their
		// click listener never fires.
		background_music_add_img.setOnTouchListener(this);
		background_music_add_img.setOnClickListener(this);
		background_music_home_img.setOnClickListener(this);
		background_music_voive_img.setOnClickListener(this);
		background_music_jian_img.setOnTouchListener(this);
		background_music_jian_img.setOnClickListener(this);
		background_music_sllow_img.setOnClickListener(this);
		background_music_faster_img.setOnClickListener(this);
		
		background_music_name.setText(mRoomDeviceInfo.deviceName);
		// The icon shows the collected state as it was when the view was built; onClick keeps it
		// in step afterwards.
		if(mRoomDeviceInfo.isCollected){
			background_music_collection_img.setImageResource(R.drawable.task_pp_btn_like_sel);
		}else{
			background_music_collection_img.setImageResource(R.drawable.task_pp_btn_like);
		}
	}

	private void initData() {
		// Asks the gateway for this device's key info by tab index; the answer reaches onKeyInfo
		// below and enables sendkey.
		ChannelManagement.getInstance().getRemoteControlerKeyInfo(HomeUdpFragment.currentGatewayInfo.UID, mRoomDeviceInfo.bTabIndex);
		mRemoteControlerInfoCallback_Manager.setCallback(new RemoteControlListener() {
			@Override
			public void onTimerChanged(boolean success) {

			}

			@Override
			public void onSwitchChanged(boolean success) {

			}

			@Override
			public void onPowerChanged(boolean success) {
				// On success the device is stored as the fragment's current room info before
				// message 100, so the handler knows which device to act on; failure sends 101.
				if(success){
					if(mFragment instanceof DeviceUdpControlFragment){
						DeviceUdpControlFragment.mCurrentRoomInfo = mRoomDeviceInfo;
					}else{
						CollectionUdpFragment.mCurrentRoomInfo = mRoomDeviceInfo;
					}
					Message msg = new Message();
					msg.what = 100;
					mHandeler.sendMessage(msg);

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
			public void onKeyInfo(RemoteControlerKeyInfo info, boolean isLast) {
				// A null info keeps the previous key info, and isLast is ignored, so the latest
				// non-null delivery wins.
				if (info != null){
					mRemoteControlerKeyInfo = info;
				}
			}

			@Override
			public void onKeyCode(int index) {

			}

			@Override
			public void onIrKeyChanged(sIrKeyMultiParaSTRU obj, boolean arg1) {

			}

			@Override
			public void onDeviceChanged(RoomDeviceInfo info, boolean isLast) {

			}

			@Override
			public void onMuteChanged(boolean success) {

			}
		});


	}

	@Override
	public View getApplianceView(boolean isFirst) {
		// Initialization happens only on a call with isFirst true; any other call just returns the
		// same inflated view.
		if(isFirst){
			if (!hasInitData)
			{
				initData();
				hasInitData = true;
			}
		}
		return mView;
	}

	/**
	 * Deletes nothing itself: confirming stores info as the fragment's current room and sends 100
	 * for the handler to act on, while cancel only dismisses.
	 */
	public void showDelDialog(final RoomDeviceInfo info) {
		final Dialog alertDialog = new Dialog(mContext, CalvaNixApplication.getInstance().getDialogTheme());
		LayoutInflater inflater2 = alertDialog.getLayoutInflater();
		View view2 = inflater2.inflate(R.layout.dialog_device_del,null);
		// The dialog can be closed only by its own buttons, not by touching outside it.
		alertDialog.setCanceledOnTouchOutside(false);

		TextView comfirm_del_device_content = (TextView) view2.findViewById(R.id.comfirm_del_device_content);
		TextView comfirm_del_device_content2 = (TextView) view2.findViewById(R.id.comfirm_del_device_content2);
		TextView comfirm_del_device_content3 = (TextView) view2.findViewById(R.id.comfirm_del_device_content3);
		TextView comfirm_del_device_cancel = (TextView) view2.findViewById(R.id.comfirm_del_device_cancel);
		TextView comfirm_del_device_comfirm = (TextView) view2.findViewById(R.id.comfirm_del_device_comfirm);
		// Only the third content line is shown, filled with the delete-confirmation text.
		comfirm_del_device_content.setVisibility(View.GONE);
		comfirm_del_device_content2.setVisibility(View.GONE);
		comfirm_del_device_content3.setVisibility(View.VISIBLE);
		comfirm_del_device_content3.setText(mContext.getString(R.string.comfirm_del_device_content3));
		comfirm_del_device_cancel.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				alertDialog.dismiss();
			}
		});
		comfirm_del_device_comfirm.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if(mFragment instanceof DeviceUdpControlFragment){
					DeviceUdpControlFragment.mCurrentRoomInfo = info;
				}else{
					CollectionUdpFragment.mCurrentRoomInfo = info;
				}
				Message msg = new Message();
				msg.what = 100;
				mHandeler.sendMessage(msg);
				alertDialog.dismiss();
			}
		});



		alertDialog.setContentView(view2);
		alertDialog.show();


	}

	@Override
	public void onClick(View mView) {
		// Maps buttons to key indexes: power 0, voice 1, up 2, down 3, left 4, right 5, OK 6, slow
		// 9, faster 10, FM 11, home 13, back 14.
		switch (mView.getId()) {
			case R.id.background_music_power_img://关机
				boolean temp = sendkey(0);
				// Both branches set the same power-off image, so only count changes between
				// presses.
				if(temp){
					if(count == 0){
						background_music_power_img.setImageResource(R.drawable.task_pp_btn_power_off);
						count++;
					}else {
						background_music_power_img.setImageResource(R.drawable.task_pp_btn_power_off);
						count = 0;
					}
				}
				break;

			case R.id.background_music_back_img://返回
				sendkey(14);
				break;

			case R.id.background_music_confirm_rel://ok
				sendkey(6);
				break;
				case R.id.background_music_confirm_up_iv://上
					sendkey(2);
					break;
				case R.id.background_music_confirm_left_iv://left
					sendkey(4);
					break;
				case R.id.background_music_confirm_right_iv://right
					sendkey(5);
					break;
				case R.id.background_music_confirm_bottom_iv://bottom
					sendkey(3);
					break;

			case R.id.background_music_fm_img://fm
				temp = sendkey(11);
				// The FM icon alternates on each successful send: count1 0 shows the selected icon
				// and becomes 1, the next success restores the plain icon and resets it to 0.
				if(temp){
					if(count1 == 0){
						background_music_fm_img.setImageResource(R.drawable.ipad_task_btn_player_fm_sel);
						count1++;
					}else {
						background_music_fm_img.setImageResource(R.drawable.ipad_task_btn_player_fm);
						count1 = 0;
					}
				}
				break;
			
			case R.id.background_music_collection_img://收藏
				// On the device-control fragment the button toggles collection; on any other
				// fragment it only removes the device and sends 8888 so the collection page drops
				// it at once.
				if(mFragment instanceof DeviceUdpControlFragment){
					if(mRoomDeviceInfo.isCollected){//当前遥控器已经被收藏，再次点击要取消
						ToastUtils.show(mContext,mContext.getString(R.string.remove_collection),Toast.LENGTH_SHORT);

						// Non-key devices with originalType 27 live in mAllDeviceCollectionList
						// and all others in the IR list; an entry matches on both bTabType and
						// bTabIndex.
						java.util.List<RoomDeviceInfo> mCollectionList = (mRoomDeviceInfo.isKey == false && mRoomDeviceInfo.originalType == 27) ? HomeUdpFragment.mAllDeviceCollectionList : HomeUdpFragment.mAllIRDeviceCollectionList;
						for(int i = 0 ; i < mCollectionList.size() ; i ++){
							RoomDeviceInfo mCollectionRoomInfo = mCollectionList.get(i);
							if(mCollectionRoomInfo.bTabType == mRoomDeviceInfo.bTabType && mCollectionRoomInfo.bTabIndex == mRoomDeviceInfo.bTabIndex){
								mRoomDeviceInfo.isCollected = false;
								background_music_collection_img.setImageResource(R.drawable.task_pp_btn_like);
								// The loop breaks right after removing, so the index shift from
								// remove never skips an element.
								mCollectionList.remove(mCollectionRoomInfo);
								break;
							}
						}

					}else{
						mRoomDeviceInfo.isCollected = true;

						// Adding is gated on the IR list being non-null even when the target is
						// the other list; when it is null, isCollected is still set true but
						// nothing is added and no toast shows.
						if(HomeUdpFragment.mAllIRDeviceCollectionList!=null){
							background_music_collection_img.setImageResource(R.drawable.task_pp_btn_like_sel);
							if(mRoomDeviceInfo.isKey == false && mRoomDeviceInfo.originalType == 27){
								HomeUdpFragment.mAllDeviceCollectionList.add(mRoomDeviceInfo);
							}else{
								HomeUdpFragment.mAllIRDeviceCollectionList.add(mRoomDeviceInfo);
							}
							ToastUtils.show(mContext,mContext.getString(R.string.collection_success),Toast.LENGTH_SHORT);
						}

					}
				}else{//在收藏页面点击取消收藏，删除此遥控器，需要发送handler消息立即去掉遥控器
					mRoomDeviceInfo.isCollected = false;
					ToastUtils.show(mContext,mContext.getString(R.string.remove_collection),Toast.LENGTH_SHORT);
					// Removal here uses the IR list whatever the device type, and matches by
					// equals rather than by tab type and index.
					HomeUdpFragment.mAllIRDeviceCollectionList.remove(mRoomDeviceInfo);
					mHandeler.sendEmptyMessage(8888);
				}
				
				break;
				
			case R.id.background_music_del_img://删除
				showDelDialog(mRoomDeviceInfo);
				break;
				
			case R.id.background_music_home_img://home
				sendkey(13);
				break;
				case R.id.background_music_voive_img://voice
					temp = sendkey(1);
					if(temp){
						if(count2 == 0){
							background_music_voive_img.setImageResource(R.drawable.ipad_task_btn_tv_sound_mute);
							count2++;
						}else {
							background_music_voive_img.setImageResource(R.drawable.ipad_task_btn_tv_sound);
							count2 = 0;
						}
					}
					break;

				case R.id.background_music_sllow_img://慢
					sendkey(9);
					break;
			case R.id.background_music_faster_img://快速
					sendkey(10);
					break;
		}
	}
	/**
	 * Vibrates on every call, then sends only when key info is loaded and the key at that index is
	 * learned; an unlearned key shows a toast, and the result is true only after a send.
	 */
	private boolean sendkey(int keyCode){
		boolean runtime = false;
		CalvaNixApplication.vibrate();
		if(mRemoteControlerKeyInfo != null){
			if(mRemoteControlerKeyInfo.getIslearnByIndex(keyCode)){
				mChannelManagement.sendRemoteControlerKeyInfo(mDevUID, mRoomDeviceInfo.bTabIndex, keyCode);
				runtime = true;
			}else{
				ToastUtils.show(mContext,mContext.getString(R.string.tx_device_nolearn),Toast.LENGTH_SHORT);
			}
		}
		return runtime;
	}

	@Override
	public boolean onTouch(View mView, MotionEvent event) {
		// A new worker starts on every press, and its first loop pass sends the key at once, so
		// even a short tap sends once.
		if(event.getAction() == MotionEvent.ACTION_DOWN){//长按
			switch (mView.getId()) {
				case R.id.background_music_add_img:
					longClickValue = 7;
					break;
				case R.id.background_music_jian_img:
					longClickValue = 8;
					break;

				default:
					break;
			}

			controlThread = new LongClickThread();//长点击功能线程
			isOnLongClick = true;//改变标志位
			controlThread.start();
		}else if(event.getAction() == MotionEvent.ACTION_UP){
			if(controlThread!=null){
				isOnLongClick = true;//改变标志位
			}
			// Clearing the flag on release stops the worker after its current sleep; e.g. holding
			// 4 seconds sends at 0, 1.5 and 3 seconds, three sends in all.
			isOnLongClick = false;
		}else if(event.getAction() == MotionEvent.ACTION_CANCEL){
			isOnLongClick = false;//长按之后手指离开，线程停止
		}
		// Consuming every event keeps the platform's click handling away from add and minus.
		return true;
	}

	/**
	 *	长按执行线程
	 */
	class LongClickThread extends Thread{
		@Override
		public void run() {
			// The loop stops when the finger lifts or a newer press has replaced controlThread.
			while(isOnLongClick && controlThread == this){
				try {
					((MainUdpActivity)mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(longClickValue != -1){
								sendkey(longClickValue);
							}
						}
					});
					// Sets the 1.5 second repeat interval; an interrupt is printed and the loop
					// goes on to its next check.
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				super.run();
			}
		}
	}
}
