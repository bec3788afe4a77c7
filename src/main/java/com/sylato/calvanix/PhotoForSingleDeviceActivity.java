/*
 * Shows one device's saved JPG snapshots and MP4 recordings from its per-UID folder, grouped by
 * modification day, with an edit mode for selecting and deleting files. onCreate reads the intent
 * extras and starts loadDataTask. That task scans the folder off the main thread through
 * getAllImages and getDeviceImages, which fill mImageInfos and the day-keyed mGroupImageMap, then
 * sorts mImageInfos and copies it into all_photo_list. Messages posted to handle pass the map to
 * the adapter. The static fields delImgList, isEditing, countSize, isDetailDel and detailDelPath
 * are shared across instances; onResume consumes detailDelPath to drop a file removed elsewhere.
 */
package com.sylato.calvanix;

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
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.ImageInfo;
import com.sylato.calvanix.util.DateUtils;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.DataIpcImageListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PhotoForSingleDeviceActivity extends BaseActivity implements View.OnClickListener {
	private DeviceInfo deviceInfo;
	private String deviceName;
	private List<ImageInfo> mImageInfos = new ArrayList<ImageInfo>();
	/**
	 * Current selection for deletion; static, so initView clears it so that no selection carries
	 * over from an earlier instance.
	 */
	public static ArrayList<ImageInfo> delImgList = new ArrayList<ImageInfo>();
	private ArrayList<String> mList = new ArrayList<String>();
	private ListView mListView;
	private ListView lv_device_snapt_nvr_listView;

	private RelativeLayout layout_top2;
	private LinearLayout photo_empty;
	private DataIpcImageListAdapter dataImageListAdapter;

	private List<Integer> deletemImageInfos = new ArrayList<Integer>();
	private List<String> deletemImageUri = new ArrayList<String>();
	private Map<String, DeviceInfo> deviceMap = new HashMap<String, DeviceInfo>();
	private ArrayList<ImageInfo> all_photo_list = new ArrayList<ImageInfo>();
	private boolean hasAllSelected;
	/**
	 * Running count of the images found by the last scan; deleteImg lowers it once per deleted
	 * file, and the empty-state checks read it.
	 */
	public static int countSize = 0;

	private ImageView back;
	private TextView title, rightText;
	private Button del_btn, delete;
	private RelativeLayout del_bottom_layout2;
	private RelativeLayout select_all_rel;
	private ImageView select_imgs;
	public final int CHANGE_SELECT_ALL_SITUATION = 11119;// 切换俩种全选情况

	private String searchDate;
	private boolean mDataLoaded = false;

	public static boolean isDetailDel = false; // 是否在详情页面中，删除图片回到该界面时
	public static String detailDelPath = "";

	/**
	 * Keys are the first ten characters of a "yyyy-MM-dd" timestamp, whose string order matches
	 * calendar order, so reversing compareTo makes the map iterate from the latest day first.
	 */
	private TreeMap<String, ArrayList<ImageInfo>> mGroupImageMap = new TreeMap<String, ArrayList<ImageInfo>>(
			new Comparator<String>() {
				@Override
				public int compare(String lhs, String rhs) {
					return compareKeysDescending(lhs, rhs);
				}

				private int compareKeysDescending(String lhs, String rhs) {
					return rhs.compareTo(lhs);
				}
			});
	private ArrayList<ImageInfo> chiledList;
	public static boolean isEditing = false;
	
	private boolean isFromLive = false;

	/**
	 * Created on the main thread, so its messages run there even when getAllImages posts them from
	 * the background task; it is also handed to the adapter in initView.
	 */
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SCANNING_PICTURES_FINISH:
				dataImageListAdapter.addAllImg(mGroupImageMap);
				if (mGroupImageMap.size() == 0) {
					photo_empty.setVisibility(View.VISIBLE);
					layout_top2.setVisibility(View.INVISIBLE);
					rightText.setVisibility(View.GONE);
				}
				break;
			case NOTIFY_ADAPTER_LIST:
				dataImageListAdapter.notifyDataSetChanged();
				break;

			// Posted by getAllImages when the folder is missing or no group was built; it handles
			// the map the same way as SCANNING_PICTURES_FINISH.
			case 1111:
				dataImageListAdapter.addAllImg(mGroupImageMap);
				if (mGroupImageMap.size() == 0) {
					photo_empty.setVisibility(View.VISIBLE);
					layout_top2.setVisibility(View.INVISIBLE);
					rightText.setVisibility(View.GONE);
				}
				break;
			// Syncs the select-all icon with delImgList, scoped to the searchDate group when a
			// date is set and otherwise to every image. Fewer selected entries than the scope, or
			// none, clears the flag; otherwise delImgList is rebuilt from the scope list, so it
			// holds exactly that list's entries.
			case CHANGE_SELECT_ALL_SITUATION:

				if (searchDate != null && !StringUtils.isEmpty(searchDate)) {

					if (!(delImgList.size() >= mGroupImageMap.get(searchDate).size())
							|| delImgList.size() == 0) {

						select_imgs.setImageResource(R.drawable.guide_btn_choose_un);
						hasAllSelected = false;
					} else {

						delImgList.clear();
						for (ImageInfo i : mGroupImageMap.get(searchDate)) {
							delImgList.add(i);
						}
						select_imgs.setImageResource(R.drawable.guide_btn_choose);
						hasAllSelected = true;
					}

				} else {
					if (!(delImgList.size() >= mImageInfos.size()) || delImgList.size() == 0) {

						select_imgs.setImageResource(R.drawable.guide_btn_choose_un);
						hasAllSelected = false;
					} else {

						delImgList.clear();
						for (ImageInfo i : mImageInfos) {
							delImgList.add(i);
						}
						select_imgs.setImageResource(R.drawable.guide_btn_choose);
						hasAllSelected = true;
					}

				}
				break;
			}
		}
	};

	/**
	 * Runs once per activity; onPreExecute shows the dialog synchronously inside execute(), while
	 * onPostExecute runs on the main thread after the scan.
	 */
	private AsyncTask<Void, Void, Void> loadDataTask = new AsyncTask<Void, Void, Void>() {
		LoadingDialog progressDialog  = null;
		@Override
		protected void onPreExecute() {
			progressDialog = new LoadingDialog(PhotoForSingleDeviceActivity.this);
			progressDialog.setCancelable(true);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			return loadImagesInBackground();
		}

		@Override
		protected void onPostExecute(Void imagesLoaded) {
			onLoadFinished(imagesLoaded);

		}

		// The map is already built and announced inside getAllImages before the sort, so only
		// mImageInfos, and through it mList and all_photo_list, come out newest first; the day
		// groups keep directory listing order.
		protected Void loadImagesInBackground(Void... params) {
			getAllImages();
			sortImages();

			Iterator<ImageInfo> iter = mImageInfos.iterator();
			while (iter.hasNext()) {
				ImageInfo newhd = iter.next();
				mList.add(newhd.uri);

				all_photo_list.add(newhd);
			}
			// Counts every scanned file, including those outside searchDate that never enter the
			// map.
			countSize = all_photo_list.size();

			return null;
		}

		protected void onLoadFinished(Void imagesLoaded) {
			progressDialog.dismiss();
			dataImageListAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		if (CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
			setContentView(R.layout.grid_eyedot_live_album);
		}else{
			setContentView(R.layout.grid);
		}

		deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
		searchDate = getIntent().getStringExtra("searchDate");
		isFromLive = getIntent().getBooleanExtra("isFromLive", false);
		deviceName = deviceInfo.nickName;
		// Starting the task before initView works because the handler messages and onPostExecute
		// are queued on the main thread and only run after onCreate returns, when the adapter and
		// views exist.
		loadDataTask.execute();

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The detail screen reports a removed file by setting these statics; the file is purged
		// from the groups and both flat lists, then the flags are reset so it is handled once.
		if (isDetailDel && !detailDelPath.equals("")) {
			removeImgaeinfos(detailDelPath);
			removeByPath(mImageInfos, detailDelPath);
			removeByPath(all_photo_list, detailDelPath);
			dataImageListAdapter.notifyDataSetChanged();
			detailDelPath = "";
			isDetailDel = false;
			changeShowPanel();
		}

		if (all_photo_list.size() > 0 && countSize == 0) {
			mListView.setVisibility(View.GONE);
			photo_empty.setVisibility(View.VISIBLE);
			layout_top2.setVisibility(View.INVISIBLE);
			rightText.setVisibility(View.GONE);
		}

	}

	/**
	 * Removes every entry whose path matches, through the iterator so the list is not changed
	 * behind a running loop.
	 */
	private void removeByPath(List<ImageInfo> list, String path) {
		for (Iterator<ImageInfo> it = list.iterator(); it.hasNext();) {
			if (path.equals(it.next().path)) {
				it.remove();
			}
		}
	}

	/**
	 * Picks between the list and the empty-state panel from countSize alone.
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

	protected void sortImages() {
		Collections.sort(mImageInfos, new ModifiedTimeComparator());
	}

	/**
	 * 获取指定uid目录所有图片
	 */
	private void getAllImages() {
		// Only devices with a usable SD card are scanned; otherwise no message is posted and the
		// adapter is never given the map.
		deviceMap.put(deviceInfo.UID, deviceInfo);
		File dirs = new File(CalvaNixApplication.calvaNixDir + deviceInfo.UID + "/");
		if (getHelper().isSDCardValid()) {
			Log.i("IOTCamera", "getAllImages:00000000");
			Log.i("IOTCamera", "getAllImages:11211221111>>>" + dirs.getAbsolutePath());
			if (!dirs.exists()) {
				handle.sendEmptyMessage(1111);
				Log.i("IOTCamera", "getAllImages:222>>>" + dirs.getAbsolutePath());
			} else {
				getDeviceImages(dirs, "0", deviceInfo);
				if(mGroupImageMap.size() == 0){
					handle.sendEmptyMessage(1111);
				}else{
					handle.sendEmptyMessage(SCANNING_PICTURES_FINISH);
				}
			}
		}
	}

	/**
	 * Size limit in bytes: an MP4 shorter than this is deleted from disk and not listed.
	 */
	private long UNREADABLEFILE = 25600;

	/**
	 * NVR devices keep files in the subfolder named by floder ("0" from getAllImages); other
	 * devices keep them directly in the UID folder.
	 */
	private void getDeviceImages(File file, String floder, DeviceInfo value) {

		File[] files = null;
		File temp;
		if (value.isNvrHost || value.isNvr) {
			temp = new File(file.getAbsolutePath() + "/" + floder);
		} else {
			temp = new File(file.getAbsolutePath() + "/");
		}

		if (temp.exists()) {
			files = temp.listFiles();
			if (files != null) {

				for (File image : files) {

					// The test uses contains rather than an ending match, so any name holding
					// ".jpg" or ".mp4" in any case passes, wherever that text falls in the name.
					if (!image.isDirectory() && image.isFile()
							&& (image.getName().toUpperCase().contains(".JPG")
									|| image.getName().toUpperCase().contains(".MP4"))) {
						Log.v("getDeviceImages", "file.getTotalSpace() =" + image.getTotalSpace());
						if (image.getName().toUpperCase().contains(".MP4") && image.length() < UNREADABLEFILE) {
							image.delete();
						} else {
							ImageInfo imageInfo = new ImageInfo();
							imageInfo.name = image.getName();
							imageInfo.path = image.getAbsolutePath();
							imageInfo.uri = "file://" + imageInfo.path;
							imageInfo.lastModifed = image.lastModified();
							imageInfo.device = value;
							if (imageInfo.path.toUpperCase().contains(".MP4")) {
								imageInfo.isRecodeImage = true;
							} else {
								imageInfo.isRecodeImage = false;
							}
							// Every accepted file is added to mImageInfos, but with a searchDate
							// only files from that day reach mGroupImageMap.
							mImageInfos.add(imageInfo);
							// The pattern yields e.g. "yyyy-MM-dd  HH-mm-ss"; the first ten
							// characters are the day part used as the group key and compared with
							// searchDate.
							String modIfiedTime = DateUtils
									.getStringTime(imageInfo.lastModifed, "yyyy-MM-dd  HH-mm-ss")
									.substring(0, 10);
							if (searchDate != null && !StringUtils.isEmpty(searchDate)) {
								Log.i("ffs", searchDate + "====" + modIfiedTime + "=====" + searchDate.equals(modIfiedTime));
								if (!StringUtils.isEmpty(searchDate)) {
									if (searchDate.equals(modIfiedTime)) {
										// 不存在该日期
										if (!mGroupImageMap.containsKey(modIfiedTime)) {
											chiledList = new ArrayList<ImageInfo>();
											chiledList.add(imageInfo);
											mGroupImageMap.put(modIfiedTime, chiledList);
										} else {
											mGroupImageMap.get(modIfiedTime).add(imageInfo);
										}
									}
								}
							} else {
								// 不存在该日期
								if (!mGroupImageMap.containsKey(modIfiedTime)) {
									chiledList = new ArrayList<ImageInfo>();
									chiledList.add(imageInfo);
									mGroupImageMap.put(modIfiedTime, chiledList);
								} else {
									mGroupImageMap.get(modIfiedTime).add(imageInfo);
								}
							}

						}

					}
				}
			}
		}
	}

	/**
	 * Binds views, attaches the adapter and resets the static edit state. It must run before the
	 * queued handler messages are handled, because they touch dataImageListAdapter and the panels.
	 */
	private void initView() {

		mListView = (ListView) findViewById(R.id.lv_device_snapt);
		lv_device_snapt_nvr_listView = (ListView) findViewById(R.id.lv_device_snapt_nvr);
		mListView.setVisibility(View.VISIBLE);
		lv_device_snapt_nvr_listView.setVisibility(View.GONE);

		dataImageListAdapter = new DataIpcImageListAdapter(this, handle, deviceInfo);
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
		del_btn = (Button) findViewById(R.id.delete);
		findViewById(R.id.bottom_menu).setVisibility(View.GONE);
		// Each version-suffix check swaps icons, texts or colours for one build variant only.
		if(CalvaNixApplication.versionSuffix.equals("13")){
			((ImageView)findViewById(R.id.demo_tab_iv)).setImageResource(R.drawable.selector_my_demonstration_point_keeper);
			((TextView)findViewById(R.id.demo_tab_tv)).setText(getString(R.string.my_demonstration_point));
		}
		if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
			findViewById(R.id.title_father).setBackgroundColor(getMyColor(R.color.transparent));
			title.setTextColor(getMyColor(R.color.white));
			rightText.setTextColor(getMyColor(R.color.white));
		}
	}

	/**
	 * 编辑、全选、删除和返回的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right2_tv:
			// 编辑/完成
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
			// The selection is always rebuilt from scratch, so toggling on after a partial
			// selection gives a full set with no duplicates.
			hasAllSelected = !hasAllSelected;
			delImgList.clear();
			if (hasAllSelected) {
				select_imgs.setImageResource(R.drawable.guide_btn_choose);
				if (searchDate != null && !StringUtils.isEmpty(searchDate)) {
					// With a searchDate that has no matching images, get returns null and nothing
					// is selected.
					ArrayList<ImageInfo> dayList = mGroupImageMap.get(searchDate);
					if (dayList != null) {
						delImgList.addAll(dayList);
					}
				} else {
					// With no date filter, the scope is the whole sorted list.
					delImgList.addAll(mImageInfos);
				}
			} else {
				select_imgs.setImageResource(R.drawable.guide_btn_choose_un);
				delImgList.clear();
			}
			dataImageListAdapter.notifyDataSetChanged();

			break;
		case R.id.delete:
			// 删除
			deleteImg();
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * 删除图片
	 */
	private void deleteImg() {
		// Each selected file is deleted from disk and from the flat lists first; the day groups
		// are purged afterwards by path. countSize drops by one per entry, e.g. 5 images with 2
		// selected leaves 3.
		if (delImgList != null) {
			int count = delImgList.size();
			if (count <= 0) {
				ToastUtils.showShort(this, R.string.del_photo_tip);
			} else {
				for (int i = 0; i < count; i++) {
					String path = delImgList.get(i).path;
					// 删除手机缓存
					File image = new File(path);
					image.delete();
					deletemImageUri.add(path);
					all_photo_list.remove(delImgList.get(i));
					mImageInfos.remove(delImgList.get(i));
					countSize--;
				}
				// 从日期分组中移除已删除的图片
				int size = deletemImageUri.size();
				for (int j = 0; j < size; j++) {
					removeImgaeinfos(deletemImageUri.get(j));
				}
				deletemImageUri.clear();
				delImgList.clear();

				del_bottom_layout2.setVisibility(View.GONE);
				isEditing = false;
				rightText.setText(getResources().getString(R.string.select));

				// Either an emptied list or a zero counter switches to the empty panel.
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

	public static final int SCANNING_PICTURES_FINISH = 1;
	public static final int NOTIFY_ADAPTER_LIST = 2;

	/**
	 * Orders by lastModifed, newest first: lhs 1000 and rhs 3000 give a difference of 2000,
	 * returned as 1, so lhs sorts after rhs. Returning only the sign avoids narrowing the long
	 * difference to int. Null items sort to the end.
	 */
	private static class ModifiedTimeComparator implements Comparator<ImageInfo> {
		public int compare(ImageInfo lhs, ImageInfo rhs) {
			return compareLastModified(lhs, rhs);
		}

		private int compareLastModified(ImageInfo lhs, ImageInfo rhs) {
			long a = 0;
			if (rhs != null) {
				if (lhs != null) {
					a = rhs.lastModifed - lhs.lastModifed;
				} else {
					return 1;
				}
				return a >= 0 ? (a > 0 ? 1 : 0) : -1;
			}
			return -1;
		}

	}

	/**
	 * Removes the first entry whose path equals uri from the first day group that holds it, then
	 * stops. A group left empty keeps its key in the map.
	 */
	private void removeImgaeinfos(String uri) {
		ArrayList<String> keySet = new ArrayList<>();
		int posChild = -1;
		keySet.addAll(mGroupImageMap.keySet());
		for (int i = 0; i < keySet.size(); i++) {
			ArrayList<ImageInfo> childList = mGroupImageMap.get(keySet.get(i));
			int childListSize = childList.size();
			for (int j = 0; j < childListSize; j++) {
				ImageInfo imageInfo = childList.get(j);
				if (uri.equals(imageInfo.path)) {
					posChild = j;
					break;
				}
			}
			if (posChild >= 0) {
				childList.remove(posChild);
				break;
			}
		}
	}
}
