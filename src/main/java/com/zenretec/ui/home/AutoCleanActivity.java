package com.zenretec.ui.home;

import android.content.Context;
import android.content.Intent;

import com.zenretec.util.BackgroundLauncher;

/**
 * The auto-clean page opened on unlock when AutoCleanHelper.AutoCleanAdGate allows it; it shows
 * the auto-clean banner.
 */
public class AutoCleanActivity extends AutoCleanBannerActivity {

    public static void launch(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AutoCleanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_FROM, "解锁");
        BackgroundLauncher.startActivity(context, intent);
    }
}
