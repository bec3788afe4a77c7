/*
 * Searches the local network for gateways, lists them, and lets the user either log in to a new
 * gateway or switch the app to one already stored in the local `device` table. `onCreateView`
 * builds the list and its click handling, then starts a `DeviceSerachHelper` that reports back
 * through `SearchResultHandler`. The handler marks each found gateway as known or new and feeds
 * `mList` into the adapter. Switching goes from the confirm dialog to `switchGateway` and then to
 * `SwitchGatewayTask`. That task reloads the static gateway state held in `HomeP2PFragment` and
 * `DataCenterManager`, then calls the static `mReConnectionListens`. `onStop` stops the search
 * listener.
 */
package com.sylato.calvanix.p2phd.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.TextValue;
import com.calvanix.manager.LoginDeviceDispatcher;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.LanSearchResult;
import com.sylato.db.DatabaseManager;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseContentFragment;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.p2phd.AddP2PDeivceLoginGatewayActivity;
import com.sylato.calvanix.p2phd.MainP2PActivity;
import com.sylato.calvanix.p2phd.adapter.SearchP2PLanDeviceAdapter;
import com.sylato.calvanix.p2phd.datacenter.SerializableDataUtil;
import com.sylato.calvanix.util.DeviceSerachHelper;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingP2PFragment extends BaseContentFragment  implements OnClickListener{

	/**
	 * `what` codes that `SearchResultHandler` switches on for messages posted to `mHandle`.
	 */
	private static final int SEARCHLAN_SUCCESS=17;
	private static final int SEARCHLAN_ERROR=18;
	private static final int HANDLER_MESSAGE_NETWORKERROR_MSG=19;

	private TextView title;

	private SearchResultHandler mHandle;

	private ImageView rightIco;
	private ImageView back;
	
	/**
	 * Set to true when `initData` starts a search and back to false by each handled message.
	 */
	private boolean isSearching = false;
	private TextView data_suggest_tv;
	private ListView lv_deivce_list;
	DeviceSerachHelper mDeviceSerachHelper;

	private SearchP2PLanDeviceAdapter mSerachLanDeivceAdapter;

	private View addTipView;
	
	/**
	 * Gateways shown in the list; the adapter receives this same list, so a row position indexes
	 * straight into it.
	 */
	private List<LanSearchResult> mList = new ArrayList<LanSearchResult>();

	/**
	 * Gateway last opened for login, kept so its `isSelect` flag can be cleared on the next tap.
	 */
	private LanSearchResult mLastLanSearchResult=null;
	private ImageView menu_scens_control_img;
	
	private ImageView menu_device_control_img;

	private ImageView menu_collection_img;

	private ImageView menu_setting_img;
	/**
	 * Static, so it is reached from the task's `onPostExecute` whichever instance is current; it
	 * is only called if something has assigned it.
	 */
	public static SettingP2PFragment.ReConnectionListens mReConnectionListens;


	public interface ReConnectionListens{
		void reConnection();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.setting_p2p, container,false);
		getActivity().setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		initView(view);
		// The handler must exist before `initData`, which passes it to the search helper.
		mHandle = new SearchResultHandler();
		
		initData();
		
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Resets the result list, shows the "searching" text and starts listening with `mHandle` as
	 * the callback.
	 */
	private void initData() {
		// 局域网设备搜索
		mList.clear();
		isSearching = true;
		data_suggest_tv.setText(getResources().getString(R.string.searching_now));
		data_suggest_tv.setVisibility(View.VISIBLE);
		WifiManager mWifiManager = (WifiManager)getActivity().getSystemService(Context.WIFI_SERVICE);
		mDeviceSerachHelper = new DeviceSerachHelper(24220,mWifiManager);
		mDeviceSerachHelper.setCallBackAndStartListenSearch(mHandle);
	}
	private void initView(View view) {
		
		menu_scens_control_img = (ImageView) view.findViewById(R.id.menu_scens_control_img);
		menu_device_control_img = (ImageView)view.findViewById(R.id.menu_device_control_img);
		menu_collection_img = (ImageView)view.findViewById(R.id.menu_collection_img);
		menu_setting_img = (ImageView)view.findViewById(R.id.menu_setting_img);
		menu_scens_control_img.setOnClickListener(this);
		menu_device_control_img.setOnClickListener(this);
		menu_collection_img.setOnClickListener(this);
		menu_setting_img.setOnClickListener(this);
		
		data_suggest_tv = (TextView) view.findViewById(R.id.data_suggest_tv);
		lv_deivce_list = (ListView)view.findViewById(R.id.lv_deivce_list);

		// The adapter takes the host as `MainP2PActivity`, so this fragment only works inside that
		// activity.
		mSerachLanDeivceAdapter = new SearchP2PLanDeviceAdapter((MainP2PActivity)getActivity());

		// The tip footer takes the row position just after the last gateway, so it is never an
		// index into `mList`.
		addTipView = getActivity().getLayoutInflater().inflate(R.layout.footer_lan_serach_tip, null);
		addTipView.findViewById(R.id.camera_select_finish).setVisibility(View.GONE);
		TextView addSysTipTV = (TextView) addTipView.findViewById(R.id.add_device_lan_syn_tip_tv);
		addSysTipTV.setText(""+this.getText(R.string.phone_and_gateway_syn));
		lv_deivce_list.addFooterView(addTipView);
		lv_deivce_list.setVisibility(View.VISIBLE);
		mSerachLanDeivceAdapter.setIsFromGateWay(true);
		lv_deivce_list.setAdapter(mSerachLanDeivceAdapter);
		lv_deivce_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rejects the footer row, whose position equals `mList.size()`.
				if(position < mList.size()){
					LanSearchResult lanSearchResult = mList.get(position);
					if(lanSearchResult != null){
						if(mLastLanSearchResult!=null){
							mLastLanSearchResult.isSelect=false;
						}
						// `isCheck` was set from `checkCameraUid`, so it means this UID is already
						// stored locally; only stored gateways other than the current one lead to
						// the switch dialog.
						if(lanSearchResult.isCheck){
							// 当前设备已经被添加
							if(lanSearchResult.isGateway){
								if(HomeP2PFragment.currentGatewayInfo != null&&lanSearchResult.UID.equals(HomeP2PFragment.currentGatewayInfo.UID)){
									ToastUtils.show(getActivity(), getActivity().getString(R.string.not_neccesary), Toast.LENGTH_SHORT);
								}else{
									// The dialog is only offered when the stored record can be
									// loaded; a null lookup silently does nothing.
									DeviceInfo mDeviceInfo = getDeviceInfo(lanSearchResult.UID);
									if(mDeviceInfo != null){
										showCommitDialog(mDeviceInfo);
									}
								}
							}

						}else{
							// A gateway not yet stored toggles its selection; only the tap that
							// selects it opens the login screen.
							lanSearchResult.isSelect = !lanSearchResult.isSelect;
							mSerachLanDeivceAdapter.notifyDataSetChanged();
							if(lanSearchResult.isGateway&&lanSearchResult.isSelect){
								mLastLanSearchResult=lanSearchResult;
								Intent intent = new Intent(getActivity(), AddP2PDeivceLoginGatewayActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("LanSearchResult", lanSearchResult);
								bundle.putString("cameraUid", lanSearchResult.UID);
								bundle.putBoolean("isP2P", true);
								// The request code 101 matches the check in `onActivityResult`;
								// the activity is started through the host activity.
								intent.putExtra("bundle", bundle);
								((MainP2PActivity)getActivity()).startActivityForResult(intent, 101);
							}
						}
					}
				}
			}
		});

	}
	
	/**
	 * Confirming runs `switchGateway` before closing the dialog; cancelling only closes it.
	 */
	private void showCommitDialog(final DeviceInfo info) {
		final AlertDialog dialog = new AlertDialog.Builder(getActivity(),R.style.Theme_Transparent).create();
		
		View view = dialog.getLayoutInflater().inflate(R.layout.dialog_addscenario_commit_, null);
		dialog.setView(view);
		TextView sys_title = (TextView) view.findViewById(R.id.sys_title_tv);
		TextView sys_show_content = (TextView) view.findViewById(R.id.sys_show_tv);
		sys_title.setText(""+this.getText(R.string.tx_switch_gateway));
		sys_show_content.setText(""+this.getText(R.string.tx_commit_switch_gateway));

		TextView cancel = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView ok = (TextView) view.findViewById(R.id.name_change_ok);

		ok.setText(getString(R.string.ok));
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				switchGateway(info);
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Stamps the chosen gateway's up-time in whole seconds, e.g. 12345678 ms becomes 12345, then
	 * tears down the old connection and starts the background reload.
	 */
	private void switchGateway(DeviceInfo info) {
		DatabaseManager manager = new DatabaseManager(getActivity());
		manager.updateGatewayUpTimeByUid(info.UID,(int)(System.currentTimeMillis()/1000));

		// The old connection is only stopped when a different gateway is current; with no current
		// gateway this block is skipped.
		if(HomeP2PFragment.currentGatewayInfo!=null&&!info.UID.equals(HomeP2PFragment.currentGatewayInfo.UID)) {
			ChannelManagement.getInstance().StopPPPP(HomeP2PFragment.currentGatewayInfo.UID);
			ChannelManagement.getInstance().StopPPPPAll();
			LoginDeviceDispatcher.getInstance().onStatusDetail(7, HomeP2PFragment.currentGatewayInfo.UID, false, -1);

		}
		mSerachLanDeivceAdapter.notifyDataSetChanged();
		// The success toast appears before `SwitchGatewayTask` has loaded the new gateway's data.
		ToastUtils.showShort(getActivity(), R.string.switch_gateway_suc_tip);

		// `restoreGatewayData` runs on a background thread; `onGatewaySwitched` then runs on the
		// main thread.
		new SwitchGatewayTask().execute(new DeviceInfo[]{info});

	}

	/**异步任务，在后台线程中执行耗时操作**/
	class SwitchGatewayTask extends AsyncTask{

		@Override
		protected Object doInBackground(Object[] objects) {
			// `execute` gets a `DeviceInfo[]` as its varargs array, so `objects` is that array at
			// runtime and the cast holds.
			return restoreGatewayData(DeviceInfo[].class.cast(objects));
		}

		@Override
		protected void onPostExecute(Object o) {
			// `restoreGatewayData` always returns null, and `Void.class.cast(null)` passes null
			// through.
			onGatewaySwitched(Void.class.cast(o));
		}

		/**
		 * Persists the current `DataCenterManager` before the current gateway is replaced. It then
		 * sets the new gateway and loads its sensor, IR and scenario lists and its manager. This
		 * order matters: moving the write after the reassignment would change the point at which
		 * the old state is saved.
		 */
		protected Void restoreGatewayData(DeviceInfo... deviceInfos){
			DataCenterManager mDataCenterManager=DataCenterManager.getInstance();
			SerializableDataUtil.writeObject(mDataCenterManager);
			HomeP2PFragment.currentGatewayInfo = deviceInfos[0];
			HomeP2PFragment.mAllDeviceCollectionList=(List) SerializableDataUtil.readP2PObject(CalvaNixApplication.p2pSensorDataDir);
			HomeP2PFragment.mAllIRDeviceCollectionList=(List)SerializableDataUtil.readP2PObject(CalvaNixApplication.p2pIrDataDir);
			HomeP2PFragment.mAllISceneTabInfoList =(List)SerializableDataUtil.readP2PObject(CalvaNixApplication.p2pScenarioDataDir);

			// A missing or unreadable file gives null; empty lists stand in so readers of these
			// statics never see null.
			if (HomeP2PFragment.mAllDeviceCollectionList ==null){
				HomeP2PFragment.mAllDeviceCollectionList =new ArrayList<>();
			}
			if (HomeP2PFragment.mAllIRDeviceCollectionList ==null){
				HomeP2PFragment.mAllIRDeviceCollectionList = new ArrayList<>();
			}

			if (HomeP2PFragment.mAllISceneTabInfoList ==null){
				HomeP2PFragment.mAllISceneTabInfoList =new ArrayList<>();
			}
			DataCenterManager mDataCenterManager2=(DataCenterManager)SerializableDataUtil.readObject();
			LogHelper.d("sss", mDataCenterManager2 + "==========");
			if(mDataCenterManager2!=null){
				LogHelper.d("sss" + mDataCenterManager2 + " ////////////////");
				// A null read installs null rather than keeping the previous gateway's manager.
				DataCenterManager.getInstance().setManager(mDataCenterManager2);
			}else{
				LogHelper.d("sss" + mDataCenterManager2 + "-------");
				DataCenterManager.getInstance().setManager(null);
			}
			// Keeps `DataCenterManager`'s copy of the current gateway pointing at the same object
			// as `HomeP2PFragment`'s.
			DataCenterManager.currentGatewayInfo=HomeP2PFragment.currentGatewayInfo;
			return null;
		}

		/**
		 * Triggers reconnection only if a listener is set. The sliding menu is only closed if the
		 * fragment is still attached, because the task may finish after detach.
		 */
		protected void onGatewaySwitched(Void result){
			super.onPostExecute(result);
			if(mReConnectionListens!=null) {
				mReConnectionListens.reConnection();
				if(getActivity()!=null) {
					((MainP2PActivity)getActivity()).getSlidingMenu().showContent();
				}
			}
		}
	}

	// 根据uid查询设备信息
	public DeviceInfo getDeviceInfo(String uid){
		DeviceInfo di = null;
		@SuppressWarnings("unused")
		Resources resource = this.getResources();
		DatabaseManager mDatabaseManager = new DatabaseManager(getActivity());
		SQLiteDatabase db = mDatabaseManager.getReadableDatabase();

		 Cursor cursor = db.query("device", new String[] { "_id",
		 "dev_nickName", "dev_uid", "dev_name",
		 "dev_pwd", "view_acc", "view_pwd",
		 "event_notification", "adddevice_time", "snapshot",
		 "ask_format_sdcard","camera_public","is_harassment","is_pushoff","pushoff_device_time" }, "dev_uid=?", new String[]{uid}, null, null, null);
		
		 DeviceInfo mDeviceInfo;
		 while (cursor.moveToNext()) {
		 String nickName = "", UID = "", View_Account = "", View_Pwd = "";
		 int event = 0;
		 int adddevice_time = 0;
		 byte[] snapshot;
		 long id = cursor.getLong(0);
		 nickName = cursor.getString(1);
		 UID = cursor.getString(2);
		 View_Account = cursor.getString(5);
		 View_Pwd = cursor.getString(6);
		 event = cursor.getInt(7);
		 adddevice_time = cursor.getInt(8); //设备添加时间
		 snapshot = cursor.getBlob(9); //缩略图
		 int Ask_Format_Sdcard = cursor.getInt(10);
			int Camera_Public = cursor.getInt(11);
			int IS_HARASSMENT = cursor.getInt(12);
		 mDeviceInfo = new DeviceInfo(id,UID, nickName, UID,
				 View_Account, View_Pwd,"",event, adddevice_time,null);
			mDeviceInfo.is_pushoff=cursor.getInt(13);
			mDeviceInfo.pushoff_device_time = cursor.getInt(14);
			LogHelper.d(getClass().getSimpleName(),"数据库中设备：+  nickName" + mDeviceInfo.nickName+ "  UID:" + mDeviceInfo.UID+ "  adddevice_time:" + mDeviceInfo.adddevice_time);
			// Takes the first row whose UID matches exactly and stops reading.
			if(mDeviceInfo.UID.equals(uid)){
				di = mDeviceInfo;
				break;
			}
		 }
		 cursor.close();

		 return di;
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.menu_scens_control_img:
				switchFragment(new ScenarioP2PControlFragment());
				break;
			case R.id.menu_device_control_img:
				switchFragment(new DeviceP2PControlFragment());
				LogHelper.i("test", "开始发送搜索所有传感器数据命令==========");
				break;
		}
	}
	
	private void switchFragment(Fragment fragment) {
		if(getActivity() == null)
			return;

		if(getActivity() instanceof MainP2PActivity) {
			MainP2PActivity mainP2PActivity = (MainP2PActivity) getActivity();
			mainP2PActivity.switchContent(fragment);
		}
	}
	
	/**
	 * Returns true if `uid` is among the first 50 stored devices by `_id`; the limit rides in the
	 * `orderBy` argument. It returns false when the fragment is detached. A non-null `nickName` is
	 * overwritten on every scanned row. For example, with rows A, B and C and `uid` B, it ends
	 * holding B's name; with no match it holds C's.
	 */
	public boolean checkCameraUid(String uid,TextValue nickName) {
		boolean ret = false;
		if (this.isAdded()){
		    DatabaseManager mDatabaseManager = new DatabaseManager(getActivity());
		    SQLiteDatabase db = mDatabaseManager.getReadableDatabase();

		    Cursor cursor = db.query("device", new String[] { "_id",
		      "dev_nickName", "dev_uid", "dev_name",
		      "dev_pwd", "view_acc", "view_pwd",
		      "event_notification", "adddevice_time", "snapshot",
		      "ask_format_sdcard","camera_public","is_harassment","is_pushoff","pushoff_device_time" }, null, null, null, null, "_id LIMIT 50");
		    while (cursor.moveToNext()) {
		     String nickName2 = "", UID = "", View_Account = "", View_Pwd = "";
		     int event = 0;
		     int adddevice_time = 0;
		     byte[] snapshot;
		     long id = cursor.getLong(0);
		     nickName2 = cursor.getString(1);
		     UID = cursor.getString(2);
		     View_Account = cursor.getString(5);
		     View_Pwd = cursor.getString(6);
		     event = cursor.getInt(7);
		     adddevice_time = cursor.getInt(8); //设备添加时间
		     snapshot = cursor.getBlob(9); //缩略图
		     int Ask_Format_Sdcard = cursor.getInt(10);
		  	 int Camera_Public = cursor.getInt(11);
		  	 int IS_HARASSMENT = cursor.getInt(12);
		  	 DeviceInfo devInfo = new DeviceInfo(id,UID, nickName2, UID,
		  			View_Account, View_Pwd,"",event, adddevice_time,null);
		  	devInfo.is_pushoff=cursor.getInt(13);
		  	devInfo.pushoff_device_time = cursor.getInt(14);

			if(nickName!=null){
				nickName.value =devInfo.nickName;
			}
			LogHelper.d(getClass().getSimpleName(),"数据库中设备：+  nickName" + devInfo.nickName+ "  UID:" + devInfo.UID+ "  adddevice_time:" + devInfo.adddevice_time);
			if(devInfo.UID.equals(uid)){
				ret = true;
				break;
			}
		 }
		 cursor.close();
		}
		 return ret;
	}
	/**
	 * Linear scan by UID; it keeps repeated search replies from adding the same gateway twice.
	 */
	boolean hasContain(String uid){
		for(LanSearchResult info:mList){
			if(info.UID.equals(uid))
				return true;
		}
		return false;
	}
	/**
	 * Adds a raw search result with no gateway check or duplicate check, unlike the handler path,
	 * and without refreshing the adapter.
	 */
	public void callBackSearchResultData(int cameraType, String strMac,
			String strName, String strDeviceID, String strIpAddr, int port) {
		LogHelper.i("IOTCamera", "have resouce.  IPAddress = " + strIpAddr
				+ ", DeviceID = " + strDeviceID + ", strMac = " + strMac
				+ ", prot = " + port);

		mList.add(new LanSearchResult(strIpAddr, StringUtils.replaceStr(strDeviceID, "-", ""), strMac, port));
	}

	/**
	 * Passes the login screen's result up as the host activity's own result only when both the
	 * request code and the result code are 101.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogHelper.d(getClass().getSimpleName(),"requestCode =" + requestCode  + "resultCode =" +resultCode);
		if(101==requestCode){
			if(101==resultCode){
				getActivity().setResult(resultCode, data);
			}
		}
	}
	@Override
	public void onStop() {
		if(mDeviceSerachHelper!=null){
			mDeviceSerachHelper.StopListen();
		}
		super.onStop();
	}
	
	/**
	 * Created in `onCreateView`, so messages are handled on the main thread and can touch views
	 * directly.
	 */
	class SearchResultHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Each message carries at most one result. It is flagged as stored via the database
			// and as a gateway when its Zigbee-mode flag is 1, and only new gateways join `mList`.
			case SEARCHLAN_SUCCESS:
				LogHelper.d("deviceinfo", "Search device in lan -- End. listSize = "+mList.size());
				if (SettingP2PFragment.this.isAdded()){
					LanSearchResult  mLanSearchResult = (LanSearchResult)msg.obj;
					if(mLanSearchResult!=null){
						LogHelper.d("deviceinfo", "Search device in lan mLanSearchResult= "+mLanSearchResult.UID+"    mLanSearchResult.getFgSupportZibeeMode()="+mLanSearchResult.getFgSupportZibeeMode());
						mLanSearchResult.isCheck = checkCameraUid(mLanSearchResult.UID, null);
						mLanSearchResult.isGateway=mLanSearchResult.getFgSupportZibeeMode()==1?true:false;
						if(!hasContain(mLanSearchResult.UID)&&mLanSearchResult.isGateway)
							mList.add(mLanSearchResult);
					}
				isSearching = false;
				if(mList.size() > 0){
					// The whole list is handed to the adapter on every success message, not just
					// the new entry.
					mSerachLanDeivceAdapter.addAll(mList);
					data_suggest_tv.setVisibility(View.GONE);
					lv_deivce_list.setVisibility(View.VISIBLE);
				}else{
					data_suggest_tv.setText(getResources().getString(R.string.no_search_camera));
					data_suggest_tv.setVisibility(View.VISIBLE);
				}
			}
			break;
			// A failed search shows the same "no device found" text as an empty result.
			case SEARCHLAN_ERROR:
				isSearching = false;
				if (SettingP2PFragment.this.isAdded()){
					data_suggest_tv.setText(getResources().getString(R.string.no_search_camera));
					data_suggest_tv.setVisibility(View.VISIBLE);
				}
				break;
			// A network failure shows the network-check prompt; the text is only touched while the
			// fragment is attached.
			case HANDLER_MESSAGE_NETWORKERROR_MSG:
				isSearching = false;
				if (SettingP2PFragment.this.isAdded()){
					data_suggest_tv.setText(getResources().getString(R.string.sure_network_ok));
					data_suggest_tv.setVisibility(View.VISIBLE);
				}
				break;
			}
			super.handleMessage(msg);
		}
	}
}
