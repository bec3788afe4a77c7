/*
 * Shows a copy of a room list as plain name rows, painting a row's background white when that
 * room's isHdSelect flag is set and transparent otherwise. setData replaces the contents and
 * refreshes the list. The selection flags are read from the RoomInfo objects themselves, so
 * whoever changes them must refresh the adapter.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.RoomInfo;

import java.util.ArrayList;
import java.util.List;

public class RoomHDAdapter extends BaseAdapter {
	private Context mContext;
	private List<RoomInfo> mRoomDeviceInfoList = new ArrayList<RoomInfo>();
	
	public RoomHDAdapter(Context context){
		mContext = context;
	}

	public void setData(List<RoomInfo> list) {
		mRoomDeviceInfoList.clear();
		mRoomDeviceInfoList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mRoomDeviceInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mRoomDeviceInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HdViewHolder holder;
		if(convertView == null){
			holder = new HdViewHolder();
			convertView = View.inflate(mContext, R.layout.item_room_hd, null);
			holder.nameText = (TextView)convertView.findViewById(R.id.room_name_tv);
			convertView.setTag(holder);
		}
		holder = (HdViewHolder) convertView.getTag();
		RoomInfo info = mRoomDeviceInfoList.get(position);
		
		// Both branches assign a background because rows are recycled; 0 is a fully transparent
		// colour.
		if (info.isHdSelect) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}else{
			convertView.setBackgroundColor(0);
		}
		holder.nameText.setText(info.getRoomName());
		
		return convertView;
	}

	class HdViewHolder{
		TextView nameText;
	}
}
