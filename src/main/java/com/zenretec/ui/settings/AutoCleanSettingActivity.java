/*
 * Settings screen for the local auto-clean switch. onCreate loads the stored value into the check
 * image, and a tap on the image or its row toggles the image and saves the new value through
 * CleanConfig.
 */
package com.zenretec.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenretec.R;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.util.CleanConfig;

public class AutoCleanSettingActivity extends ImmersiveActivity implements View.OnClickListener {
    private ImageView checkView;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_check || id == R.id.layout_content) {
            // Captured before any change, so the saved value below is the inverse of the state
            // shown before the tap.
            boolean isChecked = checkView.isSelected();
            checkView.setSelected(false);
            checkView.setSelected(!isChecked);
            CleanConfig.setAutoCleanLocalSwitch(!isChecked, "");
            // Reads the new state, so the toast and the open statistic event appear only when the
            // switch is turned on.
            if (checkView.isSelected()) {
                ToastUtil.show(getResources().getString(R.string.auto_clean_is_open));
                StatisticSpec.sendNewEvent("open", "autoClean", "main", "list");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_clean_setting);
        findViewAndClick(R.id.layout_content, this);
        checkView = (ImageView) findViewAndClick(R.id.iv_check, this);
        checkView.setSelected(CleanConfig.isAutoCleanLocalSwitch());
    }

    @Override
    protected int getDefaultStatusBarColorRes() {
        return R.color.white;
    }
}
