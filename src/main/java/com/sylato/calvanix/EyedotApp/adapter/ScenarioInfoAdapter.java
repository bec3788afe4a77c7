/*
 * Renders a scene's device responses as single-line text rows inside an expanded scene row.
 * setData copies the responses into the public list. getView builds each row's text in one
 * StringBuffer shared across calls: the room and device names, an open or close word for some
 * device types, then the delay. The last row also shows a spacer view.
 */
package com.sylato.calvanix.EyedotApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.view.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.List;

public class ScenarioInfoAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Reused for every row and emptied at the start of each bind, so its contents hold only the
     * row built by the latest getView call.
     */
    private StringBuffer sb = new StringBuffer();

    /**
     * Public, so outside code can read or change the rows directly; setData replaces its contents
     * and notifies.
     */
    public List<RoomDeviceInfo> mSceneReponseList = new ArrayList<>();

    public ScenarioInfoAdapter(Context context){
        mContext = context;
    }

    public void setData(List<RoomDeviceInfo> list){
        mSceneReponseList.clear();
        mSceneReponseList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSceneReponseList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSceneReponseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_newer_scenario_info, null);
            holder.deviceInfoTv = (AlwaysMarqueeTextView) convertView.findViewById(R.id.device_info_tv);
            holder.spaceView = convertView.findViewById(R.id.space_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RoomDeviceInfo info = mSceneReponseList.get(position);
        // Only the last row shows the spacer; with one response, position 0 is both the first and
        // the last row.
        if (position == mSceneReponseList.size() - 1) {
            holder.spaceView.setVisibility(View.VISIBLE);
        } else {
            holder.spaceView.setVisibility(View.GONE);
        }

        sb.delete(0, sb.length());
        // Background light mode responses add a dash and the custom control table name after the
        // device name.
        if (info.stSceneReponseType == RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_BACKGROUP_LIGHT_MODE) {
            sb.append(info.mRoomName + "   " + info.deviceName + "-" + info.adjCustomControlTableName + "   ");
        } else {
            sb.append(info.mRoomName + "   " + info.deviceName + "   ");
        }

        int type = info.AdapterdeviceType;
        String dealyStr = "";
        // Appends each nonzero part followed by its unit string. For example, 0 h, 5 min, 30 s
        // gives 5, the minute string, 30, then the second string. When all parts are zero, the
        // result is 0 followed by the second string.
        if (info.timeDelayHour > 0 || info.timeDelayMinute > 0 || info.timeDelaySecond > 0) {
            if (info.timeDelayHour > 0) {
                dealyStr += info.timeDelayHour + mContext.getString(R.string.hour);
            }

            if (info.timeDelayMinute > 0) {
                dealyStr += info.timeDelayMinute + mContext.getString(R.string.minute);
            }

            if (info.timeDelaySecond > 0) {
                dealyStr += info.timeDelaySecond + mContext.getString(R.string.second);
            }
        } else {
            dealyStr += 0 + mContext.getString(R.string.second);
        }

        // Types 4 and 2 report isOpen1, and type 1 reports isOpen. Responses that use a custom
        // control table, and any other type, add no open or close word.
        if (type == 4 || type == 2) {
            if (!info.isAdjCustomControlTable) {
                if (info.isOpen1) {
                    sb.append(mContext.getString(R.string.fingerlock_open) + "   ");
                } else {
                    sb.append(mContext.getString(R.string.close) + "   ");
                }
            }

        } else if (type == 1) {
            if (!info.isAdjCustomControlTable) {
                if (info.isOpen) {
                    sb.append(mContext.getString(R.string.fingerlock_open) + "   ");
                } else {
                    sb.append(mContext.getString(R.string.close) + "   ");
                }
            }

        }

        // The delay label always ends the text, even when the delay is zero.
        sb.append(mContext.getString(R.string.tx_time_delay) + dealyStr + "   ");
        holder.deviceInfoTv.setText(sb.toString());

        return convertView;
    }

    class ViewHolder {
        AlwaysMarqueeTextView deviceInfoTv;
        View spaceView;
    }
}
