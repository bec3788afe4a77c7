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
import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.SceneCallback;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.MyCamera;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.view.AddEditChainTaskAdapter;
import com.sylato.calvanix.view.AddSenceTableRspDeviceAdapter;
import com.sylato.calvanix.view.LifeScenarioRspDeviceAdapter;
import com.sylato.calvanix.view.LifeScenarionImgAdapter;
import com.sylato.calvanix.view.ScrollViewOfListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Edit screen for a chain scenario. The scene being edited arrives as a serialized SceneTabInfo in
 * the launching intent, and its defense state sets the initial switch image.
 */
public class EyedotEditChainScenarioActivity extends BaseActivity implements
		View.OnClickListener, SceneCallback {
	private ImageView left_iv,switch_on_switch_iv,switch_on_bufang,switch_on_valid_time_iv;
	private TextView  right2_tv,chaindevice_task_tv;
	private TextView switch_task_valid_time_tv,chaindelaytime_task_tv;
	private TextView tx_task_chainaction_on_switch,time_redo_tv;
	private TextView tx_task_device_touch;

	private ScrollViewOfListView chain_scene_lv,rsp_device_lv,trig_source_device_lv;
	private AddEditChainTaskAdapter mChainTaskScenarionAdapter;
	
	private View footer_chainscene_manager,add_chian_line3;
	private EditText scenario_name_et;
	private boolean isEnablebufang = false;
	
	private RelativeLayout add_dev_rsp_rl,tx_task_chainaction_switch_rl;
	private RelativeLayout continue_add_rsp_scenario_rl,continue_add_rsp_dev_rl,tx_task_chainaction_rl;
	private RelativeLayout continue_add_trig_source_rl;
	private LinearLayout rsp_dev_ll;
	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();// main主页面对象
	private LifeScenarionImgAdapter mLifeScenarionImgAdapter;// 场景图标
	private List<Integer>  mImgList = new ArrayList<Integer>();
	private AddSenceTableRspDeviceAdapter mAddSenceTableRspAdapter;
	private LifeScenarioRspDeviceAdapter mRspDeviceAdapter,mTrigSourceDeviceAdapter;
	private LinearLayout rsp_scenario_ll;
	private RelativeLayout all_trigger_condition_rel;
	private ImageView all_trigger_condition_img;
	private View all_trigger_condition_view;
	
	String[] week_string,week_string_less,nameSwitch;
	
	MyCamera myCamera;
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.eyedot_activity_add_chain_scenario);
		
		nameSwitch = getResources().getStringArray(R.array.switch_tip);
		// On a large screen the activity only requests landscape and returns without reading the
		// intent or building any views. None of the view fields are assigned in that case, so any
		// code that touches them must not assume initView ran.
		if(CalvaNixApplication.isLargeScreen)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else {
		
		// The camera is looked up by the current gateway's UID and may be null. Every later use of
		// myCamera has to check for null first.
		myCamera = mChannelManagement.getexistCamera(DataCenterManager.currentGatewayInfo.UID);
		
		// This requires the intent to carry a "lifeScenario" bundle with a "lifeScenarioInfo"
		// entry. If either is missing, onCreate throws.
		mSceneTabInfo_Main = (SceneTabInfo) getIntent()
				.getBundleExtra("lifeScenario").getSerializable(
						"lifeScenarioInfo");
		// Any positive defense state counts as enabled, and zero or a negative value counts as
		// disabled. This must be set before initView, which reads it to choose the switch image.
		isEnablebufang = mSceneTabInfo_Main.getFgDefenseState() > 0 ? true
				: false;
		// initView must run before initData, because it creates the adapters and list views that
		// the data is loaded into.
		initView();
		initData();
		}
	}

	/**
	 * Binds views, attaches this activity as the click listener, and builds the three lists:
	 * chained scenes, response devices and trigger-source devices. Row visibility at the end
	 * depends on the camera's versionData.
	 */
	private void initView() {
		left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		right2_tv = (TextView) findViewById(R.id.right2_tv);
		right2_tv.setText(getString(R.string.setting_finish));
		right2_tv.setTextColor(getResources().getColor(R.color.bule_2));
		// The finish text and the commit row are both set up with click handlers but start hidden.
		right2_tv.setVisibility(View.GONE);
		right2_tv.setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.title2);
		title.setText(getString(R.string.edit_chain_scenario));

		findViewById(R.id.scenario_name_rl).setOnClickListener(this);
		scenario_name_et = (EditText) findViewById(R.id.scenario_name_et);
		mLifeScenarionImgAdapter = new LifeScenarionImgAdapter(this);
		mLifeScenarionImgAdapter.setData(mImgList);
		findViewById(R.id.add_scenario_commit_ll).setOnClickListener(this);
		findViewById(R.id.add_scenario_commit_ll).setVisibility(View.GONE);


		findViewById(R.id.tx_task_chaindevice_rl).setOnClickListener(this);
		findViewById(R.id.tx_task_chaindelaytime_rl).setOnClickListener(this);
		findViewById(R.id.tx_task_chainaction_valid_time_rl).setOnClickListener(this);

		all_trigger_condition_rel = (RelativeLayout) findViewById(R.id.all_trigger_condition_rel);
		all_trigger_condition_img = (ImageView) findViewById(R.id.all_trigger_condition_img);
		all_trigger_condition_view=(View) findViewById(R.id.all_trigger_condition_view);
		all_trigger_condition_rel.setOnClickListener(this);
		
		
		tx_task_chainaction_rl = (RelativeLayout) findViewById(R.id.tx_task_chainaction_rl);
		switch_on_bufang =(ImageView)findViewById(R.id.switch_on_bufang);
		switch_on_bufang.setOnClickListener(this); 
		if(isEnablebufang)
			switch_on_bufang.setImageResource(R.drawable.home_btn_safe_switch_on);
		else
			switch_on_bufang.setImageResource(R.drawable.home_btn_safe_switch_off);
		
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
		chaindevice_task_tv.setText(""+getString(R.string.tips_unknown_scene_task));
		chaindelaytime_task_tv = (TextView) findViewById(R.id.chaindelaytime_task_tv);
		add_chian_line3 = findViewById(R.id.add_chian_line3);
		
		rsp_scenario_ll = (LinearLayout) findViewById(R.id.rsp_scenario_ll);
		rsp_scenario_ll.setVisibility(View.VISIBLE);
	    continue_add_rsp_scenario_rl = (RelativeLayout) findViewById(R.id.continue_add_rsp_scenario_rl);
	    continue_add_rsp_scenario_rl.setOnClickListener(this);
	    continue_add_trig_source_rl = (RelativeLayout)findViewById(R.id.continue_add_trig_source_rl);
	    continue_add_trig_source_rl.setOnClickListener(this);
		
		mAddSenceTableRspAdapter = new AddSenceTableRspDeviceAdapter(this);
		chain_scene_lv = (ScrollViewOfListView) findViewById(R.id.life_scenario_device_lv);
		// The footer must be added before setAdapter, because the list adapter is set further
		// down. On older Android versions, adding a footer after the adapter is set is not
		// allowed.
		footer_chainscene_manager =getLayoutInflater().inflate(R.layout.eyedot_footer_chainscene_manager, null);
		((TextView)footer_chainscene_manager.findViewById(R.id.task_add_scene_rsp_tv)).setText(getString(R.string.add_chain_task_scenario_rsp));
		footer_chainscene_manager.findViewById(R.id.add_scenario_rsp_rl).setOnClickListener(this);
		chain_scene_lv.addFooterView(footer_chainscene_manager);
		// Item clicks go to the chain task adapter. That adapter is assigned a few lines below, so
		// it already exists by the time a user can click.
		chain_scene_lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				mChainTaskScenarionAdapter.openStateItem(position);
			}
		});
		week_string = getResources().getStringArray(R.array.week_string);
		week_string_less = getResources().getStringArray(R.array.week_string_less);
		// add_chian_line3 is passed in so the adapter can control that divider line.
		mChainTaskScenarionAdapter = new AddEditChainTaskAdapter(this,add_chian_line3);
		chain_scene_lv.setAdapter(mChainTaskScenarionAdapter);
		mChainTaskScenarionAdapter.setChainAdapter(true);
		 
		continue_add_rsp_dev_rl = (RelativeLayout) findViewById(R.id.continue_add_rsp_dev_rl);
		continue_add_rsp_dev_rl.setOnClickListener(this);
		add_dev_rsp_rl = (RelativeLayout) findViewById(R.id.add_dev_rsp_rl);
		add_dev_rsp_rl.setOnClickListener(this);
		
		
	    rsp_dev_ll = (LinearLayout) findViewById(R.id.rsp_dev_ll);	
	    rsp_device_lv = (ScrollViewOfListView) findViewById(R.id.task_device_lv);
	    mRspDeviceAdapter = new LifeScenarioRspDeviceAdapter(this,rsp_device_lv,false);
	    rsp_device_lv.setAdapter(mRspDeviceAdapter);

	    findViewById(R.id.tx_task_redo_rl).setOnClickListener(this);
	    time_redo_tv = (TextView)findViewById(R.id.time_redo_tv);
	    
	    trig_source_device_lv = (ScrollViewOfListView) findViewById(R.id.trig_source_device_lv);
		mTrigSourceDeviceAdapter = new LifeScenarioRspDeviceAdapter(this,trig_source_device_lv,false);
		// The trigger-source list shares its adapter class with the response-device list but hides
		// the delay switch.
		mTrigSourceDeviceAdapter.setShowDelaySwitch(false);
		
		trig_source_device_lv.setAdapter(mTrigSourceDeviceAdapter);

		 // When myCamera is null, both trigger rows keep the visibility set in the layout file.
		 if(myCamera !=null ){
		        // The extra trigger-source row needs versionData 8 or higher; "> 7" is the same
		        // threshold as the ">= 8" check below. The all-trigger-condition row and its
		        // divider are shown or hidden together.
		        if (myCamera.versionData > 7 ) {
		        	continue_add_trig_source_rl.setVisibility(View.VISIBLE);
		        }else{
		        	continue_add_trig_source_rl.setVisibility(View.GONE);
		        }
		        if(myCamera.versionData >=8 ){
		        	all_trigger_condition_rel.setVisibility(View.VISIBLE);
		        	all_trigger_condition_view.setVisibility(View.VISIBLE);
		        }else{
		        	all_trigger_condition_rel.setVisibility(View.GONE);
		        	all_trigger_condition_view.setVisibility(View.GONE);
		        }
			}
		
	}

}
