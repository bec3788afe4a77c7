package com.sylato.calvanix.EyedotApp;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.SceneCallback;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.view.AddRspDeviceSingleNewAdapter;
import com.sylato.calvanix.view.AddSenceTableRspDeviceAdapter;
import com.sylato.calvanix.view.AddWeekStringAdapter;
import com.sylato.calvanix.view.ChianEnvAdapter;
import com.sylato.calvanix.view.ScrollViewOfListView;

import java.util.ArrayList;
import java.util.List;

public class EyedotAddChainScenarioActivity extends BaseActivity implements OnClickListener,SceneCallback
{
//	===========================================================环境选择
	private ChianEnvAdapter mChianEnvAdapter;
	
	/**
	 * Holds one entry per day, returned by the adapter on confirm. week_string_less gives the
	 * short names and must have at least as many entries as week.
	 */
	boolean[]	week;
	String[]	week_string_less;

	private AddWeekStringAdapter mAddWeekStringAdapter;
	private List<SceneTabInfo>	mSceneListScene	= new ArrayList<SceneTabInfo>();
	private List<SceneTabInfo>	mSceneListScene_selectList	= new ArrayList<SceneTabInfo>();
	
	/**
	 * Set while the finger-lock event popup is open for editing; it is cleared whenever that popup
	 * closes through its own buttons or an outside touch.
	 */
	private boolean isEditFingerLock;//是否已开启指纹锁选择弹窗
	private TextView time_redo_tv;
	
	private ScrollViewOfListView rsp_device_lv;
	
	private PopupWindow scenarioSelectorPopWindow;
	private View mscenarioSelectorPopView;
	
	private View		mViewWeekPopView;
	private PopupWindow	WeekPopWindow;
	
	
	//===========================================================
	private PopupWindow	mMorescenarioSelectorPopWindow;
	private View mMorescenarioSelectorPopView;
	
	//本次添加任务是否要添加第二个联动源
	private boolean continueAdd_TrigSource;

	//指纹锁
	private int mFingerLockEvent;
	

	
	// ===========================================================
	private AddSenceTableRspDeviceAdapter mAddSenceTableRspAdapter;
	private AddRspDeviceSingleNewAdapter mAddChainDeviceRspSceneAdapter;
	private List<RoomInfo> EnvirRoom = new ArrayList<RoomInfo>();//全部环境
	private List<RoomDeviceInfo> EnvironmentDevices = new ArrayList<RoomDeviceInfo>();//作为环境得设备
	private boolean isGetRoomSuccess = false;//获取所有房间是否成功
	private boolean isGetAllDeviceSuccess = false;//获取所有设备成功才能刷新适配器
	
	
	private RoomDeviceInfo mRdi;
	
	
	private boolean isConfirmWeekData;
	private boolean isConfirmData;
	byte weekcommit;
	private boolean isEditEnvData;
	private boolean isChangeFingerLockData;
	private View mFingerLockSelectorPopView;
	private PopupWindow mFingerLockSelectorPopWindow;
	
	
	/**
	 * Runs only after both the room list and the device list have loaded; otherwise it does
	 * nothing and isEditEnvData stays unchanged. Each device is grouped under the room whose index
	 * equals its roomIndex. A device with no matching room is left out of the adapter.
	 */
	private void setEnvironmentAdapterData(RoomDeviceInfo rdi) {
		if (isGetRoomSuccess && isGetAllDeviceSuccess) {
			for (int i=0; i<EnvirRoom.size(); i++) {
				List<RoomDeviceInfo> mRdiS = new ArrayList<RoomDeviceInfo>();
				for (int j=0; j<EnvironmentDevices.size(); j++) {
					if (EnvironmentDevices.get(j).roomIndex == EnvirRoom.get(i).getRoomIndex()) {
						// The device's selection is taken again from its environmentIndex, so the
						// list reflects the current chosen environments.
						EnvironmentDevices.get(j).isSelect = isSelectEnv(EnvironmentDevices.get(j).environmentIndex);
						mRdiS.add(EnvironmentDevices.get(j));
					}
				}
				// Every room is reset to unselected and collapsed on each rebuild, so earlier
				// expand or select state is not kept.
				EnvirRoom.get(i).isSelect = false;
				EnvirRoom.get(i).isOpen = false;
				EnvirRoom.get(i).setRd(mRdiS);
			}
			
			mChianEnvAdapter.setData(EnvirRoom);
			mChianEnvAdapter.Envrdi = rdi;
			
			isEditEnvData = true;
		}
	}

