/*
 * Pairs a camera or gateway with a Wi-Fi network, using the SSID and key from the launching
 * intent. It sends them over several channels at once: WiFiDirectConfig, a multicast sender, an
 * ElianNative smart connection driven by a background thread, and a sound-wave tone played by
 * VoicePlayer. Meanwhile a UDPHelper listens for the device's reply. A 240-second countdown runs
 * alongside; if no reply arrives, myrunable stops the channels and swaps in the failure panel. On
 * a reply, the success panel shows and loginDevice hands the reported UID to a camera or gateway
 * login activity. The flags mRunning and mDone coordinate stopping across the thread, handlers and
 * lifecycle callbacks.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.multicast.MultiCastSender;
import com.bravinix.DataCenterManager;
import com.calvanix.callback.WifiListListener;
import com.calvanix.manager.WifiApListCallbackProxy;
import com.mediatek.elian.ElianNative;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.OneKeyPairResult;
import com.tutk.IOTC.Packet;
import com.sylato.IOTC.DialogCallback;
import com.sylato.IOTC.WiFiDirectConfig;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.util.ByteUtil;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.MyVoicePlayer;
import com.sylato.calvanix.util.UDPHelper;
import com.sylato.calvanix.util.WifiAdmin;
import com.sylato.calvanix.view.AddDeviceFailedDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;

/**
 * The activity itself is the key listener of the timeout dialog and the click listener for the
 * back area, refresh icon, failure link and try-again button.
 */
