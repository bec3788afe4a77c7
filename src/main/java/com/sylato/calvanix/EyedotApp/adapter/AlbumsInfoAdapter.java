/*
 * Lists the tracks of one album from the adapter's own copy of DeviceMusicInfo items and recycles
 * rows through a tag holder. Each row shows the track name, a play-count line, a heart for the
 * favourite state and an icon for the download state. A heart tap hands the item to the
 * AlbumListener, and a row tap asks the listener to play that track alone. A download tap calls
 * ChannelManagement directly with the device UID and the track id. The listener may be null, in
 * which case heart and row taps do nothing.
 */
package com.sylato.calvanix.EyedotApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.DeviceMusicInfo;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.List;

public class AlbumsInfoAdapter extends BaseAdapter {
	Context mContext;
	List<DeviceMusicInfo> mDeviceMusicInfoList = new ArrayList<DeviceMusicInfo>();
	DeviceInfo mDevice;
	AlbumListener mAlbumListener;

	public AlbumsInfoAdapter(Context context, DeviceInfo device,
			AlbumListener albumListener) {
		mContext = context;
		mDevice = device;
		mAlbumListener = albumListener;
	}

	/**
	 * Copies the entries into the adapter's own list and redraws; an empty list clears every row.
	 */
	public void setData(List<DeviceMusicInfo> list) {
		mDeviceMusicInfoList.clear();
		mDeviceMusicInfoList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDeviceMusicInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDeviceMusicInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AlbumInfoItemHolder holder;

		if (convertView == null) {
			holder = new AlbumInfoItemHolder();
			convertView = View.inflate(mContext, R.layout.item_album_info, null);
			holder.musicNameTv = (AlwaysMarqueeTextView) convertView
					.findViewById(R.id.music_name_tv);
			holder.musicImg = (ImageView) convertView
					.findViewById(R.id.music_img);
			holder.playCountTv = (TextView) convertView
					.findViewById(R.id.music_play_count_tv);
			holder.collectionImg = (ImageView) convertView
					.findViewById(R.id.collection_img);
			holder.downloadImg = (ImageView) convertView
					.findViewById(R.id.down_load_img);
			holder.lineView = convertView.findViewById(R.id.album_info_line);

			convertView.setTag(holder);
		} else {
			holder = (AlbumInfoItemHolder) convertView.getTag();
		}

		DeviceMusicInfo albumInfo = mDeviceMusicInfoList
				.get(position);
		// Older app builds recolor the texts, while newer builds keep the layout's text colors and
		// set the divider to txt_black instead.
		if (!ChannelManagement.isNewerApp) {

			holder.musicNameTv.setTextColor(mContext.getResources().getColor(
					R.color.music_color2));
			holder.playCountTv.setTextColor(mContext.getResources().getColor(
					R.color.music_color3));
			holder.playCountTv.setTextColor(mContext.getResources().getColor(
					R.color.music_color3));
		} else {
			holder.lineView.setBackgroundColor(mContext.getResources().getColor(
					R.color.txt_black));
		}

		// The track image is shown only when CalvaNixApplication.cacheEnabled is set, but the
		// drawable is assigned either way.
		if (CalvaNixApplication.cacheEnabled) {
			holder.musicImg.setVisibility(View.VISIBLE);
		} else {
			holder.musicImg.setVisibility(View.GONE);
		}
		holder.musicImg.setImageDrawable(albumInfo.mDrawable);
		holder.musicNameTv.setText(albumInfo.getSongName());
		holder.playCountTv.setText(mContext
				.getString(R.string.album_play_count)
				+ " "
				+ albumInfo.getPlay_count());
		// Both branches set an icon, so a recycled row never keeps the previous track's heart.
		if (albumInfo.isCollection()) {
			holder.collectionImg
					.setImageResource(R.drawable.eyedot_music_love_press);
		} else {
			holder.collectionImg
			.setImageResource(R.drawable.eyedot_music_love);
		}

		// Download state values used for the icon: 0, 2 and 3 show the download icon, and 1 and 4
		// show the done icon.
		if (albumInfo.getDownloadedState() == 0
				|| albumInfo.getDownloadedState() == 3) {
			holder.downloadImg
					.setImageResource(R.drawable.music_details_download);
		} else if (albumInfo.getDownloadedState() == 2) {
			holder.downloadImg
					.setImageResource(R.drawable.music_details_download);
		} else if (albumInfo.getDownloadedState() == 1
				|| albumInfo.getDownloadedState() == 4) {
			holder.downloadImg
					.setImageResource(R.drawable.control_btn_edit_yes);
		}
		holder.collectionImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click listener reads the item again through the captured position when the
				// tap happens.
				DeviceMusicInfo albumInfo = mDeviceMusicInfoList.get(position);
				if (mAlbumListener != null) {
					mAlbumListener.setCollectionStatus(albumInfo);
				}
			}
		});

		holder.downloadImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DeviceMusicInfo albumInfo = mDeviceMusicInfoList.get(position);
				// States 0 and 3 start a download on the device given to the constructor, so that
				// device must be non-null. State 2 only shows the downloading toast, and states 1
				// and 4 ignore the tap.
				if (albumInfo.getDownloadedState() == 0
						|| albumInfo.getDownloadedState() == 3) {
					ChannelManagement.getInstance().downLoadXMLYMusic(
							mDevice.UID, albumInfo.getTrack_id());
				} else if (albumInfo.getDownloadedState() == 2) {
					ToastUtils.showShort(mContext, R.string.downloading_name);
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DeviceMusicInfo albumInfo = mDeviceMusicInfoList.get(position);

				// The listener receives a one-element play list holding this track's id, so track
				// 42 gives [42], together with the device and the item.
				List<Integer> musicList = new ArrayList<Integer>();
				musicList.add(albumInfo.getTrack_id());
				if (mAlbumListener != null) {
					mAlbumListener
							.playSelectMusic(mDevice, albumInfo, musicList);
				}
			}
		});

		return convertView;
	}

	/**
	 * Callbacks implemented by the host screen: this adapter calls playSelectMusic on a row tap
	 * and setCollectionStatus on a heart tap.
	 */
	public interface AlbumListener {
		void playSelectMusic(DeviceInfo device, DeviceMusicInfo info,
				List<Integer> list);

		void downLoadMusic(DeviceInfo device, DeviceMusicInfo info);

		void setCollectionStatus(DeviceMusicInfo info);
	}

	class AlbumInfoItemHolder {
		AlwaysMarqueeTextView musicNameTv;
		ImageView musicImg;
		TextView playCountTv;
		ImageView collectionImg;
		ImageView downloadImg;
		View lineView;
	}
}
