package com.zalbevan.shell.activity.holder;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zalbevan.shell.activity.holder.base.CloudInterceptStartBaseActivity;
import com.app.core.Logger;

/**
 * Gathers the plugin extras into one Bundle under extra_plugin_bundle. This has to happen before
 * the base onCreate, which runs after it.
 */
public class CloudLockScreenHomeActivity extends CloudInterceptStartBaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            Intent intent = getIntent();
            if (null != intent) {
                Bundle bundle = new Bundle();
                if (intent.hasExtra("extra_plugin_tag")) {
                    bundle.putString("extra_plugin_tag", intent.getStringExtra("extra_plugin_tag"));
                }
                if (intent.hasExtra("extra_plugin_component_class")) {
                    bundle.putString("extra_plugin_component_class", intent.getStringExtra("extra_plugin_component_class"));
                }
                if (intent.hasExtra("extra_plugin_orientation")) {
                    // The default 3 applies only when the extra exists but is not an int. A
                    // missing extra is skipped.
                    int orientation = intent.getIntExtra("extra_plugin_orientation", 3);
                    bundle.putInt("extra_plugin_orientation", orientation);
                }
                intent.putExtra("extra_plugin_bundle", bundle);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Logger.debug("reset intent data error");
        }
        super.onCreate(savedInstanceState);
    }
}
