/*
 * Covers the colour path in two steps. From the switch's detail screen the colour button opens
 * EditorColorActivity, which starts with red at 255; saving there starts ColorUseActivity with the
 * typed r, g and b and isOpen 1 as int extras. The second test builds ColorUseActivity directly
 * with those extras. It sends the colour first to the switch alone and then to all panels, reading
 * each panel's light values back from the gateway.
 */
package com.sylato.calvanix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.device.StandInDevices;
import com.tutk.IOTC.device.StandInGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J27: the switch colour screen opens from the switch's detail screen, passes the colour typed on to its use screen, which gives it to the panels. */
@RunWith(RobolectricTestRunner.class)
public class EditorColorActivityTest {

    @Test
    public void colourScreenOpensWithWhiteAndPassesTheTypedColourOn() {
        TestHome.home();
        TestHome.startEyedot();
        Edit_DeviceDetail_Activity e = DeviceManagementActivityTest.edit(DeviceManagementActivityTest.list(), TestHome.SWITCH, new Intent[1]);
        e.findViewById(R.id.device_action_deng).performClick();
        Intent open = shadowOf(e).getNextStartedActivity();
        assertEquals(EditorColorActivity.class.getName(), open.getComponent().getClassName());

        EditorColorActivity a = Robolectric.buildActivity(EditorColorActivity.class, open).setup().get();
        EditText r = (EditText) a.findViewById(R.id.editor_color_r);
        // A red value of 255 at opening is the white that the test name refers to.
        assertEquals("255", r.getText().toString());
        r.setText("10");
        ((EditText) a.findViewById(R.id.editor_color_g)).setText("20");
        ((EditText) a.findViewById(R.id.editor_color_b)).setText("30");
        a.findViewById(R.id.title_save).performClick();
        Intent use = shadowOf(a).getNextStartedActivity();
        assertEquals(ColorUseActivity.class.getName(), use.getComponent().getClassName());
        // The typed texts arrive as ints, and the -1 default would expose a missing extra.
        assertEquals(10, use.getIntExtra("r", -1));
        assertEquals(20, use.getIntExtra("g", -1));
        assertEquals(30, use.getIntExtra("b", -1));
        assertEquals(1, use.getIntExtra("isOpen", -1));
    }

    @Test
    public void aColourGivenToOnePanelAndThenToAllIsHeldByTheGateway() {
        String uid = TestHome.home();
        StandInGateway g = StandInDevices.gateway(uid);
        // A second panel whose index is kept, to show that a send to one panel leaves it alone.
        int fan = g.addSensor("Fan", 12, 0);
        TestHome.startEyedot();
        ColorUseActivity a = Robolectric.buildActivity(ColorUseActivity.class,
                new Intent().putExtra("isOpen", 1).putExtra("r", 10).putExtra("g", 20).putExtra("b", 30)).setup().get();
        ListView panels = (ListView) a.findViewById(R.id.area_scenario_lv);
        int row = 0;
        // Walks the adapter until it reaches the row named after the switch, whose sensor index is
        // the panel to colour.
        while (!TestHome.SWITCH.equals(((AVIOCTRLDEFs.sSensorInfoType) panels.getAdapter().getItem(row)).getNameStr()))
            row++;
        int lamp = ((AVIOCTRLDEFs.sSensorInfoType) panels.getAdapter().getItem(row)).getbSensorIndex();
        ((ViewGroup) panels.getAdapter().getView(row, null, panels)).getChildAt(0).performClick(); // the row's content, before its swipe menu
        a.findViewById(R.id.newer_next_step_tv).performClick();
        // Positions 2, 3 and 4 of the gateway's light array hold the colour, as these checks read
        // it.
        assertTrue(TestHome.waitFor(() -> g.light(lamp)[2] == 10 && g.light(lamp)[3] == 20 && g.light(lamp)[4] == 30));
        // The fan still at 255 shows that the first send reached only the selected panel.
        assertEquals(255, g.light(fan)[2]);
        // all_use_rel selects every panel, so the second send must also reach the fan.
        a.findViewById(R.id.all_use_rel).performClick();
        a.findViewById(R.id.newer_next_step_tv).performClick();
        assertTrue(TestHome.waitFor(() -> g.light(fan)[2] == 10 && g.light(fan)[3] == 20 && g.light(fan)[4] == 30));
    }
}
