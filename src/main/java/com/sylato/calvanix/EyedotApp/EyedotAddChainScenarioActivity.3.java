package com.sylato.calvanix.EyedotApp;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.SceneCallback;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.MyCamera;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.view.AddEditChainTaskAdapter;
import com.sylato.calvanix.view.AddSenceTableRspDeviceAdapter;
import com.sylato.calvanix.view.LifeScenarioRspDeviceAdapter;
import com.sylato.calvanix.view.LifeScenarionImgAdapter;
import com.sylato.calvanix.view.ScrollViewOfListView;

import java.util.ArrayList;
import java.util.List;

public class EyedotAddChainScenarioActivity extends BaseActivity implements View.OnClickListener, SceneCallback {
	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();
	private RelativeLayout add_dev_rsp_rl;// 关联设备
	private EditText scenario_name_et;
	private ImageView left_iv;
	private TextView right2_tv;
	private AddEditChainTaskAdapter mChainTaskScenarionAdapter;
	private ScrollViewOfListView chain_scene_lv;
	private RelativeLayout continue_add_rsp_scenario_rl;// 继续关联另一个场景
	private RelativeLayout continue_add_rsp_dev_rl;// 继续关联另一个设备
	private AddSenceTableRspDeviceAdapter mAddSenceTableRspAdapter;
	private RelativeLayout all_trigger_condition_rel;
	private ImageView all_trigger_condition_img;
	private View all_trigger_condition_view;
	private View footer_chainscene_manager;

	private RelativeLayout tx_task_chainaction_rl;
	private ScrollViewOfListView trig_source_device_lv;
	private LifeScenarioRspDeviceAdapter mTrigSourceDeviceAdapter;

	private TextView tx_task_chainaction_on_switch;
	private TextView switch_task_valid_time_tv;// 任务生效时段，选择 -》 设置
	private ImageView switch_on_bufang;
	private ImageView switch_on_valid_time_iv;
	private RelativeLayout tx_task_chainaction_switch_rl;
	private ImageView switch_on_switch_iv;// 开关移动侦测开启状态
	//任务触发延时时间
	private TextView chaindevice_task_tv;
	private TextView chaindelaytime_task_tv;

