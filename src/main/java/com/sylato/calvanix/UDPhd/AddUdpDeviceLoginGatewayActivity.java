/*
 * Shows a gateway login form for a device passed in through the launching intent, then hands the
 * entered credentials to the UDP channel layer. onCreate must read mDeviceInfo before initView,
 * because initView reads its UID to prefill the name and the UID label. The password field's
 * right-hand icon flips flag_showpsd through drawableListener, and toggleShowpsd redraws the field
 * from that flag. On confirm, configureFinish trims and checks the three fields, then loginOk
 * stores the account and password on the device and publishes it as
 * HomeUdpFragment.currentGatewayInfo. It then starts packet reception, sends the login and returns
 * MATCH_GATEWAY_RESULT to the caller.
 */
package com.sylato.calvanix.UDPhd;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.UDPhd.fragment.HomeUdpFragment;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.view.EditTextDrawable;

public class AddUdpDeviceLoginGatewayActivity extends BaseActivity implements View.OnClickListener
{
	private ImageView back;
	private TextView title;// 标题
	private EditText login_camera_name_et,login_account_et;//摄像头默认摄像头
	private EditTextDrawable login_pwd_et;//登陆密码
	private TextView selectuid_tv;//选中的UID值
	private DeviceInfo mDeviceInfo;//设备信息
	private Drawable showpsdOn, showpsdOff; // 显示和隐藏密码的图标
	private boolean flag_showpsd = true; // 是否显示密码，默认显示密码

	private boolean isOne = false;
	private String cameraName;
	private String cameraUid;
	private String loginAccount;
	private String loginPwd;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p2p_activity_add_device_login_gateway);
		Intent intent = getIntent();
		// The intent must carry a "bundle" extra holding a Serializable under "deviceInfo";
		// getBundleExtra returns null when the extra is absent, and this line would then throw.
		mDeviceInfo = (DeviceInfo) intent.getBundleExtra("bundle").getSerializable("deviceInfo");
		initView();
	}

	private void initView(){
		back = (ImageView)findViewById(R.id.left_iv);
		title = (TextView)findViewById(R.id.title);
		title.setText(getResources().getString(R.string.login_gateway));
		back.setImageResource(R.drawable.selector_back_gray_img);
		back.setVisibility(View.VISIBLE);
		login_camera_name_et = (EditText)this.findViewById(R.id.login_camera_name_et);
		// The default name is the gateway string followed by the first three UID characters in
		// upper case, so UID "abc123" gives "<gateway>ABC"; a UID shorter than three characters
		// makes substring throw.
		login_camera_name_et.setText(getString(R.string.gateway) + mDeviceInfo.DevUid.substring(0, 3).toUpperCase());
		login_account_et = (EditText)this.findViewById(R.id.login_account_et);
		login_pwd_et = (EditTextDrawable) this.findViewById(R.id.login_pwd_et);
		selectuid_tv = (TextView) this.findViewById(R.id.selectuid_tv);
		selectuid_tv.setText("UID:"+mDeviceInfo.DevUid);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.finish_bt).setOnClickListener(this);
		findViewById(R.id.apply_join_tv).setOnClickListener(this);

		showpsdOn = getResources().getDrawable(R.drawable.add_icon_new_seen);
		showpsdOff = getResources().getDrawable(R.drawable.add_icon_new_unseen);
		// setCompoundDrawables draws using each drawable's own bounds, so the icons are sized to
		// their intrinsic dimensions here; otherwise they would have empty bounds.
		showpsdOn.setBounds(0, 0, showpsdOn.getIntrinsicWidth(), showpsdOn.getIntrinsicHeight());
		showpsdOff.setBounds(0, 0, showpsdOff.getIntrinsicWidth(), showpsdOff.getIntrinsicHeight());
		login_pwd_et.setDrawableListener(drawableListener);
		// Applies the starting state, flag_showpsd true, so the password begins visible with the
		// "seen" icon.
		toggleShowpsd();

	}

	/**
	 * Only the right-hand drawable (index 2) is swapped; indexes 0, 1 and 3 are read back and
	 * passed through unchanged. The visible state pairs the seen icon with
	 * HideReturnsTransformationMethod, and the hidden state pairs the unseen icon with
	 * PasswordTransformationMethod.
	 */
	private void toggleShowpsd() {
		if (flag_showpsd) {
			login_pwd_et
					.setCompoundDrawables(
							login_pwd_et.getCompoundDrawables()[0],
							login_pwd_et.getCompoundDrawables()[1],
							showpsdOn,
							login_pwd_et.getCompoundDrawables()[3]);
			login_pwd_et
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		} else {
			login_pwd_et
					.setCompoundDrawables(
							login_pwd_et.getCompoundDrawables()[0],
							login_pwd_et.getCompoundDrawables()[1],
							showpsdOff,
							login_pwd_et.getCompoundDrawables()[3]);
			login_pwd_et.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
		// Puts the cursor after the last character once the display mode has changed.
		login_pwd_et.setSelection(login_pwd_et.getText().length());
	}
	/**
	 * EditTextDrawable calls this listener when its side icons are tapped; only a right-icon tap
	 * changes anything.
	 */
	EditTextDrawable.DrawableListener drawableListener = new EditTextDrawable.DrawableListener() {

		@Override
		public void onLeft() {
		}

		@Override
		public void onRight() {
			// 点击了右边的按钮，这里可以进行显示密码或者隐藏密码
			flag_showpsd = !flag_showpsd;
			toggleShowpsd();
		}
	};



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_ll:
				finish();
				break;
			case R.id.finish_bt:
				configureFinish();
				break;

			default:
				break;
		}
	}



	private void configureFinish() {
		cameraName = login_camera_name_et.getText().toString().trim();
		loginAccount = login_account_et.getText().toString().trim();
		loginPwd = login_pwd_et.getText().toString().trim();
		// Trimmed values are tested, so a field holding only spaces counts as empty and triggers
		// the toast instead of a login.
		if (loginAccount.length() > 0 && loginPwd.length() > 0 && cameraName.length() > 0) {
			loginOk();
		} else {
			showToast(R.string.configuration_information);
		}

	}

	private void loginOk() {
		if (cameraName.length() == 0) {
			getHelper().showMessage(R.string.tips_camera_name);
		} else if (loginPwd.length() == 0) {
			getHelper().showMessage(R.string.tips_dev_security_code);
		}else{
			mDeviceInfo.viewPassword = loginPwd;
			mDeviceInfo.viewAccount = loginAccount;
			// Assigned through a static field, so HomeUdpFragment reads this gateway without it
			// being passed through the result intent.
			HomeUdpFragment.currentGatewayInfo = mDeviceInfo;
			// Reception is started on ChannelManagement before the login request is sent, using
			// the account, password and the device's IP address.
			ChannelManagement.getInstance().startRecivePacketMsg(AddUdpDeviceLoginGatewayActivity.this);
			ChannelManagement.getInstance().loginIPC((short) 0x85B2, 0x40, 0, 0,
					loginAccount, loginPwd, 0, mDeviceInfo.getIPAddr());
			// MainUdpActivity.onActivityResult acts only when both the request code and this
			// result code equal MATCH_GATEWAY_RESULT.
			setResult(MainUdpActivity.MATCH_GATEWAY_RESULT);
			finish();
		}
	}
}
