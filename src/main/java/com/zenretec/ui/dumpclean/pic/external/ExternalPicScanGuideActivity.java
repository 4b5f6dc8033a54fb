package com.zenretec.ui.dumpclean.pic.external;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.core.PicCleanManager;
import com.zenretec.R;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.dumpclean.pic.PicCleanActivity;

/**
 * Offers a picture clean after new pictures were taken, with the count the last picture scan
 * found. Going on opens the picture clean screen; either way the offer closes.
 */
public class ExternalPicScanGuideActivity extends BaseActivity {

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ExternalPicScanGuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int count = PicCleanManager.getInstance().getTotalCount();
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.external_pic_scan_monitoring)
                .setMessage(getString(R.string.pic_scan_total_num, String.valueOf(count)))
                .setPositiveButton(R.string.goto_clean, (d, which) ->
                        startActivity(new Intent(this, PicCleanActivity.class)))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnDismissListener(d -> finish());
        dialog.show();
    }
}
