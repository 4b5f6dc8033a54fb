/*
 * Hosts the upgrade dialogs in a single activity. The "type" intent extra selects one
 * ActivityCallback implementation, and this activity forwards show, click, cancel and unbind
 * events to it. The "disableBackKey" extra can block the back key. UpgradeManager.isAppInfront
 * calls isSilentInstall to treat the app as not in front while the update dialog is showing.
 */
package com.jaltetor.upgradecore.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.callback.ActivityCallback;
import com.jaltetor.upgradecore.dialog.DownloadingDialogImpl;
import com.jaltetor.upgradecore.dialog.LoadingDialogImpl;
import com.jaltetor.upgradecore.dialog.NotWifiDialogImpl;
import com.jaltetor.upgradecore.dialog.UpdateDialogImpl;

public class DialogAppInstallForUpdateActivity extends Activity implements View.OnClickListener {

    private ActivityCallback activityCallback;
    public FrameLayout rootLayout;
    //禁用返回键
    private boolean disableBackKey;

    private void initDialogByIntent(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }

        // Type 1 shows loading, 2 downloading, 3 update and 4 not-Wi-Fi; a missing extra (0) or
        // any other value finishes the activity.
        int type = intent.getIntExtra("type", 0);
        switch (type) {
            case 1:
                activityCallback = new LoadingDialogImpl();
                break;
            case 2:
                activityCallback = new DownloadingDialogImpl();
                break;
            case 3:
                activityCallback = new UpdateDialogImpl();
                break;
            case 4:
                activityCallback = new NotWifiDialogImpl();
                break;
            default:
                activityCallback = null;
                break;
        }
        if (activityCallback != null) {
            activityCallback.show(this);
        } else {
            finish();
        }
    }

    /**
     * True only while the update dialog (type 3) is hosted.
     */
    public boolean isSilentInstall() {
        if (activityCallback instanceof UpdateDialogImpl) {
            return true;
        } else return false;
    }

    @Override
    public void finish() {
        // From API 21, finishAndRemoveTask also removes the task; both branches then play the
        // dialog exit animation.
        if (Build.VERSION.SDK_INT >= 21) {
            finishAndRemoveTask();
        } else {
            super.finish();
        }
        overridePendingTransition(0, R.anim.dialog_out_dialog);
    }

    @Override
    public void onBackPressed() {
        // When the extra disables back, the press is ignored entirely; otherwise the dialog is
        // cancelled and the activity closed.
        if (disableBackKey) return;
        super.onBackPressed();
        if (activityCallback != null) {
            activityCallback.onCancel();
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if (activityCallback != null) {
            activityCallback.onClick(DialogAppInstallForUpdateActivity.this, v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null)
            disableBackKey = getIntent().getBooleanExtra("disableBackKey", false);
        // A touch outside the window does not close the dialog.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.update2345_dialog_root_layout);
        // Assigned before initDialogByIntent, so it is already set when show(this) runs.
        rootLayout = (FrameLayout) findViewById(R.id.update2345_dialog_root);
        initDialogByIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityCallback != null) {
            activityCallback.onUnbind(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
