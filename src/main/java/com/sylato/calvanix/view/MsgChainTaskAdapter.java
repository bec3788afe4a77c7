/*
 * Turns a list of chain conditions into display rows and draws each row as one step of a chain
 * with connecting lines. setData takes snapshots of sensor, IR key, preset, device, room and scene
 * lists from DataCenterManager. It resolves device, room and channel names, fills
 * mMsgtimetaskList, sorts it and notifies the view. Conditions of type 2 expand to rows stored per
 * scene in the supplied map; all other conditions are matched against the responses of the scene
 * given through setmSceneTab. Call setmSceneTab and setAdjCustomControlInfoData before setData,
 * and set isChain and hidelin1 before the list is drawn, because getView reads them for every row.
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

import com.CalvaNixApplication;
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
import com.sylato.calvanix.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MsgChainTaskAdapter extends BaseAdapter{

	/**
	 * Snapshot of the multi-channel sensors, replaced at each setData when the source list is
	 * non-null; setChianDeviceName reads it to build per-channel names.
	 */
	private List<AVIOCTRLDEFs.sSensorInfoType> mMultiSensorInfoList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
	/** message item */
	private List<SceneMapString> mMsgtimetaskList = new ArrayList<SceneMapString>();
	/** message list */
	private List<SceneTabInfo> mSceneListLife = new ArrayList<SceneTabInfo>();
	private Context mContext;
	/**
	 * Scene whose sceneReponse entries are searched for non-scene conditions; if it is still null
	 * when such a condition is met, the NullPointerException ends the loop through the catch in
	 * setData.
	 */
	private SceneTabInfo mSceneTab;
	/**
	 * Base delay in seconds that getView adds to each row's own delay; setData sets it to
	 * delaySec, and resets it to 0 when it meets an unknown scene or gets an empty condition list.
	 */
	public int delaytime;

	/**
	 * Chooses which visibility rules getView applies to the connector lines and the label.
	 */
	public boolean isChain = false;
	/**
	 * Only read in chain mode on the older layout, where it hides the top line of the first row.
	 */
	public boolean hidelin1 = false;

	/**
	 * Copy filled by setAdjCustomControlInfoData and passed to getDeviceName, which takes
	 * custom-control table names from it by save index.
	 */
	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList = new ArrayList<AdjCustomControlInfo>();

	public MsgChainTaskAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mMsgtimetaskList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMsgtimetaskList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChainTaskViewHolder chainTaskViewHolder = null;
		View view = null;
		// One of two layouts is inflated depending on isNewerApp, so both must contain every id
		// looked up below; the holder is kept as the tag so recycled rows skip the lookups.
		if (convertView == null) {
			if (ChannelManagement.getInstance().isNewerApp)
				view = View
						.inflate(mContext,
								R.layout.eyedot_timetask_message_list_item,
								null);
			else
				view = View.inflate(mContext,
						R.layout.timetask_message_list_item, null);
			chainTaskViewHolder = new ChainTaskViewHolder();

			chainTaskViewHolder.messageText = (TextView) view
					.findViewById(R.id.message_context);
			chainTaskViewHolder.lineBottom = view
					.findViewById(R.id.timetask_line_bottom);
			chainTaskViewHolder.lineTop = view
					.findViewById(R.id.timetask_line_top);
			chainTaskViewHolder.messageIcon = (ImageView) view
					.findViewById(R.id.message_center_img);
			chainTaskViewHolder.txtIfLayout = (LinearLayout) view
					.findViewById(R.id.txt_if_tv);

			view.setTag(chainTaskViewHolder);
		} else {
			view = convertView;

			chainTaskViewHolder = (ChainTaskViewHolder) view.getTag();

		}

		// Only the older layout gets its label and top line adjusted; in both layouts the last row
		// hides its bottom line so the connector stops there, e.g. with 3 rows positions 0 and 1
		// show it and position 2 hides it.
		if (isChain) {
			if (!ChannelManagement.isNewerApp) {
				chainTaskViewHolder.txtIfLayout.setVisibility(View.VISIBLE);
				chainTaskViewHolder.lineTop.setVisibility(View.VISIBLE);

				// In chain mode the first row shows the label and, unless hidelin1 is set, its top
				// line; later rows hide the label but keep its space, since INVISIBLE is used
				// rather than GONE.
				if (position == 0) {
					chainTaskViewHolder.txtIfLayout.setVisibility(View.VISIBLE);
					if (hidelin1 == false) {
						chainTaskViewHolder.lineTop.setVisibility(View.VISIBLE);
					} else {
						chainTaskViewHolder.lineTop
								.setVisibility(View.INVISIBLE);
					}
				} else {

					chainTaskViewHolder.txtIfLayout.setVisibility(View.INVISIBLE);
					chainTaskViewHolder.lineTop.setVisibility(View.VISIBLE);
				}
			}

			if (position == mMsgtimetaskList.size() - 1) {
				chainTaskViewHolder.lineBottom.setVisibility(View.INVISIBLE);
			} else {
				chainTaskViewHolder.lineBottom.setVisibility(View.VISIBLE);
			}
		} else {

			// Outside chain mode the label is never shown, and only the first row hides its top
			// line.
			if (!ChannelManagement.isNewerApp) {
				if (position == 0) {
					chainTaskViewHolder.txtIfLayout.setVisibility(View.INVISIBLE);
					chainTaskViewHolder.lineTop.setVisibility(View.INVISIBLE);
				} else {
					chainTaskViewHolder.txtIfLayout.setVisibility(View.INVISIBLE);
					chainTaskViewHolder.lineTop.setVisibility(View.VISIBLE);
				}
			}

			if (position == mMsgtimetaskList.size() - 1) {
				chainTaskViewHolder.lineBottom.setVisibility(View.INVISIBLE);
			} else {
				chainTaskViewHolder.lineBottom.setVisibility(View.VISIBLE);
			}

		}

		// message center
		SceneMapString msg = mMsgtimetaskList.get(position);
		// Placeholder rows carry no mapdevice, so they show their message alone.
		if (msg != null && msg.mapdevice != null) {
			// The newer layout puts the room name before the message; a type-37 response in
			// background-light mode shows the custom-control table name instead of a delay. Any
			// other row shows the summed delay, e.g. delaytime 60 and msg.delaytime 5 give
			// getDelayMessInfo(65).
			if (ChannelManagement.isNewerApp) {

				if(msg.mapdevice != null){

					if (msg.mapdevice.originalType == 37
							&& msg.mapdevice.stSceneReponseType == RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_BACKGROUP_LIGHT_MODE)
						chainTaskViewHolder.messageText.setText(msg.mapdevice.mRoomName
								+ "   "
								+ msg.mapdevice.deviceName + "-"
								+ msg.mapdevice.adjCustomControlTableName);
					else
						chainTaskViewHolder.messageText
								.setText(getDelayMessInfo(delaytime
										+ msg.delaytime)
										+ "   " + msg.mapdevice.mRoomName + msg.message);
				}else{
					chainTaskViewHolder.messageText
					.setText(getDelayMessInfo(delaytime
							+ msg.delaytime)
							+ "   " + msg.message);
				}

			} else {
				// Same choice on the older layout, but without the room name and with no spacing
				// after the delay text.
				if (msg.mapdevice.originalType == 37
						&& msg.mapdevice.stSceneReponseType == RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_BACKGROUP_LIGHT_MODE)
					chainTaskViewHolder.messageText
							.setText(msg.mapdevice.deviceName
									+ "-"
									+ msg.mapdevice.adjCustomControlTableName);
				else
					chainTaskViewHolder.messageText.setText(getDelayMessInfo(delaytime + msg.delaytime) + msg.message);
			}
		} else if (msg != null) {
			chainTaskViewHolder.messageText.setText(msg.message);
		}

		return view;
	}
	
	/**
	 * Builds the delay text from the hour, minute and second values that DateUtils.secToTime
	 * returns at indices 0, 1 and 2, using strings from the application context rather than
	 * mContext.
	 */
	public  String getDelayMessInfo(int time) {

		// 这里是抽取公共部分作为延时的信息构造
		final Context context = CalvaNixApplication.getInstance().getApplicationContext();
		final String kopen  = context.getText(R.string.open) + "";
        final String kclose = context.getText(R.string.close) + "";

		StringBuilder sb = new StringBuilder();
		int[] delayTime = DateUtils.secToTime(time);
		int hour = delayTime[0];
		int minute = delayTime[1];
		int seconds = delayTime[2];
		// in case the delay seconds less than 1
        String hms = "";
        if (time < 0 || (hour <= 0 && minute <= 0 && seconds <= 0)) {
            hms = "";
        }

		// Hours and minutes are added only when positive; seconds are added whenever they are not
		// negative. If secToTime returns {1, 0, 5}, the text is 1 plus the hour unit, then 5 plus
		// the second unit, then the delay suffix. For {0, 0, 0} the text still reads 0 plus the
		// second unit.
		if (hour > 0){
			hms = hour + context.getString(R.string.hour);
		}
		if (minute > 0){
			hms += minute + context.getString(R.string.minute);
		}
		if (seconds >= 0){
			hms += seconds + context.getString(R.string.second);
		}
		sb.append(hms+context.getText(R.string.tx_delaytime));

		return sb.toString();
	}

	/**
	 * Rebuilds every row. Each condition adds zero or more rows, and the finished list is sorted
	 * by SceneMapString's natural ordering. A null or empty condition list leaves one disabled
	 * placeholder row instead.
	 */
	public void setData(List<SceneOrDevDistinguish> listcondition,
			HashMap<Integer, List<SceneMapString>> hashmap, int delaySec) {

		List<AVIOCTRLDEFs.sSensorInfoType> listsen = DataCenterManager.getInstance().getAllMultiChannelSensorDevicesbyHander();
		// A null source keeps the previous snapshot rather than clearing it.
		if (listsen != null) {
			mMultiSensorInfoList.clear();
			for (AVIOCTRLDEFs.sSensorInfoType sr : listsen) {
				mMultiSensorInfoList.add(sr);
			}
		}

		if (listcondition != null && listcondition.size() > 0) {

			List<SceneTabInfo> sceneList = DataCenterManager.getInstance()
					.getmSceneListLifeAndSecuritybyHander();
			if (sceneList != null) {
				mSceneListLife.clear();
				for (int i = 0; i < sceneList.size(); i++) {
					mSceneListLife.add(sceneList.get(i));
				}
			}

			// The rows are cleared only after the scene snapshot is refreshed, so getSceneTable
			// below searches current scenes.
			mMsgtimetaskList.clear();
			delaytime = delaySec;

			// An exception anywhere in the loop is only logged and skips the remaining conditions;
			// rows added so far are still sorted and shown.
			try {

				List<AVIOCTRLDEFs.sSensorInfoType> listir = DataCenterManager.getInstance()
						.getAllIrKeybyHander();
				List<RoomDeviceInfo> listpreset = DataCenterManager
						.getInstance().getAllPresetbyHander();
				List<RoomDeviceInfo> listCanCtrl = DataCenterManager
						.getInstance().getAllRoomDevices_CanCtlbyHander();
				List<RoomDeviceInfo> listAlarm = DataCenterManager
						.getInstance().getAllRoomDevices_AlarmbyHander();
				List<RoomInfo> listroominfo = DataCenterManager.getInstance()
						.getAllRoombyHander();

				// Controllable and alarm devices are merged into one list for name and room
				// lookups; a null list from either source throws here, which lands in the catch.
				List<RoomDeviceInfo> listall = new ArrayList<RoomDeviceInfo>();
				listall.addAll(listCanCtrl);
				listall.addAll(listAlarm);
				List<RoomDeviceInfo> listir_room = new ArrayList<RoomDeviceInfo>();
				// IR keys are wrapped as RoomDeviceInfo so getDeviceName can search them alongside
				// the other devices.
				if(listir != null){
				listir_room.clear();
				for (int indexir = 0; indexir < listir.size(); indexir++) {
					RoomDeviceInfo deviceir = new RoomDeviceInfo(listir.get(indexir));
					listir_room.add(deviceir);
				}
				}


				for (SceneOrDevDistinguish devsceneCondition : listcondition) {
					boolean resultFlag = false;
					if (devsceneCondition.type == 2) {// scene
						SceneTabInfo currSceneInfo = getSceneTable(devsceneCondition.bIndex);
						// A scene index with no known scene, other than all-on or all-off, adds a
						// disabled message row and zeroes delaytime, which changes the delay shown
						// on every row.
						if (currSceneInfo == null && (devsceneCondition.bIndex != DataCenterManager.SCENARIO_ALL_ON) && (devsceneCondition.bIndex != DataCenterManager.SCENARIO_ALL_OFF) ) {
							delaytime = 0;
							List<SceneMapString> msgTemp = new ArrayList<SceneMapString>();
							SceneMapString msg = new SceneMapString();
							msg.message =  "\t" + mContext.getString(R.string.tips_null_chain_task) + "\u4e0d\u5b58\u5728\u573a\u666f\u53f7\uff1a" + devsceneCondition.bIndex;
							msgTemp.add(msg);
							msg.enable = false;
							if (msgTemp != null) {
								mMsgtimetaskList.addAll(msgTemp);
							}
							continue;
						}
						// Rows for a scene condition come from the caller's map keyed by scene
						// index. Their devices are changed in place, so the caller's objects see
						// the new names.
						List<SceneMapString> listsceneMap = hashmap.get(devsceneCondition.bIndex);
						if (listsceneMap != null) {
							for (SceneMapString map : listsceneMap) {//最下集判断 里面的一条数据

								// All-on or all-off rows are added unchanged; any other row gets
								// its device name, room name and channel name resolved, then its
								// message rebuilt from the device.
								if (map.mapdevice.isAllonOrAlloff) {
									mMsgtimetaskList.add(map);
								} else {
									map.mapdevice.deviceName = getDeviceName(map.mapdevice,
											listir_room, listpreset, listall,mTempAdjCustomControlInfoList);

									// set Room name
									for (RoomInfo info : listroominfo) {
										if (map.mapdevice.roomIndex == info.getRoomIndex()) {
											map.mapdevice.mRoomName = info.getRoomName();
											break;
										}
									}

									// Runs after getDeviceName because it reads the sensorName
									// that getDeviceName copies, and a channel name replaces the
									// plain device name.
									setChianDeviceName(map.mapdevice);
									map.message = map.mapdevice.getMessInfoNoTime();

									mMsgtimetaskList.add(map);
								}
							}
							resultFlag = true;
						}

						// resultFlag is set only when the map had an entry, so a found but empty
						// list falls through, e.g. an empty list for index 4 adds no rows and then
						// gets the disabled placeholder below.
						if (resultFlag && listsceneMap.size() != 0)continue;
						List<SceneMapString> msgTemp = new ArrayList<SceneMapString>();
						SceneMapString msg = new SceneMapString();
						// For a known scene the placeholder names it, with a separate text for
						// all-on or all-off; an unknown scene gets a generic name.
						if (currSceneInfo != null) {
							if ((currSceneInfo.getbIndex() == DataCenterManager.SCENARIO_ALL_ON) || (currSceneInfo.getbIndex() == DataCenterManager.SCENARIO_ALL_OFF)) {
								msg.message = "\t" + String.format(mContext
										.getString(R.string.tips_all_off_on_scene_tip), currSceneInfo.getName());
							} else {
								msg.message = "\t" + String.format(mContext
										.getString(R.string.tips_null_scene), currSceneInfo.getName());
							}

						} else {
							msg.message = "\t" + String.format(mContext
									.getString(R.string.tips_null_scene),
									mContext.getString(R.string.tips_unknown_scene_task));
						}
						msg.enable = false;
						msgTemp.add(msg);
						if (msgTemp != null) {
							mMsgtimetaskList.addAll(msgTemp);
						}
						continue;
					}

					// Scans the current scene's responses for ones matching the condition's type,
					// device index, state and delay, skipping live-scene responses. Scanning stops
					// at the first match that one of the branches below turns into a row.
					for (int indexall = 0; indexall < mSceneTab.sceneReponse.size(); indexall++) {
						RoomDeviceInfo deviceall = mSceneTab.sceneReponse.get(indexall);

						if (deviceall.stSceneReponseType == RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_LIVE_SCENE) continue;

						if (deviceall.stSceneReponseType != devsceneCondition.type ||
								deviceall.deviceIndex != devsceneCondition.bIndex ||
								devsceneCondition.state != deviceall.bStatus ||
								devsceneCondition.delayTime != deviceall.getDelaytimeInSec()) {
							continue;
						}

						deviceall.deviceName = getDeviceName(deviceall, listir_room,
								listpreset, listall,mTempAdjCustomControlInfoList);
						// No break, so the last listall entry with the same device index sets the
						// room.
						for (RoomDeviceInfo device : listall) {
							if (deviceall.deviceIndex == device.deviceIndex) {
								deviceall.roomIndex = device.roomIndex;
							}
						}
						// set Room name
						for (RoomInfo info : listroominfo) {
							if (deviceall.roomIndex == info.getRoomIndex()) {
								deviceall.mRoomName = info.getRoomName();
								break;
							}
						}

						// condition
						if ((devsceneCondition.delayTime == deviceall.getDelaytimeInSec()) &&
								(devsceneCondition.type == deviceall.stSceneReponseType)) {
							if (deviceall.stSceneReponseType == RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR
									&& devsceneCondition.bIndex == deviceall.deviceIndex
									&& devsceneCondition.channel == deviceall.channel) {
								setChianDeviceName(deviceall);

								SceneMapString msg = new SceneMapString();
								msg.message = deviceall.getMessInfoNoTime();
								// Stored per row so getView can add the adapter's base delay to
								// it.
								msg.delaytime = (deviceall.getDelaytimeInSec());
								msg.mapdevice = deviceall;
								msg.mapdevice.mRoomName = deviceall.mRoomName;
								mMsgtimetaskList.add(msg);
								break;
							}

							if ((devsceneCondition.type == 3) &&
									(devsceneCondition.state == deviceall.bStatus)) {
								SceneMapString msg = new SceneMapString();
								msg.message = deviceall.getMessInfoNoTime();
								msg.delaytime = (deviceall.getDelaytimeInSec());
								msg.mapdevice = deviceall;
								msg.mapdevice.mRoomName = deviceall.mRoomName;
								mMsgtimetaskList.add(msg);
								break;
							}

							if ((devsceneCondition.type == 4) &&
									(devsceneCondition.state == deviceall.bStatus)) {
								SceneMapString msg = new SceneMapString();
								msg.message = deviceall.getMessInfoNoTime();
								msg.delaytime = (deviceall.getDelaytimeInSec());
								msg.mapdevice = deviceall;
								msg.mapdevice.mRoomName = deviceall.mRoomName;
								mMsgtimetaskList.add(msg);
								break;
							}

							if (devsceneCondition.type == 5 &&
									devsceneCondition.bIndex == deviceall.deviceIndex) {
								SceneMapString msg = new SceneMapString();
								setChianDeviceName(deviceall);
								msg.message = deviceall.getMessInfoNoTime();
								msg.delaytime = (devsceneCondition.delayTime);
								msg.mapdevice = deviceall;
								msg.mapdevice.mRoomName = deviceall.mRoomName;
								mMsgtimetaskList.add(msg);
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				Log.e("error", "for 异常");
			}

			// Sorting follows SceneMapString's own ordering, so the order of insertion above does
			// not decide the order shown.
			Collections.sort(mMsgtimetaskList);
			notifyDataSetChanged();

		} else {
			
			// With no conditions the list holds just one disabled placeholder row, and the base
			// delay is cleared.
			mMsgtimetaskList.clear();
			delaytime = 0;
			List<SceneMapString> msgTemp = new ArrayList<SceneMapString>();
			SceneMapString msg = new SceneMapString();
			msg.message = mContext.getString(R.string.tips_null_chain_task);
			msgTemp.add(msg);
			msg.enable = false;
			if (msgTemp != null) {
				mMsgtimetaskList.addAll(msgTemp);
			}
			Collections.sort(mMsgtimetaskList);
			notifyDataSetChanged();
		}
	}

	/**
	 * Linear search of the scene snapshot; the first match wins, and it returns null when no scene
	 * has that index or no snapshot has been taken yet.
	 */
	public SceneTabInfo getSceneTable(int index) {
		SceneTabInfo curSceneInfo = null;
		for (SceneTabInfo scene : mSceneListLife) {
			if (scene.getbIndex() == index) {
				curSceneInfo = scene;
				break;
			}
		}
		return curSceneInfo;
	}

	/**
	 * get device name by index state
	 * 
	 * @param deviceall
	 * @param deviceir
	 * @param listpreset
	 * @param listall
	 * @param adjCustomControllist
	 * @return
	 */
	public String getDeviceName(RoomDeviceInfo deviceall,
			List<RoomDeviceInfo> deviceir, List<RoomDeviceInfo> listpreset,
			List<RoomDeviceInfo> listall,List<AdjCustomControlInfo> adjCustomControllist) {
		// Presets match on bStatus alone, and the first preset with equal bStatus gives its name.
		if (deviceall.isPreset) {
			int size = listpreset.size();
			for (int i = 0; listpreset != null && i < size; i++) {
				RoomDeviceInfo info = listpreset.get(i);
				if (info.bStatus == deviceall.bStatus) {
					return info.deviceName;
				}
			}
		} else if (deviceall.isKey) {
			// For keys bStatus packs the key table index in bits 8 to 15 and the key code in the
			// low byte, e.g. 0x0305 gives table 3 and key code 5. The matched IR entry is updated
			// with this device's state before its name is built.
			int size = deviceir.size();
			for (int i = 0; deviceir != null && i < size; i++) {
				RoomDeviceInfo info = deviceir.get(i);
				if (info.bTabIndex == ((deviceall.bStatus >>> 8) & 0xFF)) {
					info.isOpen = deviceall.isOpen;
					info.isOpen1 = deviceall.isOpen1;
					info.originalType = deviceall.originalType;
					info.bStatus = deviceall.bStatus;
					info.keyCode = (deviceall.bStatus & 0x000000FF);
					return info.deviceName + "-" + info.getKeyname();
				}
			}
		} else {
			// Devices match on the low byte of their index, e.g. 0x0112 matches 0x12. When nothing
			// matches, the name the device already had is returned.
			int size = listall.size();
			for (int i = 0; listall != null && i < size; i++) {
				RoomDeviceInfo info = listall.get(i);
				// For a custom-control table, the type-37 entry in listall with the same device
				// index supplies the name, paired with the saved table whose index equals bStatus.
				if ( info.originalType == 37 && deviceall.isAdjCustomControlTable
						&& (info.deviceIndex & 0x000000FF) == deviceall.deviceIndex ){
					for(int j = 0; j < adjCustomControllist.size() ; j ++){
						if(deviceall.bStatus == adjCustomControllist.get(j).getbSaveIndex()){
							
							deviceall.originalType = info.originalType;
							deviceall.adjCustomControlTableName = adjCustomControllist.get(j).getCustomName();
							return info.deviceName;
						}
					}
				}else 
				if ((info.deviceIndex & 0x000000FF) == deviceall.deviceIndex &&
						info.channel == deviceall.channel) {
					deviceall.originalType = info.originalType;
					deviceall.sensorName = info.sensorName;
					return info.deviceName;
				}
			}
		}
		return deviceall.deviceName;
	}

	public void setmSceneTab(SceneTabInfo mSceneTab) {
		this.mSceneTab = mSceneTab;
	}

	/**
	 * Copies the list so later changes by the caller do not reach the adapter; a null list throws.
	 */
	public void setAdjCustomControlInfoData(List<AdjCustomControlInfo> infos) {
		mTempAdjCustomControlInfoList.clear();
		mTempAdjCustomControlInfoList.addAll(infos);
	}

	class ChainTaskViewHolder {
		TextView messageText; // Message Text
		View lineTop;
		View lineBottom;
		ImageView messageIcon; // Message icon
		LinearLayout txtIfLayout;
	}

	/**
	 * Each sensor in the snapshot whose index equals deviceIndex renames the device to its
	 * sensorName, then a dash, then the name for channels 0 to 4. For example, channel 2 uses
	 * name3. Other channels keep the name, and if several sensors share an index the last one
	 * wins.
	 */
	public void setChianDeviceName(RoomDeviceInfo info) {
		for (AVIOCTRLDEFs.sSensorInfoType sen : mMultiSensorInfoList) {

			String[] channelname = { sen.name1, sen.name2, sen.name3, sen.name4,
					sen.name5 };
			if (sen.getbSensorIndex() == info.deviceIndex) {
				switch (info.channel) {
				case 0:
					info.deviceName = info.sensorName + "-" + channelname[0];
					break;
				case 1:
					info.deviceName = info.sensorName + "-" + channelname[1];
					break;
				case 2:
					info.deviceName = info.sensorName + "-" + channelname[2];
					break;
				case 3:
					info.deviceName = info.sensorName + "-" + channelname[3];
					break;
				case 4:
					info.deviceName = info.sensorName + "-" + channelname[4];
					break;
				default:
					break;
				}
			}
		}
	}
	
}
