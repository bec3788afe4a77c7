/*
 * Shows a scrolling list of audio albums for one device and lets the user open an album's detail
 * screen or have the device play it. The list comes from one of three sources, chosen in onCreate:
 * an album list passed in the intent whose later pages are fetched by tag through the SDK's
 * CommonRequest, a chart fetched over HTTP on a BaiduBillboardThread, or a category fetched
 * through the SDK or the device channel. A new page is requested when the list comes to rest on
 * its last row, and while a load's progress bar is showing, no other request starts. Load
 * requests, finished pages and playback callbacks all meet in mXiMaLaYaHandler, which runs on the
 * thread that built the activity and so may update views. A small player bar tracks what the
 * device is playing through a MusicListener registered in onResume.
 */
package com.sylato.calvanix;

import com.sylato.calvanix.util.IPUtils;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.calvanix.manager.BluetoothMusicCallbackProxy;
import com.calvanix.bean.DeviceBlueToothMusicInfo;
import com.calvanix.bean.DeviceBlueToothSystemInfo;
import com.calvanix.callback.MusicListener;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.EyedotApp.AlbumsInfoActivity;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.DeviceMusicInfo;
import com.sylato.calvanix.bean.XiMaLaYaAlbum;
import com.sylato.calvanix.bean.XiMaLaYaCategory;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.view.AlbumPlaylistAdapter;
import com.sylato.calvanix.view.MyProgressBar;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back arrow, the player bar and the play button, and as the
 * list's scroll listener that drives paging.
 */
public class AlbumPlaylistActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {
    // Handler message codes
    private static final int PLAY_STATE = 101;
    private static final int PLAY_ERROR_GENERAL = 102;
    private static final int MUSIC_MESSAGE = 103;
    private static final int CONNECT_BT = 104;
    private static final int USER_PLAYLIST_ALBUM_BAIDU = 105;
    /**
     * BAIDU_BILL, XMLY_TAG and XIMALAYA_CATEGORY ask the handler to start loading the next page
     * for the chart, tag and category modes. USER_PLAYLIST_ALBUM_BAIDU and XIMALAYA_CATEGORY_GET
     * carry finished chart and category pages back to it.
     */
    private static final int BAIDU_BILL = 404;
    private static final int XMLY_TAG = 405;
    private static final int XIMALAYA_CATEGORY = 409;
    private static final int XIMALAYA_CATEGORY_GET = 4446;

    private ImageView back;
    private View title_line;
    private RelativeLayout title_father;
    private TextView title;
    private ListView album_listview;
    private AlbumPlaylistAdapter mAlbumPlaylistAdapter;
    private RelativeLayout cur_music_rel;
    private ImageView cur_play_status_img;
    private TextView cur_music_name_tv;
    /**
     * Last state reported through onVolume. Values 0, 3 and 4 show the pause icon and make the
     * play button send 1. Values 1 and 2 show the play icon and send 0.
     */
    private int playState;
    private RelativeLayout root_layout;
    /**
     * A new bar is made for each page load. Whether it is showing is the check
     * onScrollStateChanged uses to avoid starting a second load while one is in flight.
     */
    private MyProgressBar mProgressBar;
    private DeviceInfo mDevice;
    /**
     * Set only from onMusicInfo, and only when the track length is positive. It stays null until
     * then, which makes the play button show a hint instead of sending a command.
     */
    private DeviceMusicInfo mCurPlayMusicInfo;
    public ChannelManagement mChannelManagement = ChannelManagement.getInstance();
    /**
     * Filled by BaiduBillboardThread off the main thread, then drained into mAlbumList and cleared
     * by the USER_PLAYLIST_ALBUM_BAIDU handler case, so each chart page starts from an empty list.
     */
    List<Album> tempAlbumList = new ArrayList<>();
    private final int ACTEGORY_GETSIZE = 15;
    /**
     * Backs the adapter in tag and chart modes and grows page by page. Category mode shows
     * mXiMaLaYaAlbumList instead.
     */
    private List<Album> mAlbumList = new ArrayList<>();
    private List<Album> mCategoryAlbumList = new ArrayList<>();
    /**
     * Accumulates every category page received through XIMALAYA_CATEGORY_GET and becomes the
     * adapter's data in category mode.
     */
    private List<Album> mXiMaLaYaAlbumList = new ArrayList<Album>();
    /**
     * A non-null value selects category mode, both for the first load in onCreate and for paging
     * in onScrollStateChanged.
     */
    private XiMaLaYaCategory mXiMaLaYaCategory;
    private String tagName = "";
    /**
     * Chart type sent as the type query parameter. It stays 0 in tag and category modes, is copied
     * into the detail screen's album, and makes playAllVoices pick play type 0 or 2.
     */
    private int baiduType = 0;
    /**
     * Chart offset. It starts at 0 for the first page and grows by 10, the chart page size, before
     * each later page, so requests ask for offsets 0, 10, 20 and so on.
     */
    private int offset = 0;
    private URL url;
    /**
     * These three fields are shared by every BaiduBillboardThread. sb is emptied before each
     * response is read into it.
     */
    BufferedReader buffer = null;
    String line = null;
    StringBuffer sb = new StringBuffer();

