/*
 * Shows a grid of music categories for one device, filled from the Ximalaya open SDK. On create it
 * configures CommonRequest, fetches the tags of category 2, and starts one album-list request for
 * each wanted tag. Each album callback bumps getAlbumDataCount; when that count reaches the number
 * of requested tags, message 1001 on xmlyHandler hides the progress bar and setAlbumDataToAdapter
 * rebuilds the grid. While resumed, a MusicListener on BluetoothMusicCallbackProxy stores the play
 * state and current song and posts messages, so xmlyHandler updates the bottom bar. Clicks send
 * play or pause commands through ChannelManagement or open other activities, passing the device
 * info along.
 */
package com.sylato.calvanix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.calvanix.bean.DeviceBlueToothMusicInfo;
import com.calvanix.bean.DeviceBlueToothSystemInfo;
import com.calvanix.callback.MusicListener;
import com.calvanix.manager.BluetoothMusicCallbackProxy;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.CustomAlbum;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.DeviceMusicInfo;
import com.sylato.calvanix.bean.XiMaLaYaCategory;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.view.AlbumAdapter;
import com.sylato.calvanix.LoadingDialog;
import com.sylato.calvanix.view.MyProgressBar;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.tag.Tag;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MusicLibraryScratchableLatexActivity extends BaseActivity implements
		View.OnClickListener,AlbumAdapter.MusicClickListener{
	private ImageView back;
	private TextView title;
	private View title_line;
	private TextView right2_tv;
	private RelativeLayout cur_music_rel;
	private TextView cur_music_name_tv;
	private ImageView cur_play_status_img;
	private GridView album_gv;
	private RelativeLayout title_father;
	
	private AlbumAdapter mAlbumAdapter;
	private RelativeLayout root_layout;
	private DeviceInfo mDeviceInfo;
	private LoadingDialog dialog = null;
	/**
	 * Tag names in the order their album requests were started; this fixes the grid order and is
	 * the target value for getAlbumDataCount.
	 */
	private List<String> tagNameList = new ArrayList<String>();
	/**
	 * Per tag, one album picked at random to supply the tile's cover and id; it stays null until a
	 * non-empty album list arrives for that tag.
	 */
	private Map<String, Album> musicTagsMap = new HashMap<String, Album>();
	/**
	 * Per tag, the full fetched album list; it starts as an empty list, so refreshAblumList can
	 * read its size even when the request failed.
	 */
	private Map<String, List<Album>> allMusicTagsMap = new HashMap<String, List<Album>>();
	/**
	 * Album requests finished so far, counting failures; it goes back to 0 once it equals
	 * tagNameList.size().
	 */
	int getAlbumDataCount = 0;
	private MyProgressBar mProgressBar;
	/**
	 * Last value from onVolume: 1 or 2 shows the play drawable, while 0, 3 or 4 shows pause; any
	 * other value leaves the icon unchanged.
	 */
	private int playState;
	/**
	 * Last reported track with a positive total time; while null, the play button shows a tip
	 * instead of sending a command.
	 */
	private DeviceMusicInfo mCurPlayMusicInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_ku_scratchable_latex);
		// Throws if the starting intent carries no extras; the device info is read by the tag
		// filter, the adapter and every device command.
		mDeviceInfo = (DeviceInfo) getIntent().getExtras().getSerializable("deviceInfo");
		
		
		// The SDK gets its key, package and secret here, before initData issues getTags.
		CommonRequest mXimaLaya = CommonRequest.getInstanse();
		mXimaLaya.setAppkey(CalvaNixApplication.pgyAppKey);
        mXimaLaya.setPackid(CalvaNixApplication.appPackageName);
        mXimaLaya.init(this, CalvaNixApplication.pgyAppSecret);
		mProgressBar = new MyProgressBar(this);
		// The bar stays visible until xmlyHandler handles message 1001.
		mProgressBar.show();
		// initView must run before initData, because the data callbacks end in
		// setAlbumDataToAdapter, which writes into mAlbumAdapter.
		initView();
		initData();
	}
	private void initData() {
		Map<String, String> tagMap = new HashMap<String, String>();
		tagMap.put("category_id", "2");
		tagMap.put("type", "0");
		
		// Requests the tags of category 2 with type 0; which of them match the localized names
		// decides which album lists get loaded.
		CommonRequest.getTags(tagMap, new IDataCallBack() {
			@Override
			public void onSuccess(Object object) {
				TagList tagList = (TagList) object;
				handleTagList(tagList);

			}
			// Tags are kept only when their name equals one of the localized strings exactly: two
			// names when the device reports a P2P version above 11, five otherwise. Each match
			// goes into all three collections before its album request starts. If no tag matches,
			// no album request is made and nothing here sends 1001.
			public void handleTagList(TagList tag){
				if (mDeviceInfo.getP2pVersion() > 11) {

					for (Tag t : tag.getTagList()) {
						if (t.getTagName().equals(getString(R.string.keerperap_xmly_radio))|| t.getTagName().equals(getString(R.string.keerperap_xmly_puremusic))) {
							musicTagsMap.put(t.getTagName(), null);
							allMusicTagsMap.put(t.getTagName(), new ArrayList<Album>());
							tagNameList.add(t.getTagName());
							getAlbumFromTag(t.getTagName());
							LogHelper.d("getAlbumFromTag:"+t.getTagName());
						}
					}
				} else {

					for (Tag t : tag.getTagList()) {
						if (t.getTagName().equals(getString(R.string.keerperap_xmly_radio))
								|| t.getTagName().equals(getString(R.string.keerperap_xmly_puremusic))
								|| t.getTagName().equals(getString(R.string.keerperap_xmly_eusong))
								|| t.getTagName().equals(getString(R.string.keerperap_xmly_musiclist))
								|| t.getTagName().equals(getString(R.string.keerperap_xmly_oldsong))) {
							musicTagsMap.put(t.getTagName(), null);
							allMusicTagsMap.put(t.getTagName(), new ArrayList<Album>());
							tagNameList.add(t.getTagName());
							getAlbumFromTag(t.getTagName());
							LogHelper.d("getAlbumFromTag:"+t.getTagName());
						}
					}
				}
			}
			@Override
			public void onError(int arg0, String arg1) {
				// On failure the grid is still built; with no tags registered, it holds only the
				// fixed entries.
				xmlyHandler.sendEmptyMessage(1001);
			}
		});
	}
	/**
	 * Fetches the albums of category 2 for one tag with calc_dimension 1. Both callbacks advance
	 * the shared counter, so the grid is built once every requested tag has answered.
	 */
	private void getAlbumFromTag(final String tagName) {
		Map<String, String> albumMap = new HashMap<String, String>();
		albumMap.put("category_id", "2");
		albumMap.put("tag_name", tagName);
		albumMap.put("calc_dimension", "1");
		CommonRequest.getAlbumList(albumMap, new IDataCallBack() {
			@Override
			public void onSuccess(Object object) {
				AlbumList albumList = (AlbumList) object;
				handleAlbumList(albumList);
			}
			public void handleAlbumList(AlbumList albumList){
				getAlbumDataCount++;
				 int listSize = albumList.getAlbums().size();
				// An empty result leaves the tag with its empty list and null pick from
				// handleTagList, so setAlbumDataToAdapter skips it.
				if (listSize > 0) {
					allMusicTagsMap.put(tagName, albumList.getAlbums());
					// Random cover album; with 20 albums, nextInt(20) gives an index from 0 to 19.
					musicTagsMap.put(tagName, albumList.getAlbums().get(new Random().nextInt(listSize)));
					for (int i = 0; i < listSize; i++) {
						LogHelper.d("getAlbumFromTag:"+tagName+"    "+albumList.getAlbums().get(i).getAlbumTitle()
								+"  "+albumList.getAlbums().get(i).getAlbumTags());
					}
					
				}
				// Example with two tags: the first reply makes the count 1 and nothing happens;
				// the second makes it 2, equal to the list size, so 1001 is sent and the count
				// returns to 0.
				if(getAlbumDataCount == tagNameList.size()){//所有分类获取完后，更新界面
					xmlyHandler.sendEmptyMessage(1001);
					getAlbumDataCount = 0;
				}
			}
			@Override
			public void onError(int arg0, String arg1) {
				// A failure still counts as an answer, so one failed tag does not stop the others
				// from being shown.
				getAlbumDataCount++;
				if (getAlbumDataCount == tagNameList.size()) {
					xmlyHandler.sendEmptyMessage(1001);
					getAlbumDataCount = 0;
				}

			}
		});
		
	}
	/**
	 * Draws a new random album for each tag from the lists already fetched, with no new request,
	 * then rebuilds the grid through 1001. Tags with empty lists keep their previous pick.
	 */
	private void refreshAblumList(){
		for (String tagName : tagNameList) {
			int listSize = allMusicTagsMap.get(tagName).size();
			if (listSize > 0) {
				musicTagsMap.put(tagName, allMusicTagsMap.get(tagName).get(new Random().nextInt(listSize)));
			}
		}
		  
		xmlyHandler.sendEmptyMessage(1001);
	}
	
	/**
	 * Clears and refills the list each time, so repeated 1001 messages never duplicate tiles. The
	 * order is: three fixed entries with preset type numbers when the P2P version is above 11,
	 * then one entry per loaded tag in tagNameList order, then the children, favorite, history and
	 * more entries.
	 */
	private void setAlbumDataToAdapter(){
		mCustomAlbumList.clear();
		
		if (mDeviceInfo.getP2pVersion() > 11) {
			CustomAlbum customAlbum5 = new CustomAlbum();
				customAlbum5.setImgType(CustomAlbum.ALBUMTYPE_NEWSONG);
				customAlbum5.setAlbumTags(getString(R.string.keerperap_baidu_newsong));
				customAlbum5.setAlbumTitle(getString(R.string.keerperap_baidu_newsong));
			CustomAlbum customAlbum6 = new CustomAlbum();
				customAlbum6.setImgType(CustomAlbum.ALBUMTYPE_OLDSONG);
				customAlbum6.setAlbumTitle(getString(R.string.keerperap_baidu_oldsong));
				customAlbum5.setAlbumTags(getString(R.string.keerperap_baidu_oldsong));
			CustomAlbum customAlbum7 = new CustomAlbum();
				customAlbum7.setImgType(CustomAlbum.ALBUMTYPE_EUSONG);
				customAlbum7.setAlbumTitle(getString(R.string.keerperap_baidu_eusong));
				customAlbum5.setAlbumTags(getString(R.string.keerperap_baidu_eusong));
				customAlbum5.setBaiduType(1);
				customAlbum6.setBaiduType(22);
				customAlbum7.setBaiduType(21);
				mCustomAlbumList.add(customAlbum5);
				mCustomAlbumList.add(customAlbum6);
				mCustomAlbumList.add(customAlbum7);
		}
		// Each loaded tag's name selects its image type, and its random pick supplies the cover
		// and id; a tag matching none of the five names adds no tile.
		for (String tagName : tagNameList) {
			// tags whose album request failed or returned nothing have no album to show
			if (musicTagsMap.get(tagName) == null) {
				continue;
			}
			if (tagName.equals(getString(R.string.keerperap_xmly_musiclist))) {
				CustomAlbum customAlbum1 = new CustomAlbum();
				customAlbum1.setImgType(CustomAlbum.ALBUMTYPE_NEWSONG);
				customAlbum1.setAlbumTitle(tagName);
				customAlbum1.setCoverUrlLarge(musicTagsMap.get(tagName).getCoverUrlLarge());
				customAlbum1.setId(musicTagsMap.get(tagName).getId());
				mCustomAlbumList.add(customAlbum1);
			}else if(tagName.equals(getString(R.string.keerperap_xmly_oldsong))){
				CustomAlbum customAlbum2 = new CustomAlbum();
				customAlbum2.setImgType(CustomAlbum.ALBUMTYPE_OLDSONG);
				customAlbum2.setAlbumTitle(tagName);
				customAlbum2.setCoverUrlLarge(musicTagsMap.get(tagName).getCoverUrlLarge());
				customAlbum2.setId(musicTagsMap.get(tagName).getId());
				mCustomAlbumList.add(customAlbum2);
			}else if(tagName.equals(getString(R.string.keerperap_xmly_eusong))){
				CustomAlbum customAlbum3 = new CustomAlbum();
				customAlbum3.setImgType(CustomAlbum.ALBUMTYPE_EUSONG);
				customAlbum3.setAlbumTitle(tagName);
				customAlbum3.setCoverUrlLarge(musicTagsMap.get(tagName).getCoverUrlLarge());
				customAlbum3.setId(musicTagsMap.get(tagName).getId());
				mCustomAlbumList.add(customAlbum3);

			}else if(tagName.equals(getString(R.string.keerperap_xmly_puremusic))){
				CustomAlbum customAlbum4 = new CustomAlbum();
				customAlbum4.setImgType(CustomAlbum.ALBUMTYPE_PURESONG);
				customAlbum4.setAlbumTitle(tagName);
				customAlbum4.setCoverUrlLarge(musicTagsMap.get(tagName).getCoverUrlLarge());
				customAlbum4.setId(musicTagsMap.get(tagName).getId());
				mCustomAlbumList.add(customAlbum4);
			}else if(tagName.equals(getString(R.string.keerperap_xmly_radio))){
				CustomAlbum customAlbum5 = new CustomAlbum();
				customAlbum5.setImgType(CustomAlbum.ALBUMTYPE_RADIOSONG);
				customAlbum5.setAlbumTitle(tagName);
				customAlbum5.setCoverUrlLarge(musicTagsMap.get(tagName).getCoverUrlLarge());
				customAlbum5.setId(musicTagsMap.get(tagName).getId());
				mCustomAlbumList.add(customAlbum5);
			
			}
		}
		
		
		// The children tile is always added, with an empty cover and id 0; goXmlaAlbumPage
		// recognises it by its title.
		CustomAlbum customAlbumChild = new CustomAlbum();
		customAlbumChild.setImgType(CustomAlbum.ALBUMTYPE_CHILSONG);
		customAlbumChild.setAlbumTitle(getString(R.string.keerperap_xmly_child));
		customAlbumChild.setCoverUrlLarge("");
		customAlbumChild.setId(0L);
		mCustomAlbumList.add(customAlbumChild);
		
		// These last three tiles carry a type tag instead of an album id or cover.
		CustomAlbum customAlbum8 = new CustomAlbum();
		customAlbum8.setImgType(CustomAlbum.ALBUMTYPE_FAVORITE);
		customAlbum8.setTypeTag(CustomAlbum.TAGTYPE_FAVORITE);
		customAlbum8.setAlbumTitle(getString(R.string.my_favorite_music));
		
		CustomAlbum customAlbum9 = new CustomAlbum();
		customAlbum9.setImgType(CustomAlbum.ALBUMTYPE_HISTORY);
		customAlbum9.setTypeTag(CustomAlbum.TAGTYPE_HISTORY);
		customAlbum9.setAlbumTitle(getString(R.string.history_recode));
		
		CustomAlbum customAlbum10 = new CustomAlbum();
		customAlbum10.setImgType(CustomAlbum.ALBUMTYPE_MORE);
		customAlbum10.setTypeTag(CustomAlbum.TAGTYPE_DEFALUT);
		customAlbum10.setAlbumTitle(getString(R.string.menu_more));
		
		mCustomAlbumList.add(customAlbum8);
		mCustomAlbumList.add(customAlbum9);
		mCustomAlbumList.add(customAlbum10);
		
		mAlbumAdapter.setData(mCustomAlbumList);
	
	}
	/**
	 * Reused across rebuilds: it is cleared and refilled, never replaced.
	 */
	private List<CustomAlbum> mCustomAlbumList = new ArrayList<CustomAlbum>();
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume asks the device for its current play status and registers a fresh listener,
		// so the bottom bar reflects the device again after returning from another screen.
		ChannelManagement.getInstance().getCurrentMusicPlayStatus(mDeviceInfo.UID);
		setCallback();
	}
	/**
	 * The listener methods only store data and post messages; every view change happens in
	 * xmlyHandler.handleMessage. Only onVolume, onPlayState and onMusicInfo do anything; all other
	 * methods are empty.
	 */
	public void setCallback(){
		BluetoothMusicCallbackProxy.getInstance().setCallback(new MusicListener() {
			@Override
			public void onVolume(int state) {
				// The int received here becomes playState, which drives both the icon and the
				// play/pause toggle in onClick.
				playState = state;
				xmlyHandler.sendEmptyMessage(101);
			}
			@Override
			public void onError(boolean isSuccess) {
				
			}
			@Override
			public void onPlayState(boolean isSuccess) {
				 // A successful play command triggers a new status query, so the icon follows what
				 // the device reports; a failed one shows an error toast through message 102.
				 if(isSuccess){
					 ChannelManagement.getInstance().getCurrentMusicPlayStatus(mDeviceInfo.UID);
				 }else{
					 xmlyHandler.sendEmptyMessage(102);
				 }
				
			}
			@Override
			public void onMusicInfo(DeviceMusicInfo musicInfo) {
				// Reports with no positive total time are dropped, so mCurPlayMusicInfo keeps the
				// last track that had a length.
				if (musicInfo.getTotal_time_sec()>0) {
					mCurPlayMusicInfo = musicInfo;
					 xmlyHandler.sendEmptyMessage(103);
				}
				
			}
			@Override
			public void onConnect(boolean isSuccess) {
				
			}
			@Override
			public void onBluetoothSystem(boolean isSuccess, DeviceBlueToothSystemInfo musicInfo) {
				
			}
			@Override
			public void onBluetoothMusic(boolean isSuccess, DeviceBlueToothMusicInfo musicInfo) {
				
			}
			@Override
			public void onAlbumData(boolean isSuccess, boolean isEnd, byte[] data) {
				
			}
			@Override
			public void onReset(boolean isSuccess) {
				
			}
			@Override
			public void onRepeat(boolean isSuccess) {
				
			}
			@Override
			public void onPrevious(boolean isSuccess) {
				
			}
			@Override
			public void onShuffle(boolean isSuccess) {
				
			}
			@Override
			public void onNext(boolean isSuccess) {
				
			}
			@Override
			public void onMute(boolean isSuccess) {
				
			}
			@Override
			public void onLyricData(boolean isSuccess, boolean isEnd, byte[] data) {
				
			}
			@Override
			public void onPower(boolean isSuccess) {
				
			}
			@Override
			public void onPair(boolean isSuccess) {
				
			}
			@Override
			public void onUnpair(boolean isSuccess) {
				
			}
			@Override
			public void onDeviceData(boolean isSuccess, boolean isEnd, byte[] data) {
				
			}
			@Override
			public void onCoverData(boolean isSuccess, boolean isEnd, byte[] data) {
				
			}
			@Override
			public void onTrackData(boolean isSuccess, boolean isEnd, byte[] data) {
				
			}
			@Override
			public void onMusicData(boolean isSuccess, boolean isEnd, byte[] data) {
				
			}
			@Override
			public void onMusicListChanged(boolean isSuccess, boolean isEnd, DeviceMusicInfo musicInfo) {
				
			}
			@Override
			public void onMusicChanged(boolean isSuccess, DeviceMusicInfo musicInfo, boolean isActiveSong) {
				
			}
			@Override
			public void onSeek(boolean isSuccess) {
				
			}
			@Override
			public void onSync(boolean isSuccess) {
				
			}
			@Override
			public void onGenreData(boolean isSuccess, boolean isEnd, byte[] data) {
				
			}
			@Override
			public void onDisconnect(boolean isSuccess) {
				
			}
			@Override
			public void onPlaylistData(boolean isSuccess, boolean isEnd, byte[] data) {
				
			}
			@Override
			public void onTrackInfo(boolean isSuccess, boolean isEnd, DeviceMusicInfo musicInfo) {
				
			}
			
			@Override
			public void onDeviceName(int state, String uid) {
				
			}
			@Override
			public void onBuffering(boolean isSuccess) {
				
			}
			@Override
			public void onLoading(boolean isSuccess) {
				
			}
			@Override
			public void onLock(boolean isSuccess) {
				
			}
			@Override
			public void onUnlock(boolean isSuccess) {
				
			}
			@Override
			public void onArtistData(boolean isSuccess, boolean isEnd, byte[] data) {
				
			}
		});
	}
	/**
	 * Built without a Looper argument, so it binds to the main thread that creates the activity;
	 * the listener callbacks and the adapter, which receives it in initView, route view updates
	 * through it.
	 */
	private Handler xmlyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				if (mProgressBar != null) {
					mProgressBar.dismiss();
				}
				setAlbumDataToAdapter();
				break;
			 // States outside 0 to 4 leave the icon as it is.
			 case 101:  
				 if (playState == 1 || playState == 2) {
					 cur_play_status_img.setImageResource(R.drawable.play);
				 }else if(playState == 0 || playState == 3 || playState == 4){
					 cur_play_status_img.setImageResource(R.drawable.pause);
				 }
				 
				 break;
			case 103:
				if (mCurPlayMusicInfo != null) {
					cur_music_rel.setVisibility(View.VISIBLE);
					// The bar becomes visible for any reported track, but the song name is set
					// only when the track's device UID matches this device.
					if (mCurPlayMusicInfo.getmDevUID().equals(mDeviceInfo.UID)) {
						cur_music_name_tv.setText(mCurPlayMusicInfo.getSongName());
					}
				   
				}
				break;
			case 102:
				showToast(R.string.operation_error);
				break;
			}
		}
	};
	public void initView() {
		root_layout = (RelativeLayout) this.findViewById(R.id.root_layout);
		back = (ImageView) this.findViewById(R.id.back);
		 title = (TextView) this.findViewById(R.id.title); 
		 title_line = findViewById(R.id.title_line);
		 title_father = (RelativeLayout) this.findViewById(R.id.title_father);
		
		// ChannelManagement.isNewerApp selects a translucent dark theme with white title text;
		// otherwise the title bar is white with dark text.
		if(ChannelManagement.isNewerApp){
			back.setImageResource(R.drawable.selector_back_img);
			root_layout.setBackgroundColor(getResources().getColor(R.color.newer_bg_twenty_percent_black));
			title_father.setBackgroundColor(getResources().getColor(R.color.newer_bg_twenty_percent_black));
			title.setTextColor(getResources().getColor(R.color.white));	
			title_line.setBackgroundColor(getResources().getColor(R.color.gray_record));
			
		}else{
			back.setImageResource(R.drawable.selector_back_gray_img);
			title.setTextColor(getResources().getColor(R.color.text_sure_color_light));	
			title_father.setBackgroundColor(getResources().getColor(R.color.white));// 设置上部title栏背景
				
		}
		 back.setVisibility(View.VISIBLE);
		 back.setOnClickListener(this);
		 title.setText(getString(R.string.net_music));
		 
		 cur_music_rel = (RelativeLayout) findViewById(R.id.cur_music_rel);
		 cur_music_rel.setOnClickListener(this);
		 cur_music_name_tv = (TextView) findViewById(R.id.cur_music_name_tv);
		 cur_play_status_img = (ImageView) findViewById(R.id.cur_play_status_img);
		 cur_play_status_img.setOnClickListener(this);
		 
		 
		 right2_tv = (TextView) this.findViewById(R.id.right2_tv);
		 right2_tv.setText(getString(R.string.huang_yi_pi));
		 right2_tv.setVisibility(View.GONE);
		 right2_tv.setOnClickListener(this);
		 album_gv = (GridView) this.findViewById(R.id.album_gv);
		 
		 // The adapter reports tile clicks back through the MusicClickListener methods
		 // goXmlaMorePage and goXmlaAlbumPage.
		 mAlbumAdapter = new AlbumAdapter(this, mDeviceInfo);
		 mAlbumAdapter.setClickListener(this);
		 album_gv.setAdapter(mAlbumAdapter);
		 dialog = new LoadingDialog(this);
		 dialog.setCancelable(true);
		 mAlbumAdapter.setDialog(dialog);
		 mAlbumAdapter.setHander(xmlyHandler);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cur_play_status_img:
			if (mCurPlayMusicInfo == null) {
				showToast(R.string.no_music_tip);
				return;
			}
			// From state 0, 3 or 4 it sends command 1; from 1 or 2 it sends 0. The icon changes
			// only after the device reports back through the listener.
			if (playState == 0 || playState == 3 || playState == 4) {
				ChannelManagement.getInstance().controlMusicPlayStatus(mDeviceInfo.UID, 1);
			}else if(playState == 1 || playState == 2){
				ChannelManagement.getInstance().controlMusicPlayStatus(mDeviceInfo.UID, 0);
			}
			
			break;
		case R.id.right2_tv:
			// The showing progress bar blocks a second refresh. The 1001 message from
			// refreshAblumList is handled only after this click returns, so show() runs first and
			// the handler then dismisses the bar.
			if (mProgressBar != null && !mProgressBar.isShowing()) {
				refreshAblumList();
					mProgressBar.show();
				
			}
			
			break;
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
	


	/**
	 * Opens KeerPerMusicLibraryActivity with the device info and the tile's type tag under
	 * "ShowTypeTag".
	 */
	@Override
	public void goXmlaMorePage(int tagType) {
		Intent i;
		Bundle mBundle;
		i = new Intent(this, KeerPerMusicLibraryActivity.class);
		mBundle = new Bundle();
		mBundle.putSerializable("deviceInfo", mDeviceInfo);
		mBundle.putInt("ShowTypeTag", tagType);
		i.putExtras(mBundle);
		startActivity(i);
		
	}
	@Override
	public void goXmlaAlbumPage(String tagName) {
		// The children tile opens the playlist screen with a XiMaLaYaCategory of cat_id 6 rather
		// than an album list.
		if (tagName.equals(getString(R.string.keerperap_xmly_child))) {
			XiMaLaYaCategory mCat = new XiMaLaYaCategory();
			mCat.setCat_id(6);
			mCat.setCategory_name(tagName);
			Intent i = new Intent(this, AlbumPlaylistActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("deviceInfo", mDeviceInfo);
			mBundle.putSerializable("XiMaLaYaCategory", mCat);
			mBundle.putString("tagName", tagName);
			i.putExtras(mBundle);
			startActivity(i);
		}else{
			Intent i = new Intent(this, AlbumPlaylistActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("deviceInfo", mDeviceInfo);
			mBundle.putString("tagName", tagName);
			// Passes the tag's whole fetched list, not just the album used as the cover. A title
			// with no entry in allMusicTagsMap puts a null extra.
			i.putExtra("albumList", (Serializable)allMusicTagsMap.get(tagName));
			i.putExtras(mBundle);
			startActivity(i);
		}
		
	}

	

}
