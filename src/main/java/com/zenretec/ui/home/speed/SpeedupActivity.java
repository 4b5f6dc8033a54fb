package com.zenretec.ui.home.speed;

import android.os.Bundle;

import com.zenretec.R;
import com.zenretec.os.CoreService;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.util.CleanConfig;

/**
 * Hosts SpeedupFragment, the phone speed-up screen, and records when the screen was entered.
 */
public class SpeedupActivity extends ImmersiveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetStatusBar();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, SpeedupFragment.newInstance())
                    .commitAllowingStateLoss();
        }
        CleanConfig.recordSpeedOnPageEnter();
        if (CleanConfig.isNotifySupportNoClear()) {
            CoreService.requestIconStyleUpdate(this);
        }
    }

    @Override
    protected int getDefaultStatusBarColorRes() {
        return R.color.main_blue;
    }
}
