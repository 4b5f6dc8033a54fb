/*
 * Screens that subclass this can close themselves during creation instead of showing. Each class
 * closes if the same class was shown within the last 8 seconds. The four classes in the group also
 * close if any member was shown within the last 30 minutes. The timestamps are kept in
 * PreferenceUtil: one key per simple class name, plus one key shared by the group. Only when
 * neither check fires does onCreate record the times and set the layout from getLayoutId, then
 * call initData and then initView.
 */
package com.zenretec.ui.base.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenretec.ui.dumpclean.ClearInstalledActivity;
import com.zenretec.ui.dumpclean.ClearUnInstallDialog;
import com.zenretec.ui.weather.WeatherPushNoticeActivity;
import com.zenretec.ui.wifi.safe.WifiMonitorActivity;
import com.zenretec.util.PreferenceUtil;

import java.util.concurrent.TimeUnit;

public abstract class BackgroundActivity extends BaseActivity {

    /**
     * One key is shared by every group member, so showing any one of them blocks all the others
     * for 30 minutes.
     */
    private final String groupActivityKey = "key_mutex_30m_group_activity";
    /**
     * Entries are matched by fully qualified name against the running subclass; classes not listed
     * skip both group methods.
     */
    private final Class<? super Activity>[] mutexActivities = new Class[]{
            ClearUnInstallDialog.class,
            ClearInstalledActivity.class,
            WifiMonitorActivity.class,
            WeatherPushNoticeActivity.class
    };

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract int getLayoutId();

    /**
     * Returns false only when this class is in the group and the stored group time is under 30
     * minutes from now. For example, a stored time 20 minutes ago gives 20 < 30, so false.
     * Math.abs makes a stored time in the future count the same way.
     */
    private boolean isMutexAvailable() {
        for (Class<? super Activity> mutexActivity : mutexActivities) {
            if (mutexActivity != null && TextUtils.equals(mutexActivity.getName(), getClass().getName())) {
                long lastTime = PreferenceUtil.getLong(groupActivityKey, 0L);
                if (Math.abs(System.currentTimeMillis() - lastTime) < TimeUnit.MINUTES.toMillis(30)) {
                    return false; // 30分钟内已展示过互斥组页面
                }
                break;
            }
        }
        return true;
    }

    /**
     * Stores the current time under the group key, but only for group members; other classes leave
     * it untouched.
     */
    private void markMutexShown() {
        for (Class<? super Activity> mutexActivity : mutexActivities) {
            if (mutexActivity != null && TextUtils.equals(mutexActivity.getName(), getClass().getName())) {
                PreferenceUtil.putLong(groupActivityKey, System.currentTimeMillis());
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 限制同类页面频次：8 秒
        String showTimeKey = "backgroundUi_show_time_" + getClass().getSimpleName();
        long oldShowTime = PreferenceUtil.getLong(showTimeKey, 0L);
        // The check is inclusive: a launch exactly 8000 ms after the last recorded show still
        // closes. The default of 0 lets a first launch through.
        if (Math.abs(System.currentTimeMillis() - oldShowTime) <= TimeUnit.SECONDS.toMillis(8)) {
            finish();
            return;
        }

        // 互斥组拦截：同组页面是否 30 分钟内已展示过
        if (!isMutexAvailable()) {
            finish();
            return;
        }

        // Times are written only after both checks pass, so a launch that closed early does not
        // restart either window.
        PreferenceUtil.putLong(showTimeKey, System.currentTimeMillis());
        markMutexShown();
        // The layout is set before the subclass hooks run, so initData and initView can already
        // look up views.
        setContentView(getLayoutId());
        initData(savedInstanceState);
        initView();
    }
}
