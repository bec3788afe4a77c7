/*
 * A dialog over a list driven by SelectRoomAdapter, which works on the same static index lists.
 * setDeviceData takes a snapshot of mDeviceIndexList as the old group before giving the devices to
 * the adapter. On OK, the indexes in the snapshot but no longer selected are sent as removals,
 * then the whole current selection is sent as additions, both to the current gateway's UID. OK
 * leaves the dialog open.
 */
package com.sylato.calvanix.EyedotApp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.EyedotApp.adapter.SelectRoomAdapter;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the music cameras of the gateway's sync group. The lists are shared with
 * SelectRoomAdapter, which toggles saveIndex values in mDeviceIndexList; OK sends the cameras
 * taken out of the group and the ones now in it, and the screen dismisses the dialog on the reply.
 */
public class SelectRoomDialog extends Dialog implements View.OnClickListener {

	/**
	 * These lists are static, so every dialog instance and the adapter read and write the same
	 * selection.
	 */
	public static List<Integer> mRoomIndexList = new ArrayList<Integer>();
	public static List<Integer> mDelRoomIndexList = new ArrayList<Integer>();
	public static List<Integer> mDeviceIndexList = new ArrayList<Integer>();
	public static List<Integer> mDelDeviceIndexList = new ArrayList<Integer>();

	private SelectRoomAdapter mAdapter;
	/** Cameras in the group when the list was filled. */
	private List<Integer> mOldDeviceIndexList = new ArrayList<Integer>();

	public SelectRoomDialog(Context context) {
		super(context, CalvaNixApplication.getInstance().getDialogTheme());
		mAdapter = new SelectRoomAdapter(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_select_room);
		((ListView) findViewById(R.id.select_room_lv)).setAdapter(mAdapter);
		findViewById(R.id.cancel_tv).setOnClickListener(this);
		findViewById(R.id.ok_tv).setOnClickListener(this);
	}

	public void setData(List<RoomInfo> roomList) {
		mAdapter.setData(roomList);
	}

	public void setDeviceData(List<DeviceInfo> deviceList) {
		// The snapshot is taken before the adapter receives the new devices, so it records the
		// group as it stood at this call.
		mOldDeviceIndexList.clear();
		mOldDeviceIndexList.addAll(mDeviceIndexList);
		mAdapter.setDeviceData(deviceList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_tv:
			dismiss();
			break;
		case R.id.ok_tv:
			String uid = DataCenterManager.currentGatewayInfo.UID;
			// Rebuilt on every OK from the snapshot minus the current selection. For example, old
			// [1, 2, 3] and now [2, 4] gives removals [1, 3].
			mDelDeviceIndexList.clear();
			for (Integer index : mOldDeviceIndexList) {
				if (!mDeviceIndexList.contains(index)) {
					mDelDeviceIndexList.add(index);
				}
			}
			if (mDelDeviceIndexList.size() > 0) {
				// Fresh copies are passed, so later edits to the shared static lists do not change
				// the lists handed over.
				ChannelManagement.getInstance().delIPCFromSynMusicGroup(uid, new ArrayList<Integer>(mDelDeviceIndexList));
			}
			if (mDeviceIndexList.size() > 0) {
				// Every selected index is sent, including ones already in the group. With nothing
				// selected, no add is sent.
				ChannelManagement.getInstance().addDeviceToSyncPlayList(uid, new ArrayList<Integer>(mDeviceIndexList));
			}
			break;
		default:
			break;
		}
	}
}
