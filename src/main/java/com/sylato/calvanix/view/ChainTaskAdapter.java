/*
 * Backs a ListView of chain tasks: each SceneTabInfo row shows a text for its trigger, a defense
 * switch and an expandable nested list of linked actions drawn by a MsgChainTaskAdapter. setData
 * fills the rows and appends a trailing placeholder that getView draws as the add entry.
 * setDevData, setPresetData, setIRData and setAdjCustomControlInfoData fill lookup lists and
 * rewrite the names and messages of the mapped actions in mapList, which setStringMap shares with
 * the caller. getView resolves each trigger through getRoomDeviceinfo from the scene's index,
 * channel and flag words, then picks the message string by device type. Switch toggles and
 * expansion changes go back through the SceneCallback, which setListviewlistener must set before
 * any row other than the last is drawn.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.tutk.IOTC.AVIOCTRLDEFs;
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

public class ChainTaskAdapter extends BaseAdapter {
	/**
	 * Rows in display order; after setData(List) the last one is a MySceneTabInfo placeholder, so
	 * getCount is one more than the number of scenes passed in.
	 */
	private List<SceneTabInfo> mSceneTabInfo = new ArrayList<SceneTabInfo>();
	/**
	 * getView replaces this with a new instance for each row it binds, so the field holds the
	 * nested adapter of the most recently bound row, and that is the one the set*Data methods
	 * notify.
	 */
	private MsgChainTaskAdapter mMsgChainTaskAdapter = new MsgChainTaskAdapter(CalvaNixApplication
			.getInstance().getApplicationContext());
	private Context mContext;
	ListView mListView;
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	public int Chain_Time_TableIndex = -1;

	/**
	 * Key labels loaded when a row is inflated; updateData indexes them with the low seven bits of
	 * the channel byte for type 27 triggers.
	 */
	private String[] kayNames;
	/**
	 * Sensor index that getRoomDeviceinfo turns into a synthetic motion-detection record, also
	 * used as that record's originalType so getView can label it.
	 */
	private final int MotionDetionValue = 253;
	/**
	 * Maps each linked-scene index to the action lines shown in the nested lists; the set*Data
	 * methods rewrite names and messages of these entries in place.
	 */
	HashMap<Integer, List<SceneMapString>> mapList = new HashMap<Integer, List<SceneMapString>>();
	/**
	 * When true, every row is forced open and its switch shows an arrow and takes no clicks.
	 */
	boolean OpenallList = false;

	public boolean isOpenallList() {
		return OpenallList;
	}

	public void setOpenallList(boolean openallList) {
		OpenallList = openallList;
	}

	/**
	 * Set by setChainAdapter; when true, rows hide the time block and center the name vertically.
	 */
	private boolean ischain = false;
	/**
	 * Lookup lists used by getRoomDeviceinfo and getRoomDeviceinfoByDevice; each setter replaces
	 * its list as a whole before rewriting the mapped actions.
	 */
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> allpreset = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> allirkey = new ArrayList<RoomDeviceInfo>();

	String AlarmDevice;

	SceneCallback listviewlistener;

	public SceneCallback getListviewlistener() {
		return listviewlistener;
	}

	/**
	 * Counts rows whose nested list is expanded; the placeholder row counts too if its flag is
	 * set.
	 */
	public int getOpenListCount() {
		int count = 0;
		for (SceneTabInfo info : mSceneTabInfo) {
			if (info.isOpenList) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Stores the callback together with the table type that getView passes back on every
	 * visibility report; getView calls the callback without a null check.
	 */
	public void setListviewlistener(SceneCallback listviewlistener,
			int tabletype) {
		this.listviewlistener = listviewlistener;
		this.tabletype = tabletype;
	}

	int tabletype;
	private int mCurrentClickIndex = 0;

	public ChainTaskAdapter(Context mContext, ListView mListView) {
		this.mContext = mContext;
		this.mListView = mListView;
	}

	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList = new ArrayList<AdjCustomControlInfo>();
	private List<AVIOCTRLDEFs.sSensorInfoType> mMultiSensorInfoList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();

	/**
	 * Refreshes the multi-channel sensor names used by setChianDeviceName, keeping the old ones
	 * when the manager returns null, then replaces the rows with the given scenes.
	 */
	public void setData(List<SceneTabInfo> list) {
		List<AVIOCTRLDEFs.sSensorInfoType> list1 = DataCenterManager.getInstance()
				.getAllMultiChannelSensorDevicesbyHander();
		if (list1 != null) {
			mMultiSensorInfoList.clear();
			for (AVIOCTRLDEFs.sSensorInfoType info : list1) {
				mMultiSensorInfoList.add(info);
			}
		}
		this.mSceneTabInfo.clear();
		// The placeholder goes last because getView tests position == size - 1 to draw the add
		// entry.
		MySceneTabInfo info = new MySceneTabInfo();
		this.mSceneTabInfo.addAll(list);
		this.mSceneTabInfo.add(info);
		notifyDataSetChanged();
		
	}

	/**
	 * Replaces the device list, then refreshes every mapped action that resolves to a plain device
	 * (not an IR key or preset). The name flows from the device into the mapping. The open and
	 * status flags flow the other way onto a copy of the device, so the copy reflects the scene's
	 * target state before its message is rebuilt and the shared RoomDeviceInfo keeps its own. Any
	 * exception leaves the lists as far as they got, with no redraw.
	 */
	public void setDevData(List<RoomDeviceInfo> list) {
		try {
			this.allDevices.clear();
			this.allDevices.addAll(list);
			for (int index : mapList.keySet()) {
				if (mapList != null && mapList.get(index) != null)
					for (SceneMapString sms : mapList.get(index)) {
						RoomDeviceInfo ri = getRoomDeviceinfoByDevice(sms.mapdevice);
						if (ri != null && !ri.isKey&&!ri.isPreset) {
							sms.mapdevice.deviceName =ri.deviceName;
							ri=new RoomDeviceInfo(ri);
							ri.isOpen=sms.mapdevice.isOpen;
							ri.isOpen1=sms.mapdevice.isOpen1;
							ri.bStatus= sms.mapdevice.bStatus;
							sms.message=ri.getMessInfoNoTime();
							LogHelper.d("tag", "ri.ShowdeviceType ="+ri.ShowdeviceType+"   ri.devicename ="+ri.deviceName
									+"    ri.originalType ="+ri.originalType);
						}
					}
			}

			mMsgChainTaskAdapter.notifyDataSetChanged();
			notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	/**
	 * Presets are matched by bStatus in getRoomDeviceinfoByDevice; name and message are copied
	 * only when both the found entry and the mapped action are presets. An exception leaves the
	 * lists partly updated and skips the redraw.
	 */
	public void setPresetData(List<RoomDeviceInfo> list) {
		try {
			this.allpreset.clear();
			this.allpreset.addAll(list);
			for (int index : mapList.keySet()) {

				if (mapList != null && mapList.get(index) != null)
					for (SceneMapString sms : mapList.get(index)) {
						RoomDeviceInfo ri = getRoomDeviceinfoByDevice(sms.mapdevice);
						if (ri != null&&ri.isPreset&&sms.mapdevice.isPreset) {
							sms.mapdevice.deviceName = ri.deviceName;
							sms.message=ri.getMessInfoNoTime();
						}
					}
			}
			mMsgChainTaskAdapter.notifyDataSetChanged();
			notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	/**
	 * For IR key actions, the action's key code is written onto the matching allirkey entry so
	 * getKeyname resolves that key, then the action is labelled device name, dash, key name (a
	 * device "TV" with key "Power" gives "TV-Power"), and its message is rebuilt from the action
	 * itself.
	 */
	public void setIRData(List<RoomDeviceInfo> list) {
		try {
			this.allirkey.clear();
			this.allirkey.addAll(list);
			for (int index : mapList.keySet()) {

				if (mapList != null && mapList.get(index) != null)
					for (SceneMapString sms : mapList.get(index)) {
						RoomDeviceInfo ri = getRoomDeviceinfoByDevice(sms.mapdevice);
						
						if (ri != null&&ri.isKey&&sms.mapdevice.isKey) {
							ri.keyCode=sms.mapdevice.keyCode;
							sms.mapdevice.deviceName = ri.deviceName+"-"+ri.getKeyname();
							sms.message = sms.mapdevice.getMessInfoNoTime();
						}
					}
			}
			mMsgChainTaskAdapter.notifyDataSetChanged();
			notifyDataSetChanged();
		} catch (Exception e) {

		}
	}

	/**
	 * Replaces all rows with the single given scene.
	 */
	public void setData(SceneTabInfo sceneTabInfo) {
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
		// Out-of-range positions return null instead of throwing.
		if (position >= 0 && position < mSceneTabInfo.size()) {
			return mSceneTabInfo.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	String[] EnvironmentkeyName;

	/**
	 * Binds one row. The last position shows only the add layout. Any other row resolves its
	 * trigger device, writes the trigger text into the nested list's header, binds a new nested
	 * adapter with the linked actions, and sets the switch, expansion and time views.
	 */
	@Override
	public View getView(int position, View convertView,final ViewGroup parent) {
		ViewHolder holder;

		// The label arrays are loaded only when a row is inflated, so updateData can index
		// nameSwitch and kayNames only after getView has inflated at least one view.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_timetask_scene,
					null);

			nameSwitch = mContext.getResources().getStringArray(
					R.array.switch_tip);
			nameSwitch_scene = CalvaNixApplication.getInstance()
					.getApplicationContext().getResources()
					.getStringArray(R.array.scene_tip);
			kayNames = CalvaNixApplication.getInstance()
					.getApplicationContext().getResources()
					.getStringArray(R.array.blue_tooth);
			EnvironmentkeyName = mContext.getResources().getStringArray(
					R.array.Env_name);
			// The header is a separate view whose messageText holds the trigger text; it lives in
			// the nested list, not in the row layout.
			holder.headerView = View.inflate(mContext,
					R.layout.chaintask_list_item_header, null);

			holder.switchIv = (ImageView) convertView
					.findViewById(R.id.switch_iv);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.timetask_name_tv);
			holder.weekText = (TextView) convertView
					.findViewById(R.id.timetask_week_tv);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.timetask_time_tv);
			holder.mainInfoLayout = (LinearLayout) convertView
					.findViewById(R.id.main_info_ll);

			holder.addRootLayout = (LinearLayout) convertView
					.findViewById(R.id.add_root);
			holder.addRoot2Layout = (LinearLayout) convertView
					.findViewById(R.id.add_root2);

			holder.taskRel1Layout = (RelativeLayout) convertView
					.findViewById(R.id.item_task_rel_1);
			holder.taskRel2Layout = (RelativeLayout) convertView
					.findViewById(R.id.item_task_rel_2);

			holder.taskListView = (ScrollViewOfListView) convertView
					.findViewById(R.id.item_task_lv);
			holder.messageText = (TextView) holder.headerView
					.findViewById(R.id.message_context);

			holder.timeTaskLayout = (LinearLayout) convertView
					.findViewById(R.id.time_task_ll);

			holder.taskListView.setVisibility(View.GONE);

			holder.timeTimeLayout = (LinearLayout) convertView
					.findViewById(R.id.timetask_time_ll);
			holder.lineCenterText = (TextView) convertView
					.findViewById(R.id.line_center_line);

			// The header is added once per inflated row, not on each bind, so a recycled row does
			// not stack headers.
			holder.taskListView.addHeaderView(holder.headerView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SceneTabInfo sceneTabInfo = mSceneTabInfo.get(position);

		// the last row is the "add" entry
		if (position == mSceneTabInfo.size() - 1) {
			holder.addRoot2Layout.setVisibility(View.VISIBLE);
			holder.taskRel1Layout.setVisibility(View.GONE);
			holder.taskRel2Layout.setVisibility(View.GONE);
			holder.mainInfoLayout.setVisibility(View.GONE);
			holder.taskListView.setVisibility(View.GONE);
			holder.addRootLayout.setVisibility(View.GONE);

		} else {
			holder.addRootLayout.setVisibility(View.GONE);
			holder.taskRel1Layout.setVisibility(View.VISIBLE);
			holder.taskRel2Layout.setVisibility(View.VISIBLE);
			holder.mainInfoLayout.setVisibility(View.VISIBLE);
			holder.taskListView.setVisibility(View.VISIBLE);
			holder.addRoot2Layout.setVisibility(View.GONE);
			// The switch shows on only for defense state 1 outside open-all mode; open-all mode
			// later replaces the icon with an arrow.
			if (sceneTabInfo.getFgDefenseState() == 1 && !isOpenallList()) {
				holder.switchIv.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.live_btn_switch_on));
			} else {
				holder.switchIv.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.live_btn_switch_off));
			}

			mMsgChainTaskAdapter = new MsgChainTaskAdapter(CalvaNixApplication
					.getInstance().getApplicationContext());
			mMsgChainTaskAdapter.setmSceneTab(sceneTabInfo);
			mMsgChainTaskAdapter.isChain = true;
			List<SceneOrDevDistinguish> list = sceneTabInfo.LinkSceneList;
			// getRoomDeviceinfo never returns null: a trigger it cannot resolve comes back as a
			// synthetic type 21 record named as an unknown task.
			RoomDeviceInfo RoomDeviceinfo = getRoomDeviceinfo(sceneTabInfo);
			if (RoomDeviceinfo != null) {

				RoomDeviceInfo ri = RoomDeviceinfo;
				String name=RoomDeviceinfo.deviceName;

				// For channel types 11 to 19 (15 goes to the next branch), the per-channel record
				// from getRoomDeviceinfo2 replaces the base record and is renamed by
				// setChianDeviceName to sensor name plus channel label; without a channel record
				// the base name stays.
				if (RoomDeviceinfo.originalType >= 11
						&& RoomDeviceinfo.originalType <= 19
						&&RoomDeviceinfo.originalType != 15
						&&RoomDeviceinfo.originalType != 36) {
					RoomDeviceInfo ri2 = getRoomDeviceinfo2(sceneTabInfo);
					if (ri2 != null) {
						setChianDeviceName(ri2);
						name = ri2.deviceName;
						ri = ri2;
					}
				}else if (RoomDeviceinfo.originalType == 15||RoomDeviceinfo.originalType==36) {
					RoomDeviceInfo ri2 = getRoomDeviceinfo2(sceneTabInfo);
					name = RoomDeviceinfo.deviceName;
					if (ri2 != null) {
						setChianDeviceName(ri2);
						name = ri2.deviceName;
						ri = ri2;
					}
				} else if (RoomDeviceinfo!= null && RoomDeviceinfo.originalType == 21) {
					name = RoomDeviceinfo.deviceName;
				} else if (RoomDeviceinfo != null && RoomDeviceinfo.originalType == MotionDetionValue) {
					name = "" + mContext.getText(R.string.SENSOR_TYPE_MD);
				} else if (RoomDeviceinfo != null && RoomDeviceinfo.originalType == 7) {

					// bits 1-2: sensor kind, bit 0: lower/higher, bits 3-18: threshold value
					name = RoomDeviceinfo.deviceName
							+ "-"
							+ getEnvirName((sceneTabInfo.getuSceneActFlagInfoType()[0] >>> 1) & 0x03)
							+ getEnvMsg(
									(sceneTabInfo.getuSceneActFlagInfoType()[0] & 0x00000001),
									((sceneTabInfo.getuSceneActFlagInfoType()[0] & 0x0007FFF8) >>> 3) & 0x000FFFFF)
							+ getEnvirName2((sceneTabInfo.getuSceneActFlagInfoType()[0] >>> 1)& 0x03);
					

				}else if (RoomDeviceinfo != null && RoomDeviceinfo.originalType == 33) {

					// Type 33 passes the whole first flag word to getFingerLockEvent, so only
					// words 0 to 4 add text; any other value leaves just the name and the dash.
					name = RoomDeviceinfo.deviceName
							+ "-"
							+ getFingerLockEvent((sceneTabInfo.getuSceneActFlagInfoType()[0]));
				}
				 else if (RoomDeviceinfo != null && RoomDeviceinfo.originalType == 32) {
						name = RoomDeviceinfo.deviceName ;
					}
				 else if (RoomDeviceinfo != null && RoomDeviceinfo.originalType == 27) {
						name = RoomDeviceinfo.deviceName;
					}
				else if (RoomDeviceinfo != null) {
					// Remaining types prefix the tab name; an IR key record from getRoomDeviceinfo
					// lands here as IR device name followed by key label.
					name = RoomDeviceinfo.getTabName()
							+ RoomDeviceinfo.deviceName;
					ri = RoomDeviceinfo;
				} 

				// The message is chosen by the type of ri, which is the channel record when one
				// was found. In this branch bit 0 of the first flag word picks open or close, e.g.
				// flag 0x03 reads as open and 0x02 as close.
				if (ri != null
						&& (ri.originalType >= 10 && ri.originalType <= 19)
						&&ri.originalType != 15
						&&ri.originalType != 36
						||ri.originalType == 26) {
					boolean open = (sceneTabInfo.getuSceneActFlagInfoType()[0] & 0x00000001) == 0x00000001 ? true
							: false;


					if (open) {
						holder.messageText
								.setText(name
										+ mContext
												.getText(R.string.alarm_be_open));
					} else {
						holder.messageText
								.setText(name
										+ mContext
												.getText(R.string.alarm_be_close));
					}

				} else if (ri != null && ri.originalType == 3) {
					
					// Bit 0 of the flag word gives touchProtect and a nonzero high nibble of the
					// channel byte gives touch; the four combinations select four format strings,
					// each filled with the name. E.g. channel byte 0x12 with flag 0x00 gives touch
					// true and touchProtect false.
					boolean touchProtect = (sceneTabInfo.getuSceneActFlagInfoType()[0] & 0x00000001) == 0x00000001 ? true
							: false;
					boolean touch = (sceneTabInfo.getbActivateSensorIndexChannel()[0] & 0xF0) > 0 ? true
							: false;

					if (touch && touchProtect) {
						holder.messageText
								.setText(String.format(
										""
												+ mContext
														.getText(R.string.sensor_be_touch_protecton_open),
										name));
					} else if (touch && !touchProtect) {
						holder.messageText
								.setText(String.format(
										""
												+ mContext
														.getText(R.string.sensor_be_touch_protecton_close),
										name));

					} else if (!touch && touchProtect) {
						holder.messageText
								.setText(String.format(
										""
												+ mContext
														.getText(R.string.sensor_be_touch_protectoff_open),
										name));
					} else if (!touch && !touchProtect) {
						holder.messageText
								.setText(String.format(
										""
												+ mContext
														.getText(R.string.sensor_be_touch_protectoff_close),
										name));
					}
				}
				else if (ri != null && ri.originalType == 5) {
					
					// For type 5 the text depends only on the high nibble of the channel byte.
					boolean touchProtect = ((sceneTabInfo.getuSceneActFlagInfoType()[0] & 0x00000001) == 0x00000001 )? true
							: false;
					boolean touch = (sceneTabInfo.getbActivateSensorIndexChannel()[0] & 0xF0) > 0 ? true
							: false;

					if (touch ) {
						holder.messageText
								.setText(String.format(
										""
												+ mContext
														.getText(R.string.sensor_be_touch_protecton_touch),
										name));
					} else if (!touch) {
						holder.messageText
								.setText(String.format(
										""
												+ mContext
														.getText(R.string.sensor_be_touch_protectoff_touch),
										name));

					} 
				}
				
				else if (ri != null && (ri.originalType == 9||
						ri.originalType==8
						||ri.originalType ==4
						||ri.originalType == 25)) {
					// These types, and any type not matched above, end with the same touch text
					// whatever bit 0 holds.
					boolean touch = (sceneTabInfo.getuSceneActFlagInfoType()[0] & 0x00000001) == 0x00000001 ? true
							: false;

					if (touch) {
						holder.messageText.setText(name
								+ mContext.getText(R.string.sensor_be_touch));

					} else {
						holder.messageText.setText(name
								+ mContext.getText(R.string.sensor_be_touch));

					}

				} else {
					holder.messageText.setText(name
							+ mContext.getText(R.string.sensor_be_touch));
				}

				// The nested list gets the linked scenes, the shared mapList and the scene's time
				// in seconds.
				mMsgChainTaskAdapter.setData(list, mapList,
						sceneTabInfo.getDwSec());
			} else {

				mMsgChainTaskAdapter.setData(list, mapList,
						sceneTabInfo.getDwSec());
			}

			if (ischain) {
				holder.nameText.setGravity(Gravity.CENTER_VERTICAL);
				holder.timeTimeLayout.setVisibility(View.GONE);
			} else {
				holder.timeTimeLayout.setVisibility(View.VISIBLE);
			}

			// The callback hears each bound row's expansion state, so every redraw reports once
			// per row drawn.
			if (sceneTabInfo.isOpenList) {
				holder.taskListView.setVisibility(View.VISIBLE);
				sceneTabInfo.isOpenList = true;
				listviewlistener.listViewInVisvibleChanged(true, tabletype);
			} else {
				sceneTabInfo.isOpenList = false;
				listviewlistener.listViewInVisvibleChanged(false, tabletype);
				holder.taskListView.setVisibility(View.GONE);
			}
			// In open-all mode the flag is set after the visibility above was decided, so a
			// collapsed row shows expanded from its next bind on. The listener is cleared because
			// a recycled view may still carry one from an earlier bind.
			if (OpenallList) {
				sceneTabInfo.isOpenList = true;
				holder.switchIv.setOnClickListener(null);
				holder.switchIv.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.account_arrow));
			} else {
				holder.switchIv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// On a known gateway, a non-admin user only gets a toast; with no current
						// gateway the toggle goes ahead. The state flips between 0 and 1, the
						// callback gets the new value, and the list redraws.
						if (DataCenterManager.currentGatewayInfo != null
								&& !DataCenterManager.currentGatewayInfo
										.isAdmin) {
							ToastUtils.showShort(mContext,
									R.string.no_manager_tip);
						} else {
							if (sceneTabInfo.getFgDefenseState() == 0) {
								sceneTabInfo.setFgDefenseState(((byte) 1));

								listviewlistener.listviewEnable(sceneTabInfo,
										true);

							} else {
								sceneTabInfo.setFgDefenseState(((byte) 0));

								listviewlistener.listviewEnable(sceneTabInfo,
										false);
							}
							notifyDataSetChanged();
						}
					}
				});

			}


			// The outer position is stored on the nested list so its item listener knows which row
			// to toggle; a tap on a nested item collapses or expands the whole row.
			holder.taskListView.setTag(position);

			holder.taskListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						 @Override
						 public void onItemClick(AdapterView<?> parent,
						 View view, int position, long id) {
						 // The tag is the Integer set at bind time, read back from the nested list
						 // that received the click.
						 int tag = (int) parent.getTag();

						 openList((Integer) tag);
						 LogHelper.d("列表点击，处理刷新");
						 notifyDataSetChanged();
						 }
					});

			holder.taskListView.setAdapter(mMsgChainTaskAdapter);
			holder.nameText.setText(sceneTabInfo.getName());
			holder.weekText.setText(sceneTabInfo.getWeekString(mContext));
			holder.timeText.setText(StringUtils.secToTime(
					sceneTabInfo.getDwSec(), false));

		}
		return convertView;
	}

	/**
	 * Maps event codes 0 to 4 to lock event strings; any other code yields an empty string.
	 */
	private String getFingerLockEvent(int position) {
		String msg = "";
		switch (position) {
		case 0x00:
			msg = CalvaNixApplication.getInstance().getString(R.string.finger_lock_event_locked);
			break;
		case 0x01:
			msg = CalvaNixApplication.getInstance().getString(R.string.finger_lock_event_unlocked);
			break;
		case 0x02:
			msg = CalvaNixApplication.getInstance().getString(R.string.finger_lock_event_alarm);
			break;
		case 0x03:
			msg = CalvaNixApplication.getInstance().getString(R.string.finger_lock_event_remote_unlock);
			break;
		case 0x04:
			msg = CalvaNixApplication.getInstance().getString(R.string.finger_lock_event_warm);
			break;
		}
		return msg;

	}

	/**
	 * Holds the row's views, found once at inflation, so a recycled row skips the lookups.
	 */
	class ViewHolder {
		ImageView switchIv;
		TextView nameText;
		TextView weekText;
		TextView messageText;
		TextView timeText;

		LinearLayout mainInfoLayout;
		ScrollViewOfListView taskListView;
		RelativeLayout taskRel1Layout;
		RelativeLayout taskRel2Layout;
		LinearLayout addRootLayout;

		LinearLayout addRoot2Layout;

		View headerView;

		LinearLayout timeTaskLayout;
		LinearLayout timeTimeLayout;

		TextView lineCenterText;

	}

	String[] nameSwitch;
	String[] nameSwitch_scene;

	/**
	 * Returns true as soon as one linked scene index has a non-empty action list in the map; an
	 * empty scene list gives false.
	 */
	private boolean checkhasCount(HashMap<Integer, List<SceneMapString>> map,
			List<SceneOrDevDistinguish> list) {
		for (SceneOrDevDistinguish sodi : list) {
			if (map.get(sodi.bIndex) != null && map.get(sodi.bIndex).size() > 0)
				return true;
		}

		return false;
	}

	/**
	 * HashMap.clone is shallow, so the lists and SceneMapString objects stay shared with the
	 * caller's map, and the set*Data methods change them in place.
	 */
	public void setStringMap(HashMap<Integer, List<SceneMapString>> map) {
		mapList.clear();
		mapList.putAll((HashMap<Integer, List<SceneMapString>>) map.clone());
		notifyDataSetChanged();
	}

	/**
	 * Read on each bind, so it takes effect on the next redraw.
	 */
	public void setChainAdapter(boolean isChain) {
		ischain = isChain;
	}

	public String getAlarmDevice() {
		return AlarmDevice;
	}

	public void setAlarmDevice(String alarmDevice) {
		this.AlarmDevice = alarmDevice;
	}

	/**
	 * Toggles one row's expansion and records it as the clicked row; a position outside the rows
	 * makes get throw.
	 */
	public void openList(int position) {

		SceneTabInfo s = mSceneTabInfo.get(position);
		mCurrentClickIndex = position;
		if (s.isOpenList) {
			s.isOpenList = false;
		} else {
			s.isOpenList = true;

		}
		notifyDataSetChanged();

	}

	/**
	 * Maps the two-bit sensor kind 1, 2, 3 to temperature, humidity and light names; kind 0 yields
	 * an empty string.
	 */
	private String getEnvirName(final int type) {
		String msg = "";

		if (type == 1) {
			msg = mContext.getString(R.string.devname_temperature);
		} else if (type == 2) {
			msg = mContext.getString(R.string.devname_humidity);
		} else if (type == 3) {
			msg = mContext.getString(R.string.devname_light);
		}

		return msg;
	}
	/**
	 * Unit suffix for the same two-bit kind; kind 0 adds nothing.
	 */
	private String getEnvirName2(final int type) {
		String msg="";
		if (type == 1) {
			msg="℃";
		}else if (type == 2) {
			msg ="%";
		}else if (type == 3) {
			msg="LX";
		}
		return msg;
	}

	/**
	 * Visible rows are reused: with first visible position 5 and three children, positions 5 to 7
	 * are on screen and position 6 returns child 1. Any other position gets a fresh view from
	 * getView with no convertView.
	 */
	private View getViewByPosition(int position, ListView listView) {
		int firstVisiblePosition = listView.getFirstVisiblePosition();
		int lastVisiblePosition = firstVisiblePosition
				+ listView.getChildCount() - 1;

		if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
			return listView.getChildAt(position - firstVisiblePosition);
		} else {
			return listView.getAdapter().getView(position, null, listView);
		}
	}

	/**
	 * Rebinds the switch, time block and expansion of one row directly on its view instead of
	 * through notifyDataSetChanged; for a row off screen, the view comes from a fresh getView call
	 * and is not the one displayed.
	 */
	private void updateData(int position, ListView mListView) {
		View view = getViewByPosition(position, mListView);
		ScrollViewOfListView taskListView = (ScrollViewOfListView) view
				.findViewById(R.id.item_task_lv);

		ImageView switchIv = (ImageView) view.findViewById(R.id.switch_iv);
		TextView nameText = (TextView) view
				.findViewById(R.id.timetask_name_tv);

		LinearLayout timeTimeLayout = (LinearLayout) view
				.findViewById(R.id.timetask_time_ll);

		final SceneTabInfo sceneTabInfo = mSceneTabInfo.get(position);

		if (sceneTabInfo.getFgDefenseState() == 1 && !isOpenallList()) {
			switchIv.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.live_btn_switch_on));
		} else {
			switchIv.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.live_btn_switch_off));
		}


		mMsgChainTaskAdapter.isChain = true;
		List<SceneOrDevDistinguish> list = sceneTabInfo.LinkSceneList;
		RoomDeviceInfo RoomDeviceinfo = getRoomDeviceinfo(sceneTabInfo);
		// The nested list is hidden only when the row has linked scenes with mapped actions and
		// its header is in place.
		if (mapList != null && list.size() > 0 && list.size() > 0
				&& checkhasCount(mapList, list)
				&& taskListView.getHeaderViewsCount() > 0) {

			String name = "";

			// RoomDeviceinfo comes from getRoomDeviceinfo, which never returns null. For types 11
			// to 19 the switch label is indexed by the low seven bits of the channel byte, e.g.
			// byte 0x81 picks nameSwitch[1].
			if (RoomDeviceinfo.originalType >= 11
					&& RoomDeviceinfo.originalType <= 19) {

				int tabIndex = sceneTabInfo.getbActivateSensorIndexChannel()[0]
						& 0x7F;
				name = RoomDeviceinfo.deviceName + nameSwitch[tabIndex];
			}

			else if (RoomDeviceinfo.originalType == 7) {
				// With flag word 0x2D: bit 0 is 1 (lower), (0x2D >>> 1) & 3 is 2 (humidity), and
				// (0x2D & 0x7FFF8) >>> 3 is 5, giving name, dash, humidity, lower, 5, then "%".
				name = RoomDeviceinfo.deviceName
						+"-"+ getEnvirName((sceneTabInfo.getuSceneActFlagInfoType()[0] >>> 1) & 0x03)						
						+ getEnvMsg(
								(sceneTabInfo.getuSceneActFlagInfoType()[0] & 0x00000001),
								((sceneTabInfo.getuSceneActFlagInfoType()[0] & 0x0007FFF8) >>> 3) & 0x000FFFFF)
						+ getEnvirName2((sceneTabInfo.getuSceneActFlagInfoType()[0] >>> 1)& 0x03);
			}else if (RoomDeviceinfo != null && RoomDeviceinfo.originalType == 33) {
				name = RoomDeviceinfo.deviceName
						+ "-"
						+ getFingerLockEvent((sceneTabInfo.getuSceneActFlagInfoType()[0]));
			} else if (RoomDeviceinfo != null && RoomDeviceinfo.originalType == 27) {
				// Same seven-bit channel index as above, used on the key label array.
				int bTabIndex =  sceneTabInfo.getbActivateSensorIndexChannel()[0]  & 0x7F;
				  
			 name = RoomDeviceinfo.deviceName+kayNames[bTabIndex];
			} 
			else {
				name = RoomDeviceinfo.getTabName()
						+ RoomDeviceinfo.deviceName;
			}


			taskListView.setVisibility(View.GONE);
		}
		if (ischain) {
			nameText.setGravity(Gravity.CENTER_VERTICAL);

			timeTimeLayout.setVisibility(View.GONE);
		} else {
			timeTimeLayout.setVisibility(View.VISIBLE);
		}
		if (sceneTabInfo.isOpenList) {
			taskListView.setVisibility(View.VISIBLE);
			sceneTabInfo.isOpenList = true;
			listviewlistener.listViewInVisvibleChanged(true, tabletype);
		} else {
			sceneTabInfo.isOpenList = false;
			taskListView.setVisibility(View.GONE);
			listviewlistener.listViewInVisvibleChanged(false, tabletype);
		}

		if (OpenallList) {
			sceneTabInfo.isOpenList = true;
			switchIv.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.account_arrow));
		} else {
			// Same admin check and defense toggle as the switch listener in getView.
			switchIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (DataCenterManager.currentGatewayInfo != null
							&& !DataCenterManager.currentGatewayInfo
									.isAdmin) {
						ToastUtils.showShort(mContext,
								R.string.no_manager_tip);
					} else {
						if (sceneTabInfo.getFgDefenseState() == 0) {
							sceneTabInfo.setFgDefenseState(((byte) 1));

							listviewlistener.listviewEnable(sceneTabInfo,
									true);

						} else {
							sceneTabInfo.setFgDefenseState(((byte) 0));

							listviewlistener.listviewEnable(sceneTabInfo,
									false);
						}
						notifyDataSetChanged();
					}
				}
			});

		}
	
	}

	/**
	 * Finds the per-channel record for a trigger: same sensor index compared as an unsigned byte,
	 * a multi-channel type other than 20, and a channel equal to the low seven bits of the channel
	 * byte, e.g. byte 0x83 matches channel 3. Returns null when nothing matches.
	 */
	public RoomDeviceInfo getRoomDeviceinfo2(SceneTabInfo sceneTabInfo) {
		for (RoomDeviceInfo ri : allDevices) {
			if (sceneTabInfo.getbActivateSensorIndex()[0] == (ri.deviceIndex & 0xFF)) {
				if (AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(ri.originalType) > 1
						&& ri.originalType != 20) {
					int tabIndex = sceneTabInfo
							.getbActivateSensorIndexChannel()[0] & 0x7F;
					if (tabIndex == ri.channel) {
						return ri;
					}
				} 
		
			}

		}
		return null;
	}

	/**
	 * Resolves a trigger in this order: index 255, a match in allDevices, the motion-detection
	 * index, a matching IR key, and finally a synthetic unknown record, so it never returns null.
	 */
	public RoomDeviceInfo getRoomDeviceinfo(SceneTabInfo sceneTabInfo) {
		// index 255 marks an unknown trigger
		if(sceneTabInfo.getbActivateSensorIndex()[0] == 255){
			RoomDeviceInfo ri1 = new RoomDeviceInfo();
			ri1.isSelect=false;
			ri1.deviceIndex=255;
			ri1.AdapterdeviceType=RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
			ri1.originalType=21;
			ri1.deviceName = mContext.getString(R.string.tips_unknown_scene_task);

			return ri1;
		}
		
		// A single-channel device or type 20 matches on index alone; type 32 compares the flag
		// word shifted right by four with its channel; other types compare the low seven bits of
		// the channel byte with their channel. The first match in list order wins.
		for (RoomDeviceInfo ri : allDevices) {
			if (sceneTabInfo.getbActivateSensorIndex()[0] == (ri.deviceIndex & 0xFF)) {
				if (AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(ri.originalType) <= 1
						|| ri.originalType == 20) {
					return ri;
				} else if (32 == ri.originalType
						&& (sceneTabInfo.uSceneActFlagInfoType[0] >>> 4 == ri.channel)) {
					return ri;
				} else if ((sceneTabInfo.getbActivateSensorIndexChannel()[0] & 0x7f) == ri.channel && (32 != ri.originalType)) {
					return ri;
				}
			}

		}

		// The index is masked to its low eight bits before comparing with MotionDetionValue.
		int bDeviceIndex = sceneTabInfo.getbActivateSensorIndex()[0] & 0xFF;

		if (bDeviceIndex == MotionDetionValue) {
			RoomDeviceInfo ri1 = new RoomDeviceInfo();
			ri1.isSelect=false;
			ri1.deviceIndex=MotionDetionValue;
			ri1.AdapterdeviceType=RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
			ri1.originalType=MotionDetionValue;
			ri1.roomIndex = MotionDetionValue;
			ri1.originalType = MotionDetionValue;
			ri1.deviceName = mContext
					.getString(R.string.evttype_motion_detection);
			return ri1;
		} else {

			// IR keys are read again from the data manager on each call and wrapped as
			// RoomDeviceInfo.
			List<AVIOCTRLDEFs.sSensorInfoType> list = DataCenterManager.getInstance()
					.getAllIrKeybyHander();

			List<RoomDeviceInfo> mlistIrKey = new ArrayList<RoomDeviceInfo>();

			if (list != null) {
				mlistIrKey.clear();
				for (int i = 0; i < list.size(); i++) {

					mlistIrKey.add(new RoomDeviceInfo(list.get(i)));
				}
			}

			if (mlistIrKey != null)
				for (int index = 0; index < mlistIrKey.size(); index++) {
					RoomDeviceInfo ri=mlistIrKey.get(index);
					// A key matches when its device index equals the trigger index and its tab
					// index equals the flag word shifted right by eight. The result takes the key
					// number from the low byte: flag 0x0204 gives tab 2 and key 4, which
					// getIRkeyInfo uses to pick the key label.
					if ((sceneTabInfo.getbActivateSensorIndex()[0] & 0xFF) == ri.deviceIndex
							&& ri.bTabIndex == sceneTabInfo.getuSceneActFlagInfoType()[0] >> 0x08) {
						RoomDeviceInfo ri1 = new RoomDeviceInfo();
						ri1.isSelect=true;
						ri1.deviceIndex = sceneTabInfo.getuSceneActFlagInfoType()[0] & 0xFF;
						
						ri1.bTabIndex = sceneTabInfo.getuSceneActFlagInfoType()[0] >> 0x08;
						ri1.bStatus= sceneTabInfo.getuSceneActFlagInfoType()[0];
						ri1.setTabName(ri.deviceName);
						ri1.isKey = true;
						getIRkeyInfo(ri1, mlistIrKey);
						// Type 20 makes getView label the record as tab name plus key label
						// through its default branch.
						ri1.originalType = 20;
						return ri1;
					}
				}
		}

		// Fallback when nothing matched: the same unknown-task record as for index 255.
		RoomDeviceInfo ri1 = new RoomDeviceInfo();
		ri1.isSelect=false;
		ri1.deviceIndex=255;
		ri1.AdapterdeviceType=RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
		ri1.originalType=21;
		ri1.deviceName = mContext.getString(R.string.tips_unknown_scene_task);

		return ri1;
	}
	
	/**
	 * Refreshes type 37 adjustable-control actions from the new list. With no try block, an
	 * exception here reaches the caller.
	 */
	public void setAdjCustomControlInfoData(List<AdjCustomControlInfo> list) {
		mTempAdjCustomControlInfoList.clear();
		mTempAdjCustomControlInfoList.addAll(list);
		for(int index:mapList.keySet()){
			if(mapList!=null&&mapList.get(index)!=null)
				for(SceneMapString sms:mapList.get(index)){
					RoomDeviceInfo ri = getRoomDeviceinfoByDevice(sms.mapdevice);
					if(ri!=null&&ri.originalType == 37&&ri.isAdjCustomControlTable){
						sms.mapdevice.deviceName = ri.deviceName;
						sms.mapdevice.mRoomName=ri.mRoomName;
						sms.message=ri.getMessInfoNoTime();
					}
				}
		}
		

		mMsgChainTaskAdapter.notifyDataSetChanged();
		notifyDataSetChanged();
	}
	/**
	 * Finds the lookup entry behind a mapped action by its response type: presets by bStatus, IR
	 * keys by tab index, and sensor or light-mode actions through allDevices. Returns null when
	 * the type fits no branch or nothing matches.
	 */
	public RoomDeviceInfo getRoomDeviceinfoByDevice(RoomDeviceInfo sceneTabInfo) {
		if(sceneTabInfo.isPreset&&sceneTabInfo.stSceneReponseType==RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_PRESET){
			for(RoomDeviceInfo mm:allpreset){
				if(mm.bStatus==sceneTabInfo.bStatus){
					return mm;
				}
			}
		}else if(sceneTabInfo.isKey&&sceneTabInfo.stSceneReponseType==RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_HOME_DEV){
			for(RoomDeviceInfo mm:allirkey){
				// The tab index is the second byte of bStatus, e.g. bStatus 0x0305 gives tab 3.
				if(mm.bTabIndex==(sceneTabInfo.bStatus>>>8&0XFF)){
					return mm;
				}
			}
		}else if(sceneTabInfo.stSceneReponseType==RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR){
			List<RoomDeviceInfo> devices = allDevices;
			for (int m = 0; m < devices.size(); m++) {
				RoomDeviceInfo mm = devices.get(m);
				// A type 37 device with an adjustable-control action is matched by index, then by
				// the saved entry whose index equals bStatus; the result is a new record built
				// from that entry. Any other device must match both index and channel.
				if (mm.originalType == 37 && sceneTabInfo.isAdjCustomControlTable) {
					if ((mm.deviceIndex&0XFF) == (sceneTabInfo.deviceIndex)) {
						for (int j = 0; j < mTempAdjCustomControlInfoList.size(); j++) {
							AdjCustomControlInfo info = mTempAdjCustomControlInfoList.get(j);
							if (info.getbSaveIndex() == sceneTabInfo.bStatus) {
							
								return new RoomDeviceInfo(info,sceneTabInfo);
							}
						}
					}
				
				}else{
					if ((mm.deviceIndex&0XFF) == (sceneTabInfo.deviceIndex)
							&& (mm.channel == sceneTabInfo.channel)) {
						return mm;
					}
				}
			}
		}else if(sceneTabInfo.stSceneReponseType==RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_BACKGROUP_LIGHT_MODE){
			// Only non-switch saved entries match here, and a match also sets
			// isAdjCustomControlTable on the passed record, so the caller's object keeps that
			// flag.
			List<RoomDeviceInfo> devices = allDevices;
			for (int m = 0; m < devices.size(); m++) {
				RoomDeviceInfo mm = devices.get(m);
				if (mm.originalType == 37 ) {
					if ((mm.deviceIndex&0XFF) == (sceneTabInfo.deviceIndex)) {
						for (int j = 0; j < mTempAdjCustomControlInfoList.size(); j++) {
							AdjCustomControlInfo info = mTempAdjCustomControlInfoList.get(j);
							if (!info.isSwitch()&&info.getbSaveIndex() == sceneTabInfo.bStatus) {
								sceneTabInfo.isAdjCustomControlTable=true;
								return new RoomDeviceInfo(info,sceneTabInfo);
							}
						}
					}
				
				}
			}
		}
		
		return null;
	}
	/**
	 * Type 0 gives the higher text and 1 the lower text; the value is appended as a decimal, so
	 * type 1 and value 30 give the lower text followed by "30".
	 */
	public String getEnvMsg(final int type, final int value) {
		String msg = "";

		if (type == 0) {
			msg = mContext.getString(R.string.chain_env_level_higher);
		} else if (type == 1) {
			msg = mContext.getString(R.string.chain_env_level_lower);
		}
		msg += value;
		return msg;
	}
	/**
	 * Takes the tab type from the last IR key whose tab index matches, then names the key from
	 * that type's label array.
	 */
	private void getIRkeyInfo(RoomDeviceInfo ri, List<RoomDeviceInfo> list) {
		String[] name = null;

		for (int j = 0; j < list.size(); j++) {
			if (ri.bTabIndex == list.get(j).bTabIndex) {
				ri.bTabType = list.get(j).bTabType;
			}

		}
		// Tab types 0 to 5 and 7 have label arrays; any other type leaves the name unchanged.
		switch (ri.bTabType) {
		case 0:
			name = mContext.getResources().getStringArray(
					R.array.air_condition_key_name);
			break;
		case 1:
			name = mContext.getResources().getStringArray(
					R.array.dvd_key_name);
			break;
		case 2:
			name = mContext.getResources().getStringArray(
					R.array.tv_key_name);
			break;
		case 3:
			name = mContext.getResources().getStringArray(
					R.array.music_key_name);
			break;
		case 4:
			name = mContext.getResources().getStringArray(
					R.array.projector_key_name);
			break;
		case 5:
			name = mContext.getResources().getStringArray(
					R.array.air_purifier_key_name);
			break;

	

		case 7:
			name = mContext.getResources().getStringArray(
					R.array.Television_key_name);
			break;
		default:

			break;
		}
		// The key number in deviceIndex is the array index; a number past the end of the array
		// leaves deviceName unchanged.
		if (name != null)
			for (int i = 0; i < name.length; i++) {
				if (ri != null && ri.deviceIndex == i) {
					ri.deviceName = name[i];
					break;
				}
			}
	}

	/**
	 * Renames a channel record in place to its sensor name, a dash and the label for channels 0 to
	 * 4 of the matching multi-channel sensor; other channels, or no matching sensor, keep the old
	 * name. The record is the allDevices entry itself, so the new name stays in that list.
	 */
	public void setChianDeviceName(RoomDeviceInfo ri2) {
		for(AVIOCTRLDEFs.sSensorInfoType messType:mMultiSensorInfoList){
			String[] messname={messType.name1,messType.name2,messType.name3,messType.name4,messType.name5};
			if(messType.getbSensorIndex() == ri2.deviceIndex){
				switch (ri2.channel) {
				case 0:
					ri2.deviceName =ri2.sensorName+"-"+messname[0];
					break;
				case 1:
					ri2.deviceName =ri2.sensorName+"-"+messname[1];
					break;
				case 2:
					ri2.deviceName =ri2.sensorName+"-"+messname[2];
					break;
				case 3:
					ri2.deviceName =ri2.sensorName+"-"+messname[3];
					break;
				case 4:
					ri2.deviceName =ri2.sensorName+"-"+messname[4];
					break;
				}
			}
		}
		
	}
}
