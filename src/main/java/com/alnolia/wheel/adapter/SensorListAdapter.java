/*
 * Shows RoomDeviceInfo rows with a check mark that follows each device's isSelect flag. The
 * adapter keeps its own list: setDevices copies the entries in and refreshes. Row clicks do not
 * change selection themselves; they report the position to the OnItemSelectListener as a selection
 * or deselection based on the current flag. toggleSelect flips that flag and refreshes, so the
 * listener can call it to make the change visible.
 */
package com.alnolia.wheel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.RoomDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class SensorListAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater = null;
	/**
	 * The adapter owns this list; setDevices empties it and copies entries in, and passing null
	 * makes addAll throw after the list has been cleared.
	 */
	private List<RoomDeviceInfo> devices = new ArrayList<>();
	private OnItemSelectListener listener;
	
	public void setDevices(List<RoomDeviceInfo> devices)
	{
		this.devices.clear();
		this.devices.addAll(devices);
		notifyDataSetChanged();
	}
	
	public void toggleSelect(int position)
	{
		// The position must index an existing device, or get throws; the device object itself is
		// changed, so the caller's reference sees the new flag.
		devices.get(position).isSelect = !devices.get(position).isSelect;
		notifyDataSetChanged();
	}
	
	public void setOnItemSelectListener(OnItemSelectListener listener)
	{
		this.listener = listener;
	}

	public SensorListAdapter(Context context)
	{
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public final class SensorViewHolder
	{
		ImageView checkState;
		TextView nameView;
		RelativeLayout itemLayout;
	}

	@Override
	public int getCount()
	{
		return devices == null ? 0 : devices.size();
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		synchronized (this)
		{
			final SensorViewHolder holder;

			if (convertView == null)
			{
				holder = new SensorViewHolder();
				convertView = inflater.inflate(R.layout.item_sensorlist_check,
						null);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_sensor_name);
				holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_rl);
				holder.checkState = (ImageView)convertView.findViewById(R.id.check_state);
				convertView.setTag(holder);
			} else
			{
				holder = (SensorViewHolder) convertView.getTag();
			}
			// Only when the version suffix equals "25" are the row and name backgrounds
			// recoloured; no other branch resets them.
			if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25"))
            {
                holder.itemLayout.setBackgroundColor(context.getColor(R.color.transparent));
                holder.nameView.setBackgroundColor(context.getColor(R.color.white));
            }
			
			// Declared final so the click listener below can capture this device.
			final RoomDeviceInfo device = devices.get(position);

			holder.nameView.setText(device.deviceName);
			// Both branches set visibility so a recycled row does not keep the previous device's
			// mark.
			if (device.isSelect)
			{
				holder.checkState.setVisibility(View.VISIBLE);
			}else
			{
				holder.checkState.setVisibility(View.GONE);
			}
			
			// The listener is replaced on each bind, capturing the current device and position.
			holder.itemLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (listener != null)
					{
						// The choice is based on the flag at click time, which toggleSelect may
						// have changed since the row was bound.
						if (device.isSelect)
						{
							listener.onItemDeselected(position);
						}else
						{
							listener.onItemSelected(position);
						}
					}
				}
			});
			
			return convertView;
		}
	}
	
	/** 
	 * ItemView选中监听接口 
	 * 
	 */
	public interface OnItemSelectListener
	{
		/**
		 * Receives the adapter position of the clicked row, as an index into the list last passed
		 * to setDevices.
		 */
		public void onItemSelected(int position);
		public void onItemDeselected(int position);
	}

}
