/*
 * Shows the user's collected devices and scenes as swipeable pages with a row of indicator dots,
 * and sends control commands for them through ChannelManagement. Tapping one of the two header
 * images picks a mode. Device mode builds three-item grids followed by one page per infrared
 * entry, and scene mode builds eight-item grids. Both modes share one ViewPager, one RadioGroup
 * and the currentPage index, and the built page list and pager adapter are cached in those views'
 * tags until cleared. A background loop posts message 10 at most every three seconds to request
 * per-index device states; these arrive as message 98 and are applied when message 97 marks the
 * end of the query. The lists live in static fields of HomeP2PFragment: initData moves the
 * bTabType 4 and originalType 27 entries between them, and onStop moves them back and writes all
 * three lists to disk.
 */
package com.sylato.calvanix.p2phd.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.manager.DeviceStatusManager;
import com.calvanix.manager.RemoteControlerCallbackManager;
import com.calvanix.manager.SceneTableCallbackManager;
import com.calvanix.manager.DeviceDispatcher;
import com.calvanix.manager.DeviceStateDispatcher;
import com.calvanix.manager.LoginDeviceDispatcher;
import com.calvanix.bean.DeviceStateByIndex;
import com.calvanix.bean.RemoteControlerKeyInfo;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.bean.DeviceStateInfo;
import com.calvanix.callback.IntEventListener;
import com.calvanix.callback.RemoteControlListener;
import com.calvanix.callback.MultiStateListener;
import com.calvanix.callback.ChangeStateCallback;
import com.calvanix.callback.DeviceEventDetailListener;
import com.calvanix.callback.DeviceStateIndexListener;
import com.calvanix.callback.StatusListener;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseContentFragment;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.sIrKeyMultiParaSTRU;
import com.sylato.calvanix.p2phd.datacenter.SerializableDataUtil;
import com.sylato.calvanix.p2phd.view.ApplianceInterface;
import com.sylato.calvanix.p2phd.view.ApplianceView;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.SteViewPage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements ChangeStateCallback so each AllSensorDeviceAdapter can report a control action back
 * through StateChanged, which may schedule an early status refresh.
 */