@SuppressLint("HandlerLeak")
public class FastConfigureCameraActivity extends BaseActivity implements OnKeyListener, OnClickListener,
		IRegisterIOTCListener{

	/**
	 * Replaced during setup by the intent extras "ssidStr" and "key". Their combined length must
	 * stay below 120 for pairing to start.
	 */
	private String mSsid = "";
	private String key = "";
	private boolean addCamera;
	private ImageView mIvFrame;
	private AnimationDrawable mIvFrameAnim;
	private ProgressBar mProgressBar;
	private TextView mTvProgress;

	private Dialog mAlertDialog;
	private final static int ADDDEVICE_PROGRESS_MAX = 2;
	private static final int UPDATE_ADDDEVICE_PROGRESS = 1;
	private static final int ADDDEVICE_FAILED = 3;
	/**
	 * Message posted to handler one second after the UDP reply arrives; handler routes it to
	 * loginDevice with the reply object.
	 */
	private static final int CONNECT_NVR_SUCCESS = 999;
	private int mProgressCount = -1;
	/**
	 * mHandler takes the progress and failure messages; the pairing traffic goes through handler
	 * further down.
	 */
	private Handler mHandler = new FailureHandler();
	private WifiAdmin wifiAdmin;
	/**
	 * Filled either from the list callback (message 888) or from a parsed raw response (message
	 * 833). It is then reduced to at most seven named entries for the picker.
	 */
	private ArrayList<AVIOCTRLDEFs.SWifiAp> mWifiList = null;

	/**
	 * Names and access points shown by the picker, index-aligned, so mStringBuffer[k] names
	 * mFoundedAp[k].
	 */
	String[] mStringBuffer;
	AVIOCTRLDEFs.SWifiAp[] mFoundedAp;
	private ImageView refIcon;
	private RelativeLayout connect_fail_root;
	private RelativeLayout rela_connecting_root;
	private RelativeLayout connect_success_root;
	private TextView tv_time;
	private TextView ipc_connect_fail_msg1;
	private TextView ipc_connect_fail_msg2;
	private boolean isShowFailMore;
	MediaPlayer alarmAudio;
	private Button tryAgainButton;
	/**
	 * timeLength is the starting label. timeLength2 is the seconds left, counted down once per
	 * second by the timer in connectionDevice; 240 s matches the 240000 ms timeout.
	 */
	String timeLength = "04:00";
	int timeLength2 = 240;
	 /**
	  * Result codes returned by the try-again button, chosen by addCamera.
	  */
	 private final int GATEWAY_RESULT = 1111;
     private final int CAMERA_RESULT = 1112;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
        setContentView(R.layout.activity_fastconfigure_camera);
        if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// Already landscape: no change will come, so the setup runs now.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				onConfigurationChanged(getResources().getConfiguration());
			}
		} else {
			LogHelper.i("f","创建链接超时dialog");
			initTitle();
			// Chooses which of two failure texts showConnectionTimeOutTipDialog shows.
			isShowFailMore = getIntent().getBooleanExtra("isShowFailMore", false);
			ipc_connect_fail_msg1 = (TextView) findViewById(R.id.ipc_connect_fail_msg1);
			ipc_connect_fail_msg2 = (TextView) findViewById(R.id.ipc_connect_fail_msg2);
			mSsid = getIntent().getStringExtra("ssidStr");
			key = getIntent().getStringExtra("key");
			addCamera = getIntent().getBooleanExtra("addCamera", false);
			mIvFrame = (ImageView) findViewById(R.id.iv_configure_anim);
			mProgressBar = (ProgressBar) findViewById(R.id.progress_configure_camera);
			mTvProgress = (TextView) findViewById(R.id.tv_adddevice_progress);
			refIcon = (ImageView) findViewById(R.id.right_image2);
			refIcon.setImageResource(R.drawable.selector_refresh_img);
			refIcon.setOnClickListener(this);
			tv_time = (TextView) findViewById(R.id.tv_time);
			connect_fail_root = (RelativeLayout) findViewById(R.id.connect_fail_root);
			rela_connecting_root = (RelativeLayout) findViewById(R.id.rela_connecting_root);
			tryAgainButton = (Button) findViewById(R.id.tryAgainButton);
			connect_success_root = (RelativeLayout) findViewById(R.id.connect_success_root);
			tryAgainButton.setOnClickListener(this);
			tv_time.setText(timeLength);
			findViewById(R.id.tv_failed_connect).setOnClickListener(this);
			wifiAdmin = new WifiAdmin(this);
			mWifiList = new ArrayList<AVIOCTRLDEFs.SWifiAp>();
			findViewById(R.id.tv_failed_connect).setOnClickListener(this);

			// The layout's image must carry an AnimationDrawable, or this cast throws.
			mIvFrameAnim = (AnimationDrawable) mIvFrame.getDrawable();
			mIvFrameAnim.start();
			new Thread(progressRnnable).start();
			mProgressCount = -1;
			mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);
			// The library is loaded and elian created before connectionDevice, because that method
			// calls elian right away.
			ElianNative.LoadLib();
			elian = new ElianNative();

			connectionDevice();
			// Each list delivered replaces mWifiList and posts 888, so the picker is built on the
			// main thread rather than the caller's thread.
			WifiApListCallbackProxy.getInstance().setCallback(new WifiListListener() {
				@Override
				public void onWifiList(List<AVIOCTRLDEFs.SWifiAp> data) {
					mWifiList.clear();
					mWifiList.addAll(data);
					handler.sendEmptyMessage(888);

				}
			});
		}

        
    }
    int mLocalIp;
	@SuppressLint("HandlerLeak")
	private void connectionDevice() {
		// Example: a 20-character SSID with a 100-character key sums to 120 and is refused with a
		// message. Nothing else starts then, which is why later code checks player and mHelper for
		// null. The limit also keeps getSendData inside its 128-char buffer: at most 119
		// characters plus two length markers is 121.
		if (key.length() + mSsid.length() >= 120) {
			getHelper().showMessage(R.string.tips_dev_ssid_key);
			return;
		}
		// Runs on every call, including the stopping branch below.
		WiFiDirectConfig.StartnetConfig("", mSsid, key, 50000);
		// mDone is true while the UDP listener is active. A call made while it is true takes the
		// else branch and stops pairing, so the refresh icon toggles between start and stop.
		if(!mDone){
			// Any earlier prompt is stopped and released before a new one is created, so repeated
			// starts do not stack players.
			if(alarmAudio != null){
				alarmAudio.stop();
				alarmAudio.release();
				alarmAudio = null;
			}
			if (CalvaNixApplication.isChineseLocale()){
				alarmAudio = MediaPlayer.create(this, R.raw.connecting_ch2);
			}else{
				alarmAudio = MediaPlayer.create(this, R.raw.connecting);
			}
			alarmAudio.setLooping(false);
			alarmAudio.start();
			refIcon.setVisibility(View.GONE);
			// The address is read once and goes into both content and the multicast key string.
			int ip = WiFiDirectConfig.GetSocketSrcIPAddr();
			elian.InitSmartConnection(null, 0, 1);
			// Example: SSID "Home" (4 bytes) and key "abc12345" (8 bytes) give '=', then '4'
			// (48+4) and '8' (48+8), then the CRC as two hex digits, then ByteUtil.htonl of the
			// address as eight hex digits.
			content = String.format("%c%c%c%02x%08x", '=', 48 + mSsid.getBytes().length, 48 + key.getBytes().length,
					getCRC(mSsid, key), ByteUtil.htonl(ip));
			// Enabled here on each start; the broadcast thread clears it after its first round.
			mMultiCast.multiCastEnabled = true;
			// Example: key "abc12345" gives "0808abc12345" followed by eight hex digits of the
			// converted address.
			mMultiCastkey = String.format("%02x%02x%s%08x", key.getBytes().length, 8, key, ByteUtil.htonl(ip));
			mMultiCastssid = String.format("%02x%02x%s%08x", mSsid.getBytes().length, 8, mSsid, 0, 0);
			autoSetAudioVolumn();
			// Set before the delayed tone and the broadcast thread start, since both check it
			// before doing any work.
			mRunning = true;
			player = MyVoicePlayer.getInstance();
			// The tone starts two seconds later on the main-thread handler. getSendData sleeps 200
			// ms on that thread while reading the address.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mRunning) {
						// sound-wave pairing: 19 carrier frequencies starting at 4000 Hz
						int[] userFreqs = new int[19];
						for (int i = 0; i < userFreqs.length; i++) {
							// Spacing is 150 Hz, so the 19 frequencies run from 4000 to 6700 Hz.
							userFreqs[i] = 150 * i + 4000;
						}
						player.setFreqs(userFreqs);
						String dataString = DataEncoder.encodeString(getSendData(mSsid, key));
						player.play(dataString, 300, 3000);
					}
				}
			}, 2000);

			// alternates multicast and smart-connection broadcasts until stopped
			Thread thread = new Thread() {
				public void run() {
					// Each round sends multicast, waits 2 s, restarts smart connection, waits 5 s,
					// stops both, then waits 7 s: 14 s per round. mRunning is checked between
					// steps, so a stop takes effect within one sleep. In the shown code only
					// onDestroy and onKey clear it.
					synchronized (this) {
						while (mRunning) {
							while (mRunning) {
								mMultiCast.send(mMultiCastssid, mMultiCastkey);
								Log.e("smart",
										"StartSmartConnection 一键配置mMultiCastssid：" + mMultiCastssid);
								try {
									Thread.sleep(2000);
								} catch (InterruptedException e2) {
									e2.printStackTrace();
								}
								if (!mRunning) {
									break;
								}
								elian.InitSmartConnection(null, 0, 1);
								Log.e("smart", "StartSmartConnection 一键配置mSsid：" + mSsid + "   content："
										+ content);
								elian.StartSmartConnection(mSsid, key, content, (byte) 0x09);
								if (!mRunning) {
									break;
								}
								try {
									Thread.sleep(5000);
								} catch (InterruptedException e1) {
									e1.printStackTrace();
								}
								if (!mRunning) {
									break;
								}
								// From here on the flag stays false until connectionDevice sets it
								// again, even though send keeps being called each round.
								mMultiCast.multiCastEnabled = false;
								elian.StopSmartConnection();
								if (!mRunning) {
									break;
								}
								try {
									Thread.sleep(7000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			};
			thread.start();
			
			try {
				Timer timer = new Timer();
				final Timer fTimer = timer;
				// Fires at once and then every 1000 ms; each tick lowers timeLength2 and posts to
				// timeHandler. The timer cancels itself at zero, so 240 ticks take the label to
				// "00:00".
				timer.schedule(new TimerTask() {
					public void run() {
						if (timeLength2 <= 0) {
							fTimer.cancel();
						} else {
							timeLength2--;
							timeHandler.sendMessage(new Message());
						}
					}
				}, 0, 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 240000 ms is the same 240 s as the countdown. Every path that ends pairing early
			// removes this callback.
			handler.postDelayed(myrunable, 240000);
			WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			mHelper = new UDPHelper(24240, mWifiManager);
			mHelper.setCallBack(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					// A bind failure only removes the timeout, so the timeout panel will not
					// appear in that case.
					case UDPHelper.HANDLER_MESSAGE_BIND_ERROR:
						LogHelper.e("my", "HANDLER_MESSAGE_BIND_ERROR");
						Log.i("jk", "HANDLER_MESSAGE_BIND_ERROR");
						handler.removeCallbacks(myrunable);
						break;
					// A reply stops the listener, smart connection and tone, and shows the success
					// panel. It then forwards msg.obj to loginDevice one second later through
					// CONNECT_NVR_SUCCESS.
					case UDPHelper.HANDLER_MESSAGE_RECEIVE_MSG:
						handler.removeCallbacks(myrunable);
						Log.i("jk", "HANDLER_MESSAGE_RECEIVE_MSG");
						mDone = false;
						mThread = null;
						mHelper.StopListen();
						elian.StopSmartConnection();
						player.stop();
						connect_success_root.setVisibility(View.VISIBLE);
						rela_connecting_root.setVisibility(View.GONE);
						Message msg1 = handler.obtainMessage(CONNECT_NVR_SUCCESS);
						msg1.obj = msg.obj;
						handler.sendMessageDelayed(msg1, 1000);
						break;
					default:
						break;
					}
				}
			});
			// Set before listening starts, so a second call to connectionDevice takes the stopping
			// branch.
			mDone = true;
			mHelper.StartListen();
		}else{
			// Stopping branch: clears mDone and ends listening, smart connection and the pending
			// timeout; the tone and broadcast thread are left as they are.
			mDone = false;
			mThread = null;
			mHelper.StopListen();
			elian.StopSmartConnection();
			handler.removeCallbacks(myrunable);
		}

		
	}
	
	private Handler timeHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Example: 125 seconds gives minute 2 and second 5, shown as "02:05"; 9 gives "00:09".
			// The fixed leading "0" fits minutes up to 4, the most a 240 s count reaches.
			int minute = timeLength2 / 60;
			int second = timeLength2 % 60;
			String timerStr = "0" + minute + ":" + (second > 9 ? "" + second : ("0" + second));
			tv_time.setText(timerStr);
		}
	};
	
	 public void loginDevice(Message msg) {

	        // msg.obj must be the OneKeyPairResult carried by the UDP reply.
	        OneKeyPairResult result = (OneKeyPairResult) msg.obj;
	        Log.i("jk", result + "==========");
	        String cameraUid = result.UID;
	        mDone = false;
			mThread = null;
			mHelper.StopListen();
			player.stop();
			elian.StopSmartConnection();
	        // An empty UID cancels the timeout and shows the failure dialog instead of a login
	        // screen.
	        if (!cameraUid.equals("")) {
	            Intent intent = new Intent();
	            intent.putExtra("cameraUid", cameraUid);
				uidCode = result.UID;
	            if (addCamera) {
	                // A zero camera-support flag on the camera path shows a confirmation prompt.
	                // Otherwise the camera login opens with request 102 and this activity
	                // finishes.
	                if (result.getFgSupportCamera() == 0) {
	                    showAddDialog(R.string.please_loginoradd_real_camera_sure);
	                } else {
	                    intent.setClass(getApplicationContext(), AddDeivceLoginCameraActivity.class);
	                    startActivityForResult(intent, 102);
	                    finish();
	                }

	            } else {
	                // On the gateway path, a device that does not report itself as a gateway gets
	                // a prompt; a gateway opens the gateway login with request 101.
	                if (!result.isGateway) {
	                    showAddDialog(R.string.please_loginoradd_real_netgate_sure);

	                } else {
	                    intent.setClass(getApplicationContext(), AddDeivceLoginGatewayActivity.class);
	                    startActivityForResult(intent, 101);
	                    finish();
	                }
	            }

	        } else {
				handler.removeCallbacks(myrunable);
	            showFailedDialog();
	        }
	    }

	private class FailureHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_ADDDEVICE_PROGRESS:
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				break;
			// The failure dialog is reached through this message as well as directly from
			// loginDevice and the failure link.
			case ADDDEVICE_FAILED:
					showFailedDialog();
				break;
			default:
				break;
			}
		}
	}

	private MultiCastSender mMultiCast = new MultiCastSender();
	private DeviceInfo myCamera;
	private ElianNative elian;

	UDPHelper mHelper;

	String uidCode ="";
	
	/**
	 * Runs 240 s after pairing starts unless removed first. It shows the failure panel and stops
	 * smart connection, listener and tone; player and mHelper must already exist. It is removed by
	 * a bind error, a reply, an empty UID, the back area, back key handling and onDestroy.
	 */
	private Runnable myrunable = new Runnable() {
		public void run() {
			refIcon.setVisibility(View.GONE);
			showConnectionTimeOutTipDialog();
			mDone = false;
			mThread = null;
			elian.StopSmartConnection();
			mHelper.StopListen();
			player.stop();
		}
	};
	private String softapssid;
	private int socket_src_ipaddr;


	private String mMultiCastssid;
	boolean mRunning;

	private String content;

	private String mMultiCastkey;

	private VoicePlayer player;

	Runnable progressRnnable = new Runnable() {
		@Override
		public void run() {
		}
	};

	/**
	 * Main-thread handler for the success message (999) and the Wi-Fi list messages (833, 835,
	 * 888); data keeps the last raw list payload.
	 */
	private Handler handler = new Handler() {
		byte[] data = null;

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case CONNECT_NVR_SUCCESS:
				loginDevice(msg);
				break;
			case 833:
				mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);
				LogHelper.i("wifi", "IOTYPE_USER_IPCAM_LISTWIFIAP_RESP......."
						+ System.currentTimeMillis());
				data = msg.getData().getByteArray("data");
				mWifiList.clear();
				// Payload layout: a little-endian count at offset 0, then fixed-size records
				// starting at offset 4.
				int mWiFiCount = Packet.byteArrayToInt_Little(data, 0);
				LogHelper.i("wifi",
						"IOTYPE_USER_IPCAM_LISTWIFIAP_RESP.......count:"
								+ mWiFiCount);
				byte[] ssid = new byte[32];
				int singlesize = AVIOCTRLDEFs.SWifiAp.getTotalSize();
				for (int i = 0; i < mWiFiCount; i++) {
					// Record i starts at 4 + i*singlesize. Its first 32 bytes are the SSID and
					// bytes 32 to 35 are the four single bytes passed to the SWifiAp constructor.
					System.arraycopy(data, singlesize * i + 4, ssid, 0, 32);
					mWifiList.add(new AVIOCTRLDEFs.SWifiAp(ssid, data[singlesize * i + 4 + 32],
							data[singlesize * i + 4 + 33],
							data[singlesize * i + 4 + 34],
							data[singlesize * i + 4 + 35]));
				}
				int apCount;
				// Arrays are sized for at most seven entries, matching the break in the loop
				// below.
				if(mWiFiCount>= 7){
					apCount = 7;
				}else{
					apCount = mWiFiCount ;
				}

				AVIOCTRLDEFs.SWifiAp[] foundedAp = new AVIOCTRLDEFs.SWifiAp[apCount];
				String[] buffer = new String[apCount];
				int nextIndex = 0 ;
				// Blank SSIDs are skipped, and buffer and foundedAp are then trimmed to the names
				// that were kept.
				for (AVIOCTRLDEFs.SWifiAp ap : mWifiList) {
					String name = new String(ap.ssid).trim();
					if (name.isEmpty()) {
						continue;
					}
					buffer[nextIndex] = name;
					foundedAp[nextIndex] =ap;
					nextIndex++;
					if (nextIndex >= 7)
						break;
				}
				// Example: a count of 3 with one blank SSID sizes both arrays at 3, fills 2, and
				// trims them to length 2.
				buffer = Arrays.copyOf(buffer, nextIndex);
				foundedAp = Arrays.copyOf(foundedAp, nextIndex);
				mStringBuffer = buffer;
				mFoundedAp = foundedAp;
				mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);
				showListDialog(mStringBuffer, mFoundedAp);
				break;
			// Turns Wi-Fi off, back on 500 ms later, and after 10 s stops the animation. It then
			// opens the camera or gateway login with myCamera.UID and finishes.
			case 835:
				if (myCamera != null) {
				}
				wifiAdmin.closeWifi();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						wifiAdmin.openWifi();
					}
				}, 500);

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mIvFrameAnim.stop();
						mHandler.removeCallbacks(progressRnnable);
						Intent intent = new Intent();
						intent.putExtra("cameraUid", myCamera.UID);
						if (addCamera) {
							intent.setClass(getApplicationContext(), AddDeivceLoginCameraActivity.class);
							startActivityForResult(intent, 102);
						} else {
							intent.setClass(getApplicationContext(), AddDeivceLoginGatewayActivity.class);
							startActivityForResult(intent, 101);
						}
						FastConfigureCameraActivity.this.finish();

					}
				}, 10000);
				break;
			case 888:
				mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);
				// Same selection as 833, but on the list the callback already stored, with no byte
				// parsing.
				int size = mWifiList.size();
				int apCount2;
				if(size >= 7){
					apCount2 = 7;
				}else{
					apCount2 = size ;
				}
				foundedAp = new AVIOCTRLDEFs.SWifiAp[apCount2];
				buffer = new String[apCount2];
				int nextIndex2 = 0;
				for (AVIOCTRLDEFs.SWifiAp ap : mWifiList) {
					String name = new String(ap.ssid).trim();
					if (name.isEmpty()) {
						continue;
					}
					buffer[nextIndex2] = name;
					foundedAp[nextIndex2] = ap;
					nextIndex2++;
					if (nextIndex2 >= 7)
						break;
				}
				buffer = Arrays.copyOf(buffer, nextIndex2);
				foundedAp = Arrays.copyOf(foundedAp, nextIndex2);
				mStringBuffer = buffer;
				mFoundedAp = foundedAp;
				mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);
				showListDialog(mStringBuffer, mFoundedAp);
				break;
			}

		}
	};

	/**
	 * Builds the timeout dialog. Reconnect restarts pairing through connectionDevice, close
	 * finishes, and the back key is handled by onKey.
	 */
	private void createDialog() {
		mAlertDialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
		LogHelper.i("z", "" + this); 
		LayoutInflater mLayoutInflater = mAlertDialog.getLayoutInflater();
		View v = mLayoutInflater.inflate(R.layout.item_camera_setting_choose_ok_cancel, null);

		mAlertDialog.setContentView(v);
		TextView title = (TextView) v.findViewById(R.id.setting_title_tv);
		TextView ok = (TextView) v.findViewById(R.id.name_change_ok);
		TextView cancel = (TextView) v.findViewById(R.id.name_change_cancel);
		TextView desription1 = (TextView) v.findViewById(R.id.options01_tv);
		TextView desription2 = (TextView) v.findViewById(R.id.options02_tv);
		TextView desription3 = (TextView) v.findViewById(R.id.options03_tv);
		title.setText(getString(R.string.connect_timeout));
		desription1.setText(getString(R.string.connect_tip1));
		desription1.setVisibility(View.VISIBLE);
		desription2.setText(getString(R.string.connect_tip2));
		desription2.setVisibility(View.VISIBLE);
		desription3.setText(getString(R.string.connect_tip3));
		desription3.setVisibility(View.VISIBLE);
		ok.setText(getString(R.string.ctxReconnect));
		cancel.setText(getString(R.string.close));
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mProgressCount = -1;
				connectionDevice();
				mAlertDialog.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mAlertDialog.dismiss();
				finish();
			}
		});
		mAlertDialog.setOnKeyListener(this);
		mAlertDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Despite the name, no dialog is shown: it hides the connecting and success panels and shows
	 * the failure panel.
	 */
	private void showConnectionTimeOutTipDialog() {
		Log.i("jk", "showConnectionTimeOutTipDialog=========");
		connect_fail_root.setVisibility(View.VISIBLE);
		if (isShowFailMore) {
			ipc_connect_fail_msg1.setText(getString(R.string.connstus_connection_fail_more_msg1));
			ipc_connect_fail_msg2.setText(getString(R.string.connstus_connection_fail_more_msg2));
		} else {
			ipc_connect_fail_msg1.setText(getString(R.string.connstus_connection_msg1));
			ipc_connect_fail_msg2.setText(getString(R.string.connstus_connection_msg2));
		}
		rela_connecting_root.setVisibility(View.GONE);
		connect_success_root.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back tears down every pairing channel before finishing.
		case KeyEvent.KEYCODE_BACK:
			// Each part is null-checked because a refused SSID and key leave them unset.
			mDone = false;
			mThread = null;
			if (mHelper != null) {
				mHelper.StopListen();
			}
			if (elian != null) {
				elian.StopSmartConnection();
			}
			if (player != null) {
				player.stop();
			}
			finish();

			break;
		default:
			break;
		}
		// super still runs after finish, so default back handling also applies.
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("HandlerLeak")
	private void showFailedDialog() {
		AddDeviceFailedDialog addDeviceFailedDialog = new AddDeviceFailedDialog(this, new DialogCallback() {

			@Override
			public void onSure() {
				finish();
			}

			@Override
			public void onSelected(int index) {

			}
		});
		addDeviceFailedDialog.show();
	}


	private void initTitle() {
		ImageView mImg = (ImageView) findViewById(R.id.left_iv);
		mImg.setBackgroundResource(R.drawable.selector_back_gray_img);
		findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);

		((TextView) findViewById(R.id.title)).setText(R.string.cable_camera);
		RelativeLayout root_rl = (RelativeLayout) findViewById(R.id.root_rl);
		// Version suffix "25" selects an alternate header. Its three buttons open
		// MainEyedotAppActivity without animation, with START_ACTIVITY 1, 2 or 4.
		if (CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
			root_rl.setBackgroundResource(R.drawable.bg);
			findViewById(R.id.head_ll).setVisibility(View.GONE);
			findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.eyedothead_gateway_name_tv)).setText(DataCenterManager.getInstance().getGatewayName());
			findViewById(R.id.newer_next_step_tv).setOnClickListener(this);
			findViewById(R.id.newer_next_step_tv).setVisibility(View.GONE);
			findViewById(R.id.eyedothead_setting_img).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FastConfigureCameraActivity.this,MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 1);
					startActivity(intent);
					overridePendingTransition(0,0);
				}
			});
			findViewById(R.id.eyedothead_info_img).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FastConfigureCameraActivity.this,MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 2);
					startActivity(intent);
					overridePendingTransition(0,0);
				}
			});
			findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FastConfigureCameraActivity.this,MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 4);
					startActivity(intent);
					overridePendingTransition(0,0);
				}
			});
			findViewById(R.id.newer_back_tv).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.VISIBLE);
			findViewById(R.id.contentview_ll).setBackgroundColor(getResources().getColor(R.color.newer_bg_forty_percent_black));
		} else {
			root_rl.setBackgroundColor(getResources().getColor(R.color.white));
			findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
			findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.GONE);
		}
	}

	/**
	 * mThread is only ever set to null in the shown code.
	 */
	boolean mDone = false;
	Thread mThread = null;

	/**
	 * mRunning is cleared first so the broadcast thread and the delayed sound-wave start both see
	 * the stop. player and mHelper are unset when connectionDevice refused the SSID and key.
	 */
	@Override
	protected void onDestroy() {
		LogHelper.i("wifi", "退出窗口1");
		handler.removeCallbacks(myrunable);
		mRunning = false;
		if(alarmAudio != null){
			alarmAudio.stop();
			alarmAudio.release();
			alarmAudio = null;
		}
		// Stops the multicast flag even though the thread itself ends through mRunning above.
		mMultiCast.multiCastEnabled = false;
		mDone = false;
		mThread = null;
		if (mHelper != null)
			mHelper.StopListen();
		if (elian != null)
			elian.StopSmartConnection();
		if (player != null)
			player.stop();
		handler.removeCallbacks(myrunable);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		WiFiDirectConfig.StopConfig();
		if (player != null){
			player.stop();
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			// This path relies on connectionDevice having created mHelper, elian and player, since
			// it does not check them for null.
			mDone = false;
			mThread = null;
			mHelper.StopListen();
			elian.StopSmartConnection();
			WiFiDirectConfig.StopConfig();
			player.stop();
			handler.removeCallbacks(myrunable);
			finish();
			break;
		case R.id.right_image2:
			// Goes through the mDone toggle in connectionDevice: it stops pairing if listening,
			// otherwise starts it again.
			mProgressCount = -1;
			connectionDevice();
			break;
		case R.id.tv_failed_connect:
			showFailedDialog();
			break;
		case R.id.tryAgainButton:
			// Returns 1112 (camera) or 1111 (gateway) with "isFailAgain" set, then finishes.
			Intent intent = new Intent(this,MainActivity.class);
			intent.putExtra("isFailAgain", true);
			if(addCamera){
				setResult(CAMERA_RESULT, intent);
			}else{
				setResult(GATEWAY_RESULT, intent);
			}
			finish();
			break;
		default:
			break;
		}
	}
	

	/**
	 * items and foundedAps are index-aligned. Blank SSIDs were skipped, so no entry is
	 * null.
	 */
	private void showListDialog(String[] items, final AVIOCTRLDEFs.SWifiAp[] foundedAps) {
		// Picking a name opens a password dialog hinted with that name. Cancelling either dialog
		// finishes the activity.
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setTitle("请选择WIFI");
		builder.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();

			}
		});
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, final int which) {
				if (foundedAps == null)
					return;
				mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);
				final AlertDialog bd = new AlertDialog.Builder(new ContextThemeWrapper(FastConfigureCameraActivity.this,
						R.style.HoloAlertDialog)).create();
				bd.setCanceledOnTouchOutside(false);
				bd.setOnCancelListener(new OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
				bd.setTitle(R.string.dialog_setwifi);
				bd.setIcon(android.R.drawable.ic_menu_more);
				View viewDialog = bd.getLayoutInflater().inflate(R.layout.wifi_security_code, null);
				bd.setView(viewDialog);
				final EditText edtNTPSever = (EditText) viewDialog.findViewById(R.id.edtNewPassword);
				// which indexes items and foundedAps alike, since both arrays are aligned.
				edtNTPSever.setHint(items[which]);
				Button btnOK = (Button) viewDialog.findViewById(R.id.btnOK);
				Button btnCancel = (Button) viewDialog.findViewById(R.id.btnCancel);

				btnOK.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						String pwd = edtNTPSever.getText().toString();
						LogHelper.i("wifi", "ssid:" + items[which]);
						mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);
						if (pwd.length() != 0) {
							bd.dismiss();
						} else {
							bd.dismiss();
						}

					}
				});

				btnCancel.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						bd.dismiss();
						if (myCamera != null) {
						}
						finish();
					}
				});

				bd.show();
			}
		});

		builder.create().show();
	}

	@Override
	public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
		// Back on the timeout dialog dismisses it, clears mRunning and the multicast flag,
		// finishes, and consumes the key by returning true.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (mAlertDialog != null)
				mAlertDialog.dismiss();
			mRunning = false;
			mMultiCast.multiCastEnabled = false;
			finish();
			return true;
		}
		return false;
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Example: the camera login returning 102 for request 102 sets result 102 and finishes. A
		// gateway result of 101 also passes its data upward.
		if (102 == requestCode && 102 == resultCode) {
			setResult(102);
			finish();
		} else if (101 == requestCode && resultCode == 101) {
			LogHelper.d(getClass().getSimpleName(), "requestCode =" + requestCode + "resultCode =" + resultCode);
			setResult(101, data);
			finish();
		}
		// Result 998 from either login closes this activity without setting a result.
		if ((102 == requestCode || 101 == requestCode) && resultCode == 998) {
			finish();
		}
	}

	/**
	 * Confirming always opens the gateway login with uidCode, for both the camera and the gateway
	 * prompt. Cancelling just finishes.
	 */
	public void showAddDialog(int messageRes) {
		final Dialog dialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
		View add = dialog.getLayoutInflater().inflate(R.layout.dialog_add_gateway, null);
		dialog.setCanceledOnTouchOutside(false);
		TextView content = (TextView) add.findViewById(R.id.comfirm_del_device_content);
		TextView cancel = (TextView) add.findViewById(R.id.comfirm_del_device_cancel);
		TextView comfrim = (TextView) add.findViewById(R.id.comfirm_del_device_comfirm);
		content.setText(getString(messageRes));
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				FastConfigureCameraActivity.this.finish();

			}

		});
		comfrim.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

				Intent intent = new Intent(FastConfigureCameraActivity.this, AddDeivceLoginGatewayActivity.class);
				intent.putExtra("cameraUid", uidCode);
				startActivityForResult(intent, 101);
				FastConfigureCameraActivity.this.finish();

			}
		});

		dialog.setContentView(add);
		dialog.show();

	}
    
    /**
     * Example: SSID "Home" and key "pw" fill the buffer with '4', "Home", '2', "pw", then zeros.
     * Lengths here count UTF-16 chars, while content counts bytes.
     */
    private String getSendData(String ssid, String key) {
		char[] ch = new char[128];
		String temp;
		for (int i = 0; i < 128; i++) {
			ch[i] = 0;
		}

		char[] arrChar;
		int size = ssid.length();
		int keySize = key.length();
		int _nset_ip_temp = 0;
		boolean _bCont = true;
		// reads the socket source address once after a short wait
		while (_bCont) {
			try {
				Thread.sleep(200);
			} catch (Exception ex) {
			}
			_nset_ip_temp = WiFiDirectConfig.GetSocketSrcIPAddr();
			_bCont = false;
		}

		int i, size1 = size, keySize1 = keySize;

		// Length markers are offset by 48, so a length of 4 becomes the character '4'.
		ch[0] = (char) (48 + size);
		arrChar = ssid.toCharArray();
		for (i = 0; i < size1; i++) {
			ch[1 + i] = arrChar[i];
		}
		ch[1 + size1] = (char) (48 + keySize);

		if (keySize1 > 0) {
			arrChar = key.toCharArray();
			for (i = 0; i < keySize1; i++) {
				ch[1 + size1 + 1 + i] = arrChar[i];
			}
		}
		int ip1 = _nset_ip_temp & 0xff000000;
		ip1 = ip1 >> 24 & 0x000000ff;
		int ip2 = _nset_ip_temp & 0x00ff0000;
		ip2 = ip2 >> 16 & 0x000000ff;
		int ip3 = _nset_ip_temp & 0x0000ff00;
		ip3 = ip3 >> 8 & 0x000000ff;
		int ip4 = _nset_ip_temp & 0x000000ff;
		String ipaddress = ip1 + "." + ip2 + "." + ip3 + "." + ip4;
		// trim drops the zero chars left in the buffer after the key; eight hex digits of
		// ByteUtil.htonl of the address follow.
		String t_t = String.format("%s%08x", new String(ch).trim(), ByteUtil.htonl(_nset_ip_temp));
		return t_t;
	}
	/**
	 * XOR of every SSID byte with every key char, positions past a string's end counting as zero.
	 * Example: SSID "A" (65) and key "B" (66) give 3, printed as "03" in content.
	 */
	public int getCRC(String ssid, String key) {
		int result = 0;
		int max = Math.max(ssid.getBytes().length, key.length());
		int i = 0, j = 0;
		for (int t = 0; t < max; t++) {
			i = t < ssid.getBytes().length ? ssid.getBytes()[t] & 0x000000ff : 0;
			j = t < key.length() ? (int) key.charAt(t) : 0;
			result = i ^ result;
			result = j ^ result;
		}
		return result;
	}
	
	/**
	 * Sets music volume to 60% of maximum, truncated: a maximum of 15 gives 9. Flags 0 change it
	 * without showing the volume UI.
	 */
	public void autoSetAudioVolumn() {
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				(int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.6),
						0);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On large screens onCreate only requests landscape, or calls this when already landscape.
		// Full setup runs here, once, and hasSetUpAllView guards against repeating it.
		if (CalvaNixApplication.isLargeScreen) {
			if (!hasSetUpAllView) {
				hasSetUpAllView = true;
				// Mirrors the portrait setup in onCreate step for step; a change to one must be
				// made in the other.
				setContentView(R.layout.activity_fastconfigure_camera);
				initTitle();
				isShowFailMore = getIntent().getBooleanExtra("isShowFailMore", false);
				ipc_connect_fail_msg1 = (TextView) findViewById(R.id.ipc_connect_fail_msg1);
				ipc_connect_fail_msg2 = (TextView) findViewById(R.id.ipc_connect_fail_msg2);
				mSsid = getIntent().getStringExtra("ssidStr");
				key = getIntent().getStringExtra("key");
				addCamera = getIntent().getBooleanExtra("addCamera", false);
				mIvFrame = (ImageView) findViewById(R.id.iv_configure_anim);
				mProgressBar = (ProgressBar) findViewById(R.id.progress_configure_camera);
				mTvProgress = (TextView) findViewById(R.id.tv_adddevice_progress);
				refIcon = (ImageView) findViewById(R.id.right_image2);
				refIcon.setImageResource(R.drawable.selector_refresh_img);
				refIcon.setOnClickListener(this);
				tv_time = (TextView) findViewById(R.id.tv_time);
				connect_fail_root = (RelativeLayout) findViewById(R.id.connect_fail_root);
				rela_connecting_root = (RelativeLayout) findViewById(R.id.rela_connecting_root);
				tryAgainButton = (Button) findViewById(R.id.tryAgainButton);
				connect_success_root = (RelativeLayout) findViewById(R.id.connect_success_root);
				tryAgainButton.setOnClickListener(this);
				tv_time.setText(timeLength);
				findViewById(R.id.tv_failed_connect).setOnClickListener(this);
				wifiAdmin = new WifiAdmin(this);
				mWifiList = new ArrayList<AVIOCTRLDEFs.SWifiAp>();
				findViewById(R.id.tv_failed_connect).setOnClickListener(this);

				mIvFrameAnim = (AnimationDrawable) mIvFrame.getDrawable();
				mIvFrameAnim.start();
				new Thread(progressRnnable).start();
				mProgressCount = -1;
				mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);
				ElianNative.LoadLib();
				elian = new ElianNative();

				connectionDevice();
				WifiApListCallbackProxy.getInstance().setCallback(new WifiListListener() {
					@Override
					public void onWifiList(List<AVIOCTRLDEFs.SWifiAp> data) {
						mWifiList.clear();
						mWifiList.addAll(data);
						handler.sendEmptyMessage(888);

					}
				});
			}

		}

	}

	/**
	 * Set true on the first large-screen setup, so later orientation or configuration changes do
	 * not restart pairing.
	 */
	private boolean hasSetUpAllView;

}
