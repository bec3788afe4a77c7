/*
 * Robolectric tests for editing chain scenes. Most tests create chain Entry in
 * EyedotTaskManagementActivity through EyedotAddChainScenarioActivityTest.add. They open
 * EyedotEditChainScenarioActivity from the intent that the row's edit menu entry starts, and drive
 * its choosers through TestScenes. A saved edit reaches the list only after the test hands back
 * result code 4 with receiveResult and pauses and resumes the list so it reloads. Other tests
 * cover an extra trigger source, a finger lock trigger kept on OK, deleting a response device, a
 * tablet turned to landscape and a room added while the screen is open. One more checks that a
 * SceneTabInfo copy changes apart from its original.
 */
package com.sylato.calvanix.EyedotApp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvanix.bean.SceneTabInfo;
import com.sylato.calvanix.R;
import com.sylato.calvanix.TestHome;
import com.sylato.calvanix.TestScenes;
import com.tutk.IOTC.device.StandInDevices;
import com.tutk.IOTC.device.StandInGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EyedotEditChainScenarioActivityTest {

    @Test
    public void chainSceneIsRenamedThenDeleted() {
        TestHome.home();
        TestHome.startEyedot();
        ActivityController<EyedotTaskManagementActivity> c = Robolectric.buildActivity(EyedotTaskManagementActivity.class).setup();
        EyedotAddChainScenarioActivityTest.add(c, "Entry", 1);
        EyedotTaskManagementActivity list = c.get();
        ListView chains = (ListView) list.findViewById(R.id.chain_scenario_lv);

        TestScenes.menu(chains, 0, 0); // edit
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(EyedotEditChainScenarioActivity.class.getName(), next.getComponent().getClassName());
        EyedotEditChainScenarioActivity e = Robolectric.buildActivity(EyedotEditChainScenarioActivity.class, next).setup().get();
        EditText name = (EditText) e.findViewById(R.id.scenario_name_et);
        // The name field is filled only once the scene has loaded, so the wait comes before the
        // rename. right2_tv then saves the scene and finishes the screen.
        assertTrue(TestHome.waitFor(() -> "Entry".equals(name.getText().toString())));
        name.setText("Leave");
        e.findViewById(R.id.right2_tv).performClick();
        assertTrue(TestHome.waitFor(e::isFinishing));

        // Result code 4 is handed back as if from the edit screen, then the list reloads. Leave
        // must be at index 0 with its one response, and the add row after it.
        shadowOf(list).receiveResult(next, 4, null);
        c.pause().resume();
        assertTrue(TestHome.waitFor(() -> chains.getAdapter().getCount() == 2
                && "Leave".equals(((SceneTabInfo) chains.getAdapter().getItem(0)).getName())));
        assertEquals(1, ((SceneTabInfo) chains.getAdapter().getItem(0)).sceneReponse.size());

        TestScenes.menu(chains, 0, 1); // delete
        // Delete asks for confirmation in a dialog. Only its confirm button removes the chain,
        // which leaves the add row.
        ShadowDialog.getLatestDialog().findViewById(R.id.comfirm_del_device_comfirm).performClick();
        assertTrue(TestHome.waitFor(() -> chains.getAdapter().getCount() == 1));
    }

    @Test
    public void aFingerLockAddedAsAnotherTriggerSourceKeepsTheMainTrigger() {
        String uid = TestHome.home();
        StandInGateway g = StandInDevices.gateway(uid);
        g.addSensor("Lock", 33, g.addRoom("Study"));
        TestHome.startEyedot();
        ActivityController<EyedotTaskManagementActivity> c = Robolectric.buildActivity(EyedotTaskManagementActivity.class).setup();
        EyedotEditChainScenarioActivity e = Robolectric.buildActivity(EyedotEditChainScenarioActivity.class, editEntry(c)).setup().get();
        TextView trigger = (TextView) e.findViewById(R.id.chaindevice_task_tv);
        assertTrue(TestHome.waitFor(() -> TestHome.SENSOR.equals(trigger.getText().toString())));

        TestScenes.select(e, R.id.continue_add_trig_source_rl, 1, 0); // another source: Study's Lock
        // The lock's event chooser is the latest popup the application has shown after the source
        // was picked. Choosing unlocked and then ok_tv2 confirms it.
        PopupWindow lock = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        lock.getContentView().findViewById(R.id.finger_lock_event_unlocked_rel).performClick();
        lock.getContentView().findViewById(R.id.ok_tv2).performClick();
        // The extra source must not replace the main trigger shown in chaindevice_task_tv.
        assertEquals(TestHome.SENSOR, trigger.getText().toString());
    }

    @Test
    public void aSceneCopiedForTheTaskListIsChangedApartFromTheOriginal() {
        // dwActiveStartTime 27000 must be carried into the copy. Setting the copy's flag type to 2
        // must leave the original's first flag entry at 1, so the copy may not share the
        // original's flag array.
        SceneTabInfo scene = new SceneTabInfo();
        scene.setuSceneActFlagInfoType(1);
        scene.dwActiveStartTime = 27000;
        SceneTabInfo copy = new SceneTabInfo(scene);
        copy.setuSceneActFlagInfoType(2);
        assertEquals(1, scene.getuSceneActFlagInfoType()[0]);
        assertEquals(27000, copy.dwActiveStartTime);
    }

    @Test
    public void aResponseDeviceDeletedOnTheEditScreenLeavesTheChain() {
        TestHome.home();
        TestHome.startEyedot();
        ActivityController<EyedotTaskManagementActivity> c = Robolectric.buildActivity(EyedotTaskManagementActivity.class).setup();
        EyedotEditChainScenarioActivity e = Robolectric.buildActivity(EyedotEditChainScenarioActivity.class, editEntry(c)).setup().get();
        ListView actions = (ListView) e.findViewById(R.id.task_device_lv);
        assertTrue(TestHome.waitFor(() -> actions.getAdapter().getCount() == 1)); // Lamp
        // tx_del on the only response row removes it. With no save pressed, the reloaded task list
        // must still show Entry with no responses.
        actions.getAdapter().getView(0, null, actions).findViewById(R.id.tx_del).performClick();
        assertTrue(TestHome.waitFor(() -> actions.getAdapter().getCount() == 0));

        c.pause().resume();
        ListView chains = (ListView) c.get().findViewById(R.id.chain_scenario_lv);
        assertTrue(TestHome.waitFor(() -> ((SceneTabInfo) chains.getAdapter().getItem(0)).sceneReponse.isEmpty()));
    }

    /** The task list with chain Entry (trigger Door, response Lamp) added; the edit screen of Entry as the list's menu starts it. */
    private static Intent editEntry(ActivityController<EyedotTaskManagementActivity> c) {
        EyedotAddChainScenarioActivityTest.add(c, "Entry", 1);
        TestScenes.menu((ListView) c.get().findViewById(R.id.chain_scenario_lv), 0, 0); // edit
        // The intent is returned without building the screen, so the caller can change qualifiers
        // before building it.
        return shadowOf(c.get()).getNextStartedActivity();
    }

    @Test
    @Config(qualifiers = "large-land")   // a tablet; the edit screen opens upright and builds once turned
    public void onATabletTheEditScreenShowsTheChainOnceTurned() {
        TestHome.home();
        TestHome.startEyedot();
        Intent next = editEntry(Robolectric.buildActivity(EyedotTaskManagementActivity.class).setup());
        // Built in portrait, then switched to landscape. The change is delivered by calling
        // onConfigurationChanged directly with a copy of the current configuration, and only then
        // must the name load.
        RuntimeEnvironment.setQualifiers("+port");
        EyedotEditChainScenarioActivity e = Robolectric.buildActivity(EyedotEditChainScenarioActivity.class, next).setup().get();
        RuntimeEnvironment.setQualifiers("+land");
        e.onConfigurationChanged(new Configuration(e.getResources().getConfiguration()));
        EditText name = (EditText) e.findViewById(R.id.scenario_name_et);
        assertTrue(TestHome.waitFor(() -> "Entry".equals(name.getText().toString())));
    }

    @Test
    public void theTriggerChooserOpenedAfterTheAnotherSourceChooserListsARoomAddedMeanwhile() {
        String uid = TestHome.home();
        TestHome.startEyedot();
        EyedotEditChainScenarioActivity e = Robolectric.buildActivity(EyedotEditChainScenarioActivity.class,
                editEntry(Robolectric.buildActivity(EyedotTaskManagementActivity.class).setup())).setup().get();
        TextView trigger = (TextView) e.findViewById(R.id.chaindevice_task_tv);
        assertTrue(TestHome.waitFor(() -> TestHome.SENSOR.equals(trigger.getText().toString())));
        // Both choosers are opened and dismissed first. The trigger chooser, opened again later,
        // must still list the room added after this.
        TestScenes.open(e, R.id.tx_task_chaindevice_rl, 0).dismiss();
        TestScenes.select(e, R.id.continue_add_trig_source_rl, 0, 0).dismiss();

        StandInGateway g = StandInDevices.gateway(uid);
        g.addSensor("Window", 3, g.addRoom("Study"));
        TestScenes.open(e, R.id.tx_task_chaindevice_rl, 2).dismiss(); // Hall, Study and the motion room
        // Item 1 is picked and confirmed with ok_tv, and the trigger must become Window, the new
        // room's sensor.
        TestScenes.select(e, R.id.tx_task_chaindevice_rl, 1, 0).getContentView().findViewById(R.id.ok_tv).performClick();
        assertEquals("Window", trigger.getText().toString());
    }

    @Test
    public void okInTheTriggerChooserKeepsAStoredLockTrigger() {
        String uid = TestHome.home();
        StandInGateway g = StandInDevices.gateway(uid);
        g.addSensor("Lock", 33, g.addRoom("Study"));
        TestHome.startEyedot();
        ActivityController<EyedotTaskManagementActivity> c = Robolectric.buildActivity(EyedotTaskManagementActivity.class).setup();
        Intent next = editEntry(c);
        EyedotEditChainScenarioActivity e = Robolectric.buildActivity(EyedotEditChainScenarioActivity.class, next).setup().get();
        TextView trigger = (TextView) e.findViewById(R.id.chaindevice_task_tv);
        assertTrue(TestHome.waitFor(() -> TestHome.SENSOR.equals(trigger.getText().toString())));
        PopupWindow lock = TestScenes.select(e, R.id.tx_task_chaindevice_rl, 1, 0); // the trigger: Study's Lock
        PopupWindow event = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        event.getContentView().findViewById(R.id.finger_lock_event_unlocked_rel).performClick();
        event.getContentView().findViewById(R.id.ok_tv2).performClick();
        // The event popup is confirmed before the device chooser. The scene is then saved as
        // Locked, result code 4 is handed back and the list is reloaded.
        lock.getContentView().findViewById(R.id.ok_tv).performClick();
        ((EditText) e.findViewById(R.id.scenario_name_et)).setText("Locked");
        e.findViewById(R.id.right2_tv).performClick();
        assertTrue(TestHome.waitFor(e::isFinishing));
        shadowOf(c.get()).receiveResult(next, 4, null);
        c.pause().resume();
        ListView chains = (ListView) c.get().findViewById(R.id.chain_scenario_lv);
        assertTrue(TestHome.waitFor(() -> "Locked".equals(((SceneTabInfo) chains.getAdapter().getItem(0)).getName())));

        TestScenes.menu(chains, 0, 0); // edit again
        EyedotEditChainScenarioActivity again = Robolectric.buildActivity(EyedotEditChainScenarioActivity.class,
                shadowOf(c.get()).getNextStartedActivity()).setup().get();
        TextView stored = (TextView) again.findViewById(R.id.chaindevice_task_tv);
        // The stored trigger's label starts with Lock. Opening the chooser and pressing OK with no
        // new choice must leave that exact label.
        assertTrue(TestHome.waitFor(() -> stored.getText().toString().startsWith("Lock")));
        String label = stored.getText().toString();
        TestScenes.open(again, R.id.tx_task_chaindevice_rl, 1).getContentView().findViewById(R.id.ok_tv).performClick();
        assertEquals(label, stored.getText().toString());
    }
}
