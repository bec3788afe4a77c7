/*
 * Binds each room device to a row of up to three control buttons and turns button taps into
 * gateway commands. setData copies the rows, the category key and the category-name table, then
 * redraws. getView picks each row's button highlights from its isOpen or curtainValue, and
 * attaches click listeners that update the row, send commands through ChannelManagement and
 * redraw. Commands go to the UID of MainEyedotAppActivity.currentGatewayInfo. controlDevice
 * chooses type codes by comparing mDeviceKey with device_category_name, so setData must run before
 * any tap can be handled.
 */
package com.sylato.calvanix.EyedotApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravinix.DataCenterManager;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.EyedotApp.DeviceEyedotControlActivity;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.List;

public class DeviceEyedotControlAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Category names set by setData; controlDevice compares mDeviceKey against entries of this
     * array up to index 4.
     */
    private String[] device_category_name;
    /**
     * The adapter's own copy of the rows; setData replaces the contents but keeps this list
     * object, and the click handlers change its elements in place.
     */
    private List<RoomDeviceInfo> mRoomDeviceInfoList = new ArrayList<RoomDeviceInfo>();
    /**
     * Category key of the rows on screen; it chooses both the label shown on each row and the
     * command set that controlDevice sends.
     */
    private String mDeviceKey;
    public DeviceEyedotControlAdapter(Context context){
        this.mContext = context;
    }

    /**
     * Replaces rows and category settings in one step. The list starts empty, so getView and the
     * click handlers only run after this call has set mDeviceKey and device_category_name. The
     * caller's list is copied element by element, so later changes to that list only show after
     * setData is called again.
     */
    public void setData(List<RoomDeviceInfo> roomDeviceInfoList, String deviceKey, String[] DeviceCategoryData) {
        mRoomDeviceInfoList.clear();
        mRoomDeviceInfoList.addAll(roomDeviceInfoList);
        this.device_category_name = DeviceCategoryData;
        DataCenterManager.getInstance().distinguishRoomDeviceInfo();
        mDeviceKey = deviceKey;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mRoomDeviceInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRoomDeviceInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever setData replaces or reorders
        // the rows.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DeviceControlViewHolder viewHolder;
        // Views are recycled: a new row inflates the layout once and caches its children in a
        // holder on the view tag, and a reused row fetches that holder back.
        if (convertView == null) {
            viewHolder = new DeviceControlViewHolder();
            convertView = View.inflate(mContext,R.layout.item_newer_device_control,null);
            viewHolder.deviceNameText = (AlwaysMarqueeTextView) convertView.findViewById(R.id.device_name_tv);
            viewHolder.curtainControlText = (TextView) convertView.findViewById(R.id.device_curtain_control_tv);
            viewHolder.controlText = (TextView) convertView.findViewById(R.id.device_control_tv);
            viewHolder.controlImage = (ImageView) convertView.findViewById(R.id.device_control_img);
            viewHolder.curtainControlImage = (ImageView) convertView.findViewById(R.id.device_curtain_control_img);
            viewHolder.curtainControlLayout = (RelativeLayout) convertView.findViewById(R.id.device_curtain_control_rel);
            viewHolder.closeCurtainControlLayout = (RelativeLayout) convertView.findViewById(R.id.close_curtain_contorl_rel);//窗帘关
            viewHolder.closeCurtainControlText = (TextView) convertView.findViewById(R.id.close_curtain_control_tv);
            viewHolder.closeCurtainControlImage = (ImageView) convertView.findViewById(R.id.close_curtain_control_img);
            viewHolder.deviceLayout = (LinearLayout) convertView.findViewById(R.id.device_rel);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DeviceControlViewHolder) convertView.getTag();
        }

        final RoomDeviceInfo info = mRoomDeviceInfoList.get(position);
        final int deviceType = info.AdapterdeviceType;
        // Every visual property is set again below because a recycled view still carries the
        // previous row's images, texts and colours.
        viewHolder.curtainControlLayout.setVisibility(View.VISIBLE);
        // Type 2 rows show three buttons: control, middle (labelled curtain_pause) and close.
        // curtainValue picks which one gets the on image and black text: 1 highlights control, 0
        // the middle button and 2 the close button.
        if (deviceType == 2) { //对于设备类型为窗帘的要显示两个按钮
            viewHolder.closeCurtainControlLayout.setVisibility(View.VISIBLE);
            if (info.curtainValue == 1) {
                viewHolder.controlImage.setImageResource(R.drawable.eyedot_control_btn_on);
                viewHolder.controlText.setText(mContext.getString(R.string.newer_open));
                viewHolder.controlText.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.curtainControlImage.setImageResource(R.drawable.eyedot_control_btn_off);
                viewHolder.curtainControlText.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.curtainControlText.setText(mContext.getString(R.string.curtain_pause));
                viewHolder.closeCurtainControlImage.setImageResource(R.drawable.eyedot_control_btn_off);
                viewHolder.closeCurtainControlText.setTextColor(mContext.getResources().getColor(R.color.white));
            } else if (info.curtainValue == 0) {
                viewHolder.curtainControlImage.setImageResource(R.drawable.eyedot_control_btn_on);
                viewHolder.curtainControlText.setText(mContext.getString(R.string.curtain_pause));
                viewHolder.curtainControlText.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.controlImage.setImageResource(R.drawable.eyedot_control_btn_off);
                viewHolder.controlText.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.closeCurtainControlImage.setImageResource(R.drawable.eyedot_control_btn_off);
                viewHolder.closeCurtainControlText.setTextColor(mContext.getResources().getColor(R.color.white));
            } else if (info.curtainValue == 2) {
                viewHolder.curtainControlImage.setImageResource(R.drawable.eyedot_control_btn_off);
                viewHolder.curtainControlText.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.curtainControlText.setText(mContext.getString(R.string.curtain_pause));
                viewHolder.controlImage.setImageResource(R.drawable.eyedot_control_btn_off);
                viewHolder.controlText.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.closeCurtainControlImage.setImageResource(R.drawable.eyedot_control_btn_on);
                viewHolder.closeCurtainControlText.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.curtainControlText.setText(mContext.getString(R.string.curtain_pause));
            }
        } else {
            // Other types hide the close button. The middle button then becomes an off button
            // labelled newer_close, and isOpen chooses whether it or the control button is
            // highlighted.
            viewHolder.closeCurtainControlLayout.setVisibility(View.GONE);
            if(info.isOpen){
                viewHolder.controlImage.setImageResource(R.drawable.eyedot_control_btn_on);
                viewHolder.controlText.setText(mContext.getString(R.string.newer_open));
                viewHolder.controlText.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.curtainControlImage.setImageResource(R.drawable.eyedot_control_btn_off);
                viewHolder.curtainControlText.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.curtainControlText.setText(mContext.getString(R.string.newer_close));
            }else{
                viewHolder.curtainControlImage.setImageResource(R.drawable.eyedot_control_btn_on);
                viewHolder.curtainControlText.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.curtainControlText.setText(mContext.getString(R.string.newer_close));
                viewHolder.controlImage.setImageResource(R.drawable.eyedot_control_btn_off);
                viewHolder.controlText.setText(mContext.getString(R.string.newer_open));
                viewHolder.controlText.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        }
        // For the other-sensor category each row is labelled with the device's own name and
        // deviceLayout is hidden; every other category labels the row with its room name.
        if(mDeviceKey.equals(mContext.getString(R.string.othersensor_category))){
            //通过房间设备名称而非所在房间名称
            viewHolder.deviceLayout.setVisibility(View.GONE);
            viewHolder.deviceNameText.setText(info.deviceName);
        }else{
            viewHolder.deviceNameText.setText(info.mRoomName);
        }
        LogHelper.d("初始化控制类型==>>"+mDeviceKey);
        // Listeners are attached on every bind so they capture this row's info and deviceType,
        // never those of the row the recycled view showed before.
        viewHolder.curtainControlImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Non-admin users are blocked only when the camera's versionData is 5 or higher.
                 // mContext must be a DeviceEyedotControlActivity for this cast to succeed. If
                 // there is no current gateway the click does nothing.
                 if(MainEyedotAppActivity.currentGatewayInfo==null){
                     return;
                 }
                 if(MainEyedotAppActivity.currentGatewayInfo!=null){
                     if(MainEyedotAppActivity.currentGatewayInfo.isAdmin==false) {
                         if(((DeviceEyedotControlActivity)mContext).mMyCamera.versionData>=5){
                             ToastUtils.show(
                                     mContext,
                                     mContext.getString(R.string.no_manager_tip),
                                     Toast.LENGTH_SHORT
                             );
                             return;
                         }
                     }
                 }

                // Commands address only this row's room, so the list holds a single roomIndex.
                List<Integer> roomIDList = new ArrayList<>();
                roomIDList.add(info.roomIndex);
                if (deviceType == 2) { //窗帘类
                    // A type 2 middle tap sends value 0 under both codes 16 and 17 directly. It
                    // bypasses controlDevice and leaves curtainValue as it was.
                    ChannelManagement.getInstance().controlSameTypeRoomDevices(MainEyedotAppActivity.currentGatewayInfo.UID, 16, 0, roomIDList);
                    ChannelManagement.getInstance().controlSameTypeRoomDevices(MainEyedotAppActivity.currentGatewayInfo.UID, 17, 0, roomIDList);
                } else {
                    // Non-type-2 rows record the off state before controlDevice reads isOpen, so
                    // the command carries 0 and the redraw highlights the middle button.
                    info.isOpen = false;
                    controlDevice(info,roomIDList);
                }
                // Redraws at once from the changed fields; nothing here waits for the device to
                // confirm the command.
                notifyDataSetChanged();
            }
        });
        LogHelper.d("初始化控制类型==>>"+mDeviceKey+"deviceName:"+info.deviceName);
        viewHolder.controlImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gateway and permission guard as the middle button's listener.
                if(MainEyedotAppActivity.currentGatewayInfo==null){
                    return;
                }
                if(MainEyedotAppActivity.currentGatewayInfo!=null){
                    if(MainEyedotAppActivity.currentGatewayInfo.isAdmin==false) {
                        if(((DeviceEyedotControlActivity)mContext).mMyCamera.versionData>=5){
                            ToastUtils.show(
                                    mContext,
                                    mContext.getString(R.string.no_manager_tip),
                                    Toast.LENGTH_SHORT
                            );
                            return;
                        }
                    }
                }
                // Both fields are set because controlDevice sends isOpen for most categories but
                // curtainValue for device_category_name[2]. For example, a category-0 row sends 1
                // under its seven codes, and a category-2 row sends curtainValue 1 under codes 16
                // and 17.
                info.isOpen = true;
                info.curtainValue = 1;
                List<Integer> roomIDList = new ArrayList<>();
                roomIDList.add(info.roomIndex);
                controlDevice(info,roomIDList);
                notifyDataSetChanged();
            }
        });

        // The close button is visible only on type 2 rows, because getView hides its layout for
        // every other type.
        viewHolder.closeCurtainControlImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainEyedotAppActivity.currentGatewayInfo==null){
                    return;
                }
                if(MainEyedotAppActivity.currentGatewayInfo!=null){
                    if(MainEyedotAppActivity.currentGatewayInfo.isAdmin==false) {
                        if(((DeviceEyedotControlActivity)mContext).mMyCamera.versionData>=5){
                            ToastUtils.show(
                                    mContext,
                                    mContext.getString(R.string.no_manager_tip),
                                    Toast.LENGTH_SHORT
                            );
                            return;
                        }
                    }
                }
                // Together, isOpen false and curtainValue 2 redraw the row with only the close
                // button highlighted, and make the category-2 branch of controlDevice send 2.
                info.isOpen = false;
                info.curtainValue = 2;
                List<Integer> roomIDList = new ArrayList<>();
                roomIDList.add(info.roomIndex);
                controlDevice(info,roomIDList);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Maps the category key to gateway type codes and sends the row's state under each code to the
     * given rooms. Keys are tested in the order of indexes 0, 4, 3, 1, 2, and the first match
     * wins; a key that matches none sends nothing. Every branch except index 2 sends 1 when isOpen
     * is set and 0 otherwise.
     */
    public void controlDevice(RoomDeviceInfo info,List<Integer> roomIDList){
        // Category 0 fans one value out to seven type codes; for example, an open tap issues seven
        // calls, each carrying 1.
        if(mDeviceKey.equals(device_category_name[0])){
             ChannelManagement.getInstance().controlSameTypeRoomDevices(MainEyedotAppActivity.currentGatewayInfo.UID,11,(info.isOpen?1:0),roomIDList);
             ChannelManagement.getInstance().controlSameTypeRoomDevices(MainEyedotAppActivity.currentGatewayInfo.UID,12,(info.isOpen?1:0),roomIDList);
             ChannelManagement.getInstance().controlSameTypeRoomDevices(MainEyedotAppActivity.currentGatewayInfo.UID,13,(info.isOpen?1:0),roomIDList);
             ChannelManagement.getInstance().controlSameTypeRoomDevices(MainEyedotAppActivity.currentGatewayInfo.UID,14,(info.isOpen?1:0),roomIDList);
             ChannelManagement.getInstance().controlSameTypeRoomDevices(MainEyedotAppActivity.currentGatewayInfo.UID,18,(info.isOpen?1:0),roomIDList);
             ChannelManagement.getInstance().controlSameTypeRoomDevices(MainEyedotAppActivity.currentGatewayInfo.UID,19,(info.isOpen?1:0),roomIDList);
             ChannelManagement.getInstance().controlSameTypeRoomDevices(MainEyedotAppActivity.currentGatewayInfo.UID,37,(info.isOpen?1:0),roomIDList);
        }else if(mDeviceKey.equals(device_category_name[4])){
             ChannelManagement.getInstance().controlSameTypeRoomDevices(MainEyedotAppActivity.currentGatewayInfo.UID,26,(info.isOpen?1:0),roomIDList);
        }else if(mDeviceKey.equals(device_category_name[3])){
             ChannelManagement.getInstance().controlSameTypeRoomDevices(MainEyedotAppActivity.currentGatewayInfo.UID,33,(info.isOpen?1:0),roomIDList);
        }else if(mDeviceKey.equals(device_category_name[1])){
             ChannelManagement.getInstance().controlSameTypeRoomDevices(MainEyedotAppActivity.currentGatewayInfo.UID,10,(info.isOpen?1:0),roomIDList);
        }else if(mDeviceKey.equals(device_category_name[2])){  //窗帘类
             // Category 2 sends curtainValue as-is rather than a 0/1 flag, so callers set it
             // before calling.
             ChannelManagement.getInstance().controlSameTypeRoomDevices(MainEyedotAppActivity.currentGatewayInfo.UID,16,info.curtainValue,roomIDList);
             ChannelManagement.getInstance().controlSameTypeRoomDevices(MainEyedotAppActivity.currentGatewayInfo.UID,17,info.curtainValue,roomIDList);
        }
    }


    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class DeviceControlViewHolder {
        AlwaysMarqueeTextView deviceNameText;
        ImageView controlImage;
        TextView controlText;
        ImageView curtainControlImage;
        ImageView closeCurtainControlImage;
        TextView curtainControlText;
        TextView closeCurtainControlText;
        RelativeLayout curtainControlLayout;
        RelativeLayout closeCurtainControlLayout;
        LinearLayout deviceLayout;
    }
}