	/**
	 * Marks a scene as selected when any entry in mSceneListScene_selectList has the same int
	 * index. The check goes by index, not by object identity.
	 */
	private void setSceneAdapterData() {
		for (SceneTabInfo scene : mSceneListScene) {
			scene.isSelect = false;
			for (SceneTabInfo data : mSceneListScene_selectList) {
				if (data.getIntIndex() == scene.getIntIndex()) {
					scene.isSelect = true;
					break;
				}
			}
		}
		mAddSenceTableRspAdapter.setData(mSceneListScene);
	}
	
	/**
	 * Builds the weekday picker popup. Confirming writes the chosen days into week, weekcommit and
	 * time_redo_tv; cancelling leaves them as they were.
	 */
	private void initWeekProPopWindow() {
		Context mContext = this;
		mViewWeekPopView = LayoutInflater.from(mContext).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
		WeekPopWindow = new PopupWindow(mViewWeekPopView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
		
		ListView lv_week = (ListView) mViewWeekPopView.findViewById(R.id.rsp_device_lv);
		TextView tv_title = (TextView) mViewWeekPopView.findViewById(R.id.selected_title);
		tv_title.setText("" + getText(R.string.tx_task_time_selet));
		mAddWeekStringAdapter = new AddWeekStringAdapter(this);
		lv_week.setAdapter(mAddWeekStringAdapter);
		//======================== 事件监听◇
		mViewWeekPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				WeekPopWindow.dismiss();
			}
		});
		mViewWeekPopView.findViewById(R.id.cancel_tv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) 
					{
						WeekPopWindow.dismiss();
					}
				});
		
		mViewWeekPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Each chosen day adds a space plus its short name, so with a selection
						// the text always starts with extra spaces.
						String	str = " ";
						isConfirmWeekData = true;
						week = mAddWeekStringAdapter.getSelectWeek();
						int select = 0;
						for (int i = 0; i < week.length; i++)
						{
							if (week[i])
							{
								str = str +" "+ week_string_less[i];
								// Bit i of weekcommit stands for week[i]. For example, choosing
								// days 0 and 2 sets bits 0 and 2, so the new bits add 5. The
								// method only ORs bits in and never clears them.
								weekcommit |= 1 << i;
							}
							else 
							{
								weekcommit |= 0 << i;
								// select counts the unchecked days. When it stays 0, every day is
								// checked and the "every day" text is shown instead of the list of
								// short names.
								select++;
							}
						}
						if (0 == select) {
							time_redo_tv.setText(getText(R.string.tx_task_redo_everyday_less));
						}else {
							time_redo_tv.setText(str);
						}
						
						WeekPopWindow.dismiss();
					}
				});
		// The first outside touch only swaps in a second interceptor, so the popup closes on the
		// second outside touch, not the first. Both interceptors return false, so the touch is
		// never consumed here.
		WeekPopWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					WeekPopWindow.setTouchInterceptor(new OnTouchListener()
					{
						@Override
						public boolean onTouch(View v, MotionEvent event)
						{
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
							{
								WeekPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		// The weekday popup has no rollback. Dismissing it only clears isConfirmData, whether or
		// not OK was pressed.
		WeekPopWindow.setOnDismissListener(new OnDismissListener()
		{	
			@Override
			public void onDismiss() {
				if (isConfirmData)
				{
					isConfirmData = false;
				}
			}
		});
		WeekPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
	}
	
	private void initShowChooseDevicePopWindow()
	{
		Context mContext = this;
		mscenarioSelectorPopView = LayoutInflater.from(mContext).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
		scenarioSelectorPopWindow = new PopupWindow(mscenarioSelectorPopView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
		
		ListView rsp_rd = (ListView) mscenarioSelectorPopView.findViewById(R.id.rsp_device_lv);
		TextView tv_title = (TextView) mscenarioSelectorPopView.findViewById(R.id.selected_title);
		tv_title.setText("" + getText(R.string.selector_rsp_device));
		mAddChainDeviceRspSceneAdapter = new AddRspDeviceSingleNewAdapter(this);
		rsp_rd.setAdapter(mAddChainDeviceRspSceneAdapter);
		
		//======================== 事件监听◇
		mscenarioSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				scenarioSelectorPopWindow.dismiss();
			}
		});
		mscenarioSelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(
				new OnClickListener() 
				{
					@Override
					public void onClick(View arg0) 
					{
						scenarioSelectorPopWindow.dismiss();
					}
				});
		
		mscenarioSelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) 
					{
						isConfirmData = true;
						changeSelectDevice();
						
						scenarioSelectorPopWindow.dismiss();
					}
				});
		scenarioSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					scenarioSelectorPopWindow.setTouchInterceptor(new OnTouchListener()
					{
						@Override
						public boolean onTouch(View v, MotionEvent event)
						{
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
							{
								scenarioSelectorPopWindow.dismiss();
							}
							return false;
						}
					});
					
				}
				return false;
			}
		});
		// isConfirmData tells OK apart from every other way of closing. Only when it was not set
		// does returnSelectDevice run to undo the edits. The flag is cleared here so the next
		// opening starts unconfirmed.
		scenarioSelectorPopWindow.setOnDismissListener(new OnDismissListener()
		{	
			@Override
			public void onDismiss() {
				if (isConfirmData)
				{
					isConfirmData = false;
				}else {
					returnSelectDevice();
				}
			}
		});
		scenarioSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
	}
	
	private void initShowChooseMoreDevicePopWindow() {
		Context mContext = this;
		mMorescenarioSelectorPopView = LayoutInflater.from(mContext).inflate(R.layout.eyedot_dialog_add_scenario_rsp, null);
		mMorescenarioSelectorPopWindow = new PopupWindow(mMorescenarioSelectorPopView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
		
		ListView rsp_rd = (ListView) mMorescenarioSelectorPopView.findViewById(R.id.rsp_device_lv);
		TextView tv_title = (TextView) mMorescenarioSelectorPopView.findViewById(R.id.selected_title);
		tv_title.setText("" + getText(R.string.selector_rsp_device));
		// This assigns the same field as the single-device popup, so
		// mAddChainDeviceRspSceneAdapter always refers to the adapter of whichever popup was built
		// last.
		mAddChainDeviceRspSceneAdapter = new AddRspDeviceSingleNewAdapter(this);
		rsp_rd.setAdapter(mAddChainDeviceRspSceneAdapter);
		
		//======================== 事件监听◇
		mMorescenarioSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				mMorescenarioSelectorPopWindow.dismiss();
			}
		});
		mMorescenarioSelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(
				new OnClickListener() 
				{
					@Override
					public void onClick(View arg0) 
					{
						mMorescenarioSelectorPopWindow.dismiss();
					}
				});
		
		mMorescenarioSelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) 
					{
						isConfirmData = true;
						changeSelectMoreDevice();
						
						mMorescenarioSelectorPopWindow.dismiss();
					}
				});
		mMorescenarioSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mMorescenarioSelectorPopWindow.setTouchInterceptor(new OnTouchListener()
					{
						@Override
						public boolean onTouch(View v, MotionEvent event)
						{
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
							{
								mMorescenarioSelectorPopWindow.dismiss();
							}
							return false;
						}
					});
					
				}
				return false;
			}
		});
		// continueAdd_TrigSource is cleared on every dismiss, so the second-source mode lasts for
		// one opening of this popup only.
		mMorescenarioSelectorPopWindow.setOnDismissListener(new OnDismissListener()
		{	
			@Override
			public void onDismiss() 
			{
				continueAdd_TrigSource = false;
				if (isConfirmData)
				{
					isConfirmData = false;
				}else {
					returnSelectDevice();
				}
			}
		});
		mMorescenarioSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
	}
	
	/**
	 * The five rows act as a single choice. Each click selects its own row, clears the other four,
	 * and sets mFingerLockEvent to a value from 0 to 4 in row order.
	 */
	public void initShowFingerLockPopWindow() {
		Context mContext = this;
		mFingerLockSelectorPopView = LayoutInflater.from(mContext).inflate(R.layout.eyedot_dialog_finger_lock, null);
		mFingerLockSelectorPopWindow = new PopupWindow(mFingerLockSelectorPopView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
		
		
		//======================== 事件监听◇
		final RelativeLayout lockedRel = (RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_locked_rel);
		final RelativeLayout unlockedRel = (RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_unlocked_rel);
		final RelativeLayout alarmRel = (RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_alarm_rel);
		final RelativeLayout remoteUnlockRel = (RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_remote_unlock_rel);
		final RelativeLayout warmRel = (RelativeLayout) mFingerLockSelectorPopView.findViewById(R.id.finger_lock_event_warm_rel);
		
		
		lockedRel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lockedRel.setSelected(true);
				unlockedRel.setSelected(false);
				alarmRel.setSelected(false);
				remoteUnlockRel.setSelected(false);
				warmRel.setSelected(false);
				mFingerLockEvent = 0;
			}
		});
		unlockedRel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lockedRel.setSelected(false);
				unlockedRel.setSelected(true);
				alarmRel.setSelected(false);
				remoteUnlockRel.setSelected(false);
				warmRel.setSelected(false);
				mFingerLockEvent = 1;
			}
		});
		alarmRel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lockedRel.setSelected(false);
				unlockedRel.setSelected(false);
				alarmRel.setSelected(true);
				remoteUnlockRel.setSelected(false);
				warmRel.setSelected(false);
				mFingerLockEvent = 2;
			}
		});
		remoteUnlockRel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lockedRel.setSelected(false);
				unlockedRel.setSelected(false);
				alarmRel.setSelected(false);
				remoteUnlockRel.setSelected(true);
				warmRel.setSelected(false);
				mFingerLockEvent = 3;
			}
		});
		warmRel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lockedRel.setSelected(false);
				unlockedRel.setSelected(false);
				alarmRel.setSelected(false);
				remoteUnlockRel.setSelected(false);
				warmRel.setSelected(true);
				mFingerLockEvent = 4;
			}
		});
		// Cancel leaves mRdi untouched and clears both finger-lock flags before closing.
		mFingerLockSelectorPopView.findViewById(R.id.cancel_tv2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (continueAdd_TrigSource) {
					initShowChooseMoreDevicePopWindow();
				} else {
					// When the single-device popup has never been built, it is created here before
					// it is shown.
					if (scenarioSelectorPopWindow == null) {
						initShowChooseDevicePopWindow();
					}
					scenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
				}
				isEditFingerLock = false;
				isChangeFingerLockData = false;
				mFingerLockSelectorPopWindow.dismiss();
			}
		});
		// OK first shows the device picker again, single or multi depending on
		// continueAdd_TrigSource, and then applies the lock event. The popups are created lazily
		// the first time they are needed.
		mFingerLockSelectorPopView.findViewById(R.id.ok_tv2).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (continueAdd_TrigSource) {
							if (mMorescenarioSelectorPopWindow == null) {
								initShowChooseMoreDevicePopWindow();
							}
							mMorescenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
						} else {
							if (scenarioSelectorPopWindow == null) {
								initShowChooseDevicePopWindow();
							}
							scenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
						}
						isEditFingerLock = false;
						// The event is copied into mRdi only when it is not negative. mRdi must
						// already hold the device being edited, because it is read here without a
						// null check.
						if (mFingerLockEvent >= 0) {
							mRdi.mFingerLockEvent = mFingerLockEvent;
							// The second-source path goes to changeSelectMoreEnv, and the
							// first-source path goes to changeSelectEnv.
							if(continueAdd_TrigSource) {
								changeSelectMoreEnv(mRdi);
							} else {
								changeSelectEnv(mRdi);
							}
							isChangeFingerLockData = true;
						}
						mFingerLockSelectorPopWindow.dismiss();
					}
				});
		mFingerLockSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					// Outside dismissal follows the same two-step rule as the other popups. In
					// addition, it clears both finger-lock flags, so the choice is treated as not
					// changed.
					mFingerLockSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								isEditFingerLock = false;
								isChangeFingerLockData = false;
								mFingerLockSelectorPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		mFingerLockSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
	}
}
