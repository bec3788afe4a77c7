/*
 * Drives a networked speaker's music screen with four panels: a song list played from the device's
 * own storage, Bluetooth pass-through, a network-music list, and a voice broadcast that records a
 * short AMR clip and streams it to a chosen group of devices. Commands go out through the
 * ChannelManagement singleton. Replies come back on the MusicListener set in onResume, which
 * stores each reply in a field and posts a numbered message to mBtHandler, where the views are
 * updated. A system-status reply with mode 1, 2 or 3 selects the matching panel and requests its
 * data; the local list arrives in pages of chunked JSON that are joined and parsed before they
 * reach the adapter. A one-second Timer advances the shown play position between status replies,
 * and handler messages re-poll status every five seconds while replies keep coming. Recording,
 * local playback and sending run on their own threads and are stopped by clearing the shared
 * playrecord and isSendvoice flags.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvh.media.amr.AmrDecoder;
import com.calvanix.bean.DeviceBlueToothMusicInfo;
import com.calvanix.bean.DeviceBlueToothSystemInfo;
import com.calvanix.callback.ListenerMarker;
import com.calvanix.callback.MusicListener;
import com.calvanix.manager.BluetoothMusicCallbackProxy;
import com.calvanix.manager.StateDispatcher;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.db.DataBaseHelper;
import com.sylato.calvanix.EyedotApp.view.MySeekbar;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.DeviceMusicInfo;
import com.sylato.calvanix.bean.MusicDifTypeBean;
import com.sylato.calvanix.bean.XiMaLaYaAlbum;
import com.sylato.calvanix.fragment.HomeFragment;
import com.sylato.calvanix.util.DateUtils;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.SoundMeter;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AlwaysMarqueeTextView;
import com.sylato.calvanix.view.BtMusicListAdapter;
import com.sylato.calvanix.view.BtVoiceDeviceAdapter;
import com.sylato.calvanix.view.BtVoiceDeviceAdapter.BtVoiceAddDeviceInterface;
import com.sylato.calvanix.view.MyProgressBar;
import com.bravinix.ObjectFileStore;
import com.popup.matchcode.helper.MatchCodePopupHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlueToothMusicActivity extends BaseActivity implements OnClickListener, OnScrollListener,OnItemClickListener , BtVoiceAddDeviceInterface{
	/**
	 * Period in milliseconds of the microphone-level poll and of the playback animation; each of
	 * those runnables reposts itself with it.
	 */
	private static final int POLL_INTERVAL = 300;
	/**
	 * Phone music-stream volume read in onCreate; in this class it only seeds mCurBtVoice.
	 */
	private int mCurSystemVoice;
	/**
	 * Device speaker volume on the 0–255 scale of xmly_music_voice_seekbar, stepped by 10 with the
	 * volume keys and clamped in setDeviceMusicVoice.
	 */
	private int mCurDeviceVoice;
	/**
	 * Bluetooth-play volume on the 0–15 scale of music_voice_seekbar, stepped by 1 with the volume
	 * keys; message 2 resets it to the volume the device reports.
	 */
	private int mCurBtVoice;
	private AlwaysMarqueeTextView music_title,xmly_music_title;
	private TextView music_singer,voice_reciprocal_txt,bt_connet_status_tv;
	private EditText bt_device_name_edt,bt_device_pwd_edt;
	private TextView title,right2_tv,music_lib_tv;
	private TextView music_play_time_tv,music_play_alltime_tv,xmly_music_play_time_tv,xmly_music_play_alltime_tv;
	private ImageView back,xmly_music_collection_img,xmly_music_download_img,xmly_music_mode_img,xmly_music_sound_img,xmly_music_play_pause_ok_img;
	private TextView bt_catory_tv;
	private LinearLayout music_ll,bluetooth_ll,voice_ll,network_music_ll,bt_voice_broadcast_ll,bt_music_play_panel_ll,contentLayout,bt_play_panel_ll,xmly_play_pause_ok_ll,xmly_play_last_ll,xmly_play_next_ll,xmly_music_play_panel_ll;
	private LinearLayout play_last_ll,play_pause_ok_ll,play_next_ll;
	private LinearLayout bt_play_last_ll,bt_play_pause_ok_ll,bt_play_next_ll;
	private RelativeLayout voice_seek_bar_rel,xmly_voice_seek_bar_rel;
	private View space_view,xmly_space_view;
	private ImageView music_collection_img,music_download_img,music_mode_img,music_sound_img,control_bt_play_img;
	private ImageView music_play_pause_ok_img,sound_close_img,bt_sound_close_img,bt_sound_open_img,volume,sound_open_img;
	private SeekBar music_play_seekbar,sound_seekbar,music_voice_seekbar;
	private SeekBar bt_voice_seekbar,bt_play_seekbar,xmly_music_play_seekbar,xmly_music_voice_seekbar;
	DataBaseHelper helper;
	private ListView music_list,voice_device_list,xmly_music_list;
	private ImageView music_icon_img,local_musi_img,xmly_musi_img,bt_musi_img,bt_brodcast_img;
	private BtMusicListAdapter mBtMusicListAdapter,mXMLYMusicAdapter;
	private View rcChat_popup;
	private TextView voice_time_lenght_txt;
	private Button bntRecord;
	private RelativeLayout send_voice_parent_rlayout,send_voice_rlayout;
	private Timer mTimer;
	private String voiceName,groupName;
	private ImageView send_voice_img,voice_state,send_voice_data_img,voice_send_img;
	/**
	 * Record-button state: 1 when idle, 2 while a recording started by ACTION_DOWN runs; ACTION_UP
	 * sets it back to 1.
	 */
	private int flag = 1;
	private Chronometer timedown;
	/**
	 * Countdown length set by initTimer; timeLeftInS then drops by one on each chronometer tick.
	 */
	private long timeTotalInS = 0;
	private long timeLeftInS = 0;
	private long startVoiceT;
	private long endVoiceT;
	long LastClickTime;
	long ThisClickTime;
	/**
	 * Handler for the mic-level and playback-animation runnables, kept apart from mBtHandler,
	 * whose numbered messages carry device replies.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Capacity in bytes of mBtListStrByte; all chunks of one list reply must fit in it together,
	 * or ByteBuffer.put throws BufferOverflowException.
	 */
	private static final int STR_BUFFER_SIZE = 20480;
	/**
	 * Collects the raw chunks of one local-list reply in onDeviceData; both it and mBtLisStr are
	 * reset after each parse attempt in message 1.
	 */
	ByteBuffer mBtListStrByte;
	StringBuffer mBtLisStr;
	/**
	 * Panel indexes understood by panelSwitch.
	 */
	public static final int SHOW_MUSIC_LIST = 0;
	public static final int SHOW_BT_PLAY = 1;
	public static final int SHOW_VOICE_BROADCAST = 2;
	public static final int SHOW_XMLY_MUSIC = 3;
	private RelativeLayout music_list_rel;
	private boolean isShowVoiceBar,isShowXMLYVoiceBar;
	private DeviceBlueToothSystemInfo mCurDeviceBlueToothSystemInfo;
	private BtVoiceDeviceAdapter mBtVoiceDeviceAdapter;
	private DeviceInfo mDeviceInfo;
	private byte bPlayType = -1;
	/**
	 * Page of the local list last requested; messages 2 and 107 reset it to 0 and message 404
	 * advances it.
	 */
	private int page = 0,mXMLYPage = 0;
	/**
	 * Number of tracks asked for with each page of the local list.
	 */
	private final int ACTEGORY_GETSIZE = 5;
	/**
	 * Index one past the last visible row, set in onScroll and compared with the list size to
	 * decide when to load the next page.
	 */
	private int lastItem;
	/**
	 * Last volume value sent to the device by a seekbar or by the volume keys.
	 */
	private int spvalue,micvalue ;
	public DeviceMusicInfo mCurrentPlayXMLYMusicInfo;
	private boolean isNetWorkMusic;
	private List<XiMaLaYaAlbum> mXiMaLaYaCollectionAlbumList;
	private List<DeviceMusicInfo> mXMLYMusicList = new ArrayList<>();
	private AudioManager mAudioManager;
	private boolean isSendingVoice;
	boolean isSendvoice;
	Handler mBtHandler;
	private int playMode,playXMLYMode;
	/**
	 * Set while a network history list is being received, so getMusicListData and message 2 do not
	 * ask for it again; onMusicChanged clears it on the final piece or on a failure.
	 */
	private boolean isGetingMusicListData;
	private MyProgressBar mProgressBar;
	private ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	private boolean isClickMusic_ll;
	/**
	 * Pause flags read by MusicProgressTask; message 996 sets this one from the network play state
	 * and message 5 sets isMusicPause from the local one, and the timer advances only a track that
	 * is not paused.
	 */
	private boolean isNetWorkMusicPause=true;
	private MusicProgressTask mMusicPlaySecTimeTask;
	private int musicTimeTaskGetDataCount=0;
	/**
	 * Counts the five-second status re-polls of messages 105 and 995; each counter resets to 0 and
	 * shows a toast once it reaches Integer.MAX_VALUE.
	 */
	private int getMusicPlayStateCount,getMusicPlayXMLYStateCount;
	private boolean isMusicPause=true;
	public DeviceBlueToothMusicInfo mCurDeviceBlueToothMusicInfo;
	private List<DeviceMusicInfo> mAllMusicList = new ArrayList<>();
	private Dialog mChooseSendBroadcastEquipmentDialog;
	SendBroadcastToDeviceAdapter mSendBroadcastToDeviceAdapter;
	/**
	 * Distinct group names read from the database by getGroupName, shown both in the group list
	 * and in the broadcast dialog.
	 */
	private List<String> mSendBroadcastDevice = new ArrayList<>();
	/**
	 * Offline members of the group last drawn as selected in the dialog; getView fills it on the
	 * main thread and the reconnect thread reads it, so it is a synchronized list.
	 */
	final List<DeviceInfo> reConDeviceList = Collections.synchronizedList(new ArrayList<DeviceInfo>());
	/**
	 * Talk volume from send_sound_seekbar, 0–255 and starting at 200, passed to PPPPStartTalk as a
	 * byte.
	 */
	int	talkVolume;
	private SoundMeter mSensor;
	String mDevUID;
	/**
	 * Active panel; initView, onClick and message 2 keep at most one of these and isNetWorkMusic
	 * true at a time.
	 */
	private boolean isMusicPanel,isBtPanel,isSoundPanel;
	/**
	 * Network play state as delivered to onVolume: states 0, 3 and 4 show the pause icon, states 1
	 * and 2 the play icon, and state 2 also counts as nothing playing when the screen is left.
	 */
	private int playXMLYState;
	private MusicListener mMusicListener;
	/**
	 * Confirming switches the device's play input to 2 on the music panel or to 1 on the Bluetooth
	 * panel, the same codes the music_ll and bluetooth_ll tabs send.
	 */
	MatchCodePopupHelper.DialogCallback mDialogcallback = new MatchCodePopupHelper.DialogCallback() {
		
		@Override
		public void onConfirm() {
			ToastUtils.show(BlueToothMusicActivity.this,getString(R.string.bt_change_mp3_mode), Toast.LENGTH_SHORT);
			if(isMusicPanel){
				mChannelManagement.setBtPlayInputMode(mDevUID, 2);
			}else if(isBtPanel) {
				mChannelManagement.setBtPlayInputMode(mDevUID, 1);
			}
		}
		
		@Override
		public void onCancel() {
			
		}
	};




	/**
	 * Resolves the device from the device_uid extra before anything else, because its speaker
	 * value, saved albums and support flags feed the views. It then asks for the Bluetooth system
	 * status, whose reply becomes message 2 and picks the panel, and builds the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper = DataBaseHelper.getInstance(this);
		setContentView(R.layout.activity_bluetooth_music);
		new Random();
		mDevUID = getIntent().getStringExtra("device_uid");
		mDeviceInfo = HomeFragment.getexistCamera(mDevUID);
		mXiMaLaYaCollectionAlbumList = (List<XiMaLaYaAlbum>) ObjectFileStore.readDeviceObject(mDeviceInfo);
		mChannelManagement.getBtPlaySystemStatus(mDevUID);
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The phone's music volume seeds the Bluetooth volume until message 2 replaces it with the
		// value the device reports.
		mCurSystemVoice = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mCurDeviceVoice = mDeviceInfo.spValue;
		mCurBtVoice = mCurSystemVoice;
		initView();
	}

	/**
	 * Registers the music listener again on every resume, so replies reach this screen even after
	 * another screen has set its own. It then refreshes the active panel's status, the network
	 * history list when the device supports it, and the group names from the database.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setCallback();
		if(isNetWorkMusic){
			mChannelManagement.getCurrentMusicPlayStatus(mDeviceInfo.UID);
		}
		if(isMusicPanel){
			mChannelManagement.getCurBtPlayMusicStatus(mDevUID);
		}
		if (mDeviceInfo.getFgSupportMusicXMLY() == 1) {
			getMusicListData();
		}
		getGroupName();

		// An empty listener marker holds the state dispatcher while this screen is shown;
		// onDestroy sets it back to null.
		StateDispatcher.getInstance().setCallback(new ListenerMarker() {
		});
	}

	/**
	 * Maps the device's local play order to its icon: 2 order, 0 single, 1 single_one, 3 random;
	 * any other value keeps the old icon. onClick steps through the same codes as 2→0→1→3→2.
	 */
	private void setPlayModeView(int mode){
		playMode = mode;
		if(playMode == 2){
			music_mode_img.setImageResource(R.drawable.music_order);
		}else if(playMode == 0){
			music_mode_img.setImageResource(R.drawable.music_single);
		}else if(playMode == 1){
			music_mode_img.setImageResource(R.drawable.music_single_one);
		}else if(playMode == 3){
			music_mode_img.setImageResource(R.drawable.music_random);
		}
	}

	/**
	 * Same mapping for the network player, whose codes differ: 0 order, 1 single, 2 single_one, 3
	 * random, stepped 0→1→2→3→0 by onClick.
	 */
	private void setXMLYPlayModeView(int mode){
		playXMLYMode = mode;
		if(playXMLYMode == 0){
			xmly_music_mode_img.setImageResource(R.drawable.music_order);
		}else if(playXMLYMode == 1){
			xmly_music_mode_img.setImageResource(R.drawable.music_single);
		}else if(playXMLYMode == 2){
			xmly_music_mode_img.setImageResource(R.drawable.music_single_one);
		}else if(playXMLYMode == 3){
			xmly_music_mode_img.setImageResource(R.drawable.music_random);
		}
	}

	/**
	 * Allows one history-list request at a time; onMusicChanged rebuilds mXMLYMusicList from empty
	 * and message 997 shows it.
	 */
	private void getMusicListData() {
		if(!isGetingMusicListData){
			isGetingMusicListData = true;
			mXMLYMusicList.clear();
			mChannelManagement.getHistoryPlayList(mDeviceInfo.UID);
		}
	}
	/**
	 * Each reply is stored in a field and turned into a message to mBtHandler, so the views change
	 * in the handler and not here; success or failure selects the message. Most failures post 102,
	 * the error toast.
	 */
	public void setCallback(){
		BluetoothMusicCallbackProxy.getInstance().setCallback(mMusicListener = new MusicListener() {

			@Override
			public void onMute(boolean success) {
				// A failed mute shows the error and puts the network progress bar back to the last
				// known second (messages 222 and 224).
				if(!success){
					mBtHandler.sendEmptyMessage(222);
					mBtHandler.sendEmptyMessage(224);
				}
			}

			@Override
			public void onConnect(boolean success) {
				// Every connect reply reloads the history list and the play status; a failed one
				// also shows an error toast.
				mBtHandler.sendEmptyMessage(1003);
				if(!success){
					mBtHandler.sendEmptyMessage(1004);
				}
			}

			@Override
			public void onDisconnect(boolean success) {

			}

			@Override
			public void onPlayState(boolean success) {
				// On success the network play status is requested again so the panel shows the new
				// state; onPrevious does the same.
				if(success){
					mChannelManagement.getCurrentMusicPlayStatus(mDevUID);
				}else {
					mBtHandler.sendEmptyMessage(102);
				}
			}

			@Override
			public void onMusicInfo(DeviceMusicInfo deviceMusicInfo) {
				// Kept as the current network track and drawn by message 994.
				mCurrentPlayXMLYMusicInfo = deviceMusicInfo;
				mBtHandler.sendEmptyMessage(994);
			}

			@Override
			public void onNext(boolean success) {

			}

			@Override
			public void onPrevious(boolean success) {
				if(success){
					mChannelManagement.getCurrentMusicPlayStatus(mDevUID);
				}else {
					mBtHandler.sendEmptyMessage(102);
				}
			}

			@Override
			public void onLoading(boolean success) {

			}

			@Override
			public void onBuffering(boolean success) {

			}

			@Override
			public void onLock(boolean success) {
				// On success the local music status is read again; onUnlock does the same through
				// message 4.
				if(success){
					mChannelManagement.getCurBtPlayMusicStatus(mDevUID);
				}else {
					mBtHandler.sendEmptyMessage(102);
				}
			}

			@Override
			public void onUnlock(boolean success) {
				if(success)
				mBtHandler.sendEmptyMessage(4);
			}

			@Override
			public void onRepeat(boolean success) {
				if(success){
					mBtHandler.sendEmptyMessage(101);
				}else {
					mBtHandler.sendEmptyMessage(102);
				}
			}

			@Override
			public void onShuffle(boolean success) {
				if(success){
					mBtHandler.sendEmptyMessage(101);
				} else {
					mBtHandler.sendEmptyMessage(102);
				}
			}

			@Override
			public void onVolume(int state) {
				// The state value is stored as playXMLYState and drawn by message 996. A re-poll 5
				// s later is queued only when none is pending, so while replies keep arriving the
				// status is asked for about every five seconds.
				playXMLYState=state;
				mBtHandler.sendEmptyMessage(996);
				if(!mBtHandler.hasMessages(995)){
					mBtHandler.sendEmptyMessageDelayed(995, 5000);
				}
			}

			@Override
			public void onDeviceData(boolean success, boolean eof, byte[] data) {
				if (success) {
					// the list arrives in pieces; parse it once the last piece is in
					if (eof) {
						// The chunk is appended at the buffer's position, and the filled part is
						// copied out from index 0. Example: chunks of 4000 and 1500 bytes leave
						// position 5500, so a 5500-byte array is read, turned into text in the
						// shared mBtLisStr and handed to message 1.
						mBtListStrByte.put(data);
						byte[] mByte = new byte[mBtListStrByte.position()];
						mBtListStrByte.position(0);
						mBtListStrByte.get(mByte, 0, mByte.length);
						mBtLisStr.append(StringUtils.getStringFromByte(mByte));

						LogHelper.i( "ggg", mBtLisStr.toString());
						Message m = mBtHandler.obtainMessage(1);
						m.obj = mBtLisStr;
						mBtHandler.sendMessage(m);
					} else {

						mBtListStrByte.put(data);
					}
				}
			}

			@Override
			public void onDeviceName(int state, String uid) {

			}

			@Override
			public void onPower(boolean success) {

			}

			@Override
			public void onSeek(boolean success) {

			}

			@Override
			public void onSync(boolean success) {
				// A finished sync reloads the data of the active panel through message 107.
				if(success){
					mBtHandler.sendEmptyMessage(107);
				}else {
					mBtHandler.sendEmptyMessage(102);
				}
			}

			@Override
			public void onReset(boolean success) {
				// After a reset the system status is read again through message 3.
				if(success){
					mBtHandler.sendEmptyMessage(3);
				}

			}

			@Override
			public void onPair(boolean success) {
				// A failed pair shows the error and puts the local progress bar back to the known
				// second (messages 102 and 104).
				if(!success){
					mBtHandler.sendEmptyMessage(102);
					mBtHandler.sendEmptyMessage(104);
				}
			}

			@Override
			public void onUnpair(boolean success) {
				if(success){
					mChannelManagement.getCurrentMusicPlayStatus(mDevUID);
				}
			}

			@Override
			public void onBluetoothMusic(boolean success, DeviceBlueToothMusicInfo deviceBlueToothMusicInfo) {
				// Stores the local track, draws it with message 5 and queues a status re-poll 5 s
				// later (message 105) unless one is already waiting.
				if(success){
					mCurDeviceBlueToothMusicInfo = deviceBlueToothMusicInfo;
					mBtHandler.sendEmptyMessage(5);
					if(!mBtHandler.hasMessages(105)){
						mBtHandler.sendEmptyMessageDelayed(105, 5000);
					}
				}
 			}

			@Override
			public void onBluetoothSystem(boolean success, DeviceBlueToothSystemInfo deviceBlueToothSystemInfo) {
				// Stores the system info; message 2 reads its mode to choose the panel.
				if(success){
					mCurDeviceBlueToothSystemInfo=deviceBlueToothSystemInfo;
					mBtHandler.sendEmptyMessage(2);
				}
			}

			@Override
			public void onAlbumData(boolean success, boolean eof, byte[] data) {

			}

			@Override
			public void onPlaylistData(boolean success, boolean eof, byte[] data) {

			}

			@Override
			public void onTrackData(boolean success, boolean eof, byte[] data) {

			}

			@Override
			public void onCoverData(boolean success, boolean eof, byte[] data) {

			}

			@Override
			public void onLyricData(boolean success, boolean eof, byte[] data) {

			}

			@Override
			public void onGenreData(boolean success, boolean eof, byte[] data) {

			}

			@Override
			public void onArtistData(boolean success, boolean eof, byte[] data) {

			}

			@Override
			public void onMusicData(boolean success, boolean eof, byte[] data) {

			}

			@Override
			public void onError(boolean success) {

			}

			@Override
			public void onMusicChanged(boolean success, DeviceMusicInfo music, boolean eof) {
				// History entries arrive one per call and are collected in mXMLYMusicList. The
				// entry passed along with eof is not added; that call ends the request, and
				// message 997 hands the list to the adapter.
				if(!success){
					isGetingMusicListData = false;
					mBtHandler.sendEmptyMessage(102);
				}else{
					if(eof){
						isGetingMusicListData = false;
						mBtHandler.sendEmptyMessage(997);
					}else {
						mXMLYMusicList.add(music);
					}
				}
			}

			@Override
			public void onMusicListChanged(boolean success, boolean eof, DeviceMusicInfo music) {

			}

			@Override
			public void onTrackInfo(boolean success, boolean eof, DeviceMusicInfo music) {

			}
		});
	}


	/**
	 * Looks up and wires every view, then picks the visible tabs from two support flags. With
	 * neither flag only the voice broadcast is left; network-music support alone shows the network
	 * panel; Bluetooth UART support alone shows the local list; with both flags the layout's own
	 * visibility stays. The progress timer starts in the three branches that have a player, and
	 * the record button and any saved recording are set up last.
	 */
	public void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.bt_music));

		right2_tv = (TextView) findViewById(R.id.right2_tv);

		back = (ImageView) findViewById(R.id.left_iv);
		back.setVisibility(View.VISIBLE);
		right2_tv.setVisibility(View.GONE);
		back.setImageResource(R.drawable.selector_back_gray_img);
		back.setOnClickListener(this);

		music_title = (AlwaysMarqueeTextView) findViewById(R.id.music_title_tv);
		music_singer = (TextView) findViewById(R.id.music_singer_tv);
		bt_catory_tv = (TextView) findViewById(R.id.bt_catory_tv);
		music_lib_tv = (TextView) findViewById(R.id.music_lib_tv);

		music_list = (ListView) findViewById(R.id.music_list);
		voice_device_list = (ListView) findViewById(R.id.voice_device_list);
		xmly_music_list = (ListView) findViewById(R.id.xmly_music_list);

		mXMLYMusicAdapter = new BtMusicListAdapter(this);
		xmly_music_list.setAdapter(mXMLYMusicAdapter);
		mXMLYMusicAdapter.setisXMLY(true);
		xmly_music_list.setOnItemClickListener(this);

		music_list.setOnItemClickListener(this);

			music_list.setOnScrollListener(this);

		bntRecord = (Button) findViewById(R.id.bntRecord);

		music_collection_img = (ImageView) findViewById(R.id.music_collection_img);
		music_download_img = (ImageView) findViewById(R.id.music_download_img);
		music_mode_img = (ImageView) findViewById(R.id.music_mode_img);
		music_sound_img = (ImageView) findViewById(R.id.music_sound_img);
		music_voice_seekbar=(SeekBar) findViewById(R.id.music_voice_seekbar);
		play_last_ll = (LinearLayout) findViewById(R.id.play_last_ll);
		play_pause_ok_ll = (LinearLayout) findViewById(R.id.play_pause_ok_ll);
		play_next_ll = (LinearLayout) findViewById(R.id.play_next_ll);
		music_play_seekbar = (MySeekbar) findViewById(R.id.music_play_seekbar);
		music_play_time_tv = (TextView) findViewById(R.id.music_play_time_tv);
		music_play_alltime_tv = (TextView) findViewById(R.id.music_play_alltime_tv);

		music_ll = (LinearLayout) findViewById(R.id.music_ll);
		bluetooth_ll = (LinearLayout) findViewById(R.id.bluetooth_ll);
		voice_ll = (LinearLayout) findViewById(R.id.voice_ll);

		music_icon_img = (ImageView) findViewById(R.id.music_icon_img);
		bt_voice_broadcast_ll = (LinearLayout) findViewById(R.id.bt_voice_broadcast_ll);
		bt_music_play_panel_ll = (LinearLayout) findViewById(R.id.bt_music_play_panel_ll);
		 xmly_music_play_panel_ll = (LinearLayout) findViewById(R.id.xmly_music_play_panel_ll);

		 music_list_rel = (RelativeLayout) findViewById(R.id.music_list_rel);
		contentLayout = (LinearLayout) findViewById(R.id.ll);
		bt_play_panel_ll = (LinearLayout) findViewById(R.id.bt_play_panel_ll);
		control_bt_play_img = (ImageView) findViewById(R.id.control_bt_play_img);
		control_bt_play_img.setOnClickListener(this);
		 bt_device_name_edt = (EditText) findViewById(R.id.bt_device_name_edt);
		bt_device_pwd_edt = (EditText) findViewById(R.id.bt_device_pwd_edt);
		bt_sound_close_img =(ImageView) findViewById(R.id.bt_sound_close_img);
		bt_sound_close_img.setOnClickListener(this);
		bt_voice_seekbar=(SeekBar) findViewById(R.id.bt_voice_seekbar);
		bt_sound_open_img =(ImageView) findViewById(R.id.bt_sound_open_img);
		bt_sound_open_img.setOnClickListener(this);
		 bt_play_last_ll = (LinearLayout) findViewById(R.id.bt_play_last_ll);
		bt_play_last_ll.setOnClickListener(this);
		 bt_play_pause_ok_ll = (LinearLayout) findViewById(R.id.bt_play_pause_ok_ll);
		bt_play_pause_ok_ll.setOnClickListener(this);
		 bt_play_next_ll = (LinearLayout) findViewById(R.id.bt_play_next_ll);
		bt_play_next_ll.setOnClickListener(this);
		bt_play_seekbar=(SeekBar) findViewById(R.id.bt_play_seekbar);

		music_play_pause_ok_img = (ImageView) findViewById(R.id.music_play_pause_ok_img);
		sound_close_img =(ImageView) findViewById(R.id.sound_close_img);
		sound_close_img.setOnClickListener(this);
		sound_open_img =(ImageView) findViewById(R.id.sound_open_img);
		sound_open_img.setOnClickListener(this);
		sound_seekbar =(SeekBar) findViewById(R.id.send_sound_seekbar);
		// Talk volume runs 0–255 and starts at 200, matching the initial talkVolume.
		sound_seekbar.setMax(255);
		sound_seekbar.setProgress(200);
		talkVolume=200;
		voice_seek_bar_rel = (RelativeLayout) findViewById(R.id.voice_seek_bar_rel);

		mBtMusicListAdapter = new BtMusicListAdapter(this);

		local_musi_img=(ImageView) findViewById(R.id.local_musi_img);
		local_musi_img.setImageResource(R.drawable.music_bottom_online_music);
		xmly_musi_img=(ImageView) findViewById(R.id.xmly_musi_img);
		xmly_musi_img.setImageResource(R.drawable.music_bottom_music);
		bt_musi_img= (ImageView) findViewById(R.id.bt_musi_img);
		bt_musi_img.setImageResource(R.drawable.music_bottom_bluetooth);
		bt_brodcast_img =(ImageView) findViewById(R.id.bt_brodcast_img);
		bt_brodcast_img.setImageResource(R.drawable.music_bottom_radio);

		mBtVoiceDeviceAdapter = new BtVoiceDeviceAdapter(this);
		music_list.setAdapter(mBtMusicListAdapter);
		voice_device_list.setAdapter(mBtVoiceDeviceAdapter);

		voice_state = (ImageView)findViewById(R.id.voice_state);
		// The recording animation is started from a pre-draw listener, which runs before every
		// draw of the view tree; returning true lets each draw go ahead.
		if(voice_state!=null){
			final AnimationDrawable animation=(AnimationDrawable)voice_state.getDrawable();
			ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					animation.start();
					return true;
				}
			};
			voice_state.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
		}


		voice_reciprocal_txt=(TextView)findViewById(R.id.voice_reciprocal_txt);
		getGroupName();
		mBtVoiceDeviceAdapter.setData(mSendBroadcastDevice);
		mBtVoiceDeviceAdapter.setBtVoiceAddDeviceInterface(this);
		space_view=findViewById(R.id.space_view);

		 network_music_ll=(LinearLayout)findViewById(R.id.network_music_ll);

		music_ll.setSelected(true);
		music_lib_tv.setText(getString(R.string.bt_music_list));


		xmly_voice_seek_bar_rel = (RelativeLayout)findViewById(R.id.xmly_voice_seek_bar_rel);
		xmly_music_title = (AlwaysMarqueeTextView) findViewById(R.id.xmly_music_title_tv);
		 xmly_music_play_pause_ok_img = (ImageView) findViewById(R.id.xmly_music_play_pause_ok_img );
		 xmly_music_collection_img = (ImageView) findViewById(R.id.xmly_music_collection_img );
		 xmly_music_download_img = (ImageView) findViewById(R.id.xmly_music_download_img);
		 xmly_music_mode_img = (ImageView) findViewById(R.id.xmly_music_mode_img );
		 xmly_music_sound_img = (ImageView) findViewById(R.id.xmly_music_sound_img);
		xmly_music_voice_seekbar = (SeekBar) findViewById(R.id.xmly_music_voice_seekbar);
		 xmly_play_last_ll = (LinearLayout) findViewById(R.id.xmly_play_last_ll);
		 xmly_play_pause_ok_ll = (LinearLayout) findViewById(R.id.xmly_play_pause_ok_ll);
		 xmly_play_next_ll = (LinearLayout) findViewById(R.id.xmly_play_next_ll);
		 xmly_music_play_seekbar = (SeekBar) findViewById(R.id.xmly_music_play_seekbar);
		 xmly_music_play_time_tv = (TextView) findViewById(R.id.xmly_music_play_time_tv);
		 xmly_music_play_alltime_tv = (TextView) findViewById(R.id.xmly_music_play_alltime_tv);
		 xmly_space_view=findViewById(R.id.xmly_space_view);

		xmly_music_collection_img.setOnClickListener(this);
		xmly_music_download_img.setOnClickListener(this);
		xmly_music_mode_img.setOnClickListener(this);
		xmly_music_sound_img.setOnClickListener(this);
		xmly_play_last_ll.setOnClickListener(this);
		xmly_play_pause_ok_ll.setOnClickListener(this);
		xmly_play_next_ll.setOnClickListener(this);
		xmly_music_voice_seekbar.setMax(255);
		xmly_music_voice_seekbar.setProgress(mDeviceInfo.spValue);

		bt_connet_status_tv = (TextView) findViewById(R.id.bt_connet_status_tv);

		if (mDeviceInfo.getgSupportUartBt() != 1 && mDeviceInfo.getFgSupportMusicXMLY() != 1) {
			music_list.setVisibility(View.GONE);
			bt_music_play_panel_ll.setVisibility(View.GONE);
			bt_play_panel_ll.setVisibility(View.GONE);
			music_ll.setVisibility(View.GONE);
			bluetooth_ll.setVisibility(View.GONE);
			network_music_ll.setVisibility(View.GONE);
			xmly_music_list.setVisibility(View.GONE);
			xmly_music_play_panel_ll.setVisibility(View.GONE);
			music_lib_tv.setVisibility(View.GONE);

			voice_device_list.setVisibility(View.VISIBLE);
			bt_voice_broadcast_ll.setVisibility(View.VISIBLE);

			voice_ll.setSelected(true);
			music_ll.setSelected(false);
			bluetooth_ll.setSelected(false);
			voice_ll.setSelected(true);
			network_music_ll.setSelected(false);
			isMusicPanel=false;
			isBtPanel=false;
			isSoundPanel=true;
			isNetWorkMusic=false;
			panelSwitch(SHOW_VOICE_BROADCAST);
			isMusicPanel=false;
			isNetWorkMusic=false;
			isBtPanel=false;
		} else if (mDeviceInfo.getgSupportUartBt() != 1 && mDeviceInfo.getFgSupportMusicXMLY() == 1) {
			music_list.setVisibility(View.GONE);
			bt_music_play_panel_ll.setVisibility(View.GONE);
			bt_play_panel_ll.setVisibility(View.GONE);
			music_ll.setVisibility(View.GONE);
			bluetooth_ll.setVisibility(View.GONE);

			xmly_music_list.setVisibility(View.VISIBLE);
			xmly_music_play_panel_ll.setVisibility(View.VISIBLE);
			network_music_ll.setVisibility(View.VISIBLE);
			 network_music_ll.setSelected(true);
			music_lib_tv.setText(getString(R.string.music_text));

			isMusicPanel=false;
			isNetWorkMusic=true;
			isBtPanel=false;
			title.setText(getString(R.string.net_music));
			// The task runs on the timer's own thread once a second, with the first run at delay
			// 0.
			mTimer = new Timer();
			mMusicPlaySecTimeTask = new MusicProgressTask();
			mTimer.schedule(mMusicPlaySecTimeTask, 0, 1000);
		} else if (mDeviceInfo.getgSupportUartBt() == 1 && mDeviceInfo.getFgSupportMusicXMLY() != 1) {
			music_list.setVisibility(View.VISIBLE);
			bt_music_play_panel_ll.setVisibility(View.VISIBLE);
			bt_play_panel_ll.setVisibility(View.GONE);
			music_ll.setVisibility(View.VISIBLE);
			bluetooth_ll.setVisibility(View.VISIBLE);

			xmly_music_list.setVisibility(View.GONE);
			xmly_music_play_panel_ll.setVisibility(View.GONE);
			network_music_ll.setVisibility(View.GONE);
			music_lib_tv.setText(getString(R.string.bt_music_list));

			mTimer = new Timer();
			mMusicPlaySecTimeTask = new MusicProgressTask();
			mTimer.schedule(mMusicPlaySecTimeTask, 0, 1000);
		} else {
			mTimer = new Timer();
			mMusicPlaySecTimeTask = new MusicProgressTask();
			mTimer.schedule(mMusicPlaySecTimeTask, 0, 1000);
		}


		music_lib_tv.setOnClickListener(this);
		music_collection_img.setOnClickListener(this);
		music_download_img.setOnClickListener(this);
		music_mode_img.setOnClickListener(this);
		music_sound_img.setOnClickListener(this);
		play_last_ll.setOnClickListener(this);
		play_pause_ok_ll.setOnClickListener(this);
		play_next_ll.setOnClickListener(this);
		music_ll.setOnClickListener(this);
		bluetooth_ll.setOnClickListener(this);
		network_music_ll.setOnClickListener(this);
		voice_ll.setOnClickListener(this);

		// Bluetooth volume runs 0–15 and speaker volume 0–255; all bars share one listener that
		// switches on the bar's id.
		music_voice_seekbar.setMax(15);
		xmly_music_voice_seekbar.setMax(255);
		xmly_music_voice_seekbar.setProgress(mDeviceInfo.spValue);
		xmly_music_play_seekbar.setOnSeekBarChangeListener(seekBarChangeListener);
		xmly_music_voice_seekbar.setOnSeekBarChangeListener(seekBarChangeListener);
		sound_seekbar.setOnSeekBarChangeListener(seekBarChangeListener);
		bt_play_seekbar.setOnSeekBarChangeListener(seekBarChangeListener);
		bt_voice_seekbar.setOnSeekBarChangeListener(seekBarChangeListener);
		music_voice_seekbar.setOnSeekBarChangeListener(seekBarChangeListener);
		music_play_seekbar.setOnSeekBarChangeListener(seekBarChangeListener);
					


		rcChat_popup = findViewById(R.id.rcChat_popup);
		volume = (ImageView) findViewById(R.id.volume);

		send_voice_parent_rlayout=(RelativeLayout)findViewById(R.id.send_voice_parent_rlayout);
		send_voice_rlayout=(RelativeLayout)findViewById(R.id.send_voice_rlayout);
		send_voice_img=(ImageView)findViewById(R.id.send_voice_img);
		voice_time_lenght_txt=(TextView)findViewById(R.id.voice_time_lenght_txt);
		send_voice_data_img=(ImageView)findViewById(R.id.send_voice_data_img);
		voice_send_img=(ImageView)findViewById(R.id.voice_send_img);
		voice_send_img.setOnClickListener(this);

		timedown = (Chronometer)findViewById(R.id.timedown);
		voiceName="MySound.amr";
		mSensor = new SoundMeter();
		// Pressing starts a recording and the 60-second countdown, and releasing stops it and
		// shows the new clip; flag keeps a release from stopping anything unless a recording was
		// started. Returning false leaves the event to the button's own handling.
		bntRecord.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() ==MotionEvent.ACTION_DOWN ){
					playrecord=false;
					startVoiceT = SystemClock.currentThreadTimeMillis();      
					int[] location = new int[2];
					bntRecord.getLocationInWindow(location);
					int btn_rc_Y = location[1];
					int btn_rc_X = location[0];
					if (flag == 1) {
						// Recording needs the external storage directory; without it nothing
						// starts and flag stays 1.
						if (!Environment.getExternalStorageDirectory().exists()) {
							showToast("No SDCard");
							return false;
						}
						System.out.println("2");
						System.out.println(event.getY()+"..."+btn_rc_Y+"...."+event.getX()+"...."+btn_rc_X);

						System.out.println("3");
						rcChat_popup.setVisibility(View.GONE);
						if (voice_state!=null) {
							voice_state.setVisibility(View.VISIBLE);
						}

						mHandler.postDelayed(new Runnable(){
							public void run(){  

							}  
						}, 300);



						// SoundMeter records to voiceName, and the mic-level poll starts 300 ms
						// later.
						start(voiceName);
						timedown.setVisibility(View.GONE);
						// initTimer installs the tick listener and the 60 seconds before the
						// chronometer starts, so the first tick already sees the full time.
						initTimer(60);
						timedown.start();
						flag=2;
					}
				}else if(event.getAction()==MotionEvent.ACTION_UP ) {
					playrecord=false;
					timedown.stop();
					if (flag == 2) {
						rcChat_popup.setVisibility(View.GONE);
						timedown.setVisibility(View.GONE);
						if (voice_reciprocal_txt.getVisibility() ==View.VISIBLE) {
							voice_reciprocal_txt.setVisibility(View.GONE);
						}
						if (voice_state!=null) {
							voice_state.setVisibility(View.GONE);
						}

						stop();
						flag = 1;

						// Re-reads the saved file so the bubble shows the new length and plays the
						// new clip.
						soundUse(voiceName);
					}else{	
						// A release without an active recording only shows the time between press
						// and release, and the bubble width follows that time.
						stop();
						endVoiceT = SystemClock.currentThreadTimeMillis();
						flag = 1;
						int time=(int) ((endVoiceT-startVoiceT)/1000);
						voice_time_lenght_txt.setText( time+ "''");
						changeSendVoiceDataImg(time);
					}
				}
				return false;
			}
		});





		// Shows a clip left from an earlier session when the file exists.
		soundUse(voiceName);


	}

	/**
	 * Clearing playrecord and isSendvoice ends the playback and send loops at their next check on
	 * their own threads, and cancelling the timer stops further progress ticks.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		playrecord=false;
		isSendvoice=false;
		isSendingVoice=false;
		if (mTimer != null)
			mTimer.cancel();
		// The dispatchers let go of this screen's listeners (the music one unless a screen shown
		// since has set its own), and the pending status re-polls are dropped.
		if (BluetoothMusicCallbackProxy.getInstance().getCallback() == mMusicListener)
			BluetoothMusicCallbackProxy.getInstance().setCallback(null);
		StateDispatcher.getInstance().setCallback(null);
		mBtHandler.removeCallbacksAndMessages(null);


	}

	/**
	 * Plays the first saved album; with no saved album a toast is shown instead. Devices above P2P
	 * version 12 get a typed request, type 0 when the album's type field is 0 and type 2 for any
	 * other value; older devices get the plain album request.
	 */
	public void playAlbumMusic() {
		if (mXiMaLaYaCollectionAlbumList == null || mXiMaLaYaCollectionAlbumList.size() <= 0) {
			showToast(R.string.no_music_tip);
		} else {
			XiMaLaYaAlbum XiMaLaYaAlbum = mXiMaLaYaCollectionAlbumList.get(0);
			if (mDeviceInfo.getP2pVersion() > 12) {
				if (XiMaLaYaAlbum.getBaiduType() == 0) {
					ChannelManagement.getInstance().playXMLYAlbumWithDifType(mDevUID,
							XiMaLaYaAlbum.getAlbumID(), 0);
				} else {
					ChannelManagement.getInstance().playXMLYAlbumWithDifType(mDevUID,
							XiMaLaYaAlbum.getAlbumID(), 2);
				}
			} else {
				ChannelManagement.getInstance().playXMLYAlbum(mDevUID, XiMaLaYaAlbum.getAlbumID());
			}

		}
	}

	/**
	 * Handles every clickable view. Tab clicks set the selected tab and the four panel flags, tell
	 * the device the input mode (music 2, Bluetooth 1, network 3, none for voice) and call
	 * panelSwitch. Player buttons send a command only when the matching state is known.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.music_lib_tv:
				// Opens the network library on the network panel, or the play-list screen for a
				// result on the music panel; on other panels the click does nothing.
				if (isNetWorkMusic) {
					Intent MusicLibraryIntent = new Intent(this, MusicLibraryScratchableLatexActivity.class);
					Bundle bb = new Bundle();
					bb.putSerializable("deviceInfo", mDeviceInfo);
					MusicLibraryIntent.putExtras(bb);
					startActivity(MusicLibraryIntent);
				} else if (isMusicPanel) {
					Intent MusicPlayListIntent = new Intent(BlueToothMusicActivity.this, BtMusicPlayListActivity.class);
					Bundle bb = new Bundle();
					bb.putSerializable("deviceInfo", mDeviceInfo);
					MusicPlayListIntent.putExtras(bb);
					this.startActivityForResult(MusicPlayListIntent, 1);
				}
				break;
			case R.id.music_ll:
				music_ll.setSelected(true);
				bluetooth_ll.setSelected(false);
				voice_ll.setSelected(false);
				network_music_ll.setSelected(false);
				isMusicPanel=true;
				isBtPanel=false;
				isSoundPanel=false;
				isNetWorkMusic = false;
				isClickMusic_ll=true;
				music_lib_tv.setText(getString(R.string.bt_music_list));

				mChannelManagement.setBtPlayInputMode(mDevUID, 2);
				panelSwitch(SHOW_MUSIC_LIST);
				break;
			case R.id.network_music_ll:
				music_ll.setSelected(false);
				bluetooth_ll.setSelected(false);
				voice_ll.setSelected(false);
				network_music_ll.setSelected(true);
				isNetWorkMusic = true;
				isMusicPanel=false;
				isBtPanel=false;
				isSoundPanel=false;
				music_lib_tv.setText(getString(R.string.music_text));

				mChannelManagement.setBtPlayInputMode(mDevUID, 3);
				mChannelManagement.getCurrentMusicPlayStatus(mDeviceInfo.UID);
				panelSwitch(SHOW_XMLY_MUSIC);
				break;
			case R.id.bluetooth_ll:
				music_ll.setSelected(false);
				bluetooth_ll.setSelected(true);
				voice_ll.setSelected(false);
				network_music_ll.setSelected(false);
				isMusicPanel=false;
				isBtPanel=true;
				isSoundPanel=false;
				isNetWorkMusic = false;
				music_collection_img.setVisibility(View.GONE);
				music_download_img.setVisibility(View.GONE);
				mChannelManagement.setBtPlayInputMode(mDevUID, 1);
				panelSwitch(SHOW_BT_PLAY);
				break;
			case R.id.voice_ll:

				music_ll.setSelected(false);
				bluetooth_ll.setSelected(false);
				voice_ll.setSelected(true);
				network_music_ll.setSelected(false);
				isMusicPanel=false;
				isBtPanel=false;
				isSoundPanel=true;
				isNetWorkMusic = false;

				panelSwitch(SHOW_VOICE_BROADCAST);
				break;
			case R.id.left_iv:
			case R.id.back:
				playrecord=false;
				isSendvoice=false;
				isSendingVoice=false;
				// Finishes at once with result 113 only when no local track is known and either no
				// network track is known or its state is 2; otherwise the exit popup asks whether
				// to stop playback.
				if (mCurDeviceBlueToothMusicInfo == null && (mCurrentPlayXMLYMusicInfo == null || playXMLYState == 2)) {
					setResult(113);
					finish();
				} else {
					showExistBtMusicPopWindow();
				}
				break;
			case R.id.music_mode_img:
				// Sends the next order in the cycle 2→0→1→3→2; the icon changes only when the
				// device reports the new order back through message 5.
				if(playMode == 2){
					mChannelManagement.setBtPlayMode(mDevUID, 0);
				} else if (playMode == 0) {
					mChannelManagement.setBtPlayMode(mDevUID, 1);
				} else if (playMode == 1) {
					mChannelManagement.setBtPlayMode(mDevUID, 3);
				} else if (playMode == 3) {
					mChannelManagement.setBtPlayMode(mDevUID, 2);
				}
				break;
			case R.id.music_sound_img:
				// Toggles the volume bar and arms message 999 to hide it 10 s later; any pending
				// 999 is removed first so only one timeout is waiting.
				isShowVoiceBar = !isShowVoiceBar;
				if (isShowVoiceBar) {
					mBtHandler.removeMessages(999);
					voice_seek_bar_rel.setVisibility(View.VISIBLE);
					space_view.setVisibility(View.GONE);
				} else {
					mBtHandler.removeMessages(999);
					voice_seek_bar_rel.setVisibility(View.GONE);
					space_view.setVisibility(View.VISIBLE);
				}
				mBtHandler.sendEmptyMessageDelayed(999, 10000);
				break;
			case R.id.play_last_ll:
				// Local player commands go out only in mode 2: 3 for previous, 4 for next, and for
				// play/pause 2 when the play state is 1 and 1 when it is 0.
				if(mCurDeviceBlueToothSystemInfo != null && mCurDeviceBlueToothSystemInfo.getMode() == 2)
					mChannelManagement.controlBtPlayMode(mDevUID, 3);
				break;
			case R.id.play_pause_ok_ll:
				if (mCurDeviceBlueToothSystemInfo != null && mCurDeviceBlueToothSystemInfo.getMode() == 2) {
					if(mCurDeviceBlueToothMusicInfo != null && mCurDeviceBlueToothMusicInfo.getPlayState() == 1) {
						mChannelManagement.controlBtPlayMode(mDevUID, 2);
					} else if (mCurDeviceBlueToothMusicInfo != null && mCurDeviceBlueToothMusicInfo.getPlayState() == 0) {
						mChannelManagement.controlBtPlayMode(mDevUID, 1);
					}
				}
				break;
			case R.id.play_next_ll:
				if (mCurDeviceBlueToothSystemInfo != null && mCurDeviceBlueToothSystemInfo.getMode() == 2){

					mChannelManagement.controlBtPlayMode(mDevUID, 4);
				}
				break;
			case R.id.voice_send_img:
				if (mBtVoiceDeviceAdapter.getDeviceInfoList().size() <= 0) {
					showToast(R.string.sendingVoiceTip2);
				} else {
					showChooseSendBroadcastEquipmentDialog();

				}
				break;

			case R.id.xmly_music_collection_img:
				if (mCurrentPlayXMLYMusicInfo == null) {
					showToast(R.string.no_music_tip);
				} else {
					// A collected track is removed by its id and any other is added with its name
					// and download state; the heart icon follows the next track info in message
					// 994.
					if (mCurrentPlayXMLYMusicInfo.isCollection()) {
						List<Integer> listCollect = new ArrayList<>();
						listCollect.add(mCurrentPlayXMLYMusicInfo.getTrack_id());
						mChannelManagement.delFavoriteTrack(mDevUID, listCollect);
					} else {
						mChannelManagement.addFavoriteTrack(mDevUID, mCurrentPlayXMLYMusicInfo.getTrack_id(),
								mCurrentPlayXMLYMusicInfo.getSongName(),
								mCurrentPlayXMLYMusicInfo.getDownloadedState());
					}
				}
				break;
			case R.id.xmly_music_download_img:
				if (mCurrentPlayXMLYMusicInfo == null) {
					showToast(R.string.no_music_tip);
				} else {
					// A download starts only from state 0 or 3, state 2 shows a toast, and state
					// 1, which message 994 draws as downloaded, does nothing.
					if (mCurrentPlayXMLYMusicInfo.getDownloadedState() == 0
							|| mCurrentPlayXMLYMusicInfo.getDownloadedState() == 3) {
						mChannelManagement.downLoadXMLYMusic(mDevUID,
								mCurrentPlayXMLYMusicInfo.getTrack_id());
					} else if (mCurrentPlayXMLYMusicInfo.getDownloadedState() == 2) {
						ToastUtils.showShort(this, R.string.downloading_name);
					}
				}
				break;
			case R.id.xmly_music_mode_img:
				if (mCurrentPlayXMLYMusicInfo == null) {
					showToast(R.string.no_music_tip);
				} else {
					// Sends the next network play mode in the cycle 0→1→2→3→0.
					if (playXMLYMode == 0) {
						mChannelManagement.setMusicPlayMode(mDevUID, 1);
					} else if (playXMLYMode == 1) {
						mChannelManagement.setMusicPlayMode(mDevUID, 2);
					} else if (playXMLYMode == 2) {
						mChannelManagement.setMusicPlayMode(mDevUID, 3);
					} else if (playXMLYMode == 3) {
						mChannelManagement.setMusicPlayMode(mDevUID, 0);
					}
				}
				break;
			case R.id.xmly_music_sound_img:
				// Same toggle and 10 s auto-hide as the Bluetooth volume bar, using message 1000.
				isShowXMLYVoiceBar = !isShowXMLYVoiceBar;
				if (isShowXMLYVoiceBar) {
					mBtHandler.removeMessages(1000);
					xmly_voice_seek_bar_rel.setVisibility(View.VISIBLE);
					space_view.setVisibility(View.GONE);
				} else {
					mBtHandler.removeMessages(1000);
					xmly_voice_seek_bar_rel.setVisibility(View.GONE);
					space_view.setVisibility(View.VISIBLE);
				}
				mBtHandler.sendEmptyMessageDelayed(1000, 10000);
				break;
			case R.id.xmly_play_last_ll:

				// With no network track known, the first saved album is played instead of a skip;
				// play/pause and next do the same.
				if(mCurrentPlayXMLYMusicInfo == null){
					playAlbumMusic();
				}else{
					ChannelManagement.getInstance().controlMusicPlayStatus(mDevUID, 3);
				}

				break;
			case R.id.xmly_play_pause_ok_ll:
				if(mCurrentPlayXMLYMusicInfo == null){
					playAlbumMusic();
				}else{
					// States 0, 3 and 4 send 1 and states 1 and 2 send 0, the same split message
					// 996 uses for the icon.
					if(playXMLYState == 0 || playXMLYState == 3 || playXMLYState == 4){
						ChannelManagement.getInstance().controlMusicPlayStatus(mDevUID, 1);
					}else if(playXMLYState == 1 || playXMLYState == 2){
						ChannelManagement.getInstance().controlMusicPlayStatus(mDevUID, 0);
					}
				}


				break;
			case R.id.xmly_play_next_ll:

				if(mCurrentPlayXMLYMusicInfo == null){
					playAlbumMusic();
				}else{

					ChannelManagement.getInstance().controlMusicPlayStatus(mDevUID, 4);
				}


				break;
			default:
				break;
		}
	}



	/**
	 * Sets visibility, header text, icon and title for one panel; an unknown index changes
	 * nothing. The panel flags are not touched here, so callers set them.
	 */
	private void panelSwitch(int index){
		switch (index){
			case SHOW_BT_PLAY:
				// The Bluetooth panel hides the list container and the content layout as a whole.
				music_list_rel.setVisibility(View.GONE);
				contentLayout.setVisibility(View.GONE);
				bt_play_panel_ll.setVisibility(View.VISIBLE);
				title.setText(getString(R.string.bt_music_bt));
				break;
			case SHOW_MUSIC_LIST:
				music_list_rel.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.VISIBLE);
				bt_play_panel_ll.setVisibility(View.GONE);
				bt_voice_broadcast_ll.setVisibility(View.GONE);
				bt_music_play_panel_ll.setVisibility(View.VISIBLE);
				bt_catory_tv.setText(getString(R.string.music_play_list));
				music_lib_tv.setVisibility(View.VISIBLE);
				xmly_music_play_panel_ll.setVisibility(View.GONE);

				music_list.setVisibility(View.VISIBLE);
				xmly_music_list.setVisibility(View.GONE);
				voice_device_list.setVisibility(View.GONE);
				music_icon_img.setImageResource(R.drawable.music_icon_music);
				title.setText(getString(R.string.bt_music));
				break;
			case SHOW_VOICE_BROADCAST:
				music_list_rel.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.VISIBLE);
				bt_play_panel_ll.setVisibility(View.GONE);
				music_list.setVisibility(View.GONE);
				voice_device_list.setVisibility(View.VISIBLE);
				bt_voice_broadcast_ll.setVisibility(View.VISIBLE);
				bt_music_play_panel_ll.setVisibility(View.GONE);
				bt_catory_tv.setText(getString(R.string.bt_voice_group_tv));
				music_lib_tv.setVisibility(View.GONE);
				xmly_music_play_panel_ll.setVisibility(View.GONE);

				music_list.setVisibility(View.GONE);
				xmly_music_list.setVisibility(View.GONE);
				voice_device_list.setVisibility(View.VISIBLE);
				music_icon_img.setImageResource(R.drawable.radio_icon_radio);
				title.setText(getString(R.string.bt_voice_bro));
				break;
			case SHOW_XMLY_MUSIC:
				music_list_rel.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.VISIBLE);
				bt_play_panel_ll.setVisibility(View.GONE);
				bt_voice_broadcast_ll.setVisibility(View.GONE);
				bt_music_play_panel_ll.setVisibility(View.GONE);
				bt_catory_tv.setText(getString(R.string.music_play_list));
				music_lib_tv.setVisibility(View.VISIBLE);
				xmly_music_play_panel_ll.setVisibility(View.VISIBLE);

				music_list.setVisibility(View.GONE);
				xmly_music_list.setVisibility(View.VISIBLE);
				voice_device_list.setVisibility(View.GONE);
				music_icon_img.setImageResource(R.drawable.music_icon_music);
				title.setText(getString(R.string.network_music_tv));
				break;
			default:
				break;
		}
	}




	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()){
			case R.id.music_list:
				// The rows live in the static mMusicList, so every old playing mark is cleared
				// there before the tapped row is marked.
				for (DeviceMusicInfo deviceMusicInfo : mMusicList) {
					deviceMusicInfo.isCurPlaying = false;
				}
				DeviceMusicInfo deviceMusicInfo1 = (DeviceMusicInfo) parent.getItemAtPosition(position);
				deviceMusicInfo1.isCurPlaying = true;
				// A fresh info holding only the index lets the play seekbar seek this track before
				// the device sends its status.
				mCurDeviceBlueToothMusicInfo = new DeviceBlueToothMusicInfo();
				mCurDeviceBlueToothMusicInfo.setCurIndex(deviceMusicInfo1.getTrack_id());
				mBtMusicListAdapter.notifyDataSetChanged();
				mChannelManagement.selectBtPlayFile(mDevUID, deviceMusicInfo1.getTrack_id());

				break;
			case R.id.xmly_music_list:
				for (DeviceMusicInfo deviceMusicInfo2 : mXMLYMusicList) {
					deviceMusicInfo2.isCurPlaying = false;
				}
				DeviceMusicInfo deviceMusicInfo = (DeviceMusicInfo) parent.getItemAtPosition(position);
				deviceMusicInfo.isCurPlaying = true;
				mCurrentPlayXMLYMusicInfo = new DeviceMusicInfo();
				mCurrentPlayXMLYMusicInfo.setTrack_id(deviceMusicInfo.getTrack_id());
				mXMLYMusicAdapter.notifyDataSetChanged();
				// Devices above P2P version 12 get the track with its music type unless that type
				// is -1; otherwise only the track id is sent.
				if (mDeviceInfo.getP2pVersion() > 12 && deviceMusicInfo.getMusicType() != -1) {
					List<MusicDifTypeBean> listPlayType = new ArrayList<>();
					listPlayType.add(new MusicDifTypeBean(deviceMusicInfo.getTrack_id(),
							deviceMusicInfo.getMusicType()));
					ChannelManagement.getInstance().playSelectMusicsWitDifType(mDevUID, listPlayType);
				} else {
					List<Integer> listPlayType = new ArrayList<>();
					listPlayType.add(deviceMusicInfo.getTrack_id());
					ChannelManagement.getInstance().playSelectMusics(mDevUID, listPlayType);
				}
				break;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Loads the next page when scrolling stops with the last row shown. Example: 5 rows loaded
		// with first visible 0 and 5 visible gives lastItem 5, equal to the size, so message 404
		// asks for page 1.
		if (lastItem == mMusicList.size() && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			mBtHandler.sendEmptyMessage(404);
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount;

	}

	@Override
	public void BtAddDevice() {
		// Opens the group screen with an empty groupName for a new group; editAddDevice passes the
		// existing name instead.
		Intent BtAddGroupIntent = new Intent(this, AddDeivceGroupActivity.class);
		BtAddGroupIntent.setClass(this,AddDeivceGroupActivity.class );

		BtAddGroupIntent.putExtra("groupName", "");
		startActivity(BtAddGroupIntent);
	}


	@Override
	public void editAddDevice(String groupName) {
		Intent BtEditGroupIntent = new Intent(this, AddDeivceGroupActivity.class);
		BtEditGroupIntent.setClass(this,AddDeivceGroupActivity.class );
		BtEditGroupIntent.putExtra("groupName", groupName);
		startActivity(BtEditGroupIntent);
	}
	@Override
	public void longDevice(final String name) {
		// After confirmation the group is deleted and the names are read again, so both lists drop
		// it.
		MatchCodePopupHelper.getInstance().showDialog(BlueToothMusicActivity.this,
				getText(R.string.group_delete)+"",
				getText(R.string.group_del_tip)+name,
				new MatchCodePopupHelper.DialogCallback() {

					@Override
					public void onConfirm() {
						helper.delGroup(name);
						getGroupName();
					}

					@Override
					public void onCancel() {

					}
				});

	}
	/**
	 * Column 1 of each row is a group name and column 2 a member UID, so a group with several
	 * members yields several rows. The LinkedHashMap keys drop repeats and keep first-seen order.
	 * Example: rows (A,u1), (A,u2), (B,u3) give [A, B]; empty names are left out.
	 */
	public void getGroupName(){
		mSendBroadcastDevice.clear();
		String key;
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		Cursor groupCursor = helper.queryAllGroup();
		while(groupCursor.moveToNext()){
			String groupCursorName = groupCursor.getString(1);
			String groupCursoruid = groupCursor.getString(2);
			Log.v("deviceinfo", "groupCursorName =" + groupCursorName + "   groupCursoruid=" + groupCursoruid);
			key = groupCursorName;
			map.put(key, "");
		}
		groupCursor.close();
		Set<String> entrySet = map.keySet();
		Iterator<String> iter = entrySet.iterator();
		while(iter.hasNext()) {
			String obj = iter.next();
			if (!obj.equals("")) {
				mSendBroadcastDevice.add(obj);
			}
		}
		// The dialog adapter exists only after the dialog has been built once.
		if(mSendBroadcastToDeviceAdapter != null) {
			mSendBroadcastToDeviceAdapter.setData(mSendBroadcastDevice);
		}
		if (mSendBroadcastDevice != null) {
			mBtVoiceDeviceAdapter.setData(mSendBroadcastDevice);
		}
	}
	OnSeekBarChangeListener seekBarChangeListener = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			switch (seekBar.getId()) {
				case R.id.xmly_music_play_seekbar:
					// Seeks the network track to the second where the thumb was dropped; with no
					// track the bar returns to 0.
					if (mCurrentPlayXMLYMusicInfo != null) {
						mChannelManagement.controlMusicPlayStatusWithTime(mDevUID,
								seekBar.getProgress());
					} else {
						seekBar.setProgress(0);
					}
					break;
				case R.id.xmly_music_voice_seekbar:
					mBtHandler.sendEmptyMessageDelayed(1000, 10000);
					mChannelManagement.SetSpeakParam(mDeviceInfo.UID, seekBar.getProgress());
					spvalue=seekBar.getProgress();
					mCurDeviceVoice = spvalue;
					break;
				case R.id.send_sound_seekbar:
					// Kept as 0–255 and masked to one byte for PPPPStartTalk; 200 becomes the bits
					// 0xC8.
					talkVolume=seekBar.getProgress();

					break;
				case R.id.bt_play_seekbar:

					break;
				case R.id.bt_voice_seekbar:
					break;
				case R.id.music_voice_seekbar:
					// Arms the 10 s hide of the volume bar again, then sends the 0–15 Bluetooth
					// volume.
					mBtHandler.sendEmptyMessageDelayed(999, 10000);
					spvalue=seekBar.getProgress();
					mCurBtVoice = spvalue;
					mChannelManagement.setBtPlayVoice(mDevUID, spvalue);
					break;
				case R.id.music_play_seekbar:
					if (mCurDeviceBlueToothMusicInfo != null) {
						// Seeks within the current local track by its index; without a known track
						// the bar returns to 0.
						mChannelManagement.setBtPlayProgress(mDevUID, mCurDeviceBlueToothMusicInfo.getCurIndex(), seekBar.getProgress());
					} else {
						seekBar.setProgress(0);
					}
					break;
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Dragging a volume bar cancels its pending hide so it stays while in use; the local
			// time label follows every progress change, including ones the code sets.
			switch (seekBar.getId()) {
				case R.id.music_voice_seekbar:
					mBtHandler.removeMessages(999);
					break;
				case R.id.send_sound_seekbar:
					talkVolume = progress;
					break;
				case R.id.bt_play_seekbar:

					break;
				case R.id.bt_voice_seekbar:
					break;
				case R.id.music_play_seekbar:
					music_play_time_tv.setText(DateUtils.secToTimeMinuteAndSecond(progress, false));
					break;

				case R.id.xmly_music_voice_seekbar:
					mBtHandler.removeMessages(1000);
					break;
				case R.id.xmly_music_play_seekbar:
					break;

			}
		}
	};




	/**
	 * Only one broadcast runs at a time. isSendingVoice blocks a second one until a send thread
	 * finishes, and a tap meanwhile only shows a toast. A list with no device starts no thread,
	 * so it blocks nothing.
	 */
	private void sendVoice(final List<DeviceInfo> list) {
		// Starts one thread per device, each starting talk at the current volume, streaming the
		// saved recording if it exists and stopping talk. The busy flag is raised only for a
		// non-empty list, and any thread clears it when it ends. isSendvoice is cleared here;
		// sendAmrAudio raises it again and loops while it stays true.
		if(!isSendingVoice){
			isSendingVoice = !list.isEmpty();
			isSendvoice=false;
			SystemClock.sleep(100);
			for( final DeviceInfo device:list){
				new Thread(new Runnable() {

					@Override
					public void run() {
						mChannelManagement.PPPPStartTalk(device.UID,(byte)(talkVolume&0xFF),(byte)1);
						// The recording lives in hq_100 under external storage, the same path
						// soundUse uses.
						String hq100DirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hq_100/";
						String amrPath = hq100DirPath + voiceName;
						File file = new File(amrPath);
						if (file.exists()) {
							try {
								sendAmrAudio(amrPath,device.UID);
							} catch (Exception e) {
								isSendingVoice=false;
								e.printStackTrace();
							}finally{
								isSendingVoice=false;
							}
						}
						isSendingVoice=false;
						mChannelManagement.PPPPStopTalk(device.UID);
					}
				}).start();


			}
		}else{
			showToast(R.string.sendingVoiceTip);
		}
	}

	/**
	 * Built once and reused; each show refreshes the group names, and the selection held by its
	 * adapter decides which group the ok button sends to.
	 */
	private void showChooseSendBroadcastEquipmentDialog() {
		if (mChooseSendBroadcastEquipmentDialog == null) {
			mChooseSendBroadcastEquipmentDialog = new Dialog(this);
			mChooseSendBroadcastEquipmentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View contentView = mChooseSendBroadcastEquipmentDialog.getLayoutInflater()
					.inflate(R.layout.item_send_broadcast_to_device_choose, null);
			mChooseSendBroadcastEquipmentDialog.setContentView(contentView);

			ListView device_list = (ListView) contentView.findViewById(R.id.send_broadcast_device_list);

			mSendBroadcastToDeviceAdapter = new SendBroadcastToDeviceAdapter();
			mSendBroadcastToDeviceAdapter.setData(mSendBroadcastDevice);
			device_list.setAdapter(mSendBroadcastToDeviceAdapter);

			TextView ok_txt = (TextView) contentView.findViewById(R.id.ok_txt);
			ImageView group_refresh =(ImageView)contentView.findViewById(R.id.group_refresh);
			group_refresh.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reconnects, on a worker thread, the offline members that getView stored for
					// the selected group.
					groupName = mSendBroadcastToDeviceAdapter.getSendBroadcastDeviceUid();
					ThisClickTime = System.currentTimeMillis();
					// ignore repeated taps within 1.5 s
					if ((ThisClickTime - LastClickTime) >= 1500) {
						LastClickTime = ThisClickTime;
						ToastUtils.showShort(BlueToothMusicActivity.this, getText(R.string.ctxReconnect) + "");
						new Thread(new StartPPPPThread()).start();
					}
				}
			});


			ok_txt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				// Reads the selected group's member UIDs and maps them to known devices, skipping
				// unknown UIDs and keeping offline ones, then broadcasts to them.
				groupName = mSendBroadcastToDeviceAdapter.getSendBroadcastDeviceUid();
				List<DeviceInfo> DeviceInfolist = Collections.synchronizedList(new ArrayList<DeviceInfo>());
				Cursor groupCursor = helper.queryAllGroupByName(groupName);
				List<String> group_device_list = Collections.synchronizedList(new ArrayList<String>());

				while (groupCursor.moveToNext()) {
					String groupCursorName = groupCursor.getString(1);
					String groupCursoruid = groupCursor.getString(2);
					Log.v("deviceinfo", "groupCursorName =" + groupCursorName + "   groupCursoruid=" + groupCursoruid);
					groupName = groupCursorName;
					group_device_list.add(groupCursoruid);
				}
				groupCursor.close();
				for (String value :group_device_list) {
					DeviceInfo deviceInfo = HomeFragment.getexistCamera(value);
					if (deviceInfo == null){
						continue;
					}else if (!deviceInfo.online) {
					}
					DeviceInfolist.add(deviceInfo);
				}

				sendVoice(DeviceInfolist);
				mChooseSendBroadcastEquipmentDialog.dismiss();
			}
		});

	TextView cancel_txt = (TextView) contentView.findViewById(R.id.cancel_txt);
			cancel_txt.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			mChooseSendBroadcastEquipmentDialog.dismiss();
		}
	});
}
		mChooseSendBroadcastEquipmentDialog.setOnShowListener(new DialogInterface.OnShowListener() {
		@Override
		public void onShow(DialogInterface dialog) {
			mSendBroadcastToDeviceAdapter.setData(mSendBroadcastDevice);
		}
	});
		mChooseSendBroadcastEquipmentDialog.show();
	}
	/**
	 * Lists group names with one selectable row; a tap stores that name and redraws. Drawing the
	 * selected row also looks up its members and shows an offline marker when any member is
	 * offline.
	 */
	public class SendBroadcastToDeviceAdapter extends BaseAdapter {
		private List<String> tempSendBroadcastDevice = new ArrayList<>();
		private String tempSelectGroupName = "";
		/**
		 * Copies the given list, so later changes to the caller's list show only after the next
		 * setData.
		 */
		public void setData(List<String> list) {
			tempSendBroadcastDevice.clear();
			tempSendBroadcastDevice.addAll(list);
			notifyDataSetChanged();

		}

		@Override
		public int getCount() {
			return tempSendBroadcastDevice.size();
		}

		@Override
		public String getItem(int position) {
			return tempSendBroadcastDevice.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		public String getSendBroadcastDeviceUid() {
			return tempSelectGroupName;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = View.inflate(BlueToothMusicActivity.this, R.layout.item_devicelist_multichannel_sendgroup, null);
				viewHolder = new ViewHolder();
				viewHolder.onlineStateImg = (ImageView) convertView.findViewById(R.id.online_state_img);
				viewHolder.deviceNameTxt = (TextView) convertView.findViewById(R.id.device_name_txt);
				viewHolder.stateImg = (ImageView) convertView.findViewById(R.id.state_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final String item = getItem(position);

			if (!tempSelectGroupName.equals(item)) {
				viewHolder.stateImg.setVisibility(View.VISIBLE);
			} else {
				viewHolder.stateImg.setVisibility(View.VISIBLE);
			}
			viewHolder.deviceNameTxt.setText(item);


			if (tempSelectGroupName.equals(item)) {


				viewHolder.stateImg.setImageResource(R.drawable.guide_btn_choose);

				// Drawing the selected row also sets the activity's groupName and refills
				// reConDeviceList, so both follow the selected row as last drawn.
				groupName = mSendBroadcastToDeviceAdapter.getSendBroadcastDeviceUid();

				final List<DeviceInfo> DeviceInfolist = Collections.synchronizedList(new ArrayList<DeviceInfo>());
				Cursor groupCursor = helper.queryAllGroupByName(groupName);
				List<String> group_device_list = Collections.synchronizedList(new ArrayList<String>());

				while (groupCursor.moveToNext()) {
					String groupCursorName = groupCursor.getString(1);
					String groupCursoruid = groupCursor.getString(2);
					Log.v("deviceinfo", "groupCursorName =" + groupCursorName + "   groupCursoruid=" + groupCursoruid);
					groupName = groupCursorName;
					group_device_list.add(groupCursoruid);
				}
				groupCursor.close();
				reConDeviceList.clear();
				boolean onlineIsAll = true;

				// offline members are remembered for the reconnect button
				for (String value :group_device_list) {
					DeviceInfo deviceInfo = HomeFragment.getexistCamera(value);

					if (deviceInfo == null){
						continue;
					}else {
						if (!deviceInfo.online) {
							onlineIsAll = false;
							reConDeviceList.add(deviceInfo);
						}
					}
					DeviceInfolist.add(deviceInfo);
				}
				// The marker appears only when some member is offline; its confirm dialog sends to
				// every found member, offline ones included.
				if (onlineIsAll == true) {
					viewHolder.onlineStateImg.setVisibility(View.GONE);
				} else {
					viewHolder.onlineStateImg.setVisibility(View.VISIBLE);
					viewHolder.onlineStateImg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MatchCodePopupHelper.getInstance().showDialog(BlueToothMusicActivity.this,
									getText(R.string.group_tip)+"",
									getText(R.string.group_offline_tip)+"",
									new MatchCodePopupHelper.DialogCallback() {

										@Override
										public void onConfirm() {

											sendVoice(DeviceInfolist);
										}

										@Override
										public void onCancel() {
										}
									});
						}
					});
				}
			} else {
				viewHolder.onlineStateImg.setVisibility(View.GONE);
				viewHolder.stateImg.setImageResource(R.drawable.guide_btn_choose_un);
			}
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					tempSelectGroupName = item;
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		private String getSendBroadcastDeviceUidList() {
			return tempSelectGroupName;
		}

		class ViewHolder {
			ImageView stateImg;
			TextView deviceNameTxt;
			ImageView onlineStateImg;
		}
	}
	/**
	 * Waits 500 ms, then restarts the connection of each device in reConDeviceList; any exception
	 * ends the thread without a message.
	 */
	public class StartPPPPThread implements Runnable{

		@Override
		public void run(){
			try {
				Thread.sleep(500);
				StartCameraPPPP();
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Starts recording to the given name and the mic-level poll 300 ms later.
	 */
	private void start(String Name) {
		mSensor.start(Name);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}
	/**
	 * Removes every runnable this screen posts on mHandler, stops the recorder and resets the
	 * level icon.
	 */
	private void stop() {

		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		mHandler.removeCallbacks(mPlayLocationVoicePollTask);
		mSensor.stop();
		volume.setImageResource(R.drawable.amp1);
	}

	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stop();
		}
	};

	/**
	 * Runs every 300 ms while recording.
	 */
	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = mSensor.getAmplitude();
			updateDisplay(amp);

			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};

	/**
	 * Buckets the amplitude's integer part in pairs: 0–1 amp1 up to 10–11 amp6, and 12 or more
	 * amp7. Example: 5.7 becomes 5, which gives amp3.
	 */
	private void updateDisplay(double signalEMA) {
		switch ((int) signalEMA) {
			case 0:
			case 1:
				volume.setImageResource(R.drawable.amp1);
				break;
			case 2:
			case 3:
				volume.setImageResource(R.drawable.amp2);
				break;
			case 4:
			case 5:
				volume.setImageResource(R.drawable.amp3);
				break;
			case 6:
			case 7:
				volume.setImageResource(R.drawable.amp4);
				break;
			case 8:
			case 9:
				volume.setImageResource(R.drawable.amp5);
				break;
			case 10:
			case 11:
				volume.setImageResource(R.drawable.amp6);
				break;
			default:
				volume.setImageResource(R.drawable.amp7);
				break;
		}
	}
	int mPlayLocationVoicePollTaskImg = 0;
	/**
	 * Steps through four images, one per 300 ms, so a full cycle takes 1.2 s while local playback
	 * runs.
	 */
	private Runnable mPlayLocationVoicePollTask=new Runnable(){
		@Override
		public void run() {
			updateVoicePollImgDisplay();
			mPlayLocationVoicePollTaskImg++;
			if (mPlayLocationVoicePollTaskImg>=4) {
				mPlayLocationVoicePollTaskImg = 0;
			}
			mHandler.postDelayed(mPlayLocationVoicePollTask, POLL_INTERVAL);
		}

	};


	private void updateVoicePollImgDisplay() {
		switch (mPlayLocationVoicePollTaskImg) {
			case 0:
				send_voice_img.setImageResource(R.drawable.wifi03);

				break;
			case 1:
				send_voice_img.setImageResource(R.drawable.wifi);

				break;
			case 2:
				send_voice_img.setImageResource(R.drawable.wifi01);

				break;
			case 3:
				send_voice_img.setImageResource(R.drawable.wifi02);

				break;

			default:
				break;
		}
	}


	/**
	 * Each chronometer tick takes one second off. From 9 seconds left the animation is replaced by
	 * the number; at 0 recording stops and the popup views are hidden. flag stays 2, so the
	 * release that follows still shows the clip.
	 */
	private void initTimer(long _timeTotalInS) {
		timeTotalInS = _timeTotalInS;
		timeLeftInS = _timeTotalInS;
		timedown.setOnChronometerTickListener(new OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				if(timeLeftInS<=0){
					showToast("录音时间到");

					timedown.stop();
					stop();
					rcChat_popup.setVisibility(View.GONE);
					timedown.setVisibility(View.GONE);
					if (voice_state!=null) {
						voice_state.setVisibility(View.GONE);
					}
					voice_reciprocal_txt.setVisibility(View.GONE);
					stop();
				}else{
					timeLeftInS --;
					if(timeLeftInS <= 9){
						if (voice_state!=null && voice_state.getVisibility()!=View.GONE) {
							voice_state.setVisibility(View.GONE);
						}
						if (voice_reciprocal_txt.getVisibility() != View.VISIBLE) {
							voice_reciprocal_txt.setVisibility(View.VISIBLE);
						}
						voice_reciprocal_txt.setText(""+timeLeftInS);
					}

					refreshTimeLeft();
				}
			}
		});
	}

	private void refreshTimeLeft() {
		timedown.setText("录音时间剩余："+ timeLeftInS);
	}
	/**
	 * Shows the bubble only if the recording exists, sized by its duration. A touch toggles
	 * playback: the first touch starts readAmrAudio and the next clears playrecord, which ends the
	 * playback loop.
	 */
	private void soundUse(String str) {
		String pathDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hq_100/";

		final String amrPath = pathDir+voiceName;

		File file = new File(amrPath);
		if(file.exists()){
			send_voice_parent_rlayout.setVisibility(View.VISIBLE);
			int time=getAmrDuration(file);
			voice_time_lenght_txt.setText( time + "''");
			changeSendVoiceDataImg(time);
			file.getName();

			send_voice_rlayout.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (player == null ) {
							player = new MediaPlayer();
						}
						// a touch toggles local playback of the recording
						try {
							if (playrecord) {
								playrecord=false;
							} else {
								playrecord = true;
								readAmrAudio(amrPath);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							// The animation is cleared on every touch; a new playback thread posts
							// it again once it has read the file.
							mHandler.removeCallbacks(mPlayLocationVoicePollTask);
						}
					}else if(event.getAction() == MotionEvent.ACTION_UP){

					}

					return true;
				}



			});
		}
	}

	/**
	 * Bubble width in pixels: 280 up to 10 seconds, plus 8 for each second above that. Example: 30
	 * s gives 280 + 20 × 8 = 440.
	 */
	private void changeSendVoiceDataImg(int recordTime){
		int Widthsend = 280;
		if (recordTime>10) {
			Widthsend+=(recordTime-10)*8;
		}else if (recordTime >=55) {
			Widthsend = 450;
		}
		LayoutParams LPSend = send_voice_rlayout.getLayoutParams();
		LPSend.width = Widthsend;
		send_voice_rlayout.setLayoutParams(LPSend);
	}

	private MediaPlayer player;
	private boolean playrecord = false;
	/**
	 * Sleeps 25 ms on the caller's thread, then plays on a new thread: the whole file is read and
	 * each frame is decoded to 16-bit mono at 8000 Hz, 160 samples or 20 ms of sound, and written
	 * to a streaming AudioTrack. The loop ends when playrecord is cleared or the data runs out.
	 */
	private void readAmrAudio(final String mAudioPath) {
		SystemClock.sleep(25);

		new Thread(new Runnable() {

			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				try{
					playrecord = true;

					AmrDecoder.init();
					// The track's buffer is twice the minimum size for 8000 Hz mono 16-bit.
					final int intSize = AudioTrack.getMinBufferSize(8000,
							AudioFormat.CHANNEL_CONFIGURATION_MONO,
							AudioFormat.ENCODING_PCM_16BIT);

					AudioTrack at = null;
					try {
						at = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
								AudioFormat.CHANNEL_CONFIGURATION_MONO,
								AudioFormat.ENCODING_PCM_16BIT, intSize * 2,
								AudioTrack.MODE_STREAM);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}if(at!=null){
						try {
							at.play();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					FileInputStream fis = new FileInputStream(mAudioPath);

					byte[] byte_array = null;
					int len = 0;
					len = fis.available();
					byte_array = new byte[len];
					fis.read(byte_array);

					// skip the 6-byte AMR header, then decode 32-byte frames into 160 samples each
					int nShift = 6;
					int nBlockAlign = 32;
					int nDstSize = nBlockAlign;
					int sampleCounts = 160;
					byte bSrcData[] = null;
					bSrcData = new byte[nDstSize];
					short lin[] = new short[sampleCounts];
					 mHandler.postDelayed(mPlayLocationVoicePollTask, POLL_INTERVAL);
					// A stream-mode write waits while the track's buffer is full, and the 15 ms
					// sleep keeps the loop a little faster than the 20 ms each frame plays.
					while (playrecord) {
						System.arraycopy(byte_array, nShift, bSrcData, 0, nBlockAlign);
						AmrDecoder.decode(bSrcData, lin);
						at.write(lin, 0, lin.length);
						nShift = nShift + nBlockAlign;

						if (nShift >= byte_array.length) {
							System.arraycopy(byte_array, nShift - nBlockAlign, bSrcData, 0,
									byte_array.length - (nShift - nBlockAlign));
							at.write(lin, 0, lin.length);
							break;
						}
						SystemClock.sleep(15);

					}
					playrecord=false;
					at.stop();
					fis.close();
				}catch (Exception e){
					e.printStackTrace();
				}finally{
					mHandler.removeCallbacks(mPlayLocationVoicePollTask);
				}
			}
		}).start();
	}

