/*
 * Lets the user build a life scenario for the current gateway in two stages: first create the
 * scene with a name and a picture, then attach responding devices with optional delays. initData
 * asks ChannelManagement for every device in every room and registers listeners on three singleton
 * managers. Their callbacks never touch views directly; they post Messages to mHandler, which
 * updates allDevices, shows toasts and changes visibility on the main thread. Creating the scene
 * stores the returned scene index in mSceneTabInfo, and the later add-target call sends that index
 * with selectDevices. The device selector popup marks allDevices entries through isSelect, and the
 * delay popup edits one chosen entry in place.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.DeviceStateInfo;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.DeviceEventDetailListener;
import com.calvanix.callback.MultiStateListener;
import com.calvanix.callback.PairStateListener;
import com.calvanix.manager.DeviceDispatcher;
import com.calvanix.manager.SceneTableCallbackManager;
import com.calvanix.manager.SceneTableItemManager;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.AVIOCTRLDEFs.sSensorInfoType;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AddRspDeviceAdapter;
import com.sylato.calvanix.view.LifeScenarioRspDeviceAdapter;
import com.sylato.calvanix.view.LifeScenarioRspDeviceAdapter.DelLifeScenarioDeviceCallBack;
import com.sylato.calvanix.view.LifeScenarionImgAdapter;
import com.sylato.calvanix.view.PiView;
import com.sylato.calvanix.view.PiView.onSelectListener;
import com.sylato.calvanix.view.ScrollViewOfListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener for every clickable row and OnItemClickListener for the picture grid,
 * so onClick and onItemClick below are the single entry points for both.
 */
public class AddLifeScenarioActivity extends BaseActivity implements OnClickListener, OnItemClickListener
{

	private ImageView left_iv;
	private TextView right2_tv;
	private EditText scenario_name_et;
	private ImageView scenario_img_iv;
	private ImageView scenario_right_img_iv;
	private GridView scenario_img_gv;
	private LifeScenarionImgAdapter mLifeScenarionImgAdapter;
	/**
	 * Holds the scene index that onProgress writes; the finish button sends getbIndex() from here,
	 * so a successful create must come first.
	 */
	private SceneTabInfo mSceneTabInfo = new SceneTabInfo();
	private List<Integer> mImgList = new ArrayList<Integer>();
	/**
	 * Grid position of the chosen picture; -1 means none is chosen, and both commit paths refuse
	 * to send while it stays -1.
	 */
	private int currentImgIndex = -1;
	/**
	 * Tracks whether the picture grid is expanded; each tap on the picture row flips it.
	 */
	private boolean isShowImg = false;
	/**
	 * Bit offset of the channel inside deviceIndex: channel 2 of sensor index 5 becomes 5 | (2 <<
	 * 8) = 517, and (517 >> 8) & 0xFF gives 2 back.
	 */
	private int moveleftBit = 8;
	/**
	 * Zero-padded labels "00" to "23", and below "00" to "59", so each picker position equals the
	 * number it shows.
	 */
	private List<String> hours = new ArrayList<String>();
	private List<String> minutes = new ArrayList<String>();
	private List<String> seconds = new ArrayList<String>();

