/*
 * Lets the user draw a gesture pattern twice and, when the two drawings match, saves it for the
 * current gateway. Callbacks from LockPatternView drive the flow. The first pattern is kept in
 * mPassword, and one second later mHandler clears isFirst and asks the lock view to refresh for
 * the repeat. The second pattern either enables the confirm button or shows a mismatch prompt.
 * Confirming writes the pattern under a GesturePwd_ key and the pwdSec intent extra under a
 * LockPwd_ key, both suffixed with the gateway UID, then closes; the clear button resets the state
 * so drawing starts over.
 */
package com.sylato.calvanix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.util.PreferenceUtil;
import com.sylato.calvanix.view.LockPatternView;

public class SetLockActivity extends BaseActivity {
	
	private TextView mTitleTv;
	private LockPatternView mLockPatternView;
	private Button mClearBtn;
	/**
	 * mTempPwd is the most recent pattern reported by the lock view; pwdSec is the pwdSec extra
	 * from the launching intent, stored on confirm.
	 */
	private String mTempPwd,pwdSec;
	/**
	 * The first pattern drawn; set to an empty string after confirm or clear.
	 */
	private String mPassword;
	/**
	 * Message codes posted to the lock view's mHandler: REFRESH_VIEW on clear and REFRESH_VIEW2
	 * when the second drawing begins.
	 */
	private static final int REFRESH_VIEW = 0x0457;
	private static final int REFRESH_VIEW2 = 0x0459;
	
	/**
	 * True while the first pattern is awaited. It becomes false when mHandler handles message 1112
	 * and true again on clear.
	 */
	private boolean isFirst = true;
	private Button btn_password_comfrim;
	private LinearLayout lock_gesture_pwd_ll;
	private AlertDialog mAlertDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int themeId = CalvaNixApplication.getInstance().getSwitchTheme();
        setTheme(themeId);
		this.setContentView(R.layout.activity_set_lock);
		
