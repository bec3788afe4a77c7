/*
 * Shows the firmware parts a camera offers for update, lets the user tick which to send, and then
 * drives the update over the device channel while showing a progress bar. Intent extras supply an
 * UpdateType, whose flags decide which check boxes appear, and the device identity and
 * credentials, which fill mDeviceInfo. initView and setCallback run only after both are read.
 * Confirming packs the ticks into a bit mask that a second dialog sends through ChannelManagement.
 * checkHandler then advances the bar and polls update state, while dispatcher callbacks feed
 * results into checkHandler and rewrite the shared mDeviceInfo.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.calvanix.bean.DeviceStateInfo;
import com.calvanix.callback.DeviceEventDetailListener;
import com.calvanix.callback.StatusListener;
import com.calvanix.manager.DeviceDispatcher;
import com.calvanix.manager.LoginDeviceDispatcher;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.UpdateType;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;

public class CheckUpdateFilesActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener {

	private ImageView left_iv;
	private TextView title;
	private CheckBox IncludeUboot;
	private CheckBox IncludeEnv;
	private CheckBox IncludeKernel;
	private CheckBox IncludeRootfs;
	private CheckBox IncludeConfig;
	private CheckBox IncludeIpcupg;
	private CheckBox IncludeAllUpdateFile;

	/**
	 * Set the first time the large-screen path builds views in onConfigurationChanged, so later
	 * configuration changes do not rebuild the layout or register callbacks again.
	 */
	private boolean hasSetUpAllView;

	/**
	 * Each getter that returns 1 shows the matching check box, and its divider line where it has
	 * one; any other value hides them.
	 */
	UpdateType mUpdateType;
	/**
	 * Reconnect attempts made by the mGetUpdateStatus branch while the device is offline. It
	 * allows 50 tries at 2 seconds each, about 100 seconds, and is reset to 0 when polling ends.
	 */
	private int checkCount = 0;

	/**
	 * Millisecond timestamps written by the login callback. lasttime moves forward only for a
	 * disconnect code other than 8 that arrives more than 3000 ms after the last recorded one.
	 */
	private long lasttime = 0;
	private long nowtime = 100000;

	private ChannelManagement mChannelManagement = ChannelManagement.getInstance();

	/**
	 * online starts true and is then rewritten by the login callback. checkHandler reads it to
	 * decide between querying update state and reconnecting.
	 */
	private DeviceInfo mDeviceInfo;

	/**
	 * Used only by showDialog, which counts updateProgress up by 1 each second.
	 */
	ProgressDialog progressDialog;
	int updateProgress = 0;//升级进度


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_updatefile);

		// On large screens only the orientation is set here. Views and callbacks are built in
		// onConfigurationChanged after the switch to landscape, or at once when already landscape.
		if(CalvaNixApplication.isLargeScreen){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				onConfigurationChanged(getResources().getConfiguration());
		}
		else
		{
			// Read before initView, which reads mUpdateType's flags without a null check.
			mUpdateType = (UpdateType)getIntent().getSerializableExtra("mUpdateType");

			Bundle bundle = getIntent().getExtras();
			mDeviceInfo = new DeviceInfo();

			// Without extras there is no device UID or credentials, so the activity closes before
			// any view or callback is set up.
			if (null != bundle) {
				mDeviceInfo.UID = bundle.getString("dev_uid");// 设备UID

				mDeviceInfo.nickName = bundle.getString("dev_nickName");
				mDeviceInfo.viewAccount = bundle.getString("view_acc");
				mDeviceInfo.viewPassword = bundle.getString("view_pwd");
				mDeviceInfo.saveIndex = bundle.getInt("saveIndex",-1);
				mDeviceInfo.roomIndex = bundle.getInt("roomIndex",-1);

				System.out.println("saveIndex = " + mDeviceInfo.saveIndex);
				// Assumed online at the start, so the first status poll queries the device
				// directly instead of restarting the connection.
				mDeviceInfo.online = true;
				initView();
				setCallback();
			} else {
				finish();
			}
		}
	}

	/**
	 * Binds the title bar and the seven check boxes, then hides each box whose UpdateType flag is
	 * not 1. Only the Ipcupg box gets extra label text: the firmware version from UpdateType.
	 */
	private void initView() {
		left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.version_update));
		findViewById(R.id.left_ll).setOnClickListener(this);
		IncludeUboot = (CheckBox) findViewById(R.id.ck_IncludeUboot);
		IncludeEnv = (CheckBox) findViewById(R.id.ck_IncludeEnv);
		IncludeKernel = (CheckBox) findViewById(R.id.ck_IncludeKernel);
		IncludeRootfs = (CheckBox) findViewById(R.id.ck_IncludeRootfs);
		IncludeConfig = (CheckBox) findViewById(R.id.ck_IncludeConfig);
		IncludeIpcupg = (CheckBox) findViewById(R.id.ck_IncludeIpcupg);
		IncludeAllUpdateFile = (CheckBox) findViewById(R.id.ck_IncludeAllUpdateFile);

		// The boxes are cleared before this activity is attached as their listener, so these
		// resets fire no onCheckedChanged.
		IncludeUboot.setChecked(false);
		IncludeEnv.setChecked(false);
		IncludeKernel.setChecked(false);
		IncludeRootfs.setChecked(false);
		IncludeConfig.setChecked(false);
		IncludeIpcupg.setChecked(false);
		IncludeAllUpdateFile.setChecked(false);

		IncludeUboot.setOnCheckedChangeListener(this);
		IncludeEnv.setOnCheckedChangeListener(this);
		IncludeKernel.setOnCheckedChangeListener(this);
		IncludeRootfs.setOnCheckedChangeListener(this);
		IncludeConfig.setOnCheckedChangeListener(this);
		IncludeIpcupg.setOnCheckedChangeListener(this);
		IncludeAllUpdateFile.setOnCheckedChangeListener(this);

		// The all-files box has no divider line, so only the box itself is toggled.
		if (mUpdateType.getIncludeAllUpdateFile() == 1) {
			IncludeAllUpdateFile.setVisibility(View.VISIBLE);
		} else {
			IncludeAllUpdateFile.setVisibility(View.GONE);
		}
		if (mUpdateType.getIncludeUboot() == 1) {
			findViewById(R.id.line_IncludeUboot).setVisibility(View.VISIBLE);
			IncludeUboot.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.line_IncludeUboot).setVisibility(View.GONE);
			IncludeUboot.setVisibility(View.GONE);
		}
		if (mUpdateType.getIncludeEnv() == 1) {
			findViewById(R.id.line_IncludeEnv).setVisibility(View.VISIBLE);
			IncludeEnv.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.line_IncludeEnv).setVisibility(View.GONE);
			IncludeEnv.setVisibility(View.GONE);
		}
		if (mUpdateType.getIncludeKerne() == 1) {
			findViewById(R.id.line_IncludeKernel).setVisibility(View.VISIBLE);
			IncludeKernel.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.line_IncludeKernel).setVisibility(View.GONE);
			IncludeKernel.setVisibility(View.GONE);
		}
		if (mUpdateType.getIncludeRootfs() == 1) {
			findViewById(R.id.line_IncludeRootfs).setVisibility(View.VISIBLE);
			IncludeRootfs.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.line_IncludeRootfs).setVisibility(View.GONE);
			IncludeRootfs.setVisibility(View.GONE);
		}
		if (mUpdateType.getIncludeConfig() == 1) {
			findViewById(R.id.line_IncludeConfig).setVisibility(View.VISIBLE);
			IncludeConfig.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.line_IncludeConfig).setVisibility(View.GONE);
			IncludeConfig.setVisibility(View.GONE);
		}
		if (mUpdateType.getIncludeIpcupg() == 1) {
			findViewById(R.id.line_IncludeIpcupg).setVisibility(View.VISIBLE);
			IncludeIpcupg.setVisibility(View.VISIBLE);
			IncludeIpcupg.setText(getText(R.string.IncludeIpcupg) + "  " + mUpdateType.getIpcupgVer());
		} else {
			findViewById(R.id.line_IncludeIpcupg).setVisibility(View.GONE);
			IncludeIpcupg.setVisibility(View.GONE);
		}

		findViewById(R.id.tv_cancel).setOnClickListener(this);
		findViewById(R.id.tv_confirm).setOnClickListener(this);

	}

	/**
	 * Ticking the all-files box clears the six individual boxes, and any change to an individual
	 * box clears the all-files box.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.ck_IncludeAllUpdateFile) {
			if (isChecked) {
				IncludeUboot.setChecked(false);
				IncludeEnv.setChecked(false);
				IncludeKernel.setChecked(false);
				IncludeRootfs.setChecked(false);
				IncludeConfig.setChecked(false);
				IncludeIpcupg.setChecked(false);
			}
		} else {
			IncludeAllUpdateFile.setChecked(false);
		}
		CheckBox checkBox = (CheckBox) findViewById(buttonView.getId());
		checkBox.setChecked(isChecked);
	}

	/**
	 * The back arrow and cancel both close the screen. Confirm checks that at least one box is
	 * ticked before opening the confirmation dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.tv_confirm:
			byte IncludeUbootcheck = (byte) (IncludeUboot.isChecked() ? 1 : 0);
			byte IncludeEnvcheck = (byte) (IncludeEnv.isChecked() ? 1 : 0);
			byte IncludeKernelcheck = (byte) (IncludeKernel.isChecked() ? 1 : 0);
			byte IncludeRootfscheck = (byte) (IncludeRootfs.isChecked() ? 1 : 0);
			byte IncludeConfigcheck = (byte) (IncludeConfig.isChecked() ? 1 : 0);
			byte IncludeIpcupgcheck = (byte) (IncludeIpcupg.isChecked() ? 1 : 0);
			byte IncludeAllUpdateFilecheck = (byte) (IncludeAllUpdateFile.isChecked() ? 1 : 0);
			byte updatefileflag = 0;
			// Bit 0 is Uboot, 1 Env, 2 Kernel, 3 Rootfs, 4 Config, 5 Ipcupg and 6 all files. With
			// Kernel and Config ticked the mask is 4 | 16 = 20, and with nothing ticked it is 0.
			updatefileflag = (byte)  (updatefileflag | (IncludeUbootcheck << 0)
											| (IncludeEnvcheck << 1) | (IncludeKernelcheck << 2) | (IncludeRootfscheck << 3) 
											| (IncludeConfigcheck << 4) | (IncludeIpcupgcheck << 5) | (IncludeAllUpdateFilecheck << 6));
			byte[] updatefileinfo = {updatefileflag,0,0,0,0,0,0,0};

			if(updatefileflag == 0){
				showToast(getText(R.string.please_select_update_files).toString());
			}else{
				showUpdateDialo();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a spinner whose message counts up 1% per second. After about 100 seconds it reaches
	 * 100, shows a toast, sets result code 123 and finishes the activity.
	 */
	public void showDialog(){

		progressDialog = new ProgressDialog(this);
		//设置对话框风格，样式。是设置成水平的进度条还是那种圆圈形旋转的进度条
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		//设置ProgressDialog提示信息
		progressDialog.setMessage(getText(R.string.camera_upgrade).toString());
		progressDialog.setCanceledOnTouchOutside(false);
		//让ProgressDialog显示
		progressDialog.show();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				updateProgress++;
				//设置ProgressDialog提示信息
				progressDialog.setMessage(getText(R.string.camera_upgrade).toString() + "..." + updateProgress + "%");
				//每1000毫秒刷新进度
				if(updateProgress < 100){
					Handler handler = new Handler();
					handler.postDelayed(this, 1000);
				}else{
					ToastUtils.showShort(CheckUpdateFilesActivity.this,R.string.confirm_update_end);
					setResult(123);
					CheckUpdateFilesActivity.this.finish();
				}
			}
		}, 1000);
	
	}
	
	/**
	 * Handles the five message codes on the main thread, so dialog and progress views can be
	 * changed directly here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler checkHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// First posted 30 seconds after the mask is sent. When the device is online it asks
			// once for the last update state, and the answer returns through onOptionChanged. When
			// offline it restarts the connection every 2 seconds. After 50 failed tries it stops
			// both loops and reports failure.
			if (msg.what == mGetUpdateStatus) {

				if (mDeviceInfo.online) {
					removeMessages(mGetUpdateStatus);
					checkCount = 0;
					mChannelManagement.getLastUpdateState(mDeviceInfo.UID);
				} else if (checkCount < 50) {
					sendEmptyMessageDelayed(mGetUpdateStatus, 2 * 1000);
					checkCount++;
					// The old session is stopped before StartPPPP, so each retry opens a new
					// connection with the stored credentials.
					ChannelManagement.getInstance().StopPPPP(mDeviceInfo.UID);
					StartPPPP(mDeviceInfo.nickName, mDeviceInfo.UID, mDeviceInfo.viewAccount, mDeviceInfo.viewPassword);
				} else {
					removeMessages(mGetUpdateStatus);
					removeMessages(mUpdateProgress);
					showUpdatedResult(false);
					checkCount = 0;
				}
			} else if (msg.what == mUpdateFail) {
				// 获取更新结果失败
				removeMessages(mUpdateProgress);
				showUpdatedResult(false);
			} else if (msg.what == mUpdateSuccess) {
				showUpdatedResult(false);
				removeMessages(mUpdateProgress);
			} else if (msg.what == mUpdateFinished) {
				{
					// 125 equals the maximum set on the bar in showUpdateProgressDialog, so the
					// bar fills completely even though the progress loop stops below 97.
					progressValue = 125;
					configure_pb.setProgress(progressValue);
					configure_tv.setText("100%");
				}
				removeMessages(mUpdateProgress);
				showUpdatedResult(true);
				// After a finished update the device's advanced information is requested again.
				mChannelManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
			} else if (msg.what == mUpdateProgress) {
				// Progress climbs by 4 on multiples of 3 and by 1 otherwise, one step every 2
				// seconds. From 0 the sequence is 4, 5, 6, 10, 11, 12, 16 and so on. Once the
				// value reaches 97 or more the bar stops advancing and the loop ends, leaving the
				// final jump to message mUpdateFinished.
				if (progressValue % 3 == 0) {
					progressValue = progressValue + 4;
				} else {
					progressValue = progressValue + 1;
				}
				// The loop keeps rescheduling itself only while the value is below 97. Messages
				// mGetUpdateStatus, mUpdateFail, mUpdateSuccess and mUpdateFinished remove pending
				// mUpdateProgress messages to stop it early.
				if (progressValue < 97) {
					configure_pb.setProgress(progressValue);
					configure_tv.setText(progressValue + "%");
					sendEmptyMessageDelayed(mUpdateProgress, 2 * 1000);
				}

			}
		}
	};

	/**
	 * The first three characters of did are read, so did must be at least three characters long or
	 * substring throws. The prefix check only affects logging. The server string is passed
	 * unchanged as the last argument.
	 */
	public void StartPPPP(String name, String did, String user, String pwd) {

		String strSvrString = "PFLXPHPGLKASSULNHUPELQPCEEHXEPEHIHLRIAAOLOARIBSQSTLPHZPAHYEJLUERPDLMLNLKEIHWEGHUHXIEEOEEEHELEK-$$";
		String strDID = did;
		String strPreDID = strDID.substring(0, 3);

		if (strPreDID.equalsIgnoreCase("XTS")
				|| strPreDID.equalsIgnoreCase("XIP")
				|| strPreDID.equalsIgnoreCase("UID")
				|| strPreDID.equalsIgnoreCase("SID")
				|| strPreDID.equalsIgnoreCase("AID")
				|| strPreDID.equalsIgnoreCase("MGW")
				|| strPreDID.equalsIgnoreCase("XDB")
				|| strPreDID.equalsIgnoreCase("PCS")) {
			Log.d("server", "server-\u01bd\u0328LNK");
		}
		Log.d("test", "server:" + strPreDID);

		// Passwords of 12 or more characters are cut to their first 11. A 15-character password
		// reaches StartPPPP as 11 characters, while an 11-character one passes unchanged.
		if (pwd.length()>=12){
			pwd=pwd.substring(0,11);
		}
		ChannelManagement.getInstance().StartPPPP(name, strDID, user, pwd, strSvrString);
	}
	

	//升级提示
	private void showUpdatedResult(boolean updated_succeed) {
		// The progress dialog is null if the result arrives before showUpdateProgressDialog ran,
		// which the null check allows for.
		if (null != mUpdateProgressDialog)
			mUpdateProgressDialog.dismiss();
		String title = getString(R.string.update_firmware_tip5);
		String cont = getString(R.string.update_firmware_tip7) + mDeviceInfo.nickName+ getString(R.string.update_firmware_tip11);
		final Dialog dialog = new Dialog(
				CheckUpdateFilesActivity.this,
				CalvaNixApplication.getInstance().getDialogTheme());
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view = inflater.inflate(
				R.layout.dialog_addscenario_commit_, null);
		dialog.setContentView(view);
		TextView tx_title = (TextView) view.findViewById(R.id.sys_title_tv);
		TextView tx_content = (TextView) view.findViewById(R.id.sys_show_tv);
		// For false the title changes to tip6 in red and the text ends with tip9 instead of tip11.
		// Both texts embed the device nickname.
		if (!updated_succeed) {
			title = getString(R.string.update_firmware_tip6);
			tx_title.setTextColor(getResources().getColor(R.color.red));
			cont = getString(R.string.update_firmware_tip7) + mDeviceInfo.nickName + getString(R.string.update_firmware_tip9);
		}
		tx_title.setText(title);
		tx_content.setText(cont);
		tx_content.setSingleLine(false);
		tx_content.setGravity(Gravity.NO_GRAVITY);
		// The separator and the cancel button are hidden, so the dialog has a single OK button
		// that only closes it.
		view.findViewById(R.id.separator).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.name_change_cancel)).setVisibility(View.GONE);
		TextView tx_button = (TextView) view.findViewById(R.id.name_change_ok);
		tx_button.setText(getString(R.string.ok));
		tx_button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
		
	}

	/**
	 * Created in showUpdateProgressDialog. The mUpdateFinished and mUpdateProgress branches write
	 * to configure_pb and configure_tv, so those messages must arrive only after that dialog has
	 * been shown.
	 */
	private Dialog mUpdateProgressDialog;
	private ProgressBar configure_pb;
	private TextView configure_tv;
	private void showUpdateProgressDialog() {
		// Reset so each update starts counting from 0, because the progress loop adds to the
		// previous value.
		progressValue = 0;
		mUpdateProgressDialog = new Dialog(
				CheckUpdateFilesActivity.this,
				CalvaNixApplication.getInstance().getDialogTheme());
		LayoutInflater inflater = mUpdateProgressDialog.getLayoutInflater();
		View view = inflater.inflate(
				R.layout.dialog_progress_value, null);
		mUpdateProgressDialog.setContentView(view);
		configure_pb = (ProgressBar) view
				.findViewById(R.id.configure_pb);
		configure_tv = (TextView) view
				.findViewById(R.id.configure_tv);
		// The label shows the raw value as a percent, while the bar fills relative to 125. A value
		// of 40 reads "40%" with the bar 32% full.
		configure_pb.setMax(125);
		configure_tv.setText("0%");
		mUpdateProgressDialog.setCanceledOnTouchOutside(false);
		mUpdateProgressDialog.show();

		// Starts the progress loop; each mUpdateProgress message schedules the next one 2 seconds
		// later.
		checkHandler.sendEmptyMessageDelayed(mUpdateProgress, 2 * 1000);
	}

	/**
	 * Asks the user to confirm the update and names the device and the Ipcupg version. The mask is
	 * rebuilt from the boxes at the moment OK is pressed.
	 */
	private void showUpdateDialo() {
		final Dialog dialog = new Dialog(CheckUpdateFilesActivity.this,CalvaNixApplication.getInstance().getDialogTheme());
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_update_netgate, null);
		dialog.setContentView(view);
		TextView messageView = (TextView) view.findViewById(R.id.sys_show_tv);
		messageView.setText(getText(R.string.update_firmware_tip1) + mDeviceInfo.nickName
				+ getText(R.string.update_firmware_tip2) + mUpdateType.getIpcupgVer());

		TextView cancel_edit = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView save_edit = (TextView) view.findViewById(R.id.name_change_ok);
		save_edit.setText(getString(R.string.ok));
		save_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				byte IncludeUbootcheck_ = (byte) (IncludeUboot.isChecked() ? 1 : 0);
				byte IncludeEnvcheck_ = (byte) (IncludeEnv.isChecked() ? 1 : 0);
				byte IncludeKernelcheck_ = (byte) (IncludeKernel.isChecked() ? 1 : 0);
				byte IncludeRootfscheck_ = (byte) (IncludeRootfs.isChecked() ? 1 : 0);
				byte IncludeConfigcheck_ = (byte) (IncludeConfig.isChecked() ? 1 : 0);
				byte IncludeIpcupgcheck_ = (byte) (IncludeIpcupg.isChecked() ? 1 : 0);
				byte IncludeAllUpdateFilecheck_ = (byte) (IncludeAllUpdateFile.isChecked() ? 1 : 0);
				byte updatefileflag_ = 0;
				// The files chosen on the screen are sent only now that the user has confirmed,
				// with the same bits as in onClick, which checked that at least one is chosen.
				updatefileflag_ = (byte) (updatefileflag_ | (IncludeUbootcheck_ << 0) | (IncludeEnvcheck_ << 1)
						| (IncludeKernelcheck_ << 2) | (IncludeRootfscheck_ << 3) | (IncludeConfigcheck_ << 4)
						| (IncludeIpcupgcheck_ << 5) | (IncludeAllUpdateFilecheck_ << 6));
				byte[] updatefileinfo = { updatefileflag_, 0, 0, 0, 0, 0, 0, 0 };

				if (updatefileflag_ == 0) {
					showToast(getText(R.string.please_select_update_files).toString());
				} else {
					// Order matters: the mask is sent first, the status check is scheduled 30
					// seconds ahead, this dialog closes, and then the progress dialog opens and
					// starts its own loop.
					mChannelManagement.sendUpdatefileinfo(mDeviceInfo.UID, updatefileinfo);
					checkHandler.sendEmptyMessageDelayed(mGetUpdateStatus, 30 * 1000);
					dialog.dismiss();
					showUpdateProgressDialog();
				}
			}

		});

		// Cancel only closes the dialog; nothing is sent and no handler message is scheduled.
		cancel_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}

		});

		dialog.show();
	}

	/**
	 * Message codes for checkHandler; each must stay distinct because handleMessage chooses its
	 * branch by comparing msg.what.
	 */
	private static final int mGetUpdateStatus = 100;
	private static final int mUpdateFail = 101;
	private static final int mUpdateSuccess = 102;
	private static final int mUpdateFinished = 103;
	private static final int mUpdateProgress = 104;
	/**
	 * Shared by the mUpdateProgress loop, which raises it, and the mUpdateFinished branch, which
	 * sets it to the bar maximum.
	 */
	private int progressValue = 0;

	/**
	 * 设置回调接口 接收各种通知回调信息
	 */
	private void setCallback() {
		// Status codes arrive here and are handled on the UI thread, so mDeviceInfo and the
		// connection are changed in step with checkHandler.
		LoginDeviceDispatcher.getInstance().setCallback(new StatusListener() {
			@Override
			public void onStatus(boolean success) {
			}

			@Override
			public void onStatusDetail(final int code, final String uid, final boolean isAdmin, final int result) {
				runOnUiThread(new Runnable() {
					public void run() {
						// Events for a different UID with a non-empty value stop that UID's
						// connection instead of touching this device.
						if (mDeviceInfo != null && uid.equals(mDeviceInfo.UID)) {
							LogHelper.tipOutPut(getClass().getSimpleName(), "login call message="
									+ code + " , mDeviceInfo.UID =" + mDeviceInfo.UID);
							// The raw code is stored before branching, so connectionStatus
							// reflects every event, including codes with no handling below.
							mDeviceInfo.connectionStatus = code;

							mDeviceInfo.isAdmin = isAdmin;
							// connection lost or refused
							if (code == 5
									|| code == 3
									|| code == 6
									|| code == 7
									|| code == 8) {
								if (mDeviceInfo != null){
									mDeviceInfo.Status = getHelper().getString(R.string.state_disconnected);
									mDeviceInfo.online = false;
									mDeviceInfo.offline = true;
									mDeviceInfo.lineing = false;
								}

								System.out.println("mDeviceInfo.UID = " + mDeviceInfo.UID);
								ChannelManagement.getInstance().StopPPPP(mDeviceInfo.UID);
								nowtime = System.currentTimeMillis();
								if (code != 8 && (nowtime - lasttime) > 3000) {
									lasttime = nowtime;
								}

							}

							// session limit exceeded
							if (code == 9) {
								if (mDeviceInfo != null) {
									mDeviceInfo.Status = getHelper().getString(R.string.IOTC_ER_EXCEED_MAX_SESSION);

									mDeviceInfo.online = false;
									mDeviceInfo.offline = true;
									mDeviceInfo.lineing = false;
								}
								ChannelManagement.getInstance().StopPPPP(mDeviceInfo.UID);

							}

							// connecting
							if (code == 0) {
								// While connecting, lineing is the only true state flag, so the
								// device counts neither online nor offline.
								mDeviceInfo.Status = getHelper().getString(R.string.state_connecting);
								mDeviceInfo.online = false;
								mDeviceInfo.offline = false;
								mDeviceInfo.lineing = true;
							}

							// connected
							if (code == 2) {
								// Once connected, online = true lets the next mGetUpdateStatus
								// message stop the retry loop and query update state.
								mDeviceInfo.Status = getHelper().getString(R.string.state_connected);

								mDeviceInfo.online = true;
								mDeviceInfo.offline = false;
								mDeviceInfo.lineing = false;

							} else if (code == 9) {
								if (mDeviceInfo != null) {
									mDeviceInfo.Status = getHelper().getString(R.string.IOTC_ER_EXCEED_MAX_SESSION);

									mDeviceInfo.online = false;
									mDeviceInfo.offline = true;
									mDeviceInfo.lineing = false;
								}
								ChannelManagement.getInstance().StopPPPP(mDeviceInfo.UID);

							}


							// device reachable, log in
							if (code == 10) {
								// Code 10 triggers a login with the view account and password
								// taken from the intent.
								ChannelManagement.getInstance().loginDevice(mDeviceInfo.UID, mDeviceInfo.viewAccount, mDeviceInfo.viewPassword);
							}
							if (code == 11) {

							}

							// disconnected
							if (code == 12) {
								// Code 12 marks the device disconnected and stops its channel,
								// like the lost-connection codes.
								if (mDeviceInfo != null) {
									mDeviceInfo.Status = getHelper().getString(R.string.state_disconnected);

									mDeviceInfo.online = false;
									mDeviceInfo.offline = true;
									mDeviceInfo.lineing = false;
								}
								ChannelManagement.getInstance().StopPPPP(mDeviceInfo.UID);
							}

						} else {
							if(!uid.equals("")){
								ChannelManagement.getInstance().StopPPPP(uid);
							}

						}
					}
				});
			}
		});

		// Only onOptionChanged acts; the other callbacks are empty. Results are posted to
		// checkHandler, so this listener can be called from any thread.
		DeviceDispatcher.getInstance().setCallback(new DeviceEventDetailListener() {

			@Override
			public void onClosed(boolean success) {

			}

			@Override
			public void onReady(boolean success) {

			}

			@Override
			public void onStatusCode(boolean success, int index) {
			}

			@Override
			public void onOptionChanged(boolean getResult, boolean updateResult) {
				// (true, true) maps to mUpdateFinished, (true, false) to mUpdateSuccess, and a
				// false getResult to mUpdateFail.
				if (getResult) {
					if (updateResult) {
						checkHandler.sendEmptyMessage(mUpdateFinished);
					} else {
						checkHandler.sendEmptyMessage(mUpdateSuccess);
					}
				} else {
					checkHandler.sendEmptyMessage(mUpdateFail);
				}
			}

			@Override
			public void onSensorAdded(AVIOCTRLDEFs.sSensorInfoType sensor, boolean isLast) {

			}

			@Override
			public void onSensorRemoved(AVIOCTRLDEFs.sSensorInfoType sensor, boolean isLast) {

			}

			@Override
			public void onSensorUpdated(AVIOCTRLDEFs.sSensorInfoType sensor, boolean isLast) {

			}

			@Override
			public void onDeviceEvent(DeviceStateInfo info, boolean isLast) {

			}


		});
	}

	@Override
	protected void onDestroy() {
		// Removes every pending message first, so the progress loop and status polls stop touching
		// views and the channel once the activity is destroyed.
		checkHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * On large screens it performs, once, the same setup as the phone branch of onCreate. It runs
	 * either when the switch to landscape is delivered or when onCreate calls it directly because
	 * the screen is already landscape.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(CalvaNixApplication.isLargeScreen && !hasSetUpAllView){
			hasSetUpAllView = true;

			// The layout is set again before initView so the views it binds come from a freshly
			// inflated layout for the new configuration.
			setContentView(R.layout.activity_check_updatefile);

			mUpdateType = (UpdateType)getIntent().getSerializableExtra("mUpdateType");

			Bundle bundle = getIntent().getExtras();
			mDeviceInfo = new DeviceInfo();

			if (null != bundle) {
				mDeviceInfo.UID = bundle.getString("dev_uid");// 设备UID

				mDeviceInfo.nickName = bundle.getString("dev_nickName");
				mDeviceInfo.viewAccount = bundle.getString("view_acc");
				mDeviceInfo.viewPassword = bundle.getString("view_pwd");
				mDeviceInfo.saveIndex = bundle.getInt("saveIndex",-1);
				mDeviceInfo.roomIndex = bundle.getInt("roomIndex",-1);

				System.out.println("saveIndex = " + mDeviceInfo.saveIndex);
				mDeviceInfo.online = true;
				initView();
				setCallback();
			} else {
				finish();
			}
		}
	}
}
