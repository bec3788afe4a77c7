/*
 * Shows the devices found by a LAN search, plus a footer row with a finish button unless the
 * adapter is in gateway mode. addAll replaces the results, changeCheck marks one entry as checked
 * and clears the rest, and getCheckItem returns the first checked entry. getView shows an "added"
 * label on checked rows and a choose icon on rows whose isSelect flag is set. checkCameraUid scans
 * the stored device table for a matching UID.
 */
package com.sylato.calvanix.p2phd.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tutk.IOTC.LanSearchResult;
import com.sylato.db.DatabaseManager;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchP2PLanDeviceAdapter extends BaseAdapter{
	private Context mContext;
	private String cameraName = "admin";
	private String cameraPwd = "admin";
	private List<LanSearchResult> mList = new ArrayList<LanSearchResult>();
	private Handler mHandler;
	private boolean isNext = false;
	/**
	 * When true, getCount and getItem leave out the footer row.
	 */
	private boolean mIsFromGateWay = false;

	private List<LanSearchResult> mSelectedCamera = new ArrayList<LanSearchResult>();
	
	
	public SearchP2PLanDeviceAdapter(Context mContext){
		this.mContext = mContext;
	}

	
	public void setIsFromGateWay(boolean are){
		this.mIsFromGateWay = are;
	}
	
	public void setHandle(Handler handler){
		this.mHandler = handler;
	}
	
	/**
	 * Entries are copied into the adapter's own list, so the caller's list can change later
	 * without affecting the rows until the next addAll.
	 */
	public void addAll(List<LanSearchResult> mList){
		this.mList.clear();
		for(int i = 0; i < mList.size(); i++){
			this.mList.add(mList.get(i));
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns null when the list is empty or nothing is checked; after changeCheck with an
	 * in-range position, only that entry is checked.
	 */
	public LanSearchResult getCheckItem(){
		LanSearchResult item = null;
		for(int i = 0; i < mList.size(); i++){
			if(mList.get(i).isCheck){
				item = mList.get(i);
				break;
			}
		}
		return item;
	}
	
	/**
	 * A position outside 0..size-1, such as the footer index size, leaves every entry unchecked.
	 */
	public void changeCheck(int position){
		for(int i = 0; i < mList.size(); i++){
			if(i == position){
				mList.get(i).isCheck = true;
			}else{
				mList.get(i).isCheck = false;
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Example: three results give 4 rows outside gateway mode, the last being the footer, and
		// 3 rows in gateway mode; an empty list gives 0 either way, so the footer never shows on
		// its own.
		int count = 0;
		if (!mIsFromGateWay) {
			if (mList.size() != 0)
				count = mList.size() + 1;
		} else {
			if (mList.size() != 0)
				count = mList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		if (!mIsFromGateWay) {
			// The footer position returns the boxed Integer 0 instead of a search result.
			return (position < mList.size()) ? mList.get(position) : 0;
		} else {
			return mList.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DeviceViewHolder holder = null;
		// A holder is built only when a row is inflated; recycled rows reuse the one stored in
		// their tag.
		if (null == convertView) {
			convertView = View.inflate(mContext, R.layout.item_deivce_list,
					null);
			holder = new DeviceViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.deivce_name_tv);
			holder.chooseView = (ImageView) convertView
					.findViewById(R.id.choose_iv);
			holder.ipView = (TextView) convertView
					.findViewById(R.id.deivce_ip_tv);
			holder.addedView = (TextView) convertView
					.findViewById(R.id.has_add_iv);
			holder.footerLayout = (LinearLayout) convertView
					.findViewById(R.id.footer_lan);
			holder.rootLayout = (LinearLayout) convertView
					.findViewById(R.id.item_root);
			convertView.setTag(holder);
		} else {
			holder = (DeviceViewHolder) convertView.getTag();
		}
		
		// The index equal to the list size is the footer, which getCount counts only outside
		// gateway mode; showing it hides the device row, the label and the icon.
		if (position == mList.size()) {
			holder.footerLayout.setVisibility(View.VISIBLE);
			holder.rootLayout.setVisibility(View.GONE);
			holder.addedView.setVisibility(View.GONE);
			holder.chooseView.setVisibility(View.GONE);
			Button selectFinishBtn = (Button) holder.footerLayout
					.findViewById(R.id.camera_select_finish);
		} else {
			LanSearchResult dev = mList.get(position);
			// Both layouts are set on every call because a recycled row may have been the footer
			// last time.
			holder.footerLayout.setVisibility(View.GONE);
			holder.rootLayout.setVisibility(View.VISIBLE);

			if (dev != null) {
				holder.nameView.setText(dev.UID);
				holder.ipView.setText(mContext.getText(R.string.ipadd)
						+ dev.IP);
				// Each flag sets visibility both ways so a recycled row drops the state of the
				// device it showed before.
				if(dev.isCheck){
					holder.addedView.setVisibility(View.VISIBLE);
				}else {
					holder.addedView.setVisibility(View.GONE);
				} 
				if (dev.isSelect) {
					holder.chooseView.setVisibility(View.VISIBLE);
				} else {
					holder.chooseView.setVisibility(View.GONE);
				}
			}
		}

		return convertView;
	}

	class DeviceViewHolder {
		TextView nameView;
		TextView ipView;
		ImageView chooseView;
		TextView addedView;
		LinearLayout footerLayout;
		LinearLayout rootLayout;
	}
	/**
	 * Reads up to 50 rows of the device table ordered by _id, since the LIMIT is carried in the
	 * order clause. It builds a DeviceInfo for each row and stops at the first whose UID equals
	 * the argument. It returns false for an empty table or when no row matches.
	 */
	protected boolean checkCameraUid(String  UID){
		boolean isAdded = false;
		mContext.getResources();
		DatabaseManager manager = new DatabaseManager(mContext);

		SQLiteDatabase db = manager.getReadableDatabase();

		Cursor cursor = db
				.query("device",
						new String[] { "_id",
								"dev_nickName",
								"dev_uid",
								"dev_name",
								"dev_pwd",
								"view_acc",
								"view_pwd",
								"event_notification",
								"adddevice_time",
								"snapshot",
								"ask_format_sdcard",
								"camera_public",
								"is_harassment",
								"is_pushoff",
								"pushoff_device_time" },
						null, null, null, null,
						"_id LIMIT 50");
		while (cursor.moveToNext()) {
			long id = cursor.getLong(0);
			String nickname = cursor.getString(1);
			String uid = cursor.getString(2);
			String view_acc = cursor.getString(5);
			String view_pwd = cursor.getString(6);
			int event_notification = cursor.getInt(7);
			int add_device_time = cursor.getInt(8);
			cursor.getBlob(9);
			cursor.getInt(10);
			cursor.getInt(11);
			cursor.getInt(12);
			DeviceInfo mDeviceInfo = new DeviceInfo(id, uid, nickname, uid,
					view_acc, view_pwd, "", event_notification,
					add_device_time, null);
			LogHelper.d(this.getClass().getSimpleName(), "数据库中设备：+  nickName"
					+ mDeviceInfo.nickName + "  UID:" + mDeviceInfo.UID
					+ "  adddevice_time:" + mDeviceInfo.adddevice_time);
			if(mDeviceInfo.UID.equals(UID)){
				isAdded = true;
				break;
			}
		}
		// The cursor is closed before its database, and both are closed on either outcome of the
		// scan.
		cursor.close();
		db.close();
		return isAdded;
	}
}
