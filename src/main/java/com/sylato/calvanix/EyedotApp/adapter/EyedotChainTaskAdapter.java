/*
 * Builds the rows of a list of chain tasks: each row shows a trigger sentence, a defense on/off
 * switch and, when expanded, a nested list of linked actions drawn by a MsgChainTaskAdapter.
 * Callers load the tasks through setData and the action map through setStringMap. The device,
 * preset, IR-key and adjustable-control setters each replace a lookup list, then rewrite names and
 * messages on the mapped action entries and redraw. getView resolves each task's trigger device by
 * index and channel, turns the trigger flag bits into text by device type, and gives the task's
 * linked list plus the shared map to a new nested adapter. Switch taps and nested-list taps change
 * state on the SceneTabInfo and report it to the SceneCallback from setListviewlistener; getView
 * calls that callback for every task row it binds.
 */
package com.sylato.calvanix.EyedotApp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.MySceneTabInfo;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.SceneCallback;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.SceneMapString;
import com.sylato.calvanix.bean.SceneOrDevDistinguish;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.MsgChainTaskAdapter;
import com.sylato.calvanix.view.ScrollViewOfListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//任务列表适配器
public class EyedotChainTaskAdapter extends BaseAdapter {

    /**
     * Caches the views of an inflated row so a recycled row skips findViewById; headerView is the
     * nested list's own header, and messageText inside it holds the trigger sentence.
     */
    class ViewHolder{
        LinearLayout timeTaskLayout;
        Button switchButton ;
        TextView nameText ;
        TextView weekText ;
        TextView timeText ;

        TextView messageText;
        TextView lineCenterText;
        LinearLayout mainInfoLayout;
        LinearLayout addRootLayout;
        LinearLayout addRoot2Layout;
        ScrollViewOfListView taskList ;
        LinearLayout timeTimeLayout;
        View headerView;
    }

    /**
     * Rows in display order; after setData(List) the last entry is always a MySceneTabInfo
     * placeholder that draws as the add row.
     */
    private List<SceneTabInfo> mSceneTabInfo = new ArrayList<>();
    /**
     * Lookup source for getRoomDeviceinfo, getRoomDeviceinfo2 and the sensor branches of
     * getRoomDeviceinfoByDevice; setDevData replaces its whole content.
     */
    private List<RoomDeviceInfo> allDevices = new ArrayList<>();
    /**
     * Preset entries, searched by bStatus in getRoomDeviceinfoByDevice and replaced by
     * setPresetData.
     */
    private List<RoomDeviceInfo> allpreset = new ArrayList<>();
    /**
     * IR key entries, searched by bTabIndex in getRoomDeviceinfoByDevice and replaced by
     * setIRData.
     */
    private List<RoomDeviceInfo> allirkey = new ArrayList<>();
    /**
     * getView replaces this with a new adapter for every task row it binds, so after a redraw it
     * refers to the adapter of the last row bound; the setters notify it and then call this
     * adapter's notifyDataSetChanged, which rebinds the visible rows.
     */
    private MsgChainTaskAdapter mMsgChainTaskAdapter = new MsgChainTaskAdapter(CalvaNixApplication.getInstance().
            getApplicationContext());
    private Context mContext ;
    /**
     * Loaded from the blue_tooth string array whenever a row view is inflated; updateData indexes
     * it with the low 7 bits of the trigger channel byte.
     */
    private String[] kayNames;

    /**
     * Loaded from the switch_tip array on inflation; updateData indexes it with the low 7 bits of
     * the trigger channel byte, so a first getView must run before updateData.
     */
    String[] nameSwitch ;
    String[] nameSwitch_scene ;
    ChannelManagement mChannelManagement = ChannelManagement.getInstance();
    String AlarmDevice ;

    /**
     * The context is used for inflation and string lookups; the ListView is kept for
     * getViewByPosition, which updateData uses to redraw a single row.
     */
    public   EyedotChainTaskAdapter(Context context,ListView mListView){
        mContext = context ;
        this.mListView = mListView;
    }
    /**
     * Passed back unchanged as the second argument of every listViewInVisvibleChanged call.
     */
    int tabletype;
    SceneCallback listviewlistener;
    public boolean isOpenallList() {
        return OpenallList;
    }
    public void setOpenallList(boolean openallList) {
        OpenallList = openallList;
    }
    public  SceneCallback getListviewlistener() {
        return listviewlistener;
    }
    /**
     * Counts rows whose isOpenList flag is set, the trailing placeholder included; for example,
     * flags true, false, true on three rows give 2.
     */
    public int getOpenListCount(){
        int count = 0;
        boolean isOpenList;
        for(SceneTabInfo scene :  mSceneTabInfo){
            isOpenList = scene.isOpenList ;
            count = isOpenList ? (count+1) : count;
        }
        return count;
    }
    public void setListviewlistener(SceneCallback listviewlistener,int type) {
        this.listviewlistener = listviewlistener;
        tabletype = type;
    }

    /**
     * Replaces the rows with the given list plus one new MySceneTabInfo, so getCount is
     * list.size() + 1 and an empty list still shows the add row.
     */
    public void setData(List<SceneTabInfo> list){
        // Refreshes the multichannel sensor names that setChianDeviceName reads; when the manager
        // returns null the previous entries stay in place.
        List<AVIOCTRLDEFs.sSensorInfoType> sensorlist = DataCenterManager.getInstance().getAllMultiChannelSensorDevicesbyHander();
        if(sensorlist !=null){
            mMultiSensorInfoList.clear();
            for(AVIOCTRLDEFs.sSensorInfoType type : sensorlist){
                mMultiSensorInfoList.add(type);
            }
        }
        mSceneTabInfo.clear();
        MySceneTabInfo myTabInfo = new MySceneTabInfo();

        mSceneTabInfo.addAll(list);
        mSceneTabInfo.add(myTabInfo);

        notifyDataSetChanged();

    }

