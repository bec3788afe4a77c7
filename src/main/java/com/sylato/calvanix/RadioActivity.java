/*
 * Drives a radio remote-control screen. onCreate inflates the layout, and initView routes each
 * control it finds to the single onClick switch. Toggle buttons alternate between two images using
 * counters. The number and save buttons open popups anchored under radio_bg, with heights set by
 * getWindownSize. Number keys in the grid popup post delayed messages to handler, which edits the
 * shared StringBuffer sb and mirrors it into radio_center; the save popup lists radio_center's
 * current text.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.manager.RemoteControlerCallbackManager;
import com.calvanix.bean.RemoteControlerKeyInfo;
import com.calvanix.bean.ResultInfo;
import com.calvanix.callback.RemoteControlListener;
import com.alnolia.wheel.adapter.RadioAdapter;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.sIrKeyMultiParaSTRU;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RadioActivity extends BaseActivity implements View.OnClickListener {

	private PopupWindow popupWindow;
	private PopupWindow popupWindow2;
	private ImageView radio_last;
	private ImageView radio_next;
	private ImageView radio_stop;
	private ImageView radio_play;
	private LinearLayout radio_zidingyi_2;
	private Button radio_voice_subtract;
	private Button radio_voice_add;
	private LinearLayout radio_zidingyi_1;
	private RelativeLayout radio_save;
	private ImageView radio_search;
	private ImageView radio_number;
	private ImageView radio_setbox_home;
	private TextView radio_center;
	private Display display;
	private ViewGroup.LayoutParams params;
	private ListView radio_popup_listview;
	private GridView radio_popup_gridView;
	private TextView radio_popup_reset;
	private Button radio_power;
	private TextView tv1;
	private FrameLayout radio_gride_root;
	private RelativeLayout radio_model;
	private Button radio_sound;
	private TextView radio_kind;
	private TextView radio_popup_reset2;
	/**
	 * Set by the first press of play and cleared by stop; stop changes nothing while this is
	 * false.
	 */
	boolean isPlaying;
	private RemoteControlerKeyInfo mRemoteControlerKeyInfo;
	private RoomDeviceInfo device;
	/**
	 * Holds the channel digits typed on the number popup; handler case 1 edits it, and the
	 * radio_popup_reset2 click empties it, so radio_center always shows its latest contents after
	 * either.
	 */
	private StringBuffer sb = new StringBuffer();
	// 0: dismiss a dialog, 1: apply a pressed number key, 2: restore the key background
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				AlertDialog dlg = (AlertDialog) msg.obj;
				dlg.dismiss();
				break;
			case 1:
				TextView dlg2 = (TextView) msg.obj;
				// Reads the key label at delivery time, 200 ms after the tap, and restores the
				// normal text color that onItemClick had turned white.
				String text = (String) dlg2.getText();
				dlg2.setTextColor(getResources().getColor(
						R.color.radio_text_color));
				// The dot is accepted once, and only after a digit: with sb "12", "●" gives "12.";
				// a second "●" reaches the last branch, which skips it; "●" on an empty sb changes
				// nothing, not even the display.
				if ("●".equals(text) && sb.indexOf(".") < 0
						&& sb.length() == 0) {

				} else if ("●".equals(text) && sb.indexOf(".") < 0
						&& sb.length() > 0) {

					sb.append(".");
					radio_center.setText(sb.toString());
				} else if ("DEL".equals(text) && sb.length() > 0) {
					sb.delete(sb.length() - 1, sb.length());
					radio_center.setText(sb.toString());
				} else if ("DEL".equals(text) && sb.length() <= 0) {
					radio_center.setText(sb.toString());
				} else {
					// Digits reach here; a dot is filtered out because a dot already present sends
					// it down this branch too.
					if (!"●".equals(text))
						sb.append(text);
					radio_center.setText(sb.toString());
				}

				break;
			case 2:

				// Puts the key back to its default background after the pressed look shown for 200
				// ms.
				ImageView img = (ImageView) msg.obj;
				img.setBackgroundResource(R.drawable.task_btn_air_conditioner_default);
				break;
			default:
				break;
			}
		}

	};
	RemoteControlerCallbackManager mRemoteControlerInfoCallback_Manager = RemoteControlerCallbackManager
			.getInstance();
	ChannelManagement mChannelManagement = ChannelManagement.getInstance();

	/**
	 * Each counter alternates between 0 and 1 to pick the image the next press shows: count for
	 * power, count2 for sound, count4 for play.
	 */
	int count = 0;
	int count2 = 0;
	int count3 = 0;
	int count4 = 0;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.living_room_radio);

		// Large screens are forced to landscape before the views are looked up.
		if (CalvaNixApplication.isLargeScreen) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		initView();
	}

	private void initData2() {
		// Expects a serializable RoomDeviceInfo under "device"; its bTabIndex and the current
		// gateway UID select which key info to request.
		device = (RoomDeviceInfo) getIntent().getSerializableExtra("device");

		ChannelManagement.getInstance().getRemoteControlerKeyInfo(
				DataCenterManager.currentGatewayInfo.UID,
				device.bTabIndex);
		mRemoteControlerInfoCallback_Manager
				.setCallback(new RemoteControlListener() {

					@Override
					public void onTimerChanged(boolean success) {

					}

					@Override
					public void onSwitchChanged(boolean success) {

					}

					@Override
					public void onPowerChanged(boolean success) {

					}

					@Override
					public void onModeChanged(boolean success) {

					}

					@Override
					public void onMuteChanged(boolean success) {

					}

					@Override
					public void onLockChanged(boolean success) {

					}

					@Override
					public void onLearnChanged(boolean success) {

					}

					@Override
					public void onKeyInfo(
							RemoteControlerKeyInfo info,
							boolean isLast) {
						// A null delivery is ignored, so the last non-null key info stays in
						// mRemoteControlerKeyInfo.
						if (info != null) {
							RadioActivity.this.mRemoteControlerKeyInfo = info;
						}
					}

					@Override
					public void onKeyCode(int index) {

					}

					@Override
					public void onIrKeyChanged(
							sIrKeyMultiParaSTRU obj,
							boolean result_value) {

					}

					@Override
					public void onDeviceChanged(
							RoomDeviceInfo roomDeviceInfo, boolean isLast) {

					}
				});
	}

	private void initView() {
		radio_power = (Button) findViewById(R.id.radio_power);
		radio_model = (RelativeLayout) findViewById(R.id.radio_model);
		radio_sound = (Button) findViewById(R.id.radio_sound);
		radio_kind = (TextView) findViewById(R.id.radio_kind);
		radio_center = (TextView) findViewById(R.id.radio_center);
		radio_setbox_home = (ImageView) findViewById(R.id.radio_setbox_home);
		radio_number = (ImageView) findViewById(R.id.radio_number);
		radio_search = (ImageView) findViewById(R.id.radio_search);
		radio_save = (RelativeLayout) findViewById(R.id.radio_save);
		radio_zidingyi_1 = (LinearLayout) findViewById(R.id.radio_zidingyi_1);
		radio_voice_add = (Button) findViewById(R.id.radio_voice_add);
		radio_voice_subtract = (Button) findViewById(R.id.radio_voice_subtract);
		radio_zidingyi_2 = (LinearLayout) findViewById(R.id.radio_zidingyi_2);
		radio_play = (ImageView) findViewById(R.id.radio_play);
		radio_stop = (ImageView) findViewById(R.id.radio_stop);
		radio_next = (ImageView) findViewById(R.id.radio_next);
		radio_last = (ImageView) findViewById(R.id.radio_last);

		radio_power.setOnClickListener(this);
		radio_model.setOnClickListener(this);
		radio_sound.setOnClickListener(this);
		radio_kind.setOnClickListener(this);
		radio_center.setOnClickListener(this);
		radio_setbox_home.setOnClickListener(this);
		radio_number.setOnClickListener(this);
		radio_search.setOnClickListener(this);
		radio_save.setOnClickListener(this);
		radio_zidingyi_1.setOnClickListener(this);
		radio_voice_add.setOnClickListener(this);
		radio_voice_subtract.setOnClickListener(this);
		radio_zidingyi_2.setOnClickListener(this);
		radio_play.setOnClickListener(this);
		radio_stop.setOnClickListener(this);
		radio_next.setOnClickListener(this);
		radio_last.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio_power:
			// count flips 0 to 1 and back on each press; both branches set the power-off image.
			if (count == 0) {
				radio_power.setBackgroundResource(R.drawable.task_btn_tv_power_off);
				count++;
			} else {

				radio_power.setBackgroundResource(R.drawable.task_btn_tv_power_off);
				count = 0;
			}
			break;
		case R.id.radio_sound:
			if (count2 == 0) {
				radio_sound
						.setBackgroundResource(R.drawable.task_btn_tv_sound);
				count2++;
			} else {
				radio_sound
						.setBackgroundResource(R.drawable.task_btn_tv_mute);
				count2 = 0;
			}
			break;
		case R.id.radio_setbox_home:
			Toast.makeText(this, "home", Toast.LENGTH_SHORT).show();
			break;
		case R.id.radio_number:
			showPopWindow2();
			break;
		case R.id.radio_search:
			showPopupWindow();
			break;
		case R.id.radio_save:
			showPopupWindow();
			break;
		case R.id.radio_play:
			// First press shows the playing image and marks isPlaying; the next shows the pause
			// image and returns count4 to 0.
			if (count4 == 0) {
				radio_play
						.setImageResource(R.drawable.task_btn_radio_play_press);
				isPlaying = true;
				count4++;
			} else {
				radio_play
						.setImageResource(R.drawable.task_btn_radio_pause_press);
				count4 = 0;
			}
			break;
		case R.id.radio_stop:
			// The pressed stop image is replaced by the normal one within the same call, and play
			// is reset so the next play press starts from the playing image again.
			if (isPlaying) {
				radio_stop
						.setImageResource(R.drawable.task_btn_radio_stop_press);
				radio_play.setImageResource(R.drawable.task_btn_radio_play);
				radio_stop
						.setImageResource(R.drawable.task_btn_radio_stop);
				isPlaying = false;
				count4 = 0;
			}
			break;
		// The clear button of the number popup routes here through this listener, emptying sb and
		// the display together.
		case R.id.radio_popup_reset2:
			if (sb.length() > 0) {
				sb.delete(0, sb.length());
			}

			radio_center.setText("");
			break;
		}
	}

	private void showPopWindow2() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popup_radio_number, null);
		// The grid must be assigned before initData, which sets its adapter and click listener.
		radio_popup_gridView = (GridView) contentView
				.findViewById(R.id.popup_grid_num);
		radio_popup_gridView = (GridView) contentView
				.findViewById(R.id.popup_grid_num);

		initData();

		// The final true makes the popup focusable, so it takes input while shown.
		popupWindow2 = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Reuses the grid's own layout params, with the height changed, and sets them back on the
		// grid.
		getWindownSize(radio_popup_gridView);
		radio_popup_gridView.setLayoutParams(params);
		radio_popup_reset2 = (TextView) contentView
				.findViewById(R.id.radio_popup_reset2);
		radio_popup_reset2.setOnClickListener(this);
		// Dismisses on a touch outside the popup; returning false still lets the window handle the
		// event normally.
		popupWindow2.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow2.dismiss();
				}
				return false;
			}

		});
		popupWindow2.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.tran));
		RelativeLayout radio_bg = (RelativeLayout) findViewById(R.id.radio_bg);
		// Drops the popup just below radio_bg with no offset.
		popupWindow2.showAsDropDown(radio_bg, 0, 0);
	}

	private void initData() {
		View item = LayoutInflater.from(this).inflate(
				R.layout.item_radio_grid_num, null);

		tv1 = (TextView) item.findViewById(R.id.radio_num_tv);
		radio_gride_root = (FrameLayout) item
				.findViewById(R.id.radio_gride_root);

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Twelve labels fill a 3-by-4 keypad; the loop bound 12 matches this array's length, and
		// each map binds one label to radio_num_tv through the key "textView".
		String[] str = { "1", "2", "3", "4", "5", "6", "7", "8", "9",
				"●", "0", "DEL" };
		for (int i = 0; i < 12; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("textView", str[i]);
			list.add(map);
		}
		int[] ids = { R.id.radio_num_tv };
		String[] from = { "textView" };
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, list,
				R.layout.item_radio_grid_num, from, ids);

		radio_popup_gridView.setAdapter(simpleAdapter);
		radio_popup_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final ImageView img = (ImageView) view
						.findViewById(R.id.radio_num_btn);
				final TextView textView = (TextView) view
						.findViewById(R.id.radio_num_tv);

				// Gives immediate pressed feedback; the two messages below undo it after 200 ms,
				// with case 1 also applying the key.
				textView.setTextColor(0xFFFFFFFF);
				img.setBackgroundResource(R.drawable.task_btn_air_conditioner_default_press);

				Message msg = handler.obtainMessage(1);
				msg.obj = textView;
				handler.sendMessageDelayed(msg, 200);

				Message msgChangeColor = handler.obtainMessage(2);
				msgChangeColor.obj = img;
				handler.sendMessageDelayed(msgChangeColor, 200);

				// Sends the tapped position at once with what 3, which the handler's switch sends
				// to default.
				Message msg2 = handler.obtainMessage(3);
				msg2.obj = position;
				handler.sendMessage(msg2);

			}
		});

	}

	private void showPopupWindow() {

		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popup_radio_save, null);
		// The list holds one entry, the text currently shown in radio_center, flagged false.
		List<ResultInfo> list = new ArrayList<ResultInfo>();
		String tv = radio_center.getText().toString();
		list.add(new ResultInfo(false, tv));

		ListView listView = (ListView) contentView
				.findViewById(R.id.radio_popup_listview);
		getWindownSize(listView);

		listView.setLayoutParams(params);
		radio_popup_reset = (TextView) contentView
				.findViewById(R.id.radio_popup_reset);
		// The adapter is given handler, so it can post messages to the same switch the number keys
		// use.
		RadioAdapter adapter = new RadioAdapter(list, this, handler);
		listView.setAdapter(adapter);
		radio_popup_reset.setOnClickListener(this);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
				}
				return false;
			}

		});
		popupWindow.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.tran));
		RelativeLayout radio_bg = (RelativeLayout) findViewById(R.id.radio_bg);
		popupWindow.showAsDropDown(radio_bg, 0, 0);

	}

	private void getWindownSize(View view) {

		// Height becomes half the display height plus 25 pixels, for example 1920 / 2 + 25 = 985;
		// the changed params are kept in the params field for the caller to apply.
		display = getWindowManager().getDefaultDisplay();
		params = view.getLayoutParams();
		params.height = display.getHeight() / 2 + 25;

	}

	@Override
	protected void onResume() {
		super.onResume();
		com.pgyersdk.d.b.a(this, false);

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

}
