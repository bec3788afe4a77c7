/*
 * Builds a remote-control panel for one room device and sends its key presses through the
 * gateway's P2P channel. The constructor inflates the layout and wires the buttons to this object,
 * and getApplianceView hands out the view, starting the one-time key-table load when asked.
 * initData requests the device's learned key table and registers a listener whose onKeyInfo stores
 * it; sendkey transmits nothing until that table arrives and then sends only keys marked as
 * learned. Buttons map to fixed key indexes through onClick, while the add and jian buttons go
 * through onTouch and a LongPressThread that repeats the key while held. Collection and deletion
 * edit shared lists in HomeP2PFragment or post numeric messages to the owning fragment's Handler.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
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

public class AppliancesSTBView implements OnClickListener, OnTouchListener, ApplianceInterface {

	/**
	 * Handler supplied by the owning fragment; this class posts what codes 100, 101 and 8888 to it
	 * and leaves their meaning to the fragment.
	 */
	private Handler mHandeler;
	Context mContext;
	private RoomDeviceInfo mRoomDeviceInfo;
	BaseContentFragment mFragment;
	private LayoutInflater mInflater = null;
	/**
	 * Screen size is read once here and reused for the large-screen panel size and the square
	 * number popup.
	 */
	private final int mScreenWidth;
	private final int mScreenHeight;
	/**
	 * Guards initData so the key-table request and callback registration run at most once per
	 * instance.
	 */
	private boolean hasInitData;
	LinearLayout tv_control_bg;
	ImageView top_box_back_img;
	ImageView top_box_power_img;
	ImageView top_box_collection_img;
	ImageView top_box_del_img;
	ImageView top_box_confirm_up_iv;
	ImageView top_box_confirm_left_iv;
	ImageView top_box_confirm_right_iv;
	ImageView top_box_confirm_bottom_iv;
	ImageView top_box_leader_img;
	ImageView top_box_home_img;
	ImageView top_box_menu_img;
	ImageView top_box_add_img;
	ImageView top_box_number_img;
	ImageView top_box_jian_img;
	ImageView top_box_last_img;
	ImageView top_box_next_img;
	ImageView top_box_task_icon_setbox_tv_area_img;
	ImageView top_box_task_pp_btn_power_off_img;
	ImageView top_box_task_tv_av_img;
	ImageView top_box_task_add_img;
	ImageView top_box_task_jian_img;
	RelativeLayout top_box_confirm_rel;
	private View mNumSelectorPopView;
	private PopupWindow numSelectorPopWindow;
	TextView top_box_name_tv;
	/**
	 * isOpen, isTVOpen and isAv are flipped locally on each press; nothing in this class sets them
	 * from device replies.
	 */
	private boolean isOpen = false;
	private boolean isTVOpen = false;
	private boolean isOpenVoice = true;
	private boolean isAv =false;
	/**
	 * Stays null until the listener's onKeyInfo delivers a table, and while null sendkey silently
	 * drops every key.
	 */
	private RemoteControlerKeyInfo mRemoteControlerKeyInfo;
	RemoteControlerCallbackManager mRemoteControlerInfoCallback_Manager = RemoteControlerCallbackManager.getInstance();
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	/**
	 * Captured once when the object is built, so sendkey keeps using this UID even if
	 * currentGatewayInfo changes later, while initData reads the UID fresh.
	 */
	String mDevUID = HomeP2PFragment.currentGatewayInfo.UID;
	View mView;



	/**
	 * isOnLongClick keeps LongPressThread looping, and longClickValue is the key it repeats, with
	 * -1 meaning no key has been chosen yet.
	 */
	boolean isOnLongClick =false;
	int longClickValue = -1;


	public AppliancesSTBView(Context mContext, RoomDeviceInfo mRoomDeviceInfo, Handler mHandeler, boolean isTvBoxFragment , BaseContentFragment mFragment) {
		this.mHandeler = mHandeler;
		this.mContext = mContext;
		this.mRoomDeviceInfo = mRoomDeviceInfo;
		this.mFragment = mFragment;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(R.layout.p2p_top_box, null);
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mScreenWidth = wm.getDefaultDisplay().getWidth();
		mScreenHeight = wm.getDefaultDisplay().getHeight();
		// On large screens the panel gets 70% of each screen dimension, e.g. 1080x1920 gives
		// 540+216=756 by 960+384=1344.
		if(CalvaNixApplication.isLargeScreen){
			AbsListView.LayoutParams params = (AbsListView.LayoutParams)mView.getLayoutParams();
			AbsListView.LayoutParams newParam = new AbsListView.LayoutParams(mScreenWidth/2 +mScreenWidth/5, mScreenHeight/2 +mScreenHeight/5);
			mView.setLayoutParams(newParam);
		}
		initView(mView);

	}
	public void initView(View rootView) {
		tv_control_bg = (LinearLayout)rootView.findViewById(R.id.tv_control_bg);

		top_box_back_img = (ImageView) rootView.findViewById(R.id.top_box_back_img);
		top_box_power_img = (ImageView) rootView.findViewById(R.id.top_box_power_img);
		top_box_collection_img = (ImageView) rootView.findViewById(R.id.top_box_collection_img);
		top_box_del_img = (ImageView) rootView.findViewById(R.id.top_box_del_img);
		top_box_confirm_up_iv = (ImageView) rootView.findViewById(R.id.top_box_confirm_up_iv);
		top_box_confirm_left_iv = (ImageView) rootView.findViewById(R.id.top_box_confirm_left_iv);
		top_box_confirm_right_iv = (ImageView) rootView.findViewById(R.id.top_box_confirm_right_iv);
		top_box_confirm_bottom_iv = (ImageView) rootView.findViewById(R.id.top_box_confirm_bottom_iv);
		top_box_leader_img = (ImageView) rootView.findViewById(R.id.top_box_leader_img);
		top_box_home_img = (ImageView) rootView.findViewById(R.id.top_box_home_img);
		top_box_menu_img = (ImageView) rootView.findViewById(R.id.top_box_menu_img);
		top_box_add_img = (ImageView) rootView.findViewById(R.id.top_box_add_img);
		top_box_number_img = (ImageView) rootView.findViewById(R.id.top_box_number_img);
		top_box_jian_img = (ImageView) rootView.findViewById(R.id.top_box_jian_img);
		top_box_last_img = (ImageView) rootView.findViewById(R.id.top_box_last_img);
		top_box_next_img = (ImageView) rootView.findViewById(R.id.top_box_next_img);
		top_box_task_icon_setbox_tv_area_img = (ImageView) rootView.findViewById(R.id.top_box_task_icon_setbox_tv_area_img);
		top_box_task_pp_btn_power_off_img = (ImageView) rootView.findViewById(R.id.top_box_task_pp_btn_power_off_img);
		top_box_task_tv_av_img = (ImageView) rootView.findViewById(R.id.top_box_task_tv_av_img);
		top_box_task_add_img = (ImageView) rootView.findViewById(R.id.top_box_task_add_img);
		top_box_task_jian_img = (ImageView) rootView.findViewById(R.id.top_box_task_jian_img);
		top_box_name_tv = (TextView) rootView.findViewById(R.id.top_box_name_tv);
		top_box_confirm_rel = (RelativeLayout) rootView.findViewById(R.id.top_box_confirm_rel);
		
		// Every button routes to this object's onClick; the number-popup digits are wired to it
		// later in initProPopWindow.
		top_box_back_img.setOnClickListener(this);
		top_box_collection_img.setOnClickListener(this);
		top_box_del_img.setOnClickListener(this);
		top_box_confirm_up_iv.setOnClickListener(this);
		top_box_confirm_left_iv.setOnClickListener(this);
		top_box_confirm_right_iv.setOnClickListener(this);
		top_box_confirm_bottom_iv.setOnClickListener(this);
		top_box_leader_img.setOnClickListener(this);
		top_box_home_img.setOnClickListener(this);
		top_box_menu_img.setOnClickListener(this);
		top_box_name_tv.setText(mRoomDeviceInfo.deviceName);
		top_box_power_img.setOnClickListener(this);
		top_box_number_img.setOnClickListener(this);
		top_box_last_img.setOnClickListener(this);
		top_box_next_img.setOnClickListener(this);
		top_box_task_icon_setbox_tv_area_img.setOnClickListener(this);
		top_box_task_pp_btn_power_off_img.setOnClickListener(this);
		// The add and jian buttons also get this touch listener, which drives their press-and-hold
		// repeat.
		top_box_add_img.setOnTouchListener(this);
		top_box_add_img.setOnClickListener(this);
		top_box_task_tv_av_img.setOnClickListener(this);
		top_box_jian_img.setOnTouchListener(this);
		top_box_jian_img.setOnClickListener(this);
		top_box_task_add_img.setOnClickListener(this);
		top_box_confirm_rel.setOnClickListener(this);
		top_box_task_jian_img.setOnClickListener(this);
		// Restores the like icon from the stored collected flag so the panel matches the
		// collection lists when shown.
		if (mRoomDeviceInfo.isCollected){
			top_box_collection_img.setImageResource(R.drawable.task_pp_btn_like_sel);
		}else{
			top_box_collection_img.setImageResource(R.drawable.task_pp_btn_like);
		}

	}

	private void initData() {
		// Asks the gateway for this device's key table by its tab index; the answer comes back
		// asynchronously through onKeyInfo below.
		ChannelManagement.getInstance().getRemoteControlerKeyInfo(HomeP2PFragment.currentGatewayInfo.UID, mRoomDeviceInfo.bTabIndex);
		// The listener is registered on the shared RemoteControlerCallbackManager singleton, so
		// replies reach this panel only while this listener is registered there.
		mRemoteControlerInfoCallback_Manager.setCallback(new RemoteControlListener() {

			@Override
			public void onPowerChanged(boolean success) {

				if (success) {
					// mFragment must be a DeviceP2PControlFragment or a CollectionP2PFragment,
					// because any other type makes this cast throw.
					if (mFragment instanceof DeviceP2PControlFragment){
						((DeviceP2PControlFragment)mFragment).mCurrentRoomInfo = mRoomDeviceInfo;
					}else{
						((CollectionP2PFragment)mFragment).mCurrentRoomInfo = mRoomDeviceInfo;
					}

					// The fragment's room info is set before message 100 is posted, so the handler
					// finds this device when it runs.
					Message msg = new Message();
					msg.what = 100;
					mHandeler.sendMessage(msg);

				} else {
					mHandeler.sendEmptyMessage(101);
				}

			}

			@Override
			public void onLearnChanged(boolean success) {

			}

			@Override
			public void onSwitchChanged(boolean success) {

			}

			@Override
			public void onLockChanged(boolean success) {

			}

			@Override
			public void onTimerChanged(boolean success) {

			}

			@Override
			public void onModeChanged(boolean success) {

			}

			@Override
			public void onMuteChanged(boolean success) {

			}

			@Override
			public void onKeyInfo(RemoteControlerKeyInfo info, boolean isLast) {
				// A null table is ignored, so an earlier table stays in use.
				if (info != null) {
					AppliancesSTBView.this.mRemoteControlerKeyInfo = info;
				}
			}

			@Override
			public void onIrKeyChanged(sIrKeyMultiParaSTRU mIrKeyMultiParaSTRU, boolean isLast) {

			}

			@Override
			public void onDeviceChanged(RoomDeviceInfo info, boolean isLast) {

			}

			@Override
			public void onKeyCode(int index) {

			}
		});




	}


	@Override
	public View getApplianceView(boolean  isTvBoxFragment) {
		// Only the TV-box caller triggers loading; other callers get the view without the key
		// table, so sendkey stays inert for them.
		if (isTvBoxFragment){
			if (!hasInitData){
				initData();
				hasInitData = true;
			}
		}
		return mView;

	}
	/**
	 * Shows a confirmation dialog that cannot be closed by tapping outside; confirming hands the
	 * device to the fragment and posts message 100, the same code onPowerChanged posts on success,
	 * leaving the actual removal to the fragment's handler.
	 */
	public void showDelDialog(final RoomDeviceInfo mCurrentRoomInfo) {
		final Dialog dialog = new Dialog(mContext,CalvaNixApplication.getInstance().getDialogTheme());
		View view = dialog.getLayoutInflater().inflate(R.layout.dialog_device_del, null);
		dialog.setCanceledOnTouchOutside(false);
		TextView tv_title = (TextView) view.findViewById(R.id.comfirm_del_device_content);
		TextView tv1 = (TextView) view.findViewById(R.id.comfirm_del_device_content2);
		TextView tv2 = (TextView) view.findViewById(R.id.comfirm_del_device_content3);
		TextView bt_cancle = (TextView) view.findViewById(R.id.comfirm_del_device_cancel);
		TextView bt_comfirm = (TextView) view.findViewById(R.id.comfirm_del_device_comfirm);
		tv_title.setVisibility(View.GONE);
		tv1.setVisibility(View.GONE);
		tv2.setVisibility(View.VISIBLE);
		tv2.setText(mContext.getString(R.string.comfirm_del_device_content3));
		bt_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		bt_comfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The fragment field is set before the message is sent so the handler reads the
				// device chosen here; mFragment must be one of these two types.
				if (mFragment instanceof DeviceP2PControlFragment){
					((DeviceP2PControlFragment)mFragment).mCurrentRoomInfo = mCurrentRoomInfo;
				}else{
					((CollectionP2PFragment)mFragment).mCurrentRoomInfo =  mCurrentRoomInfo;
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
	/**
	 * Uses two switches on the view id: the first handles power, back, collection, delete and the
	 * TV-side buttons, and the second handles popup digits, the direction pad, confirm, menu and
	 * opening the number popup. Ids not listed fall through both.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_box_power_img:
			// Both branches set the same icon, so only the flag changes on a press.
			isOpen =!isOpen;
			if (isOpen){
				top_box_power_img.setImageResource(R.drawable.task_pp_btn_power_off);
			}else {
				top_box_power_img.setImageResource(R.drawable.task_pp_btn_power_off);
			}
			sendkey(0);
			break;
		case R.id.top_box_back_img:
			sendkey(4);

			break;
		// Inside the device control fragment this toggles collection; inside the collection
		// fragment the else branch always uncollects.
		case R.id.top_box_collection_img:
			if(mFragment instanceof DeviceP2PControlFragment){
				if (mRoomDeviceInfo.isCollected){
					ToastUtils.show(mContext, mContext.getString(R.string.remove_collection), Toast.LENGTH_SHORT);
					// Non-key devices with originalType 27 live in mAllDeviceCollectionList and
					// all others in the IR list, and adding below uses the same rule so removal
					// finds the entry in the list it went into.
					java.util.List<RoomDeviceInfo> collectionList = (!mRoomDeviceInfo.isKey && mRoomDeviceInfo.originalType == 27)
							? HomeP2PFragment.mAllDeviceCollectionList : HomeP2PFragment.mAllIRDeviceCollectionList;
					// Matches by bTabType and bTabIndex rather than object identity, so a separate
					// copy of the same device is found; returning right after remove avoids
					// iterating a list that just changed.
					for (int i = 0; i < collectionList.size(); i++){
						RoomDeviceInfo mInfo = collectionList.get(i);
						if (mInfo.bTabType == mRoomDeviceInfo.bTabType  && mInfo.bTabIndex == mRoomDeviceInfo.bTabIndex){
							mRoomDeviceInfo.isCollected = false;
							top_box_collection_img.setImageResource(R.drawable.task_pp_btn_like);
							collectionList.remove(mInfo);
							return;
						}
					}
					// If no entry matches, the flag and icon stay collected.
					return;
				}else{
					mRoomDeviceInfo.isCollected = true;
				}
				// Adding happens only when the IR list exists; the chosen list then gains this
				// same object, so later flag changes show through it.
				if (HomeP2PFragment.mAllIRDeviceCollectionList != null){
					top_box_collection_img.setImageResource(R.drawable.task_pp_btn_like_sel);
					if (! mRoomDeviceInfo.isKey && mRoomDeviceInfo.originalType == 27){
						HomeP2PFragment.mAllDeviceCollectionList.add(mRoomDeviceInfo);
					}else{
						HomeP2PFragment.mAllIRDeviceCollectionList.add(mRoomDeviceInfo);
					}
					ToastUtils.show(mContext, mContext.getString(R.string.collection_success), Toast.LENGTH_SHORT);
				}
			}else{
				// Removes by object from the IR list only, then posts 8888 to the fragment's
				// handler.
				mRoomDeviceInfo.isCollected = false;
				ToastUtils.show(mContext, mContext.getString(R.string.remove_collection), Toast.LENGTH_SHORT);
				HomeP2PFragment.mAllIRDeviceCollectionList.remove(mRoomDeviceInfo);
				mHandeler.sendEmptyMessage(8888);

			}

			break;
		case R.id.top_box_del_img:
			showDelDialog(mRoomDeviceInfo);
			break;
		case R.id.top_box_leader_img:
			sendkey(3);

			break;
		case R.id.top_box_home_img:
			sendkey(1);

			break;
		case R.id.top_box_add_img:
			sendkey(5);

			break;
		case R.id.top_box_jian_img:
			sendkey(6);

			break;
		case R.id.top_box_last_img:
			sendkey(27);
			break;
		case R.id.top_box_next_img:
			sendkey(26);
			break;
		case R.id.top_box_task_pp_btn_power_off_img:
			isTVOpen = !isTVOpen;
			if (isTVOpen){
				top_box_task_pp_btn_power_off_img.setImageResource(R.drawable.task_pp_btn_power_off);
			}else {
				top_box_task_pp_btn_power_off_img.setImageResource(R.drawable.task_pp_btn_power_off);
			}
			sendkey(12);
			break;
		case R.id.top_box_task_tv_av_img:      //  av 切换
			sendkey(13);
			isAv = !isAv;
			if (isAv){
				top_box_task_tv_av_img.setImageResource(R.drawable.task_pp_btn_tv_mode_down);
			}else{
				top_box_task_tv_av_img.setImageResource(R.drawable.task_pp_btn_tv_mode);
			}
			break;
		case R.id.top_box_task_add_img:
			sendkey(14);
			break;
		case R.id.top_box_task_jian_img:
			sendkey(15);
			break;
		default:
			break;
		}
		// Popup digits 1 to 9 send keys 16 to 24 and digit 0 sends 25; the direction pad sends 7
		// to 10 and confirm sends 11.
		switch (v.getId()) {
		case R.id.tv_num_one_fl: // 数字1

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
		case R.id.top_box_confirm_rel:
			sendkey(11);

			break;
		case R.id.top_box_confirm_up_iv:
			sendkey(7);
			break;
		case R.id.top_box_confirm_left_iv:
			sendkey(9);

			break;
		case R.id.top_box_confirm_right_iv:

			sendkey(10);
			break;
		case R.id.top_box_confirm_bottom_iv:
			sendkey(8);
			break;
		case R.id.top_box_menu_img:
			sendkey(2);
			break;
		case R.id.top_box_number_img:
			// The number popup is built on first use and reused afterwards, centred over the panel
			// background.
			if (numSelectorPopWindow == null) {
				initProPopWindow();
			}
			numSelectorPopWindow.showAtLocation(tv_control_bg, Gravity.CENTER, 0, 0);

			break;
		}
	}
	/**
	 * Builds the digit popup once; its digit buttons point back to this object's onClick, and the
	 * two cancel views only dismiss it.
	 */
	private void initProPopWindow(){
		mNumSelectorPopView = LayoutInflater.from(mContext)
				.inflate(R.layout.p2p_pop_tv_num_select, null);
		// Makes the digit grid a square of half the screen width, e.g. 540 by 540 on a
		// 1080-pixel-wide screen.
		LayoutParams lp = new RelativeLayout.LayoutParams(mScreenWidth/2, mScreenWidth/2);
		numSelectorPopWindow = new PopupWindow(mNumSelectorPopView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		LinearLayout num_ll = (LinearLayout) mNumSelectorPopView.findViewById(R.id.num_ll);
		num_ll.setLayoutParams(lp);
		mNumSelectorPopView.findViewById(R.id.cancel_fl)
		.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				numSelectorPopWindow.dismiss();

			}
		});
		mNumSelectorPopView.findViewById(R.id.cancel_other_iv)
		.setOnClickListener(new OnClickListener() {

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
		// The first outside touch only swaps in a second interceptor, and from then on each
		// outside touch dismisses the popup; returning false lets the popup process every event as
		// usual.
		numSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					numSelectorPopWindow
					.setTouchInterceptor(new OnTouchListener() {
						public boolean onTouch(View v,
								MotionEvent event) {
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


		numSelectorPopWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		numSelectorPopWindow.setBackgroundDrawable(mContext.getResources()
				.getDrawable(R.drawable.tran));
	}

	/**
	 * Vibrates on every call, even when the key ends up not being sent, and may run on
	 * LongPressThread as well as the UI thread.
	 */
	private void sendkey(int value){
		CalvaNixApplication.vibrate();
		// Before onKeyInfo has delivered a table, keys are dropped with no message to the user.
		if (mRemoteControlerKeyInfo == null){
			return;
		}
		// Only keys the device has learned are sent; otherwise a toast is posted through
		// runOnUiThread because this may run off the UI thread, which requires mContext to be a
		// MainP2PActivity.
		if(mRemoteControlerKeyInfo.getIslearnByIndex(value)){
			// 如果可用则P2P命令
			mChannelManagement.sendRemoteControlerKeyInfo(mDevUID, mRoomDeviceInfo.bTabIndex, value);
		}else{
			((MainP2PActivity)mContext).runOnUiThread(new Runnable() {
				public void run() {
					ToastUtils.show(mContext, mContext.getString(R.string.tx_device_nolearn), Toast.LENGTH_SHORT);
				}
			});
			return;
		}
	}
	/**
	 * Returning true consumes each event, so the view's own click handling does not run for these
	 * buttons and the press thread sends the first key instead of onClick.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		// On press the button picks the repeat key (5 for add, 6 for jian), then a new thread is
		// started; assigning controlThread first makes any older thread fail its loop check and
		// stop.
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			switch (v.getId()) {
			case R.id.top_box_add_img:
				longClickValue = 5;
				break;
			case R.id.top_box_jian_img:
				longClickValue = 6;
				break;

			default:
				break;
			}
			controlThread = new LongPressThread();
			isOnLongClick = true;
			controlThread.start();
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			// The net effect on release is isOnLongClick false; the thread notices at its next
			// check, up to 1500 ms later.
			if(controlThread!=null){
				isOnLongClick = true;
			}
			isOnLongClick = false;
		}else if (e.getAction() == MotionEvent.ACTION_CANCEL ){
			isOnLongClick = false;
		}
		return true;
	}
	/**
	 * volatile so each thread sees the newest assignment and an older thread exits once it is
	 * replaced.
	 */
	volatile LongPressThread controlThread;

	/**
	 * Sends the key at once and then every 1500 ms while held: a 4-second hold sends at 0, 1.5 and
	 * 3 seconds and exits at the 4.5-second check.
	 */
	class LongPressThread extends Thread {
		@Override
		public void run() {
			while (isOnLongClick && controlThread == this) {
				try {
					// Skips sending while no repeat key has been chosen but still sleeps and
					// loops.
					if(longClickValue !=-1){
						sendkey(longClickValue);
					}
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				super.run();
			}
		}
	};
}
