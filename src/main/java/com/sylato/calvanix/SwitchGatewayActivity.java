/*
 * Lists the locally saved gateways and lets the user pick which one is current, or rename, inspect
 * or delete a gateway from a swipe menu on each row. Two pieces of state tie it together:
 * mGatewayList, which the adapter reads directly, and the static
 * DataCenterManager.currentGatewayInfo, which decides the check mark and which branch each action
 * takes. A switch first updates the database row, channels and push accounts on the UI thread.
 * GatewaySwitchTask then saves the old manager, makes the chosen gateway current and loads its
 * manager in the background. Afterwards it notifies mReConnectionListens and finishes with result
 * 3. Deleting the current gateway switches to the first remaining row, or finishes with result 5
 * when none are left.
 */
package com.sylato.calvanix;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.bravinix.ObjectFileStore;
import com.calvanix.manager.LoginDeviceDispatcher;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.db.DataBaseHelper;
import com.sylato.db.DatabaseManager;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.fragment.HomeFragment;
import com.sylato.calvanix.util.ColorUtil;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.PreferenceUtil;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.util.dpUtils;
import com.sylato.calvanix.view.SlidingMenu;
import com.sylato.calvanix.view.SlidingMenuCreator;
import com.sylato.calvanix.view.SlidingMenuItem;
import com.sylato.calvanix.view.SlidingMenuListView;
import com.calmedor.PushAccountManager;

import java.util.ArrayList;
import java.util.List;

