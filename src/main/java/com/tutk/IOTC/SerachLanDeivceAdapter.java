/*
 * Backs the device list on the LAN search screens, with one row per LanSearchResult. When the
 * screen is not opened from the gateway flow, an extra footer row holds a finish button. addAll
 * replaces the data and rebuilds the selected-camera list. Row clicks toggle isSelect and keep
 * mSelectedCamera in step, or open the gateway login screen for a gateway. The footer button then
 * logs in a single camera or bulk-adds several. The click handlers cast mContext to specific
 * activity classes, so the adapter must be hosted by AddDeivceLanSearchActivity for the footer and
 * by AddGatewayLanSearchActivity for gateway rows.
 */
package com.tutk.IOTC;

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

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.TextValue;
import com.sylato.db.DatabaseManager;
import com.sylato.calvanix.AddDeivceLanSearchActivity;
import com.sylato.calvanix.AddDeivceLoginCameraActivity;
import com.sylato.calvanix.AddDeivceLoginGatewayActivity;
import com.sylato.calvanix.AddGatewayLanSearchActivity;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.MainActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SerachLanDeivceAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Default account name and password used for every camera in the bulk-add path of the footer
	 * button.
	 */
	private String cameraName = "admin";//默认摄像头用户名
	private String cameraPwd = "admin";//默认摄像头密码
	
	private List<LanSearchResult> mList = new ArrayList<LanSearchResult>();
	private Handler mHandler;
	/**
	 * Decides whether the footer row exists. It affects getCount, getItem and the footer branch of
	 * getView.
	 */
	private boolean mIsFromGateWay;//此界面是否为通过网关进入的
	private boolean isNext = false;
	/**
	 * Selected non-gateway results in selection order. It is rebuilt by addAll and updated by row
	 * clicks, and its size chooses the footer button's action.
	 */
	private List<LanSearchResult> mSelectedCamera = new ArrayList<LanSearchResult>();

	public SerachLanDeivceAdapter(Context context) {
		super();
		this.mContext = context;
	}
	
	public void setIsFromGateWay(boolean isFromGateWay){
		mIsFromGateWay = isFromGateWay;
	}
	
	public void setHandle(Handler mHandler){
		this.mHandler=mHandler;
	}

	/**
	 * Copies the given list rather than keeping it. A result already flagged isSelect is
	 * pre-selected only when it is not a gateway.
	 */
	public void addAll(List<LanSearchResult> list) {
		mList.clear();
		mSelectedCamera.clear();
		for (int i = 0; i < list.size(); i++) {
			mList.add(list.get(i));
			if (list.get(i).isSelect && !list.get(i).isGateway) {
				mSelectedCamera.add(list.get(i));
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the first result whose isCheck is set, or null when the list is empty or nothing is
	 * checked.
	 */
	public LanSearchResult getCheckItem(){
		int i=0;		
		for(i=0;i<mList.size();i++){
			if(mList.get(i).isCheck){
				return mList.get(i);
			}
		}
		return null;	
	}
	
	/**
	 * Makes isCheck true for the one given position and false for all others. A position outside 0
	 * to size-1 simply clears every check.
	 */
	public void changeCheck(int checkPosition)
	{		
		int i=0;		
		for(i=0;i<mList.size();i++){
			if(i==checkPosition)
				mList.get(i).isCheck = true;
			else
				mList.get(i).isCheck = false;
		}
		notifyDataSetChanged();

		
	}

	@Override
	public int getCount() {
		if(!mIsFromGateWay){//从摄像头界面进来的，多出一行底部按钮
			// With three results this gives four rows, and row 3 is the footer. An empty list
			// gives 0, so no footer is shown.
			return mList.size() != 0 ? mList.size() +1 : 0;
		}else{
			return mList.size() != 0 ? mList.size() : 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if(!mIsFromGateWay){//从摄像头界面进来的
			return position < mList.size() ? mList.get(position) : 0;
		}else{
			return mList.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Recycled views may have shown either a footer or a device row before, so both branches set
	 * the visibility of both layouts. Both also attach a fresh click listener on every bind.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_deivce_list, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.deivce_name_tv);
			holder.chooseIcon = (ImageView) convertView.findViewById(R.id.choose_iv);
			holder.ipText = (TextView) convertView.findViewById(R.id.deivce_ip_tv);
			holder.hasAddIcon = (TextView)convertView.findViewById(R.id.has_add_iv);
			holder.footerLayout = (LinearLayout) convertView.findViewById(R.id.footer_lan);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_root);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// In the gateway flow, getCount equals the list size, so this footer branch is only
		// reached in the camera flow.
		if(position == mList.size()){
			holder.footerLayout.setVisibility(View.VISIBLE);
			holder.itemLayout.setVisibility(View.GONE);
			holder.hasAddIcon.setVisibility(View.GONE);
			holder.chooseIcon.setVisibility(View.GONE);

			Button btnFinish = (Button) holder.footerLayout.findViewById(R.id.camera_select_finish);
			btnFinish.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 选中一个摄像头时跳转到登录界面，选中多个时用默认账号直接添加
					if(mSelectedCamera.size()==1){
						Intent intent = new Intent(mContext,
									AddDeivceLoginCameraActivity.class);
						intent.putExtra("cameraUid", mSelectedCamera.get(0).UID);					
						((AddDeivceLanSearchActivity) mContext)
									.startActivityForResult(intent,102);
					}else if(mSelectedCamera.size()>1){
						
						for(int i=0;i<mSelectedCamera.size();i++){
							LanSearchResult itemCamera=mSelectedCamera.get(i);
							// Room -1 is passed as given. The name is a label plus the first three
							// characters of the UID, so each UID must have at least three
							// characters or substring throws.
							ChannelManagement.getInstance().addCameraToRoom(DataCenterManager.currentGatewayInfo.UID,
									mSelectedCamera.get(i).UID, -1, mContext.getString(R.string.camera_tv)+itemCamera.UID.substring(0, 3), cameraName, cameraPwd);
						}
						// The target main screen depends on whether the application's version
						// suffix equals "25". Either way the search activity is finished
						// afterwards.
						if (CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
							Intent intent = new Intent(mContext, MainEyedotAppActivity.class);
							mContext.startActivity(intent);
						}else {
							Intent intent = new Intent(mContext, MainActivity.class);
							mContext.startActivity(intent);
						}
						((AddDeivceLanSearchActivity) mContext).finish();
						
					}else{	
						Toast.makeText(mContext,	mContext.getText(R.string.choose_need_camera).toString(), Toast.LENGTH_SHORT).show();					
					}
				}
			});
		}else{
			final LanSearchResult item = mList.get(position);
			holder.footerLayout.setVisibility(View.GONE);
			holder.itemLayout.setVisibility(View.VISIBLE);
			if (item != null) {
				holder.nameText.setText(item.UID);
				holder.ipText.setText(mContext.getText(R.string.ipadd) +item.IP);
				if(item.isCheck){
					holder.hasAddIcon.setVisibility(View.VISIBLE);
				}else{
					holder.hasAddIcon.setVisibility(View.GONE);
				}
				
				if(item.isSelect){
					holder.chooseIcon.setVisibility(View.VISIBLE);
				}else{
					holder.chooseIcon.setVisibility(View.GONE);
				}			
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (item != null) {
						// isCheck marks a device that is already added. Such rows are never
						// toggled, and only a notice is shown.
						if(item.isCheck){//已添加过的设备
							if(item.isGateway){
								//网关添加重复之后，提示网关的名称。
								TextValue textValue=new TextValue();
								((AddGatewayLanSearchActivity) mContext).checkCameraUid(item.UID,textValue);
								ToastUtils.showLong(mContext, String.format(mContext.getResources().getString(R.string.tips_add_gateway_duplicated),textValue.value));
							}else{
								ToastUtils.showShort(mContext, R.string.tips_add_camera_duplicated);
							}
						}else{
							item.isSelect = !item.isSelect;
							notifyDataSetChanged();
							
							// A gateway that becomes selected opens its login screen with request
							// code 101 and is not put into mSelectedCamera. Deselecting it reaches
							// the remove branch, which has nothing to remove.
							if(item.isGateway&&item.isSelect){//如果是网关的话:跳转到网关登录界面
								Intent intent = new Intent(mContext,
										AddDeivceLoginGatewayActivity.class);
								intent.putExtra("cameraUid", item.UID);
								((AddGatewayLanSearchActivity) mContext)
										.startActivityForResult(intent,101);								
							}else if(item.isSelect){
								mSelectedCamera.add(item);
							}else{
								mSelectedCamera.remove(item);
							}
						}
					}
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		TextView nameText;
		TextView ipText;
		ImageView chooseIcon;
		TextView hasAddIcon;
		LinearLayout footerLayout;
		LinearLayout itemLayout;
	}

	/**
	 * Reads at most the first 50 rows of the device table ordered by _id, and returns true on the
	 * first row whose UID equals cUID. Rows past 50 are never compared.
	 */
	protected boolean checkCameraUid(String cUID) {
		boolean cFind=false;

		mContext.getResources();
		DatabaseManager dbManager = new DatabaseManager(mContext);
		SQLiteDatabase db = dbManager.getReadableDatabase();
		
		Cursor cursor = db.query(
				"device",
				new String[] {
						"_id",
						"dev_nickName",
						"dev_uid",
						"dev_name",
						"dev_pwd",
						"view_acc",
						"view_pwd",
						"event_notification",
						"adddevice_time",
						"snapshot",
						"ask_format_sdcard",
						"camera_public",
						"is_harassment",
						"is_pushoff",
						"pushoff_device_time",
						}, null, null, null, null,
				"_id LIMIT 50");
		
		while (cursor.moveToNext()) {
			long _id = cursor.getLong(0);
			String nickName = cursor.getString(1);
			String deviceUID = cursor.getString(2);
			String associatedGUID = cursor.getString(5);
			String icp = cursor.getString(6);
			int notification = cursor.getInt(7);
			int adddevice_time = cursor.getInt(8);
			byte[] snapshot = cursor.getBlob(9);
			int isAskFormatSdcard = cursor.getInt(10);
			int camerapublic = cursor.getInt(11);
			int isHarassment = cursor.getInt(12);

			// The UID and the nickname both come from the cursor columns read above. Columns 3, 4,
			// 13 and 14 are fetched but not read in this loop.
			DeviceInfo m_DeviceInfoList = new DeviceInfo(_id, deviceUID,
					nickName, deviceUID, associatedGUID, icp, "", notification,
					adddevice_time, null);
			LogHelper.d(getClass().getSimpleName(),"数据库中设备：+  nickName"+m_DeviceInfoList.nickName+"  UID:"+m_DeviceInfoList.UID+"  adddevice_time:"+m_DeviceInfoList.adddevice_time);
			if(m_DeviceInfoList.UID.equals(cUID))
			{
				cFind=true;
				break;
			}
		}
		
		return cFind;
	}

	
	
}
