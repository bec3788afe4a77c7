/*
 * Shows one camera's identity and firmware details, and lets the user rename it, change its
 * password and start a firmware upgrade. Setup takes the camera record and login fields from the
 * launching extras, logs into the device, draws its UID as a QR code and, 500 ms later, asks for
 * advanced info. That info comes back through CallBackCameraAdvanceInfo and reaches the views
 * through handler message 817. Results of rename, password, IP and upgrade requests arrive on
 * listeners registered with singleton dispatchers, and reach the main thread through runOnUiThread
 * or one of the two handlers. An upgrade is followed by a checkHandler message loop that polls,
 * reconnects and advances a progress bar until a result message arrives.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.calvanix.bean.DeviceStateInfo;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.DeviceEventDetailListener;
import com.calvanix.callback.DeviceIpListener;
import com.calvanix.callback.NamedFlagListener;
import com.calvanix.callback.StatusListener;
import com.calvanix.manager.AdminPasswordCallbackProxy;
import com.calvanix.manager.DeviceDispatcher;
import com.calvanix.manager.LoginDeviceDispatcher;
import com.calvanix.manager.NetworkDispatcher;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.db.DatabaseManager;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DevIpInfo;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.NvrDiskInfo;
import com.sylato.calvanix.bean.UpdateType;
import com.sylato.calvanix.fragment.HomeFragment;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.EditTextDrawable;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.MyProgressBar;

import java.util.Hashtable;

/**
 * Implements BridgeService.CallbackListener and registers itself with ChannelManagement, so camera
 * replies such as CallBackCameraAdvanceInfo and CallBack_Get_Updatefileinfo land in this class.
 * Most of the other callback methods have empty bodies.
 */
public class DeviceInfoSettingActivity extends BaseActivity implements OnClickListener, BridgeService.CallbackListener {

	/**
	 * Set once the large-screen path in onConfigurationChanged has built the views, so later
	 * configuration changes do not rebuild them or register the listeners again.
	 */
	private boolean hasSetUpAllView;
	private RelativeLayout ip_rl;
	private TextView ip_tv;

	/**
	 * Size in pixels requested from the QR encoder. The bitmap ends up smaller because
	 * createQRImage crops away the blank margin.
	 */
	private int QR_WIDTH = 120, QR_HEIGHT = 120;
	private ImageView qr_code_iv;
	private TextView nike_name_tv;
	private TextView vender_name_tv;
	private TextView firmware_version_tv;
	private TextView title;
	/**
	 * The camera being edited. It is filled in onCreate or onConfigurationChanged and updated in
	 * place by the status and info callbacks. Its online flag decides whether the password and
	 * upgrade rows respond.
	 */
	private DeviceInfo mDeviceInfo;
	private Dialog mAlertDialog;
	/**
	 * Busy indicator shown while a password change is pending. It is hidden by the password
	 * results and also by the IP and update-info replies.
	 */
	private MyProgressBar mProgressBar;
	/**
	 * Name typed in the rename dialog, applied by setNewCameraName once the rename result comes
	 * back. Both password-success paths also overwrite it with the name taken from the sensor
	 * record they build.
	 */
	private String newCameraName;
	/**
	 * Holds the new password from the moment the change request is sent until a success callback
	 * copies it into mDeviceInfo.viewPassword. Because it is static, every instance of this screen
	 * shares it.
	 */
	private static String newPassword;
	private String vender = "";
	private String firmware_version = "";
	private String device_model = "";
	RelativeLayout camera_checkupdate_change_rl;
	private ImageView left_iv;
	private TextView device_model_tv;
	/**
	 * Version strings copied in CallBackCameraAdvanceInfo; message 817 shows all of them except
	 * dwEnvVer.
	 */
	String dwUbootVer = "";
	String dwEnvVer = "";
	String dwKernelVer = "";
	String dwRootfsVer = "";
	String sAppVer = "";

	/**
	 * Timestamps in milliseconds that the login status listener updates on the disconnect codes.
	 */
	private long lasttime = 0;
	private long nowtime = 100000;
	/**
	 * Reconnect rounds made by checkHandler message 100 while the camera stays offline after an
	 * upgrade. It is capped at 50 and reset to 0 whenever that check ends.
	 */
	private int checkCount = 0;
	/**
	 * Percent-bar dialog shown during an upgrade and dismissed by showUpdatedResult.
	 */
	private Dialog mUpdateProgressDialog;

	private ProgressBar configure_pb;
	private TextView configure_tv;

	/**
	 * Target firmware version taken from the update info and reused in the text of the result
	 * dialog.
	 */
	private String firmWareVersionName = "";

