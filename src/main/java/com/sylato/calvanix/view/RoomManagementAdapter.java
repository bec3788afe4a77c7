/*
 * Backs a room-management list. setData copies the given rooms and, when the current gateway marks
 * the user as admin, appends a blank MyRoom as an extra final entry. getView renders that last
 * entry as a footer instead of a room row; for non-admins the last room row shows a divider line
 * instead. The helper methods look rooms up or remove them by their room index value rather than
 * by list position, and refresh the list after a removal.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravinix.DataCenterManager;
import com.calvanix.bean.MyRoom;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.RoomInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RoomManagementAdapter extends BaseAdapter {
	private Context mContext;
	private List<RoomInfo> mRoomlist = new ArrayList<RoomInfo>();
	
	public RoomManagementAdapter(Context context){
		mContext = context;
	}
	
	public List<RoomInfo> getmRoomlist() {
		return mRoomlist;
	}

	/**
	 * Replaces the list reference without notifying; later setData calls then clear and refill the
	 * list passed in here.
	 */
	public void setmRoomlist(List<RoomInfo> mRoomlist) {
		this.mRoomlist = mRoomlist;
	}

	public void setData(List<RoomInfo> list){
		mRoomlist.clear();
		mRoomlist.addAll(list);
		
	   // The extra entry makes getCount one larger than the room count for admins, and the footer
	   // branch in getView relies on that.
	   if (DataCenterManager.currentGatewayInfo.isAdmin) {
			MyRoom defaultMyRoom = new MyRoom();
		    mRoomlist.add(defaultMyRoom);
		}	
	    notifyDataSetChanged();
	}
	
	
	/**
	 * Returns the name of the first room whose room index matches, or "Other" when none does,
	 * including on an empty list.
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
			if (mRoomInfo.getRoomIndex() == rIndex) {
				// The loop breaks straight after removing through the list, so the iterator is
				// never advanced after the change and no ConcurrentModificationException arises.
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
		// Returns null instead of throwing for positions past the end.
		return position >= mRoomlist.size() ? null : mRoomlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ManagementViewHolder holder;
		if(convertView==null){
			holder = new ManagementViewHolder();
			convertView =  View.inflate(mContext, R.layout.item_roommanager_list, null);
			holder.deviceLayout = (LinearLayout) convertView.findViewById(R.id.device_ll);
			holder.deviceLayout2 = (LinearLayout) convertView.findViewById(R.id.device_ll2);
			holder.footerLayout = (LinearLayout) convertView.findViewById(R.id.room_footer);
			holder.roomNameText = (TextView)convertView.findViewById(R.id.room_name_tx);
			holder.deleteText = (TextView) convertView.findViewById(R.id.tx_del);
			holder.renameText = (TextView) convertView.findViewById(R.id.tx_rename);
			holder.roomControlLayout = (LinearLayout) convertView.findViewById(R.id.roomctl_ll);
			holder.dividerLine = convertView.findViewById(R.id.divider_line);
			convertView.setTag(holder);
		}else{
			holder = (ManagementViewHolder) convertView.getTag();
		}
		
		// For an admin the last row is the appended MyRoom, so the footer is shown and the room
		// body hidden.
		if (position == (mRoomlist.size()-1) && DataCenterManager.currentGatewayInfo.isAdmin) {
			holder.footerLayout.setVisibility(View.VISIBLE);
		    holder.deviceLayout2.setVisibility(View.GONE);
		} else {
		    holder.footerLayout.setVisibility(View.GONE);
		    holder.dividerLine.setVisibility(View.GONE);
		    holder.deviceLayout2.setVisibility(View.VISIBLE);
		    
	        // Non-admins have no footer row, so the divider marks the end of the list under the
	        // last real room.
	        if(!DataCenterManager.currentGatewayInfo.isAdmin) {
	        	if (position == (mRoomlist.size()-1))
	        		holder.dividerLine.setVisibility(View.VISIBLE);
	        	else
	        		holder.dividerLine.setVisibility(View.GONE);
	        }
		    
		    RoomInfo info = mRoomlist.get(position);
		    holder.roomNameText.setText(info.getRoomName());
		}
		return convertView;
	}
	
	/**
	 * The argument goes to removeRoombyIndex and is compared with getRoomIndex(), not used as a
	 * list position.
	 */
	public void remove(int position) {
		removeRoombyIndex(position);
	}
	
	class ManagementViewHolder{
		LinearLayout deviceLayout;
		LinearLayout deviceLayout2;
		LinearLayout footerLayout;
		LinearLayout roomControlLayout;
		TextView roomNameText;
		TextView deleteText;
		TextView renameText;
		View dividerLine;
	}
}
