/*
 * Feeds a list of timed scenes, each with its linked actions shown in a nested list, and adds one
 * trailing row that only shows the add layout. For every scene row, getView builds a fresh
 * MsgTimeTaskAdapter from the scene's linked entries and the shared mapList, and shows that nested
 * list open or closed according to the scene's isOpenList flag or the expand-all flag. The setters
 * for devices, presets, IR keys and custom controls fill lookup lists and then rewrite names and
 * messages in the mapList entries, found through getRoomDeviceinfoByDevice. Because those setters
 * walk mapList, setStringMap has to run before them. A switch tap flips the scene's defense state
 * and reports it through listviewlistener, which therefore has to be set before any tap.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.MySceneTabInfo;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.SceneCallback;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.SceneMapString;
import com.sylato.calvanix.bean.SceneOrDevDistinguish;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TimeTaskAdapter extends BaseAdapter {

	private Context mContext;
	private View addchainView;
	private List<SceneTabInfo> mSceneTabInfo = new ArrayList<>();
	/**
	 * Replaced on every scene-row bind, so it holds the nested adapter built most recently; the
	 * notify calls in the setters reach only that one.
	 */
	private MsgTimeTaskAdapter mMsgTimeTaskAdapter = new MsgTimeTaskAdapter(CalvaNixApplication.getInstance().getApplicationContext());
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	public int Chain_Time_TableIndex = -1;
	/**
	 * Shared with every nested adapter; the set*Data methods edit its SceneMapString entries in
	 * place.
	 */
	HashMap<Integer, List<SceneMapString>> mapList = new HashMap<Integer, List<SceneMapString>>();
	/**
	 * Lookup sources for getRoomDeviceinfoByDevice: plain devices here, then presets, then IR key
	 * tables.
	 */
	private List<RoomDeviceInfo> allDevices =new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> allpreset =new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> allirkey =new ArrayList<RoomDeviceInfo>();
	/**
	 * 全部展开
	 */
	boolean OpenallList = false;
	public boolean isOpenallList() {
		return OpenallList;
	}
	public void setOpenallList(boolean openallList) {
		OpenallList = openallList;
	}
	public SceneCallback getListviewlistener() {
		return listviewlistener;
	}
	/**
	 * Counts every element whose isOpenList flag is set, so the trailing add-row object counts too
	 * if its flag is set.
	 */
	public int getOpenListCount() {
		int count = 0;
		for (SceneTabInfo sceneTabInfo : mSceneTabInfo) {
			if (sceneTabInfo.isOpenList) {
				count++;
			}
		}
		return count;
	}
	/**
	 * The listener is called from the switch click handler without a check, so it must be set
	 * before a user taps a switch.
	 */
	public void setListviewlistener(SceneCallback listviewlistener,int tabletype) {
		this.listviewlistener = listviewlistener;
		this.tabletype = tabletype;
	}

	SceneCallback listviewlistener;
	int tabletype;
	ListView mListView;
	public TimeTaskAdapter(Context context,ListView mListView) {
		mContext = context;
		this.mListView=mListView;
		addchainView = View.inflate(context, R.layout.add_task_foot, null);
	}

	/**
	 * Copies the scenes and appends one MySceneTabInfo as the add row. For example, 3 scenes give
	 * 4 rows, and row 3 shows the add layout; an empty list gives only the add row.
	 */
	public void setData(List<SceneTabInfo> SceneTabInfo) {
		mSceneTabInfo.clear();
		MySceneTabInfo mySceneTabInfo = new MySceneTabInfo();
		mSceneTabInfo.addAll(SceneTabInfo);
		mSceneTabInfo.add(mySceneTabInfo);
		notifyDataSetChanged();
	}
	
	/**
	 * No add row is appended here, so the single scene sits at the last position and getView draws
	 * it with the add layout.
	 */
	public void setData(SceneTabInfo SceneTabInfo) {
		mSceneTabInfo.clear();
		mSceneTabInfo.add(SceneTabInfo);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {

		return mSceneTabInfo.size();
	}

	@Override
	public Object getItem(int position) {

		// Negative positions give null; positions at or past the end throw from List.get.
		if (position < 0) {
			return null;
		}
		return mSceneTabInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TimeTaskViewHolder holder = null;
		// Holder pattern: views are looked up once per inflated row and reused through the tag
		// when the row is recycled.
		if (convertView == null) {
			holder = new TimeTaskViewHolder();
			convertView = View.inflate(mContext, R.layout.item_timetask_scene, null);	
			holder.switchIcon = (ImageView) convertView.findViewById(R.id.switch_iv);
			holder.nameText = (TextView) convertView.findViewById(R.id.timetask_name_tv);
			holder.weekText = (TextView) convertView.findViewById(R.id.timetask_week_tv);
			holder.timeText = (TextView) convertView.findViewById(R.id.timetask_time_tv);
			
			holder.mainInfoLayout = (LinearLayout) convertView.findViewById(R.id.main_info_ll);
			holder.addRoot = (LinearLayout) convertView.findViewById(R.id.add_root);
			holder.addRoot2 = (LinearLayout) convertView.findViewById(R.id.add_root2);
			holder.taskRel1 = (RelativeLayout) convertView.findViewById(R.id.item_task_rel_1);
			holder.taskRel2 = (RelativeLayout) convertView.findViewById(R.id.item_task_rel_2);
			holder.taskList = (ScrollViewOfListView) convertView.findViewById(R.id.item_task_lv);
			holder.timeTaskLayout = (LinearLayout) convertView.findViewById(R.id.time_task_ll);
			holder.taskList.setVisibility(View.GONE);
			holder.timeLayout = (LinearLayout) convertView.findViewById(R.id.timetask_time_ll);
			holder.centerLine = (TextView) convertView.findViewById(R.id.line_center_line);
			convertView.setTag(holder);
		} else {
			holder = (TimeTaskViewHolder) convertView.getTag();
		}
		// Final so the click listeners below can capture this row's scene.
		final SceneTabInfo tempScene = mSceneTabInfo.get(position);
		
		if (position == mSceneTabInfo.size() - 1) {// 是最后一行
			holder.addRoot.setVisibility(View.VISIBLE);
			holder.taskRel1.setVisibility(View.GONE);
			holder.taskRel2.setVisibility(View.GONE);
			holder.mainInfoLayout.setVisibility(View.GONE);
			holder.taskList.setVisibility(View.GONE);
			holder.addRoot2.setVisibility(View.GONE);
		} else {
			holder.addRoot.setVisibility(View.GONE);
			holder.taskRel1.setVisibility(View.VISIBLE);
			holder.taskRel2.setVisibility(View.VISIBLE);
			holder.mainInfoLayout.setVisibility(View.VISIBLE);
			holder.taskList.setVisibility(View.VISIBLE);
			holder.addRoot2.setVisibility(View.GONE);
			//开关状态
			if(tempScene.getFgDefenseState()==1&&isOpenallList() == false){
				holder.switchIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_btn_switch_on));
			}else{
				holder.switchIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_btn_switch_off));
			}
			//定义联动场景适配器
			mMsgTimeTaskAdapter = new MsgTimeTaskAdapter(CalvaNixApplication.getInstance().getApplicationContext());
			// A new nested adapter is built on each bind, so recycled rows never show another
			// scene's actions.
			mMsgTimeTaskAdapter.setmSceneTab(tempScene);
			mMsgTimeTaskAdapter.setAdjCustomControlInfoData(mTempAdjCustomControlInfoList);
			List<SceneOrDevDistinguish> mSceneOrDevDistinguishs = tempScene.LinkSceneList;
			mMsgTimeTaskAdapter.setData(mSceneOrDevDistinguishs,mapList,tempScene.getDwSec());//设置适配器
			// Chain mode hides the time column and centers the name vertically.
			if(ischain){
				holder.nameText.setGravity(Gravity.CENTER_VERTICAL);
				holder.timeLayout.setVisibility(View.GONE);
			}else{
				holder.timeLayout.setVisibility(View.VISIBLE);
			}
			// The per-row flag decides visibility only when expand-all is off; the reassignments
			// leave the flag as it was.
			if(isOpenallList() == false){
				if(tempScene.isOpenList){//展开状态
					holder.taskList.setVisibility(View.VISIBLE);
					tempScene.isOpenList = true;
				}else{//关闭
					tempScene.isOpenList = false;
					holder.taskList.setVisibility(View.GONE);
				}
			}
			// Expand-all opens every bound row and sets its flag, so the rows are still open after
			// expand-all is turned off.
			if(OpenallList){
				holder.taskList.setVisibility(View.VISIBLE);
				tempScene.isOpenList=true;
				holder.switchIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.account_arrow));
				holder.switchIcon.setOnClickListener(null);
			}else{//点击开关事件
				// The listener is set only when expand-all is off. It is cleared when expand-all
				// is on.
				holder.switchIcon.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The toast blocks only when gateway info exists and marks the user as
						// non-admin; with no gateway info, the toggle goes ahead.
						if(DataCenterManager.currentGatewayInfo!=null&&!DataCenterManager.currentGatewayInfo.isAdmin){//不是管理员
							ToastUtils.showShort(mContext, R.string.no_manager_tip);
						}else{
							// State 0 becomes 1 and any other value becomes 0. For example, state
							// 1 becomes 0 and the listener gets false; the refresh then redraws
							// the icon.
							if (tempScene.getFgDefenseState() == 0) {
								tempScene.setFgDefenseState((byte) 1);
								listviewlistener.listviewEnable(tempScene, true);
							} else {
								tempScene.setFgDefenseState((byte) 0);
								listviewlistener.listviewEnable(tempScene, false);
							}
							notifyDataSetChanged();	
						}
					}
				});//开关事件
			}
			
			// The row position is stored on the nested list and reset on every bind, because
			// recycled views would otherwise carry an old position.
			holder.taskList.setTag(position);
			holder.taskList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {
					// A tap on any nested item toggles its outer row open or closed. openList
					// already refreshes, so the list is refreshed twice.
					int index = (Integer) arg0.getTag();
					openList(index);
					LogHelper.d("列表点击，处理刷新");
					notifyDataSetChanged();
				}
			});
			holder.taskList.setAdapter(mMsgTimeTaskAdapter);//设置联动场景的适配器
			holder.nameText.setText(tempScene.getName());
			holder.weekText.setText(tempScene.getWeekString(mContext));
			holder.timeText.setText(StringUtils.secToTime(tempScene.getDwSec(),true));
		}
		return convertView;
	}

	public void setStringMap(HashMap<Integer, List<SceneMapString>> map){
		mapList.clear();
		// HashMap.clone is shallow, so the lists and SceneMapString objects stay shared with the
		// caller's map and see the edits made by the setters.
		mapList.putAll((HashMap<Integer, List<SceneMapString>>) map.clone());
		notifyDataSetChanged();
	}

	private boolean ischain=false;
	/**
	 * The setter does not refresh, so the change shows on the next bind.
	 */
	public void setChainAdapter(boolean ischain){
		this.ischain=ischain;
	}

	class TimeTaskViewHolder {
		ImageView switchIcon;
		TextView nameText;
		TextView weekText;
		TextView timeText;
		TextView centerLine;
		LinearLayout addRoot;
		LinearLayout addRoot2;

		RelativeLayout taskRel1;
		RelativeLayout taskRel2;
		LinearLayout mainInfoLayout;
		LinearLayout timeLayout;//整个“时间”结点
		ScrollViewOfListView taskList;//联动场景列表
		LinearLayout timeTaskLayout;
	}

	private int mCurrentClickIndex = 0;

	/**
	 * Toggles one row's flag and redraws; index must be a valid row.
	 */
	public void openList(int index) {
		SceneTabInfo tempScene = mSceneTabInfo.get(index);
		mCurrentClickIndex = index;
		tempScene.isOpenList = tempScene.isOpenList ? false : true;
		notifyDataSetChanged();
	}

	/**
	 * 返回指定位置的行视图：可见时取已有子视图，否则由适配器新建
	 * @param position
	 * @param listView
	 * @return
	 */
	private View getViewByPosition(int position, ListView listView) {
		// Example: first visible position 5 with 4 children covers positions 5 to 8. Position 7
		// maps to child 2, and position 10 gets a new view from the adapter that is not attached
		// to the list.
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition
				+ listView.getChildCount() - 1;

		if (position < firstListItemPosition || position > lastListItemPosition ) {
			return listView.getAdapter().getView(position, null, listView);
		} else {
			final int childIndex = position - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	/**
	 * Rebinds a single row in place instead of refreshing the whole list, finding views by id
	 * rather than through the holder.
	 */
	private void updateData(int position, ListView listView) {

		LogHelper.d("updateData");
		View view = getViewByPosition(position, listView);
		ScrollViewOfListView taskList;
		ImageView switchIcon;
		TextView nameText;
		TextView weekText;
		TextView timeText;
		LinearLayout timeLayout;
		taskList = (ScrollViewOfListView) view.findViewById(R.id.item_task_lv);
		switchIcon = (ImageView) view.findViewById(R.id.switch_iv);
		nameText =(TextView) view.findViewById(R.id.timetask_name_tv);
		timeLayout = (LinearLayout) view.findViewById(R.id.timetask_time_ll);
		weekText = (TextView) view.findViewById(R.id.timetask_week_tv);
		timeText = (TextView) view.findViewById(R.id.timetask_time_tv);


		SceneTabInfo tempScene = mSceneTabInfo.get(position);
		if(tempScene.getFgDefenseState()==1&&isOpenallList() == false){
		}
		//定义联动场景适配器
		mMsgTimeTaskAdapter = new MsgTimeTaskAdapter(CalvaNixApplication.getInstance().getApplicationContext());
		List<SceneOrDevDistinguish> mSceneOrDevDistinguishs = tempScene.LinkSceneList;
		// The nested adapter gets data only when the scene has linked entries.
		if(mSceneOrDevDistinguishs!=null&&mSceneOrDevDistinguishs.size()!=0){
			mMsgTimeTaskAdapter.setData(mSceneOrDevDistinguishs,mapList,tempScene.getDwSec());//设置适配器
		}

		LogHelper.d("", "显示联动场景  LinkScene ="+mMsgTimeTaskAdapter.getCount());
		// A row whose nested adapter reports no items is forced closed.
		if(mMsgTimeTaskAdapter.getCount()==0){
			tempScene.isOpenList = false;
		}
		if(ischain){
			nameText.setGravity(Gravity.CENTER_VERTICAL);
			timeLayout.setVisibility(View.GONE);
		}else{
			timeLayout.setVisibility(View.VISIBLE);
		}
		if(isOpenallList() == false){
			if(tempScene.isOpenList){//展开状态
				taskList.setVisibility(View.VISIBLE);
				tempScene.isOpenList = true;
			}else{//关闭
				tempScene.isOpenList = false;
				taskList.setVisibility(View.GONE);
			}
		}
		if(OpenallList){
			taskList.setVisibility(View.VISIBLE);
			tempScene.isOpenList=true;
		}else{//点击开关事件
			switchIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if(DataCenterManager.currentGatewayInfo!=null&&!DataCenterManager.currentGatewayInfo.isAdmin){//不是管理员
						ToastUtils.showShort(mContext, R.string.no_manager_tip);
					}else{
						if (tempScene.getFgDefenseState() == 0) {
							tempScene.setFgDefenseState((byte) 1);
							listviewlistener.listviewEnable(tempScene, true);
						} else {
							tempScene.setFgDefenseState((byte) 0);
							listviewlistener.listviewEnable(tempScene, false);
						}
						notifyDataSetChanged();
					}
				}
			});//开关事件
		}

		taskList.setAdapter(mMsgTimeTaskAdapter);//设置联动场景的适配器
		nameText.setText(tempScene.getName());
		weekText.setText(tempScene.getWeekString(mContext));
		timeText.setText(StringUtils.secToTime(tempScene.getDwSec(),true));

	}

	/**
	 * The whole pass sits in a catch-all, so any exception ends it silently: entries done so far
	 * keep their edits and both refreshes are skipped.
	 */
	public void setDevData(List<RoomDeviceInfo> list){try{
		allDevices.clear();
		allDevices.addAll(list);
		// Walks every entry list in mapList and resolves each entry against the lookup lists.
		for (Integer i : mapList.keySet()) {
			if(mapList!=null&&mapList.get(i)!=null){
				for (SceneMapString mSceneMapString : mapList.get(i)) {
					Log.i("cv", mSceneMapString.mapdevice.channel+"="+mSceneMapString.mapdevice.deviceIndex+"==="+mSceneMapString.mapdevice.blueToothState+"=="+mSceneMapString.mapdevice.stSceneReponseType);
					RoomDeviceInfo temp = getRoomDeviceinfoByDevice(mSceneMapString.mapdevice);
					// Only plain devices are handled here; IR keys and presets are left to their
					// own setters.
					if(temp!=null&&!temp.isKey&&!temp.isPreset){
						mSceneMapString.mapdevice.deviceName=temp.deviceName;
						// Data flows both ways here: the name goes into the map entry, while the
						// on/off states are copied onto a copy of the device, so the shared device
						// object keeps its own.
						temp=new RoomDeviceInfo(temp);
						temp.isOpen=mSceneMapString.mapdevice.isOpen;
						temp.isOpen1=mSceneMapString.mapdevice.isOpen1;
						temp.bStatus=mSceneMapString.mapdevice.bStatus;
						// The message is built from the copy, so it combines the entry's on/off
						// states with the looked-up device's other fields.
						mSceneMapString.message=temp.getMessInfoNoTime();
						LogHelper.d("22222222mSceneMapString.message="+mSceneMapString.message+"    mSceneMapString.mapdevice.deviceName="+mSceneMapString.mapdevice.deviceName);
					}

				}
			}
		}
		// The outer refresh rebuilds the nested adapters of the bound rows, so every visible row
		// picks up the new names.
		mMsgTimeTaskAdapter.notifyDataSetChanged();
		notifyDataSetChanged();

	}catch (Exception e){

	}
	}

	public void setPresetData(List<RoomDeviceInfo> list){try{
		allpreset.clear();
		allpreset.addAll(list);
		for (Integer i : mapList.keySet()) {
			if(mapList!=null&&mapList.get(i)!=null){
				for (SceneMapString mSceneMapString : mapList.get(i)) {
					RoomDeviceInfo temp = getRoomDeviceinfoByDevice(mSceneMapString.mapdevice);
					// Both the lookup result and the map entry must be flagged as presets.
					if(temp!=null&&temp.isPreset&&mSceneMapString.mapdevice.isPreset){
						mSceneMapString.mapdevice.deviceName=temp.deviceName;
						mSceneMapString.message=temp.getMessInfoNoTime();
					}

				}
			}
		}
		mMsgTimeTaskAdapter.notifyDataSetChanged();
		notifyDataSetChanged();

	}catch (Exception e){

	}
	}
	/**
	 * Exceptions are swallowed here as well, which skips the refreshes.
	 */
	public void setIRData(List<RoomDeviceInfo> list){try{
		allirkey.clear();
		allirkey.addAll(list);
		for (Integer i : mapList.keySet()) {
			if(mapList!=null&&mapList.get(i)!=null){
				for (SceneMapString mSceneMapString : mapList.get(i)) {
					RoomDeviceInfo temp = getRoomDeviceinfoByDevice(mSceneMapString.mapdevice);
					if(temp!=null&&temp.isKey&&mSceneMapString.mapdevice.isKey){
						// Writes the entry's key code onto the shared key-table object before
						// getKeyname is read, so the name suffix matches this entry's key.
						temp.keyCode=mSceneMapString.mapdevice.keyCode;
						mSceneMapString.mapdevice.deviceName=temp.deviceName+"-"+temp.getKeyname();
						// Unlike the device and preset paths, the message comes from the map entry
						// itself.
						mSceneMapString.message=mSceneMapString.mapdevice.getMessInfoNoTime();

					}

				}
			}
		}

		mMsgTimeTaskAdapter.notifyDataSetChanged();
		notifyDataSetChanged();

	}catch(Exception e){


	}
	}
	/**
	 * Picks a lookup list by the entry's response type and returns the first match, or null when
	 * nothing matches or the type is not handled.
	 */
	public RoomDeviceInfo getRoomDeviceinfoByDevice(RoomDeviceInfo mRoomDeviceInfo){

		// A preset matches on an equal bStatus.
		if(mRoomDeviceInfo.isPreset&&mRoomDeviceInfo.stSceneReponseType==RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_PRESET){
			for (int i=0;i<allpreset.size();i++) {
				RoomDeviceInfo temp = allpreset.get(i);
				if(temp.bStatus==mRoomDeviceInfo.bStatus){
					return temp;
				}
			}
			return  null;
		}else if(mRoomDeviceInfo.isKey&&mRoomDeviceInfo.stSceneReponseType==RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_HOME_DEV){

			for (int i=0;i<allirkey.size();i++) {
				RoomDeviceInfo temp = allirkey.get(i);
				// An IR key matches its table by bits 8 to 15 of bStatus. For example, bStatus
				// 0x0302 gives (0x0302 >>> 8) & 0xff = 3, which matches the table with bTabIndex
				// 3.
				if(temp.bTabIndex==((mRoomDeviceInfo.bStatus>>>8)&0xff)){
					return temp;

				}
			}
			return null;
		}else if(mRoomDeviceInfo.stSceneReponseType==RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR){
			for (int i = 0; i < allDevices.size(); i++) {
				RoomDeviceInfo SelectedRoomDevice = allDevices.get(i);
				// An entry flagged isAdjCustomControlTable resolves only through devices with
				// originalType 0x25. Any other device, including a 0x25 device when the flag is
				// unset, is matched on index and channel below.
				if(SelectedRoomDevice.originalType == 0x25 && mRoomDeviceInfo.isAdjCustomControlTable ) {

					// Only the low byte of the device index is compared. For example, deviceIndex
					// 0x1A05 gives 5, which matches an entry with index 5.
					if((SelectedRoomDevice.deviceIndex&0xff)==mRoomDeviceInfo.deviceIndex){//同一根据取得按键表
						for (int j=0;j<mTempAdjCustomControlInfoList.size();j++) {
							AdjCustomControlInfo info = mTempAdjCustomControlInfoList.get(j);
							if(info.getbSaveIndex()==mRoomDeviceInfo.bStatus){
								// Side effect: the entry's own deviceName is rewritten. The result
								// is a new object built from the control info and the entry, not a
								// list element.
								mRoomDeviceInfo.deviceName = SelectedRoomDevice.deviceName+"-"+info.getCustomName();
								return new RoomDeviceInfo(info,mRoomDeviceInfo);
							}
						}
					}
				}else if((SelectedRoomDevice.deviceIndex&0xff)==mRoomDeviceInfo.deviceIndex&&
						SelectedRoomDevice.channel == mRoomDeviceInfo.channel) {
					// Returns the shared list object itself, so callers that change its states
					// must copy it first, as setDevData does.
					return SelectedRoomDevice;
				}
			}
		}else if(mRoomDeviceInfo.stSceneReponseType==RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_BACKGROUP_LIGHT_MODE){
			for (int i = 0; i < allDevices.size(); i++) {
				RoomDeviceInfo SelectedRoomDevice = allDevices.get(i);
				// The background-light mode looks only at 0x25 devices and at control infos that
				// are not switches.
				if(SelectedRoomDevice.originalType == 0x25 ) {

				if((SelectedRoomDevice.deviceIndex&0xff)==mRoomDeviceInfo.deviceIndex){//同一根据取得按键表
						for (int j=0;j<mTempAdjCustomControlInfoList.size();j++) {
							AdjCustomControlInfo info = mTempAdjCustomControlInfoList.get(j);
							if (!info.isSwitch()) {
								if (info.getbSaveIndex() ==mRoomDeviceInfo.bStatus) {
									// Marks the entry as a custom-control entry so later passes
									// treat it that way.
									mRoomDeviceInfo.isAdjCustomControlTable=true;
									mRoomDeviceInfo.deviceName = SelectedRoomDevice.deviceName + "-" + info.getCustomName();
									return new RoomDeviceInfo(info, mRoomDeviceInfo);
								}
							}
						}
					}
				}
			}

		}
		return null;
	}
	/**
	 * Also passed to each nested adapter in getView. 0x25 lookups need both this list and
	 * allDevices filled, so those entries resolve only when the second of the two setters runs.
	 */
	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList = new ArrayList<AdjCustomControlInfo>();
	/**
	 * Unlike the other setters this one has no catch, so exceptions reach the caller.
	 */
	public void setAdjCustomControlInfoData(List<AdjCustomControlInfo> list){
		mTempAdjCustomControlInfoList.clear();
		mTempAdjCustomControlInfoList.addAll(list);
		for (Integer i : mapList.keySet()) {
			if(mapList!=null&&mapList.get(i)!=null){
				for (SceneMapString mSceneMapString : mapList.get(i)) {
					RoomDeviceInfo temp = getRoomDeviceinfoByDevice(mSceneMapString.mapdevice);
					// Only custom-control results are applied here, and they also copy the room
					// name.
					if(temp!=null&&temp.originalType==0x25&&temp.isAdjCustomControlTable){
						mSceneMapString.mapdevice.deviceName=temp.deviceName;
						mSceneMapString.mapdevice.mRoomName=temp.mRoomName;
						mSceneMapString.message=temp.getMessInfoNoTime();
					}

				}
			}
		}

		mMsgTimeTaskAdapter.notifyDataSetChanged();
		notifyDataSetChanged();

	}
}
