/*
 * Builds and drives an on-screen DVD remote for one room device, sending learned infrared keys
 * through the shared channel manager. The constructor inflates the layout, sizes it on large
 * screens and wires every button to onClick, which maps each button to a key index for sendkey and
 * keeps play, pause, mute and power toggles in plain counters and flags. getApplianceView with
 * true calls initData, which requests the device's key table and registers a callback that stores
 * it. sendkey stays silent until that table has arrived. Delete, power-change and collection
 * removal report back to the host fragment by setting its current room and posting what-codes to
 * the given Handler.
 */
package com.sylato.calvanix.p2phd.view;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import com.CalvaNixApplication;
import com.calvanix.bean.RemoteControlerKeyInfo;
import com.calvanix.callback.RemoteControlListener;
import com.calvanix.manager.RemoteControlerCallbackManager;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseContentFragment;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.sIrKeyMultiParaSTRU;
import com.sylato.calvanix.p2phd.fragment.CollectionP2PFragment;
import com.sylato.calvanix.p2phd.fragment.DeviceP2PControlFragment;
import com.sylato.calvanix.p2phd.fragment.HomeP2PFragment;
import com.sylato.calvanix.util.ToastUtils;

public class AppliancesDVDView implements OnClickListener, ApplianceInterface {

	Handler mHandeler;
	Context mContext;
	BaseContentFragment mFragment;
	RoomDeviceInfo mRoomDeviceInfo;
	private LayoutInflater mInflater;
	View mView;

	public AppliancesDVDView(Context context,RoomDeviceInfo RoomDeviceInfo,Handler mHandler,boolean mApplianceCanSetCallBack, BaseContentFragment mFragment) {
		this.mHandeler = mHandler;
		this.mContext = context;
		this.mFragment = mFragment;
		this.mRoomDeviceInfo = RoomDeviceInfo;
		this.mApplianceCanSetCallBack = mApplianceCanSetCallBack;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(R.layout.p2p_dvd, null);
		
		// On large screens the view is resized to a fixed share of the display; for a 1280x800
		// display this gives w = 640 + 256 = 896 and h = 400 + 160 = 560, about seven tenths of
		// each side.
		if (CalvaNixApplication.isLargeScreen) 
		{
			// Whatever this cast yields is replaced two lines below by a freshly built
			// LayoutParams, so only the computed w and h matter.
			LayoutParams LayoutParams = (LayoutParams) mView.getLayoutParams();
			WindowManager window = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			int width = window.getDefaultDisplay().getWidth(); 
			int height = window.getDefaultDisplay().getHeight(); 
			int w = width/2 + width/5; 
			int h = height/2 + height/5;
			LayoutParams = new LayoutParams(w, h);
			mView.setLayoutParams(LayoutParams);
		}
		
		// Runs after the resize so the child lookups see the final inflated tree; the field
		// initializers further down have already run by now, as Java runs them before the
		// constructor body.
		initView(mView);
	}
	
	public void initView(View mView) 
	{
		dvd_collection_img = (ImageView) mView.findViewById(R.id.dvd_collection_img);
		dvd_confirm_bottom_iv = (ImageView) mView.findViewById(R.id.dvd_confirm_bottom_iv);
		dvd_confirm_left_iv = (ImageView) mView.findViewById(R.id.dvd_confirm_left_iv);
		dvd_confirm_rel = (RelativeLayout) mView.findViewById(R.id.dvd_confirm_rel);
		dvd_confirm_right_iv = (ImageView) mView.findViewById(R.id.dvd_confirm_right_iv);
		dvd_confirm_up_iv = (ImageView) mView.findViewById(R.id.dvd_confirm_up_iv);
		dvd_del_img = (ImageView) mView.findViewById(R.id.dvd_del_img);
		dvd_faster_img = (ImageView) mView.findViewById(R.id.dvd_faster_img);
		dvd_pop_up_img = (ImageView) mView.findViewById(R.id.dvd_pop_up_img);
		dvd_play_img = (ImageView) mView.findViewById(R.id.dvd_play_img);
		dvd_power_img = (ImageView) mView.findViewById(R.id.dvd_power_img);
		dvd_puase_img = (ImageView) mView.findViewById(R.id.dvd_puase_img);
		dvd_sllow_img = (ImageView) mView.findViewById(R.id.dvd_sllow_img);
		dvd_soundtrack_img = (ImageView) mView.findViewById(R.id.dvd_soundtrack_img);
		dvd_voive_img = (ImageView) mView.findViewById(R.id.dvd_voive_img);
		dvd_name_tv = (TextView) mView.findViewById(R.id.dvd_name);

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
		
		// The heart icon reflects the collection flag held on the shared RoomDeviceInfo, so it
		// starts in step with any list that already holds this object.
		if (mRoomDeviceInfo.isCollected) 
		{
			dvd_collection_img.setImageResource(R.drawable.task_pp_btn_like_sel);
		}
		else
		{
			dvd_collection_img.setImageResource(R.drawable.task_pp_btn_like);
		}
		dvd_name_tv.setText(mRoomDeviceInfo.deviceName);
	}

