package com.zenretec.ui.home.autostart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.util.AutoStartGuide;

/**
 * Asks the user to allow the app to start by itself. "去开启" opens the system's auto-start page;
 * with the confirm button shown, "已开启" records the permission as granted. Either way the
 * screen closes.
 */
public class AutoStartAuthorizeActivity extends Activity {

    private static final String EXTRA_SHOW_CONFIRM = "extra_show_confirm";
    private static final String EXTRA_FROM = "extra_from";

    public static void start(Context context, boolean showConfirm, int from) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AutoStartAuthorizeActivity.class);
        intent.putExtra(EXTRA_SHOW_CONFIRM, showConfirm);
        intent.putExtra(EXTRA_FROM, from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean showConfirm = getIntent().getBooleanExtra(EXTRA_SHOW_CONFIRM, true);
        final String from = String.valueOf(getIntent().getIntExtra(EXTRA_FROM, 0));
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("开启自启动")
                .setMessage("允许应用自启动，自动清理和实时防护才能正常运行")
                .setPositiveButton("去开启", (dialog, which) -> {
                    sendEvent("click", from);
                    AutoStartGuide.openAutoStartSettings(this);
                    finish();
                })
                .setOnCancelListener(dialog -> finish());
        if (showConfirm) {
            builder.setNegativeButton("已开启", (dialog, which) -> {
                AutoStartGuide.setAutoStartGranted(true);
                finish();
            });
        }
        builder.show();
        sendEvent("show", from);
    }

    private static void sendEvent(String actionId, String from) {
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId(actionId)
                .setType("autoStart")
                .setPosition(from)
                .build());
    }
}
