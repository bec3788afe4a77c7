/*
 * Lists a device's music tracks, and one adapter serves play history, local music and favourites
 * through mode flags that decide which icons show and which delete callback runs. Clicks go to the
 * MusicInterface listener, except the download icon, which calls ChannelManagement directly. Each
 * listener reads the track at its position when clicked, so it follows the current contents of
 * mDeviceMusicInfoList.
 */
package com.sylato.calvanix.EyedotApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.DeviceMusicInfo;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前针对是喜马拉雅而言
 */
public class MusicAdapter extends BaseAdapter{
	Context mContext;
	List<DeviceMusicInfo> mDeviceMusicInfoList=new ArrayList<DeviceMusicInfo>();
	DeviceInfo  mDevice;
	//播放历史
	private boolean isKeerPerLive;
	//播放历史
	boolean isHistoryMusic;
	//本地音乐
	private boolean isLocalMusic;
	boolean isFavorite;
	private MusicInterface mMusicListener;
	public MusicAdapter(Context mContext, DeviceInfo mDevice,MusicInterface musicListener) {
		super();
		this.mContext = mContext;
		this.mDevice = mDevice;
		this.mMusicListener=musicListener;
	}
	public void setIsKeerPerLive(boolean isKeerPerLive){
		this.isKeerPerLive=isKeerPerLive;
	}
	public void isMyFavoriteAdapter(boolean isFavorite){
		this.isFavorite=isFavorite;
	}
	public void isLocalMusic(boolean isLocalMusic){
		this.isLocalMusic=isLocalMusic;
	}
	/**
	 * Copies the given entries into the adapter's own list and redraws.
	 */
	public void setData(List<DeviceMusicInfo> deviceMusicInfoList){
		this.mDeviceMusicInfoList.clear();
		this.mDeviceMusicInfoList.addAll(deviceMusicInfoList);
		this.notifyDataSetChanged();
	}
	public void isHistoryMusic(boolean isHistoryMusic){
		this.isHistoryMusic=isHistoryMusic;
	}
	
