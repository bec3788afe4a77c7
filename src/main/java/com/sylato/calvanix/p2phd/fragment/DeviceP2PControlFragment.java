/*
 * Shows the current gateway's controllable devices as swipeable pages and keeps their on/off,
 * dimmer and curtain states in step with the gateway. Device and IR-key lists come from
 * DataCenterManager, first from its cache in initData and later through datahandler replies. Both
 * paths end in fillData, which rebuilds the pages through initNvrList and a global-layout pass
 * into initPageList. Listeners post state replies to mHandeler, which collects one state per index
 * (98), applies the round on the last reply (97) and refreshes the pager. A poll thread and the
 * isPostSuccess flag drive repeated state requests, and lastCtlTime holds them back for
 * DelaySecCtl seconds after a confirmed control.
 */
package com.sylato.calvanix.p2phd.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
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
import com.calvanix.bean.DeviceStateByIndex;
import com.calvanix.bean.RemoteControlerKeyInfo;
import com.calvanix.bean.DeviceStateInfo;
import com.calvanix.callback.ChangeFlagListener;
import com.calvanix.callback.ChangeStateCallback;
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
import com.sylato.calvanix.base.BaseContentFragment;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.bean.sIrKeyMultiParaSTRU;
import com.sylato.calvanix.p2phd.MainP2PActivity;
import com.sylato.calvanix.p2phd.datacenter.SerializableDataUtil;
import com.sylato.calvanix.p2phd.view.ApplianceInterface;
import com.sylato.calvanix.p2phd.view.ApplianceView;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.RoomDataUtil;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.SteViewPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The fragment is also the ChangeStateCallback handed to its own sensor adapters, so every tap or
 * dimmer step in a grid cell ends in StateChanged.
 */
public class DeviceP2PControlFragment extends BaseContentFragment implements OnClickListener, ChangeStateCallback {
    /**
     * 当前选中要删除的设备
     */
    public static RoomDeviceInfo mCurrentRoomInfo = null;
    private List<RoomInfo> allRoom = new ArrayList<>();
    /**
     * allsensorDevices holds every accepted room device, 0x1b entries included, and is the list
     * that message 97 and the IntEventListener decode states into. mAllsensorDevicesUnIncludeBGM
     * is what the sensor pages show: allsensorDevices without 0x1b entries, plus the mProjectors
     * entries once fillData has appended them.
     */
    private List<RoomDeviceInfo> allsensorDevices = new ArrayList<>();
    private List<RoomDeviceInfo> mAllsensorDevicesUnIncludeBGM = new ArrayList<>();
    /**
     * mBluthToothMusics holds the 0x1b room devices and mProjectors the IR keys of tab type 4.
     * fillData appends the first to allIrDevices and the second to the sensor grid list, and the
     * datahandler cases strip them out again before rebuilding.
     */
    private List<RoomDeviceInfo> mBluthToothMusics = new ArrayList<>();
    private List<RoomDeviceInfo> mProjectors = new ArrayList<>();
    /**
     * allIrDevices feeds the appliance pages, one page per entry. allRoomDevices is only the union
     * built in fillData; initNvrList uses its size to tell an empty gateway from a filled one.
     */
    private List<RoomDeviceInfo> allIrDevices = new ArrayList<>();
    private List<RoomDeviceInfo> allRoomDevices = new ArrayList<RoomDeviceInfo>();
    /**
     * Records each 0x1b device already accepted, so addBlueTooth can reject a later entry with the
     * same originalType and deviceIndex.
     */
    private List<RoomDeviceInfo> mBlueToothList = new ArrayList<>();

    private ApplianceView mApplianceView;
    /**
     * Both flags are recomputed in each getView call. They are true only for cells drawn on the
     * page the pager currently shows, so only those cells register remote-control listeners.
     */
    private boolean mApplianceCanSetCallBack;
    private boolean mApplianceProjectorCanSetCallBack;

    /**
     * Singleton managers on which setCallback registers this fragment's listeners each time the
     * fragment resumes.
     */
    DeviceDispatcher mDeviceCallBack = DeviceDispatcher.getInstance();

    /**
     * The load flags are set once the matching list has been filled, and message 100 resets them
     * after a deletion; fillData writes them to the log.
     */
    private boolean isGetRoomSuccess = false;

    private boolean isGetRoomDeviceSuccess = false;

    private boolean isGetRemoteDeviceSuccess;


    /**
     * Gates state traffic: the poll loop sends requests and message 97 applies replies only while
     * this is true. onResume and fillData set it and onPause clears it.
     */
    private boolean isPostSuccess = false;

    /**
     * Becomes true once message 97 has run for a round, and is cleared again by onPause and
     * onResume.
     */
    private boolean hasConfigState = false;

    /**
     * Holds the current round of state replies, at most one per bSensorIndex because of
     * addStateIfAbsent. It is cleared before each new request, so message 97 only sees replies
     * from that round.
     */
    private List<DeviceStateByIndex> mDeviceStateByIndexList = new ArrayList<>();

    DeviceStateDispatcher mGetDeviceStateCallback_Manager = DeviceStateDispatcher.getInstance();

    /**
     * Holds the multi-channel name records from the gateway; setMultiSensorChannelName uses their
     * name1 to name5 fields to rename consecutive channels of one device.
     */
    private List<sSensorInfoType> mMultiChannelSensorNameList = new ArrayList<>();

    private boolean isruning = true;

    /**
     * Volatile so that a running poll thread sees a newer thread stored here and leaves its loop;
     * this is how a second startPollThread call retires the first thread.
     */
    private volatile Thread mPollThread;

    /**
     * Serves as both the poll period and the quiet window after a control, in seconds. With 3, a
     * control confirmed at time t keeps polls and message 97 from touching states until t + 3000
     * ms.
     */
    private int DelaySecCtl = 3;

    private SteViewPage nvr_child_vp;
    private RadioGroup nvr_page_rg;
    /**
     * Index of the page the pager shows. The adapters compare it with their own page index to
     * decide which cells may register listeners.
     */
    private int currentPage = 0;

    RemoteControlerCallbackManager mRemoteControlerInfoCallback_Manager = RemoteControlerCallbackManager.getInstance();

    ChannelManagement mChannelManagement = ChannelManagement.getInstance();

    /**
     * Read once when the fragment object is built, so sendkey keeps addressing that gateway even
     * if currentGatewayInfo changes later.
     */
    String mDevUID = HomeP2PFragment.currentGatewayInfo.UID;
    private PageAdapter mViewPageAdapter;
    private LinearLayout content_fragment_ll;
    private LinearLayout.LayoutParams params;
    private ImageView image;
    private View view;
    String[] nameSwitch;

    /**
     * Height of content_fragment_ll from the first layout pass; later rebuilds reuse it so the
     * cells keep the same size.
     */
    private int nvrListTotalHeight = 0;
    private boolean hasDeleteData;
    /**
     * Key info of the projector whose cell last registered through initOverProjectorData; sendkey
     * does nothing until it has arrived.
     */
    private RemoteControlerKeyInfo mRemoteControlerKeyInfo;

    int count = 0;//标记打开投影仪的次数

    /**
     * Progress dialog opened by initData while the lists load; initNvrList, fillData and onStop
     * close it.
     */
    MyProgressBar dialog = null;
    private LinearLayout live_room_empty;

    /**
     * Time in ms of the last control confirmed through ChangeFlagListener. StateChanged resets it
     * to 0 to lift the quiet window at once.
     */
    private long lastCtlTime = 0;

