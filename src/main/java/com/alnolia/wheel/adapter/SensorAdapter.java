/*
 * Binds a list of sensor records to check-list rows for the given activity. Each row shows the
 * sensor name, a touch release on the row asks the activity to show that sensor's editor, and a
 * click toggles the row's check mark. Row views are recycled through SensorViewHolder, and the
 * mark's state lives only in the view.
 */
package com.alnolia.wheel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;

import java.util.List;

/**
 * List of sensors; touching a row opens its editor and clicking it toggles a check mark.
 */
public class SensorAdapter extends BaseAdapter
{
	private BaseActivity activity;
	private LayoutInflater inflater = null;
	/**
	 * Must not be null, because the count and the rows read it directly.
	 */
	private List<AVIOCTRLDEFs.sSensorInfoType> sensors = null;

	public SensorAdapter(Context context, BaseActivity activity,
			List<AVIOCTRLDEFs.sSensorInfoType> sensorinfos)
	{
		inflater = LayoutInflater.from(context);
		this.sensors = sensorinfos;
		this.activity = activity;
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
		return sensors.size();
	}

	@Override
	public Object getItem(int position)
	{
		return sensors.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final SensorViewHolder holder;

		if (convertView == null)
		{
			holder = new SensorViewHolder();
			// Inflating with no parent means the root's XML layout attributes are not applied.
			convertView = inflater.inflate(R.layout.item_sensorlist_check, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_sensor_name);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_rl);
			holder.checkState = (ImageView) convertView.findViewById(R.id.check_state);
			convertView.setTag(holder);
		} else
		{
			holder = (SensorViewHolder) convertView.getTag();
		}

		holder.nameView.setText(sensors.get(position).getNameStr());
		// Every bind hides the mark, so a toggled mark is lost when the row is recycled or
		// rebound.
		holder.checkState.setVisibility(View.GONE);
		// Listeners are replaced on each bind, so a recycled row acts on its new position.
		holder.itemLayout.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					activity.showEdit(sensors.get(position));
				}
				// Returning false lets the click listener still run, so one tap both opens the
				// editor and toggles the mark.
				return false;
			}
		});
		holder.itemLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				holder.checkState.setVisibility(holder.checkState.getVisibility() == View.VISIBLE
						? View.GONE : View.VISIBLE);
			}
		});
		return convertView;
	}
}
