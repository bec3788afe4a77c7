/*
 * Shows each stored group name as a row and appends one extra row after them, so the list always
 * has at least one row. Every tap or long press is only forwarded to the single
 * BtVoiceAddDeviceInterface listener, which does the editing, deleting or adding. The adapter
 * never changes the names itself, so the listener must call setData again for a change to appear.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylato.calvanix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Broadcast groups of the voice panel, with an "add" row at the end. A tap on a group edits it,
 * a long press asks to delete it, and the last row adds a new group.
 */
public class BtVoiceDeviceAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts empty, so before the first setData the list shows only the add row.
	 */
	private List<String> mGroupNames = new ArrayList<String>();
	private BtVoiceAddDeviceInterface mBtVoiceAddDeviceInterface;

	public interface BtVoiceAddDeviceInterface {
		void BtAddDevice();

		void editAddDevice(String groupName);

		void longDevice(String name);
	}

	public BtVoiceDeviceAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<String> groupNames) {
		// Copies the caller's list, so later changes the caller makes to its own list do not reach
		// the rows until setData is called again.
		mGroupNames = new ArrayList<String>(groupNames);
		notifyDataSetChanged();
	}

	public List<String> getDeviceInfoList() {
		// Returns the adapter's own copy; changing it changes the rows without notifying the list.
		return mGroupNames;
	}

	public void setBtVoiceAddDeviceInterface(BtVoiceAddDeviceInterface btVoiceAddDeviceInterface) {
		mBtVoiceAddDeviceInterface = btVoiceAddDeviceInterface;
	}

	@Override
	public int getCount() {
		// One more than the names for the add row: with ["A","B"] the count is 3 and position 2 is
		// the add row.
		return mGroupNames.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The add row has no item, so callers must handle null at the last position.
		return position < mGroupNames.size() ? mGroupNames.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_grouplist, null);
		}
		TextView nameText = (TextView) convertView.findViewById(R.id.device_name_tv);
		if (position == mGroupNames.size()) {
			nameText.setText("+ " + mContext.getString(R.string.newer_add));
			// A recycled view may still carry a group row's long-press listener; clearing it keeps
			// a long press on the add row from asking to delete a group.
			convertView.setOnLongClickListener(null);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mBtVoiceAddDeviceInterface != null) {
						mBtVoiceAddDeviceInterface.BtAddDevice();
					}
				}
			});
			return convertView;
		}
		final String name = mGroupNames.get(position);
		nameText.setText(name);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mBtVoiceAddDeviceInterface != null) {
					mBtVoiceAddDeviceInterface.editAddDevice(name);
				}
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (mBtVoiceAddDeviceInterface != null) {
					mBtVoiceAddDeviceInterface.longDevice(name);
				}
				// Returning true consumes the long press, so the click listener does not also fire
				// and open the edit.
				return true;
			}
		});
		return convertView;
	}
}
