/*
 * Settings screen with a single switch for the album recycle bin. The check image mirrors the
 * stored CleanConfig value on create, and a tap on either the image or its row flips both the
 * image and the stored value.
 */
package com.zenretec.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.util.CleanConfig;

/**
 * @Desc 相册回收站设置页面
 */
public class AlbumRecycleBinSettingActivity extends ImmersiveActivity implements View.OnClickListener {
    private ImageView checkView;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_check || id == R.id.layout_content) {
            // The image's selected state is the current value, so the stored switch is written as
            // its inverse.
            boolean isChecked = checkView.isSelected();
            checkView.setSelected(!isChecked);
            CleanConfig.setAlbumRecycleBinSwitch(!isChecked);

            // isChecked holds the state before the tap, so the close statistic event is sent only
            // when the switch goes from on to off; turning it on sends nothing.
            if (isChecked) {
                StatisticSpec.sendNewEvent(
                        new StatisticEvent.Builder()
                                .setActionId("close")
                                .setType("recyclepic")
                                .setPageName("out")
                                .build());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_recycle_bin_setting);
        findViewAndClick(R.id.layout_content, this);
        checkView = (ImageView) findViewAndClick(R.id.iv_check, this);
        checkView.setSelected(CleanConfig.isAlbumRecycleBinSwitch());
    }

    @Override
    protected int getDefaultStatusBarColorRes() {
        return R.color.white;
    }
}
