/*
 * Binds a device's music tracks into list rows that show the song, the singer, a favorite heart
 * and a download icon. Taps on those icons become ChannelManagement requests keyed by the device
 * UID given at construction. setData copies the caller's list and refreshes, and getView then
 * reads each DeviceMusicInfo by position. Taps send requests but do not change musicInfo here, so
 * the icons reflect only the data last passed to setData.
 */
package com.sylato.calvanix.EyedotApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.DeviceMusicInfo;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayListAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Adapter-owned list of tracks. setData replaces its contents, so later adds or removals on
     * the caller's list do not show until setData is called again.
     */
    private List<DeviceMusicInfo> musicList = new ArrayList<>();

    private String mDevUID;

    /**
     * When true, getView hides the delete icon on each row it binds.
     */
    private boolean isMP3;

    public MusicPlayListAdapter(Context context, String uid) {
        mContext = context;
        mDevUID = uid;
    }

    public void isMP3(boolean mp3) {
        isMP3 = mp3;
    }

    /**
     * The old entries are cleared before addAll runs, so a null list throws after the clear. An
     * empty list simply shows no rows.
     */
    public void setData(List<DeviceMusicInfo> list) {
        musicList.clear();
        musicList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the DeviceMusicInfo at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // A static flag on ChannelManagement picks one of two row layouts. Both must contain
            // every id looked up below, because the binding code calls methods on each of those
            // views.
            if (ChannelManagement.isNewerApp) {
                convertView = View.inflate(mContext, R.layout.music_list_item, null);
            } else {
                convertView = View.inflate(mContext, R.layout.musi_list_item2, null);
            }
            holder.songName = (AlwaysMarqueeTextView) convertView.findViewById(R.id.song_name_tv);
            holder.singerName = (TextView) convertView.findViewById(R.id.singer_name_tv);
            holder.collectionImg = (ImageView) convertView.findViewById(R.id.collection_music_img);
            holder.downloadImg = (ImageView) convertView.findViewById(R.id.download_music_img);
            holder.deleteImg = (ImageView) convertView.findViewById(R.id.del_music_img);
            holder.musicLayout = (LinearLayout) convertView.findViewById(R.id.music_ll);
            // Storing the holder on the row lets a recycled convertView skip inflation and the id
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DeviceMusicInfo musicInfo = musicList.get(position);
        if (isMP3) {
            holder.deleteImg.setVisibility(View.GONE);
        }
        holder.songName.setText(musicInfo.getSongName());
        if (!"".equals(musicInfo.getSingerName())) {
            holder.singerName.setText(" - " + musicInfo.getSingerName());
        }
        if (musicInfo.isCollection()) {
            holder.collectionImg.setImageResource(R.drawable.eyedot_music_love_press);
        } else {
            holder.collectionImg.setImageResource(R.drawable.eyedot_music_love);
        }

        // The icon depends on the download state: 0 and 2 show the download icon, and 1 and 4 show
        // the check icon.
        if (musicInfo.getDownloadedState() == 0) {
            holder.downloadImg.setImageResource(R.drawable.music_details_download);
        } else if (musicInfo.getDownloadedState() == 2) {
            holder.downloadImg.setImageResource(R.drawable.music_details_download);
        } else if (musicInfo.getDownloadedState() == 1 || musicInfo.getDownloadedState() == 4) {
            holder.downloadImg.setImageResource(R.drawable.control_btn_edit_yes);
        }

        // Listeners are replaced on every bind, so on a recycled row they act on the track now at
        // this position, captured as musicInfo. A favorite is removed by sending a one-element
        // list holding its track id. A non-favorite is added with its id, name and download state.
        holder.collectionImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (musicInfo.isCollection()) {
                    List<Integer> list = new ArrayList<>();
                    list.add(musicInfo.getTrack_id());
                    ChannelManagement.getInstance().delFavoriteTrack(mDevUID, list);
                } else {
                    ChannelManagement.getInstance().addFavoriteTrack(mDevUID, musicInfo.getTrack_id(), musicInfo.getSongName(), musicInfo.getDownloadedState());
                }
            }
        });

        holder.downloadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // States 0 and 3 start a download of the track, and state 2 only shows a toast;
                // any other state does nothing.
                if (musicInfo.getDownloadedState() == 0 || musicInfo.getDownloadedState() == 3) {
                    ChannelManagement.getInstance().downLoadXMLYMusic(mDevUID, musicInfo.getTrack_id());
                } else if (musicInfo.getDownloadedState() == 2) {
                    ToastUtils.showShort(mContext, R.string.downloading_name);
                }
            }
        });

        holder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the device to delete this track id from its history; the adapter's list is
                // left unchanged.
                ChannelManagement.getInstance().delHistoryMusic(mDevUID, musicInfo.getTrack_id());
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so that rebinding a recycled row needs no findViewById calls.
     */
    private class ViewHolder {
        LinearLayout musicLayout;
        AlwaysMarqueeTextView songName;
        TextView singerName;
        ImageView collectionImg, downloadImg, deleteImg;
    }
}