    /**
     * Handler bound to the looper of the thread that builds the fragment. The poll thread and the
     * manager listeners post to it, so list changes and page refreshes run there.
     */
    Handler mHandeler = new Handler() {
        // Keeps the first state for each bSensorIndex and ignores later duplicates in the same
        // round, so getStateDevice never has two candidates.
        private void addStateIfAbsent(List<DeviceStateByIndex> mDeviceStateByIndexList2,
                                      DeviceStateByIndex statusDataByIndex2) {
            for (DeviceStateByIndex sdata : mDeviceStateByIndexList2) {
                if (statusDataByIndex2.bSensorIndex == sdata.bSensorIndex) {
                    return;
                }
            }
            mDeviceStateByIndexList2.add(statusDataByIndex2);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Poll tick: the old round is dropped and the gateway is asked again. Replies come
                // back as a series of 98 messages closed by one 97.
                case 10:
                    mDeviceStateByIndexList.clear();
                    ChannelManagement.getInstance().getAllSensorStatusReturnByIndex(HomeP2PFragment.currentGatewayInfo.UID);
                    break;
                // Last reply of a round. Unless the fragment is paused or inside the quiet window,
                // each sensor takes its state word from the round and decodes it by originalType.
                // The refresh below runs in every case.
                case 97:

                    if (isPostSuccess) {

                        // Within DelaySecCtl seconds of a control the local values are kept, so a
                        // state read before the device switched does not flip the icon back.
                        if (System.currentTimeMillis() - lastCtlTime > DelaySecCtl * 1000) {
                            for (RoomDeviceInfo sensor : allsensorDevices) {
                                DeviceStateByIndex statusDataByIndex = getStateDevice(sensor.deviceIndex);
                                if (statusDataByIndex != null) {
                                    sensor.bStatus = statusDataByIndex.getbSensorStatusInt();
                                    // Type 0xa uses bit 0 only; types 0xb to 0x13 use the bit at
                                    // the channel number. For example, channel 2 with bStatus
                                    // 0b0100 gives isOpen true.
                                    if (sensor.originalType == 0xa) {
                                        sensor.isOpen = ((sensor.bStatus >>> 0) & (0x1)) == 1 ? true : false;    //0-1bit
                                    }
                                    if (sensor.originalType >= 0xb && sensor.originalType <= 0x13) {
                                        sensor.isOpen = ((sensor.bStatus >>> sensor.channel) & (0x1)) == 1 ? true : false;    //0-1bit
                                    }
                                    // For 0x12 and 0x13 each channel's dimmer byte sits one byte
                                    // above the previous one, starting at bit 8. Channel 1 reads
                                    // bits 16 to 23, so bStatus 0x00800002 gives isOpen true and
                                    // dimmerValue 0x80 = 128, which the grid shows as 50%.
                                    if (sensor.originalType >= 0x12
                                            && sensor.originalType <= 0x13) {
                                        sensor.dimmerValue = (sensor.bStatus >>> ((sensor.channel + 1) * 8))
                                                & (0xff);
                                    }
                                    // For 0x10 and 0x11 each channel owns two bits starting at
                                    // channel*2. Channel 1 with bStatus 0b1000 gives curtainValue
                                    // 2, which getView draws as the close button pressed.
                                    if (sensor.originalType >= 0x10
                                            && sensor.originalType <= 0x11) {
                                        sensor.curtainValue = (sensor.bStatus >>> (sensor.channel * 2))
                                                & (0x3);
                                    }
                                }
                            }
                        }
                    }

                    // Set even when the round was skipped; the pager is then told to rebuild its
                    // pages with whatever values the rows hold.
                    hasConfigState = true;
                    if (mViewPageAdapter != null) {
                        mViewPageAdapter.notifyDataSetChanged();
                    }
                    break;
                case 98:
                    // A single state of the round. The object itself is stored, and only the first
                    // one per index counts.
                    DeviceStateByIndex statusDataByIndex = (DeviceStateByIndex) msg.obj;
                    if (statusDataByIndex != null) {
                        addStateIfAbsent(mDeviceStateByIndexList, statusDataByIndex);
                    }
                    break;
                // Posted by the IntEventListener after it has written sensor fields; only the
                // pages need redrawing.
                case 1001:
                    if (mViewPageAdapter != null) {
                        mViewPageAdapter.notifyDataSetChanged();
                    }
                    break;

                // Reached from the delete dialog and from success callbacks. It removes
                // mCurrentRoomInfo from the page lists and from the matching HomeP2PFragment
                // collection list, then rebuilds the pages from page 0. With mCurrentRoomInfo null
                // nothing happens.
                case 100:// 删除房间中的某项
                    if (mCurrentRoomInfo != null) {
                        nvr_page_rg.setTag(null);
                        getHelper().showMessage(R.string.del_success);

                        // HOME_DEV key entries are matched by tab type and index. Tab type 4
                        // entries are removed from the sensor grid list, because fillData appended
                        // mProjectors there; the others are removed from allIrDevices.
                        if (mCurrentRoomInfo.stSceneReponseType == RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_HOME_DEV && mCurrentRoomInfo.isKey) {
                            if (mCurrentRoomInfo.bTabType == 4) {
                                mAllsensorDevicesUnIncludeBGM.remove(mCurrentRoomInfo);
                            } else {
                                allIrDevices.remove(mCurrentRoomInfo);
                            }
                            isGetRemoteDeviceSuccess = false;
                            //将房间中的这项从房间列表中删除
                            for (int i = 0; i < HomeP2PFragment.mAllIRDeviceCollectionList.size(); i++) {
                                RoomDeviceInfo device = HomeP2PFragment.mAllIRDeviceCollectionList.get(i);
                                if (mCurrentRoomInfo.bTabType == device.bTabType
                                        && mCurrentRoomInfo.bTabIndex == device.bTabIndex) {
                                    HomeP2PFragment.mAllIRDeviceCollectionList.remove(device);
                                }
                            }
                            // Resetting to page 0 and nulling both tags makes initPageList build a
                            // new page list and a new PageAdapter instead of reusing the cached
                            // ones.
                            if (nvr_page_rg != null) {
                                currentPage = 0;
                                nvr_page_rg.setTag(null);
                                nvr_child_vp.setTag(null);
                            }
                            initNvrList();
                        } else {
                            // Non-key entries: 0x1b devices sit in allIrDevices because fillData
                            // appended mBluthToothMusics there, and all others sit in the sensor
                            // grid list. Collection entries are matched by deviceIndex and
                            // channel.
                            if (mCurrentRoomInfo.originalType == 0x1b) {
                                allIrDevices.remove(mCurrentRoomInfo);
                            } else {
                                mAllsensorDevicesUnIncludeBGM.remove(mCurrentRoomInfo);
                            }
                            isGetRoomDeviceSuccess = false;
                            for (int i = 0; i < HomeP2PFragment.mAllDeviceCollectionList.size(); i++) {
                                RoomDeviceInfo device = HomeP2PFragment.mAllDeviceCollectionList.get(i);
                                if (mCurrentRoomInfo.deviceIndex == device.deviceIndex
                                        && mCurrentRoomInfo.channel == device.channel) {
                                    HomeP2PFragment.mAllDeviceCollectionList.remove(device);
                                }
                            }
                        }

                        if (nvr_page_rg != null) {
                            currentPage = 0;
                            nvr_page_rg.setTag(null);
                            nvr_child_vp.setTag(null);
                        }
                        initNvrList();
                    }
                    break;
                case 101:
                    // Shown when a status code or power change reports failure.
                    getHelper().showMessage(R.string.del_failure);
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Builds the view and loads the cached lists before the pager is laid out. The poll thread
     * starts here, so the following onStart finds isruning already true and does not start a
     * second thread.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_device_control, null);
        initView(view);//初始化布局组件
        // Must exist before the first appliance page is drawn, because AllIRDeviceAdapter.getView
        // calls it directly.
        mApplianceView = new ApplianceView(getActivity());
        // The list replies can come back before onResume, so their handlers are set before initData asks.
        DataCenterManager.getInstance().devicehandler = datahandler;
        DataCenterManager.getInstance().irkeyhandler = datahandler;
        initData();


        isruning = true;
        startPollThread();

        return view;
    }

