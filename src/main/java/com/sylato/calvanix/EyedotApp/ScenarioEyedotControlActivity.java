/*
 * Lists a gateway's life scenarios in two collapsible sections, global (bRoomIndex -2) and
 * per-area, and lets the user run, add, edit and delete them. DataCenterManager posts reload
 * notices to datahandler; each case refreshes a local cache and calls resetData, which resolves
 * device and room names inside every scenario and then splits the scenarios into the two adapters
 * through distinguishScenario. Scene-table and custom-light callbacks report through mHandler.
 * Non-admin users on gateways with versionData of 5 or more see only scenarios in their authorized
 * rooms. Floating header and footer bars follow the scroll position.
 */
package com.sylato.calvanix.EyedotApp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.manager.BackgroundLightDispatcher;
import com.calvanix.manager.SceneTableCallbackManager;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.CustomControlListener;
import com.calvanix.callback.MultiStateListener;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.AVIOCTRLDEFs.sSensorInfoType;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.EyedotApp.Settings.EyedotSettingsActivity;
import com.sylato.calvanix.EyedotApp.adapter.ScenaioEyedotControlAdapter;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.IRKey;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.ByteUtil;
import com.sylato.calvanix.util.ColorUtil;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.util.dpUtils;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.MenuScrollView;
import com.sylato.calvanix.view.SlidingMenu;
import com.sylato.calvanix.view.SlidingMenuCreator;
import com.sylato.calvanix.view.SlidingMenuItem;
import com.sylato.calvanix.view.SlidingMenuListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the header and section bars, and as the scroll listener that
 * repositions the floating section bars.
 */
public class ScenarioEyedotControlActivity extends BaseActivity implements View.OnClickListener, MenuScrollView.ScrollChangListener{
    private LinearLayout eyedothead_gateway_ll;
    private ImageView eyedothead_setting_img;
    private ImageView eyedothead_info_img;

    /**
     * The inline global header sits inside the scroll view; initView hides it, so the pinned top
     * copy does the global toggling.
     */
    private RelativeLayout newer_global_scenario_rel;
    private ImageView newer_global_scenario_img;
    private ImageView newer_global_scenario_top_img;

    /**
     * The window position of this inline area header decides which floating area bar
     * setScrollViewContent shows.
     */
    private RelativeLayout newer_area_scenario_rel;
    private ImageView newer_area_scenario_img;
    /**
     * Floating copy of the area header pinned under the scroll view; shown only while the inline
     * area header is below the screen.
     */
    private RelativeLayout newer_area_scenario_bottom_rel;
    /**
     * Pinned global header above the scroll view; setScrollViewContent anchors the scroll view
     * BELOW it.
     */
    private RelativeLayout newer_global_scenario_top_rel;
    /**
     * Pinned area header shown under the global top bar once the inline area header scrolls above
     * that bar.
     */
    private RelativeLayout newer_area_scenario_top_rel;
    private ImageView newer_area_scenario_bottom_img;

    private ImageView newer_area_scenario_top_img;

    private MenuScrollView scrollView;

    /**
     * Expansion state of each section; onResume resets global to open and area to closed, and
     * header clicks flip them before resetView applies them.
     */
    private boolean isOpenGlobalScenario;
    private boolean isOpenAreaScenario;

    /**
     * Camera for the current gateway UID, looked up in onCreate; its versionData decides whether
     * room authorization filtering applies.
     */
    private Camera mMyCamera;
    /**
     * bIndex of the scenario being deleted; the swipe menu sets it, message 994 overwrites it with
     * arg1, and it is reset to -1 once the entry is removed.
     */
    private int delLifeScenarioIndex;
    private ScenaioEyedotControlAdapter mScenaioGlobalNewerControlAdapter;
    private ScenaioEyedotControlAdapter mScenaioAreaNewerControlAdapter;

    /**
     * Each flag is set once its data source has been loaded; isGetLifeScenarioSuccess is cleared
     * again when a new scenario list is requested after an add.
     */
    private  boolean isGetAllDeviceSuccess;
    private  boolean isGetLifeScenarioSuccess;
    private  boolean isGetSecurityScenarioSuccess;
    private  boolean isGetRemoteDeviceSuccess;
    private  boolean isGetPresetListSuccess;

    /**
     * Unfiltered room list, so message 3 can restore allRoom before each authorization pass
     * instead of filtering an already filtered list.
     */
    private List<RoomInfo> mTempAllRoomList = new ArrayList<RoomInfo>();//数据缓存区

    /**
     * Rooms used to name scenarios and their devices; after message 3 it holds only the authorized
     * rooms.
     */
    private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();// 房间列表集合   房间名称;

    ChannelManagement mChannelManagement = ChannelManagement.getInstance();

    /**
     * Working scenario list that feeds resetData; when the gateway returns no scenarios it holds
     * the two placeholders from checkLifeScenarioSize.
     */
    private List<SceneTabInfo> mSceneListLife = new ArrayList<SceneTabInfo>(); //场景列表集合对象
    /**
     * Scratch list that getAuthorizeScenario fills with the authorized life scenarios before they
     * replace mSceneListLife.
     */
    List<SceneTabInfo>mLifeList = new ArrayList<SceneTabInfo>();
    /**
     * Unfiltered copy of the life scenarios, the source getAuthorizeScenario filters from each
     * time authorization data arrives.
     */
    private List<SceneTabInfo> mTempSceneListLife = new ArrayList<SceneTabInfo>(); //场景列表集合对象
    /**
     * Replaced on every scenario switch and dismissed by a delayed task, not by the switch result.
     */
    private MyProgressBar progressDialog;
    /**
     * Scratch list for the authorized security scenarios, built like mLifeList.
     */
    List<SceneTabInfo>mScurityList = new ArrayList<SceneTabInfo>();

    /**
     * Security scenario lists, filtered in getAuthorizeScenario in the same way as the life lists.
     */
    private List<SceneTabInfo> mSceneListSecurity = new ArrayList<SceneTabInfo>();; //场景列表集合对象
    private List<SceneTabInfo> mTempSceneListSecurity = new ArrayList<SceneTabInfo>(); //场景列表集合对象

    /**
     * Data handed to the two adapters by distinguishScenario; swipe menu positions and delete
     * results index into these lists.
     */
    private List<SceneTabInfo> mGlobalScenarioList = new ArrayList<SceneTabInfo>();;
    private List<SceneTabInfo> mAreaScenarioList = new ArrayList<SceneTabInfo>();;

    /**
     * Cleared for each scenario that has a response list, so after resetData it holds the devices
     * of the last such scenario.
     */
    private List<RoomDeviceInfo> selectDevices = new ArrayList<RoomDeviceInfo>();//列表集合对象

    /**
     * Preset entries; getDeviceName matches a preset device to one of these by bStatus.
     */
    private List<RoomDeviceInfo> presetDevices = new ArrayList<RoomDeviceInfo>();//列表集合对象

    /**
     * Controllable devices without originalType 15; getDeviceName matches scenario devices against
     * them by deviceIndex, and also by channel outside the type-37 branch.
     */
    private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>(); //插座集合对象
    /**
     * IR key tables wrapped as RoomDeviceInfo; matched by bTabIndex against the second-lowest byte
     * of a scenario device's bStatus.
     */
    private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();//筛选后的keycode

