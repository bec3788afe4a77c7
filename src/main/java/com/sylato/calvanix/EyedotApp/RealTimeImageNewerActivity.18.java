package com.sylato.calvanix.EyedotApp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.record.timeline.RollBackToCurrentTimeCallbackInterface;
import com.record.timeline.TimeLineDataListener;
import com.record.timeline.TimeLineDataManager;
import com.record.timeline.TimeLinePlayCallBackInterface;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.ChangeStateCallback;
import com.calvanix.manager.CallbackMarker;
import com.elneren.echo.AudioBuffer;
import com.elneren.echo.AudioEchoManager;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.BitMapTimeData;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.ScreenInfo;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.util.DateUtils;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.PTZCtlView;
import com.view.timeline.MyHorizontalScrollView;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 实时查看
 */
@SuppressLint("HandlerLeak")
public class RealTimeImageNewerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, RollBackToCurrentTimeCallbackInterface, TimeLinePlayCallBackInterface, CallbackMarker, BridgeService.CallbackListener, ChangeStateCallback, AudioEchoManager.EchoListener, getCountBack, AudioEncoder.AudioRecordResult, PTZCtlView.TouchMoveListener {

    private DeviceInfo mCurrentDeviceInfo;

    private AudioBuffer AudioBuffer;

    private int streamType;

    // 播放布局
    private TextView rockbacktoLive_photo;
    private ImageView playback_type_img, playback_return_live_img;

    private TextView live_time_tv;

    private LinearLayout date_select_pre_v_ll, date_select_next_v_ll;
    private ImageView date_select_pre_v, date_select_next_v;
    private MyProgressBar mProgressBar;


    private byte bPlayType;
    private int currenTime;
    private boolean isSrollToCurrentTime;
    private ImageView playback_date_screen_img;
    private boolean isChangeingDate;
    protected BitMapTimeData mNoteInfoData;
    protected BitMapTimeData mNoteInfoAlarmData;
    MyHorizontalScrollView myHorizontalScrollView;
    private PopupWindow mPopupWindowDialog;
    private Button determine, cacel;
    private com.alnolia.wheel.e wheelMain;
    int year, month, day, hour, min;
    View popupView;
    private boolean StartisIFrame = false;


    private int timeUnit;
    private boolean isLandScape;

    /**
     * Hands an alarm message to the activity and triggers handling of message 3399 on mHandeler;
     * the activity field must be set before a broadcast arrives, or onReceive throws a
     * NullPointerException.
     */
    class AlarmMessageReceiver extends BroadcastReceiver {
        RealTimeImageNewerActivity activity;

        @Override
        public void onReceive(Context context, Intent intent) {
            activity.mAlermMessge = (AlarmMessage) intent.getSerializableExtra("alarmMessage");
            activity.mHandeler.sendEmptyMessage(3399);
        }
    }


