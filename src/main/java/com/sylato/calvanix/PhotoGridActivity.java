/*
 * Lists the JPG snapshots and MP4 recordings stored under the app's capture folder, grouped by day
 * with the newest day first, and lets the user open one in a viewer or select several and delete
 * them from storage. On start, a one-shot AsyncTask walks the folder on a background thread. The
 * walk fills a flat list and a day-keyed TreeMap, then posts a message so the main-thread Handler
 * hands the map to the list adapter and picks between the list and the empty panel. Deletion keeps
 * several collections in step: the files, a flat copy with its static counter, and the grouped
 * map. Static fields hold the edit flag, the selection list and a pending path to drop, which
 * onResume consumes.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.ImageInfo;
import com.sylato.calvanix.util.DateUtils;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.DataImageListAdapter;
import com.sylato.calvanix.view.MyProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

/**
 * 手机本地相册界面，显示抓拍的相片和录像
 * 
 * 点击 选择 进入删除模式，编辑模式下点击每项，选中删除（通过判断字段isEditing）
 */
@SuppressLint("DefaultLocale")
public class PhotoGridActivity extends BaseActivity implements OnClickListener, OnItemClickListener ,OnItemLongClickListener { 
    /**
     * Static, so it is shared by every instance and readable from other classes. initView resets
     * it to false, the select button and a long click set it true, and a finished delete or an
     * emptied selection sets it back to false.
     */
    public static boolean isEditing = false; 
    /**
     * Posted by the background scan when the walk ends; the Handler then passes the grouped map to
     * the adapter.
     */
    private static final int SCANNING_PICTURES_FINISH = 1; 
    /**
     * Public, and its Handler case only calls notifyDataSetChanged on the adapter.
     */
    public static final int NOTIFY_ADAPTER_LIST = 2;
	/**
	 * Item id matched in onContextItemSelected.
	 */
	private static final int MENU_DELETE = 0;
    private RelativeLayout empty_rl;
    private ImageView left_iv;
    private TextView right2_tv;
    /**
     * Flat list of every scanned file, sorted newest first after the scan; item clicks and the
     * context delete index into it by list position.
     */
    private List<ImageInfo> mImageInfos = new ArrayList<ImageInfo>();
    /**
     * Copy of the sorted scan results. The delete button removes entries from it, and its size
     * together with countSize decides whether the empty panel is shown.
     */
    public List<ImageInfo>   all_photo_list = new ArrayList<ImageInfo>();

    
   /**
    * File URIs in the same newest-first order as mImageInfos, passed whole to the viewer together
    * with the tapped position.
    */
   private ArrayList<String> mList = new ArrayList<String>();
    /**
     * List positions toggled by item clicks while editing; removeposition drops one and leaves
     * edit mode when none remain.
     */
    private List<Integer> deletemImageInfos = new ArrayList<Integer>();
    /**
     * Scratch list of the paths deleted in one press of the delete button, cleared once they are
     * removed from the groups.
     */
    private List<String> deletemImageUri = new ArrayList<String>();
    /**
     * Holds the list most recently created for a new day group during the scan; it is the same
     * object that is stored in the map for that day.
     */
    private ArrayList<ImageInfo> chiledList = new ArrayList<ImageInfo>();

    private LinearLayout layoutDel;

    private DataImageListAdapter dataImageListAdapter; // 内容适配器

    private ListView mListView; // 内容列表
    private LinearLayout del_ll;
    private Button btnDel;
    
    /**
     * Day groups keyed by a date string. The comparator reverses natural string order, so with
     * year-month-day keys the newest day comes first.
     */
    private TreeMap<String, ArrayList<ImageInfo>> mGroupImageMap = new TreeMap<String, ArrayList<ImageInfo>>(new Comparator<Object>(){

		@Override
		public int compare(Object o1, Object o2) {
			return compareStrings((String)o1,(String)o2);
		}
		
		public int compareStrings(String str1,String str2){
			return str2.compareTo(str1);
		}
    	
    	
    });
    
    /**
     * Guards loadDataTask.execute, since an AsyncTask instance can be executed only once; onCreate
     * and onConfigurationChanged both check it.
     */
    private boolean mDataLoaded = false;
    /**
     * Static count of scanned files, set when the scan finishes and reduced by one for each file
     * removed with the delete button. onResume shows the empty panel when it reaches zero while
     * all_photo_list still has entries.
     */
    public static int  countSize = 0;

