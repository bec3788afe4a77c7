package com.tutk.IOTC;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for com.tutk.IOTC.Camera of the TUTK P2P SDK (IOTCAPIs / AVAPIs natives), which no
 * registry serves. There are no natives and no network: connect(uid) asks the DeviceFinder set with
 * setDeviceFinder for the Device of that UID (the gateway or camera stand-in), and every call that
 * would reach the SDK is handed to that Device. What the Device posts back (session and channel
 * states, IOCTRL replies and pushes, video frames, audio) reaches the subclass through the receive
 * hooks, asynchronously, in order, on one receive thread per connected camera. sendIOCtrl and the
 * other calls never block the caller. As over a network, what the main thread sends reaches the
 * Device only after the main thread's current task has returned, and connect reports
 * CONNECTION_STATE_CONNECTING from the call itself.
 */
public class Camera {

	public static final int CONNECTION_STATE_NONE = 0;
	public static final int CONNECTION_STATE_CONNECTING = 1;
	public static final int CONNECTION_STATE_CONNECTED = 2;
	public static final int CONNECTION_STATE_DISCONNECTED = 3;
	public static final int CONNECTION_STATE_UNKNOWN_DEVICE = 4;
	public static final int CONNECTION_STATE_WRONG_PASSWORD = 5;
	public static final int CONNECTION_STATE_TIMEOUT = 6;
	public static final int CONNECTION_STATE_UNSUPPORTED = 7;
	public static final int CONNECTION_STATE_CONNECT_FAILED = 8;
	public static final int CONNECTION_STATE_EXCEED_MAX_SESSION = 9;

	/**
	 * The far end of a session: the gateway or camera of one UID. Each method runs on the
	 * camera's receive thread; the Device answers through camera.postIOCtrl, postFrame,
	 * postAudio, postSessionState and postChannelState, at once or later from its own thread.
	 */
	public interface Device {
		/** A session to this device opens; returns a CONNECTION_STATE_* (CONNECTED when it accepts). */
		int onConnect(Camera camera);

		/** An AV channel starts with the view account; returns a CONNECTION_STATE_* for the channel. */
		int onStart(Camera camera, int channel, String account, String password);

		void onIOCtrl(Camera camera, int channel, int type, byte[] data);

		/** Talk audio the app sends while speaking. */
		void onAudioData(Camera camera, int channel, byte[] data, int length);

		void onDisconnect(Camera camera);
	}

	/** Finds the Device of a UID; null when no device answers to it. */
	public interface DeviceFinder {
		Device find(String uid);
	}

	private static DeviceFinder deviceFinder;
	private static int initCount = 0;
	private static int nextSID = 0;

	public int versionData = -1;
	public boolean Stop = false;

	private String mUID = "";
	private volatile int mSID = -1;
	private Device mDevice;
	private Receiver mReceiver;
	/** The receive thread of the session closed last; the Device hears that close before the next session opens. */
	private Receiver mClosed;
	private volatile boolean mShowing = false;
	private volatile boolean mListening = false;
	private volatile boolean mSpeaking = false;
	/** The AV channel refused the view account: like the SDK, no IOCTRL goes out on it. */
	private volatile boolean mRefused = false;

	public static synchronized void setDeviceFinder(DeviceFinder finder) {
		deviceFinder = finder;
	}

	public static synchronized DeviceFinder getDeviceFinder() {
		if (deviceFinder == null) {
			com.tutk.IOTC.device.StandInDevices.install();
		}
		return deviceFinder;
	}

	/**
	 * In this stub init only counts its calls and always returns 0. The SDK's init instead sets up
	 * the IOTC and AV modules and returns their result code.
	 */
	public static synchronized int init() {
		initCount++;
		return 0;
	}

	/**
	 * In this stub uninit only lowers the count. The SDK's uninit also shuts down the AV and IOTC
	 * modules.
	 */
	public static synchronized int uninit() {
		if (initCount > 0)
			initCount--;
		return 0;
	}

	public String getUID() {
		return mUID;
	}

	/**
	 * The session id, 0 or more while the session is up, -1 otherwise.
	 */
	public int getMSID() {
		return mSID;
	}

	public boolean isShowing() {
		return mShowing;
	}

	public boolean isListening() {
		return mListening;
	}

	public boolean isSpeaking() {
		return mSpeaking;
	}

