/*
 * Shows RoomInfo rooms as expandable rows. A room's header is drawn selected when any device in it
 * is selected. Tapping the header flips the room's isOpen flag, which shows or hides a panel of
 * two PiView pickers. One picker gets the fixed comparisons "higher than" / "lower than", the
 * other the names of the room's devices. Expansion and selection state live on the RoomInfo
 * objects, so they outlive recycled rows and survive rebinding.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;

import java.util.ArrayList;
import java.util.List;

public class ChianEnvAdapter extends BaseAdapter {
    /**
     * Filled by copying in setData; the RoomInfo objects themselves are shared with the caller,
     * and getView writes isSelect and isOpen back onto them.
     */
    private List<RoomInfo> mAllRoomInfo = new ArrayList<>();
    private List<Integer> selectPosition = new ArrayList<Integer>();
    private Context mContext;
    private int LastSelectPosition =-1;


    public RoomDeviceInfo Envrdi = new RoomDeviceInfo();
    public ChianEnvAdapter(Context context) {
        mContext = context;
    }


    public void setData(List<RoomInfo> mAllDevices) {
        Log.i("test2", "setData(List<RoomInfo> mAllDevices)()");
        mAllRoomInfo.clear();
        mAllRoomInfo.addAll(mAllDevices);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAllRoomInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return mAllRoomInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder = null;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_chian_env, null);
            mViewHolder.deviceLayout = (LinearLayout) convertView.findViewById(R.id.rsp_device_ll3);
            mViewHolder.piLayout = (LinearLayout) convertView.findViewById(R.id.chian_piview);
            mViewHolder.nameText = (TextView) convertView.findViewById(R.id.rsp_device_name_tv3);
            mViewHolder.levelPi = (PiView) convertView.findViewById(R.id.chain_env_level);
            mViewHolder.valuePi = (PiView) convertView.findViewById(R.id.chain_env_value);
            mViewHolder.arrowView = (ImageView) convertView.findViewById(R.id.arrow_iv3);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        final RoomInfo roomInfo = mAllRoomInfo.get(position);
        // The room's isSelect is recomputed from its devices on each bind: reset to false, then
        // set true on the first device whose isSelect is set. A room with no devices stays
        // unselected.
        roomInfo.isSelect = false;
        mViewHolder.nameText.setText(roomInfo.getRoomName());
        //判断房间内是否有设备被选中
        for (int i = 0; i < roomInfo.getRd().size(); i++) {
            if (roomInfo.getRd().get(i).isSelect) {
                roomInfo.isSelect = true;
                break;
            }
        }
        mViewHolder.nameText.setText(roomInfo.getRoomName());
        if (roomInfo.isSelect) {
            mViewHolder.deviceLayout.setSelected(true);
        } else {
            mViewHolder.deviceLayout.setSelected(false);
        }
        // The anonymous click listener needs a final reference. Since the listener is replaced on
        // every bind, it always acts on this row's current holder and room.
        final ViewHolder finalMViewHolder = mViewHolder;

        // Expansion is restored from the model each bind, because a recycled row may still show
        // another room's state.
        if (roomInfo.isOpen)
        {
            mViewHolder.piLayout.setVisibility(View.VISIBLE);
            mViewHolder.arrowView.setImageResource(R.drawable.control_icon_edit_arrow_down);
        }
        else
        {
            mViewHolder.piLayout.setVisibility(View.GONE);
            mViewHolder.arrowView.setImageResource(R.drawable.control_icon_edit_arrow_right);
        }
        // Assigning a new listener each bind overrides the one left by the row's previous room.
        mViewHolder.deviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is toggled first and the views updated at once. notifyDataSetChanged
                // then rebinds every row so the list lays out the new row height.
                roomInfo.isOpen = !roomInfo.isOpen;
                if (roomInfo.isOpen)
                {
                    finalMViewHolder.arrowView.setImageResource(R.drawable.control_icon_edit_arrow_down);
                    finalMViewHolder.piLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    finalMViewHolder.piLayout.setVisibility(View.GONE);
                    finalMViewHolder.arrowView.setImageResource(R.drawable.control_icon_edit_arrow_right);
                }
                Log.i("test2", "setData(List<RoomInfo> mAllDevices)==========");
                notifyDataSetChanged();
            }
        });

        // Names follow the order of getRd(); a room with no devices gives the value picker an
        // empty list.
        List<String> deviceName = new ArrayList<String>();
        for (RoomDeviceInfo rdi : roomInfo.getRd()
             )
        {
            deviceName.add(rdi.deviceName);
        }
        List<String> level = new ArrayList<String>();
        level.add("高于");
        level.add("低于");
        // Both pickers are fed fresh lists on every bind, including for collapsed rooms whose
        // panel is hidden.
        mViewHolder.levelPi.setData(level);
        mViewHolder.valuePi.setData(deviceName);
        mViewHolder.levelPi.setOnSelectListener(new PiView.onSelectListener(){

            @Override
            public void onSelect(String text) {
            }
        });


        return convertView;
    }


    /**
     * Caches one row's views; arrowView shows a down arrow when the room is open and a right arrow
     * when closed.
     */
    class ViewHolder {
        LinearLayout deviceLayout;
        LinearLayout piLayout;
        TextView nameText;//组名
        ImageView arrowView;
        PiView levelPi;
        PiView valuePi;
    }

}
