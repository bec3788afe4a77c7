/*
 * Shows a copy of a room list using the room-choose row layout, with the check icon driven by each
 * room's isCheck flag. No click handling is attached, so checks change only when the caller
 * updates the RoomInfo objects and refreshes the adapter. Rows are restyled when
 * ChannelManagement's isNewerApp flag is set. The last row gets a different separator line from
 * the others.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.RoomInfo;

import java.util.ArrayList;
import java.util.List;

public class ScenarioRoomAdapter extends BaseAdapter {
	private Context mContext;
	private List<RoomInfo> mList = new ArrayList<RoomInfo>();
	public int CurrentIndex = -1;

	public ScenarioRoomAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<RoomInfo> list) {
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size() == 0 ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ScenarioViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_roomchoose_list, null);
			holder = new ScenarioViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.deivce_name_tv);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.choose_iv);
			holder.lineView = convertView.findViewById(R.id.line_view);
			holder.lineView2 = convertView.findViewById(R.id.line_view2);
			holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.item_room_rel);
			convertView.setTag(holder);
		} else {
			holder = (ScenarioViewHolder) convertView.getTag();
		}
		RoomInfo info = mList.get(position);
		holder.nameText.setText(info.getRoomName());
		
		// The dark background and white text are applied only when the flag is set; with it off,
		// the layout's own colours stay.
		if (ChannelManagement.getInstance().isNewerApp) {
			holder.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.newer_bg2));
			holder.nameText.setTextColor(Color.WHITE);
		}

		// The last row shows lineView and every other row shows lineView2; both are set because
		// rows are recycled.
		if (position == (mList.size() - 1)) {
			holder.lineView.setVisibility(View.VISIBLE);
			holder.lineView2.setVisibility(View.GONE);
		} else {
			holder.lineView.setVisibility(View.GONE);
			holder.lineView2.setVisibility(View.VISIBLE);
		}

		// INVISIBLE rather than GONE keeps the icon's space, so unchecked rows keep the same
		// layout.
		if (info.isCheck) {
			holder.checkIcon.setVisibility(View.VISIBLE);
		} else {
			holder.checkIcon.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ScenarioViewHolder {
	    TextView nameText;
	    ImageView checkIcon;
	    View lineView;
	    View lineView2;
	    RelativeLayout itemLayout;
	}
	    

}
