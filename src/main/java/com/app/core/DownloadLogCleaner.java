/*
 * Reads every download report with status 0, turns each into a LogReportInfo and passes it to
 * DownloadLog.reportLogEntry. scheduleCleanup runs that same pass later on a worker.
 */
package com.app.core;

import android.content.Context;

import com.melrevik.os.download.log.DownloadLog;
import com.melrevik.os.download.log.LogReportInfo;
import com.melrevik.os.download.logreport.dao.DownloadReport;
import com.melrevik.os.download.logreport.dao.DownloadReportManager;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.util.AppInfo2;

import org.greenrobot.greendao.query.LazyList;

public class DownloadLogCleaner {
    /**
     * Runs cleanDownloadLogs 10000 ms (10 s) later. The delay is posted on the AppDataCenter
     * handler, the work is handed to ThreadUtils.execute, and exceptions are printed and dropped.
     */
    public static void scheduleCleanup(final Context context) {
        AppDataCenter.getInstance(AppInfo2.getContext()).getHandler().postDelayed(new Runnable() {
                    public void run() {
                        ThreadUtils.execute(new Runnable() {
                            public void run() {
                                try {
                                    DownloadLogCleaner.cleanDownloadLogs();
                                } catch (Exception ignore) {
                                    ignore.printStackTrace();
                                }
                            }
                        });
                    }
                }, 10000L);
    }

    /**
     * Runs on the calling thread. A null query result returns at once, and reports that convert to
     * null are skipped.
     */
    public static void cleanDownloadLogs() {
        LazyList<DownloadReport> reports = DownloadReportManager.getInstance().queryByStatus(0);
        if (reports == null) {
            return;
        }
        try {
            for (DownloadReport report : reports) {
                LogReportInfo info = DownloadLog.toLogReportInfo(report);
                if (info == null) {
                    continue;
                }
                DownloadLog.reportLogEntry(info);
            }
        } finally {
            try {
                reports.close();
            } catch (Throwable ignore) {
                ignore.printStackTrace();
            }
        }
    }
}
