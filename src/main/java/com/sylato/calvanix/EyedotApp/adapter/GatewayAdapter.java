/*
 * Shows the known gateways followed by one extra add cell and routes clicks. The add cell opens
 * AddGatewayWaysActivity for a result, and any other cell hands its DeviceInfo to the
 * DeviceListener set through setClickgatewayCallback. setData replaces the list and rebinds;
 * getCount, getItem and getView all treat position equal to the list size as the add cell.
 */
package com.sylato.calvanix.EyedotApp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calvanix.callback.DeviceListener;
import com.sylato.calvanix.EyedotApp.AddGateWay.AddGatewayWaysActivity;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.view.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.List;

public class GatewayAdapter extends BaseAdapter{

    private Context mContext;

    private List<DeviceInfo> mDeviceInfolist = new ArrayList<DeviceInfo>();
    private DeviceListener clickgatewayCallback;

    public DeviceListener getClickgatewayCallback() {
        return clickgatewayCallback;
    }

    public void setClickgatewayCallback(DeviceListener clickgatewayCallback) {
        this.clickgatewayCallback = clickgatewayCallback;
    }

    public GatewayAdapter(Context mContext){
        this.mContext = mContext;
    }



    public void setData(List<DeviceInfo> deviceInfolist ){
        mDeviceInfolist.clear();
        mDeviceInfolist.addAll(deviceInfolist);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One more than the gateway count, for the trailing add cell; an empty list still shows
        // one cell.
        return mDeviceInfolist.size()+1;
    }

    @Override
    public Object getItem(int position) {
        if (position < mDeviceInfolist.size()){
            return mDeviceInfolist.get(position);
        }
        // For the add cell, the position itself is returned as an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GatewayHolder gatewayHolder;
        if(convertView == null) {
            gatewayHolder = new GatewayHolder();
            convertView = View.inflate(mContext, R.layout.item_newer_gateway, null);
            gatewayHolder.iconView = (ImageView) convertView.findViewById(R.id.newer_gateway_img);
            gatewayHolder.nameView = (AlwaysMarqueeTextView) convertView.findViewById(R.id.newer_gateway_tv);
            gatewayHolder.dotView = (ImageView) convertView.findViewById(R.id.newer_icon_dot);
            convertView.setTag(gatewayHolder);
        } else {
            gatewayHolder = (GatewayHolder) convertView.getTag();
        }

        final DeviceInfo devInfo ;
        // devInfo stays null for the add cell; the click handler checks the position first, so
        // null never reaches the callback.
        if(position == mDeviceInfolist.size()){
            gatewayHolder.iconView.setImageResource(R.drawable.eyedot_gateway_icon_add);
            gatewayHolder.nameView.setText(R.string.newer_add);
            devInfo = null ;
        } else {
            devInfo = mDeviceInfolist.get(position);
            gatewayHolder.iconView.setImageResource(R.drawable.eyedot_gateway_icon_01);
            gatewayHolder.nameView.setText(devInfo.nickName);
        }

        // The dot marks the first gateway only; with no gateways, its visibility is left as the
        // layout or the recycled view had it.
        if(mDeviceInfolist.size()>0) {
            if(position == 0) {
                gatewayHolder.dotView.setVisibility(View.VISIBLE);
            } else {
                gatewayHolder.dotView.setVisibility(View.GONE);
            }
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == mDeviceInfolist.size()) {
                    Intent intent = new Intent(mContext, AddGatewayWaysActivity.class);
                    // The context must be MainEyedotAppActivity or this cast throws; the result
                    // comes back to that activity with request code 101.
                    MainEyedotAppActivity mainEyedotAppActivity = (MainEyedotAppActivity)mContext;
                    mainEyedotAppActivity.startActivityForResult(intent, 101);
                } else {
                    // Gateway clicks are ignored while no callback is set.
                    if(clickgatewayCallback != null) {
                        clickgatewayCallback.onDevice(devInfo);
                    }
                }
            }
        });
        return convertView;
    }


    class GatewayHolder {
        AlwaysMarqueeTextView nameView ;
        ImageView iconView ;
        ImageView dotView ;
    }


}
