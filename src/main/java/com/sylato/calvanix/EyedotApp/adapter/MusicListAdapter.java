/*
 * Feeds a list view of music rows, one per entry in mMusicList, optionally preceded by a gateway
 * header row whose song, play state and volume come from the static
 * EyedotControlMusicActivity.mGateWayDeviceMusicInfo and DataCenterManager.currentGatewayInfo. The
 * host fills the adapter with setData, setFirsetItemData and showGateWayMusic, and registers a
 * ControlMusicInterface. getView binds each row from these lists plus the device lookup
 * MainEyedotAppActivity.getexistCamera. It also wires click and seek listeners that either call
 * the interface, start the music library activity, or talk to ChannelManagement directly. The
 * header flag shifts every list index by one, so it should be set before the data setter that
 * triggers the refresh.
 */
package com.sylato.calvanix.EyedotApp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.bravinix.DataCenterManager;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.EyedotApp.EyedotControlMusicActivity;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.MusicLibraryScratchableLatexActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.DeviceMusicInfo;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends BaseAdapter{
	private Context mContext;
	private List<DeviceMusicInfo> mMusicList = new ArrayList<>();
	/**
	 * Room names that setGateWayMusicName joins into the header's room label.
	 */
	private List<String> mRoomNameList = new ArrayList<>();
	private List<DeviceInfo> mDeviceInfoList = new ArrayList<>();
	/**
	 * When true, row 0 is the gateway header and row n shows mMusicList entry n-1; when false, row
	 * n shows entry n.
	 */
	private boolean isShowGateWayMusic;

	public MusicListAdapter (Context pContext){
		mContext = pContext;
	}
	
	/**
	 * 同步第一个Item的数据（名称）
	 */
	public void setFirsetItemData(List<String> pList) {
		// The names are copied into the adapter's own list, so later changes to pList do not reach
		// the list view until this is called again.
		mRoomNameList.clear();
		mRoomNameList.addAll(pList);
		notifyDataSetChanged();
	}

	/**
	 * 列表第一个item数据（带同步标志的数据）
	 */
	public void setSynMusicDeviceData(List<DeviceInfo> pList) {
		mDeviceInfoList.clear();
		mDeviceInfoList.addAll(pList);
		notifyDataSetChanged();
	}
	
	/**
	 * 是否是网关控制音乐
	 */
	public void showGateWayMusic(boolean isShowGateWayMusic){
		// Only stores the flag and does not call notifyDataSetChanged, so getCount and the index
		// shift change at the next refresh, e.g. the next setData call.
		this.isShowGateWayMusic = isShowGateWayMusic;
	}
	
	public void setData(List<DeviceMusicInfo> pList){
		mMusicList.clear(); 
		mMusicList.addAll(pList);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// The header adds one row, e.g. 3 music entries with the header on give 4 rows.
		return isShowGateWayMusic ? mMusicList.size() + 1 :mMusicList.size();
	}

	@Override
	public Object getItem(int position) {
		// For the header row this returns the boxed position (Integer 0) rather than a
		// DeviceMusicInfo, so callers must check the type before casting.
		return isShowGateWayMusic ? (position == 0 ? (Object)position : mMusicList.get(position - 1)): mMusicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View pView, ViewGroup parent) {
		MusicListItemHolder holder;
		// Views are inflated and looked up once per new row and cached in the holder via setTag;
		// recycled views reuse the holder. Because a recycled view may have shown the other row
		// kind, each branch below sets the visibility of both layouts.
		if (pView == null){
			holder = new MusicListItemHolder();
			pView = View.inflate(mContext, R.layout.item_music, null);
			holder.singleLayout = (LinearLayout)pView.findViewById(R.id.music_single_ll);
			holder.roomNameLayout = (LinearLayout)pView.findViewById(R.id.music_roomname_ll);
			holder.roomNameText = (TextView) pView.findViewById(R.id.music_roomname_tv);
			holder.musicNameText = (TextView) pView.findViewById(R.id.musicname_tv);
			holder.lastImage = (ImageView) pView.findViewById(R.id.eyedot_home_music_last_img);
			holder.playImage = (ImageView) pView.findViewById(R.id.eyedot_home_music_play_img);
			holder.nextImage = (ImageView) pView.findViewById(R.id.eyedot_home_music_next_img);
			holder.volumeCloseImage = (ImageView) pView.findViewById(R.id.music_sounde_close_img);
			holder.volumeOpenImage = (ImageView) pView.findViewById(R.id.music_sounde_open_img);
			holder.voiceSeekBar = (SeekBar) pView.findViewById(R.id.music_voice_seekbar);
			
			//网关信息
			holder.gatewayGroupLayout = (LinearLayout) pView.findViewById(R.id.music_gateway_group_ll);
			holder.gatewayRoomNameText = (TextView) pView.findViewById(R.id.gateway_music_roomname_tv);
			holder.gatewayLibText = (TextView) pView.findViewById(R.id.gateway_music_lib_tv);
			holder.gatewayMusicNameText = (TextView) pView.findViewById(R.id.gateway_music_name_tv);
			holder.gatewayPlayImage = (ImageView) pView.findViewById(R.id.gateway_eyedot_home_music_play_img);
			holder.gatewayNextImage = (ImageView) pView.findViewById(R.id.gateway_eyedot_home_music_next_img);
			holder.gatewayLastImage = (ImageView) pView.findViewById(R.id.gateway_eyedot_home_music_last_img);
			holder.gatewayVolumeCloseImage = (ImageView) pView.findViewById(R.id.gateway_music_sounde_close_img);
			holder.gatewayVolumeOpenImage = (ImageView) pView.findViewById(R.id.gateway_music_sounde_open_img);
			holder.gatewayVoiceSeekBar = (SeekBar)pView.findViewById(R.id.gateway_music_voice_seekbar);
			
			pView.setTag(holder);
		}else{
			holder = (MusicListItemHolder) pView.getTag();
		}
		// Three cases: header row with gateway mode on, row 0 without the header (an ordinary
		// first entry), and any later row.
		if(position == 0){		
			if(isShowGateWayMusic){
				holder.gatewayGroupLayout.setVisibility(View.VISIBLE);
				holder.singleLayout.setVisibility(View.GONE);
				// Label is the joined room names, or the select-device prompt when no rooms are
				// set.
				String roomNames = setGateWayMusicName();
				holder.gatewayRoomNameText.setText(roomNames);
				if(EyedotControlMusicActivity.mGateWayDeviceMusicInfo != null){
					DeviceMusicInfo deviceMusicInfo = EyedotControlMusicActivity.mGateWayDeviceMusicInfo;
					// Volume runs 0 to 255 on every bar, the same scale the seek listeners pass to
					// SetSpeakParam.
					holder.gatewayVoiceSeekBar.setMax(255);
					holder.gatewayVoiceSeekBar.setProgress(DataCenterManager.currentGatewayInfo.spValue);
					holder.gatewayMusicNameText.setText(EyedotControlMusicActivity.mGateWayDeviceMusicInfo.getSongName());
					// Play states 0, 3 and 4 show the pause image; any other value shows the play
					// image. The play listeners use the same grouping to choose the command.
					if (deviceMusicInfo.getPlayStatus() == 0 || deviceMusicInfo.getPlayStatus() == 3 || deviceMusicInfo.getPlayStatus() == 4) {
						holder.gatewayPlayImage.setImageResource(R.drawable.eyedot_music_home_pause);
					} else {
						holder.gatewayPlayImage.setImageResource(R.drawable.eyedot_home_music_play);
					}
				}
				// With an empty room label the transport buttons are hidden and a tap anywhere on
				// the row asks the host for the room picker.
				if(StringUtils.isEmpty(roomNames)){
					holder.gatewayPlayImage.setVisibility(View.GONE);
					holder.gatewayLastImage.setVisibility(View.GONE);
					holder.gatewayNextImage.setVisibility(View.GONE);
					pView.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							if(position == 0){
								if(mControlMusicInterface != null)
									mControlMusicInterface.showSelectRoomDialog();
							}
						}
					});
				}
				else{
					holder.gatewayPlayImage.setVisibility(View.VISIBLE);
					holder.gatewayLastImage.setVisibility(View.VISIBLE);
					holder.gatewayNextImage.setVisibility(View.VISIBLE);
				}
			}
			else{
				holder.gatewayGroupLayout.setVisibility(View.GONE);
				holder.singleLayout.setVisibility(View.VISIBLE);
				// Without the header, row 0 maps directly to the first entry, the same as the
				// general branch below.
				final DeviceMusicInfo deviceMusicInfo = mMusicList.get(position);				
				if(deviceMusicInfo != null){
					final DeviceInfo deviceInfo = MainEyedotAppActivity.getexistCamera(deviceMusicInfo.getmDevUID());
					// Status line: online device shows the song name; a known device with
					// connectionStatus 0 shows the connecting text; an unknown or other offline
					// device shows the offline text in red.
					if (deviceInfo == null || !deviceInfo.online) {
						if(deviceInfo != null && deviceInfo.connectionStatus==0){
							holder.musicNameText.setText(R.string.connecting);//连接中...
							holder.musicNameText.setTextColor(mContext.getResources().getColor(R.color.singer_name_color));
						}else{
							holder.musicNameText.setText(R.string.this_camera_offline);
							holder.musicNameText.setTextColor(mContext.getResources().getColor(R.color.red));
						}
					}else{
						holder.musicNameText.setText(deviceMusicInfo.getSongName());
						holder.musicNameText.setTextColor(mContext.getResources().getColor(R.color.singer_name_color));
					}
					holder.roomNameText.setText(deviceMusicInfo.nickName);
					holder.voiceSeekBar.setMax(255);
					if(deviceInfo!=null)
					holder.voiceSeekBar.setProgress(deviceInfo.spValue);
					if (deviceMusicInfo.getPlayStatus() == 0 || deviceMusicInfo.getPlayStatus() == 3 || deviceMusicInfo.getPlayStatus() == 4) {
						holder.playImage.setImageResource(R.drawable.eyedot_music_home_pause);
					} else {
						holder.playImage.setImageResource(R.drawable.eyedot_home_music_play);
					}
				}else{
					holder.playImage.setImageResource(R.drawable.eyedot_home_music_play);
				}
			}
		}
		else{
			holder.gatewayGroupLayout.setVisibility(View.GONE);
			holder.singleLayout.setVisibility(View.VISIBLE);
			DeviceMusicInfo deviceMusicInfo;
			// Index shift, e.g. header on and row 2 gives mMusicList.get(1); header off and row 2
			// gives mMusicList.get(2).
			if(isShowGateWayMusic)
				deviceMusicInfo = mMusicList.get(position - 1);
			else
				deviceMusicInfo = mMusicList.get(position);
			holder.voiceSeekBar.setMax(255);
			if(deviceMusicInfo != null){
				holder.roomNameText.setText(deviceMusicInfo.nickName);
				final DeviceInfo deviceInfo = MainEyedotAppActivity.getexistCamera(deviceMusicInfo.getmDevUID());
				if(deviceInfo!=null)
				holder.voiceSeekBar.setProgress(deviceInfo.spValue);
				if (deviceInfo == null || !deviceInfo.online) {
					if(deviceInfo != null && deviceInfo.connectionStatus==0){
						holder.musicNameText.setText(R.string.connecting);//连接中...
						holder.musicNameText.setTextColor(mContext.getResources().getColor(R.color.singer_name_color));
					}else{
						holder.musicNameText.setText(R.string.this_camera_offline);
						holder.musicNameText.setTextColor(mContext.getResources().getColor(R.color.red));
					}
				}else{
					holder.musicNameText.setText(deviceMusicInfo.getSongName());
					holder.musicNameText.setTextColor(mContext.getResources().getColor(R.color.singer_name_color));
				}	
				if (deviceMusicInfo.getPlayStatus() == 0 || deviceMusicInfo.getPlayStatus() == 3 || deviceMusicInfo.getPlayStatus() == 4) {
					holder.playImage.setImageResource(R.drawable.eyedot_music_home_pause);
				} else {
					holder.playImage.setImageResource(R.drawable.eyedot_home_music_play);
				}
			}
		}	
		// Listeners are reinstalled on every bind, replacing those set for whatever row this view
		// showed before, so each one captures the current position. boundHolder gives them a final
		// reference for updating text.
		final MusicListItemHolder boundHolder = holder;

		//重新连接摄像机
		holder.musicNameText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each listener resolves its entry the same way: header row uses the static
				// gateway info, otherwise the shifted or unshifted mMusicList index.
				DeviceMusicInfo deviceMusicInfo;
				if(position == 0 && isShowGateWayMusic)
					deviceMusicInfo = EyedotControlMusicActivity.mGateWayDeviceMusicInfo;
				else if(isShowGateWayMusic)
					deviceMusicInfo = mMusicList.get(position - 1);
				else
					deviceMusicInfo = mMusicList.get(position);
				if(deviceMusicInfo != null){
					DeviceInfo deviceInfo = MainEyedotAppActivity.getexistCamera(deviceMusicInfo.getmDevUID());
					if(deviceInfo!=null){
						// Reconnects only an offline device not marked with a wrong password,
						// using its UID and view credentials. The label switches to connecting
						// immediately, and the next bind shows whatever state the device then
						// reports.
						if (deviceInfo.offline && !deviceInfo.isWrongpassword) {
							ChannelManagement.getInstance().StartPPPP("", deviceInfo.UID, deviceInfo.viewAccount, deviceInfo.viewPassword, "");
							boundHolder.musicNameText.setText(R.string.connecting);
							boundHolder.musicNameText.setTextColor(mContext.getResources().getColor(R.color.singer_name_color));
						}
					}
				}
			}
		});
		
		holder.gatewayRoomNameText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The gateway room label opens the room picker, but only for the header row.
				if(position == 0 && isShowGateWayMusic){
					if(mControlMusicInterface != null)
						mControlMusicInterface.showSelectRoomDialog();
				}
			}
		});

		//点击选择房间
		holder.roomNameLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// On the header row the room area opens the room picker; on any other row it acts
				// on that entry.
				if(position == 0 && isShowGateWayMusic){
					if(mControlMusicInterface != null)
						mControlMusicInterface.showSelectRoomDialog();
				}else{
					DeviceMusicInfo deviceMusicInfo;
					if(isShowGateWayMusic)
						deviceMusicInfo = mMusicList.get(position - 1);
					else
						deviceMusicInfo = mMusicList.get(position);
					// Sub-device entries ask the host to remove them from the synced group. Other
					// entries open MusicLibraryScratchableLatexActivity with a new DeviceInfo
					// carrying only the entry's UID under the "deviceInfo" key.
					if(deviceMusicInfo.isSubDev()){
						if(mControlMusicInterface != null)
							//删除此设备
							mControlMusicInterface.showDelIPCFromSynMusicGroyp(deviceMusicInfo);
					}else{
						Intent intent = new Intent(mContext, MusicLibraryScratchableLatexActivity.class);
						Bundle bundle = new Bundle();
						DeviceInfo deviceInfo = new DeviceInfo();
						deviceInfo.UID = deviceMusicInfo.getmDevUID();
						bundle.putSerializable("deviceInfo", deviceInfo);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				}
			}
		});

		holder.gatewayLastImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps are ignored until a host interface is registered; a null resolved entry,
				// e.g. no gateway info yet, also does nothing.
				if(mControlMusicInterface != null){
					DeviceMusicInfo deviceMusicInfo;
					if(position == 0 && isShowGateWayMusic)
						deviceMusicInfo = EyedotControlMusicActivity.mGateWayDeviceMusicInfo;
					else if(isShowGateWayMusic)
						deviceMusicInfo = mMusicList.get(position - 1);
					else
						deviceMusicInfo = mMusicList.get(position);
					if(deviceMusicInfo != null)
						mControlMusicInterface.controlMusicPlayLastStatus(deviceMusicInfo);
				}
			}
		});
		
		holder.gatewayNextImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mControlMusicInterface != null){
					DeviceMusicInfo deviceMusicInfo;
					if(position == 0 && isShowGateWayMusic)
						deviceMusicInfo = EyedotControlMusicActivity.mGateWayDeviceMusicInfo;
					else if(isShowGateWayMusic)
						deviceMusicInfo = mMusicList.get(position - 1);
					else
						deviceMusicInfo = mMusicList.get(position);
					if(deviceMusicInfo != null)
						mControlMusicInterface.controlMusicPlayNextStatus(deviceMusicInfo);
				}
			}
		});
		//播放前一首歌曲
		holder.lastImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mControlMusicInterface != null){
					DeviceMusicInfo deviceMusicInfo;
					if(position == 0 && isShowGateWayMusic)
						deviceMusicInfo = EyedotControlMusicActivity.mGateWayDeviceMusicInfo;
					else if(isShowGateWayMusic)
						deviceMusicInfo = mMusicList.get(position - 1);
					else
						deviceMusicInfo = mMusicList.get(position);
					if(deviceMusicInfo != null)
						mControlMusicInterface.controlMusicPlayLastStatus(deviceMusicInfo);
				}
			}
		});

		//播放下一首歌曲
		holder.nextImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mControlMusicInterface != null){
					DeviceMusicInfo deviceMusicInfo;
					if(position == 0 && isShowGateWayMusic)
						deviceMusicInfo = EyedotControlMusicActivity.mGateWayDeviceMusicInfo;
					else if(isShowGateWayMusic)
						deviceMusicInfo = mMusicList.get(position - 1);
					else
						deviceMusicInfo = mMusicList.get(position);
					if(deviceMusicInfo != null)
						mControlMusicInterface.controlMusicPlayNextStatus(deviceMusicInfo);
				}
			}
		});

		 //暂停播放音乐
		holder.gatewayPlayImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mControlMusicInterface != null){
					DeviceMusicInfo deviceMusicInfo;
					if(position == 0 && isShowGateWayMusic)
						deviceMusicInfo = EyedotControlMusicActivity.mGateWayDeviceMusicInfo;
					else if(isShowGateWayMusic)
						deviceMusicInfo = mMusicList.get(position - 1);
					else
						deviceMusicInfo = mMusicList.get(position);
					if(deviceMusicInfo != null){
						
						// Toggle: states 0, 3 and 4 send the pause command, states 1 and 2 send
						// the play command, and any other state sends nothing.
						if (deviceMusicInfo.getPlayStatus() == 0 || deviceMusicInfo.getPlayStatus() == 3 || deviceMusicInfo.getPlayStatus() == 4)
							mControlMusicInterface.controlMusicPlayPauseStatus(deviceMusicInfo);
						else if(deviceMusicInfo.getPlayStatus() == 1 || deviceMusicInfo.getPlayStatus() == 2)
							mControlMusicInterface.controlMusicPlayStatus(deviceMusicInfo);
					}
				}
			}
		});
		holder.gatewayLibText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The library opens for the gateway only once gateway music info exists. The UID
				// is taken from DataCenterManager.currentGatewayInfo rather than from the music
				// info.
				if(EyedotControlMusicActivity.mGateWayDeviceMusicInfo != null){
					Intent intent = new Intent(mContext, MusicLibraryScratchableLatexActivity.class);
					Bundle bundle = new Bundle();
					DeviceInfo deviceInfo = new DeviceInfo();
					deviceInfo.UID = DataCenterManager.currentGatewayInfo.UID;
					bundle.putSerializable("deviceInfo", deviceInfo);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		});
		//播放音乐
		holder.playImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mControlMusicInterface != null){
					DeviceMusicInfo deviceMusicInfo;
					if(position == 0 && isShowGateWayMusic)
						deviceMusicInfo = EyedotControlMusicActivity.mGateWayDeviceMusicInfo;
					else if(isShowGateWayMusic)
						deviceMusicInfo = mMusicList.get(position - 1);
					else
						deviceMusicInfo = mMusicList.get(position);
					if(deviceMusicInfo != null){						
						if (deviceMusicInfo.getPlayStatus() == 0 || deviceMusicInfo.getPlayStatus() == 3 || deviceMusicInfo.getPlayStatus() == 4)
							mControlMusicInterface.controlMusicPlayPauseStatus(deviceMusicInfo);
						else if(deviceMusicInfo.getPlayStatus() == 1 || deviceMusicInfo.getPlayStatus() == 2)
							mControlMusicInterface.controlMusicPlayStatus(deviceMusicInfo);
					}
				}
			}
		});
		
		holder.gatewayVoiceSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Volume is sent only when the drag ends, not on each progress step. The value is
				// cached in currentGatewayInfo.spValue so the next bind of the header shows it.
				ChannelManagement.getInstance().SetSpeakParam(DataCenterManager.currentGatewayInfo.UID, seekBar.getProgress());
				DataCenterManager.currentGatewayInfo.spValue = seekBar.getProgress();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
			}
		});
		
		//设置音量大小
		holder.voiceSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Per-device volume: sub-devices refuse with a toast, online devices get
				// SetSpeakParam plus a cached spValue for later binds, and offline devices get a
				// toast while the bar stays where it was dragged.
				DeviceMusicInfo deviceMusicInfo;
				if(isShowGateWayMusic)
					deviceMusicInfo = mMusicList.get(position - 1);
				else
					deviceMusicInfo = mMusicList.get(position);
				final DeviceInfo deviceInfo = MainEyedotAppActivity.getexistCamera(deviceMusicInfo.getmDevUID());
				if (deviceMusicInfo != null) {
					if (deviceMusicInfo.isSubDev()) {
						ToastUtils.show(mContext, mContext.getString(R.string.music_not_control_tip), Toast.LENGTH_SHORT);
						seekBar.setProgress(deviceMusicInfo.getCur_play_sec());
					} else {
						if (deviceInfo != null && deviceInfo.online) {
							ChannelManagement.getInstance().SetSpeakParam(deviceInfo.UID, seekBar.getProgress());
							deviceInfo.spValue = seekBar.getProgress();
						} else {
							// 摄像机不在线，不能使用提示
							ToastUtils.show(mContext, mContext.getString(R.string.this_camera_offline), Toast.LENGTH_SHORT);
						}
					}
				} else {
					seekBar.setProgress(0);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}
		});
		return pView;
	}
	
	/**
	 * Caches the row's view lookups; the single-device fields and the gateway fields mirror each
	 * other, one set per layout.
	 */
	class MusicListItemHolder{
		private LinearLayout singleLayout;
		private LinearLayout roomNameLayout;
		private TextView roomNameText;
		private TextView musicNameText;
		private ImageView lastImage;
		private ImageView playImage;
		private ImageView nextImage;
		private ImageView volumeCloseImage;
		private ImageView volumeOpenImage;
		private SeekBar voiceSeekBar;
		
		private LinearLayout gatewayGroupLayout;
		private TextView gatewayRoomNameText;
		private TextView gatewayLibText;
		private TextView gatewayMusicNameText;
		private ImageView gatewayVolumeCloseImage;
		private ImageView gatewayPlayImage;
		private ImageView gatewayNextImage;
		private ImageView gatewayVolumeOpenImage;
		private ImageView gatewayLastImage;
		private SeekBar gatewayVoiceSeekBar;
		
	}

	/**
	 * Implemented by the host to carry out playback commands and dialogs. Only volume and
	 * reconnect bypass it and go straight to ChannelManagement.
	 */
	public interface ControlMusicInterface{
		void controlMusicPlayLastStatus(DeviceMusicInfo deviceMusicInfo);
		void controlMusicPlayPauseStatus(DeviceMusicInfo deviceMusicInfo);
		void showDelIPCFromSynMusicGroyp(DeviceMusicInfo deviceMusicInfo);
		void showSelectRoomDialog();
		void controlMusicPlayStatus(DeviceMusicInfo deviceMusicInfo);
		void controlMusicPlayNextStatus(DeviceMusicInfo deviceMusicInfo);
	}
	
	/**
	 * Stays null until setControlMusicInterface is called; every call site checks for null, so
	 * taps that need it do nothing before registration.
	 */
	public ControlMusicInterface mControlMusicInterface;
	public void setControlMusicInterface(ControlMusicInterface pControlMusicInterface) {
		mControlMusicInterface = pControlMusicInterface;
	}
	
	/**
	 * Despite the name, this only builds and returns the header label, joining room names with
	 * "、". For example, ["Kitchen","Bedroom"] gives "Kitchen、Bedroom" and a single name gives just
	 * that name.
	 */
	public String setGateWayMusicName(){
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mRoomNameList.size(); i++){
			String name = mRoomNameList.get(i);
			if(i < mRoomNameList.size()-1)
				sb.append(name+"、");
			else
				sb.append(name);
			if(sb.equals(""))
				sb = sb.append(mContext.getText(R.string.pls_select_device)+"");
		}
		// No rooms at all yields the select-device prompt text.
		if(mRoomNameList.size() == 0)
			sb = sb.append(mContext.getText(R.string.pls_select_device)+ "");
		return sb.toString();
	}
}
