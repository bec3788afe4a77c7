/*
 * Drives a home screen that shows the clock and date, weather, music controls, a news list and a
 * rotating panel of environment readings from a gateway. Background threads feed the UI through
 * handlers: a clock thread ticks every minute, a news thread downloads and parses JSON once, and
 * an environment thread asks the gateway for sensor states and steps through them every three
 * seconds. Each step slides the four reading views out and back in. A raw-data callback turns the
 * gateway's login reply into a success or failure message. Success loads saved device and scene
 * data and starts a heartbeat. The lifecycle methods switch rotation on in onResume and off in
 * onPause, and onDestroyView and onDestroy stop the loops.
 */
package com.sylato.calvanix.UDPhd.fragment;

import com.sylato.calvanix.util.IPUtils;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.manager.EnvDispatcher;
import com.calvanix.manager.EnvPushManager;
import com.calvanix.manager.ErrorMessageManager;
import com.calvanix.manager.RawDataDispatcher;
import com.calvanix.bean.Env_Info;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.EnvStateListener;
import com.calvanix.callback.IntResultListener;
import com.calvanix.callback.RawDataListener;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.ErrorCodeRegisterControl;
import com.tutk.IOTC.Packet;
import com.sylato.calvanix.R;
import com.sylato.calvanix.UDPhd.adapter.NewsAdapter;
import com.sylato.calvanix.UDPhd.adapter.NewsItem;
import com.sylato.calvanix.UDPhd.datacenter.SerializableDataUtil;
import com.sylato.calvanix.UDPhd.util.UDPHelper;
import com.sylato.calvanix.base.BaseContentFragment;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.MusicBean;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.util.DateUtils;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.UDPhd.util.MusicHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.UDPhd.util.WeatherHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import android.widget.Toast;

