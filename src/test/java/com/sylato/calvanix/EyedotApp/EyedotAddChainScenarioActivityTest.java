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

    @Test
    public void chainSceneWithTriggerAndResponseIsListedBack() {
        TestHome.home();
        TestHome.startEyedot();
        ActivityController<EyedotTaskManagementActivity> c = Robolectric.buildActivity(EyedotTaskManagementActivity.class).setup();
        EyedotTaskManagementActivity list = c.get();
        ListView chains = (ListView) list.findViewById(R.id.chain_scenario_lv);
        assertTrue(TestHome.waitFor(() -> chains.getAdapter().getCount() == 1));
        chains.performItemClick(chains.getAdapter().getView(0, null, chains), 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(EyedotAddChainScenarioActivity.class.getName(), next.getComponent().getClassName());

        EyedotAddChainScenarioActivity a = Robolectric.buildActivity(EyedotAddChainScenarioActivity.class, next).setup().get();
        ((EditText) a.findViewById(R.id.scenario_name_et)).setText("Entry");
        TestScenes.select(a, R.id.tx_task_chaindevice_rl, 0, 0).getContentView().findViewById(R.id.ok_tv).performClick(); // trigger: Door
        a.findViewById(R.id.add_scenario_commit_ll).performClick();
        assertTrue(TestHome.waitFor(() -> a.findViewById(R.id.right2_tv).getVisibility() == View.VISIBLE));
        TestScenes.select(a, R.id.add_dev_rsp_rl, 0, 1).getContentView().findViewById(R.id.ok_tv).performClick(); // response: Lamp
        a.findViewById(R.id.right2_tv).performClick();
        assertTrue(TestHome.waitFor(a::isFinishing));

        shadowOf(list).receiveResult(next, 4, null);
        c.pause().resume();
        assertTrue(TestHome.waitFor(() -> chains.getAdapter().getCount() == 2));
        SceneTabInfo chain = (SceneTabInfo) chains.getAdapter().getItem(0);
        assertEquals("Entry", chain.getName());
        assertEquals(0, chain.bActivateSensorIndex);
        assertEquals(1, chain.sceneReponse.size());
        assertEquals(1, chain.sceneReponse.get(0).deviceIndex); // Lamp
    }
}
