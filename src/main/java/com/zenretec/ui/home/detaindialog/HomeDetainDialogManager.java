/*
 * Decides whether to show a retention tip dialog on the home screen and which of five feature
 * prompts it shows, rotating through them across calls. Permission to show combines a preference
 * switch, a per-day show count kept in preferences as "timestamp,count", and the static
 * detainDialogShowing flag. Each show picks the first unblocked position at or after the stored
 * next position, builds the matching dialog in showDialogFor, and then stores the position that
 * follows the one shown. Neither show method checks canShowDetain itself, so callers must check it
 * first; only showDetainAndExit adds to the daily count.
 */
package com.zenretec.ui.home.detaindialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.melrevik.libclean.core.ScanTaskManager;
import com.melrevik.libclean.core.base.IScanResult;
import com.app.core.JunkScanResult2;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.dumpclean.DateUtils2;
import com.zenretec.ui.dumpclean.EntryJumper;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.ui.dumpclean.main.SilverActivity;
import com.zenretec.util.ActivityUtil;
import com.zenretec.util.PreferenceUtil;

public class HomeDetainDialogManager {

    /**
     * Holds "<millis>,<count>"; the millis come from the first show of the day and are kept on
     * later shows that day, so only the count changes within a day.
     */
    private static final String showTimeKey = "key_home_detain_show_time";
    /**
     * A stored 1 means on, and a missing value defaults to 1; any other stored value turns the
     * dialog off.
     */
    private static final String switchKey = "key_homedetain_switch";
    private static final String nextPositionKey = "key_next_show_position";
    /**
     * A limit of 0 means unlimited, and setShowTimesLimit stores negatives as 0.
     */
    private static final String showTimesLimitKey = "key_dialog_show_times_limit";
    /**
     * Rotation order scanned by nextPosition; nextPositionAfter hard-codes the same cycle, so the
     * two must be changed together.
     */
    private static final String positionOrder[] = {"clean", "boost", "virus", "powerClean", "coolClean"};

    /**
     * These block flags are never assigned in this class; a true flag only makes nextPosition skip
     * that position.
     */
    public static boolean cleanBlocked;
    public static boolean boostBlocked;
    public static boolean virusBlocked;
    public static boolean powerCleanBlocked;
    public static boolean coolCleanBlocked;
    /**
     * Set to true after dialog.show and cleared by every button listener; canShowDetain refuses
     * while it is true.
     */
    public static boolean detainDialogShowing;

    // ========================
    // 显示控制
    // ========================

    public static boolean isSwitchOn() {
        return PreferenceUtil.get(switchKey, 1) == 1;
    }

