/*
 * Shows a device's music list fetched page by page and lets the user pick a track to play.
 * Requests go out through ChannelManagement, and the reply arrives in byte chunks through the
 * onDeviceData callback registered in onResume. Those chunks collect in a fixed byte buffer until
 * the last one; the decoded text is then posted to mBtHandler, which parses it and appends the
 * entries to mDeviceMusicInfoList. Scrolling to the bottom requests the next page, the refresh
 * button starts again from page 0, and tapping a row sends that row's track id to the device.
 */
package com.sylato.calvanix;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.calvanix.bean.DeviceBlueToothMusicInfo;
import com.calvanix.bean.DeviceBlueToothSystemInfo;
import com.calvanix.callback.MusicListener;
import com.calvanix.manager.BluetoothMusicCallbackProxy;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.EyedotApp.adapter.MusicPlayListAdapter;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.DeviceMusicInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.view.MyProgressBar;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BtMusicPlayListActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView title;
	private ImageView back;
	private DeviceInfo mDeviceInfo;
	private MyProgressBar mProgressBar;
	private ListView music_play_list;
	private MusicPlayListAdapter adapter;
	private LinearLayout ll_no_music_list_tips;
	private ProgressBar mListprogressBar;
	private RelativeLayout music_list_rl;
	private ImageView right_image;
	private int lastItem;
	private List<DeviceMusicInfo> mDeviceMusicInfoList = new ArrayList<DeviceMusicInfo>();
	/**
	 * Number of entries asked for per request, sent together with the current page index.
	 */
	private final int ACTEGORY_GETSIZE = 15;
	/**
	 * Page index of the next request: 0 for the first request and after a refresh, then one higher
	 * for each bottom-of-list load.
	 */
	private int page = 0;
	private static final int STR_BUFFER_SIZE = 20480;// 查询回来的字符串数组最大长度
	/**
	 * Collects the chunks of one reply. The whole reply must fit in 20480 bytes, since
	 * ByteBuffer.put throws BufferOverflowException when a chunk exceeds the remaining capacity.
	 */
	ByteBuffer mBtListStrByte = ByteBuffer.allocateDirect(STR_BUFFER_SIZE);
	/**
	 * Decoded reply text, posted as the message object and emptied once the handler has parsed it.
	 */
	StringBuffer mBtLisStr = new StringBuffer();
	private ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	public DeviceBlueToothMusicInfo mCurDeviceBlueToothMusicInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the layout is inflated with it.
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		setContentView(R.layout.activity_music_play_list);
		mDeviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
		// The first request goes out before the adapter exists. This works because mBtHandler runs
		// on the main thread, so the parse message cannot be handled until onCreate has returned
		// and initView has created the adapter.
		mChannelManagement.getBlueToothMusicList(mDeviceInfo.UID, page,
				ACTEGORY_GETSIZE);
		initView();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.music_play_list));
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		right_image = (ImageView) findViewById(R.id.right_image);
		right_image.setImageResource(R.drawable.selector_refresh_img);
		right_image.setVisibility(View.VISIBLE);
		right_image.setOnClickListener(this);
		// Apps without the newer flag use the darker title colour and the grey back icon.
		if (!ChannelManagement.isNewerApp) {
			title.setTextColor(getResources().getColor(R.color.titel_color));
			back.setImageResource(R.drawable.selector_back_gray_img);
		}
		ll_no_music_list_tips = (LinearLayout) findViewById(R.id.ll_no_music_list_tips);
		ll_no_music_list_tips.setVisibility(View.GONE);
		music_list_rl = (RelativeLayout) findViewById(R.id.music_list_rl);
		music_list_rl.setVisibility(View.VISIBLE);
		music_play_list = (ListView) findViewById(R.id.music_play_list);
		mProgressBar = new MyProgressBar(this);
		music_play_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when the list comes to rest (state 0 is SCROLL_STATE_IDLE) with its
				// last row visible.
				if (music_play_list.getLastVisiblePosition() == (music_play_list
						.getAdapter().getCount() - 1) && scrollState == 0) {
					// A visible progress bar means a page request is already running, so no second
					// request is sent.
					if (null == mProgressBar || !mProgressBar.isShowing()) {
						// Posting 404 lets the handler show the progress bar, raise the page and
						// send the request.
						mBtHandler.sendEmptyMessage(404);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
			}
		});
		mListprogressBar = (ProgressBar) findViewById(R.id.ListprogressBar);
		mListprogressBar.setVisibility(View.GONE);

		adapter = new MusicPlayListAdapter(this, mDeviceInfo.UID);
		// Puts the adapter into MP3 mode, which this screen always uses.
		adapter.isMP3(true);
		music_play_list.setAdapter(adapter);
		music_play_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mDeviceMusicInfoList, the same list given to the adapter. After a
				// refresh the list may be empty while old rows are still shown, so such taps are ignored.
				if (position >= mDeviceMusicInfoList.size()) {
					return;
				}
				DeviceMusicInfo musicInfo = mDeviceMusicInfoList.get(position);
				// The device is told which track to play by track id, not by row position.
				mChannelManagement.selectBtPlayFile(mDeviceInfo.UID, musicInfo.getTrack_id());
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		setCallback();
	}

	public void setCallback() {
		// Of all the listener methods, only onDeviceData does anything; it assembles the music
		// list reply.
		BluetoothMusicCallbackProxy.getInstance().setCallback(
				new MusicListener() {

					@Override
					public void onBluetoothSystem(boolean status,
							DeviceBlueToothSystemInfo mSystemInfo) {

					}

					@Override
					public void onMusicInfo(DeviceMusicInfo mMusicInfo) {
					}

					@Override
					public void onBluetoothMusic(boolean status,
							DeviceBlueToothMusicInfo info) {
					}

					@Override
					public void onMusicListChanged(boolean success, boolean isLast,
												   DeviceMusicInfo info) {

					}

					@Override
					public void onConnect(boolean status) {
					}

					@Override
					public void onDisconnect(boolean status) {
					}

					@Override
					public void onPrevious(boolean status) {
					}

					@Override
					public void onNext(boolean status) {
					}

					@Override
					public void onLoading(boolean status) {

					}

					@Override
					public void onDeviceName(int status, String uid) {

					}

					@Override
					public void onLock(boolean status) {
					}

					@Override
					public void onUnlock(boolean status) {
					}

					@Override
					public void onError(boolean status) {
					}

					@Override
					public void onDeviceData(boolean status,boolean isEnd, byte[] data) {
						// Chunks with a false status are dropped without being buffered.
						if (status) {
							if (isEnd) {
								// The final chunk is added first, so position() now equals the
								// total byte count of the reply.
								mBtListStrByte.put(data);
								// Example: chunks of 1000 and 300 bytes give position 1300, so a
								// 1300-byte array.
								byte[] str_array = new byte[mBtListStrByte
										.position()];
								// Rewinding to 0 makes get read from the first stored byte rather
								// than from past the written data.
								mBtListStrByte.position(0);
								mBtListStrByte.get(str_array, 0,
										str_array.length);
								mBtLisStr.append(StringUtils
										.getStringFromByte(str_array));
								LogHelper.i("ggg", mBtLisStr.toString());
								Message msg = mBtHandler
										.obtainMessage(1);
								// The shared StringBuffer itself is posted. The handler's finally
								// block empties it and the byte buffer after parsing.
								msg.obj = mBtLisStr;
								mBtHandler.sendMessage(msg);

							} else {
								mBtListStrByte.put(data);
							}
						}
					}

					@Override
					public void onTrackData(boolean status,boolean isEnd, byte[] data) {
					}

					@Override
					public void onArtistData(boolean status,boolean isEnd, byte[] data) {
					}

					@Override
					public void onAlbumData(boolean status, boolean isEnd,byte[] data) {
					}

					@Override
					public void onGenreData(boolean status,boolean isEnd, byte[] data) {
					}

					@Override
					public void onCoverData(boolean status,boolean isEnd, byte[] data) {
					}

					@Override
					public void onPlaylistData(boolean status,boolean isEnd, byte[] data) {
					}

					@Override
					public void onLyricData(boolean status,boolean isEnd, byte[] data) {
					}

					@Override
					public void onMusicData(boolean status, boolean isEnd,byte[] data) {
					}

					@Override
					public void onBuffering(boolean status) {
					}

					@Override
					public void onSync(boolean status) {
					}

					@Override
					public void onReset(boolean status) {
					}

					@Override
					public void onPower(boolean status) {
					}

					@Override
					public void onPlayState(boolean status) {
					}

					@Override
					public void onMute(boolean status) {
					}

					@Override
					public void onVolume(int state) {
					}

					@Override
					public void onSeek(boolean status) {
					}

					@Override
					public void onRepeat(boolean status) {
					}

					@Override
					public void onShuffle(boolean status) {
					}

					@Override
					public void onMusicChanged(boolean status,
							DeviceMusicInfo mMusicInfo, boolean end) {
					}

					@Override
					public void onTrackInfo(boolean success, boolean isLast,
							DeviceMusicInfo info) {

					}

					@Override
					public void onPair(boolean status) {

					}

					@Override
					public void onUnpair(boolean status) {

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll: // 返回
			finish();
			break;
		case R.id.right_image:
			// Refresh drops the loaded entries and restarts at page 0. New rows appear only once
			// the reply has been parsed.
			mDeviceMusicInfoList.clear();
			page = 0;
			mChannelManagement.getBlueToothMusicList(mDeviceInfo.UID, page,
					ACTEGORY_GETSIZE);
			break;

		default:
			break;
		}
	}

	// 1: music list data received, 404: load the next page
	Handler mBtHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Handles an assembled reply: a JSON array of objects, each with an integer id and
				// a file name.
				case 1:
					StringBuffer mBtListStr = (StringBuffer) msg.obj;
					if (null != mBtListStr) {
						String musicListStr = mBtListStr.toString();
						LogHelper.i("jujuju", musicListStr);
						try {
							// A reply that is not a JSON array goes to the catch block. The list
							// keeps its earlier entries and the adapter is not updated.
							JSONArray jsonArray = new JSONArray(musicListStr);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = (JSONObject) jsonArray
										.get(i);
								DeviceMusicInfo musicInfo = new DeviceMusicInfo();
								int id = jsonObject.getInt("id");
								musicInfo.setTrack_id(id);
								String fileName = jsonObject.getString("name");
								// The song name is the file name without its last extension.
								// "song.mp3" gives "song", "a.b.mp3" gives "a.b", and a name with
								// no dot gives an empty string.
								int index = fileName.lastIndexOf(".");
								String name = "";
								if (index >= 0) {
									name = fileName.substring(0, index);
								}
								musicInfo.setSongName(name);
								// Marks the entry as playing only when a current-playback object
								// exists and its current index equals this id.
								if(mCurDeviceBlueToothMusicInfo != null && id == mCurDeviceBlueToothMusicInfo.getCurIndex()){
									musicInfo.isCurPlaying = true;
								}
								// Entries are appended, so successive pages add up in one list
								// until a refresh clears it.
								mDeviceMusicInfoList.add(musicInfo);
							}
							// The adapter is given the whole accumulated list, not only this
							// page's entries.
							adapter.setData(mDeviceMusicInfoList);
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// The byte buffer and the text are reset after every parse attempt,
							// so the next response starts from empty buffers.
							mBtListStrByte.clear();
							mBtListStrByte.position(0);
							mBtLisStr.delete(0, mBtLisStr.length());
						}
					}
					// The progress bar is dismissed after every parse attempt, including failed
					// ones, which lets the next bottom scroll send a request again.
					if (null != mProgressBar) {
						mProgressBar.dismiss();
					}
					break;

				case 404:
					mProgressBar.show();
					// The page is raised before the request, so the first bottom-of-list load asks
					// for page 1 and the next for page 2.
					page++;
					mChannelManagement.getBlueToothMusicList(mDeviceInfo.UID, page, ACTEGORY_GETSIZE);
					break;
				
				default:
					break;
				}
			}

		};
}
