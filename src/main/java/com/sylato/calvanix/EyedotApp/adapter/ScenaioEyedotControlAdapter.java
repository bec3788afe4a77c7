/*
 * Lists scenes as expandable rows, with an optional trailing add row, and reports taps through a
 * ScenarioCtlListent. When isNeedShowAddView is set, getCount and getView treat the position equal
 * to the data size as the add row. Each scene row shows a name, an icon and an info line. When the
 * scene's isOpen flag is set, a nested ScenarioInfoAdapter lists its device responses. openList
 * flips that flag and rebinds. A tap on a row's operation area either asks to add a scene or
 * switches to the tapped scene by its bIndex, and the global flag changes the info line text.
 */
package com.sylato.calvanix.EyedotApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvanix.bean.SceneTabInfo;
import com.bravinix.DataCenterManager;
import com.sylato.calvanix.EyedotApp.ScenarioEyedotControlActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.view.ScrollViewOfListView;

import java.util.ArrayList;
import java.util.List;

public class ScenaioEyedotControlAdapter extends BaseAdapter {

    private Context mContext;

    private List<SceneTabInfo> mSceneTabInfoList = new ArrayList<>();
    /**
     * Defaults to true, so a new adapter shows the add row until setNeedShowAddView(false) is
     * called. The setter does not notify, so a change appears only on the next refresh.
     */
    private boolean isNeedShowAddView = true;
    /**
     * Records the position last passed to openList.
     */
    private int mCurrentClickIndex = 0;
    private ScenarioCtlListent mScenarioCtlListent;
    /**
     * When true, the info line leaves out the room name and is blank for the all-off and all-on
     * scenes. The same value is passed to jumpToAddScenario.
     */
    private boolean isGlobalScenario;

    public ScenaioEyedotControlAdapter(Context context) {
        mContext = context;
    }

    public void setScenarioCtlListent(ScenarioCtlListent listent) {
        mScenarioCtlListent = listent;
    }

    public void setGlobalScenario(boolean isGlobal) {
        isGlobalScenario = isGlobal;
    }

    public void setData(List<SceneTabInfo> list) {
        mSceneTabInfoList.clear();
        mSceneTabInfoList.addAll(list);
        notifyDataSetChanged();
    }

    public void setNeedShowAddView(boolean isShow) {
        isNeedShowAddView = isShow;
    }

