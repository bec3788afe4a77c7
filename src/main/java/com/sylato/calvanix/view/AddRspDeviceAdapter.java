/*
 * Lists devices for picking, where a tap toggles a row's isSelect flag in multi-select mode or,
 * when ismulSelect is false, replaces the previous pick. Selection state is held twice: the flag
 * on each RoomDeviceInfo, and selectPosition, the picked row indexes in pick order, which
 * getSelectDevices reads back. setData always starts from an empty selection, and every change
 * reported through the optional callback comes from a tap.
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

public class AddRspDeviceAdapter extends BaseAdapter{
	
	private Context mContext;
	private int LastSelectPosition=-1;
    private List<RoomDeviceInfo> mAllDevices = new ArrayList<RoomDeviceInfo>();
    private boolean ismulSelect=true;
	public boolean isIsmulSelect() {
		return ismulSelect;
	}
	public void setIsmulSelect(boolean ismulSelect) {
		this.ismulSelect = ismulSelect;
	}
	public AddRspDeviceAdapter(Context context){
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
     * Starts with nothing selected: the index list is emptied and every incoming device's flag is
     * cleared, which also changes the caller's objects. LastSelectPosition keeps its old value, so
     * in single mode the next tap runs clearSelectedRoomDeviceInfo over an empty list, which
     * changes nothing.
     */
    public void setData(List<RoomDeviceInfo> allDevicesstate){
    	this.mAllDevices.clear();	
    	this.selectPosition.clear();
    	this.mAllDevices.addAll(allDevicesstate);
    	clearallSelected();
    	notifyDataSetChanged();    
    }
    /**
     * Clears the flags of recorded rows only, then the list. LastSelectPosition is left as it is.
     */
    public void clearSelectedRoomDeviceInfo(){
    	for (int selectedIndex : selectPosition) {
    		mAllDevices.get(selectedIndex).isSelect=false;
    	}
    	selectPosition.clear();
    }
    /**
     * Clears the flag on every row but leaves selectPosition and LastSelectPosition unchanged;
     * setData empties the list before calling it.
     */
    public void clearallSelected(){
    	for (RoomDeviceInfo roomDeviceInfo : mAllDevices) {
    		roomDeviceInfo.isSelect=false;
    	}
  
    }
   private List<Integer> selectPosition=new ArrayList<Integer>();

    /**
     * Returns devices in pick order in a new list holding the adapter's own objects.
     */
    public List<RoomDeviceInfo> getSelectDevices(){
        List<RoomDeviceInfo> ret = new ArrayList<RoomDeviceInfo>();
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
		AddRspDeviceViewHolder mViewHolder = null;
		if(convertView == null){
			mViewHolder = new AddRspDeviceViewHolder();
			convertView = View.inflate(mContext, R.layout.item_rsp_device, null);
			mViewHolder.deviceLayout = (LinearLayout)convertView.findViewById(R.id.rsp_device_ll);
			mViewHolder.deviceNameText = (TextView)convertView.findViewById(R.id.rsp_device_name_tv);
			mViewHolder.selectImage = (ImageView)convertView.findViewById(R.id.select_img);
			convertView.setTag(mViewHolder);
		}else{		
			mViewHolder = (AddRspDeviceViewHolder)convertView.getTag();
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
				// Flipped first, so the branch below acts on the new state.
				device.isSelect = !device.isSelect;
				if (device.isSelect) {//选中
					LogHelper.d("", "LastSelectPosition =" + LastSelectPosition);
					// With row 1 picked in single mode, tapping row 4 clears row 1's flag and the
					// list, records 4 and then adds it, leaving [4]. The cleared row is not
					// reported to the callback.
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
					// Drops this row's index and reports the deselection. LastSelectPosition is
					// reset to -1 in either mode.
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
			    // Redraws every row so flags cleared by a single-mode pick show at once.
			    notifyDataSetChanged();
			}
		});
		return convertView;
	}
	class AddRspDeviceViewHolder{
		LinearLayout deviceLayout;
		TextView deviceNameText;
		ImageView selectImage;
	}
}
