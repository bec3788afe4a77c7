/*
 * Shows the log entries of a fingerprint lock for the current gateway, and builds either the
 * EyeDot header or the plain header depending on the app's version suffix. Each time the screen
 * resumes, it empties the entry list, registers a FingerprintDispatcher listener and then asks
 * ChannelManagement for the log using the current gateway's UID. The listener hands each incoming
 * entry to mHandler, which appends it to mFingerLockLogcatList on the main thread. When the
 * listener reports the end of the transfer, a message tells the adapter to take the accumulated
 * list.
 */
package com.sylato.calvanix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.callback.FingerprintListener;
import com.calvanix.manager.FingerprintDispatcher;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.FingerprintLockPushEvent;
import com.sylato.calvanix.view.FingerLockLogAdapter;

import java.util.ArrayList;
import java.util.List;

public class FingerLockLogActivity extends BaseActivity implements OnClickListener {

	private ImageView left_iv; // 左边返回键
	private TextView right2_tv;

	/**
	 * Built with the activity as its context at field initialisation; it receives the list only
	 * when the end-of-log message is handled.
	 */
	private FingerLockLogAdapter mFingerLockLogAdapter = new FingerLockLogAdapter(this);

	/**
	 * Filled one event at a time by runnables posted to mHandler and cleared in onResume, so both
	 * kinds of change happen on the main thread.
	 */
	private List<FingerprintLockPushEvent> mFingerLockLogcatList = new ArrayList<FingerprintLockPushEvent>();

	private ListView mLogcat_listView;

	/**
	 * The message code only has to differ from any other code handled by mHandler.
	 */
	public final int GET_FINGER_LOCAK_LOGCAT_SUCCESS = 1116;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so that the inflated layout is styled with
		// it.
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		setContentView(R.layout.dialog_logcat);

		initView();
	}

	/**
	 * 类的构造方法
	 */
	public FingerLockLogActivity() {
		super();
	}

	public void initView() {
		left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);

		//标题
		TextView title=(TextView)findViewById(R.id.title);
		title.setText(getString(R.string.finger_lock_logcat2));

		//右上角按钮
		right2_tv = (TextView) findViewById(R.id.right2_tv);
		right2_tv.setText(getString(R.string.setting_empty));
		findViewById(R.id.right2_ll).setOnClickListener(this);

		//日志列表
		mLogcat_listView = (ListView) findViewById(R.id.logcat_lv);
		mLogcat_listView.setAdapter(mFingerLockLogAdapter);

		// Version suffix "25" shows the EyeDot header and bottom title and hides the plain header;
		// any other suffix does the reverse.
		RelativeLayout contentview_rl = (RelativeLayout) findViewById(R.id.root_rl);
		// 如果是EyeDot版本
		if (CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
			contentview_rl.setBackgroundResource(R.drawable.bg);
			findViewById(R.id.head_ll).setVisibility(View.GONE);
			findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);

			((TextView) findViewById(R.id.eyedothead_gateway_name_tv))
					.setText(DataCenterManager.getInstance().getGatewayName());

			findViewById(R.id.newer_next_step_tv).setVisibility(View.GONE);
			findViewById(R.id.eyedothead_setting_img).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent mIntent = new Intent(FingerLockLogActivity.this, MainEyedotAppActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					// START_ACTIVITY is 1 for the settings image, 2 for the info image and 4 for
					// the gateway area, telling MainEyedotAppActivity which button was pressed.
					mIntent.putExtra("START_ACTIVITY",1);
					startActivity(mIntent);
					// Together with FLAG_ACTIVITY_NO_ANIMATION, this zero transition makes the
					// switch to the main EyeDot screen instant.
					overridePendingTransition(0, 0);

				}
			});

			findViewById(R.id.eyedothead_info_img).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent mIntent = new Intent(FingerLockLogActivity.this, MainEyedotAppActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					mIntent.putExtra("START_ACTIVITY",2);
					startActivity(mIntent);
					overridePendingTransition(0, 0);

				}
			});

			findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent mIntent = new Intent(FingerLockLogActivity.this, MainEyedotAppActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					mIntent.putExtra("START_ACTIVITY",4);
					startActivity(mIntent);
					overridePendingTransition(0, 0);

				}
			});

			findViewById(R.id.newer_back_tv).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					FingerLockLogActivity.this.finish();
				}
			});

			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.VISIBLE);
			findViewById(R.id.contentview_ll).setBackgroundColor(
					getResources().getColor(R.color.newer_bg_forty_percent_black));
		} else {
			contentview_rl.setBackgroundColor(getResources().getColor(R.color.white));
			findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
			findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.GONE);
		}

	}

	 /**
	  * The Handler is created during construction on the main thread, so handleMessage and the
	  * posted runnables run there and may touch the adapter and list.
	  */
	 Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			//获取智能门锁日志消息
			case GET_FINGER_LOCAK_LOGCAT_SUCCESS:
				// The message queue is first-in first-out, so every add runnable posted before
				// this message has already run and the list holds the whole log.
				mFingerLockLogAdapter.setData(mFingerLockLogcatList);
				break;

			default:
				break;
			}

		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回上一个页面
		case R.id.left_ll:
			this.finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The list is emptied before a new request so that returning to the screen does not append
		// a second copy of the earlier entries.
		mFingerLockLogcatList.clear();
		//设置智能锁日志回调
		setCallback();

		// The callback is installed before this request so that no reply arrives while no listener
		// is set.
		ChannelManagement.getInstance().getFingerLockLogcat(DataCenterManager.currentGatewayInfo.UID);
	}

	public void setCallback() {
		// A new listener is handed to the dispatcher on every resume; the events it gets stay tied
		// to this activity's handler and list.
		FingerprintDispatcher.getInstance().setCallback(new FingerprintListener() {

			@Override
			public void onFingerprintResult(FingerprintLockPushEvent event, int userNameLength, int index, boolean isOver) {
				// The call that carries isOver only ends the transfer; its event argument is not
				// added to the list.
				if(isOver){
					mHandler.sendEmptyMessage(GET_FINGER_LOCAK_LOGCAT_SUCCESS);
				}else{
					// Added on the main thread, where onResume clears the list, ahead of the end message.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mFingerLockLogcatList.add(event);
						}
					});
				}
			}

			// Live lock events and enable results are not used on this screen.
			@Override
			public void onFingerprintEvent(FingerprintLockPushEvent event) {

			}

			@Override
			public void onFingerprintEnabled(boolean success) {

			}

		});
	}

}
