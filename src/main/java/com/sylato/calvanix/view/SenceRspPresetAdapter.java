/*
 * Shows each preset's name with a check mark for its isSelect flag. Each tap flips only that
 * preset, with no single-select mode. The flag lives on the shared RoomDeviceInfo objects, so the
 * caller reads the choices from its own objects.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.RoomDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Checklist of a device's presets (camera positions or dimmer settings) for a scenario. A tap
 * flips isSelect on the shared RoomDeviceInfo objects.
 */
public class SenceRspPresetAdapter extends BaseAdapter {
	private Context mContext;
	private List<RoomDeviceInfo> mPresets = new ArrayList<RoomDeviceInfo>();

	public SenceRspPresetAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<RoomDeviceInfo> presets) {
		// Copies the list but not the objects in it; a null list leaves the adapter empty.
		mPresets.clear();
		if (presets != null) {
			mPresets.addAll(presets);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mPresets.size();
	}

	@Override
	public Object getItem(int position) {
		return mPresets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_sensorlist_check, null);
		}
		TextView nameText = (TextView) convertView.findViewById(R.id.tv_sensor_name);
		ImageView checkImage = (ImageView) convertView.findViewById(R.id.check_state);
		final RoomDeviceInfo preset = mPresets.get(position);
		nameText.setText(preset.deviceName);
		checkImage.setVisibility(preset.isSelect ? View.VISIBLE : View.GONE);
		convertView.findViewById(R.id.item_rl).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Changes the shared object, then redraws so the check mark follows the new value.
				preset.isSelect = !preset.isSelect;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
