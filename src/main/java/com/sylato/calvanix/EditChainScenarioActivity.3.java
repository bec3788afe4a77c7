package com.sylato.calvanix;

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
import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.SceneCallback;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.MyCamera;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.view.AddEditChainTaskAdapter;
import com.sylato.calvanix.view.AddSenceTableRspDeviceAdapter;
import com.sylato.calvanix.view.LifeScenarioRspDeviceAdapter;
import com.sylato.calvanix.view.LifeScenarionImgAdapter;
import com.sylato.calvanix.view.ScrollViewOfListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for editing a chain (linked) scene. It receives the scene through the intent and shows
 * its triggers, responding devices and responding scenes for the current gateway's camera.
 */
public class EditChainScenarioActivity extends BaseActivity implements
		View.OnClickListener, SceneCallback {
	MyCamera myCamera;

	ChannelManagement mChannelManagement = ChannelManagement.getInstance();

	private LifeScenarioRspDeviceAdapter mRspDeviceAdapter; // 联动设备

	private RelativeLayout continue_add_trig_source_rl;
	private ScrollViewOfListView trig_source_device_lv;
	private LifeScenarioRspDeviceAdapter mTrigSourceDeviceAdapter;

	private RelativeLayout continue_add_rsp_dev_rl;
	private RelativeLayout add_dev_rsp_rl;

	private TextView right2_tv;
	private ImageView left_iv;
	String[] nameSwitch;
	String[] week_string;
	String[] week_string_less;
	/**
	 * Starts as an empty instance, but is replaced by the scene from the intent on non-large
	 * screens.
	 */
	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();

	private void initView() {
		left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);

		right2_tv = (TextView) findViewById(R.id.right2_tv);
		right2_tv.setText(getString(R.string.setting_finish));
		right2_tv.setTextColor(getResources().getColor(R.color.bule_2));
		// The finish action starts hidden. It is still wired to onClick so it can be shown later
		// without rebinding.
		right2_tv.setVisibility(View.GONE);
		right2_tv.setOnClickListener(this);

		findViewById(R.id.left_ll).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(getString(R.string.edit_chain_scenario));

		findViewById(R.id.scenario_name_rl).setOnClickListener(this);
		scenario_name_et = (EditText) findViewById(R.id.scenario_name_et);
		mLifeScenarionImgAdapter = new LifeScenarionImgAdapter(this);
		mLifeScenarionImgAdapter.setData(mImgList);

		findViewById(R.id.add_scenario_commit_ll).setOnClickListener(this);
		// The commit row is clickable but hidden on this edit screen.
		findViewById(R.id.add_scenario_commit_ll).setVisibility(View.GONE);

		all_trigger_condition_rel = (RelativeLayout) findViewById(R.id.all_trigger_condition_rel);
		all_trigger_condition_img = (ImageView) findViewById(R.id.all_trigger_condition_img);
		all_trigger_condition_view = (View) findViewById(R.id.all_trigger_condition_view);
		all_trigger_condition_rel.setOnClickListener(this);

		findViewById(R.id.tx_task_chaindevice_rl).setOnClickListener(this);

		findViewById(R.id.tx_task_chaindelaytime_rl).setOnClickListener(this);

		findViewById(R.id.tx_task_chainaction_valid_time_rl).setOnClickListener(this);

		tx_task_chainaction_rl = (RelativeLayout) findViewById(R.id.tx_task_chainaction_rl);
		switch_on_bufang = (ImageView) findViewById(R.id.switch_on_bufang);
		switch_on_bufang.setOnClickListener(this);
		tx_task_chainaction_rl.setVisibility(View.GONE);
		tx_task_device_touch = (TextView) findViewById(R.id.tx_task_device_touch);
		tx_task_chainaction_on_switch = (TextView) findViewById(R.id.tx_task_chainaction_on_switch);
		tx_task_chainaction_switch_rl = (RelativeLayout) findViewById(R.id.tx_task_chainaction_switch_rl);
		tx_task_chainaction_switch_rl.setVisibility(View.VISIBLE);

		switch_task_valid_time_tv = (TextView) findViewById(R.id.switch_task_valid_time_tv);
		switch_on_switch_iv = (ImageView) findViewById(R.id.switch_on_switch_iv);
		switch_on_switch_iv.setOnClickListener(this);

		switch_on_valid_time_iv = (ImageView) findViewById(R.id.switch_on_valid_time_iv);
		switch_on_valid_time_iv.setOnClickListener(this);

		chaindevice_task_tv = (TextView) findViewById(R.id.chaindevice_task_tv);
		// The task label starts with the unknown-scene text until data is loaded.
		chaindevice_task_tv.setText("" + getString(R.string.tips_unknown_scene_task));
		chaindelaytime_task_tv = (TextView) findViewById(R.id.chaindelaytime_task_tv);
		add_chian_line3 = (View) findViewById(R.id.add_chian_line3);

		rsp_scenario_ll = (LinearLayout) findViewById(R.id.rsp_scenario_ll);
		rsp_scenario_ll.setVisibility(View.VISIBLE);
		continue_add_rsp_scenario_rl = (RelativeLayout) findViewById(R.id.continue_add_rsp_scenario_rl);
		continue_add_rsp_scenario_rl.setOnClickListener(this);

		continue_add_trig_source_rl = (RelativeLayout) findViewById(R.id.continue_add_trig_source_rl);
		continue_add_trig_source_rl.setOnClickListener(this);

		mAddSenceTableRspAdapter = new AddSenceTableRspDeviceAdapter(this);
		chain_scene_lv = (ScrollViewOfListView) findViewById(R.id.life_scenario_device_lv);

		// The footer is inflated with a null parent so it can be attached as a list footer. It
		// must be added before setAdapter below, because older ListView implementations reject
		// addFooterView after an adapter is set.
		footer_chainscene_manager = getLayoutInflater().inflate(R.layout.footer_chainscene_manager, null);
		((TextView) footer_chainscene_manager.findViewById(R.id.task_add_scene_rsp_tv)).setText(getString(R.string.add_chain_task_scenario_rsp));
		footer_chainscene_manager.findViewById(R.id.add_scenario_rsp_rl).setOnClickListener(this);
		chain_scene_lv.addFooterView(footer_chainscene_manager);

		chain_scene_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks are forwarded by raw list position to the adapter. The adapter field is
				// assigned a few lines later, which is fine because clicks can only happen after
				// initView returns.
				mChainTaskScenarionAdapter.openStateItem(position);
			}
		});
		week_string = getResources().getStringArray(R.array.week_string);
		week_string_less = getResources().getStringArray(R.array.week_string_less);
		// The adapter is given the add_chian_line3 divider, so that view must be looked up before
		// this line.
		mChainTaskScenarionAdapter = new AddEditChainTaskAdapter(this,add_chian_line3);
		chain_scene_lv.setAdapter(mChainTaskScenarionAdapter);
		mChainTaskScenarionAdapter.setChainAdapter(true);
		continue_add_rsp_dev_rl = (RelativeLayout) findViewById(R.id.continue_add_rsp_dev_rl);
		continue_add_rsp_dev_rl.setOnClickListener(this);

		add_dev_rsp_rl = (RelativeLayout) findViewById(R.id.add_dev_rsp_rl);
		add_dev_rsp_rl.setOnClickListener(this);
		rsp_dev_ll = (LinearLayout) findViewById(R.id.rsp_dev_ll);
		rsp_device_lv = (ScrollViewOfListView) findViewById(R.id.task_device_lv);
		// The responding-device list and the trigger-source list use separate adapter instances.
		// The trigger list hides the delay switch.
		mRspDeviceAdapter = new LifeScenarioRspDeviceAdapter(this, rsp_device_lv, false);
		rsp_device_lv.setAdapter(mRspDeviceAdapter);

		findViewById(R.id.tx_task_redo_rl).setOnClickListener(this);

		time_redo_tv = (TextView) findViewById(R.id.time_redo_tv);

		trig_source_device_lv = (ScrollViewOfListView) findViewById(R.id.trig_source_device_lv);

		mTrigSourceDeviceAdapter = new LifeScenarioRspDeviceAdapter(this, trig_source_device_lv, false);
		mTrigSourceDeviceAdapter.setShowDelaySwitch(false);
		trig_source_device_lv.setAdapter(mTrigSourceDeviceAdapter);

		// When no camera exists for the gateway UID, this block is skipped and both trigger rows
		// keep their layout-defined visibility.
		if(myCamera != null){
			// Extra trigger sources can be added only when versionData is above 7. For example, a
			// value of 7 hides the row and 8 shows it.
			if( myCamera.versionData >7 ){
				continue_add_trig_source_rl.setVisibility(View.VISIBLE);
			}else{
				continue_add_trig_source_rl.setVisibility(View.GONE);
			}
			// ">= 8" matches the "> 7" test above for integer versions, so both rows appear and
			// disappear together.
			if( myCamera.versionData >=8 ){
				all_trigger_condition_rel.setVisibility(View.VISIBLE);
				all_trigger_condition_view.setVisibility(View.VISIBLE);
				}else{
					all_trigger_condition_rel.setVisibility(View.GONE);
					all_trigger_condition_view.setVisibility(View.GONE);
				}
		}
	}



	private RelativeLayout tx_task_chainaction_rl;
	private TextView tx_task_device_touch;
	private TextView tx_task_chainaction_on_switch;
	private ImageView switch_on_switch_iv;
	private RelativeLayout tx_task_chainaction_switch_rl;

	private TextView switch_task_valid_time_tv;
	private ImageView switch_on_valid_time_iv;

	private ImageView all_trigger_condition_img;
	private TextView chaindelaytime_task_tv;
	private View all_trigger_condition_view;
	private RelativeLayout all_trigger_condition_rel;
	private ImageView switch_on_bufang;
	private TextView chaindevice_task_tv;
	private RelativeLayout continue_add_rsp_scenario_rl;
	private LinearLayout rsp_scenario_ll;
	private AddSenceTableRspDeviceAdapter mAddSenceTableRspAdapter;
	private ScrollViewOfListView chain_scene_lv;
	private View footer_chainscene_manager;
	private AddEditChainTaskAdapter mChainTaskScenarionAdapter;

	private LinearLayout rsp_dev_ll;
	private ScrollViewOfListView rsp_device_lv;

	private EditText scenario_name_et;
	private LifeScenarionImgAdapter mLifeScenarionImgAdapter;
	private List<Integer> mImgList = new ArrayList<Integer>();
	private TextView time_redo_tv;
	private View add_chian_line3;
	/**
	 * Mirrors the scene's defense state and is set from mSceneTabInfo_Main in onCreate.
	 */
	private boolean isEnablebufang = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_chain_scenario);
		nameSwitch =  getResources().getStringArray(R.array.switch_tip);
		// On large screens only the orientation is requested. The views are not initialised and no
		// scene data is loaded in that branch, so every view field stays null.
		if (CalvaNixApplication.isLargeScreen)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else {
			// Order matters here. myCamera must be resolved before initView(), because initView()
			// reads myCamera.versionData to decide which rows are visible, and mSceneTabInfo_Main
			// must be set before initData().
			myCamera = mChannelManagement.getexistCamera(DataCenterManager.currentGatewayInfo.UID);
			// The caller must pass a bundle extra "lifeScenario" holding a serializable
			// "lifeScenarioInfo". If the bundle is absent, getBundleExtra returns null and this
			// line throws.
			mSceneTabInfo_Main = (SceneTabInfo) getIntent().getBundleExtra("lifeScenario").getSerializable("lifeScenarioInfo");
			// The defense flag counts as enabled for any positive state; zero or a negative value
			// leaves it off.
			isEnablebufang = mSceneTabInfo_Main.getFgDefenseState() > 0;
			initView();
			initData();
		}
	}

}
