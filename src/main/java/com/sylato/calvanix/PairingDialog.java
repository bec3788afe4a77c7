/*
 * A full-screen dialog whose three buttons start or retry pairing. startPairing switches to the
 * pairing panel and starts a CountdownThread, which posts tick and timeout messages to mHandler.
 * The fields time and isTime link the thread, the handler and the caller. The handler reads time
 * for the label, and setTime(false) makes the thread stop at its next wake-up. The first tick, not
 * the button press, sends the pairing command and sets CalvaNixApplication.debugFlag. The timeout
 * clears the flag, sends stop and shows the retry panel.
 */
package com.sylato.calvanix;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Packet;

/**
 * Pairing screen for a 433 MHz sensor or remote on the current gateway. The user picks the kind,
 * the gateway is put into pairing mode for 15 seconds, and the caller, which listens for the
 * match-code report, ends the countdown with setTime(false) and dismisses the dialog.
 */
public class PairingDialog extends Dialog implements View.OnClickListener {
	private RelativeLayout retry_rl;
	private RelativeLayout pairing_rl;
	private LinearLayout add_ll;
	private FrameLayout add_pairing_fl;
	private ImageView add_pairing_iv;
	private TextView add_pairing_tv;
	/**
	 * Inflated in onCreate. A subclass passes its own layout, which must contain every id looked
	 * up there.
	 */
	private int layoutId;
	/**
	 * The countdown starts at 15 seconds. Retry resets it to 15 before pairing again.
	 */
	private int time = 15;
	/**
	 * The loop condition of CountdownThread. It is cleared by setTime(false), or by the thread
	 * itself after the timeout.
	 */
	private boolean isTime = false;
	/**
	 * Chooses op 1 instead of op 0 when the first tick sends the pairing command.
	 */
	private boolean isRemoteControl = false;
	/**
	 * Created on the first tick, then released and set to null 2 s later.
	 */
	private MediaPlayer alarmAudio;

	public PairingDialog(Context context) {
		this(context, R.layout.fragment_add_sensor);
	}

	protected PairingDialog(Context context, int layoutId) {
		// Both constructors use the full-screen dialog style, whatever layout is given.
		super(context, R.style.dialog_fullscreen);
		this.layoutId = layoutId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(layoutId, null);
		retry_rl = (RelativeLayout) view.findViewById(R.id.retry_rl);
		pairing_rl = (RelativeLayout) view.findViewById(R.id.pairing_rl);
		add_ll = (LinearLayout) view.findViewById(R.id.add_ll);
		add_pairing_fl = (FrameLayout) view.findViewById(R.id.add_pairing_fl);
		add_pairing_iv = (ImageView) view.findViewById(R.id.add_pairing_iv);
		add_pairing_tv = (TextView) view.findViewById(R.id.add_pairing_tv);
		view.findViewById(R.id.add_tips_fl).setOnClickListener(this);
		view.findViewById(R.id.add_tips_remote_fl).setOnClickListener(this);
		view.findViewById(R.id.retry_tips_fl).setOnClickListener(this);
		setContentView(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_tips_fl:
			isRemoteControl = false;
			startPairing();
			break;
		case R.id.add_tips_remote_fl:
			isRemoteControl = true;
			startPairing();
			break;
		case R.id.retry_tips_fl:
			pairing_rl.setVisibility(View.VISIBLE);
			retry_rl.setVisibility(View.GONE);
			// time must be back at 15 before startPairing. The label is set to "15" there, and the
			// first tick is recognised by time reaching 14.
			time = 15;
			startPairing();
			break;
		default:
			break;
		}
	}

	/**
	 * Starts (true) or stops (false) the countdown; the caller stops it once the gateway has
	 * reported the new device.
	 */
	public void setTime(boolean isTime) {
		this.isTime = isTime;
	}

	private void startPairing() {
		add_ll.setVisibility(View.GONE);
		add_pairing_fl.setVisibility(View.VISIBLE);
		Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.image_rotation);
		add_pairing_iv.setAnimation(operatingAnim);
		// Set before the thread starts, so its while loop does not exit at once.
		isTime = true;
		add_pairing_tv.setText("15");
		new CountdownThread().start();
	}

	private void setRetry() {
		pairing_rl.setVisibility(View.GONE);
		retry_rl.setVisibility(View.VISIBLE);
	}

	/** Sends the pairing command to the current gateway: 0 sensor, 1 remote, 2 stop. */
	private void sendPairing(int op) {
		// Sent on the current gateway's channel with op in the first field and every other field
		// zero.
		ChannelManagement.getInstance().Write433Data(DataCenterManager.currentGatewayInfo.UID, 8458,
				SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(op, 0, 0, 0, Packet.intToByteArray_Little(0)), 16);
	}

	/**
	 * Ticks once a second and posts message 2 on each tick. On reaching zero it waits one more
	 * second, posts 1 for the timeout, and stops.
	 */
	class CountdownThread extends Thread {

		@Override
		public void run() {
			while (isTime) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Checked again after the sleep, so a stop requested during that second neither
				// counts down nor posts.
				if (!isTime) {
					break;
				}
				--time;
				// Posts only the message code. The handler reads the time field itself when it
				// runs.
				mHandler.sendEmptyMessage(2);
				// Worked run: starting from 15, ticks show 14 down to 0 over 15 s. One more second
				// then passes before the timeout message, 16 s after the start.
				if (time == 0) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mHandler.sendEmptyMessage(1);
					// Cleared by the thread itself so the loop ends after the timeout.
					isTime = false;
				}
			}
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the dialog. Views are changed here, so the
	 * dialog must be constructed on the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Timeout: pairing mode is ended on the gateway and the retry panel is shown.
			if (msg.what == 1) {
				CalvaNixApplication.debugFlag = false;
				sendPairing(2);
				setRetry();
			} else if (msg.what == 2) {
				// Shows time as it stands when the handler runs.
				add_pairing_tv.setText("" + time);
				// At the first tick pairing begins: debugFlag lets the caller take the match-code
				// report, the connecting sound plays and the gateway enters pairing mode.
				if (time == 14) {
					CalvaNixApplication.debugFlag = true;
					alarmAudio = MediaPlayer.create(getContext(),
							CalvaNixApplication.isChineseLocale() ? R.raw.connecting_ch1 : R.raw.connecting);
					alarmAudio.setLooping(false);
					alarmAudio.start();
					sendPairing(isRemoteControl ? 1 : 0);
					// The sound is released 2 s after it starts.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The field is set to null after release, so a run that finds no
							// player does nothing.
							if (alarmAudio != null) {
								alarmAudio.release();
								alarmAudio = null;
							}
						}
					}, 2000);
				}
			}
		}
	};
}