	private View add_chian_line3;
	private LinearLayout rsp_scenario_ll;
	private LifeScenarioRspDeviceAdapter mRspDeviceAdapter;// 关联设备
	private ScrollViewOfListView rsp_device_lv;// 关联设备list
	private TextView tx_task_device_touch;
	private LifeScenarionImgAdapter mLifeScenarionImgAdapter;
	private List<Integer> mImgList = new ArrayList<Integer>();

	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
	ChannelManagement mChannelManagement;
	private List<RoomDeviceInfo> selectSourceDevices;
	private RelativeLayout continue_add_trig_source_rl;// 触发源-添加其它编辑
	private LinearLayout rsp_dev_ll;
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelTrigSourceDeviceCallBack;
	private TextView time_redo_tv;
	private MyCamera myCamera;
	int task_Time_seconds;// 延时指令时间
	int delaysec; // 延时指令时间，秒
	int delaymin;// 延时指令时间，分
	String[] nameSwitch;
	String[] week_string;// 周字符串一日
	String[] week_string_less;// 一日 缩写
	/**
	 * On large screens only the orientation is requested and initView/initData are skipped, so no
	 * views or adapters are bound on that path; every field set in initView stays null until a
	 * later onCreate runs the else branch.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eyedot_activity_add_chain_scenario);
		nameSwitch = getResources().getStringArray(R.array.switch_tip);
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
		    initView();
			initData();
		}
	}

	private void initView() {
		left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		right2_tv = (TextView) findViewById(R.id.right2_tv);
		right2_tv.setText(getString(R.string.setting_finish));
		right2_tv.setTextColor(getResources().getColor(R.color.bule_2));
		// The finish button starts hidden while still having its click listener set.
		right2_tv.setVisibility(View.GONE);
		right2_tv.setOnClickListener(this);

		findViewById(R.id.left_ll).setOnClickListener(this);
		((TextView) findViewById(R.id.title2)).setText(getString(R.string.add_chaintask_scenario));

		findViewById(R.id.scenario_name_rl).setOnClickListener(this);
		scenario_name_et = (EditText) findViewById(R.id.scenario_name_et);

		mLifeScenarionImgAdapter = new LifeScenarionImgAdapter(this);
		// mImgList is passed as the adapter's data; this adapter is not attached to any list view
		// in initView.
		mLifeScenarionImgAdapter.setData(mImgList);

		findViewById(R.id.add_scenario_commit_ll).setOnClickListener(this);

		trig_source_device_lv = (ScrollViewOfListView) findViewById(R.id.trig_source_device_lv);
		mTrigSourceDeviceAdapter = new LifeScenarioRspDeviceAdapter(this, trig_source_device_lv, false);
		mTrigSourceDeviceAdapter.setShowDelaySwitch(false);
		trig_source_device_lv.setAdapter(mTrigSourceDeviceAdapter);

		continue_add_trig_source_rl = (RelativeLayout) findViewById(R.id.continue_add_trig_source_rl);
		continue_add_trig_source_rl.setOnClickListener(this);

		findViewById(R.id.tx_task_chaindevice_rl).setOnClickListener(this);
		findViewById(R.id.tx_task_chaindelaytime_rl).setOnClickListener(this);
		findViewById(R.id.tx_task_chainaction_valid_time_rl).setOnClickListener(this);

		tx_task_chainaction_rl = (RelativeLayout) findViewById(R.id.tx_task_chainaction_rl);
		tx_task_device_touch = (TextView) findViewById(R.id.tx_task_device_touch);
		tx_task_chainaction_on_switch = (TextView) findViewById(R.id.tx_task_chainaction_on_switch);
		// 这个text 显示  时间百日  ，一日，两日
		switch_task_valid_time_tv = (TextView) findViewById(R.id.switch_task_valid_time_tv);
		switch_on_bufang = (ImageView) findViewById(R.id.switch_on_bufang);
		switch_on_bufang.setOnClickListener(this);
		tx_task_chainaction_rl.setVisibility(View.GONE);

		tx_task_chainaction_switch_rl = (RelativeLayout) findViewById(R.id.tx_task_chainaction_switch_rl);
		// The switch row is hidden from the start; its icon still receives clicks through this
		// activity.
		tx_task_chainaction_switch_rl.setVisibility(View.GONE);// 开关移动侦测，先隐藏
		switch_on_switch_iv = (ImageView) findViewById(R.id.switch_on_switch_iv);
		switch_on_switch_iv.setOnClickListener(this);
		switch_on_valid_time_iv = (ImageView) findViewById(R.id.switch_on_valid_time_iv);
		switch_on_valid_time_iv.setOnClickListener(this);

		chaindevice_task_tv = (TextView) findViewById(R.id.chaindevice_task_tv);
		chaindelaytime_task_tv = (TextView) findViewById(R.id.chaindelaytime_task_tv);

		add_chian_line3 = (View) findViewById(R.id.add_chian_line3);
		rsp_scenario_ll = (LinearLayout) findViewById(R.id.rsp_scenario_ll);
		// 继续添加关联场景
		continue_add_rsp_scenario_rl = (RelativeLayout) findViewById(R.id.continue_add_rsp_scenario_rl);
		continue_add_rsp_scenario_rl.setOnClickListener(this);
		continue_add_rsp_dev_rl = (RelativeLayout) findViewById(R.id.continue_add_rsp_dev_rl);
		continue_add_rsp_dev_rl.setOnClickListener(this);

		// 添加关联设备
		add_dev_rsp_rl = (RelativeLayout) findViewById(R.id.add_dev_rsp_rl);
		add_dev_rsp_rl.setOnClickListener(this);

		mAddSenceTableRspAdapter = new AddSenceTableRspDeviceAdapter(this);
		chain_scene_lv = (ScrollViewOfListView) findViewById(R.id.life_scenario_device_lv);

		all_trigger_condition_rel = (RelativeLayout) findViewById(R.id.all_trigger_condition_rel);

		all_trigger_condition_img = (ImageView) findViewById(R.id.all_trigger_condition_img);

		all_trigger_condition_view = (View) findViewById(R.id.all_trigger_condition_view);

		all_trigger_condition_rel.setOnClickListener(this);
		footer_chainscene_manager = getLayoutInflater().inflate(R.layout.eyedot_footer_chainscene_manager, null);
		
		TextView task_add_scen_rsp_tv = (TextView) footer_chainscene_manager.findViewById(R.id.task_add_scene_rsp_tv);
		task_add_scen_rsp_tv.setText(getString(R.string.add_chain_task_scenario_rsp));
		
		footer_chainscene_manager.findViewById(R.id.add_scenario_rsp_rl).setOnClickListener(this);
		// The footer is added before setAdapter below, which keeps addFooterView working on older
		// ListView versions that reject footers added after the adapter is set.
		chain_scene_lv.addFooterView(footer_chainscene_manager);

		// The position passed on is the raw list position; the footer is added after any items, so
		// tapping it also reaches openStateItem with a position one past the last item.
		chain_scene_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				mChainTaskScenarionAdapter.openStateItem(pos);// 打开，关闭
			}
		});

		week_string = getResources().getStringArray(R.array.week_string);
		week_string_less = getResources().getStringArray(R.array.week_string_less);

		// The adapter is created after the item click listener is set; the listener only reads the
		// field when a tap arrives, by which time it is assigned.
		mChainTaskScenarionAdapter = new AddEditChainTaskAdapter(this, add_chian_line3);
		chain_scene_lv.setAdapter(mChainTaskScenarionAdapter);
		mChainTaskScenarionAdapter.setChainAdapter(true);
		// task_Time_seconds has not been set at this point, so a new scene starts with the int
		// default of 0 as its delay.
		mSceneTabInfo_Main.setDwSec(task_Time_seconds);
		String timedelay = "";
		// delaymin and delaysec are ints that default to 0, so both checks pass and the label
		// reads with both parts, e.g. 0 minutes and 0 seconds becomes "0" + minute text + "0" +
		// second text.
		if (delaymin >= 0) {
			timedelay = timedelay + delaymin + getString(R.string.minute);
		}
		if (delaysec >= 0) {
			timedelay = timedelay + delaysec + getString(R.string.second);
		}
		chaindelaytime_task_tv.setText(timedelay);

		rsp_dev_ll = (LinearLayout) findViewById(R.id.rsp_dev_ll);
		rsp_device_lv = (ScrollViewOfListView) findViewById(R.id.task_device_lv);
		mRspDeviceAdapter = new LifeScenarioRspDeviceAdapter(this, rsp_device_lv, false);
		rsp_device_lv.setAdapter(mRspDeviceAdapter);

		findViewById(R.id.tx_task_redo_rl).setOnClickListener(this);
		time_redo_tv = (TextView) findViewById(R.id.time_redo_tv);

		// mChannelManagement is never assigned in this class, and the result of getexistCamera is
		// used without a null check, so this line depends on both being set elsewhere before
		// initView runs.
		myCamera = mChannelManagement.getexistCamera(MainEyedotAppActivity.currentGatewayInfo.UID);
		// The all-trigger-condition row is shown only when the gateway camera reports versionData
		// of 8 or more; for lower values both the row and its divider are hidden.
		if (myCamera.versionData >= 8) {
			all_trigger_condition_rel.setVisibility(View.VISIBLE);
			all_trigger_condition_view.setVisibility(View.VISIBLE);
		}else{
			all_trigger_condition_rel.setVisibility(View.GONE);
			all_trigger_condition_view.setVisibility(View.GONE);
		}
	}

	/**
	 * 共用在创建和编辑，恢复所有触发源的名称
	 */
	private void resetSceneSourceName() {
		if (mSceneTabInfo_Main == null || mSceneTabInfo_Main.sceneSource == null) {
			return;
		}

		// Each trigger source takes its name and original type from the first device in allDevices
		// with the same deviceIndex and channel; sources with no match keep their current values.
		for (RoomDeviceInfo dev : mSceneTabInfo_Main.sceneSource) {
			for (int i = 0; i < allDevices.size(); i++) {
				RoomDeviceInfo eyedotDevicePresetBean = allDevices.get(i);
				if (dev.deviceIndex == eyedotDevicePresetBean.deviceIndex && dev.channel == eyedotDevicePresetBean.channel) {
					dev.deviceName = eyedotDevicePresetBean.deviceName;
					dev.originalType = eyedotDevicePresetBean.originalType;
					break;
				}
			}
		}
	}
	/**
	 * 共用在创建和编辑，触发源
	 */
	private void setTrigSourceDevAdapter() {
		// selectSourceDevices is declared without an initial value, so this call needs it assigned
		// beforehand.
		selectSourceDevices.clear();
		// A missing source list is replaced by an empty one so the adapter below always gets a
		// non-null list, which it keeps as the same instance the scene holds.
		if (mSceneTabInfo_Main.sceneSource == null) {
			mSceneTabInfo_Main.sceneSource = new ArrayList<RoomDeviceInfo>();
		}
		// Names are restored before setSlectDevName reads them, so the selection step sees the
		// current device names.
		resetSceneSourceName();
		setSlectDevName(mSceneTabInfo_Main.sceneSource);
		mTrigSourceDeviceAdapter.setData(mSceneTabInfo_Main.sceneSource);
		// The delete callback may still be null here if it was not assigned before this method
		// ran.
		mTrigSourceDeviceAdapter.setCallBack(mDelTrigSourceDeviceCallBack);
	}



}
