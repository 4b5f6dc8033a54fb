/*
 * Runs the SDK's background start-up steps in a fixed order. It refreshes the network report
 * config when none is cached or the cached one is more than a day old, and rebuilds the stored
 * installed-app list at most every seven days. It then starts the angle sensor and resends reports
 * saved before the launch timestamp. Last, it sets up environment switching, marks
 * ReportDataManager initialized and tells the init-result callback. When a cached config exists,
 * this task signals configReady itself; on the fetch-default path it leaves that to the loader.
 */
package com.galdetix.anticheatsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galdetix.anticheatsdk.core.ReportDataManager;
import com.galdetix.anticheatsdk.core.config.NetConfigLoader;
import com.galdetix.anticheatsdk.core.report.ReportRequest;
import com.galdetix.anticheatsdk.model.AppInfo;
import com.galdetix.anticheatsdk.model.ReportBody;
import com.galdetix.anticheatsdk.model.ReportBodySaveBean;
import com.galdetix.anticheatsdk.utils.CollectionUtils;
import com.galdetix.anticheatsdk.utils.DateUtils;
import com.galdetix.anticheatsdk.utils.JsonUtils;
import com.galdetix.anticheatsdk.utils.PackageUtils;
import com.galdetix.anticheatsdk.utils.StorageUtils;
import com.galdetix.env.EnvSwitcher;

import java.util.ArrayList;
import java.util.List;

final class AsyncInitTask implements Runnable {
    final Context context;
    /**
     * Launch time used as a cutoff: only saved reports with a strictly earlier timestamp are
     * resent, so reports saved during this run are not picked up here.
     */
    final long timestamp;

    AsyncInitTask(Context context, long timestamp) {
        this.context = context;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        long currentTimeMillis = System.currentTimeMillis();
        Thread.currentThread().setName("async-init");
        LogUtils.log("init net config");
        if (ReportDataManager.getInstance().getReportConfig() == null) {
            LogUtils.log("init net config no cache load default");
            NetConfigLoader.getInstance().requestConfig();
        } else {
            long currentTimeMillis1 = System.currentTimeMillis();
            ReportDataManager.getInstance();
            // The config is refetched once DateUtils.isOverDays reports a one-day gap between now
            // and the stored config update time; otherwise the cached config stays in use.
            if (DateUtils.isOverDays(currentTimeMillis1, ReportDataManager.getConfigUpdateTime(), 1)) {
                LogUtils.log("init net config update > one day");
                NetConfigLoader.getInstance().requestConfig();
            } else {
                LogUtils.log("init net config don't need update");
            }
            if (AntiCheatClient.getInitResult() != null) {
                AntiCheatClient.getInitResult().configReady();
            }
        }
        // Package scanning uses the client-wide context, while the sensor and environment switcher
        // below use the context passed to this task.
        Context context = AntiCheatClient.getContext();
        ReportDataManager.getInstance();
        long appListUpdateTime = ReportDataManager.getAppListUpdateTime();
        PackageManager packageManager = context.getPackageManager();
        // On a seven-day gap the app list is rescanned and its update time reset; otherwise the
        // list stored earlier is left as is.
        if (DateUtils.isOverDays(System.currentTimeMillis(), appListUpdateTime, 7)) {
            ArrayList arrayList = new ArrayList();
            List<PackageInfo> packageInfos = PackageUtils.getInstalledPackages(context);
            if (CollectionUtils.isNotEmpty(packageInfos)) {
                for (PackageInfo packageInfo : packageInfos) {
                    // Entries without applicationInfo are skipped, and labels go through
                    // String.valueOf, so a null label becomes the text "null".
                    if (packageInfo != null && packageInfo.applicationInfo != null) {
                        AppInfo appInfo = new AppInfo();
                        appInfo.packageLabel = String.valueOf(packageInfo.applicationInfo.loadLabel(packageManager));
                        appInfo.packageName = packageInfo.applicationInfo.packageName;
                        arrayList.add(appInfo);
                    }
                }
            }
            String appListJson = JsonUtils.toJson(arrayList);
            // The JSON is kept both in memory and in storage under "app_list", and the update time
            // is written only after both copies are saved.
            ReportDataManager.getInstance().appListJson = appListJson;
            StorageUtils.getInstance().put("app_list", appListJson);
            ReportDataManager.getInstance();
            ReportDataManager.setAppListUpdateTime(System.currentTimeMillis());
        }
        AntiCheatInitializer.startAngleSensor(this.context);
        // Resend reports saved before this launch that failed to upload
        if (!AntiCheatClient.checkAntiConfig()) {
            ReportDataManager dataManager = ReportDataManager.getInstance();
            dataManager.loadSavedReports();
            // The list stays null when nothing is saved, so the send loop runs only if
            // CollectionUtils.isNotEmpty accepts it.
            List<ReportBody> list = null;
            if (CollectionUtils.isNotEmpty(dataManager.savedReports)) {
                list = new ArrayList<ReportBody>();
                for (ReportBodySaveBean saveBean : dataManager.savedReports) {
                    if (saveBean != null && saveBean.reportBody != null && saveBean.timestamp < this.timestamp) {
                        list.add(saveBean.reportBody);
                    }
                }
            }
            if (CollectionUtils.isNotEmpty(list)) {
                LogUtils.log("上一次上报失败数据条数:".concat(String.valueOf(list.size())));
                for (ReportBody reportBody : list) {
                    if (reportBody != null) {
                        // Each body's header is refreshed through realTimeData() before its
                        // request is built and sent.
                        reportBody.header.realTimeData();
                        ReportRequest.of(reportBody).send();
                    }
                }
            }
        }
        EnvSwitcher.init(this.context);
        EnvSwitcher.register("反作弊SDK", "antiSDK");
        // The flag is set only after the resend and environment setup above have run, just before
        // the initialized callback.
        ReportDataManager.initialized = true;
        if (AntiCheatClient.getInitResult() != null) {
            AntiCheatClient.getInitResult().initialized();
        }
        LogUtils.log("AsyncInit", "app-async-launcher take:" + (System.currentTimeMillis() - currentTimeMillis));
    }
}
