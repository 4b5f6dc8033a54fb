package com.zalbevan.shell.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.zalbevan.shell.BizPluginBridge;

/**
 * 深度链接中转界面：把链接交给插件处理后关闭自己
 */
public class CloudDeepLinkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent() != null ? getIntent().getData() : null;
        if (data != null) {
            BizPluginBridge.getInstance().dispatchDeepLink(this, data);
        }
        finish();
    }
}
