package com.jaltetor.upgradecore.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.NetStateUtils;
import com.jaltetor.commonlib.utils.StatusBarUtils;
import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.engine.DownloadEngine;
import com.jaltetor.upgradecore.manager.UpgradeManager;

/**
 * Shown when a download needs a retry. It reads the serialized update response and the source code
 * from its intent, and its retry button restarts the download with those same values. The retry
 * button gets a red background when the config theme is 1. Retry acts only when the network is
 * connected; any other clicked view just closes the page.
 */
public class ErrorPageActivity extends Activity implements View.OnClickListener {
    private UnityUpdateResponse updateResponse;
    private TextView retryButton;
    private ImageView backButton;
    private int fromSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update2345_error_page);
        Intent intent = getIntent();
        if (intent != null) {
            updateResponse = (UnityUpdateResponse) intent.getSerializableExtra("unityUpdateResponse");
            // A missing "from" extra defaults to 3, which is passed unchanged to
            // DownloadEngine.startDownload on retry.
            fromSource = intent.getIntExtra("from", 3);
        }
        StatusBarUtils.initStatusBar(this, getResources().getColor(R.color.update2345_B010), true);
        StatusBarUtils.setStatusBarDarkMode(this, true);
        StatusBarUtils.setStatusTranslucent(findViewById(R.id.error_page));
        retryButton = (TextView) findViewById(R.id.tv_retry);
        backButton = (ImageView) findViewById(R.id.iv_back);
        if (UpgradeManager.getUpgradeConfig() != null && UpgradeManager.getUpgradeConfig().getTheme() == 1) {
            retryButton.setBackgroundResource(R.drawable.update_retry_button_red_theme);
        }
        retryButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_retry) {
            // With no connection the click does nothing and the page stays open.
            if (NetStateUtils.isNetworkConnected(CommonUtil.getContext())) {
                closePage();
                // The download is started with the context from CommonUtil rather than this
                // activity, which has just been asked to finish.
                new DownloadEngine().startDownload(CommonUtil.getContext(), updateResponse, fromSource);
            }
        } else {
            closePage();
        }
    }

    private void closePage() {
        this.finish();
    }
}
