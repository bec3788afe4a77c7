/*
 * Fetches a randomly offset page of a song chart over HTTP into mMusicBeanList and streams a
 * chosen song with MediaPlayer. fillMusicData rewrites the offset in strUrl and runs
 * SongListThread, which parses song_list, appends a MusicBean per entry and sends PREPARE_MUSIC to
 * mHomeHandler. start() must run before sendMessage, since it creates the HandlerThread and
 * mHandler. sendMessage posts a MusicBean; the handler thread fetches that song's reply, reads the
 * stream link and calls play. quit stops and releases the player and interrupts myThread, so it
 * must follow a call to fillMusicData.
 */
package com.sylato.calvanix.UDPhd.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.sylato.calvanix.bean.MusicBean;
import com.sylato.calvanix.util.IPUtils;
import com.sylato.calvanix.util.LogHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicHelper implements MediaPlayer.OnPreparedListener {
	public List<MusicBean> mMusicBeanList; 
	private static MusicHelper mMusicHelper = null; 
	String strUrl = "http://" + IPUtils.getHost() + "/v1/restserver/ting?format=json&calback=&from=webapp_music&method=baidu.ting.billboard.billList&type=2&size=20&offset=";
	
	private final int MUSIC_WHAT = 11;
	
	private MusicHandlerThread MyHandlerThread;
	private Handler mHandler;
	StringBuffer sb = new StringBuffer();
	String line = null;
	BufferedReader buffer = null;
	StringBuffer sb2;
	String line2 = null;
	BufferedReader buffer2;
	private URL url;
	private Random mRandom = new Random();
	URL url2;
	private int mOffset;
	private SongListThread myThread;
	private Handler mHomeHandler;
	public final int PREPARE_MUSIC = 13;
	public MediaPlayer mediaPlayer;
	public boolean isPlaying = false;
	private MusicHelper(){
		mMusicBeanList = new ArrayList<MusicBean>();
	}
	
	/**
	 * Creation happens under the class lock, so concurrent first calls share one instance.
	 */
	public static MusicHelper getInstance(){
		synchronized (MusicHelper.class) {
			if(mMusicHelper == null){
				mMusicHelper = new MusicHelper();
				return mMusicHelper;
			}
		}
		return mMusicHelper;
	} 
	
	public void setmHandler(Handler mHandler){
		this.mHomeHandler = mHandler;
	} 
	
	public void fillMusicData(){
		mOffset = mRandom.nextInt(100);
		// Everything up to and including the last '=' is kept and the offset appended, e.g.
		// "...&offset=" with offset 42 becomes "...&offset=42"; on the next call the last '=' is
		// still the one before the offset, so 42 is replaced.
		strUrl = strUrl.substring(0, strUrl.lastIndexOf('=') + 1) + mOffset;
		myThread = new SongListThread();
		myThread.start();
	}
	
	class SongListThread extends Thread {
		@Override
		public void run() {
			try {
				url = new URL(strUrl);
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				buffer = new BufferedReader(new InputStreamReader(
						connection.getInputStream()));
				// sb is a shared field, so it is emptied to keep an earlier reply's text out of
				// this parse.
				sb.setLength(0);
				while ((line = buffer.readLine()) != null) {
					sb.append(line);
				}
				try {
					JSONArray array = new JSONObject(sb.toString()).getJSONArray("song_list");
					for(int i = 0;i < array.length();i ++){
						JSONObject object = (JSONObject)array.get(i);
						String musicName = object.getString("title");//音乐歌曲名称
						String singerName = object.getString("author");//歌手名称
						String song_id = object.getString("song_id");
						String music_url = "http://" + IPUtils.getHost() + "/v1/restserver/ting?format=json&calback=&from=webapp_music&method=baidu.ting.song.playAAC&songid="+song_id;
						LogHelper.i("test", musicName+"=musicName="+singerName+"=singerName="+music_url+";music_url");
						MusicBean mMusicBean = new MusicBean(musicName, song_id,music_url);
						// The list is never cleared here, so songs from each fillMusicData call
						// add to the earlier ones.
						mMusicBeanList.add(mMusicBean);
					}
					// With no handler set through setmHandler, the list fills but nobody is
					// notified.
					if(mHomeHandler != null){
						mHomeHandler.sendEmptyMessage(PREPARE_MUSIC);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	class MusicHandlerThread extends HandlerThread {

		public MusicHandlerThread(String name) {
			super(name);
		}

	}
	
	public void start(){
		MyHandlerThread = new MusicHandlerThread("music_play_thread");
		MyHandlerThread.start();
		// getLooper waits until the new thread's looper is ready; the network reads and the
		// synchronous prepare in play then run on that thread, not on the caller's.
		mHandler = new Handler(MyHandlerThread.getLooper()){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MUSIC_WHAT:
					String music_url = ((MusicBean)msg.obj).music_url;
					sb2 = new StringBuffer();
					try {
						url2 = new URL(music_url);
						HttpURLConnection connection = (HttpURLConnection) url2.openConnection();
						buffer2 = new BufferedReader(new InputStreamReader(connection.getInputStream()));
						while ((line2 = buffer2.readLine()) != null) {
							sb2.append(line2);
						}
						try {
							// The link comes from bitrate.show_link; if that key is missing, a
							// JSONException is logged and nothing is played.
							String bitrate = new JSONObject(sb2.toString()).getJSONObject("bitrate").getString("show_link");
							play(bitrate);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
			};
		};
	}
	
	public void sendMessage(MusicBean mMusicBean){
		mMusicHelper.isPlaying = true;
		// A request still waiting in the queue is dropped, so only the most recently chosen song
		// is fetched.
		mHandler.removeMessages(MUSIC_WHAT);
		Message msg = mHandler.obtainMessage(MUSIC_WHAT);
		msg.obj = mMusicBean;
		mHandler.sendMessage(msg);
	}
	
	public void play(String bitrate){
		// The first play creates the player, prepares it synchronously, sets looping and starts it
		// at once; later calls reset the existing player and start it from the prepared callback
		// after prepareAsync.
		if(mediaPlayer == null){
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.reset();
			try {
				mediaPlayer.setDataSource(bitrate);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			try {
				mediaPlayer.prepare();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			mediaPlayer.setLooping(true);
			mediaPlayer.start();
		}else{
			mediaPlayer.reset();
			try {
				mediaPlayer.setDataSource(bitrate);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					mediaPlayer.start();
				}
			});
		}
	}
	
	/**
	 * pause and restart need a player created by an earlier play.
	 */
	public void pause(){
		mediaPlayer.pause();
	}
	
	public void restart(){
		mediaPlayer.start();
	}
	
	public void quit(){
		if(mediaPlayer != null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		 }
		myThread.interrupt();
		myThread = null;
	}

	/**
	 * Left empty; the first branch of play starts the player itself right after prepare().
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
	}

}
