/*
 * Shows a single toggle for the charging-protection switch. Tapping the check icon or the content
 * row flips the icon's selected state and saves it through CleanConfig, and turning the switch off
 * also sends a statistic event. The initial state is read back from CleanConfig in onCreate.
 */
package com.zenretec.ui.power.charging;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.util.CleanConfig;

public class ChargingSettingActivity extends ImmersiveActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_check || id == R.id.layout_content) {
            // checked holds the state from before the tap, so the "close" event is sent only when
            // the switch goes from on to off.
            boolean checked = checkIcon.isSelected();
            checkIcon.setSelected(!checked);
            CleanConfig.setChargingProtectionLocalSwitch(!checked);
            if (checked) {
                StatisticSpec.sendNewEvent("close", "charging", "out");
            }
        }
    }

    private ImageView checkIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_setting);
        findViewAndClick(R.id.layout_content, this);
        // The view returned by findViewAndClick is cast to ImageView, and its selected state
        // reflects the saved switch.
        checkIcon = (ImageView) findViewAndClick(R.id.iv_check, this);
        checkIcon.setSelected(CleanConfig.isChargingProtectionLocalSwitch());
    }

    @Override
    protected int getDefaultStatusBarColorRes() {
        return R.color.white;
    }

}
