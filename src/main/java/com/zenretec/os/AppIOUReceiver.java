/*
 * Reacts to package install and removal broadcasts for other apps and ignores those for the
 * hard-coded package that injectAppUtils stores as the app's own. Both actions refresh the
 * installed-app file category. An install then updates the app data, the retrieval list and the
 * game list, and it opens the post-install cleaning screen when storage permission is granted. A
 * removal either hands cleanup to TaskService or, when that path is unavailable, drops the app
 * from local records directly. Every exception in this handling is caught and printed, so the
 * broadcast does not crash the process.
 */
package com.zenretec.os;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.melrevik.filebrowser.capacity.FileBrowserManager;
import com.melrevik.filebrowser.capacity.FileCategory;
import com.app.core.ThreadUtils;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.os.init.TaskService;
import com.zenretec.targetsdk.PermissionManager;
import com.zenretec.targetsdk.ServiceStarter;
import com.zenretec.ui.dumpclean.ClearInstalledActivity;
import com.zenretec.ui.dumpclean.ClearUnInstallDialog;
import com.zenretec.ui.game.GameSpeedupManager;
import com.zenretec.ui.usage.RetrieveAppFragment;

public class AppIOUReceiver extends BroadcastReceiver {
    private static final String TAG = "AppInstallReceiver";
    public static final String PACKAGE_NAME = "packageName";
    public static final String EXTRA_REPLACING = "extra_replacing";
    public static final String UNINSTALL_PROGRESS_ACTIVITY =
            "com.android.packageinstaller.UninstallAppProgress";
    public static final String UNINSTALLER_ACTIVITY =
            "com.android.packageinstaller.UninstallerActivity";

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String packageName = null;
        Uri uri = intent.getData();
        if (uri != null) {
            // For package broadcasts the data URI has the form package:<name>, so the
            // scheme-specific part is the package name; without a URI, packageName stays null and
            // is passed on as null.
            packageName = uri.getSchemeSpecificPart();
            Log.i(TAG, "packageName:" + packageName);
        }
        if ("com.octopus.clean".equals(packageName)) {
            return;
        }

        String action = intent.getAction();
        try {
            if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                // This runs for both actions before the split, so the installed-app category is
                // refreshed whether a package was added or removed.
                FileBrowserManager.getInstance().updateCategoryInfo(FileCategory.InstalledApp, 0, 0);
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    AppDataCenter.getInstance().refreshApp(packageName, true);
                    RetrieveAppFragment.removeUninstalledApp(packageName);
                    new GameSpeedupManager().addGameByPackage(packageName);
                    final String targetPackage = packageName;

                    // The permission check and the activity launch run on a ThreadUtils.execute
                    // thread. targetPackage is a final copy so the anonymous class can read it.
                    ThreadUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (PermissionManager.hasStoragePermissions(context)) {
                                ClearInstalledActivity.start(context, targetPackage);
                            }
                        }
                    });
                } else {
                    // EXTRA_REPLACING is true when the removal is the first half of an update,
                    // which means the same package is about to be added again.
                    boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                    // The service path needs three things: the uninstall-dialog mutex is
                    // available, the removal is real, and external storage is mounted. For
                    // example, a removal during an update (replacing true) fails this test, and
                    // the else branch then skips removal as well.
                    boolean isEnableWhenPkgRmv = ClearUnInstallDialog.isMutexAvailable() && !replacing
                            && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                    if (isEnableWhenPkgRmv) {
                        Intent serviceIntent = new Intent(context, TaskService.class);
                        serviceIntent.setAction("action_app_uninstalled");
                        // The service receives the package name and the replacing flag under this
                        // class's own extra keys, not under the platform's key names.
                        serviceIntent.putExtra(PACKAGE_NAME, packageName);
                        serviceIntent.putExtra(EXTRA_REPLACING, replacing);

                        ServiceStarter.startService(context, serviceIntent);
                    } else {
                        // When the service path is off, records are dropped here directly, but
                        // again only for a real uninstall.
                        if (!replacing) {
                            AppDataCenter.getInstance().removeApp(packageName);
                            RetrieveAppFragment.recordUninstall(packageName);
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