    /**
     * Replaces the device list and refreshes the mapped actions; an exception stops the pass,
     * keeps the entries already refreshed and skips the redraw.
     */
    public void setDevData(List<RoomDeviceInfo> list){
        try {
            allDevices.clear();
            allDevices.addAll(list);
            // Each mapped action device is matched against the fresh device list to refresh its
            // name, room and message. Its on/off state is also copied onto a copy of the device
            // entry, so the entry itself keeps its own.
            // Keys, presets and adjustable-control entries are skipped here because they are
            // refreshed by their own setters.
            for(int key : mapList.keySet()){
                if(mapList !=null &&  mapList.get(key)!=null){
                    for (SceneMapString mapdevice : mapList.get(key)) {
                        // getRoomDeviceinfoByDevice picks its lookup list from the entry's
                        // response type, so only sensor-type entries can match allDevices here.
                        RoomDeviceInfo ri = getRoomDeviceinfoByDevice(mapdevice.mapdevice);//获取单键名称
                        if(ri!=null&&!ri.isKey&&!ri.isPreset&&!ri.isAdjCustomControlTable){
                            mapdevice.mapdevice.deviceName = ri.deviceName;
                            mapdevice.mapdevice.mRoomName = ri.mRoomName;
                            // The lookup returns the live allDevices entry, which other mapped
                            // actions and getRoomDeviceinfo also see, so the action's state is
                            // written onto a copy.
                            ri = new RoomDeviceInfo(ri);
                            ri.isOpen = mapdevice.mapdevice.isOpen;//更新设备状态
                            ri.isOpen1 = mapdevice.mapdevice.isOpen1;
                            ri.bStatus = mapdevice.mapdevice.bStatus;
                            // The message combines the device's current name with this action's
                            // own on/off state.
                            mapdevice.message = ri.getMessInfoNoTime();
                            LogHelper.d("tag","ri.ShowdeviceType ="+ri.ShowdeviceType+"   ri.devicename ="+ri.deviceName+"    ri.originalType ="+ri.originalType);
                        }


                    }
                }
            }
            mMsgChainTaskAdapter.notifyDataSetChanged();
            notifyDataSetChanged();
        }catch (Exception e){

        }
    }
    private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList = new ArrayList<>();
    /**
     * Replaces the adjustable-control list that getRoomDeviceinfoByDevice searches by bSaveIndex
     * and that getView passes to every new nested adapter; only type-37 adjustable-control entries
     * are refreshed here.
     */
    public void setAdjCustomControlInfoData(List<AdjCustomControlInfo> listAdjInfo){
        mTempAdjCustomControlInfoList.clear();
        mTempAdjCustomControlInfoList.addAll(listAdjInfo);

        for(int key : mapList.keySet()) {
            if (mapList != null && mapList.get(key) != null) {
                for (SceneMapString mapdevice : mapList.get(key)) {
                    RoomDeviceInfo ri = getRoomDeviceinfoByDevice(mapdevice.mapdevice);//获取单键名称
                    // Matches only results from the adjustable-control branches of
                    // getRoomDeviceinfoByDevice, which build a new RoomDeviceInfo from the control
                    // info and the action entry.
                    if (ri != null && ri.originalType == 37
                            && ri.isAdjCustomControlTable) {
                        mapdevice.mapdevice.deviceName = ri.deviceName;
                        mapdevice.mapdevice.mRoomName = ri.mRoomName;
                        mapdevice.message = ri.getMessInfoNoTime();
                    }
                }
            }
        }
        mMsgChainTaskAdapter.notifyDataSetChanged();
        notifyDataSetChanged();
    }

    /**
     * Preset actions match by bStatus as the preset index; both the lookup result and the map
     * entry must be presets, and unlike setDevData the room name is not copied.
     */
    public void setPresetData(List<RoomDeviceInfo> list){
        try{
            allpreset.clear();
            allpreset.addAll(list);

            for(int key : mapList.keySet()) {
                if (mapList != null && mapList.get(key) != null) {
                    for (SceneMapString mapdevice : mapList.get(key)) {
                        RoomDeviceInfo ri = getRoomDeviceinfoByDevice(mapdevice.mapdevice);//获取单键名称
                        if (ri != null && ri.isPreset && mapdevice.mapdevice.isPreset) {
                            mapdevice.mapdevice.deviceName = ri.deviceName;
                            mapdevice.message = ri.getMessInfoNoTime();
                        }
                    }
                }
            }
            mMsgChainTaskAdapter.notifyDataSetChanged();
            notifyDataSetChanged();
        }catch (Exception e){

        }

    }