    /**
     * One entry per multi-channel sensor with channel names name1 to name5; mSensorName is filled
     * by setMultiSensorName before channel labels are built.
     */
    private List<AVIOCTRLDEFs.sSensorInfoType> mMultiChannelSensorNameList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();//多通道传感器名称

    /**
     * setCallBack registers the delete and mode-change listener here.
     */
    SceneTableCallbackManager mSceneTableCallBack = SceneTableCallbackManager.getInstance();

    /**
     * Shared by the global and area adapters, so every row action lands in the same handlers.
     */
    private ScenaioEyedotControlAdapter.ScenarioCtlListent mScenarioCtlListent = new ScenaioEyedotControlAdapter.ScenarioCtlListent() {
        @Override
        public void editLifeScenario(SceneTabInfo item) {

        }

        @Override
        public void switchLifeScenario(int index) {
            // -2 and -1 are the placeholder bIndex values added by checkLifeScenarioSize; any
            // other value is a real scenario bIndex passed to callSceneTable.
            if(index == -2){
                mChannelManagement.callLifeSceneTable_AllOff(MainEyedotAppActivity.currentGatewayInfo.UID);//执行全关脚本调用
            }else if(index == -1){
                mChannelManagement.callLifeSceneTable_AllOn(MainEyedotAppActivity.currentGatewayInfo.UID);//执行全开脚本调用
            }else{
                mChannelManagement.callSceneTable(MainEyedotAppActivity.currentGatewayInfo.UID, index);
            }
            // The spinner only covers the request: it is closed after 2000 ms if still showing,
            // and no reply is awaited.
            progressDialog = new MyProgressBar(ScenarioEyedotControlActivity.this);
            progressDialog.show();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
            },2000);
        }

        @Override
        public void delLifeScenario(int index) {

        }

        @Override
        public void jumpToAddScenario(boolean is) {
            // Only admins may add; the add screen is started with request code 1 so
            // onActivityResult reloads the list when it returns.
            if(!MainEyedotAppActivity.currentGatewayInfo.isAdmin){
                ToastUtils.showShort(ScenarioEyedotControlActivity.this,R.string.no_manager_tip);
            }else {
                Intent intent = new Intent(ScenarioEyedotControlActivity.this, EyedotAddScenarioActivity.class);
                // Tells the add screen which section the new scenario belongs to, matching the
                // adapter that raised the call.
                intent.putExtra("isGlobalScenario", is);
                startActivityForResult(intent, 1);// requestCode= 1
            }
        }
    };
    /**
     * Rooms the current non-admin user may see, filled from the authorization bytes in message 3.
     */
    private  List<RoomInfo> mAuthorizeRoom = new ArrayList<RoomInfo>();
    /**
     * 加载数据用 Handler
     */
    Handler datahandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // isAuthorization is cleared on every room so the authorization pass starts
                    // from nothing.
                    List<RoomInfo> temp = DataCenterManager.getInstance().getAllRoombyHander();//得到列表
                    if(temp!=null){
                        allRoom.clear();
                        mTempAllRoomList.clear();
                        for(int i=0;i<temp.size();i++){
                            temp.get(i).isAuthorization = false;
                            allRoom.add(temp.get(i));
                        }
                        // For a non-admin on version 5 or later the authorization table is
                        // requested again; its reply comes back through 111 and 3 and filters
                        // allRoom. Both branches keep an unfiltered copy in mTempAllRoomList.
                        if(MainEyedotAppActivity.currentGatewayInfo!=null&&!MainEyedotAppActivity.currentGatewayInfo.isAdmin &&mMyCamera.versionData>=5){
                            mTempAllRoomList.addAll(allRoom);
                            ChannelManagement.getInstance().getUserAuthorizeRoom(MainEyedotAppActivity.currentGatewayInfo.UID,-1);//获取权限表
                        }else
                            mTempAllRoomList.addAll(allRoom);

                    }
                    // Called even when temp is null, so names are resolved again against whatever
                    // rooms are cached.
                    resetData(allRoom, mSceneListLife);
                    break;
                case 101:
                    List<RoomDeviceInfo> tempDevice = DataCenterManager.getInstance().getAllRoomDevices_CanCtlbyHander();//获取所有插座数据
                    List<AVIOCTRLDEFs.sSensorInfoType> tempNameList = DataCenterManager.getInstance().getMultiChannelAllRoomDevices_CanCtlbyHander();
                    // Cleared before the null check, so a null result leaves no devices; initData
                    // instead keeps the old list on null.
                    allDevices.clear();
                    if(tempDevice != null){
                        for(int i=0;i<tempDevice.size();i++){
                            RoomDeviceInfo tempDeviceItem = tempDevice.get(i);
                            // 15: 多通道设备不加入列表
                            if(tempDeviceItem.originalType!=15)
                                allDevices.add(tempDeviceItem);
                        }
                        LogHelper.tipOutPut(this.getClass().getSimpleName(),"fill allsensorDevices  size ="+allDevices.size());
                    }
                    if(tempNameList!=null){
                        mMultiChannelSensorNameList.clear();
                        for(sSensorInfoType item : tempNameList)
                            mMultiChannelSensorNameList.add(item);
                    }else{
                        // A null name list gives an empty list rather than keeping the old names.
                        mMultiChannelSensorNameList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
                    }

                    isGetAllDeviceSuccess = true;
                    resetData(allRoom, mSceneListLife);
                    break;
                case 3:
                    // The bytes come from case 111 or initData, already keyed by the current
                    // gateway UID.
                    byte[] data = (byte[]) msg.obj;
                    allRoom.clear();
                    mAuthorizeRoom.clear();
                    // Restoring from the unfiltered copy first makes repeated authorization
                    // messages give the same result.
                    allRoom.addAll(mTempAllRoomList);
                    LogHelper.i("authroom",  "recive_data<<<<"+StringUtils.getHex(data,data.length));
                    // After setBit, whatever mAuthorizeRoom holds replaces allRoom and drives the
                    // scenario filter below.
                    ByteUtil.setBit(data, allRoom,mAuthorizeRoom);
                    allRoom.clear();
                    allRoom.addAll(mAuthorizeRoom);
                    // Scenario names are not resolved again here; the filtered list keeps the
                    // scenario objects whose names resetData already set.
                    getAuthorizeScenario(mAuthorizeRoom);
                    break;
                case 108:
                    List<RoomDeviceInfo> presetTemp = DataCenterManager.getInstance().getAllPresetbyHander();
                    // Cleared before the null check, so a null result empties the preset list.
                    presetDevices.clear();
                    if(presetTemp != null){
                        for(int i=0;i<presetTemp.size();i++){
                            RoomDeviceInfo tempDeviceItem = presetTemp.get(i);
                            presetDevices.add(tempDeviceItem);
                        }
                        LogHelper.tipOutPut(this.getClass().getSimpleName(),"fill allpresettemp  size ="+presetDevices.size());
                    }
                    isGetPresetListSuccess = true;
                    resetData(allRoom, mSceneListLife);

                    break;
                case 103:
                    // Each IR key table is wrapped in a RoomDeviceInfo so getDeviceName can search
                    // keys and devices the same way.
                    List<AVIOCTRLDEFs.sSensorInfoType> tempIrkey = DataCenterManager.getInstance().getAllIrKeybyHander();
                    mKeyDeviceList.clear();
                    if (tempIrkey != null) {
                        for (int i = 0; i < tempIrkey.size(); i++) {
                            AVIOCTRLDEFs.sSensorInfoType tempDeviceItem = tempIrkey.get(i);
                            mKeyDeviceList.add(new RoomDeviceInfo(tempDeviceItem));
                        }
                        LogHelper.tipOutPut(this.getClass().getSimpleName(), "fill allIrDevices  size =" + mKeyDeviceList.size());
                    }
                    isGetRemoteDeviceSuccess = true;
                    resetData(allRoom, mSceneListLife);
                    break;

                case 110:
                    // Scenarios are reloaded and every selection mark is cleared, so only a later
                    // mode change (997) marks one.
                    List<SceneTabInfo> temp2 = DataCenterManager.getInstance().getmSceneListLifebyHander();
                    if(temp2!=null)
                    {
                        mSceneListLife.clear();
                        mTempSceneListLife.clear();
                        for(int i=0;i<temp2.size();i++){
                            temp2.get(i).isSelect = false;
                            SceneTabInfo scene = temp2.get(i);

                            mSceneListLife.add(scene);

                        }
                        // Placeholders are added before the copy and the split, so an empty
                        // gateway still shows all-on and all-off.
                        checkLifeScenarioSize();
                        // Non-admin path: the unfiltered copy is kept and the full list is shown
                        // until the authorization table arrives and message 3 narrows it.
                        if(MainEyedotAppActivity.currentGatewayInfo!=null&&!MainEyedotAppActivity.currentGatewayInfo.isAdmin &&mMyCamera.versionData>=5){
                            mTempSceneListLife.addAll(mSceneListLife);
                            distinguishScenario(mSceneListLife);
                            ChannelManagement.getInstance().getUserAuthorizeRoom(MainEyedotAppActivity.currentGatewayInfo.UID,-1);//获取权限表
                        }else
                        {
                            LogHelper.i("vn",mSceneListLife.size()+ "===============");
                            isGetLifeScenarioSuccess = true;
                            distinguishScenario(mSceneListLife);
                        }
                        LogHelper.tipOutPut(this.getClass().getSimpleName(), "fill mSceneListLife  size =" + mSceneListLife.size());
                        setScenaTabInfoRoomName(allRoom, mSceneListLife);
                        resetData(allRoom, mSceneListLife);

                    }

                    break;
                case 111:
                    // A null map or a missing UID leaves the lists unchanged; otherwise the bytes
                    // are re-posted as message 3 so filtering is done in one place.
                    Map<String, byte[]> temp1 = DataCenterManager.getInstance().getUserAuthorizeRoom();
                    if(temp1!=null){
                        byte[] values = temp1.get(MainEyedotAppActivity.currentGatewayInfo.UID);
                        if (values!=null){
                            Message msgs = datahandler.obtainMessage(3);
                            msgs.obj = values;
                            datahandler.sendMessage(msgs);//发送主界面加载数据
                        }
                    }

                    break;
            }
        }
    };
 
   /**
    * Item clicks for both lists, told apart by the list view id.
    */
   private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick( AdapterView<?> mAdapterView, View view, final int sel, long id) {
           LogHelper.d("View.id="+view.getId()+"mAdapterView.id="+mAdapterView.getId()+"sel.id="+sel+"var4.id="+id);
          switch (mAdapterView.getId()){
              case R.id.global_scenario_lv:
                  // The last row of each list acts as the add entry and follows the same admin
                  // rule as jumpToAddScenario.
                  if(sel==mScenaioGlobalNewerControlAdapter.getCount()-1){
                      if(!MainEyedotAppActivity.currentGatewayInfo.isAdmin){
                          ToastUtils.showShort(ScenarioEyedotControlActivity.this,R.string.no_manager_tip);
                      }else {
                          Intent intent = new Intent(ScenarioEyedotControlActivity.this, EyedotAddScenarioActivity.class);
                          intent.putExtra("isGlobalScenario", true);
                          startActivityForResult(intent, 1);// requestCode= 1
                      }
                  }else {
                      // A row expands only while the list does not report isOpen, so a tap that
                      // closes a swipe menu does not also expand the row.
                      if(!global_scenario_lv.isOpen())
                        mScenaioGlobalNewerControlAdapter.openList(sel);
                  }

                  break;
              case R.id.area_scenario_lv:
                  if(sel==mScenaioAreaNewerControlAdapter.getCount()-1){
                      if(!MainEyedotAppActivity.currentGatewayInfo.isAdmin){
                          ToastUtils.showShort(ScenarioEyedotControlActivity.this,R.string.no_manager_tip);
                      }else {
                          Intent intent = new Intent(ScenarioEyedotControlActivity.this, EyedotAddScenarioActivity.class);
                          intent.putExtra("isGlobalScenario", false);
                          startActivityForResult(intent, 1);// requestCode= 1
                      }
                  }else {
                   if(!area_scenario_lv.isOpen())
                    mScenaioAreaNewerControlAdapter.openList(sel);
                  }

                  break;
              default:
                  break;
          }

      }
  };

    /**
     * 处理删除、切换场景结果及刷新界面
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1002:
                    // Runs the full name resolution again now that the custom control names used
                    // in getDeviceName are present.
                    resetData(allRoom, mSceneListLife);

                    break;
                case 1111:
                    ToastUtils.showShort(ScenarioEyedotControlActivity.this, R.string.login_pwd_error);
                    break;
                case 994:
                    // obj holds the Boolean result and arg1 the deleted bIndex.
                    if((Boolean)msg.obj){
                        ToastUtils.showShort(ScenarioEyedotControlActivity.this, getString(R.string.del_success));
                        delLifeScenarioIndex = msg.arg1;
                        for (int i = 0; i < mSceneListLife.size(); i++) {
                            if (delLifeScenarioIndex == mSceneListLife.get(i).getbIndex()) {
                                SceneTabInfo info = mSceneListLife.get(i);
                                // bRoomIndex -2 marks a global scenario, the same rule
                                // distinguishScenario uses, so the entry is taken out of the list
                                // whose adapter shows it.
                                if(info.bRoomIndex==-2){
                                    mGlobalScenarioList.remove(info);
                                    mScenaioGlobalNewerControlAdapter.notifyDataSetChanged();
                                }else {
                                    mAreaScenarioList.remove(info);
                                    mScenaioAreaNewerControlAdapter.notifyDataSetChanged();
                                }
                                // Removes by index and then breaks, so the loop never reads past
                                // the shortened list.
                                mSceneListLife.remove(i);
                                delLifeScenarioIndex = -1;
                                break;
                            }
                        }
                        // Asks for the scenario table again so the cache drops the deleted entry.
                        DataCenterManager.getInstance().getNewLiveScenarioTabData(false);
                    }else{
                        ToastUtils.showShort(ScenarioEyedotControlActivity.this, getString(R.string.del_failure));
                    }
                    break;
                case 997:
                    int mode = (Integer)msg.obj;

                    // Every selection is cleared first, so the toggle below always sets the match
                    // to true and at most one scenario stays selected; for example mode 5 selects
                    // the scenario whose bIndex is 5.
                    for(SceneTabInfo temp:mSceneListLife){
                        temp.isSelect = false;
                    }
                    for (int i = 0; i < mSceneListLife.size(); i++) {
                        if (mode == mSceneListLife.get(i).getbIndex()) {
                            mSceneListLife.get(i).isSelect = !mSceneListLife.get(i).isSelect;
                            LogHelper.i("ttt","mLifeScenarionAdapter--------");
                            break;
                        }
                    }
                    break;
                case 998:
                    ToastUtils.showShort(ScenarioEyedotControlActivity.this, getString(R.string.operation_failure));
                    break;
            }
        }
    };

    /***
     * 注册调光自定义控制和场景表的回调
     */
    private void setCallBack() {
        BackgroundLightDispatcher.getInstance().setCallback(new CustomControlListener() {

            @Override
            public void onStop(boolean result) {

            }

            @Override
            public void onStart(boolean result) {

            }

            @Override
            public void onResume(boolean result) {

            }

            @Override
            public void onReady(boolean result) {

            }

            @Override
            public void onCustomControl(boolean result, boolean isLast, AdjCustomControlInfo adjCustomControlInfo) {
                // Failed results are dropped; entries build up until the isLast call, which
                // triggers a name refresh through 1002.
                if(result){
                    if(isLast){
                        isGetAdjLightControlInfoSuccess = true;
                        mHandler.sendEmptyMessage(1002);
                    }else{
                        // onResume clears this list before requesting, so it holds only the
                        // current round of entries.
                        mTempAdjCustomControlInfoList.add(adjCustomControlInfo);
                    }
                }
            }

            @Override
            public void onControlChanged(boolean result, int type, boolean isControlEnable, int Red, int Green, int Blue, int iBrightness, int icoldW, int iwarmW, boolean isLast) {

            }

            @Override
            public void onPause(boolean result) {

            }
        });
        mSceneTableCallBack.setCallback(new MultiStateListener() {
            @Override
            public void onFailed(boolean success,int index) {
                Message  msg = new Message();
                msg.obj = success;
                msg.arg1 = index;
                msg.what = 994;
                // Runs before the message is posted, so the cached map is updated before the UI
                // reacts.
                DataCenterManager.getInstance().delMapListItemTarget(index);
                mHandler.sendMessage(msg);
            }
            @Override
            public void onReady(boolean success) {
            }
            @Override
            public void onProgress(boolean success, int index) {
            }
            @Override
            public void onModeChanged(int mode,boolean success) {
                Message  msg = new Message();
                if(success){
                    msg.what = 997;
                    msg.obj = mode;
                }else{
                    msg.what = 998;
                }
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Dimmer custom-control entries; getDeviceName matches a scenario device's bStatus to their
     * bSaveIndex.
     */
    protected boolean isGetAdjLightControlInfoSuccess;
    private List<AdjCustomControlInfo>mTempAdjCustomControlInfoList = new ArrayList<AdjCustomControlInfo>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newer_scenario_control);
        mMyCamera = mChannelManagement.getexistCamera(MainEyedotAppActivity.currentGatewayInfo.UID);
        initView();
        initData();
    }

    @Override
    protected void onPause() {
        DataCenterManager.getInstance().lifehandler = null;
        DataCenterManager.getInstance().scenehandler = null;
        DataCenterManager.getInstance().securityhandler = null;
        DataCenterManager.getInstance().roomhandler= null;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DataCenterManager.getInstance().lifehandler = datahandler;
        DataCenterManager.getInstance().scenehandler = datahandler;
        DataCenterManager.getInstance().securityhandler = datahandler;
        DataCenterManager.getInstance().authorizeRoomHandler = datahandler;
        DataCenterManager.getInstance().roomhandler = datahandler;
        ChannelManagement.getInstance().getGateWayDataChangeInfo(MainEyedotAppActivity.currentGatewayInfo.UID);
        setCallBack();
        // The flag and the list are reset before the request so the new round of onCustomControl
        // calls starts from empty.
        isGetAdjLightControlInfoSuccess = false;
        mTempAdjCustomControlInfoList.clear();
        mChannelManagement.getBackgroupLightControlInfo(MainEyedotAppActivity.currentGatewayInfo.UID);
        // Each return to this screen opens global and collapses area, whatever the user left.
        isOpenGlobalScenario =true;
        isOpenAreaScenario = false;
        resetView();
        scrollView.scrollTo(0,0);
    }
    /**
     * The area section has three arrows (inline, top and bottom bars) and the global section two;
     * the 500 ms delay lets the new visibility lay out before the floating bars are worked out
     * again.
     */
    private void resetView(){
        if(isOpenAreaScenario){
            area_scenario_lv.setVisibility(View.VISIBLE);
            newer_area_scenario_img.setImageResource(R.drawable.eyedot_home_nav_up);
            newer_area_scenario_bottom_img.setImageResource(R.drawable.eyedot_home_nav_up);
            newer_area_scenario_top_img.setImageResource(R.drawable.eyedot_home_nav_up);

        }else{
            area_scenario_lv.setVisibility(View.GONE);
            newer_area_scenario_img.setImageResource(R.drawable.eyedot_control_icon_edit_arrow_down);
            newer_area_scenario_top_img.setImageResource(R.drawable.eyedot_control_icon_edit_arrow_down);
            newer_area_scenario_bottom_img.setImageResource(R.drawable.eyedot_control_icon_edit_arrow_down);
        }
        if(isOpenGlobalScenario){
            global_scenario_lv.setVisibility(View.VISIBLE);
            newer_global_scenario_img.setImageResource(R.drawable.eyedot_home_nav_up);
            newer_global_scenario_top_img.setImageResource(R.drawable.eyedot_home_nav_up);
        }else{
            global_scenario_lv.setVisibility(View.GONE);
            newer_global_scenario_img.setImageResource(R.drawable.eyedot_control_icon_edit_arrow_down);
            newer_global_scenario_top_img.setImageResource(R.drawable.eyedot_control_icon_edit_arrow_down);
        }
        datahandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setScrollViewContent();
            }
        },500);
    }
    public void initData(){

        Display display = getWindowManager().getDefaultDisplay();
        // screenHeight is compared with window y positions in setScrollViewContent to tell whether
        // the area header is off screen.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        DataCenterManager.getInstance().chainhandler = datahandler;
        DataCenterManager.getInstance().timehandler = datahandler;
        DataCenterManager.getInstance().devicehandler = datahandler;
        DataCenterManager.getInstance().scenehandler = datahandler;
        DataCenterManager.getInstance().irkeyhandler = datahandler;
        DataCenterManager.getInstance().presethandler = datahandler;
        List<RoomInfo> temp1 = DataCenterManager.getInstance().getAllRoom();//得到列表
        if(temp1!=null){
            allRoom.clear();
            mTempAllRoomList.clear();
            for(int i=0;i<temp1.size();i++){
                temp1.get(i).isAuthorization = false;
                allRoom.add(temp1.get(i));
            }
            mTempAllRoomList.addAll(allRoom);
        }
            // Unlike message 101, a null result keeps the previous device list.
            List<RoomDeviceInfo> tempDevice = DataCenterManager.getInstance().getAllRoomDevices_CanCtl();//获取所有插座数据
            if(tempDevice != null){//如果有插座数据
                allDevices.clear();
                for(int i=0;i<tempDevice.size();i++){
                    RoomDeviceInfo tempDeviceItem = tempDevice.get(i);
                    // 15: 多通道设备不加入列表
                    if(tempDeviceItem.originalType!=15)
                        allDevices.add(tempDeviceItem);
                }
                isGetAllDeviceSuccess = true;
            }
            List<AVIOCTRLDEFs.sSensorInfoType> nameTemp = DataCenterManager.getInstance().getMultiChannelAllRoomDevices_CanCtl();
            if(nameTemp!=null){
                mMultiChannelSensorNameList.clear();
                for(sSensorInfoType item : nameTemp)
                    mMultiChannelSensorNameList.add(item);
            }

            List<AVIOCTRLDEFs.sSensorInfoType> temp6 = DataCenterManager.getInstance().getAllIrKey();
            if(temp6!=null){
                mKeyDeviceList.clear();
                for(int i=0;i<temp6.size();i++){
                    mKeyDeviceList.add(new RoomDeviceInfo(temp6.get(i)));
                }
            }


        // Here the unfiltered copy is made for every user, so getAuthorizeScenario has a source
        // even before a 110 message arrives.
        List<SceneTabInfo> temp2 = DataCenterManager.getInstance().getmSceneListLifebyHander();
           if(temp2!=null){
               mSceneListLife.clear();
               mTempSceneListLife.clear();
               for(int i=0;i<temp2.size();i++){
                   SceneTabInfo temp = temp2.get(i);
                   mSceneListLife.add(temp);
               }
               for(SceneTabInfo temp:mSceneListLife){
                   temp.isSelect = false;
               }
               // Placeholders are added before the copy, so the unfiltered copy holds them as
               // well.
               checkLifeScenarioSize();
               mTempSceneListLife.addAll(mSceneListLife);
               isGetLifeScenarioSuccess = true;
               distinguishScenario(mSceneListLife);

           }


        // Cached authorization bytes are sent as message 3, which is handled only after initData
        // returns, so the filter runs after the resetData call below.
        if(MainEyedotAppActivity.currentGatewayInfo!=null&&!MainEyedotAppActivity.currentGatewayInfo.isAdmin  &&mMyCamera.versionData>=5){
            Map<String, byte[]> temp = DataCenterManager.getInstance().getUserAuthorizeRoom();
            if(temp!=null){
                byte[] values = temp.get(MainEyedotAppActivity.currentGatewayInfo.UID);
                if (values!=null){
                    Message msgs = datahandler.obtainMessage(3);
                    msgs.obj = values;
                    datahandler.sendMessage(msgs);//发送主界面加载数据
                }
            }
        }
        // The same lookup keyed on DataCenterManager's gateway info; when both checks pass,
        // message 3 is handled twice, each time starting from mTempAllRoomList.
        if(DataCenterManager.currentGatewayInfo!=null&&!DataCenterManager.currentGatewayInfo.isAdmin  &&mMyCamera.versionData>=5){
            Map<String, byte[]> temp = DataCenterManager.getInstance().getUserAuthorizeRoom();
            if(temp!=null){
                byte[] values = temp.get(DataCenterManager.currentGatewayInfo.UID);
                if (values!=null){
                    Message msgs = datahandler.obtainMessage(3);
                    msgs.obj = values;
                    datahandler.sendMessage(msgs);//发送主界面加载数据
                }
            }
        }

        resetData(allRoom,mSceneListLife);
    }

    /**
     * For each device, the first multi-channel entry whose bSensorIndex equals deviceIndex takes
     * that device's sensorName as mSensorName; devices with no match change nothing.
     */
    public void setMultiSensorName(List<RoomDeviceInfo> allbutPresetSocketList){
        for( RoomDeviceInfo temp2 : allbutPresetSocketList){
            for(sSensorInfoType temp1 : mMultiChannelSensorNameList){
                if(temp2.deviceIndex == temp1.getbSensorIndex()){
                    temp1.mSensorName = temp2.sensorName;
                    break;
                }
            }
        }
    }
    /**
     * Each scenario device whose deviceIndex matches an entry gets the label mSensorName-nameN
     * with N = channel + 1, so channel must lie in 0..4. For example mSensorName "Panel", channel
     * 1, name2 "Lamp" gives "Panel-Lamp", also stored in tempName.
     */
    public void setMultiSensorChannelName(List<RoomDeviceInfo> allbutPresetSocketList){
        for(int i = 0;i<mMultiChannelSensorNameList.size();i++){
            sSensorInfoType sSensorInfoType = mMultiChannelSensorNameList.get(i);
            String[] names = {sSensorInfoType.name1,sSensorInfoType.name2,sSensorInfoType.name3,sSensorInfoType.name4,sSensorInfoType.name5};
            for(int j=0;j<allbutPresetSocketList.size();j++){
                RoomDeviceInfo temp = allbutPresetSocketList.get(j);
                if(sSensorInfoType.getbSensorIndex() == temp.deviceIndex){
                    temp.deviceName = sSensorInfoType.mSensorName+"-"+names[temp.channel];
                    temp.tempName = temp.deviceName ;

                }
            }

        }
    }

    /**
     * 获取已授权的场景
     */
    public void getAuthorizeScenario(List<RoomInfo> mAuthorizeAllRoom){
        mLifeList.clear();
        mScurityList.clear();
        mSceneListLife.clear();
        mSceneListSecurity.clear();
        mSceneListLife.addAll(mTempSceneListLife);
        for(SceneTabInfo infoLife:mSceneListLife){
            for(RoomInfo rominfo:mAuthorizeAllRoom){
                // A scenario is added once per matching room, so every room whose index matches
                // adds it again.
                if(infoLife.bRoomIndex==rominfo.getRoomIndex()&&infoLife.getbIndex()!=DataCenterManager.SCENARIO_ALL_ON&&infoLife.getbIndex()!=DataCenterManager.SCENARIO_ALL_OFF){
                    mLifeList.add(infoLife);
                }
            }
        }
        mSceneListLife.clear();
        mSceneListLife.addAll(mLifeList);


        mSceneListSecurity.addAll(mTempSceneListSecurity);
        for(SceneTabInfo infoScurity:mSceneListSecurity){
            for(RoomInfo rominfo:mAuthorizeAllRoom){
                if(infoScurity.bRoomIndex==rominfo.getRoomIndex()&&infoScurity.getbIndex()!=DataCenterManager.SECURITY_ALL_ON&&infoScurity.getbIndex()!=DataCenterManager.SECURITY_ALL_OFF){
                    mScurityList.add(infoScurity);
                }
            }
        }
        mSceneListSecurity.clear();
        mSceneListSecurity.addAll(mScurityList);
        distinguishScenario(mSceneListLife);
    }
    /**
     * 生活场景为空时填充全开、全关两项
     */
    private void checkLifeScenarioSize() {
        if (mSceneListLife.size() <= 0) {
            LogHelper.tipOutPut(this.getClass().getSimpleName(), "Manual fill data to LifeScenarioList");
            SceneTabInfo tempAIO = new SceneTabInfo();
            tempAIO.setbIndex(-1);//不重要、做为全开全关索引标识:-1->全开,-2->全关
            tempAIO.setPictureIndex(-1);
            tempAIO.setbTabType(0);//默认总是0
            // Names come from application string resources, so the placeholders follow the device
            // language.
            tempAIO.setcName(CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.all_open).toString());

            SceneTabInfo tempAIO2 = new SceneTabInfo();
            tempAIO2.setbIndex(-2);//不重要、做为全开全关索引标识:-1->全开,-2->全关
            tempAIO2.setPictureIndex(-2);
            tempAIO2.setbTabType(0);//默认总是0
            tempAIO2.setcName(CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.all_close).toString());

            mSceneListLife.add(tempAIO);
            mSceneListLife.add(tempAIO2);
        }

    }

    private int screenWidth;
    private int screenHeight;
    /**
     * Binds the header, the section bars and both swipe lists; the two lists get their own
     * adapters but share one item listener and one menu creator.
     */
    public void initView(){
        ((TextView) findViewById(R.id.eyedothead_gateway_name_tv)).setText(DataCenterManager.getInstance().getGatewayName());
        eyedothead_gateway_ll = (LinearLayout) findViewById(R.id.eyedothead_gateway_ll);
        eyedothead_gateway_ll.setOnClickListener(this);

        eyedothead_setting_img = (ImageView) findViewById(R.id.eyedothead_setting_img);
        eyedothead_setting_img.setOnClickListener(this);
        eyedothead_info_img = (ImageView) findViewById(R.id.eyedothead_info_img);
        eyedothead_info_img.setOnClickListener(this);

        setViewState( (TextView) findViewById(R.id.eyedothead_gateway_name_tv),(ImageView) findViewById(R.id.message_noread_reddot_img));

        newer_global_scenario_rel = (RelativeLayout) findViewById(R.id.newer_global_scenario_rel);
        newer_area_scenario_rel = (RelativeLayout) findViewById(R.id.newer_area_scenario_rel);

        newer_global_scenario_img = (ImageView) findViewById(R.id.newer_global_scenario_img);
        newer_area_scenario_img = (ImageView) findViewById(R.id.newer_area_scenario_img);
        newer_global_scenario_top_img = (ImageView) findViewById(R.id.newer_global_scenario_top_img);//顶部悬浮动态布局用
        newer_area_scenario_bottom_img = (ImageView) findViewById(R.id.newer_area_scenario_bottom_img);//底部悬浮动态布局用

        newer_area_scenario_top_img = (ImageView) findViewById(R.id.newer_area_scenario_top_img);//顶部悬浮动态布局用

        global_scenario_lv = (SlidingMenuListView) findViewById(R.id.global_scenario_lv);
        area_scenario_lv = (SlidingMenuListView) findViewById(R.id.area_scenario_lv);

        global_scenario_lv.setCanScroll(true);
        area_scenario_lv.setCanScroll(true);

        mScenaioGlobalNewerControlAdapter = new ScenaioEyedotControlAdapter(this);
        // Marks this adapter as the global one, which it uses when it calls jumpToAddScenario.
        mScenaioGlobalNewerControlAdapter.setGlobalScenario(true);
        mScenaioGlobalNewerControlAdapter.setScenarioCtlListent(mScenarioCtlListent);
        global_scenario_lv.setAdapter(mScenaioGlobalNewerControlAdapter);
        newer_global_scenario_rel.setOnClickListener(this);
        // The inline global header is hidden, so the pinned top copy toggles the global section.
        newer_global_scenario_rel.setVisibility(View.GONE);
        newer_area_scenario_rel.setOnClickListener(this);
        scrollView = (MenuScrollView) findViewById(R.id.scrollView);
        scrollView.setScrollChangListener(this);
        mScenaioAreaNewerControlAdapter = new ScenaioEyedotControlAdapter(this);
        mScenaioAreaNewerControlAdapter.setGlobalScenario(false);
        mScenaioAreaNewerControlAdapter.setScenarioCtlListent(mScenarioCtlListent);
        area_scenario_lv.setAdapter(mScenaioAreaNewerControlAdapter);


        newer_area_scenario_bottom_rel = (RelativeLayout) findViewById(R.id.newer_area_scenario_bottom_rel);
        // Stays hidden until setScrollViewContent finds the area header below the screen.
        newer_area_scenario_bottom_rel.setVisibility(View.GONE);
        newer_area_scenario_bottom_rel.setOnClickListener(this);

        newer_global_scenario_top_rel = (RelativeLayout) findViewById(R.id.newer_global_scenario_top_rel);
        newer_global_scenario_top_rel.setOnClickListener(this);
        newer_area_scenario_top_rel = (RelativeLayout) findViewById(R.id.newer_area_scenario_top_rel);
        newer_area_scenario_top_rel.setOnClickListener(this);

        area_scenario_lv.setOnItemClickListener(listViewOnItemClickListener);
        global_scenario_lv.setOnItemClickListener(listViewOnItemClickListener);

        // Builds two swipe buttons per row: position 0 edit and position 1 delete, matching the
        // index cases below. Both are 70 dp wide and 90 dp tall on large screens, otherwise 70 dp.
        SlidingMenuCreator creator = new SlidingMenuCreator() {
            @Override
            public void create(SlidingMenu menu) {
                SlidingMenuItem item = new SlidingMenuItem(getApplicationContext());
                item.setBackground(ColorUtil.getSkinColorDrawable());
                item.setWidth(dpUtils.dp2px(ScenarioEyedotControlActivity.this, 70));
                item.setTitle(R.string.setting_editor);
                item.setTitleSize(15);
                item.setTitleColor(Color.WHITE);

                if(CalvaNixApplication.isLargeScreen){
                    item.setHeight(dpUtils.dp2px(ScenarioEyedotControlActivity.this, 90));
                }else{
                    item.setHeight(dpUtils.dp2px(ScenarioEyedotControlActivity.this, 70));
                }

                menu.addMenuItem(item);

                SlidingMenuItem item1 = new SlidingMenuItem(getApplicationContext());

                item1.setBackground(ColorUtil.getDelColorDrawable());

                item1.setWidth(dpUtils.dp2px(ScenarioEyedotControlActivity.this, 70));
                item1.setTitle(R.string.del_tx);
                item1.setTitleSize(15);
                item1.setTitleColor(Color.WHITE);

                if(CalvaNixApplication.isLargeScreen){
                    item1.setHeight(dpUtils.dp2px(ScenarioEyedotControlActivity.this, 90));
                }else{
                    item1.setHeight(dpUtils.dp2px(ScenarioEyedotControlActivity.this, 70));
                }

                menu.addMenuItem(item1);
            }
        };

        global_scenario_lv.setMenuCreator(creator);
        global_scenario_lv.setOpenInterpolator(new BounceInterpolator());

        // position indexes mGlobalScenarioList; edit passes the scenario under "lifeScenario" and
        // marks it global, and delete only sends the command, with the outcome coming back through
        // onFailed and message 994.
        global_scenario_lv.setOnMenuItemClickListener(new SlidingMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SlidingMenu menu, int index) {
                LogHelper.i("fr", "onMenuItemClick=================");
                switch (index) {
                    case 0:
                        // 修改
                        if(!MainEyedotAppActivity.currentGatewayInfo.isAdmin){
                            ToastUtils.showShort(ScenarioEyedotControlActivity.this,R.string.no_manager_tip);
                            return;
                        }
                        final SceneTabInfo lifeScenarioInfo = mGlobalScenarioList.get(position);
                        if(!MainEyedotAppActivity.currentGatewayInfo.isAdmin){
                            ToastUtils.showShort(ScenarioEyedotControlActivity.this,R.string.no_manager_tip);
                            return;
                        }
                        Intent intent = new Intent(ScenarioEyedotControlActivity.this, EditEyedotScenarioActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("lifeScenarioInfo", lifeScenarioInfo);
                        intent.putExtra("lifeScenario", bundle);
                        intent.putExtra("isGlobalScenario", true);
                        startActivityForResult(intent, 1);// requestCode= 1

                        break;
                    case 1:
                        // 删除
                        final SceneTabInfo delLifeScenarioInfo = mGlobalScenarioList.get(position);
                        delLifeScenarioIndex = delLifeScenarioInfo.getbIndex();

                        mChannelManagement.delSceneTableByIndex(MainEyedotAppActivity.currentGatewayInfo.UID, delLifeScenarioIndex);

                        break;
                }
            }
        });

        area_scenario_lv.setMenuCreator(creator);
        area_scenario_lv.setOpenInterpolator(new BounceInterpolator());

        // Same as the global menu but indexing mAreaScenarioList, and the edit intent carries no
        // isGlobalScenario extra.
        area_scenario_lv.setOnMenuItemClickListener(new SlidingMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SlidingMenu menu, int index) {
                LogHelper.i("fr", "onMenuItemClick=================");
                switch (index) {
                    case 0:
                        // 修改
                        if(!MainEyedotAppActivity.currentGatewayInfo.isAdmin){
                            ToastUtils.showShort(ScenarioEyedotControlActivity.this,R.string.no_manager_tip);
                            return;
                        }
                        final SceneTabInfo lifeScenarioInfo = mAreaScenarioList.get(position);
                        if(!MainEyedotAppActivity.currentGatewayInfo.isAdmin){
                            ToastUtils.showShort(ScenarioEyedotControlActivity.this,R.string.no_manager_tip);
                            return;
                        }
                        Intent intent = new Intent(ScenarioEyedotControlActivity.this, EditEyedotScenarioActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("lifeScenarioInfo", lifeScenarioInfo);
                        intent.putExtra("lifeScenario", bundle);
                        startActivityForResult(intent, 1);// requestCode= 1

                        break;
                    case 1:
                        // 删除
                        final SceneTabInfo delLifeScenarioInfo = mAreaScenarioList.get(position);
                        delLifeScenarioIndex = delLifeScenarioInfo.getbIndex();
                        mChannelManagement.delSceneTableByIndex(MainEyedotAppActivity.currentGatewayInfo.UID, delLifeScenarioIndex);
                        break;
                }
            }
        });

    }

    /**
     * FLAG_ACTIVITY_NO_ANIMATION together with overridePendingTransition(0, 0) opens the settings
     * screen with no transition.
     */
    public void showSettingDialog(){

        Intent intent = new Intent(ScenarioEyedotControlActivity.this, EyedotSettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        overridePendingTransition(0, 0);

    }

    public void showMessageDialog(){

        Intent intent = new Intent(ScenarioEyedotControlActivity.this, EyedotMessageCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Swipe lists created in initView; item clicks, section toggles and the menu listeners all
     * read them.
     */
    private SlidingMenuListView global_scenario_lv, area_scenario_lv;


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.eyedothead_gateway_ll:
                finish();
                break;
            case R.id.eyedothead_setting_img:
                showSettingDialog();
                break;
            case R.id.eyedothead_info_img:
                showMessageDialog();
                break;
            case R.id.newer_global_scenario_top_rel:
            case R.id.newer_global_scenario_rel:
                // The inline and pinned global headers share one flag, so either one toggles the
                // same section.
                isOpenGlobalScenario = isOpenGlobalScenario?false:true;

                resetView();
                break;
            case R.id.newer_area_scenario_bottom_rel:
            case R.id.newer_area_scenario_rel:
            case R.id.newer_area_scenario_top_rel:
                // All three area bars share one flag, so the section stays in step whichever bar
                // is tapped.
                isOpenAreaScenario = isOpenAreaScenario?false:true;
                resetView();
                break;

        }
    }

    /**
     * Both lists are rebuilt on each call: bRoomIndex -2 goes to global, the all-on and all-off
     * ids are dropped, and everything else goes to area. For example bRoomIndex 3 with bIndex 7
     * lands in area.
     */
    public void distinguishScenario(List<SceneTabInfo> arrayList){

        mGlobalScenarioList.clear();
        mAreaScenarioList.clear();
        for ( SceneTabInfo item : arrayList){
           if(item.bRoomIndex == -2 ||item.getbIndex() == DataCenterManager.SCENARIO_ALL_OFF||item.getbIndex() == DataCenterManager.SCENARIO_ALL_ON ){
               if(item.getbIndex() == DataCenterManager.SCENARIO_ALL_OFF ||item.getbIndex() == DataCenterManager.SCENARIO_ALL_ON)
                   continue;
               mGlobalScenarioList.add(item);
           }else{
               mAreaScenarioList.add(item);
           }
        }
        mScenaioGlobalNewerControlAdapter.setData(mGlobalScenarioList);
        mScenaioAreaNewerControlAdapter.setData(mAreaScenarioList);

    }
    /**
     * The first room whose index matches names the scenario and each device in its response list;
     * anything without a matching room keeps its earlier mRoomName.
     */
    public void setScenaTabInfoRoomName(List<RoomInfo> allRoom,List<SceneTabInfo> list){

        for (SceneTabInfo item : list){
            SceneTabInfo change = item;
            for(RoomInfo roomInfo : allRoom){
                if(change.bRoomIndex == roomInfo.getRoomIndex()){
                    change.mRoomName = roomInfo.getRoomName();
                    break;
                }
            }
            for(RoomDeviceInfo DeviceInfo : change.sceneReponse){
                for(RoomInfo roomInfo : allRoom){
                    if(DeviceInfo.roomIndex == roomInfo.getRoomIndex()){
                        DeviceInfo.mRoomName = roomInfo.getRoomName();
                        break;
                    }
                }
            }
        }
    }

    /**
     * For each scenario with a response list, devices are marked selected and renamed through
     * getDeviceName, then multi-channel labels replace the names of matching devices; room names
     * and the global/area split come last.
     */
    public void resetData(List<RoomInfo> allRoom,List<SceneTabInfo> list){

        for (SceneTabInfo item : list){
            SceneTabInfo change = item;
            if(change.sceneReponse!=null){
                selectDevices.clear();
                for(RoomDeviceInfo DeviceInfo : change.sceneReponse){//找到当前场景对象存储的场景设备列表对象
                    if(DeviceInfo!=null) {//找到此场景的设备列表对象  遍历
                        DeviceInfo.isSelect = true;
                        // Type 27 devices are given the SENSOR_TYPE_BGM_7 adapter type before
                        // naming.
                        if(DeviceInfo.originalType==27){
                            DeviceInfo.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
                        }
                        DeviceInfo.deviceName = getDeviceName(DeviceInfo);
                        selectDevices.add(DeviceInfo);//构造新集合对象
                    }
                }
                // Runs before channel naming so each entry's mSensorName is filled when its labels
                // are built.
                setMultiSensorName(allDevices);
                setMultiSensorChannelName(change.sceneReponse);
            }
        }
        setScenaTabInfoRoomName(allRoom,list);
        distinguishScenario(list);
        Log.i("ll",selectDevices.size()+"pppppppppppp");
    }

    /**
     * Finds a display name by device kind: presets by bStatus, IR keys by the second-lowest byte
     * of bStatus, type 37 by deviceIndex, others by deviceIndex and channel. It also writes room,
     * sensor and type data back into schedule, and falls back to the current deviceName when
     * nothing matches.
     */
    public String getDeviceName(RoomDeviceInfo schedule){

        if(schedule.isPreset){
            for(int j=0;j<presetDevices.size();j++){
                RoomDeviceInfo deviceItem = presetDevices.get(j);
                if(deviceItem.bStatus == schedule.bStatus){
                    return deviceItem.deviceName;
                }
            }
        }else if(schedule.isKey){// 如果此设备是IR
            for(int j=0;j<mKeyDeviceList.size();j++){
                RoomDeviceInfo deviceItem = mKeyDeviceList.get(j);
                // bStatus >>> 8 & 0xff takes the second-lowest byte: bStatus 0x0305 gives tab
                // index 3. There is no break, so the last matching table sets bTabType and the tab
                // name.
                if(deviceItem.bTabIndex == (schedule.bStatus >>> 8 & 0xff)){
                    schedule.bTabType = deviceItem.bTabType;
                    schedule.setTabName(deviceItem.deviceName);
                }
            }
            // Tab type 0 with version suffix "25" loads that tab's air IR keys and returns tab
            // name plus key name for the key whose tab index and keyCode both match.
            if(schedule.bTabType==0&&CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
                schedule.irKeyList =  DataCenterManager.getInstance().getAllAirIrKey(schedule.bTabIndex,schedule.remotebSensorIndex);
                for(int j=0;j<schedule.irKeyList.size();j++){
                    IRKey key = schedule.irKeyList.get(j);
                    if(key.tabIndex == (schedule.bStatus >>> 8 & 0xff)){
                        if(key.keyCode == schedule.keyCode){
                            return schedule.getTabName()+key.keyName;
                        }
                    }
                }
            }else{
                for(int j=0;j<mKeyDeviceList.size();j++){
                    RoomDeviceInfo deviceItem = mKeyDeviceList.get(j);
                    if(deviceItem.bTabIndex == (schedule.bStatus >>> 8 & 0xff)){
                        // The scenario's state is copied into the key entry so getKeyname can
                        // build the key label, giving "device-key".
                        deviceItem.isOpen = schedule.isOpen;
                        deviceItem.isOpen1 = schedule.isOpen1;
                        deviceItem.originalType = schedule.originalType;
                        deviceItem.bStatus = schedule.bStatus;
                        deviceItem.keyCode = schedule.keyCode;
                        return deviceItem.deviceName+"-"+deviceItem.getKeyname();
                    }
                }
            }
        }else if(schedule.originalType==37){
            for(int j=0;j<allDevices.size();j++){
                RoomDeviceInfo deviceItem = allDevices.get(j);
                if(deviceItem.deviceIndex == schedule.deviceIndex){
                    // A custom-control device is named by the saved entry whose bSaveIndex equals
                    // bStatus; if none matches, the loop moves on and may end at the fallback.
                    if(schedule.originalType == 37&&schedule.isAdjCustomControlTable){
                        for (int i=0;i<mTempAdjCustomControlInfoList.size();i++){
                            if (schedule.bStatus == mTempAdjCustomControlInfoList.get(i).getbSaveIndex()){
                                schedule.sensorName=mTempAdjCustomControlInfoList.get(i).getCustomName();
                                schedule.roomIndex=deviceItem.roomIndex;
                                schedule.adjCustomControlTableName = mTempAdjCustomControlInfoList.get(i).getCustomName();

                                return deviceItem.deviceName;
                            }
                        }
                    }else{
                        deviceItem.logInfo();
                        schedule.roomIndex=deviceItem.roomIndex;
                        schedule.sensorName=deviceItem.sensorName;
                        return deviceItem.deviceName;
                    }

                }
            }
        } else{
            for(int j=0;j<allDevices.size();j++){
                RoomDeviceInfo deviceItem = allDevices.get(j);
                if(deviceItem.deviceIndex == schedule.deviceIndex && deviceItem.channel == schedule.channel){
                    // The device's own type is copied first, so the type-37 check below reflects
                    // the matched device, not the scenario entry.
                    schedule.originalType = deviceItem.originalType;
                    if(schedule.originalType == 37&&schedule.isAdjCustomControlTable){
                        for (int i=0;i<mTempAdjCustomControlInfoList.size();i++){
                            if (schedule.bStatus == mTempAdjCustomControlInfoList.get(i).getbSaveIndex()){
                                schedule.sensorName=mTempAdjCustomControlInfoList.get(i).getCustomName();
                                schedule.roomIndex=deviceItem.roomIndex;

                                // Unlike the type-37 branch above, a matched custom entry returns
                                // the custom name itself.
                                return schedule.sensorName;
                            }
                        }
                    }else{
                        deviceItem.logInfo();
                        schedule.roomIndex=deviceItem.roomIndex;
                        schedule.sensorName=deviceItem.sensorName;
                        return deviceItem.deviceName;

                    }


                }

            }
        }
        return schedule.deviceName;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        datahandler.sendEmptyMessageDelayed(110,1000);
        if (requestCode == 1) {
            if (resultCode == 1) { //新增场景成功
                ToastUtils.showShort(this, getString(R.string.re_getting_life_scenario_list));
                isGetLifeScenarioSuccess = false;
                DataCenterManager.getInstance().getNewLiveScenarioTabData(false);

            }
        }

    }

    /**
     * 设置悬浮布局 的显示与隐藏
     */
    private void setScrollViewContent(){
        int[] location = new int[2];
        newer_area_scenario_rel.getLocationInWindow(location);
        if(location[1]>screenHeight){
            if(newer_area_scenario_bottom_rel.getVisibility()==View.GONE){
                LogHelper.d("区域场景超过底部");
                newer_area_scenario_bottom_rel.setVisibility(View.VISIBLE);
                newer_global_scenario_top_rel.setVisibility(View.VISIBLE);
                newer_area_scenario_top_rel.setVisibility(View.GONE);
                // MATCH_PARENT sized, then clamped between the bottom bar and the global top bar
                // by layout rules.
                RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                lp.addRule(RelativeLayout.ABOVE, R.id.newer_area_scenario_bottom_rel);
                lp.addRule(RelativeLayout.BELOW, R.id.newer_global_scenario_top_rel);
                scrollView.setLayoutParams(lp);
            }
        }else{
            LogHelper.d("区域场景超过底部消失");
            newer_area_scenario_bottom_rel.setVisibility(View.GONE);
        }

        int[] location2 = new int[2];

        newer_global_scenario_top_rel.getLocationInWindow(location2);
        // location is filled again here for the top-edge check.
        newer_area_scenario_rel.getLocationInWindow(location);
        if( location[1] < location2[1] && newer_area_scenario_top_rel.getVisibility()==View.GONE){
                LogHelper.d("顶部 区域场景超过顶部");
                newer_area_scenario_top_rel.setVisibility(View.VISIBLE);
                newer_global_scenario_top_rel.setVisibility(View.VISIBLE);
                newer_area_scenario_bottom_rel.setVisibility(View.GONE);
                RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                lp.addRule(RelativeLayout.BELOW, R.id.newer_global_scenario_top_rel);
                newer_area_scenario_bottom_rel.setVisibility(View.GONE);
                scrollView.setLayoutParams(lp);

        }else{
            int[] location3 = new int[2];

            newer_area_scenario_top_rel.getLocationInWindow(location3);
            // Once the inline area header sits below the pinned area bar again, that bar is
            // hidden.
            if(location[1]>location3[1]){
                LogHelper.d("顶部 区域消失");
                newer_area_scenario_top_rel.setVisibility(View.GONE);
                RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // ABOVE is added only while the bottom bar is visible, otherwise the scroll view
                // would anchor to a bar that is gone.
                if( newer_area_scenario_bottom_rel.getVisibility()==View.VISIBLE)
                lp.addRule(RelativeLayout.ABOVE, R.id.newer_area_scenario_bottom_rel);
                lp.addRule(RelativeLayout.BELOW, R.id.newer_global_scenario_top_rel);
                scrollView.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        setScrollViewContent();
    }
}
