/*
 * Shows the same expandable scene rows as the control adapter, with an optional add row, but with
 * no global mode; each row handles its own expansion. A scene row shows a name, an icon and,
 * except for the all-off and all-on scenes, a count of device responses. An open scene lists those
 * responses through a nested ScenarioInfoAdapter. Tapping the operation area reports the scene's
 * bIndex to a ScenarioCtlListent, and tapping the open area flips the scene's isOpen flag and
 * rebinds. Taps on the add row do nothing in either area, so jumpToAddScenario is never called
 * from here.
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
import com.sylato.calvanix.R;
import com.sylato.calvanix.view.ScrollViewOfListView;

import java.util.ArrayList;
import java.util.List;

public class ScenaioEyedotControlInLiveAdapter extends BaseAdapter {

    private Context mContext;

    private List<SceneTabInfo> mSceneTabInfoList = new ArrayList<>();
    /**
     * Defaults to true. setNeedShowAddView does not notify, so a change shows only after the next
     * setData or refresh.
     */
    private boolean isNeedShowAddView = true;
    private ScenarioCtlListent mScenarioCtlListent;

    public ScenaioEyedotControlInLiveAdapter(Context context) {
        mContext = context;
    }

    public void setScenarioCtlListent(ScenarioCtlListent listent) {
        mScenarioCtlListent = listent;
    }

    /**
     * Copies the given scenes into the adapter's own list and rebinds. isOpen lives on each
     * SceneTabInfo, so a row stays expanded when the same objects are passed in again.
     */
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
        // Adds one row for the add entry when it is shown; for example, 2 scenes give positions 0
        // and 1, with the add row at 2.
        return isNeedShowAddView ? (mSceneTabInfoList.size() + 1) : mSceneTabInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // The add row yields its position as an Integer, not a SceneTabInfo.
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

        // The add row clears the info text and hides the nested list and the indicator, since a
        // recycled scene row may still show them.
        if (position == mSceneTabInfoList.size() && isNeedShowAddView) {
            holder.infoTv.setText("");
            holder.pictureImg.setImageResource(R.drawable.eyedot_gateway_icon_add);
            holder.nameTv.setText(R.string.newer_add);
            holder.infoList.setVisibility(View.GONE);
            holder.indicateTv.setVisibility(View.GONE);
        } else {
            SceneTabInfo info = mSceneTabInfoList.get(position);
            // Only regular scenes get the response-count text, which is built from two string
            // resources around sceneReponse.size(); the all-off and all-on scenes skip it.
            if (info.getbIndex() != DataCenterManager.SCENARIO_ALL_OFF && info.getbIndex() != DataCenterManager.SCENARIO_ALL_ON) {
                holder.infoTv.setText(mContext.getString(R.string.newer_info) + info.sceneReponse.size() + mContext.getString(R.string.newer_info2));
            }

            holder.nameTv.setText(info.getName());

            // An open row gets a new ScenarioInfoAdapter on every bind, filled with the scene's
            // sceneReponse list.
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

            // Applied after the index mapping, so the all-off and all-on scenes override any
            // picture index.
            if (info.getbIndex() == DataCenterManager.SCENARIO_ALL_OFF) {
                holder.pictureImg.setImageResource(R.drawable.eyedot_scene_icon_close);
            } else if (info.getbIndex() == DataCenterManager.SCENARIO_ALL_ON) {
                holder.pictureImg.setImageResource(R.drawable.eyedot_scene_icon_open);
            }

        }

        holder.operationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks up the scenario by position on each tap; tapping the add row, whose
                // position equals the data size, is ignored.
                if (mScenarioCtlListent != null && position < mSceneTabInfoList.size()) {
                    SceneTabInfo info = mSceneTabInfoList.get(position);
                    mScenarioCtlListent.switchLifeScenario(info.getbIndex());
                }
            }
        });

        // Toggles expansion on the scene object itself and rebinds every row. The guard turns a
        // tap on the add row into a no-op instead of an out-of-range get.
        holder.openLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position >= mSceneTabInfoList.size()) {
                    return;
                }
                SceneTabInfo info = mSceneTabInfoList.get(position);
                info.isOpen = !info.isOpen;
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Holds the row's child views, found once at inflation and reused through the row tag.
     */
    class ViewHolder {
        ImageView pictureImg;
        TextView nameTv;
        TextView infoTv;
        TextView indicateTv;
        ScrollViewOfListView infoList;
        RelativeLayout operationLayout, openLayout;
        View dividerView;
    }

    public interface ScenarioCtlListent {
        void switchLifeScenario(int lifeScenarioInfoId);

        void editLifeScenario(SceneTabInfo mSceneTabInfo);

        void delLifeScenario(int lifeScenarioInfoId);

        void jumpToAddScenario(boolean b);
    }
}
