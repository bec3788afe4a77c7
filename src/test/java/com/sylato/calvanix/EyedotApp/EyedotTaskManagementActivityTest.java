/*
 * Exercises the time-task list of EyedotTaskManagementActivity through a full create, toggle and
 * delete cycle. The add cell opens EyedotAddTimeTaskActivity, whose time and weekday pickers are
 * popup windows fetched through popup. After the task is committed and given a response device,
 * the result goes back to the list activity and pause/resume reloads it. The toggle is checked in
 * DataCenterManager's time-task list, looked up by index through timeTask, because the reply lands
 * there asynchronously.
 */
package com.sylato.calvanix.EyedotApp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bravinix.DataCenterManager;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EyedotTaskManagementActivityTest {

    static PopupWindow popup() {
        // Runs 250 ms of main-looper time first, so any popup the preceding click schedules is
        // showing before the latest one is fetched.
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static SceneTabInfo timeTask(int index) {
        // Scans DataCenterManager's handler-side time-task list for the entry with this bIndex.
        // Returns null if there is none, which the wait treats as not yet loaded.
        for (SceneTabInfo t : DataCenterManager.getInstance().getmSceneListTimetaskListbyHander())
            if (t.getbIndex() == index)
                return t;
        return null;
    }

    @Test
    public void timeTaskCreatedWithWeekdaysIsListedTogglesAndDeletes() {
        TestHome.home();
        TestHome.startEyedot();
        ActivityController<EyedotTaskManagementActivity> c = Robolectric.buildActivity(EyedotTaskManagementActivity.class).setup();
        EyedotTaskManagementActivity list = c.get();
        ListView times = (ListView) list.findViewById(R.id.time_scenario_lv);
        // With no tasks the list holds only the add cell at position 0.
        assertTrue(TestHome.waitFor(() -> times.getAdapter().getCount() == 1));
        int add = 0;
        times.performItemClick(times.getAdapter().getView(add, null, times), add, add);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(EyedotAddTimeTaskActivity.class.getName(), next.getComponent().getClassName());

        EyedotAddTimeTaskActivity a = Robolectric.buildActivity(EyedotAddTimeTaskActivity.class, next).setup().get();
        ((EditText) a.findViewById(R.id.scenario_name_et)).setText("Wake");
        a.findViewById(R.id.tx_task_chaindevice_rl).performClick();
        popup().getContentView().findViewById(R.id.ok_tv).performClick(); // 00 : 00
        a.findViewById(R.id.tx_task_redo_rl).performClick();
        PopupWindow week = popup();
        ListView days = (ListView) week.getContentView().findViewById(R.id.rsp_device_lv);
        // Weekday rows 0 and 2 are picked, and the task's bWeek later reads 5. That is bit 0 plus
        // bit 2 (1 + 4), one bit for each row picked.
        days.getAdapter().getView(0, null, days).findViewById(R.id.rsp_device_ll).performClick();
        days.getAdapter().getView(2, null, days).findViewById(R.id.rsp_device_ll).performClick();
        week.getContentView().findViewById(R.id.ok_tv).performClick();
        // Committing the first page shows right2_tv once the gateway accepts it. Only then can a
        // response be picked and the task saved.
        a.findViewById(R.id.add_scenario_commit_ll).performClick();
        assertTrue(TestHome.waitFor(() -> a.findViewById(R.id.right2_tv).getVisibility() == View.VISIBLE));
        TestScenes.select(a, R.id.add_dev_rsp_rl, 0, 0).getContentView().findViewById(R.id.ok_tv).performClick();
        a.findViewById(R.id.right2_tv).performClick();
        assertTrue(TestHome.waitFor(a::isFinishing));

        // Hands result code 4 back to the list activity for this request. Pause/resume then
        // reloads the list, which puts the new task ahead of the add cell.
        shadowOf(list).receiveResult(next, 4, null);
        c.pause().resume();
        assertTrue(TestHome.waitFor(() -> times.getAdapter().getCount() == 2));
        SceneTabInfo task = (SceneTabInfo) times.getAdapter().getItem(0);
        assertEquals("Wake", task.getName());
        assertEquals(5, task.getbWeek());
        // A new task starts with state 1, and the switch tap below must bring it to 0.
        assertEquals(1, task.getFgDefenseState());
        // The index is kept because after the toggle the task is looked up in DataCenterManager
        // rather than in a row of the adapter.
        int index = task.getbIndex();

        times.getAdapter().getView(0, null, times).findViewById(R.id.switch_iv).performClick(); // disable
        // This getter is called only for its effect, and its return value is not read. The wait
        // below reads the handler-side list instead.
        DataCenterManager.getInstance().getmSceneListTimetaskList();
        assertTrue(TestHome.waitFor(() -> timeTask(index) != null && timeTask(index).getFgDefenseState() == 0));

        // Entry 1 of row 0's item menu deletes the task, behind a confirm dialog.
        TestScenes.menu(times, 0, 1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.comfirm_del_device_comfirm).performClick();
        assertTrue(TestHome.waitFor(() -> times.getAdapter().getCount() == 1));
    }
}
