/*
 * Lists fingerprint locks as collapsible rows. Each header shows the device name, an arrow, and
 * the first event of the lock. A nested list of the lock's other events is filled by
 * EyedotFingerLockInfoAdapter. Tapping a row flips the bean's isOpenFingerLockInfo flag and
 * redraws, so the expanded state lives on the RoomDeviceInfo and survives view recycling. The
 * context must be an EyedotFingerLockActivity, because its alarmEventText formats the events.
 */
package com.sylato.calvanix.EyedotApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylato.calvanix.EyedotApp.EyedotFingerLockActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.util.DateUtils;
import com.sylato.calvanix.view.AlwaysMarqueeTextView;
import com.sylato.calvanix.view.ScrollViewOfListView;

import java.util.ArrayList;
import java.util.List;

public class EyedotFingerLockAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * addAll copies only references, so the click handler changes the caller's beans.
	 */
	private List<RoomDeviceInfo> mFingerLockList;
	
	public EyedotFingerLockAdapter(Context mContext){
		this.mContext=mContext;
		mFingerLockList=new ArrayList<RoomDeviceInfo>();
	}
	
	public void setData(List<RoomDeviceInfo> fingerLockList){
		mFingerLockList.clear();
		mFingerLockList.addAll(fingerLockList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mFingerLockList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFingerLockList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FingerLockViewHolder viewHolder=null;
		if(convertView==null){
			viewHolder=new FingerLockViewHolder();
			convertView=View.inflate(mContext, R.layout.item_eyedot_finger_lock,null);
			viewHolder.nameText=(TextView) convertView.findViewById(R.id.finger_lock_name_tv);
			viewHolder.infoImage=(ImageView)convertView.findViewById(R.id.finger_lock_info_img);
			viewHolder.indicateText=(AlwaysMarqueeTextView) convertView.findViewById(R.id.finger_lock_indicate_tv);
			viewHolder.infoList=(ScrollViewOfListView) convertView.findViewById(R.id.finger_lock_info_lv);
			viewHolder.infoLayout=(LinearLayout) convertView.findViewById(R.id.finger_lock_info_ll);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(FingerLockViewHolder) convertView.getTag();
		}
		
		final RoomDeviceInfo deviceInfo=mFingerLockList.get(position);
		viewHolder.nameText.setText(deviceInfo.deviceName);
		// Only event 0 goes in the header; the nested adapter skips it, so each event appears
		// once.
		if(deviceInfo.mFingerprintLockPushEventList.size()>0){
			viewHolder.indicateText.setVisibility(View.VISIBLE);
			// The 1000L factor makes the time a long before formatting. The cast throws
			// ClassCastException if mContext is not EyedotFingerLockActivity.
			viewHolder.indicateText.setText(DateUtils.getStringTime(deviceInfo.mFingerprintLockPushEventList.get(0).getEventTime()*1000L)+"  "+((EyedotFingerLockActivity)mContext).alarmEventText(deviceInfo.mFingerprintLockPushEventList.get(0)));
		}else{
			viewHolder.indicateText.setVisibility(View.GONE);
		}
		// A new nested adapter is built on each bind, so a recycled row never shows another lock's
		// events.
		EyedotFingerLockInfoAdapter adapter=new EyedotFingerLockInfoAdapter(mContext);
		adapter.setData(deviceInfo.mFingerprintLockPushEventList);
		viewHolder.infoList.setAdapter(adapter);
		
		// Both branches set visibility and arrow, so recycled rows are fully reset.
		if(deviceInfo.isOpenFingerLockInfo){
			viewHolder.infoLayout.setVisibility(View.VISIBLE);
			viewHolder.infoImage.setImageResource(R.drawable.eyedot_control_icon_edit_arrow_up);
		}else{
			viewHolder.infoLayout.setVisibility(View.GONE);
			viewHolder.infoImage.setImageResource(R.drawable.eyedot_control_icon_edit_arrow_down);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the flag on this row's captured bean, then redraws the whole list so
				// getView reapplies it.
				deviceInfo.isOpenFingerLockInfo=!deviceInfo.isOpenFingerLockInfo;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	class FingerLockViewHolder{
		ScrollViewOfListView infoList;
		LinearLayout infoLayout;
		TextView nameText;
		ImageView infoImage;
		AlwaysMarqueeTextView indicateText;
	}

}
