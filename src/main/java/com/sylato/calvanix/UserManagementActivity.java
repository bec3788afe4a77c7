/*
 * Shows the users of the current gateway: a manager header, then online, disabled and offline
 * lists, each row with a swipe menu to authorize, force offline, enable or delete. initData clears
 * the lists, shows a progress bar and asks ChannelManagement for the user list. The UserListener
 * registered in setCallBack posts each reported user to mHandler as message 995, which appends it
 * to userAllList. A final load-over report posts 996, and fillData then sorts the users into the
 * three groups and binds them. isThisPage, set in onResume and cleared in onStop, gates every
 * listener callback, and on large screens all setup waits until the device is in landscape.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.manager.PowerStateManager;
import com.calvanix.bean.SmartHomeUserInfo;
import com.calvanix.bean.CallbackDispatcher;
import com.calvanix.bean.tempUser;
import com.calvanix.callback.ValueListener;
import com.calvanix.callback.UserListener;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.util.ColorUtil;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.util.dpUtils;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.SlidingMenu;
import com.sylato.calvanix.view.SlidingMenuCreator;
import com.sylato.calvanix.view.SlidingMenuItem;
import com.sylato.calvanix.view.SlidingMenuListView.OnMenuItemClickListener;
import com.sylato.calvanix.view.SlidingMenuScrollViewInList;
import com.sylato.calvanix.view.UserManagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no model of its own: every list is rebuilt from gateway callbacks on each resume, refresh
 * tap or power-state report.
 */
public class UserManagementActivity extends BaseActivity implements OnClickListener {

	private ImageView left_iv;
	/**
	 * Found by the current gateway UID in onCreate. Its versionData decides whether the online and
	 * offline swipe menus carry an authorize item, so it must be non-null before any menu is built
	 * or clicked.
	 */
	private Camera mMyCamera;

	private UserManagerAdapter mUserOnlineUserManagerAdapter;
	private UserManagerAdapter mUserOfflineUserManagerAdapter;
	private UserManagerAdapter mUserUnenableUserManagerAdapter;
	private LinearLayout manager_info_ll;
	private TextView manager_name_tv;
	private TextView manager_login_num_tv;
	private LinearLayout online_user_info_ll;
	private SlidingMenuScrollViewInList online_user_lv;
	private LinearLayout offline_user_info_ll;
	private SlidingMenuScrollViewInList offline_user_lv;
	private LinearLayout un_enable_user_info_ll;
	private SlidingMenuScrollViewInList un_enable_user_lv;
	/**
	 * Raw users in arrival order, filled only by handler message 995. The other three lists are
	 * derived from it in fillData, and the swipe click listeners index them by row position, so
	 * each one must be the list its adapter shows.
	 */
	private List<SmartHomeUserInfo> userAllList = new ArrayList<SmartHomeUserInfo>();
	private List<SmartHomeUserInfo> userOnlineList = new ArrayList<SmartHomeUserInfo>();
	private List<SmartHomeUserInfo> userUnenableList = new ArrayList<SmartHomeUserInfo>();
	private List<SmartHomeUserInfo> userOfflineList = new ArrayList<SmartHomeUserInfo>();

	/**
	 * Set true when the gateway reports the list complete.
	 */
	private boolean isGetUserSuccess = false;

	/**
	 * Cleared in onStop and set again on resume or setup, so callbacks arriving while another
	 * screen is in front are dropped.
	 */
	private boolean isThisPage = true;
	private ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	private CallbackDispatcher mUserInfoCallbackManager = CallbackDispatcher.getInstance();
	/**
	 * Progress bar shown during a reload and dismissed in fillData. showDelDialog declares a local
	 * Dialog with the same name, which hides this field inside that method.
	 */
	MyProgressBar dialog = null;

	private ImageView rightIco;

