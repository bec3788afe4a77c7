/*
 * Drives a two-tab screen of gateway scene tables, life scenes and security scenes, each shown in
 * a grid through its own LifeScenarionAdapter. Requests go out through ChannelManagement with the
 * current gateway's UID. Replies come back through a MultiStateListener registered with
 * SceneTableCallbackManager, which turns them into numbered messages for mHandler; the handler
 * then edits the two lists and refreshes the adapters. Each adapter's listener calls back into the
 * activity to delete, trigger, add or edit a scene. Add and edit open child screens, and their
 * results make onActivityResult clear a list and fetch it again. setEditorStatus and
 * onCheckedChanged share the edit flag and the selected-tab flag, so the order in which they run
 * matters.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.MultiStateListener;
import com.calvanix.manager.SceneTableCallbackManager;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.LifeScenarionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint suppression covers mHandler, an anonymous Handler subclass that keeps a reference to
 * this activity.
 */
@SuppressLint("HandlerLeak")
public class CopyOfScenarioControlActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private ImageView left_iv;
	private TextView right2_tv;
	private RadioButton rbLifeScenes,rbSecurityScenario;
	
	private LinearLayout life_scenes_ll,security_sence_ll;
	private GridView life_scenes_gv,security_scenario_gv;
	private LinearLayout life_scenario_all_open_ll,life_scenario_all_close_ll;  //场景全部开关
	private boolean isEditorLife=false,isEditorSecurity=false;
	private boolean isGetLifeScenarioSuccess=false,isGetSecurityScenarioSuccess=false;
	private boolean isLifeScenario=true;
	/**
	 * Index of the scene last asked to be deleted on each tab. The delete-result handler cases
	 * match list entries against it and set it to -1 once an entry is removed; before any delete
	 * it holds 0.
	 */
	private int delLifeScenarioIndex,delSecurityScenarioIndex;
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	SceneTableCallbackManager mSceneTableCallBack = SceneTableCallbackManager.getInstance();
	private LifeScenarionAdapter mLifeScenarionAdapter,mSecurityScenarionAdapter;
	/**
	 * Backing lists for the two adapters. Handler cases append entries one at a time and then pass
	 * the whole list again with setData.
	 */
	private List<SceneTabInfo> mSceneListLife=new ArrayList<SceneTabInfo>();
	private List<SceneTabInfo> mSceneListSecurity=new ArrayList<SceneTabInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scenario_control);
		initView();
		// Without a current gateway, no adapter is created and no table is requested, so both
		// adapters stay null.
		if(DataCenterManager.currentGatewayInfo!=null){
			initData();
		}
	}

	private void initData() {
		mLifeScenarionAdapter = new LifeScenarionAdapter(CopyOfScenarioControlActivity.this,life_scenes_gv);
		life_scenes_gv.setAdapter(mLifeScenarionAdapter);
		mLifeScenarionAdapter.setListent(lifeListent);
		// Only sends the request; the entries arrive later as handler messages.
		mChannelManagement.getLifeSceneTable(DataCenterManager.currentGatewayInfo.UID);
		
		mSecurityScenarionAdapter = new LifeScenarionAdapter(CopyOfScenarioControlActivity.this,security_scenario_gv);
		security_scenario_gv.setAdapter(mSecurityScenarionAdapter);
		mSecurityScenarionAdapter.setListent(SecurityListener);
		mChannelManagement.getSecuritySceneTable(DataCenterManager.currentGatewayInfo.UID);
		// Registered after both requests are sent, so the replies to these first requests reach
		// this activity through the handler.
		setCallBack();
	}
	 
	private void setCallBack() {
		mSceneTableCallBack.setCallback(new MultiStateListener() { 
			
			@Override
			public void onReady(boolean ready) {
				
			}
			
			@Override
			public void onProgress(boolean success, int index) {
				
			}
			
			@Override
			public void onModeChanged(int index, boolean success) {
				Message msg = new Message();
				// Only the "success" case carries the scene index, as an Integer in obj; 998 has no
				// payload and just raises the failure toast.
				if(success){
					msg.what = 997;
			    	msg.obj = index;
				} else {
					msg.what = 998;
				}
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void onFailed(boolean success, int index) {
				// The success flag is boxed into obj and read back as a Boolean by case 994 to
				// choose between the success and failure toast.
				Message msg = new Message();
				msg.obj = success;
				msg.what = 994;
				mHandler.sendMessage(msg); 
			}
		});		
	}

	private void initView() {
		left_iv = (ImageView) findViewById(R.id.left_iv);    
		left_iv.setImageResource(R.drawable.selector_back_gray_img); 
		left_iv.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(getString(R.string.tx_scenario_control));
		right2_tv = (TextView) findViewById(R.id.right2_tv);
		right2_tv.setText(getString(R.string.setting_editor));
		right2_tv.setVisibility(View.VISIBLE);
		findViewById(R.id.right2_ll).setOnClickListener(this);
		
		rbLifeScenes = (RadioButton) findViewById(R.id.radiobutton_life_scenes);
		rbSecurityScenario = (RadioButton) findViewById(R.id.radiobutton_security_scenario);	
		
		// Checked before the listeners are attached, so onCheckedChanged does not run during
		// setup, and the life tab starts out shown.
		rbLifeScenes.setChecked(true);
		rbLifeScenes.setOnCheckedChangeListener(this);
		rbSecurityScenario.setOnCheckedChangeListener(this);
		
		life_scenes_ll = (LinearLayout) findViewById(R.id.life_scenes_ll);
		security_sence_ll=(LinearLayout) findViewById(R.id.security_sence_ll);	
		// Hidden to match the life tab being checked at start.
		security_sence_ll.setVisibility(View.GONE);
		life_scenes_gv =(GridView) findViewById(R.id.life_scenes_gv);
		security_scenario_gv = (GridView) findViewById(R.id.security_scenario_gv);
		
		life_scenario_all_open_ll = (LinearLayout) findViewById(R.id.life_scenario_all_open_ll);     //全部开
		life_scenario_all_close_ll = (LinearLayout) findViewById(R.id.life_scenario_all_close_ll);   //全部关		
		life_scenario_all_open_ll.setOnClickListener(this);
		life_scenario_all_close_ll.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.right2_ll:                //编辑
			// Flips edit mode for whichever tab isLifeScenario names.
			setEditorStatus(!isEditing_g);
			break;
		case R.id.life_scenario_all_open_ll:    //生活场景全部开
			if(DataCenterManager.currentGatewayInfo!=null){
				mChannelManagement.callLifeSceneTable_AllOn(DataCenterManager.currentGatewayInfo.UID);
				// The highlight moves to the pressed button as soon as the request is sent, not
				// when the gateway answers.
				life_scenario_all_open_ll.setSelected(true);
				life_scenario_all_close_ll.setSelected(false);
			}
			break;
		case R.id.life_scenario_all_close_ll:   //生活场景全部关
			if(DataCenterManager.currentGatewayInfo!=null){
				mChannelManagement.callLifeSceneTable_AllOff(DataCenterManager.currentGatewayInfo.UID);
				life_scenario_all_open_ll.setSelected(false);
				life_scenario_all_close_ll.setSelected(true);
			}
			break;	
		default:
			break;
		}
	}
	/**
	 * Edit state of the top-right button, shared by both tabs. isEditorLife and isEditorSecurity
	 * hold the per-tab value only when a tab actually enters or leaves edit mode.
	 */
	boolean isEditing_g = false;	
	/**
	 * 设置编辑状态
	 * */
	private void setEditorStatus(boolean isEditing) {
		// Stored even when the list is empty, so the button still reads finish. For example, a tap
		// with no life scenes shows the empty-list toast and sets this to true, and the next tap
		// sets it back to false.
		isEditing_g = isEditing;
		if(isEditing){				//编辑状态
			right2_tv.setText(getString(R.string.setting_finish));
			if(isLifeScenario){
				// setEdit runs only when the list has entries; an empty or never-loaded list just
				// gets a toast.
				if(mSceneListLife.size()>0){  
					mLifeScenarionAdapter.setEdit(true);
					isEditorLife=isEditing;
				}else{
					ToastUtils.showShort(CopyOfScenarioControlActivity.this,R.string.tx_no_life_scenario);
				}				
			}else{
				if(mSceneListSecurity.size()>0){  
					mSecurityScenarionAdapter.setEdit(true);
					isEditorSecurity=isEditing;
				}else{
					ToastUtils.showShort(CopyOfScenarioControlActivity.this,R.string.tx_no_security_scenario);
				}				
			}
			
		}else{			//非编辑状态
			right2_tv.setText(getString(R.string.setting_editor));
			// Leaves edit mode only on the tab named by isLifeScenario. The adapters are checked
			// for null because they exist only after initData.
			if(isLifeScenario){
				isEditorLife=isEditing;
				if(mLifeScenarionAdapter!=null){
					mLifeScenarionAdapter.setEdit(false);
				}
			}else{
				isEditorSecurity=isEditing;
				if(mSecurityScenarionAdapter!=null){
					mSecurityScenarionAdapter.setEdit(false);
				}
			}
			Toast.makeText(CopyOfScenarioControlActivity.this, "editor-finish", 1000).show();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A tab switch makes both radio buttons report a change; only the one becoming checked
		// does anything.
		if(isChecked){
			// Runs before isLifeScenario is updated, so it ends edit mode on the tab being left,
			// not the one being opened.
			setEditorStatus(false);
			switch(buttonView.getId()){
			case R.id.radiobutton_life_scenes: //生活场景    
				isLifeScenario=true;
				checkLifeScenesLayout();
				break;
			
			case R.id.radiobutton_security_scenario://安防场景  
				isLifeScenario=false;
				checkSecurityScenarioLayout();
				break; 
			}
		}
	}
	/**
	 * 选中生活场景
	 * */
	private void checkLifeScenesLayout(){
		// Clears the other tab's background and swaps the text colours so the chosen tab stands
		// out.
		rbSecurityScenario.setBackgroundResource(0);     //安防场景背景清空
		rbSecurityScenario.setTextColor(getResources().getColor(R.color.dark_grey));
		rbLifeScenes.setTextColor(getResources().getColor(R.color.blue_light));
		life_scenes_ll.setVisibility(View.VISIBLE);
		security_sence_ll.setVisibility(View.GONE);		
	}
	/**
	 * 选中安防场景
	 * */
	private void checkSecurityScenarioLayout(){
		rbLifeScenes.setBackgroundResource(0);     //日常场景背景清空
		rbLifeScenes.setTextColor(getResources().getColor(R.color.dark_grey));
		rbSecurityScenario.setTextColor(getResources().getColor(R.color.blue_light));
		
		life_scenes_ll.setVisibility(View.GONE);
		security_sence_ll.setVisibility(View.VISIBLE);			
	}
	/**
	 * 跳返回来要刷新界面，重新调接口
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Both the add (request 1) and edit (request 2) screens report a change, the life ones with
	    // result code 1 and the security ones with 2. The list is cleared and shown empty before
	    // the table is fetched again, so refreshed entries are not appended to stale ones.
	    if ((requestCode == 1 || requestCode == 2) && resultCode == 2) {
	    	isGetSecurityScenarioSuccess=false;
	    	mSceneListSecurity.clear();
	    	mSecurityScenarionAdapter.setData(mSceneListSecurity);
	    	mChannelManagement.getSecuritySceneTable(DataCenterManager.currentGatewayInfo.UID);
	    }else if (requestCode == 1 && resultCode == 1) {
	    	ToastUtils.showShort(CopyOfScenarioControlActivity.this,getString(R.string.re_getting_life_scenario_list));
	    	isGetLifeScenarioSuccess=false;
	    	mSceneListLife.clear();
	    	mLifeScenarionAdapter.setData(mSceneListLife);
	    	mChannelManagement.getLifeSceneTable(DataCenterManager.currentGatewayInfo.UID);
	    }else if(requestCode == 2 && resultCode == 1){
	    	ToastUtils.showShort(CopyOfScenarioControlActivity.this,getString(R.string.re_getting_life_scenario_list));
	    	isGetLifeScenarioSuccess=false;
	    	mSceneListLife.clear();
	    	mLifeScenarionAdapter.setData(mSceneListLife);
	    	mChannelManagement.getLifeSceneTable(DataCenterManager.currentGatewayInfo.UID);
	    }
	    // Registers a fresh listener after every return from a child screen, whatever the request
	    // and result codes were.
	    setCallBack();
	}
	
	private LifeScenarionAdapter.LifeScenarioCtlListent lifeListent = new LifeScenarionAdapter.LifeScenarioCtlListent() {

		@Override
		public void delLifeScenario(int bIndex) {
			// Remembered because the delete reply only passes a success flag to the handler, so
			// case 994 finds the entry through this field.
			delLifeScenarioIndex = bIndex;
			mChannelManagement.delSceneTableByIndex(DataCenterManager.currentGatewayInfo.UID,bIndex);
		}

		@Override
		public void switchLifeScenario(int bIndex) {
			// The reply arrives as message 997 when it succeeds, which toggles isSelect on the
			// matching entry.
			mChannelManagement.callSceneTable(DataCenterManager.currentGatewayInfo.UID, bIndex);
		}

		@Override
		public void jumpToAddScenario() {
			Intent intent_jump = new Intent(CopyOfScenarioControlActivity.this, AddLifeScenarioActivity.class);
			startActivityForResult(intent_jump, 1);
		}

		@Override
		public void editLifeScenario(SceneTabInfo scenario) {
			Intent mIntent = new Intent(CopyOfScenarioControlActivity.this, EditLifeScenarioActivity.class);
			Bundle mBundle = new Bundle();
			// The life and security editors both receive the scene under these same two keys, with
			// a request code of 2.
			mBundle.putSerializable("lifeScenarioInfo", scenario);
			mIntent.putExtra("lifeScenario", mBundle);
			startActivityForResult(mIntent, 2);
		}

	};
	private LifeScenarionAdapter.LifeScenarioCtlListent SecurityListener = new LifeScenarionAdapter.LifeScenarioCtlListent() {

		@Override
		public void delLifeScenario(int bIndex) {
			// Stored separately from the life index, and read by handler case 1994.
			delSecurityScenarioIndex = bIndex;
			mChannelManagement.delSceneTableByIndex(DataCenterManager.currentGatewayInfo.UID,bIndex);
		}

		@Override
		public void switchLifeScenario(int bIndex) {
			mChannelManagement.callSceneTable(DataCenterManager.currentGatewayInfo.UID, bIndex);
		}

		@Override
		public void jumpToAddScenario() {
			Intent intent_jump = new Intent(CopyOfScenarioControlActivity.this, AddSecurityScenarioActivity.class);
			// Shares request code 1 with the life tab; onActivityResult tells them apart by the
			// result code.
			startActivityForResult(intent_jump, 1);
		}

		@Override
		public void editLifeScenario(SceneTabInfo scenario) {
			Intent mIntent = new Intent(CopyOfScenarioControlActivity.this, EditSecurityScenarioActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("lifeScenarioInfo", scenario);
			mIntent.putExtra("lifeScenario", mBundle);
			startActivityForResult(mIntent, 2);
		}
		
	};
	/**
	 * Created with no looper argument while the activity is being built, so messages are handled
	 * on the main thread no matter which thread the manager calls back on.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			// Keeps only entries whose tab type is 0 (life); nothing is shown until message 996
			// passes the list to the adapter.
			case 995://增加生活场景一条数据
				SceneTabInfo mSceneTabInfo = (SceneTabInfo)msg.obj;
				if(mSceneTabInfo!=null && mSceneTabInfo.getbTabType()==0){
					mSceneListLife.add(mSceneTabInfo);
				}			
				break;
			case 996: //获取生活场景列表
				mLifeScenarionAdapter.setData(mSceneListLife);
				break;
			case 998: //操作失败
				ToastUtils.showShort(CopyOfScenarioControlActivity.this,getString(R.string.operation_failure));
				break;
			case 994: 
				// The boxed flag from onFailed. On success the life list is searched for
				// delLifeScenarioIndex, and the first entry with that bIndex is removed before the
				// adapter is refreshed.
				boolean  ret=(Boolean) msg.obj;
				if (ret) {
					ToastUtils.showShort(CopyOfScenarioControlActivity.this,getString(R.string.del_success));
					for(int i= 0;i<mSceneListLife.size();i++){
						if(delLifeScenarioIndex==mSceneListLife.get(i).getbIndex()){  //删除列表的该场景
							mSceneListLife.remove(i);
							mLifeScenarionAdapter.setData(mSceneListLife);
							delLifeScenarioIndex=-1;
							break;
						}
					}
				}else {
					ToastUtils.showShort(CopyOfScenarioControlActivity.this,getString(R.string.del_failure));
				}
				break;
			case 997:  //切换场景成功
				// Toggles the matching entry on the tab currently shown. For example, with the
				// life tab open and switchId 3, the life entry with bIndex 3 flips isSelect from
				// false to true, and a second success flips it back.
				int switchId = (Integer)msg.obj;
				if(isLifeScenario){
					for(int i= 0;i<mSceneListLife.size();i++){
						if(mSceneListLife.get(i).getbIndex()==switchId){
							mSceneListLife.get(i).isSelect=!mSceneListLife.get(i).isSelect;
							mLifeScenarionAdapter.notifyDataSetChanged();
							break;
						}
					}
				}else{
					for(int i= 0;i<mSceneListSecurity.size();i++){
						if(mSceneListSecurity.get(i).getbIndex()==switchId){
							mSceneListSecurity.get(i).isSelect=!mSceneListSecurity.get(i).isSelect;
							mSecurityScenarionAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
				break;
			
			//security
			case 1995://增加安防场景一条数据
				SceneTabInfo msTabInfo = (SceneTabInfo)msg.obj;
				// Keeps only entries whose tab type is 1 (security). Like the life case, they stay
				// off screen until message 1996.
				if(msTabInfo!=null && msTabInfo.getbTabType()==1){
					mSceneListSecurity.add(msTabInfo);
				}			
				break;
				
			case 1996: //获取安防场景列表
				mSecurityScenarionAdapter.setData(mSceneListSecurity);
				break;
				
			case 1994: 
				// Same handling as case 994, applied to the security list and
				// delSecurityScenarioIndex.
				boolean  re=(Boolean) msg.obj;
				if (re) {
					ToastUtils.showShort(CopyOfScenarioControlActivity.this,getString(R.string.del_success));
					for(int i= 0;i<mSceneListSecurity.size();i++){
						if(delSecurityScenarioIndex==mSceneListSecurity.get(i).getbIndex()){  //删除列表的该场景
							mSceneListSecurity.remove(i);
							mSecurityScenarionAdapter.setData(mSceneListSecurity);
							delSecurityScenarioIndex=-1;
							break;
						}
					}
				}else {
					ToastUtils.showShort(CopyOfScenarioControlActivity.this,getString(R.string.del_failure));
				}
				break;
			
			default:
				break;
			}

		};
	};
}
