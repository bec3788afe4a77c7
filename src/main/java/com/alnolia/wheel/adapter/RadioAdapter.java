/*
 * Lists ResultInfo messages, each with a star toggle button. Tapping a button flips the item's
 * success flag, updates the star image and button background, and shows a short dialog whose text
 * depends on the new state. Each dialog is posted to the supplied Handler as message 0 after one
 * second, with the dialog as the message object. getItem returns the ResultInfo at the position.
 */
package com.alnolia.wheel.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvanix.bean.ResultInfo;
import com.sylato.calvanix.R;

import java.util.ArrayList;
import java.util.List;

public class RadioAdapter extends BaseAdapter {
	/**
	 * The initial empty list is replaced by the constructor argument.
	 */
	public List<ResultInfo> items = new ArrayList<ResultInfo>();
	public Context context;
	public Handler handler;

	public RadioAdapter(List<ResultInfo> items, Context context, Handler handler) {
		super();
		this.items = items;
		this.context = context;
		this.handler = handler;

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The click handler captures this holder, and it is only set when the view is first
		// inflated; it reads the row's current item from the button's tag.
		final ResultInfo item = items.get(position);
		if (convertView == null) {
			final RadioViewHolder holder = new RadioViewHolder();
			LayoutInflater inflater = LayoutInflater.from(this.context);
			// Passing the parent with false gives the row the parent's layout parameters without
			// attaching it.
			convertView = inflater.inflate(R.layout.item_radio_popup_listview, parent, false);
			holder.textView = (TextView) convertView.findViewById(R.id.radio_textView1);
			holder.starView = (ImageView) convertView.findViewById(R.id.radio_star_yes);
			holder.button = (Button) convertView.findViewById(R.id.radio_button1);
			convertView.setTag(holder);

			holder.button.setOnClickListener(new View.OnClickListener() {
				 int value = 0;

				@Override
				public void onClick(View v) {
					// The position comes from the button tag set on every bind, so a recycled row
					// acts on its current item; the tag holds an autoboxed Integer.
					ResultInfo item = items.get((Integer) v.getTag());
					// The flag is changed on the shared item itself, so later binds show the new
					// state.
					if (item.success == false) {
						holder.button.setBackgroundResource(R.drawable.task_btn_radio_star_press);
						item.success = true;
						holder.starView.setVisibility(View.VISIBLE);
						showSaveDialog(context, item.success);
					} else {
						holder.button.setBackgroundResource(R.drawable.task_btn_radio_star);
						item.success = false;
						holder.starView.setVisibility(View.INVISIBLE);
						showSaveDialog(context, item.success);
					}
				}
			});
		}
		RadioViewHolder holder = (RadioViewHolder) convertView.getTag();
		// This must run on every bind before any click, because the click handler depends on it.
		holder.button.setTag(position);
		// Both cases are set, so a reused row always shows the state of its current item.
		if (item.success == true) {
			holder.starView.setVisibility(View.VISIBLE);
			holder.button.setBackgroundResource(R.drawable.task_btn_radio_star_press);
		} else {
			holder.starView.setVisibility(View.INVISIBLE);
			holder.button.setBackgroundResource(R.drawable.task_btn_radio_star);
		}
		// Concatenating with an empty string turns a null message into the text "null" instead of
		// passing null.
		holder.textView.setText(item.message + "");
		return convertView;
	}

	public void showSaveDialog(Context context, boolean isSuccess) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_radio_save, null);
		TextView dialog_t1 = (TextView) view.findViewById(R.id.dialog_t1);
		TextView dialog_t2 = (TextView) view.findViewById(R.id.dialog_t2);
		// Only one of the two texts is made visible; the other keeps the visibility given by the
		// layout.
		if (isSuccess) {
			dialog_t1.setVisibility(View.VISIBLE);
		} else {
			dialog_t2.setVisibility(View.VISIBLE);
		}
		dialog.setView(view);
		dialog.show();
		// The Handler receives the dialog after 1000 ms through msg.obj with what equal to 0.
		Message msg = new Message();
		msg.what = 0;
		msg.obj = dialog;
		handler.sendMessageDelayed(msg, 1000);
	}

	class RadioViewHolder {
		Button button;
		ImageView starView;
		TextView textView;
	}
}
