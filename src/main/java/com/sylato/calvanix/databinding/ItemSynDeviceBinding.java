/*
 * Binds a synced device group row to an EyedotSynDeviceTable, showing the table name and a count
 * line built from two string resources around the size of the table's device list. Callers inflate
 * or bind it, pass the table through setMEyedotSynDeviceTable or setVariable with id 1, and the
 * binding base class then runs executeBindings to update both text views. The list view, the add
 * button area and the divider lines are exposed only by id, so the code that owns this binding
 * must fill and wire them itself. mDirtyFlags, locked on this, carries bit 1 for a new table and
 * bit 2 for a full rebind between the setter and executeBindings.
 */
package com.sylato.calvanix.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.EyedotSynDeviceTable;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.view.ScrollViewOfListView;

import java.util.List;

public class ItemSynDeviceBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Six id-only views take slots 3 to 8; the expressions touch only slots 1 and 2.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private EyedotSynDeviceTable mMEyedotSynDeviceTab;
    /**
     * Starts with every bit set; the mask 3 covers a table change (1) and a full rebind (2), and
     * executeBindings resets the field to 0.
     */
    private long mDirtyFlags = -1L;
    public final ImageView addImg;
    public final RelativeLayout addRel;
    public final RelativeLayout contentRel;
    public final TextView deviceSynNameTv;
    public final TextView dviceSizeTv;
    public final View lineView1;
    public final View lineView2;
    /**
     * The root LinearLayout, kept private because no expression uses it beyond mapping.
     */
    private final LinearLayout mboundView0;
    public final ScrollViewOfListView scenarioInfoLv;

    static {
        sViewsWithIds.put(R.id.content_rel, 3);
        sViewsWithIds.put(R.id.scenario_info_lv, 4);
        sViewsWithIds.put(R.id.line_view1, 5);
        sViewsWithIds.put(R.id.line_view2, 6);
        sViewsWithIds.put(R.id.add_rel, 7);
        sViewsWithIds.put(R.id.add_img, 8);
    }

    public ItemSynDeviceBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Nine slots: the root at 0, the two bound text views at 1 and 2 found by tag, and the six
        // id-only views at 3 to 8; a smaller count would cut off the highest slots.
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.addImg = (ImageView) bindings[8];
        this.addRel = (RelativeLayout) bindings[7];
        this.contentRel = (RelativeLayout) bindings[3];
        this.deviceSynNameTv = (TextView) bindings[1];
        this.deviceSynNameTv.setTag(null);
        this.dviceSizeTv = (TextView) bindings[2];
        this.dviceSizeTv.setTag(null);
        this.lineView1 = (View) bindings[5];
        this.lineView2 = (View) bindings[6];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // scenarioInfoLv is never filled by executeBindings; its adapter and contents are left to
        // the owner of this binding.
        this.scenarioInfoLv = (ScrollViewOfListView) bindings[4];
        setRootTag(root);
        // The first pass runs even with no table set, giving a null name and a count of 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 2 outright; because 2 passes the mask 3 test, a pending bit 1 is made
            // redundant instead of lost.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        boolean pending = true;
        synchronized (this) {
            if (this.mDirtyFlags == 0) {
                pending = false;
            }
        }
        return pending;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 1:
                setMEyedotSynDeviceTable((EyedotSynDeviceTable) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setMEyedotSynDeviceTable(EyedotSynDeviceTable mEyedotSynDeviceTable) {
        // Stored before the lock is taken; only the dirty bit is guarded.
        this.mMEyedotSynDeviceTab = mEyedotSynDeviceTable;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public EyedotSynDeviceTable getMEyedotSynDeviceTable() {
        return this.mMEyedotSynDeviceTab;
    }

    /**
     * Nothing inside the table is observed, so adding devices to its list in place leaves the
     * count stale until setMEyedotSynDeviceTable or invalidateAll runs again.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the flags in one locked step lets a setter that runs mid-update mark
        // the row dirty again for the next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String deviceSynNameTvandroidDatabindingAndroidStringEyedotSynDeviceTabTableName = null;
        String dviceSizeTvandroidDatabindingAndroidStringEyedotSynDeviceTabMEyedotSynDeviceListSizeDviceSizeTvandroidDatabindingAndroidStringNewerInfo2 = null;
        int mEyedotSynDeviceListSize = 0;
        EyedotSynDeviceTable mEyedotSynDeviceTable = this.mMEyedotSynDeviceTab;
        List<RoomDeviceInfo> mEyedotSynDeviceList = null;
        if ((dirtyFlags & 3) != 0) {
            // A null table leaves the list null; a null list leaves the size at 0.
            if (mEyedotSynDeviceTable != null) {
                mEyedotSynDeviceList = mEyedotSynDeviceTable.getmEyedotSynDeviceList();
                deviceSynNameTvandroidDatabindingAndroidStringEyedotSynDeviceTabTableName = mEyedotSynDeviceTable.getTableName();
            }
            if (mEyedotSynDeviceList != null) {
                mEyedotSynDeviceListSize = mEyedotSynDeviceList.size();
            }
            // The count text is always built, even when the table is null: the newer_info text,
            // then the size, then the newer_info2 text, so a list of 3 devices gives newer_info
            // followed by 3 and newer_info2.
            dviceSizeTvandroidDatabindingAndroidStringEyedotSynDeviceTabMEyedotSynDeviceListSizeDviceSizeTvandroidDatabindingAndroidStringNewerInfo2 = this.dviceSizeTv.getResources().getString(R.string.newer_info) + mEyedotSynDeviceListSize + this.dviceSizeTv.getResources().getString(R.string.newer_info2);
        }
        if ((dirtyFlags & 3) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.deviceSynNameTv, deviceSynNameTvandroidDatabindingAndroidStringEyedotSynDeviceTabTableName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.dviceSizeTv, dviceSizeTvandroidDatabindingAndroidStringEyedotSynDeviceTabMEyedotSynDeviceListSizeDviceSizeTvandroidDatabindingAndroidStringNewerInfo2);
        }
    }

    public static ItemSynDeviceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemSynDeviceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Has DataBindingUtil inflate item_syn_device into root, with attachToRoot deciding
        // whether the row is attached.
        return (ItemSynDeviceBinding) DataBindingUtil.inflate(inflater, R.layout.item_syn_device, root, attachToRoot, bindingComponent);
    }

    public static ItemSynDeviceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ItemSynDeviceBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent, then checks the root tag through bind.
        return bind(inflater.inflate(R.layout.item_syn_device, null, false), bindingComponent);
    }

    public static ItemSynDeviceBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemSynDeviceBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged layout/item_syn_device_0 is accepted; any other tag throws
        // RuntimeException before the constructor casts any slot.
        if ("layout/item_syn_device_0".equals(view.getTag())) {
            return new ItemSynDeviceBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