	public void setListener(MusicInterface musicListener){
		this.mMusicListener=musicListener;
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
	/** 点击歌曲名播放音乐，下载，收藏，删除*/
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MusicAdapterViewHolder viewHolder;
		if(convertView==null){
			viewHolder=new MusicAdapterViewHolder();
			if(isKeerPerLive){
				convertView = View.inflate(mContext, R.layout.item_keerper_history_music, null);	
			}else{
				convertView = View.inflate(mContext, R.layout.item_collection_music, null);	
			}
			viewHolder.marqueeNameTv = (AlwaysMarqueeTextView) convertView.findViewById(R.id.collection_music_name_tv);
			viewHolder.delImg = (ImageView) convertView.findViewById(R.id.collection_music_del_img);
			viewHolder.collectionImg = (ImageView) convertView.findViewById(R.id.collection_music_img);
			viewHolder.downloadImg=(ImageView)convertView.findViewById(R.id.download_music_img);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(MusicAdapterViewHolder) convertView.getTag();
		}
		DeviceMusicInfo info=mDeviceMusicInfoList.get(position);
		// Older app styling recolours the song name; newer builds keep the layout's colour.
		if(!ChannelManagement.isNewerApp){
			viewHolder.marqueeNameTv.setTextColor(mContext.getResources().getColor(R.color.music_color2));
		}
		if(info.isCollection()){
			viewHolder.collectionImg.setImageResource(R.drawable.music_details_love_press);
		}else{
			viewHolder.collectionImg.setImageResource(R.drawable.music_details_love);
		}
		// Visibility checks the flags in the order history, local, favourite, so if two are set
		// only the first counts; with none set, the icons keep their previous visibility.
		if(isHistoryMusic){//播放历史
			viewHolder.downloadImg.setVisibility(View.GONE);
			viewHolder.collectionImg.setVisibility(View.GONE);
		} else if(isLocalMusic){//本地音乐
			viewHolder.downloadImg.setVisibility(View.GONE);
			viewHolder.collectionImg.setVisibility(View.VISIBLE);
		}else if(isFavorite){//我的收藏
			viewHolder.downloadImg.setVisibility(View.GONE);
			viewHolder.collectionImg.setVisibility(View.GONE);
		}
		// States 1 and 4 leave the download icon unchanged, so a recycled row shows whatever image
		// it had before.
		if(info.getDownloadedState()==0 ){
			viewHolder.downloadImg.setImageResource(R.drawable.music_details_download);
		}else if(info.getDownloadedState()==2 ){//下载中
			viewHolder.downloadImg.setImageResource(R.drawable.music_details_download);
		}else if(info.getDownloadedState()==1){
		}else if(info.getDownloadedState()==4){
		}
		viewHolder.marqueeNameTv.setText(info.getSongName());
		//播放音乐
		convertView.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceMusicInfo currentInfo=mDeviceMusicInfoList.get(position);
 				// Playback gets a one-element list holding just this track's id.
 				List<Integer> list = new ArrayList<Integer>();
 				list.add(currentInfo.getTrack_id());
				if(mMusicListener!=null){
					mMusicListener.playFavoriteMusic(mDevice,currentInfo,list);
				}
			}
		});
		//删除当前音乐
		viewHolder.delImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceMusicInfo currentInfo=mDeviceMusicInfoList.get(position);
				List<Integer> list= new ArrayList<Integer>();
				list.add(currentInfo.getTrack_id());
				if(mMusicListener!=null){
					// Delete checks the flags in the order history, favourite, local, which
					// differs from the visibility order, so with both local and favourite set the
					// row looks local but deletes as a favourite.
					if(isHistoryMusic){//播放历史
						mMusicListener.delLastTimeMusic(currentInfo);	
					}else if(isFavorite){//我的收藏  
						mMusicListener.delMyFavoriteMusic(currentInfo);
					}else if(isLocalMusic){//本地音乐
				 		mMusicListener.delLocalMusic(currentInfo);
					}
				}
			}
		});
		//下载
		viewHolder.downloadImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceMusicInfo currentInfo=mDeviceMusicInfoList.get(position);
				// Only states 0 and 3 start a device-side download by the device UID and track id;
				// state 2 only shows a "downloading" toast.
				if(currentInfo.getDownloadedState()==0 || currentInfo.getDownloadedState()==3){
					ChannelManagement.getInstance().downLoadXMLYMusic(mDevice.UID,currentInfo.getTrack_id());
				}else if(currentInfo.getDownloadedState()==2){//下载中
					ToastUtils.showShort(mContext, R.string.downloading_name);
				}
			}
		});
		//收藏 
		viewHolder.collectionImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Favouriting does anything only in local-music mode; in other modes the icon
				// click is ignored.
				if(isLocalMusic){ //本地音乐
					DeviceMusicInfo currentInfo=mDeviceMusicInfoList.get(position);
					if(mMusicListener!=null){
						mMusicListener.setCollectionStatus(currentInfo);
					}
				}
			}
		});
		return convertView;
	}
	
	class MusicAdapterViewHolder{
		AlwaysMarqueeTextView marqueeNameTv;
		ImageView downloadImg;
		ImageView delImg;
		ImageView collectionImg;
	}
	/**
	 * Callbacks the host screen implements; this adapter calls the play, the three delete methods
	 * and setCollectionStatus.
	 */
	public interface  MusicInterface{
		void downLoadMusic(DeviceInfo currentDevice,DeviceMusicInfo deviceMusicInfo);
		/**点击音乐播放*/
		 void playFavoriteMusic(DeviceInfo device, DeviceMusicInfo currentDeviceMusicInfo, List<Integer> albumIdItemList);
		 /** 点击删除当前历史记录*/
		void delLastTimeMusic(DeviceMusicInfo currentDeviceMusicInfo);
		/**点击收藏*/
		void setCollectionStatus(DeviceMusicInfo currentDeviceMusicInfo);
		/**点击删除当前本地音乐*/
		void delLocalMusic(DeviceMusicInfo currentDeviceMusicInfo);
		/**点击删除当前我的收藏*/
		void delMyFavoriteMusic(DeviceMusicInfo currentDeviceMusicInfo);
		void playHistoryMusic(DeviceInfo currentDeviceMusicInfo, DeviceMusicInfo playMeaageList);
		
	}
}
