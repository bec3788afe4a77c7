/*
 * Lets the user type a lock password and then sends a remote open request for the lock described
 * by a FingerprintLockPushEvent. The event arrives through the starting Intent. On confirm, the
 * password is stored in the event and passed to ChannelManagement.openFingerLock with the event's
 * uid, after which the screen closes. The header is built in the EyeDot or the plain style
 * depending on the version suffix.
 */
package com.sylato.calvanix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.FingerprintLockPushEvent;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;

public class FingerLockPwdOpenDoorActivity extends BaseActivity implements OnClickListener {

	private EditText pwd_edit; // 密码
	private Button cancel_button, comfirm_button;//取消按钮、开门按钮
	/**
	 * Comes from the "FingerprintLockPushEvent" extra; callers must supply it, because the confirm
	 * path calls methods on it directly.
	 */
	private FingerprintLockPushEvent mFingerprintLockPushEvent; // 智能锁事件对象

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		// The theme is applied before setContentView so that the views inflate with it.
		setContentView(R.layout.finger_lock_pwd_door);

		//传递过来的智能锁事件对象
		mFingerprintLockPushEvent = (FingerprintLockPushEvent) getIntent().getSerializableExtra("FingerprintLockPushEvent");

		initView();
	}

	public void initView() {
		pwd_edit = (EditText) findViewById(R.id.pwd_edit);
		cancel_button = (Button) findViewById(R.id.cancel_button);
		comfirm_button = (Button) findViewById(R.id.comfirm_button);
		// Both buttons go to this activity's onClick, which tells them apart by view id.
		cancel_button.setOnClickListener(this);
		comfirm_button.setOnClickListener(this);

		RelativeLayout contentview_rl = (RelativeLayout) findViewById(R.id.root_rl);
		// 如果是EyeDot版本
		if (CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
			contentview_rl.setBackgroundResource(R.drawable.bg);
			findViewById(R.id.head_ll).setVisibility(View.GONE);
			findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);

			((TextView) findViewById(R.id.eyedothead_gateway_name_tv))
					.setText(DataCenterManager.getInstance().getGatewayName());

			TextView current_dev_name_tv = (TextView) findViewById(R.id.eyedothead_gateway_name_tv);
			ImageView message_noread_reddot_img = (ImageView) findViewById(R.id.message_noread_reddot_img);
			setViewState(current_dev_name_tv, message_noread_reddot_img);

			findViewById(R.id.newer_next_step_tv).setVisibility(View.GONE);
			findViewById(R.id.eyedothead_setting_img).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent mIntent = new Intent(FingerLockPwdOpenDoorActivity.this,
							MainEyedotAppActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					// START_ACTIVITY is 1, 2 or 4 according to which EyeDot header control started
					// MainEyedotAppActivity.
					mIntent.putExtra("START_ACTIVITY",1);
					startActivity(mIntent);
					overridePendingTransition(0, 0);

				}
			});

			findViewById(R.id.eyedothead_info_img).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent mIntent = new Intent(FingerLockPwdOpenDoorActivity.this,
							MainEyedotAppActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					mIntent.putExtra("START_ACTIVITY",2);
					startActivity(mIntent);
					overridePendingTransition(0, 0);

				}
			});

			findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent mIntent = new Intent(FingerLockPwdOpenDoorActivity.this,
							MainEyedotAppActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					mIntent.putExtra("START_ACTIVITY",4);
					startActivity(mIntent);
					overridePendingTransition(0, 0);

				}
			});

			findViewById(R.id.newer_back_tv).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					FingerLockPwdOpenDoorActivity.this.finish();
				}
			});

			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.VISIBLE);
			findViewById(R.id.contentview_ll).setBackgroundColor(getResources().getColor(R.color.newer_bg_forty_percent_black));
		} else {
			contentview_rl.setBackgroundColor(getResources().getColor(R.color.white));
			findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
			findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//取消当前操作,返回上一个页面
			case R.id.cancel_button:
				this.finish();
				break;

			//输入密码后点击开门，发起远程开门
			case R.id.comfirm_button:
				  // The typed text is trimmed before the emptiness check, so surrounding spaces
				  // are neither sent nor counted.
				  String password = pwd_edit.getText().toString().trim();
	              if(StringUtils.isEmpty(password)){
	            	  ToastUtils.show(FingerLockPwdOpenDoorActivity.this, getString(R.string.input_lock_pwd2),0);
	            	  // Returning here keeps the screen open so that the user can type a password
	            	  // after the toast.
	            	  return;
	              }
	              //更新智能锁事件对象信息
	              mFingerprintLockPushEvent.setLockPassword(password);
	              //开门
	              ChannelManagement.getInstance().openFingerLock(mFingerprintLockPushEvent.getUid(), mFingerprintLockPushEvent, (byte)0x01);
	              // The screen closes as soon as the request is issued; this activity does not
	              // wait for or show a result.
	              this.finish();
				break;
			default:
				break;
		}

	}


}
