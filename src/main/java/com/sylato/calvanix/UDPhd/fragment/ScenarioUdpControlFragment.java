/*
 * Shows the gateway's life and security scenes in one paged grid of eight cells per page, where
 * the user can trigger, delete, rename, re-picture and favourite each scene. Scene data comes from
 * DataCenterManager, read once in initData or pushed to datahandler as message 110. It is split
 * into mSceneListLife and mSceneListSecurity and turned into pages by initNvrList and
 * initPageList. User actions go out through ChannelManagement, and their results come back through
 * the SceneTableCallbackManager listener installed by setCallBack, which posts numbered messages
 * to mHandler. The shared flag isLifeScenario, set by whichever listener acted last, decides which
 * table an edit goes to and which delete result code is posted. Favourites live in
 * HomeUdpFragment.mAllISceneTabInfoList and are written out in onStop.
 */
package com.sylato.calvanix.UDPhd.fragment;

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
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.sylato.calvanix.UDPhd.datacenter.SerializableDataUtil;
import com.sylato.calvanix.base.BaseContentFragment;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.LifeScenarionAdapter;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.SteViewPage;

import java.util.ArrayList;
import java.util.List;

/**
 * The lifecycle order matters here. onCreateView binds the views and, when a gateway is selected,
 * loads data. onResume installs the scene-table listener and datahandler and asks the gateway for
 * changes. onPause and onStop release them again.
 */
