/*
 * Lists the users of one fingerprint lock sensor and lets each be renamed. The sensor comes from
 * the "device" intent extra. Each onResume clears the user list, requests the lock's user records
 * for the current gateway UID when the sensor type is 0x21, and registers a FingerprintDispatcher
 * callback. The callback collects one record per user ID until the isLast signal, then posts a
 * message so the handler sorts the list and gives it to the adapter. Swiping a row shows a single
 * rename item; a successful rename clears the list and fetches it again.
 */
package com.sylato.calvanix;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.callback.FingerprintListener;
import com.calvanix.manager.FingerprintDispatcher;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.FingerprintLockPushEvent;
import com.sylato.calvanix.util.ColorUtil;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.util.dpUtils;
import com.sylato.calvanix.view.LockUserAdapter;
import com.sylato.calvanix.view.SlidingMenu;
import com.sylato.calvanix.view.SlidingMenuCreator;
import com.sylato.calvanix.view.SlidingMenuItem;
import com.sylato.calvanix.view.SlidingMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FingerLockUserManagementActivity extends BaseActivity implements OnClickListener{
	
	private SlidingMenuListView user_lv;
	/**
	 * Shared by the dispatcher callback, which appends records, and the handler, which sorts it
	 * and passes it to the adapter; it is cleared in onResume and after a successful rename.
	 */
	private List<FingerprintLockPushEvent> mFingerLockLogcatList=new ArrayList<FingerprintLockPushEvent>();
	private AVIOCTRLDEFs.sSensorInfoType device;
	/**
	 * Message code for "record list complete"; rename success and failure use the literal codes
	 * 1117 and 1118 in the same handler.
	 */
	public final int GET_FINGER_LOCAK_LOGCAT_SUCCESS=1116;
	private Dialog mAlertDialog;
	private ImageView left_iv;
	private String mFingerLockName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		setContentView(R.layout.finger_lock_user);
        // The sensor read here is used in onResume, whose type byte decides whether user records
        // are requested.
        device = (AVIOCTRLDEFs.sSensorInfoType) getIntent().getExtras()  
        .get("device"); 
        
        initView();
        
	}

	public void initView() {
		left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		TextView title=(TextView) findViewById(R.id.title);
		title.setText(getString(R.string.lock_user_setting));
		user_lv=(SlidingMenuListView) findViewById(R.id.user_lv);
		// mLockUserAdapter is built by a field initializer, which runs before onCreate, so it is
		// non-null here.
		user_lv.setAdapter(mLockUserAdapter);
		// The creator adds exactly one menu item, which the click listener below sees as index 0
		// and maps to renaming.
		SlidingMenuCreator creator = new SlidingMenuCreator() {

			@Override
			public void create(SlidingMenu menu) {
				// create "rename" item
				SlidingMenuItem rename_item = new SlidingMenuItem(getApplicationContext());
				rename_item.setBackground(ColorUtil.getSkinColorDrawable());
				rename_item.setWidth(dpUtils.dp2px(FingerLockUserManagementActivity.this, 70));
				rename_item.setTitle(R.string.tx_rename);
				rename_item.setTitleSize(15);
				rename_item.setTitleColor(Color.WHITE);
				// The item is 46dp tall on normal screens and 66dp when
				// CalvaNixApplication.isLargeScreen is set.
				if(!CalvaNixApplication.isLargeScreen)
					rename_item.setHeight(dpUtils.dp2px(FingerLockUserManagementActivity.this, 46));
				else
					rename_item.setHeight(dpUtils.dp2px(FingerLockUserManagementActivity.this, 66));
				menu.addMenuItem(rename_item);

			}
		};
		user_lv.setMenuCreator(creator);
		user_lv.setOnMenuItemClickListener(new SlidingMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(final int position, SlidingMenu menu, int index) {

				// Rejects positions outside the list, for example when a tap arrives after
				// onResume has cleared the list.
				if (position < 0 || position >= mFingerLockLogcatList.size()) {
					return;
				}
				FingerprintLockPushEvent curData = mFingerLockLogcatList.get(position);
				switch(index) {

				case 0:
					showReNameDialog(curData);
					break;
				default:
				}
			}
		});
		
		RelativeLayout root_rl = (RelativeLayout) findViewById(R.id.root_rl);

		// Version suffix "25" swaps the standard header for the alternate header and bottom bar;
		// its three buttons open MainEyedotAppActivity with START_ACTIVITY values 1, 2 and 4.
		if (CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
			root_rl.setBackgroundResource(R.drawable.bg);
			findViewById(R.id.head_ll).setVisibility(View.GONE);
			findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);
			setViewState((TextView) findViewById(R.id.eyedothead_gateway_name_tv), (ImageView) findViewById(R.id.message_noread_reddot_img));
			((TextView) findViewById(R.id.eyedothead_gateway_name_tv)).setText(DataCenterManager
					.getInstance().getGatewayName());
			findViewById(R.id.newer_next_step_tv).setVisibility(View.GONE);
			findViewById(R.id.eyedothead_setting_img).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FingerLockUserManagementActivity.this, MainEyedotAppActivity.class);  
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);  
					intent.putExtra("START_ACTIVITY", 1); 
					startActivity(intent);
					// Together with FLAG_ACTIVITY_NO_ANIMATION, this suppresses the transition in
					// both directions.
					overridePendingTransition(0, 0);
				}
			});
			findViewById(R.id.eyedothead_info_img).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FingerLockUserManagementActivity.this, MainEyedotAppActivity.class);  
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);  
					intent.putExtra("START_ACTIVITY", 2); 
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			
			findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FingerLockUserManagementActivity.this, MainEyedotAppActivity.class);  
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);  
					intent.putExtra("START_ACTIVITY", 4); 
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			findViewById(R.id.newer_back_tv).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.VISIBLE);
			findViewById(R.id.contentview_ll).setBackgroundColor(getResources().getColor(R.color.newer_bg_forty_percent_black));
		}
		else{
			root_rl.setBackgroundColor(getResources().getColor(R.color.white));
			findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
			findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View arg0) {
		// Only left_ll is registered with this listener; the header buttons use their own
		// anonymous listeners.
		switch (arg0.getId()) {
		case R.id.left_ll:
			finish();
			break;
		default:
			break;
		}
		
	}
	@Override
	protected void onResume() {
		
		super.onResume();
		// Clearing first means records fetched on an earlier visit do not linger alongside the new
		// response.
		mFingerLockLogcatList.clear();

		// Other sensor types send no request, so the list stays empty and the adapter is not given
		// new data.
		if(device.getbSensorType()==(byte) 0x21)
		{
			ChannelManagement.getInstance().getFingerLockLogcat(DataCenterManager.currentGatewayInfo.UID);
		}
		setcallback();
	}

	private void setcallback() {
		FingerprintDispatcher.getInstance().setCallback(new FingerprintListener() {

			@Override
			public void onFingerprintEvent(FingerprintLockPushEvent event) {
				
			}

			@Override
			public void onFingerprintResult(FingerprintLockPushEvent event, int userNameLength, int index, boolean isLast) {
			
				// A false isLast carries one user record; the list gains one entry per distinct
				// user ID, so a record repeated by the gateway is dropped. A true isLast marks the
				// end of the list and only then is it sorted and handed to the adapter.
				if(!isLast){
					boolean flag=true;
					for(int i = 0;i < mFingerLockLogcatList.size();i++)
					{
						// Example: records with IDs 3, 5, 3 followed by isLast leave two entries,
						// 3 and 5.
						if(event.getWuserID() == mFingerLockLogcatList.get(i).getWuserID())
						{
							flag=false;
							break;
						}
					}
					if(flag){
					mFingerLockLogcatList.add(event);
					}
				}else{
					// The record that arrives with isLast is not added; it only triggers the sort
					// and the adapter update.
					mHandeler.sendEmptyMessage(GET_FINGER_LOCAK_LOGCAT_SUCCESS);
				}

			}

			@Override
			public void onFingerprintEnabled(boolean result) {
				// A true result is shown as an edit success and makes the handler fetch the list
				// again.
				if (result) {
					mHandeler.sendEmptyMessage(1117);
				} else {
					mHandeler.sendEmptyMessage(1118);
				}
			}
		});
		
	}
	private LockUserAdapter mLockUserAdapter=new LockUserAdapter(this);
	/**
	 * Created without a Looper argument, the handler is bound to the looper of the thread that
	 * constructs the activity, so adapter updates and toasts run there.
	 */
	Handler mHandeler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_FINGER_LOCAK_LOGCAT_SUCCESS:
				// Sorting relies on FingerprintLockPushEvent being Comparable; its compareTo
				// defines the display order.
				Collections.sort(mFingerLockLogcatList);
				mLockUserAdapter.setData(mFingerLockLogcatList);
				break;
			case 1117:
				ToastUtils.show(FingerLockUserManagementActivity.this, R.string.edit_success,
						Toast.LENGTH_SHORT);
				// Clearing and re-requesting lets the renamed user come back through the callback
				// under its new name.
				mFingerLockLogcatList.clear();
				ChannelManagement.getInstance().getFingerLockLogcat(DataCenterManager.currentGatewayInfo.UID);
				break;
			case 1118:
				ToastUtils.show(FingerLockUserManagementActivity.this, R.string.edit_failure,
						Toast.LENGTH_SHORT);
				break;
			}
		};
	};
	/**
	 * Opens a dialog prefilled with the user's current name; the dialog cannot be dismissed by
	 * touching outside it.
	 */
	public void showReNameDialog(final FingerprintLockPushEvent data) {
		mAlertDialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
		LayoutInflater inflater = mAlertDialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.item_gateway_name_change, null);
		mAlertDialog.setCanceledOnTouchOutside(false);
		mAlertDialog.setContentView(view);
		TextView title = (TextView) view.findViewById(R.id.setting_title_tv);
		title.setText(getString(R.string.tx_rename));
		final EditText gateway_name_et = (EditText) view.findViewById(R.id.gateway_name_et);
		final TextView name_change_cancel = (TextView) view.findViewById(R.id.name_change_cancel);
		final TextView name_change_ok = (TextView) view.findViewById(R.id.name_change_ok);
		gateway_name_et.setText(data.getcLockUserName());
		name_change_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				mFingerLockName = gateway_name_et.getText().toString().trim();

				// Trimming happens first, so input of only spaces becomes "" and is rejected here.
				if (mFingerLockName.length() == 0 || StringUtils.isEmpty(mFingerLockName)) {
					getHelper().showMessage(R.string.tips_camera_name);
				} else if (mFingerLockName.getBytes().length >= 32) {
					getHelper().showMessage(R.string.tips_camera_name_length);
				} else {
					// The sensor index, user type and user ID identify the lock user; success or
					// failure comes back via onFingerprintEnabled as message 1117 or 1118.
					ChannelManagement.getInstance().setFingerLockName(DataCenterManager.currentGatewayInfo.UID,
							data.getCsensorIndex(), data.getCuserType(), data.getWuserID(), mFingerLockName);
					// The dialog closes only after a valid name is sent; after a rejected name it
					// stays open with the hint message.
					mAlertDialog.dismiss();
				}
			}
		});

		name_change_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
				mAlertDialog = null;
			}
		});

		mAlertDialog.show();

	}

}
