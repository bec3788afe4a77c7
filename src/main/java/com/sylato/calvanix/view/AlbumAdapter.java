/*
 * Feeds a grid of music album tiles, filled in one of two ways: a tag list with a tag-to-Album
 * map, or a list of CustomAlbum entries. Whichever setData ran last sets isNewMethod, and that
 * flag decides what getCount, getItem and getView read. Tapping a tile sends a play request for
 * the device's UID through ChannelManagement, or passes control to MusicClickListener for the
 * more, favourite and history pages. setDialog and setHander supply an optional loading dialog
 * that is shown briefly on custom tile taps.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.LoadingDialog;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.CustomAlbum;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.util.ImageLoaderHelper;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AlbumAdapter extends BaseAdapter {

	private Context mContext;
	private DeviceInfo mDevice;

	private List<String> tagNameList = new ArrayList<String>();
	private Map<String, Album> musicTagsMap = new HashMap<String, Album>();
	private MusicClickListener mMusicClickListener;
	/**
	 * False selects the tag-list data and true selects the CustomAlbum data; the two data sets are
	 * kept separately and the unused one is not cleared.
	 */
	private boolean isNewMethod = false;
	private List<CustomAlbum> mCustomAlbumList = new ArrayList<CustomAlbum>();
	private LoadingDialog dialog = null;
	private Handler hander;
	public interface MusicClickListener {
		/**
		 * 根据标签值来跳更多界面
		 * 
		 * @param tagValue
		 */
		void goXmlaMorePage(int tagValue);
		/**
		 * 根据矩形图片名称进入列表详情界面
		 * @param convertValue
		 */
		void goXmlaAlbumPage(String convertValue);
	}
	public void setClickListener(MusicClickListener listener) {
		this.mMusicClickListener = listener;
	}

	public AlbumAdapter(Context context, DeviceInfo devinfo) {
		this.mContext = context;
		this.mDevice = devinfo;
	}

	/**
	 * Row order follows tagsList, and each row looks its Album up in map by tag name.
	 */
	public void setData(List<String> tagsList, Map<String, Album> map) {
		this.tagNameList.clear();
		this.musicTagsMap.clear();

		this.tagNameList.addAll(tagsList);
		this.musicTagsMap.putAll(map);
		
		isNewMethod = false;
		this.notifyDataSetChanged();
	}
	
	public void setData(List<CustomAlbum> list) {
		this.mCustomAlbumList.clear();
		this.mCustomAlbumList.addAll(list);
		
		isNewMethod = true;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return isNewMethod?(mCustomAlbumList.size()):tagNameList.size();
	}

	@Override
	public Object getItem(int position) {
		return isNewMethod?mCustomAlbumList.get(position):tagNameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumViewHolder viewHolder = null;
		ImageView coverView = null;
		TextView nameView = null;
		RelativeLayout bottomMenuLayout = null;
		ImageView moreInfoView = null;
		if (convertView == null) {
			viewHolder = new AlbumViewHolder();
			convertView = View.inflate(mContext, R.layout.item_music_scratchable_latex, null);
			nameView = (TextView) convertView.findViewById(R.id.album_name_tv);
			coverView = (ImageView) convertView.findViewById(R.id.album_bgImg);
			bottomMenuLayout = (RelativeLayout) convertView.findViewById(R.id.bottom_menu_rlayout);
			moreInfoView = (ImageView) convertView.findViewById(R.id.album_more_info_img);
			viewHolder.coverView = coverView;
			viewHolder.nameView = nameView;
			viewHolder.bottomMenuLayout = bottomMenuLayout;
			viewHolder.moreInfoView = moreInfoView;

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AlbumViewHolder) convertView.getTag();
		}
		
		if(isNewMethod){
			final CustomAlbum customAlbum = mCustomAlbumList.get(position);
			viewHolder.nameView.setText(customAlbum.getAlbumTitle());
			viewHolder.coverView.setImageDrawable(mContext.getResources().getDrawable(customAlbum.getImageSource()));
			if(customAlbum.isShowMenu()){
				viewHolder.bottomMenuLayout.setVisibility(View.VISIBLE);
			}else{
				viewHolder.bottomMenuLayout.setVisibility(View.GONE);
			}
			viewHolder.moreInfoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mMusicClickListener!=null){
						mMusicClickListener.goXmlaAlbumPage(customAlbum.getAlbumTitle());
					}
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog only appears after setDialog has been called, and it is dismissed
					// after 1300 ms only if setHander was also called; otherwise it stays open.
					if(dialog != null){
						dialog.show();
						if(hander != null){
							hander.postDelayed(new Runnable() {
								@Override
								public void run() {
									if(dialog != null) {
										dialog.dismiss();
									}
								}
							}, 1300);
						}
					}
					// Devices whose P2P version is below 12 play shown-menu, Baidu type 0 albums
					// directly by id, except children's songs, which always go through the switch
					// below.
					if(mDevice.getP2pVersion() < 12 && customAlbum.getBaiduType() ==0
							&&customAlbum.isShowMenu() && CustomAlbum.ALBUMTYPE_CHILSONG!=customAlbum.getImgType()){
						ChannelManagement.getInstance().playXMLYAlbum(mDevice.UID, (int)customAlbum.getId());
					}else{
						switch(customAlbum.getImgType()){
						case CustomAlbum.ALBUMTYPE_NEWSONG:
							// These three types ask the device to play a Baidu album, each with
							// its own fixed number passed as given.
							ChannelManagement.getInstance().playBAIDUAlbum(mDevice.UID, 1);
							break;
						case CustomAlbum.ALBUMTYPE_OLDSONG:
							ChannelManagement.getInstance().playBAIDUAlbum(mDevice.UID, 22);
							break;
						case CustomAlbum.ALBUMTYPE_EUSONG:
							ChannelManagement.getInstance().playBAIDUAlbum(mDevice.UID, 21);
							break;
						case CustomAlbum.ALBUMTYPE_PURESONG:
						case CustomAlbum.ALBUMTYPE_RADIOSONG:
							// Only versions above 12 get the type-aware call with type 0, so
							// version 12 itself uses the plain call.
							if(mDevice.getP2pVersion() > 12){
								ChannelManagement.getInstance().playXMLYAlbumWithDifType(mDevice.UID, (int)customAlbum.getId(),0);
							} else {
								ChannelManagement.getInstance().playXMLYAlbum(mDevice.UID, (int)customAlbum.getId());
							}
						break;
						case CustomAlbum.ALBUMTYPE_CHILSONG:
							// Children's songs are fetched as an album list from the Ximalaya SDK
							// first, and playback waits for onSuccess.
							Map<String,String> map = new HashMap<String,String>();
							map.put("category_id", "6");
							map.put("calc_dimension", "1");
							CommonRequest.getAlbumList(map, new IDataCallBack() {

								@Override
								public void onSuccess(Object o) {
									onAlbumList((AlbumList) o);
								}
								// plays a random album from the loaded list
								public void onAlbumList(AlbumList albumList) {
									if (albumList != null && albumList.getAlbums() != null && albumList.getAlbums().size() > 0) {
											Random rand = new Random();  
											// The random index falls in [0, size), so any album in
											// the returned list can be chosen; an empty or null
											// list plays nothing.
											int randnum = rand.nextInt(albumList.getAlbums().size());  
											// The long id is narrowed to int when it is passed to
											// the play calls.
											long albumId = albumList.getAlbums().get(randnum).getId();
											if(mDevice.getP2pVersion() > 12){
												ChannelManagement.getInstance().playXMLYAlbumWithDifType(mDevice.UID, (int)albumId,0);
											} else {
												ChannelManagement.getInstance().playXMLYAlbum(mDevice.UID, (int)albumId);
											}
									}
								}
								
								// A failed request is only printed, and no playback or user
								// message follows.
								@Override public void onError(int code, String message) { 
									System.out.println("code = [" +
									code + "], message = [" + message + "]"); 
									} 
								});
							break;
						case CustomAlbum.ALBUMTYPE_MORE:
						// These entry tiles open a page through the listener, keyed by the album's
						// type tag, and do nothing when no listener is set.
						case CustomAlbum.ALBUMTYPE_FAVORITE:
						case CustomAlbum.ALBUMTYPE_HISTORY:
							if(mMusicClickListener!=null){
								mMusicClickListener.goXmlaMorePage(customAlbum.getTypeTag());
							}
							break;
						}
					}
				}
			});
		}else {
			final String tagName = tagNameList.get(position);
			viewHolder.nameView.setText(tagName);
			final Album album = musicTagsMap.get(tagName);
			if(album != null){
				// The cover loads from the large cover URL and shows home_bg_06 as the fallback
				// drawable.
				ImageLoaderHelper.getInstance().displayImage(album.getCoverUrlLarge(), viewHolder.coverView, 
						mContext.getResources().getDrawable(R.drawable.home_bg_06));
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogHelper.tipOutPut("AlbumAdapter", "play id = "+album.getId());
						if(mDevice.getP2pVersion() > 12){
							ChannelManagement.getInstance().playXMLYAlbumWithDifType(mDevice.UID, (int)album.getId(),0);
						} else {
							ChannelManagement.getInstance().playXMLYAlbum(mDevice.UID, (int)album.getId());
						}
					}
				});
			}else{
				// A tag with no map entry keeps the image the recycled row already had and shows
				// an abnormal-data toast when tapped.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ToastUtils.showShort(mContext, R.string.abnormal_data);
					}
				});
			}
		}


		return convertView;
	}
	
	class AlbumViewHolder {
		TextView nameView;
		ImageView coverView;
		ImageView moreInfoView;
		RelativeLayout bottomMenuLayout;
	}

	public void setDialog(LoadingDialog dialog) {
		this.dialog = dialog;
	}
	public void setHander(Handler hander) {
		this.hander = hander;
	}
	
}
