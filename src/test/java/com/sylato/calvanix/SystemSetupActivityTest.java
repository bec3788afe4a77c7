/*
 * Robolectric tests of the system settings screen and its feedback screen. They cover switches
 * stored in PreferenceUtil and shown again on a new screen, and the key-sound switch with and
 * without the write-settings grant. They also cover a language choice that recreates open screens
 * and broadcasts the change, update checks against the WebServices server, an update answer
 * arriving after the screen closed, feedback mail, and ten-tap deletion of local room data. Tests
 * change static update URLs and the current gateway, which stop() restores after each test.
 */
package com.sylato.calvanix;

import static com.sylato.calvanix.TestHome.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Process;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.EyedotApp.Settings.EyedotSettingsActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.util.IPUtils;
import com.sylato.calvanix.util.PreferenceUtil;
import com.sylato.db.DataBaseHelper;
import com.tutk.IOTC.ChannelManagement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import webservices.WebServices;

/** J38: the switches are stored in PreferenceUtil, a language choice recreates the screens, the update check, delete all data. */
@RunWith(RobolectricTestRunner.class)
public class SystemSetupActivityTest {
    /**
     * JUnit makes a new instance for each test method, so these hold the URLs as they were before
     * that test's changes.
     */
    private final String list = CalvaNixApplication.updateListUrl, backupList = CalvaNixApplication.backupUpdateListUrl;

    @After
    public void stop() {
        CalvaNixApplication.updateListUrl = list;
        CalvaNixApplication.backupUpdateListUrl = backupList;
        // Cleared because the ten-tap test sets a current gateway.
        DataCenterManager.currentGatewayInfo = null;
    }

    /**
     * Returns the resource id the switch image was loaded from, which is compared with the on and
     * off drawables.
     */
    static int switchImage(SystemSetupActivity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void switchesAreStoredAndShownAgain() {
        SystemSetupActivity a = Robolectric.buildActivity(SystemSetupActivity.class).setup().get();
        // The key sound switch starts out off.
        assertEquals(R.drawable.live_btn_switch_off, switchImage(a, R.id.sys_key_sound_iv));
        a.findViewById(R.id.sys_setting_key_sound_rl).performClick();
        a.findViewById(R.id.sys_push_notification_rl).performClick();
        a.findViewById(R.id.pushbackground_rl).performClick();
        a.findViewById(R.id.shown_in_status_bar).performClick();
        a.findViewById(R.id.auto_check_update_rl).performClick();
        PreferenceUtil p = PreferenceUtil.getInstance();
        assertTrue(p.getBoolean("SYS_KEY_SOUND", false) && p.getBoolean("SYS_PUSH_NOTIFICATION", false)
                && p.getBoolean("IS_RUNINBACKGROUND", false) && p.getBoolean("SHOWN_MSG_IN_STATUSBAR", false)
                && p.getBoolean("IS_AUTO_CHECK_UPDATE", false));
        // With the grant in place, the key sound switch also writes SOUND_EFFECTS_ENABLED as 1.
        assertEquals(1, Settings.System.getInt(a.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0));

        // A second screen reads the stored values, so all five switches show on.
        SystemSetupActivity again = Robolectric.buildActivity(SystemSetupActivity.class).setup().get();
        for (int id : new int[]{R.id.sys_key_sound_iv, R.id.sys_push_notification_iv, R.id.pushbackground_img,
                R.id.shown_in_status_bar_img, R.id.auto_check_update_iv})
            assertEquals(R.drawable.live_btn_switch_on, switchImage(again, id));
        // Switching push notification off updates both the stored value and the image.
        again.findViewById(R.id.sys_push_notification_rl).performClick();
        assertFalse(p.getBoolean("SYS_PUSH_NOTIFICATION", true));
        assertEquals(R.drawable.live_btn_switch_off, switchImage(again, R.id.sys_push_notification_iv));
    }

    @Test
    public void keySoundWithoutWriteSettingsIsStoredButLeavesTheSystemSetting() {
        AppOpsManager ops = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        // MODE_ERRORED makes the app appear not to hold the write-settings permission.
        shadowOf(ops).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(),
                RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_ERRORED);   // not granted
        SystemSetupActivity a = Robolectric.buildActivity(SystemSetupActivity.class).setup().get();
        a.findViewById(R.id.sys_setting_key_sound_rl).performClick();
        assertTrue(PreferenceUtil.getInstance().getBoolean("SYS_KEY_SOUND", false));
        assertEquals(R.drawable.live_btn_switch_on, switchImage(a, R.id.sys_key_sound_iv));
        // Android refuses this write with a SecurityException, so the screen must not try it
        assertEquals(0, Settings.System.getInt(a.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0));
    }

