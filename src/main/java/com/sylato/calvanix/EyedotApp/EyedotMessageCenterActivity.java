/*
 * Shows a gateway's alarm log as message lists. On creation it registers a callback with
 * AlarmLogCallbackProxy and asks ChannelManagement for every alarm entry, tagged with a fresh
 * random number. Each reported entry reaches mHandler, becomes a MsgAlarmInfo and is added to the
 * shared mMsgAlarmInfoList. The final entry appends weather suggestions and hands the list to the
 * three category adapters and to DataCenterManager. The screen switches between the category lists
 * and a single-category list through showInfoInOneType and showInfoView, and the time it closes is
 * saved per gateway UID to mark older entries as read.
 */
package com.sylato.calvanix.EyedotApp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.AlarmLogInfo;
import com.calvanix.callback.ItemStateListener;
import com.calvanix.manager.AlarmLogCallbackProxy;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.EyedotApp.view.EyedotMessageAdapter;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.MsgAlarmInfo;
import com.sylato.calvanix.util.PreferenceUtil;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.UDPhd.util.WeatherHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class EyedotMessageCenterActivity extends BaseActivity implements OnClickListener ,OnItemClickListener
{

	private ListView deviceinfo_listv;
	private ListView sceneinfo_listv;
	private ListView musicinfo_listv;
	private ListView show_onetypeinfo_listv;
	/**
	 * Feeds the single-category list; setData(list, type) fills it from mMsgAlarmInfoList using
	 * the category type passed in.
	 */
	private EyedotMessageAdapter eyedotOnetypedapter;
	private EyedotMessageAdapter eyedotdeviceCtlAdapter;

	private EyedotMessageAdapter eyedotSceneAdapter;
	private EyedotMessageAdapter eyedotMusiceAdapter;

	/**
	 * Tag sent with each full-list request; the handler accepts only entries whose list index
	 * equals this tag or 0, so entries from an earlier request with another tag are dropped.
	 */
	private int mRandomNum = 0;
	private boolean isGetAlarmListSuccess = false;
	/**
	 * The same list object is passed to every adapter and to DataCenterManager.
	 */
	private List<MsgAlarmInfo> mMsgAlarmInfoList = new ArrayList<MsgAlarmInfo>();
	private LinearLayout message_all_ll,message_empty_ll;
	private TextView message_empty_tv;
	/**
	 * Millisecond time at which this screen was last destroyed for the current gateway; it stays 0
	 * when there is no current gateway with a UID.
	 */
	long CURRENT_READ_EVENT_TIME;
	/**
	 * 0 shows the category lists; any other value, taken from the "showType" intent extra, opens
	 * the single-category list for that type.
	 */
	int showType = 0;
	/**
	 * True shows message_show_onetype_ll, false shows message_all_ll.
	 */
	boolean showInfoInOneType = false;
	RelativeLayout eyedot_bottom_title_rl;
	private LinearLayout message_show_onetype_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		setContentView(R.layout.activity_eyedot_message_center);
		showType = getIntent().getIntExtra("showType", 0);
		// initView must run before initInformation and showOneTypeMessage, because the handler and
		// those calls use the adapters and layouts it looks up.
		this.initView();
		this.initInformation();
		
		// When a type was requested the single-category view opens at once; it is filled again
		// when the final alarm entry arrives.
		if(showType == 0){
		}else{
			showInfoInOneType = true;
			showOneTypeMessage();
		}
		
		// Although this is read after the request is sent, entries are handled on the main looper
		// only after onCreate returns, so the threshold is set before any entry is colored.
		if(null != DataCenterManager.currentGatewayInfo && null != DataCenterManager.currentGatewayInfo.UID){
			CURRENT_READ_EVENT_TIME = PreferenceUtil.getInstance().getLong("CURRENT_READ_EVENT_TIME" + DataCenterManager.currentGatewayInfo.UID);
		}
	}

	/**
	 * The bottom title bar is visible in both modes. The empty panel is hidden only in single-type
	 * mode; in category mode it keeps whatever changeTipsShow set.
	 */
	private void showInfoView(){
		if(showInfoInOneType){
			eyedot_bottom_title_rl.setVisibility(View.VISIBLE);
			message_all_ll.setVisibility(View.GONE);
			message_empty_ll.setVisibility(View.GONE);
			message_show_onetype_ll.setVisibility(View.VISIBLE);
		}else{
			eyedot_bottom_title_rl.setVisibility(View.VISIBLE);
			message_all_ll.setVisibility(View.VISIBLE);
			message_show_onetype_ll.setVisibility(View.GONE);
		}
	}
	private void initView()
	{
		TextView t = (TextView)findViewById(R.id.eyedothead_gateway_name_tv);
		t.setText(DataCenterManager.getInstance().getGatewayName());
		// Both header taps reopen MainEyedotAppActivity without animation and differ only in the
		// START_ACTIVITY extra, 1 here and 4 below.
		findViewById(R.id.eyedothead_setting_img).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(EyedotMessageCenterActivity.this,MainEyedotAppActivity.class);
		    	intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		    	intent.putExtra("START_ACTIVITY", 1);
		    	startActivity(intent);
		    	overridePendingTransition(0, 0);	
			}
		});
		
		findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(EyedotMessageCenterActivity.this,MainEyedotAppActivity.class);
				    	intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				    	intent.putExtra("START_ACTIVITY", 4);
				    	startActivity(intent);
				    	overridePendingTransition(0, 0);	
					}
				});
		message_all_ll = (LinearLayout) findViewById(R.id.message_all_ll);
		message_empty_ll = (LinearLayout) findViewById(R.id.message_empty_ll);
		message_empty_tv = (TextView) findViewById(R.id.message_empty_tv);
		show_onetypeinfo_listv = (ListView)this.findViewById(R.id.show_onetypeinfo_listv);
		// The category lists get adapter types 1, 2 and 3, and onItemClick passes the same numbers
		// to this adapter's setData, pairing each category list with its detail view.
		eyedotOnetypedapter = new EyedotMessageAdapter(this,1);		
		show_onetypeinfo_listv.setAdapter(eyedotOnetypedapter);
		
		deviceinfo_listv = (ListView)this.findViewById(R.id.deviceinfo_listv);
		eyedotdeviceCtlAdapter = new EyedotMessageAdapter(this,1);		
		deviceinfo_listv.setAdapter(eyedotdeviceCtlAdapter);
		deviceinfo_listv.setOnItemClickListener(this);
		sceneinfo_listv = (ListView)this.findViewById(R.id.sceneinfo_listv);
		eyedotSceneAdapter = new EyedotMessageAdapter(this,2);
		sceneinfo_listv.setAdapter(eyedotSceneAdapter);
		sceneinfo_listv.setOnItemClickListener(this);
		musicinfo_listv = (ListView)this.findViewById(R.id.musicinfo_listv);
		eyedotMusiceAdapter = new EyedotMessageAdapter(this,3);
		musicinfo_listv.setAdapter(eyedotMusiceAdapter);
		musicinfo_listv.setOnItemClickListener(this);
		
		eyedot_bottom_title_rl = (RelativeLayout) this.findViewById(R.id.eyedot_bottom_title_rl);
		eyedot_bottom_title_rl.setVisibility(View.VISIBLE);
		message_show_onetype_ll =(LinearLayout) this.findViewById(R.id.message_show_onetype_ll);
		
				// The header's next-step button is reused as a refresh button, handled by this
				// activity's onClick.
				findViewById(R.id.newer_next_step_tv).setVisibility(View.VISIBLE);
				findViewById(R.id.newer_next_step_tv).setOnClickListener(this);
						((TextView)findViewById(R.id.newer_next_step_tv)).setText(getString(R.string.refresh_tx));
		// From the category view this finishes the activity; from the single-type view it returns
		// to the category view. showType is reset to 0 so the next final entry does not reopen the
		// single-type view.
		findViewById(R.id.newer_back_tv).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						if(!showInfoInOneType){
							showType = 0;
							EyedotMessageCenterActivity.this.finish();
						}
						showInfoInOneType = !showInfoInOneType;
						showInfoView();
						showType = 0;
					}
				});
		
		showInfoView();
	}

	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
		case R.id.left_ll:
			this.finish();
			break;
		case R.id.right2_ll:
			// Clearing requires an admin account and a gateway that is not offline and is online;
			// offline and online are separate flags, so a gateway that is neither gets the
			// login-failed message.
			if(DataCenterManager.currentGatewayInfo != null && !DataCenterManager.currentGatewayInfo.isAdmin){
				ToastUtils.showShort(this, R.string.no_manager_tip);
				break;
			}
			if (DataCenterManager.currentGatewayInfo != null && !DataCenterManager.currentGatewayInfo.offline)
			{
				if (!DataCenterManager.currentGatewayInfo.online)
				{
					this.getHelper().showMessage(R.string.login_failed);
				}
				else
				{
					// Clears the alarms on the gateway, then pushes the emptied local list to all
					// three adapters and to DataCenterManager so they agree.
					ChannelManagement.getInstance().clearAllDeviceAlarmInfo(DataCenterManager.currentGatewayInfo.UID);
					mMsgAlarmInfoList.clear();
					eyedotMusiceAdapter.setData(mMsgAlarmInfoList);
					eyedotMusiceAdapter.notifyDataSetChanged();
					eyedotdeviceCtlAdapter.setData(mMsgAlarmInfoList);
					eyedotdeviceCtlAdapter.notifyDataSetChanged();
					eyedotSceneAdapter.setData(mMsgAlarmInfoList);
					eyedotSceneAdapter.notifyDataSetChanged();
					DataCenterManager.getInstance().setmMsgAlarmInfoList(mMsgAlarmInfoList);
				}
			}
			else
			{
	    		this.getHelper().showMessageLong(R.string.please_loginoradd_netgate);
			}
			break;
		case R.id.newer_next_step_tv:
			if (DataCenterManager.currentGatewayInfo == null)
			{
				this.getHelper().showMessageLong(R.string.please_loginoradd_netgate);
				break;
			}
			// A new tag makes the handler reject late entries from the previous request; results
			// still arrive through the callback registered in initInformation.
			mMsgAlarmInfoList.clear();
			mRandomNum = new Random().nextInt();
			ChannelManagement.getInstance().getAllDeviceAlarmInfo(DataCenterManager.currentGatewayInfo.UID,mRandomNum);
			break;
		}
		
	}

	/**
	 * The callback is registered and the list requested only for a gateway that is present, not
	 * offline and online. Callback events are posted to mHandler so that list and view changes
	 * happen on the main thread.
	 */
	private void initInformation()
	{
		if (DataCenterManager.currentGatewayInfo != null && !DataCenterManager.currentGatewayInfo.offline)
		{
			if (!DataCenterManager.currentGatewayInfo.online)
			{
				this.getHelper().showMessage(R.string.login_failed);
			}
			else
			{
				mMsgAlarmInfoList.clear();
				AlarmLogCallbackProxy.getInstance().setCallback(new ItemStateListener()
				{
					@Override
					public void onItemChanged(AlarmLogInfo obj, boolean isover)
					{
						// isover marks the last entry of a response and is posted as 4082; every
						// other entry is posted as 4081, and a delete completion is posted as 7.
						if (isover)
						{
							Message msg = new Message();
							msg.what = 4082;
							msg.obj = obj;
							isGetAlarmListSuccess = true;
							mHandler.sendMessage(msg);
						}
						else
						{
							Message msg = new Message();
							msg.what = 4081;
							msg.obj = obj;
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onStateChanged(boolean isdeleteSuccess)
					{
						mHandler.sendEmptyMessage(7);
					}
				});
				mRandomNum = new Random().nextInt();
				ChannelManagement.getInstance().getAllDeviceAlarmInfo(DataCenterManager.currentGatewayInfo.UID,mRandomNum);
			}
		}
		else
		{
    		this.getHelper().showMessageLong(R.string.please_loginoradd_netgate);
		}
	}

	/**
	 * Gateway state is checked again for each message, so entries that arrive after the gateway
	 * goes offline or logs out are dropped with a toast.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler()
	{
		@SuppressLint("ResourceAsColor")
		@Override
		public void handleMessage(Message msg)
		{
			if (DataCenterManager.currentGatewayInfo != null && !DataCenterManager.currentGatewayInfo.offline)
			{
				if (DataCenterManager.currentGatewayInfo.online)
				{
					switch (msg.what)
					{
					case 7:
						// After a delete, the list is requested again through the overload without
						// a tag.
						ChannelManagement.getInstance().getAllDeviceAlarmInfo(DataCenterManager.currentGatewayInfo.UID);
						getHelper().showMessage(R.string.del_success);
						break;
					case 4081:
						AlarmLogInfo obj = (AlarmLogInfo) msg.obj;
						if (obj != null)
						{
							MsgAlarmInfo msginfo = new MsgAlarmInfo();
							msginfo.setDwAlarmTime(obj.getAlarmTime());
							// Alarm time is in seconds and is scaled to milliseconds to compare
							// with the saved close time. For example, 1,700,000,000 becomes
							// 1,700,000,000,000; if that is later than the saved time the text is
							// white, otherwise light gray.
							if(CURRENT_READ_EVENT_TIME < obj.getAlarmTime()*1000L){
								msginfo.textColorRead = R.color.white;
							}else{
								msginfo.textColorRead = R.color.light_gray_b4b4b4;
							}
							msginfo.setDate(obj.getDateTime());
							// Sensor types 31 and 30 use the description alone with event type
							// 1193046; all others append the text for the sensor state and use
							// event type 1.
							if(obj.getSensorType() == 31 || obj.getSensorType() == 30){
								msginfo.setMessage(obj.getDescription());
								msginfo.setEventType(1193046);
							}else{
								msginfo.setMessage(obj.getDescription() + msginfo.alarmEventText(obj.getSensorState()));
								msginfo.setEventType(1);
							}
							// keep only entries belonging to the current request
							if(obj.getListIndex() == 0 || obj.getListIndex() == mRandomNum){
								mMsgAlarmInfoList.add(msginfo);
							}
							
							// The list is re-sorted with MsgAlarmInfo's natural order after every
							// entry, even a rejected one, so the display does not depend on
							// arrival order.
							Collections.sort(mMsgAlarmInfoList);
							eyedotSceneAdapter.notifyDataSetChanged();
							eyedotdeviceCtlAdapter.notifyDataSetChanged();
							eyedotMusiceAdapter.notifyDataSetChanged();
						}
						break;
					// The final message's own entry is never added. Weather suggestions are
					// appended only when its index equals mRandomNum; index 0 does not qualify
					// here. They are added after the last sort, so they stay at the end.
					case 4082:
						WeatherHelper helper = WeatherHelper.getInstance();
							obj = (AlarmLogInfo) msg.obj;
							if(helper.suggestInfoList.size() > 0){
								
								if(obj!= null && obj.getListIndex() == mRandomNum){
									for(String info : helper.suggestInfoList){
										MsgAlarmInfo msginfo = new MsgAlarmInfo();
										msginfo.setMessage(info);
										msginfo.setEventType(1193061);
										mMsgAlarmInfoList.add(msginfo);
									}
								}
								
							}
						
						// Every adapter gets the complete list, and then changeTipsShow chooses
						// between the empty panel and the list panel.
						eyedotMusiceAdapter.setData(mMsgAlarmInfoList);
						eyedotSceneAdapter.setData(mMsgAlarmInfoList);
						eyedotdeviceCtlAdapter.setData(mMsgAlarmInfoList);
						DataCenterManager.getInstance().setmMsgAlarmInfoList(mMsgAlarmInfoList);
						changeTipsShow();
						// A category list with no rows is hidden; nothing in this class makes it
						// visible again.
						if(eyedotMusiceAdapter.getCount() <= 0){
							musicinfo_listv.setVisibility(View.GONE);
						}
						if(eyedotdeviceCtlAdapter.getCount() <= 0){
							deviceinfo_listv.setVisibility(View.GONE);
						}
						if(eyedotSceneAdapter.getCount() <= 0){
							sceneinfo_listv.setVisibility(View.GONE);
						}
						// changeTipsShow has just reset showInfoInOneType to false, so a requested
						// type is applied again here.
						if(showType == 0){
						}else{
							showInfoInOneType = true;
							showOneTypeMessage();
						}
						break;
					}
				}
				else
				{
					getHelper().showMessage(R.string.login_failed);
				}
			}
			else
			{
				getHelper().showMessageLong(R.string.please_loginoradd_netgate);
			}
		}

	};

	/**
	 * With no entries, the empty panel and its text are shown and both list panels are hidden;
	 * otherwise the screen returns to the category view.
	 */
	private void changeTipsShow(){
		if(mMsgAlarmInfoList.size()<=0){
			message_empty_ll.setVisibility(View.VISIBLE);
			message_empty_tv.setText(getString(R.string.alarm_msg_empty));
			eyedot_bottom_title_rl.setVisibility(View.VISIBLE);
			message_all_ll.setVisibility(View.GONE);
			message_show_onetype_ll.setVisibility(View.GONE);
		}else{
			showInfoInOneType = false;
			message_empty_ll.setVisibility(View.GONE);
			showInfoView();
		}
	}
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// This inflates the layout again and creates new adapters; they receive mMsgAlarmInfoList
		// only when a later final entry, item click or showOneTypeMessage calls setData.
		setContentView(R.layout.activity_eyedot_message_center);
		this.initView();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId())
		{
		case R.id.deviceinfo_listv:
			showInfoInOneType = !showInfoInOneType;
			showInfoView();
			eyedotOnetypedapter.setData(mMsgAlarmInfoList, 1);
			eyedotOnetypedapter.notifyDataSetChanged();
			break;
		case R.id.sceneinfo_listv:
			showInfoInOneType = !showInfoInOneType;
			showInfoView();
			eyedotOnetypedapter.setData(mMsgAlarmInfoList, 2);
			eyedotOnetypedapter.notifyDataSetChanged();
			break;
		case R.id.musicinfo_listv:
			showInfoInOneType = !showInfoInOneType;
			showInfoView();
			eyedotOnetypedapter.setData(mMsgAlarmInfoList, 3);
			eyedotOnetypedapter.notifyDataSetChanged();
			break;
		}
	}
	
	/**
	 * The caller must set showInfoInOneType to true first; this method only applies the view and
	 * fills the adapter with showType.
	 */
	private void showOneTypeMessage(){
		showInfoView();
		eyedotOnetypedapter.setData(mMsgAlarmInfoList, showType);
		eyedotOnetypedapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(null != DataCenterManager.currentGatewayInfo && null != DataCenterManager.currentGatewayInfo.UID){
			// Saving the close time per gateway makes every entry up to now show as read on the
			// next visit.
			PreferenceUtil.getInstance().putLong("CURRENT_READ_EVENT_TIME" + DataCenterManager.currentGatewayInfo.UID, System.currentTimeMillis());
		}
		CalvaNixApplication.getInstance().initialized = false;
	}
}
