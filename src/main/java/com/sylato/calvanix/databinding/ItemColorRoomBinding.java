/*
 * Binds one room row to a RoomInfo, putting the room name into a text view and letting
 * isColorSelected pick one of two check drawables. Callers get an instance from inflate or bind
 * and pass a RoomInfo through setRoomInfo or setVariable. The data binding base class later runs
 * executeBindings to write the values into the views. The setter and executeBindings share
 * mDirtyFlags, guarded by locking on this: bit 1 means a new RoomInfo and bit 2 a full rebind.
 */
package com.sylato.calvanix.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.RoomInfo;

public class ItemColorRoomBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found only by id, with no binding expression; each value is the view's slot in the
     * array that mapBindings returns.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private RoomInfo mRoomInfo;
    /**
     * Starts as all bits set; executeBindings tests bits 1 and 2 through the mask 3 and then
     * resets the field to 0, which hasPendingBindings reads as nothing pending.
     */
    private long mDirtyFlags = -1L;
    public final View lineView;
    public final TextView roomNameTv;
    public final RelativeLayout roomRel;
    public final ImageView roomSelectImg;

    static {
        sViewsWithIds.put(R.id.line_view, 3);
    }

    public ItemColorRoomBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slots 0 to 2 are the views with binding expressions, found by their layout tags, and
        // slot 3 is line_view, found through sViewsWithIds, so the count 4 has to cover the
        // highest slot.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.lineView = (View) bindings[3];
        this.roomNameTv = (TextView) bindings[1];
        this.roomNameTv.setTag(null);
        this.roomRel = (RelativeLayout) bindings[0];
        this.roomRel.setTag(null);
        this.roomSelectImg = (ImageView) bindings[2];
        this.roomSelectImg.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills the views even if no RoomInfo
        // is ever set, which gives a null name and the unselected drawable.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites instead of OR-ing, but bit 2 on its own already passes the mask 3 test,
            // so a pending bit 1 has no further effect.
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
            case 3:
                setRoomInfo((RoomInfo) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setRoomInfo(RoomInfo roomInfo) {
        // Only the dirty bit is set under the lock; executeBindings reads whichever RoomInfo is
        // current when it runs.
        this.mRoomInfo = roomInfo;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public RoomInfo getRoomInfo() {
        return this.mRoomInfo;
    }

    /**
     * No RoomInfo field is observed, so changing the name or isColorSelected on an object already
     * set does not refresh the row until setRoomInfo or invalidateAll is called again.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear together under the lock, so a setter that runs while the views are
        // being written sets its bit again and gets another pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String roomName = null;
        Drawable roomSelectImgandroidDatabindingAndroidDrawable = null;
        RoomInfo roomInfo = this.mRoomInfo;
        if ((dirtyFlags & 3) != 0) {
            boolean colorSelected;
            // A null RoomInfo gives a null name and counts as not selected, so the row shows the
            // unselected drawable.
            if (roomInfo != null) {
                roomName = roomInfo.getRoomName();
                colorSelected = roomInfo.isColorSelected;
                if ((dirtyFlags & 3) != 0) {
                    if (colorSelected) {
                        dirtyFlags |= 8;
                    } else {
                        dirtyFlags |= 4;
                    }
                }
            } else {
                colorSelected = false;
            }
            if ((dirtyFlags & 3) != 0) {
                // For example, isColorSelected true loads control_btn_edit_choose_press and false
                // loads control_btn_edit_choose.
                roomSelectImgandroidDatabindingAndroidDrawable = colorSelected ? getDrawableFromResource(this.roomSelectImg, R.drawable.control_btn_edit_choose_press) : getDrawableFromResource(this.roomSelectImg, R.drawable.control_btn_edit_choose);
            }
        }
        if ((dirtyFlags & 3) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.roomNameTv, roomName);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.roomSelectImg, roomSelectImgandroidDatabindingAndroidDrawable);
        }
    }

    public static ItemColorRoomBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemColorRoomBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ItemColorRoomBinding) DataBindingUtil.inflate(inflater, R.layout.item_color_room, root, attachToRoot, bindingComponent);
    }

    public static ItemColorRoomBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent, so parent layout params are not applied, then checks the root tag
     * through bind.
     */
    public static ItemColorRoomBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_color_room, null, false), bindingComponent);
    }

    public static ItemColorRoomBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemColorRoomBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any root whose tag is not layout/item_color_room_0, such as a view from another layout,
        // throws RuntimeException instead of mapping the wrong slots.
        if ("layout/item_color_room_0".equals(view.getTag())) {
            return new ItemColorRoomBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
