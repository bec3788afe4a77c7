/*
 * Lists sync device tables and ends with one extra row that shows an add control instead of a
 * table. Each table row is bound through data binding and holds a nested list driven by an
 * EyedotSynDeviceInfoAdapter. That nested list is shown only while the table's isOpen flag is set.
 * openList flips that flag and refreshes the list, and setData replaces the contents by copying
 * the given list.
 */
package com.sylato.calvanix.EyedotApp.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylato.calvanix.EyedotApp.adapter.EyedotSynDeviceInfoAdapter;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.EyedotSynDeviceTable;
import com.sylato.calvanix.databinding.ItemSynDeviceBinding;

import java.util.ArrayList;
import java.util.List;

public class DeviceSynAdapter extends BaseAdapter {

    /**
     * Owned by the adapter; setData copies entries into it instead of keeping the caller's list.
     */
    private List<EyedotSynDeviceTable> mEyedotSynDeviceTableList = new ArrayList<>();
    Context mContext;
    /**
     * Reassigned on every getView call, so it only refers to the row bound most recently.
     */
    ItemSynDeviceBinding mItemSynDeviceBinding;
    /**
     * Records the index last passed to openList.
     */
    private int mCurrentClickIndex = 0;

    public DeviceSynAdapter(Context context) {
        mContext = context;
    }

    /**
     * Clearing first means repeated calls replace the rows rather than append; a null argument
     * makes addAll throw.
     */
    public void setData(List<EyedotSynDeviceTable> data) {
        mEyedotSynDeviceTableList.clear();
        mEyedotSynDeviceTableList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 加1 是多了一个添加按钮
     *
     * @return
     */
    @Override
    public int getCount() {
        return mEyedotSynDeviceTableList.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        // Positions past the last table return the position itself as an Integer, for example
        // position 3 when there are three tables, which marks the add row.
        return i < mEyedotSynDeviceTableList.size() ? mEyedotSynDeviceTableList.get(i) : i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        if (convertView == null) {

            // Inflated against the parent for layout parameters but not attached, because the
            // ListView attaches the returned root itself.
            mItemSynDeviceBinding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.item_syn_device, viewGroup, false);
        } else {
            // A recycled view is always a root returned by this method, so it carries the binding
            // created when it was inflated.
            mItemSynDeviceBinding = (ItemSynDeviceBinding) DataBindingUtil.getBinding(convertView);
        }
        if (i < mEyedotSynDeviceTableList.size()) {
            EyedotSynDeviceTable mEyedotSynDeviceTable = mEyedotSynDeviceTableList.get(i);
            mItemSynDeviceBinding.setMEyedotSynDeviceTable(mEyedotSynDeviceTable);
            mItemSynDeviceBinding.contentRel.setVisibility(View.VISIBLE);
            mItemSynDeviceBinding.addRel.setVisibility(View.GONE);
            mItemSynDeviceBinding.lineView1.setVisibility(View.VISIBLE);
            mItemSynDeviceBinding.lineView2.setVisibility(View.VISIBLE);
            // A new inner adapter is created on every bind and fed the table's own device list.
            EyedotSynDeviceInfoAdapter adapter = new EyedotSynDeviceInfoAdapter(mContext);
            mItemSynDeviceBinding.scenarioInfoLv.setAdapter(adapter);
            adapter.setData(mEyedotSynDeviceTable.getmEyedotSynDeviceList());

            if (mEyedotSynDeviceTable.isOpen) {
                mItemSynDeviceBinding.scenarioInfoLv.setVisibility(View.VISIBLE);
            } else {
                mItemSynDeviceBinding.scenarioInfoLv.setVisibility(View.GONE);
            }
        } else {
            // The add row hides the content, both divider lines and the inner list, because the
            // recycled view may have shown a table.
            mItemSynDeviceBinding.contentRel.setVisibility(View.GONE);
            mItemSynDeviceBinding.addRel.setVisibility(View.VISIBLE);
            mItemSynDeviceBinding.lineView1.setVisibility(View.GONE);
            mItemSynDeviceBinding.lineView2.setVisibility(View.GONE);
            mItemSynDeviceBinding.scenarioInfoLv.setVisibility(View.GONE);
        }

        // The inner list must not take focus or clicks, or it would absorb taps that the outer
        // list item should receive.
        mItemSynDeviceBinding.scenarioInfoLv.setFocusable(false);
        mItemSynDeviceBinding.scenarioInfoLv.setClickable(false);
        return mItemSynDeviceBinding.getRoot();
    }


    /**
     * The index must be below the number of tables; the add row's index throws
     * IndexOutOfBoundsException. The flag is flipped, so false becomes true and true becomes
     * false.
     */
    public void openList(int index) {

        EyedotSynDeviceTable mEyedotSynDeviceTable = mEyedotSynDeviceTableList.get(index);

        this.mCurrentClickIndex = index;
        boolean open = mEyedotSynDeviceTable.isOpen;
        mEyedotSynDeviceTable.isOpen = !open;
        notifyDataSetChanged();
    }
}
