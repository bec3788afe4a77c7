/*
 * Robolectric tests for the alarm sensor screen in its two modes, chosen by the showEnvInfo extra.
 * True lists environment sensors with their readings; false lists alarm sensors with their logged
 * alarms. Each test adds devices and reports on the home's gateway from StandInDevices, then
 * starts the Eyedot side through TestHome. It opens the screen with open and finds list items by
 * device name with row.
 */
package com.sylato.calvanix.EyedotApp;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;

import com.sylato.calvanix.R;
import com.sylato.calvanix.TestHome;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.tutk.IOTC.device.StandInDevices;
import com.tutk.IOTC.device.StandInGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J20: environment sensors with their readings; alarm sensors with their logged alarms. */
@RunWith(RobolectricTestRunner.class)
public class EyedotDeviceAlarmSensorActivityTest {

    /**
     * Returns the list rather than the activity; the activity can be reached through the list's
     * context, as aReportWithoutLocationIsIgnored does.
     */
    static ListView open(boolean env) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), EyedotDeviceAlarmSensorActivity.class).putExtra("showEnvInfo", env);
        return (ListView) Robolectric.buildActivity(EyedotDeviceAlarmSensorActivity.class, it).setup().get()
                .findViewById(R.id.device_alarmsensor_lv);
    }

    /**
     * A linear search of the adapter by deviceName. It returns the first match, or null when the
     * device is not listed at all.
     */
    static RoomDeviceInfo row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (name.equals(((RoomDeviceInfo) list.getAdapter().getItem(i)).deviceName))
                return (RoomDeviceInfo) list.getAdapter().getItem(i);
        return null;
    }

    @Test
    public void environmentModeListsOnlyEnvironmentSensorsWithTheirReadings() {
        StandInGateway g = StandInDevices.gateway(TestHome.home());
        // The reported 2350, 6000 and 300 must appear in the reading as 23.5, 60.0 and 300: the
        // first two divided by 100 with one decimal, the third as it is.
        g.report(g.addSensor("Climate", 7, 0), 2350, 6000, 300);
        TestHome.startEyedot();
        ListView list = open(true);
        assertTrue(TestHome.waitFor(() -> row(list, "Climate") != null && !row(list, "Climate").getLogInfoString().isEmpty()));
        String reading = row(list, "Climate").getLogInfoString().get(0);
        assertTrue(reading, reading.contains("23.5") && reading.contains("60.0") && reading.contains("300"));
        // Only Climate is listed in environment mode, none of the home's other devices.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void alarmModeShowsEachSensorsLoggedAlarms() {
        StandInGateway g = StandInDevices.gateway(TestHome.home());
        g.addSensor("Corridor", 5, 0);
        // A single report on device 0. The assertions expect exactly one log entry under
        // TestHome.SENSOR containing the alarm_be_open text, no entries for the new Corridor
        // sensor, and no row at all for TestHome.SWITCH.
        g.report(0, 41);
        TestHome.startEyedot();
        ListView list = open(false);
        assertTrue(TestHome.waitFor(() -> row(list, TestHome.SENSOR) != null && row(list, TestHome.SENSOR).getLogInfoString().size() == 1));
        String log = row(list, TestHome.SENSOR).getLogInfoString().get(0);
        assertTrue(log, log.contains(TestHome.SENSOR) && log.contains(RuntimeEnvironment.getApplication().getString(R.string.alarm_be_open)));
        assertTrue(row(list, "Corridor").getLogInfoString().isEmpty());
        assertNull("a switch is no alarm sensor", row(list, TestHome.SWITCH));
    }

    /** The location client may report no location at all; the weather screen keeps running. */
    @Test
    public void aReportWithoutLocationIsIgnored() {
        TestHome.home();
        TestHome.startEyedot();
        EyedotDeviceAlarmSensorActivity a = (EyedotDeviceAlarmSensorActivity) open(true).getContext();
        // A null location is passed straight to the listener. The test passes if this throws
        // nothing and the activity is not finishing.
        a.mLocationListener.onLocationChanged(null);
        assertFalse(a.isFinishing());
    }
}
