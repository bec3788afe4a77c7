/*
 * Plays 8 kHz mono 16-bit frames taken from a shared AudioBuffer while recording the microphone at
 * the same rate. When a frame was played in the same pass, the 160-sample microphone frame goes
 * through the native echo canceller together with it. One PlayLoop thread does the playing,
 * recording and cancelling, and hands results to an EchoListener. startPlay starts that thread;
 * stopPlay stops it, joins it, then releases the track and recorder. The playing flag, track,
 * recorder and record buffer are shared between the caller and that thread.
 */
package com.elneren.echo;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

public class AudioEchoManager {
    /**
     * Both callbacks run on the playing thread: AudioEchoData gets each processed or raw
     * microphone frame as native-order bytes, and PlayDataTime gets the timestamp of each frame
     * just written to the track.
     */
    public  interface EchoListener{
    	void AudioEchoData(byte[] encodedata, int datasize);
    	void PlayDataTime(long time);
    	
    }
private static AudioEchoManager instance;
	
	AudioBuffer source = null;
    private EchoListener listener;
	
	/**
	 * Loop condition of PlayLoop; stopPlay clears it before joining the thread.
	 */
	private boolean playing = false;
	private Thread playThread = null;
	
	private AudioTrack audioTrack = null;
	
	private int recordBufferSize = 0;
	private AudioRecord audioRecord = null;
	
	private short[] recordBuffer = null;
	/**
	 * Passed as the last argument of every DataEcho call.
	 */
	private int delay;
	private AudioManager audioManager;
	private int maxVolume;
	private boolean debug;


	
	// Plays queued frames and feeds the recorded microphone data through the echo canceller.
	class PlayLoop implements Runnable {
		@Override
		public void run() {
			while (playing) {
				// poll may return null when nothing is queued; the microphone is still read, so
				// the loop keeps its pace and sends raw audio.
				AudioFrame frame = source.poll();
				if (null != frame) {
					audioTrack.write(frame.data, 0, frame.header.length);
					if(listener!=null){
						listener.PlayDataTime(frame.header.timestamp);
					}
				}
				int read = 0;
				if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
					read = audioRecord.read(recordBuffer, 0, recordBuffer.length);
				}
				// A zero read, which includes a missing or uninitialized recorder, ends the thread
				// at once.
				if (read == 0) {
					return;
				}
				// Sized like the record buffer at 160 shorts; it stays zero-filled unless DataEcho
				// runs.
				short[] out1=new short[recordBuffer.length];
				if(debug){
					Log.d("","SHIXEcho.DataEcho ==== start ");
				}
				if(frame!=null){
				// The played bytes become shorts in native order, so a 320-byte frame gives 160
				// samples to match the 160 captured ones.
				SHIXEcho.DataEcho(recordBuffer,BytesTransUtil.getInstance().toShortArray(frame.data),out1,delay);
				}
				if(debug){
					Log.d("","SHIXEcho.DataEcho ==== end ");
				}
				if(null!=out1){
					if(debug){
						Log.d("","AudioRecordData ==== out1.len: "+out1.length+"");
					}
				
					// With a played frame the cancelled output is sent, 160 shorts as 320 bytes;
					// without one the raw microphone samples go out at the same 320-byte length.
					if(frame!=null){
						if(null!=listener){
							listener.AudioEchoData(BytesTransUtil.getInstance().toByteArray(out1),BytesTransUtil.getInstance().toByteArray(out1).length);
						}
					}else{
						if(null!=listener){
							listener.AudioEchoData(BytesTransUtil.getInstance().toByteArray(recordBuffer),recordBuffer.length*2);
						}
						
					}
					
					
				}else{
					if(debug){
						Log.d("","AudioRecordData ==== out1.len:====null ");
					}
					
				}
				
			}
			
