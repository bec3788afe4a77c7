/*
 * Lists the home appliances of one parent device, followed by a final add row. A tap on a device
 * row goes through goHomeDeviceControl. That method picks a control activity from the bean's
 * bTabType and passes the bean as the "device" extra. A tap on the add row opens
 * EyedotAddHomeDeviceActivity with the constructor's parent RoomDeviceInfo as "roomdeviceInfo".
 */
package com.sylato.calvanix.EyedotApp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.sylato.calvanix.AppliancesAirConditioningControlActivity;
import com.sylato.calvanix.AppliancesBackgroundMusicActivity;
import com.sylato.calvanix.AppliancesBookDvdActivity;
import com.sylato.calvanix.AppliancesFreshAirActivity;
import com.sylato.calvanix.AppliancesOverheadProjectorActivity;
import com.sylato.calvanix.AppliancesSTBActivity;
import com.sylato.calvanix.AppliancesTVAtivity;
import com.sylato.calvanix.EyedotApp.EyedotAddHomeDeviceActivity;
import com.sylato.calvanix.EyedotAppliancesAirConditioningControlActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.RoomDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 宜盯家电设备列表的adapter
 */
public class EyedotHomeDeviceAdapter extends BaseAdapter{

	private Context mContext;

	private List<RoomDeviceInfo> mRoomDeviceInfoList;
	/**
	 * Parent device from the constructor; it is only sent to the add screen and is never shown in
	 * a row.
	 */
	private RoomDeviceInfo mRoomDeviceInfo;

	public EyedotHomeDeviceAdapter(Context mContext,RoomDeviceInfo info){
		this.mContext=mContext;
		mRoomDeviceInfoList=new ArrayList<RoomDeviceInfo>();
		mRoomDeviceInfo=info;
	}

	public void setData(List<RoomDeviceInfo> roomDeviceInfoList){
		mRoomDeviceInfoList.clear();
		mRoomDeviceInfoList.addAll(roomDeviceInfoList);
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		// One extra position for the add row, so an empty list still shows it.
		return mRoomDeviceInfoList.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// The add row has no bean, so its position is returned as an Integer.
		return position==mRoomDeviceInfoList.size()?position:mRoomDeviceInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeDeviceViewHolder viewHolder=null;
		if(convertView==null){
			viewHolder=new HomeDeviceViewHolder();
			convertView=View.inflate(mContext, R.layout.item_eyedot_home_deivce,null);
			viewHolder.nameText=(TextView) convertView.findViewById(R.id.newer_home_device_name_tv);
			viewHolder.deviceLayout=(RelativeLayout) convertView.findViewById(R.id.home_device_rel);
			viewHolder.addLayout=(RelativeLayout) convertView.findViewById(R.id.home_device_add_rel);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(HomeDeviceViewHolder) convertView.getTag();
		}

		// The add row is the index equal to the list size, e.g. index 3 for 3 devices. Each branch
		// sets both layouts because a view can be recycled between the two kinds.
		if(position==mRoomDeviceInfoList.size()){
			viewHolder.addLayout.setVisibility(View.VISIBLE);
			viewHolder.deviceLayout.setVisibility(View.GONE);

			// Each branch sets a new click listener, so a recycled view drops the action of the
			// row it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,EyedotAddHomeDeviceActivity.class);
					intent.putExtra("roomdeviceInfo", mRoomDeviceInfo);
					mContext.startActivity(intent);
				}
			});
		}else{
			viewHolder.addLayout.setVisibility(View.GONE);
			viewHolder.deviceLayout.setVisibility(View.VISIBLE);
			// Final so the click handler opens the bean bound here, not whatever the view shows
			// later.
			final RoomDeviceInfo deviceInfo = mRoomDeviceInfoList.get(position);
			viewHolder.nameText.setText(deviceInfo.deviceName);

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goHomeDeviceControl(deviceInfo);
				}
			});
		}

		return convertView;
	}

	/**
	 * Public, so it can be called from outside the list too. A bTabType with no case, such as 6,
	 * starts nothing.
	 */
	public void goHomeDeviceControl(RoomDeviceInfo roomDeviceInfo){
		switch(roomDeviceInfo.bTabType){
		case 0://空调
			// The air conditioner has two screens: suffix "25" opens the Eyedot variant, and any
			// other suffix opens the general one. Both get the bean under "device".
			if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
				Intent intent = new Intent(mContext,EyedotAppliancesAirConditioningControlActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtra("device", roomDeviceInfo);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}else{
				Intent intent = new Intent(mContext,AppliancesAirConditioningControlActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtra("device", roomDeviceInfo);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}

			break;
		// Each remaining case follows the same pattern, each with its own activity class.
		case 1://dvd
			Intent intent1 = new Intent(mContext,AppliancesBookDvdActivity.class);
			Bundle bundle1 = new Bundle();
			intent1.putExtra("device", roomDeviceInfo);
			intent1.putExtras(bundle1);
			mContext.startActivity(intent1);
			break;
		case 2://机顶盒
			Intent intent2 = new Intent(mContext,AppliancesSTBActivity.class);
			Bundle bundle2 = new Bundle();
			intent2.putExtra("device", roomDeviceInfo);
			intent2.putExtras(bundle2);
			mContext.startActivity(intent2);
			break;
		case 3://背景音乐
			Intent intent3 = new Intent(mContext,AppliancesBackgroundMusicActivity.class);
			Bundle bundle3 = new Bundle();
			intent3.putExtra("device", roomDeviceInfo);
			intent3.putExtras(bundle3);
			mContext.startActivity(intent3);
			break;
		case 4://投影仪
			Intent intent4 = new Intent(mContext,AppliancesOverheadProjectorActivity.class);
			Bundle bundle4 = new Bundle();
			intent4.putExtra("device", roomDeviceInfo);
			intent4.putExtras(bundle4);
			mContext.startActivity(intent4);
			break;
		case 5://新风控制器
			Intent intent5 = new Intent(mContext,AppliancesFreshAirActivity.class);
			Bundle bundle5 = new Bundle();
			intent5.putExtra("device", roomDeviceInfo);
			intent5.putExtras(bundle5);
			mContext.startActivity(intent5);
			break;
		case 7://tv
			Intent intent7 = new Intent(mContext,AppliancesTVAtivity.class);
			Bundle bundle7 = new Bundle();
			intent7.putExtra("device", roomDeviceInfo);
			intent7.putExtras(bundle7);
			mContext.startActivity(intent7);
			break;


		}
	}

	class HomeDeviceViewHolder{
		TextView nameText;
		RelativeLayout deviceLayout,addLayout;
	}

}
