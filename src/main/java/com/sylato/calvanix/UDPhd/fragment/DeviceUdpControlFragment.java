/*
 * Shows the gateway's controllable devices as swipeable pages and sends switch, curtain, dimmer
 * and infrared key commands through ChannelManagement. Device lists come from DataCenterManager at
 * start and later as datahandler messages; fillData merges them, and initNvrList waits for a
 * layout pass to learn the height before building one grid page per three sensor devices plus one
 * page per appliance. State comes back on two paths: a polling thread asks for all sensor states
 * every few seconds, and DeviceStatusManager pushes single-device events. mHandeler moves every
 * update onto the UI thread, and lastCtlTime holds state refresh back for a while after each
 * control reply. Favourites and deletions edit the static collection lists in HomeUdpFragment,
 * which onStop writes to storage.
 */
package com.sylato.calvanix.UDPhd.fragment;

import android.annotation.SuppressLint;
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
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.DeviceStateByIndex;
import com.calvanix.bean.DeviceStateInfo;
import com.calvanix.bean.RemoteControlerKeyInfo;
import com.calvanix.callback.ChangeStateCallback;
import com.calvanix.callback.ChangeFlagListener;
import com.calvanix.callback.DeviceEventDetailListener;
import com.calvanix.callback.DeviceStateIndexListener;
import com.calvanix.callback.IntEventListener;
import com.calvanix.callback.RemoteControlListener;
import com.calvanix.manager.DeviceCallbackProxy;
import com.calvanix.manager.DeviceDispatcher;
import com.calvanix.manager.DeviceStateDispatcher;
import com.calvanix.manager.DeviceStatusManager;
import com.calvanix.manager.RemoteControlerCallbackManager;
import com.tutk.IOTC.AVIOCTRLDEFs.sSensorInfoType;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.db.DataBaseHelper;
import com.sylato.calvanix.R;
import com.sylato.calvanix.UDPhd.datacenter.SerializableDataUtil;
import com.sylato.calvanix.UDPhd.view.ApplianceInterface;
import com.sylato.calvanix.UDPhd.view.ApplianceView;
import com.sylato.calvanix.base.BaseContentFragment;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.bean.sIrKeyMultiParaSTRU;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.RoomDataUtil;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.SteViewPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import android.widget.Toast;

/**
 * Implements ChangeStateCallback so the sensor grid adapters can report each control action back
 * through StateChanged, which may ask for an early state poll.
 */