    /**
     * Key actions match by bTabIndex taken from the high byte of the action's bStatus, so a single
     * allirkey entry can serve several actions.
     */
    public void setIRData(List<RoomDeviceInfo> list){
        try{
            allirkey.clear();
            allirkey.addAll(list);

            for(int key : mapList.keySet()) {
                if (mapList != null && mapList.get(key) != null) {
                    for (SceneMapString mapdevice : mapList.get(key)) {
                        RoomDeviceInfo ri = getRoomDeviceinfoByDevice(mapdevice.mapdevice);//获取单键名称
                        if (ri != null && ri.isKey && mapdevice.mapdevice.isKey) {
                            // Writes this action's key code into the live allirkey entry so
                            // getKeyname returns this key's name, giving a name such as the device
                            // name followed by "-" and the key name.
                            ri.keyCode = mapdevice.mapdevice.keyCode;
                            mapdevice.mapdevice.deviceName = ri.deviceName + "-" + ri.getKeyname();
                            // The message is built from the map entry itself, which now carries
                            // the combined name, rather than from the lookup entry.
                            mapdevice.message = mapdevice.mapdevice.getMessInfoNoTime();
                        }
                    }
                }
            }
            mMsgChainTaskAdapter.notifyDataSetChanged();
            notifyDataSetChanged();
        }catch (Exception e){

        }

    }
    /**
     * Shows a single task with no add row and leaves mMultiSensorInfoList unchanged.
     */
    public void setData(SceneTabInfo info){
        mSceneTabInfo.clear();
        mSceneTabInfo.add(info);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSceneTabInfo.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0..size-1 return null rather than throwing.
        if(position>=0 && position < mSceneTabInfo.size())
            return mSceneTabInfo.get(position);
        else
            return  null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever the row list is replaced.
        return position;
    }
    /**
     * Trigger index 0xFD (253) makes getRoomDeviceinfo build a synthetic motion-detection device
     * with originalType 253.
     */
    private final int MotionDetionValue = 0xFD;//统一用这个值表示md
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // A new row view reloads the shared string arrays into adapter fields; recycled views
        // reuse the loaded arrays.
        if(convertView == null) {

            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_newer_task_control, null);
            nameSwitch = mContext.getResources().getStringArray(R.array.switch_tip);
            nameSwitch_scene = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.scene_tip);
            kayNames = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.blue_tooth);
            EnvironmentkeyName = mContext.getResources().getStringArray(R.array.Env_name);

            // Each row view inflates its own header and adds it once below, so a recycled row
            // keeps the header belonging to its own nested list.
            holder.headerView = View.inflate(mContext, R.layout.eyedot_chaintask_list_item_header, null);
            holder.switchButton = (Button) convertView.findViewById(R.id.switch_iv);
            holder.nameText = (TextView) convertView.findViewById(R.id.timetask_name_tv);
            holder.weekText = (TextView) convertView.findViewById(R.id.timetask_week_tv);
            holder.timeText = (TextView) convertView.findViewById(R.id.timetask_time_tv);
            holder.mainInfoLayout = (LinearLayout) convertView.findViewById(R.id.main_info_ll);
            holder.addRootLayout = (LinearLayout) convertView.findViewById(R.id.add_root);
            holder.addRoot2Layout = (LinearLayout) convertView.findViewById(R.id.add_root2);
            holder.taskList = (ScrollViewOfListView) convertView.findViewById(R.id.item_task_lv);
            holder.messageText = (TextView) holder.headerView.findViewById(R.id.message_context);
            holder.timeTaskLayout= (LinearLayout) convertView.findViewById(R.id.time_task_ll);
            // The nested list starts hidden; the bind decides its visibility from isOpenList.
            holder.taskList.setVisibility(View.GONE);
            holder.timeTimeLayout= (LinearLayout) convertView.findViewById(R.id.timetask_time_ll);

            holder.lineCenterText= (TextView) convertView.findViewById(R.id.line_center_line);

            holder.taskList.addHeaderView(holder.headerView);

            convertView.setTag(holder);



        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        final SceneTabInfo tabInfo = mSceneTabInfo.get(position);


        // The last row is always the trailing MySceneTabInfo appended by setData(List), so it
        // shows only the add layout and no task details. setData(SceneTabInfo) appends no such
        // row, so there the single real item is drawn as a normal row.
        if(position==mSceneTabInfo.size()-1 && tabInfo instanceof MySceneTabInfo){
            holder.addRoot2Layout.setVisibility(View.VISIBLE);
            holder.mainInfoLayout.setVisibility(View.GONE);
            holder.taskList.setVisibility(View.GONE);
            holder.addRootLayout.setVisibility(View.GONE);

        }else{
            holder.addRootLayout.setVisibility(View.GONE);

            holder.mainInfoLayout.setVisibility(View.VISIBLE);
            holder.taskList.setVisibility(View.VISIBLE);
            holder.addRoot2Layout.setVisibility(View.GONE);
            // The "on" look needs defense state 1 with open-all mode off; state 0, any other
            // value, or open-all mode shows "off".
            if((tabInfo.getFgDefenseState() == 1) && (!isOpenallList())){

                holder.switchButton.setBackground(mContext.getResources().getDrawable(R.drawable.eyedot_control_btn_on));
                holder.switchButton.setText(mContext.getString(R.string.newer_open));
                holder.switchButton.setTextColor(Color.BLACK);

            }else{
                holder.switchButton.setBackground(mContext.getResources().getDrawable(R.drawable.eyedot_control_btn_off));
                holder.switchButton.setText(mContext.getString(R.string.newer_close));
                holder.switchButton.setTextColor(Color.WHITE);
            }


            // A new nested adapter per bind keeps each row's action list separate from other rows.
            mMsgChainTaskAdapter = new MsgChainTaskAdapter(CalvaNixApplication.getInstance().
                    getApplicationContext());
            mMsgChainTaskAdapter.setmSceneTab(tabInfo);
            mMsgChainTaskAdapter.setAdjCustomControlInfoData(mTempAdjCustomControlInfoList);
            mMsgChainTaskAdapter.isChain = true ;
            List<SceneOrDevDistinguish> list = tabInfo.LinkSceneList;
            // getRoomDeviceinfo falls back to a synthetic unknown entry of type 21 rather than
            // returning null when nothing matches.
            RoomDeviceInfo rinfo = getRoomDeviceinfo(tabInfo);
            RoomDeviceInfo rinfo2;

            String sensorname ="";
            if(rinfo!=null){

                // For these multichannel-style types a channel-specific entry is looked up; when
                // one exists, setChianDeviceName rewrites its name as the sensor name plus the
                // channel name, and that entry replaces rinfo for the sentence below.
                if(rinfo.originalType >=11&&rinfo.originalType<=19 &&rinfo.originalType!=15&&rinfo.originalType!=36){
                    rinfo2 = getRoomDeviceinfo2(tabInfo);
                    if(rinfo2!=null){
                        sensorname = rinfo.deviceName;
                        setChianDeviceName(rinfo2);//获取设备名称
                        sensorname = rinfo2.deviceName;
                        rinfo = rinfo2;
                    }else{
                        sensorname = rinfo.deviceName;

                    }
                }else{
                    // Types 15 and 36 use the same channel lookup, keeping the base name when no
                    // channel entry exists.
                    if(rinfo.originalType ==15 || rinfo.originalType ==36){

                        rinfo2 = getRoomDeviceinfo2(tabInfo);
                        sensorname = rinfo.deviceName;
                        if(rinfo2!=null){
                            setChianDeviceName(rinfo2);
                            sensorname = rinfo2.deviceName;
                            rinfo = rinfo2;
                        }
                    }else{
                        // Type 21 is the synthetic unknown entry, whose name is the unknown-task
                        // text.
                        if(rinfo!=null&&rinfo.originalType ==21 ){
                            sensorname = rinfo.deviceName;
                        }else{
                            // Type 253 is the synthetic motion-detection entry built from
                            // MotionDetionValue.
                            if (rinfo!=null&&rinfo.originalType ==253 ){
                                sensorname = ""+mContext.getText(R.string.SENSOR_TYPE_MD);
                            }else {
                                if (rinfo!=null && rinfo.originalType == 7){
                                    // Flag bit 0 picks higher (0) or lower (1), bits 1-2 pick the
                                    // measure (1 temperature, 2 humidity, 3 light) and bits 3-18
                                    // hold the threshold; for flag 0xA3, bit 0 is 1, (0xA3>>>1)&3
                                    // is 1 and (0xA3&0x7fff8)>>>3 is 20, giving the name, "-",
                                    // temperature, the lower text, "20" and "℃".
                                    sensorname = rinfo.deviceName +"-"+ getEnvirName(tabInfo.getuSceneActFlagInfoType()[0] >>> 1 & 0x03) + getEnvMsg((tabInfo.getuSceneActFlagInfoType()[0] & 1),(tabInfo.getuSceneActFlagInfoType()[0] & 0x7fff8 )>>> 3   & 0xfffff) + getEnvirName2(tabInfo.getuSceneActFlagInfoType()[0] >>> 1 & 0x03);
 
                                }else {

                                    if (rinfo!=null && rinfo.originalType == 33){
                                        // The whole flag value picks a lock event from 0 to 4; any
                                        // other value appends an empty event text.
                                        sensorname = rinfo.deviceName +"-"+ getFingerLockEvent(tabInfo.getuSceneActFlagInfoType()[0]); //指纹锁
                                    }else {
                                        // Type 32 matches its channel through the upper flag bits
                                        // in getRoomDeviceinfo and shows its name alone.
                                        if (rinfo!=null && rinfo.originalType == 32){
                                            sensorname = rinfo.deviceName;
                                        }else {
                                            if (rinfo!=null){

                                                if (rinfo.originalType == 27){

                                                    sensorname = rinfo.deviceName;
                                                }else {
                                                    // Other types prefix the tab name; key entries from
                                                    // getRoomDeviceinfo carry the hub's name there.
                                                    sensorname =rinfo.getTabName()+ rinfo.deviceName;
                                                }
                                            }
                                        }
                                    }
                                }




                            }
                        }
                    }
                }
                // rinfo may now be the channel entry, so its type chooses the sentence; for types
                // 10-19 other than 15 and 36, and for type 26, flag bit 0 selects the opened or
                // closed text.
                if((rinfo.originalType >=10&&rinfo.originalType<=19&&rinfo.originalType!=15&&rinfo.originalType!=36)||rinfo.originalType==26){

                    boolean isopen;
                    byte mask =1; // & 后结果为 1 意味着设备开
                    isopen = (tabInfo.getuSceneActFlagInfoType()[0] & mask) == mask;

                    if (isopen){

                        holder.messageText.setText(rinfo.mRoomName+" "+sensorname+ mContext.getText(R.string.alarm_be_open));

                    }else {

                        holder.messageText.setText(rinfo.mRoomName+" "+sensorname+ mContext.getText(R.string.alarm_be_close));
                    }

                }else if (rinfo.originalType==3){//触摸模组的触摸事件

                    boolean touch_protect_on,alarm_isopen;

                    byte mask =1; // & 后结果为 1 意味着设备开
                    alarm_isopen = (tabInfo.getuSceneActFlagInfoType()[0] & mask) == mask;

                    int mask2 = 0xf0;
                    touch_protect_on = (tabInfo.getbActivateSensorIndexChannel()[0] & mask2) >0;

                    if(touch_protect_on && alarm_isopen){
                        holder.messageText.setText(rinfo.mRoomName+" "+ String.format(mContext.getText(R.string.sensor_be_touch_protecton_open).toString(),sensorname));
                    }else if(touch_protect_on && !alarm_isopen){
                        holder.messageText.setText(rinfo.mRoomName+" "+String.format(mContext.getText(R.string.sensor_be_touch_protecton_close).toString(),sensorname));

                    }else if(!touch_protect_on && alarm_isopen){
                        holder.messageText.setText(rinfo.mRoomName+" "+String.format(mContext.getText(R.string.sensor_be_touch_protectoff_open).toString(),sensorname));

                    }else {
                        holder.messageText.setText(rinfo.mRoomName+" "+String.format(mContext.getText(R.string.sensor_be_touch_protectoff_close).toString(),sensorname));

                    }

                }else if (rinfo.originalType==5 ){

                    boolean touch_protect_on,alarm_isopen;

                    byte mask =1; // & 后结果为 1 意味着设备开
                    alarm_isopen = (tabInfo.getuSceneActFlagInfoType()[0] & mask) == mask;

                    int mask2 = 0xf0;
                    touch_protect_on = (tabInfo.getbActivateSensorIndexChannel()[0] & mask2) >0;

                    if(touch_protect_on){
                        holder.messageText.setText(rinfo.mRoomName+" "+String.format(mContext.getText(R.string.sensor_be_touch_protecton_touch).toString(),sensorname));

                    }else if(!touch_protect_on){
                        holder.messageText.setText(rinfo.mRoomName+" "+String.format(mContext.getText(R.string.sensor_be_touch_protectoff_touch).toString(),sensorname));

                    }


                }else if (rinfo.originalType==9||rinfo.originalType==8||rinfo.originalType==4||rinfo.originalType==25){

                    boolean isopen;
                    byte mask =1; // & 后结果为 1 意味着设备开
                    isopen = (tabInfo.getuSceneActFlagInfoType()[0] & mask) == mask;

                    if (isopen){

                        holder.messageText.setText(rinfo.mRoomName+" "+sensorname+ mContext.getText(R.string.sensor_be_touch));

                    }else {

                        holder.messageText.setText(rinfo.mRoomName+" "+sensorname+ mContext.getText(R.string.sensor_be_touch));
                    }

                }else{
                    holder.messageText.setText(rinfo.mRoomName+" "+sensorname+ mContext.getText(R.string.sensor_be_touch));
                }



                // The nested adapter receives this task's linked list, the whole shared action map
                // and the task's time in seconds.
                mMsgChainTaskAdapter.setData(list, mapList,tabInfo.getDwSec());
            }else {
                mMsgChainTaskAdapter.setData(list, mapList,tabInfo.getDwSec());
            }
            // In chain mode the time row is hidden and the name is centred vertically.
            if(ischain){
                holder.nameText.setGravity(Gravity.CENTER_VERTICAL);
                holder.timeTimeLayout.setVisibility(View.GONE);
            }else{
                holder.timeTimeLayout.setVisibility(View.VISIBLE);
            }

            // The callback hears the open state of every task row on each bind, so one redraw can
            // produce many calls.
            if(tabInfo.isOpenList){
                holder.taskList.setVisibility(View.VISIBLE);
                tabInfo.isOpenList = true;
                listviewlistener.listViewInVisvibleChanged(true,tabletype);
            }else{
                tabInfo.isOpenList = false;
                listviewlistener.listViewInVisvibleChanged(false,tabletype);
                holder.taskList.setVisibility(View.GONE);
            }
            // In open-all mode every row is forced open and the switch turns into a plain arrow.
            // No click listener is active in that mode; any one kept by a recycled view from an
            // earlier bind is cleared.
            if(OpenallList){
                tabInfo.isOpenList = true;
                holder.switchButton.setOnClickListener(null);
                holder.switchButton.setBackground(mContext.getResources().getDrawable(R.drawable.account_arrow));
                holder.switchButton.setText("");
            }else{
                // A non-admin user of the current gateway only gets a toast; otherwise state 0
                // becomes 1 and any other value becomes 0, the callback is told and the rows are
                // redrawn. With no current gateway the toggle is allowed.
                holder.switchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if((DataCenterManager.currentGatewayInfo!=null)&&(!DataCenterManager.currentGatewayInfo.isAdmin)){
                            ToastUtils.showShort(mContext,R.string.no_manager_tip);
                        }else{
                            if(tabInfo.getFgDefenseState() == 0){
                                tabInfo.setFgDefenseState((byte) 1);
                                listviewlistener.listviewEnable(tabInfo,true);

                            }else{
                                tabInfo.setFgDefenseState((byte) 0);
                                listviewlistener.listviewEnable(tabInfo,false);

                            }

                            notifyDataSetChanged();
                        }


                    }
                });
            }
            // The position is stored on the nested list so the item listener reads the row's
            // current position from the tag, which is updated on each rebind of a recycled view.
            holder.taskList.setTag(position);
            // A tap on any nested row, the header included, toggles the expansion of the whole
            // task through openList.
            holder.taskList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                    Integer position = (Integer) adapterView.getTag();
                    openList(position);
                    LogHelper.d("列表点击，处理刷新");
                    notifyDataSetChanged();
                }
            });
            // The adapter is attached only after it has received the task data and control list.
            holder.taskList.setAdapter(mMsgChainTaskAdapter);

            holder.nameText.setText(tabInfo.getName());
            holder.weekText.setText(tabInfo.getWeekString(mContext));
            // The task's dwSec value is formatted as a time through StringUtils.secToTime.
            holder.timeText.setText(StringUtils.secToTime(tabInfo.getDwSec(), false));

        }

        return convertView;
    }
    /**
     * Returns true as soon as one linked entry's bIndex maps to a non-empty action list; an empty
     * linked list gives false.
     */
    private boolean checkhasCount(HashMap<Integer, List<SceneMapString>> mapList,List<SceneOrDevDistinguish> list1) {
        for(SceneOrDevDistinguish k : list1){
            if(mapList.get(k.bIndex)!=null&&mapList.get(k.bIndex).size()>0){
                return true;
            }
        }

        return false;
    }

    public int Chain_Time_TableIndex = -1;
    /**
     * Maps a linked entry's bIndex to its action entries; the refresh setters change those entries
     * in place.
     */
    HashMap<Integer, List<SceneMapString>> mapList = new HashMap<>();


    public void setStringMap(HashMap<Integer, List<SceneMapString>> stringListHashMap) {
        mapList.clear();
        // HashMap.clone is shallow, so the lists and SceneMapString entries stay shared with the
        // caller's map, and refreshes made by the setters also appear through that map.
        mapList.putAll((HashMap<Integer, List<SceneMapString>>) stringListHashMap.clone());
        notifyDataSetChanged();
    }


    /**
     * Set by setChainAdapter; when true, getView and updateData hide the time row.
     */
    private boolean ischain = false ;
    public void setChainAdapter(boolean ischain) {
        this.ischain = ischain;
    }
    public String getAlarmDevice() {
        return AlarmDevice;
    }

    public void setAlarmDevice(String alarmDevice) {
        AlarmDevice = alarmDevice;
    }

    /**
     * Open-all mode: every row bound is opened, and the switch shows an arrow with no click
     * handler.
     */
    boolean OpenallList = false;
    private int mCurrentClickIndex = 0;
    /**
     * Toggles one row's expansion and redraws; a position outside the row list makes List.get
     * throw.
     */
    public void openList(int position) {
        SceneTabInfo tabInfo = mSceneTabInfo.get(position);
        mCurrentClickIndex = position;
        tabInfo.isOpenList = !tabInfo.isOpenList;
        notifyDataSetChanged();
    }
    /**
     * Maps bits 1-2 of an environment flag to a measure name; 0 gives an empty string.
     */
    private String getEnvirName(int type){
        // 1-温度 2-湿度 3-亮度
        String s = "";
        if(type == 1){
            s = mContext.getString(R.string.devname_temperature);
        }else if(type == 2){
            s = mContext.getString(R.string.devname_humidity);
        }else if(type == 3){
            s = mContext.getString(R.string.devname_light);
        }else {
            s = "";
        }
        return s;
    }

    /**
     * Maps lock event codes 0 to 4 to their texts; any other code gives an empty string.
     */
    private String getFingerLockEvent(int type){
        String s = "";
        switch (type){
            case 0:
                s = CalvaNixApplication.getInstance().getString(R.string.finger_lock_event_locked);
                break;

            case 1:
                s = CalvaNixApplication.getInstance().getString(R.string.finger_lock_event_unlocked);
                break;

            case 2:
                s = CalvaNixApplication.getInstance().getString(R.string.finger_lock_event_alarm);
                break;
            case 3:
                s = CalvaNixApplication.getInstance().getString(R.string.finger_lock_event_remote_unlock);
                break;
            case 4:
                s = CalvaNixApplication.getInstance().getString(R.string.finger_lock_event_warm);
                break;
            default:
                break;

        }
        return s;
    }

    /**
     * Unit suffix for the same measure codes as getEnvirName, so both read the same flag bits.
     */
    private String getEnvirName2(int type){
        // 1-温度 2-湿度 3-亮度
        String s = "";
        if(type == 1){
            s = "℃";
        }else if(type == 2){
            s = "%";
        }else if(type == 3){
            s = "LX";
        }else {
            s = "";
        }
        return s;
    }

    ListView mListView;

    /**
     * 根据位置获取某一项itemView
     * @param pos 位置
     * @param listView listview
     * @return itemView
     */
    private View getViewByPosition(int pos, ListView listView) {
        // Rows on screen return their existing child view; others are built through getView with
        // no view to reuse and are not attached. With first visible 5 and four children, position
        // 7 maps to child 2.
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }
    //根据位置更新某一项视图
    private void updateData(int currentClickIndex, ListView mListView) {

        // Redraws one row in place from its current task state instead of notifying the whole
        // list.
        int position = currentClickIndex;
        View convertView = getViewByPosition(position,mListView);
        ScrollViewOfListView taskList =(ScrollViewOfListView) convertView.findViewById(R.id.item_task_lv);
        ImageView imageView =(ImageView) convertView.findViewById(R.id.switch_iv);
        TextView nameText =(TextView) convertView.findViewById(R.id.timetask_name_tv);
        LinearLayout timeTimeLayout =(LinearLayout) convertView.findViewById(R.id.timetask_time_ll);

        final SceneTabInfo tabInfo = mSceneTabInfo.get(position);

        if((tabInfo.getFgDefenseState() == 1) && (!isOpenallList())){
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_btn_switch_on));
        }else{
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_btn_switch_off));
        }
        mMsgChainTaskAdapter.isChain = true ;
        List<SceneOrDevDistinguish> list = tabInfo.LinkSceneList;
        RoomDeviceInfo rinfo = getRoomDeviceinfo(tabInfo);
        // Requires linked entries, at least one mapped action and a header on the nested list; the
        // isOpenList block below sets the nested list's visibility again.
        if(mapList!=null&&list.size()>0&&list.size()>0&&checkhasCount(mapList,list)&&taskList.getHeaderViewsCount()>0){
            if(rinfo.originalType >=11&&rinfo.originalType<=19){
                // Depends on nameSwitch being loaded by an earlier getView and holding an element
                // at the low 7 bits of the channel byte.
                String sensorname = rinfo.deviceName +nameSwitch[tabInfo.getbActivateSensorIndexChannel()[0] & (byte) 0x7f];
            }else{
                if (rinfo.originalType == 7){
                    String sensorname = rinfo.deviceName +"-"+ getEnvirName(tabInfo.getuSceneActFlagInfoType()[0] >>> 1 & 0x03) + getEnvMsg((tabInfo.getuSceneActFlagInfoType()[0] & 1),(tabInfo.getuSceneActFlagInfoType()[0] & 0x7fff8 )>>> 3   & 0xfffff) + getEnvirName2(tabInfo.getuSceneActFlagInfoType()[0] >>> 1 & 0x03);

                }else {
                    if (rinfo.originalType == 33){
                        String sensorname = rinfo.deviceName +"-"+ getFingerLockEvent(tabInfo.getuSceneActFlagInfoType()[0]); //指纹锁
                    }else {
                        if (rinfo.originalType == 27){
                            String sensorname = rinfo.deviceName +kayNames[(byte) (tabInfo.getbActivateSensorIndexChannel()[0] & (byte) 0x7f)];
                        }else {
                            String sensorname =rinfo.getTabName()+ rinfo.deviceName;
                        }
                    }
                }
            }
            taskList.setVisibility(View.GONE);
        }
        if(ischain){
            nameText.setGravity(Gravity.CENTER_VERTICAL);
            timeTimeLayout.setVisibility(View.GONE);
        }else{
            timeTimeLayout.setVisibility(View.VISIBLE);
        }

        // Same open-state handling as getView, including the callback report.
        if(tabInfo.isOpenList){
            taskList.setVisibility(View.VISIBLE);
            tabInfo.isOpenList = true;

            listviewlistener.listViewInVisvibleChanged(true,tabletype);
        }else{
            tabInfo.isOpenList = false;
            taskList.setVisibility(View.GONE);
            listviewlistener.listViewInVisvibleChanged(false,tabletype);
        }
        // In open-all mode the switch image becomes the arrow.
        if(OpenallList){
            tabInfo.isOpenList = true;
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.account_arrow));
        }else{
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if((DataCenterManager.currentGatewayInfo!=null)&&(!DataCenterManager.currentGatewayInfo.isAdmin)){
                        ToastUtils.showShort(mContext,R.string.no_manager_tip);
                    }else{
                        if(tabInfo.getFgDefenseState() == 0){
                            tabInfo.setFgDefenseState((byte) 1);
                            listviewlistener.listviewEnable(tabInfo,true);

                        }else{
                            tabInfo.setFgDefenseState((byte) 0);
                            listviewlistener.listviewEnable(tabInfo,false);

                        }

                        notifyDataSetChanged();
                    }


                }
            });
        }



    }
    /**
     * Returns the first device with the trigger's index in its low byte whose type has more than
     * one channel, is not type 20, and whose channel equals the low 7 bits of the channel byte;
     * channel byte 0x82 matches channel 2. It returns null when none match.
     */
    public RoomDeviceInfo getRoomDeviceinfo2(SceneTabInfo tabInfo){

        for(RoomDeviceInfo info:allDevices){

            if (tabInfo.getbActivateSensorIndex()[0] ==(info.deviceIndex&0xff)){

                if(AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(info.originalType) > 1 && info.originalType!=20 &&(tabInfo.getbActivateSensorIndexChannel()[0] & (byte) 0x7f ) == info.channel)
                {

                    return info;
                }

            }

        }
        return null;

    }

    /**
     * Tries real devices, then motion detection, then IR key hubs, and ends with a synthetic
     * unknown entry, so it yields no null on any path.
     */
    public RoomDeviceInfo getRoomDeviceinfo(SceneTabInfo tabInfo){
        RoomDeviceInfo roomDeviceInfo;
        // Index 255 marks a trigger with no device.
        if(tabInfo.getbActivateSensorIndex()[0] !=255){//不是未知设备
            for(RoomDeviceInfo info:allDevices){
                if (tabInfo.getbActivateSensorIndex()[0] ==(info.deviceIndex&0xff)){

                    // 单通道设备直接匹配，多通道设备还需匹配通道
                    if((AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(info.originalType) <= 1 || info.originalType==20)
                            ||(32==info.originalType&&(tabInfo.uSceneActFlagInfoType[0] >>> 4) == info.channel)
                            ||(32 != info.originalType&&(tabInfo.getbActivateSensorIndexChannel()[0] & (byte) 0x7f ) == info.channel) )
                    {

                        return info;
                    }


                }
            }

            if ((tabInfo.getbActivateSensorIndex()[0] & 0xff)== MotionDetionValue){//md

                roomDeviceInfo = new RoomDeviceInfo();
                roomDeviceInfo.isSelect = false;
                roomDeviceInfo.deviceIndex = MotionDetionValue;
                roomDeviceInfo.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                roomDeviceInfo.roomIndex = 253;
                roomDeviceInfo.originalType = 253;
                roomDeviceInfo.deviceName = mContext.getString(R.string.evttype_motion_detection);

                return roomDeviceInfo;
            }


            // Key hubs are rebuilt from the manager on every call and matched by index plus
            // bTabIndex, which is the flag shifted right by 8.
            List<AVIOCTRLDEFs.sSensorInfoType> sensorList = DataCenterManager.getInstance().getAllIrKeybyHander(); //获取关联键列表
            List<RoomDeviceInfo> currentKeyDevice = new ArrayList<>();
            if(sensorList != null){
                currentKeyDevice.clear();
                for(int i=0;i<sensorList.size();i++){
                    currentKeyDevice.add(new RoomDeviceInfo(sensorList.get(i)));
                }
            }

            for(int i = 0;currentKeyDevice != null&&i<currentKeyDevice.size();i++){
                RoomDeviceInfo ri = currentKeyDevice.get(i);
                if((tabInfo.getbActivateSensorIndex()[0] & 0xff) == ri.deviceIndex){
                    if (ri.bTabIndex == (tabInfo.getuSceneActFlagInfoType()[0] >> 8)){

                        roomDeviceInfo = new RoomDeviceInfo();
                        roomDeviceInfo.isSelect = true;
                        // The flag's low byte is stored as deviceIndex so getIRkeyInfo can use it
                        // as the key position; flag 0x0305 gives tab 3 and key 5.
                        roomDeviceInfo.deviceIndex = tabInfo.getuSceneActFlagInfoType()[0] & 0xff;
                        roomDeviceInfo.bTabIndex = tabInfo.getuSceneActFlagInfoType()[0] >> 8;
                        roomDeviceInfo.bStatus = tabInfo.getuSceneActFlagInfoType()[0];
                        roomDeviceInfo.setTabName(ri.deviceName);
                        roomDeviceInfo.isKey = true;//设置为关联键
                        getIRkeyInfo(roomDeviceInfo,currentKeyDevice);//获取 设备类型和单键名 放入roomDeviceinfo中

                        // Type 20 is set after getIRkeyInfo has filled the key name and tab type.
                        roomDeviceInfo.originalType = 20;
                        return roomDeviceInfo;
                    }

                }

            }
            {
                // No match on any source gives the same unknown entry as index 255.
                roomDeviceInfo = new RoomDeviceInfo();
                roomDeviceInfo.isSelect = false;
                roomDeviceInfo.deviceIndex = 255;
                roomDeviceInfo.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                roomDeviceInfo.originalType = 21;
                roomDeviceInfo.deviceName = mContext.getString(R.string.tips_unknown_scene_task);;
                return roomDeviceInfo;
            }

        }else{//未知的设备
            {
                //未知设备公共
                roomDeviceInfo = new RoomDeviceInfo();
                roomDeviceInfo.isSelect = false;
                roomDeviceInfo.deviceIndex = 255;
                roomDeviceInfo.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                roomDeviceInfo.originalType = 21;
                roomDeviceInfo.deviceName = mContext.getString(R.string.tips_unknown_scene_task);;
                return roomDeviceInfo;
            }


        }

    }


    /**
     * Chooses the lookup list from the entry's response type; preset, key and plain sensor matches
     * return live list entries, adjustable controls return new objects, and anything unmatched
     * returns null.
     */
    public RoomDeviceInfo getRoomDeviceinfoByDevice(RoomDeviceInfo device){
        if(device.isPreset && device.stSceneReponseType == RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_PRESET){
            //设备为预设键时
            for(int i=0;i<allpreset.size();i++){
                RoomDeviceInfo ri = allpreset.get(i);
                if(ri.bStatus == device.bStatus)//bStatus这里用于代表预设键下标
                    return ri;
            }
        }else if(device.isKey && device.stSceneReponseType == RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_HOME_DEV){
            for(int i=0;i<allirkey.size();i++){
                RoomDeviceInfo ri = allirkey.get(i);
                if(ri.bTabIndex == ((device.bStatus >>> 8) & 0xff))//bStatus的高8位存放bTabIndex
                    return ri;
            }
        }else if(device.stSceneReponseType == RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR){
            for(int i=0;i<allDevices.size();i++){
                RoomDeviceInfo ri = allDevices.get(i);
                // Type-37 adjustable entries match the control whose bSaveIndex equals the
                // action's bStatus; other devices match on index and channel.
                if(ri.originalType == 37 && device.isAdjCustomControlTable){
                    if((ri.deviceIndex & 0XFF) == device.deviceIndex){
                        for (int j = 0; j<mTempAdjCustomControlInfoList.size();j++){
                            AdjCustomControlInfo adjCustomControlInfo = mTempAdjCustomControlInfoList.get(j);
                            if(adjCustomControlInfo.getbSaveIndex() == device.bStatus){
                                return new RoomDeviceInfo(adjCustomControlInfo,device);
                            }
                        }
                    }
                }else if((ri.deviceIndex & 0XFF) == device.deviceIndex &&  ri.channel == device.channel)
                    return ri;
            }
        }else if(device.stSceneReponseType == RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_BACKGROUP_LIGHT_MODE){
            // Background light mode matches only non-switch controls of a type-37 device and marks
            // the action entry as an adjustable-control entry before building the result.
            for(int i=0;i<allDevices.size();i++){
                RoomDeviceInfo ri = allDevices.get(i);
                if(ri.originalType == 37 &&  (ri.deviceIndex & 0XFF) == device.deviceIndex){
                    for(int j = 0; j<mTempAdjCustomControlInfoList.size();j++){
                        AdjCustomControlInfo adjInfo = mTempAdjCustomControlInfoList.get(j);
                        if(!adjInfo.isSwitch() && adjInfo.getbSaveIndex() == device.bStatus){
                            device.isAdjCustomControlTable = true;
                            RoomDeviceInfo roomDeviceInfo = new RoomDeviceInfo(adjInfo,device);
                            return roomDeviceInfo;
                        }

                    }
                }
            }
        }
        return null;
    }

    /**
     * Takes bTabType from the last matching hub entry, then uses deviceIndex as the position in
     * that type's key-name array; tab type 6, unknown types or an index past the array leave the
     * name unchanged.
     */
    private void getIRkeyInfo(RoomDeviceInfo roomDeviceInfo,List<RoomDeviceInfo> currentKeyDevice){
        for(int i=0;i<currentKeyDevice.size();i++){
            if(roomDeviceInfo.bTabIndex == currentKeyDevice.get(i).bTabIndex){
                roomDeviceInfo.bTabType = currentKeyDevice.get(i).bTabType;//获取hub对应设备的type（空调电视等）
            }
        }

        String[] nameKey = null;
        switch (roomDeviceInfo.bTabType){
            case 0:
                nameKey = mContext.getResources().getStringArray(R.array.air_condition_key_name);
                break;
            case 1:
                nameKey = mContext.getResources().getStringArray(R.array.dvd_key_name);
                break;
            case 2:
                nameKey = mContext.getResources().getStringArray(R.array.tv_key_name);
                break;
            case 3:
                nameKey = mContext.getResources().getStringArray(R.array.music_key_name);
                break;
            case 4:
                nameKey = mContext.getResources().getStringArray(R.array.projector_key_name);
                break;
            case 5:
                nameKey = mContext.getResources().getStringArray(R.array.air_purifier_key_name);
                break;
            case 7:
                nameKey= mContext.getResources().getStringArray(R.array.Television_key_name);
                break;
            default:
                break;
        }
        if(nameKey != null){
            for(int i=0;i<nameKey.length;i++){
                if(roomDeviceInfo != null){
                    if(roomDeviceInfo.deviceIndex == i)
                        roomDeviceInfo.deviceName = nameKey[i];
                }
            }
        }
    }

    /**
     * 0 prefixes the higher text and 1 the lower text, any other value no prefix, and the
     * threshold follows in decimal; (1, 20) gives the lower text followed by "20".
     */
    public String getEnvMsg(int isTop, int threshold) {
        String s = "";
        if(isTop == 0){
            s = mContext.getString(R.string.chain_env_level_higher);
        }else if(isTop == 1){
            s = mContext.getString(R.string.chain_env_level_lower);
        }
        return s+threshold;
    }

    /**
     * Multichannel sensor names, refreshed by setData(List) and read by setChianDeviceName.
     */
    private List<AVIOCTRLDEFs.sSensorInfoType> mMultiSensorInfoList = new ArrayList<>();

    /**
     * Every sensor with a matching index sets the name to sensorName, "-" and the channel's name;
     * only channels 0 to 4 change it. The entry from getRoomDeviceinfo2 is a live allDevices
     * entry, so the new name stays on it.
     */
    public void setChianDeviceName(RoomDeviceInfo info){

        for(AVIOCTRLDEFs.sSensorInfoType sensorInfoType : mMultiSensorInfoList){

            String[] names = {sensorInfoType.name1,sensorInfoType.name2,sensorInfoType.name3,sensorInfoType.name4,sensorInfoType.name5};
            if(sensorInfoType.getbSensorIndex() == info.deviceIndex ){
                switch (info.channel){
                    case 0:
                        info.deviceName  = info.sensorName + "-"+names[0];
                        break;
                    case 1:
                        info.deviceName  = info.sensorName + "-"+names[1];

                        break;
                    case 2:
                        info.deviceName  = info.sensorName + "-"+names[2];
                        break;
                    case 3:
                        info.deviceName  = info.sensorName + "-"+names[3];
                        break;
                    case 4:
                        info.deviceName  = info.sensorName + "-"+names[4];
                        break;


                }

            }
        }

    }

    /**
     * Loaded from the Env_name array whenever a row view is inflated.
     */
    String[] EnvironmentkeyName;

}
