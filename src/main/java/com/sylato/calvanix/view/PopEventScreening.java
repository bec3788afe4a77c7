/*
 * Shows a full-screen drop-down popup that collects an event search filter and posts it to the
 * caller's Handler as one message. The filter is a start and end time, one device from a list, and
 * one event-type choice. Tapping a time field opens a second popup holding a WheelDatePicker; its
 * confirm button writes the picked time into that field and updates starttime or endtime, so the
 * picker next opens at that time. setIsShwoCameraList appends devices and decides whether picking
 * one is required; the adapter stores the picked row in selectPosition, which the confirm handler
 * reads. The four event checkboxes act as a single choice, and dismissing this popup also closes
 * an open picker.
 */
package com.sylato.calvanix.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alnolia.wheel.WheelDatePicker;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.ScreenInfo;
import com.sylato.calvanix.util.DateUtils;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("ViewConstructor")
public class PopEventScreening extends PopupWindow implements OnClickListener,
		 OnCheckedChangeListener{
	/**
	 * Event-type codes placed in the "eventType" extra of the search message; 4 is also sent, for
	 * the IO alarm box, without a named constant.
	 */
	public static final int EVENT_TYPE_ALL = 255;
	public static final int EVENT_TYPE_ALLDAY = 1;//全天
	public static final int EVENT_TYPE_ALARM = 2;//报警
	public static final int EVENT_TYPE_MOTON = 0;//动检
	/**
	 * Backs the device adapter directly; setIsShwoCameraList appends to it and the confirm handler
	 * indexes it with selectPosition.
	 */
	private List<DeviceInfo> deviceInfos = new ArrayList<DeviceInfo>();
	private DeviceAdapter2 mAdapter;
	private ListView mLvDeviceList;
	private EditText etStartTime;
	private EditText etEndTime;
	private CheckBox ck_all_event;
	private CheckBox ck_day_event;
	private CheckBox ck_motion_event;
	private CheckBox io_alarm_event;
	/**
	 * Adapter position of the picked device row; -1 means none is picked, which blocks confirm
	 * while the device list is shown.
	 */
	private int selectPosition = -1;
	private Context mContext;
	private View conentView;

	private LinearLayout ll_device_list;

	private Handler mHandler;

	/**
	 * Set from the first checked box in the confirm handler just before it is sent.
	 */
	private int eventType = -1;

	/**
	 * The what code of the search message sent to mHandler.
	 */
	private int MSG_SEARCH_EVENT = 1001;



	private ScrollView sc_event_search;
	private LinearLayout ll_event_search;
	/**
	 * When true, confirm requires a picked device and adds its UID to the message;
	 * setIsShwoCameraList also shows or hides the list with it.
	 */
	private boolean isShowCameraList = true;

	/**
	 * Popup holding the wheel picker; it is rebuilt by setPopupWindowDialog on each tap of a time
	 * field.
	 */
	private PopupWindow mPopupWindowDialog;

	View popupView;

	private WheelDatePicker wheelMain;

	private Button determine; // 确定为按钮控件

	private Button cacel; // 取消为按钮控件

	/**
	 * Times in epoch milliseconds that seed the picker; a value below 1000 is treated as unset and
	 * replaced in initView.
	 */
	long starttime;
	long endtime;

	LayoutInflater inflater;
	View parent;
	int year,month,day,hour,min;

	/**
	 * A null context returns before any field is set, leaving mAdapter and the views null, so the
	 * other methods expect a non-null context.
	 */
	public PopEventScreening(Activity context, View parent, Handler handler, long starttime, long endtime) {
		if (context == null) {
			return;
		}
		this.starttime = starttime;
		this.endtime = endtime;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.popup_screening_event, null);
		this.mContext = context;
		this.parent = parent;
		mHandler = handler;

		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		min = c.get(Calendar.MINUTE);

		// 设置SelectPicPopupWindow的View
		this.setContentView(conentView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体可点击

		this.setFocusable(true);
		// Together with the touch interceptor below, which consumes ACTION_OUTSIDE, taps outside
		// the popup do not dismiss it; only cancel, confirm or showPopupWindow on a shown popup
		// close it.
		this.setOutsideTouchable(false);
		// 刷新状态
		this.update();
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x66000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationPopEvent);

		// Runs after the window setup and needs starttime and endtime already stored, because it
		// fills the time fields from them.
		initView();
		this.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					return true;
				}
				return false;
			}
		});

	}

	private void initView() {
		etStartTime = (EditText) conentView.findViewById(R.id.et_screening_starttime);

		etStartTime.setOnClickListener(this);
		// Unset end defaults to now and unset start to one hour earlier (60 * 60 * 1000 =
		// 3,600,000 ms).
		if(endtime < 1000){
			endtime = System.currentTimeMillis();
		}
		if(starttime < 1000){
			starttime = System.currentTimeMillis() - 60 * 60 * 1000;
		}
		// The string names are crossed, but each text ends up in the field of the same name:
		// etStartTime shows starttime and etEndTime shows endtime.
		String starttimeString = DateUtils.getStringTime(endtime, "yyyy-MM-dd HH:mm");
		String endtimeString = DateUtils.getStringTime(starttime, "yyyy-MM-dd HH:mm");
		etStartTime.setText(endtimeString);
		etEndTime = (EditText) conentView.findViewById(R.id.et_screening_endtime);
		etEndTime.setOnClickListener(this);
		etEndTime.setText(starttimeString);
		mLvDeviceList = (ListView) conentView.findViewById(R.id.lv_screening_device);
		mAdapter = new DeviceAdapter2(deviceInfos);
		mLvDeviceList.setAdapter(mAdapter);
		// Sets a fixed height on the list, sized for every row, because the list sits inside the
		// ScrollView sc_event_search.
		setListViewHeightBasedOnChildren(mLvDeviceList);
		ck_all_event = (CheckBox) conentView.findViewById(R.id.ck_all_event);
		ck_day_event = (CheckBox) conentView.findViewById(R.id.ck_day_event);
		ck_motion_event = (CheckBox) conentView.findViewById(R.id.ck_motion_event);
		io_alarm_event = (CheckBox) conentView.findViewById(R.id.io_alarm_event);
		ck_all_event.setChecked(true);
		ck_all_event.setOnCheckedChangeListener(this);
		ck_day_event.setOnCheckedChangeListener(this);
		ck_motion_event.setOnCheckedChangeListener(this);
		io_alarm_event.setOnCheckedChangeListener(this);
		conentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
		conentView.findViewById(R.id.tv_confirm).setOnClickListener(this);
		ll_device_list = (LinearLayout) conentView.findViewById(R.id.ll_device_list);

		sc_event_search = (ScrollView) conentView.findViewById(R.id.sc_event_search);
		ll_event_search = (LinearLayout) conentView.findViewById(R.id.ll_event_search);
		// Closes the picker popup when this popup is dismissed, so the picker does not stay on
		// screen by itself.
		this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}
			}
		});

	}


	/**
	 * Measures every adapter row and sets the list height to the sum plus the dividers between
	 * rows. For example, 3 rows of 80 px with a 2 px divider give 240 + 2 * 2 = 244 px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		Adapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int count = listAdapter.getCount();
		for (int i = 0; i < count; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// A MeasureSpec of 0 means UNSPECIFIED, so each row reports its natural height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * 显示popupWindow
	 *
	 * @param parent
	 */
	public void showPopupWindow(final View parent) {
		// Acts as a toggle: if the popup is already shown, this call dismisses it instead.
		if (!this.isShowing()) {
			mAdapter.notifyDataSetChanged();
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, 0, 0);
		} else {
			this.dismiss();
		}
	}


	/**
	 * Each call appends one device, so repeated calls add repeated rows. The list height is
	 * recomputed so the new row fits.
	 */
	public void setIsShwoCameraList(boolean isShowCamera, DeviceInfo deviceInfo) {
		this.isShowCameraList = isShowCamera;
		deviceInfos.add(deviceInfo);
		mAdapter.notifyDataSetChanged();
		if (mLvDeviceList != null) {
			setListViewHeightBasedOnChildren(mLvDeviceList);
			if (isShowCamera) {
				ll_device_list.setVisibility(View.VISIBLE);
			} else {
				ll_device_list.setVisibility(View.GONE);
			}
		}
	}

	// 隐藏弹窗
	public void dismissPopupWindow(PopupWindow popupWindow) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			PopEventScreening.this.dismiss();
			break;
		case R.id.tv_confirm:
			if (StringUtils.isEmpty(etStartTime.getText().toString())) {
				ToastUtils.showShort(mContext, mContext.getText(R.string.please_select_camera_alarm_starttime));

				return;
			}
			if (StringUtils.isEmpty(etEndTime.getText().toString())) {
				ToastUtils.showShort(mContext, mContext.getText(R.string.please_select_camera_alarm_endtime));

				return;
			}
			// Both fields hold fixed-width "yyyy-MM-dd HH:mm" text, so string order matches time
			// order. For example, "08:30" sorts before "14:00" on the same day. An equal start and
			// end is rejected.
			if( etEndTime.getText().toString().compareTo(etStartTime.getText().toString()) <= 0){
				ToastUtils.showShort(mContext, mContext.getText(R.string.endtime_cant_less_than_starttime));

				return;
			}
			if (isShowCameraList) {
				 if (selectPosition < 0) {
					ToastUtils.showShort(mContext, mContext.getText(R.string.select_device_online));

					return;
				}
			}
			// The boxes are checked in this order, and the first checked one decides the code: all
			// gives 255, day gives 2, motion gives 1, IO alarm gives 4.
			if (ck_all_event.isChecked()) {
				eventType = EVENT_TYPE_ALL;
			} else if (ck_day_event.isChecked()) {
				eventType = EVENT_TYPE_ALARM;
			} else if (ck_motion_event.isChecked()) {
				eventType = EVENT_TYPE_ALLDAY;
			}else if (io_alarm_event.isChecked()) {
				eventType = 4;
			} else {
				// No event type is chosen, so the view scrolls down to the type checkboxes.
				ToastUtils.showShort(mContext, mContext.getText(R.string.select_device_eventtype));
				scrollToBottom(sc_event_search,ll_event_search);
				return;
			}

			Message msg = new Message();
			Bundle bundle = new Bundle();
			// The times are parsed back from the field text, so the message carries what is
			// displayed, in milliseconds.
			bundle.putLong("startTime",DateUtils.getLongTime("yyyy-MM-dd HH:mm", etStartTime.getText().toString()));
			bundle.putLong("endTime",DateUtils.getLongTime("yyyy-MM-dd HH:mm", etEndTime.getText().toString()));
			if(isShowCameraList){
				// Reached only after the selectPosition < 0 check above, so the index refers to a
				// picked row.
				bundle.putString("deviceUid", deviceInfos.get(selectPosition).UID);
			}

			bundle.putInt("eventType", eventType);
			msg.setData(bundle);
			msg.what = MSG_SEARCH_EVENT;
			mHandler.sendMessage(msg);

			break;
		case R.id.et_screening_starttime:
			// Each tap inflates a fresh picker layout; setPopupWindowDialog and bottomBtn then
			// bind to this new view, so the order inflate, build popup, bind buttons must be kept.
			popupView = inflater.inflate(R.layout.choose_dialog, null);
			setPopupWindowDialog();
			ScreenInfo screenInfo = new ScreenInfo((Activity)mContext);
			wheelMain = new WheelDatePicker(popupView, 0);
			wheelMain.offset = screenInfo.getHeight();
			final Calendar c = Calendar.getInstance();
			// The picker opens at the stored starttime, which the picker's confirm button updates.
			c.setTimeInMillis(starttime);
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
			hour = c.get(Calendar.HOUR_OF_DAY);
			min = c.get(Calendar.MINUTE);
			wheelMain.initDate(year, month, day, hour, min);
			if (mPopupWindowDialog != null) {
				mPopupWindowDialog.showAtLocation(parent, Gravity.CENTER, 0, 0);
			}
			// Binds the picker's confirm button to this field, so the picked time is written back
			// here.
			bottomBtn((EditText)v);
			starttime = DateUtils.getLongTime("yyyy-MM-dd HH:mm", etStartTime.getText().toString());
			break;
		case R.id.et_screening_endtime:
			popupView = inflater.inflate(R.layout.choose_dialog, null);
			setPopupWindowDialog();
			ScreenInfo screenInfo1 = new ScreenInfo((Activity)mContext);
			wheelMain = new WheelDatePicker(popupView, 0);
			wheelMain.offset = screenInfo1.getHeight();
			final Calendar endCalendar = Calendar.getInstance();
			// Same flow as the start field, seeded from endtime.
			endCalendar.setTimeInMillis(endtime);
			year = endCalendar.get(Calendar.YEAR);
			month = endCalendar.get(Calendar.MONTH);
			day = endCalendar.get(Calendar.DAY_OF_MONTH);
			hour = endCalendar.get(Calendar.HOUR_OF_DAY);
			min = endCalendar.get(Calendar.MINUTE);
			wheelMain.initDate(year, month, day, hour,min);
			if (mPopupWindowDialog != null) {
				mPopupWindowDialog.showAtLocation(parent, Gravity.CENTER, 0, 0);
			}
			bottomBtn((EditText)v);
			endtime = DateUtils.getLongTime("yyyy-MM-dd HH:mm", etEndTime.getText().toString());
			break;
		default:
			break;
		}
	}
	/**
	 * Posts the scroll so it runs after the current layout pass, when measured heights are set.
	 * The offset is the inner height minus the visible height, clamped at 0: inner 1200 and scroll
	 * 800 give 400, while inner 600 gives 0.
	 */
	public static void  scrollToBottom(final View scroll, final View inner) {
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (scroll == null || inner == null) {
					return;
				}
				int offset = inner.getMeasuredHeight() - scroll.getHeight();
				if (offset < 0) {
					offset = 0;
				}
				scroll.scrollTo(0, offset);
			}
		});
	}


	/**
	 * Needs popupView already inflated. It also sets determine and cacel, which bottomBtn uses
	 * right after.
	 */
	protected void setPopupWindowDialog() {
		determine = (Button)popupView.findViewById(R.id.textview_dialog_album);
		cacel = (Button)popupView.findViewById(R.id.textview_dialog_cancel);
		mPopupWindowDialog = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow可获取焦点
		mPopupWindowDialog.setFocusable(true);
		// 更新状态
		mPopupWindowDialog.update();
		// 设置PopupWindow的背景
		mPopupWindowDialog.setBackgroundDrawable(new ColorDrawable(0x66000000));
		// 设置点击弹窗外隐藏自身
		mPopupWindowDialog.setOutsideTouchable(true);
	}

	protected void bottomBtn(final EditText view) {
		determine.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes the picker's time into the tapped field, then stores the same value in
				// millis so the next picker opens there.
				view.setText(wheelMain.getTime());
				if(view.getId() == R.id.et_screening_starttime){
					starttime = DateUtils.getLongTime("yyyy-MM-dd HH:mm", etStartTime.getText().toString());
				} else if(view.getId() == R.id.et_screening_endtime){
					endtime = DateUtils.getLongTime("yyyy-MM-dd HH:mm", etEndTime.getText().toString());
				}
				if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}
			}
		});

		cacel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Makes the four boxes a single choice: checking one clears the other three. Those
	 * setChecked(false) calls come back through this listener with isChecked false and change
	 * nothing more. Unchecking a box can leave none checked, which confirm rejects.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.ck_all_event:
			if (isChecked) {
				ck_day_event.setChecked(false);
				ck_motion_event.setChecked(false);
				io_alarm_event.setChecked(false);
			} 

			ck_all_event.setChecked(isChecked);
			break;
		case R.id.ck_day_event:
			if (isChecked) {
				ck_all_event.setChecked(false);
				ck_motion_event.setChecked(false);
				io_alarm_event.setChecked(false);
			}
			ck_day_event.setChecked(isChecked);
			break;
		case R.id.ck_motion_event:
			if (isChecked) {
				ck_all_event.setChecked(false);
				ck_day_event.setChecked(false);
				io_alarm_event.setChecked(false);
			}
			ck_motion_event.setChecked(isChecked);
			break;
		case R.id.io_alarm_event:
			if (isChecked) {
				ck_all_event.setChecked(false);
				ck_day_event.setChecked(false);
				ck_motion_event.setChecked(false);
			}
			io_alarm_event.setChecked(isChecked);
			break;
		default:
			break;
		}
	}

	/**
	 * 设备列表适配器
	 */
	private class DeviceAdapter2 extends BaseAdapter {
		private List<DeviceInfo> devices;

		public DeviceAdapter2(List<DeviceInfo> devices) {
			this.devices = devices;
		}

		@Override
		public int getCount() {
			// A null or empty list counts as 0 rows.
			return (devices != null && devices.size() > 0) ? devices.size() : 0;
		}

		public DeviceInfo getDevice(int index) {
			// Returns null for an empty list; for a non-empty list an out-of-range index throws
			// from List.get.
			return (devices != null && devices.size() > 0) ? devices.get(index) : null;
		}

		@Override
		public Object getItem(int position) {
			return getDevice(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position,View convertView, final ViewGroup parentGroup) {
			final DeviceViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_devicelist_screening, null);
				holder = new DeviceViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_device_name);
				holder.stateButton = (RadioButton) convertView.findViewById(R.id.rb_state);
				convertView.setTag(holder);
			} else {
				holder = (DeviceViewHolder) convertView.getTag();
			}
			final DeviceInfo device = getDevice(position);

			holder.nameView.setText(device.nickName);
			// Rows are recycled, so the radio state is set from selectPosition on every bind
			// rather than kept in the view.
			if(position == selectPosition){
				holder.stateButton.setChecked(true);
			} else {
				holder.stateButton.setChecked(false);
			}


			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Offline devices cannot be picked; selectPosition stays unchanged.
					if(device.offline){
						ToastUtils.showShort(mContext, mContext.getText(R.string.this_camera_offline));

						return;
					}
					// Clears the radio of the previously picked row if it is on screen. With no
					// pick (-1) or a row scrolled away, the child index is out of range and
					// getChildAt returns null.
					View prevRow = parentGroup.getChildAt(selectPosition - ((ListView) parentGroup).getFirstVisiblePosition());
					if (prevRow != null) ((RadioButton)prevRow.findViewById(R.id.rb_state)).setChecked(false);
					((RadioButton)v.findViewById(R.id.rb_state)).setChecked(true);
					selectPosition = position;
					// Rebinds the visible rows so every radio matches the new selectPosition.
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

	}

	class DeviceViewHolder {
		TextView nameView;
		RadioButton stateButton;
	}
}
