/*
 * Lists the entries of DataCenterManager's hongwai list, each carrying the home devices that share
 * its deviceIndex. onCreate sets up the views and adapter, then loads the data; initData copies
 * both source lists, groups them and gives the result to the adapter. Each onResume installs
 * datahandler as DataCenterManager's irkeyhandler, and a message with code 103 on it reloads
 * everything. Returning from request 10 with result 10 calls getNewIRKeyData(false).
 */
package com.sylato.calvanix.EyedotApp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravinix.DataCenterManager;
import com.sylato.calvanix.EyedotApp.Settings.EyedotSettingsActivity;
import com.sylato.calvanix.EyedotApp.adapter.EyedotHongwaiAdapter;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.RoomDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class EyedotHomeDeviceActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout eyedothead_gateway_ll;
	private ImageView eyedothead_setting_img;
	private ImageView eyedothead_info_img;

	private ListView hongwai_list;
	private EyedotHongwaiAdapter mEyedotHongwaiAdapter;
	private List<RoomDeviceInfo> mHongwaiList = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> mHomeDeviceList = new ArrayList<RoomDeviceInfo>();
	private TextView newer_next_step_tv;
	private TextView newer_back_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.eyedot_home_device_activity);

		// initView must come first: initData ends in distinguishHomeDevice, which calls setData on
		// the adapter that initView creates.
		initView();

		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Set on each resume, so after resuming, 103 messages sent to irkeyhandler reach this
		// screen.
		DataCenterManager.getInstance().irkeyhandler = datahandler;
	}

	Handler datahandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what)
			{
				// Code 103 rebuilds the lists from DataCenterManager's current data.
				case 103:
					initData();
					break;
			}

		}


	};


	/**
	 * Both lists are cleared first, so repeated reloads replace rather than append; a null source
	 * list just leaves its side empty.
	 */
	public void initData() {
		mHongwaiList.clear();
		mHomeDeviceList.clear();

		List<RoomDeviceInfo> mHongwaiInfoList = DataCenterManager.getInstance().getHongwaiList();

		if (mHongwaiInfoList != null) {
			mHongwaiList.addAll(mHongwaiInfoList);
		}

		List<RoomDeviceInfo> mSingleRoomALarmeNumberList = DataCenterManager.getInstance()
				.getmSingleRoomRedAppearanceList();

		if (mSingleRoomALarmeNumberList != null) {
			mHomeDeviceList.addAll(mSingleRoomALarmeNumberList);
		}

		distinguishHomeDevice();
	}

	/**
	 * For each hongwai entry, empties its mHomeDeviceList and adds every home device whose
	 * deviceIndex equals the entry's. Example: an entry with index 5 and home devices indexed 5, 2
	 * and 5 ends up holding the two index-5 devices; a device matching no entry is not shown.
	 */
	public void distinguishHomeDevice() {
		for (RoomDeviceInfo mHongwai : mHongwaiList) {
			mHongwai.mHomeDeviceList.clear();
			for (RoomDeviceInfo mHomeDevice : mHomeDeviceList) {
				if (mHomeDevice.deviceIndex == mHongwai.deviceIndex) {
					mHongwai.mHomeDeviceList.add(mHomeDevice);
				}
			}
		}

		// Called on each reload, so the adapter receives the newly grouped list every time.
		mEyedotHongwaiAdapter.setData(mHongwaiList);
	}

	public void initView() {

		((TextView) findViewById(R.id.eyedothead_gateway_name_tv))
				.setText(DataCenterManager.getInstance().getGatewayName());
		eyedothead_gateway_ll = (LinearLayout) findViewById(R.id.eyedothead_gateway_ll);
		eyedothead_gateway_ll.setOnClickListener(this);
		eyedothead_setting_img = (ImageView) findViewById(R.id.eyedothead_setting_img);
		eyedothead_setting_img.setOnClickListener(this);
		eyedothead_info_img = (ImageView) findViewById(R.id.eyedothead_info_img);
		eyedothead_info_img.setOnClickListener(this);

		hongwai_list = (ListView) findViewById(R.id.hongwai_list);

		newer_next_step_tv = (TextView) findViewById(R.id.newer_next_step_tv);
		newer_next_step_tv.setVisibility(View.GONE);
		newer_back_tv = (TextView) findViewById(R.id.newer_back_tv);
		newer_back_tv.setOnClickListener(this);

		mEyedotHongwaiAdapter = new EyedotHongwaiAdapter(EyedotHomeDeviceActivity.this);

		hongwai_list.setAdapter(mEyedotHongwaiAdapter);
	}

	public void showSettingDialog() {
		Intent intent = new Intent(EyedotHomeDeviceActivity.this, EyedotSettingsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	public void showMessageDialog() {
		Intent intent = new Intent(EyedotHomeDeviceActivity.this, EyedotMessageCenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's own click handling runs before the header and footer cases below.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.eyedothead_setting_img:
				showSettingDialog();
				break;
			case R.id.eyedothead_gateway_ll:
				finish();
				break;
			case R.id.eyedothead_info_img:
				showMessageDialog();
				break;
			// Unlike the back label on the fingerprint-lock screen, this one sets no result.
			case R.id.newer_back_tv:
				finish();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 10 returning result code 10 triggers getNewIRKeyData(false); every
		// other combination is ignored here.
		switch (requestCode) {
			case 10:
				switch(resultCode) {
					case 10:
						DataCenterManager.getInstance().getNewIRKeyData(false);
						break;
					}

				break;

			default:
				break;

		}
	}
}
