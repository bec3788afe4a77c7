/*
 * Lists stored air-conditioner presets, each row showing a key name and a line that sums up mode,
 * temperature, wind speed and timer. setData copies and sorts the presets. getView formats each
 * preset using two string arrays loaded once from application resources.
 */
package com.sylato.calvanix.EyedotApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.sIrKeyMultiParaSTRU;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EyedotAirConditioningAdapter extends BaseAdapter {
    private Context mContext;
    private List<sIrKeyMultiParaSTRU> sIrKeyMultiParaSTRUArrayList = new ArrayList<>();
    /**
     * Loaded at construction from the application context, not from mContext. bAirMode and
     * bAirWindSpeed index these arrays directly, so each value must lie within its array's bounds.
     */
    final String[] workModeStringArray = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.workmode);//内置工作模式
    final String[] windModeStringArray = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.windmode);//内置风速

    public EyedotAirConditioningAdapter(Context context){
        this.mContext = context;
    }

    public void setData(List<sIrKeyMultiParaSTRU> sIrKeyMultiParaSTRUs){
        sIrKeyMultiParaSTRUArrayList.clear();
        sIrKeyMultiParaSTRUArrayList.addAll(sIrKeyMultiParaSTRUs);
        // Sorted with the element type's own compareTo, so the display order does not follow the
        // caller's list order.
        Collections.sort(sIrKeyMultiParaSTRUArrayList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sIrKeyMultiParaSTRUArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return sIrKeyMultiParaSTRUArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AirConditioningViewHolder viewHolder;
        if(convertView==null){
            viewHolder = new AirConditioningViewHolder();
            convertView = View.inflate(mContext,R.layout.item_eyedot_aircondition_control,null);
            viewHolder.keyNameText = (TextView) convertView.findViewById(R.id.aircondition_keyname_tv);
            viewHolder.infoText = (TextView) convertView.findViewById(R.id.aircondition_info_tv);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (AirConditioningViewHolder) convertView.getTag();
        }
        // The child views give up focus and clicks so that taps are handled by the list row
        // itself.
        viewHolder.keyNameText.setFocusable(false);
        viewHolder.infoText.setClickable(false);
        viewHolder.keyNameText.setFocusable(false);
        viewHolder.infoText.setClickable(false);
        sIrKeyMultiParaSTRU infoSTRU = sIrKeyMultiParaSTRUArrayList.get(position);
        viewHolder.keyNameText.setText(""+infoSTRU.keyName);
        // Builds the mode entry, the temperature label with, for example, 26 ℃, the wind entry,
        // then the timer in hours. bAirTimer is multiplied by 0.5 as a double, so 3 shows as 1.5H
        // and 2 as 1.0H.
        viewHolder.infoText.setText(""+workModeStringArray[infoSTRU.bAirMode]+
        "  "+mContext.getString(R.string.tx_message_tempture)+infoSTRU.bAirTemperature+" ℃  "+windModeStringArray[infoSTRU.bAirWindSpeed]
        +" "+((infoSTRU.bAirTimer*0.5)+"H"));
        return convertView;
    }

    class AirConditioningViewHolder {
        TextView keyNameText;
        TextView infoText;

    }
}
