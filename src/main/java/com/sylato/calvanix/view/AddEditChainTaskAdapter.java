package com.sylato.calvanix.view;

import android.content.Context;
import android.util.Log;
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
import com.sylato.calvanix.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * List adapter for chain-scene rows; each row can expand to show its linked tasks, built from the
 * scene-index keyed map set through setStringMap.
 */
public class AddEditChainTaskAdapter extends BaseAdapter {
	int tabletype;
	private Context mContext;
	private List<SceneTabInfo> mSceneTabInfo = new ArrayList<SceneTabInfo>();
	private MsgChainTaskAdapter mMsgChainTaskAdapter = new MsgChainTaskAdapter(
			CalvaNixApplication.getInstance().getApplicationContext());
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> allpreset = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> allirkey = new ArrayList<RoomDeviceInfo>();
	public int Chain_Time_TableIndex = -1;
	HashMap<Integer, List<SceneMapString>> mapList = new HashMap<Integer, List<SceneMapString>>();
	boolean OpenallList = false;
	private boolean isEdit = true;
	private boolean ischain = false;

	public boolean isOpenallList() {
		return OpenallList;
	}

	public void setOpenallList(boolean openallList) {
		OpenallList = openallList;
	}

	/**
	 * Counts rows whose isOpenList flag is set; an empty list gives 0.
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

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public AddEditChainTaskAdapter(Context context, View add_chian_line3) {
		this.mContext = context;
		this.add_chian_line3 = add_chian_line3;
	}

	public void setData(List<SceneTabInfo> mSceneTabInfoList) {
		Log.i("ro", "setData(List<SceneTabInfo> mSceneTabInfoList)");
		// The separator view is only ever made visible here; an empty list leaves it as it was.
		if (mSceneTabInfoList.size() > 0)
			add_chian_line3.setVisibility(View.VISIBLE);
		mSceneTabInfo.clear();
		mSceneTabInfo.addAll(mSceneTabInfoList);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the whole list with this single entry.
	 */
	public void setData(SceneTabInfo mCameraone) {
		Log.i("ro", "setData(SceneTabInfo mCameraone)");
		mSceneTabInfo.clear();
		mSceneTabInfo.add(mCameraone);
		notifyDataSetChanged();
	}

	/**
	 * How many items are in the data set represented by this adapter.
	 * 
	 * @return Count of items.
	 */
	@Override
	public int getCount() {
		return mSceneTabInfo.size();
	}

	/**
	 * Get the data item associated with the specified position in the data set.
	 * 
	 * @param position
	 *            Position of the item whose data we want within the adapter's
	 *            data set.
	 * @return The data at the specified position.
	 */
	@Override
	public Object getItem(int position) {
		return mSceneTabInfo.get(position);
	}

