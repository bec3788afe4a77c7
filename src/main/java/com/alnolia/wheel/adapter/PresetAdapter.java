/*
 * Binds a list of PresetInfo to rows that carry delete, edit and liandong buttons. Releasing a
 * touch on a button calls showDel, showEdit or showLiandong on the activity with that row's
 * preset, casting the activity to PresetListActivity, so any other activity type fails at that
 * point. The row body shares the liandong listener, so touching it acts like that button. The
 * first row hides its icon, and the status text is always the preset_call string.
 */
package com.alnolia.wheel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.calvanix.PresetListActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.PresetInfo;

import java.util.List;

public class PresetAdapter extends BaseAdapter
{
	private BaseActivity activity;
	private LayoutInflater inflater = null;
	/**
	 * Listeners look up the preset by position only when the touch ends, so they read whatever
	 * this list holds at that moment.
	 */
	private List<PresetInfo> presets = null;

	public PresetAdapter(Context context, BaseActivity activity,
			List<PresetInfo> presetinfos)
	{
		inflater = LayoutInflater.from(context);
		this.presets = presetinfos;
		this.activity = activity;
	}

	public final class PresetViewHolder
	{
		ImageView iconView;
		TextView nameView;
		TextView enableView;
		Button deleteButton;
		Button editButton;
		Button liandongButton;
		RelativeLayout itemLayout;
	}

	@Override
	public int getCount()
	{
		return presets.size();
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
			final PresetViewHolder holder;

			if (convertView == null)
			{
				holder = new PresetViewHolder();
				convertView = inflater.inflate(
						R.layout.setting_alarmlist_item, null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.deleteButton = (Button) convertView
						.findViewById(R.id.btn_delet);
				holder.editButton = (Button) convertView
						.findViewById(R.id.btn_edit);
				holder.liandongButton = (Button) convertView
						.findViewById(R.id.btn_liandong);
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.img_iv);
				holder.itemLayout = (RelativeLayout) convertView
						.findViewById(R.id.list_item_ll);
				holder.enableView = (TextView) convertView.findViewById(R.id.alam_enable_tv);
				convertView.setTag(holder);
			} else
			{
				holder = (PresetViewHolder) convertView.getTag();
			}

			// Both branches are needed because rows are recycled; a row reused at position 0 must
			// lose the icon it showed elsewhere.
			if (position == 0)
			{
				holder.iconView.setVisibility(View.GONE);
			} else
			{
				holder.iconView.setVisibility(View.VISIBLE);
			}

			PresetInfo presetinfo = presets.get(position);
 
			// New listeners are made on every bind so each carries the row's current position.
			DeleteTouchListener dl = new DeleteTouchListener(position);
			holder.deleteButton.setOnTouchListener(dl);
			EditTouchListener el = new EditTouchListener(position);
			holder.editButton.setOnTouchListener(el);
			LiandongTouchListener ll = new LiandongTouchListener(position);
			holder.liandongButton.setOnTouchListener(ll);
			holder.liandongButton.setVisibility(View.VISIBLE);
			// The same liandong listener instance serves both the button and the row body.
			holder.itemLayout.setOnTouchListener(ll);
			// An empty click listener makes the row clickable, so it consumes ACTION_DOWN and
			// therefore receives the ACTION_UP that triggers the liandong listener.
			holder.itemLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
				}
			});
            holder.enableView.setText(activity.getText(R.string.preset_call));
			
			// On any exception the stack trace is printed and a recycled row keeps its previous
			// name.
			try
			{
                holder.nameView.setText(presetinfo.getPresetName());
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			return convertView;
		}
	}

	private class DeleteTouchListener implements View.OnTouchListener
	{
		private int position = 0;

		public DeleteTouchListener(int position)
		{
			this.position = position;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
			// Fires on every release, with no check that the finger is still over the button.
			case MotionEvent.ACTION_UP:
				PresetInfo presentInfo = presets.get(position);
				((PresetListActivity)activity).showDel(presentInfo);
				break;
			}

			// Returning false lets the button's own click and press handling continue.
			return false;
		}

	}

	private class EditTouchListener implements View.OnTouchListener
	{
		private int position = 0;

		public EditTouchListener(int position)
		{
			this.position = position;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
			// Same release-driven pattern as the delete listener, resolving the preset by position
			// at release time.
			case MotionEvent.ACTION_UP:
				PresetInfo info = presets.get(position);
				((PresetListActivity)activity).showEdit(info);
				break;
			}

			return false;
		}
	}

	private class LiandongTouchListener implements View.OnTouchListener
	{
		private int position = 0;

		public LiandongTouchListener(int position)
		{
			this.position = position;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
			// Used by both the liandong button and the row body.
			case MotionEvent.ACTION_UP:
				PresetInfo info = presets.get(position);
				((PresetListActivity)activity).showLiandong(info);
				break;
			}

			return false;
		}
	}

}
