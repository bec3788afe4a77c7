/*
 * Shows a left navigation menu of four image entries and swaps the matching page fragment into the
 * fragment_ll container. Touches on the panel and on each image go to onTouch, which records the
 * touched view's id and passes the event to one shared GestureDetector. Its listener acts on a
 * single tap according to that id, and a rightward fling starting inside the panel tells the
 * sliding menu to show content. Choosing an entry replaces the container's fragment, sets one
 * click flag and calls switchImage, which turns that flag into highlighted icons and clears every
 * flag. The device-control page opens only when HomeP2PFragment holds a current gateway that is
 * online; otherwise a toast is shown.
 */
package com.sylato.calvanix.p2phd.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.sylato.calvanix.p2phd.MainP2PActivity;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;

public class MenuP2PFragment extends SherlockFragment implements
		View.OnClickListener,View.OnTouchListener {
	private ScenarioP2PControlFragment ScenarioP2PControlFragment_ll;
	private LinearLayout fragment_ll, left_panel_ll;
	private RelativeLayout menu_scens_control_fl,menu_device_control_fl,menu_collection_fl,menu_setting_fl;
	private ImageView menu_scens_control_img,menu_device_control_img,menu_collection_img,menu_setting_img;
	private LinearLayout content_fragment_ll;
	private Fragment mFragment = null;
	/**
	 * One-shot selector: a caller sets exactly one flag to true right before switchImage, which
	 * reads it and resets all four to false.
	 */
	private boolean clickScensControl,clickDeviceControl,clickColletion,clickSetting;
	private FragmentTransaction mFragmentTransaction;
	
	/**
	 * Last fragment shown by switchContent, so a later call can hide it; the replace-based menu
	 * paths never update it.
	 */
	private Fragment currentFragment = null;
	/**
	 * Id of the view last touched, written by onTouch before the event reaches the detector, so
	 * onSingleTapUp knows which image was tapped; a tap on left_panel_ll itself leaves an id that
	 * matches no case.
	 */
	private int currentViewId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_left_pane_udp,
				container, false);
		initView(view);
		
		
		// onTouch uses the detector without a null check, so it is built here, before the view is
		// returned and can receive touches.
		mGestureDetector = new GestureDetector(getActivity(),
				new MenuGestureListener());
		// Scenario control is the default page: each time the view is created it is placed in the
		// container and its icon is highlighted.
		ScenarioP2PControlFragment fragment = new ScenarioP2PControlFragment();
		getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_ll, fragment).commit();
		clickScensControl = true;
		switchImage();
		return view;
	}
	
	private void initView(View view) {
		left_panel_ll = (LinearLayout) view.findViewById(R.id.left_panel_ll);
		// Registering the panel lets a horizontal fling anywhere on it reach onFling, not only
		// flings that start on an icon.
		left_panel_ll.setOnTouchListener(this);
		
		fragment_ll = (LinearLayout) view.findViewById(R.id.fragment_ll);

		menu_scens_control_img = (ImageView) view.findViewById(R.id.menu_scens_control_img);
		menu_device_control_img = (ImageView) view.findViewById(R.id.menu_device_control_img);
		menu_collection_img = (ImageView) view.findViewById(R.id.menu_collection_img);
		menu_setting_img = (ImageView) view.findViewById(R.id.menu_setting_img);
		
		menu_scens_control_fl= (RelativeLayout) view.findViewById(R.id.menu_scens_control_fl);
		menu_device_control_fl= (RelativeLayout) view.findViewById(R.id.menu_device_control_fl);
		menu_collection_fl= (RelativeLayout) view.findViewById(R.id.menu_collection_fl);
		menu_setting_fl= (RelativeLayout) view.findViewById(R.id.menu_setting_fl);
		
		content_fragment_ll= (LinearLayout) view.findViewById(R.id.content_fragment_ll);

		// The images get touch listeners, not click listeners, so taps become actions through the
		// gesture listener's onSingleTapUp.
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
	 * Performs the same per-entry actions as MenuGestureListener.onSingleTapUp, chosen by the
	 * clicked view's id.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.menu_scens_control_img:
			ScenarioP2PControlFragment ScenarioP2PControlFragment = new ScenarioP2PControlFragment();
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.fragment_ll, ScenarioP2PControlFragment)
					.commit();
			clickScensControl=true;
			switchImage();
			break;
		case R.id.menu_device_control_img:
			// Both checks are needed: without a current gateway the field test would throw, and an
			// offline gateway shows the toast instead of opening the page.
			if(HomeP2PFragment.currentGatewayInfo!=null&& HomeP2PFragment.currentGatewayInfo.online)
			{
				DeviceP2PControlFragment DeviceP2PControlFragment = new DeviceP2PControlFragment();
				getActivity()
						.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.fragment_ll, DeviceP2PControlFragment)
						.commit();
				clickDeviceControl=true;
				switchImage();
			}else{
				ToastUtils.show(getActivity(), getActivity().getString(R.string.tx_welcome_nothomeload),
						Toast.LENGTH_SHORT);
			}
			break;
		case R.id.menu_collection_img:
			
			CollectionP2PFragment CollectionP2PFragment = new CollectionP2PFragment();
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.fragment_ll, CollectionP2PFragment)
					.commit();
			clickColletion=true;
			switchImage();
			break;
		case R.id.menu_setting_img:
			SettingP2PFragment SettingP2PFragment = new SettingP2PFragment();
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_ll, SettingP2PFragment).commit();
			
			clickSetting=true;
			switchImage();
			break;

		default:
			break;
		}
	}
	
	
	
	/**
	 * Checks the flags in the order scenario, device, collection, setting, so only the first set
	 * flag takes effect. It gives that icon its selected drawable and the other three their
	 * unselected ones, then clears all flags. If no flag is set, no icon changes.
	 */
	public void switchImage(){
		if(clickScensControl){
			clickScensControl=false;
			clickDeviceControl=false;
			clickColletion=false;
			clickSetting=false;
			menu_scens_control_img.setImageResource(R.drawable.nav_btn_scenario_down_sel);
			menu_device_control_img.setImageResource(R.drawable.nav_btn_control_down);
			menu_collection_img.setImageResource(R.drawable.nav_btn_like_down);
			menu_setting_img.setImageResource(R.drawable.nav_btn_setting_down);
		}else if(clickDeviceControl){
			clickDeviceControl=false;
			clickScensControl=false;
			clickColletion=false;
			clickSetting=false;
			menu_scens_control_img.setImageResource(R.drawable.nav_btn_scenario_down);
			menu_device_control_img.setImageResource(R.drawable.nav_btn_control_sel);
			menu_collection_img.setImageResource(R.drawable.nav_btn_like_down);
			menu_setting_img.setImageResource(R.drawable.nav_btn_setting_down);
		}else if(clickColletion){
			clickColletion=false;
			clickScensControl=false;
			clickDeviceControl=false;
			clickSetting=false;
			menu_scens_control_img.setImageResource(R.drawable.nav_btn_scenario_down);
			menu_device_control_img.setImageResource(R.drawable.nav_btn_control_down);
			menu_collection_img.setImageResource(R.drawable.nav_btn_like_sel);
			menu_setting_img.setImageResource(R.drawable.nav_btn_setting_down);
			
		}else if(clickSetting){
			clickSetting=false;
			clickScensControl=false;
			clickDeviceControl=false;
			clickColletion=false;
			menu_scens_control_img.setImageResource(R.drawable.nav_btn_scenario_down);
			menu_device_control_img.setImageResource(R.drawable.nav_btn_control_down);
			menu_collection_img.setImageResource(R.drawable.nav_btn_like_down);
			menu_setting_img.setImageResource(R.drawable.nav_btn_setting_sel);
		}
	}

	/**
	 * 切换fragment，当tag为doLogout，或tag为toLeft且fragment为空时不做处理
	 * 
	 * @param fragment
	 * @param tag
	 */
	public void switchContent(Fragment fragment, String tag) {
		if (("doLogout".equals(tag)) || ("toLeft".equals(tag) && fragment == null))
			return;
		Log.i("IOTCamera", "switchContent>>>>>>>>>>>>>");
		FragmentTransaction fragmentTransaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		// On the first call the fragment is simply added. A new fragment not yet added is added
		// while the current one is hidden, and an already added one is shown again. For example,
		// going A to B to A hides A and adds B, then hides B and shows A, so A is never recreated.
		if (this.currentFragment != fragment) {
			if (this.currentFragment == null) {
				fragmentTransaction.add(R.id.fragment_ll, fragment)
						.commit();
			} else {
				if (!fragment.isAdded())
					fragmentTransaction
							.hide(this.currentFragment)
							.add(R.id.fragment_ll, fragment).commit();
				else {
					fragmentTransaction.hide(this.currentFragment)
							.show(fragment).commit();
				}
			}
			this.currentFragment = fragment;
		} else {
			// Passing the current fragment again replaces the container contents with it, which
			// removes any hidden fragments still held there.
			fragmentTransaction.replace(R.id.fragment_ll, fragment)
					.commit();
		}
		
		}

	/**
	 * Only single taps and flings drive navigation; onShowPress, onLongPress and onDown just log.
	 */
	private class MenuGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			
				LogHelper.i("menuTrace", "onSingleTapUp-----");
		
		// currentViewId was set by onTouch for this same gesture, so the tap is matched to the
		// image it started on.
		switch (currentViewId) {

			
		case R.id.menu_scens_control_img:
			ScenarioP2PControlFragment ScenarioP2PControlFragment = new ScenarioP2PControlFragment();
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.fragment_ll, ScenarioP2PControlFragment)
					.commit();
			clickScensControl=true;
			switchImage();
			break;
			
		case R.id.menu_device_control_img:
			if(HomeP2PFragment.currentGatewayInfo!=null&& HomeP2PFragment.currentGatewayInfo.online)
			{
				DeviceP2PControlFragment DeviceP2PControlFragment = new DeviceP2PControlFragment();
				getActivity()
						.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.fragment_ll, DeviceP2PControlFragment)
						.commit();
				clickDeviceControl=true;
				switchImage();
			}else{
				ToastUtils.show(getActivity(), getActivity().getString(R.string.tx_welcome_nothomeload),
						Toast.LENGTH_SHORT);
			}
			break;
			
		case R.id.menu_collection_img:
			
			CollectionP2PFragment CollectionP2PFragment = new CollectionP2PFragment();
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.fragment_ll, CollectionP2PFragment)
					.commit();
			clickColletion=true;
			switchImage();
			break;
			
		case R.id.menu_setting_img:
			SettingP2PFragment SettingP2PFragment = new SettingP2PFragment();
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_ll, SettingP2PFragment).commit();
			clickSetting=true;
			switchImage();
			break;

		default:
			break;
		}
			
			
			// Returning true marks the tap as consumed, even when the id matched no entry.
			return true;
		}

		@Override
		public void onShowPress(MotionEvent event) {
			
				LogHelper.i("menuTrace", "onShowPress------");
		
		}

		@Override
		public void onLongPress(MotionEvent e) {

			Log.d("onLongPress", e.toString());
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			
			// Panel width bounds where a fling may start: its first touch must lie left of this x
			// to count.
			int measuredWidth = left_panel_ll.getMeasuredWidth();

			// e1：第1个ACTION_DOWN MotionEvent
			// e2：最后一个ACTION_MOVE MotionEvent
			// velocityX：X轴上的移动速度，像素/秒
			// velocityY：Y轴上的移动速度，像素/秒

			float x1 = e2.getX() - e1.getX();

			final float FLING_MIN_DISTANCE = 100.0f;

			// Example: a fling from x=40 to x=190 at velocityX 500 gives x1=150, which is over 100
			// with speed over 200, so with a 300 px panel the content is shown. A leftward fling
			// gives a negative x1 and is ignored.
			if (x1 > FLING_MIN_DISTANCE && Math.abs(velocityX) > 200) {
				Log.i("MyGesture", "Fling right");
				if (e1.getX() < measuredWidth) {
					((MainP2PActivity) getActivity()).getSlidingMenu()
							.showContent();
				}

			}

			// Always returns false, so the fling is not reported as consumed.
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			
				LogHelper.i("menuTrace", "x1:" + e.getX() + ";y1:" + e.getY());
			// Returning true on the down event keeps the detector tracking the gesture, so it can
			// later report onSingleTapUp or onFling.
			return true;
		}

	}
	private GestureDetector mGestureDetector;
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		
		currentViewId = v.getId();
		// The detector's result goes back to the view; because onDown returns true, the view keeps
		// receiving the MOVE and UP events of this gesture.
		return mGestureDetector.onTouchEvent(event);
		
	}
	
}
