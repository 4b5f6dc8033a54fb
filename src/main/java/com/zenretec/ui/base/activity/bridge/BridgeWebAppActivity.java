package com.zenretec.ui.base.activity.bridge;

import android.content.Intent;
import android.os.Bundle;

import com.zenretec.ui.base.activity.ImmersiveActivity;

/**
 * 带桥接功能的网页容器页面; "key_webview_type" picks the fragment, the intent's extras are its
 * arguments.
 */
public class BridgeWebAppActivity extends ImmersiveActivity {

    public static final String KEY_WEBVIEW_TYPE = "key_webview_type";
    public static final int TYPE_AD = 1;

    private BaseBridgeWebFragment webFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            webFragment = (BaseBridgeWebFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
            return;
        }
        Intent intent = getIntent();
        int type = intent == null ? 0 : intent.getIntExtra(KEY_WEBVIEW_TYPE, 0);
        if (type == TYPE_AD) {
            webFragment = new BridgeWebAdFragment();
        } else {
            finish();
            return;
        }
        webFragment.setArguments(intent.getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, webFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if (webFragment != null) {
            webFragment.handleBack();
        } else {
            super.onBackPressed();
        }
    }
}