/**
 * Stops and releases the media player if one was created.
 */
@Override
protected void onStop() {
	super.onStop();
	try {
		if(player != null){
			if(player.isPlaying()){
				player.stop();
			}
			player.release();
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
}
	/**
	 * Walks the frames of an AMR file to estimate its length in whole seconds, plus one; on an
	 * IOException it returns 0.
	 */
	private int getAmrDuration(File file) {
		long duration = -1;
		// frame payload size for each AMR frame type
		int[] packedSize = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0 };
		try {
			RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
			long length = file.length();
			int pos = 6;
			int frameCount = 0;
			int packedPos = -1;
			byte[] datas = new byte[1];
			while (pos <= length) {
				randomAccessFile.seek(pos);
				if (randomAccessFile.read(datas, 0, 1) != 1) {
					// Reading at the end of the file ends the walk, and this base is taken from
					// the file size, e.g. (3206 − 6) / 650 = 4.
					duration = length > 0 ? ((length - 6) / 650) : 0;
					break;
				}
				// Bits 3–6 of a frame's first byte give its type, and the frame spans that byte
				// plus the packed size. Example: 0x3C gives type 7, so the next frame starts 32
				// bytes later.
				packedPos = (datas[0] >> 3) & 0x0F;
				pos += packedSize[packedPos] + 1;
				frameCount++;
			}

			// each frame holds 20 ms
			duration += frameCount * 20L;
			randomAccessFile.close();
			// Example: 100 type-7 frames in a 3206-byte file give 4 + 2000 = 2004 ms, returned as
			// 2004 / 1000 + 1 = 3 seconds.
			return (int)((duration/1000)+1);
		} catch (IOException e) {
		}

		return 0;
	}


	/**
	 * Streams the file's bytes after the 6-byte header to one device as talk packets, 200 ms
	 * apart, until the data ends or isSendvoice is cleared, then stops talk. Example: 1000 bytes
	 * give full chunks at offsets 6, 326 and 646 and a last chunk of 34 bytes from offset 966.
	 */
	private void sendAmrAudio(String mAudioPath,String uid) throws IOException {
		int nBlockAlign = 160 * 2;
		int nShift = 6;
		int nDstSize = nBlockAlign;


		FileInputStream fis = new FileInputStream(mAudioPath);
		byte[] dsrBuffer = null;
		byte byte_array[] = null;
		int len = 0;
		len = fis.available();
		byte_array = new byte[len];
		fis.read(byte_array);

		dsrBuffer = new byte[nBlockAlign];

		// stream the data after the 6-byte header in 320-byte chunks
		isSendvoice=true;
		while (isSendvoice) {
			if (isSendvoice) {

			} else {
				break;
			}
			if (nShift > byte_array.length) {
				System.arraycopy(byte_array, nShift - nBlockAlign, dsrBuffer, 0, byte_array.length
						- (nShift - nBlockAlign));
				ChannelManagement.getInstance().PPPPTalkAudioData(uid, dsrBuffer,
						byte_array.length - (nShift - nBlockAlign), 0x90);
				break;
			}
			// The last chunk, whole or short, is sent with its real length, and the loop stops.
			if ((nShift + nBlockAlign) >= byte_array.length) {
				System.arraycopy(byte_array, nShift, dsrBuffer, 0, byte_array.length - nShift);
				ChannelManagement.getInstance().PPPPTalkAudioData(uid, dsrBuffer, byte_array.length - nShift, 0x90);
				break;
			} else {
				System.arraycopy(byte_array, nShift, dsrBuffer, 0, nDstSize);
			}

			// Every chunk before the last is a full one of 320 bytes.
			ChannelManagement.getInstance().PPPPTalkAudioData(uid, dsrBuffer, 320, 0x90);
			nShift = nShift + nBlockAlign;

			SystemClock.sleep(200);
			LogHelper.d("PPPPTalkAudioData====>>>>>>>>>>>>>");
		}
		ChannelManagement.getInstance().PPPPStopTalk(uid);
		fis.close();

	}

	/**
	 * The saved albums are reloaded on every return, whatever the request or result code, so
	 * playAlbumMusic sees the list as it is now.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		mXiMaLaYaCollectionAlbumList = (List<XiMaLaYaAlbum>) ObjectFileStore.readDeviceObject(mDeviceInfo);
	}

	/**
	 * Runs on the reconnect thread over the size read at the start. A device whose offline flag is
	 * set is stopped first; each device is then started with its stored name, UID and account,
	 * with 100 ms pauses around each start.
	 */
	private void StartCameraPPPP(){
		int index;
		int iCount = reConDeviceList.size();
		for (index=0; index<iCount; index++) {
			DeviceInfo bean = reConDeviceList.get(index);
			if (bean.offline) {
				if (bean.isNvrHost) {
					mChannelManagement.StopPPPP(bean.UID);
				} else {
					mChannelManagement.StopPPPP(bean.UID);
				}
			}
			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
			LogHelper.i("test", " StartCameraPPPP  bean.uid =" + bean.UID +
					"bean.count =" + iCount + "  Thread:"+Thread.currentThread());
			mChannelManagement.StartPPPP(bean.nickName, bean.UID, bean.viewAccount, bean.viewPassword, "");
			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
		}
	}


	/**
	 * Volume keys are consumed, so the phone's own volume stays unchanged, and they step both
	 * device volumes instead. Back finishes or asks through the exit popup just as the back icon
	 * does, and the key still goes on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isFinish = true;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if((mCurDeviceBlueToothMusicInfo == null) && (mCurrentPlayXMLYMusicInfo == null || playXMLYState == 2)){
					setResult(113);
					finish();
				}else {
					showExistBtMusicPopWindow();
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
				mCurDeviceVoice += 10;
				mCurBtVoice += 1;

				setDeviceMusicVoice();

				return isFinish;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				mCurDeviceVoice -= 10;
				mCurBtVoice -= 1;
				setDeviceMusicVoice();
				return isFinish;
			default:
				break;
		}
		isFinish = super.onKeyDown(keyCode, event);
		return isFinish;
	}


	/**
	 * Clamps the Bluetooth volume to 0–15 and the speaker volume to 0–255, shows both on their
	 * bars and sends both. Example: speaker 250 plus a volume-up step is 260 and is sent as 255.
	 */
	public void setDeviceMusicVoice() {

		if (mCurBtVoice > 15) {
			mCurBtVoice = 15;
		}
		if (mCurBtVoice < 0) {
			mCurBtVoice = 0;
		}
		music_voice_seekbar.setProgress(mCurBtVoice);
		spvalue=music_voice_seekbar.getProgress();
		mChannelManagement.setBtPlayVoice(mDevUID, spvalue);



		if (mCurDeviceVoice > 255) {
			mCurDeviceVoice = 255;
		}
		if (mCurDeviceVoice < 0) {
			mCurDeviceVoice = 0;
		}
		xmly_music_voice_seekbar.setProgress(mCurDeviceVoice);
		mChannelManagement.SetSpeakParam(mDeviceInfo.UID, xmly_music_voice_seekbar.getProgress());
		spvalue=xmly_music_voice_seekbar.getProgress();
	}

	/**
	 * Full-screen popup: tapping the shaded area only closes it; cancel sends code 2 to both
	 * players and finishes with 113; ok finishes with 112 and sends nothing.
	 */
	public void showExistBtMusicPopWindow() {
		View popview = LayoutInflater.from(BlueToothMusicActivity.this).inflate(R.layout.dialog_exist_btmusic, null);
		final PopupWindow pop = new PopupWindow(popview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		TextView cancelTxt = (TextView) popview.findViewById(R.id.cancel);
		TextView okTxt = (TextView) popview.findViewById(R.id.ok);
		View tran = popview.findViewById(R.id.tran);
		tran.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		cancelTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mChannelManagement.controlBtPlayMode(mDevUID, 2);
				mChannelManagement.controlMusicPlayStatus(mDevUID, 2);
				pop.dismiss();
				setResult(113);
				finish();
			}
		});
		okTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				setResult(112);
				finish();
			}
		});
		pop.showAtLocation(findViewById(R.id.mview_rl), Gravity.CENTER, 0, 0);
	}

	/**
	 * Builds the list buffers and mBtHandler. A Handler made without a looper binds to the
	 * creating thread's looper, the main thread for an activity, so every message below runs on
	 * the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	public BlueToothMusicActivity() {
		mBtListStrByte = ByteBuffer.allocateDirect(STR_BUFFER_SIZE);
		mBtLisStr = new StringBuffer();
		mBtHandler= new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				// Hides the Bluetooth volume bar when its 10 s timeout fires; message 1000 does
				// the same for the network bar.
				case 999:
					if(voice_seek_bar_rel.isShown()){
						isShowVoiceBar = false;
						voice_seek_bar_rel.setVisibility(View.GONE);
						space_view.setVisibility(View.VISIBLE);
						removeMessages(999);
					}
					break;
				case 1000:
					if(xmly_voice_seek_bar_rel.isShown()){
						isShowXMLYVoiceBar = false;
						xmly_voice_seek_bar_rel.setVisibility(View.GONE);
						space_view.setVisibility(View.VISIBLE);
						removeMessages(1000);
					}
					break;
				case 1:


					// obj is the shared mBtLisStr. It is cleared after every parse attempt, so the
					// next list starts from empty text.
					StringBuffer msgStr = (StringBuffer) msg.obj;
					if (msgStr == null) {
						return;
					}
					try {
						JSONArray mJsonArray = null;
						// Expects a JSON array of objects with an int id and a name. The name
						// loses its extension (song.mp3 becomes song), and a name without a dot
						// becomes empty. Rows are appended to mMusicList, so pages add up until
						// message 2 or 107 clears it.
						mJsonArray = new JSONArray(msgStr.toString());
						for (int i = 0; i < mJsonArray.length(); i++) {
							JSONObject mJsonObject = (JSONObject) mJsonArray.get(i);

							DeviceMusicInfo deviceMusicInfo = new DeviceMusicInfo();
							int id = mJsonObject.getInt("id");
							deviceMusicInfo.setTrack_id(id);
							String songName = mJsonObject.getString("name");
							String songName1 = "";
							int index = songName.lastIndexOf(".");
							if(index >= 0){
								songName1 = songName.substring(0, index);
							}
							deviceMusicInfo.setSongName(songName1);
							if(mCurDeviceBlueToothMusicInfo != null){
								if(id == mCurDeviceBlueToothMusicInfo.getCurIndex()){
									deviceMusicInfo.isCurPlaying = true;
								}
							}

							mMusicList.add(deviceMusicInfo);

						}
						mBtMusicListAdapter.setData(mMusicList);
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// Resetting the byte buffer and the string here readies them for the next
						// list, whether this one parsed or not.
						mBtListStrByte.clear();
						mBtListStrByte.position(0);
						mBtLisStr.delete(0, mBtLisStr.length());
					}
					break;
				// Shows the panel the device reports, unless it is already active, and loads its
				// data: mode 2 the local list from page 0, mode 1 the Bluetooth link state, mode 3
				// the network status and history list. Each mode needs its support flag; other
				// modes change nothing.
				case 2:
					switch (mCurDeviceBlueToothSystemInfo.getMode()){
						case 2:
							if (mDeviceInfo.getgSupportUartBt() == 1) {
								if(!isMusicPanel){
									music_ll.setSelected(true);
									bluetooth_ll.setSelected(false);
									voice_ll.setSelected(false);
									network_music_ll.setSelected(false);
									isMusicPanel=true;
									isBtPanel=false;
									isSoundPanel=false;
									isNetWorkMusic = false;
									isClickMusic_ll=true;
									music_lib_tv.setText(getString(R.string.bt_music_list));
									panelSwitch(SHOW_MUSIC_LIST);
								}
								mMusicList.clear();
								page = 0;
								// The Bluetooth volume reported by the device sets the 0–15 music
								// volume bar, and the volume keys step from it.
								music_voice_seekbar.setProgress(mCurDeviceBlueToothSystemInfo.getbVol());
								mCurBtVoice = mCurDeviceBlueToothSystemInfo.getbVol();
								mChannelManagement.getCurBtPlayMusicStatus(mDevUID);
								mChannelManagement.getBlueToothMusicList(mDevUID, page, ACTEGORY_GETSIZE);
							}

							break;
						case 1:
							if (mDeviceInfo.getgSupportUartBt() == 1) {
								if(!isBtPanel){
									music_ll.setSelected(false);
									bluetooth_ll.setSelected(true);
									voice_ll.setSelected(false);
									network_music_ll.setSelected(false);
									isMusicPanel=false;
									isBtPanel=true;
									isSoundPanel=false;
									isNetWorkMusic = false;
									music_collection_img.setVisibility(View.GONE);
									music_download_img.setVisibility(View.GONE);
									panelSwitch(SHOW_BT_PLAY);
								}
								// getFgBtConn equal to 1 shows connected; any other value shows
								// unconnected.
								if (mCurDeviceBlueToothSystemInfo.getFgBtConn() == 1) {
									bt_connet_status_tv.setText(getString(R.string.bt_connected));
								} else {
									bt_connet_status_tv.setText(getString(R.string.bt_unconnected));
								}

							}
							break;
						case 3:
							if (mDeviceInfo.getFgSupportMusicXMLY() == 1) {
								if (!isNetWorkMusic) {
									music_ll.setSelected(false);
									bluetooth_ll.setSelected(false);
									voice_ll.setSelected(false);
									network_music_ll.setSelected(true);
									isNetWorkMusic = true;
									isMusicPanel=false;
									isBtPanel=false;
									isSoundPanel=false;
									music_lib_tv.setText(getString(R.string.music_text));
									panelSwitch(SHOW_XMLY_MUSIC);
								}
								mChannelManagement.getCurrentMusicPlayStatus(mDeviceInfo.UID);
								if(!isGetingMusicListData){
									isGetingMusicListData = true;
									mXMLYMusicList.clear();
									mChannelManagement.getHistoryPlayList(mDevUID);
								}
							}
							break;
						default:

							break;
					}
					break;
				case 3:
					mChannelManagement.getBtPlaySystemStatus(mDevUID);
					break;
				case 4:
					mChannelManagement.getCurBtPlayMusicStatus(mDevUID);
					break;
				case 5:
					// Play state 1 counts as playing: it clears isMusicPause for the timer and
					// shows the pause icon, and any other value counts as paused. The bar takes
					// the total and current seconds, and the row whose id equals the current index
					// is marked.
					if(mCurDeviceBlueToothMusicInfo.getPlayState() == 1){
						isMusicPause = false;
					}else {
						isMusicPause = true;
					}
					music_title.setText(mCurDeviceBlueToothMusicInfo.getSongName());
					music_play_seekbar.setMax(mCurDeviceBlueToothMusicInfo.getwSecNs());
					music_play_seekbar.setProgress(mCurDeviceBlueToothMusicInfo.getwCurrSec());
					music_play_time_tv.setText(DateUtils.secToTimeMinuteAndSecond(mCurDeviceBlueToothMusicInfo.getwCurrSec(), false));
					music_play_alltime_tv.setText(DateUtils.secToTimeMinuteAndSecond(mCurDeviceBlueToothMusicInfo.getwSecNs(), false));
					if(mCurDeviceBlueToothMusicInfo.getPlayState() == 1){
						music_play_pause_ok_img.setImageResource(R.drawable.music_pause);
					}else {
						music_play_pause_ok_img.setImageResource(R.drawable.music_play);
					}
					for (DeviceMusicInfo deviceMusicInfo : mMusicList) {
						if (deviceMusicInfo.getTrack_id() == mCurDeviceBlueToothMusicInfo.getCurIndex()) {
							deviceMusicInfo.isCurPlaying = true;
						} else {
							deviceMusicInfo.isCurPlaying = false;
						}
					}
					mBtMusicListAdapter.notifyDataSetChanged();
					setPlayModeView(mCurDeviceBlueToothMusicInfo.getPlayOrder());
					break;
				case 101:
					showToast(R.string.op_success);
					break;
				case 102:
					showToast(R.string.operation_error);
					break;
				case 993:
					// Puts the network bar and time label back to the stored second.
					xmly_music_play_seekbar.setProgress(mCurrentPlayXMLYMusicInfo.getCur_play_sec());
					xmly_music_play_time_tv.setText(DateUtils.secToTimeMinuteAndSecond(mCurrentPlayXMLYMusicInfo.getCur_play_sec(), false));

					break;
				case 994:
					// Marks the row of the current network track, sets the download and heart
					// icons from its states, and shows its title, times and play mode.
					if (mCurrentPlayXMLYMusicInfo != null) {
						for (DeviceMusicInfo deviceMusicInfo : mXMLYMusicList) {
							if (deviceMusicInfo.getTrack_id() == mCurrentPlayXMLYMusicInfo.getTrack_id()) {
								deviceMusicInfo.isCurPlaying = true;
							} else {
								deviceMusicInfo.isCurPlaying = false;
							}
						}
						if (mCurrentPlayXMLYMusicInfo.getDownloadedState() == 1) {
							xmly_music_download_img.setImageResource(R.drawable.music_details_download_press);
						} else {
							xmly_music_download_img.setImageResource(R.drawable.music_details_download);
						}
						xmly_music_title.setText(mCurrentPlayXMLYMusicInfo.getSongName());
						xmly_music_play_seekbar.setMax(mCurrentPlayXMLYMusicInfo.getTotal_time_sec());
						xmly_music_play_seekbar.setProgress(mCurrentPlayXMLYMusicInfo.getCur_play_sec());
						xmly_music_play_time_tv.setText(DateUtils.secToTimeMinuteAndSecond(mCurrentPlayXMLYMusicInfo.getCur_play_sec(),
								false));
						xmly_music_play_alltime_tv.setText(DateUtils.secToTimeMinuteAndSecond(mCurrentPlayXMLYMusicInfo.getTotal_time_sec(),
								false));
						if (mCurrentPlayXMLYMusicInfo.isCollection()) {
							xmly_music_collection_img.setImageResource(R.drawable.music_details_love_press);
						} else {
							xmly_music_collection_img.setImageResource(R.drawable.music_details_love);
						}
						mXMLYMusicAdapter.notifyDataSetChanged();
						setXMLYPlayModeView(mCurrentPlayXMLYMusicInfo.getPlayMode());
					}
					break;
				case 995:
					// Asks for the network status again and counts the attempt; message 105 does
					// the same for the local player.
					if (getMusicPlayXMLYStateCount < Integer.MAX_VALUE) {
						mChannelManagement.getCurrentMusicPlayStatus(mDevUID);
						getMusicPlayXMLYStateCount++;
					} else {
						showToast(R.string.music_get_error_tip);
						getMusicPlayXMLYStateCount = 0;
					}
					break;
				case 996:
					// States 0, 3 and 4 show the pause icon and let the timer advance; states 1
					// and 2 show the play icon and stop it; other states change nothing.
					if (playXMLYState == 0 || playXMLYState == 3 || playXMLYState == 4) {
						xmly_music_play_pause_ok_img.setImageResource(R.drawable.music_pause);
						isNetWorkMusicPause = false;
					} else if (playXMLYState == 1 || playXMLYState == 2) {
						xmly_music_play_pause_ok_img.setImageResource(R.drawable.music_play);
						isNetWorkMusicPause = true;
					}
					break;
				case 997:
					// Marks the current track's row, stopping at the first match, then hands the
					// list to the adapter.
					if (mCurrentPlayXMLYMusicInfo != null) {
						for (DeviceMusicInfo deviceMusicInfo : mXMLYMusicList) {
							if (deviceMusicInfo.getTrack_id() == mCurrentPlayXMLYMusicInfo.getTrack_id()) {
								deviceMusicInfo.isCurPlaying = true;
								break;
							}
						}
					}
					mXMLYMusicAdapter.setData(mXMLYMusicList);
					break;
				case 998:
					ChannelManagement.getInstance().getBtPlaySystemStatus(mDevUID);
					break;
				case 222:
					showToast(R.string.operation_error);
					break;
				case 224:
					if (mCurrentPlayXMLYMusicInfo != null) {
						xmly_music_play_seekbar.setProgress(mCurrentPlayXMLYMusicInfo.getCur_play_sec());
						xmly_music_play_time_tv.setText(DateUtils.secToTimeMinuteAndSecond(mCurrentPlayXMLYMusicInfo.getCur_play_sec(), false));
					}
					break;
				case 404:
					// Asks for the next page of 5 tracks; message 1 appends them to the list.
					page++;
					mChannelManagement.getBlueToothMusicList(mDevUID,page,ACTEGORY_GETSIZE);
					break;
				case 1001:
					// Timer tick for the local track. When the shown time reaches the total, the
					// status is asked for again to pick up the next track. Example: 3:59 of 4:00
					// ticks to 4:00 and the two labels match.
					music_play_seekbar.setMax(mCurDeviceBlueToothMusicInfo.getwSecNs());
					music_play_seekbar.setProgress(mCurDeviceBlueToothMusicInfo.getwCurrSec());
					String currentTime = DateUtils.secToTimeMinuteAndSecond(mCurDeviceBlueToothMusicInfo.getwCurrSec(), false);
					String totalTime = DateUtils.secToTimeMinuteAndSecond(mCurDeviceBlueToothMusicInfo.getwSecNs(), false);
					music_play_time_tv.setText(currentTime);
					music_play_alltime_tv.setText(totalTime);
					if(currentTime.equals(totalTime)){
						mChannelManagement.getCurBtPlayMusicStatus(mDevUID);
					}
					break;
				case 104:
					if (mCurDeviceBlueToothMusicInfo != null) {
						music_play_seekbar.setProgress(mCurDeviceBlueToothMusicInfo.getwCurrSec());
						music_play_time_tv.setText(DateUtils.secToTimeMinuteAndSecond(mCurDeviceBlueToothMusicInfo.getwCurrSec(), false));
					}
					break;
				case 1002:
					// Same tick for the network track, asking for network status when the two
					// labels match.
					xmly_music_play_seekbar.setMax(mCurrentPlayXMLYMusicInfo.getTotal_time_sec());
					xmly_music_play_seekbar.setProgress(mCurrentPlayXMLYMusicInfo.getCur_play_sec());
					String currentTime1 = DateUtils.secToTimeMinuteAndSecond(mCurrentPlayXMLYMusicInfo.getCur_play_sec(), false);
					String totalTime1 = DateUtils.secToTimeMinuteAndSecond(mCurrentPlayXMLYMusicInfo.getTotal_time_sec(), false);
					xmly_music_play_time_tv.setText(currentTime1);
					xmly_music_play_alltime_tv.setText(totalTime1);
					if(currentTime1.equals(totalTime1)){
						mChannelManagement.getCurrentMusicPlayStatus(mDevUID);
					}
					break;
				case 1003:
					getMusicListData();
					mChannelManagement.getCurrentMusicPlayStatus(mDevUID);

					break;
				case 1004:
					showToast(R.string.operation_error);
					break;
				case 105:
					if(getMusicPlayStateCount < Integer.MAX_VALUE){
						mChannelManagement.getCurBtPlayMusicStatus(mDevUID);
						getMusicPlayStateCount++;
					}else{
						showToast(R.string.music_get_error_tip);
						getMusicPlayStateCount = 0;
					}
					break;
				case 107:
					// After a sync the music panel reloads the list from page 0 with the play
					// status, and the Bluetooth panel reloads the system status.
					if(isMusicPanel){
						page = 0;
						mMusicList.clear();
						mChannelManagement.getCurBtPlayMusicStatus(mDevUID);
						mChannelManagement.getBlueToothMusicList(mDevUID, page, ACTEGORY_GETSIZE);
					}else if(isBtPanel){
						mChannelManagement.getBtPlaySystemStatus(mDevUID);
					}
					break;
				}
			}
		};
	}

	/**
	 * Static, so the local list outlives one instance of the screen; a new instance starts with
	 * the rows of the last one until message 2 or 107 clears them.
	 */
	public static List<DeviceMusicInfo> mMusicList = new ArrayList<DeviceMusicInfo>();

	// advances the shown play position once per second while a track plays
	class MusicProgressTask extends TimerTask {
		/**
		 * Runs on the Timer's thread and only changes the counter and posts a message; the handler
		 * updates the views. The counter stops at the track's total, where message 1001 or 1002
		 * asks for fresh status.
		 */
		@Override
		public void run() {
			if(isMusicPanel){
				if(!isMusicPause && mCurDeviceBlueToothMusicInfo != null){
					if(mCurDeviceBlueToothMusicInfo.getwCurrSec() < mCurDeviceBlueToothMusicInfo.getwSecNs()){
						mCurDeviceBlueToothMusicInfo.setwCurrSec(mCurDeviceBlueToothMusicInfo.getwCurrSec() + 1);

						mBtHandler.sendEmptyMessage(1001);
					}
				}
			}else if(isNetWorkMusic){
				if(!isNetWorkMusicPause && mCurrentPlayXMLYMusicInfo != null){
					if(mCurrentPlayXMLYMusicInfo.getCur_play_sec() < mCurrentPlayXMLYMusicInfo.getTotal_time_sec()){
						mCurrentPlayXMLYMusicInfo.setCur_play_sec(mCurrentPlayXMLYMusicInfo.getCur_play_sec() + 1);

						mBtHandler.sendEmptyMessage(1002);
					}
				}
			}

		}
	}
}
