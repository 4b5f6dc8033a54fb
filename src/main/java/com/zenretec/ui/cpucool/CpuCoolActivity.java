/*
 * Hosts the CPU cooling screen. onCreate reads the cut-down amount from the launching intent,
 * hands it to a new CpuCoolFragment and records the page visit. CpuCoolOverFragment posts a
 * "coolClean" SelectableItem when it is created, and that event sets the finished flag. A back
 * press with the flag set shows the "coolClean" ad before leaving. EventBus registration in
 * onCreate is paired with unregistration in onDestroy.
 */
package com.zenretec.ui.cpucool;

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

public class CpuCoolActivity extends ImmersiveActivity {
    /**
     * Set only by "coolClean" events; it decides whether a back press shows the ad.
     */
    private boolean coolCleanFinished;

    private void clearCoolFlag() {
        coolCleanFinished = false;
    }

    @Override
    public void onBackPressed() {
        if(coolCleanFinished)
        {
            // The ad callback clears the flag, but super.onBackPressed below runs right away
            // rather than waiting for it.
            AdManager.getInstance().show("coolClean", ()->{
                clearCoolFlag();
            });
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetStatusBar();
        setContentView(R.layout.activity_cpu_cool);
        EventBus.getDefault().register(this);
        float cutDownTemp = 0;
        if(getIntent() != null) {
            // This is zero when the extra is missing, which makes the fragment generate a random
            // cut-down value.
            cutDownTemp = getIntent().getFloatExtra(CpuCoolFragment.CUT_DOWN_TEMP_KEY, 0);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, CpuCoolFragment.newInstance(cutDownTemp))
                .commitAllowingStateLoss();
        CleanConfig.recordCpuCleanPageEnter();
        if(CleanConfig.isNotifySupportNoClear()) {
            CoreService.requestIconStyleUpdate(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectableItem event) {
        if(event != null && "coolClean".equals(event.name)) {
            coolCleanFinished = event.selected;
        }
    }

    @Override
    protected int getDefaultStatusBarColorRes() {
        return R.color.main_blue;
    }
}
