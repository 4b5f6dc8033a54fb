/*
 * Shows one settings fragment, chosen by the launching intent's action. The specific-authorities,
 * notification-clean and auto-scan actions each get their own fragment. Anything else, including a
 * missing intent, falls back to SettingsFragment. Those three fragments are also kept as
 * finishCallback, and both the back button and a title click notify it before the activity closes.
 * The action read in onCreate is kept in currentAction, which later decides interceptLauncherAd.
 * On the default page only, a fast burst of title-bar taps opens EnvSwitcher's environment
 * settings.
 */
package com.zenretec.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.galdetix.env.EnvSwitcher;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.navigation.InterceptLauncher;
import com.zenretec.ui.settings.view.AuthoritySettingsFragment;
import com.zenretec.ui.settings.view.AutoScanSettingsFragment;
import com.zenretec.ui.settings.view.NotificationCleanSettingsFragment;
import com.zenretec.ui.settings.view.SettingsFragment;
import com.zenretec.ui.widget.TitleBar;

/**
 * 设置页面
 */
public class SettingActivity extends ImmersiveActivity implements InterceptLauncher {
    /**
     * 打开特定权限设置
     */
    public static final String ACTION_AUTHORITIES_SETTINGS = "action_specific_authorities_settings";

    /**
     * 通知栏清理设置
     */
    private static final String ACTION_NOTIFICATION_CLEAN_SETTINGS = "action_notification_clean_settings";

    /**
     * 打开自动扫描设置
     */
    public static final String ACTION_OPEN_SCAN_SETTINGS = "action_open_scan_settings";

    /**
     * Set once from the intent in onCreate; stays null if there was no intent, so
     * interceptLauncherAd then returns false.
     */
    private String currentAction;
    /**
     * Rolling window of the last ten title-bar tap times in uptime milliseconds, newest at the
     * last index; every slot starts at 0.
     */
    private long[] tapTimes = new long[10];
    /**
     * Set only for the three action-specific fragments; null on the default page, so back and
     * title clicks then notify nobody.
     */
    private Callback finishCallback;

    /**
     * 打开特定权限设置页面
     */
    public static void launchAuthoritiesSettings(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, SettingActivity.class);
            intent.setAction(ACTION_AUTHORITIES_SETTINGS);
            // NEW_TASK lets a non-activity Context start this screen; CLEAR_TOP reuses an instance
            // already in the task and drops activities stacked above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    public static void launchNotificationCleanSettings(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, SettingActivity.class);
            intent.setAction(ACTION_NOTIFICATION_CLEAN_SETTINGS);
            // Only NEW_TASK here, so repeated launches can stack new instances. The action
            // constant is private, so this method is the only way outside this class to reach the
            // notification-clean page.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public boolean interceptLauncherAd() {
        // Answers true only while showing the specific-authorities page; every other action, or
        // none, gives false.
        return ACTION_AUTHORITIES_SETTINGS.equals(currentAction);
    }

    @Override
    public void onBackPressed() {
        // The fragment is notified before super.onBackPressed so it can react while the activity
        // is still running.
        if (finishCallback != null) {
            finishCallback.onFinish();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.settings_layout);

            // 加载默认的页面
            BaseFragment fragment = SettingsFragment.newInstance();
            // fragment already holds the default SettingsFragment, so an intent with no matching
            // action keeps it and also gets the hidden tap listener.
            Intent intent = super.getIntent();
            if (null != intent) {
                currentAction = intent.getAction();
                TitleBar titleBar = (TitleBar) this.findViewById(R.id.title_bar);
                // 判断 action
                if (ACTION_NOTIFICATION_CLEAN_SETTINGS.equals(currentAction)) {
                    fragment = NotificationCleanSettingsFragment.newInstance();
                    // The cast assumes NotificationCleanSettingsFragment implements Callback; the
                    // same holds for the two branches below.
                    finishCallback = (NotificationCleanSettingsFragment) fragment;
                } else if (ACTION_AUTHORITIES_SETTINGS.equals(currentAction)) {
                    titleBar.setTitle(R.string.specific_authorities_title);
                    fragment = AuthoritySettingsFragment.newInstance();
                    // The caller's extras become the fragment's arguments unchanged, so any data
                    // the authorities page needs must be put on the launching intent.
                    fragment.setArguments(intent.getExtras());
                    finishCallback = (AuthoritySettingsFragment) fragment;
                } else if (ACTION_OPEN_SCAN_SETTINGS.equals(currentAction)) {
                    titleBar.setTitle(getString(R.string.auto_scan));
                    fragment = AutoScanSettingsFragment.newInstance();
                    finishCallback = (AutoScanSettingsFragment) fragment;
                } else {
                    // 2 秒内连续点击标题栏 10 次打开环境切换设置
                    titleBar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Shifts every stored time one slot toward index 0, dropping the
                            // oldest, so the newest tap can be written at the end.
                            System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
                            tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
                            // Index 0 now holds the tap nine taps before this one, so the test
                            // passes only when ten taps, this one included, fall within 2000 ms.
                            // For example, taps at 1000, 1150, … 2350 ms leave 1000 at index 0,
                            // and 1000 ≥ 2350 − 2000. The window is not cleared after a match, so
                            // an eleventh quick tap opens the switcher again.
                            if (tapTimes[0] >= SystemClock.uptimeMillis() - 2000) {
                                EnvSwitcher.register("章鱼清理大师", "zhushou");
                                EnvSwitcher.openEnvSettings();
                            }
                        }
                    });
                }
                // 判断是否需要增加 finish 的 callback
                if (finishCallback != null) {
                    // A title click calls finish directly rather than going through onBackPressed,
                    // so it must notify the callback itself.
                    titleBar.setOnTitleClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (finishCallback != null) {
                                finishCallback.onFinish();
                            }

                            SettingActivity.super.finish();
                        }
                    });
                }
            }
            // 加载 fragment
            // On recreation the fragment manager restores the fragment it already holds. Adding
            // another one here would stack a duplicate in the container.
            if (savedInstanceState == null) {
                super.getSupportFragmentManager().beginTransaction().add(R.id.settings_container, fragment).commit();
            } else if (finishCallback != null) {
                // On recreation the freshly built fragment above is never attached. The callback
                // is rebound to the fragment the manager restored, which must implement Callback.
                finishCallback = (Callback) super.getSupportFragmentManager().findFragmentById(R.id.settings_container);
            }
    }

    /**
     * 定义一个 Callback 接口。当前用在当该页面关闭的时候进行回调。
     */
    public interface Callback {

        /**
         * 当该页面关闭的时候进行回调。
         */
        void onFinish();
    }
}
