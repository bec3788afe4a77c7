/*
 * Holds process-wide settings and paths as static fields, most read once from system properties
 * when the class loads. onCreate fills in the rest: the screen-size flag, one folder per data kind
 * under the files directory, the image loader and the push manager's context. Other classes read
 * these statics directly, so the folder fields stay null until onCreate has run. A non-numeric
 * calvanix.commit.timeout, or a version name without a dot, makes class loading fail. The locale
 * helpers fall back to the default locale until the stored instance exists, and vibrate needs that
 * instance.
 */
package com;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Vibrator;

import com.calmedor.PushAccountManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sylato.calvanix.BuildConfig;
import com.sylato.calvanix.R;

import java.io.File;
import java.util.Locale;

/**
 * The application: brand suffix, storage folders, update addresses and the flags shared by the
 * screens. Settings are read from system properties (calvanix.*); each has a default.
 */
public class CalvaNixApplication extends Application {

    private static CalvaNixApplication instance;

    /**
     * Brand part of the version name: "V6.05.00.36" gives "05". The property
     * calvanix.version.suffix overrides it, for example "25" for the Eyedot screens.
     */
    public static String versionSuffix = System.getProperty("calvanix.version.suffix",
            BuildConfig.VERSION_NAME.split("\\.")[1]);

    /** Set on start from the screen size: false on a phone. */
    public static boolean isLargeScreen = false;
    /** Raised while a pairing dialog waits for the gateway's match-code report. */
    public static boolean debugFlag = false;
    public static boolean isPairing = false;
    /** Music lists come from the Ximalaya SDK when set, otherwise through the device. */
    public static boolean cacheEnabled = false;
    /**
     * Mirrors the stored "bind_flag" preference; Utils.setBind updates both together.
     */
    public static boolean pushRegistered = false;
    public static boolean sessionFlag = false;

    /** Time a commit to the gateway may take before the screen reports a timeout. */
    public static long timeoutMillis = Long.parseLong(System.getProperty("calvanix.commit.timeout", "15000"));
    /** Version of the stored DataCenterManager; ObjectFileStore accepts only this one. */
    public static long DataCenterManager_Version = 12;
    /** Version of the stored bottom menu; a stored menu of another version is rebuilt. */
    public static int menuVersion = 1;
    public static int appIconRes = R.drawable.ic_launcher;
    public static int disabledTextColor = Color.GRAY;

    public static String pgyAppKey = BuildConfig.XMLY_KEY;
    public static String pgyAppSecret = BuildConfig.XMLY_SECRET;
    public static String appPackageName = BuildConfig.APPLICATION_ID;
    /**
     * Prefix of the update file names, built from the build flavour, so each flavour reads its own
     * version list.
     */
    public static String apkNamePrefix = "CalvaNix_" + BuildConfig.FLAVOR + "_";

    /** Update server; calvanix.update.url and calvanix.update.backup.url point at it. */
    public static String baseUpdateUrl = System.getProperty("calvanix.update.url", "http://" + System.getProperty("calvanix.host", "127.0.0.1") + "/update/");
    /**
     * Falls back to the main update address when no backup property is given, so both lists then
     * point at the same server.
     */
    public static String backupUpdateUrl = System.getProperty("calvanix.update.backup.url", baseUpdateUrl);
    /**
     * Computed once when the class loads, after baseUpdateUrl because static fields initialise in
     * textual order. Assigning a new base later leaves these two list addresses unchanged.
     */
    public static String updateListUrl = baseUpdateUrl + apkNamePrefix + "version.json";
    public static String backupUpdateListUrl = backupUpdateUrl + apkNamePrefix + "version.json";

    /** Folders under the app's files directory, each ending in "/"; made on start. */
    public static String calvaNixDir;
    public static String calvaNixDataDir;
    public static String lastSnapshotDir;
    public static String noCameraTipImageDir;
    public static String eyedotBottomMenuDataDir;
    public static String searchHistoryDir;
    public static String categoryDataDir;
    public static String albumCache;
    public static String cloudAlbumCache;
    public static String emailDir;
    public static String p2pSensorDataDir;
    public static String p2pIrDataDir;
    public static String p2pScenarioDataDir;
    public static String sensorDeviceDataDir;
    public static String irDeviceDataDir;
    public static String scenarioDataDir;