    /**
     * Builds the timeline: registers this activity for count, buffer-clear, play and roll-back
     * callbacks, wires the date and filter controls, then requests the record bitmap for the shown
     * day. mCurrentDeviceInfo must already be set, because it is dereferenced here without a null
     * check.
     */
    private void initHorizontalScrollView() {
        // Clearing the cached data first makes the later null check always true, so a bitmap
        // request is always sent while the view is built.
        mNoteInfoData = null;
        myHorizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.myHorizontalScrollView);
        currenTime = myHorizontalScrollView.updateCurrentTime();
        myHorizontalScrollView.setTimeLinePlayCallBackInterface(this);
        timeUnit = myHorizontalScrollView.timeRuler.getTimeUnit();
        ChannelManagement.getInstance().setgetCountBack(this);
        ChannelManagement.getInstance().setShouldClearBufferBack(this);
        myHorizontalScrollView.setRollBackToCurrentTimeCallbackInterface(this);
        // 时间轴数据变化监听
        TimeLineDataManager.getInstance().setListener(new TimeLineDataListener() {
            @Override
            public void onTimeLineData(BitMapTimeData mNoteInfoData, boolean event) {

                if (myHorizontalScrollView != null) {
                    if(mNoteInfoData!=null){
                        if (mCurrentDeviceInfo != null) {
                            // Data for another device is ignored, so a late reply after switching
                            // devices cannot overwrite this timeline.
                            if (mNoteInfoData.mDevUid.equals(mCurrentDeviceInfo.UID)) {
                                // Event 13 fills the alarm layer; events 2, 0 and any value whose
                                // low byte is 255 (for example the byte -1, the "all" filter) fill
                                // the normal layer. Any other event code is dropped, but the
                                // scroll step below still runs.
                                if (mNoteInfoData.event == 2) {
                                    myHorizontalScrollView.setNoteInfoData(mNoteInfoData);
                                    RealTimeImageNewerActivity.this.mNoteInfoData = mNoteInfoData;
                                } else if (mNoteInfoData.event == 13) {
                                    myHorizontalScrollView.setNoteInfoAlarmData(mNoteInfoData);
                                    RealTimeImageNewerActivity.this.mNoteInfoAlarmData = mNoteInfoData;
                                } else if (mNoteInfoData.event == 0) {
                                    myHorizontalScrollView.setNoteInfoData(mNoteInfoData);
                                    RealTimeImageNewerActivity.this.mNoteInfoData = mNoteInfoData;
                                } else if ((mNoteInfoData.event & 0xFF) == 255) {
                                    myHorizontalScrollView.setNoteInfoData(mNoteInfoData);
                                    RealTimeImageNewerActivity.this.mNoteInfoData = mNoteInfoData;
                                }
                                // In landscape the timeline is not shown, so the scroll and
                                // visibility update are skipped.
                                if (!isLandScape) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isSrollToCurrentTime && myHorizontalScrollView != null) {
                                                // The view does not jump back to the current time
                                                // while the user is touching or flinging it.
                                                if (!myHorizontalScrollView.isTouched && !myHorizontalScrollView.isScrolling)
                                                    myHorizontalScrollView.scrollToTime(currenTime);
                                            }
                                            findViewById(R.id.timelineView).setVisibility(View.VISIBLE);
                                        }
                                    });
                                }

                            }
                        }
                    }

                }
            }

            @Override
            public void onLoadFinished(boolean end) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mProgressBar != null)
                            mProgressBar.dismiss();
                    }
                });
            }
        });

        rockbacktoLive_photo = (TextView) findViewById(R.id.rockbacktoLive_photo);
        playback_return_live_img = (ImageView) findViewById(R.id.playback_return_live_img);
        playback_type_img = (ImageView) findViewById(R.id.playback_type_img);
        // Devices with P2P version below 3 get no record-type filter; the record bitmap request
        // for them always uses type 0.
        if (mCurrentDeviceInfo.getP2pVersion() < 3) {
            playback_type_img.setVisibility(View.INVISIBLE);
        } else {
            if (playback_type_img != null && mCurrentDeviceInfo.getP2pVersion() > 2)
                playback_type_img.setVisibility(View.VISIBLE);
        }
        if (playback_type_img != null) {
            playback_type_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRecordFilterDialo();
                }
            });
        }
        if (playback_return_live_img != null) {
            playback_return_live_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChannelManagement.getInstance().StopAllPPPPLivestream(mCurrentDeviceInfo.UID);
                    StopAudio();
                    StopTalk();
                    StartisIFrame = false;
                    mCurrentDeviceInfo.isHaveIframe = false;
                    ChannelManagement.getInstance().StartPPPPLivestream(mCurrentDeviceInfo.UID, streamType);
                    ChannelManagement.getInstance().setgetCountBack(null);
                    if (AudioBuffer != null)
                        AudioBuffer.clear();
                    if (myHorizontalScrollView != null) {
                        myHorizontalScrollView.resetToToday();
                        myHorizontalScrollView.updateCurrentTime();
                    }
                    getTimeLineBitmap();
                }
            });
        }
        date_select_pre_v = (ImageView) findViewById(R.id.date_select_pre_v);
        date_select_next_v = (ImageView) findViewById(R.id.date_select_next_v);
        date_select_pre_v_ll = (LinearLayout) findViewById(R.id.date_select_pre_v_ll);
        date_select_next_v_ll = (LinearLayout) findViewById(R.id.date_select_next_v_ll);

        if (date_select_pre_v_ll != null)
            date_select_pre_v_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isSrollToCurrentTime = true;
                    isChangeingDate = true;
                    StartisIFrame = false;
                    ChannelManagement.getInstance().StopAllPPPPLivestream(mCurrentDeviceInfo.UID);
                    StopAudio();
                    StopTalk();
                    myHorizontalScrollView.setCurrentDay(myHorizontalScrollView.getCurrentDay() - 1);
                    // A year below 10 means the view holds no valid date, so it falls back to
                    // today before the request.
                    if (myHorizontalScrollView.getCurrentYear() < 10) {
                        myHorizontalScrollView.resetToToday();
                    }
                    getTimeLineBitmap();
                }
            });
        if (date_select_next_v_ll != null)
            date_select_next_v_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isSrollToCurrentTime = true;
                    isChangeingDate = true;
                    StartisIFrame = false;
                    ChannelManagement.getInstance().StopAllPPPPLivestream(mCurrentDeviceInfo.UID);
                    StopAudio();
                    StopTalk();
                    myHorizontalScrollView.setCurrentDay(myHorizontalScrollView.getCurrentDay() + 1);
                    getTimeLineBitmap();
                }
            });
        live_time_tv = (TextView) findViewById(R.id.live_time_tv);
        playback_date_screen_img = (ImageView) findViewById(R.id.playback_date_screen_img);
        if (playback_date_screen_img != null)
            playback_date_screen_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    popupView = layoutInflater.inflate(R.layout.timeline_choose_dialog, null);
                    setPopupWindowDialog();
                    ScreenInfo screenInfo = new ScreenInfo(RealTimeImageNewerActivity.this);
                    wheelMain = new com.alnolia.wheel.e(popupView, 0);
                    wheelMain.a = screenInfo.getHeight();
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis((long) myHorizontalScrollView.getToadyStartTime() * 1000L);

                    year = c.get(Calendar.YEAR);
                    // Calendar.MONTH is zero-based, so month is stored 0-11 here, while the
                    // confirm handler stores 1-12.
                    month = c.get(Calendar.MONTH);
                    day = c.get(Calendar.DATE);

                    hour = c.get(Calendar.HOUR_OF_DAY);
                    min = c.get(Calendar.MINUTE);
                    wheelMain.a(year, month, day, hour, min);
                    if (mPopupWindowDialog != null)
                        mPopupWindowDialog.showAtLocation(findViewById(R.id.real_time_view), Gravity.CENTER, 0, 0);
                    // The year check runs after the wheel has already read the start time, so it
                    // only repairs the view for later use.
                    if (myHorizontalScrollView.getCurrentYear() < 10) {
                        myHorizontalScrollView.resetToToday();
                    }
                    // The buttons are wired after setPopupWindowDialog, which assigns determine
                    // and cacel; calling bottomBtn first would fail on null buttons.
                    bottomBtn();
                }
            });
        if (mNoteInfoData == null)
            getTimeLineBitmap();
        // For old devices the filter is forced back to 0 before the view uses it.
        if (mCurrentDeviceInfo.getP2pVersion() < 3)
            bPlayType = 0;
        myHorizontalScrollView.setCurrentShowEventType(bPlayType);
        if (mNoteInfoData != null)
            myHorizontalScrollView.setNoteInfoData(mNoteInfoData);
        if (mNoteInfoAlarmData != null)
            myHorizontalScrollView.setNoteInfoAlarmData(mNoteInfoAlarmData);
        // A non-zero day means a date was picked earlier, so the view is restored to that date.
        // month is passed as last stored, which may be 0-based or 1-based depending on which
        // handler stored it.
        if (day != 0) {
            myHorizontalScrollView.setCurrentDay(day);
            myHorizontalScrollView.setCurrentMonth(month);
            myHorizontalScrollView.setCurrentYear(year);
            myHorizontalScrollView.invalidate();
            if (live_time_tv != null)
                live_time_tv.setText("" + DateUtils.getLocalTime(myHorizontalScrollView.getToadyStartTime() * 1000L));
        }
    }


    /**
     * Wires the date popup buttons. It must run after setPopupWindowDialog has assigned determine
     * and cacel.
     */
    protected void bottomBtn() {
        determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isChangeingDate = true;
                isSrollToCurrentTime = true;
                StartisIFrame = false;
                ChannelManagement.getInstance().StopAllPPPPLivestream(mCurrentDeviceInfo.UID);
                StopAudio();
                StopTalk();
                // The wheel text is parsed as "yyyy-MM-dd HH:mm" in milliseconds; the month is
                // then stored 1-based, for example March becomes 3.
                long time = DateUtils.getLongTime("yyyy-MM-dd HH:mm", wheelMain.a());
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(time);

                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH) + 1;
                day = c.get(Calendar.DATE);
                // The year check runs before the new date is set, so a reset to today is
                // overwritten right after.
                if (myHorizontalScrollView.getCurrentYear() < 10) {
                    myHorizontalScrollView.resetToToday();
                }
                myHorizontalScrollView.setCurrentDay(day);
                myHorizontalScrollView.setCurrentMonth(month);
                myHorizontalScrollView.setCurrentYear(year);
                myHorizontalScrollView.invalidate();
                if (live_time_tv != null)
                    live_time_tv.setText("" + DateUtils.getLocalTime(time));
                if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing())
                    mPopupWindowDialog.dismiss();
                getTimeLineBitmap();
            }
        });
        cacel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing())
                    mPopupWindowDialog.dismiss();
            }
        });
    }

    // 录像类型筛选对话框
    private Dialog mSettingChangeRecordFilterDialog;

    /**
     * Record-type filter: -1 means all, 2 means all-day recordings and 13 means alarm recordings.
     * The current choice is shown in blue, and each option reloads the timeline with the new type.
     */
    private void showRecordFilterDialo() {
        mSettingChangeRecordFilterDialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
        View selectSettingView = mSettingChangeRecordFilterDialog.getLayoutInflater().inflate(R.layout.item_live_play_setting_choose, null);

        // The minimum width is in pixels, not dp.
        selectSettingView.setMinimumWidth(420);
        mSettingChangeRecordFilterDialog.setContentView(selectSettingView);
        // 标题
        TextView titleTv = (TextView) selectSettingView.findViewById(R.id.setting_title_tv);
        // 选项1
        TextView options01_tv = (TextView) selectSettingView.findViewById(R.id.options01_tv);
        // 选项2
        TextView options02_tv = (TextView) selectSettingView.findViewById(R.id.options02_tv);
        // 选项3
        TextView options03_tv = (TextView) selectSettingView.findViewById(R.id.options03_tv);
        // 标题赋值
        titleTv.setText(getString(R.string.txtRecordfilterSetting));
        // 选项1赋值
        options01_tv.setText(getString(R.string.evttype_all));
        options01_tv.setVisibility(View.VISIBLE);
        // 选项2赋值
        options02_tv.setText(getString(R.string.all_day_record));
        options02_tv.setVisibility(View.VISIBLE);
        // 选项3赋值
        options03_tv.setText(getString(R.string.alarm_record));
        options03_tv.setVisibility(View.VISIBLE);
        // bPlayType is a byte, so the -1 comparison matches the value the first option stores.
        if (bPlayType == -1) {
            options01_tv.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (bPlayType == 2) {
            options02_tv.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (bPlayType == 13) {
            options03_tv.setTextColor(getResources().getColor(R.color.blue_light));
        }


        // 选项1点击事件
        options01_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bPlayType = -1;
                mSettingChangeRecordFilterDialog.dismiss();
                myHorizontalScrollView.setCurrentShowEventType(bPlayType);
                getTimeLineBitmap();
            }
        });
        // 选项2点击事件
        options02_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bPlayType = 2;
                mSettingChangeRecordFilterDialog.dismiss();
                myHorizontalScrollView.setCurrentShowEventType(bPlayType);
                getTimeLineBitmap();
            }
        });
        // 选项3点击事件
        options03_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bPlayType = 13;
                mSettingChangeRecordFilterDialog.dismiss();
                myHorizontalScrollView.setCurrentShowEventType(bPlayType);
                getTimeLineBitmap();
            }
        });
        mSettingChangeRecordFilterDialog.show();
    }

    protected void setPopupWindowDialog() {
        determine = (Button) popupView.findViewById(R.id.textview_dialog_album);
        cacel = (Button) popupView.findViewById(R.id.textview_dialog_cancel);
        // Focusable and outside-touchable with a background lets taps outside or the back key
        // dismiss the popup. The background 0x66000000 is black at about 40% opacity.
        mPopupWindowDialog = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindowDialog.setFocusable(true);
        mPopupWindowDialog.update();
        ColorDrawable dw = new ColorDrawable(0x66000000);
        mPopupWindowDialog.setBackgroundDrawable(dw);
        mPopupWindowDialog.setOutsideTouchable(true);
    }

    /**
     * Requests the record bitmap for the whole shown day, from its start to its end in epoch
     * seconds. Results arrive through the TimeLineDataManager listener.
     */
    private void getTimeLineBitmap() {
        // The Calendar returned here is not used.
        Calendar.getInstance(TimeZone.getTimeZone("gmt"));
        // The date is repaired before its start and end times are read, or they would come from an
        // invalid year.
        if (myHorizontalScrollView.getCurrentYear() < 10) {
            myHorizontalScrollView.resetToToday();
        }
        int startTime = myHorizontalScrollView.getToadyStartTime();
        int endTime = myHorizontalScrollView.getToadyEndTime();
        if (live_time_tv != null)
            live_time_tv.setText("" + DateUtils.getLocalTime(endTime * 1000L));
        LogHelper.d(
                "new Date().getTime()=" + new Date().toString() + "      " + startTime + "       startTime:" + DateUtils.getStringTime((long) startTime * 1000L) + "    endTime:" + DateUtils.getStringTime((long) endTime * 1000L) + "   endTime:" + endTime);

        // Only devices with P2P version 3 or above can filter by record type; older devices always
        // get type 0.
        if (mCurrentDeviceInfo.getP2pVersion() > 2) {
            ChannelManagement.getInstance().userIPCRecordBitmap(mCurrentDeviceInfo.UID, startTime, endTime, bPlayType);
        } else {
            ChannelManagement.getInstance().userIPCRecordBitmap(mCurrentDeviceInfo.UID, startTime, endTime, (byte) 0);
        }
    }

}
