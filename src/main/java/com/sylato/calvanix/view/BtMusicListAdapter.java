/*
 * Feeds a ListView from a DeviceMusicInfo list that the caller hands in. setData swaps the list
 * and redraws, and getView fills a recycled row from the track at that position.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.DeviceMusicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Track list of the Bluetooth music box: song and singer, or song and album for Ximalaya tracks.
 * The track being played is drawn in the highlight colour.
 */
public class BtMusicListAdapter extends BaseAdapter {
	private Context mContext;
	private List<DeviceMusicInfo> mMusicList = new ArrayList<DeviceMusicInfo>();
	private boolean isXMLY = false;

	public BtMusicListAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<DeviceMusicInfo> musicList) {
		// The list is kept by reference, so later changes by the caller show on the next redraw
		// without another setData.
		mMusicList = musicList;
		notifyDataSetChanged();
	}

	public void setisXMLY(boolean isXMLY) {
		// Rows are not redrawn here. Setting this before setData lets that call's
		// notifyDataSetChanged show the new mode.
		this.isXMLY = isXMLY;
	}

	@Override
	public int getCount() {
		return mMusicList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMusicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_search_music, null);
			// Done only when a row is inflated; recycled rows keep these icons hidden.
			convertView.findViewById(R.id.collection_img).setVisibility(View.GONE);
			convertView.findViewById(R.id.down_load_img).setVisibility(View.GONE);
		}
		TextView musicNameText = (TextView) convertView.findViewById(R.id.music_name_tv);
		TextView singerNameText = (TextView) convertView.findViewById(R.id.singer_name_tv);
		DeviceMusicInfo music = mMusicList.get(position);
		musicNameText.setText(music.getSongName());
		if (isXMLY) {
			singerNameText.setText("《" + music.getAlbumName() + "》");
		} else {
			singerNameText.setText(music.getSingerName());
		}
		// Both colours are set on every bind because a recycled row still carries the colour of
		// the track it showed before.
		int color = music.isCurPlaying ? Color.rgb(0, 180, 255) : Color.DKGRAY;
		musicNameText.setTextColor(color);
		singerNameText.setTextColor(color);
		return convertView;
	}
}
