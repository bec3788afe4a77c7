/*
 * Shows a list of room devices as single-select rows and reports taps to registered listeners.
 * getView binds each row from mAllDevices. It builds the label from the device name plus
 * environment, finger-lock or selected-key text, and marks the row selected from the device's
 * isSelect flag. Tapping a plain row makes it the only selected device, records its position in
 * selectPosition and notifies the progress listener with the room index. Tapping a JUMP_3 row
 * instead hands the device to the environment, finger-lock or general listener, chosen by its
 * type. setData replaces the list and drops recorded positions, so getSelectDevices reads
 * positions only against the current list.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.view.View;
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

import java.util.ArrayList;
import java.util.List;

public class DeviceSingleAdapter extends BaseAdapter {
	private List<RoomDeviceInfo> mAllDevices = new ArrayList<RoomDeviceInfo>();
	private Context mContext;
	/**
	 * Positions into mAllDevices of selected rows; the click handler clears it before adding, so
	 * it holds at most one entry.
	 */
	private List<Integer> selectPosition = new ArrayList<Integer>();
	private ProgressListener mChangeUiCallBack;
	private DeviceEventListener callBack;
	private DeviceUpdateListener mShowEnvironmentCallBack;
	private DeviceStatusListener mShowFingerLockCallback;

	public DeviceSingleAdapter(Context context) {
		this.mContext = context;
	}

	public void setCallBack(DeviceEventListener callBack) {
		this.callBack = callBack;
	}

	public void setUiCallBack(ProgressListener callBack) {
		this.mChangeUiCallBack = callBack;
	}

	/**
	 * Keeps the caller's list object itself; recorded positions are cleared because they indexed
	 * the previous list.
	 */
	public void setData(List<RoomDeviceInfo> devices) {
		mAllDevices = devices;
		selectPosition.clear();
		notifyDataSetChanged();
	}

	public void selectDev() {
	}

	/**
	 * Resets every device's selection and its environment and finger-lock label fields, so their
	 * extra text disappears on the next bind; it does not call notifyDataSetChanged.
	 */
	public void clearallSelected() {
		for (RoomDeviceInfo dev : this.mAllDevices) {
			dev.isSelect = false;
			dev.EnvName="";
			dev.mFingerLockEvent=-1;
			dev.fingerLockEventName="";
		}
		selectPosition.clear();
		
	}

	/**
	 * Builds a new list by looking up each recorded position in the current device list, in the
	 * order the positions were stored.
	 */
	public List<RoomDeviceInfo> getSelectDevices() {
		List<RoomDeviceInfo> mListDevice = new ArrayList<RoomDeviceInfo>();
		mListDevice.clear();
		for (int i = 0; i < selectPosition.size(); i++) {
			mListDevice.add(mAllDevices.get(selectPosition.get(i)));
		}
		return mListDevice;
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
		// The position doubles as the id, so ids change whenever setData reorders or replaces the
		// list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Child views are looked up once per new row and cached in the tag; recycled rows reuse
		// the cached holder.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_rsp_device, null);
			mViewHolder.container = (LinearLayout) convertView.findViewById(R.id.rsp_device_ll);
			mViewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_rsp_device_ll);
			mViewHolder.nameText = (TextView) convertView.findViewById(R.id.rsp_device_name_tv);
			mViewHolder.selectImg = (ImageView) convertView.findViewById(R.id.select_img);
			mViewHolder.arrowImg = (ImageView) convertView.findViewById(R.id.arrow_iv);
			mViewHolder.selectImg.setImageResource(R.drawable.selector_rsp_device_select_single);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		final RoomDeviceInfo info = mAllDevices.get(position);
		if(ChannelManagement.isNewerApp)
		{
			mViewHolder.itemLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			mViewHolder.nameText.setTextColor(android.graphics.Color.WHITE);
		}
		// originalType 7: environment device, 33: finger lock
		if (info.originalType == 7||info.originalType == 33) {
			if (info.originalType == 7) {
				mViewHolder.nameText.setText(info.deviceName + info.EnvName);
			} else if (info.originalType == 33) {
				mViewHolder.nameText.setText(info.deviceName + info.fingerLockEventName);
			}
		} else {
			mViewHolder.nameText.setText(info.deviceName);
		}
		if (info.originalType != 7
				&& info.originalType != 33) {
			// For JUMP_3 devices other than environment and finger lock, selection is recomputed
			// from the IR keys on every bind. Two selected keys give isSelect true and the label
			// "name  2" followed by the tip string. Zero keys or no key list leave isSelect false
			// and the plain name.
			if (info.AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3) {
				info.isSelect = false;
				int mSelectKeySum = 0;
				for (int j = 0; info.irKeyList != null && j < info.irKeyList.size(); j++) {
					if (info.irKeyList.get(j).isSelect) {
						mSelectKeySum++;
					}
				}
				if (mSelectKeySum > 0) {
					info.isSelect = true;
					mViewHolder.nameText.setText(
							info.deviceName + "  " + mSelectKeySum + mContext.getString(R.string.select_key_sum_tip));
				}
			}
		}
		if (info.isSelect) {
			mViewHolder.container.setSelected(true);
		} else {
			mViewHolder.container.setSelected(false);
		}

		if (info.AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3) {
			mViewHolder.arrowImg.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.arrowImg.setVisibility(View.GONE);
		}

		// A new listener is set on every bind so it captures this row's info and position,
		// replacing the one left from the view's previous row.
		mViewHolder.container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (info.AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3) {
					if (info.originalType==7) {
						if (mShowEnvironmentCallBack != null) {
							mShowEnvironmentCallBack.onDeviceUpdated(info, true);
						}
					}else if(info.originalType==33) {
						if (mShowFingerLockCallback != null) {
							mShowFingerLockCallback.onDeviceStatus(info, true);
						}
					}else {
						if (callBack != null) {
							callBack.onDeviceAdded(info, true);
						}
					}
				} else {
					// The flag is flipped first to learn the target state; clearallSelected then
					// clears this device too, so the flag is set again afterwards.
					info.isSelect = !info.isSelect;
					if (info.isSelect) {
						clearallSelected();
						selectPosition.add(position);
						info.isSelect = true;
					} else {
						clearallSelected();
						selectPosition.clear();
						info.isSelect = false;
					}
					// Runs after both branches, so the progress listener is told on deselect too,
					// with the tapped device's room index.
					mChangeUiCallBack.onStart();
					mChangeUiCallBack.onProgress(info.roomIndex);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		LinearLayout container;
		LinearLayout itemLayout;
		TextView nameText;
		ImageView selectImg;
		ImageView arrowImg;
	}

	public void setmShowEnvironmentCallBack(DeviceUpdateListener mShowEnvironmentCallBack) {
		this.mShowEnvironmentCallBack = mShowEnvironmentCallBack;
	}
	public void setmShowFingerLockCallback(DeviceStatusListener mShowEnvironmentCallBack) {
		this.mShowFingerLockCallback = mShowEnvironmentCallBack;
	}
	
	/**
	 * Unlike clearallSelected, this unflags only devices at recorded positions and leaves label
	 * fields alone; JUMP_3 devices flagged through IR keys are not in selectPosition, so they stay
	 * flagged.
	 */
	public void clearSelectedRoomDeviceInfo(){
		for (int item : selectPosition) {
			mAllDevices.get(item).isSelect = false;
		}
		selectPosition.clear();
	}

}
