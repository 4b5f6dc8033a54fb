/*
 * Shows export progress as a bar, a percentage and a "done/max" count. Max and progress set before
 * the layout exists, or while the dialog is hidden, are kept in fields and applied in onCreate.
 * Text refreshes go through a Handler, which coalesces them.
 */
package com.zenretec.ui.dumpclean.tencent.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.ui.widget.MarketDialog;

public class ExportDialog extends MarketDialog {

    public static final int MODE_DEFAULT = 0;
    /**
     * 显示进度
     */
    public static final int MODE_PROGRESS = 1;
    private int mode = MODE_PROGRESS;
    /**
     * Kept even after the bar exists, because the text handler formats against this field.
     */
    private int max = 100;
    private int pendingProgress;

    /**
     * True only between onStart and onStop; since onCreate precedes onStart, the bar exists
     * whenever this is true.
     */
    private boolean visible;

    public ExportDialog(Activity activity) {
        super(activity);
    }

    TextView progressText;

    TextView percentText;

    ProgressBar progressBar;

    private Handler progressHandler;
    private int counter;

    private void postProgressUpdate() {
        // If a refresh is already queued, no second one is posted, so a burst of progress changes
        // redraws the text once.
        if (mode != MODE_PROGRESS || progressHandler == null || progressHandler.hasMessages(0)) {
            return;
        }
        progressHandler.sendEmptyMessage(0);
    }

    public int getMax() {
        return progressBar != null ? progressBar.getMax() : max;
    }

    public int getProgress() {
        return progressBar != null ? progressBar.getProgress() : pendingProgress;
    }

    public void setProgress(int progress) {
        if (visible) {
            progressBar.setProgress(progress);
            postProgressUpdate();
        } else {
            // Stored for onCreate to apply; only values above 0 are applied there.
            pendingProgress = progress;
        }
    }

    public void setMax(int max) {
        if (progressBar != null) {
            this.max = max;
            progressBar.setMax(max);
            postProgressUpdate();
        } else {
            this.max = max;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setCustomLayout(R.layout.export_progress);
        super.onCreate(savedInstanceState);

        percentText = (TextView) findViewById(R.id.tv_percentage);
        progressText = (TextView) findViewById(R.id.tv_progress);
        progressBar = (ProgressBar) findViewById(R.id.pb);

        if (mode == MODE_PROGRESS) {
            // Reads progress back from the bar; with progress 30 and max 120 the count text reads
            // "30/120".
            progressHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    final int progress = progressBar.getProgress();
                    percentText.setText(FileSizeUtil.formatPercent(progress, max));
                    progressText.setText(String.valueOf(progress) + "/" + max);
                }
            };
            // Pushes a max set before creation into the freshly found bar.
            if (max > 0) {
                setMax(max);
            }
            if (pendingProgress > 0) {
                progressBar.setProgress(pendingProgress);
            }
            postProgressUpdate();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.visible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.visible = false;
    }
}
