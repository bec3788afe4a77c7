/*
 * Lists discovered LAN devices, one row per DeviceInfo, showing its DevUid and IP address. setData
 * copies the supplied list into the adapter and redraws. getView inflates item_udp_deivce_list
 * only when no recycled row is given, caches its four widgets in a holder in the tag, and rebinds
 * them for every position.
 */
package com.sylato.calvanix.UDPhd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchUdpLanDeviceAdapter extends BaseAdapter {
	Context mContext;
	private List<DeviceInfo> mDeviceInfoList = new ArrayList<DeviceInfo>();

	public SearchUdpLanDeviceAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public void setData(List<DeviceInfo> mDeviceInfoList) {  
		this.mDeviceInfoList.clear();
		this.mDeviceInfoList.addAll(mDeviceInfoList);
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return mDeviceInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDeviceInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeviceViewHolder mDeviceViewHolder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_udp_deivce_list,
					null);
			mDeviceViewHolder = new DeviceViewHolder();

			mDeviceViewHolder.nameView = (TextView) convertView
					.findViewById(R.id.deivce_name_tv);
			mDeviceViewHolder.ipView = (TextView) convertView
					.findViewById(R.id.deivce_ip_tv);
			mDeviceViewHolder.footerLayout = (LinearLayout) convertView
					.findViewById(R.id.footer_lan);
			mDeviceViewHolder.itemRootLayout = (LinearLayout) convertView
					.findViewById(R.id.item_root);
			convertView.setTag(mDeviceViewHolder);
		}
		mDeviceViewHolder = (DeviceViewHolder) convertView.getTag();

		DeviceInfo mDeviceInfo = mDeviceInfoList.get(position);
		// Every bound row hides the footer and shows the root, so a recycled row never keeps the
		// visibility it had before.
		mDeviceViewHolder.footerLayout.setVisibility(View.GONE);
		mDeviceViewHolder.itemRootLayout.setVisibility(View.VISIBLE);
		// A null entry leaves the row's text untouched, which for a recycled row means the
		// previous device's name and IP stay visible.
		if (mDeviceInfo != null) {
			mDeviceViewHolder.nameView.setText(mDeviceInfo.DevUid);
			// The label is the ipadd string resource followed directly by getIPAddr(), with no
			// separator added here.
			mDeviceViewHolder.ipView.setText(mContext
					.getText(R.string.ipadd) + mDeviceInfo.getIPAddr());
		}
		return convertView;
	}

	class DeviceViewHolder {
		/**
		 * 设备名称
		 */
		TextView nameView;
		/**
		 * ip
		 */
		TextView ipView;
		LinearLayout footerLayout;
		LinearLayout itemRootLayout;
	}

}
