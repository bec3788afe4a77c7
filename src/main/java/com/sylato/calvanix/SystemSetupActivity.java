/*
 * Builds the system settings screen: it picks a layout and branding per application version
 * suffix, then wires rows that toggle saved flags (key sound, push, background push, status-bar
 * messages, auto update check). Each toggle flips a boolean field, writes it to PreferenceUtil,
 * and redraws its switch image, so the field and the stored value stay equal. The update check
 * runs on a VersionCheckThread that reads a JSON version list and reports back through
 * mUpdateHandler by message code. That handler also applies language changes by recreating the
 * activity. On large screens, building the views may be put off until onConfigurationChanged.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.db.DataBaseHelper;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.PreferenceUtil;
import com.sylato.calvanix.util.RoomDataUtil;
import com.sylato.calvanix.util.ToastUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Listens for clicks on every settings row itself; onClick dispatches on the view id.
 */
public class SystemSetupActivity extends BaseActivity implements OnClickListener {
    /**
     * Mirrors the SYS_KEY_SOUND preference; it is loaded in initData and flipped in
     * changeKeySoundSwitch.
     */
    private boolean isKeySoundOpen = false;
    
    /**
     * Mirrors the SYS_PUSH_NOTIFICATION preference, which setAcceptXiaoMiPush reads back to pause
     * or resume push.
     */
    private boolean isPushNotificationOpen = false;

    /**
     * These three mirror IS_AUTO_CHECK_UPDATE, IS_RUNINBACKGROUND and SHOWN_MSG_IN_STATUSBAR in
     * the same way; all default to false when no value is stored.
     */
    private boolean isAutoCheckUpdate;
    private boolean isBackgroundPushNotificationOpen;
    private boolean isShowInStatusBar;
    /**
     * 是否已拿到更新信息
     */
    private boolean isNoeGetUpdateInfo = false;

    private TextView version_tv;

    /**
     * Filled from the server JSON on the VersionCheckThread and read on the main thread only after
     * message 4 arrives, when the update dialog and the download URL use them.
     */
    private String versionName;
    private String versionIntroduce;
    private int versionCode;

    private ImageView sys_key_sound_iv;
    private ImageView sys_push_notification_iv;
    
    private ImageView auto_check_update_iv;
    private ImageView pushbackground_img;
    private ImageView shown_in_status_bar_img;
    /**
     * Guards against opening the update dialog twice: it is set when the dialog opens and cleared
     * when it is dismissed, in onResume and after a large-screen rebuild.
     */
    private boolean isVolente ;
    private TextView version_nuomansite_tv;
    
    /**
     * Holds the language dialog so the option listeners can dismiss it.
     */
    private Dialog mSettingChangeRecordFilterDialog;
    /**
     * The stored "Language" value; an empty or missing value means follow the system locale.
     */
    private String mCurLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views
        // pick it up.
        setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
        super.onCreate(savedInstanceState);
        // The locale is applied before any layout is inflated, so the strings in the layout come
        // out in the chosen language.
        changeAppLanguage();
        String versionSuffix = CalvaNixApplication.getInstance().getVersionSuffix();

