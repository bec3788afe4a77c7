/*
 * Builds and drives an on-screen TV remote panel for one room device. The constructor inflates the
 * layout, sizes it on large screens and wires the buttons to this object's click and touch
 * handlers. Key data is requested only the first time getApplianceView is called with _isKey true.
 * Button presses become key indices passed to sendkey, which forwards them through
 * ChannelManagement to the current gateway only when the fetched key info marks that index as
 * learned. Results arrive through a RemoteControlerCallbackManager listener that posts either to
 * the local handler, to refresh the custom key labels, or to the owner's handler; collection
 * toggles edit static lists held by HomeUdpFragment.
 */
package com.sylato.calvanix.UDPhd.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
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
import android.widget.Toast;

import java.util.List;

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

/**
 * Acts as the click and touch listener for every button it wires, and as the ApplianceInterface
 * that hands the panel view to its owner.
 */
public class AppliancesTVView implements View.OnClickListener,
		View.OnTouchListener, ApplianceInterface {

	/**
	 * Root of the inflated panel; the same instance is returned by every getApplianceView call.
	 */
	View mView;
	/**
	 * Keeps initData to one run per instance, so the key-info request and listener registration
	 * are not repeated when the view is fetched again.
	 */
	private boolean hasInitData;
	private TextView tv_name_tv, custom_one_top_tv, custom_two_top_tv,
			custom_three_top_tv;
	private ImageView tv_power_img, tv_back_img, tv_collection_img,
			tv_del_img, tv_confirm_up_iv, tv_confirm_left_iv, tv_confirm_right_iv,
			tv_confirm_bottom_iv, tv_av_img, tv_setting_img, tv_exchange_img,
			tv_add_img, tv_number_img, tv_sound_img,
			tv_jian_img, tv_last_img,
			tv_next_img, tv_confirm_iv;
	private RelativeLayout tv_confirm_rel;
	private FrameLayout custom_one_top_tv_ll, custom_two_top_tv_ll,
			custom_three_top_tv_ll;

	/**
	 * Handler supplied by the owner: it receives 100 after a successful power callback or a
	 * confirmed delete, 101 after a failed power callback, and 8888 after removal on the
	 * collection page.
	 */
	private Handler mHandeler;
	private LinearLayout tv_control_bg;
	private ImageView tv_isav_iv, tv_voice_iv;

	Context mContext;
	BaseContentFragment mFragment;

	private RoomDeviceInfo mRoomDeviceInfo;
	private LayoutInflater mInflater;
	/**
	 * Screen size is read once in the constructor; it feeds the large-screen panel size and the
	 * number pop-up size.
	 */
	private final int mScreenWidth;
	private final int mScreenHeight;
	RemoteControlerCallbackManager mRemoteControlerInfoCallback_Manager = RemoteControlerCallbackManager
			.getInstance();
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	/**
	 * Read once at construction from the static current gateway; sendkey uses this copy, while
	 * initData reads the static field again when it runs.
	 */
	String mDevUID = HomeUdpFragment.currentGatewayInfo.UID;
	/**
	 * The three toggles flip locally on every press, whether or not sendkey actually sent the key.
	 */
	private boolean isOpen = false;
	private boolean isOpenVoice = true;
	private boolean isAv = false;

	/**
	 * A Handler built with no arguments binds to the looper of the constructing thread, so
	 * setCusKeyName runs there whatever thread delivers onKeyInfo.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 99:
				setCusKeyName();
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Stays null until onKeyInfo delivers a non-null value; while null, sendkey only vibrates and
	 * sends nothing.
	 */
	private RemoteControlerKeyInfo mRemoteControlerKeyInfo;
	/**
	 * The number pop-up is built lazily on the first press of the number button and reused
	 * afterwards.
	 */
	private View mNumSelectorPopView;
	private PopupWindow numSelectorPopWindow;


	public AppliancesTVView(Context context, RoomDeviceInfo device,
			Handler _handler, boolean isKey, BaseContentFragment mFragment) {
		mHandeler = _handler;
		mContext = context;
		mRoomDeviceInfo = device;
		this.mFragment = mFragment;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout parameters from the XML root are not applied
		// here.
		mView = mInflater.inflate(R.layout.ptwop_tv, null);

		// View根据屏幕高宽适配

		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		mScreenWidth = display.getWidth();
		mScreenHeight = display.getHeight();
		// On large screens the panel takes half plus a fifth of each screen dimension, each part
		// rounded down. For example, 1280x800 gives 640+256 = 896 wide and 400+160 = 560 high.
		if (CalvaNixApplication.isLargeScreen) {
			AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mView.getLayoutParams();
			lp = new AbsListView.LayoutParams(mScreenWidth / 2 + mScreenWidth
					/ 5,
					mScreenHeight / 2 + mScreenHeight / 5);
			mView.setLayoutParams(lp);
		}
		// Must run after mRoomDeviceInfo is assigned, because initView reads its name and
		// collected flag.
		initView(mView);
	}

	public void initView(View view) { // 初始化View
		tv_name_tv = (TextView) view.findViewById(R.id.tv_name_tv);
		tv_power_img = (ImageView) view.findViewById(R.id.tv_power_img);
		tv_back_img = (ImageView) view.findViewById(R.id.tv_back_img);
		tv_collection_img = (ImageView) view
				.findViewById(R.id.tv_collection_img);
		tv_del_img = (ImageView) view.findViewById(R.id.tv_del_img);
				tv_confirm_rel = (RelativeLayout) view
						.findViewById(R.id.tv_confirm_rel);
				tv_confirm_iv = (ImageView) view.findViewById(R.id.tv_confirm_iv);
				tv_confirm_up_iv = (ImageView) view
						.findViewById(R.id.tv_confirm_up_iv);
				tv_confirm_left_iv = (ImageView) view
						.findViewById(R.id.tv_confirm_left_iv);
				tv_confirm_right_iv = (ImageView) view
						.findViewById(R.id.tv_confirm_right_iv);
				tv_confirm_bottom_iv = (ImageView) view
						.findViewById(R.id.tv_confirm_bottom_iv);
		tv_av_img = (ImageView) view.findViewById(R.id.tv_av_img);
		tv_setting_img = (ImageView) view.findViewById(R.id.tv_setting_img);
		tv_exchange_img = (ImageView) view.findViewById(R.id.tv_exchange_img);
		custom_one_top_tv_ll = (FrameLayout) view
				.findViewById(R.id.custom_one_top_tv_ll);
		custom_one_top_tv = (TextView) view.findViewById(R.id.custom_one_top_tv);
		tv_add_img = (ImageView) view.findViewById(R.id.tv_add_img);
		tv_number_img = (ImageView) view.findViewById(R.id.tv_number_img);
		tv_power_img = (ImageView) view.findViewById(R.id.tv_power_img);
		tv_sound_img = (ImageView) view.findViewById(R.id.tv_sound_img);
		custom_two_top_tv_ll = (FrameLayout) view
				.findViewById(R.id.custom_two_top_tv_ll);
		custom_two_top_tv = (TextView) view.findViewById(R.id.custom_two_top_tv);
		tv_control_bg = (LinearLayout) view.findViewById(R.id.tv_control_bg);
		tv_jian_img = (ImageView) view.findViewById(R.id.tv_jian_img);
		tv_last_img = (ImageView) view.findViewById(R.id.tv_last_img);
		tv_next_img = (ImageView) view.findViewById(R.id.tv_next_img);
		

		// All wired buttons route to onClick, which tells them apart by view id.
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
		// Plus and minus also get this touch listener. Because onTouch returns true, their taps do
		// not reach onClick, and the repeat thread sends their keys instead.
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
		// custom_three_top_tv_ll is never looked up in the layout
		if (custom_three_top_tv_ll != null) {
			custom_three_top_tv_ll.setOnClickListener(this);
		}

		// The heart icon reflects isCollected as it stands when the panel is built; later changes
		// only come from the collection button.
		tv_name_tv.setText(mRoomDeviceInfo.deviceName);
		if (mRoomDeviceInfo.isCollected) {
			tv_collection_img.setImageResource(R.drawable.task_pp_btn_like_sel);
		} else {
			tv_collection_img.setImageResource(R.drawable.task_pp_btn_like);
		}

	}

	private void initData() { // 初始化数据
		// Asks the gateway for this device's key info by tab index. The answer is expected through
		// the listener registered just below.
		ChannelManagement.getInstance()
				.getRemoteControlerKeyInfo(
						HomeUdpFragment.currentGatewayInfo.UID,
						mRoomDeviceInfo.bTabIndex);
		// Of all the callbacks, only onKeyInfo and onPowerChanged do anything here.
		mRemoteControlerInfoCallback_Manager
				.setCallback(new RemoteControlListener() {
					@Override
					public void onTimerChanged(boolean isSuccess) {
					}

					@Override
					public void onSwitchChanged(boolean isSuccess) {
					}

					@Override
					public void onMuteChanged(boolean isSuccess) {
					}

					@Override
					public void onModeChanged(boolean isSuccess) {
					}

					@Override
					public void onLockChanged(boolean isSuccess) {
					}

					@Override
					public void onLearnChanged(boolean isSuccess) {
					}

					@Override
					public void onKeyInfo(RemoteControlerKeyInfo keyInfo,
							boolean isLast) {
						// A null keyInfo keeps the previously held info, but message 99 is still
						// posted, so the labels are redrawn from whatever is held.
						if (keyInfo != null) {
							mRemoteControlerKeyInfo = keyInfo;
						}
						mHandler.sendEmptyMessage(99);
					}

					@Override
					public void onIrKeyChanged(
							sIrKeyMultiParaSTRU irKeyMultiParamStreu,
							boolean match) {
					}

					@Override
					public void onDeviceChanged(
							RoomDeviceInfo roomDeviceInfo, boolean isLast) {
					}

					@Override
					public void onKeyCode(int index) {
					}

					@Override
					public void onPowerChanged(boolean success) {
						// On success this device is stored in the owning fragment's static
						// mCurrentRoomInfo and 100 goes to the owner; on failure only 101 is sent.
						if (success) {
							// mFragment must be a DeviceUdpControlFragment or a
							// CollectionUdpFragment; any other type fails the cast in the else
							// branch.
							if (mFragment instanceof DeviceUdpControlFragment) {
								DeviceUdpControlFragment fragment = (DeviceUdpControlFragment) mFragment;
								DeviceUdpControlFragment.mCurrentRoomInfo = mRoomDeviceInfo;
							} else {
								CollectionUdpFragment fragment = (CollectionUdpFragment) mFragment;
								CollectionUdpFragment.mCurrentRoomInfo = mRoomDeviceInfo;
							}
							Message msg = new Message();
							msg.what = 100;
							mHandeler.sendMessage(msg);
						} else {
							mHandeler.sendEmptyMessage(101);
						}
					}
				});
	}

	/**
	 * Fills the two custom key labels from the fetched key info, and skips a name that is null or
	 * blank after trimming, so that label keeps its current text.
	 */
	private void setCusKeyName() {
		if (mRemoteControlerKeyInfo != null) {
			String cusNameOne = mRemoteControlerKeyInfo.getCustomname1();
			String cusNameTwo = mRemoteControlerKeyInfo.getCustomname2();
			if (cusNameOne != null && !"".equals(cusNameOne.trim())) {
				// Names longer than four chars show only their first four UTF-16 chars, untrimmed;
				// for example "Movies" shows as "Movi", and " abcde" shows as " abc".
				if (cusNameOne.length() > 4) {
					custom_one_top_tv.setText(cusNameOne.substring(0, 4));
				} else {
					custom_one_top_tv.setText(cusNameOne);
				}
			}
			if (cusNameTwo != null && !"".equals(cusNameTwo.trim())) {
				if (cusNameTwo.length() > 4) {
					custom_two_top_tv.setText(cusNameTwo.substring(0, 4));
				} else {
					custom_two_top_tv.setText(cusNameTwo);
				}
			}
		}
	}

	/** 发送按键消息 **/
	private void sendkey(int i) {
		// Vibrates on every call, even when no key info is held or the key is not learned.
		CalvaNixApplication.vibrate();
		if (mRemoteControlerKeyInfo != null) {
			// Only an index marked as learned is sent to the gateway, together with the device's
			// tab index. Otherwise a toast is shown.
			if (mRemoteControlerKeyInfo.getIslearnByIndex(i)) {
				mChannelManagement.sendRemoteControlerKeyInfo(mDevUID,
						mRoomDeviceInfo.bTabIndex, i);
			} else {
				((MainUdpActivity)mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtils.show(mContext, R.string.tx_device_nolearn, Toast.LENGTH_SHORT);
					}
				});
			}
		}
	}

	@Override
	public View getApplianceView(boolean _isKey) {
		// Loading starts only on a call with _isKey true; calls with false return the view without
		// fetching key info.
		if (_isKey && !hasInitData) {
			initData();
			hasInitData = true;
		}

		return mView;
	}

	/** 删除遥控器的方法 **/
	public void showDelDialog(final RoomDeviceInfo device) {
		// The confirmation dialog shows only the third content line. Confirming records the device
		// in the owning fragment's static field and posts 100 to the owner; nothing in this method
		// removes the device itself.
		final Dialog dialog = new Dialog(mContext,
				CalvaNixApplication.getInstance().getDialogTheme());
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_device_del, null);
		// Outside taps do not close the dialog, so only its two buttons or the back key do.
		dialog.setCanceledOnTouchOutside(false);
		TextView contentTv = (TextView) view
				.findViewById(R.id.comfirm_del_device_content);
		TextView contentTv2 = (TextView) view
				.findViewById(R.id.comfirm_del_device_content2);
		TextView contentTv3 = (TextView) view
				.findViewById(R.id.comfirm_del_device_content3);
		TextView cancelTv = (TextView) view
				.findViewById(R.id.comfirm_del_device_cancel);
		TextView confirmTv = (TextView) view
				.findViewById(R.id.comfirm_del_device_comfirm);
		contentTv.setVisibility(View.GONE);
		contentTv2.setVisibility(View.GONE);
		contentTv3.setVisibility(View.VISIBLE);
		contentTv3.setText(mContext
				.getString(R.string.comfirm_del_device_content3));
		cancelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirmTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		
						// Same two-type rule as in onPowerChanged: any other fragment type fails
						// the cast.
						if (mFragment instanceof DeviceUdpControlFragment) {
							DeviceUdpControlFragment fragment = (DeviceUdpControlFragment) mFragment;
							DeviceUdpControlFragment.mCurrentRoomInfo = device;
						} else {
							CollectionUdpFragment fragment = (CollectionUdpFragment) mFragment;
							CollectionUdpFragment.mCurrentRoomInfo = device;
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

	@Override
	public void onClick(View v) {
		// Maps each view id to a key index for sendkey; the tv_num ids belong to the pop-up digit
		// cells, which register this listener.
		switch (v.getId()) {
		case R.id.tv_confirm_up_iv:// 频道加
			sendkey(6);
			break;
		case R.id.tv_confirm_left_iv: // 音量减
			sendkey(8);
			break;
		case R.id.tv_confirm_right_iv: // 音量加
			sendkey(9);
			break;
		case R.id.tv_confirm_bottom_iv: // 频道减
			sendkey(7);
			break;
		case R.id.custom_one_top_tv_ll:
			sendkey(13);
			break;
		case R.id.custom_two_top_tv_ll:
			sendkey(14);
			break;
		// The digit cells map one to nine onto 16 to 24, and zero onto 25.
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
		case R.id.tv_power_img:
			// isOpen flips on every press, and key 0 is sent afterwards either way.
			isOpen = !isOpen;
			if (isOpen) {
				tv_power_img.setImageResource(R.drawable.task_pp_btn_power_off);
			}else{
			tv_power_img.setImageResource(R.drawable.task_pp_btn_power_off);
			}
			sendkey(0);
			break;
		case R.id.tv_back_img: // 返回
			sendkey(15);
			break;
		case R.id.tv_collection_img:
			// On the main page the button toggles the collected state. On any other fragment it
			// can only remove.
			if (mFragment instanceof DeviceUdpControlFragment) {//主页面收藏
				if (mRoomDeviceInfo.isCollected) {
					ToastUtils.show(mContext,
							mContext.getString(R.string.remove_collection), Toast.LENGTH_SHORT);
					// Non-key devices of originalType 27 live in mAllDeviceCollectionList; all
					// others live in the IR list.
					List<RoomDeviceInfo> collectionList = !mRoomDeviceInfo.isKey
							&& mRoomDeviceInfo.originalType == 27 ? HomeUdpFragment.mAllDeviceCollectionList
							: HomeUdpFragment.mAllIRDeviceCollectionList;
					for (int i = 0; i < collectionList
							.size(); i++) {
						RoomDeviceInfo roomDeviceInfo = collectionList
								.get(i);
						// The search matches by tab type and tab index rather than by object,
						// removes only the first match and stops. If nothing matches, the toast
						// has still been shown and isCollected stays true.
						if (roomDeviceInfo.bTabType == mRoomDeviceInfo.bTabType
								&& roomDeviceInfo.bTabIndex == mRoomDeviceInfo.bTabIndex) {
							mRoomDeviceInfo.isCollected = false;
							tv_collection_img.setImageResource(R.drawable.task_pp_btn_like);
							collectionList
									.remove(roomDeviceInfo);
							break;
						}

					}
				} else {
					// The flag is set before the null check; if the IR list is null, the icon,
					// both lists and the toast stay unchanged, even for a device meant for the
					// other list.
					mRoomDeviceInfo.isCollected = true;
					if (HomeUdpFragment.mAllIRDeviceCollectionList != null) {
						tv_collection_img.setImageResource(R.drawable.task_pp_btn_like_sel);
						if (!mRoomDeviceInfo.isKey
								&& mRoomDeviceInfo.originalType == 27) {
							HomeUdpFragment.mAllDeviceCollectionList
									.add(mRoomDeviceInfo);
						} else {
							HomeUdpFragment.mAllIRDeviceCollectionList
									.add(mRoomDeviceInfo);
						}
						ToastUtils.show(mContext,  mContext.getString(R.string.collection_success), Toast.LENGTH_SHORT);

					}

				}
			} else {	//收藏夹收藏

				// On the collection page the device is removed from the IR list only, using
				// equals, and 8888 is posted to the owner's handler.
				mRoomDeviceInfo.isCollected = false;
				ToastUtils.show(mContext,
						mContext.getString(R.string.remove_collection), Toast.LENGTH_SHORT);
				HomeUdpFragment.mAllIRDeviceCollectionList.remove(mRoomDeviceInfo);
				mHandeler.sendEmptyMessage(8888);
			}
			break;
		case R.id.tv_del_img:
			showDelDialog(mRoomDeviceInfo);
			break;
		case R.id.tv_confirm_rel:
			sendkey(10);
			break;
		case R.id.tv_av_img:  //av切换
			// Key 3 is sent before isAv flips, and the icon follows the new value.
			sendkey(3);
			isAv = !isAv;
			if (isAv) {
				tv_av_img.setImageResource(R.drawable.task_pp_btn_tv_mode_down);
			}else{
				tv_av_img.setImageResource(R.drawable.task_pp_btn_tv_mode);
			}
			break;
		case R.id.tv_setting_img:
			sendkey(4);
			break;
		case R.id.tv_exchange_img:
			sendkey(26);
			break;
		case R.id.tv_add_img: //数字加
			sendkey(1);
			break;
		case R.id.tv_number_img:
			if (numSelectorPopWindow == null) {
				initProPopWindow();
			}
			// Shown at the bottom of the window that holds tv_control_bg; since a built window is
			// reused, later presses just show it again.
			numSelectorPopWindow.showAtLocation(tv_control_bg, Gravity.BOTTOM, 0,
					0);
			break;
		case R.id.tv_sound_img:  // 开关静音
			sendkey(5);
			// isOpenVoice starts true, so the first press flips it to false and shows
			// task_pp_btn_tv_sound.
			isOpenVoice = !isOpenVoice;
			if (isOpenVoice) {
				tv_sound_img.setImageResource(R.drawable.ipad_task_btn_tv_sound_mute);
			}else{
				tv_sound_img.setImageResource(R.drawable.task_pp_btn_tv_sound);
			}
			break;       
		case R.id.tv_jian_img: //数字减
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

	/**
	 * Builds the focusable digit pop-up. Its grid is a square half the screen width on a side, for
	 * example 360x360 on a 720-wide screen. Digit presses go to onClick and leave the window open;
	 * only the two cancel views or an outside touch close it.
	 */
	private void initProPopWindow() {
		mNumSelectorPopView = LayoutInflater.from(mContext).inflate(
				R.layout.p2p_pop_tv_num_select, null);
		numSelectorPopWindow = new PopupWindow(mNumSelectorPopView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		LinearLayout num_ll = (LinearLayout) mNumSelectorPopView
				.findViewById(R.id.num_ll);
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
				mScreenWidth / 2, mScreenWidth / 2);
		num_ll.setLayoutParams(mLayoutParams);
		mNumSelectorPopView.findViewById(R.id.cancel_fl).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						numSelectorPopWindow.dismiss();
					}
				});
		mNumSelectorPopView.findViewById(R.id.cancel_other_iv)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						numSelectorPopWindow.dismiss();
					}
				});
		mNumSelectorPopView.findViewById(R.id.tv_num_one_fl).setOnClickListener(
				this);
		mNumSelectorPopView.findViewById(R.id.tv_num_two_fl).setOnClickListener(
				this);
		mNumSelectorPopView.findViewById(R.id.tv_num_three_fl)
				.setOnClickListener(this);
		mNumSelectorPopView.findViewById(R.id.tv_num_four_fl).setOnClickListener(
				this);
		mNumSelectorPopView.findViewById(R.id.tv_num_five_fl).setOnClickListener(
				this);
		mNumSelectorPopView.findViewById(R.id.tv_num_six_fl).setOnClickListener(
				this);
		mNumSelectorPopView.findViewById(R.id.tv_num_seven_fl).setOnClickListener(
				this);
		mNumSelectorPopView.findViewById(R.id.tv_num_eight_fl).setOnClickListener(
				this);
		mNumSelectorPopView.findViewById(R.id.tv_num_nine_fl).setOnClickListener(
				this);
		mNumSelectorPopView.findViewById(R.id.tv_num_zero_fl).setOnClickListener(
				this);
		// the first touch outside the window installs an interceptor
		// that dismisses the window on the next outside touch
		numSelectorPopWindow
				.setTouchInterceptor(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						// Returning false in both interceptors lets the pop-up handle each touch
						// normally after the check.
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							numSelectorPopWindow
									.setTouchInterceptor(new View.OnTouchListener() {
										@Override
										public boolean onTouch(View v,
												MotionEvent event) {
											if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
												// 点击pop外区域时关闭
												numSelectorPopWindow.dismiss();
											}
											return false;
										}
									});
						}
						return false;
					}
				});
		// The dismiss listener is empty, so closing the pop-up changes no state here.
		numSelectorPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		numSelectorPopWindow.setBackgroundDrawable(mContext
				.getResources().getDrawable(R.drawable.tran)); // 自定义shape
																// 区域外即可关闭，
																// 否则必须用back键关闭
	}
	
	/**
	 * These fields are shared between the UI thread and KeyRepeatThread. The thread stops at the
	 * next loop check after isOnLongClick turns false or a newer press replaces controlThread.
	 */
	boolean isOnLongClick = false;
	/**
	 * controlThread is volatile so a running thread sees a newer press replace it; isOnLongClick
	 * and longClickValue are plain fields.
	 */
	volatile KeyRepeatThread controlThread;
	/**
	 * -1 means no repeat key. Only ACTION_DOWN on plus or minus sets it, and nothing resets it on
	 * release.
	 */
	int longClickValue = -1;
	/**
	 * Sends the held key, then sleeps 1.5 s, and rechecks the fields. A 4 s hold sends at about 0,
	 * 1.5 and 3 s, and the thread then exits at its 4.5 s check. An interrupt is only printed, and
	 * the loop goes on.
	 */
	class KeyRepeatThread extends Thread { 
		@Override 
		public void run() {
			while (isOnLongClick && controlThread == this) {
				try {
					if (longClickValue!=-1)
						sendkey(longClickValue);  //发送重复按键值

				Thread.sleep(1500); 
				} catch (InterruptedException e) { 
					e.printStackTrace();
				}
				super.run();
			} 

		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Each press starts a new thread and replaces controlThread, so any older thread leaves at
		// its next loop check.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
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
		}else if((event.getAction() == MotionEvent.ACTION_UP)){
			if (controlThread != null) {
				isOnLongClick = true;
			}
			isOnLongClick = false;
	 
		}else if(event.getAction() == MotionEvent.ACTION_CANCEL){
			isOnLongClick = false;
		}
		// Consuming every event keeps these views from running their own click handling, so
		// onClick is not reached for them by touch.
		return true;
	}
}
