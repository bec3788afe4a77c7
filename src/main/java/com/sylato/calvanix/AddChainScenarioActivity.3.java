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
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.view.AddEditChainTaskAdapter;
import com.sylato.calvanix.view.AddSenceTableRspDeviceAdapter;
import com.sylato.calvanix.view.LifeScenarioRspDeviceAdapter;
import com.sylato.calvanix.view.LifeScenarionImgAdapter;
import com.sylato.calvanix.view.ScrollViewOfListView;

import java.util.ArrayList;
import java.util.List;

/***
 * 添加连锁任务页面
 */
public class AddChainScenarioActivity extends BaseActivity implements View.OnClickListener,SceneCallback{
	/** 左上角的图片按钮  */
	private ImageView left_iv;
	/** 右上角的完成按钮 */
	private TextView right2_tv;
	/** 场景名称输入框   */
	private EditText scenario_name_et;
	/**反馈设备Adapter  */
	private LifeScenarioRspDeviceAdapter  mRspDeviceAdapter;
	/** 放连锁设备--场景列表  */
	private ScrollViewOfListView chain_scene_lv;
	private AddSenceTableRspDeviceAdapter mAddSenceTableRspAdapter;

	
	/** 继续添加触发源日常场景按钮rl  */
	private RelativeLayout continue_add_rsp_scenario_rl;
	/** 上次操作切换设备 */
	private ImageView  switch_on_switch_iv;
	/** 上次操作执行时段按钮  */
	private ImageView switch_on_valid_time_iv;
	/** 继续添加触发源设备rl */
	private RelativeLayout continue_add_rsp_dev_rl;
	private RelativeLayout add_dev_rsp_rl;
	/** 继续添加触发源按钮rl  */
	private RelativeLayout continue_add_trig_source_rl;

	

	/** 所有条件跟所有任务--rl  */
	private RelativeLayout all_trigger_condition_rel;
	/**所有条件跟所有任务--图片  */
	private ImageView all_trigger_condition_img;
	private View all_trigger_condition_view;

	private LifeScenarioRspDeviceAdapter mTrigSourceDeviceAdapter;
	
	private LifeScenarionImgAdapter mLifeScenarionImgAdapter;
	
	
	private View footer_chainscene_manager;
	
	String[] nameSwitch;
	
	private ImageView  switch_on_bufang;
	private RelativeLayout tx_task_chainaction_rl;
	private RelativeLayout tx_task_chainaction_switch_rl;
	private LinearLayout rsp_dev_ll;
	private LinearLayout rsp_scenario_ll;
	private TextView tx_task_device_touch;
	private TextView tx_task_chainaction_on_switch;
	private TextView switch_task_valid_time_tv;
	private TextView chaindevice_task_tv;
	private TextView chaindelaytime_task_tv;
	String[] week_string;
	String[] week_string_less;
	private View add_chian_line3;
	
	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();
	private ScrollViewOfListView trig_source_device_lv;
	private ScrollViewOfListView rsp_device_lv;
	private TextView time_redo_tv;
	private List<Integer> mImgList=new ArrayList<Integer>();
	private List<RoomDeviceInfo> allDevices=new ArrayList<RoomDeviceInfo>();//所有设备的信息
	
