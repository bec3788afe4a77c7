/*
 * Lets the user add a smart device or a camera to the current gateway. The device menu opens a
 * pairing dialog, and the camera menu, shown in place of the device menu, starts camera screens
 * for a result. onCreate registers a match-code listener with a shared dispatcher, and onDestroy
 * sets it back to null. Each listener method moves its work onto the UI thread with runOnUiThread.
 * A received or saved code closes the dialog and then either opens the edit screen, with a chime,
 * or shows a popup. onActivityResult finishes this screen and passes the data back for request
 * codes 0, 1 and 102.
 */
package com.sylato.calvanix.EyedotApp;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.popup.matchcode.helper.MatchCodePopupHelper;
import com.bravinix.DataCenterManager;
import com.calvanix.manager.MatchCodeCallbackDispatcher;
import com.calvanix.bean.sSensorMatchCodeInfoType;
import com.calvanix.callback.SensorMatchListener;
import com.sylato.calvanix.AddCameraChooseActivity;
import com.sylato.calvanix.AddCameraMatchActivity;
import com.sylato.calvanix.EyedotApp.view.EyedotPairingDialog;
import com.sylato.calvanix.Matchcode_EditDeviceActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;

public class EyedotAddDeviceActivity extends BaseActivity implements OnClickListener {
	/**
	 * Request code used when opening the edit screen after a match. onActivityResult only acts on
	 * codes 0, 1 and 102, so a result for this code leaves the screen open.
	 */
	public  static final int MATCH_CODE_RESULT  = 103;
	private EyedotPairingDialog pairingDialog; //对码界面
	private TextView match_code_exsit_name;
	private TextView match_code_exsit_name2;
	/**
	 * Shared singleton: setCallback is called with this screen's listener in onCreate and with
	 * null in onDestroy.
	 */
	MatchCodeCallbackDispatcher matchcodeManager = MatchCodeCallbackDispatcher.getInstance();
	/**
	 * Holds the chime player, which is created only when a received code arrives while the pairing
	 * dialog is open.
	 */
	private MediaPlayer alarmAudio;
	private Dialog dialog;
	private LinearLayout camera_menu;
	private LinearLayout device_menu;
	private LinearLayout home_add_smart_device_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eyedot_add_device);
		initView();
		// The match-code callback is registered once here and cleared again in onDestroy.
		initListenPushMatchcode();
	}

	public void initView(){
		camera_menu = (LinearLayout)findViewById(R.id.camera_menu);
		// The camera and device menus are always toggled as a pair, so exactly one of them shows;
		// the screen starts on the device menu.
		camera_menu.setVisibility(View.GONE);
		device_menu = (LinearLayout)findViewById(R.id.device_menu);
		device_menu.setVisibility(View.VISIBLE);
		home_add_smart_device_ll = (LinearLayout)findViewById(R.id.home_add_smart_device_ll);
		home_add_smart_device_ll.setOnClickListener(this);
		findViewById(R.id.home_add_camera_ll).setOnClickListener(this);
		findViewById(R.id.add_new_camera_ll).setOnClickListener(this);
		findViewById(R.id.connect_use_camera_ll).setOnClickListener(this);
		findViewById(R.id.newer_back_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//返回
				if(camera_menu.getVisibility()==View.VISIBLE){
					camera_menu.setVisibility(View.GONE);
					device_menu.setVisibility(View.VISIBLE);
				} else{
					finish();
				}
			}
		});
		TextView textViewName = (TextView)findViewById(R.id.eyedothead_gateway_name_tv);
		textViewName.setText(DataCenterManager.getInstance().getGatewayName());

		findViewById(R.id.newer_next_step_tv).setVisibility(View.GONE);
		// All three header controls open MainEyedotAppActivity with no transition animation; they
		// differ only in the START_ACTIVITY extra (1, 2 or 4).
		findViewById(R.id.eyedothead_setting_img).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EyedotAddDeviceActivity.this, MainEyedotAppActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("START_ACTIVITY",1);
				startActivity(intent);
				overridePendingTransition(0,0);
			}
		});
		findViewById(R.id.eyedothead_info_img).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EyedotAddDeviceActivity.this, MainEyedotAppActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("START_ACTIVITY",2);
				startActivity(intent);
				overridePendingTransition(0,0);
			}
		});
		findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EyedotAddDeviceActivity.this, MainEyedotAppActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("START_ACTIVITY",4);
				startActivity(intent);
				overridePendingTransition(0,0);
			}
		});
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.home_add_smart_device_ll:
				startParing();
				break;
			case R.id.home_add_camera_ll:
				camera_menu.setVisibility(View.VISIBLE);
				device_menu.setVisibility(View.GONE);
				break;
			case R.id.add_new_camera_ll:
				Intent intentAddCamera  = new Intent(EyedotAddDeviceActivity.this,AddCameraChooseActivity.class);
				// Both camera screens use request code 102, and this screen finishes only if they
				// also return result code 102.
				startActivityForResult(intentAddCamera,102);
				break;
			case R.id.connect_use_camera_ll:
				Intent connectUseIntent  = new Intent(EyedotAddDeviceActivity.this,AddCameraMatchActivity.class);
				startActivityForResult(connectUseIntent,102);
				break;
			default:
				break;
		}
	}
	public void startParing(){
		// Checks run in order: a gateway exists and is not flagged offline, then it is online,
		// then the user is admin. For example, offline=false with online=false gives the
		// login_failed toast, and a missing gateway gives the log-in-or-add message.
		if(DataCenterManager.currentGatewayInfo != null && !DataCenterManager.currentGatewayInfo.offline)
		{
			if (!DataCenterManager.currentGatewayInfo.online){
				//当前设备不在线
				ToastUtils.showShort(EyedotAddDeviceActivity.this,R.string.login_failed);
			}else{
				if(!DataCenterManager.currentGatewayInfo.isAdmin){
					ToastUtils.showShort(EyedotAddDeviceActivity.this,R.string.no_manager_tip);
				}else{
					pairingDialog = new EyedotPairingDialog(this);
					pairingDialog.show();
				}
			}

		}
		else
		{
			getHelper().showMessageLong(R.string.please_loginoradd_netgate);
		}
	}
	/********接收对码结果回调***********/
	private void initListenPushMatchcode(){
		LogHelper.d("");
		matchcodeManager.setCallback(new SensorMatchListener() {
			@Override
			public void onMatchStart() {
				/***开始对码*****/
			}

			@Override
			public void onMatchCodeReceived(final sSensorMatchCodeInfoType info) {
				runOnUiThread(new Runnable() {
					public void run() {
						/***对码成功*****/
						if(CalvaNixApplication.debugFlag && pairingDialog!=null) {
							pairingDialog.setTime(false);
							pairingDialog.dismiss();
							pairingDialog = null;
							CalvaNixApplication.debugFlag = false;
							LogHelper.v("PushData","PushData 已经对过,对码成功 msSensorInfoType ="+(int) info.sensortype);
							if (CalvaNixApplication.isChineseLocale()) {
								// The chime resource is chosen by locale. MediaPlayer.create
								// returns null on failure, which the null check covers.
								alarmAudio = MediaPlayer.create(EyedotAddDeviceActivity.this, R.raw.connection_successful_ch1);
							}else{
								alarmAudio = MediaPlayer.create(EyedotAddDeviceActivity.this, R.raw.connection_successful);
							}
							if (alarmAudio!=null) {
								alarmAudio.setLooping(false);
								alarmAudio.start();
							}

							// The matched sensor info goes to the edit screen as the "device"
							// extra.
							Intent intent  = new Intent(EyedotAddDeviceActivity.this, Matchcode_EditDeviceActivity.class);
							intent.putExtra("device",info);
							startActivityForResult(intent,MATCH_CODE_RESULT);
						}
					}
				});
			}

			@Override
			public void onMatchStop() {
				/***对码失败*****/
				runOnUiThread(new Runnable() {
					public void run() {
						// On failure only a message is shown; the pairing dialog is left open.
						getHelper().showMessageLong(R.string.setting_sensor_invaild);
					}
				});
			}

			@Override
			public void onMatchCodeSaved(final sSensorMatchCodeInfoType device) {
				runOnUiThread(new Runnable() {
					public void run() {
						/***对码成功*****/
						if(CalvaNixApplication.debugFlag && pairingDialog!=null) {
							if(pairingDialog!=null){
								pairingDialog.setTime(false);
								pairingDialog.dismiss();
								pairingDialog = null;
								CalvaNixApplication.debugFlag = false;
							}
							// Unlike onMatchCodeReceived, a saved code shows the match-code popup
							// instead of opening the edit screen, and plays no chime.
							showMatchcodePopWindown(device);
						}

					}
				});
			}
		});
	}

	private void showMatchcodePopWindown(sSensorMatchCodeInfoType device){
		MatchCodePopupHelper.getInstance().showMatchCodePopup(this,device);
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate, so the dispatcher no longer holds this screen's
		// listener once it is destroyed.
		matchcodeManager.setCallback(null);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	   //返回2个值，一个是请求CODE，一个是结果CODE，通过CODE来判断返回的类
		if(requestCode==0&&resultCode==RESULT_OK) {
			LogHelper.i("sss","resultCode == -1");
			setResult(requestCode,data);
			finish();
		}else if(requestCode ==1&&resultCode==RESULT_OK) {
			setResult(requestCode,data);
			finish();
		}else if(102 == requestCode && resultCode == 102){
			//添加完摄像头后返回.
			LogHelper.d(getClass().getSimpleName(),"requestCode ="+requestCode+"resultCode ="+resultCode);
			setResult(requestCode,data);
			finish();
		}
	}
}
