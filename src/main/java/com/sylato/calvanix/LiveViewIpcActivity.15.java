/*
 * Handles taps and list rows on a camera live-view screen and turns them into device commands sent
 * through ChannelManagement.getInstance(). ControlClickListener routes each settings row by view
 * id: most rows first require mDevice.online, then isGetSuccess, before opening a dialog or
 * calling a setter, and show a toast when either check fails. PresetAdapter renders presetList and
 * sends go, replace and delete commands for a preset, tracking the highlighted row in
 * currentPresetPosition. StatusCheckThread watches a timestamp shared with the activity and posts
 * a handler message when it goes stale. ImageInfoComparator orders ImageInfo records by
 * lastModifed.
 */
package com.sylato.calvanix;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.events.listener.EventListener;
import com.events.listener.StatusListener;
import com.calvanix.callback.BridgeService;
import com.calvanix.manager.CallbackMarker;
import com.elneren.echo.AudioEchoManager.EchoListener;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.ImageInfo;
import com.sylato.calvanix.bean.PresetInfo;
import com.sylato.calvanix.fragment.HomeFragment;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.PTZCtlView;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class LiveViewIpcActivity extends BaseActivity
        implements 
        SensorEventListener,
        GestureDetector.OnGestureListener,
        View.OnClickListener,
        StatusListener, 
        EventListener,
        CallbackMarker,
        BridgeService.CallbackListener,
        BridgeService.CameraCallback,
        EchoListener,
        getCountBack,
        AudioEncoder.AudioRecordResult,
        PTZCtlView.TouchMoveListener
{
    /**
     * Static, so every instance of the activity shares one list. The wifi row opens the wifi
     * dialog only when the settings load has succeeded and this list is non-empty.
     */
    private static List<AVIOCTRLDEFs.SWifiAp> m_wifiList = new ArrayList<AVIOCTRLDEFs.SWifiAp>();


    //preset
    private ListView liv_preset_lv;
    PresetAdapter mPresetAdapter;
    /**
     * Set to true just before this screen asks for the preset list, which marks that request as
     * coming from the preset panel.
     */
    private boolean isThisGetList;
    /**
     * Index of the highlighted row in the preset list. getView compares it with each row's
     * position, and a tap on a preset name updates it.
     */
    private int currentPresetPosition;
    private List<PresetInfo> presetList;
    private LinearLayout live_preset_panel_ll;
    private RelativeLayout live_preset_vertical_rl;
    private RelativeLayout ip_rl;

    private RelativeLayout privacy_mode_rl;
    private boolean isPrivateMode;

    private boolean isAutoGetIp;

    private RelativeLayout dns_rl, gateway_rl, subnetmask_rl;

    private ImageView auto_get_net_iv;

    private String mDevUID;
    private DeviceInfo mDevice;
    private boolean isGetSuccess;

    private RelativeLayout wifi_change_rl;

    private boolean mProtectionIsAlarm;

    private RelativeLayout motiondetect_enable_change_rl, motion_detection_change_rl, recodetime_settings_change_rl, format_sdcard_rl,
                    global_protection_rl,  irled_change_rl;

    private ImageView motion_enable_iv;
    private TextView getting_preset_tip;

    private RelativeLayout summertime_mark_change_rl;

    private Dialog mSettingShowQrcodeDialog;

    private MyProgressBar mProgressBar;
    private boolean isUpdateing;
    int recordmode;
    /**
     * Gates the replace and delete buttons in the preset rows. Sending either command clears it,
     * so later taps on those buttons do nothing until it is set true again.
     */
    private boolean isSupportClick;
    /**
     * True after a replace is sent, false after a rename dialog is opened, which records which
     * preset action came last.
     */
    private boolean isClickReplace;
    private int size;
    /**
     * Repeatedly compares the current time with the shared activity.t1 and ends once
     * activity.stopCheck is true. The activity field must be assigned before start(), because run
     * dereferences it straight away.
     */
    class StatusCheckThread extends Thread {
        LiveViewIpcActivity activity;
        
        public void run() {
            do {
                // Example: with t1 at 0 and the clock at 61000 ms, the gap of 61000 is over the
                // 60000 limit, so the check runs. Either way t1 then resets to now, which starts a
                // fresh 60-second window.
                if (System.currentTimeMillis() - activity.t1 > 60 * 1000) {
                    // Only when changeStatus is still false does the thread post message 123 and
                    // set stopCheck, which ends the loop after this pass.
                    if (!activity.changeStatus) {
                        Message message = new Message();
                        message.what = 123;
                        activity.handler.sendMessage(message);
                        activity.changeStatus = false;
                        activity.stopCheck = true;
                    }
                    activity.t1 = System.currentTimeMillis();
                }
            } while (!activity.stopCheck);
        }
    }
    /**
     * Most cases follow the same gate: if the device is offline, toast and stop; if settings are
     * not loaded yet (isGetSuccess false), toast device_get_list; otherwise open the matching
     * dialog or toggle.
     */
    private class ControlClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
            case R.id.motiondetect_enable_change_rl:
            case R.id.motion_enable_iv:
                if (!mDevice.online) {
                    showToast(R.string.this_camera_offline);
                    break;
                }
                setMotionEnableSwitch();
                break;
            case R.id.wifi_change_rl:
                if(!mDevice.online){
                    showToast(R.string.this_camera_offline);
                    break;
                }
                if (isGetSuccess) {
                    // Covers both a null list and an empty one. Either case means the camera
                    // reported no usable access points.
                    if (m_wifiList == null || (m_wifiList != null && m_wifiList.size() == 0)) {
                        showToast(R.string.this_wifi_no_support);
                    } else {
                        showWifiDialog(); 
                    }
                } else {
                    showToast(R.string.device_get_list);
                }
                break;
            case R.id.time_zone_change_rl:
                if(!mDevice.online){
                    showToast(R.string.this_camera_offline);
                    break;
                }
                if (isGetSuccess) {
                    showTimeZoneDialo();
                } else {
                    showToast(R.string.device_get_list);
                }
                break;
            case R.id.motion_detection_change_rl:
                if(!mDevice.online){
                    showToast(R.string.this_camera_offline);
                    break;
                }
                if (isGetSuccess) {
                    showMotionsensitivityDialo();
                } else {
                    showToast(R.string.device_get_list);
                }
                break;

            case R.id.record_model_change_rl: 
                if(!mDevice.online){
                    showToast(R.string.this_camera_offline);
                    break;
                }
                if (isGetSuccess) {
                    showRecordDialo();
                } else {
                    showToast(R.string.device_get_list);
                }
                break;

            // This row skips the online and loaded checks. It launches RecodeTimeListActivity with
            // the device UUID, UID and record mode as extras.
            case R.id.recodetime_settings_change_rl:
                Intent intent = new Intent();
                Bundle mbundle = new Bundle();
                mbundle.putString("dev_uuid", mDevice.UUID);
                mbundle.putString("dev_uid", mDevice.UID);
                mbundle.putInt("mRecordType", mDevice.recordmode);
                intent.putExtras(mbundle);
                intent.setClass(LiveViewIpcActivity.this, RecodeTimeListActivity.class);
                startActivity(intent);
                break;

            case R.id.ir_change_rl:
                if(!mDevice.online){
                    showToast(R.string.this_camera_offline);
                    break;
                }
                if (isGetSuccess) {
                    showIRDialo();
                } else {
                    showToast(R.string.device_get_list);
                }
                break;

            case R.id.irled_change_rl:
                if(!mDevice.online){
                    showToast(R.string.this_camera_offline);
                    break;
                }
                if (isGetSuccess) {
                    showIRLedDialo();
                } else {
                    showToast(R.string.device_get_list);
                }
                break;
            case R.id.filp_change_rl:
                if(!mDevice.online){
                    showToast(R.string.this_camera_offline);
                    break;
                }
                if (isGetSuccess) {
                    showFilpDialo();
                } else {
                    showToast(R.string.device_get_list);
                }
                break;

            case R.id.clock_watermark_change_rl: 
                if(!mDevice.online){
                    showToast(R.string.this_camera_offline);
                    break;
                }
                if (isGetSuccess) {
                    setOSDSwitch();
                } else {
                    showToast(R.string.device_get_list);
                    // Unlike the other rows, a failed check here also asks the device again for
                    // its advanced info. This lets a later tap find isGetSuccess set.
                    ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(mDevUID);
                }
                break;
            case R.id.live_preset_vertical_rl:
                // Acts only when the preset panel is hidden. It opens the panel, empties the old
                // list and shows the loading tip in place of the list before it requests fresh
                // presets.
                if ( live_preset_panel_ll.getVisibility() != View.VISIBLE) {
                    panelSwitch(104);
                    presetList.clear();
                    mPresetAdapter.notifyDataSetChanged();
                    if (getting_preset_tip != null) {
                        getting_preset_tip.setVisibility(View.VISIBLE);
                    }
                    if (liv_preset_lv != null) {
                        liv_preset_lv.setVisibility(View.GONE);
                    }
                    isThisGetList = true;
                    ChannelManagement.getInstance().getPresetList(mDevUID);
                }
                break;
            case R.id.ip_rl:
                // IP, subnet mask, gateway and DNS edits are blocked while automatic addressing is
                // on. Otherwise showIpDialo gets 0, 1, 2 or 3 to pick the field.
                if (isAutoGetIp) {
                    ToastUtils.showShort(LiveViewIpcActivity.this, R.string.txtset_ip_tip);
                } else {
                    showIpDialo(0);
                }
                break;
            case R.id.camera_pwd_change_rl: 
                if(!mDevice.online){
                    showToast(R.string.this_camera_offline);
                    break;
                }
                showPWDDialo();
                break;

            case R.id.camera_checkupdate_change_rl:
                // isUpdateing stops repeated taps from sending a second update-info request while
                // the first is pending. The progress bar is shown together with the request.
                if (!isUpdateing) {
                    if (mDevice.online) {
                        isUpdateing = true;
                        ChannelManagement.getInstance().getUpdateFileInfo(mDevice.UID);
                        mProgressBar.show();
                    } else {
                        showToast(R.string.this_camera_offline);
                    }
                }
                break;

            case R.id.viedo_playback_ll:
                saveVideo();
                break;

            case R.id.photo_album_ll:
                panelSwitch(101);
                break;

            case R.id.camera_check_qrcode_rl:   
                // The QR code dialog is built on the first tap and reused after that. A later tap
                // only re-shows it if it is hidden; when it is already showing, the return ends
                // the handler just as break would.
                if (mSettingShowQrcodeDialog == null) {
                    showQrcodeDialo();
                } else {
                    if (mSettingShowQrcodeDialog != null) {
                        if (!mSettingShowQrcodeDialog.isShowing()) {
                            mSettingShowQrcodeDialog.show();
                        } else {
                            return;
                        }
                    } 
                }
                break;

            case R.id.summertime_mark_change_rl:
                if(!mDevice.online){
                    showToast(R.string.this_camera_offline);
                    break;
                }
                if (isGetSuccess) {
                    setDSTSwitch();
                } else {
                    showToast(R.string.device_get_list);
                }
                break;

            case R.id.format_sdcard_rl:
                if(!mDevice.online){
                    showToast(R.string.this_camera_offline);
                    break;
                }
                if (isGetSuccess) {
                    // HomeFragment.FormattingSD is a static flag. While it is set, another format
                    // request is refused with a toast.
                    if (HomeFragment.FormattingSD) {
                        showToast(R.string.tips_format_sdcard_successing);
                    } else {
                        formatSDCard();
                    }
                } else {
                    showToast(R.string.device_get_list);
                }
                break;

            case R.id.global_protection_rl:
                if(!mDevice.online){
                    showToast(R.string.this_camera_offline);
                    break;
                }
                if (isGetSuccess) {
                    // Sends 3 when protection is not in alarm and 4 when it is, so each tap
                    // requests the opposite state.
                    if (!mProtectionIsAlarm) {
                        sendChangeProtection(3);
                    } else {
                        sendChangeProtection(4);
                    }
                } else {
                    showToast(R.string.device_get_list);
                }
                break;

            case R.id.auto_get_net_iv:
                setAutoGetIp();
                break;

            case R.id.subnetmask_rl:
                if (isAutoGetIp) {
                    // 自动获取ip,不能修改subnetmask
                    ToastUtils.showShort(LiveViewIpcActivity.this, R.string.txtset_ip_tip);
                } else {
                    showIpDialo(1);
                }
                break;
            case R.id.gateway_rl:
                if (isAutoGetIp) { 
                    ToastUtils.showShort(LiveViewIpcActivity.this, R.string.txtset_ip_tip);
                } else {
                    showIpDialo(2);
                }
                break;
            case R.id.dns_rl:
                if (isAutoGetIp) { 
                    ToastUtils.showShort(LiveViewIpcActivity.this, R.string.txtset_ip_tip);
                } else {
                    showIpDialo(3);
                }
                break;
            case R.id.privacy_mode_rl:
                if(!mDevice.online){
                    showToast(R.string.this_camera_offline);
                    break;
                }
                if (isGetSuccess) {
                    // The flag flips before setPrivacyModeSwitch runs, so that method sees the
                    // requested new state and not the old one.
                    isPrivateMode = isPrivateMode ? false : true;
                    setPrivacyModeSwitch();
                } else {
                    showToast(R.string.device_get_list);
                }
                break;

            default:
                break;
            }
        }
    }

    class PresetAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 for a null list so the ListView can be drawn before any presets arrive.
            // getItem and getView still assume the list is non-null.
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder mViewHolder = null;
            // Recycled rows keep their child views in a ViewHolder tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = View.inflate(LiveViewIpcActivity.this, R.layout.item_preset_in_liveview, null);
                mViewHolder.presetNameTv = (TextView)convertView.findViewById(R.id.preset_name_tv);
                mViewHolder.replaceTv = (ImageView)convertView.findViewById(R.id.replace_tv);
                mViewHolder.renameTv = (ImageView)convertView.findViewById(R.id.rename_tv);
                mViewHolder.delTv = (ImageView)convertView.findViewById(R.id.del_tv);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder)convertView.getTag();
            }
            // The click listeners are bound again on every call, because they capture this
            // position's presetInfo and position. A recycled row would otherwise act on the preset
            // it showed before.
            final PresetInfo presetInfo = presetList.get(position);
            mViewHolder.presetNameTv.setText(presetInfo.getPresetName());
            mViewHolder.replaceTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSupportClick) {
                        // The replace command carries the preset's current name and index.
                        // isSupportClick is cleared right after, which blocks repeat replace or
                        // delete taps.
                        ChannelManagement.getInstance().replacePreset(mDevUID, presetInfo.getPresetName(), presetInfo.getPresetIndex());
                        isSupportClick = false;
                        isClickReplace = true;
                    }
                }
            });
            mViewHolder.renameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rename only opens a dialog here and sends nothing yet. It also clears
                    // isClickReplace, so a later result is not taken as a replace.
                    showReNamePresetDialog(presetInfo.getPresetName(), presetInfo);
                    isClickReplace = false;
                }
            });
            mViewHolder.delTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSupportClick) {
                        ChannelManagement.getInstance().delPresetOne(mDevUID, presetInfo.getPresetIndex());
                        isSupportClick = false;
                    }
                }
            });

            mViewHolder.presetNameTv.setOnClickListener(new View.OnClickListener() { 
                @Override
                public void onClick(View arg0) {
                    // Moves the camera to this preset. It then records the row as current and
                    // redraws the list so the highlight moves.
                    ChannelManagement.getInstance().goPreset(mDevUID, presetInfo.getPresetIndex());
                    currentPresetPosition = position;
                    LogHelper.v("preset", " go preset " + position);
                    mPresetAdapter.notifyDataSetChanged();
                }
            });
            
            // The current row gets the blue highlight and the selected state. Other rows use a
            // text color chosen by whether the app's version suffix is "25".
            if (currentPresetPosition == position) {
                mViewHolder.presetNameTv.setTextColor(getResources().getColor(R.color.blue_light));
                mViewHolder.presetNameTv.setSelected(true);

            } else {
                if (CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
                    mViewHolder.presetNameTv.setTextColor(getResources().getColor(R.color.font_style_top_menu_newer_live_option));
                } else {
                    mViewHolder.presetNameTv.setTextColor(getResources().getColor(R.color.font_style_colors_home));
                }
                mViewHolder.presetNameTv.setSelected(false);
            }
            return convertView;
        }
        class ViewHolder {
            TextView presetNameTv;
            ImageView replaceTv;
            ImageView renameTv;
            ImageView delTv;
        }

    }

    // Sorts images newest first by last-modified time
    private class ImageInfoComparator implements Comparator { 
        /**
         * Raw Comparator, so both arguments are cast to ImageInfo. Any other element type would
         * throw ClassCastException during sorting.
         */
        public int compare(Object lhs, Object rhs) {
            return compareLastModified((ImageInfo)lhs, (ImageInfo)rhs);
        } 

        /**
         * A null argument sorts after a non-null one. If rhs is null the result is -1, which keeps
         * lhs first.
         */
        public int compareLastModified(ImageInfo lhs, ImageInfo rhs) {
            if (rhs == null) {
                return -1;
            }
            if (lhs == null) {
                return 1;
            }

            long timeLeft = lhs.lastModifed;
            long timeRight = rhs.lastModifed; 

            // Subtracts left from right to give newest-first order. Example: lhs 2000 and rhs 1000
            // give compare -1000, which returns -1, so the newer lhs comes first; equal times
            // return 0.
            long compare = timeRight - timeLeft;
            if (compare < 0) {
                return -1;
            } 

            if (compare > 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }  


}