    @Test
    public void choosingALanguageStoresItAndRecreatesTheScreens() {
        // The settings hub is built first, so the test can check that it is recreated too.
        ActivityController<EyedotSettingsActivity> hub = Robolectric.buildActivity(EyedotSettingsActivity.class).setup();
        EyedotSettingsActivity hubBefore = hub.get();
        ActivityController<SystemSetupActivity> c = Robolectric.buildActivity(SystemSetupActivity.class).setup();
        SystemSetupActivity a = c.get();
        a.findViewById(R.id.change_language_rl).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.options02_tv).performClick();
        // Runs the main looper's posted work so that the recreation and the broadcast take place.
        ShadowLooper.idleMainLooper();
        assertEquals("English", PreferenceUtil.getInstance().getString("Language"));
        assertEquals("en", a.getResources().getConfiguration().locale.getLanguage());
        Intent sent = shadowOf(a.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.languageChange", sent.getAction());
        // The controllers now hold new instances, which shows both screens were recreated.
        assertNotSame(a, c.get());
        assertNotSame(hubBefore, hub.get());

        c.get().findViewById(R.id.change_language_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.options03_tv).performClick();   // back to the system language
        ShadowLooper.idleMainLooper();
        // Going back to the system language stores an empty string.
        assertEquals("", PreferenceUtil.getInstance().getString("Language"));
    }

    @Test
    public void updateCheckOffersANewerVersionAndReportsTheOthers() throws Exception {
        WebServices.start();   // the update server at the update URL setting
        final SystemSetupActivity a = Robolectric.buildActivity(SystemSetupActivity.class).setup().get();
        // The mutable package info lets the test change the installed version code and restore it
        // afterwards.
        PackageInfo installed = shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName());
        long version = installed.getLongVersionCode();
        installed.setLongVersionCode(1000);   // an installed version newer than the offered one
        a.findViewById(R.id.check_update_rl).performClick();
        final String latest = a.getString(R.string.current_version_is_latest);
        assertTrue(waitFor(() -> latest.equals(ShadowToast.getTextOfLatestToast())));
        installed.setLongVersionCode(version);

        // a list address that answers something else than the version list
        CalvaNixApplication.updateListUrl = CalvaNixApplication.backupUpdateListUrl = "http://" + IPUtils.getHost() + "/ip";
        a.findViewById(R.id.check_update_rl).performClick();
        final String abnormal = a.getString(R.string.abnormal_data);
        assertTrue(waitFor(() -> abnormal.equals(ShadowToast.getTextOfLatestToast())));

