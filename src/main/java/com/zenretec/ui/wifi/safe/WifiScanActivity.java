/*
 * Hosts WifiScanFragment and decides whether leaving the page shows an ad. It registers with
 * EventBus in onCreate and unregisters in onDestroy. A SelectableItem named "wifi" posted on the
 * bus sets isAdReady from its selected flag. onBackPressed shows the "wifi" ad only when that flag
 * is set, and the ad's callback clears it.
 */
package com.zenretec.ui.wifi.safe;

import android.os.Bundle;

import com.app.core.SelectableItem;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.ads.AdManager;
import com.zenretec.ui.base.activity.ImmersiveActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiScanActivity extends ImmersiveActivity {
    private boolean isAdReady;

    private void resetAdReady(){
        isAdReady=false;
    }

    @Override
    public void onBackPressed() {
        if (isAdReady) {
            AdManager.getInstance().show("wifi", this::resetAdReady);
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click")
                    .setType("wifi").setPageName("cleanFinish").setPosition("back").build());
        }
        // The back press goes ahead whether or not an ad was shown.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetStatusBar();
        setContentView(R.layout.activity_wifi_scan);
        EventBus.getDefault().register(this);
        WifiScanFragment fragment = WifiScanFragment.newInstance();
        // commitAllowingStateLoss lets the fragment be placed even if the activity state was
        // already saved. replace leaves a single fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectableItem selectableItem) {
        if (selectableItem != null) {
            if ("wifi".equals(selectableItem.name)) {
                this.isAdReady = selectableItem.selected;
            }
        }
    }

    @Override
    protected int getDefaultStatusBarColorRes() {
        return R.color.main_blue;
    }
}
