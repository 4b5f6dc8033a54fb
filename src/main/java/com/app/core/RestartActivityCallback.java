/*
 * Timer callback that reopens its activity. Each scheduling check passes only while the app may
 * draw overlays. When the work finishes without cancellation, it posts a restart to the main
 * thread that launches the activity's own class again with the new-task and clear-top flags.
 */
package com.app.core;

import android.app.Activity;
import android.content.Intent;

import com.zenretec.util.monitor.TimerWorkMonitor;

/**
 * <pre>
 *     desc   : 重启 Activity 的回调
 * </pre>
 */
public class RestartActivityCallback implements TimerWorkMonitor.ITimerCallback {

    private Activity activity;

    public RestartActivityCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onWorkStart(Thread workThread) {

    }

    @Override
    public boolean onWorkSchedule(Thread workThread) {
        // 是否拥有显示悬浮框权限
        return com.zenretec.util.PermissionHelper.canDrawOverlays(activity);
    }

    @Override
    public void onWorkFinish(boolean isCancel, Thread workThread) {
        // Skips the restart after a cancellation, or once finalize has cleared the activity.
        if (!isCancel && activity != null) {
            ThreadUtils.executeOnMain(this::restartActivity);
        }
    }

    private void restartActivity() {
        // 重新打开之前页面
        Intent intent = new Intent();
        intent.setClass(activity, activity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        activity = null;
    }
}
