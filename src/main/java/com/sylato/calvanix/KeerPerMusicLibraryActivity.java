/*
 * Shows one of three music lists for a device, chosen by the ShowTypeTag extra: categories fetched
 * through CommonRequest, favourite albums read from ObjectFileStore, or the device's last-played
 * tracks requested over ChannelManagement. Play, delete and pause/resume actions from the adapters
 * and the bottom bar become ChannelManagement commands addressed to the device UID. The type-aware
 * command variants are used when the device's P2P version is above 12. Replies come through the
 * listener registered with BluetoothMusicCallbackProxy in onResume, which stores fields such as
 * playState and mCurPlayMusicInfo and posts message codes to mXiMaLaYaHandler, where the list and
 * the now-playing bar are redrawn.
 */
package com.sylato.calvanix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.ObjectFileStore;
import com.calvanix.manager.BluetoothMusicCallbackProxy;
import com.calvanix.bean.DeviceBlueToothMusicInfo;
import com.calvanix.bean.DeviceBlueToothSystemInfo;
import com.calvanix.callback.MusicListener;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.EyedotApp.AlbumsInfoActivity;
import com.sylato.calvanix.EyedotApp.adapter.CategoryAdapter;
import com.sylato.calvanix.EyedotApp.adapter.MusicAdapter;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.DeviceMusicInfo;
import com.sylato.calvanix.bean.MusicDifTypeBean;
import com.sylato.calvanix.bean.XiMaLaYaAlbum;
import com.sylato.calvanix.bean.XiMaLaYaCategory;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AlbumPlaylistAdapter;
import com.sylato.calvanix.view.MyProgressBar;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.util.BaseUtil;
import com.ximalaya.ting.android.sdkdownloader.a_2;
import com.ximalaya.ting.android.sdkdownloader.b.a.a;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.widget.Toast;

