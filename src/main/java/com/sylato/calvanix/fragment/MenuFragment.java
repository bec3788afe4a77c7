/*
 * Builds a left-hand menu of seven tiles, each of which opens its own screen when tapped.
 * onCreateView picks a tablet or phone layout and works out a scale factor by comparing the
 * display with a 720-pixel reference. onResume then uses that factor to size every tile. onClick
 * checks some tiles against the current gateway: it must be present and online, and some tiles
 * also need admin rights or the default gateway, with a short toast for each failed check. A
 * shared isViolence flag is set on each launch and cleared in onResume, and the selected menu ID
 * and static tag hold the last menu selection.
 */
package com.sylato.calvanix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.CalvaNixApplication;
import com.actionbarsherlock.app.SherlockFragment;
import com.bravinix.DataCenterManager;
import com.sylato.calvanix.DeviceManagementActivity;
import com.sylato.calvanix.DeviceSynActivity;
import com.sylato.calvanix.MainActivity;
import com.sylato.calvanix.PasswordManagementActivity;
import com.sylato.calvanix.PhotoGridActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.RoomManagementActivity;
import com.sylato.calvanix.SystemSetupActivity;
import com.sylato.calvanix.UserManagementActivity;
import com.sylato.calvanix.util.ActivityHelper;
import com.sylato.calvanix.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class MenuFragment extends SherlockFragment implements View.OnClickListener {
	/**
	 * Menu IDs stored by switchToFragment; only MENU_PHOTO, MENU_MY_CAMERA, MENU_EVENT and
	 * MENU_MORE are mapped to a tag there.
	 */
	private static final int MENU_PHOTO = 3;
     private static final int MENU_MY_CAMERA = 0;
    	
    private static final int MENU_MORE = 6;
    private static final int MENU_EVENT = 7;
	private static final int MENU_APPSETTINGS = 8;
	private static final int MENU_CAMERA_SETTINGS = 11;
	private static final int MENU_CAMERA_ADD = 12;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Display size divided by 720, using height on large screens and width otherwise. It is set in
	 * onCreateView and read in onResume, so onResume depends on the view having been created
	 * first; a 1080-pixel-wide phone gives 1.5.
	 */
	private double num;
	/**
	 * params is used for non-Chinese locales and params2 for the Chinese locale; the one in use is
	 * rebuilt on every onResume.
	 */
	private LinearLayout.LayoutParams params,params2;

	/**
	 * Static, so it is shared by every instance; it stays null until switchToFragment assigns a
	 * menu name.
	 */
	public static String tag=null;
	/**
	 * Starts at MENU_MY_CAMERA, so calling switchToLastFragment before any selection sets tag to
	 * "private".
	 */
	private int mSelectedMenuId = MENU_MY_CAMERA;
	private ActivityHelper mHelper;
	private FrameLayout home_system_setting_fl, home_user_management_fl,
	home_room_management_fl,home_device_management_fl,home_password_management_fl,home_album_fl,home_device_syn_fl;
    public boolean isViolence;
	/**
	 * Base name of an image file at the external storage root, looked up as <root>/admin.jpg in
	 * onCreateView and onActivityResult.
	 */
	String userIcon = "admin";

	int isby = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		// Large screens get the HD layout and a fixed landscape orientation; phones keep whatever
		// orientation the activity already has.
		if(CalvaNixApplication.isLargeScreen){//平板电脑
			view = inflater.inflate(R.layout.fragment_left_pane_hd,
					container, false);
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{//手机
			view = inflater.inflate(R.layout.fragment_left_pane,
					container, false);
		}
		
	    // Width and height are raw pixels of the default display, read each time the view is
	    // created.
	    WindowManager wm = getActivity().getWindowManager();
		Display display = wm.getDefaultDisplay();
		/*屏幕的宽度*/
		screenWidth = display.getWidth();
		screenHeight=display.getHeight();
		/*屏幕适配比例*/
		if(CalvaNixApplication.isLargeScreen){
			// For example, a display 800 pixels high gives num = 800 / 720 ≈ 1.11.
			num = (double) screenHeight / 720;
		}else{
			num = (double) screenWidth / 720;
		}
		// Created once per fragment instance; recreating the view keeps the existing helper.
		if (mHelper == null) {
			mHelper = new ActivityHelper(getActivity());
		}
		if (userIcon != null) {
			String filename = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + userIcon + ".jpg";
			File file = new File(filename);
			if (file.exists()) {

			}
		}

		// Each tile is found in the inflated view and routed to this fragment's onClick, so both
		// layouts must contain all seven IDs or setOnClickListener throws a NullPointerException.
		home_system_setting_fl = (FrameLayout) view
				.findViewById(R.id.home_system_setting_fl);
		home_system_setting_fl.setOnClickListener(this);
		home_user_management_fl = (FrameLayout) view
				.findViewById(R.id.home_user_management_fl);
		home_user_management_fl.setOnClickListener(this);
		home_room_management_fl = (FrameLayout) view
				.findViewById(R.id.home_room_management_fl);
		home_room_management_fl.setOnClickListener(this);
		home_device_management_fl = (FrameLayout) view
				.findViewById(R.id.home_device_management_fl);
		home_device_management_fl.setOnClickListener(this);
		home_password_management_fl = (FrameLayout) view
				.findViewById(R.id.home_password_management_fl);
		home_password_management_fl.setOnClickListener(this);
		home_album_fl = (FrameLayout) view
				.findViewById(R.id.home_album_fl);
		home_album_fl.setOnClickListener(this);
		home_device_syn_fl=(FrameLayout) view
				.findViewById(R.id.home_device_syn_fl);
		home_device_syn_fl.setOnClickListener(this);
		return view;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Returns the currently selected menu ID, which is one of the MENU_ values.
	 */
	public int getmSelectedMenuId() {
		return mSelectedMenuId;
	}

	/**
	 * Accepts any int without a range check; IDs with no case in switchToFragment still get stored
	 * here.
	 */
	public void setmSelectedMenuId(int mSelectedMenuId) {
		this.mSelectedMenuId = mSelectedMenuId;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("dr","onResume=====================");
		// Coming back to the menu allows the tiles to open screens again.
		isViolence = false;

		// In the Chinese locale only the height is scaled and the width wraps content; a phone
		// with num 1.5 gets tiles 180 pixels high.
		if (CalvaNixApplication.isChineseLocale()) {
			if(CalvaNixApplication.isLargeScreen){
				params2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, (int) (100 * num));
			}else{
				params2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, (int) (120 * num));
			}

			home_system_setting_fl.setLayoutParams(params2);
			home_user_management_fl.setLayoutParams(params2);
			home_room_management_fl.setLayoutParams(params2);
			home_device_management_fl.setLayoutParams(params2);
			home_password_management_fl.setLayoutParams(params2);
			home_album_fl.setLayoutParams(params2);
			home_device_syn_fl.setLayoutParams(params2);

		} else {
			// Below the 720 reference, 60 pixels are added to the width, so width shrinks less
			// than height. A phone with num 0.5 gets 370 × 0.5 + 60 = 245 wide and 135 × 0.5 = 67
			// high after truncation.
			if(num<1){
				if(CalvaNixApplication.isLargeScreen){
					params = new LinearLayout.LayoutParams(
							(int) (370 * num) + 60, (int) (110 * num));

				}else{
					params = new LinearLayout.LayoutParams(
							(int) (370 * num) + 60, (int) (135 * num));

				}
			}else{
				// At num 1 or more both sides scale directly; a phone with num 1.5 gets 555 × 202.
				if(CalvaNixApplication.isLargeScreen){

					params = new LinearLayout.LayoutParams(
							(int) (370 * num),(int) (110 * num));
				}else{
					params = new LinearLayout.LayoutParams(
							(int) (370 * num),(int) (135 * num));
				}
			}
			// One LayoutParams object is shared by all seven tiles, so changing its fields would
			// resize every tile at once.
			home_system_setting_fl.setLayoutParams(params);
			home_user_management_fl.setLayoutParams(params);
			home_room_management_fl.setLayoutParams(params);
			home_device_management_fl.setLayoutParams(params);
			home_password_management_fl.setLayoutParams(params);
			home_album_fl.setLayoutParams(params);
			home_device_syn_fl.setLayoutParams(params);
		}


	}

	/**
	 * Stores menuId and maps it to tag; an ID with no case, such as MENU_APPSETTINGS, still
	 * updates mSelectedMenuId but leaves tag at its previous value.
	 */
	private void switchToFragment(int menuId) {
		Fragment fragment = null;

		setmSelectedMenuId(menuId);
		switch (menuId) {
		case MENU_PHOTO:

			tag = "photo";
			break;
		case MENU_MY_CAMERA:
			tag = "private";
			break;

	
		case MENU_EVENT:

			tag = "event";
			break;
	

		case MENU_MORE:

			tag = "doLogout";
			break;
		}

		// No menu entry creates a fragment, so nothing is switched here
		if (fragment != null) {
			switchFragment(fragment, tag);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Log.i("menu", "requestCode:" + requestCode + ",resultCode:"
				+ resultCode);

		// Only request code 1 returning cancelled is handled; if the icon file is then missing,
		// message 1 is posted to the handler.
		if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
			String filename = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + userIcon + ".jpg";
			File file = new File(filename);
			if (file.exists()) {

			} else {
				handler.sendEmptyMessage(1);
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Re-runs the mapping for the stored menu ID, so tag is refreshed from mSelectedMenuId.
	 */
	public void switchToLastFragment() {
		switchToFragment(mSelectedMenuId);

	}

	private void resetView(View left_pane_view) {
	}

	private void switchFragment(Fragment fragment, String tagName) {
		// Returns early when the fragment is detached or hosted by any activity other than
		// MainActivity.
		if (getActivity() == null)
			return;

		if (!(getActivity() instanceof MainActivity)) {
			return;
		}

		MainActivity tws = (MainActivity) getActivity();
	}

	private void refreshView(View left_pane_view) {

	}

	/**
	 * Decodes the image at a file path. It returns null after printing the stack trace when the
	 * file cannot be opened; otherwise it returns whatever BitmapFactory produces, which is null
	 * for data it cannot decode.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);

			bitmap = BitmapFactory.decodeStream(fis);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * setBackgroundResource can replace a view's padding with the drawable's own, so the four
	 * values are saved first and restored afterwards; a null view is ignored.
	 */
	private void setBackgroundResourceKeepPadding(View view,
			int background_view) {
		if (view != null) {
			int left = view.getPaddingLeft();
			int right = view.getPaddingRight();
			int top = view.getPaddingTop();
			int bottom = view.getPaddingBottom();
			view.setBackgroundResource(background_view);
			view.setPadding(left, top, right, bottom);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the tapped view's ID; any ID not listed falls through to the default
		// no-op.
		switch (v.getId()) {


		case R.id.home_system_setting_fl:
            // isViolence guards against a second tap opening the same screen twice; onResume clears
            // it.
            if(!isViolence){
            	startActivity(new Intent(getActivity(), SystemSetupActivity.class));
            	isViolence=true;
            }
			
			
			break;

		// Album, system setup and device sync open without any gateway check.
		case R.id.home_album_fl:
			
			
			if(!isViolence) {
            	startActivity(new Intent(getActivity(), PhotoGridActivity.class));
            	isViolence = true;
            }
			break;
		// User management checks, in order, that a gateway is present and online, that the user is
		// admin and that it is the default gateway. A missing or offline gateway is reported
		// before lack of admin rights.
		case R.id.home_user_management_fl:
			if(DataCenterManager.currentGatewayInfo!=null&&!DataCenterManager.currentGatewayInfo.offline){
				if(DataCenterManager.currentGatewayInfo.isAdmin){
					if(DataCenterManager.currentGatewayInfo.isDefaultIsGateway()){
						if(!isViolence){
							startActivity(new Intent(getActivity(), UserManagementActivity.class));
							isViolence = true;
						}
					}else{
						ToastUtils.showShort(getActivity(), R.string.please_loginoradd_real_netgate);
					}

				}else{
					ToastUtils.showShort(getActivity(),R.string.no_manager_tip);
				}

			}else{
				ToastUtils.showShort(getActivity(), R.string.please_loginoradd_netgate);
			}

			break;
		// Room management skips the admin check, so any user on an online default gateway can open
		// it.
		case R.id.home_room_management_fl:
			if(DataCenterManager.currentGatewayInfo!=null&&!DataCenterManager.currentGatewayInfo.offline){
				if(DataCenterManager.currentGatewayInfo.isDefaultIsGateway()){
					if(!isViolence){
						startActivity(new Intent(getActivity(),
								RoomManagementActivity.class));
						isViolence = true;
					}
				}else{
					ToastUtils.showShort(getActivity(), R.string.please_loginoradd_real_netgate);
				}

			}else{
				ToastUtils.showShort(getActivity(), R.string.please_loginoradd_netgate);
			}

			break;
		// Uses the same three checks, in the same order, as user management.
		case R.id.home_device_management_fl:
			if(DataCenterManager.currentGatewayInfo!=null&&!DataCenterManager.currentGatewayInfo.offline){
				if(DataCenterManager.currentGatewayInfo.isAdmin){
					if(DataCenterManager.currentGatewayInfo.isDefaultIsGateway()){
						if(!isViolence){
							startActivity(new Intent(getActivity(),
									DeviceManagementActivity.class));
							isViolence = true;
						}
					}else{
						ToastUtils.showShort(getActivity(), R.string.please_loginoradd_real_netgate);
					}

				}else{
					ToastUtils.showShort(getActivity(),R.string.no_manager_tip);
				}

			}else{
				ToastUtils.showShort(getActivity(), R.string.please_loginoradd_netgate);
			}

			break;
		// Password management needs an online gateway and admin rights but not the default
		// gateway; after launching it also calls hideMenu.
		case R.id.home_password_management_fl:
			if(DataCenterManager.currentGatewayInfo!=null&&!DataCenterManager.currentGatewayInfo.offline){
				if(DataCenterManager.currentGatewayInfo.isAdmin){
					if(!isViolence){
						startActivity(new Intent(getActivity(), PasswordManagementActivity.class));
						isViolence = true;
						hideMenu();
					}
				}else{
					ToastUtils.showShort(getActivity(),R.string.no_manager_tip);

				}

			}else{
				ToastUtils.showShort(getActivity(), R.string.please_loginoradd_netgate);
			}

			break;
		case R.id.home_device_syn_fl:
			if(!isViolence) {
            	startActivity(new Intent(getActivity(), DeviceSynActivity.class));
            	isViolence = true;
            }
			break;


		default:
			break;
		}

	}
	/**
	 * Asks MainActivity to show its right panel; does nothing when detached or hosted elsewhere.
	 */
	private void hideMenu(){
		if (getActivity() == null)
			return;
		if (getActivity() instanceof MainActivity) {
			((MainActivity)getActivity()).showRightPanl();
		}
	}
}
