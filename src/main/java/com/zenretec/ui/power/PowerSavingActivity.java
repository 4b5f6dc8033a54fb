/*
 * Hosts the power-saving flow. On creation it shows the scanning fragment, records the page visit
 * and asks the core service to refresh the icon style. It listens on the default EventBus for a
 * SelectableItem named "powerClean" to learn whether cleaning finished. On back press it asks
 * AdManager to show the "powerClean" ad only in that case.
 */
package com.zenretec.ui.power;

import android.os.Bundle;

import com.app.core.SelectableItem;
import com.zenretec.R;
import com.zenretec.os.CoreService;
import com.zenretec.ui.ads.AdManager;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.util.CleanConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PowerSavingActivity extends ImmersiveActivity {

    /**
     * Set from the "powerClean" event and read in onBackPressed to decide whether leaving the page
     * shows the ad.
     */
    private boolean cleanFinished;

    private void resetCleanFlag() {
        cleanFinished = false;
    }

    @Override
    public void onBackPressed() {
        if (cleanFinished) {
            // The callback clears the flag. super.onBackPressed runs right after either way,
            // without waiting for the ad.
            AdManager.getInstance().show("powerClean", () -> resetCleanFlag());
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetStatusBar();
        setContentView(R.layout.activity_power_saving);
        // Registered here and unregistered in onDestroy, so events arrive only while the activity
        // exists.
        EventBus.getDefault().register(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, PowerScaningFragment.newInstance())
                .commitAllowingStateLoss();

        CleanConfig.recordSuperPowerPageEnter();
        CoreService.requestIconStyleUpdate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectableItem item) {
        if (item != null && "powerClean".equals(item.name)) {
            // Items with other names are ignored. A later event with selected false clears the
            // flag again.
            cleanFinished = item.selected;
        }
    }

    @Override
    protected int getDefaultStatusBarColorRes() {
        return R.color.main_blue;
    }
}
