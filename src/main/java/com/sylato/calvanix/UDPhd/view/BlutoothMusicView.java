/*
 * Builds and drives the control panel for one background-music device in a room. It inflates a
 * layout, wires its buttons to this object, and turns clicks and volume presses into key codes
 * sent through ChannelManagement to the current gateway UID and the device's index. While the view
 * is shown, getApplianceView(true) sets isruning, starts a thread that asks for the device state
 * every two seconds, and registers listeners on two shared dispatchers. Those listeners post to
 * myHandler, which shows toasts for command results and decodes the state byte into the play and
 * TF/Bluetooth images. Favourite toggling and deletion act on static lists and current-room fields
 * of the home, control and collection fragments.
 */
package com.sylato.calvanix.UDPhd.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CalvaNixApplication;
import com.calvanix.manager.DeviceDispatcher;
import com.calvanix.manager.DeviceStateDispatcher;
import com.calvanix.bean.DeviceStateByIndex;
import com.calvanix.callback.BoolHub;
import com.calvanix.callback.BoolListener;
import com.calvanix.callback.DeviceStateIndexListener;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.UDPhd.fragment.CollectionUdpFragment;
import com.sylato.calvanix.UDPhd.fragment.DeviceUdpControlFragment;
import com.sylato.calvanix.UDPhd.fragment.HomeUdpFragment;
import com.sylato.calvanix.base.BaseContentFragment;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.util.ToastUtils;

public class BlutoothMusicView implements OnClickListener, OnTouchListener, ApplianceInterface {
	private View mView;
	private LayoutInflater mInflater;
	private TextView bluetooth_name_tv;
	private ImageView blutooth_del_img, bluetooth_collection_img, bluetooth_power_img, bluetooth_confirm_iv,
			bluetooth_confirm_up_iv, bluetooth_confirm_left_iv, bluetooth_confirm_right_iv, bluetooth_confirm_bottom_iv,
			bluetooth_voice_add_img, bluetooth_voice_jian_img, if_card_img, blutooth_img, bluetooth_pause_img,
			bluetooth_last_img, bluetooth_next_img;

	private RelativeLayout bluetooth_confirm_rel;
	/**
	 * Process-wide dispatchers fetched once per view; setCallBack hands listeners to the first
	 * two.
	 */
	private BoolHub mBBlueToothCallback = BoolHub.getInstance();
	DeviceStateDispatcher mGetDeviceStateCallback_Manager = DeviceStateDispatcher.getInstance();
	DeviceDispatcher mDeviceCallBack = DeviceDispatcher.getInstance();
	BaseContentFragment mFragment;
	Handler mHandeler;
	Context mContext;
	RoomDeviceInfo mRoomDeviceInfo;
	boolean mApplianceCanSetCallBack;
	/**
	 * Gates the poll loop. It is written on the calling thread and read by pollThread once per
	 * two-second cycle, so a stop takes effect only after the current sleep.
	 */
	private boolean isruning;
	/**
	 * Kept so getApplianceView can tell whether a poll loop is still alive before starting
	 * another.
	 */
	private Thread pollThread;
	/**
	 * Lock held by the poll thread around each state request.
	 */
	Object object = new Object();

	/**
	 * The handler passed in belongs to the owning fragment and receives message 100 for deletes
	 * and 8888 after un-favouriting; results from the dispatchers go to myHandler instead.
	 */
	public BlutoothMusicView(Context context, RoomDeviceInfo device, Handler handler, boolean flag,
			BaseContentFragment fragment) {

		mHandeler = handler;
		mFragment = fragment;
		mContext = context;
		mRoomDeviceInfo = device;
		mApplianceCanSetCallBack = flag;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(R.layout.ptwop_bluetooth_music, null);
		// On large screens the panel gets 1/2 + 1/5 of the display in each direction, by integer
		// division: a 1280x800 display gives 640+256=896 by 400+160=560.
		if (CalvaNixApplication.isLargeScreen) {
			AbsListView.LayoutParams params1 = (AbsListView.LayoutParams) mView.getLayoutParams();
			WindowManager wm1 = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			int width1 = wm1.getDefaultDisplay().getWidth();
			int height1 = wm1.getDefaultDisplay().getHeight();
			params1 = new AbsListView.LayoutParams(width1 / 2 + width1 / 5, height1 / 2 + height1 / 5);
			mView.setLayoutParams(params1);
		}

		initView(mView);
		// initData starts the polling thread. It reads isruning, which is still false here, so the
		// loop exits at once; getApplianceView(true) starts it again once it has ended.
		initData();

	}

