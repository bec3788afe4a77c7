/*
 * Builds a live-camera screen that groups a gateway's sensor, IR and camera devices by room.
 * fillData merges the sensor and IR lists and sorts them and the cameras into rooms by room index.
 * It then binds one room to the control list and the player, and after three seconds asks the
 * gateway for every sensor's state. Alarm broadcasts store the message and signal mHandeler with
 * 3399. resetMonitorViewHeight resizes the video area in portrait when the stream's aspect ratio
 * changes.
 */
package com.sylato.calvanix.EyedotApp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.device.callback.DeviceDataListener;
import com.device.callback.DeviceEventListener;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.bean.DeviceStateByIndex;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.ChangeStateCallback;
import com.calvanix.manager.CallbackMarker;
import com.elneren.echo.AudioEchoManager;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.DeviceControlAdapter;
import com.sylato.calvanix.view.LoadingProgressBar;
import com.sylato.calvanix.view.PTZCtlView;
import java.util.List;

@SuppressLint("HandlerLeak")
public class RealTimeImageNewerActivity extends BaseActivity
        implements  View.OnClickListener,  AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener, DeviceEventListener, DeviceDataListener,
        CallbackMarker, BridgeService.CallbackListener, ChangeStateCallback,
        AudioEchoManager.EchoListener,
        getCountBack, AudioEncoder.AudioRecordResult,PTZCtlView.TouchMoveListener
        {
		private LinearLayout camera_room_ll;
		/**
		 * Set true only after fillData has bound room data for at least one room.
		 */
		protected boolean  hasgeted;
		private DeviceControlAdapter mDeviceControlAdapter;//设备控制列表Adapter
		private RelativeLayout play_rl;
        /**
         * Last applied height/width ratio of the video, starting at 0; compared against each new
         * ratio in resetMonitorViewHeight.
         */
        float defaultRadio;
		private LinearLayout mRadioGroup_content;// 上边导导航总布局

		//当前房间信息
		private RoomInfo mCurrentRoomInfo;
		//所有房间信息
		private List<RoomInfo> allRoom;
		private List<RoomDeviceInfo> allRoomDevices;
		private List<RoomDeviceInfo> allsensorDevices;
		private List<RoomDeviceInfo> allIrDevices;
		private List<DeviceInfo> allcameraList;
		int[] width;
		private List<DeviceStateByIndex> mDeviceStateByIndexList;
		
		private boolean isFirstEnter;
        /**
         * Stores the serialized "alarmMessage" extra, then sends what 3399 to mHandeler so the
         * alarm is handled on the handler's thread rather than in the receiver.
         */
        class AlarmMessageReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                mAlermMessge = (AlarmMessage) intent.getSerializableExtra("alarmMessage");

                mHandeler.sendEmptyMessage(3399);
            }
        }
        private void resetMonitorViewHeight(float videoW, float receiveHeight) {
            LogHelper.d("resetMonitorViewHeight:" + receiveHeight + "   videoW:" + videoW);
            // Zero sizes are skipped to avoid dividing by zero; equal sizes give ratio 1 and are
            // skipped too.
            if (receiveHeight != 0 && videoW != 0 && receiveHeight != videoW) {
                float radio = receiveHeight / videoW;
                // Only a change above 0.01 resizes; e.g. 720/1280 = 0.5625 on a 1080-pixel-wide
                // display gives a height of 607.
                if (Math.abs(defaultRadio - radio) > 0.01) {
                    Display display = getWindowManager().getDefaultDisplay();
                    int width = display.getWidth();
                    int height = display.getHeight();
                    double newHeight = width * defaultRadio;
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, (int) (width * radio));
                    if (camera_room_ll != null && !isLandScape) {
                        ViewGroup.LayoutParams parms = play_rl.getLayoutParams();
                        parms.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        parms.height = (int) (width * radio);
                        // The params come from play_rl but are applied to camera_room_ll.
                        camera_room_ll.setLayoutParams(parms);
                    }
                    // Updated even in landscape, so the same ratio will not trigger a resize
                    // later.
                    defaultRadio = radio;
                }
            }
        }
		
		// 解析数据
		private void fillData() {
            // Rebuilds room contents from the current device lists and shows one room; runs on
            // each data refresh.
            ToastUtils.progressDialogDismiss();
			LogHelper.i("ddd2", IsmVoiceComeFromDev
					+ "===IsmVoiceComeFromDev==xxxxxxxx-fillData()----"
					+ Thread.currentThread());
			initTopMenuData();

			// Cleared first so repeated calls don't accumulate; sensors come before IR devices.
			allRoomDevices.clear();
			allRoomDevices.addAll(allsensorDevices);
			allRoomDevices.addAll(allIrDevices);

			// With no rooms, nothing is bound and the flags stay unchanged, but the state query
			// below is still scheduled.
			if (allRoom.size() > 0) {
				// 查找每个房间下相应的设备
				for (int i = 0; i < allRoom.size(); i++) {
					// Each room's lists are refilled from scratch; the contains check drops
					// devices already added to that room.
					allRoom.get(i).getRd().clear();
					for (int j = 0; j < allRoomDevices.size(); j++) {
						if (allRoomDevices.get(j).roomIndex == allRoom.get(i)
								.getRoomIndex()) {// 匹配相同的房间号
							if (!allRoom.get(i).getRd().contains(allRoomDevices.get(j)))
								allRoom.get(i).getRd().add(allRoomDevices.get(j));
						}
					}
					allRoom.get(i).getDi().clear();
					// A null camera list leaves every room without cameras.
					if(allcameraList != null){
						for (int k = 0; k < allcameraList.size(); k++) {
							if (allcameraList.get(k).roomIndex == allRoom.get(i)
									.getRoomIndex()) {// 匹配相同的房间号
								if (!allRoom.get(i).getDi().contains(allcameraList.get(k)))
									allRoom.get(i).getDi().add(allcameraList.get(k));
							}
						}
					}
				}

				// Room choice: room 0 on first entry, else the remembered current room, else room
				// 0 with its top tab selected.
				if (isFirstEnter && mCurrentRoomInfo == null) {
					mDeviceControlAdapter.setData(allRoom
							.get(0).getRd());
					mCurrentRoomInfo = allRoom.get(0);
					
					setScenarioList(mCurrentRoomInfo);
					
					initPlayOrShowList(allRoom.get(0));
				} else if (mCurrentRoomInfo != null) {

					setScenarioList(mCurrentRoomInfo);
					
					initPlayOrShowList(mCurrentRoomInfo);
					mDeviceControlAdapter.setData(mCurrentRoomInfo.getRd());
				} else {
					mDeviceControlAdapter.setData(allRoom.get(0).getRd());
					
					setScenarioList(allRoom.get(0));
					
					initPlayOrShowList(allRoom.get(0));

					// Assumes the first child of mRadioGroup_content is a LinearLayout holding the
					// tab text at index 0 and an optional underline at index 1.
					LinearLayout linearLayout = (LinearLayout) mRadioGroup_content
							.getChildAt(0);
					TextView rb_home = ((TextView) linearLayout.getChildAt(0));
					rb_home.setSelected(true);
					View line = linearLayout.getChildAt(1);
					if (line != null)
						line.setVisibility(View.VISIBLE);
				}

				isPostSuccess = true;

				// The loading dialog closes here only for admin gateways or cameras with
				// versionData below 5.
				if (MainEyedotAppActivity.currentGatewayInfo.isAdmin || mMyCamera.versionData < 5) {
					dialog.dismiss();
				}
				hasgeted = true;
			}
			mDeviceStateByIndexList.clear();
			// The gateway is checked again when the task runs, since it may have gone away during
			// the 3000 ms delay.
			mHandeler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (MainEyedotAppActivity.currentGatewayInfo == null)
						return;
					ChannelManagement.getInstance()
							.getAllSensorStatusReturnByIndex(MainEyedotAppActivity.currentGatewayInfo.UID);
				}
			}, 3000);
			
			LogHelper.i("ddd2", IsmVoiceComeFromDev
					+ "===IsmVoiceComeFromDev==xxxxxxxx-fillData()-----=IsmVoiceGotoDev"
					+ IsmVoiceGotoDev );
		}

		
		// 挨个登录IPC
		private void StartCameraPPPPLogin() {
			// Requests a login for each camera in turn and marks it lineing as soon as the request
			// is made. The 100 ms sleep blocks the calling thread, so ten cameras take about a
			// second.
			int length = allcameraList.size();
			for (int i = 0; i < length; i++) {
				DeviceInfo deviceEntry = allcameraList.get(i);
				mChannelManagement.loginDevice(deviceEntry.UID,
						deviceEntry.viewAccount, deviceEntry.viewPassword);
				deviceEntry.lineing = true;
				try {
					Thread.sleep(100);
					LogHelper.e("", " sleep run Thread-->>" + Thread.currentThread() + "");
				} catch (Exception e) {
				}
			}
		}
		private ChannelManagement mChannelManagement;
		private Camera mMyCamera;
		LoadingProgressBar dialog;
		/**
		 * 是否从设备发来通知触发按键
		 */
		private boolean IsmVoiceComeFromDev;
		/**
		 * 是否向关联的那个设备发送请求
		 */
		private boolean IsmVoiceGotoDev;
		/** 是否是横屏模式 */
		private boolean isLandScape;
		/**
		 * Set true once room data has been bound in fillData.
		 */
		private boolean isPostSuccess;
	/**
	 * Receives alarm message 3399 and runs the delayed sensor-state query.
	 */
	Handler mHandeler;

}
