/*
 * Backs a grid of selectable scenario pictures given as drawable resource ids and marks the one
 * whose id was passed to setCheckItem. setData and setCheckItem both replace state and call
 * notifyDataSetChanged, so getView redraws each picture and its check mark. The static
 * ChannelManagement.isNewerApp flag chooses the item layout, and when it is true getView hides the
 * check mark and clears the row background.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;

import java.util.ArrayList;
import java.util.List;

public class LifeScenarionImgAdapter extends BaseAdapter {
	private Context mContext ;
	private  List<Integer> mImgList = new ArrayList<Integer>();
	/**
	 * Resource id of the chosen picture; it is -1 until setCheckItem is called and matches no item
	 * unless the list itself holds -1.
	 */
	private int checkImgId = -1 ;
	public LifeScenarionImgAdapter(Context context )
	{
		this.mContext = context;
	}
	/**
	 * Copies the ids into the adapter's own list; the log line prints only the incoming size.
	 */
	public void setData(List<Integer> dataList) 
	{
		mImgList.clear() ;
		mImgList.addAll(dataList) ;
		Log.i("ddd", dataList.size()+"-----");
		notifyDataSetChanged();
	}
	public void setCheckItem(int resId) 
	{
		this.checkImgId = resId ;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mImgList.size() ;
	}

	@Override
	public Object getItem(int position) {
		return mImgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImgViewHolder mViewHolder ;
		if(convertView == null){
			mViewHolder = new ImgViewHolder() ;
			if(ChannelManagement.isNewerApp){
				convertView = View.inflate(mContext, R.layout.eyedot_item_life_scene_img, null) ;
			}else{
				convertView = View.inflate(mContext, R.layout.item_life_scene_img, null) ;
			}
			mViewHolder.imageIv = (ImageView)convertView .findViewById(R.id.life_scenario_img_iv) ;
			mViewHolder.checkIv = (ImageView)convertView .findViewById(R.id.life_scenario_check_img_iv);
			mViewHolder. itemLl = (LinearLayout)convertView.findViewById(R.id.item_img_ll) ;
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder = (ImgViewHolder)convertView.getTag();
		}
		// Items are compared by resource id, so two equal ids in the list would both show as
		// checked.
		int currentImg = mImgList.get(position) ;
		// In the newer layout the check mark is hidden, so this image does not show the selection
		// there, although it is still set below.
		if(ChannelManagement.getInstance().isNewerApp){
			mViewHolder.itemLl.setBackgroundColor(0x00000000);
			mViewHolder.checkIv.setVisibility(View.GONE);
		}
		mViewHolder.imageIv.setImageResource(currentImg) ;
		if(checkImgId == currentImg){
			mViewHolder.checkIv.setImageResource(R.drawable.control_btn_edit_choose_press) ;
		}else {
			mViewHolder.checkIv.setImageResource(R.drawable.control_btn_edit_choose) ;
		}
		return convertView;

	}

	class ImgViewHolder {
		LinearLayout itemLl;
		ImageView imageIv;
		ImageView checkIv;
	}
}
