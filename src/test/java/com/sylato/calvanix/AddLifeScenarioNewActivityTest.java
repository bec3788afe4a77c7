/*
 * Creates a life scene for a room through AddLifeScenarioNewActivity, with the Lamp switched on in
 * it, then runs the all-on and all-off scenes from ScenarioControlActivity. The list screen is
 * started first so that it is still open for the final steps. The gateway's Lamp state is read
 * through TestScenes.state after each step.
 */
package com.sylato.calvanix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddLifeScenarioNewActivityTest {
    /**
     * The Lamp's device index on the gateway.
     */
    static final int LAMP = 1;

    @Test
    public void lifeSceneAddedInRoomRunsWithAllOnAndAllOffSwitchesOff() {
        String uid = TestHome.home();
        TestHome.startClassic();
        ScenarioControlActivity list = TestHome.start(ScenarioControlActivity.class);
        AddLifeScenarioNewActivity a = TestHome.start(AddLifeScenarioNewActivity.class);
        ((EditText) a.findViewById(R.id.scenario_name_et)).setText("Reading");
        ((GridView) a.findViewById(R.id.scenario_img_gv)).performItemClick(null, 1, 1);
        a.findViewById(R.id.add_scenario_commit_ll).performClick();
        assertEquals(a.getString(R.string.configuration_info), ShadowToast.getTextOfLatestToast()); // no room yet
        a.findViewById(R.id.room_name_rl).performClick();
        PopupWindow rooms = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView roomList = (ListView) rooms.getContentView().findViewById(R.id.choseroomlist);
        assertTrue(TestHome.waitFor(() -> roomList.getAdapter().getCount() > 0));
        // Picks the first room; the popup's ok confirms the choice.
        roomList.performItemClick(null, 0, 0);
        rooms.getContentView().findViewById(R.id.ok_tv).performClick();
        a.findViewById(R.id.add_scenario_commit_ll).performClick();
        // right2_tv shows only once the commit has gone through; pressing it below finishes the
        // screen.
        assertTrue(TestHome.waitFor(() -> a.findViewById(R.id.right2_tv).getVisibility() == View.VISIBLE));
        // Picks row 0 in the popup that TestScenes.select opens and confirms it; idling lets the
        // device list fill.
        TestScenes.select(a, R.id.add_scenario_rsp_rl, 0, 0).getContentView().findViewById(R.id.ok_tv).performClick();
        ShadowLooper.idleMainLooper();
        ListView rsp = (ListView) a.findViewById(R.id.life_scenario_device_lv);
        rsp.getAdapter().getView(0, null, rsp).findViewById(R.id.switch_iv1).performClick(); // Lamp on
        a.findViewById(R.id.right2_tv).performClick();
        assertTrue(TestHome.waitFor(a::isFinishing));

        // Saving the scene does not run it, so the Lamp is still off.
        assertEquals(0, TestScenes.state(uid, LAMP));
        list.findViewById(R.id.life_scenario_all_open_ll).performClick();
        // All-on switches the Lamp on, and all-off below switches it off again; both run on the
        // gateway, hence the waits.
        assertTrue(TestHome.waitFor(() -> TestScenes.state(uid, LAMP) == 1));
        list.findViewById(R.id.life_scenario_all_close_ll).performClick();
        assertTrue(TestHome.waitFor(() -> TestScenes.state(uid, LAMP) == 0));
    }
}
