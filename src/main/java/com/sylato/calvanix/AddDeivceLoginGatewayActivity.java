/*
 * Registers a gateway, whose UID comes from the launching intent, in one of two ways and returns
 * it to the caller with result 101. Manual entry runs through configureFinish and loginOk, which
 * store the typed name, account and password in the database. The join path runs from the name
 * dialog to applyTempUser, which opens a channel with default credentials and sends a join request
 * once the status callback reports success. The temporary user it gets back reaches mHandler as
 * message 99, or message 100 on failure. The dialog, the isApplying flag and
 * DataCenterManager.currentGatewayInfo are shared across these paths.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.manager.LoginDeviceDispatcher;
import com.calvanix.bean.SmartHomeUserInfo;
import com.calvanix.bean.CallbackDispatcher;
import com.calvanix.bean.tempUser;
import com.calvanix.callback.UserListener;
import com.calvanix.callback.StatusListener;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.db.DatabaseManager;
import com.sylato.calvanix.UDPhd.tutk.IOTC.ChannelUdplManagement;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.util.PreferenceUtil;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.EditTextDrawable;

public class AddDeivceLoginGatewayActivity extends BaseActivity implements View.OnClickListener
{
	private static String TAG = "AddDeivceLoginGatewayActivity";
	private ImageView back;
	private TextView title;

	private EditText login_camera_name_et;// 名称設置

	private EditText login_account_et;// 帐号
	private EditTextDrawable login_pwd_et;// 密碼

	private TextView selectuid_tv;
	private String cameraName;
	private String cameraUid;
	private String loginAccount;
	private String loginPwd;
	private boolean isGateway;
	/**
	 * Read from preferences during setup, then incremented and saved once for each manual add in
	 * loginOk; the join path leaves it unchanged.
	 */
	private int gateWaySerialNumber;
	// flag_showpsd 表示是否显示密码 true为显示 false为隐藏
	private boolean flag_showpsd = true;
	private Drawable showpsdOn;
	private Drawable showpsdOff;
	/**
	 * Taken from the intent; when true, setup plays a one-shot connection sound chosen by locale.
	 */
	private boolean isOne = false;
	/**
	 * True from the dialog's OK tap until the dialog is dismissed or a failure is reported; while
	 * true, tapping apply_join_tv does not open another dialog.
	 */
	private boolean isApplying = false;
	/**
	 * Set by whichever of onCreate or onConfigurationChanged does the setup first, so the layout,
	 * views and sound are set up only once.
	 */
	private boolean hasSetUpAllView;
	private ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	/**
	 * Runs on the main thread and receives the outcomes posted by the listeners in applyTempUser:
	 * 99 carries a tempUser, and 100 carries nothing and marks a failed join.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case 99:
				// Dismissing also fires the dialog's dismiss listener, which clears isApplying and
				// stops the channel for cameraUid.
				mAlertDialog.dismiss();
				tempUser tu = (tempUser) msg.obj;
				isApplying = false;
				
				// Only result 0 is acted on here, since applyTempUser posts 99 only for that
				// result.
				switch(tu.getResult()){
					case 0:
						// The UID is checked for duplicates again after the gateway has accepted
						// the request, so an already stored gateway is reported rather than added
						// twice.
						if (checkCameraUid(cameraUid, null)) {
							getHelper().showMessageLong(String.format(getResources().getString(R.string.tips_add_gateway_duplicated), cameraUid));
						} else {						
							ToastUtils.showShort(AddDeivceLoginGatewayActivity.this, R.string.apply_join_tip2);
							// The nickname is the gateway string plus the first three UID
							// characters in upper case, so UID "abcd1234" gives the gateway string
							// followed by "ABC". substring throws if the UID is shorter than three
							// characters.
							long db_id = new DatabaseManager(AddDeivceLoginGatewayActivity.this).addDevice(
									getString(R.string.gateway)+cameraUid.substring(0, 3).toUpperCase(), 
								cameraUid, 
								"", 
								"", 
								tu.getcTempUserName(), 
								tu.getcTempUserKey(), 
								3, 
								(int) (System.currentTimeMillis() / 1000),0,0,0);
						    Bundle bd = new Bundle();
							bd.putLong("db_id", db_id);
							bd.putString("dev_nickname", getString(R.string.gateway)+cameraUid.substring(0, 3).toUpperCase());
							bd.putString("dev_uid",		cameraUid);								
							bd.putString("view_acc",	tu.getcTempUserName());
							bd.putString("view_pwd", 	tu.getcTempUserKey());
							Intent intent = new Intent(AddDeivceLoginGatewayActivity.this, MainActivity.class );
							intent.putExtras(bd);
							// Unlike loginOk, this path always replaces currentGatewayInfo and
							// leaves its nickName unset.
							DataCenterManager.currentGatewayInfo = new DeviceInfo();
							DataCenterManager.currentGatewayInfo.UID = cameraUid;
							DataCenterManager.currentGatewayInfo.viewAccount = tu.getcTempUserName();
							DataCenterManager.currentGatewayInfo.viewPassword = tu.getcTempUserKey();
							setResult(101,intent) ;
							finish();
						}
					break;
				}
				
				break;
			case 100:
				// A failed join ends the session that applyTempUser opened; the dialog stays open
				// so the user can retry.
				mChannelManagement.StopPPPP(cameraUid);
				ToastUtils.showShort(AddDeivceLoginGatewayActivity.this, R.string.apply_join_tip3);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device_login_gateway);
		if(CalvaNixApplication.isLargeScreen){
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		    // On a large screen with a gravity sensor, not yet landscape, setup stops here;
		    // onConfigurationChanged runs it once the landscape change arrives, and hasSetUpAllView
		    // keeps it from running twice.
		    if(MainActivity.IS_HAVE_GRAVITY_SENSOR && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
		        return;
		    }
		}
		hasSetUpAllView = true;
		// getStringExtra returns null when the intent has no "cameraUid", and trim then throws, so
		// the launcher must supply it.
		cameraUid = getIntent().getStringExtra("cameraUid").trim();
		isOne = getIntent().getBooleanExtra("isOne", false);
		// Read here so that loginOk can increment the stored count and write it back.
		gateWaySerialNumber = PreferenceUtil.getInstance().getInt("GATEWAY_SERIAL_NUMBER");
		initView();
		if(isOne){
		    if(CalvaNixApplication.isChineseLocale()){
		        alarmAudio = MediaPlayer.create(this, R.raw.connection_successful_ch2);
		    }
		    else{
		        alarmAudio = MediaPlayer.create(this, R.raw.connection_successful);
		    }
		    // MediaPlayer.create returns null if the resource cannot be played, and these calls
		    // would then throw.
		    alarmAudio.setLooping(false);
		    alarmAudio.start();
		}
	}
	MediaPlayer alarmAudio;
	@Override
	protected void onDestroy() {

		// The player is stopped and released here because it holds native resources beyond the
		// activity's life.
		if (alarmAudio != null) {
			alarmAudio.stop();
			alarmAudio.release();
			alarmAudio = null;
		}
		// A dialog still showing when the activity is destroyed would leak its window.
		if(mAlertDialog != null && mAlertDialog.isShowing()){
			mAlertDialog.dismiss();
		}
		super.onDestroy();
		
	}
	private void initView()
	{
		back = (ImageView) findViewById(R.id.left_iv);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.login_gateway));
		back.setImageResource(R.drawable.selector_back_gray_img);
		back.setVisibility(View.VISIBLE);
		login_camera_name_et = (EditText) findViewById(R.id.login_camera_name_et);
		// Prefills the same default name that the join path stores, which also needs a UID of at
		// least three characters.
		login_camera_name_et.setText(getString(R.string.gateway)+cameraUid.substring(0,3).toUpperCase());
		// 帐号
		login_account_et = (EditText) findViewById(R.id.login_account_et);
		// 密码
		login_pwd_et = (EditTextDrawable) findViewById(R.id.login_pwd_et);

		selectuid_tv = (TextView) findViewById(R.id.selectuid_tv);
		selectuid_tv.setText("UID:" + cameraUid);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.finish_bt).setOnClickListener(this);
		findViewById(R.id.apply_join_tv).setOnClickListener(this);
		// setCompoundDrawables draws only within a drawable's bounds, so both icons get their
		// intrinsic size before toggleShowpsd uses them.
		showpsdOn = getResources().getDrawable(R.drawable.add_icon_new_seen);
		showpsdOff = getResources().getDrawable(R.drawable.add_icon_new_unseen);
		showpsdOn.setBounds(0, 0, showpsdOn.getIntrinsicWidth(), showpsdOn.getIntrinsicHeight());
		showpsdOff.setBounds(0, 0, showpsdOff.getIntrinsicWidth(), showpsdOff.getIntrinsicHeight());
		login_pwd_et.setDrawableListener(drawableListener);
		// flag_showpsd starts true, so the password is first shown in plain text with the "seen"
		// icon.
		toggleShowpsd();
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.finish_bt:
			configureFinish();
			break;
		case R.id.apply_join_tv:
			if(!isApplying)
				showNameDialo();
			break;
		case R.id.left_ll:
			// 关闭
			setResult(-99);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 配置完成
	 */
	private void configureFinish()
	{
		// Trimming means input made only of whitespace counts as empty and fails the check below.
		cameraName = login_camera_name_et.getText().toString().trim();
		loginAccount = login_account_et.getText().toString().trim();
		loginPwd = login_pwd_et.getText().toString().trim();
		// 检查式判断
		if (loginAccount.length() > 0 && loginPwd.length() > 0 && cameraName.length() > 0) {
			loginOk();
		} else {
			showToast(R.string.configuration_information);
		}
	}

	/**
	 * 登录 完成
	 */
	private void loginOk() {

		if (cameraName.length() == 0) {
			getHelper().showMessage(R.string.tips_camera_name);
		} else if (loginPwd.length() == 0) {
			getHelper().showMessage(R.string.tips_dev_security_code);
		} else {
			// A true result is treated as an existing gateway with this UID, and nothing is
			// stored.
			if (checkCameraUid(cameraUid, null)) {
				getHelper().showMessage(String.format(getResources().getString(R.string.tips_add_gateway_duplicated), cameraUid));
			} else {
				

				// 保存摄像头信息到數據庫
				DatabaseManager databaseManager = new DatabaseManager(this);
				// The typed account and password are stored as the view credentials, with the
				// current time in whole seconds.
				long db_id = databaseManager.addDevice(cameraName, cameraUid, "", "", loginAccount, loginPwd, 3,
						(int) (System.currentTimeMillis() / 1000), 0, 0, 0);
				Toast.makeText(this, getText(R.string.tips_add_gateway_ok).toString(), Toast.LENGTH_SHORT).show();
				Bundle bd = new Bundle();
				bd.putLong("db_id", db_id);
				bd.putString("dev_nickname", cameraName);
				bd.putString("dev_uid", cameraUid);
				bd.putString("view_acc", loginAccount);
				bd.putString("view_pwd", loginPwd);				
				// An existing currentGatewayInfo is kept, so a manual add replaces the current
				// gateway only when none is set.
				if(DataCenterManager.currentGatewayInfo == null)
				{
					DataCenterManager.currentGatewayInfo = new DeviceInfo();
					DataCenterManager.currentGatewayInfo.nickName = cameraName;
					DataCenterManager.currentGatewayInfo.UID = cameraUid;
					DataCenterManager.currentGatewayInfo.viewAccount = loginAccount;
					DataCenterManager.currentGatewayInfo.viewPassword = loginPwd;
				}			
				gateWaySerialNumber++;
				PreferenceUtil.getInstance().putInt("GATEWAY_SERIAL_NUMBER", gateWaySerialNumber);
				Intent intent = new Intent(this, MainActivity.class  );
				intent.putExtras(bd);
				setResult(101,intent) ;
				finish();
			}
		}
	}

	//EditTextDrawable的回调接口
	EditTextDrawable.DrawableListener drawableListener=new EditTextDrawable.DrawableListener() {
		@Override
		public void onRight() {

			// Tapping the right-hand icon flips the flag, and toggleShowpsd then applies the new
			// state.
			flag_showpsd = !flag_showpsd;
			toggleShowpsd();
		}
	
		@Override
		public void onLeft() {	
		}
	};
	//显示或隐藏密码
	private void toggleShowpsd(){
		// The left, top and bottom drawables are passed back as they are, so only the right-hand
		// icon changes.
		if(flag_showpsd){
            login_pwd_et.setCompoundDrawables(login_pwd_et.getCompoundDrawables()[0] ,
            									login_pwd_et.getCompoundDrawables()[1],
            									showpsdOn,
            									login_pwd_et.getCompoundDrawables()[3]);	
            login_pwd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
		else{
		    login_pwd_et.setCompoundDrawables(login_pwd_et.getCompoundDrawables()[0] ,
        								login_pwd_et.getCompoundDrawables()[1],
        								showpsdOff,
        								login_pwd_et.getCompoundDrawables()[3]);
			login_pwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}	
		// Moves the cursor to the end of the text after the transformation changes.
		login_pwd_et.setSelection(login_pwd_et.getText().length());
	}
	
	Dialog mAlertDialog;
	private void showNameDialo() {
		// A new dialog is built on each call and replaces the field, so mHandler and onDestroy
		// always act on the latest one.
		mAlertDialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
		LayoutInflater factory = mAlertDialog.getLayoutInflater();
		View view = factory.inflate(R.layout.item_gateway_name_change, null);
		mAlertDialog.setCanceledOnTouchOutside(false);
		mAlertDialog.setContentView(view);
		((TextView) view.findViewById(R.id.setting_title_tv)).setText(getString(R.string.apply_join_tip4));
		final EditText nameEt = (EditText) view.findViewById(R.id.gateway_name_et);
		TextView cancelTv = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView okTv = (TextView) view.findViewById(R.id.name_change_ok);
		nameEt.setHint(getString(R.string.apply_join_tip5));
		okTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameEt.getText().toString().trim();
				if (name.length() == 0) {
					getHelper().showMessage(R.string.tips_camera_name);
				} else {
					// The flag is set after applyTempUser returns, and the status and join
					// outcomes arrive later through the listeners.
					applyTempUser(name);
					isApplying = true;
				}
			}
		});
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
		// This runs on every dismissal, from Cancel, from message 99 and from onDestroy, so each
		// of them also ends the channel session.
		mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isApplying = false;
				mChannelManagement.StopPPPP(cameraUid);
			}
		});
		if(mAlertDialog!=null){
			mAlertDialog.show();
		}
	}
	
	private void applyTempUser(final String nickName) {

		// Any earlier session for this UID is stopped first, so retrying from the dialog starts a
		// new one.
		mChannelManagement.StopPPPP(cameraUid);
		// With an empty UID no session starts and no message is posted, so isApplying stays true
		// until the dialog is dismissed.
		if(!StringUtils.isEmpty(cameraUid))
		{
			// The session is opened with the default login name and key from ChannelUdplManagement
			// instead of the user's credentials.
			mChannelManagement.StartPPPPTempUser(cameraUid, cameraUid, ChannelUdplManagement.LogindefaultName, ChannelUdplManagement.Logindefaultkey,"");
			LoginDeviceDispatcher.getInstance().setCallback(
				new StatusListener()
				{
					@Override
					public void onStatusDetail(int code, String uid, boolean isAdmin, int statusResult) 
					{
						// Only status codes 10 and 2 lead to sending the join request. Any other code
						// is handled as the gateway being unreachable and reported through message
						// 100.
						if(( code == 10 || code == 2)){
							// The join request carries the nickname typed in the dialog.
							mChannelManagement.applyforUserLogin(cameraUid, nickName);
							// The user listener is registered only after a successful status, and
							// only onTempUserAdded acts.
							CallbackDispatcher.getInstance().setCallback(new UserListener() {
								@Override
								public void onUserAdded(SmartHomeUserInfo smartHomeUserInfo) {
								}
								@Override
								public void onTempUserAdded(tempUser obj) {
									// The outcome is passed to mHandler instead of touching views
									// here, and the tempUser travels in msg.obj for case 99.
									if(obj.getResult()==0){
										Message msg = new Message();
										msg.what = 99;
										msg.obj = obj;
										mHandler.sendMessage(msg);
									}else{
										isApplying = false;
			
										mHandler.sendEmptyMessage(100);
									}
			
								}
								@Override
								public void onUserUpdated(SmartHomeUserInfo smartHomeUserInfo, boolean isLast) {
								}
								@Override
								public void onUserDeleted(String userId) {
								}
								@Override
								public void onLogout() {
								}
			
								@Override
								public void onRefresh() {
								}
								@Override
								public void onLoginResult(boolean result) {
								}
								@Override
								public void onSaveResult(boolean result) {
								}
								@Override
								public void onAuthResult(boolean result) {
								}
								@Override
								public void onBindResult(boolean result) {
								}
							});
						}
						else
						{
							//网关服务不在线，不能登陆
							isApplying = false;
							mHandler.sendEmptyMessage(100);
						}
					}
					@Override
					public void onStatus(boolean success) {
					}
				}
			);
		
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Runs the setup that onCreate skipped on a large screen that was not yet in landscape.
		// The steps match onCreate, with the same precondition on the "cameraUid" extra.
		if(CalvaNixApplication.isLargeScreen&&!hasSetUpAllView){		    
		    hasSetUpAllView = true;
		    setContentView(R.layout.activity_add_device_login_gateway);
		    cameraUid = getIntent().getStringExtra("cameraUid").trim();
	        isOne = getIntent().getBooleanExtra("isOne", false);
	        gateWaySerialNumber = PreferenceUtil.getInstance().getInt("GATEWAY_SERIAL_NUMBER");
	        initView();
	        if(isOne){
	            if(CalvaNixApplication.isChineseLocale()){
	                alarmAudio = MediaPlayer.create(this, R.raw.connection_successful_ch2);
	            }
	            else{
	                alarmAudio = MediaPlayer.create(this, R.raw.connection_successful);
	            }
	            alarmAudio.setLooping(false);
	            alarmAudio.start();
	        }
		}
	}

}
