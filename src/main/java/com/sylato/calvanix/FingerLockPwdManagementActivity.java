/*
 * Shows a lock password settings screen with a back control and one row that opens a password
 * dialog. The header layout switches between the EyeDot style and the plain style on the app's
 * version suffix, as on the other lock screens. The dialog's confirm button checks the two fields:
 * both must be non-empty after trimming, and a message is shown when they are equal. Cancel
 * dismisses the dialog held in mAlertDialog.
 */
package com.sylato.calvanix;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.base.BaseActivity;

public class FingerLockPwdManagementActivity extends BaseActivity implements OnClickListener {

	private ImageView left_iv; // 左边返回键
	/**
	 * Holds the most recently built dialog so that the cancel listener can dismiss that same
	 * instance.
	 */
	private Dialog mAlertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The theme is set before setContentView so that the layout inflates with it.
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		setContentView(R.layout.finger_locak_pwd);

		initView();
	}

	public void initView() {
		left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		// Tapping the password row reaches onClick, which builds and shows the dialog.
		findViewById(R.id.pw_rl).setOnClickListener(this);

		TextView txt_title = (TextView) findViewById(R.id.title);
		txt_title.setText(getString(R.string.lock_pwd_setting));

		RelativeLayout contentview_rl = (RelativeLayout) findViewById(R.id.root_rl);
		// 如果是EyeDot版本
		if (CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
			contentview_rl.setBackgroundResource(R.drawable.bg);
			findViewById(R.id.head_ll).setVisibility(View.GONE);
			findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);

			// The base-class setViewState receives the gateway name text and the unread red dot
			// image before the name text is set.
			setViewState((TextView) findViewById(R.id.eyedothead_gateway_name_tv),
					(ImageView) findViewById(R.id.message_noread_reddot_img));
			((TextView) findViewById(R.id.eyedothead_gateway_name_tv))
					.setText(DataCenterManager.getInstance().getGatewayName());

			findViewById(R.id.newer_next_step_tv).setVisibility(View.GONE);
			findViewById(R.id.eyedothead_setting_img).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent mIntent = new Intent(FingerLockPwdManagementActivity.this, MainEyedotAppActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					// START_ACTIVITY values 1, 2 and 4 identify the settings, info and gateway
					// controls to MainEyedotAppActivity.
					mIntent.putExtra("START_ACTIVITY",1);
					startActivity(mIntent);
					overridePendingTransition(0, 0);

				}
			});

			findViewById(R.id.eyedothead_info_img).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent mIntent = new Intent(FingerLockPwdManagementActivity.this, MainEyedotAppActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					mIntent.putExtra("START_ACTIVITY",2);
					startActivity(mIntent);
					overridePendingTransition(0, 0);

				}
			});

			findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent mIntent = new Intent(FingerLockPwdManagementActivity.this, MainEyedotAppActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					mIntent.putExtra("START_ACTIVITY",4);
					startActivity(mIntent);
					overridePendingTransition(0, 0);

				}
			});

			findViewById(R.id.newer_back_tv).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					FingerLockPwdManagementActivity.this.finish();
				}
			});

			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.VISIBLE);
			findViewById(R.id.contentview_ll).setBackgroundColor(
					getResources().getColor(R.color.newer_bg_forty_percent_black));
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
			case R.id.left_ll:
				this.finish();
				break;

			case R.id.pw_rl:
				showChangePWDDialo();
				break;
			default:
				break;
		}

	}

	private void showChangePWDDialo() {
		// A new dialog is built on every tap and replaces the reference in mAlertDialog, styled
		// with the application's dialog theme.
		mAlertDialog = new Dialog(FingerLockPwdManagementActivity.this,
				CalvaNixApplication.getInstance().getDialogTheme());

		// With a null parent, the root layout_ attributes of the inflated item are not applied
		// against any container.
		View dialog_view_root = mAlertDialog.getLayoutInflater().inflate(R.layout.item_pwd_manager_change, null);
		mAlertDialog.setContentView(dialog_view_root);

		TextView title = (TextView) dialog_view_root.findViewById(R.id.pwd_type_title_tv);
		// The title joins two string resources without a separator.
		title.setText(getString(R.string.setting_tx) + getString(R.string.security_pw));

		final EditText oldPwdEdi = (EditText) dialog_view_root.findViewById(R.id.old_pwd_et);
		final EditText newPwdEdi = (EditText) dialog_view_root.findViewById(R.id.new_pwd_et);

		TextView name_change_cancel_btn = (TextView) dialog_view_root.findViewById(R.id.name_change_cancel);
		TextView name_change_ok_btn = (TextView) dialog_view_root.findViewById(R.id.name_change_ok);

		name_change_ok_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both values are trimmed, so input made only of spaces has length 0 and leads to
				// the incomplete-input message.
				String oldPwd = oldPwdEdi.getText().toString().trim();
				String newPwd = newPwdEdi.getText().toString().trim();
				if (oldPwd.length() != 0 && newPwd.length() != 0) {

					// Comparison is made after trimming, so "1234" and " 1234 " count as equal and
					// show input_pwd_submit_tips2.
					if (oldPwd.equals(newPwd)) {
						getHelper().showMessage(R.string.input_pwd_submit_tips2);
					}

				} else {// 密码没有填写完整
					getHelper().showMessage(R.string.input_pwd_submit_tips);
				}

			}
		});

		name_change_cancel_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the dialog currently stored in the field is dismissed.
				mAlertDialog.dismiss();
			}
		});
		mAlertDialog.show();
	}

}
