/*
 * Binds a flat list of ImageInfo items to grid cells that show a picture, a play badge for
 * recorded items and a delete marker. getView recycles cells through GridItemViewHolder. Recorded
 * items get a thumbnail from LoadImageAsyncTask, and the others are loaded by Universal Image
 * Loader, which fades a picture in the first time it is shown. The edit mode and the selection are
 * the static PhotoGridActivity.isEditing and PhotoGridActivity.delImgList, which are read on every
 * bind and click, so this adapter and the activity share them.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.CalvaNixApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.sylato.calvanix.PhotoGridActivity;
import com.sylato.calvanix.PhotoViewActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.ImageInfo;
import com.sylato.calvanix.util.AndroidFileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DataImageGridAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, and read again when a cell is clicked, so changes the owner
	 * makes to the list show up in the uri list sent to the viewer.
	 */
	private ArrayList<ImageInfo> mList;	//图片列表数据源
	private Context mContext;
	private DisplayImageOptions options;

	protected ImageLoader imageLoader = ImageLoader
			.getInstance();
	/**
	 * One listener serves every cell, and its record of shown uris is static, so all instances of
	 * this adapter share it.
	 */
	private ImageLoadingListener animateFirstListener = new FadeInDisplayListener();
	
	public DataImageGridAdapter(Context context, ArrayList<ImageInfo> mList,
			Handler mHandler) {
		super();
		this.mContext = context;
		this.mList = mList;
		
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.live_pics_searchresults_video_default) // resource or
																// drawable
				.showImageForEmptyUri(R.drawable.live_pics_searchresults_video_default) // resource or
																// drawable
				.showImageOnFail(R.drawable.live_pics_searchresults_video_default) // resource or
																// drawable
				.cacheInMemory().build();

	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GridItemViewHolder holder = null;
		if (convertView == null) {
			holder = new GridItemViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_dataimg_grid, null, false);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_imglist_item);
			holder.deleteView = (ImageView) convertView
					.findViewById(R.id.iv_imglist_del);
			holder.playView = (ImageView) convertView.findViewById(R.id.iv_imglist_item_play);
			convertView.setTag(holder);
		} else {
			holder = (GridItemViewHolder) convertView.getTag();
		}
		// On large screens the picture takes the full width and a fixed height from
		// view_heightest2_photo, and the params are rebuilt on each bind.
		if (CalvaNixApplication.isLargeScreen) {
			FrameLayout.LayoutParams param=new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, (int)mContext.getResources().getDimension(R.dimen.view_heightest2_photo));
			holder.imageView.setLayoutParams(param);
		}
		
		final ImageInfo imageInfo = mList.get(position);
		if (imageInfo.isRecodeImage) {
			// A new task starts on every bind. The view is tagged with its latest task, so a late
			// bitmap from a task started for an earlier position is dropped.
			LoadImageAsyncTask loadImageAsyncTask = new LoadImageAsyncTask();
			loadImageAsyncTask.setImageView(holder.imageView);
			holder.imageView.setTag(loadImageAsyncTask);
			loadImageAsyncTask.execute(imageInfo.path);
			holder.playView.setVisibility(View.VISIBLE);
		} else {
			// Clearing the tag makes any thumbnail task still running for this recycled cell fail
			// its tag check, so it cannot overwrite the loader's picture.
			holder.imageView.setTag(null);
			imageLoader.displayImage(imageInfo.uri, holder.imageView,
					options, animateFirstListener);
			holder.playView.setVisibility(View.GONE);
		}
		
			
		
		// The marker is taken from the shared selection on every bind, so a recycled cell does not
		// keep the marker of the item it showed before.
		if (PhotoGridActivity.delImgList != null
				&& PhotoGridActivity.delImgList.contains(imageInfo)) {
			holder.deleteView.setVisibility(View.VISIBLE);
		} else {
			holder.deleteView.setVisibility(View.GONE);
		}
		if (mList != null && convertView != null) {
			// A new listener is set on each bind so that it captures this position and item, and
			// it replaces the listener left by the cell's earlier use.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!PhotoGridActivity.isEditing) {
						if (!imageInfo.isRecodeImage) {
						// The viewer receives the uri of every item in this group together with
						// the tapped position.
						ArrayList list = new ArrayList();
						for (int i = 0; i < mList.size(); i++) {
							list.add(mList.get(i).uri);
						}
	
						ImageInfo imageInfo = mList.get(position);
	
						Intent lIntent = new Intent(mContext,
								PhotoViewActivity.class);
						lIntent.putExtra("uri", imageInfo.uri);
						Log.v("click", "PhotoGridFragment.isEditing ="
								+ imageInfo.getPath());
						Bundle lBundle = new Bundle();
						lBundle.putInt("position", position);
						lBundle.putParcelableArrayList("list", list);
						lIntent.putExtras(lBundle);
						mContext.startActivity(lIntent);
					} else {
						// Recorded items are opened with the intent that AndroidFileUtil.openFile
						// builds for their path, not with the in-app viewer.
						mContext.startActivity( AndroidFileUtil.openFile(imageInfo.getPath()));
						Log.v("click", "PhotoGridFragment.isEditing ="
								+ imageInfo.getPath());
					}
					} else {
						// In edit mode a tap toggles the item: it is added if absent and removed
						// if present, and the marker in the tapped cell follows. contains and
						// remove decide this by ImageInfo equality.
						if (!PhotoGridActivity.delImgList.contains(imageInfo)) {
							PhotoGridActivity.delImgList.add(imageInfo);
							ImageView delImage = (ImageView) v
									.findViewById(R.id.iv_imglist_del);
							delImage.setVisibility(View.VISIBLE);
						} else {
							PhotoGridActivity.delImgList.remove(imageInfo);
							ImageView delImage = (ImageView) v
									.findViewById(R.id.iv_imglist_del);
							delImage.setVisibility(View.GONE);
						}
					}
	
				}
			});
		}
		return convertView;
	}

	/**
	 * Fades the view in over 500 ms the first time a uri finishes loading, and on later loads of
	 * that uri, such as a rebind, sets the bitmap directly.
	 */
	private static class FadeInDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedUris = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// 是否第一次显示
				boolean firstDisplay = !displayedUris.contains(imageUri);
				if (firstDisplay) {
					// 图片淡入效果
					FadeInBitmapDisplayer.animate(
							imageView, 500);
				}else {
					imageView.setImageBitmap(loadedImage);
				}
				displayedUris.add(imageUri);
			}
		}
	}
	
	/**
	 * Builds an 80 by 80 video thumbnail from a file path off the main thread and applies it only
	 * while the view is still tagged with this task.
	 */
	public class LoadImageAsyncTask extends AsyncTask<String, Integer, Bitmap>{

		private ImageView imageView = null;
		@Override
		protected void onPostExecute(Bitmap result) {
			if (imageView != null && imageView.getTag() == this) {
				imageView.setImageBitmap(result);
			}
		}

		public void setImageView(ImageView img) {
			this.imageView = img;
		}
		
		@Override
		protected Bitmap doInBackground(String... path) {
			return PhotoGridActivity.getVideoThumbnail(path[0],80,80,1);
		}
		
	}

	/**
	 * Kept in the cell's tag so that findViewById runs only when a cell is first inflated.
	 */
	private class GridItemViewHolder {
		ImageView imageView;
		ImageView deleteView;
		ImageView playView;
		
	}
}