        // Each suffix picks a layout and then hides or replaces logo, description and update
        // views; a suffix not listed gets the default layout unchanged.
        if (versionSuffix.equals("14") || versionSuffix.equals("27")) {
            setContentView(R.layout.activity_system_setup_yilian);
        } else if (versionSuffix.equals("05")) {
            setContentView(R.layout.activity_system_setup);
        } else if (versionSuffix.equals("25")) {
            setContentView(R.layout.activity_system_setup);
            TextView company_description_tv = (TextView) findViewById(R.id.company_description_tv);
            TextView company_description_tv2 = (TextView) findViewById(R.id.company_description_tv2);
            company_description_tv.setVisibility(View.GONE);
            company_description_tv2.setVisibility(View.VISIBLE);
            company_description_tv2.setText(R.string.sys_set_tip_yilian);
        } else if (versionSuffix.equals("21")) {
            setContentView(R.layout.activity_system_setup);
            ImageView setting_logo_img = (ImageView) findViewById(R.id.setting_logo_img);
            ImageView setting_logo_tv_img = (ImageView) findViewById(R.id.setting_logo_tv_img);
            TextView company_description_tv = (TextView) findViewById(R.id.company_description_tv);
            TextView company_description_tv2 = (TextView) findViewById(R.id.company_description_tv2);
            setting_logo_img.setVisibility(View.GONE);
            setting_logo_tv_img.setVisibility(View.GONE);
            company_description_tv.setVisibility(View.GONE);
            company_description_tv2.setVisibility(View.VISIBLE);
        } else  if (versionSuffix.equals("26")) {
            setContentView(R.layout.activity_system_setup);
            
           // For this suffix the status-bar, auto-check and manual update rows are hidden, and the
           // version is shown in a separate text view instead.
           View  sit = findViewById(R.id.shown_in_status_bar);
           sit.setVisibility(View.GONE);
           View  autoContent = findViewById(R.id.auto_check_update_rl);
           autoContent.setVisibility(View.GONE);
           View  update = findViewById(R.id.check_update_rl);
           update.setVisibility(View.GONE);
           version_nuomansite_tv = (TextView) findViewById(R.id.version_nuomansite_tv);
           version_nuomansite_tv.setVisibility(View.VISIBLE);

        } else if (versionSuffix.equals("22")) {
            setContentView(R.layout.activity_system_setup);
            ImageView setting_logo_img = (ImageView) findViewById(R.id.setting_logo_img);
            ImageView setting_logo_tv_img = (ImageView) findViewById(R.id.setting_logo_tv_img);
            TextView company_description_tv = (TextView) findViewById(R.id.company_description_tv);
            TextView company_description_tv2 = (TextView) findViewById(R.id.company_description_tv2);
            setting_logo_img.setImageResource(R.drawable.setting_pics_logo_pgst);
            setting_logo_tv_img.setImageResource(R.drawable.setting_pics_slogan_pgst);
            company_description_tv.setVisibility(View.GONE);
            company_description_tv2.setVisibility(View.VISIBLE);
            company_description_tv2.setText(R.string.sys_set_tip_pgst);
        } else {
            setContentView(R.layout.activity_system_setup);
        }

