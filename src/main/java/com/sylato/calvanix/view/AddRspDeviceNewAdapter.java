/*
 * Backs an expandable list of rooms, each row showing the room name, a selected state and, when
 * opened, a nested DeviceAdapter listing that room's devices. setData copies the rooms in and
 * resets every room's selected and open flags. Each bind rebuilds the room's selected flag from
 * its devices and their sub-items, so a choice made in a nested list shows on the room row after
 * the next rebind. Nested adapters call onStart on mChangeUiCallBack to trigger that rebind, and a
 * click on a room row toggles its open state and also rebinds.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvanix.callback.DeviceEventListener;
import com.calvanix.callback.ProgressListener;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class AddRspDeviceNewAdapter extends BaseAdapter {
	private Context mContext;
	private AddLifeScenarioDeviceCallBack callBack;
	/**
	 * Index of the last room opened while multi-select is off, or -1 when there is none; it is
	 * reset to -1 when a room listed in selectPosition is closed.
	 */
	private int LastSelectPosition = -1;
	private List<RoomInfo> mAllDevices = new ArrayList<RoomInfo>();
	private boolean ismulSelect = true;
	/**
	 * Chooses which no-device tip text the newer layout shows; it is read on each bind, so a
	 * change appears after the next notifyDataSetChanged.
	 */
	private boolean isDeviceSyn;

	public void setDeviceSyn(boolean isDeviceSyn) {
		this.isDeviceSyn = isDeviceSyn;
	}

	public boolean isIsmulSelect() {
		return ismulSelect;
	}

	// Multi-select is always kept on; the argument is ignored.
	public void setIsmulSelect(boolean ismulSelect) {
		this.ismulSelect = true;
	}

	/**
	 * Handed to each nested DeviceAdapter when a row is bound; only the two-argument constructor
	 * sets it.
	 */
	private boolean isShowSelectNum = false;
	private DeviceEventListener keyCallBack;

	public interface AddLifeScenarioDeviceCallBack {
		void selectitemChanged(RoomDeviceInfo rdi, boolean selectNum);
	}

	public void setCallBack(AddLifeScenarioDeviceCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * keyCallBack is passed to each nested DeviceAdapter as rows are bound, so a listener set
	 * later reaches only rows bound after that.
	 */
	public void setCallBack(DeviceEventListener keyCallBack) {
		this.keyCallBack = keyCallBack;
	}

	public AddRspDeviceNewAdapter(Context context) {
		mContext = context;
	}

	public AddRspDeviceNewAdapter(Context context, boolean isShowSelectNum) {
		mContext = context;
		this.isShowSelectNum = isShowSelectNum;

	}

	/**
	 * Copies the given rooms into the adapter's own list, but the RoomInfo objects are shared, so
	 * resetting their flags here also changes them for the caller. selectPosition is emptied
	 * before the new rooms are added, which keeps clearSelectedRoomDeviceInfo from applying old
	 * positions to the new list.
	 */
	public void setData(List<RoomInfo> mAllDevices) {
		Log.i("test2", "setData(List<RoomInfo> mAllDevices)()");
		this.mAllDevices.clear();
		selectPosition.clear();
		this.mAllDevices.addAll(mAllDevices);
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
			mAllDevices.get(i).isSelect = false;
			mAllDevices.get(i).isOpen = false;
		}
		selectPosition.clear();
	}

	public void clearallSelected() {
		for (RoomInfo rdi : mAllDevices) {
			rdi.isSelect = false;
			rdi.isOpen = false;
		}
	}

	/**
	 * Returns the rooms whose isSelect is true, in list order, or an empty list. Within this
	 * adapter only getView sets that flag to true, so the result reflects each room as it was at
	 * its last bind.
	 */
	public List<RoomInfo> getSelectRooms() {
		List<RoomInfo> roomInfos = new ArrayList<RoomInfo>();
		roomInfos.clear();
		for (int i = 0; i < mAllDevices.size(); i++) {
			if (mAllDevices.get(i).isSelect == true) {
				roomInfos.add(mAllDevices.get(i));
			}
		}
		return roomInfos;
	}

	@Override
	public int getCount() {
		return mAllDevices.size();
	}

	@Override
	public Object getItem(int position) {
		return mAllDevices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RoomViewHolder holder;
		final RoomInfo roomInfo;
		if (convertView == null) {
			holder = new RoomViewHolder();
			// ChannelManagement.isNewerApp picks one of two row layouts, and both must contain
			// every id looked up below.
			if (ChannelManagement.isNewerApp) {
				convertView = View.inflate(mContext, R.layout.eyedot_item_rsp_room, null);
			} else {
				convertView = View.inflate(mContext, R.layout.item_rsp_room, null);
			}
			holder.deviceLayout = (LinearLayout) convertView.findViewById(R.id.rsp_device_ll);
			holder.nameText = (TextView) convertView.findViewById(R.id.rsp_device_name_tv);
			holder.selectImage = (ImageView) convertView.findViewById(R.id.select_img);
			holder.deviceListView = (ScrollViewOfListView) convertView.findViewById(R.id.resp_device_lv);
			holder.arrowImage = (ImageView) convertView.findViewById(R.id.arrow_iv);
			holder.noDeviceTipLayout = (LinearLayout) convertView.findViewById(R.id.no_device_tip_ll);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_rsp_ll);
			holder.infoText = (TextView) convertView.findViewById(R.id.indicate_info_tv);
			convertView.setTag(holder);
		} else {
			holder = (RoomViewHolder) convertView.getTag();
		}
		roomInfo = mAllDevices.get(position);
		ChannelManagement.getInstance();
		// On the newer layout, the background, text colour and tip text are set again on every
		// bind because recycled row views are reused.
		if (ChannelManagement.isNewerApp) {
			holder.itemLayout.setBackgroundColor(Color.TRANSPARENT);
			holder.nameText.setTextColor(Color.WHITE);
			if (isDeviceSyn) {
				holder.infoText.setText(mContext.getString(R.string.eyedot_no_device_tip));
			} else {
				holder.infoText.setText(mContext.getString(R.string.no_device_tip));
			}
		}
		// The room flag is rebuilt from scratch, and a room is selected when any of its devices
		// is. For JUMP_3 devices the device flag is rebuilt too: gateways check presetLists,
		// originalType 37 checks mAdjustableLightControlInfoList, and all others check irKeyList.
		// Any selected entry selects the device. Example: device A is not JUMP_3 and has isSelect
		// false, so the room stays unselected. Device B is JUMP_3, not a gateway, with
		// originalType 5 and key flags false, true. B becomes selected at its second key, so the
		// room is selected and the loop stops.
		roomInfo.isSelect = false;
		for (int i = 0; i < roomInfo.getRd().size(); i++) {
			RoomDeviceInfo rdi = roomInfo.getRd().get(i);
			roomInfo.isSelect = false;
			if (rdi.AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3) {
				rdi.isSelect = false;
				if (rdi.isGateWay) {
					// A null sub-list fails the loop condition and leaves the device unselected.
					for (int j = 0; rdi.presetLists != null && j < rdi.presetLists.size(); j++) {
						if (rdi.presetLists.get(j).isSelect) {
							rdi.isSelect = true;
							break;
						}
					}
				} else {
					if (rdi.originalType == 37) {
						for (int j = 0; rdi.mAdjustableLightControlInfoList != null
								&& j < rdi.mAdjustableLightControlInfoList.size(); j++) {
							if (rdi.mAdjustableLightControlInfoList.get(j).isSelect) {
								rdi.isSelect = true;
								break;
							}
						}
					} else {

						for (int j = 0; rdi.irKeyList != null && j < rdi.irKeyList.size(); j++) {
							if (rdi.irKeyList.get(j).isSelect) {
								rdi.isSelect = true;
								break;
							}
						}
					}
				}

			}
			// Devices that are not JUMP_3 keep the isSelect value they already had, and that value
			// can still select the room.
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
		// An open room shows either the nested list or the no-device tip, never both, and a closed
		// room hides both.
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

		final RoomViewHolder holderCopy = holder;
		holder.deviceLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The listener captures this row's roomInfo and position and is replaced on every
				// bind, so a recycled view toggles only the room it currently shows.
				roomInfo.isOpen = !roomInfo.isOpen;
				if (roomInfo.isOpen) {
					LogHelper.d("", "LastSelectPosition =" + LastSelectPosition);
					// This branch runs only when ismulSelect is false. In that case, opening a
					// room clears the rooms in selectPosition if another room was opened before.
					if (!ismulSelect) {
						if (LastSelectPosition != -1) {
							clearSelectedRoomDeviceInfo();
						}
						LastSelectPosition = position;
					}
					holderCopy.arrowImage.setImageResource(R.drawable.control_icon_edit_arrow_down);
					if (roomInfo.getRd().size() <= 0) {
						holderCopy.noDeviceTipLayout.setVisibility(View.VISIBLE);
						holderCopy.deviceListView.setVisibility(View.GONE);
					} else {
						holderCopy.noDeviceTipLayout.setVisibility(View.GONE);
						holderCopy.deviceListView.setVisibility(View.VISIBLE);
					}
				} else {
					// Closing a room whose position is in selectPosition forgets
					// LastSelectPosition.
					for (int i = 0; i < selectPosition.size(); i++) {
						if (selectPosition.get(i) == position) {
							LastSelectPosition = -1;
						}
					}
					holderCopy.deviceListView.setVisibility(View.GONE);
					holderCopy.noDeviceTipLayout.setVisibility(View.GONE);
					holderCopy.arrowImage.setImageResource(R.drawable.control_icon_edit_arrow_right);
				}
				Log.i("test2", "setData(List<RoomInfo> mAllDevices)==========");

				// The views were already updated above, and this rebind also rebuilds the room's
				// selected flag.
				notifyDataSetChanged();
			}
		});
		// A new DeviceAdapter is built on each bind and given the room's own device list, so
		// selection changes in the nested list write into the same RoomDeviceInfo objects this
		// adapter reads.
		DeviceAdapter deviceAdapter = new DeviceAdapter(mContext, isShowSelectNum);
		holder.deviceListView.setAdapter(deviceAdapter);
		deviceAdapter.setData(roomInfo.getRd());
		deviceAdapter.setUiCallBack(mChangeUiCallBack);
		deviceAdapter.setCallBack(keyCallBack);
		return convertView;
	}

	/**
	 * onStart from any nested adapter rebinds all rooms so each room's selection follows its
	 * devices; progress values are ignored here.
	 */
	ProgressListener mChangeUiCallBack = new ProgressListener() {

		@Override
		public void onStart() {
			notifyDataSetChanged();
		}

		@Override
		public void onProgress(int progress) {

		}
	};

	/**
	 * Caches one row's views in its tag so a rebind skips findViewById; itemLayout and infoText
	 * are changed only on the newer layout.
	 */
	class RoomViewHolder {
		LinearLayout deviceLayout;
		TextView nameText;
		ImageView selectImage;
		ScrollViewOfListView deviceListView;
		ImageView arrowImage;
		LinearLayout noDeviceTipLayout;
		LinearLayout itemLayout;
		TextView infoText;
	}

}
