/*
 * Decides whether to show a home-screen tip dialog promoting one of five features, builds it, and
 * tracks how often it was shown. Both show methods walk POSITIONS through showDialog, which asks
 * PositionAllowCallback per entry and shows the first dialog it builds. The callback allows only
 * the feature stored as the next position whose last finish is old enough, advancing that stored
 * position when it is not. After a show the stored position moves past the shown feature, so
 * features rotate; canShow combines a preference switch with a per-day counter that neither show
 * method checks.
 */
package com.zenretec.ui.home.detaindialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.melrevik.libclean.core.ScanTaskManager;
import com.melrevik.libclean.core.base.IScanResult;
import com.app.core.JunkScanResult2;
import com.zenretec.R;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.cpucool.CpuCoolManager;
import com.zenretec.ui.dumpclean.DateUtils2;
import com.zenretec.ui.dumpclean.EntryJumper;
import com.zenretec.ui.dumpclean.main.SilverActivity;
import com.zenretec.ui.power.PowerSaveTimer;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.PreferenceUtil;

public class DetainUtils {
    /**
     * Name of the feature to offer next; onAllow reads the same key by its literal text,
     * defaulting to "clean".
     */
    private static final String KEY_NEXT_POSITION = "key_next_show_position";
    /**
     * Holds "firstShowMillis,count" for the current day, written by recordShow and read by
     * hasReachedLimit.
     */
    private static final String KEY_SHOW_TIME = "key_home_detain_show_time";
    private static final String KEY_SWITCH = "key_homedetain_switch";
    /**
     * Daily show limit; 0 means unlimited, and the default is 1.
     */
    private static final String KEY_TIMES_LIMIT = "key_dialog_show_times_limit";
    /**
     * Order tried by showDialog; it matches the cycle in nextPosition, so an entry refused by
     * onAllow hands over to the very next array element in the same pass.
     */
    private static final String[] POSITIONS = {"clean", "boost", "virus", "powerClean", "coolClean"};

    /**
     * Per-position gate consulted by showDialog before building a dialog; it may also write
     * preferences as a side effect.
     */
    private interface IAllowCallback {
        boolean onAllow(String position);
    }

    /**
     * Allows a position only when it is the stored next position and its feature finished at least
     * the cooldown ago.
     */
    private static class PositionAllowCallback implements IAllowCallback {
        private PositionAllowCallback() {
        }

        @Override // com.zenretec.ui.home.detaindialog.DetainUtils.IAllowCallback
        public boolean onAllow(String position) {
            boolean intervalPassed;
            if (TextUtils.isEmpty(position)) {
                return false;
            }
            String savedPosition = PreferenceUtil.getString("key_next_show_position", "clean");
            int featureIndex = -1;
            // Maps each name to a finish-time getter below; an unknown name keeps -1 and falls to
            // the default, which never passes.
            switch (position) {
                case "boost":
                    featureIndex = 0;
                    break;
                case "powerClean":
                    featureIndex = 1;
                    break;
                case "clean":
                    featureIndex = 2;
                    break;
                case "virus":
                    featureIndex = 3;
                    break;
                case "coolClean":
                    featureIndex = 4;
                    break;
                default:
                    break;
            }
            // A feature is offered again only four hours after it last finished.
            switch (featureIndex) {
                case 0:
                    // Math.abs makes a finish time later than now count by its distance too, so it
                    // can also block the feature.
                    if (Math.abs(System.currentTimeMillis() - CleanConfig.getSpeedUpFinishTime()) >= 14400000) {
                        intervalPassed = true;
                        break;
                    } else {
                        intervalPassed = false;
                        break;
                    }
                case 1:
                    if (Math.abs(System.currentTimeMillis() - CleanConfig.getCleanPowerFinishTime()) >= 14400000) {
                        intervalPassed = true;
                        break;
                    } else {
                        intervalPassed = false;
                        break;
                    }
                case 2:
                    if (Math.abs(System.currentTimeMillis() - CleanConfig.getCleanFinishTime()) >= 14400000) {
                        intervalPassed = true;
                        break;
                    } else {
                        intervalPassed = false;
                        break;
                    }
                case 3:
                    if (Math.abs(System.currentTimeMillis() - CleanConfig.getVirusKillFinishTime()) >= 14400000) {
                        intervalPassed = true;
                        break;
                    } else {
                        intervalPassed = false;
                        break;
                    }
                case 4:
                    if (Math.abs(System.currentTimeMillis() - CleanConfig.getCleanCpuFinishTime()) >= 14400000) {
                        intervalPassed = true;
                        break;
                    } else {
                        intervalPassed = false;
                        break;
                    }
                default:
                    intervalPassed = false;
                    break;
            }
            // Example: stored "clean" and clean finished one hour ago, so the stored value becomes
            // "boost" and false is returned; the next loop entry "boost" is then tested against
            // its own finish time in the same showDialog pass. If the stored value is "coolClean"
            // and it is cooling down, it wraps to "clean" but the pass has already ended, so
            // nothing shows until the next call.
            if (TextUtils.equals(position, savedPosition)) {
                if (!intervalPassed) {
                    PreferenceUtil.putString("key_next_show_position", DetainUtils.nextPosition(position));
                    return false;
                }
                return true;
            }
            // A position other than the stored one is refused without touching preferences, so
            // within onAllow only the stored feature moves the rotation on.
            return false;
        }
    }