	private LinearLayout rsp_scenario_ll;
	private ScrollViewOfListView life_scenario_device_lv;
	private View mscenarioSelectorPopView;
	private PopupWindow scenarioSelectorPopWindow;
	private AddRspDeviceAdapter mAddLifeRspDeviceAdapter;
	private LifeScenarioRspDeviceAdapter mLifeScenarioRspDeviceAdapter;
	/**
	 * Every channel entry reported by onSensorAdded, filled through message 997 and offered in the
	 * selector popup.
	 */
	private List<RoomDeviceInfo> allDevices = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> selectDevices = new ArrayList<RoomDeviceInfo>();//用来记录已经选中添加的设备
	private List<RoomDeviceInfo> remainingDevices = new ArrayList<RoomDeviceInfo>();
	/**
	 * Set when onSensorAdded reports isLast; until then a tap on the responder row only shows a
	 * waiting toast.
	 */
	private boolean isGetAllDeviceSuccess = false;
	DeviceDispatcher mDeviceCallBack = DeviceDispatcher.getInstance();
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	SceneTableCallbackManager mSceneTableCallback_Manager = SceneTableCallbackManager.getInstance();
	SceneTableItemManager mSceneTableItemInterface_Manager = SceneTableItemManager.getInstance();
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there;
	 * every manager callback funnels into it, with msg.what as the event code and msg.obj as the
	 * payload.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// One channel entry built by onSensorAdded, appended in arrival order.
				case 997:
				{
					RoomDeviceInfo rdf = (RoomDeviceInfo)msg.obj;
					if (rdf != null)
						allDevices.add(rdf);
				}
					break;
				// Result of adding targets: success returns result code 1 to the caller and closes
				// the screen, while failure keeps the selection so the user can try again.
				case 1001:
					boolean addSuccess = (Boolean)msg.obj;	
					if (addSuccess){
						ToastUtils.showShort(AddLifeScenarioActivity.this, getString(R.string.add_success));
						setResult(1);
						finish();
					}
					else {
						ToastUtils.showShort(AddLifeScenarioActivity.this, getString(R.string.add_failure));
					}
					break;
				// Posted from onReady of the scene table listener; it only shows a toast and
				// changes no state.
				case 990:
					boolean editSuccess = (Boolean)msg.obj;	
					if (editSuccess){
						ToastUtils.showShort(AddLifeScenarioActivity.this, getString(R.string.edit_success));
					}
					else {
						ToastUtils.showShort(AddLifeScenarioActivity.this, getString(R.string.edit_failure));
					}
					break;
				// Result of createLifeSceneTable: success swaps the commit row for the responder
				// row and reveals the finish button, and failure asks again through
				// showCommitDialog.
				case 991:
					boolean createSuccess = (Boolean)msg.obj;
					if (createSuccess){
						ToastUtils.showShort(AddLifeScenarioActivity.this, getString(R.string.add_success));
						findViewById(R.id.add_scenario_rsp_rl).setVisibility(View.VISIBLE);
						findViewById(R.id.add_scenario_commit_ll).setVisibility(View.GONE);
						right2_tv.setVisibility(View.VISIBLE);
					}
					else{
						showCommitDialog();
					}
					break;
				// Shows the responder list with the current selectDevices and hooks up its delete
				// and delay callbacks, the same way changeSelectDevice does.
				case 993:
					rsp_scenario_ll.setVisibility(View.VISIBLE);
					mLifeScenarioRspDeviceAdapter.setData(selectDevices);
					mLifeScenarioRspDeviceAdapter.setCallBack(mDelLifeScenarioDeviceCallBack);
					break;
				// Appends the label for the entry's channel to its name before adding it, so
				// nameSwitch must already be loaded.
				case 994:
				{
					RoomDeviceInfo rdi = (RoomDeviceInfo)msg.obj;
					
					rdi.deviceName = rdi.deviceName + nameSwitch[rdi.channel];
					if (rdi != null)
						selectDevices.add(rdi);
				}
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Receives row events from the responder list adapter; delDevice keeps selectDevices and the
	 * isSelect flags in allDevices in step.
	 */
	private DelLifeScenarioDeviceCallBack mDelLifeScenarioDeviceCallBack = new DelLifeScenarioDeviceCallBack()
	{
		@Override
		public void itemChanged(RoomDeviceInfo rdi)
		{
			// Logs the entry and recovers its channel from the upper byte of deviceIndex.
			LogHelper.d("",
				"RoomDeviceInfo deviceIndex:" + rdi.deviceIndex + "    rdi.deviceName =" + rdi.deviceName
					+ "    rdi.originalType =" + rdi.originalType + "    rdi.channel =" + rdi.channel + "    rdi.isOpen ="
					+ rdi.isOpen1
					+ "   deviceIndex.channel = " + ((rdi.deviceIndex >> moveleftBit) & 0xFF));
		}

		@Override
		public void delDevice(RoomDeviceInfo rdi)
		{
			// Matches by deviceName and removes only the first hit, then refreshes the adapter
			// with the shorter list.
			for (int i = 0; i < selectDevices.size(); i++)
			{
				if (selectDevices.get(i).deviceName.equals(rdi.deviceName))
				{
					selectDevices.remove(i);
					mLifeScenarioRspDeviceAdapter.setData(selectDevices);
					break;
				}
			}
			// Clears isSelect on the first allDevices entry with the same name, so the selector
			// offers it again.
			for (int j = 0; j < allDevices.size(); j++)
			{
				if (allDevices.get(j).deviceName.equals(rdi.deviceName))
				{
					allDevices.get(j).isSelect = false;
					break;
				}
			}
		}

		@Override
		public void changeTimeDelay(RoomDeviceInfo rdi)
		{
			LogHelper.d("", "RoomDeviceInfo:" + rdi.deviceIndex + "    rdi.deviceName =" + rdi.deviceName);
			// Opens the delay picker bound to this entry; the picker writes its values straight
			// into rdi.
			initTimeDelayPopWindow(rdi);
		}
	};
	/**
	 * Channel labels from R.array.switch_tip, indexed by channel number; loaded at the end of
	 * initData.
	 */
	String nameSwitch[];

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_life_scenario);
		// initData runs before initView, so the device request and the listeners are in place
		// before any view is bound; handler cases 991 and 993 use views that initView sets.
		initData();
		initView();


	}

	/**
	 * Binds the views and their listeners. right2_tv starts hidden and appears only after a
	 * successful create (message 991); the picture grid uses mImgList, so a grid position and a
	 * list index match.
	 */
	private void initView()
	{
		left_iv = (ImageView)findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		right2_tv = (TextView)findViewById(R.id.right2_tv);
		right2_tv.setText(getString(R.string.setting_finish));
		right2_tv.setTextColor(getResources().getColor(R.color.bule_2));
		right2_tv.setVisibility(View.GONE);
		right2_tv.setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);
		((TextView)findViewById(R.id.title)).setText(getString(R.string.add_life_scenario));
		findViewById(R.id.scenario_name_rl).setOnClickListener(this);
		findViewById(R.id.scenario_img_rl).setOnClickListener(this);
		scenario_name_et = (EditText)findViewById(R.id.scenario_name_et);
		scenario_img_iv = (ImageView)findViewById(R.id.scenario_img_iv);
		scenario_right_img_iv = (ImageView)findViewById(R.id.scenario_right_img_iv);
		scenario_img_gv = (GridView)findViewById(R.id.scenario_img_gv);
		mLifeScenarionImgAdapter = new LifeScenarionImgAdapter(this);
		scenario_img_gv.setAdapter(mLifeScenarionImgAdapter);
		mLifeScenarionImgAdapter.setData(mImgList);
		scenario_img_gv.setOnItemClickListener(this);
		findViewById(R.id.add_scenario_commit_ll).setOnClickListener(this);
		findViewById(R.id.add_scenario_rsp_rl).setOnClickListener(this);
		rsp_scenario_ll = (LinearLayout)findViewById(R.id.rsp_scenario_ll);
		life_scenario_device_lv = (ScrollViewOfListView)findViewById(R.id.life_scenario_device_lv);
		mLifeScenarioRspDeviceAdapter = new LifeScenarioRspDeviceAdapter(this, life_scenario_device_lv,false);
		life_scenario_device_lv.setAdapter(mLifeScenarioRspDeviceAdapter);

	}

	/**
	 * Fills the picture list, requests the device list, registers the three manager listeners and
	 * builds the time labels.
	 */
	private void initData()
	{
		// Seven pictures; grid positions 0 to 6 map to them in order, and that position is the
		// value createLifeSceneTable receives.
		mImgList.add(R.drawable.selector_control_pics_life_picture_03);
		mImgList.add(R.drawable.selector_control_pics_life_picture_04);
		mImgList.add(R.drawable.selector_control_pics_life_picture_05);
		mImgList.add(R.drawable.selector_control_pics_life_picture_06);
		mImgList.add(R.drawable.selector_control_pics_life_picture_07);
		mImgList.add(R.drawable.selector_control_pics_life_picture_08);
		mImgList.add(R.drawable.selector_control_pics_life_picture_09);
		// Asks for every device of the current gateway; the results come back through
		// onSensorAdded below.
		mChannelManagement.getAllDeviceFromAllRoom_NoState(DataCenterManager.currentGatewayInfo.UID);
		mDeviceCallBack.setCallback(new DeviceEventDetailListener()
		{

			@Override
			public void onReady(boolean ready)
			{

			}

			@Override
			public void onOptionChanged(boolean getResult, boolean updateResult)
			{

			}

			@Override
			public void onDeviceEvent(DeviceStateInfo deviceStateInfo, boolean isLast)
			{

			}

			@Override
			public void onClosed(boolean close)
			{

			}

			@Override
			public void onStatusCode(boolean success, int index)
			{

			}

			@Override
			public void onSensorAdded(sSensorInfoType sensor, boolean isLast)
			{

				// isLast == false carries one device. isLast == true marks the end of the list.
				if (!isLast)
				{
					// Types 11 to 14 yield (type - 10) entries, one per channel: type 13 loops
					// over i = 11, 12, 13 and gives channels 0, 1, 2, each tagged with its channel
					// in the upper byte of deviceIndex.
					if (sensor.getbSensorType() >= 11 && sensor.getbSensorType() <= 14)
					{

						// 根据多路开关的 路数设置  deviceName 因为一个 SensorInfo存放了 多个deviceinfo
						for (int i = 11; i <= sensor.getbSensorType(); i++)
						{

							RoomDeviceInfo ri = new RoomDeviceInfo();
							ri.deviceIndex = (sensor.getbSensorIndex() | ((i - 11) << moveleftBit));
							ri.roomIndex = sensor.getbDefenceIndex();
							ri.deviceName = sensor.getNameStr() + nameSwitch[i - 11];
							ri.ShowdeviceType = 0;
							LogHelper.d("", "ri.ShowdeviceType =" + ri.ShowdeviceType);
							ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
							ri.channel = i - 11;
							ri.originalType = sensor.getbSensorType();

							Message msg = new Message();
							msg.what = 997;
							msg.obj = ri;
							mHandler.sendMessage(msg);
						}

					} else if (sensor.getbSensorType() >= 18 && sensor.getbSensorType() <= 19)
					{
						for (int i = 18; i <= sensor.getbSensorType(); i++)
						{
							RoomDeviceInfo ri = new RoomDeviceInfo();
							ri.deviceIndex = (sensor.getbSensorIndex() | ((i - 18) << moveleftBit));
							ri.roomIndex = sensor.getbDefenceIndex();
							ri.deviceName = sensor.getNameStr() + nameSwitch[i - 18];
							ri.ShowdeviceType = 0;
							LogHelper.d("", "ri.ShowdeviceType =" + ri.ShowdeviceType);
							ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
							ri.channel = (i - 18);
							ri.originalType = sensor.getbSensorType();
							Message msg = new Message();
							msg.what = 997;
							msg.obj = ri;
							mHandler.sendMessage(msg);
						}
					} else if (sensor.getbSensorType() >= 16 && sensor.getbSensorType() <= 17)
					{
						for (int i = 16; i <= sensor.getbSensorType(); i++)
						{
							RoomDeviceInfo ri = new RoomDeviceInfo();
							ri.deviceIndex = (sensor.getbSensorIndex() | ((i - 16) << moveleftBit));
							ri.roomIndex = sensor.getbDefenceIndex();
							ri.ShowdeviceType = 0;
							LogHelper.d("", "ri.ShowdeviceType =" + ri.ShowdeviceType);
							ri.deviceName = sensor.getNameStr() + nameSwitch[i - 16];
							ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
							ri.channel = (i - 16);
							ri.originalType = sensor.getbSensorType();
							Message msg = new Message();
							msg.what = 997;
							msg.obj = ri;
							mHandler.sendMessage(msg);
						}
					} else if (sensor.getbSensorType() == 10)
					{
						RoomDeviceInfo ri = new RoomDeviceInfo();
						ri.deviceIndex = (sensor.getbSensorIndex());
						ri.roomIndex = sensor.getbDefenceIndex();
						ri.deviceName = sensor.getNameStr();
						ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_4;
						ri.channel = 0;
						ri.originalType = sensor.getbSensorType();
						ri.ShowdeviceType = 0;
						Message msg = new Message();
						msg.what = 997;
						msg.obj = ri;
						mHandler.sendMessage(msg);
					}else if (sensor.getbSensorType() == 27)
					{
						String[] mBlueToothSwitch = CalvaNixApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.blue_tooth);
						for (int i = 0; i < AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(sensor.getbSensorType()); i++)
						{
							RoomDeviceInfo ri = new RoomDeviceInfo();
							ri.deviceIndex = sensor.getbSensorIndex();

							ri.roomIndex = sensor.getbDefenceIndex();
							ri.deviceName = sensor.getNameStr() + "-" + mBlueToothSwitch[i];
							ri.AdapterdeviceType = RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SENSOR_TYPE_BGM_7;
							// Worked values: channel 0 gets 32 and channel 1 gets 64.
							ri.blueToothState = (i+1) * 32;
							ri.channel = i;
							ri.originalType = sensor.getbSensorType();
							ri.ShowdeviceType = 0;
							ri.stSceneReponseType=RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
							Message msg = new Message();
							msg.what = 997;
							msg.obj = ri;
							mHandler.sendMessage(msg);
						}
					}
				} else
				{
					// The list is complete, which unlocks the responder row in onClick.
					isGetAllDeviceSuccess = true;
					mHandler.sendEmptyMessage(998);
				}
			}

			@Override
			public void onSensorUpdated(sSensorInfoType sensor, boolean isLast)
			{

			}

			@Override
			public void onSensorRemoved(sSensorInfoType sensor, boolean isLast)
			{

			}
		});
		// Results of the scene table calls: onProgress answers createLifeSceneTable, and onReady
		// becomes message 990.
		mSceneTableCallback_Manager.setCallback(new MultiStateListener()
		{
			@Override
			public void onReady(boolean ready)
			{
				Message msg = new Message();
				msg.obj = ready;
				msg.what = 990;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onModeChanged(int index, boolean success)
			{

			}

			@Override
			public void onFailed(boolean success, int index)
			{

			}

			@Override
			public void onProgress(boolean success, int index)  //调用添加接口时候的回调(新增)
			{
				// Posts the create result, then stores the new scene index that right2_tv later
				// sends with the targets.
				Message msg = new Message();
				msg.obj = success;
				msg.what = 991;
				mHandler.sendMessage(msg);
				// index 情景模式 的索引 值
				mSceneTabInfo.setbIndex(index);

			}
		});
		// onStateDetail answers addLifeSceneTableTarget; its done flag becomes message 1001.
		mSceneTableItemInterface_Manager.setCallback(new PairStateListener()
		{
			@Override
			public void onStateChanged(boolean success, int index)
			{

			}

			@Override
			public void onStateDetail(boolean done, int index, int randnum, int targetIntabIndex)
			{
				Message msg = new Message();
				msg.obj = done;
				msg.what = 1001;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onErrorChanged(boolean success, int index)
			{

			}
		});
		// Builds the picker labels; minutes and seconds share one loop because both run from 0 to
		// 59.
		for (int i = 0; i < 24; i++)
		{
			hours.add(i < 10 ? "0" + i : "" + i);
		}
		for (int j = 0; j < 60; j++)
		{
			minutes.add(j < 10 ? "0" + j : "" + j);
			seconds.add(j < 10 ? "0" + j : "" + j);
		}
		// Loaded last; onSensorAdded and message 994 index this array by channel.
		nameSwitch = getResources().getStringArray(R.array.switch_tip);
	}

	/**
	 * Shows a scene already held in mSceneTabInfo: its picture index selects from mImgList for
	 * both the preview and the grid check mark, and its name fills the edit field.
	 */
	private void fillData()
	{
		scenario_img_iv.setImageResource(mImgList.get(mSceneTabInfo.getPictureIndex()));
		scenario_img_iv.setVisibility(View.VISIBLE);
		mLifeScenarionImgAdapter.setCheckItem(mImgList.get(mSceneTabInfo.getPictureIndex()));
		scenario_name_et.setText(mSceneTabInfo.getNameByUTF());
	}

	/**
	 * Builds a new bottom popup on each call, bound to one responder entry; the pickers write
	 * minutes and seconds into rdi as they move, so the OK button only has to refresh the list.
	 */
	private void initTimeDelayPopWindow(final RoomDeviceInfo rdi)
	{

		View mView = LayoutInflater.from(this).inflate(R.layout.pop_device_time_delay, null);
		final PopupWindow minuteWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
			true);

		final PiView minute_pv = (PiView)mView.findViewById(R.id.minute_pv);
		final PiView second_pv = (PiView)mView.findViewById(R.id.second_pv);
		minute_pv.setData(minutes);

		second_pv.setData(seconds);

		// A value of zero or below starts the picker at position 0; any other value is used as the
		// position directly, which works because position n shows n.
		if (rdi.timeDelayMinute <= 0)
		{
			minute_pv.setSelected(0);
		} else
			minute_pv.setSelected(rdi.timeDelayMinute);
		if (rdi.timeDelaySecond <= 0)
		{
			second_pv.setSelected(0);
		} else
			second_pv.setSelected(rdi.timeDelaySecond);

		minute_pv.setOnSelectListener(new onSelectListener()
		{

			@Override
			public void onSelect(String text)
			{
				// Text such as "07" parses to 7.
				rdi.timeDelayMinute = Integer.parseInt(text);
			}
		});

		second_pv.setOnSelectListener(new onSelectListener()
		{

			@Override
			public void onSelect(String text)
			{
				rdi.timeDelaySecond = Integer.parseInt(text);
			}
		});

		mView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				minuteWindow.dismiss();
			}
		});
		mView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				minuteWindow.dismiss();

			}
		});
		mView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Redraws the responder rows so they show the new delay.
				mLifeScenarioRspDeviceAdapter.notifyDataSetChanged();
				minuteWindow.dismiss();
			}
		});

		// The first outside touch only installs a second interceptor, and the popup closes on the
		// next outside touch; returning false passes each event on to normal handling.
		minuteWindow.setTouchInterceptor(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
				{
					minuteWindow.setTouchInterceptor(new OnTouchListener()
					{
						@Override
						public boolean onTouch(View v, MotionEvent event)
						{
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
							{
								minuteWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		minuteWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		// Shown at the bottom of the root layout, filling the screen.
		minuteWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.scenario_name_rl:
				scenario_name_et.setFocusable(true);
				break;
			case R.id.scenario_img_rl:
				if (isShowImg)
				{
					isShowImg = false;
					scenario_right_img_iv.setImageResource(R.drawable.control_icon_edit_arrow_right);
					scenario_img_gv.setVisibility(View.GONE);
				} else
				{
					isShowImg = true;
					scenario_right_img_iv.setImageResource(R.drawable.control_icon_edit_arrow_down);
					scenario_img_gv.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.add_scenario_rsp_rl:
				// Opens the selector only after the full device list has arrived and holds at
				// least one entry.
				if (!isGetAllDeviceSuccess)
				{
					ToastUtils.showShort(this, R.string.getting_rsp_device);
					return;
				}
				else if (allDevices.size() <= 0)
				{
					ToastUtils.showShort(this, R.string.no_device_pls_add);
					return;
				}
				
				// The popup and its adapter are built only once, but the adapter is refilled from
				// allDevices on every opening so that changes to isSelect show up.
				if (scenarioSelectorPopWindow == null)
				{
					initProPopWindow();
				}
				setAdapterData();
				scenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
				break;
			case R.id.add_scenario_commit_ll:
				// Needs both a picture and a non-empty name; the picture is sent as its grid
				// position, with a zero byte as the last argument.
				if (currentImgIndex == -1 || StringUtils.isEmpty(scenario_name_et.getText().toString()))
				{
					ToastUtils.showShort(this, R.string.configuration_info);
				} else
				{
					mChannelManagement.createLifeSceneTable(DataCenterManager.currentGatewayInfo.UID, scenario_name_et
						.getText().toString(), currentImgIndex, (byte)0);
				}
				break;
			case R.id.left_ll:
				finish();
				break;
			case R.id.right2_tv:
				// Adding targets needs the same name and picture check plus at least one
				// responder; the scene index comes from the earlier create.
				if (currentImgIndex == -1 || StringUtils.isEmpty(scenario_name_et.getText().toString()))
				{
					ToastUtils.showShort(this, R.string.configuration_info);
				} else
				{
					if(selectDevices.size()==0){
						ToastUtils.showShort(this, R.string.configuration_infosence_item);
					}else{
					mChannelManagement.addLifeSceneTableTarget(DataCenterManager.currentGatewayInfo.UID, mSceneTabInfo.getbIndex(),
						selectDevices);
					}
				}

				break;
			default:
				break;
		}
	}

	/**
	 * Hands allDevices to the selector adapter in multi-select mode.
	 */
	private void setAdapterData()
	{
		mAddLifeRspDeviceAdapter.setData(allDevices);
		mAddLifeRspDeviceAdapter.setIsmulSelect(true);
	}

	/**
	 * Set by OK just before the popup closes, so the dismiss listener can tell a confirmed close
	 * from a cancel or an outside touch.
	 */
	private boolean isConfirmData = false;

	/**
	 * Builds the device selector popup once. OK copies the picked entries into selectDevices; any
	 * other way of closing goes through returnSelectDevice, which clears the marks set while the
	 * popup was open.
	 */
	private void initProPopWindow()
	{
		mscenarioSelectorPopView = LayoutInflater.from(this).inflate(R.layout.dialog_add_scenario_rsp, null);
		scenarioSelectorPopWindow = new PopupWindow(mscenarioSelectorPopView, LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT, true);
		ListView rsp_device_lv = (ListView)mscenarioSelectorPopView.findViewById(R.id.rsp_device_lv);
		mAddLifeRspDeviceAdapter = new AddRspDeviceAdapter(this);
		rsp_device_lv.setAdapter(mAddLifeRspDeviceAdapter);
		mscenarioSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				scenarioSelectorPopWindow.dismiss();
			}
		});
		mscenarioSelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				scenarioSelectorPopWindow.dismiss();

			}
		});
		mscenarioSelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The flag is set before dismiss, which calls onDismiss, so the listener sees it.
				isConfirmData = true;
				changeSelectDevice();
				scenarioSelectorPopWindow.dismiss();
			}
		});

		scenarioSelectorPopWindow.setTouchInterceptor(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
				{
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
		scenarioSelectorPopWindow.setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				// Resets the flag for the next opening; the else branch undoes the selection
				// marks.
				if (isConfirmData)
				{
					isConfirmData = false;
				} else
				{

					returnSelectDevice();

				}
			}
		});
		scenarioSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
	}

	/**
	 * Keeps the allDevices entries that the adapter reports as selected, matched by equals, and
	 * clears their isSelect.
	 */
	private void returnSelectDevice()
	{
		List<RoomDeviceInfo> delete = new ArrayList<RoomDeviceInfo>(allDevices);
		delete.retainAll(mAddLifeRspDeviceAdapter.getSelectDevices());
		for (int i = 0; i < delete.size(); i++)
		{
			delete.get(i).isSelect = false;
		}
	}

	/**
	 * Appends a new RoomDeviceInfo, built from each entry selected in the adapter, to
	 * selectDevices, then shows the responder list with the delete and delay callbacks attached;
	 * with nothing selected it changes nothing.
	 */
	private void changeSelectDevice()
	{

		if (mAddLifeRspDeviceAdapter.getSelectDevices().size() > 0)
		{
			for (int i = 0; i < mAddLifeRspDeviceAdapter.getSelectDevices().size(); i++)
			{
				RoomDeviceInfo rdif = new RoomDeviceInfo(mAddLifeRspDeviceAdapter.getSelectDevices().get(i));
				selectDevices.add(rdif);
			}
			rsp_scenario_ll.setVisibility(View.VISIBLE);
			mLifeScenarioRspDeviceAdapter.setData(selectDevices);
			mLifeScenarioRspDeviceAdapter.setCallBack(mDelLifeScenarioDeviceCallBack);
		}

	}

	/**
	 * Name dialog: OK closes it only when the trimmed text is non-empty and otherwise shows a
	 * hint; cancel always closes it.
	 */
	private void showNameDialo()
	{
		final Dialog dialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
		View v = dialog.getLayoutInflater().inflate(R.layout.item_scenario_name_change, null);
		dialog.setContentView(v);
		final EditText nameEt = (EditText)v.findViewById(R.id.camera_name_et);
		TextView cancel_tv = (TextView)v.findViewById(R.id.name_change_cancel);
		TextView ok_tv = (TextView)v.findViewById(R.id.name_change_ok);
		ok_tv.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (nameEt.getText().toString().trim().length() == 0)
				{
					getHelper().showMessage(R.string.tips_camera_name);
				} else
				{
					dialog.dismiss();
				}
			}
		});
		cancel_tv.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 取消
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * A tap in the picture grid makes the position currentImgIndex, and the matching drawable is
	 * shown in the preview and checked in the grid.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		currentImgIndex = position;
		scenario_img_iv.setImageResource(mImgList.get(position));
		scenario_img_iv.setVisibility(View.VISIBLE);
		mLifeScenarionImgAdapter.setCheckItem(mImgList.get(position));
	}
	/**
	 * Retry prompt after a failed create: OK repeats the checks and the createLifeSceneTable call
	 * of the commit row, and closes the dialog only when the checks pass.
	 */
	private void showCommitDialog()
	{
		final Dialog dialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
		View v = dialog.getLayoutInflater().inflate(R.layout.dialog_addscenario_commit_, null);
		dialog.setContentView(v);
		TextView sys_title_tv = (TextView)v.findViewById(R.id.sys_title_tv);
		TextView sys_show_tv = (TextView)v.findViewById(R.id.sys_show_tv);
		TextView cancel_tv = (TextView)v.findViewById(R.id.name_change_cancel);
		TextView ok_tv = (TextView)v.findViewById(R.id.name_change_ok);
		ok_tv.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (currentImgIndex == -1 || StringUtils.isEmpty(scenario_name_et.getText().toString()))
				{
					getHelper().showMessage(R.string.configuration_info);
				} else
				{
					mChannelManagement.createLifeSceneTable(DataCenterManager.currentGatewayInfo.UID, scenario_name_et
						.getText().toString(), currentImgIndex, (byte)0);
					dialog.dismiss();
				}

			}
		});
		cancel_tv.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		dialog.show();
	}
}
