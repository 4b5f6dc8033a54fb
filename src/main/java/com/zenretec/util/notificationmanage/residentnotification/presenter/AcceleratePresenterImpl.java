/*
 * Runs the accelerate screen's animation sequence. If the last acceleration was more than 30
 * seconds ago, it shows the animation, samples memory usage and asks TaskInfoProvider to kill
 * processes and report back to the handler. The report is handled on the handler, which stores the
 * new acceleration time, shows the resulting memory level and posts the result 3 seconds later.
 * Within the 30-second cooldown it only replays the animation and the result on fixed delays. The
 * handler reaches the presenter through a weak reference and drops every message once the
 * presenter or its view is gone.
 */
package com.zenretec.util.notificationmanage.residentnotification.presenter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;

import com.zenretec.R;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.notifyclean.NotifyCleanManager;
import com.zenretec.ui.shortcut.LevelSelector;
import com.zenretec.ui.shortcut.TaskInfoProvider;
import com.zenretec.util.notificationmanage.residentnotification.model.AccelerateModel;
import com.zenretec.util.notificationmanage.residentnotification.model.ModelFactory2;
import com.zenretec.util.notificationmanage.residentnotification.view.AccelerateView;

import java.lang.ref.WeakReference;

public class AcceleratePresenterImpl implements AcceleratePresenter {
    /**
     * Value 1 switches the result text to notification-clean wording with the cleaned count; any
     * other value uses the process-size wording.
     */
    private int cleanType;

    private static class AccelerateHandler extends Handler {
        private static final int MSG_SHOW_ANIM = 0x14D;
        private static final int MSG_SHOW_RESULT = 0xA6;
        /**
         * Weak, so pending delayed messages do not keep the presenter alive; once the presenter is
         * collected, handleMessage falls back to default handling.
         */
        private WeakReference<AcceleratePresenterImpl> presenterRef;
        /**
         * Memory usage percent sampled before the kill. Zero or below means nothing was sampled,
         * and the post-kill reading is shown unchanged.
         */
        private int memoryLevel;
        /**
         * Filled by the report message and read later by buildResultText. In the cooldown path no
         * report arrives, so the field keeps its earlier value; for a new presenter that is null,
         * which gives the end text.
         */
        private String processSize;

        private AccelerateHandler(AcceleratePresenterImpl presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @SuppressLint("NULL_DEREFERENCE")
        private CharSequence buildMoreTipsText() {
            return ActivityTracker.getContext().getString(R.string.more_tips);
        }

        @SuppressLint("NULL_DEREFERENCE")
        private CharSequence buildResultText(AcceleratePresenterImpl presenterImpl) {
            // A null presenter counts as type 0.
            if ((presenterImpl != null?presenterImpl.cleanType:0) == 1) {
                int count = NotifyCleanManager.getInstance().getCount();
                if (count > 0) {
                    return Html.fromHtml(ActivityTracker.getContext()
                            .getString(R.string.accelerate_notify_tips, Integer.valueOf(count)));
                }
                return Html.fromHtml(ActivityTracker.getContext()
                        .getString(R.string.accelerate_notify_end));
            }

            // Sizes starting with "0.00" or ".00" count as nothing freed. For example, "0.004"
            // gives the end text, while "12.5" is inserted into the tips string.
            if (!TextUtils.isEmpty(processSize) && !processSize.startsWith("0.00")
                    && !processSize.startsWith(".00")) {
                return Html.fromHtml(ActivityTracker.getContext()
                        .getString(R.string.accelerate_tips, processSize));
            }
            return ActivityTracker.getContext().getString(R.string.accelerate_end);
        }

        public void setMemoryLevel(int memoryLevel) {
            this.memoryLevel = memoryLevel;
        }

        @Override
        public void handleMessage(Message msg) {
            AcceleratePresenterImpl presenterImpl = presenterRef.get();
            AccelerateView view;
            // A collected presenter or a released view makes the message do nothing beyond default
            // handling.
            if (presenterImpl != null && presenterImpl.view != null) {
                view = presenterImpl.view;
            } else {
                super.handleMessage(msg);
                return;
            }

            switch (msg.what) {
                case MSG_SHOW_ANIM:
                    view.showAccelerateAnim();
                    break;
                case 3:
                    // The report message carries the freed size under "process_size". Storing the
                    // time here starts the 30-second cooldown that startAccelerateAnim checks.
                    presenterImpl.model.setPreviousAccTime(System.currentTimeMillis());
                    processSize = msg.getData().getString("process_size");
                    int finalLevel = new TaskInfoProvider(ActivityTracker.getContext()).getMemoryUsagePercent();
                    // When a pre-kill level was sampled, LevelSelector chooses the shown value
                    // from it and the post-kill reading.
                    if (memoryLevel > 0) {
                        finalLevel = LevelSelector.pickLevel(memoryLevel, finalLevel);
                    }
                    view.updateMemoryPercent(finalLevel);
                    // 延时发送结果界面
                    sendMessageDelayed(obtainMessage(MSG_SHOW_RESULT), 3000L);
                    break;
                case MSG_SHOW_RESULT:
                    view.showAccelerateResultAnim(buildResultText(presenterImpl), buildMoreTipsText());
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    AccelerateModel model;
    AccelerateView view;
    private AccelerateHandler handler;

    AcceleratePresenterImpl(AccelerateView view, int cleanType) {
        this.view = view;
        this.model = ModelFactory2.createAccelerateModel();
        this.handler = new AccelerateHandler(this);
        this.cleanType = cleanType;
    }

    @Override
    public void startAccelerateAnim() {
        if (view == null){
            return;
        }
        // A stored time of 0 (never accelerated) gives a huge offset, so the first run takes the
        // full kill path.
        long offset = System.currentTimeMillis() - model.getPreviousAccTime();
        long maxOffset = 30 * 1000L;
        long delay = 500L;
        long result = 3500L;

        // Example: a run 10 s ago gives an offset of 10000, which is under 30000. Only the canned
        // sequence then plays: the animation at 500 ms and the result at 3500 ms, with no kill and
        // no new timestamp.
        if (offset > maxOffset) {
            handler.sendEmptyMessage(AccelerateHandler.MSG_SHOW_ANIM);
            TaskInfoProvider infoProvider = new TaskInfoProvider(ActivityTracker.getContext());
            // Sampled before killAllAndReport, so the report handler can combine the pre-kill and
            // post-kill usage.
            handler.setMemoryLevel(infoProvider.getMemoryUsagePercent());
            infoProvider.killAllAndReport(handler);

        } else {
            handler.sendEmptyMessageDelayed(AccelerateHandler.MSG_SHOW_ANIM, delay);
            handler.sendEmptyMessageDelayed(AccelerateHandler.MSG_SHOW_RESULT, result);
        }
    }
}
