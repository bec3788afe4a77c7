/*
 * Robolectric tests for global scenes, listed by ScenarioEyedotControlActivity, whose last row
 * opens EyedotAddScenarioActivity. A scene is built by naming it, picking an image, committing,
 * choosing a response device through TestScenes.select, switching it on and saving. The list shows
 * the scene after result code 1 is handed back and the list is paused and resumed. Running the
 * scene is checked through TestScenes.state for LAMP, and deleting through the row's swipe menu.
 * addGlobalScene gives the later tests the add screen directly.
 */
package com.sylato.calvanix.EyedotApp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calvanix.bean.SceneTabInfo;
import com.sylato.calvanix.R;
import com.sylato.calvanix.TestHome;
import com.sylato.calvanix.TestScenes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScenarioEyedotControlActivityTest {
    /**
     * Passed to TestScenes.state to read the lamp's state. The assertions read 0 as off and 1 as
     * on.
     */
    static final int LAMP = 1;

    @Test
    public void createdSceneIsListedRunsAndDeletes() {
        String uid = TestHome.home();
        TestHome.startEyedot();
        ActivityController<ScenarioEyedotControlActivity> c = Robolectric.buildActivity(ScenarioEyedotControlActivity.class).setup();
        ScenarioEyedotControlActivity list = c.get();
        ListView global = (ListView) list.findViewById(R.id.global_scenario_lv);
        // The add row is the last item, so its position is the count minus one; with only the add
        // row listed that is position 0.
        shadowOf(global).performItemClick(global.getAdapter().getCount() - 1);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(EyedotAddScenarioActivity.class.getName(), next.getComponent().getClassName());

        EyedotAddScenarioActivity a = Robolectric.buildActivity(EyedotAddScenarioActivity.class, next).setup().get();
        ((EditText) a.findViewById(R.id.scenario_name_et)).setText("Evening");
        ((GridView) a.findViewById(R.id.scenario_img_gv)).performItemClick(null, 2, 2);
        a.findViewById(R.id.add_scenario_commit_ll).performClick();
        assertTrue(TestHome.waitFor(() -> a.findViewById(R.id.right2_tv).getVisibility() == View.VISIBLE));
        PopupWindow pop = TestScenes.select(a, R.id.add_scenario_rsp_rl, 0, 0);
        pop.getContentView().findViewById(R.id.ok_tv).performClick();
        // Runs pending main looper tasks so the response list is filled before its first row is
        // built.
        ShadowLooper.idleMainLooper();
        ListView rsp = (ListView) a.findViewById(R.id.life_scenario_device_lv);
        rsp.getAdapter().getView(0, null, rsp).findViewById(R.id.switch_iv1).performClick(); // respond: Lamp on
        a.findViewById(R.id.right2_tv).performClick();
        assertTrue(TestHome.waitFor(a::isFinishing));

        // Result code 1 is handed back and the list reloaded. The new scene comes first with the
        // add row after it, and the lamp must stay off until the scene's row is tapped.
        shadowOf(list).receiveResult(next, 1, null);
        c.pause().resume();
        assertTrue(TestHome.waitFor(() -> global.getAdapter().getCount() == 2));
        assertEquals("Evening", ((SceneTabInfo) global.getAdapter().getItem(0)).getName());
        assertEquals(0, TestScenes.state(uid, LAMP));
        global.getAdapter().getView(0, null, global).findViewById(R.id.scenario_opration_rel).performClick();
        assertTrue(TestHome.waitFor(() -> TestScenes.state(uid, LAMP) == 1));

        // Menu item 1 deletes the scene. The toast is checked only after the count drops, so it
        // belongs to this deletion.
        TestScenes.menu(global, 0, 1);
        assertTrue(TestHome.waitFor(() -> global.getAdapter().getCount() == 1));
        assertEquals(list.getString(R.string.del_success), ShadowToast.getTextOfLatestToast());
    }

    /** A logged-in home's global scene list, its add row tapped: the add screen it opens. */
    private static EyedotAddScenarioActivity addGlobalScene() {
        TestHome.home();
        TestHome.startEyedot();
        ScenarioEyedotControlActivity list = Robolectric.buildActivity(ScenarioEyedotControlActivity.class).setup().get();
        ListView global = (ListView) list.findViewById(R.id.global_scenario_lv);
        // The same add-row tap as in createdSceneIsListedRunsAndDeletes. The add screen is built
        // from the intent the list started.
        shadowOf(global).performItemClick(global.getAdapter().getCount() - 1);
        return Robolectric.buildActivity(EyedotAddScenarioActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theSecondSwitchTappedInTheResponseListShowsOn() {
        EyedotAddScenarioActivity a = addGlobalScene();
        ((EditText) a.findViewById(R.id.scenario_name_et)).setText("Night");
        ((GridView) a.findViewById(R.id.scenario_img_gv)).performItemClick(null, 2, 2);
        a.findViewById(R.id.add_scenario_commit_ll).performClick();
        assertTrue(TestHome.waitFor(() -> a.findViewById(R.id.right2_tv).getVisibility() == View.VISIBLE));
        TestScenes.select(a, R.id.add_scenario_rsp_rl, 0, 0).getContentView().findViewById(R.id.ok_tv).performClick();
        ShadowLooper.idleMainLooper();
        ListView rsp = (ListView) a.findViewById(R.id.life_scenario_device_lv);
        // The row is built anew from the adapter. Clicking switch_iv2 must set that same view's
        // drawable to the on image.
        ImageView second = (ImageView) rsp.getAdapter().getView(0, null, rsp).findViewById(R.id.switch_iv2);
        second.performClick();
        assertEquals(R.drawable.live_btn_switch_on, shadowOf(second.getDrawable()).getCreatedFromResId());
    }

    @Test
    @Config(qualifiers = "large-port")   // a tablet held upright: the screen builds once turned to landscape
    public void onATabletTheAddScreenOfAGlobalSceneBuildsOnceTurned() {
        EyedotAddScenarioActivity a = addGlobalScene();
        RuntimeEnvironment.setQualifiers("+land");
        // The configuration change is delivered by hand. Afterwards the room row must be hidden,
        // since a global scene has no room.
        a.onConfigurationChanged(new Configuration(a.getResources().getConfiguration()));
        assertEquals("a global scene has no room", View.GONE, a.findViewById(R.id.room_name_rl).getVisibility());
    }
}