    @Override
    public int getCount() {
        // Example: 3 scenes with the add row shown give 4 rows, and the add row sits at position
        // 3.
        return isNeedShowAddView ? (mSceneTabInfoList.size() + 1) : mSceneTabInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // The add row's position returns an Integer rather than a SceneTabInfo, so callers must
        // check the type before casting.
        return (position < mSceneTabInfoList.size()) ? mSceneTabInfoList.get(position) : position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_newer_scenario_control, null);
            holder.pictureImg = (ImageView) convertView.findViewById(R.id.scenrio_img);
            holder.nameTv = (TextView) convertView.findViewById(R.id.scenrio_name_tv);
            holder.infoTv = (TextView) convertView.findViewById(R.id.scenrio_info_tv);
            holder.indicateTv = (TextView) convertView.findViewById(R.id.scenario_indicate_tv);
            holder.infoList = (ScrollViewOfListView) convertView.findViewById(R.id.scenario_info_lv);
            holder.operationLayout = (RelativeLayout) convertView.findViewById(R.id.scenario_opration_rel);
            holder.openLayout = (RelativeLayout) convertView.findViewById(R.id.scenario_open_rel);
            holder.dividerView = convertView.findViewById(R.id.divider_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The add row is bound only when the flag is set. On a recycled view it hides the divider,
        // the info list and the indicator and clears the info text, so no scene content shows
        // through.
        if (position == mSceneTabInfoList.size() && isNeedShowAddView) {
            holder.dividerView.setVisibility(View.GONE);
            holder.infoTv.setText("");
            holder.pictureImg.setImageResource(R.drawable.eyedot_gateway_icon_add);
            holder.nameTv.setText(R.string.newer_add);
            holder.infoList.setVisibility(View.GONE);
            holder.indicateTv.setVisibility(View.GONE);
        } else {
            SceneTabInfo info = mSceneTabInfoList.get(position);
            if (!isGlobalScenario) {
                // This cast requires the adapter to be built with a ScenarioEyedotControlActivity
                // as its context. The text is the room name, two spaces, then the count of scene
                // responses placed between two string resources.
                holder.infoTv.setText(info.mRoomName + "  " + ((ScenarioEyedotControlActivity) mContext).getString(R.string.newer_info) + info.sceneReponse.size() + ((ScenarioEyedotControlActivity) mContext).getString(R.string.newer_info2));
            } else {
                if (info.getbIndex() != DataCenterManager.SCENARIO_ALL_OFF && info.getbIndex() != DataCenterManager.SCENARIO_ALL_ON) {
                    holder.infoTv.setText(mContext.getString(R.string.newer_info) + info.sceneReponse.size() + mContext.getString(R.string.newer_info2));
                } else {
                    holder.infoTv.setText("");
                }
            }

            holder.nameTv.setText(info.getName());

            // An open scene gets a new ScenarioInfoAdapter on every bind, filled with its
            // sceneReponse list. A closed scene hides the list, the divider and the indicator.
            if (info.isOpen) {
                holder.dividerView.setVisibility(View.VISIBLE);
                holder.infoList.setVisibility(View.VISIBLE);
                ScenarioInfoAdapter adapter = new ScenarioInfoAdapter(mContext);
                holder.indicateTv.setVisibility(View.VISIBLE);
                holder.infoList.setAdapter(adapter);
                adapter.setData(info.sceneReponse);
            } else {
                holder.dividerView.setVisibility(View.GONE);
                holder.infoList.setVisibility(View.GONE);
                holder.indicateTv.setVisibility(View.GONE);
            }

            // Keeps the nested list from taking focus or clicks away from the outer row.
            holder.infoList.setFocusable(false);
            holder.infoList.setClickable(false);

            // Index 0 uses icon 01 and index 1 uses icon 03; each later index up to 12 uses the
            // next icon, through 14.
            if (info.getPictureIndex() == 0) {
                holder.pictureImg.setImageResource(R.drawable.eyedot_scene_icon_01);
            } else if (info.getPictureIndex() == 1) {
                holder.pictureImg.setImageResource(R.drawable.eyedot_scene_icon_03);
            } else if (info.getPictureIndex() == 2) {
                holder.pictureImg.setImageResource(R.drawable.eyedot_scene_icon_04);
            } else if (info.getPictureIndex() == 3) {
                holder.pictureImg.setImageResource(R.drawable.eyedot_scene_icon_05);
            } else if (info.getPictureIndex() == 4) {
                holder.pictureImg.setImageResource(R.drawable.eyedot_scene_icon_06);
            } else if (info.getPictureIndex() == 5) {
                holder.pictureImg.setImageResource(R.drawable.eyedot_scene_icon_07);
            } else if (info.getPictureIndex() == 6) {
                holder.pictureImg.setImageResource(R.drawable.eyedot_scene_icon_08);
            } else if (info.getPictureIndex() == 7) {
                holder.pictureImg.setImageResource(R.drawable.eyedot_scene_icon_09);
            } else if (info.getPictureIndex() == 8) {
                holder.pictureImg.setImageResource(R.drawable.eyedot_scene_icon_10);
            } else if (info.getPictureIndex() == 9) {
                holder.pictureImg.setImageResource(R.drawable.eyedot_scene_icon_11);
            } else if (info.getPictureIndex() == 10) {
                holder.pictureImg.setImageResource(R.drawable.eyedot_scene_icon_12);
            } else if (info.getPictureIndex() == 11) {
                holder.pictureImg.setImageResource(R.drawable.eyedot_scene_icon_13);
            } else if (info.getPictureIndex() == 12) {
                holder.pictureImg.setImageResource(R.drawable.eyedot_scene_icon_14);
            }

            // Checked after the picture index, so the all-off and all-on scenes show their own
            // icon whatever index they carry.
            if (info.getbIndex() == DataCenterManager.SCENARIO_ALL_OFF) {
                holder.pictureImg.setImageResource(R.drawable.eyedot_scene_icon_close);
            } else if (info.getbIndex() == DataCenterManager.SCENARIO_ALL_ON) {
                holder.pictureImg.setImageResource(R.drawable.eyedot_scene_icon_open);
            }

            holder.infoList.setTag(position);
        }

        // The listener is set on every row, including the add row, and captures this bind's
        // position. A position equal to the data size calls jumpToAddScenario. Any other position
        // reads the scene at tap time and passes its bIndex to switchLifeScenario. Nothing happens
        // when no listener has been set.
        holder.operationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position == mSceneTabInfoList.size()) {
                    if (mScenarioCtlListent != null) {
                        mScenarioCtlListent.jumpToAddScenario(isGlobalScenario);
                    }
                } else {
                    if (mScenarioCtlListent != null) {
                        SceneTabInfo info = mSceneTabInfoList.get(position);
                        mScenarioCtlListent.switchLifeScenario(info.getbIndex());
                    }
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView pictureImg;
        TextView nameTv;
        TextView infoTv;
        TextView indicateTv;
        ScrollViewOfListView infoList;
        RelativeLayout operationLayout, openLayout;
        View dividerView;
    }

    /**
     * Flips the scene's isOpen flag on the shared object and rebinds, so getView shows or hides
     * its nested device list. The position must name a scene, because the add row's position is
     * out of range for get.
     */
    public void openList(int position) {
        SceneTabInfo info = mSceneTabInfoList.get(position);
        mCurrentClickIndex = position;
        info.isOpen = !info.isOpen;
        notifyDataSetChanged();
    }

    /**
     * Callbacks that the hosting screen implements to act on scene taps.
     */
    public interface ScenarioCtlListent {
        void switchLifeScenario(int lifeScenarioInfoId);

        void editLifeScenario(SceneTabInfo mSceneTabInfo);

        void delLifeScenario(int lifeScenarioInfoId);

        void jumpToAddScenario(boolean isFromScenario);
    }
}
