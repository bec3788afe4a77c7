/*
 * Lists rooms and lets the user toggle each one in or out of a selection. setData copies the rooms
 * in; getView binds each row through data binding and gives it a click listener. A click flips the
 * room's isColorSelected flag and adds or removes its room index in ColorUseActivity's
 * mRoomIndexList. It then calls resetData on the registered callback and refreshes the list. The
 * Context must be that activity, and setColorUseRoom must be called before a row is clicked.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.ColorUseActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.databinding.ItemColorRoomBinding;

import java.util.ArrayList;
import java.util.List;

public class ColorUseRoomAdapter extends BaseAdapter {

    /**
     * The adapter's own copy, replaced wholesale by setData.
     */
    private List<RoomInfo> mAllRoomList = new ArrayList<>();
    /**
     * Holds the binding of whichever row getView bound last and is overwritten on every call.
     */
    private ItemColorRoomBinding mItemColorRoomBinding;
    private ColorUseRoomInterface mColorUseRoomInterface;
    /**
     * Used for inflating and resources, and cast to ColorUseActivity when a row is clicked.
     */
    Context mContext;

    public interface  ColorUseRoomInterface{
        public void resetData();
    }

    public ColorUseRoomAdapter(Context context){
        mContext=context;
    }

    public void setColorUseRoom(ColorUseRoomInterface colorUseRoomInterface) {
        this.mColorUseRoomInterface = colorUseRoomInterface;
    }

    public void setData(List<RoomInfo> list) {
        mAllRoomList.clear();
        mAllRoomList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAllRoomList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAllRoomList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only for a new row; a recycled convertView already carries its binding.
            mItemColorRoomBinding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.item_color_room, parent, false);
        } else {
            mItemColorRoomBinding = DataBindingUtil.getBinding(convertView);
        }
        RoomInfo room=mAllRoomList.get(position);
        mItemColorRoomBinding.setRoomInfo(room);
        // There is no else branch, so when isNewerApp is false the text color stays as already set
        // on the row.
        if(ChannelManagement.isNewerApp){
            mItemColorRoomBinding.roomNameTv.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        mItemColorRoomBinding.roomRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the room by the position captured at bind time.
                RoomInfo room = mAllRoomList.get(position);
                room.isColorSelected=!room.isColorSelected;
                // The (Integer) cast on remove selects List.remove(Object), so a room index of 2
                // removes the value 2, not the element at position 2.
                int mIndex=room.getRoomIndex();
                if(room.isColorSelected){
                    ((ColorUseActivity)mContext).mRoomIndexList.add(mIndex);
                    // Called after the index list changes, so the callback sees the updated
                    // selection.
                    mColorUseRoomInterface.resetData();
                }else {
                    ((ColorUseActivity)mContext).mRoomIndexList.remove((Integer) mIndex);
                    mColorUseRoomInterface.resetData();
                }
                // Rebinding the visible rows shows the flipped isColorSelected state.
                notifyDataSetChanged();
            }
        });
        return mItemColorRoomBinding.getRoot();
    }
}
