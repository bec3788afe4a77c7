package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.bean.DeviceStateByIndex;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.ChangeFlagListener;
import com.calvanix.callback.ChangeStateCallback;
import com.calvanix.callback.DeviceStateIndexListener;
import com.calvanix.callback.IntEventListener;
import com.calvanix.manager.DeviceCallbackProxy;
import com.calvanix.manager.DeviceStateDispatcher;
import com.calvanix.manager.DeviceStatusManager;
import com.tutk.IOTC.AVIOCTRLDEFs.sSensorInfoType;
import com.tutk.IOTC.Camera;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StartCamera;
import com.sylato.calvanix.view.LoadingProgressBar;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class RealTimeImageActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, BridgeService.CallbackListener, ChangeStateCallback {

	private List<RoomDeviceInfo> allIrDevices;// 所有红外设备
	private List<RoomDeviceInfo> allFingerLockDevices;// 所有锁设备
	private List<RoomDeviceInfo> mBlueToothList;// 所有蓝牙设备
	private List<RoomDeviceInfo> allsensorDevices;// 所有传感器设备
	private List<sSensorInfoType> mMultiChannelSensorNameList;// 一个节点设备多通道情况下保存的设备名称

	private List<DeviceInfo> allcameraList;// 所有摄像头设备表
	private boolean isGetRoomSuccess, isGetCameraSuccess;
	protected boolean isGetRemoteDeviceSuccess;
	private boolean isGetRoomDeviceSuccess;// 获取设备
	private boolean isGetFingerLockDeviceSuccess;// 获取锁设备

	private List<RoomDeviceInfo> mMusicDeviceList;

	DeviceStateDispatcher mGetDeviceStateCallback_Manager;
	private float zoomScale;
	private long lastCtlTime;

	LoadingProgressBar dialog;
	Handler mHandeler;

	private void initData() {
		dialog = new LoadingProgressBar(this);
		dialog.show();
		dialog.setText("" + getText(R.string.refleshlisttxt));

		// Room authorization is applied only for a non-admin user on a device with versionData of
		// 5 or more. The bytes are handed to the handler as message 3 rather than used here.
		if (DataCenterManager.currentGatewayInfo != null && !DataCenterManager.currentGatewayInfo.isAdmin && mMyCamera.versionData >= 5) {
			Map<String, byte[]> roomAuthMap = DataCenterManager.getInstance().getUserAuthorizeRoom();
			if (roomAuthMap != null) {
				byte[] roomAuthority = roomAuthMap.get(DataCenterManager.currentGatewayInfo.UID);
				if (roomAuthority != null) {
					Message msg = mHandeler.obtainMessage(3);
					msg.obj = roomAuthority;
					mHandeler.sendMessage(msg);
				}
			}
		}

		List<RoomInfo> tempRoomList = DataCenterManager.getInstance().getAllRoom();
		if (mMyCamera.versionData >= 5) {
			if (DataCenterManager.currentGatewayInfo != null && !DataCenterManager.currentGatewayInfo.isAdmin) {
				// Under this version, a non-admin user always sees the empty-room view, even when
				// rooms exist.
				live_room_empty.setVisibility(View.VISIBLE);
			} else {
				if (tempRoomList == null || tempRoomList.size() == 0) {
					live_room_empty.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (tempRoomList == null || tempRoomList.size() == 0) {
				live_room_empty.setVisibility(View.VISIBLE);
			}
		}
		if (tempRoomList != null) {
			allRoom.clear();
			mTempAllRoomList.clear();
			for (int i = 0; i < tempRoomList.size(); i++) {
				// Every room starts as unauthorized. The room authorization message posted above
				// is queued and handled only after this method returns, so it sees these reset
				// flags.
				tempRoomList.get(i).isAuthorization = false;
				allRoom.add(tempRoomList.get(i));
			}
			mTempAllRoomList.addAll(allRoom);
			isGetRoomSuccess = true;
		}

		sortRoom();

		List<DeviceInfo> tempCamera = DataCenterManager.getInstance().getAllCameraList();
		mMusicDeviceList.clear();
		if (tempCamera != null) {
			allcameraList.clear();
			for (int i = 0; i < tempCamera.size(); i++) {
				DeviceInfo mDeviceInfo = tempCamera.get(i);
				// A camera that supports UART Bluetooth or music gets an extra list entry. The
				// camera itself is still added to allcameraList either way.
				if (mDeviceInfo.getgSupportUartBt() == 1 || mDeviceInfo.getFgSupportMusicXMLY() == 1) {
					RoomDeviceInfo tmpDeviceInfo = new RoomDeviceInfo();
					tmpDeviceInfo.deviceName = getString(R.string.music_tv) + mDeviceInfo.nickName;
					tmpDeviceInfo.tempName = tmpDeviceInfo.deviceName;
					tmpDeviceInfo.UID = mDeviceInfo.UID;
					tmpDeviceInfo.originalType = 0x2b67;
					tmpDeviceInfo.AdapterdeviceType = 3;
					tmpDeviceInfo.roomIndex = mDeviceInfo.roomIndex;
					tmpDeviceInfo.deviceIndex = mDeviceInfo.saveIndex;
					mMusicDeviceList.add(tmpDeviceInfo);
				}
				allcameraList.add(mDeviceInfo);
			}

			// Camera connection runs on a separate thread; any exception it throws is swallowed.
			new Thread(new CameraStartTask()).start();
			isGetCameraSuccess = true;
		}

		List<sSensorInfoType> allkkeys = DataCenterManager.getInstance().getAllIrKey();
		if (allkkeys != null) {
			allIrDevices.clear();
			for (int i = 0; i < allkkeys.size(); i++) {
				RoomDeviceInfo roomDeviceInfo = new RoomDeviceInfo(allkkeys.get(i));
				allIrDevices.add(roomDeviceInfo);
			}
			isGetRemoteDeviceSuccess = true;
		}
		List<RoomDeviceInfo> allRoomDevices_CanCtl = DataCenterManager.getInstance().getAllRoomDevices_CanCtl();
		if (allRoomDevices_CanCtl != null) {
			allsensorDevices.clear();
			mBlueToothList.clear();
			for (int j = 0; j < allRoomDevices_CanCtl.size(); j++) {
				RoomDeviceInfo info = allRoomDevices_CanCtl.get(j);
				boolean add = addBlueTooth(allRoomDevices_CanCtl, j);
				// Devices with originalType 0x25 are switched to adapter type 1 before they are
				// filtered.
				if (info.originalType == 0x25) {
					info.AdapterdeviceType = 1;
				}
				if (add) {
					// Type-27 entries already had tempName set by addBlueTooth, so it is not
					// overwritten here.
					if (info.originalType != 27) {
						info.tempName = info.deviceName;
					}
					allsensorDevices.add(info);

				}
			}
			isGetRoomDeviceSuccess = true;
		}

		List<sSensorInfoType> mMultiChannelAllRoomDevices_CanCtl = DataCenterManager.getInstance().getMultiChannelAllRoomDevices_CanCtl();
		if (mMultiChannelAllRoomDevices_CanCtl != null) {
			mMultiChannelSensorNameList.clear();
			for (sSensorInfoType info : mMultiChannelAllRoomDevices_CanCtl) {
				mMultiChannelSensorNameList.add(info);
			}
		}

		List<sSensorInfoType> allSensorDevices = DataCenterManager.getInstance().getAllSensorDevices();
		// The list is cleared even when the sensor fetch returns null. In that case nothing is
		// appended to allsensorDevices.
		allFingerLockDevices.clear();
		if (allSensorDevices != null) {
			for (int i = 0; i < allSensorDevices.size(); i++) {
				sSensorInfoType sensorInfoType = allSensorDevices.get(i);
				if (sensorInfoType.getbSensorType() == 33) {// 过滤指纹锁设备
					RoomDeviceInfo info = new RoomDeviceInfo(sensorInfoType);
					info.originalType = 0x21;
					allFingerLockDevices.add(info);
				}
			}
			isGetFingerLockDeviceSuccess = true;
		}
		if (isGetFingerLockDeviceSuccess) {
			allsensorDevices.addAll(allFingerLockDevices);
		}

		// Channel names are set before the music entries are appended, so music entries never get
		// a channel name.
		setMultiSensorChannelName(allsensorDevices);
		if (isGetCameraSuccess) {
			allsensorDevices.addAll(mMusicDeviceList);
		}

		fillData();


		DeviceCallbackProxy.getInstance().setCallback(
				new ChangeFlagListener() {
					@Override
					public void onChanged(boolean isChanged) {
						// Records the time of the last control change whenever the proxy reports
						// one, whatever the flag value.
						lastCtlTime = System.currentTimeMillis();
					}
				});

		initSceneData();

	}

	/**
	 * Tracks type-27 entries so a second one with the same originalType and deviceIndex is
	 * rejected. Returns false only for such a duplicate; any other entry returns true. The first
	 * type-27 entry of each pair is recorded in mBlueToothList and given a tempName cut at its
	 * last "-", e.g. "Speaker-3" becomes "Speaker"; a name without "-" is kept whole.
	 */
	private boolean addBlueTooth(List<RoomDeviceInfo> list, int i) {
		int bulTothSize = mBlueToothList.size();
		// Compares against every device recorded so far, so each call must run before the entry it
		// checks is added to the list.
		for (int j = 0; j < bulTothSize; j++) {
			if (list.get(i).originalType == mBlueToothList.get(j).originalType) {
				if (list.get(i).deviceIndex == mBlueToothList.get(j).deviceIndex) {
					return false;
				}
			}
		}
		if (list.get(i).originalType == 27) {
			int index = list.get(i).deviceName.lastIndexOf("-");
			list.get(i).tempName = list.get(i).deviceName;
			if (index >= 0) {
				list.get(i).tempName = list.get(i).tempName.substring(0, index);
			}
			mBlueToothList.add(list.get(i));

		}
		return true;
	}



	private void setCallback() {
		DeviceStatusManager.getInstance().setCallback(new IntEventListener() {
			@Override
			public void onEvent(int isAlarm, int type, int flag, int ChannelValue, int ChannelValue1) {
				LogHelper.i("sf", "push_DeviceStateChange===");
				for (RoomDeviceInfo info : allsensorDevices) {
					// A device matches only when both its type and its device index agree. The
					// first callback argument carries the device index.
					if (info.originalType == type && info.deviceIndex == isAlarm) {
						// 按通道从状态位中解析开关、窗帘和调光值
						if (info.channel == 0) {
							// The flag packs per-channel bits. Channel 0 reads bit 0 for on/off,
							// channel 1 bit 1, channel 2 bit 2 and channel 3 bit 3. With flag =
							// 0b0101, channels 0 and 2 are open and channels 1 and 3 are closed.
							info.isOpen = (flag & 0x1) == 1;
							// The curtain value takes two bits: bits 0-1 for channel 0 and bits
							// 2-3 for channel 1. These overlap the on/off bits that channels 1-3
							// use.
							info.curtainValue = flag & 0x3;
							// Only the low byte is kept, so the dimmer value is always in the
							// range 0..255.
							info.dimmerValue = ChannelValue & 0xff;
						} else if (info.channel == 1) {
							info.isOpen = (flag >> 1 & 0x1) == 1;
							info.curtainValue = flag >> 2 & 0x3;
							info.dimmerValue = ChannelValue1 & 0xff;
						} else if (info.channel == 2) {
							info.isOpen = (flag >> 2 & 0x1) == 1;
						} else if (info.channel == 3) {
							info.isOpen = (flag >> 3 & 0x1) == 1;
						}
					}
				}
				// Every matching entry in allsensorDevices is updated here on the callback thread;
				// the handler is signalled once after the loop so the views refresh in one pass.
				mHandeler.sendEmptyMessage(1001);
			}
		});

		DeviceStateDispatcher.getInstance().setCallback(new DeviceStateIndexListener() {
			@Override
			public void onDeviceState(final DeviceStateByIndex state, boolean both) {
				LogHelper.i("sf", "getDeviceStatecallback===");
				// When both is true, state is not forwarded; only the refresh-all message 97 is
				// sent.
				if (both) {
					mHandeler.sendEmptyMessage(97);
				}else{
					Message ms = new Message();
					ms.what = 98;
					ms.obj = state;
					mHandeler.sendMessage(ms);
				}

			}

		});
	}



	class CameraStartTask implements Runnable {

		@Override
		public void run() {
			try {
				StartCamera.StartCameraPPPP(allcameraList, false);
			} catch (Exception e) {
			}
		}
	}

	class AlarmReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			mAlermMessge = (AlarmMessage) intent.getSerializableExtra("alarmMessage");
			mHandeler.sendEmptyMessage(3399);

		}
	}

	private Camera mMyCamera;
	private List<RoomInfo> allRoom;

	private LinearLayout live_room_empty;

	private List<RoomInfo> mTempAllRoomList;

}
