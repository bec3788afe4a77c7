/*
 * Lets the user teach a gateway the infrared code for each key of one remote-control tab, and
 * rename that tab's custom keys. Setup runs in onCreate, or on a large screen in the first
 * onConfigurationChanged after the forced landscape turn. It reads tabType, tabIndex and isEdit
 * from the intent, then initView wires the list and fillData loads the key names and registers the
 * gateway listeners. Row taps, the row's own controls (through LearnCallBack) and the swipe menu
 * start or stop learning through ChannelManagement. Gateway replies come back through the
 * listeners set in setCallBack, which forward them as numbered messages to mHandler to update
 * mIRKeyList and the adapter. isLearning and currentPosition are the shared state that lets only
 * one key learn at a time.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.sylato.calvanix.view.SlidingMenu;
import com.sylato.calvanix.view.SlidingMenuCreator;
import com.sylato.calvanix.view.SlidingMenuItem;
import com.sylato.calvanix.view.SlidingMenuListView;

import java.util.ArrayList;
import java.util.List;

public class LearnIrCodeActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout root_rl;
	/**
	 * One IRKey per key name, in array order, so a list position is also the key index passed to
	 * the gateway calls.
	 */
	private List<IRKey> mIRKeyList = new ArrayList<IRKey>();
	private SlidingMenuListView ir_code_lv;
	/**
	 * Both stay -1 unless the intent supplies them, and -1 in either closes the screen at startup.
	 * tabType picks the key-name array, and tabIndex is passed with every gateway call.
	 */
	private int tabType=-1;
	private int tabIndex=-1;
	/**
	 * Row being learned or renamed. Both flows share it, so opening the rename dialog moves it
	 * too. It is -1 until the first such action.
	 */
	private int currentPosition=-1;
	/**
	 * Name typed in the rename dialog, held until mHandler hears whether the gateway accepted it.
	 */
	private String tempCusName ="";
	private String[] keyName = null;
	private IRLearnCodeAdapter mIRLearnCodeAdapter;
	/**
	 * True while the gateway is learning the key at currentPosition; the click handlers allow at
	 * most one such key at a time.
	 */
	private boolean isLearning = false;
	/**
	 * Gates the Finish button. It is set once any key is learned, or at once when editing an
	 * existing remote.
	 */
	private boolean isFinish = false;
	private boolean isEdit = false;
	private RelativeLayout title_father;;

    private ChannelManagement mChannelManagement = ChannelManagement.getInstance();
    RemoteControlerCallbackManager mRemoteControlerInfoCallback_Manager =  RemoteControlerCallbackManager.getInstance();
    
	private ImageView left_iv;
	private TextView finish_tv;
	/**
	 * Ensures views are built only once, either in onCreate or in the first
	 * onConfigurationChanged.
	 */
	private boolean hasSetUpAllView=false;
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		setContentView(R.layout.activity_learn_ir_code);
		// On large screens with a gravity sensor that are not yet landscape, setup is skipped here.
		// onConfigurationChanged does it once, after the forced landscape rotation.
		if(CalvaNixApplication.isLargeScreen)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//固定横屏
			if(MainActivity.IS_HAVE_GRAVITY_SENSOR && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
				return;
		}
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		tabType = getIntent().getIntExtra("tabType", -1);
		tabIndex = getIntent().getIntExtra("tabIndex", -1);
		
		// Every later step needs both values, so the screen closes at once when either is missing.
		if(tabType ==-1 || tabIndex ==-1 ){
			ToastUtils.showShort(this, R.string.abnormal_data);
			finish();
			return;
		}
		LogHelper.d("tabType ="+tabType+"     tabIndex ="+tabIndex+"  isEdit="+isEdit);
		hasSetUpAllView = true;
		initView();
		fillData();
	}
	private void initView() {
		root_rl = (LinearLayout) findViewById(R.id.root_rl2);
		title_father= (RelativeLayout) findViewById(R.id.title_father);
		// A version suffix of "25" selects the eyedot-style header showing the gateway name over a
		// background image; any other value shows the plain title head on white.
		if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25"))
		{
			root_rl.setBackgroundResource(R.drawable.bg);	
			TextView gatewayname_tv = (TextView) findViewById(R.id.eyedothead_gateway_name_tv);
			gatewayname_tv.setText(DataCenterManager.getInstance().getGatewayName());
			title_father.setBackgroundColor(getResources().getColor(R.color.transparent));
			findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.title_head).setVisibility(View.GONE);
		}else
		{
			findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
			findViewById(R.id.title_head).setVisibility(View.VISIBLE);
			root_rl.setBackgroundColor(getResources().getColor(R.color.white));
		}
		ir_code_lv = (SlidingMenuListView)findViewById(R.id.ir_code_lv);
		left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		finish_tv = (TextView) findViewById(R.id.finish_tv);
		// Each header button opens MainEyedotAppActivity with a different START_ACTIVITY value and
		// no transition animation.
		findViewById(R.id.eyedothead_setting_img).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent itent = new Intent(LearnIrCodeActivity.this, MainEyedotAppActivity.class);
				itent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				itent.putExtra("START_ACTIVITY", 1);
				startActivity(itent);
				overridePendingTransition(0, 0);
			}
		});
		findViewById(R.id.eyedothead_info_img).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent itent = new Intent(LearnIrCodeActivity.this, MainEyedotAppActivity.class);
				itent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				itent.putExtra("START_ACTIVITY", 2);
				startActivity(itent);
				overridePendingTransition(0, 0);
			}
		});
		findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent itent = new Intent(LearnIrCodeActivity.this, MainEyedotAppActivity.class);
				itent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				itent.putExtra("START_ACTIVITY", 4);
				startActivity(itent);
				overridePendingTransition(0, 0);
			}
		});
		
		TextView title_tv = (TextView) findViewById(R.id.title);
		title_tv.setText(getString(R.string.learn_ir_tip2));
		// Builds the single red swipe action shown behind each row, 70dp wide.
		SlidingMenuCreator creator = new SlidingMenuCreator() {		
			@Override
			public void create(SlidingMenu menu) {
				SlidingMenuItem delItem = new SlidingMenuItem(getApplicationContext());
				delItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0x00)));
				delItem.setWidth(dpUtils.dp2px(LearnIrCodeActivity.this, 70));
				delItem.setTitle(R.string.learn_ir_tip3);
				delItem.setTitleSize(15);
				delItem.setTitleColor(Color.WHITE);
				// Height is 45dp, or 65dp on large screens.
				if(!CalvaNixApplication.isLargeScreen)
				delItem.setHeight(dpUtils.dp2px(getApplicationContext(), 45));
				else
				delItem.setHeight(dpUtils.dp2px(getApplicationContext(), 65));
				menu.addMenuItem(delItem);
			}
		};
		ir_code_lv.setMenuCreator(creator);
		ir_code_lv.setOnMenuItemClickListener(new SlidingMenuListView.OnMenuItemClickListener() {			
			@Override
			public void onMenuItemClick(final int position, SlidingMenu menu, int index) {
				// The creator adds only one menu item, so index 0 is the only case that acts.
				switch (index) {
				case 0:
					// Unlike a plain tap, this works on rows already learned and while another row
					// is learning. The running session is stopped and its row set to state 3, then
					// the chosen row starts in state 1, even if it is the same row.
					if(isLearning){
						mChannelManagement.stopLearnRemoteControlerKeyInfo(DataCenterManager.currentGatewayInfo.UID, tabIndex, currentPosition);
	                 	isLearning = false;
	                	mIRLearnCodeAdapter.changeUi(currentPosition,3);
	                 	currentPosition= position;
	                	mChannelManagement.learnRemoteControlerKeyInfo(DataCenterManager.currentGatewayInfo.UID, tabIndex, position);
	                	mIRLearnCodeAdapter.changeUi(position,1);
		                isLearning = true;
					}else{
						currentPosition= position;
	                	mChannelManagement.learnRemoteControlerKeyInfo(DataCenterManager.currentGatewayInfo.UID, tabIndex, position);
		                isLearning = true;
	                	mIRLearnCodeAdapter.changeUi(position,1);
						LogHelper.tipOutPut(this.getClass().getSimpleName(), "ReLearn = "+position);
					}					
					break;

				default:
					break;
				}
				
			}
		});
		ir_code_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Taps are ignored while a swipe menu is open. While learning, tapping the
				// learning row stops it (state 3), and any other row only shows a warning.
				// Otherwise a row with learningPhase 2 shows a warning, and any other row starts
				// learning in state 1.
				if(!ir_code_lv.isOpen()){
					LogHelper.tipOutPut(this.getClass().getSimpleName(), "Learn = "+position);
					if(isLearning){
						if(currentPosition==position){
							mChannelManagement.stopLearnRemoteControlerKeyInfo(DataCenterManager.currentGatewayInfo.UID, tabIndex, position);
		                 	isLearning = false;
		                	mIRLearnCodeAdapter.changeUi(position,3);
						}else{
							ToastUtils.showShort(LearnIrCodeActivity.this, R.string.learn_ir_tip7);
						}
					}else{
						if(isLearning){
							ToastUtils.showShort(LearnIrCodeActivity.this, R.string.learn_ir_tip4);
						}else{
							if(mIRKeyList.get(position).learningPhase == 2){
								ToastUtils.showShort(LearnIrCodeActivity.this, R.string.learn_ir_tip5);
							}else{
								currentPosition= position;
			                	mChannelManagement.learnRemoteControlerKeyInfo(DataCenterManager.currentGatewayInfo.UID, tabIndex, position);
			                	mIRLearnCodeAdapter.changeUi(position,1);
		                		isLearning = true;
							}
						}
					}
				}
			}
		});
		findViewById(R.id.left_ll).setOnClickListener(this);
		finish_tv.setOnClickListener(this);
	}

	/**
	 * Any tabType outside 0 to 7 leaves keyName null, and the loops below then build an empty
	 * list.
	 */
	private void fillData() {
		if(tabType == 0){
			keyName = getResources().getStringArray(R.array.air_condition_key_name);
		}else if(tabType ==2){
			keyName = getResources().getStringArray(R.array.tv_key_name);
		}else if(tabType ==3){
			keyName = getResources().getStringArray(R.array.music_key_name);
		}else if(tabType == 4){
			keyName = getResources().getStringArray(R.array.projector_key_name);
		}else if(tabType == 1 ){
			keyName = getResources().getStringArray(R.array.dvd_key_name);
		}else if(tabType == 5){
			keyName = getResources().getStringArray(R.array.air_purifier_key_name);
		}else if(tabType == 6){
			keyName = getResources().getStringArray(R.array.other_key_name);
		}else if(tabType == 7){
			keyName = getResources().getStringArray(R.array.Television_key_name);
		
		}
		
		// The adapter gets mLearnCallBack, so its row controls reach learnKey and setCusKeyName.
		mIRLearnCodeAdapter = new IRLearnCodeAdapter(this, mLearnCallBack);
		ir_code_lv.setAdapter(mIRLearnCodeAdapter);
		// Types 0 and 7 are the only ones with renamable rows: 4 and 5, or 13 and 14, as
		// checkCustomKey and message 997 assume.
		if(tabType == 0 ||tabType ==7 ){
			mIRLearnCodeAdapter.setCustomKey(true,tabType);
		}
				// A new remote starts with every key unlearned. Editing shows the names at once
				// and allows Finish without learning. It then asks the gateway for the stored key
				// info, and the reply rebuilds the list through message 997.
				if(!isEdit){
					for (int i = 0; keyName != null && i < keyName.length; i++) {
						mIRKeyList.add(new IRKey(i,keyName[i]));
					}
					mIRLearnCodeAdapter.setData(mIRKeyList);
					setCallBack(true);
				}else{
					for (int i = 0; keyName != null && i < keyName.length; i++) {
						mIRKeyList.add(new IRKey(i,keyName[i]));
					}
					mIRLearnCodeAdapter.setData(mIRKeyList);
					isFinish = true;
					setCallBack(false);
					ChannelManagement.getInstance().getRemoteControlerKeyInfo(DataCenterManager.currentGatewayInfo.UID, tabIndex);
				}
		}
		
		/**
		 * The listener captures isNewKeys, and onKeyInfo acts only when it is false. Each reply is
		 * forwarded to mHandler, which was created with the activity and so handles messages on
		 * the main thread, where list and view changes belong.
		 */
		private void setCallBack(final boolean isNewKeys) {
        mRemoteControlerInfoCallback_Manager.setCallback(new RemoteControlListener() {

			@Override
			public void onMuteChanged(boolean ret) {
				
			}

			@Override
			public void onTimerChanged(boolean ret) {
				
			}

			@Override
			public void onLearnChanged(boolean ret) {
				
			}

			@Override
			public void onKeyInfo(RemoteControlerKeyInfo info, boolean isLast) {
				// The clear is issued before message 997 is sent. Both reach the main thread's
				// queue in that order, or the clear runs at once when already on that thread.
				// Either way 997 refills an empty list instead of appending to the names fillData
				// added.
				if(!isNewKeys){
					if(info != null){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mIRKeyList.clear();
								mIRLearnCodeAdapter.notifyDataSetChanged();
							}
						});
						mRemoteControlerKeyInfo = info;
						mHandler.sendEmptyMessage(997);
					}else{
						// A null reply counts as an error only when no key info has arrived before
						// it.
						if(mRemoteControlerKeyInfo == null)
							mHandler.sendEmptyMessage(1997);
					}
				}
			}
		
			@Override
			public void onDeviceChanged(RoomDeviceInfo info, boolean isLast) {
				
			}

			@Override
			public void onModeChanged(boolean ret) {
				
			}

			@Override
			public void onPowerChanged(boolean ret) {
				
			}

			@Override
			public void onKeyCode(int keyCode) {
				
			}

			@Override
			public void onSwitchChanged(boolean ret) {
				
			}

			@Override
			public void onLockChanged(boolean ret) {
				// This screen treats the lock result as the outcome of its rename request.
				if(ret){
					mHandler.sendEmptyMessage(996);
				}else{
					mHandler.sendEmptyMessage(995);
				}
				
			}

			@Override
			public void onIrKeyChanged(sIrKeyMultiParaSTRU ircode, boolean isLast) {
				
				
			}
		});
		// Learning outcome: onStart reports success (message 999) and onStop failure (message
		// 998).
		AlarmArmManager.getInstance().setCallback(new StartStopListener() {

			@Override
			public void onStop() {
				mHandler.sendEmptyMessage(998);
			}

			@Override
			public void onStart() {
				mHandler.sendEmptyMessage(999);
			}
		});
	}

	/**
	 * Latest key info from the gateway, written in onKeyInfo and read by message 997.
	 */
	private RemoteControlerKeyInfo mRemoteControlerKeyInfo;

	@SuppressLint("HandlerLeak") Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Rename accepted: the row at currentPosition takes tempCusName, and a position
			// outside the list changes nothing. The dialog is dismissed only here, so a rejected
			// name leaves it open for another try.
			case 996:
				ToastUtils.showShort(LearnIrCodeActivity.this, R.string.edit_success);
				for (int i = 0; i < mIRKeyList.size(); i++) {
					if(i==currentPosition){
						mIRKeyList.get(i).keyName = tempCusName;
						break;
					}
				}
				mIRLearnCodeAdapter.notifyDataSetChanged();
				 if(mAlertDialog != null && mAlertDialog.isShowing()){
					  mAlertDialog.dismiss(); 
				  }
				break;
			case 995:
				  // Dropping the pending name keeps a later 996 from applying a name the gateway
				  // refused.
				  tempCusName = "";
				  ToastUtils.showShort(LearnIrCodeActivity.this, R.string.edit_failure);
				break;
			// The toast and the enabled Finish button happen even with no active session. Only an
			// active session's row is marked learned (state 2 and learningPhase 2), which makes
			// later plain taps on it show a warning.
			case 999:
				ToastUtils.showShort(LearnIrCodeActivity.this, R.string.learn_success);
				finish_tv.setBackgroundResource(R.drawable.live_btn_screening_button_01);
				isFinish = true;
				if(isLearning){
					mIRLearnCodeAdapter.changeUi(currentPosition,2);
					mIRKeyList.get(currentPosition).learningPhase = 2;
					isLearning = false;
				}
				break;
			// Ends the session and redraws the row in state 0. Its learningPhase is left as it
			// was.
			case 998:
				ToastUtils.showShort(LearnIrCodeActivity.this, R.string.learn_error);
				mIRLearnCodeAdapter.changeUi(currentPosition,0);
				isLearning = false;
				break;
			// Each row gets learningPhase 2 if the gateway reports that index learned, else 0.
			// Example: with tabType 0 and a custom name 1 of "Fan", row 4 shows "Fan". A null,
			// empty or whitespace-only name keeps the array's default.
			case 997:
				for (int i = 0; keyName != null && i < keyName.length; i++) {
					mIRKeyList.add(new IRKey(i,keyName[i],(mRemoteControlerKeyInfo.getIslearnByIndex(i))?2:0));
				}
				if(tabType == 0){
					if(mRemoteControlerKeyInfo.getCustomname1() != null && !"".equals(mRemoteControlerKeyInfo.getCustomname1().trim()))//Cuslearn1
						mIRKeyList.get(4).keyName = mRemoteControlerKeyInfo.getCustomname1();
					if(mRemoteControlerKeyInfo.getCustomname2() != null && !"".equals(mRemoteControlerKeyInfo.getCustomname2().trim()))//Cuslearn2
						mIRKeyList.get(5).keyName = mRemoteControlerKeyInfo.getCustomname2();
				}
				if(tabType == 7){
					if(mRemoteControlerKeyInfo.getCustomname1() != null && !"".equals(mRemoteControlerKeyInfo.getCustomname1().trim()))//Cuslearn1
						mIRKeyList.get(13).keyName = mRemoteControlerKeyInfo.getCustomname1();
					if(mRemoteControlerKeyInfo.getCustomname2() != null && !"".equals(mRemoteControlerKeyInfo.getCustomname2().trim()))//Cuslearn2
						mIRKeyList.get(14).keyName = mRemoteControlerKeyInfo.getCustomname2();
				}
				mIRLearnCodeAdapter.setData(mIRKeyList);
				break;
			case 1997:
				// Sent when the gateway answers the key-info request with nothing.
				ToastUtils.showShort(LearnIrCodeActivity.this, getString(R.string.abnormal_data));
				break;
			}
		};
	};
	/**
	 * Receives the adapter's per-row actions, which follow the same learning rules as the list's
	 * own click handlers.
	 */
	private IRLearnCodeAdapter.LearnCallBack mLearnCallBack = new IRLearnCodeAdapter.LearnCallBack() {
		
		@Override
		public void setCusKeyName(final int positon) {	
				// Every row moves currentPosition, but only the custom rows of type 0 or 7 open
				// the rename dialog.
				currentPosition = positon;
				checkCustomKey(positon);
				
		}
		
		@Override
		public void learnKey(int positon) {
			// Same checks and state changes as a row tap in initView, including ignoring taps
			// while a swipe menu is open.
			if(!ir_code_lv.isOpen()){
				LogHelper.tipOutPut(this.getClass().getSimpleName(), "Learn = "+positon);
				if(isLearning){
					if(currentPosition == positon){
						mChannelManagement.stopLearnRemoteControlerKeyInfo(DataCenterManager.currentGatewayInfo.UID, tabIndex, positon);
	                 	isLearning = false;
	                	mIRLearnCodeAdapter.changeUi(positon,3);
					}else{
						ToastUtils.showShort(LearnIrCodeActivity.this, R.string.learn_ir_tip7);
					}
				}else{
					if(isLearning){
						ToastUtils.showShort(LearnIrCodeActivity.this, R.string.learn_ir_tip4);
					}else{
						if(mIRKeyList.get(positon).learningPhase == 2){
							ToastUtils.showShort(LearnIrCodeActivity.this, R.string.learn_ir_tip5);
						}else{
							currentPosition= positon;
		                	mChannelManagement.learnRemoteControlerKeyInfo(DataCenterManager.currentGatewayInfo.UID, tabIndex, positon);
		                	mIRLearnCodeAdapter.changeUi(positon,1);
	                		isLearning = true;
						}
					}
				}
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.finish_tv:
			// Finish closes only after a key was learned or in edit mode; the back control always
			// closes.
			if(!isFinish){
				ToastUtils.showShort(LearnIrCodeActivity.this, R.string.learn_ir_tip6);
			}else{
				finish();
			}
			break;
		
		}
	}
	/**
	 * Maps a row to its custom slot: rows 4 and 5 for type 0, rows 13 and 14 for type 7. Any other
	 * row or type does nothing.
	 */
	private void checkCustomKey(int positon) {
		switch (tabType) {
		case 0:
			switch (positon) {
			case 4:
			case 5:
				showCusNameDialog(positon);
				break;
			}
			break;
		case 7:
			switch (positon) {
			case 13:
			case 14:
				showCusNameDialog(positon);
				break;
			}
			break;
		}
	}
	Dialog mAlertDialog;
	private void showCusNameDialog(final int position) {
		// Reuses the system-security dialog layout, with its title and hint set for a key name.
		mAlertDialog = new Dialog(LearnIrCodeActivity.this, CalvaNixApplication.getInstance().getDialogTheme());
		View v = mAlertDialog.getLayoutInflater().inflate(R.layout.dialog_system_security, null);
		final EditText editText;
		TextView btnCancel, btnOk;
		mAlertDialog.setContentView(v);
		((TextView) v.findViewById(R.id.sys_sec_title_tv)).setText(getString(R.string.cus_key_tip));
		editText = (EditText) v.findViewById(R.id.sys_security_et);
		btnCancel = (TextView) v.findViewById(R.id.name_change_cancel);
		btnOk = (TextView) v.findViewById(R.id.name_change_ok);
		editText.setHint(getString(R.string.cus_key_tip2));
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Checks run in order: not empty, byte length, gateway present and not offline,
				// gateway online. Each failure shows a message and leaves the dialog open.
				String cName = editText.getText().toString().trim();
		        if (cName.length() == 0 || StringUtils.isEmpty(cName)) {
		            getHelper().showMessage(R.string.cus_key_tip2);
		            return;
		        }
		        // The limit counts bytes in the platform charset, which is UTF-8 on Android. "Fan"
		        // is 3 bytes and passes, while six CJK characters take 18 bytes and fail.
		        if (cName.getBytes().length > 16) {
		            getHelper().showMessage(R.string.cus_key_tip3);
		            return;
		        }
		        if (DataCenterManager.currentGatewayInfo == null||DataCenterManager.currentGatewayInfo.offline)
		        {
		        	getHelper().showMessageLong(R.string.please_loginoradd_netgate);
		            return;
		        }
		        if(!DataCenterManager.currentGatewayInfo.online)
		        {
		        	getHelper().showMessage(R.string.login_failed);
		            return;
		        }
		        // The name is held for message 996. The dialog stays open until that reply arrives
		        // or Cancel is pressed.
		        tempCusName = cName;
		        // first custom key (4 or 13) is slot 0, the second one slot 1
		        int cuslearnID = (position != 4 && position != 13) ? 1 : 0;
		        mChannelManagement.changeRemoteControlerKeyInfoName(DataCenterManager.currentGatewayInfo.UID,tabIndex,cuslearnID,cName);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
		// Only Cancel or an accepted rename closes the dialog.
		mAlertDialog.setCanceledOnTouchOutside(false);
		mAlertDialog.show();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(CalvaNixApplication.isLargeScreen)
		{
			if(hasSetUpAllView)
				return;
			hasSetUpAllView = true;
            setContentView(R.layout.activity_learn_ir_code); 
    		isEdit = getIntent().getBooleanExtra("isEdit", false);
    		tabType = getIntent().getIntExtra("tabType", -1);
    		tabIndex = getIntent().getIntExtra("tabIndex", -1);
    		if(tabType ==-1 || tabIndex ==-1 ){
    			ToastUtils.showShort(this, R.string.abnormal_data);
    			finish();
    			return;
    		}
    		LogHelper.d("tabType ="+tabType+"     tabIndex ="+tabIndex+"  isEdit="+isEdit);
    		initView();
    		fillData();
		}
	}
}
