/*
 * Device-settings logic for a live camera view screen: dialogs and handlers that change a camera's
 * view password, record mode and motion-detection sensitivity, plus helpers that turn device
 * values into labels, switch images and sounds. Most changes follow one path: a dialog or switch
 * checks the choice, shows the progress bar and sends a parameter request through the
 * ChannelManagement singleton, keyed by mDevice.UID. The shared mDevice object supplies the
 * current values that pick the highlighted option and that requests reuse. A password change also
 * registers a result callback that saves the new password, marks the device disconnected and
 * closes the screen. A background thread watches a shared timestamp and posts message 123 to the
 * handler when a minute passes without changeStatus being set.
 */
package com.sylato.calvanix;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.NamedFlagListener;
import com.calvanix.manager.AdminPasswordCallbackProxy;
import com.calvanix.manager.CallbackMarker;
import com.media.core.MediaCallback;
import com.media.core.MediaListener;
import com.elneren.echo.AudioEchoManager;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.getCountBack;
import com.sylato.db.DatabaseManager;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.ImageInfo;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.view.EditTextDrawable;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.PTZCtlView;
import java.util.Comparator;

/**
 * The settings helpers below read mDevice and the bound view fields directly, so these must be
 * assigned before any dialog or label helper runs.
 */
public class LiveViewIpcActivity extends BaseActivity implements SensorEventListener, GestureDetector.OnGestureListener,
        OnClickListener, MediaCallback, MediaListener, CallbackMarker, BridgeService.CallbackListener,
        BridgeService.CameraCallback, AudioEchoManager.EchoListener, getCountBack, AudioEncoder.AudioRecordResult,
        PTZCtlView.TouchMoveListener {




    /**
     * Parameter buffer that the record dialog edits in place and sends back; while it is null the
     * record options only close the dialog and send nothing.
     */
    private byte[] recordtime;
    /**
     * Gates the arm and disarm sounds in setProtection; when false a pushed change only updates
     * the switch image.
     */
    private boolean isProtectionCanChange;



    /**
     * Used both for the delayed close after a password change and as the target of
     * StatusCheckThread's timeout message.
     */
    private Handler handler;
    /**
     * Device being viewed; its password, record mode, motion settings and UID feed every dialog
     * and request here.
     */
    private DeviceInfo mDevice;

    private ImageView protection_enable_iv;



    private RelativeLayout recodetime_settings_change_rl;
    private TextView record_model_tv;
    int recordmode;// 0关闭录像 ,1全天录像 ,2报警录像

    private RelativeLayout motion_detection_change_rl;
    private TextView motion_detection_tv;
    private ImageView motion_enable_iv;
    int motionsensitivity;// 0(lowest),1(lower),2(high),3(higher),4(highest)


    private Dialog mSettingChangeRecordDialog;
    private Dialog mSettingChangePwdAlertDialog;

    private Dialog mSettingChangeMotionsensitityDialog;

    /**
     * Shown when a request is sent; the password callback hides it once the result arrives.
     */
    private MyProgressBar mProgressBar;
    private TextView ir_tv;
    private TextView irLed_tv;



    /**
     * Attached to the new-password field when the password dialog is first built.
     */
    EditTextDrawable.DrawableListener drawablePwdListener;

    private EditTextDrawable camera_new_pwd_et;
    /**
     * True shows the new password as plain text with the open-eye icon; false masks it with the
     * closed-eye icon.
     */
    private boolean pwd_flag_showpsd;
    private Drawable showpsdOn, showpsdOff;
    /**
     * Holds the pending new password between sending the request and the success callback, which
     * copies it into mDevice.viewPassword.
     */
    private String newPassword;
    /**
     * True only after setProtection receives type 0.
     */
    private boolean mProtectionIsAlarm;


    /**
     * Most recent arm or disarm sound player; each sound replaces the reference with a new player.
     */
    MediaPlayer alarmAudio;


    /**
     * Builds the password dialog on first use and only re-shows it afterwards, so the old and new
     * fields keep their text between openings.
     */
    private void showPWDDialo() {
        if (mSettingChangePwdAlertDialog != null) {
            mSettingChangePwdAlertDialog.show();
        } else {
            // The dialog object is kept in a field so later calls take the show-only branch above.
            mSettingChangePwdAlertDialog = new Dialog(this,
                    CalvaNixApplication.getInstance().getDialogTheme());
            LayoutInflater layoutInflater = mSettingChangePwdAlertDialog
                    .getLayoutInflater();
            View alert_dialog_view = layoutInflater.inflate(
                    R.layout.item_camera_pwd_change, null);
            mSettingChangePwdAlertDialog.setContentView(alert_dialog_view);

            final EditText camera_old_pwd_et = (EditText) alert_dialog_view.findViewById(R.id.camera_old_pwd_et);
            camera_new_pwd_et = (EditTextDrawable) alert_dialog_view.findViewById(R.id.camera_new_pwd_et);
            TextView device_name_cancel_Tv = (TextView) alert_dialog_view
                    .findViewById(R.id.name_change_cancel);
            TextView device_name_ok_Tv = (TextView) alert_dialog_view
                    .findViewById(R.id.name_change_ok);
            device_name_ok_Tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String old_password = camera_old_pwd_et.getText().toString();
                    String new_password = camera_new_pwd_et.getText().toString();
                    // Both fields must be non-empty before any comparison, otherwise a
                    // configuration message is shown and the dialog stays open.
                    if (camera_old_pwd_et.length() == 0 || new_password.length() == 0) {
                        getHelper().showMessage(R.string.configuration_info);
                        return;
                    }
                    // The old password must match the stored view password and the new one must
                    // differ from it; for example old "a1" and new "a1" passes the first check but
                    // stops at the second with a toast.
                    if (!old_password.equals(mDevice.viewPassword)) {
                        showToast(R.string.tips_old_password_is_wrong);
                    } else if (old_password.equals(new_password)) {
                        showToast(R.string.password_new_old_equal);
                    } else {
                        if (mDevice != null) {
                            // The change request is sent first and the result listener is
                            // registered on the proxy singleton right after; the listener replaces
                            // whatever callback the proxy held before.
                            ChannelManagement.getInstance()
                                    .SetNewPasswordParam(mDevice.UID,
                                            old_password, new_password);
                            AdminPasswordCallbackProxy
                                    .getInstance()
                                    .setCallback(
                                            new NamedFlagListener() {

                                                @Override
                                                public void onNameEnabled(
                                                        String name, final boolean success) {
                                                    // The result may arrive off the UI thread, so the
                                                    // progress bar, toasts and device updates are moved
                                                    // onto it.
                                                    LiveViewIpcActivity.this
                                                            .runOnUiThread(new Runnable() {

                                                                @Override
                                                                public void run() {
                                                                    mProgressBar
                                                                            .hide();
                                                                    if (success) {
                                                                        showToast(R.string.tips_modify_security_code_ok);
                                                                        // Uses the newPassword field, set in this click
                                                                        // handler, rather than the local new_password
                                                                        // captured here.
                                                                        mDevice.viewPassword = newPassword;
                                                                        DatabaseManager databaseManager = new DatabaseManager(LiveViewIpcActivity.this);
                                                                        // Saves the updated password to the local database
                                                                        // under the user name "admin", with empty strings
                                                                        // and 0 for the other stored fields.
                                                                        databaseManager.updateDeviceInfoByDBID(mDevice.DBID, mDevice.UID, mDevice.nickName, "", "", "admin",
                                                                                mDevice.viewPassword, mDevice.EventNotification, 0, mDevice.isPublic);
                                                                        // After 500 ms the device is marked disconnected,
                                                                        // its connection is stopped and the screen closes,
                                                                        // so a later session reconnects with the new
                                                                        // password.
                                                                        handler.postDelayed(new Runnable() {

                                                                            @Override
                                                                            public void run() {
                                                                                mDevice.Status = getHelper()
                                                                                        .getString(R.string.state_disconnected);
                                                                                mDevice.online = false;
                                                                                mDevice.offline = true;
                                                                                mDevice.lineing = false;
                                                                                // Disconnected state is kept in several fields at
                                                                                // once: status text, the three booleans and
                                                                                // connectionStatus, which is set to 3.
                                                                                mDevice.connectionStatus = 3;
                                                                                ChannelManagement
                                                                                        .getInstance()
                                                                                        .StopPPPP(mDevice.UID);


                                                                                LiveViewIpcActivity.this
                                                                                        .finish();

                                                                            }
                                                                        }, 500);
                                                                    } else {
                                                                        showToast(R.string.tips_modify_security_code_no);
                                                                    }
                                                                }
                                                            });
                                                }

                                                // Failure reported through this path is ignored;
                                                // only onNameEnabled reports success or failure to
                                                // the user.
                                                @Override
                                                public void onNameDisabled(
                                                        String name, boolean old_password) {

                                                }
                                            });

                        }
                        // Runs before the progress bar is shown so the pending password is stored
                        // before the UI thread can handle the result.
                        newPassword = new_password;
                        mSettingChangePwdAlertDialog.dismiss();
                        mProgressBar.show();
                    }
                }
            });
            device_name_cancel_Tv
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            mSettingChangePwdAlertDialog.dismiss();
                        }
                    });

            // setCompoundDrawables draws only within a drawable's bounds, so each eye icon gets
            // its intrinsic size once here before pwdToggleShowpsd uses it.
            showpsdOn = getResources().getDrawable(R.drawable.guide_connect_step03_icon_seen);
            showpsdOff = getResources().getDrawable(R.drawable.guide_connect_step03_icon_unseen);
            showpsdOn.setBounds(0, 0, showpsdOn.getIntrinsicWidth(), showpsdOn.getIntrinsicHeight());
            showpsdOff.setBounds(0, 0, showpsdOff.getIntrinsicWidth(), showpsdOff.getIntrinsicHeight());
            camera_new_pwd_et.setDrawableListener(drawablePwdListener);
            // Applies the current visibility flag so the field opens with the matching icon and
            // masking.
            pwdToggleShowpsd();
            mSettingChangePwdAlertDialog.show();
        }
    }

    /**
     * Unlike the password dialog, this one is rebuilt on every call, so the highlight always
     * reflects mDevice.recordmode at opening time.
     */
    private void showRecordDialo() {
        mSettingChangeRecordDialog = new Dialog(this,
                CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater layoutInflater = mSettingChangeRecordDialog
                .getLayoutInflater();

        View alert_dialog_view;
        // The version suffix "25" selects a different layout; both layouts are expected to contain
        // the same title and option views.
        if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
            alert_dialog_view = layoutInflater.inflate(
                    R.layout.item_camera_setting_choose, null);
        }else {
            alert_dialog_view = layoutInflater.inflate(
                    R.layout.item_ipc_setting_choose, null);
        }
        mSettingChangeRecordDialog.setContentView(alert_dialog_view);

        TextView setting_title_tv = (TextView) alert_dialog_view
                .findViewById(R.id.setting_title_tv);
        TextView options01_tv = (TextView) alert_dialog_view
                .findViewById(R.id.options01_tv);
        TextView options02_tv = (TextView) alert_dialog_view
                .findViewById(R.id.options02_tv);
        TextView options03_tv = (TextView) alert_dialog_view
                .findViewById(R.id.options03_tv);
        setting_title_tv.setText(getString(R.string.txtRecordSetting));
        options01_tv.setText(getString(R.string.close_record));
        options01_tv.setVisibility(View.VISIBLE);
        options02_tv.setText(getString(R.string.all_day_record));
        options02_tv.setVisibility(View.VISIBLE);
        options03_tv.setText(getString(R.string.alarm_record));
        options03_tv.setVisibility(View.VISIBLE);

        // Highlights the option matching the current mode (0, 1 or 2); any other value leaves all
        // options uncolored.
        if (mDevice.recordmode == 0) {
            options01_tv.setTextColor(getResources().getColor(
                    R.color.blue_light));
        } else if (mDevice.recordmode == 1) {
            options02_tv.setTextColor(getResources().getColor(
                    R.color.blue_light));
        } else if (mDevice.recordmode == 2) {
            options03_tv.setTextColor(getResources().getColor(
                    R.color.blue_light));
        }

        // Each option overwrites the first 4 bytes of recordtime with an int in little-endian
        // order and sends the whole buffer back; recordtime must hold at least 4 bytes.
        options01_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (recordtime != null) {
                    // The closing option writes 0, the all-day option writes 7 and the alarm
                    // option writes 3, values that differ from the 0/1/2 recordmode used for the
                    // highlight.
                    System.arraycopy(Packet.intToByteArray_Little(0), 0,
                            recordtime, 0, 4);
                    ChannelManagement.getInstance().SetRecordTimeParam(
                            mDevice.UID, recordtime, 64);
                    mProgressBar.show();
                }
                // The dialog closes even when nothing was sent because recordtime is null.
                mSettingChangeRecordDialog.dismiss();
            }
        });
        options02_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (recordtime != null) {
                    System.arraycopy(Packet.intToByteArray_Little(7), 0,
                            recordtime, 0, 4);
                    ChannelManagement.getInstance().SetRecordTimeParam(
                            mDevice.UID, recordtime, 64);
                    mProgressBar.show();
                }
                mSettingChangeRecordDialog.dismiss();
            }
        });
        options03_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (recordtime != null) {
                    System.arraycopy(Packet.intToByteArray_Little(3), 0,
                            recordtime, 0, 4);
                    ChannelManagement.getInstance().SetRecordTimeParam(
                            mDevice.UID, recordtime, 64);
                    mProgressBar.show();
                }
                mSettingChangeRecordDialog.dismiss();
            }
        });

        mSettingChangeRecordDialog.show();
    }



    /**
     * getCompoundDrawables returns left, top, right and bottom in that order; only the right slot
     * is replaced, so other icons on the field are kept.
     */
    private void pwdToggleShowpsd() {

        if (pwd_flag_showpsd) {
            camera_new_pwd_et.setCompoundDrawables(camera_new_pwd_et.getCompoundDrawables()[0],camera_new_pwd_et.getCompoundDrawables()[1],showpsdOn,camera_new_pwd_et.getCompoundDrawables()[3]);
            // HideReturnsTransformationMethod shows the characters as typed, while
            // PasswordTransformationMethod masks them.
            camera_new_pwd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            camera_new_pwd_et.setCompoundDrawables(camera_new_pwd_et.getCompoundDrawables()[0],camera_new_pwd_et.getCompoundDrawables()[1],showpsdOff,camera_new_pwd_et.getCompoundDrawables()[3]);
            camera_new_pwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        camera_new_pwd_et.setSelection(camera_new_pwd_et.getText().length());//EditText重新设置内容后将光标移到最后
    }



    /**
     * Updates the record mode label; the record time settings row is shown only for mode 1, and
     * values outside 0 to 2 change nothing.
     */
    private void setRecordmode(int recordmode) {
        if (recordmode == 0) {
            record_model_tv.setText(getString(R.string.close_record));
            recodetime_settings_change_rl.setVisibility(View.GONE);
        } else if (recordmode == 1) {
            recodetime_settings_change_rl.setVisibility(View.VISIBLE);
            record_model_tv.setText(getString(R.string.all_day_record));
        } else if (recordmode == 2) {
            record_model_tv.setText(getString(R.string.alarm_record));
            recodetime_settings_change_rl.setVisibility(View.GONE);
        }
    }

    /**
     * Type 1 shows the switch off and type 0 shows it on; any other value only updates
     * mProtectionIsAlarm to false and logs.
     */
    private void setProtection(int protectionType, boolean isPush) {
        mProtectionIsAlarm = protectionType == 0;
        LogHelper.d("", "protectionType:" + protectionType + " , isPush = " + isPush);
        if (protectionType == 1) {//off
            protection_enable_iv.setImageResource(R.drawable.setting_switch_off);
            // A sound plays only when the change was pushed and isProtectionCanChange is set; the
            // Chinese or default clip is chosen by locale.
            if (isPush && isProtectionCanChange) {
                if (CalvaNixApplication.isChineseLocale()) {
                    // Each sound creates a new player that plays once, stored in alarmAudio in
                    // place of the previous one.
                    alarmAudio = MediaPlayer.create(this, R.raw.disarming_success_ch);
                    alarmAudio.setLooping(false);
                    alarmAudio.start();
                } else {
                    alarmAudio = MediaPlayer.create(this, R.raw.disarming_success);
                    alarmAudio.setLooping(false);
                    alarmAudio.start();
                }
            }
        } else if (protectionType == 0) {//on
            protection_enable_iv.setImageResource(R.drawable.setting_switch_on);
            if (isPush && isProtectionCanChange) {
                if (CalvaNixApplication.isChineseLocale()) {
                    alarmAudio = MediaPlayer.create(this, R.raw.arming_success_ch);
                    alarmAudio.setLooping(false);
                    alarmAudio.start();
                } else {
                    alarmAudio = MediaPlayer.create(this, R.raw.arming_success);
                    alarmAudio.setLooping(false);
                    alarmAudio.start();
                }
            }
        }

    }

    /**
     * Shows the progress bar and writes a sensor edit structure with the protection value as its
     * first field and zeros for the rest, using command 8458 and length 16.
     */
    private void sendChangeProtection(int protection) {
        mProgressBar.show();
        ChannelManagement.getInstance().Write433Data(mDevice.UID, 8458,
                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(protection, 0, 0, 0,
                        Packet.intToByteArray_Little(0)), 16);

    }

    /**
     * Toggles motion detection: a current switch of 0 sends 1 and any other value sends 0, keeping
     * the current sensitivity. mDevice.MotionEnableSwitch is not changed here.
     */
    private void setMotionEnableSwitch() {
        mProgressBar.show();
        if (mDevice.MotionEnableSwitch == 0) {
            ChannelManagement.getInstance().SetMotiondetectParam(mDevice.UID,
                    mDevice.motionsensitivity, 1);
        } else {
            ChannelManagement.getInstance().SetMotiondetectParam(mDevice.UID,
                    mDevice.motionsensitivity, 0);
        }
    }

    /**
     * The sensitivity row is shown only while motion detection is on, so it cannot be reached
     * while disabled.
     */
    private void setMotion_enable(boolean MotionEnable) {
        if (MotionEnable) {
            motion_enable_iv.setImageResource(R.drawable.setting_switch_on);
            motion_detection_change_rl.setVisibility(View.VISIBLE);
        } else {
            motion_enable_iv.setImageResource(R.drawable.setting_switch_off);
            motion_detection_change_rl.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the sensitivity label for 0 to 4, leaving it unchanged for other values, then always
     * refreshes the switch, which shows on only when MotionEnableSwitch is exactly 1.
     */
    private void setMotionsensitivity(int motionsensitivity) {
        if (motionsensitivity == 0) {
            motion_detection_tv.setText(getString(R.string.lowest));
        } else if (motionsensitivity == 1) {
            motion_detection_tv.setText(getString(R.string.lower));
        } else if (motionsensitivity == 2) {
            motion_detection_tv.setText(getString(R.string.high));
        } else if (motionsensitivity == 3) {
            motion_detection_tv.setText(getString(R.string.higher));
        } else if (motionsensitivity == 4) {
            motion_detection_tv.setText(getString(R.string.highest));
        }
        setMotion_enable(mDevice.MotionEnableSwitch == 1);
    }

    /**
     * Rebuilt on each call like the record dialog; the five options map to sensitivity 0 to 4 in
     * order.
     */
    private void showMotionsensitivityDialo() {
        mSettingChangeMotionsensitityDialog = new Dialog(this,
                CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater layoutInflater = mSettingChangeMotionsensitityDialog
                .getLayoutInflater();
        View alert_dialog_view;
        if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
            alert_dialog_view = layoutInflater.inflate(
                    R.layout.item_camera_setting_choose, null);
        }else {
            alert_dialog_view = layoutInflater.inflate(
                    R.layout.item_ipc_setting_choose, null);
        }
        mSettingChangeMotionsensitityDialog.setContentView(alert_dialog_view);

        TextView setting_title_tv = (TextView) alert_dialog_view
                .findViewById(R.id.setting_title_tv);
        TextView options01_tv = (TextView) alert_dialog_view
                .findViewById(R.id.options01_tv);
        TextView options02_tv = (TextView) alert_dialog_view
                .findViewById(R.id.options02_tv);
        TextView options03_tv = (TextView) alert_dialog_view
                .findViewById(R.id.options03_tv);
        TextView options04_tv = (TextView) alert_dialog_view
                .findViewById(R.id.options04_tv);
        TextView options05_tv = (TextView) alert_dialog_view
                .findViewById(R.id.options05_tv);

        setting_title_tv.setText(getString(R.string.evttype_motion_detection));
        options01_tv.setText(getString(R.string.lowest));
        options01_tv.setVisibility(View.VISIBLE);
        options02_tv.setText(getString(R.string.lower));
        options02_tv.setVisibility(View.VISIBLE);
        options03_tv.setText(getString(R.string.high));
        options03_tv.setVisibility(View.VISIBLE);
        options04_tv.setText(getString(R.string.higher));
        options04_tv.setVisibility(View.VISIBLE);
        options05_tv.setText(getString(R.string.highest));
        options05_tv.setVisibility(View.VISIBLE);

        // Highlights the current sensitivity; a value outside 0 to 4 leaves every option
        // uncolored.
        if (mDevice.motionsensitivity == 0) {
            options01_tv.setTextColor(getResources().getColor(
                    R.color.blue_light));
        } else if (mDevice.motionsensitivity == 1) {
            options02_tv.setTextColor(getResources().getColor(
                    R.color.blue_light));
        } else if (mDevice.motionsensitivity == 2) {
            options03_tv.setTextColor(getResources().getColor(
                    R.color.blue_light));
        } else if (mDevice.motionsensitivity == 3) {
            options04_tv.setTextColor(getResources().getColor(
                    R.color.blue_light));
        } else if (mDevice.motionsensitivity == 4) {
            options05_tv.setTextColor(getResources().getColor(
                    R.color.blue_light));
        }

        // Each option asks for its sensitivity and closes the dialog whether or not a request was
        // actually sent.
        options01_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sendChangeMotionsensitivity(0);
                mSettingChangeMotionsensitityDialog.dismiss();
            }
        });
        options02_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sendChangeMotionsensitivity(1);
                mSettingChangeMotionsensitityDialog.dismiss();
            }
        });
        options03_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sendChangeMotionsensitivity(2);
                mSettingChangeMotionsensitityDialog.dismiss();
            }
        });
        options04_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sendChangeMotionsensitivity(3);
                mSettingChangeMotionsensitityDialog.dismiss();
            }
        });
        options05_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sendChangeMotionsensitivity(4);
                mSettingChangeMotionsensitityDialog.dismiss();
            }
        });

        mSettingChangeMotionsensitityDialog.show();
    }

    /**
     * Sends only when the choice differs from mDevice.motionsensitivity, keeping the current
     * enable switch; for example with a current value of 2, choosing "high" (2) sends nothing and
     * shows no progress bar.
     */
    private void sendChangeMotionsensitivity(int motionsensitivity) {
        if (mDevice.motionsensitivity != motionsensitivity) {
            mProgressBar.show();
            ChannelManagement.getInstance().SetMotiondetectParam(mDevice.UID, motionsensitivity, mDevice.MotionEnableSwitch);
        }
    }

    /**
     * Maps 2 to day, 1 to night and 0 to auto; other values keep the previous label.
     */
    private void setIR(int ir) {
        if (ir == 2) {
            ir_tv.setText(getString(R.string.day_ir));
        } else if (ir == 1) {
            ir_tv.setText(getString(R.string.night_ir));
        } else if (ir == 0) {
            ir_tv.setText(getString(R.string.auto_pir));
        }
    }

    /**
     * Maps LED modes 0 to 3 to their labels; the separate check for 3 gives the same result as
     * another else-if, since the values cannot overlap.
     */
    private void setIRLed(int ledMode) {
        if (ledMode == 0) {
            irLed_tv.setText(getString(R.string.irled_auto));
        } else if (ledMode == 1) {
            irLed_tv.setText(getString(R.string.irled_forceon));
        } else if (ledMode == 2) {
            irLed_tv.setText(getString(R.string.irled_forceoff));
        }
        if (ledMode == 3) {
            irLed_tv.setText(getString(R.string.irled_forcemax));
        }

    }



    /**
     * Raw Comparator that casts both arguments to ImageInfo, so a list holding any other type
     * throws ClassCastException while sorting.
     */
    private class ImageInfoComparator implements Comparator {

        @Override
        public int compare(Object obj1, Object obj2) {
            return compareLastModified((ImageInfo) obj1, (ImageInfo) obj2);
        }


        /**
         * Orders by lastModifed, newest first: obj1 = 200 and obj2 = 100 gives 100 - 200 < 0, so
         * -1 puts obj1 first. A null obj2 returns -1 and a null obj1 with a non-null obj2 returns
         * 1, so nulls sort last, and two nulls return -1.
         */
        public int compareLastModified(ImageInfo obj1, ImageInfo obj2) {
            int retn = -1;
            if (obj2 != null) {
                if (obj1 == null)
                    retn = 1;
                else if (obj2.lastModifed - obj1.lastModifed < 0)
                    retn = -1;
                else if (obj2.lastModifed - obj1.lastModifed > 0)
                    retn = 1;
                else
                    retn = 0;
            }

            return retn;
        }

    }


    /**
     * Polls the activity's t1, changeStatus, stopCheck and handler fields from a background
     * thread; activity must be assigned before start or the first read throws.
     */
    class StatusCheckThread extends Thread {
        LiveViewIpcActivity activity;

        @Override
        public void run() {
            while (true) {

                // A timeout is a gap of more than 60000 ms since t1; t1 is reset after every
                // timeout, so with changeStatus already true the check simply waits another
                // minute.
                if (System.currentTimeMillis() - activity.t1 > 60000) {// 超时1分钟
                    if (!activity.changeStatus) {
                        Message msg = new Message();
                        // Message 123 tells the handler that the minute passed without
                        // changeStatus being set, and setting stopCheck makes this pass the last.
                        msg.what = 123;
                        activity.handler.sendMessage(msg);
                        activity.changeStatus = false;
                        activity.stopCheck = true;
                    }
                    activity.t1 = System.currentTimeMillis();
                }
                // stopCheck is read on every pass, so setting it from another thread also ends the
                // loop.
                if (activity.stopCheck)
                    break;
            }
        }
    }



}