	/**
	 * Reports CONNECTING, then opens a session to uid on a fresh receive thread (so what a listener
	 * stops on that report is the session before). A session still open is closed first.
	 */
	public void connect(final String uid) {
		final Receiver receiver;
		final Receiver closed;
		receiveSessionInfo(CONNECTION_STATE_CONNECTING);
		synchronized (this) {
			if (mReceiver != null)
				closeSession();
			closed = mClosed;
			mUID = uid == null ? "" : uid;
			receiver = new Receiver();
			mReceiver = receiver;
			receiver.start();
		}
		receiver.post(new Runnable() {
			@Override
			public void run() {
				if (closed != null)
					closed.awaitEnd();
				DeviceFinder finder = getDeviceFinder();
				Device device = finder == null ? null : finder.find(uid);
				int state = device == null ? CONNECTION_STATE_UNKNOWN_DEVICE : device.onConnect(Camera.this);
				synchronized (Camera.this) {
					if (mReceiver != receiver)
						return;
					if (state == CONNECTION_STATE_CONNECTED) {
						mDevice = device;
						mSID = nextSID();
					}
				}
				receiveSessionInfo(state);
			}
		});
	}

	private static synchronized int nextSID() {
		return nextSID++;
	}

	/**
	 * Starts AV channel avChannel with the view account; the channel state follows on the
	 * receive thread.
	 */
	public void start(final int avChannel, final String viewAccount, final String viewPasswd) {
		sendOnSession(new Runnable() {
			@Override
			public void run() {
				Device device = mDevice;
				if (device == null || mSID < 0)
					return;
				receiveChannelInfo(avChannel, CONNECTION_STATE_CONNECTING);
				int state = device.onStart(Camera.this, avChannel, viewAccount, viewPasswd);
				mRefused = state != CONNECTION_STATE_CONNECTED;
				receiveChannelInfo(avChannel, state);
			}
		});
	}

	/**
	 * Queues the command; the payload is copied at once. Dropped while no session is open.
	 */
	public void sendIOCtrl(final int avChannel, int type, byte[] data) {
		final IotcCmdBuffer cmd = new IotcCmdBuffer(type, data == null ? new byte[0] : data);
		sendOnSession(new Runnable() {
			@Override
			public void run() {
				Device device = mDevice;
				if (device != null && mSID >= 0 && !mRefused)
					device.onIOCtrl(Camera.this, avChannel, cmd.cmd, cmd.data);
			}
		});
	}

	/**
	 * Sends talk audio while speaking is on.
	 */
	public void sendAudio(final int avChannel, byte[] data, final int length) {
		if (!mSpeaking || data == null)
			return;
		final byte[] copy = new byte[Math.max(0, Math.min(length, data.length))];
		System.arraycopy(data, 0, copy, 0, copy.length);
		sendOnSession(new Runnable() {
			@Override
			public void run() {
				Device device = mDevice;
				if (device != null && mSID >= 0)
					device.onAudioData(Camera.this, avChannel, copy, copy.length);
			}
		});
	}

	/**
	 * In this stub startShow only sets the flag that lets postFrame hand frames on, and the
	 * channel and buffer arguments are ignored. In the SDK, startShow starts the threads that
	 * receive and decode the channel's video.
	 */
	public void startShow(int avChannel, boolean avNoClearBuf) {
		mShowing = true;
	}

	public void stopShow(int avChannel) {
		mShowing = false;
	}

	public void startListening(int avChannel) {
		mListening = true;
	}

	public void stopListening(int avChannel) {
		mListening = false;
	}

	public void startSpeaking(int avChannel) {
		mSpeaking = true;
	}

	public void stopSpeaking(int avChannel) {
		mSpeaking = false;
	}

	/**
	 * Drops the frames and audio that wait on the receive thread and have not been handed on yet.
	 */
	public void ClearBuf(int avChannel) {
		Receiver receiver = mReceiver;
		if (receiver != null)
			receiver.clearMedia();
	}

	/**
	 * Closes the session from this side: the Device hears onDisconnect and the receive thread
	 * ends. As with the SDK, no state is reported for a close the app asked for; a drop reported
	 * by the Device (postSessionState) is.
	 */
	public void disconnect() {
		synchronized (this) {
			closeSession();
		}
	}

	private void closeSession() {
		final Receiver receiver = mReceiver;
		final Device device = mDevice;
		mReceiver = null;
		if (receiver != null)
			mClosed = receiver;
		mDevice = null;
		mSID = -1;
		mRefused = false;
		mShowing = false;
		mListening = false;
		mSpeaking = false;
		if (receiver == null)
			return;
		receiver.clear(); // what the device sent and the app has not taken yet is gone with the session
		receiver.post(new Runnable() {
			@Override
			public void run() {
				if (device != null)
					device.onDisconnect(Camera.this);
			}
		});
		receiver.finish();
	}

	private void runOnSession(Runnable task) {
		Receiver receiver = mReceiver;
		if (receiver != null)
			receiver.post(task);
	}

