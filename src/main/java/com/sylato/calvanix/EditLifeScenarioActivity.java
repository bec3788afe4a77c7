/*
 * Edits one existing life scenario. It loads the scenario's SceneTabInfo from the intent and shows
 * its name and picture. The user can pick another picture, add response devices from a popup,
 * delete them, set a delay on each, and send the renamed table to the gateway. Gateway callbacks
 * from DeviceDispatcher, SceneTableCallbackManager and SceneTableItemManager do not touch views
 * themselves: they post Messages to mHandler, whose handleMessage changes allDevices,
 * selectDevices and the adapters. Setup must run in the order initData, initView, fillData,
 * because initView binds mImgList and fillData reads both the views and mSceneTabInfo.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.manager.SceneTableCallbackManager;
import com.calvanix.manager.SceneTableItemManager;
import com.calvanix.manager.DeviceDispatcher;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.bean.DeviceStateInfo;
import com.calvanix.callback.PairStateListener;
import com.calvanix.callback.MultiStateListener;
import com.calvanix.callback.DeviceEventDetailListener;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AddRspDeviceAdapter;
import com.sylato.calvanix.view.LifeScenarioRspDeviceAdapter;
import com.sylato.calvanix.view.LifeScenarionImgAdapter;
import com.sylato.calvanix.view.PiView;
import com.sylato.calvanix.view.ScrollViewOfListView;

import java.util.ArrayList;
import java.util.List;

public class EditLifeScenarioActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private LinearLayout rsp_scenario_ll;
	private ImageView left_iv,scenario_img_iv,scenario_right_img_iv;
	private TextView right2_tv;
	private EditText scenario_name_et;
	private ScrollViewOfListView life_scenario_device_lv;
	private GridView scenario_img_gv;
	
	private LifeScenarioRspDeviceAdapter mLifeScenarioRspDeviceAdapter;
	private LifeScenarionImgAdapter mLifeScenarionImgAdapter;
	private AddRspDeviceAdapter mAddLifeRspDeviceAdapter;
	private View mscenarioSelectorPopView;
	private PopupWindow scenarioSelectorPopWindow;
	/**
	 * Placeholder only; initData replaces it with the scenario passed in the intent, and every
	 * later edit and send goes through that object.
	 */
	private SceneTabInfo mSceneTabInfo=new SceneTabInfo();
	/**
	 * hours, minutes and seconds are only filled with text values; minutes and seconds feed the
	 * delay pickers, where list position equals the numeric value.
	 */
	private List<String> hours=new ArrayList<String>();
	private List<String> minutes=new ArrayList<String>();
	private List<String> seconds=new ArrayList<String>();
	/**
	 * Drawable ids in picture-index order: position n is the picture for a stored picture index n.
	 */
	private List<Integer> mImgList=new ArrayList<Integer>();
	/**
	 * Devices offered in the add popup. It starts as the list from DataCenterManager and is
	 * extended or replaced entry by entry through message 997.
	 */
	private List<RoomDeviceInfo> allDevices=new ArrayList<RoomDeviceInfo>();
	/**
	 * Entries the gateway has accepted into this table; they are shown in life_scenario_device_lv.
	 */
	private List<RoomDeviceInfo> selectDevices=new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> remainingDevices=new ArrayList<RoomDeviceInfo>();
	/**
	 * Tracks whether the picture grid is open, so each tap on the picture row flips it.
	 */
	private boolean isShowImg=false;
	/**
	 * Gates the add popup: until it is true the add row only shows a "getting devices" toast.
	 */
	private boolean isGetAllDeviceSuccess = false;
	DeviceDispatcher mDeviceCallBack = DeviceDispatcher.getInstance();
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	SceneTableCallbackManager mSceneTableCallback_Manager=SceneTableCallbackManager.getInstance();
	SceneTableItemManager mSceneTableItemInterface_Manager=SceneTableItemManager.getInstance() ;
	/**
	 * Lets the large-screen path in onConfigurationChanged build the screen only once.
	 */
	private boolean hasSetUpAllView;
	/**
	 * Shift that places a switch channel above the sensor index inside deviceIndex.
	 */
	private int  moveleftBit=8;
	/**
	 * deviceIndex of the entry whose deletion is awaiting a reply, or -1 when none is pending;
	 * onStateChanged forwards it as arg1.
	 */
	private int DeleItemIndex=-1;
	/**
	 * Channel name suffixes indexed by channel, loaded at the end of initData.
	 */
	String[] nameSwitch ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_life_scenario);
		// On large screens only the orientation is requested here; views and data are built later
		// in onConfigurationChanged, once the landscape configuration arrives, or at once when the
		// screen is already landscape.
		if(CalvaNixApplication.isLargeScreen){
			//设置横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				onConfigurationChanged(getResources().getConfiguration());
		}else{
			initData();
			initView();
			fillData();
		}
	}
	
	/**
	 * Binds the title bar, name field, picture grid and response list, and sets this activity as
	 * their click target. It needs mImgList to be filled already, because the grid adapter gets
	 * that list here.
	 */
	private void initView(){
		left_iv=(ImageView)findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		right2_tv=(TextView)findViewById(R.id.right2_tv);
		right2_tv.setText(getString(R.string.setting_finish));
		right2_tv.setTextColor(getResources().getColor(R.color.bule_2));
		right2_tv.setVisibility(View.VISIBLE);
		right2_tv.setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(getString(R.string.edit_life_scenario));
		findViewById(R.id.scenario_name_rl).setOnClickListener(this);
		findViewById(R.id.scenario_img_rl).setOnClickListener(this);
		findViewById(R.id.add_scenario_rsp_rl).setOnClickListener(this);
		scenario_name_et=(EditText) findViewById(R.id.scenario_name_et);
		scenario_img_iv=(ImageView)findViewById(R.id.scenario_img_iv);
		scenario_right_img_iv=(ImageView)findViewById(R.id.scenario_right_img_iv);
		scenario_img_gv=(GridView) findViewById(R.id.scenario_img_gv);
		mLifeScenarionImgAdapter=new LifeScenarionImgAdapter(this);
		scenario_img_gv.setAdapter(mLifeScenarionImgAdapter);
		mLifeScenarionImgAdapter.setData(mImgList);
		scenario_img_gv.setOnItemClickListener(this);
		rsp_scenario_ll=(LinearLayout) findViewById(R.id.rsp_scenario_ll);
		life_scenario_device_lv=(ScrollViewOfListView) findViewById(R.id.life_scenario_device_lv);
		mLifeScenarioRspDeviceAdapter=new LifeScenarioRspDeviceAdapter(this, life_scenario_device_lv, false);
		life_scenario_device_lv.setAdapter(mLifeScenarioRspDeviceAdapter);
	}
	
	/**
	 * Requires the intent to carry a bundle "lifeScenario" holding a serializable
	 * "lifeScenarioInfo". Without the bundle, getBundleExtra returns null and this line throws.
	 */
	private void initData() {
		mSceneTabInfo=(SceneTabInfo) this.getIntent().getBundleExtra("lifeScenario").getSerializable("lifeScenarioInfo");
		// The order of these seven ids is the picture index stored in the scenario, so reordering
		// or inserting changes which picture every saved scenario shows.
		mImgList.add(R.drawable.selector_control_pics_life_picture_03);
		mImgList.add(R.drawable.selector_control_pics_life_picture_04);
		mImgList.add(R.drawable.selector_control_pics_life_picture_05);
		mImgList.add(R.drawable.selector_control_pics_life_picture_06);
		mImgList.add(R.drawable.selector_control_pics_life_picture_07);
		mImgList.add(R.drawable.selector_control_pics_life_picture_08);
		mImgList.add(R.drawable.selector_control_pics_life_picture_09);

		// When a list is available, allDevices refers to that same list object, the popup is
		// unlocked at once, and a no-state device listing is requested. Its replies arrive through
		// onSensorAdded below. When the list is null, nothing is requested here.
		List<RoomDeviceInfo> mList = DataCenterManager.getInstance().getAllRoomDevices_CanCtl();
		if (mList != null) {
			allDevices = mList;
			isGetAllDeviceSuccess = true;
			mHandler.sendEmptyMessage(998);
			mChannelManagement.getAllDeviceFromAllRoom_NoState(DataCenterManager
	                .currentGatewayInfo.UID);
		}
		mDeviceCallBack.setCallback(new DeviceEventDetailListener() {
            

            @Override
            public void onOptionChanged(boolean getResult, boolean updateResult) {
            }

            @Override
            public void onSensorRemoved(AVIOCTRLDEFs.sSensorInfoType mInfo, boolean mOkDone) {
               
            }

            @Override
            public void onReady(boolean bIsReady) {
               
            }

            @Override
            public void onStatusCode(boolean result, int index) {
               
            }

            @Override
            public void onDeviceEvent(DeviceStateInfo deviceStateInfo, boolean isLast) {
              
            }

            @Override
            public void onSensorUpdated(AVIOCTRLDEFs.sSensorInfoType sensor, boolean isLast) {
                
            }

            @Override
            public void onSensorAdded(AVIOCTRLDEFs.sSensorInfoType sensor, boolean isLast) {
               
               
                // isLast marks the end of the sensor listing: only then is the add-response list
                // treated as ready.
                if (isLast) {
                    isGetAllDeviceSuccess = true;
                    
                    mHandler.sendEmptyMessage(998);
                }else{
                	// Types 11 to 14 yield one entry per channel, type minus 10 in all. Type 13,
                	// for example, runs i = 11, 12, 13 to make channels 0, 1, 2. Because << binds
                	// tighter than |, a sensor index of 5 on channel 2 gives 5 | (2<<8) = 517.
                	if (sensor.getbSensorType() >= 11 && sensor.getbSensorType() <= 14) {
                  		for (int i = 11; i <= sensor.getbSensorType(); i++) {
                				 RoomDeviceInfo mRoomDeviceInfo= new RoomDeviceInfo();
                				 mRoomDeviceInfo.deviceIndex=sensor.getbSensorIndex()|(i-11)<<moveleftBit;
	    	                     mRoomDeviceInfo.roomIndex=sensor.getbDefenceIndex();
	    	            		 mRoomDeviceInfo.deviceName=sensor.getNameStr()+nameSwitch[i-11];
	    	                                                                
	    	                     mRoomDeviceInfo.AdapterdeviceType=RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
	    	                     mRoomDeviceInfo.channel=i-11;
	    	                     mRoomDeviceInfo.originalType=sensor.getbSensorType();
	    	                     
	    	                     mRoomDeviceInfo.ShowdeviceType = 0;
	    	                     // Each built entry goes to the handler as 997 instead of being
	    	                     // added here, so allDevices is changed only in handleMessage.
	    	                     Message mMessage=new Message();
	    	                     mMessage.what=997;
	    	                     mMessage.obj=mRoomDeviceInfo;
	    	                     mHandler.sendMessage(mMessage);
                		}
                  	}else if(sensor.getbSensorType() >= 18 && sensor.getbSensorType() <= 19){
                  		for (int i = 18; i <= sensor.getbSensorType(); i++) {
                  				RoomDeviceInfo mRoomDeviceInfo= new RoomDeviceInfo();
                  				mRoomDeviceInfo.deviceIndex=sensor.getbSensorIndex()|(i-18)<<moveleftBit;
                  				mRoomDeviceInfo.roomIndex=sensor.getbDefenceIndex();
                  				mRoomDeviceInfo.deviceName=sensor.getNameStr()+nameSwitch[i-18];
                  				
                  				mRoomDeviceInfo.AdapterdeviceType=RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                  				mRoomDeviceInfo.channel=i-18;
                  				mRoomDeviceInfo.ShowdeviceType = 0;
                  				mRoomDeviceInfo.originalType=sensor.getbSensorType();
                  				Message mMessage=new Message();
       	                     	mMessage.what=997;
       	                     	mMessage.obj=mRoomDeviceInfo;
       	                     	mHandler.sendMessage(mMessage);
                  		}
                  		
                  	}else if(sensor.getbSensorType() >= 16 && sensor.getbSensorType() <= 17){
                  		for (int i = 16; i <= sensor.getbSensorType(); i++) {
                  				RoomDeviceInfo mRoomDeviceInfo= new RoomDeviceInfo();
                  				mRoomDeviceInfo.deviceIndex=sensor.getbSensorIndex()|(i-16)<<moveleftBit;
                  				mRoomDeviceInfo.roomIndex=sensor.getbDefenceIndex();
                  				mRoomDeviceInfo.deviceName=sensor.getNameStr()+nameSwitch[i-16];
                  				
                  				mRoomDeviceInfo.AdapterdeviceType=RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
                  				mRoomDeviceInfo.channel=i-16;
                  				mRoomDeviceInfo.originalType=sensor.getbSensorType();
                  				mRoomDeviceInfo.ShowdeviceType = 0;
                  				Message mMessage=new Message();
       	                     	mMessage.what=997;
       	                     	mMessage.obj=mRoomDeviceInfo;
       	                     	mHandler.sendMessage(mMessage);
                  		}
                  		
                  	}else if(sensor.getbSensorType() == 10){
	                		RoomDeviceInfo mRoomDeviceInfo= new RoomDeviceInfo();
	       	                     mRoomDeviceInfo.deviceIndex=sensor.getbSensorIndex();
	    	                     mRoomDeviceInfo.roomIndex=sensor.getbDefenceIndex();
	    	            		 mRoomDeviceInfo.deviceName=sensor.getNameStr();
	    	                                                                
	    	                     mRoomDeviceInfo.AdapterdeviceType=RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
	    	                     
	    	                     mRoomDeviceInfo.channel=0;
	    	                     mRoomDeviceInfo.originalType=sensor.getbSensorType();
	    	                     mRoomDeviceInfo.ShowdeviceType = 0;
	    	                     Message mMessage=new Message();
	    	                     mMessage.what=997;
	    	                     mMessage.obj=mRoomDeviceInfo;
	    	                     mHandler.sendMessage(mMessage);
                  	}else if(sensor.getbSensorType() == 27){
                  				RoomDeviceInfo mRoomDeviceInfo;
                  				String[] mDualBlue=CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.blue_tooth);
                  		         for (int i = 0; i < AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(sensor.getbSensorType()); i++) {
                  		             mRoomDeviceInfo = new RoomDeviceInfo();
                  		             mRoomDeviceInfo.deviceIndex=sensor.getbSensorIndex();
	    	                     	 mRoomDeviceInfo.roomIndex=sensor.getbDefenceIndex();
	    	                     	 mRoomDeviceInfo.deviceName=sensor.getNameStr()+"-"+mDualBlue[i];
    				                mRoomDeviceInfo.AdapterdeviceType=RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
    			                   mRoomDeviceInfo.channel = i;
    			                   mRoomDeviceInfo.blueToothState=0x20+i*0x20;
    			                   mRoomDeviceInfo.originalType=sensor.getbSensorType();
    			                   mRoomDeviceInfo.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
    			                   mRoomDeviceInfo.ShowdeviceType = 0;
    		                 
    	                     Message mMessage=new Message();
    	                     mMessage.what=997;
    	                     mMessage.obj=mRoomDeviceInfo;
    	                     mHandler.sendMessage(mMessage);
                  		}	
                  }

                   
                }

            }

                @Override
                public void onClosed(boolean bMode) {
                        
                }
            });
	        // The result of editLifeSceneTable from the Finish button arrives here and is handled
	        // as 990, which closes the screen on success.
	        mSceneTableCallback_Manager.setCallback(new MultiStateListener() {
	            
	            @Override
	            public void onReady(boolean mOkDone) {
	               Message mMessage=new Message();
	               mMessage.obj=mOkDone;
	               mMessage.what=990;
	               mHandler.sendMessage(mMessage);
	                
	            }
	            
	            @Override
	            public void onProgress(boolean success, int index) {
	                
	            }
	            
	            @Override
	            public void onModeChanged(int mode, boolean success) {
	                
	            }
	            
	            @Override
	            public void onFailed(boolean success, int index) {
	                
	            }
	        });
	        // Results of adding, deleting and editing single table items arrive here and are
	        // turned into 1007, 1004 and 1005 messages.
	        mSceneTableItemInterface_Manager.setCallback(new PairStateListener() {
	                
	                @Override
	                public void onStateDetail(boolean done, int index, int randnum, int targetIntabIndex) {
	                	if (done) {
	                		// Only the reply whose randnum matches the randnum of the latest
	                		// pending item is accepted; its targetIntabIndex becomes the table slot that
	                		// delete and edit later use.
	                		if (tempRoomDeviceinfo.randnum==randnum) {
	                			tempRoomDeviceinfo.targetIntabIndex = targetIntabIndex;
		                		selectDevices.add(tempRoomDeviceinfo);
							}
	                		mHandler.sendEmptyMessage(1007);
	                	}
	                	// Every add reply, accepted or not, ends in a 1005 toast; arg1 carries the
	                	// index, but the handler reads only obj.
	                	Message msg = new Message();
		                msg.obj =  done;
		                msg.arg1 = index;
		                msg.what = 1005;

		                mHandler.sendMessage(msg);
	                }
	                
	                @Override
	                public void onStateChanged(boolean success, int index) {
	                	// arg1 is DeleItemIndex rather than the reply's own index, so the 1004
	                	// handler can find the deleted row by its deviceIndex.
	                	Message msg = new Message();
		                msg.obj =  success;
		                msg.arg1 = DeleItemIndex;
		                msg.what = 1004;

		                mHandler.sendMessage(msg);
	                }
	                

					@Override
					public void onErrorChanged(boolean success, int errorCode) 
					{
						// Errors reuse 1005, so they show the same edit-failure toast; errorCode
						// is put in arg1 but the handler does not read it.
						Message msg = new Message();
		                msg.obj =  success;
		                msg.arg1 = errorCode;
		                msg.what = 1005;

		                mHandler.sendMessage(msg);
					}
	            });
	        // Builds "00" to "59", so 7 becomes "07". Position equals value, which is why a stored
	        // delay can be passed straight to setSelected.
	        for (int i = 0; i < 60; i++) {
				minutes.add(i<10?("0"+i):(i+""));
				seconds.add(i<10?("0"+i):(i+""));
			}
	        // The 11 to 14 branch reads up to index 3 of this array, so it must hold at least four
	        // entries.
	        nameSwitch = getResources().getStringArray(R.array.switch_tip);
    }
	/**
	 * The stored picture index picks the drawable, so it must lie in 0 to 6 or get throws.
	 * setCheckItem is given the drawable id, not the position.
	 */
	private void fillData(){
		scenario_img_iv.setImageResource(mImgList.get(mSceneTabInfo.getPictureIndex()));
		scenario_img_iv.setVisibility(View.VISIBLE);
		mLifeScenarionImgAdapter.setCheckItem(mImgList.get(mSceneTabInfo.getPictureIndex()));
		scenario_name_et.setText(mSceneTabInfo.getNameByUTF());
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){	
		
		// Tapping the name row only makes the field focusable; the name is read again when Finish
		// is pressed.
		case R.id.scenario_name_rl:
			scenario_name_et.setFocusable(true);
			break;
		case R.id.scenario_img_rl:
			if(!isShowImg){
				isShowImg=true;
				scenario_right_img_iv.setImageResource(R.drawable.control_icon_edit_arrow_down);
				scenario_img_gv.setVisibility(View.VISIBLE);
			}else{
				isShowImg=false;
				scenario_right_img_iv.setImageResource(R.drawable.control_icon_edit_arrow_right);
				scenario_img_gv.setVisibility(View.GONE);
			}
			break;
		// Two checks guard the popup: loading must be finished, then the list must be non-empty.
		// The popup is built once and reused, and setAdapterData hands it the current allDevices
		// before every show.
		case R.id.add_scenario_rsp_rl:
			if (!isGetAllDeviceSuccess) {
				ToastUtils.showShort(this, R.string.getting_rsp_device);
				break;
			}
			if (allDevices.size() <= 0) {
				ToastUtils.showShort(this, R.string.no_device_pls_add);
				break;
			}
			if(scenarioSelectorPopWindow==null)initProPopWindow();
			setAdapterData();
			scenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.left_ll:
			finish();
			break;
		// The trimmed text is what gets stored, so leading and trailing spaces are never sent.
		case R.id.right2_tv:
			if(StringUtils.isEmpty(scenario_name_et.getText().toString()))ToastUtils.showShort(this,R.string.configuration_info);
			else{
				String name = scenario_name_et.getText().toString().trim();
	            if (name.length() == 0) {
	                getHelper().showMessage(R.string.tips_camera_name);
	                return;
	            }
	           
	            
	            // An unchanged name still falls through and sends the edit, because finish does
	            // not return from this method; the screen closes before the answer, so the edit
	            // (say another picture) is reported to the caller now.
	            if (name.equals(mSceneTabInfo.getName())) {
					setResult(1);
					finish();
			    }
	            
	            // The trimmed name is written into the table and echoed back into the field, then
	            // the whole table, including any new picture index, is sent; the answer comes back
	            // as 990.
	            mSceneTabInfo.setcName(name);
	            scenario_name_et.setText(name);
                mChannelManagement.editLifeSceneTable(DataCenterManager.currentGatewayInfo.UID,
	                mSceneTabInfo);
			}
			break;
		}
	}
	
	 /**
	  * Marks every entry with an equal deviceIndex, ignoring channel. All channels of a type 27
	  * device share one deviceIndex, so they are marked together.
	  */
	 protected void setSelectDevice(RoomDeviceInfo rdi)
 	{
 		for(RoomDeviceInfo tmp:allDevices)
 		{
 			if(tmp.deviceIndex == rdi.deviceIndex)
 			{
 				tmp.isSelect=true;
 			}
 		}
 		
 	}
	               
	/**
	 * Refreshes the add popup from allDevices each time it opens, so entries added by 997 since
	 * the last show appear.
	 */
	private void setAdapterData()
	{
		mAddLifeRspDeviceAdapter.setData(allDevices);
		mAddLifeRspDeviceAdapter.setIsmulSelect(false);
	}
	
	/**
	 * Edits the name in a dialog prefilled from the field. OK rejects a blank trimmed name and
	 * keeps the dialog open; otherwise it updates the table object and the field. Nothing is sent
	 * until Finish.
	 */
	private void showNameDialo() {
        final Dialog dialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
        View root = dialog.getLayoutInflater().inflate(R.layout.item_scenario_name_change, null);
        dialog.setContentView(root);
        final EditText nameEt = (EditText) root.findViewById(R.id.camera_name_et);
        TextView cancelTv = (TextView) root.findViewById(R.id.name_change_cancel);
        TextView okTv = (TextView) root.findViewById(R.id.name_change_ok);
        nameEt.setText(scenario_name_et.getText().toString());
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEt.getText().toString().trim();
                if (name.length() == 0) {
                    getHelper().showMessage(R.string.tips_camera_name);
                    return;
                }
                mSceneTabInfo.setcName(name);
	            scenario_name_et.setText(name);
                dialog.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

	    
    /**
     * Set by the popup's OK so the dismiss listener keeps the new selection, and cleared by that
     * listener once seen.
     */
    private boolean isConfirmData=false;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The grid position becomes the stored picture index, 0 to 6, as a byte. It only changes
		// the local table until Finish sends it.
		mSceneTabInfo.setPictureIndex((byte) position);
		scenario_img_iv.setImageResource(mImgList.get(position));
		scenario_img_iv.setVisibility(View.VISIBLE);
		mLifeScenarionImgAdapter.setCheckItem(mImgList.get(position));
		mSceneTabInfo.setPictureIndex((byte) position);
		
	}

	private AddRspDeviceAdapter.AddLifeScenarioDeviceCallBack mAddLifeScenarioDeviceCallBack=new AddRspDeviceAdapter.AddLifeScenarioDeviceCallBack() {
		@Override
		public void selectitemChanged(RoomDeviceInfo rdi, boolean isSelected) {
			LogHelper.d("","RoomDeviceInfo:"+rdi.deviceIndex+"    rdi.deviceName ="+rdi.deviceName+"isselected ="+isSelected);
		}
	};
	
	/**
	 * Delete sends the entry's gateway slot targetIntabIndex and channel, then remembers
	 * deviceIndex for the 1004 reply. Only one pending delete is tracked, so a second delete
	 * before the reply replaces it.
	 */
	private LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack mDelLifeScenarioDeviceCallBack =new LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack(){
		@Override
		public void delDevice(RoomDeviceInfo rdi) {
			mChannelManagement.delSceneTableItem(DataCenterManager.currentGatewayInfo.UID,mSceneTabInfo.getbIndex(),rdi.targetIntabIndex,rdi.channel);
			DeleItemIndex=rdi.deviceIndex;
		}

		@Override
		public void changeTimeDelay(RoomDeviceInfo rdi) {
			LogHelper.d("","RoomDeviceInfo:"+rdi.deviceIndex+"    rdi.deviceName ="+rdi.deviceName);
			initTimeDelayPopWindow(rdi);
			changedTime = false;
		}

		// Sends the changed entry straight to the gateway; the outcome comes back through the
		// PairStateListener.
		@Override
		public void itemChanged(RoomDeviceInfo rdi) {
           
			mChannelManagement.editSceneRspDev(DataCenterManager.currentGatewayInfo.UID,
                mSceneTabInfo.getbIndex(), rdi);
		}
	};
	/**
	 * Builds the full-screen, focusable add popup. OK and cancel both dismiss it, and the dismiss
	 * listener decides whether the selection is kept.
	 */
	private void initProPopWindow(){
		mscenarioSelectorPopView=LayoutInflater.from(this).inflate(R.layout.dialog_add_scenario_rsp, null);
		scenarioSelectorPopWindow=new PopupWindow(mscenarioSelectorPopView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
		ListView rsp_device_lv=(ListView)mscenarioSelectorPopView.findViewById(R.id.rsp_device_lv);
		mAddLifeRspDeviceAdapter=new AddRspDeviceAdapter(this);
		rsp_device_lv.setAdapter(mAddLifeRspDeviceAdapter);
		mscenarioSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scenarioSelectorPopWindow.dismiss();
			}
		});
		mscenarioSelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scenarioSelectorPopWindow.dismiss();	
			}
		});
		mscenarioSelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isConfirmData=true;
				changeSelectDevice();
				scenarioSelectorPopWindow.dismiss();
			}
		});
		// The first outside touch only installs a second interceptor; that one dismisses on the
		// next outside touch, so two outside taps are needed to close.
		scenarioSelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
					scenarioSelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
								scenarioSelectorPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		// Dismissal after OK keeps the selection. Any other dismissal, whether by cancel, close
		// icon or outside taps, rolls it back through returnSelectDevice.
		scenarioSelectorPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if(isConfirmData)isConfirmData=false;
				else{
					returnSelectDevice();
				}
			}
		});
		scenarioSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		
	}

	/**
	 * Works on a copy of allDevices narrowed by retainAll, which compares with equals, to the
	 * entries the adapter reports selected. It clears isSelect on those shared objects, so the
	 * list's order and contents are left as they were.
	 */
	private void returnSelectDevice(){
		List<RoomDeviceInfo> tmp = new ArrayList<RoomDeviceInfo>(allDevices);
		tmp.retainAll(mAddLifeRspDeviceAdapter.getSelectDevices());
		for(int i=0;i<tmp.size();i++){
			tmp.get(i).isSelect=false;
		}
	}
	
	/**
	 * The copy most recently sent for adding. onStateDetail compares its randnum with the reply's,
	 * and only a match is added to selectDevices.
	 */
	RoomDeviceInfo tempRoomDeviceinfo;
	private void changeSelectDevice()
	{
		 // Each chosen device is copied, so table entries do not share state with the popup's
		 // entries. randnum is set to the size of selectDevices, the same value passed to the
		 // gateway. With 2 accepted entries and 3 new picks, all three are sent with 2, because
		 // selectDevices grows only when replies arrive.
		 if (mAddLifeRspDeviceAdapter.getSelectDevices().size()>0) {
			for (int i = 0; i <mAddLifeRspDeviceAdapter.getSelectDevices().size(); i++) {
				tempRoomDeviceinfo=new RoomDeviceInfo(mAddLifeRspDeviceAdapter.getSelectDevices().get(i));
				mChannelManagement.addLifeSceneTableTargetOne(DataCenterManager.currentGatewayInfo.UID, mSceneTabInfo.getbIndex(),tempRoomDeviceinfo , selectDevices.size());
				
				tempRoomDeviceinfo.randnum=selectDevices.size();
				Log.v("randnum", "randnum="+tempRoomDeviceinfo.randnum);
		}
		// The list is made visible and the delete callback attached now, but new rows appear only
		// after replies add them and 1007 refreshes the adapter.
		rsp_scenario_ll.setVisibility(View.VISIBLE);
		mLifeScenarioRspDeviceAdapter.setData(selectDevices);
		mLifeScenarioRspDeviceAdapter.setCallBack(mDelLifeScenarioDeviceCallBack);
		}
	}
	/**
	 * Created with the no-argument constructor while the activity is being built, so it runs on
	 * the main thread. All list and view changes triggered by callbacks therefore happen there,
	 * one at a time.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Appends the channel suffix and adds the entry as already selected.
			case 994:
				   RoomDeviceInfo mRoomDeviceInfo= (RoomDeviceInfo) msg.obj;
                   mRoomDeviceInfo.deviceName=mRoomDeviceInfo.deviceName+nameSwitch[mRoomDeviceInfo.channel];
                   if(mRoomDeviceInfo!=null)
                   {
                	   mRoomDeviceInfo.isSelect=true;
                	   selectDevices.add(mRoomDeviceInfo);
                   }
                  break;
			// Replaces any entry with the same deviceIndex and channel, so listing a device again
			// does not duplicate it. For example, sensor 5 channel 2 (517) replaces its older
			// copy. Breaking right after remove stops the for-each before it would throw
			// ConcurrentModificationException.
			case 997:
				RoomDeviceInfo mRoomDeviceInfa= (RoomDeviceInfo) msg.obj;
				if(mRoomDeviceInfa!=null)
				{
	                 for (RoomDeviceInfo mRoomDevice: allDevices) {
	                      if (mRoomDevice.deviceIndex == mRoomDeviceInfa.deviceIndex&&mRoomDevice.channel==mRoomDeviceInfa.channel)
	                          {
	                              allDevices.remove(mRoomDevice);
	                              break;
	                          }
	                  }
					 allDevices.add(mRoomDeviceInfa);
				}
				break;
			// On failure the pending delete is forgotten. On success the deleted device is looked
			// up by deviceIndex, its first row is removed from selectDevices, and the first
			// allDevices entry with that index is unmarked so it can be picked again.
			case 1004:
	                
	                if (!(Boolean)msg.obj) {
	                	
	                	ToastUtils.showShort(EditLifeScenarioActivity.this, getString(R.string.del_failure));
	                	DeleItemIndex=-1;
	                 }else
	                 {
	                	 ToastUtils.showShort(EditLifeScenarioActivity.this, getString(R.string.del_success));
	                	 RoomDeviceInfo info=getRoomDeviceInfoInAlldevice(msg.arg1);
	                	 for (int i = 0; i < selectDevices.size(); i++) {
	        				if (selectDevices.get(i).deviceIndex == info.deviceIndex) {
	        					selectDevices.remove(i);
	        					mLifeScenarioRspDeviceAdapter.setData(selectDevices);
	        					break;
	        				}
	                	 }
	                	 for (int i = 0; i < allDevices.size(); i++) {
	        				if (allDevices.get(i).deviceIndex == info.deviceIndex) {
	        					RoomDeviceInfo pointToDelectDevice = allDevices.get(i);
	        					pointToDelectDevice.isSelect=false;
	        					break;
	        				}
	                	 }
	                	 
	                 }
				break;
			case 1005:
					if (!(Boolean)msg.obj) {
	                	
						ToastUtils.showShort(EditLifeScenarioActivity.this, getString(R.string.edit_failure));
	                 }else ToastUtils.showShort(EditLifeScenarioActivity.this, getString(R.string.edit_success));
				
				break; 
			// Refreshes the response list after an accepted add.
			case 1007:
				mLifeScenarioRspDeviceAdapter.setData(selectDevices);
				break;
			// Shows the response list with the delete callback attached, as changeSelectDevice
			// does.
			case 993:
				rsp_scenario_ll.setVisibility(View.VISIBLE);
				mLifeScenarioRspDeviceAdapter.setData(selectDevices);
				mLifeScenarioRspDeviceAdapter.setCallBack(mDelLifeScenarioDeviceCallBack);
				break;
			// A successful table edit reports result 1 to the caller and closes; a failure keeps
			// the screen open for another try.
			case 990:
				if ((Boolean)msg.obj) {
					ToastUtils.showShort(EditLifeScenarioActivity.this, getString(R.string.edit_success));
					setResult(1);
					finish();
				}
				else 
				{
					ToastUtils.showShort(EditLifeScenarioActivity.this, getString(R.string.edit_failure));
				}
				break;
			}
		}
	
	};

	/**
	 * Returns the first entry with that deviceIndex, ignoring channel, or null when none matches.
	 */
	private RoomDeviceInfo getRoomDeviceInfoInAlldevice(int deviceindex)
	{
		for (RoomDeviceInfo roomDeviceInfo : allDevices) {
			if (roomDeviceInfo.deviceIndex==deviceindex) {
				return roomDeviceInfo;
			}
		}
		return null;
	}
	/**
	 * Set by either picker and read by OK in the delay popup, so an unchanged delay sends nothing.
	 */
	boolean changedTime = false;
	/**
	 * Builds a new popup on every call. The pickers write straight into rdi, so a delay picked and
	 * then cancelled stays on rdi locally, though it is not sent.
	 */
	private void initTimeDelayPopWindow(final RoomDeviceInfo rdi) {
		
		final View mTimeDelayPopView=LayoutInflater.from(this).inflate(R.layout.pop_device_time_delay, null);
		final PopupWindow mTimeDelayPop = new PopupWindow(mTimeDelayPopView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
		final PiView minute_pv = (PiView) mTimeDelayPopView.findViewById(R.id.minute_pv);
		final PiView second_pv = (PiView) mTimeDelayPopView.findViewById(R.id.second_pv);
		minute_pv.setData(minutes);
		second_pv.setData(seconds);
		// A delay of zero or less selects "00". A positive value selects the position equal to it,
		// for example 30 selects "30".
		if(rdi.timeDelayMinute<=0)minute_pv.setSelected(0);
		else minute_pv.setSelected(rdi.timeDelayMinute);
		if(rdi.timeDelaySecond<=0)second_pv.setSelected(0);
		else second_pv.setSelected(rdi.timeDelaySecond);
		minute_pv.setOnSelectListener(new PiView.onSelectListener() {

					@Override
					public void onSelect(String text) {
						// Parses the picker text back to a number, so "07" becomes 7.
						rdi.timeDelayMinute = Integer.parseInt(text);
						changedTime = true;
					}

				});
		second_pv.setOnSelectListener(new PiView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				rdi.timeDelaySecond = Integer.parseInt(text);
				changedTime = true;
			}

		});
		mTimeDelayPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTimeDelayPop.dismiss();
			}
		});
		mTimeDelayPopView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTimeDelayPop.dismiss();	
			}
		});
		// OK redraws the rows so they show the new delay, and sends the entry only if a picker
		// changed it.
		mTimeDelayPopView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("ttt", "mTimeDelayPopView==mLifeScenarioRspDeviceAdapter");
				mLifeScenarioRspDeviceAdapter.notifyDataSetChanged();;
				LogHelper.d("","RoomDeviceInfo:"+rdi.deviceIndex+"    rdi.deviceName ="+rdi.deviceName+"    rdi.isOpen ="+rdi.isOpen);
				
				if (changedTime) {
					mChannelManagement.editLifeSceneTableTarget(DataCenterManager.currentGatewayInfo.UID, mSceneTabInfo.getbIndex(), rdi);
				}
				mTimeDelayPop.dismiss();	
			}
		});
		// Same two-tap outside-dismiss scheme as the add popup.
		mTimeDelayPop.setTouchInterceptor(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
					mTimeDelayPop.setTouchInterceptor(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
								mTimeDelayPop.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		
		mTimeDelayPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		mTimeDelayPop.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * On large screens the first configuration call builds the whole screen. hasSetUpAllView stops
	 * later calls from re-registering callbacks and adding the seven pictures to mImgList again.
	 * On other screens this method does nothing beyond the superclass call.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(CalvaNixApplication.isLargeScreen){
			if(!hasSetUpAllView){
				setContentView(R.layout.activity_edit_life_scenario);
				hasSetUpAllView = true;
				initData();
				initView();
				fillData();
			}
		}
	}
}
