/*
 * ListView adapter that shows one row per defence-area record, decoding each record's name from
 * UTF-8 bytes. A touch released on a row calls the activity's showEdit with that record, while a
 * click toggles the row's check mark only on screen. The check mark is hidden on every bind, so it
 * does not survive scrolling or a refresh. getItem and getItemId return the position itself, not
 * the record.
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

import java.io.UnsupportedEncodingException;
import java.util.List;

public class DefenceAreaAdapter extends BaseAdapter
{
	private BaseActivity activity;
	private LayoutInflater inflater = null;
	private List<AVIOCTRLDEFs.sDefenceAreaInfoType> areas = null;

	public DefenceAreaAdapter(Context context, BaseActivity activity,
			List<AVIOCTRLDEFs.sDefenceAreaInfoType> presetinfos)
	{
		inflater = LayoutInflater.from(context);
		this.areas = presetinfos;
		this.activity = activity;
	}

	public final class DefenceViewHolder
	{
		ImageView checkState;
		TextView nameView;
		RelativeLayout itemLayout;
	}

	@Override
	public int getCount()
	{
		return areas.size();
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

		// The whole bind runs while holding this adapter's monitor.
		synchronized (this)
		{
			final DefenceViewHolder holder;

			// A fresh row is inflated and its child views cached in a holder on its tag; a
			// recycled row reuses that holder instead of looking the views up again.
			if (convertView == null)
			{
				holder = new DefenceViewHolder();
				convertView = inflater.inflate(R.layout.item_sensorlist_check,
						null);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_sensor_name);
				holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_rl);
				holder.checkState = (ImageView)convertView.findViewById(R.id.check_state);
				convertView.setTag(holder);
			} else
			{
				holder = (DefenceViewHolder) convertView.getTag();
			}

			AVIOCTRLDEFs.sDefenceAreaInfoType presetinfo = areas.get(position);
 
			// A new listener is built on each bind with the current position, so a recycled row
			// reports the record it now shows.
			PositionTouchListener dl = new PositionTouchListener(position);
			holder.checkState.setVisibility(View.GONE);
			holder.itemLayout.setOnTouchListener(dl);
			holder.itemLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The holder captured here belongs to this row view, so the toggle affects
					// only this row's check image.
					if (holder.checkState.getVisibility() == View.VISIBLE)
					{
						holder.checkState.setVisibility(View.GONE);
					}else
					{
						holder.checkState.setVisibility(View.VISIBLE);
					}
				}
			});
			
			try
			{
				// If decoding throws, setText is skipped and a recycled row keeps the text of its
				// previous record.
				holder.nameView.setText(new String(presetinfo.getName(),
						"UTF-8"));
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}

			return convertView;
		}
	}

	private class PositionTouchListener implements View.OnTouchListener
	{
		private int position = 0;

		public PositionTouchListener(int position)
		{
			this.position = position;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_UP:
				AVIOCTRLDEFs.sDefenceAreaInfoType areaInfo = areas.get(position);
				activity.showEdit(areaInfo);
				break;
			}

			// Returning false leaves the event unconsumed, so the row's own touch handling, and
			// with it the click toggle, still runs.
			return false;
		}

	}

}
