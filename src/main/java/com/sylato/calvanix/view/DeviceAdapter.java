/*
 * Lists RoomDeviceInfo rows for picking devices, in multi-select or single-select mode. JUMP_3
 * rows do not toggle. A tap hands them to one of three DeviceEventListener methods, and each bind
 * recomputes their selected state from their child items. Other rows toggle isSelect, track their
 * index in selectPosition and call ProgressListener.onStart. Selection lives both in each info's
 * isSelect and in selectPosition, and setData clears only the latter. With isShowSelectNum, a
 * selected plain row shows a counter, rspSelectSum, that stays between 1 and 10. setCallBack and
 * setUiCallBack must be called before rows are tapped.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvanix.callback.DeviceEventListener;
import com.calvanix.callback.ProgressListener;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {

	private Context mContext;
	private DeviceEventListener callBack;
	private ProgressListener mChangeUiCallBack;
	/**
	 * Index of the last row picked in single-select mode, or -1 when none is recorded.
	 */
	private int LastSelectPosition = -1;
	private List<RoomDeviceInfo> mAllDevices = new ArrayList<RoomDeviceInfo>();
	private boolean ismulSelect = true;
	private boolean isShowSelectNum = false;
	/**
	 * Indices into mAllDevices in the order they were picked. They refer to the list given by
	 * setData and are reset there.
	 */
	private List<Integer> selectPosition = new ArrayList<Integer>();

	public DeviceAdapter(Context context) {
		mContext = context;
	}

	public DeviceAdapter(Context context, boolean isShowSelectNum) {
		mContext = context;
		this.isShowSelectNum = isShowSelectNum;
	}

	public boolean isIsmulSelect() {
		return ismulSelect;
	}

	public void setIsmulSelect(boolean ismulSelect) {
		this.ismulSelect = ismulSelect;
	}

	public void setCallBack(DeviceEventListener callBack2) {
		callBack = callBack2;
	}

	public void setUiCallBack(ProgressListener callBack2) {
		mChangeUiCallBack = callBack2;
	}

	/**
	 * Replaces the list reference and clears tracked positions, but keeps any isSelect flags
	 * already set on the new infos.
	 */
	public void setData(List<RoomDeviceInfo> list) {
		mAllDevices = list;
		selectPosition.clear();
		notifyDataSetChanged();
	}

	/**
	 * Clears flags only on tracked positions. clearallSelected, by contrast, clears every flag but
	 * leaves selectPosition, so getSelectDevices still returns those rows.
	 */
	public void clearSelectedRoomDeviceInfo() {
		for (int position : selectPosition) {
			mAllDevices.get(position).isSelect = false;
		}
		selectPosition.clear();
	}

	public void clearallSelected() {
		for (RoomDeviceInfo info : mAllDevices) {
			info.isSelect = false;
		}
	}

	public void selectDev() {

	}

	/**
	 * Returns rows in pick order. The toggle never adds the same index twice.
	 */
	public List<RoomDeviceInfo> getSelectDevices() {
		List<RoomDeviceInfo> listDatas = new ArrayList<RoomDeviceInfo>();
		listDatas.clear();
		for (int i = 0; i < selectPosition.size(); i++) {
			listDatas.add(mAllDevices.get(selectPosition.get(i)));
		}
		return listDatas;
	}

	@Override
	public int getCount() {
		return mAllDevices.size();
	}

	@Override
	public Object getItem(int index) {
		return mAllDevices.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int i, View view, ViewGroup arg2) {

		DeviceItemHolder holder;

		if (view == null) {
			holder = new DeviceItemHolder();
			view = View.inflate(mContext, R.layout.item_rsp_device, null);
			holder.deviceLayout = (LinearLayout) view
					.findViewById(R.id.rsp_device_ll);
			holder.nameText = (TextView) view
					.findViewById(R.id.rsp_device_name_tv);
			holder.selectImage = (ImageView) view.findViewById(R.id.select_img);
			holder.arrowImage = (ImageView) view.findViewById(R.id.arrow_iv);
			holder.selectLayout = (LinearLayout) view
					.findViewById(R.id.rsp_dev_select_ll);
			holder.reduceLayout = (FrameLayout) view
					.findViewById(R.id.rsp_dev_reduce_fl);
			holder.increaseLayout = (FrameLayout) view
					.findViewById(R.id.rsp_dev_increase_fl);
			holder.selectNumText = (TextView) view
					.findViewById(R.id.rsp_dev_select_num_tv);
			holder.showNumLayout = (FrameLayout) view
					.findViewById(R.id.show_num_fl);
			holder.lineView = view.findViewById(R.id.line_view);
			holder.itemLayout = (LinearLayout) view
					.findViewById(R.id.item_rsp_device_ll);
			view.setTag(holder);
		} else {
			holder = (DeviceItemHolder) view.getTag();
		}
		final RoomDeviceInfo deviceInfo = mAllDevices.get(i);
		if (ChannelManagement.isNewerApp) {
			holder.lineView.setVisibility(View.VISIBLE);
		} else {
			holder.lineView.setVisibility(View.GONE);
		}
		// The last row hides its divider whatever the newer-app setting is.
		if (i == mAllDevices.size() - 1) {
			holder.lineView.setVisibility(View.GONE);
		}
		if (ChannelManagement.isNewerApp) {
			holder.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.newer_bg2));
			holder.nameText.setTextColor(Color.WHITE);
		}
		holder.nameText.setText(deviceInfo.deviceName);

		// A JUMP_3 row is selected exactly when at least one child is selected. For example, two
		// selected IR keys mark the row and append 2 and the key tip to its name. Rows with
		// originalType 37 are marked but get no count text.
		if (deviceInfo.AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3) {
			deviceInfo.isSelect = false;
			if (deviceInfo.isGateWay) {// 网关
				int selectSum = 0;
				for (int j = 0; deviceInfo.presetLists != null
						&& j < deviceInfo.presetLists.size(); j++) {
					if (deviceInfo.presetLists.get(j).isSelect)
						selectSum++;
				}
				if (selectSum > 0) {
					deviceInfo.isSelect = true;
					holder.nameText.setText(deviceInfo.deviceName + "  "
							+ selectSum + mContext.getString(R.string.select_preset_sum_tip)/*所选场景*/);
				}
			} else if (deviceInfo.originalType == 37) {// 智能灯泡
				int lightSelectSum = 0;
				for (int j = 0; deviceInfo.mAdjustableLightControlInfoList != null
						&& j < deviceInfo.mAdjustableLightControlInfoList.size(); j++) {
					if (deviceInfo.mAdjustableLightControlInfoList.get(j).isSelect)
						lightSelectSum++;
				}
				if (lightSelectSum > 0) {
					deviceInfo.isSelect = true;
				}
			} else {// 红外
				int irKeySelectSum = 0;
				for (int j = 0; deviceInfo.irKeyList != null
						&& j < deviceInfo.irKeyList.size(); j++) {
					if (deviceInfo.irKeyList.get(j).isSelect)
						irKeySelectSum++;
				}
				if (irKeySelectSum > 0) {
					deviceInfo.isSelect = true;
					holder.nameText.setText(deviceInfo.deviceName + "  "
							+ irKeySelectSum + mContext.getString(R.string.select_key_sum_tip));
				}
			}
		}
		if (deviceInfo.isSelect) {
			holder.selectImage.setSelected(true);
			holder.nameText.setSelected(true);

			// The counter is hidden when counts are off and for isKey, gateway and originalType 37
			// rows.
			if (!isShowSelectNum || deviceInfo.isKey || deviceInfo.isGateWay
					|| deviceInfo.originalType == 37) {
				holder.selectLayout.setVisibility(View.GONE);
			} else {
				holder.selectNumText.setText("" + deviceInfo.rspSelectSum);
				holder.selectLayout.setVisibility(View.VISIBLE);
				holder.reduceLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View line) {
						// At a count of 1, reduce clicks the row instead. That deselects it,
						// removes its index and resets the count to 1.
						if (deviceInfo.rspSelectSum == 1) {
							holder.deviceLayout.performClick();
						} else {
							deviceInfo.rspSelectSum--;
						}
						holder.selectNumText.setText("" + deviceInfo.rspSelectSum);
					}
				});
				holder.increaseLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View line) {
						// The count stops at 10. A further tap shows a toast and leaves the count
						// at 10.
						if (deviceInfo.rspSelectSum >= 10) {
							ToastUtils.showShort(
									mContext,
									mContext.getString(R.string.tx_select_dev_tip)
									);
						} else {
							deviceInfo.rspSelectSum++;
						}
						holder.selectNumText.setText("" + deviceInfo.rspSelectSum);
					}
				});
				// The empty listener makes the counter area clickable, so a tap on it does
				// nothing.
				holder.showNumLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					}
				});
			}
		} else { //点击取消
			holder.selectImage.setSelected(false);
			holder.nameText.setSelected(false);

			// The counter layout is only touched when counts are shown at all.
			if (isShowSelectNum)
				holder.selectLayout.setVisibility(View.GONE);
		}

		// Switches the selector drawable between the single-select and multi-select looks.
		if(!ismulSelect) {
			holder.selectImage.setImageResource(R.drawable.selector_rsp_device_select_single);
		}
		else {
			holder.selectImage.setImageResource(R.drawable.selector_rsp_device_select);
		}

		if (deviceInfo.AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3) {
			holder.arrowImage.setVisibility(View.VISIBLE);
		} else {
			holder.arrowImage.setVisibility(View.GONE);
		}

		holder.deviceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View line) {
				if (deviceInfo.AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.JUMP_3) {
					if (deviceInfo.isGateWay) { // 网关
						// Each JUMP_3 kind goes to a different listener method, with true as the
						// second argument; the selection itself is made outside this adapter.
						callBack.onDeviceRemoved(deviceInfo, true);
					} else if (deviceInfo.originalType == 37) {  // 情景灯泡
						callBack.onDeviceModified(deviceInfo, true);
					} else { // 红外
						callBack.onDeviceAdded(deviceInfo, true);
					}
				} else {
					deviceInfo.isSelect = !deviceInfo.isSelect;

					if (deviceInfo.isSelect) {
						if (!ismulSelect) { // 点击选中
							// In single-select mode, earlier tracked picks are cleared first. With
							// row 2 picked, tapping row 5 clears row 2's flag and empties the
							// positions, then records 5.
							if (LastSelectPosition != -1) {
								clearSelectedRoomDeviceInfo();
							}
							LastSelectPosition = i;
						}
						if (!selectPosition.contains(i)) {
							selectPosition.add(i);
						}
					} else { // 点击取消
						// Deselecting resets the count to 1 and removes every matching position.
						// The loop index steps back after each removal so no entry is skipped.
						deviceInfo.rspSelectSum = 1;
						for (int j = 0; j < selectPosition.size(); j++)
							if (selectPosition.get(j) == i) {
								LastSelectPosition = -1;
								selectPosition.remove(j);
								j--;
							}
					}
					// Runs after every toggle of a plain row, so the owner can redraw. This
					// adapter never calls notifyDataSetChanged after a tap itself.
					mChangeUiCallBack.onStart();
				}
			}
		});
		return view;
	}

	class DeviceItemHolder {
		LinearLayout deviceLayout, selectLayout, itemLayout;
		TextView nameText, selectNumText;
		ImageView selectImage, arrowImage;
		FrameLayout reduceLayout, increaseLayout, showNumLayout;
		View lineView;
	}
}