	/**
	 * Trimmed name typed in the new-user dialog, later passed to NewUserInvitationActivity by
	 * onUserDeleted.
	 */
	private String gatewayNewName;
	/**
	 * New-user name dialog. It stays alive after a touch outside so it can be shown again, and is
	 * set to null on cancel or after the invitation screen opens.
	 */
	Dialog mAlertDialog;
	/**
	 * True once initView has run on a large screen. It makes onResume skip loading and
	 * onConfigurationChanged skip repeating the setup.
	 */
	private boolean hasSetUpAllView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the inflated layout picks it up.
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		setContentView(R.layout.activity_user_management);
		// currentGatewayInfo is dereferenced here without the null check that initData makes, so a
		// gateway must already be selected when this screen opens.
		mMyCamera = mChannelManagement.getexistCamera(DataCenterManager.currentGatewayInfo.UID);
		// On large screens the layout is locked to landscape. With a gravity sensor, not yet
		// landscape, view setup is left to onConfigurationChanged, which runs it once under
		// hasSetUpAllView.
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (MainActivity.IS_HAVE_GRAVITY_SENSOR && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				return;
			}
			// Setup happens right here, so the later configuration-change path must not run
			// initView a second time.
			hasSetUpAllView = true;
		}
		initView();

	}

	/**
	 * Every lookup here needs the content view already set. It also creates the progress bar that
	 * initData reads, so initData must never run before this method.
	 */
	private void initView() {

		left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.new_user_ll).setOnClickListener(this);
		manager_info_ll = (LinearLayout) findViewById(R.id.manager_info_ll);
		manager_name_tv = ((TextView) findViewById(R.id.manager_name_tv));
		manager_login_num_tv = ((TextView) findViewById(R.id.manager_login_num_tv));

		((TextView) findViewById(R.id.title)).setText(getString(R.string.home_user_management));
		rightIco = (ImageView) findViewById(R.id.right_image2);
		rightIco.setImageResource(R.drawable.selector_search_lan_img);
		rightIco.setVisibility(View.VISIBLE);
		rightIco.setOnClickListener(this);

		dialog = new MyProgressBar(UserManagementActivity.this);

		initOnlineView();

		initUnenableView();

		initOfflineView();
		RelativeLayout root_rl = (RelativeLayout) findViewById(R.id.user_list_root);
		// When the version suffix equals "25", the standard header is hidden and the alternate
		// header, its bottom bar and a back link are shown in its place; otherwise the reverse is
		// done.
		if (CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
			root_rl.setBackgroundResource(R.drawable.bg);
			findViewById(R.id.head_ll).setVisibility(View.GONE);

			TextView eyedot_gateway_name_tv = (TextView) findViewById(R.id.eyedothead_gateway_name_tv);
			ImageView red_point_iv = (ImageView) findViewById(R.id.message_noread_reddot_img);
			eyedot_gateway_name_tv.setText(DataCenterManager.getInstance().getGatewayName());
			findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);

			setViewState(eyedot_gateway_name_tv, red_point_iv);

			findViewById(R.id.eyedothead_setting_img).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The three alternate-header buttons open MainEyedotAppActivity with
					// START_ACTIVITY set to 1, 2 or 4. Together with overridePendingTransition(0,
					// 0), this opens the screen with no transition animation.
					Intent intent = new Intent(UserManagementActivity.this, MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 1);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			findViewById(R.id.eyedothead_info_img).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UserManagementActivity.this, MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 2);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UserManagementActivity.this, MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 4);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			findViewById(R.id.newer_next_step_tv).setVisibility(View.GONE);
			// The next-step button is hidden and the content is dimmed, leaving only the back link
			// to close this screen.
			findViewById(R.id.contentview_ll).setBackgroundColor(getResources().getColor(R.color.newer_bg_forty_percent_black));
			findViewById(R.id.newer_back_tv).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					UserManagementActivity.this.finish();
				}
			});
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.VISIBLE);
		} else {
			root_rl.setBackgroundColor(getResources().getColor(R.color.white));
			findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
			findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A large screen that is not yet set up does nothing here; loading and callback
		// registration then happen in onConfigurationChanged. Otherwise the list is reloaded on
		// every return, for example after AuthorizeRoomActivity closes.
		if (CalvaNixApplication.isLargeScreen && !hasSetUpAllView) {

		} else {
			isThisPage = true;
			setCallBack();
			initData();
		}
	}

	@Override
	protected void onPause() {
		// Dropping the power-state callback stops it from starting reloads while paused. The user
		// listener stays registered, but isThisPage filters it once onStop has run.
		PowerStateManager.getInstance().setCallback(null);
		super.onPause();
	}

	@Override
	protected void onStop() {
		isThisPage = false;
		super.onStop();

	}

	/**
	 * The order of the menu items fixes the click index. With versionData 5 or higher, 0 is
	 * authorize, 1 is offline and 2 is delete. Below 5 there is no authorize item, so 0 is offline
	 * and 1 is delete. The switch in the click listener below mirrors both layouts.
	 */
	private void initOnlineView() {

		online_user_info_ll = (LinearLayout) findViewById(R.id.online_user_info_ll);
		online_user_lv = (SlidingMenuScrollViewInList) findViewById(R.id.online_user_lv);
		mUserOnlineUserManagerAdapter = new UserManagerAdapter(this);
		online_user_lv.setDividerHeight(0);
		online_user_lv.setAdapter(mUserOnlineUserManagerAdapter);
		SlidingMenuCreator creator = new SlidingMenuCreator() {

			@Override
			public void create(SlidingMenu menu) {
				// Read each time a menu is created, so the item set follows the camera's current
				// versionData.
				if (mMyCamera.versionData >= 5) {
					SlidingMenuItem menuItem = new SlidingMenuItem(getApplicationContext());
					menuItem.setBackground(new ColorDrawable(Color.rgb(54, 167, 238)));// 0x36 0xa7 0xee
					menuItem.setWidth(dpUtils.dp2px(UserManagementActivity.this, 70));
					menuItem.setTitle(R.string.action_authorization);
					menuItem.setTitleSize(15);
					menuItem.setTitleColor(Color.WHITE);
					// Each menu item's height is chosen by isLargeScreen: 46 dp on normal screens
					// and 66 dp on large ones. The width is always 70 dp.
					if (!CalvaNixApplication.isLargeScreen) {
						menuItem.setHeight(dpUtils.dp2px(UserManagementActivity.this, 46));
					} else {
						menuItem.setHeight(dpUtils.dp2px(UserManagementActivity.this, 66));
					}
					menu.addMenuItem(menuItem);
				}
				SlidingMenuItem offlineItem = new SlidingMenuItem(getApplicationContext());
				offlineItem.setBackground(new ColorDrawable(Color.rgb(255, 132, 50)));
				offlineItem.setWidth(dpUtils.dp2px(UserManagementActivity.this, 70));
				offlineItem.setTitle(R.string.action_offline);
				offlineItem.setTitleSize(15);
				offlineItem.setTitleColor(Color.WHITE);
				if (!CalvaNixApplication.isLargeScreen) {
					offlineItem.setHeight(dpUtils.dp2px(UserManagementActivity.this, 46));
				} else {
					offlineItem.setHeight(dpUtils.dp2px(UserManagementActivity.this, 66));
				}
				menu.addMenuItem(offlineItem);
				SlidingMenuItem deleteItem = new SlidingMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(255, 0, 0)));
				deleteItem.setWidth(dpUtils.dp2px(UserManagementActivity.this, 70));
				deleteItem.setTitle(R.string.del_tx);
				deleteItem.setTitleSize(15);
				deleteItem.setTitleColor(Color.WHITE);
				if (!CalvaNixApplication.isLargeScreen) {
					deleteItem.setHeight(dpUtils.dp2px(UserManagementActivity.this, 46));
				} else {
					deleteItem.setHeight(dpUtils.dp2px(UserManagementActivity.this, 66));
				}
				menu.addMenuItem(deleteItem);
			}

		};
		online_user_lv.setMenuCreator(creator);
		online_user_lv.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SlidingMenu mSliderMenu, int index) {
				// position indexes userOnlineList, the same list handed to this adapter in
				// fillData, so the row and the user line up.
				SmartHomeUserInfo userInfo = userOnlineList.get(position);
				switch (index) {
				case 0:
					// Worked case: with versionData 4 the menu is [offline, delete], so index 0
					// here calls disapproveUser and index 1 asks to delete.
					if (mMyCamera.versionData >= 5) {
						Intent intent = new Intent(UserManagementActivity.this, AuthorizeRoomActivity.class);
						intent.putExtra("userIndex", userInfo.getSaveInListIndex());
						startActivity(intent);
					} else {
						mChannelManagement.disapproveUser(DataCenterManager.currentGatewayInfo.UID, userInfo);
					}
					break;
				case 1:
					if (mMyCamera.versionData >= 5) {
						mChannelManagement.disapproveUser(DataCenterManager.currentGatewayInfo.UID, userInfo);
					} else {
						showDelDialog(userInfo);
					}
					break;
				case 2:
					showDelDialog(userInfo);
					break;
				default:
					break;
				}
			}
		});

	}

	/**
	 * The disabled-user menu is fixed at two items, enable at index 0 and delete at index 1,
	 * whatever the version. Its colors come from ColorUtil instead of fixed RGB values.
	 */
	private void initUnenableView() {

		un_enable_user_info_ll = (LinearLayout) findViewById(R.id.un_enable_user_info_ll);
		un_enable_user_lv = (SlidingMenuScrollViewInList) findViewById(R.id.un_enable_user_lv);
		mUserUnenableUserManagerAdapter = new UserManagerAdapter(this);
		un_enable_user_lv.setDividerHeight(0);
		un_enable_user_lv.setAdapter(mUserUnenableUserManagerAdapter);
		SlidingMenuCreator creator = new SlidingMenuCreator() {

			@Override
			public void create(SlidingMenu menu) {

				SlidingMenuItem enableItem = new SlidingMenuItem(getApplicationContext());
				enableItem.setBackground(ColorUtil.getSkinColorDrawable());
				enableItem.setWidth(dpUtils.dp2px(UserManagementActivity.this, 70));
				enableItem.setTitle(R.string.action_enable);
				enableItem.setTitleSize(15);
				enableItem.setTitleColor(Color.WHITE);
				if (!CalvaNixApplication.isLargeScreen) {
					enableItem.setHeight(dpUtils.dp2px(UserManagementActivity.this, 46));
				} else {
					enableItem.setHeight(dpUtils.dp2px(UserManagementActivity.this, 66));
				}
				menu.addMenuItem(enableItem);

				SlidingMenuItem deleteItem = new SlidingMenuItem(getApplicationContext());
				deleteItem.setBackground(ColorUtil.getDelColorDrawable());
				deleteItem.setWidth(dpUtils.dp2px(UserManagementActivity.this, 70));
				deleteItem.setTitle(R.string.del_tx);
				deleteItem.setTitleSize(15);
				deleteItem.setTitleColor(Color.WHITE);
				if (!CalvaNixApplication.isLargeScreen) {
					deleteItem.setHeight(dpUtils.dp2px(UserManagementActivity.this, 46));
				} else {
					deleteItem.setHeight(dpUtils.dp2px(UserManagementActivity.this, 66));
				}
				menu.addMenuItem(deleteItem);

			}

		};
		un_enable_user_lv.setMenuCreator(creator);
		un_enable_user_lv.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SlidingMenu mSliderMenu, int index) {
				SmartHomeUserInfo userInfo = userUnenableList.get(position);
				switch (index) {
				case 0:
					// Enabling sends approveUser to the gateway. The lists change only after the
					// next reload.
					mChannelManagement.approveUser(DataCenterManager.currentGatewayInfo.UID, userInfo);
					break;
				case 1:
					showDelDialog(userInfo);
					break;
				default:
					break;
				}
			}
		});

	}

	/**
	 * With versionData 5 or higher the menu is [authorize, delete]; below 5 it is [delete], so
	 * case 1 can only be hit on version 5 or higher.
	 */
	private void initOfflineView() {

		offline_user_info_ll = (LinearLayout) findViewById(R.id.offline_user_info_ll);
		offline_user_lv = (SlidingMenuScrollViewInList) findViewById(R.id.offline_user_lv);
		mUserOfflineUserManagerAdapter = new UserManagerAdapter(this);
		offline_user_lv.setDividerHeight(0);
		offline_user_lv.setAdapter(mUserOfflineUserManagerAdapter);
		SlidingMenuCreator creator = new SlidingMenuCreator() {

			@Override
			public void create(SlidingMenu menu) {
				if (mMyCamera.versionData >= 5) {
					SlidingMenuItem menuItem = new SlidingMenuItem(getApplicationContext());
					menuItem.setBackground(new ColorDrawable(Color.rgb(54, 167, 238)));// 0x36 0xa7 0xee
					menuItem.setWidth(dpUtils.dp2px(UserManagementActivity.this, 70));
					menuItem.setTitle(R.string.action_authorization);
					menuItem.setTitleSize(15);
					menuItem.setTitleColor(Color.WHITE);
					if (!CalvaNixApplication.isLargeScreen) {
						menuItem.setHeight(dpUtils.dp2px(UserManagementActivity.this, 46));
					} else {
						menuItem.setHeight(dpUtils.dp2px(UserManagementActivity.this, 66));
					}
					menu.addMenuItem(menuItem);
				}
				SlidingMenuItem deleteItem = new SlidingMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(255, 0, 0)));
				deleteItem.setWidth(dpUtils.dp2px(UserManagementActivity.this, 70));
				deleteItem.setTitle(R.string.del_tx);
				deleteItem.setTitleSize(15);
				deleteItem.setTitleColor(Color.WHITE);
				if (!CalvaNixApplication.isLargeScreen) {
					deleteItem.setHeight(dpUtils.dp2px(UserManagementActivity.this, 46));
				} else {
					deleteItem.setHeight(dpUtils.dp2px(UserManagementActivity.this, 66));
				}
				menu.addMenuItem(deleteItem);

			}

		};
		offline_user_lv.setMenuCreator(creator);
		offline_user_lv.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SlidingMenu mSliderMenu, int index) {
				SmartHomeUserInfo userInfo = userOfflineList.get(position);
				switch (index) {
				case 0:
					// Below version 5 no authorize item is created, so index 0 is delete there.
					if (mMyCamera.versionData >= 5) {
						Intent intent = new Intent(UserManagementActivity.this, AuthorizeRoomActivity.class);
						intent.putExtra("userIndex", userInfo.getSaveInListIndex());
						startActivity(intent);
					} else {
						showDelDialog(userInfo);
					}
					break;
				case 1:
					showDelDialog(userInfo);
					break;
				default:
					break;
				}
			}
		});

	}

	/**
	 * Without a current gateway nothing happens, and the progress bar is not shown.
	 */
	private void initData() {
		if (DataCenterManager.currentGatewayInfo != null) {
			// Dismissing before showing restarts the progress bar cleanly when a reload is asked
			// for while one is already running.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog.show();
			dialog.setText("".concat(this.getText(R.string.refleshlisttxt).toString()));
			// The lists are emptied before the request so the 995 messages that follow append to
			// an empty userAllList and not to the previous result.
			userAllList.clear();
			userOnlineList.clear();
			userUnenableList.clear();
			userOfflineList.clear();
			// Asynchronous request: the results come back through the UserListener set in
			// setCallBack, not as a return value.
			mChannelManagement.getUserList(DataCenterManager.currentGatewayInfo.UID);
		}
	}

	/**
	 * Created when the activity is constructed, so it handles messages on the main thread. That is
	 * why listener results are routed here before any view or list is touched.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message codes: 990 closes the name dialog, 991 shows the delete-success toast, 992
			// the operation-error toast, 993 the edit-success toast, 995 adds one user and 996
			// runs fillData.
			case 990:
				mAlertDialog.dismiss();
				break;
			case 991:
				ToastUtils.showShort(UserManagementActivity.this, R.string.del_success);
				break;
			case 992:
				ToastUtils.showShort(UserManagementActivity.this, R.string.operation_error);
				break;
			case 993:
				ToastUtils.showShort(UserManagementActivity.this, R.string.edit_success);
				break;
			case 995:
				SmartHomeUserInfo user = (SmartHomeUserInfo) msg.obj;
				// A null user in a 995 message is skipped. Because 995 and 996 share one queue,
				// users posted before the load-over signal are appended before fillData runs.
				if (user != null) {
					userAllList.add(user);
				}
				break;
			case 996:
				fillData();
				break;
			default:
				break;
			}
		};
	};

	private void setCallBack() {
		// Registers the page's listener with the shared CallbackDispatcher. Every method that
		// reacts first checks isThisPage.
		mUserInfoCallbackManager.setCallback(new UserListener() {

			@Override
			public void onUserUpdated(SmartHomeUserInfo userInfo, boolean isLoadOver) {
				if (isThisPage) {
					// The load-over call only triggers fillData; the userInfo passed with it is
					// not added to the list.
					if (isLoadOver) {
						isGetUserSuccess = true;
						mHandler.sendEmptyMessage(996);
					} else {
						Message msg = new Message();
						msg.what = 995;
						msg.obj = userInfo;
						mHandler.sendMessage(msg);
					}
				}

			}

			@Override
			public void onUserDeleted(String nickName) {
				// Opens the invitation screen with the reported nickname and the name typed in the
				// dialog. It then dismisses and clears mAlertDialog, so the next tap on
				// new_user_ll builds a fresh dialog.
				if (isThisPage) {

					Intent intent = new Intent(UserManagementActivity.this, NewUserInvitationActivity.class);
					intent.putExtra("nikeName", nickName);
					intent.putExtra("gatewayNewName", gatewayNewName);
					startActivity(intent);
					mAlertDialog.dismiss();
					mAlertDialog = null;

				}
			}

			@Override
			public void onLoginResult(boolean isSuccessed) {
				// Login and authorization results share the edit-success toast (993), while save
				// results use the delete-success toast (991). Any failure shows the same error
				// toast (992).
				if (isThisPage) {
					if (isSuccessed) {
						mHandler.sendEmptyMessage(993);
					} else {
						mHandler.sendEmptyMessage(992);
					}
				}
			}

			@Override
			public void onSaveResult(boolean isSuccessed) {
				if (isThisPage) {
					if (isSuccessed) {
						mHandler.sendEmptyMessage(991);
					} else {
						mHandler.sendEmptyMessage(992);
					}
				}
			}

			@Override
			public void onAuthResult(boolean isSuccessed) {
				if (isThisPage) {
					if (isSuccessed) {
						mHandler.sendEmptyMessage(993);
					} else {
						mHandler.sendEmptyMessage(992);
					}
				}
			}

			@Override
			public void onLogout() {
			}

			@Override
			public void onRefresh() {
			}

			@Override
			public void onBindResult(boolean isSuccessed) {
			}

			@Override
			public void onTempUserAdded(tempUser userInfo) {

			}

			@Override
			public void onUserAdded(SmartHomeUserInfo userInfo) {

			}

		});
		// Any reported power state, whatever its value, triggers a full reload. The reload runs on
		// the UI thread because initData touches the progress bar.
		PowerStateManager.getInstance().setCallback(new ValueListener() {

			@Override
			public void onValue(final int state) {
				UserManagementActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						initData();
					}
				});

			}
		});
	}

	/**
	 * Resets the three groups to empty adapters and hidden sections without asking the gateway for
	 * anything. The manager header is left as it is.
	 */
	private void changeDataInPlane() {
		userAllList.clear();
		userOfflineList.clear();
		userOnlineList.clear();
		userUnenableList.clear();
		mUserOfflineUserManagerAdapter.setData(userOfflineList);
		mUserOnlineUserManagerAdapter.setData(userOnlineList);
		mUserUnenableUserManagerAdapter.setData(userUnenableList);
		online_user_info_ll.setVisibility(View.GONE);
		un_enable_user_info_ll.setVisibility(View.GONE);
		offline_user_info_ll.setVisibility(View.GONE);

	}

	/**
	 * Each non-manager user lands in exactly one group, chosen by the enable flag and the login
	 * count.
	 */
	private void fillData() {
        LogHelper.d("用户管理，开始填充数据：userAllList.size()："+userAllList.size());
		// The progress bar started by initData is closed here, once the complete list has arrived.
		dialog.dismiss();

		for (int i = 0; i < userAllList.size(); i++) {
			SmartHomeUserInfo user = userAllList.get(i);
			// A user whose getbManager() is 1 fills the header instead of a list. If several are
			// reported, the last one wins. The header is only ever made visible here, never
			// hidden.
			if (user.getbManager() == 1) {
				manager_info_ll.setVisibility(View.VISIBLE);
				manager_name_tv.setText(user.getcUserName());
				// String.format fills the login_num resource with the login count.
				manager_login_num_tv.setText(String.format(getString(R.string.login_num), user.getbLoginNums()));
			} else {
				// Worked cases: enable 0 with 3 logins goes to disabled; enable 1 with 2 logins
				// goes to online; enable 1 with 0 logins goes to offline.
				if (user.getbEnable() != 1) {
					userUnenableList.add(user);
				} else if (user.getbEnable() == 1 && user.getbLoginNums() >= 1) {
					userOnlineList.add(user);
				} else if (user.getbEnable() == 1 && user.getbLoginNums() < 1) {
					userOfflineList.add(user);
				}
			}
		}
		// A group's adapter gets its list only when that group is non-empty. An empty group is
		// just hidden.
		if (userOnlineList.size() > 0) {
			online_user_info_ll.setVisibility(View.VISIBLE);
			mUserOnlineUserManagerAdapter.setData(userOnlineList);
		} else {
			online_user_info_ll.setVisibility(View.GONE);
		}
		if (userUnenableList.size() > 0) {
			un_enable_user_info_ll.setVisibility(View.VISIBLE);
			mUserUnenableUserManagerAdapter.setData(userUnenableList);
		} else {
			un_enable_user_info_ll.setVisibility(View.GONE);
		}
		if (userOfflineList.size() > 0) {
			offline_user_info_ll.setVisibility(View.VISIBLE);
			mUserOfflineUserManagerAdapter.setData(userOfflineList);
		} else {
			offline_user_info_ll.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		// The search icon in the header acts as a manual refresh.
		case R.id.right_image2:
			initData();
			break;
		case R.id.new_user_ll:
			// A new dialog is built when none exists or one is already showing. A dialog that was
			// closed by a touch outside still exists but is hidden, so it is shown again with its
			// earlier text.
			if (mAlertDialog == null || mAlertDialog.isShowing()) {
				showNameDialo();
			} else {
				mAlertDialog.show();
			}

		}

	}

	/**
	 * Stays open after OK so validation messages can show. It is closed by cancel or by
	 * onUserDeleted once the gateway answers.
	 */
	private void showNameDialo() {
		mAlertDialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
		LayoutInflater factory = mAlertDialog.getLayoutInflater();
		View view = factory.inflate(R.layout.item_gateway_name_change, null);
		mAlertDialog.setCanceledOnTouchOutside(true);
		mAlertDialog.setContentView(view);
		((TextView) view.findViewById(R.id.setting_title_tv)).setText(getString(R.string.new_create_name_tx));
		final EditText gatewayNameEt = (EditText) view.findViewById(R.id.gateway_name_et);
		TextView name_change_cancel = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView name_change_ok = (TextView) view.findViewById(R.id.name_change_ok);
		name_change_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gatewayNewName = gatewayNameEt.getText().toString().trim();
				// The name is checked in order: empty first, then too long, and only then sent.
				if (gatewayNewName.length() == 0 || StringUtils.isEmpty(gatewayNewName)) {
					getHelper().showMessage(R.string.tips_camera_name);
				} else if (gatewayNewName.getBytes().length >= 32) {
					getHelper().showMessage(R.string.tips_camera_name_length);
				} else {
					// Asks the gateway to create a temporary user with the typed name and an empty
					// second field.
					mChannelManagement.createTempUserNew(DataCenterManager.currentGatewayInfo.UID, new SmartHomeUserInfo(gatewayNewName, ""));
				}
			}
		});
		name_change_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
				// Nulling the field after cancel makes the next tap build a new dialog instead of
				// reshowing this one.
				mAlertDialog = null;
			}
		});
		mAlertDialog.show();
	}

	/**
	 * Can be dismissed only through its buttons, since touching outside is turned off. The user is
	 * removed only when Confirm is tapped.
	 */
	public void showDelDialog(final SmartHomeUserInfo userInfo) {
		final Dialog dialog = new Dialog(UserManagementActivity.this, CalvaNixApplication.getInstance().getDialogTheme());
		LayoutInflater factory = dialog.getLayoutInflater();
		final View v = factory.inflate(R.layout.dialog_device_del, null);
		dialog.setCanceledOnTouchOutside(false);
		TextView comfirm_del_device_content = (TextView) v.findViewById(R.id.comfirm_del_device_content);
		TextView comfirm_del_device_content2 = (TextView) v.findViewById(R.id.comfirm_del_device_content2);
		TextView comfirm_del_device_content3 = (TextView) v.findViewById(R.id.comfirm_del_device_content3);
		TextView comfirm_del_device_cancel = (TextView) v.findViewById(R.id.comfirm_del_device_cancel);
		TextView comfirm_del_device_comfirm = (TextView) v.findViewById(R.id.comfirm_del_device_comfirm);
		comfirm_del_device_content.setVisibility(View.GONE);
		comfirm_del_device_content2.setVisibility(View.GONE);
		comfirm_del_device_content3.setVisibility(View.VISIBLE);
		comfirm_del_device_content3.setText(getString(R.string.comfirm_del_device_content8));
		comfirm_del_device_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		comfirm_del_device_comfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The delete request goes to the gateway, and this dialog closes at once. The
				// lists on screen stay as they are until the next reload.
				mChannelManagement.delUser(DataCenterManager.currentGatewayInfo.UID, userInfo);
				dialog.dismiss();
			}
		});
		dialog.setContentView(v);
		dialog.show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On a large screen that deferred setup in onCreate, this runs the work once the change
		// arrives. It re-inflates the layout, builds the views, loads the data and registers the
		// callbacks, and it marks hasSetUpAllView so later changes skip this block.
		if (CalvaNixApplication.isLargeScreen && !hasSetUpAllView) {
			hasSetUpAllView = true;

			setContentView(R.layout.activity_user_management);
			initView();
			initData();
			isThisPage = true;
			setCallBack();
		}
	}
}
