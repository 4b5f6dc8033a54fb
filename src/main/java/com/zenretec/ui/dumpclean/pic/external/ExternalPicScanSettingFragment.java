package com.zenretec.ui.dumpclean.pic.external;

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

/**
 * Setting page of the picture-clean offer made when new pictures are taken.
 */
public class ExternalPicScanSettingFragment extends BaseFragment implements View.OnClickListener {

    private ImageView checkView;

    public static ExternalPicScanSettingFragment newInstance() {
        return new ExternalPicScanSettingFragment();
    }

    /**
     * Both the check icon and the whole content row toggle the stored switch.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_check || id == R.id.layout_content) {
            boolean currentSelected = CleanConfig.isLocalSwitchExternalPicScan();
            checkView.setSelected(!currentSelected);
            CleanConfig.setLocalSwitchExternalPicScan(!currentSelected);
            if (currentSelected) {
                StatisticSpec.sendNewEvent("close", "externalPicScan", "out");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_external_pic_scan_setting, container, false);
        checkView = rootView.findViewById(R.id.iv_check);
        checkView.setOnClickListener(this);
        rootView.findViewById(R.id.layout_content).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != checkView) {
            checkView.setSelected(CleanConfig.isLocalSwitchExternalPicScan());
        }
    }
}
