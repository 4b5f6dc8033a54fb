/*
 * Watches for the user staying idle on the home screen and asks the subclass whether to act once a
 * set time has passed. Touches, window focus changes and fragment switches cancel or re-arm one
 * delayed main-thread message. When that message fires, onStayCheck measures the time since the
 * last touch and either re-arms or stops. create chooses the subclass from cloud and ad settings,
 * and release drops any pending message.
 */
package com.app.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.home.HomeTabActivity;
import com.zenretec.ui.home.clean.CleanFragment;
import com.zenretec.util.CleanConfig;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class AbsHomeStayHandler {

    private static final String TAG = "AbsHomeStayHandler";
    //默认15秒
    private static final long DEFAULT_STAY_DURATION = 15000L;
    /**
     * Must equal StayCheckHandler.WHAT_STAY_CHECK: startStayCheck sends this value and
     * handleMessage only reacts to that one.
     */
    protected static final int STAY_CHECK_WHAT = 1;
    private HomeTabActivity homeTab;
    //记录上次触摸的时间
    private long lastTouchTime;
    /**
     * Matches the value fragmentType takes for any fragment that is not a CleanFragment; 1 stands
     * for CleanFragment.
     */
    protected static final int TYPE_OTHER_TAB = 2;
    /**
     * Holds this object only weakly, so a pending delayed message does not keep it alive.
     */
    private StayCheckHandler stayHandler = new StayCheckHandler(this);
    //记录当前页面的类型
    private int fragmentType = 1;
    private Fragment currentFragment;
    /**
     * 留存时长
     */
    protected long stayDuration = DEFAULT_STAY_DURATION;

    public AbsHomeStayHandler() {
        this(DEFAULT_STAY_DURATION);
    }

    /**
     * A zero or negative duration keeps the 15000 ms default.
     */
    public AbsHomeStayHandler(long stayDuration) {
        if (stayDuration > 0) {
            this.stayDuration = stayDuration;
        }
    }

    protected abstract boolean isStayConditionMet();

    protected abstract boolean isStayAllowed();

    protected abstract boolean canStayOnTab(int tabType);

    /**
     * The message is re-armed when the idle time is still short, or when isStayConditionMet
     * returns true. Example: a MOVE at uptime 110000 updates lastTouchTime without touching the
     * timer, the message fires at 115000, 5000 < 15000, so it waits another 15000. If
     * lastTouchTime was never set it stays 0, so the full uptime counts as idle.
     */
    private void onStayCheck() {
        long duration = SystemClock.uptimeMillis() - lastTouchTime;
        boolean isDurationHit = duration >= stayDuration;
        boolean metCondition = true;
        if (isDurationHit) {
            metCondition = isStayConditionMet();
        }
        if (metCondition) {
            // 启动留存定时器
            startStayCheck();
        }
    }

    /**
     * The cloud switch wins over the ad check; the ad config is only read when that switch is off.
     */
    public static AbsHomeStayHandler create() {
        if (CleanConfig.isCloudSwitchHomeStayFunction()) {
            return new HomeDetainFragmentTab();
        }
        HomePauseScreenAd homePauseScreenAd = new HomePauseScreenAd();
        if (homePauseScreenAd.isAdEnabled()) {
            return new PopupAdStrategy();
        }

        // Fallback whose canStayOnTab returns false, so startStayCheck only cancels and never arms
        // the timer.
        return new AbsHomeStayHandler() {
            @Override
            protected boolean isStayConditionMet() {
                return false;
            }

            @Override
            protected boolean isStayAllowed() {
                return false;
            }

            @Override
            protected boolean canStayOnTab(int tabType) {
                return false;
            }
        };
    }

    /**
     * A null fragment or the same one again is ignored; a real switch restarts the timer for the
     * new tab type.
     */
    public void setCurrentFragment(Fragment currentFragment) {
        if (currentFragment == null) {
            return;
        }
        if (currentFragment == this.currentFragment) {
            return;
        }
        // 设置当前的fragment
        this.currentFragment = currentFragment;
        if (currentFragment instanceof CleanFragment) {
            fragmentType = 1;
        } else {
            fragmentType = 2;
        }
        startStayCheck();
    }

    /**
     * Removes only the stay-check message, leaving other messages on the handler alone.
     */
    protected void cancelStayCheck() {
        //删除之前的定时器
        if (stayHandler != null) {
            AppLog.debugTag(TAG, "cancelStayCheck");
            if (stayHandler.hasMessages(STAY_CHECK_WHAT)) {
                stayHandler.removeMessages(STAY_CHECK_WHAT);
            }
        }
    }

    /**
     * 主页的touch事件
     *
     * @param event
     */
    public void onTouchEvent(MotionEvent event) {
        if (event == null) {
            return;
        }
        // 记录点击时间
        lastTouchTime = SystemClock.uptimeMillis();
        // CANCEL has no break and falls into UP, so both re-arm. DOWN cancels, so the check cannot
        // fire mid-gesture. MOVE and other actions only refresh lastTouchTime.
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL: {
                Log.d(TAG, "ACTION_CANCEL");
            }
            case MotionEvent.ACTION_UP: {
                Log.d(TAG, "ACTION_UP");
                this.startStayCheck();
            }
            break;
            case MotionEvent.ACTION_DOWN: {
                Log.d(TAG, "ACTION_DOWN");
                this.cancelStayCheck();
            }
            break;
        }
    }

    /**
     * Looked up lazily and cached until release. The tracker list is walked from last to first and
     * the first HomeTabActivity found is kept.
     */
    protected HomeTabActivity getHomeTabActivity() {
        if (homeTab == null) {
            List<Activity> activityList = ActivityTracker.getInstance().getActivities();
            if (activityList != null) {
                for (int i = activityList.size() - 1; i >= 0; i--) {
                    Activity activity = activityList.get(i);
                    if (activity instanceof HomeTabActivity) {
                        homeTab = (HomeTabActivity) activity;
                        break;
                    }
                }
            }
        }
        return homeTab;
    }

    /**
     * 释放资源
     */
    public void release() {
        if (stayHandler != null) {
            stayHandler.removeCallbacksAndMessages(null);
        }
        homeTab = null;
    }

    /**
     * 窗口变化
     *
     * @param hasFocus
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            this.startStayCheck();
        } else {
            this.cancelStayCheck();
        }
    }

    /**
     * 等待留存时长后回调 是否显示浮窗
     */
    protected void startStayCheck() {
        this.cancelStayCheck();
        if(!canStayOnTab(fragmentType)){
            return;
        }
        if (!isStayAllowed()) {
            return;
        }
        if (stayHandler!= null) {
            AppLog.debugTag(TAG, "startStayCheck");
            stayHandler.sendEmptyMessageDelayed(STAY_CHECK_WHAT, stayDuration);
        }
    }

    private static class StayCheckHandler extends Handler {

        public static final int WHAT_STAY_CHECK = 1;

        private WeakReference<AbsHomeStayHandler> owner;

        public StayCheckHandler(AbsHomeStayHandler owner) {
            // Bound to the main looper, so onStayCheck and the subclass hooks run on the main
            // thread.
            super(Looper.getMainLooper());
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_STAY_CHECK) {
                if (owner != null) {
                    AbsHomeStayHandler stayHandler = owner.get();
                    if (stayHandler != null) {
                        stayHandler.onStayCheck();
                    }
                }
            }
        }
    }
}
