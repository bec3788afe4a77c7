/*
 * Handles a room list without any footer entry. Rows show each room's name, with a different
 * divider on the last row. Rooms can be looked up or removed by room index, or inserted at a list
 * position. Changes made through setData, removeRoombyIndex or insert refresh the list;
 * setmRoomlist does not.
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
import java.util.Iterator;
import java.util.List;

public class RoomManagementRiseAdapter extends BaseAdapter {
	private Context mContext;
	private List<RoomInfo> mRoomlist = new ArrayList<RoomInfo>();
	
	public RoomManagementRiseAdapter(Context context){
		mContext = context;
	}
	
	public List<RoomInfo> getmRoomlist() {
		return mRoomlist;
	}

	public void setmRoomlist(List<RoomInfo> mRoomlist) {
		this.mRoomlist = mRoomlist;
	}

	public void setData(List<RoomInfo> list){
		mRoomlist.clear();
		mRoomlist.addAll(list);
		notifyDataSetChanged();
	}
	
	
	/**
	 * Returns the first matching room's name, or "Other" when no room has that index.
	 */
	public String getRoomNamebyIndex(int rIndex) {
		String mRoomName = "Other";
		Iterator<RoomInfo> it = mRoomlist.iterator();
		while (it.hasNext()) {
			RoomInfo mRoomInfo = it.next();
			if (mRoomInfo.getRoomIndex() == rIndex) {
				mRoomName = mRoomInfo.getRoomName();
				break;
			}
		}
		
		return mRoomName;
	}
	
	public void removeRoombyIndex(int rIndex) {
		Iterator<RoomInfo> it = mRoomlist.iterator();
		while (it.hasNext()) {
			RoomInfo mRoomInfo = it.next();
			// Breaking right after the removal keeps the iterator from being advanced over the
			// changed list.
			if (mRoomInfo.getRoomIndex() == rIndex) {
				mRoomlist.remove(mRoomInfo);
				break;
			}
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mRoomlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mRoomlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		RiseViewHolder holder;
		if(convertView==null){
			holder = new RiseViewHolder();
			convertView =  View.inflate(mContext, R.layout.item_room_rise_setting, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.room_name_tx);
			holder.divider = convertView.findViewById(R.id.fg_iv4);
			holder.lastDivider = convertView.findViewById(R.id.fg_iv5);
			convertView.setTag(holder);
		}else{
			holder = (RiseViewHolder) convertView.getTag();
		}
		
	    

		// The last row shows lastDivider in place of divider; both are set each time because rows
		// are recycled.
		if (position == (mRoomlist.size()-1)) {
			holder.divider.setVisibility(View.GONE);
			holder.lastDivider.setVisibility(View.VISIBLE);
		} else {
			holder.lastDivider.setVisibility(View.GONE);
			holder.divider.setVisibility(View.VISIBLE);
		}
		
		RoomInfo info = mRoomlist.get(position);
		holder.nameText.setText(info.getRoomName());
		return convertView;
	}
	
	/**
	 * The argument is matched against getRoomIndex(), not used as a list position.
	 */
	public void remove(int position) {
		removeRoombyIndex(position);
	}
	
	class RiseViewHolder{
	    TextView nameText;
	    View divider;
	    View lastDivider;
	}
	
	/**
	 * position must lie in 0..size, or List.add throws IndexOutOfBoundsException; position equal
	 * to size appends at the end.
	 */
	public void insert(RoomInfo info, int position) {
		mRoomlist.add(position, info);
		notifyDataSetChanged();
	}
}
