/*
 * Backs the LAN-search list used when adding a gateway or cameras, with one adapter serving both
 * modes through mIsFromGateWay. addAll replaces the search results, and getView binds each row. A
 * row click either reports that the device is already added, opens the gateway login screen, or
 * toggles the camera in mSelectedCamera. In camera mode an extra footer row holds a finish button
 * that logs in one camera or adds several to the current gateway. checkCameraUid reads the local
 * device table to tell whether a UID is already stored.
 */
package com.sylato.calvanix.EyedotApp.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravinix.DataCenterManager;
import com.calvanix.bean.TextValue;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.LanSearchResult;
import com.sylato.db.DatabaseManager;
import com.sylato.calvanix.AddDeivceLanSearchActivity;
import com.sylato.calvanix.AddDeivceLoginCameraActivity;
import com.sylato.calvanix.EyedotApp.AddGateWay.AddEyedotGatewayDeviceLoginActivity;
import com.sylato.calvanix.EyedotApp.AddGateWay.AddEyedotGatewayLanSearchActivity;
import com.sylato.calvanix.MainActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class LanSearchGateyAdapter extends BaseAdapter{
	/**
	 * Default login credentials passed to addCameraToRoom when several cameras are added at once
	 * from the footer button.
	 */
	private  String cameraName="admin";
	private  String cameraPwd="admin";
	 private  Context mContext;
	 private  List<LanSearchResult> mList= new ArrayList<LanSearchResult>();
	  private boolean isNext=false;
	  /**
	   * Cameras the user has ticked, kept apart from mList and not cleared by addAll, so
	   * selections persist across a new search result set.
	   */
	  private List<LanSearchResult> mSelectedCamera= new ArrayList<LanSearchResult>();
	  private Handler mHandler;
	  private boolean mIsFromGateWay;// true 添加网关  false 添加摄像机
	public LanSearchGateyAdapter(Context context) {
		this.mContext=context;
	}
	public void setIsFromGateWay(boolean isFromGateWay){
		mIsFromGateWay=isFromGateWay;
	}
	public void setHandle(Handler handler){
		mHandler=handler;
	}
	/**
	 * Copies the entries rather than keeping the caller's list, so later changes to that list
	 * don't show until addAll is called again.
	 */
	public void addAll(List<LanSearchResult> list){
		mList.clear();
		for (int i = 0; i < list.size(); i++) {
			mList.add(list.get(i)); 
		}
		notifyDataSetChanged();
	}
	/**
	 * Returns the first entry whose isCheck is set, or null when none is set or the list is empty.
	 */
	public LanSearchResult getCheckItem(){
		 LanSearchResult select=null;
		 for(int i=0;i<mList.size();i++){
			 if(mList.get(i).isCheck){
			   select= mList.get(i);
			   break;
			 }
		 }
		 return select;
	 }
	 /**
	  * Makes the entry at position the only one with isCheck set; a position outside the list
	  * clears every entry.
	  */
	 public void changeCheck(int position){
		 for(int i=0;i<mList.size();i++){
			 if(i==position){
			   mList.get(i).isCheck=true;
			 }else{
			   mList.get(i).isCheck=false;
			 }
		 }
		 notifyDataSetChanged();
	 }
	/**
	 * In camera mode a non-empty list gets one extra slot for the footer, e.g. 3 results give a
	 * count of 4 with the footer at position 3; an empty list shows nothing, not even the footer.
	 */
	@Override
	public int getCount() {
		if(!mIsFromGateWay){
			if(mList.size()==0){
				return 0;
			}else{
				return mList.size()+1;
			}
		}else{
			if(mList.size()==0){
				return 0;
			}else{
				return mList.size();
			}
		}
	}
	@Override
	public Object getItem(int position) {
		// Camera mode returns the Integer 0 for the footer slot rather than a LanSearchResult, so
		// callers must check the type before casting.
		if(!mIsFromGateWay){
		   if(position<mList.size()){
		     return mList.get(position);
		   }else{
			   return 0;
		   }
		}else{
		    return mList.get(position);	
		}
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	class LanSearchGateyViewHolder {
		TextView deviceNameTv;
		TextView deviceIpTv;
		ImageView chooseIv;
		LinearLayout footerLan;
		LinearLayout itemRoot;
		TextView addDeviceLanSynTipTv;
		TextView hasAddIv;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LanSearchGateyViewHolder gateYHolder=null;
		if(convertView==null){
			convertView= View.inflate(mContext, R.layout.item_newer_gateway_list, null);
			gateYHolder=new LanSearchGateyViewHolder();
			gateYHolder.deviceNameTv=(TextView) convertView.findViewById(R.id.deivce_name_tv);
			gateYHolder.chooseIv=(ImageView) convertView.findViewById(R.id.choose_iv);
			gateYHolder.deviceIpTv=(TextView)convertView.findViewById(R.id.deivce_ip_tv);
			gateYHolder.hasAddIv=(TextView)convertView.findViewById(R.id.has_add_iv);
			gateYHolder.footerLan=(LinearLayout) convertView.findViewById(R.id.footer_lan);
			gateYHolder.itemRoot=(LinearLayout)convertView.findViewById(R.id.item_root);
			gateYHolder.addDeviceLanSynTipTv=(TextView)convertView.findViewById(R.id.add_device_lan_syn_tip_tv);
			convertView.setTag(gateYHolder);
		}else{
			gateYHolder=(LanSearchGateyViewHolder) convertView.getTag();
		}
		if(!mIsFromGateWay){
			gateYHolder.addDeviceLanSynTipTv.setText(mContext.getText(R.string.phone_and_camera_syn)+"");
		}else{
			gateYHolder.addDeviceLanSynTipTv.setText(mContext.getText(R.string.phone_and_gateway_syn)+"");
		}
		//显示完成按钮界面 Lan.footerLan   item_root  has_add_iv  choose_iv
		if(position==mList.size()){
			gateYHolder.footerLan.setVisibility(View.VISIBLE);
			gateYHolder.itemRoot.setVisibility(View.GONE);
			gateYHolder.hasAddIv.setVisibility(View.GONE);
			gateYHolder.chooseIv.setVisibility(View.GONE);
			Button btn=(Button) gateYHolder.footerLan.findViewById(R.id.camera_select_finish);
			// Dispatches on how many cameras are selected: one opens the camera login screen with
			// request code 102, several are added directly, none shows a prompt.
			btn.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						   if(mSelectedCamera.size()==1){
									 Intent intent=  new Intent(mContext,AddDeivceLoginCameraActivity.class);
									 intent.putExtra("cameraUid", mSelectedCamera.get(0).UID);
									 ((AddEyedotGatewayLanSearchActivity) mContext).startActivityForResult(intent,102);
							}else if(mSelectedCamera.size()>1){
								  	 //将局域网搜到的摄像机全部添加到当前网关
								 	for (int i = 0; i < mSelectedCamera.size(); i++) {
								 	 LanSearchResult lanSearchResult = mSelectedCamera.get(i);
										// Each camera is named with the camera label plus the
										// first three characters of its UID, e.g. UID "ABC12345"
										// gives label + "ABC", and is added with channel -1 and
										// the default credentials.
										ChannelManagement.getInstance().addCameraToRoom(DataCenterManager.currentGatewayInfo.UID, mSelectedCamera.get(i).UID, -1, mContext.getString(R.string.camera_tv)+lanSearchResult.UID.substring(0, 3), cameraName, cameraPwd);
								 	}
									Intent intent = new Intent(mContext, MainActivity.class);
									mContext.startActivity(intent);
									  ((AddDeivceLanSearchActivity) mContext).finish();
							}else{
								Toast.makeText(mContext, mContext.getText(R.string.choose_need_camera).toString(), Toast.LENGTH_SHORT).show();
							}
						}
					}
					);
		}else{
			//填充列表UI
			final LanSearchResult lanResult= mList.get(position);
			gateYHolder.footerLan.setVisibility(View.GONE);
			gateYHolder.itemRoot.setVisibility(View.VISIBLE);
			if(lanResult!=null){
				gateYHolder.deviceNameTv.setText(lanResult.UID);
				gateYHolder.deviceIpTv.setText(mContext.getText(R.string.ipadd)+lanResult.IP);
				//已添加的显示已添加标记
				if(lanResult.isCheck){
					gateYHolder.hasAddIv.setVisibility(View.VISIBLE);
				} else {
					gateYHolder.hasAddIv.setVisibility(View.GONE);
				}
				if(lanResult.isSelect){
					gateYHolder.chooseIv.setVisibility(View.VISIBLE);
				}else{
					gateYHolder.chooseIv.setVisibility(View.GONE);
				}
			}
			convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(lanResult!=null){
							 if(lanResult.isCheck){
								 // For a gateway, the host activity fills textValue so the
								 // duplicate message can show that stored value.
								 if(lanResult.isGateway){
									 TextValue textValue=new TextValue();
									 ((AddEyedotGatewayLanSearchActivity) mContext).checkCameraUid(lanResult.UID,textValue);
									 ToastUtils.showLong(mContext,String.format(mContext.getResources().getString(R.string.tips_add_gateway_duplicated), textValue.value));
								 }else{
									 ToastUtils.showShort(mContext, R.string.tips_add_camera_duplicated);
								 }
							}else{
								// Toggling and redrawing before branching means the tick mark
								// updates even when a login screen is then opened.
								lanResult.isSelect=!lanResult.isSelect;	
								notifyDataSetChanged();
								// A gateway that was just deselected falls through to the camera
								// branch, where remove leaves the list unchanged if it was never
								// added.
								if (lanResult.isGateway && lanResult.isSelect){ // 网关
									Intent intent=  new Intent(mContext,AddEyedotGatewayDeviceLoginActivity.class);
									intent.putExtra("cameraUid", lanResult.UID);
									((AddEyedotGatewayLanSearchActivity) mContext).startActivityForResult(intent,101); 
								}else{  // 摄像机
									if(lanResult.isSelect){
										 mSelectedCamera.add(lanResult);
									}else{
										mSelectedCamera.remove(lanResult);
									}
								}
							} 
						 }
					}
				});
		}
		return convertView;
	}
    /**
     * Scans at most 50 device rows in _id order; the limit is passed in the orderBy argument, and
     * rows past it are never compared.
     */
    protected boolean checkCameraUid(String uid){
		mContext.getResources();
		DatabaseManager mgr = new DatabaseManager(mContext);
		SQLiteDatabase db = mgr.getReadableDatabase();
		Cursor c = db.query("device",
				new String[]{"_id",
				"dev_nickName",
				"dev_uid","dev_name","dev_pwd","view_acc","view_pwd",
				"event_notification",
				"adddevice_time","snapshot","ask_format_sdcard","camera_public","is_harassment","is_pushoff","pushoff_device_time"},
				null, null, null, null, "_id LIMIT 50");
		// Stops at the first row whose UID equals uid, closing the cursor and database before
		// returning true; otherwise both are closed after the loop and false is returned.
		while (c.moveToNext()) {
			long id = c.getLong(0);
			String dev_nickName = c.getString(1);
			String dev_uid = c.getString(2);
			String view_acc = c.getString(5);
			String view_pwd = c.getString(6);
			int event_notification = c.getInt(7);
			int adddevice_time = c.getInt(8);
			c.getBlob(9);
			c.getInt(10);
			c.getInt(11);
			c.getInt(12);

			DeviceInfo device = new DeviceInfo(id,dev_uid,dev_nickName,dev_uid,view_acc,view_pwd,"",event_notification,adddevice_time,null);

			LogHelper.d(getClass().getSimpleName(), "数据库中设备：+" + " "+" nickName"+device.nickName+"  UID:"+device.UID+"  adddevice_time:"+device.adddevice_time);
			
			// A row with a null dev_uid throws here.
			if(device.UID.equals(uid)) {
				c.close();
				db.close();
				return true;
			}				
		}
		c.close();
		db.close();
    	return false;    	
    }
}
