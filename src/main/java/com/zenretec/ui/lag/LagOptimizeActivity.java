/*
 * Entry screen for lag optimization that hosts LagOptimizeFragment and reports a "show" statistics
 * event. If the screen was fully opened less than 30 minutes earlier in the same process, it
 * instead forwards to LagClearOverActivity with the last recorded lag app count and finishes at
 * once. The static lastOpenTime decides which of the two paths runs.
 */
package com.zenretec.ui.lag;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.widget.TitleBar;
import com.zenretec.util.CleanConfig;

public class LagOptimizeActivity extends ImmersiveActivity {

    /**
     * Static, so all instances share it and it lasts only as long as the process; its initial 0
     * makes the first open in a process always take the full path.
     */
    private static long lastOpenTime;

    private FrameLayout container;
    private TitleBar titleBar;

    private void initViews() {
        titleBar = findViewById(R.id.title_bar_layout);
        container = findViewById(R.id.fl_container);
        titleBar.setOnTitleClickListener(this::onTitleClick);
        titleBar.setTitle("卡慢优化");
        titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.lag_optimize_head));
    }

    private void onTitleClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reopened within 30 minutes: go straight to the result page
        if (System.currentTimeMillis() - lastOpenTime < 1800000) {
            // Example: a full open at time T and a reopen at T plus 20 minutes gives 1,200,000 ms,
            // under the limit, so it redirects. The redirect does not update lastOpenTime, so the
            // window keeps counting from T.
            Intent intent = new Intent(this, LagClearOverActivity.class);
            intent.putExtra(LagClearOverActivity.EXTRA_APP_COUNT, CleanConfig.getLastLagApp());
            startActivity(intent);
            finish();
            return;
        }
        // Recorded only on the full path, before the layout is built.
        lastOpenTime = System.currentTimeMillis();
        resetStatusBar();
        setContentView(R.layout.activity_lag_optimize);
        initViews();
        container.setVisibility(View.VISIBLE);
        titleBar.getBackground().mutate().setAlpha(255);
        addFragment(R.id.fl_container, LagOptimizeFragment.newInstance());
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("slowOptimize")
                .setPageName("slowOptimizeDetail")
                .build());
    }

    @Override
    protected int getDefaultStatusBarColorRes() {
        return R.color.lag_optimize_head;
    }

}