public class KeerPerMusicLibraryActivity extends BaseActivity implements View.OnClickListener{
private List<XiMaLaYaCategory> mXiMaLaYaCategoryList = new ArrayList<>();
private CategoryAdapter mCategoryAdapter;
/**
 * Last status value passed to onVolume. The values 0, 3 and 4 show the pause icon and make a tap
 * send control value 1, while 1 and 2 show the play icon and make a tap send 0; any other value
 * changes neither.
 */
private int playState;
private DeviceInfo mDevice;
private ImageView back;
private TextView title;
private View title_line;
private ListView music_info_lv;
private String tagName;
/**
 * 0 lists categories, 1 favourite albums and 2 play history; any other value leaves the list
 * without an adapter and the progress bar from onCreate still showing.
 */
private int mShowTypeTag;
ByteBuffer categoryStrByte = ByteBuffer.allocateDirect(1024 * 20);; //预分配 内存    

/**
 * 20 * 1024 = 20480 bytes, the same size given to categoryStrByte.
 */
private static final int STR_BUFFER_SIZE = 20 * 1024;
public ChannelManagement mChannelManagement = ChannelManagement.getInstance();
private List<Album> mAlbumList = new ArrayList<>();
/**
 * Filled only in case 1 of initView; the loop there skips a null or empty result.
 */
private List<XiMaLaYaAlbum> mXiMaLaYaCollectionAlbumList; // 存放本地的 album;
private List<DeviceMusicInfo> mHistoryMusicList = new ArrayList<>();
private MusicAdapter mHistoryMusicAdapter;
/**
 * Track chosen for deletion. Message 1 removes this same object from mHistoryMusicList, so it must
 * be set before the delete reply arrives.
 */
private DeviceMusicInfo mCurDeviceMusicInfo;
/**
 * Drives the bottom bar, and a play/pause tap is refused with a toast while this is null.
 */
private DeviceMusicInfo mCurPlayMusicInfo; //当前正在播放的音乐
private RelativeLayout root_layout;
private MyProgressBar mProgressBar;
private AlbumPlaylistAdapter mAlbumPlaylistAdapter;
private RelativeLayout cur_music_rel;
private ImageView cur_play_status_img;
private TextView cur_music_name_tv;
private RelativeLayout title_father;
private a requestTracker = new a() {
};

private int enterType;
private MusicAdapter.MusicInterface mMusicInterface = new MusicAdapter.MusicInterface() {
	
	@Override
	public void setCollectionStatus(DeviceMusicInfo mDeviceMusicInfo) {
	}
	
	@Override
	public void playHistoryMusic(DeviceInfo deviceInfo, DeviceMusicInfo musicInfo) {
		// Only the UID is sent, so musicInfo feeds just the bar, which shows the pause icon at
		// once until a later 101 message sets it from playState.
		mChannelManagement.playHistoryMusic(mDevice.UID);
		mCurPlayMusicInfo = musicInfo;
		cur_music_rel.setVisibility(View.VISIBLE);
		cur_music_name_tv.setText(musicInfo.getSongName());
		cur_play_status_img.setImageResource(R.drawable.pause);
	}
	
	@Override
	public void playFavoriteMusic(DeviceInfo deviceInfo, DeviceMusicInfo musicInfo, List<Integer> trackList) {
		// Example: on P2P version 13 with music type 2, a one-entry list of track id and type is
		// sent. On version 12, or when the type is -1, the adapter's trackList is sent instead.
		if(mDevice.getP2pVersion() > 12 && musicInfo.getMusicType() != -1){
			List<MusicDifTypeBean> musicDifTypeList = new ArrayList<>();
			addMusicDifBean(musicDifTypeList,musicInfo);
			mChannelManagement.playSelectMusicsWitDifType(mDevice.UID, musicDifTypeList);
		}else{
			mChannelManagement.playSelectMusics(mDevice.UID, trackList);
		}
		mCurPlayMusicInfo = musicInfo;
		cur_music_rel.setVisibility(View.VISIBLE);
		cur_music_name_tv.setText(musicInfo.getSongName());
		cur_play_status_img.setImageResource(R.drawable.pause);
	}
	
	@Override
	public void downLoadMusic(DeviceInfo deviceInfo, DeviceMusicInfo musicInfo) {
		
	}
	
	@Override
	public void delMyFavoriteMusic(DeviceMusicInfo mDeviceMusicInfo) {
	}
	
	@Override
	public void delLocalMusic(DeviceMusicInfo musicInfo) {
		
	}
	
	@Override
	public void delLastTimeMusic(DeviceMusicInfo musicInfo) {
		// Stored first so the handler's success case knows which row to drop.
		mCurDeviceMusicInfo = musicInfo;
		
		if(mDevice.getP2pVersion() > 12){
			List<MusicDifTypeBean> musicTypeList = new ArrayList<>();
			musicTypeList.add(new MusicDifTypeBean(musicInfo.getTrack_id(), musicInfo.getMusicType()));
			mChannelManagement.delLastTimePlayListWithDifType2(mDevice.UID, musicTypeList);
		}else{
			List<Integer> deletedList = new ArrayList<Integer>();
			deletedList.add(musicInfo.getTrack_id());
			mChannelManagement.delLastTimePlayList(mDevice.UID, deletedList);
		}
	}
};
private AlbumPlaylistAdapter.AlbumClickListener mAlbumClickListener = new AlbumPlaylistAdapter.AlbumClickListener() {
	
	@Override
	public void playAllVoices(Album albumInfo) {
		if (mDevice.getP2pVersion() > 12) {
			// createdAt carries the stored baiduType value (copied in initView case 1 and back in
			// goXmlaAlbumDetail): 0 sends album type 0 and anything else sends type 2.
			if(albumInfo.getCreatedAt() == 0){
				mChannelManagement.playXMLYAlbumWithDifType(mDevice.UID, (int)albumInfo.getId(), 0);
			}else{
				mChannelManagement.playXMLYAlbumWithDifType(mDevice.UID, (int)albumInfo.getId(), 2);
			}
		}else{
			mChannelManagement.playXMLYAlbum(mDevice.UID, (int)albumInfo.getId());
		}
	}
	
	@Override
	public void goXmlaAlbumDetail(Album albumInfo) {
		XiMaLaYaAlbum album = new XiMaLaYaAlbum();
		album.setCover_url_large(albumInfo.getCoverUrlMiddle());
		album.setAlbumName(albumInfo.getAlbumTitle());
		album.setAlbum_intro(albumInfo.getAlbumIntro());
		// The id, play count and createdAt are narrowed from long to int, so values outside the
		// int range wrap.
		album.setAlbumID((int)albumInfo.getId());
		album.setPlay_count((int)albumInfo.getPlayCount());
		album.setCatagory_id(albumInfo.getCategoryId());
		album.setBaiduType((int)albumInfo.getCreatedAt());
		Intent intent = new Intent(KeerPerMusicLibraryActivity.this, AlbumsInfoActivity.class);
		Bundle bundle = new Bundle();
		BitmapDrawable mDrawable = (BitmapDrawable) album.mDrawable;
		Bitmap bitmap = null;
		// The bitmap is put into the bundle only if the album's drawable is set; otherwise null is
		// stored under "album_img".
		if(mDrawable != null)
			bitmap = mDrawable.getBitmap();
		bundle.putParcelable("album_img", bitmap);
		bundle.putSerializable("album", album);
		bundle.putSerializable("deviceInfo", mDevice);
		bundle.putSerializable("DeviceMusicInfo", mCurPlayMusicInfo);
		bundle.putInt("playState", playState);
		intent.putExtras(bundle);
		// Request code 10 identifies the detail screen's result.
		startActivityForResult(intent, 10);
	}
}; 

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
		setContentView(R.layout.keerper_music_ku);
		// The launching Intent must carry extras with "deviceInfo", "tagName" and "ShowTypeTag";
		// getInt yields 0 when the tag is absent, which selects the category list.
		Bundle bundle = getIntent().getExtras();
		mDevice = (DeviceInfo) bundle.getSerializable("deviceInfo");
		tagName = bundle.getString("tagName");
		mShowTypeTag = bundle.getInt("ShowTypeTag");
		mProgressBar = new MyProgressBar(KeerPerMusicLibraryActivity.this);
		// Dismissed when categories load or fail, once favourites are read, or when the history
		// list arrives as message 5001.
		mProgressBar.show();
		initView();
}
@Override
protected void onResume() {
	super.onResume();
	// The status reply is delivered through the listener that setCallback registers on the shared
	// proxy each time the screen resumes.
	ChannelManagement.getInstance().getCurrentMusicPlayStatus(mDevice.UID);
	setCallback();
}
public void getCatoryList(){
	initXMLY();
	Map<String, String> map = new HashMap<String , String>();
	// An empty parameter map asks for all categories; the callback either fills the adapter or
	// shows an error toast, and both paths close the progress bar.
	CommonRequest.getCategories(map, new IDataCallBack() {
		@Override
		public void onSuccess(Object result) {
			loadCategories((CategoryList)result);
		}
		@Override
		public void onError(int code, String message) {
			System.out.println("code = ["+ code + "], message = [" + message + "]");
			if(mProgressBar != null && mProgressBar.isShowing())
				mProgressBar.dismiss();
			KeerPerMusicLibraryActivity.this.showToast(R.string.operation_error);
		}
		// Categories are appended without clearing, so a second request would list each one twice.
		// mCategoryAdapter must be assigned before this runs; initView assigns it right after
		// starting the request.
		private void loadCategories(CategoryList c) {
			List<Category> categories = c.getCategories();
			for (Category category : categories) {
				XiMaLaYaCategory xi = new XiMaLaYaCategory();
				xi.setCategory_name(category.getCategoryName());
				// The long id is cast to int and wraps above the int range.
				xi.setCat_id((int)category.getId());
				mXiMaLaYaCategoryList.add(xi);
			}
			if(mProgressBar != null && mProgressBar.isShowing())
				mProgressBar.dismiss();
			mCategoryAdapter.setData(mXiMaLaYaCategoryList);
		}
	});
	
}
public void initXMLY(){
	String dManager = this.getExternalFilesDir("mp3").getAbsolutePath();
	System.out.println("地址是  "+dManager);
	CommonRequest mXimalaya = CommonRequest.getInstanse();
	mXimalaya.setAppkey(CalvaNixApplication.pgyAppKey);
	mXimalaya.setPackid(CalvaNixApplication.appPackageName);
	// CommonRequest is initialised with the app key, package name and secret here, and this must
	// happen before getCategories is called.
	mXimalaya.init(this, CalvaNixApplication.pgyAppSecret);

	// 仅在主进程中配置下载器, 保存路径为 dManager
	if (BaseUtil.isMainProcess(this)) {
		a_2.a(CalvaNixApplication.getInstance()).a(1)
				.a(Long.MAX_VALUE)
				.b(15000)
				.c(15000)
				.a(false)
				.d(3)
				.e(1000)
				.a(requestTracker)
				.a(dManager)
				.a();
	}
}
public void initView(){
	root_layout = (RelativeLayout) findViewById(R.id.root_layout);
	back = (ImageView) findViewById(R.id.back);
	title = (TextView) findViewById(R.id.title);
	title_line = findViewById(R.id.title_line);
	music_info_lv = (ListView) findViewById(R.id.music_info_lv);
	title_father = (RelativeLayout) findViewById(R.id.title_father);
	// The flag selects the dark theme colours and list divider; otherwise the light title colours
	// are used.
	if(ChannelManagement.isNewerApp){
		back.setImageResource(R.drawable.selector_back_img);
		root_layout.setBackgroundColor(getResources().getColor(R.color.newer_bg_twenty_percent_black));
		title_father.setBackgroundColor(getResources().getColor(R.color.newer_bg_twenty_percent_black));
		title.setTextColor(getResources().getColor(R.color.white));
		title_line.setBackgroundColor(getResources().getColor(R.color.gray_record));
		music_info_lv.setDivider(getResources().getDrawable(R.drawable.album_playlist_listview_divider3));
		music_info_lv.setDividerHeight(2);
	}else{
		back.setImageResource(R.drawable.selector_back_gray_img);
		title.setTextColor(getResources().getColor(R.color.text_sure_color_light));
		title_father.setBackgroundColor(getResources().getColor(R.color.white));
	}
	back.setVisibility(View.VISIBLE);
	back.setOnClickListener(this);
	
	cur_music_rel = (RelativeLayout) findViewById(R.id.cur_music_rel);
	cur_music_rel.setOnClickListener(this);
	cur_music_name_tv = (TextView) findViewById(R.id.cur_music_name_tv);
	cur_play_status_img = (ImageView) findViewById(R.id.cur_play_status_img);
	
	back.setOnClickListener(this);
	cur_play_status_img.setOnClickListener(this);
	switch (mShowTypeTag) {
	case 0:
		// The request starts before the adapter exists, and its callback relies on the assignment
		// below.
		getCatoryList();
		mCategoryAdapter = new CategoryAdapter(this, mDevice);
		mCategoryAdapter.isKeerPerLive(true);
		music_info_lv.setAdapter(mCategoryAdapter);
		title.setText(R.string.menu_more);
		break;
	case 1:
		title.setText(R.string.my_favorite_music); 
		mAlbumList.clear();
		mXiMaLaYaCollectionAlbumList = (List<XiMaLaYaAlbum>) ObjectFileStore.readDeviceObject(mDevice);
		mAlbumPlaylistAdapter = new AlbumPlaylistAdapter(this);
		mAlbumPlaylistAdapter.setmAlbumClickListener(mAlbumClickListener);
		music_info_lv.setAdapter(mAlbumPlaylistAdapter);
		// Each stored XiMaLaYaAlbum is mapped into an SDK Album so that AlbumPlaylistAdapter can
		// show it; baiduType travels in createdAt.
		if(mXiMaLaYaCollectionAlbumList != null && mXiMaLaYaCollectionAlbumList.size() > 0){
			Album albumInfo = null;
			for(XiMaLaYaAlbum albumInfo2 : mXiMaLaYaCollectionAlbumList){
				albumInfo = new Album();
				albumInfo.setAlbumIntro(albumInfo2.getAlbum_intro());
				albumInfo.setAlbumTitle(albumInfo2.getAlbumName());
				albumInfo.setCreatedAt(albumInfo2.getBaiduType());
				albumInfo.setPlayCount(albumInfo2.getPlay_count());
				albumInfo.setCoverUrlMiddle(albumInfo2.getCover_url_large());
				albumInfo.setId(albumInfo2.getAlbumID());
				mAlbumList.add(albumInfo);
			}
		}
		if(mProgressBar != null && mProgressBar.isShowing())
			mProgressBar.dismiss();
		// Called even when nothing is stored, so an empty favourites list replaces the progress
		// bar.
		mAlbumPlaylistAdapter.setData(mAlbumList);
		break;
	case 2:
		title.setText(R.string.history_recode);
		
		// Emptied before the request because onTrackInfo appends each received track to this list.
		mHistoryMusicList.clear();
		mHistoryMusicAdapter = new MusicAdapter(this, mDevice , mMusicInterface);
		mHistoryMusicAdapter.setListener(mMusicInterface);
		mHistoryMusicAdapter.setIsKeerPerLive(true);
		mHistoryMusicAdapter.isHistoryMusic(true);
		music_info_lv.setAdapter(mHistoryMusicAdapter);
		mChannelManagement.getLastTimePlayList(mDevice.UID);
		break;
	}
}
/**
 * A Handler created with no arguments uses the looper of the thread that builds the activity, so
 * the listener's callbacks post codes here and all view updates happen on that thread.
 */
