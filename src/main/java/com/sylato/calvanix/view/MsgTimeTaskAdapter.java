/*
 * Feeds a list view with the steps of a chain task. setData turns scene or device references into
 * SceneMapString rows, filling in device, room and channel names from DataCenterManager lists,
 * then sorts the rows and refreshes the view. getView draws each row as a node on a vertical
 * timeline, and ChannelManagement.isNewerApp picks both the layout and the text format.
 * setmSceneTab and setAdjCustomControlInfoData hold state that setData reads, so they should be
 * called before it. getDeviceName and setChianDeviceName write resolved names back into the
 * RoomDeviceInfo objects they are given, and those same objects back the displayed rows.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.bean.SceneMapString;
import com.sylato.calvanix.bean.SceneOrDevDistinguish;
import com.sylato.calvanix.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MsgTimeTaskAdapter extends BaseAdapter
{
	// 上下文
	private Context mContext;

	// 数据源
	private List<SceneMapString> mMsgtimetaskList = new ArrayList<SceneMapString>();

	/**
	 * Scene whose responses setData searches for entries that are not type 2; set through
	 * setmSceneTab.
	 */
	private SceneTabInfo mSceneTab;
	/**
	 * Local copy of the life and security scene list, refilled by setData and searched by
	 * getSceneTable.
	 */
	private List<SceneTabInfo> mSceneListLife = new ArrayList<SceneTabInfo>();
	/**
	 * Copy of the multi-channel sensors, refilled at the start of each setData call and read by
	 * setChianDeviceName to name channels.
	 */
	private List<AVIOCTRLDEFs.sSensorInfoType> mMultiSensorInfoList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
	
	/**
	 * Base delay that the older layout adds to each row's own delay when it shows a time; setData
	 * sets it from its argument and resets it to 0 when the list is empty or a chained scene is
	 * missing.
	 */
	public int delaytime;
	/**
	 * When true, rows are drawn as a chain: the condition label is shown on the first row only and
	 * the top connector on every row.
	 */
	public boolean isChain = false;
	
	HashMap<Integer, Integer> mapListdelaytime = new HashMap<Integer, Integer>();

	/**
	 * Custom control tables for adjustable devices, replaced by setAdjCustomControlInfoData and
	 * passed to getDeviceName to find a table name by save index.
	 */
	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList = new ArrayList<AdjCustomControlInfo>();
	
	/**
	 * 定义构造方法得到上下文
	 * 
	 * @param context
	 */
	public MsgTimeTaskAdapter(Context context)
	{
		this.mContext = context;
	}

	@Override
	public int getCount()
	{
		return mMsgtimetaskList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mMsgtimetaskList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Log.i("oso3" ,"getVie3333333333333333333333333333");
		ViewHolder holder = null;
		// Views are inflated and cached only for new rows; recycled rows reuse the ViewHolder
		// stored in the tag, so every visibility and text below must be set again on each call.
		if (convertView == null)
		{
			ChannelManagement.getInstance();
			// Newer app builds use a different row layout, and both layouts must contain the view
			// ids read below.
			if(ChannelManagement.isNewerApp)
			convertView = View.inflate(mContext, R.layout.eyedot_timetask_message_list_item, null);
			else
			convertView = View.inflate(mContext, R.layout.timetask_message_list_item, null);

			holder = new ViewHolder();
			holder.messageText = (TextView) convertView.findViewById(R.id.message_context);
			holder.bottomLine = convertView.findViewById(R.id.timetask_line_bottom);
			holder.topLine = convertView.findViewById(R.id.timetask_line_top);
			holder.centerImage = (ImageView) convertView.findViewById(R.id.message_center_img);
			holder.ifLayout = (LinearLayout)convertView.findViewById(R.id.txt_if_tv);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// In chain mode the condition label shows on row 0 and stays INVISIBLE, keeping its space,
		// on later rows, and the top connector is always shown. Otherwise the label is GONE and
		// row 0 has no top connector.
		if(isChain){
			holder.ifLayout.setVisibility(View.VISIBLE);
			holder.topLine.setVisibility(View.VISIBLE);
			if (position == 0)
			{
				holder.ifLayout.setVisibility(View.VISIBLE);
				holder.topLine.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.ifLayout.setVisibility(View.INVISIBLE);
				holder.topLine.setVisibility(View.VISIBLE);
			}
			
			// The last row has no bottom connector, so with 3 rows the line shows under rows 0 and
			// 1 only.
			if (position == mMsgtimetaskList.size() - 1)
			{
				holder.bottomLine.setVisibility(View.INVISIBLE);
			}
			else
			{
				holder.bottomLine.setVisibility(View.VISIBLE);
			}
			
		}else{
			
			if (position == 0)
			{
				holder.ifLayout.setVisibility(View.GONE);
				holder.topLine.setVisibility(View.INVISIBLE);
			}
			else
			{
				holder.ifLayout.setVisibility(View.GONE);
				holder.topLine.setVisibility(View.VISIBLE);
			}

			if (position == mMsgtimetaskList.size() - 1)
			{
				holder.bottomLine.setVisibility(View.INVISIBLE);
			}
			else
			{
				holder.bottomLine.setVisibility(View.VISIBLE);
			}
		}
		SceneMapString sceneMapStringInfo = mMsgtimetaskList.get(position);
		// The newer layout shows the room name plus the message, with no time. For an originalType
		// 37 device answering in backlight mode it shows room, device and custom table name
		// instead, names that getDeviceName filled in. The older layout puts the time of delaytime
		// plus the row's own delay first, e.g. 60 + 30 passes 90 to secToTime.
		if(ChannelManagement.isNewerApp){
			if(sceneMapStringInfo.mapdevice!=null && sceneMapStringInfo.mapdevice.mRoomName!=null){
				if(sceneMapStringInfo.mapdevice.originalType==37 
						&& sceneMapStringInfo.mapdevice.stSceneReponseType == RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_BACKGROUP_LIGHT_MODE){
					holder.messageText.setText(sceneMapStringInfo.mapdevice.mRoomName + "   " + sceneMapStringInfo.mapdevice.deviceName+"-"+sceneMapStringInfo.mapdevice.adjCustomControlTableName);
				}else
				holder.messageText.setText(sceneMapStringInfo.mapdevice.mRoomName+"   "+sceneMapStringInfo.message);
			}else
			holder.messageText.setText(sceneMapStringInfo.message);	
		}else
			holder.messageText.setText(StringUtils.secToTime(delaytime + sceneMapStringInfo.delaytime, false)+ sceneMapStringInfo.message);

		// Placeholders added by setData have enable set to false and so get the _01 icon.
		if (sceneMapStringInfo.enable)
		{
			// 启用
			holder.centerImage.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.task_icon_circle_02));
		}
		else
		{
			// 禁用状态
			holder.centerImage.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.task_icon_circle_01));
		}

		return convertView;
	}

	/**
	 * Rebuilds the rows from sceneorDevDiList. Type 2 entries expand into the rows stored for that
	 * scene index in sceneMapStringList, and other types are matched against the responses of
	 * mSceneTab. An empty or null list yields one disabled placeholder row. Both branches end by
	 * sorting with SceneMapString's own ordering and notifying the view.
	 */
	public void setData(List<SceneOrDevDistinguish> sceneorDevDiList,
			HashMap<Integer, List<SceneMapString>> sceneMapStringList, int delaytime)
	{
		
		// Refreshed before the branch so setChianDeviceName sees current sensors; a null result
		// keeps the previous copy.
		List<AVIOCTRLDEFs.sSensorInfoType> tempMultiSensorInfoList = DataCenterManager.getInstance().getAllMultiChannelSensorDevicesbyHander();
		if(tempMultiSensorInfoList!=null){
			mMultiSensorInfoList.clear();
			for(AVIOCTRLDEFs.sSensorInfoType s:tempMultiSensorInfoList){
				mMultiSensorInfoList.add(s);
			}
		}
		
		if(sceneorDevDiList!=null && sceneorDevDiList.size()>0){
			
			// Copied only when non-null, so getSceneTable keeps the earlier scenes if the data
			// center returns null.
			List tempSceneListLife = DataCenterManager.getInstance().getmSceneListLifeAndSecuritybyHander();
			if(tempSceneListLife!=null){
				mSceneListLife.clear();
				for(int i=0;i<tempSceneListLife.size();i++){
					((List) mSceneListLife).add(tempSceneListLife.get(i));
				}
			}
			
			mMsgtimetaskList.clear();
			this.delaytime = delaytime;
			try
			{

				
				List<AVIOCTRLDEFs.sSensorInfoType> mAllIrKeysList = DataCenterManager.getInstance()
						.getAllIrKeybyHander();
				List<RoomDeviceInfo> mAllRoomPresetList = DataCenterManager.getInstance()
						.getAllPresetbyHander();
				List<RoomDeviceInfo> mAllRoomDevices_CanControl = DataCenterManager.getInstance()
						.getAllRoomDevices_CanCtlbyHander();
				List<RoomDeviceInfo> mAllRoomDevices_Alarm = DataCenterManager.getInstance()
						.getAllRoomDevices_AlarmbyHander();
				List<RoomInfo> mAllRoomList = DataCenterManager.getInstance().getAllRoombyHander();
				// Controllable and alarm devices are merged into one list that getDeviceName and
				// the room index lookup search.
				List<RoomDeviceInfo> mAllRoomDevices = new ArrayList<RoomDeviceInfo>();

				mAllRoomDevices.addAll(mAllRoomDevices_CanControl);
				mAllRoomDevices.addAll(mAllRoomDevices_Alarm);
				
				
				// IR keys are wrapped as RoomDeviceInfo so getDeviceName can match them by table
				// index.
				List<RoomDeviceInfo> mAllRoomkeys = new ArrayList<RoomDeviceInfo>();
				if (mAllIrKeysList != null)
				{
					mAllRoomkeys.clear();
					for (int i = 0; i < mAllIrKeysList.size(); i++)
					{
						RoomDeviceInfo roomDevce = new RoomDeviceInfo(mAllIrKeysList.get(i));
						mAllRoomkeys.add(roomDevce);
					}
				}

				/* 显示具体的message信息 */
				for (SceneOrDevDistinguish sceneOrDevDistinguish : sceneorDevDiList)
				{
					if (sceneOrDevDistinguish.type == 2)
					{ /* 判断type==2时 为场景，实质程追链 */

						// A missing scene that is neither all-on nor all-off yields a disabled
						// placeholder naming the index, and delaytime is reset to 0 for the whole
						// list.
						SceneTabInfo stInfo = getSceneTable(sceneOrDevDistinguish.bIndex);
						if (stInfo == null && sceneOrDevDistinguish.bIndex != DataCenterManager.SCENARIO_ALL_ON
								&& sceneOrDevDistinguish.bIndex != DataCenterManager.SCENARIO_ALL_OFF) // 没有场景/场景号不存在
						{
							this.delaytime = 0;
							List<SceneMapString> sList = new ArrayList<SceneMapString>();
							SceneMapString placeholder = new SceneMapString();
							placeholder.message = "\t" + mContext.getString(R.string.tips_null_chain_task)
									+ "不存在场景号："+ sceneOrDevDistinguish.bIndex;
							sList.add(placeholder);
							placeholder.enable = false;
							if(null !=sList )
							mMsgtimetaskList.addAll(sList);
							continue;
						}

						/* 查找sceneMapString所包含的信息 */
						List<SceneMapString> listSceneInfo = sceneMapStringList
								.get(sceneOrDevDistinguish.bIndex);
						if (listSceneInfo != null)
						{
							for (SceneMapString sceneMapString : listSceneInfo)
							{

								// All-on and all-off rows are added as stored. Other rows get
								// their device name, room name and message rebuilt, and the stored
								// SceneMapString objects are changed in place.
								if (sceneMapString.mapdevice.isAllonOrAlloff)
								{
									mMsgtimetaskList.add(sceneMapString);
									continue;
								}
								else
								{
									RoomDeviceInfo room = sceneMapString.mapdevice;
									String deviceName = getDeviceName(room, mAllRoomkeys,
											mAllRoomPresetList, mAllRoomDevices,mTempAdjCustomControlInfoList);

									// The first room with a matching index supplies the name.
									for (RoomInfo roomInfo : mAllRoomList)
									{
										if (sceneMapString.mapdevice.roomIndex == roomInfo
												.getRoomIndex())
										{
											sceneMapString.mapdevice.mRoomName = roomInfo
													.getRoomName();
											break;
										}
									}
									room.deviceName = deviceName;
									setChianDeviceName(room);
									String mess = sceneMapString.mapdevice.getMessInfoNoTime(); 
									sceneMapString.message = mess;
									mMsgtimetaskList.add(sceneMapString);

								}

							}
						}
						// A scene with no stored rows still gets one disabled line naming the
						// scene. It uses the all-on/off text for those two indexes, or a generic
						// unknown-scene name when stInfo is null.
						if (listSceneInfo == null || listSceneInfo.size() == 0)
						{
							List<SceneMapString> sList = new ArrayList<SceneMapString>();
							SceneMapString placeholder = new SceneMapString();
							if (stInfo != null)
							{
								if ((stInfo.getbIndex() == DataCenterManager.SCENARIO_ALL_ON) || (stInfo.getbIndex() == DataCenterManager.SCENARIO_ALL_OFF))
								{
									placeholder.message = "\t"+ String
											.format(mContext
													.getString(R.string.tips_all_off_on_scene_tip),
													stInfo.getName());
								}
								else
									placeholder.message = "\t"+ String.format(mContext.getString(R.string.tips_null_scene),
											stInfo.getName());
							}
							else
							{
								placeholder.message = "\t"+ String.format(
										mContext.getString(R.string.tips_null_scene),
										mContext.getString(R.string.tips_unknown_scene_task));
							}
							placeholder.enable = false;
							sList.add(placeholder);
							if(null !=sList )
							mMsgtimetaskList.addAll(sList);
						}

					}
					else
					{ 
							// Entries that are not type 2 scan the responses of mSceneTab. A
							// response is used only if it is not a live scene and its type, device
							// index, state and delay all equal the entry's. Each branch that adds
							// a row breaks, so an entry adds at most one row.
							List<RoomDeviceInfo> sceneReponseList = mSceneTab.sceneReponse;
							
							for (int i = 0; i < sceneReponseList.size(); i++)
							{
								RoomDeviceInfo roomInfo = sceneReponseList.get(i);
			
								if(roomInfo.stSceneReponseType == RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_LIVE_SCENE)
									continue;
								
								if(roomInfo.stSceneReponseType != sceneOrDevDistinguish.type)
									continue;
								
								if(roomInfo.deviceIndex != sceneOrDevDistinguish.bIndex)
									continue;
								
								if(sceneOrDevDistinguish.state != roomInfo.bStatus)
									continue;
								
								if(sceneOrDevDistinguish.delayTime != roomInfo.getDelaytimeInSec())
									continue;
								
								String deviceName = getDeviceName(roomInfo, mAllRoomkeys,mAllRoomPresetList, mAllRoomDevices,mTempAdjCustomControlInfoList);
								roomInfo.deviceName = deviceName;
								
								// With no break here, the last device with a matching index sets
								// roomIndex when indexes repeat.
								for (RoomDeviceInfo r : mAllRoomDevices)
								{
									if (roomInfo.deviceIndex == r.deviceIndex)
									{
										roomInfo.roomIndex = r.roomIndex;
									}
								}
								for (RoomInfo roomInfo12 : mAllRoomList){
									if (roomInfo.roomIndex == roomInfo12.getRoomIndex()){
										roomInfo.mRoomName = roomInfo12.getRoomName();
										break;
									}
								}
								
								// Type 1 also needs the channel to match; a type 1 response on
								// another channel fails the later checks too, and the scan goes on
								// to the next response.
								if (sceneOrDevDistinguish.delayTime == roomInfo.getDelaytimeInSec()&& sceneOrDevDistinguish.type == 1 
										&& sceneOrDevDistinguish.bIndex == roomInfo.deviceIndex
										&& sceneOrDevDistinguish.channel == roomInfo.channel)
								{
									SceneMapString s = new SceneMapString();
					
									setChianDeviceName(roomInfo);
									
									s.message = roomInfo.getMessInfoNoTime();
									s.delaytime = sceneOrDevDistinguish.delayTime;
									s.mapdevice = roomInfo;
									s.mapdevice.mRoomName = roomInfo.mRoomName;
									mMsgtimetaskList.add(s);
									break;

								}

								// Types 3 and 4 skip setChianDeviceName, so they keep the name
								// from getDeviceName.
								if (sceneOrDevDistinguish.type == 3
										&& sceneOrDevDistinguish.state == roomInfo.bStatus)
								{
									SceneMapString s = new SceneMapString();

									s.message = roomInfo.getMessInfoNoTime();
									s.delaytime = sceneOrDevDistinguish.delayTime;
									s.mapdevice = roomInfo;
									s.mapdevice.mRoomName = roomInfo.mRoomName;
									mMsgtimetaskList.add(s);
									break;
								}

								if (sceneOrDevDistinguish.type == 4
										&& sceneOrDevDistinguish.state == roomInfo.bStatus)
								{
									SceneMapString s = new SceneMapString();

									s.message = roomInfo.getMessInfoNoTime();
									s.delaytime = sceneOrDevDistinguish.delayTime;
									s.mapdevice = roomInfo;
									s.mapdevice.mRoomName = roomInfo.mRoomName;
									mMsgtimetaskList.add(s);
									break;
								}

								if (sceneOrDevDistinguish.delayTime != roomInfo.getDelaytimeInSec()){
									continue;
								}
								
								if (sceneOrDevDistinguish.type != 5){
									continue;
								}
								
								if(sceneOrDevDistinguish.bIndex != roomInfo.deviceIndex){
									continue;
								}
								
								SceneMapString s = new SceneMapString();

								setChianDeviceName(roomInfo);
								
								s.message = roomInfo.getMessInfoNoTime();
								s.delaytime = sceneOrDevDistinguish.delayTime;
								s.mapdevice = roomInfo;
								s.mapdevice.mRoomName = roomInfo.mRoomName;
								mMsgtimetaskList.add(s);
								break;

							
							}

					}
				}
			}
			catch (Exception e)
			{

			}
			// Reached also when the try block throws, since the catch does nothing; rows added
			// before the exception are kept and sorted.
			Collections.sort(mMsgtimetaskList);
			notifyDataSetChanged();
		}else{
			// With no entries there is one disabled placeholder with the empty-chain text, and
			// delaytime is reset to 0.
			mMsgtimetaskList.clear();
			this.delaytime = 0;
			List<SceneMapString> sList = new ArrayList<SceneMapString>();
			SceneMapString placeholder = new SceneMapString();
			placeholder.message = mContext.getString(R.string.tips_null_chain_task);
			sList.add(placeholder);
			placeholder.enable = false;
			if(null !=sList )
			mMsgtimetaskList.addAll(sList);
			Collections.sort(mMsgtimetaskList);
			notifyDataSetChanged();
		}
	}

	/**
	 * Linear search of the scene copy made by setData. Returns the first scene with this index, or
	 * null, so it finds nothing before setData has run.
	 */
	public SceneTabInfo getSceneTable(int bIndex)
	{

		for (SceneTabInfo ss : mSceneListLife)
		{

			if (ss.getbIndex() == bIndex)
			{
				return ss;
			}
		}
		return null;
	}

	/**
	 * Holds a row's views so recycled rows skip findViewById.
	 */
	class ViewHolder
	{

		View bottomLine, topLine;
		TextView messageText;
		ImageView centerImage;
		LinearLayout ifLayout;
	}

	/**
	 * Looks up a display name for a scene response by its kind and copies type and name details
	 * into sceneReponseInfo, and for keys into the shared key entry. When nothing matches it
	 * returns the response's current deviceName.
	 */
	public String getDeviceName(RoomDeviceInfo sceneReponseInfo, List<RoomDeviceInfo> mAllRoomkeys,
			List<RoomDeviceInfo> mAllRoomPresetList, List<RoomDeviceInfo> mAllRoomDevices, List<AdjCustomControlInfo> tempAdjCustomControlInfoList)
	{

		int size = 0;

		// Presets are matched only by bStatus; the first equal one supplies the name and
		// originalType.
		if (sceneReponseInfo.isPreset)
		{ // 如果为场景预置信息

			size = mAllRoomPresetList.size();
			for (int i = 0; mAllRoomPresetList != null && i < size; i++)
			{
				RoomDeviceInfo preset = mAllRoomPresetList.get(i);
				if (preset.bStatus == sceneReponseInfo.bStatus)
				{
					sceneReponseInfo.originalType = preset.originalType;
					return preset.deviceName;
				}
			}
		}

		/* 红外 红外（学习键精简版本） */
		else if ((sceneReponseInfo.isKey))
		{

			// bStatus holds the key table index in bits 8-15 and the key code in bits 0-7, e.g.
			// 0x0305 gives table 3 and key code 5.
			int bTabIndex = (sceneReponseInfo.bStatus >>> 8) & 0x00FF;
			size = mAllRoomkeys.size();
			if (mAllRoomkeys != null && size > 0)
			{

				for (int i = 0; i < size; i++)
				{
					RoomDeviceInfo roomDeviceTemp = mAllRoomkeys.get(i);
					if (roomDeviceTemp.bTabIndex == bTabIndex)
					{
						// The matching key entry is changed in place so getKeyname reads this
						// response's key code; the entry is shared by all responses in one setData
						// call.
						roomDeviceTemp.isOpen = sceneReponseInfo.isOpen;
						roomDeviceTemp.isOpen1 = sceneReponseInfo.isOpen1;
						roomDeviceTemp.originalType = sceneReponseInfo.originalType;
						roomDeviceTemp.bStatus = sceneReponseInfo.bStatus;
						roomDeviceTemp.keyCode = sceneReponseInfo.bStatus & 0x00FF;

						return roomDeviceTemp.deviceName + "-" + roomDeviceTemp.getKeyname() ;
					}
				}
			}
		}
		else
		{ /* 设备消息详情 */

			String deviceName = sceneReponseInfo.deviceName;
			size = mAllRoomDevices.size();
			if (mAllRoomDevices != null && size > 0)
			{

				for (int i = 0; i < size; i++)
				{
					RoomDeviceInfo roomDeviceTemp = mAllRoomDevices.get(i);
					// Devices are matched on the low byte of their index. An originalType 37
					// device facing a custom table response needs a table whose save index equals
					// bStatus; if none is found, that device is skipped without trying the channel
					// match.
					if(roomDeviceTemp.originalType == 37 && sceneReponseInfo.isAdjCustomControlTable
							&& ((roomDeviceTemp.deviceIndex & 0x00FF) == sceneReponseInfo.deviceIndex)){
						for(int k = 0;k<tempAdjCustomControlInfoList.size();k++){
							if (sceneReponseInfo.bStatus == tempAdjCustomControlInfoList.get(k).getbSaveIndex()){
								sceneReponseInfo.originalType = roomDeviceTemp.originalType;
								sceneReponseInfo.adjCustomControlTableName = tempAdjCustomControlInfoList.get(k).getCustomName();
								return  roomDeviceTemp.deviceName ;
							}
						}
					}else if (((roomDeviceTemp.deviceIndex & 0x00FF) == sceneReponseInfo.deviceIndex)
							&& (roomDeviceTemp.channel == sceneReponseInfo.channel) )
					{
						sceneReponseInfo.originalType = roomDeviceTemp.originalType;
						sceneReponseInfo.sensorName= roomDeviceTemp.sensorName;
						return roomDeviceTemp.deviceName;
					}
				}
			}
			
			return deviceName;
		}
		return sceneReponseInfo.deviceName;
	}
	
	
	
	/**
	 * Must be set before setData whenever entries other than type 2 are passed, since those are
	 * looked up in this scene's responses.
	 */
	public void setmSceneTab(SceneTabInfo mSceneTab) {
		this.mSceneTab = mSceneTab;
	}

	/**
	 * Replaces the table list as a whole; the next setData uses it to name custom table responses.
	 */
	public void setAdjCustomControlInfoData(List<AdjCustomControlInfo> listAdjCustomControlInfo){
		mTempAdjCustomControlInfoList.clear();
		mTempAdjCustomControlInfoList.addAll(listAdjCustomControlInfo);
	}
	
	
	/**
	 * Renames a multi-channel sensor response as the sensor name, a dash and the channel's own
	 * name, for channels 0 to 4. Other channels and devices with no matching sensor keep their
	 * name, and if several sensors share the index the last one wins.
	 */
	public void setChianDeviceName(RoomDeviceInfo roomInfo){
		String[] sChannelName;
		for (AVIOCTRLDEFs.sSensorInfoType sensorInfo : mMultiSensorInfoList)
		{
			sChannelName = new String[] { sensorInfo.name1, sensorInfo.name2, sensorInfo.name3,sensorInfo.name4,sensorInfo.name5 };

			if (sensorInfo.getbSensorIndex() == roomInfo.deviceIndex)
			{
				
					switch (roomInfo.channel)
					{
					case 0:
						roomInfo.deviceName = roomInfo.sensorName + "-" + sChannelName[0];
						break;
					case 1:
						roomInfo.deviceName = roomInfo.sensorName + "-" + sChannelName[1];
						break;
					case 2:
						roomInfo.deviceName = roomInfo.sensorName + "-" + sChannelName[2];
						break;
					case 3:
						roomInfo.deviceName = roomInfo.sensorName + "-" + sChannelName[3];
						break;
					case 4:
						roomInfo.deviceName = roomInfo.sensorName + "-" + sChannelName[4];
						break;
					}
				
				
			}
		}
	}
}
