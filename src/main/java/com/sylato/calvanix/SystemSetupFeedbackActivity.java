/*
 * Collects a feedback message, optional QQ and email contacts and picked images, then sends them
 * from a background thread through EmailUtils. An image pick goes from a grid click through the
 * system content picker into onActivityResult, which decodes the picture and passes it to
 * resetData. Both resetData and the delete callback given to FeedbackImgAdapter edit mImgList and
 * then push it back to the adapter. On large screens the views are built either in onCreate or on
 * the first configuration change, and hasSetUpAllView guards that build.
 */
package com.sylato.calvanix;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.MyBitmap;
import com.sylato.calvanix.util.EmailUtils;
import com.sylato.calvanix.util.FileUtils;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.view.FeedbackImgAdapter;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SystemSetupFeedbackActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView left_iv;
    private EditText qq_name_et;
    private EditText email_name_et;
    private EditText feedback_content_et;
    private GridView select_picture_gv;
    private FeedbackImgAdapter mFeedbackImgAdapter;
    /**
     * Picked images in display order. resetData inserts each new one just before the last entry,
     * and a single null entry stays at the end until four images are held, when it is removed.
     */
    private List<MyBitmap> mImgList;
    /**
     * Bitmap most recently decoded in onActivityResult; the same bitmap is also stored in
     * mImgList, and onDestroy recycles it.
     */
    private Bitmap bmp1 = null;
    private int select_index = 0;//选择哪张照片
    /**
     * Request code given to startActivityForResult in openPicture; onActivityResult handles every
     * result the same way without comparing it.
     */
    private final int SELECT_PICTURE = 11;
    /**
     * Set once views and data are built on a large screen, so onConfigurationChanged builds them
     * at most once; on other screens it stays false and onConfigurationChanged builds nothing.
     */
    private boolean hasSetUpAllView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout is inflated with it.
        setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
        setContentView(R.layout.activity_system_setup_feedback);
        // On large screens the views are built here only if already in landscape. Otherwise
        // forcing landscape triggers onConfigurationChanged, which builds them once.
        if (CalvaNixApplication.isLargeScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                initView();
                initData();
                hasSetUpAllView = true;
            }
        } else {
            initView();
            initData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (CalvaNixApplication.isLargeScreen && hasSetUpAllView) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initView() {
        left_iv = (ImageView) findViewById(R.id.left_iv);
        left_iv.setImageResource(R.drawable.selector_back_gray_img);
        left_iv.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.feedback_txt));
        findViewById(R.id.finish_tv).setOnClickListener(this);
        email_name_et = (EditText) findViewById(R.id.email_name_et);
        qq_name_et = (EditText) findViewById(R.id.qq_name_et);
        feedback_content_et = (EditText) findViewById(R.id.feedback_content_et);
        RelativeLayout root_rl = (RelativeLayout) findViewById(R.id.root_rl);
        // The version suffix "25" switches to the eyedot header with a background image, gateway
        // name and shortcut buttons; any other suffix uses a white background and the standard
        // header, with the bottom title bar hidden.
        if (CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
            root_rl.setBackgroundResource(R.drawable.bg);
            findViewById(R.id.head_ll).setVisibility(View.GONE);
            findViewById(R.id.head_eyedot_ll).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.eyedothead_gateway_name_tv)).setText(DataCenterManager.getInstance().getGatewayName());
            setViewState((TextView) findViewById(R.id.eyedothead_gateway_name_tv), (ImageView) findViewById(R.id.message_noread_reddot_img));
            // Each header shortcut opens MainEyedotAppActivity without animation and differs only
            // by its START_ACTIVITY extra: 1 here, 2 for the info image and 4 for the gateway row.
            findViewById(R.id.eyedothead_setting_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SystemSetupFeedbackActivity.this, MainEyedotAppActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("START_ACTIVITY", 1);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
            findViewById(R.id.eyedothead_info_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SystemSetupFeedbackActivity.this, MainEyedotAppActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("START_ACTIVITY", 2);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
            //网关选择
            findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SystemSetupFeedbackActivity.this, MainEyedotAppActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("START_ACTIVITY", 4);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
            // In this layout the next-step button is hidden, the content area gets the
            // newer_bg_forty_percent_black colour, and the back text closes the screen.
            findViewById(R.id.newer_next_step_tv).setVisibility(View.GONE);
            findViewById(R.id.contentview_ll).setBackgroundColor(getResources().getColor(R.color.newer_bg_forty_percent_black));
            findViewById(R.id.newer_back_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

        } else {
            root_rl.setBackgroundColor(getResources().getColor(R.color.white));
            findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
            findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.eyedot_bottom_title_rl).setVisibility(View.GONE);
        }

    }

    private void initData() {
        // The list must exist before resetData runs at the end of this method, because resetData
        // reads its size.
        mImgList = new ArrayList<>();
        select_picture_gv = (GridView) findViewById(R.id.select_picture_gv);
        mFeedbackImgAdapter = new FeedbackImgAdapter(this);
        select_picture_gv.setAdapter(mFeedbackImgAdapter);
        select_picture_gv.setOnItemClickListener(this);
        // Delete callback for the adapter. It removes the entry at the given position, then
        // re-appends the trailing null when the list has none and at most four entries. For
        // example, deleting one of four images leaves three images plus null.
        clickDelete mickDelete = new clickDelete() {
            @Override
            public void onclick(int postion) {
                mImgList.remove(postion);
                if (mImgList.size() <= 4 && !checkBitmapNull(mImgList)) {
                    mImgList.add(null);
                }
                mFeedbackImgAdapter.setData(mImgList);
            }
        };
        // With the list empty, this only appends the null entry, so the grid starts with one cell.
        resetData(null);
        mFeedbackImgAdapter.setclickDelete(mickDelete);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.left_ll:
                finish();
                break;
            //完成
            case R.id.finish_tv:
                // getActiveNetworkInfo returns null when no network is active. A null result and a
                // network that is not connected both leave this false, which shows the offline
                // toast.
                boolean isNetConnected = false;
                ConnectivityManager cmManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo info = cmManager.getActiveNetworkInfo();
                if (info != null) {
                    if (info.isConnected()) {
                        isNetConnected = true;
                        Log.v("main", "message_net_connect!");
                    } else {
                        Log.v("main", "network_error");
                    }
                }
                if (!isNetConnected) {
                    Toast.makeText(CalvaNixApplication.getInstance().getApplicationContext(), getText(R.string.feedback_isConnectedNet),
                            Toast.LENGTH_SHORT).show();
                } else if (this.feedback_content_et.getText().toString().trim().equals("") && !checkBitmapexit(mImgList)) {
                    Toast.makeText(this, getText(R.string.feedback_nofull),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The network work runs off the main thread; any exception there is only
                    // printed, and the user is not told.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                int j = 0;
                                // The array is sized by entries with a bitmap, and it is filled by
                                // those of them with a non-empty path. It is then cut to the number
                                // of paths filled in.
                                String[] imagePaths = new String[getBitmapexitSize(mImgList)];
                                for (MyBitmap myBitmap : mImgList) {
                                    if (myBitmap != null && myBitmap.getBmp1() != null
                                            && myBitmap.getBmppath() != null && !myBitmap.getBmppath().equals("")) {
                                        imagePaths[j] = myBitmap.getBmppath().trim();
                                        LogHelper.d("添加图片   = " + myBitmap.getBmppath().trim());
                                        j++;
                                    }
                                }
                                // Example: three entries with bitmaps, one of them without a path,
                                // give an array of three with j equal to 2, so the copy holds two
                                // paths.
                                imagePaths = Arrays.copyOf(imagePaths, j);
                                // Contact line built from the trimmed QQ and email fields, either
                                // of which may be empty.
                                String sendTextStr = "FROM:  QQ:" + qq_name_et.getText().toString().trim()
                                        + "   /     Email:" + email_name_et.getText().toString().trim();
                                String titleStr = "反馈内容：" + feedback_content_et.getText().toString().trim();
                                EmailUtils.SendEmail(sendTextStr, titleStr, imagePaths);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    // The activity closes and the sent toast shows right after the thread starts,
                    // without waiting for it. The toast uses the application context, so it does
                    // not depend on this activity.
                    finish();
                    Toast.makeText(CalvaNixApplication.getInstance().getApplicationContext(), getText(R.string.feedback_sended),
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the bitmap last decoded in onActivityResult, if any.
        if (bmp1 != null) {
            bmp1.recycle();
        }
    }

    private void openPicture() {
        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        innerIntent.setType("image/*");
        Intent wrapperIntent = Intent.createChooser(innerIntent, "选择图片");
        startActivityForResult(wrapperIntent, SELECT_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Any result other than RESULT_OK, including a cancelled picker, shows the choose-picture
        // toast and leaves the list unchanged.
        if (resultCode == RESULT_OK) {
            Uri selectedImage = imageReturnedIntent.getData();
            String path = selectedImage.getPath();
            ContentResolver resolver = getContentResolver();
            try {
                // decodeStream returns null for data it cannot decode; the entry is still added,
                // but checkBitmapexit and getBitmapexitSize skip entries without a bitmap. A
                // FileNotFoundException from openInputStream is printed and nothing is added.
                bmp1 = BitmapFactory.decodeStream(resolver.openInputStream(selectedImage));
                MyBitmap mybmp = new MyBitmap();
                mybmp.setBmp1(bmp1);
                // This file path is what gets sent; an entry whose path is null or empty is left
                // out of the email.
                mybmp.setBmppath(FileUtils.getPath(this, selectedImage));
                resetData(mybmp);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, getText(R.string.feedback_choose_pic),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inserts bmp1 before the last entry, or at index 0 when the list has at most one entry, then
     * restores the trailing-null rule. Trace from [null]: the first pick gives [b1, null], and the
     * next two give [b1, b2, b3, null]. With four entries, the fourth pick goes in at index 3,
     * giving [b1, b2, b3, b4, null], and removeBitmapNull drops the null, leaving four images.
     */
    protected void resetData(MyBitmap bmp1) {
        if (mImgList.size() >= 4) {
            if (mImgList.size() > 1) {
                mImgList.add(mImgList.size() - 1, bmp1);
            } else {
                mImgList.add(0, bmp1);
            }
            removeBitmapNull(mImgList);
            mFeedbackImgAdapter.setData(mImgList);
        } else {
            if (bmp1 != null) {
                LogHelper.d("添加图片 bmp1 = " + bmp1);
                if (mImgList.size() > 1) {
                    mImgList.add(mImgList.size() - 1, bmp1);
                } else {
                    mImgList.add(0, bmp1);
                }
            }
            // Appends the null entry only when the list has none and at most four entries, so this
            // step never adds a second one.
            if (mImgList.size() <= 4 && !checkBitmapNull(mImgList)) {
                mImgList.add(null);
            }
            mFeedbackImgAdapter.setData(mImgList);
        }
    }

    private void removeBitmapNull(List<MyBitmap> listBitmaps) {
        // Iterator.remove is used because removing from the list inside a for-each loop would
        // throw ConcurrentModificationException.
        Iterator<MyBitmap> iterator = listBitmaps.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() == null) {
                iterator.remove();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stores the clicked position plus one, for example 2 for the second cell. The picker
        // opens for any cell, and resetData decides where the result goes.
        select_index = position + 1;
        LogHelper.d("选择图片index = " + select_index);
        openPicture();
    }

    /**
     * True if any entry is null, that is, if the trailing slot is present.
     */
    private boolean checkBitmapNull(List<MyBitmap> listBitmaps) {
        for (MyBitmap mb : listBitmaps) {
            if (mb == null)
                return true;
        }
        return false;
    }

    /**
     * True if at least one entry holds a decoded bitmap; null entries and entries with a null
     * bitmap do not count.
     */
    private boolean checkBitmapexit(List<MyBitmap> listBitmaps) {
        for (MyBitmap mb : listBitmaps) {
            if (mb != null && mb.getBmp1() != null)
                return true;
        }
        return false;
    }

    /**
     * Counts the same entries that checkBitmapexit looks for; the send thread sizes its path array
     * with this count.
     */
    private int getBitmapexitSize(List<MyBitmap> listBitmaps) {
        int size = 0;
        for (MyBitmap mb : listBitmaps) {
            if (mb != null && mb.getBmp1() != null)
                size++;
        }
        return size;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Performs the build skipped in onCreate, once, on the first configuration change on a
        // large screen. setContentView runs again so that initView and initData look up views in
        // the freshly inflated layout.
        if (CalvaNixApplication.isLargeScreen && !hasSetUpAllView) {
            setContentView(R.layout.activity_system_setup_feedback);
            initView();
            initData();
            hasSetUpAllView = true;
        }
    }

    /**
     * Callback type handed to FeedbackImgAdapter through setclickDelete; onclick receives the
     * position to remove from mImgList.
     */
    public interface clickDelete {
        void onclick(int postion);
    }
}