    /** Set once the gateway has reported new messages; screens then show the red dot. */
    public boolean initialized = false;

    /**
     * Returns null until onCreate has stored the instance.
     */
    public static CalvaNixApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Masking keeps only the size bits, so large and extra-large screens both count as large,
        // while normal and small screens do not.
        isLargeScreen = (getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        // Every folder path is absolute and ends in "/", so callers append file names directly.
        String root = getFilesDir().getAbsolutePath() + "/";
        calvaNixDir = makeDir(root + "CalvaNix/");
        calvaNixDataDir = makeDir(root + "data/");
        lastSnapshotDir = makeDir(root + "snapshot/");
        noCameraTipImageDir = makeDir(root + "noCameraTip/");
        eyedotBottomMenuDataDir = makeDir(root + "bottomMenu/");
        searchHistoryDir = makeDir(root + "searchHistory/");
        categoryDataDir = makeDir(root + "category/");
        albumCache = makeDir(root + "album/");
        cloudAlbumCache = makeDir(root + "cloudAlbum/");
        emailDir = makeDir(root + "email/");
        // mkdirs also creates the shared parent folders p2p/ and udp/.
        p2pSensorDataDir = makeDir(root + "p2p/sensor/");
        p2pIrDataDir = makeDir(root + "p2p/ir/");
        p2pScenarioDataDir = makeDir(root + "p2p/scenario/");
        sensorDeviceDataDir = makeDir(root + "udp/sensor/");
        irDeviceDataDir = makeDir(root + "udp/ir/");
        scenarioDataDir = makeDir(root + "udp/scenario/");
        // The image loader has to be initialised once before any screen loads images through
        // ImageLoader.getInstance().
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        PushAccountManager.getInstance().setContext(this);
    }

    /**
     * Creates the folder with any missing parents and returns the path unchanged, whether or not
     * it already existed, so each field is assigned in one expression.
     */
    private static String makeDir(String path) {
        new File(path).mkdirs();
        return path;
    }

    public String getVersionSuffix() {
        return versionSuffix;
    }

    /** Activity theme: the Eyedot look for suffix "25", the classic one otherwise. */
    public int getSwitchTheme() {
        // Only the exact string "25" selects the Eyedot theme; every other suffix gets AppTheme.
        return "25".equals(versionSuffix) ? R.style.AppTheme_Eyedot : R.style.AppTheme;
    }

    /** Theme of the app's own small dialogs. */
    public int getDialogTheme() {
        return "25".equals(versionSuffix) ? R.style.DialogEyedot : R.style.preset_dialog;
    }

    private static Locale currentLocale() {
        // Before onCreate stores the instance, the JVM default locale is used instead of the
        // resources' configuration.
        return instance != null ? instance.getResources().getConfiguration().locale : Locale.getDefault();
    }

    public static boolean isChineseLocale() {
        // Any Chinese locale counts, whatever its country or script.
        return "zh".equals(currentLocale().getLanguage());
    }

    /** Chinese in mainland script: zh-CN, or zh-Hans on newer systems. */
    public static boolean isSimplifiedChinese() {
        Locale locale = currentLocale();
        // zh-TW or zh-HK without a Hans script gives false, while zh-Hans-HK gives true.
        return "zh".equals(locale.getLanguage())
                && ("CN".equals(locale.getCountry()) || "Hans".equals(locale.getScript()));
    }

    /** A short buzz that confirms a touch on a remote-control key. */
    public static void vibrate() {
        // Needs the instance from onCreate. The pattern waits 0 ms and vibrates 200 ms, and the
        // repeat index -1 plays it once.
        Vibrator vibrator = (Vibrator) instance.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(new long[]{0, 200}, -1);
    }
}
