/*
 * Binds a list of timed tasks, each row showing a name, weekdays, time, an on/off button and a
 * nested ScrollViewOfListView of linked actions fed by its own MsgTimeTaskAdapter. setData(List)
 * appends a MySceneTabInfo placeholder, and the last row renders it as the add entry. mapList,
 * loaded by setStringMap, holds the SceneMapString entries those nested lists show. setDevData,
 * setPresetData, setIRData and setAdjCustomControlInfoData store lookup lists, then write names,
 * rooms and message text into those entries through getRoomDeviceinfoByDevice. They fill nothing
 * until setStringMap has run, and custom-control lookups also need the devices from setDevData.
 */
package com.sylato.calvanix.EyedotApp.adapter;

import android.content.Context;
import android.util.Log;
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
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.SceneMapString;
import com.sylato.calvanix.bean.SceneOrDevDistinguish;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.MsgTimeTaskAdapter;
import com.sylato.calvanix.view.ScrollViewOfListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EyedotTimeTaskAdapter  extends BaseAdapter{
    private List<SceneTabInfo> mSceneTabInfo=new ArrayList<SceneTabInfo>();
	private Context mContext;
    SceneCallback listviewlistener;
    ChannelManagement mChannelManagement=ChannelManagement.getInstance();
    ListView mListView;
    int tabletype;
    /**
     * Replaced by a fresh adapter for every task row bound in getView, so this field only refers
     * to the nested adapter of the most recently bound row.
     */
    private MsgTimeTaskAdapter mMsgTimeTaskAdapter =new MsgTimeTaskAdapter( CalvaNixApplication.getInstance().getApplicationContext());
    public int Chain_Time_TableIndex = -1;
    /**
     * Keyed SceneMapString lists handed to every nested adapter; the data setters below edit these
     * entries in place.
     */
    HashMap<Integer, List<SceneMapString>> mapList=new HashMap<Integer, List<SceneMapString>>();
    /**
     * Lookup lists searched by getRoomDeviceinfoByDevice: IR keys from setIRData, plain devices
     * from setDevData and presets from setPresetData.
     */
    private List<RoomDeviceInfo> allirkey=new ArrayList<>();
    private List<RoomDeviceInfo> allDevices=new ArrayList<>();
    private List<RoomDeviceInfo> allpreset=new ArrayList<>();
    /**
     * When true, every row's nested list is forced open and the switch is drawn as a bare arrow
     * with no click action.
     */
    boolean OpenallList=false;
    /**
     * Set by setChainAdapter; when true, each row hides its weekday/time block and vertically
     * centres the name.
     */
    private boolean ischain  = false ;
    private View addchainView ;
    public EyedotTimeTaskAdapter(Context context, ListView mListView){
        this.mContext = context;
        this.mListView=mListView;
        addchainView = View.inflate(context, R.layout.add_task_foot, null);
    }
    public boolean isOpenallList() {
        return OpenallList;
    }

    public void setOpenallList(boolean openallList) {
        this.OpenallList = openallList;
    }

    public SceneCallback getListviewlistener() {
        return listviewlistener;
    }
    /**
     * Counts rows whose nested list is flagged open; the trailing placeholder row counts too if
     * its flag is set.
     */
    public int getOpenListCount(){
        int oc=0;
        for (SceneTabInfo sceneInfo : mSceneTabInfo) {
            if(sceneInfo.isOpenList){
                oc++;
            }
        }
        return oc;
    }
    /**
     * The listener is called without a null check when a switch is clicked, so it must be set
     * before rows can be clicked; tabletype is only stored here.
     */
    public void setListviewlistener(SceneCallback listviewlistener,int tabletype) {
        this.listviewlistener = listviewlistener;
        this.tabletype = tabletype ;
    }

    /**
     * Copies the tasks and adds one MySceneTabInfo at the end, so getCount is the task count plus
     * one and getView draws that last position as the add row; an empty list gives a single add
     * row.
     */
    public void setData(List<SceneTabInfo> mlist ){
        mSceneTabInfo.clear();
        MySceneTabInfo mySceneTabInfo=new MySceneTabInfo();
        mSceneTabInfo.addAll(mlist);
        mSceneTabInfo.add(mySceneTabInfo);
        notifyDataSetChanged();
    }
    /**
     * Replaces the list with just this task, with no trailing placeholder added.
     */
    public void setData(SceneTabInfo sceneTabInfo){
        mSceneTabInfo.clear();
        mSceneTabInfo.add(sceneTabInfo);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSceneTabInfo.size();
    }

    @Override
    public Object getItem(int position) {
        // Negative positions yield null instead of an exception; positions past the end still
        // throw from List.get.
        if (position < 0){
            return null;
        }
        return mSceneTabInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the TimeTaskHolder cached in the view's tag, so each visibility, text and listener
     * set below must be set on both branches of a condition, or state from the task the view
     * showed before carries over.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	TimeTaskHolder timeTaskHolder;
    	if(convertView == null) {
    	    timeTaskHolder = new TimeTaskHolder();
            convertView = View.inflate(mContext, R.layout.item_newer_task_control, null);
            timeTaskHolder.switchButton = (Button) convertView.findViewById(R.id.switch_iv);
            timeTaskHolder.nameText = (TextView) convertView.findViewById(R.id.timetask_name_tv);
            timeTaskHolder.weekText = (TextView) convertView.findViewById(R.id.timetask_week_tv);
            timeTaskHolder.timeText = (TextView) convertView.findViewById(R.id.timetask_time_tv);
            timeTaskHolder.mainInfoLayout = (LinearLayout) convertView.findViewById(R.id.main_info_ll);
            timeTaskHolder.addRootLayout = (LinearLayout) convertView.findViewById(R.id.add_root);
            timeTaskHolder.addRootLayout2 = (LinearLayout) convertView.findViewById(R.id.add_root2);
            timeTaskHolder.taskListView = (ScrollViewOfListView) convertView.findViewById(R.id.item_task_lv);
            timeTaskHolder.timeTaskLayout = (LinearLayout) convertView.findViewById(R.id.time_task_ll);
            timeTaskHolder.taskListView.setVisibility(View.GONE);   //列表默认收起状态
            timeTaskHolder.timeLayout = (LinearLayout) convertView.findViewById(R.id.timetask_time_ll) ;
            timeTaskHolder.centerLine = (TextView) convertView.findViewById(R.id.line_center_line);
            convertView.setTag(timeTaskHolder);
        } else {
            timeTaskHolder = (TimeTaskHolder) convertView.getTag();
        }

    	final SceneTabInfo sceneInfo=mSceneTabInfo.get(position);
        // The last position is the placeholder from setData(List): only the add layout is shown
        // and no task data is bound.
        if(position==mSceneTabInfo.size()-1){
            timeTaskHolder.addRootLayout.setVisibility(View.VISIBLE);
            timeTaskHolder.mainInfoLayout.setVisibility(View.GONE);
            timeTaskHolder.taskListView.setVisibility(View.GONE);
            timeTaskHolder.addRootLayout2.setVisibility(View.GONE);
        } else {
            timeTaskHolder.addRootLayout.setVisibility(View.GONE);
            timeTaskHolder.mainInfoLayout.setVisibility(View.VISIBLE);
            timeTaskHolder.taskListView.setVisibility(View.VISIBLE);
            timeTaskHolder.addRootLayout2.setVisibility(View.GONE);
            // State 1 draws the on style; any other value, or open-all mode, draws the off style,
            // which open-all mode then replaces with an arrow further down.
            int IsOpen=sceneInfo.getFgDefenseState();
            if(IsOpen == 1 && !isOpenallList()){
                timeTaskHolder.switchButton.setBackground(mContext.getResources().getDrawable(R.drawable.eyedot_control_btn_on));
                timeTaskHolder.switchButton.setText(mContext.getString(R.string.newer_open));
                timeTaskHolder.switchButton.setTextColor(0xff000000);
            } else {
                timeTaskHolder.switchButton.setBackground(mContext.getResources().getDrawable(R.drawable.eyedot_control_btn_off));
                timeTaskHolder.switchButton.setText(mContext.getString(R.string.newer_close));
                timeTaskHolder.switchButton.setTextColor(0xffffffff);
            }
            // Each bound row gets its own nested adapter, fed with this task, the shared mapList,
            // the stored custom-control list and the task's dwSec.
            mMsgTimeTaskAdapter =new MsgTimeTaskAdapter( CalvaNixApplication.getInstance().getApplicationContext());
    		mMsgTimeTaskAdapter.setmSceneTab(sceneInfo);
    		mMsgTimeTaskAdapter.setAdjCustomControlInfoData(this.mTempAdjCustomControlInfoList);
    		List<SceneOrDevDistinguish> LinkScene=sceneInfo.LinkSceneList;
    	    mMsgTimeTaskAdapter.setData(LinkScene,mapList,sceneInfo.getDwSec());
    	    if(ischain){
                timeTaskHolder.nameText.setGravity(Gravity.CENTER_VERTICAL);
                timeTaskHolder.timeLayout.setVisibility(View.GONE);
            } else {
                timeTaskHolder.timeLayout.setVisibility(View.VISIBLE);
            }
    	    // Outside open-all mode, the nested list's visibility follows the row's isOpenList
    	    // flag, overriding the VISIBLE set above.
    	    if(!isOpenallList()){
    	        if(sceneInfo.isOpenList){
    	            timeTaskHolder.taskListView.setVisibility(View.VISIBLE);
    	            sceneInfo.isOpenList = true ;
                } else {
    	            sceneInfo.isOpenList = false;
                    timeTaskHolder.taskListView.setVisibility(View.GONE);
                }
            }
    	    if(!OpenallList){
    	       // Only administrators of the current gateway may toggle; with no current gateway
    	       // the check is skipped. State 0 becomes 1 and any other value becomes 0, the
    	       // callback gets the new enabled flag, and the whole list is rebound to redraw the
    	       // button.
    	       timeTaskHolder.switchButton.setOnClickListener(new View.OnClickListener() {
    	            @Override
    	            public void onClick(View v) {
    	                if(DataCenterManager.currentGatewayInfo != null){
                            if(!DataCenterManager.currentGatewayInfo.isAdmin){
                                ToastUtils.showShort(mContext,R.string.no_manager_tip);
                                return ;
                            }
                        }
    	                if(sceneInfo.getFgDefenseState() == 0) {
                            sceneInfo.setFgDefenseState((byte)1);
                            listviewlistener.listviewEnable(sceneInfo, true);
                        } else {
                            sceneInfo.setFgDefenseState((byte)0);
                            listviewlistener.listviewEnable(sceneInfo, false);
                        }
                        EyedotTimeTaskAdapter.this.notifyDataSetChanged();
                    }
                });
            } else {
                // Open-all mode forces the nested list open and turns the switch into an arrow;
                // clearing the listener stops a recycled view from keeping a previous row's
                // toggle.
                timeTaskHolder.taskListView.setVisibility(View.VISIBLE);
                sceneInfo.isOpenList = true;
                timeTaskHolder.switchButton.setBackground(mContext.getResources().getDrawable(R.drawable.account_arrow));
                timeTaskHolder.switchButton.setText("");
                timeTaskHolder.switchButton.setOnClickListener(null);
            }
            // The outer row position is stored on the nested list because the click callback's own
            // position argument is the inner item index; clicking any inner item of row 3 reads
            // tag 3 and toggles row 3's open flag.
            timeTaskHolder.taskListView.setTag(position);
    		timeTaskHolder.taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Integer tag = (Integer) parent.getTag();
                    EyedotTimeTaskAdapter.this.openList(tag);
                    LogHelper.d("列表点击，处理刷新");
                    notifyDataSetChanged();
                }
            });
    		timeTaskHolder.taskListView.setAdapter(mMsgTimeTaskAdapter);

    	    timeTaskHolder.nameText.setText(sceneInfo.getName());
            timeTaskHolder.weekText.setText(sceneInfo.getWeekString(mContext));
            timeTaskHolder.timeText.setText(StringUtils.secToTime(sceneInfo.getDwSec(), true));
        }
        return convertView;
    }
    /**
     * Copies the caller's map into mapList; HashMap.clone is shallow, so the lists and
     * SceneMapString objects stay shared with the caller, and later setter edits show up there
     * too.
     */
    public void setStringMap(HashMap<Integer, List<SceneMapString>> mapList) {
        this.mapList.clear();
        this.mapList.putAll((HashMap<Integer, List<SceneMapString>>) mapList.clone());
        notifyDataSetChanged();
    }
    class TimeTaskHolder {
        Button switchButton;
         TextView nameText;
         TextView weekText;
         TextView timeText;
         ScrollViewOfListView taskListView ;
         LinearLayout addRootLayout;
         LinearLayout addRootLayout2;
         LinearLayout mainInfoLayout;
         LinearLayout timeTaskLayout;
         TextView centerLine;
         LinearLayout timeLayout ;
    }
    public void setChainAdapter(boolean isSceneChain) {
        this.ischain   =isSceneChain;
    }

    /**
     * Records the row last toggled by openList.
     */
    private int mCurrentClickIndex = 0 ;
    /**
     * Flips the row's open flag and rebinds all rows; position must be a valid index, or List.get
     * throws.
     */
    public void openList(int position){
        SceneTabInfo sceneInfo=mSceneTabInfo.get(position);
        mCurrentClickIndex = position ;
        if(sceneInfo.isOpenList){
            sceneInfo.isOpenList=false;
        } else {
            sceneInfo.isOpenList=true;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the on-screen child when pos is visible; otherwise returns a newly built view from
     * the adapter that is not attached to the list. Example: first visible 5 with 4 children gives
     * last 8, so pos 7 returns child 2 and pos 10 builds a new view.
     */
    private View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Rebinds a single row's views in place instead of notifying the whole list. Unlike getView,
     * it feeds the nested adapter only when the task has linked scenes, and it collapses the row
     * when that adapter ends up empty.
     */
    private void updateData(int position, ListView listView){
        LogHelper.d("updateData");
        View currentView = getViewByPosition(position, listView) ;
        ScrollViewOfListView taskListView = (ScrollViewOfListView)currentView.findViewById(R.id.item_task_lv);
        ImageView switchButton = (ImageView)currentView.findViewById(R.id.switch_iv);
        TextView nameText = (TextView)currentView.findViewById(R.id.timetask_name_tv);
        LinearLayout timeLayout = (LinearLayout)currentView.findViewById(R.id.timetask_time_ll) ;
        TextView weekText = (TextView)currentView.findViewById(R.id.timetask_week_tv);
        TextView timeText = (TextView)currentView.findViewById(R.id.timetask_time_tv);

        final SceneTabInfo sceneInfo=mSceneTabInfo.get(position);
        int IsOpen=sceneInfo.getFgDefenseState();
        if(IsOpen == 1 && !isOpenallList()){
        } else {
        }
        mMsgTimeTaskAdapter =new MsgTimeTaskAdapter( CalvaNixApplication.getInstance().getApplicationContext());
        List<SceneOrDevDistinguish> LinkScene = sceneInfo.LinkSceneList;
        if(LinkScene!=null&&LinkScene.size()!=0){
            mMsgTimeTaskAdapter.setData(LinkScene,mapList,sceneInfo.getDwSec());
        }
        LogHelper.d("","显示联动场景  LinkScene ="+mMsgTimeTaskAdapter.getCount());
        if(mMsgTimeTaskAdapter.getCount()==0) {
            sceneInfo.isOpenList = false;
        }

        if(ischain){
            nameText.setGravity(Gravity.CENTER_VERTICAL);
            timeLayout.setVisibility(View.GONE);
        } else {
            timeLayout.setVisibility(View.VISIBLE);
        }
        if(!isOpenallList()){
            if(sceneInfo.isOpenList){
                taskListView.setVisibility(View.VISIBLE);
                sceneInfo.isOpenList = true ;
            } else {
                sceneInfo.isOpenList = false;
                taskListView.setVisibility(View.GONE);
            }
        }
        if(!OpenallList){
            switchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(DataCenterManager.currentGatewayInfo != null){
                        if(!DataCenterManager.currentGatewayInfo.isAdmin){
                            ToastUtils.showShort(mContext,R.string.no_manager_tip);
                            return ;
                        }
                    }
                    if(sceneInfo.getFgDefenseState() == 0) {
                        sceneInfo.setFgDefenseState((byte)1);
                        listviewlistener.listviewEnable(sceneInfo, true);
                    } else {
                        sceneInfo.setFgDefenseState((byte)0);
                        listviewlistener.listviewEnable(sceneInfo, false);
                    }
                    EyedotTimeTaskAdapter.this.notifyDataSetChanged();
                }
            });
        } else {
            taskListView.setVisibility(View.VISIBLE);
            sceneInfo.isOpenList = true;
        }
        taskListView.setAdapter(mMsgTimeTaskAdapter);

        nameText.setText(sceneInfo.getName());
        weekText.setText(sceneInfo.getWeekString(mContext));
        timeText.setText(StringUtils.secToTime(sceneInfo.getDwSec(), true));
    }


    /**
     * Fills in names, rooms and message text of plain mapped devices from the given list, and
     * copies the mapped on/off and status values onto a copy of the matching device, so the device
     * itself keeps its own. Keys, presets and custom-control entries are left to the other setters;
     * any exception is silently dropped.
     */
    public void setDevData( List<RoomDeviceInfo> devList){
        try{
            allDevices.clear();
            allDevices.addAll(devList);
            for (Integer key : mapList.keySet()) {
                List<SceneMapString> mlist2= mapList.get(key);
                if (mapList == null || mapList.get(key) == null) {
                    continue;
                }
                for (SceneMapString mSceneMapString : mlist2) {
                    Log.i("cv",mSceneMapString.mapdevice.channel+"="+mSceneMapString.mapdevice.deviceIndex+"==="+mSceneMapString.mapdevice.blueToothState+"=="+mSceneMapString.mapdevice.stSceneReponseType);
                    RoomDeviceInfo deviceinfo= getRoomDeviceinfoByDevice(mSceneMapString.mapdevice);
                    if(deviceinfo==null||deviceinfo.isKey || deviceinfo.isPreset || deviceinfo.isAdjCustomControlTable){
                        continue;
                    }
                    // Name and room go onto the map entry itself, while the on/off and status
                    // values go the other way, from the entry onto the copy; the message therefore
                    // describes the entry's target state using the device's other fields.
                    mSceneMapString.mapdevice.deviceName=deviceinfo.deviceName;
                    mSceneMapString.mapdevice.mRoomName=deviceinfo.mRoomName;
                    deviceinfo = new RoomDeviceInfo(deviceinfo);
                    deviceinfo.isOpen = mSceneMapString.mapdevice.isOpen ;
                    deviceinfo.isOpen1 = mSceneMapString.mapdevice.isOpen1;
                    deviceinfo.bStatus = mSceneMapString.mapdevice.bStatus ;
                    mSceneMapString.message= deviceinfo.getMessInfoNoTime();
                    LogHelper.d("22222222mSceneMapString.message="+mSceneMapString.message+ "    mSceneMapString.mapdevice.deviceName="+mSceneMapString.mapdevice.deviceName);
                }
            }
            // Only the most recently bound nested adapter is notified directly; the outer notify
            // rebinds every row with fresh nested adapters that read the edited entries.
            mMsgTimeTaskAdapter.notifyDataSetChanged();
            notifyDataSetChanged();
        } catch (Exception e){

        }
    }


    private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList = new ArrayList<AdjCustomControlInfo>();
    /**
     * Stores the custom-control entries used by getRoomDeviceinfoByDevice and by each nested
     * adapter, then fills entries that resolve to a type 0x25 device flagged as a custom-control
     * table. allDevices must already hold those devices, and exceptions from the lookup reach the
     * caller here.
     */
    public void setAdjCustomControlInfoData( List<AdjCustomControlInfo> infolist){
        mTempAdjCustomControlInfoList.clear();
        mTempAdjCustomControlInfoList.addAll(infolist);
        for (Integer key : mapList.keySet()) {
            List<SceneMapString> mlist2= mapList.get(key);
            if (mapList == null || mapList.get(key) == null) {
                continue;
            }
            for (SceneMapString mSceneMapString : mlist2) {
                RoomDeviceInfo deviceinfo= getRoomDeviceinfoByDevice(mSceneMapString.mapdevice);
                if(deviceinfo==null||deviceinfo.originalType!=0x25||deviceinfo.isAdjCustomControlTable==false){
                    continue;
                }
                mSceneMapString.mapdevice.deviceName=deviceinfo.deviceName;
                mSceneMapString.mapdevice.mRoomName=deviceinfo.mRoomName;
                mSceneMapString.message= deviceinfo.getMessInfoNoTime();
            }
        }
        mMsgTimeTaskAdapter.notifyDataSetChanged();
        notifyDataSetChanged();
    }


    /**
     * Fills only entries that are presets on both sides, the map entry and the resolved device;
     * the preset lookup itself matches on bStatus.
     */
    public void setPresetData( List<RoomDeviceInfo> PresetList){
        try{
            allpreset.clear();
            allpreset.addAll(PresetList);
            for (Integer key : mapList.keySet()) {
                List<SceneMapString> mlist2= mapList.get(key);
                if (mapList == null || mapList.get(key) == null) {
                    continue;
                }
                for (SceneMapString mSceneMapString : mlist2) {
                    RoomDeviceInfo deviceinfo= getRoomDeviceinfoByDevice(mSceneMapString.mapdevice);
                    if(deviceinfo==null||deviceinfo.isPreset==false||mSceneMapString.mapdevice.isPreset==false){
                        continue;
                    }
                    mSceneMapString.mapdevice.deviceName=deviceinfo.deviceName;
                    mSceneMapString.mapdevice.mRoomName=deviceinfo.mRoomName;
                    mSceneMapString.message= deviceinfo.getMessInfoNoTime();
                }
            }
            mMsgTimeTaskAdapter.notifyDataSetChanged();
            notifyDataSetChanged();
        } catch (Exception e){

        }
    }

    /**
     * Fills only entries that are keys on both sides; the shown name becomes the device name, a
     * dash, then the key name.
     */
    public void setIRData( List<RoomDeviceInfo> IrList){
        try{
            allirkey.clear();
            allirkey.addAll(IrList);
            for (Integer key : mapList.keySet()) {
                List<SceneMapString> mlist2= mapList.get(key);
                if (mapList == null || mapList.get(key) == null) {
                    continue;
                }
                for (SceneMapString mSceneMapString : mlist2) {
                    RoomDeviceInfo deviceinfo= getRoomDeviceinfoByDevice(mSceneMapString.mapdevice);
                    if(deviceinfo==null||deviceinfo.isKey==false||mSceneMapString.mapdevice.isKey==false){
                        continue;
                    }
                    // This writes onto the stored allirkey element itself rather than a copy, so
                    // its keyCode holds the value from the last matching entry processed.
                    deviceinfo.keyCode=mSceneMapString.mapdevice.keyCode;
                    mSceneMapString.mapdevice.deviceName=deviceinfo.deviceName+"-"+deviceinfo.getKeyname();
                    mSceneMapString.mapdevice.mRoomName=deviceinfo.mRoomName;
                    // Here the message is built from the map entry, whereas the other setters
                    // build it from the resolved device.
                    mSceneMapString.message=mSceneMapString.mapdevice.getMessInfoNoTime();
                }
            }
            mMsgTimeTaskAdapter.notifyDataSetChanged();
            notifyDataSetChanged();
        } catch (Exception e){}
    }


    /**
     * Resolves a map entry to its source according to its response type and returns the first
     * match, or null; the entry must be non-null. The custom-control branches also rename the
     * entry and return a new RoomDeviceInfo built from the control info rather than a stored
     * device.
     */
    public RoomDeviceInfo getRoomDeviceinfoByDevice(RoomDeviceInfo mSceneMapDevice) {
        if (mSceneMapDevice.isPreset && mSceneMapDevice.stSceneReponseType == RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_PRESET) { //预置点
            for (int i = 0; i < allpreset.size(); i++) {
                RoomDeviceInfo deviceinfo = allpreset.get(i);
                if (deviceinfo.bStatus == mSceneMapDevice.bStatus) {
                    return deviceinfo;
                }
            }
        } else if (mSceneMapDevice.isKey && mSceneMapDevice.stSceneReponseType == RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_HOME_DEV) {  // 红外遥控
            for (int i = 0; i < allirkey.size(); i++) {
                RoomDeviceInfo deviceinfo = allirkey.get(i);
                // The IR key index is the second byte of bStatus: bStatus 0x0305 gives (0x0305 >>>
                // 8) & 0xFF = 3, which matches the key whose bTabIndex is 3.
                int key = (mSceneMapDevice.bStatus >>> 8) & 0xFF;
                if (deviceinfo.bTabIndex == key) {
                    return deviceinfo;
                }
            }
        } else  if(mSceneMapDevice.stSceneReponseType == RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR){   //普通设备
            for (int i = 0; i < allDevices.size(); i++) {
                RoomDeviceInfo deviceinfo=allDevices.get(i);
                // A type 0x25 device paired with a custom-control entry is matched by index, then
                // by bSaveIndex against bStatus; if no control matches, the loop moves to the next
                // device without a channel check. A 0x25 device with a non-table entry falls
                // through to the plain index-and-channel match.
                if(deviceinfo.originalType==0x25&&mSceneMapDevice.isAdjCustomControlTable==true){
                    // Only the low byte of the stored deviceIndex is compared: 0x1207 matches an
                    // entry index of 7.
                    if((deviceinfo.deviceIndex&0xFF) == mSceneMapDevice.deviceIndex){
                        for (int j = 0; j < mTempAdjCustomControlInfoList.size(); j++) {
                            AdjCustomControlInfo adjCustomControlInfo = mTempAdjCustomControlInfoList.get(j);
                            if(adjCustomControlInfo.getbSaveIndex() == mSceneMapDevice.bStatus){
                                mSceneMapDevice.deviceName = deviceinfo.deviceName+"-"+adjCustomControlInfo.getCustomName() ;
                                return new RoomDeviceInfo(adjCustomControlInfo ,mSceneMapDevice);
                            }
                        }
                    }
                }else  if((deviceinfo.deviceIndex&0xFF) == mSceneMapDevice.deviceIndex &&
                        deviceinfo.channel == mSceneMapDevice.channel) {
                    return deviceinfo;
                }
            }
        } else if(mSceneMapDevice.stSceneReponseType == RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_BACKGROUP_LIGHT_MODE){   //自定义红外遥控
            // Unlike the sensor branch, this one accepts only non-switch controls, ignores the
            // channel and marks the entry as a custom-control table before returning.
            for (int i = 0; i < allDevices.size(); i++) {
                RoomDeviceInfo deviceinfo=allDevices.get(i);
                if(deviceinfo.originalType == 0x25 && (deviceinfo.deviceIndex&0xFF) == mSceneMapDevice.deviceIndex ){
                    for (int j = 0; j < mTempAdjCustomControlInfoList.size(); j++) {
                        AdjCustomControlInfo adjCustomControlInfo = mTempAdjCustomControlInfoList.get(j);
                        if(!adjCustomControlInfo.isSwitch() && adjCustomControlInfo.getbSaveIndex() == mSceneMapDevice.bStatus){
                            mSceneMapDevice.isAdjCustomControlTable = true;
                            mSceneMapDevice.deviceName = deviceinfo.deviceName+"-"+adjCustomControlInfo.getCustomName() ;
                            return new RoomDeviceInfo(adjCustomControlInfo,mSceneMapDevice);
                        }
                    }
                }
            }
        }
        return null;
    }
}
