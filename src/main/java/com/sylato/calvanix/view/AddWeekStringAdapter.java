/*
 * Shows the seven weekday names from the week_string array as selectable rows and keeps one
 * boolean flag per day in select, plus a list of the selected positions. setSelect(int) loads the
 * flags from a bitmask, and a row tap toggles its own flag and then redraws the list. In
 * single-select mode a new pick clears the earlier one. Callers read the result through getSelect
 * or getSelectWeek, both of which return the live array.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class AddWeekStringAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Holds -1 when no single-select pick is recorded; it is set when a day is picked in
	 * single-select mode and reset whenever a selected day is tapped off.
	 */
	private int LastSelectPosition = -1;
	private boolean ismulSelect = true;
	String[] week_string;
	/**
	 * One flag per row, with index 0 to 6 in the same order as week_string; getCount returns this
	 * array's length, so an array passed to setSelect(boolean[]) also decides the row count.
	 */
	boolean[] select= new boolean[7];
	private List<Integer> selectPosition = new ArrayList<Integer>();

	public boolean isIsmulSelect() {
		return ismulSelect;
	}

	public void setIsmulSelect(boolean ismulSelect) {
		this.ismulSelect = ismulSelect;
	}

	public AddWeekStringAdapter(Context context) {
		this.mContext = context;
		week_string = context.getResources().getStringArray(R.array.week_string);
	}

	/**
	 * Resets the flags in place rather than allocating a new array, so an array handed out earlier
	 * by getSelect also sees the reset.
	 */
	private void clearSelectedRoomDeviceInfo() {
		for (int i = 0; i < select.length; i++) {
			select[i] = false;
		}

		selectPosition.clear();
	}

	
	public boolean[] getSelect() {
		return select;
	}

	public void setSelect(boolean[] select) {
		this.select = select;
	}
	
	public void setSelect(int data) {
		clearSelectedRoomDeviceInfo();
		
		LogHelper.d(" select= "+data );
		for(int i=0;i<7;i++){
			// Bit i of data selects day i; for example data = 5 (binary 101) selects positions 0
			// and 2 and leaves the others false.
			select[i] = ( (data>>i)&1) == 1;
			if(select[i]){
				selectPosition.add(i);
			}
		}
		this.notifyDataSetChanged();
	}

	public boolean[] getSelectWeek(){
		
		return select;
		
	}
	
	
	@Override
	public int getCount() {
		return select.length;
	}

	@Override
	public Object getItem(int position) {
		return week_string[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		WeekViewHolder holder = null;
		LinearLayout scenarioLayout = null;
		LinearLayout itemlayout = null;
		TextView nameView = null;
		if (convertView == null) {
			holder = new WeekViewHolder();
			convertView = View.inflate(mContext, R.layout.item_rsp_device, null);
			scenarioLayout = (LinearLayout) convertView.findViewById(R.id.rsp_device_ll);
			itemlayout = (LinearLayout) convertView.findViewById(R.id.item_rsp_device_ll);
			
			nameView = (TextView) convertView.findViewById(R.id.rsp_device_name_tv);

			holder.deviceLayout = scenarioLayout;
			holder.itemLayout = itemlayout;
			holder.nameView = nameView;
		
			convertView.setTag(holder);
		} else {
			holder = (WeekViewHolder) convertView.getTag();
		}

		holder.nameView.setText(week_string[position]);
		
		ChannelManagement.getInstance();
		// These colours are only applied in this branch, so otherwise the row keeps the colours
		// its layout inflates with.
		if (ChannelManagement.isNewerApp) {
			holder.itemLayout.setBackgroundColor(0);
			holder.nameView.setTextColor(Color.WHITE);
		}
		if (select[position]) {
			holder.deviceLayout.setSelected(true);
		} else {
			holder.deviceLayout.setSelected(false);
		}

		holder.deviceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is flipped first, and the branch below reads the new value: true means
				// the day was just selected.
				select[position] = !select[position];

				if (select[position] == true) {
					LogHelper.d("","LastSelectPosition ="+LastSelectPosition);
					if (!ismulSelect) {
						// In single-select mode a previous pick clears every flag, which also
						// wipes the flag just set, so it is set again afterwards.
						if(LastSelectPosition != -1){
							clearSelectedRoomDeviceInfo();
							select[position] = true;
						}
						LastSelectPosition = position;
					}
					selectPosition.add(position);
				} else {
					// Removes every entry equal to this position and forgets the single-select
					// pick.
					for (int i = 0; i < selectPosition.size(); i++) {
						if (selectPosition.get(i) == position) {
							LastSelectPosition = -1;
							selectPosition.remove(i);
						}
					}
				}
				notifyDataSetChanged();
			}
		});

		return convertView;
	}
	
	class WeekViewHolder {
		TextView nameView;
		LinearLayout deviceLayout;
		LinearLayout itemLayout;
	}


}
