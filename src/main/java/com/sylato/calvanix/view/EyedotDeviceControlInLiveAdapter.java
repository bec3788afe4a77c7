/*
 * Adapter that fills a list of room devices with one control row each, for the live view screen.
 * setData copies the caller's list into the adapter's own list and redraws. getView picks a
 * control layout from each device's adapter type: switch with dimmer, curtain, plain switch,
 * switch with power reading, or a row that opens another screen. Taps and seek-bar releases change
 * the RoomDeviceInfo object in place, send the new state to the current gateway through
 * ChannelManagement, redraw the list, and then tell any registered ChangeStateCallback. Rows that
 * open a screen either go through click(), which picks an appliance activity from bTabType, or
 * start the Bluetooth music activity directly.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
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
import com.sylato.calvanix.BlutoothMusicActivity;
import com.sylato.calvanix.EyedotApp.RealTimeImageNewerActivity;
import com.sylato.calvanix.EyedotAppliancesAirConditioningControlActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.RoomDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class EyedotDeviceControlInLiveAdapter extends BaseAdapter {
	/**
	 * The adapter owns this list. setData replaces its contents instead of keeping the caller's
	 * list, so later changes to the caller's list show up only after another setData call.
	 */
	private List<RoomDeviceInfo> roomDevices = new ArrayList<RoomDeviceInfo>();
	private Context mContext;
	/**
	 * Shared singleton. Every control in a row sends its command through setDeviceStatus, using
	 * the UID of the gateway that is current at the moment of the tap.
	 */
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
    /**
     * Optional. It is called with the changed device after each command is sent and the list is
     * redrawn. When it is null, commands are still sent.
     */
    ChangeStateCallback mChangeStatebackInterface;
	public ChangeStateCallback getmChangeStatebackInterface() {
		return mChangeStatebackInterface;
	}

	public void setmChangeStatebackInterface(
			ChangeStateCallback mChangeStatebackInterface) {
		this.mChangeStatebackInterface = mChangeStatebackInterface;
	}
    /**
     * Optional. Only the adjustable-light icon in adapter type 1 rows uses it, to hand the device
     * to the live view screen.
     */
    private RealTimeImageNewerActivity.DeviceControlListener mDeviceControlListener;
    public void setDeviceControlListener(
			RealTimeImageNewerActivity.DeviceControlListener mDeviceControlListener) {
		this.mDeviceControlListener = mDeviceControlListener;
	}
    public EyedotDeviceControlInLiveAdapter(Context context) {
		mContext = context;
	}
	/**
	 * Clears the list first, then copies, so calling it twice with the same devices does not
	 * duplicate rows. notifyDataSetChanged makes the list call getView again for each visible
	 * position.
	 */
	public void setData(List<RoomDeviceInfo> roomDevices) {
		this.roomDevices.clear();
		this.roomDevices.addAll(roomDevices);
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated only when there is nothing to recycle. All child lookups are done
		// once and kept in the holder stored as the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_eyedot_live_room_device, null);
			holder.deviceName = (TextView) convertView
					.findViewById(R.id.device_name_tv);
			holder.switchAndDimmer = (RelativeLayout) convertView
					.findViewById(R.id.switch_and_dimmer_rl);
			holder.seekBar = (SeekBar) convertView.findViewById(R.id.seek_bar);
			holder.adjustableLight = (ImageView) convertView
					.findViewById(R.id.adjustablelight_img);
			holder.switchOpen = (FrameLayout) convertView
					.findViewById(R.id.switch_open_flayout);
			holder.switchTxt = (TextView) convertView
					.findViewById(R.id.switch_txt);
			holder.switchImg = (ImageView) convertView
					.findViewById(R.id.switch_img);
			holder.switchIv = (ImageView) convertView
					.findViewById(R.id.switch_iv);
			holder.curtainControl = (LinearLayout) convertView
					.findViewById(R.id.curtain_control_ll);
			holder.curtainOpen = (FrameLayout) convertView
					.findViewById(R.id.curtain_open_flayout);
			holder.curtainStop = (FrameLayout) convertView
					.findViewById(R.id.curtain_stop_flayout);
			holder.curtainClose = (FrameLayout) convertView
					.findViewById(R.id.curtain_close_flayout);
			holder.switchClose = (FrameLayout) convertView
					.findViewById(R.id.switch_close_flayout);
			holder.switchCloseIv = (ImageView) convertView
					.findViewById(R.id.switch_close_iv);
			holder.switchCloseTxt = (TextView) convertView
					.findViewById(R.id.switch_close_txt);
			holder.jumpRl = (RelativeLayout) convertView
					.findViewById(R.id.jump_rl);
			holder.power = (TextView) convertView
					.findViewById(R.id.power_tv);
			holder.liveviewCameraControl = (LinearLayout) convertView
				.findViewById(R.id.liveview_camera_control_content_llayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// On large screens the row height is forced to the view_height dimension, and the name
		// text size is set to 22 on every bind.
		if (CalvaNixApplication.isLargeScreen) {
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, (int) mContext
							.getResources().getDimension(R.dimen.view_height)));
			holder.deviceName.setTextSize(22);
		}
		// Final so the anonymous listeners below can capture it. They change this same object,
		// which is the one held in roomDevices, so the redraw they trigger reads the new state.
		final RoomDeviceInfo device = roomDevices.get(position);
		holder.deviceName.setText(device.deviceName);
		// Reset on every bind. Adapter types 3 and 7 make the name clickable again, so a recycled
		// row from those types would otherwise keep a tappable name.
		holder.deviceName.setClickable(false);
		int adapterType = device.AdapterdeviceType;
		// devices of original type 37 use the dimmer controls unless they are switch types 4 or 5
		if (adapterType != 4 && adapterType != 5 && device.originalType == 37) {
			adapterType = 1;
		}
		// Adapter types not handled here, such as 6, run no branch. The row then keeps whatever
		// visibility and listeners the inflated layout or the recycled row already had.
		switch (adapterType) {
		// Switch row with an open button, a close button and an adjustable-light icon. The seek
		// bar is hidden but still gets its progress and listener.
		case 1:
			holder.switchAndDimmer.setVisibility(View.VISIBLE);
			holder.seekBar.setVisibility(View.GONE);
			holder.adjustableLight.setVisibility(View.VISIBLE);
			holder.curtainControl.setVisibility(View.GONE);
			holder.jumpRl.setVisibility(View.GONE);
			holder.power.setVisibility(View.GONE);
			
			holder.switchTxt.setVisibility(View.VISIBLE);
			holder.switchImg.setVisibility(View.VISIBLE);
			holder.switchIv.setVisibility(View.GONE);
			
			// For original types 15, 36 and 26 only the open button is shown. That is why its
			// click handler below toggles state instead of always opening.
			if (device.originalType == 15
					|| device.originalType == 36
					|| device.originalType == 26) {
				holder.switchClose.setVisibility(View.GONE);
			} else {
				holder.switchClose.setVisibility(View.VISIBLE);
			}
			
			// Weight 2 for the name gives it a larger share of the row than the weights of 1 or
			// 0.3 used by the other types.
			LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 2f);
			holder.deviceName.setLayoutParams(param2);

			// Exactly one of the two buttons is selected, so the selector drawables show which
			// state the device is in.
			if (device.isOpen) {
				holder.switchOpen.setSelected(true);
				
				holder.switchClose.setSelected(false);
			} else {
				holder.switchOpen.setSelected(false);
				holder.switchClose.setSelected(true);
			}

			// Example: originalType 26 with isOpen true toggles to false and sends 0. Any other
			// original type always sets isOpen true and sends 1.
			holder.switchOpen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (device.originalType == 15
						|| device.originalType == 36
						|| device.originalType == 26) {
						device.isOpen = !device.isOpen;
					} else {
						device.isOpen = true;
					}

					// The value argument is 1 or 0 from isOpen. The last argument is 1 for switch
					// and curtain commands and 0 only for the dimmer command.
					mChannelManagement.setDeviceStatus(
							DataCenterManager.currentGatewayInfo.UID, device,
							device.isOpen ? 1 : 0, device.channel, 1);
					// Redraws before the callback runs, so the button selection reflects the new
					// isOpen by the time listeners hear of the change.
					notifyDataSetChanged();
				if (mChangeStatebackInterface != null) {
						mChangeStatebackInterface.StateChanged(device);
					}
				}
			});

			holder.switchClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					device.isOpen = false;
					mChannelManagement.setDeviceStatus(
							DataCenterManager.currentGatewayInfo.UID, device,
							device.isOpen ? 1 : 0, device.channel, 1);
					notifyDataSetChanged();
				if (mChangeStatebackInterface != null) {
						mChangeStatebackInterface.StateChanged(device);
					}
				}
			});

			// The stored dimmer value sets the bar's position. A command is only sent when the
			// user releases the bar, not for each progress change while dragging.
			holder.seekBar.setProgress(device.dimmerValue);
			holder.seekBar
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							// The released position becomes the device's dimmerValue and is sent
							// as the value argument. No redraw is done here, because the bar
							// already shows the new position.
							device.dimmerValue = seekBar.getProgress();
							mChannelManagement.setDeviceStatus(
									DataCenterManager.currentGatewayInfo.UID,
									device, device.dimmerValue, device.channel,
									0);
						if (mChangeStatebackInterface != null) {
								mChangeStatebackInterface.StateChanged(device);
							}
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
						}
					});

			// Hands off to the live view screen's listener and does nothing when no listener is
			// set.
			holder.adjustableLight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDeviceControlListener != null) {
                        mDeviceControlListener.goAdjustablelightPage(device);
					}
				}
			});
			break;
		// Curtain row: three buttons, each storing and sending one of the curtain values 1, 0 or
		// 2.
		case 2:
			holder.switchAndDimmer.setVisibility(View.GONE);
			holder.seekBar.setVisibility(View.GONE);
			holder.adjustableLight.setVisibility(View.GONE);
			holder.curtainControl.setVisibility(View.VISIBLE);

			holder.jumpRl.setVisibility(View.GONE);
			holder.power.setVisibility(View.GONE);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1f);
			holder.deviceName.setLayoutParams(param);

			// Value 1 selects open, 0 selects stop and 2 selects close. Any other value, such as
			// -1, leaves all three unselected.
			if (device.curtainValue == 1) {
				holder.curtainOpen.setSelected(true);
				holder.curtainStop.setSelected(false);
				holder.curtainClose.setSelected(false);
			} else if (device.curtainValue == 0) {
				holder.curtainOpen.setSelected(false);
				holder.curtainStop.setSelected(true);
				holder.curtainClose.setSelected(false);
			} else if (device.curtainValue == 2) {
				holder.curtainOpen.setSelected(false);
				holder.curtainStop.setSelected(false);
				holder.curtainClose.setSelected(true);
			} else {
				holder.curtainOpen.setSelected(false);
				holder.curtainStop.setSelected(false);
				holder.curtainClose.setSelected(false);
			}

			// The same number is stored in curtainValue and sent to the gateway, so after the
			// redraw the matching button is the selected one.
			holder.curtainOpen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					device.curtainValue = 1;
					mChannelManagement.setDeviceStatus(
							DataCenterManager.currentGatewayInfo.UID, device, 1,
							device.channel, 1);
					notifyDataSetChanged();
				if (mChangeStatebackInterface != null) {
						mChangeStatebackInterface.StateChanged(device);
					}
				}
			});

			holder.curtainStop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					device.curtainValue = 0;
					mChannelManagement.setDeviceStatus(
							DataCenterManager.currentGatewayInfo.UID, device, 0,
							device.channel, 1);
					notifyDataSetChanged();
					if (mChangeStatebackInterface != null) {
						mChangeStatebackInterface.StateChanged(device);
					}
				}
			});

			holder.curtainClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					device.curtainValue = 2;
					mChannelManagement.setDeviceStatus(
							DataCenterManager.currentGatewayInfo.UID, device, 2,
							device.channel, 1);
					notifyDataSetChanged();
				if (mChangeStatebackInterface != null) {
						mChangeStatebackInterface.StateChanged(device);
					}
				}
			});
			break;
		// Jump row: only the jump area is visible, and both it and the device name open the
		// appliance screen chosen by click().
		case 3:
			holder.switchAndDimmer.setVisibility(View.GONE);
			holder.seekBar.setVisibility(View.GONE);
			holder.adjustableLight.setVisibility(View.GONE);
			holder.curtainControl.setVisibility(View.GONE);
			holder.jumpRl.setVisibility(View.VISIBLE);
			holder.power.setVisibility(View.GONE);

			LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 0.3f);
			holder.deviceName.setLayoutParams(param3);

			// A listener is set on every bind, so a recycled row opens the screen for this row's
			// device and not the one it showed before.
			holder.jumpRl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					click(device);
				}
			});

			holder.deviceName.setClickable(true);
			holder.deviceName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					click(device);
				}
			});
			break;
		// Plain switch row without dimmer or light icon. Its tap handlers behave the same as in
		// adapter type 1, but the look depends on the original type.
		case 4:
			holder.switchAndDimmer.setVisibility(View.VISIBLE);
			holder.seekBar.setVisibility(View.GONE);
			holder.adjustableLight.setVisibility(View.GONE);
			holder.curtainControl.setVisibility(View.GONE);
			holder.jumpRl.setVisibility(View.GONE);
			holder.power.setVisibility(View.GONE);

			if (device.originalType == 15
					|| device.originalType == 36
					|| device.originalType == 26) {
				holder.switchClose.setVisibility(View.GONE);
			} else {
				holder.switchClose.setVisibility(View.VISIBLE);
			}

			LinearLayout.LayoutParams param4 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 0.3f);
			holder.deviceName.setLayoutParams(param4);
			// Original types 15 and 36 show a single icon whose drawable changes with state. Type
			// 26 shows a fixed icon and marks the open button as selected. Other types show text
			// and image, with the open or close button selected.
			if (device.isOpen) {
				if (device.originalType == 15
						|| device.originalType == 36) {
					holder.switchTxt.setVisibility(View.GONE);
					holder.switchImg.setVisibility(View.GONE);
					holder.switchIv.setVisibility(View.VISIBLE);
					holder.switchIv
							.setImageResource(R.drawable.selector_devicecontrol_task_img_on);
				} else if (device.originalType == 26) {
					holder.switchTxt.setVisibility(View.GONE);
					holder.switchImg.setVisibility(View.GONE);
					holder.switchIv.setVisibility(View.VISIBLE);
					holder.switchTxt.setText(mContext.getString(R.string.open));
					holder.switchIv.setImageResource(R.drawable.eyedot_camera_doorswitch);
					holder.switchOpen.setSelected(true);
				} else {
					holder.switchTxt.setVisibility(View.VISIBLE);
					holder.switchImg.setVisibility(View.VISIBLE);
					holder.switchIv.setVisibility(View.GONE);
					holder.switchTxt.setText(mContext.getString(R.string.open));
					holder.switchOpen.setSelected(true);
					holder.switchClose.setSelected(false);
				}
			} else {
				if(device.originalType == 15 || device.originalType == 36) {
					holder.switchTxt.setVisibility(View.GONE);
					holder.switchImg.setVisibility(View.GONE);
					holder.switchIv.setVisibility(View.VISIBLE);
					holder.switchIv
							.setImageResource(R.drawable.selector_devicecontrol_task_img);
				} else if (device.originalType == 26) {
					holder.switchTxt.setVisibility(View.GONE);
					holder.switchImg.setVisibility(View.GONE);
					holder.switchIv.setVisibility(View.VISIBLE);
					holder.switchIv.setImageResource(R.drawable.eyedot_camera_doorswitch);
					holder.switchOpen.setSelected(false);
				} else {
					holder.switchTxt.setVisibility(View.VISIBLE);
					holder.switchImg.setVisibility(View.VISIBLE);
					holder.switchIv.setVisibility(View.GONE);
					holder.switchOpen.setSelected(false);
					holder.switchClose.setSelected(true);
				}
			}

			// Same rule as in adapter type 1: original types 15, 36 and 26 toggle, while other
			// types always set isOpen true before sending.
			holder.switchOpen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (device.originalType == 15
							|| device.originalType == 36
							|| device.originalType == 26) {
						device.isOpen = !device.isOpen;
					} else {
						device.isOpen = true;
					}

					mChannelManagement.setDeviceStatus(
							DataCenterManager.currentGatewayInfo.UID, device,
							device.isOpen ? 1 : 0, device.channel, 1);
					notifyDataSetChanged();
				if (mChangeStatebackInterface != null) {
						mChangeStatebackInterface.StateChanged(device);
					}
				}
			});

			holder.switchClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					device.isOpen = false;
					mChannelManagement.setDeviceStatus(
							DataCenterManager.currentGatewayInfo.UID, device,
							device.isOpen ? 1 : 0, device.channel, 1);
					notifyDataSetChanged();
				if (mChangeStatebackInterface != null) {
						mChangeStatebackInterface.StateChanged(device);
					}
				}
			});
			break;
		// Switch row that can also show a power reading. The reading label is shown only for
		// original type 10.
		case 5:
			holder.switchAndDimmer.setVisibility(View.VISIBLE);
			holder.seekBar.setVisibility(View.GONE);
			holder.adjustableLight.setVisibility(View.GONE);
			holder.curtainControl.setVisibility(View.GONE);
			holder.jumpRl.setVisibility(View.GONE);
			// The visibility is set on every bind, so a recycled row from a type 10 device does
			// not keep showing a wattage.
			holder.power.setVisibility(device.originalType == 10 ? View.VISIBLE : View.GONE);

			if (device.originalType == 15
					|| device.originalType == 36
					|| device.originalType == 26) {
				holder.switchClose.setVisibility(View.GONE);
			} else {
				holder.switchClose.setVisibility(View.VISIBLE);
			}

			LinearLayout.LayoutParams param5 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1f);

			holder.deviceName.setLayoutParams(param5);

			if (device.isOpen) {
				if (device.originalType == 15
						|| device.originalType == 36) {
					holder.switchTxt.setVisibility(View.GONE);
					holder.switchImg.setVisibility(View.GONE);
					holder.switchIv.setVisibility(View.VISIBLE);
					holder.switchIv
							.setImageResource(R.drawable.selector_devicecontrol_task_img_on);
					holder.switchOpen.setSelected(true);
					holder.switchClose.setSelected(false);
				} else {
					holder.switchTxt.setVisibility(View.VISIBLE);
					holder.switchImg.setVisibility(View.VISIBLE);
					holder.switchIv.setVisibility(View.GONE);
					if (device.originalType == 10) {
						// The wattage is the status value shifted right by 8 bits. For example,
						// bStatus 2560 gives 2560 >> 8 = 10 and shows "10W". The lower 8 bits are
						// dropped.
						holder.power.setText(((device.bStatus >> 8)) + "W");
					}
					holder.switchOpen.setSelected(true);
					holder.switchClose.setSelected(false);
				}
			} else {
				// Closed state: original types 15 and 36 show the off icon and leave the button
				// selection untouched. All other types show text and image with close selected.
				if (device.originalType != 15
						&& device.originalType != 36) {
					holder.switchTxt.setVisibility(View.VISIBLE);
					holder.switchImg.setVisibility(View.VISIBLE);
					holder.switchIv.setVisibility(View.GONE);
					
					holder.switchOpen.setSelected(false);
					holder.switchClose.setSelected(true);
				} else {
					holder.switchTxt.setVisibility(View.GONE);
					holder.switchImg.setVisibility(View.GONE);
					holder.switchIv.setVisibility(View.VISIBLE);
					holder.switchIv
							.setImageResource(R.drawable.selector_devicecontrol_task_img);
				}
				// A closed type 10 device always shows 0W and does not read bStatus.
				if (device.originalType == 10) {
					holder.power.setText("0W");
				}
			}

			holder.switchOpen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (device.originalType == 15
							|| device.originalType == 36
							|| device.originalType == 26) {
						device.isOpen = !device.isOpen;
					} else {
						device.isOpen = true;
					}

					mChannelManagement.setDeviceStatus(
							DataCenterManager.currentGatewayInfo.UID, device,
							device.isOpen ? 1 : 0, device.channel, 1);
					notifyDataSetChanged();
					if (mChangeStatebackInterface != null) {
						mChangeStatebackInterface.StateChanged(device);
					}
				}
			});

			holder.switchClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					device.isOpen = false;
					mChannelManagement.setDeviceStatus(
							DataCenterManager.currentGatewayInfo.UID, device,
							device.isOpen ? 1 : 0, device.channel, 1);
					notifyDataSetChanged();
					if (mChangeStatebackInterface != null) {
						mChangeStatebackInterface.StateChanged(device);
					}
				}
			});
			break;
			
		// Bluetooth music row: the jump area and the name both start BlutoothMusicActivity
		// directly, without going through click().
		case 7:
			holder.switchAndDimmer.setVisibility(View.GONE);
			holder.seekBar.setVisibility(View.GONE);
			holder.adjustableLight.setVisibility(View.GONE);
			holder.curtainControl.setVisibility(View.GONE);
			holder.jumpRl.setVisibility(View.VISIBLE);
			holder.power.setVisibility(View.GONE);

			LinearLayout.LayoutParams param7 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 0.3f);
			holder.deviceName.setLayoutParams(param7);
			
			holder.jumpRl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The activity gets the device itself under "device" and its deviceIndex under
					// "sensorIndex".
					Intent intent = new Intent(mContext, BlutoothMusicActivity.class);
					Bundle bundle = new Bundle();
					intent.putExtra("device", device);
					intent.putExtras(bundle);
					intent.putExtra("sensorIndex", device.deviceIndex);
					mContext.startActivity(intent);
				}
			});

			holder.deviceName.setClickable(true);
			holder.deviceName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, BlutoothMusicActivity.class);
					Bundle bundle = new Bundle();
					intent.putExtra("device", device);
					intent.putExtras(bundle);
					intent.putExtra("sensorIndex", device.deviceIndex);
					mContext.startActivity(intent);
				}
			});
			break;
		}
		return convertView;
	}

	/**
	 * Caches the child views looked up when a row is inflated, so rebinding a recycled row does no
	 * findViewById calls.
	 */
	class ViewHolder {
		TextView deviceName;
		TextView power;
		RelativeLayout switchAndDimmer;
		SeekBar seekBar;
		ImageView adjustableLight;
		FrameLayout switchOpen;
		TextView switchTxt;
		TextView switchCloseTxt;
		ImageView switchImg;
		ImageView switchIv;
		ImageView switchCloseIv;
		LinearLayout curtainControl;
		FrameLayout curtainOpen;
		FrameLayout curtainStop;
		FrameLayout curtainClose;
		FrameLayout switchClose;
		RelativeLayout jumpRl;
		//liveview bottom layout
		LinearLayout liveviewCameraControl;
	}

	/**
	 * Chooses an appliance screen from the device's bTabType and passes the device under the
	 * "device" extra. Values with no case, such as 6, open nothing.
	 */
	private void click(RoomDeviceInfo device) {
		switch (device.bTabType) {
		case 0:
			// Tab type 0 opens the Eyedot air-conditioning screen only when the application's
			// version suffix equals "25", and the general air-conditioning screen otherwise.
			if (CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
				Intent intent = new Intent(mContext,
						EyedotAppliancesAirConditioningControlActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtra("device", device);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			} else {
				Intent intent = new Intent(mContext,
						AppliancesAirConditioningControlActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtra("device", device);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}

			break;
		case 1:
			// Tab types 1 to 5 each map to one fixed appliance activity. These are started from
			// mContext, so the context passed to the constructor must be able to start activities.
			Intent intent1 = new Intent(mContext, AppliancesBookDvdActivity.class);
			Bundle bundle1 = new Bundle();
			intent1.putExtra("device", device);
			intent1.putExtras(bundle1);
			mContext.startActivity(intent1);
			break;
		case 2:
			Intent intent2 = new Intent(mContext, AppliancesSTBActivity.class);
			Bundle bundle2 = new Bundle();
			intent2.putExtra("device", device);
			intent2.putExtras(bundle2);
			mContext.startActivity(intent2);
			break;
		case 3:
			Intent intent3 = new Intent(mContext,
					AppliancesBackgroundMusicActivity.class);
			Bundle bundle3 = new Bundle();
			intent3.putExtra("device", device);
			intent3.putExtras(bundle3);
			mContext.startActivity(intent3);
			break;
		case 4:
			Intent intent4 = new Intent(mContext,
					AppliancesOverheadProjectorActivity.class);
			Bundle bundle4 = new Bundle();
			intent4.putExtra("device", device);
			intent4.putExtras(bundle4);
			mContext.startActivity(intent4);
			break;
		case 5:
			Intent intent5 = new Intent(mContext,
					AppliancesFreshAirActivity.class);
			Bundle bundle5 = new Bundle();
			intent5.putExtra("device", device);
			intent5.putExtras(bundle5);
			mContext.startActivity(intent5);
			break;
			
		// Tab type 7 opens the TV screen. This is unrelated to adapter type 7, which is handled in
		// getView and never reaches this method.
		case 7:
			Intent intent7 = new Intent(mContext,
					AppliancesTVAtivity.class);
			Bundle bundle7 = new Bundle();
			intent7.putExtra("device", device);
			intent7.putExtras(bundle7);
			mContext.startActivity(intent7);
			break;
		}
	}
}
