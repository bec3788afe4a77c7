/*
 * Binds a list of ImageInfo entries into grid cells that show a thumbnail, a play badge for
 * recorded videos and a delete mark. Recorded entries get a thumbnail decoded from the video on an
 * AsyncTask. Other entries go through the shared ImageLoader, which shows a placeholder and fades
 * the image in the first time its uri loads. Whether an NVR host is shown outside
 * PhotoForSingleDeviceActivity decides which activity's static delete list and editing flag each
 * bind and tap uses. A tap opens a viewer or toggles the entry in that list, then posts
 * CHANGE_SELECT_ALL_SITUATION to the handler.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.Images;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.sylato.calvanix.PhotoForSingleDeviceActivity;
import com.sylato.calvanix.PhotoGridActivity;
import com.sylato.calvanix.PhotoViewActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.ImageInfo;
import com.sylato.calvanix.util.AndroidFileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DataIpcImageGridAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, not copied. getCount and getItem treat null as empty, but getView and the
	 * click handler index it directly.
	 */
	private ArrayList<ImageInfo> mList;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Message code sent to mHandler at the end of every cell tap, whichever branch ran.
	 */
	private final int CHANGE_SELECT_ALL_SITUATION = 11119;// 改变按钮显示
	private DeviceInfo mDeviceInfo;
	private Handler mHandler;
	
	public DataIpcImageGridAdapter(Context context, ArrayList<ImageInfo> listData, Handler handler, DeviceInfo deviceInfo) {
		mContext = context;
		mList = listData;
		mDeviceInfo = deviceInfo;
		// One placeholder drawable covers loading, an empty uri and a failed load. cacheInMemory
		// keeps decoded bitmaps in memory, so they can be reused when cells scroll back.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.timeline_searchresults_video_default)
		.showImageForEmptyUri(R.drawable.timeline_searchresults_video_default)
		.showImageOnFail(R.drawable.timeline_searchresults_video_default).cacheInMemory()
		.build();
		mHandler = handler;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mList == null ? null : mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GridItemHolder holder;
		// The holder is stored in the view's tag, so a recycled cell skips the inflate and the
		// findViewById lookups.
		if (convertView == null) {
			holder = new GridItemHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_dataimg_grid, null, false);

			holder.imgThumb = (ImageView) convertView
					.findViewById(R.id.iv_imglist_item);
			holder.imgDelete = (ImageView) convertView
					.findViewById(R.id.iv_imglist_del);
			holder.imgPlay = (ImageView) convertView.findViewById(R.id.iv_imglist_item_play);
			convertView.setTag(holder);
		} else {
			holder = (GridItemHolder) convertView.getTag();
		}
		final ImageInfo imageInfo = mList.get(position);
		// A new task is started on every bind, recycled views included. The view is tagged with
		// its latest task, so a slow task from an earlier bind does not overwrite this cell.
		if(imageInfo.isRecodeImage){
			LoadImageAsyncTask loadImageAsyncTask = new LoadImageAsyncTask();
			loadImageAsyncTask.setImageView(holder.imgThumb);
			holder.imgThumb.setTag(loadImageAsyncTask);
			loadImageAsyncTask.execute(imageInfo.path);
			holder.imgPlay.setVisibility(View.VISIBLE);
		}else{
			// Clearing the tag makes a pending LoadImageAsyncTask from an earlier bind of this
			// recycled view fail its tag check, so it cannot replace the loader's image.
			holder.imgThumb.setTag(null);
			imageLoader.displayImage(imageInfo.uri,
					holder.imgThumb, options, animateFirstListener);
			holder.imgPlay.setVisibility(View.GONE);
		}
		
		// An NVR host shown outside PhotoForSingleDeviceActivity reads PhotoGridActivity's static
		// list; every other case reads PhotoForSingleDeviceActivity's. A null list counts as not
		// containing the entry, so the mark is hidden. The click handler repeats the same test.
		if (mDeviceInfo.isNvrHost && !(mContext instanceof PhotoForSingleDeviceActivity)) {
			if (PhotoGridActivity.delImgList != null
					&& PhotoGridActivity.delImgList.contains(imageInfo)) {
				holder.imgDelete.setVisibility(View.VISIBLE);
			} else {
				holder.imgDelete.setVisibility(View.GONE);
			}
		} else {
			if (PhotoForSingleDeviceActivity.delImgList != null
					&& PhotoForSingleDeviceActivity.delImgList
							.contains(imageInfo)) {
				holder.imgDelete.setVisibility(View.VISIBLE);
			} else {
				holder.imgDelete.setVisibility(View.GONE);
			}
		}

		if (mList != null && convertView != null) {
			// A new listener is set on each bind and captures this bind's position and imageInfo,
			// so a recycled cell acts on the item it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if (mDeviceInfo.isNvrHost && !(mContext instanceof PhotoForSingleDeviceActivity)) {
						// Outside editing, a photo opens PhotoViewActivity and a recording starts
						// the Intent returned by AndroidFileUtil.openFile for its path.
						if (!PhotoGridActivity.isEditing) {
							if(!imageInfo.isRecodeImage){
								// Every uri in the group is passed in order, along with the tapped
								// index. Tapping the third of five cells sends position 2 and a
								// five-entry list.
								ArrayList list = new ArrayList();
								for (int i = 0; i < mList.size(); i++) {
									list.add(mList.get(i).uri);
								}
								ImageInfo tmpImgInfo = mList.get(position);
								Intent intent = new Intent(mContext,PhotoViewActivity.class);
								intent.putExtra("uri", tmpImgInfo.uri);
								Log.v("click", "PhotoGridFragment.isEditing =" + tmpImgInfo.getPath());
								Bundle bundle = new Bundle();
								bundle.putInt("position", position);
								bundle.putString("deviceName", mDeviceInfo.nickName);
								bundle.putSerializable("deviceInfo", mDeviceInfo);
								bundle.putParcelableArrayList("list", list);
								intent.putExtras(bundle);
								mContext.startActivity(intent);
							}else{
								mContext.startActivity(AndroidFileUtil.openFile(imageInfo.getPath()));
								Log.v("click", "PhotoGridFragment.isEditing =" + imageInfo.getPath());
							}
						} else {
							// While editing, a tap toggles membership: it adds the entry and shows
							// the mark, or removes it and hides the mark. Unlike the bind path,
							// this path does not null-check the list, so it must exist while
							// editing.
							if (!PhotoGridActivity.delImgList
									.contains(imageInfo)) {
								PhotoGridActivity.delImgList.add(imageInfo);
								// v is the tapped cell's root, so this finds its own delete mark.
								// The mark is changed in place without notifyDataSetChanged.
								ImageView changeImageView = (ImageView) v
										.findViewById(R.id.iv_imglist_del);
								changeImageView.setVisibility(View.VISIBLE);
							} else {
								Log.i("dd", "hasclick not contained");
								PhotoGridActivity.delImgList.remove(imageInfo);
								ImageView changeImageView = (ImageView) v
										.findViewById(R.id.iv_imglist_del);
								changeImageView.setVisibility(View.GONE);
							}
						}
					} else {
						// Same flow as the branch above, but it reads and writes
						// PhotoForSingleDeviceActivity's static flag and list.
						if (!PhotoForSingleDeviceActivity.isEditing) {
							if(!imageInfo.isRecodeImage){
								ArrayList list = new ArrayList();
								for (int i = 0; i < mList.size(); i++) {
									list.add(mList.get(i).uri);
								}
								ImageInfo tmpImgInfo = mList.get(position);
								Intent intent = new Intent(mContext,PhotoViewActivity.class);
								intent.putExtra("uri", tmpImgInfo.uri);
								Log.v("click", "PhotoGridFragment.isEditing =" + tmpImgInfo.getPath());
	
								Bundle bundle = new Bundle();
								bundle.putInt("position", position);
								bundle.putString("deviceName", mDeviceInfo.nickName);
								bundle.putSerializable("deviceInfo", mDeviceInfo);
								bundle.putParcelableArrayList("list", list);
	
								intent.putExtras(bundle);
								mContext.startActivity(intent);
							}else{
								mContext.startActivity(AndroidFileUtil.openFile(imageInfo.getPath()));
								Log.v("click", "PhotoGridFragment.isEditing =" + imageInfo.getPath());
							}
						} else {
							if (!PhotoForSingleDeviceActivity.delImgList
									.contains(imageInfo)) {
								PhotoForSingleDeviceActivity.delImgList
										.add(imageInfo);
								ImageView changeImageView = (ImageView) v
										.findViewById(R.id.iv_imglist_del);
								changeImageView.setVisibility(View.VISIBLE);
							} else {
								Log.i("dd", "hasclick not contained");
								PhotoForSingleDeviceActivity.delImgList
										.remove(imageInfo);
								ImageView changeImageView = (ImageView) v
										.findViewById(R.id.iv_imglist_del);
								changeImageView.setVisibility(View.GONE);
								Log.i("gh",
										PhotoForSingleDeviceActivity.delImgList
												.size() + "===");
							}
						}
					}
					mHandler.sendEmptyMessage(CHANGE_SELECT_ALL_SITUATION);
				}
			});
		}
		return convertView;
	}
	/**
	 * loadedUris is static, so it is shared by every adapter instance and outlives them. A bitmap
	 * fades in only when its uri is not yet in the list. The uri is appended after each completed
	 * load, repeats included.
	 */
	private static class FadeInImageListener extends SimpleImageLoadingListener {
		static final List<String> loadedUris = Collections
				.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
			if (arg2 != null) {
				ImageView imageView = (ImageView) arg1;
				boolean isFirstDisplay = !loadedUris.contains(arg0);
				if (isFirstDisplay) {
					// The loader has already placed the bitmap by this point, so only the 500 ms
					// alpha animation is started here.
					FadeInBitmapDisplayer.animate(imageView, 500);
				} else {
					imageView.setImageBitmap(arg2);
				}
				loadedUris.add(arg0);
			}
		}
	}
	private ImageLoadingListener animateFirstListener = new FadeInImageListener();
	
    /**
     * Decodes a 320 by 180 mini-kind thumbnail from the path given to execute, off the main
     * thread. onPostExecute runs on the UI thread. setImageView must be called before execute, or
     * the result is discarded.
     */
    public class LoadImageAsyncTask extends AsyncTask<String, Integer, Bitmap>{
    	
    	private ImageView imageView;

		@Override
		protected Bitmap doInBackground(String... params) {
			return PhotoGridActivity.getVideoThumbnail(params[0],320, 180, Images.Thumbnails.MINI_KIND);
		}
    	
		@Override
		protected void onPostExecute(Bitmap result) {
			// If the view was never set, or has since been bound again, the decoded bitmap is thrown away.
			if(imageView != null && imageView.getTag() == this){
				imageView.setImageBitmap(result);
			}
		}
		
		public void setImageView(ImageView imageView) {
			this.imageView = imageView;
		}
    }

	/**
	 * Cached in the cell's tag so that rebinding reuses the three image views.
	 */
	private class GridItemHolder {
		ImageView imgThumb;
		ImageView imgDelete;
		ImageView imgPlay;
	}
}
