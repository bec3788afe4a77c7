/*
 * Shared base for activities. On creation it hides the window title, inflates the common title-bar
 * layout, binds the title-bar widgets and applies the language stored in preferences. It also
 * offers toast helpers, lazy ActivityHelper creation, window dimming, theme and colour lookups
 * from the application singleton, and a search for a camera UID among the saved device rows. The
 * defence-area and sensor show methods are empty hooks that subclasses may override.
 */
package com.sylato.calvanix.base;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.CalvaNixApplication;
import com.actionbarsherlock.app.SherlockActivity;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.TextValue;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.sylato.db.DatabaseManager;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.util.ActivityHelper;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.PreferenceUtil;
import com.sylato.calvanix.util.StringUtils;

import java.util.Locale;

public class BaseActivity extends SherlockActivity implements View.OnClickListener, IRegisterIOTCListener {

	private ActivityHelper mHelper;
	private TextView newer_temp_tv,newer_gateway_name_tv;
	private ImageView eyedothead_setting_img,message_noread_reddot_img,eyedothead_info_img;
	private ImageView newer_nav_img;
	
	
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.eyedot_activity_basetitle);
		
		// Runs after setContentView, so the findViewById calls inside it see the title-bar layout.
		setContentViewId(R.layout.eyedot_activity_basetitle);
		changeAppLanguage();
	}
	
	/**
	 * Reads the Language preference and, when StringUtils does not report it as empty, sets the
	 * configuration locale. The Chinese name selects SIMPLIFIED_CHINESE and English selects
	 * ENGLISH. Any other value keeps the current locale, though updateConfiguration is still
	 * called.
	 */
	public void changeAppLanguage(){
		String languageName =PreferenceUtil.getInstance().getString("Language");
		Resources resources = getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		Configuration config = resources.getConfiguration();
		if(!StringUtils.isEmpty(languageName)){
			if("简体中文".equals(languageName)){
				config.locale = Locale.SIMPLIFIED_CHINESE;
			} else if("English".equals(languageName)){
				config.locale = Locale.ENGLISH;
			}
			resources.updateConfiguration(config, metrics);
		}
	}

	/**
	 * Creates one ActivityHelper on the first call and returns that same instance afterwards.
	 */
	public ActivityHelper getHelper() {
		if (mHelper == null) {
			mHelper = new ActivityHelper(this);
		}
		return mHelper;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
	}

	/**
	 * Resolves the resource id to text before showing a short toast.
	 */
	public void showToast(int resId) {
		Toast.makeText(this, getResources().getString(resId), Toast.LENGTH_SHORT).show();
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 检查该摄像机UID是否已添加
	 * @param UID
	 */
	public boolean checkCameraUid(String UID,TextValue gatewayname) {
		getResources();
		boolean bFind = false;
		try{
			DatabaseManager dbm = new DatabaseManager(this);
			SQLiteDatabase db = dbm.getReadableDatabase();
			// Reads up to 50 device rows ordered by _id; the LIMIT is carried in the orderBy
			// argument. Indexes 0-2, 5-8 and 13-14 feed the DeviceInfo that is compared.
			Cursor mCursor = db.query("device", new String[]
				{"_id","dev_nickName","dev_uid",
					"dev_name","dev_pwd","view_acc",
					"view_pwd","event_notification","adddevice_time",
					"snapshot","ask_format_sdcard","camera_public","is_harassment","is_pushoff","pushoff_device_time"}
				, null, null, null, null, "_id LIMIT 50");
			// Each row visited overwrites gatewayname.value with that row's nickname. For example,
			// with rows A, B and C where B's UID matches, the result is true, B's nickname is kept
			// and C is never read. With no match, the last row's nickname remains.
			while (mCursor.moveToNext()) {
				long _id = mCursor.getLong(0);
				String nickName = mCursor.getString(1);
				String DeviceUID = mCursor.getString(2);
				String ViewAccount = mCursor.getString(5);
				String ViewPassword = mCursor.getString(6);
				int EENO = mCursor.getInt(7);
				int ADT = mCursor.getInt(8);
				byte[] blob=mCursor.getBlob(9);
				int sf=mCursor.getInt(10);
				int pu = mCursor.getInt(11);
				int is_harassment= mCursor.getInt(12);

				DeviceInfo info = new DeviceInfo(_id,DeviceUID,nickName,DeviceUID,ViewAccount,ViewPassword, "",EENO, ADT,null);
				info.is_pushoff = mCursor.getInt(13);
				info.pushoff_device_time = mCursor.getInt(14);
				if(gatewayname!=null){
					gatewayname.value = info.nickName;
				}
					LogHelper.d(this.getClass().getSimpleName(), "数据库中设备：+  nickName"+info.nickName+"  UID:"+info.UID+"  adddevice_time:"+info.adddevice_time);
					// If info.UID is null, this comparison throws, and the catch below returns
					// false.
					if(info.UID.equals(UID)){
						bFind = true;
						// The cursor is closed here on a match, or after the loop when none is
						// found, so a normal exit closes it once.
						mCursor.close();
						break;
					}
				
			}
			if(!bFind){
				mCursor.close();
			}
		}catch(Exception ex){
			// 查询出错时返回当前结果
		}
		return bFind;
	}
	
	/**
	 * Sets this window's alpha from 0 (transparent) to 1 (opaque); for example, 0.5 leaves it
	 * half-transparent until it is called again with 1.
	 */
	public void backgroundAlpha(float bgAlpha)
	{
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}


	/**
	 * These six hooks do nothing here; a subclass overrides the ones for the defence-area or
	 * sensor items it shows.
	 */
	public void showLiandong(AVIOCTRLDEFs.sDefenceAreaInfoType info){

	}
	public void showEdit(AVIOCTRLDEFs.sDefenceAreaInfoType info){

	}
	public void showDel(AVIOCTRLDEFs.sDefenceAreaInfoType info){

	}

	public void showLiandong(AVIOCTRLDEFs.sSensorInfoType info){

	}
	public void showEdit(AVIOCTRLDEFs.sSensorInfoType info){

	}
	public void showDel(AVIOCTRLDEFs.sSensorInfoType info){

	}
	
	protected int getMyColor(int resId){
		return getResources().getColor(resId);
	}
	
	/**
	 * Both theme getters delegate to the application singleton, so every activity reads the same
	 * current value.
	 */
	protected int getDialogTheme(){
		return CalvaNixApplication.getInstance().getDialogTheme();
	}
	
	protected int getSystemTheme(){
		return CalvaNixApplication.getInstance().getSwitchTheme();
	}
	
		/**
	 * 绑定标题栏控件，刷新网关名称与未读消息红点
	 * @param layoutResID 布局文件ID
	 */
	public void setContentViewId(int layoutResID){
		// Looks up title-bar widgets in whatever layout is current. Any of them may be absent, so
		// each use is null-checked. Only the settings icon gets this activity as its click
		// listener.
		eyedothead_setting_img = (ImageView)findViewById(R.id.eyedothead_setting_img);
		if(eyedothead_setting_img!=null)
			eyedothead_setting_img.setOnClickListener(this);
		 message_noread_reddot_img=(ImageView)findViewById(R.id.message_noread_reddot_img);
		 newer_gateway_name_tv=(TextView)findViewById(R.id.eyedothead_gateway_name_tv);
		 newer_nav_img = (ImageView)findViewById(R.id.newer_nav_img);
		 eyedothead_info_img = (ImageView)findViewById(R.id.eyedothead_info_img);
		 if(newer_gateway_name_tv!=null)
			 newer_gateway_name_tv.setText(DataCenterManager.getInstance().getGatewayName());
		 // The unread red dot follows the application's initialized flag: visible when true, gone
		 // when false.
		 if(CalvaNixApplication.getInstance().initialized)
		 {
			 if(message_noread_reddot_img!=null)
				 message_noread_reddot_img.setVisibility(View.VISIBLE);
		 }
		 else
		 {
			 if(message_noread_reddot_img!=null)
				 message_noread_reddot_img.setVisibility(View.GONE);
		 }
	}

	/**
	 * Applies the same gateway-name and red-dot rules to widgets passed in by the caller instead
	 * of the bound fields.
	 */
	public void setViewState(TextView newer_gateway_name_tv2,ImageView message_noread_reddot_img2)
	{
		if(newer_gateway_name_tv2!=null)
			newer_gateway_name_tv2.setText(DataCenterManager.getInstance().getGatewayName());
		if(CalvaNixApplication.getInstance().initialized)
		{
			if(message_noread_reddot_img2!=null)
				message_noread_reddot_img2.setVisibility(View.VISIBLE);
		}
		else
		{
			if(message_noread_reddot_img2!=null)
				message_noread_reddot_img2.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Handles no ids here; subclasses override onClick to react to the title-bar icons.
		switch(v.getId()){
		}
	}
	
	
}
