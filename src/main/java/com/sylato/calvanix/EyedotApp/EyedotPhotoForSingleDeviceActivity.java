/*
 * Lists the photos and MP4 recordings saved for one device, grouped by day, and lets the user
 * select and delete them. On create, a background task scans the device folder, deletes MP4 files
 * that are too small, and builds two things: the flat list mImageInfos, which it then sorts newest
 * first, and the day-keyed TreeMap mGroupImageMap. The main-thread Handler gives the map to the
 * adapter and shows the empty panel when nothing was found. A deletion can be made in this
 * screen's edit mode, or reported through public static fields that onResume reads. Either way it
 * must be removed from mImageInfos, all_photo_list and the map together so that the adapter and
 * the counts agree.
 */
package com.sylato.calvanix.EyedotApp;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.sylato.calvanix.EyedotApp.view.DataIpcImageListEyedotLiveAdapter;
import com.sylato.calvanix.LoadingDialog;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.ImageInfo;
import com.sylato.calvanix.util.DateUtils;
import com.sylato.calvanix.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Suppresses the unchecked warning raised by sorting the typed list with the raw
 * ModifiedTimeComparator.
 */
@SuppressWarnings("unchecked")
public class EyedotPhotoForSingleDeviceActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private TextView title, rightText;
    /**
     * Message codes for handle: getAllImages sends SCANNING_PICTURES_FINISH after at least one day
     * group was built, while NOTIFY_ADAPTER_LIST only refreshes the adapter.
     */
    public static final int SCANNING_PICTURES_FINISH = 1;
    public static final int NOTIFY_ADAPTER_LIST = 2;
    /**
     * Every file found by the scan, sorted newest first by sortImages; it is the source for
     * select-all and the size that CHANGE_SELECT_ALL_SITUATION compares the selection against.
     */
    private List<ImageInfo> mImageInfos = new ArrayList<>();
    /**
     * URIs of the scanned files in sorted order, filled once by the load task.
     */
    private ArrayList<String> mList = new ArrayList<>();

    // 删除图片操作
    private List<Integer> deletemImageInfos = new ArrayList<Integer>();
    /**
     * Files currently ticked for deletion; being public and static it outlives this instance,
     * which is why initView clears it.
     */
    public static ArrayList<ImageInfo> delImgList = new ArrayList<ImageInfo>();
    /**
     * Paths gathered during deleteImg so the day groups can be purged after the flat lists;
     * cleared at the end of each delete.
     */
    private List<String> deletemImageUri = new ArrayList<String>();
    /**
     * Keyed by device UID; getAllImages puts in the single device shown here.
     */
    private Map<String, DeviceInfo> deviceMap = new HashMap<String, DeviceInfo>();
    /**
     * Temporary holder for a newly created day group in getDeviceImages; once put, the list
     * belongs to the map.
     */
    private ArrayList<ImageInfo> chiledList;
    private ListView mListView;
    private RelativeLayout del_bottom_layout2;
    private Button del_btn;
    private Button delete;

    /**
     * Whether edit mode with the delete bar is on; public and static, and reset to false in
     * initView.
     */
    public static boolean isEditing = false;
    /**
     * Set from outside this class to report a file deleted elsewhere; onResume removes that path
     * from all collections and then resets both fields.
     */
    public static boolean isDetailDel = false;
    public static String detailDelPath = "";
    private RelativeLayout select_all_rel;
    private ImageView select_imgs;
    /**
     * State of the select-all icon, flipped by select_all_rel and recomputed by
     * CHANGE_SELECT_ALL_SITUATION.
     */
    private boolean hasAllSelected;
    private ListView lv_device_snapt_nvr_listView;

    /**
     * Number of files still shown: set from all_photo_list after loading, lowered by one per file
     * in deleteImg, and read by changeShowPanel and onResume to choose the empty panel.
     */
    public static int countSize = 0;
    /**
     * Holds the same ImageInfo objects as mImageInfos after loading; deletions remove entries from
     * both.
     */
    private ArrayList<ImageInfo> all_photo_list = new ArrayList<ImageInfo>();

    /**
     * Message code for handle that re-evaluates the select-all icon against the current selection.
     */
    public final int CHANGE_SELECT_ALL_SITUATION = 11119;
    private LinearLayout photo_empty;
    private RelativeLayout layout_top2;
    private boolean mDataLoaded = false;
    // 按日期倒序分组
    private TreeMap<String, ArrayList<ImageInfo>> mGroupImageMap = new TreeMap<String, ArrayList<ImageInfo>>(
            new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return compareReverse(lhs, rhs);
                }

                public int compareReverse(String lhs, String rhs) {
                    // Reversed string order puts later days first, and this matches date order
                    // because the keys are fixed-width yyyy-MM-dd strings.
                    return rhs.compareTo(lhs);
                }
            });

    private DataIpcImageListEyedotLiveAdapter dataImageListAdapter;
    private String deviceName;
    private DeviceInfo deviceInfo;
    private boolean isFromLive;
    /**
     * MP4 files shorter than this many bytes are deleted during the scan instead of listed.
     */
    private long UNREADABLEFILE = 25600;

    /**
     * Created on the main thread, so messages posted by the background scan are handled there,
     * after onCreate has run initView and the adapter and views exist.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case NOTIFY_ADAPTER_LIST:
                    dataImageListAdapter.notifyDataSetChanged();
                    break;
                case SCANNING_PICTURES_FINISH:
                    dataImageListAdapter.addAllImg(mGroupImageMap);
                    if (mGroupImageMap.size() == 0) {
                        photo_empty.setVisibility(View.VISIBLE);
                        layout_top2.setVisibility(View.INVISIBLE);
                        rightText.setVisibility(View.GONE);
                    }
                    break;
                // Sent by getAllImages when the folder is missing or no day group was built; it is
                // handled like SCANNING_PICTURES_FINISH, so an empty map shows the empty panel.
                case 1111:
                    dataImageListAdapter.addAllImg(mGroupImageMap);
                    if (mGroupImageMap.size() == 0) {
                        photo_empty.setVisibility(View.VISIBLE);
                        layout_top2.setVisibility(View.INVISIBLE);
                        rightText.setVisibility(View.GONE);
                    }
                    break;
                case CHANGE_SELECT_ALL_SITUATION:
                    // A selection at least as large as the full list counts as all selected and is
                    // rebuilt from mImageInfos. For example, with three files, three ticked shows
                    // the chosen icon and two ticked shows the unchosen one. An empty selection
                    // never counts as all selected.
                    if ((delImgList.size() >= mImageInfos.size())
                            && (delImgList.size() != 0)) {
                        delImgList.clear();
                        for (ImageInfo img : mImageInfos) {
                            delImgList.add(img);
                        }
                        select_imgs
                                .setImageResource(R.drawable.guide_btn_choose);
                        hasAllSelected = true;
                    } else {
                        select_imgs
                                .setImageResource(R.drawable.guide_btn_choose_un);
                        hasAllSelected = false;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 按修改时间倒序排列
    private class ModifiedTimeComparator implements Comparator {
        @Override
        public int compare(Object obj1, Object obj2) {
            return compareModifiedTime((ImageInfo) obj1, (ImageInfo) obj2);
        }

        /**
         * Returns 1 when obj2 is newer, so newer items sort first; for example, obj1 at 100 and
         * obj2 at 200 give a positive difference and obj2 comes first. A null obj1 sorts after a
         * non-null obj2, and a null obj2 gives -1 whatever obj1 is.
         */
        public int compareModifiedTime(ImageInfo obj1, ImageInfo obj2) {
            if (obj2 != null) {
                if (obj1 == null) {
                    return 1;
                } else {
                    if (obj2.lastModifed - obj1.lastModifed >= 0) {
                        if (obj2.lastModifed - obj1.lastModifed > 0) {
                            return 1;
                        } else {
                            return 0;
                        }
                    } else {
                        return -1;
                    }
                }
            }
            return -1;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eyedot_photo_grid);
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
        isFromLive = getIntent().getBooleanExtra("isFromLive", false);
        deviceName = deviceInfo.nickName;
        loadDataTask.execute();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies a deletion made outside this screen: the path is removed from the day groups and
        // both flat lists, then the flags are reset so the deletion is handled only once.
        if (isDetailDel && !detailDelPath.equals("")) {
            removeImgaeinfos(detailDelPath);
            removeByPath(mImageInfos, detailDelPath);
            removeByPath(all_photo_list, detailDelPath);
            dataImageListAdapter.notifyDataSetChanged();
            detailDelPath = "";
            isDetailDel = false;
            changeShowPanel();
        }
        // Shows the empty panel when files were loaded but countSize has dropped to zero.
        if (all_photo_list.size() > 0 && countSize == 0) {
            mListView.setVisibility(View.GONE);
            photo_empty.setVisibility(View.VISIBLE);
            layout_top2.setVisibility(View.INVISIBLE);
            rightText.setVisibility(View.GONE);
        }
    }

    /**
     * Removes only the first entry with the given path; when nothing matches, the list is
     * unchanged.
     */
    private void removeByPath(List<ImageInfo> list, String path) {
        for (int i = 0; i < list.size(); i++) {
            if (path.equals(list.get(i).path)) {
                list.remove(i);
                return;
            }
        }
    }

    /**
     * Chooses between the list and the empty panel from countSize alone.
     */
    private void changeShowPanel() {
        if (countSize > 0) {
            mListView.setVisibility(View.VISIBLE);
            photo_empty.setVisibility(View.GONE);
            layout_top2.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.GONE);
            photo_empty.setVisibility(View.VISIBLE);
            layout_top2.setVisibility(View.INVISIBLE);
            rightText.setVisibility(View.GONE);
        }
    }

    //刷新加载图片
    private AsyncTask<Void, Void, Void> loadDataTask = new AsyncTask<Void, Void, Void>() {
        LoadingDialog loadingDialog = null;

        @Override
        protected void onPreExecute() {
            loadingDialog = new LoadingDialog(EyedotPhotoForSingleDeviceActivity.this);
            loadingDialog.setCancelable(true);
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread. The scan fills the map and posts to handle before
            // sortImages runs; after sorting, the flat list is appended to mList and
            // all_photo_list and countSize is set.
            getAllImages();
            sortImages();
            for (ImageInfo imageinfo : mImageInfos) {
                mList.add(imageinfo.uri);
                all_photo_list.add(imageinfo);
            }
            countSize = all_photo_list.size();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after the scan has finished, so the refresh sees the filled
            // collections.
            loadingDialog.dismiss();
            dataImageListAdapter.notifyDataSetChanged();
        }

    };

    /**
     * Sorts only mImageInfos; the lists inside mGroupImageMap keep the order that listFiles
     * returned.
     */
    protected void sortImages() {
        ModifiedTimeComparator comparator = new ModifiedTimeComparator();
        Collections.sort(mImageInfos, comparator);
    }

    private void getAllImages() {
        deviceMap.put(deviceInfo.UID, deviceInfo);
        File file = new File(CalvaNixApplication.calvaNixDir
                + deviceInfo.UID + "/");
        // When the SD card check fails, nothing is scanned or posted, so the adapter never gets
        // the map and only the dialog is dismissed.
        if (getHelper().isSDCardValid()) {
            Log.i("IOTCamera", "getAllImages:00000000");
            Log.i("IOTCamera", "getAllImages:11211221111>>>" + file.getAbsolutePath());
            // A missing folder posts 1111 so that the empty panel is shown.
            if (!file.exists()) {
                handle.sendEmptyMessage(1111);
                Log.i("IOTCamera", "getAllImages:222>>>" + file.getAbsolutePath());
                return;
            }
            // Folder layout is calvaNixDir + UID; NVR devices read subfolder "0", others read the
            // UID folder directly.
            getDeviceImages(file, "0", deviceInfo);
            // No day group means no JPG or kept MP4 was found.
            if (mGroupImageMap.size() == 0) {
                handle.sendEmptyMessage(1111);
                return;
            }
            handle.sendEmptyMessage(SCANNING_PICTURES_FINISH);

        }
    }

    /**
     * Adds each matching file to mImageInfos and to its day group in mGroupImageMap; subfolders
     * are not entered.
     */
    private void getDeviceImages(File file, String subfile, DeviceInfo deviceInfo) {
        File parentFile;

        if (deviceInfo.isNvrHost || deviceInfo.isNvr) {
            parentFile = new File(file.getAbsolutePath() + "/" + subfile);
        } else {
            parentFile = new File(file.getAbsolutePath() + "/");
        }
        if (!parentFile.exists()) {
            return;
        }
        File[] files = parentFile.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (!f.isDirectory() && f.isFile()) {
                // Matching uses contains on the upper-cased name, so both clip.mp4 and
                // clip.MP4.part pass.
                if (f.getName().toUpperCase().contains(".JPG")
                        || f.getName().toUpperCase().contains(".MP4")) {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.name = f.getName();
                    imageInfo.path = f.getAbsolutePath();
                    imageInfo.uri = "file://" + imageInfo.path;
                    imageInfo.lastModifed = f.lastModified();
                    imageInfo.device = deviceInfo;
                    Log.v("getDeviceImages", "file.getTotalSpace() =" + f.getTotalSpace());
                    // 过小的录像文件无法播放，直接删除
                    if (f.getName().toUpperCase().contains(".MP4") && f.length() < UNREADABLEFILE) {
                        f.delete();
                    } else {
                        // A path containing .MP4 marks a recording; everything else kept here is a
                        // photo.
                        if (imageInfo.path.toUpperCase().contains(".MP4")) {
                            imageInfo.isRecodeImage = true;
                        } else {
                            imageInfo.isRecodeImage = false;
                        }
                        mImageInfos.add(imageInfo);
                        String time = DateUtils.getStringTime(
                                imageInfo.lastModifed, "yyyy-MM-dd  HH-mm-ss");
                        // The first ten characters of the pattern, yyyy-MM-dd, form the group key,
                        // so all files from one calendar day share one list.
                        String day = time.substring(0, 10);
                        if (!mGroupImageMap.containsKey(day)) {
                            chiledList = new ArrayList<>();
                            chiledList.add(imageInfo);
                            mGroupImageMap.put(day, chiledList);
                        } else {
                            mGroupImageMap.get(day).add(imageInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * Also resets the static edit flag and selection, which may still hold values from an earlier
     * instance of this screen.
     */
    private void initView() {
        mListView = (ListView) findViewById(R.id.lv_device_snapt);
        lv_device_snapt_nvr_listView = (ListView) findViewById(R.id.lv_device_snapt_nvr);
        mListView.setVisibility(View.VISIBLE);
        lv_device_snapt_nvr_listView.setVisibility(View.GONE);

        dataImageListAdapter = new DataIpcImageListEyedotLiveAdapter(this, handle, deviceInfo);
        mListView.setAdapter(dataImageListAdapter);
        select_all_rel = (RelativeLayout) findViewById(R.id.select_all_rel);
        select_all_rel.setOnClickListener(this);

        select_imgs = (ImageView) findViewById(R.id.select_imgs);

        delete = (Button) findViewById(R.id.delete);
        delete.setOnClickListener(this);

        back = (ImageView) findViewById(R.id.back);
        back.setImageResource(R.drawable.selector_back_gray_img);
        title = (TextView) findViewById(R.id.title);
        title.setText(deviceInfo.nickName);

        rightText = (TextView) findViewById(R.id.right2_tv);
        rightText.setTextColor(getResources().getColor(R.color.photo_right_color));

        photo_empty = (LinearLayout) findViewById(R.id.photo_empty);
        layout_top2 = (RelativeLayout) findViewById(R.id.layout_top2);

        rightText.setVisibility(View.VISIBLE);
        isEditing = false;
        delImgList.clear();
        rightText.setText(getResources().getString(R.string.edit));
        rightText.setOnClickListener(this);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        del_bottom_layout2 = (RelativeLayout) findViewById(R.id.del_bottom_layout2);
        // del_btn and delete refer to the same view id.
        del_btn = (Button) findViewById(R.id.delete);
        findViewById(R.id.bottom_menu).setVisibility(View.GONE);

        if(CalvaNixApplication.versionSuffix.equals("13")){ //Demo
            ImageView demo_iv = (ImageView) findViewById(R.id.demo_tab_iv);
            TextView demo_tv = (TextView) findViewById(R.id.demo_tab_tv);
            demo_tv.setText(getString(R.string.my_demonstration_point));
            demo_iv.setImageResource(R.drawable.selector_my_demonstration_point_keeper);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right2_tv:
                // Leaving edit mode hides the delete bar and discards the selection; entering it
                // shows the bar; both then refresh the adapter.
                if (isEditing) {
                    del_bottom_layout2.setVisibility(View.GONE);
                    isEditing = false;
                    rightText.setText(getResources().getString(R.string.edit));
                    delImgList.clear();
                    dataImageListAdapter.notifyDataSetChanged();
                } else {
                    del_bottom_layout2.setVisibility(View.VISIBLE);
                    isEditing = true;
                    rightText.setText(getResources().getString(R.string.setting_finish));
                    dataImageListAdapter.notifyDataSetChanged();

                }
                rightText.setTextColor(getResources().getColor(R.color.photo_right_color));
                break;
            case R.id.select_all_rel:
                // Select-all flips hasAllSelected and rebuilds delImgList as either every entry of
                // mImageInfos or nothing.
                hasAllSelected = hasAllSelected ? false : true;
                delImgList.clear();
                if (hasAllSelected) {
                    select_imgs
                            .setImageResource(R.drawable.guide_btn_choose);
                    delImgList.addAll(mImageInfos);
                } else {
                    select_imgs
                            .setImageResource(R.drawable.guide_btn_choose_un);
                    delImgList.clear();
                }
                dataImageListAdapter.notifyDataSetChanged();
                break;
            case R.id.delete:
                deleteImg();
                break;
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    // 点击删除按钮
    private void deleteImg() {
        if (delImgList != null) {
            int size = delImgList.size();
            if (size <= 0) {
                //未选择要删除的图片时
                ToastUtils.showShort(EyedotPhotoForSingleDeviceActivity.this, R.string.del_photo_tip);
            } else {
                // Each selected file is deleted from disk, its path is kept, it is removed from
                // both flat lists, and countSize is lowered by one; the day groups are purged by
                // path afterwards.
                for (int i = 0; i < size; i++) {
                    String path = delImgList.get(i).path;
                    File f = new File(path);
                    f.delete();
                    deletemImageUri.add(path);
                    all_photo_list.remove(delImgList.get(i));
                    mImageInfos.remove(delImgList.get(i));
                    countSize--;
                }
                int urisize = deletemImageUri.size();
                for (int k = 0; k < urisize; k++) {
                    removeImgaeinfos(deletemImageUri.get(k));
                }
                deletemImageUri.clear();
                delImgList.clear();
                del_bottom_layout2.setVisibility(View.GONE);
                isEditing = false;
                rightText.setText(getResources().getString(R.string.select));
                // Either list being empty, or countSize at zero, switches to the empty panel.
                if (all_photo_list.size() == 0 || countSize == 0) {
                    mListView.setVisibility(View.GONE);
                    photo_empty.setVisibility(View.VISIBLE);
                    rightText.setVisibility(View.GONE);
                    layout_top2.setVisibility(View.INVISIBLE);
                }
                dataImageListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Searches the day groups newest first, removes the first entry whose path matches, then
     * stops. A day whose list becomes empty keeps its key with an empty list.
     */
    private void removeImgaeinfos(String detailDelPath) {
        int position = -1;
        ArrayList<String> keys = new ArrayList<String>();
        keys.addAll(mGroupImageMap.keySet());
        for (int key = 0; key < keys.size(); key++) {
            ArrayList<ImageInfo> groupList = mGroupImageMap.get(keys.get(key));
            for (int i = 0; i < groupList.size(); i++) {
                if (detailDelPath.equals(groupList.get(i).path)) {
                    position = i;
                    break;
                }
            }
            if (position >= 0) {
                groupList.remove(position);
                return;
            }
        }
    }
}
