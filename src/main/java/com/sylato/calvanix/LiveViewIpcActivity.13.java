/*
 * Drives part of a live camera screen: dialogs that edit the device's network settings, start a
 * firmware update and report its progress and result, and pick a date or record type for the
 * playback timeline. It also has helpers that build a QR bitmap, crop a bitmap to a circle and
 * raise the volume. Settings and update commands go through the ChannelManagement singleton, keyed
 * by mDevice.UID. Dialog handlers change shared flags such as isUpdateing, bPlayType and
 * isChangeingDate. The firmware path runs showUpdateDialo, then showUpdateProgressDialog with
 * messages posted to checkHandler, and ends in showUpdatedResult. The date popup needs
 * setPopupWindowDialog to run before bottomBtn.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.common.callback.ControlCallback;
import com.common.callback.StatusCallback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.calvanix.callback.BridgeService;
import com.calvanix.manager.CallbackMarker;
import com.alnolia.wheel.WheelDatePicker;
import com.elneren.echo.AudioEchoManager.EchoListener;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DevIpInfo;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.ImageInfo;
import com.sylato.calvanix.bean.UpdateType;
import com.sylato.calvanix.util.AudioEncoder.AudioRecordResult;
import com.sylato.calvanix.util.DateUtils;
import com.sylato.calvanix.view.DataImageListYilianAdapter;
import com.sylato.calvanix.view.IPInputView;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.PTZCtlView;
import com.view.timeline.MyHorizontalScrollView;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Hashtable;

public class LiveViewIpcActivity extends BaseActivity implements SensorEventListener, OnGestureListener, OnClickListener, ControlCallback, StatusCallback, CallbackMarker, BridgeService.CallbackListener, BridgeService.CameraCallback, EchoListener, getCountBack, AudioRecordResult, PTZCtlView.TouchMoveListener {
    private PopupWindow mPopupWindowDialog;
    private Dialog mSettingChangeIpAlertDialog;
    /**
     * Set to true when a new date is confirmed in the date popup.
     */
    private boolean isSrollToCurrentTime;
    private boolean isHorizontal;
    private boolean isAutoGetIp;
    private DeviceInfo mDevice;
    private Dialog mSettingChangeRecordFilterDialog;
    View popupView;
    private TextView live_time_tv;
    MyHorizontalScrollView myHorizontalScrollView;
    private WheelDatePicker wheelMain;
    /**
     * Set to true by the date popup's confirm button before the timeline is reloaded.
     */
    private boolean isChangeingDate;
    /**
     * Day, month and year of the confirmed date. Month is 1-based here, unlike Calendar.
     */
    int day;
    int month;
    int year;
    private Button determine;
    private Button cacel;
    private ImageView auto_get_net_iv;
    private MyProgressBar mProgressBar;
    private Dialog mUpdateProgressDialog;
    private ProgressBar configure_pb;
    private TextView configure_tv;
    /**
     * Version string taken from the UpdateType in showUpdateDialo and shown again in the success
     * message of showUpdatedResult.
     */
    private String firmWareVersionName;
    private RelativeLayout mView;
    private String mDevUID;
    /**
     * Record filter for the timeline. The filter dialog sets it to -1, 2 or 13 and highlights the
     * option that matches the current value.
     */
    private byte bPlayType;
    private DataImageListYilianAdapter mDataImageListYilianAdapter;
    int[] width;
    int[] height;
    Bitmap bitmap;
    /**
     * Cleared when a new date is confirmed, so playback waits for a key frame again.
     */
    boolean StartisIFrame;
    /**
     * Cleared by the update dialog's cancel button, by the result dialog's OK button and whenever
     * the progress dialog is dismissed.
     */
    private boolean isUpdateing;
    /**
     * Requested size of the QR code passed to QRCodeWriter. The bitmap that comes out is cropped
     * to the code's content, so it can be smaller.
     */
    private int QR_WIDTH;
    private int QR_HEIGHT;

    /**
     * Sorts images newest first by lastModifed. A null second argument returns -1 and a null first
     * argument returns 1.
     */
    private class ImageInfoComparator implements Comparator {
        public int compare(Object obj, Object obj2) {
            return compareLastModified((ImageInfo) obj, (ImageInfo) obj2);
        }

        public int compareLastModified(ImageInfo imageinfo, ImageInfo imageinfo2) {
            int i;
            if (imageinfo2 == null)
                i = -1;
            else if (imageinfo == null)
                i = 1;
            else if (imageinfo2.lastModifed - imageinfo.lastModifed >= 0L) {
                // Worked case: first image at 100 and second at 200 gives 200 - 100 = 100, which
                // is positive, so the result is 1 and the newer image sorts first. Equal times
                // give 0.
                i = imageinfo2.lastModifed - imageinfo.lastModifed <= 0L ? 0 : 1;
            } else {
                i = -1;
            }
            return i;
        }

    }

    /**
     * Polls the shared t1, changeStatus and stopCheck fields in a tight loop. It ends only when
     * stopCheck becomes true, either here or from other code.
     */
    class StatusCheckThread extends Thread {

        @Override
        public void run() {
            do {
                // Once more than 60 seconds have passed since t1, it checks changeStatus. If that
                // is false, it sends message 123 to handler and sets stopCheck, which ends the
                // loop. t1 is reset either way, so a true changeStatus starts another 60-second
                // window.
                if (System.currentTimeMillis() - t1 > 60 * 1000) {
                    if (!changeStatus) {
                        Message m = new Message();
                        m.what = 123;
                        handler.sendMessage(m);
                        changeStatus = false;
                        stopCheck = true;
                    }
                    t1 = System.currentTimeMillis();
                }

            } while (!stopCheck);
        }
    }

    private void setAutoGetIp() {
        if (mProgressBar != null) {
            mProgressBar.show();
        }

        // Starts from a copy of the device's current address info, so only the DHCP flag differs
        // from what the device already has.
        DevIpInfo info = new DevIpInfo(mDevice.getDii());
        // The DHCP flag is set to the inverse of isAutoGetIp, so calling this flips the device
        // away from its current mode as recorded in that field.
        info.fgDhcp = !isAutoGetIp;

        ChannelManagement.getInstance().setNetWorkInfo(mDevice.UID, info);
    }

    private void setAuto_get_net_enable(boolean isEnable) {
        // The switch icon is only updated in the portrait layout. When isHorizontal is true,
        // auto_get_net_iv is not touched.
        if (!isHorizontal) {
            if (isEnable) {
                auto_get_net_iv.setImageResource(R.drawable.setting_switch_on);
            } else {
                auto_get_net_iv.setImageResource(R.drawable.setting_switch_off);
            }
        }

    }

    private void showIpDialo(final int type) {
        mSettingChangeIpAlertDialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater inflater = mSettingChangeIpAlertDialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.item_ip_change, null);
        // The title, input and buttons are looked up in the inflated view, so the layout must
        // provide those views.
        mSettingChangeIpAlertDialog.setContentView(view);

        TextView tv_title = (TextView) view.findViewById(R.id.setting_title_tv);
        final IPInputView ipInput = (IPInputView) view.findViewById(R.id.input_net_et);


        TextView cancel = (TextView) view.findViewById(R.id.name_change_cancel);
        TextView ok = (TextView) view.findViewById(R.id.name_change_ok);

        // Types 0 to 3 pick the IP address, subnet mask, gateway or DNS title. Any other type
        // leaves the layout's default title, but the value is still passed to setData.
        switch (type) {
            case 0:
                tv_title.setText(getString(R.string.setting_tx) + "(" + getString(R.string.txtipaddress) + ")");
                break;
            case 1:
                tv_title.setText(getString(R.string.setting_tx) + "(" + getString(R.string.txtsubnetmask) + ")");
                break;
            case 2:
                tv_title.setText(getString(R.string.setting_tx) + "(" + getString(R.string.txtgateway) + ")");
                break;
            case 3:
                tv_title.setText(getString(R.string.setting_tx) + "(" + getString(R.string.txtdns) + ")");
                break;
            default:
                break;
        }
        ipInput.setData(mDevice.getDii(), type);

        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // A null result keeps the dialog open so the user can correct the input. Otherwise
                // the four octets are sent and the dialog closes.
                if (ipInput.getAddressInfo(LiveViewIpcActivity.this) != null) {
                    setNetWorkInfo(type, ipInput.getAddressInfo(LiveViewIpcActivity.this));
                    mSettingChangeIpAlertDialog.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                mSettingChangeIpAlertDialog.dismiss();
            }
        });
        mSettingChangeIpAlertDialog.show();
    }

    /**
     * Receives message 104 two seconds after the progress dialog opens and message 100 thirty
     * seconds after the update command is sent.
     */
    @SuppressLint("HandlerLeak")
    private Handler checkHandler;

    /**
     * Needs mProgressBar to be set, unlike setAutoGetIp, which checks it for null. For types 0 to
     * 3, addr must hold at least four values. Worked case: type 1 with {255,255,255,0} fills
     * subNetMask1 to subNetMask4. Any other type sends an unchanged copy of the current info.
     */
    private void setNetWorkInfo(int type, int[] addr) {
        mProgressBar.show();
        DevIpInfo info = new DevIpInfo(mDevice.getDii());
        switch (type) {
            case 0:
                info.ipAddress1 = addr[0];
                info.ipAddress2 = addr[1];
                info.ipAddress3 = addr[2];
                info.ipAddress4 = addr[3];
                break;
            case 1:
                info.subNetMask1 = addr[0];
                info.subNetMask2 = addr[1];
                info.subNetMask3 = addr[2];
                info.subNetMask4 = addr[3];
                break;
            case 2:
                info.gateway1 = addr[0];
                info.gateway2 = addr[1];
                info.gateway3 = addr[2];
                info.gateway4 = addr[3];
                break;
            case 3:
                info.dns1 = addr[0];
                info.dns2 = addr[1];
                info.dns3 = addr[2];
                info.dns4 = addr[3];
                break;

            default:
                break;
        }

        ChannelManagement.getInstance().setNetWorkInfo(mDevice.UID, info);
    }

    /**
     * Reset to 0 each time the progress dialog opens.
     */
    private float progressValue;

    /**
     * tag true shows the success title and the new firmware version. false turns the title red and
     * uses the failure message. The progress dialog is dismissed first if it exists.
     */
    private void showUpdatedResult(boolean tag) {
        if (mUpdateProgressDialog != null) {
            mUpdateProgressDialog.dismiss();
        }
        String resultString = getString(R.string.update_firmware_tip5);
        String message = getString(R.string.update_firmware_tip7) + mDevice.nickName + getString(R.string.update_firmware_tip8) + firmWareVersionName;
        Dialog dialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater inflater = dialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_addscenario_commit_, null);
        dialog.setContentView(view);

        TextView titleTv = (TextView) view.findViewById(R.id.sys_title_tv);
        TextView messageTv = (TextView) view.findViewById(R.id.sys_show_tv);
        if (!tag) {
            resultString = getString(R.string.update_firmware_tip6);
            titleTv.setTextColor(getResources().getColor(R.color.red));
            message = getString(R.string.update_firmware_tip7) + mDevice.nickName + getString(R.string.update_firmware_tip9);
        }
        titleTv.setText(resultString);
        messageTv.setText(message);
        messageTv.setSingleLine(false);
        messageTv.setGravity(Gravity.NO_GRAVITY);
        // The layout is reused as a single-button message box, so the separator and cancel button
        // are hidden.
        view.findViewById(R.id.separator).setVisibility(View.GONE);
        view.findViewById(R.id.name_change_cancel).setVisibility(View.GONE);
        TextView okTv = (TextView) view.findViewById(R.id.name_change_ok);
        okTv.setText(getString(R.string.ok));
        okTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                isUpdateing = false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void showUpdateProgressDialog() {
        progressValue = 0;
        mUpdateProgressDialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater inflater = mUpdateProgressDialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_progress_value, null);
        mUpdateProgressDialog.setContentView(view);

        configure_pb = (ProgressBar) view.findViewById(R.id.configure_pb);
        configure_tv = (TextView) view.findViewById(R.id.configure_tv);
        // The bar's maximum is 125, while the text label starts at "0%". Updates to both come from
        // elsewhere through configure_pb and configure_tv.
        configure_pb.setMax(125);
        configure_tv.setText("0%");

        mUpdateProgressDialog.setCanceledOnTouchOutside(false);
        // Dismissing the dialog in any way clears isUpdateing, so the update state cannot outlive
        // the dialog.
        mUpdateProgressDialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                isUpdateing = false;
            }
        });
        mUpdateProgressDialog.show();
        // Message 104 is posted two seconds after the dialog appears.
        checkHandler.sendEmptyMessageDelayed(104, 2000);
    }

    private void showUpdateDialo(UpdateType type) {
        // The busy indicator is dismissed here, so the update prompt replaces it.
        mProgressBar.dismiss();

        // Stored in a field because showUpdatedResult shows the same version after the update
        // ends.
        firmWareVersionName = type.getIpcupgVer();
        Dialog disConnectpromptDialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
        disConnectpromptDialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = disConnectpromptDialog.getLayoutInflater();
        View disConnectpromptView = inflater.inflate(R.layout.dialog_update_netgate, null);
        disConnectpromptDialog.setContentView(disConnectpromptView);
        TextView showTv = (TextView) disConnectpromptView.findViewById(R.id.sys_show_tv);

        showTv.setText(getText(R.string.update_firmware_tip1) + mDevice.nickName + getText(R.string.update_firmware_tip2) + firmWareVersionName);

        TextView Cancel = (TextView) disConnectpromptView.findViewById(R.id.name_change_cancel);
        TextView OK = (TextView) disConnectpromptView.findViewById(R.id.name_change_ok);
        OK.setText(getString(R.string.ok));
        OK.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // With these fixed conditions, only the 0x20 bit is set, so bFlag works out to
                // 0x20. It is sent as the first byte of an 8-byte tag whose other bytes stay 0.
                byte bFlag = 0;
                if (true) {
                    bFlag |= 0x00;
                }
                if (false) {
                    bFlag |= 0x01;
                }
                if (false) {
                    bFlag |= 0x02;
                }
                if (false) {
                    bFlag |= 0x04;
                }
                if (true) {
                    bFlag |= 0x20;
                }
                if (false) {
                    bFlag |= 0x08;
                }
                byte[] tag = new byte[8];
                tag[0] = bFlag;
                if (bFlag == 0) {
                    showToast(getText(R.string.please_select_update_files).toString());
                } else { // 发送升级指令
                    ChannelManagement.getInstance().sendUpdatefileinfo(mDevice.UID, tag);
                    // Message 100 is posted 30 seconds after the command is sent. Then the prompt
                    // is swapped for the progress dialog.
                    checkHandler.sendEmptyMessageDelayed(100, 30 * 1000);
                    disConnectpromptDialog.dismiss();
                    showUpdateProgressDialog();
                }
            }
        });

        Cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                isUpdateing = false;
                disConnectpromptDialog.dismiss();
            }
        });

        disConnectpromptDialog.show();
    }

    public void createQRImage(String qrString, ImageView qr_image_view) {
        try {
            // A null or empty string hides the image view and skips encoding.
            if (qrString == null || "".equals(qrString) || qrString.length() < 1) {
                qr_image_view.setVisibility(View.GONE);
                return;
            }

            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 生成二维矩阵,编码时指定大小
            BitMatrix matrix = new QRCodeWriter().encode(qrString,
                    BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);

            // The result holds left, top, width and height of the dark area. Worked case:
            // {20,20,159,159} gives a 160 by 160 matrix, and its cell (0,0) reads source cell
            // (20,20). This crops away the quiet margin.
            int[] rec = matrix.getEnclosingRectangle();
            int resWidth = rec[2] + 1;
            int resHeight = rec[3] + 1;

            // clear() starts the matrix all white, so only dark cells need set().
            BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
            resMatrix.clear();
            for (int i = 0; i < resWidth; i++) {
                for (int j = 0; j < resHeight; j++) {
                    if (matrix.get(i + rec[0], j + rec[1])) {
                        resMatrix.set(i, j);
                    }
                }
            }

            int resWidth2 = resMatrix.getWidth();
            int resHeight2 = resMatrix.getHeight();
            // Pixels are stored row by row at index y * width + x: opaque black for dark cells and
            // opaque white for light ones.
            int[] pixels = new int[resWidth2 * resHeight2];
            // 逐个像素生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < resWidth2; y++) {
                for (int x = 0; x < resHeight2; x++) {
                    if (resMatrix.get(x, y)) {
                        pixels[y * resWidth2 + x] = 0xff000000;
                    } else {
                        pixels[y * resWidth2 + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(resWidth2, resHeight2,
                    Bitmap.Config.ARGB_8888);

            // The stride equals the width, which matches the row-major layout of the pixels array.
            bitmap.setPixels(pixels, 0, resWidth2, 0, 0, resWidth2, resHeight2);

            qr_image_view.setImageBitmap(bitmap);
            qr_image_view.setVisibility(View.VISIBLE);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs popupView to be inflated first. The -1 and -2 sizes are MATCH_PARENT width and
     * WRAP_CONTENT height. The semi-transparent background together with outside-touch lets a tap
     * outside close the popup.
     */
    protected void setPopupWindowDialog() {
        determine = ((Button) this.popupView.findViewById(R.id.textview_dialog_album));
        cacel = (Button) this.popupView.findViewById(R.id.textview_dialog_cancel);
        this.mPopupWindowDialog = new PopupWindow(this.popupView, -1, -2);
        this.mPopupWindowDialog.setFocusable(true);
        this.mPopupWindowDialog.update();
        this.mPopupWindowDialog.setBackgroundDrawable(new ColorDrawable(0x66000000));
        this.mPopupWindowDialog.setOutsideTouchable(true);
    }

    /**
     * Uses the determine and cacel buttons looked up in setPopupWindowDialog, so that method must
     * run first or these calls fail on null.
     */
    protected void bottomBtn() {
        determine.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View arg0) {
                isChangeingDate = true;
                isSrollToCurrentTime = true;
                StartisIFrame = false;//加载关键帧
                // Live stream, audio and talk are all stopped before the timeline moves to the
                // chosen date.
                ChannelManagement.getInstance().StopAllPPPPLivestream(mDevUID);
                StopAudio();
                StopTalk();
                // Parses the wheel's text with the pattern "yyyy-MM-dd HH:mm". The wheel's time
                // must follow that pattern.
                long millisecond = DateUtils.getLongTime("yyyy-MM-dd HH:mm", wheelMain.getTime());

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(millisecond);
                year = calendar.get(calendar.YEAR);
                // Calendar months are 0-based, so March comes back as 2 and is stored as 3.
                month = calendar.get(calendar.MONTH) + 1;
                day = calendar.get(calendar.DAY_OF_MONTH);
                // A year below 10 triggers initCurrentDate before the day, month and year are
                // overwritten with the chosen date.
                if (myHorizontalScrollView.getCurrentYear() < 10) {
                    myHorizontalScrollView.initCurrentDate();
                }
                myHorizontalScrollView.setCurrentDay(day);
                myHorizontalScrollView.setCurrentMonth(month);
                myHorizontalScrollView.setCurrentYear(year);
                myHorizontalScrollView.invalidate();
                if (live_time_tv != null) {
                    live_time_tv.setText(DateUtils.getLocalTime(millisecond) + "");
                }
                if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
                    mPopupWindowDialog.dismiss();
                }
                // Runs after the popup closes, to rebuild the timeline for the new date and
                // filter.
                getTimeLineBitmap();
            }
        });

        cacel.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View arg0) {
                if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
                    mPopupWindowDialog.dismiss();
                }
            }
        });
    }

    private boolean isLiving;

    private void setLive(boolean islive) {
        this.isLiving = islive;
    }

    public void autoSetAudioVolumn() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Sets the music stream to its maximum volume. The factor of 1 leaves that value
        // unchanged.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 1,
                AudioManager.FX_KEY_CLICK);
    }

    // 方形图片裁剪成圆形图片
    private Bitmap createCircleImage(Bitmap source) {
        // Worked case: a 200 by 300 source gets a circle centred at (100,150) with radius 100,
        // because the diameter always equals the width. Integer division truncates odd sizes. The
        // result has the source's size.
        final int height = source.getHeight();
        Paint paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setAntiAlias(true);
        // 创建一个指定的bitmap对象
        Bitmap target = Bitmap.createBitmap(source.getWidth(), height,
                Bitmap.Config.ARGB_8888);

        // 得到画布
        Canvas canvas = new Canvas(target);
        canvas.drawCircle(source.getWidth() / 2, height / 2,
                source.getWidth() / 2, paint);
        // SRC_IN keeps source pixels only where the white circle was drawn, so everything outside
        // the circle stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 只在圆形区域内画上原图
        canvas.drawBitmap(source, 0, 0, paint);
        return target;
    }


    private void showRecordFilterDialo() {
        mSettingChangeRecordFilterDialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater inflater = mSettingChangeRecordFilterDialog.getLayoutInflater();
        View view;
        // Version suffix "25" uses a different layout with a minimum width of 420. Other suffixes
        // use the default settings layout.
        if (CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
            view = inflater.inflate(R.layout.item_live_play_setting_choose, null);
            view.setMinimumWidth(420);
        } else
            view = inflater.inflate(R.layout.item_ipc_setting_choose, null);
        mSettingChangeRecordFilterDialog.setContentView(view);

        TextView tv_title = (TextView) view.findViewById(R.id.setting_title_tv);
        TextView option01 = (TextView) view.findViewById(R.id.options01_tv);
        TextView option02 = (TextView) view.findViewById(R.id.options02_tv);
        TextView option03 = (TextView) view.findViewById(R.id.options03_tv);

        tv_title.setText(getString(R.string.txtRecordfilterSetting));

        option01.setText(getString(R.string.evttype_all));
        option01.setVisibility(View.VISIBLE);
        option02.setText(getString(R.string.all_day_record));
        option02.setVisibility(View.VISIBLE);
        option03.setText(getString(R.string.alarm_record));
        option03.setVisibility(View.VISIBLE);
        // Highlights the option that matches the current filter. A value other than -1, 2 or 13
        // highlights nothing.
        if (bPlayType == (byte) -1) {
            option01.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (bPlayType == (byte) 2) {
            option02.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (bPlayType == (byte) 13) {
            option03.setTextColor(getResources().getColor(R.color.blue_light));
        }

        option01.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Each option stores its filter value, closes the dialog, applies the filter to
                // the timeline and then reloads the timeline bitmap.
                bPlayType = (byte) -1;
                mSettingChangeRecordFilterDialog.dismiss();
                myHorizontalScrollView.setCurrentShowEventType(bPlayType);
                getTimeLineBitmap();
            }
        });
        option02.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                bPlayType = (byte) 2;
                mSettingChangeRecordFilterDialog.dismiss();
                myHorizontalScrollView.setCurrentShowEventType(bPlayType);
                getTimeLineBitmap();
            }
        });
        option03.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                bPlayType = (byte) 13;
                mSettingChangeRecordFilterDialog.dismiss();
                myHorizontalScrollView.setCurrentShowEventType(bPlayType);
                getTimeLineBitmap();
            }
        });
        mSettingChangeRecordFilterDialog.show();
    }

    private void setEyedotUI() {
        // Only builds with version suffix "25" switch the empty-album tip and the adapter's
        // weekday text to white. The adapter is only changed if it already exists.
        if (CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
            TextView tv = (TextView) findViewById(R.id.live_ablum_no_photo_tip_txt);
            tv.setTextColor(Color.WHITE);
            if (mDataImageListYilianAdapter != null) {
                mDataImageListYilianAdapter.setWeekDayTextColor(Color.WHITE);
            }
        }

    }

}
