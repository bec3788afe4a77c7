/*
 * Robolectric tests for adding an appliance remote to an IR blaster, learning its keys and
 * renaming them. home() adds the blaster and keeps the gateway and its index in static fields.
 * add() opens the blaster list, clicks the remote list's add row, picks a type and goes on. The
 * helpers next(), key(), rename(), learn() and relearn() then drive the following screens. A key's
 * learningPhase is read throughout: the tests expect 0 before learning, 1 while learning, 2 once
 * learnt, and 3 on a key whose learning was stopped. Results are checked by reopening screens from
 * their intents, so the values must come back from the gateway.
 */
package com.sylato.calvanix.EyedotApp;

import static com.sylato.calvanix.TestHome.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylato.calvanix.EyedotLearnAirIrCodeActivity;
import com.sylato.calvanix.LearnIrCodeActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.TestHome;
import com.sylato.calvanix.bean.IRKey;
import com.tutk.IOTC.device.StandInDevices;
import com.tutk.IOTC.device.StandInGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J28: an appliance remote is added to an IR blaster, its keys learnt (plain and air-conditioner mode keys) and renamed. */
@RunWith(RobolectricTestRunner.class)
public class EyedotAddHomeDeviceActivityTest {
    /**
     * Shared by the helpers and tests and set again by each home() call.
     */
    static StandInGateway gateway;
    /**
     * Holds the index that addSensor returned for the blaster. Tests pass it as the owner of new
     * remotes.
     */
    static int blaster;

    /** Eyedot home with an IR blaster "IR" in the hall, logged in. */
    static String home() {
        String uid = TestHome.home();
        gateway = StandInDevices.gateway(uid);
        // The third argument 0 places the blaster in the hall, as the comment above says.
        blaster = gateway.addSensor("IR", 20, 0);
        TestHome.startEyedot();
        return uid;
    }

    /**
     * Takes the next started intent, which removes it from the shadow's queue. It checks the
     * target class and builds that screen with setup().
     */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull(i);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    static IRKey key(ListView keys, int row) {
        return (IRKey) keys.getAdapter().getItem(row);
    }

