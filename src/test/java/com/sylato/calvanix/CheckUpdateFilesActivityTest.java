/*
 * Checks firmware updates for the gateway, started from NetgateInfoSettingActivity, and for a
 * camera, started from DeviceInfoSettingActivity. Each test has the device offer an update mask
 * through StandInDevices and taps camera_checkupdate_change_rl. It then builds
 * CheckUpdateFilesActivity from the started intent and checks which file checkboxes are visible.
 * It ticks some, confirms in the dialog, and advances the looper clock until the result dialog's
 * title appears. Some tests open the file screen a second time to check which files are still
 * offered.
 */
package com.sylato.calvanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sylato.calvanix.bean.DeviceInfo;
import com.tutk.IOTC.device.StandInDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** J37: firmware update of the gateway (NetgateInfoSettingActivity) or a camera (DeviceInfoSettingActivity) through CheckUpdateFilesActivity. */
@RunWith(RobolectricTestRunner.class)
public class CheckUpdateFilesActivityTest {

    /**
     * The intent is stored in a one-element array so the polling lambda can return it; Robolectric
     * removes it from the queue, so each started intent can be taken only once.
     */
    static Intent started(Activity from) {
        Intent[] next = new Intent[1];
        assertTrue(TestHome.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null));
        return next[0];
    }

    /**
     * True only for VISIBLE; both INVISIBLE and GONE count as not shown.
     */
    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** After the device's restart the screen asks how the update went: the result dialog's title. */
    static boolean finished(Activity a, int title) {
        // Moves the main looper clock 30 s ahead, so the delayed steps after the device's restart
        // can run before the dialog title is polled.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        return TestHome.waitFor(() -> {
            TextView t = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sys_title_tv);
            // t is null when the latest dialog has no sys_title_tv, such as the progress dialog,
            // so polling goes on.
            return t != null && a.getString(title).equals(t.getText().toString());
        });
    }

    static NetgateInfoSettingActivity checkGateway() {
        NetgateInfoSettingActivity n = NetgateInfoSettingActivityTest.open();
        // Clears earlier toasts, so a check such as the newest-version message cannot be met by a
        // toast from before the click.
        ShadowToast.reset();
        n.findViewById(R.id.camera_checkupdate_change_rl).performClick();
        return n;
    }

    @Test
    public void theGatewaysOfferedFilesAreChosenAndTheUpdateFinishes() {
        String uid = TestHome.home();
        // The test expects this mask to show exactly the kernel, rootfs and ipcupg boxes.
        StandInDevices.gateway(uid).offerUpdate(0x04 | 0x08 | 0x20);
        Intent next = started(checkGateway());
        assertEquals(CheckUpdateFilesActivity.class.getName(), next.getComponent().getClassName());
        CheckUpdateFilesActivity c = Robolectric.buildActivity(CheckUpdateFilesActivity.class, next).setup().get();
        assertTrue(shown(c, R.id.ck_IncludeKernel) && shown(c, R.id.ck_IncludeRootfs) && shown(c, R.id.ck_IncludeIpcupg));
        assertTrue(!shown(c, R.id.ck_IncludeUboot) && !shown(c, R.id.ck_IncludeEnv) && !shown(c, R.id.ck_IncludeConfig)
                && !shown(c, R.id.ck_IncludeAllUpdateFile));
        c.findViewById(R.id.tv_confirm).performClick();
        // Confirming with no box ticked only shows a toast and opens no dialog.
        assertEquals(c.getString(R.string.please_select_update_files), ShadowToast.getTextOfLatestToast());
        ((CheckBox) c.findViewById(R.id.ck_IncludeKernel)).setChecked(true);
        c.findViewById(R.id.tv_confirm).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog names the gateway as "Home " followed by its uid.
        assertTrue(((TextView) confirm.findViewById(R.id.sys_show_tv)).getText().toString().contains("Home " + uid));
        confirm.findViewById(R.id.name_change_ok).performClick();
        assertTrue(finished(c, R.string.update_firmware_tip5));
    }

    @Test
    public void aGatewayUpdateLeftWhileItRunsShowsNothingAfterTheScreenCloses() {
        String uid = TestHome.home();
        StandInDevices.gateway(uid).offerUpdate(0x04);
        ActivityController<CheckUpdateFilesActivity> c = Robolectric.buildActivity(CheckUpdateFilesActivity.class, started(checkGateway())).setup();
        ((CheckBox) c.get().findViewById(R.id.ck_IncludeKernel)).setChecked(true);
        c.get().findViewById(R.id.tv_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.name_change_ok).performClick();
        // The progress dialog is kept so any dialog opened after it can be detected.
        Dialog progress = ShadowDialog.getLatestDialog();
        c.get().findViewById(R.id.left_ll).performClick();
        c.pause().stop().destroy();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // assertFalse on waitFor means the test waits out waitFor's whole timeout, and passes only
        // if no newer dialog has appeared by then.
        assertFalse("a dialog opened on the closed screen", TestHome.waitFor(() -> ShadowDialog.getLatestDialog() != progress));
    }

    @Test
    public void filesChosenButNotConfirmedAreStillOffered() {
        String uid = TestHome.home();
        StandInDevices.gateway(uid).offerUpdate(0x04 | 0x08);
        NetgateInfoSettingActivity n = checkGateway();
        CheckUpdateFilesActivity c = Robolectric.buildActivity(CheckUpdateFilesActivity.class, started(n)).setup().get();
        ((CheckBox) c.findViewById(R.id.ck_IncludeKernel)).setChecked(true);
        c.findViewById(R.id.tv_confirm).performClick();
        // Cancelling the confirm dialog and leaving the screen installs nothing, so a second check
        // offers the kernel box again.
        ShadowDialog.getLatestDialog().findViewById(R.id.name_change_cancel).performClick();
        c.findViewById(R.id.left_ll).performClick();
        n.findViewById(R.id.camera_checkupdate_change_rl).performClick();
        assertTrue(shown(Robolectric.buildActivity(CheckUpdateFilesActivity.class, started(n)).setup().get(), R.id.ck_IncludeKernel));
    }

    @Test
    public void onlyTheFilesChosenAreInstalled() {
        String uid = TestHome.home();
        StandInDevices.gateway(uid).offerUpdate(0x04 | 0x08 | 0x20);
        NetgateInfoSettingActivity n = checkGateway();
        CheckUpdateFilesActivity c = Robolectric.buildActivity(CheckUpdateFilesActivity.class, started(n)).setup().get();
        ((CheckBox) c.findViewById(R.id.ck_IncludeKernel)).setChecked(true);
        c.findViewById(R.id.tv_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.name_change_ok).performClick();
        assertTrue(finished(c, R.string.update_firmware_tip5));
        n.findViewById(R.id.camera_checkupdate_change_rl).performClick();
        CheckUpdateFilesActivity again = Robolectric.buildActivity(CheckUpdateFilesActivity.class, started(n)).setup().get();
        // After the kernel update finishes it is no longer offered, while the boxes left unticked
        // still are.
        assertFalse(shown(again, R.id.ck_IncludeKernel));
        assertTrue("the files not chosen are still offered", shown(again, R.id.ck_IncludeRootfs) && shown(again, R.id.ck_IncludeIpcupg));
    }

    @Test
    public void anUpToDateGatewaySaysSo() {
        TestHome.home();
        NetgateInfoSettingActivity n = checkGateway();
        assertTrue(TestHome.waitFor(() -> n.getString(R.string.current_is_the_newest_version).equals(ShadowToast.getTextOfLatestToast())));
        // With no offer, only the newest-version toast appears and no file screen is started.
        assertNull(shadowOf(n).getNextStartedActivity());
    }

    @Test
    public void anApplicationOnlyUpdateIsConfirmedOnTheGatewayScreen() {
        String uid = TestHome.home();
        StandInDevices.gateway(uid).offerUpdate(0x20);
        NetgateInfoSettingActivity n = checkGateway();
        // With only 0x20 offered, the gateway screen shows its own confirm dialog and no file
        // screen is started.
        assertTrue(TestHome.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.sys_show_tv) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.name_change_ok).performClick();
        assertNull(shadowOf(n).getNextStartedActivity());
        assertTrue(finished(n, R.string.update_firmware_tip5));
    }

    @Test
    public void aCameraUpdateIsOfferedOnItsInfoScreen() {
        TestCamera t = TestCamera.open(false);
        // The camera's device offers 0x10, which the test expects to show only the config box.
        StandInDevices.device(t.cam).offerUpdate(0x10);
        DeviceInfo info = t.row();
        TestCamera.cover(t.list);
        // The info screen is started with the extras it needs: the camera uid, nickname, view
        // account and password, save index and room index, all read from the camera's row.
        DeviceInfoSettingActivity d = Robolectric.buildActivity(DeviceInfoSettingActivity.class, new Intent().putExtra("dev_uid", t.cam)
                .putExtra("dev_nickName", info.nickName).putExtra("view_acc", info.viewAccount).putExtra("view_pwd", info.viewPassword)
                .putExtra("saveIndex", info.saveIndex).putExtra("roomIndex", info.roomIndex)).setup().get();
        d.findViewById(R.id.camera_checkupdate_change_rl).performClick();
        CheckUpdateFilesActivity c = Robolectric.buildActivity(CheckUpdateFilesActivity.class, started(d)).setup().get();
        assertTrue(shown(c, R.id.ck_IncludeConfig) && !shown(c, R.id.ck_IncludeKernel));
        ((CheckBox) c.findViewById(R.id.ck_IncludeConfig)).setChecked(true);
        c.findViewById(R.id.tv_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.name_change_ok).performClick();
        assertTrue(finished(c, R.string.update_firmware_tip5));
    }
}
