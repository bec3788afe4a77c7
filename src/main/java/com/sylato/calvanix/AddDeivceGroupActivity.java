/*
 * Lets the user name a device group and choose which cameras belong to it, then rewrites that
 * group's database rows. onCreate reads the group's stored UIDs and clears the selection flag on
 * each non-null camera in HomeFragment.allcameraList. It sets the flag on the members it finds and
 * lists them through IpcDeviceAdapter. The add button opens a full-screen popup whose
 * SendBroadcastToDeviceAdapter starts from those flags, and confirming rebuilds the member list
 * from the toggled UIDs. The finish button deletes the group's rows under the old name and inserts
 * one row per member under the typed name.
 */
package com.sylato.calvanix;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylato.db.DataBaseHelper;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.fragment.HomeFragment;
import com.sylato.calvanix.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class AddDeivceGroupActivity extends BaseActivity implements View.OnClickListener {

	private static String TAG = "AddDeivceGroupActivity";
	private ImageView back;
	private TextView title;
	private ListView list;
	protected DataBaseHelper helper;
	IpcDeviceAdapter ipcadapter;
	private EditText groupname_et;
	private String groupName;
	private LinearLayout addgroup_iv_ll;
	private View mscenarioSelectorPopView;
	private PopupWindow scenarioSelectorPopWindow;
	List<DeviceInfo> allDeviceList;
	List<String>uidStringArray=new ArrayList<String>();
	List<DeviceInfo> inDeviceList= new ArrayList<DeviceInfo>();
	SendBroadcastToDeviceAdapter mSendBroadcastToDeviceAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra becomes the empty string, which later checks treat as creating a new
		// group, and which keeps the equals calls from hitting null.
		groupName = getIntent().getStringExtra("groupName");
		if(groupName==null)
			groupName="";
		setContentView(R.layout.activity_add_groupdevice);
		helper = DataBaseHelper.getInstance(this);
		// Column 1 holds the group name and column 2 a member UID, so each row adds one UID and
		// groupName takes the stored spelling.
		Cursor cursor=helper.queryAllGroupByName(groupName);
		while (cursor.moveToNext()) {
			String gn=cursor.getString(1);
			String uid=cursor.getString(2);
			groupName=gn;
			uidStringArray.add(uid);
		}
		// This is the same list object HomeFragment holds, so the flags set below change the
		// shared DeviceInfo objects.
		allDeviceList=HomeFragment.allcameraList;
		for(DeviceInfo info:allDeviceList){
			if(info!=null){
				info.setSelectedSendBroadcastDevice(false);
			}
		}
		// A stored UID that getexistCamera cannot match is skipped, so inDeviceList holds only
		// cameras that are currently known.
		for(String uid : uidStringArray){
			DeviceInfo inDevice=HomeFragment.getexistCamera(uid);
			if(inDevice!=null){
				inDevice.setSelectedSendBroadcastDevice(true);
				inDeviceList.add(inDevice);
			}

		}
		initView();
		// The popup shows this list; it is assigned after initView and refers to the same object
		// as allDeviceList.
		allinChooseDevice=allDeviceList;
	}
	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.addgroup));
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.finish_bt).setOnClickListener(this);
		groupname_et = (EditText) findViewById(R.id.groupname_et);
		list = (ListView) findViewById(R.id.list);
		ipcadapter= new IpcDeviceAdapter();
		list.setAdapter(ipcadapter);
		ipcadapter.setData2(inDeviceList);
		addgroup_iv_ll= (LinearLayout)findViewById(R.id.addgroup_iv_ll);
		addgroup_iv_ll.setOnClickListener(this);
		// The name box is prefilled only when an existing group was loaded.
		if(!groupName.equals(""))
			groupname_et.setText(""+groupName);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.finish_bt:
			// A new group takes the typed name and deletes any rows already stored under it. An
			// existing group deletes its old rows and is then renamed; for example, renaming "A"
			// with two members to "B" runs delGroup("A") and then two inserts under "B".
			if(groupName==null||groupName.equals("")){
				groupName=""+groupname_et.getText();
				if(groupName.equals("")){
					// Breaking out here leaves the database untouched and keeps the screen open.
					showToast(""+getText(R.string.inputnametxt));
					break;
				}
				helper.delGroup(groupName);
			}else{
				String newName=""+groupname_et.getText();
				if(newName.equals("")){
					showToast(""+getText(R.string.inputnametxt));
					break;
				}
				helper.delGroup(groupName);
				groupName=newName;
			}
			// With no members selected, the group's old rows are deleted and nothing is inserted.
			for(DeviceInfo md :inDeviceList){
				helper.insertGroupToDB(groupName, md.UID);
				LogHelper.d("组数据  groupName:"+groupName+" md.UID: "+md.UID+"");
			}
			finish();
			break;
		case R.id.addgroup_iv_ll:
			initShowChooseDevicePopWindow();
			// The popup and its adapter are rebuilt on every tap, so the selection always starts
			// again from the current device flags.
			scenarioSelectorPopWindow.showAtLocation(findViewById(R.id.addgroup_iv_ll), Gravity.BOTTOM, 0, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the current group members by nickname only, from its own copy of the list.
	 */
	class IpcDeviceAdapter extends BaseAdapter {

		private List<DeviceInfo> devices = new ArrayList<DeviceInfo>();

		/**
		 * The elements are copied, so later changes to the caller's list appear only after another
		 * call here.
		 */
		public void setData2(List<DeviceInfo> devices) {
			this.devices.clear();
			this.devices.addAll(devices);

			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return devices.size();
		}

		@Override
		public Object getItem(int positon) {
			return devices.get(positon);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			// A recycled row reuses the holder stored in its tag instead of looking up the
			// TextView again.
			GroupItemHolder holder = null;

			if (view == null) {
				view = View.inflate(AddDeivceGroupActivity.this, R.layout.item_grouplist, null);
				holder = new GroupItemHolder();

				holder.nameText = (TextView) view.findViewById(R.id.device_name_tv);

				view.setTag(holder);
			}
			else {
				holder = (GroupItemHolder) view.getTag();
			}

			final DeviceInfo data = devices.get(position);

			if (data != null) {


				holder.nameText.setText(data.nickName);

			}

			return view;
		}

		class GroupItemHolder{
			TextView nameText;
		}
	}
	private void initShowChooseDevicePopWindow() {
		mscenarioSelectorPopView = LayoutInflater.from(this).inflate(R.layout.dialog_add_group_device, null);
		scenarioSelectorPopWindow = new PopupWindow(mscenarioSelectorPopView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);

		ListView rsplist = (ListView) mscenarioSelectorPopView.findViewById(R.id.rsp_device_lv);
		mSendBroadcastToDeviceAdapter = new SendBroadcastToDeviceAdapter();
		mSendBroadcastToDeviceAdapter.setData(allinChooseDevice);

		rsplist.setAdapter(mSendBroadcastToDeviceAdapter);
		mscenarioSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scenarioSelectorPopWindow.dismiss();
			}
		});
		mscenarioSelectorPopView.findViewById(R.id.cancel_txt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scenarioSelectorPopWindow.dismiss();
			}
		});

		mscenarioSelectorPopView.findViewById(R.id.ok_txt).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isConfirmData = true;
				scenarioSelectorPopWindow.dismiss();
				// Each device is first unflagged and then reflagged only if its UID was toggled
				// on. The result follows allDeviceList order, not tap order: with devices [X, Y,
				// Z] and toggles [Z, X], the members become [X, Z].
				List<DeviceInfo> choosedataList = new ArrayList<DeviceInfo>();
				for (DeviceInfo md: allDeviceList) {
					md.setSelectedSendBroadcastDevice(false);
					for (String uid : mSendBroadcastToDeviceAdapter.getSendBroadcastDeviceUidList()) {
						if(md.UID.equals(uid)){
							md.setSelectedSendBroadcastDevice(true);
							choosedataList.add(md);
							break;
						}
					}
				}
				inDeviceList.clear();
				inDeviceList.addAll(choosedataList);
				ipcadapter.setData2(inDeviceList);
			}
		});

		// The first outside touch only installs a second interceptor, and that one dismisses the
		// popup on a later outside touch. Both return false, so the event is not consumed.
		scenarioSelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					scenarioSelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								scenarioSelectorPopWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		scenarioSelectorPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				scenarioSelectorPopWindow.dismiss();
			}
		});
		scenarioSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
	}
	private List<DeviceInfo> allinChooseDevice=new ArrayList<DeviceInfo>();
	private boolean isConfirmData = false;
	/**
	 * Lists every camera with a check mark; taps change only the UID list, and device flags are
	 * untouched until OK is pressed.
	 */
	public class SendBroadcastToDeviceAdapter extends BaseAdapter {

		private List<DeviceInfo> tempSendBroadcastDevice = new ArrayList<DeviceInfo>();
		/**
		 * This holds the working selection as UIDs, and membership here decides each row's check
		 * mark.
		 */
		private List<String> tempSelectDeviveUidList = new ArrayList<String>();

		/**
		 * The UID list is rebuilt from the flags of the given devices, so it mirrors the members
		 * chosen before the popup opened.
		 */
		public void setData(List<DeviceInfo> devices) {
			this.tempSendBroadcastDevice.clear();
			this.tempSendBroadcastDevice.addAll(devices);
			// get send boradcast uid list
			tempSelectDeviveUidList.clear();
			for (DeviceInfo device : devices) {
				if (device.isSelectedSendBroadcastDevice()) {
					tempSelectDeviveUidList.add(device.UID);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return tempSendBroadcastDevice.size();
		}

		@Override
		public DeviceInfo getItem(int position) {
			return tempSendBroadcastDevice.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * This returns the live list rather than a copy, so the OK handler sees every toggle made
		 * so far.
		 */
		private List<String> getSendBroadcastDeviceUidList() {

			return tempSelectDeviveUidList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DeviceItemHolder holder;
			if (convertView == null) {
				convertView = View.inflate(AddDeivceGroupActivity.this, R.layout.item_devicelist_multichannel, null);
				holder = new DeviceItemHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.device_name_txt);
				holder.stateImage = (ImageView) convertView.findViewById(R.id.state_img);
				convertView.setTag(holder);
			} else {
				holder = (DeviceItemHolder) convertView.getTag();
			}
			final DeviceInfo device = getItem(position);

			String nickName = device.nickName;

			// Offline devices get a suffix after the name, and the state image is made visible in
			// both branches.
			if (!device.online) {

				nickName += "(" + getString(R.string.camer_offline) + ")";

				holder.stateImage.setVisibility(View.VISIBLE);

			} else {

				holder.stateImage.setVisibility(View.VISIBLE);

			}

			holder.nameText.setText(nickName);

			if (tempSelectDeviveUidList.contains(device.UID)) {
				holder.stateImage.setImageResource(R.drawable.guide_btn_choose);
			} else {
				holder.stateImage.setImageResource(R.drawable.guide_btn_choose_un);
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// A tap removes the first matching UID or appends it, then redraws so the
					// check mark follows the change.
					if (tempSelectDeviveUidList.contains(device.UID)) {
						for (int i = 0; i < tempSelectDeviveUidList.size(); i++) {
							if (device.UID.equals(tempSelectDeviveUidList.get(i))) {
								tempSelectDeviveUidList.remove(i);
								break;
							}
						}
					} else {
						tempSelectDeviveUidList.add(device.UID);
					}
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class DeviceItemHolder {
			ImageView stateImage;
			TextView nameText;
		}
	}
}