    /**
     * Checks once without waiting, so callers wrap it in waitFor when the toast may come late.
     */
    static boolean toast(int text) {
        return RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    /** Renames custom key row through its dialog. */
    static Dialog rename(ListView keys, int row, String name) {
        // Clicks the rename icon on a freshly built row view and confirms the typed name. The
        // dialog is returned so callers can check whether it closed.
        keys.getAdapter().getView(row, null, keys).findViewById(R.id.rename_iv).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.sys_security_et)).setText(name);
        d.findViewById(R.id.name_change_ok).performClick();
        return d;
    }

    /**
     * Set by add() so a test can read the blaster list again after the later screens.
     */
    static EyedotHomeDeviceActivity list;

    /** From the blaster list: add a remote of the type on row typeRow of the type picker. */
    static EyedotAddHomeDeviceActivity add(int typeRow) {
        list = TestHome.start(EyedotHomeDeviceActivity.class);
        ListView blasters = (ListView) list.findViewById(R.id.hongwai_list);
        // Exactly one blaster must be listed, the one home() added.
        assertTrue(waitFor(() -> blasters.getAdapter().getCount() == 1));
        // Each blaster row holds its own list of remotes, whose last row is the add row.
        ListView remotes = (ListView) blasters.getAdapter().getView(0, null, blasters).findViewById(R.id.home_device_list);
        remotes.getAdapter().getView(remotes.getAdapter().getCount() - 1, null, remotes).performClick();   // the add row
        EyedotAddHomeDeviceActivity add = next(list, EyedotAddHomeDeviceActivity.class);
        type(add, typeRow);
        add.findViewById(R.id.newer_next_step_tv).performClick();
        return add;
    }

    /** Picks the type on row typeRow of the type picker and confirms it. */
    static void type(EyedotAddHomeDeviceActivity add, int typeRow) {
        add.findViewById(R.id.home_device_type_rel).performClick();
        // The type picker is the latest popup window known to the application shadow.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = (ListView) pop.getContentView().findViewById(R.id.rsp_device_lv);
        types.getAdapter().getView(typeRow, null, types).findViewById(R.id.rsp_device_ll).performClick();
        pop.getContentView().findViewById(R.id.ok_tv).performClick();
    }

    @Test
    public void tvRemoteIsAddedLearntListedAndRenamed() {
        home();
        // Row 6 of the picker is the TV, which the later learn screens open with tabType 7.
        EyedotAddHomeDeviceActivity add = add(6);   // TV (type 7)
        String tv = add.getString(R.string.appliance_television);
        // Choosing a type fills the name field with that appliance's name.
        assertEquals(tv, ((TextView) add.findViewById(R.id.home_device_name_edit)).getText().toString());
        assertTrue(waitFor(add::isFinishing));
        assertTrue(toast(R.string.addscuess));
        ListView blasters = (ListView) list.findViewById(R.id.hongwai_list);

        LearnIrCodeActivity learn = next(add, LearnIrCodeActivity.class);
        ListView keys = (ListView) learn.findViewById(R.id.ir_code_lv);
        // Finishing is refused while no key is learnt yet.
        learn.findViewById(R.id.finish_tv).performClick();   // nothing learnt yet: may not leave
        assertFalse(learn.isFinishing());
        // The click starts learning on row 0 at once (phase 1). The gateway's answer later makes
        // it 2.
        keys.performItemClick(null, 0, 0);
        assertEquals(1, key(keys, 0).learningPhase);
        assertTrue(waitFor(() -> key(keys, 0).learningPhase == 2));
        assertTrue(toast(R.string.learn_success));
        learn.findViewById(R.id.finish_tv).performClick();
        assertTrue(learn.isFinishing());

        // listed back under its blaster, and its learnt key in edit mode
        assertTrue(waitFor(() -> {
            View row = blasters.getAdapter().getView(0, null, blasters);
            ListView l = (ListView) row.findViewById(R.id.home_device_list);
            // Two rows means the new remote plus the add row.
            return l.getAdapter().getCount() == 2 && tv.equals(((com.sylato.calvanix.bean.RoomDeviceInfo) l.getAdapter().getItem(0)).deviceName);
        }));
        // Opens the first remote (tabIndex 0) in edit mode. Row 0 must show as learnt and row 1 as
        // not learnt.
        LearnIrCodeActivity edit = Robolectric.buildActivity(LearnIrCodeActivity.class, new Intent()
                .putExtra("isEdit", true).putExtra("tabIndex", 0).putExtra("tabType", 7)).setup().get();
        ListView editKeys = (ListView) edit.findViewById(R.id.ir_code_lv);
        assertTrue(waitFor(() -> editKeys.getAdapter().getCount() > 14 && key(editKeys, 0).learningPhase == 2));
        assertEquals(0, key(editKeys, 1).learningPhase);

        // Row 14 is renamed, and the dialog must close after a confirmed edit.
        Dialog d = rename(editKeys, 14, "Netflix");
        assertTrue(waitFor(() -> !d.isShowing()));
        assertTrue(toast(R.string.edit_success));
        assertEquals("Netflix", key(editKeys, 14).keyName);
        // A screen reopened from the same intent must show the new name, so the rename reached
        // storage.
        LearnIrCodeActivity again = Robolectric.buildActivity(LearnIrCodeActivity.class, edit.getIntent()).setup().get();
        ListView againKeys = (ListView) again.findViewById(R.id.ir_code_lv);
        assertTrue(waitFor(() -> againKeys.getAdapter().getCount() > 14 && "Netflix".equals(key(againKeys, 14).keyName)));
    }

    @Test
    public void airConditionerModeKeyIsLearntAndListed() {
        home();
        // Row 0 of the picker is the air conditioner, which leads to the air learn screen instead.
        EyedotAddHomeDeviceActivity add = add(0);   // air conditioner (type 0)
        assertTrue(waitFor(add::isFinishing));
        EyedotLearnAirIrCodeActivity air = next(add, EyedotLearnAirIrCodeActivity.class);
        ListView keys = (ListView) air.findViewById(R.id.ir_code_lv);
        // The last row of the air key list is the row that adds a mode key.
        int addRow = keys.getAdapter().getCount() - 1;
        keys.performItemClick(null, 0, 0);
        assertTrue(waitFor(() -> key(keys, 0).learningPhase == 2));

        keys.performItemClick(null, addRow, addRow);
        EyedotAddAirConModeIRcodeActivity mode = next(air, EyedotAddAirConModeIRcodeActivity.class);
        // The mode screen receives keyCode 2 in its intent.
        assertEquals(2, mode.getIntent().getIntExtra("keyCode", -1));
        ((EditText) mode.findViewById(R.id.keymode_name_et)).setText("Sleep");
        mode.findViewById(R.id.ir_airmode_cold_rl).performClick();
        mode.findViewById(R.id.ir_airwind_low_rl).performClick();
        // Mode and wind alone are not enough: without a temperature, the commit leaves the screen
        // open.
        mode.findViewById(R.id.add_airircode_commit_ll).performClick();   // no temperature yet
        assertFalse(mode.isFinishing());
        // Each picker opens an alert dialog whose positive button accepts its preset value. Idling
        // the main looper runs the work that click posts.
        for (int picker : new int[] { R.id.ir_airtemp_rl, R.id.ir_airtime_rl }) {
            mode.findViewById(picker).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        mode.findViewById(R.id.add_airircode_commit_ll).performClick();
        assertTrue(waitFor(mode::isFinishing));
        assertTrue(toast(R.string.learn_success));

        EyedotLearnAirIrCodeActivity back = Robolectric.buildActivity(EyedotLearnAirIrCodeActivity.class, air.getIntent()).setup().get();
        ListView again = (ListView) back.findViewById(R.id.ir_code_lv);
        assertTrue(waitFor(() -> {
            // Skips the last, add row and looks for the Sleep key. Both it and key 0 must be
            // learnt.
            for (int i = 0; i < again.getAdapter().getCount() - 1; i++)
                if ("Sleep".equals(key(again, i).keyName))
                    return key(again, i).learningPhase == 2 && key(again, 0).learningPhase == 2;
            return false;
        }));
    }

    @Test
    public void noRemoteOnADeviceThatIsNoBlaster() {
        home();
        com.sylato.calvanix.bean.RoomDeviceInfo door = new com.sylato.calvanix.bean.RoomDeviceInfo();
        // Index 0 is the door sensor, which has no IR remote, so adding must fail with the addfail
        // toast and no next screen.
        door.deviceIndex = 0;   // the door sensor
        EyedotAddHomeDeviceActivity add = Robolectric.buildActivity(EyedotAddHomeDeviceActivity.class,
                new Intent().putExtra("roomdeviceInfo", door)).setup().get();
        type(add, 6);   // TV
        add.findViewById(R.id.newer_next_step_tv).performClick();
        assertTrue(waitFor(() -> toast(R.string.addfail)));
        assertFalse(add.isFinishing());
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void noRemoteIsCreatedBeforeATypeIsChosen() throws Exception {
        home();
        com.sylato.calvanix.bean.RoomDeviceInfo ir = new com.sylato.calvanix.bean.RoomDeviceInfo();
        ir.deviceIndex = blaster;
        EyedotAddHomeDeviceActivity add = Robolectric.buildActivity(EyedotAddHomeDeviceActivity.class,
                new Intent().putExtra("roomdeviceInfo", ir)).setup().get();
        ((TextView) add.findViewById(R.id.home_device_name_edit)).setText("Fan");
        // A name is typed but no type is chosen, so Next must only show the choose-type tip.
        add.findViewById(R.id.newer_next_step_tv).performClick();
        assertTrue(toast(R.string.choose_appliance_type));
        // The sleep and the looper idle let any gateway reply arrive. The screen must still be
        // open and no screen started.
        Thread.sleep(500);   // past the gateway's answer to a create
        ShadowLooper.idleMainLooper();
        assertFalse(add.isFinishing());
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    /**
     * Builds the key learn screen for remote tab with tabType 7, for learning (edit false) or for
     * showing stored keys (edit true).
     */
    static LearnIrCodeActivity learn(int tab, boolean edit) {
        return Robolectric.buildActivity(LearnIrCodeActivity.class, new Intent()
                .putExtra("isEdit", edit).putExtra("tabIndex", tab).putExtra("tabType", 7)).setup().get();
    }

    @Test
    public void learningFailsWithoutRemoteAndStopsOnSecondTap() throws Exception {
        home();
        // Tab 9 has no remote, so learning row 3 fails with learn_error and the phase stays 0.
        ListView missing = (ListView) learn(9, false).findViewById(R.id.ir_code_lv);
        missing.performItemClick(null, 3, 3);
        assertTrue(waitFor(() -> toast(R.string.learn_error)));
        assertEquals(0, key(missing, 3).learningPhase);

        int tab = gateway.addRemote("TV", 7, blaster);
        LearnIrCodeActivity learn = learn(tab, false);
        ListView keys = (ListView) learn.findViewById(R.id.ir_code_lv);
        keys.performItemClick(null, 3, 3);
        // While row 3 is learning, another key is refused with learn_ir_tip7. Tapping row 3 again
        // stops it, which sets phase 3.
        keys.performItemClick(null, 4, 4);   // another key while one is learning: refused
        assertTrue(toast(R.string.learn_ir_tip7));
        keys.performItemClick(null, 3, 3);   // the same key again: learning stops
        assertEquals(3, key(keys, 3).learningPhase);
        // After waiting past the learn time, a reopened edit list must show key 3 unlearnt, and no
        // success toast may have appeared.
        Thread.sleep(800);   // past the time the blaster takes to learn a code
        ShadowLooper.idleMainLooper();
        ListView edit = (ListView) learn(tab, true).findViewById(R.id.ir_code_lv);
        assertTrue(waitFor(() -> edit.getAdapter().getCount() > 3));
        assertEquals(0, key(edit, 3).learningPhase);
        assertFalse(ShadowToast.showedToast(learn.getString(R.string.learn_success)));
    }

    @Test
    public void keyNameOver16BytesIsRefused() {
        home();
        int tab = gateway.addRemote("TV", 7, blaster, 13);
        ListView keys = (ListView) learn(tab, true).findViewById(R.id.ir_code_lv);
        // Row 13 of this remote must show as learnt (phase 2) when the list opens.
        assertTrue(waitFor(() -> keys.getAdapter().getCount() > 13 && key(keys, 13).learningPhase == 2));
        String name = key(keys, 13).keyName;
        // "Seventeen bytes!!" is 17 ASCII characters, so 17 bytes. It must be refused with
        // cus_key_tip3, and the dialog must stay open.
        Dialog d = rename(keys, 13, "Seventeen bytes!!");
        assertTrue(toast(R.string.cus_key_tip3));
        assertTrue(d.isShowing());
        ListView again = (ListView) learn(tab, true).findViewById(R.id.ir_code_lv);
        assertTrue(waitFor(() -> again.getAdapter().getCount() > 13 && key(again, 13).learningPhase == 2));
        // A reopened list still shows the old name, so nothing was stored.
        assertEquals(name, key(again, 13).keyName);
    }

    /** The swipe menu's "learn again" button of key row. */
    static View relearn(ListView keys, int row) {
        // Collects the views of a fresh row whose text is learn_ir_tip3. Exactly one must match,
        // or the assertion fails.
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        keys.getAdapter().getView(row, null, keys).findViewsWithText(found, keys.getContext().getString(R.string.learn_ir_tip3),
                View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        return found.get(0);
    }

    @Test
    public void learningAnotherKeyAgainStopsTheKeyBeingLearnt() {
        home();
        int tab = gateway.addRemote("TV", 7, blaster);
        ListView keys = (ListView) learn(tab, false).findViewById(R.id.ir_code_lv);
        keys.performItemClick(null, 0, 0);
        assertEquals(1, key(keys, 0).learningPhase);
        // Starting to learn row 3 from its swipe button stops row 0 (phase 3) and sets row 3
        // learning. When row 3 is learnt, row 0 must still be stopped.
        relearn(keys, 3).performClick();
        assertEquals(3, key(keys, 0).learningPhase);
        assertEquals(1, key(keys, 3).learningPhase);
        assertTrue(waitFor(() -> key(keys, 3).learningPhase == 2));
        assertEquals(3, key(keys, 0).learningPhase);
    }
}
