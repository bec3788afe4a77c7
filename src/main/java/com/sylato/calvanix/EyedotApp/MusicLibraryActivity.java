/*
 * Shows a music library for one device on four tabs (online categories and albums, downloaded
 * tracks, favourites and recently played) plus a track search, and sends every play, favourite,
 * delete and download action to the device through ChannelManagement. Data arrives in two ways.
 * When CalvaNixApplication.cacheEnabled is set, categories and search results come from the
 * Ximalaya SDK through CommonRequest. Otherwise the device streams JSON in chunks to the
 * MusicListener installed in setCallback, which gathers the chunks in shared ByteBuffers and
 * StringBuffers and posts a coded message to mXiMaLaYaHandler, where the text is parsed and lists
 * and adapters are updated. Categories, recommended albums and search history are stored with
 * ObjectFileStore under the device, so a later launch can skip the category request.
 */
package com.sylato.calvanix.EyedotApp;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CalvaNixApplication;
import com.bravinix.ObjectFileStore;
import com.calvanix.callback.MusicListener;
import com.calvanix.manager.BluetoothMusicCallbackProxy;
import com.calvanix.bean.DeviceBlueToothMusicInfo;
import com.calvanix.bean.DeviceBlueToothSystemInfo;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.EyedotApp.adapter.CategoryAdapter;
import com.sylato.calvanix.EyedotApp.adapter.MusicAdapter;
import com.sylato.calvanix.EyedotApp.adapter.MusicLibYouLikeAdapter;
import com.sylato.calvanix.EyedotApp.adapter.SearchHistoryAdapter;
import com.sylato.calvanix.EyedotApp.adapter.SearchMusicAdapter;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.DeviceMusicInfo;
import com.sylato.calvanix.bean.XiMaLaYaAlbum;
import com.sylato.calvanix.bean.XiMaLaYaCategory;
import com.sylato.calvanix.util.ImageLoaderHelper;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.MyProgressBar;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.util.BaseUtil;
import com.ximalaya.ting.android.sdkdownloader.a_2;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicLibraryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    /**
     * Last play state reported through onDeviceName. States 0, 3 and 4 are grouped together (pause
     * image shown, a tap sends 1), and states 1 and 2 together (play image shown, a tap sends 0).
     * It is also handed to AlbumsInfoActivity in onItemClick.
     */
    public int playState;
    private TextView title;
    private TextView right2_tv;
    private TextView local_music_tv;
    private TextView my_favorite_music_tv;
    private TextView history_music_tv;
    private TextView net_music_tv;
    private TextView del_history_tv;
    private View local_music_line;
    private View my_favorite_music_line;
    private View history_music_line;
    private View net_music_line;
    private LinearLayout my_favorite_ll;
    private LinearLayout net_music_ll;
    private ListView category_listview;
    private ListView local_music_listview;
    private ListView my_favorite_listview;
    /**
     * Categories shown in category_listview; each entry also carries its own album list, which
     * handler case 4446 fills.
     */
    private List<XiMaLaYaCategory> mXiMaLaYaCategoryList=new ArrayList<XiMaLaYaCategory>();
    /**
     * Albums from the latest reply for one category; they are copied into the matching category
     * before display.
     */
    private List<XiMaLaYaAlbum> mXiMaLaYaAlbumList=new ArrayList<XiMaLaYaAlbum>();
    /**
     * Albums shown in the categore_gv grid, filled either from the device recommendation (case
     * 4448) or by picking from the collection list.
     */
    private List<XiMaLaYaAlbum> mXiMaLaYaRecommendAlbumList=new ArrayList<XiMaLaYaAlbum>();
    /**
     * Albums read from ObjectFileStore.readDeviceObject, which the grid picks from in
     * getCollectionAlbumList and getRandomCollectionAlbumsList; onCreate puts an empty list here
     * when nothing is stored.
     */
    private List<XiMaLaYaAlbum> mXiMaLaYaCollectionAlbumList;
    /**
     * Shared ChannelManagement instance that every device request goes through.
     */
    public ChannelManagement mChannelManagement=ChannelManagement.getInstance();
    private CategoryAdapter mCategoryAdapter;
    private DeviceInfo mDevice;
    private LinearLayout local_music_ll;
    private LinearLayout history_music_ll;
    private MusicAdapter mDownLoadMusicAdapter;
    private MusicLibYouLikeAdapter mMusicLibYouLikeAdapter;
    private GridView categore_gv;
    private RelativeLayout cur_music_rel;
    private TextView cur_music_name_tv;
    private ImageView cur_play_status_img;
    private TextView huan_yi_pi_tv;
    /**
     * Track shown in the bottom bar. It is set when a track is played from a list or when
     * onMusicInfo reports one with a positive length, and it is passed on to AlbumsInfoActivity.
     */
    public DeviceMusicInfo mCurPlayMusicInfo;
    /**
     * Search result whose favourite state was last changed; handler cases 1, 3 and 4 update this
     * item while the search list is visible. Only one pending item is kept, so a second tap before
     * the reply overwrites it.
     */
    private DeviceMusicInfo mCurSearchDeviceMusicInfo;
    /**
     * Row from the local, favourite or history list that the last delete or favourite request was
     * for; handler case 1 removes it from the list of the active tab.
     */
    private DeviceMusicInfo mCurDeviceMusicInfo;
    private EditText search_song_edit;
    private View space_view;
    private View space_view4;
    private View space_view2;
	private List<Album> mAlbumList;
	private View sreach_song_cancel_tv;
    /**
     * Filled one track at a time by onMusicListChanged and shown when the end flag arrives. The
     * favourite tab click clears it first, so a new fetch does not append to the old one.
     */
    private List<DeviceMusicInfo> mMyFavoriteMusicList=new ArrayList<DeviceMusicInfo>();
    private List<DeviceMusicInfo> mSearchMusicList=new ArrayList<DeviceMusicInfo>();
    /**
     * Downloaded tracks, rebuilt from JSON in handler case 5002.
     */
    private List<DeviceMusicInfo> mDownLoadMusicList=new ArrayList<DeviceMusicInfo>();
    /**
     * Search words with the newest first, at most six after a search, stored with ObjectFileStore
     * under the device.
     */
    private List<String> mSearchHistoryList=new ArrayList<String>();
    private MusicAdapter mMusicFavoritAdapter;
    private SearchMusicAdapter mSearchMusicAdapter;
    private LinearLayout tab_ll;
    private ListView search_music_listview;
    /**
     * Tab flags. The tab click handlers set exactly one of the four to true, and the net tab is
     * active at start. Handler case 1 and the search cancel button use them to choose which list
     * and panel apply.
     */
    private boolean isNetMusic=true;
    private boolean isLocalMusic;
    private boolean isMyFavotiteMusic;
    /**
     * Progress window shown while a search runs; the result handlers dismiss it.
     */
    private PopupWindow mProgressBarPopWindow;
    private Random mRandom;
    private ImageView back;
    private ListView search_history_listview;
    private SearchHistoryAdapter mSearchHistoryAdapter;
    private MyProgressBar mProgressBar;
    private boolean isHistoryMusic;
    private ListView history_music_listview;
    /**
     * Filled one track at a time by onTrackInfo; the history tab click clears it before each
     * fetch.
     */
    private List<DeviceMusicInfo> mHistoryMusicList=new ArrayList<DeviceMusicInfo>();
    private MusicAdapter mHistoryMusicAdapter;
    private com.ximalaya.ting.android.sdkdownloader.b.a.a requestTracker =new com.ximalaya.ting.android.sdkdownloader.b.a.a() {
	};

    /**
     * Callbacks from the search history rows: one removes a word and stores the shorter list, the
     * other runs the search again for a chosen word.
     */
    public SearchHistoryAdapter.SearchHistoryInterface mSearchHistoryInterface=new SearchHistoryAdapter.SearchHistoryInterface() {

        @Override
        public void delHistory(String lookUpWord) {
            // Removes only the first matching entry, so if the same word was stored twice the
            // other copy stays.
            mSearchHistoryList.remove(lookUpWord);
            mSearchHistoryAdapter.setData(mSearchHistoryList);
            // Saved at once so the removal survives a restart.
            ObjectFileStore.writeSearchHistory(mSearchHistoryList,mDevice);
            if (mSearchHistoryList.size() <= 0) {
                search_history_listview.setVisibility(View.GONE);
                del_history_tv.setVisibility(View.GONE);
            }
        }

        @Override
        public void selectHistory(String lookUpWord) {
		    // A new window is created only when none is showing, so repeated taps do not stack
		    // progress windows.
		    if (mProgressBarPopWindow == null || !mProgressBarPopWindow.isShowing()) {
			    showPopWindow();
		    }
            search_song_edit.setText(lookUpWord);
			mSearchMusicList.clear();
			mSearchMusicAdapter.setData(mSearchMusicList);
		    search_music_listview.setVisibility(View.VISIBLE);
		    search_history_listview.setVisibility(View.GONE);
		    del_history_tv.setVisibility(View.GONE);
		    // Both the byte buffer and the text buffer receive the device reply, and onAlbumData
		    // appends to whatever is left in them, so both are emptied before a new request.
		    mSearchMusicStrbyte.clear();
		    mSearchMusicStr.delete(0, mSearchMusicStr.length());
		    mSearchMusicStrbyte.position(0);
		    // With the SDK enabled, the first page of results comes from CommonRequest and goes to
		    // SearchResultCallback. Otherwise the device is asked, and its reply comes through
		    // onAlbumData, which posts handler case 5000.
		    if (CalvaNixApplication.cacheEnabled){
			    Map<String, String> params = new HashMap<>();
			    params.put("q", lookUpWord);
			    params.put("page", "1");
			    params.put("calc_dimension", "2");
			    CommonRequest.getSearchedTracks(params, new SearchResultCallback());
		    }else {
			    mChannelManagement.getSongList(mDevice.UID, 2, 1, 10, lookUpWord);
		    }
        }
    };
    /**
     * Actions from the rows of the local, favourite and history lists. Each delete or favourite
     * change records the row in mCurDeviceMusicInfo before sending, because the result later
     * reaches the handler only as a bare message code with no item attached.
     */
    private MusicAdapter.MusicInterface mMusicInterface=new MusicAdapter.MusicInterface() {

        @Override
        public void delMyFavoriteMusic(DeviceMusicInfo deviceMusicInfo) {
            mCurDeviceMusicInfo=deviceMusicInfo;
            // The delete call takes a list of ids; a one-element list removes a single track.
            List<Integer> ids = new ArrayList<Integer>();
            ids.add(deviceMusicInfo.getTrack_id());
            mChannelManagement.delFavoriteTrack(mDevice.UID,ids);
        }

        @Override
        public void delLastTimeMusic(DeviceMusicInfo deviceMusicInfo) {
            mCurDeviceMusicInfo=deviceMusicInfo;
            List<Integer> ids = new ArrayList<Integer>();
            ids.add(deviceMusicInfo.getTrack_id());
            mChannelManagement.delLastTimePlayList(mDevice.UID,ids);
        }

        @Override
        public void playHistoryMusic(DeviceInfo deviceInfo, DeviceMusicInfo DeviceMusicInfo) {
            // Only the device UID is sent; no track id goes with this request. The bottom bar is
            // updated at once with the chosen track and the pause image.
            mChannelManagement.playHistoryMusic(mDevice.UID);
            mCurPlayMusicInfo=DeviceMusicInfo;
            cur_music_rel.setVisibility(View.VISIBLE);
            cur_music_name_tv.setText(DeviceMusicInfo.getSongName());
            cur_play_status_img.setImageResource(R.drawable.eyedot_music_pause);
        }

        @Override
        public void playFavoriteMusic(DeviceInfo deviceInfo, DeviceMusicInfo DeviceMusicInfo,List<Integer> playIds) {
            // playIds comes from the adapter and is sent as given; the tapped track only sets the
            // bottom bar.
            mChannelManagement.playSelectMusics(mDevice.UID,playIds);
            mCurPlayMusicInfo=DeviceMusicInfo;
            cur_music_rel.setVisibility(View.VISIBLE);
            cur_music_name_tv.setText(DeviceMusicInfo.getSongName());
            cur_play_status_img.setImageResource(R.drawable.eyedot_music_pause);
        }

        @Override
        public void downLoadMusic(DeviceInfo deviceInfo,DeviceMusicInfo DeviceMusicInfo) {
            // Uses the UID of the device passed in, not mDevice.
            mChannelManagement.downLoadXMLYMusic(deviceInfo.UID, DeviceMusicInfo.getTrack_id());
        }

        @Override
        public void delLocalMusic(DeviceMusicInfo deviceMusicInfo) {
            mCurDeviceMusicInfo=deviceMusicInfo;
            mChannelManagement.delDownLoadMusic(mDevice.UID, mCurDeviceMusicInfo.getTrack_id());
        }

        @Override
        public void setCollectionStatus(DeviceMusicInfo deviceMusicInfo) {
            mCurDeviceMusicInfo=deviceMusicInfo;
            // Works as a toggle: a collected track is removed from favourites, and any other track
            // is added with its name and downloaded state. Handler cases 3 and 4 later set or
            // clear isCollection on this row while the local tab is active.
            if (mCurDeviceMusicInfo.isCollection()) {
                List<Integer> ids = new ArrayList<Integer>();
                ids.add(deviceMusicInfo.getTrack_id());
                mChannelManagement.delFavoriteTrack(mDevice.UID, ids);
            }else {
                mChannelManagement.addFavoriteTrack(mDevice.UID,deviceMusicInfo.getTrack_id(),
                        deviceMusicInfo.getSongName(),deviceMusicInfo.getDownloadedState());
            }

        }
    };
	boolean canSend=true;;
    /**
     * The Handler is built without a Looper during field setup, so it runs on the main thread that
     * creates the activity. The listener callbacks only fill buffers and post here, so every list
     * and view change happens on that one thread.
     */
    public Handler mXiMaLaYaHandler=new Handler(){
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
			// Code 1 comes from onDisconnect(true) and onSeek(true). When search results are
			// visible, the pending search item is marked not collected. Otherwise the current row
			// is removed from the list of whichever tab flag is set, with a success toast. With
			// the net tab active nothing happens.
			case 1:
				if (search_music_listview.isShown()) {
					mCurSearchDeviceMusicInfo.setCollection(false);
					mSearchMusicAdapter.notifyDataSetChanged();
				} else if (isMyFavotiteMusic) {
					mMyFavoriteMusicList.remove(mCurDeviceMusicInfo);
					mMusicFavoritAdapter.setData(mMyFavoriteMusicList);
					ToastUtils.show(MusicLibraryActivity.this, getString(R.string.del_success), Toast.LENGTH_SHORT);
				} else if (isHistoryMusic) {
					mHistoryMusicList.remove(mCurDeviceMusicInfo);
					mHistoryMusicAdapter.setData(mHistoryMusicList);
					ToastUtils.show(MusicLibraryActivity.this, getString(R.string.del_success), Toast.LENGTH_SHORT);
				} else if (isLocalMusic) {
					mDownLoadMusicList.remove(mCurDeviceMusicInfo);
					mDownLoadMusicAdapter.setData(mDownLoadMusicList);
					ToastUtils.show(MusicLibraryActivity.this, getString(R.string.del_success), Toast.LENGTH_SHORT);
				}
				break;
			// Code 2 comes from failure callbacks; no toast is shown while the search list is
			// visible.
			case 2:
				if (!search_music_listview.isShown()) {
					ToastUtils.show(MusicLibraryActivity.this, getString(R.string.del_failure), Toast.LENGTH_SHORT);
				}
				break;
			// Codes 3 and 4, from a successful onRepeat and onShuffle, set or clear the favourite
			// mark. They act on the pending search item if search results are visible, or else on
			// the current row, but only when the local tab is active.
			case 3:
				if (search_music_listview.isShown()) {
					mCurSearchDeviceMusicInfo.setCollection(true);
					mSearchMusicAdapter.notifyDataSetChanged();
				}else if (isLocalMusic) {
					mCurDeviceMusicInfo.setCollection(true);
					mDownLoadMusicAdapter.notifyDataSetChanged();
				}
				break;
			case 4:
				if (search_music_listview.isShown()) {
					mCurSearchDeviceMusicInfo.setCollection(false);
					mSearchMusicAdapter.notifyDataSetChanged();
				}else if (isLocalMusic) {
					mCurDeviceMusicInfo.setCollection(false);
					mDownLoadMusicAdapter.notifyDataSetChanged();
				}
				break;
			// Code 101 follows onDeviceName, which has already stored playState; any state outside
			// 0 to 4 leaves the image unchanged.
			case 101:
				if (playState == 0 || playState == 3 || playState == 4) {
					cur_play_status_img.setImageResource(R.drawable.pause);
				} else if (playState == 1 || playState == 2) {
					cur_play_status_img.setImageResource(R.drawable.play);
				}
				break;
			case 102:
				showToast(R.string.operation_error);
				break;
			case 103:
				// Code 103 follows onMusicInfo and shows the bar with the name of the track it
				// stored.
				if (mCurPlayMusicInfo != null) {
					cur_music_rel.setVisibility(View.VISIBLE);
					cur_music_name_tv.setText(mCurPlayMusicInfo.getSongName());
				}
				break;
			// Code 4444 carries the category JSON from onMusicData: an array of objects that must
			// have every field read below. A missing field makes getInt or getString throw
			// JSONException and stops parsing; the entries read so far stay in the list but are
			// neither shown nor stored.
			case 4444:
				mXiMaLaYaCategoryList.clear();
				StringBuffer res=(StringBuffer) msg.obj;
				try {
					JSONArray jsonArray=new JSONArray(res.toString());
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject=jsonArray.getJSONObject(i);
						int id=jsonObject.getInt("id");
						String kind=jsonObject.getString("kind");
						String category_name=jsonObject.getString("category_name");
						String cover_url_small=jsonObject.getString("cover_url_small");
						String cover_url_middle=jsonObject.getString("cover_url_middle");
						String cover_url_large=jsonObject.getString("cover_url_large");
						int order_num=jsonObject.getInt("order_num");
						XiMaLaYaCategory mXiMaLaYaCategory=new XiMaLaYaCategory(id, kind, category_name, cover_url_small,
								cover_url_middle, cover_url_large, order_num);
						mXiMaLaYaCategoryList.add(mXiMaLaYaCategory);
					}
					// Only a non-empty result is shown and stored, so a later launch finds it in
					// onCreate and skips the request. Recommendations are requested for the first
					// category.
					if (mXiMaLaYaCategoryList.size() > 0) {
						mChannelManagement.getCategoryRecommend(mDevice.UID, mXiMaLaYaCategoryList.get(0).getCat_id(), 4);
						mCategoryAdapter.setData(mXiMaLaYaCategoryList);
						ObjectFileStore.writeCategory(mXiMaLaYaCategoryList, mDevice);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Code 4446 carries the albums of one category. In SDK mode msg.obj is used as a list
			// of SDK Album objects, with ids and play counts narrowed to int; otherwise it is the
			// JSON text gathered by onCoverData.
			case 4446:
				if (CalvaNixApplication.cacheEnabled){
					mAlbumList = new ArrayList<>();
					mXiMaLaYaAlbumList.clear();
					mAlbumList=(List<Album>) msg.obj;
					for(Album album : mAlbumList){
						XiMaLaYaAlbum albumItem=new XiMaLaYaAlbum();
						albumItem.setCatagory_id(album.getCategoryId());
						albumItem.setPlay_count((int) album.getPlayCount());
						albumItem.setAlbumID((int) album.getId());
						albumItem.setAlbumName(album.getAlbumTitle());
						albumItem.setCover_url_large(album.getCoverUrlLarge());
						mXiMaLaYaAlbumList.add(albumItem);
					}
					if (mXiMaLaYaAlbumList.size()>0) {
						// Every album in the reply goes into the category whose id matches the
						// first album's category id. If no category matches, no covers are loaded,
						// but the progress bar is still dismissed and the adapter refreshed.
						for (XiMaLaYaCategory category:mXiMaLaYaCategoryList) {
							if (category.getCat_id()==mXiMaLaYaAlbumList.get(0).getCatagory_id()) {
								category.mXiMaLaYaAlbumList.clear();
								category.mXiMaLaYaAlbumList.addAll(mXiMaLaYaAlbumList);
								// Covers load in the background onto the category's own album
								// objects, and the adapter is notified again when loading ends.
								new CoverLoadTask().execute(category.mXiMaLaYaAlbumList);
								break;
							}
						}
						
						if (mCategoryAdapter.mProgressBar!=null&&mCategoryAdapter.mProgressBar.isShowing()) {
							mCategoryAdapter.mProgressBar.dismiss();
						}
						mCategoryAdapter.setData(mXiMaLaYaCategoryList);
					}
				}else {
					mXiMaLaYaAlbumList.clear();
					StringBuffer albumStr=(StringBuffer) msg.obj;
					String albumJson=albumStr.toString();
					// Buffers are reset before parsing, so an empty or bad reply does not leave
					// old bytes or text for the next reply to be appended to.
					mAlbumStrByte.clear();
					mAlbumStrByte.position(0);
					mAlbumStr.delete(0, mAlbumStr.length());
					JSONObject root;
					try {
						root = new JSONObject(albumJson);
						// Expects an object with an "albums" array. A missing field throws
						// JSONException; by then the buffers are already empty, and nothing is
						// shown.
						JSONArray jsonArray=root.getJSONArray("albums");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject=jsonArray.getJSONObject(i);
							int id=jsonObject.getInt("id");
							int category_id=jsonObject.getInt("category_id");
							String album_title=jsonObject.getString("album_title");
							String cover_url_large=jsonObject.getString("cover_url_large");
							int play_count=jsonObject.getInt("play_count");
							
							XiMaLaYaAlbum ximalaya=new XiMaLaYaAlbum();
							ximalaya.setAlbumName(album_title);
							ximalaya.setCatagory_id(category_id);
							ximalaya.setCover_url_large(cover_url_large);
							ximalaya.setAlbumID(id);
							ximalaya.setPlay_count(play_count);
							mXiMaLaYaAlbumList.add(ximalaya);
						}
						if (mXiMaLaYaAlbumList.size()>0) {
							for (XiMaLaYaCategory category:mXiMaLaYaCategoryList) {
								if (category.getCat_id()==mXiMaLaYaAlbumList.get(0).getCatagory_id()) {
									category.mXiMaLaYaAlbumList.clear();
									category.mXiMaLaYaAlbumList.addAll(mXiMaLaYaAlbumList);
									new CoverLoadTask().execute(category.mXiMaLaYaAlbumList);
									break;
								}
							}
							
							canSend=true;
							if (mCategoryAdapter.mProgressBar!=null&&mCategoryAdapter.mProgressBar.isShowing()) {
								mCategoryAdapter.mProgressBar.dismiss();
							}
							mCategoryAdapter.setData(mXiMaLaYaCategoryList);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			// Code 4448 carries recommended albums from onArtistData as a JSON array. The text
			// buffer is emptied after parsing, and in the catch as well, so the next reply starts
			// fresh. A non-empty list is stored for the next launch, while an empty one still
			// clears the grid.
			case 4448:
				mXiMaLaYaRecommendAlbumList.clear();
				StringBuffer recommendStr=(StringBuffer) msg.obj;
				try {
					JSONArray jsonArray=new JSONArray(recommendStr.toString());
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject=(JSONObject) jsonArray.get(i);
						int id=jsonObject.getInt("id");
						int category_id=jsonObject.getInt("category_id");
						String album_title=jsonObject.getString("album_title");
						String cover_url_large=jsonObject.getString("cover_url_large");
						int play_count=jsonObject.getInt("play_count");
						
						XiMaLaYaAlbum ximalaya=new XiMaLaYaAlbum();
						ximalaya.setAlbumName(album_title);
						ximalaya.setCatagory_id(category_id);
						ximalaya.setCover_url_large(cover_url_large);
						ximalaya.setAlbumID(id);
						ximalaya.setPlay_count(play_count);
						mXiMaLaYaRecommendAlbumList.add(ximalaya);
					}
					recommendStr.delete(0, recommendStr.length());
					if (mXiMaLaYaRecommendAlbumList.size()>0) {
						ObjectFileStore.writeAlbum(mXiMaLaYaRecommendAlbumList,mDevice);
					}
					mMusicLibYouLikeAdapter.setData(mXiMaLaYaRecommendAlbumList);
					if (mProgressBar!=null&&mProgressBar.isShowing()) {
						mProgressBar.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					recommendStr.delete(0, recommendStr.length());
				}
				break;
				// Codes 4449 and 5001 carry the same list objects the callbacks filled, so these
				// assignments leave the field as it was and only hand the completed list to its
				// adapter.
				case 4449:
					mMyFavoriteMusicList=(List<DeviceMusicInfo>)msg.obj;
					mMusicFavoritAdapter.setData(mMyFavoriteMusicList);
					break;
			// Code 5000 carries the device search reply: an object with a "tracks" array, where
			// each entry holds its album title inside "subordinated_album". On a JSON error the
			// progress window stays open.
			case 5000:
				mSearchMusicList.clear();
				StringBuffer searchMusicStr=(StringBuffer) msg.obj;
				JSONObject root;
				try {
					root = new JSONObject(searchMusicStr.toString());
					JSONArray jsonArray=(JSONArray)root.get("tracks");
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObject=jsonArray.getJSONObject(i);
						int id = jsonObject.getInt("id");
						String track_title=jsonObject.getString("track_title");
						boolean can_download = jsonObject.getBoolean("can_download");
						JSONObject subordinated_album= jsonObject.getJSONObject("subordinated_album");
                        String album_title= subordinated_album.getString("album_title");
						DeviceMusicInfo info=new DeviceMusicInfo();
						info.setAlbumName(album_title);
						info.setSongName(track_title);
						info.setCan_download(can_download);
						info.setTrack_id(id);
						mSearchMusicList.add(info);
					}
					mSearchMusicAdapter.setData(mSearchMusicList);
					if (mProgressBarPopWindow != null && mProgressBarPopWindow.isShowing()) {
						mProgressBarPopWindow.dismiss();
				    }
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				case 5001:
					mHistoryMusicList=(List<DeviceMusicInfo>)msg.obj;
					mHistoryMusicAdapter.setData(mHistoryMusicList);
					break;
			// Code 5002 carries downloaded tracks from onGenreData. A favorite value of 0 means
			// not collected, and any other number means collected. The text buffer is emptied only
			// after a successful parse.
			case 5002:
				mDownLoadMusicList.clear();
				StringBuffer mDownLoadMusicSb=(StringBuffer)msg.obj;
				try {
					JSONArray jsonArray=new JSONArray(mDownLoadMusicSb.toString());
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObject=jsonArray.getJSONObject(i);
						int id=jsonObject.getInt("id");
						String title=jsonObject.getString("title");
						int total_sec=jsonObject.getInt("total_sec");
						int favorite=jsonObject.getInt("favorite");
						DeviceMusicInfo musicInfo=new DeviceMusicInfo();
						musicInfo.setSongName(title);
						musicInfo.setTrack_id(id);
						musicInfo.setTotal_time_sec(total_sec);
						musicInfo.setCollection(favorite==0?false:true);
						mDownLoadMusicList.add(musicInfo);
					}
					mDownLoadMusicAdapter.setData(mDownLoadMusicList);
					mDownLoadMusicStr.delete(0, mDownLoadMusicStr.length());
					if (mProgressBar!=null&&mProgressBar.isShowing()) {
						mProgressBar.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
    		}
    	}
    };
    /**
     * Capacity of each chunk buffer in bytes; a reply whose chunks add up to more than this makes
     * ByteBuffer.put throw BufferOverflowException.
     */
    private static final int STR_BUFFER_SIZE=20480;
    /**
     * Raw chunks are kept as bytes and decoded only after the whole reply has arrived, so a
     * character split between two chunks is decoded as a whole.
     */
    ByteBuffer categoryStrByte=ByteBuffer.allocateDirect(STR_BUFFER_SIZE);
    ByteBuffer mSearchMusicStrbyte=ByteBuffer.allocateDirect(STR_BUFFER_SIZE);
    ByteBuffer mAlbumStrByte=ByteBuffer.allocateDirect(STR_BUFFER_SIZE);
    /**
     * These StringBuffers are passed by reference as msg.obj, so the handler reads the very object
     * the callback appended to; each must be emptied before the next reply, or the texts run
     * together.
     */
    StringBuffer mCategoryStr=new StringBuffer();
    StringBuffer mAlbumStr=new StringBuffer();
    StringBuffer mRecommendAlbumStr=new StringBuffer();
    StringBuffer mSearchMusicStr=new StringBuffer();
    StringBuffer mDownLoadMusicStr=new StringBuffer();
    /**
     * The intent must carry a serializable DeviceInfo under "deviceInfo". In SDK mode the SDK is
     * set up before initView and categories are requested from CommonRequest. Otherwise stored
     * categories, albums and history are read, and the device is asked only when no categories are
     * stored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ChannelManagement.isNewerApp)
            setContentView(R.layout.music_ku);
		else
			setContentView(R.layout.music_ku2);
        mDevice = (DeviceInfo) getIntent().getExtras().getSerializable("deviceInfo");
        mRandom=new Random();
        // initView creates the adapters, so it must run before any setData call. In this branch
        // the search history is not read here; it is loaded when the search field is tapped.
        if (CalvaNixApplication.cacheEnabled){
	        initXMLY();
	        initView();

	        mXiMaLaYaRecommendAlbumList = (List<XiMaLaYaAlbum>) ObjectFileStore.readAlbum(mDevice);
	        mXiMaLaYaCollectionAlbumList = (List<XiMaLaYaAlbum>) ObjectFileStore.readDeviceObject(mDevice);
	        if (mXiMaLaYaRecommendAlbumList == null) mXiMaLaYaRecommendAlbumList = new ArrayList<>();
	        if (mXiMaLaYaCollectionAlbumList == null) mXiMaLaYaCollectionAlbumList = new ArrayList<>();

	        // Stored collection albums fill the grid first, and getCollectionAlbumList shows the
	        // last four of them.
	        if (mXiMaLaYaCollectionAlbumList.size() > 0) {
		        mMusicLibYouLikeAdapter.setData(mXiMaLaYaCollectionAlbumList);
		        getCollectionAlbumList();
	        }

	        CommonRequest.getCategories(new HashMap<>(), new IDataCallBack() {
		        @Override
		        public void onSuccess(Object o) {
			        handleCategories((CategoryList) o);
		        }

		        // Appends to the list without clearing it, then shows it; SDK categories carry
		        // only a name and an id, with no cover URLs.
		        public void handleCategories(CategoryList list) {
			        for (Category category : list.getCategories()) {
				        XiMaLaYaCategory ximalaya = new XiMaLaYaCategory();
				        ximalaya.setCategory_name(category.getCategoryName());
				        ximalaya.setCat_id((int) category.getId());
				        mXiMaLaYaCategoryList.add(ximalaya);
			        }
			        mCategoryAdapter.setData(mXiMaLaYaCategoryList);
		        }

		        @Override
		        public void onError(int code, String message) {
			        // Errors are only printed, and the category list stays empty.
			        System.out.println("code = [" + code + "], message = [" + message + "]");
		        }
	        });
        }else {
	        // The progress bar is dismissed in handler case 4448 or 5002, by the search cancel
	        // button, or below when stored categories exist.
	        mProgressBar=new MyProgressBar(this);
	        mProgressBar.show();
	        mSearchHistoryList=(List<String>) ObjectFileStore.readSearchHistory(mDevice);
	        if (mSearchHistoryList==null) {
		        mSearchHistoryList=new ArrayList<String>();
	        }
	        initView();

	        mXiMaLaYaCategoryList = (List<XiMaLaYaCategory>) ObjectFileStore.readCategory(mDevice);
	        mXiMaLaYaRecommendAlbumList=(List<XiMaLaYaAlbum>) ObjectFileStore.readAlbum(mDevice);
	        mXiMaLaYaCollectionAlbumList=(List<XiMaLaYaAlbum>)ObjectFileStore.readDeviceObject(mDevice);
	        if (mXiMaLaYaCategoryList==null) {
		        mXiMaLaYaCategoryList = new ArrayList<XiMaLaYaCategory>();
	        }
	        if (mXiMaLaYaRecommendAlbumList==null) {
		        mXiMaLaYaRecommendAlbumList=new ArrayList<XiMaLaYaAlbum>();
	        }
	        if (mXiMaLaYaCollectionAlbumList==null) {
		        mXiMaLaYaCollectionAlbumList=new ArrayList<XiMaLaYaAlbum>();
	        }
	        // With stored categories, the category list is not requested again; the device is
	        // asked for it only when there is no stored list.
	        if (mXiMaLaYaCategoryList.size()>0) {
		        mCategoryAdapter.setData(mXiMaLaYaCategoryList);
		        // When collection albums are stored, the grid comes from them and no
		        // recommendation is requested. Without them, the stored recommendations are shown
		        // until the device replies.
		        if (mXiMaLaYaCollectionAlbumList.size()>0) {
			        getCollectionAlbumList();
		        }else {
			        mMusicLibYouLikeAdapter.setData(mXiMaLaYaRecommendAlbumList);
			        mChannelManagement.getCategoryRecommend(mDevice.UID, mXiMaLaYaCategoryList.get(0).getCat_id(), 4);
		        }
		        if (mProgressBar!=null&&mProgressBar.isShowing()) {
			        mProgressBar.dismiss();
		        }
	        }else {
		        // categoryStrByte is emptied before the request because onMusicData appends every
		        // chunk to it.
		        if (mDevice!=null) {
			        categoryStrByte.clear();
			        categoryStrByte.position(0);
			        mChannelManagement.getMusicCategoryList(mDevice.UID);
		        }
	        }
        }
    }
    
    /**
     * Creates a new 500 by 500 pixel focusable window on each call and centres it on root_layout.
     */
    public void showPopWindow() {
        View popView = LayoutInflater.from(this).inflate(R.layout.progress_bar, null);
        mProgressBarPopWindow = new PopupWindow(popView, 500,500, true);
        mProgressBarPopWindow.setContentView(popView);
        // A touch outside is handled in two steps: the first outside touch only swaps in a second
        // interceptor, and only a later outside touch dismisses the window. Both interceptors
        // return false, so touches are never consumed here.
        mProgressBarPopWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction()==MotionEvent.ACTION_OUTSIDE) {
					mProgressBarPopWindow.setTouchInterceptor(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction()==MotionEvent.ACTION_OUTSIDE) {
								mProgressBarPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
        mProgressBarPopWindow.showAtLocation(findViewById(R.id.root_layout), Gravity.CENTER, 0, 0);
    }

    /**
     * Sets up CommonRequest with the app key, package name and secret from CalvaNixApplication; it
     * must run before any CommonRequest call in onCreate.
     */
    public void initXMLY(){
		String extFilesDir = getExternalFilesDir("mp3").getAbsolutePath();

		CommonRequest instanse = CommonRequest.getInstanse();
		instanse.setAppkey(CalvaNixApplication.pgyAppKey);
		instanse.setPackid(CalvaNixApplication.appPackageName);
		instanse.init(this, CalvaNixApplication.pgyAppSecret);

		// Configure the SDK downloader (main process only), saving into the "mp3" folder
		if (BaseUtil.isMainProcess(this)) {
			a_2.a(CalvaNixApplication.getInstance())
					.a(1)
					.a(Long.MAX_VALUE)
					.b(15000)
					.c(15000)
					.a(false)
					.d(3)
					.e(1000)
					.a(requestTracker)
					.a(extFilesDir)
					.a();
		}
	}
    
    /**
     * Shows up to four collection albums. With at least four (size/4 > 0), the last four are taken
     * in reverse order; for example, six stored albums give indices 5, 4, 3, 2. With fewer than
     * four, all are shown in stored order.
     */
    public void getCollectionAlbumList() {
		mXiMaLaYaRecommendAlbumList.clear();
		if (mXiMaLaYaCollectionAlbumList!=null) {
			if (mXiMaLaYaCollectionAlbumList.size()/4>0) {
				for (int i = 0; i < 4; i++) {
					mXiMaLaYaRecommendAlbumList.add(mXiMaLaYaCollectionAlbumList.get(mXiMaLaYaCollectionAlbumList.size()-1-i));
				}
			}else {
				mXiMaLaYaRecommendAlbumList.addAll(mXiMaLaYaCollectionAlbumList);
			}
			mMusicLibYouLikeAdapter.setData(mXiMaLaYaRecommendAlbumList);
		}
	}
    
    /**
     * Request code 10 is the one onItemClick uses, and result code 12 closes this screen as well.
     * Any other result reads the collection again and refreshes the grid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10 && resultCode == 12) {
			finish();
		} else {
			mXiMaLaYaCollectionAlbumList=(List<XiMaLaYaAlbum>) ObjectFileStore.readDeviceObject(mDevice);
			getCollectionAlbumList();
		}
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    

	/**
	 * Opens AlbumsInfoActivity for the tapped grid album, passing its cover bitmap, the current
	 * play state, the device and the playing track; the result comes back to onActivityResult with
	 * request code 10.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		XiMaLaYaAlbum album=(XiMaLaYaAlbum) parent.getItemAtPosition(position);
		Intent intent=new Intent(this, AlbumsInfoActivity.class);
		Bundle bundle=new Bundle();
		bundle.putParcelable("album_img", album.mBitmap);
		bundle.putInt("playState", playState);
		bundle.putSerializable("album", album);
		bundle.putSerializable("deviceInfo", mDevice);
		bundle.putSerializable("DeviceMusicInfo", mCurPlayMusicInfo);
		intent.putExtras(bundle);
		startActivityForResult(intent, 10);
	}

	/**
	 * Binds the views for either layout. The older layout uses left_iv as its back button through
	 * a local variable, which leaves the back field null; onClick treats both ids the same.
	 * Adapters are created here.
	 */
	public void initView() {
    	if (ChannelManagement.isNewerApp) {
			back = (ImageView) findViewById(R.id.back);
			back.setImageResource(R.drawable.selector_back_img);
			back.setVisibility(View.VISIBLE);
			title = (TextView) findViewById(R.id.title);
			title.setText(R.string.music_text);
			back.setOnClickListener(this);
		}else {
			((RelativeLayout)findViewById(R.id.title_father)).setBackgroundColor(getResources().getColor(R.color.white));
			title = (TextView) findViewById(R.id.title);
			title.setText(getString(R.string.music_text));
			right2_tv = (TextView) findViewById(R.id.right2_tv);
			ImageView back = (ImageView) findViewById(R.id.left_iv);
			back.setVisibility(View.VISIBLE);
			right2_tv.setVisibility(View.GONE);
			back.setImageResource(R.drawable.selector_back_gray_img);
			back.setOnClickListener(this);
		}
        search_song_edit = (EditText) findViewById(R.id.search_song_edit);
        net_music_tv = (TextView) findViewById(R.id.net_music_tv);
        net_music_line = findViewById(R.id.net_music_line);
        local_music_tv = (TextView) findViewById(R.id.local_music_tv);
        local_music_line = findViewById(R.id.local_music_line);
        my_favorite_music_tv = (TextView) findViewById(R.id.my_favorite_music_tv);
        my_favorite_music_line = findViewById(R.id.my_favorite_music_line);
        history_music_tv = (TextView) findViewById(R.id.history_music_tv);
        history_music_line = findViewById(R.id.history_music_line);
        huan_yi_pi_tv = (TextView) findViewById(R.id.huan_yi_pi_tv);
        categore_gv = (GridView) findViewById(R.id.categore_gv);
        category_listview = (ListView) findViewById(R.id.category_listview);
        del_history_tv = (TextView) findViewById(R.id.del_history_tv);
        net_music_ll = (LinearLayout) findViewById(R.id.net_music_ll);
        local_music_ll = (LinearLayout) findViewById(R.id.local_music_ll);
        history_music_ll = (LinearLayout) findViewById(R.id.history_music_ll);
        history_music_listview = (ListView) findViewById(R.id.history_music_listview);
        local_music_listview = (ListView) findViewById(R.id.local_music_listview);
        my_favorite_ll = (LinearLayout) findViewById(R.id.my_favorite_ll);
        my_favorite_listview = (ListView) findViewById(R.id.my_favorite_listview);
        search_music_listview = (ListView) findViewById(R.id.search_music_listview);
        search_history_listview = (ListView) findViewById(R.id.search_history_listview);
        mSearchHistoryAdapter=new SearchHistoryAdapter(this, mSearchHistoryInterface);
        search_history_listview.setAdapter(mSearchHistoryAdapter);
        mSearchHistoryAdapter.setData(mSearchHistoryList);
        mSearchHistoryAdapter.setData(mSearchHistoryList);
        mSearchMusicAdapter=new SearchMusicAdapter(this, mDevice, mSearchMusicListener);
        search_music_listview.setAdapter(mSearchMusicAdapter);
        tab_ll = (LinearLayout) findViewById(R.id.tab_ll);
        mMusicFavoritAdapter=new MusicAdapter(this, mDevice, mMusicInterface);
        mMusicFavoritAdapter.setListener(mMusicInterface);
        mMusicFavoritAdapter.isMyFavoriteAdapter(true);
        mHistoryMusicAdapter=new MusicAdapter(this, mDevice, mMusicInterface);
        mHistoryMusicAdapter.setListener(mMusicInterface);
        mHistoryMusicAdapter.isHistoryMusic(true);
        mDownLoadMusicAdapter=new MusicAdapter(this, mDevice, mMusicInterface);
        mDownLoadMusicAdapter.isLocalMusic(true);
        local_music_listview.setAdapter(mDownLoadMusicAdapter);
        my_favorite_listview.setAdapter(mMusicFavoritAdapter);
        net_music_tv.setOnClickListener(this);
        local_music_tv.setOnClickListener(this);
        my_favorite_music_tv.setOnClickListener(this);
        del_history_tv.setOnClickListener(this);
        history_music_tv.setOnClickListener(this);
        space_view=findViewById(R.id.space_view);
        space_view4 = findViewById(R.id.space_view4);
        space_view2 = findViewById(R.id.space_view2);
        sreach_song_cancel_tv = findViewById(R.id.sreach_song_cancel_tv);
        sreach_song_cancel_tv.setOnClickListener(this);
        mCategoryAdapter = new CategoryAdapter(this, mDevice);
        history_music_listview.setAdapter(mHistoryMusicAdapter);
        category_listview.setAdapter(mCategoryAdapter);
        mMusicLibYouLikeAdapter = new MusicLibYouLikeAdapter(this);
        categore_gv.setAdapter(mMusicLibYouLikeAdapter);
        cur_music_rel = (RelativeLayout) findViewById(R.id.cur_music_rel);
        cur_music_rel.setOnClickListener(this);
        if (ChannelManagement.isNewerApp){
        	cur_music_rel.setBackgroundColor(getResources().getColor(R.color.newer_bg2));
        }
        cur_music_name_tv = (TextView) findViewById(R.id.cur_music_name_tv);
        cur_play_status_img = (ImageView) findViewById(R.id.cur_play_status_img);
        categore_gv.setOnItemClickListener(this);
        huan_yi_pi_tv.setOnClickListener(this);
        cur_play_status_img.setOnClickListener(this);
        search_song_edit.setOnClickListener(this);
        // Enter or search on key-up starts a search, and returning false lets the event continue.
        // Every other key, including the key-down of enter, falls through to return true and is
        // consumed; back also closes the screen.
        search_song_edit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) && event.getAction() == KeyEvent.ACTION_UP) {
					if (mProgressBarPopWindow == null || !mProgressBarPopWindow.isShowing()) {
						showPopWindow();
					}
					mSearchMusicList.clear();
					mSearchMusicAdapter.setData(mSearchMusicList);
                    search_music_listview.setVisibility(View.VISIBLE);
                    search_history_listview.setVisibility(View.GONE);
                    del_history_tv.setVisibility(View.GONE);
                    String addSearchHistory=search_song_edit.getText().toString().trim();
                    mSearchMusicStrbyte.clear();
				    mSearchMusicStr.delete(0, mSearchMusicStr.length());
	                mSearchMusicStrbyte.position(0);
					if (CalvaNixApplication.cacheEnabled){
						Map<String, String> params = new HashMap<>();
						params.put("q", addSearchHistory.toString());
						params.put("page", "1");
						params.put("calc_dimension", "2");
						CommonRequest.getSearchedTracks(params, new SearchResultCallback());
					}else {
						mChannelManagement.getSongList(mDevice.UID, 2, 1, 10, addSearchHistory.toString());
					}
                 // 保存搜索条目
                    mSearchHistoryList.add(0, addSearchHistory.toString());
                    // The new word is put first, and the list is cut to six by dropping the last
                    // entry; nothing checks for duplicates, so the same word can be stored more
                    // than once.
                    if (mSearchHistoryList.size() > 6) {
                        mSearchHistoryList.remove(mSearchHistoryList.size() - 1);
                    }
                    ObjectFileStore.writeSearchHistory(mSearchHistoryList,mDevice);
                    return false;
                }else if ( keyCode == KeyEvent.KEYCODE_DEL) {
                    String currentSearchStr= search_song_edit.getText().toString();
                    currentSearchStr.length();
                    currentSearchStr.endsWith("-");
                    return false;
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                	finish();
				}
                return true;
            }
        });
    }
    
    /**
     * Asks the device for the current play state and installs the listener again on every resume.
     */
    @Override
    protected void onResume() {
    	super.onResume();
		mChannelManagement.getCurrentMusicPlayStatus(mDevice.UID);
		setCallback();
    }
    
    /**
     * Stores the search history once more when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	ObjectFileStore.writeSearchHistory(mSearchHistoryList,mDevice);
    }
    
    /**
     * Installs one listener on the BluetoothMusicCallbackProxy singleton. Data callbacks arrive as
     * a run of chunks with an end flag: earlier chunks are buffered, and the end chunk completes
     * the reply and posts it to mXiMaLaYaHandler with the matching code. Status callbacks post
     * short codes or ask for the play state again.
     */
    public void setCallback() {
        BluetoothMusicCallbackProxy.getInstance().setCallback(new MusicListener() {
			
			@Override
			public void onAlbumData(boolean success, boolean end, byte[] data) {
				// Search reply: chunks go into mSearchMusicStrbyte. At the end, the position
				// equals the total byte count (for example, chunks of 1000 and 300 bytes give
				// 1300), and those bytes are copied out from index 0 and decoded. get leaves the
				// position at that count again, so the buffer must be cleared before the next
				// search.
				if (success) {
					if (end) {
						mSearchMusicStrbyte.put(data);
						byte[] b=new byte[mSearchMusicStrbyte.position()];
						mSearchMusicStrbyte.position(0);
						mSearchMusicStrbyte.get(b,0,b.length);
						mSearchMusicStr.append(StringUtils.getStringFromByte(b));
						LogHelper.i("dede", "mSearchMusicStr===>>"+mSearchMusicStr.toString());
						Message msg=mXiMaLaYaHandler.obtainMessage(5000);
						msg.obj=mSearchMusicStr;
						mXiMaLaYaHandler.sendMessage(msg);
					}else {
						mSearchMusicStrbyte.put(data);
					}
				}
				
			}
			
			@Override
			public void onArtistData(boolean success, boolean end, byte[] data) {
				// Recommended albums: unlike the byte-buffer paths, each chunk is decoded on its
				// own and appended as text, and the handler empties the text after parsing.
				if (success) {
					if (end) {
						mRecommendAlbumStr.append(StringUtils.getStringFromByte(data));
						LogHelper.i("gugu",mRecommendAlbumStr.toString());
						Message msg=mXiMaLaYaHandler.obtainMessage(4448);
						msg.obj=mRecommendAlbumStr;
						mXiMaLaYaHandler.sendMessage(msg);
					}else {
						mRecommendAlbumStr.append(StringUtils.getStringFromByte(data));
					}
				}
			}

			@Override
			public void onBluetoothMusic(boolean success,
					DeviceBlueToothMusicInfo bluetoothMusic) { }
			
			@Override
			public void onBluetoothSystem(boolean success,
					DeviceBlueToothSystemInfo bluetoothSystemInfo) { }
			
			@Override
			public void onBuffering(boolean success) { }
			
			@Override
			public void onConnect(boolean success) { }
			
			// Category albums, buffered and decoded the same way as the search reply; handler case
			// 4446 resets both buffers.
			@Override
			public void onCoverData(boolean success, boolean end, byte[] data) {
				if (success) {
					if (end) {
						mAlbumStrByte.put(data);
						byte[] b=new byte[mAlbumStrByte.position()];
						mAlbumStrByte.position(0);
						mAlbumStrByte.get(b,0,b.length);
						mAlbumStr.append(StringUtils.getStringFromByte(b));
						LogHelper.i("ggg", mAlbumStr.toString());
						Message msg=mXiMaLaYaHandler.obtainMessage(4446);
						msg.obj=mAlbumStr;
						mXiMaLaYaHandler.sendMessage(msg);
					}else {
						mAlbumStrByte.put(data);
					}
				}
			}
			
			@Override
			public void onDeviceData(boolean success, boolean end, byte[] data) { }
			
			@Override
			public void onDeviceName(int playState, String uid) { 
				MusicLibraryActivity.this.playState = playState;
				mXiMaLaYaHandler.sendEmptyMessage(101);
				
			}
			
			@Override
			public void onDisconnect(boolean success) {
				// Success and failure map to handler codes 1 and 2.
				if (success) {
					mXiMaLaYaHandler.sendEmptyMessage(1);
				}else {
					mXiMaLaYaHandler.sendEmptyMessage(2);
				}
			}
			
			@Override
			public void onError(boolean success) { }
			
			@Override
			public void onGenreData(boolean success, boolean end, byte[] data) {
				// Downloaded-track list, decoded chunk by chunk into mDownLoadMusicStr.
				if (success) {
					if (end) {
						mDownLoadMusicStr.append(StringUtils.getStringFromByte(data));
						LogHelper.i("downLoadMusic",mDownLoadMusicStr.toString());
						Message msg=mXiMaLaYaHandler.obtainMessage(5002);
						msg.obj=mDownLoadMusicStr;
						mXiMaLaYaHandler.sendMessage(msg);
					}else {
						mDownLoadMusicStr.append(StringUtils.getStringFromByte(data));
					}
				}
			}
			
			@Override
			public void onLoading(boolean success) { }
			
			@Override
			public void onLock(boolean success) { }
			
			@Override
			public void onLyricData(boolean success, boolean end, byte[] data) { }
			
			@Override
			public void onMusicInfo(DeviceMusicInfo deviceMusinInfo) {
				if (deviceMusinInfo.getTotal_time_sec() > 0) {
					mCurPlayMusicInfo=deviceMusinInfo;
					mXiMaLaYaHandler.sendEmptyMessage(103);
				}
				
			}
			
			@Override
			public void onMusicListChanged(boolean success, boolean end, DeviceMusicInfo musicInfo) { 
				if (success) {
					if (end) {
						Message msg=mXiMaLaYaHandler.obtainMessage(4449);
						msg.obj=mMyFavoriteMusicList;
						mXiMaLaYaHandler.sendMessage(msg);
					}else {
						mMyFavoriteMusicList.add(musicInfo);
					}
				}
			}
			
			@Override
			public void onMusicData(boolean success, boolean end, byte[] data) {
				// Category list, collected in categoryStrByte, which onCreate clears before the
				// request; mCategoryStr receives the decoded text.
				if (success){
					if (end) {
						categoryStrByte.put(data);
						byte[] b=new byte[categoryStrByte.position()];
						categoryStrByte.position(0);
						categoryStrByte.get(b,0,b.length);
						mCategoryStr.append(StringUtils.getStringFromByte(b));
						LogHelper.i("nmnm", "mCategoryStr==>>>"+mCategoryStr.toString());
						Message msg=mXiMaLaYaHandler.obtainMessage(4444);
						msg.obj=mCategoryStr;
						mXiMaLaYaHandler.sendMessage(msg);
					}else {
						categoryStrByte.put(data);
					}
				}
			}
			
			@Override
			public void onMusicChanged(boolean success, DeviceMusicInfo musicInfo,boolean end) { }
			
			@Override
			public void onMute(boolean success) { }
			
			@Override
			public void onNext(boolean success) { }
			
			@Override
			public void onPair(boolean success) { }
			
			// On success the play state is requested again; on failure the handler shows an error
			// toast with code 102.
			@Override
			public void onPlayState(boolean success) {
				if (success) {
					mChannelManagement.getCurrentMusicPlayStatus(mDevice.UID);
				}else {
					mXiMaLaYaHandler.sendEmptyMessage(102);
				}
				
			}
			
			@Override
			public void onPlaylistData(boolean success, boolean end, byte[] data) { 
				// Playlist and power changes both lead to a new play-state request; their data is
				// not used here.
				if (success) {
					mChannelManagement.getCurrentMusicPlayStatus(mDevice.UID);
				}
			}
			
			@Override
			public void onPower(boolean success) { 
				if (success) {
					mChannelManagement.getCurrentMusicPlayStatus(mDevice.UID);
				}
			}

			@Override
			public void onPrevious(boolean success) { }
			
			@Override
			public void onReset(boolean success) { }
			
			@Override
			public void onSeek(boolean success) {
				if (success) {
					mXiMaLaYaHandler.sendEmptyMessage(1);
				}else {
					mXiMaLaYaHandler.sendEmptyMessage(2);
				}
			}
			
			@Override
			public void onShuffle(boolean success) {
				if (success) {
					mXiMaLaYaHandler.sendEmptyMessage(4);
				}else {
					mXiMaLaYaHandler.sendEmptyMessage(2);
				}
			}
			
			@Override
			public void onRepeat(boolean success) { 
				// Unlike onShuffle, a failed repeat posts nothing.
				if (success) {
					mXiMaLaYaHandler.sendEmptyMessage(3);
				}
			}
			
			@Override
			public void onSync(boolean success) { }
			
			@Override
			public void onTrackData(boolean success, boolean end, byte[] data) { }
			
			@Override
			public void onTrackInfo(boolean success, boolean end,
					DeviceMusicInfo lastMusicInfo) {
				// Recently played tracks arrive one per call, as in onMusicListChanged, and the
				// end call posts the list as code 5001.
				if (success){
					if (end) {
						Message msg=mXiMaLaYaHandler.obtainMessage(5001);
						msg.obj=mHistoryMusicList;
						mXiMaLaYaHandler.sendMessage(msg);
					}else {
						mHistoryMusicList.add(lastMusicInfo);
					}
				}
				
			}
			
			@Override
			public void onUnlock(boolean success) { }
			
			@Override
			public void onUnpair(boolean success) { }
			
			@Override
			public void onVolume(int volume) { }
		});
    }
    
    /**
     * Handles every clickable view bound in initView; tapping the bottom bar closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cur_music_rel:
			finish();
			break;
        case R.id.cur_play_status_img:
        	if (mCurPlayMusicInfo==null) {
        		showToast(R.string.no_music_tip);
			}else {
				// Sends 1 for states 0, 3 and 4 and 0 for states 1 and 2; any other state sends
				// nothing.
				if (playState == 0 || playState == 3 || playState == 4) {
					mChannelManagement.controlMusicPlayStatusToDevice(mDevice.UID, 1);
				} else if (playState == 1 || playState == 2) {
					mChannelManagement.controlMusicPlayStatusToDevice(mDevice.UID, 0);
				}
			}
            break;
        case R.id.left_iv:
    	case R.id.back:
    		finish();
    		break;
        // Tapping the search field hides the tabs and panels and shows the stored history, read
        // again from ObjectFileStore; the delete-history button appears only when there is at
        // least one entry.
        case R.id.search_song_edit:
            space_view.setVisibility(View.GONE);
            net_music_ll.setVisibility(View.GONE);
            local_music_ll.setVisibility(View.GONE);
            my_favorite_ll.setVisibility(View.GONE);
            history_music_ll.setVisibility(View.GONE);
            space_view4.setVisibility(View.VISIBLE);
            space_view2.setVisibility(View.VISIBLE);
            sreach_song_cancel_tv.setVisibility(View.VISIBLE);
            search_music_listview.setVisibility(View.GONE);
            mSearchHistoryList=(List<String>) ObjectFileStore.readSearchHistory(mDevice);
            if (mSearchHistoryList==null) {
                mSearchHistoryList=new ArrayList<String>();
            }
            tab_ll.setVisibility(View.GONE);
            search_history_listview.setVisibility(View.VISIBLE);
            if (mSearchHistoryList != null && mSearchHistoryList.size() > 0) {
                del_history_tv.setVisibility(View.VISIBLE);
                mSearchHistoryAdapter.setData(mSearchHistoryList);
            }
            break;
        // Cancel restores the panel of whichever tab flag is set and clears the search text;
        // results already in the search list stay until the next search clears them.
        case R.id.sreach_song_cancel_tv:	
        	if (mProgressBar!=null&&mProgressBar.isShowing()) {
				mProgressBar.dismiss();
			}
    		space_view.setVisibility(View.VISIBLE);
            space_view4.setVisibility(View.GONE);
            space_view2.setVisibility(View.GONE);
            if (isNetMusic) {
            	net_music_ll.setVisibility(View.VISIBLE);
            	local_music_ll.setVisibility(View.GONE);
            	my_favorite_ll.setVisibility(View.GONE);
            	history_music_ll.setVisibility(View.GONE);
			}else if (isLocalMusic) {
				net_music_ll.setVisibility(View.GONE);
            	history_music_ll.setVisibility(View.GONE);
            	local_music_ll.setVisibility(View.VISIBLE);
            	my_favorite_ll.setVisibility(View.GONE);
			}else if (isMyFavotiteMusic) {
				net_music_ll.setVisibility(View.GONE);
            	local_music_ll.setVisibility(View.GONE);
            	history_music_ll.setVisibility(View.GONE);
            	my_favorite_ll.setVisibility(View.VISIBLE);
			}else if (isHistoryMusic) {
				net_music_ll.setVisibility(View.GONE);
            	local_music_ll.setVisibility(View.GONE);
            	my_favorite_ll.setVisibility(View.GONE);
            	history_music_ll.setVisibility(View.VISIBLE);
			}
            sreach_song_cancel_tv.setVisibility(View.GONE);
            search_music_listview.setVisibility(View.GONE);
            tab_ll.setVisibility(View.VISIBLE);
            search_history_listview.setVisibility(View.GONE);
            del_history_tv.setVisibility(View.GONE);
            search_song_edit.setText("");
            break;
        // Clears the history and stores the empty list.
        case R.id.del_history_tv:
            mSearchHistoryList.clear();
            ObjectFileStore.writeSearchHistory(mSearchHistoryList,mDevice);
            mSearchHistoryAdapter.setData(mSearchHistoryList);
            search_history_listview.setVisibility(View.GONE);
            del_history_tv.setVisibility(View.GONE);
            break;
        // Each tab click sets its flag and shows its panel. The local, favourite and history tabs
        // also ask the device for their list, whose reply arrives through onGenreData,
        // onMusicListChanged and onTrackInfo.
        case R.id.net_music_tv:
        	isNetMusic=true;
        	isLocalMusic=false;
        	isMyFavotiteMusic=false;
        	isHistoryMusic=false;
        	net_music_ll.setVisibility(View.VISIBLE);
        	local_music_ll.setVisibility(View.GONE);
        	my_favorite_ll.setVisibility(View.GONE);
        	net_music_line.setVisibility(View.VISIBLE);
        	local_music_line.setVisibility(View.GONE);
        	my_favorite_music_line.setVisibility(View.GONE);
        	history_music_ll.setVisibility(View.GONE);
        	history_music_line.setVisibility(View.GONE);
            break;
        case R.id.local_music_tv:
        	isNetMusic=false;
        	isLocalMusic=true;
        	isMyFavotiteMusic=false;
        	isHistoryMusic=false;
        	net_music_ll.setVisibility(View.GONE);
        	local_music_ll.setVisibility(View.VISIBLE);
        	my_favorite_ll.setVisibility(View.GONE);
        	net_music_line.setVisibility(View.GONE);
        	local_music_line.setVisibility(View.VISIBLE);
        	my_favorite_music_line.setVisibility(View.GONE);
        	history_music_ll.setVisibility(View.GONE);
      	  	history_music_line.setVisibility(View.GONE);
        	mChannelManagement.getDownLoadMusicList(mDevice.UID);
            break;
        case R.id.my_favorite_music_tv:
        	isNetMusic=false;
        	isLocalMusic=false;
        	isMyFavotiteMusic=true;
        	isHistoryMusic=false;
        	net_music_ll.setVisibility(View.GONE);
        	local_music_ll.setVisibility(View.GONE);
        	my_favorite_ll.setVisibility(View.VISIBLE);
        	net_music_line.setVisibility(View.GONE);
        	local_music_line.setVisibility(View.GONE);
        	my_favorite_music_line.setVisibility(View.VISIBLE);
        	history_music_ll.setVisibility(View.GONE);
      	  	history_music_line.setVisibility(View.GONE);
        	// Cleared before the request because onMusicListChanged appends each incoming track.
        	mMyFavoriteMusicList.clear();
        	mChannelManagement.getCollectionMusic(mDevice.UID);
            break;
        case R.id.history_music_tv:
        	isNetMusic=false;
        	isLocalMusic=false;
        	isMyFavotiteMusic=false;
        	isHistoryMusic=true;
        	history_music_ll.setVisibility(View.VISIBLE);
        	history_music_line.setVisibility(View.VISIBLE);
        	
        	net_music_ll.setVisibility(View.GONE);
        	local_music_ll.setVisibility(View.GONE);
        	my_favorite_ll.setVisibility(View.GONE);
        	net_music_line.setVisibility(View.GONE);
        	local_music_line.setVisibility(View.GONE);
        	my_favorite_music_line.setVisibility(View.GONE);
        	mHistoryMusicList.clear();
        	mChannelManagement.getLastTimePlayList(mDevice.UID);
        	break;
		case R.id.huan_yi_pi_tv:
			getRandomCollectionAlbumsList();
			break;
        }
    }
    
	/**
	 * Picks four collection albums from a random start, with position drawn from 0 to size/2 − 1.
	 * A non-zero position takes indices position, position+1 and position+2, then position−1; for
	 * example, eight albums with position 2 show indices 2, 3, 4, 1. Position 0 takes indices 0 to
	 * 3. The largest index, size/2 + 1, stays below size whenever size is at least four.
	 */
	public void getRandomCollectionAlbumsList() {
		mXiMaLaYaRecommendAlbumList.clear();
		if (mXiMaLaYaCollectionAlbumList!=null) {
			if (mXiMaLaYaCollectionAlbumList.size()/4>0) {
				int position=mRandom.nextInt(mXiMaLaYaCollectionAlbumList.size()/2);
				if (position!=0) {
					for (int i = 0; i < 3; i++) {
						mXiMaLaYaRecommendAlbumList.add(mXiMaLaYaCollectionAlbumList.get(position+i));
					}
					
					for (int i = 0; i < 1; i++) {
						mXiMaLaYaRecommendAlbumList.add(mXiMaLaYaCollectionAlbumList.get(position-1));
					}
				}else {
					for (int i = 0; i < 4; i++) {
						mXiMaLaYaRecommendAlbumList.add(mXiMaLaYaCollectionAlbumList.get(i));
					}
				}
			}else {
				mXiMaLaYaRecommendAlbumList.addAll(mXiMaLaYaCollectionAlbumList);
			}
			mMusicLibYouLikeAdapter.setData(mXiMaLaYaRecommendAlbumList);
		}
	}

	/**
	 * Actions from search result rows. Changing the favourite mark records the row in
	 * mCurSearchDeviceMusicInfo for the handler, and playing sends the adapter's id list to the
	 * device and updates the bottom bar.
	 */
	SearchMusicAdapter.SearchMusicListener mSearchMusicListener=new SearchMusicAdapter.SearchMusicListener() {
        @Override
        public void setCollectionStatus(DeviceMusicInfo mSearchDeviceMusicInfo) {
        	mCurSearchDeviceMusicInfo=mSearchDeviceMusicInfo;
        	if (mCurSearchDeviceMusicInfo.isCollection()) {
        		List<Integer> ids = new ArrayList<Integer>();
        		ids.add(mSearchDeviceMusicInfo.getTrack_id());
        		mChannelManagement.delFavoriteTrack(mDevice.UID, ids);
			}else {
				if (mSearchDeviceMusicInfo.isCan_download()) {
				}
				mChannelManagement.addFavoriteTrack(mDevice.UID,mSearchDeviceMusicInfo.getTrack_id(),
        				mSearchDeviceMusicInfo.getSongName(),mSearchDeviceMusicInfo.getDownloadedState());
			}
        }

		@Override
		public void playSelectMusic(DeviceInfo deviceInfo,
				DeviceMusicInfo DeviceMusicInfo, List<Integer> playIds) {
			mChannelManagement.playSelectMusics(mDevice.UID,playIds);
            mCurPlayMusicInfo=DeviceMusicInfo;
            cur_music_rel.setVisibility(View.VISIBLE);
            cur_music_name_tv.setText(DeviceMusicInfo.getSongName());
            cur_play_status_img.setImageResource(R.drawable.eyedot_music_pause);
			
		}
        
    };
	
	/**
	 * Downloads each album cover on a worker thread and stores it on the album object itself;
	 * onPostExecute runs on the main thread and redraws the category list.
	 */
	class CoverLoadTask extends AsyncTask<List<XiMaLaYaAlbum>, Void, Void>{

		@Override
		protected Void doInBackground(List<XiMaLaYaAlbum>... params) {
			XiMaLaYaAlbum album;
			for (int i = 0; i < params[0].size(); i++) {
				album=params[0].get(i);
				album.mDrawable=ImageLoaderHelper.getInstance().loadImageFromNetwork(album.getCover_url_large());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mCategoryAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Turns an SDK search page into rows. Only tracks whose getPlayUrl64 is non-empty and contains
	 * ".mp3" after its first character are kept, the data id is narrowed to int, and any download
	 * status above 0 counts as downloadable.
	 */
	class SearchResultCallback implements IDataCallBack<SearchTrackList> {
		@Override
		public void onSuccess(SearchTrackList object) {
			handleTracks(object);
		}

		public void handleTracks(SearchTrackList list) {
			mSearchMusicList.clear();
			for (Track track : list.getTracks()) {
				String playUrl = track.getPlayUrl64();
				if(!StringUtils.isEmpty(playUrl) && playUrl.indexOf(".mp3") > 0){
					int id = (int) track.getDataId();
					String track_title = track.getTrackTitle();
					boolean can_download = track.getDownloadStatus() > 0;
					String album_title = track.getAlbum().getAlbumTitle();
					DeviceMusicInfo info = new DeviceMusicInfo();
					info.setAlbumName(album_title);
					info.setSongName(track_title);
					info.setCan_download(can_download);
					info.setTrack_id(id);
					mSearchMusicList.add(info);
				}
			}

			mSearchMusicAdapter.setData(mSearchMusicList);
			if (mProgressBarPopWindow != null && mProgressBarPopWindow.isShowing()) {
				mProgressBarPopWindow.dismiss();
			}
		}

		/**
		 * Errors are ignored, so the progress window stays open and the search list stays empty.
		 */
		@Override
		public void onError(int code, String message) {

		}
	}

}