	/**
	 * Busy indicator shown while update info is being fetched. Methods that declare a local Dialog
	 * named dialog hide this field inside their own bodies.
	 */
	private MyProgressBar dialog = null;
	/**
	 * Shared channel singleton through which this screen sends every device request.
	 */
	private ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	/**
	 * Created with the activity on the main thread, so callbacks send messages here when they need
	 * to touch views. Messages 999 and 998 carry the rename result from onClosed, and 817 follows
	 * CallBackCameraAdvanceInfo.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			byte[] data = bundle.getByteArray("data");
			Object stateString = msg.getData();
			switch (msg.what) {
			case 98:
				ToastUtils.showShort( DeviceInfoSettingActivity.this, getText(R.string.save_photo));
			// Rename accepted: a toast, then setNewCameraName stores the name, closes the dialog
			// and updates the label.
			case 999:
				ToastUtils.showShort(DeviceInfoSettingActivity.this, R.string.edit_success);
				setNewCameraName();
				break;
				// Rename refused: only a toast, so the rename dialog stays open for another try.
				case 998:
					ToastUtils.showShort(DeviceInfoSettingActivity.this, R.string.edit_failure);
					break;
			case 817:
				
				LogHelper.i("deviceinfo","817..............");
				// Fills the info rows from the fields that CallBackCameraAdvanceInfo wrote just
				// before sending this message. The firmware row shows sAppVer, not the numeric
				// version.
				device_model_tv.setText(device_model);
				firmware_version_tv.setText(sAppVer);
				vender_name_tv.setText(vender);
				device_uboot_tv.setText(dwUbootVer);
				firmware_kernel_tv.setText(dwKernelVer);
				firmware_filessystem_tv.setText(dwRootfsVer);
			
			default:
				break;
			}
		}
	};
	/**
	 * True shows the new password as plain text. The value is kept between dialogs, so a reopened
	 * password dialog starts in the mode chosen last.
	 */
	private boolean flag_showpsd = true;
	private EditTextDrawable camera_new_pwd_et;
	private TextView device_uboot_tv;
	private TextView firmware_kernel_tv;
	private TextView firmware_filessystem_tv;
	private Drawable showpsdOn;
	private Drawable showpsdOff;
	/**
	 * Listeners this screen registers with the dispatchers, kept so onDestroy can clear only those
	 * that are still registered.
	 */
	private NamedFlagListener mNamedFlagListener;
	private StatusListener mStatusListener;
	private DeviceIpListener mDeviceIpListener;
	private DeviceEventDetailListener mDeviceEventDetailListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme has to be set before setContentView so the inflated views use it.
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		setContentView(R.layout.activity_setting_deviceinfo);
		Bundle bundle = getIntent().getExtras();
		// On a large screen only the orientation is requested here. The views and data are built
		// in onConfigurationChanged once the rotation has arrived, or at once when the screen is
		// already landscape, so every branch below runs only on a normal screen.
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				onConfigurationChanged(getResources().getConfiguration());
			}
		} else if (bundle != null) {
			// The extras must carry dev_uid and DataCenterManager.currentGatewayInfo must be set,
			// because equals is called on both here.
			String UID = bundle.getString("dev_uid");
			// A UID equal to the current gateway's takes its record from the gateway's deepClone.
			// Other UIDs are looked up in MainEyedotAppActivity when the version suffix is "25",
			// or in HomeFragment otherwise.
			if(UID.equals(DataCenterManager.currentGatewayInfo.UID)){
				mDeviceInfo=(DeviceInfo) DataCenterManager.currentGatewayInfo.deepClone();
			}else if("25".equals(CalvaNixApplication.getInstance().getVersionSuffix())){
				mDeviceInfo = MainEyedotAppActivity.getexistCamera(UID);	
			}else{
				mDeviceInfo = HomeFragment.getexistCamera(UID);	
			}
			if(mDeviceInfo==null)
				mDeviceInfo = new DeviceInfo();
			// The extras overwrite whatever record was found, so UID, name, credentials and
			// indexes always match what the caller passed. saveIndex and roomIndex fall back to -1
			// when absent.
			mDeviceInfo.UID = bundle.getString("dev_uid");
			mDeviceInfo.nickName = bundle.getString("dev_nickName");
			mDeviceInfo.viewAccount = bundle.getString("view_acc");
			mDeviceInfo.viewPassword = bundle.getString("view_pwd");
			mDeviceInfo.saveIndex = bundle.getInt("saveIndex", -1);
			mDeviceInfo.roomIndex = bundle.getInt("roomIndex", -1);
			System.out.println("saveIndex = " + mDeviceInfo.saveIndex);
			// Login starts before the views exist. Its status reports are handled by the
			// StatusListener that initData registers.
			mChannelManagement.loginDevice(UID,mDeviceInfo.viewAccount,mDeviceInfo.viewPassword);

			// 获取相机信息
			if (mDeviceInfo == null) {
				ToastUtils.showShort(DeviceInfoSettingActivity.this, R.string.not_rec_device_info);
				finish();
				return;
			}

			// The UID row and the QR image both show the same UID string.
			initView();
			TextView uid_tv = (TextView) findViewById(R.id.uid_tv);
			uid_tv.setText(mDeviceInfo.UID);

			createQRImage(mDeviceInfo.UID);

			// This activity is registered as the callback before the delayed request, so the
			// advance-info reply reaches CallBackCameraAdvanceInfo.
			mChannelManagement.setCallBack_GSetSystemParmCallbackResult(this);
			// The advance-info request is posted to run 500 ms after the login call instead of
			// being sent at once.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (mDeviceInfo != null) {
						mChannelManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
					}
				}
			}, 500);
			// initData relies on initView having bound the views, since it writes the name label
			// and its listeners touch ip_rl and mProgressBar. setCallback then adds the
			// device-event listener that carries rename and upgrade results.
			initData();
			setCallback();
		}else{
			// Without extras there is no camera to show, so the screen closes.
			finish();
		}
	}

	/*
	 * 初始化view
	 */
	private void initView() {
		// Binds the views, sends the back, rename, password and upgrade rows to onClick, and
		// chooses one of two header layouts by version suffix.
		left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.camera_setting));

		qr_code_iv = (ImageView) findViewById(R.id.fq_code_iv);
		nike_name_tv = (TextView) findViewById(R.id.nike_name_tv);
		vender_name_tv = (TextView) findViewById(R.id.vender_name_tv);
		firmware_version_tv = (TextView) findViewById(R.id.firmware_version_tv);
		device_uboot_tv = (TextView) findViewById(R.id.device_uboot_tv);
		firmware_kernel_tv = (TextView) findViewById(R.id.firmware_kernel_tv);
		firmware_filessystem_tv = (TextView) findViewById(R.id.firmware_filessystem_tv);

		device_model_tv = (TextView) findViewById(R.id.device_model_tv);
	
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.nike_name_change_rl).setOnClickListener(this);
		findViewById(R.id.camera_pwd_change_rl).setOnClickListener(this);
		findViewById(R.id.camera_checkupdate_change_rl).setOnClickListener(this);
		
		// Two indicators: mProgressBar for password waits, and dialog for the update-info fetch.
		mProgressBar = new MyProgressBar(this, null);
		ip_rl = (RelativeLayout)findViewById(R.id.ip_rl);
		ip_tv = (TextView)findViewById(R.id.ip_tv);
		dialog = new MyProgressBar(this);
		
		RelativeLayout root_rl=(RelativeLayout)findViewById(R.id.root_rl);
		// Suffix "25" switches to the alternative header and bottom bar, with the gateway name and
		// an unread dot set up through setViewState.
		if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
			root_rl.setBackgroundResource(R.drawable.bg);
			findViewById(R.id.head_ll).setVisibility(View.GONE);
			findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);	
			setViewState((TextView)findViewById(R.id.eyedothead_gateway_name_tv), (ImageView) findViewById(R.id.message_noread_reddot_img));
			((TextView)findViewById(R.id.eyedothead_gateway_name_tv)).setText(DataCenterManager.getInstance().getGatewayName());
			// The three header buttons reopen MainEyedotAppActivity with START_ACTIVITY 1, 2 or 4,
			// with no activity animation and no transition.
			findViewById(R.id.eyedothead_setting_img).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(DeviceInfoSettingActivity.this, MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 1);
					startActivity(intent);
					overridePendingTransition(0, 0);

				}
			});
			findViewById(R.id.eyedothead_info_img).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(DeviceInfoSettingActivity.this, MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 2);
					startActivity(intent);
					overridePendingTransition(0, 0);					
				}
			});
			findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(DeviceInfoSettingActivity.this, MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 4);
					startActivity(intent);
					overridePendingTransition(0, 0);
					
				}
			});
			findViewById(R.id.newer_next_step_tv).setVisibility(View.GONE);
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.VISIBLE);
			findViewById(R.id.contentview_ll).setBackgroundColor(getResources().getColor(R.color.newer_bg_forty_percent_black));
			// In this layout the bottom back text is what closes the screen.
			findViewById(R.id.newer_back_tv).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});

		}else{
			// Any other suffix uses the white background and the standard header, with the bottom
			// bar hidden.
			root_rl.setBackgroundColor(getResources().getColor(R.color.white));
			findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
			findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.GONE);
		}
	}

	/*
	 * 初始化数据
	 */
	private void initData() {
		// The label takes the nickname stored in DataCenterManager for this UID rather than the
		// one passed in the extras.
		nike_name_tv.setText(DataCenterManager.getInstance().getCamera(mDeviceInfo.UID).nickName);
		
		if (mDeviceInfo != null) {
			LogHelper.i("deviceinfo","816..............");
		}
		// Replaces the callback that this dispatcher returns from getCallback. onDestroy clears it
		// only while it is still this listener.
		AdminPasswordCallbackProxy.getInstance().setCallback(mNamedFlagListener = new NamedFlagListener() {
			
			@Override
			public void onNameEnabled(String did, final boolean success) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mProgressBar.hide();
						// On success the new password becomes the view password and a new session
						// is started with it through StartPPPP. The gateway then receives a sensor
						// record for this camera with the new key, through setIPCDevice.
						if(success){
							showToast(R.string.tips_modify_security_code_ok);
							mDeviceInfo.viewPassword=newPassword;
							mChannelManagement.StartPPPP("", mDeviceInfo.UID, mDeviceInfo.viewAccount, mDeviceInfo.viewPassword, "");
							AVIOCTRLDEFs.sSensorInfoType info=new AVIOCTRLDEFs.sSensorInfoType(mDeviceInfo);
							newCameraName=info.getNameStr();
							info.setKey(newPassword.getBytes());
							mChannelManagement.setIPCDevice(DataCenterManager.currentGatewayInfo.UID, info);
						
						}else{
							showToast(R.string.tips_modify_security_code_no);
						}
					}
				});
			}
			
			@Override
			public void onNameDisabled(String did, boolean success) {
			}
		});
		LoginDeviceDispatcher.getInstance().setCallback(mStatusListener = new StatusListener() {
			
			@Override
			public void onStatusDetail(final int code,final String did,final  boolean isAdmin,int result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					// Reports for this camera update its status and flags. A report for any other
					// UID stops that UID's connection instead.
					if(mDeviceInfo!=null&&did.equals(mDeviceInfo.UID)){
					LogHelper.tipOutPut(getClass().getSimpleName(),"login call message=" + code +" , mDeviceInfo.UID =" + mDeviceInfo.UID);
					mDeviceInfo.connectionStatus = code;
					mDeviceInfo.isAdmin=isAdmin;
					// These codes mark the camera disconnected and stop its connection. After
					// that, the password and upgrade rows answer with an offline toast until a
					// code 2 report arrives.
					if (code == 5 || code == 3 || code == 6
							|| code == 7 || code == 8) {
						if (mDeviceInfo != null) {
							String stateStr = getHelper().getString(R.string.state_disconnected);
							mDeviceInfo.Status = stateStr;
							mDeviceInfo.online = false;
							mDeviceInfo.offline = true;
							mDeviceInfo.lineing = false;
						}
						System.out.println("mDeviceInfo.UID = " + mDeviceInfo.UID);
						ChannelManagement.getInstance().StopPPPP(mDeviceInfo.UID);
						
						
						// lasttime advances only when the code is not 8 and more than 3000 ms have
						// passed. With lasttime 10000, a report at 12000 leaves it unchanged and a
						// report at 13500 sets it to 13500.
						nowtime = System.currentTimeMillis();
						if (code != 8 && (nowtime - lasttime) > 3000) {
							lasttime = nowtime;
						}

					}
					// Code 9 uses the exceed-max-session text instead of the disconnected text,
					// and also stops the connection.
					if (code == 9) {
						if (mDeviceInfo != null) {
							String stateStr = getHelper().getString(R.string.IOTC_ER_EXCEED_MAX_SESSION);
							mDeviceInfo.Status = stateStr;
							mDeviceInfo.online = false;
							mDeviceInfo.offline = true;
							mDeviceInfo.lineing = false;
						}
						ChannelManagement.getInstance().StopPPPP(mDeviceInfo.UID);
					}

					if (code == 0) {
						// 正在联接
						String stateStr = getHelper().getString(R.string.state_connecting);
						mDeviceInfo.Status = stateStr;
						mDeviceInfo.online = false;
						mDeviceInfo.offline = false;
						mDeviceInfo.lineing = true;
					}
					if (code == 2) {
						// 连接成功
						String stateStr = getHelper().getString(R.string.state_connected);
						mDeviceInfo.Status = stateStr;
						mDeviceInfo.online = true;
						mDeviceInfo.offline = false;
						mDeviceInfo.lineing = false;
					} else if (code == 8) {
						 handler.sendEmptyMessage(990);
					}else if (code == 9) {
						if (mDeviceInfo != null) {
							String stateStr = getHelper().getString(R.string.IOTC_ER_EXCEED_MAX_SESSION);
							mDeviceInfo.Status = stateStr;
							mDeviceInfo.online = false;
							mDeviceInfo.offline = true;
							mDeviceInfo.lineing = false;
						}
						
						ChannelManagement.getInstance().StopPPPP(mDeviceInfo.UID);
					}else if (code == 10) {
						// Code 10 logs in again with the stored account and password.
						ChannelManagement.getInstance().loginDevice(mDeviceInfo.UID,mDeviceInfo.viewAccount,mDeviceInfo.viewPassword);
					}else if (code == 12) {
						// Code 12 sets the same disconnected flags as the first group of codes and
						// stops the connection.
						if (mDeviceInfo != null) {
							String stateStr = getHelper().getString(R.string.state_disconnected);
							mDeviceInfo.Status = stateStr;
							mDeviceInfo.online = false;
							mDeviceInfo.offline = true;
							mDeviceInfo.lineing = false;
						}
						
						ChannelManagement.getInstance().StopPPPP(mDeviceInfo.UID);						
					}
					
					
					
					} else {
						// An empty UID is skipped, so no stop call is made without a device.
						if (!did.equals("")) {
							ChannelManagement.getInstance().StopPPPP(did);
						}
					}
					
					
					
				}
					});
			}
			
			@Override
			public void onStatus(boolean success) {
			}
		});
		// The IP request is sent here. Its answer is handled by onIpChanged in the listener
		// registered on the next line.
		mChannelManagement.getDevIpAddress(mDeviceInfo.UID);
		NetworkDispatcher.getInstance().setCallback(mDeviceIpListener = new DeviceIpListener() {
			
			@Override
			public void onIpEnabled(boolean result) {
				
			}
			
			@Override
			public void onIpChanged(final boolean success,final String ip) {
				runOnUiThread(new Runnable() {	
					@Override
					public void run() {
						mProgressBar.hide();
						// The IP row stays hidden unless the query succeeds; on success it appears
						// with the returned address.
						if(success){
							ip_rl.setVisibility(View.VISIBLE);
							ip_tv.setText(ip);
						}
					}
				});
			}

			@Override
			public void onDevIp(DevIpInfo devIpInfo) {
				
			}
		});
	}

	/**
	 * Encodes the text as a UTF-8 QR code, crops it to the bounding box of the dark modules and
	 * shows it as a black-on-white bitmap. A null or empty text hides the image, and an encoder
	 * failure leaves the view as it was.
	 */
	public void createQRImage(String url) {
		QRCodeWriter writer = new QRCodeWriter();

		try {
			if (url == null || "".equals(url) || url.length() < 1) {
				qr_code_iv.setVisibility(View.GONE);
				return;
			}
			// 把输入的文本转为二维码
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			// 去掉二维码四周的空白边
			int[] rec = bitMatrix.getEnclosingRectangle();
			// rec holds left, top, width and height of the dark area, and the copy shifts every
			// module by left and top. With left 8 and top 8, source module (8, 8) becomes (0, 0).
			int resWidth = rec[2] + 1;
			int resHeight = rec[3] + 1;
			BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
			resMatrix.clear();
			for (int i = 0; i < resWidth; i++) {
				for (int j = 0; j < resHeight; j++) {
					if (bitMatrix.get(i + rec[0], j + rec[1]))
						resMatrix.set(i, j);
				}
			}

			int w = resMatrix.getWidth();
			int h = resMatrix.getHeight();
			// pixels is filled row by row: module (x, y) goes to index y*w + x. With w = 105, the
			// module at x 2, y 1 lands at index 107.
			int[] pixels = new int[w * h];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < w; y++) {
				for (int x = 0; x < h; x++) {
					if (resMatrix.get(x, y)) {
						// 0xff000000 is opaque black for set modules and 0xffffffff is opaque
						// white for the rest.
						pixels[y * w + x] = 0xff000000;
					} else {
						pixels[y * w + x] = 0xffffffff;
					}
				}
			}

			// 生成二维码图片的格式，使用ARGB_8888
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			// A stride of w matches the row length used when pixels was filled.
			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			qr_code_iv.setImageBitmap(bitmap);
			qr_code_iv.setVisibility(View.VISIBLE);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// The back row closes the screen. The password and upgrade rows first require
		// mDeviceInfo.online, which only a status code 2 report sets.
		switch (v.getId()) {
		case R.id.left_ll:
			Intent intent = new Intent();
			intent.putExtra("saveIndex", mDeviceInfo.saveIndex);
			intent.putExtra("newName", mDeviceInfo.nickName);
			finish();
			break;
		case R.id.nike_name_change_rl:
			showNameDialo();
			break;
		case R.id.camera_pwd_change_rl:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
				return;
			}
			showPWDDialo();
			break;
		case R.id.camera_checkupdate_change_rl:
			// An upgrade check needs the camera online and the current gateway marked admin.
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
				return;
			}
			if (DataCenterManager.currentGatewayInfo != null
					&& DataCenterManager.currentGatewayInfo.isAdmin) {
				// The busy dialog stays up until CallBack_Get_Updatefileinfo closes it, either
				// through the up-to-date branch or through showUpdateDialo.
				mChannelManagement.getUpdateFileInfo(mDeviceInfo.UID);
				dialog.show();
				dialog.setText(getText(R.string.update_firmware_tip4) + "");
			} else if (DataCenterManager.currentGatewayInfo != null
					&& !DataCenterManager.currentGatewayInfo.isAdmin
					&& !DataCenterManager.currentGatewayInfo.isAdmin) {
				// Users without admin rights only get a toast.
				ToastUtils.showShort(this, R.string.no_manager_tip);
			}
			break;

		default:
			break;
		}
	}

	private String getVersion(int vision) {

		byte[] array = new byte[4];
		StringBuffer vSBuffer = new StringBuffer();
		array[3] = (byte) (vision);
		array[2] = (byte) (vision >>> 8);
		array[1] = (byte) (vision >>> 16);
		array[0] = (byte) (vision >>> 24);
		vSBuffer.append((array[0] & 0xFF)).append('.');
		vSBuffer.append((array[1] & 0xFF)).append('.');
		vSBuffer.append((array[2] & 0xFF)).append('.');
		vSBuffer.append((array[3] & 0xFF));
		return vSBuffer.toString();
	}

	private static String getString(byte[] data) // contains 0
	{
		StringBuilder StringTemp = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			if (data[i] == '\0')
				break;
			StringTemp.append((char) data[i]);
		}
		return StringTemp.toString();
	}

	/**
	 * Opens the rename dialog filled with the stored nickname. OK checks the trimmed text and
	 * sends it. The dialog stays open until a successful rename reaches setNewCameraName, which
	 * dismisses it.
	 */
	private void showNameDialo() {
		mAlertDialog = new Dialog(this,CalvaNixApplication.getInstance().getDialogTheme());
		View view = mAlertDialog.getLayoutInflater().inflate(R.layout.item_camera_name_change, null);
		mAlertDialog.setContentView(view);
		final EditText nameEt = (EditText) view.findViewById(R.id.camera_name_et);
		TextView cancelTv = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView okTv = (TextView) view.findViewById(R.id.name_change_ok);
		nameEt.setText(DataCenterManager.getInstance().getCamera(mDeviceInfo.UID).nickName);
		okTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The text is trimmed first, so a name made only of spaces counts as empty.
				String newName = nameEt.getText().toString().trim();
				if (newName.length() == 0) {
					getHelper().showMessage(R.string.tips_camera_name);
					return;
				} else {
					// After trimming, a name must be 1 to 31 characters long; a 32-character name
					// is rejected here.
					if (newName.length() >= 32) {
						getHelper().showMessage(R.string.tips_camera_name_length);
						return;
					}
				}
				newCameraName = newName;
				sendChangeName();
			}
		});

		cancelTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});

		mAlertDialog.show();
	}

	private void reNameGateway(String uid, String newName) {
		DatabaseManager databaseManager = new DatabaseManager(this);
		databaseManager.updateGatewayNameByUid(uid, newName);
		ToastUtils.showShort( this, R.string.edit_success);
	}
	private void sendChangeName(){
		// The rename goes through the current gateway with this camera's DataCenterManager record.
		// The result returns through onClosed as message 999 or 998.
		mChannelManagement.setNewCameraNikeName(DataCenterManager.currentGatewayInfo.UID, DataCenterManager.getInstance().getCamera(mDeviceInfo.UID), newCameraName);
	}
	/**
	 * Applies a confirmed rename: closes the dialog, writes the name into mDeviceInfo and the
	 * DataCenterManager record, sends it as the push name and refreshes the label.
	 */
	private void setNewCameraName() {
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
		}
		if (mDeviceInfo != null) {
			mDeviceInfo.nickName = newCameraName;
			DataCenterManager.getInstance().getCamera(mDeviceInfo.UID).nickName=newCameraName;
			if(mDeviceInfo!=null&&mDeviceInfo.nickName!=null){
				
			}
			ChannelManagement.getInstance().LogindeviceSetPushName(mDeviceInfo.UID,mDeviceInfo.nickName);
		}

		if (newCameraName != null) {
			nike_name_tv.setText(newCameraName);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen, and the key event still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("saveIndex", mDeviceInfo.saveIndex);
			intent.putExtra("newName", mDeviceInfo.nickName);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens the password dialog. OK checks the inputs against mDeviceInfo.viewPassword, sends the
	 * change and shows mProgressBar until one of the password results hides it.
	 */
	private void showPWDDialo() {
		final Dialog dialog = new Dialog(this,CalvaNixApplication.getInstance().getDialogTheme());
		View view = dialog.getLayoutInflater().inflate(R.layout.item_camera_pwd_change, null);
		dialog.setContentView(view);
		final EditText oleNameEt = (EditText) view.findViewById(R.id.camera_old_pwd_et);
		camera_new_pwd_et = (EditTextDrawable) view.findViewById(R.id.camera_new_pwd_et);
		TextView cancelTv = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView okTv = (TextView) view.findViewById(R.id.name_change_ok);
		okTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String oledPassword = oleNameEt.getText().toString();
				String newpassword = camera_new_pwd_et.getText().toString();

				// Both fields must be filled, the old password must equal the stored view
				// password, and the new one must differ from the old. Each failure leaves the
				// dialog open and shows a message.
				if (oleNameEt.length() == 0) {
					getHelper().showMessage(R.string.configuration_info);
					return;
				}
				if (newpassword.length() == 0) {
					getHelper().showMessage(R.string.configuration_info);
					return;
				}

				if (mDeviceInfo!=null&&!oledPassword.equals(mDeviceInfo.viewPassword)) {
					showToast(R.string.tips_old_password_is_wrong);
					return;
				}
				if (oledPassword.equals(newpassword)) {
					showToast(R.string.password_new_old_equal);
					return;
				}
				if(mDeviceInfo!=null)
				mChannelManagement.SetNewPasswordParam(mDeviceInfo.UID,oledPassword, newpassword);
				// Both success paths read this value to update the stored password and the key
				// sent to the gateway.
				newPassword = newpassword;
				dialog.dismiss();
				mProgressBar.show();
			}
		});

		cancelTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// The eye icons get their intrinsic size as bounds, because setCompoundDrawables draws
		// with whatever bounds are already set.
		showpsdOn = getResources().getDrawable(R.drawable.add_icon_new_seen);
		showpsdOff= getResources().getDrawable(R.drawable.add_icon_new_unseen);
		showpsdOn.setBounds(0, 0, showpsdOn.getIntrinsicWidth(), showpsdOn.getIntrinsicHeight());
		showpsdOff.setBounds(0, 0, showpsdOff.getIntrinsicWidth(), showpsdOff.getIntrinsicHeight());
		// The listener's onRight flips the mode; toggleShowpsd applies the current mode before the
		// dialog appears.
		camera_new_pwd_et.setDrawableListener(drawableListener);
		toggleShowpsd();
		dialog.show();

	}

	
	/**
	 * Flips flag_showpsd when the right-hand icon is tapped. The null check covers taps before any
	 * password dialog has bound camera_new_pwd_et.
	 */
	EditTextDrawable.DrawableListener drawableListener=new EditTextDrawable.DrawableListener() {
		@Override
		public void onRight() {
			if(camera_new_pwd_et !=null){
				flag_showpsd=!flag_showpsd;
				toggleShowpsd();
			}
		}
		@Override
		public void onLeft() {}};


		/**
		 * Applies flag_showpsd: true shows the text with the seen icon, false masks it with the
		 * unseen icon. Only the right drawable is swapped; left, top and bottom are passed back
		 * unchanged.
		 */
		private void toggleShowpsd(){
			if(flag_showpsd){
				camera_new_pwd_et.setCompoundDrawables(camera_new_pwd_et.getCompoundDrawables()[0], camera_new_pwd_et.getCompoundDrawables()[1],
						showpsdOn, camera_new_pwd_et.getCompoundDrawables()[3]);
				camera_new_pwd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
			else{
				camera_new_pwd_et.setCompoundDrawables(camera_new_pwd_et.getCompoundDrawables()[0], camera_new_pwd_et.getCompoundDrawables()[1],
						showpsdOff, camera_new_pwd_et.getCompoundDrawables()[3]);
				camera_new_pwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			//光标重定位
			camera_new_pwd_et.setSelection(camera_new_pwd_et.getText().length());
		}
	
	@Override
	public void CallBackGetWIFIList(String did, byte[] data, int size) {

	}

	@Override
	public void CallBack_SetMICParamCallback(String did, int result, int type) {

	}

	@Override
	public void CallBack_SetSpeakParamCallback(String did, int result, int type) {

	}

	@Override
	public void CallBackCameraAdvanceInfo(String did, String jmodel, String jvendor, int version, int alarmring, int alarmtext, int frameRate, int recordPlantime_0, int recordPlantime_1, int recordPlantime_2, int recordPlantime_3, int recordPlantime_4, int recordPlantime_5, int recordPlantime_6, int alarmFlag, int alarmSchedule_0, int alarmSchedule_1, int alarmSchedule_2, int alarmSchedule_3, int alarmSchedule_4, int alarmSchedule_5, int alarmSchedule_6, int recordFlag, int preRecordSec, int iframe, int alarmInterval, int record_plan, int sdRecord, int upnpFlag, byte[] advanceData, String dwUbootVer, String dwEnvVer, String dwKernelVer, String dwRootfsVer, String sAppVer, int OemId) {
		// Stores the reported versions in fields and sends 817, so the handler writes them to the
		// views on the main thread. advanceData must hold at least 107 bytes, since indexes 105
		// and 106 are read.
		LogHelper.i("IOTCamera", "DeviceInfoSetting callBackCameraAdvanceInfo did =" + did + ", jmodel = " + jmodel + ", jvendor = " + jvendor +", version = " + version);
		this.firmware_version = version + "";
		this.device_model = jmodel;
		this.vender = jvendor;
		this.dwUbootVer=dwUbootVer;
		this.dwEnvVer=dwEnvVer;
		this.dwKernelVer=dwKernelVer;
		this.dwRootfsVer=dwRootfsVer;
		this.sAppVer =sAppVer;
		mDeviceInfo.SetCapability(upnpFlag,advanceData[105]);
		mDeviceInfo.SetCapability106(advanceData[106]);
		// The last argument is byte 75 widened with its sign, shifted right by one and masked to 8
		// bits. 0x06 gives 3, while 0x84 widens to 0xFFFFFF84, shifts to 0x7FFFFFC2 and masks to
		// 194.
		mDeviceInfo.setSettingParam( jmodel, jvendor, version, alarmtext, frameRate, recordPlantime_0, recordPlantime_1, recordPlantime_2, recordPlantime_3, recordPlantime_4, recordPlantime_5, recordPlantime_6, alarmFlag, alarmSchedule_0, alarmSchedule_1, alarmSchedule_2, alarmSchedule_3, alarmSchedule_4, alarmSchedule_5, alarmSchedule_6, recordFlag, preRecordSec, iframe, alarmInterval, record_plan, sdRecord, upnpFlag, advanceData, dwUbootVer, dwEnvVer, dwKernelVer, dwRootfsVer, sAppVer, OemId,((advanceData[75]>>>1)&0xff));
		handler.sendEmptyMessage(817);
	}

	@Override
	public void CallBack_GetRecordTimeWeekResult(String did, byte[] resultBuf, int size) {

	}

	@Override
	public void callBack433Data(String did, byte[] data, int datatype, int editCmd, int allCounts, int saveIndex, int endFlag, int dataSize, int result) {
	}

	@Override
	public void CallBack_SetTimeZoneParamCallback(String did, int ret, int type) {

	}

	@Override
	public void CallBack_ProcessEventSensorReport(String did, byte[] data, int sensortype, int iota, int preset,
			int sourceid, int res1, int res2) {

	}

	@Override
	public void callBack_PushEventData(String did, byte[] data, int type, int flag, int preset, int sourceid, int res1,int res2, int res3) {
		
		
	}

	@Override
	public void CallBack_CameraCapabilityInfo(String did, String jmodel, String jvendor, int version, int mic, int speak, int density, int publicNetwork, int alarmring, int alarmtext, int alarmSchedule, int recordPlantime, int storage, int totalCapacity, int paidCapacity, int rate, int frameRate, int chipType, int iframe, int zooming, int colorModel, int resolution, int alarmMotion, int PIR, int alarmVoiceVolume, int alarmVoiceProgress, int vass, int reserved) {

	}

	@Override
	public void CallBack_SetIRParamCallback(String did, int result, int type) {
	}

	@Override
	public void CallBack_SetPIRParamCallback(String did, int result, int type) {
	}

	@Override
	public void CallBack_SetMotiondetectParamCallback(String did, int result, int type) {

	}

	@Override
	public void CallBack_SetAlarmModeParamCallback(String did, int result, int type) {
	}

	@Override
	public void CallBack_SetRecordTypeParamCallback(String did, int result, int type) {

	}

	@Override
	public void CallBack_SetVideoModeParamCallback(String did, int result, int type) {

	}

	@Override
	public void CallBack_SetEnvironmentModeParamCallback(String did, int result, int type) {

	}

	@Override
	public void CallBack_SetOSDItemParamCallback(String did, int result, int type) {

	}

	@Override
	public void CallBack_SetWifiParamCallback(String did, int result, int type) {

	}

	@Override
	public void CallBack_SetSensorAddPreset(boolean state) {

	}

	@Override
	public void CallBack_DelSensorToPreset(boolean state) {

	}

	@Override
	public void CallBack_SetFormatSDParamCallback(String did, int result, int type) {

	}

	@Override
	public void CallBack_SetIRLedParamCallback(String uid, int isSuccess, int type) {

	}

	@Override
	public void CallBack_Get_Updatefileinfo(String did, final UpdateType updateType) {
		// Handles the update-info reply on the main thread. If there is a new version, data
		// version 32 opens the upgrade dialog here, and any other value hands off to
		// CheckUpdateFilesActivity with the same extras this screen was opened with. Otherwise the
		// busy dialog closes with an up-to-date toast.
		runOnUiThread(new Runnable() {
			@Override   
			public void run() { 
				mProgressBar.hide();
				if (updateType.hasNewVersion()) {
					LogHelper.v("main", "mDeviceInfo   有新版本:" + ( updateType.getIpcupgVer()));
					if (updateType.getDataver() ==32) {
						showUpdateDialo(updateType);
					} else {
						Intent intent = new Intent(DeviceInfoSettingActivity.this, CheckUpdateFilesActivity.class).putExtra("mUpdateType", updateType);
						Bundle bundle = new Bundle();
						bundle.putString("dev_uuid", mDeviceInfo.UUID);
						bundle.putString("dev_uid", mDeviceInfo.UID);
						bundle.putString("dev_nickName", mDeviceInfo.nickName);
						bundle.putString("view_acc", mDeviceInfo.viewAccount);
						bundle.putString("view_pwd", mDeviceInfo.viewPassword);
						bundle.putInt("saveIndex", mDeviceInfo.saveIndex);
						bundle.putInt("roomIndex", mDeviceInfo.roomIndex);
						intent.putExtras(bundle);
						// Uses request code 0. onActivityResult closes this screen as well when
						// that activity returns result 123.
						startActivityForResult(intent, 0);
					}
				} else {
					// dialog here is the MyProgressBar field, not a local Dialog.
					dialog.dismiss();
					showToast(getHelper().getString(R.string.current_is_the_newest_version));
				}
			}
		});

	}

	/**
	 * Closes the update-info indicator (the field, since the local dialog is declared after this
	 * call) and asks the user to confirm the upgrade to getIpcupgVer.
	 */
	private void showUpdateDialo(UpdateType updateType) {
		dialog.dismiss();
		firmWareVersionName = (updateType.getIpcupgVer());
		final Dialog dialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
		View view = dialog.getLayoutInflater().inflate(R.layout.dialog_update_netgate, null);
		dialog.setContentView(view);
		TextView show_tv = (TextView) view.findViewById(R.id.sys_show_tv);

		show_tv.setText(getText(R.string.update_firmware_tip1) + mDeviceInfo.nickName + getText(R.string.update_firmware_tip2) + firmWareVersionName);

		TextView cancelTv = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView okTv = (TextView) view.findViewById(R.id.name_change_ok);
		okTv.setText(getString(R.string.ok));
		okTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				byte model = 0x00;
				byte bUpdateFile = 0x00;
				byte bUpdateServer = 0x00;
				byte bUpdateHuaWei = 0x00;
				byte bUpdateXMEYE = 0x00;
				byte bUpdateQiYe = 0x00;
				byte bUpdateSDCARD = 0x00;
					// With only bUpdateFile set to 0x20, model comes to 0x20 and goes into the
					// first of eight request bytes; the other seven stay 0.
					bUpdateFile |= 0x20;
				model = (byte) (bUpdateServer | bUpdateHuaWei | bUpdateXMEYE | bUpdateQiYe | bUpdateFile | bUpdateSDCARD);

				byte[] updateStatus = new byte[8];
				updateStatus[0] = model;
				if (model == 0x00) {
					showToast(getText(R.string.please_select_update_files).toString());
				} else {
					if(mDeviceInfo!=null)
					mChannelManagement.sendUpdatefileinfo(mDeviceInfo.UID, updateStatus);
					// Message 100 checks the result 30 s after the request, while the progress
					// dialog advances through message 104.
					checkHandler.sendEmptyMessageDelayed(100, 30000);
					dialog.dismiss();
					showUpdateProgressDialog(); // show configure dialog
				}
			}
		});

		cancelTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 123 from CheckUpdateFilesActivity is passed on to this screen's caller before
		// this screen closes.
		if (resultCode == 123) {
			setResult(123);
			finish();
		}
	}

	/**
	 * Handles success the same way as onNameEnabled, except that no new session is started.
	 * Instead, 500 ms later the camera is marked disconnected and its connection is stopped.
	 */
	public void CallBack_SetNewPasswordParamCallback(String did, final boolean success) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressBar.hide();
				if(success){
				showToast(R.string.tips_modify_security_code_ok);
				mDeviceInfo.viewPassword=newPassword;
					AVIOCTRLDEFs.sSensorInfoType info=new AVIOCTRLDEFs.sSensorInfoType(mDeviceInfo);
					newCameraName=info.getNameStr();
					info.setKey(newPassword.getBytes());
					mChannelManagement.setIPCDevice(DataCenterManager.currentGatewayInfo.UID, info);
					handler.postDelayed(new Runnable() {
				        @Override  
				        public void run() {  
				        	String stateStr = getHelper().getString(R.string.state_disconnected);
				    		if(mDeviceInfo!=null){
				    		 	mDeviceInfo.Status = stateStr;
				    		 	mDeviceInfo.online = false;
				    		 	mDeviceInfo.offline = true;
				    		 	mDeviceInfo.lineing = false;
				    		 	mChannelManagement.StopPPPP(mDeviceInfo.UID);
				    		}
				         }  
				   }, 500); 				    
					
			}else{
				showToast(R.string.tips_modify_security_code_no);
			}
			}
		});
	}

	@Override
	public void getWifiState(String did, int WifiType, int WifiState) {

	}

	public void getNvrDeviceInfoCallback(String did, String cardid, String firmwareversion, String did1, String model, String cgiversion, String mcuversion, byte[] channel_count) {

	}

	public void callBackIpcAllConfiguration(boolean isAdmin) {

	}

	public void callBackGetNvrDiskInfo(NvrDiskInfo diskInfo) {
		
	}

	public void StartPPPP(String nickName, String uid, String viewAccount, String viewPassword) {

		// The prefix test only writes a log line. uid needs at least three characters, or
		// substring throws.
		String prefixString = uid.substring(0, 3);
		if (prefixString.equalsIgnoreCase("XTS") || prefixString.equalsIgnoreCase("XIP") || prefixString.equalsIgnoreCase("UID") || prefixString.equalsIgnoreCase("SID") || prefixString.equalsIgnoreCase("AID")
				|| prefixString.equalsIgnoreCase("MGW") || prefixString.equalsIgnoreCase("XDB") || prefixString.equalsIgnoreCase("PCS")) {
			LogHelper.d("server", "server-\u01bd\u0328LNK");
		}
		LogHelper.d("test", "server:" + prefixString);
		String viewpass = viewPassword;
		// Passwords of 12 or more characters are cut to their first 11; a 14-character password
		// sends characters 0 to 10.
		if (viewPassword.length() >= 12) {
			viewpass = viewPassword.substring(0, 11);
		}
		String strInitString = "PFLXPHPGLKASSULNHUPELQPCEEHXEPEHIHLRIAAOLOARIBSQSTLPHZPAHYEJLUERPDLMLNLKEIHWEGHUHXIEEOEEEHELEK-$$";
		// The session is opened through ChannelManagement with a fixed init string.
		ChannelManagement.getInstance().StartPPPP(nickName, uid, viewAccount, viewpass, strInitString);
	}

	/**
	 * Replaces the progress dialog with a one-button result dialog. Success names the new version;
	 * failure uses a red title and the failure text.
	 */
	private void showUpdatedResult(boolean isSuccess) {
		if (mUpdateProgressDialog != null) {
			mUpdateProgressDialog.dismiss();
		}
		String title = getString(R.string.update_firmware_tip5);
		String showString = getString(R.string.update_firmware_tip7) + mDeviceInfo.nickName + getString(R.string.update_firmware_tip8) + firmWareVersionName;
		final Dialog dialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
		View view = dialog.getLayoutInflater().inflate(R.layout.dialog_addscenario_commit_, null);
		dialog.setContentView(view);
		TextView title_tv = (TextView) view.findViewById(R.id.sys_title_tv);
		TextView show_tv = (TextView) view.findViewById(R.id.sys_show_tv);

		if (!isSuccess) {
			title = getString(R.string.update_firmware_tip6);
			title_tv.setTextColor(getResources().getColor(R.color.red));
			showString = getString(R.string.update_firmware_tip7) + mDeviceInfo.nickName + getString(R.string.update_firmware_tip9);
		}

		title_tv.setText(title);
		show_tv.setText(showString);
		show_tv.setSingleLine(false);
		show_tv.setGravity(Gravity.NO_GRAVITY);
		view.findViewById(R.id.separator).setVisibility(View.GONE);

		TextView cancelTv = (TextView) view.findViewById(R.id.name_change_cancel);
		cancelTv.setVisibility(View.GONE);
		TextView okTv = (TextView) view.findViewById(R.id.name_change_ok);
		okTv.setText(getString(R.string.ok));
		okTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Resets progress to 0 and shows a bar with maximum 125 that outside touches do not cancel.
	 * The first 104 tick comes after 2 s.
	 */
	private void showUpdateProgressDialog() {
		progressValue = 0;
		mUpdateProgressDialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
		View view = mUpdateProgressDialog.getLayoutInflater().inflate(R.layout.dialog_progress_value, null);
		mUpdateProgressDialog.setContentView(view);
		configure_pb = (ProgressBar) view.findViewById(R.id.configure_pb);
		configure_tv = (TextView) view.findViewById(R.id.configure_tv);
		configure_pb.setMax(125);
		configure_tv.setText("0%");
		mUpdateProgressDialog.setCanceledOnTouchOutside(false);
		mUpdateProgressDialog.show();
		checkHandler.sendEmptyMessageDelayed(104, 2000);
	}

	@SuppressLint("HandlerLeak")
	private Handler checkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.v("main", "mDeviceInfo   升级新版本:" + msg.what + "    checkCount =" + checkCount + "   mDeviceInfo.online=" + mDeviceInfo.online);
			if (msg.what == 1001) {
				if(mDeviceInfo!=null)
				ChannelManagement.getInstance().StopPPPP(mDeviceInfo.UID);
			}
			if (msg.what == 1002) {
				if(mDeviceInfo!=null)
				StartPPPP(mDeviceInfo.nickName, mDeviceInfo.UID, mDeviceInfo.viewAccount, mDeviceInfo.viewPassword);
			}
			if (msg.what == 100) {
				// 设备上线后查询升级结果，否则重连，最多重试50次
				if(mDeviceInfo!=null)
				if (mDeviceInfo.online) {
					// Online: polling stops and the last upgrade state is requested. The answer
					// comes through onOptionChanged, which sends 101, 102 or 103.
					checkHandler.removeMessages(100);
					checkCount = 0;
					ChannelManagement.getInstance().getLastUpdateState(mDeviceInfo.UID);
				} else {
					// Offline: each round stops the session after 100 ms, starts it again after 1
					// s and checks again after 10 s. After 50 rounds, about 30 s plus 50 × 10 s
					// after the upgrade was sent, the upgrade is reported failed and the progress
					// ticks stop.
					if (checkCount < 50) {
						checkCount = checkCount + 1;
						checkHandler.sendEmptyMessageDelayed(1001, 100);
						checkHandler.sendEmptyMessageDelayed(1002, 1000);
						checkHandler.sendEmptyMessageDelayed(100, 10000);
					} else {
						checkHandler.removeMessages(100);
						checkHandler.removeMessages(104);
						showUpdatedResult(false);
						checkCount = 0;
					}
				}
			} else if (msg.what == 101) {
				checkHandler.removeMessages(104);
				showUpdatedResult(false);
			} else if (msg.what == 102) {
				showUpdatedResult(false);
				checkHandler.removeMessages(104);
			} else if (msg.what == 103) {

				// Success fills the bar to its maximum of 125 and shows 100%. It then requests
				// advance info again, so the new versions appear through message 817.
				progressValue = 125;
				configure_pb.setProgress(progressValue);
				configure_tv.setText("100" + "%");
				checkHandler.removeMessages(104);
				showUpdatedResult(true);
				if(mDeviceInfo!=null)
				mChannelManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);	
				
			} else if (msg.what == 104) {
				
				// A tick adds 4 when the value is a multiple of 3 and 1 otherwise, giving 0, 4, 5,
				// 6, 10, 11, 12: a gain of 6 every three ticks. After 96 the next value is 100,
				// which fails the < 97 test, so ticks stop with 96% shown about 96 s after the
				// start.
				if (progressValue % 3 == 0)
					progressValue = progressValue + 4;
				else
					progressValue = progressValue + 1;
				if (progressValue < 97) {
					configure_pb.setProgress(progressValue);
					configure_tv.setText((progressValue) + "%");
					checkHandler.sendEmptyMessageDelayed(104, 2000);
				}
			}
		}
	};
	/**
	 * Progress of the upgrade bar, on the bar's 0 to 125 scale but shown as a percent.
	 */
	private int progressValue = 0;

	
	private void setCallback(){
		// Registers the device-event listener that carries rename results (onClosed) and upgrade
		// results (onOptionChanged). Both send messages to the handlers, so their work runs on the
		// main thread.
		DeviceDispatcher.getInstance().setCallback(mDeviceEventDetailListener = new DeviceEventDetailListener() {
			
			@Override
			public void onSensorUpdated(AVIOCTRLDEFs.sSensorInfoType sensor, boolean isLast) {
			}
			
			@Override
			public void onSensorRemoved(AVIOCTRLDEFs.sSensorInfoType sensor, boolean isLast) {
			}
			
			@Override
			public void onSensorAdded(AVIOCTRLDEFs.sSensorInfoType sensor, boolean isLast) {
			}
			
			@Override
			public void onReady(boolean ready) {
			}
			
			@Override
			public void onOptionChanged(boolean ok,boolean updateResult) {
				// ok=false means the query failed (101). updateResult tells whether the upgrade succeeded
				// (103) or failed (102).
				if(ok){
					if(updateResult){
						checkHandler.sendEmptyMessage(103);
					}else{
						checkHandler.sendEmptyMessage(102);
					}
					
				}else{
					checkHandler.sendEmptyMessage(101);
				}
			}
			
			@Override
			public void onDeviceEvent(DeviceStateInfo mDeviceStateInfo,boolean isLast) {
			}
			
			@Override
			public void onClosed(boolean isClased) {
				// The rename result becomes handler message 999 on success or 998 on failure.
				if(isClased){
					handler.sendEmptyMessage(999);
				}else{
					handler.sendEmptyMessage(998);
				}
			}
			@Override
			public void onStatusCode(boolean isSuccess, int index) {
			}
		});
	}
	@Override
	protected void onStop() {
		super.onStop();
		
		
	}
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// Pending check messages are removed so no delayed reconnect, result dialog or progress
		// tick runs after the screen is gone.
		checkHandler.removeMessages(1001);
		checkHandler.removeMessages(1002);
		checkHandler.removeMessages(100);
		checkHandler.removeMessages(101);
		checkHandler.removeMessages(102);
		checkHandler.removeMessages(103);
		checkHandler.removeMessages(104);
		// The dispatchers let go of this screen's listeners, unless a screen shown since has set
		// its own.
		if (AdminPasswordCallbackProxy.getInstance().getCallback() == mNamedFlagListener)
			AdminPasswordCallbackProxy.getInstance().setCallback(null);
		if (LoginDeviceDispatcher.getInstance().getCallback() == mStatusListener)
			LoginDeviceDispatcher.getInstance().setCallback(null);
		if (NetworkDispatcher.getInstance().getCallback() == mDeviceIpListener)
			NetworkDispatcher.getInstance().setCallback(null);
		if (DeviceDispatcher.getInstance().getCallback() == mDeviceEventDetailListener)
			DeviceDispatcher.getInstance().setCallback(null);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Runs the full setup from onCreate once on large screens, either after the landscape
		// request has taken effect or when onCreate calls this directly. The flag stops later
		// changes from repeating it.
		if (CalvaNixApplication.isLargeScreen && !hasSetUpAllView) {
			hasSetUpAllView = true;
			// The layout is set again before initView looks up its views.
			setContentView(R.layout.activity_setting_deviceinfo);
			Bundle bundle = getIntent().getExtras();
			if ( bundle!=null) {
				String UID = bundle.getString("dev_uid");
				// Same record lookup and extras override as the normal-screen path in onCreate,
				// with the same need for dev_uid and currentGatewayInfo.
				if(UID.equals(DataCenterManager.currentGatewayInfo.UID)){
					mDeviceInfo=(DeviceInfo) DataCenterManager.currentGatewayInfo.deepClone();
				}else if("25".equals(CalvaNixApplication.getInstance().getVersionSuffix())){
					mDeviceInfo = MainEyedotAppActivity.getexistCamera(UID);	
				}else{
					mDeviceInfo = HomeFragment.getexistCamera(UID);	
				}
				if(mDeviceInfo==null)
					mDeviceInfo = new DeviceInfo();
				mDeviceInfo.UID = bundle.getString("dev_uid");
				mDeviceInfo.nickName = bundle.getString("dev_nickName");
				mDeviceInfo.viewAccount = bundle.getString("view_acc");
				mDeviceInfo.viewPassword = bundle.getString("view_pwd");
				mDeviceInfo.saveIndex = bundle.getInt("saveIndex", -1);
				mDeviceInfo.roomIndex = bundle.getInt("roomIndex", -1);
				System.out.println("saveIndex = " + mDeviceInfo.saveIndex);
				mChannelManagement.loginDevice(UID,mDeviceInfo.viewAccount,mDeviceInfo.viewPassword);

				// 获取相机信息
				if (mDeviceInfo == null) {
					ToastUtils.showShort(DeviceInfoSettingActivity.this, R.string.not_rec_device_info);
					finish();
					return;
				}

				initView();
				TextView uid_tv = (TextView) findViewById(R.id.uid_tv);
				uid_tv.setText(mDeviceInfo.UID);

				createQRImage(mDeviceInfo.UID);

				mChannelManagement.setCallBack_GSetSystemParmCallbackResult(this);
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (mDeviceInfo != null) {
							mChannelManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
						}
					}
				}, 500);
				initData();
				setCallback();
			}else{
				finish();
			}
		}

	}
}