    /**
     * Tag query page. It starts at 1 and is incremented before use, so the first scroll-triggered
     * tag request sends page 2.
     */
    private int page = 1;
    /**
     * Page counter for the SDK category query. It is also incremented first, and starts at 0, so
     * the first request sends page 1.
     */
    private int page2 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_playlist);
        Bundle bundle = getIntent().getExtras();
        // The extras must exist and hold deviceInfo, because mDevice is dereferenced below, in
        // onResume and in the play actions.
        mDevice = (DeviceInfo) bundle.getSerializable("deviceInfo");
        tagName = bundle.getString("tagName");
        mXiMaLaYaCategory = (XiMaLaYaCategory) bundle.getSerializable("XiMaLaYaCategory");
        // With no category, this is tag or chart mode.
        if (mXiMaLaYaCategory == null) {
            // At creation time, devices with p2p version 11 or lower always use the album list
            // passed in the intent, whatever the tag name.
            if (mDevice.getP2pVersion() > 11) {
                String shoubai = getString(R.string.keerperap_baidu_newsong);
                String slowsong = getString(R.string.keerperap_baidu_oldsong);
                String euromusic = getString(R.string.keerperap_baidu_eusong);
                // The tag name is compared with three string resources. Each match picks a chart
                // type and starts the first chart page at offset 0 on a worker thread.
                if (tagName.equals(shoubai)) {
                    baiduType = 1;
                    new BaiduBillboardThread().start();
                } else if (tagName.equals(slowsong)) {
                    baiduType = 22;
                    new BaiduBillboardThread().start();
                } else if (tagName.equals(euromusic)) {
                    baiduType = 21;
                    new BaiduBillboardThread().start();
                } else {
                    // Any other tag uses the prepared list from the albumList extra, which must be
                    // present for addAll to succeed.
                    List<Album> album = (List<Album>) getIntent().getSerializableExtra("albumList");
                    mAlbumList.addAll(album);
                }
                // The first chart page shows the loading bar as later pages do, so a scroll to the
                // end of the still empty list starts no second chart thread while it loads.
                if (baiduType != 0) {
                    mProgressBar = new MyProgressBar(AlbumPlaylistActivity.this);
                    mProgressBar.show();
                }
            }else {
                List<Album> album = (List<Album>) getIntent().getSerializableExtra("albumList");
                mAlbumList.addAll(album);
            }
        } else {
            // Category mode starts its first page here. In the cache branch the albums come back
            // as a handler message, so they are applied after initView has created the adapter.
            getXMLYMusicAlbum();
        }
        initView();
    }

    /**
     * CalvaNixApplication.cacheEnabled chooses between two loading paths. Without cache, the
     * method asks the device over the channel for a random page of 15 albums. With cache, it
     * requests the next page2 through the SDK and posts the albums as XIMALAYA_CATEGORY_GET.
     */
    public void getXMLYMusicAlbum() {
        if (!CalvaNixApplication.cacheEnabled) {
            if (null != mDevice) {
                Random ran = new Random();
                // nextInt(10) yields 0 to 9, so each call asks for one of the first ten pages, not
                // the page after the last one.
                int refreshMusicPagerNum = ran.nextInt(10);
                mChannelManagement.getMusicAlbumList(mDevice.UID, mXiMaLaYaCategory.getCat_id(),
                        "", 3, refreshMusicPagerNum, 15);
            }
        } else {
            page2++;
            Map<String, String> map = new HashMap<>();
            map.put("category_id", mXiMaLaYaCategory.getCat_id() + "");
            map.put("calc_dimension", "1");
            map.put("page", page2 + "");
            CommonRequest.getAlbumList(map, new IDataCallBack<AlbumList>() {
                @Override
                public void onSuccess(AlbumList albumMList) {
                    sendAlbumsToHandler(albumMList);
                }

                public void sendAlbumsToHandler(AlbumList albumList) {
                    // Posting the album list moves the list and adapter update onto the handler's
                    // thread.
                    Message msg = mXiMaLaYaHandler.obtainMessage(XIMALAYA_CATEGORY_GET);
                    msg.obj = albumList.getAlbums();
                    mXiMaLaYaHandler.sendMessage(msg);
                }

                @Override
                public void onError(int code, String message) {
                    System.out.println("code = [" + code + "], message = [" + message + "]");
                    // Dismissing the bar lets the next scroll to the end try again. No message is
                    // posted, so the list stays as it was.
                    if (mProgressBar != null && mProgressBar.isShowing()) mProgressBar.dismiss();
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only when scrolling stops with the last row visible. On an empty list
        // getLastVisiblePosition returns -1, and the count minus one is also -1, so the test
        // passes then too.
        if (album_listview.getLastVisiblePosition() == album_listview.getAdapter().getCount() - 1 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // A showing bar means a page is still loading, so this scroll requests nothing.
            if ((mProgressBar == null || !mProgressBar.isShowing())) {
                if (mXiMaLaYaCategory == null) {
                    String shoubai = getString(R.string.keerperap_baidu_newsong);
                    String slowsong = getString(R.string.keerperap_baidu_oldsong);
                    String euromusic = getString(R.string.keerperap_baidu_eusong);
                    // The mode is worked out again from tagName, as in onCreate, and baiduType is
                    // set again. The three chart names post BAIDU_BILL and any other tag posts
                    // XMLY_TAG.
                    if (tagName.equals(shoubai)) {
                        baiduType = 1;
                        mXiMaLaYaHandler.sendEmptyMessage(BAIDU_BILL);
                    } else if (tagName.equals(slowsong)) {
                        baiduType = 22;
                        mXiMaLaYaHandler.sendEmptyMessage(BAIDU_BILL);
                    } else if (tagName.equals(euromusic)) {
                        baiduType = 21;
                        mXiMaLaYaHandler.sendEmptyMessage(BAIDU_BILL);
                    } else {
                        mXiMaLaYaHandler.sendEmptyMessage(XMLY_TAG);
                    }
                } else {
                    mXiMaLaYaHandler.sendEmptyMessage(XIMALAYA_CATEGORY);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Requests the next tag page through the SDK with category 2. The tagName parameter shadows
     * the field, but XMLY_TAG passes the field itself.
     */
    private void getAlbumFromTag(String tagName) {
        page++;
        Map<String, String> map = new HashMap<>();
        map.put("category_id", "2");
        map.put("tag_name", tagName);
        map.put("calc_dimension", "1");
        map.put("page", page + "");
        CommonRequest.getAlbumList(map, new IDataCallBack<AlbumList>() {
            @Override
            public void onSuccess(AlbumList albumMList) {
                appendAlbums(albumMList);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (mProgressBar != null && mProgressBar.isShowing()) mProgressBar.dismiss();
            }

            public void appendAlbums(AlbumList albumList) {
                // The bar is dismissed on success and on error, so scrolling can request the next
                // page.
                if (mProgressBar != null && mProgressBar.isShowing()) mProgressBar.dismiss();
                List<Album> albums = albumList.getAlbums();
                // Pages are appended, so mAlbumList holds every page fetched so far. setData hands
                // the whole list to the adapter again.
                mAlbumList.addAll(albums);
                mAlbumPlaylistAdapter.setData(mAlbumList);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Album mAlbum = mAlbumList.get(position);
        ChannelManagement.getInstance().playXMLYAlbum(mDevice.UID, (int) mAlbum.getId());
        System.out.println("" + mAlbum.getAlbumTitle());
    }

    /**
     * Binds the views and styles them by ChannelManagement.isNewerApp. The adapter starts on
     * mAlbumList, which is empty in category mode until XIMALAYA_CATEGORY_GET switches it to
     * mXiMaLaYaAlbumList.
     */
    public void initView() {
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        root_layout = (RelativeLayout) findViewById(R.id.root_layout);
        title_line = findViewById(R.id.title_line);
        title_father = (RelativeLayout) findViewById(R.id.title_father);
        album_listview = (ListView) findViewById(R.id.album_listview);
        if (ChannelManagement.isNewerApp) {
            back.setImageResource(R.drawable.selector_back_img);
            root_layout.setBackgroundColor(getResources().getColor(R.color.newer_bg_twenty_percent_black));
            title_father.setBackgroundColor(getResources().getColor(R.color.newer_bg_twenty_percent_black));
            title.setTextColor(getResources().getColor(R.color.white));
            title_line.setBackgroundColor(getResources().getColor(R.color.gray_record));
            album_listview.setDivider(getResources().getDrawable(R.drawable.album_playlist_listview_divider2));
            album_listview.setDividerHeight(2);
        } else {
            back.setImageResource(R.drawable.selector_back_gray_img);
            title.setTextColor(getResources().getColor(R.color.text_sure_color_light));
            title_father.setBackgroundColor(getResources().getColor(R.color.white));
        }
        back.setVisibility(View.VISIBLE);
        title.setText(tagName);
        mAlbumPlaylistAdapter = new AlbumPlaylistAdapter(this);
        mAlbumPlaylistAdapter.setData(mAlbumList);
        mAlbumPlaylistAdapter.setmAlbumClickListener(new AlbumPlaylistAdapter.AlbumClickListener() {
            @Override
            public void goXmlaAlbumDetail(Album album) {
                XiMaLaYaAlbum mAlbum = new XiMaLaYaAlbum();
                Intent intent = new Intent(AlbumPlaylistActivity.this, AlbumsInfoActivity.class);
                Bundle extras = new Bundle();
                mAlbum.setAlbumName(album.getAlbumTitle());
                mAlbum.setCatagory_id(album.getCategoryId());
                mAlbum.setCover_url_large(album.getCoverUrlMiddle());
                mAlbum.setAlbumID((int) album.getId());
                mAlbum.setPlay_count((int) album.getPlayCount());
                mAlbum.setBaiduType(baiduType);
                extras.putInt("playState", playState);
                extras.putSerializable("album", mAlbum);
                extras.putSerializable("deviceInfo", mDevice);
                extras.putSerializable("DeviceMusicInfo", mCurPlayMusicInfo);
                intent.putExtras(extras);
                startActivityForResult(intent, 10);
            }

            @Override
            public void playAllVoices(Album album) {
                // Devices above p2p version 12 get a play type: 0 for tag and category albums,
                // where baiduType is 0, and 2 for chart rows. Older devices get the plain album
                // play call.
                if (mDevice.getP2pVersion() > 12) {
                    if (baiduType == 0) {
                        mChannelManagement.playXMLYAlbumWithDifType(mDevice.UID, (int) album.getId(), 0);
                    } else {
                        mChannelManagement.playXMLYAlbumWithDifType(mDevice.UID, (int) album.getId(), 2);
                    }
                } else {
                    mChannelManagement.playXMLYAlbum(mDevice.UID, (int) album.getId());
                }
            }
        });
        album_listview.setAdapter(mAlbumPlaylistAdapter);
        // Scrolling the list drives paging through onScrollStateChanged.
        album_listview.setOnScrollListener(this);
        cur_music_rel = (RelativeLayout) findViewById(R.id.cur_music_rel);
        // Tapping the player bar closes this screen, as the back arrow does.
        cur_music_rel.setOnClickListener(this);
        cur_music_name_tv = (TextView) findViewById(R.id.cur_music_name_tv);
        cur_play_status_img = (ImageView) findViewById(R.id.cur_play_status_img);
        back.setOnClickListener(this);
        cur_play_status_img.setOnClickListener(this);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // On each resume, the screen asks the device for its play state and registers this
        // screen's MusicListener, so the player bar is refreshed on return from the detail screen.
        ChannelManagement.getInstance().getCurrentMusicPlayStatus(mDevice.UID);
        setCallback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Registers a MusicListener on the BluetoothMusicCallbackProxy singleton. Most callbacks are
     * empty, and the others either post to mXiMaLaYaHandler or ask the device for its status
     * again.
     */
    public void setCallback() {
        BluetoothMusicCallbackProxy.getInstance().setCallback(new MusicListener() {
            @Override
            public void onMusicData(boolean isSuccess, boolean isEnd, byte[] data) {

            }

            @Override
            public void onTrackData(boolean isSuccess, boolean isEnd, byte[] data) {

            }

            @Override
            public void onCoverData(boolean isSuccess, boolean isEnd, byte[] data) {

            }

            @Override
            public void onLyricData(boolean isSuccess, boolean isEnd, byte[] data) {

            }

            @Override
            public void onPlaylistData(boolean isSuccess, boolean isEnd, byte[] data) {
                // A successful playlist update is followed by a new status query, which leads to
                // onMusicInfo and onVolume reports.
                if (isSuccess) {
                    mChannelManagement.getCurrentMusicPlayStatus(mDevice.UID);
                }
            }

            @Override
            public void onAlbumData(boolean isSuccess, boolean isEnd, byte[] data) {

            }

            @Override
            public void onDeviceName(int state, String uid) {

            }

            @Override
            public void onVolume(int state) {
                // The state arrives through onVolume and is stored. PLAY_STATE then redraws the
                // play button on the handler's thread.
                playState = state;
                mXiMaLaYaHandler.sendEmptyMessage(PLAY_STATE);
            }

            @Override
            public void onPlayState(boolean isSuccess) {
                if (isSuccess) {
                    // On success the status is queried again rather than assumed. On failure an
                    // error toast is shown.
                    ChannelManagement.getInstance().getCurrentMusicPlayStatus(mDevice.UID);
                } else {
                    mXiMaLaYaHandler.sendEmptyMessage(PLAY_ERROR_GENERAL);
                }
            }

            @Override
            public void onMute(boolean isSuccess) {

            }

            @Override
            public void onMusicInfo(DeviceMusicInfo musicInfo) {
                // Track info with a length of zero or less is dropped, so the player bar keeps the
                // last track that had a positive length.
                if (musicInfo.getTotal_time_sec() > 0) {
                    mCurPlayMusicInfo = musicInfo;
                    mXiMaLaYaHandler.sendEmptyMessage(MUSIC_MESSAGE);
                }
            }

            @Override
            public void onRepeat(boolean isSuccess) {
                if (isSuccess) {
                    mXiMaLaYaHandler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onShuffle(boolean isSuccess) {
                if (isSuccess) {
                    mXiMaLaYaHandler.sendEmptyMessage(4);
                } else {
                    mXiMaLaYaHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onMusicChanged(boolean isSuccess, DeviceMusicInfo musicInfo, boolean end) {

            }

            @Override
            public void onNext(boolean isSuccess) {

            }

            @Override
            public void onPrevious(boolean isSuccess) {

            }

            @Override
            public void onArtistData(boolean isSuccess, boolean isEnd, byte[] data) {

            }

            @Override
            public void onMusicListChanged(boolean success, boolean end, DeviceMusicInfo deviceMusicInfo) {

            }

            @Override
            public void onTrackInfo(boolean isSuccess, boolean isEnd, DeviceMusicInfo musicInfo) {

            }

            @Override
            public void onSeek(boolean isSuccess) {

            }

            @Override
            public void onPower(boolean isSuccess) {

            }

            @Override
            public void onConnect(boolean isSuccess) {

            }

            @Override
            public void onGenreData(boolean isSuccess, boolean isEnd, byte[] data) {

            }

            @Override
            public void onDisconnect(boolean isSuccess) {

            }

            @Override
            public void onError(boolean isSuccess) {

            }

            @Override
            public void onLoading(boolean isSuccess) {

            }

            @Override
            public void onDeviceData(boolean isSuccess, boolean isEnd, byte[] data) {

            }

            @Override
            public void onBluetoothMusic(boolean isSuccess, DeviceBlueToothMusicInfo deviceBlueToothMusicInfo) {

            }

            @Override
            public void onBluetoothSystem(boolean isSuccess, DeviceBlueToothSystemInfo deviceBlueToothSystemInfo) {

            }

            @Override
            public void onBuffering(boolean isSuccess) {

            }

            @Override
            public void onSync(boolean isSuccess) {

            }

            @Override
            public void onReset(boolean isSuccess) {

            }

            @Override
            public void onLock(boolean isSuccess) {

            }

            @Override
            public void onUnlock(boolean isSuccess) {

            }

            @Override
            public void onPair(boolean isSuccess) {

            }

            @Override
            public void onUnpair(boolean isSuccess) {
                // Half a second after an unpair report, CONNECT_BT queries the device status
                // again.
                mXiMaLaYaHandler.sendEmptyMessageDelayed(CONNECT_BT, 500);

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cur_music_rel:
                finish();
                break;
            case R.id.cur_play_status_img:
                // With no known track there is nothing to toggle, so only a hint is shown.
                if (mCurPlayMusicInfo == null) {
                    showToast(R.string.no_music_tip);
                    break;
                }
                // States 0, 3 and 4 send control value 1, and states 1 and 2 send 0. Any other
                // state sends nothing.
                if (playState == 0 || playState == 3 || playState == 4) {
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
     * Built with the no-argument constructor while the activity is constructed, so it uses that
     * thread's looper and its cases may change views. The worker thread and listener callbacks
     * post here to reach the UI.
     */
    public Handler mXiMaLaYaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MUSIC_MESSAGE:
                    if (mCurPlayMusicInfo != null) {
                        cur_music_rel.setVisibility(View.VISIBLE);
                        cur_music_name_tv.setText(mCurPlayMusicInfo.getSongName());
                    }
                    break;
                case PLAY_STATE: {
                    if (playState == 0 || playState == 3 || playState == 4) {
                        cur_play_status_img.setImageResource(R.drawable.pause);
                    } else if (playState == 1 || playState == 2) {
                        cur_play_status_img.setImageResource(R.drawable.play);
                    }
                    break;
                }
                case CONNECT_BT: {
                    ChannelManagement.getInstance().getCurrentMusicPlayStatus(mDevice.UID);
                    break;
                }
                case PLAY_ERROR_GENERAL:
                    showToast(R.string.operation_error);
                    break;
                case USER_PLAYLIST_ALBUM_BAIDU: {
                    // After an IO or JSON error, tempAlbumList may hold part of a page, which is
                    // merged the same way as a full one. The list is cleared only after addAll has
                    // copied it.
                    if (mProgressBar != null && mProgressBar.isShowing()) mProgressBar.dismiss();
                    mAlbumList.addAll(tempAlbumList);
                    tempAlbumList.clear();
                    mAlbumPlaylistAdapter.setData(mAlbumList);
                    break;
                }
                case BAIDU_BILL: {
                    // The bar is shown before the thread starts, so further scrolls are ignored
                    // until this page arrives. The offset is raised first: the second chart page
                    // asks for 10 and the third for 20.
                    mProgressBar = new MyProgressBar(AlbumPlaylistActivity.this);
                    mProgressBar.show();
                    offset = offset + 10;
                    new BaiduBillboardThread().start();
                    break;
                }
                case XMLY_TAG: {
                    mProgressBar = new MyProgressBar(AlbumPlaylistActivity.this);
                    mProgressBar.show();
                    // The bar is shown first, and the SDK callback in getAlbumFromTag dismisses it
                    // on success or error.
                    getAlbumFromTag(tagName);
                    break;
                }
                case XIMALAYA_CATEGORY: {
                    mProgressBar = new MyProgressBar(AlbumPlaylistActivity.this);
                    mProgressBar.show();
                    // Same order as the tag case: the bar first, then getXMLYMusicAlbum, which
                    // picks the cache or device path.
                    getXMLYMusicAlbum();
                    break;
                }

                case XIMALAYA_CATEGORY_GET: {
                    // The same flag as in getXMLYMusicAlbum decides how msg.obj is read: as a List
                    // of Album in the cache branch, or as a StringBuffer of JSON otherwise.
                    if (CalvaNixApplication.cacheEnabled) {
                        // mCategoryAlbumList holds only the latest page. mXiMaLaYaAlbumList keeps
                        // all pages and replaces mAlbumList as the adapter's data.
                        mCategoryAlbumList = new ArrayList<Album>();
                        mCategoryAlbumList = (List<Album>) msg.obj;
                        mXiMaLaYaAlbumList.addAll(mCategoryAlbumList);
                        mAlbumPlaylistAdapter.setData(mXiMaLaYaAlbumList);
                    } else {
                        StringBuffer sb = (StringBuffer) msg.obj;
                        try {
                            // Expects an object with an albums array whose entries hold id,
                            // category_id, album_title, album_intro, cover_url_large and
                            // play_count. A missing key throws and ends the loop, and entries
                            // added before it stay.
                            JSONObject jsonArry = new JSONObject(sb.toString());
                            JSONArray array = jsonArry.getJSONArray("albums");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                int album_id = object.getInt("id");
                                int category_id = object.getInt("category_id");
                                String album_title = object.getString("album_title");
                                String album_intro = object.getString("album_intro");
                                String cover_url_large = object.getString("cover_url_large");
                                int play_count = object.getInt("play_count");
                                Album mAlbum = new Album();
                                mAlbum.setAlbumTitle(album_title);
                                mAlbum.setCategoryId(category_id);
                                // The large cover URL is stored in the middle-cover field, which
                                // the adapter and goXmlaAlbumDetail read.
                                mAlbum.setCoverUrlMiddle(cover_url_large);
                                mAlbum.setAlbumIntro(album_intro);
                                mAlbum.setId(album_id);
                                mAlbum.setPlayCount(play_count);
                                mXiMaLaYaAlbumList.add(mAlbum);
                                mAlbumPlaylistAdapter.setData(mXiMaLaYaAlbumList);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs for both branches and after a JSON error, so the next scroll can
                    // request another page.
                    if ((mProgressBar != null && mProgressBar.isShowing())) mProgressBar.dismiss();
                    break;
                }
            }
        }
    };


    /**
     * Fetches one chart page of ten songs for the current baiduType and offset, turns each song
     * into an Album in tempAlbumList, and then posts USER_PLAYLIST_ALBUM_BAIDU. It reads the
     * activity's fields when the URL is built, so the page matches the values set just before
     * start.
     */
    class BaiduBillboardThread extends Thread {
        @Override
        public void run() {
            try {
                // IPUtils.getHost supplies the server. The type, offset and size=10 parameters
                // select the chart page.
                String urlStr = "http://" + IPUtils.getHost() + "/v1/restserver/ting?from=qianqian&format=json&version=2.1.0&method=baidu.ting.billboard.billList" +
                        "&type=" + baiduType + "&offset=" + offset + "&size=10";
                url = new URL(urlStr);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                buffer = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                // Clears text left from the previous page before reading. Lines are joined without
                // separators, which the JSON parser does not need.
                sb.delete(0, sb.length());
                while ((line = buffer.readLine()) != null) {
                    sb.append(line);
                }
                try {
                    JSONObject jsonArry = new JSONObject(sb.toString());
                    // Expects a song_list array. A missing key in any song throws JSONException,
                    // which ends the loop and keeps the songs already added.
                    JSONArray array = jsonArry.getJSONArray("song_list");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = (JSONObject) array.get(i);
                        String musicName = object.getString("title");
                        object.getString("author");
                        String musicId = object.getString("song_id");
                        // The Album id is the song's album_id, so opening or playing a chart row
                        // uses that album. song_id is parsed only for the log line.
                        long album_id = Long.parseLong(object.getString("album_id"));
                        // split keeps the text before the first "@s_1", and a value without it is
                        // kept whole. For example, "a@s_1b" becomes "a".
                        String mUrlMiddle = object.getString("pic_premium").split("@s_1")[0];
                        String picSmall = object.getString("pic_small").split("@s_1")[0];
                        Album mAlbum = new Album();
                        long id = Long.parseLong(musicId);
                        mAlbum.setId(album_id);
                        // Chart rows reuse the album fields: the artist name becomes the intro,
                        // hot becomes the play count and the song title becomes the album title.
                        mAlbum.setAlbumIntro(object.getString("artist_name"));
                        mAlbum.setPlayCount(Long.parseLong(object.getString("hot")));
                        mAlbum.setCoverUrlMiddle(mUrlMiddle);
                        mAlbum.setCoverUrlSmall(picSmall);
                        mAlbum.setAlbumTitle(musicName + "");
                        tempAlbumList.add(mAlbum);
                        LogHelper.d(" musicName:" + musicName + "id:" + id + "   album_id:" + album_id + "  mUrlMiddle:" + mUrlMiddle);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The handler merges tempAlbumList and dismisses the progress bar, also after an IO or
            // JSON error, so scrolling can request the next page.
            mXiMaLaYaHandler.sendEmptyMessage(USER_PLAYLIST_ALBUM_BAIDU);
        }
    }
}
