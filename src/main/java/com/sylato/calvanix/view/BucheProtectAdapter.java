/*
 * Lists security sensors, labels each with the name of the room whose index it carries, and shows
 * a check mark for armed sensors. The adapter holds no state of its own beyond the two lists and
 * never changes a sensor. A tap only passes the position and sensor to the ChangePro listener, and
 * the new state shows once the caller calls setData again or otherwise notifies the adapter.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvanix.bean.SecurityDeviceStatus;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.RoomInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Security sensors with their room and armed state; the check mark shows an armed sensor. A tap
 * hands the sensor to ChangePro, which decides how to switch it.
 */
public class BucheProtectAdapter extends BaseAdapter {
	private Context mContext;
	private List<SecurityDeviceStatus> mDevices = new ArrayList<SecurityDeviceStatus>();
	private List<RoomInfo> mRooms = new ArrayList<RoomInfo>();
	private ChangePro mChangePro;

	public interface ChangePro {
		void changeOnePro(int index, SecurityDeviceStatus beanPro);
	}

	/**
	 * The list the adapter is shown in is passed by the caller but not needed here.
	 */
	public BucheProtectAdapter(Context context, ListView listView) {
		mContext = context;
	}

	public void setChangePro(ChangePro changePro) {
		mChangePro = changePro;
	}

	public void setData(List<SecurityDeviceStatus> devices, List<RoomInfo> rooms) {
		// Keeps the caller's lists by reference rather than copying them; neither may be null,
		// since getCount and getRoomName read them directly.
		mDevices = devices;
		mRooms = rooms;
		notifyDataSetChanged();
	}

	/**
	 * Linear search that returns the first room with a matching index, or an empty string when
	 * none matches.
	 */
	private String getRoomName(int roomIndex) {
		for (RoomInfo room : mRooms) {
			if (room.getRoomIndex() == roomIndex) {
				return room.getRoomName();
			}
		}
		return "";
	}

	@Override
	public int getCount() {
		return mDevices.size();
	}

	@Override
	public Object getItem(int position) {
		return mDevices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_sensorlist_check, null);
		}
		TextView nameText = (TextView) convertView.findViewById(R.id.tv_sensor_name);
		ImageView checkImage = (ImageView) convertView.findViewById(R.id.check_state);
		final SecurityDeviceStatus device = mDevices.get(position);
		String roomName = getRoomName(device.getRoomIndex());
		// With room "Hall" and device "Door" the label is "Hall  Door" with two spaces; with no
		// matching room it is just "Door".
		nameText.setText(roomName.length() > 0 ? roomName + "  " + device.getDeviceName() : device.getDeviceName());
		checkImage.setVisibility(device.isActive() ? View.VISIBLE : View.GONE);
		// The listener goes on the inner item_rl view, so only taps there count, not taps on the
		// row as a whole.
		convertView.findViewById(R.id.item_rl).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mChangePro != null) {
					mChangePro.changeOnePro(position, device);
				}
			}
		});
		return convertView;
	}
}
