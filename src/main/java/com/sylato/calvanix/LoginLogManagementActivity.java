/*
 * Reads the local device table row for the uid in the intent and turns it into up to four lines
 * for a plain list. The lines are the name with the uid, the account, the add time, and the
 * push-off time when push is off. The left_ll button closes the screen.
 */
package com.sylato.calvanix;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylato.calvanix.base.BaseActivity;
import com.sylato.db.DatabaseManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Login details this phone keeps for one device (extra "uid"): account, when it was added or last
 * chosen, and when push was last turned off.
 */
public class LoginLogManagementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_log_management);
		findViewById(R.id.left_ll).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(R.string.login_management);
		String uid = getIntent().getStringExtra("uid");
		List<String> lines = new ArrayList<String>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The query runs on the main thread and is filtered by uid. If no row matches, the list is
		// simply empty.
		Cursor cursor = new DatabaseManager(this).getReadableDatabase().query("device",
				new String[] { "dev_nickName", "view_acc", "adddevice_time", "is_pushoff", "pushoff_device_time" },
				"dev_uid = ?", new String[] { uid }, null, null, null);
		if (cursor.moveToFirst()) {
			lines.add(cursor.getString(0) + "  " + uid);
			lines.add(getString(R.string.login_account) + ": " + cursor.getString(1));
			// Times are stored in seconds and multiplied by 1000L to get milliseconds. The L keeps
			// the product in long, so a value like 1700000000 does not overflow int.
			lines.add(getString(R.string.login_time) + ": " + format.format(new Date(cursor.getInt(2) * 1000L)));
			// The push-off line is added only when is_pushoff is 1. Any other value leaves it out.
			if (cursor.getInt(3) == 1) {
				lines.add(getString(R.string.logout_time) + ": " + format.format(new Date(cursor.getInt(4) * 1000L)));
			}
		}
		// Closed once the values are copied into strings, since the adapter needs only the list.
		cursor.close();
		((ListView) findViewById(R.id.login_log_lv)).setAdapter(
				new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		default:
			break;
		}
	}
}
