/*
 * Shows music albums as rows of a cover image and a name. Covers load asynchronously through
 * ImageLoader with one shared set of display options. When a cover finishes loading, its bitmap is
 * stored on that album object so other code can reuse it without reloading.
 */
package com.sylato.calvanix.EyedotApp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.XiMaLaYaAlbum;

import java.util.ArrayList;
import java.util.List;

/**
 *这只是喜马拉雅  
 */
public class MusicLibYouLikeAdapter extends BaseAdapter{
	Context mContext;
	List<XiMaLaYaAlbum> mXiMaLaYaCategoryList=new ArrayList<XiMaLaYaAlbum>();
	DisplayImageOptions mDisplayImageOptions;
	
	public MusicLibYouLikeAdapter(Context context) {
		super();
		this.mContext = context;
		// Uses a transparent drawable while loading, for a missing URI and on failure, caches in
		// memory and on disk, and decodes as RGB_565, which takes 2 bytes per pixel against 4 for
		// ARGB_8888.
		mDisplayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.tran)
				.showImageForEmptyUri(R.drawable.tran)
			.showImageOnFail(R.drawable.tran)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	}
	/**
	 * Replaces the list with a copy of the given albums and redraws.
	 */
	public void setData(List<XiMaLaYaAlbum> list){
		this.mXiMaLaYaCategoryList.clear();
		this.mXiMaLaYaCategoryList.addAll(list);
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mXiMaLaYaCategoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return mXiMaLaYaCategoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MusicLibYouLikeViewHolder viewHolder;
		if(convertView==null){
			viewHolder=new MusicLibYouLikeViewHolder();
			convertView=View.inflate(mContext, R.layout.item_category_like, null);	
			viewHolder.categoryNameTv=(TextView) convertView.findViewById(R.id.category_name_tv);
			viewHolder.categoryImg=(ImageView) convertView.findViewById(R.id.category_img);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(MusicLibYouLikeViewHolder) convertView.getTag();
		}
		// Final so the load callback writes the bitmap onto this position's album even if the row
		// view is reused before loading ends.
		final XiMaLaYaAlbum album=mXiMaLaYaCategoryList.get(position);
		// Older app styling recolours the album name.
		if(!ChannelManagement.isNewerApp){
			viewHolder.categoryNameTv.setTextColor(mContext.getResources().getColor(R.color.music_color2));
		}
		ImageLoader.getInstance().displayImage(album.getCover_url_large(), viewHolder.categoryImg,mDisplayImageOptions, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				album.mBitmap=loadedImage;
			}
		});
		viewHolder.categoryNameTv.setText(album.getAlbumName());
		return convertView;
	}
	class MusicLibYouLikeViewHolder{
		TextView categoryNameTv;
		ImageView categoryImg;
	}

}
