package com.zalbevan.shell.activity.holder.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.zalbevan.shell.sdk.CloudSdk;
import com.zalbevan.shell.sdk.CloudSdkManager;
import com.app.core.Logger;

/**
 * Holder page for a plugin component, named by the extra_plugin_bundle of its intent. Without a
 * ready plugin or without that bundle there is nothing to show, so the page closes at once.
 * Activities started from here pass through the plugin's start interception first.
 */
public class CloudInterceptStartBaseActivity extends FragmentActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle pluginBundle = intent != null ? intent.getBundleExtra("extra_plugin_bundle") : null;
        if (!CloudSdk.isPluginReady() || pluginBundle == null) {
            Logger.debug("plugin not ready or no plugin component, finish " + getClass().getName());
            finish();
        }
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        CloudSdkManager.interceptStartActivity(intent);
        super.startActivity(intent, options);
    }
}
