/*
 * Backs an expandable list of rooms for a single-room pick, each row showing the room name and,
 * when opened, a nested DeviceSingleAdapter listing the room's devices. setData copies the rooms
 * in and resets their flags, and each bind rebuilds a room's selected flag from its devices' IR
 * key selections. When a nested adapter reports a room index through onProgress, every other room,
 * its devices and their JUMP_3 keys are cleared, so the selection stays inside one room.
 * changeSelectRoom repeats the bind-time rebuild for all rooms without drawing them, and the
 * environment and finger-lock listeners are forwarded to every nested adapter.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvanix.callback.DeviceEventListener;
import com.calvanix.callback.DeviceStatusListener;
import com.calvanix.callback.DeviceUpdateListener;
import com.calvanix.callback.ProgressListener;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class AddRspDeviceSingleNewAdapter extends BaseAdapter {
	private Context mContext;
	private AddLifeScenarioDeviceCallBack callBack;
	private int LastSelectPosition = -1;
	private List<RoomInfo> mAllRoomInfo = new ArrayList<RoomInfo>();
	public RoomDeviceInfo Envrdi = new RoomDeviceInfo();
	public interface AddLifeScenarioDeviceCallBack {
		void selectitemChanged(RoomDeviceInfo rdi, boolean selectNum);
	}

	public void setCallBack(AddLifeScenarioDeviceCallBack callBack) {
		this.callBack = callBack;
	}

	private DeviceEventListener keyCallBack;

	/**
	 * keyCallBack is handed to each nested DeviceSingleAdapter at bind time, so only rows bound
	 * after this call receive it.
	 */
	public void setCallBack(DeviceEventListener keyCallBack) {
		this.keyCallBack = keyCallBack;
	}

	public AddRspDeviceSingleNewAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Copies the rooms into the adapter's own list and clears selectPosition before adding them,
	 * so no old position is applied to the new list. The room objects are shared with the caller,
	 * so resetting their flags here also changes them for the caller.
	 */
	public void setData(List<RoomInfo> dataObjects) {
		Log.i("test2", "setData(List<RoomInfo> mAllDevices)()");
		this.mAllRoomInfo.clear();
		selectPosition.clear();
		this.mAllRoomInfo.addAll(dataObjects);
		clearallSelected();
		clearSelectedRoomDeviceInfo();
		notifyDataSetChanged();
	}

	/**
	 * Room positions that clearSelectedRoomDeviceInfo resets, after which it empties this list.
	 */
	private List<Integer> selectPosition = new ArrayList<Integer>();

	public void clearSelectedRoomDeviceInfo() {
		for (int i : selectPosition) {
			mAllRoomInfo.get(i).isSelect = false;
			mAllRoomInfo.get(i).isOpen = false;
		}
		selectPosition.clear();
	}

	public void clearallSelected() {
		for (RoomInfo rdi : mAllRoomInfo) {
			rdi.isSelect = false;
			rdi.isOpen = false;
		}
	}

	/**
	 * Returns the rooms flagged selected, in list order. Only getView and changeSelectRoom set
	 * that flag within this adapter, so call changeSelectRoom first to include rooms that were
	 * never drawn.
	 */
	public List<RoomInfo> getSelectRooms() {
		List<RoomInfo> roomInfos = new ArrayList<RoomInfo>();
		roomInfos.clear();
		for (int i = 0; i < mAllRoomInfo.size(); i++) {
			if (mAllRoomInfo.get(i).isSelect == true) {
				roomInfos.add(mAllRoomInfo.get(i));
			}
		}
		return roomInfos;
	}

	@Override
	public int getCount() {
		return mAllRoomInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mAllRoomInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SingleRoomViewHolder holder;
		final RoomInfo roomInfo;
		if (convertView == null) {
			holder = new SingleRoomViewHolder();
			// ChannelManagement.isNewerApp picks one of two row layouts, and both must contain
			// every id looked up below.
			if (ChannelManagement.isNewerApp) {
				convertView = View.inflate(mContext, R.layout.eyedot_item_rsp_single_room, null);
			} else {
				convertView = View.inflate(mContext, R.layout.item_rsp_single_room, null);
			}
			holder.deviceLayout = (LinearLayout) convertView.findViewById(R.id.rsp_device_ll);
			holder.nameText = (TextView) convertView.findViewById(R.id.rsp_device_name_tv);
			holder.selectImage = (ImageView) convertView.findViewById(R.id.select_img);
			holder.deviceListView = (ScrollViewOfListView) convertView.findViewById(R.id.resp_device_lv);
			holder.arrowImage = (ImageView) convertView.findViewById(R.id.arrow_iv);
			holder.noDeviceTipLayout = (LinearLayout) convertView.findViewById(R.id.no_device_tip_ll);
			convertView.setTag(holder);
		} else {
			holder = (SingleRoomViewHolder) convertView.getTag();
		}
		roomInfo = mAllRoomInfo.get(position);
		// The room flag is rebuilt on each bind. Only irKeyList is checked here, and devices with
		// originalType 7 or 33 or any type other than JUMP_3 keep their existing isSelect.
		// Example: a room holds an originalType 7 JUMP_3 device with isSelect true and a JUMP_3
		// device of another type with no selected keys. The first device selects the room, and the
		// scan stops there.
		roomInfo.isSelect = false;
		for (int i = 0; i < roomInfo.getRd().size(); i++) {
			RoomDeviceInfo rdi = roomInfo.getRd().get(i);	
			if (rdi.originalType != 7 && rdi.originalType != 33 && rdi.AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3) {
				rdi.isSelect = false;
				for (int j = 0; rdi.irKeyList != null && j < rdi.irKeyList.size(); j++) {
					if (rdi.irKeyList.get(j).isSelect) {
						rdi.isSelect = true;
						roomInfo.isSelect = true;
						break;
					}
				}
			}
			// Any selected device, whether rebuilt or not, marks the room and ends the scan.
			if (rdi.isSelect) {
				roomInfo.isSelect = true;
				break;
			}
		}

		holder.nameText.setText(roomInfo.getRoomName());
		if (roomInfo.isSelect) {
			holder.deviceLayout.setSelected(true);
		} else {
			holder.deviceLayout.setSelected(false);
		}
		// An open room shows either the nested list or the no-device tip, and a closed room hides
		// both.
		if (roomInfo.isOpen == true) {
			if (roomInfo.getRd().size() <= 0) {
				holder.noDeviceTipLayout.setVisibility(View.VISIBLE);
				holder.deviceListView.setVisibility(View.GONE);
			} else {
				holder.noDeviceTipLayout.setVisibility(View.GONE);
				holder.deviceListView.setVisibility(View.VISIBLE);
			}

			holder.arrowImage.setImageResource(R.drawable.control_icon_edit_arrow_down);
		} else {
			holder.deviceListView.setVisibility(View.GONE);
			holder.noDeviceTipLayout.setVisibility(View.GONE);
			holder.arrowImage.setImageResource(R.drawable.control_icon_edit_arrow_right);
		}

		final SingleRoomViewHolder holderCopy = holder;
		holder.deviceLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A click only toggles isOpen and updates this row at once. The rebind afterwards
				// redraws every row and rebuilds their selection flags.
				roomInfo.isOpen = !roomInfo.isOpen;
				if (roomInfo.isOpen) {
					holderCopy.arrowImage.setImageResource(R.drawable.control_icon_edit_arrow_down);
					if (roomInfo.getRd().size() <= 0) {
						holderCopy.noDeviceTipLayout.setVisibility(View.VISIBLE);
						holderCopy.deviceListView.setVisibility(View.GONE);
					} else {
						holderCopy.noDeviceTipLayout.setVisibility(View.GONE);
						holderCopy.deviceListView.setVisibility(View.VISIBLE);
					}
				} else {
					holderCopy.deviceListView.setVisibility(View.GONE);
					holderCopy.noDeviceTipLayout.setVisibility(View.GONE);
					holderCopy.arrowImage.setImageResource(R.drawable.control_icon_edit_arrow_right);
				}
				Log.i("test2", "setData(List<RoomInfo> mAllDevices)==========");

				notifyDataSetChanged();
			}
		});
		// A new nested adapter is built per bind over the room's own device list, and it receives
		// the four listeners as they stand at this moment.
		DeviceSingleAdapter deviceAdapter = new DeviceSingleAdapter(mContext);
		holder.deviceListView.setAdapter(deviceAdapter);
		deviceAdapter.setData(roomInfo.getRd());
		deviceAdapter.setUiCallBack(mChangeUiCallBack);
		deviceAdapter.setCallBack(keyCallBack);
		deviceAdapter.setmShowEnvironmentCallBack(mShowEnvironmentCallBack);
		deviceAdapter.setmShowFingerLockCallback(mShowFingerLockCallback);
		return convertView;
	}

	/**
	 * Forwarded to each nested DeviceSingleAdapter when rows are bound; set it before the list is
	 * drawn, or rebind afterwards.
	 */
	private DeviceUpdateListener mShowEnvironmentCallBack;
	public void setShowEnvironmentCallBack(
			DeviceUpdateListener mShowEnvironmentCallBack) {
		this.mShowEnvironmentCallBack=mShowEnvironmentCallBack;
	}
	private DeviceStatusListener mShowFingerLockCallback;
	public void setmShowFingerLockCallback(
			DeviceStatusListener mShowFingerLockCallback) {
		this.mShowFingerLockCallback = mShowFingerLockCallback;
	}

	/**
	 * onStart rebinds every room. onProgress receives a room index from a nested adapter and
	 * clears the selection everywhere else.
	 */
	ProgressListener mChangeUiCallBack = new ProgressListener() {

		@Override
		public void onStart() {
			notifyDataSetChanged();
		}

		@Override
		public void onProgress(int chooseRoomIndex) {
			for (RoomInfo rdi : mAllRoomInfo) {
				// 如果不是当前房间 则全部置为未选中，irKey也全部置为未选中
				if (rdi.getRoomIndex() == chooseRoomIndex) {
					// Rooms are matched by getRoomIndex, not by their position in the list.
					// Example: for rooms with indices 0, 1 and 2, onProgress(1) clears the room
					// flag, every device flag and every JUMP_3 key flag in rooms 0 and 2, and
					// leaves room 1 untouched.
					continue;
				}
				rdi.isSelect = false;
				LogHelper.d("   chooseRoomIndex=" + chooseRoomIndex + "   rdi.index=" + rdi.getRoomIndex());
				for (int i = 0; i < rdi.getRd().size(); i++) {
					// Device flags are cleared for every device type, but key flags only for
					// JUMP_3 devices.
					rdi.getRd().get(i).isSelect = false;

					if (rdi.getRd().get(i).AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3) {
						for (int j = 0; rdi.getRd().get(i).irKeyList != null
								&& j < rdi.getRd().get(i).irKeyList.size(); j++) {
							rdi.getRd().get(i).irKeyList.get(j).isSelect = false;
						}
					}

				}
			}
			notifyDataSetChanged();

		}
	};

	class SingleRoomViewHolder {
		private LinearLayout deviceLayout;
		private TextView nameText;
		private ImageView selectImage;
		private ScrollViewOfListView deviceListView;
		private ImageView arrowImage;
		private LinearLayout noDeviceTipLayout;
	}

	/**
	 * Applies the same rules as getView to every room, including rooms never drawn. It does not
	 * rebind, so call notifyDataSetChanged afterwards for the change to show.
	 */
	public void changeSelectRoom() {
		for (int i = 0; i < mAllRoomInfo.size(); i++) {
			RoomInfo rdi = mAllRoomInfo.get(i);
			rdi.isSelect = false;
			for (int j = 0; j < rdi.getRd().size(); j++) {

				if (rdi.getRd().get(j).originalType != 7 && rdi.getRd().get(j).originalType != 33
						&& rdi.getRd().get(j).AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3) {
					rdi.getRd().get(j).isSelect = false;
					for (int k = 0; rdi.getRd().get(j).irKeyList != null
							&& k < rdi.getRd().get(j).irKeyList.size(); k++) {
						if (rdi.getRd().get(j).irKeyList.get(k).isSelect) {
							rdi.getRd().get(j).isSelect = true;
							rdi.isSelect = true;
							break;
						}
					}
				}
				if (rdi.getRd().get(j).isSelect) {
					rdi.isSelect = true;
					break;
				}
			}
		}
	}

	/**
	 * Clears only the room-level flags, leaving device and key flags as they are. The next getView
	 * or changeSelectRoom can therefore mark rooms selected again from those flags.
	 */
	public void changeMoreTirgerSelectRoom() {
		for (int i = 0; i < mAllRoomInfo.size(); i++) {
			RoomInfo rdi = mAllRoomInfo.get(i);
			rdi.isSelect = false;
		}
	}
}
