/*
 * Feeds a GridView with scenario tiles built from a list of SceneTabInfo, followed by one last
 * tile that starts the add-scenario flow. setData replaces the held list and setEdit toggles edit
 * mode, and both call notifyDataSetChanged so that getView rebinds every visible tile. getView
 * picks each icon from the tab type, the picture index and the built-in index. It shows the edit
 * and delete controls only in edit mode and only for scenarios that are not built in, and it sends
 * taps to the LifeScenarioCtlListent passed to setListent. Delete taps go through showDelDialog,
 * which calls the listener only after the user confirms.
 */
package com.sylato.calvanix.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.calvanix.bean.SceneTabInfo;
import com.bravinix.DataCenterManager;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class LifeScenarionAdapter extends BaseAdapter {
	private Context mContext ;
	private GridView mGridView ;
	LifeScenarioCtlListent mListent ;
	/**
	 * The adapter's own copy of the scenario list; the caller's list is never kept, so later
	 * changes to it appear only after another setData.
	 */
	private  List<SceneTabInfo> mSceneList = new ArrayList<SceneTabInfo>();
	ChannelManagement mChannelManagement = ChannelManagement.getInstance() ;
	/**
	 * When true, getView shows the edit and delete bar on editable tiles; it is changed only
	 * through setEdit, which also redraws.
	 */
	private boolean isEdit ;
	public LifeScenarionAdapter(Context context , GridView gridView)
	{
		this.mContext = context;
		this.mGridView = gridView ;
	}
	public void setListent(LifeScenarioCtlListent  listent  )
	{
		this.mListent = listent ;
	}
	/**
	 * Clears and refills the held list from dataList, then asks the grid to redraw. A null
	 * dataList throws at the size call in the log line, before anything is cleared; an empty list
	 * leaves only the add tile.
	 */
	public void setData(List<SceneTabInfo> dataList) 
	{
		LogHelper.tipOutPutNum(getClass().getSimpleName(), "fill data in this adapter , dataSize ="+dataList.size()  );
		mSceneList.clear() ;
		mSceneList.addAll(dataList) ;
		notifyDataSetChanged();


	}
	public  void setEdit(boolean isEdit )
	{
		this.isEdit = isEdit ;
		notifyDataSetChanged();
	}
	/**
	 * With three scenarios the grid shows four tiles: positions 0 to 2 are scenarios and position
	 * 3 is the add tile.
	 */
	@Override
	public int getCount() {
		// one extra item for the "add scenario" button
		return mSceneList.size() + 1 ;
	}

	/**
	 * Only positions below mSceneList.size() map to a scenario; the add tile at position size has
	 * no item behind it, so callers must not look it up here.
	 */
	@Override
	public Object getItem(int position) {
		return mSceneList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates the tile layout once per new view and caches its children in a SceneViewHolder
		// tag; recycled views reuse that holder, so every state set below must be set on each bind
		// or values from an earlier scenario remain.
		SceneViewHolder mViewHolder ;
		if(convertView == null){
			mViewHolder = new SceneViewHolder() ;
			convertView = View.inflate(mContext, R.layout.item_life_scenes, null) ;

			mViewHolder.editRl=(RelativeLayout) convertView.findViewById(R.id.item_edit_rl);
			mViewHolder.showItemRl=(RelativeLayout) convertView.findViewById(R.id.show_item_rl);
			mViewHolder.addItemRl=(RelativeLayout) convertView.findViewById(R.id.add_item_rl);
			mViewHolder.editTv=(TextView) convertView.findViewById(R.id.item_edit_tv);
			mViewHolder.delTv=(TextView) convertView.findViewById(R.id.item_del_tv);
			mViewHolder.nameTv = (TextView)convertView .findViewById(R.id.life_scenario_name_tv);
			mViewHolder.imageIv = (ImageView)convertView .findViewById(R.id.life_scenario_img_iv) ;
			mViewHolder.itemLl = (LinearLayout)convertView .findViewById(R.id.life_scenario_item_ll);
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder = (SceneViewHolder)convertView.getTag();
		}
		if(position == mSceneList.size()){ //the last item is always the add button
			// The name is made INVISIBLE rather than GONE so the add tile keeps the same text
			// space as the scenario tiles.
			mViewHolder.nameTv.setVisibility(View.INVISIBLE); 
			mViewHolder.showItemRl.setVisibility(View.GONE);
			mViewHolder.addItemRl.setVisibility(View.VISIBLE);	
			// The listener is attached on every bind because a recycled view may have been a
			// scenario tile before.
			mViewHolder.addItemRl.setOnClickListener(new  View.OnClickListener()
			{

				@Override
				public void onClick(View v) {
					if(mListent != null )
					{
						mListent.jumpToAddScenario();
					}
				}
				
			});
		}else {
			// Undoes the add-tile visibility in case this view was last used as the add tile.
			mViewHolder.nameTv.setVisibility(View.VISIBLE); 
			mViewHolder.showItemRl.setVisibility(View.VISIBLE);
			mViewHolder.addItemRl.setVisibility(View.GONE);	
			
			android.view.ViewGroup.LayoutParams layoutParams =  mViewHolder.editRl.getLayoutParams();
			
			// Captured as final so the click listeners created below refer to the scenario bound
			// to this tile at this moment.
			final SceneTabInfo sceneInfo = mSceneList.get(position) ;
			mViewHolder.nameTv.setText(sceneInfo.getNameByUTF());

			// The selected state is set in both branches so a recycled view does not keep the
			// highlight of its previous scenario; the image and name views can change their look
			// with it.
			if (sceneInfo.isSelect) {
				convertView.findViewById(R.id.life_scenario_img_iv).setSelected(true);
				convertView.findViewById(R.id.life_scenario_name_tv).setSelected(true);
			}else {
				convertView.findViewById(R.id.life_scenario_img_iv).setSelected(false);
				convertView.findViewById(R.id.life_scenario_name_tv).setSelected(false);
			}
			// Edit controls appear only when edit mode is on and the scenario is not one of the
			// four built-in indexes; every other path hides them, which also resets a recycled
			// view.
			if(isEdit == true ){
				LogHelper.d("场景编辑 info="+sceneInfo.getbIndex()+"    isEdit ="+isEdit+"    position ="+position);
				// built-in scenarios (-1..-4) cannot be edited
				if(sceneInfo.getbIndex() != DataCenterManager.SCENARIO_ALL_OFF
						&& sceneInfo.getbIndex() != DataCenterManager.SCENARIO_ALL_ON
						&& sceneInfo.getbIndex() != DataCenterManager.SECURITY_ALL_ON
						&& sceneInfo.getbIndex() != DataCenterManager.SECURITY_ALL_OFF ){
					mViewHolder.editRl.setVisibility(View.VISIBLE);
					LogHelper.d("场景编辑 info="+sceneInfo.getbIndex()+"    isEdit ="+
							isEdit+" mViewHolder.item_edit_rl.setVisibility(View.VISIBLE);    position ="+position);
				}
				else
				{
					mViewHolder.editRl.setVisibility(View.GONE);
				}
			}else {
				LogHelper.d("场景编辑   info="+sceneInfo.getbIndex()+"    isEdit ="+isEdit+"    position ="+position);
				mViewHolder.editRl.setVisibility(View.GONE);

			}

			// Tab type 0 uses the life picture set and type 1 the security set. Picture index n
			// maps to drawable number n+3, so index 2 in type 0 gives life_picture_05. This covers
			// indexes 0 to 6 for life and 0 to 9 for security; any other index, or any other tab
			// type, sets no image here, and the view keeps the image it already shows.
			if(sceneInfo.getbTabType() == 0)
			{

				if(sceneInfo.getPictureIndex() == 0 ){
					mViewHolder.imageIv.setImageResource(R.drawable.selector_control_pics_life_picture_03);
				}else if(sceneInfo.getPictureIndex() == 1){
					mViewHolder.imageIv.setImageResource(R.drawable.selector_control_pics_life_picture_04);
				}else if(sceneInfo.getPictureIndex() == 2){
					mViewHolder.imageIv.setImageResource(R.drawable.selector_control_pics_life_picture_05);
				}else if(sceneInfo.getPictureIndex() == 3){
					mViewHolder.imageIv.setImageResource(R.drawable.selector_control_pics_life_picture_06);
				}else if(sceneInfo.getPictureIndex() == 4){
					mViewHolder.imageIv.setImageResource(R.drawable.selector_control_pics_life_picture_07);
				}else if(sceneInfo.getPictureIndex() == 5){
					mViewHolder.imageIv.setImageResource(R.drawable.selector_control_pics_life_picture_08);
				}else if(sceneInfo.getPictureIndex() == 6){
					mViewHolder.imageIv.setImageResource(R.drawable.selector_control_pics_life_picture_09);
				}
				// Built-in scenarios then override the chosen image whatever their picture index:
				// all-off gets life_picture_02 and all-on gets life_picture_01.
				if(sceneInfo.getbIndex() == DataCenterManager.SCENARIO_ALL_OFF ){
					mViewHolder.imageIv.setImageResource(R.drawable.selector_control_pics_life_picture_02);
				}else if(sceneInfo.getbIndex() == DataCenterManager.SCENARIO_ALL_ON){
					mViewHolder.imageIv.setImageResource(R.drawable.selector_control_pics_life_picture_01);
				}
			}else if (sceneInfo.getbTabType() == 1) {
				if(sceneInfo.getPictureIndex() == 0 ){
					mViewHolder.imageIv.setImageResource(R.drawable.selector_control_pics_safe_picture_03);
				}else if (sceneInfo.getPictureIndex() == 1 ) {
					mViewHolder.imageIv.setImageResource(R.drawable.selector_control_pics_safe_picture_04);
				}else if (sceneInfo.getPictureIndex() == 2 ) {
					mViewHolder.imageIv.setImageResource(R.drawable.selector_control_pics_safe_picture_05);
				}else if (sceneInfo.getPictureIndex() == 3 ) {
					mViewHolder.imageIv.setImageResource(R.drawable.selector_control_pics_safe_picture_06);
				}else if (sceneInfo.getPictureIndex() == 4 ) {
					mViewHolder.imageIv.setImageResource(R.drawable.selector_control_pics_safe_picture_07);
				}else if (sceneInfo.getPictureIndex() == 5 ) {
					mViewHolder.imageIv.setImageResource(R.drawable.selector_control_pics_safe_picture_08);
				}else if (sceneInfo.getPictureIndex() == 6 ) {
					mViewHolder.imageIv.setImageResource(R.drawable.selector_control_pics_safe_picture_09);
				}else if (sceneInfo.getPictureIndex() == 7 ) {
					mViewHolder.imageIv.setImageResource(R.drawable.selector_control_pics_safe_picture_10);
				}else if (sceneInfo.getPictureIndex() == 8 ) {
					mViewHolder.imageIv.setImageResource(R.drawable.selector_control_pics_safe_picture_11);
				}else if (sceneInfo.getPictureIndex() == 9 ) {
					mViewHolder.imageIv.setImageResource(R.drawable.selector_control_pics_safe_picture_12);
				}
				// The same override applies to the security set, with all-off using
				// safe_picture_01 and all-on using safe_picture_02.
				if(sceneInfo.getbIndex() == DataCenterManager.SECURITY_ALL_OFF ){
					mViewHolder.imageIv.setImageResource(R.drawable.selector_control_pics_safe_picture_01);
				}else if(sceneInfo.getbIndex() == DataCenterManager.SECURITY_ALL_ON){
					mViewHolder.imageIv.setImageResource(R.drawable.selector_control_pics_safe_picture_02);
				}
			}
			// Edit passes the whole SceneTabInfo to the listener, while delete and switch below
			// pass only getScenarioIndex.
			mViewHolder.editTv.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0) {
					if(mListent != null )
					{
						mListent.editLifeScenario(sceneInfo) ;
					}

				}

			});			
			// Delete does not call the listener directly; it opens a confirmation dialog first.
			mViewHolder.delTv.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0) {
					showDelDialog(sceneInfo);
				}

			});		
			// Tapping the icon switches to this scenario by its scenario index, not by the bIndex
			// used for the built-in checks above.
			mViewHolder.imageIv.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0) {
					if(mListent != null )
					{
						mListent.switchLifeScenario(sceneInfo.getScenarioIndex()) ;
					}
				}
			});
		}
		return convertView;

	}

	/**
	 * Callbacks from the grid to its host. Each click path checks for a null listener, so these
	 * callbacks are skipped until setListent is called.
	 */
	public interface LifeScenarioCtlListent
	{
		public void switchLifeScenario(int scenarioIndex) ;
		public void editLifeScenario(SceneTabInfo info ) ;
		public void jumpToAddScenario();
		public void delLifeScenario(int scenarioIndex);
	}

	/**
	 * Holds the child views found when a tile is first inflated, so a recycled tile can be rebound
	 * without looking them up again.
	 */
	class SceneViewHolder {
		TextView nameTv;
		ImageView imageIv;
		RelativeLayout editRl;
		RelativeLayout showItemRl;
		RelativeLayout addItemRl;
		LinearLayout itemLl;
		TextView editTv;
		TextView delTv;
	}
	/**
	 * Builds a confirmation dialog from the device-delete layout, hiding its first two message
	 * views and showing only the third with the scenario-delete text. Touches outside the dialog
	 * do not close it; cancel only dismisses it, and confirm passes info's scenario index to
	 * delLifeScenario before dismissing.
	 */
	public void showDelDialog( final SceneTabInfo info)
	{
		final Dialog dialog = new Dialog(mContext,CalvaNixApplication.getInstance().getDialogTheme());
		View contentView = dialog.getLayoutInflater()
				.inflate(R.layout.dialog_device_del, null);
		dialog.setCanceledOnTouchOutside(false);
		TextView contentTv =(TextView) contentView.findViewById(R.id.comfirm_del_device_content);
		TextView contentTv2 =(TextView) contentView.findViewById(R.id.comfirm_del_device_content2);
		TextView contentTv3 =(TextView) contentView.findViewById(R.id.comfirm_del_device_content3);
		TextView cancelTv =(TextView) contentView.findViewById(R.id.comfirm_del_device_cancel);
		TextView confirmTv=(TextView) contentView.findViewById(R.id.comfirm_del_device_comfirm);

		contentTv.setVisibility(View.GONE);
		contentTv2.setVisibility(View.GONE);
		contentTv3.setVisibility(View.VISIBLE);

		contentTv3.setText(mContext.getString(R.string.comfirm_del_device_content7));

		cancelTv.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}

		});
		confirmTv.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				if(mListent != null )
				{
					mListent.delLifeScenario(info.getScenarioIndex()) ;
				}
				dialog.dismiss();
			}

		});

		dialog.setContentView(contentView);
		dialog.show();
	}
}