@SuppressLint("ResourceAsColor") public class DeviceUdpControlFragment extends BaseContentFragment implements
        View.OnClickListener, ChangeStateCallback {
    /**
     * The steps run in a fixed order: initView must bind the pager and radio group before
     * initData, because initData ends in fillData, which clears their tags and schedules the page
     * build. mApplianceView must exist before the first layout pass, since the appliance pages
     * call it while binding. The polling thread starts last and runs until onDestroyView clears
     * isruning.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_device_control, null);
        initView(view);
        mApplianceView = new ApplianceView(getActivity());
        initData();
        isruning = true;

        // 定时发一个获取远程设备状态消息
        new Thread() {
            @Override public void run() {
                while (isruning) {
                    // A poll is sent only while the fragment is resumed and more than DelaySecCtl
                    // seconds have passed since the last control reply; with the default 3, a
                    // reply at time t blocks polling until the first wake after t + 3000 ms. The
                    // request is posted as message 10, so it is issued from the UI thread rather
                    // than from this worker.
                    if (isPostSuccess && (System.currentTimeMillis() - lastCtlTime) > DelaySecCtl * 1000) {
                        mHandeler.sendEmptyMessage(10);
                    }
                    try {
                        // The sleep uses the same DelaySecCtl value, so there is at most one poll
                        // every three seconds, and a cleared isruning is noticed within one sleep.
                        Thread.sleep(DelaySecCtl * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
        return view;
    }

    /**
     * Number of sensor grid pages, three devices each and rounded up. Appliance pages come after
     * these in the pager, so the appliance adapter adds this value to its own page number to find
     * its pager index.
     */
    public int allsensorSum;
    /**
     * Filled only by code outside the shown load paths; sortRoom reorders it in place.
     */
    private List<RoomInfo> allRoom = new ArrayList<RoomInfo>();
    /**
     * Every device that passed the Bluetooth dedupe, speakers included. Polled and pushed states
     * are written into these entries, and the sensor lists below hold the same objects, so the
     * grids see the changes.
     */
    private List<RoomDeviceInfo> allsensorDevices = new ArrayList<RoomDeviceInfo>();
    /**
     * Devices on the three-per-page grids: every accepted device except type 27, with projectors
     * appended by fillData. The delete handler and the sensor adapter both index into this list.
     */
    private List<RoomDeviceInfo> mAllsensorDevicesUnIncludeBGM = new ArrayList<RoomDeviceInfo>();
    /**
     * Type 27 speakers left after addBlueTooth dropped the extra entries of each speaker; fillData
     * appends them to allIrDevices so each one gets a full page.
     */
    private List<RoomDeviceInfo> mBluthToothMusics = new ArrayList<>();
    /**
     * Infrared entries with tab type 4, kept apart so fillData can place them on the sensor grids
     * instead of on single-appliance pages.
     */
    private List<RoomDeviceInfo> mProjectors = new ArrayList<>();
    /**
     * Appliances shown one per page. fillData appends the speakers to it, so any reload of the
     * device side removes those entries first or they would be counted twice.
     */
    private List<RoomDeviceInfo> allIrDevices = new ArrayList<RoomDeviceInfo>();
    private List<RoomDeviceInfo> mMyCopyallIrDevices = new ArrayList<RoomDeviceInfo>();
    /**
     * Union of all device lists; only its size is used, to dismiss the progress dialog and to
     * decide whether any pages are needed.
     */
    private List<RoomDeviceInfo> allRoomDevices = new ArrayList<RoomDeviceInfo>();
    /**
     * One entry per speaker accepted in the current pass; addBlueTooth checks it to skip later
     * entries with the same type and index, so it must be cleared before each pass.
     */
    private List<RoomDeviceInfo> mBlueToothList = new ArrayList<>();
    private LinearLayout live_room_empty;
    private RadioGroup nvr_page_rg;
    private LinearLayout.LayoutParams params;
    private SteViewPage nvr_child_vp;
    private View view;
    private LinearLayout content_fragment_ll;
    private PagerViewAdapter mViewPageAdapter;
    private RemoteControlerKeyInfo mRemoteControlerKeyInfo;
    private PopupWindow numSelectorPopWindow;
    private ImageView image;
    private int value;
    boolean isSTBOnLongClick = false;
    int STBlongClickValue = -1;
    private boolean hasDeleteData;
    private boolean hasSetUpAllView;
    DeviceDispatcher mDeviceCallBack = DeviceDispatcher.getInstance();
    ChannelManagement mChannelManagement = ChannelManagement.getInstance();
    private boolean isGetRoomSuccess = false;
    private boolean isGetRoomDeviceSuccess = false;
    private boolean isGetRemoteDeviceSuccess = false;
    /**
     * True between onResume and onPause, and set again by fillData. The poller and the state apply
     * step in message 97 both check it, so no state is requested or applied while paused.
     */
    private boolean isPostSuccess = false;
    /**
     * Set once collected states have been applied in message 97, and reset on resume and pause.
     */
    private boolean hasConfigState = false;
    private boolean isOnLongClick;// 是否是一直的长按状态
    private ApplianceView mApplianceView;
    /**
     * Set by the appliance adapter just before each bind: true only when that appliance's page is
     * the one shown, and passed to ApplianceView with the view request.
     */
    private boolean mApplianceCanSetCallBack;
    /**
     * Same test for projector cells on the sensor grids; when true the cell requests that
     * projector's key table through initOverProjectorData.
     */
    private boolean mApplianceProjectorCanSetCallBack;
    /**
     * Static, so it is shared by every instance. The delete dialog sets it, message 100 reads it
     * instead of the message argument and clears it after the lists are updated, and message 100
     * does nothing while it is null.
     */
    public static RoomDeviceInfo mCurrentRoomInfo = null;
    /**
     * 远程设备状态
     */
    private List<DeviceStateByIndex> mDeviceStateByIndexList = new ArrayList<DeviceStateByIndex>();
    DeviceStateDispatcher mGetDeviceStateCallback_Manager = DeviceStateDispatcher.getInstance();
    // 多通道设备名字缓存
    private List<sSensorInfoType> mMultiChannelSensorNameList = new ArrayList<sSensorInfoType>();
    /**
     * Loop flag of the polling thread; onDestroyView clears it and the thread exits after its
     * current sleep.
     */
    private boolean isruning = true;
    /**
     * Seconds used both as the polling interval and as the hold after a control reply; every use
     * multiplies it by 1000 to compare with millisecond clocks.
     */
    private int DelaySecCtl = 3;
    /**
     * Pager index of the shown page; reset to 0 after a delete and clamped to the last page when
     * the pages are rebuilt.
     */
    private int currentPage = 0;
    /**
     * Same singleton as the manager used in setApplianceCallBack, so initOverProjectorData
     * registers on the same instance.
     */
    RemoteControlerCallbackManager mRemoteControlerInfoCallback_Manager = RemoteControlerCallbackManager.getInstance();
    /**
     * Read once when the fragment object is created, so HomeUdpFragment.currentGatewayInfo must
     * already be set then; sendkey uses this copy while the other calls read the gateway UID
     * afresh.
     */
    String mDevUID = HomeUdpFragment.currentGatewayInfo.UID;
    /**
     * Height of content_fragment_ll measured at the first page build, then reused for every later
     * build, so cell heights stay fixed even if the container is later resized.
     */
    private int nvrListTotalHeight = 0;
    /** The page list waiting for the next layout; a newer list replaces it. */
    private ViewTreeObserver.OnGlobalLayoutListener pendingPageLayout;
    /**
     * Loaded from the switch_tip array in initView.
     */
    String[] nameSwitch;
    /**
     * Toggle counter shared by every projector cell rather than kept per device: 0 means the next
     * tap shows the pressed icon, 1 means the next tap shows the normal icon and the close toast.
     */
    int count = 0;
    /**
     * Progress dialog shown by initData and dismissed once there is anything to show, after a page
     * build, or in onStop.
     */
    MyProgressBar dialog = null;
    /**
     * Time in ms of the last control reply, written by the DeviceCallbackProxy listener. Zero
     * means no hold, which StateChanged uses to release the hold early.
     */
    private long lastCtlTime = 0;

    /**
     * Computes the page counts and schedules the page build for the next layout. Example: 7 sensor
     * devices and 2 appliances give 3 sensor pages plus 2 appliance pages, 5 in all. With no
     * devices at all both counts are 0 and initPageList shows a single empty page.
     */
    private void initNvrList() {
        int allirSum = 0;
        int pageSum = 0;
        // allRoomDevices holds every list, so when it is empty both sub-lists are empty and
        // allsensorSum is forced to zero.
        if (allRoomDevices.size() != 0) {// 更新视图后，隐藏进度条
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            if (mAllsensorDevicesUnIncludeBGM.size() > 0) {
                int allsensorpageSum = 0;
                // Ceiling division by three: 6 devices give 2 pages, 7 give 7 / 3 + 1 = 3.
                if (mAllsensorDevicesUnIncludeBGM.size() % 3 == 0) {
                    allsensorpageSum = mAllsensorDevicesUnIncludeBGM.size() / 3;
                } else {
                    allsensorpageSum = mAllsensorDevicesUnIncludeBGM.size() / 3 + 1;
                }
                allsensorSum = allsensorpageSum;
            } else {
                allsensorSum = 0;
            }
            if (allIrDevices.size() > 0) {

                // Each appliance fills a whole page, so the appliance page count equals the list
                // size.
                allirSum = allIrDevices.size();
            }
        } else {// 更新视图后，隐藏进度条
            allsensorSum = 0;
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        }
        pageSum = allirSum + allsensorSum;

        LinearLayout parmView = content_fragment_ll;
        LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) parmView.getLayoutParams();
        // The params are read and set back unchanged; setting them requests a new layout, so the
        // listener added below gets a layout pass to run on.
        content_fragment_ll.setLayoutParams(parms);
        final int pageSum2 = pageSum;
        final int page2 = allirSum;

        // The previous pending listener is removed first, so when several rebuilds are asked for
        // before a layout pass, only the latest counts are used and the pages are built once.
        content_fragment_ll.getViewTreeObserver().removeOnGlobalLayoutListener(pendingPageLayout);
        content_fragment_ll.getViewTreeObserver().addOnGlobalLayoutListener(pendingPageLayout = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                content_fragment_ll.getViewTreeObserver().removeOnGlobalLayoutListener(this); // 移除监听，保证只调用一次
                // The first build takes the measured height and stores it; later builds reuse the
                // stored value. The getActivity check skips the build if the fragment has been
                // detached before the layout arrived.
                if (nvrListTotalHeight == 0) {
                    if (getActivity() != null) {
                        initPageList(content_fragment_ll.getHeight(), pageSum2, allsensorSum, page2);
                    }
                } else {
                    if (getActivity() != null) {
                        initPageList(nvrListTotalHeight, pageSum2, allsensorSum, page2);
                    }
                }
            }
        });
    }

    /**
     * @param height
     *            需显示的内容的总高度
     * @param pageSum
     *            页总数
     */
    private void initPageList(int height, int pageSum, int page1, int page2) {
        if (nvrListTotalHeight == 0) {
            nvrListTotalHeight = height;
        }
        // The radio group's tag caches the page views. A null tag, as left by fillData and message
        // 100, means pages and indicator buttons are rebuilt from the current lists; a set tag
        // reuses them untouched.
        if (nvr_page_rg.getTag() == null) {// 缓存
            List<View> listViews = new ArrayList<View>();
            nvr_page_rg.removeAllViews();
            nvr_child_vp.setRowNum(3);
            // With no pages one placeholder page and one indicator button are still added, so the
            // pager and the clamping below always have at least one page.
            if (pageSum == 0) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_no_data, null);
                view.setBackgroundColor(getResources().getColor(R.color.gv_background_color));
                listViews.add(view);
                RadioButton button = new RadioButton(getActivity());
                button.setButtonDrawable(R.drawable.home_rb_selector);
                button.setClickable(false);
                button.setGravity(Gravity.CENTER);
                RadioGroup.LayoutParams param2 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT);
                param2.setMargins(0, 0, 8, 0);
                param2.weight = 1;
                nvr_page_rg.addView(button, param2);
            } else {
                // Sensor pages come first; page i shows devices 3i to 3i + 2 of
                // mAllsensorDevicesUnIncludeBGM.
                for (int i = 0; i < page1; i++) {
                    GridView gridView = (GridView) LayoutInflater.from(getActivity())
                            .inflate(R.layout.item_device_gridview, null);
                    gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    gridView.setNumColumns(3);
                    BaseAdapter adapter = null;
                    AllSensorDeviceAdapter allSensor = new AllSensorDeviceAdapter(i, getActivity(), page1,
                            nvrListTotalHeight / 2 + nvrListTotalHeight / 2 / 2);
                    // The fragment is passed as the callback so every control tap in this grid
                    // reaches StateChanged.
                    allSensor.setmChangeStatebackInterface(this);
                    adapter = allSensor;
                    gridView.setAdapter(adapter);
                    // 空白区域
                    gridView.setBackgroundColor(getResources().getColor(R.color.gv_background_color));
                    listViews.add(gridView);
                    RadioButton button = new RadioButton(getActivity());
                    button.setButtonDrawable(R.drawable.home_rb_selector);
                    button.setClickable(false);
                    button.setGravity(Gravity.CENTER);
                    RadioGroup.LayoutParams param2 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                            RadioGroup.LayoutParams.WRAP_CONTENT);
                    param2.setMargins(0, 0, 8, 0);
                    param2.weight = 1;
                    nvr_page_rg.addView(button, param2);
                }
                // Appliance pages follow the sensor pages, so appliance i sits at pager index
                // page1 + i, which is the index AllIRDeviceAdapter compares with currentPage.
                for (int i = 0; i < page2; i++) {
                    GridView gridView = (GridView) LayoutInflater.from(getActivity())
                            .inflate(R.layout.item_appliances_gridview, null);
                    gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    gridView.setNumColumns(1);
                    BaseAdapter adapter = null;
                    AllIRDeviceAdapter allIR = new AllIRDeviceAdapter(i, getActivity(), page2,
                            (nvrListTotalHeight - nvr_page_rg.getLayoutParams().height) / 2, false);
                    adapter = allIR;
                    gridView.setAdapter(adapter);
                    // 空白区域
                    gridView.setBackgroundColor(getResources().getColor(R.color.gv_background_color));
                    listViews.add(gridView);
                    RadioButton button = new RadioButton(getActivity());
                    button.setButtonDrawable(R.drawable.home_rb_selector);
                    button.setClickable(false);
                    button.setGravity(Gravity.CENTER);
                    RadioGroup.LayoutParams param2 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                            RadioGroup.LayoutParams.WRAP_CONTENT);
                    param2.setMargins(0, 0, 8, 0);
                    param2.weight = 1;
                    nvr_page_rg.addView(button, param2);
                }
            }
            // The new views are cached on the tag so later calls reuse them until a caller clears
            // it.
            nvr_page_rg.setTag(listViews);
        }
        // The pager's tag caches the adapter built over the cached views; callers clear both tags
        // together, so a rebuilt page list always gets a new adapter.
        mViewPageAdapter = (PagerViewAdapter) nvr_child_vp.getTag();
        if (mViewPageAdapter == null) {
            mViewPageAdapter = new PagerViewAdapter((List<View>) nvr_page_rg.getTag());
            nvr_child_vp.setTag(mViewPageAdapter);
        }
        nvr_child_vp.setAdapter(mViewPageAdapter);
        // Clamp after the page count shrank: currentPage 4 with 3 pages becomes 2.
        if (currentPage >= nvr_page_rg.getChildCount()) {
            currentPage = nvr_page_rg.getChildCount() - 1;
        }
        if (((RadioButton) nvr_page_rg.getChildAt(currentPage)) != null) {
            ((RadioButton) nvr_page_rg.getChildAt(currentPage)).setChecked(true);
            nvr_child_vp.setCurrentItem(currentPage);
        }

        // Keeps the indicator and currentPage in step with swipes, then refreshes all pages so
        // appliance and projector cells bind again and see the new currentPage when they compute
        // their active flags.
        nvr_child_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                try {

                    // The index is checked against the indicator count because the pager and the
                    // radio group are filled separately; the catch logs any index error instead of
                    // failing.
                    if (nvr_page_rg != null && nvr_page_rg.getChildCount() > 0
                            && arg0 < nvr_page_rg.getChildCount()) {
                        ((RadioButton) nvr_page_rg.getChildAt(arg0)).setChecked(true);
                        currentPage = arg0;
                        if (mViewPageAdapter != null) {
                            mViewPageAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    LogHelper.i("pagetag", e.getLocalizedMessage());
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    /**
     * Pager adapter over a fixed list of prebuilt views; the views come from the radio group's tag
     * cache and are only added to and removed from the pager, never created here.
     */
    private class PagerViewAdapter extends PagerAdapter {
        List<View> pageViews;
        /**
         * Number of getItemPosition calls still to answer with POSITION_NONE.
         */
        private int forceRefreshCount = 0;

        public PagerViewAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // After notifyDataSetChanged, each of the next getCount() calls answers POSITION_NONE,
            // so ViewPager removes and re-adds every page it holds, and each grid binds its items
            // again with the current device state. The default answer would leave the pages
            // attached as they are.
            if (forceRefreshCount > 0) {
                forceRefreshCount--;
                return POSITION_NONE;
            }

            return super.getItemPosition(object);
        }

        @Override
        public void notifyDataSetChanged() {
            // Set before calling super, because ViewPager queries getItemPosition for its pages
            // during that call.
            forceRefreshCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Page keys are the views themselves, since instantiateItem returns the view it added.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = null;
            // With an empty list nothing is added and null is returned.
            if (pageViews.size() > 0) {
                container.addView(pageViews.get(position));
                obj = pageViews.get(position);
            }
            return obj;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only positions inside the list are removed from the container.
            if (position <= pageViews.size() - 1) {
                container.removeView(pageViews.get(position));

            }
        }

    }

    /**
     * Confirmation dialog for deleting one device. Cancel only closes it; confirm stores the
     * device in mCurrentRoomInfo and posts message 100 with its index, and message 100 then takes
     * it out of the local lists and the stored favourites.
     */
    @SuppressWarnings("deprecation")
    public void showDelDialog(final RoomDeviceInfo device) {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.Theme_Transparent).create();
        LayoutInflater inflate = LayoutInflater.from(getActivity());
        final View view = inflate.inflate(R.layout.dialog_device_del, null);
        alertDialog.setCanceledOnTouchOutside(false);// 此处只是点击外面不能消失

        TextView comfirm_del_device_content = (TextView) view.findViewById(R.id.comfirm_del_device_content);
        TextView comfirm_del_device_content2 = (TextView) view.findViewById(R.id.comfirm_del_device_content2);
        TextView comfirm_del_device_content3 = (TextView) view.findViewById(R.id.comfirm_del_device_content3);
        TextView comfirm_del_device_cancel = (TextView) view.findViewById(R.id.comfirm_del_device_cancel);
        TextView comfirm_del_device_comfirm = (TextView) view.findViewById(R.id.comfirm_del_device_comfirm);

        comfirm_del_device_content.setVisibility(View.GONE);
        comfirm_del_device_content2.setVisibility(View.GONE);
        // Only the third text line is shown, holding the delete prompt.
        comfirm_del_device_content3.setVisibility(View.VISIBLE);
        comfirm_del_device_content3.setText(getActivity().getString(R.string.comfirm_del_device_content3));
        comfirm_del_device_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                alertDialog.dismiss();
            }
        });

        comfirm_del_device_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                hasDeleteData = true;
                // mCurrentRoomInfo must be set before posting, since message 100 reads the device
                // from it.
                mCurrentRoomInfo = device;
                Message message = new Message();
                message.what = 100;
                message.arg1 = mCurrentRoomInfo.deviceIndex;
                mHandeler.sendMessage(message);
                alertDialog.dismiss();
            }
        });

        alertDialog.setView(view);
        alertDialog.show();
    }

    /**
     * UI-thread dispatcher for callback results and timers. Codes: 10 starts a state poll, 98
     * collects one reported state, 97 applies the collected states, 1001 redraws after a pushed
     * event, 100 finishes a delete, 101 shows the delete failure message.
     */
    Handler mHandeler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 100:

                // With no pending device nothing changes; onPowerChanged also posts 100 without
                // setting mCurrentRoomInfo.
                if (mCurrentRoomInfo != null) {// 刪除成功
                    // A null tag makes the next initPageList rebuild the pages.
                    nvr_page_rg.setTag(null);
                    getHelper().showMessage(R.string.del_success);
                    // Remote controller entries: tab type 4 projectors live on the sensor grids,
                    // other tabs on the appliance pages. Their favourites are matched by tab type
                    // and tab index.
                    if (mCurrentRoomInfo.stSceneReponseType == RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_HOME_DEV && mCurrentRoomInfo.isKey) {// 删除遥控器数据
                        if (mCurrentRoomInfo.bTabType == 4) {
                            mAllsensorDevicesUnIncludeBGM.remove(mCurrentRoomInfo);
                        } else {
                            allIrDevices.remove(mCurrentRoomInfo);
                        }

                        // The flag is cleared so the key list counts as not loaded until a reload.
                        isGetRemoteDeviceSuccess = false;
                        for (int i = 0; i < HomeUdpFragment.mAllIRDeviceCollectionList.size(); i++) {
                            RoomDeviceInfo device = HomeUdpFragment.mAllIRDeviceCollectionList.get(i);
                            if (mCurrentRoomInfo.bTabType == device.bTabType
                                    && mCurrentRoomInfo.bTabIndex == device.bTabIndex) {
                                HomeUdpFragment.mAllIRDeviceCollectionList.remove(device);
                            }
                        }
                        if (nvr_page_rg != null) {
                            currentPage = 0;
                            nvr_page_rg.setTag(null);
                            nvr_child_vp.setTag(null);
                        }
                        initNvrList();

                    } else {// 删除设备数据
                        // Device entries: type 27 speakers were appended to allIrDevices by
                        // fillData, every other device lives in the sensor list. Favourites are
                        // matched by device index and channel, so only this channel's favourite
                        // goes.
                        if (mCurrentRoomInfo.originalType == 27) {
                            allIrDevices.remove(mCurrentRoomInfo);
                        } else {
                            mAllsensorDevicesUnIncludeBGM.remove(mCurrentRoomInfo);
                        }
                        isGetRoomDeviceSuccess = false;
                        for (int i = 0; i < HomeUdpFragment.mAllDeviceCollectionList.size(); i++) {
                            RoomDeviceInfo device = HomeUdpFragment.mAllDeviceCollectionList.get(i);
                            if (mCurrentRoomInfo.deviceIndex == device.deviceIndex
                                    && mCurrentRoomInfo.channel == device.channel) {
                                HomeUdpFragment.mAllDeviceCollectionList.remove(device);
                            }
                        }
                    }
                    // Pages return to the first one and both caches are cleared so the rebuild
                    // reflects the removal.
                    if (nvr_page_rg != null) {
                        currentPage = 0;
                        nvr_page_rg.setTag(null);
                        nvr_child_vp.setTag(null);
                    }

                    initNvrList();
                    // Cleared so a later 100 without a new selection is ignored.
                    mCurrentRoomInfo = null;
                }
                break;
            case 101:
                getHelper().showMessage(R.string.del_failure);
                break;
            case 10:
                // The state buffer is emptied before each poll so message 97 only applies answers
                // to this request.
                mDeviceStateByIndexList.clear();
                ChannelManagement.getInstance().getAllSensorStatusReturnByIndex(HomeUdpFragment.currentGatewayInfo.UID);
                break;
            // 远程设备状态全部返回
            case 97:
                // Same hold as the poller: answers that arrive within DelaySecCtl seconds of a
                // control reply are dropped and the cells keep their local state.
                if (isPostSuccess && (System.currentTimeMillis() - lastCtlTime) > DelaySecCtl * 1000) {
                    for (RoomDeviceInfo device : allsensorDevices) {
                        // getStateDevice returns the first collected entry with this index;
                        // devices with no entry keep their old state.
                        DeviceStateByIndex deviceStateByIndex = getStateDevice(device.deviceIndex);
                        if (deviceStateByIndex != null) {
                            device.bStatus = deviceStateByIndex.getbSensorStatusInt();
                            if (device.originalType == 10) {
                                // Type 10 reads bit 0 whatever its channel.
                                device.isOpen = ((device.bStatus >>> 0) & 0x01) == 1;
                            }
                            if (device.originalType >= 11 && device.originalType <= 19) {
                                // Types 11 to 19 read the bit at their channel, so channel 2 reads
                                // bit 2.
                                device.isOpen = ((device.bStatus >>> device.channel) & 0x01) == 1;
                            }
                            if (device.originalType >= 18 && device.originalType <= 19) {
                                // Types 18 and 19 also take a dimmer byte: channel 0 reads bits 8
                                // to 15, channel 1 bits 16 to 23. Example: bStatus 0x3205 on
                                // channel 0 gives isOpen true and dimmerValue 0x32 = 50.
                                device.dimmerValue = (device.bStatus >>> ((device.channel + 1) * 8)) & 0xff;
                            }
                            if (device.originalType >= 16 && device.originalType <= 17) {
                                // Types 16 and 17 take a two-bit curtain value at bit channel * 2:
                                // 0x05 on channel 1 gives (0x05 >>> 2) & 3 = 1. Both ranges lie
                                // inside 11 to 19, so these devices also get isOpen from their
                                // channel bit.
                                device.curtainValue = (device.bStatus >>> (device.channel * 2)) & 0x03;
                            }

                        }
                    }
                }

                hasConfigState = true;
                // The pages refresh whether or not states were applied.
                if (mViewPageAdapter != null) {
                    mViewPageAdapter.notifyDataSetChanged();
                }

                break;
            case 98:
                DeviceStateByIndex item = (DeviceStateByIndex) msg.obj;
                if (item == null) {
                    return;
                }
                // Entries are keyed by sensor index, so only the first answer for an index in one
                // poll is kept.
                addStateIfAbsent(mDeviceStateByIndexList, item);
                break;
            case 1001:
                if (mViewPageAdapter != null) {
                    mViewPageAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
            }

        }

        // Linear check by bSensorIndex; the item is appended only when no entry with that index
        // exists.
        private void addStateIfAbsent(List<DeviceStateByIndex> stateList, DeviceStateByIndex stateItem) {
            for (DeviceStateByIndex state : stateList) {
                if (stateItem.bSensorIndex == state.bSensorIndex) {
                    return;
                }
            }
            stateList.add(stateItem);
        }
    };

    /**
     * Initial load from DataCenterManager behind a progress dialog. Devices pass the Bluetooth
     * dedupe and are marked as favourites by index and channel; multi-channel names are applied;
     * infrared keys are marked by tab type and index and split into projectors and appliances.
     * fillData then builds pages and requests states. A null list from the manager leaves that
     * group and its load flag unchanged.
     */
    private void initData() {
        dialog = new MyProgressBar(getActivity());
        dialog.show();
        dialog.setText("" + getText(R.string.refleshlisttxt));
        List<RoomDeviceInfo> allRoomDevices_CanCtl = DataCenterManager.getInstance().getAllRoomDevices_CanCtl();
        if (allRoomDevices_CanCtl != null) {
            allsensorDevices.clear();
            mBlueToothList.clear();
            mBluthToothMusics.clear();
            mAllsensorDevicesUnIncludeBGM.clear();
            for (int i = 0; i < allRoomDevices_CanCtl.size(); i++) {
                // addBlueTooth gets the list and index so it can rename the entry in place; false
                // means the entry belongs to a speaker already taken.
                if (addBlueTooth(allRoomDevices_CanCtl, i)) {
                    RoomDeviceInfo device = allRoomDevices_CanCtl.get(i);
                    // 标记是否已收藏
                    device.isCollected = false;
                    for (int j = 0; j < HomeUdpFragment.mAllDeviceCollectionList.size(); j++) {
                        RoomDeviceInfo collected = HomeUdpFragment.mAllDeviceCollectionList.get(j);
                        if (device.deviceIndex == collected.deviceIndex && device.channel == collected.channel) {
                            device.isCollected = true;
                            break;
                        }
                    }
                    // Non-speaker devices use their full name as tempName; speakers already got
                    // the trimmed name from addBlueTooth.
                    if (device.originalType != 27) {
                        device.tempName = device.deviceName;
                        mAllsensorDevicesUnIncludeBGM.add(device);
                    } else {
                        mBluthToothMusics.add(device);
                    }
                    allsensorDevices.add(device);
                }
            }
            isGetRoomDeviceSuccess = true;
        }
        List<sSensorInfoType> multiChannelAllRoomDevices_CanCtl = DataCenterManager.getInstance()
                .getMultiChannelAllRoomDevices_CanCtl();
        if (multiChannelAllRoomDevices_CanCtl != null) {
            mMultiChannelSensorNameList.clear();
            for (sSensorInfoType sensorInfoType : multiChannelAllRoomDevices_CanCtl) {
                mMultiChannelSensorNameList.add(sensorInfoType);
            }
        }
        // Names are applied after the list is complete because the method matches runs of adjacent
        // entries with the same index.
        setMultiSensorChannelName(allsensorDevices);
        List<sSensorInfoType> allIrKey = DataCenterManager.getInstance().getAllIrKey();
        if (allIrKey != null) {
            allIrDevices.clear();
            mProjectors.clear();
            for (int i = 0; i < allIrKey.size(); i++) {
                // Keys are marked by tab index and tab type; unlike the device loop this one does
                // not stop at the first match.
                allIrKey.get(i).isCollected = false;
                for (int j = 0; j < HomeUdpFragment.mAllIRDeviceCollectionList.size(); j++) {
                    RoomDeviceInfo collected = HomeUdpFragment.mAllIRDeviceCollectionList.get(j);
                    if (allIrKey.get(i).tableIndex == collected.bTabIndex
                            && allIrKey.get(i).getbTabType() == collected.bTabType) {
                        allIrKey.get(i).isCollected = true;
                    }
                }
                if (allIrKey.get(i).getbTabType() == 4) {
                    // Each key is wrapped in a new RoomDeviceInfo, so the flag set above is read
                    // from the key when the wrapper is made.
                    mProjectors.add(new RoomDeviceInfo(allIrKey.get(i)));
                } else {
                    allIrDevices.add(new RoomDeviceInfo(allIrKey.get(i)));
                }
            }
            isGetRemoteDeviceSuccess = true;
        }
        fillData();
        // 控制返回后记录控制时间，暂缓状态刷新
        DeviceCallbackProxy.getInstance().setCallback(new ChangeFlagListener() {
            @Override
            public void onChanged(boolean success) {
                // The time is taken on every reply, success or not, and starts the hold checked by
                // the poller and by message 97.
                lastCtlTime = System.currentTimeMillis();
            }
        });
    }

    /**
     * 添加蓝牙对象
     * 
     * @param allsensorDevices2
     * @param i
     * @return
     */
    private boolean addBlueTooth(List<RoomDeviceInfo> allsensorDevices2, int i) {
        // Only type 27 entries are ever put in mBlueToothList and a match needs the same
        // originalType, so every other device returns true.
        int size = mBlueToothList.size();
        for (int j = 0; j < size; j++) {// 跳过同一台蓝牙音箱下面的多个设备,原因是开头已经添加过所有的蓝牙音箱
            if (allsensorDevices2.get(i).originalType == mBlueToothList.get(j).originalType
                    && allsensorDevices2.get(i).deviceIndex == mBlueToothList.get(j).deviceIndex) {
                return false;
            }
        }
        // Speaker names carry a suffix after the last dash; tempName keeps the part before it, so
        // "Living-Music" becomes "Living". A name with no dash is kept whole.
        if (allsensorDevices2.get(i).originalType == 27) {// 如果是蓝牙音响，先取得tempName
            int indexOf = allsensorDevices2.get(i).deviceName.lastIndexOf("-");
            allsensorDevices2.get(i).tempName = allsensorDevices2.get(i).deviceName;
            if (indexOf >= 0) {
                allsensorDevices2.get(i).tempName = allsensorDevices2.get(i).tempName.substring(0, indexOf);
            }

            mBlueToothList.add(allsensorDevices2.get(i));// 记录蓝牙音箱，防止同一台蓝牙音箱,目前-音乐
        }
        return true;
    }

    /**
     * 接口回调函数
     */
    public void setCallback() {
        // 设置增删改的回调
        mDeviceCallBack.setCallback(new DeviceEventDetailListener() {
            @Override
            public void onReady(boolean ready) {

            }

            @Override
            public void onClosed(boolean close) {

            }

            // Delete result: success posts message 100 with the index, which removes
            // mCurrentRoomInfo from the lists; failure posts 101.
            @Override
            public void onStatusCode(boolean succ, int index) {
                if (succ) {
                    Message message = new Message();
                    message.what = 100;
                    message.arg1 = index;
                    mHandeler.sendMessage(message);
                } else {
                    mHandeler.sendEmptyMessage(101);
                }

            }

            @Override
            public void onDeviceEvent(DeviceStateInfo info, boolean isLast) {
            }

            @Override
            public void onSensorAdded(sSensorInfoType device, boolean isLast) {
            }

            @Override
            public void onSensorRemoved(sSensorInfoType device, boolean isLast) {
            }

            @Override
            public void onSensorUpdated(sSensorInfoType device, boolean isLast) {
            }

            @Override
            public void onOptionChanged(boolean getResult, boolean updateResult) {

            }
        });
        /**
         * 全局设备状态数据的设备状态回调
         */
        DeviceStatusManager.getInstance().setCallback(new IntEventListener() {
            // A pushed state updates every list entry with the same type and index, each channel
            // entry reading its own bit. Channels 0 and 1 also fill curtain and dimmer fields
            // whatever the type; channels 2 and 3 only get isOpen. Example: status 0b0110 opens
            // channels 1 and 2, closes channel 0, and gives channel 1 curtainValue (6 >> 2) & 3 =
            // 1.
            @Override
            public void onEvent(int deviceIndex, int originalType, int status, int channelValue0, int channelValue1) {
                for (RoomDeviceInfo device : allsensorDevices) {
                    if (device.originalType == originalType && device.deviceIndex == deviceIndex) {
                        if (device.channel == 0) {
                            device.isOpen = (status & 0x01) == 1;
                            device.curtainValue = status & 0x03;
                            device.dimmerValue = channelValue0 & 0xff;
                        } else if (device.channel == 1) {
                            device.isOpen = ((status >> 1) & 0x01) == 1;
                            device.curtainValue = (status >> 2) & 0x03;
                            device.dimmerValue = channelValue1 & 0xff;
                        } else if (device.channel == 2) {
                            device.isOpen = ((status >> 2) & 0x01) == 1;
                        } else if (device.channel == 3) {
                            device.isOpen = ((status >> 3) & 0x01) == 1;
                        }
                    }
                }
                // The redraw is posted as message 1001 so the pager is only touched on the
                // handler's thread.
                mHandeler.sendEmptyMessage(1001);
            }
        });
        // Poll answers arrive one item per call and each goes to the UI thread as 98; the call
        // flagged last only posts 97, so its own item is not stored.
        mGetDeviceStateCallback_Manager.setCallback(new DeviceStateIndexListener() {
            @Override
            public void onDeviceState(DeviceStateByIndex item, boolean isLast) {
                if (isLast) {
                    mHandeler.sendEmptyMessage(97);
                } else {
                    Message message = new Message();
                    message.what = 98;
                    message.obj = item;
                    mHandeler.sendMessage(message);
                }
            }
        });
        setApplianceCallBack();

    }

    /**
     * 设置遥控器的回调
     */
    public void setApplianceCallBack() {
        // Remote-control listener for this fragment: mode results post 103 or 102, and a power
        // success posts 100, which acts only while a delete is pending in mCurrentRoomInfo.
        RemoteControlerCallbackManager.getInstance().setCallback(new RemoteControlListener() {
            @Override
            public void onTimerChanged(boolean success) {

            }

            @Override
            public void onLearnChanged(boolean success) {
            }

            @Override
            public void onSwitchChanged(boolean success) {
            }

            @Override
            public void onKeyInfo(RemoteControlerKeyInfo mKeyInfo, boolean isLast) {

            }

            @Override
            public void onDeviceChanged(RoomDeviceInfo device, boolean isLast) {

            }

            @Override
            public void onModeChanged(boolean success) {
                if (success) {
                    mHandeler.sendEmptyMessage(103);
                } else {
                    mHandeler.sendEmptyMessage(102);
                }
            }

            @Override
            public void onPowerChanged(boolean success) {
                if (success) {
                    Message message = new Message();
                    message.what = 100;
                    mHandeler.sendMessage(message);
                } else {
                    mHandeler.sendEmptyMessage(101);
                }
            }

            @Override
            public void onKeyCode(int index) {

            }

            @Override
            public void onLockChanged(boolean success) {

            }

            @Override
            public void onMuteChanged(boolean success) {

            }

            @Override
            public void onIrKeyChanged(sIrKeyMultiParaSTRU stsirKeyMultiPara, boolean isLast) {
            }
        });
    }

    /**
     * 
     * 填充列表数据
     */
    private void fillData() {
        // Rebuilds pages from the current lists and asks for fresh states. It appends projectors
        // to the sensor list and speakers to the appliance list every time, so a caller that
        // reloads only one side must first remove what was appended, as datahandler does.
        LogHelper.i("IOTC",
                isGetRoomSuccess + "=" + "isGetRoomSuccess=" + isGetRoomDeviceSuccess + "="
                        + "isGetRoomDeviceSuccess=" + isGetRemoteDeviceSuccess);
        allRoomDevices.clear();
        allRoomDevices.addAll(allsensorDevices);
        allRoomDevices.addAll(allIrDevices);
        allRoomDevices.addAll(mBluthToothMusics);
        allRoomDevices.addAll(mProjectors);
        if (allRoomDevices.size() > 0) {// 更新视图后，隐藏进度条
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // Both caches are cleared so initNvrList builds new pages rather than reusing views made
        // for old counts.
        if (nvr_page_rg != null) {
            nvr_page_rg.setTag(null);
            nvr_child_vp.setTag(null);
        }
        // The cross-listed entries are appended after allRoomDevices is built, so projectors
        // appear on the sensor grids and speakers get full appliance pages.
        mAllsensorDevicesUnIncludeBGM.addAll(mProjectors);
        allIrDevices.addAll(mBluthToothMusics);
        initNvrList();
        // 请求设备状态
        isPostSuccess = true;
        // 请求设备状态列表
        mDeviceStateByIndexList.clear();
        // isPostSuccess was set just before, so the answers to this request are applied in message
        // 97.
        ChannelManagement.getInstance().getAllSensorStatusReturnByIndex(HomeUdpFragment.currentGatewayInfo.UID);
    }

    // 初始化界面控件
    private void initView(View view) {
        // Binds the views that initNvrList and initPageList fill; it must run before any page
        // build.
        content_fragment_ll = (LinearLayout) view.findViewById(R.id.content_fragment_ll);
        nvr_child_vp = (SteViewPage) view.findViewById(R.id.nvr_child_vp);
        nvr_page_rg = (RadioGroup) view.findViewById(R.id.nvr_page_rg);
        nameSwitch = getResources().getStringArray(R.array.switch_tip);
    }

    @Override
    public void onClick(View arg0) {

    }

    @Override
    public void onPause() {
        LogHelper.i("ctrltag", "DeiceP2PControlFragment==========onPause");
        // Clearing isPostSuccess stops polling and drops state answers; the DataCenterManager
        // handler fields are nulled so list updates are not delivered while paused.
        hasConfigState = false;

        isPostSuccess = false;
        com.pgyersdk.d.b.a();
        DataCenterManager.getInstance().roomhandler = null;
        DataCenterManager.getInstance().devicehandler = null;
        DataCenterManager.getInstance().irkeyhandler = null;
        DataCenterManager.getInstance().camerahandler = null;
        super.onPause();
    }

    @Override
    public void onResume() {
        LogHelper.i("ctrltag", "DeiceP2PControlFragment==========onResume");
        // Listeners are registered again on every resume, so they point at this fragment while it
        // is shown.
        setCallback();

        isPostSuccess = true;
        hasConfigState = false;
        // datahandler takes both device and key list updates; camerahandler is cleared in onPause
        // but not set here.
        DataCenterManager.getInstance().roomhandler = datahandler;
        DataCenterManager.getInstance().devicehandler = datahandler;
        DataCenterManager.getInstance().irkeyhandler = datahandler;
        // 请求获取所有网关中设备是否有变化
        ChannelManagement.getInstance().getGateWayDataChangeInfo(HomeUdpFragment.currentGatewayInfo.UID);
        // 请求设备状态列表
        mDeviceStateByIndexList.clear();
        ChannelManagement.getInstance().getAllSensorStatusReturnByIndex(HomeUdpFragment.currentGatewayInfo.UID);
        super.onResume();
    }

    /*** 房间排序 **/
    private void sortRoom() {

        // Copies sort ids from the stored rooms by room index, skipping rooms whose low byte is
        // 0xff. If the database has any rooms, allRoom is sorted by RoomInfo's natural order;
        // otherwise RoomDataUtil orders it with the database helper.
        getAllRoomIndb();

        for (RoomInfo room : allRoom) {
            for (RoomInfo roomdb : allRoomdb) {
                if (roomdb.getRoomIndex() == room.getRoomIndex() && (room.getRoomIndex() & 0x000000ff) != 0xff) {
                    room.sortid = roomdb.sortid;
                    break;
                }
            }
        }
        if (allRoomdb.size() > 0) {// 排序
            LogHelper.tipOutPut(getClass().getSimpleName(), " sorted ----> show ");
            Collections.sort(allRoom);
        } else {
            RoomDataUtil.sortingRoom(allRoom, DataBaseHelper.getInstance(getActivity()));
        }
    }

    private List<RoomInfo> allRoomdb = new ArrayList<RoomInfo>();

    /**
     * Replaces the cached database rooms with a fresh read each time.
     */
    private void getAllRoomIndb() {
        allRoomdb.clear();
        allRoomdb.addAll(RoomDataUtil.getRoomByDB(DataBaseHelper.getInstance(getActivity())));
    }

    /**
     * 根据传感器的索引，获取可以判断是开启还是关闭的 bit位
     * 
     * @param sensorIndex
     * @return
     */
    private DeviceStateByIndex getStateDevice(int sensorIndex) {
        // Returns the first collected entry with this sensor index, or null when the gateway did
        // not report it in this poll.
        for (DeviceStateByIndex item : mDeviceStateByIndexList) {
            if (sensorIndex == item.bSensorIndex) {
                return item;
            }
        }
        return null;
    }

    /**
     * Receives refreshed lists while resumed. 101 rebuilds the device side, 103 the appliance
     * side; both end in fillData, which appends the cross-listed entries again, so each case first
     * removes what fillData added from the other side.
     */
    Handler datahandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 101:

                List<RoomDeviceInfo> allsecerRoomDevices_CanCtlbyHander = DataCenterManager.getInstance()
                        .getAllRoomDevices_CanCtlbyHander();// 获取所有可以控制的设备
                List<sSensorInfoType> multiChannelAllRoomDevices_CanCtlbyHander = DataCenterManager.getInstance()
                        .getMultiChannelAllRoomDevices_CanCtlbyHander();// 获取所有多通道设备
                // 需要排除蓝牙音箱的，原因是添加远程设备后，再回来，会复制一份到allIrDevices，既然已经删除，就不需要重复加入
                allIrDevices.removeAll(mBluthToothMusics);
                // All device lists are emptied before refilling so addBlueTooth starts with no
                // speakers recorded.
                allsensorDevices.clear();
                mBlueToothList.clear();
                mBluthToothMusics.clear();
                mAllsensorDevicesUnIncludeBGM.clear();
                if (allsecerRoomDevices_CanCtlbyHander != null) {

                    for (int i = 0; i < allsecerRoomDevices_CanCtlbyHander.size(); i++) {
                        // 添加蓝牙对象，如果是蓝牙音箱，都跳过下面的区域，目前蓝牙音箱的-后面是音乐
                        if (addBlueTooth(allsecerRoomDevices_CanCtlbyHander, i)) {
                            if (allsecerRoomDevices_CanCtlbyHander.get(i).originalType != 27) {// 多媒体可以合并
                                allsecerRoomDevices_CanCtlbyHander.get(i).tempName = allsecerRoomDevices_CanCtlbyHander
                                        .get(i).deviceName;
                                mAllsensorDevicesUnIncludeBGM.add(allsecerRoomDevices_CanCtlbyHander.get(i));
                            } else {// 多媒体单独添加
                                mBluthToothMusics.add(allsecerRoomDevices_CanCtlbyHander.get(i));// 自己记录
                            }
                            allsensorDevices.add(allsecerRoomDevices_CanCtlbyHander.get(i));
                        }

                    }
                    LogHelper.tipOutPut(getClass().getSimpleName(), "fill allsensorDevices  size ="
                            + allsensorDevices.size());

                    // The load flag is set only when the manager returned a list. Multi-channel
                    // names are replaced, or reset to an empty list on null, so old names are not
                    // applied to new entries.
                    isGetRoomDeviceSuccess = true;
                    if (multiChannelAllRoomDevices_CanCtlbyHander != null) {
                        mMultiChannelSensorNameList.clear();
                        for (sSensorInfoType sensorInfoType : multiChannelAllRoomDevices_CanCtlbyHander) {
                            mMultiChannelSensorNameList.add(sensorInfoType);
                        }
                    } else {
                        mMultiChannelSensorNameList = new ArrayList<sSensorInfoType>();
                    }
                    setMultiSensorChannelName(allsensorDevices);// 设置多通道对象的名字
                }

                fillData();// 刷新界面

                break;
            case 103:
                // Keys are split as in initData, but the favourite flag is not reset here, so the
                // wrappers take whatever flag the keys carry.
                List<sSensorInfoType> allirKey = DataCenterManager.getInstance().getAllIrKeybyHander();
                mAllsensorDevicesUnIncludeBGM.removeAll(mProjectors);// 去掉投影仪的数据
                allIrDevices.clear();
                mProjectors.clear();
                if (allirKey != null) {
                    for (int i = 0; i < allirKey.size(); i++) {
                        if (allirKey.get(i).getbTabType() == 4) {
                            mProjectors.add(new RoomDeviceInfo(allirKey.get(i)));
                        } else {
                            allIrDevices.add(new RoomDeviceInfo(allirKey.get(i)));
                        }

                    }
                    LogHelper.tipOutPut(getClass().getSimpleName(), "fill allIrDevices  size ="
                            + allIrDevices.size());
                    isGetRemoteDeviceSuccess = true;

                }
                fillData();// 刷新界面
                break;
            default:
                break;
            }
        }
    };

    /**
     * 设备状态改变后，延迟请求刷新设备状态
     */
    @Override
    public void StateChanged(RoomDeviceInfo device) {
        // Runs on the UI thread because the dimmer step thread also calls it. Only type 15
        // triggers a follow-up: after one second the control hold is released and a state poll is
        // posted, so that device's result is read back without waiting for the regular cycle.
        // Other types wait for the poller.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (device.originalType == 15) {// 请求所有传感器状态返回
                    mHandeler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            lastCtlTime = 0;
                        }
                    }, 1000);
                    mHandeler.sendEmptyMessageDelayed(10, 1 * 1000);
                }

            }

        });
    }

    /**
     * 添加多通道传感器名字设置 传感器对象和传感器设备对象保持一致
     * 
     * @param allsensorDevices
     */
    public void setMultiSensorChannelName(List<RoomDeviceInfo> allsensorDevices) {
        // 名字设置
        for (int i = 0; i < mMultiChannelSensorNameList.size(); i++) {
            // Each multi-channel record gives up to five channel names, taken in order.
            sSensorInfoType info = mMultiChannelSensorNameList.get(i);
            String[] sensorNames = new String[] { info.name1, info.name2, info.name3, info.name4, info.name5 };
            // k counts consecutive matches and returns to 0 at the first entry with another index,
            // so channels of one sensor must sit next to each other. Example: index 5 at positions
            // 2, 3 and 4 becomes sensorName-name1, -name2 and -name3.
            int k = 0;
            for (int j = 0; j < allsensorDevices.size(); j++) {
                RoomDeviceInfo sensor = allsensorDevices.get(j);
                if (info.getbSensorIndex() == sensor.deviceIndex) {
                    sensor.deviceName = sensor.sensorName + "-" + sensorNames[k];
                    sensor.tempName = sensor.deviceName;
                    k++;
                } else {
                    k = 0;
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Stops the poller; the thread ends after its current sleep.
        isruning = false;
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogHelper.i("stoptag", "DeviceControlP2P======onStop");
        // The dialog is dismissed so it does not outlive the visible fragment.
        if (dialog != null && dialog.isShowing()) {// 更新视图后，隐藏进度条
            dialog.dismiss();
        }

        // 保存数据到本地
        SerializableDataUtil.writeP2PObject(HomeUdpFragment.mAllDeviceCollectionList, CalvaNixApplication.sensorDeviceDataDir);
        // Both favourite lists are written to the application's data paths so the marks survive a
        // restart.
        SerializableDataUtil.writeP2PObject(HomeUdpFragment.mAllIRDeviceCollectionList, CalvaNixApplication.irDeviceDataDir);
        super.onPause();
    }

    /**
     * 投影仪刷新数据
     * 
     * @param checkedDevice
     */
    private void initOverProjectorData(RoomDeviceInfo checkedDevice) {
        // 需要更新一遍数据
        ChannelManagement.getInstance().getRemoteControlerKeyInfo(HomeUdpFragment.currentGatewayInfo.UID,
                checkedDevice.bTabIndex);
        // Asks the gateway for this projector's key table by tab index, then listens on the same
        // remote-control manager; only onKeyInfo acts, storing a non-null table for sendkey. The
        // table kept is for the last projector that asked.
        mRemoteControlerInfoCallback_Manager.setCallback(new RemoteControlListener() {
            @Override
            public void onDeviceChanged(RoomDeviceInfo device, boolean isLast) {

            }

            @Override
            public void onModeChanged(boolean success) {

            }

            @Override
            public void onPowerChanged(boolean success) {

            }

            @Override
            public void onTimerChanged(boolean success) {

            }

            @Override
            public void onLearnChanged(boolean success) {

            }

            @Override
            public void onSwitchChanged(boolean success) {
            }

            @Override
            public void onLockChanged(boolean success) {
            }

            @Override
            public void onMuteChanged(boolean success) {
            }

            @Override
            public void onKeyCode(int index) {

            }

            @Override
            public void onIrKeyChanged(sIrKeyMultiParaSTRU stsirKeyMultiPara, boolean isLast) {

            }

            @Override
            public void onKeyInfo(RemoteControlerKeyInfo mKeyInfo, boolean isLast) {
                if (mKeyInfo != null) {
                    mRemoteControlerKeyInfo = mKeyInfo;
                }
            }

        });
    }

    /**
     * 发送按键
     * 
     * @param mIndex
     * @param mCurrentDevice
     */
    private void sendkey(int mIndex, RoomDeviceInfo mCurrentDevice) {
        // Nothing is sent until a key table has arrived; then the key goes out only if it was
        // learned, otherwise a toast says it is not learned.
        if (mRemoteControlerKeyInfo != null) {
            if (mRemoteControlerKeyInfo.getIslearnByIndex(mIndex)) {
                mChannelManagement.sendRemoteControlerKeyInfo(mDevUID, mCurrentDevice.bTabIndex, mIndex);
            } else {
                ToastUtils.show(getActivity(), getActivity().getString(R.string.tx_device_nolearn), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Binds one page of up to three sensor devices from mAllsensorDevicesUnIncludeBGM, reading the
     * shared list on every call so state changes show on the next bind.
     */
    public class AllSensorDeviceAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private int page;
        private int pageSum;
        private int viewHeight;
        ChangeStateCallback mChangeStatebackInterface;

        public ChangeStateCallback getmChangeStatebackInterface() {
            return mChangeStatebackInterface;
        }

        public void setmChangeStatebackInterface(ChangeStateCallback mChangeStatebackInterface) {
            this.mChangeStatebackInterface = mChangeStatebackInterface;
        }

        /**
         * page is the grid page number and pageSum the number of sensor pages; viewHeight is the
         * fixed cell height.
         */
        public AllSensorDeviceAdapter(int page, Context context, int pageSum, int viewHeight) {
            this.page = page;
            this.pageSum = pageSum;
            inflater = LayoutInflater.from(context);
            this.viewHeight = viewHeight;
        }

        /**
         * Full pages return 3; the page where page equals size / 3 returns the remainder. Example:
         * 7 devices and pageSum 3: pages 0 and 1 give 3, page 2 gives 7 - 2 * 3 = 1. With 6
         * devices size / 3 is 2, past the last page, so both pages give 3. A page of -1 shows the
         * whole list.
         */
        @Override public int getCount() {
            if (page != -1) {
                if (mAllsensorDevicesUnIncludeBGM.size() / 3 != page) {
                    return 3;
                } else {
                    return mAllsensorDevicesUnIncludeBGM.size() - (pageSum - 1) * 3;
                }
            } else {
                return mAllsensorDevicesUnIncludeBGM.size();
            }
        }

        @Override public Object getItem(int position) {
            // Item at page * 3 + position, or null past the end, which getView renders as an empty
            // cell.
            if (((page * 3 + position) < mAllsensorDevicesUnIncludeBGM.size())
                    && (mAllsensorDevicesUnIncludeBGM.size() > 0)) {
                return mAllsensorDevicesUnIncludeBGM.get((page * 3) + position);
            } else {
                return null;
            }
        }

        @Override public long getItemId(int position) {
            return position;
        }

        /**
         * Steps a dimmer while a button is held: every 200 ms it converts the 0 to 255 value to a
         * percent, moves it by one, clamps to 0..100, converts back and sends it. Example: 128
         * gives round(50.2) = 50, raising gives 51 and round(130.05) = 130. The loop ends at the
         * first check after isOnLongClick is cleared.
         */
        class DimmerAdjustThread extends Thread {
            private RoomDeviceInfo device;
            private ItemViewHolder holder;
            boolean raise;// 是否加亮度
            int level = 0;

            public DimmerAdjustThread(RoomDeviceInfo device, ItemViewHolder holder, boolean raise) {

                this.device = device;
                this.holder = holder;
                this.raise = raise;
            }

            @SuppressLint("DefaultLocale") @SuppressWarnings("unused") @Override public void run() {
                while (isOnLongClick) {
                    try {
                        if (!raise) {
                            level = Math.round(device.dimmerValue / 2.55f);
                            level = level - 1;
                            if (level <= 0) {
                                level = 0;
                            }
                        } else {
                            level = Math.round(device.dimmerValue / 2.55f);
                            level = level + 1;
                            if (level >= 100) {
                                level = 100;
                            }
                        }

                        device.dimmerValue = Math.round(level * 2.55f);
                        // The label update goes through runOnUiThread because this runs on the
                        // worker thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override public void run() {
                                holder.lampAdjText.setText(level + "%");
                            }
                        });

                        // Each step sends the absolute dimmer value with last argument 0, unlike
                        // the taps in getView, which pass 1.
                        mChannelManagement.setDeviceStatus(HomeUdpFragment.currentGatewayInfo.UID, device, device.dimmerValue,
                                device.channel, 0);
                        if (mChangeStatebackInterface != null) {
                            mChangeStatebackInterface.StateChanged(device);
                        }
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    super.run();
                }
            }

        }

        @SuppressLint("DefaultLocale") @SuppressWarnings("unused")
        @Override public View getView(final int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder = null;
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = inflater.inflate(R.layout.item_device_control, null);
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
                if (params == null) {
                    params = new AbsListView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, viewHeight);
                    convertView.setLayoutParams(params);
                } else {
                    params.height = viewHeight;
                    params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                }
                convertView.setLayoutParams(params);

                holder.nameText = (TextView) convertView.findViewById(R.id.device_name_tv);
                holder.likeImage = (ImageView) convertView.findViewById(R.id.device_like_img);
                holder.deleteImage = (ImageView) convertView.findViewById(R.id.device_del_img);
                holder.deviceImage = (ImageView) convertView.findViewById(R.id.device_img);
                holder.headLayout = (LinearLayout) convertView.findViewById(R.id.head_ll);
                holder.lampAdjLayout = (RelativeLayout) convertView.findViewById(R.id.lamp_adj_ll);
                holder.lampDropImage = (ImageView) convertView.findViewById(R.id.lamp_adj_drop_img);
                holder.lampRaiseImage = (ImageView) convertView.findViewById(R.id.lamp_adj_raise_img);
                holder.lampAdjText = (TextView) convertView.findViewById(R.id.lamp_adj_tv);
                holder.curtainLayout = (LinearLayout) convertView.findViewById(R.id.curtain_control_rel);
                holder.curtainCloseImage = (ImageView) convertView.findViewById(R.id.curtain_close_img);
                holder.curtainOpenImage = (ImageView) convertView.findViewById(R.id.curtain_open_img);
                holder.curtainPauseImage = (ImageView) convertView.findViewById(R.id.curtain_pause_img);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
                if (params == null) {
                    params = new AbsListView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, viewHeight);
                    convertView.setLayoutParams(params);
                } else {
                    params.height = viewHeight;
                    params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                }
                convertView.setLayoutParams(params);
            }

            final RoomDeviceInfo device = (RoomDeviceInfo) getItem(position);
            if (device != null) {
                if (device.isCollected) {
                    holder.likeImage.setImageResource(R.drawable.control_button_like_press);
                } else {
                    holder.likeImage.setImageResource(R.drawable.control_button_like);
                }
                if (device != null) {
                    holder.nameText.setText(device.deviceName);
                    // A projector cell on the shown page asks for its key table each time it
                    // binds.
                    if (device.isKey && device.bTabType == 4) {// 投影仪控制行为
                        if (currentPage == page) {
                            mApplianceProjectorCanSetCallBack = true;
                        } else {
                            mApplianceProjectorCanSetCallBack = false;
                        }
                        if (mApplianceProjectorCanSetCallBack) {
                            initOverProjectorData(device);// 初始化一次数据
                        }
                        if (device.isOpen) {
                            holder.deviceImage.setImageResource(R.drawable.control_btn_edit_projector_press);
                        } else {
                            holder.deviceImage.setImageResource(R.drawable.control_btn_edit_projector);
                        }
                        holder.lampAdjLayout.setVisibility(View.GONE);
                        holder.curtainLayout.setVisibility(View.GONE);
                        final ItemViewHolder holder2 = holder;
                        holder.deviceImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Vibrator mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                                mVibrator.vibrate(new long[] { 0, 200 }, -1);

                                // Either tap flips isOpen and sends key 0; count only chooses the
                                // icon and whether the close toast is shown.
                                if (count == 0) {
                                    holder2.deviceImage.setImageResource(R.drawable.control_btn_edit_projector_press);
                                    device.isOpen = !device.isOpen;
                                    count++;
                                } else {
                                    device.isOpen = !device.isOpen;
                                    holder2.deviceImage.setImageResource(R.drawable.control_btn_edit_projector);
                                    ToastUtils.show(getActivity(), getActivity().getString(R.string.close_projector), Toast.LENGTH_SHORT);
                                    count = 0;
                                }
                                sendkey(0, device);
                            }
                        });

                    } else {
                        switch (device.originalType) {
                        case 10:
                            if (device.isOpen) {
                                holder.deviceImage.setImageResource(R.drawable.control_btn_edit_socket_press);
                            } else {
                                holder.deviceImage.setImageResource(R.drawable.control_btn_edit_socket);
                            }
                            break;
                        case 11:
                            if (device.isOpen) {
                                holder.deviceImage.setImageResource(R.drawable.control_btn_edit_light_press);
                            } else {
                                holder.deviceImage.setImageResource(R.drawable.control_btn_edit_light);
                            }
                            break;
                        case 12:
                            if (device.isOpen) {
                                holder.deviceImage.setImageResource(R.drawable.control_btn_edit_light_press);
                            } else {
                                holder.deviceImage.setImageResource(R.drawable.control_btn_edit_light);
                            }
                            break;
                        case 13:
                            if (device.isOpen) {
                                holder.deviceImage.setImageResource(R.drawable.control_btn_edit_light_press);
                            } else {
                                holder.deviceImage.setImageResource(R.drawable.control_btn_edit_light);
                            }
                            break;
                        case 14:
                            if (device.isOpen) {
                                holder.deviceImage.setImageResource(R.drawable.control_btn_edit_light_press);
                            } else {
                                holder.deviceImage.setImageResource(R.drawable.control_btn_edit_light);
                            }
                            break;
                        case 15:
                            if (device.isOpen) {
                                holder.deviceImage.setImageResource(R.drawable.control_btn_edit_light_press);
                            } else {
                                holder.deviceImage.setImageResource(R.drawable.control_btn_edit_light);
                            }
                            break;
                        case 16:
                            // curtainValue 1 highlights open, 2 close, any other value stop.
                            if (device.curtainValue == 1) {
                                holder.curtainOpenImage.setImageResource(R.drawable.ipad_control_btn_edit_curtain_open_press);
                                holder.curtainCloseImage.setImageResource(R.drawable.ipad_control_btn_edit_curtain_close);
                                holder.curtainPauseImage.setImageResource(R.drawable.ipad_control_btn_edit_stop);
                            } else if (device.curtainValue == 2) {
                                holder.curtainOpenImage.setImageResource(R.drawable.ipad_control_btn_edit_curtain_open);
                                holder.curtainCloseImage
                                        .setImageResource(R.drawable.ipad_control_btn_edit_curtain_close_press);
                                holder.curtainPauseImage.setImageResource(R.drawable.ipad_control_btn_edit_stop);
                            } else {
                                holder.curtainOpenImage.setImageResource(R.drawable.ipad_control_btn_edit_curtain_open);
                                holder.curtainCloseImage.setImageResource(R.drawable.ipad_control_btn_edit_curtain_close);
                                holder.curtainPauseImage.setImageResource(R.drawable.ipad_control_btn_edit_stop_press);
                            }
                            break;
                        case 17:
                            if (device.curtainValue == 1) {
                                holder.curtainOpenImage.setImageResource(R.drawable.ipad_control_btn_edit_curtain_open_press);
                                holder.curtainCloseImage.setImageResource(R.drawable.ipad_control_btn_edit_curtain_close);
                                holder.curtainPauseImage.setImageResource(R.drawable.ipad_control_btn_edit_stop);
                            } else if (device.curtainValue == 2) {
                                holder.curtainOpenImage.setImageResource(R.drawable.ipad_control_btn_edit_curtain_open);
                                holder.curtainCloseImage
                                        .setImageResource(R.drawable.ipad_control_btn_edit_curtain_close_press);
                                holder.curtainPauseImage.setImageResource(R.drawable.ipad_control_btn_edit_stop);
                            } else {
                                holder.curtainOpenImage.setImageResource(R.drawable.ipad_control_btn_edit_curtain_open);
                                holder.curtainCloseImage.setImageResource(R.drawable.ipad_control_btn_edit_curtain_close);
                                holder.curtainPauseImage.setImageResource(R.drawable.ipad_control_btn_edit_stop_press);
                            }
                            break;
                        case 18:
                            if (device.isOpen) {
                                holder.deviceImage.setImageResource(R.drawable.control_btn_edit_light_press);
                            } else {
                                holder.deviceImage.setImageResource(R.drawable.control_btn_edit_light);
                            }
                            break;
                        case 19:
                            if (device.isOpen) {
                                holder.deviceImage.setImageResource(R.drawable.control_btn_edit_light_press);
                            } else {
                                holder.deviceImage.setImageResource(R.drawable.control_btn_edit_light);
                            }
                            break;
                        case 26:
                            if (device.isOpen) {
                                holder.deviceImage.setImageResource(R.drawable.control_btn_edit_mag_press);
                            } else {
                                holder.deviceImage.setImageResource(R.drawable.control_btn_edit_mag);
                            }
                            break;
                        default:
                            break;
                        }
                        holder.deviceImage.setVisibility(View.VISIBLE);
                        holder.lampAdjLayout.setVisibility(View.GONE);
                        holder.curtainLayout.setVisibility(View.GONE);
                        // Curtain devices swap the icon for three buttons that send 1 (open), 2
                        // (close) or 0 (stop) with last argument 1. The local value is set first
                        // so the redraw shows the new state before any answer arrives.
                        if (device.AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.CURTAIN_2) {// 窗帘设备
                            holder.deviceImage.setVisibility(View.GONE);
                            holder.lampAdjLayout.setVisibility(View.GONE);
                            holder.curtainLayout.setVisibility(View.VISIBLE);
                            holder.curtainOpenImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    device.curtainValue = 1;
                                    mChannelManagement.setDeviceStatus(HomeUdpFragment.currentGatewayInfo.UID, device, 1,
                                            device.channel, 1);
                                    notifyDataSetChanged();
                                    if (mChangeStatebackInterface != null) {
                                        mChangeStatebackInterface.StateChanged(device);
                                    }
                                }
                            });
                            holder.curtainCloseImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    device.curtainValue = 2;
                                    mChannelManagement.setDeviceStatus(HomeUdpFragment.currentGatewayInfo.UID, device, 2,
                                            device.channel, 1);
                                    notifyDataSetChanged();
                                    if (mChangeStatebackInterface != null) {
                                        mChangeStatebackInterface.StateChanged(device);
                                    }
                                }
                            });
                            holder.curtainPauseImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    device.curtainValue = 0;
                                    mChannelManagement.setDeviceStatus(HomeUdpFragment.currentGatewayInfo.UID, device, 0,
                                            device.channel, 1);
                                    notifyDataSetChanged();
                                    if (mChangeStatebackInterface != null) {
                                        mChangeStatebackInterface.StateChanged(device);
                                    }
                                }
                            });
                        } else {
                            // Other devices flip isOpen locally, send 1 or 0, then redraw.
                            holder.deviceImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    device.isOpen = !device.isOpen;
                                    mChannelManagement.setDeviceStatus(HomeUdpFragment.currentGatewayInfo.UID, device,
                                            device.isOpen ? 1 : 0, device.channel, 1);
                                    notifyDataSetChanged();
                                    if (mChangeStatebackInterface != null) {
                                        mChangeStatebackInterface.StateChanged(device);
                                    }
                                }
                            });
                        }

                        // Dimmer devices show the icon and the dimmer row; the percent is
                        // round(dimmerValue / 2.55), so 255 shows 100%.
                        if (device.AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_PROGRESS_1) {// 调光灯
                            holder.deviceImage.setVisibility(View.VISIBLE);
                            holder.lampAdjLayout.setVisibility(View.VISIBLE);
                            holder.curtainLayout.setVisibility(View.GONE);
                            int deviceLevel = Math.round(device.dimmerValue / 2.55f);
                            holder.lampAdjText.setText(deviceLevel + "%");
                            final ItemViewHolder holder2 = holder;
                            holder.lampDropImage.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    // Pressing starts a new step thread; release or cancel clears
                                    // the fragment-wide flag, which ends every running step
                                    // thread.
                                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                        DimmerAdjustThread mDimmerAdjustThread_Raise = new DimmerAdjustThread(device,
                                                holder2, false);
                                        isOnLongClick = true;
                                        mDimmerAdjustThread_Raise.start();
                                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                        isOnLongClick = false;
                                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                        isOnLongClick = false;
                                    }
                                    return true;
                                }
                            });

                            holder.lampRaiseImage.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                        DimmerAdjustThread mDimmerAdjustThread_Raise = new DimmerAdjustThread(device,
                                                holder2, true);
                                        isOnLongClick = true;
                                        mDimmerAdjustThread_Raise.start();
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

                    final ItemViewHolder holder2 = holder;
                    holder.likeImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removing searches the IR favourites for keys and the device
                            // favourites otherwise, stopping at the first match. Adding puts only
                            // projectors, isKey with tab type 4, in the IR list, matching how
                            // initData marks the IR keys.
                            if (device.isCollected) {
                                ToastUtils.show(getActivity(), getActivity().getString(R.string.remove_collection), Toast.LENGTH_SHORT);
                                if (device.isKey) {
                                    for (int i = 0; i < HomeUdpFragment.mAllIRDeviceCollectionList.size(); i++) {
                                        RoomDeviceInfo roomDeviceInfo = HomeUdpFragment.mAllIRDeviceCollectionList.get(i);
                                        if (roomDeviceInfo.bTabType == device.bTabType
                                                && roomDeviceInfo.bTabIndex == device.bTabIndex) {
                                            device.isCollected = false;
                                            holder2.likeImage.setImageResource(R.drawable.control_button_like);
                                            HomeUdpFragment.mAllIRDeviceCollectionList.remove(roomDeviceInfo);// 刪除
                                            break;
                                        }
                                    }
                                } else {
                                    for (int i = 0; i < HomeUdpFragment.mAllDeviceCollectionList.size(); i++) {
                                        RoomDeviceInfo roomDeviceInfo = HomeUdpFragment.mAllDeviceCollectionList.get(i);
                                        if (roomDeviceInfo.deviceIndex == device.deviceIndex
                                                && roomDeviceInfo.channel == device.channel) {
                                            device.isCollected = false;
                                            holder2.likeImage.setImageResource(R.drawable.control_button_like);
                                            HomeUdpFragment.mAllDeviceCollectionList.remove(roomDeviceInfo);// 刪除
                                            break;
                                        }
                                    }
                                }
                            } else {
                                device.isCollected = true;
                                holder2.likeImage.setImageResource(R.drawable.control_button_like_press);
                                /** 判断是否是投影仪数据 **/
                                if (device.isKey && device.bTabType == 4) {
                                    HomeUdpFragment.mAllIRDeviceCollectionList.add(device);// 添加
                                } else {
                                    HomeUdpFragment.mAllDeviceCollectionList.add(device);// 添加
                                }
                                ToastUtils.show(
                                        getActivity(),
                                        getActivity().getString(
                                                R.string.collection_success),
                                        0);
                            }
                        }
                    });
                    holder.deleteImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The dialog decides; nothing is removed until its confirm button is
                            // pressed.
                            showDelDialog(device);
                        }
                    });

                }

            } else {
                // A null device yields an empty cell view.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, null);
            }
            return convertView;
        }

        /**
         * Holds the views of one cell so a recycled view skips the lookups.
         */
        class ItemViewHolder {
            TextView nameText;
            ImageView likeImage;
            ImageView deleteImage, deviceImage;
            LinearLayout headLayout;
            RelativeLayout lampAdjLayout;
            ImageView lampDropImage, lampRaiseImage;
            TextView lampAdjText;
            LinearLayout curtainLayout;
            ImageView curtainOpenImage, curtainPauseImage, curtainCloseImage;
        }
    }

    /**
     * Binds one appliance per page: page is the appliance's index in allIrDevices, and position is
     * always 0 since getCount returns 1.
     */
    public class AllIRDeviceAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int page;
        private int pageSum;
        private int viewHeight;
        private boolean hasData;

        public AllIRDeviceAdapter(int page, Context context, int pageSum, int viewHeight, boolean hasData) {
            this.page = page;
            this.pageSum = pageSum;
            inflater = LayoutInflater.from(context);
            this.viewHeight = viewHeight;
            this.hasData = hasData;
        }

        @Override public int getCount() {
            int count = 0;
            count = 1;// 每页只显示一个家电
            return count;
        }

        @Override public Object getItem(int position) {
            if (((page + position) < allIrDevices.size()) && (allIrDevices.size() > 0)) {
                return allIrDevices.get(page + position);
            } else {
                return null;
            }
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation") @Override public View getView(int position, View convertView, ViewGroup parent) {

            final RoomDeviceInfo device = (RoomDeviceInfo) getItem(position);

            if (device != null) {
                // This appliance page sits at pager index allsensorSum + page; with 3 sensor
                // pages, appliance 1 is at index 4, and only while that page is shown is the flag
                // true.
                if (currentPage == allsensorSum + page) {
                    mApplianceCanSetCallBack = true;
                } else {
                    mApplianceCanSetCallBack = false;
                }
                // ApplianceView builds the appliance's own control view from the device, the
                // handler and the active flag; a null result falls back to the empty layout.
                ApplianceInterface mApplianceInterface = mApplianceView.getApplianceView(device, mHandeler,
                        mApplianceCanSetCallBack, DeviceUdpControlFragment.this);
                LogHelper.i("dudu", mApplianceInterface + "getView==" + device.bTabType + ";" + device.bTabIndex
                        + position + ";" + page);
                convertView = mApplianceInterface != null ? mApplianceInterface.getApplianceView(mApplianceCanSetCallBack)
                        : LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, null);
            } else {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, null);
            }
            return convertView;
        }

    }
}