	/**
	 * What the app sends, in the order sent: from the main thread it leaves once the current main
	 * task has returned, from any other thread at once unless main-thread sends still wait (lost
	 * if the session closed meanwhile).
	 */
	private void sendOnSession(Runnable task) {
		final Receiver receiver = mReceiver;
		if (receiver == null)
			return;
		Looper main = Looper.getMainLooper();
		boolean onMain = main != null && main.getThread() == Thread.currentThread();
		synchronized (receiver.outbox) {
			if (!onMain && receiver.outbox.isEmpty()) {
				receiver.post(task);
				return;
			}
			receiver.outbox.add(task);
			if (!onMain || receiver.outbox.size() > 1)
				return;
		}
		new Handler(main).post(new Runnable() {
			@Override
			public void run() {
				synchronized (receiver.outbox) {
					if (mReceiver == receiver)
						for (Runnable waiting : receiver.outbox)
							receiver.post(waiting);
					receiver.outbox.clear();
				}
			}
		});
	}

	// ---- what the Device posts back; each is handed on in order on the receive thread ----

	public void postSessionState(final int state) {
		runOnSession(new Runnable() {
			@Override
			public void run() {
				if (state != CONNECTION_STATE_CONNECTED && state != CONNECTION_STATE_CONNECTING)
					mSID = -1;
				receiveSessionInfo(state);
			}
		});
	}

	public void postChannelState(final int avChannel, final int state) {
		runOnSession(new Runnable() {
			@Override
			public void run() {
				receiveChannelInfo(avChannel, state);
			}
		});
	}

	public void postIOCtrl(final int avChannel, final int type, byte[] data) {
		final IotcCmdBuffer reply = new IotcCmdBuffer(type, data == null ? new byte[0] : data);
		runOnSession(new Runnable() {
			@Override
			public void run() {
				receiveIOCtrlData(avChannel, reply.cmd, reply.data);
			}
		});
	}

	/**
	 * A video frame; handed on only while showing. headType is the frame-head type of AVFrame,
	 * timestamp its time stamp (ms) in the frame information.
	 */
	public void postFrame(final int avChannel, byte[] data, final int headType, final int timestamp) {
		final byte[] copy = data == null ? new byte[0] : data.clone();
		Receiver receiver = mReceiver;
		if (receiver != null)
			receiver.postMedia(new Runnable() {
				@Override
				public void run() {
					if (mShowing) {
						Receiver current = mReceiver;
						int waiting = current == null ? 0 : current.mediaCount();
						receiveFrameData(avChannel, new AVFrame(copy, copy.length, headType, timestamp, waiting));
					}
				}
			});
	}

	/**
	 * An audio frame; handed on only while listening.
	 */
	public void postAudio(final int avChannel, byte[] data) {
		final byte[] copy = data == null ? new byte[0] : data.clone();
		Receiver receiver = mReceiver;
		if (receiver != null)
			receiver.postMedia(new Runnable() {
				@Override
				public void run() {
					if (mListening)
						receiveAudioData(avChannel, copy, copy.length);
				}
			});
	}

	// ---- receive hooks, overridden by the subclass (MyCamera) ----

	protected void receiveSessionInfo(int state) {
	}

	protected void receiveChannelInfo(int avChannel, int state) {
	}

	protected void receiveIOCtrlData(int avChannel, int type, byte[] data) {
	}

	protected void receiveFrameData(int avChannel, AVFrame frame) {
	}

	protected void receiveAudioData(int avChannel, byte[] data, int size) {
	}

	/**
	 * The receive thread of one session: runs what was posted, in order, until finish.
	 */
	private class Receiver extends Thread {
		private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
		/** What the app sent that waits for the main thread's current task to return. */
		final List<Runnable> outbox = new ArrayList<Runnable>();
		private final Runnable end = new Runnable() {
			@Override
			public void run() {
			}
		};

		Receiver() {
			super("IOTC-recv");
			setDaemon(true);
		}

		void post(Runnable task) {
			queue.offer(task);
		}

		void postMedia(Runnable task) {
			queue.offer(new Media(task));
		}

		void finish() {
			queue.offer(end);
		}

		void clear() {
			queue.clear();
		}

		/** Waits until this thread has run its last task (the Device's onDisconnect). */
		void awaitEnd() {
			try {
				join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		int mediaCount() {
			int n = 0;
			for (Runnable r : queue)
				if (r instanceof Media)
					n++;
			return n;
		}

		void clearMedia() {
			for (Runnable r : queue)
				if (r instanceof Media)
					queue.remove(r);
		}

		@Override
		public void run() {
			try {
				while (true) {
					Runnable task = queue.take();
					if (task == end)
						return;
					try {
						task.run();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private static class Media implements Runnable {
		private final Runnable task;

		Media(Runnable task) {
			this.task = task;
		}

		@Override
		public void run() {
			task.run();
		}
	}
}
