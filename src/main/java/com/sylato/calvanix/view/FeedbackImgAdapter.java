/*
 * Binds MyBitmap entries to cells, each showing the entry's bitmap with a delete control, or a
 * placeholder drawable when there is no bitmap. setData replaces the adapter's own copy of the
 * list and redraws, and getView recycles cells through a view holder kept as the view's tag. A
 * click on a cell's delete area passes that cell's position to the listener given to
 * setclickDelete. The adapter removes nothing itself, so the display changes only after setData is
 * called again.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sylato.calvanix.R;
import com.sylato.calvanix.SystemSetupFeedbackActivity;
import com.sylato.calvanix.bean.MyBitmap;

import java.util.ArrayList;
import java.util.List;

public class FeedbackImgAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * Adapter-owned list: setData copies the entries into it, so later additions or removals in
	 * the caller's list are not seen until setData runs again.
	 */
	private List<MyBitmap> mImgList = new ArrayList<MyBitmap>();
	SystemSetupFeedbackActivity.clickDelete mclickDelete;
	
	private int checkImgId = -1;
	
	public FeedbackImgAdapter(Context context) {
		super();
		this.mContext = context;
	}
	
	public void setData(List<MyBitmap> imgList){
		mImgList.clear();
		mImgList.addAll(imgList);
		notifyDataSetChanged();
	}
	
	/**
	 * Stores the id and redraws every visible cell.
	 */
	public void setCheckItem(int id){
		checkImgId = id;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mImgList.size();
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
		FeedbackImgViewHolder holder = null;
		if (convertView == null) {
			holder = new FeedbackImgViewHolder();
			
			convertView = View.inflate(mContext, R.layout.item_feedback_img, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.feekback_img_iv);
			holder.deleteImageView = (ImageView) convertView.findViewById(R.id.feedback_del_img_iv);
			holder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.feedback_del_img_iv_ll);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_feedback_rl);

			
			convertView.setTag(holder);
		} else {
			holder = (FeedbackImgViewHolder) convertView.getTag();
		}
		
		MyBitmap myBitmap = mImgList.get(position);
		Bitmap bitmap = null;
		if(myBitmap != null){
			bitmap = myBitmap.getBmp1();
		}
		
		// Everything is hidden first so a recycled cell does not keep the state of the entry it
		// showed before; each branch below then turns on what it needs.
		holder.imageView.setVisibility(View.GONE);
		holder.itemLayout.setVisibility(View.GONE);
		holder.deleteImageView.setVisibility(View.GONE);
		// Example: a null entry, or an entry whose bitmap is null, gets the placeholder background
		// and no delete icon.
		if (bitmap != null) {
			holder.imageView.setVisibility(View.VISIBLE);
			holder.deleteLayout.setVisibility(View.VISIBLE);
			holder.itemLayout.setVisibility(View.VISIBLE);
			holder.imageView.setBackground(new BitmapDrawable(bitmap));
			holder.deleteImageView.setVisibility(View.VISIBLE);
		} else {
			holder.imageView.setVisibility(View.VISIBLE);
			holder.itemLayout.setVisibility(View.VISIBLE);
			holder.deleteImageView.setVisibility(View.GONE);
			holder.imageView.setBackgroundResource(R.drawable.edittext_fulltext);
		}
		
		// The tag is rewritten on every bind because recycled cells move between positions; the
		// click handler reads it at click time, so it reports the cell's current position.
		holder.deleteLayout.setTag(position);
		holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mclickDelete != null){
					mclickDelete.onclick((Integer)v.getTag());
				}
			}

		});
		
		return convertView;
	}
	
	/**
	 * Returns true when every bitmap is null, and also for an empty list; the loop stops at the
	 * first non-null bitmap.
	 */
	private boolean checkBitmapNull(List<Bitmap> bitmap){
		boolean isNull = true;
		for(Bitmap tmp : bitmap){
			if(tmp != null){
				isNull = false;
				break;
			}
		}
		return isNull;
	}
	
	
	public void setclickDelete(SystemSetupFeedbackActivity.clickDelete listener){
		mclickDelete = listener;
	}
	
	class FeedbackImgViewHolder {
		ImageView imageView;
		LinearLayout deleteLayout;
		ImageView deleteImageView;
		RelativeLayout itemLayout;
	}
}
