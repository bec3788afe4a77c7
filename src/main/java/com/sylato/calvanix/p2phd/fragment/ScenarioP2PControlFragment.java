/*
 * Shows a gateway's life and security scenes as a paged grid and lets the user trigger, rename,
 * re-icon, delete and favourite them. Scene lists come from DataCenterManager: initData and
 * datahandler message 110 copy them into mSceneListLife and mSceneListSecurity and mark favourites
 * against HomeP2PFragment.mAllISceneTabInfoList. initNvrList then waits for layout and builds one
 * eight-cell GridView page per ViewPager item, with a RadioGroup as page indicator. Commands go
 * out through ChannelManagement, and gateway replies are forwarded to mHandler as message codes.
 * isLifeScenario, set by whichever listener acted last, decides which list and which gateway call
 * a reply or edit applies to.
 */
package com.sylato.calvanix.p2phd.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.callback.MultiStateListener;
import com.calvanix.callback.StatusListener;
import com.calvanix.manager.LoginDeviceDispatcher;
import com.calvanix.manager.SceneTableCallbackManager;
import com.pgyersdk.d.b;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseContentFragment;
import com.sylato.calvanix.p2phd.MainP2PActivity;
import com.sylato.calvanix.p2phd.datacenter.SerializableDataUtil;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.SteViewPage;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ScenarioP2PControlFragment extends BaseContentFragment implements
        OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Container of the main pager; its measured height, cached in nvrListTotalHeight, sets the
     * grid row height.
     */
    private LinearLayout content_fragment_ll;
    private View alarm_tab2, env_tab2;
    /**
     * Progress dialog shown for two seconds after a scene switch is sent; onStop dismisses it if
     * still showing.
     */
    private MyProgressBar loadingBar;
    /**
     * currentPage is the selected page of the main pager and is clamped when pages are rebuilt;
     * mEditcurrentPage records the page chosen in the edit dialog's icon pager.
     */
    private int currentPage, mEditcurrentPage;
    /**
     * The mEdite-prefixed views belong to the edit dialog and are rebound each time
     * showEditScenarioDialog inflates a new dialog.
     */
    private LinearLayout mEditecontent_fragment_ll;
    /**
     * Each RadioGroup's tag holds the list of page views built for its pager; a null tag makes the
     * next build create fresh pages.
     */
    private RadioGroup nvr_page_rg, mEdite_nvr_page_rg;
    /**
     * Each pager's tag holds the PageAdapter built over those pages, so a rebuild can reuse it
     * unless the tag was cleared.
     */
    private SteViewPage nvr_child_vp, mEdite_nvr_child_vp;
    private PageAdapter mViewPageAdapter, mViewEditPageAdapter;
    /**
     * Dismissed by the password status callback once the check succeeds.
     */
    AlertDialog mAlertDialog;
    /**
     * True from the moment a rename is sent until reply 991 or timeout message 1112; while set,
     * the confirm button refuses a second submit.
     */
    private boolean isCommiting;
    private EditText edite_name_tv;
    /**
     * Scene being edited, set by editLifeScenario; the dialog and icon picker change this object
     * in place before it is sent to the gateway.
     */
    private SceneTabInfo mCurrentSceneTabInfo;
    /**
     * Icon drawables in pictureIndex order: list position N is the icon for pictureIndex N.
     * AllScenarioAdapter.getView maps indices the same way, so both must change together, e.g.
     * life index 2 is img18 in both.
     */
    private List<Integer> mLifeImgList = new ArrayList<Integer>();
    private List<Integer> mScurityImgList = new ArrayList<Integer>();
    private boolean isUpdata = false;
    /**
     * Set once a life list was copied from DataCenterManager; reset by reply 991 until message 110
     * delivers a new list.
     */
    private boolean isGetLifeScenarioSuccess = false;
    private boolean isGetSecurityScenarioSuccess = false;
    /**
     * Result of the last password check reported through LoginDeviceDispatcher.
     */
    private boolean isCheckPwdSuccess = false;
    /**
     * Which scene type the last user action targeted; replies, edits and the icon lists read it at
     * the time they run.
     */
    private boolean isLifeScenario = true;
    private List<SceneTabInfo> mSceneListLife = new ArrayList<SceneTabInfo>();
    private List<SceneTabInfo> mSceneListSecurity = new ArrayList<SceneTabInfo>();

    private List<SceneTabInfo> mAllScenarioList = new ArrayList<SceneTabInfo>();

    /**
     * Process-wide singletons: ChannelManagement sends commands to the gateway, and the callback
     * manager receives their replies.
     */
    ChannelManagement mChannelManagement = ChannelManagement.getInstance();
    SceneTableCallbackManager mSceneTableCallBack = SceneTableCallbackManager.getInstance();
    /**
     * Handler created with the looper of the thread that builds the fragment; gateway callbacks
     * post here so list and view changes happen on that thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Sent after a successful password check, switching later replies and edits to the
                // security scene type.
                case 990:
                    isLifeScenario = false;
                    break;
                // Reply to a rename. On success it asks DataCenterManager for the edited scene and
                // for the life tab list again, and clears isGetLifeScenarioSuccess until message
                // 110 arrives.
                case 991:
                    isCommiting = false;
                    if ((Boolean) msg.obj) {
                        ToastUtils.showShort(getActivity(), getString(R.string.edit_success));
                        DataCenterManager.getInstance().getmSceneList(mCurrentSceneTabInfo.getIntIndex());
                        ToastUtils.showShort(getActivity(), getString(R.string.re_getting_life_scenario_list));
                        isGetLifeScenarioSuccess = false;
                        DataCenterManager.getInstance().getNewLiveScenarioTabData(false);
                    } else {
                        ToastUtils.showShort(getActivity(), getString(R.string.edit_failure));
                    }
                    break;
                // The gateway reported that a scene switch failed.
                case 998:
                    ToastUtils.showShort(getActivity(), getString(R.string.operation_failure));
                    break;
                // Delete reply for a life scene; msg.arg1 is the scene index. The scene is removed
                // from the local list and from the favourites with tab type 0, then the tags are
                // cleared so initPageList builds new pages.
                case 994:
                    if ((Boolean) msg.obj) {
                        ToastUtils.showShort(getActivity(), getString(R.string.del_success));
                        delLifeScenarioIndex = msg.arg1;
                        for (int i = 0; i < mSceneListLife.size(); i++) {
                            if (delLifeScenarioIndex == mSceneListLife.get(i).getbIndex()) {
                                mSceneListLife.remove(i);
                                delLifeScenarioIndex = -1;
                            }
                        }
                        for (int i = 0; i < HomeP2PFragment.mAllISceneTabInfoList.size(); i++) {
                            if (msg.arg1 == HomeP2PFragment.mAllISceneTabInfoList.get(i).getbIndex() && HomeP2PFragment.mAllISceneTabInfoList.get(i).bTabType == 0) {
                                HomeP2PFragment.mAllISceneTabInfoList.remove(i);
                                delLifeScenarioIndex = -1;
                            }
                        }

                        if (nvr_page_rg != null) {
                            nvr_page_rg.setTag(null);
                            nvr_child_vp.setTag(null);
                        }
                        initNvrList();
                    } else {
                        ToastUtils.showShort(getActivity(), getString(R.string.del_failure));
                    }
                    break;
                // Same as 994 for security scenes, matching favourites with tab type 1.
                case 1994:
                    if ((Boolean) msg.obj) {
                        ToastUtils.showShort(getActivity(), getString(R.string.del_success));
                        delSecurityScenarioIndex = msg.arg1;
                        for (int i = 0; i < mSceneListSecurity.size(); i++) {
                            if (delSecurityScenarioIndex == mSceneListSecurity.get(i).getbIndex()) {
                                mSceneListSecurity.remove(i);
                                delSecurityScenarioIndex = -1;
                            }
                        }
                        for (int i = 0; i < HomeP2PFragment.mAllISceneTabInfoList.size(); i++) {
                            if (msg.arg1 == HomeP2PFragment.mAllISceneTabInfoList.get(i).getbIndex() && HomeP2PFragment.mAllISceneTabInfoList.get(i).bTabType == 1) {
                                HomeP2PFragment.mAllISceneTabInfoList.remove(i);
                                delSecurityScenarioIndex = -1;
                            }
                        }

                        if (nvr_page_rg != null) {
                            nvr_page_rg.setTag(null);
                            nvr_child_vp.setTag(null);
                        }
                        initNvrList();
                    } else {
                        ToastUtils.showShort(getActivity(), getString(R.string.del_failure));
                    }
                    break;
                // Posted CalvaNixApplication.timeoutMillis after a rename is sent; it only warns
                // when no reply has cleared isCommiting in the meantime.
                case 1112:
                    if (isCommiting)
                        ToastUtils.showLong(getActivity(), getString(R.string.commit_timeout));
                    isCommiting = false;
                    break;
                // The gateway switched to scene mode msg.obj. Every scene of the current type is
                // first deselected, so toggling the match always leaves it selected, e.g. mode 3
                // marks only the scene with bIndex 3.
                case 997:
                    int mode2 = (Integer) msg.obj;
                    if (isLifeScenario) {
                        for (SceneTabInfo tab : mSceneListLife) {
                            tab.isSelect = false;
                        }
                        for (int i = 0; i < mSceneListLife.size(); i++) {
                            if (mSceneListLife.get(i).getbIndex() == mode2) {
                                mSceneListLife.get(i).isSelect = mSceneListLife.get(i).isSelect == true ? false : true;
                                LogHelper.i("ttt", "mLifeScenarionAdapter--------");
                                if (mViewPageAdapter != null) {
                                    mViewPageAdapter.notifyDataSetChanged();
                                }
                                break;
                            }
                        }
                    } else {
                        for (SceneTabInfo tab : mSceneListSecurity) {
                            tab.isSelect = false;
                        }
                        for (int i = 0; i < mSceneListSecurity.size(); i++) {
                            if (mSceneListSecurity.get(i).getbIndex() == mode2) {
                                mSceneListSecurity.get(i).isSelect = mSceneListSecurity.get(i).isSelect == true ? false : true;
                                LogHelper.i("ttt", "mLifeScenarionAdapter--------==");
                                if (mViewPageAdapter != null) {
                                    mViewPageAdapter.notifyDataSetChanged();
                                }
                                break;
                            }
                        }
                    }
                    break;
                // The password check failed.
                case 1111:
                    ToastUtils.showShort(getActivity(),
                            R.string.login_pwd_error);
                    break;
            }
        }

        ;

    };
    /**
     * 删除的生活场景/安防场景的index
     */
    private int delLifeScenarioIndex, delSecurityScenarioIndex;

    /**
     * The data load is skipped when no gateway is selected, because every later command uses that
     * gateway's UID.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.scenario_control_fragment, null);
        initView(view);
        if (HomeP2PFragment.currentGatewayInfo != null) {
            initData();
        }
        return view;
    }

    /**
     * Returns the default display's width in pixels through the deprecated Display.getWidth; used
     * to size the edit dialog.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }

    /**
     * Height counterpart of getScreenWidth, also used for the edit dialog size.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getHeight();
    }

    /**
     * Points six DataCenterManager handler slots at datahandler so its data messages reach this
     * fragment, rebuilds the icon lists and loads the cached life scenes. Only the life list is
     * read here; security scenes arrive through message 110.
     */
    private void initData() {
        DataCenterManager.getInstance().chainhandler = datahandler;
        DataCenterManager.getInstance().timehandler = datahandler;
        DataCenterManager.getInstance().devicehandler = datahandler;
        DataCenterManager.getInstance().scenehandler = datahandler;
        DataCenterManager.getInstance().irkeyhandler = datahandler;
        DataCenterManager.getInstance().presethandler = datahandler;
        // Clearing first keeps repeated view creation from appending the icons twice.
        mLifeImgList.clear();
        mScurityImgList.clear();
        mLifeImgList.add(R.drawable.selector_edit_scenario_img15);
        mLifeImgList.add(R.drawable.selector_edit_scenario_img10);
        mLifeImgList.add(R.drawable.selector_edit_scenario_img18);
        mLifeImgList.add(R.drawable.selector_edit_scenario_img5);
        mLifeImgList.add(R.drawable.selector_edit_scenario_img20);
        mLifeImgList.add(R.drawable.selector_edit_scenario_img21);
        mLifeImgList.add(R.drawable.selector_edit_scenario_img4);

        mScurityImgList.add(R.drawable.selector_edit_scenario_img22);
        mScurityImgList.add(R.drawable.selector_edit_scenario_img23);
        mScurityImgList.add(R.drawable.selector_edit_scenario_img14);
        mScurityImgList.add(R.drawable.selector_edit_scenario_img26);
        mScurityImgList.add(R.drawable.selector_edit_scenario_img13);
        mScurityImgList.add(R.drawable.selector_edit_scenario_img12);
        mScurityImgList.add(R.drawable.selector_edit_scenario_img6);
        mScurityImgList.add(R.drawable.selector_edit_scenario_img24);
        mScurityImgList.add(R.drawable.selector_edit_scenario_img2);
        mScurityImgList.add(R.drawable.selector_edit_scenario_img25);
        // Returns null when DataCenterManager has no life scene list yet; the local list is then
        // left as it was.
        List<SceneTabInfo> list = DataCenterManager.getInstance().getmSceneListLifebyHander();
        if (list != null) {
            mSceneListLife.clear();

            for (int i = 0; i < list.size(); i++) {
                mSceneListLife.add(list.get(i));
            }
            // A scene counts as a favourite when an entry with the same tab type and index exists
            // in HomeP2PFragment's list.
            for (SceneTabInfo obj : mSceneListLife) {

                obj.isCollected = false;
                for (int i = 0; i < HomeP2PFragment.mAllISceneTabInfoList.size(); i++) {
                    SceneTabInfo mSceneTabInfo2 = HomeP2PFragment.mAllISceneTabInfoList.get(i);
                    if (obj.bTabType == mSceneTabInfo2.bTabType &&
                            obj.bIndex == mSceneTabInfo2.bIndex) {
                        obj.isCollected = true;
                    }
                }

                // Selection only comes from a later mode change reply (997), so every scene starts
                // deselected.
                obj.isSelect = false;
            }
            // Adds the all-on and all-off pseudo scenes when the gateway returned no life scenes.
            checkLifeScenarioSize();
            isGetLifeScenarioSuccess = true;
        }
        if (isGetLifeScenarioSuccess)
            initNvrList();

    }
    /**
     * Empties the life list; the message 110 handler calls it right after its own clear.
     */
    public void initAlldefaultLifeScene() {
        mSceneListLife.clear();

    }

    public void initAlldefaultSecurityScene() {
        mSceneListSecurity.clear();

    }

    /**
     * 场景添加、编辑、删除、还有场景切换后回调函数
     */
    private void setCallBack() {
        // Installs this fragment's listener on the callback manager and maps each reply to a
        // mHandler message. onResume calls it, so replies reach this fragment while it is shown.
        mSceneTableCallBack.setCallback(new MultiStateListener() {
            @Override
            public void onReady(boolean arg0) {
                android.os.Message msg = new android.os.Message();
                msg.obj = arg0;
                msg.what = 991;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onProgress(boolean success, int index) {

            }

            @Override
            public void onModeChanged(int mode, boolean success) {
                android.os.Message msg = new android.os.Message();
                if (success) {
                    msg.what = 997;
                    msg.obj = mode;
                } else
                    msg.what = 998;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailed(boolean success, int index) {
                if (isLifeScenario) {
                    android.os.Message msg = new android.os.Message();
                    msg.obj = success;
                    msg.arg1 = index;
                    msg.what = 994;
                    // Only the life branch drops the DataCenterManager map entry for the index
                    // before posting.
                    DataCenterManager.getInstance().delMapListItemTarget(index);
                    mHandler.sendMessage(msg);
                } else {
                    android.os.Message msg = new android.os.Message();
                    msg.obj = success;
                    msg.arg1 = index;
                    msg.what = 1994;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 监听安防场景密码设置
     */
    public void setScurityPassWordCallback() {
        // 设置密码回调监听
        LoginDeviceDispatcher.getInstance().setCallback(new StatusListener() {
            @Override
            public void onStatusDetail(int code, String uid, boolean isAdmin, int result) {

            }

            // On success the password dialog is closed and 990 switches the context to security
            // scenes; on failure 1111 shows an error toast.
            @Override
            public void onStatus(boolean success) {
                if (success) {
                    isCheckPwdSuccess = true;
                    if (mAlertDialog != null) {
                        mAlertDialog.dismiss();
                    }
                    mHandler.sendEmptyMessage(990);
                } else {
                    isCheckPwdSuccess = false;
                    mHandler.sendEmptyMessage(1111);
                }
            }
        });
    }

    /**
     * Binds the main pager views; the edit dialog views are bound separately in
     * showEditScenarioDialog.
     */
    private void initView(View view) {
        content_fragment_ll = (LinearLayout) view.findViewById(R.id.scenario_fragment_ll);
        nvr_child_vp = (SteViewPage) view.findViewById(R.id.nvr_child_vp);
        nvr_page_rg = (RadioGroup) view.findViewById(R.id.nvr_page_rg);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Hands the fragment to MainP2PActivity.switchContent; does nothing when detached or hosted by
     * any other activity.
     */
    private void switchFragment(Fragment fragment) {
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof MainP2PActivity) {
            MainP2PActivity fca = (MainP2PActivity) getActivity();
            fca.switchContent(fragment);
        }
    }

    /**
     * 编辑dialog
     */
    public void showEditScenarioDialog() {
        // Requires mCurrentSceneTabInfo to be set, since the dialog starts from its name and
        // writes the edits back into it.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.Theme_Transparent).create();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.ptwop_dialog_edit_scenario, null);
        dialog.setCanceledOnTouchOutside(true);
        TextView close_tv = (TextView) view.findViewById(R.id.edite_close_tv);
        TextView comfirm_tv = (TextView) view.findViewById(R.id.edite_comfirm_tv);
        edite_name_tv = (EditText) view.findViewById(R.id.edite_name_tv);
        edite_name_tv.setText(mCurrentSceneTabInfo.getName());
        mEditecontent_fragment_ll = (LinearLayout) view.findViewById(R.id.content_fragment_ll);
        mEdite_nvr_child_vp = (SteViewPage) view.findViewById(R.id.nvr_child_vp);
        mEdite_nvr_page_rg = (RadioGroup) view.findViewById(R.id.nvr_page_rg);
        close_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        comfirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is trimmed before every check, so a name of only spaces counts as
                // empty.
                String name = edite_name_tv.getText().toString().trim();
                if (StringUtils.isEmpty(name)) {
                    ToastUtils.showShort(getActivity(), R.string.configuration_info);
                    return;
                }
                if (name.length() == 0) {
                    getHelper().showMessage(R.string.tips_camera_name);
                    return;
                }
                // The limit is in bytes of the default charset, which is UTF-8 on Android, so 11
                // Chinese characters (33 bytes) are rejected while 32 ASCII letters pass.
                int len = name.getBytes().length;
                if (len > 32) {
                    ToastUtils.showShort(getActivity(), R.string.confirm_tip);
                    return;
                }
                if (isCommiting) {
                    ToastUtils.showShort(getActivity(), R.string.confirm_tip1);
                    return;
                }
                // Flag and timeout are set before sending, so the 1112 message can report a reply
                // that never came.
                isCommiting = true;
                mHandler.sendEmptyMessageDelayed(1112, CalvaNixApplication.timeoutMillis);
                // The name is written into the shared scene object at once, so the grid shows it
                // even before the gateway confirms; the picked icon was already stored by the icon
                // adapter.
                mCurrentSceneTabInfo.setcName(name);
                edite_name_tv.setText(name);
                // Life and security scenes are renamed through different ChannelManagement calls,
                // chosen by isLifeScenario.
                if (isLifeScenario) {
                    mChannelManagement.editLifeSceneTable(HomeP2PFragment.currentGatewayInfo.UID, mCurrentSceneTabInfo);
                } else {
                    mChannelManagement.editSecuritySceneTable(HomeP2PFragment.currentGatewayInfo.UID, mCurrentSceneTabInfo);
                }
                dialog.dismiss();
            }
        });
        // Cleared tags force initPageEditList to build new icon pages for this dialog's fresh
        // views.
        mEdite_nvr_page_rg.setTag(null);
        mEdite_nvr_child_vp.setTag(null);
        initEditeScenarioList();
        dialog.setView(view);
        dialog.show();

        // The window is set after show(); on a 1920 by 1200 screen it becomes 960 wide and 1200 -
        // 300 = 900 high.
        int windowHeight = getScreenHeight(getActivity());
        int windowWidth = getScreenWidth(getActivity());
        dialog.getWindow().setLayout(windowWidth / 2, windowHeight - windowHeight / 4);

    }

    /**
     * 初始化编辑界面
     */
    public void initEditeScenarioList() {
        // Works out the number of icon pages as ceil(size / 15); the 7 life or 10 security icons
        // each fit on one page, and an empty list gives zero pages.
        int pageSum = 0;
        if (isLifeScenario) {
            pageSum = mLifeImgList.size() == 0 ?
                    0 : (mLifeImgList.size() % 15 == 0 ? mLifeImgList.size() / 15 : mLifeImgList.size() / 15 + 1);
        } else {
            pageSum = mScurityImgList.size() == 0 ?
                    0 : (mScurityImgList.size() % 15 == 0 ? mScurityImgList.size() / 15 : mScurityImgList.size() / 15 + 1);
        }

        // Setting the same params again requests a layout pass, so the global layout listener
        // below fires once the container is measured.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mEditecontent_fragment_ll.getLayoutParams();
        mEditecontent_fragment_ll.setLayoutParams(layoutParams);
        final int page = pageSum;
        mEditecontent_fragment_ll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the page build run once per request.
                mEditecontent_fragment_ll.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // nvrListTotalHeight is shared with the main pager, so once either container has
                // been measured its height is reused here.
                if (nvrListTotalHeight == 0) {
                    initPageEditList(mEditecontent_fragment_ll.getHeight(), page);
                } else {
                    initPageEditList(nvrListTotalHeight, page);
                }
            }
        });
    }

    /**
     * 编辑场景
     */
    private void initPageEditList(int height, int pageSum) {
        // Builds one five-column GridView of icons per page plus one non-clickable RadioButton per
        // page as indicator, reusing the page list and adapter stored in the tags when present.
        int nvrListTotalHighe;
        if (nvrListTotalHeight == 0) {
            nvrListTotalHighe = nvrListTotalHeight = height;

        } else {
            nvrListTotalHighe = nvrListTotalHeight;
        }
        if (mEdite_nvr_page_rg.getTag() == null) {
            List<View> list = new ArrayList<View>();
            mEdite_nvr_page_rg.removeAllViews();
            mEdite_nvr_child_vp.setRowNum(5);
            for (int i = 0; i < pageSum; i++) {
                GridView fixGridView = (GridView) LayoutInflater.from(getActivity()).inflate(R.layout.item_edit_gridview, null);
                fixGridView.setNumColumns(5);
                // The height passed is half of what remains after the indicator, e.g. (600 - 40) /
                // 2 = 280; icon cells themselves are fixed at 84 pixels in getView.
                fixGridView.setAdapter(new MyEditScenarioImgAdapter(i, getActivity(), pageSum, (nvrListTotalHighe - mEdite_nvr_page_rg.getLayoutParams().height) / 2, lifeListent, SecurityListener));
                list.add(fixGridView);
                RadioButton rb = new RadioButton(getActivity());
                rb.setButtonDrawable(R.drawable.home_rb_selector);
                rb.setClickable(false);
                rb.setGravity(Gravity.CENTER);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 8, 0);
                params.weight = 1;
                mEdite_nvr_page_rg.addView(rb, params);
            }
            mEdite_nvr_page_rg.setTag(list);

        }
        mViewEditPageAdapter = (PageAdapter) mEdite_nvr_child_vp.getTag();
        if (mViewEditPageAdapter == null) {
            mViewEditPageAdapter = new PageAdapter(
                    (List<View>) mEdite_nvr_page_rg.getTag());
            mEdite_nvr_child_vp.setTag(mViewEditPageAdapter);
        }
        mEdite_nvr_child_vp.setAdapter(mViewEditPageAdapter);
        // ViewGroup.getChildAt returns null for an index out of range, including -1 when there are
        // no pages, so the null check skips selecting a page.
        if (currentPage >= nvr_page_rg.getChildCount()) {
            currentPage = nvr_page_rg.getChildCount() - 1;
        }
        if ((RadioButton) mEdite_nvr_page_rg.getChildAt(currentPage) != null) {
            ((RadioButton) mEdite_nvr_page_rg.getChildAt(currentPage))
                    .setChecked(true);
            mEdite_nvr_child_vp.setCurrentItem(currentPage);

        }
        // Keeps the indicator in step with swipes; notifyDataSetChanged makes PageAdapter
        // re-create the visible pages so selection state redraws.
        mEdite_nvr_child_vp
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        ((RadioButton) mEdite_nvr_page_rg.getChildAt(position)).setChecked(true);
                        mEditcurrentPage = position;
                        if (mViewEditPageAdapter != null)
                            mViewEditPageAdapter.notifyDataSetChanged();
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
     * Clears the life, scene and security handler slots so DataCenterManager stops posting to this
     * fragment while it is paused.
     */
    @Override
    public void onPause() {
        LogHelper.i("huhuhu", "SecanrioP2PFragment==========onPause");
        b.a();
        DataCenterManager.getInstance().lifehandler = null;
        DataCenterManager.getInstance().scenehandler = null;
        DataCenterManager.getInstance().securityhandler = null;
        super.onPause();
    }

    /**
     * Re-registers the scene callback and the three handler slots cleared in onPause, then asks
     * the gateway for change info when one is selected.
     */
    @Override
    public void onResume() {
        LogHelper.i("huhuhu", "SecanrioP2PFragment==========onResume");
        b.a(getActivity(), false);
        setCallBack();
        DataCenterManager.getInstance().lifehandler = datahandler;
        DataCenterManager.getInstance().scenehandler = datahandler;
        DataCenterManager.getInstance().securityhandler = datahandler;
        if (null != HomeP2PFragment.currentGatewayInfo) {
            ChannelManagement.getInstance().getGateWayDataChangeInfo(HomeP2PFragment.currentGatewayInfo.UID);
        }
        super.onResume();
    }

    /**
     * Zero means not yet measured; the first measured container height is kept for the life of the
     * fragment and sizes the rows of both pagers.
     */
    private int nvrListTotalHeight = 0;

    /**
     * Nothing is built when both lists are empty. Pages hold eight scenes, so 2 life plus 9
     * security scenes give 11 and ceil(11 / 8) = 2 pages, the second holding 3.
     */
    private void initNvrList() {
        if (mSceneListLife.size() == 0 && mSceneListSecurity.size() == 0)
            return;
        int pageCount = (mSceneListLife.size() + mSceneListSecurity.size()) % 8 == 0 ?
                (mSceneListLife.size() + mSceneListSecurity.size()) / 8 : (mSceneListLife.size() + mSceneListSecurity.size()) / 8 + 1;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) content_fragment_ll.getLayoutParams();
        content_fragment_ll.setLayoutParams(layoutParams);
        final int page = pageCount;
        // The build waits for layout because it needs the container height; the getActivity checks
        // guard against the fragment being detached by then.
        content_fragment_ll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                content_fragment_ll.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (nvrListTotalHeight == 0) {
                    if (getActivity() != null)
                        initPageList(content_fragment_ll.getHeight(), page);
                } else {
                    if (getActivity() != null)
                        initPageList(nvrListTotalHeight, page);
                }
            }
        });

    }


    /**
     * 初始化总场景分页
     */
    private void initPageList(int height, final int pageSum) {
        // Pages are four columns by two rows, matching the eight items per page that
        // AllScenarioAdapter counts.
        int nvrListTotalHighe;
        if (nvrListTotalHeight == 0) {
            nvrListTotalHighe = nvrListTotalHeight = height;
        } else {
            nvrListTotalHighe = nvrListTotalHeight;
        }
        if (nvr_page_rg.getTag() == null) {
            List<View> list = new ArrayList<View>();
            nvr_page_rg.removeAllViews();
            nvr_child_vp.setRowNum(4);
            for (int i = 0; i < pageSum; i++) {
                // A detached fragment builds no pages, leaving the page list shorter than pageSum.
                if (getActivity() == null) continue;
                GridView fixGridView = (GridView) LayoutInflater.from(getActivity()).inflate(R.layout.item_scenario_gridview, null);
                // A transparent ColorDrawable as selector removes the grid's press highlight.
                fixGridView.setSelector(new ColorDrawable(0));
                fixGridView.setNumColumns(4);
                // Row height is half of the height left after the indicator, minus 20 pixels, e.g.
                // (600 - 40) / 2 - 20 = 260.
                fixGridView.setAdapter(new AllScenarioAdapter(i, getActivity(), pageSum, (nvrListTotalHighe - nvr_page_rg.getLayoutParams().height) / 2 - 20, lifeListent, SecurityListener));
                fixGridView.setBackgroundColor(getResources().getColor(R.color.gv_background_color));
                list.add(fixGridView);
                RadioButton rb = new RadioButton(getActivity());
                rb.setButtonDrawable(R.drawable.home_rb_selector);
                rb.setClickable(false);
                rb.setGravity(Gravity.CENTER);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 8, 0);
                params.weight = 1;
                nvr_page_rg.addView(rb, params);
            }
            nvr_page_rg.setTag(list);
        }
        // Cases 994, 1994 and 110 clear both tags before calling initNvrList, so after a data
        // change a new adapter is built over the new pages.
        mViewPageAdapter = (PageAdapter) nvr_child_vp.getTag();
        if (mViewPageAdapter == null) {
            mViewPageAdapter = new PageAdapter(
                    (List<View>) nvr_page_rg.getTag());
            nvr_child_vp.setTag(mViewPageAdapter);
        }
        nvr_child_vp.setAdapter(mViewPageAdapter);
        // Keeps the remembered page in range after pages disappear, e.g. page 2 with only 2 pages
        // left becomes page 1.
        if (currentPage >= nvr_page_rg.getChildCount()) {
            currentPage = nvr_page_rg.getChildCount() - 1;
        }
        if ((RadioButton) nvr_page_rg.getChildAt(currentPage) != null) {
            ((RadioButton) nvr_page_rg.getChildAt(currentPage)).setChecked(true);
            nvr_child_vp.setCurrentItem(currentPage);

        }
        // Records the page the user swiped to in currentPage, so the next rebuild reopens it.
        nvr_child_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) nvr_page_rg.getChildAt(position)).setChecked(true);
                currentPage = position;
                if (mViewPageAdapter != null)
                    mViewPageAdapter.notifyDataSetChanged();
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
     * ViewPager adapter over views that were built in advance; each page view is also the key
     * object ViewPager tracks.
     */
    private class PageAdapter extends PagerAdapter {
        List<View> pages;

        public PageAdapter(List<View> list) {
            this.pages = list;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        /**
         * notifyDataSetChanged sets this to the page count, and each following getItemPosition
         * call returns POSITION_NONE and counts down. ViewPager then destroys and re-instantiates
         * every current page, after which the default POSITION_UNCHANGED applies again.
         */
        private int pendingNotifyCount = 0;

        @Override
        public int getItemPosition(Object object) {
            if (pendingNotifyCount > 0) {
                pendingNotifyCount--;
                return POSITION_NONE;
            } else {
                return super.getItemPosition(object);
            }
        }

        @Override
        public void notifyDataSetChanged() {
            pendingNotifyCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Keys are the page views themselves, so identity comparison is enough.
            return arg0 == arg1;
        }

        /**
         * Adds the prebuilt view, which must not already have a parent when ViewPager asks for it.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view only when the position lies inside the page list.
            if (position <= pages.size() - 1)
                container.removeView(pages.get(position));
        }
    }

    /**
     * Life scene actions. A switch sends index -2 as all off and -1 as all on, matching the pseudo
     * scenes from checkLifeScenarioSize; any other index calls that scene. Nothing is sent while
     * isEditing_g is true.
     */
    private LifeScenarioCtlListent lifeListent = new LifeScenarioCtlListent() {
        @Override
        public void switchLifeScenario(int index) {
            LogHelper.i("test", "switchLifeScenario=======");
            isLifeScenario = true;
            if (isEditing_g == false) {
                if (index == -2)//全关
                    mChannelManagement.callLifeSceneTable_AllOff(HomeP2PFragment.currentGatewayInfo.UID);
                else if (index == -1)
                    mChannelManagement.callLifeSceneTable_AllOn(HomeP2PFragment.currentGatewayInfo.UID);
                else
                    mChannelManagement.callSceneTable(HomeP2PFragment.currentGatewayInfo.UID, index);
                // The previous progress dialog is closed before a new one replaces the reference.
                if (loadingBar != null && loadingBar.isShowing()) {
                    loadingBar.dismiss();
                }
                loadingBar = new MyProgressBar(getActivity());
                loadingBar.show();
                // Closes the progress dialog after 2000 ms unless the activity is gone or
                // finishing.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingBar != null && loadingBar.isShowing() && !(getActivity() == null) && !getActivity().isFinishing()) {
                            loadingBar.dismiss();
                        }
                    }
                }, 2000);
            }

        }

        @Override
        public void jumpToAddScenario() {
            isLifeScenario = true;
            if (!HomeP2PFragment.currentGatewayInfo.isAdmin) {
                ToastUtils.showShort(getActivity(), R.string.no_manager_tip);
                return;
            }
        }

        @Override
        public void editLifeScenario(SceneTabInfo tab) {
            isLifeScenario = true;
            mCurrentSceneTabInfo = tab;
            if (tab.getbIndex() == 253 || tab.getbIndex() == 254) {

            } else {
                showEditScenarioDialog();
            }

        }

        @Override
        public void delLifeScenario(int index) {
            // The gateway deletes the scene; its answer (onFailed) drops the map entry for this
            // index and posts 994, which removes the scene from the local lists.
            delLifeScenarioIndex = index;
            // Setting the type before the request makes the delete reply take the 994 branch.
            isLifeScenario = true;
            mChannelManagement.delSceneTableByIndex(HomeP2PFragment.currentGatewayInfo.UID, delLifeScenarioIndex);
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * Scene actions passed to the adapters; one instance serves life scenes and one security
     * scenes, each turning an index into the matching gateway call.
     */
    public static interface LifeScenarioCtlListent {
        void switchLifeScenario(int index);

        void jumpToAddScenario();

        void editLifeScenario(SceneTabInfo tab);

        void delLifeScenario(int index);
    }

    /**
     * Icon picker page for the edit dialog: 15 icons per page, taken from the life or security
     * icon list according to isLifeScenario.
     */
    public class MyEditScenarioImgAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int page, pageSum;
        private List<SceneTabInfo> mAllSceneList = new ArrayList<SceneTabInfo>();
        private int viewHeight;
        LifeScenarioCtlListent mLifeListent, mScurityListent;

        public MyEditScenarioImgAdapter(int page, Context context, int pageSum, int viewHeight, LifeScenarioCtlListent mLifeListent, LifeScenarioCtlListent mScurityListent) {
            this.mLifeListent = mLifeListent;
            this.mScurityListent = mScurityListent;
            this.page = page;
            this.pageSum = pageSum;
            inflater = LayoutInflater.from(context);
            this.viewHeight = viewHeight;
        }

        @Override
        public int getCount() {
            // A page before the last holds 15 icons and the last holds the rest: with 20 icons and
            // 2 pages, 20 / 15 = 1 so page 1 gets 20 - 15 = 5 and page 0 keeps 15. Page -1 shows
            // the whole list.
            int count = 15;
            if (page != -1) {
                if (isLifeScenario) {
                    if (mLifeImgList.size() / 15 == page) {
                        count = mLifeImgList.size() - (pageSum - 1) * 15;
                    }

                } else {
                    if (mScurityImgList.size() / 15 == page) {
                        count = mScurityImgList.size() - (pageSum - 1) * 15;
                    }
                }
            } else {
                count = isLifeScenario == true ? mLifeImgList.size() : mScurityImgList.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Icons are addressed by flat index page * 15 + position in the list that
            // isLifeScenario selects at call time.
            return isLifeScenario == true ? mLifeImgList.get(page * 15 + position) : mScurityImgList.get(page * 15 + position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ImageHolder {
            ImageView image;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageHolder imageHolder = null;
            if (convertView == null) {
                imageHolder = new ImageHolder();
                convertView = inflater.inflate(R.layout.item_edit_scenario, null);
                // Icon cells are fixed at 84 by 84 pixels whatever row height was passed in.
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
                if (params == null) {
                    params = new AbsListView.LayoutParams(
                            84, 84);
                    convertView.setLayoutParams(params);
                } else {
                    params.height = 84;
                    params.width = 84;
                }
                convertView.setLayoutParams(params);
                imageHolder.image = (ImageView) convertView.findViewById(R.id.edit_img_img);
                convertView.setTag(imageHolder);
            } else {
                imageHolder = (ImageHolder) convertView.getTag();
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
                if (params == null) {
                    params = new AbsListView.LayoutParams(
                            84, 84);
                    convertView.setLayoutParams(params);
                } else {
                    params.height = 84;
                    params.width = 84;
                }
                convertView.setLayoutParams(params);
            }
            final int imageId = (Integer) getItem(position);
            imageHolder.image.setImageResource(imageId);
            // The selected look follows checkImgId, the drawable last picked.
            if (checkImgId == imageId) {
                imageHolder.image.setSelected(true);
            } else {
                imageHolder.image.setSelected(false);
            }
            imageHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flat index is stored as pictureIndex, the same index AllScenarioAdapter
                    // maps back to a drawable, e.g. page 0, position 3 in life gives 3, shown as
                    // img5. Redrawing moves the selection mark.
                    mCurrentSceneTabInfo.setPictureIndex(position + page * 15);
                    checkImgId = imageId;
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * Drawable id of the icon last picked in the edit dialog; the value stays set across dialogs.
     */
    private int checkImgId;
    /**
     * Security scene actions, mirroring lifeListent with -4 as all off and -3 as all on, and
     * setting isLifeScenario false so replies and edits go to security scenes.
     */
    private LifeScenarioCtlListent SecurityListener = new LifeScenarioCtlListent() {
        @Override
        public void switchLifeScenario(int index) {
            isLifeScenario = false;
            if (isEditing_g == false) {
                if (index == -4) //全关
                    mChannelManagement.callSecuritySceneTable_AllOff(HomeP2PFragment.currentGatewayInfo.UID);
                else if (index == -3)
                    mChannelManagement.callSecuritySceneTable_AllOn(HomeP2PFragment.currentGatewayInfo.UID);
                else
                    mChannelManagement.callSceneTable(HomeP2PFragment.currentGatewayInfo.UID, index);
                // The progress dialog closes itself after 2000 ms.
                loadingBar = new MyProgressBar(getActivity());
                loadingBar.show();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingBar != null && loadingBar.isShowing()) {
                            loadingBar.dismiss();
                        }
                    }
                }, 2000);
            }

        }

        @Override
        public void jumpToAddScenario() {
            isLifeScenario = false;
            if (!HomeP2PFragment.currentGatewayInfo.isAdmin) {
                ToastUtils.showShort(getActivity(), R.string.no_manager_tip);
                return;
            }
        }

        @Override
        public void editLifeScenario(SceneTabInfo tab) {
            isLifeScenario = false;
            mCurrentSceneTabInfo = tab;
            // Scenes with index 253 or 254 open no edit dialog.
            if (tab.getbIndex() == 253 || tab.getbIndex() == 254) {
            } else {
                showEditScenarioDialog();
            }
        }

        @Override
        public void delLifeScenario(int index) {
            // Setting the type before the request makes the delete reply take the 1994 branch.
            isLifeScenario = false;
            // The gateway deletes the scene; its answer (onFailed) posts 1994, which removes the
            // scene from the local lists.
            delSecurityScenarioIndex = index;
            mChannelManagement.delSceneTableByIndex(HomeP2PFragment.currentGatewayInfo.UID, delSecurityScenarioIndex);
        }
    };

    /**
     * While true, both listeners ignore switch taps and send nothing.
     */
    boolean isEditing_g = false;

    /**
     * Receives DataCenterManager messages from every slot it is registered in; only code 110 is
     * handled, and it reloads both scene lists before rebuilding the pages.
     */
    Handler datahandler = new Handler() {
        public void handleMessage(android.os.Message msg2) {
            switch (msg2.what) {

                case 110:
                    // A null list leaves the current life scenes in place.
                    List<SceneTabInfo> tmpListLife = DataCenterManager.getInstance().getmSceneListLifebyHander();
                    if (null != tmpListLife) {
                        mSceneListLife.clear();
                        
                        initAlldefaultLifeScene();
                        
                        for (int r = 0; r < tmpListLife.size(); r++) {
                            // Selection is reset, and favourite marks are recomputed against
                            // HomeP2PFragment's list; the loop stops at the first match.
                            tmpListLife.get(r).isSelect = false;
                            tmpListLife.get(r).isCollected = false;

                            for (int i = 0; i < HomeP2PFragment.mAllISceneTabInfoList.size(); i++) {
                                SceneTabInfo mSceneTabInfo2 = HomeP2PFragment.mAllISceneTabInfoList.get(i);
                                if (tmpListLife.get(r).bTabType == mSceneTabInfo2.bTabType &&
                                        tmpListLife.get(r).bIndex == mSceneTabInfo2.bIndex) {
                                    tmpListLife.get(r).isCollected = true;
                                    break;
                                }
                            }

                            mSceneListLife.add(tmpListLife.get(r));
                        }
                        
                        
                        
                        // Fills in the all-on and all-off pseudo scenes when the gateway sent no
                        // life scenes; the security list gets no such defaults.
                        checkLifeScenarioSize();
                        
                        // Each 110 message appends both refreshed lists here.
                        mAllScenarioList.addAll(mSceneListLife);
                        LogHelper.i("vn", mSceneListLife.size() + "===============");
                        
                        isGetLifeScenarioSuccess = true;
                        LogHelper.tipOutPut(getClass().getSimpleName(), "fill mSceneListLife  size =" + mSceneListLife.size());
                    }
                    
                    
                    // Same copy for security scenes; a null list leaves them unchanged.
                    List<SceneTabInfo> tmpListSecurity = DataCenterManager.getInstance().getmSceneListSecuritybyHander();
                    if(null != tmpListSecurity){
                        mSceneListSecurity.clear();
                        
                        initAlldefaultSecurityScene();
                        
                        for (int r = 0; r < tmpListSecurity.size(); r++) {
                            tmpListSecurity.get(r).isSelect = false;
                            tmpListSecurity.get(r).isCollected = false;

                            for (int i = 0; i < HomeP2PFragment.mAllISceneTabInfoList.size(); i++) {
                                SceneTabInfo mSceneTabInfo2 = HomeP2PFragment.mAllISceneTabInfoList.get(i);
                                if (tmpListSecurity.get(r).bTabType == mSceneTabInfo2.bTabType &&
                                        tmpListSecurity.get(r).bIndex == mSceneTabInfo2.bIndex) {
                                    tmpListSecurity.get(r).isCollected = true;
                                    break;
                                }
                            }
                            
                            mSceneListSecurity.add(tmpListSecurity.get(r));
                        }

                        
                        mAllScenarioList.addAll(mSceneListSecurity);
                        
                        isGetSecurityScenarioSuccess = true;
                        LogHelper.tipOutPut(getClass().getSimpleName(), "fill mSceneListSecurity  size =" + mSceneListSecurity.size());
                    }
                    
                    // Cleared tags make initPageList build new page views and a new adapter, since
                    // the page count may have changed.
                    if (nvr_page_rg != null) {
                            nvr_page_rg.setTag(null);
                            nvr_child_vp.setTag(null);
                    }
					
					initNvrList();
					
                    break;
            }
        }

    };

    /**
     * Closes any progress dialog, calls HomeP2PFragment's setCallBack so it registers its scene
     * callbacks again after this fragment's own, and writes the favourites list to
     * p2pScenarioDataDir so star changes persist.
     */
    @Override
    public void onStop() {
        super.onStop();
        LogHelper.i("huqian", "ScenarioP2P======onStop");
        if (loadingBar != null && loadingBar.isShowing()) {
            loadingBar.dismiss();
        }
        HomeP2PFragment.getInstance().setCallBack();

        SerializableDataUtil.writeP2PObject(HomeP2PFragment.mAllISceneTabInfoList, CalvaNixApplication.p2pScenarioDataDir);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogHelper.i("huqian", "ScenarioP2P======onDestroyView");
    }

    /**
     * 删除消息对话框
     *
     * @param index
     * @param mListent
     */
    public void showDelDialog(final int index, final LifeScenarioCtlListent mListent) {
        final AlertDialog dialog = new AlertDialog.Builder(
                getActivity(), R.style.Theme_Transparent).create();
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_device_del, null);
        dialog.setCanceledOnTouchOutside(false);
        TextView comfirm_del_device_content = (TextView) view
                .findViewById(R.id.comfirm_del_device_content);
        TextView comfirm_del_device_content2 = (TextView) view
                .findViewById(R.id.comfirm_del_device_content2);
        TextView comfirm_del_device_content3 = (TextView) view
                .findViewById(R.id.comfirm_del_device_content3);
        TextView comfirm_del_device_cancel = (TextView) view
                .findViewById(R.id.comfirm_del_device_cancel);
        TextView comfirm_del_device_comfirm = (TextView) view
                .findViewById(R.id.comfirm_del_device_comfirm);
        comfirm_del_device_content.setVisibility(View.GONE);
        comfirm_del_device_content2.setVisibility(View.GONE);
        comfirm_del_device_content3.setVisibility(View.VISIBLE);
        comfirm_del_device_content3.setText(getActivity().getString(R.string.comfirm_del_device_content7));
        comfirm_del_device_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        comfirm_del_device_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListent != null) {
                    mListent.delLifeScenario(index);
                }
                dialog.dismiss();
            }
        });
        dialog.setView(view);
        dialog.show();
    }


    /**
     * Returns a copy of the bitmap with corners rounded by mRoundPX pixels, or null for a null
     * source. A rounded rectangle is drawn first, then SRC_IN draws the source only where that
     * shape is opaque.
     */
    public Bitmap toRoundCorner(Bitmap mSrcBitmap, int mRoundPX) {
        if (mSrcBitmap == null)
            return null;
        Bitmap output = Bitmap.createBitmap(mSrcBitmap.getWidth(),
                mSrcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, mSrcBitmap.getWidth(), mSrcBitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = mRoundPX;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(mSrcBitmap, rect, rect, paint);
        return output;
    }

    /**
     * When the list is empty, adds the all-open (-1) and all-close (-2) pseudo scenes with tab
     * type 0. Their negative picture index falls outside the 0 to 6 icon mapping, and getView
     * picks their icons by index instead.
     */
    private void checkLifeScenarioSize() {
        if (mSceneListLife.size() <= 0) {
            LogHelper.tipOutPut(getClass().getSimpleName(), "Manual fill data to LifeScenarioList");
            SceneTabInfo info1 = new SceneTabInfo();
            info1.setbIndex(-1);
            info1.setPictureIndex(-1);
            info1.setbTabType(0);
            info1.setcName(CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.all_open).toString());

            SceneTabInfo info2 = new SceneTabInfo();
            info2.setbIndex(-2);
            info2.setPictureIndex(-2);
            info2.setbTabType(0);
            info2.setcName(CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.all_close).toString());

            mSceneListLife.add(info1);
            mSceneListLife.add(info2);
        }
    }






    /**
     * @function 场景界面显示，item适配器
     */
    @SuppressWarnings("deprecation")
    public class AllScenarioAdapter extends BaseAdapter {
        /**
         * Grid adapter for one main page: the life list followed by the security list, cut into
         * pages of eight.
         */
        private LayoutInflater inflater;
        private int page, pageSum;
        private List<SceneTabInfo> mAllSceneList = new ArrayList<SceneTabInfo>();
        private int viewHeight;
        LifeScenarioCtlListent mLifeListent, mScurityListent;

        public AllScenarioAdapter(int page, Context context, int pageSum, int viewHeight, LifeScenarioCtlListent mLifeListent, LifeScenarioCtlListent mScurityListent) {
            this.mLifeListent = mLifeListent;
            this.mScurityListent = mScurityListent;
            this.page = page;
            this.pageSum = pageSum;
            inflater = LayoutInflater.from(context);
            this.viewHeight = viewHeight;
        }

        @Override
        public int getCount() {
            // Pages before the last hold 8; the last holds the remainder, e.g. 11 scenes and 2
            // pages give page 1 11 - 8 = 3. With exactly 16 scenes, 16 / 8 = 2 matches no page, so
            // both pages report 8.
            int count = 8;
            if (page != -1) {
                if ((mSceneListLife.size() + mSceneListSecurity.size()) / 8 == page) {
                    count = mSceneListLife.size() + mSceneListSecurity.size() - (pageSum - 1) * 8;
                } else {
                    count = 8;
                }
            } else {
                count = mSceneListLife.size() + mSceneListSecurity.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // The combined list is rebuilt on every call so it reflects the current lists; an
            // index past its end gives null.
            mAllSceneList.clear();
            mAllSceneList.addAll(mSceneListLife);
            mAllSceneList.addAll(mSceneListSecurity);
            return ((page * 8 + position < mAllSceneList.size()) && mAllSceneList.size() > 0) ? mAllSceneList.get(page * 8 + position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ItemHolder {
            TextView nameTv;
            ImageView editImg, delImg, scenarioImg,likeImg;
            RelativeLayout editRel;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder itemHolder = null;
            if (convertView == null) {
                itemHolder = new ItemHolder();
                convertView = inflater.inflate(R.layout.item_p2p_scenario_control, null);
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
                if (params == null) {
                    params = new AbsListView.LayoutParams(
                            LayoutParams.MATCH_PARENT, viewHeight);
                    convertView.setLayoutParams(params);
                } else {
                    params.height = viewHeight;
                    params.width = LayoutParams.MATCH_PARENT;
                }
                convertView.setLayoutParams(params);
                itemHolder.nameTv = (TextView) convertView.findViewById(R.id.scenario_name_tv);
                itemHolder.editImg = (ImageView) convertView.findViewById(R.id.edite_scenario_img);
                itemHolder.scenarioImg = (ImageView) convertView.findViewById(R.id.scenario_img);
                itemHolder.likeImg = (ImageView) convertView.findViewById(R.id.scenario_like_img);
                itemHolder.delImg = (ImageView) convertView.findViewById(R.id.scenario_del_img);
                itemHolder.editRel = (RelativeLayout) convertView.findViewById(R.id.edite_scenario_rel);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
                if (params == null) {
                    params = new AbsListView.LayoutParams(
                            LayoutParams.MATCH_PARENT, viewHeight);
                    convertView.setLayoutParams(params);
                } else {
                    params.height = viewHeight;
                    params.width = LayoutParams.MATCH_PARENT;
                }
                convertView.setLayoutParams(params);
            }

            // A null item shows the empty placeholder view instead of a scene cell.
            final SceneTabInfo item = (SceneTabInfo) getItem(position);

            final ItemHolder holderRef = itemHolder;
            if (item != null) {
                itemHolder.nameTv.setText(item.getNameByUTF());
                itemHolder.scenarioImg.setSelected(false);
                //加个收藏星星
                if(item.isCollected){
                	itemHolder.likeImg.setImageResource(R.drawable.control_button_like_press);
                }
                else{
                	itemHolder.likeImg.setImageResource(R.drawable.control_button_like);
                }
                // The four all-on and all-off pseudo scenes hide the edit area, so they cannot be
                // edited or deleted from the grid.
                if (item.getbIndex() == DataCenterManager.SCENARIO_ALL_OFF || item.getbIndex() == DataCenterManager.SCENARIO_ALL_ON || item.getbIndex() == DataCenterManager.SECURITY_ALL_ON || item.getbIndex() == DataCenterManager.SECURITY_ALL_OFF) {
                    itemHolder.editRel.setVisibility(View.GONE);
                } else {
                    itemHolder.editRel.setVisibility(View.VISIBLE);
                }
                // Life picture indices 0 to 6 follow mLifeImgList order; the all-off and all-on
                // pseudo scenes then override the icon by their index.
                if (item.getbTabType() == 0) {
                    if (item.getPictureIndex() == 0) {
                        itemHolder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img15);
                    } else if (item.getPictureIndex() == 1) {
                        itemHolder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img10);
                    } else if (item.getPictureIndex() == 2) {
                        itemHolder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img18);
                    } else if (item.getPictureIndex() == 3) {
                        itemHolder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img5);
                    } else if (item.getPictureIndex() == 4) {
                        itemHolder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img20);
                    } else if (item.getPictureIndex() == 5) {
                        itemHolder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img21);
                    } else if (item.getPictureIndex() == 6) {
                        itemHolder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img4);
                    }
                    if (item.getbIndex() == DataCenterManager.SCENARIO_ALL_OFF) {
                        itemHolder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img1);
                    } else if (item.getbIndex() == DataCenterManager.SCENARIO_ALL_ON) {
                        itemHolder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img11);
                    }
                } else if (item.getbTabType() == 1) {
                    // Security picture indices 0 to 9 follow mScurityImgList order, with the same
                    // override for the security all-off and all-on scenes.
                    if (item.getPictureIndex() == 0) {
                        itemHolder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img22);
                    } else if (item.getPictureIndex() == 1) {
                        itemHolder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img23);
                    } else if (item.getPictureIndex() == 2) {
                        itemHolder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img14);
                    } else if (item.getPictureIndex() == 3) {
                        itemHolder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img26);
                    } else if (item.getPictureIndex() == 4) {
                        itemHolder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img13);
                    } else if (item.getPictureIndex() == 5) {
                        itemHolder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img12);
                    } else if (item.getPictureIndex() == 6) {
                        itemHolder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img6);
                    } else if (item.getPictureIndex() == 7) {
                        itemHolder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img24);
                    } else if (item.getPictureIndex() == 8) {
                        itemHolder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img2);
                    } else if (item.getPictureIndex() == 9) {
                        itemHolder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img25);
                    }
                    if (item.getbIndex() == DataCenterManager.SECURITY_ALL_OFF) {
                        itemHolder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img16);
                    } else if (item.getbIndex() == DataCenterManager.SECURITY_ALL_ON) {
                        itemHolder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img3);
                    }
                }
                // Tapping the icon switches to the scene through the listener of its type, using
                // getScenarioIndex as the index.
                if (item.getbTabType() == 0) {
                    final int mSceneEnum = item.getScenarioIndex();
                    itemHolder.scenarioImg.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mLifeListent != null)
                                mLifeListent.switchLifeScenario(mSceneEnum);
                        }
                    });
                } else if (item.getbTabType() == 1) {
                    final int mSceneEnum = item.getScenarioIndex();
                    itemHolder.scenarioImg.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mScurityListent != null)
                                mScurityListent.switchLifeScenario(mSceneEnum);
                        }
                    });
                }
                // Delete goes through showDelDialog with the listener of the scene's type.
                if (item.getbTabType() == 0) {
                    itemHolder.delImg.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final int mSceneEnum = item.getScenarioIndex();
                            showDelDialog(mSceneEnum, mLifeListent);
                        }
                    });
                } else if (item.getbTabType() == 1) {
                    itemHolder.delImg.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final int mSceneEnum = item.getScenarioIndex();
                            showDelDialog(mSceneEnum, mScurityListent);
                        }
                    });
                }
                // Edit opens the rename dialog through the listener of the scene's type, which
                // stores this item as the scene being edited.
                if (item.getbTabType() == 0) {
                    itemHolder.editRel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mLifeListent != null) {
                                mLifeListent.editLifeScenario(item);
                            }
                        }
                    });
                } else if (item.getbTabType() == 1) {
                    itemHolder.editRel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mScurityListent != null) {
                                mScurityListent.editLifeScenario(item);
                            }
                        }
                    });
                }

                /**
                 * 收藏点击事件
                 */
                itemHolder.likeImg.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Removal matches the favourite by tab type and index, since the stored
                        // entry may be a different object; the star icon is updated at once.
                        if (item.isCollected) {
                            ToastUtils.show(getActivity(), getActivity().getString(R.string.remove_collection), Toast.LENGTH_SHORT);
                            //cancel collection
                            for (int i = 0; i < HomeP2PFragment.mAllISceneTabInfoList.size(); i++) {
                                SceneTabInfo mSceneTabInfo2 = HomeP2PFragment.mAllISceneTabInfoList.get(i);
                                if (item.getbTabType() == mSceneTabInfo2.getbTabType()) {

                                    if (item.getbIndex() == mSceneTabInfo2.getbIndex()) {

                                        item.isCollected = false;
                                        holderRef.likeImg.setImageResource(R.drawable.control_button_like);
                                        // Breaking right after the removal stops the loop before
                                        // it reads the shifted list.
                                        HomeP2PFragment.mAllISceneTabInfoList.remove(mSceneTabInfo2);
                                        break;
                                    }

                                }
                            }
                        } else {
                            // Adding stores this same item object in the favourites list, which
                            // onStop writes to storage.
                            item.isCollected = true;
                            if (HomeP2PFragment.mAllISceneTabInfoList != null) {
                                HomeP2PFragment.mAllISceneTabInfoList.add(item);
                                ToastUtils.show(getActivity(), getActivity().getString(R.string.collection_success), Toast.LENGTH_SHORT);
                                holderRef.likeImg.setImageResource(R.drawable.control_button_like_press);
                            }
                        }


                    }
                });

            } else {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, null);
            }
            return convertView;
        }
    }
}