public class CollectionP2PFragment extends BaseContentFragment implements
		View.OnClickListener, ChangeStateCallback {
	private View view;
	private ImageView collection_device_img, collection_scenario_img;
	private LinearLayout content_ll, collection_card_ll;
	private LinearLayout content_fragment_ll;
	private SteViewPage nvr_child_vp;
	private RadioGroup nvr_page_rg;
	private ApplianceView mApplianceView;
	/**
	 * mApplianceCanSetCallBack is recomputed in AllIRDeviceAdapter.getView and is true only while
	 * the infrared page being drawn is the selected pager page; isEditing_g, when true, makes both
	 * scene listeners ignore taps.
	 */
	private boolean mApplianceCanSetCallBack, isEditing_g;
	/**
	 * True only while the projector tile being drawn sits on the selected page, so only that tile
	 * asks for remote key info.
	 */
	private boolean mApplianceProjectorCanSetCallBack;
	/**
	 * Index of the selected pager page, shared by device and scene modes; initPageList clamps it
	 * to the current dot count and onPageSelected updates it.
	 */
	private int currentPage;
	/**
	 * Number of three-item device pages. Infrared pages follow it, so infrared page j is pager
	 * page allsensorSum + j.
	 */
	int allsensorSum;// 设备分页数
	/**
	 * Height of the content area, cached from the first layout pass; 0 means not yet measured.
	 * Every later page build reuses this value, even if the measured height changes.
	 */
	private int nvrListTotalHeight = 0;
	private ViewPageAdapter mViewPageAdapter;
	private MyProgressBar progressDialog;
	RemoteControlerCallbackManager mRemoteControlerInfoCallback_Manager = RemoteControlerCallbackManager
			.getInstance();
	private RemoteControlerKeyInfo mRemoteControlerKeyInfo;
	/**
	 * Index of the last scene queued for deletion by each listener; reset to -1 after a matching
	 * scene is removed.
	 */
	private int delLifeScenarioIndex, delSecurityScenarioIndex;
	DeviceDispatcher mDeviceCallBack = DeviceDispatcher.getInstance();
	private ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	/**
	 * isLifeScenario selects whether delete results (994 or 1994) and mode changes (997) apply to
	 * the life or the security list; message 990, posted on a successful login status, sets it to
	 * false.
	 */
	private boolean isCheckPwdSuccess, isLifeScenario = true;
	SceneTableCallbackManager mSceneTableCallBack = SceneTableCallbackManager
			.getInstance();
	/**
	 * Scenes with bTabType 0, filled by initData; message handlers 994 and 997 search it by
	 * bIndex.
	 */
	private List<SceneTabInfo> mSceneListLife = new ArrayList<SceneTabInfo>();
	/**
	 * Scenes with bTabType 1, the security counterpart of mSceneListLife, used by messages 1994
	 * and 997.
	 */
	private List<SceneTabInfo> mSceneListSecurity = new ArrayList<SceneTabInfo>();
	private ViewPageAdapter mScenarioViewPageAdapter;

	
	DeviceStateDispatcher mGetDeviceStateCallback_Manager = DeviceStateDispatcher
			.getInstance();
	/**
	 * isPostSuccess enables polling and state application between onResume and onPause;
	 * hasConfigState is set once a full state query has been applied; isruning ends the poll loop;
	 * isOnLongClick is the shared hold flag that keeps every running DimmerAdjustThread stepping.
	 */
	private boolean isPostSuccess = false, hasConfigState = false,
			isruning = true, isOnLongClick;
	/**
	 * Volatile so the poll thread sees onDestroyView set it to null; the loop also exits when this
	 * field points to a newer thread.
	 */
	private volatile Thread mPollThread;
	/**
	 * Set by onStop after it has moved the special entries back, so onStart knows initData must
	 * move them again.
	 */
	private boolean isListsRestored;
	/**
	 * Seconds between poll ticks, and the quiet period after lastCtlTime during which polled
	 * states are neither requested nor applied.
	 */
	private int DelaySecCtl = 3;
	private long lastCtlTime = 0;

	/**
	 * Per-index states collected during one query. Message 98 adds to it without duplicates, and
	 * it is cleared before each new request so message 97 only sees fresh results.
	 */
	private List<DeviceStateByIndex> mDeviceStateByIndexList = new ArrayList<DeviceStateByIndex>();
	/**
	 * Static so the confirm handler of showDelDeviceDialog and the message 100 handler share the
	 * device being deleted; message 100 decides which lists to remove it from using this field.
	 */
	public static RoomDeviceInfo mCurrentRoomInfo;
	/**
	 * bTabType 4 entries moved from the IR list into the device list by initData; onStop removes
	 * them from the device list and returns them to the IR list.
	 */
	private List<RoomDeviceInfo> mProJectorList = new ArrayList<RoomDeviceInfo>();
	/**
	 * originalType 27 entries moved from the device list into the IR list by initData; onStop
	 * moves them back.
	 */
	private List<RoomDeviceInfo> mBlueToothMusicList = new ArrayList<RoomDeviceInfo>();
	/**
	 * Toggle for the projector button's pressed look: 0 draws it pressed and increments, any other
	 * value draws it released and resets to 0. It is one field shared by every projector tile.
	 */
	private int count = 0;// 点击次数 为了双数次

	private int value = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated without a parent and initView must run before any click handler or
		// page builder touches the looked-up views.
		view = View.inflate(getActivity(), R.layout.fragment_collection, null);
		initView(view);
		// One ApplianceView builds the panels for every infrared page in
		// AllIRDeviceAdapter.getView.
		mApplianceView = new ApplianceView(getActivity());

		// 温湿度线程
		isruning = true;
		// Poll loop: each pass sends message 10 when polling is enabled and more than DelaySecCtl
		// seconds have passed since lastCtlTime, then sleeps DelaySecCtl seconds. With the value
		// 3, requests go out at most every 3000 ms.
		mPollThread = new Thread() {
			public void run() {
				// Checking mPollThread == this lets a replaced thread stop even when a newer view
				// has set isruning back to true.
				while (isruning && mPollThread == this) {
					if (isPostSuccess
							&& (System.currentTimeMillis() - lastCtlTime) > (DelaySecCtl * 1000)) {
						mHandeler.sendEmptyMessage(10);
					}
					try {
						// The sleep runs every pass whether or not a request was sent, so stopping
						// can lag by up to one full interval after onDestroyView.
						sleep(DelaySecCtl * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		mPollThread.start();
		// initData runs after the thread starts. It only reshapes the static lists, and no pages
		// exist until a header image is tapped.
		initData();
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Registers this fragment's listeners on the shared managers. onStop hands them back to
		// HomeP2PFragment, so they must be registered again on every resume.
		setCallBack();

		isPostSuccess = true;// 开启循环拉取温湿度
		hasConfigState = false;// 每次进来先去拉取设备状态
		// Clearing the cache before the request makes the message 97 that ends this query apply
		// only states received for it; currentGatewayInfo must be non-null here.
		mDeviceStateByIndexList.clear();
		ChannelManagement.getInstance().getAllSensorStatusReturnByIndex(
				HomeP2PFragment.currentGatewayInfo.UID);
	}

	@Override
	public void onPause() {
		// Turning isPostSuccess off stops both new poll requests and the application of states in
		// message 97 while paused.
		hasConfigState = false;
		isPostSuccess = false;
		super.onPause();
	}

	/**
	 * Rebuilds the scene split and moves special entries between the two static lists. Example:
	 * device list [A(originalType 27), B] and IR list [P(bTabType 4), T] become device [B, P] and
	 * IR [T, A], with A remembered in mBlueToothMusicList and P in mProJectorList.
	 */
	public void initData() {
		isListsRestored = false;
		// Scenes are split only when the master list has items; an empty list leaves the previous
		// split in place. Types other than 0 and 1 go into neither list.
		if (HomeP2PFragment.mAllISceneTabInfoList != null
				&& HomeP2PFragment.mAllISceneTabInfoList.size() > 0) {
			mSceneListLife.clear();
			mSceneListSecurity.clear();
			for (int j = 0; j < HomeP2PFragment.mAllISceneTabInfoList.size(); j++) {
				SceneTabInfo sceneTabInfo = HomeP2PFragment.mAllISceneTabInfoList
						.get(j);
				if (sceneTabInfo.getbTabType() == 0) {
					mSceneListLife.add(sceneTabInfo);
				} else if (sceneTabInfo.getbTabType() == 1) {
					mSceneListSecurity.add(sceneTabInfo);
				}
			}

		}
		// Both tracking lists are cleared before refilling, so they only hold entries moved by
		// this pass, which is what onStop undoes.
		mBlueToothMusicList.clear();
		mProJectorList.clear();

		for (int i = 0; i < HomeP2PFragment.mAllDeviceCollectionList.size(); i++) {
			RoomDeviceInfo info = HomeP2PFragment.mAllDeviceCollectionList
					.get(i);
			if (info.originalType == 27) {
				HomeP2PFragment.mAllIRDeviceCollectionList.add(info);
				mBlueToothMusicList.add(info);
				// Removing while walking by index needs the i-- below, or the entry that slides
				// into slot i would be skipped.
				HomeP2PFragment.mAllDeviceCollectionList.remove(info);
				i--;
			}
		}
		// Runs after the first loop, so an originalType 27 entry that just moved in is tested here
		// too and moves back if its bTabType is 4.
		for (int j = 0; j < HomeP2PFragment.mAllIRDeviceCollectionList.size(); j++) {
			RoomDeviceInfo roomDeviceInfo = HomeP2PFragment.mAllIRDeviceCollectionList
					.get(j);
			if (roomDeviceInfo.bTabType == 4) {
				HomeP2PFragment.mAllDeviceCollectionList.add(roomDeviceInfo);
				mProJectorList.add(roomDeviceInfo);
				HomeP2PFragment.mAllIRDeviceCollectionList.remove(roomDeviceInfo);
				j--;
			}
		}

	}

	/**
	 * Looks up the views of the shared pager layout and wires the two header images to onClick;
	 * must run before any other method touches these fields.
	 */
	public void initView(View view) {
		content_ll = (LinearLayout) view.findViewById(R.id.content_ll);
		content_fragment_ll = (LinearLayout) view
				.findViewById(R.id.content_fragment_ll);
		collection_card_ll = (LinearLayout) view
				.findViewById(R.id.collection_card_ll);
		nvr_child_vp = (SteViewPage) view.findViewById(R.id.nvr_child_vp);
		nvr_page_rg = (RadioGroup) view.findViewById(R.id.nvr_page_rg);
		collection_device_img = (ImageView) view
				.findViewById(R.id.collection_device_img);
		collection_scenario_img = (ImageView) view
				.findViewById(R.id.collection_scenario_img);
		collection_device_img.setOnClickListener(this);
		collection_scenario_img.setOnClickListener(this);

	}

	/**
	 * Both modes draw into the same pager and dot group, so switching mode clears both cache tags;
	 * otherwise initPageList would reuse the other mode's pages.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collection_scenario_img:
			collection_card_ll.setVisibility(View.GONE);
			content_ll.setVisibility(View.VISIBLE);
			// 清空原来的子页
			if (nvr_child_vp != null) {
				nvr_child_vp.setTag(null);
				nvr_page_rg.setTag(null);
			}
			initScenarioNvrList();

			break;
		case R.id.collection_device_img:
			collection_card_ll.setVisibility(View.GONE);
			content_ll.setVisibility(View.VISIBLE);
			// 清空原来的子页
			if (nvr_child_vp != null) {
				nvr_child_vp.setTag(null);
				nvr_page_rg.setTag(null);
			}
			initDeviceNvrList();
			break;

		default:
			break;
		}

	}

	/**
	 * 初始化NVR的列表
	 */
	private void initDeviceNvrList() {
		// Device pages hold three items each, so the count is the ceiling of size / 3: 7 items
		// give 7 / 3 + 1 = 3 pages and 6 items give 2. Each infrared entry adds one page, so 7
		// devices and 2 infrared entries give pageTotal 5.
		int basePageSum = 0;
		int irpageSum = 0;
		if (HomeP2PFragment.mAllDeviceCollectionList != null
				&& HomeP2PFragment.mAllDeviceCollectionList.size() != 0) {
			if (HomeP2PFragment.mAllDeviceCollectionList.size() > 0) {
				basePageSum = HomeP2PFragment.mAllDeviceCollectionList.size() % 3 == 0 ? HomeP2PFragment.mAllDeviceCollectionList
						.size() / 3 : (HomeP2PFragment.mAllDeviceCollectionList
						.size() / 3 + 1);
				allsensorSum = basePageSum;
			} else {
				allsensorSum = 0;
			}

		} else {
			allsensorSum = 0;
		}
		if (null != HomeP2PFragment.mAllIRDeviceCollectionList
				&& HomeP2PFragment.mAllIRDeviceCollectionList.size() > 0) {
			irpageSum = HomeP2PFragment.mAllIRDeviceCollectionList.size();
		}
		final int pageTotal = allsensorSum + irpageSum;

		// Writing back the unchanged layout params requests a layout pass, which guarantees the
		// global layout listener below fires.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content_fragment_ll
				.getLayoutParams();
		content_fragment_ll.setLayoutParams(params);
		// Page heights depend on the measured height of the content area, so the build waits for
		// layout; the listener removes itself so it runs once per call.
		ViewTreeObserver vto = content_fragment_ll.getViewTreeObserver();
		final int tempAllIrSum = irpageSum;
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {// 监听布局完成事件
					@Override
					public void onGlobalLayout() {
						content_fragment_ll.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);// 取消监听
						// The first build uses the measured height; later builds reuse the cached
						// value so page sizes stay stable after returning from other screens.
						if (nvrListTotalHeight == 0) {
							// The callback can arrive after the fragment is detached, when
							// getActivity returns null and inflating would fail.
							if (getActivity() != null) {
								initPageList(
										content_fragment_ll.getHeight(),
										pageTotal, allsensorSum, tempAllIrSum);
							}
						} else {// 其他页面返回的时候重进
							if (getActivity() != null) {
								initPageList(nvrListTotalHeight, pageTotal,
										allsensorSum, tempAllIrSum);
							}
						}
					}
				});

	}

	/**
	 * Builds the device-mode pages, or reuses the cached ones, then attaches them to the pager.
	 * The dot group's tag holds the page view list and the pager's tag holds the adapter; a null
	 * tag on either forces that part to be rebuilt. Each page gets one non-clickable dot, so dot
	 * count always equals page count.
	 */
	private void initPageList(int initPageListHeight, int pageTotal,
			int allsensorSum, int irPageSum) {// NVR
		View view;
		RadioButton rb;
		// The first height passed in is kept for good; every later call is overridden with it.
		if (nvrListTotalHeight == 0) {
			nvrListTotalHeight = initPageListHeight;
		}
		initPageListHeight = nvrListTotalHeight;

		if (nvr_page_rg.getTag() == null) {
			final List<View> list = new ArrayList<View>();
			nvr_page_rg.removeAllViews();
			// Device mode sets row number 3 on the custom pager and scene mode sets 4.
			nvr_child_vp.setRowNum(3);
			// With nothing collected a single no-data page with one dot is shown, so the pager and
			// indicator are never empty.
			if (pageTotal == 0) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_no_data, null);
				TextView textView = (TextView) view
						.findViewById(R.id.no_data_tv);
				textView.setText(R.string.no_collection_device);
				view.setBackgroundColor(getResources().getColor(
						R.color.gv_background_color));
				list.add(view);
				// 同时创建一个未选中状态的RadioButton并添加到RadioGroup中,用于展示页面位置;

				rb = new RadioButton(getActivity());
				rb.setButtonDrawable(R.drawable.home_rb_selector);
				rb.setClickable(false);
				rb.setGravity(Gravity.CENTER);
				RadioGroup.LayoutParams rl = new RadioGroup.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rl.setMargins(0, 0, 8, 0);
				rl.weight = 1;

				nvr_page_rg.addView(rb, rl);
			} else {
				// 在创建内容区View时,同时创建一个未选中状态的RadioButton并添加到RadioGroup中,用于展示页面位置;
				for (int i = 0; i < allsensorSum; i++) {
					// Sensor pages are three-column grids. Each adapter receives its page index,
					// so it reads items page * 3 to page * 3 + 2 from the live list.
					GridView gridView = null;
					gridView = (GridView) LayoutInflater.from(getActivity())
							.inflate(R.layout.item_device_gridview, null);

					gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

					gridView.setNumColumns(3);

					// Row height is three quarters of the cached height using integer halves: 800
					// gives 400 + 200 = 600, and 801 also gives 600.
					AllSensorDeviceAdapter mAdapter = new AllSensorDeviceAdapter(
							i, getActivity(), allsensorSum, ((initPageListHeight / 2) + ((initPageListHeight / 2) / 2)));
					// Lets a control tap on any page reach StateChanged on this fragment.
					mAdapter.setmChangeStatebackInterface(this);// 回调通知刷新所有页面的子设备
					gridView.setAdapter(mAdapter);
					gridView.setBackgroundColor(getResources().getColor(
							R.color.gv_background_color));
					list.add(gridView);
					rb = new RadioButton(getActivity());
					rb.setButtonDrawable(R.drawable.home_rb_selector);
					rb.setClickable(false);
					rb.setGravity(Gravity.CENTER);
					RadioGroup.LayoutParams rl = new RadioGroup.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					rl.setMargins(0, 0, 8, 0);
					rl.weight = 1;
					nvr_page_rg.addView(rb, rl);

				}
				for (int j = 0; j < irPageSum; j++) {

					// One single-column grid per infrared entry. Its row height is half of the
					// cached height minus the dot group's layout height, so 800 and 40 give 380.
					GridView gridView = null;
					gridView = (GridView) LayoutInflater.from(getActivity())
							.inflate(R.layout.item_appliances_gridview, null);

					gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
					gridView.setBackgroundColor(getResources().getColor(
							R.color.gv_background_color));
					gridView.setNumColumns(1);

					gridView.setAdapter(new AllIRDeviceAdapter(j, getActivity(),
							irPageSum, (initPageListHeight - nvr_page_rg
									.getLayoutParams().height) / 2, false));
					list.add(gridView);

					rb = new RadioButton(getActivity());
					rb.setButtonDrawable(R.drawable.home_rb_selector);
					rb.setClickable(false);
					rb.setGravity(Gravity.CENTER);
					RadioGroup.LayoutParams rl = new RadioGroup.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					rl.setMargins(0, 0, 8, 0);
					rl.weight = 1;
					nvr_page_rg.addView(rb, rl);
				}

			}
			// Caching the list here keeps later calls from rebuilding pages until a tag is
			// cleared.
			nvr_page_rg.setTag(list);

		}
		// The adapter is cached on the pager's tag, so a rebuild needs both tags cleared; clearing
		// only this tag wraps the old page list in a new adapter.
		mViewPageAdapter = (ViewPageAdapter) nvr_child_vp.getTag();
		if (mViewPageAdapter == null) {// 第一次加载
			mViewPageAdapter = new ViewPageAdapter((List<View>) nvr_page_rg
					.getTag());// 内容区适配器

			nvr_child_vp.setTag(mViewPageAdapter);
		}
		nvr_child_vp.setAdapter(mViewPageAdapter);
		// Keeps the restored page in range after pages were removed. Example: currentPage 4 with 3
		// dots becomes 2.
		if (currentPage >= nvr_page_rg.getChildCount()) {
			currentPage = nvr_page_rg.getChildCount() - 1;
		}
		RadioButton radio = (RadioButton) nvr_page_rg.getChildAt(currentPage);
		if (radio != null) {
			((RadioButton) nvr_page_rg.getChildAt(currentPage)).setChecked(true);
			nvr_child_vp.setCurrentItem(currentPage);
		}
		// Keeps dot and currentPage in step with swipes; the refresh re-adds every page, so
		// per-page flags such as the projector and appliance callback flags are recomputed for the
		// newly selected page.
		nvr_child_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (nvr_page_rg != null && nvr_page_rg.getChildCount() > 0) {
					if (position < nvr_page_rg.getChildCount()) {
						((RadioButton) nvr_page_rg.getChildAt(position))
								.setChecked(true);
						currentPage = position;
						if (mViewPageAdapter != null) {
							mViewPageAdapter.notifyDataSetChanged();
						}
					}
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * viewpage数据适配器
	 */
	private class ViewPageAdapter extends PagerAdapter {
		/**
		 * The same list object that the dot group's tag holds; pages are keyed by their own view
		 * objects.
		 */
		List<View> pages;
		private int pageCount = 0;

		public ViewPageAdapter(List<View> pages) {
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as changed makes notifyDataSetChanged remove and re-add all
			// pages, so their grids lay out again with fresh data.
			return POSITION_NONE;
		}

		@Override
		public void notifyDataSetChanged() {
			pageCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns null only for an empty list; both page builders always add at least one
			// page.
			if (pages.size() > 0) {
				container.addView(pages.get(position));
				return pages.get(position);
			} else {
				return null;
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Skips removal when the position is past the end of the current list.
			if (position <= pages.size() - 1) {
				container.removeView(pages.get(position));
			}
		}
	}

	/**
	 * Grid adapter for one page of up to three collected devices, read live from
	 * HomeP2PFragment.mAllDeviceCollectionList at offset page * 3. Rows draw the device's state,
	 * send on/off, curtain or dimmer commands on tap, and let the user remove the device from the
	 * collection or delete it.
	 */
	public class AllSensorDeviceAdapter extends BaseAdapter {
		private int page, pageSum, viewHeight;
		private LayoutInflater inflater;
		ChangeStateCallback mChangeStatebackInterface;

		public ChangeStateCallback getmChangeStatebackInterface() {
			return mChangeStatebackInterface;
		}

		public void setmChangeStatebackInterface(
				ChangeStateCallback mChangeStatebackInterface) {
			this.mChangeStatebackInterface = mChangeStatebackInterface;
		}

		public AllSensorDeviceAdapter(int page, Context mContext, int pageSum,
				int viewHeight) {
			this.page = page;// 页数
			this.pageSum = pageSum;

			inflater = LayoutInflater.from(mContext);
			this.viewHeight = viewHeight;
		}

		@Override
		public int getCount() {
			// Page -1 shows the whole list. Otherwise every page has 3 items except the one whose
			// index equals size / 3, which gets size - (pageSum - 1) * 3. Example: 7 items and
			// pageSum 3 give 3, 3, 1. With 6 items no page has index 2, so both pages give 3.
			int count;
			if (page != -1) {
				if ((HomeP2PFragment.mAllDeviceCollectionList.size() / 3) != page) {
					count = 3;
				} else {
					count = HomeP2PFragment.mAllDeviceCollectionList.size() - (pageSum - 1) * 3;
				}
			} else {
				count = HomeP2PFragment.mAllDeviceCollectionList.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Returns null once page * 3 + position passes the end of the list, for example after
			// removals shrink it; getView then draws an empty view for that slot.
			return (page * 3 + position < HomeP2PFragment.mAllDeviceCollectionList
					.size() && HomeP2PFragment.mAllDeviceCollectionList.size() > 0) ? HomeP2PFragment.mAllDeviceCollectionList
					.get(page * 3 + position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DeviceViewHolder holder;
			final RoomDeviceInfo roomDeviceInfo;
			if (convertView == null) {
				holder = new DeviceViewHolder();
				convertView = inflater.inflate(R.layout.item_device_control,
						null);
				// A row inflated without a parent has no layout params, so new AbsListView params
				// with the fixed height are created; recycled rows are resized the same way so all
				// rows share viewHeight.
				AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView
						.getLayoutParams();
				if (params == null) {
					params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
							viewHeight);
					convertView.setLayoutParams(params);
				} else {
					params.height = viewHeight;
					params.width = LayoutParams.MATCH_PARENT;
				}
				convertView.setLayoutParams(params);

				holder.nameText = (TextView) convertView
						.findViewById(R.id.device_name_tv);
				holder.likeImg = (ImageView) convertView
						.findViewById(R.id.device_like_img);
				holder.delImg = (ImageView) convertView
						.findViewById(R.id.device_del_img);
				holder.deviceImg = (ImageView) convertView
						.findViewById(R.id.device_img);
				holder.headLayout = (LinearLayout) convertView
						.findViewById(R.id.head_ll);
				holder.lampAdjLayout = (RelativeLayout) convertView
						.findViewById(R.id.lamp_adj_ll);
				holder.lampDropImg = (ImageView) convertView
						.findViewById(R.id.lamp_adj_drop_img);
				holder.lampRaiseImg = (ImageView) convertView
						.findViewById(R.id.lamp_adj_raise_img);
				holder.lampAdjText = (TextView) convertView
						.findViewById(R.id.lamp_adj_tv);
				holder.curtainLayout = (LinearLayout) convertView
						.findViewById(R.id.curtain_control_rel);
				holder.curtainCloseImg = (ImageView) convertView
						.findViewById(R.id.curtain_close_img);
				holder.curtainOpenImg = (ImageView) convertView
						.findViewById(R.id.curtain_open_img);
				holder.curtainPauseImg = (ImageView) convertView
						.findViewById(R.id.curtain_pause_img);

				convertView.setTag(holder);
			} else {
				holder = (DeviceViewHolder) convertView.getTag();
				AbsListView.LayoutParams paramss = (AbsListView.LayoutParams) convertView
						.getLayoutParams();
				if (paramss == null) {
					paramss = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
							viewHeight);
					convertView.setLayoutParams(paramss);
				} else {
					paramss.height = viewHeight;
					paramss.width = LayoutParams.MATCH_PARENT;
				}
				convertView.setLayoutParams(paramss);
			}

			// Items are fetched by position each time, so a recycled row is always redrawn for the
			// device now in that slot.
			roomDeviceInfo = (RoomDeviceInfo) getItem(position);
			if (roomDeviceInfo != null) {
				holder.likeImg
						.setImageResource(R.drawable.control_button_like_press);
				if (null != roomDeviceInfo) {

					holder.nameText.setText(roomDeviceInfo.deviceName);

					// A projector tile needs both isKey and bTabType 4; every other device falls
					// through to the type switch.
					if (roomDeviceInfo.isKey
							&& roomDeviceInfo.bTabType == 4) {// 遥控器投影
						// Only the projector on the selected page asks for key info.
						// initOverProjectorData replaces the remote controller listener, so tiles
						// on other pages must not overwrite it.
						if (currentPage == page) {
							mApplianceProjectorCanSetCallBack = true;
						} else {
							mApplianceProjectorCanSetCallBack = false;
						}
						if (mApplianceProjectorCanSetCallBack) {
							initOverProjectorData(roomDeviceInfo);
						}

						holder.deviceImg
								.setImageResource(R.drawable.control_btn_edit_projector);
						holder.lampAdjLayout.setVisibility(View.GONE);
						holder.curtainLayout.setVisibility(View.GONE);

						final DeviceViewHolder projectorHolder = holder;
						holder.deviceImg.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// Pattern {0, 200} vibrates for 200 ms at once, and -1 means no
								// repeat.
								Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
								long[] pattern = { 0, 200 };
								vibrator.vibrate(pattern, -1);

								// The shared count only changes the drawn state; the same key code
								// 0 is sent on every tap.
								if (count == 0) {// 显示为开启状态
									projectorHolder.deviceImg.setBackgroundResource(R.drawable.control_btn_edit_projector_press);
									count++;

									
								} else{// 显示为关闭状态
									projectorHolder.deviceImg.setBackgroundResource(R.drawable.control_btn_edit_projector);
									ToastUtils.show(getActivity(), getActivity().getString(R.string.close_projector), Toast.LENGTH_SHORT);

									count = 0;
								}
								// Nothing is sent until the key info from initOverProjectorData
								// has arrived and that key is marked learned.
								sendkey(0, roomDeviceInfo);// 下发
							}
						});
					} else {

						// originalType picks the icon: 11 to 15, 18 and 19 use the light icon, 16
						// and 17 set the three curtain buttons, and 26 uses its own icon, each
						// pressed or released by isOpen or curtainValue.
						switch (roomDeviceInfo.originalType) {
						case 11:

							if (roomDeviceInfo.isOpen) {
								holder.deviceImg
										.setImageResource(R.drawable.control_btn_edit_light_press);
							} else {
								holder.deviceImg
										.setImageResource(R.drawable.control_btn_edit_light);
							}
							break;
						case 12:
							if (roomDeviceInfo.isOpen) {
								holder.deviceImg
										.setImageResource(R.drawable.control_btn_edit_light_press);
							} else {
								holder.deviceImg
										.setImageResource(R.drawable.control_btn_edit_light);
							}
							break;
						case 13:
							if (roomDeviceInfo.isOpen) {
								holder.deviceImg
										.setImageResource(R.drawable.control_btn_edit_light_press);
							} else {
								holder.deviceImg
										.setImageResource(R.drawable.control_btn_edit_light);
							}
							break;
						case 14:

							if (roomDeviceInfo.isOpen) {
								holder.deviceImg
										.setImageResource(R.drawable.control_btn_edit_light_press);
							} else {
								holder.deviceImg
										.setImageResource(R.drawable.control_btn_edit_light);
							}
							break;
						case 15:

							if (roomDeviceInfo.isOpen) {
								holder.deviceImg
										.setImageResource(R.drawable.control_btn_edit_light_press);
							} else {
								holder.deviceImg
										.setImageResource(R.drawable.control_btn_edit_light);
							}
							break;
						case 16:

							// curtainValue 1 highlights open, 2 highlights close, and any other
							// value highlights stop.
							if (roomDeviceInfo.curtainValue == 1) {

								holder.curtainOpenImg
										.setImageResource(R.drawable.ipad_control_btn_edit_curtain_open_press);
								holder.curtainCloseImg
										.setImageResource(R.drawable.ipad_control_btn_edit_curtain_close);
								holder.curtainPauseImg
										.setImageResource(R.drawable.ipad_control_btn_edit_stop);

							} else if (roomDeviceInfo.curtainValue == 2) {

								holder.curtainOpenImg
										.setImageResource(R.drawable.ipad_control_btn_edit_curtain_open);
								holder.curtainCloseImg
										.setImageResource(R.drawable.ipad_control_btn_edit_curtain_close_press);
								holder.curtainPauseImg
										.setImageResource(R.drawable.ipad_control_btn_edit_stop);

							} else {

								holder.curtainOpenImg
										.setImageResource(R.drawable.ipad_control_btn_edit_curtain_open);
								holder.curtainCloseImg
										.setImageResource(R.drawable.ipad_control_btn_edit_curtain_close);
								holder.curtainPauseImg
										.setImageResource(R.drawable.ipad_control_btn_edit_stop_press);

							}

							break;
						case 17:
							if (roomDeviceInfo.curtainValue == 1) {

								holder.curtainOpenImg
										.setImageResource(R.drawable.ipad_control_btn_edit_curtain_open_press);
								holder.curtainCloseImg
										.setImageResource(R.drawable.ipad_control_btn_edit_curtain_close);
								holder.curtainPauseImg
										.setImageResource(R.drawable.ipad_control_btn_edit_stop);

							} else if (roomDeviceInfo.curtainValue == 2) {

								holder.curtainOpenImg
										.setImageResource(R.drawable.ipad_control_btn_edit_curtain_open);
								holder.curtainCloseImg
										.setImageResource(R.drawable.ipad_control_btn_edit_curtain_close_press);
								holder.curtainPauseImg
										.setImageResource(R.drawable.ipad_control_btn_edit_stop);

							} else {

								holder.curtainOpenImg
										.setImageResource(R.drawable.ipad_control_btn_edit_curtain_open);
								holder.curtainCloseImg
										.setImageResource(R.drawable.ipad_control_btn_edit_curtain_close);
								holder.curtainPauseImg
										.setImageResource(R.drawable.ipad_control_btn_edit_stop_press);

							}
							break;
						case 18:
							if (roomDeviceInfo.isOpen) {
								holder.deviceImg
										.setImageResource(R.drawable.control_btn_edit_light_press);
							} else {
								holder.deviceImg
										.setImageResource(R.drawable.control_btn_edit_light);
							}
							break;
						case 19:
							if (roomDeviceInfo.isOpen) {
								holder.deviceImg
										.setImageResource(R.drawable.control_btn_edit_light_press);
							} else {
								holder.deviceImg
										.setImageResource(R.drawable.control_btn_edit_light);
							}
							break;

						case 26:
							if (roomDeviceInfo.isOpen) {
								holder.deviceImg
										.setImageResource(R.drawable.control_btn_edit_mag_press);
							} else {
								holder.deviceImg
										.setImageResource(R.drawable.control_btn_edit_mag);
							}
							break;
						default:
							break;
						}

						// Visibility is reset before the type checks below because a recycled row
						// may still show another type's controls.
						holder.lampAdjLayout.setVisibility(View.GONE);
						holder.curtainLayout.setVisibility(View.GONE);
						holder.deviceImg.setVisibility(View.VISIBLE);
						// CURTAIN_2 rows show the three curtain buttons instead of the device
						// image. Each button stores the new curtainValue locally, sends it with
						// the final argument 1, redraws, and notifies the fragment.
						if (roomDeviceInfo.AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.CURTAIN_2) {// 电机
							holder.deviceImg.setVisibility(View.GONE);
							holder.lampAdjLayout.setVisibility(View.GONE);
							holder.curtainLayout.setVisibility(View.VISIBLE);
							holder.curtainOpenImg
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											// The local value is set before sending so the redraw
											// shows the choice at once; a later polled state may
											// overwrite it.
											roomDeviceInfo.curtainValue = 1;
											mChannelManagement.setDeviceStatus(
													HomeP2PFragment.currentGatewayInfo.UID,
													roomDeviceInfo, 1,
													roomDeviceInfo.channel, 1);
											notifyDataSetChanged();
											if (null != mChangeStatebackInterface) {
												mChangeStatebackInterface
														.StateChanged(roomDeviceInfo);
											}

										}
									});
							holder.curtainCloseImg
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											roomDeviceInfo.curtainValue = 2;
											mChannelManagement.setDeviceStatus(
													HomeP2PFragment.currentGatewayInfo.UID,
													roomDeviceInfo, 2,
													roomDeviceInfo.channel, 1);
											notifyDataSetChanged();
											if (null != mChangeStatebackInterface) {
												mChangeStatebackInterface
														.StateChanged(roomDeviceInfo);
											}

										}
									});
							holder.curtainPauseImg
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											roomDeviceInfo.curtainValue = 0;
											mChannelManagement.setDeviceStatus(
													HomeP2PFragment.currentGatewayInfo.UID,
													roomDeviceInfo, 0,
													roomDeviceInfo.channel, 1);
											notifyDataSetChanged();
											if (null != mChangeStatebackInterface) {
												mChangeStatebackInterface
														.StateChanged(roomDeviceInfo);
											}

										}
									});

						} else {
							// Other devices toggle isOpen and send 1 for on or 0 for off. Example:
							// a closed light becomes open and sends 1.
							holder.deviceImg
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											roomDeviceInfo.isOpen = !roomDeviceInfo.isOpen;
											mChannelManagement.setDeviceStatus(
													HomeP2PFragment.currentGatewayInfo.UID,
													roomDeviceInfo,
													roomDeviceInfo.isOpen?1:0,
													roomDeviceInfo.channel,
													1);
											notifyDataSetChanged();
											if (null != mChangeStatebackInterface) {
												mChangeStatebackInterface
														.StateChanged(roomDeviceInfo);
											}

										}
									});
						}

						// Dimmers show percent = round(dimmerValue / 2.55): 128 shows 50% and 255
						// shows 100%.
						if (roomDeviceInfo.AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_PROGRESS_1) {// 调光灯
							holder.deviceImg.setVisibility(View.VISIBLE);
							holder.lampAdjLayout.setVisibility(View.VISIBLE);
							holder.curtainLayout.setVisibility(View.GONE);
							int value = Math
									.round(roomDeviceInfo.dimmerValue / 2.55f);
							holder.lampAdjText.setText(value + "%");
							final DeviceViewHolder deviceHolder = holder;
							// Pressing starts a DimmerAdjustThread that steps the level while the
							// shared flag stays true; lifting or cancelling the touch clears the
							// flag and that thread's loop ends. Returning true keeps the rest of
							// the gesture on this view.
							holder.lampDropImg
									.setOnTouchListener(new View.OnTouchListener() {

										@Override
										public boolean onTouch(View arg0,
												MotionEvent event) {
											if (event.getAction() == MotionEvent.ACTION_DOWN) {
												DimmerAdjustThread mDimmerAdjustThread = new DimmerAdjustThread(
														roomDeviceInfo,
														deviceHolder, false);
												isOnLongClick = true;
												mDimmerAdjustThread.start();
											} else if (event.getAction() == MotionEvent.ACTION_UP) {
												isOnLongClick = false;
											} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
												isOnLongClick = false;
											}
											return true;
										}
									});
							holder.lampRaiseImg
									.setOnTouchListener(new View.OnTouchListener() {

										@Override
										public boolean onTouch(View arg0,
												MotionEvent event) {

											if (event.getAction() == MotionEvent.ACTION_DOWN) {
												DimmerAdjustThread mDimmerAdjustThread = new DimmerAdjustThread(
														roomDeviceInfo,
														deviceHolder, true);
												isOnLongClick = true;
												mDimmerAdjustThread.start();
											} else if (event.getAction() == MotionEvent.ACTION_UP) {
												isOnLongClick = false;
											} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
												isOnLongClick = false;
											}

											return true;
										}
									});

						}

					}

					// Removing from the collection drops the device from the live list, and from
					// the projector list if it is a projector tile, then clears both caches and
					// rebuilds all device pages. mBlueToothMusicList is left as it is.
					final RoomDeviceInfo roomDeviceInfos = roomDeviceInfo;
					holder.likeImg
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									roomDeviceInfos.isCollected = false;
									if(roomDeviceInfos.isKey && roomDeviceInfos.bTabType == 4){
										mProJectorList.remove(roomDeviceInfos);
									}
									HomeP2PFragment.mAllDeviceCollectionList
											.remove(roomDeviceInfos);
									ToastUtils.show(
											getActivity(),
											getActivity()
													.getString(
															R.string.remove_collection),
											Toast.LENGTH_SHORT);
									nvr_page_rg.setTag(null);
									nvr_child_vp.setTag(null);
									initDeviceNvrList();
								}
							});
					// Deletion goes through a confirmation dialog, which hands the device over as
					// mCurrentRoomInfo.
					holder.delImg.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showDelDeviceDialog(roomDeviceInfos);

						}
					});

				}
			} else {
				// A slot with no item gets a fresh empty view instead of a holder row, so that
				// view is not reused as a device row later.
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.empty_view, null);
			}
			return convertView;
		}

		/**
		 * Caches a row's child views so recycled rows skip the lookups.
		 */
		class DeviceViewHolder {
			TextView nameText;
			ImageView likeImg;
			ImageView delImg;
			ImageView deviceImg;
			LinearLayout headLayout;
			RelativeLayout lampAdjLayout;
			TextView lampAdjText;
			LinearLayout curtainLayout;
			ImageView lampDropImg, lampRaiseImg;
			ImageView curtainOpenImg, curtainPauseImg, curtainCloseImg;

		}

		/**
		 * Steps one dimmer by one percent every 200 ms while the shared hold flag is true, sending
		 * each new level to the gateway and updating the row's percent text.
		 */
		class DimmerAdjustThread extends Thread {
			private RoomDeviceInfo mRoomDeviceInfo;
			private DeviceViewHolder mDeviceHolder;
			boolean isAdd;
			int value = 0;

			public DimmerAdjustThread(RoomDeviceInfo info,
					DeviceViewHolder holder, boolean add) {
				super();
				mRoomDeviceInfo = info;
				mDeviceHolder = holder;
				isAdd = add;
			}

			public void run() {
				while (isOnLongClick) {
					try {
						if (isAdd) {
							// The percent is recomputed from dimmerValue on every pass, so changes
							// made elsewhere are picked up. Example raising from 128: 50 becomes
							// 51, stored as round(51 * 2.55) = 130.
							value = Math.round(mRoomDeviceInfo.dimmerValue / 2.55f);
							value++;
							// Steps are clamped to 0 to 100 percent, so holding past either end
							// keeps resending the end value.
							if (value >= 100) {
								value = 100;
							}
						} else {
							value = Math.round(mRoomDeviceInfo.dimmerValue / 2.55f);
							value--;
							if (value <= 0) {
								value = 0;
							}
						}
						mRoomDeviceInfo.dimmerValue = Math.round(value * 2.55f);
						// Views may only be changed on the main thread, and this loop runs on its
						// own thread.
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								mDeviceHolder.lampAdjText.setText(value + "%");
							}
						});

						// The dimmer level is sent with final argument 0, where the on/off and
						// curtain taps use 1.
						mChannelManagement.setDeviceStatus(HomeP2PFragment.currentGatewayInfo.UID, mRoomDeviceInfo, mRoomDeviceInfo.dimmerValue, mRoomDeviceInfo.channel, 0);

						if (null != mChangeStatebackInterface) {
							mChangeStatebackInterface.StateChanged(mRoomDeviceInfo);
						}

						// 200 ms per step is about five steps per second, so holding for two
						// seconds moves roughly 10 percent.
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// With no Runnable passed to the constructor, Thread.run does nothing here.
					super.run();
				}
			}
		}
	}

	/**
	 * Adapter for one infrared page showing a single panel, built by ApplianceView for
	 * HomeP2PFragment.mAllIRDeviceCollectionList entry number page.
	 */
	public class AllIRDeviceAdapter extends BaseAdapter {
		private int page, pageSum, viewHeight;
		private LayoutInflater inflater;
		private boolean hasData;

		public AllIRDeviceAdapter(int page, Context mContext, int pageSum,
				int viewHeight, boolean hasData) {
			this.page = page;// 页数
			this.pageSum = pageSum;
			inflater = LayoutInflater.from(mContext);
			this.viewHeight = viewHeight;
			this.hasData = hasData;
		}

		@Override
		public int getCount() {
			// Always one row, since each infrared entry gets its own page.
			int count;
			count = 1;
			return count;
		}

		@Override
		public Object getItem(int position) {
			// With one row per page, position is 0 and the entry used is the one at index page;
			// pages past the end get null and draw an empty view.
			return (page + position < HomeP2PFragment.mAllIRDeviceCollectionList
					.size() && HomeP2PFragment.mAllIRDeviceCollectionList.size() > 0) ? HomeP2PFragment.mAllIRDeviceCollectionList
					.get(page + position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View convertView1 = null;
			RoomDeviceInfo ir = (RoomDeviceInfo) getItem(position);
			LogHelper.i("collection", "getView--------" + position);
			if (ir != null) {
				// Infrared page j follows the sensor pages. Example: with 3 sensor pages, infrared
				// page 0 is active only when currentPage is 3.
				if (currentPage == allsensorSum + page) {
					mApplianceCanSetCallBack = true;
				} else {
					mApplianceCanSetCallBack = false;
				}
				// convertView is ignored and a new panel view is built on each call; panels
				// receive mHandeler, so they can post the messages handled below, such as 8888.
				ApplianceInterface panel = mApplianceView.getApplianceView(ir,
						mHandeler, mApplianceCanSetCallBack, CollectionP2PFragment.this);
				convertView1 = panel != null ? panel.getApplianceView(mApplianceCanSetCallBack)
						: LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, null);
			} else {
				convertView1 = LayoutInflater.from(getActivity()).inflate(
						R.layout.empty_view, null);
			}

			return convertView1;
		}
	}

	/**
	 * Main-thread handler for device-side events: polling, state caching and applying, delete
	 * results, and redraws. Callbacks from other threads reach the views only through it.
	 */
	Handler mHandeler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Message message;
			switch (msg.what) {

			// Rebuilds the device pages. retainAll first drops originalType 27 entries that are no
			// longer in the IR list, so onStop will not put them back into the device list.
			case 8888:

				nvr_page_rg.setTag(null);
				nvr_child_vp.setTag(null);
				mBlueToothMusicList.retainAll(HomeP2PFragment.mAllIRDeviceCollectionList);
				initDeviceNvrList();
				break;
			// Poll tick: clears the cache and asks the gateway for every sensor state; replies
			// come back as 98 and finish with 97.
			case 10:
				mDeviceStateByIndexList.clear();
				ChannelManagement.getInstance().getAllSensorStatusReturnByIndex(HomeP2PFragment.currentGatewayInfo.UID);
				break;
			case 97:// 刷新子项按键状态

				// States are applied only while resumed and after the quiet period since
				// lastCtlTime, so a poll does not undo a control action just sent.
				if (isPostSuccess
						&& (System.currentTimeMillis() - lastCtlTime) > DelaySecCtl * 1000) {
					for (RoomDeviceInfo info : HomeP2PFragment.mAllDeviceCollectionList) {
						DeviceStateByIndex by = getStateDevice(info.deviceIndex);
						if (by != null) {
							info.bStatus = by.getbSensorStatusInt();
							// originalType 10 reads bit 0 of bStatus as on/off.
							if (info.originalType == 10) {
								if (((info.bStatus >>> 0) & 1) == 1) {
									info.isOpen = true;
								} else {
									info.isOpen = false;
								}
							}// 灯光
							// Types 11 to 19 read the bit at their channel. Example: bStatus
							// 0b0101 with channel 2 gives (5 >>> 2) & 1 = 1, so the device is
							// open. Types 16 to 19 fall in this range too, so their isOpen is set
							// here as well.
							if (info.originalType >= 11
									&& info.originalType <= 19) {
								if (((info.bStatus >>> info.channel) & 1) == 1) {
									info.isOpen = true;
								} else {
									info.isOpen = false;
								}
							}// 调光灯
							if (info.originalType >= 18
									&& info.originalType <= 19) {
								// Types 18 and 19 read one byte as the dimmer level, at bit 8 *
								// (channel + 1). Example: channel 0 reads bits 8 to 15, so bStatus
								// 0x8001 gives level 128.
								info.dimmerValue = (info.bStatus >>> (8 * (info.channel + 1))) & 0XFF;
							}// 窗帘
							if (info.originalType >= 16
									&& info.originalType <= 17) {
								// Types 16 and 17 read two bits at channel * 2. Example: channel 1
								// and bStatus 0b1000 give (8 >>> 2) & 3 = 2.
								info.curtainValue = ((info.bStatus >>> (info.channel * 2)) & 3);

							}

						}
					}
				}

				// The redraw and the flag happen even when states were not applied, so pages still
				// refresh after each query.
				hasConfigState = true;
				if (null != mViewPageAdapter) {
					mViewPageAdapter.notifyDataSetChanged();
				}

				break;
			case 98:
				DeviceStateByIndex stateByIndex = (DeviceStateByIndex) msg.obj;
				// Within one query the first state for an index wins; later duplicates are
				// dropped.
				if (stateByIndex != null) {
					addStateIfAbsent(mDeviceStateByIndexList, stateByIndex);
				}
				break;
			// Deletion succeeded, whether confirmed in the dialog or reported by a manager
			// callback. The item removed is mCurrentRoomInfo, not msg.arg1. Keyed home-device
			// entries leave the device list if bTabType is 4 and the IR list otherwise,
			// originalType 27 entries leave the IR list and the music list, and the rest leave the
			// device list. The pages are then rebuilt.
			case 100:
				if (nvr_child_vp != null) {
					nvr_child_vp.setTag(null);
					nvr_page_rg.setTag(null);
				}
				getHelper().showMessage(R.string.del_success);
				if (mCurrentRoomInfo != null) {
					if (mCurrentRoomInfo.stSceneReponseType == RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_HOME_DEV
							&& mCurrentRoomInfo.isKey) {
						if (mCurrentRoomInfo.bTabType == 4) {
							mProJectorList.remove(mCurrentRoomInfo);
							HomeP2PFragment.mAllDeviceCollectionList
									.remove(mCurrentRoomInfo);
						} else {
							HomeP2PFragment.mAllIRDeviceCollectionList
									.remove(mCurrentRoomInfo);
						}

					} else if (mCurrentRoomInfo.originalType == 27) {// 蓝牙音乐
						mBlueToothMusicList.remove(mCurrentRoomInfo);
						HomeP2PFragment.mAllIRDeviceCollectionList
								.remove(mCurrentRoomInfo);
					} else {
						HomeP2PFragment.mAllDeviceCollectionList
								.remove(mCurrentRoomInfo);
					}

				}
				initDeviceNvrList();
				break;
			case 101:
				getHelper().showMessage(R.string.del_failure);
				break;
			// A pushed status has already updated the shared device objects, so a redraw is
			// enough.
			case 1001:// 刷新处理

				if (null != mViewPageAdapter) {
					mViewPageAdapter.notifyDataSetChanged();
				}

				break;
			// Other codes, such as 102 and 103 from the remote controller listener, fall through
			// here and are ignored.
			default:
				break;
			}

		}
	};

	/**
	 * Linear scan by bSensorIndex; an index already present keeps its first state and the new one
	 * is dropped.
	 */
	private void addStateIfAbsent(List<DeviceStateByIndex> mList,
			DeviceStateByIndex series) {
		for (DeviceStateByIndex unit : mList) {
			if (series.bSensorIndex == unit.bSensorIndex)
				return;
		}
		mList.add(series);
	}

	@Override
	public void StateChanged(final RoomDeviceInfo roomDeviceInfo) {
		// Adapters call this from the main thread and from dimmer threads, so the work is moved to
		// the main thread.
		getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only originalType 15 gets an early refresh: after one second lastCtlTime
						// is reset to 0, so the quiet period has passed, and message 10 requests
						// fresh states. Other types wait for the regular poll.
						if (roomDeviceInfo.originalType == 15) {
							mHandeler.postDelayed(new Runnable() {
								@Override
								public void run() {
									lastCtlTime = 0;
								}
							}, 1000);
							mHandeler.sendEmptyMessageDelayed(10, 1000);
						}
					}
				});
	}

	/**
	 * 初始化情景的列表
	 */
	private void initScenarioNvrList() {
		// Scene pages hold eight items each, so the count is the ceiling of size / 8: 10 scenes
		// give 2 pages and 16 give 2.
		int pageSum = 0;
		if (HomeP2PFragment.mAllISceneTabInfoList != null
				&& HomeP2PFragment.mAllISceneTabInfoList.size() > 0) {
			pageSum = HomeP2PFragment.mAllISceneTabInfoList.size() % 8 == 0 ? HomeP2PFragment.mAllISceneTabInfoList
					.size() / 8 : (HomeP2PFragment.mAllISceneTabInfoList
					.size() / 8 + 1);
		}
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content_fragment_ll
				.getLayoutParams();
		content_fragment_ll.setLayoutParams(params);
		ViewTreeObserver vto = content_fragment_ll.getViewTreeObserver();
		final int tempPageSum = pageSum;
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {// 监听布局完成事件
					@Override
					public void onGlobalLayout() {
						content_fragment_ll.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);// 取消监听
						if (nvrListTotalHeight == 0) {
							if (getActivity() != null) {
								// Calls the two-argument overload, which builds scene pages rather
								// than device pages.
								initPageList(
										content_fragment_ll.getHeight(),
										tempPageSum);
							}
						} else {// 其他页面返回的时候重进
							if (getActivity() != null) {
								initPageList(nvrListTotalHeight, tempPageSum);
							}
						}
					}
				});
	}

	/**
	 * Scene-mode counterpart of the device page builder: same tag caches, height rule and dot
	 * handling, but with eight scenes per page in four-column grids and the shared no-data page
	 * when pageSum is 0.
	 */
	private void initPageList(int initPageListHeight, int pageSum) {// NVR
		View view;
		RadioButton rb;
		if (nvrListTotalHeight == 0) {
			nvrListTotalHeight = initPageListHeight;
		}
		initPageListHeight = nvrListTotalHeight;
		if (nvr_page_rg.getTag() == null) {
			final List<View> list = new ArrayList<View>();
			nvr_page_rg.removeAllViews();
			nvr_child_vp.setRowNum(4);
			if (pageSum == 0) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_no_data, null);
				TextView textView = (TextView) view
						.findViewById(R.id.no_data_tv);
				textView.setText(R.string.no_collection_scenario);
				AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) view.getLayoutParams();
				// The no-data page is given full-size params, so it fills the pager page.
				view.setLayoutParams(new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				view.setBackgroundColor(getResources().getColor(
						R.color.gv_background_color));
				list.add(view);
				// 同时创建一个未选中状态的RadioButton并添加到RadioGroup中,用于展示页面位置;

				rb = new RadioButton(getActivity());
				rb.setButtonDrawable(R.drawable.home_rb_selector);
				rb.setClickable(false);
				rb.setGravity(Gravity.CENTER);
				RadioGroup.LayoutParams rl = new RadioGroup.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rl.setMargins(0, 0, 8, 0);
				rl.weight = 1;

				nvr_page_rg.addView(rb, rl);
			} else {
				// 在创建内容区View时,同时创建一个未选中状态的RadioButton并添加到RadioGroup中,用于展示页面位置;
				for (int i = 0; i < pageSum; i++) {
					GridView gridView = null;
					gridView = (GridView) LayoutInflater.from(getActivity())
							.inflate(R.layout.item_scenario_gridview, null);

					gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

					gridView.setNumColumns(4);

					// Row height is half of the cached height minus the dot group's layout height,
					// so the eight items fill two rows of four; both listeners are passed, and
					// each row picks one by its scene type.
					AllScenarioAdapter mAdapter = new AllScenarioAdapter(i,
							getActivity(), pageSum, ((initPageListHeight - nvr_page_rg
									.getLayoutParams().height) / 2),
							lifeListent, SecurityListener);

					gridView.setAdapter(mAdapter);
					gridView.setBackgroundColor(getResources().getColor(
							R.color.gv_background_color));
					list.add(gridView);

					rb = new RadioButton(getActivity());
					rb.setButtonDrawable(R.drawable.home_rb_selector);
					rb.setClickable(false);
					rb.setGravity(Gravity.CENTER);
					RadioGroup.LayoutParams rl = new RadioGroup.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					rl.setMargins(0, 0, 8, 0);
					rl.weight = 1;

					nvr_page_rg.addView(rb, rl);

				}

			}
			nvr_page_rg.setTag(list);
		}
		mScenarioViewPageAdapter = (ViewPageAdapter) nvr_child_vp.getTag();
		if (mScenarioViewPageAdapter == null) {// 第一次加载
			mScenarioViewPageAdapter = new ViewPageAdapter(
					(List<View>) nvr_page_rg.getTag());
			nvr_child_vp.setTag(mScenarioViewPageAdapter);
		}
		nvr_child_vp.setAdapter(mScenarioViewPageAdapter);
		if (currentPage >= nvr_page_rg.getChildCount()) {
			currentPage = nvr_page_rg.getChildCount() - 1;
		}
		RadioButton radio = (RadioButton) nvr_page_rg.getChildAt(currentPage);
		if (radio != null) {
			((RadioButton) nvr_page_rg.getChildAt(currentPage)).setChecked(true);
			nvr_child_vp.setCurrentItem(currentPage);
		}
		// Keeps dot and currentPage in step with swipes, then refreshes the pages as in device
		// mode.
		nvr_child_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				((RadioButton) nvr_page_rg.getChildAt(position)).setChecked(true);
				currentPage = position;
				if (mScenarioViewPageAdapter != null) {
					mScenarioViewPageAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Grid adapter for one page of up to eight collected scenes, read live from
	 * HomeP2PFragment.mAllISceneTabInfoList at offset page * 8. Taps trigger, remove or delete
	 * scenes through the life or security listener chosen by each scene's bTabType.
	 */
	public class AllScenarioAdapter extends BaseAdapter {
		LifeScenarioCtlListent mLifeListent, mScurityListent;// 回调
		private int page, pageSum, viewHeight;
		private LayoutInflater inflater;

		private List<SceneTabInfo> mAllSceneList = new ArrayList<>();

		public AllScenarioAdapter(int page, Context mContext, int pageSum,
				int viewHeight, LifeScenarioCtlListent mLifeListent,
				LifeScenarioCtlListent mScurityListent) {

			this.mLifeListent = mLifeListent;
			this.mScurityListent = mScurityListent;
			this.page = page;// 页数
			this.pageSum = pageSum;// 总页数
			inflater = LayoutInflater.from(mContext);
			this.viewHeight = viewHeight;
		}

		@Override
		public int getCount() {
			int count;
			// Same rule as the device adapter with 8 per page. Example: 10 scenes and pageSum 2
			// give 8, then 10 - 8 = 2. With 16 scenes no page has index 2, so both pages give 8.
			if (page != -1) {
				if ((HomeP2PFragment.mAllISceneTabInfoList.size() / 8) != page) {
					count = 8;
				} else {
					count = HomeP2PFragment.mAllISceneTabInfoList.size()
							- (pageSum - 1) * 8;
				}
			} else {
				count = HomeP2PFragment.mAllISceneTabInfoList.size();
			}

			return count;
		}

		@Override
		public Object getItem(int position) {
			return (page * 8 + position < HomeP2PFragment.mAllISceneTabInfoList
					.size() && HomeP2PFragment.mAllISceneTabInfoList.size() > 0) ? HomeP2PFragment.mAllISceneTabInfoList
					.get(page * 8 + position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ScenarioViewHolder holder;
			if (convertView == null) {
				holder = new ScenarioViewHolder();
				convertView = inflater.inflate(
						R.layout.item_p2p_scenario_control, null);
				AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView
						.getLayoutParams();
				if (params == null) {
					params = new AbsListView.LayoutParams(
							LayoutParams.MATCH_PARENT, viewHeight);
					convertView.setLayoutParams(params);
				} else {
					params.height = viewHeight;
					params.width = LayoutParams.MATCH_PARENT;
				}
				convertView.setLayoutParams(params);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.scenario_name_tv);
				holder.editImg = (ImageView) convertView
						.findViewById(R.id.edite_scenario_img);
				holder.sceneImg = (ImageView) convertView
						.findViewById(R.id.scenario_img);
				holder.likeImg = (ImageView) convertView
						.findViewById(R.id.scenario_like_img);
				holder.delImg = (ImageView) convertView
						.findViewById(R.id.scenario_del_img);
				convertView.setTag(holder);
			} else {
				holder = (ScenarioViewHolder) convertView.getTag();
				AbsListView.LayoutParams paramss = (AbsListView.LayoutParams) convertView
						.getLayoutParams();
				if (paramss == null) {
					paramss = new AbsListView.LayoutParams(
							LayoutParams.MATCH_PARENT, viewHeight);
					convertView.setLayoutParams(paramss);
				} else {
					paramss.height = viewHeight;
					paramss.width = LayoutParams.MATCH_PARENT;
				}
				convertView.setLayoutParams(paramss);
			}

			// A null item means this slot is past the end of the list and draws an empty view.
			final SceneTabInfo item = (SceneTabInfo) getItem(position);

			if (item != null) {
				holder.likeImg
						.setImageResource(R.drawable.control_button_like_press);
				holder.nameText.setText(item.getNameByUTF());
				holder.editImg.setVisibility(View.GONE);// 普通情景不需要编辑
				// The picture index picks the icon, seven choices for life scenes (0 to 6) and ten
				// for security scenes (0 to 9). The checks below then replace it when bIndex
				// equals an all-off or all-on constant.
				if (item.getbTabType() == 0) {// 生活情景
					if (item.getPictureIndex() == 0) {
						holder.sceneImg
								.setImageResource(R.drawable.selector_edit_scenario_img15);
					} else if (item.getPictureIndex() == 1) {
						holder.sceneImg
								.setImageResource(R.drawable.selector_edit_scenario_img10);
					} else if (item.getPictureIndex() == 2) {
						holder.sceneImg
								.setImageResource(R.drawable.selector_edit_scenario_img18);
					} else if (item.getPictureIndex() == 3) {
						holder.sceneImg
								.setImageResource(R.drawable.selector_edit_scenario_img5);
					} else if (item.getPictureIndex() == 4) {
						holder.sceneImg
								.setImageResource(R.drawable.selector_edit_scenario_img20);
					} else if (item.getPictureIndex() == 5) {
						holder.sceneImg
								.setImageResource(R.drawable.selector_edit_scenario_img21);
					} else if (item.getPictureIndex() == 6) {
						holder.sceneImg
								.setImageResource(R.drawable.selector_edit_scenario_img4);
					}

					if (item.getbIndex() == DataCenterManager.SCENARIO_ALL_OFF) {// 关闭
						holder.sceneImg.setImageResource(R.drawable.selector_edit_scenario_img1);
					} else if (item.getbIndex() == DataCenterManager.SCENARIO_ALL_ON) { // 开启
						holder.sceneImg.setImageResource(R.drawable.selector_edit_scenario_img11);
					}
				} else if (item.getbTabType() == 1) {// 安防情景
					if (item.getPictureIndex() == 0) {
						holder.sceneImg
								.setImageResource(R.drawable.selector_edit_scenario_img22);
					} else if (item.getPictureIndex() == 1) {
						holder.sceneImg
								.setImageResource(R.drawable.selector_edit_scenario_img23);
					} else if (item.getPictureIndex() == 2) {
						holder.sceneImg
								.setImageResource(R.drawable.selector_edit_scenario_img14);
					} else if (item.getPictureIndex() == 3) {
						holder.sceneImg
								.setImageResource(R.drawable.selector_edit_scenario_img26);
					} else if (item.getPictureIndex() == 4) {
						holder.sceneImg
								.setImageResource(R.drawable.selector_edit_scenario_img13);
					} else if (item.getPictureIndex() == 5) {
						holder.sceneImg
								.setImageResource(R.drawable.selector_edit_scenario_img12);
					} else if (item.getPictureIndex() == 6) {
						holder.sceneImg
								.setImageResource(R.drawable.selector_edit_scenario_img6);
					} else if (item.getPictureIndex() == 7) {
						holder.sceneImg
								.setImageResource(R.drawable.selector_edit_scenario_img24);
					} else if (item.getPictureIndex() == 8) {
						holder.sceneImg
								.setImageResource(R.drawable.selector_edit_scenario_img2);
					} else if (item.getPictureIndex() == 9) {
						holder.sceneImg
								.setImageResource(R.drawable.selector_edit_scenario_img25);
					}

					if (item.getbIndex() == DataCenterManager.SECURITY_ALL_OFF) {// 关闭
						holder.sceneImg
								.setImageResource(R.drawable.selector_edit_scenario_img16);
					} else if (item.getbIndex() == DataCenterManager.SECURITY_ALL_ON) { // 开启
						holder.sceneImg
								.setImageResource(R.drawable.selector_edit_scenario_img3);
					}
				}

				// The tap passes getScenarioIndex, not bIndex, to the listener of the scene's
				// type. The listeners treat -1 to -4 as the all-on and all-off commands.
				if (item.getbTabType() == 0) {
					final int scenarioIndex = item.getScenarioIndex();
					holder.sceneImg.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mLifeListent != null) {

								mLifeListent
										.switchLifeScenario(scenarioIndex);
							}
						}
					});
				} else if (item.getbTabType() == 1) {
					final int scenarioIndex = item.getScenarioIndex();
					holder.sceneImg.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mScurityListent != null) {

								mScurityListent
										.switchLifeScenario(scenarioIndex);
							}
						}
					});
				}

				// Removing a scene from the collection changes only the master list, not
				// mSceneListLife or mSceneListSecurity, then clears both caches and rebuilds the
				// scene pages.
				holder.likeImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						item.isCollected = false;
						HomeP2PFragment.mAllISceneTabInfoList.remove(item);
						ToastUtils.show(getActivity(), getActivity().getString(R.string.remove_collection), Toast.LENGTH_SHORT);
						if (nvr_page_rg != null) {
							nvr_page_rg.setTag(null);
							nvr_child_vp.setTag(null);
						}
						initScenarioNvrList();
					}
				});

				// The delete dialog is given the listener matching the scene type, so confirming
				// calls that listener's delLifeScenario.
				if (item.getbTabType() == 0) {
					final int scenarioIndex = item.getScenarioIndex();
					holder.delImg.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showDelDialog(scenarioIndex, mLifeListent);
						}
					});
				} else if (item.getbTabType() == 1) {
					final int scenarioIndex = item.getScenarioIndex();
					holder.delImg.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showDelDialog(scenarioIndex, mScurityListent);
						}
					});
				}
			} else {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.empty_view, null);
			}
			return convertView;
		}

		class ScenarioViewHolder {
			TextView nameText;
			ImageView editImg;
			ImageView sceneImg;
			ImageView likeImg;
			ImageView delImg;
		}

	}

	/**
	 * Confirmation dialog for deleting a scene; it cannot be dismissed by touching outside, and
	 * confirm calls delLifeScenario on the given listener before closing.
	 */
	public void showDelDialog(final int scenarioIndex,
			final LifeScenarioCtlListent listent) {
		final AlertDialog dialog = new AlertDialog.Builder(getActivity(),
				R.style.Theme_Transparent).create();
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_device_del, null);
		dialog.setCanceledOnTouchOutside(false);
		TextView contentText1, contentText2, contentText3;
		TextView cancelView, confirmView;
		contentText1 = (TextView) view
				.findViewById(R.id.comfirm_del_device_content);
		contentText2 = (TextView) view
				.findViewById(R.id.comfirm_del_device_content2);
		contentText3 = (TextView) view
				.findViewById(R.id.comfirm_del_device_content3);
		cancelView = (TextView) view.findViewById(R.id.comfirm_del_device_cancel);
		confirmView = (TextView) view.findViewById(R.id.comfirm_del_device_comfirm);
		// Reuses the device-delete layout, showing only its third text line.
		contentText1.setVisibility(View.GONE);
		contentText2.setVisibility(View.GONE);
		contentText3.setVisibility(View.VISIBLE);
		contentText3
				.setText(getActivity().getString(R.string.comfirm_del_device_content7));
		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirmView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listent != null) {
					listent.delLifeScenario(scenarioIndex);
				}
				dialog.dismiss();
			}
		});

		dialog.setView(view);
		dialog.show();
	}

	/**
	 * 删除设备点击弹出的dialog
	 */
	public void showDelDeviceDialog(final RoomDeviceInfo info) {

		// Confirming stores the device in the static mCurrentRoomInfo and posts message 100
		// directly, which removes it from the local lists and rebuilds the pages.
		final AlertDialog dialog = new AlertDialog.Builder(getActivity(),
				R.style.Theme_Transparent).create();
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_device_del, null);
		dialog.setCanceledOnTouchOutside(false);
		TextView contentText1, contentText2, contentText3;
		TextView cancelView, confirmView;
		contentText1 = (TextView) view
				.findViewById(R.id.comfirm_del_device_content);
		contentText2 = (TextView) view
				.findViewById(R.id.comfirm_del_device_content2);
		contentText3 = (TextView) view
				.findViewById(R.id.comfirm_del_device_content3);
		cancelView = (TextView) view.findViewById(R.id.comfirm_del_device_cancel);
		confirmView = (TextView) view.findViewById(R.id.comfirm_del_device_comfirm);
		contentText1.setVisibility(View.GONE);
		contentText2.setVisibility(View.GONE);
		contentText3.setVisibility(View.VISIBLE);
		contentText3
				.setText(getActivity().getString(R.string.comfirm_del_device_content3));
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCurrentRoomInfo = info;
				Message message = new Message();
				message.what = 100;
				// arg1 carries the device index, but the message 100 handler reads
				// mCurrentRoomInfo instead.
				message.arg1 = mCurrentRoomInfo.deviceIndex;
				mHandeler.sendMessage(message);

				dialog.dismiss();
			}
		});

		dialog.setView(view);
		dialog.show();

	}

	/**
	 * Handles life scenes: triggers them on the gateway and removes deleted ones from the local
	 * lists through message 994.
	 */
	private LifeScenarioCtlListent lifeListent = new LifeScenarioCtlListent() {

		@Override
		public void switchLifeScenario(int scenarioIndex) {
			LogHelper.i("test", "switchLifeScenario=======");
			if (!isEditing_g) {
				// -2 calls the life all-off table, -1 the life all-on table, and any other value
				// is run as a single scene index.
				if (scenarioIndex == -2) {
					// 关闭
					mChannelManagement
							.callLifeSceneTable_AllOff(HomeP2PFragment.currentGatewayInfo.UID);
				} else if (scenarioIndex == -1) {
					// 开启
					mChannelManagement
							.callLifeSceneTable_AllOn(HomeP2PFragment.currentGatewayInfo.UID);
				} else {
					mChannelManagement.callSceneTable(
							HomeP2PFragment.currentGatewayInfo.UID,
							scenarioIndex);
				}

				// A progress bar covers the 2 seconds after the command; it is dismissed only if
				// still showing and the activity is alive and not finishing.
				progressDialog = new MyProgressBar(getActivity());
				progressDialog.show();
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (progressDialog != null) {
							if (progressDialog.isShowing()
									&& getActivity() != null
									&& !getActivity().isFinishing()) {
								progressDialog.dismiss();
							}
						}
					}
				}, 2000);
			}
		}

		@Override
		public void jumpToAddScenario() {
			// Only a toast for non-admin users; admins get no action here.
			if (!HomeP2PFragment.currentGatewayInfo.isAdmin) {
				ToastUtils.showShort(getActivity(),
						R.string.no_manager_tip);
			}
		}

		@Override
		public void editLifeScenario(SceneTabInfo info) {
			if (info.getbIndex() == 253) {

			} else if (info.getbIndex() == 254) {

			} else {

			}

		}

		@Override
		public void delLifeScenario(int scenarioIndex) {

			Message message;
			// Deletion is local: the index is recorded, removed from DataCenterManager's map list,
			// and message 994 with obj true is posted. Message 994 then removes the life scene
			// whose bIndex equals this index.
			delLifeScenarioIndex = scenarioIndex;
			message = new Message();
			message.obj = true;
			message.arg1 = delLifeScenarioIndex;
			message.what = 994;
			DataCenterManager.getInstance().delMapListItemTarget(
					delLifeScenarioIndex);
			mHandler.sendMessage(message);

		}
	};
	/**
	 * Security scene counterpart of lifeListent. It uses -4 for all-off and -3 for all-on, and its
	 * delete posts 1994 without touching DataCenterManager.
	 */
	private LifeScenarioCtlListent SecurityListener = new LifeScenarioCtlListent() {

		@Override
		public void switchLifeScenario(int scenarioIndex) {
			LogHelper.i("test", "switchLifeScenariowwwwwwwwwwwwwwwwwwwwww");

			if (!isEditing_g) {
				if (scenarioIndex == -4) {
					// 关闭
					mChannelManagement
							.callSecuritySceneTable_AllOff(HomeP2PFragment.currentGatewayInfo.UID);
				} else if (scenarioIndex == -3) {
					// 开启
					mChannelManagement
							.callSecuritySceneTable_AllOn(HomeP2PFragment.currentGatewayInfo.UID);
				} else {
					mChannelManagement.callSceneTable(
							HomeP2PFragment.currentGatewayInfo.UID,
							scenarioIndex);
				}

				progressDialog = new MyProgressBar(getActivity());
				progressDialog.show();
				// Dismisses after 2 seconds if the bar is still showing; unlike the life listener
				// it does not check the activity.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (progressDialog != null) {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}
					}
				}, 2000);
			}

		}

		@Override
		public void jumpToAddScenario() {
			if (!HomeP2PFragment.currentGatewayInfo.isAdmin) {
				ToastUtils.showShort(getActivity(),
						R.string.no_manager_tip);
			}

		}

		@Override
		public void delLifeScenario(int scenarioIndex) {

			Message message;
			delSecurityScenarioIndex = scenarioIndex;
			message = new Message();
			message.obj = true;
			message.arg1 = delSecurityScenarioIndex;
			message.what = 1994;
			mHandler.sendMessage(message);
		}

		@Override
		public void editLifeScenario(SceneTabInfo info) {
			if (info.getbIndex() == 253) {

			} else if (info.getbIndex() == 254) {

			} else {

			}
		}
	};

	/**
	 * Main-thread handler for scene-side events: local deletes, login status, mode-change results
	 * and their toasts.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 994:
				// msg.obj must be a Boolean. On true, the first scene in the life list whose
				// bIndex equals arg1 is removed from both lists and the pages are rebuilt; when
				// none matches, only the success toast shows.
				if ((Boolean) msg.obj) {
					ToastUtils.showShort(getActivity(), getString(R.string.del_success));
					delLifeScenarioIndex = msg.arg1;
					for (int i = 0; i < mSceneListLife.size(); i++) {
						SceneTabInfo scene = mSceneListLife.get(i);
						if (delLifeScenarioIndex == scene.getbIndex()) {
							mSceneListLife.remove(scene);
							HomeP2PFragment.mAllISceneTabInfoList.remove(scene);
							if (nvr_page_rg != null) {
								nvr_page_rg.setTag(null);
								nvr_child_vp.setTag(null);
							}
							initScenarioNvrList();
							delLifeScenarioIndex = -1;
							break;
						}
					}
				} else {
					ToastUtils.showShort(getActivity(),
							getString(R.string.del_failure));
				}
				break;
			case 1994:
				if ((Boolean) msg.obj) {
					ToastUtils.showShort(getActivity(), getString(R.string.del_success));
					delSecurityScenarioIndex = msg.arg1;
					for (int i = 0; i < mSceneListSecurity.size(); i++) {
						SceneTabInfo scene = mSceneListSecurity.get(i);
						if (delSecurityScenarioIndex == scene.getbIndex()) {
							mSceneListSecurity.remove(scene);
							HomeP2PFragment.mAllISceneTabInfoList.remove(scene);
							if (nvr_page_rg != null) {
								nvr_page_rg.setTag(null);
								nvr_child_vp.setTag(null);
							}
							initScenarioNvrList();
							delSecurityScenarioIndex = -1;
							break;
						}
					}
				} else {
					ToastUtils.showShort(getActivity(),
							getString(R.string.del_failure));
				}
				break;
			// After a successful login status, later delete and mode-change results are routed to
			// the security list.
			case 990:
				isLifeScenario = false;
				break;
			case 998:// 修改失败
				ToastUtils.showShort(getActivity(),
						getString(R.string.operation_failure));
				break;

			case 997:// 修改成功
				// msg.obj must be an Integer bIndex. Every scene is unselected first, so the
				// matching toggle always ends selected. Example: tag 3 leaves only the scene with
				// bIndex 3 selected.
				int tag = (Integer) msg.obj;
				if (isLifeScenario) {
					for (SceneTabInfo info : mSceneListLife) {
						info.isSelect = false;
					}
					for (int i = 0; i < mSceneListLife.size(); i++) {
						if (mSceneListLife.get(i).getbIndex() == tag) {
							mSceneListLife.get(i).isSelect = mSceneListLife
									.get(i).isSelect ? false : true;
							LogHelper.i("ttt", "mLifeScenarionAdapter--------");
							if (mScenarioViewPageAdapter != null) {
								mScenarioViewPageAdapter.notifyDataSetChanged();
							}
							break;
						}
					}
				} else {
					for (SceneTabInfo info : mSceneListSecurity) {
						info.isSelect = false;
					}
					for (int i = 0; i < mSceneListSecurity.size(); i++) {
						if (mSceneListSecurity.get(i).getbIndex() == tag) {
							mSceneListSecurity.get(i).isSelect = mSceneListSecurity
									.get(i).isSelect ? false : true;
							LogHelper.i("ttt", "mLifeScenarionAdapter--------==");
							if (mScenarioViewPageAdapter != null) {
								mScenarioViewPageAdapter.notifyDataSetChanged();
							}
							break;
						}
					}
				}
				break;
			case 1111:
				ToastUtils.showShort(getActivity(), R.string.login_pwd_error);
				break;
			}
		}
	};

	/**
	 * Registers this fragment's listeners on the shared singleton managers, replacing whichever
	 * listener each held. Device listeners are set only when collected devices exist, and scene
	 * listeners only when collected scenes exist.
	 */
	private void setCallBack() {
		if (null != HomeP2PFragment.mAllDeviceCollectionList && HomeP2PFragment.mAllDeviceCollectionList.size() > 0) {

			mDeviceCallBack.setCallback(new DeviceEventDetailListener() {// 删除设备
							@Override
							public void onStatusCode(boolean result, int index) {
								// A device delete result from the gateway: success runs the same
								// removal as the dialog (message 100, using mCurrentRoomInfo), and
								// failure shows a toast (101).
								if (result) {
									Message message = new Message();
									message.what = 100;
									message.arg1 = index;
									mHandeler.sendMessage(message);
								} else {
									mHandeler.sendEmptyMessage(101);
								}
							}

							@Override
							public void onDeviceEvent(
									DeviceStateInfo deviceStateInfo,
									boolean isLast) {

							}

							@Override
							public void onClosed(boolean result) {

							}

							@Override
							public void onReady(boolean result) {

							}

							@Override
							public void onSensorAdded(
									AVIOCTRLDEFs.sSensorInfoType sensorInfoType,
									boolean isLast) {

							}

							@Override
							public void onSensorRemoved(
									AVIOCTRLDEFs.sSensorInfoType sensorInfoType,
									boolean result) {

							}

							@Override
							public void onSensorUpdated(
									AVIOCTRLDEFs.sSensorInfoType sensorInfoType,
									boolean isLast) {

							}

							@Override
							public void onOptionChanged(boolean getResult,
									boolean updateResult) {
							}
						});

			DeviceStatusManager.getInstance().setCallback(
					new IntEventListener() {

						@Override
						public void onEvent(int deviceIndex, int originalType, int status,
								int channelValue0, int channelValue1) {

							// Pushed status for one device. Channels 0 and 1 also update curtain
							// (2 bits) and dimmer level (channelValue0 for channel 0, channelValue1 for channel
							// 1). Channels 2 and 3 only update the on/off bit.
							for (RoomDeviceInfo info : HomeP2PFragment.mAllDeviceCollectionList) {
								// A pushed status applies only to entries whose type and index
								// both match; one pushed status can update several channel entries
								// of the same device.
								if (info.originalType == originalType
										&& info.deviceIndex == deviceIndex) {
									if (info.channel == 0) {

										// Channel 0 uses bit 0 for on/off and bits 0 to 1 for
										// curtain. Example: status 0b10 gives closed with
										// curtainValue 2.
										info.isOpen = ((status & 1) == 1);
										info.curtainValue = (status & 3);
										info.dimmerValue = (channelValue0 & 0xff);

									} else if (info.channel == 1) {

										// Channel 1 uses bit 1 and bits 2 to 3. Example: status
										// 0b0110 gives open with curtainValue 1.
										info.isOpen = (((status >> 1) & 1) == 1);
										info.curtainValue = ((status >> 2) & 3);
										info.dimmerValue = (channelValue1 & 0xff);

									} else if (info.channel == 2) {

										info.isOpen = (((status >> 2) & 1) == 1);

									} else if (info.channel == 3) {

										info.isOpen = (((status >> 3) & 1) == 1);

									}
								}

							}
							// Redraws even when nothing matched.
							mHandeler.sendEmptyMessage(1001);

						}
					});

			mGetDeviceStateCallback_Manager
					.setCallback(new DeviceStateIndexListener() {

						@Override
						public void onDeviceState(DeviceStateByIndex state,
								boolean isLast) {
							// isLast marks the end of the full query, which triggers message 97.
							// Otherwise each state is delivered individually through message 98.
							if (isLast) {// 全部查询完成
								// Both messages go to the same handler from this callback in
								// order, so every 98 is cached before the 97 that applies them.
								mHandeler.sendEmptyMessage(97);
							} else {
								Message message = new Message();
								message.what = 98;
								message.obj = state;
								mHandeler.sendMessage(message);
							}
						}

					});

			// Registers the remote controller listener; initOverProjectorData registers on the
			// same manager later and replaces it.
			setDelAppliancesCallBack();

		}

		if (HomeP2PFragment.mAllISceneTabInfoList != null && HomeP2PFragment.mAllISceneTabInfoList.size() > 0) {
			mSceneTableCallBack.setCallback(new MultiStateListener() {
				@Override
				public void onReady(boolean result) {

				}

				@Override
				public void onFailed(boolean result, int index) {

					// The result is forwarded as msg.obj, so true runs the local removal in 994 or
					// 1994 and false shows the failure toast. Only the life branch also clears the
					// DataCenterManager entry.
					if (isLifeScenario) {
						Message message = new Message();
						message.obj = result;
						message.arg1 = index;
						message.what = 994;
						DataCenterManager.getInstance().delMapListItemTarget(
								index);
						mHandler.sendMessage(message);
					} else {
						Message message = new Message();
						message.obj = result;
						message.arg1 = index;
						message.what = 1994;
						mHandler.sendMessage(message);
					}

				}

				@Override
				public void onProgress(boolean result, int index) {

				}

				@Override
				public void onModeChanged(int index, boolean success) {
					// Success carries the scene bIndex for message 997; failure sends 998 with
					// only a toast.
					Message message = new Message();
					if (success) {
						message.what = 997;
						message.obj = index;
					} else {
						message.what = 998;
					}

					mHandler.sendMessage(message);
				}

			});

			LoginDeviceDispatcher.getInstance().setCallback(
					new StatusListener() {
						@Override
						public void onStatus(boolean ok) {
							// Success routes later scene results to the security list through 990;
							// failure shows a password error toast through 1111.
							if (ok) {
								isCheckPwdSuccess = true;
								mHandler.sendEmptyMessage(990);
							} else {
								isCheckPwdSuccess = false;
								mHandler.sendEmptyMessage(1111);
							}
						}

						@Override
						public void onStatusDetail(int code, String uid,
								boolean isAdmin, int result) {

						}
					});

		}

	}

	/**
	 * Listens for remote controller results. A power-change result is treated as an appliance
	 * delete result and runs message 100 or 101, while mode changes post 103 or 102.
	 */
	public void setDelAppliancesCallBack() {
		RemoteControlerCallbackManager.getInstance().setCallback(new RemoteControlListener() {

					@Override
					public void onSwitchChanged(boolean result) {

					}

					@Override
					public void onPowerChanged(boolean result) {
						if (result) {// 删除成功
							Message message = new Message();
							message.what = 100;
							mHandeler.sendMessage(message);
						} else {
							mHandeler.sendEmptyMessage(101);
						}
					}

					@Override
					public void onMuteChanged(boolean result) {
					}

					@Override
					public void onModeChanged(boolean result) {
						if (result) {
							mHandeler.sendEmptyMessage(103);
						} else {
							mHandeler.sendEmptyMessage(102);
						}
					}

					@Override
					public void onLockChanged(boolean result) {

					}

					@Override
					public void onLearnChanged(boolean result) {

					}

					@Override
					public void onKeyInfo(RemoteControlerKeyInfo info,
							boolean isLast) {
					}

					@Override
					public void onKeyCode(int index) {

					}

					@Override
					public void onIrKeyChanged(sIrKeyMultiParaSTRU sIrKeys,
							boolean result) {

					}

					@Override
					public void onDeviceChanged(RoomDeviceInfo info,
							boolean isLast) {

					}

					@Override
					public void onTimerChanged(boolean result) {
					}

				});
	}

	/**
	 * Linear search of the cached states by sensor index; returns the first match or null when the
	 * index was not part of the last query.
	 */
	private DeviceStateByIndex getStateDevice(int deviceIndex) {
		DeviceStateByIndex state = null;
		Iterator<DeviceStateByIndex> it = mDeviceStateByIndexList.iterator();
		while (it.hasNext()) {
			DeviceStateByIndex two = it.next();
			if (deviceIndex == two.bSensorIndex) {
				state = two;
				break;
			}
		}
		return state;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStop moved the special entries back before saving, so returning to the screen must
		// move them again.
		if (isListsRestored) {
			initData();
		}
	}

	@Override
	public void onStop() {
		// 页面结束的时候把数据存下来
		LogHelper.i("huqian", "CollectionP2P======onStop");
		// Hands the shared manager callbacks back to HomeP2PFragment.
		HomeP2PFragment.getInstance().setCallBack();
		// Undoes initData before saving: each moved entry is removed from the list it was moved
		// into and then appended back to its original list, so the files hold the unmoved layout.
		HomeP2PFragment.mAllDeviceCollectionList.removeAll(mProJectorList);
		HomeP2PFragment.mAllIRDeviceCollectionList.removeAll(mBlueToothMusicList);
		HomeP2PFragment.mAllDeviceCollectionList.addAll(mBlueToothMusicList);
		HomeP2PFragment.mAllIRDeviceCollectionList.addAll(mProJectorList);
		SerializableDataUtil.writeP2PObject(HomeP2PFragment.mAllDeviceCollectionList, CalvaNixApplication.p2pSensorDataDir);
		SerializableDataUtil.writeP2PObject(HomeP2PFragment.mAllIRDeviceCollectionList, CalvaNixApplication.p2pIrDataDir);
		SerializableDataUtil.writeP2PObject(HomeP2PFragment.mAllISceneTabInfoList, CalvaNixApplication.p2pScenarioDataDir);
		// Set last so onStart only re-runs initData after a save has moved the entries back.
		isListsRestored = true;
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// Both steps stop the poll loop; clearing the field also stops a thread that a newly
		// created view's isruning = true would otherwise keep running.
		isruning = false;
		mPollThread = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Requests the key table for this remote controller's bTabIndex and replaces the manager's
	 * listener with one that keeps the latest non-null reply in mRemoteControlerKeyInfo. This
	 * field is shared, so it holds the key info of whichever projector asked last.
	 */
	private void initOverProjectorData(RoomDeviceInfo info) {
		ChannelManagement.getInstance().getRemoteControlerKeyInfo(HomeP2PFragment.currentGatewayInfo.UID, info.bTabIndex);
		mRemoteControlerInfoCallback_Manager
				.setCallback(new RemoteControlListener() {

					@Override
					public void onSwitchChanged(boolean result) {

					}

					@Override
					public void onPowerChanged(boolean result) {

					}

					@Override
					public void onMuteChanged(boolean result) {
					}

					@Override
					public void onModeChanged(boolean result) {

					}

					@Override
					public void onLockChanged(boolean result) {

					}

					@Override
					public void onLearnChanged(boolean result) {

					}

					@Override
					public void onKeyInfo(RemoteControlerKeyInfo obj,
							boolean isLast) {

						if (obj != null) {
							mRemoteControlerKeyInfo = obj;
						}

					}

					@Override
					public void onKeyCode(int index) {

					}

					@Override
					public void onIrKeyChanged(sIrKeyMultiParaSTRU sIrKeys,
							boolean result) {

					}

					@Override
					public void onDeviceChanged(RoomDeviceInfo info,
							boolean isLast) {

					}

					@Override
					public void onTimerChanged(boolean result) {
					}
				});

	}

	/**
	 * Sends a learned key for the given remote controller; without key info nothing happens, an
	 * unlearned key only shows a toast, and a missing gateway sends nothing.
	 */
	private void sendkey(int keyCode, RoomDeviceInfo info) {
		if (mRemoteControlerKeyInfo != null) {
			if (mRemoteControlerKeyInfo.getIslearnByIndex(keyCode)) {

				if (HomeP2PFragment.currentGatewayInfo != null) {
					mChannelManagement
							.sendRemoteControlerKeyInfo(
									HomeP2PFragment.currentGatewayInfo.UID, info.bTabIndex,
									keyCode);
				}
			} else {
				ToastUtils.show(getActivity(), getActivity()
						.getString(R.string.tx_device_nolearn),
						Toast.LENGTH_SHORT);

			}
		}

	}

	/**
	 * Contract shared by the life and security scene listeners; both use delLifeScenario for
	 * deletion and both handle their special negative scene indices in switchLifeScenario.
	 */
	public interface LifeScenarioCtlListent {
		void switchLifeScenario(int scenarioIndex);

		void jumpToAddScenario();

		void editLifeScenario(SceneTabInfo info);

		void delLifeScenario(int scenarioIndex);

	}
}
