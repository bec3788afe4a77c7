/*
 * Shows a screen titled with the task-management string whose only action is a header back button
 * that closes it. On large screens it requests landscape and builds the view either at once, when
 * already in landscape, or on the first configuration change, with hasSetUpAllView limiting that
 * to once.
 */
package com.sylato.calvanix;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.sylato.calvanix.base.BaseActivity;

public class TaskManagementActivity extends BaseActivity implements View.OnClickListener {
    private ImageView left_iv;
    /**
     * Set on a large screen just before initView runs, in both onCreate and
     * onConfigurationChanged.
     */
    private boolean hasSetUpAllView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_management);
        // On large screens the views are built in onConfigurationChanged after the landscape
        // change, unless the device is already in landscape.
        if (CalvaNixApplication.isLargeScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                hasSetUpAllView = true;
                initView();
            }
        } else {
            initView();
        }
    }

    private void initView() {
        left_iv = (ImageView) findViewById(R.id.left_iv);
        left_iv.setImageResource(R.drawable.selector_back_gray_img);
        left_iv.setVisibility(View.VISIBLE);
        // The whole left_ll area takes the back click, which onClick handles by finishing.
        findViewById(R.id.left_ll).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.tx_task_management));//任务管理
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ll:
                finish();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-inflates the layout before initView so the lookups find views in this layout; later
        // configuration changes skip the rebuild.
        if (CalvaNixApplication.isLargeScreen && !hasSetUpAllView) {
            hasSetUpAllView = true;
            setContentView(R.layout.activity_task_management);
            initView();
        }
    }
}
