/*
 * Abstract variant of the shared activity base that requires the title bar to be present.
 * setContentViewId both sets the layout and binds the title-bar widgets, using each one without
 * null checks. It offers the same toast, helper, window-dimming, theme and device-UID lookup
 * services, and each concrete subclass must implement onBaseCreare.
 */
package com.sylato.calvanix.base;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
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

public abstract class EyedotHeadBaseActivity extends SherlockActivity implements View.OnClickListener, IRegisterIOTCListener {

	private ActivityHelper mHelper;
	private TextView newer_temp_tv,newer_gateway_name_tv;
	private ImageView eyedothead_setting_img,message_noread_reddot_img,eyedothead_info_img;
	private ImageView newer_nav_img;
	
	
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before the layout is set inside setContentViewId, or
		// Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setContentViewId sets the layout before the title bar widgets are looked up.
		setContentViewId(R.layout.eyedot_activity_basetitle);
	}

	/**
	 * Creates one ActivityHelper on the first call and reuses it afterwards.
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
		boolean bFind = false;
		getResources();
		DatabaseManager dbm = new DatabaseManager(this);
		SQLiteDatabase db = dbm.getReadableDatabase();
		// Same query as the base version: up to 50 rows ordered by _id. Here nothing catches
		// database or cursor errors, so they reach the caller.
		Cursor mCursor = db.query("device", new String[]
			{"_id","dev_nickName","dev_uid",
				"dev_name","dev_pwd","view_acc",
				"view_pwd","event_notification","adddevice_time",
				"snapshot","ask_format_sdcard","camera_public","is_harassment","is_pushoff","pushoff_device_time"}
			, null, null, null, null, "_id LIMIT 50");
		// gatewayname.value takes each visited row's nickname, so it ends with the matching row's
		// nickname, or with the last row's when none matches.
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
				// On a match, the cursor is closed here and the loop stops; otherwise it is closed
				// after the loop.
				if(info.UID.equals(UID)){
					bFind = true;
					mCursor.close();
					break;
				}

		}
		if(!bFind){
			mCursor.close();
		}
		return bFind;
	}

	/**
	 * Sets this window's alpha between 0 (transparent) and 1 (opaque).
	 */
	public void backgroundAlpha(float bgAlpha)
	{
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}


	/**
	 * Empty hooks for defence-area and sensor items; subclasses override the ones they use.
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
		// The layout passed in must contain eyedothead_setting_img, message_noread_reddot_img,
		// eyedothead_info_img and eyedothead_gateway_name_tv. Each is used without a null check,
		// so a missing one throws NullPointerException.
		setContentView(layoutResID);
		eyedothead_setting_img = (ImageView)findViewById(R.id.eyedothead_setting_img);
		// Both the settings and info icons send their clicks to this activity's onClick.
		eyedothead_setting_img.setOnClickListener(this);
		 message_noread_reddot_img=(ImageView)findViewById(R.id.message_noread_reddot_img);
		 message_noread_reddot_img.setVisibility(View.GONE);//默认隐藏红点
		 newer_gateway_name_tv=(TextView)findViewById(R.id.eyedothead_gateway_name_tv);
		 newer_nav_img = (ImageView)findViewById(R.id.newer_nav_img);
		 eyedothead_info_img = (ImageView)findViewById(R.id.eyedothead_info_img);
		 eyedothead_info_img.setOnClickListener(this);
		 ((TextView)findViewById(R.id.eyedothead_gateway_name_tv)).setText(DataCenterManager.getInstance().getGatewayName());
		 // This overrides the default hidden state: the red dot is shown only while the
		 // application's initialized flag is true.
		 if(CalvaNixApplication.getInstance().initialized)
			 message_noread_reddot_img.setVisibility(View.VISIBLE);
		 
		 else
			 message_noread_reddot_img.setVisibility(View.GONE);
	}

									


	
	@Override
	public void onClick(View v) {
		// Handles no ids here; a subclass overrides onClick to act on the settings and info icons.
		switch(v.getId()){
		}
	}

	/**
	 * Each concrete subclass must implement this; onCreate in this class does not call it.
	 */
	public abstract void onBaseCreare(Bundle savedInstanceState);
	
	
}
