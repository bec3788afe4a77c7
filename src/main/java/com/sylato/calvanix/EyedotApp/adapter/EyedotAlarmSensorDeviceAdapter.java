/*
 * Lists alarm sensor devices in sorted order; each row names the room and device and shows the
 * first stored log line or a no-message text. A tap on the row's operation area acts in one of two
 * modes set by showEnv. In environment mode it makes that device the single weather source, saves
 * its deviceIndex under a key built from the gateway UID and tells the SynDeviceCtlListent.
 * Otherwise a tap, or openList, toggles alarmStringOpen to expand or collapse a nested list of the
 * device's log lines. Every tap ends by redrawing the whole list from the changed row objects.
 */
package com.sylato.calvanix.EyedotApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravinix.DataCenterManager;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.util.PreferenceUtil;
import com.sylato.calvanix.view.ScrollViewOfListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EyedotAlarmSensorDeviceAdapter extends BaseAdapter{
    private Context mContext;
    private List<RoomDeviceInfo> sensorRoomDeviceInfos = new ArrayList<RoomDeviceInfo>();
    /**
     * Chooses between weather-source selection and log expand/collapse, for both how rows are
     * drawn and what a tap does.
     */
    private boolean showEnv = false;
    public boolean isShowEnv() {
        return showEnv;
    }

    /**
     * Does not redraw by itself; rows keep the old mode until the next notifyDataSetChanged or
     * setData.
     */
    public void setShowEnv(boolean showEnv) {
        this.showEnv = showEnv;
    }
    /**
     * Records the row last toggled by a tap or by openList.
     */
    private int mCurrentClickIndex = 0;
    private SynDeviceCtlListent mSynDeviceCtlListent;
    /**
     * Callback set by the host; switchSynDevice receives the deviceIndex just chosen as the
     * weather source.
     */
    public interface SynDeviceCtlListent{
        public void switchSynDevice(int deviceIndex);
        public void jumpToAddSynDevice();
    }

    public EyedotAlarmSensorDeviceAdapter(Context context){
        this.mContext = context;
    }

    public void setSynDeviceCtlListent(SynDeviceCtlListent listent){
        this.mSynDeviceCtlListent= listent;
    }
    /**
     * Copies the rows, then sorts them with the element type's compareTo, so the positions used by
     * taps and openList refer to this sorted order, not the caller's.
     */
    public void setData(List<RoomDeviceInfo> data){
        sensorRoomDeviceInfos.clear();
        sensorRoomDeviceInfos.addAll(data);
        Collections.sort(sensorRoomDeviceInfos);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return sensorRoomDeviceInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return sensorRoomDeviceInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AlarmSensorViewHolder viewHolder;
        if(convertView==null){
            viewHolder = new AlarmSensorViewHolder();
            convertView = View.inflate(mContext,R.layout.item_eyedot_alarmsensor_control,null);
            viewHolder.sceneImage = (ImageView) convertView.findViewById(R.id.scenrio_img);
            viewHolder.arrowImage = (ImageView) convertView.findViewById(R.id.eyedot_alarmsensor_arrow_img);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.scenrio_name_tv);
            viewHolder.infoText = (TextView) convertView.findViewById(R.id.scenrio_info_tv);
            viewHolder.indicateText = (TextView) convertView.findViewById(R.id.scenario_indicate_tv);
            viewHolder.infoList = (ScrollViewOfListView) convertView.findViewById(R.id.scenario_info_lv);
            viewHolder.operationLayout = (RelativeLayout) convertView.findViewById(R.id.scenario_opration_rel);
            viewHolder.openLayout = (RelativeLayout) convertView.findViewById(R.id.scenario_open_rel);
            viewHolder.dividerView = convertView.findViewById(R.id.divider_view);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (AlarmSensorViewHolder) convertView.getTag();
        }
        // These three views are hidden on every bind, which also clears any visibility left over
        // from the recycled view.
        viewHolder.indicateText.setVisibility(View.GONE);
        viewHolder.dividerView.setVisibility(View.GONE);
        viewHolder.sceneImage.setVisibility(View.GONE);
        RoomDeviceInfo info = sensorRoomDeviceInfos.get(position);

        viewHolder.infoText.setVisibility(View.VISIBLE);

        // The first entry of logInfoString is the summary line, and an empty list shows the
        // no-new-message text; logInfoString must be non-null.
        if(info.logInfoString.size()>0){
            viewHolder.infoText.setText(""+ info.logInfoString.get(0));
        }else{
            viewHolder.infoText.setText(""+mContext.getString(R.string.nonewmessage));
        }

        viewHolder.nameText.setText(info.mRoomName +"   "+info.deviceName);

        // showEnv takes precedence over alarmStringOpen. In that mode the arrow image shows a
        // checked or unchecked mark from weatherShowIn, and the log list stays hidden.
        if (showEnv){
            if(info.weatherShowIn){
                viewHolder.arrowImage.setImageResource(R.drawable.control_btn_edit_choose_press);
            }else{
                viewHolder.arrowImage.setImageResource(R.drawable.control_btn_edit_choose);
            }
            viewHolder.infoList.setVisibility(View.GONE);
            viewHolder.indicateText.setVisibility(View.GONE);
        }else if(info.alarmStringOpen){
            viewHolder.arrowImage.setImageResource(R.drawable.eyedot_control_icon_edit_arrow_up);
            viewHolder.infoList.setVisibility(View.VISIBLE);
            // A fresh nested adapter is built on every bind of an expanded row, so the nested list
            // shows this row's current log lines, never those of a recycled row.
            EyedotAlarmSensorInfoAdapter adapter = new EyedotAlarmSensorInfoAdapter(mContext);
            viewHolder.indicateText.setVisibility(View.GONE);
            viewHolder.infoList.setAdapter(adapter);
            adapter.setData(info.logInfoString);
        }else{
            viewHolder.infoList.setVisibility(View.GONE);
            viewHolder.arrowImage.setImageResource(R.drawable.eyedot_control_icon_edit_arrow_down);
            viewHolder.indicateText.setVisibility(View.GONE);
        }

        // The children drop focus and clicks so that taps fall through to the row and to
        // operationLayout.
        viewHolder.infoList.setFocusable(false);
        viewHolder.infoList.setClickable(false);
        viewHolder.nameText.setFocusable(false);
        viewHolder.nameText.setClickable(false);
        viewHolder.infoText.setFocusable(false);
        viewHolder.infoText.setClickable(false);

        // The listener is rebound on each bind with this position; at tap time it reads whichever
        // row is then at that position in the current list.
        viewHolder.operationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(showEnv){
                    //设置当前天气图标的来源设备
                    if(DataCenterManager.currentGatewayInfo!=null&&DataCenterManager.currentGatewayInfo.UID!=null) {
                        //取选中的位置
                        RoomDeviceInfo roomDeviceInfo = sensorRoomDeviceInfos.get(position);
                        //所有的设备进行重置
                        for (RoomDeviceInfo info: sensorRoomDeviceInfos) {
                            // Clearing every row first means that after this tap only the tapped
                            // row is marked as the weather source in this list.
                            info.weatherShowIn = false;
                        }
                        //更新当前选取的设备
                        roomDeviceInfo.weatherShowIn = true;
                        // Stored per gateway; for example, UID U1 saves under
                        // CURRENT_WEATHER_FROMU1. Without a gateway or UID the tap changes
                        // nothing, but the list still redraws.
                        PreferenceUtil.getInstance().putInt("CURRENT_WEATHER_FROM"+ DataCenterManager.currentGatewayInfo.UID,  roomDeviceInfo.deviceIndex);
                        if(mSynDeviceCtlListent!=null){
                            mSynDeviceCtlListent.switchSynDevice( roomDeviceInfo.deviceIndex);
                        }
                    }
                }else{
                    // Outside environment mode a tap flips only this row's expansion, so several
                    // rows can be open at the same time.
                    RoomDeviceInfo info = sensorRoomDeviceInfos.get(position);
                    mCurrentClickIndex = position;
                    info.alarmStringOpen = !info.alarmStringOpen;
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }
    /**
     * Caches the row's child views so that binding avoids repeated findViewById calls.
     */
    class AlarmSensorViewHolder {
        ImageView sceneImage;
        ImageView arrowImage;
        TextView nameText;
        TextView infoText;
        TextView indicateText;
        ScrollViewOfListView infoList;
        RelativeLayout operationLayout;
        RelativeLayout openLayout;
        View dividerView;
    }
    /**
     * Performs the same toggle as a row tap outside environment mode, but regardless of showEnv,
     * for callers that expand a row by position. index must be between 0 and getCount()-1.
     */
    public void openList(final int index){
        RoomDeviceInfo info = sensorRoomDeviceInfos.get(index);
        mCurrentClickIndex = index;
        info.alarmStringOpen = !info.alarmStringOpen;
        notifyDataSetChanged();

    }
}
