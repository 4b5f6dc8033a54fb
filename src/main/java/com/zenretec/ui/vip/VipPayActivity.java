/*
 * Full-screen host for the VIP purchase page. start and startWithRefresh launch it with a
 * "refreshVipInfo" extra. onCreate reads that extra, styles the status bar, and puts a
 * VipPayFragment built from it into fragment_container.
 */
package com.zenretec.ui.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.zenretec.R;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.home.StatusBarUtils2;

public class VipPayActivity extends BaseActivity {

    private void setupWindowFlags() {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and setStatusBarColor need API 23 or higher here. That
        // gives a transparent bar with dark icons, while older versions only get a translucent
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow()
                    .addFlags(
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        StatusBarUtils2.setStatusBarColorCompat(this);
    }

    public static void start(Context context) {
        startWithRefresh(context, false);
    }

    public static void startWithRefresh(Context context, boolean refreshVipInfo) {
        // A null context makes this a no-op.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, VipPayActivity.class);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("refreshVipInfo", refreshVipInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_pay);
        setupWindowFlags();
        StatusBarUtils2.setTransparentStatusBar(this, true);
        Intent intent = getIntent();
        boolean isRefreshVipInfo = false;
        if (intent != null) {
            isRefreshVipInfo = intent.getBooleanExtra("refreshVipInfo", false);
        }
        // There is no savedInstanceState check, so each onCreate, including after recreation,
        // replaces the container's fragment with a new one. commitAllowingStateLoss avoids an
        // exception if state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, VipPayFragment.newInstance(isRefreshVipInfo)).commitAllowingStateLoss();
    }
}
