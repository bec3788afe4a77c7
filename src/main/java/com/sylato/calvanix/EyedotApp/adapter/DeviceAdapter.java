/*
 * Shows one cell per device category, built from a map keyed by category name, plus a final "add"
 * cell. The two light keys (light and adjustable light) collapse into a single light entry. Each
 * tap starts an activity chosen by the category and passes the key as the "deviceKey" extra.
 * Except for the add cell, these starts use startActivityForResult on a MainEyedotAppActivity, so
 * the context must be one.
 */
package com.sylato.calvanix.EyedotApp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sylato.calvanix.EyedotApp.DeviceEyedotControlActivity;
import com.sylato.calvanix.EyedotApp.DeviceEyedotControlIPCActivity;
import com.sylato.calvanix.EyedotApp.EyedotAddDeviceActivity;
import com.sylato.calvanix.EyedotApp.EyedotControlMusicActivity;
import com.sylato.calvanix.EyedotApp.EyedotDeviceAlarmSensorActivity;
import com.sylato.calvanix.EyedotApp.EyedotFingerLockActivity;
import com.sylato.calvanix.EyedotApp.EyedotHomeDeviceActivity;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.view.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceAdapter extends BaseAdapter {
    class DeviceViewHolder {
        ImageView deviceIcon;
        AlwaysMarqueeTextView deviceNameTv;
    }
    /**
     * Category key to device list. Only the keys are read in this adapter; the device lists are
     * kept but not shown.
     */
    private Map<String, List<RoomDeviceInfo>> mDeviceInfolist = new HashMap<>();
    /**
     * Keys in display order. They follow HashMap iteration order, so the order is not sorted and
     * can change between loads.
     */
    private List<String> mKeyList = new ArrayList<>();
    private Context mContext;
    private String[] mDeviceCategoryName;
    public DeviceAdapter(Context context) {
        mContext = context;
        mDeviceCategoryName = mContext.getResources().getStringArray(R.array.device_category);
    }

    /**
     * A null map is ignored, and the previous rows stay.
     */
    public void setData(Map<String, List<RoomDeviceInfo>> deviceInfoList) {
        if(deviceInfoList != null) {
            mDeviceInfolist.clear();
            mKeyList.clear();
            mDeviceInfolist.putAll(deviceInfoList);
            // Makes sure only one light row appears. Example: keys {light, adjustable light,
            // curtain} give one light_category entry plus curtain. A map holding only the
            // adjustable-light key still stores light_category in the list, so a tap sends
            // light_category as deviceKey.
            boolean isLightCategory = false;
            for (String keys : mDeviceInfolist.keySet()) {
                if (keys.equals(mContext.getString(R.string.adjust_light_category))) {
                    if (!isLightCategory) {
                        isLightCategory = true;
                        mKeyList.add(mContext.getString(R.string.light_category));
                    }
                } else if (keys.equals(mContext.getString(R.string.light_category))) {
                    if (!isLightCategory) {
                        isLightCategory = true;
                        mKeyList.add(keys);
                    }
                } else {
                    mKeyList.add(keys);
                }
            }
            notifyDataSetChanged();
        }
    }
    @Override
    public int getCount() {
        // One extra cell for "add", so an empty map still shows that cell.
        return mKeyList.size()+1;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the key list, which is only the add cell, return the position itself as
        // an Integer.
        if(position < mKeyList.size())
            return mKeyList.get(position);
        else
            return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DeviceViewHolder hold;
        if (convertView == null) {
            hold = new DeviceViewHolder();
            convertView = View.inflate(mContext, R.layout.item_newer_gateway, null);
            hold.deviceIcon = convertView
                    .findViewById(R.id.newer_gateway_img);
            hold.deviceNameTv = convertView
                    .findViewById(R.id.newer_gateway_tv);
            convertView.setTag(hold);
        } else {
            hold = (DeviceViewHolder) convertView.getTag();
        }
        // The last position is always the add cell, because getCount adds 1 to the key count.
        if(position==mKeyList.size()) {
            hold.deviceIcon.setImageResource(R.drawable.eyedot_gateway_icon_add);
            hold.deviceNameTv.setText(R.string.newer_add);
        }
        else {
            String categoryKey = mKeyList.get(position);
            if (categoryKey.equals(mContext.getString(R.string.light_category)) || categoryKey.equals(mContext.getString(R.string.adjust_light_category))) {
                hold.deviceIcon.setImageResource(R.drawable.eyedot_equipment_icon_light);
                hold.deviceNameTv.setText(R.string.light_tv);
            } else if (categoryKey.equals(mContext.getString(R.string.curtain_category))) {
                hold.deviceIcon.setImageResource(R.drawable.eyedot_equipment_icon_curtain);
                hold.deviceNameTv.setText(R.string.curtain_tv);
            } else if (categoryKey.equals(mContext.getString(R.string.music_category))) {
                hold.deviceIcon.setImageResource(R.drawable.eyedot_equipment_icon_music);
                hold.deviceNameTv.setText(R.string.music_tv);
            } else if (categoryKey.equals(mContext.getString(R.string.outlet_category))) {
                hold.deviceIcon.setImageResource(R.drawable.eyedot_equipment_icon_receptacle);
                hold.deviceNameTv.setText(R.string.outlet_tv);
            } else if (categoryKey.equals(mContext.getString(R.string.smart_lock_category))) {
                hold.deviceIcon.setImageResource(R.drawable.eyedot_equipment_icon_lock);
                hold.deviceNameTv.setText(R.string.smart_lock_tv);
            } else if (categoryKey.equals(mContext.getString(R.string.door_lock_category))) {
                hold.deviceIcon.setImageResource(R.drawable.eyedot_equipment_icon_guard);
                hold.deviceNameTv.setText(R.string.door_lock_tv);
            } else if (categoryKey.equals(mContext.getString(R.string.camera_category))) {
                hold.deviceIcon.setImageResource(R.drawable.eyedot_live_icon_camera);
                hold.deviceNameTv.setText(R.string.camera_tv);
            } else if (categoryKey.equals(mContext.getString(R.string.alarmsensor_category))) {
                hold.deviceIcon.setImageResource(R.drawable.eyedot_equipment_icon_sensor);
                hold.deviceNameTv.setText(R.string.alarmsensor_tv);
            } else if (categoryKey.equals(mContext.getString(R.string.othersensor_category))) {
                hold.deviceIcon.setImageResource(R.drawable.eyedot_equipment_icon_other);
                hold.deviceNameTv.setText(R.string.othersensor_tv);
            } else if (categoryKey.equals(mContext.getString(R.string.hongwai))) {
                hold.deviceIcon.setImageResource(R.drawable.eyedot_equipment_icon_control);
                hold.deviceNameTv.setText(R.string.hongwai);
            }
        }

        // The listener keeps the final position and reads mKeyList when the tap happens, so it
        // uses the list as it is at click time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add cell uses a plain startActivity with no extras, unlike the category
                // cells.
                if(position==mKeyList.size()){
                    Intent intent = new Intent(mContext,EyedotAddDeviceActivity.class);
                mContext.startActivity(intent);
                }else {
                    String categoryKey = mKeyList.get(position);
                    if (categoryKey.equals(mContext.getString(R.string.camera_category))) {//摄像头页面跳转
                        // Camera cells also send isAlarmMode=false. Every category start uses
                        // request code 0, so the result handler cannot tell them apart by code.
                        Intent intent = new Intent(mContext, DeviceEyedotControlIPCActivity.class);
                        intent.putExtra("deviceKey", categoryKey);
                        intent.putExtra("isAlarmMode", false);
                        ((MainEyedotAppActivity) mContext).startActivityForResult(intent, 0);
                    } else if (categoryKey.equals(mContext.getString(R.string.music_category))) {//音乐页面跳转
                        Intent intent = new Intent(mContext, EyedotControlMusicActivity.class);
                        intent.putExtra("deviceKey", categoryKey);
                        ((MainEyedotAppActivity) mContext).startActivityForResult(intent, 0);
                    }  else if (categoryKey.equals(mContext.getString(R.string.alarmsensor_category))) {//传感器
                        // The sensor screen also gets showEnvInfo=false.
                        Intent intent = new Intent(mContext, EyedotDeviceAlarmSensorActivity.class);
                        intent.putExtra("deviceKey", categoryKey);
                        intent.putExtra("showEnvInfo", false);
                        ((MainEyedotAppActivity) mContext).startActivityForResult(intent, 0);
                    } else if (categoryKey.equals(mContext.getString(R.string.smart_lock_category))) {//智能锁页面跳转
                        Intent intent = new Intent(mContext, EyedotFingerLockActivity.class);
                        intent.putExtra("deviceKey", categoryKey);
                        ((MainEyedotAppActivity) mContext).startActivityForResult(intent, 0);
                    } else if (categoryKey.equals(mContext.getString(R.string.hongwai))) {//红外控制页面跳转
                        Intent intent = new Intent(mContext, EyedotHomeDeviceActivity.class);
                        intent.putExtra("deviceKey", categoryKey);
                        ((MainEyedotAppActivity) mContext).startActivityForResult(intent, 0);
                    } else {//灯具、插座、窗帘等页面跳转
                        Intent intent = new Intent(mContext, DeviceEyedotControlActivity.class);
                        intent.putExtra("deviceKey", categoryKey);
                        ((MainEyedotAppActivity) mContext).startActivityForResult(intent, 0);
                    }
                }

            }
        });
        return convertView;
    }
}