        // a list the server does not have
        CalvaNixApplication.updateListUrl = CalvaNixApplication.backupUpdateListUrl = CalvaNixApplication.baseUpdateUrl + "none.json";
        a.findViewById(R.id.check_update_rl).performClick();
        final String error = a.getString(R.string.get_update_info_error);
        assertTrue(waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast())));

        CalvaNixApplication.updateListUrl = list;
        CalvaNixApplication.backupUpdateListUrl = backupList;
        a.findViewById(R.id.check_update_rl).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog offer = ShadowDialog.getLatestDialog();
        String offered = ((TextView) offer.findViewById(R.id.update_version_name_tv)).getText().toString();
        assertEquals("V6.05.00.41", offered);
        offer.findViewById(R.id.name_change_ok).performClick();
        Intent download = shadowOf(a).getNextStartedService();
        assertEquals(ApplicationUpdateService.class.getName(), download.getComponent().getClassName());
        assertEquals(CalvaNixApplication.apkNamePrefix + offered + ".apk", download.getStringExtra("Key_App_Name"));
        assertEquals(CalvaNixApplication.baseUpdateUrl + CalvaNixApplication.apkNamePrefix + offered + ".apk",
                download.getStringExtra("Key_Down_Url"));
    }

    @Test
    public void anUpdateCheckThatAnswersAfterTheScreenClosedShowsNoOffer() throws Exception {
        WebServices.start();   // the update server at the update URL setting
        ActivityController<SystemSetupActivity> c = Robolectric.buildActivity(SystemSetupActivity.class).setup();
        SystemSetupActivity a = c.get();
        // The private flag is read by reflection; its becoming true shows the answer has been
        // handled.
        Field answered = SystemSetupActivity.class.getDeclaredField("isNoeGetUpdateInfo");
        answered.setAccessible(true);
        a.findViewById(R.id.check_update_rl).performClick();
        a.finish();   // back, before the server's answer (a newer version) arrives
        // The screen is finished and destroyed before the server's answer arrives.
        c.pause().stop().destroy();
        assertTrue(waitFor(() -> {
            try {
                return answered.getBoolean(a);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }));
        // No offer dialog may be created for the closed screen.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void feedbackIsMailedToTheFeedbackAddress() throws Exception {
        File mails = Files.createTempDirectory("mail").toFile();
        // The system property tells the mail server where to write each received mail as a file.
        System.setProperty("calvanix.mail.dir", mails.getPath());
        WebServices.start();   // the mail server at calvanix.host
        SystemSetupFeedbackActivity f = Robolectric.buildActivity(SystemSetupFeedbackActivity.class).setup().get();
        ((EditText) f.findViewById(R.id.feedback_content_et)).setText("The camera list loads slowly");
        f.findViewById(R.id.finish_tv).performClick();
        assertTrue(f.isFinishing());
        // Exactly one mail is expected.
        assertTrue(waitFor(() -> mails.list().length == 1));
        String mail = new String(Files.readAllBytes(mails.listFiles()[0].toPath()), "UTF-8");
        assertTrue(mail, mail.contains("X-Envelope-To: <feedback@localhost>"));
        // The subject is a base64 encoded word: the prefix "Subject: " (9 characters) plus
        // "=?UTF-8?B?" (10) gives the offset 19, and the first "?=\r\n" ends it.
        String subject = mail.substring(mail.indexOf("Subject: =?UTF-8?B?") + 19, mail.indexOf("?=\r\n"));
        // The decoded subject must end with the feedback text, so it may carry text before it.
        assertTrue(new String(Base64.getDecoder().decode(subject), "UTF-8").endsWith("The camera list loads slowly"));
    }

    @Test
    public void tenTapsOnTheDescriptionDeleteTheLocalRoomData() {
        ChannelManagement.isNewerApp = false;
        DataCenterManager.currentGatewayInfo = new DeviceInfo();
        // The deletion works on this gateway's UID, so one room row is inserted under it.
        DataCenterManager.currentGatewayInfo.UID = "SYSGW1234567890ABCDE";
        SystemSetupActivity a = Robolectric.buildActivity(SystemSetupActivity.class).setup().get();
        DataBaseHelper db = DataBaseHelper.getInstance(a);
        db.insertRoomdeviceToDB("SYSGW1234567890ABCDE", "1", "Hall", "1");
        for (int i = 0; i < 9; i++)
            a.findViewById(R.id.company_description_tv).performClick();
        // Nine taps show no dialog; the tenth opens the confirmation.
        assertNull(ShadowDialog.getLatestDialog());
        a.findViewById(R.id.company_description_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.name_change_ok).performClick();
        assertEquals(a.getString(R.string.del_data_tip), ShadowToast.getTextOfLatestToast());
        Cursor rooms = db.queryAllroom("SYSGW1234567890ABCDE");
        // After confirming, the gateway has no room rows left.
        assertEquals(0, rooms.getCount());
        rooms.close();
    }

    @Test
    public void choosingChineseShowsTheScreensInChinese() {
        TestHome.home();
        TestHome.suffix("25");
        ActivityController<MainEyedotAppActivity> home = Robolectric.buildActivity(MainEyedotAppActivity.class).setup();
        // Waits for the home screen to finish syncing before the language changes.
        assertTrue(waitFor(TestHome::synced));
        ActivityController<SystemSetupActivity> c = Robolectric.buildActivity(SystemSetupActivity.class).setup();
        c.get().findViewById(R.id.change_language_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.options01_tv).performClick();   // 简体中文
        ShadowLooper.idleMainLooper();
        // Read after the language switch, so the grid belongs to the recreated home screen.
        GridView grid = (GridView) home.get().findViewById(R.id.newer_device_managment_gridview);
        // the recreated home lists the gateway's lamp and sensor under their Chinese category names
        assertTrue(waitFor(() -> grid.getAdapter().getCount() == 4));
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            names.add(grid.getAdapter().getItem(i));
        // Only these three category names must be present among the four entries; the order is not
        // checked.
        assertTrue(names.toString(), names.containsAll(Arrays.asList("灯光", "报警传感器", "摄像头")));
    }
}