	/**
	 * Get the row id associated with the specified position in the list.
	 * 
	 * @param position
	 *            The position of the item within the adapter's data set whose
	 *            row id we want.
	 * @return The id of the item at the specified position.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	View add_chian_line3;

	/**
	 * Get a View that displays the data at the specified position in the data
	 * set. You can either create a View manually or inflate it from an XML
	 * layout file. When the View is inflated, the parent View (GridView,
	 * ListView...) will apply layout parameters using
	 * getLayoutParams(ViewGroup.LayoutParams) before, you can call
	 * inflate(int,ViewGroup,boolean) with false as the third parameter and then
	 * modify the layout parameters yourself.
	 * 
	 * @param position
	 *            The position of the item within the adapter's data set of the
	 *            item whose view we want.
	 * @param convertView
	 *            The old view to reuse, if possible. Note: You should check
	 *            that this view is non-null and of an appropriate type before
	 *            using. If it is not possible to convert this view to display
	 *            the correct data, this method can create a new view.
	 * @param parent
	 *            The parent that this view will eventually be attached to.
	 * @return A View corresponding to the data at the specified position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChainTaskHolder taskHolder = null;

		// Holders are built once per inflated row and reused through the tag when the list
		// recycles rows.
		if (convertView == null) {
			// Create view holder object
			taskHolder = new ChainTaskHolder();

			// Create layout by xml
			if(ChannelManagement.isNewerApp) {
				convertView = View.inflate(mContext, R.layout.eyedot_item_chainscene_add, null);
			} else {
				convertView = View.inflate(mContext, R.layout.tem_chainscene_add, null);
			}

			taskHolder.switchIcon = (ImageView) convertView
					.findViewById(R.id.switch_iv);
			taskHolder.nameText = (TextView) convertView
					.findViewById(R.id.timetask_name_tv);
			taskHolder.weekText = (TextView) convertView
					.findViewById(R.id.timetask_week_tv);
			taskHolder.timeText = (TextView) convertView
					.findViewById(R.id.timetask_time_tv);

			taskHolder.mainInfoLayout = (LinearLayout) convertView
					.findViewById(R.id.main_info_ll);
			taskHolder.tipText = (TextView) convertView
					.findViewById(R.id.toast_tip_tv);
			taskHolder.taskList = (ScrollViewOfListView) convertView
					.findViewById(R.id.item_task_lv);
			taskHolder.timeTaskLayout = (LinearLayout) convertView
					.findViewById(R.id.time_task_ll);
			taskHolder.taskList.setVisibility(View.GONE);
			taskHolder.timeLayout = (LinearLayout) convertView
					.findViewById(R.id.timetask_time_ll);
			taskHolder.tipText.setVisibility(View.GONE);
			taskHolder.centerLine = (TextView) convertView
					.findViewById(R.id.line_center_line);
			// Add holder view to layout file
			convertView.setTag(taskHolder);
		}

		// Get holder from holder view
		taskHolder = (ChainTaskHolder) convertView.getTag();

		// Set data
		SceneTabInfo sceneInfo = mSceneTabInfo.get(position);

		if (!sceneInfo.isOpenList) {
			taskHolder.switchIcon
					.setImageResource(R.drawable.selector_account_arrow);

		} else {
			taskHolder.switchIcon
					.setImageResource(R.drawable.selector_account_arrow_down);
		}
		// A fresh inner adapter is made for every row bound, so the field always refers to the
		// last row drawn.
		mMsgChainTaskAdapter = new MsgChainTaskAdapter(CalvaNixApplication
				.getInstance().getApplicationContext());
		RoomDeviceInfo device = new RoomDeviceInfo();
	
		int scene_index = sceneInfo.LinkSceneIndex;
		SceneOrDevDistinguish seneOrDevDistinguish = new SceneOrDevDistinguish(
				scene_index, 2, 0, 0);
		// The linked list is reset to the single scene entry for this row's LinkSceneIndex each
		// time the row is bound.
		sceneInfo.LinkSceneList.clear();
		sceneInfo.LinkSceneList.add(seneOrDevDistinguish);
		List<SceneOrDevDistinguish> SceneOrDevDistinguishList = sceneInfo.LinkSceneList;
		// A scene with mapped entries feeds the inner list; a scene whose mapped list is empty
		// shows a tip instead; a scene with no map entry gets neither.
		if (mapList.get(scene_index) != null
				&& mapList.get(scene_index).size() > 0) {
			mMsgChainTaskAdapter.setData(SceneOrDevDistinguishList, mapList,sceneInfo.getDwSec());
			taskHolder.tipText.setVisibility(View.GONE);

			taskHolder.switchIcon.setAnimation(null);
		} else if (mapList.get(scene_index) != null
				&& mapList.get(scene_index).size() == 0) {
			taskHolder.switchIcon
					.setImageResource(R.drawable.selector_account_arrow_down);
			taskHolder.switchIcon.setAnimation(null);
			// Indexes -1 and -2 get a different tip text from other empty scenes.
			if (scene_index == -1 || scene_index == -2) {
				taskHolder.tipText
						.setText(mContext.getString(R.string.scene_on_or_off_tip));
			} else {
				taskHolder.tipText.setText(mContext.getString(R.string.scene_null));
			}
			taskHolder.tipText.setVisibility(View.VISIBLE);
		}

		taskHolder.nameText.setGravity(Gravity.CENTER_VERTICAL);
		taskHolder.timeLayout.setVisibility(View.GONE);

		// A closed row hides both the task list and the tip, overriding what the branch above set.
		if (sceneInfo.isOpenList) {
			taskHolder.taskList.setVisibility(View.VISIBLE);

		} else {
			taskHolder.taskList.setVisibility(View.GONE);
			taskHolder.tipText.setVisibility(View.GONE);
			taskHolder.switchIcon
					.setImageResource(R.drawable.selector_account_arrow);
		}

		taskHolder.taskList.setAdapter(mMsgChainTaskAdapter);

		taskHolder.nameText.setText(sceneInfo.getName());
		taskHolder.weekText.setText(sceneInfo.getWeekString(mContext));

		taskHolder.timeText.setText(StringUtils.secToTime(
				sceneInfo.getDwSec(), false));
		return convertView;
	}

	/**
	 * Copies the entries, so later changes to the caller's map are not seen here.
	 */
	public void setStringMap(HashMap<Integer, List<SceneMapString>> list) {
		Log.i("ro", "setStringMap(");
		mapList.clear();
		mapList.putAll(list);
		notifyDataSetChanged();
	}