    /**
     * 检查是否达到显示次数限制（0=无限制，默认1=每天1次）
     */
    public static boolean reachedShowLimit() {
        try {
            // A record from an earlier day counts as zero shows, so the limit resets each day.
            String record = PreferenceUtil.get(showTimeKey, "0,0");
            if (!TextUtils.isEmpty(record)) {
                String[] parts = record.split(",");
                if (parts != null && parts.length == 2) {
                    long timestamp = Long.parseLong(parts[0]);

                    if (DateUtils2.isToday(timestamp)) {
                        int count = Integer.parseInt(parts[1]);
                        int limit = PreferenceUtil.get(showTimesLimitKey, 1);
                        // With the record "t,1" (t today) and a limit of 1, 1 >= 1 blocks further
                        // shows, while a limit of 2 allows one more.
                        if (limit != 0 && count >= limit) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // 解析错误按未达到处理
        }
        // Empty, malformed or older-day records, and parse exceptions, all end here as not
        // reached.
        return false;
    }

    public static boolean canShowDetain() {
        return isSwitchOn() && !reachedShowLimit() && !detainDialogShowing;
    }

    /**
     * Within the same day it keeps the stored timestamp and adds one to the count, so "t,2"
     * becomes "t,3".
     */
    public static void recordShown() {
        try {
            String record = PreferenceUtil.get(showTimeKey, "0,0");
            if (!TextUtils.isEmpty(record)) {
                String[] parts = record.split(",");
                if (parts != null && parts.length == 2) {
                    long timestamp = Long.parseLong(parts[0]);

                    if (DateUtils2.isToday(timestamp)) {
                        // 同一天，累加计数
                        PreferenceUtil.put(showTimeKey, timestamp + "," + (Integer.parseInt(parts[1]) + 1));
                        return;
                    }
                }
            }
        } catch (Throwable e) {
            // 解析错误时重新计数
        }
        // Reached for older-day, empty or malformed records, starting a new day at a count of 1
        // from the current time.
        PreferenceUtil.put(showTimeKey, System.currentTimeMillis() + ",1");
    }

    // ========================
    // 开关控制
    // ========================

    public static void setSwitch(int offSwitch) {
        // A value of -3 leaves the stored switch unchanged; every other value, including 0 and
        // negatives, is stored as given.
        if (offSwitch == -3) {
            return;
        }
        PreferenceUtil.put(switchKey, offSwitch);
    }

    public static void setShowTimesLimit(int limit) {
        // Negatives are clamped to 0, which reachedShowLimit treats as no limit.
        PreferenceUtil.put(showTimesLimitKey, limit < 0 ? 0 : limit);
    }

    public static void setNeAdSwitch(int neSwitch) {
        // Follows the same -3 rule as setSwitch; this key is written here but never read in this
        // class.
        if (neSwitch == -3) {
            return;
        }
        PreferenceUtil.put("key_switch_home_detaindialog_ne_ad", neSwitch);
    }

    // ========================
    // 轮转控制
    // ========================

    // 空或未知的位置视为不可用
    private static boolean isPositionBlocked(String position) {
        // Empty or unrecognised names count as blocked, so nextPosition skips any name outside
        // positionOrder.
        if (TextUtils.isEmpty(position)) {
            return true;
        }
        switch (position) {
            case "clean":
                return cleanBlocked;
            case "boost":
                return boostBlocked;
            case "virus":
                return virusBlocked;
            case "powerClean":
                return powerCleanBlocked;
            case "coolClean":
                return coolCleanBlocked;
            default:
                return true;
        }
    }

    /**
     * Returns the first unblocked entry at or after the stored position, with no wrap-around. If
     * the stored value is "powerClean" and both it and "coolClean" are blocked, the loop ends and
     * "clean" is returned even when cleanBlocked is set. A stored value not found in positionOrder
     * also ends with "clean".
     */
    private static String nextPosition() {
        String next = PreferenceUtil.get(nextPositionKey, "clean");
        boolean found = false;
        for (String item : positionOrder) {
            if (!found && TextUtils.equals(next, item)) {
                found = true;
                if (!isPositionBlocked(item)) {
                    return item;
                }
                continue;
            }
            if (found && !isPositionBlocked(item)) {
                return item;
            }
        }
        return "clean";
    }

    /**
     * Unknown or empty input restarts the cycle at "clean".
     */
    private static String nextPositionAfter(String position) {
        if (TextUtils.isEmpty(position)) {
            return "clean";
        }
        if (position.equals("clean")) {
            return "boost";
        } else if (position.equals("boost")) {
            return "virus";
        } else if (position.equals("virus")) {
            return "powerClean";
        } else if (position.equals("powerClean")) {
            return "coolClean";
        } else if (position.equals("coolClean")) {
            return "clean";
        }
        return "clean";
    }

    // ========================
    // 弹窗展示入口
    // ========================

    /**
     * 显示挽留弹窗并记录显示次数，点击关闭时结束当前 Activity
     *
     * @param activity 当前 Activity
     */
    public static boolean showDetainAndExit(Activity activity) {
        // A gone activity returns false before the count or the rotation is touched.
        if (ActivityUtil.isActivityGone(activity)) {
            return false;
        }

        String position = nextPosition();
        showDialogFor(activity, position, true);
        // The count is recorded only on this exit path, so showDetain never counts toward the
        // daily limit.
        recordShown();

        String next = nextPositionAfter(position);
        // The rotation advances from the position actually shown, so skipped positions are passed
        // over: a stored "clean" with clean blocked shows "boost" and stores "virus".
        PreferenceUtil.put(nextPositionKey, next);
        return true;
    }

    /**
     * 仅显示弹窗，不退出
     *
     * @param activity 当前 Activity
     */
    public static boolean showDetain(Activity activity) {
        // There is no activity check here, so even when showDialogFor returns early for a gone
        // activity the rotation still advances and the method returns true.
        String position = nextPosition();
        showDialogFor(activity, position, false);

        String next = nextPositionAfter(position);
        PreferenceUtil.put(nextPositionKey, next);
        return true;
    }

    // ========================
    // 内部实现
    // ========================

    private static void showDialogFor(Activity activity, String position, boolean withExit) {
        if (ActivityUtil.isActivityGone(activity)) {
            return;
        }

        // It stays null only for a position that matches no branch, and in that case the method
        // returns before anything is shown.
        HomeDetainTipDialog dialog = null;

        if ("clean".equals(position)) {
            // 清理垃圾：显示当前扫描到的垃圾大小
            long size = 0;
            // If the main foreground scan result is not a JunkScanResult2, including when it is
            // null, size stays 0.
            IScanResult scanResult = ScanTaskManager.getScanResult(ScanTaskManager.TYPE_TASK_MAIN_FOREGROUND);
            if (scanResult instanceof JunkScanResult2) {
                size = ((JunkScanResult2) scanResult).getTotalSize();
            }

            // A zero size shows a fixed word in place of a formatted byte size.
            String sizeStr = (size == 0) ? "大量"
                    : FileSizeUtil.formatSize(size);

            // The lambdas need an effectively final reference, and dialog is not one because it is
            // assigned after its declaration, so finalDialog carries the same instance.
            final HomeDetainTipDialog finalDialog = dialog = new HomeDetainTipDialog(activity)
                    .setTitleWithIcon(activity.getString(R.string.rubbish_clean_title), R.drawable.ic_ljql3_new)
                    .setTip(ActivityTracker.getContext().getString(R.string.home_dialog_clean_tip,
                            sizeStr))
                    .setButtonText(ActivityTracker.getContext().getString(R.string.goto_clean))
                    .setImageResId(R.drawable.popup_img_clean)
                    .setPosition("clean");

            // The first listener dismisses the dialog and finishes the activity only when withExit
            // is set; the second opens SilverActivity with key_show_start_clean. Both clear
            // detainDialogShowing.
            finalDialog.setButtonListeners(
                    v -> { finalDialog.dismiss(); if (withExit && activity != null) activity.finish(); detainDialogShowing = false; },
                    v -> {
                        finalDialog.dismiss();
                        Intent intent = new Intent(activity, SilverActivity.class);
                        intent.putExtra("key_show_start_clean", true);
                        activity.startActivity(intent);
                        detainDialogShowing = false;
                    });
        } else if ("boost".equals(position)) {
            // 加速内存：显示随机加速百分比
            int speedUpPercentInt = (int) (20 + Math.random() * 25);
            String speedUpPercent = speedUpPercentInt + "%";

            final HomeDetainTipDialog finalDialog = dialog = new HomeDetainTipDialog(activity)
                    .setTitleWithIcon(ActivityTracker.getContext().getString(R.string.memory_speed_up), R.drawable.ic_sjjs14)
                    .setButtonText(ActivityTracker.getContext().getString(R.string.goto_speedup))
                    .setTip(ActivityTracker.getContext().getString(R.string.home_dialog_speedup_tip,
                            speedUpPercent))
                    .setImageResId(R.drawable.popup_img_speed)
                    .setPosition("boost");

            finalDialog.setButtonListeners(
                    v -> { finalDialog.dismiss(); if (withExit && activity != null) activity.finish(); detainDialogShowing = false; },
                    v -> {
                        finalDialog.dismiss();
                        EntryJumper.getInstance().jump(activity, 16);
                        detainDialogShowing = false;
                    });
        } else if ("virus".equals(position)) {
            // 病毒查杀
            final HomeDetainTipDialog finalDialog = dialog = new HomeDetainTipDialog(activity)
                    .setTitleWithIcon(ActivityTracker.getContext().getString(R.string.virus_clean), R.drawable.ic_bdcs)
                    .setButtonText(ActivityTracker.getContext().getString(R.string.goto_virus))
                    .setTip(ActivityTracker.getContext().getString(R.string.home_dialog_virus_tip))
                    .setImageResId(R.drawable.popup_img_virus)
                    .setPosition("virus");

            finalDialog.setButtonListeners(
                    v -> { finalDialog.dismiss(); if (withExit && activity != null) activity.finish(); detainDialogShowing = false; },
                    v -> {
                        finalDialog.dismiss();
                        EntryJumper.getInstance().jump(activity, 10);
                        detainDialogShowing = false;
                    });
        } else if ("powerClean".equals(position)) {
            // 超能省电：显示随机分钟数
            int minutes = (int) (30 + Math.random() * 29); // 30~58
            String durationStr = minutes + "分钟";

            final HomeDetainTipDialog finalDialog = dialog = new HomeDetainTipDialog(activity)
                    .setTitleWithIcon(ActivityTracker.getContext().getString(R.string.resident_notification_super_power), R.drawable.ic_cqsd3)
                    .setButtonText(ActivityTracker.getContext().getString(R.string.goto_power_clean))
                    .setTip(ActivityTracker.getContext().getString(R.string.home_dialog_power_tip,
                            durationStr))
                    .setImageResId(R.drawable.popup_img_battery)
                    .setPosition("powerClean");

            finalDialog.setButtonListeners(
                    v -> { finalDialog.dismiss(); if (withExit && activity != null) activity.finish(); detainDialogShowing = false; },
                    v -> {
                        finalDialog.dismiss();
                        EntryJumper.getInstance().jump(activity, 8);
                        detainDialogShowing = false;
                    });
        } else if ("coolClean".equals(position)) {
            // CPU 降温
            final HomeDetainTipDialog finalDialog = dialog = new HomeDetainTipDialog(activity)
                    .setTitleWithIcon(ActivityTracker.getContext().getString(R.string.resident_notification_cpu_cool), R.drawable.ic_sjjw3)
                    .setButtonText(ActivityTracker.getContext().getString(R.string.goto_cpu_clean))
                    .setTip(ActivityTracker.getContext().getString(R.string.home_dialog_cpu_tip))
                    .setImageResId(R.drawable.popup_img_cpu)
                    .setPosition("coolClean");

            finalDialog.setButtonListeners(
                    v -> { finalDialog.dismiss(); if (withExit && activity != null) activity.finish(); detainDialogShowing = false; },
                    v -> {
                        finalDialog.dismiss();
                        EntryJumper.getInstance().jump(activity, 7);
                        detainDialogShowing = false;
                    });
        }

        if (dialog == null) {
            return;
        }

        // Both the show event and the click event carry the same position, so statistics are split
        // by rotation slot.
        dialog.setStatisticEvents(null,
                new StatisticEvent.Builder()
                        .setActionId("show")
                        .setType("pop_up")
                        .setPageName("main")
                        .setPosition(position)
                        .build(),
                new StatisticEvent.Builder()
                        .setActionId("click")
                        .setType("pop_up")
                        .setPageName("main")
                        .setPosition(position)
                        .build());
        dialog.show();
        // Set only after show() returns; the button listeners reset it.
        detainDialogShowing = true;
    }
}
