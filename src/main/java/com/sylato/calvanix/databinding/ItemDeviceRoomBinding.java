/*
 * Binds one device row to an AVIOCTRLDEFs.sSensorInfoType, showing the sensor name in a text view
 * and the sensor's isColorSelected flag as a chosen or unchosen check image. An instance comes
 * from inflate or bind, takes the sensor through setMSensorInfoType or setVariable with id 2, and
 * asks the binding base class for a rebind. The base class then runs executeBindings, which reads
 * the sensor and updates both views. mDirtyFlags, locked on this, links the setter and
 * executeBindings: bit 1 means the sensor changed and bit 2 means rebind all.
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

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.sylato.calvanix.R;

public class ItemDeviceRoomBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps device_line_view to slot 3; that view has no expression and is reached only through
     * deviceLineView.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private AVIOCTRLDEFs.sSensorInfoType mMSensorInfoType;
    /**
     * Begins with all bits set; bits 1 and 2 are read through the mask 3, and executeBindings
     * returns the field to 0.
     */
    private long mDirtyFlags = -1L;
    public final View deviceLineView;
    public final TextView deviceNameTv;
    public final RelativeLayout deviceRel;
    public final ImageView deviceSelectImg;

    static {
        sViewsWithIds.put(R.id.device_line_view, 3);
    }

    public ItemDeviceRoomBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root RelativeLayout at 0, the name text at 1 and the check image at 2,
        // found by tag, plus the line view at 3, found by id.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.deviceLineView = (View) bindings[3];
        this.deviceNameTv = (TextView) bindings[1];
        this.deviceNameTv.setTag(null);
        this.deviceRel = (RelativeLayout) bindings[0];
        this.deviceRel.setTag(null);
        this.deviceSelectImg = (ImageView) bindings[2];
        this.deviceSelectImg.setTag(null);
        setRootTag(root);
        // Forces the first pass to bind, so a row with no sensor yet shows an empty name and the
        // unchosen image.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 2 instead of OR-ing; since 2 already satisfies the mask 3, any bit 1 left
            // pending is covered.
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
            case 2:
                setMSensorInfoType((AVIOCTRLDEFs.sSensorInfoType) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setMSensorInfoType(AVIOCTRLDEFs.sSensorInfoType mSensorInfoType) {
        // The reference is stored outside the lock; the lock covers only the dirty bit.
        this.mMSensorInfoType = mSensorInfoType;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public AVIOCTRLDEFs.sSensorInfoType getMSensorInfoType() {
        return this.mMSensorInfoType;
    }

    /**
     * The sensor object is not observed, so renaming it or flipping isColorSelected in place needs
     * another setMSensorInfoType or invalidateAll call before the row changes.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reading and zeroing the flags under one lock means a setter that runs during the view
        // updates leaves its bit set for a later pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String deviceName = null;
        Drawable deviceSelectImgandroidDatabindingAndroidDrawable = null;
        AVIOCTRLDEFs.sSensorInfoType mSensorInfoType = this.mMSensorInfoType;
        if ((dirtyFlags & 3) != 0) {
            boolean colorSelected;
            // With no sensor, deviceName stays null and colorSelected is false, so the unchosen
            // drawable is shown instead of failing.
            if (mSensorInfoType != null) {
                deviceName = mSensorInfoType.getNameStr();
                colorSelected = mSensorInfoType.isColorSelected;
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
                // For example, a sensor with isColorSelected true gets
                // control_btn_edit_choose_press, otherwise control_btn_edit_choose.
                deviceSelectImgandroidDatabindingAndroidDrawable = colorSelected ? getDrawableFromResource(this.deviceSelectImg, R.drawable.control_btn_edit_choose_press) : getDrawableFromResource(this.deviceSelectImg, R.drawable.control_btn_edit_choose);
            }
        }
        if ((dirtyFlags & 3) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.deviceNameTv, deviceName);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.deviceSelectImg, deviceSelectImgandroidDatabindingAndroidDrawable);
        }
    }

    public static ItemDeviceRoomBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemDeviceRoomBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Lets DataBindingUtil inflate item_device_room and create the binding, with attachToRoot
        // deciding whether the row is added to root.
        return (ItemDeviceRoomBinding) DataBindingUtil.inflate(inflater, R.layout.item_device_room, root, attachToRoot, bindingComponent);
    }

    public static ItemDeviceRoomBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ItemDeviceRoomBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with a null parent, then checks the root tag through bind.
        return bind(inflater.inflate(R.layout.item_device_room, null, false), bindingComponent);
    }

    public static ItemDeviceRoomBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemDeviceRoomBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry the tag layout/item_device_room_0; any other tag throws
        // RuntimeException before any slot is cast.
        if ("layout/item_device_room_0".equals(view.getTag())) {
            return new ItemDeviceRoomBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
