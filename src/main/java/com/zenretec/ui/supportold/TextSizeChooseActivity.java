/*
 * Hosts the text size chooser fragment full screen, extending into the display cutout on Android P
 * and later. launchIfNeeded starts it only when the switch is on, no show time is stored and the
 * app has launched more than once. onCreate stores the current time, so later checks fail, and
 * reports a show event. The static isShowing flag tracks whether the page is up.
 */
package com.zenretec.ui.supportold;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.CleanConfig;

/**
 * Description: 字体大小选择的 Activity
 */
public class TextSizeChooseActivity extends BaseActivity {
    /**
     * Set to true in onCreate. Cleared in onDestroy, by the dialog's confirm, and whenever
     * launchIfNeeded declines to start the page.
     */
    public static boolean isShowing;

    private void setFullscreenCutout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final Window window = getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams attrs = window.getAttributes();
            View decorView = window.getDecorView();
            if (attrs == null || decorView == null) {
                return;
            }
            decorView.setSystemUiVisibility((View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN));
            // show between cut out fullscreen
            attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    /**
     * Example: switch on, stored time 0 and 2 launches gives true; 1 launch, or any nonzero stored
     * time, gives false.
     */
    public static boolean shouldShowChooser() {
        return CleanConfig.isSwitchSizeChoose()
                && CleanConfig.getTextSizeChooseLastShowTime() == 0
                && CleanConfig.getLaunchTimes() > 1;
    }

    public static void launchIfNeeded(FragmentActivity activity) {
        // A destroyed host also counts as a refusal, so no start is attempted on a dead activity.
        if (!shouldShowChooser() || ActivityUtils.isFragmentActivityDestroyed(activity)) {
            isShowing = false;
            return;
        }
        activity.startActivity(new Intent(activity, TextSizeChooseActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreenCutout();
        setContentView(R.layout.activity_text_choose);
        addFragmentWithTag(R.id.fl_container, new TextSizeChooseDialog(), "sizeChoose");
        isShowing = true;
        // Once this nonzero time is stored, shouldShowChooser returns false from then on.
        CleanConfig.setTextSizeChooseLastShowTime(System.currentTimeMillis());
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("typeface")
                .setPageName("size")
                .build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isShowing = false;
    }
}