public class SwitchGatewayActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Filled only by initData, newest first. Positions from the list view callbacks index straight
	 * into it, so every change must be followed by notifyDataSetChanged on the adapter.
	 */
	private List<DeviceInfo> mGatewayList = new ArrayList<DeviceInfo>();
	private SlidingMenuListView gateway_lv;
	private GatewayAdapter2 mSwitchGatewayAdapter;

	private boolean changed = false;
	/**
	 * On large screens the views may be built on the first configuration change rather than in
	 * onCreate. Until then onResume must not touch gateway_lv.
	 */
	private boolean hasSetUpAllView;//大屏幕情况下标记界面是否设置完成
	
	/**
	 * Installed through the static field mReConnectionListens. reConnection is called after a
	 * switch completes; removeGateway is called only when a gateway other than the current one is
	 * deleted.
	 */
	public interface ReConnectionListens {
		public void reConnection();

		public void removeGateway(DeviceInfo gateinfo);//通知设备管理界面删除网关
	}

	private Handler mHandler;

	@Override
	protected void onResume() {
		super.onResume();

		// Rebuilds the list and adapter from the database every time the activity comes back to
		// the foreground, so rows reflect what other screens stored meanwhile.
		if(!CalvaNixApplication.isLargeScreen || hasSetUpAllView){
			initData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * Static, so it is shared by every instance of this activity. When it is null a switch still
	 * runs, but the activity neither sets a result nor finishes, and deleting a non-current
	 * gateway is not reported.
	 */
	public static ReConnectionListens mReConnectionListens;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so that the inflated layout picks it up.
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());

		setContentView(R.layout.activity_switch_gateway);

		//大屏幕固定横屏
		if(CalvaNixApplication.isLargeScreen){
			
			// Large screens are locked to landscape. With a gravity sensor and not yet in landscape,
			// onCreate stops here and the orientation change that follows builds the views in
			// onConfigurationChanged.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if(MainActivity.IS_HAVE_GRAVITY_SENSOR){
				if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
					return;
				}
				// A large screen without a gravity sensor leaves the flag false here. initView
				// then loads the data itself, and onResume skips reloading.
				hasSetUpAllView = true;
			}
		}
		initView();

	}

	private ImageView left_iv;
	/**
	 * Wires the title, the swipe menu, the row and header click handlers, and one of two header
	 * variants. It loads data only when there is no gravity sensor; otherwise onResume or
	 * onConfigurationChanged does it.
	 */
	private void initView() {

		left_iv = (ImageView) this.findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		gateway_lv = (SlidingMenuListView) findViewById(R.id.gateway_lv);
		// 设置Item在滑动后的菜单集合及事件监听

		this.findViewById(R.id.left_ll).setOnClickListener(this);
		TextView title_tv=(TextView)this.findViewById(R.id.title);
		title_tv.setText(getString(R.string.tx_edit_gateway));
		// Every row gets the same three items, and their order sets the index seen in
		// onMenuItemClick: 0 rename, 1 details, 2 delete. Each is 70 dp wide; at density 2.0,
		// dp2px(70) gives 140 px. Height is 45 dp normally and 65 dp on large screens.
		SlidingMenuCreator creator = new SlidingMenuCreator() {

			@Override
			public void create(SlidingMenu menu) {
				SlidingMenuItem edit_item = new SlidingMenuItem(
						getApplicationContext());
				Drawable drawable=ColorUtil.getSkinColorDrawable();
				edit_item.setBackground(drawable);
				edit_item.setWidth(dp2px(70));
				edit_item.setTitle(R.string.tx_rename);
				edit_item.setTitleSize(15);
				edit_item.setTitleColor(Color.WHITE);
				if(!CalvaNixApplication.isLargeScreen){
					edit_item.setHeight(dpUtils.dp2px(getApplicationContext(), 45));
				}else{
					edit_item.setHeight(dpUtils.dp2px(getApplicationContext(), 65));
				}
				menu.addMenuItem(edit_item);

				SlidingMenuItem views_item = new SlidingMenuItem(
						getApplicationContext());
				views_item.setBackground(new ColorDrawable(ColorUtil.getDetailColor()));
				views_item.setWidth(dp2px(70));
				views_item.setTitle(R.string.tx_details);
				views_item.setTitleSize(15);
				views_item.setTitleColor(Color.WHITE);
				if(!CalvaNixApplication.isLargeScreen){
					views_item.setHeight(dpUtils.dp2px(getApplicationContext(), 45));
				}else{
					views_item.setHeight(dpUtils.dp2px(getApplicationContext(), 65));
				}
				menu.addMenuItem(views_item);

				SlidingMenuItem del_item = new SlidingMenuItem(
						getApplicationContext());
				del_item.setBackground(new ColorDrawable(Color.rgb(0xff, 0x00,
						0x00)));
				del_item.setWidth(dp2px(70));
				del_item.setTitle(R.string.del_tx);
				del_item.setTitleSize(15 );
				del_item.setTitleColor(Color.WHITE);
				if(!CalvaNixApplication.isLargeScreen){
					del_item.setHeight(dpUtils.dp2px(getApplicationContext(), 45));
				}else{
					del_item.setHeight(dpUtils.dp2px(getApplicationContext(), 65));
				}
				menu.addMenuItem(del_item);
			}
		};
		gateway_lv.setMenuCreator(creator);
		gateway_lv
				.setOnMenuItemClickListener(new SlidingMenuListView.OnMenuItemClickListener() {

					@Override
					public void onMenuItemClick(int position, SlidingMenu menu,
							int index) {
						switch (index) {
						case 0:
							showNameDialo(position);
							break;
						case 1:

							DeviceInfo gatewayInfo = mGatewayList
									.get(position);

							// If the tapped row is the current gateway and it is online, the
							// extras come from the live current-gateway object; otherwise they
							// come from the row read from the database. Both paths open
							// NetgateInfoSettingActivity with request code 2 and liveViewGoSetting
							// false.
							if (DataCenterManager.currentGatewayInfo != null
									&& !DataCenterManager.currentGatewayInfo.offline
									&& gatewayInfo.UID
											.equals(DataCenterManager.currentGatewayInfo.UID)) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("dev_uid",
										DataCenterManager.currentGatewayInfo.UID);
								bundle.putString("view_acc",
										DataCenterManager.currentGatewayInfo.viewAccount);
								bundle.putString("view_pwd",
										DataCenterManager.currentGatewayInfo.viewPassword);
								bundle.putString("dev_nickName",
										DataCenterManager.currentGatewayInfo.nickName);
								bundle.putInt("saveIndex",
										DataCenterManager.currentGatewayInfo.saveIndex);
								bundle.putInt("roomIndex",
										DataCenterManager.currentGatewayInfo.roomIndex);
								intent.putExtras(bundle);
								intent.putExtra("liveViewGoSetting", false);
								intent.setClass(SwitchGatewayActivity.this,
										NetgateInfoSettingActivity.class);
								SwitchGatewayActivity.this.startActivityForResult(
										intent, 2);
							} else {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("dev_uid", gatewayInfo.UID);
								bundle.putString("view_acc",
										gatewayInfo.viewAccount);
								bundle.putString("view_pwd",
										gatewayInfo.viewPassword);
								bundle.putString("dev_nickName",
										gatewayInfo.nickName);
								bundle.putInt("saveIndex", gatewayInfo.saveIndex);
								bundle.putInt("roomIndex", gatewayInfo.roomIndex);
								intent.putExtras(bundle);
								intent.putExtra("liveViewGoSetting", false);
								intent.setClass(SwitchGatewayActivity.this,
										NetgateInfoSettingActivity.class);
								SwitchGatewayActivity.this.startActivityForResult(
										intent, 2);
							}
							break;
						case 2:
							showDelDialog(position);
							break;
						}

					}
				});
		gateway_lv
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 注意，判断开关
						if (!gateway_lv.isOpen()) {
							final DeviceInfo gatewayInfo = mGatewayList
									.get(position);// 切换网关id

							// 若要切换的网关，和当前网关不是同一个，则切换网关
							if (gatewayInfo != null) {
								// Tapping the current gateway does nothing. A different gateway,
								// or any gateway when none is current, first goes through the
								// confirmation dialog.
								if (DataCenterManager.currentGatewayInfo == null
										|| !gatewayInfo.UID
												.equals(DataCenterManager.currentGatewayInfo.UID)) {
									
									showCommitDialog(gatewayInfo);
									
								}
							}

						}
					}
				});
		
		//网关切换界面顶部Title
		RelativeLayout root_rl=(RelativeLayout)findViewById(R.id.root_rl);
		// When the version suffix is "25", an alternative header is shown. Its buttons open
		// MainEyedotAppActivity without animation, passing START_ACTIVITY 1, 2 or 4. Otherwise a
		// plain white header is used and the bottom title bar is hidden.
		if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
			root_rl.setBackgroundResource(R.drawable.bg);
			findViewById(R.id.head_ll).setVisibility(View.GONE);
			findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.eyedothead_gateway_name_tv)).setText(DataCenterManager.getInstance().getGatewayName());
			setViewState(((TextView)findViewById(R.id.eyedothead_gateway_name_tv)),(ImageView)findViewById(R.id.message_noread_reddot_img));
			findViewById(R.id.eyedothead_setting_img).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent(SwitchGatewayActivity.this,MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 1);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			findViewById(R.id.eyedothead_info_img).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(SwitchGatewayActivity.this,MainEyedotAppActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					i.putExtra("START_ACTIVITY", 2);
					SwitchGatewayActivity.this.startActivity(i);
					SwitchGatewayActivity.this.overridePendingTransition(0, 0);
				}
			});
			findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent(SwitchGatewayActivity.this,MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 4);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			findViewById(R.id.newer_next_step_tv).setVisibility(View.GONE);
			findViewById(R.id.contentview_ll).setBackgroundColor(getResources().getColor(R.color.newer_bg_forty_percent_black));
			findViewById(R.id.newer_back_tv).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.VISIBLE);
		}else{
			root_rl.setBackgroundColor(getResources().getColor(R.color.white));	
			findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
			findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.GONE);
		}

		// Without a gravity sensor the data is loaded here. On small screens onResume loads it
		// again, but initData clears the list first, so rows are not duplicated.
		if (!MainActivity.IS_HAVE_GRAVITY_SENSOR){
			initData(); 
		}


	}

	/**
	 * 确认切换网关对话框
	 * @param gatewayInfo
	 */
	private void showCommitDialog(final DeviceInfo gatewayInfo) {
		// The switch happens only on OK; cancel just dismisses the dialog.
		final Dialog dialog = new Dialog(SwitchGatewayActivity.this,CalvaNixApplication.getInstance().getDialogTheme());
		View view = dialog.getLayoutInflater().inflate(R.layout.dialog_addscenario_commit_, null);
		dialog.setContentView(view);

		TextView titleTv = (TextView) view.findViewById(R.id.sys_title_tv);
		TextView contentTv = (TextView) view.findViewById(R.id.sys_show_tv);
		// Concatenating with an empty string turns the CharSequence from getText into a plain
		// String, so any styling spans are dropped.
		titleTv.setText(""+getText(R.string.tx_switch_gateway));
		contentTv.setText(""+getText(R.string.tx_commit_switch_gateway));
		TextView cancel_view = (TextView) view
				.findViewById(R.id.name_change_cancel);
		TextView ok_view = (TextView) view
				.findViewById(R.id.name_change_ok);
		ok_view.setText(getString(R.string.ok));
		ok_view.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchGateway(gatewayInfo);
				dialog.dismiss();
			}
		});
		cancel_view.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			// Only when no gateway is left: the home screen's password dialog is closed if it is
			// showing, and the preference flags isGo and isSwitch are set to true. The same steps
			// run for the hardware back key in onKeyDown.
			if (mGatewayList.size() == 0) {
				if (HomeFragment.getInstance().mChangePwdDialog != null
						&& HomeFragment.getInstance().mChangePwdDialog
								.isShowing()) {
					HomeFragment.getInstance().mChangePwdDialog.dismiss();
				}
				PreferenceUtil.getInstance().putBoolean("isGo", true);
				PreferenceUtil.getInstance().putBoolean("isSwitch", true);

				Log.i("aaaa", mHandler + "===mHandler");
				if (mHandler != null) {
					mHandler.sendEmptyMessage(1);
				}

			}
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing when position is not below the list size. Both branches delete the database
	 * row, remove the list entry, refresh the adapter and delete the stored manager for that UID.
	 */
	private void removeGateway(int position) {
		if(position < mGatewayList.size()){
		DeviceInfo removeGatewayInfo = mGatewayList.get(position);//删除指定网关
		String removeDelUID = removeGatewayInfo.UID;
		// Deleting the current gateway stops its channel and then all channels, and reports status
		// code 11 for its UID before the references are cleared.
		if(DataCenterManager.currentGatewayInfo != null && removeDelUID.equals(DataCenterManager.currentGatewayInfo.UID) ){//删除当前网关
			if(DataCenterManager.currentGatewayInfo!=null){
				ChannelManagement.getInstance().StopPPPP(DataCenterManager.currentGatewayInfo.UID);
				ChannelManagement.getInstance().StopPPPPAll();
				LoginDeviceDispatcher.getInstance().onStatusDetail(11,DataCenterManager.currentGatewayInfo.UID,true,-1);
			}
			//删除当前网关后当前网关信息置空
			HomeFragment.currentGatewayInfo = null;
			DataCenterManager.currentGatewayInfo = null;
			DatabaseManager dbMgr = new DatabaseManager(this);
			dbMgr.removeDeviceByUID(removeDelUID);
			// The row is removed before autoConectNextGateWay runs, because that method reads the
			// adapter count to choose between switching and finishing.
			mGatewayList.remove(position);
			mSwitchGatewayAdapter.notifyDataSetChanged();//更新ui
			PushAccountManager.getInstance().removeUserAccount(removeDelUID);
			ObjectFileStore.deleteManager(removeDelUID);
			ToastUtils.showShort(this, R.string.del_success);
			
			//删除当前网关自动切换到当前列表顶部第一个网关项，如果没有其他网关则关闭当前界面
			autoConectNextGateWay();
		}else{//删除非当前网关
			// Only this branch notifies the listener and deletes the stored data version; channels
			// and push accounts are left alone.
			if(mReConnectionListens!=null){
                mReConnectionListens.removeGateway(removeGatewayInfo);
			}
			DatabaseManager dbMgr = new DatabaseManager(this);
			dbMgr.removeDeviceByUID(removeDelUID);
			mGatewayList.remove(position);
			mSwitchGatewayAdapter.notifyDataSetChanged();//更新ui
			DataBaseHelper.getInstance(this).delDataVersion(removeDelUID);
			ObjectFileStore.deleteManager(removeDelUID);
			ToastUtils.showShort(this, R.string.del_success);
		}
	}
}


	/**
	 * Picks position 0 of the adapter. For example, with rows [A, B, C] and A current, deleting A
	 * leaves [B, C], and B becomes current. With no rows left, isGo is set, result 5 is returned
	 * and the activity closes.
	 */
	public void autoConectNextGateWay(){
		if(mSwitchGatewayAdapter.getCount() > 0){
			DeviceInfo nextGatewayInfo = (DeviceInfo) mSwitchGatewayAdapter.getItem(0);
			if(nextGatewayInfo !=null ){
				switchGateway(nextGatewayInfo);//切换到相关的网关
				
			}
		}else{
			PreferenceUtil.getInstance().putBoolean("isGo", true);
			setResult(5);
			finish();//关闭当前页面
		}
	}
	
	/**
	 * Writes only the database. The caller updates the in-memory row and current-gateway objects.
	 */
	private void reNameGateway(String uid, String nickName) {

		DatabaseManager dbMgr = new DatabaseManager(this);
		dbMgr.updateGatewayNameByUid(uid, nickName);
		ToastUtils.showShort(this,R.string.edit_success);
	}

	private void switchGateway(DeviceInfo gatewayInfo) {
		//更新网关更新时间
		DatabaseManager gatewayDbMgr = new DatabaseManager(this);
		// The update time is stored in whole seconds: 5,000 ms becomes 5.
		int updateTime = (int) (System.currentTimeMillis() / 1000);
		gatewayDbMgr.updateGatewayUpTimeByUid(gatewayInfo.UID, updateTime);
		
		// Channels change only when there is a different current gateway. After a deletion
		// currentGatewayInfo is null, so only the new push account is added.
		if (DataCenterManager.currentGatewayInfo != null
				&& !gatewayInfo.UID
						.equals(DataCenterManager.currentGatewayInfo.UID)) {
			ChannelManagement.getInstance().StopPPPP(
					DataCenterManager.currentGatewayInfo.UID);
			ChannelManagement.getInstance().StopPPPPAll();
			// The outgoing gateway is reported with status code 7 and false. Its push account is
			// swapped for the new gateway's account.
			LoginDeviceDispatcher.getInstance().onStatusDetail(
					7,
					DataCenterManager.currentGatewayInfo.UID, false, -1);
			PushAccountManager.getInstance().removeUserAccount(
					DataCenterManager.currentGatewayInfo.UID);
			PushAccountManager.getInstance().addUserAccount(
					gatewayInfo.UID);
		} else if (DataCenterManager.currentGatewayInfo == null) {
			PushAccountManager.getInstance().addUserAccount(
					gatewayInfo.UID);
		}

		// The check mark follows DataCenterManager.currentGatewayInfo, which is replaced only
		// later by the task below.
		mSwitchGatewayAdapter.notifyDataSetChanged();
		ToastUtils.showShort(this,R.string.switch_gateway_suc_tip);
		// connectGateway runs on a background thread; onSwitchFinished runs on the UI thread after
		// it.
		new GatewaySwitchTask().execute(gatewayInfo);
	}

	private void showNameDialo(final int positon) {

		final Dialog dialog = new Dialog(SwitchGatewayActivity.this,CalvaNixApplication.getInstance().getDialogTheme());
		View view = dialog.getLayoutInflater().inflate(
				R.layout.item_gateway_name_change, null);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);

		final EditText name_edit = (EditText) view
				.findViewById(R.id.gateway_name_et);
		TextView cancel_view = (TextView) view
				.findViewById(R.id.name_change_cancel);
		TextView ok_view = (TextView) view
				.findViewById(R.id.name_change_ok);
		
		final DeviceInfo gatewayInfo = mGatewayList.get(positon);

		name_edit.setText(gatewayInfo.nickName);
		ok_view.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String nickname = name_edit.getText().toString().trim();
				if (nickname.length() == 0) {
					getHelper().showMessage(R.string.tips_camera_name);
					return;
				}
				// The limit is on encoded bytes, not characters. Android's default charset is
				// UTF-8, so 31 ASCII letters pass, while 11 CJK characters (33 bytes) are
				// rejected.
				byte nameBytes[] = nickname.getBytes();
				
				int len = nameBytes.length;
				if(len >= 32)
				{
					getHelper().showMessage(R.string.tips_camera_name_length);
					return;
				}
				// The current-gateway object can be a different instance from the list row, so it
				// is updated separately when the UIDs match.
				if(gatewayInfo !=null){
					reNameGateway(gatewayInfo.UID, nickname);
					gatewayInfo.nickName = nickname;
				}
				if(DataCenterManager.currentGatewayInfo != null && gatewayInfo.UID.equals(DataCenterManager.currentGatewayInfo.UID)){
					DataCenterManager.currentGatewayInfo.nickName = nickname;
				}
				mSwitchGatewayAdapter.notifyDataSetChanged();
				dialog.dismiss();

				}
			});
		cancel_view.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}

		});
		dialog.show();

	}

	/**
	 * Creates a new adapter on each call and registers every loaded device with ChannelManagement.
	 * The cursor indices used below follow the projection order: 13 is is_pushoff and 14 is
	 * pushoff_device_time.
	 */
	private void initData() {
		mGatewayList.clear();
		mSwitchGatewayAdapter = new GatewayAdapter2();//
		gateway_lv.setAdapter(mSwitchGatewayAdapter);// 初始化Adapter

		DatabaseManager dm = new DatabaseManager(this);
		SQLiteDatabase db = dm.getReadableDatabase();
		// The LIMIT clause rides inside the order-by argument, so the SQL ends in "ORDER BY
		// adddevice_time DESC LIMIT 50". With 60 saved devices, only the 50 most recently added
		// appear.
		Cursor cursor = db
				.query("device",
						new String[] {
								"_id",
								"dev_nickName",
								"dev_uid",
								"dev_name",
								"dev_pwd",
								"view_acc",
								"view_pwd",
								"event_notification",
								"adddevice_time",
								"snapshot",
								"ask_format_sdcard",
								"camera_public",
								"is_harassment","is_pushoff","pushoff_device_time"},
						null, null, null, null, " adddevice_time DESC LIMIT 50 ");	//限制条数

		while (cursor.moveToNext()) {
			long id = cursor.getLong(0);
			String nickName = cursor.getString(1);
			String uid = cursor.getString(2);
			String viewAcc = cursor.getString(5);
			String viewPwd = cursor.getString(6);
			int eventNotification = cursor.getInt(7);
			int adddevice_time = cursor.getInt(8);
			DeviceInfo dInfo = new DeviceInfo(id, uid, nickName, uid, viewAcc,
					viewPwd, "", eventNotification, adddevice_time, null);
			
			dInfo.is_pushoff=cursor.getInt(13);
			dInfo.pushoff_device_time=cursor.getInt(14);
			
			ChannelManagement.getInstance().AddCameraItem(nickName, uid, viewAcc, viewPwd);

			mGatewayList.add(dInfo);
		}
		cursor.close();
		mSwitchGatewayAdapter.notifyDataSetChanged();
	}

	/**
	 * Reads mGatewayList directly and uses the row position as the item id.
	 */
	class GatewayAdapter2 extends BaseAdapter {

		@Override
		public int getCount() {
			return mGatewayList.size();
		}

		@Override
		public Object getItem(int position) {
			return mGatewayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GatewayItemHolder holder = null;
			final DeviceInfo deviceInfo = mGatewayList.get(position);
			if (convertView == null) {
				holder = new GatewayItemHolder();
				convertView = View.inflate(SwitchGatewayActivity.this,
						R.layout.item_switch_gateway, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.gateway_name_tv);
				holder.selectIcon = (ImageView) convertView.findViewById(R.id.cur_select_img);
				holder.dividerView = convertView.findViewById(R.id.fg_iv);
				convertView.setTag(holder);
			} else {
				holder = (GatewayItemHolder) convertView.getTag();
			}

			//大屏幕分割线高度
			if(CalvaNixApplication.isLargeScreen){
				ViewGroup.LayoutParams layoutParams = holder.dividerView.getLayoutParams();
				layoutParams.height = 2;//修改分割线的高度
				
			}

			holder.nameView.setText(deviceInfo.nickName);

			// Every path sets the icon, which matters because recycled rows keep their old state.
			// The matching UID is shown, other rows are gone, and with no current gateway every
			// icon is invisible, keeping its space.
			if (DataCenterManager.currentGatewayInfo != null) {
				if (deviceInfo.UID
						.equals(DataCenterManager.currentGatewayInfo.UID)) {
					holder.selectIcon.setVisibility(View.VISIBLE);
				} else {
					holder.selectIcon.setVisibility(View.GONE);
				}
			}

			// The last row hides its divider; every other row shows it.
			if (position == mGatewayList.size() - 1) {
				holder.dividerView.setVisibility(View.GONE);
			} else {
				holder.dividerView.setVisibility(View.VISIBLE);
			}
			if (DataCenterManager.currentGatewayInfo == null) {
				holder.selectIcon.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		class GatewayItemHolder {
			TextView nameView;
			ImageView selectIcon;
			View dividerView;
		}
	}

	class GatewaySwitchTask extends AsyncTask<DeviceInfo, Object, Void> {

		@Override
		protected Void doInBackground(DeviceInfo... params) {
			connectGateway(params);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			onSwitchFinished(result);
		}

		/**
		 * The existing manager is saved before the current gateway changes, and the new gateway is
		 * made current before loadManager runs. When nothing loads, setManager(null) is used.
		 */
		protected Void connectGateway(DeviceInfo... params) {
			//切换网关时连接当前网关之前先保存当前网管的Manager
			ObjectFileStore.saveManager(DataCenterManager.getInstance());

			DeviceInfo gatewayInfo = params[0];
			DataCenterManager.currentGatewayInfo = gatewayInfo;
			DataCenterManager manager =//重新加载新的网关信息     
					(DataCenterManager) ObjectFileStore.loadManager();
			if (manager != null) {
				DataCenterManager.getInstance().setManager(manager);
			} else {
				DataCenterManager.getInstance().setManager(null);
			}
			LogHelper.d("切换到新的啊网关==>>"+gatewayInfo.UID);
			DataCenterManager.currentGatewayInfo = gatewayInfo;
			return null;
		}

		/**
		 * Result 3 and finish happen only when a listener is installed; otherwise the activity
		 * stays open after the switch.
		 */
		protected void onSwitchFinished(Void result) {
			super.onPostExecute(result);
			if(mReConnectionListens!=null){
				mReConnectionListens.reConnection();
				setResult(3);//网关切换成功
				finish();
			}
		}
	}


	/**
	 * Multiplies by display density; for example, 70 at density 3.0 gives 210 px.
	 */
	private int dp2px(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				value, this.getResources().getDisplayMetrics());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs the same cleanup as the back arrow when the list is empty. The event still goes to
		// super, which handles the back key as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mGatewayList.size() == 0) {
				if (HomeFragment.getInstance().mChangePwdDialog != null
						&& HomeFragment.getInstance().mChangePwdDialog
						.isShowing()) {
					HomeFragment.getInstance().mChangePwdDialog.dismiss();
				}
				PreferenceUtil.getInstance().putBoolean("isGo", true);
				PreferenceUtil.getInstance().putBoolean("isSwitch", true);

				Log.i("aaaa", mHandler + "===mHandler");
				if (mHandler != null) {
					mHandler.sendEmptyMessage(1);
				}

			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 删除对话框
	 * @param posiiton
	 */
	public void showDelDialog(final int posiiton) {
		final Dialog dialog = new Dialog(SwitchGatewayActivity.this,CalvaNixApplication.getInstance().getDialogTheme());
		View view = dialog.getLayoutInflater().inflate(R.layout.dialog_device_del,null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);

		TextView contentTv = (TextView) view.findViewById(R.id.comfirm_del_device_content);
		TextView contentTv2 = (TextView) view.findViewById(R.id.comfirm_del_device_content2);
		TextView contentTv3 = (TextView) view.findViewById(R.id.comfirm_del_device_content3);
		TextView confirmTv = (TextView) view.findViewById(R.id.comfirm_del_device_cancel);
		TextView delTv = (TextView) view.findViewById(R.id.comfirm_del_device_comfirm);

		contentTv.setVisibility(View.GONE);
		contentTv2.setVisibility(View.GONE);
		contentTv3.setVisibility(View.VISIBLE);
		contentTv3.setText(getString(R.string.comfirm_del_device_content4));
		confirmTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		delTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SwitchGatewayActivity.this.removeGateway(posiiton);
				dialog.dismiss();

			}
		});
		dialog.show();
	}
	
	//大屏幕专属
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		//大屏幕适应屏幕方向
		if(CalvaNixApplication.isLargeScreen && !hasSetUpAllView){

			setTheme(CalvaNixApplication.getInstance().getSwitchTheme());

			setContentView(R.layout.activity_switch_gateway);

			initView();
			initData();	
			hasSetUpAllView = true;
		}


	}
	
}