	/**
	 * Local mirror of the device's source mode; the click handler and the state update in
	 * myHandler keep at most one of these two true.
	 */
	private boolean isTF = false;
	private boolean isBlue = false;

	public void initView(View view) {
		bluetooth_name_tv = (TextView) view.findViewById(R.id.bluetooth_name_tv);
		blutooth_del_img = (ImageView) view.findViewById(R.id.blutooth_del_img);
		bluetooth_collection_img = (ImageView) view.findViewById(R.id.bluetooth_collection_img);
		bluetooth_power_img = (ImageView) view.findViewById(R.id.bluetooth_power_img);
		bluetooth_confirm_rel = (RelativeLayout) view.findViewById(R.id.bluetooth_confirm_rel);
		bluetooth_confirm_iv = (ImageView) view.findViewById(R.id.bluetooth_confirm_iv);
		bluetooth_confirm_up_iv = (ImageView) view.findViewById(R.id.bluetooth_confirm_up_iv);
		bluetooth_confirm_left_iv = (ImageView) view.findViewById(R.id.bluetooth_confirm_left_iv);
		bluetooth_confirm_right_iv = (ImageView) view.findViewById(R.id.bluetooth_confirm_right_iv);
		bluetooth_confirm_bottom_iv = (ImageView) view.findViewById(R.id.bluetooth_confirm_bottom_iv);
		bluetooth_voice_add_img = (ImageView) view.findViewById(R.id.bluetooth_voice_add_img);
		bluetooth_voice_jian_img = (ImageView) view.findViewById(R.id.bluetooth_voice_jian_img);
		if_card_img = (ImageView) view.findViewById(R.id.if_card_img);
		blutooth_img = (ImageView) view.findViewById(R.id.blutooth_img);
		bluetooth_pause_img = (ImageView) view.findViewById(R.id.bluetooth_pause_img);
		bluetooth_last_img = (ImageView) view.findViewById(R.id.bluetooth_last_img);
		bluetooth_next_img = (ImageView) view.findViewById(R.id.bluetooth_next_img);

		bluetooth_power_img.setOnClickListener(this);
		bluetooth_confirm_rel.setOnClickListener(this);
		bluetooth_confirm_iv.setOnClickListener(this);
		bluetooth_confirm_up_iv.setOnClickListener(this);
		bluetooth_confirm_left_iv.setOnClickListener(this);
		bluetooth_confirm_right_iv.setOnClickListener(this);
		bluetooth_confirm_bottom_iv.setOnClickListener(this);
		bluetooth_voice_add_img.setOnTouchListener(this);
		bluetooth_voice_add_img.setOnClickListener(this);
		bluetooth_voice_jian_img.setOnTouchListener(this);
		bluetooth_voice_jian_img.setOnClickListener(this);
		if_card_img.setOnClickListener(this);
		blutooth_img.setOnClickListener(this);
		bluetooth_pause_img.setOnClickListener(this);
		bluetooth_next_img.setOnClickListener(this);
		bluetooth_last_img.setOnClickListener(this);
		bluetooth_collection_img.setOnClickListener(this);
		blutooth_del_img.setOnClickListener(this);

		// The heart icon reflects isCollected as passed in; the collection click below keeps icon
		// and flag in step.
		if (mRoomDeviceInfo.isCollected) {
			bluetooth_collection_img.setImageResource(R.drawable.task_pp_btn_like_sel);
		} else {
			bluetooth_collection_img.setImageResource(R.drawable.task_pp_btn_like);

		}
		// This label is replaced right after by initData, which sets tempName.
		bluetooth_name_tv.setText(mRoomDeviceInfo.sensorName);

	}