    /**
     * Both checks read preferences; a missing switch counts as on and a missing limit as 1.
     */
    public static boolean canShow() {
        return isSwitchOn() && !hasReachedLimit();
    }

    /**
     * Counts only a record whose timestamp is today; example: "T,1" with T today and the default
     * limit 1 gives 1 >= 1, so true. Any parse failure or malformed value, such as a single field,
     * counts as not reached.
     */
    public static boolean hasReachedLimit() {
        try {
            String value = PreferenceUtil.getString(KEY_SHOW_TIME, "0,0");
            if (!TextUtils.isEmpty(value)) {
                String[] split = value.split(",");
                if (split != null && split.length == 2 && DateUtils2.isToday(Long.parseLong(split[0]))) {
                    int parseInt = Integer.parseInt(split[1]);
                    int intValue = PreferenceUtil.getInteger(KEY_TIMES_LIMIT, 1).intValue();
                    if (intValue != 0 && parseInt >= intValue) {
                        return true;
                    }
                }
            }
        } catch (Throwable unused) {
        }
        return false;
    }

    public static boolean isSwitchOn() {
        // Only exactly 1 is on; 0 or any other stored value is off.
        if (PreferenceUtil.getInteger(KEY_SWITCH, 1).intValue() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Cycles clean, boost, virus, powerClean, coolClean; empty, coolClean and unknown names all
     * return clean.
     */
    private static String nextPosition(String position) {
        if (TextUtils.isEmpty(position)) {
            return "clean";
        }
        if (position.equals("clean")) {
            return "boost";
        }
        if (position.equals("boost")) {
            return "virus";
        }
        if (position.equals("virus")) {
            return "powerClean";
        }
        if (position.equals("powerClean")) {
            return "coolClean";
        }
        if (position.equals("coolClean")) {
        }
        return "clean";
    }

    /**
     * Keeps the first timestamp of the day and adds one, so "T,2" with T today becomes "T,3".
     * Otherwise, including on a parse failure, it restarts as now with count 1.
     */
    public static void recordShow() {
        try {
            String value = PreferenceUtil.getString(KEY_SHOW_TIME, "0,0");
            if (!TextUtils.isEmpty(value)) {
                String[] split = value.split(",");
                if (split != null && split.length == 2) {
                    long parseLong = Long.parseLong(split[0]);
                    if (DateUtils2.isToday(parseLong)) {
                        // The stored timestamp, not now, is kept so the record stays tied to the
                        // day of its first show.
                        PreferenceUtil.putString(KEY_SHOW_TIME, parseLong + "," + (Integer.parseInt(split[1]) + 1));
                        return;
                    }
                }
            }
        } catch (Throwable unused) {
        }
        PreferenceUtil.putString(KEY_SHOW_TIME, System.currentTimeMillis() + ",1");
    }

    /**
     * -3 leaves the stored value unchanged; every other value, including ones isSwitchOn treats as
     * off, is written as is.
     */
    public static void setHomeDetainSwitch(int switchStatus) {
        if (switchStatus == -3) {
            return;
        }
        PreferenceUtil.putInt(KEY_SWITCH, switchStatus);
    }

    /**
     * Same -3 rule as setHomeDetainSwitch, under its own preference key.
     */
    public static void setNeAdSwitch(int switchStatus) {
        if (switchStatus == -3) {
            return;
        }
        PreferenceUtil.putInt("key_switch_home_detaindialog_ne_ad", switchStatus);
    }

    /**
     * Negative limits are stored as 0, which hasReachedLimit treats as no limit.
     */
    public static void setTimesLimit(int limit) {
        if (limit < 0) {
            limit = 0;
        }
        PreferenceUtil.putInt(KEY_TIMES_LIMIT, limit);
    }

    @SuppressLint({"DefaultLocale"})
    private static String showDialog(final Activity activity, String[] positions, final boolean exitApp, DialogInterface.OnShowListener onShowListener, IAllowCallback iAllowCallback) {
        if (activity != null && !EmptyUtils.isArrayEmpty(positions) && iAllowCallback != null) {
            // Set only in a branch that built a dialog, and each such branch is followed by the
            // return below, so a non-null value always belongs to the current entry.
            HomeDetainTipDialog homeDetainTipDialog = null;
            for (String position : positions) {
                if ("clean".equals(position)) {
                    IScanResult scanResult = ScanTaskManager.getScanResult(ScanTaskManager.TYPE_TASK_MAIN_FOREGROUND);
                    // Any other result type, or none, counts as zero, which skips clean.
                    long totalSize = scanResult instanceof JunkScanResult2 ? ((JunkScanResult2) scanResult).getTotalSize() : 0L;
                    // The scan checks run first, so onAllow, and any advance of the stored
                    // position, happens for clean only when the foreground scan is idle and found
                    // junk.
                    if (!ScanTaskManager.isScanning(ScanTaskManager.TYPE_TASK_MAIN_FOREGROUND) && totalSize > 0 && iAllowCallback.onAllow(position)) {
                        final HomeDetainTipDialog tipDialog = new HomeDetainTipDialog(activity).setTitleWithIcon(activity.getString(R.string.rubbish_clean_title), R.drawable.ic_ljql3_new).setTip(ActivityTracker.getContext().getString(R.string.home_dialog_clean_tip)).setButtonText(activity.getString(R.string.goto_clean)).setImageResId(R.drawable.popup_img_clean).setPosition("clean");
                        homeDetainTipDialog = tipDialog;
                        tipDialog.setButtonListeners(new View.OnClickListener() {
                            @Override // android.view.View.OnClickListener
                            public void onClick(View view) {
                                tipDialog.dismiss();
                                if (exitApp && activity != null) {
                                    activity.finish();
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override // android.view.View.OnClickListener
                            public void onClick(View view) {
                                tipDialog.dismiss();
                                Intent intent = new Intent(activity, SilverActivity.class);
                                intent.putExtra("key_show_start_clean", true);
                                activity.startActivity(intent);
                            }
                        });
                    }
                } else if ("boost".equals(position)) {
                    if (iAllowCallback.onAllow(position)) {
                        final HomeDetainTipDialog tipDialog = new HomeDetainTipDialog(activity).setTitleWithIcon(activity.getString(R.string.memory_speed_up), R.drawable.ic_sjjs14).setButtonText(activity.getString(R.string.goto_speedup)).setTip(ActivityTracker.getContext().getString(R.string.home_dialog_speedup_tip)).setImageResId(R.drawable.popup_img_speed).setPosition("boost");
                        homeDetainTipDialog = tipDialog;
                        tipDialog.setButtonListeners(new View.OnClickListener() {
                            @Override // android.view.View.OnClickListener
                            public void onClick(View view) {
                                tipDialog.dismiss();
                                if (exitApp && activity != null) {
                                    activity.finish();
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override // android.view.View.OnClickListener
                            public void onClick(View view) {
                                tipDialog.dismiss();
                                EntryJumper.getInstance().jump(activity, 16);
                            }
                        });
                    }
                } else if ("virus".equals(position)) {
                    if (iAllowCallback.onAllow(position)) {
                        final HomeDetainTipDialog tipDialog = new HomeDetainTipDialog(activity).setTitleWithIcon(activity.getString(R.string.virus_clean), R.drawable.ic_bdcs).setButtonText(activity.getString(R.string.goto_virus)).setTip(ActivityTracker.getContext().getString(R.string.home_dialog_virus_tip)).setImageResId(R.drawable.popup_img_virus).setPosition("virus");
                        homeDetainTipDialog = tipDialog;
                        tipDialog.setButtonListeners(new View.OnClickListener() {
                            @Override // android.view.View.OnClickListener
                            public void onClick(View view) {
                                tipDialog.dismiss();
                                if (exitApp && activity != null) {
                                    activity.finish();
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override // android.view.View.OnClickListener
                            public void onClick(View view) {
                                tipDialog.dismiss();
                                EntryJumper.getInstance().jump(activity, 10);
                            }
                        });
                    }
                } else if ("powerClean".equals(position)) {
                    if (iAllowCallback.onAllow(position)) {
                        // The count form of the tip needs the app data ready, at least one updated
                        // app and the saving cooldown over; otherwise the generic text is used.
                        String string = AppDataCenter.getInstance().isReady() && AppDataCenter.getInstance().getUpdatedApps().size() > 0 && PowerSaveTimer.isSavingCooldownOver() ? ActivityTracker.getContext().getString(R.string.power_saving_tip_2, AppDataCenter.getInstance().getUpdatedApps().size() + "款") : activity.getString(R.string.power_clean_about);
                        final HomeDetainTipDialog tipDialog = new HomeDetainTipDialog(activity).setTitleWithIcon(activity.getString(R.string.resident_notification_super_power), R.drawable.ic_cqsd3).setButtonText(activity.getString(R.string.goto_power_clean)).setTip(string).setImageResId(R.drawable.popup_img_battery).setPosition("powerClean");
                        homeDetainTipDialog = tipDialog;
                        tipDialog.setButtonListeners(new View.OnClickListener() {
                            @Override // android.view.View.OnClickListener
                            public void onClick(View view) {
                                tipDialog.dismiss();
                                if (exitApp && activity != null) {
                                    activity.finish();
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override // android.view.View.OnClickListener
                            public void onClick(View view) {
                                tipDialog.dismiss();
                                EntryJumper.getInstance().jump(activity, 8);
                            }
                        });
                    }
                } else if ("coolClean".equals(position) && iAllowCallback.onAllow(position)) {
                    String string2;
                    float simulatedTemp = CpuCoolManager.getInstance().getSimulatedTemp();
                    // Falls back to the generic text unless both temperatures are positive and a
                    // cool-down is due.
                    if (simulatedTemp <= 0.0f || CpuCoolManager.getInstance().getTemperature() <= 0.0f || !CpuCoolManager.getInstance().isCoolDue()) {
                        string2 = activity.getString(R.string.cpu_clean_about);
                    } else {
                        // Formats to one decimal with the default locale, e.g. 42.37 becomes
                        // "42.4" before the ℃ suffix, so the separator follows the device locale.
                        string2 = ActivityTracker.getContext().getString(R.string.cpu_cool_tip_2, String.format("%.1f", Float.valueOf(simulatedTemp)) + "℃");
                    }
                    final HomeDetainTipDialog tipDialog = new HomeDetainTipDialog(activity).setTitleWithIcon(activity.getString(R.string.resident_notification_cpu_cool), R.drawable.ic_sjjw3).setButtonText(activity.getString(R.string.goto_cpu_clean)).setTip(string2).setImageResId(R.drawable.popup_img_cpu).setPosition("coolClean");
                    homeDetainTipDialog = tipDialog;
                    tipDialog.setButtonListeners(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View view) {
                            tipDialog.dismiss();
                            if (exitApp && activity != null) {
                                activity.finish();
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View view) {
                            tipDialog.dismiss();
                            EntryJumper.getInstance().jump(activity, 7);
                        }
                    });
                }
                if (homeDetainTipDialog != null) {
                    // Show and click events are tagged with the entry's position; the first slot
                    // is left null.
                    homeDetainTipDialog.setStatisticEvents(null, new StatisticEvent.Builder().setActionId("show").setType("pop-up").setPageName("main").setPosition(position).build(), new StatisticEvent.Builder().setActionId("click").setType("pop-up").setPageName("main").setPosition(position).build());
                    homeDetainTipDialog.setOnShowListener(onShowListener);
                    homeDetainTipDialog.show();
                    return position;
                }
            }
        }
        return "";
    }

    public static boolean showAndExit(Activity activity) {
        // Records the show, which counts toward the daily limit, then moves the stored position
        // past the shown feature so the next call starts with another one.
        String showDialog = showDialog(activity, POSITIONS, true, null, new PositionAllowCallback());
        if (TextUtils.isEmpty(showDialog)) {
            return false;
        }
        recordShow();
        PreferenceUtil.putString(KEY_NEXT_POSITION, nextPosition(showDialog));
        return true;
    }

    public static boolean showWithoutExit(Activity activity) {
        // Unlike showAndExit, does not call recordShow, so these shows do not count toward the
        // daily limit; the rotation still advances.
        String showDialog = showDialog(activity, POSITIONS, false, null, new PositionAllowCallback());
        if (TextUtils.isEmpty(showDialog)) {
            return false;
        }
        PreferenceUtil.putString(KEY_NEXT_POSITION, nextPosition(showDialog));
        return true;
    }
}
