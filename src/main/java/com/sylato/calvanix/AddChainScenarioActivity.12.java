package com.sylato.calvanix;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.DeviceEventListener;
import com.calvanix.callback.SceneCallback;
import com.sylato.db.DataBaseHelper;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.IRKey;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.RoomDataUtil;
import com.sylato.calvanix.view.AddRspDeviceNewAdapter;
import com.sylato.calvanix.view.ScrollViewOfListView;
import com.sylato.calvanix.view.SenceRspKeyAdapter;
import com.sylato.calvanix.view.SenceRspPresetAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddChainScenarioActivity extends BaseActivity implements OnClickListener , SceneCallback
{
	
	private RelativeLayout add_dev_rsp_rl , continue_add_rsp_dev_rl ;											// 选择关联从控设备 , 继续添加关联从控设备
	private RelativeLayout continue_add_rsp_scenario_rl ;														// 继续添加关联场景
	private List<SceneTabInfo>  mSceneListScene_selectList = new ArrayList<SceneTabInfo>() ;					// 该生活情景（待保存）的所有关联的联动（场景）
	private View footer_chainscene_manager;//选择关联从设备与情景的尾部布局
    
    
    private LinearLayout rsp_dev_ll;										// 存放关联设备集合
    private ScrollViewOfListView  rsp_device_lv; 							// 存放关联设备的布局（便于 合适的显示）
    private View add_chian_line3 ;											// 从控设备与情景的之间的分割线
    
    private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo> ();						// 灯、窗帘等从控集合
    private List<RoomDeviceInfo> selectRspDevices = new ArrayList<RoomDeviceInfo> ();						  // 灯、窗帘等从控集合（待保存）的所有关联的灯、窗帘等
    
     
    private boolean isGetRoomSuccess = false ;
    
    private List<RoomDeviceInfo> mKeyDeviceList = new ArrayList<RoomDeviceInfo>();        //红外集合
    private List<RoomDeviceInfo> presetDevices = new ArrayList<RoomDeviceInfo>();           //网关预置点
    private List<RoomInfo> allRoom  = new ArrayList<RoomInfo>();                			//房间列表
    private boolean isGetAllDeviceSuccess = false;				
    private boolean isGetPresetListSuccess = false;
    private AddRspDeviceNewAdapter mAddLifeRspDeviceAdapter;					//联动关联设备适配器集合
    private PopupWindow mDevSelectorPopWindow;
    private View mDevSelectorPopView; 
    private boolean isGetRemoteDeviceSuccess = false;
    private List<AdjCustomControlInfo> mTempAdjCustomControlInfoList;
    private List<RoomInfo> allRoomdb;
    private boolean isConfirmDevData = false;
    
    private boolean isConfirmKeyData = false;
	
	
	
	
    private void getAllRoomIndb() {
		// 获取到数据库中房间是否排序过
    	allRoomdb.clear();
    	allRoomdb.addAll(RoomDataUtil.getRoomByDB(DataBaseHelper.getInstance( AddChainScenarioActivity.this )));
	}
	/**
     * 排序房间
     */
    private void sortRoom(){

    	getAllRoomIndb();
    	// Copies the stored sort order onto each live room with the same index; indexes whose low
    	// byte is 0xff keep their own sort id.
    	for (RoomInfo r : allRoom) {
			for(RoomInfo room : allRoomdb){
				if(room.getRoomIndex()==r.getRoomIndex()){
					if((r.getRoomIndex() & 0xff) != 0xff){
						r.sortid = room.sortid;
						break;
					}
				}
			}
		}
        
        // Stored order exists only if the database had rooms; otherwise the utility assigns a
        // fresh order.
        if(allRoomdb.size() > 0){
        	LogHelper.tipOutPut(getClass().getSimpleName(), " sorted ----> show ");
        	Collections.sort(allRoom);
        }else{
        	RoomDataUtil.sortingRoom(allRoom, DataBaseHelper.getInstance( AddChainScenarioActivity.this ));
        }
	}
    
   
    private void changeUiInSelectScenarioOrDevice() // 选择影响 , 和  影响 ， 选择后 改变界面UI
    {
    	// The "add" row and the "continue adding" row are mutually exclusive: an empty selection
    	// shows only "add", a non-empty one shows "continue" plus the list or divider.
    	if( mSceneListScene_selectList.size() <= 0  )  // 添加关联场景
    	{  
    		footer_chainscene_manager.findViewById ( R.id.add_scenario_rsp_rl ).setVisibility( View.VISIBLE); ;
    		continue_add_rsp_scenario_rl.setVisibility(View.GONE) ;
    		add_chian_line3.setVisibility(View.GONE) ;
    	} 
    	else
    	{
    		footer_chainscene_manager.findViewById ( R.id.add_scenario_rsp_rl ).setVisibility( View.GONE); ;
    		continue_add_rsp_scenario_rl.setVisibility(View.VISIBLE) ;
    		add_chian_line3.setVisibility(View.VISIBLE) ;
    	}
		
    	
    	if( selectRspDevices.size() <= 0  )  // 选择关联从控设备
    	{ 
    		add_dev_rsp_rl.setVisibility( View.VISIBLE ) ; 
    		continue_add_rsp_dev_rl.setVisibility( View.GONE ); 
    		rsp_dev_ll.setVisibility(View.GONE) ;
    	}
    	else
    	{
    		add_dev_rsp_rl.setVisibility( View.GONE); 
    		continue_add_rsp_dev_rl.setVisibility( View.VISIBLE ); 
    		rsp_dev_ll.setVisibility(View.VISIBLE) ;
    	}
    	
		
    	
    }
    private void returnSelectTaskDevice(){
  	  // Works on a copy limited to items the adapter reports as selected, so only those get their
  	  // flag cleared; the flags live on the shared device objects, so the adapter sees the reset.
  	  List<RoomDeviceInfo> selectDevs  = new ArrayList<RoomDeviceInfo>(allDevices);
    	 selectDevs.retainAll(mAddLifeRspDeviceAdapter.getSelectRooms()) ;
    	 //再次剔除选中项
    	 for(int j=0;j<selectDevs.size();j++)
    		 selectDevs.get(j).isSelect = false;
     }
    
    
    
    private DeviceEventListener mShowKeyDeviceCallBack;
    
    /**
     * 初始化选中红外方法
     */
	private void initKeyPopWindow(final RoomDeviceInfo info) {
		// Reset so a leftover confirm from an earlier popup does not make this dismissal keep the
		// selection.
		isConfirmKeyData = false;
		View mKeyPopView = LayoutInflater.from(
				AddChainScenarioActivity.this).inflate(
				R.layout.dialog_add_scenario_rsp, null);
		final PopupWindow  mKeyPopWindow = new PopupWindow(mKeyPopView,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		ListView key_device_lv = (ListView) mKeyPopView
				.findViewById(R.id.rsp_device_lv);
		((TextView) mKeyPopView.findViewById(R.id.selected_title))
				.setText(getString(R.string.please_select_ir_code));
		SenceRspKeyAdapter adapter = new SenceRspKeyAdapter(AddChainScenarioActivity.this,
				true);
		adapter.setData(info.irKeyList);
		key_device_lv.setAdapter(adapter);
		mKeyPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

		mKeyPopView.findViewById(R.id.cancel_tv).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {

						mKeyPopWindow.dismiss();
					}
				});
		mKeyPopView.findViewById(R.id.ok_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						isConfirmKeyData = true;
						LogHelper.i("ttt", "mKeyPopView.findViewById(R.id.ok_tv)");
						mAddLifeRspDeviceAdapter.notifyDataSetChanged();
						mKeyPopWindow.dismiss();
					}
				});
		// The first outside touch only installs a second interceptor; the popup closes on the next
		// outside touch, not the first one.
		mKeyPopWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mKeyPopWindow.setTouchInterceptor(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								mKeyPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		// Dismissing without OK clears every IR key selection of this device; after OK the flag is
		// reset so the next popup starts unconfirmed.
		mKeyPopWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if (isConfirmKeyData) {
					isConfirmKeyData = false;
				} else {
					for (int i = 0; info.irKeyList != null
							&& i < info.irKeyList.size(); i++) {
						info.irKeyList.get(i).isSelect = false;
					}
				}
			}
		});
		mKeyPopWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tran));
		mKeyPopWindow.showAtLocation(
				findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0,
				0);
	}
    private boolean isConfirmPresetData = false;
    /**
     * 创建预置点选择框初始化
     */
	private void initPresetPopWindow(final RoomDeviceInfo info) {
		// This resets the key flag, not isConfirmPresetData, so a preset confirm that was never
		// consumed would carry over to this popup.
		isConfirmKeyData = false;
		View mPresetPopView = LayoutInflater.from(
				AddChainScenarioActivity.this).inflate(
				R.layout.dialog_add_scenario_rsp, null);
		final PopupWindow  mPresetPopWindow = new PopupWindow(mPresetPopView,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		ListView key_device_lv = (ListView) mPresetPopView
				.findViewById(R.id.rsp_device_lv);
		((TextView) mPresetPopView.findViewById(R.id.selected_title))
				.setText(getString(R.string.selector_rsp_preset));
		SenceRspPresetAdapter adapter = new SenceRspPresetAdapter(AddChainScenarioActivity.this);
		adapter.setData(info.presetLists);
		key_device_lv.setAdapter(adapter);
		mPresetPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

		mPresetPopView.findViewById(R.id.cancel_tv).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {

						mPresetPopWindow.dismiss();
					}
				});
		mPresetPopView.findViewById(R.id.ok_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						isConfirmPresetData = true;
						LogHelper.i("ttt", "mPresetPopView==mLifeScenarioRspDeviceAdapter");
						mAddLifeRspDeviceAdapter.notifyDataSetChanged();
						mPresetPopWindow.dismiss();
					}
				});
		mPresetPopWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mPresetPopWindow.setTouchInterceptor(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								mPresetPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		mPresetPopWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Cancel or an outside dismissal clears all preset selections; presetLists must
				// not be null here, since unlike the key case there is no null check.
				if (isConfirmPresetData) {
					isConfirmPresetData = false;
				} else {
					for (int i = 0; i < info.presetLists.size(); i++) {
						info.presetLists.get(i).isSelect = false;
					}
				}
			}
		});
		mPresetPopWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tran));
		mPresetPopWindow.showAtLocation(
				findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0,
				0);
	}
    /**
	 * 获取到接口数据后设置给适配器
	 */
	private void setAdapterDevData(){
		// All four loads must have reported success before rooms are built; whichever callback
		// arrives last triggers the build, and earlier ones return without effect.
		if(isGetRemoteDeviceSuccess && isGetRoomSuccess && isGetAllDeviceSuccess && isGetPresetListSuccess ){
			LogHelper.d("allRoom.size()="+allRoom.size()+"    presetDevices = "+presetDevices.size()+"   allDevices = "+allDevices.size()+"  mKeyDeviceList = "+mKeyDeviceList.size());
			// Sorting runs before the name filter and device grouping, so each room's device list
			// follows the final room order.
			sortRoom();
			// Removing at index i without stepping back skips the element that slides into i, so
			// two name-matched rooms in a row leave the second in place.
			for(int i = 0;i<allRoom.size();i++){//去掉预置点列表房间
				if(allRoom.get(i).getRoomName().equals(getString(R.string.preset_netgate_list_panel))){
					allRoom.remove(i);
				}else if(allRoom.get(i).getRoomName().trim().equals(getString(R.string.motion_netgate_list_panel))){
					allRoom.remove(i);
				}
			}
			for(int i = 0 ; i < allRoom.size() ; i++){//给每个房间分配对应的设备
				List<RoomDeviceInfo> rds = new ArrayList<RoomDeviceInfo>();
				for(int j = 0 ; j<allDevices.size();j++){
					// Only types 3, 5, 10–20 (except 15), 26 and 39 are taken here; 27 and 37 get
					// their own branches below, and 36 is always left out of the room's list.
					if((allDevices.get(j).originalType != 15) && (allDevices.get(j).originalType != 36)//不是遥控器，不是可调调光
							&& (allDevices.get(j).roomIndex == allRoom.get(i).getRoomIndex())
							&&((allDevices.get(j).originalType >= 10 && allDevices.get(j).originalType <= 20) || 
									allDevices.get(j).originalType == 3||allDevices.get(j).originalType == 5
									||allDevices.get(j).originalType == 26||allDevices.get(j).originalType == 39 )
							){
						
						allDevices.get(j).isSelect=false;
						allDevices.get(j).rspSelectSum = 1;
						rds.add( allDevices.get(j) );	
									
					}else if(allDevices.get(j).roomIndex == allRoom.get(i).getRoomIndex()&&allDevices.get(j).originalType == 27){
							
							allDevices.get(j).isSelect=false;
							allDevices.get(j).rspSelectSum = 1;
							rds.add( allDevices.get(j) );	
										
					}
					else if(allDevices.get(j).roomIndex == allRoom.get(i).getRoomIndex() && allDevices.get(j).originalType == 37){
							allDevices.get(j).isSelect=false;
							allDevices.get(j).rspSelectSum = 1;
							// The adjustable-light list is cleared first so repeated builds do not
							// stack copies; only entries whose wrapped info is not a
							// custom-control table are kept.
							allDevices.get(j).mAdjustableLightControlInfoList.clear();
							for(int k=0;k<mTempAdjCustomControlInfoList.size();k++){
								RoomDeviceInfo rdc = new RoomDeviceInfo(mTempAdjCustomControlInfoList.get(k), allDevices.get(j));
								if(!rdc.isAdjCustomControlTable)
									allDevices.get(j).mAdjustableLightControlInfoList.add( rdc);	
							}
							rds.add( allDevices.get(j) );	
										
					}
				}
				
				for(int j = 0 ; j < mKeyDeviceList.size() ; j++){//红外遥控器集合
					if(allRoom.get(i).getRoomIndex() == mKeyDeviceList.get(j).roomIndex){
						mKeyDeviceList.get(j).isSelect = false;
						mKeyDeviceList.get(j).rspSelectSum = 1;
						String[] irKeyName = null;
						switch (mKeyDeviceList.get(j).bTabType) {          										
						case 0://空调                              		
							irKeyName = getResources().getStringArray(R.array.air_condition_key_name);      		
							break;                                                                            		
						case 1: //DVD                                        		
							irKeyName = getResources().getStringArray(R.array.dvd_key_name);                		
							break;                                                                            		
						case 2://  电视                                       		
							irKeyName = getResources().getStringArray(R.array.tv_key_name);                 		
							break;                                                                            		
						case 3://音乐                                     		
							irKeyName = getResources().getStringArray(R.array.music_key_name);              		
							break;                                                                            		
						case 4: //投影                                 		
							irKeyName = getResources().getStringArray(R.array.projector_key_name);          		
							break;                                                                            		
						case 5://净化器                               		
							irKeyName = getResources().getStringArray(R.array.air_purifier_key_name); 
							break;                                                                            		
						
						case 7://新电视                                 		
							irKeyName = getResources().getStringArray(R.array.Television_key_name); 
							break;
						default:                                                                                
																		
							break;                                                                              
						}                                                                                       
						// With the "25" version suffix, air-conditioner keys (type 0) come from
						// the data center instead of the local name array; every other case builds
						// keys from the string array.
						if((mKeyDeviceList.get(j).bTabType == 0)&&CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
							mKeyDeviceList.get(j).irKeyList=DataCenterManager.getInstance().getAllAirIrKey(mKeyDeviceList.get(j).bTabIndex, mKeyDeviceList.get(j).remotebSensorIndex);
						}else{
							List<IRKey> irKeyList = new ArrayList<IRKey>();
							// Types 6 and above 7 leave irKeyName null, which yields an empty key
							// list rather than a failure.
							for(int k = 0 ; irKeyName !=null&&k < irKeyName.length;k++){
								// Each key's code is its position in the name array, e.g. the
								// third name becomes key 2.
								irKeyList.add ( new IRKey( k , irKeyName[k], mKeyDeviceList.get(j).bTabIndex , mKeyDeviceList.get(j).remotebSensorIndex)) ;
							}
							mKeyDeviceList.get(j).irKeyList = irKeyList;
						}
						
						rds.add(mKeyDeviceList.get(j));
					}
				}
				//预置点集合
				if(DataCenterManager.currentGatewayInfo!=null){
					if(DataCenterManager.currentGatewayInfo.getFgSupportPreset()==1){
						if(DataCenterManager.currentGatewayInfo.roomIndex == allRoom.get(i).getRoomIndex()){
							// A new wrapper is made per matching room, but the preset items
							// themselves are shared, so their selection flags are reset on the
							// shared objects.
							RoomDeviceInfo presetrdi = new RoomDeviceInfo (  DataCenterManager.currentGatewayInfo )  ;
							presetrdi.presetLists.clear();
							if(presetDevices.size() > 0){
								List<RoomDeviceInfo> devs = new ArrayList<RoomDeviceInfo>();
								for(int j = 0 ; j<presetDevices.size();j++){
									presetDevices.get(j).isSelect=false;
									presetDevices.get(j).rspSelectSum = 1;
									devs.add(presetDevices.get(j));		
								}
								presetrdi.presetLists.addAll(devs);
								rds.add ( presetrdi );
							}
						}
					}
				}
				// Each room starts collapsed and unselected, and its device list is replaced
				// rather than merged on every build.
				allRoom.get(i).isSelect = false;
				allRoom.get(i).isOpen = false;
				allRoom.get(i).setRd(rds);
			}
			mAddLifeRspDeviceAdapter.setData(allRoom);
			mAddLifeRspDeviceAdapter.setIsmulSelect(true);
			mAddLifeRspDeviceAdapter.setCallBack(mShowKeyDeviceCallBack);
		}
		
	}
	/**
     * 初始化选择从控弹出框
     */
    private void initTaskDevProPopWindow(){
    	mDevSelectorPopView = LayoutInflater.from(AddChainScenarioActivity.this).inflate(R.layout.dialog_add_scenario_rsp, null);
    	mDevSelectorPopWindow = new PopupWindow(mDevSelectorPopView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        ListView rsp_device_lv = (ListView) mDevSelectorPopView.findViewById(R.id.rsp_device_lv);
        ( (TextView) mDevSelectorPopView.findViewById(R.id.selected_title)).setText(getString( R.string.sel_scenario_rsp ))  ;
        // The adapter is created here, so this method must run before setAdapterDevData or
        // returnSelectTaskDevice use it.
        mAddLifeRspDeviceAdapter = new AddRspDeviceNewAdapter( AddChainScenarioActivity.this ,true);
        rsp_device_lv.setAdapter(mAddLifeRspDeviceAdapter );
        
        mDevSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {    				
  			}
  		});   
       mDevSelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				mDevSelectorPopWindow.dismiss();
 			}
 		});  
        mDevSelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				isConfirmDevData = true;
 				// Setting the flag before dismiss matters: dismiss fires the listener at once,
 				// which checks the flag to decide whether to undo the selection.
 				changeSelectRspDevice(); // 更新界面需要的数据
 				mDevSelectorPopWindow.dismiss();
 			}
 		});    
        // As with the other popups, the window closes only on the second outside touch.
        mDevSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
  			@Override
  			public boolean onTouch(View v, MotionEvent event) {
  				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

  					mDevSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
  						@Override
  						public boolean onTouch(View v, MotionEvent event) {
  							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
  								mDevSelectorPopWindow.dismiss();
  							}
  							return false;
  						}
  					});
  				}
  				return false;
  			}
  		});
        
        mDevSelectorPopWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// A dismissal without OK rolls back the selection; after OK the flag is consumed
				// so the next opening starts unconfirmed.
				if (isConfirmDevData) {
					isConfirmDevData = false;
				} else {
					returnSelectTaskDevice();					
				}
			}
		});
        
        mDevSelectorPopWindow.setBackgroundDrawable(getResources( ).getDrawable(R.drawable.tran));
        
        
    }
    
}