	@Override
	public View getApplianceView(boolean flag) {
		// true marks the view running, starts a poll thread only if none is alive, and registers
		// listeners; false only clears the flag. If true follows false within one sleep, the old
		// thread is still alive, sees isruning true again and keeps polling, so no second thread
		// starts.
		if (flag) {
			isruning = true;
			if (pollThread == null || !pollThread.isAlive()) {
				initData();
			}
			setCallBack();
		} else {
			isruning = false;
		}
		return mView;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.if_card_img:
			// Each tap flips isTF; only a tap that turns it on updates both images and sends the
			// TF mode key. A tap while it is already on clears the flag, leaves the images and
			// sends nothing.
			isTF = !isTF;

			if (isTF) {
				isBlue = false;
				if_card_img.setImageResource(R.drawable.ipad_task_btn_player_tf_sel);
				blutooth_img.setImageResource(R.drawable.task_btn_player_bluetooth);
				ChannelManagement.getInstance().sendBlueToothMusicKey(HomeUdpFragment.currentGatewayInfo.UID,
						mRoomDeviceInfo.deviceIndex, BACKGROUND_MUSIC_SET_TF_CARD_MODE);
			}
			break;
		case R.id.blutooth_img:
			// Same pattern as the TF case, for Bluetooth mode.
			isBlue = !isBlue;
			if (isBlue) {
				isTF = false;
				if_card_img.setImageResource(R.drawable.task_btn_player_tf);
				blutooth_img.setImageResource(R.drawable.ipad_task_btn_player_bluetooth_sel);
				ChannelManagement.getInstance().sendBlueToothMusicKey(HomeUdpFragment.currentGatewayInfo.UID,
						mRoomDeviceInfo.deviceIndex, BACKGROUND_MUSIC_SET_BULETOOTH_MODE);
			}
			break;
		case R.id.bluetooth_last_img:
			ChannelManagement.getInstance().sendBlueToothMusicKey(HomeUdpFragment.currentGatewayInfo.UID,
					mRoomDeviceInfo.deviceIndex, BACKGROUND_MUSIC_PREV);
			break;
		case R.id.bluetooth_pause_img:
			// The flag is flipped first and the new value picks the key: from paused, a tap sends
			// PLAY and shows the play image. The next poll result in myHandler may overwrite both.
			isPlaying = !isPlaying;
			if (isPlaying) {
				bluetooth_pause_img.setImageResource(R.drawable.ipad_task_btn_dvd_play_down);
				ChannelManagement.getInstance().sendBlueToothMusicKey(HomeUdpFragment.currentGatewayInfo.UID,
						mRoomDeviceInfo.deviceIndex, BACKGROUND_MUSIC_PLAY);
			} else {
				bluetooth_pause_img.setImageResource(R.drawable.task_pp_btn_dvd_pause_down);
				ChannelManagement.getInstance().sendBlueToothMusicKey(HomeUdpFragment.currentGatewayInfo.UID,
						mRoomDeviceInfo.deviceIndex, BACKGROUND_MUSIC_PAUSE);
			}
			break;
		case R.id.bluetooth_next_img:
			ChannelManagement.getInstance().sendBlueToothMusicKey(HomeUdpFragment.currentGatewayInfo.UID,
					mRoomDeviceInfo.deviceIndex, BACKGROUND_MUSIC_NEXT);
			break;
		case R.id.bluetooth_collection_img:
			// In the device control screen the heart toggles membership of
			// mAllDeviceCollectionList. From any other fragment a tap only un-favourites, removing
			// the object from mAllIRDeviceCollectionList and telling the owner with message 8888.
			if (mFragment instanceof DeviceUdpControlFragment) {
				if (mRoomDeviceInfo.isCollected) {
					ToastUtils.show(mContext, mContext.getString(R.string.remove_collection), Toast.LENGTH_SHORT);

					// A match is by device index and channel, not by object identity. The loop
					// breaks right after remove, so the index never goes stale.
					for (int i = 0; i < HomeUdpFragment.mAllDeviceCollectionList.size(); i++) {
						RoomDeviceInfo mDeviceInfo = HomeUdpFragment.mAllDeviceCollectionList.get(i);
						if (mDeviceInfo.deviceIndex == mRoomDeviceInfo.deviceIndex
								&& mDeviceInfo.channel == mRoomDeviceInfo.channel) {
							mRoomDeviceInfo.isCollected = false;
							bluetooth_collection_img.setImageResource(R.drawable.task_pp_btn_like);
							HomeUdpFragment.mAllDeviceCollectionList.remove(mDeviceInfo);
							break;
						}
					}
				} else {
					mRoomDeviceInfo.isCollected = true;
					if (HomeUdpFragment.mAllDeviceCollectionList != null) {
						bluetooth_collection_img.setImageResource(R.drawable.task_pp_btn_like_sel);
						HomeUdpFragment.mAllDeviceCollectionList.add(mRoomDeviceInfo);
						ToastUtils.show(mContext, mContext.getString(R.string.collection_success), Toast.LENGTH_SHORT);
					}

				}
			} else {
				mRoomDeviceInfo.isCollected = false;
				ToastUtils.show(mContext, mContext.getString(R.string.remove_collection), Toast.LENGTH_SHORT);
				HomeUdpFragment.mAllIRDeviceCollectionList.remove(mRoomDeviceInfo);
				mHandeler.sendEmptyMessage(8888);

			}

			break;
		case R.id.blutooth_del_img:
			showDelDialog(mRoomDeviceInfo);
			break;

		default:
			break;
		}
	}

	/**
	 * Confirm dialog that touching outside does not close; only the third text line is shown.
	 * Confirm picks the delete route from the low byte of originalType, then closes the dialog.
	 */
	public void showDelDialog(final RoomDeviceInfo info) {
		final Dialog dialog = new Dialog(mContext, CalvaNixApplication.getInstance().getDialogTheme());
		View contentView = dialog.getLayoutInflater().inflate(R.layout.dialog_device_del, null);

		dialog.setCanceledOnTouchOutside(false);
		TextView content = (TextView) contentView.findViewById(R.id.comfirm_del_device_content);
		TextView content2 = (TextView) contentView.findViewById(R.id.comfirm_del_device_content2);
		TextView content3 = (TextView) contentView.findViewById(R.id.comfirm_del_device_content3);
		TextView cancelTextView = (TextView) contentView.findViewById(R.id.comfirm_del_device_cancel);
		TextView comfirmTextView = (TextView) contentView.findViewById(R.id.comfirm_del_device_comfirm);

		content.setVisibility(View.GONE);
		content2.setVisibility(View.GONE);
		content3.setVisibility(View.VISIBLE);
		content3.setText(mContext.getString(R.string.comfirm_del_device_content3));
		cancelTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		comfirmTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 0xFE marks a camera, 0xFD a remote controller; anything else is deleted through the fragment's handler
				if ((info.originalType & 0xFF) != 0xFE && (info.originalType & 0xFF) != 0xFD) {
					if (mFragment instanceof DeviceUdpControlFragment) {

						// The static current-room field is set before the message is posted so the
						// fragment's handler can read which device is being deleted; message 100
						// carries the index in arg1.
						DeviceUdpControlFragment.mCurrentRoomInfo = info;

					} else {

						CollectionUdpFragment.mCurrentRoomInfo = info;

					}
					Message msg = new Message();
					msg.what = 100;
					msg.arg1 = info.deviceIndex;

					mHandeler.sendMessage(msg);

				} else if ((info.originalType & 0xFF) == 0xFE) {
					ChannelManagement.getInstance()
							.delOneCamerabyIndex(HomeUdpFragment.currentGatewayInfo.UID, info.deviceIndex);
				} else if ((info.originalType & 0xFF) == 0xFD) {
					// Remote controllers are deleted by their list slot bTabIndex, not by
					// deviceIndex.
					DeviceUdpControlFragment.mCurrentRoomInfo = info;
					ChannelManagement.getInstance()
							.deloneRemoteControlerByListIndex(HomeUdpFragment.currentGatewayInfo.UID, info.bTabIndex);
				}
				dialog.dismiss();
			}
		});

		dialog.setContentView(contentView);
		dialog.show();

	}

	private boolean isPlaying = false;

	/**
	 * Each call makes a new Thread and overwrites pollThread; getApplianceView checks isAlive
	 * before calling it again.
	 */
	private void initData() {
		bluetooth_name_tv.setText(mRoomDeviceInfo.tempName);
		// polls the device state every two seconds while the view is running
		pollThread = new Thread() {
			@Override
			public void run() {
				while (isruning) {
					synchronized (object) {
						// Only the request is sent here; the reply comes back through the
						// DeviceStateIndexListener installed by setCallBack.
						ChannelManagement.getInstance().getOneAlarmSensorState(HomeUdpFragment.currentGatewayInfo.UID,
								mRoomDeviceInfo.deviceIndex);
					}
					try {
						sleep(2000);
					} catch (InterruptedException e) {
						// An interrupt only ends this sleep early; the loop goes on while isruning
						// is true.
						e.printStackTrace();
					}
				}
			}

		};
		pollThread.start();

	}

	/**
	 * Both listeners only forward to myHandler, so every view update caused by a result runs on
	 * myHandler's thread.
	 */
	public void setCallBack() {
		mBBlueToothCallback.setListener(new BoolListener() {

			@Override
			public void onChanged(boolean isSuccess) {

				if (isSuccess) {
					// Listener results arrive off the UI thread and are forwarded to myHandler: 1
					// is success, 2 is failure, 97 ends the state list, and 98 carries the
					// state.
					myHandler.sendEmptyMessage(1);

				} else {

					myHandler.sendEmptyMessage(2);

				}
			}

		});
		mGetDeviceStateCallback_Manager.getInstance().setCallback(new DeviceStateIndexListener() {

			@Override
			public void onDeviceState(DeviceStateByIndex device, boolean isLast) {
				// Locks the view instance, a different monitor from object, which the poll thread
				// holds.
				synchronized (BlutoothMusicView.this) {

					if (isLast) {

						myHandler.sendEmptyMessage(97);

					} else {
						Message msg = new Message();
						msg.what = 98;
						msg.obj = device;
						myHandler.sendMessage(msg);
					}
				}
			}

		});

	}

	/**
	 * Command codes passed to sendBlueToothMusicKey. Volume steps go through the same call as raw
	 * values 16 to 31, which differ from these multiples of 0x20.
	 */
	private static final int BACKGROUND_MUSIC_NEXT = 0x20;
	private static final int BACKGROUND_MUSIC_PREV = 0x40;
	private static final int BACKGROUND_MUSIC_PAUSE = 0x60;
	private static final int BACKGROUND_MUSIC_PLAY = 0x80;
	private static final int BACKGROUND_MUSIC_SET_BULETOOTH_MODE = 0xA0;
	private static final int BACKGROUND_MUSIC_SET_TF_CARD_MODE = 0xC0;
	private static final int BACKGROUND_MUSIC_VOLUME_MAX_VALUE = 31;
	private static final int BACKGROUND_MUSIC_VOLUME_MIN_VALUE = 16;

	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
	 * this view; that must be the UI thread for the image and toast updates here.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1:
				ToastUtils.show(mContext, mContext.getString(R.string.oporation_success), Toast.LENGTH_SHORT);

				break;
			case 2:
				ToastUtils.show(mContext, mContext.getString(R.string.oporation_fail), Toast.LENGTH_SHORT);
				break;
			case 98:

				// A 98 message always carries a DeviceStateByIndex in obj; only the first status
				// byte is read.
				DeviceStateByIndex info = (DeviceStateByIndex) msg.obj;

				// bit 2: playing, bit 3: TF card mode, bits 4-7: volume
				bSensorStatus = info.getbSensorStatus()[0];
				// The byte is widened to int with sign extension before the shift, but each mask
				// keeps only the wanted bits, so a negative byte still decodes. Example: 0x5C
				// gives playing 1, TF 1, volume 5.
				int player_mode = (bSensorStatus >>> 2) & 0x01;
				int card_mode = (bSensorStatus >>> 3) & 0x01;
				int volume = (bSensorStatus >>> 4) & 0x0F;
				if (player_mode == 1) {
					isPlaying = true;
					bluetooth_pause_img.setImageResource(R.drawable.ipad_task_btn_dvd_play_down);
				} else {

					isPlaying = false;
					bluetooth_pause_img.setImageResource(R.drawable.task_pp_btn_dvd_pause_down);
				}
				// card_mode 0 is shown as Bluetooth, so after every state update exactly one
				// source flag is set.
				if (card_mode == 1) {
					isTF = true;
					isBlue = false;
					if_card_img.setImageResource(R.drawable.ipad_task_btn_player_tf_sel);
					blutooth_img.setImageResource(R.drawable.task_btn_player_bluetooth);
				} else {
					isTF = false;
					isBlue = true;
					if_card_img.setImageResource(R.drawable.task_btn_player_tf);
					blutooth_img.setImageResource(R.drawable.ipad_task_btn_player_bluetooth_sel);

				}
				break;

			}
		}

	};
	private byte bSensorStatus;
	/**
	 * Starts at the minimum for each new view and changes only in onTouch, not from the volume
	 * read from the device.
	 */
	int voice = BACKGROUND_MUSIC_VOLUME_MIN_VALUE;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The same listener is on both volume buttons. Each press (down event) steps voice by one,
		// up on the add button and down on the other, kept within 16 to 31, before sending.
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return false;
		}
		if (v.getId() == R.id.bluetooth_voice_jian_img) {
			if (voice > BACKGROUND_MUSIC_VOLUME_MIN_VALUE) {
				voice--;
			}
		} else if (voice < BACKGROUND_MUSIC_VOLUME_MAX_VALUE) {
			voice++;
		}
		// Every branch sends the current voice value; at the two ends it equals the constant.
		// Example: at 31 another add press leaves voice at 31 and sends 31 again; at 16 a minus
		// press sends 16.
		if (voice == BACKGROUND_MUSIC_VOLUME_MIN_VALUE) {
			ChannelManagement.getInstance().sendBlueToothMusicKey(HomeUdpFragment.currentGatewayInfo.UID,
					mRoomDeviceInfo.deviceIndex, BACKGROUND_MUSIC_VOLUME_MIN_VALUE);
		} else if (voice == BACKGROUND_MUSIC_VOLUME_MAX_VALUE) {
			ChannelManagement.getInstance().sendBlueToothMusicKey(HomeUdpFragment.currentGatewayInfo.UID,
					mRoomDeviceInfo.deviceIndex, BACKGROUND_MUSIC_VOLUME_MAX_VALUE);
		} else {
			ChannelManagement.getInstance().sendBlueToothMusicKey(HomeUdpFragment.currentGatewayInfo.UID,
					mRoomDeviceInfo.deviceIndex, voice);
		}
		// Returning false lets the click listener also get the event; onClick has no case for
		// these two buttons.
		return false;
	}
}
