/*
 * Shows the devices of a scenario's response list as rows, each with a name, a delay time, switch
 * or dimmer controls, an optional end-time row and a two-step delete. setData copies the caller's
 * list and refreshes. getView binds a reused row through a ViewHolder, picks its controls by
 * AdapterdeviceType and ShowdeviceType, and wires click listeners that change the RoomDeviceInfo
 * in place. After a toggle, updateData finds the row's current view through getViewByPosition and
 * redraws only the first switch icon and the action label, or the end-time widgets; the change is
 * then reported through whichever callback interfaces have been set. isShowSecuritySwitch is
 * shared scratch state that both getView and updateData recompute for each row, so it only ever
 * reflects the row handled last.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.RoomDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class LifeScenarioRspDeviceAdapter extends BaseAdapter {

    /**
     * The adapter's own copy of the rows; positions passed to getView and updateData index into
     * it. Later changes to the caller's list do not show until setData is called again.
     */
    private List<RoomDeviceInfo> rd = new ArrayList<RoomDeviceInfo>();
    private Context mContext;

    private DelLifeScenarioDeviceCallBack callBack;
    private ChangeDeviceCallBack mChangeDeviceCallBack;
    /**
     * Fixed by the constructor and never changed afterwards; when false, no row shows the end-time
     * line.
     */
    private boolean isShowEndTimeView=false;    // 是否显示结束时间

    /**
     * When true, every row not marked isSceneSource gets the security-style switch icons and the
     * protection/removal label.
     */
    private boolean isSecurity=false;      // 是否是安防任务

    /**
     * Recomputed at the start of each row's binding and in updateData; it is not meaningful
     * between calls.
     */
    private boolean isShowSecuritySwitch=false;

    /**
     * Controls only whether the delay-time row (timeLl) is shown; it is true by default.
     */
    private boolean isShowDelaySwitch=true;

    int currentIndex = -1;

    /**
     * Used by updateData to find the live row view, so it must be the ListView this adapter is
     * attached to: getViewByPosition builds off-screen rows through that list's adapter.
     */
    private ListView mlistView;

    public LifeScenarioRspDeviceAdapter(Context context, ListView listView,boolean isShowEndTimeView){
        this.mContext = context;
        this.mlistView = listView;
        this.isShowEndTimeView = isShowEndTimeView;
    }

    /**
     * Clears and refills the same list object, then asks the ListView to rebind every row. A null
     * argument fails at addAll after the old rows have already been cleared.
     */
    public void setData(List<RoomDeviceInfo> _rd){
        rd.clear();
        rd.addAll(_rd);
        notifyDataSetChanged();
    }

    /**
     * Returns the row view for adapter position i. The visible range is the first visible position
     * plus the child count minus one; with first = 10 and 5 children it is 10 to 14, so i = 12
     * maps to child 2. Outside that range a new row is built with no convertView, and changes made
     * to it never reach the screen.
     */
    private View getViewByPosition(int i,ListView mListView) {
        // 从listview中取指定位置的view,
        final int firstListItemPosition = mListView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + mListView.getChildCount() - 1;

        if (i < firstListItemPosition || i > lastListItemPosition) {
            return mListView.getAdapter().getView(i, null, mListView);
            //如果要求的View没有显示出来,则直接通过getView制作一个
        } else {
            final int childIndex = i - firstListItemPosition;
            return mListView.getChildAt(childIndex);
            //直接从listview中获取指定的view
        }
    }

    /**
     * Redraws one row in place after a click instead of rebuilding the whole list. deviceType
     * picks what to redraw: 4 or 2 use isOpen1 for switch_iv1, 1 uses isOpen, and 5 redraws the
     * end-time switch and text. The action label is refreshed for every value.
     */
    private void updateData(int position,ListView listView,int deviceType){
        final View view = getViewByPosition(position, listView);
        ImageView switch_iv =(ImageView) view.findViewById(R.id.switch_iv1);
        TextView action1_name_tv=(TextView)view.findViewById(R.id.action1_name_tv);
        RoomDeviceInfo info = rd.get(position);

        Drawable onIcon = mContext.getResources().getDrawable(R.drawable.live_btn_switch_on);
        Drawable offIcon = mContext.getResources().getDrawable(R.drawable.live_btn_switch_off);
        // Same rule as in getView, and the two must stay the same, or the switch icon would change
        // style when it is tapped. For example, originalType 3 with isSceneSource false gives the
        // security icons.
        if((isSecurity || info.originalType==3 || info.originalType==5 || info.originalType==25 )&& !info.isSceneSource) {
            isShowSecuritySwitch = true;
        } else {
            isShowSecuritySwitch = false;
        }
        if(isShowSecuritySwitch){
            onIcon = mContext.getResources().getDrawable(R.drawable.home_btn_safe_switch_on);
            offIcon = mContext.getResources().getDrawable(R.drawable.home_btn_safe_switch_off);
            if(mContext!=null){
                if (info.isOpen || info.isOpen1){
                    action1_name_tv.setText(""+mContext.getText(R.string.protection));
                } else {
                    action1_name_tv.setText(""+mContext.getText(R.string.removal));
                }
            }
        }else{
            if(mContext!=null) {
                action1_name_tv.setText("" + mContext.getText(R.string.tx_action));
            }
            // Scene-source devices of these types get an on or off chain-action label instead of
            // the generic action label. The label depends on isOpen or isOpen1.
            if (( info.originalType == 5 || info.originalType == 9 ||
                    info.originalType == 8 || info.originalType == 4 || info.originalType == 25 ) && info.isSceneSource) {

                if (info.isOpen || info.isOpen1) {
                    action1_name_tv.setText("" + mContext.getText(R.string.tx_task_chainaction_on_action));
                } else {
                    action1_name_tv.setText("" + mContext.getText(R.string.tx_task_chainaction_off_action));
                }
            }
        }

        // Matches the switch binding in getView, so a toggled four-switch row keeps the icon
        // source it was bound with.
        if(deviceType == 4||deviceType == 2){
            if (info.isOpen1) {
                switch_iv.setImageDrawable(onIcon);
            } else {
                switch_iv.setImageDrawable(offIcon);
            }
        }else if(deviceType == 1){
            if (info.isOpen) {
                switch_iv.setImageDrawable(onIcon);
            } else {
                switch_iv.setImageDrawable(offIcon);
            }
        }else if(deviceType ==5){
            final ImageView switch_end_time_iv =(ImageView)view.findViewById(R.id.switch_end_time_iv);
            final TextView end_time_tx =(TextView)view.findViewById(R.id.end_time_tx);
            if (info.fgEnableEndTime == 1) {
                switch_end_time_iv.setImageResource(R.drawable.live_btn_switch_on);
                end_time_tx.setTextColor(mContext.getResources().getColor(R.color.netgate_tx_color));
                end_time_tx.setVisibility(View.VISIBLE);
            } else {
                switch_end_time_iv.setImageResource(R.drawable.live_btn_switch_off);
                end_time_tx.setTextColor(mContext.getResources().getColor(R.color.netgate_title_tx_color));
                end_time_tx.setVisibility(View.GONE);
            }
        }
    }

    public boolean isShowDelaySwitch() {
        return isShowDelaySwitch;
    }

    /**
     * Applies only to rows bound later; this does not call notifyDataSetChanged, so rows already
     * on screen keep their old delay-row visibility.
     */
    public void setShowDelaySwitch(boolean showDelaySwitch) {
        isShowDelaySwitch = showDelaySwitch;
    }

    public boolean isSecurity() {
        return isSecurity;
    }

    /**
     * Changes the security rule for rows bound or redrawn later; it does not refresh rows already
     * on screen.
     */
    public void setSecurity(boolean security) {
        isSecurity = security;
    }

    /**
     * May stay null; every use below checks for null first, so without it deletes and toggles
     * update only the row and are not reported.
     */
    public void setCallBack(DelLifeScenarioDeviceCallBack callBack) {
        this.callBack = callBack;
    }

    public void setChangeDeviceCallBack(ChangeDeviceCallBack changeDeviceCallBack) {
        mChangeDeviceCallBack = changeDeviceCallBack;
    }

    @Override
    public int getCount() {
        return rd.size();
    }

    @Override
    public Object getItem(int position) {
        return rd.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay with a device when setData reorders or
        // replaces the rows.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final RoomDeviceInfo info = rd.get(position);

        ViewHolder holder;
        // A final copy of the holder so that the anonymous click listeners below can reach the
        // delete views.
        final ViewHolder finalHolder;

        if (convertView == null) {
            finalHolder = holder = new ViewHolder();
            // The layout depends on ChannelManagement.isNewerApp. Both layouts need every id
            // looked up below, because the results are used without null checks.
            if (ChannelManagement.isNewerApp)
            {
                convertView = View.inflate(mContext, R.layout.item_eyedot_scenario_rsp_device, null);
            }else {
                convertView = View.inflate(mContext, R.layout.item_scenario_rsp_device, null);
            }

            holder.deviceNameTv = (TextView) convertView.findViewById(R.id.device_name_tv);
            holder.switchAndDimmerRl1 = (RelativeLayout) convertView.findViewById(R.id.switch_and_dimmer_rl1);
            holder.action1Ll=(LinearLayout)convertView.findViewById(R.id.action1_ll);
            holder.action2Ll=(LinearLayout)convertView.findViewById(R.id.action2_ll);
            holder.action3Ll=(LinearLayout)convertView.findViewById(R.id.action3_ll);
            holder.action4Ll=(LinearLayout)convertView.findViewById(R.id.action4_ll);
            holder.viewLineTop=convertView.findViewById(R.id.view_line_top);
            holder.line1=convertView.findViewById(R.id.line1);
            holder.line2=convertView.findViewById(R.id.line2);
            holder.line3=convertView.findViewById(R.id.line3);
            holder.line4=convertView.findViewById(R.id.line4);
            holder.line5View=convertView.findViewById(R.id.line5_view);

            holder.switchAndDimmerRl2 = (RelativeLayout) convertView.findViewById(R.id.switch_and_dimmer_rl2);
            holder.switchAndDimmerRl3 = (RelativeLayout) convertView.findViewById(R.id.switch_and_dimmer_rl3);
            holder.switchAndDimmerRl4 = (RelativeLayout) convertView.findViewById(R.id.switch_and_dimmer_rl4);

            holder.seekBar = (SeekBar) convertView.findViewById(R.id.seek_bar);
            holder.switchIv1 = (ImageView) convertView.findViewById(R.id.switch_iv1);
            holder.switchIv2 = (ImageView) convertView.findViewById(R.id.switch_iv2);
            holder.switchIv3 = (ImageView) convertView.findViewById(R.id.switch_iv3);
            holder.switchIv4 = (ImageView) convertView.findViewById(R.id.switch_iv4);

            holder.curtainControlLl = (LinearLayout) convertView.findViewById(R.id.curtain_control_ll);
            holder.curtainOpenIv = (ImageView) convertView.findViewById(R.id.curtain_open_iv);
            holder.curtainStopIv = (ImageView) convertView.findViewById(R.id.curtain_stop_iv);
            holder.curtainCloseIv = (ImageView) convertView.findViewById(R.id.curtain_close_iv);

            holder.jumpRl = (RelativeLayout) convertView.findViewById(R.id.jump_rl);

            holder.delImg = (ImageView) convertView.findViewById(R.id.del_img);
            holder.delTx = (TextView) convertView.findViewById(R.id.tx_del);

            holder.timeLl =(LinearLayout)convertView.findViewById(R.id.time_ll);
            holder.timeDelayTx=(TextView)convertView.findViewById(R.id.time_delay_tx);
            holder.itemExceptDelLl=(LinearLayout)convertView.findViewById(R.id.item_except_del_ll);

            holder.action1NameTv=(TextView)convertView.findViewById(R.id.action1_name_tv);
            holder.endTimeLl=(LinearLayout)convertView.findViewById(R.id.end_time_ll);
            holder.switchEndTimeIv=(ImageView)convertView.findViewById(R.id.switch_end_time_iv);
            holder.endTimeTx=(TextView)convertView.findViewById(R.id.end_time_tx);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A reused row may still be in the confirm-delete state (icon hidden, text shown), so
            // it is reset before binding.
            holder.delImg.setVisibility(View.VISIBLE);
            holder.delTx.setVisibility(View.GONE);
            finalHolder=holder;
        }

        // 是否结束时间view
        if(isShowEndTimeView&&!info.isKey&&!info.isPreset&&!(info.originalType == 37&& info.isAdjCustomControlTable)){
            holder.line5View.setVisibility(View.VISIBLE);
            holder.endTimeLl.setVisibility(View.VISIBLE);

            // Any fgEnableEndTime other than 1 counts as disabled: the end-time text is hidden and
            // the switch shows off.
            holder.endTimeTx.setText(info.getEndTimeStr());
            if (info.fgEnableEndTime == 1) {
                holder.switchEndTimeIv.setImageResource(R.drawable.live_btn_switch_on);
                holder.endTimeTx.setTextColor(mContext.getResources().getColor(R.color.netgate_tx_color));
                holder.endTimeTx.setVisibility(View.VISIBLE);
            } else {
                holder.switchEndTimeIv.setImageResource(R.drawable.live_btn_switch_off);
                holder.endTimeTx.setTextColor(mContext.getResources().getColor(R.color.netgate_title_tx_color));
                holder.endTimeTx.setVisibility(View.GONE);

            }
            // Toggling sets 1 to 0 and any other value to 1, redraws through updateData with 5,
            // and only then tells mChangeDeviceCallBack, so the listener sees the new value.
            holder.switchEndTimeIv
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (info.fgEnableEndTime == 1) {
                                info.fgEnableEndTime = 0;
                            } else {
                                info.fgEnableEndTime = 1;
                            }
                            updateData(position,mlistView,5);

                            if (mChangeDeviceCallBack != null) {
                                mChangeDeviceCallBack.switchEndTime(info);
                            }
                        }
                    });

            // Editing the end time itself is left to mChangeDeviceCallBack; this row only reports
            // the tap.
            holder.endTimeTx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mChangeDeviceCallBack != null) {
                        mChangeDeviceCallBack.changeEndTime(info);
                    }
                }
            });

        }else {
            holder.line5View.setVisibility(View.GONE);
            holder.endTimeLl.setVisibility(View.GONE);
        }

        // Security style applies when the adapter is in security mode or the device type is 3, 5
        // or 25, but never for scene sources. For example, type 25 with isSceneSource false gives
        // true; the same type with isSceneSource true gives false.
        if((isSecurity  || info.originalType==3 || info.originalType==5 || info.originalType==25 )&& !info.isSceneSource){
            isShowSecuritySwitch=true;
        }else {
            isShowSecuritySwitch=false;
        }

        Drawable onIcon = mContext.getResources().getDrawable(R.drawable.live_btn_switch_on);
        Drawable offIcon = mContext.getResources().getDrawable(R.drawable.live_btn_switch_off);

        if(isShowSecuritySwitch){
            onIcon= mContext.getResources().getDrawable(R.drawable.home_btn_safe_switch_on);
            offIcon = mContext.getResources().getDrawable(R.drawable.home_btn_safe_switch_off);
        }

        // The first tap hides the delete icon and reveals the delete text; tapping that text
        // reports the device through delDevice. Tapping the rest of the row cancels.
        holder.delImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setVisibility(View.GONE);
                finalHolder.delTx.setVisibility(View.VISIBLE);
            }
        });
        holder.delTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) {
                    callBack.delDevice(info);
                }
            }
        });

        // Custom control table entries are named as device name, hyphen, table name.
        if (info.isAdjCustomControlTable) {
            holder.deviceNameTv .setText( info.deviceName + "-" + info.adjCustomControlTableName );
        } else {
            holder.deviceNameTv.setText(info.deviceName);
        }


        // Builds the delay text from the parts that are above zero, in hour, minute, second order.
        // For example, 1 h, 0 min, 30 s gives "1" plus the hour text, then "30" plus the second
        // text. When all three are zero or below it shows "0" plus the second text. Negative parts
        // are simply skipped.
        String str ="";
        if (info.timeDelayHour <= 0 && info.timeDelayMinute <= 0 && info.timeDelaySecond <= 0) {
            str += "0" + mContext.getString(R.string.second);
        } else {
            if (info.timeDelayHour > 0) {
                str += info.timeDelayHour + mContext.getString(R.string.hour);
            }

            if (info.timeDelayMinute > 0) {
                str += info.timeDelayMinute + mContext.getString(R.string.minute);
            }

            if (info.timeDelaySecond > 0) {
                str += info.timeDelaySecond + mContext.getString(R.string.second);
            }
        }
        holder.timeDelayTx.setText(str);

        // AdapterdeviceType picks the controls: 4 or 2 give four switches, 1 gives a switch with a
        // dimmer, 3 gives a jump link, and 7 hides the action rows. Any other value changes none
        // of these views, so they keep the state the reused row had.
        final int deviceType = info.AdapterdeviceType;
        if(deviceType == 4||deviceType == 2){
            holder.switchAndDimmerRl1.setVisibility(View.VISIBLE);
            holder.switchAndDimmerRl2.setVisibility(View.VISIBLE);
            holder.switchAndDimmerRl3.setVisibility(View.VISIBLE);
            holder.switchAndDimmerRl4.setVisibility(View.VISIBLE);
            holder.seekBar.setVisibility(View.GONE);
            holder.curtainControlLl.setVisibility(View.GONE);
            holder.jumpRl.setVisibility(View.GONE);
            // Uses onIcon/offIcon so the first switch follows the security icon choice; switches 2 to 4
            // always use the plain icons.
            if (info.isOpen1) {
                holder.switchIv1.setImageDrawable(onIcon);
            } else {
                holder.switchIv1.setImageDrawable(offIcon);
            }
            // Flips isOpen1, then updateData redraws switch_iv1 and the label from that flag, and
            // finally itemChanged reports the row.
            holder.switchIv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    info.isOpen1 = !info.isOpen1;
                    Log.i("kk","updateData(position,mlistView);");
                    updateData(position,mlistView,deviceType);
                    if(callBack != null){
                        callBack.itemChanged(info);
                    }
                }
            });
            if (info.isOpen2) {
                holder.switchIv2.setImageResource(R.drawable.live_btn_switch_on);
            } else {
                holder.switchIv2.setImageResource(R.drawable.live_btn_switch_off);
            }
            // updateData only redraws switch_iv1, so this switch sets its own icon directly; the
            // updateData call still refreshes the label.
            holder.switchIv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    info.isOpen2 = !info.isOpen2;
                    ((ImageView) view).setImageResource(info.isOpen2 ? R.drawable.live_btn_switch_on : R.drawable.live_btn_switch_off);
                    updateData(position,mlistView,deviceType);
                    if(callBack != null){
                        callBack.itemChanged(info);
                    }
                }
            });

            if (info.isOpen3) {
                holder.switchIv3.setImageResource(R.drawable.live_btn_switch_on);
            } else {
                holder.switchIv3.setImageResource(R.drawable.live_btn_switch_off);
            }
            holder.switchIv3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    info.isOpen3 = !info.isOpen3;
                    ((ImageView) view).setImageResource(info.isOpen3 ? R.drawable.live_btn_switch_on : R.drawable.live_btn_switch_off);
                    updateData(position,mlistView,deviceType);
                    if(callBack != null){
                        callBack.itemChanged(info);
                    }
                }
            });

            if (info.isOpen4) {
                holder.switchIv4.setImageResource(R.drawable.live_btn_switch_on);
            } else {
                holder.switchIv4.setImageResource(R.drawable.live_btn_switch_off);
            }
            holder.switchIv4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    info.isOpen4 = !info.isOpen4;
                    ((ImageView) view).setImageResource(info.isOpen4 ? R.drawable.live_btn_switch_on : R.drawable.live_btn_switch_off);
                    updateData(position,mlistView,deviceType);
                    if(callBack != null){
                        callBack.itemChanged(info);
                    }
                }
            });
        }else if(deviceType == 1){

            // For dimmers the first switch is driven by isOpen rather than isOpen1, which matches
            // case 1 in updateData.
            holder.switchAndDimmerRl1.setVisibility(View.VISIBLE);
            holder.seekBar.setVisibility(View.VISIBLE);
            holder.curtainControlLl.setVisibility(View.GONE);
            holder.jumpRl.setVisibility(View.GONE);
            if (info.isOpen) {
                holder.switchIv1.setImageDrawable(onIcon);
            } else {
                holder.switchIv1.setImageDrawable(offIcon);
            }
            holder.switchIv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    info.isOpen = !info.isOpen;
                    updateData(position,mlistView,deviceType);

                    if(callBack != null){
                        callBack.itemChanged(info);
                    }
                }
            });
            // The stored dimmer value is taken as the progress. A new value is saved only when the
            // user lifts their finger, and it is not reported through any callback.
            holder.seekBar.setProgress(info.dimmerValue );
            holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    info.dimmerValue=seekBar.getProgress();
                }
            });
        }else if (deviceType ==3){
            holder.switchAndDimmerRl1.setVisibility(View.GONE);
            holder.seekBar.setVisibility(View.GONE);
            holder.curtainControlLl.setVisibility(View.GONE);

            holder.jumpRl.setVisibility(View.VISIBLE);
            // Tapping the link only shows a toast with the device name.
            holder.jumpRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(mContext, info.deviceName + "----跳转", Toast.LENGTH_SHORT).show();
                }
            });
        }else if (deviceType == 7){
            // The ShowdeviceType block below sets the action rows and dividers again; only
            // action1Ll is hidden again for type 7 at the end.
            holder.action1Ll.setVisibility(View.GONE);
            holder.action2Ll.setVisibility(View.GONE);
            holder.action3Ll.setVisibility(View.GONE);
            holder.action4Ll.setVisibility(View.GONE);
            holder.line1.setVisibility(View.GONE);
            holder.line2.setVisibility(View.GONE);
            holder.line3.setVisibility(View.GONE);
            holder.line4.setVisibility(View.GONE);
            holder.endTimeLl.setVisibility(View.GONE);
        }

        // Tapping the row body cancels a pending delete by bringing the icon back and hiding the
        // delete text.
        holder.itemExceptDelLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setVisibility(View.VISIBLE);
                finalHolder.delTx.setVisibility(View.GONE);
                finalHolder.delImg.setVisibility(View.VISIBLE);

            }
        });

        // Delay editing is handled by callBack; nothing here changes the timeDelay fields.
        holder.timeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) {
                    callBack.changeTimeDelay(info);
                }

            }
        });
        if (info.ShowdeviceType == 0) {
            holder.action1Ll.setVisibility(View.VISIBLE);
            holder.action2Ll.setVisibility(View.GONE);
            holder.action3Ll.setVisibility(View.GONE);
            holder.action4Ll.setVisibility(View.GONE);

            holder.line1.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.GONE);
            holder.line3.setVisibility(View.GONE);
            holder.line4.setVisibility(View.GONE);
        } else if (info.ShowdeviceType == 1) {
            holder.action1Ll.setVisibility(View.VISIBLE);
            holder.action2Ll.setVisibility(View.VISIBLE);
            holder.action3Ll.setVisibility(View.GONE);
            holder.action4Ll.setVisibility(View.GONE);

            holder.line1.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.VISIBLE);
            holder.line3.setVisibility(View.GONE);
            holder.line4.setVisibility(View.GONE);
        } else if (info.ShowdeviceType == 2) {
            holder.action1Ll.setVisibility(View.VISIBLE);
            holder.action2Ll.setVisibility(View.VISIBLE);
            holder.action3Ll.setVisibility(View.VISIBLE);
            holder.action4Ll.setVisibility(View.GONE);

            holder.line1.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.VISIBLE);
            holder.line3.setVisibility(View.VISIBLE);
            holder.line4.setVisibility(View.GONE);
        } else if (info.ShowdeviceType == 3) {
            holder.action1Ll.setVisibility(View.VISIBLE);
            holder.action2Ll.setVisibility(View.VISIBLE);
            holder.action3Ll.setVisibility(View.VISIBLE);
            holder.action4Ll.setVisibility(View.VISIBLE);

            holder.line1.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.VISIBLE);
            holder.line3.setVisibility(View.VISIBLE);
            holder.line4.setVisibility(View.VISIBLE);
        } else {
            holder.action1Ll.setVisibility(View.GONE);
            holder.action2Ll.setVisibility(View.GONE);
            holder.action3Ll.setVisibility(View.GONE);
            holder.action4Ll.setVisibility(View.GONE);

            holder.line1.setVisibility(View.GONE);
            holder.line2.setVisibility(View.GONE);
            holder.line3.setVisibility(View.GONE);
            holder.line4.setVisibility(View.GONE);
        }
        // Both branches then hide line1 and show line4, overriding the ShowdeviceType result; the
        // non-security branch also forces line2 visible. In security style the label reads
        // protection when isOpen or isOpen1 is set, otherwise removal.
        if(isShowSecuritySwitch){
            holder.line1.setVisibility(View.GONE);
            holder.line4.setVisibility(View.VISIBLE);
            if (mContext != null) {
                if (info.isOpen || info.isOpen1){
                    holder.action1NameTv.setText(""+mContext.getText(R.string.protection));
                } else {
                    holder.action1NameTv.setText(""+mContext.getText(R.string.removal));
                }
            }
        }else{
            holder.line1.setVisibility(View.GONE);
            holder.line4.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.VISIBLE);

            if(mContext!=null) {
                holder.action1NameTv.setText("" + mContext.getText(R.string.tx_action));
            }

            // Same scene-source label rule as in updateData. It overwrites the generic action
            // label just set above.
            if (( info.originalType == 5 || info.originalType == 9 ||
                    info.originalType == 8 || info.originalType == 4 || info.originalType == 25 ) && info.isSceneSource) {
                if (info.isOpen || info.isOpen1) {
                    holder.action1NameTv.setText("" + mContext.getText(R.string.tx_task_chainaction_on_action));
                } else {
                    holder.action1NameTv.setText("" + mContext.getText(R.string.tx_task_chainaction_off_action));
                }
            }
        }

        // Both branches hide line4, so the line4 visibility set above never survives. Only timeLl
        // depends on isShowDelaySwitch.
        if(!isShowDelaySwitch){
            holder.line4.setVisibility(View.GONE);
            holder.timeLl.setVisibility(View.GONE);

        }else{
            holder.line4.setVisibility(View.GONE);
            holder.timeLl.setVisibility(View.VISIBLE);

        }
        // Final rule for the first action row: it is hidden together with its divider for keys,
        // presets, type 7 and type 37 table entries. The second branch is reached only by
        // originalType 5 outside security mode, which hides the row but leaves line1 as it is.
        // Every other device shows the row.
        if(info.isKey||info.isPreset||deviceType == 7||(info.originalType == 37&& info.isAdjCustomControlTable)){
            holder.action1Ll.setVisibility(View.GONE);
            holder.line1.setVisibility(View.GONE);

        }else if(deviceType == 7||(info.originalType == 5&&!isSecurity)){
            holder.action1Ll.setVisibility(View.GONE);
        }else {
            holder.action1Ll.setVisibility(View.VISIBLE);
        }

        // Type 37 devices that are not table entries always take their first switch icon from
        // isOpen, whatever AdapterdeviceType chose above. For example, AdapterdeviceType 4 would
        // otherwise have used isOpen1.
        if(info.originalType == 37&& !info.isAdjCustomControlTable) {
            if (info.isOpen) {
                holder.switchIv1.setImageDrawable(onIcon);
            } else {
                holder.switchIv1.setImageDrawable(offIcon);
            }
        }

        return convertView;
    }

    /**
     * Caches the row's child views so that a reused row skips the findViewById lookups; it is
     * stored as the row view's tag.
     */
    class ViewHolder {
        TextView deviceNameTv;
        RelativeLayout switchAndDimmerRl1;
        RelativeLayout switchAndDimmerRl2;
        RelativeLayout switchAndDimmerRl3;
        RelativeLayout switchAndDimmerRl4;

        SeekBar seekBar;

        ImageView switchIv1;        // 灯开关
        ImageView switchIv2;
        ImageView switchIv3;
        ImageView switchIv4;

        LinearLayout curtainControlLl;     // 窗控制盘
        ImageView curtainOpenIv;
        ImageView curtainStopIv;
        ImageView curtainCloseIv;

        RelativeLayout jumpRl;   // 场景跳转

        ImageView delImg;        // 删除图标
        TextView delTx;         // 删除
        LinearLayout timeLl;
        TextView timeDelayTx;
        LinearLayout itemExceptDelLl;
        TextView action1NameTv;
        LinearLayout action1Ll;
        LinearLayout action2Ll;
        LinearLayout action3Ll;
        LinearLayout action4Ll;
        View viewLineTop;
        View line1;
        View line2;
        View line3;
        View line4;
        View line5View;

        LinearLayout endTimeLl; //结束时间
        ImageView switchEndTimeIv;
        TextView endTimeTx;

    }

    /**
     * delDevice fires when the delete text is tapped, itemChanged after any switch toggle (not for
     * dimmer or end-time changes), and changeTimeDelay when the delay row is tapped.
     */
    public interface DelLifeScenarioDeviceCallBack{
        void delDevice(RoomDeviceInfo rd);
        void itemChanged(RoomDeviceInfo info);
        void changeTimeDelay(RoomDeviceInfo info);
    }

    /**
     * changeEndTime fires when the end-time text is tapped; switchEndTime fires after
     * fgEnableEndTime has been flipped and the row redrawn.
     */
    public interface ChangeDeviceCallBack{  // 点击结束时间
        void changeEndTime(RoomDeviceInfo info);

        void switchEndTime(RoomDeviceInfo info);
    }
}