        // Large screens are forced to landscape.
        if (CalvaNixApplication.isLargeScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // 有重力感应时等横屏切换后在onConfigurationChanged中初始化界面
            if (MainActivity.IS_HAVE_GRAVITY_SENSOR && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                // If the device is still in portrait while the rotation is pending, view setup is
                // skipped here and is done once in onConfigurationChanged after the switch to
                // landscape.
                return;
            }
        }
        initView();
        initData();
    }

    @Override
    public void changeAppLanguage() {
        // Reads the saved language and writes a matching locale into the shared resource
        // configuration; the Chinese label maps to SIMPLIFIED_CHINESE, "English" to ENGLISH, and
        // anything else, including an empty string, to the device default.
        mCurLanguage = PreferenceUtil.getInstance().getString("Language");

        Resources resources = getResources();// 获得res资源对象
        DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
        Configuration config = resources.getConfiguration();// 获得设置对象
        if("简体中文".equals(mCurLanguage)){
            config.locale = Locale.SIMPLIFIED_CHINESE;
        }else if("English".equals(mCurLanguage)){
            config.locale = Locale.ENGLISH;
        }else{
            config.locale = Locale.getDefault();
        }

        // Pushes the changed locale into the Resources so later getString calls and inflations use
        // it.
        resources.updateConfiguration(config, dm);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (CalvaNixApplication.isLargeScreen) {
            // On large screens, once views have been rebuilt after rotation, the dialog guard is
            // left as it is.
            if (hasSetUpAllView) return;
        }
        // Clearing the guard lets a later update check open the dialog again after returning to
        // this screen.
        isVolente = false;

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initView() {
        ImageView left_iv;
        left_iv = (ImageView) findViewById(R.id.left_iv);
        left_iv.setImageResource(R.drawable.selector_back_gray_img);
        left_iv.setVisibility(View.VISIBLE);
        // Every row below sends its clicks to onClick, which tells them apart by id.
        findViewById(R.id.left_ll).setOnClickListener(this);
        findViewById(R.id.sys_setting_key_sound_rl).setOnClickListener(this);
        findViewById(R.id.sys_push_notification_rl).setOnClickListener(this);
        findViewById(R.id.auto_check_update_rl).setOnClickListener(this);
        findViewById(R.id.check_update_rl).setOnClickListener(this);
        findViewById(R.id.company_description_tv).setOnClickListener(this);
        findViewById(R.id.pushbackground_rl).setOnClickListener(this);
        findViewById(R.id.shown_in_status_bar).setOnClickListener(this);
        findViewById(R.id.feedback_rl).setOnClickListener(this);
        findViewById(R.id.change_language_rl).setOnClickListener(this);

        TextView tv_title = (TextView) this.findViewById(R.id.title);
        tv_title.setText(getString(R.string.home_system_setup));

        version_tv = (TextView) findViewById(R.id.version_tv);
        // getVersion returns an empty string if the package info cannot be read.
        version_tv.setText(getVersion());
        // Only the suffix "26" branch in onCreate assigns this view, so it is null for every other
        // suffix.
        if(version_nuomansite_tv!=null)
          version_nuomansite_tv.setText(getVersion());
        sys_key_sound_iv = (ImageView) findViewById(R.id.sys_key_sound_iv);
        sys_push_notification_iv = (ImageView) findViewById(R.id.sys_push_notification_iv);
        pushbackground_img = (ImageView) findViewById(R.id.pushbackground_img);
        auto_check_update_iv = (ImageView) findViewById(R.id.auto_check_update_iv);
        shown_in_status_bar_img = (ImageView) findViewById(R.id.shown_in_status_bar_img);

        RelativeLayout user_list_root = (RelativeLayout) this.findViewById(R.id.user_list_root);
        // For suffix "25" the plain header is swapped for an alternate header with the gateway
        // name and shortcut icons, and the screen gets a full background image.
        if (CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
            user_list_root.setBackgroundResource(R.drawable.bg);
            findViewById(R.id.head_ll).setVisibility(View.GONE);
            findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);
            TextView eyedotTv = (TextView) findViewById(R.id.eyedothead_gateway_name_tv);
            eyedotTv.setText(DataCenterManager.getInstance().getGatewayName());

            // Each header shortcut opens MainEyedotAppActivity with no animation and a
            // START_ACTIVITY extra (1, 2 or 4) that tells it which page to show.
            findViewById(R.id.eyedothead_setting_img).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(SystemSetupActivity.this, MainEyedotAppActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    mIntent.putExtra("START_ACTIVITY", 1);
                    startActivity(mIntent);
                    overridePendingTransition(0, 0);
                }
            });
            findViewById(R.id.eyedothead_info_img).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(SystemSetupActivity.this, MainEyedotAppActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    mIntent.putExtra("START_ACTIVITY", 2);
                    startActivity(mIntent);
                    overridePendingTransition(0, 0);
                }
            });
            findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(SystemSetupActivity.this, MainEyedotAppActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    mIntent.putExtra("START_ACTIVITY", 4);
                    startActivity(mIntent);
                    overridePendingTransition(0, 0);
                }
            });

            //设置顶部文字和图标
            ImageView setting_logo_img = (ImageView) findViewById(R.id.setting_logo_img);
            ImageView setting_logo_tv_img = (ImageView) findViewById(R.id.setting_logo_tv_img);
            setting_logo_img.setImageResource(R.drawable.eyedot_setting_pics_logo);
            setting_logo_tv_img.setImageResource(R.drawable.setting_pics_slogan_pgst);
            setting_logo_tv_img.setVisibility(View.GONE);
            findViewById(R.id.newer_next_step_tv).setVisibility(View.GONE);
            findViewById(R.id.newer_back_tv).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Dims the content area with a translucent black over the background image.
            findViewById(R.id.contentview_ll).setBackgroundColor(getResources().getColor(R.color.newer_bg_forty_percent_black));

            //底部文字
            findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.VISIBLE);
        } else if (CalvaNixApplication.versionSuffix.equals("14") || CalvaNixApplication.versionSuffix.equals("27")) {

        } else {
            // Default branding: white background, plain header, no bottom title.
            user_list_root.setBackgroundColor(getResources().getColor(R.color.white));
            findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
            findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.GONE);
        }
    }

    private void initData() {

        // Loads the saved key-sound flag and, where allowed, pushes it into the system
        // sound-effects setting.
        isKeySoundOpen = PreferenceUtil.getInstance().getBoolean("SYS_KEY_SOUND",false);
        // From Android 6.0 (M), writing system settings needs the user's grant, so without it the
        // system grant screen is opened with request code 1 instead of writing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!android.provider.Settings.System.canWrite(this)) {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + this.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 1);
            } else {
                // Writes 1 or 0 to SOUND_EFFECTS_ENABLED, so the system setting matches the saved
                // flag each time the screen is built; below M nothing is written here.
                android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SOUND_EFFECTS_ENABLED, isKeySoundOpen ? 1 : 0);
            }
        }
        
        isPushNotificationOpen = PreferenceUtil.getInstance().getBoolean("SYS_PUSH_NOTIFICATION",false);
        isAutoCheckUpdate = PreferenceUtil.getInstance().getBoolean("IS_AUTO_CHECK_UPDATE",false);
        if (isAutoCheckUpdate) {
        }
        isBackgroundPushNotificationOpen = PreferenceUtil.getInstance().getBoolean("IS_RUNINBACKGROUND",false);
        isShowInStatusBar = PreferenceUtil.getInstance().getBoolean("SHOWN_MSG_IN_STATUSBAR",false);

        // The switch images are drawn only after every flag is loaded, because each show method
        // reads its field.
        changeAutoCheckUpdateTip();
        showKeySoundSwitch();
        showPushSwitch();
        showBackgroundPushSwitch();
        showStatusBarSwitch();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids with no case are ignored.
        switch (v.getId()) {
            case R.id.left_ll:
                finish();
                break;
            case R.id.sys_setting_key_sound_rl:
                changeKeySoundSwitch();
                break;
            case R.id.sys_push_notification_rl:
                changePushSwitch();
                break;
            case R.id.pushbackground_rl:
                changeBackgroundPushSwitch();
                break;
            case R.id.shown_in_status_bar:
                changeShownInStatusBar();
                break;
            case R.id.auto_check_update_rl:
                // The toggle is saved at once, so a later initData reads the new value.
                isAutoCheckUpdate = !isAutoCheckUpdate;
                PreferenceUtil.getInstance().putBoolean("IS_AUTO_CHECK_UPDATE",isAutoCheckUpdate);
                changeAutoCheckUpdateTip();
                break;
            case R.id.change_language_rl:
                showChangeLanguageDialog();
                break;
            case R.id.check_update_rl:
                // Once a newer version is known, a tap reopens the dialog without a new request;
                // until then each tap starts a new VersionCheckThread.
                if (isNoeGetUpdateInfo) {
                    LogHelper.i("f", "showUpdateInfoDialo");
                    if(!isVolente){
                        showUpdateInfoDialo();
                        isVolente = true;
                    }
                } else {
                    // The network request runs off the main thread; the result comes back as a
                    // message to mUpdateHandler.
                    new VersionCheckThread().start();
                }
                break;
            case R.id.feedback_rl:
                startActivityForResult(new Intent(SystemSetupActivity.this, SystemSetupFeedbackActivity.class), 4);
                break;
            case R.id.company_description_tv: {
                // Counts taps on the company description; on the tenth tap (count 10 > 9) the
                // delete-all-data dialog opens and the count starts again from 0.
                clickCount++;
                if (clickCount > 9) {
                    showDelDataTipDialog();
                    clickCount = 0;
                }
            }
            break;
        }
    }
    
    public void showChangeLanguageDialog() {
        // Reuses a three-option choice layout: option 1 is Chinese, option 2 is English, option 3
        // follows the system.
        mSettingChangeRecordFilterDialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater filterInflater = mSettingChangeRecordFilterDialog.getLayoutInflater();
        View filterView = filterInflater.inflate(R.layout.item_live_play_setting_choose, null);
        // Minimum width is in pixels.
        filterView.setMinimumWidth(420);
        mSettingChangeRecordFilterDialog.setContentView(filterView);

        TextView setting_title_tv = (TextView) filterView.findViewById(R.id.setting_title_tv);
        TextView options01_tv = (TextView) filterView.findViewById(R.id.options01_tv);
        TextView options02_tv = (TextView) filterView.findViewById(R.id.options02_tv);
        TextView options03_tv = (TextView) filterView.findViewById(R.id.options03_tv);
        options03_tv.setText(getString(R.string.language_auto));
        options03_tv.setVisibility(View.VISIBLE);

        setting_title_tv.setText(getString(R.string.change_language));
        options01_tv.setText(getString(R.string.chinese_language));
        options01_tv.setVisibility(View.VISIBLE);
        options02_tv.setText(getString(R.string.english_language));
        options02_tv.setVisibility(View.VISIBLE);

        // Highlights the current choice; an empty or unknown saved value highlights the system
        // option.
        if("简体中文".equals(mCurLanguage)){
            options01_tv.setTextColor(getResources().getColor(R.color.blue_light));
        }else if("English".equals(mCurLanguage)){
            options02_tv.setTextColor(getResources().getColor(R.color.blue_light));
        }else{
            options03_tv.setTextColor(getResources().getColor(R.color.blue_light));
        }

        options03_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stores an empty string; changeAppLanguage reads it back, so mCurLanguage becomes
                // empty and the device locale is used.
                PreferenceUtil.getInstance().putString("Language", "");
                changeAppLanguage();
                mSettingChangeRecordFilterDialog.dismiss();
                // Message 999 makes the handler recreate the activity so every view is inflated
                // again with the new locale.
                mUpdateHandler.sendEmptyMessage(999);
            }
        });
        options01_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurLanguage = "简体中文";
                PreferenceUtil.getInstance().putString("Language", mCurLanguage);
                changeAppLanguage();
                mSettingChangeRecordFilterDialog.dismiss();
                mUpdateHandler.sendEmptyMessage(999);
            }
        });
        options02_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurLanguage = "English";
                PreferenceUtil.getInstance().putString("Language", mCurLanguage);
                changeAppLanguage();
                mSettingChangeRecordFilterDialog.dismiss();
                mUpdateHandler.sendEmptyMessage(999);
            }
        });
        mSettingChangeRecordFilterDialog.show();
    }
    
    /**
     * 切换后台是否接收推送
     */
    private void changeBackgroundPushSwitch() {
        // Flips the flag, saves it under IS_RUNINBACKGROUND and redraws the switch, in that order
        // so the image shows the saved state.
        this.isBackgroundPushNotificationOpen = !this.isBackgroundPushNotificationOpen;
        PreferenceUtil.getInstance().putBoolean("IS_RUNINBACKGROUND", this.isBackgroundPushNotificationOpen);
        
        LogHelper.i("sysSetting","set isBackgroundPushNotificationOpen = " + isBackgroundPushNotificationOpen);
        showBackgroundPushSwitch();
    }
    
    private void changeShownInStatusBar() {
    	// Same flip, save and redraw pattern, under SHOWN_MSG_IN_STATUSBAR.
    	this.isShowInStatusBar = !this.isShowInStatusBar;
    	PreferenceUtil.getInstance().putBoolean("SHOWN_MSG_IN_STATUSBAR", this.isShowInStatusBar);
    	showStatusBarSwitch();
    }
    
    /**
     * 显示在statusBar上的通知栏的开关显示
     */
    private void showStatusBarSwitch() {
        // Draws the on or off image from the field, not from the stored preference.
        if (this.isShowInStatusBar) {
        	this.shown_in_status_bar_img.setImageResource(R.drawable.live_btn_switch_on);
        } else {
        	this.shown_in_status_bar_img.setImageResource(R.drawable.live_btn_switch_off);
        }
    }

    /**
     * 显示后台是否可以推送切换开关的显示
     */
    private void showBackgroundPushSwitch()
    {
        if (this.isBackgroundPushNotificationOpen)
        {
        	this.pushbackground_img.setImageResource(R.drawable.live_btn_switch_on);
        }
        else
        {
        	this.pushbackground_img.setImageResource(R.drawable.live_btn_switch_off);
        }
    }
    
    /**
     * 切换按键声音是否打开
     */
    private void changeKeySoundSwitch() {

        // The flag is saved even when the system setting cannot be written, so initData can apply
        // it later once the grant exists.
        isKeySoundOpen = !isKeySoundOpen;
        PreferenceUtil.getInstance().putBoolean("SYS_KEY_SOUND",isKeySoundOpen);
        LogHelper.i("sysSetting","set KeySoundOpen = " + isKeySoundOpen);

        // Below M no grant is needed; from M on, the system value is written only if canWrite is
        // true, otherwise the change stays in the app preference only.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || android.provider.Settings.System.canWrite(this))
            android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SOUND_EFFECTS_ENABLED, isKeySoundOpen ? 1 : 0);
        showKeySoundSwitch();
    }

    /**
     * 切换是否接受Push
     */
    private void changePushSwitch() {
        // The preference must be written before setAcceptXiaoMiPush, because that method reads the
        // stored value rather than this field.
        isPushNotificationOpen = !isPushNotificationOpen;
        PreferenceUtil.getInstance().putBoolean("SYS_PUSH_NOTIFICATION", isPushNotificationOpen);
        LogHelper.i("sysSetting","set PushNotification = " + isPushNotificationOpen);

        setAcceptXiaoMiPush();
        showPushSwitch();
    }
    
    private void setAcceptXiaoMiPush() {
        // Resumes MiPushClient delivery when push is on and pauses it when off, for this
        // application context.
        if(PreferenceUtil.getInstance().getBoolean("SYS_PUSH_NOTIFICATION")){
            MiPushClient.resumePush(getApplicationContext(), "");
		}else{
			MiPushClient.pausePush(getApplicationContext(), "");
		}
	}

    /**
     * 按键声音开关的显示
     */
    private void showKeySoundSwitch() {

        if (isKeySoundOpen) {
            sys_key_sound_iv.setImageResource(R.drawable.live_btn_switch_on);
        } else {
            sys_key_sound_iv.setImageResource(R.drawable.live_btn_switch_off);
        }
    }

    /**
     * 是否接收Push的开关显示
     */
    private void showPushSwitch() {

        if (isPushNotificationOpen) {
            sys_push_notification_iv.setImageResource(R.drawable.live_btn_switch_on);
        } else {
            sys_push_notification_iv.setImageResource(R.drawable.live_btn_switch_off);
        }
    }

    //获取版本号
    private String getVersion() {
        // Returns the installed versionName, or the empty string if the lookup throws.
        String version = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    private void changeAutoCheckUpdateTip() {
        if (isAutoCheckUpdate) {
            auto_check_update_iv.setImageResource(R.drawable.live_btn_switch_on);
        } else {
            auto_check_update_iv.setImageResource(R.drawable.live_btn_switch_off);
        }
    }

    /**
     * Fetches the version list over HTTP and passes the whole body to readAppUpdateInfo; any
     * network or stream failure sends message 1.
     */
    class VersionCheckThread extends Thread {

        @Override
        public void run() {

            super.run();
            try {

                // The first URL is replaced right away: a Chinese locale uses updateListUrl, any
                // other uses backupUpdateListUrl.
                URL url = new URL(CalvaNixApplication.backupUpdateListUrl);
                if(CalvaNixApplication.isChineseLocale()){
                    url = new URL(CalvaNixApplication.updateListUrl);
                }else{
                    url = new URL(CalvaNixApplication.backupUpdateListUrl);
                }
                HttpURLConnection httpcon = (HttpURLConnection) url.openConnection();
                InputStream is = httpcon.getInputStream();
                // The body is decoded as gb2312.
                BufferedReader br = new BufferedReader(new InputStreamReader(is, "gb2312"));
                String tmp = null;
                StringBuffer tmpSB = new StringBuffer();
                // Lines are joined with no separator, which is fine for JSON but drops line breaks
                // inside string values.
                while ((tmp = br.readLine()) != null) {
                    tmpSB.append(tmp);
                }

                readAppUpdateInfo(tmpSB.toString());

            } catch (Exception e) {
                e.printStackTrace();
                mUpdateHandler.sendEmptyMessage(1);
            }

        }
    }

    //取得更新列表
    private void readAppUpdateInfo(String response) {

        try {

            // Parses versionName, versionIntroduce and versionCode; a missing key or bad JSON ends
            // up in the catch and sends message 3.
            JSONObject json = new JSONObject(response);
            versionName = json.getString("versionName");
            versionIntroduce = json.getString("versionIntroduce");
            versionCode = json.getInt("versionCode");

            int oldCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            // Compares the server code with the installed versionCode, for example server 12
            // against installed 10 gives message 4 (show dialog), while 10 against 10 gives
            // message 2 (already latest).
            if (versionCode > oldCode) {
                mUpdateHandler.sendEmptyMessage(4);
            } else {
                mUpdateHandler.sendEmptyMessage(2);
            }


        } catch (Exception e) {
            e.printStackTrace();
            mUpdateHandler.sendEmptyMessage(3);
        }


    }

    /**
     * Created on the main thread, so its messages run there and can touch views. Codes: 1 request
     * failed, 2 already latest, 3 bad data, 4 newer version found, 999 language changed.
     */
    @SuppressLint("HandlerLeak")
    Handler mUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    ToastUtils.showShort(SystemSetupActivity.this, R.string.get_update_info_error);
                    break;

                case 2:
                    ToastUtils.showShort(SystemSetupActivity.this, R.string.current_version_is_latest);
                    break;

                case 3:
                    ToastUtils.showShort(SystemSetupActivity.this, R.string.abnormal_data);
                    break;

                case 4:

                    // Remembers that update info is held, so later taps on the check row skip the
                    // network.
                    isNoeGetUpdateInfo = true;
                    // The dialog is skipped if one is already open or the activity is finishing,
                    // because a dialog needs a live window.
                    if (!isVolente && !isFinishing()) {
                        showUpdateInfoDialo();
                        isVolente = true;
                    }
                    break;
                //语言切换
                case 999:
                    // The current gateway's connection is stopped by UID before the activity is
                    // recreated; when no gateway is selected this step is skipped.
                    if (DataCenterManager.currentGatewayInfo != null) {
                        ChannelManagement.getInstance().StopPPPP(DataCenterManager.currentGatewayInfo.UID);
                    }
                    // Recreating rebuilds the activity, so onCreate runs again and
                    // changeAppLanguage applies the new locale.
                    recreate();
                    Intent i = new Intent();
                    // Broadcasts the custom languageChange action for any receiver registered for
                    // it.
                    i.setAction("android.intent.action.languageChange");
                    sendBroadcast(i);
                    break;
            }

        }
    };

    private void showUpdateInfoDialo() {

        final Dialog updateDialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater updateInflater = updateDialog.getLayoutInflater();
        View updateView = updateInflater.inflate(R.layout.item_update_info, null);
        // The dialog can only be closed through its two buttons.
        updateDialog.setCanceledOnTouchOutside(false);// 设置点击UpdateDialog以外的地方不消失
        updateDialog.setContentView(updateView);

        TextView version_introduce = (TextView) updateView.findViewById(R.id.update_describe_tv);
        TextView version_name_tv = (TextView) updateView.findViewById(R.id.update_version_name_tv);
        TextView name_change_cancel = (TextView) updateView.findViewById(R.id.name_change_cancel);
        TextView name_change_ok = (TextView) updateView.findViewById(R.id.name_change_ok);

        version_name_tv.setText(versionName);
        // The update description is rendered as HTML, so the server text may carry markup.
        version_introduce.setText(Html.fromHtml(versionIntroduce));

        name_change_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download base follows the same locale rule as the version list: Chinese uses
                // baseUpdateUrl, others backupUpdateUrl, followed by apkNamePrefix + versionName +
                // ".apk".
                if (CalvaNixApplication.isChineseLocale()) {
                    startDownloadApp(CalvaNixApplication.baseUpdateUrl + CalvaNixApplication.apkNamePrefix + versionName + ".apk");
                } else {
                    startDownloadApp(CalvaNixApplication.backupUpdateUrl + CalvaNixApplication.apkNamePrefix + versionName + ".apk");
                }

                updateDialog.dismiss();
                // Both buttons clear the guard so a later tap on the check row can show the dialog
                // again.
                isVolente = false;
            }
        });
        name_change_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                isVolente = false;
            }
        });
        updateDialog.show();
    }

    /**
     * Hands the download to ApplicationUpdateService with the APK file name and full URL as
     * extras; the service does the work.
     */
    private void startDownloadApp(String url) {
        Intent intent = new Intent(this, ApplicationUpdateService.class);
        intent.putExtra("Key_App_Name", CalvaNixApplication.apkNamePrefix + versionName + ".apk");
        intent.putExtra("Key_Down_Url", url);
        startService(intent);
    }

    //连续点击公司描述10次后提示删除全部数据
    private int clickCount = 0;

    /**
     * Confirmation dialog reached by ten taps on the company description; only the confirm button
     * deletes anything.
     */
    private void showDelDataTipDialog() {
        final Dialog delDialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
        LayoutInflater gpsInflater = delDialog.getLayoutInflater();
        View layout = gpsInflater.inflate(R.layout.dialog_addscenario_commit_, null);
        delDialog.setContentView(layout);

        TextView sys_title_tv = (TextView) layout.findViewById(R.id.sys_title_tv);
        TextView sys_show_tv = (TextView) layout.findViewById(R.id.sys_show_tv);

        sys_title_tv.setText("" + getText(R.string.tx_del_ornot));
        sys_show_tv.setText("" + getText(R.string.tx_del_alldata_ornot_tip));

        //取消
        TextView name_change_cancel = (TextView) layout.findViewById(R.id.name_change_cancel);
        //确定
        TextView name_change_ok = (TextView) layout.findViewById(R.id.name_change_ok);
        // The confirm button is drawn in red because it deletes data.
        name_change_ok.setTextColor(getResources().getColor(R.color.red));

        name_change_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the stored room data through the shared DataBaseHelper, then shows a
                // toast and closes the dialog.
                RoomDataUtil.delRoomDataByDB(DataBaseHelper.getInstance(SystemSetupActivity.this));
                ToastUtils.showShort(SystemSetupActivity.this, R.string.del_data_tip);
                delDialog.dismiss();
            }
        });

        name_change_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delDialog.dismiss();
            }
        });

        delDialog.show();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On large screens the views are built here once, after the forced landscape switch;
        // hasSetUpAllView makes later configuration changes do nothing.
        if (CalvaNixApplication.isLargeScreen) {
            if (hasSetUpAllView) return;
            //横竖屏切换的时候重新规划布局
            hasSetUpAllView = true;
            String versionSuffix = CalvaNixApplication.getInstance().getVersionSuffix();

            // Only the layout resource is chosen on this path; the per-suffix view changes made in
            // onCreate are not repeated.
            if (versionSuffix.equals("14") || versionSuffix.equals("27")) {
                setContentView(R.layout.activity_system_setup_yilian);
            } else if (versionSuffix.equals("05")) {
                setContentView(R.layout.activity_system_setup);
            } else {
                setContentView(R.layout.activity_system_setup);
            }
            initView();
            initData();
            // Resets the update dialog guard for the freshly built screen.
            isVolente = false;
        }

    }

    /**
     * Set once the large-screen views have been built in onConfigurationChanged; onResume and
     * onConfigurationChanged check it.
     */
    private boolean hasSetUpAllView;

}