	@Override
	public View getApplianceView(boolean isCollectCallBack) {
		// Only a true flag loads the key table and registers the callback; when false, the view is
		// returned as is and sendkey keeps whatever key info an earlier initData stored, possibly
		// none.
		if (isCollectCallBack) {
			initData();
		}
		return mView;
	}
	
	private void sendkey(int index) 
	{
		// Before initData's callback delivers key info this field is null and a press sends
		// nothing and shows no message.
		if (mRemoteControlerKeyInfo != null) 
		{
			// A key is sent only if that slot of the remote was learned; otherwise the user gets a
			// short not-learned toast and nothing goes to the gateway.
			if (mRemoteControlerKeyInfo.getIslearnByIndex(index)) 
			{
				// Uses the gateway UID captured when this object was built, together with the
				// device's tab index, to address the stored remote.
				mChannelManagement.sendRemoteControlerKeyInfo(mDevUID,
						mRoomDeviceInfo.bTabIndex,index);
			} 
			else 
			{
				ToastUtils.show(mContext,mContext.getString(R.string.tx_device_nolearn), Toast.LENGTH_SHORT);
			}
		}
	}

	public void showDelDialog(final RoomDeviceInfo info) 
	{
		final Dialog dlg = new Dialog(mContext, CalvaNixApplication.getInstance().getDialogTheme());
		LayoutInflater inflater = dlg.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_device_del, null);
		dlg.setCanceledOnTouchOutside(false);
		TextView  title0=(TextView)view.findViewById(R.id.comfirm_del_device_content);
		TextView  title2=(TextView)view.findViewById(R.id.comfirm_del_device_content2);
		TextView title3 = (TextView)view.findViewById(R.id.comfirm_del_device_content3);
		TextView cancel=(TextView)view.findViewById(R.id.comfirm_del_device_cancel);
		TextView comfirm=(TextView)view.findViewById(R.id.comfirm_del_device_comfirm);	
		title0.setVisibility(View.GONE);
		title2.setVisibility(View.GONE);
		title3.setVisibility(View.VISIBLE);
		title3.setText(mContext.getString(R.string.comfirm_del_device_content3));
		
