/*
 * Shows every string passed to setData except the first, one per row, each followed by three
 * spaces. setData copies the list and triggers a redraw. getCount, getItem and getView all shift
 * by one, so row n shows element n+1, and a spacer appears under the last row.
 */
package com.sylato.calvanix.EyedotApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylato.calvanix.R;
import com.sylato.calvanix.view.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警传感器信息的adapter
 */
public class EyedotAlarmSensorInfoAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Copy of the latest setData list; element 0 is never displayed.
	 */
	public List<String> mSceneReponseList;
	/**
	 * Shared by all rows when building the label, so getView empties it before each use.
	 */
	private StringBuffer sb;
	
	public EyedotAlarmSensorInfoAdapter(Context mContext){
		this.mContext=mContext;
		mSceneReponseList=new ArrayList<String>();
		sb=new StringBuffer();
	}
	
	public void setData(List<String> responseList){
		mSceneReponseList.clear();
		mSceneReponseList.addAll(responseList);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// One row per element after the first: 3 entries give 2 rows, and 0 or 1 entries give 0
		// instead of -1.
		return mSceneReponseList.size()>1?mSceneReponseList.size()-1:0;
	}

	@Override
	public Object getItem(int position) {
		return mSceneReponseList.get(position+1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AlarmSensorViewHolder viewHolder=null;
		if(convertView==null){
			viewHolder=new AlarmSensorViewHolder();
			convertView=View.inflate(mContext, R.layout.item_eyedot_sensoralarm_info,null);
			viewHolder.infoText=(AlwaysMarqueeTextView) convertView.findViewById(R.id.device_info_tv);
			viewHolder.spaceView = convertView.findViewById(R.id.space_view);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(AlarmSensorViewHolder) convertView.getTag();
		}
		
		String time = mSceneReponseList.get(position+1);
		
		if(mSceneReponseList.size()>2){
			// Row n shows element n+1, so row size-2 is the last row: with 4 entries, row 2 shows
			// element 3 and gets the spacer.
			if(position==mSceneReponseList.size()-2){
				viewHolder.spaceView.setVisibility(View.VISIBLE);
			}else{
				viewHolder.spaceView.setVisibility(View.GONE);
			}
		}
		
		// Clears text left from the previously bound row.
		sb.delete(0, sb.length());
		sb.append(time+"   ");
		viewHolder.infoText.setText(sb.toString());
		return convertView;
	}
	
	class AlarmSensorViewHolder{
		AlwaysMarqueeTextView infoText; 
		View spaceView;
	}

}
