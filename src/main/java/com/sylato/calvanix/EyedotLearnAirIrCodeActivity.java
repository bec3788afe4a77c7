/*
 * Lets the user teach a gateway-held infrared remote its key codes, one key at a time, and rename
 * its custom keys. onCreate checks the tabType and tabIndex extras and wires the list in initView.
 * Each onResume runs fillData, which rebuilds mIRKeyList, registers gateway listeners and sends
 * requests through ChannelManagement. Gateway replies arrive through RemoteControlListener and
 * StartStopListener and are turned into mHandler messages (995–999, 1997) that update mIRKeyList
 * and the adapter on the main thread. isLearning and currentPosition are shared by every tap path
 * and by the handler, so only one key is learned at a time.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.manager.AlarmArmManager;
import com.calvanix.manager.RemoteControlerCallbackManager;
import com.calvanix.bean.RemoteControlerKeyInfo;
import com.calvanix.callback.StartStopListener;
import com.calvanix.callback.RemoteControlListener;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.EyedotApp.EyedotAddAirConModeIRcodeActivity;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.IRKey;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.sIrKeyMultiParaSTRU;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.util.dpUtils;
import com.sylato.calvanix.view.IRLearnCodeAdapter;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.SlidingMenu;
import com.sylato.calvanix.view.SlidingMenuCreator;
import com.sylato.calvanix.view.SlidingMenuItem;
import com.sylato.calvanix.view.SlidingMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class EyedotLearnAirIrCodeActivity extends BaseActivity implements View.OnClickListener{
	
	
	
	private TextView finish_tv;
	
    /**
     * Set true only once setup has passed the extras check. It stays false when onCreate defers
     * setup on a large screen, so onConfigurationChanged runs that deferred setup once.
     */
    private boolean hasSetUpAllView ;
	
	
	/**
	 * Rows shown by the adapter, indexed by list position. fillData gives each row a keyCode equal
	 * to its index; onIrKeyChanged may append rows and re-sort the list.
	 */
	private List<IRKey> mIRKeyList=new ArrayList<IRKey>();
	/**
	 * Collects the multi-key records from onIrKeyChanged. It is cleared by fillData and by any
	 * record whose sortid is 0, which starts a new batch.
	 */
	private List<sIrKeyMultiParaSTRU> sIrKeyMultiParaList =new ArrayList<sIrKeyMultiParaSTRU>();
	private IRLearnCodeAdapter mIRLearnCodeAdapter;
	private MyProgressBar mProgressBar;
	/**
	 * -1 means the extra was missing, and the screen then closes. tabType picks the key-name array
	 * in fillData; tabIndex is sent with every gateway request.
	 */
	private int tabType=-1;
	private int tabIndex=-1;
	/**
	 * Row being learned or renamed. The 999, 998 and 996 handler cases act on this row.
	 */
	private int currentPosition=-1;
	
	/**
	 * Holds the typed name between the dialog's OK and the gateway's reply. Case 996 applies it
	 * and case 995 clears it.
	 */
	private String tempCusName="";
	
	/**
	 * Stays null until a tabType from 0 to 7 selects an array; while null, fillData builds no
	 * rows.
	 */
	private String[] keyName=null;
	
	private RemoteControlerKeyInfo mRemoteControlerKeyInfo;
	
	/**
	 * isLearning blocks a second learn; isFinish lets finish_tv close the screen.
	 */
	private boolean isLearning=false;
	private boolean isFinish=false;
	private boolean isEdit=false;
	Dialog mAlertDialog;
	private SlidingMenuListView ir_code_lv;
	private ImageView left_iv;
	
	Random mRandom=new Random();
    /**
     * Drawn once per activity instance and sent with every multi-key request from fillData.
     */
    int mRandomNum=mRandom.nextInt();
    
	private ChannelManagement mChannelManagement=ChannelManagement.getInstance();
	RemoteControlerCallbackManager mRemoteControlerInfoCallback_Manager=RemoteControlerCallbackManager.getInstance();
	/**
	 * Runs gateway results on the main thread. The changeUi states used in this class are 1 when a
	 * learn starts, 2 on success, 0 on error and 3 when stopped.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// Posted from StartStopListener.onStart. The row is marked only if a learn is still
			// running, so a result that arrives after a stop changes no row.
			case 999:
				ToastUtils.showShort(EyedotLearnAirIrCodeActivity.this, R.string.learn_success);
				finish_tv.setBackgroundResource(R.drawable.live_btn_screening_button_01);
				isFinish=true;
				if(isLearning)
				{
					mIRLearnCodeAdapter.changeUi(currentPosition, 2);
					List<IRKey> list=mIRKeyList;
					// Phase 2 makes later taps on this row show learn_ir_tip5 instead of learning
					// it again.
					list.get(currentPosition).learningPhase=2;
					isLearning=false;
				}
				break;
			case 998:
				ToastUtils.showShort(EyedotLearnAirIrCodeActivity.this, R.string.learn_error);
				mIRLearnCodeAdapter.changeUi(currentPosition, 0);
				
				isLearning=false;
				break;
			// Posted after onKeyInfo stores the gateway's key info. For each name index i, the
			// first row with keyCode i is reset to keyName[i], with phase 2 if the gateway reports
			// index i as learned and 0 otherwise; e.g. if index 3 is learned, the row with keyCode
			// 3 gets keyName[3] and phase 2.
			case 997:
				for(int i=0;keyName!=null&&i<keyName.length;i++)
				{
					for(int j=0;j<mIRKeyList.size();j++)
					{
						IRKey  ir_key=mIRKeyList.get(j);
						if(ir_key.keyCode==i)
						{
							ir_key.setIRKey(i, keyName[i],mRemoteControlerKeyInfo.getIslearnByIndex(i)?2:0);
							break;
						}
					}
				
					
				}
				
				// Blank or whitespace-only custom names keep the default name. Rows 4/5 (tab 0)
				// and 13/14 (tab 7) are the same rows checkCustomKey opens the rename dialog for.
				if(tabType==0&&!ChannelManagement.isNewerApp)
				{
					if(mRemoteControlerKeyInfo.getCustomname1()!=null&&!"".equals(mRemoteControlerKeyInfo.getCustomname1().trim()))
						mIRKeyList.get(4).keyName=mRemoteControlerKeyInfo.getCustomname1();
					if(mRemoteControlerKeyInfo.getCustomname2()!=null&&!"".equals(mRemoteControlerKeyInfo.getCustomname2().trim()))
						mIRKeyList.get(5).keyName=mRemoteControlerKeyInfo.getCustomname2();
				}
				
				if(tabType==7)
				{
					if(mRemoteControlerKeyInfo.getCustomname1()!=null&&!"".equals(mRemoteControlerKeyInfo.getCustomname1().trim()))
						mIRKeyList.get(13).keyName=mRemoteControlerKeyInfo.getCustomname1();
					if(mRemoteControlerKeyInfo.getCustomname2()!=null&&!"".equals(mRemoteControlerKeyInfo.getCustomname2().trim()))
						mIRKeyList.get(14).keyName=mRemoteControlerKeyInfo.getCustomname2();
				}
				
				mIRLearnCodeAdapter.setData(mIRKeyList);
				break;
			// Rename result from onLockChanged(true). The loop only changes a row when
			// currentPosition is inside the list.
			case 996:
				ToastUtils.showShort(EyedotLearnAirIrCodeActivity.this, R.string.edit_success);
				for(int i=0;i<mIRKeyList.size();i++)
				{
					if(i==currentPosition)
					{
						mIRKeyList.get(i).keyName=tempCusName;
						break;
					}
				}
				mIRLearnCodeAdapter.notifyDataSetChanged();
				// The dialog is dismissed only on success, so after case 995 it stays open for
				// another try.
				if(mAlertDialog!=null&&mAlertDialog.isShowing())
					mAlertDialog.dismiss();
				break;
			case 995:
				tempCusName="";
				ToastUtils.showShort(EyedotLearnAirIrCodeActivity.this, R.string.edit_failure);
				break;
			case 1997:
				ToastUtils.showShort(EyedotLearnAirIrCodeActivity.this,getString(R.string.abnormal_data));
				break;
			default:
				break;
			}
		};
	};
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTheme(getSystemTheme());
		setContentView(R.layout.activity_eyedot_learn_airir_code);
		if(CalvaNixApplication.isLargeScreen){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置横屏
			
				// On a large screen with a gravity sensor that is not yet in landscape, setup stops
				// here and is done in onConfigurationChanged once the landscape change arrives.
				if (MainActivity.IS_HAVE_GRAVITY_SENSOR && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
					return;
				
			
		} 
		isEdit=getIntent().getBooleanExtra("isEdit", false);
		tabType=getIntent().getIntExtra("tabType", -1);
		tabIndex=getIntent().getIntExtra("tabIndex", -1);
		
		
		// Both extras are required because every gateway request and the choice of key names
		// depend on them.
		if(tabType==-1||tabIndex==-1)
		{
			ToastUtils.showShort(EyedotLearnAirIrCodeActivity.this, R.string.abnormal_data);
			finish();
			return;
		}
		LogHelper.d("tabType ="+tabType+"     tabIndex ="+tabIndex+"  isEdit="+isEdit);
		hasSetUpAllView=true;
		initView();
		
		mProgressBar=new MyProgressBar(this);
		mProgressBar.hide();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Once the views are set up, fillData runs on every resume, so the rows, the adapter and
		// the gateway requests are rebuilt each time the screen comes back, for example after a
		// key is added in EyedotAddAirConModeIRcodeActivity.
		if(ir_code_lv!=null)
			fillData();
	}
	
	private void initView()
	{
		ir_code_lv=(SlidingMenuListView) findViewById(R.id.ir_code_lv);
		left_iv=(ImageView)findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		finish_tv=(TextView) findViewById(R.id.finish_tv);
		final TextView title_tv=(TextView) findViewById(R.id.title);
		title_tv.setText(getString(R.string.learn_ir_tip2));
		// Every row gets one red swipe item, 45 dp tall on normal screens and 65 dp on large ones;
		// its click arrives as index 0 below.
		SlidingMenuCreator creator = new SlidingMenuCreator() {
		
			@Override
			public void create(SlidingMenu menu) {
				SlidingMenuItem item4 = new SlidingMenuItem(getApplicationContext());
				item4.setBackground(new ColorDrawable(Color.rgb(0xff, 0x00, 0x00)));
				item4.setWidth(dpUtils.dp2px(EyedotLearnAirIrCodeActivity.this,70));
				item4.setTitle(R.string.learn_ir_tip3);
				item4.setTitleSize(15);
				item4.setTitleColor(Color.WHITE);
				if(!CalvaNixApplication.isLargeScreen){
					item4.setHeight(dpUtils.dp2px(getApplicationContext(), 45));
				}else{
					item4.setHeight(dpUtils.dp2px(getApplicationContext(), 65));
				}
				menu.addMenuItem(item4);
			}
		};

	ir_code_lv.setMenuCreator(creator);
		
	
	
	ir_code_lv.setOnMenuItemClickListener(new SlidingMenuListView.OnMenuItemClickListener() {
		
		@Override
		public void onMenuItemClick(int position, SlidingMenu menu, int index) {
			switch (index) {
			case 0:
				// Rows from position 2 on delete the key's multi-key record on the gateway by
				// keyCode, then send the row's stored record to be learned again. Rows 0 and 1 are
				// learned again by position.
				if(position>=2)
				{
					List<IRKey> list=mIRKeyList;
					IRKey ir_key=list.get(position);
					ChannelManagement.getInstance().delLearnRemoteControlerMultiKeyInfo(DataCenterManager.currentGatewayInfo.UID, tabIndex, ir_key.keyCode);
					sIrKeyMultiParaSTRU sIrKeyMultiInfo=ir_key.getsIrKeyMultiInfo();
					ChannelManagement.getInstance().learnRemoteControlerKeyInfo(DataCenterManager.currentGatewayInfo.UID, sIrKeyMultiInfo);
					
				}
				else
				{			
					
					if(isLearning)
					{
						// stop the running learn, then start learning this key again
						mChannelManagement.stopLearnRemoteControlerKeyInfo(DataCenterManager.currentGatewayInfo.UID,tabIndex, currentPosition);
						isLearning=false;
						mIRLearnCodeAdapter.changeUi(currentPosition, 3);
						currentPosition=position;
						mChannelManagement.learnRemoteControlerKeyInfo(DataCenterManager.currentGatewayInfo.UID,tabIndex, position);
						mIRLearnCodeAdapter.changeUi(position, 1);
						isLearning=true;
						break;
					}

					currentPosition=position;
					mChannelManagement.learnRemoteControlerKeyInfo(DataCenterManager.currentGatewayInfo.UID,tabIndex, position);
					isLearning=true;
					mIRLearnCodeAdapter.changeUi(position, 1);
					LogHelper.tipOutPut(getClass().getSimpleName(), "ReLearn = "+position);
					
				}
				
				break;

			default:
				break;
			}
		}
	});
		
		
		ir_code_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		


			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps are ignored while a swipe menu is open, so closing the menu does not also
				// start a learn.
				if(ir_code_lv.isOpen()){
					return;
				}
				
				// The adapter's last row opens EyedotAddAirConModeIRcodeActivity with the first
				// free key code. For example, if codes 2 and 3 are learned and 4 is not, it gets
				// 4; with no key info, or with 2–39 all learned, it gets 2.
				if(position==mIRLearnCodeAdapter.getCount()-1)
				{
					Intent mIntent=new Intent(EyedotLearnAirIrCodeActivity.this,EyedotAddAirConModeIRcodeActivity.class);
					
					// first key code from 2 that has not been learned yet
					int keycode=2;
					if(mRemoteControlerKeyInfo!=null)
					for(int i=2;i<40;i++)
					{
						if(!mRemoteControlerKeyInfo.getIslearnByIndex(i))
						{
							keycode=i;
							break;
						}
						
					}
					mIntent.putExtra("isEdit", false);
					mIntent.putExtra("tabType", tabType);
					mIntent.putExtra("tabIndex", tabIndex);
					mIntent.putExtra("keyCode", keycode);
					EyedotLearnAirIrCodeActivity.this.startActivity(mIntent);
				}
				else{
					LogHelper.tipOutPut(getClass().getSimpleName(), "Learn = "+position);
					// While a learn runs, tapping the same row stops it and tapping another row
					// only shows learn_ir_tip7.
					if(isLearning)
					{
						if(currentPosition==position)
						{
							//调用停止。。
							mChannelManagement.stopLearnRemoteControlerKeyInfo(DataCenterManager.currentGatewayInfo.UID,tabIndex, position);
							isLearning=false;
							mIRLearnCodeAdapter.changeUi(position, 3);
						}
						else
						{
							ToastUtils.showShort(EyedotLearnAirIrCodeActivity.this, R.string.learn_ir_tip7);
							
						}
						
						return;
					}
					
					if(isLearning)
					{
						
						ToastUtils.showShort(EyedotLearnAirIrCodeActivity.this, R.string.learn_ir_tip4);
						return;
					}
					
					IRKey irKey = mIRKeyList.get(position);
					if(irKey.learningPhase == 2)
					{
						ToastUtils.showShort(EyedotLearnAirIrCodeActivity.this, R.string.learn_ir_tip5);
						return;
					}
					
					currentPosition=position;
					// The row position is sent as the key index; for rows built in fillData it
					// equals the keyCode.
					mChannelManagement.learnRemoteControlerKeyInfo(DataCenterManager.currentGatewayInfo.UID,tabIndex, position);
					
					isLearning=true;
					mIRLearnCodeAdapter.changeUi(position, 1);
					
				
				}
			}
		});
		
		findViewById(R.id.left_ll).setOnClickListener(this);
		this.finish_tv.setOnClickListener(this);
		
		RelativeLayout root_rl=(RelativeLayout) findViewById(R.id.root_rl);
		
		// Suffix "25" swaps in the alternate header and bottom bar. Its buttons open
		// MainEyedotAppActivity with START_ACTIVITY 1, 2 or 4, and overridePendingTransition(0, 0)
		// suppresses the transition.
		if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25"))
		{
			root_rl.setBackgroundResource(R.drawable.bg);
			findViewById(R.id.head_ll).setVisibility(View.GONE);
			findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);
			
			((TextView)findViewById(R.id.eyedothead_gateway_name_tv)).setText(DataCenterManager.getInstance().getGatewayName());
			TextView gateway_name_tv=(TextView)findViewById(R.id.eyedothead_gateway_name_tv);
			setViewState(gateway_name_tv,(ImageView)findViewById(R.id.message_noread_reddot_img));
			
			findViewById(R.id.newer_next_step_tv).setVisibility(View.GONE);
			findViewById(R.id.eyedothead_setting_img).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EyedotLearnAirIrCodeActivity.this, MainEyedotAppActivity.class);
	    			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    			intent.putExtra("START_ACTIVITY", 1);
	    			startActivity(intent);
	    			EyedotLearnAirIrCodeActivity.this.overridePendingTransition(0, 0);
					
				}
			});
			findViewById(R.id.eyedothead_info_img).setOnClickListener(new View.OnClickListener() {
				
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EyedotLearnAirIrCodeActivity.this, MainEyedotAppActivity.class);
	    			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    			intent.putExtra("START_ACTIVITY", 2);
	    			startActivity(intent);		
	    			EyedotLearnAirIrCodeActivity.this.overridePendingTransition(0, 0);
					
				}
			});
			
			findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EyedotLearnAirIrCodeActivity.this, MainEyedotAppActivity.class);
	    			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    			intent.putExtra("START_ACTIVITY", 4);
	    			startActivity(intent);	
	    			EyedotLearnAirIrCodeActivity.this.overridePendingTransition(0, 0);
				}
				
			});
			findViewById(R.id.newer_back_tv).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.VISIBLE);
		}
		else
		{
			root_rl.setBackgroundColor(getResources().getColor(R.color.white));
			findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
			findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.GONE);
		}
		
	}
	
	private void fillData()
	{
		// Rows are rebuilt from scratch on each call, so changes made on another screen show up
		// after a resume. A tabType outside 0–7 keeps keyName from the previous call.
		mIRKeyList.clear();
		if(tabType==0)
		{
			keyName=getResources().getStringArray(R.array.eyedot_air_condition_key_name);
		}
		else if(tabType==2)
		{
			keyName=getResources().getStringArray(R.array.tv_key_name);
			
		}
		else if(tabType==3)
		{
			
			keyName=getResources().getStringArray(R.array.music_key_name);
		}
		else if(tabType==4)
		{
			
			keyName=getResources().getStringArray(R.array.projector_key_name);
		}
		
		else if(tabType==1)
		{

			keyName=getResources().getStringArray(R.array.dvd_key_name);
		}
		else if(tabType==5)
		{
			
			keyName=getResources().getStringArray(R.array.air_purifier_key_name);
			
		}
		else if(tabType==6)
		{
			
			keyName=getResources().getStringArray(R.array.other_key_name);
		}
		else if(tabType==7)
		{
			
			keyName=getResources().getStringArray(R.array.Television_key_name);
		}
		
		
		
		
		// A new adapter is made on each call, so row UI state from the last visit is dropped.
		mIRLearnCodeAdapter=new IRLearnCodeAdapter(this, mLearnCallBack);
		ir_code_lv.setAdapter(mIRLearnCodeAdapter);
		
		
		
		// Both modes build the same rows. Edit mode also sets isFinish, so finish_tv works before
		// any key is learned.
		if(!isEdit)
		{
			for(int i=0;keyName!=null&&i<keyName.length;i++)
			{
				mIRKeyList.add(new IRKey(i, keyName[i]));
			}
			
			mIRLearnCodeAdapter.setData(mIRKeyList);
			setCallBack(true);
		}
		else
		{
			
			for(int i=0;keyName!=null&&i<keyName.length;i++)
			{
				mIRKeyList.add(new IRKey(i, keyName[i]));
			}
			
			mIRLearnCodeAdapter.setData(mIRKeyList);
			isFinish=true;
			setCallBack(false);
		}
		// Only tabs 0 and 7 have custom keys; their multi-key records come back through
		// onIrKeyChanged. The listeners are registered above, before these requests are sent.
		if(tabType==0||tabType==7)
		{
			mIRLearnCodeAdapter.setCustomKey(true,tabType);
			if(sIrKeyMultiParaList!=null)
				sIrKeyMultiParaList.clear();
			ChannelManagement.getInstance().getRemoteControlerKeyMultiInfo(DataCenterManager.currentGatewayInfo.UID, tabIndex,mRandomNum);
		}
		// Sent for every tab; the reply goes through onKeyInfo to handler case 997.
		ChannelManagement.getInstance().getRemoteControlerKeyInfo(DataCenterManager.currentGatewayInfo.UID, tabIndex);
	}
	
	
	/**
	 * Registers listeners on the shared RemoteControlerCallbackManager and AlarmArmManager
	 * instances. Results are passed on to mHandler or run with runOnUiThread, because the views
	 * may only be touched on the main thread.
	 */
	private void setCallBack(boolean isFirst)
	{
		
		RemoteControlListener mRemoteControlerInfoCallback=new RemoteControlListener() {
			
			@Override
			public void onTimerChanged(boolean isSuccess) {
				
			}
			
			@Override
			public void onSwitchChanged(boolean isSuccess) {
				
			}
			
			@Override
			public void onPowerChanged(boolean isSuccess) {
				
			}
			
			@Override
			public void onModeChanged(boolean isSuccess) {
				
			}
			
			// Used here as the rename result from changeRemoteControlerKeyInfoName.
			@Override
			public void onLockChanged(boolean isSuccess) {
				if(isSuccess)
				{
					mHandler.sendEmptyMessage(996);
				}
				else
				{
					mHandler.sendEmptyMessage(995);
				}
			}
			
			@Override
			public void onLearnChanged(boolean isSuccess) {
				
			}
			
			@Override
			public void onKeyInfo(final RemoteControlerKeyInfo remoteControlerKeyInfo,boolean isLast) {
				// A null reply shows abnormal_data only when no key info has ever arrived; after
				// that, a null reply is ignored and the last info is kept.
				if(null != remoteControlerKeyInfo){
					mRemoteControlerKeyInfo=remoteControlerKeyInfo;
					mHandler.sendEmptyMessage(997);
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							mIRLearnCodeAdapter.notifyDataSetChanged();
						}
					});
				
					
				}
				else if(null == mRemoteControlerKeyInfo){
					mHandler.sendEmptyMessage(1997);
				}
				
				
				
			}
			
			@Override
			public void onKeyCode(int index) {
				
			}
			
			@Override
			public void onIrKeyChanged(final sIrKeyMultiParaSTRU sIrKeyMultiParaInfo,final boolean isSuccess) {
				runOnUiThread(new Runnable() {
				@Override
				public void run() {
			
				if(sIrKeyMultiParaInfo!=null)
				{
					// Ordering assumption: a record with sortid 0 is taken to start a new batch,
					// so the earlier batch is discarded.
					if(sIrKeyMultiParaInfo.sortid==0)
					{
						if(sIrKeyMultiParaList==null)
						{
							sIrKeyMultiParaList=new ArrayList<sIrKeyMultiParaSTRU>();
						}
						sIrKeyMultiParaList.clear();
					}
					
					sIrKeyMultiParaList.add(sIrKeyMultiParaInfo);
				}
				
				// Records are merged only when isSuccess is true. A row whose keyCode matches a
				// record takes the record's name and data and is marked learned. The first row
				// that does not match instead appends a new learned row, keyed by that row's index
				// j, and ends the scan for that record.
				if(isSuccess&&sIrKeyMultiParaList!=null)
				{
					for(int i=0;i<sIrKeyMultiParaList.size();i++)
					{
						sIrKeyMultiParaSTRU item=sIrKeyMultiParaList.get(i);
						
						for(int j=0;j<mIRKeyList.size();j++)
						{
							IRKey mIRKey=mIRKeyList.get(j);
							boolean isCustomItem=false;
							if(mIRKey.keyCode==item.keyCode)
							{
								mIRKey.keyName=item.keyName;
								mIRKey.setsIrKeyMultiInfo(item);
								mIRKey.learningPhase=2;
								isCustomItem=true;
								
							}
							if(!isCustomItem){
								IRKey mIRKey1 = new IRKey(j, item.keyName);
								mIRKey1.setsIrKeyMultiInfo(item);
								mIRKey1.learningPhase = 2;
								mIRKeyList.add(mIRKey1);
								break;
							}
						}
					
						
					}
					
					// Already on the main thread here, so runOnUiThread runs this at once. The
					// list is sorted by IRKey's own ordering before the adapter gets it.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Collections.sort(mIRKeyList);
							mIRLearnCodeAdapter.setData(mIRKeyList);
						
						}
					});
				
					
				}
				
				}
				});
			}
			
			@Override
			public void onDeviceChanged(RoomDeviceInfo mRoomDeviceInfo,boolean isLast) {
				
			}

			@Override
			public void onMuteChanged(boolean success) {

			}
		};
		
		mRemoteControlerInfoCallback_Manager.setCallback(mRemoteControlerInfoCallback);
	
		
	
		
		
		// onStart reports a learned key (999) and onStop a failed learn (998).
		StartStopListener mStartStopListener=new StartStopListener() {
			
			@Override
			public void onStop() {
				mHandler.sendEmptyMessage(998);	
			}
			
			@Override
			public void onStart() {
				mHandler.sendEmptyMessage(999);
			}
		};
		AlarmArmManager.getInstance().setCallback(mStartStopListener);
	}
	
	
	
	private IRLearnCodeAdapter.LearnCallBack mLearnCallBack=new IRLearnCodeAdapter.LearnCallBack() {
		
		@Override
		public void setCusKeyName(int position) {
			// Stored first because handler case 996 renames the row at currentPosition.
			currentPosition=position;
			checkCustomKey(position);
			
		}
		
		// Same rules as a tap on a list row: ignored while a swipe menu is open, a stop only for
		// the row being learned, and no relearning of a learned row.
		@Override
		public void learnKey(int position) {
			
			if(ir_code_lv.isOpen()){
				return;
			}
			
			
			LogHelper.tipOutPut(getClass().getSimpleName(), "Learn = "+position);
			if(isLearning)
			{
				if(currentPosition==position)
				{
					//调用停止。。
					mChannelManagement.stopLearnRemoteControlerKeyInfo(DataCenterManager.currentGatewayInfo.UID,tabIndex, position);
					isLearning=false;
					mIRLearnCodeAdapter.changeUi(position, 3);
				}
				else
				{
					ToastUtils.showShort(EyedotLearnAirIrCodeActivity.this, R.string.learn_ir_tip7);
					
				}
				
				return;
			}
			
			if(isLearning)
			{
				
				ToastUtils.showShort(EyedotLearnAirIrCodeActivity.this, R.string.learn_ir_tip4);
				return;
			}
			
			IRKey irKey = mIRKeyList.get(position);
			if(irKey.learningPhase == 2)
			{
				ToastUtils.showShort(EyedotLearnAirIrCodeActivity.this, R.string.learn_ir_tip5);
				return;
			}
			
			currentPosition=position;
			mChannelManagement.learnRemoteControlerKeyInfo(DataCenterManager.currentGatewayInfo.UID,tabIndex, position);
			
			isLearning=true;
			mIRLearnCodeAdapter.changeUi(position, 1);
			
			
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.left_ll:
			finish();
			break;
		case R.id.finish_tv:
			// isFinish becomes true after a successful learn or at once in edit mode.
			if(!isFinish)
			{
				ToastUtils.showShort(EyedotLearnAirIrCodeActivity.this, R.string.learn_ir_tip6);
				return;
			}
			finish();
			break;
		default:
			break;
		}
		
	}
	
	
	
	

	/**
	 * Only tab 0 rows 4/5 and tab 7 rows 13/14 open the rename dialog; taps on other rows do
	 * nothing.
	 */
	private void checkCustomKey(int position)
	{
		switch (tabType) {
		case 0:
			if(position==4||position==5)
			{
				showCusNameDialog(position);
			}
			
			break;
			
		case 7:
			if(position==13||position==14)
			{
				showCusNameDialog(position);
			}
			
			break;
		default:
			break;
		}
	}
	
	private void showCusNameDialog(final int keyPosition)
	{
		mAlertDialog=new Dialog(this,CalvaNixApplication.getInstance().getDialogTheme());
		LayoutInflater mLayoutInflater=mAlertDialog.getLayoutInflater();
		View view=mLayoutInflater.inflate(R.layout.dialog_system_security, null);
		mAlertDialog.setContentView(view);
		TextView sys_sec_title_tv=(TextView) view.findViewById(R.id.sys_sec_title_tv);
		final EditText sys_security_et=(EditText) view.findViewById(R.id.sys_security_et);
		TextView name_change_cancel=(TextView) view.findViewById(R.id.name_change_cancel);
		TextView name_change_ok=(TextView) view.findViewById(R.id.name_change_ok);
		sys_sec_title_tv.setText(getString(R.string.cus_key_tip));
		sys_security_et.setHint(getString(R.string.cus_key_tip2));
		name_change_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String touchNameStr=sys_security_et.getText().toString().trim();
				// Names must be non-blank and at most 16 bytes in the default charset; 16 ASCII
				// letters pass and 17 fail. A present, online gateway is also required.
				if(touchNameStr.length()==0||StringUtils.isEmpty(touchNameStr))
				{
					getHelper().showMessage(R.string.cus_key_tip2);
					return;
				}else if(touchNameStr.getBytes().length>16)
				{
					getHelper().showMessage(R.string.cus_key_tip3);
					return;
				}else if (null == DataCenterManager.currentGatewayInfo || DataCenterManager.currentGatewayInfo.offline) {
					getHelper().showMessageLong(R.string.please_loginoradd_netgate);
					return;
				} else if (!DataCenterManager.currentGatewayInfo.online) {
					getHelper().showMessage(R.string.login_failed);
					return;
				}
				tempCusName=touchNameStr;
				
				// first custom key is 0, second is 1
				int i=1;
				// Rows 4 and 13 send custom index 0; rows 5 and 14 send 1. The result comes back
				// as onLockChanged.
				if(keyPosition==4||keyPosition==13)
				{
					i=0;
				}
				else{
					i=1;
				}
				
				mChannelManagement.changeRemoteControlerKeyInfoName(DataCenterManager.currentGatewayInfo.UID, tabIndex, i, touchNameStr);
			}
		});
		name_change_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
		// Only the buttons close the dialog; touches outside it do not.
		mAlertDialog.setCanceledOnTouchOutside(false);
		mAlertDialog.show();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Runs only for the setup that onCreate deferred, after the rotation to landscape;
		// hasSetUpAllView stops it from running again. It inflates activity_learn_ir_code, not
		// onCreate's layout, then does the same extras check and initView. It calls fillData
		// directly because the earlier onResume skipped it.
		if (CalvaNixApplication.isLargeScreen && !hasSetUpAllView) {
			
			hasSetUpAllView=true;
			// 切换成横屏要做的的工作，比如加载不同的view
			setContentView(R.layout.activity_learn_ir_code);
			isEdit=getIntent().getBooleanExtra("isEdit", false);
			tabType=getIntent().getIntExtra("tabType", -1);
			tabIndex=getIntent().getIntExtra("tabIndex", -1);
			
			
			if(tabType==-1||tabIndex==-1)
			{
				ToastUtils.showShort(EyedotLearnAirIrCodeActivity.this, R.string.abnormal_data);
				finish();
				return;
			}
			LogHelper.d("tabType ="+tabType+"     tabIndex ="+tabIndex+"  isEdit="+isEdit);
			initView();
	
			fillData();

		} 
	
	}




	
	

}
