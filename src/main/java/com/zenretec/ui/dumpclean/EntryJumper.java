/*
 * Turns a numeric feature code into the launch of a matching screen or action, through one lazily
 * created singleton. Every public instance entry point reaches jumpInternal. On a non-null
 * context, jumpInternal either dispatches at once or first needs storage permission: a
 * FragmentActivity gets a permission request whose grant dispatches and whose denial shows a
 * toast, while any other context has the check handed to ThreadUtils.execute. dispatchJump maps
 * each code to a private starter; most starters open an activity with FLAG_ACTIVITY_NEW_TASK, some
 * also set an intent action, and the jump status changes the behaviour of only the CPU cooling and
 * silver clean starters.
 */
package com.zenretec.ui.dumpclean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.melrevik.libclean.core.ScanTaskManager;
import com.melrevik.libclean.core.base.IScanResult;
import com.galdetix.epermission.callback.PermissionCallback;
import com.app.core.ThreadUtils;
import com.app.core.JunkScanResult2;
import com.zenretec.R;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.targetsdk.PermissionManager;
import com.zenretec.ui.cpucool.CpuCoolActivity;
import com.zenretec.ui.cpucool.CpuCoolManager;
import com.zenretec.ui.dumpclean.deepclean.DeepCleanActivity;
import com.zenretec.ui.dumpclean.images.back.ImagesBackActivity;
import com.zenretec.ui.dumpclean.main.SilverActivity;
import com.zenretec.ui.dumpclean.pic.PicCleanActivity;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanActivity;
import com.zenretec.ui.game.GameSpeedupActivity;
import com.zenretec.ui.home.autostart.AutoStartAuthorizeActivity;
import com.zenretec.ui.home.speed.SpeedupActivity;
import com.zenretec.ui.lag.LagOptimizeActivity;
import com.zenretec.ui.leakagerisk.LeakageRiskActivity;
import com.zenretec.ui.lock.CamouflageGuideActivity;
import com.zenretec.ui.networkspeed.NetworkSpeedActivity;
import com.zenretec.ui.notifyclean.NotificationGuideActivity;
import com.zenretec.ui.patchclean.PatchCleanActivity;
import com.zenretec.ui.power.PowerSavingActivity;
import com.zenretec.ui.privacytraces.PrivacyTracesActivity;
import com.zenretec.ui.shortcut.icon.BoostShortcutManager;
import com.zenretec.ui.slidemenu.ClassifyActivity;
import com.zenretec.ui.usage.AppUsageActivity;
import com.zenretec.ui.virusclean.VirusCleanActivity;
import com.zenretec.ui.weather.WeatherDetailActivity;
import com.zenretec.ui.wifi.safe.WifiScanActivity;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.ActivityUtil;

import java.util.List;

public class EntryJumper {
    /**
     * Status values carried through to the starters. JUMP_SCAN, JUMP_RESULT, JUMP_DETAIL and
     * JUMP_CLEAN are compared in the starters, and JUMP_NONE is what jump and jumpWithCheck pass.
     */
    public static final int JUMP_NONE = -1;
    public static final int JUMP_SCAN = 1;
    public static final int JUMP_RESULT = 2;
    public static final int JUMP_DETAIL = 3;
    public static final int JUMP_CLEAN = 4;

    /**
     * The only field; it is set on the first getInstance call and then reused.
     */
    private static EntryJumper instance;

