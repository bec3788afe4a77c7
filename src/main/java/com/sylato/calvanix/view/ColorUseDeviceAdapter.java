/*
 * Lists sensor entries and lets the user toggle each one in or out of a selection. setData copies
 * the entries in; getView binds each row through data binding and gives it a click listener. A
 * click flips the sensor's isColorSelected flag and adds or removes its sensor index in
 * ColorUseActivity's mDeviceIndexList. It then calls resetData on the registered callback and
 * refreshes the list. The Context must be that activity, and setColorUseDevice must be called
 * before any row is clicked.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.ColorUseActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.databinding.ItemColorRoomBinding;
import com.sylato.calvanix.databinding.ItemDeviceRoomBinding;

import java.util.ArrayList;
import java.util.List;

public class ColorUseDeviceAdapter extends BaseAdapter {

    /**
     * The adapter's own copy; setData clears and refills it, so later changes to the caller's list
     * are not seen.
     */
    private List<AVIOCTRLDEFs.sSensorInfoType> mDeviceList = new ArrayList<>();
    private ItemColorRoomBinding mItemColorRoomBinding;
    /**
     * Holds the binding of whichever row getView bound last and is overwritten on every call.
     */
    private ItemDeviceRoomBinding mItemDeviceRoomBinding;
    private ColorUseDeviceInterface mColorUseDeviceInterface;
    /**
     * Used for inflating and resources, and cast to ColorUseActivity in the click handler.
     */
    Context mContext;

    public interface ColorUseDeviceInterface{
        public void resetData();
    }

    public ColorUseDeviceAdapter(Context context){
        mContext=context;
    }

    public void setColorUseDevice(ColorUseDeviceInterface colorUseDeviceInterface) {
        this.mColorUseDeviceInterface = colorUseDeviceInterface;
    }

    public void setData(List<AVIOCTRLDEFs.sSensorInfoType> list){
        mDeviceList.clear();
        mDeviceList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDeviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDeviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its position in mDeviceList.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its binding, so it is fetched instead of inflating
        // item_device_room again.
        if (convertView == null){
            mItemDeviceRoomBinding= DataBindingUtil.inflate(LayoutInflater.from(mContext),R.layout.item_device_room, parent, false);
        }else {
            mItemDeviceRoomBinding= DataBindingUtil.getBinding(convertView);
        }
        AVIOCTRLDEFs.sSensorInfoType device=mDeviceList.get(position);
        mItemDeviceRoomBinding.setMSensorInfoType(device);
        // There is no else branch, so a row keeps whatever text color it already has when
        // isNewerApp is false.
        if(ChannelManagement.isNewerApp){
            mItemDeviceRoomBinding.deviceNameTv.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        mItemDeviceRoomBinding.deviceRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the entry by the position captured when the row was bound, at the time of
                // the click.
                AVIOCTRLDEFs.sSensorInfoType device=mDeviceList.get(position);
                device.isColorSelected=!device.isColorSelected;
                // The byte index is widened to int before use. The (Integer) cast on remove
                // selects List.remove(Object), so a sensor index of 3 removes the value 3, not the
                // element at position 3.
                byte mIndex=device.getbSensorIndex();
                if(device.isColorSelected){
                    ((ColorUseActivity)mContext).mDeviceIndexList.add((int)mIndex);
                    // Called after the index list changes, so the callback sees the updated
                    // selection.
                    mColorUseDeviceInterface.resetData();
                }else {
                    ((ColorUseActivity)mContext).mDeviceIndexList.remove((Integer) (int) mIndex);
                    mColorUseDeviceInterface.resetData();
                }
                // Rebinding every visible row shows the flipped isColorSelected state.
                notifyDataSetChanged();
            }
        });
        return mItemDeviceRoomBinding.getRoot();
    }
}
