/*
 * Splash screen that applies the saved language, shows a title and logo chosen by the app's
 * version suffix, and spins a ring image. After a delay it opens the main screen and closes
 * itself. It also stores, under the preference key isGo, whether the device table is empty. The
 * delay is 3000 ms, or 1500 ms for suffix 25, which opens a different main activity.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.sylato.db.DatabaseManager;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.p2phd.MainP2PActivity;
import com.sylato.calvanix.util.PreferenceUtil;
import com.sylato.calvanix.util.StringUtils;

import java.util.Locale;

public class GuideActivity extends BaseActivity {
	private LinearLayout first_enter;
	private ImageView first_add_iv;
	private ImageView home_logo_img2;
	private ImageView circles_iv;

	private boolean isGo;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean p2p = false;
		if (p2p) {
			Intent intent = new Intent(this, MainP2PActivity.class);
			startActivity(intent);
			finish();
		} else {
			// The language is applied before setContentView so the layout is inflated with the
			// chosen locale's strings.
			changeAppLanguage();
			setContentView(R.layout.activity_guide);
			if (CalvaNixApplication.isLargeScreen)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 大屏应用横屏
			circles_iv = (ImageView) findViewById(R.id.circles_iv);
			
			// True when the device table yields no row.
			isGo = getGateWay();
			PreferenceUtil.getInstance().putBoolean("isGo", isGo);
			
			setAnimation();

			home_logo_img2 = (ImageView) findViewById(R.id.home_logo_img2);
			TextView app_title = (TextView) findViewById(R.id.app_title);
			final String versionSuffix = CalvaNixApplication.getInstance().getVersionSuffix();// 根据版本后缀显示不同的图片标题
			// Default delay, shortened only for suffix 25; a suffix that matches none of the
			// branches keeps the layout's own title and logo.
			int delay = 3000;
			if (versionSuffix.equals("14") || versionSuffix.equals("27")) {
				app_title.setText(getString(R.string.app_name_yilian));
			} else if (versionSuffix.equals("05")) {
				app_title.setText(getString(R.string.app_name));
			} else if (versionSuffix.equals("21")) {
				home_logo_img2.setImageResource(R.drawable.home_cloud_community_pics_logo);
				app_title.setText(getString(R.string.cloud_community_app_name));
			} else if (versionSuffix.equals("25")) {
				findViewById(R.id.root_content_rl).setVisibility(View.VISIBLE);
				app_title.setText(getString(R.string.app_name_yilian));
				delay = 1500;
			} else if (versionSuffix.equals("22")) {
				home_logo_img2.setImageResource(R.drawable.home_pics_logo_pgst);
				app_title.setText(getString(R.string.pgst_app_name));
			}

			// Handler() binds to this thread's looper, so the runnable runs on the main thread
			// after delay ms; finish then drops the splash from the back stack.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (versionSuffix.equals("25")) {
						Intent intent = new Intent(GuideActivity.this, MainEyedotAppActivity.class);
						GuideActivity.this.startActivity(intent);
						GuideActivity.this.finish();
					} else {
						Intent intent = new Intent(GuideActivity.this, MainActivity.class);
						GuideActivity.this.startActivity(intent);
						GuideActivity.this.finish();
						overridePendingTransition(R.anim.fade_tran_in, R.anim.fade_tran_out);
					}
				}
			}, delay);
		}
	}

	/**
	 * Reads the Language preference and sets the locale for the two values it recognises. Any
	 * other non-empty value still calls updateConfiguration with the current locale; an empty
	 * value changes nothing.
	 */
	@Override
	public void changeAppLanguage() {
		// 获取应用程序资源管理器
		String language = PreferenceUtil.getInstance().getString("Language");
		Resources resources = this.getResources();
		// 获取屏幕的默认设置
		DisplayMetrics dm = resources.getDisplayMetrics();
		// 获取设置对象
		Configuration config = resources.getConfiguration();
		if (!StringUtils.isEmpty(language)) {
			if ("简体中文".equals(language)) {
				config.locale = Locale.SIMPLIFIED_CHINESE;
			} else if ("English".equals(language)) {
				config.locale = Locale.ENGLISH;
			}
			// 更新配置
			resources.updateConfiguration(config, dm);
		}
	}

	/**
	 * Returns true only when the query gives no row. The ordering and LIMIT 50 are passed inside
	 * the orderBy argument, and only whether a first row exists matters here.
	 */
	private boolean getGateWay() {
		DatabaseManager db = new DatabaseManager(this);
		SQLiteDatabase dbread = db.getReadableDatabase();
		
		Cursor mCursor = dbread.query("device", new String[] { "_id", "dev_nickName", "dev_uid", "dev_name",
				"dev_pwd", "view_acc", "view_pwd", "event_notification",
				"adddevice_time",
				"snapshot", "ask_format_sdcard", "camera_public",
				"is_harassment"
		}, null, null, null, null, " adddevice_time DESC LIMIT 50 ");// 只显示50条
		boolean isFinish = false;
		if (mCursor.moveToNext()) {// 有数据，不执行引导
			isFinish = false;

		} else {// 没有数据，执行引导
			isFinish = true;
		}
		return isFinish;
	}

	private void setAnimation() {
		// Rotates about the view's centre; a repeat count of 3 means four runs of 3000 ms, about
		// 12 s in all, and fillAfter keeps the final angle.
		Animation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setRepeatCount(3);
		anim.setFillAfter(true);
		anim.setDuration(3000);
		circles_iv.startAnimation(anim);

	}
}
