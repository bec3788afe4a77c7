/*
 * Drives the scene control list and its chain and time scene editors in Robolectric, checking both
 * the screens and the scenes the gateway stores. Each test starts with TestHome.home() and
 * TestHome.startClassic() before it builds TaskScenarioControlActivity, and the list must show its
 * single add row before anything else happens. Scenes are made by clicking through the add
 * screens, whose intents are captured and built by hand. The test then reloads the list by pausing
 * and resuming it. Gateway state is read back through DataCenterManager or TestScenes.state and
 * polled with TestHome.waitFor.
 */
package com.sylato.calvanix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.tutk.IOTC.device.StandInDevices;
import com.tutk.IOTC.device.StandInGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaskScenarioControlActivityTest {

    @Test
    public void chainSceneIsListedRunsOnItsTriggerAndNotOnceDisabled() {
        // The uid is kept because later steps address the gateway and its device reports by it.
        String uid = TestHome.home();
        TestHome.startClassic();
        // setup() takes the activity through create, start and resume, so the list starts loading
        // at once.
        ActivityController<TaskScenarioControlActivity> c = Robolectric.buildActivity(TaskScenarioControlActivity.class).setup();
        TaskScenarioControlActivity list = c.get();
        // On return the new chain "Entry" is row 0 and the list is already reloaded.
        ListView chains = addEntry(c);

        StandInGateway g = StandInDevices.gateway(uid);
        g.report(1, 1); // the Lamp is switched on by hand
        // Checking that the Lamp is on first means the drop to 0 after the Door report can only
        // come from the chain.
        assertEquals(1, TestScenes.state(uid, 1));
        g.report(0, 41); // Door opens: the chain turns the Lamp off (the response's state as added)
        assertEquals(0, TestScenes.state(uid, 1));

        // getView builds a fresh, unattached row view for row 0, the new chain, and its switch
        // click acts through the adapter's listener.
        chains.getAdapter().getView(0, null, chains).findViewById(R.id.switch_iv).performClick(); // disable
        // Waiting for the edit_success toast makes sure the gateway has accepted the change before
        // the same two reports are sent again.
        assertTrue(TestHome.waitFor(() -> list.getString(R.string.edit_success).equals(ShadowToast.getTextOfLatestToast())));
        g.report(1, 1);
        g.report(0, 41);
        // With the chain enabled this pair of reports left the Lamp at 0, so a 1 here shows the
        // chain was skipped.
        assertEquals("a disabled chain does not run", 1, TestScenes.state(uid, 1));
    }

    /** Adds chain scene Entry (trigger Door, response Lamp) from the list's add row; returns the list, reloaded. */
    static ListView addEntry(ActivityController<TaskScenarioControlActivity> c) {
        TaskScenarioControlActivity list = c.get();
        ListView chains = (ListView) list.findViewById(R.id.chain_scenario_device_lv);
        // Before any chain exists the list holds only the add row, and waiting for a count of 1
        // also waits for the first load.
        assertTrue(TestHome.waitFor(() -> chains.getAdapter().getCount() == 1));
        // Robolectric records the started activity instead of launching it, so the intent is
        // fetched and the add screen built from it below.
        chains.performItemClick(chains.getAdapter().getView(0, null, chains), 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(AddChainScenarioActivity.class.getName(), next.getComponent().getClassName());

        // Building from the captured intent keeps whatever extras the list put on it.
        AddChainScenarioActivity a = Robolectric.buildActivity(AddChainScenarioActivity.class, next).setup().get();
        ((EditText) a.findViewById(R.id.scenario_name_et)).setText("Entry");
        TestScenes.select(a, R.id.tx_task_chaindevice_rl, 0, 0).getContentView().findViewById(R.id.ok_tv).performClick(); // trigger: Door
        // The commit saves the name and trigger, and right2_tv only becomes visible afterwards, so
        // the response can only be added once that wait succeeds.
        a.findViewById(R.id.add_scenario_commit_ll).performClick();
        assertTrue(TestHome.waitFor(() -> a.findViewById(R.id.right2_tv).getVisibility() == View.VISIBLE));
        TestScenes.select(a, R.id.add_dev_rsp_rl, 0, 1).getContentView().findViewById(R.id.ok_tv).performClick(); // response: Lamp
        a.findViewById(R.id.right2_tv).performClick();
        // isFinishing shows that right2_tv saved the scene and closed the screen.
        assertTrue(TestHome.waitFor(a::isFinishing));

        // The result is not passed back automatically, so the list is handed result code 4 for the
        // captured intent.
        shadowOf(list).receiveResult(next, 4, null);
        // Pausing and resuming is how the test makes the list load again.
        c.pause().resume();
        // A count of 2 is the new chain plus the add row. Waiting for row 0 to carry its one
        // response as well means callers get the complete chain.
        assertTrue(TestHome.waitFor(() -> chains.getAdapter().getCount() == 2
                && ((SceneTabInfo) chains.getAdapter().getItem(0)).sceneReponse.size() == 1));
        assertEquals("Entry", ((SceneTabInfo) chains.getAdapter().getItem(0)).getName());
        return chains;
    }

    /** The chain scene named name as the gateway lists it now. */
    static SceneTabInfo chainScene(String name) {
        // This asks the gateway for a fresh chain list, then polls the handler-side list until a
        // scene with this name appears. If none appears, the waitFor result is ignored and null is
        // returned.
        DataCenterManager.getInstance().getNewChainTaskScenarionData(false);
        // A one-element array lets the lambda store the match.
        final SceneTabInfo[] found = {null};
        TestHome.waitFor(() -> {
            for (SceneTabInfo t : DataCenterManager.getInstance().getmSceneListChainTaskListbyHander())
                if (name.equals(t.getName()))
                    found[0] = t;
            // If names repeat, the last match in the list wins.
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps days (0 = the first) in the chain's weekday picker and confirms it. */
    static void week(AddChainScenarioActivity a, int... days) {
        // Opens the weekday picker, and popup() idles the looper so the window is showing before
        // it is read.
        a.findViewById(R.id.tx_task_redo_rl).performClick();
        PopupWindow week = popup();
        ListView list = (ListView) week.getContentView().findViewById(R.id.rsp_device_lv);
        // Tapping a ticked day unticks it, and the test that calls week(a, 2) after week(a, 0, 2)
        // relies on this.
        for (int day : days)
            list.getAdapter().getView(day, null, list).findViewById(R.id.rsp_device_ll).performClick();
        week.getContentView().findViewById(R.id.ok_tv).performClick();
    }

    /** Opens a new chain scene from the list's only row, names it and picks the Door as its trigger. */
    static AddChainScenarioActivity newChainOnTheDoor(TaskScenarioControlActivity list, String name) {
        ListView chains = (ListView) list.findViewById(R.id.chain_scenario_device_lv);
        // As in addEntry, the only row before any chain exists is the add row.
        assertTrue(TestHome.waitFor(() -> chains.getAdapter().getCount() == 1));
        chains.performItemClick(chains.getAdapter().getView(0, null, chains), 0, 0);
        // Unlike addEntry, the intent's target is not checked here.
        AddChainScenarioActivity a = Robolectric.buildActivity(AddChainScenarioActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) a.findViewById(R.id.scenario_name_et)).setText(name);
        TestScenes.select(a, R.id.tx_task_chaindevice_rl, 0, 0).getContentView().findViewById(R.id.ok_tv).performClick(); // trigger: Door
        // Nothing is committed yet, so callers can set more fields before the commit.
        return a;
    }

    @Test
    public void chainSceneRunsOnlyOnTheWeekdaysLeftTicked() {
        TestHome.home();
        TestHome.startClassic();
        TaskScenarioControlActivity list = Robolectric.buildActivity(TaskScenarioControlActivity.class).setup().get();
        AddChainScenarioActivity a = newChainOnTheDoor(list, "Weekdays");
        // Days 0 and 2 are ticked, and then day 2 is unticked, which leaves only the first day.
        week(a, 0, 2);
        week(a, 2); // the third day taken back
        a.findViewById(R.id.add_scenario_commit_ll).performClick();
        assertTrue(TestHome.waitFor(() -> a.findViewById(R.id.right2_tv).getVisibility() == View.VISIBLE));
        // With only the first day ticked, the gateway's stored week value must read 1.
        assertEquals(1, chainScene("Weekdays").getbWeek());
    }

    @Test
    public void chainSceneWithoutResponsesShowsTheEmptyNote() {
        TestHome.home();
        TestHome.startClassic();
        ActivityController<TaskScenarioControlActivity> c = Robolectric.buildActivity(TaskScenarioControlActivity.class).setup();
        TaskScenarioControlActivity list = c.get();
        ListView chains = (ListView) list.findViewById(R.id.chain_scenario_device_lv);
        // No response is ever added, so only the commit is made.
        AddChainScenarioActivity a = newChainOnTheDoor(list, "Bare");
        a.findViewById(R.id.add_scenario_commit_ll).performClick();
        assertTrue(TestHome.waitFor(() -> a.findViewById(R.id.right2_tv).getVisibility() == View.VISIBLE));
        // Confirming that the gateway holds the scene before reloading keeps the later wait from
        // passing on an older list.
        assertNotNull(chainScene("Bare"));

        c.pause().resume();
        assertTrue(TestHome.waitFor(() -> chains.getAdapter().getCount() == 2));
        // Row 0 is the new chain, and its nested item_task_lv lists its responses.
        ListView actions = (ListView) chains.getAdapter().getView(0, null, chains).findViewById(R.id.item_task_lv);
        // The first position after the header views is the first content row, and with no
        // responses it holds the empty note.
        TextView note = (TextView) actions.getAdapter().getView(actions.getHeaderViewsCount(), null, actions).findViewById(R.id.message_context);
        assertEquals(list.getString(R.string.tips_null_chain_task), note.getText().toString());
    }

    /**
     * Returns the application's latest popup window once posted work has had 250 ms to run. This
     * may be null, or an older window if nothing new was shown.
     */
    static PopupWindow popup() {
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The time scene index as the gateway lists it now. */
    static SceneTabInfo timeScene(int index) {
        // Asks for the time scene list and ignores the return value, then polls the handler-side
        // list and matches on getbIndex rather than on name.
        DataCenterManager.getInstance().getmSceneListTimetaskList();
        final SceneTabInfo[] found = {null};
        TestHome.waitFor(() -> {
            for (SceneTabInfo t : DataCenterManager.getInstance().getmSceneListTimetaskListbyHander())
                if (t.getbIndex() == index)
                    found[0] = t;
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void timeSceneKeepsItsTargetAndTheSwitchDisablesIt() {
        TestHome.home();
        TestHome.startClassic();
        ActivityController<TaskScenarioControlActivity> c = Robolectric.buildActivity(TaskScenarioControlActivity.class).setup();
        TaskScenarioControlActivity list = c.get();
        ListView times = (ListView) list.findViewById(R.id.time_scenario_device_lv);
        // A count of 1 is the add row alone.
        assertTrue(TestHome.waitFor(() -> times.getAdapter().getCount() == 1));
        times.performItemClick(times.getAdapter().getView(0, null, times), 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(AddTimeScenarioActivity.class.getName(), next.getComponent().getClassName());

        AddTimeScenarioActivity a = Robolectric.buildActivity(AddTimeScenarioActivity.class, next).setup().get();
        ((EditText) a.findViewById(R.id.scenario_name_et)).setText("Wake");
        a.findViewById(R.id.tx_task_chaindevice_rl).performClick();
        // Confirming without moving the time picker keeps its default time.
        popup().getContentView().findViewById(R.id.ok_tv).performClick(); // 00 : 00
        a.findViewById(R.id.tx_task_redo_rl).performClick();
        PopupWindow week = popup();
        ListView days = (ListView) week.getContentView().findViewById(R.id.rsp_device_lv);
        // Ticks the first weekday so the scene has at least one day before the commit.
        days.getAdapter().getView(0, null, days).findViewById(R.id.rsp_device_ll).performClick();
        week.getContentView().findViewById(R.id.ok_tv).performClick();
        a.findViewById(R.id.add_scenario_commit_ll).performClick();
        assertTrue(TestHome.waitFor(() -> a.findViewById(R.id.right2_tv).getVisibility() == View.VISIBLE));
        // Room row 0, device 1 is the Lamp, as in addEntry.
        TestScenes.select(a, R.id.add_dev_rsp_rl, 0, 1).getContentView().findViewById(R.id.ok_tv).performClick(); // Lamp
        a.findViewById(R.id.right2_tv).performClick();
        assertTrue(TestHome.waitFor(a::isFinishing));

        // Result code 4 goes back to the list for the captured intent, as in addEntry.
        shadowOf(list).receiveResult(next, 4, null);
        c.pause().resume();
        assertTrue(TestHome.waitFor(() -> times.getAdapter().getCount() == 2));
        SceneTabInfo task = (SceneTabInfo) times.getAdapter().getItem(0);
        assertEquals("Wake", task.getName());
        // The index is kept so the scene can be read back from the gateway, not from the adapter's
        // copy.
        int index = task.getbIndex();
        assertEquals(1, timeScene(index).sceneReponse.size());
        // A new time scene reads 1 here, and the switch below must bring it to 0.
        assertEquals(1, timeScene(index).getFgDefenseState());

        times.getAdapter().getView(0, null, times).findViewById(R.id.switch_iv).performClick(); // disable
        // The condition calls timeScene each time it polls, so every check asks the gateway again.
        assertTrue(TestHome.waitFor(() -> timeScene(index).getFgDefenseState() == 0));
    }

    @Test
    public void aDeviceAddedToATimeSceneStartsOffThoughALifeSceneTurnsItOn() {
        TestHome.home();
        TestHome.startClassic();
        AddLifeScenarioNewActivity life = TestHome.start(AddLifeScenarioNewActivity.class);
        ((EditText) life.findViewById(R.id.scenario_name_et)).setText("Reading");
        ((GridView) life.findViewById(R.id.scenario_img_gv)).performItemClick(null, 1, 1);
        life.findViewById(R.id.room_name_rl).performClick();
        // The room chooser is read through popup() once the looper has idled.
        PopupWindow rooms = popup();
        ListView roomList = (ListView) rooms.getContentView().findViewById(R.id.choseroomlist);
        // Waits for the rooms to load before picking row 0.
        assertTrue(TestHome.waitFor(() -> roomList.getAdapter().getCount() > 0));
        roomList.performItemClick(null, 0, 0);
        rooms.getContentView().findViewById(R.id.ok_tv).performClick();
        life.findViewById(R.id.add_scenario_commit_ll).performClick();
        assertTrue(TestHome.waitFor(() -> life.findViewById(R.id.right2_tv).getVisibility() == View.VISIBLE));
        // Device 0 of room 0 in the life scene's response chooser is picked and confirmed.
        TestScenes.select(life, R.id.add_scenario_rsp_rl, 0, 0).getContentView().findViewById(R.id.ok_tv).performClick();
        // Idling lets the response list fill so that row 0 exists when it is read.
        ShadowLooper.idleMainLooper();
        ListView rsp = (ListView) life.findViewById(R.id.life_scenario_device_lv);
        rsp.getAdapter().getView(0, null, rsp).findViewById(R.id.switch_iv1).performClick(); // Lamp on
        life.findViewById(R.id.right2_tv).performClick();
        assertTrue(TestHome.waitFor(life::isFinishing));

        // No result is handed back here because the list is built fresh after the life scene
        // already exists.
        ActivityController<TaskScenarioControlActivity> c = Robolectric.buildActivity(TaskScenarioControlActivity.class).setup();
        ListView times = (ListView) c.get().findViewById(R.id.time_scenario_device_lv);
        assertTrue(TestHome.waitFor(() -> times.getAdapter().getCount() == 1));
        times.performItemClick(times.getAdapter().getView(0, null, times), 0, 0);
        AddTimeScenarioActivity a = Robolectric.buildActivity(AddTimeScenarioActivity.class, shadowOf(c.get()).getNextStartedActivity()).setup().get();
        ((EditText) a.findViewById(R.id.scenario_name_et)).setText("Wake");
        a.findViewById(R.id.tx_task_chaindevice_rl).performClick();
        popup().getContentView().findViewById(R.id.ok_tv).performClick(); // 00 : 00
        a.findViewById(R.id.tx_task_redo_rl).performClick();
        PopupWindow week = popup();
        ListView days = (ListView) week.getContentView().findViewById(R.id.rsp_device_lv);
        days.getAdapter().getView(0, null, days).findViewById(R.id.rsp_device_ll).performClick();
        week.getContentView().findViewById(R.id.ok_tv).performClick();
        a.findViewById(R.id.add_scenario_commit_ll).performClick();
        assertTrue(TestHome.waitFor(() -> a.findViewById(R.id.right2_tv).getVisibility() == View.VISIBLE));
        TestScenes.select(a, R.id.add_dev_rsp_rl, 0, 1).getContentView().findViewById(R.id.ok_tv).performClick(); // Lamp
        a.findViewById(R.id.right2_tv).performClick();
        assertTrue(TestHome.waitFor(a::isFinishing));

        // Pausing and resuming reloads the list with the new time scene at row 0.
        c.pause().resume();
        assertTrue(TestHome.waitFor(() -> times.getAdapter().getCount() == 2));
        // The scene is re-read from the gateway by its index, so the check covers the stored
        // response, not the adapter's copy.
        SceneTabInfo task = timeScene(((SceneTabInfo) times.getAdapter().getItem(0)).getbIndex());
        assertEquals("Wake", task.getName());
        assertFalse("the Lamp as added, not as Reading sets it", task.sceneReponse.get(0).isOpen1);
    }

    /** Picks another trigger source, then, after the gateway gained room Study with sensor Window, Window as the trigger. */
    static String triggerAfterAnotherSource(Activity a, String uid) {
        // Picks device 1 of room 0 in the other-source chooser and dismisses it without
        // confirming.
        TestScenes.select(a, R.id.continue_add_trig_source_rl, 0, 1).dismiss();
        StandInGateway g = StandInDevices.gateway(uid);
        // The new room is created first and its id is passed straight to addSensor, so Window
        // belongs to Study.
        g.addSensor("Window", 3, g.addRoom("Study"));
        // open waits until more than 2 rooms are listed, which can only pass once Study shows in
        // the trigger chooser.
        TestScenes.open(a, R.id.tx_task_chaindevice_rl, 2).dismiss(); // Hall, Study and the motion room
        // Room row 1, device 0 is Window in the newly listed room.
        TestScenes.select(a, R.id.tx_task_chaindevice_rl, 1, 0).getContentView().findViewById(R.id.ok_tv).performClick();
        // The trigger label text is returned so callers can check which sensor was taken.
        return ((TextView) a.findViewById(R.id.chaindevice_task_tv)).getText().toString();
    }

    @Test
    public void theTriggerChooserOfANewChainListsARoomAddedAfterTheAnotherSourceChooser() {
        String uid = TestHome.home();
        TestHome.startClassic();
        TaskScenarioControlActivity list = Robolectric.buildActivity(TaskScenarioControlActivity.class).setup().get();
        // newChainOnTheDoor has already picked the Door, so a result of "Window" shows the trigger
        // was replaced.
        assertEquals("Window", triggerAfterAnotherSource(newChainOnTheDoor(list, "Entry"), uid));
    }

    @Test
    public void theTriggerChooserOfAnEditedChainListsARoomAddedAfterTheAnotherSourceChooser() {
        String uid = TestHome.home();
        TestHome.startClassic();
        ActivityController<TaskScenarioControlActivity> c = Robolectric.buildActivity(TaskScenarioControlActivity.class).setup();
        // Clicks the first swipe-menu button of row 0, the "Entry" chain returned by addEntry.
        TestScenes.menu(addEntry(c), 0, 0); // edit
        EditChainScenarioActivity e = Robolectric.buildActivity(EditChainScenarioActivity.class, shadowOf(c.get()).getNextStartedActivity()).setup().get();
        // Opening and dismissing the trigger chooser once puts the edit screen in the same state a
        // new chain reaches by picking the Door.
        TestScenes.open(e, R.id.tx_task_chaindevice_rl, 0).dismiss();
        assertEquals("Window", triggerAfterAnotherSource(e, uid));
    }

    @Test
    @Config(qualifiers = "large-land")   // a tablet; the edit screen opens upright and builds once turned
    public void onATabletTheEditScreenShowsTheChainOnceTurned() {
        TestHome.home();
        TestHome.startClassic();
        ActivityController<TaskScenarioControlActivity> c = Robolectric.buildActivity(TaskScenarioControlActivity.class).setup();
        TestScenes.menu(addEntry(c), 0, 0); // edit
        // The edit screen is built in portrait while the device is a large screen.
        RuntimeEnvironment.setQualifiers("+port");
        EditChainScenarioActivity e = Robolectric.buildActivity(EditChainScenarioActivity.class, shadowOf(c.get()).getNextStartedActivity()).setup().get();
        // Switching the qualifier does not reach the activity by itself, so onConfigurationChanged
        // is called directly with the new configuration.
        RuntimeEnvironment.setQualifiers("+land");
        e.onConfigurationChanged(new Configuration(e.getResources().getConfiguration()));
        EditText name = (EditText) e.findViewById(R.id.scenario_name_et);
        // The name field showing "Entry" means the edit screen has loaded the chain after the
        // turn.
        assertTrue(TestHome.waitFor(() -> "Entry".equals(name.getText().toString())));
    }
}