    /**
     * Must run after getAllImagesAndViedo has filled mImageInfos. doInBackground calls it just
     * before copying into mList and all_photo_list, so both copies follow the sorted order.
     */
    protected void sortImages() {
        Collections.sort(mImageInfos, new ModifiedTimeComparator());
    }
    private class ModifiedTimeComparator implements Comparator<Object> {
        @Override
        public int compare(Object arg0, Object arg1) {
            return compareModifiedTime((ImageInfo) arg0, (ImageInfo)arg1);
        }

        /**
         * Orders newest first. For lastModifed values 100 and 200, img2 minus img1 is 100, which
         * maps to 1, so img1 sorts after img2. Equal times give 0, and a null entry goes to the
         * end.
         */
        public int compareModifiedTime(ImageInfo img1, ImageInfo img2) {
			if (img2 == null)
				return -1;
			if (img1 == null)
				return 1;
			return (img2.lastModifed - img1.lastModifed) >= 0 ? (img2.lastModifed
					- img1.lastModifed) > 0 ? 1 : 0 : -1;
		}
    }
    
    public boolean notCurrentView = false;
    private MyProgressBar scanProgressBar;
    /**
     * Created once as a field, so it can run only once per activity instance. The progress bar it
     * makes is also kept in scanProgressBar so that onDestroy can dismiss it.
     */
    private AsyncTask<Void, Void, Void> loadDataTask = new AsyncTask<Void, Void, Void>(){
    	MyProgressBar progressBar = null;
        @Override
        protected void onPreExecute() {
            progressBar = new MyProgressBar(PhotoGridActivity.this);
            scanProgressBar = progressBar;
            // On large screens the bar is created but not shown, and notCurrentView is reset only
            // on the small-screen branch.
            if(!CalvaNixApplication.isLargeScreen){
	    		progressBar.show();
	    		notCurrentView =false;
	    		progressBar.setText(getText(R.string.scanning).toString());
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The walk posts SCANNING_PICTURES_FINISH at its end, so the grouped map reaches the
            // adapter through the Handler before the sort and copies below are done; onPostExecute
            // refreshes the list again afterwards.
            getAllImagesAndViedo();
            sortImages();
            for (ImageInfo image : mImageInfos) {
                mList.add(image.uri);
                all_photo_list.add(image);
            }
            
            // Set only here, after the copy, so it equals the number of files listed.
            countSize = all_photo_list.size();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread, so the adapter refresh here may touch views.
            progressBar.dismiss();
            
         
            dataImageListAdapter.notifyDataSetChanged();
        };
    };
    private DeviceInfo deviceInfo;
    @SuppressLint("HandlerLeak")
	private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
               case SCANNING_PICTURES_FINISH:
            	    // Passes the map filled by the scan to the adapter, then shows the list or the
            	    // empty panel depending on whether any day group exists.
            	    dataImageListAdapter.addAllImg(mGroupImageMap);
            	    changeShowPanel();
                   LogHelper.tipOutPut(getClass().getSimpleName(), "Scan files size = " + mImageInfos.size());
                  break;
               case NOTIFY_ADAPTER_LIST:
            	   dataImageListAdapter.notifyDataSetChanged();
            	   break;
               default:
                   break;
            }
        }
    };
    
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so that the inflated layout uses it.
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		setContentView(R.layout.activity_photo_grid);

		// On large screens the layout is forced to landscape. If the device has a gravity sensor
		// and is not yet in landscape, onCreate stops here and onConfigurationChanged builds the
		// views after the rotation.
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (MainActivity.IS_HAVE_GRAVITY_SENSOR) {
				if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
					return;
				}
				hasSetUpAllView = true;
			}
		}

		initView();

		// Without a usable SD card, only a message is shown and no scan starts.
		if (!getHelper().isSDCardValid()) {
			getHelper().showMessage(R.string.sdcard_not_mounted);
		} else {
			// Clears old state and starts the one-shot scan; mDataLoaded blocks a second execute
			// of the same task.
			if (!mDataLoaded) {
				mImageInfos.clear();
				mGroupImageMap.clear();
				mGroupImageMap.clear();
				chiledList.clear();
				dataImageListAdapter.notifyDataSetChanged();
				loadDataTask.execute();
				mDataLoaded = true;
			}
		}
	}
	 
	/**
	 * True once the views exist on a large screen. onResume and onConfigurationChanged check it,
	 * so a screen still waiting for rotation does no view work.
	 */
	private boolean hasSetUpAllView;
	
	@Override
	    protected void onResume() {
	    	
	    	// On a large screen that is still waiting for rotation the views are not built yet, so
	    	// the pending-delete and empty checks are skipped.
	    	if(CalvaNixApplication.isLargeScreen&&!hasSetUpAllView){
	    		
	    	}else{
	    		// A pending path held in these static fields is removed from the day groups once,
	    		// then both fields are reset so the next resume does not apply it again.
	    		if (isDetailDel && !detailDelPath.equals("")) {
					removeImgaeinfos(detailDelPath);
					dataImageListAdapter.notifyDataSetChanged();
					detailDelPath = "";
					isDetailDel = false;
					changeShowPanel();
				}
	    		// 处理从详情界面返回时列表未及时更新的情况
	    		if (all_photo_list.size()>0&&countSize==0) {

	    			mListView.setVisibility(View.GONE);
					empty_rl.setVisibility(View.VISIBLE);
					del_ll.setVisibility(View.GONE);
	    			
				}
	    	}
	    	super.onResume();
	    }

	/**
	 * Builds the header, delete bar and list, and resets edit mode and the static selection. It
	 * runs after each setContentView, from onCreate or from onConfigurationChanged.
	 */
	private  void initView() {
		left_iv = (ImageView) findViewById(R.id.left_iv);
        left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(getString(R.string.phone_albums));
		
		right2_tv  = (TextView) findViewById(R.id.right2_tv);
		right2_tv.setText(getString(R.string.select));
		right2_tv.setTextColor(getResources().getColor(R.color.blue_light));
		right2_tv .setVisibility(View.VISIBLE);
		isEditing = false;
		delImgList.clear();
		// Container of the select button; it stays hidden until changeShowPanel finds at least one
		// day group.
		del_ll = (LinearLayout) findViewById(R.id.right2_ll);
		del_ll.setOnClickListener(this);
		//编辑模式
		del_ll.setVisibility(View.GONE);
		
		layoutDel = (LinearLayout) findViewById(R.id.del_bottom_layout);
		empty_rl = (RelativeLayout) findViewById(R.id.empty_rl);

		btnDel = (Button) findViewById(R.id.delete);
		btnDel.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.lv_device_snapt);
		
		// The adapter is given the handler, whose NOTIFY_ADAPTER_LIST case only refreshes the
		// adapter.
		dataImageListAdapter = new DataImageListAdapter(this, handle);
		mListView.setAdapter(dataImageListAdapter);
		
		
		RelativeLayout root_rl = (RelativeLayout) findViewById(R.id.root_rl);
		//eyedot
		if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
			
			// Version suffix 25 swaps the plain title bar for a header whose three buttons open
			// MainEyedotAppActivity with START_ACTIVITY set to 1, 2 or 4.
			root_rl.setBackgroundResource(R.drawable.bg);
			findViewById(R.id.layout_top).setVisibility(View.GONE);
			findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);
			setViewState((TextView)findViewById(R.id.eyedothead_gateway_name_tv),(ImageView)findViewById(R.id.message_noread_reddot_img));
			((TextView)findViewById(R.id.eyedothead_gateway_name_tv)).setText(DataCenterManager.getInstance().getGatewayName());
			findViewById(R.id.eyedothead_setting_img).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(PhotoGridActivity.this, MainEyedotAppActivity.class);
					// The no-animation flag and overridePendingTransition(0, 0) together suppress
					// the switch animation.
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 1);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			findViewById(R.id.eyedothead_info_img).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(PhotoGridActivity.this, MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 2);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(PhotoGridActivity.this, MainEyedotAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("START_ACTIVITY", 4);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			
			//newer view show or not
			
			findViewById(R.id.newer_next_step_tv).setVisibility(View.GONE);
			// The content area gets a translucent black background, and the back text closes this
			// screen.
			findViewById(R.id.contentview_ll).setBackgroundColor(getResources().getColor(R.color.newer_bg_forty_percent_black));
			findViewById(R.id.newer_back_tv).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.VISIBLE);
			
		}else{
			
			// Other versions get a white background, white delete text and the standard title bar.
			root_rl.setBackgroundColor(getResources().getColor(R.color.white));
			
			btnDel.setTextColor(getResources().getColor(R.color.white));
			
			findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
			findViewById(R.id.layout_top).setVisibility(View.VISIBLE);
			findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.GONE);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Marks that the screen is no longer in front; onPreExecute clears it only on small
		// screens.
		notCurrentView = true;
	}

	@Override
	protected void onDestroy() {
		// Dismisses the scan bar in case the activity ends while the scan is still running.
		if (scanProgressBar != null) {
			scanProgressBar.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The menu position is used directly as an index into the flat sorted list. The file is
		// deleted, the entry is removed, and the empty panel is shown once the list is empty; the
		// day groups and all_photo_list are not changed here.
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		int index = info.position;
		ImageInfo image = mImageInfos.get(index);
		switch (item.getItemId()) {
		case MENU_DELETE:
		      File file = new File(image.path);
		      file.delete();
		      mImageInfos.remove(index);
		      if(mImageInfos.size()==0){
		    	  mListView.setVisibility(View.GONE);
		    	  empty_rl.setVisibility(View.VISIBLE);
		    	  del_ll.setVisibility(View.GONE);
		      }
		      dataImageListAdapter.notifyDataSetChanged();
		   break;
		}

		return super.onContextItemSelected(item);
	}

	private void getAllImagesAndViedo() {
		// The scan starts at the folder the snapshots and recordings are saved in and walks it
		// recursively.
		String filePath = CalvaNixApplication.calvaNixDir;
		File file = new File(filePath);
		// The walk fills mImageInfos and mGroupImageMap as side effects before the finish message
		// is posted.
		getFileList(file);
		handle.sendEmptyMessage(SCANNING_PICTURES_FINISH);
	}

// 小于此大小的MP4视为不可读文件
private long UNREADABLEFILE = 25*1024;
	/**
	 * Recursive walk that runs on the AsyncTask thread. A directory recurses into each child
	 * except those named DOWNLOAD or LASTSNAPSHOT in any case. A file whose upper-cased name
	 * contains .JPG or .MP4 anywhere is kept, but an MP4 below 25 * 1024 = 25600 bytes is deleted
	 * instead: one of 20000 bytes is removed, while one of 30000 bytes is listed.
	 */
	private void getFileList(File dir) {

		File[] files = null;
		if (dir.isDirectory()) {
			// listFiles returns null when the directory cannot be read, and that case is skipped.
			files = dir.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					String curdir = files[i].toString();  
					// The last path segment is the child's name. The exclusion compares whole
					// names, so a folder whose name only contains one of these words is still
					// walked.
					int index = curdir.lastIndexOf("/");
					String fname=curdir.substring(index+1);  
					//过滤掉 download和lastsnapshot 文件夹
					if(!fname.toUpperCase().equals("DOWNLOAD")&&!fname.toUpperCase().equals("LASTSNAPSHOT")){
						getFileList(files[i]);
					}
					
					
				}
			}
		} else {
			if (dir.isDirectory()) {
				 LogHelper.tipOutPut(getClass().getSimpleName(), "isFolder = " + dir.getName());
			} else if (dir.isFile() ) {
				
				if (dir.getName().toUpperCase().contains(".JPG") || dir.getName().toUpperCase().contains(".MP4")) {
					
					if(dir.getName().toUpperCase().contains(".MP4")&&dir.length()<UNREADABLEFILE){
						//删除unreadfile
						
						dir.delete();
					}else{
						
					ImageInfo info = new ImageInfo();
					info.name = dir.getName();
					info.path = dir.getAbsolutePath();
					info.uri = "file://" + info.path;
					info.lastModifed = dir.lastModified();
					info.device = deviceInfo;
					// Any path containing .MP4, in any case, is flagged as a recording.
					if (info.path.toUpperCase().contains(".MP4")) {
						info.isRecodeImage = true;
					} else {
						info.isRecodeImage = false;
					}
					mImageInfos.add(info);
				/*
				 * 将本地SD卡下按照同一天拍的照片分到同一个组,
				 * 将他们全部显示到对应的group下面
				 */
				String group = DateUtils.getStringTime(info.lastModifed, "yyyy-MM-dd  HH-mm-ss").substring(0, 11);
				// The key is the first 11 characters of the formatted time. With the yyyy-MM-dd
				// pattern, that is the 10-character day followed by one of the two spaces, so all
				// files from one calendar day share a key.
				if (!mGroupImageMap.containsKey(group)) {  //group对应的key不存在在treemap中，重新创建新的list，然后保存到treemap中去
					// Each new day gets a fresh list; replacing chiledList does not touch the
					// lists already stored for earlier days.
					chiledList = new ArrayList<ImageInfo>();
					chiledList.add(info);
					
					mGroupImageMap.put(group, chiledList);
				} else {   //如果存在，则直接更新group对应的list
					mGroupImageMap.get(group).add(info);
				}
				 
				LogHelper.tipOutPut(getClass().getSimpleName(), "isFile = " + dir.getName());
				}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		  switch (v.getId()) {
			case R.id.left_ll:
				 finish(); 
				break;
			// Toggles edit mode. Leaving it hides the delete bar and clears the static selection;
			// entering it shows the bar and turns the button into cancel.
			case R.id.right2_ll:
				if(isEditing){
					layoutDel.setVisibility(View.GONE);
					isEditing = false;
					delImgList.clear();
					right2_tv.setText(getResources().getString(R.string.select));
					dataImageListAdapter.notifyDataSetChanged();
					
				}else{
					layoutDel.setVisibility(View.VISIBLE);
					isEditing = true;
					right2_tv.setText(getResources().getString(R.string.cancel));
					dataImageListAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.delete:
                if(delImgList!=null){
                	
                	 int temp = delImgList.size();
                	 // An empty selection only shows a tip and leaves edit mode on.
                	 if(temp<=0){
    				   ToastUtils.showShort(PhotoGridActivity.this, R.string.del_photo_tip);
    				   break;
    			   }
                	// For each entry, the file is deleted, its path is collected, and the object
                	// is removed from all_photo_list with countSize reduced by one. The collected
                	// paths are then removed from the day groups in a second pass.
                	for(int i = 0 ; i<temp; i++){
                		//删除本地的
                		String filePath = delImgList.get(i).path;
                		File file = new File(filePath);
					      file.delete();
					      deletemImageUri.add(filePath);
					      all_photo_list.remove(delImgList.get(i));
					      countSize--;
                	}
                	int size = deletemImageUri.size();
                	for (int i = 0; i < size; i++) {
                		 removeImgaeinfos(deletemImageUri.get(i));
					}
                	deletemImageUri.clear();
                	delImgList.clear();
					layoutDel.setVisibility(View.GONE);
				    isEditing = false;
				    right2_tv.setText(getResources().getString(R.string.select));
				    
				    // Either counter reaching zero switches to the empty panel.
				    if(all_photo_list.size()==0||countSize==0){
				    	 mListView.setVisibility(View.GONE);
				    	  empty_rl.setVisibility(View.VISIBLE);
				    	  del_ll.setVisibility(View.GONE);
				    }
				    dataImageListAdapter.notifyDataSetChanged();
				}
		       break;
            default:
			   break;
		}		
	}
	
	
	/**
	 * Static, so it is shared across instances. This class reads it when deleting and clears it in
	 * initView, when leaving edit mode and after a delete.
	 */
	public static ArrayList<ImageInfo> delImgList = new ArrayList<ImageInfo>();
	//长按事件
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long rowid) {
		
			// A position that is not already toggled enters edit mode and shows the delete bar;
			// either way the adapter is refreshed. Returning false leaves the long press
			// unconsumed.
			if (!deletemImageInfos.contains(position)) {
				layoutDel.setVisibility(View.VISIBLE);
				isEditing = true;
				dataImageListAdapter.notifyDataSetChanged();
			} else {
				dataImageListAdapter.notifyDataSetChanged();
			}
			
			return false;
	}
	
		/**
		 * Static flag paired with detailDelPath; onResume and onConfigurationChanged consume both
		 * and reset them.
		 */
		public static boolean isDetailDel ;
		//点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

		// Outside edit mode, the tap opens PhotoViewActivity with the tapped position and the
		// whole URI list. mImageInfos and mList share one order, so the same position indexes
		// both.
		if (!isEditing) {
			ImageInfo info = mImageInfos.get(position);
			Intent intent = new Intent(this, PhotoViewActivity.class);
			Log.i("images", "uri:" + info.uri);
			intent.putExtra("uri", info.uri);
			Bundle data = new Bundle();
			data.putInt("position", position);
			data.putParcelableArrayList("list", (ArrayList) mList);
			
			intent.putExtras(data);
			startActivity(intent);
		} else {
		
			// In edit mode, the tap toggles the position in deletemImageInfos.
			if (!deletemImageInfos.contains(position)) {
				Log.d("tag", "onItemClick VISIBLE position =" + position);
				deletemImageInfos.add(position);
				
			} else {
				Log.d("tag", "onItemClick GONE position =" + position);
				removeposition(position);
			}
			dataImageListAdapter.notifyDataSetChanged();
		}
	}

	private void removeposition(Integer position) {
		int temp = deletemImageInfos.size();
		for (int i = 0; i < temp; i++) {
			// The Integer parameter makes equals compare values, while remove(i) with an int
			// removes by index rather than by value. The loop stops after the first match, and
			// removing the last position ends edit mode.
			if (position.equals(deletemImageInfos.get(i))) {
				deletemImageInfos.remove(i);
				if(deletemImageInfos.size()==0){
					 layoutDel.setVisibility(View.GONE);
				     isEditing = false;
				}
				break;
			}
		}
	}
	
	private void removeImgaeinfos(String str) {
		ArrayList<String> keys = new ArrayList<String>();
		keys.addAll(mGroupImageMap.keySet());
		// Copies the keys first, then searches each day group for the first entry whose path
		// matches, removes it and stops, so each call removes at most one entry. A group whose
		// list becomes empty keeps its key.
		for(int i=0;i<keys.size();i++){
			ArrayList<ImageInfo> list =  mGroupImageMap.get(keys.get(i));
 
			int delposition = -1;
		   for(int n=0;n<list.size();n++){
			   if(str.equals(list.get(n).path)){
				   delposition = n;
				   break;
			   }
		   }
		   if(delposition>=0){
			   list.remove(delposition);
			   break;
		   }
	   }
	}
	public static String detailDelPath = "";
	public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
	    Bitmap bitmap = null;
	    Log.v("videoPath", "videoPath ="+videoPath);
	    // Reads a frame of the video at the given kind and logs when none could be made. It then
	    // scales the frame to width by height, and OPTIONS_RECYCLE_INPUT recycles the full-size
	    // frame so only the thumbnail remains.
	    bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
	    if(bitmap ==null){
	    	
	    	 Log.e("videoPath", "videoPath = bitmap==null");
	    }
	    bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	    return bitmap;
	} 
	
	/**
	 * 图片为空时的提示显示
	 */
	private void changeShowPanel(){
		// Counts day keys, not files.
		if(mGroupImageMap.size()>0){
    		  mListView.setVisibility(View.VISIBLE);
    		  empty_rl.setVisibility(View.GONE);
    		  del_ll.setVisibility(View.VISIBLE);  
    		
    	  }else{
    		  mListView.setVisibility(View.GONE);
    		  empty_rl.setVisibility(View.VISIBLE);
    		  del_ll.setVisibility(View.GONE);;
    	  }
	}