public Handler mXiMaLaYaHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 2:
			ToastUtils.show(KeerPerMusicLibraryActivity.this,KeerPerMusicLibraryActivity.this.getString(R.string.del_failure), Toast.LENGTH_SHORT);
			break;
			
		case 1:
			// Removal uses equality with the object saved in delLastTimeMusic; if nothing matches,
			// the list stays the same but the success toast still appears.
			mHistoryMusicList.remove(mCurDeviceMusicInfo);
			mHistoryMusicAdapter.setData(mHistoryMusicList);
			ToastUtils.show(KeerPerMusicLibraryActivity.this,KeerPerMusicLibraryActivity.this.getString(R.string.del_success), Toast.LENGTH_SHORT);
			break;
			
		case 5001:
			if(mProgressBar != null && mProgressBar.isShowing())
				mProgressBar.dismiss();
			// msg.obj is the list that onTrackInfo filled, so this assignment keeps the same
			// object.
			mHistoryMusicList = (List<DeviceMusicInfo>) msg.obj;
			mHistoryMusicAdapter.setData(mHistoryMusicList);
			break;
		case 101://播放状态回调接口
			// Uses the value onVolume just stored; the icon shows the action a tap will take.
			if (playState == 0 || playState == 3 || playState == 4) {
				cur_play_status_img.setImageResource(R.drawable.pause);
			} else if (playState == 1 || playState == 2) {
				cur_play_status_img.setImageResource(R.drawable.play);
			}
			break;
		case 102:
			KeerPerMusicLibraryActivity.this.showToast(R.string.operation_error);
			break;
		case 103:
			// Set by onMusicInfo only for tracks with a positive length; a null value leaves the
			// bar as it was.
			if(mCurPlayMusicInfo != null){
				cur_music_rel.setVisibility(View.VISIBLE);
				cur_music_name_tv.setText(mCurPlayMusicInfo.getSongName());
			}
			break;
			
		case 104:
			// Sent 500 ms after onUnpair, and asks the device for its current play status again.
			ChannelManagement.getInstance().getCurrentMusicPlayStatus(mDevice.UID);
			break;
		}
	}
};
@Override
public void onClick(View v) {
	switch(v.getId()){
	case R.id.cur_play_status_img:
		// Without a known track, a tap only shows a hint and sends nothing.
		if(mCurPlayMusicInfo == null){
			KeerPerMusicLibraryActivity.this.showToast(R.string.no_music_tip);
			return;
		}
		// Sends 1 for states 0, 3 and 4 and 0 for states 1 and 2, matching the icon chosen in
		// message 101.
		if(playState == 0 || playState == 3 || playState == 4) {
			ChannelManagement.getInstance().controlMusicPlayStatus(mDevice.UID, 1);
		} else if (playState == 1 || playState == 2) {
			ChannelManagement.getInstance().controlMusicPlayStatus(mDevice.UID, 0);
		}
		break;
	case R.id.back:
		finish();
		break;
	}
}