    // This poll thread asks the gateway for all sensor states every DelaySecCtl seconds while
    // isruning is set. It is skipped for DelaySecCtl seconds after a local control. onStop
    // clears isruning, and the thread exits after its current sleep. onStart starts a new one.
    private void startPollThread() {
        // Each loop compares mPollThread with itself, so once a newer thread has been stored the
        // older one ends after its current sleep instead of polling alongside it.
        mPollThread = new Thread() {
            @Override
            public void run() {
                while (isruning && mPollThread == this) {

                    if (isPostSuccess) {

                        // Only message 10 is sent from here; the request itself runs on
                        // mHandeler's thread.
                        if (System.currentTimeMillis() - lastCtlTime > DelaySecCtl * 1000)
                            mHandeler.sendEmptyMessage(10);

                    }


                    try {
                        // The sleep sets the poll period. With DelaySecCtl 3, at most one request
                        // goes out every 3 s, and fewer while isPostSuccess is false or a control
                        // is recent.
                        sleep(DelaySecCtl * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        mPollThread.start();
    }

    /**
     * 初始化设备列表
     */
    private void initNvrList() {
        // Works out the page counts and defers page building until content_fragment_ll has a
        // height. Sensor pages hold three cells, so 7 sensor rows give 3 pages; appliance pages
        // hold one entry, so 4 IR entries add 4 pages, 7 in all. With allRoomDevices empty every
        // count is 0, and initPageList shows a single no-data page.
        int allIrSum;
        int allSum;
        if (allRoomDevices.size() != 0) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (mAllsensorDevicesUnIncludeBGM.size() > 0) {
                if (mAllsensorDevicesUnIncludeBGM.size() % 3 == 0) {
                    allsensorSum = mAllsensorDevicesUnIncludeBGM.size() / 3;
                } else {
                    allsensorSum = mAllsensorDevicesUnIncludeBGM.size() / 3 + 1;
                }
            } else {
                allsensorSum = 0;

            }
            int tempAllSensorSum = allsensorSum;
            allIrSum = allIrDevices.size() > 0 ? allIrDevices.size() : 0;
            allSum = tempAllSensorSum + allIrSum;

        } else {
            allsensorSum = 0;
            allIrSum = 0;
            allSum = 0;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        // Setting the unchanged params back calls requestLayout. A layout pass follows, so the
        // listener registered below fires even when the view was already laid out.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content_fragment_ll.getLayoutParams();

        final int pageTotal = allSum;
        content_fragment_ll.setLayoutParams(params);
        final int tempAllSum = allIrSum;
        ViewTreeObserver vto = content_fragment_ll.getViewTreeObserver();

        // The listener removes itself on its first call, so each initNvrList call builds the pages
        // once. The getActivity check skips the build when the fragment is no longer attached.
        vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = content_fragment_ll.getViewTreeObserver();
                obs.removeOnGlobalLayoutListener(this);
                // The first measured height is cached in nvrListTotalHeight by initPageList and
                // reused afterwards, so cell heights stay the same across rebuilds.
                if (nvrListTotalHeight == 0) {
                    if (DeviceP2PControlFragment.this.getActivity() != null)
                        initPageList(content_fragment_ll.getHeight(), pageTotal, allsensorSum, tempAllSum);
                } else {
                    if (DeviceP2PControlFragment.this.getActivity() != null)
                        initPageList(nvrListTotalHeight, pageTotal, allsensorSum, tempAllSum);
                }
            }
        });

    }

    /**
     * 初始化RadioGroup
     */
    @SuppressWarnings("unchecked")
    @SuppressLint("InflateParams")
    private void initPageList(int height, int pageTotal, int nvrPageTotal, int jpgPageTotal) {
        // A null tag on nvr_page_rg means the page list must be rebuilt. Each page view gets
        // exactly one non-clickable indicator button, so page index and indicator index stay
        // equal, and the page-change listener relies on that.
        if (nvrListTotalHeight == 0) {
            nvrListTotalHeight = height;
        } else {
            height = nvrListTotalHeight;
        }
        /**
         * 设置数据
         */
        // 判断集合
        if (nvr_page_rg.getTag() == null) {
            /**
             * 创建数据
             */
            List<View> list = new ArrayList<View>();
            /*
             *清除控件
			 */
            nvr_page_rg.removeAllViews();
            nvr_child_vp.setRowNum(3);
            // With no devices there is one no-data page and one indicator, so the pager and the
            // indicator group are never empty.
            if (pageTotal == 0) {
                View temp_view = LayoutInflater.from(getActivity()).inflate(R.layout.item_no_data, null);
                temp_view.setBackgroundColor(getResources().getColor(R.color.gv_background_color));
                list.add(temp_view);
                RadioButton radioButton = new RadioButton(getActivity());
                radioButton.setButtonDrawable(R.drawable.home_rb_selector);
                radioButton.setClickable(false);
                radioButton.setGravity(Gravity.CENTER);
                RadioGroup.LayoutParams radioParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                radioParams.setMargins(0, 0, 8, 0);
                radioParams.weight = 1;
                nvr_page_rg.addView(radioButton, radioParams);
            } else {
                // Sensor pages come first, one three-column grid each. With height 800 each cell
                // is 800/2 + 800/2/2 = 600 px tall.
                for (int i = 0; i < nvrPageTotal; i++) {
                    View temp_view = LayoutInflater.from(getActivity()).inflate(R.layout.item_device_gridview, null);
                    GridView gridview = (GridView) temp_view;
                    gridview.setSelector(new ColorDrawable(0));
                    gridview.setNumColumns(3);
                    AllSensorDeviceAdapter sensorAdapter = new AllSensorDeviceAdapter(i, getActivity(), nvrPageTotal, height / 2 + height / 2 / 2);
                    sensorAdapter.setmChangeStatebackInterface(this);
                    gridview.setAdapter(sensorAdapter);
                    gridview.setBackgroundColor(getResources().getColor(R.color.gv_background_color));
                    list.add(gridview);
                    RadioButton radioButton = new RadioButton(getActivity());
                    radioButton.setButtonDrawable(R.drawable.home_rb_selector);
                    radioButton.setClickable(false);
                    radioButton.setGravity(Gravity.CENTER);
                    RadioGroup.LayoutParams radioParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                    radioParams.setMargins(0, 0, 8, 0);
                    radioParams.weight = 1;
                    nvr_page_rg.addView(radioButton, radioParams);
                }
                // Appliance pages follow, so pager index allsensorSum + i is appliance page i.
                // Each single-column grid holds one appliance view whose height is half of the
                // space left after the indicator group.
                for (int i = 0; i < jpgPageTotal; i++) {
                    View temp_view = LayoutInflater.from(getActivity()).inflate(R.layout.item_appliances_gridview, null);
                    GridView gridview = (GridView) temp_view;
                    gridview.setSelector(new ColorDrawable(0));
                    gridview.setNumColumns(1);
                    gridview.setAdapter(new AllIRDeviceAdapter(i, getActivity(), jpgPageTotal, (height - nvr_page_rg.getLayoutParams().height) / 2, false));
                    gridview.setBackgroundColor(getResources().getColor(R.color.gv_background_color));
                    list.add(gridview);
                    RadioButton radioButton = new RadioButton(getActivity());
                    radioButton.setButtonDrawable(R.drawable.home_rb_selector);
                    radioButton.setClickable(false);
                    radioButton.setGravity(Gravity.CENTER);
                    RadioGroup.LayoutParams radioParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                    radioParams.setMargins(0, 0, 8, 0);
                    radioParams.weight = 1;
                    nvr_page_rg.addView(radioButton, radioParams);
                }
            }
            // The finished list is cached as the tag, so later calls only attach it again.
            nvr_page_rg.setTag(list);
        }
        // The PageAdapter is cached on the pager's tag; fillData and message 100 null both tags to
        // force a new one.
        mViewPageAdapter = (PageAdapter) nvr_child_vp.getTag();
        if (mViewPageAdapter == null) {
            mViewPageAdapter = new PageAdapter((List<View>) nvr_page_rg.getTag());
            nvr_child_vp.setTag(mViewPageAdapter);
        }
        nvr_child_vp.setAdapter(mViewPageAdapter);

        // Clamp after the page count shrinks: from 5 pages to 3 with currentPage 4, the pager
        // moves to page 2.
        if (currentPage >= nvr_page_rg.getChildCount()) {
            currentPage = nvr_page_rg.getChildCount() - 1;
        }
        if ((RadioButton) nvr_page_rg.getChildAt(currentPage) != null) {
            ((RadioButton) nvr_page_rg.getChildAt(currentPage)).setChecked(true);
            nvr_child_vp.setCurrentItem(currentPage);
        }
        nvr_child_vp.setOnPageChangeListener(new OnPageChangeListener() {
            /**
             * 号称{startPosition ~ position}页面正在滚动直到到达选定的页面（position）
             */
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            /**
             * selected页面被选中
             */
            @Override
            public void onPageSelected(int position) {
                try {


                    // The indicator is checked and currentPage stored before the refresh, because
                    // the adapters read currentPage to decide which cells register listeners. The
                    // bounds check and the catch stop a page or indicator mismatch from crashing.
                    if (nvr_page_rg != null && nvr_page_rg.getChildCount() > 0) {
                        if (position < nvr_page_rg.getChildCount()) {
                            ((RadioButton) nvr_page_rg.getChildAt(position)).setChecked(true);
                            currentPage = position;

                            if (mViewPageAdapter != null) {
                                mViewPageAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    LogHelper.i("hu", e.getLocalizedMessage());
                }
            }

            /**
             * 页面滚动状态改变，比如从idle到dragging
             */
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Number of sensor pages from the last initNvrList; AllIRDeviceAdapter adds it to its own page
     * index to compare with currentPage.
     */
    public int allsensorSum;

    /**
     * Shared by every DimmerAdjustThread. It is true from a button's ACTION_DOWN until ACTION_UP
     * or ACTION_CANCEL, and every running thread loops while it is set.
     */
    public boolean isOnLongClick;

    /**
     * Asks for confirmation using only the third text line. Confirming stores the row in the
     * static mCurrentRoomInfo and posts message 100, where the removal from the lists takes place.
     */
    @SuppressLint("InflateParams")
    public void showDelDialog(final RoomDeviceInfo mCurrentRoomInfo) {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.Theme_Transparent).create();
        View viewDialog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_device_del, null);
        // A touch outside does not close the dialog; the cancel and confirm buttons do.
        alertDialog.setCanceledOnTouchOutside(false);
        TextView content = (TextView) viewDialog.findViewById(R.id.comfirm_del_device_content);
        TextView contentSend = (TextView) viewDialog.findViewById(R.id.comfirm_del_device_content2);
        TextView contentDEL = (TextView) viewDialog.findViewById(R.id.comfirm_del_device_content3);
        TextView cancel = (TextView) viewDialog.findViewById(R.id.comfirm_del_device_cancel);
        TextView comfirm = (TextView) viewDialog.findViewById(R.id.comfirm_del_device_comfirm);
        content.setVisibility(View.GONE);
        contentSend.setVisibility(View.GONE);
        contentDEL.setVisibility(View.VISIBLE);
        contentDEL.setText(getActivity().getString(R.string.comfirm_del_device_content3));
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
        comfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hasDeleteData = true;
                // Message 100 reads this static field rather than the message, so it must be set
                // before sendMessage. arg1 carries the deviceIndex, but message 100 does not read
                // it.
                DeviceP2PControlFragment.mCurrentRoomInfo = mCurrentRoomInfo;
                Message m = new Message();
                m.what = 100;
                m.arg1 = DeviceP2PControlFragment.mCurrentRoomInfo.deviceIndex;
                mHandeler.sendMessage(m);
                alertDialog.dismiss();

            }
        });
        alertDialog.setView(viewDialog);
        alertDialog.show();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Fills the lists from DataCenterManager's cache, marks favourites by comparing them with
        // HomeP2PFragment's collection lists, and ends in fillData. A null list from the cache
        // leaves the matching lists as they were.
        dialog = new MyProgressBar(getActivity());
        dialog.show();
        dialog.setText(getText(R.string.refleshlisttxt) + "");

        List<RoomDeviceInfo> allRoomDevices = DataCenterManager.getInstance().getAllRoomDevices_CanCtl();
        if (allRoomDevices != null) {

            allsensorDevices.clear();
            mBlueToothList.clear();
            mBluthToothMusics.clear();
            mAllsensorDevicesUnIncludeBGM.clear();
            // addBlueTooth rejects repeats of a 0x1b device already seen. Accepted 0x1b devices go
            // to mBluthToothMusics and all others to the sensor grid list; every accepted device
            // also goes to allsensorDevices.
            for (int i = 0; i < allRoomDevices.size(); i++) {    //二次过滤分类传感器（剔除一些特定的传感器）
                if (addBlueTooth(allRoomDevices, i)) {
                    allRoomDevices.get(i).isCollected = false;
                    // A room device counts as a favourite when a collection entry has the same
                    // deviceIndex and channel; the first match ends the search.
                    for (int j = 0; j < HomeP2PFragment.mAllDeviceCollectionList.size(); j++) {
                        RoomDeviceInfo device = HomeP2PFragment.mAllDeviceCollectionList.get(j);
                        if (allRoomDevices.get(i).deviceIndex == device.deviceIndex
                                && allRoomDevices.get(i).channel == device.channel) {
                            allRoomDevices.get(i).isCollected = true;
                            break;
                        }
                    }
                    if (allRoomDevices.get(i).originalType != 0x1b) {
                        allRoomDevices.get(i).tempName = allRoomDevices.get(i).deviceName;
                        mAllsensorDevicesUnIncludeBGM.add(allRoomDevices.get(i));
                    } else {
                        mBluthToothMusics.add(allRoomDevices.get(i));
                    }

                    allsensorDevices.add(allRoomDevices.get(i));
                }
            }
            isGetRoomDeviceSuccess = true;

        }
        List<sSensorInfoType> mMultiChannelRoomDevices = DataCenterManager.getInstance().getMultiChannelAllRoomDevices_CanCtl();
        if (mMultiChannelRoomDevices != null) {
            mMultiChannelSensorNameList.clear();
            for (sSensorInfoType iterable_element : mMultiChannelRoomDevices) {
                mMultiChannelSensorNameList.add(iterable_element);
            }
        }
        // Runs after the device and name lists are both loaded, so multi-channel devices get their
        // per-channel names in deviceName and tempName.
        setMultiSensorChannelName(allsensorDevices);

        List<sSensorInfoType> allIrdevices = DataCenterManager.getInstance().getAllIrKey();
        if (allIrdevices != null) {

            allIrDevices.clear();
            mProjectors.clear();
            for (int i = 0; i < allIrdevices.size(); i++) {

                // IR keys are marked as favourites by matching tableIndex and tab type against the
                // IR collection list. Tab type 4 goes to mProjectors and all others to
                // allIrDevices, each wrapped in a new RoomDeviceInfo.
                allIrdevices.get(i).isCollected = false;
                for (int j = 0; j < HomeP2PFragment.mAllIRDeviceCollectionList.size(); j++) {
                    RoomDeviceInfo device = HomeP2PFragment.mAllIRDeviceCollectionList.get(j);
                    if (allIrdevices.get(i).tableIndex == device.bTabIndex
                            && allIrdevices.get(i).getbTabType() == device.bTabType) {
                        allIrdevices.get(i).isCollected = true;
                    }
                }
                if (allIrdevices.get(i).getbTabType() == 4) {
                    mProjectors.add(new RoomDeviceInfo(allIrdevices.get(i)));
                } else {
                    allIrDevices.add(new RoomDeviceInfo(allIrdevices.get(i)));
                }

            }
            isGetRemoteDeviceSuccess = true;

        }
        // fillData builds the pages and sends the first state request.
        fillData();
        // Every confirmed control restarts the quiet window checked by the poll thread and by
        // message 97.
        DeviceCallbackProxy.getInstance().setCallback(new ChangeFlagListener() {
            @Override
            public void onChanged(boolean success) {
                lastCtlTime = System.currentTimeMillis();
            }
        });
    }

    /**
     * Returns false only when the device at index matches an earlier 0x1b entry by originalType
     * and deviceIndex. A new 0x1b device gets tempName set to its name up to the last '-'
     * ("Hall-2" becomes "Hall"; a name without '-' stays whole) and is recorded. Other types
     * always pass.
     */
    private boolean addBlueTooth(List<RoomDeviceInfo> allRoomDeviceList, int index) {
        boolean result = true;
        for (int i = 0; i < mBlueToothList.size(); i++) {
            if (allRoomDeviceList.get(index).originalType == mBlueToothList.get(i).originalType
                    && allRoomDeviceList.get(index).deviceIndex == mBlueToothList.get(i).deviceIndex) {
                return false;
            }
        }
        if (allRoomDeviceList.get(index).originalType == 0x1b) {
            int index_ = allRoomDeviceList.get(index).deviceName.lastIndexOf("-");
            allRoomDeviceList.get(index).tempName = allRoomDeviceList.get(index).deviceName;
            if (index_ >= 0) {
                allRoomDeviceList.get(index).tempName = allRoomDeviceList.get(index).tempName.substring(0, index_);
            }
            mBlueToothList.add(allRoomDeviceList.get(index));
        }
        return result;
    }

    /**
     * Registers the fragment's listeners with the device, status and state managers on every
     * onResume. The listeners hand their results to mHandeler as messages; the status listener
     * also writes sensor fields before posting 1001.
     */
    public void setCallback() {
        mDeviceCallBack.setCallback(new DeviceEventDetailListener() {

            @Override
            public void onStatusCode(boolean result, int index) {
                // A positive status code is handled like a successful deletion: message 100 runs
                // with whatever mCurrentRoomInfo holds. A negative one shows the delete-failure
                // text.
                if (result == true) {

                    Message m = new Message();
                    m.what = 100;
                    m.arg1 = index;
                    mHandeler.sendMessage(m);

                } else {
                    mHandeler.sendEmptyMessage(101);
                }
            }

            @Override
            public void onClosed(boolean flag) {

            }

            @Override
            public void onDeviceEvent(DeviceStateInfo info, boolean isLast) {

            }

            @Override
            public void onOptionChanged(boolean isgetConfig, boolean isSuc) {

            }

            @Override
            public void onReady(boolean isSuc) {

            }

            @Override
            public void onSensorAdded(sSensorInfoType sensor, boolean isLast) {

            }

            @Override
            public void onSensorRemoved(sSensorInfoType data, boolean isSuc) {

            }

            @Override
            public void onSensorUpdated(sSensorInfoType sensor, boolean isLast) {

            }


        });
        DeviceStatusManager.getInstance().setCallback(new IntEventListener() {

            @Override
            public void onEvent(int _index, int _originaltype, int status, int dimmervalue0, int dimmervalue1) {
                // The event names a device by originalType and index and carries one status word
                // for all its channels. Channel 0 reads bit 0, curtain bits 0–1 and dimmervalue0;
                // channel 1 reads bit 1, curtain bits 2–3 and dimmervalue1; channels 2 and 3 read
                // bits 2 and 3 only. For example, status 0b0110 opens channels 1 and 2 and gives
                // channel 1 curtainValue 1.
                for (RoomDeviceInfo sensor : allsensorDevices) {
                    if (sensor.originalType == _originaltype && sensor.deviceIndex == _index) {

                        if (sensor.channel == 0) {
                            sensor.isOpen = ((status) & (0x1)) == 1 ? true : false;    //0-1bit
                            sensor.curtainValue = (status) & (0x3);
                            sensor.dimmerValue = (dimmervalue0) & (0xff);    //数值
                        } else if (sensor.channel == 1) {
                            sensor.isOpen = ((status >> 1) & (0x1)) == 1 ? true : false;
                            sensor.curtainValue = (status >> 2) & (0x3);
                            sensor.dimmerValue = (dimmervalue1) & (0xff);    //数值
                        } else if (sensor.channel == 2) {
                            sensor.isOpen = ((status >> 2) & (0x1)) == 1 ? true : false;
                        } else if (sensor.channel == 3) {
                            sensor.isOpen = ((status >> 3) & (0x1)) == 1 ? true : false;
                        }
                    }
                }
                mHandeler.sendEmptyMessage(1001);

            }
        });
        mGetDeviceStateCallback_Manager.setCallback(new DeviceStateIndexListener() {

            @Override
            public void onDeviceState(DeviceStateByIndex infoByIndex,
                                      boolean isLast) {
                // Replies arrive one per device, and isLast marks the end of a round. Earlier
                // replies carry their state into message 98. The last reply only triggers 97, so
                // its own infoByIndex is not stored.
                if (isLast) {
                    mHandeler.sendEmptyMessage(97);
                } else {
                    Message message = new Message();
                    message.what = 98;
                    message.obj = infoByIndex;
                    mHandeler.sendMessage(message);
                }
            }
        });
        setApplianceCallBack();
    }

    /**
     * Registers on the same RemoteControlerCallbackManager instance that initOverProjectorData
     * uses later. A successful power change posts 100 and goes through the deletion path with the
     * current mCurrentRoomInfo; a failed one shows the delete-failure text.
     */
    public void setApplianceCallBack() {
        RemoteControlerCallbackManager.getInstance().setCallback(new RemoteControlListener() {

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
                    Message msg = new Message();
                    msg.what = 100;
                    mHandeler.sendMessage(msg);
                } else {
                    mHandeler.sendEmptyMessage(101);
                }
            }

            @Override
            public void onTimerChanged(boolean success) {

            }

            @Override
            public void onMuteChanged(boolean success) {

            }

            @Override
            public void onLearnChanged(boolean success) {

            }

            @Override
            public void onDeviceChanged(RoomDeviceInfo sensor, boolean isLast) {

            }

            @Override
            public void onKeyInfo(RemoteControlerKeyInfo info, boolean isLast) {

            }

            @Override
            public void onKeyCode(int keycode) {

            }

            @Override
            public void onSwitchChanged(boolean success) {

            }

            @Override
            public void onLockChanged(boolean success) {

            }

            @Override
            public void onIrKeyChanged(sIrKeyMultiParaSTRU mIrKeyMultiParaSTRU,
                                       boolean match) {

            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @SuppressWarnings("unused")
    private void switchFragment(Fragment fragment) {
        if (getActivity() != null && getActivity() instanceof MainP2PActivity)
            ((MainP2PActivity) getActivity()).switchContent(fragment);
    }

    /**
     * Stops state traffic by clearing isPostSuccess and detaches datahandler from
     * DataCenterManager, so no list replies are handled while paused. The poll thread keeps
     * looping but sends nothing until onStop ends it.
     */
    @Override
    public void onPause() {
        LogHelper.i("huhuhu", "DeiceP2PControlFragment==========onPause");
        hasConfigState = false;
        isPostSuccess = false;
        com.pgyersdk.d.b.a();
        DataCenterManager.getInstance().roomhandler = null;
        DataCenterManager.getInstance().devicehandler = null;
        DataCenterManager.getInstance().irkeyhandler = null;
        DataCenterManager.getInstance().camerahandler = null;
        super.onPause();
    }

    /**
     * Listeners and handlers are registered before the gateway-change and state requests go out,
     * so the replies find them in place. The state list is cleared first so the round starts
     * empty.
     */
    @Override
    public void onResume() {
        LogHelper.i("huhuhu", "DeiceP2PControlFragment==========onResume");
        setCallback();
        isPostSuccess = true;
        hasConfigState = false;
        DataCenterManager.getInstance().roomhandler = datahandler;
        DataCenterManager.getInstance().devicehandler = datahandler;
        DataCenterManager.getInstance().irkeyhandler = datahandler;
        ChannelManagement.getInstance().getGateWayDataChangeInfo(HomeP2PFragment.currentGatewayInfo.UID);
        mDeviceStateByIndexList.clear();
        ChannelManagement.getInstance().getAllSensorStatusReturnByIndex(HomeP2PFragment.currentGatewayInfo.UID);
        super.onResume();

    }

    /**
     * Rooms as stored in the database, reloaded by getAllRoomIndb each time sortRoom runs.
     */
    private List<RoomInfo> allRoomdb = new ArrayList<RoomInfo>();

    /**
     * Copies sortid from the stored room with the same index to each room in allRoom, skipping
     * indexes whose low byte is 0xff. With stored rooms present, allRoom is sorted by RoomInfo's
     * own ordering; with none, RoomDataUtil.sortingRoom orders it against the database.
     */
    private void sortRoom() {
        getAllRoomIndb();
        for (RoomInfo product : allRoom) {
            for (RoomInfo productdb : allRoomdb) {
                if (productdb.getRoomIndex() == product
                        .getRoomIndex()
                        && (product.getRoomIndex() & 0xff) != 0xff) {
                    product.sortid = productdb.sortid;
                    break;
                }
            }
        }
        if (allRoomdb.size() > 0) {
            LogHelper.tipOutPut(getClass()
                    .getSimpleName(), " sorted ----> show ");
            Collections.sort(allRoom);
        } else {
            RoomDataUtil.sortingRoom(allRoom, DataBaseHelper.getInstance(getActivity()));
        }
    }


    private void getAllRoomIndb() {
        allRoomdb.clear();
        allRoomdb.addAll(RoomDataUtil.getRoomByDB(DataBaseHelper
                .getInstance(getActivity())));
    }

    /**
     * Backs one sensor page: page p shows rows p*3 to p*3+2 of mAllsensorDevicesUnIncludeBGM in
     * fixed-height cells. A tap first changes the row object, then sends the command through
     * ChannelManagement, redraws, and reports to mChangeStatebackInterface.
     */
    public class AllSensorDeviceAdapter extends BaseAdapter {
        private int page;
        private int pageSum;
        private LayoutInflater inflater;
        private int viewHeight;

        public AllSensorDeviceAdapter(int page, Context context, final int pageSum, int height) {
            this.page = page;
            this.pageSum = pageSum;
            this.inflater = LayoutInflater.from(context);
            this.viewHeight = height;
        }

        public ChangeStateCallback getmChangeStatebackInterface() {
            return mChangeStatebackInterface;
        }

        public void setmChangeStatebackInterface(ChangeStateCallback mChangeStatebackInterface) {
            this.mChangeStatebackInterface = mChangeStatebackInterface;
        }

        /**
         * Set to the fragment by initPageList; when it is null the report after a tap is skipped.
         */
        ChangeStateCallback mChangeStatebackInterface;

        class ItemViewHolder {
            ImageView deleteImg;    //删除按钮
            ImageView likeImg;        //收藏按钮
            TextView nameText;    //设备名称
            ImageView deviceImg;        //设备开关
            LinearLayout headLayout;
            RelativeLayout lampAdjLayout;//灯调节区域
            LinearLayout curtainLayout;//窗帘调节区域
            TextView lampAdjText;
            ImageView lampAdjDropImg;
            ImageView lampAdjRaiseImg;
            ImageView curtainOpenImg;
            ImageView curtainPauseImg;
            ImageView curtainCloseImg;

        }

        /**
         * Full pages return 3; the page whose index equals size/3 returns the remainder. With 7
         * rows and pageSum 3, pages 0 and 1 give 3 and page 2 gives 7 − 2*3 = 1. With 6 rows no
         * page index reaches 2, so both pages give 3. Page −1 shows the whole list.
         */
        @Override
        public int getCount() {
            if (page != -1) {
                if (mAllsensorDevicesUnIncludeBGM.size() / 3 == page) {
                    return mAllsensorDevicesUnIncludeBGM.size()
                            - (pageSum - 1) * 3;
                } else {
                    return 3;
                }
            } else {
                return mAllsensorDevicesUnIncludeBGM.size();
            }
        }

        /**
         * Maps the page-local position to p*3 + position and returns null past the end of the
         * list.
         */
        @Override
        public Object getItem(int position) {

            if ((page * 3 + position) < mAllsensorDevicesUnIncludeBGM.size()
                    && mAllsensorDevicesUnIncludeBGM.size() > 0) {
                return mAllsensorDevicesUnIncludeBGM.get(page * 3 + position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a cell once and reuses it through ItemViewHolder. viewHeight is applied on both
         * paths, so every cell ends up the same height whether it is new or recycled.
         */
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ItemViewHolder itemHolder;
            if (convertView == null) {
                itemHolder = new ItemViewHolder();
                convertView = inflater.inflate(R.layout.item_device_control,
                        null);
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
                if (params == null) {
                    params = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, viewHeight);
                    convertView.setLayoutParams(params);
                } else {
                    params.height = viewHeight;
                    params.width = AbsListView.LayoutParams.MATCH_PARENT;
                }
                convertView.setLayoutParams(params);

                itemHolder.nameText = (TextView) convertView.findViewById(R.id.device_name_tv);
                itemHolder.likeImg = (ImageView) convertView.findViewById(R.id.device_like_img);
                itemHolder.deleteImg = (ImageView) convertView.findViewById(R.id.device_del_img);
                itemHolder.deviceImg = (ImageView) convertView.findViewById(R.id.device_img);
                itemHolder.headLayout = (LinearLayout) convertView.findViewById(R.id.head_ll);
                itemHolder.lampAdjLayout = (RelativeLayout) convertView.findViewById(R.id.lamp_adj_ll);
                itemHolder.lampAdjDropImg = (ImageView) convertView.findViewById(R.id.lamp_adj_drop_img);
                itemHolder.lampAdjRaiseImg = (ImageView) convertView.findViewById(R.id.lamp_adj_raise_img);
                itemHolder.lampAdjText = (TextView) convertView.findViewById(R.id.lamp_adj_tv);
                itemHolder.curtainLayout = (LinearLayout) convertView.findViewById(R.id.curtain_control_rel);
                itemHolder.curtainCloseImg = (ImageView) convertView.findViewById(R.id.curtain_close_img);
                itemHolder.curtainOpenImg = (ImageView) convertView.findViewById(R.id.curtain_open_img);
                itemHolder.curtainPauseImg = (ImageView) convertView.findViewById(R.id.curtain_pause_img);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemViewHolder) convertView.getTag();
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
                if (params == null) {
                    params = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, viewHeight);
                    convertView.setLayoutParams(params);
                } else {
                    params.height = viewHeight;
                    params.width = AbsListView.LayoutParams.MATCH_PARENT;
                }
                convertView.setLayoutParams(params);
            }
            final RoomDeviceInfo deviceInfo = (RoomDeviceInfo) getItem(position);
            if (deviceInfo != null) {

                if (deviceInfo.isCollected) {
                    itemHolder.likeImg.setImageResource(R.drawable.control_button_like_press);
                } else {
                    itemHolder.likeImg.setImageResource(R.drawable.control_button_like);
                }
                if (deviceInfo != null) {
                    itemHolder.nameText.setText(deviceInfo.deviceName);
                    // Rows flagged isKey with tab type 4 get the projector icon and toggle. Only a
                    // row drawn on the current page requests key info and registers a listener
                    // through initOverProjectorData.
                    if (deviceInfo.isKey && deviceInfo.bTabType == 4) {
                        if (currentPage == page) {
                            mApplianceProjectorCanSetCallBack = true;
                        } else {
                            mApplianceProjectorCanSetCallBack = false;
                        }
                        if (mApplianceProjectorCanSetCallBack)
                            initOverProjectorData(deviceInfo);
                        if (deviceInfo.isOpen)
                            itemHolder.deviceImg
                                    .setImageResource(R.drawable.control_btn_edit_projector_press);
                        else
                            itemHolder.deviceImg
                                    .setImageResource(R.drawable.control_btn_edit_projector);
                        itemHolder.lampAdjLayout
                                .setVisibility(View.GONE);
                        itemHolder.curtainLayout
                                .setVisibility(View.GONE);
                        final ItemViewHolder viewHolder = itemHolder;
                        itemHolder.deviceImg
                                .setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);
                                        vibrator.vibrate(new long[]{0, 200}, -1);//第一个参数是节奏数组，第二个参数-1为不重复
                                        // count is shared by all projector rows and makes clicks
                                        // alternate. The first click shows the pressed icon, flips
                                        // isOpen and sets count to 1. The second click flips it
                                        // back, shows the plain icon and a toast, and resets count
                                        // to 0. Both clicks send key 0 through sendkey.
                                        if (count == 0) {
                                            viewHolder.deviceImg
                                                    .setImageResource(R.drawable.control_btn_edit_projector_press);
                                            deviceInfo.isOpen = !deviceInfo.isOpen;
                                            count++;
                                        } else {
                                            deviceInfo.isOpen = !deviceInfo.isOpen ? true : false;
                                            viewHolder.deviceImg
                                                    .setImageResource(R.drawable.control_btn_edit_projector);

                                            ToastUtils.show(getActivity(), getActivity().getString(R.string.close_projector), Toast.LENGTH_SHORT);
                                            count = 0;
                                        }

                                        sendkey(0, deviceInfo);


                                    }
                                });
                    } else {
                        // Other rows pick their icon by originalType. Curtain types draw the
                        // pressed button from curtainValue: 1 presses open, 2 presses close, and
                        // any other value presses stop.
                        switch (deviceInfo.originalType) {
                            case 0xa:
                                if (deviceInfo.isOpen)
                                    itemHolder.deviceImg
                                            .setImageResource(R.drawable.control_btn_edit_socket_press);
                                else
                                    itemHolder.deviceImg
                                            .setImageResource(R.drawable.control_btn_edit_socket);

                                break;
                            case 0xb:
                                if (deviceInfo.isOpen)
                                    itemHolder.deviceImg
                                            .setImageResource(R.drawable.control_btn_edit_light_press);
                                else
                                    itemHolder.deviceImg
                                            .setImageResource(R.drawable.control_btn_edit_light);

                                break;
                            case 0xc:
                                if (deviceInfo.isOpen)
                                    itemHolder.deviceImg
                                            .setImageResource(R.drawable.control_btn_edit_light_press);
                                else
                                    itemHolder.deviceImg
                                            .setImageResource(R.drawable.control_btn_edit_light);
                                break;
                            case 0xd:
                                if (deviceInfo.isOpen)
                                    itemHolder.deviceImg
                                            .setImageResource(R.drawable.control_btn_edit_light_press);
                                else
                                    itemHolder.deviceImg
                                            .setImageResource(R.drawable.control_btn_edit_light);
                                break;
                            case 0xe:
                                if (deviceInfo.isOpen)
                                    itemHolder.deviceImg
                                            .setImageResource(R.drawable.control_btn_edit_light_press);
                                else
                                    itemHolder.deviceImg
                                            .setImageResource(R.drawable.control_btn_edit_light);
                                break;
                            case 0xf:
                                if (deviceInfo.isOpen)
                                    itemHolder.deviceImg
                                            .setImageResource(R.drawable.control_btn_edit_light_press);
                                else
                                    itemHolder.deviceImg
                                            .setImageResource(R.drawable.control_btn_edit_light);
                                break;
                            case 0x10:
                                if (deviceInfo.curtainValue == 1) {
                                    itemHolder.curtainOpenImg.setImageResource(R.drawable.ipad_control_btn_edit_curtain_open_press);
                                    itemHolder.curtainCloseImg.setImageResource(R.drawable.ipad_control_btn_edit_curtain_close);
                                    itemHolder.curtainPauseImg.setImageResource(R.drawable.ipad_control_btn_edit_stop);
                                } else if (deviceInfo.curtainValue == 2) {
                                    itemHolder.curtainOpenImg.setImageResource(R.drawable.ipad_control_btn_edit_curtain_open);
                                    itemHolder.curtainCloseImg.setImageResource(R.drawable.ipad_control_btn_edit_curtain_close_press);
                                    itemHolder.curtainPauseImg.setImageResource(R.drawable.ipad_control_btn_edit_stop);
                                } else {
                                    itemHolder.curtainOpenImg.setImageResource(R.drawable.ipad_control_btn_edit_curtain_open);
                                    itemHolder.curtainCloseImg.setImageResource(R.drawable.ipad_control_btn_edit_curtain_close);
                                    itemHolder.curtainPauseImg.setImageResource(R.drawable.ipad_control_btn_edit_stop_press);
                                }
                                break;
                            case 0x11:
                                if (deviceInfo.curtainValue == 1) {
                                    itemHolder.curtainOpenImg.setImageResource(R.drawable.ipad_control_btn_edit_curtain_open_press);
                                    itemHolder.curtainCloseImg.setImageResource(R.drawable.ipad_control_btn_edit_curtain_close);
                                    itemHolder.curtainPauseImg.setImageResource(R.drawable.ipad_control_btn_edit_stop);
                                } else if (deviceInfo.curtainValue == 2) {
                                    itemHolder.curtainOpenImg.setImageResource(R.drawable.ipad_control_btn_edit_curtain_open);
                                    itemHolder.curtainCloseImg.setImageResource(R.drawable.ipad_control_btn_edit_curtain_close_press);
                                    itemHolder.curtainPauseImg.setImageResource(R.drawable.ipad_control_btn_edit_stop);
                                } else {
                                    itemHolder.curtainOpenImg.setImageResource(R.drawable.ipad_control_btn_edit_curtain_open);
                                    itemHolder.curtainCloseImg.setImageResource(R.drawable.ipad_control_btn_edit_curtain_close);
                                    itemHolder.curtainPauseImg.setImageResource(R.drawable.ipad_control_btn_edit_stop_press);
                                }
                                break;
                            case 0x12:
                                if (deviceInfo.isOpen) {
                                    itemHolder.deviceImg.setImageResource(R.drawable.control_btn_edit_light_press);
                                } else {
                                    itemHolder.deviceImg.setImageResource(R.drawable.control_btn_edit_light);
                                }
                                break;
                            case 0x13:
                                if (deviceInfo.isOpen)
                                    itemHolder.deviceImg.setImageResource(R.drawable.control_btn_edit_light_press);
                                else
                                    itemHolder.deviceImg.setImageResource(R.drawable.control_btn_edit_light);
                                break;

                            case 0x1a:
                                if (deviceInfo.isOpen) {
                                    itemHolder.deviceImg.setImageResource(R.drawable.control_btn_edit_mag_press);
                                } else {
                                    itemHolder.deviceImg.setImageResource(R.drawable.control_btn_edit_mag);
                                }
                                break;
                        }
                        // Visibility is reset on every bind, because a recycled cell may have
                        // shown a curtain or dimmer layout for another row.
                        itemHolder.deviceImg.setVisibility(View.VISIBLE);
                        itemHolder.lampAdjLayout
                                .setVisibility(View.GONE);
                        itemHolder.curtainLayout
                                .setVisibility(View.GONE);
                        // CURTAIN_2 rows replace the switch icon with open, close and stop
                        // buttons. These send status 1, 2 and 0 for the row's channel and set
                        // curtainValue to match before the gateway answers.
                        if (deviceInfo.AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.CURTAIN_2) {
                            itemHolder.deviceImg.setVisibility(View.GONE);
                            itemHolder.lampAdjLayout
                                    .setVisibility(View.GONE);
                            itemHolder.curtainLayout
                                    .setVisibility(View.VISIBLE);
                            itemHolder.curtainOpenImg.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deviceInfo.curtainValue = 1;
                                    mChannelManagement.setDeviceStatus(
                                            HomeP2PFragment.currentGatewayInfo.UID, deviceInfo, 1, deviceInfo.channel, 1);
                                    notifyDataSetChanged();
                                    if (mChangeStatebackInterface != null) {
                                        mChangeStatebackInterface.StateChanged(deviceInfo);
                                    }
                                }
                            });
                            itemHolder.curtainCloseImg.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deviceInfo.curtainValue = 2;
                                    mChannelManagement.setDeviceStatus(
                                            HomeP2PFragment.currentGatewayInfo.UID, deviceInfo, 2, deviceInfo.channel, 1);
                                    notifyDataSetChanged();
                                    if (mChangeStatebackInterface != null) {
                                        mChangeStatebackInterface.StateChanged(deviceInfo);
                                    }
                                }
                            });
                            itemHolder.curtainPauseImg.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deviceInfo.curtainValue = 0;
                                    mChannelManagement.setDeviceStatus(
                                            HomeP2PFragment.currentGatewayInfo.UID, deviceInfo, 0, deviceInfo.channel, 1);
                                    notifyDataSetChanged();
                                    if (mChangeStatebackInterface != null) {
                                        mChangeStatebackInterface.StateChanged(deviceInfo);
                                    }
                                }
                            });
                        } else {
                            // Other rows flip isOpen locally and send 1 or 0 for the new state, so
                            // the icon changes at once. Message 97 overwrites it with the
                            // gateway's value once the quiet window has passed.
                            itemHolder.deviceImg.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    deviceInfo.isOpen = !deviceInfo.isOpen;

                                    mChannelManagement
                                            .setDeviceStatus(
                                                    HomeP2PFragment.currentGatewayInfo.UID,
                                                    deviceInfo,
                                                    deviceInfo.isOpen ? 1 : 0, deviceInfo.channel, 1);
                                    notifyDataSetChanged();
                                    if (mChangeStatebackInterface != null) {
                                        mChangeStatebackInterface.StateChanged(deviceInfo);
                                    }
                                }
                            });
                        }
                        // SWITCH_PROGRESS_1 rows also show the dimmer controls. The text is
                        // dimmerValue scaled from 0–255 to a percentage, so 128 shows as 50%.
                        if (deviceInfo.AdapterdeviceType == RoomDeviceInfo.DEVICE_ADAPTERDEVICE_TYPE.SWITCH_PROGRESS_1) {
                            itemHolder.deviceImg
                                    .setVisibility(View.VISIBLE);
                            itemHolder.lampAdjLayout
                                    .setVisibility(View.VISIBLE);
                            itemHolder.curtainLayout
                                    .setVisibility(View.GONE);
                            int progress = Math.round((deviceInfo.dimmerValue) / 2.55f);
                            itemHolder.lampAdjText
                                    .setText(progress + "%");
                            final ItemViewHolder holder = itemHolder;

                            itemHolder.lampAdjDropImg
                                    .setOnTouchListener(new OnTouchListener() {

                                        @Override
                                        public boolean onTouch(View v,
                                                               MotionEvent event) {
                                            // Touch down starts a stepping thread. Returning true
                                            // keeps the following up or cancel event on this view,
                                            // and that event stops the thread through
                                            // isOnLongClick.
                                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                                DimmerAdjustThread dimmerThread = new DimmerAdjustThread(
                                                        deviceInfo, holder, false);
                                                isOnLongClick = true;
                                                dimmerThread.start();
                                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                                isOnLongClick = false;
                                            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                                isOnLongClick = false;
                                            }
                                            return true;
                                        }
                                    });
                            itemHolder.lampAdjRaiseImg
                                    .setOnTouchListener(new OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v,
                                                               MotionEvent event) {
                                            // Same as the lower button, except that the thread
                                            // steps upwards.
                                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                                DimmerAdjustThread dimmerThread = new DimmerAdjustThread(
                                                        deviceInfo, holder, true);
                                                isOnLongClick = true;
                                                dimmerThread.start();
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


                    // Favourite toggle. Removal looks for key rows by tab type and index in the IR
                    // collection list and for other rows by deviceIndex and channel in the device
                    // list, stopping at the first match. Adding puts tab type 4 key rows in the IR
                    // list and every other row in the device list; onStop writes both lists to
                    // disk.
                    final ItemViewHolder holder = itemHolder;
                    itemHolder.likeImg
                            .setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (deviceInfo.isCollected) {
                                        ToastUtils.show(getActivity(), getActivity().getString(R.string.remove_collection), Toast.LENGTH_SHORT);
                                        if (deviceInfo.isKey) {
                                            for (int i = 0; i < HomeP2PFragment.mAllIRDeviceCollectionList.size(); i++) {
                                                RoomDeviceInfo device = HomeP2PFragment.mAllIRDeviceCollectionList.get(i);
                                                if (device.bTabType == deviceInfo.bTabType
                                                        && device.bTabIndex == deviceInfo.bTabIndex) {
                                                    deviceInfo.isCollected = false;
                                                    holder.likeImg.setImageResource(R.drawable.control_button_like);
                                                    HomeP2PFragment.mAllIRDeviceCollectionList.remove(device);
                                                    break;
                                                }
                                            }
                                        } else {
                                            for (int i = 0; i < HomeP2PFragment.mAllDeviceCollectionList.size(); i++) {
                                                RoomDeviceInfo device = HomeP2PFragment.mAllDeviceCollectionList.get(i);
                                                if (device.deviceIndex == deviceInfo.deviceIndex
                                                        && device.channel == deviceInfo.channel) {
                                                    deviceInfo.isCollected = false;
                                                    holder.likeImg.setImageResource(R.drawable.control_button_like);
                                                    HomeP2PFragment.mAllDeviceCollectionList.remove(device);
                                                    break;
                                                }
                                            }
                                        }

                                    } else {
                                        deviceInfo.isCollected = true;
                                        holder.likeImg.setImageResource(R.drawable.control_button_like_press);
                                        if (deviceInfo.isKey && deviceInfo.bTabType == 4)
                                            HomeP2PFragment.mAllIRDeviceCollectionList.add(deviceInfo);
                                        else
                                            HomeP2PFragment.mAllDeviceCollectionList.add(deviceInfo);
                                        ToastUtils.show(getActivity(),
                                                getActivity().getString(R.string.collection_success), Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                    itemHolder.deleteImg
                            .setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Deletion always goes through the confirmation dialog.
                                    showDelDialog(deviceInfo);
                                }
                            });

                }
            } else {
                // A null row, a position past the end of the list, gets a fresh empty view instead
                // of a bound cell.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, null);
            }


            return convertView;
        }

        /**
         * Steps one dimmer row by one percent every 200 ms while the button is held. Each step
         * converts dimmerValue to a percentage, adds or subtracts 1, clamps the result to 0–100
         * and converts back: 128 → 50% → 51% → round(130.05) = 130. The text is updated on the UI
         * thread, and the value is sent with 0 as the last argument where switch taps send 1.
         */
        class DimmerAdjustThread extends Thread {
            private RoomDeviceInfo deviceInfo;
            private ItemViewHolder holder;
            boolean increase;
            int progress = 0;

            public DimmerAdjustThread(
                    RoomDeviceInfo deviceInfo, ItemViewHolder holder,
                    boolean icr) {
                this.deviceInfo = deviceInfo;
                this.holder = holder;
                this.increase = icr;
            }

            @Override
            public void run() {
                while (isOnLongClick) {
                    try {
                        if (!increase) {
                            // The percentage is recomputed from the stored value on each step, so
                            // the step starts from any value written to the row in the meantime,
                            // such as by the status listener.
                            progress = Math.round((deviceInfo.dimmerValue) / 2.55f);
                            progress -= 1;
                            if (progress <= 0) {
                                progress = 0;
                            }
                        } else {
                            progress = Math.round((deviceInfo.dimmerValue) / 2.55f);
                            progress += 1;
                            if (progress >= 100) {
                                progress = 100;
                            }
                        }
                        deviceInfo.dimmerValue = Math.round(progress * 2.55f);

                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                holder.lampAdjText.setText(progress
                                        + "%");
                            }
                        });
                        mChannelManagement.setDeviceStatus(
                                HomeP2PFragment.currentGatewayInfo.UID, deviceInfo, deviceInfo.dimmerValue, deviceInfo.channel, 0);
                        // Each step reports the change, so StateChanged runs every 200 ms while
                        // the button is held.
                        if (mChangeStatebackInterface != null) {
                            mChangeStatebackInterface.StateChanged(deviceInfo);
                        }
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    super.run();
                }
            }
        }
    }

    /**
     * Backs one appliance page with exactly one cell: page i shows allIrDevices.get(i), rendered
     * by ApplianceView. The cell registers callbacks only when its pager index, allsensorSum +
     * page, equals currentPage; with 2 sensor pages, appliance page 0 is live when currentPage is
     * 2.
     */
    public class AllIRDeviceAdapter extends BaseAdapter {
        private int page;
        private int pageSum;
        private boolean hasData;

        public AllIRDeviceAdapter(int page, Context context, int sum, int height, boolean hasData) {
            this.page = page;
            this.pageSum = sum;
            this.inflater = LayoutInflater.from(context);
            this.viewHeight = height;
            this.hasData = hasData;
        }

        private LayoutInflater inflater;
        private int viewHeight;


        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {

            if ((page + position) < allIrDevices.size()
                    && allIrDevices.size() > 0) {
                return allIrDevices.get(page + position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            // convertView is ignored; each call asks ApplianceView for a new view with the current
            // callback flag, so a pager refresh after a page change passes the updated flag.
            RoomDeviceInfo deviceInfo = (RoomDeviceInfo) getItem(position);
            if (deviceInfo != null) {
                if (currentPage == (allsensorSum + page))
                    mApplianceCanSetCallBack = true;
                else
                    mApplianceCanSetCallBack = false;
                ApplianceInterface irController = mApplianceView.getApplianceView(deviceInfo, mHandeler, mApplianceCanSetCallBack, DeviceP2PControlFragment.this);
                LogHelper.i("dudu", irController + "getView==" + deviceInfo.bTabType + ";" + deviceInfo.bTabIndex + position + ";" + page);
                convertView = irController != null ? irController.getApplianceView(mApplianceCanSetCallBack)
                        : LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, null);
            } else {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, null);

            }
            return convertView;
        }
    }

    /**
     * 为nvr适配值
     */
    private class PageAdapter extends PagerAdapter {
        /**
         * Hands the prebuilt page views to the pager. It creates no views of its own;
         * instantiateItem only attaches the stored view.
         */
        List<View> pages;
        private int pendingRefreshCount = 0;

        public PageAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        /**
         * After notifyDataSetChanged, the next getCount queries answer POSITION_NONE. The pager
         * then destroys and re-instantiates each live page, so the grids are attached again and
         * redraw with the current row values. Later queries fall back to the default answer.
         */
        @Override
        public int getItemPosition(Object object) {
            // 刷新后的前几次查询强制重建页面
            if (pendingRefreshCount > 0) {
                pendingRefreshCount--;
                return POSITION_NONE;
            } else {
                return super.getItemPosition(object);
            }
        }

        @Override
        public void notifyDataSetChanged() {
            // One forced answer per page: with 5 pages, the pager's next 5 position checks all
            // return POSITION_NONE.
            pendingRefreshCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = null;
            // With an empty page list nothing is attached and null is returned.
            if (pages.size() > 0) {
                container.addView(pages.get(position));
                obj = pages.get(position);
            }
            return obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Skips removal when the position lies past the current list, for example after a
            // rebuild has shortened it.
            if (position <= (pages.size()) - 1)
                container.removeView(pages.get(position));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Restarts polling only after onStop has ended it; the first start happens in onCreateView.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!isruning) {
            isruning = true;
            startPollThread();
        }
    }

    /**
     * Ends polling, closes the progress dialog and writes both favourite lists to disk, so
     * like-button changes are kept after the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        LogHelper.i("huqian", "DeviceControlP2P======onStop");
        isruning = false;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        SerializableDataUtil.writeP2PObject(HomeP2PFragment.mAllDeviceCollectionList, CalvaNixApplication.p2pSensorDataDir);
        SerializableDataUtil.writeP2PObject(HomeP2PFragment.mAllIRDeviceCollectionList, CalvaNixApplication.p2pIrDataDir);
    }

    /**
     * Linear search by sensor index over the current round. It returns null when the device sent
     * no reply, and message 97 then leaves that sensor as it was.
     */
    private DeviceStateByIndex getStateDevice(int i) {
        for (DeviceStateByIndex deviceI : mDeviceStateByIndexList) {
            if (i == deviceI.bSensorIndex) {
                return deviceI;
            }
        }
        return null;
    }

    /**
     * Handles list replies from DataCenterManager while registered in onCreateView and onResume.
     * Message 101 rebuilds the room-device lists and 103 the IR-key lists. Each first strips what
     * fillData had appended to the other list, and each ends in fillData, which appends it again.
     */
    Handler datahandler = new Handler() {


        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 101:
                    // 获取所有设备
                    List<RoomDeviceInfo> allRoomDevices = DataCenterManager.getInstance().getAllRoomDevices_CanCtlbyHander();
                    List<sSensorInfoType> mMultiChannelRoomDevices = DataCenterManager.getInstance().getMultiChannelAllRoomDevices_CanCtlbyHander();

                    // fillData had appended mBluthToothMusics to allIrDevices. Removing them
                    // before the clear keeps the appliance pages from holding stale copies after
                    // the rebuild.
                    allIrDevices.removeAll(mBluthToothMusics);
                    allsensorDevices.clear();
                    mBlueToothList.clear();
                    mBluthToothMusics.clear();
                    mAllsensorDevicesUnIncludeBGM.clear();
                    if (allRoomDevices != null) {
                        for (int i = 0; i < allRoomDevices.size(); i++) {

                            if (addBlueTooth(allRoomDevices, i)) {
                                if (allRoomDevices.get(i).originalType != 0x1b) {
                                    allRoomDevices.get(i).tempName = allRoomDevices.get(i).deviceName;
                                    mAllsensorDevicesUnIncludeBGM.add(allRoomDevices.get(i));
                                } else {
                                    mBluthToothMusics.add(allRoomDevices.get(i));
                                }
                                allsensorDevices.add(allRoomDevices.get(i));
                            }
                        }
                        LogHelper.tipOutPut(getClass().getSimpleName(), "fill allsensorDevices  size =" + allsensorDevices.size());

                        isGetRoomDeviceSuccess = true;
                        if (mMultiChannelRoomDevices != null) {
                            mMultiChannelSensorNameList.clear();
                            for (sSensorInfoType iterable_element : mMultiChannelRoomDevices) {
                                mMultiChannelSensorNameList.add(iterable_element);
                            }
                        } else {
                            // A null name reply leaves an empty name list, so no channel is
                            // renamed.
                            mMultiChannelSensorNameList = new ArrayList<>();
                        }
                        setMultiSensorChannelName(allsensorDevices);


                    }
                    fillData();

                    break;
                case 103:// 获取所有遥控器
                    List<sSensorInfoType> allIrKey = DataCenterManager.getInstance().getAllIrKeybyHander();

                    // fillData had appended mProjectors to the sensor grid list; they are removed
                    // before the projector list is refilled for the same reason.
                    mAllsensorDevicesUnIncludeBGM.removeAll(mProjectors);
                    allIrDevices.clear();
                    mProjectors.clear();
                    if (allIrKey != null) {
                        for (int i = 0; i < allIrKey.size(); i++) {
                            if (allIrKey.get(i).getbTabType() == 4) {
                                mProjectors.add(new RoomDeviceInfo(allIrKey.get(i)));
                            } else {
                                allIrDevices.add(new RoomDeviceInfo(allIrKey.get(i)));
                            }

                        }
                        LogHelper.tipOutPut(getClass().getSimpleName(), "fill allIrDevices  size =" + allIrDevices.size());
                        isGetRemoteDeviceSuccess = true;
                    }
                    fillData();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Rebuilds the pager from the current lists and starts a new state round. allRoomDevices is
     * the union taken before the appends below, so its size tells initNvrList whether there is any
     * device at all.
     */
    private void fillData() {
        LogHelper.i("IOTC", isGetRoomSuccess + "=isGetRoomSuccess=" + isGetRoomDeviceSuccess + "=isGetRoomDeviceSuccess=" + isGetRemoteDeviceSuccess);


        allRoomDevices.clear();
        allRoomDevices.addAll(allsensorDevices);
        allRoomDevices.addAll(allIrDevices);
        allRoomDevices.addAll(mBluthToothMusics);
        allRoomDevices.addAll(mProjectors);
        if (allRoomDevices.size() > 0) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        if (nvr_page_rg != null) {
            // Nulling both tags makes initPageList build new page views and a new PageAdapter.
            nvr_page_rg.setTag(null);
            nvr_child_vp.setTag(null);
        }
        // Projectors join the sensor grid and 0x1b devices join the appliance pages. The
        // datahandler cases undo these appends before the next rebuild.
        mAllsensorDevicesUnIncludeBGM.addAll(mProjectors);
        allIrDevices.addAll(mBluthToothMusics);
        initNvrList();
        // Enables polling and message 97 from the first load on, even before onResume has run, and
        // asks for a fresh round that matches the new lists.
        isPostSuccess = true;
        mDeviceStateByIndexList.clear();
        ChannelManagement.getInstance().getAllSensorStatusReturnByIndex(HomeP2PFragment.currentGatewayInfo.UID);
    }

    /**
     * Looks up the pager, its indicator group and the container whose height sizes the pages.
     */
    private void initView(View view) {
        content_fragment_ll = (LinearLayout) view.findViewById(R.id.content_fragment_ll);
        nvr_child_vp = (SteViewPage) view.findViewById(R.id.nvr_child_vp);
        nvr_page_rg = (RadioGroup) view.findViewById(R.id.nvr_page_rg);
        nameSwitch = getResources().getStringArray(R.array.switch_tip);
    }

    /**
     * Called after each local control on a sensor cell, possibly from a DimmerAdjustThread, so the
     * work moves to the UI thread. Only originalType 15 reacts. One second later lastCtlTime is
     * cleared and a state round is requested; both delays are 1000 ms and the reset is posted
     * first, so the reply is applied rather than held back by the quiet window.
     */
    @Override
    public void StateChanged(final RoomDeviceInfo info) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (info.originalType == 15) {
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
     * For each multi-channel record, walks the sensor list and renames consecutive sensors with
     * its sensor index as sensorName-name1, sensorName-name2 and so on. Any sensor that does not
     * match resets the counter. With sensor indexes 5, 5, 7 and a record for 5, the first two
     * sensors get the name1 and name2 suffixes.
     */
    public void setMultiSensorChannelName(List<RoomDeviceInfo> temp_sensorList) {
        for (int i = 0; i < mMultiChannelSensorNameList.size(); i++) {
            sSensorInfoType mMultiSensorinfo = mMultiChannelSensorNameList.get(i);
            String[] mName = new String[]{mMultiSensorinfo.name1, mMultiSensorinfo.name2, mMultiSensorinfo.name3,
                    mMultiSensorinfo.name4, mMultiSensorinfo.name5};
            int j = 0;
            for (int sensor_index = 0; sensor_index < temp_sensorList
                    .size(); sensor_index++) {
                RoomDeviceInfo sensor = temp_sensorList.get(sensor_index);
                if (mMultiSensorinfo.getbSensorIndex() == sensor.deviceIndex) {
                    sensor.tempName = sensor.deviceName = sensor.sensorName + "-"
                            + mName[j];
                    j++;
                } else {
                    j = 0;
                }
            }

        }
    }

    /**
     * Requests key info for the projector's tab index and registers a listener that keeps the
     * latest non-null reply in mRemoteControlerKeyInfo for sendkey; every other event is ignored.
     */
    private void initOverProjectorData(RoomDeviceInfo deviceInfo) {
        ChannelManagement.getInstance()
                .getRemoteControlerKeyInfo(
                        HomeP2PFragment.currentGatewayInfo.UID,
                        deviceInfo.bTabIndex);
        mRemoteControlerInfoCallback_Manager.setCallback(new RemoteControlListener() {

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
            public void onMuteChanged(boolean success) {

            }

            @Override
            public void onLearnChanged(boolean success) {

            }

            @Override
            public void onDeviceChanged(RoomDeviceInfo sensor, boolean isLast) {

            }

            @Override
            public void onKeyInfo(RemoteControlerKeyInfo info,
                                  boolean isLast) {
                if (info != null)
                    mRemoteControlerKeyInfo = info;
            }

            @Override
            public void onKeyCode(int keycode) {

            }

            @Override
            public void onSwitchChanged(boolean success) {

            }

            @Override
            public void onLockChanged(boolean success) {

            }

            @Override
            public void onIrKeyChanged(sIrKeyMultiParaSTRU mIrKeyMultiParaSTRU,
                                       boolean match) {

            }
        });
    }

    /**
     * Sends keyId to the gateway in mDevUID only when key info has arrived and marks that key as
     * learned. An unlearned key shows a toast, and nothing happens while no key info has arrived.
     */
    private void sendkey(int keyId, RoomDeviceInfo mCurrentRoomInfo) {
        if (mRemoteControlerKeyInfo != null) {
            if (mRemoteControlerKeyInfo.getIslearnByIndex(keyId)) {
                mChannelManagement
                        .sendRemoteControlerKeyInfo(mDevUID, mCurrentRoomInfo.bTabIndex, keyId);
            } else {
                ToastUtils.show(getActivity(), getActivity().getString(R.string.tx_device_nolearn), Toast.LENGTH_SHORT);
            }
        }
    }

}
