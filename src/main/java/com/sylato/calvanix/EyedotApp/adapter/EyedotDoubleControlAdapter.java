/*
 * Backs a ListView of paired-control devices followed by one extra add row. setData replaces the
 * device list, and getCount reports one more than its size. getView turns the row at index size
 * into the add row, whose click calls the registered AddDoubleControlDeviceInterface. Device rows
 * show the room name and the device name separated by three spaces. When
 * ChannelManagement.isNewerApp is false, the separator lines and texts get the older colors.
 */
package com.sylato.calvanix.EyedotApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.view.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 宜盯互控的adapter
 */
public class EyedotDoubleControlAdapter extends BaseAdapter{

	private Context mContext;
	
	private List<RoomDeviceInfo> mRoomDeviceInfoList;
	/**
	 * Optional listener for the add row; the click handler checks it for null, so a tap before
	 * setAddDoubleControlDeviceInterface does nothing.
	 */
	private AddDoubleControlDeviceInterface mAddDoubleControlDeviceInterface;
	private DelLifeScenarioDeviceCallBack callBack;
	
	public EyedotDoubleControlAdapter(Context mContext){
		this.mContext=mContext;
		mRoomDeviceInfoList=new ArrayList<RoomDeviceInfo>();
	}
	
	public void setAddDoubleControlDeviceInterface(AddDoubleControlDeviceInterface mAddDoubleControlDeviceInterface){
		this.mAddDoubleControlDeviceInterface=mAddDoubleControlDeviceInterface;
	}
	
	public void setCallBack(DelLifeScenarioDeviceCallBack callBack){
		this.callBack = callBack;
	}
	
	public void setData(List<RoomDeviceInfo> roomDeviceInfoList){
		mRoomDeviceInfoList.clear();
		mRoomDeviceInfoList.addAll(roomDeviceInfoList);
		notifyDataSetChanged();
	}
	

	@Override
	public int getCount() {
		// The extra slot is the add row, so an empty list still yields one row.
		return mRoomDeviceInfoList.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// The add row has no bean, so for it the position is returned as an Integer; callers must
		// check the type.
		return position<mRoomDeviceInfoList.size()?mRoomDeviceInfoList.get(position):position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DoubleControlViewHolder viewHolder=null;
		if(convertView==null){
			viewHolder=new DoubleControlViewHolder();
			convertView=View.inflate(mContext, R.layout.item_double_control_device,null);
			viewHolder.infoText=(AlwaysMarqueeTextView) convertView.findViewById(R.id.device_info_tv);
			viewHolder.spaceView=convertView.findViewById(R.id.space_view);
			viewHolder.doubleControlLayout=(RelativeLayout) convertView.findViewById(R.id.double_control_rel);
			viewHolder.addDeviceLayout=(RelativeLayout) convertView.findViewById(R.id.newer_add_double_control_device_rel);
			viewHolder.lineView2 = convertView.findViewById(R.id.line_view2);
			viewHolder.lineView = convertView.findViewById(R.id.line_view);
			viewHolder.addDeviceText = (TextView)convertView.findViewById(R.id.add_device_tv);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(DoubleControlViewHolder) convertView.getTag();
		}
		
		// Only the older style is applied here; when the flag is true, the colors from the layout
		// file remain.
		if(!ChannelManagement.isNewerApp){
			viewHolder.lineView2.setBackgroundColor(mContext.getResources().getColor(R.color.newer_bg_thirty_percent_black));
			viewHolder.lineView.setBackgroundColor(mContext.getResources().getColor(R.color.newer_bg_thirty_percent_black));
			viewHolder.addDeviceText.setTextColor(mContext.getResources().getColor(R.color.netgate_tx_color));
			viewHolder.infoText.setTextColor(mContext.getResources().getColor(R.color.netgate_tx_color));
		}
		
		// With 2 devices, rows 0 and 1 show devices and row 2 is the add row. Both layouts are
		// toggled on every bind because convertView may come from the other kind of row.
		if(position==mRoomDeviceInfoList.size()){
			viewHolder.doubleControlLayout.setVisibility(View.GONE);
			viewHolder.addDeviceLayout.setVisibility(View.VISIBLE);
		}else{
			viewHolder.doubleControlLayout.setVisibility(View.VISIBLE);
			viewHolder.addDeviceLayout.setVisibility(View.GONE);
			RoomDeviceInfo roomDeviceInfo = mRoomDeviceInfoList.get(position);
			viewHolder.infoText.setText(roomDeviceInfo.mRoomName+"   "+roomDeviceInfo.deviceName);
		}
		
		// The listener is attached on every bind, but the add layout is hidden on device rows, so
		// it only reacts on the add row.
		viewHolder.addDeviceLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mAddDoubleControlDeviceInterface!=null)mAddDoubleControlDeviceInterface.addDoubleControlDevice();
			}
		});
		
		return convertView;
	}
	
	class DoubleControlViewHolder{
		
		RelativeLayout doubleControlLayout,addDeviceLayout;
		AlwaysMarqueeTextView infoText;
		View spaceView;
		View lineView,lineView2;
		TextView addDeviceText;
	}
	
	/**
	 * 增加添加设备的接口事件
	 */
	public interface AddDoubleControlDeviceInterface{
		/**
		 * Called with no arguments when the add row is tapped.
		 */
		public void addDoubleControlDevice();
	}
	/**
	 * Callback type for removing a device; an instance is stored through setCallBack.
	 */
	public interface DelLifeScenarioDeviceCallBack{
		public void delDevice(RoomDeviceInfo info);
	}
	

}