	public void setChainAdapter(boolean isChainType) {
		this.ischain = isChainType;
	}

	/**
	 * Create view holder object
	 * 
	 */
	class ChainTaskHolder {
		ImageView switchIcon; // Switch icon
		TextView nameText; // Name text
		TextView weekText; // Repeat week text
		TextView timeText; // Time text
		LinearLayout timeTaskLayout;
		LinearLayout mainInfoLayout;
		TextView centerLine;
		LinearLayout timeLayout;
		ScrollViewOfListView taskList; // Linked task list
		TextView tipText; // Tip text
	}

	/**
	 * Open and close list items by event
	 * 
	 * @param targetIndex
	 *            Target index to be opened
	 */
	public void openStateItem(int targetIndex) {
		// A non-empty list with an out-of-range index throws IndexOutOfBoundsException.
		if (mSceneTabInfo.size() > 0) {
			SceneTabInfo sceneTabInfo = mSceneTabInfo.get(targetIndex);
			sceneTabInfo.isOpenList = !sceneTabInfo.isOpenList;
			notifyDataSetChanged();
		}
	}

	/**
	 * Start rotating animation
	 * 
	 * @param imageView
	 *            Animation effect object
	 */
	private void startanimation(View imageView) {
		Animation operatingAnim = AnimationUtils
				.loadAnimation(CalvaNixApplication.getInstance()
						.getApplicationContext(), R.anim.image_rotation_fast);
		imageView.setAnimation(operatingAnim);
	}

	/**
	 * Set device data
	 * 
	 * @param devices
	 *            Device data
	 */

	public void setDevData(List<RoomDeviceInfo> devices) {
		// After storing the device list, every mapped entry that is neither a preset nor an IR key
		// is refreshed from its matching device: the name is copied onto the entry, and the
		// entry's on/off states are copied onto a copy of the stored device, so the stored device
		// keeps its own.
		allDevices.clear();
		allDevices.addAll(devices);
		Set<Integer> set = mapList.keySet();
		for (Integer key : set) {
			if (mapList == null || mapList.get(key) == null) {
				continue;
			}
			for (int i = 0; i < mapList.get(key).size(); i++) {
				SceneMapString mapstring = mapList.get(key).get(i);
				RoomDeviceInfo device = getRoomDeviceinfoByDevice(mapstring.mapdevice);
				// Entries are skipped when either side is a preset or a key; those are handled by
				// setPresetData and setIRData.
				if (device == null || device.isPreset
						|| mapstring.mapdevice.isPreset || device.isKey
						|| mapstring.mapdevice.isKey)
					continue;
				mapstring.mapdevice.deviceName = device.deviceName;
				device = new RoomDeviceInfo(device);
				device.isOpen = mapstring.mapdevice.isOpen;
				device.isOpen1 = mapstring.mapdevice.isOpen1;
				device.bStatus = mapstring.mapdevice.bStatus;
				mapstring.message = device.getMessInfoNoTime();
			}
		}
		mMsgChainTaskAdapter.notifyDataSetChanged();
		notifyDataSetChanged();
	}

	public void setPresetData(List<RoomDeviceInfo> devices) {
		allpreset.clear();
		allpreset.addAll(devices);

		Set<Integer> set = mapList.keySet();
		for (Integer key : set) {
			if (mapList == null || mapList.get(key) == null) {
				continue;
			}
			for (SceneMapString mapstring : mapList.get(key)) {
				RoomDeviceInfo device = getRoomDeviceinfoByDevice(mapstring.mapdevice);
				// Only entries that are presets on both sides are updated.
				if (device == null || !device.isPreset
						|| !mapstring.mapdevice.isPreset)
					continue;
				mapstring.mapdevice.deviceName = device.deviceName;
				mapstring.message = device.getMessInfoNoTime();
			}
		}
		mMsgChainTaskAdapter.notifyDataSetChanged();
		notifyDataSetChanged();
	}