/**
 * Wraps one track as its id and music type for the type-aware play command.
 */
public void addMusicDifBean(List<MusicDifTypeBean> musicTypeList ,DeviceMusicInfo deviceMusic){
	musicTypeList.add(new MusicDifTypeBean(deviceMusic.getTrack_id(), deviceMusic.getMusicType()));
}
public void setCallback() {
	// Most callbacks are empty. The others store state in fields and either post a handler code or
	// ask ChannelManagement for the play status again.
	BluetoothMusicCallbackProxy.getInstance().setCallback(new MusicListener() {
		
		@Override
		public void onMusicData(boolean success, boolean finish, byte[] data) {
		}
		
		@Override
		public void onTrackData(boolean success, boolean finish, byte[] data) {
		}
		
		@Override
		public void onCoverData(boolean success, boolean finish, byte[] data) {
		}
		
		@Override
		public void onLyricData(boolean success, boolean finish, byte[] data) {
		}
		
		@Override
		public void onPlaylistData(boolean success, boolean finish, byte[] data) {
			if(success){
				mChannelManagement.getCurrentMusicPlayStatus(mDevice.UID);
			}
		}
		
		@Override
		public void onAlbumData(boolean success, boolean finish, byte[] data) {
		}
		
		@Override
		public void onDeviceName(int status, String uid) {
		}
		
		@Override
		public void onVolume(int status) {
			// The status value from onVolume is kept as playState and then drawn through message
			// 101.
			playState = status;
			mXiMaLaYaHandler.sendEmptyMessage(101);
		}
		
		@Override
		public void onPower(boolean success) {
		}
		
		@Override
		public void onPlayState(boolean success) {
			if(success){
				ChannelManagement.getInstance().getCurrentMusicPlayStatus(mDevice.UID);
			}else{
				mXiMaLaYaHandler.sendEmptyMessage(102);
			}
		}
		
		@Override
		public void onMute(boolean success) {
		}
		
		@Override
		public void onMusicInfo(DeviceMusicInfo musicInfo) {
			// A track whose total time is 0 or less is ignored, so the bar keeps the previous
			// track.
			if(musicInfo.getTotal_time_sec() > 0) {
				mCurPlayMusicInfo = musicInfo;
				mXiMaLaYaHandler.sendEmptyMessage(103);
			}
		}
		
		@Override
		public void onRepeat(boolean success) {
			if (success) {
				// Codes 3 and 4 have no case in the handler, so these posts change nothing on
				// screen.
				mXiMaLaYaHandler.sendEmptyMessage(3);
			}
		}
		
		@Override
		public void onShuffle(boolean success) {
			if (success) {
				mXiMaLaYaHandler.sendEmptyMessage(4);
			} else {
				mXiMaLaYaHandler.sendEmptyMessage(2);
			}
		}
		
		@Override
		public void onMusicChanged(boolean success, DeviceMusicInfo musicInfo,
				boolean end) {
		}
		
		@Override
		public void onNext(boolean success) {
		}
		
		@Override
		public void onPrevious(boolean success) {
		}
		
		@Override
		public void onArtistData(boolean success, boolean finish, byte[] data) {
		}
		
		@Override
		public void onMusicListChanged(boolean success, boolean finish,
				DeviceMusicInfo deviceMusicInfo) {
		}
		
		@Override
		public void onTrackInfo(boolean success, boolean finish, final DeviceMusicInfo musicInfo) {
			// Tracks arrive one per call and are appended; the call with finish set adds nothing
			// and posts the whole list as 5001. A call without success is dropped.
			if(success){
				if(finish){
					Message msg = mXiMaLaYaHandler.obtainMessage(5001);
					msg.obj = mHistoryMusicList;
					mXiMaLaYaHandler.sendMessage(msg);
				}else{
					mHistoryMusicList.add(musicInfo);
				}
			}
		}
		
		@Override
		public void onSeek(boolean success) {
			if(success){
				// A seek result reuses codes 1 and 2, the same codes that show the delete success
				// and failure toasts.
				mXiMaLaYaHandler.sendEmptyMessage(1);
			}else{
				mXiMaLaYaHandler.sendEmptyMessage(2);
			}
		}
		
		@Override
		public void onGenreData(boolean success, boolean finish, byte[] data) {
		}
		
		@Override
		public void onDeviceData(boolean success, boolean finish, byte[] data) {
		}
		
		@Override
		public void onConnect(boolean success) {
		}
		
		@Override
		public void onBluetoothMusic(boolean success,DeviceBlueToothMusicInfo mDeviceBlueToothMusicInfo) {
		}
		
		@Override
		public void onBluetoothSystem(boolean success,
				DeviceBlueToothSystemInfo mDeviceBlueToothSystemInfo) {
		}
		
		@Override
		public void onBuffering(boolean success) {
		}
		
		@Override
		public void onSync(boolean success) {
		}
		
		@Override
		public void onReset(boolean success) {
		}
		
		@Override
		public void onLock(boolean success) {
		}
		
		@Override
		public void onUnlock(boolean success) {
		}
		
		@Override
		public void onDisconnect(boolean success) {
		}
		
		@Override
		public void onError(boolean success) {
		}
		
		@Override
		public void onLoading(boolean success) {
		}
		
		@Override
		public void onPair(boolean success) {
		}
		
		@Override
		public void onUnpair(boolean success) {
			// Delays the status query by 500 ms through message 104 instead of sending it from
			// this callback.
			mXiMaLaYaHandler.sendEmptyMessageDelayed(104,  500);
		}
	});
}
}
