/*
 * Home screen of a smart-home gateway app. It picks the most recently added gateway from the local
 * "device" table, restores cached sensor, IR and scene lists, and opens a channel to the gateway
 * through ChannelManagement. Connection status, alarms, arm/disarm results and environment
 * readings arrive through listeners registered on singleton dispatchers. Those listeners hand
 * their work to the main thread through `handler` or runOnUiThread before touching views.
 * Background threads poll environment readings, tick the clock and fetch a news list; the polling
 * and clock loops end when onDestroyView bumps viewGeneration. The static fields
 * (currentGatewayInfo, allcameraList and the device lists) are read and replaced by other screens
 * too.
 */
package com.sylato.calvanix.p2phd.fragment;

import com.sylato.calvanix.util.IPUtils;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.popup.matchcode.helper.MatchCodePopupHelper;
import com.baidu.push.NotificationTagManager;
import com.bravinix.DataCenterManager;
import com.calvanix.manager.AdminRegisterCallbackDispatcher;
import com.calvanix.manager.AdminSecurityCallbackProxy;
import com.calvanix.manager.AlarmMessageManager;
import com.calvanix.manager.AlarmProtectDispatcher;
import com.calvanix.manager.DeviceDispatcher;
import com.calvanix.manager.EnvDispatcher;
import com.calvanix.manager.EnvPushManager;
import com.calvanix.manager.ErrorMessageManager;
import com.calvanix.manager.LoginDeviceDispatcher;
import com.calvanix.manager.MatchCodeCallbackDispatcher;
import com.calvanix.manager.RemoteStatusManager;
import com.calvanix.manager.SceneTableCallbackManager;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.bean.Env_Info;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.bean.DeviceStateInfo;
import com.calvanix.bean.sSensorMatchCodeInfoType;
import com.calvanix.callback.SensorMatchListener;
import com.calvanix.callback.PresetListListener;
import com.calvanix.callback.IntResultListener;
import com.calvanix.callback.EnvInfoListener;
import com.calvanix.callback.ToggleListener;
import com.calvanix.callback.AlarmListener;
import com.calvanix.callback.TextListener;
import com.calvanix.callback.DoneListener;
import com.calvanix.callback.EventHub;
import com.calvanix.callback.EventListener;
import com.calvanix.callback.MultiStateListener;
import com.calvanix.callback.EnvStateListener;
import com.calvanix.callback.DeviceEventDetailListener;
import com.calvanix.callback.StatusListener;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.ErrorCodeRegisterControl;
import com.sylato.db.DatabaseManager;
import com.sylato.calvanix.AddCameraChooseActivity;
import com.sylato.calvanix.AddCameraMatchActivity;
import com.sylato.calvanix.AddGatewayChooseActivity;
import com.sylato.calvanix.AddGatewayMatchActivity;
import com.sylato.calvanix.AlarmMessageActivity;
import com.sylato.calvanix.BucheProtectActivity;
import com.sylato.calvanix.DeviceControlActivity;
import com.sylato.calvanix.HomeApplianceActivity;
import com.sylato.calvanix.Matchcode_EditDeviceActivity;
import com.sylato.calvanix.MessageCenterActivity;
import com.sylato.calvanix.PairingDialog;
import com.sylato.calvanix.R;
import com.sylato.calvanix.RealTimeImageActivity;
import com.sylato.calvanix.ScenarioControlActivity;
import com.sylato.calvanix.SwitchGatewayActivity;
import com.sylato.calvanix.TaskScenarioControlActivity;
import com.sylato.calvanix.UserManagementActivity;
import com.sylato.calvanix.base.BaseContentFragment;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.MusicBean;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.p2phd.adapter.NewsAdapter;
import com.sylato.calvanix.p2phd.adapter.NewsItem;
import com.sylato.calvanix.p2phd.datacenter.SerializableDataUtil;
import com.sylato.calvanix.util.DateUtils;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.UDPhd.util.MusicHelper;
import com.sylato.calvanix.util.PreferenceUtil;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.UDPhd.util.WeatherHelper;
import com.sylato.calvanix.util.dpUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import android.widget.Toast;

