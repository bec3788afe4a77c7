/*
 * Shows the play list last used on a device, where the device is the DeviceInfo passed in the
 * launching intent's extras under the key "dev". On resume it asks ChannelManagement for that list
 * unless entries are already loaded, and registers a MusicListener. The listener's track callbacks
 * append entries to musicList and post message codes to mMusicHandler, which updates the views on
 * the thread that created it. The isGetingMusicListData flag is set when a request is sent and
 * cleared by the finishing or failing callback, so requests cannot overlap. Tapping a row plays
 * that track, the refresh icon reloads the list, and the library link opens the music library
 * screen for the same device.
 */
package com.sylato.calvanix.EyedotApp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvanix.manager.BluetoothMusicCallbackProxy;
import com.calvanix.bean.DeviceBlueToothMusicInfo;
import com.calvanix.bean.DeviceBlueToothSystemInfo;
import com.calvanix.callback.MusicListener;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.EyedotApp.adapter.MusicPlayListAdapter;
import com.sylato.calvanix.MusicLibraryScratchableLatexActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.DeviceMusicInfo;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayListActivity extends BaseActivity implements View.OnClickListener {
	private static String TAG = "MusicPlayListActivity";
	private ImageView back, right_image;
	private TextView title, go_music_library_tv;
	private LinearLayout ll_no_music_list_tips;
	private RelativeLayout music_list_rl;
	private ListView music_play_list;
	private ProgressBar mListprogressBar;

	private MusicPlayListAdapter adapter;
	private List<DeviceMusicInfo> musicList = new ArrayList<DeviceMusicInfo>();
	private DeviceInfo mDeviceInfo = null;
	/**
	 * True from the moment a play list request is sent until onTrackInfo or onMusicChanged reports
	 * either the end of the list or a failure.
	 */
	private boolean isGetingMusicListData = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_play_list);
		// 初始化对象
		initView();
		// 获取intent传递的对象数据
		getDataFromFather();
	}

	/**
	 * A call made while a request is still pending does nothing, so repeated refreshes send only
	 * one request. This needs mDeviceInfo to be set already, which getDataFromFather does in
	 * onCreate.
	 */
	private void getMusicListData() {
		if (!isGetingMusicListData) {
			isGetingMusicListData = true;
			// 获取上次播放的列表
			ChannelManagement.getInstance().getLastTimePlayList(
							mDeviceInfo.UID);

		}
	}

	/**
	 * 处理设备回调的结果，在主线程中更新界面
	 */
	private Handler mMusicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Code 100 follows a successful next, shuffle or repeat command, because the play list
			// may have changed, so it is fetched again.
			case 100:
				// 操作成功
				showToast(R.string.oporation_success);
				getHistoryPlayListData();
				break;
			case 101:
				// 获取歌曲数据完毕
				mListprogressBar.setVisibility(View.GONE);
				// Code 101 arrives once all tracks are in. An empty result hides the list and
				// shows the tip that leads to the music library instead.
				if (musicList.size() <= 0) {
					ll_no_music_list_tips.setVisibility(View.VISIBLE);
					music_list_rl.setVisibility(View.GONE);
				} else {
					// The adapter is given the same list object that the callbacks fill and that
					// row clicks index into.
					adapter.setData(musicList);
					ll_no_music_list_tips.setVisibility(View.GONE);
					music_list_rl.setVisibility(View.VISIBLE);
				}
				break;
			case 102:
				// 歌曲数据异常
				showToast(R.string.abnormal_data);
				// Code 102 means the device reported a failure while sending tracks. The screen is
				// closed rather than showing a partial list.
				finish();
				break;
			case 103:
				// 操作失败
				showToast(R.string.operation_error);
				break;
			// Code 104 is posted on every connect callback, so the list is requested again after
			// each connection attempt.
			case 104:
				// 重新获取播放列表
				getHistoryPlayListData();
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Data is only requested when nothing is loaded yet, so coming back to this screen keeps
		// the list already shown.
		if (musicList.size() > 0) {
		} else {
			getMusicListData();
		}
		// 监听设备发回来的数据
		BluetoothMusicCallbackProxy.getInstance().setCallback(
				new MusicListener() {
					@Override
					public void onConnect(boolean isSuccess) {
						// Code 104 is posted whether the connect succeeded or not. A failed
						// connect also posts 103, which shows the error toast.
						mMusicHandler.sendEmptyMessage(104);
						if (!isSuccess) {
							mMusicHandler.sendEmptyMessage(103);
						}
					}

					@Override
					public void onDisconnect(boolean isSuccess) {

					}

					@Override
					public void onBuffering(boolean isSuccess) {

					}

					@Override
					public void onPlayState(boolean isSuccess) {

					}

					@Override
					public void onError(boolean isSuccess) {

					}

					@Override
					public void onLoading(boolean isSuccess) {

					}

					@Override
					public void onDeviceName(int state, String uid) {


					}

					@Override
					public void onBluetoothMusic(boolean isSuccess,
							DeviceBlueToothMusicInfo info) {

					}

					@Override
					public void onBluetoothSystem(boolean isSuccess,
							DeviceBlueToothSystemInfo info) {

					}

					@Override
					public void onMusicInfo(DeviceMusicInfo info) {

					}

					@Override
					public void onTrackInfo(boolean result, boolean isFinish,
							DeviceMusicInfo info) {
						// Each callback that has not finished adds one track. The closing callback
						// adds nothing and only posts 101. For example, three track callbacks and
						// then one with isFinish set leave three entries, and the list is shown.
						if (!result) {
							isGetingMusicListData = false;
							mMusicHandler.sendEmptyMessage(102);
						} else {
							if (isFinish) {
								isGetingMusicListData = false;
								mMusicHandler.sendEmptyMessage(101);
							} else {
								musicList.add(info);
							}
						}

					}

					@Override
					public void onCoverData(boolean result, boolean isFinish,
							byte[] data) {

					}

					@Override
					public void onMusicData(boolean result, boolean isFinish,
							byte[] data) {

					}

					@Override
					public void onUnpair(boolean result) {

					}

					@Override
					public void onDeviceData(boolean result, boolean isFinish,
							byte[] data) {

					}

					@Override
					public void onPlaylistData(boolean result, boolean isFinish,
							byte[] data) {

					}

					@Override
					public void onAlbumData(boolean result, boolean isFinish,
							byte[] data) {

					}

					@Override
					public void onGenreData(boolean result, boolean isFinish,
							byte[] data) {

					}

					@Override
					public void onArtistData(boolean result, boolean isFinish,
							byte[] data) {

					}

					@Override
					public void onLyricData(boolean result, boolean isFinish,
							byte[] data) {

					}

					@Override
					public void onTrackData(boolean result, boolean isFinish,
							byte[] data) {

					}

					@Override
					public void onVolume(int state) {

					}

					@Override
					public void onPrevious(boolean result) {

					}

					@Override
					public void onPower(boolean result) {

					}

					@Override
					public void onNext(boolean result) {
						// Success posts 100, which toasts and then reloads the list. Failure posts
						// 103, which only shows a toast. onShuffle and onRepeat follow the same
						// pattern.
						if(result){
							mMusicHandler.sendEmptyMessage(100);
						}else{
							mMusicHandler.sendEmptyMessage(103);
						}
					}

					@Override
					public void onMute(boolean result) {

					}

					@Override
					public void onSync(boolean result) {

					}

					@Override
					public void onReset(boolean result) {

					}

					@Override
					public void onShuffle(boolean result) {
						if(result){
							mMusicHandler.sendEmptyMessage(100);
						}else{
							mMusicHandler.sendEmptyMessage(103);
						}
					}

					@Override
					public void onLock(boolean result) {

					}

					@Override
					public void onUnlock(boolean result) {

					}

					@Override
					public void onRepeat(boolean result) {
						if(result){
							mMusicHandler.sendEmptyMessage(100);
						}else{
							mMusicHandler.sendEmptyMessage(103);
						}
					}

					@Override
					public void onMusicListChanged(boolean result,
							boolean isFinish, DeviceMusicInfo info) {

					}

					@Override
					public void onMusicChanged(boolean result, DeviceMusicInfo info, boolean isFinish) {
						// This is handled exactly like onTrackInfo, so tracks pushed after a list
						// change are appended to the same musicList and finished in the same way.
						if (!result) {
							isGetingMusicListData = false;
							mMusicHandler.sendEmptyMessage(102);
						} else {
							if (isFinish) {
								isGetingMusicListData = false;
								mMusicHandler.sendEmptyMessage(101);
							} else {
								musicList.add(info);
							}
						}
					}

					
					@Override
					public void onSeek(boolean result) {

					}

					@Override
					public void onPair(boolean result) {

					}

				});
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.music_play_list));
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);

		// 加载右边刷新的图标
		right_image = (ImageView) findViewById(R.id.right_image);
		right_image.setImageResource(R.drawable.selector_refresh_img);
		right_image.setVisibility(View.VISIBLE);
		right_image.setOnClickListener(this);

		ll_no_music_list_tips = (LinearLayout) findViewById(R.id.ll_no_music_list_tips);
		go_music_library_tv = (TextView) findViewById(R.id.go_music_library_tv);
		go_music_library_tv.setOnClickListener(this);
		music_list_rl = (RelativeLayout) findViewById(R.id.music_list_rl);
		music_play_list = (ListView) findViewById(R.id.music_play_list);
		mListprogressBar = (ProgressBar) findViewById(R.id.ListprogressBar);
		music_play_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The selected track is wrapped in a one-element list. This works because
						// the row position matches the same index in musicList, which backs the
						// adapter.
						List<Integer> trackList = new ArrayList<Integer>();
						trackList.add(musicList.get(position).getTrack_id());
						ChannelManagement.getInstance().playSelectMusics(
								mDeviceInfo.UID, trackList);
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.right_image:
			// 刷新数据
			getHistoryPlayListData();
			break;
		case R.id.go_music_library_tv:
			// The library screen receives the device under the key "deviceInfo", not the "dev" key
			// this screen reads.
			Intent music_fs_list_intent = new Intent(this,
					MusicLibraryScratchableLatexActivity.class);
			Bundle bun = new Bundle();
			// 传递设备对象
			bun.putSerializable("deviceInfo", mDeviceInfo);
			music_fs_list_intent.putExtras(bun);
			startActivity(music_fs_list_intent);
			break;
		default:
			break;
		}

	}

	/**
	 * The progress bar is shown every time. If a fetch is already running, the list is kept and
	 * getMusicListData returns without sending anything, so the running fetch finishes and hides
	 * the bar through code 101.
	 */
	private void getHistoryPlayListData() {
		// 显示加载提示，然后重新获取播放列表
		mListprogressBar.setVisibility(View.VISIBLE);
		// When no fetch is running, the old entries are cleared and the adapter is emptied, so the
		// refreshed list is built only from newly arriving tracks.
		if (!isGetingMusicListData) {
			musicList.clear();
			adapter.setData(musicList);
		}
		getMusicListData();
	}

	private void getDataFromFather() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		mDeviceInfo = (DeviceInfo) bundle.getSerializable("dev");
		// Without a device the activity finishes before the adapter is created. The return stops
		// the adapter setup that needs mDeviceInfo.UID.
		if (mDeviceInfo == null) {
			showToast(R.string.abnormal_data);
			finish();
			return;
		}
		// 给播放列表设置播放列表适配器
		adapter = new MusicPlayListAdapter(this, mDeviceInfo.UID);
		// The adapter is attached during onCreate, before onResume can start a request, so codes
		// 101 and the refresh path always find it in place.
		music_play_list.setAdapter(adapter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
