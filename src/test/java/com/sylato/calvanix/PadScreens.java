package com.sylato.calvanix;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.tutk.IOTC.ChannelManagement;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Shared steps of the tablet screen tests: menu taps and the device grid. */
public final class PadScreens {
    private PadScreens() {
    }

    /**
     * A finger tap: the pad menus react to touches through a GestureDetector, not to clicks. It comes later than a
     * double tap would, so the menu's shared detector takes it for a tap of its own.
     */
    public static void tap(View v) {
        ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 1, TimeUnit.MILLISECONDS);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The laid-out cell of the pad's pages whose view nameId shows name, null while there is none with a height. */
    public static View shownCell(Activity a, int nameId, String name) {
        ViewGroup pager = (ViewGroup) a.findViewById(R.id.nvr_child_vp);
        for (int p = 0; pager != null && p < pager.getChildCount(); p++) {
            ViewGroup page = (ViewGroup) pager.getChildAt(p);
            for (int i = 0; page instanceof GridView && i < page.getChildCount(); i++) {
                TextView t = (TextView) page.getChildAt(i).findViewById(nameId);
                if (t != null && name.contentEquals(t.getText()) && page.getChildAt(i).getHeight() > 0)
                    return page.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Adds the security scene name on the gateway, waits for its cell on the pad's shown scene page and deletes it
     * there, confirmed; false when the cell never showed.
     */
    public static boolean deleteNewSecurityScene(Activity pad, String uid, String name) {
        ChannelManagement.getInstance().createDefenceSceneTable(uid, name, 0, (byte) 1, 0);
        ChannelManagement.getInstance().getGateWayDataChangeInfo(uid);
        View[] scene = new View[1];
        if (!TestHome.waitFor(() -> (scene[0] = shownCell(pad, R.id.scenario_name_tv, name)) != null))
            return false;
        scene[0].findViewById(R.id.scenario_del_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comfirm_del_device_comfirm).performClick();
        return true;
    }

    /** The names the device control pages of a pad draw. */
    public static List<String> shownDevices(Activity a) {
        List<String> names = new ArrayList<String>();
        ViewPager pager = (ViewPager) a.findViewById(R.id.nvr_child_vp);
        for (int p = 0; pager != null && p < pager.getChildCount(); p++) {
            if (pager.getChildAt(p) instanceof GridView) {
                GridView grid = (GridView) pager.getChildAt(p);
                ListAdapter adapter = grid.getAdapter();
                for (int i = 0; i < adapter.getCount(); i++) {
                    TextView name = (TextView) adapter.getView(i, null, grid).findViewById(R.id.device_name_tv);
                    names.add(name.getText().toString());
                }
            }
        }
        return names;
    }
}
