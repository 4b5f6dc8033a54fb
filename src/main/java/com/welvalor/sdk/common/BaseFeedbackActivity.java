/*
 * Base activity for feedback screens. It applies the theme from FeedbackPrefs before the super
 * onCreate and registers a receiver that finishes the activity when a fixed broadcast action
 * arrives. onDestroy removes pending handler work and that receiver. Subclasses post toasts and
 * runnables through the shared SoftHandler and get its messages through onFeedbackMessage. The
 * window helpers change how the status bar looks: applyTransparentStatusBar makes the bar
 * transparent, using a StatusBarHelper overlay on KitKat, and setClipPaddingView moves a view's
 * content below the bar by the measured bar height.
 */
package com.welvalor.sdk.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.welvalor.sdk.FeedbackPrefs;
import com.welvalor.sdk.utils.ParseUtils;
import com.welvalor.sdk.utils.WindowAppearance;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;

public class BaseFeedbackActivity extends FragmentActivity {
    private final String TAG = this.getClass().getName();

    protected StatusBarHelper statusBarHelper;

    /**
     * Created in the constructor, so it exists before onCreate. onDestroy clears all its callbacks
     * and messages, so delayed toasts and runnables never run after the activity is destroyed.
     */
    protected SoftHandler handler = null;

    private BroadcastReceiver finishReceiver = null;
    public BaseFeedbackActivity() {
        super();

        handler = new SoftHandler(this);
        // Every instance registered for this action finishes itself, so a single broadcast closes
        // all feedback screens that are currently open.
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }

                String action = intent.getAction();
                if (TextUtils.equals(action, "action_finish_all_feedback_activity")) {
                    finish();
                }
            }
        };
    }

    /**
     * Called by SoftHandler.handleMessage for each message sent to handler while the activity is
     * still reachable. It is empty here, so subclasses override it to react.
     */
    protected void onFeedbackMessage(Message msg) {

    }

    // 获取状态栏高度
    private int resolveStatusBarHeight() {
        // First tries the top of the window's visible display frame. If that is 0, it reflects the
        // internal dimen class to get the status_bar_height resource id and reads that resource's
        // pixel size. It returns 0 when both lookups fail.
        int statusBarHeight = 0;

        // 方法1、系统计算的结果
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeightFirst = frame.top;
        if (statusBarHeightFirst != 0) {
            return statusBarHeightFirst;
        }

        // 方法2、通过反射获取
        try {
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimenInstance = dimenClass.newInstance();
            Field field = dimenClass.getField("status_bar_height");
            // The field holds an int resource id, which is turned into text and parsed back, with
            // 0 passed as the default.
            String resStr = field.get(dimenInstance).toString();
            int resourceId = ParseUtils.parseInt(resStr, 0);
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);

        } catch (Exception e) {
            // Any exception on the reflection path leaves the result at 0.
            e.printStackTrace();
        }

        return statusBarHeight;
    }

    private void registerFinishReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_finish_all_feedback_activity");
            // From API 33 a runtime receiver must declare whether it is exported.
            // RECEIVER_NOT_EXPORTED accepts broadcasts from this app only.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.registerReceiver(finishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.registerReceiver(finishReceiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterFinishReceiver() {
        try {
            // Unregistering a receiver that never registered throws, so a failed registration in
            // onCreate does not crash onDestroy.
            this.unregisterReceiver(finishReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the view's top padding with the status bar height; it does not add to the existing
     * padding. A fixed layout height also grows by the same amount, so the content area keeps its
     * size. Example: a 150px height with a 72px bar gives top padding 72 and height 222. The view
     * must already have layout params.
     */
    public void setClipPaddingView(View view) {
        if (view == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 19) {
            // 为状态栏留出顶部padding

            int statusBarHeight = resolveStatusBarHeight();
            // A height of 0 means neither lookup worked, so the view is left unchanged.
            if (statusBarHeight <= 0) {
                return;
            }

            view.setPadding(
                    view.getPaddingLeft(),
                    statusBarHeight,
                    view.getPaddingRight(),
                    view.getPaddingBottom());

            // 设置维度
            if (view.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT &&
                    view.getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT) {
                // WRAP_CONTENT and MATCH_PARENT are negative sentinel values, so only explicit
                // pixel heights are grown. The params object is changed in place, without calling
                // setLayoutParams.
                view.getLayoutParams().height += statusBarHeight;
            }
        }
    }

    /**
     * Null or empty messages are dropped. A positive delay goes through handler, so the toast
     * never shows if the activity is destroyed first. A delay of zero or less shows the toast at
     * once.
     */
    protected void showToastDelayed(String msg, long delay) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (delay > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseFeedbackActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }, delay);
        } else {
            Toast.makeText(BaseFeedbackActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showToast(String msg) {
        showToastDelayed(msg, 0L);
    }

    /**
     * darkMode is false when fullscreen and true otherwise, and it is passed to WindowAppearance
     * for both bars. On M and later, setSystemUiVisibility replaces every earlier flag, including
     * the ones applyTransparentStatusBar set.
     */
    public void setFullscreen(boolean fullscreen) {
        boolean darkMode = true;
        if (fullscreen) {
            darkMode = false;
        }

        // 状态栏图标和虚拟导航栏按钮的颜色
        WindowAppearance.setLightStatusBar(this, darkMode);
        WindowAppearance.setLightNavigationBar(this, darkMode);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow() != null ? getWindow().getDecorView() : null;
            if (decorView != null) {
                if (fullscreen) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }
    }

    /**
     * Null runnables are ignored. A delay of zero or less posts to the end of the queue; it does
     * not run the runnable synchronously.
     */
    protected void postRunnable(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            if (delayMillis > 0) {
                handler.postDelayed(runnable, delayMillis);
            } else {
                handler.post(runnable);
            }
        }
    }

    /**
     * On Lollipop and later, clearing the translucent flag and letting the window draw bar
     * backgrounds is what makes setStatusBarColor take effect, with content laid out under the
     * bar. On KitKat only translucency exists, so a StatusBarHelper overlay supplies the
     * transparent color. statusBarHelper stays null on every other path.
     */
    protected void applyTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            getWindow().setAttributes(layoutParams);

            statusBarHelper = new StatusBarHelper(this);
            statusBarHelper.setStatusBarVisible(true);
            statusBarHelper.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so that the window and the views inflated
        // afterwards use it.
        int theme = FeedbackPrefs.getInstance().getTheme();
        setTheme(theme);

        super.onCreate(savedInstanceState);

        this.registerFinishReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A null token removes every callback and message, including delayed toasts.
        handler.removeCallbacksAndMessages(null);

        this.unregisterFinishReceiver();
    }

    /**
     * Holds the activity through a SoftReference, so queued messages do not strongly retain it. A
     * message that arrives after the activity has been collected is dropped.
     */
    private static class SoftHandler extends Handler {
        private final SoftReference<BaseFeedbackActivity> fragmentRef;

        SoftHandler(BaseFeedbackActivity fragment) {
            fragmentRef = new SoftReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseFeedbackActivity fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onFeedbackMessage(msg);
            }
        }
    }
}
