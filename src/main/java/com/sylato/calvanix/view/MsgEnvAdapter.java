/*
 * Shows environment alert entries, one row each, with an icon chosen by sensor type and the
 * entry's own message text. setData copies the given list and refreshes the view, and getView
 * reuses rows through a view holder. Types 9, 7 and 8 set an icon; any other type leaves whatever
 * icon the layout or recycled row already had.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.calvanix.bean.Env_Info;
import com.sylato.calvanix.R;

import java.util.ArrayList;
import java.util.List;

public class MsgEnvAdapter extends BaseAdapter {

	private List<Env_Info> mMsgEnvList = new ArrayList<Env_Info>();
	private Context mContext;

	public MsgEnvAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Replaces the rows with a copy, so later changes to the caller's list show only after another
	 * call; a null list throws.
	 */
	public void setData(List<Env_Info> list) {
		mMsgEnvList.clear();
		mMsgEnvList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mMsgEnvList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMsgEnvList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EnvViewHolder envViewHolder = null;
		View view = null;
		// The holder is stored as the tag so recycled rows skip the id lookups.
		if (convertView == null) {
			view = View.inflate(mContext, R.layout.env_message_list_item, null);
			envViewHolder = new EnvViewHolder();

			envViewHolder.messageText = (TextView) view.findViewById(R.id.message_context);
			envViewHolder.messageIcon = (ImageView) view.findViewById(R.id.tx_message_center_iv);
			view.setTag(envViewHolder);
		} else {
			view = convertView;
			envViewHolder = (EnvViewHolder) view.getTag();
		}
		// message center
		Env_Info info = this.mMsgEnvList.get(position);
		if(info!=null){
			// Only sensor types 9, 7 and 8 change the icon.
			if (info.getbSensorType() == 9){
				envViewHolder.messageIcon.setImageResource(R.drawable.message_icon_toxic);
				}
				else if (info.getbSensorType() == 7) {
					envViewHolder.messageIcon.setImageResource(R.drawable.message_icon_heat);
				} else if (info.getbSensorType() == 8) {
					envViewHolder.messageIcon.setImageResource(R.drawable.message_icon_gas);
				}
		}
		// Uses info, so a null entry gets empty text, as the icon step skipped it.
		String textnote = info == null ? "" : ""+info.getMessage(CalvaNixApplication.getInstance().getApplicationContext());
		envViewHolder.messageText.setText(textnote);

		return view;
	}

	class EnvViewHolder {
		TextView messageText; // Message Text
		ImageView messageIcon; // Message icon
	}
}
