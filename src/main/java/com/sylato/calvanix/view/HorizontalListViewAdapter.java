/*
 * Binds scene tabs to items of a horizontal list, each showing the tab's name and an icon picked
 * from its tab type, picture index and scene index. Two flags fixed at construction change the
 * output: landscape selects a different item layout and unselected text color, and the second
 * constructor's isEyedotLive selects a separate icon set for tab type 0. Selection is shown two
 * ways. setSelectIndex marks one position's item view as selected, while each SceneTabInfo's
 * isSelect flag drives the icon's selected state and the title color. setData replaces the
 * adapter's copy of the tabs and redraws.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvanix.bean.SceneTabInfo;
import com.bravinix.DataCenterManager;
import com.sylato.calvanix.R;
import com.sylato.calvanix.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter {
	/**
	 * -1 means no position is selected, since list positions start at 0.
	 */
	private int selectIndex = -1;
	private Context mContext;
	private LayoutInflater mInflater;
	private boolean isLandScape = false;
	private List<SceneTabInfo> mSceneList = new ArrayList<SceneTabInfo>();
	/**
	 * Only the three-argument constructor sets this; the two-argument one leaves it false.
	 */
	private boolean isEyedotLive=false;
	public HorizontalListViewAdapter(Context context,boolean isLandScape){
		
		super();
		this.mContext = context;
		this.isLandScape = isLandScape;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		
	}
	
	public HorizontalListViewAdapter(Context context,boolean isLandScape,boolean isEyedotLive){
		
		super();
		this.mContext = context;
		this.isLandScape = isLandScape;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.isEyedotLive=isEyedotLive;
	}
	
	public void setData(List<SceneTabInfo> sceneList){
		// A null list throws here, before the current tabs are cleared.
		LogHelper.tipOutPutNum(getClass().getSimpleName(), "fill data in this adapter , dataSize ="+sceneList.size());
		mSceneList.clear();
		mSceneList.addAll(sceneList);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mSceneList.size();
	}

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
		HorizontalListViewHolder holder = null;
		if (convertView == null) {
			holder = new HorizontalListViewHolder();
			// The layout is chosen only when an item view is first created; because the flag never
			// changes after construction, recycled views always match it.
			if(isLandScape){
				convertView = mInflater.inflate(R.layout.horizontallistview_item_landscape_live, null);
			}else{
				convertView = mInflater.inflate(R.layout.horizontallistview_item, null);
			}
			holder.pictureView = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
			
			convertView.setTag(holder);
		} else {
			holder = (HorizontalListViewHolder) convertView.getTag();
		}
		
		// setSelectIndex does not redraw, so a new index shows only after the list next calls
		// getView, for example after notifyDataSetChanged.
		if(position == selectIndex){
			convertView.setSelected(true);
		}else{
			convertView.setSelected(false);
		}
		
		SceneTabInfo sceneTabinfo = mSceneList.get(position);
		holder.titleText.setText(sceneTabinfo.getNameByUTF());
		// Selected tabs use the light-blue title in either orientation; unselected titles are
		// white in landscape and netgate_tx_color otherwise.
		if(sceneTabinfo.isSelect){
			holder.pictureView.setSelected(true);
			holder.titleText.setTextColor(mContext.getResources().getColor(R.color.light_blue_3ac5ff));
		}else{
			holder.pictureView.setSelected(false);
			if(isLandScape){
				holder.titleText.setTextColor(mContext.getResources().getColor(R.color.white));
			}else{
				holder.titleText.setTextColor(mContext.getResources().getColor(R.color.netgate_tx_color));
			}
			
		}
		// Tab types other than 0 and 1 set no icon here, leaving whatever image the layout or a
		// recycled item already holds.
		if(sceneTabinfo.getbTabType() == 0){//生活场景
			// Eyedot icons map picture index 0 to icon_01 and indices 1 to 12 to icon_03 through
			// icon_14; for example, index 5 gives icon_07. Other indices set no image.
			if(isEyedotLive){
				if(sceneTabinfo.getPictureIndex()==0){
					holder.pictureView.setImageResource(R.drawable.eyedot_scene_icon_01);
				}else if(sceneTabinfo.getPictureIndex()==1){
					holder.pictureView.setImageResource(R.drawable.eyedot_scene_icon_03);
				}else if(sceneTabinfo.getPictureIndex()==2){
					holder.pictureView.setImageResource(R.drawable.eyedot_scene_icon_04);
				}else if(sceneTabinfo.getPictureIndex()==3){
					holder.pictureView.setImageResource(R.drawable.eyedot_scene_icon_05);
				}else if(sceneTabinfo.getPictureIndex()==4){
					holder.pictureView.setImageResource(R.drawable.eyedot_scene_icon_06);
				}else if(sceneTabinfo.getPictureIndex()==5){
					holder.pictureView.setImageResource(R.drawable.eyedot_scene_icon_07);
				}else if(sceneTabinfo.getPictureIndex()==6){
					holder.pictureView.setImageResource(R.drawable.eyedot_scene_icon_08);
				}else if(sceneTabinfo.getPictureIndex()==7){
					holder.pictureView.setImageResource(R.drawable.eyedot_scene_icon_09);
				}else if(sceneTabinfo.getPictureIndex()==8){
					holder.pictureView.setImageResource(R.drawable.eyedot_scene_icon_10);
				}else if(sceneTabinfo.getPictureIndex()==9){
					holder.pictureView.setImageResource(R.drawable.eyedot_scene_icon_11);
				}else if(sceneTabinfo.getPictureIndex()==10){
					holder.pictureView.setImageResource(R.drawable.eyedot_scene_icon_12);
				}else if(sceneTabinfo.getPictureIndex()==11){
					holder.pictureView.setImageResource(R.drawable.eyedot_scene_icon_13);
				}else if(sceneTabinfo.getPictureIndex()==12){
					holder.pictureView.setImageResource(R.drawable.eyedot_scene_icon_14);
				}
			}else{
				// Indices 0 to 6 map to life pictures 03 to 09, with index n giving picture n+3;
				// for example, index 4 gives picture_07.
				if(sceneTabinfo.getPictureIndex() == 0){
					holder.pictureView.setImageResource(R.drawable.selector_live_control_pics_life_picture_03);
				}else if(sceneTabinfo.getPictureIndex() == 1){
					holder.pictureView.setImageResource(R.drawable.selector_live_control_pics_life_picture_04);
				}else if(sceneTabinfo.getPictureIndex() == 2){
					holder.pictureView.setImageResource(R.drawable.selector_live_control_pics_life_picture_05);
				}
				
				if(sceneTabinfo.getPictureIndex() == 3){
					holder.pictureView.setImageResource(R.drawable.selector_live_control_pics_life_picture_06);
				}else if(sceneTabinfo.getPictureIndex() == 4){
					holder.pictureView.setImageResource(R.drawable.selector_live_control_pics_life_picture_07);
				}else if(sceneTabinfo.getPictureIndex() == 5){
					holder.pictureView.setImageResource(R.drawable.selector_live_control_pics_life_picture_08);
				}else if(sceneTabinfo.getPictureIndex() == 6){
					holder.pictureView.setImageResource(R.drawable.selector_live_control_pics_life_picture_09);
				}
			}
			
			// This runs after the index mapping, so the all-off and all-on scenes always get
			// pictures 02 and 01 whatever their picture index, in both icon sets.
			if(sceneTabinfo.getbIndex() == DataCenterManager.SCENARIO_ALL_OFF){
				holder.pictureView.setImageResource(R.drawable.selector_live_control_pics_life_picture_02);
			}else if(sceneTabinfo.getbIndex() == DataCenterManager.SCENARIO_ALL_ON){
				holder.pictureView.setImageResource(R.drawable.selector_live_control_pics_life_picture_01);
			}
		}else if(sceneTabinfo.getbTabType() == 1){//安防场景
			// Security indices 0 to 9 map to safe pictures 03 to 12, again n+3; for example, index
			// 9 gives picture_12.
			if(sceneTabinfo.getPictureIndex() == 0){
				holder.pictureView.setImageResource(R.drawable.selector_live_control_pics_safe_picture_03);
			}else if(sceneTabinfo.getPictureIndex() == 1){
				holder.pictureView.setImageResource(R.drawable.selector_live_control_pics_safe_picture_04);
			}else if(sceneTabinfo.getPictureIndex() == 2){
				holder.pictureView.setImageResource(R.drawable.selector_live_control_pics_safe_picture_05);
			}else if(sceneTabinfo.getPictureIndex() == 3){
				holder.pictureView.setImageResource(R.drawable.selector_live_control_pics_safe_picture_06);
			}else if(sceneTabinfo.getPictureIndex() == 4){
				holder.pictureView.setImageResource(R.drawable.selector_live_control_pics_safe_picture_07);
			}else if(sceneTabinfo.getPictureIndex() == 5){
				holder.pictureView.setImageResource(R.drawable.selector_live_control_pics_safe_picture_08);
			}else if(sceneTabinfo.getPictureIndex() == 6){
				holder.pictureView.setImageResource(R.drawable.selector_live_control_pics_safe_picture_09);
			}else if(sceneTabinfo.getPictureIndex() == 7){
				holder.pictureView.setImageResource(R.drawable.selector_live_control_pics_safe_picture_10);
			}else if(sceneTabinfo.getPictureIndex() == 8){
				holder.pictureView.setImageResource(R.drawable.selector_live_control_pics_safe_picture_11);
			}else if(sceneTabinfo.getPictureIndex() == 9){
				holder.pictureView.setImageResource(R.drawable.selector_live_control_pics_safe_picture_12);
			}

			// As for life scenes, the all-off and all-on security scenes override the index choice
			// with pictures 02 and 01.
			if(sceneTabinfo.getbIndex() == DataCenterManager.SECURITY_ALL_OFF){
				holder.pictureView.setImageResource(R.drawable.selector_live_control_pics_safe_picture_02);
			}else if(sceneTabinfo.getbIndex() == DataCenterManager.SECURITY_ALL_ON){
				holder.pictureView.setImageResource(R.drawable.selector_live_control_pics_safe_picture_01);
			}
		}
		
		
		
		
		return convertView;
	}
	
	/**
	 * Static holder cached on each item view's tag, so getView skips repeated findViewById calls.
	 */
	private static class HorizontalListViewHolder{
		private TextView titleText;
		private ImageView pictureView;
	}

	/**
	 * Stores the position only; see getView for when it appears.
	 */
	public void setSelectIndex(int position) {
		selectIndex = position;
	}
}
