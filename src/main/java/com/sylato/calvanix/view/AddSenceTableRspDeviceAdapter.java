/*
 * Lists scene entries as rows that can be selected in any number at once. Selection is held in two
 * places: the isSelect flag of each SceneTabInfo, and the row positions in selectPosition, which
 * setData seeds from the incoming flags and row clicks keep in step. Each change is reported
 * through AddSceneTablChangeCallBack when one is set, and getSelectScenes reads the chosen scenes
 * back in selectPosition order.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvanix.bean.SceneTabInfo;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;

import java.util.ArrayList;
import java.util.List;

public class AddSenceTableRspDeviceAdapter extends BaseAdapter {
	private Context mContext;
	private AddSceneTablChangeCallBack callBack;
	private List<SceneTabInfo> mAllSceneTable = new ArrayList<SceneTabInfo>();
	/**
	 * Positions of the selected rows in the order they were added; getSelectScenes follows this
	 * order.
	 */
	private List<Integer> selectPosition = new ArrayList<Integer>();
	public interface AddSceneTablChangeCallBack {
		void selectitemChanged(SceneTabInfo sceneTabInfo, boolean selectNum);
	}

	public void setCallBack(AddSceneTablChangeCallBack callBack) {
		this.callBack = callBack;
	}

	public AddSenceTableRspDeviceAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Seeds selectPosition with the positions of scenes already flagged, in ascending order.
	 * Example: flags true, false, true give [0, 2], and a later click on row 1 makes it [0, 2, 1].
	 */
	public void setData(List<SceneTabInfo> mAllSceneTable) {
		this.mAllSceneTable.clear();
		selectPosition.clear();
		this.mAllSceneTable.addAll(mAllSceneTable);
		int i = 0;
		for (SceneTabInfo rdi : this.mAllSceneTable) {
			if(rdi.isSelect){
				selectPosition.add(i);
			}
			i++;
		}
		notifyDataSetChanged();
	}

	
	/**
	 * Builds a new list from selectPosition, so it follows selection order rather than list order,
	 * and it is empty when nothing is selected.
	 */
	public List<SceneTabInfo> getSelectScenes() {
		List<SceneTabInfo> devInfs = new ArrayList<SceneTabInfo>();
		devInfs.clear();
		for (int i = 0; i < selectPosition.size(); i++) {
			devInfs.add(mAllSceneTable.get(selectPosition.get(i)));
		}
		return devInfs;
	}
	
	/**
	 * Returns the adapter's own list, not a copy, so changes made through it show in the rows
	 * after the next rebind.
	 */
	public List<SceneTabInfo> getScenes() {
		return mAllSceneTable;
	}

	@Override
	public int getCount() {
		return mAllSceneTable.size();
	}

	@Override
	public Object getItem(int position) {
		return mAllSceneTable.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SceneTableViewHolder holder;
		if (convertView == null) {
			holder = new SceneTableViewHolder();
			convertView = View.inflate(mContext, R.layout.item_rsp_device, null);
			holder.deviceLayout = (LinearLayout) convertView.findViewById(R.id.rsp_device_ll);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_rsp_device_ll);
			holder.nameText = (TextView) convertView.findViewById(R.id.rsp_device_name_tv);
			holder.selectImage = (ImageView) convertView.findViewById(R.id.select_img);
			// The selector image is the same for every row, so it is set once when the view is
			// inflated.
			holder.selectImage.setImageResource(R.drawable.selector_rsp_device_select);
			convertView.setTag(holder);
		} else {
			holder = (SceneTableViewHolder) convertView.getTag();
		}
		final SceneTabInfo sceneTabInfo = mAllSceneTable.get(position);
		ChannelManagement.getInstance();
		if (ChannelManagement.isNewerApp) {
			holder.itemLayout.setBackgroundColor(Color.TRANSPARENT);
			holder.nameText.setTextColor(Color.WHITE);
		}
		holder.nameText.setText(sceneTabInfo.getName());
		if(sceneTabInfo.isSelect){
			holder.deviceLayout.setSelected(true);
		}else{
			holder.deviceLayout.setSelected(false);
		}
		holder.deviceLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is flipped first. On select, the position is added only if it is
				// missing, and the listener is told once. On deselect, the listener is told once
				// for each matching entry removed, and not at all if the position was never
				// recorded.
				sceneTabInfo.isSelect = !sceneTabInfo.isSelect;
				if(sceneTabInfo.isSelect){
					if(!isSelect(position)){
						selectPosition.add(position);
					}
					if(callBack != null){
						callBack.selectitemChanged(sceneTabInfo ,sceneTabInfo.isSelect);
					}
				}else{
					for(int i = 0 ;  i < selectPosition.size() ; i ++){
						if(selectPosition.get(i) == position){
							selectPosition.remove(i);
							if(callBack != null){
								callBack.selectitemChanged(sceneTabInfo ,sceneTabInfo.isSelect);
							}
						}
					}
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	/**
	 * Linear search over selectPosition that returns false when the list is empty.
	 */
	private boolean isSelect(int position){
		for(int selectpos : selectPosition){
			if(selectpos == position){
				return true;
			}
		}
		return false;
	}

	class SceneTableViewHolder {
		LinearLayout deviceLayout;
		TextView nameText;
		ImageView selectImage;
		LinearLayout itemLayout;

	}

}
