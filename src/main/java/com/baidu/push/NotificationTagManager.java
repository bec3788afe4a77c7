/*
 * Keeps the push service's tags in step with the device uids stored in the local "device" table,
 * through a singleton created on first use. findDeviceUID refills dbPushTags from the database.
 * listTags refreshes that list and then asks the service for its tags, whose reply reaches
 * MyPushMessageReceiver.onListTags. That callback calls checkExistDoDel, addRemoveTag and
 * removeTags in that order. Uids can be removed one at a time on a background thread or as one
 * batch from baiduRemovePushTags.
 */
package com.baidu.push;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.CalvaNixApplication;
import com.baidu.android.pushservice.PushManager;
import com.sylato.db.DatabaseManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 只负责管理incoming推送的UID
 */
public class NotificationTagManager {
	
	private static NotificationTagManager mManager;
	private Context mContext;
	private List<String> baiduPushTags = Collections
			.synchronizedList(new ArrayList<String>());

	
	private List<String> dbPushTags = Collections
			.synchronizedList(new ArrayList<String>());
	private List<String> baiduRemovePushTags = Collections
			.synchronizedList(new ArrayList<String>());

	public static NotificationTagManager getInstance() {
		if (mManager == null) {
			mManager = new NotificationTagManager();
		}

		return mManager;
	}

	/**
	 * Stores the application context rather than the one passed in, then loads the stored uids.
	 */
	public void init(Context ctx) {
		if (mContext == null) {
			mContext = CalvaNixApplication.getInstance().getApplicationContext();
		}
		findDeviceUID();
	}

	/**
	 * Duplicates are skipped; on a new uid the whole accumulated list is sent to setTags.
	 */
	public void addTag(String uid) {

		if (!baiduPushTags.contains(uid)) {
			baiduPushTags.add(uid);
			
			Log.v("deviceinfo", "deviceinfo = addTag："+uid);
			PushManager.setTags(mContext, baiduPushTags);
		}

	}

	/**
	 * dbPushTags is refreshed first, so onListTags compares the service's tags against the current
	 * database.
	 */
	public void listTags(){
		findDeviceUID();
		Log.v("deviceinfo", "deviceinfo = listTags");
		PushManager.listTags(mContext);
	}
	
	public void unbind() {
		Log.v("deviceinfo", "deviceinfo = stopWork");
		PushManager.stopWork(mContext);
	}

	/**
	 * Same 50-row, newest-first limit as the receiver, so uids beyond it count as absent and their
	 * tags get deleted.
	 */
	private void findDeviceUID() {
		if (mContext == null) {
			mContext = CalvaNixApplication.getInstance().getApplicationContext();
		}
		dbPushTags.clear();

		DatabaseManager mgr = new DatabaseManager(mContext);
		SQLiteDatabase db =  mgr.getReadableDatabase();
		Cursor c = db.query("device", new String[] { "_id",
				"dev_nickName", "dev_uid", "dev_name", "dev_pwd", "view_acc", "view_pwd", "event_notification",
				"adddevice_time", "snapshot",  "ask_format_sdcard", "camera_public", "is_harassment",
				"is_pushoff", "pushoff_device_time"}, null, null, null, null, " adddevice_time DESC LIMIT 50 ");
		c.getCount();
		while (c.moveToNext()) {
			c.getLong(0);
			c.getString(1);
			final String dev_uid = c.getString(2);
			c.getString(5);
			c.getString(6);
			c.getInt(7);
			c.getInt(8);
			c.getBlob(9);
			c.getInt(10);
			c.getInt(11);

			dbPushTags.add(dev_uid);
		}
		c.close();
		db.close();

	}

	/**
	 * Returns false when the uid is stored. Otherwise it requests deletion and returns true; with
	 * dbPushTags [A, B], "C" triggers a delete.
	 */
	public boolean checkExistDoDel(String uid) {
		for (String string : dbPushTags) {
			if (uid.equals(string)) {
				return false;
			}
		}
		removeTag(uid);
		return true;

	}

	/**
	 * Moves the uid from the set tags to the batch that removeTags sends.
	 */
	public void addRemoveTag(String uid) {
		baiduPushTags.remove(uid);
		baiduRemovePushTags.add(uid);

	}

	/**
	 * delTags is called even when the batch is empty, and the batch is cleared afterwards.
	 */
	public void removeTags() {
				Log.d("deviceinfo","deviceinfo List<String> baiduRemovePushTags:" + baiduRemovePushTags.size()  );
				PushManager.delTags(mContext, baiduRemovePushTags);
		
			for (int i = 0; i <  baiduRemovePushTags.size(); i++) {
				Log.d("", "deviceinfo  removeTags : " + baiduRemovePushTags.get(i) );
			}
			
			baiduRemovePushTags.clear();
		}

	public void removeTag(String uid) {
		baiduPushTags.remove(uid);

		final List<String> tag = new ArrayList<String>();
		tag.add(uid);
		
	// The single-uid delete runs on a new thread, so this method returns before the request is
	// made.
	new Thread(new Runnable() {
			
			@Override
			public void run() {
				PushManager.delTags(mContext, tag);
			}
		}).start();

	}


	public void removeAllTags() {
		int size = baiduPushTags.size();
		// Walks backwards because removeTag shrinks baiduPushTags; with 3 tags it visits indices
		// 2, 1, 0.
		for (int index = size - 1; index >= 0; index--) {
			removeTag(baiduPushTags.get(index));
		}

	}
}
