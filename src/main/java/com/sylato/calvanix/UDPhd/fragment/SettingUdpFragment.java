/*
 * Searches the local network for devices over UDP, lists the ones that reply and opens a login
 * screen for the one tapped. onCreateView binds the views, starts the UDP listener, broadcasts a
 * search request and then registers the reply callback. Each reply passes a status check in the
 * callback and is posted to mHandler, which builds a DeviceInfo, adds it to mDeviceInfoList unless
 * an equal DevUid is already there, and refreshes the adapter. Tapping a row stores that row's
 * DeviceInfo in mDeviceInfo and posts LOGIN_UDP_IPC, which starts the login activity with it.
 * onStop stops the listener.
 */
package com.sylato.calvanix.UDPhd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvanix.callback.ByteDataListener;
import com.calvanix.manager.SearchDeviceManager;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Packet;
import com.sylato.calvanix.R;
import com.sylato.calvanix.UDPhd.AddUdpDeviceLoginGatewayActivity;
import com.sylato.calvanix.UDPhd.adapter.SearchUdpLanDeviceAdapter;
import com.sylato.calvanix.UDPhd.util.UDPHelper;
import com.sylato.calvanix.base.BaseContentFragment;
import com.sylato.calvanix.bean.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class SettingUdpFragment extends BaseContentFragment implements AdapterView.OnItemClickListener{
	private TextView data_suggest_tv;
	private ListView lv_deivce_list;
	private List<DeviceInfo> mDeviceInfoList = new ArrayList<DeviceInfo>();
	private boolean isSearching;
	private DeviceInfo mDeviceInfo;
	/**
	 * Message codes for mHandler, one for each kind of event it handles.
	 */
	private final int SEARCH_DEVICE_SUCCESS = 1115;
	private final int SEARCH_DEVICE_FAIL = 1116;
	private SearchUdpLanDeviceAdapter mSearchUdpLanDeviceAdapter;
	private final int LOGIN_UDP_IPC = 1117;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.setting_udp, container,false);
		initView(v);
		initData();
		setCallBack();
		return v;
	}
	
	private void initData() {
		mDeviceInfoList.clear();
		isSearching = true;
		data_suggest_tv.setText(getResources().getString(R.string.searching_now));
		data_suggest_tv.setVisibility(View.VISIBLE);
		UDPHelper.getInstance().startListenSearchDevice();
		ChannelManagement.getInstance().searchDevices((short) 0x85B2, 0, 0, 0, 0,HomeUdpFragment.BROADCAST_IP);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		UDPHelper.getInstance().stopListenDevice();
	}
	
	public void setCallBack(){
		SearchDeviceManager.getInstance().setCallback(new ByteDataListener() {
			
			@Override
			public void onBytes(byte[] data) {
				// The status is a 4-byte little-endian int at offset 20, so a reply needs at least
				// 24 bytes; shorter or null replies are dropped without a message.
				if (data == null || data.length < 24) {
					return;
				}
				int result = Packet.byteArrayToInt_Little(data, 20);
				// A status of 0 passes the whole reply to the handler; any other value only
				// reports a failure.
				if(result == 0){
					Message msg = mHandler.obtainMessage(SEARCH_DEVICE_SUCCESS);
					msg.obj = data;
					mHandler.sendMessage(msg);
				}else{
					mHandler.sendEmptyMessage(SEARCH_DEVICE_FAIL);
				}
			}
		});
	}
	
	/**
	 * The no-argument Handler runs handleMessage on the looper of the thread that creates the
	 * fragment, so the callback's replies reach the views from that thread.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			byte[] responseData;
			responseData = (byte[]) msg.obj;
			switch(msg.what){
			case SEARCH_DEVICE_SUCCESS:
				if(isAdded()){
					byte[] srcDevUID = new byte[120];
					// The UID block is 120 bytes starting at offset 24, so the reply must be at
					// least 144 bytes; a 100-byte reply, for example, is ignored.
					if (responseData == null || responseData.length < 24 + srcDevUID.length) {
						break;
					}
					System.arraycopy(responseData, 24, srcDevUID, 0, srcDevUID.length);
					// Channel number is the little-endian int at offset 16.
					int channel = Packet.byteArrayToInt_Little(responseData, 16);
					byte[] devUID = new byte[32];
					System.arraycopy(responseData, 24, devUID, 0, devUID.length);
					 DeviceInfo device = new DeviceInfo(srcDevUID, channel);
					 isSearching = false;
					 // This refreshes the view with the entries held before this reply; the new
					 // device is added further down.
					 if(mDeviceInfoList.size() > 0){//表示之已经搜索到
						 mSearchUdpLanDeviceAdapter.setData(mDeviceInfoList);
						 data_suggest_tv.setVisibility(View.GONE);
						 lv_deivce_list.setVisibility(View.VISIBLE);
					 }else{//表示未搜索到任何设备
						 data_suggest_tv.setText(getResources().getString(R.string.no_search_camera));
						 data_suggest_tv.setVisibility(View.VISIBLE);
					 }
					 // A device whose DevUid equals one already listed ends handling here, so
					 // repeated replies give one row.
					 for (DeviceInfo mDeviceInfo : mDeviceInfoList) {
						 if (mDeviceInfo.DevUid.equals(device.DevUid)) {
							 return;
						 }
					 }
					 mDeviceInfoList.add(device);
					 mSearchUdpLanDeviceAdapter.setData(mDeviceInfoList);
					 data_suggest_tv.setVisibility(View.GONE);
					 lv_deivce_list.setVisibility(View.VISIBLE);
				}
				break;
			case SEARCH_DEVICE_FAIL://没有搜索到任何设备
				isSearching = false;
				// The "no camera" text is shown only when nothing has been found yet, so a failed
				// reply after a success leaves the list in view.
				if(isAdded() && mDeviceInfoList.size() <= 0){
					data_suggest_tv.setText(getResources().getString(R.string.no_search_camera));
					data_suggest_tv.setVisibility(View.VISIBLE);
				}
				break;
			case LOGIN_UDP_IPC:
				Intent mIntent = new Intent(getActivity(), AddUdpDeviceLoginGatewayActivity.class);
				Bundle mBundle = new Bundle();
				// mDeviceInfo was set by onItemClick just before this message was posted; the
				// activity reads it from the "bundle" extra.
				mBundle.putSerializable("deviceInfo", mDeviceInfo);
				mIntent.putExtra("bundle", mBundle);
				// The request is started from the host activity with code 101, so the result goes
				// to that activity's onActivityResult, not to this fragment.
				getActivity().startActivityForResult(mIntent, 101);
				break;
			}
		}
	};

	private void initView(View v) {
		data_suggest_tv = (TextView) v.findViewById(R.id.data_suggest_tv);
		lv_deivce_list = (ListView) v.findViewById(R.id.lv_deivce_list);
		mSearchUdpLanDeviceAdapter = new SearchUdpLanDeviceAdapter(getActivity());
		lv_deivce_list.setAdapter(mSearchUdpLanDeviceAdapter);
		lv_deivce_list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The cast holds only while the adapter's items are DeviceInfo objects.
		mDeviceInfo = (DeviceInfo) parent.getItemAtPosition(position);
		mHandler.sendEmptyMessage(LOGIN_UDP_IPC);
	}
}
