/*
 * Starts the drawer-style MainNewActivity on a home prepared by TestHome, waits until its static
 * currentGatewayInfo reports the stored gateway online, then checks the welcome text.
 */
package com.sylato.calvanix;

import static com.sylato.calvanix.TestHome.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.tutk.IOTC.ChannelManagement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainNewActivityTest {

    @Test
    public void drawerHomeStartsAndLogsInToTheStoredGateway() throws Exception {
        // Both ChannelManagement flags are static and are cleared before the activity is built, so
        // its connection starts with them off.
        ChannelManagement.isP2P = false;
        ChannelManagement.isUdp = false;
        String uid = TestHome.home();
        final MainNewActivity home = Robolectric.buildActivity(MainNewActivity.class).setup().get();

        assertTrue(waitFor(() -> MainNewActivity.currentGatewayInfo.online));
        assertEquals(uid, MainNewActivity.currentGatewayInfo.UID);
        assertEquals(home.getString(R.string.tx_welcome_home),
                ((TextView) home.findViewById(R.id.tx_welcome_home_tv)).getText().toString());
    }
}