@Override
public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
	// Runs the deferred setup once, after a large screen reaches landscape. It repeats onCreate's
	// view and scan steps, then the pending-delete and empty checks that onResume skipped while
	// the views were missing.
	if(CalvaNixApplication.isLargeScreen&&!hasSetUpAllView){
		hasSetUpAllView = true;
		setContentView(R.layout.activity_photo_grid);
		initView();
		
		if (!getHelper().isSDCardValid()) {
			getHelper().showMessage(R.string.sdcard_not_mounted);
		} else {
			if (!mDataLoaded) {
				mImageInfos.clear();
				mGroupImageMap.clear();
				mGroupImageMap.clear();
				chiledList.clear();
				dataImageListAdapter.notifyDataSetChanged();
				loadDataTask.execute();
				mDataLoaded = true;
			}
			if (isDetailDel && !detailDelPath.equals("")) {
				removeImgaeinfos(detailDelPath);
				dataImageListAdapter.notifyDataSetChanged();
				detailDelPath = "";
				isDetailDel = false;
				changeShowPanel();
			}
			// 处理从详情界面返回时列表未及时更新的情况
			if (all_photo_list.size()>0&&countSize==0) {

				mListView.setVisibility(View.GONE);
				empty_rl.setVisibility(View.VISIBLE);
				del_ll.setVisibility(View.GONE);
			}
		}
		
		
	}
}

}
