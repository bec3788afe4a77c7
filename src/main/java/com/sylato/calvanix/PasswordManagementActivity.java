/*
 * Screen that lets the user change the current gateway's administrator and security passwords and
 * reach the gesture-lock pages. Row clicks open dialogs that send the old and new values through
 * ChannelManagement. Replies come back on the AdminPasswordCallbackProxy and LoginDeviceDispatcher
 * listeners, which post codes to mHandler so that toasts, database and preference writes and
 * dialog dismissal run on the UI thread. The new value is kept in a field before each request and
 * read when the success reply arrives. The gesture pages open only after a security password check
 * has passed, tracked by isCheckPwdSuccess.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.callback.NamedFlagListener;
import com.calvanix.callback.StatusListener;
import com.calvanix.manager.AdminPasswordCallbackProxy;
import com.calvanix.manager.LoginDeviceDispatcher;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.db.DatabaseManager;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.util.PreferenceUtil;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;

/**
 * 密码管理页面 -- 可以进行系统设置  修改管理密码
 */
@SuppressLint("HandlerLeak")
public class PasswordManagementActivity extends BaseActivity implements
		OnClickListener {

	private ImageView left_iv;;
	private RelativeLayout gesture_pwd_rel;
	private View gesture_pwd_line;
	private ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	private Dialog mAlertDialog;
	/**
	 * Read from preferences under "GesturePwd_" plus the gateway UID each time the gesture entry
	 * is used. A non-empty value opens UnlockActivity; empty opens SetLockActivity.
	 */
	private String mGesturePwd;
	private AdminPasswordCallbackProxy mSystemParmCallback_Manager = AdminPasswordCallbackProxy.getInstance();
	/**
	 * Filled from the change dialog before SetNewPasswordParam is sent. It is written to the
	 * gateway info and the database on code 996, and cleared to empty when the administrator reply
	 * is false.
	 */
	private String newAdminPassWord;
	private String newSecurityPassWord = "";
	/**
	 * Chooses which password the shared change dialog edits. It is set by the tapped row just
	 * before showChangePWDDialo, so the dialog title and the request sent both follow the last row
	 * tapped.
	 */
	private boolean isChangeAdministartorPwd;
	/**
	 * Only used on large screens. It is true once the views are built, so onConfigurationChanged
	 * builds them at most once.
	 */
	private boolean hasSetUpAllView;
	/**
	 * Stays false until the security password check succeeds. While false, tapping the gesture row
	 * shows the check dialog instead of opening a lock page.
	 */
	private boolean isCheckPwdSuccess = false;
	/**
	 * Static, so it is shared by every instance. It is called only after an administrator password
	 * change succeeds, and only when it is not null.
	 */
	public static SwitchGatewayActivity.ReConnectionListens mReConnectionListens;
	/**
	 * Holds the security password typed into the check dialog, or the new one after a successful
	 * change. It is passed to both lock pages as the "pwdSec" extra.
	 */
	private String pwdSec = "";
	Dialog mAlertCheckPwdDialog;

	/**
	 * Built on the thread that creates the activity, so the callbacks below can post codes from
	 * any thread and the UI work still runs on that looper.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 997:
				ToastUtils.showShort(PasswordManagementActivity.this,
						R.string.change_pwd_error);
				break;

			case 996:
				ToastUtils.showShort(PasswordManagementActivity.this,
						R.string.change_pwd_success);
				// The new administrator password replaces viewPassword in memory and the stored
				// value for this UID, so later logins use it.
				DataCenterManager.currentGatewayInfo.viewPassword = newAdminPassWord;
				new DatabaseManager(PasswordManagementActivity.this)
						.updateGatewayAdministartorPwd(
								DataCenterManager.currentGatewayInfo.UID,
								newAdminPassWord);
				if(mReConnectionListens != null){
					mReConnectionListens.reConnection();
				}
				mAlertDialog.dismiss();
				break;

			case 998:
				ToastUtils.showShort(PasswordManagementActivity.this,
						R.string.change_pwd_success);
				// The new security password becomes pwdSec and is saved per gateway. For example,
				// UID "ABC" is stored under the key "LockPwd_ABC".
				pwdSec = newSecurityPassWord;
				PreferenceUtil.getInstance().putString("LockPwd_"+DataCenterManager.currentGatewayInfo.UID, pwdSec);
				mAlertDialog.dismiss();
				break;
			case 990://手势密码入口
				 // Posted after a successful check. It takes the same branch as the gesture row
				 // click, then sets isCheckPwdSuccess so later taps skip the dialog.
				 mGesturePwd = PreferenceUtil.getInstance().getString("GesturePwd_"+DataCenterManager.currentGatewayInfo.UID);
				if(!StringUtils.isEmpty(mGesturePwd)){
					Intent intent = new Intent(PasswordManagementActivity.this, UnlockActivity.class);
					Bundle data = new Bundle();
					data.putString("pwdSec", pwdSec);
					intent.putExtras(data);
					startActivityForResult(intent, 0);
				}else{
					Intent intent = new Intent(PasswordManagementActivity.this, SetLockActivity.class);
					Bundle data = new Bundle();
					data.putString("pwdSec", pwdSec);
					intent.putExtras(data);
					startActivityForResult(intent, 0);
				}
				isCheckPwdSuccess = true;
				break;
			// Posted when the check fails. The check dialog is left open so the user can retry.
			case 11111:
				ToastUtils.showShort(PasswordManagementActivity.this,
						R.string.login_pwd_error);
				break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The theme is set before setContentView so the layout inflates with it.
		this.setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		setContentView(R.layout.activity_pwd_management);
		// Large screens are forced to landscape. On a device with a gravity sensor that is not yet
		// landscape, building the views is skipped and left to onConfigurationChanged after the
		// rotation. Otherwise hasSetUpAllView records that the views were built here.
		if(CalvaNixApplication.isLargeScreen){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if(MainActivity.IS_HAVE_GRAVITY_SENSOR){
				if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
					return;
				}
				hasSetUpAllView = true;
			}
		}
		initView();
		initCallBack();
	}

	private void initView() {
		left_iv = (ImageView)findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.administrator_pw_rl).setOnClickListener(this);
		findViewById(R.id.security_pw_rl).setOnClickListener(this);
		((TextView)findViewById(R.id.title)).setText(getString(R.string.home_password_management));
		gesture_pwd_rel = (RelativeLayout)findViewById(R.id.gesture_pwd_rel);
		gesture_pwd_line = findViewById(R.id.gesture_pwd_line);
		gesture_pwd_rel.setOnClickListener(this);

		RelativeLayout pwd_man_relayout = (RelativeLayout)findViewById(R.id.root_rl);
		// Version suffix "25" selects the alternate look: a background image, a header showing the
		// gateway name, and three header buttons that open MainEyedotAppActivity with
		// START_ACTIVITY 1, 2 or 4. Any other suffix uses the plain white header layout.
		if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
			
			pwd_man_relayout.setBackgroundResource(R.drawable.bg);
			findViewById(R.id.head_ll).setVisibility(View.GONE);
			findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.eyedothead_gateway_name_tv)).setText(DataCenterManager.getInstance().getGatewayName());
			setViewState((TextView)findViewById(R.id.eyedothead_gateway_name_tv),(ImageView)findViewById(R.id.message_noread_reddot_img));
			findViewById(R.id.eyedothead_setting_img).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PasswordManagementActivity.this,MainEyedotAppActivity.class);
					// The no-animation flag together with overridePendingTransition(0, 0) makes
					// the switch appear instant in both directions.
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 1);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			findViewById(R.id.eyedothead_info_img).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PasswordManagementActivity.this,MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 2);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			
			findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PasswordManagementActivity.this,MainEyedotAppActivity.class);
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
			pwd_man_relayout.setBackgroundColor(getResources().getColor(R.color.white));
			findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
			findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.GONE);
		}
	}

	private void initCallBack() {
		// Maps the proxy's replies to handler codes. onNameEnabled reports the administrator
		// change: true posts 996, false clears newAdminPassWord and posts 997. onNameDisabled
		// reports the security change: true posts 998, false posts 997.
		mSystemParmCallback_Manager.setCallback(new NamedFlagListener() {

			@Override
			public void onNameEnabled(String uid, boolean enabled) {
				if(enabled){
					mHandler.sendEmptyMessage(996);
				}else{
					newAdminPassWord = "";
					mHandler.sendEmptyMessage(997);
				}
			}

			@Override
			public void onNameDisabled(String uid, boolean disabled) {
				if(disabled){
					mHandler.sendEmptyMessage(998);
				}else{
					mHandler.sendEmptyMessage(997);
				}
			}
		});

		// Receives the result of checkSecurityPassword. On success it closes the check dialog and
		// posts 990 to open a lock page; on failure it posts 11111.
		LoginDeviceDispatcher.getInstance().setCallback(new StatusListener() {

			@Override
			public void onStatusDetail(int code, String uid,
					boolean isAdmin, int result) {
				// 此页面无需处理

			}

			@Override
			public void onStatus(boolean success) {
				if (success) {
					isCheckPwdSuccess = true;
					// mAlertCheckPwdDialog is null until showCheckPwdDialog has run once.
					if(mAlertCheckPwdDialog != null){
						mAlertCheckPwdDialog.dismiss();
					}
					mHandler.sendEmptyMessage(990);
				} else {
					isCheckPwdSuccess = false;
					mHandler.sendEmptyMessage(11111);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		//返回
		case R.id.left_ll:
			finish();
			break;
		case R.id.gesture_pwd_rel:
			// Until a check succeeds, this only opens the check dialog; the lock page is then
			// opened from code 990.
			if(!isCheckPwdSuccess){
				showCheckPwdDialog();
				//没有勾选成功不能直接进入到锁屏设置页面
			}else{
				mGesturePwd = PreferenceUtil.getInstance().getString("GesturePwd_"+DataCenterManager.currentGatewayInfo.UID);
				if(!StringUtils.isEmpty(mGesturePwd)){
					intent = new Intent(PasswordManagementActivity.this, UnlockActivity.class);
					Bundle data = new Bundle();
					data.putString("pwdSec", pwdSec);
					intent.putExtras(data);
					startActivityForResult(intent, 0);
				}else{
					intent = new Intent(PasswordManagementActivity.this, SetLockActivity.class);
					Bundle data = new Bundle();
					data.putString("pwdSec", pwdSec);
					intent.putExtras(data);
					startActivityForResult(intent, 0);
				}
			}
			break;
		//管理员密码设置
		case R.id.administrator_pw_rl:
			// The flag is set before the dialog is shown because the dialog reads it for both its
			// title and the request it sends.
			isChangeAdministartorPwd = true;
			showChangePWDDialo();
			break;
			//安全密码设置
		case R.id.security_pw_rl:
			isChangeAdministartorPwd = false;
			showChangePWDDialo();
			break;
		default:
			break;
		}

	}

	private void showCheckPwdDialog(){
		mAlertCheckPwdDialog = new Dialog(PasswordManagementActivity.this,
				CalvaNixApplication.getInstance().getDialogTheme());
		View mPwdcheckView = mAlertCheckPwdDialog.getLayoutInflater()
				.inflate(R.layout.dialog_system_security, null);
		mAlertCheckPwdDialog.setContentView(mPwdcheckView);

		final TextView sys_sec_title_tv = (TextView) mPwdcheckView
				.findViewById(R.id.sys_sec_title_tv);

		final EditText sysSecurityEt = (EditText) mPwdcheckView
				.findViewById(R.id.sys_security_et);

		TextView cancel = (TextView) mPwdcheckView
				.findViewById(R.id.name_change_cancel);
		TextView ok = (TextView) mPwdcheckView.findViewById(R.id.name_change_ok);
		TextView sec_pwd_tv = (TextView) mPwdcheckView
				.findViewById(R.id.context_tv);
		sys_sec_title_tv.setText(sys_sec_title_tv.getText());
		sec_pwd_tv.setText(getString(R.string.input_lock_securitypwd));
		sec_pwd_tv.setVisibility(View.VISIBLE);
		
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String strSys_Security = sysSecurityEt.getText().toString()
						.trim();
				// The input is trimmed first, so input made only of spaces is rejected with a
				// prompt.
				if (strSys_Security.length() == 0 || StringUtils.isEmpty(strSys_Security)) {
					getHelper().showMessage(R.string.input_sys_security);
				} else {

					// No request is sent unless a gateway is selected, is not offline and is
					// online. The offline case and the not-online case each show their own
					// message.
					if (DataCenterManager.currentGatewayInfo == null
							|| DataCenterManager.currentGatewayInfo.offline) {
						getHelper().showMessageLong(
								R.string.please_loginoradd_netgate);
					} else {
						if (!DataCenterManager.currentGatewayInfo.online) {
							getHelper().showMessage(R.string.login_failed);
						} else {
							// Stored before the request so it is ready to pass to the lock page
							// once onStatus reports success.
							pwdSec = strSys_Security;
							ChannelManagement.getInstance()
									.checkSecurityPassword(
											DataCenterManager.currentGatewayInfo.UID,
											strSys_Security);

						}
					}

				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertCheckPwdDialog.dismiss();
			}
		});
		// Touching outside does not close the dialog. It closes on Cancel or after a successful
		// check.
		mAlertCheckPwdDialog.setCanceledOnTouchOutside(false);
		mAlertCheckPwdDialog.show();
	}
	
	private void showChangePWDDialo(){
		mAlertDialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
		View view = mAlertDialog.getLayoutInflater().inflate(R.layout.item_pwd_manager_change, null);
		mAlertDialog.setContentView(view);
		TextView pwd_type_title_tv = (TextView)view.findViewById(R.id.pwd_type_title_tv);
		if(isChangeAdministartorPwd){
			pwd_type_title_tv.setText(getString(R.string.setting_tx)+getString(R.string.administrator_pw));
		}else{
			pwd_type_title_tv.setText(getString(R.string.setting_tx)+getString(R.string.security_pw));
		}
		final EditText old_pwd_et = (EditText)view.findViewById(R.id.old_pwd_et);
		final EditText new_pwd_et = (EditText)view.findViewById(R.id.new_pwd_et);
		TextView name_change_cancel = (TextView)view.findViewById(R.id.name_change_cancel);
		TextView name_change_ok = (TextView)view.findViewById(R.id.name_change_ok);
		name_change_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String oldPwd = old_pwd_et.getText().toString().trim();
				String newPwd = new_pwd_et.getText().toString().trim();

				// Both fields must be filled in and the new value must differ. For example, old
				// "1234" and new "1234" shows the second tip and sends no request.
				if (oldPwd.length() == 0 || newPwd.length() == 0) {
					getHelper().showMessage(R.string.input_pwd_submit_tips);
				} else if (oldPwd.equals(newPwd)) {
					getHelper().showMessage(R.string.input_pwd_submit_tips2);
				} else {
					// The new value is saved before the request because the success code in
					// mHandler reads it.
					if(isChangeAdministartorPwd){
						newAdminPassWord = newPwd;
						mChannelManagement.SetNewPasswordParam(DataCenterManager.currentGatewayInfo.UID, oldPwd, newPwd);
					}else{
						newSecurityPassWord = newPwd;
						mChannelManagement.setNewSecurityPasswordParam(DataCenterManager.currentGatewayInfo.UID, oldPwd, newPwd);
					}
				}

			}
		});
		name_change_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();

			}
		});
		mAlertDialog.show();
	}

	/**
	 * Android calls this only when the activity handles configuration changes itself. On a large
	 * screen where onCreate skipped setup, it builds the layout and registers the callbacks once.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (CalvaNixApplication.isLargeScreen && !hasSetUpAllView) {
        	hasSetUpAllView = true;
    		setContentView(R.layout.activity_pwd_management);
    		initView();
    		initCallBack();
        }

    }
}
