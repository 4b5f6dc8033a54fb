/*
 * Settings screen for the recommended ads switch, stored through SettingUtils under
 * RECOMMEND_ADS_SWITCH. onCreate shows the stored value on the check image, and a tap on the row
 * saves the inverse of the image's current state and then updates the image to match.
 */
package com.zenretec.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenretec.R;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.base.activity.ImmersiveActivity;

public class RecommendSettingActivity extends ImmersiveActivity implements View.OnClickListener {

    private ImageView adsCheckView;

    private void refreshSwitchState() {
        // Reads with false as the default, so the switch shows off until it has been set once.
        boolean on = SettingUtils.getSetting(
                ActivityTracker.getContext(), SettingUtils.SETTING.RECOMMEND_ADS_SWITCH, false);
        adsCheckView.setSelected(on);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_settings);

        adsCheckView = (ImageView) findViewById(R.id.iv_recommend_ads);
        refreshSwitchState();
        findViewById(R.id.ll_recommend_ads_content).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_recommend_ads_content) {
            // The new value is saved before the image changes, so the image ends up showing what
            // was stored.
            boolean on = !adsCheckView.isSelected();
            SettingUtils.setSetting(
                    ActivityTracker.getContext(), SettingUtils.SETTING.RECOMMEND_ADS_SWITCH, on);
            adsCheckView.setSelected(on);
        }
    }
}
