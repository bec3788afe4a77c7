/*
 * Robolectric tests for the linked-device group lists, both the Eyedot EyedotDeviceSynActivity and
 * the classic DeviceSynActivity. The Eyedot test creates a group through
 * EyedotAddSynDeviceActivity, pauses and resumes the list so it reloads, and checks the new group.
 * It then deletes the group through the row's swipe menu with TestScenes.menu. The other tests
 * check that the add row, the only item of an empty list, neither opens a screen nor goes away
 * when its swipe menu entries are used. They also check that with no current gateway the classic
 * list only shows the missing-rights toast.
 */
package com.sylato.calvanix.EyedotApp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bravinix.DataCenterManager;
import com.sylato.calvanix.DeviceSynActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.TestHome;
import com.sylato.calvanix.TestScenes;
import com.sylato.calvanix.bean.EyedotSynDeviceTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EyedotDeviceSynActivityTest {

    @Test
    public void groupCreatedWithSwitchIsListedBackAndDeletes() {
        TestHome.home();
        TestHome.startEyedot();
        ActivityController<EyedotDeviceSynActivity> c = Robolectric.buildActivity(EyedotDeviceSynActivity.class).setup();
        EyedotDeviceSynActivity list = c.get();
        ListView groups = (ListView) list.findViewById(R.id.device_syn_lv);
        // An empty list still holds one item, the add row. Tapping its operation area must start
        // EyedotAddSynDeviceActivity.
        assertEquals(1, groups.getAdapter().getCount());
        groups.getAdapter().getView(0, null, groups).findViewById(R.id.scenario_opration_rel).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(EyedotAddSynDeviceActivity.class.getName(), next.getComponent().getClassName());

        EyedotAddSynDeviceActivity a = Robolectric.buildActivity(EyedotAddSynDeviceActivity.class, next).setup().get();
        ((EditText) a.findViewById(R.id.newer_device_name_tv)).setText("Stairs");
        // The first next step after naming shows the member picker. The second, after a member is
        // chosen, saves and toasts add_success. The third, with nothing new picked, must not add
        // another group, which the later count of 2 confirms.
        a.findViewById(R.id.newer_next_step_tv).performClick();
        assertTrue(TestHome.waitFor(() -> a.findViewById(R.id.double_control_device_ll).getVisibility() == View.VISIBLE));
        ListView members = (ListView) a.findViewById(R.id.duuble_control_device_syn_lv);
        // The add button of the first member row is tapped inside TestScenes.select, and the popup
        // it returns is confirmed with ok_tv.
        TestScenes.select(a, () -> members.getAdapter().getView(0, null, members).findViewById(R.id.newer_add_double_control_device_rel).performClick(), 0, 0)
                .getContentView().findViewById(R.id.ok_tv).performClick();
        // The toasts are counted before saving, so the wait sees a new toast even when its text
        // equals an earlier one.
        int toasts = ShadowToast.shownToastCount();
        a.findViewById(R.id.newer_next_step_tv).performClick();
        assertTrue(TestHome.waitFor(() -> ShadowToast.shownToastCount() > toasts));
        assertEquals(a.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.newer_next_step_tv).performClick();   // nothing new picked since
        a.finish();

        // Pause and resume make the list reload. The new group is expected at index 0 with its one
        // member, and the add row after it.
        c.pause().resume();
        assertTrue(TestHome.waitFor(() -> groups.getAdapter().getCount() == 2
                && ((EyedotSynDeviceTable) groups.getAdapter().getItem(0)).getmEyedotSynDeviceList().size() == 1));
        EyedotSynDeviceTable g = (EyedotSynDeviceTable) groups.getAdapter().getItem(0);
        assertEquals("Stairs", g.getTableName());
        assertEquals(TestHome.SWITCH, g.getmEyedotSynDeviceList().get(0).deviceName);

        // Menu item 1 of row 0 deletes the group. After another reload only the add row is left.
        TestScenes.menu(groups, 0, 1);
        assertTrue(TestHome.waitFor(() -> list.getString(R.string.del_success).equals(ShadowToast.getTextOfLatestToast())));
        c.pause().resume();
        assertTrue(TestHome.waitFor(() -> groups.getAdapter().getCount() == 1));
    }

    @Test
    public void theClassicListsAddRowWithNoGatewayTellsOfTheMissingRights() {
        // With no current gateway, tapping the add row must show no_manager_tip and start nothing.
        DataCenterManager.currentGatewayInfo = null;
        DeviceSynActivity list = Robolectric.buildActivity(DeviceSynActivity.class).setup().get();
        ListView groups = (ListView) list.findViewById(R.id.device_syn_listview);
        groups.performItemClick(null, 0, 0);
        assertEquals(list.getString(R.string.no_manager_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void theClassicListsAddRowSwipedOpensAndDeletesNoGroup() {
        TestHome.home();
        TestHome.startEyedot();
        DeviceSynActivity list = Robolectric.buildActivity(DeviceSynActivity.class).setup().get();
        ListView groups = (ListView) list.findViewById(R.id.device_syn_listview);
        // Menu items 0 and 1 of the add row must start no screen and must not remove the row.
        TestScenes.menu(groups, 0, 0);
        TestScenes.menu(groups, 0, 1);
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(1, groups.getAdapter().getCount());
    }

    @Test
    public void theAddRowSwipedOpensAndDeletesNoGroup() {
        TestHome.home();
        TestHome.startEyedot();
        EyedotDeviceSynActivity list = Robolectric.buildActivity(EyedotDeviceSynActivity.class).setup().get();
        ListView groups = (ListView) list.findViewById(R.id.device_syn_lv);
        TestScenes.menu(groups, 0, 0);
        TestScenes.menu(groups, 0, 1);
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(1, groups.getAdapter().getCount());
    }
}