	public void setIRData(List<RoomDeviceInfo> devices) {
		allirkey.clear();
		allirkey.addAll(devices);

		Set<Integer> set = mapList.keySet();
		for (Integer key : set) {
			if (mapList == null || mapList.get(key) == null) {
				continue;
			}
			for (SceneMapString mapstring : mapList.get(key)) {
				RoomDeviceInfo device = getRoomDeviceinfoByDevice(mapstring.mapdevice);
				if (device == null || !device.isKey || !mapstring.mapdevice.isKey)
					continue;
				// The key code moves from the entry onto the shared IR device before getKeyname,
				// so the label shown matches this entry's key.
				device.keyCode = mapstring.mapdevice.keyCode;
				// The name takes the form "device name-key name".
				mapstring.mapdevice.deviceName = device.deviceName+"-"+device.getKeyname();
				mapstring.message = mapstring.mapdevice.getMessInfoNoTime();
			}
		}
		mMsgChainTaskAdapter.notifyDataSetChanged();
		notifyDataSetChanged();
	}
	
	private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList = new ArrayList<AdjCustomControlInfo>();
	public void setAdjCustomControlInfoData(List<AdjCustomControlInfo> adjCustomControlInfoList) {
		mTempAdjCustomControlInfoList.clear();
		mTempAdjCustomControlInfoList.addAll(adjCustomControlInfoList);
		
		Set<Integer> set = mapList.keySet();
		for (Integer key : set) {
			if (mapList == null || mapList.get(key) == null) {
				continue;
			}
			for (SceneMapString mapstring : mapList.get(key)) {
				RoomDeviceInfo device = getRoomDeviceinfoByDevice(mapstring.mapdevice);
				// Type 37 devices are only matched through getRoomDeviceinfoByDevice, which marks
				// the match with isAdjCustomControlTable.
				if (device == null || device.originalType != 37 || !device.isAdjCustomControlTable)
					continue;
				mapstring.mapdevice.originalType = 37;
				mapstring.mapdevice.deviceName = device.deviceName;
				mapstring.mapdevice.mRoomName = device.mRoomName;
				mapstring.message = device.getMessInfoNoTime();
			}
		}
		mMsgChainTaskAdapter.notifyDataSetChanged();
		notifyDataSetChanged();
	}

	/**
	 * The lookup depends on stSceneReponseType: 3 means a preset matched by bStatus, 4 an IR key,
	 * 1 a device matched by index and channel, and 5 a custom control. Null is returned when
	 * nothing matches.
	 */
	public RoomDeviceInfo getRoomDeviceinfoByDevice(RoomDeviceInfo device) {

		if (device.isPreset && device.stSceneReponseType == RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_PRESET) { // preset
																	// index
			for (int i = 0; i < allpreset.size(); i++) {
				RoomDeviceInfo temp = allpreset.get(i);
				if (temp.bStatus == device.bStatus) {
					return temp;
				}
			}
		} else if (device.isKey && device.stSceneReponseType == RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_HOME_DEV) { // IR key
			for (int i = 0; i < allirkey.size(); i++) {
				RoomDeviceInfo temp = allirkey.get(i);
				// The IR table index sits in bits 8 to 15 of bStatus; for example, 0x0305 selects
				// table 3.
				if (temp.bTabIndex == ((device.bStatus >>> 8) & 0xFF)
					) {
					return temp;
				}
			}
		} else if (device.stSceneReponseType == RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR) {

			for (int i = 0; i < allDevices.size(); i++) {
				RoomDeviceInfo temp = allDevices.get(i);
				// Only the low byte of the stored index is compared, so 0x105 matches an entry
				// index of 5.
				if ((temp.deviceIndex & 0xFF) == device.deviceIndex
						&& temp.channel == device.channel) {
					return temp;
				}
			}
		} else if (device.stSceneReponseType == RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_BACKGROUP_LIGHT_MODE) { // custom adjustable control
			for (int i = 0; i < allDevices.size(); i++) {
				RoomDeviceInfo temp = allDevices.get(i);
				if ((temp.originalType == 37) && ((temp.deviceIndex & 0xFF) == device.deviceIndex)) {
					//模拟分档
					for (int j = 0; j < mTempAdjCustomControlInfoList.size(); j++) {
						AdjCustomControlInfo info = mTempAdjCustomControlInfoList.get(j);
						//如果是isSwitch = true，那肯定是开或关，设备id会重复，这时就有可能匹配错
						if (!info.isSwitch() && info.getbSaveIndex() == device.bStatus) {
							// This changes the entry passed in, and the result is a new object,
							// not one taken from the stored lists.
							device.isAdjCustomControlTable = true;
							return new RoomDeviceInfo(info, device);
						}
					}
				}
			}
		}
		return null;

	}
}