	ChannelManagement mChannelManagement;
	private MyCamera myCamera;
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelTrigSourceDeviceCallBack;
	private AddEditChainTaskAdapter mChainTaskScenarionAdapter;
	int delaymin;
	int task_Time_seconds;
	int delaysec;

	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_chain_scenario);
		nameSwitch=getResources().getStringArray(R.array.switch_tip);
		// On large screens only the orientation is requested here and initView/initData are
		// skipped, so no view field is bound on that path; the landscape request recreates the
		// activity.
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			initView();
			initData();
		}
	}


	private void initView() {
		left_iv=(ImageView) findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		right2_tv=(TextView) findViewById(R.id.right2_tv);
		right2_tv.setText(getString(R.string.setting_finish));
		right2_tv.setTextColor(getResources().getColor(R.color.bule_2));
		// The finish button is hidden at start; the commit action is bound to
		// add_scenario_commit_ll instead.
		right2_tv.setVisibility(View.GONE);
		right2_tv.setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);
		
		TextView titleTv=(TextView) findViewById(R.id.title);
		titleTv.setText(getString(R.string.add_chaintask_scenario));
		
		findViewById(R.id.scenario_name_rl).setOnClickListener(this);
		scenario_name_et=(EditText) findViewById(R.id.scenario_name_et);//场景名称
		
		
		mLifeScenarionImgAdapter=new LifeScenarionImgAdapter(this);
		mLifeScenarionImgAdapter.setData(mImgList);
		
		findViewById(R.id.add_scenario_commit_ll).setOnClickListener(this);//提交
		
		//右侧目标任务（动作）
		//设备触动
		findViewById(R.id.tx_task_chaindevice_rl).setOnClickListener(this);
		//延时时间
		findViewById(R.id.tx_task_chaindelaytime_rl).setOnClickListener(this);
		findViewById(R.id.tx_task_chainaction_valid_time_rl).setOnClickListener(this);
		//上次操作 
		tx_task_chainaction_rl=(RelativeLayout) findViewById(R.id.tx_task_chainaction_rl);
		tx_task_device_touch=(TextView) findViewById(R.id.tx_task_device_touch);
		tx_task_chainaction_on_switch=(TextView) findViewById(R.id.tx_task_chainaction_on_switch);
		switch_task_valid_time_tv=(TextView) findViewById(R.id.switch_task_valid_time_tv);
		switch_on_bufang=(ImageView) findViewById(R.id.switch_on_bufang); //上次操作撤防启动
		switch_on_bufang.setOnClickListener(this);
		// The "last operation" rows start hidden and are shown only when a task needs them.
		tx_task_chainaction_rl.setVisibility(View.GONE);
		
		tx_task_chainaction_switch_rl=(RelativeLayout) findViewById(R.id.tx_task_chainaction_switch_rl);
		tx_task_chainaction_switch_rl.setVisibility(View.GONE);
		switch_on_switch_iv=(ImageView) findViewById(R.id.switch_on_switch_iv); //上次操作开关启动
		switch_on_switch_iv.setOnClickListener(this);
		switch_on_valid_time_iv=(ImageView) findViewById(R.id.switch_on_valid_time_iv); //上次操作执行时段启动
		switch_on_valid_time_iv.setOnClickListener(this);
		
		
		chaindevice_task_tv=(TextView) findViewById(R.id.chaindevice_task_tv);
		chaindelaytime_task_tv=(TextView) findViewById(R.id.chaindelaytime_task_tv);
		add_chian_line3=findViewById(R.id.add_chian_line3);
		
		/*///////连锁设备执行动作编辑/////////////////////*/
		rsp_scenario_ll=(LinearLayout) findViewById(R.id.rsp_scenario_ll);
		continue_add_rsp_scenario_rl=(RelativeLayout) findViewById(R.id.continue_add_rsp_scenario_rl);
		continue_add_rsp_scenario_rl.setOnClickListener(this);
		continue_add_rsp_dev_rl=(RelativeLayout) findViewById(R.id.continue_add_rsp_dev_rl);
		continue_add_rsp_dev_rl.setOnClickListener(this);
		
		add_dev_rsp_rl=(RelativeLayout) findViewById(R.id.add_dev_rsp_rl);
		add_dev_rsp_rl.setOnClickListener(this);
		
		//初始化动作设备
		mAddSenceTableRspAdapter=new AddSenceTableRspDeviceAdapter(this);
		chain_scene_lv=(ScrollViewOfListView) findViewById(R.id.life_scenario_device_lv);

		/*    触发源设备   */
		trig_source_device_lv=(ScrollViewOfListView) findViewById(R.id.trig_source_device_lv);

		// The trigger source list uses the same adapter class as the response list but with the
		// delay switch hidden.
		mTrigSourceDeviceAdapter=new LifeScenarioRspDeviceAdapter(this,trig_source_device_lv,false);
		mTrigSourceDeviceAdapter.setShowDelaySwitch(false);
		trig_source_device_lv.setAdapter(mTrigSourceDeviceAdapter);
		continue_add_trig_source_rl=(RelativeLayout) findViewById(R.id.continue_add_trig_source_rl);
		continue_add_trig_source_rl.setOnClickListener(this);
		
		all_trigger_condition_rel=(RelativeLayout) findViewById(R.id.all_trigger_condition_rel);
		all_trigger_condition_img=(ImageView) findViewById(R.id.all_trigger_condition_img);
		all_trigger_condition_view=(View)findViewById(R.id.all_trigger_condition_view);
		all_trigger_condition_rel.setOnClickListener(this);
		// The footer is inflated with a null parent, so its root layout params are not taken from
		// a container.
		footer_chainscene_manager=getLayoutInflater().inflate(R.layout.footer_chainscene_manager, null);
		TextView task_add_scene_rsp_tv=((TextView)footer_chainscene_manager.findViewById(R.id.task_add_scene_rsp_tv));
		task_add_scene_rsp_tv.setText(getString(R.string.add_chain_task_scenario_rsp)); 
		footer_chainscene_manager.findViewById(R.id.add_scenario_rsp_rl).setOnClickListener(this);
				
		// The footer is added before setAdapter is called on chain_scene_lv, which keeps the "add
		// scene response" row attached as the list footer.
		chain_scene_lv.addFooterView(footer_chainscene_manager);
		
		chain_scene_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This listener only reads mChainTaskScenarionAdapter when an item is tapped, and
				// the adapter is assigned further down in initView before any tap can happen.
				mChainTaskScenarionAdapter.openStateItem(position);
				
			}
		});
		
		week_string=getResources().getStringArray(R.array.week_string);
		week_string_less=getResources().getStringArray(R.array.week_string_less);
		
		
		//初始化子任务
		mChainTaskScenarionAdapter=new AddEditChainTaskAdapter(this,add_chian_line3);
		chain_scene_lv.setAdapter(mChainTaskScenarionAdapter);

		mChainTaskScenarionAdapter.setChainAdapter(true);
		
		//初始化必备信息
		mSceneTabInfo_Main.setDwSec(task_Time_seconds);//延时秒
		// delaymin and delaysec start at 0, so both parts are always appended, giving for example
		// "0" + minute text + "0" + second text until they are set elsewhere.
		String delayTime="";
		if(delaymin>=0){
			delayTime+=delaymin+getString(R.string.minute);
		}
		if(delaysec>=0){
			delayTime+=delaysec+getString(R.string.second);
		}
		chaindelaytime_task_tv.setText(delayTime);//延时时间
		
		
		/*    连锁任务执行动作--设备执行动作反馈结果列表   */
		rsp_dev_ll=(LinearLayout) findViewById(R.id.rsp_dev_ll);
		rsp_device_lv=(ScrollViewOfListView) findViewById(R.id.task_device_lv);
		mRspDeviceAdapter=new LifeScenarioRspDeviceAdapter(this,rsp_device_lv,false);
		rsp_device_lv.setAdapter(mRspDeviceAdapter);
		findViewById(R.id.tx_task_redo_rl).setOnClickListener(this);
		time_redo_tv=(TextView) findViewById(R.id.time_redo_tv);
		
		// mChannelManagement is never assigned in this class, so this lookup depends on it being
		// set before initView runs; the camera returned is dereferenced without a null check.
		myCamera=mChannelManagement.getexistCamera(DataCenterManager.currentGatewayInfo.UID);
		// The "all conditions / all tasks" row is shown only when the gateway camera reports
		// versionData of 8 or higher; below that both the row and its divider are hidden.
		if(myCamera.versionData>=8){
			all_trigger_condition_rel.setVisibility(View.VISIBLE);
			all_trigger_condition_view.setVisibility(View.VISIBLE); 
		}else{
			all_trigger_condition_rel.setVisibility(View.GONE);
			all_trigger_condition_view.setVisibility(View.GONE); 
		}
	}

	
	/**
	 * Makes sure sceneSource is a list rather than null, restores device names from allDevices,
	 * then hands the list to the trigger source adapter together with the delete callback.
	 */
	private void setTrigSourceDevAdapter(){
		if(mSceneTabInfo_Main.sceneSource == null)
			mSceneTabInfo_Main.sceneSource = new ArrayList<RoomDeviceInfo>();
		resetSceneSourceName();  
		// Names are restored first so the adapter receives entries that already carry the current
		// device names.
		setSlectDevName(mSceneTabInfo_Main.sceneSource);
		
		mTrigSourceDeviceAdapter.setData(mSceneTabInfo_Main.sceneSource);
		// mDelTrigSourceDeviceCallBack is not assigned in this class, so whatever value it holds
		// when this runs is what the adapter receives.
		mTrigSourceDeviceAdapter.setCallBack(mDelTrigSourceDeviceCallBack);
	}

	//恢复触发源设备名称
		private void resetSceneSourceName(){
			// If the scene or its source list is null, nothing is changed.
			if(mSceneTabInfo_Main != null && mSceneTabInfo_Main.sceneSource != null){
				for(RoomDeviceInfo sceneSource:mSceneTabInfo_Main.sceneSource){
					for(int i=0;i<allDevices.size();i++){
						RoomDeviceInfo rs=allDevices.get(i);
						// The two keys must both be equal; two devices can share a deviceIndex and
						// differ only by channel.
						if((sceneSource.deviceIndex == rs.deviceIndex) && (sceneSource.channel == rs.channel)){
							sceneSource.deviceName = rs.deviceName;
							sceneSource.originalType = rs.originalType;
							// Only the first match is used; a trigger source with no match keeps
							// its existing name and type.
							break;
						}
					}
				}
			}
		}
}
