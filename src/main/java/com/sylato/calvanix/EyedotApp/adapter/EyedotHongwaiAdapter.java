/*
 * Lists the devices given to setData as collapsible rows. Each row's nested list shows that
 * device's mHomeDeviceList through EyedotHomeDeviceAdapter. The open state is the bean's
 * isOpenHomeDeviceList flag, toggled by a tap and read back on the next getView, so it survives
 * recycling. The same bean is also the parent the nested add row sends to the add-device screen.
 */
package com.sylato.calvanix.EyedotApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.view.ScrollViewOfListView;

import java.util.ArrayList;
import java.util.List;

public class EyedotHongwaiAdapter extends BaseAdapter{
	private Context mContext;
	private List<RoomDeviceInfo> mHongwaiList;

	public EyedotHongwaiAdapter(Context mContext){
		this.mContext=mContext;
		mHongwaiList=new ArrayList<RoomDeviceInfo>();
	}

	public void setData(List<RoomDeviceInfo> hongwaiList){
		mHongwaiList.clear();
		mHongwaiList.addAll(hongwaiList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mHongwaiList.size();
	}

	@Override
	public Object getItem(int position) {
		return mHongwaiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HongwaiViewHolder viewHolder=null;
		if(convertView==null){
			viewHolder=new HongwaiViewHolder();
			convertView=View.inflate(mContext, R.layout.item_eyedot_homewai,null);
			viewHolder.nameText=(TextView) convertView.findViewById(R.id.newer_hongwai_name_tv);
			viewHolder.arrowImage=(ImageView) convertView.findViewById(R.id.newer_hongwai_arrow_img);
			viewHolder.deviceList=(ScrollViewOfListView) convertView.findViewById(R.id.home_device_list);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(HongwaiViewHolder) convertView.getTag();
		}
		final RoomDeviceInfo deviceInfo=mHongwaiList.get(position);
		viewHolder.nameText.setText(deviceInfo.deviceName);
		
		// A fresh nested adapter on each bind, with this bean as parent, so the nested add row
		// targets the right device. Calling setData after setAdapter fires notifyDataSetChanged on
		// the attached list.
		EyedotHomeDeviceAdapter adapter=new EyedotHomeDeviceAdapter(mContext,deviceInfo);
		viewHolder.deviceList.setAdapter(adapter);
		adapter.setData(deviceInfo.mHomeDeviceList);
		
		// Both branches set arrow and visibility, so a recycled row keeps no other row's state.
		if(deviceInfo.isOpenHomeDeviceList){
			viewHolder.deviceList.setVisibility(View.VISIBLE);
			viewHolder.arrowImage.setImageResource(R.drawable.eyedot_control_icon_edit_arrow_up);
		}else{
			viewHolder.arrowImage.setImageResource(R.drawable.eyedot_control_icon_edit_arrow_down);
			viewHolder.deviceList.setVisibility(View.GONE);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag lives on the bean, not the view; redrawing makes every row reapply its
				// own flag.
				deviceInfo.isOpenHomeDeviceList=!deviceInfo.isOpenHomeDeviceList;
				notifyDataSetChanged();
			}
		});

		return convertView;
	}
	class HongwaiViewHolder{
		TextView nameText;
		ImageView arrowImage;
		ScrollViewOfListView deviceList;
	}

}
