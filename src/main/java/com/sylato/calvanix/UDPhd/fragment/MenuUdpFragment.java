/*
 * Left navigation panel that swaps the content container R.id.fragment_ll between the scenario,
 * device, collection and setting screens. onCreateView inflates the layout, registers touch
 * listeners on the panel and the four menu icons, builds the gesture detector and shows the
 * scenario screen first. Each touch stores the touched view's id and forwards the event to the
 * detector. A single tap then replaces the content for that id and sets one flag, which
 * switchImage uses to highlight the matching icon. A rightward fling starting over the panel makes
 * the activity's sliding menu show its content.
 */
package com.sylato.calvanix.UDPhd.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.sylato.calvanix.R;
import com.sylato.calvanix.UDPhd.MainUdpActivity;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;

public class MenuUdpFragment extends SherlockFragment   implements
		View.OnTouchListener {

	private RelativeLayout menu_scens_control_fl;
	private RelativeLayout menu_device_control_fl;
	private RelativeLayout menu_collection_fl;
	private RelativeLayout menu_setting_fl;
	private ImageView menu_scens_control_img;
	private ImageView menu_device_control_img;
	private ImageView menu_collection_img;
	private ImageView menu_setting_img;
	private FragmentTransaction mFragmentTransaction;
	/**
	 * One-shot flags: a tap handler sets exactly one of them just before switchImage, which reads
	 * it to pick the highlighted icon and then resets all four to false.
	 */
	private boolean clickScensControl;
	private boolean clickDeviceControl;
	private boolean clickColletion;
	private boolean clickSetting;
	
	private LinearLayout content_fragment_ll;
	private ScenarioUdpControlFragment ScenarioUdpControlFragment_ll;
	private LinearLayout left_panel_ll;
	private LinearLayout fragment_ll;
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	public static MenuUdpFragment  mMenuUdpFragment;
	private Fragment mFragment = null;
	private Fragment currentFragment = null;
	private GestureDetector mGestureDetector;
	/**
	 * Id of the last view passed to onTouch; onSingleTapUp dispatches on it, because the
	 * detector's callbacks receive only the MotionEvent, not the view.
	 */
	private int currentViewId;

	public static MenuUdpFragment getInstance() {
		if (mMenuUdpFragment == null) {
			mMenuUdpFragment = new MenuUdpFragment();
		}
		return mMenuUdpFragment;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView =  inflater.inflate(
				R.layout.fragment_left_pane_udp, container,
				false);
		initView(mView);
		// The detector must exist before any touch arrives, since onTouch forwards every event to
		// it; touches can only reach these views after onCreateView returns.
		mGestureDetector = new GestureDetector(this.getActivity(), new MenuGestureListener());
		enterAttachFragment();
		return mView;
	}
	/***************************************************
	 *  
	 * 功能：显示场景控制页面并选中对应菜单图标
	 ***************************************************/

	public void enterAttachFragment() {
		ScenarioUdpControlFragment  tryMobileCenterFragment = new ScenarioUdpControlFragment();
		// 取得fragmentManager
		FragmentManager fgMng = getActivity().getSupportFragmentManager();
		// 开始一个FragmentTransaction
		FragmentTransaction fragmentTransaction = fgMng.beginTransaction();
		// replace removes whatever fragment the container holds, so showing this screen again does
		// not stack a second scenario screen on top.
		fragmentTransaction.replace(R.id.fragment_ll,
				tryMobileCenterFragment);

		// commit
		fragmentTransaction.commit();
		currentFragment = tryMobileCenterFragment;
		// Setting the flag before switchImage is what makes it highlight the scenario icon.
		clickScensControl = true;
		switchImage();
	}

	private void initView(View mView) {
		left_panel_ll = (LinearLayout) mView.findViewById(R.id.left_panel_ll);
		// The panel also reports touches, so a fling anywhere on it reaches onFling; its id
		// matches no case in onSingleTapUp, so a plain tap there changes nothing.
		left_panel_ll.setOnTouchListener(this);
		fragment_ll = (LinearLayout) mView.findViewById(R.id.fragment_ll);

		menu_scens_control_img = (ImageView) mView
				.findViewById(R.id.menu_scens_control_img);
		menu_device_control_img = (ImageView) mView
				.findViewById(R.id.menu_device_control_img);
		menu_collection_img = (ImageView) mView
				.findViewById(R.id.menu_collection_img);
		menu_setting_img = (ImageView) mView.findViewById(R.id.menu_setting_img);
		menu_scens_control_fl = (RelativeLayout) mView
				.findViewById(R.id.menu_scens_control_fl);
		menu_device_control_fl = (RelativeLayout) mView
				.findViewById(R.id.menu_device_control_fl);
		menu_collection_fl = (RelativeLayout) mView
				.findViewById(R.id.menu_collection_fl);
		menu_setting_fl = (RelativeLayout) mView
				.findViewById(R.id.menu_setting_fl);

		content_fragment_ll = (LinearLayout) mView
				.findViewById(R.id.content_fragment_ll);
		menu_scens_control_img.setOnTouchListener(this);
		menu_device_control_img.setOnTouchListener(this);
		menu_collection_img.setOnTouchListener(this);
		menu_setting_img.setOnTouchListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	
	}

	/**
	 * Checks the flags in the order scenario, device, collection, setting and applies the first
	 * one that is set: that icon gets its selected drawable, the other three their unselected one,
	 * and all flags are cleared. When no flag is set, the icons stay as they were.
	 */
	public void switchImage() {
		if (clickScensControl== true) {
			clickScensControl = false;
			clickDeviceControl = false;
			clickColletion = false;
			clickSetting = false;
			menu_scens_control_img.setImageResource(R.drawable.nav_btn_scenario_down_sel);
			menu_device_control_img.setImageResource(R.drawable.nav_btn_control_down);
			menu_collection_img.setImageResource(R.drawable.nav_btn_like_down);
			menu_setting_img.setImageResource(R.drawable.nav_btn_setting_down);
		} else if (clickDeviceControl == true) {
			clickDeviceControl = false;
			clickScensControl = false;
			clickColletion = false;
			clickSetting = false;
			menu_scens_control_img.setImageResource(R.drawable.nav_btn_scenario_down);
			menu_device_control_img.setImageResource(R.drawable.nav_btn_control_sel);
			menu_collection_img.setImageResource(R.drawable.nav_btn_like_down);
			menu_setting_img.setImageResource(R.drawable.nav_btn_setting_down);
		} else if (clickColletion == true) {
			clickColletion = false;
			clickScensControl = false;
			clickDeviceControl = false;
			clickSetting = false;
			menu_scens_control_img.setImageResource(R.drawable.nav_btn_scenario_down);
			menu_device_control_img.setImageResource(R.drawable.nav_btn_control_down);
			menu_collection_img.setImageResource(R.drawable.nav_btn_like_sel);
			menu_setting_img.setImageResource(R.drawable.nav_btn_setting_down);
		} else if (clickSetting == true) {
			clickSetting = false;
			clickScensControl = false;
			clickDeviceControl = false;
			clickColletion = false;
			menu_scens_control_img.setImageResource(R.drawable.nav_btn_scenario_down);
			menu_device_control_img.setImageResource(R.drawable.nav_btn_control_down);
			menu_collection_img.setImageResource(R.drawable.nav_btn_like_down);
			menu_setting_img.setImageResource(R.drawable.nav_btn_setting_sel);
		}
		
		
	}

	/**
	 * Switches screens by hiding the current fragment and adding or showing the new one, so
	 * instances that were already added keep their state. With purpose "doLogout", or with a null
	 * fragment and purpose "toLeft", it returns without change. Passing the current fragment again
	 * replaces it in the container.
	 */
	public void switchContent(Fragment fragment, String purpose) {
		if ("doLogout".equals(purpose) || (fragment == null && "toLeft".equals(purpose))) {
			return;
		}
		Log.i("IOTCamera", "switchContent>>>>>>>>>>>>>");
		FragmentManager fgMng = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fgMng.beginTransaction();
		// Example: with A current and B never added, A is hidden and B added; a later call with A
		// hides B and shows A again.
		if (currentFragment != fragment) {
			if (currentFragment == null) {
				fragmentTransaction.add(R.id.fragment_ll, fragment).commit();
			} else if (!fragment.isAdded()) {
				fragmentTransaction.hide(currentFragment).add(R.id.fragment_ll, fragment).commit();
			} else {
				fragmentTransaction.hide(currentFragment).show(fragment).commit();
			}
			currentFragment = fragment;
		} else {
			fragmentTransaction.replace(R.id.fragment_ll, fragment).commit();
		}
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		currentViewId = v.getId();
		return mGestureDetector.onTouchEvent(event);
	}
	
	private class MenuGestureListener extends GestureDetector.SimpleOnGestureListener {

		// Touch了不移动一直Touch down时触发
		@Override
		public void onShowPress(MotionEvent e) {
			LogHelper.i("MenuGesture", "onShowPress------");
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			LogHelper.i("MenuGesture", "onSingleTapUp-----");
			FragmentManager fgMng;
			FragmentTransaction fragmentTransaction;
			// Each case creates a new fragment and replaces the container's content, so, unlike in
			// switchContent, a screen's state is not kept between menu switches.
			switch (currentViewId) {
			case R.id.menu_scens_control_img:
				ScenarioUdpControlFragment ScenarioUdpControlFragment = new ScenarioUdpControlFragment();
				// 取得fragmentManager
				fgMng = getActivity().getSupportFragmentManager();
				// 开始一个FragmentTransaction
				fragmentTransaction = fgMng.beginTransaction();
				fragmentTransaction.replace(R.id.fragment_ll,
						ScenarioUdpControlFragment);
				// commit
				fragmentTransaction.commit();
				currentFragment = ScenarioUdpControlFragment;
				clickScensControl = true;
				switchImage();
				break;
			case R.id.menu_device_control_img:
				// The device and collection screens open only when a gateway is selected and
				// online; otherwise a toast shows the tx_welcome_nothomeload text and the content
				// and icons stay as they were.
				if(HomeUdpFragment.currentGatewayInfo != null&&HomeUdpFragment.currentGatewayInfo.isOnLine){
					DeviceUdpControlFragment DeviceUdpControlFragment_fl = new DeviceUdpControlFragment();
					// 取得fragmentManager
					fgMng = getActivity().getSupportFragmentManager();
					// 开始一个FragmentTransaction
					fragmentTransaction = fgMng.beginTransaction();
					fragmentTransaction.replace(R.id.fragment_ll,
							DeviceUdpControlFragment_fl);
					// commit
					fragmentTransaction.commit();
					currentFragment = DeviceUdpControlFragment_fl;
					clickDeviceControl = true;
					switchImage();
				}
				else{
					ToastUtils.show(
							MenuUdpFragment.this.getActivity(), 
							MenuUdpFragment.this.getActivity().getString(R.string.tx_welcome_nothomeload), 
							Toast.LENGTH_SHORT);
				}
				break;
			case R.id.menu_collection_img:
				if(HomeUdpFragment.currentGatewayInfo != null&&HomeUdpFragment.currentGatewayInfo.isOnLine){
					CollectionUdpFragment CollectionUdpFragment = new CollectionUdpFragment();
					// 取得fragmentManager
					fgMng = getActivity().getSupportFragmentManager();
					// 开始一个FragmentTransaction
					fragmentTransaction = fgMng.beginTransaction();
					fragmentTransaction.replace(R.id.fragment_ll,
							CollectionUdpFragment);
					// commit
					fragmentTransaction.commit();
					currentFragment = CollectionUdpFragment;
					clickColletion= true;
					switchImage();
				}else{
					ToastUtils.show(
							MenuUdpFragment.this.getActivity(), 
							MenuUdpFragment.this.getActivity().getString(R.string.tx_welcome_nothomeload), 
							Toast.LENGTH_SHORT);
				}
				break;
			case R.id.menu_setting_img:
				SettingUdpFragment SettingUdpFragment = new SettingUdpFragment();
				// 取得fragmentManager
				fgMng = getActivity().getSupportFragmentManager();
				// 开始一个FragmentTransaction
				fragmentTransaction = fgMng.beginTransaction();
				fragmentTransaction.replace(R.id.fragment_ll,
						SettingUdpFragment);
				// commit
				fragmentTransaction.commit();
				currentFragment = SettingUdpFragment;
				clickSetting= true;
				switchImage();
				break;
			}
			return true;
		}

		// TouchDown后一段时间后没滑动且不up时触发
		// 猛击一下或者快速move不会触发这个方法
		// 这个方法触发后 onsinleTap up 都不会再触发
		// 注意和onShowPress的区别
		@Override
		public void onLongPress(MotionEvent e) {
			Log.d("onLongPress", e.toString());
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {

			// The panel's measured width is used to accept only flings that begin over the panel.
			int leftPanel_Width = left_panel_ll.getMeasuredWidth();

			// A right fling needs more than 100 px of rightward travel and a horizontal speed
			// above 200 px/s in either direction. For example, down at x=40 and up at x=190 with
			// velocityX 500 passes, and since 40 lies inside a 300 px wide panel, the sliding menu
			// shows its content.
			if (e2.getX() - e1.getX() > 100
					&& Math.abs(velocityX) > 200) {
				// 向右滑
				Log.i("MyGesture", "Fling right");
				if (e1.getX() < leftPanel_Width) {
					((MainUdpActivity) MenuUdpFragment.this.getActivity())
							.getSlidingMenu().showContent();
				}

			}

			return false;
		}

		// touch down时触发
		@Override
		public boolean onDown(MotionEvent e) {
			LogHelper.i("MenuGesture", "x1:"+e.getX()+";y1:"+e.getY());
			// Returning true here makes the detector, and so onTouch, report the down event as
			// handled, and the view then keeps sending the rest of the gesture. With false, the
			// later move and up events would not arrive, so no taps or flings would be recognised.
			return true;
		}

	}

	

}
