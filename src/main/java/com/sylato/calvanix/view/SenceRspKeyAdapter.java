/*
 * Shows each IR key's name with a check mark for its isSelect flag. A tap changes that flag
 * directly on the IRKey objects, which the caller shares, so the caller reads the chosen keys from
 * its own objects. After every tap the whole list redraws.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.IRKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Checklist of a remote's IR keys for a scenario. A tap flips the key's isSelect on the shared
 * IRKey objects; in single mode choosing a key clears every other one.
 */
public class SenceRspKeyAdapter extends BaseAdapter {
	private Context mContext;
	private List<IRKey> mKeys = new ArrayList<IRKey>();
	private boolean isSingle;

	public SenceRspKeyAdapter(Context context) {
		// Passes true for mulSelect, so this constructor gives multi-select, not single-select.
		this(context, true);
	}

	/**
	 * @param mulSelect true lets several keys be chosen at once
	 */
	public SenceRspKeyAdapter(Context context, boolean mulSelect) {
		mContext = context;
		isSingle = !mulSelect;
	}

	public void setSingle(boolean single) {
		isSingle = single;
	}

	public void setData(List<IRKey> keys) {
		// Copies the list itself but not the IRKey objects, so the flags stay shared with the
		// caller.
		mKeys.clear();
		if (keys != null) {
			mKeys.addAll(keys);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mKeys.size();
	}

	@Override
	public Object getItem(int position) {
		return mKeys.get(position);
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
		final IRKey key = mKeys.get(position);
		nameText.setText(key.keyName);
		checkImage.setVisibility(key.isSelect ? View.VISIBLE : View.GONE);
		convertView.findViewById(R.id.item_rl).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean select = !key.isSelect;
				// Only choosing a key clears the others: with A chosen, a tap on B leaves only B;
				// tapping B again leaves none, and the others are not touched.
				if (isSingle && select) {
					for (IRKey other : mKeys) {
						other.isSelect = false;
					}
				}
				key.isSelect = select;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
