/*
 * Lists Ximalaya Album objects with title, intro, play count and cover. Each row has two tap
 * targets that pass the row's Album to AlbumClickListener: the cover image asks for the album
 * detail, and the text area asks to play all of its tracks. setData replaces the whole list and
 * then redraws.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.util.ImageLoaderHelper;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.ArrayList;
import java.util.List;

public class AlbumPlaylistAdapter extends BaseAdapter {

	private Context mContext; 
	private List<Album> mAlbumList = new ArrayList<Album>();
	
	private AlbumClickListener mAlbumClickListener;

	public interface AlbumClickListener{
		void goXmlaAlbumDetail(Album album);
		void playAllVoices(Album album);
	}

	public AlbumClickListener getmAlbumClickListener() {
		return mAlbumClickListener;
	}

	public void setmAlbumClickListener(AlbumClickListener mAlbumClickListener) {
		this.mAlbumClickListener = mAlbumClickListener;
	}

	public AlbumPlaylistAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Copies the entries into the adapter's own list, so later changes to the caller's list do not
	 * show until setData is called again.
	 */
	public void setData(List<Album> albumList){
		mAlbumList.clear();
		mAlbumList.addAll(albumList);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mAlbumList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAlbumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlaylistViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new PlaylistViewHolder();
			convertView = View.inflate(mContext, R.layout.item_album_playlist, null);
			viewHolder.tagNameView = (TextView) convertView.findViewById(R.id.album_tagname_txt);
			viewHolder.infoView = (TextView) convertView.findViewById(R.id.album_info_txt);
			viewHolder.playCountView = (TextView) convertView.findViewById(R.id.album_playcount_txt);
			viewHolder.albumImageView = (ImageView) convertView.findViewById(R.id.album_Img);
			viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_ll);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (PlaylistViewHolder) convertView.getTag();
		}

		final Album album = mAlbumList.get(position);
		viewHolder.tagNameView.setText(album.getAlbumTitle());
		// An intro equal to the empty string shows "..."; any other value, including null, is
		// passed to setText as it is.
		String albumIntro = "...";
		if(!"".equals(album.getAlbumIntro())){
			albumIntro = album.getAlbumIntro();
		}
		viewHolder.infoView.setText(albumIntro);
		// The label and count are joined with a colon, for example a label "Plays" and a count of
		// 1234 give "Plays:1234".
		viewHolder.playCountView.setText(mContext.getString(R.string.album_play_count) +":"+album.getPlayCount());
		// The colour change is only applied when isNewerApp is set, and no reset is made in the
		// other case.
		if(ChannelManagement.isNewerApp){
			viewHolder.tagNameView.setTextColor(mContext.getResources().getColor(R.color.white));
			viewHolder.infoView.setTextColor(mContext.getResources().getColor(R.color.music_tv3));
		}
		// The middle-size cover is loaded into the recycled image view, and home_bg_06 is the
		// fallback drawable.
		ImageLoaderHelper.getInstance().displayImage(album.getCoverUrlMiddle(), viewHolder.albumImageView, 
				mContext.getResources().getDrawable(R.drawable.home_bg_06));

		// Listeners are set again on every bind so that a recycled row acts on its current album,
		// not the one it first showed.
		viewHolder.albumImageView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
					if(mAlbumClickListener != null){
						mAlbumClickListener.goXmlaAlbumDetail(album);
					}
			}
			
		});
		viewHolder.contentLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
					if(mAlbumClickListener != null){
						mAlbumClickListener.playAllVoices(album);
					}
			}

		});

		return convertView;
	}

	class PlaylistViewHolder{
		TextView tagNameView;
		TextView infoView;
		TextView playCountView;
		ImageView albumImageView;
		LinearLayout contentLayout;
	}
}