		cancel.setOnClickListener(new OnClickListener() 
		{		
			@Override
			public void onClick(View view) 
			{			
				dlg.dismiss();
			}
		});	
		comfirm.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				// Any fragment other than DeviceP2PControlFragment is cast to
				// CollectionP2PFragment, so the host must be one of those two or this throws
				// ClassCastException.
				if (mFragment instanceof DeviceP2PControlFragment) 
				{
					((DeviceP2PControlFragment)mFragment).mCurrentRoomInfo = info;
				} 
				else 
				{
					((CollectionP2PFragment)mFragment).mCurrentRoomInfo = info;
				}
				Message msg = new Message();
				// What-code 100 is the same one initData posts after a successful power change;
				// the Handler owner decides what it does with the room set just above.
				msg.what = 100;
				mHandeler.sendMessage(msg);
				dlg.dismiss();			
			}
		});	
		dlg.setContentView(view);
		dlg.show();
	}
	
	boolean powerOn;
	boolean isPlaying;
	boolean isPuse;
	
	int count = 0;
	int count2 = 0;
	int count3=0;
	int count4=0;
	@Override
	public void onClick(View v) {
		CalvaNixApplication.vibrate();
		switch (v.getId()) {
		case R.id.dvd_power_img:
			sendkey(0);
			// count alternates between 0 and 1, so powerOn is true after the first, third and
			// later odd presses and false after even ones; the key is sent regardless of the flag.
			if (count == 0) 
			{
				powerOn = true;
				dvd_power_img.setImageResource(R.drawable.task_pp_btn_power_off);
				count++;
			} 
			else 
			{
				powerOn = false;
				dvd_power_img.setImageResource(R.drawable.task_pp_btn_power_off);
				count = 0;
			}
			break;
		case R.id.dvd_faster_img:
			sendkey(11);
			if (powerOn) 
			{
				
			}
			break;
		case R.id.dvd_pop_up_img:
			if (powerOn) {
				
			}
			sendkey(9);
			break;
		case R.id.dvd_sllow_img:
			if (powerOn) 
			{
				
			}
			sendkey(10);
			break;
		case R.id.dvd_del_img:
			showDelDialog(mRoomDeviceInfo);
			break;
		case R.id.dvd_confirm_up_iv:
			if (powerOn) {
				
			}
			sendkey(2);
			break;
		case R.id.dvd_confirm_bottom_iv:
			if (powerOn) {
				
			}
			sendkey(3);
			break;
		case R.id.dvd_confirm_left_iv:
			if (powerOn) {
				
			}
			sendkey(7);
			break;
		case R.id.dvd_confirm_right_iv:
			if (powerOn) {
				
			}
			sendkey(8);
			break;
		// Index 5 is sent on every press, but the play and pause icons change only while powerOn
		// is true.
		case R.id.dvd_confirm_rel:
			sendkey(5);
			if (powerOn) 
			{
				// From idle (count3 0, not paused) a press shows playing, sets isPlaying and
				// clears count4 so the next pause press starts as pause; any other state resets to
				// stopped with count3 back to 0.
				if (count3==0&&isPuse==false) 
				{
					dvd_play_img.setImageResource(R.drawable.ipad_task_btn_dvd_play_press);
					dvd_puase_img.setImageResource(R.drawable.task_pp_btn_dvd_pause);
					isPlaying = true;
					count4 = 0;
					count3++;
				} 
				else 
				{
					dvd_play_img.setImageResource(R.drawable.ipad_task_btn_dvd_play);
					dvd_puase_img.setImageResource(R.drawable.task_pp_btn_dvd_pause_down);
					isPuse = false;
					isPlaying = false;
					count3 = 0;
				}
			}
			break;
		case R.id.dvd_puase_img:
			sendkey(6);
			if (powerOn) 
			{
				// Pause only toggles icons while playing: count4 0 sets isPuse and shows paused,
				// count4 1 clears it and shows playing again.
				if (isPlaying) 
				{
					if (count4==0) 
					{
						dvd_puase_img.setImageResource(R.drawable.task_pp_btn_dvd_pause_down);
						dvd_play_img.setImageResource(R.drawable.ipad_task_btn_dvd_play);
						isPuse = true;
						count4++;
					} 
					else 
					{
						dvd_puase_img.setImageResource(R.drawable.task_pp_btn_dvd_pause);
						isPuse = false;
						dvd_play_img.setImageResource(R.drawable.ipad_task_btn_dvd_play_press);
						count4 = 0;
					}
				}
			}
			break;
		case R.id.dvd_collection_img:
			// On the device control screen the heart toggles membership; elsewhere, the collection
			// list screen, it only removes.
			if (mFragment instanceof DeviceP2PControlFragment) 
			{
				if (mRoomDeviceInfo.isCollected) 
				{
					ToastUtils.show(mContext, mContext.getString(R.string.remove_collection), Toast.LENGTH_SHORT);
					// A non-key device with originalType 27 is kept in the general collection
					// list, every other device in the IR list; adding below uses the same rule so
					// both paths touch the same list.
					List<RoomDeviceInfo> collectionList = (mRoomDeviceInfo.isKey == false&& mRoomDeviceInfo.originalType == 27)
							? HomeP2PFragment.mAllDeviceCollectionList : HomeP2PFragment.mAllIRDeviceCollectionList;
					for (int i = 0; i < collectionList.size(); i++) 
					{
						RoomDeviceInfo info = collectionList
								.get(i);
						// Entries are matched by tab type and tab index rather than by object
						// identity, so a copy of this device also counts.
						if (info.bTabType == mRoomDeviceInfo.bTabType
								&& info.bTabIndex == mRoomDeviceInfo.bTabIndex) 
						{
							mRoomDeviceInfo.isCollected = false;
							dvd_collection_img.setImageResource(R.drawable.task_pp_btn_like);
							collectionList.remove(info);
							// Stopping at the first match ensures only one entry is removed and
							// the loop never reads past the shortened list.
							break;
						}
					}
				} 
				else 
				{
					mRoomDeviceInfo.isCollected = true;
			
					// Adding happens only when the IR list exists, even when the device goes to
					// the general list; if it is null the flag is set but the icon and lists stay
					// unchanged.
					if (HomeP2PFragment.mAllIRDeviceCollectionList != null) 
					{
						dvd_collection_img.setImageResource(R.drawable.task_pp_btn_like_sel);
						
						if (mRoomDeviceInfo.isKey == false&& mRoomDeviceInfo.originalType == 27) 
						{
							HomeP2PFragment.mAllDeviceCollectionList.add(mRoomDeviceInfo);
						}
						else
						{
							HomeP2PFragment.mAllIRDeviceCollectionList.add(mRoomDeviceInfo);
						}
						ToastUtils.show(mContext,mContext.getString(R.string.collection_success), Toast.LENGTH_SHORT);
					}
				}
			}
			else//收藏列表界面
			{			
				mRoomDeviceInfo.isCollected = false;
				ToastUtils.show(mContext, mContext.getString(R.string.remove_collection), Toast.LENGTH_SHORT);
				// This branch always removes from the IR list, then posts what-code 8888 so the
				// Handler owner can react to the change.
				HomeP2PFragment.mAllIRDeviceCollectionList.remove(mRoomDeviceInfo);
				mHandeler.sendEmptyMessage(8888);
			}
			break;
		case R.id.dvd_voive_img:
			if (powerOn) 
			{
				sendkey(1);
				// count2 is shared with the soundtrack button below, so a press on either flips
				// the phase the other one sees.
				if (count2 == 0) {
					dvd_voive_img.setImageResource(R.drawable.ipad_task_btn_tv_sound_mute);
					count2++;
				} else {
					dvd_voive_img
							.setImageResource(R.drawable.ipad_task_btn_tv_sound);
					count2 = 0;
				}
			}
			break;
		case R.id.dvd_soundtrack_img:
			if (powerOn) {
				sendkey(4);
				if (count2 == 0) {
					dvd_soundtrack_img
							.setImageResource(R.drawable.ipad_task_btn_dvd_soundtrack_down);
					count2++;
				} else {
					dvd_soundtrack_img
							.setImageResource(R.drawable.ipad_task_btn_dvd_soundtrack);
					count2 = 0;
				}
			}
			break;
		}
	}

	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	/**
	 * Read once when the object is constructed, so a later change of
	 * HomeP2PFragment.currentGatewayInfo does not affect where sendkey sends.
	 */
	String mDevUID = HomeP2PFragment.currentGatewayInfo.UID;
	private RemoteControlerKeyInfo mRemoteControlerKeyInfo;
	
	/**
	 * The initializer's false is overwritten by the constructor argument, because Java runs field
	 * initializers before the constructor body.
	 */
	boolean mApplianceCanSetCallBack = false;

	RemoteControlerCallbackManager mRemoteControlerInfoCallback_Manager = RemoteControlerCallbackManager.getInstance();
	
	private void initData() 
	{
		dvd_name_tv.setText(mRoomDeviceInfo.deviceName);
    	// The request here reads the gateway UID afresh, unlike mDevUID, which sendkey uses.
    	ChannelManagement.getInstance().getRemoteControlerKeyInfo(HomeP2PFragment.currentGatewayInfo.UID, mRoomDeviceInfo.bTabIndex);
    	// Setting a callback on the shared manager each time this runs; replies for key info and
    	// power changes come back through the listener below.
    	mRemoteControlerInfoCallback_Manager.setCallback(new RemoteControlListener() {

			@Override
			public void onKeyCode(int index) {
			}

			@Override
			public void onKeyInfo(RemoteControlerKeyInfo info, boolean isLast) 
			{
				// A null delivery is ignored, so a previously received table stays in use.
				if (info != null) 
				{
					mRemoteControlerKeyInfo = info;
				}
			}

			@Override
			public void onTimerChanged(boolean success) {

			}

			@Override
			public void onPowerChanged(boolean success) 
			{
				// Success mirrors the delete confirm path, setting the host's current room and
				// posting 100; failure posts 101 with no room set.
				if (success) 
				{
					if (mFragment instanceof DeviceP2PControlFragment) 
					{
						((DeviceP2PControlFragment)mFragment).mCurrentRoomInfo = mRoomDeviceInfo;
					} 
					else 
					{
						((CollectionP2PFragment)mFragment).mCurrentRoomInfo = mRoomDeviceInfo;
					}
					Message msg = new Message();
					msg.what = 100;
					mHandeler.sendMessage(msg);
					
				} 
				else 
				{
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
			public void onDeviceChanged(RoomDeviceInfo info, boolean isLast) {

			}

			@Override
			public void onSwitchChanged(boolean success) {

			}

			@Override
			public void onLearnChanged(boolean success) 
			{

			}
			
			@Override
			public void onIrKeyChanged(sIrKeyMultiParaSTRU info, boolean isLast) {
				
			}
		});
	}
	
	/**
	 * These widget fields are filled by initView; they are declared after the methods but exist
	 * before the constructor body runs.
	 */
	RelativeLayout dvd_confirm_rel;
	ImageView dvd_collection_img;
	ImageView dvd_del_img;
	ImageView dvd_faster_img;
	ImageView dvd_power_img;
	ImageView dvd_confirm_up_iv;
	ImageView dvd_confirm_bottom_iv;
	ImageView dvd_confirm_left_iv;
	ImageView dvd_confirm_right_iv;
	private ImageView dvd_play_img;
	ImageView dvd_puase_img;
	ImageView dvd_sllow_img;
	ImageView dvd_soundtrack_img;
	ImageView dvd_voive_img;
	ImageView dvd_pop_up_img;	
	TextView dvd_name_tv;
}
