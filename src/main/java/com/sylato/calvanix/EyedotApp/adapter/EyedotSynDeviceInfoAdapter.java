/*
 * Lists the devices of one sync device table, one text line per device showing its room name and
 * device name. setData copies the devices into the adapter's own list and refreshes it. getView
 * builds each line in a shared StringBuffer and shows the spacing view only under the last row.
 */
package com.sylato.calvanix.EyedotApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.view.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.List;

public class EyedotSynDeviceInfoAdapter extends BaseAdapter
{
    private Context mContext;
    /**
     * Public but refilled by setData, which clears it first.
     */
    public List<RoomDeviceInfo> mSceneReponseList = new ArrayList<RoomDeviceInfo>();
    
    public EyedotSynDeviceInfoAdapter(Context c)
    {
        this.mContext = c;
    }
    
    public void setData(List<RoomDeviceInfo> mList)
    {
        this.mSceneReponseList.clear();
        this.mSceneReponseList.addAll(mList);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mSceneReponseList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mSceneReponseList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * One buffer serves every bind and is emptied at the start of each getView, so no text carries
     * over from the previous row.
     */
    private StringBuffer sb = new StringBuffer();
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        InfoViewHolder holder;
        if(convertView==null)
        {
            holder = new InfoViewHolder();
            convertView = View.inflate(mContext, R.layout.item_newer_scenario_info, null);
            holder.infoText = (AlwaysMarqueeTextView) convertView.findViewById(R.id.device_info_tv);
            holder.spaceView = convertView.findViewById(R.id.space_view);
            convertView.setTag(holder);
        }
        else
        {
            holder = (InfoViewHolder) convertView.getTag();
        }
        
        RoomDeviceInfo mRoomDeviceInfo = mSceneReponseList.get(position);        
        // Only the last row shows the spacer, e.g. with 3 devices only position 2.
        if(position==mSceneReponseList.size()-1)
        {
            holder.spaceView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.spaceView.setVisibility(View.GONE);
        }
        sb.delete(0, sb.length());
        
        // Room and device name are separated, and followed, by three spaces each.
        sb.append(mRoomDeviceInfo.mRoomName+"   "+mRoomDeviceInfo.deviceName+"   ");
        // The netgate color is set only when ChannelManagement.isNewerApp is false; otherwise the
        // layout's own text color stays.
        if(!ChannelManagement.isNewerApp)
        {
            holder.infoText.setTextColor(mContext.getResources().getColor(R.color.netgate_tx_color));
        }
        holder.infoText.setText(sb.toString());
        
        return convertView;
    }
    
    class InfoViewHolder
    {
        AlwaysMarqueeTextView infoText;
        View spaceView;
    }
}
