/*
 * Robolectric tests of the scene screens against a gateway session set up through TestHome. The
 * security test unlocks the security page with a password and then checks, through armed, that the
 * all-off and all-on rows disarm and arm the door sensor. armed sets a SceneListener on the
 * callback proxy before asking the gateway for all sensor states, then blocks until the door's
 * state arrives. The life scene test creates a scene, finds it in DataCenterManager's list, and
 * opens the edit screen with the bundle the list screen would pass. It then checks the result code
 * reported on closing.
 */
package com.sylato.calvanix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.bean.SecurityDeviceStatus;
import com.calvanix.callback.SceneListener;
import com.calvanix.manager.AlarmSensorDefenceCallbackProxy;
import com.tutk.IOTC.ChannelManagement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScenarioControlActivityTest {
    /**
     * The device index that armed matches as the door sensor.
     */
    static final int DOOR = 0;

    /** Door's arm state as the gateway lists the alarm sensors (getAllAlarmSensorState). */
    static int armed(String uid) {
        // A one-element array lets the listener write the answer; -1 means no answer yet.
        final int[] st = {-1};
        // The listener is set before the query is sent, so the answer cannot arrive before it.
        AlarmSensorDefenceCallbackProxy.getInstance().setCallback(new SceneListener() {
            @Override public void onSceneToggled(boolean set) { }
            @Override public void onSceneChanged(SecurityDeviceStatus s, boolean end) {
                // Null statuses and statuses for other device indexes are ignored.
                if (s != null && s.getDeviceIndex() == DOOR) st[0] = s.getDeviceState();
            }
        });
        ChannelManagement.getInstance().getAllAlarmSensorState(uid);
        // Each call sends a fresh query. Inside waitFor(() -> armed(uid) == 0), every poll
        // therefore asks the gateway again and waits for that answer.
        assertTrue(TestHome.waitFor(() -> st[0] >= 0));
        return st[0];
    }

    static void password(String pwd) {
        // Acts on the most recently created dialog, so a password dialog must be showing.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.sys_security_et)).setText(pwd);
        d.findViewById(R.id.name_change_ok).performClick();
    }

    @Test
    public void securityScenesNeedSecurityPasswordThenAllOffAndOnDisarmAndArm() {
        String uid = TestHome.home();
        TestHome.startClassic();
        ScenarioControlActivity a = TestHome.start(ScenarioControlActivity.class);
        View security = a.findViewById(R.id.security_sence_ll);
        ((RadioButton) a.findViewById(R.id.radiobutton_security_scenario)).setChecked(true);
        password("wrong");
        // A wrong password only shows the error toast and leaves the security page hidden.
        assertTrue(TestHome.waitFor(() -> a.getString(R.string.login_pwd_error).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, security.getVisibility());
        password("admin");
        assertTrue(TestHome.waitFor(() -> security.getVisibility() == View.VISIBLE));

        // The door starts out armed.
        assertEquals(1, armed(uid));
        a.findViewById(R.id.security_sence_all_close_ll).performClick();
        assertTrue(TestHome.waitFor(() -> armed(uid) == 0));
        a.findViewById(R.id.security_sence_all_open_ll).performClick();
        assertTrue(TestHome.waitFor(() -> armed(uid) == 1));
    }

    @Test
    public void aLifeSceneGivenAnotherPictureOnTheOlderEditScreenReportsTheEditAsItCloses() {
        TestHome.home();
        TestHome.startClassic();
        ScenarioControlActivity list = TestHome.start(ScenarioControlActivity.class);
        AddLifeScenarioNewActivity add = TestHome.start(AddLifeScenarioNewActivity.class);
        ((EditText) add.findViewById(R.id.scenario_name_et)).setText("Reading");
        ((GridView) add.findViewById(R.id.scenario_img_gv)).performItemClick(null, 1, 1);
        add.findViewById(R.id.room_name_rl).performClick();
        PopupWindow rooms = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView roomList = (ListView) rooms.getContentView().findViewById(R.id.choseroomlist);
        assertTrue(TestHome.waitFor(() -> roomList.getAdapter().getCount() > 0));
        roomList.performItemClick(null, 0, 0);
        rooms.getContentView().findViewById(R.id.ok_tv).performClick();
        add.findViewById(R.id.add_scenario_commit_ll).performClick();
        assertTrue(TestHome.waitFor(() -> add.findViewById(R.id.right2_tv).getVisibility() == View.VISIBLE));
        SceneTabInfo[] reading = {null};
        // Polls DataCenterManager's life scene list until a scene named Reading appears. The array
        // holds the match for use after the lambda.
        assertTrue(TestHome.waitFor(() -> {
            List<SceneTabInfo> life = DataCenterManager.getInstance().getmSceneListLifebyHander();
            for (int i = 0; life != null && i < life.size(); i++)
                if ("Reading".equals(life.get(i).getName()))
                    reading[0] = life.get(i);
            return reading[0] != null;
        }));

        // The bundle is nested inside the intent under lifeScenario, holding the scene under
        // lifeScenarioInfo.
        Bundle scene = new Bundle();   // as CopyOfScenarioControlActivity.editLifeScenario hands it over
        scene.putSerializable("lifeScenarioInfo", reading[0]);
        EditLifeScenarioActivity e = Robolectric.buildActivity(EditLifeScenarioActivity.class,
                new Intent(list, EditLifeScenarioActivity.class).putExtra("lifeScenario", scene)).setup().get();
        ((GridView) e.findViewById(R.id.scenario_img_gv)).performItemClick(null, 3, 3); // name kept, picture changed
        // Only the picture changed, yet confirming must still finish the screen.
        e.findViewById(R.id.right2_tv).performClick();
        assertTrue(e.isFinishing());
        // Result code 1 tells the caller that the scene was edited.
        assertEquals(1, shadowOf(e).getResultCode());
    }
}
