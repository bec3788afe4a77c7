/*
 * Lists RoomInfo entries with their names and a check icon showing whether each room is
 * authorized. The icon follows isAuthorization, and a mark is shown under the last row unless
 * scenario-control mode is on. setData replaces the list and redraws.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.RoomInfo;

import java.util.ArrayList;
import java.util.List;

public class AuthorizeRoomAdapter extends BaseAdapter {

	private Context mContext;
	private List<RoomInfo> mRoomlist = new ArrayList<RoomInfo>();
	/**
	 * Set through the method isScenarioControl; when true, the last-row mark is hidden on every
	 * row.
	 */
	private boolean isScenarioControl;

	public AuthorizeRoomAdapter(Context context) {
		this.mContext = context;
	}
	public void isScenarioControl( boolean isScenarioControl){
		this.isScenarioControl = isScenarioControl;
	}
	public void setData(final List<RoomInfo> roomInfoList) {
		mRoomlist.clear();
		mRoomlist.addAll(roomInfoList);
		this.notifyDataSetChanged();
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
		RoomViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new RoomViewHolder();
			convertView = View.inflate(mContext, R.layout.item_authorize_room, null);
			viewHolder.roomNameView = (TextView) convertView.findViewById(R.id.room_name_tx);
			viewHolder.authorizeIconView = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.lastItemMarkView = (ImageView) convertView.findViewById(R.id.fg_iv3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RoomViewHolder) convertView.getTag();
		}

		final RoomInfo roomInfo = mRoomlist.get(position);
		// A null entry leaves the recycled view exactly as it was last bound.
		if (roomInfo != null) {
			// Only the final position shows the mark, and every other row hides it explicitly so
			// that recycled views do not keep it.
			if (position == mRoomlist.size() - 1) {
				viewHolder.lastItemMarkView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.lastItemMarkView.setVisibility(View.GONE);
			}
			if(isScenarioControl){
				viewHolder.lastItemMarkView.setVisibility(View.GONE);
			}
			viewHolder.roomNameView.setText(roomInfo.getRoomName());
			// Authorized rooms show the pressed check drawable and all others show the plain one.
			if(roomInfo.isAuthorization){
				viewHolder.authorizeIconView.setImageResource(R.drawable.control_btn_edit_choose_press);
			}else{
				viewHolder.authorizeIconView.setImageResource(R.drawable.control_btn_edit_choose);
			}
		}

		return convertView;
	}

	class RoomViewHolder {
		TextView roomNameView;
		ImageView authorizeIconView;
		ImageView lastItemMarkView;
	}
}
