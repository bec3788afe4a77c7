/*
 * Shows one album's tracks for a device and lets the user play them on the device, favourite the
 * album or a track, and pause or resume playback. onCreate reads the album, device and current
 * track from the intent, restores the device's saved favourite albums, and then fetches the first
 * page of tracks. It uses one of three routes, chosen by CalvaNixApplication.cacheEnabled and the
 * album's baiduType: a device request whose reply arrives in chunks through onLyricData, a
 * CommonRequest.getTracks call, or an HTTP thread. Every route appends to mDeviceMusicInfoList and
 * hands it to the adapter on the main thread. Scrolling to the end of the list posts message 404,
 * which requests the next page.
 */
package com.sylato.calvanix.EyedotApp;

import com.sylato.calvanix.util.IPUtils;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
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
import com.sylato.calvanix.EyedotApp.adapter.AlbumsInfoAdapter;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.DeviceMusicInfo;
import com.sylato.calvanix.bean.MusicDifTypeBean;
import com.sylato.calvanix.bean.XiMaLaYaAlbum;
import com.sylato.calvanix.util.ImageLoaderHelper;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.view.MyProgressBar;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumsInfoActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
	private ImageView	album_img;
	private TextView	album_title_tv;
	private TextView	album_play_cout_tv;
	private Button		album_download_btn;
	private ListView	album_song_listview;
	private ImageView	music_details_love_img;
	private ImageView back;
	private TextView title;
	private RelativeLayout	cur_music_rel;
	private TextView cur_music_name_tv;
	private ImageView cur_play_status_img;
	private DeviceInfo					mDevice;
	private AlbumsInfoAdapter			mAlbumsInfoAdapter;
	private MyProgressBar			mProgressBar;
	/**
	 * True when the current album's ID is in the saved favourite list; it picks the heart icon and
	 * flips on each heart tap.
	 */
	private boolean isCollection;
	private Bitmap				album_bitmap;
	public ChannelManagement mCPPPPIPCChannelManagement = ChannelManagement.getInstance();
	/**
	 * Last play state reported through onVolume. States 0, 3 and 4 show the pause icon and states
	 * 1 and 2 show the play icon; it starts at 0, so the pause icon shows until the first report.
	 */
	private int playState;
	private final int ALBUMS_GETSIZE = 10;
	private DeviceMusicInfo		mCurDeviceMusicInfo;
	private XiMaLaYaAlbum		mXiMaLaYaAlbum;
	/**
	 * Favourite albums stored per device through ObjectFileStore; the whole list is written back
	 * after every toggle.
	 */
	private List<XiMaLaYaAlbum>	mXiMaLaYaCollectionAlbumList;
	/** ixml音乐列表 **/
	private List<DeviceMusicInfo> mDeviceMusicInfoList = new ArrayList<DeviceMusicInfo>();
	/**
	 * Page number starting at 1; message 404 increments it before each next-page request.
	 */
	private int page = 1;
	private String tagName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(ChannelManagement.isNewerApp){
			setContentView(R.layout.albums_info);
		}else{
			setContentView(R.layout.albums_info2);
		}
		Bundle bundle = getIntent().getExtras();
		mXiMaLaYaAlbum		= (XiMaLaYaAlbum) bundle.getSerializable("album");
		album_bitmap			= (Bitmap) bundle.getParcelable("album_img");

		mPlayState 				= bundle.getInt("playState");
		mCurDeviceMusicInfo 	= (DeviceMusicInfo) bundle.getSerializable("DeviceMusicInfo");
		mDevice 				= (DeviceInfo) bundle.getSerializable("deviceInfo");
		// baiduType selects the fetch route (0 means CommonRequest, anything else means the HTTP
		// thread) and the type code that addMusicDifBean attaches; requestAlbum becomes the
		// album_id query value.
		baiduType						= mXiMaLaYaAlbum.getBaiduType();
		requestAlbum		= mXiMaLaYaAlbum.getAlbumID();

		// A null read means nothing is saved yet, so an empty list is created and later add,
		// remove and write calls still work.
		mXiMaLaYaCollectionAlbumList 		= (List<XiMaLaYaAlbum>) ObjectFileStore.readDeviceObject(mDevice);
		if (mXiMaLaYaCollectionAlbumList==null) {
			mXiMaLaYaCollectionAlbumList = new ArrayList<XiMaLaYaAlbum>();
		}else {
			setCollectionState();
		}

		if (album_bitmap==null) {
			// The cover is downloaded off the main thread only when the caller passed no bitmap.
			// runOnUiThread posts the setter, so it runs after onCreate has returned and initView
			// has already assigned album_img.
			new Thread(new Runnable() {
				public void run() {
					ImageLoaderHelper helper = ImageLoaderHelper.getInstance();
					final Drawable d = helper.loadImageFromNetwork(mXiMaLaYaAlbum.getCover_url_large());
					// A failed download leaves album_bitmap null and the image view unchanged.
					if (d!=null) {
						BitmapDrawable b = (BitmapDrawable)d;
						album_bitmap = b.getBitmap();
						runOnUiThread(new Runnable() {
							public void run() {
								album_img.setImageDrawable(d);
							}
						});
					}
				}
			}).start();
		}
		initView();

		if(!CalvaNixApplication.cacheEnabled){
			// Device route: it asks for the album with page size 10 and shows a progress bar,
			// which the 4447 handler dismisses once tracks arrive.
			if (mDevice != null){
				mProgressBar = new MyProgressBar(this);
				mProgressBar.show();
				mCPPPPIPCChannelManagement.getAlbumVoiceFileList(mDevice.UID, mXiMaLaYaAlbum.getAlbumID(), 0,page,10);
			}
		}else{
			// Type 0 asks the SDK for one page sorted ascending, and the result goes to
			// mIDataCallBack. Other types start the HTTP thread, which loads the whole song list
			// and shows no progress bar.
			if(mXiMaLaYaAlbum.getBaiduType() == 0){
				Map<String, String> map = new HashMap<String, String>();
				map.put("album_id", mXiMaLaYaAlbum.getAlbumID()+"");
				map.put("sort", "asc");
				map.put("page", page+"");

				CommonRequest.getTracks(map, mIDataCallBack);
			}else{
				//从百度接口获取专辑曲目
				new AlbumInfoFetchThread().start();
			}
		}

	}

	/**
	 * Sets isCollection on the first ID match and never sets it back to false, so it relies on the
	 * field's default.
	 */
	public void setCollectionState( ) {
		for (XiMaLaYaAlbum xiMaLaYaAlbum : mXiMaLaYaCollectionAlbumList) {
			if (mXiMaLaYaAlbum.getAlbumID()==xiMaLaYaAlbum.getAlbumID()) {
				isCollection = true;
				break;
			}
		}
	}

	/**
	 * Tags the track ID with type code 0 when baiduType is 0 and with 2 otherwise, for
	 * playSelectMusicsWitDifType.
	 */
	public void addMusicDifBean(List<MusicDifTypeBean> selectedSongs,DeviceMusicInfo d){
		if(baiduType == 0){
			selectedSongs.add(new MusicDifTypeBean(d.getTrack_id(),0));
		}else{
			selectedSongs.add(new MusicDifTypeBean(d.getTrack_id(),2));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Asks the device for its status before registering the listener. The reply comes back
		// through onVolume, and each resume replaces the listener held by the singleton proxy.
		ChannelManagement.getInstance().getCurrentMusicPlayStatus(mDevice.UID );
		setCallback();
	}
	public void setCallback(){
		BluetoothMusicCallbackProxy.getInstance().setCallback(new MusicListener() {
			/** getCurrentMusicPlayStatus 状态回调函数 **/
			@Override
			public void onVolume(int state) {
				// In this listener onVolume carries the play state; message 101 redraws the icon
				// on the main thread.
				playState = state;
				mXiMaLaYaHandler.sendEmptyMessage(101);
			}

			@Override
			public void onPlayState(boolean success) {
				if (success) {
					// After a successful play or pause command the status is queried again, so the
					// new state arrives through onVolume. A failure shows a toast through message
					// 102.
					ChannelManagement.getInstance().getCurrentMusicPlayStatus(mDevice.UID );
				}else {
					mXiMaLaYaHandler.sendEmptyMessage(102);
				}
			}

			@Override
			public void onRepeat(boolean success) {
				if (success) {
					// The handler treats a successful onRepeat as "track favourited" (message 1)
					// and onShuffle as "track unfavourited" (message 4).
					mXiMaLaYaHandler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onShuffle(boolean success) {
				if (success) {
					mXiMaLaYaHandler.sendEmptyMessage(4);

				}
			}

			@Override
			public void onTrackData(boolean success, boolean end, byte[] data) {}

			@Override
			public void onCoverData(boolean success, boolean end, byte[] data) {}

			@Override
			public void onLyricData(boolean success, boolean end, byte[] data) {
				// Chunks pile up in the 20480-byte direct buffer, and put throws
				// BufferOverflowException if a reply is larger. Only the chunk flagged as the end
				// triggers decoding and the 4447 message.
				if (success) {
					if (end) {
						audioStrByte.put(data);
						// After the puts, position equals the byte count: chunks of 300 and 200
						// bytes leave position 500, so b is 500 bytes long, and position is reset
						// to 0 to read from the start.
						byte[] b = new byte[audioStrByte.position()];
						audioStrByte.position(0);
						audioStrByte.get(b, 0, b.length);
						audioStr.append(StringUtils.getStringFromByte(b));
						Message msg = mXiMaLaYaHandler.obtainMessage(4447);
						msg.obj = audioStr;
						mXiMaLaYaHandler.sendMessage(msg);
					}else{
						audioStrByte.put(data);
					}
				}
			}

			@Override
			public void onTrackInfo(boolean success, boolean end, DeviceMusicInfo info) {}

			@Override
			public void onDeviceData(boolean success, boolean end, byte[] data) {}

			@Override
			public void onError(boolean success) {}

			@Override
			public void onGenreData(boolean success, boolean end, byte[] data) {}

			@Override
			public void onMusicListChanged(boolean isSuccess, boolean end, DeviceMusicInfo info) {}

			@Override
			public void onMusicChanged(boolean success, DeviceMusicInfo info, boolean end) {}

			@Override
			public void onConnect(boolean success) {}

			@Override
			public void onMusicInfo(DeviceMusicInfo info) {}
			/** Disconnect **/
			@Override
			public void onDisconnect(boolean success) {}
			/** Loading **/
			@Override
			public void onLoading(boolean success) {}
			/** Buffering **/
			@Override
			public void onBuffering(boolean success) {}
			@Override
			public void onSync(boolean success) {}
			@Override
			public void onReset(boolean success) {}
			@Override
			public void onAlbumData(boolean success, boolean end, byte[] data) {}
			@Override
			public void onPlaylistData(boolean success, boolean end, byte[] data) {}
			@Override
			public void onArtistData(boolean success, boolean end, byte[] data) {}
			/** Mute **/
			@Override
			public void onMute(boolean success) {}
			/** device name **/
			@Override
			public void onDeviceName(int state, String uid) {}
			/** lock device **/
			@Override
			public void onLock(boolean success) {}
			/** unlock device **/
			@Override
			public void onUnlock(boolean success) {}
			/** seek**/
			@Override
			public void onSeek(boolean success) {}
			@Override
			public void onPrevious(boolean success) {}
			@Override
			public void onNext(boolean success) {}
			@Override
			public void onPower(boolean success) {}
			@Override
			public void onBluetoothSystem(boolean success, DeviceBlueToothSystemInfo info) {}
			@Override
			public void onBluetoothMusic(boolean success, DeviceBlueToothMusicInfo info) {}
			@Override
			public void onUnpair(boolean isSuccess) {}
			@Override
			public void onPair(boolean isSuccess) {}
			@Override
			public void onMusicData(boolean success, boolean end, byte[] data) {}
		});

	}

	private int mPlayState;
	/**
	 * Two title layouts are chosen by isNewerApp; in both, the back control calls onClick, which
	 * finishes the activity.
	 */
	public void initView(){
		if(ChannelManagement.isNewerApp){
			View v = findViewById(R.id.title_line);
			back = (ImageView) findViewById(R.id.back);
			back.setImageResource(R.drawable.selector_back_img);
			back.setVisibility(View.VISIBLE);
			title = (TextView)findViewById(R.id.title);
			title.setText(R.string.album_info);
			back.setOnClickListener(this);
			v.setVisibility(View.VISIBLE);
		}else{
			((RelativeLayout)findViewById(R.id.title_father)).setBackgroundColor(getResources().getColor(R.color.white));
			title = (TextView)findViewById(R.id.title);
			title.setText(getString(R.string.album_info));
			ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
			left_iv.setVisibility(View.VISIBLE);
			left_iv.setImageResource(R.drawable.selector_back_gray_img);
			left_iv.setOnClickListener(this);
		}

		album_img 			= (ImageView) findViewById(R.id.album_img);
		album_title_tv 		= (TextView) findViewById(R.id.album_title_tv);
		album_play_cout_tv 	= (TextView) findViewById(R.id.album_play_cout_tv);
		album_download_btn  = (Button) findViewById(R.id.album_download_btn);
		album_song_listview = (ListView)findViewById(R.id.album_song_listview);
		album_song_listview.setOnScrollListener(this);
		album_title_tv.setText(mXiMaLaYaAlbum.getAlbumName());
		album_play_cout_tv.setText(getString(R.string.play_cout2)+" "+mXiMaLaYaAlbum.getPlay_count());
		// The adapter reports row actions through mAlbumListener and shows no rows until setData
		// is called.
		mAlbumsInfoAdapter = new AlbumsInfoAdapter(this, mDevice, mAlbumListener);
		music_details_love_img=(ImageView) findViewById(R.id.music_details_love_img);
		music_details_love_img.setOnClickListener(this);
		if (isCollection) {
			music_details_love_img.setImageResource(R.drawable.music_details_love_press);
		}else {
			music_details_love_img.setImageResource(R.drawable.music_details_love);
		}
		cur_music_rel = (RelativeLayout) findViewById(R.id.cur_music_rel);
		cur_music_rel.setOnClickListener(this);
		cur_music_name_tv = (TextView) findViewById(R.id.cur_music_name_tv);
		cur_play_status_img = (ImageView) findViewById(R.id.cur_play_status_img);
		cur_play_status_img.setOnClickListener(this);
		// Same state-to-icon mapping as message 101.
		if (playState==0||playState==3||playState==4) {
			cur_play_status_img.setImageResource(R.drawable.pause);
		}else if(playState==1||playState==2){
			cur_play_status_img.setImageResource(R.drawable.play);
		}
		// The current-track bar becomes visible only when the caller passed a current track.
		if (mCurDeviceMusicInfo!=null) {
			cur_music_rel.setVisibility(View.VISIBLE);
			cur_music_name_tv.setText(mCurDeviceMusicInfo.getSongName());
		}
		album_song_listview.setAdapter(mAlbumsInfoAdapter);
		if (album_bitmap!=null) {
			album_img.setImageBitmap(album_bitmap);
		}
		album_download_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
			case R.id.left_iv:
				finish();
				break;
			case R.id.cur_play_status_img:
				if (mCurDeviceMusicInfo==null) {
					showToast(R.string.no_music_tip);
					return;
				}
				// States 0, 3 and 4 send command 1 and states 1 and 2 send command 0. The icon
				// changes only after the status reply reaches onVolume.
				if (playState==0||playState==3||playState==4) {
					ChannelManagement.getInstance().controlMusicPlayStatus(mDevice.UID, 1);
				}else if(playState==1||playState==2){
					ChannelManagement.getInstance().controlMusicPlayStatus(mDevice.UID, 0);
				}
				break;
			case R.id.cur_music_rel:
				// Result code 12 tells the caller the current-track bar was tapped.
				setResult(12);
				finish();
				break;
			case R.id.music_details_love_img://收藏或取消收藏本专辑
				// Adding stores baiduType into the album so the saved favourite records its
				// source. Removal matches by album ID, and the list is saved after either branch.
				isCollection = !isCollection;
				if (isCollection) {
					mXiMaLaYaAlbum.setBaiduType(baiduType);
					mXiMaLaYaCollectionAlbumList.add(mXiMaLaYaAlbum);
					if(ChannelManagement.isNewerApp){
						music_details_love_img.setImageResource(R.drawable.eyedot_music_love_press);
					}else{
						music_details_love_img.setImageResource(R.drawable.music_details_love_press);
					}

				}else {
					for (int i = 0; i < mXiMaLaYaCollectionAlbumList.size(); i++) {
						XiMaLaYaAlbum temp = mXiMaLaYaCollectionAlbumList.get(i);
						if (mXiMaLaYaAlbum.getAlbumID()==temp.getAlbumID()) {
							mXiMaLaYaCollectionAlbumList.remove(temp);
						}
					}
					if(ChannelManagement.isNewerApp){
						music_details_love_img.setImageResource(R.drawable.eyedot_music_love);
					}else{
						music_details_love_img.setImageResource(R.drawable.music_details_love);
					}
				}
				ObjectFileStore.writeAlbum(mXiMaLaYaCollectionAlbumList,mDevice);
				break;
			case R.id.album_download_btn://把专辑中的全部曲目发送给设备播放

				// Sends only the tracks loaded so far. Devices with a p2p version above 12 get
				// type-tagged entries; older ones get bare track IDs.
				List<Integer> idList = new ArrayList<Integer>();
				ArrayList<MusicDifTypeBean> selectedSongs = new ArrayList<MusicDifTypeBean>();
				for (int i = 0; i < mDeviceMusicInfoList.size(); i++) {
					DeviceMusicInfo d = mDeviceMusicInfoList.get(i);
					if(mDevice.getP2pVersion() > 12){
						addMusicDifBean(selectedSongs,d);
					}else{
						idList.add(d.getTrack_id());
					}

				}
				if(mDevice.getP2pVersion() > 12){
					ChannelManagement.getInstance().playSelectMusicsWitDifType(mDevice.UID, selectedSongs);
				}else{
					ChannelManagement.getInstance().playSelectMusics(mDevice.UID, idList);
				}

				finish();
				break;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when the last adapter row is visible, scrolling has stopped, and no progress bar
		// is showing, so a page request that is still loading is not repeated.
		if (album_song_listview.getLastVisiblePosition() == (album_song_listview.getAdapter().getCount() - 1)
				&& scrollState == SCROLL_STATE_IDLE && (mProgressBar == null || !mProgressBar.isShowing())) {
			mXiMaLaYaHandler.sendEmptyMessage(404);
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
	private AlbumsInfoAdapter.AlbumListener mAlbumListener = new AlbumsInfoAdapter.AlbumListener(){
		@Override
		public void setCollectionStatus(DeviceMusicInfo d) {
			mCurDeviceMusicInfo = d;
			// A track that is already favourited is deleted by ID; otherwise it is added with its
			// name and downloaded state. The row's flag flips only when messages 1 or 4 arrive.
			if (mCurDeviceMusicInfo.isCollection()) {
				List<Integer> list = new ArrayList<Integer>();
				list.add(d.getTrack_id());
				mCPPPPIPCChannelManagement.delFavoriteTrack(mDevice.UID,list);
			}else {
				mCPPPPIPCChannelManagement.addFavoriteTrack(mDevice.UID, d.getTrack_id(), d.getSongName(), d.getDownloadedState());
			}
		}

		@Override
		public void playSelectMusic(DeviceInfo mDevice, DeviceMusicInfo d, List<Integer> list) {
			// Type-tagged playback needs a p2p version above 12 and a music type other than -1;
			// otherwise the ID list supplied by the adapter is sent.
			if(mDevice.getP2pVersion() > 12 && d.getMusicType() != -1){
				ArrayList<MusicDifTypeBean> selectedSongs = new ArrayList<MusicDifTypeBean>();
				addMusicDifBean(selectedSongs,d);
				mCPPPPIPCChannelManagement.playSelectMusicsWitDifType(mDevice.UID, selectedSongs);
			}else{
				mCPPPPIPCChannelManagement.playSelectMusics(mDevice.UID, list);
			}

			// Shows the chosen track in the bar with the pause icon right away, before any status
			// reply.
			mCurDeviceMusicInfo = d;
			cur_music_rel.setVisibility(View.VISIBLE);
			cur_music_name_tv.setText(d.getSongName());
			cur_play_status_img.setImageResource(R.drawable.pause);
		}

		@Override
		public void downLoadMusic(DeviceInfo mDevice, DeviceMusicInfo d) {
			mCPPPPIPCChannelManagement.downLoadXMLYMusic(mDevice.UID,d.getTrack_id());
		}
	};

	private int baiduType = 0,requestAlbum= 0;
	class AlbumInfoFetchThread extends Thread{
		@Override
		public void run() {
			try {
				String url = "http://" + IPUtils.getHost() + "/v1/restserver/ting?from=android&version=5.6.5.0&method=baidu.ting.album.getAlbumInfo&format=json&album_id="+requestAlbum;
				URL murl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection)murl.openConnection();
				buffer = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				while ((line = buffer.readLine()) != null){
					sb.append(line);
				}
				try {
					JSONObject json = new JSONObject(sb.toString());
					JSONArray jsonArray = json.getJSONArray("songlist");
					for (int i=0;i<jsonArray.length();i++){
						JSONObject object = (JSONObject)jsonArray.get(i);
						String musicName = object.getString("title");
						object.getString("author");
						String mUrlId = object.getString("song_id");
						// Each field needs title, author, song_id, pic_premium, pic_small and hot.
						// A missing one throws JSONException, which keeps earlier items but skips
						// message 115.
						String mUrlMiddle = object.getString("pic_premium").split("@s_1")[0];
						String coverUrl = object.getString("pic_small").split("@s_1")[0];
						// IDs and hot counts are parsed as long and then cast to int.
						long id =Long.parseLong(mUrlId);
						DeviceMusicInfo mDeviceMusicInfo = new DeviceMusicInfo();
						mDeviceMusicInfo.setSongName(musicName);
						mDeviceMusicInfo.setPlay_count((int)Long.parseLong(object.getString("hot")));
						mDeviceMusicInfo.setTrack_id((int)id);
						mDeviceMusicInfo.setCover_url_large(mUrlMiddle);
						mDeviceMusicInfo.setCoverUrlSmall(coverUrl);
						mDeviceMusicInfoList.add(mDeviceMusicInfo);
						LogHelper.d(" musicName:" + musicName + "id:" + id + "  mUrlMiddle:" +mUrlMiddle  +"   requestAlbum:"+requestAlbum);
					}
					// Hands the finished list to the main thread, where message 115 shows it and
					// starts cover loading.
					mXiMaLaYaHandler.sendEmptyMessage(115);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Read state for the HTTP thread; sb is never emptied, so a second fetch would parse the old
	 * text followed by the new.
	 */
	BufferedReader buffer = null;
	String line = null;
	StringBuffer sb = new StringBuffer();
	StringBuffer audioStr = new StringBuffer();
	//以下是获取专辑的音乐列表信息
	//主线程消息处理
	private static final int STR_BUFFER_SIZE = 20 * 1024;
	ByteBuffer  audioStrByte = ByteBuffer.allocateDirect(STR_BUFFER_SIZE);
	Handler mXiMaLaYaHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				case 115://获取baidu数据处理
					// An empty song list leaves the adapter untouched.
					if (mDeviceMusicInfoList.size()>0) {
						new CoverLoadTask().execute(mDeviceMusicInfoList);
						mAlbumsInfoAdapter.setData(mDeviceMusicInfoList);
						if (mProgressBar != null && mProgressBar.isShowing()){
							mProgressBar.dismiss();
						}
					}
					break;
				case 1:
					// Messages 1 and 4 update the track last chosen through the adapter listener,
					// so mCurDeviceMusicInfo must be set by then.
					mCurDeviceMusicInfo.setCollection(true);
					mAlbumsInfoAdapter.notifyDataSetChanged();
					break;
				case 4:
					mCurDeviceMusicInfo.setCollection(false);
					mAlbumsInfoAdapter.notifyDataSetChanged();
					break;
				case 101://获取当前播放状态回调
					if (playState==0||playState==3||playState==4) {
						cur_play_status_img.setImageResource(R.drawable.pause);
					}else if(playState==1||playState==2){
						cur_play_status_img.setImageResource(R.drawable.play);
					}
					break;
				case 102:// getCurrentMusicPlayStatus返回false
					showToast(R.string.operation_error);
					break;
				// Parses the device reply's "tracks" array, using id, track_title and play_count
				// from each item. A JSONException keeps any items parsed before it.
				case 4447: {
					StringBuffer sbs = (StringBuffer) msg.obj;
					try {
						JSONObject json = new JSONObject(sbs.toString());
						JSONArray jsonArray = json.getJSONArray("tracks");
						for (int i=0;i<jsonArray.length();i++){
							JSONObject object = jsonArray.getJSONObject(i);
							int trackId =object.getInt("id");
							String musicName = object.getString("track_title");
							int play_count = object.getInt("play_count");
							DeviceMusicInfo mDeviceMusicInfo = new DeviceMusicInfo();
							mDeviceMusicInfo.setSongName(musicName);
							mDeviceMusicInfo.setPlay_count(play_count);
							mDeviceMusicInfo.setTrack_id(trackId);
							mDeviceMusicInfoList.add(mDeviceMusicInfo);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// The buffers are reset only inside the progress-bar branch; otherwise
					// audioStr keeps this reply and the next one is appended after it.
					if (mDeviceMusicInfoList.size()>0) {
						mXiMaLaYaHandler.removeMessages(3);
						mAlbumsInfoAdapter.setData(mDeviceMusicInfoList);
						if (mProgressBar != null && mProgressBar.isShowing()){
							mProgressBar.dismiss();
							audioStrByte.clear();
							audioStrByte.position(0);
							audioStr.delete(0, audioStr.length());
						}
					}
				}
				break;
				// Message 3 discards any partial device reply; message 4447 removes a pending 3 so
				// a complete reply is not cleared.
				case 3:
					audioStrByte.clear();
					audioStrByte.position(0);
					audioStr.delete(0, audioStr.length());
					break;
				case 404://滑到底部时加载下一页
					// The HTTP route has no page parameter, so scrolling to the end does nothing
					// for it.
					if(CalvaNixApplication.cacheEnabled && baiduType != 0){
						break;
					}
					mProgressBar = new MyProgressBar(AlbumsInfoActivity.this);
					mProgressBar.show();
					// The page number rises before the request, so the first scroll to the end
					// asks for page 2.
					page = page + 1;
					if(!CalvaNixApplication.cacheEnabled){
						ChannelManagement.getInstance().getAlbumVoiceFileList(mDevice.UID, mXiMaLaYaAlbum.getAlbumID(), 0,page,10);
					}else{
						Map<String, String> map = new HashMap<String, String>();
						map.put("album_id", mXiMaLaYaAlbum.getAlbumID()+"");
						map.put("sort", "asc");
						map.put("page", page+"");

						CommonRequest.getTracks(map, mIDataCallBack);
					}

					break;
				default:
					break;
			}
		}
	};



	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Downloads the cover of the first track only and assigns that one drawable to every track,
	 * then redraws the list on the main thread. Both callers check that the list is non-empty,
	 * which params[0].get(0) requires.
	 */
	class CoverLoadTask extends AsyncTask<List<DeviceMusicInfo>, Void, Void> {

		@Override
		protected Void doInBackground(List<DeviceMusicInfo>... params) {
			return loadCovers(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			refreshList(result);
		}

		protected void refreshList(Void result) {
			// refreshList stands in for onPostExecute, so the superclass call is made here.
			super.onPostExecute(result);
			mAlbumsInfoAdapter.notifyDataSetChanged();
		}

		protected Void loadCovers(List<DeviceMusicInfo>... params) {
			DeviceMusicInfo d = params[0].get(0);
			ImageLoaderHelper helper = ImageLoaderHelper.getInstance();
			Drawable topicDrawable = helper.loadImageFromNetwork(d.getCover_url_large());
			for (int i = 0; i < params[0].size(); i++) {
				params[0].get(i).mDrawable = topicDrawable;
			}
			return null;
		}
	}

	/**
	 * SDK callback for CommonRequest.getTracks. A failure only dismisses the progress bar, and the
	 * page counter keeps its increment.
	 */
	IDataCallBack<TrackList> mIDataCallBack = new IDataCallBack<TrackList>() {

		@Override
		public void onSuccess(TrackList object) {
			addTracks(object);
		}

		@Override
		public void onError(int code, String message) {
			if (mProgressBar != null && mProgressBar.isShowing()){
				mProgressBar.dismiss();
			}
		}
		public void addTracks(TrackList list){
			List<Track> tracks = list.getTracks();
			for(Track s : tracks){
				String lowUrl = s.getPlayUrl64();
				// Keeps only tracks whose 64 play URL is non-empty and contains ".mp3" after index
				// 0. For example, "a.mp3" gives index 1 and is kept, while a URL starting with
				// ".mp3" gives 0 and is dropped.
				if(!StringUtils.isEmpty(lowUrl) && lowUrl.indexOf(".mp3") > 0){
					DeviceMusicInfo mDeviceMusicInfo = new DeviceMusicInfo();
					mDeviceMusicInfo.setSongName(s.getTrackTitle());
					mDeviceMusicInfo.setPlay_count(s.getPlayCount());
					// The data ID is cast to int; the small cover URL fills both the large and
					// small cover fields.
					mDeviceMusicInfo.setTrack_id((int)s.getDataId());
					mDeviceMusicInfo.setCover_url_large(s.getCoverUrlSmall());
					mDeviceMusicInfo.setCoverUrlSmall(s.getCoverUrlSmall());
					mDeviceMusicInfoList.add(mDeviceMusicInfo);
				}
			}
			if (mDeviceMusicInfoList.size()>0) {
				new CoverLoadTask().execute(mDeviceMusicInfoList);
				mAlbumsInfoAdapter.setData(mDeviceMusicInfoList);
				if (mProgressBar != null && mProgressBar.isShowing()){
					mProgressBar.dismiss();
				}
			}
		}
	};
}
