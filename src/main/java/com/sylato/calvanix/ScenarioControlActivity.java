/*
 * Shows the current gateway's scenes as two grids of tiles, life scenes and security scenes, and
 * switches between them with two radio buttons. The security grid opens only after the gateway
 * accepts a password. Scene and room data come from DataCenterManager as numbered messages to
 * datahandler. Results for switching, deleting and the password check arrive through callbacks set
 * in setCallBack, which post codes to mHandler so the views change in handleMessage. For non-admin
 * users whose camera reports versionData of at least 5, the full lists are kept in the mTemp lists
 * and cut down to authorized rooms by getAuthorizeScenario. On large screens landscape is forced,
 * and the views may be built in onConfigurationChanged instead of onCreate.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.manager.LoginDeviceDispatcher;
import com.calvanix.manager.SceneTableCallbackManager;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.MultiStateListener;
import com.calvanix.callback.StatusListener;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.ByteUtil;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.LifeScenarionAdapter;
import com.sylato.calvanix.view.MyProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Both handlers are anonymous inner Handler subclasses that hold a reference to the activity, so
 * the lint warning about this is silenced for the whole class.
 */
@SuppressLint("HandlerLeak")
public class ScenarioControlActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private ImageView left_iv;
	private TextView right2_tv;

	private RadioButton rbLifeScenes, rbSecurityScenario;// 生活场景、安防场景
	private View env_tab2, alarm_tab2;// 生活场景 、安防 下方切换界面的View
	private LinearLayout life_scenes_ll, life_scenario_all_open_ll, life_scenario_all_close_ll;// 生活场景
																								// 对应的Layout;全部打开、关闭
	private GridView life_scenes_gv;
	private LinearLayout security_sence_ll, security_sence_all_open_ll, security_sence_all_close_ll;// 安防场景
																									// 对应的Layout;安防全部打开、关闭
	private GridView security_scenario_gv;
	/**
	 * This flag is shared by both tabs. While it is true, both switchLifeScenario listeners ignore
	 * taps. onCheckedChanged clears it whenever the tab changes.
	 */
	boolean isEditing_g = false;// 是否正在编辑图标状态 标记位 true 正在编辑界面；false 不在编辑界面；
	private boolean isEditorLife = false;
	private boolean isEditorSecurity = false;
	/**
	 * Each flag is set to true once the matching list has been handed to its adapter, and
	 * onActivityResult resets it before asking for that list again.
	 */
	private boolean isGetLifeScenarioSuccess = false, isGetSecurityScenarioSuccess = false;
	/**
	 * Only the password callback writes this flag. After one success it stays true, so later taps
	 * on the security tab skip the dialog.
	 */
	private boolean isCheckPwdSuccess = false;// 判断输入安防场景密码是否成功； true: 成功 、false 失败

	Dialog mAlertDialog;
	private MyProgressBar loadingProgressBar;// 加载进度条
	/**
	 * A scale factor equal to the screen size divided by 720. It is set before initView, which
	 * uses it to size the tab indicator bars.
	 */
	private double num;
	private int screenWidth;// 屏幕的分辨率宽度值
	private int screenHeight;

	private LifeScenarionAdapter mLifeScenarionAdapter;
	private LifeScenarionAdapter mSecurityScenarionAdapter;
	private boolean hasSetUpAllView;// 是否设置过生成所有控件

	/**
	 * Set when a delete is requested. Message 994 or 1994 overwrites it with the gateway's index
	 * and resets it to -1 once the matching tile is removed.
	 */
	private int delLifeScenarioIndex, delSecurityScenarioIndex;// 用户选则删除的场景index ；
	/**
	 * Tracks which tab is showing. Message 997, the delete callback and setEditorStatus read it to
	 * choose the life or security list and adapter.
	 */
	private boolean isLifeScenario = true;

	// 场景列表
	private List<SceneTabInfo> mSceneListLife = new ArrayList<SceneTabInfo>();
	/**
	 * Scratch lists that getAuthorizeScenario fills with the filtered tiles before copying them
	 * into the displayed lists.
	 */
	List<SceneTabInfo> mLifeList = new ArrayList<SceneTabInfo>();
	List<SceneTabInfo> mScurityList = new ArrayList<SceneTabInfo>();
	private List<SceneTabInfo> mSceneListSecurity = new ArrayList<SceneTabInfo>();

	/**
	 * Unfiltered copies of the scene lists. getAuthorizeScenario rebuilds the displayed lists from
	 * these each time new authorization bytes arrive.
	 */
	private List<SceneTabInfo> mTempSceneListSecurity = new ArrayList<SceneTabInfo>();
	private List<SceneTabInfo> mTempSceneListLife = new ArrayList<SceneTabInfo>();

	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	SceneTableCallbackManager mSceneTableCallBack = SceneTableCallbackManager.getInstance();
	private Camera mMyCamera;
	/**
	 * mAuthorizeRoom receives the rooms picked out of the authorization bytes. mTempAllRoomList
	 * keeps every room so that each filter pass starts again from the full set.
	 */
	private List<RoomInfo> mAuthorizeRoom = new ArrayList<RoomInfo>();
	private List<RoomInfo> mTempAllRoomList= new ArrayList<RoomInfo>();
	private List<RoomInfo> allRoom= new ArrayList<RoomInfo>();
	/**
	 * Runs on the thread that created the activity and applies the gateway results posted by the
	 * setCallBack listeners.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted by the password callback when the gateway rejects the password.
			case 1111:
				ToastUtils.showShort(ScenarioControlActivity.this, R.string.login_pwd_error);
				break;

			// The radio button stays checked while the password dialog is open, so on success only
			// the indicator bars and the visible layout still need to change.
			case 990: // 安防密码验证成功，切换到安防场景
				if (rbSecurityScenario.isChecked()) {
					env_tab2.setVisibility(View.INVISIBLE);
					alarm_tab2.setVisibility(View.VISIBLE);
				}
				isLifeScenario = false;
				checkSecurityScenarioLayout();

				break;
			// Result of deleting a life scene: obj is the success flag and arg1 is the scene's
			// bIndex.
			case 994:
				boolean isDelSuccess = (boolean) msg.obj;
				if (isDelSuccess) {
					ToastUtils.showShort(ScenarioControlActivity.this, getString(R.string.del_success));
					// 删除成功 后 ，删除该数组对应 的数据，然后重新刷新列表；
					// 获取删除场景成功 ，然后 删除mSceneListLife 数素组内容对应的index
					delLifeScenarioIndex = msg.arg1;
					// The loop matches on bIndex, not on list position, and stops after the first
					// matching tile is removed. If nothing matches, the adapter is not refreshed
					// here.
					for (int i = 0; i < mSceneListLife.size(); i++) {
						if (delLifeScenarioIndex == mSceneListLife.get(i).getbIndex()) {
							mSceneListLife.remove(i);
							mLifeScenarionAdapter.setData(mSceneListLife);
							delLifeScenarioIndex = -1;
							break;
						}
					}
					// The reload is requested even if no tile matched, so the list becomes
					// consistent with the gateway again.
					DataCenterManager.getInstance().getNewLiveScenarioTabData(false);
				} else {
					ToastUtils.showShort(ScenarioControlActivity.this, getString(R.string.del_failure));
				}
				break;
			// Same steps as 994, applied to the security list and adapter.
			case 1994:// 删除安防联动模式
				boolean isDelSuccess2 = (boolean) msg.obj;
				if (isDelSuccess2) {
					ToastUtils.showShort(ScenarioControlActivity.this, getString(R.string.del_success));
					// 删除成功 后 ，删除该数组对应 的数据，然后重新刷新列表；
					// 获取删除安防模式成功 ，然后 删除mSceneListSecurity 数素组内容对应的index
					delSecurityScenarioIndex = msg.arg1;
					for (int i = 0; i < mSceneListSecurity.size(); i++) {
						if (delSecurityScenarioIndex == mSceneListSecurity.get(i).getbIndex()) {
							mSceneListSecurity.remove(i);
							mSecurityScenarionAdapter.setData(mSceneListSecurity);
							delSecurityScenarioIndex = -1;
							break;
						}
					}
					DataCenterManager.getInstance().getNewSecurityScenarioTabData(false);
				} else {
					ToastUtils.showShort(ScenarioControlActivity.this, getString(R.string.del_failure));
				}
				break;
			// obj is the bIndex of the scene that was switched. All tiles are first cleared, so
			// the toggle below always leaves the matched tile selected. For tiles with bIndex 3
			// and 5 and index 5, only tile 5 ends up selected. With no match, every tile is
			// cleared but the adapter is not notified.
			case 997:// 切换场景模式 成功
				int index = (Integer) msg.obj;
				if (isLifeScenario) {
					// 根据用户点击的 index 找到 对应的 场景 item 然后切换其选中状态
					for (SceneTabInfo item : mSceneListLife) {
						item.isSelect = false;
					}
					for (int i = 0; i < mSceneListLife.size(); i++) {
						if (mSceneListLife.get(i).getbIndex() == index) {
							mSceneListLife.get(i).isSelect = !mSceneListLife.get(i).isSelect;
							LogHelper.i("ttt", "mLifeScenarionAdapter--------");
							mLifeScenarionAdapter.notifyDataSetChanged();
							break;
						}
					}

				} else {
					// 安防模式切换;根据用户点击的 index 找到 对应的 场景 item 然后切换其选中状态
					for (SceneTabInfo item : mSceneListSecurity) {
						item.isSelect = false;
					}
					for (int i = 0; i < mSceneListSecurity.size(); i++) {
						if (mSceneListSecurity.get(i).getbIndex() == index) {
							mSceneListSecurity.get(i).isSelect = !mSceneListSecurity.get(i).isSelect;
							LogHelper.i("ttt", "mLifeScenarionAdapter--------==");
							mSecurityScenarionAdapter.notifyDataSetChanged();
							break;
						}
					}

				}
				break;
			case 998:// 切换 场景模式失败
				ToastUtils.showShort(ScenarioControlActivity.this, getString(R.string.operation_failure));
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		setContentView(R.layout.activity_scenario_control);
		// Looks up the camera for the gateway's UID. mMyCamera.versionData later decides whether
		// the authorization filtering applies.
		mMyCamera = mChannelManagement.getexistCamera(DataCenterManager.currentGatewayInfo.UID);
		// On large screens the view is built in onConfigurationChanged after the forced landscape
		// change, so onCreate stops here when a gravity sensor is present and the screen is not yet
		// landscape.
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// 界面在 onConfigurationChanged 中生成
			if (MainActivity.IS_HAVE_GRAVITY_SENSOR && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				return;
			}
			// Marks the views as built here, so onConfigurationChanged does not build them again
			// and onResume goes on to register the callbacks.
			hasSetUpAllView = true;
		}
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		// Large screens scale by height, phones by width. For example, a height of 1200 gives num
		// ≈ 1.667, and a width of 1080 gives num = 1.5.
		if (CalvaNixApplication.isLargeScreen) {
			num = screenHeight / 720.0;
		} else {
			num = screenWidth / 720.0;
		}

		// initView has to run first, because initData attaches the new adapters to the grids that
		// initView looks up.
		initView();
		if (DataCenterManager.currentGatewayInfo != null) {
			initData();
		}

	}

	/**
	 * Registers datahandler in six DataCenterManager handler slots, then builds both adapters with
	 * their listeners. It loads the cached life scenes and, for non-admin users, the cached rooms
	 * and any stored authorization bytes. The security list is not loaded here; it is filled when
	 * message 110 arrives.
	 */
	private void initData() {
		DataCenterManager.getInstance().chainhandler=datahandler;
		DataCenterManager.getInstance().timehandler=datahandler;		
		DataCenterManager.getInstance().devicehandler=datahandler;		
		DataCenterManager.getInstance().scenehandler=datahandler;		
		DataCenterManager.getInstance().irkeyhandler=datahandler;
		DataCenterManager.getInstance().presethandler=datahandler;
		mLifeScenarionAdapter = new LifeScenarionAdapter(this, life_scenes_gv);
		life_scenes_gv.setAdapter(mLifeScenarionAdapter);
		mLifeScenarionAdapter.setListent(lifeListent);

		mSecurityScenarionAdapter = new LifeScenarionAdapter(this, security_scenario_gv);
		security_scenario_gv.setAdapter(mSecurityScenarionAdapter);
		mSecurityScenarionAdapter.setListent(SecurityListener);
		if (!DataCenterManager.currentGatewayInfo.isAdmin && mMyCamera.versionData >= 5) {
			List<RoomInfo> allRoomList = DataCenterManager.getInstance().getAllRoom();
			if (allRoomList != null) {
				allRoom.clear();
				mTempAllRoomList.clear();
				for (int i = 0; i < allRoomList.size(); i++) {
					// The RoomInfo objects are added by reference, so clearing isAuthorization
					// also changes the objects in the list that DataCenterManager returned.
					allRoomList.get(i).isAuthorization = false;

					allRoom.add(allRoomList.get(i));

				}
				mTempAllRoomList.addAll(allRoom);
			}
			
			
		}
		List<SceneTabInfo> list = DataCenterManager.getInstance().getmSceneListLifebyHander();
		if (list != null) {
			mSceneListLife.clear();
			mTempSceneListLife.clear();
			for (int i = 0; i < list.size(); i++) {
				SceneTabInfo info = list.get(i);
				mSceneListLife.add(info);
			}

			for (SceneTabInfo i : mSceneListLife) {
				i.isSelect = false;
			}
			// The placeholder tiles are added before the copy into mTempSceneListLife, so an empty
			// gateway list still leaves the all-on and all-off tiles in the unfiltered copy.
			checkLifeScenarioSize();
			mTempSceneListLife.addAll(mSceneListLife);

			mLifeScenarionAdapter.setData(mSceneListLife);
			isGetLifeScenarioSuccess = true;

		}

		// Posting message 3, instead of filtering here, makes the room filter run after initData
		// has returned, once the adapters already hold data.
		if (DataCenterManager.currentGatewayInfo != null && !DataCenterManager.currentGatewayInfo.isAdmin && mMyCamera.versionData >= 5) {
			Map<String, byte[]> userAuthorizeRoom = DataCenterManager.getInstance().getUserAuthorizeRoom();
			if (userAuthorizeRoom != null) {
				byte[] recive_data = userAuthorizeRoom.get(DataCenterManager.currentGatewayInfo.UID);
				if (recive_data != null) {
					Message msg = datahandler.obtainMessage(3);
					msg.obj = recive_data;
					datahandler.sendMessage(msg);
				}
			}

		}

	}

	/**
	 * Only clears the list. Message 110 calls it right after the same list has already been
	 * cleared.
	 */
	public void initAlldefaultLifeScene() {
		mSceneListLife.clear();
	}

	/**
	 * This overload adds nothing. The overload that takes a list is the one that adds the security
	 * all-on and all-off tiles.
	 */
	public void initAlldefaultSecurityScene() {
	}

	/**
	 * Replaces the listeners on both singletons with ones bound to this activity. It runs again
	 * from onResume, onActivityResult and onConfigurationChanged, so the latest activity instance
	 * receives the results.
	 */
	private void setCallBack() {
		mSceneTableCallBack.setCallback(new MultiStateListener() {
			// 场景切换、删除结果的回调，发送相应的消息；
			@Override
			public void onReady(boolean arg0) {

			}

			@Override
			public void onProgress(boolean success, int index) {

			}


			@Override
			public void onModeChanged(int index, boolean success) {
				// index is a scene bIndex, and message 997 looks it up in whichever list
				// isLifeScenario chooses.
				Message msg = new Message();
				if (success) {
					msg.what = 997;
					msg.obj = index;
					// index 是mSceneListLife&ListSecurity，中的index
				} else {
					msg.what = 998;
					// 切换 场景模式失败
				}

				mHandler.sendMessage(msg);
			}

			// Despite its name, this callback carries delete results. isLifeScenario is read when
			// the result arrives, not when the delete was sent. Only life-scene deletions also
			// remove the entry through delMapListItemTarget before the message is posted.
			@Override
			public void onFailed(boolean success, int index) {// 属于删除场景模式回调事件
				// success 表示该index 操作 是否成功；index 为删除的场景 index
				if (isLifeScenario) {
					Message msg = new Message();
					msg.obj = success;
					msg.arg1 = index;
					msg.what = 994;
					DataCenterManager.getInstance().delMapListItemTarget(index);
					mHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.obj = success;
					msg.arg1 = index;
					msg.what = 1994;
					mHandler.sendMessage(msg);
				}

			}
		});
		// On success the dialog is dismissed directly from the callback, and the tab switch is
		// left to message 990.
		LoginDeviceDispatcher.getInstance().setCallback(new StatusListener() {
			@Override
			public void onStatus(boolean success) {
				if (success) {
					isCheckPwdSuccess = true;
					if (mAlertDialog != null) {
						mAlertDialog.dismiss();
					}
					mHandler.sendEmptyMessage(990);
				} else {
					isCheckPwdSuccess = false;
					mHandler.sendEmptyMessage(1111);
				}
			}

			@Override
			public void onStatusDetail(int code, String uid, boolean isAdmin, int result) {

			}

		});
	}

	/**
	 * Looks up the title bar, the tab buttons and both scene panels, starts on the life tab with
	 * the security panel hidden, and sizes the two 6-pixel indicator bars.
	 */
	private void initView() {

		left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		env_tab2 = findViewById(R.id.env_tab2);

		alarm_tab2 = findViewById(R.id.alarm_tab2);
		findViewById(R.id.left_ll).setOnClickListener(this);
		TextView title_tv = (TextView) findViewById(R.id.title);
		title_tv.setText(getString(R.string.tx_scenario_control));
		right2_tv = (TextView) findViewById(R.id.right2_tv);
		right2_tv.setText(getString(R.string.setting_editor));
		right2_tv.setVisibility(View.VISIBLE);

		findViewById(R.id.right2_ll).setOnClickListener(this);

		// 下列 页面 要做切换

		rbLifeScenes = (RadioButton) findViewById(R.id.radiobutton_life_scenes);
		rbSecurityScenario = (RadioButton) findViewById(R.id.radiobutton_security_scenario);
		// 默认 生活场景 模式处于选中状态；
		rbLifeScenes.setChecked(true);
		env_tab2.setVisibility(View.VISIBLE);
		rbLifeScenes.setOnCheckedChangeListener(this);
		rbSecurityScenario.setOnCheckedChangeListener(this);

		life_scenes_ll = (LinearLayout) findViewById(R.id.life_scenes_ll);
		security_sence_ll = (LinearLayout) findViewById(R.id.security_sence_ll);
		security_sence_ll.setVisibility(View.GONE);
		// 生活场景
		life_scenes_gv = (GridView) findViewById(R.id.life_scenes_gv);
		security_scenario_gv = (GridView) findViewById(R.id.security_scenario_gv);
		life_scenario_all_open_ll = (LinearLayout) findViewById(R.id.life_scenario_all_open_ll);
		life_scenario_all_close_ll = (LinearLayout) findViewById(R.id.life_scenario_all_close_ll);
		life_scenario_all_open_ll.setOnClickListener(this);
		life_scenario_all_close_ll.setOnClickListener(this);

		// 安防联动
		security_sence_all_open_ll = (LinearLayout) findViewById(R.id.security_sence_all_open_ll);
		security_sence_all_close_ll = (LinearLayout) findViewById(R.id.security_sence_all_close_ll);
		security_sence_all_open_ll.setOnClickListener(this);
		security_sence_all_close_ll.setOnClickListener(this);

		Paint paint1 = new Paint();// 定义
		// The label width is measured with a default Paint, not with the button's own text size,
		// and it is cut to an int before scaling.
		float ratio_1 = paint1.measureText((String) rbLifeScenes.getText());

		Paint paint2 = new Paint();// 定义
		float ratio_2 = paint2.measureText((String) rbSecurityScenario.getText());
		// 按文字宽度和屏幕比例 num 计算标签下方指示条的宽度
		LinearLayout.LayoutParams barParam1;
		// A phone adds 108*num to the bar width, and a small scale also adds 23 px. For a phone
		// with num 0.9 and a label width of 48: 23 + 97.2 + 86.4 = 206.6, which becomes 206 px.
		// With num 1.5: 162 + 144 = 306 px.
		if (num < 1) {
			barParam1 = CalvaNixApplication.isLargeScreen ? new LinearLayout.LayoutParams((int) (23
					+ (int) ratio_1 * 2 * (num)), 6)
					:new LinearLayout.LayoutParams((int) (23+108*num
							+ (int) ratio_1 * 2 * (num)), 6);
			env_tab2.setLayoutParams(barParam1);
			LinearLayout.LayoutParams barParam2 = CalvaNixApplication.isLargeScreen ? new LinearLayout.LayoutParams(
					(int) (23 + (int) ratio_2 * 2 * (num)), 6)
					: new LinearLayout.LayoutParams(
							(int) (23+108*num
									+ (int) ratio_2 * 2 * (num)), 6);
			alarm_tab2.setLayoutParams(barParam2);

		} else {
			barParam1 = CalvaNixApplication.isLargeScreen ? new LinearLayout.LayoutParams((int) (
					(int) ratio_1 * 2 * (num)), 6)
					:new LinearLayout.LayoutParams((int) (108*num
							+ (int) ratio_1 * 2 * (num)), 6);
			env_tab2.setLayoutParams(barParam1);
			LinearLayout.LayoutParams barParam2 = CalvaNixApplication.isLargeScreen ? new LinearLayout.LayoutParams(
					(int) ((int) ratio_2 * 2 * (num)), 6)
					: new LinearLayout.LayoutParams(
							(int) (108*num + (int) ratio_2 * 2 * (num)), 6);
			alarm_tab2.setLayoutParams(barParam2);
		}

	}

	@Override
	public void onClick(View v) {
		// The all-on and all-off selection highlights change as soon as the command is sent,
		// without waiting for the gateway's reply.
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.right2_ll:// 编辑 编辑与完成 更换
			{
				setEditorStatus(!isEditing_g);
			}

			break;
		case R.id.life_scenario_all_open_ll:
			mChannelManagement.callLifeSceneTable_AllOn(DataCenterManager.currentGatewayInfo.UID);
			life_scenario_all_open_ll.setSelected(true);
			life_scenario_all_close_ll.setSelected(false);
			break;
		case R.id.life_scenario_all_close_ll:
			mChannelManagement.callLifeSceneTable_AllOff(DataCenterManager.currentGatewayInfo.UID);// 全部关闭
			life_scenario_all_open_ll.setSelected(false);
			life_scenario_all_close_ll.setSelected(true);
			break;
		// 安防的全部打开和关闭
		case R.id.security_sence_all_open_ll:
			mChannelManagement.callSecuritySceneTable_AllOn(DataCenterManager.currentGatewayInfo.UID);
			security_sence_all_open_ll.setSelected(true);
			security_sence_all_close_ll.setSelected(false);
			break;
		case R.id.security_sence_all_close_ll:
			mChannelManagement.callSecuritySceneTable_AllOff(DataCenterManager.currentGatewayInfo.UID);// 全部关闭
			security_sence_all_open_ll.setSelected(false);
			security_sence_all_close_ll.setSelected(true);
			break;
		}
	}

	/**
	 * 编辑 编辑或者完成 切换状态
	 */
	private void setEditorStatus(boolean isEditing) {
		isEditing_g = isEditing;
		if (isEditing) {// 更换 生活或者安防市的编辑 为完成
			right2_tv.setText(getString(R.string.setting_finish));
			if (isLifeScenario) {
				if (mSceneListLife.size() > 0) {
					mLifeScenarionAdapter.setEdit(true);
					isEditorLife = isEditing;
				} else {
					ToastUtils.showShort(ScenarioControlActivity.this, R.string.tx_no_life_scenario);
				}
			} else {
				if (mSceneListSecurity.size() > 0) {
					mSecurityScenarionAdapter.setEdit(true);
					isEditorSecurity = isEditing;
				} else {
					ToastUtils.showShort(ScenarioControlActivity.this, R.string.tx_no_security_scenario);
				}
			}
		} else {// 退出编辑状态
			right2_tv.setText(getString(R.string.setting_editor));
			if (isLifeScenario) {
				isEditorLife = isEditing;
				mLifeScenarionAdapter.setEdit(false);
			} else {
				isEditorSecurity = isEditing;
				mSecurityScenarionAdapter.setEdit(false);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// RadioButton生活场景 安防场景 切换
		if (isChecked) {
			setEditorStatus(false);
			switch (buttonView.getId()) {
			case R.id.radiobutton_life_scenes:
				if (buttonView.isChecked()) {
					env_tab2.setVisibility(View.VISIBLE);
					alarm_tab2.setVisibility(View.INVISIBLE);
				}
				isLifeScenario = true;
				checkLifeScenesLayout();

				break;
			case R.id.radiobutton_security_scenario:
				// Without a confirmed password, the security button stays checked but the life
				// panel stays visible. Cancel re-checks the life button, and success switches the
				// panel through message 990.
				if (!isCheckPwdSuccess) {
					showChangeProDialog();// 切换安防 输入安防密码的窗口
					return;
				} else {
					if (buttonView.isChecked()) {
						env_tab2.setVisibility(View.INVISIBLE);
						alarm_tab2.setVisibility(View.VISIBLE);
					}
					isLifeScenario = false;
					checkSecurityScenarioLayout();
				}

				break;

			default:
				break;
			}
		}
	}

	/**
	 * Greys out the security label and shows the life panel. checkSecurityScenarioLayout does the
	 * reverse.
	 */
	private void checkLifeScenesLayout() {
		rbSecurityScenario.setBackgroundResource(0);
		rbSecurityScenario.setTextColor(this.getResources().getColor(R.color.dark_grey));
		rbLifeScenes.setTextColor(this.getResources().getColor(R.color.blue_light));
		life_scenes_ll.setVisibility(View.VISIBLE);
		security_sence_ll.setVisibility(View.GONE);
	}

	private void checkSecurityScenarioLayout() {
		rbLifeScenes.setBackgroundResource(0);
		rbLifeScenes.setTextColor(this.getResources().getColor(R.color.dark_grey));
		rbSecurityScenario.setTextColor(this.getResources().getColor(R.color.blue_light));
		life_scenes_ll.setVisibility(View.GONE);
		security_sence_ll.setVisibility(View.VISIBLE);
	}

	/**
	 * Clears three of the handler slots while paused. The chain, time, device, IR key, preset and
	 * authorizeRoom slots stay assigned.
	 */
	@Override
	protected void onPause() {
		DataCenterManager.getInstance().lifehandler=null;
		DataCenterManager.getInstance().scenehandler=null;
		DataCenterManager.getInstance().securityhandler=null;
		super.onPause();
	}
	@Override
	protected void onResume() {
		// On a large screen whose views are not built yet, the adapters do not exist. Registration
		// is then left to onConfigurationChanged, which repeats these steps.
		if (!CalvaNixApplication.isLargeScreen || hasSetUpAllView) {
			setCallBack();
			DataCenterManager.getInstance().lifehandler=datahandler;
			DataCenterManager.getInstance().scenehandler=datahandler;
			DataCenterManager.getInstance().securityhandler=datahandler;	
			DataCenterManager.getInstance().authorizeRoomHandler=datahandler;
			ChannelManagement.getInstance().getGateWayDataChangeInfo(DataCenterManager.currentGatewayInfo.UID);	
		}
		super.onResume();
	}

	// 添加界面 回调方法；
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogHelper.d("", "  requestCode =" + requestCode + "  resultCode =" + resultCode);
		LogHelper.i("dr", "onActivityResult-----");
		datahandler.sendEmptyMessageDelayed(110, 1000);
		if (requestCode == 1) {
			if (resultCode == 1) {
				ToastUtils.showShort(this, getString(R.string.re_getting_life_scenario_list));
				isGetLifeScenarioSuccess = false;
				DataCenterManager.getInstance().getNewLiveScenarioTabData(false);
			}
		} else if (requestCode == 2) {
			if (resultCode == 2) {
				ToastUtils.showShort(this, getString(R.string.re_getting_security_scenario_list));
				isGetSecurityScenarioSuccess = false;
				DataCenterManager.getInstance().getNewSecurityScenarioTabData(false);
			}
		}
		setEditorStatus(false);
		setCallBack();
	}

	/**
	 * Builds a new password dialog each time and stores it in mAlertDialog, so the password
	 * callback can dismiss it. The gateway's verdict arrives through LoginDeviceDispatcher, not
	 * through this dialog.
	 */
	private void showChangeProDialog() {
		mAlertDialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
		LayoutInflater inflater = mAlertDialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_system_security, (ViewGroup) null);
		mAlertDialog.setContentView(view);
		TextView sys_sec_title_tv = (TextView) view.findViewById(R.id.sys_sec_title_tv);
		final EditText sys_security_et = (EditText) view.findViewById(R.id.sys_security_et);

		TextView name_change_cancel = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView name_change_ok = (TextView) view.findViewById(R.id.name_change_ok);
		TextView context_tv = (TextView) view.findViewById(R.id.context_tv);
		sys_sec_title_tv.setText(sys_sec_title_tv.getText());

		context_tv.setText(getString(R.string.removal_tip));
		context_tv.setVisibility(View.VISIBLE);
		name_change_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String passWord = sys_security_et.getText().toString().trim();
				// An empty password is caught here before any gateway state is checked.
				if (passWord.length() == 0 || StringUtils.isEmpty(passWord)) {
					getHelper().showMessage(R.string.input_sys_security);
				} else {
					// Stops when there is no gateway, or when the gateway's offline flag is set.
					// The online check below is a separate flag with its own message.
					if (DataCenterManager.currentGatewayInfo == null || DataCenterManager.currentGatewayInfo.offline) {
						getHelper().showMessageLong(R.string.please_loginoradd_netgate);
						return;
					}
					if (!DataCenterManager.currentGatewayInfo.online) {
						getHelper().showMessage(R.string.login_failed);
						return;
					}
					// 发送命令给网关,判断 输入安防密码的正确与否
					ChannelManagement.getInstance().checkSecurityPassword(DataCenterManager.currentGatewayInfo.UID, passWord);

				}
			}

		});
		name_change_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rbLifeScenes.setChecked(true);
				mAlertDialog.dismiss();

			}

		});
		// Only Cancel or a confirmed password can close the dialog, so the radio buttons cannot be
		// left on security without either outcome.
		mAlertDialog.setCanceledOnTouchOutside(false);
		mAlertDialog.show();
	}

	/**
	 * When the life list is empty, adds an all-open tile with index -1 and an all-close tile with
	 * index -2. switchLifeScenario maps these indexes to the all-on and all-off commands.
	 */
	private void checkLifeScenarioSize() {
		// 防止生活场景列表为 空情况；
		if (mSceneListLife.size() <= 0) {
			LogHelper.tipOutPut(this.getClass().getSimpleName(), "Manual fill data to LifeScenarioList");
			SceneTabInfo info = new SceneTabInfo();
			info.setbIndex(-1);
			info.setPictureIndex(-1);
			info.setbTabType(0);
			info.setcName(CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.all_open).toString());
			SceneTabInfo info1 = new SceneTabInfo();
			info1.setbIndex(-2);
			info1.setPictureIndex(-2);
			info1.setbTabType(0);
			info1.setcName(CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.all_close).toString());
			mSceneListLife.add(info);
			mSceneListLife.add(info1);
		}
	}
	
	/**
	 * Does the same as the no-argument version but on the given list. getAuthorizeScenario passes
	 * it a freshly cleared list, so the two tiles are always added there.
	 */
	private void checkLifeScenarioSize(List<SceneTabInfo> mScene) {
		// 防止生活场景列表为 空情况；
		if (mScene.size() <= 0) {
			LogHelper.tipOutPut(this.getClass().getSimpleName(), "Manual fill data to LifeScenarioList");
			SceneTabInfo info = new SceneTabInfo();
			info.setbIndex(-1);
			info.setPictureIndex(-1);
			info.setbTabType(0);
			info.setcName(CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.all_open).toString());
			SceneTabInfo info1 = new SceneTabInfo();
			info1.setbIndex(-2);
			info1.setPictureIndex(-2);
			info1.setbTabType(0);
			info1.setcName(CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.all_close).toString());
			mScene.add(info);
			mScene.add(info1);
		}
	}

	/**
	 * Draws an anti-aliased rounded rectangle with corner radius pixels onto a transparent
	 * ARGB_8888 bitmap of the same size. It then draws the source with SRC_IN, which keeps source
	 * pixels only where the rectangle was drawn. It returns null for a null bitmap.
	 */
	public Bitmap toRoundCorner(Bitmap bitmap, int pixels) {// 返回圆角位图

		if (bitmap == null) {
			return null;
		}

		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		final RectF rectF = new RectF(rect);

		final float roundPx = pixels;

		paint.setAntiAlias(true);

		canvas.drawARGB(0, 0, 0, 0);

		paint.setColor(0xff424242);

		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;

	}

	/**
	 * Receives the data messages: 100 for rooms, 110 for both scene lists, 111 for cached
	 * authorization bytes and 3 for applying those bytes. Message 3 is also posted from initData
	 * and from case 111.
	 */
	Handler datahandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Reloads the room list with authorization cleared. For non-admin users on versionData
			// 5 or above it also asks the gateway for the user's authorized rooms.
			case 100:
				List<RoomInfo> allRoom2 = DataCenterManager.getInstance().getAllRoombyHander();
				if (allRoom2 != null) {
					allRoom.clear();
					mTempAllRoomList.clear();
					for (int i = 0; i < allRoom2.size(); i++) {
						allRoom2.get(i).isAuthorization = false;
						allRoom.add(allRoom2.get(i));
					}
					if (DataCenterManager.currentGatewayInfo != null && !DataCenterManager.currentGatewayInfo.isAdmin && mMyCamera.versionData >= 5) {
						mTempAllRoomList.addAll(allRoom);
						ChannelManagement.getInstance().getUserAuthorizeRoom(DataCenterManager.currentGatewayInfo.UID, -1);
					} else {
						mTempAllRoomList.addAll(allRoom);
						
					}
				}

				break;
			case 110:
				List<SceneTabInfo> listInfo = DataCenterManager.getInstance().getmSceneListLifebyHander();
				if (listInfo != null) {
					mSceneListLife.clear();
					mTempSceneListLife.clear();
					// For non-admin users on versionData 5 or above, the list is only stored in
					// the temp copy and not handed to the adapter. The adapter gets it later, from
					// getAuthorizeScenario, once message 3 has been handled.
					initAlldefaultLifeScene();
					for (int i = 0; i < listInfo.size(); i++) {
						listInfo.get(i).isSelect = false;
						SceneTabInfo entity = listInfo.get(i);
						mSceneListLife.add(entity);
					}
					checkLifeScenarioSize(); // 数据为空时补充全部打开和全部关闭
					if (DataCenterManager.currentGatewayInfo != null && !DataCenterManager.currentGatewayInfo.isAdmin && mMyCamera.versionData >= 5) {
						mTempSceneListLife.addAll(mSceneListLife);
						ChannelManagement.getInstance().getUserAuthorizeRoom(DataCenterManager.currentGatewayInfo.UID, -1);
					} else {
						mLifeScenarionAdapter.setData(mSceneListLife);
						
						LogHelper.i("vn", mSceneListLife.size()+"===============");
						isGetLifeScenarioSuccess = true;
					}
					LogHelper.tipOutPut(this.getClass().getSimpleName(), "fill mSceneListLife  size =" + mSceneListLife.size());
				}

				List<SceneTabInfo> listInfo2 = DataCenterManager.getInstance().getmSceneListSecuritybyHander();
				if (listInfo2 != null) {
					mSceneListSecurity.clear();
					mTempSceneListSecurity.clear();
					// This call adds nothing, so the security list gets no all-on or all-off tiles
					// on this path.
					initAlldefaultSecurityScene();
					for (int i = 0; i < listInfo2.size(); i++) {
						listInfo2.get(i).isSelect = false;
						SceneTabInfo Securityentity = listInfo2.get(i);
						mSceneListSecurity.add(Securityentity);
					}
					if (DataCenterManager.currentGatewayInfo != null && !DataCenterManager.currentGatewayInfo.isAdmin && mMyCamera.versionData >= 5) {
						mTempSceneListSecurity.addAll(mSceneListSecurity);
						ChannelManagement.getInstance().getUserAuthorizeRoom(DataCenterManager.currentGatewayInfo.UID, -1);
					} else {
						mSecurityScenarionAdapter.setData(mSceneListSecurity);
						
						isGetSecurityScenarioSuccess = true;
					}
					LogHelper.tipOutPut(this.getClass().getSimpleName(), "fill mSceneListSecurity  size =" + mSceneListSecurity.size());
				}
				break;
			// Reads the authorization bytes cached for this gateway's UID and forwards them as
			// message 3.
			case 111:
				Map<String, byte[]> userAuthorizeRoom = DataCenterManager.getInstance().getUserAuthorizeRoom();
				if (userAuthorizeRoom != null) {
					byte[] recive_data = userAuthorizeRoom.get(DataCenterManager.currentGatewayInfo.UID);
					if (recive_data != null) {
						Message msg2 = datahandler.obtainMessage(3);
						msg2.obj = recive_data;
						datahandler.sendMessage(msg2);
					}
				}
				break;
			case 3:
				// 根据授权数据从 mTempAllRoomList 中筛选出已授权的房间
				byte recive_data[] = (byte[]) msg.obj;
				allRoom.clear();
				mAuthorizeRoom.clear();
				allRoom.addAll(mTempAllRoomList);
				
				LogHelper.i("authroom", "recive_data<<<<" + StringUtils.getHex(recive_data, recive_data.length));
				ByteUtil.setBit(recive_data, allRoom, mAuthorizeRoom);
				allRoom.clear();
				allRoom.addAll(mAuthorizeRoom);
				getAuthorizeScenario(mAuthorizeRoom);
				
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Rebuilds both displayed lists from the mTemp copies. Each starts with its two placeholder
	 * tiles and gets a tile added for every authorized room whose index equals the tile's
	 * bRoomIndex, except tiles whose bIndex is one of the DataCenterManager all-on or all-off
	 * constants. For example, with life tiles in rooms 1 and 2 and only room 2 authorized, the
	 * result is the -1 and -2 tiles plus the room-2 tile. The parameter hides the field of the
	 * same name.
	 */
	public void getAuthorizeScenario(List<RoomInfo> mAuthorizeRoom){
		mLifeList.clear();
		mScurityList.clear();
		mSceneListLife.clear();
		mSceneListSecurity.clear();
		
		checkLifeScenarioSize(mLifeList); // 补充全部打开和全部关闭
		mSceneListLife.addAll(mTempSceneListLife);
		for (SceneTabInfo tabInfo : mSceneListLife) {
			for (RoomInfo room : mAuthorizeRoom) {
				if ((tabInfo.bRoomIndex == room.getRoomIndex() && tabInfo.getbIndex() != DataCenterManager.SCENARIO_ALL_ON && tabInfo.getbIndex() != DataCenterManager.SCENARIO_ALL_OFF)){
					mLifeList.add(tabInfo);
				}
			}
		}
		mSceneListLife.clear();
		mSceneListLife.addAll(mLifeList);
		initAlldefaultSecurityScene(mScurityList);
		mSceneListSecurity.addAll(mTempSceneListSecurity);
		for (SceneTabInfo scuritytab : mSceneListSecurity) {
			for (RoomInfo room : mAuthorizeRoom) {
				if ((scuritytab.bRoomIndex == room.getRoomIndex() && scuritytab.getbIndex() != DataCenterManager.SECURITY_ALL_ON && scuritytab.getbIndex() != DataCenterManager.SECURITY_ALL_OFF)){
					mScurityList.add(scuritytab);
				}
			}
		}
		mSceneListSecurity.clear();
		mSceneListSecurity.addAll(mScurityList);
		mLifeScenarionAdapter.setData(mSceneListLife);
		mSecurityScenarionAdapter.setData(mSceneListSecurity);
	}
	
	/**
	 * Appends an all-open tile with index -3 and an all-close tile with index -4, both of tab type
	 * 1. SecurityListener.switchLifeScenario maps these indexes to the security all-on and all-off
	 * commands.
	 */
	public void initAlldefaultSecurityScene(List<SceneTabInfo> mScene) {
		SceneTabInfo sceneTabInfo = new SceneTabInfo();
		sceneTabInfo.setbIndex(-3); // 全部打开
		sceneTabInfo.setbTabType(1);
		sceneTabInfo.setPictureIndex(-3);
		sceneTabInfo.setcName(getText(R.string.all_open_protect).toString());
		SceneTabInfo sceneTabInfo1 = new SceneTabInfo();
		sceneTabInfo1.setbIndex(-4); // 全部关闭
		sceneTabInfo1.setbTabType(1);
		sceneTabInfo1.setPictureIndex(-4);
		sceneTabInfo1.setcName(getText(R.string.all_close_protect).toString());
		mScene.add(sceneTabInfo);
		mScene.add(sceneTabInfo1);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Runs only for the first configuration change on a large screen once the views are not
		// yet built. It performs the same setup as onCreate followed by onResume.
		if (CalvaNixApplication.isLargeScreen&&!hasSetUpAllView) {
			hasSetUpAllView = true;
			setContentView(R.layout.activity_scenario_control);

			Display display = getWindowManager().getDefaultDisplay();
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();

			if (CalvaNixApplication.isLargeScreen) {
				num = screenHeight / 720.0;
			} else {
				num = screenWidth / 720.0;
			}
			initView();
			if (DataCenterManager.currentGatewayInfo != null) {
				initData();
			}
			setCallBack();
			DataCenterManager.getInstance().lifehandler=datahandler;
			DataCenterManager.getInstance().scenehandler=datahandler;
			DataCenterManager.getInstance().securityhandler=datahandler;	
			ChannelManagement.getInstance().getGateWayDataChangeInfo(DataCenterManager.currentGatewayInfo.UID);				
		}
	}

	/**
	 * Handles taps from the life adapter. Deletes and switches go to the gateway, and their
	 * results come back through the setCallBack listeners.
	 */
	private LifeScenarionAdapter.LifeScenarioCtlListent lifeListent = new LifeScenarionAdapter.LifeScenarioCtlListent() {

		@Override
		public void delLifeScenario(int index) {
			delLifeScenarioIndex = index;
			mChannelManagement.delSceneTableByIndex(DataCenterManager.currentGatewayInfo.UID, index); // 删除指定场景模式
		}

		@Override
		public void switchLifeScenario(int index) {
			if (!isEditing_g) {// 编辑界面 点击无效；

				// The placeholder indexes -2 and -1 added by checkLifeScenarioSize become the
				// all-off and all-on commands. Any other value is sent as a single scene index.
				if (index == -2) {
					mChannelManagement.callLifeSceneTable_AllOff(DataCenterManager.currentGatewayInfo.UID);// 全部关闭
				} else if (index == -1) {
					mChannelManagement.callLifeSceneTable_AllOn(DataCenterManager.currentGatewayInfo.UID);// 全部打开
				} else {
					mChannelManagement.callSceneTable(DataCenterManager.currentGatewayInfo.UID, index); // 单独场景模式切换index;
				}
				// The progress bar is only a 2-second pause and is not tied to the gateway reply.
				// The delayed task dismisses it if it is still showing and the activity is not
				// finishing.
				loadingProgressBar = new MyProgressBar(ScenarioControlActivity.this);
				loadingProgressBar.show();
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (loadingProgressBar != null && loadingProgressBar.isShowing() && ScenarioControlActivity.this != null
								&& !ScenarioControlActivity.this.isFinishing()) {
							loadingProgressBar.dismiss();
						}
					}
				}, 2000);
			}
		}

		@Override
		public void jumpToAddScenario() {
			if (!DataCenterManager.currentGatewayInfo.isAdmin) {
				ToastUtils.showShort(ScenarioControlActivity.this, R.string.no_manager_tip);
			} else {
				// Request code 1 makes onActivityResult reload the life list when the add screen
				// returns result code 1.
				startActivityForResult(new Intent(ScenarioControlActivity.this, AddLifeScenarioNewActivity.class), 1);
			}
		}

		@Override
		public void editLifeScenario(SceneTabInfo info) {
			if (info.getbIndex() == 253 || info.getbIndex() == 254) {
				// index 为 253、254 的场景不响应编辑
			} else if (!DataCenterManager.currentGatewayInfo.isAdmin) {
				ToastUtils.showShort(ScenarioControlActivity.this, R.string.no_manager_tip);
			} else {
				// The scene is passed as a Serializable under "lifeScenarioInfo" inside a bundle
				// stored under "lifeScenario". Request code 1 triggers a life reload on return.
				Intent intent = new Intent(ScenarioControlActivity.this, EditLifeScenarioNewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("lifeScenarioInfo", info);
				intent.putExtra("lifeScenario", bundle);
				startActivityForResult(intent, 1);
			}

		}
	};

	/**
	 * Handles the security tiles the same way as lifeListent, but with the -4 and -3 placeholder
	 * indexes and request code 2.
	 */
	private LifeScenarionAdapter.LifeScenarioCtlListent SecurityListener = new LifeScenarionAdapter.LifeScenarioCtlListent() {

		@Override
		public void delLifeScenario(int index) {
			delSecurityScenarioIndex = index;
			mChannelManagement.delSceneTableByIndex(DataCenterManager.currentGatewayInfo.UID, index); // 删除指定场景模式
		}

		@Override
		public void switchLifeScenario(int index) {
			if (!isEditing_g) {
				if (index == -4) {// 全部关闭
					mChannelManagement.callSecuritySceneTable_AllOff(DataCenterManager.currentGatewayInfo.UID);
				} else if (index == -3) {// 全部打开
					mChannelManagement.callSecuritySceneTable_AllOn(DataCenterManager.currentGatewayInfo.UID);
				} else {
					mChannelManagement.callSceneTable(DataCenterManager.currentGatewayInfo.UID, index); // 单独场景模式切换index;
				}
				loadingProgressBar = new MyProgressBar(ScenarioControlActivity.this);
				loadingProgressBar.show();
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (loadingProgressBar != null && loadingProgressBar.isShowing()) {
							loadingProgressBar.dismiss();
						}
					}
				}, 2000);
			}

		}

		@Override
		public void jumpToAddScenario() {// 添加安防联动
			if (!DataCenterManager.currentGatewayInfo.isAdmin) {
				ToastUtils.showShort(ScenarioControlActivity.this, R.string.no_manager_tip);
			} else {
				// Request code 2 makes onActivityResult reload the security list when the add
				// screen returns result code 2.
				startActivityForResult(new Intent(ScenarioControlActivity.this, AddSecurityScenarioActivity.class), 2);

			}

		}

		@Override
		public void editLifeScenario(SceneTabInfo info) {
			
			if (info.getbIndex() == 253 || info.getbIndex() == 254) {
				// index 为 253、254 的场景不响应编辑
			} else  
				if (!DataCenterManager.currentGatewayInfo.isAdmin) {
					ToastUtils.showShort(ScenarioControlActivity.this, R.string.no_manager_tip);
				} else {
				// Uses the same bundle keys as the life editor, with request code 2 so that the
				// security list reloads on return.
				Intent intent = new Intent(ScenarioControlActivity.this, EditSecurityScenarioActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("lifeScenarioInfo", info);
				intent.putExtra("lifeScenario", bundle);
				startActivityForResult(intent, 2);
			}
		}

	};

}
