/*
 * Supplies the nested event list for one fingerprint lock, holding events from index 1 onward.
 * Each row shows the formatted event time and the text from
 * EyedotFingerLockActivity.alarmEventText, so the context must be that activity. A spacer is shown
 * below the last row.
 */
package com.sylato.calvanix.EyedotApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylato.calvanix.EyedotApp.EyedotFingerLockActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.FingerprintLockPushEvent;
import com.sylato.calvanix.util.DateUtils;
import com.sylato.calvanix.view.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 宜盯指纹锁事件详情的adapter
 */
public class EyedotFingerLockInfoAdapter extends BaseAdapter {

	private Context mContext;
	private List<FingerprintLockPushEvent> mFingerprintLockPushEventList;

	public EyedotFingerLockInfoAdapter(Context mContext) {
		this.mContext = mContext;
		mFingerprintLockPushEventList = new ArrayList<FingerprintLockPushEvent>();
	}

	public void setData(List<FingerprintLockPushEvent> timeList) {
		// Clearing first makes each call a full replacement; an input of 0 or 1 events leaves the
		// list empty.
		mFingerprintLockPushEventList.clear();
		// the first event is shown in the header, skip it here
		for(int i=0;i<timeList.size();i++){
			if(i!=0){
				FingerprintLockPushEvent event = timeList.get(i);
				mFingerprintLockPushEventList.add(event);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mFingerprintLockPushEventList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFingerprintLockPushEventList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FingerLockInfoViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new FingerLockInfoViewHolder();
			convertView = View.inflate(mContext, R.layout.item_newer_scenario_info, null);
			viewHolder.eventText = (AlwaysMarqueeTextView) convertView.findViewById(R.id.device_info_tv);
			viewHolder.spaceView = convertView.findViewById(R.id.space_view);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FingerLockInfoViewHolder) convertView.getTag();
		}

		FingerprintLockPushEvent event = mFingerprintLockPushEventList.get(position);
		
		// With 3 stored events, only row 2 shows the spacer. Both branches set visibility because
		// row views are recycled.
		if(position==mFingerprintLockPushEventList.size()-1){
			viewHolder.spaceView.setVisibility(View.VISIBLE);
		}else{
			viewHolder.spaceView.setVisibility(View.GONE);
		}
		
		// The 1000L factor turns the product into a long before DateUtils.getStringTime formats
		// it.
		viewHolder.eventText.setText(DateUtils.getStringTime(event.getEventTime()*1000L)+"  "+((EyedotFingerLockActivity)mContext).alarmEventText(event));

		return convertView;
	}

	class FingerLockInfoViewHolder {
		TextView eventText;
		View spaceView;
	}
}