    private EntryJumper() {
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an Activity, such
     * as the application context; the same flag is added by the other activity starters below.
     */
    private void startLagOptimize(Context context, int jumpStatus) {
        Intent intent = new Intent(context, LagOptimizeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The field is checked before and again after the class lock is taken, so concurrent first
     * calls build only one object, and later calls skip the lock.
     */
    public static EntryJumper getInstance() {
        if (instance == null) {
            synchronized (EntryJumper.class) {
                if (instance == null) {
                    instance = new EntryJumper();
                }
            }
        }
        return instance;
    }

    /**
     * Opens ClassifyActivity, as startVideoClean does; the two differ only in the intent action
     * string they set.
     */
    private void startApkFiles(Context context, int jumpStatus) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ClassifyActivity.class);
        intent.setAction("show_apk_files");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void startCamouflageGuide(Context context, int jumpStatus) {
        Intent intent = new Intent(context, CamouflageGuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The same activity class is opened with a fixed action string set on the intent.
     */
    private void startDeepClean(Context context, int jumpStatus) {
        Intent intent = new Intent(context, DeepCleanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("action_start_deep_clean_scan");
        context.startActivity(intent);
    }

    /**
     * For JUMP_DETAIL or JUMP_RESULT, the temperature extra is the manager's simulated value; any
     * other status, including JUMP_NONE, passes a freshly generated one. Example: dispatchJump
     * with type 7 and JUMP_RESULT puts getSimulatedTemp() under key_cut_down_temp.
     */
    private void startCpuCool(Context context, int jumpStatus) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CpuCoolActivity.class);
        if (JUMP_DETAIL == jumpStatus || JUMP_RESULT == jumpStatus) {
            intent.putExtra("key_cut_down_temp", CpuCoolManager.getInstance().getSimulatedTemp());
        } else {
            intent.putExtra("key_cut_down_temp", CpuCoolManager.getInstance().generateTemperature());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Static and separate from the code dispatch: it sends an ACTION_MAIN intent with
     * CATEGORY_HOME, which shows the launcher home screen, and does nothing for a null context.
     */
    public static void goHome(Context context) {
        if (context == null) return;
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void startGameSpeedup(Context context, int jumpStatus) {
        Intent intent = new Intent(context, GameSpeedupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void startNetworkSpeed(Context context, int jumpStatus) {
        Intent intent = new Intent(context, NetworkSpeedActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Code 1 closes the screen only when the context is an Activity; for any other context it does
     * nothing.
     */
    private void closeActivity(Context context, int jumpStatus) {
        if (context instanceof Activity) {
            ActivityUtil.closeActivity(((Activity) context));
        }
    }

    /**
     * The local auto-clean switch is stored as on, tagged "main_list", before the authorization
     * screen is opened.
     */
    private void startAutoStartGuide(Context context, int jumpStatus) {
        CleanConfig.setAutoCleanLocalSwitch(true, "main_list");
        AutoStartAuthorizeActivity.start(context, true, 2);
    }

    private void startNotificationGuide(Context context, int jumpStatus) {
        Intent intent = new Intent(context, NotificationGuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Ignores the context and status; the shortcut is created through BoostShortcutManager with
     * the fixed arguments 1 and true.
     */
    private void enableShortcutIcon(Context context, int jumpStatus) {
        BoostShortcutManager.getInstance().createShortcut(1, true);
    }

    private void startPatchClean(Context context, int jumpStatus) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PatchCleanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void startPicClean(Context context, int jumpStatus) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PicCleanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void startPowerSaving(Context context, int jumpStatus) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PowerSavingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void startImagesBack(Context context, int jumpStatus) {
        Intent intent = new Intent(context, ImagesBackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void startLeakageRisk(Context context, int jumpStatus) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LeakageRiskActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void startVideoClean(Context context, int jumpStatus) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ClassifyActivity.class);
        intent.setAction("show_video_clean");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens TencentCleanActivity with the action "clean_qq"; startWechatClean opens the same class
     * with "clean_wechat".
     */
    private void startQqClean(Context context, int jumpStatus) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, TencentCleanActivity.class);
        intent.setAction("clean_qq");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void startPrivacyClean(Context context, int jumpStatus) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PrivacyTracesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void startSpeedup(Context context, int jumpStatus) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SpeedupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void startAppUsage(Context context, int jumpStatus) {
        Intent intent = new Intent(context, AppUsageActivity.class);
        intent.setAction("action_show_frequently");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void startWechatClean(Context context, int jumpStatus) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, TencentCleanActivity.class);
        intent.setAction("clean_wechat");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void startVirusClean(Context context, int jumpStatus) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, VirusCleanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void startWeatherDetail(Context context, int jumpStatus) {
        Intent intent = new Intent(context, WeatherDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Runs as the task handed to ThreadUtils.execute, so the dispatch or the toast happens on
     * whichever thread that task runs on, not necessarily the caller's.
     */
    private void checkStoragePermissionThenJump(final Context context, final int type, final int jumpStatus) {
        if (PermissionManager.hasStoragePermissions(context)) {
            dispatchJump(context, type, jumpStatus);
        } else {
            ToastUtil.show(R.string.regularization_storage_permission_tip);
        }
    }

    private void startWifiScan(Context context, int jumpStatus) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WifiScanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Codes 1 to 16, 18 to 25, 27 and 28 have starters; 17, 26 and any other value fall to default
     * and do nothing. Example: type 5 with JUMP_CLEAN reaches startSilverClean, which may show the
     * finished scan instead of starting a new one.
     */
    private void dispatchJump(Context context, int type, int jumpStatus) {
        switch (type) {
            case 1:
                closeActivity(context, jumpStatus);
                break;
            case 2:
                startWechatClean(context, jumpStatus);
                break;
            case 3:
                startApkFiles(context, jumpStatus);
                break;
            case 4:
                startVideoClean(context, jumpStatus);
                break;
            case 5:
                startSilverClean(context, jumpStatus);
                break;
            case 6:
                startPicClean(context, jumpStatus);
                break;
            case 7:
                startCpuCool(context, jumpStatus);
                break;
            case 8:
                startPowerSaving(context, jumpStatus);
                break;
            case 9:
                startQqClean(context, jumpStatus);
                break;
            case 10:
                startVirusClean(context, jumpStatus);
                break;
            case 11:
                startWifiScan(context, jumpStatus);
                break;
            case 12:
                startPatchClean(context, jumpStatus);
                break;
            case 13:
                startPrivacyClean(context, jumpStatus);
                break;
            case 14:
                startLeakageRisk(context, jumpStatus);
                break;
            case 15:
                startDeepClean(context, jumpStatus);
                break;
            case 16:
                startSpeedup(context, jumpStatus);
                break;
            case 18:
                startLagOptimize(context, jumpStatus);
                break;
            case 19:
                startImagesBack(context, jumpStatus);
                break;
            case 20:
                startGameSpeedup(context, jumpStatus);
                break;
            case 21:
                startAutoStartGuide(context, jumpStatus);
                break;
            case 22:
                enableShortcutIcon(context, jumpStatus);
                break;
            case 23:
                startNotificationGuide(context, jumpStatus);
                break;
            case 24:
                startAppUsage(context, jumpStatus);
                break;
            case 25:
                startCamouflageGuide(context, jumpStatus);
                break;
            case 27:
                startWeatherDetail(context, jumpStatus);
                break;
            case 28:
                startNetworkSpeed(context, jumpStatus);
                break;
            default:
                break;
        }
    }

    /**
     * A null context stops here, before any permission step. With waitForDialog false, the code is
     * dispatched at once with no storage check; jump and jumpWithType always pass true, so only
     * jumpWithCheck can skip the check.
     */
    private void jumpInternal(final Context context, final int type, final int jumpStatus, boolean waitForDialog) {
        if (context == null) {
            return;
        }
        if (!waitForDialog) {
            dispatchJump(context, type, jumpStatus);
            return;
        }
        // A FragmentActivity can host the permission request, so the jump waits for its callback:
        // a grant dispatches and a denial only shows the storage tip.
        if (context instanceof FragmentActivity) {
            PermissionManager.requestStoragePermissions((FragmentActivity) context, new PermissionCallback() {
                @Override
                public void onPermissionsDenied(List<String> permissions, List<String> doNotAskAgainPermissions) {
                    ToastUtil.show(R.string.regularization_storage_permission_tip);
                }

                @Override
                public void onPermissionsGranted(List<String> permissions) {
                    dispatchJump(context, type, jumpStatus);
                }
            });
        } else {
            // Other contexts cannot host the request, so the current permission state is checked
            // instead, and a missing permission ends in the same toast.
            ThreadUtils.execute(() -> checkStoragePermissionThenJump(context, type, jumpStatus));
        }
    }

    /**
     * The silver clean screen opens in one of three ways, chosen by jumpStatus; every way except a
     * finished non-empty scan under JUMP_CLEAN calls CleanLauncher.runCleanNow after starting the
     * activity.
     */
    private void startSilverClean(Context context, int jumpStatus) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SilverActivity.class);
        // setFlags replaces any earlier flags with CLEAR_TOP, and NEW_TASK is added afterwards, so
        // both are set. The "from" extra of 2 goes with every branch that also starts a new clean.
        if (jumpStatus == JUMP_SCAN) {
            intent.putExtra("from", 2);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            CleanLauncher.runCleanNow();
        } else if (jumpStatus == JUMP_CLEAN) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IScanResult result = ScanTaskManager.getScanResult(ScanTaskManager.TYPE_TASK_MAIN_FOREGROUND);
            long cacheTotal = result instanceof JunkScanResult2 ? ((JunkScanResult2) result).getTotalSize() : 0;
            boolean scanFinished = ScanTaskManager.isScanFinish(ScanTaskManager.TYPE_TASK_MAIN_FOREGROUND);
            if (scanFinished && cacheTotal > 0) {
                intent.putExtra("key_show_start_clean", true);
                context.startActivity(intent);
            } else {
                intent.putExtra("from", 2);
                context.startActivity(intent);
                CleanLauncher.runCleanNow();
            }
        } else {
            // Covers JUMP_NONE, JUMP_RESULT and JUMP_DETAIL: only NEW_TASK is added, with no
            // CLEAR_TOP and no "from" extra, and a clean starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            CleanLauncher.runCleanNow();
        }
    }

    /**
     * Uses JUMP_NONE and always goes through the storage permission step.
     */
    public void jump(Context context, int type) {
        jumpWithType(context, type, JUMP_NONE);
    }

    /**
     * Always goes through the storage permission step, whatever status is passed.
     */
    public void jumpWithType(Context context, int type, int jumpStatus) {
        jumpInternal(context, type, jumpStatus, true);
    }

    /**
     * Lets the caller choose whether the storage permission step runs; the status is always
     * JUMP_NONE.
     */
    public void jumpWithCheck(Context context, int type, boolean waitForDialog) {
        jumpInternal(context, type, JUMP_NONE, waitForDialog);
    }
}
