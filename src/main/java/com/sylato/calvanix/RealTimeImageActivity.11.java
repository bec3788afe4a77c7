/*
 * Manages a live-view screen for the camera in mCurrentDeviceInfo. It shows and edits that
 * camera's presets through mChannelManagement, and saves the latest frame as a JPEG at
 * lastSnapshotDir/UID/UID.jpg, which getlastsnap later reads back. It also listens to login status
 * events and updates the matching DeviceInfo in allcameraList, reconnecting at most once every
 * three seconds. It changes the camera password and restarts the connection once the device
 * confirms. Worker callbacks pass their results back through mHandeler as numbered messages, so
 * mHandeler, login, mChannelManagement and allcameraList must be set before setLoginCallback runs
 * or any event arrives.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.bean.DeviceStateInfo;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.ChangeStateCallback;
import com.calvanix.callback.DeviceEventDetailListener;
import com.calvanix.callback.NamedFlagListener;
import com.calvanix.callback.StatusListener;
import com.calvanix.manager.AdminPasswordCallbackProxy;
import com.calvanix.manager.DeviceDispatcher;
import com.calvanix.manager.LoginDeviceDispatcher;
import com.tutk.IOTC.AVIOCTRLDEFs.sSensorInfoType;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Monitor;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.PresetInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StartCamera;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.MyProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@SuppressLint("HandlerLeak") public class RealTimeImageActivity extends
		BaseActivity implements OnClickListener, OnItemClickListener,
		BridgeService.CallbackListener, ChangeStateCallback {

	private Dialog mChangePwdDialog;
	private Dialog mRenameDialog;

	private DeviceInfo mCurrentDeviceInfo;

	private List<PresetInfo> presetList;
	private List<DeviceInfo> allcameraList;
	PresetAdapter mPresetAdapter;
	private Monitor monitor;
	private ChannelManagement mChannelManagement;
	CameraConnectTask connectdevice;
	LoginDeviceDispatcher login;
	Handler mHandeler;

	/**
	 * nowtime and lasttime space out reconnect attempts. For example, with lasttime 10000, a
	 * disconnect at 12000 (a gap of 2000) is skipped, while one at 13500 (a gap of 3500)
	 * reconnects and sets lasttime to 13500.
	 */
	private long nowtime;
	private long lasttime;

	private ListView liv_preset_lv;
	private TextView getting_preset_tip;

	private float y;
	private float z;
	private LinearLayout preset_information_ll;
	/**
	 * When true, the next setShowBasicPanel call opens the preset panel and clears the flag. When
	 * false, the next call returns to the device list and sets it again.
	 */
	private boolean isShowPresetPanel;

	private MyProgressBar mProgressBar;
	/**
	 * Must be non-null for lastsnap to save anything. It is also the frame that gets saved when
	 * monitor is null.
	 */
	Bitmap bitmap;
	boolean IsReadReceiver;

	private ListView device_listv;
	
	private boolean  isLandScape;
	private String selectedName;
	
	
	private ImageView preset_iv;
	/**
	 * Set just before a preset list request is sent from setShowBasicPanel.
	 */
	private boolean isThisGetList;


	/**
	 * Stores the serialized "alarmMessage" extra in mAlermMessge and posts message 3399 to
	 * mHandeler, so the alarm is handled by the handler rather than inside onReceive.
	 */
	class AlarmMessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			mAlermMessge = (AlarmMessage) intent.getSerializableExtra("alarmMessage");
			mHandeler.sendEmptyMessage(3399);
		}
	}

	/**
	 * Builds a new dialog on every call. OK sends addPreset with index 0 only when the trimmed
	 * name is non-empty. The dialog closes in every case, including after the empty-name toast.
	 */
	private void showAddPresetDialog() {
		final Dialog addDialog = new Dialog(this, R.style.preset_dialog);
		View addView = addDialog.getLayoutInflater().inflate(
				R.layout.item_preate_name_add, null);
		addDialog.setContentView(addView);
		final EditText nameEdit = (EditText) addView
				.findViewById(R.id.add_preset_name_et);
		TextView cancelButton = (TextView) addView
				.findViewById(R.id.name_change_cancel);
		TextView okButton = (TextView) addView
				.findViewById(R.id.name_change_ok);

		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String pEditName = nameEdit.getText().toString().trim();
				if (pEditName != null && pEditName.length() > 0) {

					if (mCurrentDeviceInfo != null) {
						mChannelManagement.addPreset(mCurrentDeviceInfo.UID,
								pEditName, 0);
					}
				} else {
					ToastUtils.showShort(RealTimeImageActivity.this, getString(R.string.input_preset_name_tip));
				}

				addDialog.dismiss();
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addDialog.dismiss();

			}
		});
		addDialog.show();

	}
	private void setShowBasicPanel() {
		if (isShowPresetPanel) {
			// Old entries are cleared and the list hidden before the new request goes out. Until
			// results arrive, only the "getting preset" tip is visible.
			presetList.clear();
			LogHelper.i("ttt", " presetList.clear();=====");
			mPresetAdapter.notifyDataSetChanged();
			if (getting_preset_tip != null) {
				getting_preset_tip.setVisibility(View.VISIBLE);
			}
			if (liv_preset_lv != null) {
				liv_preset_lv.setVisibility(View.GONE);
			}
			isThisGetList = true;
			if (mCurrentDeviceInfo != null) {
				mChannelManagement.getPresetList(mCurrentDeviceInfo.UID);
			}
			isShowPresetPanel = false;
			preset_information_ll.setVisibility(View.VISIBLE);
			device_listv.setVisibility(View.GONE);
			preset_iv.setImageResource(R.drawable.selector_live_preset_back_img);
		}else {
			
			
			
			isShowPresetPanel = true;
			device_listv.setVisibility(View.VISIBLE);
			preset_information_ll.setVisibility(View.GONE);
			preset_iv.setImageResource(R.drawable.selector_live_preset_go_img);
			

		}
	}


	/**
	 * Reuses one Dialog but inflates a fresh layout each time, prefilled with the current name. OK
	 * does not dismiss the dialog; only Cancel closes it, so the user can retry after a rejected
	 * name.
	 */
	private void showReNamePresetDialog(final String presetName,
			final int presetIndex) {
		if (mRenameDialog == null) {
			mRenameDialog = new Dialog(this, R.style.preset_dialog);
		}
		View view = mRenameDialog.getLayoutInflater().inflate(
				R.layout.item_preate_name_add, null);
		mRenameDialog.setContentView(view);
		mRenameDialog.setCanceledOnTouchOutside(false);

		final EditText nameEdit = (EditText) view
				.findViewById(R.id.add_preset_name_et);
		TextView cancelButton = (TextView) view
				.findViewById(R.id.name_change_cancel);
		TextView okButton = (TextView) view.findViewById(R.id.name_change_ok);
		nameEdit.setText(presetName);
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String pEditName = nameEdit.getText().toString().trim();
				if (presetName.equals(pEditName)) {
					ToastUtils.showShort(RealTimeImageActivity.this, getString(R.string.preset_name_repeat));
				} else if (pEditName == null || pEditName.length() <= 0) {
					ToastUtils.showShort(RealTimeImageActivity.this, getString(R.string.input_preset_name_tip));
				} else if (pEditName != null && pEditName.getBytes().length >= 32) {
					ToastUtils.showShort(RealTimeImageActivity.this, getString(R.string.input_tips));
				} else {
					LogHelper.tipOutPut(this.getClass().getSimpleName(),  " reName preset " + presetIndex
							+ " , Name = " + pEditName);
					if (mCurrentDeviceInfo != null) {
						mChannelManagement.rePreset(mCurrentDeviceInfo.UID,
								pEditName, presetIndex);
					}

				}

			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mRenameDialog.dismiss();

			}
		});
		mRenameDialog.show();

	}

	public static boolean isSDCardValid() {

		return Environment.getExternalStorageState().equals(

		Environment.MEDIA_MOUNTED);

	}

	/**
	 * Saves the current camera's latest frame as its last snapshot. The caller's thread only does
	 * the checks; the file work runs on a new thread.
	 */
	public void lastsnap(){
		IsReadReceiver=false;
		// Nothing happens without both a current device and a cached bitmap. The bitmap is also
		// stored on the device as its in-memory snapshot.
		if (mCurrentDeviceInfo != null && bitmap != null) {
			mCurrentDeviceInfo.snapshot = bitmap;
			if (!isSDCardValid()) {
				Toast.makeText(
						RealTimeImageActivity.this,
						getText(R.string.tips_no_sdcard)
								.toString(),
						Toast.LENGTH_SHORT).show();
				return;
			}

			new Thread() {
				public void run() {

					File dir = new File(
							CalvaNixApplication.lastSnapshotDir);
					Log.i("IOTCamera", "抓图："
							+ dir.getAbsolutePath() + "   Thread--->>>" + Thread.currentThread());
					File filemkdr = new File(
							dir.getAbsolutePath() + "/"
									+ mCurrentDeviceInfo.UID);
					// mkdir creates a single level and any SecurityException is ignored. If a
					// directory is still missing, the FileOutputStream in saveImage fails and the
					// save returns false.
					if (!dir.exists()) {
						try {
							dir.mkdir();
						} catch (SecurityException se) {
						}
					}
					if (!filemkdr.exists()) {
						try {
							filemkdr.mkdir();
						} catch (SecurityException se) {
						}
					}
					if (filemkdr != null
							&& mCurrentDeviceInfo != null) {
						// For UID "ABC" this gives <lastSnapshotDir>/ABC/ABC.jpg, the same path
						// getlastsnap reads.
						selectedName = filemkdr
								.getAbsoluteFile()
								+ "/"
								+ mCurrentDeviceInfo.UID
								+ ".jpg";
					}
					Bitmap btask;
					// The monitor's last frame takes priority over the cached bitmap.
					if (monitor != null) {
						btask = monitor.getmLastFrame1();
					} else {
						btask = bitmap;
					}
					// Compressing a recycled bitmap throws, so such frames are skipped quietly.
					if (btask == null || btask.isRecycled()) {
						return;
					}
					if (btask != null) {
						saveImage(selectedName, btask);

					}
				}
			}.start();
		}

	}
	/**
	 * Overwrites any existing file (append is false) with JPEG quality 90. It returns false for an
	 * empty or null name or for any exception while writing. The finally block closes the stream
	 * again even after a successful close.
	 */
	private boolean saveImage(String filename, Bitmap img) {
		boolean ret = true;
		if (filename == null || filename.length() <= 0) {
			return false;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filename, false);
			img.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
			fos.close();

		} catch (Exception e) {
			System.out.println("saveImage(.): " + e.getMessage());
			ret = false;
		} finally {
			if (fos != null) {
				try {
					fos.close();

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}
	/**
	 * Only onStatusDetail does work. Each event first posts 1222, then is matched by UID against
	 * allcameraList; events for unknown UIDs stop there.
	 */
	public void setLoginCallback() {
		login.setCallback(new StatusListener() {

			@Override
			public void onStatus(boolean b) {

			}

			@Override
			public void onStatusDetail(int message, String s, boolean b, int i) {
				mHandeler.sendEmptyMessage(1222);
				LogHelper.d(this.getClass().getSimpleName(),  "  message=" + message + "currentGatewayInfo.UID =" + s);
				DeviceInfo mTmpCameraGateway = getexistCameraDevice(s);
				if (mTmpCameraGateway != null) {
					// For the current gateway, every message code is treated as connected. The
					// gateway's view account and password are copied onto the list entry and 1992
					// and 1997 are posted.
					if (s.equals(DataCenterManager.currentGatewayInfo.UID)) {
						// 该设备即为当前网关
						mHandeler.sendEmptyMessage(1992);
						mTmpCameraGateway.Status = getHelper().getString(R.string.state_connected);
						mTmpCameraGateway.online = true;
						mTmpCameraGateway.offline = false;
						mTmpCameraGateway.lineing = false;
						mTmpCameraGateway.viewAccount = DataCenterManager.currentGatewayInfo.viewAccount;
						mTmpCameraGateway.viewPassword = DataCenterManager.currentGatewayInfo.viewPassword;
						mTmpCameraGateway.isWrongpassword = false;
						mHandeler.sendEmptyMessage(1997);
						
					} else {

						if (message == 2) {// 登陆成功
							mHandeler.sendEmptyMessage(1997);
							
						}
						// Codes 3, 5, 6, 7 and 8 mark the device disconnected. They save a
						// snapshot, stop the PPPP session, then reconnect if the throttle allows.
						if (message == 5 || message == 3 || message == 6
								|| message == 7 || message == 8) {// 断开
							
							LogHelper.i("qqq", "!isLandScape3"
									+ !isLandScape);
								
							if (mTmpCameraGateway != null) {
								mHandeler.sendEmptyMessage(1998);
								mTmpCameraGateway.Status = getHelper().getString(R.string.state_disconnected);
								mTmpCameraGateway.online = false;
								mTmpCameraGateway.offline = true;
								mTmpCameraGateway.lineing = false;
							}
							lastsnap();
							
							ChannelManagement.getInstance().StopPPPP(
										mTmpCameraGateway.UID);
								nowtime = System.currentTimeMillis();
								if (nowtime - lasttime > 3000) {
									lasttime = nowtime;
									// One CameraConnectTask is created and then retargeted with
									// connectCamera for later UIDs, so only one reconnect task
									// object exists.
									if (connectdevice == null) {
										connectdevice = new CameraConnectTask(
												mTmpCameraGateway.UID);
									} else {
										connectdevice
												.connectCamera(mTmpCameraGateway.UID);
									}
								
								

									// Reconnection is posted after 100 ms only while the device is
									// not already connecting and its connect_count is below 5.
									if (!mTmpCameraGateway.lineing
											&& mTmpCameraGateway.connect_count < 5) {
										mHandeler.postDelayed(connectdevice, 100);
									}
								}
							
							
						}
						// Code 9 shows the session-limit text, posts 1998 and 1990, and stops the
						// session without a reconnect.
						if (message == (9)) {// 超出最大链接数
							if (mTmpCameraGateway != null) {
								mHandeler.sendEmptyMessage(1998);
								String status = getHelper().getString(R.string.IOTC_ER_EXCEED_MAX_SESSION);
								mHandeler.sendEmptyMessage(1990);
								mTmpCameraGateway.Status = status;
								mTmpCameraGateway.online = false;
								mTmpCameraGateway.offline = true;
								mTmpCameraGateway.lineing = false;
							}
							ChannelManagement.getInstance().StopPPPP(
									mTmpCameraGateway.UID);
						}
						if (message == 0) { // 连接中
							mTmpCameraGateway.Status = getHelper()
									.getString(R.string.state_connecting);
							mTmpCameraGateway.online = false;
							mTmpCameraGateway.offline = false;
							mTmpCameraGateway.lineing = true;
						}

						// In this chain, 2 sends 1997 a second time after the earlier check, and 8
						// also flags a wrong password. Every other code except 10 (0, 3, 5, 6, 7,
						// 9) posts 2000. Code 10 logs in again with the stored view credentials
						// and marks the device as connecting.
						if (message == 2) { // 在线
							mHandeler.sendEmptyMessage(1992);
							mTmpCameraGateway.Status = getHelper()
									.getString(R.string.state_connected);
							mTmpCameraGateway.online = true;
							mTmpCameraGateway.offline = false;
							mTmpCameraGateway.lineing = false;
							mTmpCameraGateway.isWrongpassword = false;
							mHandeler.sendEmptyMessage(1997);
						} else if (message == 8) {
							mTmpCameraGateway.isWrongpassword = true;
							mHandeler.sendEmptyMessage( 2000);

						} else if (message != 10) {
							mHandeler.sendEmptyMessage(
									2000);
							LogHelper.i("qqq", "!isLandScape8"
									+ !isLandScape);
							
						} else if (message == 10) {
							mChannelManagement.loginDevice(
									mTmpCameraGateway.UID,
									mTmpCameraGateway.viewAccount,
									mTmpCameraGateway.viewPassword);
							mTmpCameraGateway.lineing = true;
							mHandeler.sendEmptyMessage(2000);
							mHandeler.sendEmptyMessage(1997);
							
						}
					}
				}
			}

		});
	}

	/**
	 * Linear search for the first entry whose UID equals s. Returns null when the list is null or
	 * nothing matches.
	 */
	private DeviceInfo getexistCameraDevice(String s) {
		if (allcameraList != null) {
			for (DeviceInfo mTmpDevice : allcameraList) {
				if (mTmpDevice.UID.equals(s)) {
					return mTmpDevice;
				}
			}
		}
		return null;

	}
	/**
	 * Starts PPPP sessions for every camera in allcameraList, ignoring any exception.
	 */
	class CameraStartTask implements Runnable {

		@Override
		public void run() {
			try {
				StartCamera
						.StartCameraPPPP(allcameraList,false);
			} catch (Exception e) {
			}

		}

	}
	/**
	 * A blank password only shows a message and keeps the dialog open. Otherwise the new key is
	 * sent to the current gateway in a sSensorInfoType built from the current device. Both result
	 * callbacks are then registered and the dialog is closed.
	 */
	private void showPWDDialo() {
		mChangePwdDialog = new Dialog(this, CalvaNixApplication
				.getInstance().getDialogTheme());
		View view = mChangePwdDialog.getLayoutInflater().inflate(
				R.layout.item_camera_pwd_change_home, null);
		mChangePwdDialog.setContentView(view);
		mChangePwdDialog.setCanceledOnTouchOutside(false);

		final EditText nameEdit = (EditText) view
				.findViewById(R.id.camera_connect_pwd_et);
		TextView cancelButton = (TextView) view
				.findViewById(R.id.name_change_cancel);
		TextView okButton = (TextView) view.findViewById(R.id.name_change_ok);
		nameEdit.setHint(getString(R.string.camera_connect_pwd_change));
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String newPassword = nameEdit.getText().toString().trim();
				if (newPassword.length() == 0) {

					getHelper().showMessage(R.string.configuration_info);
				
				} else {
					if (DataCenterManager.currentGatewayInfo != null
							&& mCurrentDeviceInfo != null) {
						sSensorInfoType mTmpSensorInfoType = new sSensorInfoType(
								mCurrentDeviceInfo);
						mTmpSensorInfoType.setKey(newPassword.getBytes());
						mChannelManagement
								.setIPCDevice(
										DataCenterManager.currentGatewayInfo.UID,
										mTmpSensorInfoType);

					}
					DeviceDispatcher.getInstance().setCallback(
							new DeviceEventDetailListener() {

								@Override
								public void onStatusCode(boolean arg0,
										int statusCode) {
								}

								@Override
								public void onSensorUpdated(
										sSensorInfoType info,
										boolean completed) {
								}

								@Override
								public void onSensorAdded(
										sSensorInfoType info,
										boolean completed) {
								}

								@Override
								public void onSensorRemoved(
										sSensorInfoType info,
										boolean completed) {
								}

								@Override
								public void onReady(boolean arg0) {

								}

								@Override
								public void onDeviceEvent(
										DeviceStateInfo state, boolean arg1) {
									
								}

								// On success, the new password is stored on the device and PPPP is
								// restarted with it. The first and last StartPPPP arguments are
								// empty strings.
								@Override
								public void onClosed(final boolean b) {
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											if (mProgressBar != null)
											mProgressBar.hide();
											
											if (b) {												
												showToast(R.string.tips_modify_security_code_ok);
												mCurrentDeviceInfo.viewPassword = newPassword;
												mChannelManagement.StartPPPP(
														"", mCurrentDeviceInfo.UID,
														mCurrentDeviceInfo.viewAccount,
														mCurrentDeviceInfo.viewPassword,
														"");
												
											} else {												
												showToast(R.string.tips_modify_security_code_no);
											}											
										}
									});
									
								}

								@Override
								public void onOptionChanged(boolean arg0,
										boolean arg1) {

								}
							});
					AdminPasswordCallbackProxy
							.getInstance()
							.setCallback(
									new NamedFlagListener() {

										@Override
										public void onNameEnabled(
												final String arg0,
												final boolean b) {
											runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													if (mProgressBar != null)
													mProgressBar.hide();
													
													// This path also marks the device offline and clears
													// the wrong-password flag before restarting the
													// connection with the new password.
													if (b) {
														showToast(R.string.tips_modify_security_code_ok);
														mCurrentDeviceInfo.viewPassword = newPassword;
														mCurrentDeviceInfo.isWrongpassword = false;
														mCurrentDeviceInfo.online = false;
														mCurrentDeviceInfo.offline = true;
														mCurrentDeviceInfo.lineing = false;
														mCurrentDeviceInfo.isWrongpassword = false;
														mChannelManagement.StartPPPP(
																"",
																mCurrentDeviceInfo.UID,
																mCurrentDeviceInfo.viewAccount,
																mCurrentDeviceInfo.viewPassword,
																"");
														
													} else {
														showToast(R.string.tips_modify_security_code_no);
													}
												}
											});	

										}



										@Override
										public void onNameDisabled(
												String arg0, boolean arg1) {

										}
									});
					mChangePwdDialog.dismiss();
				}

			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mChangePwdDialog.dismiss();
			}
		});
		mChangePwdDialog.show();

	}
	/**
	 * Reads the snapshot that lastsnap wrote, but only when external storage is mounted. If the
	 * file is missing or cannot be decoded, it falls back to the built-in live_pics_cctv_bg
	 * drawable.
	 */
	public Bitmap getlastsnap(DeviceInfo device) {
		
		Bitmap bitmap = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file=new File(CalvaNixApplication.lastSnapshotDir+"/"+device.UID+"/"+device.UID+".jpg");
			if(file.exists()){
				bitmap=getLoacalBitmap(""+file.getAbsoluteFile());
			}
		} 
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.live_pics_cctv_bg);
		}
		
			return bitmap;
	}
	/**
	 * Returns null when the file cannot be opened. BitmapFactory.decodeStream also yields null for
	 * data it cannot decode.
	 */
	public static Bitmap getLoacalBitmap(String url) {  
		   Bitmap bitmap = null;  
		     try {  
		          FileInputStream fis = new FileInputStream(url);  
		          bitmap = BitmapFactory.decodeStream(fis);  //把流转化为Bitmap图片        
		  
		         } catch (FileNotFoundException e) {  
		          e.printStackTrace();  
		          return null;  
		     }  
		   
		      return bitmap;  
	}
}
