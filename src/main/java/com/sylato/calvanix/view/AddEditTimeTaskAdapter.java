/*
 * Feeds a ListView of timed tasks, with one row per SceneTabInfo showing its name, weekdays and
 * time, plus an expandable inner list of the actions of the scene the task links to. Those actions
 * come from mapList, keyed by linked scene index, which setStringMap fills. setDevData,
 * setPresetData, setIRData and setAdjCustomControlInfoData then resolve each action's device
 * against the lists they store and rewrite its name and message text in place. They only touch
 * entries already in mapList, so setStringMap has to come first, and the adjustable-control lookup
 * also scans the devices stored by setDevData. A row's expanded state is its own flag, toggled by
 * openStateItem, and every bind builds a fresh inner adapter.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.calvanix.bean.SceneTabInfo;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.SceneMapString;
import com.sylato.calvanix.bean.SceneOrDevDistinguish;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddEditTimeTaskAdapter extends BaseAdapter {
	private List<SceneTabInfo> mSceneTabInfo = new ArrayList<SceneTabInfo>();/********添加定时数据************/
	private Context mContext;
	/**
	 * getView replaces this with a new instance on every bind, so the notify calls in the set*Data
	 * methods reach only the instance made last.
	 */
	private MsgTimeTaskAdapter mMsgTimeTaskAdapter= new MsgTimeTaskAdapter(CalvaNixApplication.getInstance().getApplicationContext());
	ChannelManagement mChannelManagement= ChannelManagement.getInstance();
	int tabletype;
	public int Chain_Time_TableIndex=-1;
	/**
	 * Actions per linked scene index, read by getView through each task's LinkSceneIndex. A
	 * present but empty list makes the row show a tip text instead of actions.
	 */
	HashMap<Integer, List<SceneMapString>> mapList=new HashMap<Integer, List<SceneMapString>>();
	/**
	 * Lookup tables for getRoomDeviceinfoByDevice, filled by setDevData, setPresetData and
	 * setIRData in that order of fields.
	 */
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>() ;
	private List<RoomDeviceInfo> allpreset = new ArrayList<RoomDeviceInfo>() ;
	private List<RoomDeviceInfo> allirkey = new ArrayList<RoomDeviceInfo>();
	View rsp_line2;
	boolean OpenallList=false;
    private boolean isEdit=true;

	public boolean isOpenallList() {
		return OpenallList;
	}
	public void setOpenallList(boolean openallList) {
		OpenallList = openallList;
	}
	/**
	 * Counts the rows whose inner list is expanded, giving 0 when there are no rows.
	 */
	public int getOpenListCount(){
		int count=0;
		for (SceneTabInfo sceneTabInfo:mSceneTabInfo) {
			if (sceneTabInfo.isOpenList) {
				count++;
			}
		}
		return count;
	}
	private boolean ischain=false;
	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList = new ArrayList<AdjCustomControlInfo>();

	public boolean isEdit() {
		return isEdit;
	}
	public void setEdit(boolean isedit) {
		this.isEdit = isedit;
	}

	public AddEditTimeTaskAdapter(Context context){
		mContext = context;
	}
	/**
	 * Supplies the divider view that setData(List) shows once it gets a non-empty list. The
	 * single-argument constructor leaves it null.
	 */
	public AddEditTimeTaskAdapter(Context context,View rsp_line2){
		mContext = context;
		this.rsp_line2=rsp_line2;
	}
    /**
     * Copies the references into the adapter's own list, so later edits to the caller's list stay
     * hidden until the next call. Only a non-empty list touches the divider, making it visible; an
     * empty one leaves it as it was.
     */
    public void setData(List<SceneTabInfo> sceneTabInfos){
    	if (sceneTabInfos.size()>0) {
			rsp_line2.setVisibility(View.VISIBLE);
		}
    	this.mSceneTabInfo.clear();
    	this.mSceneTabInfo.addAll(sceneTabInfos);
    	notifyDataSetChanged();
    }
    /**
     * Replaces all rows with this one task and leaves the divider alone.
     */
    public void setData(SceneTabInfo sceneTabInfo){
    	this.mSceneTabInfo.clear();
    	this.mSceneTabInfo.add(sceneTabInfo);
    	notifyDataSetChanged();
    }
	@Override
	public int getCount() {
		return mSceneTabInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mSceneTabInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddEditTimeTaskViewHolder mViewHolder = null;
		if(convertView == null){
			mViewHolder = new AddEditTimeTaskViewHolder();
			// The layout depends on the global isNewerApp flag, and the holder fields below are
			// read from whichever one is inflated.
			if (ChannelManagement.isNewerApp) {
				convertView = View.inflate(mContext, R.layout.eyedot_item_timescene_add, null);	
			}else {
				convertView = View.inflate(mContext, R.layout.tem_timescene_add, null);	
			}
			mViewHolder.switchIcon = (ImageView)convertView.findViewById(R.id.switch_iv);
			mViewHolder.nameText = (TextView)convertView.findViewById(R.id.timetask_name_tv);
			mViewHolder.weekText = (TextView)convertView.findViewById(R.id.timetask_week_tv);
			mViewHolder.timeText = (TextView)convertView.findViewById(R.id.timetask_time_tv);
			mViewHolder.mainInfoLayout = (LinearLayout)convertView.findViewById(R.id.main_info_ll);
			mViewHolder.toastTipText = (TextView)convertView.findViewById(R.id.toast_tip_tv);
			mViewHolder.taskListView = (ScrollViewOfListView)convertView.findViewById(R.id.item_task_lv);
			mViewHolder.timeTaskLayout = (LinearLayout)convertView.findViewById(R.id.time_task_ll);
			// The inner list and tip start hidden; the open and closed branches further down
			// decide them per bind.
			mViewHolder.taskListView.setVisibility(View.GONE);
			mViewHolder.timeLayout = (LinearLayout)convertView.findViewById(R.id.timetask_time_ll);
			mViewHolder.toastTipText.setVisibility(View.GONE);
			mViewHolder.centerLine = (TextView)convertView.findViewById(R.id.line_center_line);
			convertView.setTag(mViewHolder);
		}else{		
			mViewHolder = (AddEditTimeTaskViewHolder)convertView.getTag();
		}
		// Shadows the row list field, so from here mSceneTabInfo is the task at this position.
		final SceneTabInfo mSceneTabInfo = this.mSceneTabInfo.get(position);
		//设置开关状态
		if(!mSceneTabInfo.isOpenList)
			mViewHolder.switchIcon.setImageResource(R.drawable.selector_account_arrow);
		else
			mViewHolder.switchIcon.setImageResource(R.drawable.selector_account_arrow_down);
		// Each bind gets its own inner adapter, which is attached to this row's list further down.
		mMsgTimeTaskAdapter=null;
		mMsgTimeTaskAdapter = new MsgTimeTaskAdapter(CalvaNixApplication.getInstance().getApplicationContext());
	    int LinkSceneIndex=mSceneTabInfo.LinkSceneIndex;
		SceneOrDevDistinguish mSceneOrDevice=new SceneOrDevDistinguish(LinkSceneIndex, 2, 0, 0);
		 // mSceneOrDevices is the same list object as LinkSceneList, so after the clear and add it
		 // holds only the new entry. For LinkSceneIndex 5 the inner adapter receives a one-element
		 // list built from (5, 2, 0, 0), and the task's own list is overwritten on every bind.
		 List<SceneOrDevDistinguish> mSceneOrDevices=mSceneTabInfo.LinkSceneList;
		 mSceneTabInfo.LinkSceneList.clear();
		 mSceneTabInfo.LinkSceneList.add(mSceneOrDevice);
		 // Three cases by map entry: a non-empty list feeds the inner adapter and hides the tip,
		 // an empty list shows a tip with its own text for indexes -1 and -2, and no entry at all
		 // changes neither the tip nor the inner data.
		 if (this.mapList.get(LinkSceneIndex) != null&&this.mapList.get(LinkSceneIndex).size()>0) {
			    mMsgTimeTaskAdapter.setData(mSceneOrDevices,this.mapList,mSceneTabInfo.getDwSec());					    
				LogHelper.d("", "显示联动场景  LinkScene =" + LinkSceneIndex);
				mViewHolder.toastTipText.setVisibility(View.GONE);
				mViewHolder.switchIcon.setAnimation(null);
			 }else if (mapList.get(LinkSceneIndex)!=null&& mapList.get(LinkSceneIndex).size()==0) {
					 // This down arrow and the tip only survive for expanded rows, because the
					 // collapsed branch below resets the arrow and hides the tip.
					 mViewHolder.switchIcon.setImageResource(R.drawable.selector_account_arrow_down);
					 if (!( LinkSceneIndex==-1|| LinkSceneIndex==-2) ) {
					 mViewHolder.toastTipText.setText(mContext.getString(R.string.scene_null));
				     }else {
					 mViewHolder.toastTipText.setText(mContext.getString(R.string.scene_on_or_off_tip));
				     }
					mViewHolder.switchIcon.setAnimation(null);
					mViewHolder.toastTipText.setVisibility(View.VISIBLE);
		 }
		 mViewHolder.nameText.setGravity(Gravity.CENTER_VERTICAL);
		 mViewHolder.timeLayout.setVisibility(View.GONE);
         //可控设备显示
		 if (mSceneTabInfo.isOpenList) {
			 mViewHolder.taskListView.setVisibility(View.VISIBLE);
			 // Adjustable-control data reaches the inner adapter only when the row is expanded and
			 // setAdjCustomControlInfoData has stored at least one entry.
			 if (mTempAdjCustomControlInfoList.size()>0) {
				 mMsgTimeTaskAdapter.setAdjCustomControlInfoData(mTempAdjCustomControlInfoList);
			 }
			  
			} else {
				mViewHolder.taskListView.setVisibility(View.GONE);	
				mViewHolder.toastTipText.setVisibility(View.GONE);
				mViewHolder.switchIcon.setImageResource(R.drawable.selector_account_arrow);
			}
		
		// Attached in both branches, so a collapsed row still carries its adapter while its list
		// is hidden.
		mViewHolder.taskListView.setAdapter(mMsgTimeTaskAdapter);
		//设置列表数据
		mViewHolder.nameText.setText(mSceneTabInfo.getName());
		mViewHolder.weekText.setText(mSceneTabInfo.getWeekString(mContext));
		mViewHolder.timeText.setText(StringUtils.secToTime(mSceneTabInfo.getDwSec(), true));
		return convertView;
	}
	class AddEditTimeTaskViewHolder{
		ImageView switchIcon;
		LinearLayout mainInfoLayout;
		LinearLayout timeTaskLayout;
		LinearLayout timeLayout; 
		TextView nameText;
		TextView weekText;
		TextView timeText;
		TextView toastTipText;
		TextView centerLine;
		ScrollViewOfListView taskListView;
	}
		/**
		 * Copies the map's entries, but the lists and SceneMapString objects stay shared with the
		 * caller, so the set*Data methods edit the caller's actions in place. They only rewrite
		 * entries present when they run, so this call comes first.
		 */
		public void setStringMap(HashMap<Integer, List<SceneMapString>> stringMap){
			this.mapList.clear();
			this.mapList.putAll(stringMap);
			notifyDataSetChanged();
		}
	
		public void setChainAdapter(boolean isChain){
			ischain=isChain;
		}
	
	    /**
	     * Flips one row's expanded flag and redraws. Position must be a valid row index, since the
	     * size check only covers the case of no rows.
	     */
	    public void openStateItem(int position){
			if (mSceneTabInfo.size()>0) {
				SceneTabInfo mSceneTabInfo=this.mSceneTabInfo.get(position);
				mSceneTabInfo.isOpenList=!mSceneTabInfo.isOpenList;
				notifyDataSetChanged();
			}
		}
		
	   /**
	    * 开启状态动画
	    * @param view
	    */
	    private void startanimation(View view) {
			Animation startanimation = AnimationUtils.loadAnimation(
					CalvaNixApplication.getInstance().getApplicationContext(),
					R.anim.image_rotation_fast);
			view.setAnimation(startanimation);
		}
	/**
	 * Stores the device list, then for each mapped action that resolves to a plain device (not
	 * preset or IR key) copies the name onto the action. The map entry's on/off and status values
	 * are written onto a copy of the device, so the shared device object keeps its own, and the
	 * action message is rebuilt from that copy.
	 */
	public void setDevData(List<RoomDeviceInfo> allDevice){		
		this.allDevices.clear();
		this.allDevices.addAll(allDevice);
		for (int k : mapList.keySet()) {
			if (mapList!=null&&mapList.get(k) != null) {
				for ( SceneMapString info:mapList.get(k)) {
					RoomDeviceInfo mDeviceInfo=this.getRoomDeviceinfoByDevice(info.mapdevice);
					// Both the stored device and the action must be neither preset nor IR key, so
					// only sensor and light-mode lookups can produce a match here.
					if (mDeviceInfo!=null&&!mDeviceInfo.isPreset&&!info.mapdevice.isPreset&&!mDeviceInfo.isKey&&!info.mapdevice.isKey) {
						
						info.mapdevice.deviceName=mDeviceInfo.deviceName;
						
						mDeviceInfo=new RoomDeviceInfo(mDeviceInfo);
						mDeviceInfo.isOpen=info.mapdevice.isOpen;
						mDeviceInfo.isOpen1=info.mapdevice.isOpen1;
						mDeviceInfo.bStatus=info.mapdevice.bStatus;
						mDeviceInfo.blueToothState=info.mapdevice.blueToothState;
						info.message=mDeviceInfo.getMessInfoNoTime();
					}
				}
			}
			
	}
		// Both adapters redraw because action names and messages changed in place.
		mMsgTimeTaskAdapter.notifyDataSetChanged();
		notifyDataSetChanged();	
}
	public void setPresetData(List<RoomDeviceInfo> allpreset){		
		this.allpreset.clear();
		this.allpreset.addAll(allpreset);
		for (int k : mapList.keySet()) {
			if (mapList!=null&&mapList.get(k) != null) {
				for ( SceneMapString info:mapList.get(k)) {
					RoomDeviceInfo mDeviceInfo=this.getRoomDeviceinfoByDevice(info.mapdevice);
					// The stored preset object itself supplies name and message; unlike
					// setDevData, no per-action state is copied onto it.
					if (mDeviceInfo!=null&&mDeviceInfo.isPreset&&info.mapdevice.isPreset) {
						info.mapdevice.deviceName=mDeviceInfo.deviceName;
						info.message=mDeviceInfo.getMessInfoNoTime();
					}
				}
			}	
	}
		mMsgTimeTaskAdapter.notifyDataSetChanged();
		notifyDataSetChanged();
		
	}

	public void setIRData(List<RoomDeviceInfo> allirkey){		
		this.allirkey.clear();
		this.allirkey.addAll(allirkey);
		for (int k : mapList.keySet()) {
			if (mapList!=null&&mapList.get(k) != null) {
				for ( SceneMapString info:mapList.get(k)) {
					RoomDeviceInfo mDeviceInfo=this.getRoomDeviceinfoByDevice(info.mapdevice);
					if (mDeviceInfo!=null&&mDeviceInfo.isKey&&info.mapdevice.isKey) {
						// The shared IR key object in allirkey takes this action's keyCode before
						// its key name is read, so it keeps the code of the last matching action.
						// The name becomes device name, dash, key name, e.g. TV and Power give
						// TV-Power, while the message is built from the action itself.
						mDeviceInfo.keyCode=info.mapdevice.keyCode;
						info.mapdevice.deviceName=mDeviceInfo.deviceName+"-"+mDeviceInfo.getKeyname();
						info.message=info.mapdevice.getMessInfoNoTime();
					}
				}
			}	
	}
		mMsgTimeTaskAdapter.notifyDataSetChanged();
		
		notifyDataSetChanged();
		
	}
	/**
	 * Call after setStringMap and setDevData: the light-mode lookup scans allDevices for a type
	 * 0x25 device and then this stored list for the matching entry.
	 */
	public void setAdjCustomControlInfoData(List<AdjCustomControlInfo> mTempAdjCustomControlInfoList) {
		this.mTempAdjCustomControlInfoList.clear();
		this.mTempAdjCustomControlInfoList.addAll(mTempAdjCustomControlInfoList);
		for (int k : mapList.keySet()) {
			if (mapList != null && mapList.get(k) != null) {
				for (SceneMapString info : mapList.get(k)) {
					RoomDeviceInfo deviceInfo = this.getRoomDeviceinfoByDevice(info.mapdevice);
					// The resolved object must report type 0x25 and the adjustable-control flag. A
					// match gives the action that type plus the resolved name, room and message.
					if (deviceInfo != null
							&& deviceInfo.originalType == 0x25
							&& deviceInfo.isAdjCustomControlTable) {
						info.mapdevice.originalType=0x25;
						info.mapdevice.deviceName = deviceInfo.deviceName;
						info.mapdevice.mRoomName = deviceInfo.mRoomName;
						info.message = deviceInfo.getMessInfoNoTime();
					}
				}
			}
		}
		// Also handed to the inner adapter made last; later binds pass it again for expanded rows.
		mMsgTimeTaskAdapter.setAdjCustomControlInfoData(mTempAdjCustomControlInfoList);
		mMsgTimeTaskAdapter.notifyDataSetChanged();
		notifyDataSetChanged();
	}
	/**
	 * Finds the stored counterpart of an action's device, picking the table by response type and
	 * flags and returning the first match, or null when nothing matches or no branch fits. Preset,
	 * IR and sensor matches return the stored object itself, so writes by callers change the
	 * stored list. The light-mode branch returns a new object.
	 */
	public RoomDeviceInfo getRoomDeviceinfoByDevice(RoomDeviceInfo deviceInfo){
		// Presets match on equal bStatus alone.
		if (  deviceInfo.isPreset&&deviceInfo.stSceneReponseType==RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_PRESET) {
			for (int i = 0; i < allpreset.size(); i++) {
				RoomDeviceInfo presetinfo = allpreset.get(i);
				if (presetinfo.bStatus==deviceInfo.bStatus) {
					return presetinfo;
				}
			}
		}else if (  deviceInfo.isKey&&deviceInfo.stSceneReponseType==RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_HOME_DEV) {
			for (int i = 0; i < allirkey.size(); i++) {
				RoomDeviceInfo irinfo = allirkey.get(i);
				// The IR table index sits in the second byte of bStatus: 0x0305 gives (0x0305 >>>
				// 8) & 0xFF = 3, compared with each key's bTabIndex.
				int bTabIndex=(deviceInfo.bStatus>>>8)&0xFF;
				if (irinfo.bTabIndex==bTabIndex) {
					return irinfo;
				}
			}
		}else if(deviceInfo.stSceneReponseType==RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR){//情景的联动设备
			for (int i = 0; i < allDevices.size(); i++) {
				RoomDeviceInfo devinfo = allDevices.get(i);
				// Only the low byte of the stored deviceIndex is compared, plus an equal channel,
				// so a stored index 0x112 matches an action index 0x12.
				if (  ( (devinfo.deviceIndex )&0xff)==deviceInfo.deviceIndex&&devinfo.channel==deviceInfo.channel) {
					return devinfo;
				}
			}
		} else if (deviceInfo.stSceneReponseType == RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_BACKGROUP_LIGHT_MODE) {// 情景的联动可控设备
			for (int i = 0; i < allDevices.size(); i++) {
				RoomDeviceInfo devinfo = allDevices.get(i);
				// A type 0x25 device with the same low index byte must exist first. Then the first
				// non-switch entry whose save index equals the action's bStatus wins.
				if (devinfo.originalType == 0x25&&((devinfo.deviceIndex)&0xff) == deviceInfo.deviceIndex) {
					for (int j = 0; j < mTempAdjCustomControlInfoList.size(); j++) {
						AdjCustomControlInfo adjCustomControlInfo = mTempAdjCustomControlInfoList.get(j);
						if (!adjCustomControlInfo.isSwitch()&&adjCustomControlInfo.getbSaveIndex()==deviceInfo.bStatus) {
							// Sets the flag on the action's own device object, which callers still
							// see after the lookup returns.
							deviceInfo.isAdjCustomControlTable = true;
							return new RoomDeviceInfo(adjCustomControlInfo,deviceInfo);
						}						
					}				
				}
			}
		}
		return  null;
	}
	
}
