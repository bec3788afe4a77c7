/*
 * Robolectric test that a chain scene made on the add screen is listed back on the task management
 * screen. add() clicks the list's last row, which must start the add-chain screen. It builds that
 * screen from the started intent, sets the name and trigger, commits, adds the response and saves.
 * It then hands a result back to the list and pauses and resumes it, so the list reloads and grows
 * by one row. The test then reads the stored trigger and response from the new row.
 */
package com.sylato.calvanix.EyedotApp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calvanix.bean.SceneTabInfo;
import com.sylato.calvanix.R;
import com.sylato.calvanix.TestHome;
import com.sylato.calvanix.TestScenes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EyedotAddChainScenarioActivityTest {

    /** Adds chain scene name (trigger Door, response Lamp) from the list's add row; the list is reloaded after. */
    static void add(ActivityController<EyedotTaskManagementActivity> c, String name, int rows) {
        EyedotTaskManagementActivity list = c.get();
        ListView chains = (ListView) list.findViewById(R.id.chain_scenario_lv);
        // rows counts the add row too, which is always last, at position rows - 1.
        assertTrue(TestHome.waitFor(() -> chains.getAdapter().getCount() == rows));
        chains.performItemClick(chains.getAdapter().getView(rows - 1, null, chains), rows - 1, rows - 1);
        // Robolectric only records the started intent, so the add screen is built by hand from it.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(EyedotAddChainScenarioActivity.class.getName(), next.getComponent().getClassName());

        EyedotAddChainScenarioActivity a = Robolectric.buildActivity(EyedotAddChainScenarioActivity.class, next).setup().get();
        ((EditText) a.findViewById(R.id.scenario_name_et)).setText(name);
        TestScenes.select(a, R.id.tx_task_chaindevice_rl, 0, 0).getContentView().findViewById(R.id.ok_tv).performClick(); // trigger: Door
        // The first commit must make right2_tv visible. Only after that is the response chosen and
        // saved with right2_tv.
        a.findViewById(R.id.add_scenario_commit_ll).performClick();
        assertTrue(TestHome.waitFor(() -> a.findViewById(R.id.right2_tv).getVisibility() == View.VISIBLE));
        TestScenes.select(a, R.id.add_dev_rsp_rl, 0, 1).getContentView().findViewById(R.id.ok_tv).performClick(); // response: Lamp
        a.findViewById(R.id.right2_tv).performClick();
        // Saving must finish the add screen before the list is asked to reload.
        assertTrue(TestHome.waitFor(a::isFinishing));

        // Result code 4 is handed back to the list for the request intent, then pause and resume
        // make it reload. The count must reach rows + 1.
        shadowOf(list).receiveResult(next, 4, null);
        c.pause().resume();
        assertTrue(TestHome.waitFor(() -> chains.getAdapter().getCount() == rows + 1));
    }

    @Test
    public void chainSceneWithTriggerAndResponseIsListedBack() {
        TestHome.home();
        TestHome.startEyedot();
        ActivityController<EyedotTaskManagementActivity> c = Robolectric.buildActivity(EyedotTaskManagementActivity.class).setup();
        // Starts with 1 because an empty list holds only the add row.
        add(c, "Entry", 1);
        ListView chains = (ListView) c.get().findViewById(R.id.chain_scenario_lv);
        // The new scene sits at position 0, ahead of the add row.
        SceneTabInfo chain = (SceneTabInfo) chains.getAdapter().getItem(0);
        assertEquals("Entry", chain.getName());
        // Trigger index 0 is the door sensor. The one response points at device index 1.
        assertEquals(0, chain.bActivateSensorIndex);
        assertEquals(1, chain.sceneReponse.size());
        assertEquals(1, chain.sceneReponse.get(0).deviceIndex); // Lamp
    }
}