			if(debug){	
				Log.d("tag", "stop/release Audio");
			}			
		}
	}

	/**
	 * Lazily created singleton; later calls rebind buffer, listener and context and rebuild the
	 * track and recorder only when missing, keeping the delay from first creation.
	 */
	public static AudioEchoManager getInstance(AudioBuffer bp,EchoListener lis,Context mcontext) {
		if (instance == null) {
			instance = new AudioEchoManager(bp,lis,mcontext,0);
		}else{
			instance.reconfigure(bp,lis,mcontext);
		}
		
		return instance;
	}
    /**
     * Rebinds the buffer and listener, caps the volume, and builds the track and recorder only
     * where they are missing; the playing state and delay are left alone.
     */
    public void reconfigure(AudioBuffer bp,EchoListener lis,Context mcontext){
    	
    	source = bp;
    	listener=lis;
		audioManager = (AudioManager) (mcontext
				.getSystemService(Context.AUDIO_SERVICE));
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The cap uses integer division: a maximum of 15 gives 15 / 5 * 3 = 9, and a maximum of 7
		// gives 7 / 5 * 3 = 3.
		if (audioManager != null
				&& audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > maxVolume / 5 * 3)
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume
					/ 5 * 3, 0);
		
		initTrack();
		initRecord();
    }
	public AudioEchoManager(AudioBuffer bp,EchoListener lis,Context mcontext,int time) {
		delay = time;
		source = bp;
		listener=lis;
		audioManager = (AudioManager) (mcontext
				.getSystemService(Context.AUDIO_SERVICE));
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if (audioManager != null
				&& audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > maxVolume / 5 * 3)
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume
					/ 5 * 3, 0);
		
		// The track is started and the recorder begins recording here, before startPlay is called.
		initTrack();
		initRecord();
		debug = false;
		
	}
	
	public int getState() {
		// An absent recorder reports uninitialized, which lets initRecord decide whether to
		// rebuild.
		return audioRecord != null ? audioRecord.getState()
				: AudioRecord.STATE_UNINITIALIZED;
	}
	
	public void release(){
		stopPlay();
		// Clearing instance makes the next getInstance build a fresh manager with a delay of 0.
		instance = null;
	}

	public boolean isAudioPlaying() {
		if(debug){
			Log.d("tag","isAudioPlaying:" + playing);
		}
		return playing;
	}

	public boolean startPlay() {
		if(debug){
			Log.d("tag", "AudioPlayStart");
		}
		synchronized (this) {
			if (!playing) {
				// The track and recorder are rebuilt because stopPlay released them; the
				// canceller's frame size of 160 matches recordBuffer. Returns true even when
				// playback was already running.
				initTrack();
				initRecord();
				SHIXEcho.open(0);
				SHIXEcho.openInit(160, 4000, 8000);
				
				playing = true;
				playThread = new Thread(new PlayLoop());
				playThread.start();
			}
			return true;
		}
	}
	
	public void stopPlay() {
		if(debug){
			Log.d("tag", "AudioPlayStop");
		}
		synchronized (this) {
			if (playing && playThread != null) {
				// Clearing the flag and then joining lets the thread finish its current pass
				// before the track and recorder it uses are released.
				playing = false;
				try {
					playThread.join();
				} catch (Exception e) {
				}
				try {
					if(audioTrack != null) {
						audioTrack.stop();
						audioTrack.release();
						audioTrack = null;
					}
				} catch (Exception e) {
					audioTrack.release();
					audioTrack = null;
				}
				playThread = null;
				releaseRecord();
				
			} else {
				// Without a running thread, the track started by the constructor or reconfigure is
				// still stopped and released.
				try {
					if(audioTrack != null) {
						audioTrack.stop();
						audioTrack.release();
						audioTrack = null;
					}
				} catch (Exception e) {
					audioTrack.release();
					audioTrack = null;
				}
				releaseRecord();
				
			}
		}
	}
	
	private void releaseRecord() {
		if(debug){
			Log.d("tag", "releaseRecord");
		}
		if (audioRecord != null) {
			audioRecord.release();
			audioRecord = null;
		}
		// Also resets the native canceller, so the next startPlay opens it from a reset state.
		SHIXEcho.Reset();
	}

	private boolean initTrack() {
		if(debug){
		}
		// Returns false when the minimum-size query reports an error, construction throws or play
		// fails; otherwise the streaming track gets twice the minimum buffer.
		if (audioTrack != null) {
			return true;
		}
		boolean isStarted = false;
		int mMinBufSize = AudioTrack
				.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
		
		System.out.println("--audio, mMinBufSize=" + mMinBufSize);
		if (mMinBufSize == AudioTrack.ERROR_BAD_VALUE
				|| mMinBufSize == AudioTrack.ERROR) {
		} else {
			try {
				
				
				audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
						8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT, mMinBufSize * 2,
						AudioTrack.MODE_STREAM);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return false;
			}
			try {
				audioTrack.play();
				isStarted = true;
			} catch (Exception e) {
			}
		}
		return isStarted;
	}

	private boolean initRecord() {
		
	
		// An existing, initialized recorder is kept running; only a missing or uninitialized one
		// is rebuilt.
		if (audioRecord == null || getState() == AudioRecord.STATE_UNINITIALIZED) {
			if (audioRecord != null) {
				audioRecord.release();
				audioRecord = null;
			}
			recordBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,AudioFormat.ENCODING_PCM_16BIT);
			audioRecord =	new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,  AudioFormat.ENCODING_PCM_16BIT, recordBufferSize);
	              
			if (audioRecord == null) {
				return false;
			}
			audioRecord.startRecording();
			// 160 shorts are 20 ms at 8000 Hz.
			recordBuffer = new short[160];
		}
		return true;
	}
	
}