public class HomeP2PFragment extends BaseContentFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Filled by jiexiYiYuanData on the news thread and handed to the adapter by mNewsHandler
	 * message 0. onItemClick indexes this list by the clicked row position, so rows and list
	 * entries must stay in the same order.
	 */
	private List<NewsItem> allNewsDataList;
	AlertDialog PushMessageInfo;
	private ProgressBar progress_home;
	/**
	 * Request codes for startActivityForResult. onActivityResult acts on the first three only when
	 * requestCode and resultCode are the same constant. RESULT_LOAD_IMAGE needs only a non-null
	 * result Intent.
	 */
	public static final int MATCH_GATEWAY_RESULT = 101;
	public static final int MATCH_CAMERA_RESULT = 102;
	public static final int MATCH_CODE_RESULT = 103;
	public static final int RESULT_LOAD_IMAGE = 104;
	View view;
	View activity_guide_view;
	private ListView news_listview;
	private ListView content_listView;
	/**
	 * True from onCreateView or onResume until onPause. The environment thread and handler case 2
	 * rotate readings only while it is true, so a paused screen stops animating but the thread
	 * keeps polling every 500 ms.
	 */
	private boolean isruning = false;
	MediaPlayer alarmAudio;
	private PopupWindow popupWindow;
	private ListView news_listView;
	private LinearLayout news_discription_ll;
	private ListView news_content_listView;
	private RelativeLayout webview_rel;
	private LinearLayout news_ll;
	private ImageView news_img;
	private TextView news_name_tv;
	private TextView title_tv;
	private TextView title;
	private TextView match_code_exsit_name;
	private TextView match_code_exsit_name2;
	private boolean isPushLogOut = false;
	public RelativeLayout home_rl;
	View mPushMessageInfoView;
	private long PushLogOutTime = 0;
	/**
	 * Lock-out length in seconds after a remote log-out. isPushoff compares it with now/1000 minus
	 * pushoff_device_time. A gateway pushed off 10 s ago therefore blocks reconnection for another
	 * 20 s.
	 */
	private final int PUSHLOGOUTTIMEMIL = 30;
	public RelativeLayout home_first;
	private LinearLayout first_enter;
	private ImageView first_add_iv;
	/**
	 * Holds the single fragment made by getInstance. reConnection and isPushoff reach the hosting
	 * activity through it rather than through `this`.
	 */
	public static HomeP2PFragment mHomeP2PFragment;
	/**
	 * Index of the reading now shown from environmentInfoList. Handler case 2 advances it and
	 * wraps it to 0 when it reaches the list size, and a pushed reading resets it to 0. It is
	 * static, so it survives a new view.
	 */
	private static int env_i = 0;
	/**
	 * Written from several threads: handler case 1 appends on the main thread, the polling thread
	 * and initEnvData clear it, and the push listener replaces entries. Compound steps such as
	 * search-then-remove or bounds-check-then-get lock on the list itself.
	 */
	private volatile List<Env_Info> environmentInfoList = Collections.synchronizedList(new ArrayList<Env_Info>());
	/**
	 * Set when the user cancels the password dialog. While it is true, handler case 990 does not
	 * reopen the dialog. The dialog's OK button and a tap on the retry area clear it again.
	 */
	public boolean clickPwdCancelConnect = false;
	protected boolean isGetEnvSuccess;

	public static List<RoomInfo> roomInfoList = new ArrayList<RoomInfo>();
	/**
	 * The gateway this screen connects to; it stays at its old value if the device table is empty.
	 * Status handlers set online, offline and lineing together to describe one state: connected,
	 * disconnected or connecting.
	 */
	public static DeviceInfo currentGatewayInfo;
	/**
	 * Replaced by lists read from serialized files in initGateWayInfo and reConnection. A file
	 * that yields null is replaced with an empty list, so after either call these lists are never
	 * null.
	 */
	public static List<RoomDeviceInfo> mAllDeviceCollectionList = new ArrayList<RoomDeviceInfo>();
	public static List<RoomDeviceInfo> mAllIRDeviceCollectionList = new ArrayList<RoomDeviceInfo>();
	public static List<SceneTabInfo> mAllISceneTabInfoList = new ArrayList<SceneTabInfo>();
	/**
	 * Gates the login-success and login-failed toasts shown by the status listener and the
	 * add-device menu.
	 */
	public static boolean isNeedLoginErrorTip = true;
	public static boolean isP2P = true;
	// all camera devices of the current account
	public static List<DeviceInfo> allcameraList = new ArrayList<DeviceInfo>();
	/**
	 * Set by setFormattingSD and cleared by its 15 s timer or by alarm events 243 and 244, which
	 * report the result of a format.
	 */
	public static boolean FormattingSD;

	private AlertDialog dialog;
	private PairingDialog md;
	private LinearLayout info_ll;
	private LinearLayout ref_ll;
	private TextView ref_tip1_tv;
	private TextView ref_tip2_tv;
	private PopupWindow proPopWindow;
	private View mProPopView;
	private LinearLayout out_shield_on_ll;
	ImageView out_shield_on_iv;
	TextView out_shield_on_tv;
	ImageView out_shield_off_iv;
	TextView out_shield_off_tv;
	private ImageView device_buche_protect_iv;
	private TextView device_buche_protect_tv;
	ImageView dialog_add_image1;
	ImageView dialog_add_image2;
	ImageView dialog_add_image3;
	/**
	 * True while the add-device popup shows its main page. The back button uses it to choose
	 * between closing the popup and returning to the main page.
	 */
	boolean isMainMenu;
	public boolean isPasue;
	/**
	 * Once a home tile has started an activity this is true, and while it stays true the tile
	 * cases in onClick start nothing.
	 */
	public boolean isViolence;
	AlertDialog mAlertDialog;
	public AlertDialog mChangePwdDialog;
	Animation out;
	Animation in;

	private final int SleepTimeMS = 3000;
	MatchCodeCallbackDispatcher matchcodeManager = MatchCodeCallbackDispatcher.getInstance();
	AlarmProtectDispatcher protectStateManager = AlarmProtectDispatcher.getInstance();
	private EventHub mSDCardInfoCallBck_Manager = EventHub.getInstance();
	private boolean isProtection = false;
	private boolean isNewPro = false;
	private boolean isThisPage = false;
	private boolean isNeedSound = false;
	private boolean isNeedProState = false;
	/**
	 * Last known arm state: -1 unknown (the arming popup then refuses to open), 0 all on, 1 off, 2
	 * partial. The protect callback, handler case 1000 and the BucheProtectActivity result set it;
	 * changePro colours the popup from it.
	 */
	private int proState = -1;
	/**
	 * Target state chosen in the arming popup (0 on, 1 off). Handler case 1000 copies it into
	 * proState only when the gateway reports success; on failure it picks the failure toast.
	 */
	private int proNewState = -1;
	LoginDeviceDispatcher login = LoginDeviceDispatcher.getInstance();
	AdminRegisterCallbackDispatcher mPushCallback_Manager = AdminRegisterCallbackDispatcher.getInstance();
	DeviceDispatcher mDeviceCallBack = DeviceDispatcher.getInstance();
	/**
	 * Set by the environment push listener. The polling thread then skips its next refresh and
	 * sleeps an extra 3 s before clearing the flag, so a pushed reading stays on screen about 6 s.
	 */
	private boolean isPushEnv = false;
	/**
	 * Throttle for automatic reconnects in the status listener. A new reconnect is scheduled only
	 * when more than 3000 ms have passed since the last scheduled one.
	 */
	private long lasttime = 0;
	private long nowtime = 100000;
	private long ReconAlllasttime = 0;
	/**
	 * Lock held by GatewayConnectTask. Concurrent connect tasks therefore run StartPPPP and their
	 * 2 s wait one at a time.
	 */
	Object obj = new Object();
	EnvDispatcher env = EnvDispatcher.getInstance();
	EnvPushManager env_push = EnvPushManager.getInstance();
	/**
	 * Throttle for manual retry taps in onClick: a tap is accepted only when more than 3000 ms
	 * have passed since the last accepted one.
	 */
	long clicknowtime = 100000;
	long clicklasttime = 0;

	/**
	 * Returns the shared fragment, creating it on the first call. Later calls return the same
	 * object even after its view has been destroyed and rebuilt.
	 */
	public static HomeP2PFragment getInstance() {
		if (mHomeP2PFragment == null) {
			LogHelper.i("hhh", "HomeP2PFragment====" + mHomeP2PFragment);
			mHomeP2PFragment = new HomeP2PFragment();
		}
		LogHelper.i("hhh", "HomeP2PFragment====ccccc" + mHomeP2PFragment);
		return mHomeP2PFragment;
	}

	private void getEnvData() {
	}

	/**
	 * Called from the polling thread. Asks the main thread (handler case 2) to fade to the next
	 * reading, because views can only be changed there.
	 */
	private void refreshEnvData() {
		LogHelper.d("");
		handler.sendEmptyMessage(2);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The keep-screen-on flag is set on the hosting activity's window. It lasts as long as
		// that window, not just this fragment, and nothing here clears it.
		getActivity().getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		view = View.inflate(getActivity(), R.layout.fragment_home_p2p, null);
		webview_rel = (RelativeLayout) view.findViewById(R.id.webview_rel);
		// Both helpers report to mMusicHandler, which handles PREPARE_MUSIC, GET_WEATHER and the
		// clock tick. The handlers are set before fillMusicData and start so that messages posted
		// on start reach this fragment. onStop sets both handlers back to null.
		mMusicHelper.setmHandler(mMusicHandler);
		mWeatherHelper.setHandler(mMusicHandler);
		mMusicHelper.fillMusicData();
		mWeatherHelper.start();

		current_time_tv = (TextView) view.findViewById(R.id.current_time_tv);
		current_day_week_tv = (TextView) view
				.findViewById(R.id.current_day_week_tv);
		current_weather_temp_img = (ImageView) view
				.findViewById(R.id.current_weather_temp_img);
		current_weather_temp_tv = (TextView) view
				.findViewById(R.id.current_weather_temp_tv);
		current_weather_humidity_img = (ImageView) view
				.findViewById(R.id.current_weather_humidity_img);
		current_weather_humidity_tv = (TextView) view
				.findViewById(R.id.current_weather_humidity_tv);
		music_last_img = (ImageView) view.findViewById(R.id.music_last_img);
		music_play_img = (ImageView) view.findViewById(R.id.music_play_img);
		music_next_img = (ImageView) view.findViewById(R.id.music_next_img);

		music_name_tv = (TextView) view.findViewById(R.id.music_name_tv);
		music_name_tv.setOnClickListener(this);

		// Shows the date and time at once. getTime then refreshes the clock every minute from a
		// background thread.
		current_day_week_tv.setText(getCurrentDay());
		current_time_tv.setText(DateUtils.getStringTime("HH:mm"));
		getTime();

		// A new list for each created view. NewsFetchThread appends to this instance and
		// mNewsHandler passes it to the adapter.
		allNewsDataList = new ArrayList<NewsItem>();
		mNewsAdapter = new NewsAdapter(getActivity());
		news_listview = (ListView) view.findViewById(R.id.news_listview);
		news_listview.setAdapter(mNewsAdapter);
		news_listview.setOnItemClickListener(this);

		temperature_tv = (TextView) view.findViewById(R.id.temperature_tv);
		temperature_tv.setTextColor(Color.WHITE);
		// setTextSize with a bare number uses scaled pixels, so these are 18 sp on large screens
		// and 12 sp elsewhere. The same pattern repeats for the other three readout views.
		if (CalvaNixApplication.isLargeScreen) {
			temperature_tv.setTextSize(18);
		} else {
			temperature_tv.setTextSize(12);
		}
		temperature_tv.setText(getString(R.string.app_name));

		name_tv = (TextView) view.findViewById(R.id.name_tv);
		name_tv.setTextColor(Color.WHITE);
		if (CalvaNixApplication.isLargeScreen) {
			name_tv.setTextSize(18);
		} else {
			name_tv.setTextSize(12);
		}

		air_quality_tv = (TextView) view.findViewById(R.id.air_quality_tv);

		air_quality_tv.setTextColor(Color.WHITE);
		if (CalvaNixApplication.isLargeScreen) {
			air_quality_tv.setTextSize(18);
		} else {
			air_quality_tv.setTextSize(12);
		}
		air_quality_tv.setText(getString(R.string.home_tip1));
		if (CalvaNixApplication.isChineseLocale()) {
			air_quality_tv.setGravity(Gravity.CENTER_HORIZONTAL);
		} else {
			air_quality_tv.setGravity(Gravity.CENTER_HORIZONTAL);
		}

		humidity_tv = (TextView) view.findViewById(R.id.humidity_tv);

		humidity_tv.setTextColor(Color.WHITE);
		if (CalvaNixApplication.isLargeScreen) {
			humidity_tv.setTextSize(18);
		} else {
			humidity_tv.setTextSize(12);
		}
		humidity_tv.setText(getString(R.string.home_tip2));

		// Must run before the polling thread starts, because handler cases 2 and 3 call
		// startAnimation(out) and `out` is only loaded here.
		setAnimations();
		ref_ll = (LinearLayout) view.findViewById(R.id.ref_ll);
		ref_ll.setOnClickListener(this);
		ref_tip1_tv = (TextView) view.findViewById(R.id.ref_tip1_tv);
		ref_tip2_tv = (TextView) view.findViewById(R.id.ref_tip2_tv);
		info_ll = (LinearLayout) view.findViewById(R.id.info_ll);
		info_ll.setOnClickListener(this);
		view.findViewById(R.id.home_add_iv).setOnClickListener(this);

		// Order matters. initGateWayInfo loads the gateway, starts connecting and registers the
		// status listeners. The match-code listener comes next, and initEnvData then requests
		// readings only if the gateway is not marked offline.
		initGateWayInfo();
		initListenPushMatchcode();
		// SettingP2PFragment calls reConnection on this listener through its static field. onClick
		// sets it again before opening the gateway switch screen.
		SettingP2PFragment.mReConnectionListens = mReConnectionListens;
		initEnvData();
		isruning = true;

		// environment information polling thread
		final int gen = viewGeneration;
		new Thread() {

			public void run() {
				setName("environmentInfoList");
				// This thread ends once the view it was started for is destroyed. While paused
				// (isruning false) it only sleeps 500 ms per turn; while the gateway is absent or
				// offline it sleeps 4 s per turn.
				while (gen == viewGeneration) {
					if (isruning) {
						LogHelper.d("获取环境信息完毕  environmentInfoList个数："
								+ environmentInfoList.size()
								+ "      isruning=" + isruning);
						// Example of one pass with the gateway not offline and 2 stored readings:
						// 3 rounds of about 3 s each show the next reading. The list is then
						// cleared and all environment states are requested again.
						if (currentGatewayInfo != null
								&& !currentGatewayInfo.offline) {
							// If the environment callback was never set (the gateway was offline
							// in initEnvData), it is registered now that the gateway is up.
							if (env.getCallback() == null) {
								initEnvData();
							}
							// size() is read again on every round, so readings that arrive or a
							// clear during the loop change how many rounds run.
							for (int i = 0; i < environmentInfoList.size() + 1; i++) {

								if (isruning) {
									// A pushed reading was just shown by handler case 3, so this
									// round does not advance to the next reading.
									if (!isPushEnv) {

										refreshEnvData();

									}

									try {
										Thread.sleep(3000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}

									if (isPushEnv) {
										isPushEnv = false;
										try {
											Thread.sleep(3000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}

								}
							}
							// Replies to getAllEnvDevState come back through the EnvDispatcher
							// callback as handler message 1 and refill the list.
							if(currentGatewayInfo!=null){
								environmentInfoList.clear();
								ChannelManagement.getInstance().getAllEnvDevState(
										currentGatewayInfo.UID);
							}else{
								try {
									Thread.sleep(2300);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}else{
							// No gateway, or a gateway marked offline: wait 4 s, and `continue`
							// skips the 500 ms pause below.
							try {
								Thread.sleep(4000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							continue;
						}
					}
					// Runs on every pass, including while paused, so a paused screen costs one
					// wake-up every 500 ms.
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();

		// Fetches the news once per created view. onStop interrupts it and drops the reference.
		mMyNewsThread = new NewsFetchThread();
		mMyNewsThread.start();

		return view;
	}

	private String strUrl;
	private URL url;
	private BufferedReader buffer;
	/**
	 * Working state for NewsFetchThread is kept as fields. sb is emptied with setLength(0) at the
	 * start of each run, so a rerun does not append to the last response.
	 */
	private StringBuffer sb = new StringBuffer();
	private String line;

	/**
	 * Sends a plain HTTP GET and joins the response lines without separators. It parses the result
	 * into allNewsDataList and then posts message 0 so the adapter gets the list on the main
	 * thread. A network error skips the message and the list stays empty; a JSON error is caught
	 * inside the parser, so the message is still sent.
	 */
	class NewsFetchThread extends Thread {
		@Override
		public void run() {
			// Requests page 1 of the category named in the title parameter from the host given by
			// IPUtils.getHost().
			strUrl = "http://" + IPUtils.getHost() + "/109-35?title=国内&page=1&showapi_sign=YOUR_SHOWAPI_SIGN&showapi_appid=YOUR_SHOWAPI_APPID";
			try {
				url = new URL(strUrl);
				HttpURLConnection con = (HttpURLConnection) url
						.openConnection();
				buffer = new BufferedReader(new InputStreamReader(
						con.getInputStream()));
				sb.setLength(0);
				while ((line = buffer.readLine()) != null) {
					sb.append(line);
				}
				// Parsing runs before message 0 is sent, so the adapter receives the filled list.
				jiexiYiYuanData(sb);
				mNewsHandler.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Expects showapi_res_body.pagebean.contentlist. Each entry becomes NewsItem(pubDate, title,
	 * link) and is appended to the list. A missing key stops the loop, but entries already added
	 * stay.
	 */
	public void jiexiYiYuanData(StringBuffer sb) {
		try {
			JSONObject jo = new JSONObject(sb.toString());
			JSONObject result_jo = jo.getJSONObject("showapi_res_body");
			JSONObject pagebean_jo = result_jo.getJSONObject("pagebean");
			JSONArray jsonArray = pagebean_jo.getJSONArray("contentlist");
			JSONObject jo1;
			for (int i = 0; i < jsonArray.length(); i++) {
				jo1 = (JSONObject) jsonArray.get(i);
				String date = jo1.getString("pubDate");
				String title = jo1.getString("title");
				// img_src holds the entry's link; onItemClick later opens it as the item's url.
				String img_src = jo1.getString("link");
				NewsItem item = new NewsItem(date, title, img_src);
				allNewsDataList.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same parsing as jiexiYiYuanData, for a response where showapi_res_body sits one level down
	 * under "result". Entries are appended, not replaced.
	 */
	public void jiexiNews(StringBuffer sb) {
		try {
			JSONObject jo = new JSONObject(sb.toString());
			JSONObject result_jo = jo.getJSONObject("result");
			JSONObject result_jo1 = result_jo.getJSONObject("showapi_res_body");
			JSONObject pagebean_jo = result_jo1.getJSONObject("pagebean");
			JSONArray jsonArray = pagebean_jo.getJSONArray("contentlist");
			JSONObject jo1;
			for (int i = 0; i < jsonArray.length(); i++) {
				jo1 = (JSONObject) jsonArray.get(i);
				String date = jo1.getString("pubDate");
				String title = jo1.getString("title");
				String img_src = jo1.getString("link");
				NewsItem item = new NewsItem(date, title, img_src);
				allNewsDataList.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private TextView current_time_tv;
	private TextView current_day_week_tv;
	private ImageView current_weather_temp_img;
	private TextView current_weather_temp_tv;
	private ImageView current_weather_humidity_img;
	private TextView current_weather_humidity_tv;
	private ImageView music_last_img;
	private ImageView music_play_img;
	private ImageView music_next_img;
	private TextView music_name_tv;
	private NewsFetchThread mMyNewsThread;
	private NewsAdapter mNewsAdapter;
	private TextView temperature_tv;
	private TextView name_tv;
	private TextView air_quality_tv;
	private TextView humidity_tv;

	/**
	 * Runs on the main thread through GET_WEATHER. It compares the helper's status text with
	 * localized strings, and the first match sets the icon. If nothing matches, the previous icon
	 * stays.
	 */
	public void setWeather() {
		if (mWeatherHelper.weather_status.equals(getActivity()
				.getString(R.string.sun))) {
			current_weather_temp_img
					.setImageResource(R.drawable.home_icon_sunny);
		} else if (mWeatherHelper.weather_status.equals(getActivity()
				.getString(R.string.rain1))
				|| mWeatherHelper.weather_status.equals(getActivity()
						.getString(R.string.rain2))
				|| mWeatherHelper.weather_status.equals(getActivity()
						.getString(R.string.rain2))) {
			current_weather_temp_img
					.setImageResource(R.drawable.home_icon_rains);
		} else if (mWeatherHelper.weather_status.equals(getActivity()
				.getString(R.string.cloud))
				|| mWeatherHelper.weather_status.equals(getActivity()
						.getString(R.string.sun_cloud))) {
			current_weather_temp_img
					.setImageResource(R.drawable.home_icon_cloudy);
		} else if (mWeatherHelper.weather_status.equals(getActivity()
				.getString(R.string.overcast))) {
			current_weather_temp_img
					.setImageResource(R.drawable.home_icon_overcast);
		} else if (mWeatherHelper.weather_status.equals(getActivity()
				.getString(R.string.thunder_shower))) {
			current_weather_temp_img
					.setImageResource(R.drawable.home_icon_thunder_shower);
		} else if (mWeatherHelper.weather_status.equals(getActivity()
				.getString(R.string.thunder_shower))) {
			current_weather_temp_img
					.setImageResource(R.drawable.home_icon_thunder_shower);
		}
		LogHelper.d("mWeatherHelper.weather_status:"
				+ mWeatherHelper.weather_status);
		// Temperature and humidity are written whatever the status text is; concatenating with ""
		// turns the numbers into text.
		current_weather_temp_tv.setText(mWeatherHelper.temp + "");
		current_weather_humidity_tv.setText(mWeatherHelper.hum + "");
	}

	/**
	 * Builds text such as "3<month>15<day> <weekday>" from localized suffix strings.
	 * Calendar.MONTH counts from 0, hence the +1.
	 */
	public String getCurrentDay() {
		StringBuffer sb = new StringBuffer();
		Calendar calendar = Calendar.getInstance();
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, so subtracting 1 gives 0 to 6.
		// Example: Wednesday is 4, giving 3 and R.string.week33; Sunday gives 0 and
		// R.string.week77.
		int currentDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		String currentWeek = null;
		switch (currentDay) {
		case 0:
			currentWeek = getActivity().getString(R.string.week77);
			break;
		case 1:
			currentWeek = getActivity().getString(R.string.week11);
			break;
		case 2:
			currentWeek = getActivity().getString(R.string.week22);
			break;
		case 3:
			currentWeek = getActivity().getString(R.string.week33);
			break;
		case 4:
			currentWeek = getActivity().getString(R.string.week44);
			break;
		case 5:
			currentWeek = getActivity().getString(R.string.week55);
			break;
		case 6:
			currentWeek = getActivity().getString(R.string.week66);
			break;

		default:
			break;
		}
		return sb.append(month + getActivity().getString(R.string.month)
				+ day + getActivity().getString(R.string.day) + " " + currentWeek).toString();
	}
	
	private boolean canRefreshTime = true;
	/**
	 * Each view records this value when it starts its background loops. volatile makes the
	 * increment in onDestroyView visible to those threads.
	 */
	private volatile int viewGeneration = 0;
	
	public void getTime() {
		// refreshes the clock once a minute
		final int gen = viewGeneration;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// canRefreshTime is never set to false here; the clock thread runs until the view
				// it was started for is destroyed.
				while(canRefreshTime && gen == viewGeneration) {
					// The first tick is sent at once and then every 60 s. Because ticks are not
					// aligned to the minute, the shown HH:mm can lag the real time by up to a
					// minute.
					mMusicHandler.sendEmptyMessage(222);
					try {
						Thread.sleep(1000*60);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	/**
	 * Index into MusicHelper's track list. The previous and next buttons wrap it around the ends
	 * of the list.
	 */
	private int currentMusicPosition = 0;
	public int clickCount = 0;
	
	/**
	 * Overrides dispatchMessage, not handleMessage, so Runnables posted to this handler are never
	 * run; only the `what` codes below have any effect. Message 5555 resets clickCount.
	 */
	public Handler mNewsHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch(msg.what) {
			case 0:
				mNewsAdapter.setData(allNewsDataList);
				break;
				
			case 5555:
				clickCount = 0;
				break;
			}
		}
	};
	
	private MusicHelper mMusicHelper = MusicHelper.getInstance();
	
	private WeatherHelper mWeatherHelper = WeatherHelper.getInstance();
	
	/**
	 * A no-argument Handler is bound to the Looper of the thread that constructs the fragment.
	 * Messages from the helper threads and the clock thread therefore reach the views on that
	 * thread.
	 */
	public Handler mMusicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			// The three music buttons get their listeners only here, after a track list exists,
			// because onClick indexes mMusicBeanList directly.
			case PREPARE_MUSIC:
				music_name_tv.setText(mMusicHelper.mMusicBeanList.get(currentMusicPosition).musicName);
				mMusicHelper.start();
				music_last_img.setOnClickListener(HomeP2PFragment.this);
				music_play_img.setOnClickListener(HomeP2PFragment.this);
				music_next_img.setOnClickListener(HomeP2PFragment.this);
				break;
				
			case GET_WEATHER:
				setWeather();
				break;
				
			case 222:
				current_time_tv.setText(DateUtils.getStringTime("HH:mm"));
				break;
			}
		}
	};

	/**
	 * Compile-time constants, so they are valid case labels in mMusicHandler even though they are
	 * declared after it.
	 */
	private final int PREPARE_MUSIC = 0x000d;
	private final int GET_WEATHER = 0x000a;

	/**
	 * Main-thread dispatcher for the listeners and the polling thread. It covers environment
	 * display (1, 2, 3), dialogs (990, 1001), the camera list (11122), arm/disarm results (1000,
	 * 110 to 114) and delete results (121, 122). onStop removes everything still queued on it,
	 * including delayed reconnects.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			LogHelper.d("");
			switch (msg.what) {
			case 1:
				// environment info received
				Env_Info info = (Env_Info) msg.obj;
				environmentInfoList.add(info);
				LogHelper.d("获取环境信息完毕add   environmentInfoList个数："
						+ environmentInfoList.size());
				break;
			case 2:
				if (isruning) {
					// With no readings, the default texts are shown instead of fading between
					// empty entries.
					if (environmentInfoList.size() == 0) {
						resetHomeEnvInfo();
						break;
					}

					// The fade-out ends in amimListener, which fades back in and shows the reading
					// at env_i. env_i is advanced below first, so the next reading appears.
					// Example: 3 readings and env_i 2 gives 3, which wraps to 0, so item 0 is
					// shown.
					temperature_tv.startAnimation(out);
					name_tv.startAnimation(out);
					air_quality_tv.startAnimation(out);
					humidity_tv.startAnimation(out);
					LogHelper.d("获取环境信息完毕  environmentInfoList个数："
							+ environmentInfoList.size());
					env_i += 1;
					if (env_i >= environmentInfoList.size()) {
						env_i = 0;
					}
				}
				break;
			case 3:
				// The push listener has already put this reading at index 0 and set env_i to 0. It
				// is written now, and the fade's end shows the same entry again.
				temperature_tv.startAnimation(out);
				name_tv.startAnimation(out);
				air_quality_tv.startAnimation(out);
				humidity_tv.startAnimation(out);
				Env_Info info1 = (Env_Info) msg.obj;
				upDataInHome(info1);
				break;
			case 990:
				// Skips the dialog if it is already open or the user has cancelled it, so repeated
				// password errors do not stack dialogs.
				if ((mChangePwdDialog != null && mChangePwdDialog.isShowing())
						|| clickPwdCancelConnect) {
					break;
				}
				showPWDDialo();
				break;
			case 1001:
				String userName = "" + msg.obj.toString();
				showApprovalUserDialo(userName);
				break;
			case 11122:
				// DataCenterManager receives this handler in onResume. The copied list is then
				// connected on a separate thread because StartCameraPPPPOther sleeps between
				// cameras.
				List<DeviceInfo> other = DataCenterManager.getInstance()
						.getAllCameraListbyHander();
				if (other != null && allcameraList != null) {
					allcameraList.clear();
					for (int i = 0; i < other.size(); i++) {
						allcameraList.add(other.get(i));
					}
					new Thread(new OtherCameraConnectTask()).start();
				}
				break;
			case 1000:// 接收设备推送的布撤防状态
				// arg1 1 means success, from SceneTableCallbackManager.onModeChanged or
				// AdminSecurityCallbackProxy.onToggle. On success the requested state becomes the
				// current one; on failure the toast depends on whether on (0) or off (1) was
				// requested.
				if (msg.arg1 == 1) {
					proState = proNewState;
					changeProtectionImg(proNewState);
					if (proPopWindow != null) {
						proPopWindow.dismiss();
					}

				} else {
					if (proNewState == 0) {
						ToastUtils.showShort(getActivity(),
								R.string.their_error);
					} else if (proNewState == 1) {
						ToastUtils.showShort(getActivity(),
								R.string.machine_error);
					}
				}
				break;
			case 110:
				// isProtection decides which message and sound play. MediaPlayer.create returns
				// null when the sound cannot be prepared, hence the null checks before start.
				if (!isProtection) {
					ToastUtils.showShort(getActivity(), R.string.machine_success);
					if (CalvaNixApplication.isChineseLocale()) {
						alarmAudio = MediaPlayer.create(getActivity(),
								R.raw.disarming_success_ch);
					} else {
						alarmAudio = MediaPlayer.create(getActivity(),
								R.raw.disarming_success);
					}
					if (alarmAudio != null) {
						alarmAudio.setLooping(false);
						alarmAudio.start();
					}
					if (mAlertDialog != null) {
						mAlertDialog.dismiss();
					}

				} else {
					if (CalvaNixApplication.isChineseLocale()) {
						alarmAudio = MediaPlayer.create(getActivity(),
								R.raw.arming_success_ch);
					} else {
						alarmAudio = MediaPlayer.create(getActivity(),
								R.raw.arming_success);
					}
					if (alarmAudio != null) {
						alarmAudio.setLooping(false);
						alarmAudio.start();
					}
					if (getActivity() != null) {
						ToastUtils.showShort(getActivity(),
								R.string.their_success);
					}

				}
				if (proPopWindow != null) {
					proPopWindow.dismiss();
				}
				break;
			case 111:// 布防成功
				// Sent by the protect listener for state 0. isNeedSound comes from its isPush
				// argument, so the sound and toast appear only for pushed changes, while the popup
				// colours update either way.
				if (isNeedSound) {
					ToastUtils.showShort(getActivity(), R.string.their_success);
					if (CalvaNixApplication.isChineseLocale()) {
						alarmAudio = MediaPlayer.create(getActivity(),
								R.raw.arming_success_ch);
					} else {
						alarmAudio = MediaPlayer.create(getActivity(),
								R.raw.arming_success);
					}
					if (alarmAudio != null) {
						alarmAudio.setLooping(false);
						alarmAudio.start();
					}
				}

				changePro();
				changeProtectionImg(0);
				break;

			case 112:// 撤防成功
				if (isNeedSound) {
					ToastUtils.showShort(getActivity(), R.string.machine_success);
					if (CalvaNixApplication.isChineseLocale()) {
						alarmAudio = MediaPlayer.create(getActivity(),
								R.raw.disarming_success_ch);
					} else {
						alarmAudio = MediaPlayer.create(getActivity(),
								R.raw.disarming_success);
					}
					if (alarmAudio != null) {
						alarmAudio.setLooping(false);
						alarmAudio.start();
					}
				}
				changePro();
				changeProtectionImg(1);
				break;
			case 113:// 半布防状态
				changePro();
				changeProtectionImg(2);
				break;
			case 114:// 设置布防失败
				// Sent for state 5 after a fresh defence-state request has already gone out from
				// the listener.
				String strTip = getString(R.string.edit_failure);
				ToastUtils.showLong(getActivity(), strTip);
				break;
			case 121:
				// Sent by mDeviceCallBack.onStatusCode. On success with an open add dialog, that
				// dialog is closed and a new PairingDialog is opened in its place; arg1 is not
				// read.
				getHelper().showMessage(R.string.del_success);

				if (dialog != null) {
					dialog.dismiss();
					md = new PairingDialog(getActivity());
					md.show();
				}
				break;
			case 122:
				getHelper().showMessage(R.string.del_failure);
				break;
			}
		}
	};

	/**
	 * Attached only to `out`, so each fade-out ends with a fade-in and fresh text. The bounds
	 * check runs under the list's lock because the polling thread may clear the list between the
	 * fades.
	 */
	private Animation.AnimationListener amimListener = new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {
			LogHelper.d("");
		}

		public void onAnimationRepeat(Animation animation) {
			LogHelper.d("");
		}

		public void onAnimationEnd(Animation animation) {
			LogHelper.d("");
			temperature_tv.startAnimation(in);
			name_tv.startAnimation(in);
			air_quality_tv.startAnimation(in);
			humidity_tv.startAnimation(in);
			synchronized (environmentInfoList) {
				if (env_i < environmentInfoList.size()) {
					upDataInHome(environmentInfoList.get(env_i));
				}
			}

		}
	};

	/**
	 * Posted with a 2 s delay by the status listener. It starts GatewayConnectTask on its own
	 * thread so that task's 2 s sleep stays off the main thread.
	 */
	private Runnable connectdevice = new Runnable() {
		@Override
		public void run() {
			try {
				new Thread(new GatewayConnectTask()).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Runs when another screen asks for a reconnect. Unless the gateway is inside its push-off
	 * lock-out, it marks the gateway disconnected, reloads the cached lists and the
	 * DataCenterManager state from disk, and starts a connect attempt.
	 */
	SettingP2PFragment.ReConnectionListens mReConnectionListens = new SettingP2PFragment.ReConnectionListens() {

		@Override
		public void reConnection() {
			if(!isPushoff()){
				isPushLogOut=false;
				LogHelper.d(getClass().getSimpleName(),"reConnection："+"  nickName :"+currentGatewayInfo.nickName+"  UID:"+currentGatewayInfo.UID);
				DatabaseManager manager=new DatabaseManager(HomeP2PFragment.getInstance().getActivity());
				// Clears the stored push-off flag with the current time in seconds, so a restart
				// does not find the gateway still locked out.
				manager.updateIsPushOff(currentGatewayInfo.UID, 0, (int) (System.currentTimeMillis() / 1000));
				if (currentGatewayInfo != null) {
					// Marking the gateway offline is required: GatewayConnectTask only connects a
					// gateway whose offline flag is set.
					currentGatewayInfo.online = false;
					currentGatewayInfo.offline = true;
					currentGatewayInfo.lineing = false;
					mAllDeviceCollectionList = (List<RoomDeviceInfo>) SerializableDataUtil
							.readP2PObject(CalvaNixApplication.p2pSensorDataDir);
					mAllIRDeviceCollectionList = (List<RoomDeviceInfo>) SerializableDataUtil
							.readP2PObject(CalvaNixApplication.p2pIrDataDir);
					mAllISceneTabInfoList = (List<SceneTabInfo>) SerializableDataUtil
							.readP2PObject(CalvaNixApplication.p2pScenarioDataDir);
					if (mAllDeviceCollectionList == null)
						mAllDeviceCollectionList = new ArrayList<RoomDeviceInfo>();
					if (mAllIRDeviceCollectionList == null)
						mAllIRDeviceCollectionList = new ArrayList<RoomDeviceInfo>();
					if (mAllISceneTabInfoList == null)
						mAllISceneTabInfoList = new ArrayList<SceneTabInfo>();
					// A null result is passed on as setManager(null), so no earlier gateway's
					// data-center state is left behind.
					DataCenterManager manager1 = (DataCenterManager) SerializableDataUtil
							.readObject();
						if(manager1!=null){
							LogHelper.d("2222222222set Manager Data "+manager1);
							DataCenterManager.getInstance().setManager(manager1);
						}else{
							LogHelper.d("2222222222set Manager Data "+manager1);
							DataCenterManager.getInstance().setManager(null);
						}
						DataCenterManager.currentGatewayInfo=currentGatewayInfo;
				}
				// The connecting text is shown before ConnectDevice starts its thread, and the
				// environment panel is reset because the old readings belong to the old session.
				setIsConnecting(true, "");
				changeConnectNetGateImg(false);
				ConnectDevice();
				resetHomeEnvInfo();
			}
		}
	};

	/**
	 * Puts the environment panel back to its default texts. The guards cover calls that arrive
	 * before the views exist or after the fragment has left its activity.
	 */
	private void resetHomeEnvInfo() {
		LogHelper.d("");
		if (temperature_tv != null && air_quality_tv != null && getActivity() != null) {
			temperature_tv.setText(getActivity().getResources().getString(R.string.app_name));
			air_quality_tv.setText(getActivity().getResources().getString(R.string.home_tip1));
			if (CalvaNixApplication.isChineseLocale()) {
				air_quality_tv.setGravity(Gravity.CENTER_HORIZONTAL);
			} else {
				air_quality_tv.setGravity(Gravity.CENTER_HORIZONTAL);
			}
			humidity_tv.setText(getActivity().getResources().getString(R.string.home_tip2));
			name_tv.setText("");
		}
	}

	/**
	 * Maps arm-state codes for the current gateway to handler messages 111, 112 and 113. State 5
	 * asks the gateway for its defence state again and reports a failure, and other codes are
	 * ignored. onPause removes this listener, and setCallBack sets it again in onResume.
	 */
	private void initprotectManager() {
		LogHelper.d("");
		protectStateManager.setCallback(new PresetListListener() {
			@Override
			public void onPresetList(String uid, int state, boolean isPush) {
				if (uid.equals(currentGatewayInfo.UID)) {
					isNeedSound = isPush;
					if (state == 0) {
						proState = 0;
						handler.sendEmptyMessage(111);
					} else if (state == 1) {
						proState = 1;
						handler.sendEmptyMessage(112);
					} else if (state == 2) {
						proState = 2;
						handler.sendEmptyMessage(113);
					} else if (state == 5) {
						ChannelManagement.getInstance().getAlarmDefenceState(currentGatewayInfo.UID);
						handler.sendEmptyMessage(114);
					}
				}
			}
		});
	}

	/**
	 * Reads the top activity of the first running task and matches it with contains. A short name
	 * such as "Home" matches any class name that includes it. Since API 21, getRunningTasks
	 * returns only the caller's own tasks.
	 */
	public static boolean getRunningActivityName(String nameString) {
		LogHelper.d("");
		boolean isActimName = false;
		ActivityManager activityManager = (ActivityManager) CalvaNixApplication
				.getInstance().getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String runningActivity = activityManager.getRunningTasks(1).get(0).topActivity
				.getClassName();
		if (runningActivity.contains(nameString)) {
			isActimName = true;
		} else {
			LogHelper.v("deviceinfo", "name runningActivity =" + runningActivity
					+ "    name=" + nameString);
		}
		return isActimName;
	}

	/**
	 * Drives the pairing flow while PairingDialog md is open and debugFlag is set. A received code
	 * closes the dialog, plays a sound and opens the edit screen for MATCH_CODE_RESULT;
	 * onActivityResult then opens a fresh PairingDialog. A saved code shows MatchCodePopupHelper's
	 * popup.
	 */
	private void initListenPushMatchcode() {
		LogHelper.d("");
		matchcodeManager.setCallback(new SensorMatchListener() {
			@Override
			public void onMatchStart() {
			}

			@Override
			public void onMatchCodeReceived(final sSensorMatchCodeInfoType matchInfo) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Clearing debugFlag and md on the first callback makes later callbacks
						// for the same pairing do nothing.
						if (CalvaNixApplication.debugFlag && md != null) {
							md.setTime(false);
							md.dismiss();
							md = null;
							CalvaNixApplication.debugFlag = false;
							LogHelper.v("PushData",
									"PushData \u5df2\u7ecf\u5bf9\u8fc7,\u5bf9\u7801\u6210\u529f msSensorInfoType ="
									+ (int) matchInfo.sensortype);
							if (CalvaNixApplication.isChineseLocale()) {
								alarmAudio = MediaPlayer.create(getActivity(),
										R.raw.connection_successful_ch1);
							} else {
								alarmAudio = MediaPlayer.create(getActivity(),
										R.raw.connection_successful);
							}
							if (alarmAudio != null) {
								alarmAudio.setLooping(false);
								alarmAudio.start();
							}
							// The match info goes out as the "device" extra, and the result comes
							// back in onActivityResult under MATCH_CODE_RESULT.
							Intent intent = new Intent(getActivity(),
									Matchcode_EditDeviceActivity.class);
							intent.putExtra("device", matchInfo);
							startActivityForResult(intent, MATCH_CODE_RESULT);
							popupWindow.dismiss();
						}
					}
				});
			}

			@Override
			public void onMatchStop() {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getHelper().showMessageLong(R.string.setting_sensor_invaild);
					}
				});
			}

			@Override
			public void onMatchCodeSaved(final sSensorMatchCodeInfoType matchInfo) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (CalvaNixApplication.debugFlag && md != null) {
							if (md != null) {
								md.setTime(false);
								md.dismiss();
								md = null;
								CalvaNixApplication.debugFlag = false;
							}
							showMatchcodePopWindown(matchInfo);
						}
					}
				});
			}
		});
	}

	private void showMatchcodePopWindown(sSensorMatchCodeInfoType type) {
		LogHelper.d("");
		MatchCodePopupHelper.getInstance().showMatchCodePopup(getActivity(), type);
	}

	/**
	 * Asks for a new gateway password after a password error (status 8). OK stores it in the
	 * database and in memory and starts one connect attempt. Cancel also starts an attempt but
	 * sets clickPwdCancelConnect so the dialog does not reappear.
	 */
	private void showPWDDialo() {
		LogHelper.d("");
		mChangePwdDialog = new AlertDialog.Builder(getActivity(),
				CalvaNixApplication.getInstance().getDialogTheme()).create();
		View pwdView = mChangePwdDialog.getLayoutInflater().inflate(
				R.layout.item_camera_pwd_change_home, (ViewGroup) null);
		mChangePwdDialog.setView(pwdView);
		mChangePwdDialog.setCanceledOnTouchOutside(false);
		final EditText pwd_et = (EditText) pwdView.findViewById(R.id.camera_connect_pwd_et);
		TextView cancel_tv = (TextView) pwdView.findViewById(R.id.name_change_cancel);
		TextView ok_tv = (TextView) pwdView.findViewById(R.id.name_change_ok);
		pwd_et.setHint(getString(R.string.camera_connect_pwd_change));
		ok_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a gateway there is nothing to store, so the dialog just closes.
				if (currentGatewayInfo == null) {
					mChangePwdDialog.dismiss();
				} else {
					String pwd = pwd_et.getText().toString();
					// An empty password shows a message and leaves the dialog open.
					if (pwd.length() == 0) {
						getHelper().showMessage(R.string.configuration_info);
					} else {
						new DatabaseManager(getActivity())
								.updateGatewayAdministartorPwd(currentGatewayInfo.UID, pwd);
						currentGatewayInfo.viewPassword = pwd;
						new Thread(new GatewayConnectTask()).start();
						setIsConnecting(true, "");
						clickPwdCancelConnect = false;
						mChangePwdDialog.dismiss();
					}
				}
			}
		});
		cancel_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentGatewayInfo == null) {
					mChangePwdDialog.dismiss();
				} else {
					// With connect_count at 20, GatewayConnectTask still allows 40 more attempts
					// before its limit of 60.
					currentGatewayInfo.connect_count = 20;
					new Thread(new GatewayConnectTask()).start();
					clickPwdCancelConnect = true;
					mChangePwdDialog.dismiss();
				}
			}
		});
		mChangePwdDialog.show();
	}

	/**
	 * Loads the newest gateway row, registers it with ChannelManagement and as a push tag, and
	 * restores cached lists and DataCenterManager state from disk. It then stops every open
	 * channel, connects the gateway if there is one, and registers the status listeners last.
	 */
	public void initGateWayInfo() {
		LogHelper.d("");
		SQLiteDatabase db = new DatabaseManager(getActivity()).getReadableDatabase();
		// Sorted newest first by adddevice_time and capped at 50 rows, although only the first row
		// is used.
		Cursor cursor = db.query("device",
				new String[] { "_id", "dev_nickName", "dev_uid",
						"dev_name", "dev_pwd", "view_acc",
						"view_pwd", "event_notification",
						"adddevice_time", "snapshot",
						"ask_format_sdcard", "camera_public",
						"is_harassment", "is_pushoff",
						"pushoff_device_time" }, null, null,
				null, null, " adddevice_time DESC LIMIT 50 ");
		// With an empty table, currentGatewayInfo keeps whatever value it had before, because it
		// is static and is not reset here.
		if (cursor.moveToNext()) {
			long db_id = cursor.getLong(0);
			String dev_nickName = cursor.getString(1);
			String dev_uid = cursor.getString(2);
			String view_acc = cursor.getString(5);
			String view_pwd = cursor.getString(6);
			int event_notification = cursor.getInt(7);
			int adddevice_time = cursor.getInt(8);
			cursor.getBlob(9);
			cursor.getInt(10);
			cursor.getInt(11);
			cursor.getInt(12);
			currentGatewayInfo = new DeviceInfo(db_id, dev_uid, dev_nickName, dev_uid,
					view_acc, view_pwd, "", event_notification, adddevice_time, null);
			currentGatewayInfo.is_pushoff = cursor.getInt(13);
			currentGatewayInfo.pushoff_device_time = cursor.getInt(14);
			// Registers the gateway with its nickname, UID and view credentials, and adds its UID
			// as a push notification tag.
			ChannelManagement.getInstance().AddCameraItem(dev_nickName, dev_uid, view_acc, view_pwd);
			NotificationTagManager.getInstance().listTags();
			NotificationTagManager.getInstance().addTag(currentGatewayInfo.UID);
			LogHelper.d(getClass().getSimpleName(),
					"\u6570\u636e\u5e93\u4e2d\u8bbe\u5907\uff1a  nickName :" + currentGatewayInfo.nickName + "   UID:"
					+ currentGatewayInfo.UID + "  adddevice_time:" + currentGatewayInfo.adddevice_time + "  view_acc:"
					+ currentGatewayInfo.viewAccount
					+ "   is_pushoff:" + currentGatewayInfo.is_pushoff + "  pushoff_device_time:"
					+ currentGatewayInfo.pushoff_device_time);
		}
		cursor.close();
		db.close();
		mAllDeviceCollectionList = (List<RoomDeviceInfo>) SerializableDataUtil
				.readP2PObject(CalvaNixApplication.p2pSensorDataDir);
		mAllIRDeviceCollectionList = (List<RoomDeviceInfo>) SerializableDataUtil
				.readP2PObject(CalvaNixApplication.p2pIrDataDir);
		mAllISceneTabInfoList = (List<SceneTabInfo>) SerializableDataUtil
				.readP2PObject(CalvaNixApplication.p2pScenarioDataDir);
		if (mAllDeviceCollectionList == null)
			mAllDeviceCollectionList = new ArrayList<RoomDeviceInfo>();
		if (mAllIRDeviceCollectionList == null)
			mAllIRDeviceCollectionList = new ArrayList<RoomDeviceInfo>();
		if (mAllISceneTabInfoList == null)
			mAllISceneTabInfoList = new ArrayList<SceneTabInfo>();
		DataCenterManager manager = (DataCenterManager) SerializableDataUtil.readObject();
		// Every open channel is stopped before ConnectDevice, so a channel from an earlier gateway
		// does not stay open next to the new one.
		ChannelManagement.getInstance().StopPPPPAll();
		if (manager != null) {
			LogHelper.d("3333333set Manager Data " + manager);
			DataCenterManager.getInstance().setManager(manager);
		} else {
			LogHelper.d("3333333set Manager Data " + manager);
			DataCenterManager.getInstance().setManager(null);
		}
		DataCenterManager.currentGatewayInfo = currentGatewayInfo;
		// With no gateway nothing connects; setCallBack still runs so later status events are
		// handled.
		if (currentGatewayInfo != null) {
			ConnectDevice();
		}
		setCallBack();
	}

	/**
	 * Registers every listener this screen needs: login status, scene table, admin toggle, user
	 * approval, alarms, arm state, remote log-out and device events. It is called from
	 * initGateWayInfo, onResume and the retry tap, and builds new listener objects each time.
	 */
	public void setCallBack() {
		LogHelper.d("");
		login.setCallback(new StatusListener() {
			@Override
			public void onStatusDetail(final int status, final String uid, final boolean isAdmin, int extra) {
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The checks below are independent ifs, not one chain, so a status can
							// run more than one block. Status 9, for example, runs both its early
							// block and its else-if branch.
							if (currentGatewayInfo != null
									&& uid.equals(currentGatewayInfo.UID)) {
								LogHelper.d(getClass().getSimpleName(),
										"  message=" + status + "currentGatewayInfo.UID ="
										+ currentGatewayInfo.UID);
								currentGatewayInfo.connectionStatus = status;
								currentGatewayInfo.isAdmin = isAdmin;
								if (isAdded()) {
									setIsConnecting(false, "");
								}
								// On connect, asks for the defence state, advanced info, SD-card
								// info of every camera and all environment states, and sets the
								// gateway's push name.
								if (status == 2) {
									ChannelManagement.getInstance()
											.getAlarmDefenceState(currentGatewayInfo.UID);
									ChannelManagement.getInstance()
											.PPPPGetDevAdvanceInfoCTL(currentGatewayInfo.UID);
									getAllSDCardInfo();
									setIsConnecting(false, "");
									showTipInfo(false, "", "");
									ChannelManagement.getInstance()
											.getAllEnvDevStateForce(currentGatewayInfo.UID);
									ChannelManagement.getInstance()
											.LogindeviceSetPushName(currentGatewayInfo.UID,
											currentGatewayInfo.nickName);
								}
								// Failure statuses: the gateway is marked disconnected and every
								// channel is stopped. Except for status 8, a reconnect is
								// scheduled 2 s later.
								if (status == 5 || status == 3 || status == 6 || status == 7 || status == 8) {
									changeConnectNetGateImg(false);
									setIsConnecting(true, "");
									showTipInfo(true, getString(R.string.welcome_tip3),
											getString(R.string.refresh_tx));
									if (currentGatewayInfo != null) {
										String state = getHelper().getString(R.string.state_disconnected);
										currentGatewayInfo.Status = state;
										currentGatewayInfo.online = false;
										currentGatewayInfo.offline = true;
										currentGatewayInfo.lineing = false;
									}
									ChannelManagement.getInstance().StopPPPP(currentGatewayInfo.UID);
									ChannelManagement.getInstance().StopPPPPAll();
									nowtime = System.currentTimeMillis();
									// lasttime starts at 0, so the first failure always schedules.
									// Example: failures at t=0 and t=2000 ms schedule only once,
									// and one at t=3500 ms schedules again.
									if (status != 8 && nowtime - lasttime > 3000) {
										lasttime = nowtime;
										handler.postDelayed(connectdevice, 2000);
										setIsConnecting(true, "" + getString(R.string.login_pwd_error));
									}
								}
								// Session limit reached: the gateway is marked offline with that
								// state text, and only this gateway's channel is stopped here.
								if (status == 9) {
									if (currentGatewayInfo != null) {
										String state = getHelper().getString(R.string.IOTC_ER_EXCEED_MAX_SESSION);
										currentGatewayInfo.Status = state;
										currentGatewayInfo.online = false;
										currentGatewayInfo.offline = true;
										currentGatewayInfo.lineing = false;
										changeConnectNetGateImg(false);
										ToastUtils.showShort(getActivity(), "" + state);
										showTipInfo(true, getString(R.string.welcome_tip3),
												getString(R.string.refresh_tx));
									}
									ChannelManagement.getInstance().StopPPPP(currentGatewayInfo.UID);
								}
								// Connecting: lineing is the only flag set, so the offline checks
								// elsewhere treat the gateway as not offline.
								if (status == 0) {
									String state = getHelper().getString(R.string.state_connecting);
									currentGatewayInfo.Status = state;
									currentGatewayInfo.online = false;
									currentGatewayInfo.offline = false;
									currentGatewayInfo.lineing = true;
									changeConnectNetGateImg(false);
									setIsConnecting(true, "");
									showTipInfo(true, getString(R.string.welcome_tip3),
											getString(R.string.refresh_tx));
								}
								// On success the stored readings are dropped and the environment
								// callback is registered again, so the panel refills from this
								// session.
								if (status == 2) {
									if (isNeedLoginErrorTip) {
										ToastUtils.showShort(getActivity(), R.string.login_scuess);
									}
									changeConnectNetGateImg(true);
									showTipInfo(true, getString(R.string.welcome_tip1),
											getString(R.string.welcome_tip2));
									String state = getHelper().getString(R.string.state_connected);
									currentGatewayInfo.Status = state;
									currentGatewayInfo.online = true;
									currentGatewayInfo.offline = false;
									currentGatewayInfo.lineing = false;
									setIsConnecting(false, "");
									showTipInfo(false, "", "");
									// initEnvData then sees offline == false set just above and
									// sends the request.
									if (environmentInfoList != null) {
										environmentInfoList.clear();
									}
									initEnvData();
									if (allcameraList != null && allcameraList.size() == 0) {
									}
								} else if (status == 8) {
									// Message 990 opens the password dialog unless it is already
									// open or was cancelled.
									ToastUtils.showShort(getActivity(), R.string.login_pwd_error);
									handler.sendEmptyMessage(990);
									changeConnectNetGateImg(false);
									setIsConnecting(true, getString(R.string.login_pwd_error));
									showTipInfo(true, getString(R.string.login_pwd_error),
											getString(R.string.btnRetry));
								} else if (status == 9) {
									if (currentGatewayInfo != null) {
										String state = getHelper().getString(R.string.IOTC_ER_EXCEED_MAX_SESSION);
										currentGatewayInfo.Status = state;
										currentGatewayInfo.online = false;
										currentGatewayInfo.offline = true;
										currentGatewayInfo.lineing = false;
										changeConnectNetGateImg(false);
										setIsConnecting(true, getString(R.string.login_failed));
										ToastUtils.showShort(getActivity(), "" + state);
										showTipInfo(true, getString(R.string.welcome_tip4),
												getString(R.string.refresh_tx));
									}
									ChannelManagement.getInstance().StopPPPP(currentGatewayInfo.UID);
									ChannelManagement.getInstance().StopPPPPAll();
								} else if (status != 10 && status != 0) {
									if (isNeedLoginErrorTip) {
										ToastUtils.showShort(getActivity(), R.string.login_failed);
									}
									changeConnectNetGateImg(false);
									setIsConnecting(true, getString(R.string.login_failed));
									showTipInfo(true, getString(R.string.welcome_tip3),
											getString(R.string.refresh_tx));
								}
								// Status 10 re-sends the login with the stored account and
								// password; it and status 0 (connecting) are kept out of the
								// failure branch above.
								if (status == 10) {
									ChannelManagement.getInstance().loginDevice(currentGatewayInfo.UID,
											currentGatewayInfo.viewAccount, currentGatewayInfo.viewPassword);
								}
								// Status 11 shows its own tip and stops every channel, with no
								// reconnect scheduled.
								if (status == 11) {
									changeConnectNetGateImg(false);
									showTipInfo(true, getString(R.string.tx_welcome_nothomeload),
											getString(R.string.btnRetry));
									ChannelManagement.getInstance().StopPPPP(currentGatewayInfo.UID);
									ChannelManagement.getInstance().StopPPPPAll();
								}
								// Status 12 marks the gateway disconnected, stops every channel
								// and shows the no-user tip both in the panel and as a long toast.
								if (status == 12) {
									changeConnectNetGateImg(false);
									setIsConnecting(true, getString(R.string.welcome_tip_nouser));
									showTipInfo(true, getString(R.string.welcome_tip_nouser),
											getString(R.string.welcome_tip_nouser2));
									if (currentGatewayInfo != null) {
										String state = getHelper().getString(R.string.state_disconnected);
										currentGatewayInfo.Status = state;
										currentGatewayInfo.online = false;
										currentGatewayInfo.offline = true;
										currentGatewayInfo.lineing = false;
									}
									ChannelManagement.getInstance().StopPPPP(currentGatewayInfo.UID);
									ChannelManagement.getInstance().StopPPPPAll();
									ToastUtils.showLong(getActivity(), getString(R.string.welcome_tip_nouser));
								}
							} else {
								// Status for a UID other than the gateway's. Unknown UIDs have
								// their channel stopped. Known cameras log in again on 10, ask for
								// state and info on 2, and on failure (5, 3, 6, 7) are restarted
								// after 1 s.
								final DeviceInfo info = getexistCamera(uid);
								if (info == null) {
									ChannelManagement.getInstance().StopPPPP(uid);
								} else if (status != 5 && status != 3 && status != 6 && status != 7) {
									if (status == 10) {
										ChannelManagement.getInstance().loginDevice(info.UID,
												info.viewAccount, info.viewPassword);
									} else if (status == 2) {
										ChannelManagement.getInstance().getAlarmDefenceState(info.UID);
										ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(info.UID);
									}
								} else {
									ChannelManagement.getInstance().StopPPPP(uid);
									// connect_count is checked when the retry is scheduled and
									// raised inside it, so counts 0 to 4 give at most five retries
									// per camera.
									if (info != null && info.connect_count < 5) {
										handler.postDelayed(new Runnable() {
											@Override
											public void run() {
												info.connect_count++;
												StartPPPP(info.nickName, info.UID,
														info.viewAccount, info.viewPassword);
											}
										}, 1000);
									}
								}
							}
						}
					});
				}
			}

			@Override
			public void onStatus(boolean passed) {
				if (isThisPage) {
					if (passed) {
						ChannelManagement.getInstance()
								.callSecuritySceneTable_AllOff(currentGatewayInfo.UID);
					} else {
						ToastUtils.showShort(getActivity(), R.string.machine_error);
					}
				}
			}
		});
		SceneTableCallbackManager.getInstance().setCallback(new MultiStateListener() {
			@Override
			public void onReady(boolean success) {
			}

			@Override
			public void onFailed(boolean success, int index) {
			}

			@Override
			public void onProgress(boolean success, int index) {
			}

			// Both this and AdminSecurityCallbackProxy.onToggle become handler message 1000, with
			// arg1 1 for success.
			@Override
			public void onModeChanged(int index, boolean success) {
				Message msg = new Message();
				msg.arg1 = success ? 1 : 0;
				msg.what = 1000;
				handler.sendMessage(msg);
			}
		});
		AdminSecurityCallbackProxy.getInstance().setCallback(new ToggleListener() {
			@Override
			public void onToggle(boolean success) {
				Message msg = new Message();
				msg.arg1 = success ? 1 : 0;
				msg.what = 1000;
				handler.sendMessage(msg);
			}
		});
		// A text pushed by the gateway is passed as message 1001, which shows the user-approval
		// dialog with it as the user name.
		mPushCallback_Manager.setCallback(new TextListener() {
			@Override
			public void onText(String text) {
				Message msg = new Message();
				msg.what = 1001;
				msg.obj = text;
				handler.sendMessage(msg);
			}
		});
		// Acts only on alarms from the current gateway. Events 243 and 244 end an SD-card format;
		// 43 and 44 may open the alarm page and post a notification. Any other event does the same
		// on small screens and then requests fresh environment readings.
		AlarmMessageManager.getInstance().setCallback(new AlarmListener() {
			@Override
			public void onAlarm(final AlarmMessage alarmMessage) {
				if (getActivity() == null) {
					return;
				}
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlarmMessageActivity.isbaiduComing = false;
						alarmMessage.alarmTime.substring(11, alarmMessage.alarmTime.length());
						if (currentGatewayInfo != null
								&& alarmMessage.uid.equals(currentGatewayInfo.UID)) {
							// Both preferences default to false, so nothing is shown until the
							// user turns them on.
							boolean showAlarmPage = PreferenceUtil.getInstance().getBoolean("SYS_PUSH_NOTIFICATION", false);
							boolean showInStatusBar = PreferenceUtil.getInstance().getBoolean("SHOWN_MSG_IN_STATUSBAR", false);
							// After a successful format, SD-card info is requested again for every
							// camera so the new state replaces the old one.
							if (alarmMessage.eventtype == 243) {
								FormattingSD = false;
								ToastUtils.showShort(getActivity(),
										getString(R.string.tips_format_sdcard_success));
								for (DeviceInfo info : allcameraList) {
									ChannelManagement.getInstance().getSDCardInfo(info.UID);
								}
							} else if (alarmMessage.eventtype == 244) {
								FormattingSD = false;
								ToastUtils.showShort(getActivity(),
										getString(R.string.tips_format_sdcard_failed));
							} else if (alarmMessage.eventtype == 43) {
								// The alarm area text is replaced with the camera name that
								// ChannelManagement has for this UID.
								String name = ChannelManagement.getInstance().getexistCamera(alarmMessage.uid).getName();
								alarmMessage.alarmarea = name;
								if (showAlarmPage) {
									Intent intent = new Intent(getActivity(),
											AlarmMessageActivity.class).putExtra("alarmMessage", alarmMessage);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									getActivity().startActivity(intent);
								}
								if (showInStatusBar) {
									// Adding 0 months changes nothing, so the notification time is
									// simply the current time.
									Calendar calendar = Calendar.getInstance();
									calendar.setTimeZone(TimeZone.getDefault());
									calendar.setTimeInMillis(System.currentTimeMillis());
									calendar.add(Calendar.MONTH, 0);
									Intent intent = new Intent(getActivity(), MessageCenterActivity.class);
									// Request code 0 with FLAG_UPDATE_CURRENT makes every alarm
									// share one PendingIntent. Together with notification id 1,
									// each new alarm replaces the previous notification instead of
									// adding another.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(),
											0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
									Notification.Builder builder = new Notification.Builder(getActivity());
									builder.setSmallIcon(CalvaNixApplication.appIconRes);
									builder.setTicker(currentGatewayInfo.nickName + "\t"
											+ alarmMessage.alarmEventText());
									builder.setContentTitle(getText(R.string.netgatepush));
									builder.setContentText(currentGatewayInfo.nickName + "\t"
											+ alarmMessage.alarmEventText());
									builder.setWhen(calendar.getTimeInMillis());
									builder.setDefaults(Notification.DEFAULT_ALL);
									builder.setAutoCancel(true);
									builder.setContentIntent(pendingIntent);
									Notification notification = builder.build();
									NotificationManager notificationManager = (NotificationManager) getActivity()
											.getSystemService("notification");
									notification.flags |= Notification.FLAG_AUTO_CANCEL;
									// eventNotification maps directly onto the defaults bits: 1
									// sound, 2 vibrate, 3 both, 0 none. It overrides the
									// setDefaults(Notification.DEFAULT_ALL) above.
									if (alarmMessage.eventNotification == 3) {
										notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
									} else if (alarmMessage.eventNotification == 2) {
										notification.defaults = Notification.DEFAULT_VIBRATE;
									} else if (alarmMessage.eventNotification == 1) {
										notification.defaults = Notification.DEFAULT_SOUND;
									} else if (alarmMessage.eventNotification == 0) {
										notification.defaults = 0;
									}
									notificationManager.notify(1, notification);
								}
							} else if (alarmMessage.eventtype == 44) {
								if (alarmMessage.uid.equals(currentGatewayInfo.UID)) {
									ChannelManagement.getInstance().getexistCamera(alarmMessage.uid).getName();
									if (showAlarmPage) {
										Intent intent = new Intent(getActivity(),
												AlarmMessageActivity.class).putExtra("alarmMessage", alarmMessage);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										getActivity().startActivity(intent);
									}
									if (showInStatusBar) {
										Calendar calendar = Calendar.getInstance();
										calendar.setTimeZone(TimeZone.getDefault());
										calendar.setTimeInMillis(System.currentTimeMillis());
										calendar.add(Calendar.MONTH, 0);
										Intent intent = new Intent(getActivity(), MessageCenterActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
										PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(),
												0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
										Notification.Builder builder = new Notification.Builder(getActivity());
										builder.setSmallIcon(CalvaNixApplication.appIconRes);
										builder.setTicker(currentGatewayInfo.nickName + "\t"
												+ alarmMessage.alarmEventText());
										builder.setContentTitle(getText(R.string.netgatepush));
										builder.setContentText(currentGatewayInfo.nickName + "\t"
												+ alarmMessage.alarmEventText());
										builder.setWhen(calendar.getTimeInMillis());
										builder.setDefaults(Notification.DEFAULT_ALL);
										builder.setAutoCancel(true);
										builder.setContentIntent(pendingIntent);
										Notification notification = builder.build();
										NotificationManager notificationManager = (NotificationManager) getActivity()
												.getSystemService("notification");
										notification.flags |= Notification.FLAG_AUTO_CANCEL;
										if (alarmMessage.eventNotification == 3) {
											notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
										} else if (alarmMessage.eventNotification == 2) {
											notification.defaults = Notification.DEFAULT_VIBRATE;
										} else if (alarmMessage.eventNotification == 1) {
											notification.defaults = Notification.DEFAULT_SOUND;
										} else if (alarmMessage.eventNotification == 0) {
											notification.defaults = 0;
										}
										notificationManager.notify(1, notification);
									}
								}
							} else if (alarmMessage.uid.equals(currentGatewayInfo.UID)) {
								if (showAlarmPage) {
									if (!CalvaNixApplication.isLargeScreen) {
										Intent intent = new Intent(getActivity(),
												AlarmMessageActivity.class).putExtra("alarmMessage", alarmMessage);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										getActivity().startActivity(intent);
									} else if (alarmMessage.eventtype == 39) {
										Intent intent = new Intent("Action.my.alarmMessage_real_time");
										intent.putExtra("alarmMessage", alarmMessage);
										LocalBroadcastManager.getInstance(getActivity())
												.sendBroadcast(intent);
									}
								}
								if (showInStatusBar) {
									Calendar calendar = Calendar.getInstance();
									calendar.setTimeZone(TimeZone.getDefault());
									calendar.setTimeInMillis(System.currentTimeMillis());
									calendar.add(Calendar.MONTH, 0);
									Intent intent = new Intent(getActivity(), MessageCenterActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(),
											0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
									Notification.Builder builder = new Notification.Builder(getActivity());
									builder.setSmallIcon(CalvaNixApplication.appIconRes);
									builder.setTicker(currentGatewayInfo.nickName + "\t"
											+ alarmMessage.alarmEventText());
									builder.setContentTitle(getText(R.string.netgatepush_alarminfo));
									builder.setContentText(currentGatewayInfo.nickName + "\t"
											+ alarmMessage.alarmEventText());
									builder.setWhen(calendar.getTimeInMillis());
									builder.setDefaults(Notification.DEFAULT_ALL);
									builder.setAutoCancel(true);
									builder.setContentIntent(pendingIntent);
									Notification notification = builder.build();
									NotificationManager notificationManager = (NotificationManager) getActivity()
											.getSystemService("notification");
									// This notification keeps DEFAULT_ALL; eventNotification is
									// not applied in this branch.
									notification.flags |= Notification.FLAG_AUTO_CANCEL;
									notificationManager.notify(1, notification);
								}
								// Environment readings are requested again after an alarm.
								initEnvData();
							}
						}
					}
				});
			}
		});
		initprotectManager();
		// The gateway logged this client out. The push-off flag is stored with the current time,
		// the gateway is marked disconnected and its channel stopped. isPushoff then blocks
		// reconnects for PUSHLOGOUTTIMEMIL seconds.
		RemoteStatusManager.getInstance().setCallback(new DoneListener() {
			@Override
			public void onDone() {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Stored in seconds, the same unit as pushoff_device_time.
						PushLogOutTime = System.currentTimeMillis() / 1000;
						new DatabaseManager(HomeP2PFragment.getInstance().getActivity())
								.updateIsPushOff(currentGatewayInfo.UID, 1,
								(int) (System.currentTimeMillis() / 1000));
						if (currentGatewayInfo != null) {
							currentGatewayInfo.pushoff_device_time = (int) (System.currentTimeMillis() / 1000);
							currentGatewayInfo.is_pushoff = 1;
							String state = getHelper().getString(R.string.state_disconnected);
							currentGatewayInfo.Status = state;
							currentGatewayInfo.online = false;
							currentGatewayInfo.offline = true;
							currentGatewayInfo.lineing = false;
						}
						ChannelManagement.getInstance().StopPPPP(currentGatewayInfo.UID);
						showLogOutTip();
					}
				});
			}
		});
		// Only onStatusCode is handled; the other device events are ignored on this screen.
		mDeviceCallBack.setCallback(new DeviceEventDetailListener() {
			@Override
			public void onClosed(boolean success) {
			}

			@Override
			public void onSensorRemoved(AVIOCTRLDEFs.sSensorInfoType type, boolean success) {
			}

			@Override
			public void onDeviceEvent(DeviceStateInfo stateInfo, boolean isLast) {
			}

			@Override
			public void onSensorAdded(AVIOCTRLDEFs.sSensorInfoType sensor, boolean isLast) {
			}

			// The index goes out as arg1 of message 121, although handler case 121 does not read
			// it.
			@Override
			public void onStatusCode(boolean success, int index) {
				if (success) {
					Message msg = new Message();
					msg.what = 121;
					msg.arg1 = index;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(122);
				}
			}

			@Override
			public void onReady(boolean success) {
			}

			@Override
			public void onOptionChanged(boolean getResult, boolean updateResult) {
			}

			@Override
			public void onSensorUpdated(AVIOCTRLDEFs.sSensorInfoType sensor, boolean isLast) {
			}
		});
	}

	/**
	 * Tells the admin which user asked for access to which gateway. OK opens user management, and
	 * both buttons close the dialog; tapping outside does not close it.
	 */
	private void showApprovalUserDialo(String userName) {
		LogHelper.d("");
		final AlertDialog approvalDialog = new AlertDialog.Builder(getActivity(), R.style.Theme_Transparent).create();
		View approvalView = approvalDialog.getLayoutInflater().inflate(R.layout.item_approval_user_home, (ViewGroup) null);
		approvalDialog.setView(approvalView);
		approvalDialog.setCanceledOnTouchOutside(false);
		TextView tip_tv = (TextView) approvalView.findViewById(R.id.apply_user_tip_tv);
		TextView cancel_tv = (TextView) approvalView.findViewById(R.id.name_change_cancel);
		TextView ok_tv = (TextView) approvalView.findViewById(R.id.name_change_ok);
		// Only the Chinese text gets two leading tabs.
		if (CalvaNixApplication.isChineseLocale()) {
			tip_tv.setText("\t\t" + getString(R.string.user_apply_tip1) + userName + getString(R.string.user_apply_tip2) + " "
					+ currentGatewayInfo.nickName + " " + getString(R.string.user_apply_tip3));
		} else {
			tip_tv.setText(getString(R.string.user_apply_tip1) + userName + getString(R.string.user_apply_tip2) + " "
					+ currentGatewayInfo.nickName + " " + getString(R.string.user_apply_tip3));
		}
		ok_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), UserManagementActivity.class));
				approvalDialog.dismiss();
			}
		});
		cancel_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				approvalDialog.dismiss();
			}
		});
		approvalDialog.show();
	}

	/**
	 * Only the connected case does anything: it asks the gateway for data-change info and tells
	 * DataCenterManager to check for changes.
	 */
	private void changeConnectNetGateImg(boolean isConnected) {
		LogHelper.d("");
		if (isConnected) {
			ChannelManagement.getInstance().getGateWayDataChangeInfo(currentGatewayInfo.UID);
			DataCenterManager.getInstance().setcheckDataChange();
		}
	}

	private void changeProtectionImg(int state) {
		LogHelper.d("");
	}

	/**
	 * Only `out` gets a listener, so the chain is fade-out, then fade-in with new text, with
	 * nothing run after the fade-in.
	 */
	private void setAnimations() {
		LogHelper.d("");
		out = AnimationUtils.loadAnimation(getActivity(), R.anim.out_to_top);
		in = AnimationUtils.loadAnimation(getActivity(), R.anim.in_from_bottom);
		out.setAnimationListener(amimListener);
	}

	private void startanimation() {
		LogHelper.d("");
		Animation rotation = AnimationUtils.loadAnimation(CalvaNixApplication
				.getInstance().getApplicationContext(),
				R.anim.image_rotation_fast);
	}

	/**
	 * Called from onPause to detach the animation objects from the four readout views.
	 */
	public void setNullAnimation() {
		LogHelper.d("");
		temperature_tv.setAnimation(null);
		name_tv.setAnimation(null);
		air_quality_tv.setAnimation(null);
		humidity_tv.setAnimation(null);
	}

	/**
	 * Three values are temperature and humidity in hundredths plus light as a whole number.
	 * Example: {2350, 4510, 120} shows "23.5℃", "…:45.1%" and "…:120LX". A single value shows the
	 * signal text from getMessageSignl, and other lengths leave the views unchanged.
	 */
	private void upDataInHome(Env_Info info) {
		LogHelper.d("");
		if (info != null) {
			short[] envState = info.getEnvState();
			if (envState.length == 3) {
				// 100.0 forces floating-point division, so 2350 becomes 23.5 and not 23.
				temperature_tv.setText(envState[0] / 100.0 + "\u2103");
				name_tv.setText("" + StringUtils.getStringFromByte(info.getcDefeneAreaName()));
				air_quality_tv.setText(getActivity().getString(R.string.tx_message_light) + ":" + envState[2] / 1 + "LX");
				humidity_tv.setText(getActivity().getString(R.string.tx_message_hum) + ":" + envState[1] / 100.0 + "%");
			} else if (envState.length == 1) {
				temperature_tv.setText("");
				name_tv.setText("" + StringUtils.getStringFromByte(info.getcDefeneAreaName()));
				air_quality_tv.setText("  " + info.getMessageSignl(getActivity()));
				humidity_tv.setText(" ");
			}
		}
	}

	/**
	 * Copies DataCenterManager's camera list into allcameraList in place and connects the
	 * non-gateway cameras on a separate thread. A null list leaves everything unchanged.
	 */
	private void initIPcData() {
		List<DeviceInfo> cameraList = DataCenterManager.getInstance().getAllCameraList();
		if (cameraList != null) {
			allcameraList.clear();
			for (int i = 0; i < cameraList.size(); i++) {
				allcameraList.add(cameraList.get(i));
			}
			new Thread(new OtherCameraConnectTask()).start();
		}
	}

	/**
	 * Runs only when a gateway is known and not marked offline. It asks for all environment states
	 * and registers two listeners: regular replies reach handler message 1, and pushed readings
	 * replace any entry with the same sensor index at the front of the list and reach handler
	 * message 3.
	 */
	private void initEnvData() {
		LogHelper.d("");
		if (currentGatewayInfo != null && !currentGatewayInfo.offline) {
			ChannelManagement.getInstance().getAllEnvDevState(currentGatewayInfo.UID);
			// The request is sent before the list is cleared, so replies queued for handler
			// message 1 still add to the emptied list.
			environmentInfoList.clear();
			env.setCallback(new EnvStateListener() {
				@Override
				public void onEnvState(Env_Info envInfo, boolean isEnd) {
					if (isEnd) {
						isGetEnvSuccess = true;
					} else {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = envInfo;
						handler.sendMessage(msg);
					}
				}
			});
			// Pushed readings can arrive while the polling thread clears or reads the list, so the
			// remove-and-insert below is done under the list's lock.
			env_push.setCallback(new EnvInfoListener() {
				@Override
				public void onEnvInfo(Env_Info pushInfo) {
					synchronized (environmentInfoList) {
						for (int i = 0; i < environmentInfoList.size(); i++) {
							Env_Info info = environmentInfoList.get(i);
							// Matching is by sensor index. Example: a push for index 4 removes the
							// stored index-4 entry, and the new reading is put at position 0.
							if (pushInfo.getbSensorIndex() == info.getbSensorIndex()) {
								environmentInfoList.remove(i);
								break;
							}
						}
						isPushEnv = true;
						environmentInfoList.add(0, pushInfo);
					}
					env_i = 0;
					Message msg = new Message();
					msg.what = 3;
					msg.obj = pushInfo;
					handler.sendMessage(msg);
				}
			});
		}
	}

	/**
	 * Returns true only while the gateway is pushed off and fewer than PUSHLOGOUTTIMEMIL seconds
	 * have passed. Otherwise it clears the flag in the database and in memory and returns false.
	 * Example: pushed off at T and checked at T+12 gives a toast with 18 s left; checked at T+30
	 * it returns false.
	 */
	private boolean isPushoff() {
		LogHelper.d("");
		boolean is_pushOff = true;
		DatabaseManager manager = new DatabaseManager(HomeP2PFragment
				.getInstance().getActivity());
		// While the flag is set, the database time is rewritten to now, but the in-memory
		// pushoff_device_time keeps the original log-out time used below.
		if (currentGatewayInfo.is_pushoff == 1) {
			manager.updateIsPushOff(currentGatewayInfo.UID, 1,
					(int) (System.currentTimeMillis() / 1000));
			// The log-out tip is posted to the handler because this method also runs on
			// GatewayConnectTask threads.
			if (System.currentTimeMillis() / 1000
					- currentGatewayInfo.pushoff_device_time < PUSHLOGOUTTIMEMIL) {

				ToastUtils.showLong(getActivity(),
						getActivity().getText(R.string.welcome_tip_logout)
								+ ","
								+ (PUSHLOGOUTTIMEMIL
										- System.currentTimeMillis() / 1000 + currentGatewayInfo.pushoff_device_time)
								+ "s "
								+ getActivity().getText(
										R.string.welcome_tip_logout2));
				handler.post(new Runnable() {
					@Override
					public void run() {
						showLogOutTip();
					}
				});
				return is_pushOff;
			}
		}
		// Also refreshes pushoff_device_time to now whenever the gateway is found not pushed off.
		manager.updateIsPushOff(currentGatewayInfo.UID, 0,
				(int) (System.currentTimeMillis() / 1000));
		currentGatewayInfo.is_pushoff = 0;
		currentGatewayInfo.pushoff_device_time = (int) (System
				.currentTimeMillis() / 1000);
		is_pushOff = false;
		return is_pushOff;
	}

	/**
	 * Asks every camera in allcameraList for SD-card info and advanced info. Replies come through
	 * the EventHub listener registered by setSDCallBack.
	 */
	public static void getAllSDCardInfo(){
		LogHelper.d("");
		for (DeviceInfo c : allcameraList) {
			ChannelManagement.getInstance().getSDCardInfo(c.UID);
			ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(c.UID);
		}
	}

	/**
	 * Restores the clock and track name, resumes the environment rotation and registers every
	 * listener again. It resets the panel if there are no readings and hands `handler` to
	 * DataCenterManager for camera-list updates.
	 */
	@Override
	public void onResume() {
		super.onResume();
		LogHelper.d("huhuhu", "homeP2PFragment--------------onResume");
		current_time_tv.setText(DateUtils.getStringTime("HH:mm"));
		if(mMusicHelper.mMusicBeanList.size() > 0){
			music_name_tv.setText(mMusicHelper.mMusicBeanList.get(currentMusicPosition).musicName);
		}
		isruning = true;
		isThisPage = true;
		// setCallBack runs again because onPause removed the arm-state listener.
		setCallBack();
		initEnvData();
		initErrorMessageBack();
		Log.i("ppp", allcameraList.size() + "================");
		if (environmentInfoList.size() == 0) {
			resetHomeEnvInfo();
		}
		// Lets DataCenterManager send message 11122 to this handler.
		DataCenterManager.getInstance().camerahandler=handler;
	}

	/**
	 * Opens the clicked news link in a browser, but only for http or https links.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		Uri uri = Uri.parse(allNewsDataList.get(position).url);
		String scheme = uri.getScheme();
		// A link without a scheme has a null scheme, fails both checks and is ignored, as are
		// links with other schemes.
		if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
			return;
		}
		Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
		viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		startActivity(viewIntent);
	}

	/**
	 * Turns gateway error codes into toasts through ErrorCodeRegisterControl. Codes with no tip
	 * text show nothing.
	 */
	private void initErrorMessageBack() {
		LogHelper.d("");
		ErrorMessageManager.getInstance().setCallback(new IntResultListener() {
			@Override
			public void onIntResult(final int iErrorCode) {
				// Posting to `handler` runs the toast on the main thread 500 ms later. A toast
				// still pending at onStop is dropped with the handler's queue.
				handler.postDelayed(new Runnable() {
					public void run() {
						String Error = ErrorCodeRegisterControl
								.getErrorTipByErrorCode(iErrorCode);
						if (Error != null) {
							ToastUtils.showShort(getActivity(), Error);
						}
					}
				}, 500);
			}
		});
	}

	/**
	 * Stops the environment rotation and removes the arm-state listener, so arm-state pushes are
	 * ignored until onResume registers it again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		LogHelper.d("");
		LogHelper.d(getClass().getSimpleName(), "");
		isruning = false;
		isThisPage = false;

		setNullAnimation();

		// The other listeners stay registered while paused; only this one is removed.
		protectStateManager.setCallback(null);
	}

	/**
	 * Handles the results of the add-gateway, pairing, per-device arming and image-picker screens;
	 * any other combination of codes is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogHelper.d(getClass().getSimpleName(), "    requestCode ="
				+ requestCode + "    resultCode =" + resultCode);
		// A new gateway was added, so the full gateway setup runs again and picks the newest
		// database row.
		if (requestCode == MATCH_GATEWAY_RESULT
				&& resultCode == MATCH_GATEWAY_RESULT) {
			ToastUtils.show(getActivity(), "onActivityResult=====", Toast.LENGTH_LONG);
			initGateWayInfo();

		}
		if (requestCode == MATCH_CODE_RESULT && resultCode == MATCH_CODE_RESULT) {
			md = new PairingDialog(getActivity());
			md.show();
		}
		// 123 is the per-device arming screen. A missing proState extra gives -1, and the arming
		// popup then refuses to open until the state is known again.
		if (requestCode == 123 && resultCode == 123) {
			proState = data.getIntExtra("proState", -1);
			isNeedProState = false;
			changeProtectionImg(proState);
		}

		// Looks up the picked image's file path through the MediaStore DATA column; the cursor is
		// closed right after the read.
		if (requestCode == RESULT_LOAD_IMAGE && data != null) {
			// picked from the gallery
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getActivity().getContentResolver().query(
					selectedImage, filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Both background loops check viewGeneration, so incrementing it ends them after their current
	 * sleep: up to about 60 s for the clock and a few seconds for the environment thread.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		viewGeneration++;
	}

	@Override
	public void onStart() {
		super.onStart();
		LogHelper.d(getClass().getSimpleName(), "");
	}

	/**
	 * Removes everything still queued on `handler` (delayed reconnects, error toasts, retries),
	 * detaches the music and weather helpers and interrupts the news thread. System.gc only asks
	 * the VM to collect.
	 */
	@Override
	public void onStop() {
		super.onStop();
		LogHelper.d("huhuhu", "homeP2PFragment--------------onStop");
		LogHelper.d(getClass().getSimpleName(), "");
		handler.removeCallbacksAndMessages(null);
		mMusicHelper.setmHandler(null);
		mWeatherHelper.setHandler(null);
		if (mMyNewsThread != null) {
			mMyNewsThread.interrupt();
			mMyNewsThread = null;
		}
		System.gc();
	}

	/**
	 * Sets only the retry-area text; showTipInfo decides whether that area is visible. An empty
	 * tip shows the loading text, and the tip must not be null.
	 */
	private void setIsConnecting(boolean isConnecting, String tip) {
		if (isConnecting) {
			if (tip.equals("")) {
				ref_tip1_tv.setText("" + getText(R.string.tx_welcome_homeloading));
				ref_tip2_tv.setText("");
			} else {
				ref_tip1_tv.setText("" + tip);
				ref_tip2_tv.setText("");
			}
		} else {
			ref_tip1_tv.setText("" + getText(R.string.tx_welcome_home));
			ref_tip2_tv.setText("");
		}
	}

	/**
	 * Handles taps for the home screen and its panels. Tile actions need a connected gateway, and
	 * most also need isDefaultIsGateway to be true.
	 */
	@Override
	public void onClick(View v) {
		LogHelper.d("");
		switch (v.getId()) {
		case R.id.left_ll:
			temperature_tv.startAnimation(out);
			name_tv.startAnimation(out);
			air_quality_tv.startAnimation(out);
			humidity_tv.startAnimation(out);

			break;
		case R.id.info_ll:
		case R.id.ref_ll:
		case R.id.left_iv:
			clickPwdCancelConnect = false;
			clicknowtime = System.currentTimeMillis();
			// The short-circuit order matters: isPushoff, which can write to the database and show
			// a toast, runs only after the 3 s throttle and the offline check pass. Example: taps
			// at 0, 1.5 and 3.2 s with clicklasttime 0 accept the first and third.
			if(clicknowtime-clicklasttime>3000&& currentGatewayInfo!=null&&currentGatewayInfo.offline && !isPushoff()){
				isPushLogOut = false;
				clicklasttime=clicknowtime;
			setCallBack();
			ConnectDevice();
			if(currentGatewayInfo!=null){
				setIsConnecting(true,"");
				showTipInfo(true, getString(R.string.welcome_tip1),
						getString(R.string.welcome_tip2));
				// Resetting connect_count restarts GatewayConnectTask's 60-attempt limit for this
				// retry.
				currentGatewayInfo.connect_count=0;
			}
			
			}
			break;
		case R.id.left_ll2:
			if (currentGatewayInfo == null || currentGatewayInfo.offline) {
				ToastUtils.showShort(getActivity(), R.string.please_loginoradd_netgate);
				return;
			}
			// The popup is built on first use. While proState is -1 the popup does not open,
			// because changePro would have no state to highlight.
			if (proPopWindow == null) {
				initProPopWindow();
			}
			if(proState == -1){
				ToastUtils.showShort(getActivity(), R.string.loading_pro);
				return;
			}
			changePro();
			// Dp2Px(50) shifts the popup up 50 dp from the anchor's bottom edge.
			proPopWindow.showAsDropDown(v,0,-Dp2Px(50));
			break;
		case R.id.right_image:
		case R.id.right_image_guide:
			break;
		case R.id.home_add_iv_ll:
		case R.id.home_add_iv:
			showAddNetGateway();
			break;
		case R.id.first_add_iv:
			showAddNetGateway();
			break;
		// Previous wraps from the first track to the last. Example with 5 tracks: position 0
		// becomes 4.
		case R.id.music_last_img:
			mMusicHelper.isPlaying = true;
			music_play_img.setImageResource(R.drawable.play_press);
			if (currentMusicPosition == 0) {
				currentMusicPosition = mMusicHelper.mMusicBeanList.size() - 1;
			} else {
				currentMusicPosition -= 1;
			}
			MusicBean mMusicBean = mMusicHelper.mMusicBeanList.get(currentMusicPosition);
			music_name_tv.setText(mMusicBean.musicName);
			mMusicHelper.sendMessage(mMusicBean);
			break;
		// With no player yet, starts the current track. Otherwise it toggles isPlaying and then
		// restarts or pauses; the icon is play_press while playing and stop_press while paused.
		case R.id.music_play_img:
			if(mMusicHelper.mediaPlayer == null) {
				MusicBean mMusicBean1 = mMusicHelper.mMusicBeanList.get(currentMusicPosition);
				music_name_tv.setText(mMusicBean1.musicName);
				mMusicHelper.sendMessage(mMusicBean1);
				music_play_img.setImageResource(R.drawable.play_press);
				return;
			}
			mMusicHelper.isPlaying = !mMusicHelper.isPlaying;
			if(mMusicHelper.isPlaying) {
				mMusicHelper.restart();
				music_play_img.setImageResource(R.drawable.play_press);
				return;
			} 
			mMusicHelper.pause();
			music_play_img.setImageResource(R.drawable.stop_press);
			break;
		case R.id.music_next_img:
			mMusicHelper.isPlaying = true;
			music_play_img.setImageResource(R.drawable.play_press);
			if (currentMusicPosition == mMusicHelper.mMusicBeanList.size() - 1) {
				currentMusicPosition = 0;
			} else {
				currentMusicPosition += 1;
			}
			MusicBean mMusicBean2 = mMusicHelper.mMusicBeanList.get(currentMusicPosition);
			music_name_tv.setText(mMusicBean2.musicName);
			mMusicHelper.sendMessage(mMusicBean2);
			break;
		// The device control, real-time image, message, task and scenario tiles share the same two
		// checks and the isViolence guard.
		case R.id.device_control_ll:
		case R.id.device_control_img:
			if (currentGatewayInfo == null
					|| currentGatewayInfo.offline) {
				ToastUtils.showShort(getActivity(),R.string.please_loginoradd_netgate);
				return;
			} 
			
			if (!currentGatewayInfo.isDefaultIsGateway()) {
				ToastUtils.showShort(getActivity(), R.string.please_loginoradd_real_netgate);
				return;
			}
			else {
				if(!isViolence) {
					startActivity(new Intent(getActivity(),DeviceControlActivity.class));
					isViolence = true;
				}
			}
			break;
		case R.id.real_time_image_ll:
		case R.id.real_time_image_img:
			if (currentGatewayInfo == null
					|| currentGatewayInfo.offline) {
				ToastUtils.showShort(getActivity(),R.string.please_loginoradd_netgate);
				return;
			} 
			
			if (!currentGatewayInfo.isDefaultIsGateway()) {
				ToastUtils.showShort(getActivity(), R.string.please_loginoradd_real_netgate);
				return;
			}
			else {
				if(!isViolence) {
					startActivity(new Intent(getActivity(),RealTimeImageActivity.class));
					isViolence = true;
				}
			}
			break;
		case R.id.message_ll:
		case R.id.imageView1:
			if (currentGatewayInfo == null
					|| currentGatewayInfo.offline) {
				ToastUtils.showShort(getActivity(),R.string.please_loginoradd_netgate);
				return;
			} 
			
			if (!currentGatewayInfo.isDefaultIsGateway()) {
				ToastUtils.showShort(getActivity(), R.string.please_loginoradd_real_netgate);
				return;
			}
			else {
				if(!isViolence) {
					startActivity(new Intent(getActivity(),MessageCenterActivity.class));
					isViolence = true;
				}
			}
			break;
		case R.id.switch_gateway_ll:
		case R.id.switch_gateway_img:
		// The gateway switch needs at least one saved device row. An empty table opens the
		// add-device popup instead.
		DatabaseManager manager;
		manager = new DatabaseManager(getActivity());
		SQLiteDatabase db = manager.getReadableDatabase();

		Cursor cursor = db
				.query("device",
						new String[] { "_id", "dev_nickName", "dev_uid",
								"dev_name", "dev_pwd", "view_acc",
								"view_pwd", "event_notification",
								"adddevice_time", "snapshot",
								"ask_format_sdcard", "camera_public",
								"is_harassment", "is_pushoff",
								"pushoff_device_time" }, null, null,
						null, null, " adddevice_time DESC LIMIT 50 ");
		
			if (cursor.getCount()==0) {
				ToastUtils.showShort(getActivity(), R.string.please_loginoradd_netgate);
				showAddNetGateway();
				return;
			}
			else {
				if(!isViolence) {
					// The reconnection listener is set before the switch screen opens, so that
					// screen can trigger reConnection.
					SettingP2PFragment.mReConnectionListens = mReConnectionListens;
					Intent intent = new Intent(getActivity(),SwitchGatewayActivity.class);
					startActivity(intent);
					isViolence = true;
				}
			}
			break;
		case R.id.task_management_ll:
		case R.id.task_management_img:
			if (currentGatewayInfo == null
					|| currentGatewayInfo.offline) {
				ToastUtils.showShort(getActivity(),R.string.please_loginoradd_netgate);
				return;
			} 
			
			if (!currentGatewayInfo.isDefaultIsGateway()) {
				ToastUtils.showShort(getActivity(), R.string.please_loginoradd_real_netgate);
				return;
			}
			else {
				if(!isViolence) {
					startActivity(new Intent(getActivity(),TaskScenarioControlActivity.class));
					isViolence = true;
				}
			}
			break;
		case R.id.scenario_control_ll:
		case R.id.scenario_control_img:
			if (currentGatewayInfo == null
					|| currentGatewayInfo.offline) {
				ToastUtils.showShort(getActivity(),R.string.please_loginoradd_netgate);
				return;
			} 
			
			if (!currentGatewayInfo.isDefaultIsGateway()) {
				ToastUtils.showShort(getActivity(), R.string.please_loginoradd_real_netgate);
				return;
			}
			else {
				if(!isViolence) {
					startActivity(new Intent(getActivity(),ScenarioControlActivity.class));
					isViolence = true;
				}
			}
			break;
		}
	}

	/**
	 * Builds the add-device popup once. It has three pages (main, gateway, camera), switched by
	 * visibility, and isMainMenu records whether the main page is showing. Back returns to the
	 * main page or closes the popup, and closing always resets it to the main page.
	 */
	private void addDevicePop() {
		LogHelper.d("");
		isMainMenu = true;

		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_add_device, null);

		// The last argument makes the popup focusable, so it receives key events such as back.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);

		// 标题
		final TextView popTitle = (TextView) view.findViewById(R.id.title);

		// 返回键
		ImageView left_iv = (ImageView) view.findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		// 关闭图标
		final ImageView closeImage = (ImageView) view.findViewById(R.id.right_image2);
		closeImage.setImageResource(R.drawable.add_btn_new_title_close);
		closeImage.setVisibility(View.VISIBLE);

		// 添加设备菜单
		dialog_add_image1 = (ImageView) view
				.findViewById(R.id.add_home_add_camera_img);
		dialog_add_image2 = (ImageView) view
				.findViewById(R.id.add_home_add_device_img);
		dialog_add_image3 = (ImageView) view
				.findViewById(R.id.add_home_add_ha_img);

		// 设置可用图片
		if (currentGatewayInfo != null && currentGatewayInfo.online) {
			dialog_add_image1
					.setImageResource(R.drawable.selector_home_add_camera_img);
			dialog_add_image2
					.setImageResource(R.drawable.selector_home_add_device_img);
			dialog_add_image3
					.setImageResource(R.drawable.selector_home_add_ha_img);
		}
		// 设置不可用图片
		else {
			dialog_add_image1
					.setImageResource(R.drawable.selector_un_home_add_camera_img);
			dialog_add_image2
					.setImageResource(R.drawable.selector_un_home_add_device_img);
			dialog_add_image3
					.setImageResource(R.drawable.selector_un_home_add_ha_img);
		}

		final LinearLayout ll_menu = (LinearLayout) view.findViewById(R.id.main_menu);
		final LinearLayout netgate_menu = (LinearLayout) view.findViewById(R.id.netgate_menu);
		final LinearLayout camera_menu = (LinearLayout) view.findViewById(R.id.camera_menu);

		LinearLayout connect_use_camera_ll = (LinearLayout) view
				.findViewById(R.id.connect_use_camera_ll);
		LinearLayout add_new_camera_ll = (LinearLayout) view
				.findViewById(R.id.add_new_camera_ll);

		LinearLayout add_new_netgate_ll = (LinearLayout) view
				.findViewById(R.id.add_new_netgate_ll);
		LinearLayout connect_use_netgate_ll = (LinearLayout) view
				.findViewById(R.id.connect_use_netgate_ll);

		LinearLayout home_add_netgate_ll = (LinearLayout) view
				.findViewById(R.id.home_add_netgate_ll);
		LinearLayout home_add_camera_ll = (LinearLayout) view
				.findViewById(R.id.home_add_camera_ll);
		LinearLayout home_add_smart_device_ll = (LinearLayout) view
				.findViewById(R.id.home_add_smart_device_ll);
		LinearLayout home_add_home_appliance_ll = (LinearLayout) view
				.findViewById(R.id.home_add_home_appliance_ll);

		popTitle.setText(getString(R.string.tx_add_device));

		// 返回键
		view.findViewById(R.id.left_ll).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// From a sub-page, back restores the main page and the close icon instead
						// of closing.
						if (isMainMenu) {
							popupWindow.dismiss();
						} else {
							isMainMenu = true;
							closeImage.setVisibility(View.VISIBLE);
							popTitle.setText(getString(R.string.tx_add_device));
							ll_menu.setVisibility(View.VISIBLE);
							netgate_menu.setVisibility(View.GONE);
							camera_menu.setVisibility(View.GONE);
						}

					}
				});

		// 其它空白区域
		view.findViewById(R.id.blank_part_iv).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popupWindow.dismiss();
					}
				});

		// 关闭按钮
		closeImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popupWindow.dismiss();
					}
				});

		// The gateway page needs no connection, because it is how a first gateway gets added.
		home_add_netgate_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				isMainMenu = false;
				closeImage.setVisibility(View.GONE);
				popTitle.setText(getString(R.string.add_netgate));
				ll_menu.setVisibility(View.GONE);
				netgate_menu.setVisibility(View.VISIBLE);
				camera_menu.setVisibility(View.GONE);
			}
		});

		home_add_camera_ll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (currentGatewayInfo == null
								|| currentGatewayInfo.offline) {
							getHelper().showMessageLong(
									R.string.please_loginoradd_netgate);
							return;
						} else {
							// The camera page opens only for an admin of a connected gateway.
							if (!currentGatewayInfo.isAdmin) {
								ToastUtils.showShort(getActivity(),
										R.string.no_manager_tip);
								return;
							}
							isMainMenu = false;
							closeImage.setVisibility(View.GONE);
							popTitle.setText(getString(R.string.add_camera));
							ll_menu.setVisibility(View.GONE);
							netgate_menu.setVisibility(View.GONE);
							camera_menu.setVisibility(View.VISIBLE);
						}

					}
				});

		home_add_smart_device_ll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (currentGatewayInfo == null
								|| currentGatewayInfo.offline) {
							getHelper().showMessageLong(
									R.string.please_loginoradd_netgate);
							return;
						} else {
							// Not offline but not yet online means connecting: a failure toast is
							// shown and no pairing starts.
							if (!currentGatewayInfo.online) {
								if (isNeedLoginErrorTip) {
									ToastUtils.showShort(getActivity(),
											R.string.login_failed);
								}
							} else {
								if (!currentGatewayInfo.isAdmin) {
									ToastUtils.showShort(getActivity(),
											R.string.no_manager_tip);
								} else {
									md = new PairingDialog(getActivity());
									md.show();
									popupWindow.dismiss();
								}
							}
						}

					}
				});
		
		// 操作家电
		home_add_home_appliance_ll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (currentGatewayInfo == null
								|| currentGatewayInfo.offline) {
							getHelper().showMessageLong(
									R.string.please_loginoradd_netgate);
							return;
						} else {
							if (!currentGatewayInfo.online) {
								if (isNeedLoginErrorTip) {
									ToastUtils.showShort(getActivity(),
											R.string.login_failed);
								}
							} else {
								if (!currentGatewayInfo.isAdmin) {
									ToastUtils.showShort(getActivity(),
											R.string.no_manager_tip);
								} else {
									getActivity().startActivity(
											new Intent(
													getActivity(),
													HomeApplianceActivity.class));
									popupWindow.dismiss();
								}
							}
						}
					}
				});

		// Both gateway options use MATCH_GATEWAY_RESULT, so either success runs initGateWayInfo
		// again.
		connect_use_netgate_ll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent add_netgate_intent = new Intent(getActivity(),
								AddGatewayMatchActivity.class);
						startActivityForResult(add_netgate_intent,
								MATCH_GATEWAY_RESULT);
						popupWindow.dismiss();
					}
				});

		add_new_netgate_ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent add_netgate_intent = new Intent(getActivity(),
								AddGatewayChooseActivity.class);
						startActivityForResult(add_netgate_intent,
								MATCH_GATEWAY_RESULT);
						popupWindow.dismiss();

					}
				});
		
		// Both camera options use MATCH_CAMERA_RESULT.
		connect_use_camera_ll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						Intent add_camera_intent = new Intent(getActivity(),
								AddCameraMatchActivity.class);
						startActivityForResult(add_camera_intent,
								MATCH_CAMERA_RESULT);
						popupWindow.dismiss();
					}
				});

		add_new_camera_ll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						Intent add_camera_intent = new Intent(getActivity(),
								AddCameraChooseActivity.class);
						startActivityForResult(add_camera_intent,
								MATCH_CAMERA_RESULT);
						popupWindow.dismiss();
					}
				});

		// Whatever closes the popup, it comes back on the main page the next time it is shown.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				isMainMenu = true;
				popTitle.setText(getString(R.string.tx_add_device));
				ll_menu.setVisibility(View.VISIBLE);
				netgate_menu.setVisibility(View.GONE);
				camera_menu.setVisibility(View.GONE);
				popupWindow.dismiss();
			}
		});

		// Returning false keeps the normal touch handling going after an outside touch closes the
		// popup.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							popupWindow.dismiss();
						}
						return false;
					}
				});
		 
		popupWindow.setBackgroundDrawable(getActivity().getResources()
						.getDrawable(R.drawable.tran));

	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel. Example: density 2.75 and 50 dp
	 * give 137.5 + 0.5, which becomes 138.
	 */
	public int Dp2Px(float dp) {
		return (int) (getActivity().getResources().getDisplayMetrics().density * dp + 0.5F);
	}

	/**
	 * Builds the arming popup. Turning on needs only an online gateway and sends the all-on scene
	 * at once. Turning off asks for the security password first. The per-device item opens
	 * BucheProtectActivity with request code 123.
	 */
	private void initProPopWindow() {
		LogHelper.d("");
		mProPopView = LayoutInflater.from(getActivity()).inflate(R.layout.home_pro_pop, null);
		proPopWindow = new PopupWindow(mProPopView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		out_shield_on_ll = (LinearLayout) mProPopView.findViewById(R.id.out_shield_on_ll);
		// The width of the shield-on column depends on locale and screen: 151 or 200 dp for
		// Chinese, 250 or 300 dp otherwise. The -1 height is MATCH_PARENT.
		if (CalvaNixApplication.isChineseLocale()) {
			LinearLayout.LayoutParams params = !CalvaNixApplication.isLargeScreen
					? new LinearLayout.LayoutParams(dpUtils.dp2px(getActivity(), 151), -1)
					: new LinearLayout.LayoutParams(dpUtils.dp2px(getActivity(), 200), -1);
			out_shield_on_ll.setLayoutParams(params);
		} else {
			LinearLayout.LayoutParams params = !CalvaNixApplication.isLargeScreen
					? new LinearLayout.LayoutParams(dpUtils.dp2px(getActivity(), 250), -1)
					: new LinearLayout.LayoutParams(dpUtils.dp2px(getActivity(), 300), -1);
			out_shield_on_ll.setLayoutParams(params);
		}
		out_shield_on_iv = (ImageView) mProPopView.findViewById(R.id.out_shield_on_iv);
		out_shield_on_tv = (TextView) mProPopView.findViewById(R.id.out_shield_on_tv);
		out_shield_off_iv = (ImageView) mProPopView.findViewById(R.id.out_shield_off_iv);
		out_shield_off_tv = (TextView) mProPopView.findViewById(R.id.out_shield_off_tv);
		device_buche_protect_tv = (TextView) mProPopView.findViewById(R.id.device_buche_protect_tv);
		device_buche_protect_iv = (ImageView) mProPopView.findViewById(R.id.device_buche_protect_iv);
		// Choosing the current state again only toasts. Otherwise proNewState is recorded, and
		// case 1000 copies it into proState once the gateway confirms.
		mProPopView.findViewById(R.id.out_shield_on_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (proState == 0) {
					ToastUtils.showShort(getActivity(), R.string.repetitive_operation);
				} else {
					proNewState = 0;
					if (currentGatewayInfo != null && !currentGatewayInfo.offline) {
						if (!currentGatewayInfo.online) {
							if (isNeedLoginErrorTip) {
								ToastUtils.showShort(getActivity(), R.string.login_failed);
							}
						} else {
							ChannelManagement.getInstance()
									.callSecuritySceneTable_AllOn(currentGatewayInfo.UID);
						}
					} else {
						getHelper().showMessageLong(R.string.please_loginoradd_netgate);
					}
				}
			}
		});
		// Turning off goes through showChangeProDialog; the command is sent only after onStatus
		// confirms the password.
		mProPopView.findViewById(R.id.out_shield_off_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (proState == 1) {
					ToastUtils.showShort(getActivity(), R.string.repetitive_operation1);
				} else {
					proNewState = 1;
					showChangeProDialog();
				}
			}
		});
		// The chosen state comes back in onActivityResult as the proState extra under code 123.
		mProPopView.findViewById(R.id.device_buche_protect_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), BucheProtectActivity.class);
				startActivityForResult(intent, 123);
				proPopWindow.dismiss();
			}
		});
		mProPopView.findViewById(R.id.tran_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				proPopWindow.dismiss();
			}
		});
		// The first outside touch only installs a second interceptor, and that one closes the
		// popup. So the popup closes on the second outside touch, not the first.
		proPopWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					proPopWindow.setTouchInterceptor(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								proPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		proPopWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.tran));
	}

	/**
	 * Highlights the item matching proState and greys the others. Nothing changes before the popup
	 * is built or while proState is -1. The SuppressLint covers the lint rule on passing color
	 * values.
	 */
	@SuppressLint("ResourceAsColor")
	private void changePro() {
		LogHelper.d("");
		if (proPopWindow != null) {
			if (proState == 0) {
				device_buche_protect_iv.setImageResource(R.drawable.home_icon_out_sets);
				device_buche_protect_tv.setTextColor(getActivity().getResources().getColor(R.color.text_colo_in_pro));
				out_shield_on_iv.setImageResource(R.drawable.home_icon_out_shield_on_press);
				out_shield_on_tv.setTextColor(getActivity().getResources().getColor(R.color.bule_2));
				out_shield_off_iv.setImageResource(R.drawable.home_icon_out_shield_off);
				out_shield_off_tv.setTextColor(getActivity().getResources().getColor(R.color.text_colo_in_pro));
			} else if (proState == 1) {
				device_buche_protect_iv.setImageResource(R.drawable.home_icon_out_sets);
				device_buche_protect_tv.setTextColor(getActivity().getResources().getColor(R.color.text_colo_in_pro));
				out_shield_on_iv.setImageResource(R.drawable.home_icon_out_shield_on);
				out_shield_on_tv.setTextColor(getActivity().getResources().getColor(R.color.text_colo_in_pro));
				out_shield_off_iv.setImageResource(R.drawable.home_icon_out_shield_off_press);
				out_shield_off_tv.setTextColor(getActivity().getResources().getColor(R.color.bule_2));
			} else if (proState == 2) {
				device_buche_protect_iv.setImageResource(R.drawable.home_icon_out_sets);
				device_buche_protect_tv.setTextColor(getActivity().getResources().getColor(R.color.bule_2));
				out_shield_on_iv.setImageResource(R.drawable.home_icon_out_shield_on);
				out_shield_on_tv.setTextColor(getActivity().getResources().getColor(R.color.text_colo_in_pro));
				out_shield_off_iv.setImageResource(R.drawable.home_icon_out_shield_off);
				out_shield_off_tv.setTextColor(getActivity().getResources().getColor(R.color.text_colo_in_pro));
			}
		}
	}

	/**
	 * Asks for the security password before a state change, adding the target (on or off) to the
	 * title. On OK the password is sent for checking, and the result arrives in the login
	 * listener's onStatus.
	 */
	private void showChangeProDialog() {
		LogHelper.d("");
		mAlertDialog = new AlertDialog.Builder(getActivity(), R.style.Theme_Transparent).create();
		View securityView = mAlertDialog.getLayoutInflater().inflate(R.layout.dialog_system_security, (ViewGroup) null);
		mAlertDialog.setView(securityView);
		TextView sec_title_tv = (TextView) securityView.findViewById(R.id.sys_sec_title_tv);
		final EditText security_et = (EditText) securityView.findViewById(R.id.sys_security_et);
		TextView cancel_tv = (TextView) securityView.findViewById(R.id.name_change_cancel);
		TextView ok_tv = (TextView) securityView.findViewById(R.id.name_change_ok);
		if (proNewState == 0) {
			sec_title_tv.setText(sec_title_tv.getText() + "(" + getActivity().getString(R.string.protection) + ")");
		} else if (proNewState == 1) {
			sec_title_tv.setText(sec_title_tv.getText() + "(" + getActivity().getString(R.string.removal) + ")");
		}
		ok_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = security_et.getText().toString().trim();
				// The password is trimmed first, so spaces alone count as empty.
				if (password.length() != 0 && !StringUtils.isEmpty(password)) {
					if (currentGatewayInfo != null && !currentGatewayInfo.offline) {
						if (!currentGatewayInfo.online) {
							if (isNeedLoginErrorTip) {
								ToastUtils.showShort(getActivity(), R.string.login_failed);
							}
						} else {
							// Both the dialog and the arming popup close once the check is sent,
							// without waiting for its result.
							ChannelManagement.getInstance()
									.checkSecurityPassword(currentGatewayInfo.UID, password);
							mAlertDialog.dismiss();
							proPopWindow.dismiss();
						}
					} else {
						getHelper().showMessageLong(R.string.please_loginoradd_netgate);
					}
				} else {
					getHelper().showMessage(R.string.input_sys_security);
				}
			}
		});
		cancel_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
				proPopWindow.dismiss();
			}
		});
		mAlertDialog.show();
	}

	/**
	 * isPushoff runs on the calling thread, so its toast and database update happen before the
	 * connect thread starts.
	 */
	public void ConnectDevice() {
		LogHelper.d("");
		if (!isPushoff()) {
			new Thread(new GatewayConnectTask()).start();
		}
	}

	/**
	 * Starts a channel for every camera except the current gateway, pausing 100 ms before and
	 * after each one. Example: 10 cameras take about 2 s, which is why this runs on its own
	 * thread.
	 */
	private void StartCameraPPPPOther() {
		LogHelper.d("");
		int size = allcameraList.size();
		for (int i = 0; i < size; i++) {
			DeviceInfo camera = allcameraList.get(i);
			if (currentGatewayInfo == null || !camera.UID.equals(currentGatewayInfo.UID)) {
				// A camera marked offline has its old channel stopped before the restart.
				if (camera.offline) {
					ChannelManagement.getInstance().StopPPPP(camera.UID);
				}
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
				StartPPPP(camera.nickName, camera.UID, camera.viewAccount, camera.viewPassword);
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Restarts the current gateway's channel, stopping it first if the gateway is marked offline.
	 */
	private void StartCameraPPPP() {
		LogHelper.d("");
		if (currentGatewayInfo != null) {
			if (currentGatewayInfo.offline) {
				ChannelManagement.getInstance().StopPPPP(currentGatewayInfo.UID);
			}
			StartPPPP(currentGatewayInfo.nickName, currentGatewayInfo.UID,
					currentGatewayInfo.viewAccount, currentGatewayInfo.viewPassword);
			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Starts a channel through ChannelManagement. The UID prefix is only logged, and the password
	 * is shortened before it is passed on.
	 */
	public void StartPPPP(String nickName, String uid, String account, String password) {
		// The first three characters of the UID, used only for the log lines below.
		String prefix = uid.substring(0, 3);
		if (prefix.equalsIgnoreCase("XTS") || prefix.equalsIgnoreCase("XIP") || prefix.equalsIgnoreCase("UID")
				|| prefix.equalsIgnoreCase("SID") || prefix.equalsIgnoreCase("AID") || prefix.equalsIgnoreCase("MGW")
				|| prefix.equalsIgnoreCase("XDB") || prefix.equalsIgnoreCase("PCS")) {
			LogHelper.d("server", "server-\u01bd\u0328LNK");
		}
		LogHelper.d("test", "server:" + prefix);
		// Passwords of 12 characters or more are cut to 11. Example: "abcdefghijkl" becomes
		// "abcdefghijk"; an 11-character password is unchanged.
		String pwd = password.length() >= 12 ? password.substring(0, 11) : password;
		ChannelManagement.getInstance()
				.StartPPPP(nickName, uid, account, pwd,
				"PFLXPHPGLKASSULNHUPELQPCEEHXEPEHIHLRIAAOLOARIBSQSTLPHZPAHYEJLUERPDLMLNLKEIHWEGHUHXIEEOEEEHELEK-$$");
	}

	/**
	 * Shows a pushed message in a dialog; both buttons only close it.
	 */
	private void showPushMessageInfoDialog(String message) {
		LogHelper.d("");
		PushMessageInfo = new AlertDialog.Builder(getActivity(), R.style.Theme_Transparent).create();
		mPushMessageInfoView = PushMessageInfo.getLayoutInflater()
				.inflate(R.layout.dialog_system_push, (ViewGroup) null);
		PushMessageInfo.setView(mPushMessageInfoView);
		((TextView) mPushMessageInfoView.findViewById(R.id.push_message_tv)).setText("" + message);
		TextView know_tv = (TextView) mPushMessageInfoView.findViewById(R.id.push_know_tv);
		TextView see_tv = (TextView) mPushMessageInfoView.findViewById(R.id.push_see_tv);
		know_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PushMessageInfo.dismiss();
			}
		});
		see_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PushMessageInfo.dismiss();
			}
		});
		PushMessageInfo.show();
	}

	/**
	 * Builds the popup on first use and shows it at the top of home_rl. The icons are refreshed on
	 * each show because the popup is reused while the gateway's online state changes.
	 */
	private void showAddNetGateway() {
		LogHelper.d("");
		if (popupWindow == null) {
			addDevicePop();
		}
		// Anchored to home_rl looked up in the current view, so the popup follows the rebuilt
		// view.
		popupWindow.showAtLocation((View) view.findViewById(R.id.home_rl), Gravity.TOP, 0, 0);
		if (currentGatewayInfo != null && currentGatewayInfo.online) {
			dialog_add_image1.setImageResource(R.drawable.selector_home_add_camera_img);
			dialog_add_image2.setImageResource(R.drawable.selector_home_add_device_img);
			dialog_add_image3.setImageResource(R.drawable.selector_home_add_ha_img);
		} else {
			dialog_add_image1.setImageResource(R.drawable.selector_un_home_add_camera_img);
			dialog_add_image2.setImageResource(R.drawable.selector_un_home_add_device_img);
			dialog_add_image3.setImageResource(R.drawable.selector_un_home_add_ha_img);
		}
	}

	/**
	 * When the "isGo" preference is true, shows the first-use layout and routes its add button
	 * through onClick to showAddNetGateway.
	 */
	public void firstEnter() {
		LogHelper.d("");
		if (PreferenceUtil.getInstance().getBoolean("isGo", false)) {
			home_rl.setVisibility(View.VISIBLE);
			first_enter.setVisibility(View.VISIBLE);
			home_first.setVisibility(View.INVISIBLE);
			first_add_iv.setOnClickListener(this);
		}
	}

	/**
	 * The info panel and the retry panel are never shown together; the retry panel carries the two
	 * tip lines.
	 */
	private void showTipInfo(boolean show, String tip1, String tip2) {
		LogHelper.d("");
		if (show) {
			info_ll.setVisibility(View.GONE);
			ref_ll.setVisibility(View.VISIBLE);
			ref_tip1_tv.setText(tip1);
			ref_tip2_tv.setText(tip2);
		} else {
			info_ll.setVisibility(View.VISIBLE);
			ref_ll.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the remote log-out message both as the retry-area status text and in the tip panel.
	 */
	private void showLogOutTip() {
		changeConnectNetGateImg(false);
		setIsConnecting(true, getString(R.string.welcome_tip_logout));
		showTipInfo(true, getString(R.string.welcome_tip_logout), getString(R.string.welcome_tip_logout2));
	}

	/**
	 * Stores each camera's SD-card event data on its DeviceInfo and sets hasData when it arrives.
	 */
	public void setSDCallBack() {
		LogHelper.d("");
		mSDCardInfoCallBck_Manager.setListener(new EventListener() {
			@Override
			public void onEvent(String uid, int type, int sensortype, int iota, int preset, int sourceid, int res1, int res2) {
				// The values are stored in argument order, so mdata[0] is type and mdata[6] is
				// res2.
				int[] sdInfo = {type, sensortype, iota, preset, sourceid, res1, res2};
				DeviceInfo info = getexistCamera(uid);
				info.mdata = sdInfo;
				info.hasData = true;
				Log.i("ppp", type + "==" + sensortype + "==" + iota + "==" + res2 + "===" + uid);
			}
		});
	}

	public void getAllCamera() {
		LogHelper.d("");
		List<DeviceInfo> cameraList = DataCenterManager.getInstance().getAllCameraList();
		if (cameraList != null) {
			allcameraList.clear();
			for (int i = 0; i < cameraList.size(); i++) {
				allcameraList.add(cameraList.get(i));
			}
		}
	}

	/**
	 * Sets the formatting flag and clears it after 15 s whatever the argument was. Each call
	 * schedules its own clear: calls at 0 s and 10 s leave the flag false from 15 s on.
	 */
	public static void setFormattingSD(boolean formatting) {
		LogHelper.d("");
		FormattingSD = formatting;
		// A no-argument Handler uses the calling thread's Looper, so the caller must be a thread
		// with a Looper, such as the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				FormattingSD = false;
			}
		}, 15000);
	}

	/**
	 * Finds a camera by exact UID with a linear search of allcameraList. Returns null when there
	 * is no match.
	 */
	public static DeviceInfo getexistCamera(String uid) {
		Iterator<DeviceInfo> iterator = allcameraList.iterator();
		DeviceInfo info;
		while (iterator.hasNext()) {
			info = iterator.next();
			if (info.UID.equals(uid)) {
				return info;
			}
		}
		info = null;
		return info;
	}

	/**
	 * Makes one connect attempt per run and does not loop. Retries come from the status listener
	 * scheduling connectdevice, and the retry tap resets the count.
	 */
	class GatewayConnectTask implements Runnable {
		@Override
		public void run() {
			// All conditions must hold: gateway known, marked offline, under 60 attempts and not
			// pushed off. isPushoff runs last because of short-circuit evaluation.
			if (currentGatewayInfo != null && currentGatewayInfo.offline
					&& currentGatewayInfo.connect_count < 60 && !isPushoff()) {
				currentGatewayInfo.connect_count++;
				// The 2 s sleep is inside the lock, so a second task starting at the same moment
				// waits until this one has finished sleeping.
				synchronized (obj) {
					StartPPPP(currentGatewayInfo.nickName, currentGatewayInfo.UID,
							currentGatewayInfo.viewAccount, currentGatewayInfo.viewPassword);
					LogHelper.i("c", "\u6b63\u5728\u8fde\u63a5\u8bbe\u5907" + currentGatewayInfo.offline
							+ "currentGatewayInfo.offline +Thread:" + Thread.currentThread());
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Runs StartCameraPPPPOther off the main thread. An exception ends the loop quietly, and
	 * cameras after the failing one are not started.
	 */
	class OtherCameraConnectTask implements Runnable {
		@Override
		public void run() {
			try {
				StartCameraPPPPOther();
			} catch (Exception e) {
			}
		}
	}
}