public  class HomeUdpFragment extends BaseContentFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Shared instance handed out by getInstance; it is created on first request and never cleared
	 * in this class.
	 */
	public static HomeUdpFragment mHomeFragment;
	private View view;
	private TextView temperature_tv;
	private TextView name_tv;
	private TextView air_quality_tv;
	private TextView humidity_tv;
	private LinearLayout ref_ll;
	private TextView ref_tip1_tv;
	private TextView ref_tip2_tv;
	private LinearLayout info_ll;
	public static final String BROADCAST_IP = IPUtils.getHost();
	public static final int REMOTE_PORT = 34224;
	public static final int LOCAL_PORT = 34226;

	public static final int MATCH_GATEWAY_RESULT = 101;
	public static final int MATCH_CAMERA_RESULT = 102;
	private MulticastSocket socket = null;
	private InetAddress broadcastAddress = null;
	public static final int SEND_MSG = 2222;
	/**
	 * Shared UDP helper; onCreateView takes its broadcast lock and onDestroy tells it to stop
	 * listening.
	 */
	public UDPHelper mUDPHelper = UDPHelper.getInstance();
	public static DeviceInfo mDeviceInfo = null;
	/**
	 * Gateway the screen works with. A search reply whose UID matches the fixed value sets it, and
	 * a login reply marks it online. The environment thread and the heartbeat read it.
	 */
	public static DeviceInfo currentGatewayInfo;
	/**
	 * Every search reply appends a new entry here with no duplicate check, so repeated replies
	 * from one device add repeated entries.
	 */
	public static List<DeviceInfo> mDeviceList = new ArrayList<DeviceInfo>();
	/**
	 * Channel singleton used for the gateway login, the heartbeats and the environment state
	 * requests.
	 */
	public static ChannelManagement mCPPPPChannelManagement = ChannelManagement
			.getInstance();
	/**
	 * Loop flag for every heartbeat thread; onDestroy clears it, and each thread then exits after
	 * its current three-second sleep.
	 */
	public boolean keepHeartbeat = true;
	public static String ipString = IPUtils.getHost();
	public static String userName = "admin";
	public static String pwd = "admin";
	/**
	 * Session value read from bytes 8 to 11 of the login reply, little-endian; it is then passed
	 * with every heartbeat.
	 */
	public static int dwAuth = 0;
	/**
	 * These three lists are replaced on each login with the saved data, or with empty lists when
	 * nothing could be read.
	 */
	public static List<RoomDeviceInfo> mAllDeviceCollectionList = new ArrayList<RoomDeviceInfo>();
	public static List<RoomDeviceInfo> mAllIRDeviceCollectionList = new ArrayList<RoomDeviceInfo>();
	public static List<SceneTabInfo> mAllISceneTabInfoList = new ArrayList<SceneTabInfo>();
	public static boolean FormattingSD = false;
	private final int LOGIN_SUCCESS = 1113;
	private final int LOGIN_FAIL = 1114;
	private final int SEARCH_DEVICE_SUCCESS = 1115;
	private final int SEARCH_DEVICE_FAIL = 1116;
	/**
	 * Only read by the 990 branch of handler.
	 */
	public AlertDialog mChangePwdDialog;
	private NewsAdapter mNewsAdapter;
	/**
	 * Filled by the news parsers on the news thread, handed to the adapter on message 0 and
	 * indexed by position in onItemClick.
	 */
	private ArrayList<NewsItem> allNewsDataList;
	private URL url;
	private ListView news_listview;
	private BufferedReader buffer;

	private MusicHelper mMusicHelper = MusicHelper.getInstance();
	private ImageView music_last_img;
	private ImageView music_play_img;
	private ImageView music_next_img;
	/**
	 * Index into the music helper's track list; the previous and next buttons wrap it around both
	 * ends.
	 */
	private int currentMusicPosition = 0;
	private TextView music_name_tv;
	/**
	 * Message codes that mMusicHandler acts on; MusicHelper and WeatherHelper are given that
	 * handler so their messages reach this screen.
	 */
	private final int PREPARE_MUSIC = 13;
	private final int GET_WEATHER = 10;
	private TextView current_time_tv;
	private TextView current_day_week_tv;
	private ImageView current_weather_temp_img;
	private TextView current_weather_temp_tv;
	private ImageView current_weather_humidity_img;
	private TextView current_weather_humidity_tv;
	/**
	 * Condition for the clock loop; onDestroy clears it.
	 */
	private boolean canRefreshTime = true;
	private WeatherHelper mWeatherHelper = WeatherHelper.getInstance();


	//环境数据
	public int count = 0;
    /**
     * Collects all text read by NewsThread; nothing here empties it, so a later run would append
     * to the earlier response.
     */
    private StringBuffer sb = new StringBuffer();
	/**
	 * Appended by handler message 1 on the handler's thread, cleared by the environment thread and
	 * initEnvData, and read by the animation listener.
	 */
	private volatile List<Env_Info> environmentInfoList = new ArrayList<Env_Info>(); //所有环境数据
	/**
	 * Static index of the reading to show next; handler message 2 advances it and wraps it to 0 at
	 * the list size.
	 */
	private static int env_i = 0; //环境数据增量


    /**
     * Time each reading stays on screen before the next rotation.
     */
    private final int SleepTimeMS = 3000; //　三秒
    EnvDispatcher env = EnvDispatcher.getInstance();
    EnvPushManager env_push = EnvPushManager.getInstance();
	private long lasttime = 0; //刷新的最新时间
	private long nowtime = 100000;// 刷新的基准时间
	private long ReconAlllasttime = 0;
	Object obj = new Object();
	/**
	 * True between onResume and onPause; the environment thread polls and rotates only while it is
	 * set, and message 2 does nothing otherwise.
	 */
	private boolean isruning = false; //环境用
	/**
	 * When set, the environment thread skips its refresh for that slot, waits an extra three
	 * seconds, then clears the flag.
	 */
	private boolean isPushEnv = false; //是否接收到设备上传的环境温度

	private String strUrl;

	private Looper looper;

	//更换密码的开关勾勾按钮
	public boolean clickPwdCancelConnect = false;
	
	//获取环境信息
	protected boolean isGetEnvSuccess;
	private NewsThread mMyNewsThread;
	/**
	 * Both loops keep running only while these fields still point at their own thread. Nulling
	 * them in onDestroyView ends the loops, and volatile makes that write visible to the loop
	 * threads.
	 */
	private volatile Thread mEnvThread;
	private volatile Thread mClockThread;
	private String line;

	public HomeUdpFragment() {
	}

	
	
	/**
	 * Returns the same instance on every call after the first. The public constructor can still
	 * make other instances, and this field does not track them.
	 */
	public static HomeUdpFragment getInstance(){
		if(mHomeFragment == null){
			LogHelper.i("hhh", "HomeFragment====" + mHomeFragment);
			mHomeFragment = new HomeUdpFragment();
		}
		LogHelper.i("hhh", "HomeFragment====ccccc" + mHomeFragment);
		 return mHomeFragment;
	}
	

	public boolean isPasue = false;


	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Order matters here. The helpers get mMusicHandler before fillMusicData and start, so their
	 * messages reach this screen. setCallBack registers before any login reply can arrive.
	 * initView binds the views before the threads that update them start.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Keeps the screen awake for the whole activity window until the flag is cleared
		// elsewhere.
		getActivity().getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		view = View.inflate(getActivity(), R.layout.fragment_home_udp, null);
		mMusicHelper.setmHandler(mMusicHandler);
		mWeatherHelper.setHandler(mMusicHandler);
		mMusicHelper.fillMusicData();
		mWeatherHelper.start();
		UDPHelper.getInstance().setUdpBroadcastLock(getActivity());//加UDP的广播锁
		setCallBack(); //回调接口
		// Also starts the clock thread through getTime.
		initView(view);

		allNewsDataList	= new ArrayList<NewsItem>();
		mNewsAdapter = new NewsAdapter(getActivity());
		news_listview = (ListView) view.findViewById(R.id.news_listview);
		news_listview.setAdapter(mNewsAdapter);
		news_listview.setOnItemClickListener(this);
		// Network reading runs off the main thread; onStop interrupts it and drops the reference.
		mMyNewsThread =  new NewsThread();
		mMyNewsThread.start();

		initErrorMessageBack();
		initEnvData();

		// On each pass while running and the gateway is online, the thread first re-registers the
		// environment callback if it is missing. It then runs size+1 slots, each posting a
		// rotation and sleeping three seconds, and finally clears the list and requests all states
		// again. For example, 2 readings give 3 slots, a cycle of about 9 s before the refresh.
		mEnvThread = new Thread() {
			@Override
			public void run() {
				this.setName("environmentInfoList");
				// Ends once onDestroyView nulls mEnvThread, or once a newer thread replaces it.
				while (mEnvThread == this) {
					if (isruning) {
						LogHelper.d("获取环境信息完毕  environmentInfoList个数："
								+ environmentInfoList.size() + "      isruning="
								+ isruning);
						if (currentGatewayInfo != null && currentGatewayInfo.isOnLine) {
							// Restores the callback if the dispatcher has lost it, so refreshed
							// states still reach the list.
							if (env.getCallback() == null) {
								initEnvData();
							}
							// size() is read on every iteration, so readings that arrive mid-cycle
							// lengthen it. With an empty list one slot still runs, and its message
							// 2 resets the panel to the default texts.
							for (int i = 0; i < environmentInfoList.size() + 1; i++) {

								if (isruning) {
										if(!isPushEnv) {
											refreshEnvData();
										}
										try {

											Thread.sleep(SleepTimeMS);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}

                                    // A reading pushed by the device gets an extra three-second
                                    // display before the next rotation.
                                    if(isPushEnv) {
                                        isPushEnv = false;
                                        try {
                                            Thread.sleep(SleepTimeMS);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
								}

							}
							// Checked again because the static field may change during the slots;
							// the new request refills the list through the callback.
							if (currentGatewayInfo != null) {
								environmentInfoList.clear();
								ChannelManagement.getInstance()
										.getAllEnvDevState(
												currentGatewayInfo.UID);
							} else {
								try {
									Thread.sleep(2300);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						} else {
							// An offline gateway is polled every 4 s; continue skips the 500 ms
							// idle sleep below.
							try {

								Thread.sleep(4000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// 网关不在线时直接进入下一轮
							continue;
						}
					}
					try {

						// Idle polling interval while the screen is paused.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		mEnvThread.start();
		return view;
	}

	/**
	 * Rotation is posted as message 2 so the view changes run on handler's thread, not on the
	 * environment thread.
	 */
	private void refreshEnvData() {
		LogHelper.d("");
		handler.sendEmptyMessage(2);
	}


	/**
	 * Each error code is looked up 500 ms later on handler's thread and shown as a short toast.
	 * Codes with no tip, where the lookup returns null, show nothing.
	 */
	private void initErrorMessageBack() {
		LogHelper.d("");
		ErrorMessageManager.getInstance().setCallback(new IntResultListener() {
			@Override
			public void onIntResult(int errorCode) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						//返回错误代码
						String errorMsg = ErrorCodeRegisterControl.getErrorTipByErrorCode(errorCode);
						if(errorMsg != null) {
							ToastUtils.showShort(getActivity(), errorMsg);
						}
					}
				},500);
			}
		});
	}

	/**
	 * Sends the state request before clearing the list and registering the callback; it does
	 * nothing without a gateway or when that gateway is marked offline. Each reply that is not
	 * last is posted as message 1 and appended on handler's thread. The item marked last only sets
	 * isGetEnvSuccess and is not added.
	 */
	private void initEnvData() {

		LogHelper.d("");
		if (currentGatewayInfo != null && !currentGatewayInfo.offline) {
			ChannelManagement.getInstance().getAllEnvDevState(
					currentGatewayInfo.UID);

			environmentInfoList.clear();
			env.setCallback(new EnvStateListener() {

				@Override
				public void onEnvState(Env_Info obj, boolean isLast) {
					if (isLast) {
					    if (!isGetEnvSuccess) {
                            //获取环境信息成功
                            isGetEnvSuccess = true;
                        }
					} else {
						{
							Message msga = new Message();
							msga.what = 1;
							msga.obj = obj;
							handler.sendMessage(msga);
						}
					}
				}
			});
		}
	}

	/**
	 * 恢复默认的环境信息提示
	 */
	private void resetHomeEnvInfo() {
		// Does nothing before the views are bound or when the fragment has no activity.
		LogHelper.d("");
		if (temperature_tv != null && air_quality_tv != null && getActivity() !=null){
			temperature_tv.setText(getActivity().getResources().getString(	R.string.app_name));
			air_quality_tv.setText(getActivity().getResources().getString(	R.string.home_tip1));
			if (CalvaNixApplication.isChineseLocale()) {
				air_quality_tv.setGravity(Gravity.CENTER_HORIZONTAL);
			} else {
				air_quality_tv.setGravity(Gravity.CENTER_HORIZONTAL);
			}

			humidity_tv.setText(getActivity().getResources().getString(	R.string.home_tip2));

			name_tv.setText("");
		}
	}

	/**
	 * 依据最新环境获取的信息刷新页面
	 */
	private void upDataInHome(Env_Info obj) {

		// Three values mean temperature, humidity and light. For example {2350, 4500, 320} shows
		// 23.5℃, 45.0% and 320LX. A single value shows the entry's signal text. Other lengths and
		// a null entry leave the views unchanged.
		LogHelper.d("");

		if (obj != null) {
			short[] mEnvState = obj.getEnvState();
			if (mEnvState.length == 3) {
				// 显示1{温度，湿度，光照强度}
				temperature_tv.setText(mEnvState[0] / 100.0 + "℃");
				name_tv.setText("" + StringUtils.getStringFromByte(obj.getcDefeneAreaName()));

				air_quality_tv.setText(getActivity().getString(R.string.tx_message_light)+":"
						+ mEnvState[2]/1 + "LX");
				humidity_tv.setText(
						getActivity().getString(R.string.tx_message_hum)+":"+ mEnvState[1] / 100.0 + "%");
			} else if (mEnvState.length == 1) {	
				// 显示2{单个状态信号}
				temperature_tv.setText("");
				name_tv.setText(""
						+ StringUtils.getStringFromByte(obj	.getcDefeneAreaName()));
				air_quality_tv.setText("  "
						+ obj.getMessageSignl(getActivity()));
				humidity_tv.setText(" ");
				
				
			}
		}

	}


	/**
	 * 刷新环境数据
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			LogHelper.d("");
			switch (msg.what) {
			case 1:
				Env_Info obj = (Env_Info) msg.obj;
				environmentInfoList.add(obj);
				LogHelper.d("获取环境信息完毕add   environmentInfoList个数："
						+ environmentInfoList.size());
				break;

			case 2:

				// The out animation hides the views, and its end listener shows entry env_i.
				// Advancing env_i here means the next entry is shown. For example, with 3 readings
				// and env_i 2, it becomes 3 and wraps to 0, and entry 0 appears.
				if (isruning) {
					if (environmentInfoList.size() == 0) {
						resetHomeEnvInfo();
						return;
					}
					temperature_tv.startAnimation(out); // 텍스트뷰 애니메이션(out) 적용
					name_tv.startAnimation(out);
					air_quality_tv.startAnimation(out);
					humidity_tv.startAnimation(out);

					LogHelper
							.d("获取环境信息完毕  environmentInfoList个数："
									+ environmentInfoList.size());
					env_i++;
					if (env_i >= environmentInfoList.size()) {
						env_i = 0;
					}

				}
				break;
			case 3: {
				temperature_tv.startAnimation(out); // 텍스트뷰 애니메이션(out) 적용
				name_tv.startAnimation(out);
				air_quality_tv.startAnimation(out);
				humidity_tv.startAnimation(out);
				Env_Info objx = (Env_Info) msg.obj;
				upDataInHome(objx);
				break;
			}
			case 990: {
				if ((mChangePwdDialog != null && mChangePwdDialog.isShowing())
						|| clickPwdCancelConnect) {
				}
			}
				break;
			default:
				break;
			}

		}

	};
	/**
	 * Called from onPause so the text views keep no animation while rotation is stopped.
	 */
	public void setNullAnimation() {
		LogHelper.d("");
		temperature_tv.setAnimation(null); // 텍스트뷰 애니메이션(out) 적용
		name_tv.setAnimation(null);
		air_quality_tv.setAnimation(null);
		humidity_tv.setAnimation(null);
	}
	

	/**
	 * Detaches the helpers so they stop posting to this screen; onResume reattaches them. The news
	 * thread is not restarted there, only by onCreateView.
	 */
	@Override
	public void onStop() {
		super.onStop();
		LogHelper.d(getClass().getSimpleName(), "");
		mMusicHelper.setmHandler(null);
		mWeatherHelper.setHandler(null);
		if(mMyNewsThread!=null){
			mMyNewsThread.interrupt();
			mMyNewsThread = null;
		}
		System.gc();
	}

	/**
	 * 解析新闻数据
	 * @param sb
	 */
	public void jiexiYiYuanData(StringBuffer sb) {
		
		try {
			JSONObject jsonObject = new JSONObject(sb.toString());
			JSONObject body = jsonObject.getJSONObject("showapi_res_body");
			JSONObject pagebean = body.getJSONObject("pagebean");
			JSONArray contentlist = pagebean.getJSONArray("contentlist");
			for(int i=0;i<contentlist.length();i++){
				JSONObject object = (JSONObject) contentlist.get(i);
				NewsItem mItem = new NewsItem(object.getString("pubDate"), object.getString("title"), object.getString("link"));
				allNewsDataList.add(mItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析新闻数据
	 * @param sb
	 */
	public void jiexiNews(StringBuffer sb) {
		
		try {
			JSONObject jsonObject = new JSONObject(sb.toString());
			JSONObject result = jsonObject.getJSONObject("result");
			JSONObject body = result.getJSONObject("showapi_res_body");
			JSONObject pagebean = body.getJSONObject("pagebean");
			JSONArray contentlist = pagebean.getJSONArray("contentlist");
			for(int i=0;i<contentlist.length();i++){
				JSONObject object = (JSONObject) contentlist.get(i);
				NewsItem mItem = new NewsItem(object.getString("pubDate"), object.getString("title"), object.getString("link"));
				allNewsDataList.add(mItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds all views, writes the initial date and time, starts the clock thread, and sizes the
	 * reading texts at 18 on large screens, 12 otherwise. It also loads the animations, which
	 * rotations need before the first message 2 or 3.
	 */
	public void initView(View view){
		
		current_time_tv = (TextView) view.findViewById(R.id.current_time_tv);
		current_day_week_tv = (TextView) view.findViewById(R.id.current_day_week_tv);
		current_weather_temp_img = (ImageView) view.findViewById(R.id.current_weather_temp_img);
		current_weather_temp_tv = (TextView) view.findViewById(R.id.current_weather_temp_tv);
		current_weather_humidity_img = (ImageView) view.findViewById(R.id.current_weather_humidity_img);
		current_weather_humidity_tv = (TextView) view.findViewById(R.id.current_weather_humidity_tv);

		music_last_img = (ImageView) view.findViewById(R.id.music_last_img);
		music_play_img = (ImageView) view.findViewById(R.id.music_play_img);
		music_next_img = (ImageView) view.findViewById(R.id.music_next_img);
		music_name_tv = (TextView) view.findViewById(R.id.music_name_tv);
		music_name_tv.setOnClickListener(this);
		
		current_day_week_tv.setText(getCurrentDay());
		current_time_tv.setText(DateUtils.getStringTime("HH:mm"));
		getTime();
		temperature_tv = (TextView) view.findViewById(R.id.temperature_tv);
		temperature_tv.setTextColor(Color.WHITE);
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
		setAnimations();

		ref_ll = (LinearLayout) view.findViewById(R.id.ref_ll);
		ref_ll.setOnClickListener(this);
		
		ref_tip1_tv = (TextView) view.findViewById(R.id.ref_tip1_tv);
		ref_tip2_tv = (TextView) view.findViewById(R.id.ref_tip2_tv);
		info_ll = (LinearLayout) view.findViewById(R.id.info_ll);
		info_ll.setOnClickListener(this);
		

	}
	
	/**
	 * Compares the helper's weather text with localized strings to pick an icon. When nothing
	 * matches, the previous icon stays. Temperature and humidity are written in every case. It
	 * runs on GET_WEATHER.
	 */
	public void setWeather(){
		if(mWeatherHelper.weather_status.equals(getActivity().getString(R.string.sun))){
			current_weather_temp_img.setImageResource(R.drawable.home_icon_sunny);
		}else if(mWeatherHelper.weather_status.equals(getActivity().getString(R.string.rain1))||mWeatherHelper.weather_status.equals(getActivity().getString(R.string.rain2))
				||mWeatherHelper.weather_status.equals(getActivity().getString(R.string.rain2))){
			current_weather_temp_img.setImageResource(R.drawable.home_icon_rains);
		}else if(mWeatherHelper.weather_status.equals(getActivity().getString(R.string.cloud))||mWeatherHelper.weather_status.equals(getActivity().getString(R.string.sun_cloud))
				){
			current_weather_temp_img.setImageResource(R.drawable.home_icon_cloudy);
		}else if(mWeatherHelper.weather_status.equals(getActivity().getString(R.string.overcast))){
			current_weather_temp_img.setImageResource(R.drawable.home_icon_overcast);
		}else if(mWeatherHelper.weather_status.equals(getActivity().getString(R.string.thunder_shower))){
			current_weather_temp_img.setImageResource(R.drawable.home_icon_thunder_shower);
		}else if(mWeatherHelper.weather_status.equals(getActivity().getString(R.string.thunder_shower))){
			current_weather_temp_img.setImageResource(R.drawable.home_icon_thunder_shower);
		}
		current_weather_temp_tv.setText(""+mWeatherHelper.temp);
		current_weather_humidity_tv.setText(""+mWeatherHelper.hum);
	}

	/**
	 * out hides the reading views and its listener starts in, so the text changes while the views
	 * are hidden.
	 */
	Animation out;
	Animation in;

	/***
	 * 加载动画
	 */
	private void setAnimations() {
		LogHelper.d("");
		out = AnimationUtils.loadAnimation(getActivity(), R.anim.out_to_top); // 텍스트뷰,
																			// 애니메이션
																			// 기법(out_to_top)
																			// 적용
		in = AnimationUtils.loadAnimation(getActivity(),
				R.anim.in_from_bottom); // 텍스트뷰, 애니메이션 기법(in_from_bottom) 적용

		out.setAnimationListener(amimListener); // out이라는 이름의 애니메이션 기법에 리스너 등록
	}
	/**
	 * On the end of out, starts in on all four views and shows entry env_i. The bounds check
	 * matters because the environment thread may clear the list during the animation.
	 */
	private Animation.AnimationListener amimListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			LogHelper.d("");
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			LogHelper.d("");
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			LogHelper.d("");
						temperature_tv.startAnimation(in);
						name_tv.startAnimation(in);
						air_quality_tv.startAnimation(in);
						humidity_tv.startAnimation(in);

			if (env_i < environmentInfoList.size())
				upDataInHome(environmentInfoList.get(env_i));
		}
	};

	/**
	 * 获取星期
	 * @return
	 */
	public String getCurrentDay(){
		StringBuffer buffer = new StringBuffer();
		Calendar c = Calendar.getInstance();
		int month = c.get(Calendar.MONTH)+1;//月
		int date = c.get(Calendar.DAY_OF_MONTH);//日
		int dayofWeek = c.get(Calendar.DAY_OF_WEEK);//周期几
		switch(dayofWeek-1){
		case 0:
			buffer.append(month+getActivity().getString(R.string.month)+date+getActivity().getString(R.string.day)+" "+getActivity().getString(R.string.week77));
			break;
		case 1:
			buffer.append(month+getActivity().getString(R.string.month)+date+getActivity().getString(R.string.day)+" "+getActivity().getString(R.string.week11));
			break;
		case 2:
			buffer.append(month+getActivity().getString(R.string.month)+date+getActivity().getString(R.string.day)+" "+getActivity().getString(R.string.week22));
			break;
		case 3:
			buffer.append(month+getActivity().getString(R.string.month)+date+getActivity().getString(R.string.day)+" "+getActivity().getString(R.string.week33));
			break;
		case 4:
			buffer.append(month+getActivity().getString(R.string.month)+date+getActivity().getString(R.string.day)+" "+getActivity().getString(R.string.week44));
			break;
		case 5:
			buffer.append(month+getActivity().getString(R.string.month)+date+getActivity().getString(R.string.day)+" "+getActivity().getString(R.string.week55));
			break;
		case 6:
			buffer.append(month+getActivity().getString(R.string.month)+date+getActivity().getString(R.string.day)+" "+getActivity().getString(R.string.week66));
			break;
		}
		return buffer.toString();
	}
	
	/**
	 * Ticks once at start and then every 60 s after it, not on minute boundaries. Calling this
	 * again replaces mClockThread, so the older thread exits at its next check.
	 */
	public void getTime(){
		mClockThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				while(canRefreshTime && mClockThread == Thread.currentThread()){
				mMusicHandler.sendEmptyMessage(222);
				try {
					Thread.sleep(60 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				}
			}
		});
		mClockThread.start();
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops rotation and polling; the environment thread falls back to 500 ms idle sleeps.
		isruning = false;
		setNullAnimation();
	}
	
	@Override
	public void onResume() {
		// Reattaches the handlers that onStop removed and refreshes the time and track name. It
		// then lets rotation resume, showing the default texts while no reading is stored.
		super.onResume();
		mMusicHelper.setmHandler(mMusicHandler);
		mWeatherHelper.setHandler(mMusicHandler);
		current_time_tv.setText(DateUtils.getStringTime("HH:mm"));
		// Guarded so get is not called on an empty track list.
		if(mMusicHelper.mMusicBeanList.size()>0){			
			music_name_tv.setText(mMusicHelper.mMusicBeanList.get(currentMusicPosition).musicName);
		}

		LogHelper.d("huhuhu", "homeP2PFragment--------------onResume");
		current_time_tv.setText(DateUtils.getStringTime("HH:mm"));
		if (mMusicHelper.mMusicBeanList.size() > 0) {
			music_name_tv
					.setText(mMusicHelper.mMusicBeanList.get(currentMusicPosition).musicName);
		}

		isruning = true;

		if (isruning) {
			if (environmentInfoList.size() == 0)
				resetHomeEnvInfo();
		}
	}

	/**
	 * 设置回调
	 */
	public void setCallBack() {
		// The little-endian int at offset 20 of the reply is the status. 0 sends the whole buffer
		// as LOGIN_SUCCESS, and any other value sends LOGIN_FAIL.
		RawDataDispatcher.getInstance().setCallback(new RawDataListener() {

			@Override
			public void onBytes(byte[] buffer) {
				int error = Packet.byteArrayToInt_Little(buffer, 20);
				if(error ==0){
					Message msg = mHandler.obtainMessage(LOGIN_SUCCESS);
					msg.obj = buffer;
					mHandler.sendMessage(msg);
				}else{
					mHandler.sendEmptyMessage(LOGIN_FAIL);
				}
				
				
			}
			
		});
	}


	/**
	 * Each call starts its own thread that sends a heartbeat with dwAuth and the gateway's IP
	 * address every 3 s until keepHeartbeat is cleared. Each successful login calls it, so each
	 * login adds one more such thread.
	 */
	public void sendHeartbeat() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				while(keepHeartbeat){
					mCPPPPChannelManagement.sendHeartbeatData((short)0x85B2, 0, 0, 0, dwAuth, currentGatewayInfo.getIPAddr());
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The environment and clock loops exit at their next check of these fields, after any
		// sleep in progress.
		mEnvThread = null;
		mClockThread = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending messages, stops UDP listening and the heartbeats, ends music playback and
		// stops the clock loop.
		mHandler.removeCallbacksAndMessages(null);
		mUDPHelper.StopListen();
		keepHeartbeat = false;
		mMusicHandler.removeCallbacksAndMessages(null);
		mMusicHelper.quit();
		canRefreshTime =false;
		System.gc();
	}
	/**
	 * Overrides dispatchMessage, so every message, posted Runnables included, goes only through
	 * this switch. Message 0 gives the parsed list to the adapter on this handler's thread.
	 */
	public Handler mNewsHandler = new Handler(){


		@Override
		public void dispatchMessage(Message msg) {
			switch(msg.what){
				case 0:
					//填充数据
					mNewsAdapter.setData(allNewsDataList);

					break;
			}

		}
	};
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cast for every message; LOGIN_FAIL carries no object, and that branch does not use
			// data.
			byte[] data = (byte[]) msg.obj;
			switch (msg.what) {
			case LOGIN_SUCCESS: {// 登录成功
				ToastUtils.show(getActivity(), R.string.login_success, Toast.LENGTH_SHORT);
				// Requires currentGatewayInfo to have been set by a matching search reply before
				// the login reply arrives.
				dwAuth = Packet.byteArrayToInt_Little(data, 8);
				currentGatewayInfo.dwAuth = dwAuth;
				currentGatewayInfo.isOnLine = true;
				currentGatewayInfo.UID = currentGatewayInfo.DevUid;
				initEnvData();
				
				//需要将本地配置的编组和场景数据读出来，并实例化DataCenterManager;
				mAllDeviceCollectionList = (List<RoomDeviceInfo>) SerializableDataUtil.readP2PObject(CalvaNixApplication.sensorDeviceDataDir);
				mAllIRDeviceCollectionList = (List<RoomDeviceInfo>) SerializableDataUtil.readP2PObject(CalvaNixApplication.irDeviceDataDir);
				mAllISceneTabInfoList = (List<SceneTabInfo>) SerializableDataUtil.readP2PObject(CalvaNixApplication.scenarioDataDir);
				
				if(mAllDeviceCollectionList == null){
					mAllDeviceCollectionList = new ArrayList<RoomDeviceInfo>();
				}
				if(mAllIRDeviceCollectionList == null){
					mAllIRDeviceCollectionList = new ArrayList<RoomDeviceInfo>();
				}
				if(mAllISceneTabInfoList == null){
					mAllISceneTabInfoList = new ArrayList<SceneTabInfo>();
				}
				// Restores the saved manager, or passes null when none could be read.
				DataCenterManager manager = (DataCenterManager) SerializableDataUtil.readObject();
				if(manager != null){
					LogHelper.d("3333333set Manager Data "+manager);
					DataCenterManager.getInstance().setManager(manager);
				}else{
					LogHelper.d("3333333set Manager Data "+manager);
					DataCenterManager.getInstance().setManager(null);
				}
				
				DataCenterManager.currentGatewayInfo = currentGatewayInfo;
				// Starts the periodic heartbeat only after the session value is stored.
				sendHeartbeat();
				break;
			}
				
			case LOGIN_FAIL:
				ToastUtils.show(getActivity(), R.string.login_fail, Toast.LENGTH_SHORT);
				break;
			case SEARCH_DEVICE_SUCCESS:
				ToastUtils.show(getActivity(), R.string.search_device_success, Toast.LENGTH_SHORT);
				// The reply must hold at least 144 bytes. Bytes 24 to 143 build the DeviceInfo,
				// and bytes 24 to 55 of the same region give the UID. The int at offset 16 is
				// passed as mac.
				byte[] temp = new byte[120];
				System.arraycopy(data, 24, temp, 0, temp.length);
				int mac = Packet.byteArrayToInt_Little(data, 16);
				byte[] uid = new byte[32];
				System.arraycopy(data, 24, uid, 0, uid.length);
				String UIDString = StringUtils.getStringFromByte(uid);
				// Only the reply with this fixed UID becomes the gateway and triggers the login.
				// Its answer comes back through the raw-data callback as LOGIN_SUCCESS or
				// LOGIN_FAIL.
				if(UIDString.equals("CHGSSOXAOWBAV5CBH5CA")){//寻找到一台后直接登录
				   currentGatewayInfo = new DeviceInfo(temp, mac);
				   currentGatewayInfo.UID = currentGatewayInfo.DevUid;

				   //需要将本地配置的编组和场景数据读出来，并实例化DataCenterManager;
				    mAllDeviceCollectionList = (List<RoomDeviceInfo>) SerializableDataUtil.readP2PObject(CalvaNixApplication.sensorDeviceDataDir);
					mAllIRDeviceCollectionList = (List<RoomDeviceInfo>) SerializableDataUtil.readP2PObject(CalvaNixApplication.irDeviceDataDir);
					mAllISceneTabInfoList = (List<SceneTabInfo>) SerializableDataUtil.readP2PObject(CalvaNixApplication.scenarioDataDir);
					if(mAllDeviceCollectionList == null){
						mAllDeviceCollectionList = new ArrayList<RoomDeviceInfo>();
					}
					if(mAllIRDeviceCollectionList == null){
						mAllIRDeviceCollectionList = new ArrayList<RoomDeviceInfo>();
					}
					if(mAllISceneTabInfoList == null){
						mAllISceneTabInfoList = new ArrayList<SceneTabInfo>();
					}
					DataCenterManager manager = (DataCenterManager) SerializableDataUtil.readObject();
					if(manager != null){
						LogHelper.d("3333333set Manager Data "+manager);
						DataCenterManager.getInstance().setManager(manager);
					}else{
						LogHelper.d("3333333set Manager Data "+manager);
						DataCenterManager.getInstance().setManager(null);
					}
					
					DataCenterManager.currentGatewayInfo = currentGatewayInfo;
				   mCPPPPChannelManagement.loginIPC((short)0x85B2, 64, 0, 0, userName, pwd, 0, ipString);
				}
				// Every search reply, matching or not, is recorded in the device list.
				DeviceInfo mDeviceInfo = new DeviceInfo(temp, mac);
				mDeviceList.add(mDeviceInfo);
				break;
			case SEARCH_DEVICE_FAIL:
				ToastUtils.show(getActivity(), R.string.search_device_fail, Toast.LENGTH_SHORT);
				break;
			}

		};

	};
	


	/**
	 * 加载新闻数据的线程
	 */
	class NewsThread extends Thread{

		@Override
		public void run() {


			// Reads the whole response line by line into sb without separators, which JSON parsing
			// tolerates. It then parses the text and posts message 0. Any network or parse error
			// is only printed.
			strUrl = "http://" + IPUtils.getHost() + "/109-35?title=国内&page=1&showapi_sign=YOUR_SHOWAPI_SIGN&showapi_appid=YOUR_SHOWAPI_APPID";
			try {
				url = new URL(strUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				buffer = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				while ((line = buffer.readLine())!=null) {
					sb.append(line);
				}
				jiexiYiYuanData(sb);
				mNewsHandler.sendEmptyMessage(0);


			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Previous and next wrap the index. For example, with 5 tracks, previous from 0 goes to 4 and
	 * next from 4 goes to 0. Play starts the current track when no player exists yet; otherwise it
	 * toggles between resume and pause and swaps the icon.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.music_last_img:
				if(currentMusicPosition==0){
					currentMusicPosition = mMusicHelper.mMusicBeanList.size()-1;
				}else{
					currentMusicPosition--;
				}
				MusicBean musicBean = mMusicHelper.mMusicBeanList.get(currentMusicPosition);
				music_name_tv.setText(musicBean.musicName);
				mMusicHelper.sendMessage(musicBean);
				break;
			case R.id.music_play_img:
				if(mMusicHelper.mediaPlayer==null){
					MusicBean bean = mMusicHelper.mMusicBeanList.get(currentMusicPosition);
					music_name_tv.setText(bean.musicName);
					mMusicHelper.sendMessage(bean);
					music_play_img.setImageResource(R.drawable.play_press);
					return;
				}
				mMusicHelper.isPlaying=!mMusicHelper.isPlaying;
				if(mMusicHelper.isPlaying){
					mMusicHelper.restart();
					music_play_img.setImageResource(R.drawable.play_press);
				}else{
					mMusicHelper.pause();
					music_play_img.setImageResource(R.drawable.stop_press);
				}
				break;
			case R.id.music_next_img:
				if(currentMusicPosition==mMusicHelper.mMusicBeanList.size()-1){
					currentMusicPosition = 0;
				}else{
					currentMusicPosition++;
				}
				MusicBean musicBeanNext = mMusicHelper.mMusicBeanList.get(currentMusicPosition);
				music_name_tv.setText(musicBeanNext.musicName);
				mMusicHelper.sendMessage(musicBeanNext);
				break;
			default:
				break;
		}
	}

	/**
	 * Shared by the clock thread (222), MusicHelper (PREPARE_MUSIC) and WeatherHelper
	 * (GET_WEATHER).
	 */
	public Handler mMusicHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 222:
					current_time_tv.setText(DateUtils.getStringTime("HH:mm"));
					break;
			case PREPARE_MUSIC:
				music_name_tv.setText(mMusicHelper.mMusicBeanList.get(currentMusicPosition).musicName);
				mMusicHelper.start();
				// The three music buttons get their click listener only here, so taps before a
				// track is prepared do nothing.
				music_last_img.setOnClickListener(HomeUdpFragment.this);
				music_play_img.setOnClickListener(HomeUdpFragment.this);
				music_next_img.setOnClickListener(HomeUdpFragment.this);
				break;
			case GET_WEATHER:
				setWeather();
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the tapped item's link with ACTION_VIEW. The position indexes allNewsDataList, the
		// same list the adapter was given.
		Uri uri = Uri.parse(allNewsDataList.get(position).url);
		Intent it  = new Intent(Intent.ACTION_VIEW,uri);
		startActivity(it);
	}

}
