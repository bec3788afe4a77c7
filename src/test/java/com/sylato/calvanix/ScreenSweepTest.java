package com.sylato.calvanix;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Issue 16: every screen that opens with a plain Intent after login shows its clickable views and list rows with a size. */
@RunWith(RobolectricTestRunner.class)
public class ScreenSweepTest {

    /** Lays the window out at the phone size (320x470) and adds each shown view without width or height (its own or a parent's) to faults. */
    static void sweep(Activity a, List<String> faults) {
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 320, 470);
        collect(a, decor, false, false, faults);
    }

    /** collapsed: a parent of v has no width or height, so v cannot show whatever its own size. */
    private static void collect(Activity a, View v, boolean row, boolean collapsed, List<String> faults) {
        if (!v.isShown())
            return;
        if ((row || v.hasOnClickListeners()) && (collapsed || v.getWidth() == 0 || v.getHeight() == 0))
            faults.add(a.getClass().getSimpleName() + " " + (row ? "row of " + name(a, (View) v.getParent()) : name(a, v))
                    + " " + v.getWidth() + "x" + v.getHeight() + (collapsed ? " in a parent without a size" : ""));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(a, ((ViewGroup) v).getChildAt(i), v instanceof AdapterView,
                        collapsed || v.getWidth() == 0 || v.getHeight() == 0, faults);
    }

    /** Lets the gateway's answers of a just opened screen arrive (its lists fill) for a short while. */
    static void settle() {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static String name(Activity a, View v) {
        String id = "(no id)";
        try {
            id = a.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            // a view without an id or with one set in code
        }
        return v.getClass().getSimpleName() + " " + id;
    }

    @Test
    public void everyScreenAfterLoginShowsItsClickableViewsAndRowsWithASize() throws Exception {
        TestHome.home();
        TestHome.startEyedot();
        Context app = RuntimeEnvironment.getApplication();
        List<String> faults = new ArrayList<>();
        int opened = 0;
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            Class<? extends Activity> screen = Class.forName(info.name).asSubclass(Activity.class);
            ActivityController<? extends Activity> c;
            try {
                c = Robolectric.buildActivity(screen).setup();
                settle();
            } catch (Throwable e) {
                continue; // needs what its caller puts in the Intent
            }
            opened++;
            sweep(c.get(), faults);
            try {
                c.pause().stop().destroy();
            } catch (Throwable e) {
                // a screen that finished itself
            }
        }
        assertTrue("screens opened: " + opened, opened > 0);
        assertTrue(faults.size() + " views without a size (" + opened + " screens opened):\n" + String.join("\n", faults), faults.isEmpty());
    }
}
