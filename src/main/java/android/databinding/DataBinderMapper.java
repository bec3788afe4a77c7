/*
 * Maps this app's three binding layouts to their generated binding classes for the data binding
 * runtime. A root view's tag gives the layout id through getLayoutId, and that id picks the
 * binding in getDataBinder. convertBrIdToString turns numeric variable ids back into names.
 */
package android.databinding;

import android.view.View;

import com.sylato.calvanix.R;
import com.sylato.calvanix.databinding.ItemColorRoomBinding;
import com.sylato.calvanix.databinding.ItemDeviceRoomBinding;
import com.sylato.calvanix.databinding.ItemSynDeviceBinding;

/**
 * The mapper the data binding runtime looks up for this app's three binding layouts.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 14;

    /**
     * The index is the variable id, so id 3 gives "roomInfo" and id 0 gives "_all".
     */
    private static final String[] BR_NAMES = {"_all", "mEyedotSynDeviceTable", "mSensorInfoType", "roomInfo"};

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.item_color_room) {
            return ItemColorRoomBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.item_device_room) {
            return ItemDeviceRoomBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.item_syn_device) {
            return ItemSynDeviceBinding.bind(view, bindingComponent);
        }
        // Any other layout id, including the 0 that getLayoutId returns for an unknown tag, yields
        // null.
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // None of the three layouts has several root views, so this always returns null.
        return null;
    }

    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        if ("layout/item_color_room_0".equals(tag)) {
            return R.layout.item_color_room;
        } else if ("layout/item_device_room_0".equals(tag)) {
            return R.layout.item_device_room;
        } else if ("layout/item_syn_device_0".equals(tag)) {
            return R.layout.item_syn_device;
        }
        // Tags have the form "layout/<name>_0". A null tag or any other tag maps to 0, meaning no
        // binding layout.
        return 0;
    }

    String convertBrIdToString(int id) {
        if (id < 0 || id >= BR_NAMES.length) {
            // Negative or past-the-end ids give null rather than throwing.
            return null;
        }
        return BR_NAMES[id];
    }
}