@SuppressLint("HandlerLeak")
public class ScenarioUdpControlFragment extends BaseContentFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private LinearLayout content_fragment_ll;// 用来获取viewpager的高度
    private LinearLayout life_scenes_ll;
    private LinearLayout security_sence_ll;
    private GridView life_scenes_gv;
    private GridView security_scenario_gv;
    private LinearLayout life_scenario_all_open_ll;
    private LinearLayout life_scenario_all_close_ll;
    private LinearLayout security_sence_all_open_ll;
    private LinearLayout security_sence_all_close_ll;
    private MyProgressBar loadingBar;

    private ImageView menu_device_control_img;
    private ImageView menu_setting_img;

    private ImageView menu_collection_img;
    private ImageView menu_scens_control_img;

    private EditText edite_name_tv;
    private LinearLayout mEditecontent_fragment_ll;// 用来获取viewpager的高度
    private SteViewPage mEdite_nvr_child_vp;
    private RadioGroup mEdite_nvr_page_rg;

    /**
     * Index of the page shown in the edit dialog's picture pager; its page listener updates it on
     * each swipe.
     */
    private int mEditcurrentPage;
    private boolean isEditorLife = false;
    private boolean isEditorSecurity = false;
    /**
     * Drawable ids for life scene pictures. A life scene's pictureIndex is a position in this
     * list, so the order must match the pictureIndex branches in AllScenarioAdapter.getView and
     * the index the picture grid stores on tap.
     */
    private List<Integer> mLifeImgList = new ArrayList<Integer>();
    /**
     * Same role for security scenes, with ten pictures whose order matches the security branches
     * in AllScenarioAdapter.getView.
     */
    private List<Integer> mScurityImgList = new ArrayList<Integer>();
    /**
     * Set once a life list has been copied in; initData builds pages only when it is true, and a
     * successful rename clears it before the list is requested again.
     */
    private boolean isGetLifeScenarioSuccess = false;
    private boolean isGetSecurityScenarioSuccess = false;

    /**
     * Scene the edit dialog works on. editLifeScenario sets it before the dialog opens, confirm
     * renames it, and the picture grid writes a new pictureIndex into it.
     */
    private SceneTabInfo mCurrentSceneTabInfo;

    private boolean isCheckPwdSuccess = false;
    /**
     * Which kind of scene the last user action touched. It picks the edit command, the picture
     * list shown in the edit dialog, the delete result code (994 or 1994) and which list message
     * 997 updates. Message 990 sets it to false.
     */
    private boolean isLifeScenario = true;
    private List<SceneTabInfo> mSceneListLife = new ArrayList<SceneTabInfo>();
    private List<SceneTabInfo> mSceneListSecurity = new ArrayList<SceneTabInfo>();
    private List<SceneTabInfo> mAllScenarioList = new ArrayList<SceneTabInfo>();
    /**
     * Every command this fragment sends through it passes HomeUdpFragment.currentGatewayInfo.UID.
     */
    ChannelManagement mChannelManagement = ChannelManagement.getInstance();

    private int screenHeight;
    private int screenWidth;
    /**
     * Drawable id highlighted in the edit dialog's picture grid; each cell compares its own image
     * id against it when it is bound.
     */
    private int checkImgId;
    private double num;
    /**
     * Neither this flag nor the fields above it are written in the shown code.
     */
    private boolean hasSetUpAllView;

    /**
     * Callback holder that setCallBack fills with this fragment's listener on each onResume.
     */
    SceneTableCallbackManager mSceneTableCallBack = SceneTableCallbackManager.getInstance();
    /**
     * True between sending a rename and receiving its answer (991) or the timeout (1112); while
     * true, a second confirm only shows a tip.
     */
    private boolean isCommiting = false;
    private View alarm_tab2;
    private View env_tab2;

    private RadioButton rbLifeScenes;
    private RadioButton rbSecurityScenario;

    /**
     * Main pager. Its tag caches the ScenePageAdapter and nvr_page_rg's tag caches the list of
     * page views, so clearing both tags makes initPageList build fresh pages.
     */
    private SteViewPage nvr_child_vp;
    private RadioGroup nvr_page_rg;
    /**
     * Index of the shown main page, kept across rebuilds and pulled back to the last page when
     * fewer pages exist.
     */
    private int currentPage;

    private ScenePageAdapter mViewPageAdapter;
    private ScenePageAdapter mViewEditPageAdapter;
    private LifeScenarionAdapter mLifeScenarionAdapter;
    /**
     * Index of the life scene being deleted; the 994 handler sets it from arg1 and resets it to -1
     * once a matching entry is removed.
     */
    private int delLifeScenarioIndex;
    private int delSecurityScenarioIndex;

    private LifeScenarionAdapter mSecurityScenarionAdapter;

    /**
     * Handles results for the UI. It is built without a Looper argument, so it runs on the Looper
     * of the thread that creates the fragment. Messages come from setCallBack's listener, the
     * password listener and the rename timeout.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 990 is posted after a successful password check and moves later actions to the
                // security side.
                case 990:
                    isLifeScenario = false;
                    break;
                // 991 answers a rename and releases the isCommiting guard. On success, the scene
                // list for the edited scene's index and the tab data are both requested again, so
                // the grid is refilled later through datahandler.
                case 991:
                    isCommiting = false;
                    // onReady stores a boxed Boolean in obj, which this cast unboxes.
                    if ((boolean) msg.obj) {
                        ToastUtils.showShort(getActivity(), getString(R.string.edit_success));
                        DataCenterManager.getInstance().getmSceneList(mCurrentSceneTabInfo.getIntIndex());
                        ToastUtils.showShort(getActivity(), getString(R.string.re_getting_life_scenario_list));
                        isGetLifeScenarioSuccess = false;
                        DataCenterManager.getInstance().getNewLiveScenarioTabData(false);
                    } else {
                        ToastUtils.showShort(getActivity(), getString(R.string.edit_failure));
                    }
                    break;
                case 1111:
                    ToastUtils.showShort(getActivity(), R.string.login_pwd_error);
                    break;
                // 997 reports a mode change for the scene id in obj. All entries are cleared
                // first, so the toggle leaves only the first match selected. For example, ids 3,
                // 5, 7 with 5 reported end as false, true, false.
                case 997: {
                    int sceneId = (Integer) (msg.obj);
                    if (isLifeScenario) {
                        for (SceneTabInfo s : mSceneListLife) {
                            s.isSelect = false;
                        }
                        for (int i = 0; i < mSceneListLife.size(); i++) {
                            if (mSceneListLife.get(i).getbIndex() == sceneId) {
                                mSceneListLife.get(i).isSelect = !mSceneListLife.get(i).isSelect;
                                LogHelper.i("ttt", "mLifeScenarionAdapter--------");
                                // notifyDataSetChanged on ScenePageAdapter recreates every page,
                                // which redraws the grids with the new selection.
                                if (mViewPageAdapter != null)
                                    mViewPageAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    } else {
                        for (SceneTabInfo s : mSceneListSecurity) {
                            s.isSelect = false;
                        }
                        for (int i = 0; i < mSceneListSecurity.size(); i++) {
                            if (mSceneListSecurity.get(i).getbIndex() == sceneId) {
                                mSceneListSecurity.get(i).isSelect = !mSceneListSecurity.get(i).isSelect;
                                LogHelper.i("ttt", "mLifeScenarionAdapter--------==");
                                if (mViewPageAdapter != null)
                                    mViewPageAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }

                }
                    break;
                // 998 is posted when onModeChanged reports failure.
                case 998: {
                    ToastUtils.showShort(getActivity(), getString(R.string.operation_failure));
                    break;
                }
                // 1112 is the delayed timeout posted with each rename. If 991 already arrived,
                // isCommiting is false and no toast appears. Otherwise the user is told, and the
                // guard is released so a new rename can be sent.
                case 1112:
                    if (isCommiting) {
                        ToastUtils.showLong(getActivity(), getString(R.string.commit_timeout));
                    }
                    isCommiting = false;
                    break;
                // for life
                case 994:
                    if ((boolean) msg.obj) {
                        ToastUtils.showShort(getActivity(), getString(R.string.del_success));
                        delLifeScenarioIndex = msg.arg1;
                        for (int i = 0; i < mSceneListLife.size(); i++) {
                            if (delLifeScenarioIndex == mSceneListLife.get(i).getbIndex()) {
                                mSceneListLife.remove(i);
                                delLifeScenarioIndex = -1;
                            }
                        }

                        // Favourites with the same index are removed only when they are life
                        // entries (bTabType 0), so a security favourite with an equal index stays.
                        for (int i = 0; i < HomeUdpFragment.mAllISceneTabInfoList.size(); i++) {
                            if (msg.arg1 == HomeUdpFragment.mAllISceneTabInfoList.get(i).getbIndex()) {
                                if (HomeUdpFragment.mAllISceneTabInfoList.get(i).bTabType == 0) {
                                    HomeUdpFragment.mAllISceneTabInfoList.remove(i);
                                    delLifeScenarioIndex = -1;
                                }
                            }
                        }

                        // Dropping both cached tags makes initNvrList build pages from the
                        // shortened lists instead of reusing the old views.
                        if (nvr_page_rg != null) {
                            nvr_page_rg.setTag(null);
                            nvr_child_vp.setTag(null);
                        }
                        initNvrList();
                    } else {
                        ToastUtils.showShort(getActivity(), getString(R.string.del_failure));
                    }
                    break;
                // for security
                case 1994:
                    if ((boolean) msg.obj) {
                        ToastUtils.showShort(getActivity(), getString(R.string.del_success));

                        delSecurityScenarioIndex = msg.arg1;
                        for (int i = 0; i < mSceneListSecurity.size(); i++) {
                            if (delSecurityScenarioIndex == mSceneListSecurity.get(i).getbIndex()) {
                                mSceneListSecurity.remove(i);
                                delSecurityScenarioIndex = -1;
                            }
                        }

                        for (int i = 0; i < HomeUdpFragment.mAllISceneTabInfoList.size(); i++) {
                            if (msg.arg1 == HomeUdpFragment.mAllISceneTabInfoList.get(i).getbIndex()) {
                                if (HomeUdpFragment.mAllISceneTabInfoList.get(i).bTabType == 1) {
                                    HomeUdpFragment.mAllISceneTabInfoList.remove(i);
                                    delSecurityScenarioIndex = -1;
                                }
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
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before any data is read. Without a current gateway the grid stays empty
        // until datahandler receives message 110.
        View rootView = View.inflate(getActivity(), R.layout.scenario_control_fragment, null);
        initView(rootView);
        if (HomeUdpFragment.currentGatewayInfo != null) {
            initData();
        }
        return rootView;
    }

    /**
     * 获取屏幕的宽度
     */
    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Context context) {
        // Reads the deprecated Display size in pixels; showEditScenarioDialog uses it to size the
        // edit dialog.
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    /**
     * 获取屏幕的高度
     */
    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Context context) {
        // Pixel height from the same deprecated Display call, also used for the edit dialog's
        // size.
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }

    /**
     * Points six DataCenterManager handler slots at datahandler, fills both picture lists, then
     * copies the current life list and builds the pages. Security scenes are not read here; they
     * arrive with message 110.
     */
    private void initData() {
        DataCenterManager.getInstance().chainhandler = datahandler;
        DataCenterManager.getInstance().timehandler = datahandler;
        DataCenterManager.getInstance().devicehandler = datahandler;
        DataCenterManager.getInstance().scenehandler = datahandler;
        DataCenterManager.getInstance().irkeyhandler = datahandler;
        DataCenterManager.getInstance().presethandler = datahandler;
        // life
        mLifeImgList.clear();
        // The position in this list is the life pictureIndex, so index 2 shows
        // selector_edit_scenario_img18 in both the picture grid and the scene grid.
        mLifeImgList.add(R.drawable.selector_edit_scenario_img15);
        mLifeImgList.add(R.drawable.selector_edit_scenario_img10);
        mLifeImgList.add(R.drawable.selector_edit_scenario_img18);
        mLifeImgList.add(R.drawable.selector_edit_scenario_img5);
        mLifeImgList.add(R.drawable.selector_edit_scenario_img20);
        mLifeImgList.add(R.drawable.selector_edit_scenario_img21);
        mLifeImgList.add(R.drawable.selector_edit_scenario_img4);
        // security
        mScurityImgList.clear();
        // The position in this list is the security pictureIndex, from 0 to 9.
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
        // A null result leaves the life list as it was and skips building pages, unless an earlier
        // load already succeeded.
        List<SceneTabInfo> data = DataCenterManager.getInstance().getmSceneListLifebyHander();
        if (data != null) {
            mSceneListLife.clear();
            for (int i = 0; i < data.size(); i++)
                mSceneListLife.add(data.get(i));
            // A scene counts as a favourite when a saved entry has the same tab type and index.
            // Selection always starts cleared.
            for (SceneTabInfo s : mSceneListLife) {
                s.isCollected = false;
                for (int i = 0; i < HomeUdpFragment.mAllISceneTabInfoList.size(); i++) {
                    SceneTabInfo scene = HomeUdpFragment.mAllISceneTabInfoList.get(i);
                    if (s.bTabType == scene.bTabType && s.bIndex == scene.bIndex) {
                        s.isCollected = true;
                    }
                }
                s.isSelect = false;
            }
            // Adds the two placeholder entries when the gateway returned no life scenes, so
            // initNvrList has cells to show.
            checkLifeScenarioSize();
            isGetLifeScenarioSuccess = true;
        }
        if (isGetLifeScenarioSuccess) {
            initNvrList();
        }
    }

    /**
     * Empties the life list; datahandler calls it just before refilling the list.
     */
    public void initAlldefaultLifeScene() {
        mSceneListLife.clear();
    }

    public void initAlldefaultSecurityScene() {
        mSceneListSecurity.clear();
    }

    /**
     * Installs the listener for scene-table results. Each method only builds a Message and posts
     * it to mHandler, so the list and view changes happen in handleMessage and not inside the
     * callback.
     */
    private void setCallBack() {
        mSceneTableCallBack.setCallback(new MultiStateListener() {

            @Override
            public void onReady(boolean result) {
                // The rename answer is posted as 991, with the success flag in obj.
                Message msg = new Message();
                msg.obj = result;
                msg.what = 991;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onProgress(boolean result, int index) {
            }

            @Override
            public void onModeChanged(int optype, boolean result) {
                // A successful mode change passes optype to 997 as the scene id; a failure posts
                // 998 with no payload.
                Message msg = new Message();
                if (result) {
                    msg.what = 997;
                    msg.obj = optype;
                } else {
                    msg.what = 998;
                }
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailed(boolean result, int sceneId) {
                if (isLifeScenario) {
                    Message msg = new Message();
                    msg.obj = result;
                    msg.arg1 = sceneId;
                    msg.what = 994;
                    DataCenterManager.getInstance().delMapListItemTarget(sceneId);// 清空目标
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.obj = result;
                    msg.arg1 = sceneId;
                    msg.what = 1994;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Listens for the password check result. On success it dismisses mAlertDialog if one is set
     * and posts 990. On failure it posts 1111 so the error toast is shown by mHandler.
     */
    public void setScurityPassWordCallback() {
        LoginDeviceDispatcher.getInstance().setCallback(new com.calvanix.callback.StatusListener() {

            @Override
            public void onStatusDetail(int code, String gUid, boolean isAdmin, int result) {
            }

            @Override
            public void onStatus(boolean result) {
                if (result) {
                    isCheckPwdSuccess = true;
                    if (mAlertDialog != null)
                        mAlertDialog.dismiss();
                    mHandler.sendEmptyMessage(990);
                } else {
                    isCheckPwdSuccess = false;
                    mHandler.sendEmptyMessage(1111);
                }
            }
        });
    }

    /**
     * Looks up only the measuring layout, the pager and the page indicator group; the grids
     * themselves are created per page in initPageList.
     */
    private void initView(View rootView) {
        content_fragment_ll = (LinearLayout) rootView.findViewById(R.id.scenario_fragment_ll);

        // viewpager+gridview
        nvr_child_vp = (SteViewPage) rootView.findViewById(R.id.nvr_child_vp);
        nvr_page_rg = (RadioGroup) rootView.findViewById(R.id.nvr_page_rg);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    AlertDialog mAlertDialog;

    /**
     * Opens the rename and picture dialog for mCurrentSceneTabInfo, which must be set beforehand,
     * as editLifeScenario does. On confirm it validates the name, sets isCommiting, schedules the
     * 1112 timeout and sends the edit; the answer comes back as 991.
     */
    public void showEditScenarioDialog() {

        final AlertDialog myDialog = new AlertDialog.Builder(getActivity(), R.style.Theme_Transparent).create();

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.ptwop_dialog_edit_scenario, null);
        myDialog.setCanceledOnTouchOutside(true);

        TextView editeNameTV = (TextView) view.findViewById(R.id.edite_close_tv);
        TextView editeComfirmTV = (TextView) view.findViewById(R.id.edite_comfirm_tv);
        // Stored in a field so the confirm listener reads the text of this dialog's field.
        edite_name_tv = (EditText) view.findViewById(R.id.edite_name_tv);
        edite_name_tv.setText(mCurrentSceneTabInfo.getName());
        mEditecontent_fragment_ll = (LinearLayout) view.findViewById(R.id.content_fragment_ll);
        mEdite_nvr_child_vp = (SteViewPage) view.findViewById(R.id.nvr_child_vp);
        mEdite_nvr_page_rg = (RadioGroup) view.findViewById(R.id.nvr_page_rg);

        editeNameTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        editeComfirmTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The name is trimmed first, so a name of only spaces counts as empty.
                String name_str = edite_name_tv.getText().toString().trim();
                if (StringUtils.isEmpty(name_str)) {
                    ToastUtils.showShort(getActivity(), R.string.configuration_info);
                } else if (name_str.length() == 0) {
                    getHelper().showMessage(R.string.tips_camera_name);
                } else if (name_str.getBytes().length > 32) {
                    ToastUtils.showShort(getActivity(), R.string.confirm_tip);
                } else if (isCommiting) {
                    ToastUtils.showShort(getActivity(), R.string.confirm_tip1);
                } else {

                    // The guard and the timeout are set before sending, so a confirm tapped before
                    // 991 or 1112 arrives only shows a tip.
                    isCommiting = true;
                    mHandler.sendEmptyMessageDelayed(1112,
                            CalvaNixApplication.timeoutMillis);
                    // The shared scene object is renamed locally before the gateway answers, and
                    // that same object, including any newly picked pictureIndex, is what is sent.
                    mCurrentSceneTabInfo.setcName(name_str);
                    edite_name_tv.setText(name_str);

                    if (isLifeScenario) {
                        mChannelManagement.editLifeSceneTable(HomeUdpFragment.currentGatewayInfo.UID, mCurrentSceneTabInfo);
                    } else {
                        mChannelManagement.editSecuritySceneTable(HomeUdpFragment.currentGatewayInfo.UID, mCurrentSceneTabInfo);
                    }

                    myDialog.dismiss();
                }
            }
        });
        // The tags are cleared on every opening so the picture pages are rebuilt for the current
        // scene kind.
        mEdite_nvr_page_rg.setTag(null);
        mEdite_nvr_child_vp.setTag(null);
        initEditeScenarioList();

        myDialog.setView(view);
        myDialog.show();
        // The dialog is sized after show(). For example, a 1080 x 1920 pixel screen gives a dialog
        // 540 wide and 1920 - 480 = 1440 high.
        int screenHeight = getScreenHeight(getActivity());
        int screenWidth = getScreenWidth(getActivity());
        myDialog.getWindow().setLayout(screenWidth / 2,
                screenHeight - (screenHeight / 4));
    }

    /**
     * Counts pages of 15 pictures, rounding up: 7 life pictures give 1 page, 10 security pictures
     * give 1, and 16 would give 2. The page views are built once the dialog's content layout has
     * been measured.
     */
    public void initEditeScenarioList() {
        int pageNum;
        if (isLifeScenario) {
            if (mLifeImgList.size() != 0) {
                if (mLifeImgList.size() % 15 == 0) {
                    pageNum = mLifeImgList.size() / 15;
                } else {
                    pageNum = mLifeImgList.size() / 15 + 1;
                }
            } else {
                pageNum = 0;
            }
        } else {
            if (mScurityImgList.size() != 0) {
                if (mScurityImgList.size() % 15 == 0) {
                    pageNum = mScurityImgList.size() / 15;
                } else {
                    pageNum = mScurityImgList.size() / 15 + 1;
                }
            } else {
                pageNum = 0;
            }
        }
        final int totalPages = pageNum;
        // Setting the same layout params again requests a layout pass, so the global-layout
        // listener below gets called.
        android.widget.LinearLayout.LayoutParams editParams = (android.widget.LinearLayout.LayoutParams) mEditecontent_fragment_ll.getLayoutParams();

        mEditecontent_fragment_ll.setLayoutParams(editParams);
        // 获得 content_fragment_ll 的高度
        mEditecontent_fragment_ll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The listener removes itself on its first call, so pages are built once per
                // request.
                mEditecontent_fragment_ll.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Once any list has cached a height, that value is used, so the dialog pages get
                // whichever height was measured first.
                if (nvrListTotalHeight == 0) {
                    int viewHeight = mEditecontent_fragment_ll.getHeight();
                    initPageEditList(viewHeight, totalPages);
                } else {
                    initPageEditList(nvrListTotalHeight, totalPages);
                }

            }
        });
    }

    /**
     * Height in pixels of the first measured content area, or zero until a measurement is taken.
     * The main grid and the edit dialog both read and reuse it.
     */
    private int nvrListTotalHeight = 0;

    /**
     * Builds one 5-column GridView per page of pictures, plus one non-clickable radio button per
     * page as a page indicator, then attaches a ScenePageAdapter. The views are cached in the
     * radio group's tag and the adapter in the pager's tag, so a call with both tags set only
     * re-attaches them.
     */
    private void initPageEditList(int viewHeight, int totalPages) {

        if (nvrListTotalHeight == 0) {
            nvrListTotalHeight = viewHeight;
        } else {
            viewHeight = nvrListTotalHeight;
        }

        List<View> views;
        if (mEdite_nvr_page_rg.getTag() == null) {
            views = new ArrayList<View>();
            mEdite_nvr_page_rg.removeAllViews();
            mEdite_nvr_child_vp.setRowNum(5);
            for (int i = 0; i < totalPages; i++) {
                GridView gv = (GridView) LayoutInflater.from(getActivity()).inflate(R.layout.item_edit_gridview, null);
                gv.setNumColumns(5);
                // Passes half the height left after the indicator row as a cell height, but
                // MyEditScenarioImgAdapter sizes its cells to 84 by 84 itself.
                gv.setAdapter(new MyEditScenarioImgAdapter(i, getActivity(), totalPages, (viewHeight - mEdite_nvr_page_rg.getLayoutParams().height) / 2, lifeListent, SecurityListener));
                views.add(gv);

                // 添加页数
                RadioButton radioButton = new RadioButton(getActivity());
                radioButton.setButtonDrawable(R.drawable.home_rb_selector);
                radioButton.setClickable(false);
                radioButton.setGravity(Gravity.CENTER);
                RadioGroup.LayoutParams buttonParams = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.WRAP_CONTENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT);
                buttonParams.setMargins(0, 0, 8, 0);
                buttonParams.weight = 1;
                mEdite_nvr_page_rg.addView(radioButton, buttonParams);
            }
            mEdite_nvr_page_rg.setTag(views);
        }
        mViewEditPageAdapter = (ScenePageAdapter) mEdite_nvr_child_vp.getTag();
        if (null == mViewEditPageAdapter) {
            // The adapter wraps the same view list cached in the indicator group's tag.
            mViewEditPageAdapter = new ScenePageAdapter((List<View>) mEdite_nvr_page_rg.getTag());
            mEdite_nvr_child_vp.setTag(mViewEditPageAdapter);
        }

        mEdite_nvr_child_vp.setAdapter(mViewEditPageAdapter);

        if (currentPage >= nvr_page_rg.getChildCount()) {
            currentPage = nvr_page_rg.getChildCount() - 1;
        }
        // The null check covers a picture list with no pages, where no indicator button exists.
        if (((RadioButton) mEdite_nvr_page_rg.getChildAt(currentPage)) != null) {
            ((RadioButton) mEdite_nvr_page_rg.getChildAt(currentPage)).setChecked(true);
            mEdite_nvr_child_vp.setCurrentItem(currentPage);
        }

        // Keeps the indicator in step with swipes and rebuilds the pages, so each page shows the
        // current highlight.
        mEdite_nvr_child_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                ((RadioButton) mEdite_nvr_page_rg.getChildAt(arg0)).setChecked(true);
                mEditcurrentPage = arg0;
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
     * Detaches datahandler from the life, scene and security slots. The chain, time, device, irkey
     * and preset slots set in initData keep pointing at it.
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

    @Override
    public void onResume() {
        LogHelper.i("huhuhu", "SecanrioP2PFragment==========onResume");
        b.a(getActivity(), false);
        setCallBack();
        DataCenterManager.getInstance().lifehandler = datahandler;
        DataCenterManager.getInstance().scenehandler = datahandler;
        DataCenterManager.getInstance().securityhandler = datahandler;

        if (HomeUdpFragment.currentGatewayInfo != null) {
            ChannelManagement.getInstance().getGateWayDataChangeInfo(HomeUdpFragment.currentGatewayInfo.UID);
        }

        super.onResume();
    }

    /**
     * Returns without change when both lists are empty, leaving any old pages in place. Pages hold
     * eight scenes and the count rounds up: 10 scenes give 2 pages, 16 give 2 and 17 give 3. The
     * pages are built in a one-shot global-layout listener once content_fragment_ll has a height.
     */
    private void initNvrList() {

        if(mSceneListLife.size() ==0 && mSceneListSecurity.size() == 0)
            return;

        int pageNum = 0;
        if ((mSceneListLife.size() + mSceneListSecurity.size()) % 8 == 0) {
            pageNum = (mSceneListLife.size() + mSceneListSecurity.size()) / 8;
        } else {
            pageNum = (mSceneListLife.size() + mSceneListSecurity.size()) / 8 + 1;
        }

        final int totalPages = pageNum;
        android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) content_fragment_ll.getLayoutParams();

        content_fragment_ll.setLayoutParams(params);
        // 获得 content_fragment_ll 的高度
        content_fragment_ll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                content_fragment_ll.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (nvrListTotalHeight == 0) {
                    int viewHeight = content_fragment_ll.getHeight();
                    // getActivity can be null if the fragment is detached before the layout pass
                    // runs; in that case no pages are built.
                    if (getActivity() != null)
                        initPageList(viewHeight, totalPages);
                } else {
                    if (getActivity() != null)
                        initPageList(nvrListTotalHeight, totalPages);
                }

            }
        });
    }

    /**
     * Builds 4-column grids backed by AllScenarioAdapter, one per page, plus their indicator
     * buttons, caching them in the tags as initPageEditList does. Each cell row gets (height -
     * indicator height) / 2, giving two rows per page: 600 px with a 40 px indicator yields 280 px
     * rows.
     */
    private void initPageList(int viewHeight, int totalPages) {

        if (nvrListTotalHeight == 0) {
            nvrListTotalHeight = viewHeight;
        } else {
            viewHeight = nvrListTotalHeight;
        }

        List<View> views;
        if (nvr_page_rg.getTag() == null) {
            views = new ArrayList<View>();
            nvr_page_rg.removeAllViews();
            nvr_child_vp.setRowNum(4);
            for (int i = 0; i < totalPages; i++) {
                if (getActivity() != null) {
                    GridView gv = (GridView) LayoutInflater.from(getActivity()).inflate(R.layout.item_scenario_gridview, null);
                    // A transparent selector hides the grid's default press highlight on cells.
                    gv.setSelector(new ColorDrawable(0));
                    gv.setNumColumns(4);
                    gv.setAdapter(new AllScenarioAdapter(i, getActivity(), totalPages, (viewHeight - nvr_page_rg.getLayoutParams().height) / 2, lifeListent, SecurityListener));
                    gv.setBackgroundColor(getResources().getColor(R.color.gv_background_color));
                    views.add(gv);

                    // 添加页数
                    RadioButton radioButton = new RadioButton(getActivity());
                    radioButton.setButtonDrawable(R.drawable.home_rb_selector);
                    radioButton.setClickable(false);
                    radioButton.setGravity(Gravity.CENTER);
                    RadioGroup.LayoutParams buttonParams = new RadioGroup.LayoutParams(
                            RadioGroup.LayoutParams.WRAP_CONTENT,
                            RadioGroup.LayoutParams.WRAP_CONTENT);
                    buttonParams.setMargins(0, 0, 8, 0);
                    buttonParams.weight = 1;

                    nvr_page_rg.addView(radioButton, buttonParams);
                }
            }
            // The cached views stay in use until a caller clears this tag, so changes to the lists
            // alone do not add or remove pages.
            nvr_page_rg.setTag(views);
        }

        mViewPageAdapter = (ScenePageAdapter) nvr_child_vp.getTag();

        if (null == mViewPageAdapter) {
            mViewPageAdapter = new ScenePageAdapter((List<View>) nvr_page_rg.getTag());
            nvr_child_vp.setTag(mViewPageAdapter);
        }

        nvr_child_vp.setAdapter(mViewPageAdapter);

        // Pulls the saved page back when pages were removed: currentPage 2 with two indicators
        // becomes 1.
        if (currentPage >= nvr_page_rg.getChildCount()) {
            currentPage = nvr_page_rg.getChildCount() - 1;
        }
        ((RadioButton) nvr_page_rg.getChildAt(currentPage)).setChecked(true);
        nvr_child_vp.setCurrentItem(currentPage);

        nvr_child_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                ((RadioButton) nvr_page_rg.getChildAt(arg0)).setChecked(true);
                // Remembered so that a later rebuild reopens the same page.
                currentPage = arg0;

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
     * Pager adapter over a fixed list of prebuilt page views; position n shows pages.get(n).
     */
    private class ScenePageAdapter extends PagerAdapter {
        List<View> pages;
        /**
         * Number of upcoming getItemPosition calls that should still report POSITION_NONE.
         */
        private int pendingRefreshCount = 0;

        public ScenePageAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // After notifyDataSetChanged, ViewPager asks this once per live page. Returning
            // POSITION_NONE makes it destroy and re-add that page, which redraws grids whose data
            // changed. With 3 pages, the next 3 calls return NONE and later calls use the default.
            if (pendingRefreshCount > 0) {
                pendingRefreshCount--;
                return POSITION_NONE;
            } else {
                return super.getItemPosition(object);
            }
        }

        @Override
        public void notifyDataSetChanged() {
            // Set before calling super, so the counter is in place when ViewPager queries
            // positions during the update.
            pendingRefreshCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself serves as the key object, which isViewFromObject compares by
            // identity.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Ignores positions past the end of the page list.
            if (position <= pages.size() - 1)
                container.removeView(pages.get(position));
        }

    }

    /**
     * Actions that a grid cell forwards. The same interface serves life scenes (lifeListent) and
     * security scenes (SecurityListener), which share the method names.
     */
    public interface LifeScenarioCtlListent {
        void switchLifeScenario(int id);

        void delLifeScenario(int id);

        void editLifeScenario(SceneTabInfo scenarioinfo);

        void jumpToAddScenario();
    }

    /**
     * Life-side actions. Each method first sets isLifeScenario to true, so later edit and delete
     * results are routed to the life list.
     */
    private LifeScenarioCtlListent lifeListent = new LifeScenarioCtlListent() {

        @Override
        public void switchLifeScenario(int id) {
            LogHelper.i("test", "switchLifeScenario=======");
            isLifeScenario = true;
            // While isEditing_g is set, taps only update isLifeScenario and send nothing.
            if (isEditing_g) {
                return;
            }

            // 发送--
            if (id == -2) {// 全关
                mChannelManagement.callLifeSceneTable_AllOff(HomeUdpFragment.currentGatewayInfo.UID);
            } else if (id == -1) {// 全开
                mChannelManagement.callLifeSceneTable_AllOn(HomeUdpFragment.currentGatewayInfo.UID);
            } else {// 其他场景
                mChannelManagement.callSceneTable(HomeUdpFragment.currentGatewayInfo.UID, id);
            }
            // Any spinner still showing is closed before the field is replaced, so it is not left
            // on screen without a reference.
            if (loadingBar != null && loadingBar.isShowing()) {
                loadingBar.dismiss();
            }
            loadingBar = new MyProgressBar(getActivity());
            loadingBar.show();
            // The spinner closes itself after 2 seconds unless the activity is gone or finishing.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loadingBar != null && loadingBar.isShowing() && getActivity() != null
                            && !getActivity().isFinishing()) {
                        loadingBar.dismiss();
                    }
                }
            }, 2000);
        }

        @Override
        public void delLifeScenario(int id) {
            // The index is remembered here, and the 994 handler later resets it to -1.
            delLifeScenarioIndex = id;
            isLifeScenario = true;

            // The gateway deletes the scene; its answer (onFailed) clears the target map entry
            // and posts 994, which removes the scene from the local lists.
            mChannelManagement.delSceneTableByIndex(HomeUdpFragment.currentGatewayInfo.UID, delLifeScenarioIndex);
        }

        @Override
        public void editLifeScenario(SceneTabInfo scenarioinfo) {
            isLifeScenario = true;
            mCurrentSceneTabInfo = scenarioinfo;
            // No dialog is shown for indices 253 and 254, although the scene is still stored as
            // the current one.
            if (scenarioinfo.getbIndex() != 253 && scenarioinfo.getbIndex() != 254)
                showEditScenarioDialog();
        }

        @Override
        public void jumpToAddScenario() {
            isLifeScenario = true;
            // Non-admins get a tip; for admins this listener does nothing further.
            if (!HomeUdpFragment.currentGatewayInfo.isAdmin) {
                ToastUtils.showShort(getActivity(), R.string.no_manager_tip);
            }
        }
    };

    /**
     * Security-side actions. They set isLifeScenario to false, use -4 and -3 for the all-off and
     * all-on calls, and their deletes come back as 1994.
     */
    private LifeScenarioCtlListent SecurityListener = new LifeScenarioCtlListent() {

        @Override
        public void switchLifeScenario(int id) {
            isLifeScenario = false;
            if (isEditing_g) {
                return;
            }

            // 发送--
            if (id == -4) {// 全关
                mChannelManagement.callSecuritySceneTable_AllOff(HomeUdpFragment.currentGatewayInfo.UID);
            } else if (id == -3) {// 全开
                mChannelManagement.callSecuritySceneTable_AllOn(HomeUdpFragment.currentGatewayInfo.UID);
            } else {// 其他场景
                mChannelManagement.callSceneTable(HomeUdpFragment.currentGatewayInfo.UID, id);
            }
            loadingBar = new MyProgressBar(getActivity());
            loadingBar.show();
            // Closes the spinner after 2 seconds if it is still showing.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loadingBar != null && loadingBar.isShowing()) {
                        loadingBar.dismiss();
                    }
                }
            }, 2000);
        }

        @Override
        public void delLifeScenario(int id) {
            isLifeScenario = false;
            // Kept so the 1994 handler can match it; that handler resets it to -1 after removing
            // the entry.
            delSecurityScenarioIndex = id;

            // 网关删除，结果经 onFailed 发 1994 后从本地列表移除
            mChannelManagement.delSceneTableByIndex(HomeUdpFragment.currentGatewayInfo.UID, delSecurityScenarioIndex);
        }

        @Override
        public void editLifeScenario(SceneTabInfo scenarioinfo) {
            isLifeScenario = false;
            mCurrentSceneTabInfo = scenarioinfo;
            if (scenarioinfo.getbIndex() != 253 && scenarioinfo.getbIndex() != 254)
                showEditScenarioDialog();

        }

        @Override
        public void jumpToAddScenario() {
            isLifeScenario = false;
            if (!HomeUdpFragment.currentGatewayInfo.isAdmin) {
                ToastUtils.showShort(getActivity(), R.string.no_manager_tip);
            }
        }
    };

    /**
     * When true, switch taps on either side send no command.
     */
    boolean isEditing_g = false;

    /**
     * Grid adapter for one page of up to 15 scene pictures in the edit dialog. It reads
     * mLifeImgList or mScurityImgList depending on isLifeScenario, and a tap stores the picture's
     * list position as the current scene's pictureIndex.
     */
    public class MyEditScenarioImgAdapter extends BaseAdapter {
        LifeScenarioCtlListent mLifeListent;
        LifeScenarioCtlListent mScurityListent;
        private List<SceneTabInfo> mAllSceneList = new ArrayList<SceneTabInfo>();
        private LayoutInflater inflater;
        private int page;
        private int pageSum;
        private int viewHeight;

        public MyEditScenarioImgAdapter(int page, Context context, int num, int viewHeight, LifeScenarioCtlListent lifeListent, LifeScenarioCtlListent scurityListent) {
            mLifeListent = lifeListent;
            mScurityListent = scurityListent;
            this.page = page;
            this.pageSum = num;
            inflater = LayoutInflater.from(context);
            this.viewHeight = viewHeight;
        }

        @Override
        public int getCount() {

            // A page value of -1 means one unpaged grid with every picture. Otherwise the last
            // page holds the remainder: 7 pictures with pageSum 1 give 7 - 0 = 7 on page 0, and
            // full pages give 15.
            if (page != -1) {
                if (isLifeScenario) {
                    return (mLifeImgList.size() / 15 == page) ? (mLifeImgList.size() - ((pageSum - 1) * 15)) : 15;
                } else {
                    return (mScurityImgList.size() / 15 == page) ? (mScurityImgList.size() - ((pageSum - 1) * 15)) : 15;
                }
            } else {
                return isLifeScenario ? mLifeImgList.size() : mScurityImgList.size();
            }
        }

        @Override
        public Object getItem(int arg0) {
            // The position in the whole list is page * 15 + position, so cell 2 of page 1 is entry
            // 17.
            return isLifeScenario ? mLifeImgList.get(page * 15 + arg0) : mScurityImgList.get(page * 15 + arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @SuppressWarnings("unused")
        @Override
        public View getView(final int position, View contentView, final ViewGroup parent) {
            ImageHolder holder = null;
            if (contentView == null) {
                holder = new ImageHolder();
                contentView = inflater.inflate(R.layout.item_edit_scenario, null);
                // Cells are fixed at 84 by 84 pixels, whether the view is new or recycled.
                GridView.LayoutParams params = (GridView.LayoutParams) contentView.getLayoutParams();
                if (params == null) {
                    params = new GridView.LayoutParams(84, 84);
                    contentView.setLayoutParams(params);
                } else {
                    params.height = 84;
                    params.width = 84;
                }
                AbsListView.LayoutParams p = (AbsListView.LayoutParams) contentView.getLayoutParams();
                contentView.setLayoutParams(p);

                holder.image = (ImageView) contentView.findViewById(R.id.edit_img_img);
                contentView.setTag(holder);
            } else {
                holder = (ImageHolder) contentView.getTag();

                GridView.LayoutParams params = (GridView.LayoutParams) contentView.getLayoutParams();
                if (params == null) {
                    params = new GridView.LayoutParams(84, 84);
                    contentView.setLayoutParams(params);
                } else {
                    params.height = 84;
                    params.width = 84;
                }
                AbsListView.LayoutParams p = (AbsListView.LayoutParams) contentView.getLayoutParams();
                contentView.setLayoutParams(p);
            }
            final int imageResId = (Integer) getItem(position);
            holder.image.setImageResource(imageResId);
            // 选中效果
            if (checkImgId == imageResId) {
                holder.image.setSelected(true);
            } else {
                holder.image.setSelected(false);
            }
            holder.image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 选中
                    mCurrentSceneTabInfo.setPictureIndex(position + page * 15);
                    checkImgId = imageResId;
                    notifyDataSetChanged();
                }
            });
            return contentView;
        }

        class ImageHolder {
            ImageView image;
        }
    }

    /**
     * Grid adapter for one page of eight scenes from the combined list, life scenes first, then
     * security. Each cell shows the name, picture and favourite state. It routes switch, delete,
     * edit and favourite taps to the listener for the scene's tab type.
     */
    public class AllScenarioAdapter extends BaseAdapter {
        LifeScenarioCtlListent mLifeListent;
        LifeScenarioCtlListent mScurityListent;
        private List<SceneTabInfo> mAllSceneList = new ArrayList<SceneTabInfo>();
        private LayoutInflater inflater;
        private int page;
        private int pageSum;
        private int viewHeight;

        public AllScenarioAdapter(int page, Context context, int num, int viewHeight, LifeScenarioCtlListent lifeListent, LifeScenarioCtlListent scurityListent) {
            mLifeListent = lifeListent;
            mScurityListent = scurityListent;
            this.page = page;
            this.pageSum = num;
            inflater = LayoutInflater.from(context);
            this.viewHeight = viewHeight;
        }

        @Override
        public int getCount() {

            // The last page holds the remainder: 10 scenes over 2 pages give 8 on page 0 and 10 -
            // 8 = 2 on page 1. 16 scenes give 8 on both pages, because 16 / 8 = 2 matches no page
            // index.
            if (page != -1) {
                return ((mSceneListLife.size() + mSceneListSecurity.size()) / 8 == page) ? (mSceneListLife.size() + mSceneListSecurity.size() - ((pageSum - 1) * 8)) : 8;
            } else {
                return (mSceneListLife.size() + mSceneListSecurity.size());
            }
        }

        @Override
        public Object getItem(int arg0) {
            // The combined list is rebuilt on every call, so it reflects deletions and reloads.
            // Positions past the end return null; for example, page 1, position 1 reads entry 9.
            mAllSceneList.clear();
            mAllSceneList.addAll(mSceneListLife);
            mAllSceneList.addAll(mSceneListSecurity);
            return mAllSceneList.size() > 0 && (page * 8 + arg0 < mAllSceneList.size()) ? mAllSceneList.get(page * 8 + arg0) : null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        class SceneItemHolder {
            TextView nameText;
            ImageView editImg;
            ImageView scenarioImg;
            ImageView likeImg;
            ImageView delImg;
            RelativeLayout editLayout;
        }

        @SuppressWarnings("unused")
        @Override
        public View getView(final int position, View contentView, final ViewGroup parent) {
            SceneItemHolder holder = null;
            if (contentView == null) {
                holder = new SceneItemHolder();
                contentView = inflater.inflate(R.layout.item_p2p_scenario_control, null);
                GridView.LayoutParams params = (GridView.LayoutParams) contentView.getLayoutParams();
                if (params == null) {
                    // The row height comes from initPageList, so two rows fill a page.
                    params = new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, viewHeight);
                    contentView.setLayoutParams(params);
                } else {
                    params.height = viewHeight;
                    params.width = GridView.LayoutParams.MATCH_PARENT;
                }
                AbsListView.LayoutParams p = (AbsListView.LayoutParams) contentView.getLayoutParams();
                contentView.setLayoutParams(p);
                holder.nameText = (TextView) contentView.findViewById(R.id.scenario_name_tv);

                holder.editImg = (ImageView) contentView.findViewById(R.id.edite_scenario_img);
                holder.scenarioImg = (ImageView) contentView.findViewById(R.id.scenario_img);
                holder.likeImg = (ImageView) contentView.findViewById(R.id.scenario_like_img);
                holder.delImg = (ImageView) contentView.findViewById(R.id.scenario_del_img);
                holder.editLayout = (RelativeLayout) contentView.findViewById(R.id.edite_scenario_rel);
                contentView.setTag(holder);
            } else {
                holder = (SceneItemHolder) contentView.getTag();
                GridView.LayoutParams params = (GridView.LayoutParams) contentView.getLayoutParams();
                if (params == null) {
                    params = new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, viewHeight);
                    contentView.setLayoutParams(params);
                } else {
                    params.height = viewHeight;
                    params.width = GridView.LayoutParams.MATCH_PARENT;
                }
                AbsListView.LayoutParams p = (AbsListView.LayoutParams) contentView.getLayoutParams();
                contentView.setLayoutParams(p);
            }
            final SceneTabInfo info = (SceneTabInfo) getItem(position);
            if (info != null) {
                holder.nameText.setText(info.getNameByUTF());
                // Clears any selected state left on a recycled image view.
                holder.scenarioImg.setSelected(false);
                // isCollected was computed against the saved favourites when the list was loaded,
                // and the favourite tap below updates it.
                if (info.isCollected) {
                    holder.likeImg.setImageResource(R.drawable.control_button_like_press);
                } else {
                    holder.likeImg.setImageResource(R.drawable.control_button_like);
                }

                // the built-in "all on/off" entries cannot be edited
                if (info.getbIndex() == DataCenterManager.SCENARIO_ALL_OFF || info.getbIndex() == DataCenterManager.SCENARIO_ALL_ON || info.getbIndex() == DataCenterManager.SECURITY_ALL_ON || info.getbIndex() == DataCenterManager.SECURITY_ALL_OFF) {
                    holder.editLayout.setVisibility(View.GONE);
                } else {
                    holder.editLayout.setVisibility(View.VISIBLE);

                }

                // pictureIndex selects a drawable in the same order as mLifeImgList. A value
                // outside 0 to 6, such as a placeholder's -1, leaves whatever image the view
                // already had. The all-off and all-on indices then override the picture.
                if (info.getbTabType() == 0) {
                    // life
                    if (info.getPictureIndex() == 0) {
                        holder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img15);
                    } else if (info.getPictureIndex() == 1) {
                        holder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img10);
                    } else if (info.getPictureIndex() == 2) {
                        holder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img18);
                    } else if (info.getPictureIndex() == 3) {
                        holder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img5);
                    } else if (info.getPictureIndex() == 4) {
                        holder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img20);
                    } else if (info.getPictureIndex() == 5) {
                        holder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img21);
                    } else if (info.getPictureIndex() == 6) {
                        holder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img4);
                    }
                    if (info.getbIndex() == DataCenterManager.SCENARIO_ALL_OFF) {
                        holder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img1);
                    } else if (info.getbIndex() == DataCenterManager.SCENARIO_ALL_ON) {
                        holder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img11);
                    }
                } else if (info.getbTabType() == 1) {
                    // security
                    if (info.getPictureIndex() == 0) {
                        holder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img22);
                    } else if (info.getPictureIndex() == 1) {
                        holder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img23);
                    } else if (info.getPictureIndex() == 2) {
                        holder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img14);
                    } else if (info.getPictureIndex() == 3) {
                        holder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img26);
                    } else if (info.getPictureIndex() == 4) {
                        holder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img13);
                    } else if (info.getPictureIndex() == 5) {
                        holder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img12);
                    } else if (info.getPictureIndex() == 6) {
                        holder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img6);
                    } else if (info.getPictureIndex() == 7) {
                        holder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img24);
                    } else if (info.getPictureIndex() == 8) {
                        holder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img2);
                    } else if (info.getPictureIndex() == 9) {
                        holder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img25);
                    }
                    // Security pictures follow mScurityImgList order from 0 to 9, and the security
                    // all-off and all-on entries override the chosen picture.
                    if (info.getbIndex() == DataCenterManager.SECURITY_ALL_OFF) {
                        holder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img16);
                    } else if (info.getbIndex() == DataCenterManager.SECURITY_ALL_ON) {
                        holder.scenarioImg.setImageResource(R.drawable.selector_edit_scenario_img3);
                    }
                }

                // switch
                if (info.getbTabType() == 0) {
                    // The id is read when the cell is bound and is sent on tap through the
                    // listener for this tab type.
                    final int sceneId = info.getScenarioIndex();
                    holder.scenarioImg.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (null != mLifeListent) {
                                mLifeListent.switchLifeScenario(sceneId);
                            }
                        }
                    });
                } else if (info.getbTabType() == 1) {
                    final int sceneId = info.getScenarioIndex();
                    holder.scenarioImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != mScurityListent) {
                                mScurityListent.switchLifeScenario(sceneId);
                            }
                        }
                    });
                }
                // del
                if (info.getbTabType() == 0) {
                    holder.delImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Delete asks for confirmation first; showDelDialog passes the id to
                            // the matching listener's delLifeScenario.
                            final int sceneId = info.getScenarioIndex();
                            showDelDialog(sceneId, mLifeListent);

                        }
                    });
                } else if (info.getbTabType() == 1) {
                    holder.delImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final int sceneId = info.getScenarioIndex();
                            showDelDialog(sceneId, mScurityListent);

                        }
                    });
                }
                // edit
                if (info.getbTabType() == 0) {
                    // Edit goes through the listener, so isLifeScenario and mCurrentSceneTabInfo
                    // are set before the dialog opens.
                    holder.editLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != mLifeListent) {
                                mLifeListent.editLifeScenario(info);
                            }
                        }
                    });
                } else if (info.getbTabType() == 1) {
                    holder.editLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != mScurityListent) {
                                mScurityListent.editLifeScenario(info);
                            }
                        }
                    });
                }
                // collection
                final SceneItemHolder finalHolder = holder;
                holder.likeImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (info.isCollected) {
                            ToastUtils.show(getActivity(), getActivity()
                                    .getString(R.string.remove_collection), Toast.LENGTH_SHORT);
                            for (int i = 0; i < HomeUdpFragment.mAllISceneTabInfoList.size(); i++) {
                                SceneTabInfo scene = HomeUdpFragment.mAllISceneTabInfoList.get(i);
                                if (info.getbTabType() == scene.getbTabType()
                                        && info.getbIndex() == scene.getbIndex()) {
                                    info.isCollected = false;
                                    finalHolder.likeImg
                                            .setImageResource(R.drawable.control_button_like);
                                    HomeUdpFragment.mAllISceneTabInfoList.remove(scene);
                                    break;
                                }
                            }
                        } else {
                            info.isCollected = true;
                            if (HomeUdpFragment.mAllISceneTabInfoList != null) {
                                HomeUdpFragment.mAllISceneTabInfoList.add(info);
                                ToastUtils.show(getActivity(), getActivity().getString(R.string.collection_success), Toast.LENGTH_SHORT);
                                finalHolder.likeImg
                                        .setImageResource(R.drawable.control_button_like_press);
                            }
                        }

                    }
                });
            } else {
                // A null item gets a newly inflated empty_view instead of the scene cell.
                contentView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, null);

            }
            return contentView;
        }

    }

    /**
     * Confirmation dialog for deleting a scene. Only confirm calls the listener, and touching
     * outside does not close it. The local lists change only when the delete result arrives as 994
     * or 1994.
     */
    public void showDelDialog(int sceneId, LifeScenarioCtlListent controlListener) {

        final LifeScenarioCtlListent finalControlListener = controlListener;
        final int finalSceneId = sceneId;

        final AlertDialog myDialog = new AlertDialog.Builder(getActivity(), R.style.Theme_Transparent).create();

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_device_del, null);
        myDialog.setCanceledOnTouchOutside(false);
        TextView tv_device_content = (TextView) view.findViewById(R.id.comfirm_del_device_content);
        TextView tv_device_content2 = (TextView) view.findViewById(R.id.comfirm_del_device_content2);
        TextView tv_device_content3 = (TextView) view.findViewById(R.id.comfirm_del_device_content3);
        TextView tv_device_cancel = (TextView) view.findViewById(R.id.comfirm_del_device_cancel);
        TextView tv_device_comfirm = (TextView) view.findViewById(R.id.comfirm_del_device_comfirm);
        tv_device_content.setVisibility(View.GONE);
        tv_device_content2.setVisibility(View.GONE);
        // Reuses the device-delete layout, showing only the third text line with the scene
        // deletion message.
        tv_device_content3.setVisibility(View.VISIBLE);
        tv_device_content3.setText(getActivity().getString(R.string.comfirm_del_device_content7));
        tv_device_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                myDialog.dismiss();

            }
        });
        tv_device_comfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (finalControlListener != null) {
                    finalControlListener.delLifeScenario(finalSceneId);
                }
                myDialog.dismiss();
            }
        });

        myDialog.setView(view);
        myDialog.show();
    }

    /**
     * Returns a copy of the bitmap with corners rounded to the given radius in pixels, or null for
     * a null bitmap. A filled rounded rectangle is drawn first as a mask. The bitmap is then drawn
     * with SRC_IN, so only pixels inside that shape are kept.
     */
    public Bitmap toRoundCorner(Bitmap bitmap, int pixels) {

        if (bitmap == null) {
            return null;
        }
        // ARGB_8888 keeps an alpha channel, so the cut-off corners stay transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        int color = 0xff424242;
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = pixels;

        paint.setAntiAlias(true);
        // Starts from a fully transparent canvas, so the area outside the rounded shape stays
        // clear.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        // Source and destination rectangles are the same size, so the bitmap is copied without
        // scaling.
        canvas.drawBitmap(bitmap, src, rect, paint);
        return output;
    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
    }

    /**
     * When no life scene exists, adds two placeholders named from the all_open and all_close
     * strings. Their bIndex values -1 and -2 equal the ids lifeListent treats as all-on and
     * all-off. Their pictureIndex values match no picture branch in AllScenarioAdapter.getView.
     * The names come from the application context, so this works without an attached activity.
     */
    private void checkLifeScenarioSize() {

        if (mSceneListLife.size() <= 0) {
            LogHelper.tipOutPut(getClass().getSimpleName(), "Manual fill data to LifeScenarioList");

            SceneTabInfo allOpen = new SceneTabInfo();
            allOpen.setbIndex(-1);
            allOpen.setPictureIndex(-1);
            allOpen.setbTabType((byte) 0);
            allOpen.setcName(CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.all_open).toString());
            SceneTabInfo allClose = new SceneTabInfo();
            allClose.setbIndex(-2);
            allClose.setPictureIndex(-2);
            allClose.setbTabType((byte) 0);
            allClose.setcName(CalvaNixApplication.getInstance().getApplicationContext().getText(R.string.all_close).toString());

            mSceneListLife.add(allOpen);
            mSceneListLife.add(allClose);
        }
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
     * Closes any spinner, lets HomeUdpFragment set its callback again, and writes the favourites
     * list to the scenario data directory, so favourite changes made here are saved.
     */
    @Override
    public void onStop() {
        super.onStop();
        LogHelper.i("huqian", "ScenarioP2P======onStop");
        if (loadingBar != null && loadingBar.isShowing())
            loadingBar.dismiss();

        HomeUdpFragment.getInstance().setCallBack();

        SerializableDataUtil.writeP2PObject(HomeUdpFragment.mAllISceneTabInfoList, CalvaNixApplication.scenarioDataDir);
    }

    /**
     * Receives DataCenterManager updates; only code 110 is handled. It rebuilds both scene lists
     * from the latest data, recomputes favourites and clears selection, adds the life placeholders
     * if needed, then drops the cached pages and rebuilds them.
     */
    Handler datahandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 110:
                    // Either list may be null, in which case that side keeps its previous entries.
                    List<SceneTabInfo> data110 = DataCenterManager.getInstance().getmSceneListLifebyHander();
                    if (data110 != null) {
                        mSceneListLife.clear();
                         initAlldefaultLifeScene();
                        for (int i = 0; i < data110.size(); i++) {
                            data110.get(i).isSelect = false;
                            data110.get(i).isCollected = false;
                            // A favourite is matched by tab type and index against the saved list,
                            // the same way as in initData.
                            for (int j = 0; j < HomeUdpFragment.mAllISceneTabInfoList.size(); j++) {
                                SceneTabInfo scene = HomeUdpFragment.mAllISceneTabInfoList.get(j);
                                if (data110.get(i).bTabType == scene.bTabType && data110.get(i).bIndex == scene.bIndex) {
                                    data110.get(i).isCollected = true;
                                }
                            }
                            mSceneListLife.add(data110.get(i));
                        }
                        checkLifeScenarioSize();
                        mAllScenarioList.addAll(mSceneListLife);
                        LogHelper.i("vn", mSceneListLife.size() + "===============");
                        isGetLifeScenarioSuccess = true;
                        LogHelper.tipOutPut(getClass().getSimpleName(), "fill mSceneListLife  size =" + mSceneListLife.size());
                    }

                    List<SceneTabInfo> data110Sec = DataCenterManager.getInstance().getmSceneListSecuritybyHander();
                    if (data110Sec != null) {
                        mSceneListSecurity.clear();
                         initAlldefaultSecurityScene();
                        for (int i = 0; i < data110Sec.size(); i++) {
                            data110Sec.get(i).isSelect = false;
                            data110Sec.get(i).isCollected = false;
                            for (int j = 0; j < HomeUdpFragment.mAllISceneTabInfoList.size(); j++) {
                                SceneTabInfo scene = HomeUdpFragment.mAllISceneTabInfoList.get(j);
                                if (data110Sec.get(i).bTabType == scene.bTabType && data110Sec.get(i).bIndex == scene.bIndex) {
                                    data110Sec.get(i).isCollected = true;
                                }
                            }
                            mSceneListSecurity.add(data110Sec.get(i));
                        }
                        mAllScenarioList.addAll(mSceneListSecurity);
                        isGetSecurityScenarioSuccess = true;
                        LogHelper.tipOutPut(getClass().getSimpleName(), "fill mSceneListSecurity  size =" + mSceneListSecurity.size());
                    }
                    // Clearing the tags makes initPageList build pages for the new lists instead
                    // of reusing the cached views.
                    if (nvr_page_rg != null) {
                        nvr_page_rg.setTag(null);//viewpager 数据刷新
                        nvr_child_vp.setTag(null);
                    }
                    initNvrList();//viewpager 数据刷新
                    break;
            }
        }
    };

}
