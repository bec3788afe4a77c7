/*
 * Lists devices with a toggle icon for choosing which ones join music sync. Rows and the count
 * come from the device list set by setDeviceData, while the room list set by setData only decides
 * which divider each row shows. Tapping the icon flips the device's isMusicSynSelect flag on the
 * shared object and adds or removes its saveIndex in the static SelectRoomDialog.mDeviceIndexList.
 * The adapter then redraws, so the flags and that index list have to change together.
 */
package com.sylato.calvanix.EyedotApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.calvanix.EyedotApp.view.SelectRoomDialog;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;

import java.util.ArrayList;
import java.util.List;

public class SelectRoomAdapter extends BaseAdapter {

    /**
     * Only the size of this list is used, to choose the divider.
     */
    private List<RoomInfo> mRoomInfoList = new ArrayList<>();
    /**
     * Holds the caller's DeviceInfo objects, not copies, so a toggle here changes the flag on
     * objects the caller still holds.
     */
    private List<DeviceInfo> mDeviceInfoList = new ArrayList<>();
    private Context mContex;

    public SelectRoomAdapter(Context mContex) {
        this.mContex = mContex;
    }

    public void setData(List<RoomInfo> mRoomInfoList) {
        this.mRoomInfoList.clear();
        this.mRoomInfoList.addAll(mRoomInfoList);
        notifyDataSetChanged();
    }

    public void setDeviceData(List<DeviceInfo> mDeviceInfoList) {
        this.mDeviceInfoList.clear();
        this.mDeviceInfoList.addAll(mDeviceInfoList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count comes from the devices, so the number of rooms does not limit how many rows
        // appear.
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
        RoomViewHolder mHolder;
        if (convertView == null) {
            mHolder = new RoomViewHolder();
            convertView = View.inflate(mContex, R.layout.item_select_room, null);
            mHolder.roomNameText = (TextView) convertView.findViewById(R.id.room_name_tv);
            mHolder.selectImg = (ImageView) convertView.findViewById(R.id.select_img);
            mHolder.lineView = convertView.findViewById(R.id.view_line);
            mHolder.lineView2 = convertView.findViewById(R.id.view_line2);
            convertView.setTag(mHolder);
        } else {
            mHolder = (RoomViewHolder) convertView.getTag();
        }

        DeviceInfo mDeviceInfo = mDeviceInfoList.get(position);

        // The row at index (room count − 1) shows lineView and hides lineView2, and every other
        // row does the reverse. With 3 rooms, row 2 gets lineView; with no rooms the index is −1
        // and no row matches.
        if (position == mRoomInfoList.size() - 1) {
            mHolder.lineView.setVisibility(View.VISIBLE);
            mHolder.lineView2.setVisibility(View.GONE);
        } else {
            mHolder.lineView.setVisibility(View.GONE);
            mHolder.lineView2.setVisibility(View.VISIBLE);
        }
        mHolder.roomNameText.setText(mDeviceInfo.nickName);
        // Both branches set an image, so a reused row always reflects the current flag.
        if (mDeviceInfo.isMusicSynSelect) {
            mHolder.selectImg.setImageResource(R.drawable.eyedot_home_room_choose_press);
        } else {
            mHolder.selectImg.setImageResource(R.drawable.eyedot_home_room_choose);
        }

        mHolder.selectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceInfo mDeviceInfo = mDeviceInfoList.get(position);
                // Flips the flag on the shared object, so the choice survives redraws and
                // setDeviceData calls that pass the same objects.
                mDeviceInfo.isMusicSynSelect = !mDeviceInfo.isMusicSynSelect;
                if (mDeviceInfo.isMusicSynSelect) {
                    // Boxing with Integer.valueOf makes the calls below use remove(Object), which
                    // removes the value itself. For example, saveIndex 5 removes the entry 5, not
                    // the element at index 5, and only its first occurrence is removed.
                    SelectRoomDialog.mDeviceIndexList.add(Integer.valueOf(mDeviceInfo.saveIndex));
                } else {
                    SelectRoomDialog.mDeviceIndexList.remove(Integer.valueOf(mDeviceInfo.saveIndex));
                }
                // The redraw makes the icon match the new flag, since the click does not change
                // the image directly.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Caches the room name, the toggle icon and the two divider views for one row.
     */
    class RoomViewHolder {
        TextView roomNameText;
        ImageView selectImg;
        View lineView;
        View lineView2;
    }
}
