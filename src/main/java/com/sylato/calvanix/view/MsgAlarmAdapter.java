/*
 * Binds alarm messages to rows of the event list layout, showing each message's text with an
 * optional text colour override. setData copies the entries and triggers a redraw. getView reuses
 * rows through a cached holder and hides the top line view on the first row.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.MsgAlarmInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警消息列表适配器
 */
public class MsgAlarmAdapter extends BaseAdapter {
	private Context mContext ;

	private  List<MsgAlarmInfo> mMsgAlarmInfoList = new ArrayList<MsgAlarmInfo>();
	/**
	 * The value -1 means no override, so rows keep the layout's colour; as an ARGB int, -1 is
	 * opaque white, so white cannot be chosen through this field.
	 */
	private int textColor = -1;

	public MsgAlarmAdapter(Context context )
	{
		this.mContext = context;
	}


	public void setData(List<MsgAlarmInfo> dataList) 
	{
		mMsgAlarmInfoList.clear() ;
		mMsgAlarmInfoList.addAll(dataList) ;
		notifyDataSetChanged();
	}
	/**
	 * Does not redraw by itself; the colour takes effect when rows are next bound, for example
	 * after setData.
	 */
	public void setTextColor(int textcolor){
		this.textColor = textcolor;
	}
	@Override
	public int getCount() {
		return mMsgAlarmInfoList.size() ;		
	}

	@Override
	public Object getItem(int position) {
		return mMsgAlarmInfoList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MsgViewHolder mViewHolder ;
		if(convertView == null){	
			convertView = View.inflate(mContext, R.layout.event_list_item, null) ;
			mViewHolder = new MsgViewHolder() ;
			mViewHolder.messageTv = (TextView)convertView.findViewById(R.id.message_context) ;
			mViewHolder.lineBottom = convertView .findViewById(R.id.timetask_line_bottom);
			mViewHolder.lineTop = convertView .findViewById(R.id.timetask_line_top);
			convertView.setTag(mViewHolder);

		}else {
			mViewHolder = (MsgViewHolder) convertView.getTag() ;
		}
		if(textColor != -1){
			mViewHolder.messageTv.setTextColor(textColor);
		}
		MsgAlarmInfo item = mMsgAlarmInfoList.get(position);
		// The top line is made INVISIBLE rather than GONE on the first row, so its space stays and
		// the row lines up with the others.
		if(position == 0){
			mViewHolder.lineTop.setVisibility(View.INVISIBLE); 
		}else{
			mViewHolder.lineTop.setVisibility(View.VISIBLE); 
		}
		mViewHolder.messageTv.setText(item.getMessage());
		return convertView;

	}

	class MsgViewHolder {
		TextView messageTv;
		View lineBottom;
		View lineTop;
	}
}
