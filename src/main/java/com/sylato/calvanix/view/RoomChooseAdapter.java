/*
 * Keeps its own copy of the rooms and shows each with a check icon, acting as a single-choice
 * list. Tapping a row calls changeCheck, which marks only that room as checked, records its
 * position in CurrentIndex and refreshes the list. getCurrentRoom then hands back the selected
 * room. CurrentIndex starts at -1, meaning nothing is selected.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class RoomChooseAdapter extends BaseAdapter {
	private Context mContext;
	private List<RoomInfo> mList = new ArrayList<RoomInfo>();
	public int CurrentIndex = -1;
	public RoomChooseAdapter(Context context){
		mContext = context;
	}
	
	public int getCurrentIndex() {
		return CurrentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		CurrentIndex = currentIndex;
	}
	
	/**
	 * Returns null when there is no valid selection, that is -1 or an index beyond the list. This
	 * can happen after a shorter list is loaded, because addAll and setData leave CurrentIndex as
	 * it is.
	 */
	public RoomInfo getCurrentRoom(){

		if(CurrentIndex >= 0 && CurrentIndex < mList.size())
		{
			return mList.get(CurrentIndex);
		}
		return null;
	}

	/**
	 * Copies the elements into the adapter's own list, with the same effect as setData.
	 */
	public void addAll(List<RoomInfo> collection) {
		mList.clear();
		for(int i = 0; i < collection.size(); i++){
			mList.add(collection.get(i));
		}
		
		notifyDataSetChanged();
		
	}

	public void setData(List<RoomInfo> list){
		mList.clear();
		
		mList.addAll(list);
		
		notifyDataSetChanged();
	}
	
	/**
	 * With an index outside the list, every room is unchecked and CurrentIndex keeps its old
	 * value.
	 */
	public void changeCheck(int index)
	{
		for(int i = 0; i < mList.size(); i++)
		{
			if(i==index)
			{
				mList.get(i).isCheck = true;
				CurrentIndex = i;
			}
			else
			{
				mList.get(i).isCheck = false;
			}
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mList.size() == 0 ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChooseViewHolder holder;
		if(convertView==null){
			convertView = View.inflate(mContext, R.layout.item_roomchoose_list, null);
			holder = new ChooseViewHolder();
			holder.nameText = (TextView)convertView.findViewById(R.id.deivce_name_tv);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.choose_iv);
			convertView.setTag(holder);
		}else{
			holder = (ChooseViewHolder) convertView.getTag();
		}
		
		RoomInfo info = mList.get(position);
		holder.nameText.setText(info.getRoomName());
		// Both visibilities are set because rows are recycled; INVISIBLE keeps the icon's space so
		// the row layout does not shift.
		if (info.isCheck) {
			holder.checkIcon.setVisibility(View.VISIBLE);
		}else{
			holder.checkIcon.setVisibility(View.INVISIBLE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				LogHelper.d(getClass().getSimpleName(), "选择房间 index=" + position);
				changeCheck(position);
			}
		});
		
		return convertView;
	}
	
	
	class ChooseViewHolder{
		TextView nameText;
		ImageView checkIcon;
	}

}