		// Saved unchanged under the LockPwd_ key on confirm, or when the two dialog entries match.
		pwdSec = getIntent().getStringExtra("pwdSec");
		initViews();
		initEvents();
	}
	

	private void initEvents() {
		
		mLockPatternView.setLockListener(new LockPatternView.OnLockListener() {
			@Override
			public void getStringPassword(String pwd) {
				
				mTempPwd = pwd;
				// The first drawing is only remembered here. The switch to the confirmation step
				// is posted with a 1000 ms delay, so isFirst stays true until then.
				if (isFirst) {
					mPassword = pwd;
					mHandler.sendEmptyMessageDelayed(1112, 1000);
				} else {
					
					// On the second drawing, a match enables the confirm button in blue. A
					// mismatch keeps the button greyed and non-clickable and shows
					// lock_gesture_pwd_ll with an error prompt, while mPassword still holds the
					// first pattern so the user can retry.
					if (pwd.equals(mPassword)) {
						mTitleTv.setText(getString(R.string.gesture_pwd_new));
						btn_password_comfrim.setClickable(true);
						btn_password_comfrim.setBackground(getResources().getDrawable(R.drawable.selector_finger_lock));
						btn_password_comfrim.setTextColor(Color.rgb(0, 180, 255));
					}else{
						isFirst = false;
						mTitleTv.setText(getString(R.string.pwd_error2));
						btn_password_comfrim.setClickable(false);
						btn_password_comfrim.setBackground(getResources().getDrawable(R.drawable.live_btn_screening_button_03));
						btn_password_comfrim.setTextColor(Color.rgb(178, 178, 178));
						lock_gesture_pwd_ll.setVisibility(View.VISIBLE);
					}
				   
				}
	
				
			}
			
			@Override
			public void pressDown(boolean isPress) {
				if(isPress)
				mTitleTv.setText(R.string.gesture_pwd_down);
				
			}
			
			@Override
			public void isUp(boolean isUp,boolean isPress) {
				
				// The prompt depends on both flags: a release after a press shows the remember
				// text, and anything else shows the up2 text.
				if(isUp&&isPress){
					mTitleTv.setText(R.string.gesture_pwd_remenber);
					
				}else{
					
					mTitleTv.setText(R.string.gesture_pwd_up2);
				}
				
			}
			
			@Override
			public void reSetView() {
				
				btn_password_comfrim.setClickable(false);
				btn_password_comfrim.setBackground(getResources().getDrawable(R.drawable.live_btn_screening_button_03));
				btn_password_comfrim.setTextColor(Color.rgb(178, 178, 178));
				lock_gesture_pwd_ll.setVisibility(View.GONE);
				mTitleTv.setText(getString(R.string.gesture_pwd_set));
			}
			
			
			@Override
			public boolean isPassword() {
				// Any pattern counts as correct during the first drawing. Afterwards the result
				// compares the first pattern with the latest one stored in mTempPwd by
				// getStringPassword.
				if (isFirst==true) {
					
					return true;
				} else {
					return mPassword.equals(mTempPwd);
				}
				
			}
		});
		
		
		// 清除
		mClearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing restarts from the first drawing and hides the confirmation row before
				// the lock view is told to refresh.
				mPassword="";
				isFirst = true;
				lock_gesture_pwd_ll.setVisibility(View.GONE);
				mLockPatternView.mHandler.sendEmptyMessage(REFRESH_VIEW);
			}
		});
		
		btn_password_comfrim.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 
				// The pattern is saved before mPassword is emptied. Both keys carry the current
				// gateway's UID, so each gateway keeps its own values.
				setPasswordToPreference(mPassword);
				mPassword = "";	
				
				PreferenceUtil.getInstance().putString("LockPwd_"+DataCenterManager.currentGatewayInfo.UID,pwdSec);
				getHelper().showMessage(R.string.bind_success);
					finish();				
			}
		});
		
	}
	
	/**
	 * Opens a dialog with two text fields that must both be non-empty after trimming and equal. On
	 * a match it sets RESULT_CANCELED, finishes, stores pwdSec under the LockPwd_ key and
	 * dismisses. On a mismatch it shows the gesture_pwd5 message and stays open. No gesture
	 * pattern is written here.
	 */
	public  void showAddPwdDialog() {
		final Dialog tp_nameDialog = new Dialog(this,CalvaNixApplication.getInstance().getDialogTheme());
		LayoutInflater layoutInflater = tp_nameDialog.getLayoutInflater();
		View contentViewCh = layoutInflater.inflate(R.layout.finger_lock_pwd_dialog,null);
		tp_nameDialog.setContentView(contentViewCh);

		TextView tilte_tv = (TextView)contentViewCh.findViewById(R.id.pwd_type_title_tv);
		tilte_tv.setText(getString(R.string.gesture_pwd3));
		
		final EditText oldpwdEt = (EditText)contentViewCh.findViewById(R.id.old_pwd_et);
		final EditText newpwdEt = (EditText)contentViewCh.findViewById(R.id.new_pwd_et);

		TextView mcanelTv = (TextView) contentViewCh.findViewById(R.id.name_change_cancel);
		TextView mconfirmTv = (TextView) contentViewCh.findViewById(R.id.name_change_ok);

	
		mconfirmTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String id = oldpwdEt.getText().toString().trim();
				String sec = newpwdEt.getText().toString().trim();	

				if (id.length()==0||sec.length()==0) {
				    getHelper().showMessage(R.string.input_pwd_submit_tips);
				}else{
					if (id.equals(sec)) {
						setResult(RESULT_CANCELED);
						finish();
						PreferenceUtil.getInstance().putString("LockPwd_"+DataCenterManager.currentGatewayInfo.UID, pwdSec);
						tp_nameDialog.dismiss();
					
					} else {
					    getHelper().showMessage(R.string.gesture_pwd5);

					}
				}

			}
		});

		mcanelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tp_nameDialog.dismiss();

			}
		});
		
		
		tp_nameDialog.show();
	}


	/**
	 * Handles only code 1112, posted one second after the first drawing. It moves the title to the
	 * confirm step, clears isFirst, greys the confirm button, shows the confirmation row and asks
	 * the lock view to refresh with REFRESH_VIEW2.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1112:
				mTitleTv.setText(getString(R.string.gesture_pwd_set2));
				isFirst = false;
				btn_password_comfrim.setClickable(false);
				btn_password_comfrim.setBackground(getResources().getDrawable(R.drawable.live_btn_screening_button_03));
				btn_password_comfrim.setTextColor(Color.rgb(178, 178, 178));
				lock_gesture_pwd_ll.setVisibility(View.VISIBLE);
				mLockPatternView.mHandler.sendEmptyMessage(REFRESH_VIEW2);
				break;
			}
		}
	};
	
	/**
	 * 保存密码到preference里面
	 * 
	 * @param password 密码
	 */
	private void setPasswordToPreference(String password) {
		// The key is GesturePwd_ plus the current gateway UID, so a new value overwrites any
		// earlier pattern stored for that gateway.
		PreferenceUtil.getInstance().putString("GesturePwd_"+DataCenterManager.currentGatewayInfo.UID, password);
	}

	private void initViews() {
		
		mTitleTv = (TextView) this.findViewById(R.id.tv_activity_set_lock_title);
		mLockPatternView = (LockPatternView) this.findViewById(R.id.lockView);
		mClearBtn = (Button) this.findViewById(R.id.btn_password_clear);
		btn_password_comfrim = (Button) this.findViewById(R.id.btn_password_comfrim);
		lock_gesture_pwd_ll = (LinearLayout) this.findViewById(R.id.lock_gesture_pwd_ll);
		
		// With the "25" version suffix, the eyedot header and bottom bar are shown, and their
		// shortcuts reopen MainEyedotAppActivity with START_ACTIVITY 1, 2 or 4 and no transition.
		// Otherwise the white layout with the normal title bar is used.
		RelativeLayout root_rl = (RelativeLayout) findViewById(R.id.root_rl);
		
		//判断版本号
		if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
		    
			root_rl.setBackgroundResource(R.drawable.bg);
			//隐藏标题栏
			findViewById(R.id.head_ll).setVisibility(View.GONE);
			findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);
			//设置网关名称
			TextView eyedothead_gateway_name_tv = (TextView) findViewById(R.id.eyedothead_gateway_name_tv);
			eyedothead_gateway_name_tv.setText(DataCenterManager.getInstance().getGatewayName());
			setViewState(eyedothead_gateway_name_tv,
					(ImageView) findViewById(R.id.message_noread_reddot_img));		
			//跳转到设置页面
			findViewById(R.id.eyedothead_setting_img).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SetLockActivity.this, MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 1);
					startActivity(intent);
					overridePendingTransition(0, 0); 

				}
			});
			//跳转到消息页面
			findViewById(R.id.eyedothead_info_img).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SetLockActivity.this, MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 2);
					startActivity(intent);
					overridePendingTransition(0, 0); 

				}
			});
			//跳转到首页
			findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SetLockActivity.this, MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 4);
					startActivity(intent);
					overridePendingTransition(0, 0); 

				}
			});
			
			//隐藏添加网关手引按钮
			findViewById(R.id.newer_next_step_tv).setVisibility(View.GONE);
			//设置背景
			findViewById(R.id.contentview_ll).setBackgroundColor(getResources().getColor(R.color.newer_bg_forty_percent_black));
			//返回按钮事件
			findViewById(R.id.newer_back_tv).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
					
				}
			});
			//显示底部标题栏
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.VISIBLE);
		}else{
			
			root_rl.setBackgroundColor(getResources().getColor(R.color.white));
			//隐藏TAB栏和添加按钮
			findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
			findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
			//隐藏底部标题栏
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.GONE);
			
		}
		
	}
	
}
