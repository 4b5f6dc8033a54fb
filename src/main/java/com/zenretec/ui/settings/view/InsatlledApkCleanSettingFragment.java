/*
 * Shows one check toggle for the installed-apk clean switch kept in CleanConfig. Both the check
 * image and the content row send clicks to onClick. onClick flips the stored value, marks it as
 * modified and mirrors it on the image. onResume reads the stored value again so the image matches
 * changes made while the fragment was away.
 */
package com.zenretec.ui.settings.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.util.CleanConfig;

public class InsatlledApkCleanSettingFragment extends BaseFragment implements View.OnClickListener {

    public static InsatlledApkCleanSettingFragment newInstance() {
        return new InsatlledApkCleanSettingFragment();
    }

    private ImageView checkView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_check:
            case R.id.layout_content: {
                // The stored value, not the image, decides the flip, so a tap on either view gives
                // the same result.
                boolean currentStatus = CleanConfig.isLocalInstalledApkCleanSwitch();
                checkView.setSelected(!currentStatus);

                CleanConfig.setLocalInstalledApkCleanSwitch(!currentStatus);
                // Called on every toggle, in either direction.
                CleanConfig.setLocalInstalledApkCleanSwitchModify();

                // Only switching off, when the stored value was true, sends an event; switching on
                // reports nothing.
                if (currentStatus) {
                    StatisticSpec.sendNewEvent(
                            "close",
                            "apkClean",
                            "out"
                    );
                }

                break;
            }
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_install_apk_clean, container, false);
        checkView = (ImageView) view.findViewById(R.id.iv_check);
        checkView.setOnClickListener(this);
        view.findViewById(R.id.layout_content).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards the case where onCreateView has not yet set checkView.
        if (null != checkView) {
            checkView.setSelected(CleanConfig.isLocalInstalledApkCleanSwitch());
        }
    }
}
