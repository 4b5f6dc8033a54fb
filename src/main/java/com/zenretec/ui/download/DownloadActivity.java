package com.zenretec.ui.download;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.zenretec.ui.base.activity.ImmersiveActivity;

/**
 * 下载管理页面，承载 DownloadFragment
 */
public class DownloadActivity extends ImmersiveActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        getSupportFragmentManager().beginTransaction().replace(container.getId(),
                new DownloadFragment()).commitAllowingStateLoss();
    }
}
