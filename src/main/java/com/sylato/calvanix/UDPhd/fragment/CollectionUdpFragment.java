/*
 * Shows the user's favourite devices and scenes as pages in a ViewPager, with a RadioGroup of
 * non-clickable buttons as the page indicator. The favourite lists are static lists shared with
 * HomeUdpFragment. initData moves some entries between the device and IR lists, and onStop moves
 * them back before writing all three lists to storage. Page views are built once the container has
 * been laid out and are cached in the RadioGroup's tag; the PagerAdapter is cached in the
 * ViewPager's tag, and clearing both tags forces a rebuild. Device and scene results arrive
 * through manager callbacks that post to two Handlers, which update the shared entries and refresh
 * the pages.
 */
package com.sylato.calvanix.UDPhd.fragment;

import static com.sylato.calvanix.UDPhd.fragment.HomeUdpFragment.currentGatewayInfo;
import static com.sylato.calvanix.UDPhd.fragment.HomeUdpFragment.mAllDeviceCollectionList;
import static com.sylato.calvanix.UDPhd.fragment.HomeUdpFragment.mAllIRDeviceCollectionList;
import static com.sylato.calvanix.UDPhd.fragment.HomeUdpFragment.mAllISceneTabInfoList;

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
import com.sylato.calvanix.UDPhd.datacenter.SerializableDataUtil;
import com.sylato.calvanix.UDPhd.view.ApplianceInterface;
import com.sylato.calvanix.UDPhd.view.ApplianceView;
import com.sylato.calvanix.base.BaseContentFragment;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.sIrKeyMultiParaSTRU;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.SteViewPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class CollectionUdpFragment extends BaseContentFragment implements
		View.OnClickListener, ChangeStateCallback {
	private View view;
	private LinearLayout content_ll,content_fragment_ll;
	private MyProgressBar loadingBar;
	/**
	 * Index of the life scene being deleted. It is set when a delete is requested and reset to -1
	 * once message 994 has removed the matching entry.
	 */
	private int delLifeScenarioIndex;
	private int delSecurityScenarioIndex;
	/**
	 * Shared by both dimmer buttons and every DimmerAdjustThread. ACTION_DOWN sets it and starts a
	 * thread, ACTION_UP or ACTION_CANCEL clears it, and each running thread stops at its next loop
	 * check.
	 */
	private boolean isOnLongClick;
	/**
	 * Scene switching in both scene listeners is skipped while this is true; the shown code only
	 * reads it.
	 */
	private boolean isEditing_g;
	/**
	 * Chooses which local scene list message 997 and onFailed work on; message 990 sets it to
	 * false.
	 */
	private boolean isLifeScenario = true;//是生活场景 否则是安防场景
	/**
	 * Set by the delete-device dialog just before message 100 is posted; message 100 removes this
	 * entry from whichever shared list holds it.
	 */
	public static RoomDeviceInfo mCurrentRoomInfo;//当前操作的设备
	/**
	 * Toggle for the projector button, one field for the whole fragment rather than per device. At
	 * 0 the next tap shows the pressed background; at 1 the next tap restores it and shows a
	 * toast.
	 */
	private int count;
	private int value = 0;
	/**
	 * Key-learning info for the projector, filled by the listener that initOverProjectorData
	 * registers; sendkey does nothing while it is null.
	 */
	private RemoteControlerKeyInfo mRemoteControlerKeyInfo;
	
	/**
	 * nvr 设备列表
	 */
	private LinearLayout 	collection_card_ll;
	private ImageView		collection_device_img,collection_scenario_img;
	private SteViewPage nvr_child_vp;
	private RadioGroup nvr_page_rg;
	/**
	 * ViewPager index on screen, shared by the device and scene modes. The page builders clamp it
	 * to the last page, and IR panels and projector cells compare it with their own page to decide
	 * whether to register callbacks.
	 */
	private int currentPage ;
	/**
	 * mViewPageAdapter serves the device mode and mScenarioViewPageAdapter the scene mode. Both
	 * are stored in nvr_child_vp's tag, so only the one built most recently is reused.
	 */
	private PageAdapter mViewPageAdapter,mScenarioViewPageAdapter;
	
	//传感器设备当前总页码
	int allsensorSum;
	
	/**
	 * Recomputed in AllIRDeviceAdapter.getView: true only when that adapter's page is the one
	 * shown.
	 */
	private boolean mApplianceCanSetCallBack = false;//家电是否有权限设置回调

	/**
	 * Builds the panel view for each IR entry; created once per onCreateView.
	 */
	private ApplianceView mApplianceView;
	/**
	 * Set from the login status listener; the shown code only writes it.
	 */
	private boolean isCheckPwdSuccess;

	/**
	 * True only while a projector cell is on the page being shown; only then is its key info
	 * requested.
	 */
	private boolean mApplianceProjectorCanSetCallBack;

	/**
	 * Singleton managers through which commands go out and results come back as callbacks.
	 */
	RemoteControlerCallbackManager mRemoteControlerInfoCallback_Manager = RemoteControlerCallbackManager.getInstance();
	/**
	 * Gateway UID captured when the fragment object is created. sendkey uses it, while the other
	 * calls read currentGatewayInfo.UID at call time.
	 */
	String mDevUID = currentGatewayInfo.UID;
	DeviceDispatcher mDeviceCallBack = DeviceDispatcher.getInstance();
	private ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	SceneTableCallbackManager mSceneTableCallBack = SceneTableCallbackManager.getInstance();
	/**
	 * Life scenes (bTabType 0) and security scenes (bTabType 1) split from the favourite scene
	 * list by initData. Deletion and selection messages search these lists, then remove from the
	 * shared list too.
	 */
	private List<SceneTabInfo> mSceneListLife = new ArrayList<SceneTabInfo>();
	private List<SceneTabInfo> mSceneListSecurity = new ArrayList<SceneTabInfo>();
	DeviceStateDispatcher mGetDeviceStateCallback_Manager = DeviceStateDispatcher.getInstance();
	/**
	 * Polling gate, true between onResume and onPause. Status requests from the loop thread and
	 * status decoding in message 97 only happen while it is set.
	 */
	private boolean isPostSuccess = false;
	/**
	 * Cleared on resume and pause and set after message 97 handles a status batch; nothing else in
	 * the shown code reads it.
	 */
	private boolean hasConfigState = false;
	/**
	 * Keeps the polling thread alive; onDestroyView clears it, and the thread exits after its
	 * current sleep.
	 */
	private boolean isruning = true;
	/**
	 * Polling period in seconds. It is also the quiet time after lastCtlTime during which polling
	 * and status decoding are held back.
	 */
	private int DelaySecCtl = 3;
	/**
	 * Time of the last control, in milliseconds. The shown code only sets it to 0, one second
	 * after a state change on originalType 0x0F, which reopens the polling window at once.
	 */
	private long lastCtlTime = 0;
	/**
	 * Per-device states collected by message 98 until message 97 applies them. It is cleared
	 * before each new status request so a batch never mixes with the previous one.
	 */
	private List<DeviceStateByIndex> mDeviceStateByIndexList = new ArrayList<DeviceStateByIndex>();
	/**
	 * Entries moved by initData, recorded so onStop can move exactly these back. Projectors
	 * (bTabType 4) go from the IR list into the device list, and originalType 27 entries go from
	 * the device list into the IR list.
	 */
	private List<RoomDeviceInfo> mProJectorList = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> mBlueToothMusicList = new ArrayList<RoomDeviceInfo>();

	/**
	 * Inflates the layout, creates ApplianceView and starts the polling thread before initData
	 * runs.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.fragment_collection, null);
		initView(view);
		mApplianceView = new ApplianceView(getActivity());
		// Reset so that a view recreated after onDestroyView polls again.
		isruning = true;
		//启动一个线程循环发送数据获取网关状态
		new Thread(){
			public void run() {
				while (isruning) {
					// Posts message 10 (request all statuses) only while resumed and more than
					// DelaySecCtl seconds after lastCtlTime. Going through mHandeler moves the
					// request onto the main thread.
					if(isPostSuccess && System.currentTimeMillis()-lastCtlTime > DelaySecCtl*1000){	
							mHandeler.sendEmptyMessage(10);				
					}
					try {
						// Sleeping for the same period keeps requests to at most one per period.
						Thread.sleep(DelaySecCtl*1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
		
		// The first loop request only follows the first sleep and needs onResume to have set
		// isPostSuccess; onResume also sends one request itself.
		initData();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Callbacks are registered before the immediate status request so the replies reach this
		// fragment's listeners. The state list is cleared so earlier partial results do not mix
		// in.
		setCallBack();
        isPostSuccess = true;
		hasConfigState = false;
		mDeviceStateByIndexList.clear();
		//获取动态的设备状态
		ChannelManagement.getInstance().getAllSensorStatusReturnByIndex(currentGatewayInfo.UID);
	}

	@Override
	public void onPause() {
		// Stops the poll loop and message 97 from decoding statuses while not visible; the thread
		// itself keeps sleeping until onDestroyView.
		hasConfigState = false;
		isPostSuccess = false;
		super.onPause();
	}
	
	/**
	 * Splits favourite scenes by bTabType into the life and security lists, then reshuffles the
	 * shared device lists. originalType 27 entries go from the device list to the IR list, and IR
	 * entries with bTabType 4 go to the device list; each moved entry is also recorded so onStop
	 * can undo it. Scenes with any other tab type go into neither local list. A null or empty
	 * scene list leaves the local scene lists unchanged.
	 */
	public void initData() {
		if (mAllISceneTabInfoList != null && mAllISceneTabInfoList.size() > 0) {
			mSceneListLife.clear();
			mSceneListSecurity.clear();
			for (int i = 0; i < mAllISceneTabInfoList.size(); i++) {
				SceneTabInfo sceneInfo = mAllISceneTabInfoList.get(i);
				if (sceneInfo.getbTabType() == 0) {
					mSceneListLife.add(sceneInfo);
				} else if (sceneInfo.getbTabType() == 1) {
					mSceneListSecurity.add(sceneInfo);
				}
			}
		}
		
		mBlueToothMusicList.clear();
		mProJectorList.clear();
		for (int i = 0; i< mAllDeviceCollectionList.size();i++) {
			RoomDeviceInfo info = mAllDeviceCollectionList.get(i);
			if (info.originalType == 27) {
				mAllIRDeviceCollectionList.add(info);
				mBlueToothMusicList.add(info);
				mAllDeviceCollectionList.remove(info);
				//移除后下一项前移到当前位置
				i--;
				continue;
			}
		}	
		
		// Entries appended to the IR list by the loop above are checked here too; any of them with
		// bTabType 4 would move straight back.
		for (int i = 0; i< mAllIRDeviceCollectionList.size();i++) {
			RoomDeviceInfo info = mAllIRDeviceCollectionList.get(i);
			if (info.bTabType == 4) {
				mAllDeviceCollectionList.add(info);
				mProJectorList.add(info);
				// Same index adjustment as above, after removing from the list being scanned.
				mAllIRDeviceCollectionList.remove(info);
				i--;
			}
		}
	}

	/**
	 * Looks up the views and wires the two mode images to onClick, which hides the card layout
	 * once either is picked.
	 */
	public void initView(View view) {
		content_ll = (LinearLayout) view.findViewById(R.id.content_ll);
		content_fragment_ll = (LinearLayout) view.findViewById(R.id.content_fragment_ll);
		collection_card_ll = (LinearLayout) view.findViewById(R.id.collection_card_ll);
		nvr_child_vp = (SteViewPage) view.findViewById(R.id.nvr_child_vp);
		nvr_page_rg = (RadioGroup) view.findViewById(R.id.nvr_page_rg);
		collection_device_img = (ImageView)view.findViewById(R.id.collection_device_img);
		collection_scenario_img= (ImageView)view.findViewById(R.id.collection_scenario_img);
		collection_device_img.setOnClickListener(this);
		collection_scenario_img.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collection_scenario_img:
			collection_card_ll.setVisibility(View.GONE);
			content_ll.setVisibility(View.VISIBLE);
			if (nvr_child_vp != null) {
				nvr_child_vp.setTag(null);
				nvr_page_rg.setTag(null);
			}
			initScenarioNvrList();
			
			break;
		case R.id.collection_device_img:
			collection_card_ll.setVisibility(View.GONE);
			content_ll.setVisibility(View.VISIBLE);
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
	 * Height of the page area, taken from the first measured layout and reused afterwards. Both
	 * modes therefore size their cells from the same value even if the container changes later.
	 */
	private int nvrListTotalHeight = 0;//nvr弹出页面总高度
	/**
	 * Counts device pages (three per page, rounded up) and IR pages (one per entry), then waits
	 * for the next layout pass before building, because cell sizes need the container height. For
	 * 7 devices and 2 IR entries, 7%3 is 1, so 7/3+1 = 3 device pages and the ViewPager gets 5
	 * pages.
	 */
	private void initDeviceNvrList() {
		int newSys = 0;
		int newRemote = 0;
		int sum = 0;
		if(mAllDeviceCollectionList != null && mAllDeviceCollectionList.size() != 0){
			
			if(mAllDeviceCollectionList.size() > 0){
				if(mAllDeviceCollectionList.size()%3 == 0){
					newSys = mAllDeviceCollectionList.size()/3;
				}else{
					newSys = mAllDeviceCollectionList.size()/3+1;
				}
			}
			this.allsensorSum = newSys;
		}else{
			newSys = 0;
			this.allsensorSum = newSys;
			
		}
		
		if(mAllIRDeviceCollectionList != null && mAllIRDeviceCollectionList.size() > 0){
			newRemote = mAllIRDeviceCollectionList.size();
		}else{
			newRemote = 0;
		}
		final int finalRemoteCount = newRemote;
		sum = newSys+newRemote;
		final int finalSum = sum;
		// Re-applying the same layout params requests a layout, so the listener below fires even
		// when the view is already laid out.
		LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams)content_fragment_ll.getLayoutParams();
		content_fragment_ll.setLayoutParams(contentParams);
		content_fragment_ll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed first so it runs once per call; each call adds its own listener.
				content_fragment_ll.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				if(nvrListTotalHeight == 0){
					// Skipped when the fragment is detached, because page building inflates
					// through getActivity().
					if(getActivity() != null){
						initPageList(content_fragment_ll.getHeight(), finalSum, allsensorSum,finalRemoteCount);
					}
					
				}else{
					if(getActivity() != null){
						initPageList(nvrListTotalHeight,finalSum, allsensorSum,finalRemoteCount);
					}
					
				}
			}
		});
	
	}
	
	/**
	 * nvr_page_rg 填充页面
	 * @param totalHeight 页面总高度
	 * @param pageSum  总页码
	 */
	private void initPageList(int totalHeight,int pageSum,int newSum,int finalRemoteCount) {

		// The first call stores the measured height. Later calls ignore their height argument and
		// use the stored one.
		if(nvrListTotalHeight == 0){
			nvrListTotalHeight = totalHeight;
		}else{
			totalHeight = nvrListTotalHeight;
		}
		// Page views are rebuilt only when the RadioGroup tag is null; otherwise the cached list
		// is reused, so callers clear the tag after changing the shared lists. pageSum is the
		// total page count, newSum the device pages and finalRemoteCount the IR pages.
		if(nvr_page_rg.getTag() == null){
			List<View> list = new ArrayList<View>();
			
			nvr_page_rg.removeAllViews();
			nvr_child_vp.setRowNum(3);
			// With no favourites at all, one 'no device' page and one indicator button are added,
			// so the indicator and the page clamp below still have a child.
			if(pageSum == 0){
				View returnView = LayoutInflater.from(getActivity()).inflate(R.layout.item_no_data, null);
				TextView no_data_tv = (TextView)returnView.findViewById(R.id.no_data_tv);
				no_data_tv.setText(R.string.no_collection_device);
				returnView.setBackgroundColor(getResources().getColor(R.color.gv_background_color));
				list.add(returnView);
				//设置tab的数量
				RadioButton radioButton = new RadioButton(getActivity());
				radioButton.setButtonDrawable(R.drawable.home_rb_selector);
				radioButton.setClickable(false);
				radioButton.setGravity(Gravity.CENTER);
				RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0,0,8,0);
				lp.weight =1.0f;
				nvr_page_rg.addView(radioButton,lp);
			}else{
				// Each device page is a three-column grid whose adapter takes its slice of the
				// shared list by page index. Cell height is the container height minus six times
				// the indicator's layout height.
				for (int i = 0; i < newSum; i++) {
					GridView gridView = (GridView) LayoutInflater.from(getActivity()).inflate(R.layout.item_device_gridview, null);
					gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
					gridView.setNumColumns(3);
					AllSensorDeviceAdapter mAdapter = new AllSensorDeviceAdapter(i, getActivity(),newSum, totalHeight-nvr_page_rg.getLayoutParams().height*6);
					// Registers this fragment so control taps reach StateChanged.
					mAdapter.setmChangeStatebackInterface(this);
					gridView.setAdapter(mAdapter);
					gridView.setBackgroundColor(getResources().getColor(R.color.gv_background_color));
					list.add(gridView);
					//设置tab的数量
					RadioButton radioButton = new RadioButton(getActivity());
					radioButton.setButtonDrawable(R.drawable.home_rb_selector);
					radioButton.setClickable(false);
					radioButton.setGravity(Gravity.CENTER);
					RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0,0,8,0);
					lp.weight =1.0f;
					nvr_page_rg.addView(radioButton,lp);
				}
				
				// IR pages follow the device pages, one single-column grid per IR entry. Each cell
				// gets half of the height left after the indicator.
				for(int j=0;j<finalRemoteCount;j++){
					GridView gridView = (GridView) LayoutInflater.from(getActivity()).inflate(R.layout.item_appliances_gridview, null);
					gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
					gridView.setNumColumns(1);
					gridView.setBackgroundColor(getResources().getColor(R.color.gv_background_color));
					AllIRDeviceAdapter adapter = new AllIRDeviceAdapter(j, getActivity(), finalRemoteCount, (totalHeight-nvr_page_rg.getLayoutParams().height)/2,false);
					gridView.setAdapter(adapter);
					list.add(gridView);
					//设置tab的数量
					RadioButton radioButton = new RadioButton(getActivity());
					radioButton.setButtonDrawable(R.drawable.home_rb_selector);
					radioButton.setClickable(false);
					radioButton.setGravity(Gravity.CENTER);
					RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0,0,8,0);
					lp.weight =1.0f;
					nvr_page_rg.addView(radioButton,lp);
				}
			}
			// Caching the list marks the pages as built until a caller clears the tag.
			nvr_page_rg.setTag(list);
		}
		
		// Reuses the adapter kept in the ViewPager's tag, if any; a new one wraps the cached page
		// list.
		mViewPageAdapter = (PageAdapter) nvr_child_vp.getTag();
		if ( mViewPageAdapter == null) {
			mViewPageAdapter = new PageAdapter((List<View>) nvr_page_rg.getTag());
			nvr_child_vp.setTag(mViewPageAdapter);
		} 
		nvr_child_vp.setAdapter(mViewPageAdapter);
		// Clamps after the page count shrinks: at index 4 of 5 pages, dropping to 3 pages sets it
		// to 2. The child count is at least 1 here because the empty case adds one button.
		if (currentPage >= nvr_page_rg.getChildCount()) {
			currentPage =  nvr_page_rg.getChildCount()-1;
		}
		((RadioButton)nvr_page_rg.getChildAt(currentPage)).setChecked(true);
		nvr_child_vp.setCurrentItem(currentPage);
		
		// Keeps the indicator and currentPage in step with swipes. Refreshing the adapter rebuilds
		// the pages, so cells see the new currentPage when deciding whether to register callbacks.
		nvr_child_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Ignores positions that have no indicator button.
				if(nvr_page_rg != null && nvr_page_rg.getChildCount() > 0 && position < nvr_page_rg.getChildCount()){
					RadioButton radioButton = (RadioButton) nvr_page_rg.getChildAt(position);
					radioButton.setChecked(true);
					currentPage = position;
					if ( mViewPageAdapter != null) {
						mViewPageAdapter.notifyDataSetChanged();
					}
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	@Override
	public void StateChanged(final RoomDeviceInfo info) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(info.originalType == 0x0F){
					//设置这个标记 开关引起的变化从新联网获取状态
					mHandeler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							lastCtlTime = 0;
						}
					}, 1000);
					
					mHandeler.sendEmptyMessageDelayed(10,1000);
				}
			}
		});
		
	}
	/**
	 * Main-thread handler for device messages: deletion results (100, 101), the status cycle (10
	 * requests, 98 collects, 97 applies), the IR reshuffle (8888) and plain refreshes (1001).
	 */
	Handler mHandeler = new Handler(){

		// Keeps the first state per bSensorIndex, so a repeated report for the same device within
		// one batch is ignored.
		private void addIfAbsent(List<DeviceStateByIndex> list,DeviceStateByIndex newval){
			for(DeviceStateByIndex val : list){
				if(newval.bSensorIndex == val.bSensorIndex){
					return;
				}
			}
			list.add(newval);
		}
		
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Deletion done: clears the caches, removes mCurrentRoomInfo from the list that now
			// holds it and rebuilds the pages. Key panels with bTabType 4 were moved into the
			// device list by initData; other key panels stay in the IR list. Pages are rebuilt
			// even when mCurrentRoomInfo is null.
			case 100: {
				if(nvr_child_vp != null){
					nvr_child_vp.setTag(null);
					nvr_page_rg.setTag(null);
				}
				getHelper().showMessage(R.string.del_success);
				if(mCurrentRoomInfo != null){//暂定设备
					if(mCurrentRoomInfo.stSceneReponseType == RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_HOME_DEV && mCurrentRoomInfo.isKey){//如果是面板
						if(mCurrentRoomInfo.bTabType == 4 ){//音视频面板
							mAllDeviceCollectionList.remove(mCurrentRoomInfo);
							// Also dropped from the move record, because onStop adds every
							// recorded projector back to the IR list.
							mProJectorList.remove(mCurrentRoomInfo);
						}else{
							mAllIRDeviceCollectionList.remove(mCurrentRoomInfo);
						}
					}else if(mCurrentRoomInfo.originalType == 27){//家电
						mAllIRDeviceCollectionList.remove(mCurrentRoomInfo);
						// Dropped from the move record for the same reason, since onStop adds
						// recorded entries back to the device list.
						mBlueToothMusicList.remove(mCurrentRoomInfo);
					}else{
						mAllDeviceCollectionList.remove(mCurrentRoomInfo);
					}
				}
				initDeviceNvrList();
				break;
			}
			// 删除失败
			case 101:
				getHelper().showMessage(R.string.del_failure);
				break;
				
			case 10:
				// Starts a new status batch. Replies come back as message 98 per device and
				// message 97 at the end.
				mDeviceStateByIndexList.clear();
				ChannelManagement.getInstance().getAllSensorStatusReturnByIndex(currentGatewayInfo.UID);
				break;
			case 97:
				//此处需要过滤
				if(isPostSuccess && System.currentTimeMillis()-lastCtlTime > DelaySecCtl*1000){	
					
					// Matches each favourite device to its collected state by deviceIndex and
					// decodes bStatus. Devices with no state in this batch keep their old values.
					for(RoomDeviceInfo temp : mAllDeviceCollectionList){
						DeviceStateByIndex device = getStateDevice(temp.deviceIndex);
						if(device != null){
							temp.bStatus = device.getbSensorStatusInt();

							// Type 0x0a uses bit 0 for on/off regardless of channel.
							if(temp.originalType == 0x0a){
								temp.isOpen = (((temp.bStatus >>>0) & 0x01) == 0x01?true:false);
							}
							
							// Types 0x0b to 0x13 use one bit per channel: with bStatus 0x5 (binary
							// 101), channels 0 and 2 are on and channel 1 is off.
							if(temp.originalType >= 0x0b && temp.originalType <= 0x13){
								temp.isOpen = (((temp.bStatus >>> temp.channel) & 0x01) == 0x01?true:false);
							}
							//修改调光值
							if(temp.originalType >= 0x12 && temp.originalType <= 0x13){
								// The level is the byte above the channel bits: channel 0 reads
								// bits 8 to 15 and channel 1 bits 16 to 23. bStatus 0x8001 on
								// channel 0 gives on with level 128.
								temp.dimmerValue = ((temp.bStatus >>> ((temp.channel+1)*8)) & 0xff);
							}
							//修改窗帘值
							if(temp.originalType >= 0x10 && temp.originalType <= 0x11){
								// Two bits per channel: channel 1 reads bits 2 and 3, so bStatus
								// 0x8 gives curtain value 2.
								temp.curtainValue = ((temp.bStatus >>> (temp.channel*2)) &0x03);
							}
						}
					}
					
				}
				// The refresh runs even when the gate above skipped decoding, so pages still
				// redraw.
				hasConfigState = true;
				if(mViewPageAdapter!=null){
					mViewPageAdapter.notifyDataSetChanged();
				}
				break;
			case 98:
				// One device's state within a batch; null states are dropped.
				DeviceStateByIndex obj = (DeviceStateByIndex) msg.obj;
				if(obj != null){
					addIfAbsent(mDeviceStateByIndexList, obj);
				}
				break;
			// Rebuilds the device pages after the IR list changes. retainAll drops music entries
			// no longer in the IR list, so onStop does not add them back to the device list.
			case 8888:
				nvr_page_rg.setTag(null);
				nvr_child_vp.setTag(null);
				mBlueToothMusicList.retainAll(mAllIRDeviceCollectionList);
				initDeviceNvrList();
				break;
			case 1001:
				// Posted after a pushed status event has updated entries in place.
				if(mViewPageAdapter != null){
					mViewPageAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}

		
	};
	
	/**
	 * Computes scene pages at eight per page, rounded up, so 17 scenes give 17/8+1 = 3 pages.
	 * Pages are built after the next layout pass, the same way as in the device mode.
	 */
	private void initScenarioNvrList() {
		int newSum = (mAllISceneTabInfoList != null && mAllISceneTabInfoList.size() > 0)?((mAllISceneTabInfoList.size()%8 == 0)?(mAllISceneTabInfoList.size()/8):(mAllISceneTabInfoList.size()/8+1)):0;
		final int finalNewSum = newSum;
		LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams)content_fragment_ll.getLayoutParams();
		content_fragment_ll.setLayoutParams(contentParams);
		content_fragment_ll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				content_fragment_ll.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				if(nvrListTotalHeight == 0){
					if(getActivity() != null){
						initPageList(content_fragment_ll.getHeight(), finalNewSum);
					}
					
				}else{
					if(getActivity() != null){
						initPageList(nvrListTotalHeight, finalNewSum);
					}
					
				}
			}
		});
	
	
	}
	
	/**
	 * nvr_page_rg 填充页面
	 * @param totalHeight 页面总高度
	 * @param pageSum  总页码
	 */
	private void initPageList(int totalHeight,int pageSum) {
		// Same height caching and tag caching as the device builder. Here each page is a
		// four-column grid of up to eight scenes, and an empty list gives a single 'no scene' page
		// with one indicator button.
		if(nvrListTotalHeight == 0){
			nvrListTotalHeight = totalHeight;
		}else{
			totalHeight = nvrListTotalHeight;
		}
		if(nvr_page_rg.getTag() == null){
			List<View> list = new ArrayList<View>();
			nvr_page_rg.removeAllViews();
			nvr_child_vp.setRowNum(4);
			if(pageSum == 0){
				View returnView = LayoutInflater.from(getActivity()).inflate(R.layout.item_no_data, null);
				TextView no_data_tv = (TextView)returnView.findViewById(R.id.no_data_tv);
				no_data_tv.setText(R.string.no_collection_scenario);
				AbsListView.LayoutParams params = (AbsListView.LayoutParams) returnView.getLayoutParams();
				returnView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.MATCH_PARENT));
				returnView.setBackgroundColor(getResources().getColor(R.color.gv_background_color));
				list.add(returnView);
				//设置tab的数量
				RadioButton radioButton = new RadioButton(getActivity());
				radioButton.setButtonDrawable(R.drawable.home_rb_selector);
				radioButton.setClickable(false);
				radioButton.setGravity(Gravity.CENTER);
				RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0,0,8,0);
				lp.weight =1.0f;
				nvr_page_rg.addView(radioButton,lp);
			}else{
				for (int i = 0; i < pageSum; i++) {
					GridView gridView = (GridView) LayoutInflater.from(getActivity()).inflate(R.layout.item_scenario_gridview, null);
					gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
					gridView.setNumColumns(4);
					// Both scene listeners go to every page; each cell uses the one matching its
					// scene's tab type.
					gridView.setAdapter(new AllScenarioAdapter(i, getActivity(), pageSum, (totalHeight-nvr_page_rg.getLayoutParams().height)/2,lifeListent,SecurityListener));
					gridView.setBackgroundColor(getResources().getColor(R.color.gv_background_color));
					list.add(gridView);
					//设置tab的数量
					RadioButton radioButton = new RadioButton(getActivity());
					radioButton.setButtonDrawable(R.drawable.home_rb_selector);
					radioButton.setClickable(false);
					radioButton.setGravity(Gravity.CENTER);
					RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0,0,8,0);
					lp.weight =1.0f;
					nvr_page_rg.addView(radioButton,lp);
				}
			}
			nvr_page_rg.setTag(list);
		}
		
		// Shares the ViewPager tag with the device mode, so onClick clears it when switching.
		mScenarioViewPageAdapter = (PageAdapter) nvr_child_vp.getTag();
		if (mScenarioViewPageAdapter == null) {
			mScenarioViewPageAdapter = new PageAdapter((List<View>) nvr_page_rg.getTag());
			nvr_child_vp.setTag(mScenarioViewPageAdapter);
		} 
		nvr_child_vp.setAdapter(mScenarioViewPageAdapter);
		if (currentPage >= nvr_page_rg.getChildCount()) {
			currentPage =  nvr_page_rg.getChildCount()-1;
		}
		// The selection is applied only if a button exists at currentPage.
		RadioButton radioButton = (RadioButton)nvr_page_rg.getChildAt(currentPage);
		if(radioButton != null){
			radioButton.setChecked(true);
			nvr_child_vp.setCurrentItem(currentPage);
		}
		nvr_child_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				RadioButton radioButton = (RadioButton) nvr_page_rg.getChildAt(position);
				radioButton.setChecked(true);
				currentPage = position;
				if ( mScenarioViewPageAdapter != null) {
					mScenarioViewPageAdapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	/**
	 * Pager over a fixed list of prebuilt page views. Each page is added to or removed from the
	 * container when the ViewPager asks.
	 */
	private class PageAdapter extends PagerAdapter{

		List<View> pages;
		public PageAdapter(List<View> pages) {
			this.pages = pages;
		}
		@Override
		public int getCount() {
			return pages.size();
		}
		/**
		 * Counts how many following getItemPosition calls return POSITION_NONE.
		 * notifyDataSetChanged sets it to the page count, so the ViewPager drops and re-adds each
		 * page once and its GridView redraws; later calls fall back to the default.
		 */
		private int temp = 0;
		@Override
		public  int getItemPosition(Object object) {
			if (temp > 0) {
				temp--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}
		@Override
		public void notifyDataSetChanged() {
			temp = getCount();
			super.notifyDataSetChanged();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so an identity check matches a view to
			// its object.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns null for an empty list instead of indexing into it.
			if(pages.size() > 0){
				container.addView(pages.get(position));
				return pages.get(position);
			}else{
				return null;
			}
			
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only removes a view for a position inside the list.
			if(position <= pages.size()-1){
				container.removeView(pages.get(position));
			}
		}

	} 

	
	/********************************************************
	 *            场景nvr界面
	 * ******************************************************
	 */
	public class AllScenarioAdapter extends BaseAdapter{
		/**
		 * Shows one page of up to eight cells from the shared favourite scene list; page -1 would
		 * show the whole list.
		 */
		private int page;//列表序号
		private int pageSum;//总页数
		/**
		 * Listeners for life and security scenes; each cell uses the one matching its scene's
		 * bTabType, both for switching and for deleting.
		 */
		LifeScenarioCtlListent mLifeListent,mScurityListent;
		private LayoutInflater inflater;
		private List<SceneTabInfo> mAllSceneList = new ArrayList<SceneTabInfo>();
		private int viewHeight;

		public AllScenarioAdapter(int page, Context context, int pageSum,int viewHeight, LifeScenarioCtlListent mLifeListent,LifeScenarioCtlListent mScurityListent) {
			this.mLifeListent = mLifeListent;
			this.mScurityListent = mScurityListent;
			this.page = page;
			this.pageSum = pageSum;
			inflater = LayoutInflater.from(context);
			this.viewHeight = viewHeight;
		}

		@Override
		public int getCount() {
			// Full pages hold 8; the last page, where size/8 equals page, holds the rest. For 17
			// scenes in 3 pages, page 2 gives 17-16 = 1 and pages 0 and 1 give 8. When the size is
			// a multiple of 8 no page matches, so every page has 8.
			return page != -1 ? ((mAllISceneTabInfoList.size()/8 == page) ? (mAllISceneTabInfoList.size() - (pageSum-1)*8) : 8) : mAllISceneTabInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			// Maps position to index page*8+position and returns null past the end, which getView
			// shows as an empty view.
			return  (page*8+position < mAllISceneTabInfoList.size() && mAllISceneTabInfoList.size() > 0) ? mAllISceneTabInfoList.get(page*8+position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			// Recycled cells keep their holder in the view tag. Both branches force the cell
			// height to viewHeight so the rows fill the page evenly.
			ScenarioViewHolder mScenarioViewHolder = null;
			if (convertView == null) {
				mScenarioViewHolder = new ScenarioViewHolder();
				convertView = inflater.inflate(R.layout.item_p2p_scenario_control, null);
				AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
				if(params == null){
					params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,viewHeight);
					convertView.setLayoutParams(params);
				}else{
					params.height = viewHeight;
					params.width = AbsListView.LayoutParams.MATCH_PARENT;
				}
				convertView.setLayoutParams(params);
				
				mScenarioViewHolder.nameText = (TextView) convertView.findViewById(R.id.scenario_name_tv);
				mScenarioViewHolder.editImg = (ImageView) convertView.findViewById(R.id.edite_scenario_img);
				mScenarioViewHolder.pictureImg = (ImageView) convertView.findViewById(R.id.scenario_img);
				mScenarioViewHolder.likeImg = (ImageView) convertView.findViewById(R.id.scenario_like_img);
				mScenarioViewHolder.delImg = (ImageView)convertView.findViewById(R.id.scenario_del_img);
				
				convertView.setTag(mScenarioViewHolder);
			} else {
				mScenarioViewHolder = (ScenarioViewHolder) convertView.getTag();
					AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
					if(params == null){
						params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,viewHeight);
						convertView.setLayoutParams(params);
					}else{
						params.height = viewHeight;
						params.width = AbsListView.LayoutParams.MATCH_PARENT;
					}
					convertView.setLayoutParams(params);
			}
			final SceneTabInfo item = (SceneTabInfo) getItem(position);
			if(item != null){
					// Every cell shows the liked icon because every scene listed here is a
					// favourite.
					mScenarioViewHolder.likeImg.setImageResource(R.drawable.control_button_like_press);
					mScenarioViewHolder.nameText.setText(item.getNameByUTF());
					mScenarioViewHolder.editImg.setVisibility(View.GONE);
					
					// Life and security scenes map pictureIndex to different icons; an unlisted
					// index leaves the image as it was.
					if(item.getbTabType() == 0x00){
						if(item.getPictureIndex() == 0){
							mScenarioViewHolder.pictureImg.setImageResource(R.drawable.selector_edit_scenario_img15);
						}else if(item.getPictureIndex() == 1){
							mScenarioViewHolder.pictureImg.setImageResource(R.drawable.selector_edit_scenario_img10);
						}else if(item.getPictureIndex() == 2){
							mScenarioViewHolder.pictureImg.setImageResource(R.drawable.selector_edit_scenario_img18);
						}else if(item.getPictureIndex() == 3){
							mScenarioViewHolder.pictureImg.setImageResource(R.drawable.selector_edit_scenario_img5);
						}else if(item.getPictureIndex() == 4){
							mScenarioViewHolder.pictureImg.setImageResource(R.drawable.selector_edit_scenario_img20);
						}else if(item.getPictureIndex() == 5){
							mScenarioViewHolder.pictureImg.setImageResource(R.drawable.selector_edit_scenario_img21);
						}else if(item.getPictureIndex() == 6){
							mScenarioViewHolder.pictureImg.setImageResource(R.drawable.selector_edit_scenario_img4);
						}
						// The all-on and all-off scenes override the icon chosen above.
						if(item.getbIndex() == DataCenterManager.SCENARIO_ALL_OFF){
							mScenarioViewHolder.pictureImg.setImageResource(R.drawable.selector_edit_scenario_img1);
						}else if(item.getbIndex() == DataCenterManager.SCENARIO_ALL_ON){
							mScenarioViewHolder.pictureImg.setImageResource(R.drawable.selector_edit_scenario_img11);
						}
					}else if(item.getbTabType() == 0x01){
						if(item.getPictureIndex() == 0){
							mScenarioViewHolder.pictureImg.setImageResource(R.drawable.selector_edit_scenario_img22);
						}else if(item.getPictureIndex() == 1){
							mScenarioViewHolder.pictureImg.setImageResource(R.drawable.selector_edit_scenario_img23);
						}else if(item.getPictureIndex() == 2){
							mScenarioViewHolder.pictureImg.setImageResource(R.drawable.selector_edit_scenario_img14);
						}else if(item.getPictureIndex() == 3){
							mScenarioViewHolder.pictureImg.setImageResource(R.drawable.selector_edit_scenario_img26);
						}else if(item.getPictureIndex() == 4){
							mScenarioViewHolder.pictureImg.setImageResource(R.drawable.selector_edit_scenario_img13);
						}else if(item.getPictureIndex() == 5){
							mScenarioViewHolder.pictureImg.setImageResource(R.drawable.selector_edit_scenario_img12);
						}else if(item.getPictureIndex() == 6){
							mScenarioViewHolder.pictureImg.setImageResource(R.drawable.selector_edit_scenario_img6);
						}else if(item.getPictureIndex() == 7){
							mScenarioViewHolder.pictureImg.setImageResource(R.drawable.selector_edit_scenario_img24);
						}else if(item.getPictureIndex() == 8){
							mScenarioViewHolder.pictureImg.setImageResource(R.drawable.selector_edit_scenario_img2);
						}else if(item.getPictureIndex() == 9){
							mScenarioViewHolder.pictureImg.setImageResource(R.drawable.selector_edit_scenario_img25);
						}
						
						if(item.getbIndex() == DataCenterManager.SECURITY_ALL_OFF){
							mScenarioViewHolder.pictureImg.setImageResource(R.drawable.selector_edit_scenario_img16);
						}else if(item.getbIndex() == DataCenterManager.SECURITY_ALL_ON){
							mScenarioViewHolder.pictureImg.setImageResource(R.drawable.selector_edit_scenario_img3);
						}
					}
					if(item.getbTabType() == 0x00){
						mScenarioViewHolder.pictureImg.setOnClickListener(new View.OnClickListener() {
							// The index is captured when the listener is created, so a later tap
							// uses this item's value even after the cell is recycled.
							int scenarioIndex = item.getScenarioIndex();
							@Override
							public void onClick(View v) {
								if(mLifeListent != null){
									mLifeListent.switchLifeScenario(scenarioIndex);
								}
							}
						});
					}else if(item.getbTabType() == 0x01){
						mScenarioViewHolder.pictureImg.setOnClickListener(new View.OnClickListener() {
							int scenarioIndex = item.getScenarioIndex();
							@Override
							public void onClick(View v) {
								if(mScurityListent != null){
									mScurityListent.switchLifeScenario(scenarioIndex);
								}
							}
						});
					}
					
					if(item.getbTabType() == 0x00){
						mScenarioViewHolder.delImg.setOnClickListener(new View.OnClickListener() {
							int scenarioIndex = item.getScenarioIndex();
							@Override
							public void onClick(View v) {
								showDelDialog(scenarioIndex,mLifeListent);
							}
						});
					}else if(item.getbTabType() == 0x01){
						mScenarioViewHolder.delImg.setOnClickListener(new View.OnClickListener() {
							int scenarioIndex = item.getScenarioIndex();
							@Override
							public void onClick(View v) {
								showDelDialog(scenarioIndex,mScurityListent);
							}
						});
					}
					// Unfavouriting removes the scene from the shared list only, not from
					// mSceneListLife or mSceneListSecurity, and then rebuilds the scene pages from
					// scratch.
					mScenarioViewHolder.likeImg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							item.isCollected = false;
							mAllISceneTabInfoList.remove(item);
							ToastUtils.show(getActivity(), getActivity().getString(R.string.remove_collection), Toast.LENGTH_SHORT);
							if(nvr_page_rg != null){
								nvr_page_rg.setTag(null);
								nvr_child_vp.setTag(null);
							}
							initScenarioNvrList();
						}
					});
			}else{
				// A slot past the end of the list gets a fresh empty view instead of a scene cell.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, null);
			}
			return convertView;
		}
		
		
		class ScenarioViewHolder{
			TextView nameText;
			ImageView editImg,pictureImg,likeImg,delImg;
		}
	}
	
	/**
	 * Shows one page of up to three cells from the shared favourite device list and turns taps
	 * into device commands.
	 */
	public class AllSensorDeviceAdapter extends BaseAdapter{
		private int page;//列表序号
		private int pageSum;//总页数
		private LayoutInflater inflater;
		private int viewHeight;
		/**
		 * Receives StateChanged after each control; the page builder sets it to the fragment.
		 */
		ChangeStateCallback mChangeStatebackInterface;
		public AllSensorDeviceAdapter(int page, Context context, int pageSum,int viewHeight) {
			this.page = page;
			this.pageSum = pageSum;
			inflater = LayoutInflater.from(context);
			this.viewHeight = viewHeight;
		}

		public ChangeStateCallback getmChangeStatebackInterface() {
			return mChangeStatebackInterface;
		}

		public void setmChangeStatebackInterface(
				ChangeStateCallback mChangeStatebackInterface) {
			this.mChangeStatebackInterface = mChangeStatebackInterface;
		}

		@Override
		public int getCount() {
			// Same slicing as the scene adapter with three per page: 7 devices in 3 pages give 3,
			// 3 and 7-6 = 1 cells.
			return page != -1 ? ((mAllDeviceCollectionList.size()/3 == page) ? (mAllDeviceCollectionList.size() - (pageSum-1)*3) : 3) : mAllDeviceCollectionList.size();
		}

		@Override
		public Object getItem(int position) {
			// Uses index page*3+position, or null past the end.
			return  (page*3+position < mAllDeviceCollectionList.size() && mAllDeviceCollectionList.size() > 0) ? mAllDeviceCollectionList.get(page*3+position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			// Builds or reuses a cell, forces its height, then sets it up by kind: projector key
			// panel, curtain, dimmer, or plain on/off.
			DeviceViewHolder mDeviceViewHolder = null;
			if (convertView == null) {
				mDeviceViewHolder = new DeviceViewHolder();
				convertView = inflater.inflate(R.layout.item_device_control, null);
				AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
				if(params == null){
					params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,viewHeight);
					convertView.setLayoutParams(params);
				}else{
					params.height = viewHeight;
					params.width = AbsListView.LayoutParams.MATCH_PARENT;
				}
				convertView.setLayoutParams(params);
				mDeviceViewHolder.nameText = (TextView) convertView.findViewById(R.id.device_name_tv);
				mDeviceViewHolder.likeImg = (ImageView) convertView.findViewById(R.id.device_like_img);
				mDeviceViewHolder.delImg = (ImageView)convertView.findViewById(R.id.device_del_img);
				mDeviceViewHolder.deviceImg = (ImageView) convertView.findViewById(R.id.device_img);
				mDeviceViewHolder.headLayout = (LinearLayout) convertView.findViewById(R.id.head_ll);
				
				mDeviceViewHolder.lampAdjLayout = (RelativeLayout) convertView.findViewById(R.id.lamp_adj_ll);
				mDeviceViewHolder.lampDropImg = (ImageView) convertView.findViewById(R.id.lamp_adj_drop_img);
				mDeviceViewHolder.lampRaiseImg = (ImageView) convertView.findViewById(R.id.lamp_adj_raise_img);
				mDeviceViewHolder.lampAdjText = (TextView) convertView.findViewById(R.id.lamp_adj_tv);
				
				mDeviceViewHolder.curtainLayout = (LinearLayout) convertView.findViewById(R.id.curtain_control_rel);
				mDeviceViewHolder.curtainCloseImg = (ImageView) convertView.findViewById(R.id.curtain_close_img);
				mDeviceViewHolder.curtainOpenImg = (ImageView) convertView.findViewById(R.id.curtain_open_img);
				mDeviceViewHolder.curtainPauseImg = (ImageView) convertView.findViewById(R.id.curtain_pause_img);
				
				convertView.setTag(mDeviceViewHolder);
			} else {
				mDeviceViewHolder = (DeviceViewHolder) convertView.getTag();
				AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
				if(params == null){
					params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,viewHeight);
					convertView.setLayoutParams(params);
				}else{
					params.height = viewHeight;
					params.width = AbsListView.LayoutParams.MATCH_PARENT;
				}
				convertView.setLayoutParams(params);
			}
			
			final RoomDeviceInfo device = (RoomDeviceInfo) getItem(position);
			mDeviceViewHolder.likeImg.setImageResource(R.drawable.control_button_like_press);
			if(device != null){
					mDeviceViewHolder.nameText.setText(device.deviceName);
					// A key panel with bTabType 4 is handled as a projector. Only a cell on the
					// page being shown requests key info, so swiping to it (which refreshes the
					// pages) registers the listener.
					if(device.isKey && device.bTabType == 0x04){
						if(currentPage == page){
							mApplianceProjectorCanSetCallBack = true;
						}else{
							mApplianceProjectorCanSetCallBack = false;
						}
						if(mApplianceProjectorCanSetCallBack){
							initOverProjectorData(device);
						}
						mDeviceViewHolder.deviceImg.setImageResource(R.drawable.control_btn_edit_projector);
						mDeviceViewHolder.lampAdjLayout.setVisibility(View.GONE);
						mDeviceViewHolder.curtainLayout.setVisibility(View.GONE);
						
						final DeviceViewHolder holderRef = mDeviceViewHolder;
						mDeviceViewHolder.deviceImg.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);  //震动服务
								vibrator.vibrate(new long[]{0,200},-1);  //0毫秒后开始震动，震动200毫秒，后面的-1，表示不重复
								// count alternates the button background; each tap sends key 0
								// either way.
								if(count == 0){
									holderRef.deviceImg.setBackgroundResource(R.drawable.control_btn_edit_projector_press);
									count++;
								}else {
									holderRef.deviceImg.setBackgroundResource(R.drawable.control_btn_edit_projector);
									ToastUtils.show(getActivity(), getActivity().getString(R.string.close_projector), Toast.LENGTH_SHORT);
									count = 0;
								}
								sendkey(0, device);
							}
						});
					}else{
						// Lamp-like types and type 26 pick the on or off icon from isOpen. Types
						// 16 and 17 instead highlight open (1), close (2) or stop (any other
						// value) from curtainValue.
						switch (device.originalType) {
						case 11:
							if(device.isOpen){
								
								mDeviceViewHolder.deviceImg.setImageResource(R.drawable.control_btn_edit_light_press);
							}else{
								mDeviceViewHolder.deviceImg.setImageResource(R.drawable.control_btn_edit_light);
							}
							break;
						case 12:
							if(device.isOpen){
								mDeviceViewHolder.deviceImg.setImageResource(R.drawable.control_btn_edit_light_press);
							}else{
								mDeviceViewHolder.deviceImg.setImageResource(R.drawable.control_btn_edit_light);
							}
							
							break;
						case 13:
							if(device.isOpen){
								mDeviceViewHolder.deviceImg.setImageResource(R.drawable.control_btn_edit_light_press);
							}else{
								mDeviceViewHolder.deviceImg.setImageResource(R.drawable.control_btn_edit_light);
							}
							
							break;
						case 14:
							if(device.isOpen){
								mDeviceViewHolder.deviceImg.setImageResource(R.drawable.control_btn_edit_light_press);
							}else{
								mDeviceViewHolder.deviceImg.setImageResource(R.drawable.control_btn_edit_light);
							}
							
						break;
						case 15:
							if(device.isOpen){
								mDeviceViewHolder.deviceImg.setImageResource(R.drawable.control_btn_edit_light_press);
							}else{
								mDeviceViewHolder.deviceImg.setImageResource(R.drawable.control_btn_edit_light);
							}
							break;
						case 16:
							if(device.curtainValue == 1){
								mDeviceViewHolder.curtainOpenImg.setImageResource(R.drawable.ipad_control_btn_edit_curtain_open_press);
								mDeviceViewHolder.curtainCloseImg.setImageResource(R.drawable.ipad_control_btn_edit_curtain_close);
								mDeviceViewHolder.curtainPauseImg.setImageResource(R.drawable.ipad_control_btn_edit_stop);
							}else if(device.curtainValue == 2){
								mDeviceViewHolder.curtainOpenImg.setImageResource(R.drawable.ipad_control_btn_edit_curtain_open);
								mDeviceViewHolder.curtainCloseImg.setImageResource(R.drawable.ipad_control_btn_edit_curtain_close_press);
								mDeviceViewHolder.curtainPauseImg.setImageResource(R.drawable.ipad_control_btn_edit_stop);
							}else{
								mDeviceViewHolder.curtainOpenImg.setImageResource(R.drawable.ipad_control_btn_edit_curtain_open);
								mDeviceViewHolder.curtainCloseImg.setImageResource(R.drawable.ipad_control_btn_edit_curtain_close);
								mDeviceViewHolder.curtainPauseImg.setImageResource(R.drawable.ipad_control_btn_edit_stop_press);
							}
							break;
						case 17:
							if(device.curtainValue == 1){
								mDeviceViewHolder.curtainOpenImg.setImageResource(R.drawable.ipad_control_btn_edit_curtain_open_press);
								mDeviceViewHolder.curtainCloseImg.setImageResource(R.drawable.ipad_control_btn_edit_curtain_close);
								mDeviceViewHolder.curtainPauseImg.setImageResource(R.drawable.ipad_control_btn_edit_stop);
							}else if(device.curtainValue == 2){
								mDeviceViewHolder.curtainOpenImg.setImageResource(R.drawable.ipad_control_btn_edit_curtain_open);
								mDeviceViewHolder.curtainCloseImg.setImageResource(R.drawable.ipad_control_btn_edit_curtain_close_press);
								mDeviceViewHolder.curtainPauseImg.setImageResource(R.drawable.ipad_control_btn_edit_stop);
							}else{
								mDeviceViewHolder.curtainOpenImg.setImageResource(R.drawable.ipad_control_btn_edit_curtain_open);
								mDeviceViewHolder.curtainCloseImg.setImageResource(R.drawable.ipad_control_btn_edit_curtain_close);
								mDeviceViewHolder.curtainPauseImg.setImageResource(R.drawable.ipad_control_btn_edit_stop_press);
							}
							break;
						case 18:
							if(device.isOpen){
								mDeviceViewHolder.deviceImg.setImageResource(R.drawable.control_btn_edit_light_press);
							}else{
								mDeviceViewHolder.deviceImg.setImageResource(R.drawable.control_btn_edit_light);
							}
							break;
						case 19:
							if(device.isOpen){
								mDeviceViewHolder.deviceImg.setImageResource(R.drawable.control_btn_edit_light_press);
							}else{
								mDeviceViewHolder.deviceImg.setImageResource(R.drawable.control_btn_edit_light);
							}
							break;
						case 26:
							if(device.isOpen){
								mDeviceViewHolder.deviceImg.setImageResource(R.drawable.control_btn_edit_mag_press);
							}else{
								mDeviceViewHolder.deviceImg.setImageResource(R.drawable.control_btn_edit_mag);
							}
							break;
						default:
							break;
						}
						//默认隐藏调光和窗帘布局
						mDeviceViewHolder.lampAdjLayout.setVisibility(View.GONE);
						mDeviceViewHolder.curtainLayout.setVisibility(View.GONE);
						mDeviceViewHolder.deviceImg.setVisibility(View.VISIBLE);
						
						// Two-channel curtains replace the single image with open, close and stop
						// buttons; every other device toggles isOpen through the image.
						if(device.AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.CURTAIN_2){
							mDeviceViewHolder.deviceImg.setVisibility(View.GONE);
							mDeviceViewHolder.lampAdjLayout.setVisibility(View.GONE);
							mDeviceViewHolder.curtainLayout.setVisibility(View.VISIBLE);
							
							mDeviceViewHolder.curtainOpenImg.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// The local value is set before sending so the redraw shows it
									// at once; a later status batch may overwrite it.
									device.curtainValue = 1;
									mChannelManagement.setDeviceStatus(currentGatewayInfo.UID, device, 1, device.channel, 1);
									notifyDataSetChanged();
									if(mChangeStatebackInterface != null){
										mChangeStatebackInterface.StateChanged(device);
									}
								}
							});
							
							mDeviceViewHolder.curtainCloseImg.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									device.curtainValue = 2;
									mChannelManagement.setDeviceStatus(currentGatewayInfo.UID, device, 2, device.channel, 1);
									notifyDataSetChanged();
									if(mChangeStatebackInterface != null){
										mChangeStatebackInterface.StateChanged(device);
									}
								}
							});
							
							mDeviceViewHolder.curtainPauseImg.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									device.curtainValue = 0;
									mChannelManagement.setDeviceStatus(currentGatewayInfo.UID, device, 0, device.channel, 1);
									notifyDataSetChanged();
									if(mChangeStatebackInterface != null){
										mChangeStatebackInterface.StateChanged(device);
									}
								}
							});
							
						}else {
							mDeviceViewHolder.deviceImg.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Flips isOpen and sends 1 for on or 0 for off on this
									// device's channel, then redraws.
									device.isOpen = !device.isOpen;
									mChannelManagement.setDeviceStatus(currentGatewayInfo.UID, device, device.isOpen? 1 : 0, device.channel, 1);
									notifyDataSetChanged();
									if(mChangeStatebackInterface != null){
										mChangeStatebackInterface.StateChanged(device);
									}
								}
							});
						}
						
						// Single-channel dimmers show the image and the level controls together.
						if(device.AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_PROGRESS_1){
							mDeviceViewHolder.deviceImg.setVisibility(View.VISIBLE);
							mDeviceViewHolder.lampAdjLayout.setVisibility(View.VISIBLE);
							mDeviceViewHolder.curtainLayout.setVisibility(View.GONE);
							// The level is stored as 0 to 255 and shown as a percentage: 128/2.55
							// rounds to 50, so 50% is shown.
							int currentValue = Math.round(device.dimmerValue/2.55f);
							mDeviceViewHolder.lampAdjText.setText(currentValue+"%");
							//调光处理
							final DeviceViewHolder holderRef = mDeviceViewHolder;
							// Pressing starts a thread that lowers the level every 200 ms until
							// the finger lifts or the touch is cancelled. Returning true keeps the
							// following events coming to this listener.
							mDeviceViewHolder.lampDropImg.setOnTouchListener(new View.OnTouchListener() {
								DimmerAdjustThread mDimmerAdjustThread1;
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									if(event.getAction() == MotionEvent.ACTION_DOWN){
										mDimmerAdjustThread1 = new DimmerAdjustThread(device, holderRef, false);
										isOnLongClick = true;
										mDimmerAdjustThread1.start();
									}else if(event.getAction() == MotionEvent.ACTION_UP){
										isOnLongClick = false;
									}else if(event.getAction() == MotionEvent.ACTION_CANCEL){
										isOnLongClick = false;
									}
									return true;
								}
							});
							mDeviceViewHolder.lampRaiseImg.setOnTouchListener(new View.OnTouchListener() {
								DimmerAdjustThread mDimmerAdjustThread2;
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									if(event.getAction() == MotionEvent.ACTION_DOWN){
										mDimmerAdjustThread2 = new DimmerAdjustThread(device, holderRef, true);
										isOnLongClick = true;
										mDimmerAdjustThread2.start();
									}else if(event.getAction() == MotionEvent.ACTION_UP){
										isOnLongClick = false;
									}else if(event.getAction() == MotionEvent.ACTION_CANCEL){
										isOnLongClick = false;
									}
									return true;
								}
							});
						}
					}
					// Unfavourites the device. Projectors are also dropped from their move record
					// so onStop does not restore them, then the pages rebuild.
					mDeviceViewHolder.likeImg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							device.isCollected = false;
							if(device.isKey && device.bTabType == 0x04){
								mProJectorList.remove(device);
							}
							mAllDeviceCollectionList.remove(device);
							ToastUtils.show(getActivity(), getActivity().getString(R.string.remove_collection), Toast.LENGTH_SHORT);
							nvr_page_rg.setTag(null);
							nvr_child_vp.setTag(null);
							initDeviceNvrList();
							
						}
					});
					// Deletion goes through a confirm dialog that posts message 100.
					mDeviceViewHolder.delImg.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showDelDeviceDialog(device);
						}
					});
					
			}else{
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, null);
			}
			
			return convertView;
		}
		
		/**
		 * 
		 * 调光处理线程
		 *
		 */
		class DimmerAdjustThread extends Thread{
			/**
			 * State for one press; brightness holds the percentage last sent.
			 */
			private RoomDeviceInfo deviceInfo;
			private DeviceViewHolder holder;
			boolean increase;
			int brightness = 0;
			public DimmerAdjustThread(RoomDeviceInfo deviceInfo,DeviceViewHolder holder,boolean increase) {
				this.deviceInfo = deviceInfo;
				this.holder = holder;
				this.increase = increase;
			}
			@Override
			public void run() {
				// Each step re-reads the stored level, moves it by one percent, clamps it to
				// 0..100 and stores it back as 0..255. For example, 50% raised to 51% becomes
				// round(51*2.55) = 130.
				while(isOnLongClick){
					try {
				    	if(!increase){
				    		brightness = Math.round(deviceInfo.dimmerValue/2.55f);
							brightness--; 
							if(brightness <= 0){
								brightness = 0;
							}
				    	}else {
				    		brightness = Math.round(deviceInfo.dimmerValue/2.55f);
							brightness++;
							if(brightness >= 100){
								brightness = 100;
							}
				    	}
				    	deviceInfo.dimmerValue = Math.round(brightness*2.55f);
				    	// The label is set on the UI thread; the command and StateChanged run on
				    	// this thread.
				    	getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								holder.lampAdjText.setText(brightness+"%");
							}
						});
						// Sends the raw 0..255 level for this channel; the last argument is 0 here
						// and 1 for switch and curtain commands.
						mChannelManagement.setDeviceStatus(currentGatewayInfo.UID, deviceInfo, deviceInfo.dimmerValue, deviceInfo.channel, 0);
						if(mChangeStatebackInterface != null){
							mChangeStatebackInterface.StateChanged(deviceInfo);
						}
						// 200 ms per step, so a full sweep from 0 to 100 takes about 20 seconds.
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					super.run();
				}
			}
		}
		
		
		class DeviceViewHolder{
			TextView nameText;
			ImageView likeImg,delImg,deviceImg;
			LinearLayout headLayout;
			RelativeLayout lampAdjLayout;
			ImageView lampDropImg,lampRaiseImg;
			TextView lampAdjText;
			LinearLayout curtainLayout;
			ImageView curtainOpenImg,curtainPauseImg,curtainCloseImg;
		}
	}
	
	/**
	 * Shows one IR panel per page, for the entry at index page of the shared IR list.
	 */
	public class AllIRDeviceAdapter extends BaseAdapter{
		private int page;//列表序号
		private int pageSum;//总页数
		private LayoutInflater inflater;
		private int viewHeight;

		/**
		 * Stored from the constructor; the page builder passes false.
		 */
		private boolean hasData = false;
		public AllIRDeviceAdapter(int page, Context context, int pageSum,int viewHeight,boolean hasData) {
			this.page = page;
			this.pageSum = pageSum;
			inflater = LayoutInflater.from(context);
			this.viewHeight = viewHeight;
			this.hasData = hasData;
		}

		@Override
		public int getCount() {
			// Always one cell, so getItem(0) returns the IR entry for this page.
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return page+position < mAllIRDeviceCollectionList.size() && mAllIRDeviceCollectionList.size() > 0 ? mAllIRDeviceCollectionList.get(page+position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final RoomDeviceInfo device = (RoomDeviceInfo) getItem(position);
			if(device != null){
				// IR pages come after the device pages, so page p is shown at ViewPager index
				// allsensorSum + p, and only that panel may set callbacks. With 3 device pages, IR
				// page 0 is active when currentPage is 3.
				if(currentPage == allsensorSum + page){
					mApplianceCanSetCallBack = true;
				}else{
					mApplianceCanSetCallBack = false;
				}
				// mHandeler and this fragment are handed to the panel factory; a null panel yields
				// an empty view.
				ApplianceInterface panel = mApplianceView.getApplianceView(device,mHandeler,mApplianceCanSetCallBack,CollectionUdpFragment.this);
				return panel != null ? panel.getApplianceView(mApplianceCanSetCallBack) : LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, null);
			}else{
				return convertView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, null);
			}
		}
	}

	/**
	 * 生活场景控制回调
	 */
	private LifeScenarioCtlListent lifeListent = new LifeScenarioCtlListent() {

		@Override
		public void switchLifeScenario(int scenario) {
			LogHelper.i("test", "switchLifeScenario=======");
			// Ignored while editing. -2 and -1 select the all-off and all-on life calls; any other
			// value is sent as a scene index.
			if(!isEditing_g){
				switch (scenario) {
				case -2:
					mChannelManagement.callLifeSceneTable_AllOff(currentGatewayInfo.UID);
					break;
				case -1:
					mChannelManagement.callLifeSceneTable_AllOn(currentGatewayInfo.UID);
					break;
				default:
					mChannelManagement.callSceneTable(currentGatewayInfo.UID, scenario);
					break;
				}
				
				// A progress dialog is shown and closed after 2 s by mHandler; the switch result
				// arrives separately as message 997 or 998.
				loadingBar = new MyProgressBar(getActivity());
				loadingBar.show();
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Skips the dismiss if the dialog is already closed or the activity is
						// gone.
						if(loadingBar != null && loadingBar.isShowing() && getActivity() != null && !getActivity().isFinishing()){
							loadingBar.dismiss();
						}
					}
				}, 2000);
			}
		}
		
		@Override
		public void jumpToAddScenario() {
			// Non-admins get a toast; for admins this listener does nothing further.
			if (!currentGatewayInfo.isAdmin) {//不是管理员
				ToastUtils.showShort(getActivity(), R.string.no_manager_tip);
				return;
			}
				
			 
		}

		@Override
		public void editLifeScenario(SceneTabInfo scenarioInfo) {
			if (scenarioInfo.getbIndex() == 253) {
				
			}
			else if (scenarioInfo.getbIndex() == 254) {
				
			}
		}

		@Override
		public void delLifeScenario(int delIndex) {
			// Deletion here is local only: it posts message 994 marked as success and removes the
			// index from the data center's map list. No delete command is sent here.
			delLifeScenarioIndex = delIndex;
			Message msg = new Message();
			msg.obj = true;
			msg.arg1 = delLifeScenarioIndex;
			msg.what = 994;
			DataCenterManager.getInstance().delMapListItemTarget(delLifeScenarioIndex);
			mHandler.sendMessage(msg);

		}

	};
	/**
	 * 安防场景控制回调
	 */
	private LifeScenarioCtlListent SecurityListener = new LifeScenarioCtlListent() {

		@Override
		public void switchLifeScenario(int scenario) {
			LogHelper.i("test", "switchLifeScenariowwwwwwwwwwwwwwwwwwwwww");
			// -4 and -3 select the security all-off and all-on calls; other values are sent as a
			// scene index.
			if(!isEditing_g){
				switch (scenario) {
				case -4:
					mChannelManagement.callSecuritySceneTable_AllOff(currentGatewayInfo.UID);
					break;
				case -3:
					mChannelManagement.callSecuritySceneTable_AllOn(currentGatewayInfo.UID);
					break;
					
				default:
					mChannelManagement.callSceneTable(currentGatewayInfo.UID, scenario);
					break;
				}
				
				
				
				loadingBar = new MyProgressBar(getActivity());
				loadingBar.show();
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(loadingBar != null && loadingBar.isShowing() && getActivity() != null && !getActivity().isFinishing()){
							loadingBar.dismiss();
						}
					}
				}, 2000);
			}
			
		}
		
		
		@Override
		public void jumpToAddScenario() {
			if (!currentGatewayInfo.isAdmin) {//不是管理员
				ToastUtils.showShort(getActivity(), R.string.no_manager_tip);
				return;
			}
				
			 
		}

		@Override
		public void editLifeScenario(SceneTabInfo scenarioInfo) {
			if (scenarioInfo.getbIndex() == 253) {
				
			}
			else if (scenarioInfo.getbIndex() == 254) {
				
			}
		}
		
		@Override
		public void delLifeScenario(int delIndex) {
			// Posts message 1994 marked as success, without the data center call that the life
			// listener makes.
			delSecurityScenarioIndex = delIndex;
			Message msg = new Message();
			msg.obj = true;
			msg.arg1 = delSecurityScenarioIndex;
			msg.what = 1994;
			mHandler.sendMessage(msg);
		}

	};
	/**
	 * Main-thread handler for scene messages: password check results (990, 1111), deletion results
	 * (994, 1994) and scene switch results (997, 998). It also runs the delayed progress-dialog
	 * dismiss.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 990://密码校验成功
				// After a successful password check, switch results are applied to the security
				// list from then on.
				isLifeScenario = false;
				break;

			case 994:
				// msg.obj carries the success flag; false only shows the failure toast.
				if ((Boolean) msg.obj) {		
					ToastUtils.showShort(getActivity(), getString(R.string.del_success));
					
					delLifeScenarioIndex = msg.arg1;
					// Removes the first life scene whose bIndex equals the requested index from
					// both lists and rebuilds the pages; if none matches, only the toast shows.
					// The loop stops right after the removal because the list changed under it.
					for (int i = 0; i < mSceneListLife.size(); i++) {
						SceneTabInfo temp = mSceneListLife.get(i);
						if (delLifeScenarioIndex == temp.getbIndex()) {
							mSceneListLife.remove(temp);//从本地列表中移除
							mAllISceneTabInfoList.remove(temp);//从收藏列表中移除
							if(nvr_page_rg != null){
								nvr_page_rg.setTag(null);
								nvr_child_vp.setTag(null);
							}
							initScenarioNvrList();
							delLifeScenarioIndex = -1;
							break;
						}
					}
				}else {
					ToastUtils.showShort(getActivity(), getString(R.string.del_failure));
				}
				break;

			case 997://场景切换 result
				// Clears the selection in the current category, then toggles the scene whose
				// bIndex equals the reported mode. The pages refresh only when a scene matches.
				int mode = (Integer) msg.obj;
				if(isLifeScenario){
					for (SceneTabInfo item : mSceneListLife) {
						item.isSelect = false;
					}
					for (int i = 0; i < mSceneListLife.size(); i++) {
						if (mSceneListLife.get(i).getbIndex() == mode) {
							mSceneListLife.get(i).isSelect = !mSceneListLife.get(
									i).isSelect;
							LogHelper.i("ttt", "mLifeScenarionAdapter--------");
							if(mScenarioViewPageAdapter!=null){
								mScenarioViewPageAdapter.notifyDataSetChanged();
							}
							break;
						}
					}
				}else{
					for (SceneTabInfo item : mSceneListSecurity) {
						item.isSelect = false;
					}
					for (int i = 0; i < mSceneListSecurity.size(); i++) {
						if (mSceneListSecurity.get(i).getbIndex() == mode) {
							mSceneListSecurity.get(i).isSelect = !mSceneListSecurity.get(
									i).isSelect;
							LogHelper.i("ttt", "mLifeScenarionAdapter--------==");
							if(mScenarioViewPageAdapter!=null){
								mScenarioViewPageAdapter.notifyDataSetChanged();
							}

							break;
						}
					}
				}
				break;

			case 998:
				ToastUtils.showShort(getActivity(), getString(R.string.operation_failure));
				break;


			case 1111://密码错误
				ToastUtils.showShort(getActivity(), R.string.login_pwd_error);
				break;

			case 1994:
				if ((Boolean) msg.obj) {
					ToastUtils.showShort(getActivity(), getString(R.string.del_success));
					
					delSecurityScenarioIndex = msg.arg1;
					// Same removal as in message 994, applied to the security list.
					for (int i = 0; i < mSceneListSecurity.size(); i++) {
						SceneTabInfo temp = mSceneListSecurity.get(i);
						if (delSecurityScenarioIndex == temp.getbIndex()) {
							mSceneListSecurity.remove(temp);//从本地列表中移除
							mAllISceneTabInfoList.remove(temp);//从收藏队列中移除
							if(nvr_page_rg != null){
								nvr_page_rg.setTag(null);
								nvr_child_vp.setTag(null);
							}
							initScenarioNvrList();
							delSecurityScenarioIndex = -1;
							break;
						}
					}
				} else {
					ToastUtils.showShort(getActivity(), getString(R.string.del_failure));
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Actions a scene cell can trigger; one instance serves life scenes and another serves
	 * security scenes.
	 */
	public interface LifeScenarioCtlListent {
		/***
		 * 切换生活情景;
		 * @param scenarioNo
		 */
		public void switchLifeScenario(int scenarioNo);

		/***
		 * 编辑生活情景;
		 * @param scenario
		 */
		public void editLifeScenario(SceneTabInfo scenario);

		/***
		 * 删除生活情景;
		 * @param delIndex
		 */
		public void delLifeScenario(int delIndex);
		/**
		 *跳转到添加情景页面
		 */
		public void jumpToAddScenario();
	}
	/**
	 * Hands callbacks back to the home fragment, undoes the moves made by initData and saves the
	 * three shared lists. Removing before adding keeps a moved entry from ending up in both lists;
	 * a projector, for example, goes from the device list back to the IR list. Clearing the
	 * records lets onStart tell that initData must run again.
	 */
	@Override
	public void onStop() {
		LogHelper.i("huqian", "CollectionP2P======onStop");
		HomeUdpFragment.getInstance().setCallBack();
		
		mAllDeviceCollectionList.removeAll(mProJectorList);
		mAllIRDeviceCollectionList.removeAll(mBlueToothMusicList);
		mAllDeviceCollectionList.addAll(mBlueToothMusicList);
		mAllIRDeviceCollectionList.addAll(mProJectorList);
		mBlueToothMusicList.clear();
		mProJectorList.clear();
		//保存到本地
		SerializableDataUtil.writeP2PObject(mAllDeviceCollectionList, CalvaNixApplication.sensorDeviceDataDir);
		SerializableDataUtil.writeP2PObject(mAllIRDeviceCollectionList, CalvaNixApplication.irDeviceDataDir);
		SerializableDataUtil.writeP2PObject(mAllISceneTabInfoList, CalvaNixApplication.scenarioDataDir);
		
		super.onStop();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// After onStop has undone the list moves, they are done again here.
		if (mBlueToothMusicList.isEmpty() && mProJectorList.isEmpty()) {
			initData();
		}
	}
	
	@Override
	public void onDestroyView() {
		// Stops the polling thread, which notices after its current sleep.
		isruning = false;
		super.onDestroyView();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 初始化投影仪数据
	 */
	private void initOverProjectorData(RoomDeviceInfo device) {
		// Requests the key-learning info for the projector's bTabIndex and registers a listener
		// that keeps the latest non-null result for sendkey. setDelAppliancesCallBack registers on
		// the same remote control manager.
		ChannelManagement.getInstance().getRemoteControlerKeyInfo(currentGatewayInfo.UID, device.bTabIndex);
		mRemoteControlerInfoCallback_Manager.setCallback(new RemoteControlListener() {

			@Override
			public void onTimerChanged(boolean isSuccess) {				
				
			}

			@Override
			public void onSwitchChanged(boolean isSuccess) {
				
			}

			@Override
			public void onPowerChanged(boolean isSuccess) {
				
			}

			@Override
			public void onMuteChanged(boolean isSuccess) {
				
			}

			@Override
			public void onModeChanged(boolean isSuccess) {
				
			}

			@Override
			public void onLockChanged(boolean isSuccess) {
				
			}

			@Override
			public void onLearnChanged(boolean isSuccess) {
				
			}

			@Override
			public void onKeyInfo(RemoteControlerKeyInfo keyInfo, boolean isLast) {
				if(keyInfo != null){
					mRemoteControlerKeyInfo = keyInfo;
				}
			}

			@Override
			public void onKeyCode(int index) {
				
			}

			@Override
			public void onIrKeyChanged(sIrKeyMultiParaSTRU keyPara, boolean isSuccess) {
				
			}

			@Override
			public void onDeviceChanged(RoomDeviceInfo info, boolean isLast) {
				
			}
		});
	
	}
	
	/**
	 * Sends keyCode for the device's bTabIndex only if key info has arrived and that key is
	 * learned. An unlearned key shows a toast; with no key info at all nothing happens.
	 */
	private void sendkey(int keyCode,RoomDeviceInfo info) {
		if(mRemoteControlerKeyInfo != null){
			if(mRemoteControlerKeyInfo.getIslearnByIndex(keyCode)){
				mChannelManagement.sendRemoteControlerKeyInfo(mDevUID, info.bTabIndex, keyCode);
			}else{
				ToastUtils.show(getActivity(), getActivity().getString(R.string.tx_device_nolearn), Toast.LENGTH_SHORT);
			}
		}
	}
	
	/**
	 * 
	 * 情景删除弹框
	 * @param delIndex 情景索引
	 * @param listent 回调函数
	 */
	public void showDelDialog(final int delIndex,final LifeScenarioCtlListent listent) {
		// Confirm forwards the index to the given listener, which does the deletion. Either button
		// closes the dialog, and taps outside do not.
		final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.Theme_Transparent).create();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_device_del, null);
		dialog.setCanceledOnTouchOutside(false);
		TextView content1Tv = (TextView) view.findViewById(R.id.comfirm_del_device_content);
		TextView content2Tv = (TextView) view.findViewById(R.id.comfirm_del_device_content2);
		TextView content3Tv = (TextView) view.findViewById(R.id.comfirm_del_device_content3);
		TextView cancelTv = (TextView) view.findViewById(R.id.comfirm_del_device_cancel);
		TextView comfirmTv = (TextView) view.findViewById(R.id.comfirm_del_device_comfirm);
		
		content1Tv.setVisibility(View.GONE);
		content2Tv.setVisibility(View.GONE);
		content3Tv.setVisibility(View.VISIBLE);
		content3Tv.setText(getActivity().getString(R.string.comfirm_del_device_content7));
		
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		comfirmTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listent != null) {
					listent.delLifeScenario(delIndex);
				}
				dialog.dismiss();
			}
		});
		dialog.setView(view);
		dialog.show();
	}
	
	/**
	 * 显示删除设备弹框
	 */
	public void showDelDeviceDialog(final RoomDeviceInfo info){

		// Reuses the delete layout with only the third text shown.
		final AlertDialog dialog = new AlertDialog.Builder(getActivity(),R.style.Theme_Transparent).create();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_device_del,null);
		dialog.setCanceledOnTouchOutside(false);

		TextView content1Tv = (TextView) view.findViewById(R.id.comfirm_del_device_content);
		TextView content2Tv = (TextView) view.findViewById(R.id.comfirm_del_device_content2);
		TextView content3Tv = (TextView) view.findViewById(R.id.comfirm_del_device_content3);
		
		TextView cancelTv = (TextView) view.findViewById(R.id.comfirm_del_device_cancel);
		TextView comfirmTv = (TextView) view.findViewById(R.id.comfirm_del_device_comfirm);
		
		content1Tv.setVisibility(View.GONE);
		content2Tv.setVisibility(View.GONE);
		content3Tv.setVisibility(View.VISIBLE);
		content3Tv.setText(getActivity().getString(R.string.comfirm_del_device_content3));
		
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		comfirmTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm records the device in mCurrentRoomInfo and posts message 100 straight to
				// mHandeler, which removes it locally. arg1 holds the device index, but message
				// 100 does not read it.
				mCurrentRoomInfo = info;
				Message msg = new Message();
				msg.what = 100;
				msg.arg1 = mCurrentRoomInfo.deviceIndex;
				mHandeler.sendMessage(msg);
				dialog.dismiss();
			}
		});


		dialog.setView(view);
		dialog.show();
	}
	
	//设置回调函数
	private void setCallBack() {
		// Device listeners are registered only when there are favourite devices, and scene
		// listeners only when there are favourite scenes.
		if(mAllDeviceCollectionList != null && mAllDeviceCollectionList.size() > 0){
			mDeviceCallBack.setCallback(new DeviceEventDetailListener() {

				@Override
				public void onSensorUpdated(AVIOCTRLDEFs.sSensorInfoType info, boolean isLast) {

				}

				@Override
				public void onSensorRemoved(AVIOCTRLDEFs.sSensorInfoType info, boolean isSuccess) {

				}

				@Override
				public void onSensorAdded(AVIOCTRLDEFs.sSensorInfoType info, boolean isLast) {

				}

				@Override
				public void onReady(boolean isSuccess) {

				}

				@Override
				public void onOptionChanged(boolean getResult, boolean updateResult) {

				}

				@Override
				public void onDeviceEvent(DeviceStateInfo stInfo,  boolean isLast) {

				}

				@Override
				public void onClosed(boolean isSuccess) {

				}

				// Success becomes message 100 (remove mCurrentRoomInfo) and failure becomes
				// message 101.
				@Override
				public void onStatusCode(boolean isSuccess, int code) {
					if (isSuccess) {
						Message msg = new Message();
						msg.what = 100;
						msg.arg1 = code;
						mHandeler.sendMessage(msg);
					} else {
						mHandeler.sendEmptyMessage(101);
					}
				}
			});
			
			DeviceStatusManager.getInstance().setCallback(new IntEventListener() {
				
				@Override
				public void onEvent(int deviceIndex,int originalType, int wDeviceState,int channelValue0, int channelValue1) {
					// Pushed state for one device. Channel 0 reads bit 0 for on/off, bits 0-1 for
					// the curtain and channelValue0 for the dimmer; channel 1 reads bit 1, bits
					// 2-3 and channelValue1; channels 2 and 3 set on/off only. With wDeviceState
					// 0x6, a channel 1 entry is on with curtain value 1.
					for(RoomDeviceInfo info : mAllDeviceCollectionList){
						if(info.originalType == originalType && info.deviceIndex == deviceIndex){
							if(info.channel == 0){
								info.isOpen = (wDeviceState & 0x01) == 0x01?true:false;
								info.curtainValue = wDeviceState & 0x03;
								info.dimmerValue = channelValue0 & 0xff;
							}else if(info.channel == 1){
								info.isOpen = (((wDeviceState>>1) & 0x01) == 0x01?true:false);
								info.curtainValue = ((wDeviceState>>2) & 0x03);
								info.dimmerValue = channelValue1 & 0xff;
							}else if(info.channel == 2){
								info.isOpen = (((wDeviceState>>2) & 0x01) == 0x01?true:false);
							}else if(info.channel == 3){
								info.isOpen = (((wDeviceState>>3) & 0x01) == 0x01?true:false);
							}
						}
					}
					mHandeler.sendEmptyMessage(1001);
				}
			});
			
			//设置获取传感器状态设置
			mGetDeviceStateCallback_Manager.setCallback(new DeviceStateIndexListener() {
				
				@Override
				public void onDeviceState(DeviceStateByIndex device, boolean isFinished) {
					// Each device state becomes message 98 and the end of the batch becomes
					// message 97, so collection and decoding both happen on the main thread, in
					// order.
					if(isFinished){
						mHandeler.sendEmptyMessage(97);
					}else{
						Message msg = new Message();
						msg.what = 98;
						msg.obj = device;
						mHandeler.sendMessage(msg);
					}
				}
			});
			
			//Appliances 回调函数
			setDelAppliancesCallBack();
		}
		
		
		if (mAllISceneTabInfoList != null && mAllISceneTabInfoList.size() > 0) {
			mSceneTableCallBack.setCallback(new MultiStateListener() {
				
				@Override
				public void onReady(boolean isSuccess) {
					
				}
				
				@Override
				public void onProgress(boolean isSuccess, int progress) {
					
				}
				
				// Success posts message 997 with the new mode; failure posts 998.
				@Override
				public void onModeChanged(int mode, boolean isSuccess) {
					Message msg = new Message();
					if(isSuccess){
						msg.what = 997;
						msg.obj = mode;
					}else{
						msg.what = 998;
					}
					mHandler.sendMessage(msg);
				}
				
				@Override
				public void onFailed(boolean isSuccess, int index) {
					// Delete results are routed by isLifeScenario, not by the deleted scene's own
					// type. Life results also remove the index from the data center's map list.
					if (isLifeScenario) {
						Message msg = new Message();
						msg.obj = isSuccess;
						msg.arg1 = index;
						msg.what = 994;
						DataCenterManager.getInstance().delMapListItemTarget(index);
						mHandler.sendMessage(msg);
					}else {
						Message msg = new Message();
						msg.obj = isSuccess;
						msg.arg1 = index;
						msg.what = 1994;
						mHandler.sendMessage(msg);
					}
				}
			});
			
			LoginDeviceDispatcher.getInstance().setCallback(new StatusListener() {
				
				@Override
				public void onStatusDetail(int code, String uid,
						boolean isAdmin, int result) {
					
				}
				
				@Override
				public void onStatus(boolean isSuccess) {
					// Success posts 990, which makes later switch results apply to the security
					// list; failure posts 1111 for the password-error toast.
					if (isSuccess) {
						isCheckPwdSuccess = true;
						
						mHandler.sendEmptyMessage(990);
					}else {
						isCheckPwdSuccess = false;
						mHandler.sendEmptyMessage(1111);
					}
				}

			});
		}
	}
	/**
	 * 
	 * 删除家电回调函数
	 */
	public void setDelAppliancesCallBack(){
		// Power results are taken as appliance deletion results: success posts 100 and failure
		// 101. Mode results post 103 and 102, which fall to mHandeler's default branch.
		RemoteControlerCallbackManager.getInstance().setCallback(new RemoteControlListener() {
			
			@Override
			public void onTimerChanged(boolean isSuccess) {
				
			}
			
			@Override
			public void onSwitchChanged(boolean isSuccess) {
				
			}
			
			@Override
			public void onPowerChanged(boolean isSuccess) {
				if(isSuccess){
					Message msg = new Message();
					msg.what = 100;
					mHandeler.sendMessage(msg);
				}else{
					mHandeler.sendEmptyMessage(101);
				}
			}
			
			@Override
			public void onMuteChanged(boolean isSuccess) {
				
			}
			
			@Override
			public void onModeChanged(boolean isSuccess) {
				if(isSuccess){
					mHandeler.sendEmptyMessage(103);
				}else{
					mHandeler.sendEmptyMessage(102);
				}
				
			}
			
			@Override
			public void onLockChanged(boolean isSuccess) {
				
			}
			
			@Override
			public void onLearnChanged(boolean isSuccess) {
				
			}
			
			@Override
			public void onKeyInfo(RemoteControlerKeyInfo info, boolean isLast) {
				
			}
			
			@Override
			public void onKeyCode(int index) {
				
			}
			
			@Override
			public void onIrKeyChanged(sIrKeyMultiParaSTRU obj, boolean isSuccess) {
				
			}
			
			@Override
			public void onDeviceChanged(RoomDeviceInfo info, boolean isLast) {
				
			}
		});
	}
	
	/**
	 * 按设备索引查找已获取的设备状态
	 */
	private DeviceStateByIndex getStateDevice(int index) {
		// Linear search of the current batch by bSensorIndex; returns null when the device has not
		// reported in this batch.
		for (DeviceStateByIndex info : mDeviceStateByIndexList) {
			if (index == info.bSensorIndex) {
				return info;
			}
		}
		return null;
	}
}
