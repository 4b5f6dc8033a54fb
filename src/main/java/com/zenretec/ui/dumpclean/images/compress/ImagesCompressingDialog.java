/*
 * A modal dialog that shows compression progress and then the result. A looping Lottie animation
 * plays while work runs, and the result appears only after both onCompressDone has been called and
 * the animation has repeated at least once; whichever happens second calls showResult. Callers set
 * the task count, fail count and failure flag before onCompressDone, because showResult reads
 * them. On success it shows the number of compressed images, taskCount minus failCount, and the
 * formatted saved size. The close and confirm buttons both dismiss, and dismiss stops both
 * animations and removes their listeners.
 */
package com.zenretec.ui.dumpclean.images.compress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.zenretec.R;
import com.zenretec.library.util.DeviceInfo;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.dumpclean.FileSizeUtil;

/**
 * 图片压缩对话框
 */
public class ImagesCompressingDialog extends Dialog {

    private TextView progressText;
    private TextView descText;
    private TextView actionText;
    private LottieAnimationView ingAnimView;
    private LottieAnimationView doneAnimView;
    private ImageView failImage;

    /**
     * These two flags together gate showResult, so the result never cuts short the first loop of
     * the progress animation.
     */
    private boolean animationRepeated;
    private boolean resultReady;
    private boolean compressFailed;

    /**
     * These counts fill the count_progress string. They default to one task with none done, which
     * fits a single-image compression.
     */
    private int taskCount = 1, doneCount = 0;
    /**
     * Saved byte count shown in the success text.
     */
    private long compressSize;
    /**
     * Subtracted from taskCount to get the number of images reported as compressed.
     */
    private int failCount;

    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * Runs from onCreate, so the views are null until the dialog is first shown. Setters called
     * earlier only store their values, and those values are read here.
     */
    private void initViews() {
        findViewById(R.id.img_close).setOnClickListener(this::onCloseClick);
        failImage = (ImageView) findViewById(R.id.img_fail);
        actionText = (TextView) findViewById(R.id.tv_action);
        descText = (TextView) findViewById(R.id.tv_desc);
        progressText = (TextView) findViewById(R.id.tv_progress);
        ingAnimView = (LottieAnimationView) findViewById(R.id.lottie_anim_view_ing);
        doneAnimView = (LottieAnimationView) findViewById(R.id.lottie_anim_view_done);

        // The first loop of the progress animation marks it as repeated. If the result already
        // arrived, it is shown now; otherwise onCompressDone shows it later.
        ingAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                animationRepeated = true;
                if (resultReady) {
                    showResult();
                }
            }
        });

        // The action button stays disabled until showResult enables it, so the user cannot leave
        // while work is running.
        actionText.setEnabled(false);
        actionText.setOnClickListener(this::onActionClick);
        Spanned compressing = Html.fromHtml(getContext().getString(
                R.string.count_progress, String.valueOf(doneCount), String.valueOf(taskCount)));
        progressText.setText(compressing);
    }

    private void onActionClick(View v) {
        dismiss();
    }

    public ImagesCompressingDialog(@NonNull Context context) {
        this(context, 0);
    }

    public ImagesCompressingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // A non-cancelable dialog ignores back presses and outside touches, leaving the close and
        // action buttons as the only ways out.
        setCancelable(false);
    }

    /**
     * The text is refreshed only once the views exist. Before that, the new count is picked up by
     * initViews.
     */
    public void increaseDoneCount() {
        doneCount++;
        if (progressText != null) {
            Spanned compressing = Html.fromHtml(getContext().getString(
                    R.string.count_progress, String.valueOf(doneCount), String.valueOf(taskCount)));
            progressText.setText(compressing);
        }
    }

    /**
     * Example: if the result arrives 300 ms in, before the first loop ends, only resultReady is
     * set and the repeat listener shows the result when the loop finishes.
     */
    public void onCompressDone(long result) {
        compressSize = result;
        resultReady = true;
        if (animationRepeated) {
            showResult();
        }
    }

    /**
     * Must be set before onCompressDone, because showResult may run inside that call.
     */
    public void setCompressFailed(boolean failed) {
        compressFailed = failed;
    }

    public void setTaskCount(int count) {
        this.taskCount = count;
        if (progressText != null) {
            Spanned compressing = Html.fromHtml(getContext().getString(
                    R.string.count_progress, String.valueOf(doneCount), String.valueOf(taskCount)));
            progressText.setText(compressing);
        }
    }

    public void setFailCount(int count) {
        failCount = count;
    }

    private void showResult() {
        // The failure view hides the progress text, shows the fail image and stops both
        // animations. The success view instead plays the done animation.
        if (compressFailed) {
            ToastUtil.show("瘦身失败");
            if (progressText != null) progressText.setVisibility(View.GONE);
            if (descText != null) descText.setText("瘦身失败");
            if (failImage != null) failImage.setVisibility(View.VISIBLE);
            if (ingAnimView != null) {
                ingAnimView.cancelAnimation();
                ingAnimView.setVisibility(View.INVISIBLE);
            }
            if (doneAnimView != null) {
                doneAnimView.setVisibility(View.INVISIBLE);
                doneAnimView.cancelAnimation();
            }
            if (actionText != null) {
                actionText.setEnabled(true);
                actionText.setBackgroundResource(R.drawable.shape_but_3);
                actionText.setText("确定");
                actionText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            }
        } else {
            ToastUtil.show("瘦身成功");
            if (actionText != null) {
                actionText.setEnabled(true);
                actionText.setBackgroundResource(R.drawable.shape_but_3);
                actionText.setText("确定");
                actionText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            }
            if (descText != null) descText.setText("瘦身成功");
            if (progressText != null) {
                String[] parts = FileSizeUtil.splitSizeParts(compressSize);
                String formattedSize = parts[0] + parts[1];
                // Example: taskCount 1 and failCount 0 give "1" plus the formatted saved size.
                // Math.max keeps the count at zero or above if failCount is larger than taskCount.
                String result = ActivityTracker.getContext().getString(
                        R.string.compress_result,
                        String.valueOf(Math.max(taskCount - failCount, 0)),
                        formattedSize
                );
                progressText.setText(Html.fromHtml(result));
            }
            if (ingAnimView != null) {
                ingAnimView.cancelAnimation();
                ingAnimView.setVisibility(View.INVISIBLE);
            }
            if (doneAnimView != null) {
                doneAnimView.setVisibility(View.VISIBLE);
                doneAnimView.playAnimation();
            }
        }
    }

    /**
     * Stopping animations and removing listeners after dismissal prevents a late repeat from
     * calling showResult on a dismissed dialog.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (ingAnimView != null) {
            ingAnimView.cancelAnimation();
            ingAnimView.removeAllAnimatorListeners();
        }
        if (doneAnimView != null) {
            doneAnimView.cancelAnimation();
            doneAnimView.removeAllAnimatorListeners();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_images_compress);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own shape show. The width is 86%
            // of the screen, so 1080 px gives (int) 928.8 = 928 px.
            window.setBackgroundDrawableResource(R.color.transparent);
            window.getAttributes().width = (int) (0.86f * DeviceInfo.getScreenWidth());
        }
        initViews();
    }
}
