package com.sylato.calvanix.EyedotApp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.ChangeStateCallback;
import com.calvanix.manager.CallbackMarker;
import com.live.callback.LiveStreamCallback;
import com.live.callback.LiveViewCallback;
import com.elneren.echo.AudioEchoManager.EchoListener;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.EditPresetActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.PresetInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StartCamera;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.PTZCtlView;
import java.util.List;

/**
 * 实时画面界面
 */
@SuppressLint("HandlerLeak")
public class RealTimeImageNewerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
		LiveViewCallback, LiveStreamCallback, CallbackMarker, BridgeService.CallbackListener, ChangeStateCallback, EchoListener, getCountBack,
		AudioEncoder.AudioRecordResult, PTZCtlView.TouchMoveListener
{

	private TextView camera_name;
	private MyProgressBar mProgressBar;
	private Monitor monitor;
	Bitmap bitmapoffline;
	private boolean bInitH264;
	private ChannelManagement mChannelManagement;
	Handler mHandeler;


	private boolean isEnterEditPreset = false;
	private boolean isSupportClick = true;
	private boolean isClickReplace = false;//标识当前是替换预置点还是编辑预置点

	/** 当前选中的预置点位置 */
	private int currentPresetPosition = -1;

	private AlarmMessage mAlermMessge;//收到的报警消息

	private RoomDeviceInfo mCurrentAdjustablelightDevice;
	private boolean isAdjustableLightSetting = false;
	private AdjCustomControlInfo mCurrentAdjCustomControlInfo;
	private List<AdjCustomControlInfo> mAdjCustomControlInfoList;
	/**
	 * 当前选中的自定义位置 =-1表示没有选中 1-最左，2-中，3-最右
	 */
	private int mCurrentSelectAdjLightCustomNum = -1;
	private int mCurrentSelectAdjLightColorLightCustomNum = -1;
	private DeviceInfo mCurrentDeviceInfo;
	private List<DeviceInfo> allcameraList;
	private PresetAdapter mPresetAdapter;
	private List<PresetInfo> presetList;
	private LinearLayout adj_custom_one_img_llayout, adj_custom_two_img_llayout, adj_custom_three_img_llayout;
	/**层级选择 背景图片 区别当前界面所依赖的层级，当前自定义设置或者调光色温自定义设置时，根据点击的自几自定义界面区分*/
	private GradientDrawable gd;

	private LinearLayout adj_color_light_custom_one_img_llayout, adj_color_light_custom_two_img_llayout,
			adj_color_light_custom_three_img_llayout, adj_color_light_custom_four_img_llayout;


	/**
	 * 调光灯自定义设置监听器
	 */
	private class AdjLightColorClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.adj_custom_one_llayout://第一个自定义
				// Tapping the custom entry that is already selected clears the selection to -1 and
				// drops the highlighted background; tapping another one selects it.
				if (mCurrentSelectAdjLightCustomNum != 1) {
					mCurrentSelectAdjLightCustomNum = 1;
					gd = (GradientDrawable) adj_custom_one_img_llayout.getBackground();//区别不同点亮不同的自定义，1表示第一个
					// The selection number is 1-based and the list is 0-based, so selection 2
					// reads list index 1; the list must hold at least three entries for the third
					// button.
					mCurrentAdjCustomControlInfo = mAdjCustomControlInfoList.get(mCurrentSelectAdjLightCustomNum - 1);
				} else {
					mCurrentSelectAdjLightCustomNum = -1;
					gd = null;
				}
				changeAdjustableLightCustomSelectedView();
				break;
			case R.id.adj_custom_two_llayout://第二个自定义
				if (mCurrentSelectAdjLightCustomNum != 2) {
					mCurrentSelectAdjLightCustomNum = 2;
					gd = (GradientDrawable) adj_custom_two_img_llayout.getBackground();//区别不同点亮不同的自定义 背景
					mCurrentAdjCustomControlInfo = mAdjCustomControlInfoList.get(mCurrentSelectAdjLightCustomNum - 1);
				} else {
					mCurrentSelectAdjLightCustomNum = -1;
					gd = null;
				}
				changeAdjustableLightCustomSelectedView();
				break;
			case R.id.adj_custom_three_llayout://第三个自定义
				if (mCurrentSelectAdjLightCustomNum != 3) {
					mCurrentSelectAdjLightCustomNum = 3;
					gd = (GradientDrawable) adj_custom_three_img_llayout.getBackground();//区别不同点亮不同的自定义
					mCurrentAdjCustomControlInfo = mAdjCustomControlInfoList.get(mCurrentSelectAdjLightCustomNum - 1);
				} else {
					mCurrentSelectAdjLightCustomNum = -1;
					gd = null;
				}
				changeAdjustableLightCustomSelectedView();
				break;
			// Unlike the first three entries, these color-temperature entries always select, never
			// toggle off, and do not refresh the selected view here.
			case R.id.adj_color_light_custom_one_llayout://调光色温设置自定义
				mCurrentSelectAdjLightColorLightCustomNum = 1;
				gd = (GradientDrawable) adj_color_light_custom_one_img_llayout.getBackground();//区别不同点亮不同的自定义
				break;
			case R.id.adj_color_light_custom_two_llayout://调光色温设置自定义
				mCurrentSelectAdjLightColorLightCustomNum = 2;
				gd = (GradientDrawable) adj_color_light_custom_two_img_llayout.getBackground();//区别不同点亮不同的自定义
				break;
			case R.id.adj_color_light_custom_three_llayout://调光色温设置自定义
				mCurrentSelectAdjLightColorLightCustomNum = 3;
				gd = (GradientDrawable) adj_color_light_custom_three_img_llayout.getBackground();//区别不同点亮不同的自定义
				break;
			case R.id.adj_color_light_custom_four_llayout://调光色温设置自定义
				mCurrentSelectAdjLightColorLightCustomNum = 4;
				gd = (GradientDrawable) adj_color_light_custom_four_img_llayout.getBackground();//区别不同点亮不同的自定义
				break;
			case R.id.adjustable_setting_light_normal_rlayout://平时亮灯
				// Returns early when the device is already in this start type, so the same command
				// is not sent again and the progress bar is not shown.
				if (mCurrentAdjustablelightDevice.getAdjustableSettingStartType() == 0) {
					return;
				}
				mCurrentAdjustablelightDevice.setAdjustableSettingStartType(0);
				// The last argument is the same start type just stored on the device (0, 1 or 2),
				// so the local value and the request always agree.
				mChannelManagement.setBackgroupLightRGBMode(MainEyedotAppActivity.currentGatewayInfo.UID, mCurrentAdjustablelightDevice.deviceIndex, 4, 0);
				// The progress bar is shown only when it exists and is not already visible, so
				// repeated taps do not stack it.
				if (mProgressBar != null && !mProgressBar.isShowing()) {
					mProgressBar.show();
				}
				break;
			case R.id.adjustable_setting_off_light_delay_rlayout://点动开关灯
				if (mCurrentAdjustablelightDevice.getAdjustableSettingStartType() == 1) {
					return;
				}
				mCurrentAdjustablelightDevice.setAdjustableSettingStartType(1);
				mChannelManagement.setBackgroupLightRGBMode(MainEyedotAppActivity.currentGatewayInfo.UID, mCurrentAdjustablelightDevice.deviceIndex, 4, 1);
				if (mProgressBar != null && !mProgressBar.isShowing()) {
					mProgressBar.show();
				}
				break;
			case R.id.adjustable_setting_switch_between_rlayout://切换选灯
				if (mCurrentAdjustablelightDevice.getAdjustableSettingStartType() == 2) {
					return;
				}
				mCurrentAdjustablelightDevice.setAdjustableSettingStartType(2);
				mChannelManagement.setBackgroupLightRGBMode(MainEyedotAppActivity.currentGatewayInfo.UID, mCurrentAdjustablelightDevice.deviceIndex, 4, 2);
				if (mProgressBar != null && !mProgressBar.isShowing()) {
					mProgressBar.show();
				}
				break;
			case R.id.adjustable_setting_off_light_delay_arrow_img:
				initAdjustableLightSettingTimeDelayPopWindow(1);
				break;
			case R.id.adjustable_setting_switch_between_arrow_img:
				initAdjustableLightSettingTimeDelayPopWindow(2);
				break;
			case R.id.adjustablelight_setting_img:
				isAdjustableLightSetting = true;
				changeAdjustableLightOptionPanel(false);
				break;
			case R.id.adjustablelight_back_txt:
				if (isAdjustableLightSetting) {
					isAdjustableLightSetting = false;
					changeAdjustableLightOptionPanel(false);
				} else {
					panelSwitch(111);// 111：全部隐藏操作面板
				}
				break;
			default:
				break;
			}
		}

	}

	class PresetAdapter extends BaseAdapter{
		private TypedArray attrs;
		private int textColorNormal;
		private int textColorSelected;

		public PresetAdapter(Context context) {
			attrs = context.obtainStyledAttributes(new int[] {
					R.attr.newerLiveViewOptionsMenuTextColor,
					R.attr.newerLiveViewOptionsMenuTextColorSelected });
			// If the theme lacks these attributes, white and the skin color are used as the normal
			// and selected text colors.
			textColorNormal = attrs.getColor(0, getMyColor(R.color.white));
			textColorSelected = attrs.getColor(1, getMyColor(R.color.skin_color));
		}

		@Override
		public int getCount() {
			// A null preset list counts as zero rows, so the list can be bound before presets
			// arrive.
			return presetList == null ? 0 : presetList.size();
		}

		@Override
		public Object getItem(int i_menuIndex) {
			// Only valid for positions below getCount(), so the list must not be null here.
			return presetList.get(i_menuIndex);
		}

		@Override
		public long getItemId(int positon) {
			return positon;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			PresetViewHolder holder = null;
			if(convertView == null){
				holder = new PresetViewHolder();
				convertView = View.inflate(RealTimeImageNewerActivity.this,R.layout.item_preset_in_liveview, null);

				holder.presetNameView = (TextView) convertView.findViewById(R.id.preset_name_tv);
				holder.replaceView = (ImageView) convertView.findViewById(R.id.replace_tv);
				holder.renameView = (ImageView) convertView.findViewById(R.id.rename_tv);
				holder.deleteView = (ImageView) convertView.findViewById(R.id.del_tv);

				convertView.setTag(holder);
			}else{
				holder = (PresetViewHolder) convertView.getTag();
			}

			final PresetInfo presetInfo = presetList.get(position);

			// A recycled row may still carry the selected color from an earlier position, so the
			// color is reset before the selection check below sets it again.
			holder.presetNameView.setTextColor(textColorNormal);
			holder.presetNameView.setText(presetInfo.getPresetName());
			
			holder.replaceView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// While isSupportClick is false, further replace and delete taps are ignored,
					// so only one such request goes out at a time.
					if(isSupportClick) {
						// Only an admin of the current gateway may replace or rename presets;
						// others get a toast and nothing is sent.
						if(!MainEyedotAppActivity.currentGatewayInfo.isAdmin) {
							ToastUtils.showShort(RealTimeImageNewerActivity.this, R.string.no_manager_tip);
							return;
						}
						if(mCurrentDeviceInfo != null)
							mChannelManagement.replacePreset(mCurrentDeviceInfo.UID,presetInfo.getPresetName(), presetInfo.getPresetIndex());
						LogHelper.tipOutPut(getClass().getSimpleName(), " replace preset "+position);
						isSupportClick = false;
						// Marks that the pending request is a replace rather than an edit.
						isClickReplace = true;
					}
				}
			});

			holder.renameView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// isEnterEditPreset stops a second tap from opening the editor twice; the
					// result comes back with request code 999.
					if(!isEnterEditPreset) {
						if(!MainEyedotAppActivity.currentGatewayInfo.isAdmin) {
							ToastUtils.showShort(RealTimeImageNewerActivity.this, R.string.no_manager_tip);
							return;
						}
						isEnterEditPreset=true;
						Intent intent = new Intent(RealTimeImageNewerActivity.this, EditPresetActivity.class);
						Bundle b=new Bundle();
						// mCurrentDeviceInfo is read without a null check here, unlike the other
						// row actions.
						b.putString("dev_uid", mCurrentDeviceInfo.UID);
						b.putInt("presetIndex", presetInfo.getPresetIndex());
						b.putString("presetName", presetInfo.getPresetName());
						b.putInt("roomIndex", mCurrentDeviceInfo.roomIndex);
						intent.putExtras(b);
						startActivityForResult(intent, 999);
						
						isClickReplace = false;
					}
				}
			});

			holder.deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isSupportClick) {

						if(mCurrentDeviceInfo != null)
							mChannelManagement.delPresetOne(mCurrentDeviceInfo.UID,presetInfo.getPresetIndex());
						LogHelper.tipOutPut(getClass().getSimpleName(), " del preset "+position);
						isSupportClick = false;
					}
				}
			});

			holder.presetNameView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if(mCurrentDeviceInfo != null)
						mChannelManagement.goPreset(mCurrentDeviceInfo.UID,presetInfo.getPresetIndex());
					// Storing the position and then refreshing the list moves the highlight to the
					// tapped preset.
					currentPresetPosition = position;
					LogHelper.tipOutPut(getClass().getSimpleName(), " go preset "+position);
					LogHelper.i("ttt", "mPresetAdapter.notifyDataSetChanged()()=====");
					mPresetAdapter.notifyDataSetChanged();
				}
			});

			// Exactly one row, the one at currentPresetPosition, is drawn selected; -1 leaves
			// every row in the normal color.
			if(currentPresetPosition == position){
				holder.presetNameView.setTextColor(textColorSelected);//select color
				holder.presetNameView.setSelected(true);

			}else{
				holder.presetNameView.setTextColor(textColorNormal);//normal color
				holder.presetNameView.setSelected(false);
			}
			return convertView;
		}
		class PresetViewHolder{
			TextView presetNameView;
			ImageView replaceView;
			ImageView renameView;
			ImageView deleteView;
		}
	}

	class AlarmMessageReceiver extends BroadcastReceiver {
		RealTimeImageNewerActivity activity;

		@Override
		public void onReceive(Context context, Intent intent) {
			// The message is stored on the activity before the handler is told with code 3399, so
			// the handler reads the new message; the activity field must be set before any
			// broadcast arrives.
			activity.mAlermMessge = (AlarmMessage) intent.getSerializableExtra("alarmMessage");
			activity.mHandeler.sendEmptyMessage(3399);
		}
	}

	class CameraReconnectTask implements Runnable {
		private String uid;

		/**
		 * Runs on the caller's thread, but the actual work is handed to a new AsyncTask each time.
		 */
		public void restartWith(String uid) {
			this.uid = uid;
			run();
		}

		public CameraReconnectTask(String uid) {
			this.uid = uid;
		}

		@Override
		public void run() {
			new AsyncTask() {

				@Override
				protected void onPreExecute() {

				}

				@Override
				protected Object doInBackground(Object... params) {
					return connectInBackground((Void[])params);
				}

				@Override
				protected void onPostExecute(Object result) {
					finishConnect((Void) result);
				}

				protected Void connectInBackground(Void... voids) {
					Log.v("", uid + "   run Thread-->>" + Thread.currentThread());
					DeviceInfo dev = getexistCameraDevice(uid);
					String uuid = uid;
					// Retries only while the device still exists and stays offline, and stops once
					// connect_count reaches 5; the count is kept on the device, so a later run
					// continues from where the last one stopped instead of starting at zero.
					while (getexistCameraDevice(uuid) != null && dev.offline && dev.connect_count < 5) {
						dev.connect_count++;
						// The old connection is stopped and the thread waits 2 seconds before
						// starting a new one, so each attempt takes about 4 seconds in all.
						mChannelManagement.StopPPPP(uuid);
						try {
							Thread.sleep(2000);
							LogHelper.e("", " sleep run Thread-->>" + Thread.currentThread());
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						StartCamera.StartPPPP(dev.nickName, dev.UID, dev.viewAccount, dev.viewPassword);
						try {
							Thread.sleep(2000);
							LogHelper.e("", " sleep run Thread-->>" + Thread.currentThread());
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Logs the final attempt count and offline state after the loop ends.
					Log.v("", "run Thread-->>" + Thread.currentThread() + "  dev.connect_count :" + dev.connect_count + "    dev.offline:" + dev.offline);
					return null;
				}

				protected void finishConnect(Void result) {

				}
			}.execute(new Void[0]);

		}
	}

	class LiveViewInitTask implements Runnable {
		@Override
		public void run() {

			LogHelper.d("main", "初始化 ，开启直播界面，1as3d1a14finitData   Thread.currentThread():" + Thread.currentThread());
			// Until H.264 decoding is set up, playback is started; afterwards the offline bitmap
			// is attached to the monitor instead.
			if (!bInitH264) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						play(mCurrentDeviceInfo);
						// An offline camera shows its nickname; otherwise the screen may follow
						// the sensor orientation. An online camera then has its name cleared.
						if(mCurrentDeviceInfo!=null&&mCurrentDeviceInfo.offline){
							camera_name.setText(mCurrentDeviceInfo.nickName);
						}else{
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						}
						if(mCurrentDeviceInfo!=null&&mCurrentDeviceInfo.online){
							camera_name.setText("");
						}
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mProgressBar.hide();
						if (monitor != null) {
							monitor.attachCamera(bitmapoffline);
							if(mCurrentDeviceInfo!=null){
								camera_name.setText(mCurrentDeviceInfo.nickName);
							}
							monitor.invalidate();
						}
					}
				});
				// Removes any further queued posts of this runnable from the handler once the
				// monitor path is taken.
				mHandeler.removeCallbacks(this);
				LogHelper.i("main", "removeCallbacks===");
			}

			// Sleeps 2 seconds on whatever thread runs this task, after the UI work has been
			// posted.
			try {
				Thread.sleep(2000);
				LogHelper.e("", " sleep run Thread-->>" + Thread.currentThread());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

	}

	class CameraStartTask implements Runnable {
		@Override
		public void run() {
			try {
				// Any exception from starting the cameras is discarded, so the runnable always
				// returns normally.
				StartCamera.StartCameraPPPP(allcameraList,false);
			} catch (Exception e) {

			}
		}
	}

}
