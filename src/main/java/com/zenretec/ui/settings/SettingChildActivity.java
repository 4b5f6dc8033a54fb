/*
 * Single entry point for settings sub-pages. Callers pass an integer action as an intent extra
 * through start or startForResult. onCreate maps that action to one of four fragments and adds it
 * to the container on first creation only. A missing or unknown action finishes the activity
 * without adding a fragment.
 */
package com.zenretec.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.dumpclean.pic.external.ExternalPicScanSettingFragment;
import com.zenretec.ui.settings.view.ApplicationDeceiveFragment;
import com.zenretec.ui.settings.view.InsatlledApkCleanSettingFragment;
import com.zenretec.ui.settings.view.UninstallCleanSettingFragment;

/**
 * 设置页面的子页面统一入口
 */

public class SettingChildActivity extends ImmersiveActivity {
    /**
     * Fallback value when the extra is absent; it matches no case in onCreate, so the activity
     * finishes.
     */
    private static final int ACTION_DEFAULT = 0;
    public static final int ACTION_APP_DECEIVE = 1;
    public static final int ACTION_INSTALLED_APK_CLEAN = 2;
    public static final int ACTION_UNINSTALL_CLEAN = 3;
    public static final int ACTION_EXTERNAL_PIC_SCAN = 4;

    private static final String EXTRA_ACTION_NAME = "key_action_name";


    public static void start(Context context, int action) {
        if (context == null) return;

        Intent intent = new Intent(context, SettingChildActivity.class);
        intent.putExtra(EXTRA_ACTION_NAME, action);
        context.startActivity(intent);
    }


    /**
     * Same extra as start, but the launch goes through startActivityForResult, so the caller's
     * requestCode comes back with any result.
     */
    public static void startForResult(Activity activity, int action, int requestCode) {
        if (activity == null) return;

        Intent intent = new Intent(activity,SettingChildActivity.class);
        intent.putExtra(EXTRA_ACTION_NAME,action);
        activity.startActivityForResult(intent,requestCode);
    }



    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_child_setting);
        Intent intent = this.getIntent();

        // With no intent, the inflated layout stays empty and no fragment is added.
        if (intent == null) return;

        BaseFragment fragment = null;
        // A missing extra reads as ACTION_DEFAULT (0), and an unlisted value such as 5 also hits
        // the default branch.
        int action = intent.getIntExtra(EXTRA_ACTION_NAME, ACTION_DEFAULT);
        switch (action) {
            case ACTION_APP_DECEIVE:
                fragment = ApplicationDeceiveFragment.newInstance();
                break;
            case ACTION_INSTALLED_APK_CLEAN:
                fragment = InsatlledApkCleanSettingFragment.newInstance();
                break;
            case ACTION_UNINSTALL_CLEAN:
                fragment = UninstallCleanSettingFragment.newInstance();
                break;
            case ACTION_EXTERNAL_PIC_SCAN:
                fragment = ExternalPicScanSettingFragment.newInstance();
                break;
            default:
                // finish() does not stop onCreate; fragment stays null, so the add below is
                // skipped.
                finish();
                break;
        }

        // Skipped on recreation because the fragment manager restores the fragment it already
        // held; adding again would put two in the container.
        if (fragment != null && savedInstanceState == null) {
            super.getSupportFragmentManager().beginTransaction().add(R.id.content_container, fragment).commit();
        }

    }
}
