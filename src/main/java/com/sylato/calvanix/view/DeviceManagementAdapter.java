/*
 * Groups sensor records by room and shows them as one flat list of room headers and sensor rows.
 * setData makes one SensorList per RoomInfo, seeded with a ValueHolder for the room index, adds
 * the sensors whose defence index matches, and sorts each group. getCount adds up the group
 * counts, and getItem walks the groups to turn a flat position into a position inside one group.
 * getView draws a ValueHolder item as a room-name header and any other item as a sensor row.
 * Sensors whose defence index matches no room appear in no group.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.calvanix.bean.SensorList;
import com.calvanix.bean.ValueHolder;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.RoomInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceManagementAdapter extends BaseAdapter implements View.OnClickListener
{
	/**
	 * Holds a copy of the full sensor list as passed to setData.
	 */
	private List<AVIOCTRLDEFs.sSensorInfoType> msSensorInfoTypeList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
	private List<RoomInfo>	mRoomlist = new ArrayList<RoomInfo>();
	private List<SensorList> mroom_sSensorInfoTypeList = new ArrayList<SensorList>();
	List<String> slist = new ArrayList<String>();
	int count = 0;

	private Context mContext;
	SensorList catagory;
	
	public DeviceManagementAdapter(Context context)
	{
		this.mContext = context;
	}
	
	public DeviceManagementAdapter(Context context,SensorList ca)
	{
		this.mContext = context;
		this.catagory = ca;
	}
	
	/**
	 * Compares every room with every sensor. A sensor listed twice is added twice, and if two
	 * rooms share an index, their sensors appear under both rooms. Each group is sorted once here,
	 * before it is published.
	 */
	public void setData(List<AVIOCTRLDEFs.sSensorInfoType> list,List<RoomInfo> roomlist)
	{
		List<SensorList> list2 = new ArrayList<SensorList>();
		list2.clear();
		mroom_sSensorInfoTypeList.clear();
		msSensorInfoTypeList.clear();
		this.msSensorInfoTypeList.addAll(list);
		mRoomlist.clear();
		mRoomlist.addAll(roomlist);
		
		
		for(RoomInfo ri : roomlist)
		{
			int index = ri.getRoomIndex();

			ValueHolder value = new ValueHolder(index);

			SensorList sensorlist = new SensorList(value);

			for(int i = 0; i < list.size();i++)
			{
				AVIOCTRLDEFs.sSensorInfoType t = list.get(i);

				if(index == t.getbDefenceIndex())
				{
					sensorlist.addSensor(t);
				}
	
			}
			sensorlist.sortSensors();
			list2.add(sensorlist);
		}

		mroom_sSensorInfoTypeList.addAll(list2);
		this.notifyDataSetChanged();
	}
	
	
	/**
	 * Linear search that returns the first room with this index. When no room matches, it falls
	 * back to the "others" string; appending "" turns that CharSequence into a String.
	 */
	public String getRoomNamebyIndex(int index)
	{
		String result = "";
		for(RoomInfo ri:mRoomlist)
		{
			if(ri.getRoomIndex() == index)
			{
				result = ri.getRoomName();
				return result;
			}
		}
		result = mContext.getText(R.string.others) + "";

		return result;
	}
	
	
	/**
	 * Worked out again on every call by adding the group counts; getItem calls it for its bounds
	 * check, so each lookup walks the groups twice.
	 */
	@Override
	public int getCount() {
		int count = 0;
		if(mroom_sSensorInfoTypeList != null)
		{
			for(SensorList sl : mroom_sSensorInfoTypeList)
			{
				count += sl.getCount();
			}
		}
		
		return count;
	}

	@Override
	public Object getItem(int position) {

		// Subtracts whole groups until the position falls inside one. For example, with groups of
		// 3 and 2 items, position 4 skips the first group (3 > 4 is false, so count becomes 3) and
		// lands in the second as sl.getItem(1). Position equal to getCount passes the check, but
		// no group matches it, so it returns null.
		if(mroom_sSensorInfoTypeList == null  || position < 0 || position > getCount())
		{
			return null;
		}
		else
		{
			int count = 0;
			for(SensorList sl : mroom_sSensorInfoTypeList)
			{
				int room_count = sl.getCount();
				if(room_count + count > position)
				{
					return sl.getItem(position - count);
				}
				else
				{	
					count += room_count;
				}
			}
			return null;
			
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		if(convertView==null)
		{
			holder = new ItemViewHolder();
			convertView = View.inflate(mContext, R.layout.item_devicemanager_list, null);
			
			holder.deviceLayout = (LinearLayout)convertView.findViewById(R.id.device_ll);
			holder.deviceNameText = (TextView)convertView.findViewById(R.id.device_name_tx2);
			holder.deleteText = (TextView)convertView.findViewById(R.id.tx_del);
			holder.locationText = (TextView)convertView.findViewById(R.id.device_location);
			holder.deviceRelLayout = (RelativeLayout)convertView.findViewById(R.id.device_rel);
			holder.arrowImage = (ImageView)convertView.findViewById(R.id.imageView1_arrow);
			holder.localLayout = (LinearLayout)convertView.findViewById(R.id.local_ll);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ItemViewHolder)convertView.getTag();
		}
		
		
		Object obj = getItem(position);
		
		String name;

		// Room headers show the location text. They hide the name and arrow as INVISIBLE rather
		// than GONE, so the row keeps its layout.
		if(obj instanceof ValueHolder)
		{
			name =  getRoomNamebyIndex(((ValueHolder)obj).getValue());
			holder.locationText.setVisibility(View.VISIBLE);
			holder.arrowImage.setVisibility(View.INVISIBLE);
			holder.deviceNameText.setVisibility(View.INVISIBLE);
			holder.locationText.setText(name);			
		}
		else
		{
			// IR keys take their hongwaiName as a prefix and cameras take the localized camera
			// label. isIRkey is checked first, so it wins when both flags are set.
			if(((AVIOCTRLDEFs.sSensorInfoType)obj).isIRkey)
				holder.deviceNameText.setText(((AVIOCTRLDEFs.sSensorInfoType)obj).hongwaiName+"-"+((AVIOCTRLDEFs.sSensorInfoType)obj).getNameStr());
			else if(((AVIOCTRLDEFs.sSensorInfoType)obj).isCamera)
				holder.deviceNameText.setText(CalvaNixApplication.getInstance().getString(R.string.camera)+"-"+((AVIOCTRLDEFs.sSensorInfoType)obj).getNameStr());
			else
				holder.deviceNameText.setText(((AVIOCTRLDEFs.sSensorInfoType)obj).getNameStr());
			
			holder.locationText.setVisibility(View.INVISIBLE);
			holder.arrowImage.setVisibility(View.VISIBLE);
			holder.deviceNameText.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
	
	}
	
	/**
	 * Holds one row's child views in its tag; only the name, location and arrow views are changed
	 * in getView.
	 */
	class ItemViewHolder
	{
		LinearLayout	deviceLayout;
		TextView	deviceNameText;
		TextView	deleteText;
		TextView	locationText;
		RelativeLayout deviceRelLayout;
		ImageView	arrowImage;
		LinearLayout localLayout;
	}
}
