/*
 * Shows devices as a tappable list in which a tap toggles the row's isSelect flag, in multi-select
 * mode or, when ismulSelect is false, single-select mode. The flags live on the RoomDeviceInfo
 * objects, while selectPosition records picked row indexes in pick order and LastSelectPosition
 * the latest pick. setData rebuilds both from flags already set on the given devices, and
 * getSelectDevices reads the devices back through selectPosition. Each tap that adds or removes an
 * index is reported through the optional callback.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class AddLifeRspDeviceAdapter extends BaseAdapter{
	
	private Context mContext;
	/**
	 * Row of the latest pick, or -1 when there is none; setData sets it to the last pre-selected
	 * row.
	 */
	private int LastSelectPosition=-1;
    private List<RoomDeviceInfo> mAllDevices = new ArrayList<>();
    /**
     * Decides both the indicator drawable and whether a new pick clears earlier ones. Flipping it
     * keeps current selections.
     */
    private boolean ismulSelect=true;
	public boolean isIsmulSelect() {
		return ismulSelect;
	}
	public void setIsmulSelect(boolean ismulSelect) {
		this.ismulSelect = ismulSelect;
	}
	public AddLifeRspDeviceAdapter(Context context){
    	mContext = context;
    }
	public interface AddLifeScenarioDeviceCallBack {
        void selectitemChanged(RoomDeviceInfo element,boolean selected);
    }

    private AddLifeScenarioDeviceCallBack callBack;
    public void setCallBack(AddLifeScenarioDeviceCallBack callBack) {
        this.callBack = callBack;
    }
    /**
     * The selection indexes are rebuilt from the isSelect flags already set on the incoming
     * objects, and those flags are kept.
     */
    public void setData(List<RoomDeviceInfo> allDevicesstate){
    	this.mAllDevices.clear();	
    	this.selectPosition.clear();
    	this.LastSelectPosition=-1;
    	this.mAllDevices.addAll(allDevicesstate);
    	for (int i = 0; i < mAllDevices.size(); i++) {
    		if (mAllDevices.get(i).isSelect) {
    			selectPosition.add(i);
    			LastSelectPosition=i;
    		}
    	}
    	notifyDataSetChanged();    
    }
    /**
     * Clears the flags of recorded rows and the index list, but leaves LastSelectPosition to the
     * caller.
     */
    private void clearSelectedRoomDeviceInfo(){
    	for (int selectedIndex : selectPosition) {
    		mAllDevices.get(selectedIndex).isSelect=false;
    	}
    	selectPosition.clear();
    }
   
   /**
    * Selected row indexes, kept in step with the isSelect flags, in the order rows were picked.
    */
   private List<Integer> selectPosition=new ArrayList<Integer>();

    /**
     * Returns devices in pick order, or in row order straight after setData. The list is new but
     * holds the adapter's own objects.
     */
    public List<RoomDeviceInfo> getSelectDevices(){
        List<RoomDeviceInfo> ret = new ArrayList<>();
        ret.clear();
        for (int i = 0; i < selectPosition.size(); i++) {
        	ret.add(mAllDevices.get(selectPosition.get(i)));
		}
        return ret;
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
	public View getView( final int position, View convertView, ViewGroup parent) {
		AddLifeRspDeviceViewHolder mViewHolder = null;
		if(convertView == null){
			mViewHolder = new AddLifeRspDeviceViewHolder();
			convertView = View.inflate(mContext, R.layout.item_rsp_device, null);
			mViewHolder.deviceLayout = (LinearLayout)convertView.findViewById(R.id.rsp_device_ll);
			mViewHolder.deviceNameText = (TextView)convertView.findViewById(R.id.rsp_device_name_tv);
			mViewHolder.selectImage = (ImageView)convertView.findViewById(R.id.select_img);
			convertView.setTag(mViewHolder);
		}else{		
			mViewHolder = (AddLifeRspDeviceViewHolder)convertView.getTag();
		}
		final RoomDeviceInfo device = mAllDevices.get(position);
		mViewHolder.deviceNameText.setText(device.deviceName);
		if(device.isSelect)
			mViewHolder.deviceLayout.setSelected(true);
		else
			mViewHolder.deviceLayout.setSelected(false);	
		if (!ismulSelect) {
			mViewHolder.selectImage.setImageResource(R.drawable.selector_rsp_device_select_single);
		}else {
			mViewHolder.selectImage.setImageResource(R.drawable.selector_rsp_device_select);
		}
		mViewHolder.deviceLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				// The flag flips first, so the branch below sees the new state.
				device.isSelect = !device.isSelect;
				if (device.isSelect) {//选中
					LogHelper.d("", "LastSelectPosition =" + LastSelectPosition);
					// Single mode, worked through: with row 2 selected, tapping row 5 sets its
					// flag, clears row 2's flag and the index list, records 5 as last and adds it,
					// leaving [5]. The cleared row gets no callback.
					if (!ismulSelect) {
						if (LastSelectPosition!=-1) {
							clearSelectedRoomDeviceInfo();
						}
						LastSelectPosition=position;	
					}				
					selectPosition.add(position);
					if (callBack != null){			
            		callBack.selectitemChanged(device, device.isSelect);
            		}					
				}else{
					// Removes this row's index and reports the deselection. LastSelectPosition
					// returns to -1 in either mode.
					for (int j = 0; j < selectPosition.size(); j++) {
						int	selectPositionindex=selectPosition.get(j);//选中position
				    if (selectPositionindex==position) {
				    	LastSelectPosition=-1;
				    	selectPosition.remove(j);
				    	if (callBack != null){
                    	callBack.selectitemChanged(device, device.isSelect);
                    	}
					}
					} 		
				}		
			    // Redraws every row so flags cleared in single mode show at once.
			    notifyDataSetChanged();
			}
		});
		return convertView;
	}
	class AddLifeRspDeviceViewHolder{
		LinearLayout deviceLayout;
		TextView deviceNameText;
		ImageView selectImage;
	}
}
