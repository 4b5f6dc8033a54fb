/*
 * Toggles the local Wi-Fi scan switch kept in CleanConfig. The icon's selected state mirrors the
 * stored value on open. Clicking either the icon or the content row flips the icon, saves the new
 * value, and logs a statistics event when the switch turns off.
 */
package com.zenretec.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.util.CleanConfig;

public class WifiSettingActivity extends ImmersiveActivity implements View.OnClickListener{
    private ImageView checkImage;

    @Override
    protected int getDefaultStatusBarColorRes() {
        return R.color.white;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The icon and the whole content row act as the same toggle.
        if (id == R.id.iv_check || id == R.id.layout_content) {
            boolean isCheck = checkImage.isSelected();
            checkImage.setSelected(!isCheck);
            CleanConfig.setWifiScanLocalSwitch(!isCheck);
            // isCheck is the state before the click, so the "close" event is sent only when
            // switching from on to off.
            if (isCheck) {
                StatisticSpec.sendNewEvent("close", "wifi", "out");
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_wifi_setting);

        findViewAndClick(R.id.layout_content, this);
        checkImage = (ImageView) findViewAndClick(R.id.iv_check,this);
        // Sets the initial icon state from the stored switch so the screen matches the saved
        // value.
        checkImage.setSelected(CleanConfig.isWifiScanLocalSwitch());
    }


}
