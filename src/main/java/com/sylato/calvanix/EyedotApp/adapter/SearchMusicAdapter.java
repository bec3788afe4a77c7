/*
 * Lists music search results for one device, each row showing the song name, the album name, a
 * collection icon and a download icon. setData copies the results in and redraws. getView binds a
 * reused row and sets three listeners, each of which reads the item at its position when tapped.
 * Collection taps and row taps go to the SearchMusicListener, if one is set; a row tap wraps the
 * item's track id in a one-element list. Download taps skip the listener and call
 * ChannelManagement directly with the UID of the device passed to the constructor, or show a
 * toast.
 */
package com.sylato.calvanix.EyedotApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.DeviceMusicInfo;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.List;

public class SearchMusicAdapter extends BaseAdapter {
    List<DeviceMusicInfo> mDeviceMusicInfoList = new ArrayList<>();
    SearchMusicListener mSearchMusicListener;
    Context mContext;
    /**
     * The device whose UID goes with each download request and which is handed back on row taps;
     * it is fixed for the adapter's life.
     */
    DeviceInfo mDevice;

    public SearchMusicAdapter(Context mContext, DeviceInfo mDevice, SearchMusicListener mSearchMusicListener) {
        this.mContext = mContext;
        this.mDevice = mDevice;
        this.mSearchMusicListener = mSearchMusicListener;
    }

    /**
     * Replaces the adapter's own copy rather than appending, then asks the list to redraw.
     */
    public void setData(List<DeviceMusicInfo> mDeviceMusicInfoList) {
        this.mDeviceMusicInfoList.clear();
        this.mDeviceMusicInfoList.addAll(mDeviceMusicInfoList);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicViewHolder mHolder;
        if (convertView == null) {
            mHolder = new MusicViewHolder();
            convertView = View.inflate(mContext, R.layout.item_search_music, null);
            mHolder.musicNameText = (AlwaysMarqueeTextView) convertView.findViewById(R.id.music_name_tv);
            mHolder.singerNameText = (TextView) convertView.findViewById(R.id.singer_name_tv);
            mHolder.collectionImg = (ImageView) convertView.findViewById(R.id.collection_img);
            mHolder.downloadImg = (ImageView) convertView.findViewById(R.id.down_load_img);
            convertView.setTag(mHolder);
        } else {
            mHolder = (MusicViewHolder) convertView.getTag();
        }
        // The item is read again for each bind, so changes made to it before a setData or
        // notifyDataSetChanged call show up on the next draw.
        DeviceMusicInfo mDeviceMusicInfo = mDeviceMusicInfoList.get(position);
        if(!ChannelManagement.isNewerApp){
            mHolder.musicNameText.setTextColor(mContext.getResources().getColor(R.color.music_color2));
            mHolder.singerNameText.setTextColor(mContext.getResources().getColor(R.color.music_color4));
        }

        mHolder.musicNameText.setText(mDeviceMusicInfo.getSongName());
        // The album name is wrapped in brackets with two trailing spaces, so album "Hits" is
        // displayed as 《Hits》 followed by two spaces.
        mHolder.singerNameText.setText("《" + mDeviceMusicInfo.getAlbumName() + "》  ");

        // Both branches set an image, so a recycled row never keeps the previous row's collection
        // icon.
        if (mDeviceMusicInfo.isCollection()) {
            mHolder.collectionImg.setImageResource(R.drawable.eyedot_music_love_press);
        } else {
            mHolder.collectionImg.setImageResource(R.drawable.eyedot_music_love);
        }

        // States 0 and 2 show the download drawable, and states 1 and 4 show the check drawable.
        // Any other value, such as 3, sets no image, so the row keeps whatever image it last had.
        if (mDeviceMusicInfo.getDownloadedState() == 0) {
            mHolder.downloadImg.setImageResource(R.drawable.music_details_download);
        } else if (mDeviceMusicInfo.getDownloadedState() == 2) {
            mHolder.downloadImg.setImageResource(R.drawable.music_details_download);
        } else if (mDeviceMusicInfo.getDownloadedState() == 1 || mDeviceMusicInfo.getDownloadedState() == 4) {
            mHolder.downloadImg.setImageResource(R.drawable.control_btn_edit_yes);
        }

        mHolder.collectionImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter does not change the item here; the icon only changes once the caller
                // updates the item and redraws or calls setData.
                DeviceMusicInfo mDeviceMusicInfo = mDeviceMusicInfoList.get(position);
                if (mSearchMusicListener != null) {
                    mSearchMusicListener.setCollectionStatus(mDeviceMusicInfo);
                }
            }
        });

        mHolder.downloadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceMusicInfo mDeviceMusicInfo = mDeviceMusicInfoList.get(position);
                // Only states 0 and 3 send a download request, using the device UID and the item's
                // track id. State 2 shows a toast, and every other state does nothing.
                if (mDeviceMusicInfo.getDownloadedState() == 0 || mDeviceMusicInfo.getDownloadedState() == 3) {
                    //去下载
                    ChannelManagement.getInstance().downLoadXMLYMusic(mDevice.UID, mDeviceMusicInfo.getTrack_id());
                } else if (mDeviceMusicInfo.getDownloadedState() == 2) {
                    //下载中
                    ToastUtils.showShort(mContext, R.string.downloading_name);
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceMusicInfo mDeviceMusicInfo = mDeviceMusicInfoList.get(position);
                // The listener always receives a one-element list; for example, track id 42
                // becomes the list [42].
                List<Integer> trackIdList = new ArrayList<>();
                trackIdList.add(mDeviceMusicInfo.getTrack_id());
                if (mSearchMusicListener != null) {
                    mSearchMusicListener.playSelectMusic(mDevice, mDeviceMusicInfo, trackIdList);
                }

            }
        });
        return convertView;
    }

    /**
     * Caches the four child views of one row, attached as the row's tag.
     */
    class MusicViewHolder {
        ImageView collectionImg;
        ImageView downloadImg;
        AlwaysMarqueeTextView musicNameText;
        TextView singerNameText;
    }

    /**
     * Callbacks for collection toggling and playback; the adapter itself does not update
     * collection state.
     */
    public interface SearchMusicListener {
        void setCollectionStatus(DeviceMusicInfo mDeviceMusicInfo);

        void playSelectMusic(DeviceInfo mDevice, DeviceMusicInfo mDeviceMusicInfo, List<Integer> musicInfoList);
    }
}
