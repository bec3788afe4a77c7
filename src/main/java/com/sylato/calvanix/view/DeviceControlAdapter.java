/*
 * Shows each RoomDeviceInfo as a list row and turns taps and slider releases on that row into
 * device commands. setData copies the caller's records into the adapter's own list. getView reuses
 * rows through an ItemViewHolder and picks the controls to show from AdapterdeviceType: a switch
 * for 1, 4 and 5, a dimmer slider for 1, three curtain buttons for 2, and a jump area for 3 and 7.
 * The command listeners change the shared record, send the new state through the ChannelManagement
 * singleton to DataCenterManager.currentGatewayInfo, and redraw through notifyDataSetChanged, and
 * all but the slider's do so in that order; all of them then tell the optional
 * ChangeStateCallback. click opens a per-appliance activity chosen from originalType and bTabType.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.callback.ChangeStateCallback;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.AppliancesAirConditioningControlActivity;
import com.sylato.calvanix.AppliancesBackgroundMusicActivity;
import com.sylato.calvanix.AppliancesBookDvdActivity;
import com.sylato.calvanix.AppliancesFreshAirActivity;
import com.sylato.calvanix.AppliancesOverheadProjectorActivity;
import com.sylato.calvanix.AppliancesSTBActivity;
import com.sylato.calvanix.AppliancesTVAtivity;
import com.sylato.calvanix.BlueToothMusicActivity;
import com.sylato.calvanix.BlutoothMusicActivity;
import com.sylato.calvanix.EyedotApp.FingerLockLogEyedotActivity;
import com.sylato.calvanix.EyedotAppliancesAirConditioningControlActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.RoomDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceControlAdapter extends BaseAdapter
{

	/**
	 * Only the list is owned by the adapter: setData replaces its contents, but the RoomDeviceInfo
	 * objects are shared with the caller, and the row listeners change them in place.
	 */
	private List<RoomDeviceInfo> roomDevices = new ArrayList<RoomDeviceInfo>();
	private Context mContext; 
	ChannelManagement mChannelManagement=ChannelManagement.getInstance();
	/**
	 * Optional listener; every command path checks it for null before calling StateChanged, so
	 * leaving it unset only skips the notification. The jump rows for types 3 and 7 never call it.
	 */
	ChangeStateCallback mChangeStatebackInterface;
	public ChangeStateCallback getmChangeStatebackInterface() {
		return mChangeStatebackInterface;
	}
	public void setmChangeStatebackInterface(
			ChangeStateCallback mChangeStatebackInterface) {
		this.mChangeStatebackInterface = mChangeStatebackInterface;
	}
	public DeviceControlAdapter(Context context)
	{
		this.mContext = context;
		
	}
	
	/**
	 * Clears and then refills the list, so the argument must not be null, and an empty list gives
	 * a list view with no rows; notifyDataSetChanged makes the list view ask for its rows again.
	 */
	public void setData(List<RoomDeviceInfo> list)
	{
		this.roomDevices.clear();
		this.roomDevices.addAll(list);
		this.notifyDataSetChanged();
	}

	/**
	 * -1 means no colour has been set; because ARGB ints are signed, opaque white is also -1 and
	 * is treated as unset.
	 */
	private int mContentBgColor = -1;
	public void setContentBgColor(int bgColor) {
		mContentBgColor = bgColor;
	}
	@Override
	public int getCount() {
		return roomDevices.size();
	}

	@Override
	public Object getItem(int position) {
		return roomDevices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it does not stay with a device after setData reorders
		// the list.
		return position;
	}

	/**
	 * Binds one row: reuses or inflates the view, applies the screen-size and background settings,
	 * then makes exactly one control group visible for the device type and attaches listeners that
	 * capture this row's RoomDeviceInfo.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		// Inflates only when there is no recycled row, and caches the child views in the tag.
		// Because rows are recycled, each type branch below sets the visibility of every control
		// again, or a row would keep the previous device's controls.
		if(convertView==null)
		{
			holder = new ItemViewHolder();
			convertView = View.inflate(mContext, R.layout.item_room_device, null);
			
			holder.nameText = (TextView)convertView.findViewById(R.id.device_name_tv);
			holder.switchAndDimmerLayout = (RelativeLayout)convertView.findViewById(R.id.switch_and_dimmer_rl);
			holder.dimmerSeekBar = (SeekBar)convertView.findViewById(R.id.seek_bar);
			holder.switchImage = (ImageView)convertView.findViewById(R.id.switch_iv);
			holder.curtainControlLayout = (LinearLayout)convertView.findViewById(R.id.curtain_control_ll);
			holder.curtainOpenImage = (ImageView)convertView.findViewById(R.id.curtain_open_iv);
			holder.curtainStopImage = (ImageView)convertView.findViewById(R.id.curtain_stop_iv);
			holder.curtainCloseImage = (ImageView)convertView.findViewById(R.id.curtain_close_iv);
			holder.jumpLayout = (RelativeLayout)convertView.findViewById(R.id.jump_rl);
			holder.powerText = (TextView) convertView.findViewById(R.id.power_tv);
			holder.liveviewControlLayout = (LinearLayout) convertView.findViewById(R.id.liveview_camera_control_content_llayout);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ItemViewHolder)convertView.getTag();
		}

		if(CalvaNixApplication.isLargeScreen)
		{
			// On large screens, gives the row a fixed height from the view_height dimension and a
			// 22sp name.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT,(int) mContext.getResources().getDimension(R.dimen.view_height)));
		    holder.nameText.setTextSize(22f);
		}
		
		// The colour is applied only when one was set; a recycled row keeps whatever background it
		// already had.
		if (mContentBgColor != -1) {
			holder.liveviewControlLayout.setBackgroundColor(mContentBgColor);
		}
		
		// Final so the listeners below capture this exact object; their changes show up in this
		// record and in the caller's list.
		final RoomDeviceInfo info = roomDevices.get(position);
		
		holder.nameText.setText(info.tempName);
		// Reset on every bind because the type 3 and 7 branches make the name clickable, and a
		// recycled row would otherwise keep that.
		holder.nameText.setClickable(false);
		
		int deviceType = info.AdapterdeviceType;
		// Type 5 shows an on/off switch. The name takes weight 1, and a power reading is shown
		// only when originalType is 10.
		if(deviceType==5)
		{
			holder.switchAndDimmerLayout.setVisibility(View.VISIBLE);
			holder.dimmerSeekBar.setVisibility(View.GONE);
			holder.curtainControlLayout.setVisibility(View.GONE);
			holder.jumpLayout.setVisibility(View.GONE);
			holder.powerText.setVisibility(info.originalType==10?View.VISIBLE:View.GONE);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			holder.nameText.setLayoutParams(lp);
			if(info.isOpen){
				// originalType 15 and 36 use the task images instead of the plain switch images,
				// in both the on and off branches.
				if(info.originalType==15||info.originalType==36){
					holder.switchImage.setImageResource(R.drawable.selector_devicecontrol_task_img_on);
				}
				else{
					holder.switchImage.setImageResource(R.drawable.live_btn_switch_on);
				}
				// The wattage is bStatus shifted right by 8 bits; for example, bStatus 25601 >> 8
				// gives 100, shown as "100w". When the device is off, "0w" is shown whatever
				// bStatus holds.
				if(info.originalType==10)
					holder.powerText.setText((info.bStatus>>8)+"w");
			}
			else{
				if(info.originalType==15||info.originalType==36){
					holder.switchImage.setImageResource(R.drawable.selector_devicecontrol_task_img);
				}
				else{
				holder.switchImage.setImageResource(R.drawable.live_btn_switch_off);
				}
				if(info.originalType==10)
					holder.powerText.setText("0w");
			}
			holder.switchImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// isOpen is flipped first, so the command carries the new state (1 for on, 0
					// for off) and the redraw picks the matching icon.
					// DataCenterManager.currentGatewayInfo must not be null when the user taps, or
					// this throws.
					info.isOpen = !info.isOpen;
					mChannelManagement.setDeviceStatus(DataCenterManager.currentGatewayInfo.UID,info, info.isOpen?1:0, info.channel, 1);
					notifyDataSetChanged();
					if(mChangeStatebackInterface!=null)
					{
						mChangeStatebackInterface.StateChanged(info);
					}
				}
			});
		}
		else if(deviceType==4)
		{
			holder.switchAndDimmerLayout.setVisibility(View.VISIBLE);
			holder.dimmerSeekBar.setVisibility(View.GONE);
			holder.curtainControlLayout.setVisibility(View.GONE);
			holder.jumpLayout.setVisibility(View.GONE);
			holder.powerText.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) 0.3);
			holder.nameText.setLayoutParams(lp);
			if(info.isOpen){
				if(info.originalType==15||info.originalType==36)
					holder.switchImage.setImageResource(R.drawable.selector_devicecontrol_task_img_on);
				else if(info.originalType==26)
					holder.switchImage.setImageResource(R.drawable.selector_devicecontrol_door_img);
				else
					holder.switchImage.setImageResource(R.drawable.live_btn_switch_on);
			}
			else{
				if(info.originalType==15||info.originalType==36)
					holder.switchImage.setImageResource(R.drawable.selector_devicecontrol_task_img);
				else if(info.originalType==26)
					holder.switchImage.setImageResource(R.drawable.selector_devicecontrol_door_img);
				else
					holder.switchImage.setImageResource(R.drawable.live_btn_switch_off);
			}
			
			holder.switchImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Same flip, send, redraw and notify order as the type 5 switch.
					info.isOpen = !info.isOpen;
					mChannelManagement.setDeviceStatus(DataCenterManager.currentGatewayInfo.UID,info, info.isOpen?1:0, info.channel, 1);
					notifyDataSetChanged();
					if(mChangeStatebackInterface!=null)
					{
						mChangeStatebackInterface.StateChanged(info);
					}
				}
			});
		}
		else if(deviceType==1)
		{
			// Type 1 shows a switch plus a dimmer slider, and originalType 37 hides the slider.
			// The name gets weight 2.
			holder.switchAndDimmerLayout.setVisibility(View.VISIBLE);
			if(info.originalType==37)
			{
				holder.dimmerSeekBar.setVisibility(View.GONE);
			}
			else
			{
				holder.dimmerSeekBar.setVisibility(View.VISIBLE);
			}
			holder.curtainControlLayout.setVisibility(View.GONE);
			holder.jumpLayout.setVisibility(View.GONE);
			holder.powerText.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2);
			holder.nameText.setLayoutParams(lp);
			if(info.isOpen)
				holder.switchImage.setImageResource(R.drawable.live_btn_switch_on);
			else
				holder.switchImage.setImageResource(R.drawable.live_btn_switch_off);
			
			holder.switchImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					info.isOpen = !info.isOpen;
					mChannelManagement.setDeviceStatus(DataCenterManager.currentGatewayInfo.UID,info, info.isOpen?1:0, info.channel, 1);
					notifyDataSetChanged();
					if(mChangeStatebackInterface!=null)
					{
						mChangeStatebackInterface.StateChanged(info);
					}
					
				}
			});
			
			// Progress is set before the new listener is attached. A listener left over from a
			// recycled row only gets onProgressChanged, which is empty, so binding sends no
			// command.
			holder.dimmerSeekBar.setProgress(info.dimmerValue);
			holder.dimmerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
					// Sends the value only when the finger lifts, so a drag gives one command
					// instead of one per step. The trailing argument is 0 here, while the switch
					// and curtain commands pass 1. There is no redraw because the slider already
					// shows the value.
					info.dimmerValue = seekBar.getProgress();
					mChannelManagement.setDeviceStatus(DataCenterManager.currentGatewayInfo.UID,info, info.dimmerValue, info.channel,0);
					if(mChangeStatebackInterface!=null)
					{
						mChangeStatebackInterface.StateChanged(info);
					}
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
				
				}
			});
		}
		else if(deviceType==2)
		{
			// Type 2 is a curtain. Its state selects one button: curtainValue 1 is open, 0 is
			// stop, 2 is close, and any other value leaves all three unselected.
			holder.switchAndDimmerLayout.setVisibility(View.GONE);
			holder.dimmerSeekBar.setVisibility(View.GONE);
			holder.curtainControlLayout.setVisibility(View.VISIBLE);
			holder.jumpLayout.setVisibility(View.GONE);
			holder.powerText.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			holder.nameText.setLayoutParams(lp);
			
			if(info.curtainValue==1)
			{
				holder.curtainOpenImage.setSelected(true);
				holder.curtainStopImage.setSelected(false);
				holder.curtainCloseImage.setSelected(false);
			}
			else if(info.curtainValue==0)
			{
				holder.curtainOpenImage.setSelected(false);
				holder.curtainStopImage.setSelected(true);
				holder.curtainCloseImage.setSelected(false);
			}
			else if(info.curtainValue==2)
			{
				holder.curtainOpenImage.setSelected(false);
				holder.curtainStopImage.setSelected(false);
				holder.curtainCloseImage.setSelected(true);
			}
			else
			{
				holder.curtainOpenImage.setSelected(false);
				holder.curtainStopImage.setSelected(false);
				holder.curtainCloseImage.setSelected(false);
			}
			
			// Each curtain button stores its value before sending that same value, so the redraw
			// selects the button that was just tapped.
			holder.curtainOpenImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					info.curtainValue = 1;
					mChannelManagement.setDeviceStatus(DataCenterManager.currentGatewayInfo.UID,info, 1, info.channel,1);
					notifyDataSetChanged();
					if(mChangeStatebackInterface!=null)
					{
						mChangeStatebackInterface.StateChanged(info);
					}
				}
			});
			
			holder.curtainStopImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					info.curtainValue = 0;
					mChannelManagement.setDeviceStatus(DataCenterManager.currentGatewayInfo.UID,info, 0, info.channel,1);
					notifyDataSetChanged();
					if(mChangeStatebackInterface!=null)
					{
						mChangeStatebackInterface.StateChanged(info);
					}
				}
			});
			
			holder.curtainCloseImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					info.curtainValue = 2;
					mChannelManagement.setDeviceStatus(DataCenterManager.currentGatewayInfo.UID,info, 2, info.channel,1);
					notifyDataSetChanged();
					if(mChangeStatebackInterface!=null)
					{
						mChangeStatebackInterface.StateChanged(info);
					}
				}
			});
			
		}
		else if(deviceType==3)
		{
			// Type 3 opens a control screen through click. The jump area and the name, made
			// clickable here, both lead to it.
			holder.switchAndDimmerLayout.setVisibility(View.GONE);
			holder.dimmerSeekBar.setVisibility(View.GONE);
			holder.curtainControlLayout.setVisibility(View.GONE);
			holder.jumpLayout.setVisibility(View.VISIBLE);
			holder.powerText.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) 0.3);
			holder.nameText.setLayoutParams(lp);
			
			holder.jumpLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					click(info);
				}
			});
			holder.nameText.setClickable(true);
			holder.nameText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					click(info);
				}
			});
		}
		else if(deviceType==7)
		{
			// Type 7 opens BlutoothMusicActivity directly, from either the jump area or the name,
			// with the record under "device" and its deviceIndex under "sensorIndex".
			holder.switchAndDimmerLayout.setVisibility(View.GONE);
			holder.dimmerSeekBar.setVisibility(View.GONE);
			holder.curtainControlLayout.setVisibility(View.GONE);
			holder.jumpLayout.setVisibility(View.VISIBLE);
			holder.powerText.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) 0.3);
			holder.nameText.setLayoutParams(lp);
			
			holder.jumpLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,BlutoothMusicActivity.class);
					Bundle bundle = new Bundle();					
					intent.putExtra("device", info);
					intent.putExtras(bundle);
					intent.putExtra("sensorIndex", info.deviceIndex);
					mContext.startActivity(intent);
				}
			});
			holder.nameText.setClickable(true);
			holder.nameText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,BlutoothMusicActivity.class);
					Bundle bundle = new Bundle();					
					intent.putExtra("device", info);
					intent.putExtras(bundle);
					intent.putExtra("sensorIndex", info.deviceIndex);
					mContext.startActivity(intent);
				}
			});
		}
		
		return convertView;
	}

	
	/**
	 * 跳转到的智能控制界面
	 * @param deviceInfo
	 */
	private void  click(RoomDeviceInfo deviceInfo){
		// Routes by originalType. For -3, bTabType picks the appliance activity, and bTabType 6 or
		// any value not listed opens nothing. 11111 opens BlueToothMusicActivity with only the
		// UID. Every other value opens FingerLockLogEyedotActivity with no extras.
		if(deviceInfo.originalType==-3){
			switch (deviceInfo.bTabType) {
				case 0:
					// Air conditioning has two screens: the version suffix "25" selects the Eyedot
					// one. getVersionSuffix must not return null, or equals throws.
					if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
						Intent airIntent = new Intent(mContext,EyedotAppliancesAirConditioningControlActivity.class);
						Bundle airBundle = new Bundle();					
						airIntent.putExtra("device", deviceInfo);
						airIntent.putExtras(airBundle);
						mContext.startActivity(airIntent);
					}else{
						Intent airIntent = new Intent(mContext,AppliancesAirConditioningControlActivity.class);
						Bundle airBundle = new Bundle();					
						airIntent.putExtra("device", deviceInfo);
						airIntent.putExtras(airBundle);
						mContext.startActivity(airIntent);
					}
					break;
				case 1:						
					Intent bookDvdIntent = new Intent(mContext,AppliancesBookDvdActivity.class);
					Bundle bookDvdBundle = new Bundle();					
					bookDvdIntent.putExtra("device", deviceInfo);
					bookDvdIntent.putExtras(bookDvdBundle);
					mContext.startActivity(bookDvdIntent);
					break;	
				case 2:						
					Intent STBIntent = new Intent(mContext,AppliancesSTBActivity.class);
					Bundle STBBundle = new Bundle();					
					STBIntent.putExtra("device", deviceInfo);
					STBIntent.putExtras(STBBundle);
					mContext.startActivity(STBIntent);
					break;		
				case 3:						
					Intent backgroundMusicIntent = new Intent(mContext,AppliancesBackgroundMusicActivity.class);
					Bundle backgroundMusicBundle = new Bundle();					
					backgroundMusicIntent.putExtra("device", deviceInfo);
					backgroundMusicIntent.putExtras(backgroundMusicBundle);
					mContext.startActivity(backgroundMusicIntent);
					break;
				case 4:						
					Intent overheadProjectorIntent = new Intent(mContext,AppliancesOverheadProjectorActivity.class);
					Bundle overheadProjectorBundle = new Bundle();					
					overheadProjectorIntent.putExtra("device", deviceInfo);
					overheadProjectorIntent.putExtras(overheadProjectorBundle);
					mContext.startActivity(overheadProjectorIntent);
					break;	
				case 5:						
					Intent freshAirIntent = new Intent(mContext,AppliancesFreshAirActivity.class);
					Bundle freshAirBundle = new Bundle();					
					freshAirIntent.putExtra("device", deviceInfo);
					freshAirIntent.putExtras(freshAirBundle);
					mContext.startActivity(freshAirIntent);
					break;
				case 	7:
					Intent TVIntent = new Intent(mContext,AppliancesTVAtivity.class);
					Bundle TVBundle = new Bundle();					
					TVIntent.putExtra("device", deviceInfo);
					TVIntent.putExtras(TVBundle);
					mContext.startActivity(TVIntent);
		
					break;			
			}
		}else if(deviceInfo.originalType==11111){
			Intent intent = new Intent(mContext,BlueToothMusicActivity.class);
			intent.putExtra("device_uid", deviceInfo.UID);
			mContext.startActivity(intent);
		}else{
			Intent lockIntent = new Intent(mContext,FingerLockLogEyedotActivity.class);
			mContext.startActivity(lockIntent);
		}
	}
	
	/**
	 * Holds one row's child views in its tag, so recycled rows skip findViewById.
	 */
	class ItemViewHolder
	{
		TextView nameText;
		RelativeLayout switchAndDimmerLayout;
		SeekBar dimmerSeekBar;
		ImageView	switchImage;
		LinearLayout curtainControlLayout;
		ImageView curtainOpenImage, curtainStopImage, curtainCloseImage;
		RelativeLayout jumpLayout;
		TextView powerText;
		LinearLayout liveviewControlLayout;
	}
}
