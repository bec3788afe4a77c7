package com.sylato.calvanix.EyedotApp;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.SceneCallback;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.SceneOrDevDistinguish;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.view.AddEditChainTaskAdapter;
import com.sylato.calvanix.view.AddSenceTableRspDeviceAdapter;
import com.sylato.calvanix.view.ScrollViewOfListView;

import java.util.ArrayList;
import java.util.List;

public class EyedotEditChainScenarioActivity extends BaseActivity implements OnClickListener, SceneCallback {
	private AddEditChainTaskAdapter mChainTaskScenarionAdapter;
	private ScrollViewOfListView rsp_device_lv;
	private PopupWindow sence_SelectorPopWindow;
	private AddSenceTableRspDeviceAdapter mAddSenceTableRspAdapter;
	private boolean isConfirmData ;
	private View sence_SelectorPopView;
	private SceneTabInfo mSceneTabInfo_Main = new SceneTabInfo();
	private List<SceneTabInfo> mSceneListSceneAll = new ArrayList<SceneTabInfo>();
	private List<SceneTabInfo> mSceneListScene_selectList = new ArrayList<SceneTabInfo>();
	private List<RoomDeviceInfo> selectDevices = new ArrayList<>();
	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList ;

	private boolean isDev = false;
	private EditText scenario_name_et;
	private TextView chaindelaytime_task_tv;
	private TextView chaindevice_task_tv;
	byte weekcommit;
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	int task_Time_seconds;
	int delaymin, delaysec;
	private boolean hasSetUpAllView ;
	Handler datahandler;
	private void initselect_ScenePopWindow() {
		sence_SelectorPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
		sence_SelectorPopWindow = new PopupWindow(sence_SelectorPopView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		ListView mlistView = (ListView)sence_SelectorPopView.findViewById(R.id.rsp_device_lv);
		TextView selected_title = (TextView)sence_SelectorPopView.findViewById(R.id.selected_title);
		selected_title.setText(getText(R.string.select_scene) + "");
		mlistView.setAdapter(mAddSenceTableRspAdapter);
		sence_SelectorPopView.findViewById(R.id.addsence_ll).setVisibility(View.VISIBLE);
		sence_SelectorPopView.findViewById(R.id.addsence_ll).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(EyedotEditChainScenarioActivity.this, EyedotAddScenarioActivity.class);
				startActivityForResult(i, 100);
				sence_SelectorPopWindow.dismiss();
			}
		});
		
		sence_SelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {
			@Override
            public void onClick(View arg0) {
				sence_SelectorPopWindow.dismiss();
            }
        });
		
		sence_SelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sence_SelectorPopWindow.dismiss();
			}
		});
		
		sence_SelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                isConfirmData = true;
				changeSelectScene();
			}
		});
		
		// The first outside touch does not dismiss the popup. It only installs a second
		// interceptor, and that one dismisses on later outside touches. Both return false, so the
		// touch still reaches the window.
		sence_SelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					sence_SelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								sence_SelectorPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		
		// The popup closes through three paths: ok, cancel, and an outside touch. isConfirmData
		// tells them apart. After ok, the flag is reset and the selection is kept. Any other
		// dismissal rolls back the selection flags through returnSelectScene.
		sence_SelectorPopWindow.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if(isConfirmData){
					isConfirmData = false;
				}else{
					returnSelectScene();
				}
			}
		});

		sence_SelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
	}


	private void returnSelectScene(){
		// This works on a copy, so mSceneListSceneAll itself is not shrunk. retainAll keeps the
		// scenes the adapter reports as selected, matched by equals(), and their isSelect is then
		// cleared.
		List<SceneTabInfo> otherSceneInfo = new ArrayList<SceneTabInfo>(mSceneListSceneAll);
		otherSceneInfo.retainAll(mAddSenceTableRspAdapter.getSelectScenes());
		for(int i = 0; i < otherSceneInfo.size(); i++){
			otherSceneInfo.get(i).isSelect = false;
		}
	}
	/**
	 * 更新情景面板数据
	 */
	private void changeSelectScene(){

		mSceneListScene_selectList.clear();
		List<SceneTabInfo> otherSceneInfo = mAddSenceTableRspAdapter.getSelectScenes();

		for(int i = 0; i < otherSceneInfo.size(); i++){
			SceneTabInfo sceneTabInfo = otherSceneInfo.get(i);
			sceneTabInfo.isOpenList = false;
			// This copies each scene's own int index into LinkSceneIndex before sending.
			sceneTabInfo.LinkSceneIndex = sceneTabInfo.getIntIndex();
			// random records each scene's position in the new selection order, starting at 0.
			sceneTabInfo.random = i;
			mSceneListScene_selectList.add(sceneTabInfo);
		}

//		将全部scene列表中相应的设置为选中状态或未选中状态
        for(SceneTabInfo sceneInfo : mSceneListSceneAll){
            sceneInfo.isSelect = false;
        // The labelled break leaves only the inner loop. The outer loop then moves on to the next
        // scene. Every scene is first reset to unselected and re-marked only if its bIndex is in
        // the new selection.
        to:    for(SceneTabInfo sceneInfo_1 : mSceneListScene_selectList){
                if(sceneInfo_1.getbIndex() == sceneInfo.getbIndex()){
                    sceneInfo.isSelect = true;
                    break to;
                }
            }
        }

//		将场景面板的情景删除。
		for(SceneOrDevDistinguish mSceneOrDevDistinguish : mSceneTabInfo_Main.LinkSceneList ) {
			if (mSceneOrDevDistinguish.type == 2) {
				if(isDelScene(mSceneOrDevDistinguish.bIndex)){
					mChannelManagement.delSceneTableItem(MainEyedotAppActivity.currentGatewayInfo.UID, mSceneTabInfo_Main.getbIndex(), mSceneOrDevDistinguish.saveIndex, 0);
					isDev = false;
				}
				DelScene(mSceneOrDevDistinguish.bIndex);
			}
		}
		// With nothing new to add, the popup is dismissed here. isConfirmData is already true, so
		// onDismiss just resets it. Otherwise nothing in this method dismisses the popup, and the
		// flag stays set.
		if(mSceneListScene_selectList.size() == 0){
			sence_SelectorPopWindow.dismiss();
		}else {
			mChannelManagement.addTableSceneListAndDevList(MainEyedotAppActivity.currentGatewayInfo.UID, mSceneTabInfo_Main.getIntIndex(), mSceneListScene_selectList, new ArrayList<RoomDeviceInfo>());
		}
		mChainTaskScenarionAdapter.setOpenallList(false);
	}

	/**
	 * Returns true when no scene in mSceneListScene_selectList has this bIndex. An empty list
	 * makes every index count as deleted.
	 */
	private boolean isDelScene(int index){
		boolean result = true;
        forf:
		for(SceneTabInfo sceneInfo_1 : mSceneListScene_selectList){
			if(index == sceneInfo_1.getbIndex()){
				result = false;
                break forf;
			}
		}
		return result;
	}
	/**
	 * Returns true when a linked entry of mSceneTabInfo_Main has this bIndex, whatever its type.
	 */
	private boolean isInnetgate(int index){
		boolean result = false;
        forw:
		for(SceneOrDevDistinguish mSceneOrDevDistinguish: mSceneTabInfo_Main.LinkSceneList ){
			if(index == mSceneOrDevDistinguish.bIndex){
				result = true;
                break forw;
			}
		}
		return result;
	}
	private void DelScene(int index){
		for(SceneTabInfo sceneInfo_1 : mSceneListScene_selectList){
			if(index == sceneInfo_1.getbIndex()){
                // Removing from the list inside its own for-each is only valid because the loop
                // breaks right after. Continuing to iterate after remove() would throw
                // ConcurrentModificationException. Only the first scene with a matching bIndex is
                // removed.
                mSceneListScene_selectList.remove(sceneInfo_1);
				break;
			}
		}
	}

	private void showNameDialo() {
		final AlertDialog dialog = new AlertDialog.Builder(EyedotEditChainScenarioActivity.this, R.style.Theme_Transparent).create();// 创建
		LayoutInflater inflater = dialog.getLayoutInflater();
		View customView = inflater.inflate(R.layout.item_scenario_name_change, null);
		dialog.setView(customView);
		final EditText nameEt = (EditText) customView.findViewById(R.id.camera_name_et);
		TextView cancelTv = (TextView) customView.findViewById(R.id.name_change_cancel);
		TextView okTv = (TextView) customView.findViewById(R.id.name_change_ok);
		okTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A name that is blank after trimming is rejected and the dialog stays open.
				if (nameEt.getText().toString().trim().length() == 0) {
					getHelper().showMessage(R.string.tips_camera_name);
				} else {
					dialog.dismiss();
				}
			}
		});
		cancelTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showCommitDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(EyedotEditChainScenarioActivity.this, R.style.Theme_Transparent).create();// 创建
		LayoutInflater inflater = dialog.getLayoutInflater();
		View customView = inflater.inflate(R.layout.dialog_addscenario_commit_, null);
		dialog.setView(customView);
		TextView title = (TextView) customView.findViewById(R.id.sys_title_tv);
		TextView show_tv = (TextView) customView.findViewById(R.id.sys_show_tv);
		TextView cancelTv = (TextView) customView.findViewById(R.id.name_change_cancel);
		TextView okTv = (TextView) customView.findViewById(R.id.name_change_ok);
		okTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delay text, the device text and the name must all be non-empty before the
				// table is created. The task is sent with the current weekcommit and
				// task_Time_seconds, so getStringdelay should have run first.
				if (StringUtils.isEmpty(chaindelaytime_task_tv.getText().toString()) || StringUtils.isEmpty(chaindevice_task_tv.getText().toString())
						|| StringUtils.isEmpty(scenario_name_et.getText().toString())) {
					getHelper().showMessage( R.string.configuration_info);
				} else {
   					mChannelManagement.createTimeTaskTable(MainEyedotAppActivity.currentGatewayInfo.UID, scenario_name_et.getText().toString(), weekcommit, task_Time_seconds);
					dialog.dismiss();
				}
			}
		});
		cancelTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void listViewInVisvibleChanged(boolean isOpen, int width) {
		
	}

	@Override
	public void listviewEnable(SceneTabInfo sceneTabInfoParam, boolean enable) {
		
	}
	public String getStringdelay(){
		// This also refreshes task_Time_seconds as a side effect, for example 2 min 5 s gives
		// 2*60+5 = 125.
		task_Time_seconds = delaymin * 60 + delaysec;
		String delaystring = "";
		// A zero value still appears, for example 0 min 30 s gives "0" + minute + "30" + second.
		if (delaymin >=0)
			delaystring = delaymin + getString(R.string.minute);
		if (delaysec >= 0) {
			delaystring = delaystring + delaysec + getString(R.string.second);
		}
		return delaystring;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the shared handlers stops DataCenterManager from posting to this activity while
		// it is paused. onResume assigns them again.
		DataCenterManager.getInstance().devicehandler  = null;
		DataCenterManager.getInstance().roomhandler  = null;
		DataCenterManager.getInstance().lifehandler = null;
		DataCenterManager.getInstance().scenehandler = null;
		DataCenterManager.getInstance().irkeyhandler = null;
		DataCenterManager.getInstance().presethandler = null;
	}

	@Override
	protected void onResume() {
		// On large screens this waits until hasSetUpAllView is true. On other screens it always
		// runs.
		if (!CalvaNixApplication.isLargeScreen || hasSetUpAllView ) {
			DataCenterManager.getInstance().roomhandler = datahandler;
			DataCenterManager.getInstance().devicehandler = datahandler;
			DataCenterManager.getInstance().lifehandler = datahandler;
			DataCenterManager.getInstance().scenehandler = datahandler;
			DataCenterManager.getInstance().irkeyhandler = datahandler;
			DataCenterManager.getInstance().presethandler = datahandler;
			setCallBack();
			// mTempAdjCustomControlInfoList must already be created, or clear() throws. It is
			// rebuilt with exactly two entries on each resume.
			mTempAdjCustomControlInfoList.clear();
			mTempAdjCustomControlInfoList.add(new AdjCustomControlInfo(getString(R.string.open), true, true));
			mTempAdjCustomControlInfoList.add(new AdjCustomControlInfo(getString(R.string.close), false, true));
			mChannelManagement.getBackgroupLightControlInfo(MainEyedotAppActivity.currentGatewayInfo.UID);
		}

		super.onResume();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 matches the add-scenario launch from the popup. Data is reloaded only
		// when that screen returns result code 1.
		if (requestCode == 100 && resultCode == 1) {
			initData();
		}

	}

    /**
     * Items are removed from listall when their deviceIndex matches any item in arrayA, regardless
     * of equals(). Matches are collected first, then removed in one pass, so iteration is not
     * disturbed.
     */
    private void myRemoveAll(List<RoomDeviceInfo>listall, List<RoomDeviceInfo> arrayA){
        List<RoomDeviceInfo> arrayRem = new ArrayList<>();
        for(RoomDeviceInfo item:listall){
            for(RoomDeviceInfo item1:arrayA){
                if(item.deviceIndex==item1.deviceIndex){
                    arrayRem.add(item);
                    break;
                }
            }
        }
        listall.removeAll(arrayRem);
    }
    /**
     * This is the same approach for scenes, matched by bIndex.
     */
    private void myRemoveAllScene(List<SceneTabInfo>listall, List<SceneTabInfo> arrayA){
        List<SceneTabInfo> arrayRem = new ArrayList<>();
        to:for(SceneTabInfo item:listall){
            for(SceneTabInfo item1:arrayA){
                if(item.getbIndex()==item1.getbIndex()){
                    arrayRem.add(item);
                    break;
                }
            }
        }
        listall.removeAll(arrayRem);
    }
    private boolean isSelectRoomDevice(int deviceIndex,int channel){
        boolean state = false;
        for(RoomDeviceInfo item:selectDevices){
            // A match needs the same deviceIndex and channel, and key entries never count.
            if(deviceIndex==item.deviceIndex&&!item.isKey&&channel==item.channel){
                state = true;
                break;
            }
        }
        return state;
    }
	/**
	 * This compares the argument with each selected scene's int index, not its bIndex.
	 */
	private boolean isSelectScene(int deviceIndex){
		boolean state = false;
        forw:
		for(SceneTabInfo item:mSceneListScene_selectList){
			if(deviceIndex==item.getIntIndex()){
				state = true;
                break forw;
			}
		}
		return state;
	}

}
