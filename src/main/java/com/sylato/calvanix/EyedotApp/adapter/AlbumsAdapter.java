/*
 * Fills a list of album rows from the adapter's own copy of XiMaLaYaAlbum items and recycles row
 * views through a tag holder. Each row shows the album image, name, intro and a play-count line,
 * and hides the divider on the last row. Tapping a row opens AlbumsInfoActivity for that album.
 * Every launch carries the device, music info and play state given to the constructor, unchanged.
 * The context must be a MusicLibraryActivity, because the launch casts it to that type.
 */
package com.sylato.calvanix.EyedotApp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.EyedotApp.AlbumsInfoActivity;
import com.sylato.calvanix.EyedotApp.MusicLibraryActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.DeviceMusicInfo;
import com.sylato.calvanix.bean.XiMaLaYaAlbum;

import java.util.ArrayList;
import java.util.List;

public class AlbumsAdapter extends BaseAdapter {
	Context mContext;
	List<XiMaLaYaAlbum> mXiMaLaYaAlbumList = new ArrayList<XiMaLaYaAlbum>();
	DeviceInfo mDevice;
	DeviceMusicInfo mDeviceMusicInfo;
	int mPlayState;

	public AlbumsAdapter(Context context, DeviceInfo device,
			DeviceMusicInfo deviceMusicInfo, int playState) {
		mContext = context;
		mDevice = device;
		mDeviceMusicInfo = deviceMusicInfo;
		mPlayState = playState;
	}

	/**
	 * Copies the entries into the adapter's own list instead of keeping the caller's list, so
	 * later changes to that list do not appear until setData is called again; an empty list gives
	 * zero rows.
	 */
	public void setData(List<XiMaLaYaAlbum> list) {
		mXiMaLaYaAlbumList.clear();
		mXiMaLaYaAlbumList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mXiMaLaYaAlbumList.size();
	}

	@Override
	public Object getItem(int position) {
		return mXiMaLaYaAlbumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AlbumItemHolder holder;
		
		// A new row finds its child views once and stores them in a holder set as the view's tag,
		// and recycled rows reuse that holder.
		if (convertView == null) {
			holder = new AlbumItemHolder();
			convertView = View.inflate(mContext, R.layout.item_album, null);
			holder.albumNameTv = (TextView) convertView
					.findViewById(R.id.album_name_tv);
			holder.albumImg = (ImageView) convertView
					.findViewById(R.id.album_img);
			holder.albumIntroTv = (TextView) convertView
					.findViewById(R.id.album_intro_tv);
			holder.playCountTv = (TextView) convertView
					.findViewById(R.id.album_play_count_tv);
			holder.albumLineView = convertView.findViewById(R.id.album_line_view);

			convertView.setTag(holder);
		} else {
			holder =  (AlbumItemHolder) convertView
					.getTag();
		}

		final XiMaLaYaAlbum xiMaLaYaAlbum = mXiMaLaYaAlbumList
				.get(position);
		if (!ChannelManagement.isNewerApp) {

			holder.albumNameTv.setTextColor(mContext.getResources().getColor(
					R.color.music_color2));
			holder.albumIntroTv.setTextColor(mContext.getResources().getColor(
					R.color.music_color3));
			holder.playCountTv.setTextColor(mContext.getResources().getColor(
					R.color.music_color3));

		}
		// the last row has no divider line
		if (position == mXiMaLaYaAlbumList.size() - 1) {
			holder.albumLineView.setVisibility(View.GONE);
		} else {
			// Reset explicitly, because a recycled view may have been the last row and may still
			// have its divider hidden.
			holder.albumLineView.setVisibility(View.VISIBLE);
		}

		holder.albumImg.setImageDrawable(xiMaLaYaAlbum.mDrawable);
		holder.albumNameTv.setText(xiMaLaYaAlbum.getAlbumName());
		holder.albumIntroTv.setText(xiMaLaYaAlbum.getAlbum_intro());
		// The label and the count are joined by a space; for example, a count of 1200 shows the
		// album_play_count string followed by " 1200".
		holder.playCountTv.setText(mContext
				.getString(R.string.album_play_count)
				+ " "
				+ xiMaLaYaAlbum.getPlay_count());

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The album is looked up again at click time through the captured position, so it
				// reflects the list as it is when the row is tapped.
				XiMaLaYaAlbum xiMaLaYaAlbum = mXiMaLaYaAlbumList
						.get(position);

				Intent intent = new Intent(mContext, AlbumsInfoActivity.class);
				Bundle bundle = new Bundle();
				// A null drawable sends a null bitmap, and a drawable that is not a BitmapDrawable
				// makes this cast throw ClassCastException.
				BitmapDrawable bitmapDrawable = (BitmapDrawable) xiMaLaYaAlbum.mDrawable;
				Bitmap bitmap = null;
				if (null != bitmapDrawable) {
					bitmap = bitmapDrawable.getBitmap();
				}
				bundle.putParcelable("album_img", bitmap);
				bundle.putSerializable("album", xiMaLaYaAlbum);
				bundle.putSerializable("deviceInfo", mDevice);
				bundle.putSerializable("DeviceMusicInfo", mDeviceMusicInfo);
				bundle.putInt("playState", mPlayState);

				// Request code 10 delivers the result to MusicLibraryActivity's onActivityResult;
				// any other type of context fails this cast with ClassCastException.
				intent.putExtras(bundle);
				((MusicLibraryActivity) mContext).startActivityForResult(intent,10);

			}
		});

		return convertView;
	}

	class AlbumItemHolder {
		TextView albumNameTv;
		ImageView albumImg;
		TextView albumIntroTv;
		TextView playCountTv;
		View albumLineView;
	}
}
