package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.ChangeStateCallback;
import com.calvanix.callback.MultiStateListener;
import com.calvanix.manager.SceneTableCallbackManager;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Monitor;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.NvrDiskInfo;
import com.sylato.calvanix.bean.PresetInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.fragment.HomeFragment;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StartCamera;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.DeviceControlAdapter;
import com.sylato.calvanix.view.MyProgressBar;
import java.util.List;

/**
 * 有防区报警设备实时画面
 */
@SuppressLint("HandlerLeak")
public class RealTimeImageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        BridgeService.CallbackListener, ChangeStateCallback {
    private ChannelManagement mChannelManagement;

    SceneTableCallbackManager mSceneTableCallBack;


    FrameLayout pop_1080p_fl;
    private float z;
    private int screenHeight;
    private PopupWindow mPopupWindowSetting;
    private TextView pop_vga_tv;
    private View mPopViewSetting;
    private FrameLayout pop_hd_fl, pop_vga_fl;

    @Override
    public void CallBack_SetFormatSDParamCallback(String did, final int result,
                                                  int total) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A result of 0 means the format started. The fragment is then flagged as
                // formatting, and advanced device info is requested again so the SD state can
                // refresh.
                if (result == 0) {
                    RealTimeImageActivity.this.showToast(R.string.tips_format_sdcard_successing);
                    HomeFragment.setFormattingSD(true);
                    if (mCurrentDeviceInfo != null)
                        ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(mCurrentDeviceInfo.UID);
                } else {
                    RealTimeImageActivity.this.showToast(R.string.tips_format_sdcard_failed);
                }
            }
        });
    }



    @Override
    public void CallBack_SetSensorAddPreset(boolean result) {
    }


    @Override
    public void CallBack_DelSensorToPreset(boolean result) {
    }

    @Override
    public void getWifiState(String did, int statePro, int state) {
    }



    public void getNvrDeviceInfoCallback(String did, String nvrDeviceId,
                                         String cameraId, String channel, String status, String name, String type,
                                         byte[] res) {
    }



    public void callBackIpcAllConfiguration(boolean isSetAccSuc) {
    }

    public void callBackGetNvrDiskInfo(NvrDiskInfo disk) {
    }


    class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mAlermMessge = (AlarmMessage) intent.getSerializableExtra("alarmMessage");
            // Message 3399 tells mHandeler that mAlermMessge has been replaced by the alarm from
            // this broadcast.
            mHandeler.sendEmptyMessage(3399);
        }
    }

    public void goNext() {
        if (mCurrentDeviceInfo != null) {
            // The monitor is detached and the live stream stopped before the event screen opens,
            // so the stream is not left running behind it.
            if (monitor != null) {
                monitor.deattachCamera();
            }
            mChannelManagement
                    .StopPPPPLivestream(mCurrentDeviceInfo.UID);
            Intent it = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("obj", mCurrentDeviceInfo);
            bundle.putString("dev_uuid", mCurrentDeviceInfo.UUID);
            bundle.putString("dev_uid", mCurrentDeviceInfo.UID);
            bundle.putString("view_acc", mCurrentDeviceInfo.viewAccount);
            bundle.putString("view_pwd", mCurrentDeviceInfo.viewPassword);
            bundle.putString("dev_nickName",
                    mCurrentDeviceInfo.nickName);
            bundle.putInt("camera_public", mCurrentDeviceInfo.isPublic ? 1 : 0);
            it.putExtras(bundle);
            it.setClass(this,
                    EventDeviceShowUpActivity.class);
            // On large screens the event screen is opened for a result with request code 0.
            if (!CalvaNixApplication.isLargeScreen) {
                startActivity(it);
            } else {
                startActivityForResult(it, 0);
            }

        } else {
            showToast(R.string.watch_event_failed);
        }
    }

    public void setMultiSensorChannelName(
            List<RoomDeviceInfo> mRoomDeviceList) {
        // 设置名字
        List<RoomDeviceInfo> tmpDeviceList = mRoomDeviceList;
        for (int i = 0; i < mMultiChannelSensorNameList.size(); i++) {
            AVIOCTRLDEFs.sSensorInfoType tmp = mMultiChannelSensorNameList.get(i);
            String[] name = {tmp.name1, tmp.name2, tmp.name3, tmp.name4,
                    tmp.name5};
            int count = 0;
            // 防区名字
            for (int j = 0; j < tmpDeviceList.size(); j++) {
                RoomDeviceInfo room = tmpDeviceList.get(j);
                if (tmp.getbSensorIndex() == room.deviceIndex) {
                    // tempName keeps a copy of the combined name alongside deviceName.
                    room.deviceName = room.sensorName + "-" + name[count];
                    room.tempName = room.deviceName;
                    count++;
                } else {
                    count = 0;
                }
            }
        }
        mDeviceControlAdapter.notifyDataSetChanged();
    }

    Handler mHandeler;

    class LiveRefreshTask implements Runnable {
        @Override
        public void run() {

                LogHelper.d("main",
                        "初始化 ，开启直播界面，1as3d1a14finitData   Thread.currentThread():" + Thread.currentThread());
                // Before the H264 stream is set up, this starts playback on the UI thread. An
                // offline device shows its nickname, and any other device unlocks sensor rotation.
                // After setup, it hides the progress bar and draws the offline bitmap instead.
                if (!bInitH264) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            play(mCurrentDeviceInfo);
                            if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.offline) {
                                camera_name.setText(mCurrentDeviceInfo.nickName);
                            } else {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                            }
                            if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.online)
                                camera_name.setText("");
                        }
                    });


                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressBar.hide();
                            if (monitor != null) {
                                monitor.attachCamera(bitmapoffline);
                                if (mCurrentDeviceInfo != null)
                                    camera_name.setText(mCurrentDeviceInfo.nickName);
                                monitor.invalidate();
                            }
                        }
                    });
                    // Removes any pending posts of this task from mHandeler. That stops only a
                    // repeat that was scheduled through the handler.
                    mHandeler.removeCallbacks(this);
                    LogHelper.i("main", "removeCallbacks===");
                }
                try {
                    // The 2 second sleep runs on whatever thread called run. If the task is posted
                    // to a main-thread Handler, the UI is blocked for that time.
                    Thread.sleep(2000);
                    LogHelper.e("", " sleep run Thread-->>" + Thread.currentThread());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

        }
    }

    class CameraConnectTask implements Runnable {
        private String cameraUid;

        // Switches to another camera and starts the reconnect loop at once
        public void reconnect(String cameraUid) {
            this.cameraUid = cameraUid;
            // Calls run directly, not through a Handler, so the new uid is picked up by the
            // AsyncTask that run creates right away.
            run();
        }

        public CameraConnectTask(String cameraUid) {
            this.cameraUid = cameraUid;
        }

        @Override
        public void run() {
            // Each run starts a new AsyncTask, so the sleeps and retries stay off the calling
            // thread. Calling run or reconnect twice starts two loops for the same device, and
            // both raise the same connect_count.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected Void doInBackground(Void... params) {
                    Log.v("", cameraUid + "   run Thread-->>" + Thread.currentThread());
                    DeviceInfo deviceInfo = getexistCameraDevice(cameraUid);
                    String uid = cameraUid;
                    // Loops only while the device is still in the camera list, still offline and
                    // has made fewer than 5 attempts. Each pass bumps connect_count first, so a
                    // device that reaches 5 stays out of retries until something resets the count.
                    // One pass costs about 4 seconds, so 5 attempts take about 20 seconds. The
                    // null check is on the uid lookup, but deviceInfo is the object fetched once
                    // before the loop.
                    while (getexistCameraDevice(uid) != null && deviceInfo.offline && deviceInfo.connect_count < 5) {
                        ++deviceInfo.connect_count;
                        // Stops the old session and waits 2 seconds before starting a new one with
                        // the same credentials. Then it waits 2 more seconds so the offline flag
                        // can change before the loop condition is checked again.
                        mChannelManagement.StopPPPP(uid);
                        try {
                            Thread.sleep(2000);
                            LogHelper.e("", " sleep run Thread-->>" + Thread.currentThread());
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        StartCamera.StartPPPP(deviceInfo.nickName, deviceInfo.UID, deviceInfo.viewAccount, deviceInfo.viewPassword);
                        try {
                            Thread.sleep(2000);
                            LogHelper.e("", " sleep run Thread-->>" + Thread.currentThread());
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.v("", "run Thread-->>" + Thread.currentThread() + "  dev.connect_count :" + deviceInfo.connect_count + "    dev.offline:" + deviceInfo.offline);
                    return null;
                }

                @Override
                protected void onPostExecute(Void unused) {
                }
            }.execute();
        }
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

    private void setCallBack() {
        mSceneTableCallBack.setCallback(new MultiStateListener() {
            @Override
            public void onReady(boolean b) {

            }

            @Override
            public void onFailed(boolean b, int i) {

            }

            @Override
            public void onProgress(boolean b, int i) {

            }

            // Mode changes are forwarded to mHandeler so they are handled on its thread. 997
            // carries the new mode in msg.obj, and 998 carries nothing.
            @Override
            public void onModeChanged(int i, boolean b) {
                Message msg = new Message();
                if (b) {
                    msg.what = 997;
                    msg.obj = i;
                } else {
                    msg.what = 998;
                }
                mHandeler.sendMessage(msg);
            }
        });
    }

    private void goPlayIpcView() {

        Intent it = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("dev_uid", mCurrentDeviceInfo.UID);
        bundle.putString("dev_uuid", mCurrentDeviceInfo.UUID);
        bundle.putString("dev_nickName", mCurrentDeviceInfo.nickName);
        bundle.putString("conn_status", mCurrentDeviceInfo.Status);
        bundle.putString("view_acc", mCurrentDeviceInfo.viewAccount);
        bundle.putString("view_pwd", mCurrentDeviceInfo.viewPassword);
        it.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        it.putExtras(bundle);
        it.setClass(this, LiveViewIpcActivity.class);
        startActivityForResult(it, 1);
    }

    public void initNewSettingPopupWindow() {
        mPopViewSetting = LayoutInflater.from(this).inflate(R.layout.live_setting_pop_ylian_in_up, null);
        initNewSettingPopupWindowView();
        // The popup is one fifth of the screen width. Its height is a multiple of the inflated
        // view's height: two rows, or three when the device supports 1080p. The height is measured
        // before layout, so getHeight may return 0 here.
        mPopViewSettingWidth = nowScreenWidth / 5;
        int popH = mPopViewSetting.getHeight() * 2;
        if (screenHeight < 1300) {
            popH = mPopViewSetting.getHeight() * 2;
        }

        if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.getFgSupport1080p() == 1) {
            popH = mPopViewSetting.getHeight() * 3;
        }
        mPopupWindowSetting = new PopupWindow(mPopViewSetting, mPopViewSettingWidth, popH, true);
        mPopupWindowSetting.setHeight(popH);
        mPopupWindowSetting.setFocusable(true);
        mPopupWindowSetting.setOutsideTouchable(true);
        mPopupWindowSetting.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindowSetting.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupWindowSetting.dismiss();
            }
        });
    }

    private void initNewSettingPopupWindowView() {
        pop_vga_fl = (FrameLayout) mPopViewSetting.findViewById(R.id.pop_vga_fl);
        pop_vga_tv = (TextView) mPopViewSetting.findViewById(R.id.pop_vga_tv);

        pop_vga_fl.setOnClickListener(this);
        pop_hd_fl = (FrameLayout) mPopViewSetting.findViewById(R.id.pop_hd_fl);
        pop_hd_fl.setOnClickListener(this);
        pop_1080p_fl = (FrameLayout) mPopViewSetting.findViewById(R.id.pop_1080p_fl);

        if (mCurrentDeviceInfo != null) {
            if (mCurrentDeviceInfo.getFgNoSupport720P() == 0) {
                pop_hd_fl.setVisibility(View.VISIBLE);
                // Sets the height of mPopupWindowSetting, so it needs a popup that already exists.
                // In initNewSettingPopupWindow this method runs before the popup is constructed.
                mPopupWindowSetting.setHeight(mPopViewSetting.getHeight() * 2);
            } else {
                pop_hd_fl.setVisibility(View.GONE);
                mPopupWindowSetting.setHeight(mPopViewSetting.getHeight() * 2);
            }
            if (mCurrentDeviceInfo.getFgSupport1080p() == 1) {
                pop_1080p_fl.setVisibility(View.VISIBLE);
                mPopupWindowSetting.setHeight(mPopViewSetting.getHeight() * 3);
                // For version suffixes 16, 12 and 13, the 720P row is hidden and only two rows
                // show even when 1080p is supported. For other suffixes, three rows show when 720P
                // is also supported.
                if (!CalvaNixApplication.getInstance().getVersionSuffix().equals("16")
                        && !CalvaNixApplication.getInstance().getVersionSuffix().equals("12")
                        && !CalvaNixApplication.getInstance().getVersionSuffix().equals("13")) {
                    if (mCurrentDeviceInfo != null) {
                        if (mCurrentDeviceInfo.getFgNoSupport720P() == 0) {
                            pop_hd_fl.setVisibility(View.VISIBLE);
                            mPopupWindowSetting.setHeight(mPopViewSetting.getHeight() * 3);
                        } else {
                            pop_hd_fl.setVisibility(View.GONE);
                            mPopupWindowSetting.setHeight(mPopViewSetting.getHeight() * 2);
                        }
                    }
                } else {
                    mPopupWindowSetting.setHeight(mPopViewSetting.getHeight() * 2);
                    pop_hd_fl.setVisibility(View.GONE);
                }
            } else {
                mPopupWindowSetting.setHeight(mPopViewSetting.getHeight() * 2);
                pop_1080p_fl.setVisibility(View.GONE);
            }
        }
            pop_1080p_fl.setOnClickListener(this);
    }

    private int nowScreenWidth;
    private TextView camera_name;
    private Monitor monitor;
    PresetAdapter mPresetAdapter;
    private boolean bInitH264;
    private DeviceControlAdapter mDeviceControlAdapter;
    private List<AVIOCTRLDEFs.sSensorInfoType> mMultiChannelSensorNameList;
    private int mPopViewSettingWidth;
    private List<DeviceInfo> allcameraList;
    private MyProgressBar mProgressBar;
    private List<PresetInfo> presetList;
    private DeviceInfo mCurrentDeviceInfo;

    private AlarmMessage mAlermMessge;
    Bitmap bitmapoffline;
    class PresetAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list counts as empty, so the adapter shows no rows before presets load.
            return presetList == null ? 0 : presetList.size();
        }

        @Override
        public Object getItem(int position) {
            return presetList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            System.out.println("change");
            LogHelper.i("ttt", "notifyDataSetChanged()=====");
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PresetViewHolder holder = null;
            if (convertView == null) {
                holder = new PresetViewHolder();
                convertView = View.inflate(
                        RealTimeImageActivity.this,
                        R.layout.item_preset_in_liveview,
                        null);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.preset_name_tv);
                holder.replaceButton = (ImageView) convertView
                        .findViewById(R.id.replace_tv);
                holder.renameButton = (ImageView) convertView
                        .findViewById(R.id.rename_tv);
                holder.deleteButton = (ImageView) convertView
                        .findViewById(R.id.del_tv);
                convertView.setTag(holder);
            } else {
                holder = (PresetViewHolder) convertView.getTag();
            }
            final PresetInfo presetInfo = presetList.get(position);
            holder.nameText.setText(presetInfo.getPresetName());
            // 替换
            holder.replaceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isSupportClick is a one-shot gate. After a replace or delete is sent,
                    // further replace and delete taps are ignored until the flag is set true
                    // again.
                    if (isSupportClick) {
                        // Only gateway admins may replace or rename a preset. Delete has no such
                        // check.
                        if (!DataCenterManager.currentGatewayInfo.isAdmin) {
                            ToastUtils.showShort(RealTimeImageActivity.this, R.string.no_manager_tip);
                        } else {
                            if (mCurrentDeviceInfo != null)
                                mChannelManagement.replacePreset(
                                        mCurrentDeviceInfo.UID,
                                        presetInfo.getPresetName(),
                                        presetInfo.getPresetIndex());
                            LogHelper.tipOutPut(getClass().getSimpleName(),
                                    " replace preset " + position);
                            isSupportClick = false;
                            isClickReplace = true;
                        }
                    }
                }
            });
            // 重命名
            holder.renameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isEnterEditPreset blocks a second editor from opening while one is already
                    // open. Request code 0x3E7 (999) identifies the rename result.
                    if (!isEnterEditPreset) {
                        if (!DataCenterManager.currentGatewayInfo.isAdmin) {
                            ToastUtils.showShort(RealTimeImageActivity.this, R.string.no_manager_tip);
                        } else {
                            isEnterEditPreset = true;
                            Intent intent = new Intent(RealTimeImageActivity.this, EditPresetActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("dev_uid", mCurrentDeviceInfo.UID);
                            bundle.putInt("presetIndex", presetInfo.getPresetIndex());
                            bundle.putString("presetName", presetInfo.getPresetName());
                            bundle.putInt("roomIndex", mCurrentDeviceInfo.roomIndex);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 0x3E7);
                            isClickReplace = false;
                        }
                    }
                }
            });
            // 删除
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSupportClick) {
                        if (mCurrentDeviceInfo != null)
                            mChannelManagement
                                    .delPresetOne(
                                            mCurrentDeviceInfo.UID,
                                            presetInfo.getPresetIndex());
                        LogHelper.tipOutPut(getClass()
                                        .getSimpleName(),
                                " del preset " + position);
                        isSupportClick = false;
                    }
                }
            });
            // 跳转到预置点
            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCurrentDeviceInfo != null)
                        mChannelManagement
                                .goPreset(mCurrentDeviceInfo.UID,
                                        presetInfo.getPresetIndex());
                    // Remembers the tapped preset, then redraws the list so only that row shows as
                    // selected in the highlight color.
                    currentPresetPosition = position;
                    LogHelper
                            .tipOutPut(getClass().getSimpleName(), " go preset " + position);
                    LogHelper.i("ttt",
                            "mPresetAdapter.notifyDataSetChanged()()=====");
                    mPresetAdapter.notifyDataSetChanged();
                }
            });

            // The highlight is set on every bind because rows are recycled and a reused view would
            // otherwise keep the old color.
            if (currentPresetPosition == position) {
                holder.nameText.setTextColor(getResources().getColor(
                        R.color.blue_light));
                holder.nameText.setSelected(true);
            } else {
                holder.nameText.setTextColor(getResources().getColor(
                        R.color.font_style_colors_home));
                holder.nameText.setSelected(false);
            }

            return convertView;
        }

        class PresetViewHolder {
            TextView nameText;
            ImageView replaceButton;
            ImageView renameButton;
            ImageView deleteButton;
        }
    }

    private int currentPresetPosition;
    /* ------------------------------- 预置点 ------------------------------- */
    private boolean isSupportClick;
    private boolean isClickReplace;// 点击预置点替换图标
    private boolean isEnterEditPreset;// 已进入修改预置点名称界面
}
